/*
 * Binds menu entries to home-screen grid cells. Each inflated row is reused through a ViewHolder
 * kept in the view tag, so findViewById runs only when a new row is inflated. Each cell shows the
 * entry's menu name, a fixed icon and one of three backgrounds picked by position.
 */
package menu;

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

public class HomeMenuAdapter extends ArrayAdapter<MobileMenuEntity> {

	private LayoutInflater inflater;
	private Context context;

	public HomeMenuAdapter(Context context, List<MobileMenuEntity> menuList) {
		super(context, R.layout.frame_home_item, menuList);
		this.context = context;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row is free for reuse, so one is inflated and its holder is
		// stored as the tag for the else branch to fetch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frame_home_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.background = (LinearLayout) convertView
					.findViewById(R.id.home_item_bg);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.home_item_image);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.home_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MobileMenuEntity monitor = getItem(position);

		// Entries without a menu object are not bound. Binding errors are caught and printed, so
		// one bad entry does not stop the list from drawing.
		if (monitor.getMenu() != null) {
			try {
				viewHolder.nameText.setText(monitor.getMenu().getMenuName());

				// Backgrounds cycle with position modulo 3: positions 0, 3 and 6 get the first
				// drawable, 1, 4 and 7 the second, and 2, 5 and 8 the third.
				if (position % 3 == 0) {
					viewHolder.background
							.setBackgroundResource(R.drawable.i_btn_jcsj_bg);
				} else if (position % 3 == 1) {
					viewHolder.background
							.setBackgroundResource(R.drawable.i_btn_zygz_bg);
				} else if (position % 3 == 2) {
					viewHolder.background
							.setBackgroundResource(R.drawable.i_btn_tybg_bg);
				} else {
					viewHolder.background
							.setBackgroundResource(R.drawable.i_btn_jcsj_bg);
				}

				viewHolder.iconView.setImageResource(R.drawable.i_jcsj_icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout background;
		ImageView iconView;
		TextView nameText;
	}

}
