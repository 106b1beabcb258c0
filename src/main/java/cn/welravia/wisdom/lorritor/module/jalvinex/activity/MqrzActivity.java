/*
 * New-record form that collects the title, grid, SMS option and picked images, then submits
 * through ReportFormBo.submitNew. Both footer buttons validate first and rebuild the attachment
 * list by compressing each picked image under MODULE_CODE. The list goes into extraParams only
 * when it is non-empty. The left button passes "1"; the right passes "2" and also demands a
 * recipient. presenter and uploadImage are assigned after the listeners are attached, and the
 * listeners read them only on click.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.view.View;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.DocumentFlowBo;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import jalvinex.form.ReportFormBo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MqrzActivity extends BaseGwlzAddActivity {
	
	/**
	 * Module name passed to ImageHelper.compressImage for each attachment.
	 */
	private static final String MODULE_CODE = "mqrz";
	
	private BaseTitleView titleView;
		
	private ExpandEditText subjectEdit;

	private ReportFormBo presenter;
	
	/**
	 * Extra submit parameters reused across clicks; LinkedHashMap keeps insertion order.
	 */
	private Map<String, Object> extraParams = new LinkedHashMap<String, Object>();
	
	private DocumentFlowBo jalvinexDialog;
	
	private ExpandSpinner smsRemindSpinner;
	private ExpandGridSpinner gridSpinner;
	private ExpandImageShow uploadImage;
	
	/**
	 * Reused list of compressed files, cleared on every submit so earlier clicks leave no
	 * duplicates.
	 */
	private List<File> attachmentFiles = new ArrayList<File>();
	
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
		titleView.setTitletText("民情日志");
		titleView.setRightButtonVisibility(View.GONE);
		
		/*
		 * 短信提醒
		 */
		smsRemindSpinner = (ExpandSpinner) findViewById(R.id.smsRemind);
		List<SpinnerItem> smsRemindItems = new ArrayList<SpinnerItem>();
		smsRemindItems.add(new SpinnerItem("不发送", ""));
		smsRemindItems.add(new SpinnerItem("发送", "1"));	
		smsRemindSpinner.setSpinnerItem(smsRemindItems);
		
		gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid_expet);
				
		DetailFooterView dtailBottom = (DetailFooterView)findViewById(R.id.foot);
		dtailBottom.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validate()) {
					// Clearing the list and removing the key before rebuilding means a second tap
					// does not append the same images again. It also means a submit with no images
					// sends no attachments entry. For example, three picked images give a
					// three-file list under "attachments", while zero images leave the key absent.
					attachmentFiles.clear();
					extraParams.remove("attachments");
					for (ExpandImageStyleUpload.UploadImage image : uploadImage.getImas()) {
						attachmentFiles.add(ImageHelper.compressImage(context, image.getFilePath(), MODULE_CODE));
					}
					if (attachmentFiles.size() > 0) {
						extraParams.put("attachments", attachmentFiles);
					}
					presenter.submitNew("2", extraParams, "1", selectedUserIds, selectedGroupIds);
				}
			}
		});
		dtailBottom.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validate()) {
					// The recipient check comes before compression, so no images are compressed
					// when the toast is shown.
					if (StringUtil.isEmpty(selectedUserIds) && StringUtil.isEmpty(selectedGroupIds)) {
						TipsToast.showShortSmile(MqrzActivity.this, "请选择阅办人员或阅办群组");
						DialogHelper.dismissLoading(MqrzActivity.this);
					} else {
						attachmentFiles.clear();
						extraParams.remove("attachments");
						for (ExpandImageStyleUpload.UploadImage image : uploadImage.getImas()) {
							attachmentFiles.add(ImageHelper.compressImage(context, image.getFilePath(), MODULE_CODE));
						}
						if (attachmentFiles.size() > 0) {
							extraParams.put("attachments", attachmentFiles);
						}
						presenter.submitNew("2", extraParams, "2", selectedUserIds, selectedGroupIds);
					}
				}
			}
		});
				
		subjectEdit = (ExpandEditText) findViewById(R.id.subject);		
		// Starts each initView with no extra parameters.
		extraParams.clear();
		
		uploadImage = (ExpandImageShow) findViewById(R.id.uploadImg);
		uploadImage.setModule("common");
		uploadImage.setFileUploadUrl(ApiUrls.UPLOAD_FILE_URL);
		
		presenter = new ReportFormBo(this);
		jalvinexDialog = new DocumentFlowBo(this);
		
		// Titles are limited to 100 characters only for org codes starting with "3506".
		String orgCode = PreferenceHelper.getString(context, "userOrgCode");
		if(orgCode.startsWith("3506")){
			ExpandEditText uploadTitle = (ExpandEditText) findViewById(R.id.mqrz_title);
			uploadTitle.setEditableLength(100);
		}	
		
	}

}
