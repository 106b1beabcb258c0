/*
 * Shows the details of one safety event involving teachers or students, found by the reId the
 * caller passes. initView binds the title and form container, looks up three count fields by tag
 * and creates the request object. initData then shows a loading dialog and asks for the event, but
 * only when a reId extra exists. The success callback fills every form field from the response's
 * data.relatedEvents object. It then rewrites the three count fields with a people unit.
 */
package cn.welravia.wisdom.lorritor.module.schoolrelatedevents.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import schoolevents.DataTask;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 涉及师生安全事件详情
 */
public class SchoolRelatedEventsDetailActivity extends BaseActivity {

    private BaseTitleView titleView;
    private LinearLayout contentLayout;
    /**
     * Count fields looked up by tag inside contentLayout; their values are set again after the
     * generic form fill.
     */
    private ExpandText crimeNum;
    private ExpandText escapeNum;
    private ExpandText arrestedNum;

    private DataTask request;
    private Map<String, String> params = new HashMap<>();
    private String reId;

    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("涉及师生安全事件详情");
        titleView.setRightButtonVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        crimeNum = (ExpandText) contentLayout.findViewWithTag("crimeNum");
        escapeNum = (ExpandText) contentLayout.findViewWithTag("ecapeNum");
        arrestedNum = (ExpandText) contentLayout.findViewWithTag("arrestedNum");


        request = new DataTask(context);
    }

    @Override
    protected void initData() {
        // Without a reId extra nothing is requested and no loading dialog is shown, so the form
        // stays empty.
        if (getIntent().getStringExtra("reId") != null) {
            reId = getIntent().getStringExtra("reId");
            params.put("reId", reId);
            DialogHelper.showLoading(context);
            request.getEventDetail(params, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String result) {
                    // Dismissed before parsing, so the dialog closes even if the JSON below cannot
                    // be read.
                    DialogHelper.dismissLoading(SchoolRelatedEventsDetailActivity.this.context);
                    try {
                        JSONObject json = new JSONObject(result);
                        json = json.getJSONObject("data");
                        json = json.getJSONObject("relatedEvents");
                        // Fills the form generically first; the three setValue calls after it then
                        // replace whatever this fill put in the count fields.
                        FormViewHelper.setValuesFromJson(contentLayout, json);
                        // Appends the unit only to non-empty counts: "3" becomes "3 (人)" while ""
                        // stays "", so a bare unit never shows.
                        crimeNum.setValue(("".equals(JsonUtil.getStringOrEmpty(json, "crimeNum"))) ?
                                ""
                                : JsonUtil.getStringOrEmpty(json, "crimeNum") + " (人)");
                        // The value is read from the "ecapeNum" key, the same spelling as this
                        // field's tag.
                        escapeNum.setValue(("".equals(JsonUtil.getStringOrEmpty(json, "ecapeNum"))) ?
                                ""
                                : JsonUtil.getStringOrEmpty(json, "ecapeNum") + " (人)");
                        arrestedNum.setValue(("".equals(JsonUtil.getStringOrEmpty(json, "arrestedNum"))) ?
                                ""
                                : JsonUtil.getStringOrEmpty(json, "arrestedNum") + " (人)");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.schoolrelatedevents_detail_activity;
    }
}
