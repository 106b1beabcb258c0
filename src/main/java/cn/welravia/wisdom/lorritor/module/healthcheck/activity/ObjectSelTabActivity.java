/*
 * Shows a titled tab screen whose three tabs open the corporation, place and rental object lists
 * for the health check. initTabs registers each list activity with its tab image, gives every tab
 * its own click listener, sets the title and hides the right title button; initData then opens the
 * first tab.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import tab.TabClickListener;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

/**
 * 对象选择首页Tab
 *
 */
public class ObjectSelTabActivity extends BaseTabActivity {

	@SuppressWarnings("unchecked")
	@Override
	public void initTabs() {
		tabs.put(CorpListActivity.class, R.drawable.xfaq_tab_l);
		tabs.put(PlaceListActivity.class, R.drawable.xfaq_tab_m);
		tabs.put(RentListActivity.class, R.drawable.xfaq_tab_r);
		// One listener per registered tab; each one selects the tab whose index it reports through
		// getIndex.
		TabSwitchListener listeners[] = new TabSwitchListener[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			listeners[i] = new TabSwitchListener();
		}
		setTabListeners(listeners);
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setTitletText("卫生检查");
		titleView.setRightButtonVisibility(View.GONE);

	}

	@Override
	public void initData() {
		selectTab(0);
	}

	@Override
	public int getLayoutId() {
		return R.layout.tab_list_activity;
	}

	@Override
	public LinearLayout getTabContainer() {
		return (LinearLayout) findViewById(R.id.menu_bg);
	}

	@Override
	public void onTabSelecting(int position) {

	}

	@Override
	public void onTabSelected(int position) {

	}

	public class TabSwitchListener extends TabClickListener {

		@Override
		public void onClick(View v) {
			selectTab(getIndex());
		}
	}

}
