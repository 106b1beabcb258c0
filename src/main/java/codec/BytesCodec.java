package codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BytesCodec {
	
	/**
	 * Expects an even-length, uppercase hex string. A trailing odd character is ignored. For
	 * example, "0A1F" gives {0x0A, 0x1F}.
	 */
	public static byte[] hexToBytes(String hex) {
		int len = hex.length() / 2;
		byte[] result = new byte[len];

		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (hexCharValue(achar[pos]) << 4 | hexCharValue(achar[pos + 1]));
		}
		return result;
	}

	/**
	 * Only uppercase digits are recognised. Any other character gives -1.
	 */
	public static int hexCharValue(char c) {
		return (byte) ("0123456789ABCDEF".indexOf(c));
	}

	public static String bytesToHex(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; ++i) {
			buffer.append(byteToHex(b[i]));
		}
		return buffer.toString();
	}
	
	
	public static String byteToHex(byte b) {
		// The mask stops sign extension, so byte -1 gives "ff" rather than "ffffffff". Output is
		// lowercase, and 0x0A gives "a", padded to "0a".
		String temp = Integer.toHexString(b & 0xFF);
		if (temp.length() == 1) {
			// 1得到一位的进行补0操作
			temp = "0" + temp;
			return temp;
		} else {
			return temp;
		}
	}
	
	
	/**
	 * Bytes are decoded with the platform default charset. Input must be uppercase hex.
	 */
	public static String hexToText(String hex) {
		String digital = "0123456789ABCDEF";
		char[] source = hex.toCharArray();
		byte[] bytes = new byte[hex.length() / 2];

		for (int i = 0; i < bytes.length; ++i) {
			bytes[i] = (byte) (0xff & (
					(digital.indexOf(source[i * 2]) * 16) + digital.indexOf(source[i * 2 + 1]))
					);
		}
		return new String(bytes);
	}
	
	/**
	 * Encodes with the platform default charset and writes uppercase. For example, "A" gives "41".
	 */
	public static String textToHex(String s) {
		char[] digital = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = s.getBytes();
		for (int i = 0; i < bs.length; i++) {
			sb.append(digital[(bs[i] & 0xf0) >> 4]);
			sb.append(digital[bs[i] & 0x0f]);
		}
		return sb.toString();
	}
	
	public static String byteToHexUpper(byte b) {
		String temp = Integer.toHexString(b & 0xFF);
		if (temp.length()<2) {
			// 1得到一位的进行补0操作
			temp = "0" + temp;
		} 
		temp = temp.toUpperCase();
		return temp;
		
	}
	
	
	/**
	 * data must fit in length bytes, or arraycopy throws. The last byte holds data.length. For
	 * example, "AB" with length 4 gives "41420002".
	 */
	public static String packWithLength(String s, int length) {
		
		byte[] data = s.getBytes();
		byte[] chunk = new byte[length];
		
		System.arraycopy(data, 0, chunk, 0, data.length);
		chunk[length - 1] = (byte)data.length;
		
		return bytesToHex(chunk);
	}
	
	/**
	 * Empty input gives no blocks. For example, 40 characters give 2 blocks, and the second is
	 * padded with 24 '0' characters.
	 */
	public static String[] splitBlocks32(String s) {
		int num = s.length() % 32 == 0 ? s.length() / 32 : s.length() / 32 + 1;
		String[] blocks = new String[num];
		for (int i = 0; i < blocks.length; ++i) {
			if (i == blocks.length - 1) {
				String block = s.substring(i * 32);
				
				int padding = 32 - block.length();
				for (int j = 0; j < padding; ++j) {
					block += "0";
				}
				blocks[i] = block;
			} else {
				blocks[i] = s.substring(i * 32, (i + 1) * 32);
			}
		}
		return blocks;
	}
	
	public static byte[] gzipCompress(byte[] raw) throws IOException {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();		
		GZIPOutputStream gzos = new GZIPOutputStream(baos);
		gzos.write(raw);
		// close() writes the gzip trailer, so the bytes are taken only after it.
		gzos.close();
		return baos.toByteArray();
	}
	
	public static byte[] gzipDecompress(byte[] compressed) throws IOException {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
		GZIPInputStream gzis = new GZIPInputStream(bais);
		try {
			byte[] buffer = new byte[256];
			int num;
			
			while ((num = gzis.read(buffer)) >= 0) {
				baos.write(buffer, 0, num);
			}
			
			return baos.toByteArray();
		} finally {
			gzis.close();
		}
	}

	public static byte[] shortToBytes(short s) {
		
		byte[] b = new byte[2];
		// Big-endian order. For example, 0x1234 gives {0x12, 0x34}, the inverse of bytesToShort.
		b[0] = (byte) (s >>> 8);
		b[1] = (byte) (s << 8 >>> 8);
		
		return b;
	}
	
	
	/**
	 * Needs at least 16 hex characters. Only the first 4 shorts are read.
	 */
	public static short[] hexToShorts(String hex) {
		
		byte[] bs = hexToBytes(hex);
		int shortsCount = 4;
		
		short[] shorts = new short[shortsCount];
		for (int i = 0; i < shorts.length; ++i) {
			int pos = i * 2;
			short s = bytesToShort(bs[pos], bs[pos + 1]);
			shorts[i] = s;
		}
		return shorts;
	}
	
	
	/**
	 * Returns null for a null bitmap. Encodes as JPEG at quality 100.
	 */
	public static String bitmapToBase64(Bitmap bitmap){ 
    	String result = null;   
    	ByteArrayOutputStream baos = null;  
    	try { 
    		if (bitmap != null) {  
	            baos = new ByteArrayOutputStream();  
	   
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
	   
	            baos.flush();   
	            baos.close();   
	   
	            byte[] bitmapBytes = baos.toByteArray();  
	            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT); 
    		}
    	} catch (IOException e) {   
    		e.printStackTrace();  
        } finally { 
        	try {  
            	if (baos != null) {  
                	baos.flush();  
                	baos.close();  
                }
        	} catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
        return result;  
    }
	
	
	public static Bitmap base64ToBitmap(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	
	
	public static short bytesToShort(byte b1, byte b2) {
		short b;
		b = (short)((b1 & 0xff) << 8 | b2 & 0xff);
		return b;
	}
}
