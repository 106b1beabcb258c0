/*
 * Shows dialogs and toasts through static helpers, keeping at most one progress dialog in a shared
 * static field. showProgress and dismissProgress both work on that field, so opening a new
 * progress dialog closes the previous one.
 */
package cn.welravia.common_base.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogUtils {

    private static ProgressDialog progressDialog;

    public static void showProgress(Context activity, String msg){
        // Dismissing first keeps the shared field pointing at a single live dialog.
        dismissProgress();
        progressDialog = ProgressDialog.show(activity, "", msg, false, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Clears the field only if the cancelled dialog is still the current one,
                        // so cancelling an old dialog cannot drop a newer dialog's reference.
                        if (progressDialog == dialog) {
                            progressDialog = null;
                        }
                    }
                });
    }

    public static void dismissProgress(){
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showToast(Context ctx, String msg, Object... args) {
        if(ctx == null) return;
        // msg is a format pattern, so a literal % in it must be written as %% or String.format
        // throws.
        Toast.makeText(ctx, String.format(msg, args), Toast.LENGTH_SHORT).show();
    }

    public static void showAlert(Context context, String msg, Object... args) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setMessage(String.format(msg, args));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
