/*
 * Static helpers that read device and app facts from Android system services. The package manager
 * supplies version, name, icon and package info, and telephony supplies SIM and line data. Build
 * constants give brand, model and OS release, and display metrics give screen size and density.
 * Wi-Fi and network interfaces give IP and MAC addresses, and the activity manager is used to test
 * for and restore the app's foreground task. No state is kept. Package lookups that fail are
 * logged and return "" or null, while telephony and Wi-Fi values are returned as given.
 * bringAppToFront first asks isAppInForeground, and getAppIcon passes its drawable to
 * drawableToBitmap.
 */
package cn.welravia.common_base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 *  Android 设备工具类
 */
public final class DeviceUtil {

    /**
     * 获取VersionName
     * @param ctx ctx
     * @return VersionName
     */
    public static String getVersionName(Context ctx) {
        // Starts as "" so that a failed lookup returns empty text rather than null.
        String versionName = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage(), e);
        }
        return versionName;
    }

    /**
     * 获取VersionCode
     * @param ctx ctx
     * @return VersionCode
     */
    public static String getVersionCode(Context ctx) {
        // PackageInfo holds the code as an int, which is returned as decimal text: 12 becomes
        // "12". The result is "" if the lookup fails.
        String versionCode = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage(), e);
        }
        return versionCode;
    }

    /**
     * 获取包名
     * @param ctx ctx
     * @return PackageName
     */
    public static String getPackageName(Context ctx) {
        // Unlike the two methods above, this returns null rather than "" on failure. On success it
        // repeats the name that was passed to getPackageInfo.
        String packageName = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage(), e);
        }
        return packageName;
    }

    /**
     * 获取设备订阅者ID(用户手机设备)
     * @param ctx ctx
     * @return SubscriberId
     */
    public static String getSubscriberId2(Context ctx) {
        // Reading subscriber data needs the phone-state permission. Without it the platform throws
        // a SecurityException, which is not caught here.
        TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getSubscriberId();
    }

    /**
     * 获取用户设备IMEI号码
     * @param ctx ctx
     * @return IMEI
     */
    public static String getDeviceId2(Context ctx) {
        // Same permission rule as getSubscriberId2; the value is returned exactly as the telephony
        // service gives it.
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取 SIM 卡提供商名称
     * @param ctx ctx
     * @return SIM 卡提供商名称
     */
    public static String getSimOperatorName2(Context ctx) {
        // The SIM operator name needs no extra permission and is empty when no SIM is present.
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    /**
     * 获取用户设备Line1Number(手机号码)
     * @param ctx ctx
     * @return Line1Number
     */
    public static String getLine1Number2(Context ctx) {
        // Needs the phone-state permission. The platform may return null or "" when the SIM does
        // not store its number.
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }

    /**
     * 获取设备品牌
     * @return BRAND
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备型号
     * @return model
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取Android版本信息
     * @return OsVersion
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取当前设备制造商
     * @return Manufacturer 制造商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取屏幕宽（像素）
     * @return px
     */
    public static int getScreenWidth(Context mContext) {
        // Display metrics follow the current orientation, so width and height swap when the screen
        // rotates.
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 获取屏幕高（像素）
     * @return 像素
     */
    public static int getScreenHeight(Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 获取屏幕逻辑密度
     * 0.75 – 默认大小的75%
     * 1.0 – 默认大小
     * 1.5 – 默认大小的150%
     * 2.0 – 默认大小的200%
     * 3.0 – 默认大小的300%
     * @return density
     */
    public static float getDensity(Context mContext) {
        // density converts dp to pixels as px = dp × density. For example, 16 dp at 2.0 gives 32
        // px.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return displayMetrics.density;
    }

    /**
     * 与 {@link #getDensity} 类似，用于字体缩放
     * @return scaledDensity
     */
    public static float getScaledDensity(Context mContext) {
        // scaledDensity also includes the user's font-size setting. For example, 14 sp at density
        // 2.0 with font scale 1.15 gives 32.2 px.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return displayMetrics.scaledDensity;
    }

    /**
     * 获取 PackageInfo
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo2(Activity mContext, String packageName) {
        // Unlike getPackageName, this can query any installed package, and it returns null when
        // that package is not found.
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage(), e);
        }
        return packageInfo;
    }

    /**
     * 状态栏高度
     * @return StatusBar Height
     */
    public static int getStatusBarHeight(Activity mContext) {
        // The top of the visible frame equals the status bar height only after the decor view has
        // been laid out and when the window is not full screen. Before that it can be 0.
        Rect frame = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     *  获取手机 IpAddress 地址
     */
    public static String getIpAddress2(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            return toIpString(ipAddress);
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("GetIpAddress Exception" + e);
            }
            return null;
        }
    }

    /**
     * 把 int 转换成 IP 字符串
     */
    private static String toIpString(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 获取用户Mac地址
     * @param ctx ctx
     * @return MacAddress
     */
    public static String getMacAddress2(Context ctx) {
        // Newer platform releases return a fixed placeholder here instead of the hardware address.
        String tempStr = null;
        WifiManager wifi = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        tempStr = info.getMacAddress();
        return tempStr;
    }

    /**
     * 返回应用程序名称：
     * @param pContext pContext
     * @return AppName
     */
    public static synchronized String getAppName(Context pContext) {
        // Both synchronized methods lock DeviceUtil.class. The label is read through the package
        // manager, so both resource labels and literal string labels are returned.
        String verName = null;
        // Any exception, including a missing package manager, is printed and leaves null as the
        // result.
        try {
            PackageManager pm = pContext.getPackageManager();
            verName = pm.getApplicationLabel(pm.getPackageInfo(pContext.getPackageName(), 0).applicationInfo).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 返回应用程序图标
     * @param pContext pContext
     * @return AppIcon
     */
    public static synchronized Bitmap getAppIcon(Context pContext) {

        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = pContext.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    pContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A BitmapDrawable icon is returned directly; other icons, such as adaptive icons, are
        // drawn into a new bitmap.
        return drawableToBitmap(packageManager
                .getApplicationIcon(applicationInfo));
    }

    /**
     * A BitmapDrawable's own bitmap is returned rather than a copy, so the caller shares it with
     * the drawable.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a fixed size, such as a plain color, report -1 as their intrinsic
        // size. Both dimensions are raised to at least 1 pixel because createBitmap rejects zero
        // or negative sizes.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints inside its bounds, which start out empty, so without setBounds nothing
        // would be drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 将预设置应用移动到前台
     * @param pContext pContext
     */
    public static void bringAppToFront(Context pContext) {
        // If the app is not in the foreground
        if (!isAppInForeground(pContext)) {
            // Looks at up to 100 running tasks. On newer platforms apps only see their own tasks,
            // which is still enough to find this app's task.
            ActivityManager activityManager = (ActivityManager) pContext
                            .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> recentTasks = activityManager
                    .getRunningTasks(100);

            for (int i = 0; i < recentTasks.size(); i++) {
                // Bring the activity to the foreground
                if (recentTasks.get(i).topActivity.getPackageName().equals(pContext.getPackageName())) {
                    // Only the first task whose top activity belongs to this package is moved.
                    // MOVE_TASK_WITH_HOME puts the home screen behind it, so leaving the task
                    // returns home. Reordering needs the reorder-tasks permission.
                    activityManager.moveTaskToFront(recentTasks.get(i).id,
                            ActivityManager.MOVE_TASK_WITH_HOME);
                    return;
                }
            }
        }
    }

    /**
     * 判断应用程序是否在前台
     * @param pContext pContext
     * @return InForeground true is false
     */
    public static boolean isAppInForeground(Context pContext) {
        ActivityManager activityManager = (ActivityManager) pContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A process counts only if it is at foreground importance and its name equals the
            // app's main process name. A foreground secondary process of the same app is therefore
            // not counted.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(pContext.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Builds an explicit intent for a class inside this app's own package, so pClass must be the
     * fully qualified class name. Returns true only when the package manager resolves it to a
     * declared activity.
     */
    public static boolean isActivityResolvable(Context pContext, String pClass) {

        boolean resolvable = false;
        Intent intent = new Intent();
        intent.setClassName(pContext.getPackageName(), pClass);
        if (null != intent.resolveActivity(pContext.getPackageManager())) {
            resolvable = true;
        }

        return resolvable;
    }

    /**
     * 获取API版本 Version
     * @return Api Version
     */
    public static String getApiVersion() {
        // Always returns "1", regardless of the device's platform API level.
        String API_VERSION = "1";
        return API_VERSION;
    }
}
