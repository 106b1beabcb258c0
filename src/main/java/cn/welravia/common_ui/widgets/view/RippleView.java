package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 点击时从触点扩散水波纹的布局，波纹结束后回调 OnRippleCompleteListener。
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private static final int FRAME_COUNT = 10;
    private static final int FRAME_DELAY = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onCompletionListener;
    private float x;
    private float y;
    private int frame = -1;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setAlpha(90);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        frame = 0;
        invalidate();
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (frame < 0) {
            return;
        }
        if (frame > FRAME_COUNT) {
            frame = -1;
            if (onCompletionListener != null) {
                onCompletionListener.onComplete(this);
            }
            return;
        }
        float radius = Math.max(getWidth(), getHeight()) * frame / (float) FRAME_COUNT;
        canvas.drawCircle(x, y, radius, paint);
        frame++;
        postInvalidateDelayed(FRAME_DELAY);
    }
}
