/*
 * Edit screen that loads an existing record into a ReportFormBo form and resubmits it from two
 * footer buttons; both validate first, and the right one also needs a recipient.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;

import jalvinex.form.ReportFormBo;

public class JqrzUpdateActivity extends BaseGwlzUpdateActivity {

	private BaseTitleView titleView;
	
	private ReportFormBo presenter;
	
	@Override
	public int getLayoutId() {
		return R.layout.mqrz;
	}

	@Override
	protected void onInitData() {

	}

	@Override
	public void initView() {
		// Base setup runs before the form is filled from detailResp, which this class reads but
		// never assigns.
		super.initView();
		titleView = (BaseTitleView) findViewById(R.id.header);
		titleView.setTitletText("修改民情日志");
		titleView.setRightButtonVisibility(View.GONE);
		
		presenter = new ReportFormBo(this);
		presenter.fillForm(detailResp);
		
		DetailFooterView dtailBottom = (DetailFooterView)findViewById(R.id.foot);
		dtailBottom.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validate()) {
					// Both buttons pass the same first argument and detailResp; only the third
					// argument differs, "1" here versus "2" on the right button.
					presenter.submitEdit("5", detailResp, "1", staffIds, groupIds);	
				}
			}
		});
		dtailBottom.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validate()) {
					// Submission needs at least one staff or group id; with both empty the user
					// gets a toast and the loading dialog is dismissed instead.
					if (StringUtil.isEmpty(staffIds) && StringUtil.isEmpty(groupIds)) {
						TipsToast.showShortSmile(JqrzUpdateActivity.this, "请选择阅办人员或阅办群组");
						DialogHelper.dismissLoading(JqrzUpdateActivity.this);
					} else {
						presenter.submitEdit("5", detailResp, "2", staffIds, groupIds);
					}
				}
			}
		});
	}
}
