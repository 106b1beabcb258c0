/*
 * Runs single-shot Baidu location requests: each call builds a new client helper and registers a
 * listener that, on the first fix, unregisters itself and stops the client. Polling then starts
 * with a gcj02 option or one for the requested coordinate type. A fix reaches onLocation only when
 * it is non-null and neither coordinate's string form equals the sentinel field; otherwise
 * onFailure runs. The shared instance keeps only the most recent client and listener.
 */
package location2;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

	private String sentinel="4.9E-324";
	private BaiduLocationClientHelper locationClient;
	private BDLocationListener listener;
	private static LocationHelper instance;
	/**
	 * Created on first call and reused afterwards.
	 */
	public static LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	public void requestLocation(Context context, final LocationCallback callback) {
		final BaiduLocationClientHelper client = new BaiduLocationClientHelper(context);
		locationClient = client;
		listener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Unregistering and stopping first makes this a one-shot request even though the
				// option sets a repeating 1000 scan span.
				client.removeListener(this);
				client.stop();
				if (location != null&&!sentinel.equals(String.valueOf(location.getLongitude()))&&!sentinel.equals(String.valueOf(location.getLatitude()))) {
					callback.onLocation(location);
				} else {
					System.out.println("定位出错");
					callback.onFailure();
				}
			}
		};
		locationClient.addListener(listener);
		// setOption runs after addListener and before start; it would stop a running client,
		// though this fresh one has not started yet.
		locationClient.setOption(this.buildDefaultOption());
		locationClient.start();
	}

	/**
	 * 请求定位，返回指定坐标系（wgs84或bd09ll）的经纬度
	 */
	public void requestLocationWithCoorType(Context context,
											final LocationCallback callback,
											String coorType) {
		final BaiduLocationClientHelper client = new BaiduLocationClientHelper(context);
		locationClient = client;
		listener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.removeListener(this);
				client.stop();
				if (location != null&&!sentinel.equals(String.valueOf(location.getLongitude()))&&!sentinel.equals(String.valueOf(location.getLatitude()))) {
					callback.onLocation(location);
				} else {
					System.out.println("定位出错");
					callback.onFailure();
				}
			}
		};
		locationClient.addListener(listener);
		locationClient.setOption(this.buildOption(coorType));
		locationClient.start();
	}

	public LocationClientOption buildOption(String coorType) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// TextUtils.isEmpty covers both null and empty, so a missing coorType also gets gcj02.
		if (TextUtils.isEmpty(coorType)) {
			coorType = "gcj02";
		} else if (!("wgs84".equals(coorType)) && !("bd09ll".equals(coorType))) {
			// 只保留wgs84和bd09ll，其余一律使用gcj02
			coorType = "gcj02";
		}
		option.setCoorType(coorType);
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setNeedDeviceDirect(false);
		option.setLocationNotify(false);
		option.setIgnoreKillProcess(true);
		return option;
	}

	public LocationClientOption buildDefaultOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setNeedDeviceDirect(false);
		option.setLocationNotify(false);
		option.setIgnoreKillProcess(true);
		return option;
	}

	/**
	 * Each listener delivery calls one of these, and the listener unregisters after its first
	 * delivery.
	 */
	public interface LocationCallback {
		public abstract void onLocation(BDLocation location);

		public abstract void onFailure();

	}
}
