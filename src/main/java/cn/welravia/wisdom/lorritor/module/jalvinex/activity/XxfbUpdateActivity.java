/*
 * Edit screen for an existing information-publish record, built on the shared update-activity
 * flow. initComponents sets the title, loads document-level options and fills the form from
 * detailResp through a DocPublishBo presenter. It then wires both footer buttons to the same
 * validate-then-update path, each with its own code.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.view.View;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import jalvinex.form.DocPublishBo;

public class XxfbUpdateActivity extends BaseGwlzUpdateActivity {
	private BaseTitleView titleView;
	private ExpandSpinner docLevelSpinner;
	private DocPublishBo flowPresenter;
	@Override
	public int getLayoutId() {
		return R.layout.xxfb;
	}

	@Override
	protected void initData() {

	}

	@Override
	public void initComponents() {
		// The base setup runs before any view of this screen is looked up.
		super.initComponents();
		
		titleView = (BaseTitleView) super.findViewById(R.id.header);
		titleView.setTitletText("修改信息发布");
		titleView.setRightButtonVisibility(View.GONE);
		docLevelSpinner = (ExpandSpinner) super.findViewById(R.id.docLevel);
		// Level options come from the shared DataMgr singleton and are set before the presenter
		// fills the form.
		docLevelSpinner.setKeyValues(DataMgr.getInstance().getDocLevels());
		flowPresenter = new DocPublishBo(this);
		// detailResp, staffIds and groupIds are not declared here, so they are fields of
		// BaseGwlzUpdateActivity.
		flowPresenter.fillForm(detailResp);

		DetailFooterView view = (DetailFooterView) super.findViewById(R.id.foot);
		view.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two buttons differ only in the code, "1" here and "2" on the right, passed
				// to both validateInput and updateNotice. Nothing is sent when validation fails.
				if(flowPresenter.validateInput("1") == true){
					flowPresenter.updateNotice(detailResp,"1",staffIds,groupIds);
				}
			}
		});
		view.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(flowPresenter.validateInput("2") == true){
					flowPresenter.updateNotice(detailResp,"2",staffIds,groupIds);
				}
			}
		});
	}
}
