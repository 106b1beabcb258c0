/*
 * Renders the row maps shared with FileSelectActivity. Each row shows the map's name, size, time
 * and icon resource, plus a checkbox for non-directories ticked from the "isCheck" flag. The
 * adapter keeps the activity's list by reference, so the activity changes that list and calls
 * notifyDataSetChanged instead of passing in a new one.
 */
package cn.welravia.common_business.ui.file_select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.common_business.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FileSelectAdapter extends BaseAdapter {
	Context context;

	private List<Map<String, Object>> items;

	public FileSelectAdapter(Context context, List<Map<String, Object>> items) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused; every field is set again below, so no data from its
		// previous row remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.v0_list_item_choosefile, parent, false);
		}
		TextView tvFileName = (TextView) convertView
				.findViewById(R.id.tv_file_name);
		TextView tvFileSize = (TextView) convertView
				.findViewById(R.id.tv_file_size);
		TextView tvFileTime = (TextView) convertView
				.findViewById(R.id.tv_file_time);
		ImageView ivFiletType = (ImageView) convertView
				.findViewById(R.id.iv_file_type);
		CheckBox cbFileChk = (CheckBox) convertView.findViewById(R.id.cb_file_chk);
		// Each row map is expected to carry "size", "time", "name", "src" and "file".
		tvFileSize.setText(items.get(position).get("size").toString());
		tvFileTime.setText(items.get(position).get("time").toString());
		tvFileName.setText(items.get(position).get("name")
				.toString());
		ivFiletType.setImageResource((Integer) items.get(position).get(
				"src"));

		if (((File) items.get(position).get("file")).isDirectory()) {
			cbFileChk.setVisibility(View.GONE);
		} else {
			cbFileChk.setVisibility(View.VISIBLE);
		}

		// A missing flag counts as unchecked.
		boolean isCheck = items.get(position).get("isCheck") != null ? (Boolean) items
				.get(position).get("isCheck") : false;
		cbFileChk.setChecked(isCheck);
		return convertView;
	}

}
