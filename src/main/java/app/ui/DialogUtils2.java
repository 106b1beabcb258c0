package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import dialog.LoadingDialog;
import dialog.MessageDialog;

import java.util.HashMap;

/**
 * Message, confirm and progress dialogs built on dialog.MessageDialog and dialog.LoadingDialog.
 * At most one dialog is tracked per context (keyed on context.toString()); each show call first
 * dismisses the one tracked for that context.
 */
public class DialogUtils2 {

    public static HashMap<String, Dialog> dialogsByContext = new HashMap<String, Dialog>();

    public static Dialog showProgressDialog(Context context, String message) {
        return showCancelableProgressDialog(context, message, true);
    }

    public static Dialog showCancelableProgressDialog(Context context, String message, boolean cancelable) {
        dismissDialog(context);
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.setCancelable(cancelable);
        return showTracked(context, dialog);
    }

    public static void dismissDialog(Context context) {
        if (context != null) {
            Dialog dialog = dialogsByContext.remove(context.toString());
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static Dialog showMessageDialog(Context context, String message) {
        return showTitledDialog(context, "提示", message, null);
    }

    public static Dialog showMessageDialogWithListener(Context context, String message, IndexClickListener listener) {
        return showTitledDialog(context, "提示", message, listener);
    }

    /**
     * One "确定" button. With no listener the button only dismisses; a listener gets which 0 and
     * dismisses the dialog itself if it should close.
     */
    public static Dialog showTitledDialog(Context context, String title, String message, IndexClickListener listener) {
        MessageDialog dialog = createDialog(context, title, message);
        dialog.setFirstButton("确定", buttonListener(listener, 0));
        return showTracked(context, dialog);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String text1, String text2,
                                           IndexClickListener listener1, IndexClickListener listener2) {
        MessageDialog dialog = createDialog(context, title, message);
        dialog.setFirstButton(text1, buttonListener(listener1, 0));
        dialog.setSecondButton(text2, buttonListener(listener2, 1));
        return showTracked(context, dialog);
    }

    /**
     * As showConfirmDialog, with the close button's visibility (View.VISIBLE, View.GONE, ...) and
     * whether the back key cancels it.
     */
    public static Dialog showDialogWithThemeCancelable(Context context, String title, String message, String text1, String text2,
                                                       IndexClickListener listener1, IndexClickListener listener2,
                                                       int closeVisibility, boolean cancelable) {
        MessageDialog dialog = createDialog(context, title, message);
        dialog.setFirstButton(text1, buttonListener(listener1, 0));
        dialog.setSecondButton(text2, buttonListener(listener2, 1));
        dialog.setCloseVisibility(closeVisibility);
        dialog.setDismissible(cancelable);
        return showTracked(context, dialog);
    }

    private static MessageDialog createDialog(Context context, String title, String message) {
        dismissDialog(context);
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        return dialog;
    }

    private static Dialog showTracked(Context context, final Dialog dialog) {
        final String key = context.toString();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialogsByContext.get(key) == dialog) {
                    dialogsByContext.remove(key);
                }
            }
        });
        dialog.show();
        dialogsByContext.put(key, dialog);
        return dialog;
    }

    private static MessageDialog.OnButtonClickListener buttonListener(final IndexClickListener listener, final int which) {
        return new MessageDialog.OnButtonClickListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                if (listener != null) {
                    listener.onSelect(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        };
    }

    public interface IndexClickListener {
        void onSelect(DialogInterface dialog, int which);
    }
}
