package cn.welravia.wisdom.lorritor.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class WLWakefulReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that MyIntentService will handle the intent.
        String msg = intent.getStringExtra("msg");
        Intent service = new Intent(context, MyIntentService.class);
        service.putExtra("msg", msg);
        startWakefulService(context, service);
    }
}
