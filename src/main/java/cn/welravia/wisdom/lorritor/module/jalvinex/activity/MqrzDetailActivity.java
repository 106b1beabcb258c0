/*
 * Read-only detail view. Once the base class reports the detail loaded, fields of detailResp fill
 * the inherited views, including grid, appointee, log time, related person, reason and submit
 * situation. The reason is parsed as HTML and flattened to plain text. The onClick override only
 * defers to the base handler.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.text.Html;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;

public class MqrzDetailActivity extends BaseGwlzActivity {

	@Override
	public void onClick(View v) {	
		super.onClick(v);
	}

	@Override
	public int getLayoutId() {
		return R.layout.mqrz_detail;
	}

	@Override
	public void onDetailLoaded() {
		titleView.setTitletText("民情日志");
		// partyName takes the grid name, the same value later shown in gridName, instead of the
		// sender's org.
		partyName.setValue(detailResp.getRelaDocBean().getGridName());
		sendStaffName.setValue(detailResp.getFlowIns().getSendStaffName());
		docLevel.setValue(detailResp.getFlowIns().getDocLevelLabel());
		docTypeName.setValue(detailResp.getFlowIns().getDocType().getDocTypeName());
		// 公文标题
		docTitle.setValue(detailResp.getFlowIns().getDocTitle());
		// 民情日志信息：归属网格
		gridName.setValue(detailResp.getRelaDocBean().getGridName());
		// 民情日志信息：指派
		appoint.setValue(detailResp.getRelaDocBean().getAppoint());
		// 民情日志信息：日志时间
		analysisTime.setValue(detailResp.getRelaDocBean().getLogTimeStr());
		// 民情日志信息：相关人员
		relatedPerson.setValue(detailResp.getRelaDocBean().getRelaPerson());
		// 民情日志信息：事由
		matterReason.setValue(Html.fromHtml(detailResp.getRelaDocBean().getMatterReason()).toString());
		// 民情日志信息：提交情况
		submitText.setValue(detailResp.getRelaDocBean().getCommitSituation());
		// 已阅办群组/员工
		doneStaffNames.setValue(detailResp.getFlowIns().getDoneStaffNameList());
		// 未阅办群组/员工
		todoStaffNames.setValue(detailResp.getFlowIns().getTodoStaffNameList());
	}

}
