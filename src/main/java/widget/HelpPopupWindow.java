/*
 * Shows a help layout, inflated from the resource id passed in, as a wrap-content popup that
 * closes on an outside touch. The popup is pinned near the bottom-left corner of the window that
 * holds the given view.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class HelpPopupWindow extends PopupWindow {
    private Context context;
    private View contentView;

    public HelpPopupWindow(Context context, int viewId) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(viewId, null);
        initPopup();
    }

    public void initPopup() {
        this.setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        update();
    }

    public void showNear(View tipView) {
        int[] location = new int[2];
        tipView.getLocationOnScreen(location);
        // The position is always 10 px from the left and 80 px from the bottom of tipView's
        // window, whatever tipView's on-screen location is.
        showAtLocation(tipView, Gravity.LEFT | Gravity.BOTTOM, 10, 80);
    }
}
