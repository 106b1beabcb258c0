/*
 * Static Android helpers for network state checks, soft keyboard and EditText error display, a
 * fade-in animation, phone-number matching, launcher shortcut queries and broadcasts, dp/px
 * conversion, and screen capture. The methods keep no state; each reads what it needs from the
 * Context or Activity passed in. The network helpers inspect the ConnectivityManager's active
 * network. Density and status-bar height come from ContactMultiPresenter, so conversion and
 * capture results depend on what that class returns.
 */
package cn.welravia.wisdom.base.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.regex.Pattern;

public class AndroidUtils {

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Any exception while querying connectivity is swallowed and reported as no network.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// A network must be both present and available; an active but unavailable network
				// yields false.
				if (info != null && info.isAvailable()) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Returns true only when the active network is mobile with subtype EVDO_A; every other type or
	 * subtype gives false. Any exception is logged and also gives false.
	 */
	public static boolean is3GNetwork(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					// Logs the raw subtype number so other mobile subtypes can be seen when this
					// returns false.
					Logger.info("netType: " + info.getSubtype());
					if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Logger.error("Exception: " + e);
		}
		return false;
	}


	/**
	 * 隐藏软键盘
	 * 
	 * @param activity
	 */
	public static void hideSoftInput(Activity activity) {
		// The window token comes from the focused view, so with a null activity or no focused view
		// nothing is hidden.
		if (activity != null && activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// HIDE_NOT_ALWAYS asks the IME to hide only if it was not forced open.
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 显示错误信息
	 * 
	 * @param editText
	 * @param tips
	 */
	public static void showErrorText(EditText editText,String tips,Animation shake) {
		editText.requestFocus();
		SpannableString ss = new SpannableString(tips);// 定义个hit信息
		// The span covers the whole message, so the error popup text is drawn entirely in black.
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, tips.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setError(ss);
		editText.startAnimation(shake); // 开始动画
	}

	/**
	 * 显示错误信息
	 * 
	 * @param editText
	 * @param tips
	 */
	public static void showErrorRes(EditText editText,int tips,Animation shake) {
		// Resolves the string resource first, then takes the same steps as showErrorText.
		String tipsstr = editText.getResources().getString(tips);
		editText.requestFocus();
		SpannableString ss = new SpannableString(tipsstr);// 定义个hit信息
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, tipsstr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setError(ss);
		editText.startAnimation(shake); // 开始动画
	}
	
	/**
	 * 设置控件的淡入效果
	 * 
	 * @param iv
	 */
	public static void fadeIn(ImageView iv) {
		// Starts at 10% opacity, not zero, and reaches full opacity after 1000 ms.
		Animation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(1000);
		iv.startAnimation(aa);
	}

	// 方法 ： 验证手机号码 返回值： true验证成功，false 验证失败
	public static boolean isPhoneNumber(String mobile) {
		// Anchored on both ends, so find() accepts only a whole string of exactly 11 digits whose
		// first digit is 1, such as "13800000000". A 12-digit string fails.
		String num = "^[1][0-9]{10}$";
		return Pattern.compile(num).matcher(mobile).find();
	}

	/**
	 * 判断桌面上是否已有指定名称的快捷方式
	 * 
	 * @param context
	 * @param appNameRes 快捷方式名称的资源id
	 * @return boolean
	 */
	public static boolean hasShortcut(Context context, int appNameRes) {
		// The launcher settings authority is chosen by SDK level: below 8 it uses the older
		// launcher provider, otherwise launcher2.
		String authority = getSdkVersion() < 8 ? "com.android.launcher.settings"
				: "com.android.launcher2.settings";
		Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
		// Looks up favorites whose title equals the trimmed app name. Only the row count is used.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { "title", "iconResource" }, "title=?",
				new String[] { context.getString(appNameRes).trim() }, null);
		// A null cursor, for example when the provider is absent, is treated as no shortcut.
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			// Closing in finally releases the cursor even if getCount throws.
			cursor.close();
		}
	}

	/**
	 * 在桌面上创建快捷方式
	 * 
	 * @param activity
	 * @param appNameRes 快捷方式名称的资源id
	 * @param iconRes 快捷方式图标的资源id
	 * @param cls 快捷方式启动的Activity
	 */
	public static void addShortcut(Activity activity, int appNameRes, int iconRes, Class<?> cls) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("android.intent.extra.shortcut.NAME", activity.getString(appNameRes));
		// The "duplicate" extra set to false asks the launcher not to add a second shortcut with
		// the same name.
		shortcut.putExtra("duplicate", false);
		// The shortcut launches a MAIN intent aimed at the given Activity class.
		shortcut.putExtra("android.intent.extra.shortcut.INTENT",
				new Intent("android.intent.action.MAIN").setClass(activity, cls));
		shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(activity, iconRes));
		activity.sendBroadcast(shortcut);
	}

	/**
	 * 删除桌面上的快捷方式
	 * 
	 * @param activity
	 * @param appNameRes 快捷方式名称的资源id
	 * @param cls 快捷方式启动的Activity
	 */
	public static void delShortcut(Activity activity, int appNameRes, Class<?> cls) {
		// The name and launch intent identify which shortcut to remove, so they must match those
		// passed to addShortcut.
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra("android.intent.extra.shortcut.NAME", activity.getString(appNameRes));
		shortcut.putExtra("android.intent.extra.shortcut.INTENT",
				new Intent("android.intent.action.MAIN").setClass(activity, cls));
		activity.sendBroadcast(shortcut);
	}

	/**
	 * 获取系统版本号
	 * 
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取网络类型
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this info is null and an empty type is returned.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return "";
		}
		int type = activeNetInfo.getType();
		if (type == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			// Every mobile subtype is reported as "2G/3G"; types other than wifi and mobile give
			// "".
			return "2G/3G";
		} else {
			return "";
		}
	}

	/**
	 * @param context
	 * @param dpValue
	 * @return int
	 */
	public static int dpToPxInt(Context context, int dpValue) {
		// Adds ±0.5 before the cast truncates toward zero, so results round half away from zero.
		// For a density of 1.5: 3 dp → 4.5+0.5 → 5 px, and -3 dp → -4.5-0.5 → -5 px.
		return (int) (dpValue * ContactMultiPresenter.getDensity(context) + ((dpValue >= 0) ? 0.5f : -0.5f));
	}

	/**
	 * @param context
	 * @param pxValue
	 * @return int
	 */
	public static int pxToDpInt(Context context, int pxValue) {
		// Uses the same symmetric rounding as dpToPxInt. For a density of 1.5: 5 px → 3.33+0.5 → 3
		// dp.
		return (int) (pxValue / ContactMultiPresenter.getDensity(context) + ((pxValue >= 0) ? 0.5f : -0.5f));
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int pxToDp(Context context, float pxValue) {
		final float scale = ContactMultiPresenter.getDensityScale(context);
		// Only +0.5 is added, so negative values round toward zero instead of away from it.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = ContactMultiPresenter.getDensityScale(context);// 动态获取
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 截取屏幕图(去掉状态栏)
	 * 
	 * @param activity
	 * @return bitmap
	 */
	public static Bitmap captureScreen(Activity activity) {
		// If the activity is hosted inside a parent activity, the parent's window is captured.
		Activity parent = activity.getParent() != null ? activity.getParent() : activity;
		View view = parent.getWindow().getDecorView();
		Display display = parent.getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		// Lays the decor view out to the full display size so the drawing cache holds the whole
		// screen.
		view.layout(0, 0, w, h);
		view.setDrawingCacheEnabled(true);
		int statusBarHeight = ContactMultiPresenter.getStatusBarHeight(activity);
		// Skips the top statusBarHeight rows. For example, a 1920-pixel display with a 60-pixel
		// status bar gives a bitmap 1860 pixels high.
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, w, h - statusBarHeight);// 去掉状态栏
		return bmp;
	}

}
