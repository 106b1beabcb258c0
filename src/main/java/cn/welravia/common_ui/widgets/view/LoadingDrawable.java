/*
 * Base drawable for animated loading indicators. It owns a white, anti-aliased fill paint and the
 * list of value animators, while a subclass supplies the drawing and the animators. On start, the
 * subclass's createAnimators is called once, the update listeners it registered through
 * putUpdateListener are attached, and every animator is started; stop detaches all listeners and
 * ends the animators. Bounds changes are copied into a fresh Rect that the subclass reads through
 * the getters when drawing.
 */
package cn.welravia.common_ui.widgets.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class LoadingDrawable extends Drawable implements Animatable {
	/**
	 * Shared placeholder, so the size getters return 0 before any bounds arrive; setBoundsRect
	 * replaces it and never changes it.
	 */
	private static final Rect EMPTY_BOUNDS = new Rect();
    private Paint             paint;
    /**
     * Listeners are kept apart from the animators so they can be attached again on each start
     * after stop has removed them.
     */
    private Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>();
    private int        alpha;
    private ArrayList<ValueAnimator> animators;
    /**
     * Set even when createAnimators returns null, so a subclass without animators is never asked
     * twice.
     */
    private boolean animatorsCreated;
    protected Rect bounds = EMPTY_BOUNDS;

    public LoadingDrawable() {
        alpha = 255;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }
    
    public int getPaintColor() {
		return paint.getColor();
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
	}
	
	@Override
    public int getOpacity() {
        // Reported as translucent whatever the alpha or paint colour.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void draw(Canvas canvas) {
        drawCircles(canvas, paint);
    }

    public abstract void drawCircles(Canvas canvas, Paint drawPaint);

    public abstract ArrayList<ValueAnimator> createAnimators();

    @Override
    public void start() {
        ensureAnimators();
        if (animators == null) {
            return;
        }
        // Treats the first animator as the state of all of them, so a second start while running
        // does nothing.
        if (isFirstAnimatorStarted()) {
            return;
        }
        startAnimators();
        invalidateSelf();
    }

	private void startAnimators() {
		for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            // Added on every start because stopAnimators strips all listeners; an animator with no
            // entry is started without a listener.
            ValueAnimator.AnimatorUpdateListener updateListener = updateListeners
                    .get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
	}
	
	private void stopAnimators() {
		if (animators != null) {
            for (ValueAnimator animator : animators) {
                // Animators that were never started are left as they are.
                if (animator != null && animator.isStarted()) {
                    // Listeners are removed first so the final value that end() applies never
                    // reaches the subclass's state, and the drawing keeps the last frame.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
	}

    private void ensureAnimators() {
        if (!animatorsCreated) {
            animators = createAnimators();
            animatorsCreated = true;
        }
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    private boolean isFirstAnimatorStarted() {
        Iterator<ValueAnimator> it = animators.iterator();
        if (it.hasNext()) {
            return it.next().isStarted();
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        Iterator<ValueAnimator> it = animators.iterator();
        if (it.hasNext()) {
            return it.next().isRunning();
        }
        return false;
    }

    public void putUpdateListener(ValueAnimator animator,
                                  ValueAnimator.AnimatorUpdateListener updateListener) {
        updateListeners.put(animator, updateListener);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    public void updateBounds(Rect bounds) {
        setBoundsRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void setBoundsRect(int left, int top, int right, int bottom) {
    	// A new Rect each time keeps both the shared empty placeholder and the caller's Rect
    	// unchanged.
    	this.bounds= new Rect(left, top, right, bottom);
    }

    public void refresh() {
        invalidateSelf();
    }

    public Rect getDrawBounds() {
        return bounds;
    }

    public int getBoundsWidth() {
        return bounds.width();
    }

    public int getBoundsHeight() {
        return bounds.height();
    }

    public int getCenterX() {
        return bounds.centerX();
    }

    public int getCenterY() {
        return bounds.centerY();
    }

    public float getExactCenterX() {
        return bounds.exactCenterX();
    }

    public float getExactCenterY() {
        return bounds.exactCenterY();
    }
}
