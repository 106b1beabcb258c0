package cn.welravia.m2.gps.online;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import app.config4.AppConfig;

import cn.welravia.common.utils.AppContextUtil;

import java.util.List;

public class GpsTraceController {

    /**
     * Compared against the spn argument of recordLocation.
     */
    public static String TYPE_GPS = "LOCATION_GPS";
    public static String TYPE_BAIDU = "LOCATION_BAIDU";

    /**
     * 启动轨迹功能
     *
     * @param isV4    是否是v4用户
     */
    public static void start(Context context, boolean isV4, boolean altitude, String locationType) {

        // Here action is only logged.
        String action = getGpsType(context);
        Log.d("gpsType", String.valueOf(action));
        AppConfig.gpsTraceStarted = true;

        // isServiceRunning also stops a running service. stop() then clears state, so a single
        // instance starts afterwards.
        boolean isRun = isServiceRunning(OnlineService.class.getName(), context.getApplicationContext());
        if (isRun) {
            stop(context.getApplicationContext());
        }
        // These preferences are written before the service is started.
        AppContextUtil.setBoolean(context, "spIsV4", isV4);
        AppContextUtil.setBoolean(context, "spIsAltitude", altitude);

        AppContextUtil.setValue(context, "locationType", locationType);
        Intent intent = new Intent(context, OnlineService.class);
        // start sends the int 0, while the stop paths send the string "1".
        intent.putExtra("action", 0);
        context.startService(intent);
    }

    /**
     * 停止轨迹功能
     */
    public static void stop(Context context) {
        String action = getGpsType(context);
        AppConfig.gpsTraceStarted = false;
        AppConfig.gpsTraceRunning = false;
        // Only realtime mode, which includes an unset type, stops the service and the collector.
        // Other modes only clear the flags.
        if ("gps_trace_realtime".equals(action)) {
            Intent intent = new Intent(context, OnlineService.class);
            intent.putExtra("action", "1");
            context.startService(intent);
            context.stopService(intent);
            LocationCollector.getInstance().stop();
        }

    }

    /**
     * 根据类名判断服务是否运行，运行则停止该服务
     */
    private static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        if (runningService == null || runningService.size() == 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            // When the service is found, it is stopped here before true is returned.
            if (serviceName.equals(runningService.get(i).service.getClassName().toString())) {

                Intent intent = new Intent(context, OnlineService.class);
                intent.putExtra("action", "1");
                context.stopService(new Intent(context, OnlineService.class));
                return true;
            }
        }

        return false;

    }

    public static String getGpsType(Context context) {
        String loctype = AppContextUtil.getValue(context, "key_gps_type");
        String action = "";
        // An empty value defaults to realtime. An unknown value gives null, which stop() treats as
        // not realtime.
        if ("".equals(loctype)) {
            action = "gps_trace_realtime";
        } else if ("gps_trace_realtime".equals(loctype)) {
            action = "gps_trace_realtime";
        } else if ("gps_trace_require".equals(loctype)) {
            action = "gps_trace_require";
        } else if ("base_station".equals(loctype)) {
            action = "base_station";
        } else {
            action = null;
        }
        return action;
    }

    public static boolean isGpsProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
