package app.tree;

/**
 * 树的一个条目：父节点编号、本节点编号、显示文字、地址和图标，由它构建 TreeNode
 *
 */
public class TreeItem {

	public String parentId;
	public String id;
	public String label;
	public String url;
	public int iconResId;

	public TreeItem(String parentId, String id, String label, String url, int iconResId) {
		this.parentId = parentId;
		this.id = id;
		this.label = label;
		this.url = url;
		this.iconResId = iconResId;
	}
}
