/*
 * Top-level tree container inflated from widget_tree; it holds the root TreeNode rows and gives
 * each one the node click listener.
 */
package cn.welravia.wisdom.base.widget.tree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.R;

public class TreeView extends LinearLayout {

	private LinearLayout container;
	private TreeNodeListener treeNodeListener;
	
	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 填充容器
		View view = inflater.inflate(R.layout.widget_tree, this, true);
		container = (LinearLayout) view.findViewById(R.id.container);
	}

	public void removeAllChild()
	{
		container.removeAllViews();
	}
	
	/**
	 * The listener is copied when the node is added, so setNodeClickListener must be called first.
	 * Children attached through TreeNode.addChild don't get it.
	 */
	public void addChild(TreeNode node) {
		node.setClickListener(treeNodeListener);
		container.addView(node);
	}

	public void setNodeClickListener(TreeNodeListener treeNodeListener) {
		this.treeNodeListener = treeNodeListener;
	}

	public TreeNodeListener getNodeClickListener() {
		return treeNodeListener;
	}
}
