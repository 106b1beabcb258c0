/*
 * Adapts LocationHelper's default gcj02 request to a LocationResult. On success the coordinates
 * pass through CoordinateConverter before being stored with BAIDU_MODE and the SDK's location
 * type. On failure the same result object is passed back with its fields still at their defaults.
 */
package location2;

import android.content.Context;

import com.baidu.location.BDLocation;

public class LocationRequester {

    /**
     * 百度定位
     * 调用百度API进行定位
     */
	public static void locate(final Context context, final LocationResultCallback callback) {
		final LocationResult result = new LocationResult();

		LocationHelper.getInstance().requestLocation(context, new LocationHelper.LocationCallback() {  // 开始定位

			@Override
			public void onLocation(BDLocation location) {
				// Latitude is passed first and longitude second.
				CoordinateResult bd84 = CoordinateConverter.convertCoordinate(location.getLatitude(), location.getLongitude());
				result.setMode(LocationResult.BAIDU_MODE);
				result.setLocType(location.getLocType());
				result.setLongitude(bd84.getLongitude());
				result.setLatitude(bd84.getLatitude());
				callback.onLocated(result);
			}

			@Override
			public void onFailure() {
				callback.onLocationFailed(result);
			}
		});
	}

    public interface LocationResultCallback {
        public abstract void onLocated(LocationResult result);

        public abstract void onLocationFailed(LocationResult result);
    }

}
