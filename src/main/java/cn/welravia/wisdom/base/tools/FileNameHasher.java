package cn.welravia.wisdom.base.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 由字符串（如下载地址、密码）得到固定长度的名字：UTF-8 字节的 MD5，32位大写十六进制
 */
public class FileNameHasher {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public String hash(String text) {
		if (text == null) {
			text = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
