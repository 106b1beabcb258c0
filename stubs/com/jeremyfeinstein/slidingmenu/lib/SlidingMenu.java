// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), written
// small: a frame that holds the activity's content ("above") over one or two menus ("behind"). A
// menu is shown by sliding the content aside: the primary menu (setMenu) on the left in LEFT and
// LEFT_RIGHT modes, on the right in RIGHT mode, leaving behindOffset pixels of content in view; the
// secondary menu (setSecondaryMenu) on the right, leaving secondaryMenuOffset pixels. Tapping the
// content that is still in view, or toggle(), slides it back. With TOUCHMODE_FULLSCREEN a
// horizontal swipe on the content opens the menu on the side it is swiped from.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    /** attachToActivity: the menu slides the activity's content view (under the title bar). */
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final int ANIMATION_MS = 200;

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout primaryFrame;
    private final FrameLayout secondaryFrame;
    private final FrameLayout above;
    private View menu;
    private View secondaryMenu;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int behindOffset;
    private int secondaryOffset = -1;
    private float fadeDegree;
    private Drawable shadow;
    private int shadowWidth;
    private OnOpenedListener onOpenedListener;
    /** 0 content, 1 primary menu, 2 secondary menu. */
    private int showing;
    private float downX;
    private float downY;
    private boolean downOnAbove;
    private final int touchSlop;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        primaryFrame = new FrameLayout(context);
        secondaryFrame = new FrameLayout(context);
        above = new FrameLayout(context);
        primaryFrame.setVisibility(GONE);
        secondaryFrame.setVisibility(GONE);
        addView(primaryFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(secondaryFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        this.mode = mode;
        ((LayoutParams) primaryFrame.getLayoutParams()).gravity = mode == RIGHT ? Gravity.END : Gravity.START;
        primaryFrame.requestLayout();
    }

    public void setMenu(View view) {
        menu = view;
        place(primaryFrame, view);
    }

    public void setSecondaryMenu(View view) {
        secondaryMenu = view;
        place(secondaryFrame, view);
    }

    public void setSecondaryMenu(int layoutId) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutId, secondaryFrame, false));
    }

    public View getSecondaryMenu() {
        return secondaryMenu;
    }

    private static void place(FrameLayout frame, View view) {
        frame.removeAllViews();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content into this menu and puts the menu in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu is already attached");
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeViewAt(0);
            above.addView(child, params != null ? params
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        updateWidths(getWidth());
    }

    public void setSecondaryMenuOffset(int offset) {
        secondaryOffset = offset;
        updateWidths(getWidth());
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getContext().getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** How much the menu is dimmed as it slides in (0 none, 1 fully). */
    public void setFadeDegree(float degree) {
        fadeDegree = Math.max(0, Math.min(1, degree));
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void showMenu() {
        show(1);
    }

    public void showSecondaryMenu() {
        show(secondaryMenu != null ? 2 : 1);
    }

    public void showContent() {
        show(0);
    }

    /** Shows the content when a menu is showing, else the primary menu. */
    public void toggle() {
        show(showing != 0 ? 0 : 1);
    }

    private void show(int which) {
        if (which == 2 && (mode != LEFT_RIGHT || secondaryMenu == null)) {
            which = 1;
        }
        showing = which;
        primaryFrame.setVisibility(which == 1 ? VISIBLE : GONE);
        secondaryFrame.setVisibility(which == 2 ? VISIBLE : GONE);
        float target = targetTranslation(which, getWidth());
        above.animate().cancel();
        if (isAttachedToWindow() && getWidth() > 0) {
            View shown = which == 1 ? primaryFrame : which == 2 ? secondaryFrame : null;
            if (shown != null && fadeDegree > 0) {
                shown.setAlpha(1 - fadeDegree);
                shown.animate().alpha(1).setDuration(ANIMATION_MS);
            }
            above.animate().translationX(target).setDuration(ANIMATION_MS);
        } else {
            above.setTranslationX(target);
        }
        invalidate();
        if (which != 0 && onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    private float targetTranslation(int which, int width) {
        if (which == 1) {
            int menuWidth = Math.max(0, width - behindOffset);
            return mode == RIGHT ? -menuWidth : menuWidth;
        }
        if (which == 2) {
            return -Math.max(0, width - (secondaryOffset >= 0 ? secondaryOffset : behindOffset));
        }
        return 0;
    }

    private void updateWidths(int width) {
        if (width <= 0) {
            return;
        }
        primaryFrame.getLayoutParams().width = Math.max(0, width - behindOffset);
        secondaryFrame.getLayoutParams().width = Math.max(0, width - (secondaryOffset >= 0 ? secondaryOffset : behindOffset));
        primaryFrame.requestLayout();
        secondaryFrame.requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateWidths(w);
        above.animate().cancel();
        above.setTranslationX(targetTranslation(showing, w));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOnAbove = onAbove(event.getX());
                // a touch on the content still in view while a menu is open closes the menu
                return showing != 0 && downOnAbove;
            case MotionEvent.ACTION_MOVE:
                if (showing == 0 && touchModeAbove == TOUCHMODE_FULLSCREEN) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.abs(dx) > touchSlop * 2 && Math.abs(dx) > Math.abs(dy) * 2) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (showing != 0) {
                if (downOnAbove) {
                    showContent();
                }
            } else if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
                float dx = event.getX() - downX;
                if (dx > 0 && mode != RIGHT) {
                    showMenu();
                } else if (dx < 0 && mode == RIGHT) {
                    showMenu();
                } else if (dx < 0 && mode == LEFT_RIGHT) {
                    showSecondaryMenu();
                }
            }
        }
        return true;
    }

    private boolean onAbove(float x) {
        float left = above.getLeft() + above.getTranslationX();
        return x >= left && x <= left + above.getWidth();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow == null || shadowWidth <= 0 || showing == 0) {
            return;
        }
        int left = (int) (above.getLeft() + above.getTranslationX());
        if (above.getTranslationX() > 0) {
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
        } else {
            int right = left + above.getWidth();
            shadow.setBounds(right, 0, right + shadowWidth, getHeight());
        }
        shadow.draw(canvas);
    }
}
