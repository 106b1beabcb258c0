/*
 * Keeps at most one tracked dialog per context key and builds the shared loading and button
 * dialogs on top of it. Each show method first calls dismissTracked for the context, so a new
 * dialog replaces the tracked one, then shows its own dialog; all but showLoadingUntracked and
 * showTracked record it through track. The dismiss listener set by track clears the entry however
 * the dialog closes. The map is static, so any caller using the same context can close another
 * caller's dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.welravia.common_ui.R;
import cn.welravia.common_ui.widgets.view.CommonDialog;
import cn.welravia.common_ui.widgets.view.CommonLoadingDialog;

import java.util.HashMap;

public class DialogUtils {
    /**
     * Keyed by context.toString() rather than the context, so two contexts with equal toString
     * values share one slot; each stored dialog stays referenced until its entry is removed.
     */
    private static HashMap<String, Dialog> dialogsByContext = new HashMap<String, Dialog>();

    public static AlertDialog showLoading(Context context) {
        // Context must be non-null here, because getResources is called before the null check in
        // dismissTracked is reached.
        return showLoadingMessage(context, context.getResources().getString(R.string.msg_load_ing));
    }

    public static AlertDialog showLoadingMessage(Context context, String message) {
        // Closes and forgets the previously tracked dialog first, so tracked dialogs of one
        // context do not stack.
        dismissTracked(context);
        CommonLoadingDialog dialog = new CommonLoadingDialog(context, message);
        dialog.show();
        track(context, dialog);

        return dialog;
    }

    public static AlertDialog showLoadingUntracked(Context context, String message) {
        // The new dialog is never put in the map, so dismissTracked and later show calls leave it
        // on screen; the caller must dismiss the returned dialog.
        dismissTracked(context);
        CommonLoadingDialog dialog = new CommonLoadingDialog(context, message);
        dialog.show();

        return dialog;
    }

    /**
     * The entry is removed whether or not its dialog is still showing; only a showing dialog is
     * dismissed. A dialog closed some other way leaves the map when it is dismissed.
     */
    public static void dismissTracked(Context context) {
        if (context != null) {
            // Removing before dismissing means the listener from track finds no matching entry and
            // does nothing; a null context is ignored.
            Dialog dialog = dialogsByContext.remove(context.toString());
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static void track(Context context, final Dialog dialog) {
        // The entry is dropped as soon as its dialog is dismissed, however it was closed.
        final String key = context.toString();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The identity check protects a newer entry: if A was replaced by B under the same
                // key and A's dismiss arrives later, get returns B and nothing is removed.
                if (dialogsByContext.get(key) == dialog) {
                    dialogsByContext.remove(key);
                }
            }
        });
        dialogsByContext.put(key, dialog);
    }

    public static void showTracked(Context context, Dialog dialog) {
        dismissTracked(context);
        // No dismiss listener is set here, so the entry outlives the dialog until dismissTracked
        // or another show call for this context replaces it.
        dialogsByContext.put(context.toString(), dialog);
        dialog.show();
    }

    public static Dialog showMessage(Context context, String message) {
        return showConfirm(context, message, null);
    }

    public static Dialog showConfirm(Context context, String message, final DialogButtonListener listener) {
        return showDialog(context, "提示", message, listener);
    }

    public static Dialog showDialog(Context context, String title, String message, final DialogButtonListener listener) {
        dismissTracked(context);
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessageText(message);
        dialog.setTitleText(title);
        dialog.setButton1("确定", new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialog) {
                // A supplied listener gets which 0 and the dialog stays open, so the listener must
                // dismiss it; with no listener, as from showMessage, the button just dismisses.
                if (listener != null) {
                    listener.onClick(dialog, 0);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        track(context, dialog);
        return dialog;
    }

    public static Dialog showDialogCancelable(Context context, String title, String message, final DialogButtonListener listener, boolean cancelable) {
        dismissTracked(context);
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessageText(message);
        dialog.setTitleText(title);
        dialog.setButton1("确定", new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClick(dialog, 0);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Turns off back and outside-touch cancelling and hides the close control, so the user
        // closes it through the button; true leaves CommonDialog's own settings.
        if (!cancelable) {
            dialog.setCancelable(false);
            dialog.setCloseVisibility(View.GONE);
        }
        dialog.show();
        track(context, dialog);
        return dialog;
    }

    public static Dialog showCustomButtonDialog(Context context, String title, String message, String text1, String text2, final DialogButtonListener listener1, final DialogButtonListener listener2, CommonDialog.OnButtonClickListener buttonClickListener) {
        dismissTracked(context);
        CommonDialog dialog;
        // A non-null buttonClickListener goes to CommonDialog's two-argument constructor; both
        // buttons are wired below either way.
        if (buttonClickListener != null) {
            dialog = new CommonDialog(context, buttonClickListener);
        } else {
            dialog = new CommonDialog(context);
        }
        dialog.setMessageText(message);
        dialog.setTitleText(title);
        dialog.setButton1(text1, new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialog) {
                if (listener1 != null) {
                    listener1.onClick(dialog, 0);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setButton2(text2, new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialog) {
                if (listener2 != null) {
                    listener2.onClick(dialog, 1);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        track(context, dialog);
        return dialog;
    }

    public static Dialog showTwoButtonDialog(Context context, String title, String message, String text1, String text2, final DialogButtonListener listener1, final DialogButtonListener listener2) {
        dismissTracked(context);
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessageText(message);
        dialog.setTitleText(title);
        dialog.setButton1(text1, new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialog) {
                if (listener1 != null) {
                    listener1.onClick(dialog, 0);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setButton2(text2, new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialog) {
                if (listener2 != null) {
                    listener2.onClick(dialog, 1);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        track(context, dialog);
        return dialog;
    }

    public static Dialog showThreeButtonDialog(Context context, String title, String message, String text1, String text2, String text3, final DialogButtonListener listener1, final DialogButtonListener listener2, final DialogButtonListener listener3) {
        dismissTracked(context);
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessageText(message);
        dialog.setTitleText(title);
        dialog.setButton1(text1, new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialog) {
                if (listener1 != null) {
                    listener1.onClick(dialog, 0);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // text2 goes to button 3 with which 2 and text3 to button 2 with which 1, so which here
        // follows the button slot minus one, not the argument order.
        dialog.setButton3(text2, new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialog) {
                if (listener2 != null) {
                    listener2.onClick(dialog, 2);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setButton2(text3, new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialog) {
                if (listener3 != null) {
                    listener3.onClick(dialog, 1);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        track(context, dialog);
        return dialog;
    }

    /**
     * which is 0 for button 1, 1 for button 2 and 2 for button 3.
     */
    public interface DialogButtonListener {
        void onClick(DialogInterface dialog, int which);
    }
}
