/*
 * RC4 helpers that move between text, bytes and lowercase hex. Encryption encodes the text to
 * bytes, runs rc4Process and hex-encodes the result; decryption reverses this with hexToBytes, the
 * same rc4Process and a charset decode. RC4 XORs the data with a keystream that depends only on
 * the key, so one routine serves both directions. A null text or key returns null instead of
 * throwing.
 */
package app.support;

import java.io.UnsupportedEncodingException;

public class HexCipher {

    /**
     * 将字符串用RC4加密成十六进制字符串
     *
     * @param rawText 明文
     * @param key     密钥
     * @return 十六进制密文
     */
    public static String encryptToHex(String rawText, String key, String encoding)
            throws UnsupportedEncodingException {

        if (rawText == null || key == null) {
            return null;
        }

        return toHexString(encryptToBytes(rawText, key, encoding));
    }

    /**
     * 将字符串用RC4加密成十六进制字符串
     *
     * @param rawText 明文
     * @param key     密钥
     * @return 十六进制密文
     */
    public static String encryptToHex(String rawText, String key)
            throws UnsupportedEncodingException {

        // A null encoding makes encryptToBytes use the platform default charset.
        return encryptToHex(rawText, key, null);
    }

    /**
     * @param rawText 明文
     * @param key     密钥
     * @return 二进制密文
     */
    public static byte[] encryptToBytes(String rawText, String key, String encoding)
            throws UnsupportedEncodingException {

        if (rawText == null || key == null) {
            return null;
        }

        // A null or empty name falls back to the platform default charset; an unknown name throws
        // UnsupportedEncodingException.
        if (encoding == null || encoding.isEmpty()) {
            return rc4Process(rawText.getBytes(), key);
        }
        return rc4Process(rawText.getBytes(encoding), key);
    }

    /**
     * RC4算法解密十六进制数字字符串
     *
     * @param hex   十六进制输入
     * @param key   秘钥
     * @param coder 字符串编码
     * @return 解密之后的字符串
     */
    public static String decryptHex(String hex, String key, String coder)
            throws UnsupportedEncodingException {

        if (hex == null || key == null) {
            return null;
        }
        // The charset must match the one used when encrypting, or the recovered text differs.
        return new String(rc4Process(hexToBytes(hex), key), coder);
    }

    /**
     * RC4算法解密十六进制数字字符串
     *
     * @param hex 十六进制输入
     * @param key 秘钥
     * @return 解密之后的字符串
     */
    public static String decryptHexLatin1(String hex, String key)
            throws UnsupportedEncodingException {
        // ISO-8859-1 maps each byte to one char, so any decrypted bytes convert without loss.
        return decryptHex(hex, key, "ISO-8859-1");
    }

    /**
     * 初始化密钥
     *
     * @param strKey 密钥
     * @return 密钥状态向量
     */
    private static byte[] buildKeyState(String strKey) {
        // Key bytes use the platform default charset, so a non-ASCII key string can give different
        // states where the default differs.
        byte[] key = strKey.getBytes();
        byte[] state = new byte[256];
        for (int i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }
        // Checked before the mixing loop, which indexes key and takes % key.length.
        if (key.length == 0) {
            throw new IllegalArgumentException("key must not be empty");
        }

        int index1 = 0;
        int index2 = 0;

        // Key scheduling: each of the 256 positions is swapped with one picked from the running
        // index, the state byte and the current key byte, cycling through the key; & 0xff keeps
        // indices in 0-255 and reads signed bytes as unsigned.
        for (int i = 0; i < 256; i++) {
            index2 = ((key[index1] & 0xff) + (state[i] & 0xff) + index2) & 0xff;
            byte tmp = state[i];
            state[i] = state[index2];
            state[index2] = tmp;
            index1 = (index1 + 1) % key.length;
        }
        return state;
    }

    /* 将字节数组转换为十六进制字符串 */
    public static String toHexString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // & 0xff turns a negative byte into 0-255; values below 16 give one digit and get a
            // leading 0, so 0x0a becomes "0a" and -1 becomes "ff".
            String hex = Integer.toHexString(data[i] & 0xff);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /* 将十六进制字符串转换为字节数组 */
    public static byte[] hexToBytes(String hex) {

        byte[] bytes;
        // An odd length gets a leading 0, so "abc" is read as "0abc" and gives bytes 0x0a and
        // 0xbc.
        if (hex.length() % 2 == 1) {
            bytes = new byte[(hex.length() + 1) / 2];
            hex = "0" + hex;
        } else {
            bytes = new byte[hex.length() / 2];
        }

        int i = 0;
        for (int pos = 0; pos < hex.length(); pos += 2) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(pos, pos + 2), 16);
            i++;
        }
        return bytes;
    }

    /**
     * RC4算法加密/解密
     *
     * @param data 要加密/解密的二进制
     * @param key  秘钥
     * @return 加密/解密之后的二进制
     */
    private static byte[] rc4Process(byte[] data, String key) {

        // A fresh state per call, because the loop swaps it in place and the keystream depends on
        // its evolving contents.
        byte[] state = buildKeyState(key);

        byte[] result = new byte[data.length];

        int x = 0;
        int y = 0;
        for (int i = 0; i < data.length; i++) {
            // x steps by one, y by the state value at x, the two entries are swapped, and their
            // sum selects the keystream byte XORed with the input byte.
            x = ((x + 1) & 0xff);
            y = (((state[x] & 0xff) + y) & 0xff);
            byte tmp = state[x];
            state[x] = state[y];
            state[y] = tmp;
            int xorIndex = (((state[x] & 0xff) + (state[y] & 0xff)) & 0xff);
            result[i] = (byte) (data[i] ^ state[xorIndex]);
        }
        return result;
    }
}
