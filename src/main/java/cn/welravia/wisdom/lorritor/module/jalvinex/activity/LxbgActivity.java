/*
 * New-record form: initView builds the spinners, title, content field and footer buttons, then
 * wires an InfoPublishBo that validates and submits with the recipient ids chosen through the base
 * class. The SMS reminder spinner offers two fixed options, and the level spinner is filled from
 * DataMgr's level map. The left button submits with "1" after validation; the right button submits
 * with "2", but only when selectedUserIds or selectedGroupIds is non-empty. Image upload goes to
 * the shared upload URL, and org codes starting with "3506" get a 100-character title limit.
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
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.DocumentFlowBo;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import jalvinex.form.InfoPublishBo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 例行报告
 */
public class LxbgActivity extends BaseGwlzAddActivity {

	private BaseTitleView titleView;
	private ExpandEditText contentEdit;
	private ExpandSpinner docLevelSpinner;
	private ExpandImageShow uploadImage;
	
	/**
	 * Created in initView; both footer listeners call it, so it must exist before any click.
	 */
	private InfoPublishBo presenter;
	
	/** 文档流程模块 */
	private DocumentFlowBo jalvinexDialog;

	private ExpandSpinner smsRemindSpinner;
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
		
		/*
		 * 短信提醒
		 */
		smsRemindSpinner = (ExpandSpinner) findViewById(R.id.smsRemind);
		List<SpinnerItem> smsRemindItems = new ArrayList<SpinnerItem>();
		// The not-sending option carries an empty value, and the sending option carries "1".
		smsRemindItems.add(new SpinnerItem("不发送", ""));
		smsRemindItems.add(new SpinnerItem("发送", "1"));
		smsRemindSpinner.setSpinnerItem(smsRemindItems);
		
		titleView = (BaseTitleView) findViewById(R.id.header);
		titleView.setTitletText("例行报告");
		titleView.setRightButtonVisibility(View.GONE);
		
		docLevelSpinner = (ExpandSpinner) findViewById(R.id.docLevel);
		Map<String, String> map =  DataMgr.getInstance().getDocLevels();
		
		List<SpinnerItem> docLevels = new ArrayList<SpinnerItem>();
		// A null map leaves the list empty, so the spinner still receives an item list. Items
		// follow the map's own iteration order, key first and value second, the same argument
		// order as the SMS items.
		if (map != null) {
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();       
	        while (it.hasNext()) {    
	            Map.Entry<String, String> entry = it.next();    
	            SpinnerItem item = new SpinnerItem(entry.getKey(), entry.getValue());
	        	docLevels.add(item);
	        } 
		}
		docLevelSpinner.setSpinnerItem(docLevels);

		contentEdit = (ExpandEditText) findViewById(R.id.xxfb_content);
		
		presenter = new InfoPublishBo(this);

		DetailFooterView dtailBottom = (DetailFooterView)findViewById(R.id.foot);
		dtailBottom.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validate()) {
					presenter.submit("1", selectedUserIds, selectedGroupIds);
				}
			}
		});
		dtailBottom.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.validate()) {
					// With no user and no group selected, the user is told to pick recipients and
					// the loading dialog is closed; nothing is submitted.
					if (StringUtil.isEmpty(selectedUserIds) && StringUtil.isEmpty(selectedGroupIds)) {
						TipsToast.showShortSmile(LxbgActivity.this, "请选择阅办人员或阅办群组");
						DialogHelper.dismissLoading(LxbgActivity.this);
					} else {
						presenter.submit("2", selectedUserIds, selectedGroupIds);						
					}
					
				}
			}
		});
		
		jalvinexDialog = new DocumentFlowBo(this);
		
		uploadImage = (ExpandImageShow) findViewById(R.id.uploadImg);
		uploadImage.setModule("common");
		uploadImage.setFileUploadUrl(ApiUrls.UPLOAD_FILE_URL);
		
		// For org codes starting with "3506" the title field is limited to 100 characters; other
		// codes leave it unchanged.
		String orgCode = PreferenceHelper.getString(context, "userOrgCode");
		if(orgCode.startsWith("3506")){
			ExpandEditText uploadTitle = (ExpandEditText) findViewById(R.id.xxfb_title);
			uploadTitle.setEditableLength(100);
		}
		
	}

}
