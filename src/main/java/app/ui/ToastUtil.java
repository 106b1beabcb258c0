package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.dialog.TipsToast;

/**
 * Short messages on the screen that asked: plain ones as a system toast, errors, warnings and
 * hints as a TipsToast with their icon.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showShort(Context context, String message) {
        show(context, message);
    }

    public static void showShortToast(Context context, String message) {
        show(context, message);
    }

    public static void showHint(Context context, String message) {
        TipsToast.showInfo(context, message);
    }

    public static void showError(Context context, String message) {
        TipsToast.showError(context, message);
    }

    public static void showErrorToast(Context context, String message) {
        TipsToast.showError(context, message);
    }

    public static void showShortError(Context context, String message) {
        TipsToast.showError(context, message);
    }

    public static void showWarning(Context context, String message) {
        TipsToast.showWarning(context, message);
    }

    public static void showShortWarning(Context context, String message) {
        TipsToast.showWarning(context, message);
    }
}
