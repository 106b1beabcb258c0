package cn.welravia.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.WeakHashMap;

/**
 * 提示框：消息框与等待框，每个界面一个等待框。
 */
public class Alert {

    private static final WeakHashMap<Context, Dialog> waiting = new WeakHashMap<Context, Dialog>();

    public static Dialog showMessage(Context context, String message) {
        return showMessage(context, message, null);
    }

    public static Dialog showMessage(Context context, String message, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .create();
        dialog.show();
        return dialog;
    }

    public static Dialog showWaitingMsg(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        dismissAlert(context);
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        waiting.put(context, dialog);
        return dialog;
    }

    public static void dismissAlert(Context context) {
        Dialog dialog = waiting.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
