/*
 * Shows the leader_line_layout screen and titles its LeaderLineView as the six-month
 * event-collection trend chart, without loading any data.
 */
package cn.welravia.wisdom.lorritor.module.leader.work.activity;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.xclchart.LeaderLineView;

public class LineViewActivity extends BaseActivity {

	LeaderLineView lineView;

	@Override
	protected void initViews() {
		// The layout must contain a LeaderLineView with this id for the cast and setTitle to
		// succeed.
		lineView = (LeaderLineView) findViewById(R.id.leaderLineView);
		lineView.setTitle("近六个月事件采集趋势图");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.leader_line_layout;
	}

	@Override
	protected void initData() {

	}

}
