/*
 * A ListView that holds an OnItemListener, set through setListener, whose callback receives a
 * single item as a plain Object.
 */
package cn.welravia.wisdom.lorritor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TopListView extends ListView {

	private OnItemListener listener;

	public TopListView(Context context) {
		super(context);
	}

	public TopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(OnItemListener listener) {
		this.listener = listener;
	}

	public static interface OnItemListener {
		void onItem(Object item);
	}
}
