/*
 * A bare RelativeLayout subclass that only passes the context to its parent.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class EmptyRelativeView extends RelativeLayout {

    public EmptyRelativeView(Context context) {
        super(context);
    }
}
