package cn.welravia.wisdom.base.tools;

import android.content.Context;

/**
 * dp、sp 与像素换算
 */
public class DensityUtil {

	/**
	 * dp 转为像素（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dpToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int dipToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int toPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	/**
	 * 像素转为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 像素转为 sp
	 *
	 * @param scaledDensity DisplayMetrics.scaledDensity
	 */
	public static int px2sp(float scaledDensity, float pxValue) {
		return (int) (pxValue / scaledDensity + 0.5f);
	}

	public static int pxToSp(float scaledDensity, float pxValue) {
		return px2sp(scaledDensity, pxValue);
	}

	/**
	 * 尺寸资源的像素值
	 */
	public static int getDimensionPixelSize(Context context, int dimenRes) {
		return context.getResources().getDimensionPixelSize(dimenRes);
	}
}
