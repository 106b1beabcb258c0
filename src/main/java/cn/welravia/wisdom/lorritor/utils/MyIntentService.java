package cn.welravia.wisdom.lorritor.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;

import app.config.AppConstants;
import app.database.DegreeRecordDao;
import cn.welravia.wisdom.base.tools.DateUtils;

import java.util.HashMap;
import java.util.Map;

public class MyIntentService extends IntentService {
    private LocationManager locationManager;
    private DegreeRecordDao uploader;
    private double latitude = 0;//纬度
    private double longitude = 0;//经度
    private Location lastLocation;
    private Map<String, String> locationParams = new HashMap<String, String>();
    private boolean looping = true;
    public Runnable runnable;

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("MyIntentService", "onHandleIntent");
        String msg = intent.getStringExtra("msg");

        new Thread(new Runnable() {
            @Override
            public void run() {
                pollLocationLoop();
            }
        }).start();

        Log.i("MyIntentService", "onHandleIntent:" + msg);
    }

    /**
     * 轮循：每隔30秒采集一次位置
     */
    public void pollLocationLoop() {
        acquireWakeLock();
        while (looping) {


            timerHandler.sendEmptyMessage(0);
            try {
                Thread.sleep(1000 * 30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    Handler timerHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            requestLocation();
            System.out.println("经度：" + longitude);
            System.out.println("纬度：" + latitude);
        }
    };

    LocationListener locationListener = new LocationListener() {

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
            if (location != null)
                lastLocation = location;
        }
    };

    /**
     * 请求经纬度
     */
    public void requestLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //通过GPS获取位置  
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);

        if (null != lastLocation) {
            longitude = lastLocation.getLongitude();
            latitude = lastLocation.getLatitude();
            System.out.println("gps 获得经纬度，经度：" + longitude + "维度：" + latitude);
        } else if ("cn.welravia.community.grid.nc".equals(this.getPackageName())
                && (AppConstants.Region.GANSU_GW == AppConstants.regionJiangxi)) {// 取基站经度纬度坐标
            TelephonyManager mTelManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            final String netType = mTelManager.getNetworkOperator();
            String type = "";
            if (netType.length() > 3) {
                type = netType.substring(3);
            }
            System.out.println("netType:" + netType);
            System.out.println("type:" + type);

            CellLocation cellLocation = mTelManager.getCellLocation();
            if (null != cellLocation) {
                if ("03".equals(type) || "11".equals(type)) {// 电信网络
                    CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                    int _longitude = location.getBaseStationLongitude();
                    int _latitude = location.getBaseStationLatitude();

                    if ((_latitude < Integer.MAX_VALUE)
                            && (_longitude < Integer.MAX_VALUE)) {
                        // 基站坐标单位为0.25秒，除以14400换算为度
                        longitude = (double) _longitude / 14400;
                        latitude = (double) _latitude / 14400;
                    }
                } else {
                    System.out.println("移动 联通 基站 获得经纬度");
                }
                System.out.println("基站 获得经纬度，经度：" + longitude + "维度：" + latitude);
            }
        }
        if (0 == longitude || 0 == latitude || longitude > 180 || latitude > 90
                || longitude < 1 || latitude < 1) {
            return;
        }
        locationParams.clear();
        locationParams.put("longitude", "" + longitude);
        locationParams.put("dimension", "" + latitude);
        locationParams.put("locateTime", DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        uploader = new DegreeRecordDao(this);
        uploader.insertLocation(locationParams);
    }

    private boolean isGpsEnabled() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void stopLocationUpdates() {
        if (runnable == null) {
            return;
        }
        if (null != locationManager) {
            System.out.println("解除周期经纬度采集");
            locationManager.removeUpdates(locationListener);
            looping = false;
        } else {
            looping = false;
            System.out.println("解除周期经纬度采集");
        }
    }

    PowerManager.WakeLock wakeLock = null;//声明一个唤醒锁  
    private void acquireWakeLock() {//获取唤醒锁  
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }

}
