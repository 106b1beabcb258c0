/*
 * Lets the user find menus by name. The button on the search box runs searchMenus over the cached
 * menu tree in MenuListHolder and shows the matches in a grid. menuList is the same list object
 * given to SubmenuGridAdapter, so the click handler clears and refills it in place and then
 * notifies the adapter. Only third-level entries are searched, and names are matched by a plain
 * substring test.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.view.View;
import android.widget.GridView;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import menu.SubmenuGridAdapter;
import home.cache.MenuListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {

	private BaseTitleView titleView;
	private BaseMenuView resultLabel;
	private ExpandSearchText searchText;
	private GridView resultGrid;
	private SubmenuGridAdapter resultAdapter;
	/**
	 * Shared with resultAdapter; it must be changed in place and never reassigned, or the grid
	 * would go on showing the old list.
	 */
	private List<MobileMenuEntity> menuList = new ArrayList<MobileMenuEntity>();

	@Override
	protected int getLayoutId() {
		return R.layout.frame_search_layout;
	}

	@Override
	protected void initView() {
		titleView = (BaseTitleView) this.findViewById(R.id.my_title_view);
		titleView.setTitletText("搜索");
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonVisibility(View.VISIBLE);

		resultLabel = (BaseMenuView) this.findViewById(R.id.frame_menu_name);
		resultLabel.setText("搜索结果");

		searchText = (ExpandSearchText) this.findViewById(R.id.frame_search);

		resultGrid = (GridView) this.findViewById(R.id.frame_grid_view);
		resultAdapter = new SubmenuGridAdapter(context, menuList);
		resultGrid.setAdapter(resultAdapter);

		searchText.setLabelViewVisibility(View.GONE);
		searchText.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is rejected with a toast and leaves the previous results on screen.
				if ("".equals(searchText.getValue())) {
					TipsToast.showShortError(context, "请输入菜单名称");
				} else {
					menuList.clear();
					menuList.addAll(searchMenus(searchText.getValue()));
					// The adapter is notified in both branches, so a search with no hits clears
					// old results before the toast appears.
					if (menuList.size() == 0) {
						resultAdapter.notifyDataSetChanged();
						TipsToast.showShortError(context, "没有对应菜单");
					} else {
						resultAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	/**
	 * 返回名称包含关键词的三级菜单
	 */
	public List<MobileMenuEntity> searchMenus(String keyword) {
		// Walks top-level menus (i), their children (j) and the children of those (k); only
		// level-k entries are tested. Example: a second-level menu named "Reports" is never
		// returned for "Rep", but its child "Daily Reports" is.
		List<MobileMenuEntity> result = new ArrayList<MobileMenuEntity>();
		for (int i = 0; i < MenuListHolder.getInstance().getMenus().size(); i++) {
			for (int j = 0; j < MenuListHolder.getInstance().getMenus().get(i).getChildList().size(); j++) {
				for (int k = 0; k < MenuListHolder.getInstance().getMenus().get(i).getChildList().get(j)
						.getChildList().size(); k++) {
					if (isMatch(MenuListHolder.getInstance().getMenus().get(i).getChildList().get(j)
							.getChildList().get(k).getMenu().getMenuName(), keyword)) {
						result.add(MenuListHolder.getInstance().getMenus().get(i).getChildList().get(j)
								.getChildList().get(k));
					}
				}
			}
		}
		return result;
	}

	/**
	 * 判断是否匹配
	 */
	public boolean isMatch(String Name, String keyword) {
		// Case-sensitive substring test. An empty keyword would match every name, but the click
		// handler blocks it; a null menu name throws NullPointerException.
		if (Name.contains(keyword)) {
			return true;
		} else {
			return false;
		}
	}
}
