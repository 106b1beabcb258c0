/*
 * Shows the leader_dount_layout screen without wiring any views or loading any data of its own.
 */
package cn.welravia.wisdom.lorritor.module.leader.work.activity;

import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;

public class DountViewActivity extends BaseActivity {

	LinearLayout chartContainer;

	@Override
	protected int getLayoutId() {
		return R.layout.leader_dount_layout;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}

}
