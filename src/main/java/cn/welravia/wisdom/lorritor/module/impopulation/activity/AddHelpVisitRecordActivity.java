/*
 * Shows a form for a new help-visit record with visitor name, visit date and result fields, and
 * posts it through RequestApi when the footer's left button is pressed. The click copies the
 * fields and the "aidId" intent extra into the shared params map, then submits it. On success the
 * loading dialog is dismissed, a success toast is shown, and DataMgr's refresh flag is set.
 * HelpListActivity is then brought forward and this screen finishes. The submit path uses the
 * visitService that initData creates.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import app.api2.RequestApi;

import java.util.HashMap;
import java.util.Map;

public class AddHelpVisitRecordActivity extends BaseActivity {
    //标题栏
    private BaseTitleView titleView;
    //底部按钮
    private DetailFooterView footerView;
    //走访人员
    private ExpandEditText visitorNameEditText;
    //走访日期
    private ExpandDatePicker visitDatePicker;
    //走访成效
    private ExpandEditText resultEditText;

    private RequestApi visitService;
    /**
     * Reused on every submit; each key is overwritten by collectParams, so a second press resends
     * the current field values rather than adding to old ones.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_addhelpvisitrecord_layout;
    }

    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.my_title_view);
        titleView.setTitletText("新增帮扶人员走访记录");
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.setRightButtonImage(R.drawable.head_edit_btn);

        footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setRightButtonVisibility(View.GONE);
        // The left footer button is the only way to send the record; collectParams always returns
        // true, so every press submits.
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectParams()) {
                    submitRecord();
                }
            }
        });

        // The fields are only read when the button is clicked, so finding them after the listener
        // is registered is fine.
        resultEditText = (ExpandEditText) findViewById(R.id.vistorResult);
        visitorNameEditText = (ExpandEditText) findViewById(R.id.vistorName);
        visitDatePicker = (ExpandDatePicker) findViewById(R.id.vistorDateStr);
    }

    @Override
    protected void initData() {
        // Created once and kept, so a repeated initData reuses the same request object.
        if (visitService == null) {
            visitService = new RequestApi(context);
        }
    }

    private boolean collectParams() {
        // The id comes from the launching screen's "aidId" extra; if that extra is missing, null
        // is put into the map.
        params.put("aidId", getIntent().getStringExtra("aidId"));
        params.put("vistorResult", resultEditText.getValue());
        params.put("vistorName", visitorNameEditText.getValue());
        params.put("vistorDateStr", visitDatePicker.getDate());
        return true;
    }

    private void submitRecord() {
        DialogHelper.showLoading(context);
        // Only onSuccess2 is overridden, so this callback does nothing beyond ResponseCallback's
        // own handling when the request fails.
        visitService.addHelpVisitRecord(params, new ResponseCallback(this) {

            Intent intent;

            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(AddHelpVisitRecordActivity.this.context);
                intent = new Intent(AddHelpVisitRecordActivity.this.context, HelpListActivity.class);
                TipsToast.showShortSuccess(AddHelpVisitRecordActivity.this.context, "新增成功");
                DataMgr.getInstance().setRefreshList(true);
                // CLEAR_TOP returns to an existing HelpListActivity on the back stack and removes
                // the screens above it, instead of stacking a second list.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AddHelpVisitRecordActivity.this.startActivity(intent);
                AddHelpVisitRecordActivity.this.finish();

            }
        });
    }

}
