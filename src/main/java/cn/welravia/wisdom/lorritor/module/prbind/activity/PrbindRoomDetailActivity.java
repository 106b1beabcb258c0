/*
 * Hosts two tabs, building detail and room detail, under the title 楼宇详情 with the right title
 * button hidden. initTabs copies buildingId and roomId from the launching intent into the base
 * class's extras. It then gives each tab a listener that selects that tab's own index. initData
 * opens the first tab, and every completed selection slides the new tab view in.
 */
package cn.welravia.wisdom.lorritor.module.prbind.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import tab.TabClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: PrbindRoomDetailActivity
 * @Description:楼宇详情
 * 
 */
public class PrbindRoomDetailActivity extends BaseTabActivity {

	protected Map<String, String> extraParams = new HashMap<String, String>();

	@Override
	public void initTabs() {
		// Both tabs use the same drawable, so the tab icons look the same.
		tabs.put(PrbindBuildingDetail.class, R.drawable.eventmgr_tab);
		tabs.put(PrbindRoomDetail.class, R.drawable.eventmgr_tab);
		
		// Either value is null when the launching intent lacks that extra, and the null is stored
		// as is.
		String buildingId = getIntent().getStringExtra("buildingId");
		String roomId = getIntent().getStringExtra("roomId");
		extras.put("buildingId", buildingId);
		extras.put("roomId", roomId);
		
		// The array is sized to the tab count, so each tab gets its own listener. The index each
		// one selects comes from TabClickListener.getIndex().
		RoomTabClickListener[] tabClickListeners = new RoomTabClickListener[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			tabClickListeners[i] = new RoomTabClickListener();
		}
		setTabListeners(tabClickListeners);
		
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setTitletText("楼宇详情");
		titleView.setRightButtonVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// Opens the building tab first once the tabs are set up.
		selectTab(0);
	}

	
	@Override
	public void onTabSelecting(int index) {
	}

	@Override
	public void onTabSelected(int index) {
	    // The animation starts on whatever view the tab host shows after the switch.
	    tabHost.getCurrentView().startAnimation(
	            AnimationUtils.makeInAnimation(activity, true));
	}

	public class RoomTabClickListener extends TabClickListener {
		@Override
		public void onClick(View v) {
			selectTab(getIndex());
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.prbind_building_tab_activity;
	}

	@Override
	public LinearLayout getTabContainer() {
		return (LinearLayout) findViewById(R.id.menu_bg);
	}

}
