package cn.welravia.common.utils;

import android.util.Log;

/**
 * 异常日志。
 */
public class LogEx {

    public static void MsgException(Object source, Throwable e) {
        String tag = source == null ? "LogEx" : source.getClass().getSimpleName();
        Log.e(tag, e == null ? "" : String.valueOf(e.getMessage()), e);
    }
}
