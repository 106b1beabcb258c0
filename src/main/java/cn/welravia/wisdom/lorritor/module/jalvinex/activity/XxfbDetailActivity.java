/*
 * Read-only notice detail view that fills inherited views from detailResp once loading completes,
 * using the document type name as the screen title. When the flow state equals the third entry of
 * AppConstants.sentStatusCodes, the org and sender come from the current user instead of the
 * flow's sender.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.text.Html;

import app.config.AppConstants;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;

/**
 * 信息发布详情页面
 */
public class XxfbDetailActivity extends BaseGwlzActivity {

	private String docTitle2;
	
	@Override
	public int getLayoutId() {
		return R.layout.xxfb_detail;
	}

	@Override
	public void onDetailLoaded() {
		titleView.setTitletText(detailResp.getFlowIns().getDocType().getDocTypeName());
		docTitle.setValue(detailResp.getFlowIns().getDocTitle());
		// 此状态下显示当前用户的部门与姓名
		if (AppConstants.sentStatusCodes[2].equals(detailResp.getFlowIns().getState())) {
			partyName.setValue(detailResp.getUserInfo().getOrgName());
			sendStaffName.setValue(AppContextUtil.getValue(context, "partyName"));			
		} else {
			partyName.setValue(detailResp.getFlowIns().getSendStaffOrgName());
			sendStaffName.setValue(detailResp.getFlowIns().getSendStaffName());			
		}
		docLevel.setValue(detailResp.getFlowIns().getDocLevelLabel());
		docTypeName.setValue(detailResp.getFlowIns().getDocType().getDocTypeName());
		// The notice content arrives as HTML and is flattened to plain text, unlike views that
		// render it with setHtml.
		content.setValue(Html.fromHtml(detailResp.getRelaDocBean().getNoticeContent()).toString());
		// 已阅办群组/员工
		doneStaffNames.setValue(detailResp.getFlowIns().getDoneStaffNameList());
		// 未阅办群组/员工
		todoStaffNames.setValue(detailResp.getFlowIns().getTodoStaffNameList());
	}

}
