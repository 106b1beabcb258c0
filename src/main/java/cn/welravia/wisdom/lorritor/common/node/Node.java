package cn.welravia.wisdom.lorritor.common.node;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一个节点：文字、图标、父节点、子节点与是否展开。
 */
public class Node {

	private String text;

	private int icon = -1;

	private Node parent;

	private final List<Node> children = new ArrayList<Node>();

	private boolean expanded = false;

	public Node(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public void add(Node node) {
		if (!children.contains(node)) {
			children.add(node);
		}
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * 层级：根节点为 0
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}
}
