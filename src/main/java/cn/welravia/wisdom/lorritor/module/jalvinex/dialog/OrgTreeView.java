/*
 * A node of an expandable organization tree in which each node inflates adapter_tree and nests
 * child OrgTreeView nodes in its container. Type "0" is a department and "1" is a person. The
 * first arrow click on a department with no children hands off to the shared click listener to
 * load them, and later clicks show or hide the container. Checking a department reports its direct
 * person children to selectListener as maps. Clicking a person's label reports that one contact.
 * getValue and getPartyName walk the subtree and join the selected ids with commas and the names
 * with semicolons.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgTreeView extends LinearLayout implements View.OnClickListener {
	/**
	 * Null until setNodeData or setExtendedNodeData runs; getSelectAll calls equals on each
	 * child's type, so children need a type set first.
	 */
	private String type;
	public String orgId;
	public String orgCode;
	/** 人员 */
	public static final String TYPE_LEAF = "1";
	/** 部门机构 */
	public static final String TYPE_PARENT = "0";
	public String userId;
	private String partyName;
	/**
	 * Changed by the checkbox listener and uncheckRecursive, and read by getValue and getPartyName
	 * on childless nodes.
	 */
	private boolean selected = false;

	private TextView labelView;
	private LinearLayout childContainer;
	private RelativeLayout unitLayout;
	public boolean expanded = false;
	/**
	 * A parent pads each child's row by its own indent and gives the child indent + 15. Example:
	 * root 15 gives child padding 15 and indent 30, so the grandchild gets padding 30.
	 */
	private int indent = 15;
	private ProgressBar progressBar;

	/**
	 * Shared with department children in addChild, so every level expands through the same
	 * handler.
	 */
	private OnClickListener clickListener;
	private ImageView arrowImage;
	private CheckBox checkBox;

	private MultiContactSelectDialog.ContactConfirmListener unitCallback;
	private Dialog unitDialog;

	private MultiContactSelectDialog.ContactSelectionListener selectListener;

	public OrgTreeView(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true the returned view is this node itself, and the lookups search the
		// inflated row.
		View itemView = inflater.inflate(R.layout.adapter_tree, this, true);

		labelView = (TextView) itemView.findViewById(R.id.labelView);// 文件夹名字
		childContainer = (LinearLayout) itemView
				.findViewById(R.id.container);// 放子布局的容器
		unitLayout = (RelativeLayout) itemView
				.findViewById(R.id.unitLayout);// 子布局的容器
		progressBar = (ProgressBar) itemView
				.findViewById(R.id.progressbar);// 加载进度
		arrowImage = (ImageView) itemView.findViewById(R.id.arrImg);// 箭头
		arrowImage.setOnClickListener(this);
		checkBox = (CheckBox) itemView.findViewById(R.id.chk);// 复选框
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {// 选中
					// A person's checkbox is hidden once checked.
					if (TYPE_LEAF.equals(type)) {// 叶子节点复选框消失
						checkBox.setVisibility(GONE);
					}
					if (TYPE_PARENT.equals(type)) { // 父节点全选
						checkBox.setVisibility(VISIBLE);
						arrowImage.setVisibility(VISIBLE);
						// Collects only direct person children, not people under nested
						// departments.
						List<Map<String, String>> contacts = getSelectAll();
						// selectListener must be set before a department's checkbox changes, or
						// this call fails.
						selectListener.onContactsAdded(contacts);
					}
					selected = true;
				} else {
					if (TYPE_PARENT.equals(type)) {
						List<Map<String, String>> contacts = getSelectAll();
						// Unchecking reports the same direct person children as removed.
						selectListener.onContactsRemoved(contacts);
					}
					selected = false;
				}
			}
		});
	}

	/**
	 * 获取是否选中
	 * 
	 * @return
	 */
	public boolean getIsSelected() {
		return this.selected;
	}

	/**
	 * 设置位移
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setUnitPadding(int left, int top, int right, int bottom) {
		this.unitLayout.setPadding(left, top, right, bottom);
	}

	/**
	 * A department with children joins its children's non-empty values. Example: "a", "" and "b"
	 * give "a,b". A person, or a childless department, returns its userId only if selected,
	 * otherwise "".
	 */
	public String getValue() {
		String contactId = "";
		int childCount = childContainer.getChildCount();
		if ((childCount > 0) && TYPE_PARENT.equals(type)) {
			StringBuilder builder = new StringBuilder("");
			OrgTreeView otv;
			for (int i = 0; i < childContainer.getChildCount(); i++) {
				otv = (OrgTreeView) childContainer.getChildAt(i);
				if (!"".equals(otv.getValue())) {
					builder.append(otv.getValue());
					builder.append(",");
				}
			}

			contactId = builder.toString();
			if (!"".equals(contactId)) {
				// Drops the trailing comma; when no child contributes, the value stays "".
				contactId = contactId.substring(0, contactId.length() - 1);
			}
		} else {
			if (selected) {
				contactId = userId;
			}
		}
		return contactId;
	}

	/**
	 * Same walk as getValue, but joins names with semicolons.
	 */
	public String getPartyName() {
		String pname = "";
		int childCount = childContainer.getChildCount();
		if ((childCount > 0) && TYPE_PARENT.equals(type)) {
			StringBuilder builder = new StringBuilder("");
			OrgTreeView otv;
			for (int i = 0; i < childContainer.getChildCount(); i++) {
				otv = (OrgTreeView) childContainer.getChildAt(i);
				if (!"".equals(otv.getPartyName())) {
					builder.append(otv.getPartyName());
					builder.append(";");
				}
			}
			pname = builder.toString();
			if (!"".equals(pname)) {
				pname = pname.substring(0, pname.length() - 1);
			}
		} else {
			if (selected) {
				pname = partyName;
			}
		}
		return pname;
	}

	/**
	 * 设置左边內容名字
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		labelView.setText(label);
	}

	/**
	 * Shows the checkbox and arrow for departments and hides both for people; any other type
	 * leaves visibility as it was.
	 */
	public void setNodeData(String type, String userId, String name,
			String orgId) {
		this.type = type;
		this.userId = userId;
		this.partyName = name;
		this.orgId = orgId;
		if (TYPE_LEAF.equals(type)) {
			checkBox.setVisibility(GONE);
			arrowImage.setVisibility(GONE);
		}
		if (TYPE_PARENT.equals(type)) {
			checkBox.setVisibility(VISIBLE);
			arrowImage.setVisibility(VISIBLE);
		}
	}

	/**
	 * Hides the checkbox for both kinds of node, so selection here goes by label clicks.
	 * Department labels turn blue when isLeftSelect is false.
	 */
	public void setExtendedNodeData(String type, String userId, String name,
			String orgId, String orgCode, final boolean isLeftSelect) {
		this.type = type;
		this.userId = userId;
		this.partyName = name;
		this.orgId = orgId;
		this.orgCode = orgCode;
		if (TYPE_LEAF.equals(type)) {
			checkBox.setVisibility(GONE);
			arrowImage.setVisibility(GONE);
			// Sends label clicks into the labelView branch of onClick.
			this.labelView.setOnClickListener(this);
		}
		if (TYPE_PARENT.equals(type)) {
			checkBox.setVisibility(GONE);
			arrowImage.setVisibility(VISIBLE);
			// 左边不可选中下级部门
			if (!isLeftSelect) {
				this.labelView.setTextColor(Color.BLUE);
			}

		}
	}

	public void setCheckVisibility(int visibility) {
		checkBox.setVisibility(visibility);
	}

	public void setExpandable(boolean isExpandable)// 表示是否扩展展开(显示箭头)
	{
	}

	public void resetArrow() {
		// tree_arr3 is the collapsed arrow, and onClick switches to tree_arr4 when expanding.
		arrowImage.setImageResource(R.drawable.tree_arr3);
	}

	public void setIndent(int value) {
		this.indent = value;
	}

	public String getType() {
		return type;
	}

	public void removeAllChildren() {
		childContainer.removeAllViews();
	}

	/**
	 * 添加子节点
	 * 
	 * @param child
	 */
	public void addChild(OrgTreeView child) {
		// Only department children get the shared listener, and the child's type must already be
		// set.
		if (TYPE_PARENT.endsWith(child.getType())) {
			child.setClickListener(this.clickListener);
		}
		child.setIndent(indent + 15);
		child.setUnitPadding(indent, 0, 0, 0);
		childContainer.addView(child);
	}

	/**
	 * 点击事件
	 * 
	 * @param listener
	 */
	public void setClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Recurses down to childless nodes and unchecks only those. Nodes that have children keep
	 * their own checkbox state.
	 */
	public void uncheckRecursive(OrgTreeView unit) {
		int childCount = unit.childContainer.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < unit.childContainer.getChildCount(); i++) {
				OrgTreeView child = (OrgTreeView) unit.childContainer
						.getChildAt(i);
				uncheckRecursive(child);
			}
		} else {
			unit.checkBox.setChecked(false);
			unit.selected = false;
		}
	}

	public List<Map<String, String>> getSelectAll() {
		List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
		OrgTreeView child;
		int childCount = childContainer.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childContainer.getChildCount(); i++) {
				child = (OrgTreeView) childContainer.getChildAt(i);
				// Skips department children.
				if (child.type.equals(TYPE_LEAF)) {
					contacts.add(child.getItem());
				}
			}
		}
		return contacts;
	}

	/**
	 * 设置一个Map
	 * 
	 * @return
	 */
	public Map<String, String> getItem() {
		// showName repeats partyName; orgCode is null unless setExtendedNodeData set it.
		Map<String, String> map = new HashMap<String, String>();
		map.put("partyName", partyName);
		map.put("orgId", orgId);
		map.put("orgCode", orgCode);
		map.put("userId", userId);
		map.put("showName", partyName);
		return map;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.arrImg) {
			// A node with no children loads them through clickListener, passing the arrow view.
			// Without a listener the click does nothing.
			if (childContainer != null && childContainer.getChildCount() <= 0) {
				if (clickListener != null) {
					// 递归树
					clickListener.onClick(v);
					arrowImage.setImageResource(R.drawable.tree_arr4);
				}
			} else {
				// Once children exist, the arrow only toggles the container, and the checkbox
				// follows its visibility.
				if (childContainer.getVisibility() == GONE) {
					childContainer.setVisibility(VISIBLE);
					arrowImage.setImageResource(R.drawable.tree_arr4);
					checkBox.setVisibility(VISIBLE);
				} else {
					childContainer.setVisibility(GONE);
					arrowImage.setImageResource(R.drawable.tree_arr3);
					checkBox.setVisibility(GONE);
				}
			}
		} else if (v.getId() == R.id.labelView) {
			// The label click goes to the tree listener first; a person then reports itself as a
			// one-item list.
			if (clickListener != null) {
				// 递归树
				clickListener.onClick(v);
			}
			if (selectListener != null) {
				if (TYPE_LEAF.equals(type)) {
					List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
					contacts.add(getItem());
					selectListener.onContactsAdded(contacts);
				}
			}
		}
	}

	public Dialog getUnitDialog() {
		return unitDialog;
	}

	public void setUnitDialog(Dialog unitDialog) {
		this.unitDialog = unitDialog;
	}

	public void setListenerSelect(
			MultiContactSelectDialog.ContactSelectionListener selectListener) {
		this.selectListener = selectListener;
	}

	public void setCheckBoxStatus(boolean checked) {
		// CompoundButton calls the change listener only when the state actually changes, so this
		// can report adds or removes.
		checkBox.setChecked(checked);
	}
}
