package cn.welravia.common_base.util;

import java.security.MessageDigest;

/**
 * 缓存文件名：地址或名称的 MD5（32 位小写十六进制）。
 */
public class CacheKeyGenerator {

    public String generate(String key) {
        if (key == null) {
            key = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}
