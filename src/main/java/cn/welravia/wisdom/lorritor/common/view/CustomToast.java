/*
 * Shows a view as a floating toast-type window through the application's WindowManager, with its
 * own duration, gravity, offsets and margins. makeText wraps a message in a styled TextView. show
 * posts the add to the handler and, for a positive duration, a delayed removal, while cancel posts
 * the removal alone. All window changes run on the handler's thread, and currentView tracks the
 * one view now attached, so showing after setting a new view swaps the old window out.
 */
package cn.welravia.wisdom.lorritor.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class CustomToast {

    /**
     * Durations are in milliseconds and are used as delays for Handler.postDelayed.
     */
    public static final int LONG_DURATION = 3500;

    public static final int SHORT_DURATION = 2000;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the toast,
     * which must have a Looper. Work from show and cancel runs on that thread.
     */
    private final Handler handler = new Handler();

    private float horizontalMargin;

    private float verticalMargin;

    private View view;

    /**
     * The view now added to the window manager, or null. handleShow compares it with view to avoid
     * adding the same view again.
     */
    private View currentView;

    private int duration = SHORT_DURATION;

    private int gravity = Gravity.CENTER;

    private int xOffset;

    private int yOffset;

    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

    private WindowManager windowManager;

    private final Runnable showRunnable = new Runnable() {
        public void run() {
            handleShow();
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        public void run() {
            handleHide();
        }
    };

    public CustomToast(Context context) {
        initParams(context);
    }
    
    public static CustomToast makeText(Context context, CharSequence message, int duration) {
        CustomToast result = new CustomToast(context);
        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setBackgroundResource(R.drawable.shape_toast);
        // The text box is at least a tenth of the screen width on each side (108 by 108 pixels on
        // a 1080-pixel-wide screen), and grows to fit a longer message.
        textView.setMinWidth(context.getResources().getDisplayMetrics().widthPixels / 10);
        textView.setMinHeight(context.getResources().getDisplayMetrics().widthPixels / 10);
        layout.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        result.view = layout;
        result.duration = duration;
        return result;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public float getVerticalMargin() {
        return verticalMargin;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public int getGravity() {
        return gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void show() {
        handler.post(showRunnable);
        // A duration of zero or less skips the timed hide, and the toast stays up until cancel.
        // For example, SHORT_DURATION removes it 2000 ms after show.
        if (duration > 0) {
            handler.postDelayed(hideRunnable, duration);
        }
    }

    public void cancel() {
        handler.post(hideRunnable);
    }

    private void initParams(Context context) {
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");

        Context appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    private void handleShow() {
        // Showing the same view again does nothing. Only a changed view is laid out again, so
        // gravity, offset or margin changes made after show take effect only with a new view.
        if (currentView != view) {
            // remove the old view if necessary
            handleHide();
            currentView = view;
            int gravity = this.gravity;
            params.gravity = gravity;
            // A fill gravity on an axis sets that axis's weight to 1, so the window stretches
            // along it.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                params.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                params.verticalWeight = 1.0f;
            }
            params.x = xOffset;
            params.y = yOffset;
            params.verticalMargin = verticalMargin;
            params.horizontalMargin = horizontalMargin;
            // A view that already has a parent is removed from the window manager first, because
            // addView needs a view with no parent.
            if (currentView.getParent() != null) {
                windowManager.removeView(currentView);
            }
            windowManager.addView(currentView, params);
        }
    }

    private void handleHide() {
        // With no view showing this does nothing. It also runs from handleShow before each new
        // view is added.
        if (currentView != null) {
            if (currentView.getParent() != null) {
                windowManager.removeView(currentView);
            }
            currentView = null;
        }
    }

}
