package ui;

/**
 * 点击节流：距上次放行不足 1 秒的点击不放行。
 */
public class ClickUtil {

    private static final long MIN_INTERVAL = 1000;
    private static long lastAllowedTime;

    public static synchronized boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastAllowedTime < MIN_INTERVAL) {
            return false;
        }
        lastAllowedTime = now;
        return true;
    }
}
