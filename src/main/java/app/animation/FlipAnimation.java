package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates the view about the X axis from fromDegrees to toDegrees while moving the camera along Z
 * by up to depth.
 */
public class FlipAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depth;
	private final boolean reverse;

	private Camera camera;

	/**
	 * 
	 * @param fromDegrees
	 *            start rotation
	 * @param toDegrees
	 *            end rotation
	 * 
	 * @param centerX
	 *            the anchor horizontal point to rotate from
	 * @param centerY
	 *            the anchor vertical point to rotate from
	 * @param depth
	 *            the depth from z axias orientation
	 * @param reverse
	 *            <code>true</code> if the depth should grow with the animation
	 *            progress, <code>false</code> if it should shrink
	 */
	public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth,
			boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation must not run before initialize.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// Linear interpolation. For example, 0 to 180 at interpolatedTime 0.5 gives 90.
		float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		camera.save();
		// When reverse is true, Z goes from 0 up to depth. Otherwise it shrinks from depth to 0.
		if (reverse) {
			camera.translate(0.0f, 0.0f, depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
		}
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		// save/restore keeps translate and rotate from piling up across frames.
		camera.restore();

		// Moves the pivot to (centerX, centerY). Without this the view would rotate about its
		// top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
