package com.welravia.android.api.internal.util;

import android.util.Log;

import com.welravia.android.api.FFCSResponse;

import java.util.Map;

/**
 * 开放接口错误日志。
 */
public class FFCSLogger {

    private static final String TAG = "FFCSLogger";

    /** 应答无法解析。 */
    public static void logBizError(String rsp) {
        Log.e(TAG, "无法解析的应答：" + rsp);
    }

    /** 应答带错误码：记下请求地址、参数与应答（不记密钥）。 */
    public static void logErrorScene(Map<String, Object> rt, FFCSResponse rsp, String appSecret) {
        StringBuilder sb = new StringBuilder();
        sb.append("url=").append(rt.get("url"));
        sb.append(" params=").append(rt.get("textParams"));
        sb.append(" errorCode=").append(rsp.getErrorCode());
        sb.append(" msg=").append(rsp.getMsg());
        sb.append(" rsp=").append(rsp.getBody());
        Log.e(TAG, sb.toString());
    }
}
