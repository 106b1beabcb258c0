package cn.welravia.wisdom.base.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息：包名（各地版本以包名区分，如 cn.welravia.wisdom.lorritor.jj）、版本
 */
public class AppUtil {

	/** 外部存储下本应用的目录名 */
	public static final String APP_DIR_NAME = "wisdom";

	/**
	 * 应用包名，即版本标识
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getAppFlavor(Context context) {
		return getPackageName(context);
	}

	public static String getAppPackageName(Context context) {
		return getPackageName(context);
	}

	public static String getAppCode(Context context) {
		return getPackageName(context);
	}

	public static String getAppId(Context context) {
		return getPackageName(context);
	}

	public static String getPackageId(Context context) {
		return getPackageName(context);
	}

	public static String getAppPackage(Context context) {
		return getPackageName(context);
	}

	public static String getAppIdentifier(Context context) {
		return getPackageName(context);
	}

	public static String getVariantPackage(Context context) {
		return getPackageName(context);
	}

	public static String getAbc(Context context) {
		return getPackageName(context);
	}

	/**
	 * 外部存储下本应用的目录名
	 */
	public static String getAppDirName(Context context) {
		return APP_DIR_NAME;
	}

	/**
	 * 版本名称（清单的 versionName），取不到时为空串
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getVersion(Context context) {
		return getVersionName(context);
	}

	/**
	 * 版本号（清单的 versionCode），取不到时为0
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn(e);
			return null;
		}
	}
}
