package cn.welravia.m8.mpush.android;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.List;

import cn.welravia.common_base.util.DeviceUtil;
import cn.welravia.common_base.util.ParseUtil;
import cn.welravia.common_base.util.Logger;
import cn.welravia.common_base.util.StringUtils;
import cn.welravia.m8.mpush.R;
import cn.welravia.m8.mpush.android.base.BaseMPushService;
import cn.welravia.m8.mpush.android.base.Callback;
import cn.welravia.m8.mpush.android.base.MPushClientManager;
import cn.welravia.m8.mpush.data.MediasoupPush;
import cn.welravia.m8.mpush.data.MediasoupPushWrapper;
import cn.welravia.m8.mpush.ui.TransferActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mpush.api.Client;
import com.mpush.api.Constants;

import org.json.JSONObject;

/**
 * mpush长连接消息推送Service
 * 继承BaseMPushService, 另行处理于mediasoup相关的推送
 */
public final class MediasoupMPushService extends BaseMPushService {

    private MediaPlayer ringtonePlayer; // 来电铃声播放器
    private boolean isAndroid10OrLater; // 判断手机版本是否大于等于Android 10
    private NotificationManager notificationManager; // 通知控制器

    /**
     * Compared with the top activity's class name in releaseKeepAlivePlayer(), so it must equal
     * the fully qualified name of the wait screen. Otherwise a callee already on that screen is
     * treated as idle and rung again.
     */
    private String waitActivityClassName = "cn.welravia.m5.mediasoup.ui.wait.WaitActivity";
    private String roomActivityClassName = "cn.welravia.m5.mediasoup.ui.room.RoomActivity";

    /**
     * 自定义广播接收器 RECEIVER_STOP_RINGTONE
     */
    private class StopRingtoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action must match the one registered in registerStopRingtoneReceiver().
            // registerReceivers() here is this class's private method: it cancels notifications
            // and rewinds the ringtone, and registers nothing.
            if ("RECEIVER_STOP_RINGTONE".equals(intent.getAction())) {
                // 关闭取消铃声、通知
                registerReceivers();
            }
        }
    }

    private StopRingtoneReceiver stopRingtoneReceiver;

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
        return super.onBind(intent);
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {

        // super.onCreate() runs first, so the wake lock, the foreground notification, the
        // keep-alive audio and the health-check receiver exist before this class adds its
        // receiver, its version flag and its ringtone.
        super.onCreate();

        Logger.debug("推送MediasoupMPushServiceonCreate");

        // 初始化自定义广播接收
        registerStopRingtoneReceiver();
        // 判断系统版本是否为Android 10及以上
        startForegroundNotification();
        // 初始化来电铃声播放器
        acquireWakeLock();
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

        Logger.debug("推送MediasoupMPushServiceonStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化来电铃声播放器
     */
    private void acquireWakeLock() {

        ringtonePlayer = MediaPlayer.create(this, R.raw.ringtone);
        // Looping keeps the ringtone sounding until registerReceivers() pauses it or
        // releaseWakeLock() frees it. create() returns a prepared player, so start() can be called
        // without prepare().
        ringtonePlayer.setLooping(true); // 循环播放
    }

    /**
     * 判断系统版本是否为Android 10及以上
     */
    private void startForegroundNotification() {

        // 0.0f is the fallback passed to ParseUtil. For example, "10" parses to 10.0 and sets the
        // flag, while "9" gives 9.0 and clears it.
        float releaseVersion = ParseUtil.parseFloat(Build.VERSION.RELEASE, 0.0f);

        if (releaseVersion >= 10.0f) {
            isAndroid10OrLater = true;
        } else {
            isAndroid10OrLater = false;
        }
    }

    /**
     * 将推送过来的数据包转化为MediasoupPush对象(wrapper)返回
     * @param pushBytes
     * @return
     */
    private MediasoupPushWrapper parsePushWrapper(byte[] pushBytes) {

        String pushString = new String(pushBytes, Constants.UTF_8);

        // An empty payload yields null, which onReceivePush() takes as "ignore this push".
        if (TextUtils.isEmpty(pushString)) return null;

        // "content" arrives as a JSON string with escaped quotes. Removing every backslash and the
        // quotes around that value turns it into a nested object Gson can map. For example,
        // {"content":"{\"action\":\"1\"}","msgId":5} becomes {"content":{"action":"1"},"msgId":5}.
        // Backslashes inside field values are dropped as well.
        pushString = pushString.replaceAll("\\\\", "").replaceAll("\\{\"content\":\"", "{\"content\":").replaceAll("\",\"msgId", ",\"msgId");

        Gson gson = new Gson();
        // Malformed JSON makes Gson throw; it is caught here and yields null, so the push is ignored.
        MediasoupPushWrapper wrapper;
        try {
            wrapper = gson.fromJson(pushString, MediasoupPushWrapper.class);
        } catch (JsonParseException e) {
            return null;
        }

        return wrapper;
    }

    /**
     * dispatchPush
     * 根据运行环境判断，根据条件选择是否直接进入WaitActivity等待接听界面
     *
     * @param push
     */
    private void dispatchPush(MediasoupPush push) {

        // From Android 10 the platform blocks activity starts from the background. With the screen
        // off or the app in the background, the call is announced by ringtone plus a full-screen
        // notification, and WaitActivity opens only when the user taps it.
        if (isAndroid10OrLater) {

            // 如果当前设备熄频且应用不在前台
            // 则不能直接启动WaitActivity
            // 只能使用全局铃声+Notification通知进行提示
            // 只有当用户手动点击Notification后
            // 才能启动WaitActivity
            if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn() ||
                    !DeviceUtil.isAppInForeground(this)) {
                // 播放来电铃声
                startKeepAlivePlayer();
                // 开始消息提醒
                showIncomingNotification(push);
            }
            else {
                // 不满足上述条件
                startWaitActivity(push);
            }

        } else {
            // Below Android 10 the wait screen is started directly, whatever the screen or
            // foreground state.
            startWaitActivity(push);
        }
    }

    /**
     * 播放来电铃声
     */
    private void startKeepAlivePlayer() {

        // The player is null after releaseWakeLock(), so a push arriving during teardown plays
        // nothing.
        if (ringtonePlayer != null) {
            ringtonePlayer.start();
        }
    }

    /**
     * 通知管理器提示接听
     * @param push
     */
    private void showIncomingNotification(MediasoupPush push) {

        // The manager is fetched lazily. Until one incoming notification has been shown,
        // registerReceivers() has nothing to cancel.
        if (null == notificationManager) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // These EXTRA_* keys are for TransferActivity. The direct path in startWaitActivity() uses
        // different key names.
        Intent intent = new Intent(MediasoupMPushService.this, TransferActivity.class);
        intent.putExtra("EXTRA_ROOM_ID", push.roomId);
        intent.putExtra("EXTRA_FROM_ID", push.fromId);
        intent.putExtra("EXTRA_FROM_NAME", push.fromName);
        intent.putExtra("ticker", push.ticker);

        // 创建PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(MediasoupMPushService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The PendingIntent above uses request code 0 and FLAG_UPDATE_CURRENT, so a newer call's
        // extras overwrite those of an unanswered earlier one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channelId1")
                .setSmallIcon(R.drawable.m8_answer)
                // 通知的内容标题
                .setContentTitle((CharSequence) "视频通话")
                // 当收到通话请求时显示的文字
                .setContentText((CharSequence) "点击接听")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                // 设置通知类别
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setChannelId(getPackageName())
                // 全屏通知关联的PendingIntent
                .setFullScreenIntent(pendingIntent, true);

        Notification notification = builder.build();

        // Android 8.0+ 创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The base service already created a channel with this same id (the package name).
            // Re-creating it only updates the name; the importance set at first creation is kept.
            NotificationChannel channel = new NotificationChannel(getPackageName(), "等待接听", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // The fixed notification id 0 makes each new call replace the previous incoming-call
            // notification instead of stacking.
            notificationManager.createNotificationChannel(channel);
        }
        // id 唯一
        notificationManager.notify(0, notification);
    }

    /**
     * 跳转至等待接听界面
     * @param push
     */
    private void startWaitActivity(MediasoupPush push) {

        // When this check fails the push is dropped: no ringtone, no notification, no reply to the
        // caller.
        if( DeviceUtil.isActivityResolvable(this, "WaitActivity.class") ) {
            Postcard postcard = ARouter.getInstance().build("/WaitActivity/cn.welravia.m5.mediasoup.ui.wait.WaitActivity")
                    .withString("roomId", push.roomId)
                    .withString("fromId", push.fromId)
                    .withString("fromName", push.fromName)
                    .withString("ticker", push.ticker)
                    .withBoolean("hasPlayRingtone", true);
            postcard.navigation();
        }
    }

    /**
     * 判断本应用最上层的Activity是否为等待接听界面或通话界面
     *
     * @return 是否正处于等待接听或通话界面
     */
    private boolean releaseKeepAlivePlayer() {

        // On recent platforms getRunningTasks() returns only this app's own tasks.
        ActivityManager amgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfoList = amgr.getRunningTasks(100);

        // Stays false when no task of this package is listed.
        boolean ret = false;

        // 遍历任务栈，只检查本应用的第一个任务
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            // Only the first task of this package is examined; the loop breaks whether or not it
            // matches.
            if (taskInfo.topActivity.getPackageName().equals(getPackageName())) {
                if (taskInfo.topActivity.getClassName().equals(waitActivityClassName) ||
                    taskInfo.topActivity.getClassName().equals(roomActivityClassName)) {
                    ret = true;
                }
                break;
            }
        }

        return ret;
    }

    /**
     * 发送CallAction
     * @param fromId 主叫方id
     * @param action 指令类型
     */
    private void sendCallAction(String fromId, String action) {

        try {
            JSONObject params = new JSONObject();
            // With a blank fromId the "userId" key is omitted, not sent empty.
            if (!StringUtils.isBlank(fromId)) {
                params.put("userId", fromId);
            }
            params.put("action", action);
            // 发送请求
            MPushClientManager.INSTANCE.sendRequest(this, params, new Callback() {
                @Override
                public void onSuccess() {

                }
                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            // 在推送SDK中，不进行日志记录
        }
    }

    /**
     * 发送广播action
     * @param action 广播必要属性
     */
    private void sendBroadcastAction(String action) {

        // An implicit broadcast carrying only the action; receivers must register the exact
        // string.
        Intent intent = new Intent(action);

        sendBroadcast(intent);
    }

    /**
     * 释放来电铃声播放器
     */
    private void releaseWakeLock() {

        if (ringtonePlayer != null) {
            if (ringtonePlayer.isPlaying()) {
                ringtonePlayer.stop();
            }
            ringtonePlayer.release();
            // Nulling the field makes later calls no-ops and makes startKeepAlivePlayer() and
            // registerReceivers() skip the player.
            ringtonePlayer = null;
        }
    }

    /**
     * 取消通知并暂停铃声
     */
    private void registerReceivers() {

        if (null != notificationManager) {
            notificationManager.cancelAll();
        }
        if (ringtonePlayer != null) {
            if (ringtonePlayer.isPlaying()) {
                // Pause and rewind rather than release, so the same player can ring from the start
                // for the next call.
                ringtonePlayer.pause();
                ringtonePlayer.seekTo(0);
            }
        }
    }

    /**
     * 案例 -- 接收长连接紧急通知消息推送
     *
     * @param client 当前连接
     * @param content 推送消息的二进制数据
     * @param msgId
     */
    @Override
    public void onReceivePush(Client client, byte[] content, int msgId) {

        // The base implementation is empty.
        super.onReceivePush(client, content, msgId);

        MediasoupPushWrapper wrapper = parsePushWrapper(content);

        if (null == wrapper) return;

        // Actions are compared as strings: "1" invite, "4" cancel, "5" finished; anything else is
        // ignored.
        switch (wrapper.content.action) {

            case "1": // 1. 邀请信令

                // 不能为空
                if (StringUtils.isBlank(wrapper.content.roomId)) {
                    return;
                }

                // The user is already on the wait or room screen, so the caller is answered with
                // action "6" instead of ringing.
                if (releaseKeepAlivePlayer()) { // 当前正处于等待接听或通话界面

                    // 向主叫方发送action 6
                    sendCallAction(wrapper.content.fromId, "6");

                } else { // 分发推送
                    dispatchPush(wrapper.content);
                }
                break;

            case "4": // 4. 取消邀请信令

                // Ringtone and incoming notification are cleared here as well, since the wait
                // screen may never have been opened.
                registerReceivers();
                sendBroadcastAction("RECEIVER_FINISH_WAIT");
                break;

            case "5": // 5. 完成信令

                sendBroadcastAction("RECEIVER_FINISH_ROOM");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {

        // The base teardown, including scheduling the restart alarm, runs before the ringtone is
        // released.
        super.onDestroy();

        // 释放来电铃声播放器
        releaseWakeLock();

        // 注销自定义广播接收
        if (null != stopRingtoneReceiver) {
            unregisterReceiver(stopRingtoneReceiver);
        }
    }

    /**
     * 重新连接
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void reconnect() {

        // Called by the base receiver on every connectivity broadcast. It hands this subclass to
        // the client manager as the service to run.
        MPushClientManager.INSTANCE
                .init(this)
                .setServiceClass(MediasoupMPushService.class);
    }

    /**
     * 注册自定义广播接收器 RECEIVER_STOP_RINGTONE
     */
    private void registerStopRingtoneReceiver() {

        stopRingtoneReceiver = new StopRingtoneReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_STOP_RINGTONE");
        registerReceiver(stopRingtoneReceiver, filter);
    }
}
