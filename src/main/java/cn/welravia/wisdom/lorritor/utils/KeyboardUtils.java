/*
 * Static helpers around InputMethodManager that hide the soft keyboard for an Activity's focused
 * view or for a given EditText, force it visible for a window, and report whether the input method
 * is active.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘工具
 */
public class KeyboardUtils {

	public static void hideKeyboard(Context context) {
		// The context must be an Activity because it is cast to read the focused view; with no
		// focused view nothing happens, and hide failures are swallowed.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		/* 隐藏软键盘 */

		if (((Activity) context).getCurrentFocus() != null) {
			try {
				imm.hideSoftInputFromWindow(((Activity) context)
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}

		}
	}
	
	public static void hideEditTextKeyboard(Context context,EditText mEditText){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// An EditText that is not attached has no window token, so the hide call is skipped.
		if(mEditText.getWindowToken()!=null){
			try {
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
	}

	public static void setSoftInputAlwaysVisible(Window window) {

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	public static boolean isKeyboardActive(Context context){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

}
