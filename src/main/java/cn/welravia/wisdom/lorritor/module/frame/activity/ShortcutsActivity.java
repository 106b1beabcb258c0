/*
 * A fragment that shows shortcut menus in a grid. initViews registers CatalogObserver on
 * MobileMenuCache and MenuObserver on MenuListHolder, and onDestroy unregisters both. A cache
 * change only redraws the grid, whose adapter holds MobileMenuCache's menu list. A menu-list
 * change, and every onResume, runs refreshMenus, which reads favorites through FavoriteMenuDao and
 * passes them to MobileMenuBuilder.saveMenus.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.GridView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import app.database.FavoriteMenuDao;
import menu.ShortcutGridAdapter;
import home.MobileMenuCache;
import home.cache.MenuListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷菜单
 */
public class ShortcutsActivity extends BaseFragment {

	private GridView menuGrid;
	private ShortcutGridAdapter menuAdapter;
	/** 头部 */
	private BaseTitleView titleView;
	/** 菜单数据监听器 */
	private CatalogObserver catalogObserver;
	/** 缓存更新监听器 */
	private MenuObserver menuObserver;
	/** 数据库数据操作对象 */
	public FavoriteMenuDao menuManager = null;
	/** 快捷菜单列表 */
	private List<MobileMenuEntity> menuList = new ArrayList<MobileMenuEntity>();

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Runs before super.onResume and depends on menuManager already being created in
		// initViews.
		refreshMenus();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Matches the registrations in initViews; without it the singletons would keep references
		// to this fragment's observers after it is destroyed.
		MobileMenuCache.getInstance().unregisterDataSetObserver(catalogObserver);
		MenuListHolder.getInstance().unregisterDataSetObserver(menuObserver);
		super.onDestroy();
	}

	/**
	 * 更新快捷菜单数据
	 */
	private void refreshMenus() {
		// Replaces the field with the DAO's list; the grid adapter is not given this list, so the
		// grid changes only through the cache observer.
		menuList = menuManager.queryAll();
		MobileMenuBuilder.saveMenus(getActivity(), menuList);
	}

	/**
	 * 刷新适配器中的数据
	 */
	private void refreshAdapter() {
		menuAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frame_shortcuts;
	}

	@Override
	protected void initViews(View contentView) {
		System.out.println("catalogObserver注册");
		System.out.println("menuObserver注册");
		catalogObserver = new CatalogObserver();
		menuObserver = new MenuObserver();
		// Both observers are registered here, and each has a matching unregister in onDestroy.
		MobileMenuCache.getInstance().registerDataSetObserver(catalogObserver);
		MenuListHolder.getInstance().registerDataSetObserver(menuObserver);
		menuGrid = (GridView) contentView.findViewById(R.id.menuGrid);
		// The adapter wraps the cache's own list, so a notify from CatalogObserver is enough to
		// redraw after the cache changes.
		menuAdapter = new ShortcutGridAdapter(getActivity(), MobileMenuCache.getInstance().getMenus());
		menuGrid.setAdapter(menuAdapter);
		titleView = (BaseTitleView) contentView.findViewById(R.id.my_title_view);
		titleView.setTitletText("快捷");
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setLeftButtonImage(R.drawable.head_sliding_menu_btn);
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String flag = null;
				if ("11".equals(flag)) {
					((TabHostActivity) getActivity()).openSlidingMenu();
				}
			}
		});

		menuManager = new FavoriteMenuDao(context);
	}

	/**
	 * 数据集观察者
	 */
	private class CatalogObserver extends DataSetObserver {

		/**
		 * Only redraws; it reloads nothing from the database.
		 */
		@Override
		public void onChanged() {
			refreshAdapter();
		}
	}

	/**
	 * MenuListHolder监听器
	 */
	private class MenuObserver extends DataSetObserver {

		/**
		 * Reloads favorites whenever MenuListHolder reports a change.
		 */
		@Override
		public void onChanged() {
			refreshMenus();
		}
	}

}
