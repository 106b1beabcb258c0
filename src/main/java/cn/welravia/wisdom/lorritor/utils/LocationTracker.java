/*
 * Records the device position into a local database through DegreeRecordDao at a repeating
 * interval. startPeriodicCollect posts a Runnable to a Handler; the Runnable calls locateByGps and
 * then posts itself again with a delay that depends on the package. locateByGps keeps a GPS
 * listener registered that only caches the newest fix. Each run reads that cache (or, for one
 * package and region, a CDMA cell position), checks the coordinates and tags the point against the
 * polygon geofence. For a point inside the geofence it also computes distance and elapsed time
 * since the previous stored point. lastLatitude, lastLongitude and lastTime carry that previous
 * point between runs.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;

import com.baidu.location.BDLocation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.config.AppConstants;
import app.database.DegreeRecordDao;
import app.tracking.PolygonGeofence;
import cn.welravia.wisdom.base.tools.DateUtils;
import location.BaiduLocator;
import location2.CoordinateConverter;
import location2.CoordinateResult;

/**
 * 位置跟踪器
 * 
 */
public class LocationTracker {
    /**
     * Created lazily by getInstance; the constructor is public, so separate instances with
     * separate state can also exist.
     */
    private static LocationTracker instance;
    private int interval;
    private boolean running;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the periodic task runs on
     * that thread, and construction needs a thread with a Looper.
     */
    private Handler handler;
    
    private LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Set only by the listener and read on every later run until a newer fix replaces it.
     */
    private Location lastLocation;

    /**
     * These -1 values are only read once lastTime is non-empty, by which time a real point has
     * replaced them.
     */
    private double lastLatitude = -1;  //上次位置坐标,纬度
    private double lastLongitude = -1; //上次位置坐标,经度
    /**
     * Empty until the first point is stored; locateByGps uses this to recognise the first point.
     */
    private String lastTime = "";
    
    private DegreeRecordDao uploader;
    /**
     * One map reused for every record and cleared before each one.
     */
    private Map<String, String> params;
    private Context context;
    
    /** 当前纬度 */
    private double latitude = 0d;
    /** 当前经度 */
    private double longitude = 0d;
    /**
     * Null until startPeriodicCollect schedules a task.
     */
    public Runnable periodicTask;

    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    public LocationTracker() {
        super();
        handler = new Handler();
        params = new HashMap<String, String>();
        // Only caches non-null fixes; storing happens in locateByGps.
        locationListener = new LocationListener() {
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
                    lastLocation = location;
                }
            }
        };
    }

    /**
     * 開始週期採集座標
     * 
     */
    public void startPeriodicCollect(final Context context, final int minutes) {
        this.context = context;
        // Scheduling needs GPS to be enabled, except for one named package. Otherwise nothing is
        // scheduled and no error is reported.
        if (isGpsEnabled(context) || "cn.welravia.community.grid.gs".equals(context.getPackageName())) {
            System.out.println("开始周期经纬度采集");
            // Each call makes and posts a new Runnable. stopPeriodicCollect cancels only the one
            // held in periodicTask, so stop before starting again.
            periodicTask = new Runnable() {
                @Override
                public void run() {
                    locateByGps(context);

                    System.out.println("经度：" + longitude);
                    System.out.println("纬度：" + latitude);

                    if ("cn.welravia.community.grid.nc".equals(context.getPackageName())){
                        // Delays in ms: for one package, minutes × 10 s, e.g. minutes 3 gives
                        // 30,000. For another, a fixed 30 s. For all others, minutes × 60 s, e.g.
                        // minutes 3 gives 180,000. The int product overflows above 35,791 minutes.
                        handler.postDelayed(this, minutes * 10 * 1000);
                    } else if ("cn.welravia.wisdom.lorritor.yd".equals(context.getPackageName())){
                            handler.postDelayed(this, 30 * 1000);
                    } else {
                        handler.postDelayed(this, minutes * 60 * 1000);
                    }
                }
            };
            // The first run comes 3 s after the call; each run posts the next one itself.
            handler.postDelayed(periodicTask, 3000);   //3秒后进行周期定位
        }
    }

    /**
     * 结束周期采集座标
     * 
     */
    public void stopPeriodicCollect() {
        // Both branches cancel the task; GPS updates are removed only when a LocationManager has
        // been fetched.
        if (periodicTask != null && locationManager != null) {
            System.out.println("解除周期经纬度采集");
            locationManager.removeUpdates(locationListener);
            handler.removeCallbacks(periodicTask);
        } else if (periodicTask != null) {
            System.out.println("解除周期经纬度采集");
            handler.removeCallbacks(periodicTask);
        }
    }

    /**
     * 使用百度定位SDK获取经纬度
     * @param context
     */
    private void locateByBaidu(final Context context) {
        BaiduLocator.getInstance().requestLocation(context, new BaiduLocator.LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();

                // Baidu coordinates are converted to GPS before storing. This record has only
                // longitude, "dimension" (the latitude) and locateTime, without geofence fields.
                CoordinateResult convertedCoord = CoordinateConverter.toGps(latitude, longitude);
                latitude = convertedCoord.getLatitude();
                longitude = convertedCoord.getLongitude();

                System.out.println("经纬度百度转码后GPS：latitude:"+latitude+"-----longitude:"+longitude);
                params.clear();
                params.put("longitude", longitude + "");
                params.put("dimension", latitude + "");
                params.put("locateTime", DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                uploader = new DegreeRecordDao(context);
                uploader.insertLocation(params);
            }

            @Override
            public void onLocationFailed() {

            }
        });
    }


    /**
     * 使用系统GPS获取经纬度
     */
    public void locateByGps(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 因为制定了ProVider,因此只会监听该ProVider的Update信息
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0f,
                locationListener);

        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
            latitude = lastLocation.getLatitude();
            System.out.println("gps 获得经纬度，经度：" + longitude + "维度：" + latitude);
        } else {
            // The cell tower fallback applies only to one package in the GANSU_GW region.
            if ("cn.welravia.community.grid.nc".equals(context.getPackageName())
                    && AppConstants.region == AppConstants.Region.GANSU_GW) {
                //基站获取经纬度
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = telephonyManager.getNetworkOperator();
                String mnc = "";
                // The network operator string is MCC followed by MNC, e.g. "46003" gives mnc "03".
                if (operator.length() > 3) {
                    mnc = operator.substring(3);
                }

                System.out.println("netType:" + operator);
                System.out.println("type:" + mnc);

                CellLocation location = telephonyManager.getCellLocation();
                if (location != null) {
                    //判断是电信还是移动联通（针对这三种方式获取的经纬度不一样）
                    if (("03".equals(mnc) || "11".equals(mnc)) && location instanceof CdmaCellLocation) {   //电信
                        CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
                        int lon = cdmaLocation.getBaseStationLongitude();
                        int lat = cdmaLocation.getBaseStationLatitude();
                        // Integer.MAX_VALUE marks an unknown base station position, and such
                        // values are skipped.
                        if (lat < Integer.MAX_VALUE && lon < Integer.MAX_VALUE) {   //最大值不予赋值，避免获取到超出范围的经纬度
                            // CDMA base station coordinates come in quarter seconds, 14400 to a
                            // degree, e.g. 1,612,800 / 14400 = 112.0.
                            longitude = lon / 14400.0d;
                            latitude = lat / 14400.0d;
                        }
                    } else {   //移动、联通
                        // No position is read here, so the values from the previous run remain.
                        System.out.println("移动 联通 基站 获得经纬度");
                    }
                    System.out.println("基站 获得经纬度，经度：" + longitude + "维度：" + latitude);
                }
            }
        }

        // Only longitudes from 1 to 180 and latitudes from 1 to 90 pass. Unset zeros, values under
        // 1 and western or southern positions, e.g. (-73.9, 40.7), are not stored.
        if (longitude !=0 && latitude != 0 && longitude <= 180 && latitude <= 90 && longitude >= 1 && latitude >= 1) {
            params.clear();
            params.put("longitude", longitude + "");
            params.put("dimension", latitude + "");
            String mCurrentDate = DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
            params.put("locateTime", mCurrentDate);

            //计算里程
            if (PolygonGeofence.getInstance().getPoints() != null && PolygonGeofence.getInstance().getPoints().size() > 0) {
                if (PolygonGeofence.getInstance().isInCurrentPolygon(Double.valueOf(longitude), Double.valueOf(latitude))) {
                    params.put("isInGrid", "Y");
                    if (TextUtils.isEmpty(lastTime)) {
                        // The first stored point since this object was created has no previous
                        // point, so mileage and time are zero.
                        params.put("mileage", "0");
                        params.put("shichang", "0");
                    } else {
                        // The previous point must also be inside the current polygon; otherwise
                        // this segment counts as zero.
                        if (PolygonGeofence.getInstance().isInCurrentPolygon(lastLongitude, lastLatitude)) {
                            double mileage = PolygonGeofence.getInstance().calcDistance(lastLongitude, lastLatitude, longitude, latitude);  //米
                            String seconds = "0";
                            if (!TextUtils.isEmpty(mCurrentDate) && !TextUtils.isEmpty(lastTime)) {
                                SimpleDateFormat sd = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
                                try {
                                    Date date = sd.parse(mCurrentDate);
                                    Date last = sd.parse(lastTime);
                                    // Both times come from the same pattern, so their difference
                                    // is the gap, e.g. 10:00:00 to 10:01:30 gives 90 seconds. If
                                    // parsing fails, seconds stays "0".
                                    long duration = date.getTime() - last.getTime();  //毫秒
                                    long seconds1 = duration / 1000;   //秒
                                    seconds = String.valueOf(seconds1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The distance is also zeroed, e.g. a 420-second gap stores mileage 0
                            // and time 0.
                            if (Long.valueOf(seconds) > 300) {   //五分钟 时长清零
                                seconds = "0";
                                mileage = 0;
                            }
                            params.put("mileage", String.valueOf(mileage));
                            params.put("shichang", seconds);
                        } else {
                            params.put("mileage", "0");
                            params.put("shichang", "0");
                        }
                    }
                } else {
                    params.put("isInGrid", "N");
                    params.put("mileage", "0");
                    params.put("shichang", "0");
                }
            } else {
                params.put("isInGrid", "E");
                params.put("mileage", "0");
                params.put("shichang", "0");
            }
            uploader = new DegreeRecordDao(context);
            uploader.insertLocation(params);

            // The previous point moves forward only after a reading passes the checks; rejected
            // readings leave it unchanged.
            lastLongitude = longitude;
            lastLatitude = latitude;
            lastTime = mCurrentDate;

        }
    }

    /**
     * 判断GPS是否开启
     *
     * @param context
     * @return
     */
    private boolean isGpsEnabled(Context context) {
        // Also sets the locationManager field, which stopPeriodicCollect then uses to remove GPS
        // updates.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
