/*
 * Renders the user's favorite shortcut menus in a grid, with an edit mode held as a shared
 * expanded flag in the MobileMenuCache singleton. A long press on a menu cell toggles that flag.
 * While the flag is set, getCount hides the last list entry and each cell shows its delete button.
 * In that mode, tapping a cell or its delete button asks to remove that favorite instead of
 * opening it. Removal goes through confirmRemove, which deletes the entry in FavoriteMenuDao,
 * re-reads all favorites and hands them to MobileMenuBuilder.saveMenus. An entry with no menu
 * object is drawn as an add cell that opens ShortcutsTreeListActivity.
 */
package menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.FavoriteMenuDao;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.frame.activity.MobileMenuBuilder;
import cn.welravia.wisdom.lorritor.module.frame.activity.ShortcutsTreeListActivity;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;
import cn.welravia.wisdom.lorritor.tools.MenuTools;

import home.MobileMenuCache;

import java.util.List;

public class ShortcutGridAdapter extends BaseAdapter {
	private Context context;
	private Fragment fragment;
	private List<MobileMenuEntity> menus;
	private FavoriteMenuDao favoriteManager;
	private LayoutInflater inflater;
	
	public ShortcutGridAdapter(Context context, List<MobileMenuEntity> menus){
		this.context = context;
		this.menus = menus;
		favoriteManager = new FavoriteMenuDao(this.context);
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
        // With 5 entries and the flag set, the grid reports 4 cells, so position 4, the last
        // entry, is never requested.
        if (MobileMenuCache.getInstance().isExpanded()){
            return menus.size()-1;
        }
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
	    if(convertView == null){
	    	convertView = inflater.inflate(R.layout.frame_shortcuts_grid_item, parent, false);
	    }
	    
	    ImageView menuIcon = (ImageView) convertView.findViewById(R.id.menuImg);
		TextView menuName = (TextView) convertView.findViewById(R.id.menuName);
		ImageButton iBtnDelete = (ImageButton) convertView.findViewById(R.id.iBtnDelete);
		final MobileMenuEntity entity = menus.get(position);
		
		if (entity.getMenu() != null) {
			menuName.setText(entity.getMenu().getMenuName());
            if (MobileMenuCache.getInstance().isExpanded()){
                iBtnDelete.setVisibility(View.VISIBLE);
                if(menus.size()==position){
                    iBtnDelete.setVisibility(View.INVISIBLE);
                }
            }else{
                iBtnDelete.setVisibility(View.INVISIBLE);
            }
            if (entity.getMenu().getIcon() != null){
				if (ImageLoader.getInstance().displayImage(context, menuIcon,
						entity.getMenu().getIcon()) == null) {
					menuIcon.setImageResource(R.drawable.app_loading_fail);
				} else {
					menuIcon.setImageBitmap(ImageLoader.getInstance()
							.displayImage(context, menuIcon,
									entity.getMenu().getIcon()));
				}
			} else {
				// 显示本地图片
				menuIcon.setImageResource(R.drawable.app_loading_fail);
			}

			// Icons cycle by position modulo 6, so positions 0 and 6 share one drawable, 1 and 7
			// the next, and so on.
			if (position % 6 == 1) {
				menuIcon.setImageResource(R.drawable.kj_czh_a);
			}
			if (position % 6 == 2) {
				menuIcon.setImageResource(R.drawable.kj_jtxx_a);
			}
			if (position % 6 == 3) {
				menuIcon.setImageResource(R.drawable.kj_lycx_a);
			}
			if (position % 6 == 4) {
				menuIcon.setImageResource(R.drawable.kj_rkgl_a);
			}
			if (position % 6 == 5) {
				menuIcon.setImageResource(R.drawable.kj_txl_a);
			}
			if (position % 6 == 0) {
				menuIcon.setImageResource(R.drawable.kj_zrh_a);
			}

			menuName.setText(entity.getMenu().getMenuName());

			// The toggle flips the shared flag that getCount, getView and both click listeners
			// read. Returning true consumes the press, so the ordinary click does not also fire.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					MobileMenuCache.getInstance().setExpanded(
							!MobileMenuCache.getInstance().isExpanded());
					return true;
				}
			});

			iBtnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MobileMenuCache.getInstance().isExpanded()){
						confirmRemove(entity);
					}
				}
			});

			// In edit mode a tap asks to remove the favorite; otherwise it opens the menu. Any
			// exception from opening is printed and reported with a short toast.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (MobileMenuCache.getInstance().isExpanded()){
							confirmRemove(entity);
						}else{
							MenuTools.openMenuEntity(context, entity);
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortToast(context, "暂无此功能");
					}
				}
			});
		} else {
			// A null menu marks the add cell. It gets a fixed label and icon, its delete button is
			// removed from layout with GONE rather than merely hidden, and a tap opens the
			// shortcut tree list.
			menuName.setText("添加");
			menuIcon.setImageResource(R.drawable.kj_add);
			iBtnDelete.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, ShortcutsTreeListActivity.class);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}
	
	/**
	 * The message quotes the entry's menu name, so the entry must have a non-null menu; only this
	 * adapter's menu cells call this method.
	 */
	private void confirmRemove(final MobileMenuEntity entity) {
		String title = context.getResources()
				.getString(R.string.tips);
		String message = "" + "是否取消快捷收藏\"" + entity.getMenu().getMenuName() + "\"";
		DialogHelper.showConfirm(context, title, message, 
				"确定","取消",
				new DialogHelper.DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						dialog.dismiss();
						favoriteManager.deleteFavorite(entity);
						List<MobileMenuEntity> favoriteMenus = favoriteManager.queryAll();
						
						MobileMenuBuilder.saveMenus(context, favoriteMenus);
					}
				}, new DialogHelper.DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
	}
}
