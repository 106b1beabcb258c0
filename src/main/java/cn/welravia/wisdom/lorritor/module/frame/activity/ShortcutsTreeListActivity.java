/*
 * A screen for editing favorite menus as an expandable three-level tree built from MenuListHolder.
 * buildTree creates a root with a hidden header and one buildNode row per top-level menu. Clicking
 * a row builds its children on the first click and afterwards only shows or hides them; each row's
 * state is kept in expandStates under that row's view. Rows at the third level hold a checkbox per
 * child, added by addCheckItem. The checkbox starts from checkedMenus and inserts or deletes the
 * favorite in FavoriteMenuDao as soon as it changes.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import app.database.FavoriteMenuDao;
import home.cache.MenuListHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 编辑快捷菜单
 */
public class ShortcutsTreeListActivity extends BaseActivity {

	/** 头部 */
	public BaseTitleView titleView;
	/** 表的LinearLayout布局 */
	private LinearLayout treeLayout;

	/** 已选菜单 */
	private List<MobileMenuEntity> checkedMenus;
	/** 是否已展开 */
	private HashMap<View, Boolean> expandStates = new HashMap<View, Boolean>();
	/** 数据库数据操作对象 */
	private FavoriteMenuDao menuManager = null;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		treeLayout = (LinearLayout) findViewById(R.id.layout_tree);

		// The tree is built before checkedMenus is loaded below; this works because isChecked runs
		// only when a third-level row is first expanded, after initView has finished.
		treeLayout.addView(buildTree(MenuListHolder.getInstance().getMenus(), 0));

		titleView = (BaseTitleView) findViewById(R.id.my_title_view);
		titleView.setTitletText("快捷列表");
		titleView.setRightButtonVisibility(View.INVISIBLE);
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShortcutsTreeListActivity.this.finish();
			}
		});

		menuManager = new FavoriteMenuDao(context);
		checkedMenus = menuManager.queryAll();
	}

	private View buildTree(List<MobileMenuEntity> menus, int level) {

		View view = LayoutInflater.from(this).inflate(R.layout.frame_shortcuts_tree, null);
		LinearLayout ret = (LinearLayout) view.findViewById(R.id.node_body);
		TextView name = (TextView) view.findViewById(R.id.node_head);
		LinearLayout body_ll = (LinearLayout) view.findViewById(R.id.node_head_ll);
		// The root's header is hidden, so the placeholder text set below is never shown.
		body_ll.setVisibility(View.GONE);
		try {
			name.setText("name");
			for (int i = 0, size = menus.size(); i < size; i++) {
				ret.addView(buildNode(menus, i, level + 1));
			}
		} catch (Exception e) {
			Logger.error("TAG", e);
		}
		return view;
	}

	private View buildNode(final List<MobileMenuEntity> menus, final int index, final int level) {

		final View view = LayoutInflater.from(this).inflate(R.layout.frame_shortcuts_tree, null);
		final LinearLayout ret = (LinearLayout) view.findViewById(R.id.node_body);
		TextView name = (TextView) view.findViewById(R.id.node_head);
		LinearLayout body_ll = (LinearLayout) view.findViewById(R.id.node_head_ll);
		try {
			name.setText(menus.get(index).getMenu().getMenuName());
			body_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggling after the first click only flips visibility, so repeated clicks
					// never add the child rows twice.
					if (expandStates.containsKey(view)) {
						if (expandStates.get(view)) { // 折叠
							expandStates.put(view, !expandStates.get(view));
							ret.setVisibility(View.GONE);
						} else { // 展开
							expandStates.put(view, !expandStates.get(view));
							ret.setVisibility(View.VISIBLE);
						}
					} else {
						expandStates.put(view, true);
						// The first click builds the children of this top-level menu as
						// third-level rows with arrows.
						for (int i = 0, size = menus.get(index).getChildList().size(); i < size; i++) {
							ret.addView(buildThirdNode(menus.get(index).getChildList(), i, level + 1));
						}
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return view;
	}

	private View buildThirdNode(final List<MobileMenuEntity> menus, final int index, final int level) {
		final View view = LayoutInflater.from(this).inflate(R.layout.frame_shortcuts_tree_third, null);
		final LinearLayout ret = (LinearLayout) view.findViewById(R.id.node_body);
		TextView name = (TextView) view.findViewById(R.id.node_head);
		final ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
		RelativeLayout body_ll = (RelativeLayout) view.findViewById(R.id.node_head_ll);

		try {
			name.setText(menus.get(index).getMenu().getMenuName());
			body_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (expandStates.containsKey(view)) {
						if (expandStates.get(view)) { // 折叠
							expandStates.put(view, !expandStates.get(view));
							ret.setVisibility(View.GONE);

						} else { // 展开
							expandStates.put(view, !expandStates.get(view));
							ret.setVisibility(View.VISIBLE);
						}
						// The arrow follows the new state: kj_tj_icon3_h when expanded,
						// kj_tj_icon3_a when collapsed.
						arrow.setImageResource(expandStates.get(view) ? R.drawable.kj_tj_icon3_h : R.drawable.kj_tj_icon3_a);
					} else {
						// The first click shows the expanded arrow and builds one checkbox row per
						// child.
						arrow.setImageResource(R.drawable.kj_tj_icon3_h);
						expandStates.put(view, true);
						for (int i = 0, size = menus.get(index).getChildList().size(); i < size; i++) {
							addCheckItem(ret, level, menus.get(index).getChildList(), i);
						}
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return view;
	}

	/**
	 * 添加带选择框的菜单项
	 */
	private void addCheckItem(LinearLayout ll, int level, List<MobileMenuEntity> list, int index) {
		try {
			final MobileMenuEntity entity = list.get(index);
			View view = LayoutInflater.from(this).inflate(R.layout.frame_shortcuts_tree_item, null);
			TextView tv = (TextView) view.findViewById(R.id.name_tv);
			tv.setText(entity.getMenu().getMenuName());
			CheckBox cb = (CheckBox) view.findViewById(R.id.name_cb);
			// 判断复选框是否勾选
			cb.setChecked(isChecked(entity));
			// The listener is attached after setChecked, so setting the initial state does not
			// insert or delete a favorite.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (isChecked) {
						selectMenu(entity);
					} else {
						deselectMenu(entity);
					}
				}
			});

			ll.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否已勾选
	 */
	private boolean isChecked(MobileMenuEntity entity) {
		boolean isChecked = false;
		for (int i = 0; i < checkedMenus.size(); i++) {
			// Matches by menu name, not by identity, so two menus with the same name both start
			// checked.
			if (checkedMenus.get(i).getMenu().getMenuName().equals(entity.getMenu().getMenuName())) {
				isChecked = true;
			}
		}
		return isChecked;
	}

	/**
	 * 选择菜单
	 */
	private void selectMenu(MobileMenuEntity menu) {
		// Writes to the database at once. checkedMenus is not updated here; rows already built
		// keep their own checkbox state.
		menuManager.insertFavorite(menu);
	}

	/**
	 * 取消选择菜单
	 */
	private void deselectMenu(MobileMenuEntity menu) {
		menuManager.deleteFavorite(menu);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frame_shortcuts_tree_list_layout;
	}

	@Override
	protected void initData() {
		
	}
}
