package cn.welravia.common_base.util;

/**
 * 机器信息
 */
public class DeviceInfo {

	/**
	 * 获取手机系统版本
	 * 
	 * @return String AndroidOsVersion
	 */

	public static String getOsVersion() {
		String OsVersion = android.os.Build.VERSION.RELEASE;
		OsVersion = OsVersion.toUpperCase();
		return OsVersion;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return String AndroidModle
	 */

	public static String getModel() {
		String model = android.os.Build.MODEL;
		model = model.toUpperCase();
		return model;
	}

	/**
	 * 获取手机品牌
	 * 
	 * @return String AndroidBrand
	 */

	public static String getBrand() {
		String brand = android.os.Build.BRAND;
		brand = brand.toUpperCase();
		return brand;
	}
}
