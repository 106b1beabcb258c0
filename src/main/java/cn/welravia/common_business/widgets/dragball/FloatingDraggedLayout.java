/*
 * Full-screen FrameLayout that lets one child, the view with id draggerView, be dragged with a
 * ViewDragHelper and snaps it to the nearer side edge on release. The dragger is found after
 * attaching, and until then dragging, restoring and saving do nothing. When a drag settles to
 * idle, the position is packed into one int in shared preferences. Every layout pass, and
 * relayout, restores that position, overriding where FrameLayout placed the child.
 */
package cn.welravia.common_business.widgets.dragball;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.welravia.common_base.util.AppContextHolder;
import cn.welravia.common_base.util.DisplayUtils;
import cn.welravia.common_base.util.SharedPreferencesUtils;
import cn.welravia.common_business.R;

/**
 * 功能描述：拖动
 *
 */

public class FloatingDraggedLayout extends FrameLayout {

    private boolean attached;
    private FloatLayout draggerView;
    private ViewDragHelper dragHelper;
    private int minTop;

    public FloatingDraggedLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloatingDraggedLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingDraggedLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDragHelper();
        this.minTop = DisplayUtils.getStatusBarHeight(context.getResources());
    }

    private void setupDragHelper() {
        // Only draggerView can be captured; the clamps keep it inside the layout, with its top no
        // higher than the status bar height read in the constructor.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == draggerView;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int newTop = top;
                if (top > getHeight() - child.getMeasuredHeight()) {
                    newTop = getHeight() - child.getMeasuredHeight();
                } else if (top < minTop) {
                    newTop =  minTop;
                }
                return newTop;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int newLeft = left;
                if (left > getWidth() - child.getMeasuredWidth()) {
                    newLeft = getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    newLeft = 0;
                }
                return newLeft;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // Positive ranges let the helper start drags on a child that consumes touches, as
                // the dragger does.
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                // Saving only at idle stores the snapped, settled position rather than a mid-drag
                // one.
                if (state == ViewDragHelper.STATE_IDLE) {
                    savePosition(); //记录位置
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == draggerView) {
                    float x = releasedChild.getX();
                    float y = releasedChild.getY();
                    //半屏
                    float halfWidth = (getMeasuredWidth() - releasedChild.getMeasuredWidth()) / 2f;
                    float target = (x < halfWidth) ? 0 : getMeasuredWidth() - releasedChild.getMeasuredWidth();
                    dragHelper.settleCapturedViewAt((int) target, (int) y);
                    invalidate();
                }
            }
        });
    }

    private void findDraggerView() {
        int count = getChildCount();
        final int id = R.id.draggerView;
        for (int i = 0; i < count; i++) {
            if (getChildAt(i).getId() == id) {
                draggerView = (FloatLayout) getChildAt(i);
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag limits the child search to the first attach after each detach.
        if (!attached) {
            attached = true;
            findDraggerView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        restorePosition();
    }

    public void restorePosition() {
        if (draggerView == null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        // -1 marks that no position is saved, which places the ball at the right edge two thirds
        // down: a height of 1800 gives y 1200.
        int coord = context.getSharedPreferences(AppContextHolder.getPrefsName(), Context.MODE_PRIVATE).getInt("dragger_coord", -1);
        int x, y;
        if (coord == -1) { //默认位置 右侧 2/3 高度处
            x = 0;
            if (draggerView != null) {
                x = getMeasuredWidth() - draggerView.getMeasuredWidth();
            }
            y = (int) (getMeasuredHeight() * 2 / 3f);
        } else {
            // Decodes the x*10000+y packing from savePosition: 9301200 gives x 930 and y 1200.
            x = coord / 10000;
            y = coord % 10000;
        }

        if (draggerView != null) {
            draggerView.layout(x, y, x + draggerView.getMeasuredWidth(), y + draggerView.getMeasuredHeight());
        }
    }

    private void savePosition() {
        if (draggerView == null) {
            return;
        }
        // Packs x and y into one int, which decodes correctly only while y stays below 10000.
        int coord = (int) draggerView.getX() * 10000 + (int) draggerView.getY();
        SharedPreferencesUtils.putInt(AppContextHolder.getContext(), AppContextHolder.getPrefsName(), "dragger_coord", coord);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true so the helper keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps redrawing while the release snap is still animating.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

}
