/*
 * Shows a forest of TreeNode objects as a flat, indented list whose branches open and close when
 * their arrow is tapped. allNodes holds every node depth-first with parents before children, and
 * visibleNodes is the subset currently shown, in the same order. refreshVisible and expandToLevel
 * rebuild visibleNodes from allNodes and the nodes' expanded flags. Positions given to toggleNode
 * and getLabelAt index visibleNodes, so they shift whenever it is rebuilt.
 */
package app.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表适配器
 *
 */
public class TreeAdapter extends BaseAdapter {
	private Context context;// 上下文
	private LayoutInflater inflater;
	/**
	 * Starts as a full copy of allNodes, so every node shows until the first rebuild, whatever its
	 * expanded flag.
	 */
	private List<TreeNode> visibleNodes = new ArrayList<TreeNode>();
	private List<TreeNode> allNodes = new ArrayList<TreeNode>();

	private TreeAdapter self = this;
	private boolean selectMode;
	/**
	 * -1 means no image is set on the expand icon, so the row keeps whatever image the layout or a
	 * recycled row already had.
	 */
	private int checkedIconRes = -1;
	private int uncheckedIconRes = -1;

	public TreeAdapter(Context context, List<TreeNode> nodes) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Pass only top-level nodes: addNode also adds every descendant, so a child listed here as
		// well would appear twice.
		for (int i = 0; i < nodes.size(); ++i) {
			addNode(nodes.get(i)); // 遍历全部节点，保存所有节点
		}
	}

	/**
	 * Adds the node and then its subtree in pre-order, e.g. A with children B and C, where B has
	 * D, gives A, B, D, C. It does not notify the list, so calls made after construction need
	 * notifyDataSetChanged.
	 */
	public void addNode(TreeNode node) {
		this.visibleNodes.add(node);
		this.allNodes.add(node);
		if (node.isLeaf()) {
			return;
		}

		for (int i = 0; i < node.getChildren().size(); ++i) {
			addNode(node.getChildren().get(i));
		}
	}

	/**
	 * 设置节点展开与折叠时右侧显示的图标
	 */
	public void setIconResIds(int selectedIconRes, int unselectedIconRes) {
		this.uncheckedIconRes = unselectedIconRes;
		this.checkedIconRes = selectedIconRes;
	}

	/**
	 * 递归设置节点及其全部子节点的勾选状态
	 */
	public void setCheckedRecursive(TreeNode pnode, boolean isChecked) {
		// Only flags change; the caller must call notifyDataSetChanged for rows to redraw.
		pnode.setChecked(isChecked);
		for (int i = 0; i < pnode.getChildren().size(); i++) {
			setCheckedRecursive(pnode.getChildren().get(i), isChecked);
		}
	}

	public List<TreeNode> getCheckedNodes() {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		// Scans allNodes, so checked nodes inside collapsed branches are returned too, in tree
		// order.
		int i = 0;
		while (i < this.allNodes.size()) {
			TreeNode node = this.allNodes.get(i);

			if (node.isChecked()) {
				nodes.add(node);
			}
			++i;
		}
		return nodes;
	}

	public void setSelectMode(boolean single) {
		this.selectMode = single;
	}

	public void toggleNode(int position) {
		// position indexes visibleNodes; an out-of-range value throws from List.get before the
		// null check is reached.
		TreeNode node = this.visibleNodes.get(position);
		if (node == null)
			return;
		// Leaves ignore the tap. With root A expanded over B and C, rows are A, B, C;
		// toggleNode(0) collapses A and refreshVisible leaves only A.
		if (!node.isLeaf()) {
			node.setExpanded(!node.isExpanded());
			refreshVisible();
			notifyDataSetChanged();
		}
	}

	public String getLabelAt(int position) {
		TreeNode node = this.visibleNodes.get(position);

		return node.getLabel();
	}

	/**
	 * Shallower nodes are marked expanded and nodes at level collapsed, while deeper nodes keep
	 * their flag but are left out. With level 1, roots open, their children show closed and
	 * grandchildren are hidden. The list is not notified here.
	 */
	public void expandToLevel(int level) {
		this.visibleNodes.clear();

		int i = 0;
		while (i < this.allNodes.size()) {
			TreeNode node = this.allNodes.get(i);
			if (node.getDepth() <= level) {
				if (node.getDepth() < level) {
					node.setExpanded(true);
				} else
					node.setExpanded(false);

				this.visibleNodes.add(node);
			}
			++i;
		}
	}

	/**
	 * A node shows when no ancestor is collapsed; its own flag affects only its children. Order
	 * follows allNodes, so children stay right under their parent.
	 */
	public void refreshVisible() {
		this.visibleNodes.clear();

		int i = 0;
		while (i < this.allNodes.size()) {
			TreeNode node = this.allNodes.get(i);

			if ((!node.isCollapsedAncestor()) || node.isRoot())
				this.visibleNodes.add(node);
			++i;
		}
	}

	public int getCount() {
		return this.visibleNodes.size();
	}

	public Object getItem(int position) {
		return this.visibleNodes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			// 使用自定义的list_item作为Layout
			view = inflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
			holder.iconView = (ImageView) view.findViewById(R.id.ivec);
			holder.labelView = (TextView) view.findViewById(R.id.itemvalue);
			holder.arrowView = (ImageView) view.findViewById(R.id.ivicon);
			// The arrow is the only control that expands or collapses a node; the row itself gets
			// no click listener here.
			holder.arrowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 行视图会被复用，位置取自每次绑定时设置的 tag
					Object tag = v.getTag();
					if (tag != null) {
						toggleNode((Integer) tag);
					}
				}
			});

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			if (holder == null) {
				System.out.println();
			}
		}
		TreeNode node = this.visibleNodes.get(position);

		if (node == null) {
			return view;
		}
		if (holder == null || holder.checkBox == null) {
			System.out.println();
		}
		// The checkbox carries the node itself, the arrow its position in visibleNodes.
		holder.checkBox.setTag(node);
		holder.arrowView.setTag(position);
		holder.checkBox.setChecked(node.isChecked());
		if (node.isLeaf()) {
			holder.iconView.setVisibility(View.GONE);
		} else {
			holder.iconView.setVisibility(View.VISIBLE);
			if (node.isExpanded()) {// 展开
				if (checkedIconRes != -1) {
					holder.iconView.setImageResource(checkedIconRes);
				}
			} else {// 折叠
				if (uncheckedIconRes != -1) {
					holder.iconView.setImageResource(uncheckedIconRes);
				}
			}

		}

		// The checkbox is always hidden, though its checked state is still bound above.
		holder.checkBox.setVisibility(View.GONE);

		// The arrow shows only for non-leaf nodes whose iconResId is not -1, then as arr4 when
		// expanded and arr3 when collapsed; a node with iconResId -1 cannot be toggled from its
		// row.
		if (node.getIconResId() != -1) {
			holder.arrowView.setImageResource(node.getIconResId());
			holder.arrowView.setVisibility(View.VISIBLE);
			if (node.isLeaf()) {
				holder.arrowView.setVisibility(View.GONE);
			} else {
				holder.arrowView.setImageResource(R.drawable.arr3);

				if (node.isExpanded()) {// 展开
					holder.arrowView.setImageResource(R.drawable.arr4);
				} else { // 折叠
					holder.arrowView.setImageResource(R.drawable.arr3);
				}
			}

		}

		else {
			holder.arrowView.setVisibility(View.GONE);
		}

		holder.labelView.setText(node.getLabel());

		// Indent grows 30 pixels per level, e.g. depth 2 gives left padding 60; the other sides
		// stay at 3.
		view.setPadding(node.getDepth() * 30, 3, 3, 3);

		return view;
	}

	/**
	 * Caches the row's four child views so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		private TextView labelView;
		private ImageView arrowView;
		private ImageView iconView;
		private CheckBox checkBox;

	}

}
