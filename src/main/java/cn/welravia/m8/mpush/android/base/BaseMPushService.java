package cn.welravia.m8.mpush.android.base;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import cn.welravia.common_base.util.DeviceUtil;
import cn.welravia.common_base.util.Logger;
import cn.welravia.m8.mpush.R;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;

/**
 * 本质上就是一个Service、一个广播接收，承载长连接推送服务
 */
public abstract class BaseMPushService extends Service implements ClientListener {

    /**
     * Plays a silent track in a loop for as long as the service lives.
     */
    private MediaPlayer keepAlivePlayer;        // 空音频播放器
    private HealthCheckReceiver healthCheckReceiver;
    public NetworkInfo.State networkState = NetworkInfo.State.UNKNOWN;
    /**
     * 240 000 ms = 4 minutes until the first handshake. After that, onHandshakeOk() replaces it
     * with the heartbeat minus one second.
     */
    public int healthCheckIntervalMs = 240_000;
    /**
     * Doubled on each failed init (5, 10, 20 …) and reset to 5 on success. It is an instance
     * field, so a freshly created service starts again at 5.
     */
    private int restartDelaySeconds = 5;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Return the communication channel to the service.  May return null if
     * clients can not bind to the service.  The returned
     * {@link IBinder} is usually for a complex interface
     * that has been described using aidl.
     *
     * <p><em>Note that unlike other application components, calls on to the
     * IBinder interface returned here may not happen on the main thread
     * of the process</em>.</p>
     *
     * @param intent The Intent that was used to bind to this service,
     * as given to {@link Context#bindService
     * Context.bindService}.  Note that any extras that were included with
     * the Intent at that point will <em>not</em> be seen here.
     * @return Return an IBinder through which clients can call on to the
     * service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {

        // The wake lock comes first so the CPU stays up while going foreground.
        // cancelRestartAlarm() drops any restart alarm left by a previous onDestroy(), since the
        // service is now alive.
        super.onCreate();

        Logger.debug("推送BaseMPushServiceCreate");

        // 获取唤醒锁
        acquireWakeLock();

        // 开启前台Service
        startForegroundNotification();

        // 启动空音频播放器
        startKeepAlivePlayer();

        // 取消已设置的重启闹钟
        cancelRestartAlarm(this);

        // 消息注册
        registerReceivers();
    }

    /**
     *
     * Called by the system every time a client explicitly starts the service by calling
     * {@link android.content.Context#startService}, providing the arguments it supplied and a
     * unique integer token representing the start request.  Do not call this method directly.
     *
     * <p>For backwards compatibility, the default implementation calls
     * {@link #onStart(Intent, int)} and returns either {@link #START_STICKY}
     * or {@link #START_STICKY_COMPATIBILITY}.
     *
     * @param intent The Intent supplied to {@link android.content.Context#startService},
     * as given.  This may be null if the service is being restarted after
     * its process has gone away, and it had previously returned anything
     * except {@link #START_STICKY_COMPATIBILITY}.
     * @param flags Additional data about this start request.  Currently either
     * 0, {@link #START_FLAG_REDELIVERY}, or {@link #START_FLAG_RETRY}.
     * @param startId A unique integer representing this specific request to
     * start.  Use with {@link #stopSelfResult(int)}.
     *
     * @return The return value indicates what semantics the system should
     * use for the service's current started state.  It may be one of the
     * constants associated with the {@link #START_CONTINUATION_MASK} bits.
     *
     * @see #stopSelfResult(int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.debug("推送" + "BaseStartCommand" + System.currentTimeMillis());

        // 初始化长连接
        if (!MPushClientManager.INSTANCE.isInitialized()) {
            // The listener is added only on the first successful init, so repeated start commands
            // do not register it twice.
            MPushClientManager.INSTANCE.init(this).addListener(this);
        }

        // Checked again because init() may leave the manager uninitialised.
        if (MPushClientManager.INSTANCE.isInitialized()) { // 连接初始化成功

            // 仅在网络畅通的情况下，建立连接，否则由网络状态变化广播触发重连
            if (isNetworkConnected(this)) {

                // 开启连接
                MPushClientManager.INSTANCE.client.start();
            }

            MPushFakeService.startFakeForeground(this);

            // 重连间隔重置为5秒
            restartDelaySeconds = 5;

            Logger.debug("推送" + "BaseStartCommandEnd" + System.currentTimeMillis());

            // START_STICKY保证系统恢复后你的服务的onStartCommand方法会得到调用，
            // 但如果后无待启动的intent，则intent将为null
            return super.onStartCommand(intent, START_STICKY, startId);

        } else { // 连接初始化失败，停止当前Service，由AlarmManager启动下一个Service

            int res = super.onStartCommand(intent, flags, startId);

            // onDestroy() is delivered after this method returns, so scheduleRestart() sees the
            // doubled delay. The first failure restarts after 10 s.
            stopSelf();

            // 每有一次连接出问题，则开启下一次重连的间隔翻倍
            restartDelaySeconds += restartDelaySeconds;

            Logger.debug("推送" + "BaseStartCommandEnd" + System.currentTimeMillis());

            return res;
        }
    }

    /**
     * 初始化电源锁，
     * 可以保证某个在cpu进入休眠时运行一些操作
     */
    private void acquireWakeLock() {

        // The guard prevents a second acquire. The lock has no timeout and is held until
        // releaseWakeLock() in onDestroy().
        if (null == wakeLock) {

            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

            // 第一个参数是唤醒锁的级别
            // 第二个参数是这个WakeLock的Tag
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    this.getClass().getName());

            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * 删除已经存在的pendingIntent
     * @param context
     */
    public static void cancelRestartAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildRestartPendingIntent(context);
        am.cancel(pendingIntent);
    }

    /**
     * 创建启动自身Service的PendingIntent
     * @param context
     * @return
     */
    private static PendingIntent buildRestartPendingIntent(Context context) {

        // Scheduling and cancelling both build the intent here with request code 0 and the same
        // service intent. Changing either breaks cancellation of the restart alarm.
        return PendingIntent.getService(context, 0, new Intent(context, context.getClass()), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 以前台Service方式运行并显示常驻通知
     */
    private void startForegroundNotification() {

        // Below API 16 the service runs without a foreground notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;

        // 获取系统Service操作通知管理器
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 创建通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channelId2")
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : R.drawable.m8_answer)
                .setLargeIcon(DeviceUtil.getAppIcon(this))
                .setContentTitle((CharSequence) DeviceUtil.getAppName(this))
                .setContentText((CharSequence) "正在后台运行")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setChannelId(getPackageName());

        // The foreground id is MPushFakeService.NOTIFICATION_ID (1001), separate from the id 0
        // used for incoming calls.
        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // This channel id, the package name, is shared with the incoming-call channel created
            // in the subclass.
            NotificationChannel channel = new NotificationChannel(getPackageName(), "正在后台运行", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(channel);
        }

        // 开启前台Service
        startForeground(MPushFakeService.NOTIFICATION_ID, notification);
    }

    /**
     * 启动空音频播放器
     */
    private void startKeepAlivePlayer() {

        keepAlivePlayer = MediaPlayer.create(BaseMPushService.this, R.raw.keeps_alive_music);
        // Restarting on completion loops the silent track continuously. After release the field is
        // null, and no completion follows.
        keepAlivePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                keepAlivePlayer.start();
            }
        });
        keepAlivePlayer.start();
    }

    /**
     * 判断当前是否有可用的网络
     * @param context
     * @return
     */
    private boolean isNetworkConnected(Context context) {

        boolean isConnected = true;

        // Up to API 21 only Wi-Fi and mobile are checked. Later versions accept any connected
        // network.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //  wifi
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean wifi = wifiInfo != null && wifiInfo.isConnected();
            // 移动网络
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean internet = mobileInfo != null && mobileInfo.isConnected();
            isConnected = wifi || internet;

        } else {

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            Network[] networks = manager.getAllNetworks();
            NetworkInfo networkInfo;
            isConnected = false;
            // Stops at the first connected network. An empty network array leaves the result
            // false.
            for (int i = 0; i < networks.length; i++) {
                networkInfo = manager.getNetworkInfo(networks[i]);
                if (networkInfo.isConnected()) {
                    isConnected = true;
                    break;
                } else {
                    isConnected = false;
                }
            }
        }
        return isConnected;
    }

    /**
     * 释放空音频播放器
     */
    private void releaseKeepAlivePlayer() {

        if (keepAlivePlayer != null) {
            if (keepAlivePlayer.isPlaying()) {
                keepAlivePlayer.stop();
            }
            keepAlivePlayer.release();
            keepAlivePlayer = null;
        }
    }

    /**
     * release时同时释放WakeLock,只在service退出时调用
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Nulling the field prevents a second release() on an already-released lock.
            wakeLock = null;
        }
    }

    /**
     * 重启服务
     * @param context
     * @param seconds
     */
    private void scheduleRestart(Context context, int seconds) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Wall-clock wakeup: 5 s gives now + 5000 ms. Since API 19, set() is inexact, so delivery
        // may come later.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000, buildRestartPendingIntent(context));
    }

    /**
     * 定时启动检测服务
     * @param context
     * @param expectedHealthCheckIntervalMs 检测时间间隔
     */
    private void scheduleHealthCheck(Context context, int expectedHealthCheckIntervalMs) {

        // Same action, request code and flags as cancelHealthCheck(), so cancellation matches.
        // Setting the alarm again replaces the previous one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.mpush.HEALTH_CHECK"), 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Elapsed realtime, so changes to the device clock do not shift the check.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + expectedHealthCheckIntervalMs, pendingIntent);

        // 记录检测间隔，供下一次检测使用
        this.healthCheckIntervalMs = expectedHealthCheckIntervalMs;
    }

    /**
     * 取消当前的AlarmManager任务
     * @param context
     */
    private void cancelHealthCheck(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.mpush.HEALTH_CHECK"), 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /**
     * 处理健康检测闹钟与网络状态变化的Receiver
     */
    private class HealthCheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.debug("推送MPushReceiver" + System.currentTimeMillis());

            String action = intent.getAction();

            if ("com.mpush.HEALTH_CHECK".equals(action)) {

                // If the client is not running or the health check fails, nothing is re-armed and
                // the chain stops until the next handshake.
                if (MPushClientManager.INSTANCE.isInitialized() && MPushClientManager.INSTANCE.client.isRunning()) {

                    // 对长连接进行一个心跳健康检测
                    if (MPushClientManager.INSTANCE.client.healthCheck()) {

                        // 增加下次检测，延续循环
                        scheduleHealthCheck(context, healthCheckIntervalMs);
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                // CONNECTIVITY_ACTION is sticky, so it is also delivered right after registration
                // and triggers reconnect() once during onCreate().
                Logger.debug("推送MPushReceiverEnd" + System.currentTimeMillis());

                // 网络状态变化时重新连接
                reconnect();
            }
        }
    }

    /**
     * 网络状态变化时由子类实现重新连接
     */
    protected abstract void reconnect();

    @Override
    public void onConnected(Client client) { }

    @Override
    public void onDisConnected(Client client) {

        // 断连接，关闭健康检测机制
        cancelHealthCheck(this);
    }

    @Override
    public void onBind(boolean success, String userId) { }

    @Override
    public void onUnbind(boolean success, String userId) { }

    @Override
    public void onKickUser(String deviceId, String userId) {

        // The client is stopped and no restart is scheduled here.
        MPushClientManager.INSTANCE.stopClient();
    }

    @Override
    public void onHandshakeOk(Client client, int heartbeatTimeout) {

        // 握手成功，启动健康检测机制
        // 心跳超时之前唤醒
        int timeout = heartbeatTimeout - 1000;
        // For example, a 180 000 ms heartbeat gives a check after 179 000 ms. A heartbeat of 1000
        // ms or less makes the alarm due immediately.
        scheduleHealthCheck(this, timeout);
    }

    @Override
    public void onReceivePush(Client client, byte[] content, int msgId) { }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Receiver first, then player, alarm, client manager and wake lock. The restart alarm is
        // scheduled on every destroy, including a normal stop, and only the next onCreate()
        // cancels it.
        if (null != healthCheckReceiver) { // 清除全局网络变更广播监听
            unregisterReceiver(healthCheckReceiver);
        }

        // 释放播放器
        releaseKeepAlivePlayer();

        // 让MPush不要再探测连接健康了
        cancelHealthCheck(this);

        // 不监听连接状态及收到消息等事件了
        MPushClientManager.INSTANCE.release();

        // release时要同时释放WakeLock
        releaseWakeLock();

        // restartDelaySeconds秒后重启服务
        scheduleRestart(this, restartDelaySeconds);
    }

    /**
     * 消息注册
     */
    private void registerReceivers() {

        // One receiver handles both the health-check alarm and connectivity changes.
        healthCheckReceiver = new HealthCheckReceiver();

        IntentFilter intentFilter = new IntentFilter();

        // 健康检测闹钟广播
        intentFilter.addAction("com.mpush.HEALTH_CHECK");

        // 网络状态变化广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // 注册消息监听器
        registerReceiver(healthCheckReceiver, intentFilter);
    }
}
