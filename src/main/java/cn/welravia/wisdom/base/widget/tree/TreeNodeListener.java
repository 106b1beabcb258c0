/*
 * Callback that receives the TreeMetadata of the tapped or expanded node.
 */
package cn.welravia.wisdom.base.widget.tree;

public interface TreeNodeListener {
	public void listener(TreeMetadata data);
}
