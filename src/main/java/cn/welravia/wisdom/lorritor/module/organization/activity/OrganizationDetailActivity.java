/*
 * Loads one social organization by the orgId intent extra and fills a read-only form with it.
 * initViews finds the title, the content layout and four ExpandText fields by tag, and creates the
 * VisitFormBo. initData sends the orgId with submitDraft. On success it copies data.organization
 * into the form, shows the two flag fields as 是 or 否, and turns the type and industry codes into
 * labels using dictionary lists in the same response. initData uses contentLayout and orgService,
 * so it relies on initViews having run first.
 */
package cn.welravia.wisdom.lorritor.module.organization.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import visitform.VisitFormBo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 社会组织详情
 */
public class OrganizationDetailActivity extends BaseActivity {

    private BaseTitleView titleBar;

    private LinearLayout contentLayout;

    /**
     * Created in initViews and used for the single detail request.
     */
    private VisitFormBo orgService;
    private String orgId;

    private ExpandText typeText;
    private ExpandText industryText;
    private ExpandText newSocialOrgText;
    private ExpandText newEconomyOrgText;

    /**
     * Holds only orgId for the detail request.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    @Override
    protected void initViews() {
        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleBar.setTitletText("社会组织详情");
        titleBar.setRightButtonVisibility(View.GONE);
        contentLayout = (LinearLayout) this.findViewById(R.id.contentLayout);

        // These fields are found by tag inside contentLayout, so the tags in the layout must match
        // these strings.
        typeText = (ExpandText) contentLayout.findViewWithTag("type");
        industryText = (ExpandText) contentLayout.findViewWithTag("industry");
        newSocialOrgText = (ExpandText) contentLayout.findViewWithTag("isNewSocialOrg");
        newEconomyOrgText = (ExpandText) contentLayout.findViewWithTag("isNewEconomyOrg");

        orgService = new VisitFormBo(context);
    }

    @Override
    protected void initData() {
        Intent intent = OrganizationDetailActivity.this.getIntent();
        // With no orgId extra, nothing is requested and the form stays empty.
        if (intent.getStringExtra("orgId") != null) {
            orgId = intent.getStringExtra("orgId");
            requestParams.put("orgId", orgId);
            DialogHelper.showLoading(context);
            // submitDraft is the call this screen uses to fetch the organization's details.
            orgService.submitDraft(requestParams, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String result) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject organization = data.getJSONObject("organization");
                        // Fills fields from the organization object. The next lines then set the
                        // two flag fields and the two coded fields explicitly.
                        FormViewHelper.setValuesFromJson(contentLayout, organization);
                        // Only the value "1" shows 是; any other value, including an empty one,
                        // shows 否.
                        newSocialOrgText.setValue("1".equals(JsonUtil.getStringOrEmpty(organization, "isNewSocialOrg")) ? "是" : "否");
                        newEconomyOrgText.setValue("1".equals(JsonUtil.getStringOrEmpty(organization, "isNewEconomyOrg")) ? "是" : "否");

                        // The dictionary key "type_" is used as it stands. The loop shows the text
                        // of the first item whose value equals the organization's type. For
                        // example, type "2" shows the text of the item valued "2". With no match
                        // the field keeps whatever was already set.
                        List<SpinnerItem> types = DictListUtils.parseItemsFromObject(data, "type_");
                        for (SpinnerItem item : types) {
                            if (item.getValue().equals(JsonUtil.getStringOrEmpty(organization, "type"))) {
                                typeText.setValue(item.getText());
                                break;
                            }
                        }

                        // Industry is resolved the same way, against the "industry" dictionary
                        // list.
                        List<SpinnerItem> industries = DictListUtils.parseItemsFromObject(data, "industry");
                        for (SpinnerItem item : industries) {
                            if (item.getValue().equals(JsonUtil.getStringOrEmpty(organization, "industry"))) {
                                industryText.setValue(item.getText());
                                break;
                            }
                        }

                    } catch (Exception e) {
                        // Any exception while reading the response is printed and reported to the
                        // user; the form may stay partly filled.
                        e.printStackTrace();
                        // The toast tells the user that loading the details failed.
                        Toast.makeText(OrganizationDetailActivity.this, "社会组织详情加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.organization_detail_activity;
    }
}
