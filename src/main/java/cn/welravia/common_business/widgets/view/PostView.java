/*
 * ScrollView that renders a drill-down tree one level at a time, driven by a PostAdapter that
 * supplies child data and row views. Each level is a vertical block holding a head view, a
 * head-leaf row and the children, which are loaded in an AsyncTask. Tapping a branch replaces its
 * siblings with that branch's own block, and tapping the head puts them back. Taps on leaf and
 * head-leaf rows send that row's data to the OnItemClickListener.
 */
package cn.welravia.common_business.widgets.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostView extends ScrollView {

	private PostAdapter adapter;

	/**
	 * Maps each branch row to the block built for it, so reopening a branch reuses the block
	 * instead of loading it again.
	 */
	private Map<View, View> childViewMap = new HashMap<View, View>();

	// 头视图使用的固定 Id，再次展开时据此查找头视图
	private int nextViewId = 1;

	protected Context context; 
	
	private OnItemClickListener listener;

	public PostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public synchronized void setAdapter(PostAdapter adapter) {
		this.adapter = adapter;
		// Builds the root level with depth 0 and no data. Call this only once, because a
		// ScrollView accepts a single direct child.
		addView(buildItem(0, null));
	}

	private View buildItem(final int rootIndex, final Object data) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		View headView = adapter.createHeadView(rootIndex, data);
		headView.setId(nextViewId);
		
		final LinearLayout children = new LinearLayout(context);
		
		final List childViews = new ArrayList<View>();
		
		// 父节点收拢，恢复列表形态
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A true tag means a branch block is showing in place of the siblings. The
				// original rows kept in childViews are put back.
				if (children.getTag() != null && (Boolean) children.getTag()) {
					children.removeAllViews();
					for (View childView : (List<View>) childViews) {
						children.addView(childView);
					}
					children.setTag(false);
				}
				
			}
		});

		root.addView(headView);

		children.setOrientation(LinearLayout.VERTICAL);
		children.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		View headLeafView = adapter.createHeadLeafView(rootIndex, data);
		headLeafView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(data);
				}
			}
		});
		children.addView(headLeafView);
		childViews.add(headLeafView);
		
		final ProgressBar progressBar = new ProgressBar(getContext());
		
		children.addView(progressBar);

		// loadChildren runs on a background thread, so adapters may block there. All view creation
		// happens in onPostExecute on the UI thread.
		new AsyncTask() {
			
			@Override
			protected Object doInBackground(Object... params) {
				return adapter.loadChildren(rootIndex, data);
			}

			@SuppressWarnings("rawtypes")
			@Override
			protected void onPostExecute(Object result) {
				List<Object> childDatas = (List<Object>) result;
				children.removeView(progressBar);
				
				// A null or empty result adds a 暂无数据 label below the head-leaf row.
				if (childDatas == null || childDatas.size() == 0) {
					TextView noDataView = new TextView(getContext());
					noDataView.setTextColor(Color.BLACK);
					noDataView.setText("暂无数据");
					children.addView(noDataView);
				}
				
				if (childDatas != null) {
					for (final Object childData : childDatas) {
						View childView = null;
						if (adapter.isLeaf(rootIndex, childData)) {
							childView = adapter.createLeafView(rootIndex, childData);
							childView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (listener != null) {
										listener.onItemClick(childData);
									}
								}
							});
						} else {
							childView = adapter.createNodeView(rootIndex, childData);
							childView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// The first tap builds the next level with rootIndex + 1 and
									// caches it. Later taps reuse the block and click its head,
									// which collapses any deeper branch it was showing.
									View child = childViewMap.get(view);
									if (child == null) {
										child = buildItem(rootIndex + 1, childData);
										childViewMap.put(view, child);
									} else {
										child.findViewById(nextViewId).performClick();
									}
									// Every sibling, including the head-leaf row, is removed and
									// the tag is set, so a tap on this level's head can restore
									// them.
									children.removeAllViews();
									children.setTag(true);
									children.addView(child);
								}
							});
						}
						childViews.add(childView);
						children.addView(childView);
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
		
		root.addView(children);

		return root;
	}

	public abstract static class PostAdapter {
		
		protected Context context;
		
		public PostAdapter(Context context) {
			this.context = context;
		}
		
		public abstract boolean isLeaf(int index, Object data);

		@SuppressWarnings("rawtypes")
		public abstract List loadChildren(int index, Object data);

		public abstract View createHeadView(int index, Object data);

		public abstract View createHeadLeafView(int index, Object data);

		public abstract View createNodeView(int index, Object data);

		public abstract View createLeafView(int index, Object data);
	}
	
	public static interface OnItemClickListener {
		public void onItemClick(Object data);
	}
	
	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
