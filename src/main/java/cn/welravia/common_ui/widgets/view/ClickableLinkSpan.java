/*
 * Span that colours its text from a color resource, without an underline, and forwards taps to a
 * click listener. On a tap it also installs the shared ClickableLinkMovementMethod on the tapped
 * view, so later taps on non-link text reach the view's parent.
 */
package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.welravia.common_ui.R;

public class ClickableLinkSpan extends ClickableSpan {

    private Context context;
    private int colorRes;
    View.OnClickListener listener;

    public ClickableLinkSpan(Context context, View.OnClickListener listener) {
        // Falls back to the library's v4_lf_color_content colour resource.
        this(context, listener, R.color.v4_lf_color_content);
    }

    public ClickableLinkSpan(Context context, View.OnClickListener listener, int colorRes) {
        this.listener = listener;
        this.context = context;
        this.colorRes = colorRes;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(colorRes));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if(listener != null){
            ((TextView)widget).setMovementMethod(ClickableLinkMovementMethod.getInstance());
            listener.onClick(widget);
        }
    }

}
