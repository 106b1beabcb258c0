/*
 * Shows one shared progress dialog, short toasts and a one-button alert, with toast and alert text
 * built by String.format. The progressDialog field refers to the progress dialog this class last
 * opened, and is cleared when that dialog is dismissed here or cancelled by the user.
 */
package cn.welravia.wisdom.base.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 类说明：进度对话框和提示对话框
 *
 */
public class DialogToastUtil {

    private static ProgressDialog progressDialog;

    /**
     * 显示进度对话框
     *
     * @param context
     * @param msg
     */
    public static void showProgress(Context context, String msg) {
        dismissProgress();
        // Cancelable is true, so the user can cancel it; the listener then clears the field only
        // if no newer dialog has already replaced it.
        progressDialog = ProgressDialog.show(context, "", msg, false, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (progressDialog == dialog) {
                            progressDialog = null;
                        }
                    }
                });
    }

    /**
     * 消除进度对话框
     */
    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示Toast提示
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg, Object... args) {
        // msg is a format pattern, so a literal percent sign in it must be written as %%.
        if (context == null) {
            return;
        }

        Toast.makeText(context, String.format(msg, args), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示警告框只能手动关闭
     * @param context
     * @param msg
     */
    public static void showAlert(Context context,String msg, Object... args) {
        String message=String.format(msg, args);

        // This dialog is not kept in progressDialog or anywhere else, so dismissProgress never
        // touches it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
