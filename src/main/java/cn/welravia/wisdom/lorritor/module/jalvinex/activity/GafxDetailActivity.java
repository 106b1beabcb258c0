/*
 * Fills the inherited read-only fields of the case-analysis detail screen once detailResp is
 * available. Values come from two parts of the response: the related document bean (grid,
 * appointee, persons, reason, state, opinion, time) and the flow instance (sender, level, type,
 * title, done and to-do staff). partyName is filled from the grid name, just like gridName.
 * Html.fromHtml turns the stored reason into plain text before it is shown.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.text.Html;

import cn.welravia.wisdom.lorritor.R;

public class GafxDetailActivity extends BaseGwlzActivity {

    @Override
    protected int getMainContentViewId() {
        return R.layout.gafx_detail;
    }

    @Override
    public void onDetailLoaded() {
        titleView.setTitletText("个案分析");
        partyName.setValue(detailResp.getRelaDocBean().getGridName());
        sendStaffName.setValue(detailResp.getFlowIns().getSendStaffName());
        docLevel.setValue(detailResp.getFlowIns().getDocLevelLabel());
        docTypeName.setValue(detailResp.getFlowIns().getDocType()
                .getDocTypeName());
        docTitle.setValue(detailResp.getFlowIns().getDocTitle());
        gridName.setValue(detailResp.getRelaDocBean().getGridName());
        appoint.setValue(detailResp.getRelaDocBean().getAppoint());
        relatedPerson
                .setValue(detailResp.getRelaDocBean().getRelaPerson());
        matterReason.setValue(Html.fromHtml(
                detailResp.getRelaDocBean().getMatterReason()).toString());
        currentState.setValue(detailResp.getRelaDocBean().getCurState());
        nextDealOpinion.setValue(detailResp.getRelaDocBean()
                .getNextDealOpinion());
        doneStaffNames.setValue(detailResp.getFlowIns().getDoneStaffNameList());
        todoStaffNames.setValue(detailResp.getFlowIns().getTodoStaffNameList());
        analysisTime.setValue(detailResp.getRelaDocBean().getAnaTimeStr());
    }
}
