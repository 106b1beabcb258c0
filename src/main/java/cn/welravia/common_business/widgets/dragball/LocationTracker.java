/*
 * Keeps the latest GPS fix from LocationManager in the public location field. Updates are
 * requested in the constructor at most once a second and at any distance, and stop ends them.
 * hasValidLocation judges whether that fix is usable.
 */
package cn.welravia.common_business.widgets.dragball;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 功能描述：定位
 *
 */
public class LocationTracker {

    private long minTimeMs = 1000;    // 1秒
    private float minDistanceMeter = 0.0f;
    public android.location.Location location;
    private LocationListener locationListener = new LocationListener() {
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onLocationChanged(Location loc) {
            location = loc;
        }
    };

    private LocationManager locationManager;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Nothing is requested when the location service is unavailable, and stop then does
        // nothing.
        if (locationManager != null) locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, minTimeMs, minDistanceMeter,
                locationListener);
    }

    /**
     * Ends the GPS updates the constructor asked for. The screen that owns the tracker calls this
     * when it is destroyed.
     */
    public void stop() {
        if (locationManager != null) locationManager.removeUpdates(locationListener);
    }

    public boolean hasValidLocation() {
        if (location == null) return false;
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        // A fix counts only if both coordinates are at least 1, with longitude at most 180 and
        // latitude at most 90, so any zero or negative value is rejected.
        return longitude != 0 && latitude != 0
                && !(longitude > 180) && !(latitude > 90)
                && !(longitude < 1) && !(latitude < 1);
    }

}
