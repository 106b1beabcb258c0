/*
 * Hosts three work-log tabs (a personal log list, a sentiment log form and an inspection log form)
 * under one title bar, plus a right-hand sliding search menu that only the first tab uses.
 * initTabs registers the tab activities and gives each tab a listener that selects its own index.
 * It also builds the search menu, and the menu fills its category spinner the first time it opens.
 * onTabSelected shows the title's right button and allows swipe-open only for index 0. The menu's
 * buttons share searchParams with the activity and push them into the current MyLogActivity before
 * refreshing it.
 */
package cn.welravia.wisdom.lorritor.module.inspectionlog.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import slidemenu.SlideContainerView;
import slidemenu.SlidingMenuHelper;
import tab.TabClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: MyWorkLogActivity
 * @Description: 我的工作日志Activity
 * 
 */
public class MyWorkLogActivity extends BaseTabActivity {

	/**
	 * 侧滑菜单
	 */
	protected SlidingMenu slidingMenu;

	/**
	 * 标题
	 */
	private BaseTitleView titleView;

	/**
	 * 分类Spinner
	 */
	private ExpandSpinner catalogSpinner;

	/**
	 * 查询参数表单
	 */
	protected Map<String, String> searchParams = new HashMap<String, String>();

	/**
	 * 是否是第一次打开查询菜单
	 */
	private boolean firstOpen = true;

	/**
	 * The order of these puts matters: initData selects index 0 first, and onTabSelected treats
	 * index 0 as the only tab that gets the search menu.
	 */
	@Override
	public void initTabs() {
		// 个人工作日志
		tabs.put(MyLogActivity.class, R.drawable.eventmgr_tab);
		// 民情日志
		tabs.put(WlrsAddActivity.class, R.drawable.eventmgr_tab);
		// 巡检日志
		tabs.put(InspectionLogAddActivity.class, R.drawable.eventmgr_tab);
		
		// setTabListeners receives one listener for each registered tab, each one reporting its
		// own index when clicked.
		TabItemClickListener[] tabListeners = new TabItemClickListener[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			tabListeners[i] = new TabItemClickListener();
		}
		setTabListeners(tabListeners);
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setTitletText("工作日志");
		// Building SearchMenuView assigns catalogSpinner and wires the title's right button, so
		// titleView must be set above this, and catalogSpinner is only usable after it.
		slidingMenu = new SlidingMenuHelper(MyWorkLogActivity.this)
				.createSecondaryMenuByView(new SearchMenuView(
						MyWorkLogActivity.this));
		// Catalog codes are loaded into the spinner lazily, on the first open only; firstOpen
		// stops later opens from reloading the spinner data.
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				if (firstOpen) {
					firstOpen = false;
					catalogSpinner.setData(DataManager.getInstance().getCatalogCode(), true);
				}
			}
		});
	}

	@Override
	public void initData() {
		// The screen opens on the first registered tab, the log list.
		selectTab(0);
	}

	@Override
	public void onTabSelected(int selectedId) {
		// The newly shown tab view slides in on every selection.
		tabHost.getCurrentView().startAnimation(
				AnimationUtils.makeInAnimation(activity, true));
		// Only tab 0 can reach the search menu, by the title's right button or by a full-screen
		// swipe; other tabs hide the button and disable swiping.
		if (selectedId == 0) {
			titleView.setRightButtonVisibility(View.VISIBLE);
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			titleView.setRightButtonVisibility(View.GONE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.mylog_tab_activity;
	}

	@Override
	public LinearLayout getTabContainer() {
		return (LinearLayout) findViewById(R.id.menu_bg);
	}

	/**
	 * Nothing happens before a switch; all tab handling is in onTabSelected.
	 */
	@Override
	public void onTabSelecting(int index) {
	}

	/**
	 * 侧滑菜单内容
	 * 
	 */
	public class SearchMenuView extends SlideContainerView {

		public SearchMenuView(Context context) {
			super(context);
			initView(context);
		}

		public void initView(Context context) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.mylog_listview_search, null);
			contentLayout.addView(view);

			 // This assigns the outer activity's field, which the OnOpenedListener set in initTabs
			 // reads on first open.
			 catalogSpinner = (ExpandSpinner)
			 view.findViewById(R.id.catalogCode);

			MyWorkLogActivity.this.titleView.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slidingMenu.showSecondaryMenu();
				}
			});

			// The reset button empties every field of the menu form, then collects those empty
			// values into searchParams, overwriting earlier entries under the same keys.
			footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FormViewHelper.clearValues((ViewGroup) slidingMenu
							.getSecondaryMenu());
					searchParams.putAll(FormViewHelper
							.collectValues((ViewGroup) slidingMenu
									.getSecondaryMenu()));
				}
			});

			footerView.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Applies the search only when the current tab is MyLogActivity, from its first
					// page. Any other tab just gets the menu closed.
					searchParams.putAll(FormViewHelper
							.collectValues((ViewGroup) slidingMenu
									.getSecondaryMenu()));
					// The menu closes whichever tab is current; if it is not the list, the
					// collected parameters stay in searchParams.
					slidingMenu.toggle();
					Activity activity = getCurrentActivity();
					if (activity instanceof MyLogActivity) {
						MyLogActivity logActivity = (MyLogActivity) activity;
						// Parameters are added before refreshList so the refresh uses the new
						// criteria.
						logActivity.addParams(searchParams);
						logActivity.refreshList();
					}
				}
			});
		}
	}

	/**
	 * 点击tab触发的动作
	 * 
	 */
	public class TabItemClickListener extends TabClickListener {
		@Override
		public void onClick(View v) {
			// A tab click takes the same selectTab path that initData uses for the first tab.
			selectTab(getIndex());
		}
	}
}
