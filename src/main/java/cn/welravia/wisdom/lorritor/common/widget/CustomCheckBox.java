/*
 * CheckBox whose button image is replaced by the custom_checkbox drawable in both constructors.
 * Instances built in code and instances inflated from XML therefore look the same.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import cn.welravia.wisdom.lorritor.R;

public class CustomCheckBox extends CheckBox {
    public CustomCheckBox(Context context) {
        // Null attrs means no XML attributes are applied. Setting the drawable after super
        // replaces whatever button the theme supplied.
        super(context, null);
        Drawable btnDrawable;
        btnDrawable = getResources().getDrawable(R.drawable.custom_checkbox);
        setButtonDrawable(btnDrawable);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable btnDrawable;
        btnDrawable = getResources().getDrawable(R.drawable.custom_checkbox);
        setButtonDrawable(btnDrawable);
    }
}
