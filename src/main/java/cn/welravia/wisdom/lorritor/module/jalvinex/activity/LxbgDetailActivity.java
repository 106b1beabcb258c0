/*
 * Read-only detail view that copies fields of detailResp into the inherited views once the base
 * class reports the detail loaded. When the flow state equals the third entry of
 * AppConstants.sentStatusCodes, party and sender come from the current user's org and stored party
 * name instead of the flow's sender.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.text.Html;

import app.config.AppConstants;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;

public class LxbgDetailActivity extends BaseGwlzActivity {

	@Override
	public int getLayoutId() {
		return R.layout.lxbg_detail;
	}

	@Override
	public void onDetailLoaded() {
		titleView.setTitletText("例行报告");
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
		// The report content is rendered as HTML through setHtml, not flattened to plain text.
		content.setHtml(Html.fromHtml(detailResp.getRelaDocBean().getReportContent()));
		// 已阅办群组/员工
		doneStaffNames.setValue(detailResp.getFlowIns().getDoneStaffNameList());
		// 未阅办群组/员工
		todoStaffNames.setValue(detailResp.getFlowIns().getTodoStaffNameList());
	}
	
}
