/*
 * Builds the tab bar for the routine safety inspection lists and picks which list screens appear
 * from the area extra in the intent. initTabs reads that extra and fills the inherited tabs map
 * with each list activity and its tab background. It then gives each tab a listener that selects
 * it by index, and initData opens the first tab.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

public class TabListActivity extends BaseTabActivity
{
	private Button buildingTabBtn;
	private Button houseTabBtn;
	private String areaName;

	@Override
	public void initTabs()
	{
		buildingTabBtn = (Button) findViewById(R.id.buildingTab);
		houseTabBtn = (Button) findViewById(R.id.houseTab);
		areaName = getIntent().getStringExtra("area");
		setupTabs(areaName);

		BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
		title.setTitletText("常规安全检查");
		title.setRightButtonVisibility(View.GONE);
	}

	private void setupTabs(String areaName)
	{
		// A null or empty area gets the same three tabs as an unrecognised area.
		if (areaName != null && !"".equals(areaName))
		{
			// This area gets four tabs and makes both the building and house buttons visible.
			if ("晋江".equals(areaName))
			{// 晋江代码
				buildingTabBtn.setVisibility(View.VISIBLE);
				houseTabBtn.setVisibility(View.VISIBLE);
				// Backgrounds run left, middle, then right, so the last entry put in each branch
				// uses the right-end image.
				tabs.put(CorpListActivity.class, R.drawable.xfaq_tab_l);
				tabs.put(PlaceListActivity.class, R.drawable.xfaq_tab_m);
				tabs.put(ApartListActivity.class, R.drawable.xfaq_tab_m);
				tabs.put(BuildingListActivity.class, R.drawable.xfaq_tab_r);
			}
			else if ("南康".equals(areaName))
			{// 南康代码
				// This area gets only the corp and place tabs, and neither extra button is set
				// visible here.
				tabs.put(CorpListActivity.class, R.drawable.xfaq_tab_l);
				tabs.put(PlaceListActivity.class, R.drawable.xfaq_tab_r);
			}
			else
			{
				houseTabBtn.setVisibility(View.VISIBLE);
				tabs.put(CorpListActivity.class, R.drawable.xfaq_tab_l);
				tabs.put(PlaceListActivity.class, R.drawable.xfaq_tab_m);
				tabs.put(ApartListActivity.class, R.drawable.xfaq_tab_r);
			}
		}
		else
		{
			houseTabBtn.setVisibility(View.VISIBLE);
			tabs.put(CorpListActivity.class, R.drawable.xfaq_tab_l);
			tabs.put(PlaceListActivity.class, R.drawable.xfaq_tab_m);
			tabs.put(ApartListActivity.class, R.drawable.xfaq_tab_r);
		}

		// One listener per tab entry; each calls selectTab with the index it reports through
		// getIndex.
		TabClickListener[] listeners = new TabClickListener[tabs.size()];
		for (int i = 0; i < tabs.size(); i++)
		{
			listeners[i] = new TabClickListener();
		}

		setTabListeners(listeners);
	}

	public class TabClickListener extends tab.TabOnClickListener
	{
		@Override
		public void onClick(View v)
		{
			selectTab(getIndex());
		}
	}

	@Override
	public void initData()
	{
		selectTab(0);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.tab_list_activity;
	}

	@Override
	public LinearLayout getTabContainer()
	{
		return (LinearLayout) findViewById(R.id.menu_bg);
	}

	/**
	 * No extra work is done before or after a tab switch.
	 */
	@Override
	public void onTabSelecting(int i)
	{

	}

	@Override
	public void onTabSelected(int i)
	{

	}
}
