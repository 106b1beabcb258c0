/*
 * Tracks one dialog per context key in a static map and shows loading and button dialogs through
 * it. Every show method calls dismissTracked for the context first, then builds and shows the new
 * dialog; the methods that build their own dialogs register it with track, whose dismiss listener
 * drops the entry when that dialog closes. showTracked stores a caller-built dialog without that
 * listener.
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

public class DialogUtilsCompat {
    /**
     * The key is context.toString(), so contexts with the same toString value share one slot.
     */
    private static HashMap<String,Dialog> dialogsByContext = new HashMap<String, Dialog>();

    public static AlertDialog showLoading(Context context) {
        // Needs a non-null context, since getResources runs before any null check.
        return showLoadingMessage(context, context.getResources().getString(R.string.msg_load_ing));
    }

    public static AlertDialog showLoadingMessage(Context context, String message) {
        // Replaces whatever dialog this context had tracked, so one context shows one tracked
        // dialog at a time.
        dismissTracked(context);
        CommonLoadingDialog dialog = new CommonLoadingDialog(context, message);
        dialog.show();
        track(context, dialog);

        return dialog;
    }

    /**
     * Removes the entry whether or not its dialog is still showing, and dismisses it if it is.
     */
    public static void dismissTracked(Context context) {
        if (context != null) {
            Dialog dialog = dialogsByContext.get(context.toString());
            if (dialog != null) {
                // Dismisses while the entry is still present; if the dismiss listener runs now it
                // removes the entry itself, and the remove below then finds nothing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Removes by key even when the dialog had already closed, which also clears
                // entries stored by showTracked.
                dialogsByContext.remove(context.toString());
            }
        }
    }

    private static void track(Context context, final Dialog dialog) {
        // The entry is dropped as soon as its dialog is dismissed, however it was closed.
        final String key = context.toString();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only removes when the key still maps to this same dialog, so a late dismiss of a
                // replaced dialog cannot drop its successor's entry.
                if (dialogsByContext.get(key) == dialog) {
                    dialogsByContext.remove(key);
                }
            }
        });
        dialogsByContext.put(key, dialog);
    }

    public static void showTracked(Context context, Dialog dialog) {
        dismissTracked(context);
        // Stored without a dismiss listener, so the entry stays after the dialog closes until
        // dismissTracked or the next show for this context.
        dialogsByContext.put(context.toString(),dialog);
        dialog.show();
    }

    public static Dialog showMessage(Context context, String message) {
        // A null listener makes the single button just dismiss the dialog.
        return showConfirm(context, message, null);
    }

    public interface DialogButtonListener {
        /**
         * Called with which 0, 1 or 2 for CommonDialog buttons 1, 2 and 3.
         */
        void onClick(DialogInterface dialog, int which);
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
                // When a listener is given the dialog is not dismissed here; the listener decides
                // whether to close it.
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

    public static Dialog showDialogCancelable(Context context, String title, String message, final DialogButtonListener listener,boolean cancelable) {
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
        // Disables cancelling and hides the close control, leaving the button to close the dialog;
        // true keeps CommonDialog's defaults.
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
        // The extra click listener is handed to CommonDialog's constructor only when non-null.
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
                    // Second button reports which 1, and only a null listener2 makes it dismiss.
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

    public static Dialog showThreeButtonDialog(Context context, String title, String message, String text1,String text2,String text3,final DialogButtonListener listener1,final DialogButtonListener listener2,final DialogButtonListener listener3) {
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
        // Argument order and button slots differ here: text2 fills button 3 (which 2), text3 fills
        // button 2 (which 1).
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
}
