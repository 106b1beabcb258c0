/*
 * Shows the details of one log entry. When the base class reports that the detail has loaded,
 * onDetailLoaded copies fields from its flow instance and its related document into the shared
 * value views. It also turns the matter reason from HTML into plain text.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.text.Html;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;

/**
 * 警情日志详情
 */

public class JqrzDetailActivity extends BaseGwlzActivity {
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jqrz_detail;
    }

    @Override
    public void onDetailLoaded() {
        titleView.setTitletText("警情日志");
        // Both partyName and gridName show the grid name of the related document.
        partyName.setValue(detailResp.getRelaDocBean().getGridName());
        sendStaffName.setValue(detailResp.getFlowIns().getSendStaffName());
        docLevel.setValue(detailResp.getFlowIns().getDocLevelLabel());
        docTypeName.setValue(detailResp.getFlowIns().getDocType().getDocTypeName());
        docTitle.setValue(detailResp.getFlowIns().getDocTitle());
        gridName.setValue(detailResp.getRelaDocBean().getGridName());
        appoint.setValue(detailResp.getRelaDocBean().getAppoint());
        analysisTime.setValue(detailResp.getRelaDocBean().getLogTimeStr());
        relatedPerson.setValue(detailResp.getRelaDocBean().getRelaPerson());
        // Html.fromHtml takes the HTML markup out of the matter reason so that the field shows
        // plain text.
        matterReason.setValue(Html.fromHtml(detailResp.getRelaDocBean().getMatterReason()).toString());
        submitText.setValue(detailResp.getRelaDocBean().getCommitSituation());
        doneStaffNames.setValue(detailResp.getFlowIns().getDoneStaffNameList());
        todoStaffNames.setValue(detailResp.getFlowIns().getTodoStaffNameList());
    }
}
