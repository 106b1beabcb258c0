/*
 * Vertical container view that inflates the tree layout and holds TreeItemView rows in its inner
 * container. The read methods join non-empty values of each direct child: IDs with "," and party
 * names with ";". bindChildren asks each child to reset its selection. Every child of the
 * container must be a TreeItemView, because each read casts it.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.lorritor.R;

import java.util.List;

public class TreeView extends LinearLayout {
	private LinearLayout container;

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true makes the layout's content a child of this view, and
		// the container is found inside it.
		View view = LayoutInflater.from(context).inflate(R.layout.tree, this, true);
		container = (LinearLayout) view.findViewById(R.id.container);
	}
	
	public void addItem(TreeItemView item, OnClickListener clickListener) {
		// Only items of type "0" get the click listener, and any other type is added without one.
		if ("0".equals(item.getType())) {
			item.setChildClickListener(clickListener);
		}
		container.addView(item);
	}
	
	public void addItems(List<TreeItemView> items) {
		for (TreeItemView item : items) {
			container.addView(item);
		}
	}
	
	public void clear() {
		container.removeAllViews();
	}
	
	/**
	 * Empty values are skipped, so children with g1, an empty value and g2 give g1,g2. An empty
	 * container gives an empty string.
	 */
	public String getSelectedIds() {
		String ids = "";
		if (container.getChildCount() > 0) {
			for (int i = 0; i < container.getChildCount(); i++) {
				TreeItemView tree = (TreeItemView) container.getChildAt(i);
				if (!"".equals(tree.getValue())) {
					ids += tree.getValue() + ",";
				}
			}
			if (!"".equals(ids)) {
				ids = ids.substring(0, ids.length() - 1);
			}
		}
		return ids;
	}
	
	/**
	 * This works like getSelectedIds but joins with ";", so A and B give A;B.
	 */
	public String getPartyNames() {
		String partyNames = "";
		if (container.getChildCount() > 0) {
			for (int i = 0; i < container.getChildCount(); i++) {
				TreeItemView tree = (TreeItemView) container.getChildAt(i);
				if (!"".equals(tree.getPartyName())) {
					partyNames += tree.getPartyName() + ";";
				}
			}
			if (!"".equals(partyNames)) {
				partyNames = partyNames.substring(0, partyNames.length() - 1);
			}
		}
		return partyNames;
	}
	
	/**
	 * 遍历子项并重置其选择状态
	 */
	public void bindChildren() {
		if (container.getChildCount() > 0) {
			for (int i = 0; i < container.getChildCount(); i++) {
				TreeItemView tree = (TreeItemView) container.getChildAt(i);
				// Each item is passed to its own resetSelection as the argument.
				tree.resetSelection(tree);
			}
		}
	}
}
