/*
 * Models one tree node with a parent link, an ordered child list and flags for checked and
 * expanded state. Depth, ancestry and whether any ancestor is collapsed are all found by walking
 * parent links up to the root, so they are only right once every child's parent has been set;
 * addChild changes the list only and never sets the parent.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点
 *
 */
public class TreeNode {

	/**
	 * null marks a root; only setParent changes it.
	 */
	private TreeNode parent = null;
	private List<TreeNode> children = new ArrayList<TreeNode>();
	private String label;
	private String id;
	private int iconResId = -1;
	private boolean checked = false;
	/**
	 * New nodes start expanded, so a freshly built tree shows all its levels.
	 */
	private boolean expanded = true;
	private boolean visible = true;
	private String icon = null;
	private String url = null;
	private boolean selectable = true;

	public TreeNode(String label, String id) {
		this.label = label;
		this.id = id;
	}

	public TreeNode(String label, String id, String icon, String url,
			int iconResId) {
		this.label = label;
		this.id = id;
		this.icon = icon;
		this.iconResId = iconResId;
		this.url = url;
	}

	public TreeNode getParent() {
		return parent;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;

	}

	/**
	 * Returns the live list, so changes made through it skip the duplicate check in addChild.
	 */
	public List<TreeNode> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return this.parent == null ? true : false;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void addChild(TreeNode child) {
		// contains uses equals, which TreeNode does not override, so only the same instance counts
		// as a duplicate.
		if (!this.children.contains(child)) {
			this.children.add(child);
		}
	}

	public void removeChild(TreeNode child) {
		if (this.children.contains(child)) {
			this.children.remove(child);
		}
	}

	public void removeChildAt(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
		this.children.remove(index);
	}

	public void clearChildren() {
		this.children.clear();
	}

	/**
	 * The node is not its own ancestor. The parent chain must not loop, or the recursion never
	 * ends.
	 */
	public boolean hasAncestor(TreeNode node) {
		if (this.parent == null) // 如果父节点为空，那么就肯定不包含指定的祖先节点
			return false;

		if (this.parent.equals(node)) // 如果父节点等于指定的祖先节点，那么就表示祖先当中是包含指定的祖先节点的
			return true;

		return this.parent.hasAncestor(node); // 父节点往当中追溯，直到找到了指定的祖先节点，或者祖先节点为空，那么就表示祖先中没有指定的祖先节点
	}

	public int getDepth() {
		// Counts parent links to the root: a root is 0, its child 1, a grandchild 2.
		return (this.parent == null) ? 0 : parent.getDepth() + 1;
	}

	/**
	 * Looks only at ancestors, never this node's own flag. For A collapsed over B expanded over C,
	 * C returns true: B is open, so the call moves to B, whose parent A is closed.
	 */
	public boolean isCollapsedAncestor() {
		if (this.parent == null) { // 如果祖先节点为空，那么自然是没有折叠的祖先的
			return false;
		}

		if (!this.parent.isExpanded()) { // 如果父节点状态是折叠的，那么就自然说明祖先当中有折叠的
			return true;
		}

		return this.parent.isCollapsedAncestor(); // 父节点之前往上回溯，直到找到一个折叠的祖先节点，或者祖先节点为空

	}

	public boolean isLeaf() {
		// Any node with an empty child list is a leaf, so adding one child turns it into a branch.
		return children.size() < 1 ? true : false;
	}

	public String getUrl() {
		return this.url;
	}

	public String getIcon() {
		return this.icon;
	}

	
}
