/*
 * New-record notice form: initView sets up the title, the level spinner from DataMgr, the SMS
 * spinner and image upload, then wires the footer buttons to a DocPublishBo. Each button validates
 * with its own mode string and submits the selected user and group ids with that same string, "1"
 * or "2". Unlike the other add screens, this one does no empty-recipient check of its own. The
 * presenter is assigned after the listeners are set; they read the field only at click time.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.view.View;

import app.config.ApiUrls;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.DocumentFlowBo;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import jalvinex.form.DocPublishBo;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息发布
 */
public class XxfbActivity extends BaseGwlzAddActivity {
	
	private BaseTitleView titleView;
		
	private DocPublishBo presenter;

	/** 文档流程模块 */
	private DocumentFlowBo jalvinexDialog;

	private ExpandSpinner docLevelSpinner;
	private ExpandImageShow uploadImage;
	private ExpandSpinner smsRemindSpinner;

	@Override
	public int getLayoutId() {
		return R.layout.xxfb;
	}

	@Override
	public void initView() {		
		super.initView();
		
		titleView = (BaseTitleView) findViewById(R.id.header);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("信息发布");
		
		ExpandSpinner spinner = (ExpandSpinner) findViewById(R.id.docLevel);
		spinner.setKeyValues(DataMgr.getInstance().getDocLevels());
		
		/*
		 * 短信提醒
		 */
		smsRemindSpinner = (ExpandSpinner) findViewById(R.id.smsRemind);
		List<SpinnerItem> smsRemindItems = new ArrayList<SpinnerItem>();
		// Not sending maps to an empty value, sending to "1".
		smsRemindItems.add(new SpinnerItem("不发送", ""));
		smsRemindItems.add(new SpinnerItem("发送", "1"));
		smsRemindSpinner.setSpinnerItem(smsRemindItems);

		uploadImage = (ExpandImageShow) findViewById(R.id.uploadImg);
		uploadImage.setFileUploadUrl(ApiUrls.UPLOAD_FILE_URL);
	    uploadImage.setModule("common");

		DetailFooterView dtailBottom = (DetailFooterView)findViewById(R.id.foot);
		dtailBottom.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same mode string is passed to validation and to submission, so validation
				// can differ per button.
				if (presenter.validateInput("1")) {
					presenter.submitNotice("1", selectedUserIds, selectedGroupIds);
				}
			}
		});
		dtailBottom.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validateInput("2")) {
					presenter.submitNotice("2", selectedUserIds, selectedGroupIds);
				}
			}
		});
		
		presenter = new DocPublishBo(this);
		jalvinexDialog = new DocumentFlowBo(this);
		
		String orgCode = PreferenceHelper.getString(context, "userOrgCode");
		// Only org codes starting with "3506" get a 100-character title limit.
		if(orgCode.startsWith("3506")){
			ExpandEditText uploadTitle = (ExpandEditText) findViewById(R.id.xxfb_title);
			uploadTitle.setEditableLength(100);
		}
	}
	
	@Override
	protected void onInitData() {

	}
}
