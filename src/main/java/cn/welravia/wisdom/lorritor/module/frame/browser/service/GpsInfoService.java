package cn.welravia.wisdom.lorritor.module.frame.browser.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import app.config.AppConstants;
import app.tracking.GpsTrackingManager;

import cn.welravia.common_base.util.Logger;
import cn.welravia.m2.gps.online.LocationCollector;

/**
 * 在线GPS追踪服务：周期采集并上传经纬度(LocationCollector)，并记下最近一次定位的经纬度；
 * 定位到后置定位成功标志 AppConstants.voiceRecordFlag（首页的定位状态、网页的 getLocationStatus 读它，stopGpsTracking 清除）。
 * action 0：开始追踪；action 1：按新的定位频率重新开始。
 */
public class GpsInfoService extends Service {

    /**
     * 最近一次定位的经度、纬度，未定位时为空
     */
    public static String lastLongitude = "";
    public static String lastLatitude = "";

    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                lastLongitude = String.valueOf(location.getLongitude());
                lastLatitude = String.valueOf(location.getLatitude());
                AppConstants.voiceRecordFlag = true;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("GpsInfoService onCreate");
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int action = intent == null ? 0 : intent.getIntExtra("action", 0);
        if (action == 1) {
            stopTracking();
        }
        startTracking(action);
        return START_STICKY;
    }

    @SuppressLint("MissingPermission")
    private void startTracking(int action) {
        long interval = GpsTrackingManager.getUploadInterval(this);
        try {
            if (locationManager != null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, locationListener);
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0, locationListener);
                }
            }
        } catch (SecurityException e) {
            Logger.error("GpsInfoService 无定位权限");
        }
        LocationCollector.getInstance().start(this, action);
    }

    private void stopTracking() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        LocationCollector.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        stopTracking();
        Logger.debug("GpsInfoService onDestroy");
        super.onDestroy();
    }
}
