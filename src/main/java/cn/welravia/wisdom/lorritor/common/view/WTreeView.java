/*
 * A scrolling tree view that gets its data from a TreeDataSource through AsyncTasks. setAdapter
 * loads the root in the background and then replaces the content with the level-0 node. Each node
 * returns an empty vertical layout at once and fills it later: getChildren runs in the background,
 * then on the main thread the node adds its row from createView and a child container that the row
 * toggles. That container is built up front when hasChildren says so, and otherwise on the first
 * tap.
 */
package cn.welravia.wisdom.lorritor.common.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Iterator;
import java.util.List;

public class WTreeView extends ScrollView {

	protected Context context;
	/**
	 * Every node's task reads this field when it runs, so it is not captured per node.
	 */
	private TreeDataSource dataSource;

	public WTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	private View buildNode(final int level, final Object data) {
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Each node starts its own task, and the layout returned below stays empty until
		// onPostExecute adds the row and children.
		new AsyncTask() {
			protected Object doInBackground(Object... params) {
				return dataSource.getChildren(level, data);
			};

			@Override
			protected void onPostExecute(final Object result) {
				final View view = dataSource.createView(level, data);
				layout.addView(view);
				final List list = (List)result;
				if (list != null && list.size() > 0) {
					final LinearLayout layout_ = new LinearLayout(context);
					layout_.setOrientation(LinearLayout.VERTICAL);
					layout_.setLayoutParams(new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The container's tag holds its state: null means the children are not
							// built yet, true means shown, false means hidden.
							if (layout_.getTag() != null) {
								if ((Boolean)layout_.getTag()) {
									layout_.setVisibility(View.GONE);
									layout_.setTag(false);
								} else {
									layout_.setVisibility(View.VISIBLE);
									layout_.setTag(true);
								}
							} else {
								Iterator iterator = list.iterator();
								while (iterator.hasNext()) {
									Object data = iterator.next();
									layout_.addView(buildNode(level + 1, data));
								}
								layout_.setTag(true);
							}
						}
					});
					
					if (dataSource.hasChildren(level, data)) {
						Iterator iterator = ((List)result).iterator();
						while (iterator.hasNext()) {
							Object data = iterator.next();
							layout_.addView(buildNode(level + 1, data));
						}
						layout_.setTag(true);
					}
					layout.addView(layout_);
				}
				super.onPostExecute(result);
			}
		}.execute();
		return layout;
	}
	
	public void setAdapter(final TreeDataSource source) {
		dataSource = source;
		new AsyncTask() {
			protected Object doInBackground(Object... params) {
				return source.loadRootData();
			};
			@Override
			protected void onPostExecute(final Object result) {
				// Clearing first keeps the ScrollView's rule of a single direct child when
				// setAdapter is called again.
				removeAllViews();
				addView(buildNode(0, result));
				super.onPostExecute(result);
			}
		}.execute();
	}
	
	public static abstract class TreeDataSource {
		
		public abstract Object loadRootData();
		
		public abstract List getChildren(int level, Object data);
		
		public abstract View createView(int level, Object data);
		
		public abstract boolean hasChildren(int level, Object data);
		
	}
	
}
