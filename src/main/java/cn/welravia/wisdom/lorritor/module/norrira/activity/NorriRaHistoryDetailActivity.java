/*
 * The title is fixed and the right button hidden.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one history entry, built only from the extras sent by NorriRaHistoryListActivity. No
 * request is made.
 */
public class NorriRaHistoryDetailActivity extends BaseActivity {

    private BaseTitleView titleView;
    private LinearLayout baseLayout;//布局

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("历史处理详情");
        titleView.setRightButtonVisibility(View.GONE);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
    }

    @Override
    protected void initData() {
        try {
            // Builds a four-key object whose keys match the layout's fields. With org.json,
            // putting a null value removes the key, so a missing extra leaves that field unfilled
            // rather than throwing.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rectifyStatus", getIntent().getStringExtra("rectifyStatus"));
            jsonObject.put("rectifyUser", getIntent().getStringExtra("rectifyUser"));
            jsonObject.put("createTime", getIntent().getStringExtra("createTime"));
            jsonObject.put("rectifyContent", getIntent().getStringExtra("rectifyContent"));
            FormViewHelper.setValuesFromJson(baseLayout, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_norrira_history_detail;
    }
}
