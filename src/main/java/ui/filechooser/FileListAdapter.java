/*
 * Adapts a list of file-entry maps to rows in a file chooser list. Each map carries "name", "size"
 * and "time" as displayable objects, "src" as an image resource Integer, "file" as a File and,
 * optionally, "isCheck" as a Boolean. getView reads these keys for each row and reuses recycled
 * row views.
 */
package ui.filechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FileListAdapter extends BaseAdapter {
	
	private List<Map<String, Object>> items;
	Context context;

	public FileListAdapter( Context context, List<Map<String, Object>> items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_file_name, tv_file_size, tv_file_time;
		ImageView iv_file_type;
		CheckBox cb_file_chk;
		// Rows are inflated only when no recycled view is supplied, and child views are looked up
		// again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_choosefile, parent, false);
		}
		tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
		tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
		tv_file_time = (TextView) convertView.findViewById(R.id.tv_file_time);
		iv_file_type = (ImageView) convertView.findViewById(R.id.iv_file_type);
		cb_file_chk = (CheckBox) convertView.findViewById(R.id.cb_file_chk);

		tv_file_size.setText(items.get(position).get("size").toString());
		tv_file_time.setText(items.get(position).get("time").toString());
		tv_file_name.setText(items.get(position).get("name").toString());
		iv_file_type.setImageResource((Integer) items.get(position).get("src"));
		// Directories get no checkbox, so only plain files can be checked.
		if (((File) items.get(position).get("file")).isDirectory()) {
			cb_file_chk.setVisibility(View.GONE);
		} else {
			cb_file_chk.setVisibility(View.VISIBLE);
		}
		// A missing "isCheck" means unchecked. The state is always set explicitly because a
		// recycled row may still show the previous row's check state.
		cb_file_chk.setChecked(items.get(position).get("isCheck") != null ? (boolean) items
				.get(position).get("isCheck") : false);

		return convertView;
	}
}
