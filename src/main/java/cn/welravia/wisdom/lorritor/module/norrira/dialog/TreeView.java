/*
 * Holds the top level of a party tree in container and gathers the current selection from it. Each
 * top-level TreeNodeView is asked for its own value, which already covers its descendants, and the
 * non-empty results are joined, ids with commas and names with semicolons. uncheckAll clears the
 * leaf checkboxes throughout the tree, and TreeNodeView calls it for single selection.
 */
package cn.welravia.wisdom.lorritor.module.norrira.dialog;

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
		View view = LayoutInflater.from(context).inflate(R.layout.tree, this,
				true);
		container = (LinearLayout) view.findViewById(R.id.container);
	}

	public void addNode(TreeNodeView node, OnClickListener listener) {
		// Only group nodes get the listener, which they pass on to their group children. addNodes
		// attaches no listener at all.
		if ("0".equals(node.getType())) {
			node.setChildClickListener(listener);
		}
		container.addView(node);
	}

	public void addNodes(List<TreeNodeView> nodes) {
		for (TreeNodeView node : nodes) {
			container.addView(node);
		}
	}

	public void clear() {
		container.removeAllViews();
	}

	public String getSelectedIds() {
		String value = "";
		// An empty tree, or one with nothing selected, yields an empty string rather than null.
		if (this.container.getChildCount() > 0) {
			for (int i = 0; i < this.container.getChildCount(); i++) {
				TreeNodeView node = (TreeNodeView) this.container.getChildAt(i);
				if (!"".equals(node.getValue())) {
					value = value + node.getValue() + ",";
				}
			}
			if (!"".equals(value)) {
				value = value.substring(0, value.length() - 1);
			}
		}
		return value;
	}

	public String getPartyNames() {
		String value = "";
		if (this.container.getChildCount() > 0) {
			for (int i = 0; i < this.container.getChildCount(); i++) {
				TreeNodeView node = (TreeNodeView) this.container.getChildAt(i);
				if (!"".equals(node.getPartyName())) {
					value = value + node.getPartyName() + ";";
				}
			}
			if (!"".equals(value)) {
				value = value.substring(0, value.length() - 1);
			}
		}
		return value;
	}

	/**
	 * Each top-level node clears the checkboxes of its whole subtree through uncheckNode.
	 */
	public void uncheckAll() {
		if (this.container.getChildCount() > 0) {
			for (int i = 0; i < this.container.getChildCount(); i++) {
				TreeNodeView node = (TreeNodeView) this.container.getChildAt(i);
				node.uncheckNode(node);
			}
		}
	}
}
