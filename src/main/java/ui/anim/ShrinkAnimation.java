/*
 * Collapses a view about its center over 500 ms: it first widens while flattening, then narrows to
 * nothing at near-zero height.
 */
package ui.anim;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 缩小动画
 */
public class ShrinkAnimation extends Animation {

	private int pivotX;
	private int pivotY;

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setDuration(500);
		setFillAfter(true);
		pivotX = width / 2;
		pivotY = height / 2;
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final Matrix matrix = t.getMatrix();
		// At t = 0.4 the scales are 1.25 × 0.51; both branches give 1.5 × 0.01 at t = 0.8, so the
		// switch has no jump, and the width reaches 0 at t = 1.
		if (interpolatedTime < 0.8) {
			matrix.preScale(1.0f + 0.625f * interpolatedTime, 1.0f
					- interpolatedTime / 0.8f + 0.01f, pivotX, pivotY); // 实现缩放的效果
		} else {
			matrix.preScale(7.5f * (1.0f - interpolatedTime), 0.01f, pivotX,
					pivotY);
		}
	}
}
