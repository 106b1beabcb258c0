/*
 * Backs a checkable list of groups and keeps the checked group ids and names in two lists, each in
 * click order. getView sets each row's checkbox from selectedIds and installs a click handler that
 * adds or removes the group in both lists. The two text getters join those lists with commas for
 * the dialog that owns this adapter.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.GroupResp;

import java.util.ArrayList;
import java.util.List;

public class GroupCheckAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Never null: a null input is replaced with an empty list.
	 */
	private List<GroupResp.GroupEntity> groups;
	/**
	 * Appended to and removed from together with selectedNames, so both keep the same order.
	 */
	private List<String> selectedIds;
	private List<String> selectedNames;
	private Context context;

	public GroupCheckAdapter(Context context, List<GroupResp.GroupEntity> groups) {
		this.selectedIds = new ArrayList<>();
		this.selectedNames = new ArrayList<>();
		this.context = context;
		if (groups == null) {
			this.groups = new ArrayList<>();
		} else {
			this.groups = groups;
		}

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupResp.GroupEntity entity = groups.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_select, parent, false);
		}
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.chk);
		// Both states are set explicitly because a recycled convertView may still hold another
		// row's check.
		if (selectedIds.contains(entity.getId())) {
			checkBox.setChecked(true);
		}else {
			checkBox.setChecked(false);
		}
		// Reset on every bind so the handler refers to this row's entity. isChecked already
		// reflects the toggle when onClick runs.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkBox.isChecked()) {
					selectedIds.add(entity.getId());
					selectedNames.add(entity.getName());
				}else {
					selectedIds.remove(entity.getId());
					selectedNames.remove(entity.getName());
				}
			}
		});
		TextView contactName = (TextView) convertView
				.findViewById(R.id.contactName);
		contactName.setText(entity.getName());
		return convertView;
	}

	/**
	 * For example, ids "3" and "8" give "3,8," and then "3,8". No selection gives "".
	 */
	public String getSelectedIdsText() {
		String text = "";
		for (String id : selectedIds) {
			text += id + ",";
		}
		if (!"".equals(text)) {
			text = text.substring(0, text.length() - 1);
		}
		return text;
	}

	/**
	 * Same joining as the ids, in the same order.
	 */
	public String getSelectedNamesText() {
		String text = "";
		for (String id : selectedNames) {
			text += id + ",";
		}
		if (!"".equals(text)) {
			text = text.substring(0, text.length() - 1);
		}
		return text;
	}
}
