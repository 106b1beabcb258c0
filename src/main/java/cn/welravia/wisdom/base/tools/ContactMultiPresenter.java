package cn.welravia.wisdom.base.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * 屏幕参数：密度、状态栏高度
 */
public class ContactMultiPresenter {

	/**
	 * 屏幕密度（dp 到像素的倍数）
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static float getDensityScale(Context context) {
		return getDensity(context);
	}

	/**
	 * 状态栏高度（像素）：窗口可见区域的顶边，窗口尚未布局时取系统的 status_bar_height
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.top > 0) {
			return frame.top;
		}
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}
}
