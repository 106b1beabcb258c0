/*
 * Shows one row per top-level menu, each holding the menu's title and a non-scrolling grid of its
 * children built with a new SubmenuGridAdapter. When a menu's child list is null or empty, its row
 * hides both the title and the grid, though the row itself is still counted.
 */
package menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.widget.GridViewNoScroll;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import java.util.List;

public class SubmenuListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MobileMenuEntity> menus;
	
	public SubmenuListAdapter(Context context, List<MobileMenuEntity> menus) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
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
		final MobileMenuEntity entity = menus.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frame_submenu_list_item,null);
		}
		
		BaseMenuView grid_menu_name = (BaseMenuView) convertView.findViewById(R.id.grid_menu_name);
		GridViewNoScroll menu_grid_view = (GridViewNoScroll) convertView.findViewById(R.id.menu_grid_view);
		
		// The name is set before the child check, so every entry must carry a non-null menu even
		// when its row ends up hidden.
		grid_menu_name.setText(entity.getMenu().getMenuName());
		
		if (entity.getChildList() != null && entity.getChildList().size() > 0) {
			grid_menu_name.setVisibility(View.VISIBLE);
			menu_grid_view.setVisibility(View.VISIBLE);
			// A fresh grid adapter is set on each bind so that a recycled row never keeps the
			// children of the entry it showed before.
			menu_grid_view.setAdapter(new SubmenuGridAdapter(context, entity.getChildList()));
		}else {
			grid_menu_name.setVisibility(View.GONE);
			menu_grid_view.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
