package cn.welravia.common_base.util;

import android.content.Context;

/**
 * 应用级 Context 与公共偏好文件名，由 BaseInitializer.init 设置。
 */
public class AppContextHolder {

    private static final String PREFS_NAME = "common_base_prefs";

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getPrefsName() {
        return PREFS_NAME;
    }
}
