package cn.welravia.m8.mpush.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.welravia.common_base.util.DeviceUtil;

/**
 * 来电通知的中转界面：用户点击全屏通知后，停止服务的来电铃声，
 * 带上房间与主叫信息打开等待接听界面，然后关闭自己。
 */
public class TransferActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        sendBroadcast(new Intent("RECEIVER_STOP_RINGTONE"));
        if (DeviceUtil.isActivityResolvable(this, "WaitActivity.class")) {
            ARouter.getInstance().build("/WaitActivity/cn.welravia.m5.mediasoup.ui.wait.WaitActivity")
                    .withString("roomId", intent.getStringExtra("EXTRA_ROOM_ID"))
                    .withString("fromId", intent.getStringExtra("EXTRA_FROM_ID"))
                    .withString("fromName", intent.getStringExtra("EXTRA_FROM_NAME"))
                    .withString("ticker", intent.getStringExtra("ticker"))
                    .withBoolean("hasPlayRingtone", true)
                    .navigation(this);
        }
        finish();
    }
}
