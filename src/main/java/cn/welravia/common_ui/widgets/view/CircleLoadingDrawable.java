/*
 * Draws eight dots spaced evenly on a ring inside the drawable's bounds, and pulses each dot's
 * size and opacity with its own repeating animators. The base class calls createAnimators once
 * when started and calls drawCircles on each draw. The animator listeners write into the scales
 * and alphas arrays by dot index and then request a redraw, so those arrays are the only state
 * shared between animation and drawing.
 */
package cn.welravia.common_ui.widgets.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class CircleLoadingDrawable  extends LoadingDrawable {

    public static final int MAX_ALPHA   = 255;

    public static final float INITIAL_SCALE = 1.0f;

    /**
     * Per-dot scale factors for indexes 0 to 7, written by the scale animators and read in
     * drawCircles; each stays 1.0 until the animators start.
     */
    float[] scales = { INITIAL_SCALE, INITIAL_SCALE, INITIAL_SCALE, INITIAL_SCALE,
            INITIAL_SCALE, INITIAL_SCALE, INITIAL_SCALE, INITIAL_SCALE, };

    /**
     * Per-dot paint alpha from 0 to 255, fed by the alpha animators in the same way as scales.
     */
    int[] alphas = { MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA,
            MAX_ALPHA, };

    @Override
    public void drawCircles(Canvas canvas, Paint paint) {
        // Integer division on the width, so a bound 100 pixels wide gives a dot radius of 10; the
        // ring radius below is then 50 - 10 = 40, which keeps each dot inside the bounds.
        float radius = getBoundsWidth() / 10;
        for (int i = 0; i < 8; i++) {
            // Saving and restoring keeps one dot's translate and scale from piling onto the next
            // dot.
            canvas.save();
            // Dot i sits at i times 45 degrees; with width and height 100, dot 0 lands at (90, 50)
            // and dot 2 at (50, 90), since y grows downwards.
            CirclePoint point = computePoint(getBoundsWidth(), getBoundsHeight(), getBoundsWidth()
                    / 2 - radius, i * (Math.PI / 4));
            canvas.translate(point.x, point.y);
            canvas.scale(scales[i], scales[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    /**
     * create some animatiors
     */
    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[] { 0, 120, 240, 360, 480, 600, 720, 780, 840 };
        for (int i = 0; i < 8; i++) {
            final int index = i;
            // Each dot shrinks to 40% and grows back over one second without end; the rising start
            // delays make the dots pulse one after another round the ring.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            putUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (Float) animation.getAnimatedValue();
                    refresh();
                }
            });

            // Opacity falls to 77 of 255 and back in step with the scale animator, which has the
            // same duration and delay.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delays[i]);
            putUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (Integer) animation.getAnimatedValue();
                    refresh();
                }
            });
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }

    /**
     * Returns the point at the given angle and distance from the centre of a w by h area whose
     * origin is at (0, 0).
     */
    CirclePoint computePoint(int w, int h, float radius, double angle) {
        int centerX = w / 2;
        int centerY = h / 2;
        float x2 = (float) (centerX + radius * Math.cos(angle));
        float y2 = (float) (centerY + radius * Math.sin(angle));
        return new CirclePoint(x2, y2);
    }

    final class CirclePoint {
        public float x;

        public float y;

        public CirclePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
