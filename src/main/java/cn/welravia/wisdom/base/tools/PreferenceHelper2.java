/*
 * Stores and reads string, boolean, int and long values in Android SharedPreferences files opened
 * in private mode. Each type has plain methods that use the default file name and an "In" variant
 * that takes a file name. The plain methods only delegate to the "In" variant with DEFAULT_NAME.
 * Every "In" variant logs a warning and swaps an empty file name for DEFAULT_NAME. Writes go
 * through an Editor and commit(). Reads fall back to "", false, 0 or 0L unless the caller passes a
 * default.
 */
package cn.welravia.wisdom.base.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 针对长整形，字符串，布尔，int的固化保存与获取
 */
public class PreferenceHelper2 {
    /**
     * Preferences file used by every method that has no file-name argument, and the fallback when
     * an empty name is passed.
     */
    private static final String DEFAULT_NAME = "preferent0x";

    public static String getString(Context context, final String key) {
        return getStringIn(context, key, DEFAULT_NAME);
    }

    /**
     * Returns "" when the key is absent, so a stored empty string and a missing key look the same
     * to callers.
     */
    public static String getStringIn(Context context, final String key, String preferentName) {
        // A name that StringUtil.isEmpty rejects is replaced by DEFAULT_NAME, so this call reads
        // the default file.
        if (StringUtil.isEmpty(preferentName)) {
            Logger.warn("preferentName is null...");
            preferentName = DEFAULT_NAME;
        }
        SharedPreferences prefs = context.getSharedPreferences(
                preferentName, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static void putString(Context context, final String key, String value) {
        putStringIn(context, key, value, DEFAULT_NAME);
    }

    public static void putStringIn(Context context, final String key, String value, String preferentName) {
        if (StringUtil.isEmpty(preferentName)) {
            Logger.warn("preferentName is null...");
            preferentName = DEFAULT_NAME;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                preferentName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit() saves synchronously on the calling thread, so a read right after this call sees
        // the value; its boolean result is not checked.
        editor.commit();
    }

    public static boolean getBooleanIn(Context context, final String key, String preferentName, boolean defaultValue) {
        if (StringUtil.isEmpty(preferentName)) {
            Logger.warn("preferentName is null...");
            preferentName = DEFAULT_NAME;
        }
        SharedPreferences prefs = context.getSharedPreferences(
                preferentName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context context, final String key) {
        // Missing keys read as false; use getBooleanOr to choose another default.
        return getBooleanIn(context, key, DEFAULT_NAME, false);
    }


    public static boolean getBooleanOr(Context context, final String key, boolean defaultValue) {
        return getBooleanIn(context, key, DEFAULT_NAME, defaultValue);
    }

    public static void putBoolean(Context context, final String key, Boolean newValue) {
        putBooleanIn(context, key, newValue, DEFAULT_NAME);
    }

    /**
     * newValue is unboxed for putBoolean, so it must not be null.
     */
    public static void putBooleanIn(Context context, final String key, Boolean newValue, String preferentName) {
        if (StringUtil.isEmpty(preferentName)) {
            Logger.warn("preferentName is null...");
            preferentName = DEFAULT_NAME;
        }
        SharedPreferences.Editor sharedata = context.getSharedPreferences(
                preferentName, Context.MODE_PRIVATE).edit();
        sharedata.putBoolean(key, newValue);
        sharedata.commit();
    }

    /**
     * A stored 0 is treated like a missing key, because getInt returns 0 for both and 0 is swapped
     * for defaultValue. For example, stored 0 with default 5 gives 5, and stored 3 gives 3.
     * defaultValue is unboxed, so it must not be null.
     */
    public static int getIntOr(Context context, final String key, Integer defaultValue) {
        int result = 0;
        result = getInt(context, key);
        return result == 0 ? defaultValue : result;
    }

    public static int getInt(Context context, final String key) {
        return getIntIn(context, key, DEFAULT_NAME);
    }

    public static int getIntIn(Context context, final String key, String preferentName) {
        if (StringUtil.isEmpty(preferentName)) {
            Logger.warn("preferentName is null...");
            preferentName = DEFAULT_NAME;
        }

        SharedPreferences pref = context.getSharedPreferences(
                preferentName, Context.MODE_PRIVATE);
        // 0 is the result for a missing key; getIntOr relies on this to detect absence.
        return pref.getInt(key, 0);
    }

    /**
     * The Integer is unboxed when stored, so null is not allowed here or in putIntIn.
     */
    public static void putInt(Context context, final String key, Integer newValue) {
        putIntIn(context, key, newValue, DEFAULT_NAME);
    }

    public static void putIntIn(Context context, final String key, Integer newValue, String preferentName) {
        if (StringUtil.isEmpty(preferentName)) {
            Logger.warn("preferentName is null...");
            preferentName = DEFAULT_NAME;
        }
        SharedPreferences.Editor sharedata = context.getSharedPreferences(
                preferentName, Context.MODE_PRIVATE).edit();
        sharedata.putInt(key, newValue);
        sharedata.commit();
    }

    public static void putLong(Context context, final String key, Long newValue) {
        putLongIn(context, key, newValue, DEFAULT_NAME);
    }

    public static void putLongIn(Context context, final String key, Long newValue, String preferentName) {
        if (StringUtil.isEmpty(preferentName)) {
            Logger.warn("preferentName is null...");
            preferentName = DEFAULT_NAME;
        }
        SharedPreferences.Editor sharedata = context.getSharedPreferences(
                preferentName, Context.MODE_PRIVATE).edit();
        sharedata.putLong(key, newValue);
        sharedata.commit();
    }

    /**
     * i is returned when the key is absent; the primitive result is boxed into the Long return
     * type.
     */
    public static Long getLongIn(Context context, final String key, long i, String preferentName) {
        if (StringUtil.isEmpty(preferentName)) {
            Logger.warn("preferentName is null...");
            preferentName = DEFAULT_NAME;
        }
        SharedPreferences pref = context.getSharedPreferences(
                preferentName, Context.MODE_PRIVATE);
        return pref.getLong(key, i);
    }


    public static Long getLong(Context context, final String key) {
        // Missing keys read as 0L.
        return getLongIn(context, key, 0L, DEFAULT_NAME);
    }

    public static Long getLongOr(Context context, final String key, long i) {
        return getLongIn(context, key, i, DEFAULT_NAME);
    }
}
