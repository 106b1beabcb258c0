package com.welravia.android.api.internal.util;

import com.welravia.android.api.FileItem;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名与参数工具。
 */
public class FFCSUtils {

    /** md5 签名：MD5(appKey + timestamp + appSecret) 的大写十六进制。 */
    public static String signAppRequest(String appKey, String timestamp, String appSecret) throws IOException {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest((nvl(appKey) + nvl(timestamp) + nvl(appSecret)).getBytes("UTF-8"));
            return byte2hex(bytes);
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * hmac 签名：全部参数按名排序后以 名值 相连，用 appSecret 做 HMAC-MD5，大写十六进制。
     */
    public static String signTopRequestNew(RequestParametersHolder rph, String appSecret, boolean isHmac) throws IOException {
        Map<String, String> all = new HashMap<String, String>();
        if (rph.getApplicationParams() != null) {
            all.putAll(rph.getApplicationParams());
        }
        if (rph.getProtocalMustParams() != null) {
            all.putAll(rph.getProtocalMustParams());
        }
        if (rph.getProtocalOptParams() != null) {
            all.putAll(rph.getProtocalOptParams());
        }
        all.remove("sign");
        List<String> keys = new ArrayList<String>(all.keySet());
        Collections.sort(keys);
        StringBuilder query = new StringBuilder();
        if (!isHmac) {
            query.append(nvl(appSecret));
        }
        for (String key : keys) {
            String value = all.get(key);
            if (key.length() > 0 && value != null && value.length() > 0) {
                query.append(key).append(value);
            }
        }
        try {
            byte[] bytes;
            if (isHmac) {
                Mac mac = Mac.getInstance("HmacMD5");
                mac.init(new SecretKeySpec(nvl(appSecret).getBytes("UTF-8"), "HmacMD5"));
                bytes = mac.doFinal(query.toString().getBytes("UTF-8"));
            } else {
                query.append(nvl(appSecret));
                bytes = MessageDigest.getInstance("MD5").digest(query.toString().getBytes("UTF-8"));
            }
            return byte2hex(bytes);
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }

    /** 去掉空名或空值的文件参数。 */
    public static Map<String, FileItem> cleanupMap(Map<String, FileItem> map) {
        Map<String, FileItem> result = new HashMap<String, FileItem>();
        if (map != null) {
            for (Map.Entry<String, FileItem> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getKey().length() > 0 && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    /** 按文件头判断图片类型，其余为 application/octet-stream。 */
    public static String getMimeType(byte[] bytes) {
        if (bytes != null && bytes.length >= 10) {
            if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                return "image/gif";
            } else if (bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
                return "image/png";
            } else if ((bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8) {
                return "image/jpeg";
            } else if (bytes[0] == 'B' && bytes[1] == 'M') {
                return "image/bmp";
            }
        }
        return "application/octet-stream";
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    private static String byte2hex(byte[] bytes) {
        StringBuilder sign = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sign.append("0");
            }
            sign.append(hex.toUpperCase());
        }
        return sign.toString();
    }
}
