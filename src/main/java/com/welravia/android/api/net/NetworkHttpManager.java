/*
 * Answers two connectivity questions through Android's ConnectivityManager: whether any network is
 * active, and whether a Wi-Fi network is connected. Both methods are static and keep no state, so
 * they can be called in any order.
 */
package com.welravia.android.api.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 
 * 检测网络
 * 
 */
public class NetworkHttpManager {

	/**
	 * 
	 * 判断是否存在活动的网络连接
	 * 
	 * true 存在 false 不存在
	 * 
	 */
	public static boolean isNetworkAvailable(Activity activity) {

		// A non-null active network counts as available even if it is still connecting, since
		// isConnected is not checked here.
		Context context = activity.getApplicationContext();

		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取当前活动的网络信息
		return connectivity.getActiveNetworkInfo() != null;
	}

	/**
	 * 
	 * 判断是否是wifi连接
	 * 
	 */
	public static boolean isWiFiActive(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				// Scans every network, not only the active one, and returns true at the first
				// Wi-Fi entry that is connected; a null manager or array falls through to false.
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getType() == ConnectivityManager.TYPE_WIFI
							&& infos[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
