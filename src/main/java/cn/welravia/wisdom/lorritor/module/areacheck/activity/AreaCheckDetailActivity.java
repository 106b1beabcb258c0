/*
 * Shows one area-check record. initComponents binds the form container, four tagged ExpandText
 * fields and a SubmitApi. initData then requests the record by the intent's blackId through
 * submitAlternate. On success, data.detail is bulk-copied into the form by FormDataCollector, and
 * then the two counts, the yes/no flag and the progress field's visibility are set explicitly.
 * initComponents must run first, because the callback writes into the views it binds.
 */
package cn.welravia.wisdom.lorritor.module.areacheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import rental.api.submit.SubmitApi;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AreaCheckDetailActivity extends BaseActivity {
    private BaseTitleView titleView;
    private LinearLayout contentLayout;
    private SubmitApi detailLoader;
    private Map<String, String> requestParams = new HashMap<String, String>();
    /**
     * Copied from the intent and sent as the request's only parameter.
     */
    private String blackId;

    /**
     * Found by view tag inside contentLayout; the tags match keys of the detail object.
     */
    private ExpandText remediationFlagText, criminalNumText, securityNumText, progressText;

    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("\u5730\u533a\u6392\u67e5\u8be6\u60c5");
        titleView.setRightButtonVisibility(View.GONE);

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        remediationFlagText = (ExpandText) contentLayout
                .findViewWithTag("remediationFlag");
        criminalNumText = (ExpandText) contentLayout
                .findViewWithTag("remediationCriminalNum");
        securityNumText = (ExpandText) contentLayout
                .findViewWithTag("remediationSecutiryNum");
        progressText = (ExpandText) contentLayout
                .findViewWithTag("remediationProgress");
        detailLoader = new SubmitApi(activity);

    }

    @Override
    protected void initData() {
        // Without a blackId no request is sent and the form stays as the layout defines it.
        if (null != getIntent().getStringExtra("blackId")) {
            blackId = getIntent().getStringExtra("blackId");
            requestParams.put("blackId", blackId);
            DialogHelper.showLoading(activity);
            detailLoader.submitAlternate(requestParams, new ResponseCallback(activity) {
                @Override
                protected void onSuccess2(String jsonString) {
                    // Dismissed before parsing, so a parse failure still clears the dialog.
                    DialogHelper.dismissLoading(activity);
                    try {
                        JSONObject jbObject = new JSONObject(jsonString);
                        JSONObject jbData = jbObject.getJSONObject("data");
                        JSONObject jbObject1 = jbData
                                .getJSONObject("detail");
                        // The bulk fill runs first, so the explicit setValue calls below win for
                        // these fields.
                        FormDataCollector.setValuesFromJson(contentLayout,
                                jbObject1);

                        // An empty count stays empty; otherwise the fixed unit suffix is appended,
                        // so "3" becomes "3" followed by the suffix.
                        criminalNumText.setValue(""
                                .equals(JsonUtil.getStringOrEmpty(jbObject1, "remediationCriminalNum")) ? "" : (JsonUtil.getStringOrEmpty(jbObject1, "remediationCriminalNum") + " (\u4ef6)"));
                        securityNumText.setValue(""
                                .equals(JsonUtil.getStringOrEmpty(jbObject1, "remediationSecutiryNum")) ? "" : (JsonUtil.getStringOrEmpty(jbObject1, "remediationSecutiryNum") + " (\u4ef6)"));
                        String flag = JsonUtil.getStringOrEmpty(jbObject1, "remediationFlag");
                        remediationFlagText.setValue(formatYesNo(flag));
                        // Visibility changes only when the flag is "1"; otherwise the field keeps
                        // its layout visibility.
                        if ("\u662f".equals(formatYesNo(flag))) {
                            progressText.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception e) {
                        // Any missing data or detail object ends up here and is only logged, with
                        // the form left partly filled.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.area_check_detail_activity;
    }

    /**
     * 是否格式化 1转为是，其余转为否
     */
    public String formatYesNo(String resultCode) {
        // Only the exact string "1" maps to the first text; null, empty, "0" or any other value
        // maps to the second.
        String resultStr = "";
        if ("1".equals(resultCode)) {
            resultStr = "\u662f";
        } else {
            resultStr = "\u5426";
        }
        return resultStr;
    }

}
