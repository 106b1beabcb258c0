/*
 * Gathers app and device details for the statistics code: the app key from manifest meta-data, the
 * server host from a string resource, version name and code, IMEI, MAC and IPv4 address, network
 * state, the top running activity, and build fields. getHostAndKey is the one method that changes
 * shared state: it writes the host, key, switch and upload URLs into Constant's static fields, and
 * the rest of the statistics code reads them from there. Most getters return an empty string when
 * a lookup fails and print the stack trace instead of throwing.
 */
package cn.welravia.xm.stat.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.welravia.xm.stat.conf.Constant;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * APP信息工具
 */
public class AppUtils {

	/**
	 * 获取appKey
	 * @param context
	 * @return
	 */
	public static String getAppKey(Context context) {
		// If the manifest has no meta-data the result stays "", and Bundle.getString returns null
		// when the meta-data lacks this key, so callers must handle both "" and null.
		ApplicationInfo info = null;
		String appKey = "";
		try {
			info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				appKey = info.metaData.getString(Constant.FFCS_APPKEY);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}

	/**
	 * 获取host
	 * @param context
	 * @return
	 */
	public static String getHost(Context context) {
		String host = "";
		try {
			  // getIdentifier returns 0 when no string named "app_host" exists, and getString(0)
			  // then throws Resources.NotFoundException; the empty catch turns that into "".
			  host = context.getString(getResourceIdByFilter(context, "app_host"));
		} catch (Exception e) {
		}
		return host;
	}

	/**
	 * 读取host和appKey，两者都存在时开启统计并生成上传地址
	 * @param context
	 */
	public static void getHostAndKey(Context context) {
		Constant.SERVER_HOST = getHost(context);
		if (Constant.SERVER_HOST != null && !"".equals(Constant.SERVER_HOST)) {
			Constant.APP_KEY = getAppKey(context);
			if (Constant.APP_KEY != null && !"".equals(Constant.APP_KEY)) {
				Constant.APP_STAT_OPEN = true;
				Constant.SERVER_APP_STAT_URL = "http://" + Constant.SERVER_HOST + Constant.SERVER_URL;
				Constant.SERVER_APP_ERROR_URL = "http://" + Constant.SERVER_HOST + Constant.SERVER_ERROR_URL;
			}
		}
	}

	/**
	 * 根据字符串ID获取int类型的ID
	 * @param name
	 * @return
	 */
	private static int getResourceIdByFilter(Context context, String name) {
		// Looks the name up among this package's string resources and returns 0 when there is no
		// match.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
	
	/**
	 * 获取IMEI
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		String imei = "";
		try {
			// Any exception, such as a SecurityException when the phone-state permission is
			// missing, is caught, and the method returns "".
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager.getDeviceId() != null) {
				imei = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	/**
	 * 获取版本名称
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			// Any failure, including an unknown package name, leaves the result as "".
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取版本code
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		String versionCode = "";
		try {
			// The int version code is turned into a string, so 12 becomes "12"; "" means the
			// lookup failed.
			versionCode = String.valueOf( context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 检查当前网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that case is
		// reported as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * 获取手机IP
	 * 
	 * @return
	 */
	public static String getLocalHostIp() {
		// Returns the first non-loopback IPv4 address in the order the interfaces and their
		// addresses are listed; IPv6 addresses are skipped. If none is found or a SocketException
		// occurs, it returns "".
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ip
									.getHostAddress())) {
						return ip.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ipaddress;
	}

	/**
	 * 获取本机MAC
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalMac(Context context) {
		String mac = "";
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Any exception while reading the Wi-Fi service or its connection info leaves mac as
			// "".
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}

	/**
	 * 获取获取Activity的名称
	 * @param context
	 * @return
	 */
	public static String getRunningActivityName(Context context) {
		Activity activity = null;
		Application application = null;
		String name = "";
		// Only Activity and Application contexts are handled; any other Context, such as a
		// Service, gets "". Both branches ask for at most one running task and read the class name
		// of that task's top activity.
		if (context instanceof Activity) {
			activity = ((Activity) context);
			ActivityManager aManager = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> taskList = aManager.getRunningTasks(1);
			name = taskList.get(0).topActivity.getClassName();
		} else if (context instanceof Application) {
			application = ((Application) context);
			ActivityManager aManager = (ActivityManager) application
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> taskList = aManager.getRunningTasks(1);
			name = taskList.get(0).topActivity.getClassName();
		}
		return name;
	}
	
	
	/**
	 * 将异常转换为字符串
	 *@param throwable
	 *@return
	 */
	public static String ThrowableToString(final Throwable throwable) {
		// Only the stack frames are written, one per line with "\n" after each; the message and
		// any cause are not included. A throwable with an empty trace gives "".
		StringBuffer buffer = new StringBuffer();
		StackTraceElement[] stackTrace = throwable.getStackTrace();
		if (stackTrace != null && stackTrace.length > 0) {
			for (StackTraceElement stackTraceElement : stackTrace) {
				buffer.append(stackTraceElement.toString() + "\n");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * 获取手机品牌
	 * @return
	 */
	public static String getBrand(){
		return Build.BRAND;
	}
	
	/**
	 * 获取当前机型
	 * @return
	 */
	public static String getModel(){
		return Build.MODEL;
	}
	
	/**
	 * 获取手机厂商
	 * @return
	 */
	public static String getManufacturer(){
		return Build.MANUFACTURER;
	}
	
	/**
	 * 获取系统版本号
	 * @return
	 */
	public static Integer getSDKVersion(){
		// The int SDK level is boxed so it can be added to a JSONObject as a value.
		return Build.VERSION.SDK_INT;
	}
	
}
