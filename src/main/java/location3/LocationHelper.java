package location3;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import cn.welravia.wisdom.lorritor.webview.po.LocationPo;

/**
 * 自己写的获取GPS数据
 * 
 */
public class LocationHelper {

	/**
	 * Created lazily by getInstance(), so every caller shares this one object and its last known
	 * fix.
	 */
	private static LocationHelper instance;

	private LocationManager locationManager;

	private double latitude = 0.0, longitude = 0.0;

	/**
	 * 返回瞬时实例。
	 * 
	 * @return 返回该类的对象
	 */
	public static LocationHelper getInstance() {
		if (LocationHelper.instance == null) {
			LocationHelper.instance = new LocationHelper();
		}
		return instance;
	}

	private Location lastLocation;

	/**
	 * lastLocation is set only here, when a fix arrives after a locate() call has registered this
	 * listener. A null fix never replaces an earlier one.
	 */
	LocationListener locationListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			if (location != null) {
				lastLocation = location;
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	};

	/**
	 * 获取当前经纬度，没有GPS位置时使用CDMA基站位置
	 */
	public LocationPo locate(Context mContext) {
		LocationPo locationPo = new LocationPo();
		locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// Fixes arrive later on the listener, so the first call usually still has no lastLocation
		// and uses the cell branch below.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 0, locationListener);

		if (null != lastLocation) {
			this.longitude = lastLocation.getLongitude();
			this.latitude = lastLocation.getLatitude();
			// Values above 180 or 90 leave locationPo unset.
			if ((longitude > 180) || (latitude > 90)) {

			} else {
				locationPo.setLatitude(lastLocation.getLongitude() + "");
				locationPo.setLongitude(lastLocation.getLatitude() + "");
			}
		} else {
			CellLocation.requestLocationUpdate();
			TelephonyManager phoneMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String proverType = phoneMgr.getNetworkOperator();
			String type = "";
			// The operator string is the 3-digit country code followed by the network code, so
			// type holds only the network code. A string of 3 characters or fewer leaves type
			// empty, and the cell branch is skipped.
			if (proverType.length() > 3) {
				type = proverType.substring(3);
			}
			System.out.println("type:"+type);
			CellLocation location2 = phoneMgr.getCellLocation();
			if (location2 != null
					&& ("03".equals(type) || "11".equals(type))) {
				CdmaCellLocation cdmalocation2 = null;
				// The cast assumes these network codes always come with a CDMA cell location.
				cdmalocation2 = (CdmaCellLocation) location2;

				int latitude = cdmalocation2.getBaseStationLatitude(); // 纬度
				int longitude = cdmalocation2.getBaseStationLongitude(); // 经度

				// CdmaCellLocation reports Integer.MAX_VALUE when a coordinate is unknown.
				if ((latitude < Integer.MAX_VALUE)
						&& (longitude < Integer.MAX_VALUE)) {
					// Base station units are 0.25 arc seconds, so 14400 units make one degree. For
					// example, 432000 / 14400 = 30.0.
					this.longitude = (double) longitude / 14400;
					System.out.println("longitude:"+this.longitude);
					this.latitude = (double) latitude / 14400;
					System.out.println("latitude:"+this.latitude);
					locationPo.setLatitude(this.longitude + "");
					locationPo.setLongitude(this.latitude + "");

				}
			}

		}
		return locationPo;
	}

	public static final void sendGpsToggleIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, intent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	public static final boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
