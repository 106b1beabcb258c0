/*
 * Shows a simple version screen whose back button finishes the activity and whose update row runs
 * VersionChecker to check for a newer app version.
 */
package cn.welravia.wisdom.lorritor.module.frame.setting;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import account.VersionChecker;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

/**
 * 版本检测
 * 
 */
public class VersionCheckActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout updateLayout;

	private BaseTitleView titleView;

	@Override
	protected void initViews() {

		titleView = (BaseTitleView) findViewById(R.id.my_title_view);
		titleView.setTitletText("检测版本");
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setLeftButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		updateLayout = (RelativeLayout)findViewById(R.id.layout_version_update);
		updateLayout.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frame_version_layout;
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		
		// Only the update row is registered with this listener. The title's back button has its
		// own handler.
		if (v.equals(updateLayout)) {
			VersionChecker checker = new VersionChecker(activity);
			checker.checkForUpdate();
		} 
	}
	
	
}
