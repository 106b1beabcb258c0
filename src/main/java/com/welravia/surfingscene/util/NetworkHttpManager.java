package com.welravia.surfingscene.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;

public class NetworkHttpManager {
	
	// Whether any network is active
	public static boolean isNetworkAvailable(Activity activity)    { 
		// Application context avoids keeping a reference to the activity.
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that an active network exists, not that it is connected.
		return connectivityManager.getActiveNetworkInfo() != null;
	}
	// Whether a WiFi network is connected
	public static boolean isWiFiActive(Context inContext)    {
		Context context = inContext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null){
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null){
				for (int i = 0; i < info.length; i++){
					// True for the first WiFi entry that is connected; other types are ignored.
					if ((info[i].getType() == ConnectivityManager.TYPE_WIFI)&& info[i].isConnected()){
						return true;
					}
				}
			}
		}
		return false;
	}
	// Whether the current WiFi SSID is "chinanet"
	public static boolean isChinaNetWifi(Context context)
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String ssid = wifiManager.getConnectionInfo().getSSID();
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		// Surrounding quotes are removed and the text lowercased, so "ChinaNet" matches; any
		// other text does not.
		if (ssid.toLowerCase().equals("chinanet")) {
			return true;
		}
		else {
			return false;
		}
		
	}
	// Whether a proxy (WAP) is configured
	public static boolean isWap()
	{
		// Any configured default proxy host counts as WAP.
		final String proxyAddress = Proxy.getDefaultHost();
		return !(proxyAddress == null);
	}
	
}
