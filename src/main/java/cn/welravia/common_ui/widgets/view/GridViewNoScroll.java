package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动、显示全部行的 GridView，同 cn.welravia.wisdom.lorritor.common.widget.GridViewNoScroll。
 */
public class GridViewNoScroll extends cn.welravia.wisdom.lorritor.common.widget.GridViewNoScroll {

    public GridViewNoScroll(Context context) {
        super(context);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
