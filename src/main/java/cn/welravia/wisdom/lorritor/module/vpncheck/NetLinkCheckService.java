/*
 * Checks connectivity each time the service is started and prompts the user through a notification
 * when the check fails. onStart posts message 0 to CheckHandler on the service's main thread, and
 * the handler starts a new worker thread for each start. The worker tests the active network, then
 * asks the server VPN check URL for a status. On failure it stores the dialog mode in
 * AppConstants.currentUserId and posts notification 1, which opens NetLinkCheckActivity. On
 * success it finishes the registered activity and clears all notifications. The fields
 * notification and activityIntent are shared by all workers and written without synchronization.
 */
package cn.welravia.wisdom.lorritor.module.vpncheck;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import app.config.ApiUrls;
import app.config.AppConstants;

import cn.welravia.common.utils.LogEx;
import cn.welravia.wisdom.base.tools.AppUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class NetLinkCheckService extends Service {

    /**
     * Created in onCreate without a looper, so it is bound to the thread that created the service.
     */
    private Handler handler;
    private NotificationManager notificationManager;
    /**
     * Configured once in onCreate; the Jelly Bean and later path replaces it with a Builder-made
     * notification, so the icon, ticker and sound set here apply only while it has not been
     * replaced.
     */
    private Notification notification;
    private Context baseContext;
    /**
     * Non-null only after a worker of this service has posted a failure notification; the
     * all-clear branch uses it to decide whether to finish the activity.
     */
    private Intent activityIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(" service onCreate", "vpn检测服务创建");
        handler = new CheckHandler();
        baseContext = this.getBaseContext();
        activityIntent = null;

        // 实例化通知
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.ic_dialog_map;
        notification.tickerText = "服务器连接失败";
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
    }

    private boolean isNetworkConnected() {
        Log.d("connect", "网络检测");
        ConnectivityManager manager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports both available and connected; a null
        // active network gives false without reaching the later calls.
        return ((manager.getActiveNetworkInfo() != null)
                && manager.getActiveNetworkInfo().isAvailable() && manager
                .getActiveNetworkInfo().isConnected());
    }

    /**
     * Asks the server whether the VPN path works and returns true only for a JSON reply whose int
     * "status" is 0; any exception along the way yields false.
     */
    private boolean isVpnConnected() {
        boolean result = false;
        try {
            Log.d("isVPNConnected", "vpn在线检测");
            String version = String.valueOf(AppUtil
                    .getVersionCode(this));
            String versionType = AppUtil
                    .getVersionName(this);
            // Keeps the version name up to its first underscore, e.g. "2.3_x" becomes "2.3". A
            // name with no underscore makes indexOf return -1, substring throws, and the outer
            // catch returns false.
            versionType = versionType.substring(0, versionType.indexOf("_"));

            Log.d("版本名称", version);
            Log.d("版本号", versionType);
            // Query parameters: appVer carries the version code and versionType the trimmed name
            // prefix.
            String url = ApiUrls.VPN_CHECK_URL + "?appVer="
                    + version + "&versionType=" + versionType;
            HttpGet httpget = new HttpGet(url);
            DefaultHttpClient httpclient = new DefaultHttpClient();

            String res;
            // The client's connection manager is shut down whether or not the request succeeds; a
            // failed request skips the JSON step and is handled by the outer catch.
            try {
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity httpEntity = response.getEntity();

                res = EntityUtils.toString(httpEntity);
            } finally {
                httpclient.getConnectionManager().shutdown();
            }

            Log.d("NetLinkCheckService", res);

            // A non-JSON body, a missing "status" key or any non-zero status all give false.
            try {
                // JSON数据处理
                JSONObject jsonObj = new JSONObject(res);
                if (jsonObj.getInt("status") == 0)
                    result = true;
                else
                    result = false;

            } catch (Exception e) {
                LogEx.MsgException(this, e);
                result = false;
            }

        } catch (Exception e) {
            LogEx.MsgException(this, e);
            result = false;

            System.out.println("VPN掉线了");
        }

        return result;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Each start posts message 0, so repeated starts run independent checks in parallel
        // threads.
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; the service is driven only through start requests.
        return null;
    }

    /**
     * Turns message 0 into one background check so that the network I/O stays off the main thread.
     */
    private final class CheckHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!isNetworkConnected()) { // 网络断开
                                // Without a network only the server check decides; the
                                // notification is posted only when that check also fails.
                                if (!isVpnConnected()) {
                                    // Notifications are posted only while AppConstants.appContext
                                    // is set; otherwise existing ones are just cleared.
                                    if (AppConstants.appContext != null) {
                                        activityIntent = new Intent(
                                                baseContext,
                                                NetLinkCheckActivity.class);
                                        activityIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // An empty mode makes NetLinkCheckActivity open its VPN
                                        // dialog without registering itself as instance.
                                        AppConstants.currentUserId = "";
                                        // Request code 0 and no flags; the dialog mode travels
                                        // through the static field rather than intent extras, so
                                        // the activity reads whatever value is current when it is
                                        // created.
                                        PendingIntent pi = PendingIntent
                                                .getActivity(baseContext, 0,
                                                        activityIntent, 0);
                                        // Before Jelly Bean the content is filled in through
                                        // setLatestEventInfo, called by reflection; if that fails
                                        // the notification is still posted without content text or
                                        // a click intent.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            Class notificationClass = notification
                                                    .getClass();
                                            try {
                                                Method setLatestEventInfo = notificationClass
                                                        .getDeclaredMethod(
                                                                "setLatestEventInfo",
                                                                Context.class,
                                                                CharSequence.class,
                                                                CharSequence.class,
                                                                PendingIntent.class);
                                                setLatestEventInfo.invoke(
                                                        notification,
                                                        baseContext,
                                                        "连接服务器失败", "请检查网络是否开启。是否打开VPN设置界面?",
                                                        pi);
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            notification = new Notification.Builder(baseContext)
                                                    .setAutoCancel(true)
                                                    .setContentTitle("连接服务器失败")
                                                    .setContentText("请检查网络是否开启。是否打开VPN设置界面?")
                                                    .setContentIntent(pi)
                                                    .setWhen(System.currentTimeMillis()).build();
                                        }
                                        // Clearing first and reusing id 1 keeps at most one
                                        // failure notification from this code visible.
                                        notificationManager.cancelAll();
                                        notificationManager.notify(1,
                                                notification);
                                    } else {
                                        notificationManager.cancelAll();
                                    }
                                }
                            } else { // 网络连接正常
                                if (!isVpnConnected()) { // 判断VPN
                                    // vpn断开
                                    Log.d("netConnectMsg", "VPN连接断开");
                                    Log.d("netConnectMsg",
                                            "flag="
                                                    + (activityIntent == null)
                                                    + "    activityFlag="
                                                    + (NetLinkCheckActivity.instance == null));

                                    if (AppConstants.appContext != null) {

                                        activityIntent = new Intent(
                                                baseContext,
                                                NetLinkCheckActivity.class);
                                        activityIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // This value makes the activity open in VPN mode and store
                                        // itself in instance, so a later successful check can
                                        // close it.
                                        AppConstants.currentUserId = "android.netLinkCheck.vpn";

                                        PendingIntent pi = PendingIntent
                                                .getActivity(baseContext, 0,
                                                        activityIntent, 0);
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            Class notificationClass = notification
                                                    .getClass();
                                            try {
                                                Method setLatestEventInfo = notificationClass
                                                        .getDeclaredMethod(
                                                                "setLatestEventInfo",
                                                                Context.class,
                                                                CharSequence.class,
                                                                CharSequence.class,
                                                                PendingIntent.class);
                                                setLatestEventInfo.invoke(
                                                        notification,
                                                        baseContext,
                                                        "连接服务器失败", "请检查网络是否开启。是否打开VPN设置界面?",
                                                        pi);
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            notification = new Notification.Builder(baseContext)
                                                    .setAutoCancel(true)
                                                    .setContentTitle("连接服务器失败")
                                                    .setContentText("请检查网络是否开启。是否打开VPN设置界面?")
                                                    .setContentIntent(pi)
                                                    .setWhen(System.currentTimeMillis()).build();
                                        }
                                        notificationManager.cancelAll();
                                        notificationManager.notify(1,
                                                notification);
                                    } else {
                                        notificationManager.cancelAll();
                                    }
                                } else { // 判断VPN
                                    // vpn正常连接
                                    Log.d("netConnectMsg", "网络连接正常");
                                    // The activity is finished only when this service posted a
                                    // prompt earlier and the activity registered itself; clearing
                                    // activityIntent afterwards stops later passes from finishing
                                    // it again.
                                    if (activityIntent != null
                                            && NetLinkCheckActivity.instance != null) {
                                        // 销毁activity
                                        NetLinkCheckActivity.instance.finish();
                                    }
                                    activityIntent = null;
                                    notificationManager.cancelAll();
                                }
                            }
                            // 线程结束前等待5秒
                            Thread.sleep(1000 * 5);
                        } catch (Exception e) {
                            // Any failure in a pass is printed and that pass ends; the next start
                            // runs a fresh check.
                            e.printStackTrace();
                        }
                    }
                }).start();
        }

    }

}
