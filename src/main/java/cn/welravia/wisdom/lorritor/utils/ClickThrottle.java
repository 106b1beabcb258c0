/*
 * Static click throttle: a call is allowed only when more than 150 ms have passed since the
 * previous call.
 */
package cn.welravia.wisdom.lorritor.utils;

/**
 * 节流工具类
 */
public class ClickThrottle {
    private static final int MIN_INTERVAL_MILLIS = 150; //防抖间隔

    private static long lastClickTime = 0;

    /**
     * 是否允许触发点击
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        boolean allowed = elapsedTime > MIN_INTERVAL_MILLIS;
        // Updated even on rejected calls, so steady rapid taps stay blocked.
        lastClickTime = currentTime;
        return allowed;
    }
}
