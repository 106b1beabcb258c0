/*
 * Static helpers that read the Android release string, model and brand from android.os.Build and
 * return each converted to upper case with the default locale.
 */
package cn.welravia.wisdom.lorritor.utils;

/**
 * @function：该类主要用于获取设备的相关信息(android版本，型号，手机品牌)
 */
public class BuildInfo {

	/**
	 * @Function：读取设备的android版本
	 */
	public static String getVersionRelease() {
		return android.os.Build.VERSION.RELEASE.toUpperCase();
	}

	/**
	 * @Function：读取设备型号并转后成大写
	 */
	public static String getModel() {
		return android.os.Build.MODEL.toUpperCase();
	}

	/**
	 * @Function：读取设备的手机品牌
	 */
	public static String getBrand() {
		return android.os.Build.BRAND.toUpperCase();
	}
}
