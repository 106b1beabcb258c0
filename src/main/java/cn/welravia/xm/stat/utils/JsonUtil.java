package cn.welravia.xm.stat.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 上传数据编码：UTF-8 文本的 Base64（不换行）。
 */
public class JsonUtil {

    public static String toBase64Str(String data) {
        try {
            return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
