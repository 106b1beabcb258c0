/*
 * Layout that turns a touch into a click only when the finger stays within the system touch slop
 * between down and up. Its own touch listener records the down point and clears pendingClick once
 * movement exceeds the slop. On up it calls performClick if the flag still holds, and every event
 * is reported as consumed.
 */
package cn.welravia.common_business.widgets.dragball;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 功能描述：设备拖动 触发控制
 *
 */
public class FloatLayout extends ConstraintLayout {
    private Context context;
    private boolean pendingClick = false;
    private int touchSlopSquared = 0;
    private float downX = 0;
    private float downY = 0;

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupTouchListener();
    }

    private void setupTouchListener() {
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop(); //触发移动事件的最小距离
        // Squared so distances compare without a square root: a slop of 8 gives 64, and a move of
        // (5, 6) scores 61, which still counts as a click.
        touchSlopSquared = touchSlop * touchSlop;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float xPoint = event.getX();
                float yPoint = event.getY();
                switch (event.getAction()) {
                    case android.view.MotionEvent.ACTION_DOWN: {
                        downX = xPoint;
                        downY = yPoint;
                        pendingClick = true;
                        // fall through to next case
                    }
                    // ACTION_DOWN arrives here with a zero delta, so pendingClick stays true.
                    case android.view.MotionEvent.ACTION_MOVE: {
                        if (pendingClick) {
                            // Deltas are cut to whole pixels before squaring.
                            int deltaX = (int) (xPoint - downX);
                            int deltaY = (int) (yPoint - downY);
                            int distance = (deltaX * deltaX) + (deltaY * deltaY);
                            if (distance > touchSlopSquared) {
                                pendingClick = false;
                            }
                        }
                        break;
                    }
                    case android.view.MotionEvent.ACTION_UP: {
                        if (pendingClick) {
                            performClick();
                        }
                        // fall through to next case
                    }
                    // Reached on UP after the click check as well as on CANCEL, so a cancelled
                    // gesture never clicks.
                    case android.view.MotionEvent.ACTION_CANCEL: {
                        pendingClick = false;
                        break;
                    }
                }
                return true;
            }
        });
    }
}
