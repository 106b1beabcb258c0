/*
 * Lets text that holds link spans still pass taps on plain text to its container. When link
 * handling does not consume a finger-up, the parent ViewGroup's click is performed instead. One
 * shared instance is created on first request and then reused.
 */
package cn.welravia.common_ui.widgets.view;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class ClickableLinkMovementMethod extends LinkMovementMethod {

    private static ClickableLinkMovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean ret = super.onTouchEvent(widget, buffer, event);
        // Only releases that no link consumed reach the parent; a parent that is not a ViewGroup
        // leaves the result false.
        if (!ret && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parentView = widget.getParent();
            if (parentView instanceof ViewGroup) {
                ret = ((ViewGroup) parentView).performClick();
            }
        }
        return ret;
    }

    public static ClickableLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovementMethod();
        }
        return instance;
    }

}
