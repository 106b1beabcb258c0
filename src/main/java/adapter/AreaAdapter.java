package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

/**
 * 地址(行政区划)选择列表：每行显示名称，已选中(check)的行显示选中图标。
 */
public class AreaAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	private final List<SpinnerItem> items;

	public AreaAdapter(Context context, List<SpinnerItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SpinnerItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.address_area_item, parent, false);
		SpinnerItem item = items.get(position);
		((TextView) view.findViewById(R.id.areaName)).setText(item.getText());
		((ImageView) view.findViewById(R.id.imageview)).setVisibility(item.getCheck() ? View.VISIBLE : View.GONE);
		return view;
	}
}
