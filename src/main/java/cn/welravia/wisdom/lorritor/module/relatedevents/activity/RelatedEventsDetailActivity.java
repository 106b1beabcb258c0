/*
 * Shows one related-case record. initViews finds the title bar, the content layout and three count
 * fields by tag. initData, when the intent carries a "reId" extra, posts it through
 * FormSubmitBo.submitAlternateForm. The callback reads data.relatedEvents, bulk-fills the content
 * layout from it, then rewrites the three count fields with a people suffix. The views must be
 * found before the callback runs, because it writes into them.
 */
package cn.welravia.wisdom.lorritor.module.relatedevents.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import form.submit.FormSubmitBo;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 涉事案件列表详情
 *
 */
public class RelatedEventsDetailActivity extends BaseActivity {
    private BaseTitleView titleView;  // 标题
    /**
     * Request parameters; only "reId" is ever put, once per initData call.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private LinearLayout contentLayout; // 内容区域
    private ExpandText crimeNumText; // 涉案人数
    private ExpandText escapeNumText; // 在逃人数
    private ExpandText arrestedNumText;// 抓获人数
    private FormSubmitBo request;
    private String reEventId;

    @Override
    protected int getLayoutId() {
        return R.layout.relatedevents_detail_activity;
    }

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("涉事案件列表详情");
        titleView.setRightButtonVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        crimeNumText = (ExpandText) contentLayout.findViewWithTag("crimeNum");
        // The tag "ecapeNum" here matches the JSON key the callback reads for the same field.
        escapeNumText = (ExpandText) contentLayout.findViewWithTag("ecapeNum");
        arrestedNumText = (ExpandText) contentLayout.findViewWithTag("arrestedNum");
        request = new FormSubmitBo(this.context);
    }

    @Override
    protected void initData() {
        // Without the extra nothing is requested, no loading dialog appears and the form stays as
        // inflated.
        if (getIntent().getStringExtra("reId") != null) {
            reEventId = getIntent().getStringExtra("reId");
            params.put("reId", reEventId);
            DialogHelper.showLoading(context);
            request.submitAlternateForm(params, new ResponseCallback(this.context) {
                @Override
                protected void onSuccess2(String response) {
                    // The dialog is closed before parsing, so a malformed response still clears
                    // it; the catch below only prints the error.
                    DialogHelper.dismissLoading(RelatedEventsDetailActivity.this.context);
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject data = json.getJSONObject("data").getJSONObject("relatedEvents");
                        FormViewHelper.setValuesFromJson(contentLayout, data);
                        // An empty count stays empty; otherwise the unit is appended, so crimeNum
                        // "3" becomes "3 (人)". These writes follow the bulk fill, so whatever it
                        // put in these three fields is replaced.
                        crimeNumText.setValue("".equals(JsonUtil.getStringOrEmpty(data, "crimeNum")) ? "" : JsonUtil
                                .getStringOrEmpty(data, "crimeNum") + " (人)");
                        escapeNumText.setValue("".equals(JsonUtil.getStringOrEmpty(data, "ecapeNum")) ? "" : JsonUtil
                                .getStringOrEmpty(data, "ecapeNum") + " (人)");
                        arrestedNumText.setValue("".equals(JsonUtil.getStringOrEmpty(data, "arrestedNum")) ? "" : JsonUtil
                                .getStringOrEmpty(data, "arrestedNum") + " (人)");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
