package cn.welravia.wisdom.lorritor.common.node;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的适配器：只列出可见节点（根节点及已展开节点的子节点），按层级缩进。
 */
public class NodeAdapter extends BaseAdapter {

	private final Context context;

	private final Node root;

	private final List<Node> visibleNodes = new ArrayList<Node>();

	public NodeAdapter(Context context, Node root) {
		this.context = context;
		this.root = root;
		refresh();
	}

	private void refresh() {
		visibleNodes.clear();
		if (root != null) {
			addVisible(root);
		}
	}

	private void addVisible(Node node) {
		visibleNodes.add(node);
		if (node.isExpanded()) {
			for (Node child : node.getChildren()) {
				addVisible(child);
			}
		}
	}

	/**
	 * 展开第 position 行的节点
	 */
	public void expand(int position) {
		if (position >= 0 && position < visibleNodes.size()) {
			visibleNodes.get(position).setExpanded(true);
			refresh();
			notifyDataSetChanged();
		}
	}

	/**
	 * 展开或收起第 position 行的节点
	 */
	public void toggle(int position) {
		if (position >= 0 && position < visibleNodes.size()) {
			Node node = visibleNodes.get(position);
			node.setExpanded(!node.isExpanded());
			refresh();
			notifyDataSetChanged();
		}
	}

	public String getItemName(int position) {
		return visibleNodes.get(position).getText();
	}

	@Override
	public int getCount() {
		return visibleNodes.size();
	}

	@Override
	public Node getItem(int position) {
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		Node node = visibleNodes.get(position);
		int unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		textView.setPadding(unit * (node.getLevel() + 1), unit / 2, unit, unit / 2);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setText(node.getText());
		textView.setCompoundDrawablesWithIntrinsicBounds(node.getIcon() > 0 ? node.getIcon() : 0, 0, 0, 0);
		return textView;
	}
}
