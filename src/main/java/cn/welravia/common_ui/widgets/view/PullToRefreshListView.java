package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新列表，同 cn.welravia.wisdom.base.widget.listview.PullToRefreshListView
 * （OnRefreshListener、setOnRefreshListener、onRefreshComplete 由那里提供）。
 */
public class PullToRefreshListView extends cn.welravia.wisdom.base.widget.listview.PullToRefreshListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
