// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). There is no Baidu
// positioning service here: the position is read from the system property "outside.location",
// written "latitude,longitude" or "latitude,longitude,address" (e.g. "26.0745,119.2965,福州市鼓楼区").
// start() and requestLocation() deliver one fix to every registered listener on the main thread;
// with a scan span of 1000 ms or more the fix is repeated at that interval until stop(). When the
// setting is missing or unreadable the fix carries Double.MIN_VALUE coordinates and
// BDLocation.TypeServerError, as a failed fix does.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** System property holding the position this stand-in reports. */
    public static final String SETTING = "outside.location";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation(option);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    /** Asks for a fix now; returns 0 when one is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.removeCallbacks(deliver);
        handler.post(deliver);
        return 0;
    }

    static BDLocation readLocation(LocationClientOption option) {
        BDLocation location = new BDLocation();
        location.setCoorType(option.getCoorType());
        String value = System.getProperty(SETTING);
        if (value == null || value.trim().length() == 0) {
            return location;
        }
        String[] parts = value.split(",", 3);
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setLocType(BDLocation.TypeGpsLocation);
            if (option.isNeedAddress() && parts.length > 2) {
                location.setAddrStr(parts[2].trim());
            }
        } catch (RuntimeException e) {
            // unreadable setting: the fix stays a failed one
        }
        return location;
    }
}
