package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard handling for dialogs, popups and title bars.
 */
public class ContextHelper {

    /**
     * Called when a popup is attached to the window of context: the keyboard of that window is
     * closed so it does not cover the popup.
     */
    public static void attach(Context context) {
        hideSoftInput(context);
    }

    /**
     * Called as the user goes back from the screen of context: its keyboard is closed first.
     */
    public static void handleBack(Context context) {
        hideSoftInput(context);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Window window) {
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private static void hideSoftInput(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                focus = ((Activity) context).getWindow().getDecorView();
            }
            hideSoftInput(context, focus);
        }
    }
}
