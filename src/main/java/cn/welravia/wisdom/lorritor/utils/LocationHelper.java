/*
 * Gets a position in two ways. The Baidu LocationClient path (requestLocation,
 * requestLocationOnce) reports to a BDLocationCallback. The platform GPS path (requestGpsLocation)
 * reports to a LocationCallback. State lives in static fields, namely the latest client, the
 * pending GPS callback, the LocationManager and the last GPS fix, so each call replaces what
 * earlier calls stored. The Baidu listener stops its client after the first non-null result, and
 * the GPS listener removes itself after its first update.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
	static LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy; // 设置定位模式
	static String COORD_TYPE = "gcj02"; // 坐标类型：gcj02(默认) bd09 bd09ll
	private static int DEFAULT_INTERVAL = 500;
	/**
	 * Holds only the client from the latest request; earlier clients are reachable only through
	 * their own listeners.
	 */
	private static LocationClient client;
	private static LocationCallback callback;
	private static LocationManager locationManager;
	private static Location lastLocation;

	public static void requestLocation(Context context, final BDLocationCallback bdCallback) {
		// A new client is made on every call. The final local copy lets the listener stop and
		// unregister exactly this client even after the static field points to a newer one.
		final LocationClient locClient = new LocationClient(context);
		client = locClient; // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode); // 设置定位模式
		option.setCoorType(COORD_TYPE);
		// A scan span of 1000 ms asks for repeated fixes, but the listener below stops the client
		// after the first usable one.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null results are ignored, and the client keeps running until a non-null one
				// arrives.
				if (location == null) {
					return;
				}

				bdCallback.onLocation(location);
				if (locClient.isStarted()) {
					locClient.stop();
					locClient.unRegisterLocationListener(this);
				}
			}
		}); // 注册监听函数
		if (client == null) {
			return;
		}
		// The client was created just above and has not been started, so the start branch runs;
		// requestLocation then asks for a fix at once.
		if (client.isStarted()) {
			client.stop();
		} else {
			client.start(); // 开启定位功能
			client.requestLocation(); // 开启定位功能后手动请求位置信息
		}
	}

	/**
	 * 获取单次定位
	 * @param context
	 * @param bdCallback
	 */
	public static void requestLocationOnce(Context context, final BDLocationCallback bdCallback) {
		final LocationClient locClient = new LocationClient(context);
		client = locClient; // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode); // 设置定位模式
		option.setCoorType(COORD_TYPE);
		// Differs from requestLocation only in a scan span of 0, which asks for a single fix, and
		// in ignoreKillProcess being false.
		option.setScanSpan(0);
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(false);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}

				bdCallback.onLocation(location);
				if (locClient.isStarted()) {
					locClient.stop();
					locClient.unRegisterLocationListener(this);
				}
			}
		}); // 注册监听函数
		if (client == null) {
			return;
		}
		if (client.isStarted()) {
			client.stop();
		} else {
			client.start(); // 开启定位功能
			client.requestLocation(); // 开启定位功能后手动请求位置信息
		}
	}

	/**
	 * With GPS off, only a dialog is shown and the callback is never called. The button casts
	 * context to Activity, so it must be one. With GPS on, the callback runs at once with a fix
	 * from an earlier update, if any, and the new fix is then only kept for later calls; without
	 * one, it runs when the new fix arrives.
	 */
	public static void requestGpsLocation(final Context context,
			LocationCallback locationCallback) {
		// Stored statically, so a second call before a fix arrives replaces the first caller's
		// callback, which is then never called.
		callback = locationCallback;
		// 获取到LocationManager对象
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS是否正常启动
		final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			new AlertDialog.Builder(context).setTitle("注意")
					.setMessage("检测到您的设备未开启GPS，请先开启后，再定位")
					.setPositiveButton("开启", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							((Activity) context).startActivityForResult(intent, 0);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
		if (gpsEnabled) {
			// 因为制定了ProVider,因此只会监听该ProVider的Update信息
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					1000, 10, gpsListener);

			if (lastLocation != null) {
				callback.onLocation(lastLocation);
				callback = null;
			}
		}
	}

	/**
	 * One listener shared by every requestGpsLocation call.
	 */
	private static LocationListener gpsListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// The fix is cached even when no callback is waiting, so the next
				// requestGpsLocation can answer at once.
				lastLocation = location;
				if (callback != null) {
					callback.onLocation(location);
				}
			}
			// Removal happens even for a null location, so at most one update is handled per
			// registration.
			locationManager.removeUpdates(gpsListener);
		}
	};

	private static Context currentContext(){
		return null;
	}

	/**
	 * Receives a platform Location from the GPS path.
	 */
	public interface LocationCallback {
		void onLocation(Location result);
	}

	/**
	 * Receives a Baidu BDLocation from the LocationClient paths.
	 */
	public interface BDLocationCallback {
		void onLocation(BDLocation result);
	}
}
