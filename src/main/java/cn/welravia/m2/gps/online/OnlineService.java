package cn.welravia.m2.gps.online;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.config4.AppConfig;

/**
 * 在线轨迹采集服务：intent 的 action 为 int 0 时开始周期采集，为 "1" 时停止。
 */
public class OnlineService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object action = intent == null || intent.getExtras() == null ? null : intent.getExtras().get("action");
        if ("1".equals(action)) {
            stopCollect();
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!AppConfig.gpsTraceRunning) {
            AppConfig.gpsTraceRunning = true;
            LocationCollector.getInstance().start(getApplicationContext(), action instanceof Integer ? (Integer) action : 0);
        }
        return START_STICKY;
    }

    private void stopCollect() {
        if (AppConfig.gpsTraceRunning) {
            AppConfig.gpsTraceRunning = false;
            LocationCollector.getInstance().stop();
        }
    }

    @Override
    public void onDestroy() {
        stopCollect();
        super.onDestroy();
    }
}
