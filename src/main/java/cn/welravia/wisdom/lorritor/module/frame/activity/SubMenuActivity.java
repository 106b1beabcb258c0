/*
 * Lists the children of one menu passed in the Intent extras under "menu", with that menu's name
 * as the title. initView reads the menu and binds the views, then initData attaches a
 * SubmenuListAdapter only when the menu has a non-empty child list; otherwise the list stays
 * empty.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.view.View;
import android.widget.ListView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import menu.SubmenuListAdapter;

/**
 * 子菜单
 */
public class SubMenuActivity extends BaseActivity {
	
	/** 头部信息 */
	private BaseTitleView titleView;
	
	private ListView menuList;
	private SubmenuListAdapter adapter;
	private MobileMenuEntity menu;
	private String menuName;
	
	@Override
	protected void initView() {
		if(this.getIntent().getExtras() != null){
			menu = (MobileMenuEntity) this.getIntent().getExtras().get("menu");
			menuName = menu.getMenu().getMenuName();
		}
		
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText(menuName);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// context is used as an Activity here, so this closes the screen.
				context.finish();
			}
		});
		
		menuList = (ListView) findViewById(R.id.menu_list_view);
	}

	@Override
	protected void initData() {
		// Guards a missing menu, a null child list and an empty one; each of them leaves the
		// ListView without an adapter.
		if (menu != null && menu.getChildList() != null && menu.getChildList().size() > 0) {
			adapter = new SubmenuListAdapter(context, menu.getChildList());
			menuList.setAdapter(adapter);
		}
		
	}
	@Override
	protected int getLayoutId() {
		return R.layout.frame_submenu_layout;
	}

}
