/*
 * A HorizontalScrollView subclass whose three constructors only forward to the superclass, adding
 * no behaviour, so it acts exactly like a plain HorizontalScrollView.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

}
