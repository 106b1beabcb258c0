/*
 * Shows one environmental-protection enterprise record read-only, fetched through
 * ActionBo.getDetail using the "envId" extra. initComponents binds the title bar and the
 * ExpandText widgets by tag. initData requests the detail and writes it into them, first
 * generically from the detail object and then explicitly for the formatted dates, the category and
 * EIA-type labels and the two persons. The edit button opens CorpenvAddActivity with the same
 * envId, which puts that page into edit mode.
 */
package cn.welravia.wisdom.lorritor.module.corpenv.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.action.ActionBo;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 环保企业详情页面
 *
 */
public class CorpenvDetailActivity extends BaseActivity {

    private BaseTitleView titleBar;
    private LinearLayout baseLayout;

    private ExpandText categoryText;
    private ExpandText eiaTypeText;
    private ExpandText eiaTimeText;
    private ExpandText finalTimeText;
    private ExpandText obtainTimeText;
    private ExpandText obtainValidTimeText;
    private ExpandText corRsNameText;
    private ExpandText corRsIdcardText;
    private ExpandText corRsPhoneText;
    private ExpandText unitRsNameText;
    private ExpandText unitRsIdcardText;
    private ExpandText unitRsPhoneText;

    private ActionBo envApi;
    private String envId;
    private Map<String, String> params = new HashMap<>();

    @Override
    protected int getMainContentViewId() {
        return R.layout.corpenv_detail_activity;
    }

    @Override
    protected void initComponents() {
        //页面标题
        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleBar.setTitletText("环保企业详情");

        //右上角按钮
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        // The extra key must be "envId", the name CorpenvAddActivity reads to load the record for
        // editing. When this page received no envId, the extra is null and that page opens in add
        // mode.
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CorpenvAddActivity.class);
                intent.putExtra("envId", envId);
                startActivity(intent);
            }
        });
        envApi = new ActionBo(mContext);

        // 保存列表的容器View
        baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
        // These two widgets are tagged with the "categoryCN" and "eiaTypeCN" names that initData
        // reads from the data object rather than from detail.
        categoryText = (ExpandText) baseLayout.findViewWithTag("categoryCN");
        eiaTypeText = (ExpandText) baseLayout.findViewWithTag("eiaTypeCN");
        eiaTimeText = (ExpandText) baseLayout.findViewWithTag("eiaTime");
        finalTimeText = (ExpandText) baseLayout.findViewWithTag("finalTime");
        obtainTimeText = (ExpandText) baseLayout.findViewWithTag("obtainTime");
        obtainValidTimeText = (ExpandText) baseLayout.findViewWithTag("obtainValidTime");
        // The responsible person and the unit person use the same field names in the response, so
        // the unit widgets are told apart by a "1" suffix on their tags.
        corRsNameText = (ExpandText) baseLayout.findViewWithTag("name");
        corRsIdcardText = (ExpandText) baseLayout.findViewWithTag("identityCard");
        corRsPhoneText = (ExpandText) baseLayout.findViewWithTag("residentMobile");
        unitRsNameText = (ExpandText) baseLayout.findViewWithTag("name1");
        unitRsIdcardText = (ExpandText) baseLayout.findViewWithTag("identityCard1");
        unitRsPhoneText = (ExpandText) baseLayout.findViewWithTag("residentMobile1");

    }

    @Override
    protected void initData() {
        // Without an envId extra no request is made, and every field keeps whatever the layout
        // shows.
        if (this.getIntent().getStringExtra("envId") != null) {
            this.envId = this.getIntent().getStringExtra("envId");

            params.put("envId", envId);
            DialogHelper.showLoading(mContext);

            this.envApi.getDetail(params, new ResponseCallback(mContext) {

                @Override
                protected void onSuccess2(String data) {
                    DialogHelper.dismissLoading(mContext);
                    try {
                        JSONObject jo = new JSONObject(data);
                        JSONObject dataJson = jo.getJSONObject("data");
                        JSONObject detail = dataJson.getJSONObject("detail");

                        // These labels come from the top-level data object, beside detail, not
                        // from detail itself.
                        String categoryCN = JsonUtil.getStringOrEmpty(dataJson, "categoryCN");
                        String eiaTypeCN = JsonUtil.getStringOrEmpty(dataJson, "eiaTypeCN");

                        // The generic fill runs first; the explicit setValue calls after it decide
                        // what the date, label and person fields finally show.
                        FormViewHelper.setValuesFromJson(baseLayout, detail);

                        eiaTimeText.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "eiaTime")));
                        finalTimeText.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "finalTime")));
                        obtainTimeText.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "obtainTime")));
                        obtainValidTimeText.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "obtainValidTime")));

                        categoryText.setValue(categoryCN);
                        eiaTypeText.setValue(eiaTypeCN);

                        // A person object that is absent or JSON null leaves its three fields
                        // untouched.
                        if (!dataJson.isNull("corRs")) {
                            JSONObject corRs = dataJson.getJSONObject("corRs");
                            corRsNameText.setValue(JsonUtil.getStringOrEmpty(corRs, "name"));
                            corRsIdcardText.setValue(JsonUtil.getStringOrEmpty(corRs, "identityCard"));
                            corRsPhoneText.setValue(JsonUtil.getStringOrEmpty(corRs, "residentMobile"));
                        }

                        if (!dataJson.isNull("unitRs")) {
                            JSONObject unitRs = dataJson.getJSONObject("unitRs");
                            unitRsNameText.setValue(JsonUtil.getStringOrEmpty(unitRs, "name"));
                            unitRsIdcardText.setValue(JsonUtil.getStringOrEmpty(unitRs, "identityCard"));
                            unitRsPhoneText.setValue(JsonUtil.getStringOrEmpty(unitRs, "residentMobile"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

}
