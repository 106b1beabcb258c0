/*
 * Collapses a view with a scale-only matrix about its own centre. initialize fixes the 500 ms
 * duration, the ease-in-out interpolator and the integer pivot (width / 2, height / 2), and
 * fill-after keeps the flattened end frame.
 */
package app.animation;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// 先横向拉伸、纵向压扁，再横向收缩至消失
public class ZoomBounceAnimation extends Animation {

	private int pivotX;
	private int pivotY;

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// 执行时间
		setDuration(500);
		setFillAfter(true);
		pivotX = width / 2;
		pivotY = height / 2;

		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		final Matrix matrix = transformation.getMatrix();

		// 动画分为两段: 前80%的时间横向放大、纵向压扁, 后20%的时间横向收缩
		if (interpolatedTime < 0.8) {
			// The two formulas meet at 1.5 x 0.01 as t reaches 0.8, so the switch is seamless. For
			// example, t = 0 gives 1.0 x 1.01 and t = 1 gives width 0.
			matrix.preScale(0.625f * interpolatedTime + 1.0f, 1.0f - interpolatedTime / 0.8f + 0.01f, pivotX, pivotY);
		} else {
			matrix.preScale((1.0f - interpolatedTime) * 7.5f, 0.01f, pivotX, pivotY);
		}
	}
}
