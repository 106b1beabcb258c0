/*
 * Holds three debug switches, all off, and only the first can change at run time.
 */
package cn.welravia.common_config;

public class DebugConfig {
    public static boolean debugEnabledMutable = false;

    public static final Boolean debugEnabledBoxed = false;
    public static final boolean debugEnabled = false;
}
