/*
 * Edit screen that prefills a ReportFormBo from the inherited detailResp and resubmits it through
 * submitEdit with first argument "2". The left button sends "1" as the third argument after
 * validation; the right sends "2" and also needs at least one staff or group id.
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

public class MqrzUpdateActivity extends BaseGwlzUpdateActivity {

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
		super.initView();
		titleView = (BaseTitleView) findViewById(R.id.header);
		titleView.setTitletText("修改民情日志");
		titleView.setRightButtonVisibility(View.GONE);
		
		presenter = new ReportFormBo(this);
		// detailResp is inherited and read, never assigned, in this class.
		presenter.fillForm(detailResp);
		DetailFooterView dtailBottom = (DetailFooterView)findViewById(R.id.foot);
		dtailBottom.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validate()) {
					presenter.submitEdit("2", detailResp, "1", staffIds, groupIds);	
				}
			}
		});
		dtailBottom.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validate()) {
					// With both id strings empty, a toast asks for recipients and the loading
					// dialog is closed; nothing is sent.
					if (StringUtil.isEmpty(staffIds) && StringUtil.isEmpty(groupIds)) {
						TipsToast.showShortSmile(MqrzUpdateActivity.this, "请选择阅办人员或阅办群组");
						DialogHelper.dismissLoading(MqrzUpdateActivity.this);
					} else {
						presenter.submitEdit("2", detailResp, "2", staffIds, groupIds);
					}
				}
			}
		});
	}

}
