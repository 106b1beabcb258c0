/*
 * Shows one major case or event, read-only, for the reId passed in the Intent. initData posts
 * {reId} through presenter.submitAlt. It then passes contentLayout and the reply's
 * data.relatedEvents to FormViewHelper.setValuesFromJson. Without a reId, no request is sent and
 * the form stays as inflated.
 */
package cn.welravia.wisdom.lorritor.module.majorrelatedevents.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.activityrequest.ActivityRequestBo;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 重特大案(事)件详情
 */
public class MajorRelatedEventsDetailActivity extends BaseActivity {

    // 通信对象
    private ActivityRequestBo presenter;

    private BaseTitleView titleBar;
    //内容布局
    private LinearLayout contentLayout;

    //封装前检查
    private ExpandText checkBefSealText;
    //实名登记
    private ExpandText realNameText;
    // 安全检查
    private ExpandText safetyCheckText;
    //参数传递
    private Map<String, String> params = new HashMap<String, String>();


    // 案(事)件ID
    private String reId;

    @Override
    protected int getMainContentViewId() {
        // 页面布局
        return R.layout.majorrelatedevents_detail_activity;
    }

    @Override
    protected void initComponents() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("重特大案（事）件详情");
        titleBar.setRightButtonVisibility(View.GONE);
        // 绑定内容布局
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // These lookups use tags inside contentLayout, so the layout's tags must match these
        // strings exactly.
        checkBefSealText = (ExpandText) contentLayout.findViewWithTag("checkBefSealFlag");
        realNameText = (ExpandText) contentLayout.findViewWithTag("realNameFlag");
        safetyCheckText = (ExpandText) contentLayout.findViewWithTag("safetyCheckFlag");
        // 业务请求类
        presenter = new ActivityRequestBo(context);
    }

    @Override
    protected void initData() {
        // The request is sent only when the Intent carries reId.
        if (this.getIntent().getStringExtra("reId") != null) {
            reId = this.getIntent().getStringExtra("reId");
            params.put("reId", reId);
            DialogHelper.showLoading(context);
            presenter.submitAlt(params, new ResponseCallback(this.context) {
                @Override
                protected void onSuccess2(String result) {
                    // Loading is dismissed before parsing, so it closes even when data or
                    // relatedEvents is missing. That case is caught below and shows "failed to get
                    // details".
                    DialogHelper.dismissLoading(MajorRelatedEventsDetailActivity.this.context);
                    try {
                        JSONObject json = new JSONObject(result).getJSONObject("data").getJSONObject("relatedEvents");
                        FormViewHelper.setValuesFromJson(contentLayout, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MajorRelatedEventsDetailActivity.this, "获取详情失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
