/*
 * Edit screen using the lxbg layout. After base setup it fills the level spinner from DataMgr and
 * loads detailResp into an InfoPublishBo. It then wires two footer buttons that validate and call
 * submitEdit with "1" or "2"; the "2" path also requires at least one staff or group id.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import jalvinex.form.InfoPublishBo;

public class LxbgUpdateActivity extends BaseGwlzUpdateActivity {

	private BaseTitleView titleView;
	private ExpandEditText contentEdit;
	private ExpandSpinner docLevelSpinner;	
	private InfoPublishBo presenter;
	
	@Override
	public int getLayoutId() {
		return R.layout.lxbg;
	}

	@Override
	protected void onInitData() {

	}

	@Override
	public void initView() {	
		super.initView();

		titleView = (BaseTitleView) findViewById(R.id.header);
		titleView.setTitletText("修改例行报告");
		titleView.setRightButtonVisibility(View.GONE);
		
		docLevelSpinner = (ExpandSpinner) findViewById(R.id.docLevel);
		// Takes the level map directly instead of converting its entries to SpinnerItems.
		docLevelSpinner.setKeyValues(DataMgr.getInstance().getDocLevels());

		contentEdit = (ExpandEditText) findViewById(R.id.xxfb_content);

		presenter = new InfoPublishBo(this);
		// Prefills the form from the loaded record; detailResp is inherited, not assigned here.
		presenter.fillForm(detailResp);

		DetailFooterView dtailBottom = (DetailFooterView)findViewById(R.id.foot);
		dtailBottom.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validate()) {
					presenter.submitEdit(detailResp, "1", staffIds, groupIds);	
				}
			}
		});
		dtailBottom.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validate()) {
					// Empty staff and group ids block the "2" submission with a toast and dismiss
					// the loading dialog.
					if (StringUtil.isEmpty(staffIds) && StringUtil.isEmpty(groupIds)) {
						TipsToast.showShortSmile(LxbgUpdateActivity.this, "请选择阅办人员或阅办群组");
						DialogHelper.dismissLoading(LxbgUpdateActivity.this);
					} else {
						presenter.submitEdit(detailResp, "2", staffIds, groupIds);						
					}
					
				}
			}
		});
	}
	
}
