/*
 * Declares the four tabs of a grid-work statistics screen (completion rate, collection volume,
 * area statistics and type statistics), each backed by one WorkFm fragment, while BaseFmActivity
 * does the tab hosting.
 */
package cn.welravia.wisdom.lorritor.module.leader.work.activity;

import android.os.Bundle;

import cn.welravia.wisdom.lorritor.module.leader.achieve.activity.BaseFmActivity;
import cn.welravia.wisdom.lorritor.module.leader.work.fragment.WorkFmFour;
import cn.welravia.wisdom.lorritor.module.leader.work.fragment.WorkFmOne;
import cn.welravia.wisdom.lorritor.module.leader.work.fragment.WorkFmThree;
import cn.welravia.wisdom.lorritor.module.leader.work.fragment.WorkFmTwo;

import java.util.List;

public class GridWorkActivity extends BaseFmActivity {

	/**
	 * Tab ids, equal to the positions at which initTabs adds the tabs, from 0 to 3.
	 */
	public static final int TAB_RATE = 0;// 办结率
	public static final int TAB_COLLECT = 1; // 采集量
	public static final int TAB_AREA = 2;// 地区统计
	public static final int TAB_TYPE = 3;// 类型统计

	@Override
	protected int initTabs(List<TabInfo> list) {
		list.add(new TabInfo(TAB_RATE, "办结率", WorkFmOne.class));
		list.add(new TabInfo(TAB_COLLECT, "采集量", WorkFmTwo.class));
		list.add(new TabInfo(TAB_AREA, "地区统计", WorkFmThree.class));
		list.add(new TabInfo(TAB_TYPE, "类型统计", WorkFmFour.class));
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
