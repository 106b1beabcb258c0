/*
 * Reads and writes single typed values in a named private SharedPreferences file, looking the file
 * up by name on every call. Each short getter delegates to its overload with a fixed default ("",
 * 0, 0L or false), which is returned when the key is absent. The put methods save asynchronously
 * with apply(), while removeKey saves synchronously with commit() and reports whether the write
 * succeeded.
 */
package cn.welravia.common_base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description：处理SharedPreferences配置信息的工具类
 */
public class SharedPreferencesUtils {

	public static String getString(Context context, String fileName,
			String key) {
		// Absent keys yield "", so callers cannot tell a missing key from a stored empty string.
		return getString(context, fileName, key, "");
	}

	public static String getString(Context context, String fileName,
			String key, String defaultValue) {
		// MODE_PRIVATE limits the file to the calling app's user ID.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.getString(key, defaultValue);
	}

	public static int getInt(Context context, String fileName, String key) {
		return getInt(context, fileName, key, 0);
	}

	public static int getInt(Context context, String fileName, String key,
			int defaultValue) {
		// If the key holds another type, for example a long saved by putLong, SharedPreferences
		// throws ClassCastException instead of returning the default.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.getInt(key, defaultValue);
	}

	public static long getLong(Context context, String fileName, String key) {
		return getLong(context, fileName, key, 0L);
	}

	public static long getLong(Context context, String fileName, String key,
			long defaultValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.getLong(key, defaultValue);
	}

	public static boolean getBoolean(Context context, String fileName,
			String key) {
		return getBoolean(context, fileName, key, false);
	}

	public static boolean getBoolean(Context context, String fileName,
			String key, boolean defaultValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.getBoolean(key, defaultValue);
	}

	public static void putString(Context context, String fileName, String key,
			String value) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// apply() updates the in-memory values at once and writes to disk in the background, so an
		// immediate read sees the new value.
		editor.apply();
	}

	public static void putInt(Context context, String fileName, String key,
			int value) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static void putLong(Context context, String fileName, String key,
			long value) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public static void putBoolean(Context context, String fileName, String key,
			boolean value) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static boolean removeKey(Context context, String fileName, String key) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// commit() blocks until the disk write finishes and returns false if that write fails.
		return editor.remove(key).commit();
	}

}
