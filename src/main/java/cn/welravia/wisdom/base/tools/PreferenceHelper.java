/*
 * Reads and writes string and boolean values in one private SharedPreferences file named by
 * PREF_FILE_NAME, and can erase that whole file. The accessors fetch the preferences object again
 * on each call; writes use commit, which saves to disk before returning and so blocks the calling
 * thread. getString and getBoolean just delegate to getString5 and getBoolean5.
 */
package cn.welravia.wisdom.base.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    /**
     * Renaming this file points every read at a new, empty file; values saved under the old name
     * are not carried over.
     */
    private static final String PREF_FILE_NAME = "preferentname0x123";

    public static String getString5(Context context, String strKey) {
        SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(strKey, null);
    }

    public static void putString(Context context, String strKey, String strData) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(strKey, strData);
        // commit's boolean result is discarded, so callers never learn of a failed write.
        editor.commit();
    }

    public static void putBoolean(Context context, String strKey,
                                  Boolean blData) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // blData is unboxed here, so passing null throws NullPointerException.
        editor.putBoolean(strKey, blData);
        editor.commit();
    }

    public static Boolean getBoolean5(Context context, String strKey) {
        SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing key reads as false, so it cannot be told apart from a stored false.
        return sp.getBoolean(strKey, false);
    }

    public static void clearAll(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // 清空本地sharedpreference
        editor.clear();
        editor.commit();
    }

    /** 同 getString5 */
    public static String getString(Context context, String strKey) {
        return getString5(context, strKey);
    }

    /** 同 getBoolean5 */
    public static Boolean getBoolean(Context context, String strKey) {
        return getBoolean5(context, strKey);
    }
}
