/*
 * A RadioButton whose two constructors both swap in the custom_radio drawable as the button image;
 * because this runs after the superclass constructor, it replaces any button drawable set through
 * layout attributes.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cn.welravia.wisdom.lorritor.R;

/**
 * 自定义的RadioButton
 *
 */
public class CustomRadioButton extends RadioButton {


    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = getResources().getDrawable(R.drawable.custom_radio);
        this.setButtonDrawable(drawable);
    }

    public CustomRadioButton(Context context) {
        super(context, null);
        Drawable drawable = getResources().getDrawable(R.drawable.custom_radio);
        this.setButtonDrawable(drawable);
    }
}
