/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one fixed
 * initialization vector for both directions. encryptAES returns the ciphertext as Base64-encoded
 * bytes, and decryptAES takes that Base64 text back, so the two undo each other when given the
 * same key string. main runs one round trip and prints the results.
 */
package com.welravia.rs;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 * 
 *
 */
public class AESEncoder {
	/**
	 * 密码器初始化向量
	 */
	private static byte[] iv = { 
		0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8
    };
    /**
     * AES加密
     * @param content 加密的内容
     * @param encryptKey 加密的密钥
     */  
    public static byte[] encryptAES(String content, String encryptKey) throws Exception {
    	IvParameterSpec zeroIv = new IvParameterSpec(iv);  
    	// The key is the raw bytes of the string, so their length must be a valid AES key size;
    	// the 16-character key in main gives 16 bytes, which is AES-128, while other lengths make
    	// init throw.
    	SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "AES");  
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key,zeroIv);
        byte[] result = cipher.doFinal(content.getBytes());
        return Base64.encode(result);
    } 
    
    /** 
     * AES 密码解密
     * @param content 密文
     * @param decryptKey 解密密码
     */  
    public static String decryptAES(String content, String decryptKey) throws Exception {
    	byte[] deCodeContent = Base64.decode(content);
    	IvParameterSpec zeroIv = new IvParameterSpec(iv);
    	SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "AES");  
    	Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    	cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
    	byte[] result = cipher.doFinal(deCodeContent);
    	// Decoding uses the platform default charset, matching content.getBytes() in encryptAES on
    	// the same platform.
    	return new String(result);
    }
    
    public static void main(String[] args) {
        String str = "{records:2,person:[{name:'Mr.Z',age:25},{name:'\u5f20\u4e09',age:29}]}";
        String password = "0123456789abcdef";
        try {
            // Base64 output is ASCII, so turning the bytes into a String gives the exact text that
            // decryptAES decodes.
            String enStr = new String(encryptAES(str, password));
            String deStr = decryptAES(enStr, password);
            System.out.println("\u52a0\u5bc6\u524d\uff1a" + str);
            System.out.println("\u52a0\u5bc6\u540e\uff1a" + enStr);
            System.out.println("\u89e3\u5bc6\u540e\uff1a" + deStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
