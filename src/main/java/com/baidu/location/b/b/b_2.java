package com.baidu.location.b.b;

import java.io.UnsupportedEncodingException;

/**
 * BASE64 编码解码
 * 
 */
public final class b_2 {
    private static final byte[] a = { (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F',
                    (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N',
                    (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V',
                    (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd',
                    (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l',
                    (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't',
                    (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1',
                    (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
                    (byte) '+', (byte) '/' };

    private b_2() {
        // always empty
    }

    /**
     * encode base64
     * 
     * @param raw
     *            byte[]
     *
     * @param charCode
     *            . eg. GBK
     * @return String
     */
    final public static String a(byte[] raw, String charCode) throws UnsupportedEncodingException {
        int rawLength = raw.length;
        // Sized for the encoded text, 3 spare bytes and one slot per line feed. For example, 57
        // bytes give 76 + 3 + 1 = 80 slots and use 77.
        byte[] data = new byte[rawLength * 4 / 3 + 3 + rawLength * 4 / 3 / 76];

        int lineLength = 0; // number of line feeds inserted so far

        // Only whole 3-byte groups go through the loop. For example, 10 bytes give endIndex 9,
        // leaving one byte for the padded tail.
        int endIndex = rawLength - rawLength % 3;

        int dataPos = 0;
        for (int rawPos = 0; rawPos < endIndex; rawPos += 3) {
            // First 6 bits of 1st byte:
            data[dataPos++] = a[(raw[rawPos] & 0xff) >> 2];

            // last 2 bits of 1st byte and first 4 bits of 2nd byte:
            data[dataPos++] = a[((raw[rawPos] & 3) << 4) | ((raw[rawPos + 1] & 0xff) >> 4)];

            // last 4 bits of 2nd byte and first 2 bits of 3rd byte:
            data[dataPos++] = a[((raw[rawPos + 1] & 0xf) << 2) | ((raw[rawPos + 2] & 0xff) >> 6)];

            // last 6 bits of 3rd byte
            data[dataPos++] = a[raw[rawPos + 2] & 0x3f];

            // Insert a line feed after every 76 characters.

            if (0 == (dataPos - lineLength) % 76 && 0 != dataPos) {
                // dataPos minus the feeds already inserted counts encoded characters only, so a
                // feed follows every 76th character. Input whose length is a multiple of 57 ends
                // with a feed.
                data[dataPos++] = '\n';
                lineLength++;
            }

        }

        int extraBytes = rawLength % 3;

        // One leftover byte gives two characters and "=="; its low 2 bits fill the top of the
        // second index.
        if (1 == extraBytes) {
            data[dataPos++] = a[(raw[endIndex] & 0xff) >> 2];
            data[dataPos++] = a[((raw[endIndex] & 3) << 4) | ((0 & 0xff) >> 4)];
            data[dataPos++] = '=';
            // Pad byte:
            data[dataPos++] = '=';

        } else if (2 == extraBytes) {
            // Two leftover bytes give three characters and a single "=".
            data[dataPos++] = a[(raw[endIndex] & 0xff) >> 2];
            data[dataPos++] = a[((raw[endIndex] & 3) << 4) | ((raw[endIndex + 1] & 0xff) >> 4)];
            data[dataPos++] = a[(raw[endIndex + 1] & 0xf) << 2];
            data[dataPos++] = '=';
        }

        // charCode only turns the ASCII output bytes into a String; an unsupported name throws
        // UnsupportedEncodingException.
        return new String(data, 0, dataPos, charCode);
    }

    /**
     * decode base64
     * 
     * @param encoded
     *            byte[]
     * @return byte[]
     */
    final public static byte[] a(byte[] encoded) {
        return a(encoded, encoded.length);
    }

    /**
     * decode
     * 
     * @param encoded
     *            byte[]
     * @param length
     *            byte 长度
     * @return byte[]
     */
    final public static byte[] a(byte[] encoded, int length) {
        // Calculate byte length of the data minus padding
        // for the final 4 tokens.
        int len = length / 4 * 3;

        if (len == 0) {
            // Empty array if fewer than 4 bytes are passed.
            return new byte[0];
        }

        // Sized from the raw length, including whitespace and padding; only the first dataPos
        // bytes are returned.
        byte[] decodedData = new byte[len];

        byte tempByte;
        int dataPos;
        int alphabetPos;
        // Drop '=' padding tokens from the end.
        int padCount = 0;

        // Shrinks length past trailing whitespace and '='. Every '=' in that trailing run is
        // counted as padding.
        for (;; length--) {
            tempByte = encoded[length - 1];

            if (tempByte == 10 || tempByte == 13 || tempByte == 32 || tempByte == 9) {
                // Skip whitespace
                continue;
            } else if (tempByte == '=') {
                // Increment our padding count.
                padCount++;
                continue;
            } else {
                // we've hit the end of the padding, break out.
                break;
            }

        }

        int bitCount = 0;
        int quantum = 0;

        for (dataPos = 0, alphabetPos = 0; alphabetPos < length; alphabetPos++) {
            int value = encoded[alphabetPos];

            if (value == 10 || value == 13 || value == 32 || value == 9) {
                continue;
            } else {
                // Any byte that is neither whitespace nor in the alphabet makes the method return
                // null. This includes a '=' that is not in the trailing run.
                if (value >= 'A' && value <= 'Z') {
                    value -= 'A';
                } else if (value >= 'a' && value <= 'z') {
                    value -= 71; // 'a' - 26;
                } else if (value >= '0' && value <= '9') {
                    value += 4; // '0' - 52
                } else if (value == '+') {
                    value = 62;
                } else if (value == '/') {
                    value = 63;
                } else {
                    // the character is not a valid base64, string.
                    return null;
                }

            }

            // Bits from earlier quads are never cleared. They shift out above bit 31 or are masked
            // off, since only the low 24 bits are read.
            quantum = (quantum << 6) | ((byte) value);

            // We append whole bytes. So wait until we have
            // a byte's worth of bits in quantum.

            if (bitCount++ % 4 == 3) {
                // 4 6-bit tokens with 0 remainder,
                // so no need to trim zeros out.
                decodedData[dataPos++] = (byte) ((quantum & 0xff0000) >> 16);
                decodedData[dataPos++] = (byte) ((quantum & 0xff00) >> 8);
                decodedData[dataPos++] = (byte) (quantum & 0xff);
            }
        }
        // For example, "QQ==" leaves 12 bits in quantum. Shifting by 12 aligns them to 24, and
        // only the top byte is real; one '=' leaves 18 bits, which is two bytes.
        if (padCount > 0) {
            // We have padding in the final,
            // remainder partial. Add the bytes to
            // the limit specified by remainder:

            // Shift any existing bits from the
            // final partial quantum.

            quantum <<= 6 * padCount;

            decodedData[dataPos++] = (byte) ((quantum & 0xff0000) >> 16);

            if (padCount == 1) {
                decodedData[dataPos++] = (byte) ((quantum & 0xff00) >> 8);
            }
        }

        // Trims the buffer to the bytes actually decoded.
        byte[] rawBinary = new byte[dataPos];

        System.arraycopy(decodedData, 0, rawBinary, 0, dataPos);

        return rawBinary;
    }
}
