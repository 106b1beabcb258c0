package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 报告滚动变化的 ScrollView；setChuandi(true) 时不拦截触摸，把手势传给子视图。
 */
public class ScrollViewOnScrollChange extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int currentX, int currentY, int oldX, int oldY);
    }

    private OnScrollChangedListener onScrollChangedListener;
    private boolean chuandi;

    public ScrollViewOnScrollChange(Context context) {
        super(context);
    }

    public ScrollViewOnScrollChange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChanged(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    public void setChuandi(boolean chuandi) {
        this.chuandi = chuandi;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (chuandi) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
