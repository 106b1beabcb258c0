/*
 * Static helpers for device and network facts, and for a private preferences file named by
 * saveadree. netType maps the active connection to one of four codes: -1 (no network or an unknown
 * APN), CMNET (0, because that field has no initializer), CMWAP (1) or WIFI (2). savekey stores
 * the key and secret that BaseAsyTask reads back with getsharePreferences_String. isOfficial
 * chooses BaseAsyTask's endpoint.
 */
package com.welravia.surfingscene.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class PublicUtils {
	/**
	 * Shared, and reassigned by each call to getmisi or getimei.
	 */
	public static TelephonyManager mTelephonyMgr;
	private static int CMNET;
	private static int CMWAP = 1;
	private static int WIFI = 2;
	public static String saveadree = "SurfingScene_sdk";
	public static Boolean isOfficial=true;// production server when true
	/**
	 * Returns the subscriber ID reported by TelephonyManager.
	 */
	public static String getmisi(Context context) {
		mTelephonyMgr=(TelephonyManager) context 
		.getSystemService(Context.TELEPHONY_SERVICE) ;
		return mTelephonyMgr.getSubscriberId(); 
	}
	public static String getimei(Context context) {
		mTelephonyMgr=(TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE) ;
		return	mTelephonyMgr.getDeviceId();
	}
	
	/**
	 * Reads the wlan0 MAC address, or null if it cannot be read
	 */
	public static String getMacAddress() {
		String macSerial = null;
		String str = "";
		Process pp = null;
		try {
			pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// Keeps the first line read, trimmed. If the output is empty, readLine returns null
			// and the method returns null.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
		} catch (IOException ex) {
			System.out.println("获取MAC地址异常：" + ex);
		} finally {
			if (pp != null) {
				// Runs both on success and on IOException, ending the cat process.
				pp.destroy();
			}
		}
		return macSerial;
	}
	public static int netType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the method returns -1 before the type is read.
		if (networkInfo == null) {
			return -1;
		}
		int netType = networkInfo.getType();
		System.out.println("networkInfo.getExtraInfo() is "+ networkInfo.getExtraInfo());
		if (netType == ConnectivityManager.TYPE_MOBILE) {
			// Extra info is lowercased before comparing; a null value gives -1. Example:
			// "ctnet" gives 0, "uniwap" gives 1, another APN gives -1.
			if (networkInfo.getExtraInfo() == null) {
				netType = -1;
			} else if (networkInfo.getExtraInfo().toLowerCase().equals("cmnet") || networkInfo.getExtraInfo().toLowerCase().equals("ctnet")) {
				netType = CMNET;
			} else if (networkInfo.getExtraInfo().toLowerCase().equals("cmwap")|| 
					networkInfo.getExtraInfo().toLowerCase().equals("ctwap")||
					networkInfo.getExtraInfo().toLowerCase().equals("3gwap")||
					networkInfo.getExtraInfo().toLowerCase().equals("uniwap")) {
				netType = CMWAP;
			} else {
				netType = -1;
			}
		} else if (netType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		} else {
			// Any type other than mobile or WiFi, such as Ethernet, gives CMNET's value, 0.
			netType = CMNET;
		}
		return netType;
	}
	public static void saveString(Context act,String key,String value){
		SharedPreferences info=act.getSharedPreferences(saveadree, Context.MODE_PRIVATE);
		SharedPreferences.Editor sp=info.edit();
		sp.putString(key,value);
		sp.commit();
	}
	public static String getsharePreferences_String(Context act,String key){
		SharedPreferences info=act.getSharedPreferences(saveadree, Context.MODE_PRIVATE);
		// Returns an empty string when the key was never saved.
		return info.getString(key, "");
	}
	public static void savekey(Context act,String key,String appkey){
		// The second argument is stored as appkey and the third as appSecret, the keys BaseAsyTask
		// reads.
		saveString(act,"appkey", key);
		saveString(act,"appSecret", appkey);
	}
	
}
