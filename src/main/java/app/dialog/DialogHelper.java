/*
 * Static helpers that show loading, alert, confirm and three-choice dialogs, tracking at most one
 * dialog per context in a map. showLoading and showDialog first dismiss the dialog tracked for
 * that context and then record the new one. Alerts, confirms and choice dialogs also dismiss the
 * tracked dialog but are not recorded themselves. Many methods are alternate names that forward to
 * showLoading, dismissLoading, showConfirm or showThreeChoice. Button handlers pass clicks on to
 * DialogClickListener.onClick3 when a listener is given.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.welravia.wisdom.lorritor.R;

import java.util.HashMap;

public class DialogHelper {

    /**
     * Keyed by context.toString(), so two contexts with equal toString values share one slot.
     * Entries leave the map only through dismissLoading.
     */
    private static HashMap<String , Dialog > dialogMap = new HashMap<String , Dialog >();

    /**
     * 显示加载的对话框
     * 正在加载中。。。
     */
    public static AlertDialog showLoading(Context context) {
        return showLoading(context, context.getResources().getString(R.string.msg_load_ing));
    }

    /**
     * 显示加载中
     */
    public static AlertDialog showLoading(Context context, String message) {
        // Dismissing first means repeated calls replace the tracked dialog instead of stacking
        // several on screen.
        dismissLoading(context);
        LoadingDialog loading = new LoadingDialog(context , message);
        loading.show();
        dialogMap.put(context.toString() , loading);
        return loading;
    }

    public static void dismissLoading(Context context) {
        if(context != null) {
            Dialog d = dialogMap.get(context.toString());
            // The entry is removed whether or not its dialog still shows (one cancelled with the
            // back key no longer does), so the map keeps no dialog nor its context.
            if(d!= null && d.isShowing()) {
                d.dismiss();
            }
            dialogMap.remove(context.toString());
        }
    }

    /**
     * 显示定义好的对话框
     */
    public static void showDialog(Context context, Dialog dialog) {
        // Recording the dialog lets a later showLoading or dismissLoading for the same context
        // close it.
        dismissLoading(context);
        dialogMap.put(context.toString(), dialog);
        dialog.show();
    }

    public static Dialog showMessage(Context context, String msg) {
        // With a null listener the alert gets the default title and its OK button only dismisses.
        return showAlert(context, msg, null);
    }

    /**
     * 显示警告弹窗
     */
    public static Dialog showAlert(Context context, String title, String msg,
                               final DialogClickListener listener) {
        // Alerts close the tracked dialog but are not put in the map, so dismissLoading cannot
        // close them; the caller keeps the returned Dialog for that.
        dismissLoading(context);
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setMessage(msg);
        b.setTitle(title);
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int i) {
                if (listener != null) {
                    listener.onClick3(di, i);
                } else {
                    di.dismiss();
                }
            }
        });
        AlertDialog d = b.create();
        d.show();
        return d;
    }

    /**
     * 显示系统弹窗
     */
    public static Dialog showAlert(Context context, String msg, final DialogClickListener listener) {
        return showAlert(context, "提示", msg, listener);
    }

    public static Dialog showConfirm(Context context, String title, String msg,
                                 String yesString, String noString,
                                 final DialogClickListener yesListener,
                                 final DialogClickListener noListener) {
        dismissLoading(context);
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setMessage(msg);
        b.setTitle(title);
        // Not cancelable, so the back key and an outside touch do not close it and one of the
        // buttons must be pressed.
        b.setCancelable(false);
        b.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int i) {
                // A null yesListener gives the positive button no handling of its own, while a
                // null noListener makes the negative button dismiss explicitly.
                if (yesListener != null) {
                    yesListener.onClick3(di, i);
                }
            }
        });
        b.setNegativeButton(noString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (noListener != null) {
                    noListener.onClick3(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog d = b.create();
        d.show();
        return d;
    }

    public static Dialog showThreeChoice(Context context, String title, String msg,
                                     String choice1, String choice2, String choice3,
                                     final DialogClickListener yesListener,
                                     final DialogClickListener neutralListener,
                                     final DialogClickListener noListener) {
        dismissLoading(context);
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setMessage(msg);
        b.setTitle(title);
        // Same non-cancelable rule as showConfirm. Only the negative button falls back to an
        // explicit dismiss when its listener is null; the positive and neutral buttons do nothing
        // of their own.
        b.setCancelable(false);
        b.setPositiveButton(choice1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int i) {
                if (yesListener != null) {
                    yesListener.onClick3(di, i);
                }
            }
        });
        b.setNeutralButton(choice2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (neutralListener != null) {
                    neutralListener.onClick3(dialog, which);
                }
            }
        });
        b.setNegativeButton(choice3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (noListener != null) {
                    noListener.onClick3(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog d = b.create();
        d.show();
        return d;
    }


    public static AlertDialog showDefaultLoading(Context context) {
        return showLoading(context);
    }

    public static AlertDialog showProgress(Context context) {
        return showLoading(context);
    }

    public static AlertDialog showProgress(Context context, String message) {
        return showLoading(context, message);
    }

    public static AlertDialog showProgressWithText(Context context, String message) {
        return showLoading(context, message);
    }

    public static AlertDialog showLoadingText(Context context, String message) {
        return showLoading(context, message);
    }

    public static void dismissProgress(Context context) {
        dismissLoading(context);
    }

    public static void hideProgress(Context context) {
        dismissLoading(context);
    }

    /**
     * Closes the loading dialog and tells the user why with a warning tip.
     */
    public static void dismissProgressWithTip(Context context, String tip) {
        dismissLoading(context);
        TipsToast.showShortWarning(context, tip);
    }

    public static void dismissWithTip(Context context, String tip) {
        dismissProgressWithTip(context, tip);
    }

    public static Dialog showConfirmDialog(Context context, String title, String msg,
                                           String yesString, String noString,
                                           final DialogClickListener yesListener,
                                           final DialogClickListener noListener) {
        return showConfirm(context, title, msg, yesString, noString, yesListener, noListener);
    }

    public static Dialog showChoiceDialog(Context context, String title, String msg,
                                          String choice1, String choice2, String choice3,
                                          final DialogClickListener yesListener,
                                          final DialogClickListener neutralListener,
                                          final DialogClickListener noListener) {
        return showThreeChoice(context, title, msg, choice1, choice2, choice3, yesListener, neutralListener, noListener);
    }

    public static Dialog showAlertThreeChoice(Context context, String title, String msg,
                                              String choice1, String choice2, String choice3,
                                              final DialogClickListener yesListener,
                                              final DialogClickListener neutralListener,
                                              final DialogClickListener noListener) {
        return showThreeChoice(context, title, msg, choice1, choice2, choice3, yesListener, neutralListener, noListener);
    }

    /**
     * Callers implement it under either name, onClick3 or onClick; each default hands on to the
     * other, so a listener must override one of them.
     */
    public interface DialogClickListener extends DialogInterface.OnClickListener {

        /**
         * A listener that overrides neither method makes the two defaults call each other until a
         * StackOverflowError.
         */
        default void onClick3(DialogInterface dialog, int button) {
            onClick(dialog, button);
        }

        @Override
        default void onClick(DialogInterface dialog, int button) {
            onClick3(dialog, button);
        }
    }

}
