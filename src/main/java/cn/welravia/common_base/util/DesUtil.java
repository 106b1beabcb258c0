/*
 * Encrypts and decrypts strings with DES in ECB mode without cipher padding, and passes ciphertext
 * around as uppercase hex. The key is the first eight bytes of the password, zero-filled when the
 * password is shorter. Encryption zero-fills the plaintext to a multiple of eight bytes before the
 * cipher runs. Decryption reverses the hex step and turns the bytes back into text with the
 * platform default charset.
 */
package cn.welravia.common_base.util;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

	public static String encryptDes(String sou, String password) throws Exception {
		Key deskey = new SecretKeySpec(toDesKey(password), "DES"); // 用密码生成一个key
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding"); // 使用DES算法，模式为ECB，填充方式为NoPadding
		cipher.init(Cipher.ENCRYPT_MODE, deskey);

		// NoPadding needs whole 8-byte blocks, so the length is rounded up to a multiple of 8 and
		// the extra bytes are zeros: 10 bytes become 16.
		byte[] souBuf = sou.getBytes();
		// 补零至8字节的整数倍
		return bytesToHex(cipher.doFinal(Arrays.copyOf(souBuf, (souBuf.length + 7) / 8 * 8)));
	}

	// DES算法，密钥password长度是8个字节
	public static byte[] toDesKey(String pas) {
		byte[] parasBuf = pas.getBytes();
		byte[] deskeybuf = new byte[8];
		// Copies at most 8 password bytes. For example, "abc" fills the first three bytes and
		// leaves five zeros.
		for (int i = 0; i < deskeybuf.length && i < parasBuf.length; i++) {
			deskeybuf[i] = parasBuf[i];
		}
		return new SecretKeySpec(deskeybuf, "DES").getEncoded();
	}

	public static String decryptDes(String meg, String password) throws Exception {

		Key deskey = new SecretKeySpec(toDesKey(password), "DES"); // 用密码生成一个key
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding"); // 使用DES算法，模式为ECB，填充方式为NoPadding
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		
		// The zero bytes added during encryption are not removed, so they remain in the result as
		// trailing NUL characters.
		return new String(cipher.doFinal(hexToBytes(meg)));
	}
	
	public static byte[] hexToBytes(String meg) {
		byte[] byteResult = new byte[meg.length() / 2];
        char[] arr = meg.toCharArray();
        // Each output byte is built from two hex characters, high nibble first. If the string has
        // an odd length, the last character is ignored.
        for (int i = 0; i < byteResult.length; i++) {
        	// 一个字符用4个二进制表示
        	// 第一个字符左移4位，再与第二个字符进行位或得到一个字节的数据
        	byteResult[i] = (byte) ((hexDigitValue(arr[i*2]) << 4) |  hexDigitValue(arr[i*2+1]));
        }
		return byteResult;
	}
	
	private static byte hexDigitValue(char chr) {
        // Only uppercase hex digits are recognised, which matches what bytesToHex writes.
        int index = "0123456789ABCDEF".indexOf(chr);
        return (byte) index;

    } 

	/**
	 * 将一段字节数组转换为16位进制数据字符串
	 * 
	 * @param buf
	 *            字节数据
	 * @return 16进制字符串
	 */
	public final static String bytesToHex(byte buf[]) {
		if (buf == null)
			return "";
		StringBuffer strbuf = new StringBuffer(buf.length);
		int i;

		for (i = 0; i < buf.length; i++) {
			// Masking with 0xff maps negative bytes into 0–255. Values below 16 get a leading
			// zero, so each byte always produces exactly two characters.
			String str = Integer.toHexString(buf[i] & 0xff);
			if (str.length() < 2)
				strbuf.append(0);
			strbuf.append(str.toUpperCase());
		}
		return strbuf.toString();
	}

}
