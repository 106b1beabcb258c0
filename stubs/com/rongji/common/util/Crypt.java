// Stand-in for com.rongji.common.util.Crypt, with which the app decrypts the parameter another app
// passes it at sign-on. The stand-in's scheme: the text is Base64 of AES/ECB/PKCS5Padding
// ciphertext, the AES key being the MD5 digest of the password. Decrypt gives "" when the text
// cannot be decrypted.
package com.rongji.common.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {

    public static String Decrypt(String data, String password, String charset) {
        if (data == null || password == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(password, charset));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, charset);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec key(String password, String charset) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(charset));
        return new SecretKeySpec(digest, "AES");
    }
}
