/*
 * Registers two tabs on the BaseFmActivity host. One shows single-month performance statistics and
 * is backed by AchieveFmOne; the other shows the comprehensive ranking and is backed by
 * AchieveFmTwo.
 */
package cn.welravia.wisdom.lorritor.module.leader.achieve.activity;

import cn.welravia.wisdom.lorritor.module.leader.achieve.fragment.AchieveFmOne;
import cn.welravia.wisdom.lorritor.module.leader.achieve.fragment.AchieveFmTwo;

import java.util.List;

public class RankListActivity extends BaseFmActivity {

	// 单月绩效统计Tab页签
	public static final int TAB_MONTH = 0;

	// 综合排名统计Tab页签
	public static final int TAB_COMPREHENSIVE = 1;

	@Override
	protected int initTabs(List<TabInfo> tabs) {
		// Each TabInfo pairs a tab id constant with its label and the fragment class to show.
		tabs.add(new TabInfo(TAB_MONTH, "单月绩效统计", AchieveFmOne.class));
		tabs.add(new TabInfo(TAB_COMPREHENSIVE, "综合排名统计", AchieveFmTwo.class));
		return 0;
	}
}
