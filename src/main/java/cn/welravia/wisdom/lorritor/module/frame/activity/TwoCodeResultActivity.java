/*
 * Displays a scan result passed in the launching intent's "result" extra in an ExpandText view,
 * with the title bar's right button hidden.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.view.View;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;

public class TwoCodeResultActivity extends BaseActivity {
	private ExpandText resultText;
	private BaseTitleView titleBar;

	@Override
	protected void initViews() {
		this.resultText = (ExpandText) findViewById(R.id.result);
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// A missing extra yields null, which is passed to setValue unchanged. resultText must
		// already be bound by initViews.
		String result = getIntent().getStringExtra("result");
		resultText.setValue(result);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.two_code_result_activity;
	}

}
