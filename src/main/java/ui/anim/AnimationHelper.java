/*
 * Runs an endless left-right slide on one image view and offers two one-shot effects: an elastic
 * pop-in and an arrow turn. startSlideLoop widens the view, keeps it and a weak handler in static
 * fields, and posts a message. Each message loads the next slide, and that slide's end listener
 * posts again, so the loop feeds itself. stopSlideLoop breaks the chain through the same fields,
 * so it can stop only the most recently started loop.
 */
package ui.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import cn.welravia.common_ui.R;
import ui.fragment.WeakHandler;

public class AnimationHelper {

    private static WeakHandler slideHandler;
    private static ImageView slideView;
    /**
     * animIndex modulo the array length picks the entry, so 0 gives the left slide, 1 the right
     * and 2 the left again.
     */
    private static int[] slideAnims = {
            R.anim.anim_login_toleft,
            R.anim.anim_login_toright,
            };

    /**
     * Never reset, so a restarted loop continues from whichever direction comes next.
     */
    private static int animIndex;

    /**
     * 循环播放slide animation
     */
    public static void startSlideLoop(final Context context,
                                      final ImageView imageView) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        // 110% of the screen width makes the image wider than the screen; for example, 1080 px
        // gives 1188 px.
        int width = (int) (1.1f * screenWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // These are FrameLayout params, so the view must sit in a FrameLayout parent.
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        slideView = imageView;

        // The context is cast to Activity, so any other Context throws ClassCastException.
        slideHandler = new WeakHandler((Activity) context) {
            @Override
            public void onWeakMessage(Message msg, int what) {
                // The cast requires each animation resource to have a set as its root element.
                AnimationSet animation = (AnimationSet) AnimationUtils
                        .loadAnimation(context,
                                slideAnims[animIndex++ % slideAnims.length]);
                animation.setFillAfter(true);
                animation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Posting from the end callback keeps the loop going; onWeakMessage never
                        // checks the message value.
                        slideHandler.sendEmptyMessage(845);
                    }
                });
                imageView.setAnimation(animation);
            }
        };

        slideHandler.sendEmptyMessage(845);

    }

    public static void stopSlideLoop() {
        if (slideHandler != null && slideView != null) {
            // Clearing a running animation calls its end listener, which would post the next
            // message, so the listener is taken off first. Passing null removes every pending
            // message and callback, which breaks the chain. The width is then reset to full screen.
            if (slideView.getAnimation() != null) {
                slideView.getAnimation().setAnimationListener(null);
            }
            slideHandler.removeCallbacksAndMessages(null);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            slideView.setLayoutParams(params);
            slideView.clearAnimation();
        }
    }

    /**
     * 弹出框出现动画
     */
    public static void bounceView(View v) {
        // 使用属性动画
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofPropertyValuesHolder(
                        v,
                        PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f));
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new ElasticInterpolator());
        objectAnimator.start();
    }

    /**
     * The interpolator used by the elastic effect
     */
    public static class ElasticInterpolator extends LinearInterpolator {
        private float mPeriod = 0.15f;

        @Override
        public float getInterpolation(float input) {
            // Computes 2^(−10t)·sin((t − p/4)·2π/p) + 1 with p = 0.15. At t = 0 the sine argument
            // is −π/2, so the result is 0 and the scale starts at 0.5. It swings past 1,
            // overshooting full size, then ends at about 1.0 at t = 1.
            return (float) (Math.pow(2, -10 * input)
                    * Math.sin((input - mPeriod / 4) * (2 * Math.PI) / mPeriod) + 1);
        }
    }

    /**
     * Arrow旋转动画
     */
    public static void rotateArrow(boolean isFold, View arrow) {
        // 加入旋转动画
        RotateAnimation animation = null;
        // Folding turns the arrow from 180° to 360° and unfolding from 0° to 180°; fill-after
        // holds the end angle, and 360° looks the same as 0°.
        if (isFold) {
            animation = new RotateAnimation(180f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(0f, 180f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(200);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

}
