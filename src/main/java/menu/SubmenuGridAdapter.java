/*
 * Lays out a menu's child entries in a three-column grid, padding the cell count with blank cells
 * so the last row is full. Real cells show a position-cycled icon and the menu name, and open the
 * entry on tap. Blank cells hide both views and drop their click listener.
 */
package menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;
import cn.welravia.wisdom.lorritor.tools.MenuTools;

import java.util.List;

public class SubmenuGridAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private int columns = 3;
	private List<MobileMenuEntity> menus;
	
	public SubmenuGridAdapter(Context context, List<MobileMenuEntity> menus){
		this.context = context;
        inflater = LayoutInflater.from(context);
        this.menus = menus;
	}
	
	@Override
	public int getCount() {
		// Counts round up to a multiple of columns. For example, 7 entries give 7 % 3 = 1, so (7 /
		// 3 + 1) * 3 = 9 cells, with positions 7 and 8 blank. 6 entries stay 6, and an empty list
		// gives 0.
		if (menus.size() % columns == 0) {
			return menus.size();
		}else {
			return (menus.size() / columns + 1) * columns;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frame_submenu_grid_item,null);
		}
		
		ImageView menu_icon = (ImageView) convertView.findViewById(R.id.menu_icon);
		TextView menu_name = (TextView) convertView.findViewById(R.id.menu_name);
		
		if (position < menus.size() ) {
			final MobileMenuEntity entity = menus.get(position);
			
			if (position % 6 == 1) {
				menu_icon.setImageResource(R.drawable.kj_czh_a);
			}
			if (position % 6 == 2) {
				menu_icon.setImageResource(R.drawable.kj_jtxx_a);
			}
			if (position % 6 == 3) {
				menu_icon.setImageResource(R.drawable.kj_lycx_a);
			}
			if (position % 6 == 4) {
				menu_icon.setImageResource(R.drawable.kj_rkgl_a);
			}
			if (position % 6 == 5) {
				menu_icon.setImageResource(R.drawable.kj_txl_a);
			}
			if (position % 6 == 0) {
				menu_icon.setImageResource(R.drawable.kj_zrh_a);
			}
			
			// Visibility is restored explicitly because a recycled view may come from a blank
			// padding cell that set both views to GONE.
			menu_name.setVisibility(View.VISIBLE);
			menu_icon.setVisibility(View.VISIBLE);
			menu_name.setText(entity.getMenu().getMenuName());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MenuTools.openMenuEntity(context, entity);
				}
			});
		}else {
			// Clearing the listener keeps a recycled real cell from opening its old entry when the
			// blank cell is tapped.
			convertView.setOnClickListener(null);
			menu_name.setVisibility(View.GONE);
			menu_icon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
