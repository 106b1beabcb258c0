package app.support;

import android.content.Context;

import cn.welravia.wisdom.base.tools.PreferenceHelper;

/**
 * 登录信息等偏好设置，与 PreferenceHelper / AppContextUtil 同一个偏好文件。
 */
public class PreferenceUtil {

    /** 取保存的字符串，没有时为 null */
    public static String getString2(Context context, String key) {
        return PreferenceHelper.getString5(context, key);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceHelper.putString(context, key, value);
    }

    public static void clearAll(Context context) {
        PreferenceHelper.clearAll(context);
    }
}
