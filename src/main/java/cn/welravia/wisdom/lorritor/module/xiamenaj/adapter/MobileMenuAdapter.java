/*
 * Shows MobileMenuEntity items as frame_home_item1 tiles. Each tile displays the menu name from
 * getMenu().getMenuName() and an icon chosen only by the tile's position. A ViewHolder stored as
 * the view's tag saves repeated lookups on recycled views.
 */
package cn.welravia.wisdom.lorritor.module.xiamenaj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import java.util.List;

public class MobileMenuAdapter extends ArrayAdapter<MobileMenuEntity> {
	private Context context;
	private LayoutInflater inflater;

	public MobileMenuAdapter(Context context, List<MobileMenuEntity> data) {
		super(context, R.layout.frame_home_item1, data);
		this.context = context;

		inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		// A new view gets a fresh holder stored in its tag. A recycled view reuses the holder it
		// carries.
		if (view == null) {
			view = inflater.inflate(R.layout.frame_home_item1, parent, false);
			holder = new ViewHolder();
			holder.bg = ((LinearLayout) view.findViewById(R.id.home_item_bg));
			holder.image = ((ImageView) view.findViewById(R.id.home_item_image));
			holder.name = ((TextView) view.findViewById(R.id.home_item_name));

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MobileMenuEntity item = getItem(position);
		// An entry with no menu returns the view with its name and icon cleared.
		if (item.getMenu() == null) {
			holder.name.setText("");
			holder.image.setImageDrawable(null);
			return view;
		}
		// Any exception is printed, and the view is still returned with whatever was set before
		// the failure.
		try {
			holder.name.setText(item.getMenu().getMenuName());
			// Positions 0, 1 and 2 get their own icons, and every later position shares
			// icon_main_menu4. For example, position 5 shows icon_main_menu4.
			if (position == 0) {
				holder.image.setImageResource(R.drawable.icon_main_menu1);
			} else if (position == 1) {
				holder.image.setImageResource(R.drawable.icon_main_menu2);
			} else if (position == 2) {
				holder.image.setImageResource(R.drawable.icon_main_menu3);
			} else {
				holder.image.setImageResource(R.drawable.icon_main_menu4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Caches the tile's child views so getView skips findViewById on recycled views.
	 */
	private class ViewHolder {
		LinearLayout bg;
		ImageView image;
		TextView name;
	}
}
