/*
 * Builds and shows alert dialogs while keeping at most one tracked dialog per Context, keyed by
 * the Context's toString(). Each show method first calls dismissDialog for the same Context, then
 * creates the dialog, records it with remember, sets title, message and buttons, and shows it.
 * remember hooks a dismiss listener that drops the map entry when the dialog closes, so the static
 * map holds only dialogs that are open or were just replaced.
 */
package cn.welravia.wisdom.base.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

public class AlertDialogUtil {


    /**
     * The key is context.toString(), which for an Activity that does not override it includes an
     * identity hash, so two live instances of the same Activity normally get separate entries.
     */
    private static HashMap<String, Dialog> dialogMap = new HashMap<String, Dialog>();

    public static AlertDialog showConfirmDialog(Context context, String msg,
                                                DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Closing the earlier dialog for this Context first keeps the new one from stacking over
        // it and frees its map slot before remember stores the new dialog.
        dismissDialog(context);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        remember(context.toString(), dialog);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setButton("确定", okListener);
        // setButton fills the positive button and setButton2 the negative one; with a null
        // listener the button just closes the dialog.
        dialog.setButton2("取消", cancelListener);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showCustomDialog(Context context, String title,
                                               String msg, String okName, String cancelName,
                                               DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        dismissDialog(context);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        remember(context.toString(), dialog);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButton(okName, okListener);
        dialog.setButton2(cancelName, cancelListener);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showMessage(Context context, String msg) {
        // Passing null makes showOkDialog supply its own cancel-on-click listener.
        return showOkDialog(context, msg, null);
    }

    public static AlertDialog showOkDialog(Context context, String msg,
                                           DialogInterface.OnClickListener listener) {
        dismissDialog(context);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        remember(context.toString(), dialog);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        // Without a listener the OK button cancels the dialog; cancelling also dismisses it, so
        // the remember listener still removes the map entry.
        if (listener == null) {
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    d.cancel();
                }
            };
        }
        dialog.setButton("确定", listener);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showTitledDialog(Context context, String title,
            String msg, DialogInterface.OnClickListener listener) {
        dismissDialog(context);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        remember(context.toString(), dialog);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        if (listener == null) {
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    d.cancel();
                }
            };
        }
        dialog.setButton("确定", listener);
        dialog.show();
        return dialog;
    }

    /**
     * The dialog's entry is removed when it closes, by its own buttons or here.
     */
    private static void remember(final String key, final Dialog dialog) {
        dialogMap.put(key, dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                // dismissDialog removes the entry before dismissing, and by the time this callback
                // runs a newer dialog may be stored under the same key; the identity check keeps
                // that newer entry from being dropped.
                if (dialogMap.get(key) == dialog) {
                    dialogMap.remove(key);
                }
            }
        });
    }

    /**
     * The entry is always removed; the dialog is dismissed only if it is still showing.
     */
    public static void dismissDialog(Context context) {
        Dialog dialog = dialogMap.remove(context.toString());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
