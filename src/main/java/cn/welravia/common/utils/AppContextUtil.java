package cn.welravia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * 应用上下文中保存的登录信息（用户、机构、tokenKey 等），存于与 PreferenceHelper 相同的偏好文件。
 */
public class AppContextUtil {

    private static final String PREF_FILE_NAME = "preferentname0x123";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 取保存的值，没有时为空串。 */
    public static String getValue(Context context, String key) {
        String value = prefs(context).getString(key, null);
        return value == null ? "" : value;
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /** 手机卡 IMSI，取不到时为空串。 */
    public static String getMobileIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
