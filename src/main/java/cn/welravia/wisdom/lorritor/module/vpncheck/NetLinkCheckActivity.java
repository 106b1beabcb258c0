/*
 * Shows a prompt that sends the user either to wireless settings or to VPN settings, after a
 * failed connectivity check. onCreate picks the mode from the shared string
 * AppConstants.currentUserId, which NetLinkCheckService writes before posting the notification
 * that opens this activity. In VPN mode the activity also stores itself in the static instance, so
 * the service can finish it once the server check passes. onResume shows the matching dialog
 * unless one is already visible, and onDestroy dismisses it and clears instance.
 */
package cn.welravia.wisdom.lorritor.module.vpncheck;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.vpn.VpnManager;
import android.os.Bundle;
import android.view.KeyEvent;

import app.config.AppConstants;

public class NetLinkCheckActivity extends Activity {

    private final String netCheckAction = "android.netLinkCheck.net";
    private final String vpnCheckAction = "android.netLinkCheck.vpn";
    private VpnManager vpnManager;
    private NotificationManager notificationManager;
    /**
     * 0 selects the network dialog and 1 the VPN dialog. The default of 1 means an empty or
     * unknown action still shows the VPN dialog, but without registering instance.
     */
    private int checkState = 1;
    private Intent serviceIntent;
    private AlertDialog checkDialog;

    /**
     * Read by NetLinkCheckService from its worker thread to finish this screen; only set in VPN
     * mode.
     */
    public static NetLinkCheckActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serviceIntent = new Intent(this,
                NetLinkCheckService.class);

        vpnManager = new VpnManager(this);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Example: the service writes "" when there is no network, so this test fails, checkState
        // stays 1 and the VPN dialog opens with instance left null.
        if (!"".equals(AppConstants.currentUserId)) {
            String action = AppConstants.currentUserId;
            if (netCheckAction.equals(action))
                checkState = 0;
            else if (vpnCheckAction.equals(action)) {
                instance = this;
                checkState = 1;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against stacking a second dialog each time the activity resumes while one is
        // already showing.
        if (checkDialog != null && checkDialog.isShowing())
            return;
        switch (checkState) {
            case 0: // 网络
                showNetworkDialog();
                break;
            case 1: // vpn
                showVpnDialog();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        if (checkDialog != null && checkDialog.isShowing())
            checkDialog.dismiss();
        // Clears the static reference only if it still points to this activity, so a newer
        // registered instance is not dropped.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    public void finishActivity() {
        finish();
    }

    /**
     * Cancels an alarm for the check service with request code 0 and then stops the service; the
     * cancel only matches an alarm whose PendingIntent was built from an equivalent intent.
     */
    public void stopCheckService() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(PendingIntent.getService(this, 0, serviceIntent, 0));
        stopService(serviceIntent);
    }

    private void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("网络连接失败，请检查网络是否开启。是否打开网络设置界面?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 设置网络
                try {
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    NetLinkCheckActivity.this.startActivity(intent);
                    // Clears the service's failure notification, since the user is already acting
                    // on it.
                    notificationManager.cancelAll();
                    dialog.dismiss();
                    NetLinkCheckActivity.this.finishActivity();
                } catch (Exception e) {
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // instance is cleared before finishing so the service does not call finish on this
                // activity again.
                instance = null;
                dialog.dismiss();
                finishActivity();
            }
        });
        checkDialog = builder.create();
        checkDialog.show();
    }

    private void showVpnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("连接服务器失败，请检查网络是否开启。是否打开VPN设置界面?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Any exception from opening VPN settings is swallowed, and the dialog stays
                    // open.
                    vpnManager.startSettingsActivity();
                    notificationManager.cancelAll();
                    dialog.dismiss();
                    finishActivity();
                } catch (Exception e) {

                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                instance = null;
                dialog.dismiss();
                finishActivity();
            }
        });
        // 屏蔽返回键
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // A single back press is consumed, so the dialog can only be closed with its
                // buttons; repeated key events fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;

                } else {
                    return false; // 默认返回 false
                }
            }
        });
        checkDialog = builder.create();
        checkDialog.show();
    }
}
