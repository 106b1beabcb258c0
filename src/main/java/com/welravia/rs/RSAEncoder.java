/*
 * Provides RSA signing, verification and encryption helpers whose keys arrive as Base64-encoded
 * bytes: private keys in PKCS#8 form, public keys in X.509 form. Each method decodes its key,
 * rebuilds it through a KeyFactory and then runs one Signature or Cipher operation, so no state is
 * shared between calls. Data encrypted with one key of a pair is recovered by decrypting with the
 * other, and sign pairs with verify over the same data and key pair.
 */
package com.welravia.rs;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** 
 * RSA签名、加密与解密工具类，密钥以base64编码传入
 */  
public abstract class RSAEncoder {  
   
    /**
     * Used for the KeyFactory and, through keyFactory.getAlgorithm(), as the Cipher
     * transformation, so every cipher here runs plain RSA with the provider's default mode and
     * padding.
     */
    public static final String KEY_ALGORITHM = "RSA"; 
  
    // 签名算法    
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA"; 
  
     public static byte[] sign(byte[] data, byte[] privateKeyBtye)
             throws Exception {
         // 解密由base64编码的私钥
         byte[] keyBytes = Base64.decode(privateKeyBtye);
         // 构造PKCS8EncodedKeySpec对象
         PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
         // KEY_ALGORITHM 指定的加密算法
         KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
         // 取私钥匙对象
         PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
         // 用私钥对信息生成数字签名
         Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
         // The signature covers exactly the bytes passed to update; verify returns true only for
         // the same bytes and the matching public key.
         signature.initSign(privateKey);
         signature.update(data);

        return signature.sign();
     }
  
    public static boolean verify(byte[] data, byte[] publicKeyBtye, byte[] sign) throws Exception { 
         // 解密由base64编码的公钥    
         byte[] keyBytes = Base64.decode(publicKeyBtye);
         // 构造X509EncodedKeySpec对象    
         X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
         // KEY_ALGORITHM 指定的加密算法    
         KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM); 
         // 取公钥匙对象    
         PublicKey publicKey = keyFactory.generatePublic(keySpec); 
         Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM); 
         signature.initVerify(publicKey); 
         // A key that does not decode or parse throws before this point instead of returning
         // false.
         signature.update(data); 
         // 验证签名是否正常    
         return signature.verify(sign); 
     }
  
     public static byte[] decryptByPrivateKey(byte[] encryptedData,
     byte[] privateKeyBtye) throws Exception {
     byte[] keyBytes = Base64.decode(privateKeyBtye);
     PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
     KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
     PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
     // One doFinal handles a single RSA block, so encryptedData must be exactly one block from the
     // matching public key; nothing here splits longer input.
     Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
     cipher.init(Cipher.DECRYPT_MODE, privateK);
     return cipher.doFinal(encryptedData);
     }
  
     public static byte[] decryptByPublicKey(byte[] encryptedData,
     byte[] publicKeyBtye) throws Exception {
     byte[] keyBytes = Base64.decode(publicKeyBtye);
     X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
     KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
     PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
     Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
     cipher.init(Cipher.DECRYPT_MODE, publicK);
     return cipher.doFinal(encryptedData);
     }
  
     /**
      * Counterpart of decryptByPublicKey: whoever holds the public key can recover this output.
      */
     public static byte[] encryptByPrivateKey(byte[] data, byte[] privateKeyBtye)
     throws Exception {
     byte[] keyBytes = Base64.decode(privateKeyBtye);
     PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
     KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
     PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
     Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
     cipher.init(Cipher.ENCRYPT_MODE, privateK);
     return cipher.doFinal(data);
     }

   public static byte[] encryptByPublicKey(byte[] data, byte[] publicKeyBtye)
     throws Exception {
     // 对公钥解密    
     byte[] keyBytes = Base64.decode(publicKeyBtye);
     // 取公钥  
     X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
     KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
     PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
     // Encryption is a single doFinal, so data must fit in one RSA block for the key size;
     // oversized input makes doFinal throw rather than being chunked.
     Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
     cipher.init(Cipher.ENCRYPT_MODE, publicK);
     return cipher.doFinal(data);
     }
  
}
