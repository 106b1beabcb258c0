/*
 * Resizes an activity's content view to the visible window area while the soft keyboard is up, and
 * back to its first measured height when the keyboard goes away. The constructor registers a
 * global-layout listener on the first child of the content FrameLayout. The first layout records
 * the original height, and every layout after that compares the visible display frame with the
 * root view height.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 修复键盘与布局compatible问题
 */
public class SoftKeyboardResizer {

    /**
     * Call after the layout is set, because the content frame must already have a child. The
     * listener keeps the instance alive.
     */
    public static void assistActivity(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private View contentView;
    private int statusBarHeight;

    private int originalHeight;

    private int lastVisibleHeight;

    private boolean firstLayout = true;

    private FrameLayout.LayoutParams contentLayoutParams;

    private Activity activity;

    private SoftKeyboardResizer(final Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        this.statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    originalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                resizeContent();
            }

        });

        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = computeVisibleHeight();

        // lastVisibleHeight starts at 0, so the first layout always sets the height.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;

            int height;
            // The keyboard counts as shown when it hides more than a quarter of the root. Example:
            // root 1920 and visible 1000 give a difference of 920, which is over 480, so the
            // height becomes 1000 plus the status bar height on KitKat and later.
            boolean isKeyboardShowing = (heightDifference > (rootViewHeight / 4));
            if (isKeyboardShowing) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    height = rootViewHeight - heightDifference + statusBarHeight;
                } else {
                    height = rootViewHeight - heightDifference;
                }
            } else {
                height = originalHeight;
            }

            contentLayoutParams.height = height;
            contentView.requestLayout();

            lastVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
