/*
 * List adapter that shows one checkbox row per contact and remembers which user IDs are checked.
 * Checked state lives in the adapter, not in the row views, so recycled rows are re-synced on
 * every bind. getSelectedIds joins that state into one comma-separated string.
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
import cn.welravia.wisdom.lorritor.po.ContactResp.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录adapter
 */
public class ContactSelectAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<UserInfo> userInfos;
	/**
	 * This list is the source of truth for checks, kept in the order users clicked them.
	 */
	private List<String> selectedIds = new ArrayList<String>();

	public ContactSelectAdapter(Context context, List<UserInfo> userInfos) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (userInfos == null) {
			this.userInfos = new ArrayList<UserInfo>();
		} else {
			this.userInfos = userInfos;
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfo userInfo = userInfos.get(position);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_select, parent, false);
		}
		
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.chk);
		// convertView may be recycled from another row and still carry that row's check, so the
		// state is always set from selectedIds.
		if (selectedIds.contains(userInfo.getUserId())) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		
		// The listener is replaced on each bind so the captured userInfo matches this row. By the
		// time onClick runs the box has already toggled, so isChecked gives the new state.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					selectedIds.add(userInfo.getUserId());
				} else {
					selectedIds.remove(userInfo.getUserId());
				}
			}
		});
		
		((TextView) convertView.findViewById(R.id.contactName)).setText(userInfo.getPartyName());
		
		return convertView;
	}
	
	/**
	 * The IDs are joined and the trailing comma is cut, for example u1,u3 from two checks, or an
	 * empty string when nothing is checked.
	 */
	public String getSelectedIds() {
		String ids = "";
		for (String id : selectedIds) {
			ids += id + ",";
		}
		if (!"".equals(ids)) {
			ids = ids.substring(0, ids.length() - 1);
		}
		return ids;
	}
}
