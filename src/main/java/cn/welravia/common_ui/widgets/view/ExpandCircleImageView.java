package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，同 cn.welravia.wisdom.lorritor.common.widget.ExpandCircleImageView。
 */
public class ExpandCircleImageView extends cn.welravia.wisdom.lorritor.common.widget.ExpandCircleImageView {

    public ExpandCircleImageView(Context context) {
        super(context);
    }

    public ExpandCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
