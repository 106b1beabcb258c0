/*
 * Builds a nested view tree from a root item, level by level, through three subclass callbacks:
 * getChildren supplies an item's children, createView its own row, and hasChildren whether those
 * children are built at once. A node with children becomes a vertical layout that holds its row
 * above a child container. Tapping the row toggles that container, and builds the children on the
 * first tap if they were not built up front.
 */
package cn.welravia.wisdom.lorritor.common.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public abstract class BaseTreeAdapter<T> {

	protected Activity activity;
	
	public BaseTreeAdapter(Activity activity) {
		this.activity = activity;
	}

	public View getView(T t) {
		return buildNode(0, t);
	}
	
	private View buildNode(final int level, final T t) {
		final List<T> children = getChildren(level, t);
		
		final View view = createView(level, t);
		// A null or empty child list gives back the bare row, with no click handler attached.
		if (children != null && children.size() > 0) {
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(view);
			
			final LinearLayout childContainer = new LinearLayout(activity);
			childContainer.setOrientation(LinearLayout.VERTICAL);
			childContainer.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The container's tag holds its state: null means the children are not built
					// yet, true means shown, false means hidden.
					if (childContainer.getTag() != null) {
						if ((Boolean)childContainer.getTag()) {
							childContainer.setVisibility(View.GONE);
							childContainer.setTag(false);
						} else {
							childContainer.setVisibility(View.VISIBLE);
							childContainer.setTag(true);
						}
					} else {
						for (T child : children) {
							childContainer.addView(buildNode(level + 1, child));
						}
						childContainer.setTag(true);
					}
				}
			});
			
			if (hasChildren(level, t)) {
				for (T child : children) {
					childContainer.addView(buildNode(level + 1, child));
				}
				childContainer.setTag(true);
			}
			
			layout.addView(childContainer);
			return layout;	
		} else {
			return view;
		}
	}
	
	public abstract List<T> getChildren(int level, T t);
	
	public abstract View createView(int level, T t);
	
	public abstract boolean hasChildren(int level, T t);

}
