/*
 * Shows one company's details from JSON passed in by the caller, without any request. The "detail"
 * extra is parsed, its data.corInfo object is taken, and FormViewHelper writes that object into
 * the form under baseLayout.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import org.json.JSONObject;

public class NorriRaCorpDetailActivity extends BaseActivity {

    private BaseTitleView titleView;
    private LinearLayout baseLayout;//主体

    private String detailJson;//企业详情

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("食药企业详情");
        titleView.setRightButtonVisibility(View.GONE);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
    }

    @Override
    protected void initData() {
        // If there is no "detail" extra, nothing is parsed and the form keeps its layout defaults.
        if (getIntent().getStringExtra("detail") != null) {
            detailJson = getIntent().getStringExtra("detail");
            try {
                // Both data and corInfo must be present. If either is missing, a JSONException is
                // thrown and caught below, and the form is not filled.
                JSONObject jsonObject = new JSONObject(detailJson).getJSONObject("data").getJSONObject("corInfo");
                FormViewHelper.setValuesFromJson(baseLayout, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_norrira_corp_detail;
    }
}
