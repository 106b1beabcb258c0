package cn.welravia.m2.gps.online;

import app.store.DegreeTable;
import app.support.GeoFence;
import app.support.PermissionUtil;
import app.support.PreferenceUtil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import location.BaiduLocator;
import location.CoordinateConverter;

import cn.welravia.common_base.util.DateUtil;
import cn.welravia.common_base.util.NetworkUtil;
import cn.welravia.m2.gps.data.Gps;

import com.baidu.location.BDLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取手机定位信息 此处没有地图显示
 */
public class LocationCollector {

    /**
     * Static, so it is shared by every instance. It becomes true on the first task run and false
     * in stop().
     */
    public static boolean collecting = false;
    /**
     * true:忽略网络状态校验，不会因为断网而停止采集
     */
    public static boolean ignoreNetworkCheck = true;
    /**
     * The constructor is public too, so other instances can exist alongside the one getInstance
     * returns.
     */
    private static LocationCollector instance;
    private Context context;
    private int action;
    private LocationManager locationManager;
    private Handler handler;
    public Runnable collectTask;
    /**
     * -1 and an empty lastLocateTime mean there is no previous fix yet. The mileage logic checks
     * lastLocateTime, not these values.
     */
    private double lastLatitude = -1;
    private double lastLongitude = -1;
    private String lastLocateTime = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    private double altitude = 0.0;
    private Map<String, String> params;
    private boolean flag;
    private DegreeTable uploader;

    /**
     * The latest fix from locationListener. recordLocation reads it on the next tick, so it may be
     * up to one tick old.
     */
    private Location lastLocation;

    public static LocationCollector getInstance() {
        if (instance == null) {
            instance = new LocationCollector();
        }
        return instance;
    }

    public LocationCollector() {
        lastLatitude = -1;
        lastLongitude = -1;
        lastLocateTime = "";
        latitude = 0.0;
        longitude = 0.0;
        altitude = 0.0;
        // Bound to the looper of the thread that builds the collector, so collectTask runs on that
        // thread.
        handler = new Handler();
        params = new HashMap<String, String>();
    }

    public void start(Context context, final int action) {
        this.context = context;
        isGpsEnabled(context);
        System.out.println("开始周期经纬度采集");
        collectTask = new Runnable() {
            @Override
            public void run() {
                collecting = true;
                // Each tick takes the GPS path.
                recordLocation(context, GpsTraceController.TYPE_GPS);
                System.out.println("经度：" + longitude);
                System.out.println("纬度：" + latitude);
                // 每隔30秒执行一次recordLocation
                if (collecting) {
                    handler.postDelayed(this, 30 * 1000);
                }
            }
        };
        // The first record happens 3 seconds after start, then every 30 seconds as the task
        // reposts itself.
        handler.postDelayed(collectTask, 3 * 1000);
    }

    /**
     * 停止地址定位采集
     */
    public void stop() {
        collecting = false;
        // The listener is removed only if a LocationManager was obtained. In both branches the
        // pending run is cancelled, which ends the repeating chain.
        if (collectTask != null && locationManager != null) {
            System.out.println("解除周期经纬度采集");
            locationManager.removeUpdates(locationListener);
            handler.removeCallbacks(collectTask);
        } else if (collectTask != null) {
            System.out.println("解除周期经纬度采集");
            handler.removeCallbacks(collectTask);
        }
    }

    /**
     * 记录经纬度：经度、纬度、海拔、定位时间、是否在栅格内、和上一次经纬度的移动距离和时长。
     *
     * @param spn 定位方式（GPS或百度）
     */
    public void recordLocation(Context context, String spn) {
        // Both paths read values set earlier by callbacks. A Baidu result arrives asynchronously,
        // so this tick sees the previous coordinates.
        if (spn.equals(GpsTraceController.TYPE_BAIDU)) {
            requestBaiduLocation(context);
        } else {
            updateGpsLocation(context);
        }
        // Keeps only a longitude of 1 to 180 and a latitude of 1 to 90. The initial 0.0 values and
        // western or southern points return with nothing logged or stored.
        if (longitude == 0 || latitude == 0 || longitude > 180 || latitude > 90 || longitude < 1 || latitude < 1) {
            return;
        }
        params.clear();
        params.put("longitude", "" + longitude);
        // Latitude is sent under the key "dimension".
        params.put("dimension", "" + latitude);
        params.put("altitude", "" + altitude);
        String locateTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
        params.put("locateTime", locateTime);

        // isInGrid is "Y" inside the fence, "N" outside, and "E" when the fence has no points.
        // Mileage and shichang are nonzero only when both this point and the previous one are
        // inside.
        if (GeoFence.getInstance().getPoints() != null && GeoFence.getInstance().getPoints().size() > 0) {
            if (GeoFence.getInstance().isInPolygonStored(Double.valueOf(longitude), Double.valueOf(latitude))) {
                params.put("isInGrid", "Y");

                if (TextUtils.isEmpty(lastLocateTime)) {
                    params.put("mileage", "0");// 路程
                    params.put("shichang", "0");// 时长
                } else {
                    // 需要判断上一个经纬度是否在栅格内，否则shichang和mileage算的就不是栅格里面的路程和时间了
                    if (GeoFence.getInstance().isInPolygonStored(lastLongitude, lastLatitude)) {
                        double mileage = GeoFence.getInstance().distanceMeters(lastLongitude, lastLatitude, longitude,
                                latitude);
                        String shichang = "0";
                        if (!TextUtils.isEmpty(locateTime) && !TextUtils.isEmpty(lastLocateTime)) {
                            // If parsing fails, shichang stays "0", so Long.valueOf below always
                            // gets a number.
                            SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");// 设置日期格式
                            Date d1 = null;
                            Date d2 = null;
                            try {
                                d1 = df.parse(locateTime);
                                d2 = df.parse(lastLocateTime);
                                // For example, 12:00:00 after 11:59:30 gives 30000 ms, so shichang
                                // is "30".
                                long diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
                                shichang = String.valueOf(diff / 1000);
                            } catch (ParseException e) {
                            }
                        }

                        // Gaps over 300 seconds zero both values, so a long gap is not counted as
                        // travel inside the grid.
                        if (Long.valueOf(shichang) > (60 * 5)) {
                            shichang = "0";
                            mileage = 0;
                        }

                        params.put("mileage", String.valueOf(mileage));// 路程
                        params.put("shichang", shichang);// 时长
                    } else {
                        params.put("mileage", "0");// 路程
                        params.put("shichang", "0");// 时长
                    }
                }

            } else {
                params.put("isInGrid", "N");
                params.put("mileage", "0");// 路程
                params.put("shichang", "0");// 时长
            }
        } else {// 没有栅格数据
            params.put("isInGrid", "E");
            params.put("mileage", "0");// 路程
            params.put("shichang", "0");// 时长
        }

        // On the first valid fix this measures from (-1, -1).
        double distance = GeoFence.getInstance().distanceMeters(lastLongitude, lastLatitude, longitude, latitude);
        // 记录网络状态
        try {
            // 创建存储路径
            String sourcePath = Environment.getExternalStorageDirectory().toString() + "/" + "appLog";

            File tempFolder = new File(sourcePath);
            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            }

            // 创建文件
            File mFile = new File(sourcePath + "/" + "appLog");
            if (!mFile.exists()) {
                try {
                    mFile.createNewFile();
                } catch (IOException e) {

                }
            }

            // An IOException here skips only the log. The record is still stored below.
            FileOutputStream out = new FileOutputStream(mFile, true);
            StringBuffer sb = new StringBuffer();
            // While ignoreNetworkCheck is true, this branch is always taken and the 15-minute stop
            // never runs.
            if (distance > 20 || NetworkUtil.isConnected(context) || ignoreNetworkCheck) {// 位置变动或网络正常时，更新采集时间
                // collectTime holds epoch milliseconds as a string.
                PreferenceUtil.putString(context, "collectTime", (System.currentTimeMillis() + ""));
                sb.append(locateTime + "里程网络正常" + "\n");
            } else {
                sb.append(locateTime + "里程网络不正常" + "\n");

                // 判断下位置没有变化时断网多久，大于某个值，那么就停止采集
                String tempTime = PreferenceUtil.getString2(context, "collectTime");
                if (!TextUtils.isEmpty(tempTime)) {
                    try {
                        long temp = Long.parseLong(PreferenceUtil.getString2(context, "collectTime"));
                        long currentTime = System.currentTimeMillis();
                        long diffTime = currentTime - temp;
                        // Fifteen minutes (900000 ms) without network and without a move of over
                        // 20 m stops tracing and broadcasts a logout.
                        long diff = 15 * 60 * 1000;
                        if (diffTime > diff) {
                            sb.append(locateTime + "停止采集" + "\n");
                            GpsTraceController.stop(context);
                            Intent intent = new Intent("ffcs.lorritor.loginOut");
                            context.sendBroadcast(intent);

                        }
                    } catch (Exception e) {
                    }

                }
            }
            sb.append(DateUtil.formatNow("HH:mm:ss") + "网络状态：" + NetworkUtil.isConnected(context));
            try {
                out.write(sb.toString().getBytes());
            } finally {
                out.close();
            }
            System.out.println("写入成功");
        } catch (IOException e) {
            e.printStackTrace();
        }

        uploader = new DegreeTable(context);
        uploader.insertDegree(params);

        // Updated only after a fix passes the range check, so the next distance can span skipped
        // ticks.
        lastLongitude = longitude;
        lastLatitude = latitude;
        lastLocateTime = locateTime;
    }

    private void updateGpsLocation(Context context) {
        // 开启定位
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Registers with a 1000 ms minimum interval and 0 m distance. Without the permission,
            // lastLocation never changes and the old coordinates are reused.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        }

        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
            latitude = lastLocation.getLatitude();
            altitude = lastLocation.getAltitude();
            System.out.println("gps 获得经纬度，经度：" + longitude + "维度：" + latitude);
        }
    }

    private void requestBaiduLocation(Context context) {
        BaiduLocator.getInstance().locate(context, new BaiduLocator.LocationCallback() {

            @Override
            public void onLocationReceived(BDLocation loc) {
                longitude = loc.getLongitude();
                latitude = loc.getLatitude();
                // 百度坐标转成GPS坐标
                Gps tempLocation = CoordinateConverter.baiduToGps(latitude, longitude);
                latitude = tempLocation.getWgLat();
                longitude = tempLocation.getWgLon();

                System.out.println("经纬度百度转码后GPS：latitude:" + latitude + "-----" + "longitude:" + longitude);
                altitude = loc.getAltitude();
            }

            // A failure leaves the previous coordinates in place.
            @Override
            public void onLocationFailed() {

            }

        });
    }

    /**
     * GPS是否开启
     */
    private boolean isGpsEnabled(Context context) {
        // Also sets the locationManager field, so stop() can remove the listener even before any
        // GPS tick.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * 位置监听器：有坐标信息后保存起来
     */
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
            // A null update keeps the last fix.
            if (location != null) {
                LocationCollector.this.lastLocation = location;
            }
        }
    };

}
