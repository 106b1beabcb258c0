/*
 * Renders one node of a selectable party tree. The node is either a group (type "0") that holds
 * child nodes in childContainer and expands with an arrow, or a leaf (type "1") that is picked by
 * checkbox or by tapping its label. getValue and getPartyName walk down through groups and join
 * the ids (with commas) and names (with semicolons) of selected leaves, which TreeView joins again
 * at the top level. Loading is delegated to childClickListener, which each group passes to group
 * children added under it. With a PartyConfirmListener set, checking a box confirms one party and
 * closes unitDialog. Otherwise, leaf label taps toggle the person in a PersonSelectDialog.
 */
package cn.welravia.wisdom.lorritor.module.norrira.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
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
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.ContactSelectDialog;

public class TreeNodeView extends LinearLayout implements View.OnClickListener {
	private TextView label;
	private LinearLayout childContainer;
	private RelativeLayout unitLayout;
	private ProgressBar progressBar;
	/**
	 * When set, the checkbox works as a single-select control that confirms through this listener.
	 */
	private ContactSelectDialog.PartyConfirmListener selectListener;
	/**
	 * Receives arrow and label clicks that need children loaded or a group opened. Group children
	 * inherit it in addChildNode.
	 */
	private View.OnClickListener childClickListener;

	private CheckBox checkBox;
	private ImageView arrowImg;

	private String type;

	public String partyId;
	private String partyName;

	public static final String TYPE_GROUP = "0";
	public static final String TYPE_LEAF = "1";

	public boolean expanded = false;

	/**
	 * Tracks the checkbox state. A leaf contributes its id and name to getValue and getPartyName
	 * only while this is true.
	 */
	private boolean selected = false;

	public String extraId;

	public String extraTag;

	/**
	 * Must be set before the checkbox or a leaf label is used. The single-select path looks up its
	 * TreeView and dismisses it, and a leaf label tap casts it to PersonSelectDialog.
	 */
	private Dialog unitDialog;

	public TreeNodeView(Context context) {
		super(context);

		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_tree, this, true);
		label = (TextView) view.findViewById(R.id.labelView);
		childContainer = (LinearLayout) view.findViewById(R.id.container);
		unitLayout = (RelativeLayout) view.findViewById(R.id.unitLayout);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		arrowImg = (ImageView) view.findViewById(R.id.arrImg);
		arrowImg.setOnClickListener(this);

		checkBox = (CheckBox) view.findViewById(R.id.chk);
		checkBox.setVisibility(View.GONE);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// In single-select mode, any change first unchecks every node of the dialog's
				// tree. unitDialog must be set and contain a TreeView at R.id.treeView.
				if (selectListener != null) {
					((TreeView) unitDialog
							.findViewById(R.id.treeView)).uncheckAll();
				}
				if (isChecked) {
					selected = true;
					if (selectListener != null) {
						// Re-checks this box, because the uncheckAll call above clears every leaf
						// checkbox in the tree, this one included.
						checkBox.setChecked(true);
						// Confirmation and dismissal are posted to a Handler 200 ms later, so they
						// run after this listener has returned.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								selectListener.onPartyConfirmed(getPartyName(),
										getValue());
								unitDialog.dismiss();
							}

						}, 200);
					}
				} else {
					selected = false;
				}
			}
		});
	}

	public boolean getIsSelected() {
		return selected;
	}

	public void setNodePadding(int left, int top, int right, int bottom) {
		unitLayout.setPadding(left, top, right, bottom);
	}

	/**
	 * Left padding given to direct children. Each child gets 15 more to pad its own children.
	 */
	private int indent = 15;

	public String getValue() {
		String value = "";
		// A group with loaded children reports its descendants, while a childless group or a leaf
		// reports its own id only when selected. For example, a group whose leaves have ids 3
		// (selected), 5 (not selected) and 8 (selected) returns "3,8".
		if (this.childContainer.getChildCount() > 0 && "0".equals(this.type)) {
			for (int i = 0; i < this.childContainer.getChildCount(); i++) {
				TreeNodeView node = (TreeNodeView) this.childContainer
						.getChildAt(i);
				if (!"".equals(node.getValue())) {
					value = value + node.getValue() + ",";
				}
			}
			if (!"".equals(value)) {
				value = value.substring(0, value.length() - 1);
			}
		} else if (this.selected) {
			value = partyId;
		}

		return value;
	}

	public String getPartyName() {
		String value = "";
		// Names are joined with semicolons rather than commas. With nothing selected below, the
		// result is an empty string.
		if (this.childContainer.getChildCount() > 0 && "0".equals(this.type)) {
			for (int i = 0; i < this.childContainer.getChildCount(); i++) {
				TreeNodeView node = (TreeNodeView) this.childContainer
						.getChildAt(i);
				if (!"".equals(node.getPartyName())) {
					value = value + node.getPartyName() + ";";
				}
			}
			if (!"".equals(value)) {
				value = value.substring(0, value.length() - 1);
			}
		} else if (this.selected) {
			value = partyName;
		}

		return value;
	}

	public void setLabel(String text) {
		this.label.setText(text);
	}

	public void configure(final String type, String partyId, String partyName,
			String planId) {
		this.type = type;
		this.partyId = partyId;
		this.partyName = partyName;
		this.extraId = planId;
		// In checkbox mode, leaves show a checkbox and groups show only the expand arrow.
		if ("1".equals(type)) {
			arrowImg.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
		}
		if ("0".equals(type)) {
			checkBox.setVisibility(View.GONE);
			arrowImg.setVisibility(View.VISIBLE);
		}
	}

	public void configureWithExtra(final String type, String partyId,
			String partyName, String planId, String extra, boolean lvl1) {
		this.type = type;
		this.partyId = partyId;
		this.partyName = partyName;
		this.extraId = planId;
		this.extraTag = extra;
		// In label mode, leaves keep the checkbox hidden from the constructor and react to label
		// taps, which onClick turns into toggleSelect.
		if ("1".equals(type)) {
			arrowImg.setVisibility(View.GONE);
			label.setOnClickListener(this);
		}
		if ("0".equals(type)) {
			checkBox.setVisibility(View.GONE);
			// Only a first-level group keeps the arrow. Deeper groups instead show a blue
			// clickable label that is routed to childClickListener.
			if (lvl1) {
				arrowImg.setVisibility(View.VISIBLE);
			} else {
				arrowImg.setVisibility(View.GONE);
				label.setTextColor(Color.BLUE);// blue
				label.setOnClickListener(this);
			}
		}
	}

	public void setIndent(int len) {
		this.indent = len;
	}

	public String getType() {
		return type;
	}

	public void clearChildren() {
		childContainer.removeAllViews();
	}

	public void addChildNode(TreeNodeView node) {
		// Group children inherit the click listener so that expanding them can load further nodes.
		if ("0".endsWith(node.getType())) {
			node.setChildClickListener(this.childClickListener);
		}
		// With this node at indent 15, the child is padded 15 from the left and will pad its own
		// children by 30.
		node.setIndent(indent + 15);
		node.setNodePadding(indent, 0, 0, 0);
		childContainer.addView(node);
	}

	public void setChildClickListener(View.OnClickListener listener) {
		this.childClickListener = listener;
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public void uncheckNode(TreeNodeView node) {
		// Recurses down to childless nodes and clears their checkboxes. A group with no loaded
		// children is treated like a leaf.
		if (node.childContainer.getChildCount() > 0) {
			for (int i = 0; i < node.childContainer.getChildCount(); i++) {
				TreeNodeView n = (TreeNodeView) node.childContainer
						.getChildAt(i);
				this.uncheckNode(n);
			}
		} else {
			node.checkBox.setChecked(false);
			selected = false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.arrImg) {
			// The first tap on a group with no children hands loading to childClickListener and
			// shows the expanded arrow. Later taps only toggle childContainer's visibility.
			if (this.childContainer != null && this.childContainer
					.getChildCount() <= 0) {
				// no children loaded yet: let the listener fetch them
				if (childClickListener != null) {
					childClickListener.onClick(v);
					arrowImg.setImageResource(R.drawable.tree_arr4);
				}
			} else {
				// tree_arr4 marks the expanded state and tree_arr3 the collapsed one.
				if (this.childContainer.getVisibility() == View.GONE) {
					this.childContainer.setVisibility(View.VISIBLE);
					arrowImg.setImageResource(R.drawable.tree_arr4);
				} else {
					this.childContainer.setVisibility(View.GONE);
					arrowImg.setImageResource(R.drawable.tree_arr3);
				}
			}
		} else if (v.getId() == R.id.labelView) {
			// A tap on a leaf label toggles that person in PersonSelectDialog. A tap on a group
			// label goes to childClickListener.
			if (TYPE_LEAF.equals(this.type)) {
				((PersonSelectDialog) unitDialog).toggleSelect(partyId,
						partyName);
			} else {
				if (childClickListener != null) {
					childClickListener.onClick(v);
				}
			}
		}
	}

	public ContactSelectDialog.PartyConfirmListener getListener() {
		return selectListener;
	}

	public void setListener(ContactSelectDialog.PartyConfirmListener listener) {
		this.selectListener = listener;
	}

	public Dialog getUnitDialog() {
		return unitDialog;
	}

	public void setUnitDialog(Dialog unitDialog) {
		this.unitDialog = unitDialog;
	}

	public void setCheckBoxStatus(boolean isChecked) {
		this.checkBox.setChecked(isChecked);
	}
}
