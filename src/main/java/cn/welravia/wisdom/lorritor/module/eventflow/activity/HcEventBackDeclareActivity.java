/*
 * Declares an event task with a written reason. initData takes taskId and loads the reporting unit
 * names for it into a read-only field. submitDeclare requires a non-empty reason, posts taskId and
 * comment, and on success flags the list for refresh and opens the list screen chosen by whether a
 * type extra arrived. Back presses add the same grow transition used by the return screen.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import app.api.TaskRemote;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HcEventBackDeclareActivity extends BaseActivity {

    //标题

    private BaseTitleView titleBar;
    private ComEditText contentEdit;
    private Button submitButton;
    private ExpandText reportUnit;

    private String taskId;
    /**
     * A null type opens HcTaskListActivity after success; any value opens
     * HcThreeEventToDoListActivity.
     */
    private String type;

    private TaskRemote service;
    /**
     * Collects the unit names across the loaded items; it starts empty and is only filled by
     * loadOffices.
     */
    private String officeNames = "";
    private Map<String, String> params = new HashMap<>();


    @Override
    protected void initView() {
        // 标题导航栏
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("申报");

        contentEdit = (ComEditText) findViewById(R.id.content);
        reportUnit = (ExpandText) findViewById(R.id.reportUnit);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDeclare();
            }
        });

        service = new TaskRemote(context);
    }

    @Override
    protected void initData() {
        if (getIntent().getStringExtra("taskId") != null) {
            taskId = getIntent().getStringExtra("taskId");
            // Unit names are loaded only when a taskId extra exists.
            loadOffices();
        }
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
    }

    private void loadOffices() {
        DialogHelper.showLoading(context);

        service.queryTaskSummaryById(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(HcEventBackDeclareActivity.this.context);
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        // Names are appended with no separator, so "North" and "South" are shown
                        // as "NorthSouth".
                        officeNames = officeNames + o.getString("officeName");
                    }
                    reportUnit.setValue(officeNames);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, taskId);
    }

    private void submitDeclare() {
        // Only the reason is required here; the unit field is display-only and is not sent.
        if ("".equals(contentEdit.getValue())) {
            DialogToastUtil.showToast(context, "请填写申报原因");
            return;
        }

        params.put("taskId", taskId);
        params.put("comment", contentEdit.getValue());

        DialogHelper.showLoading(context);
        service.queryTaskOptions(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(HcEventBackDeclareActivity.this.context);
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // resultCode 0 counts as success. Any other code, or an unparsable response,
                    // shows the failure toast.
                    if (data.getInt("resultCode") == 0) {
                        TipsToast.showShortSmile(HcEventBackDeclareActivity.this.context, "申报成功");
                        Intent intent = type == null ? new Intent(HcEventBackDeclareActivity.this.context, HcTaskListActivity.class) : new Intent(HcEventBackDeclareActivity.this.context, HcThreeEventToDoListActivity.class);
                        DataMgr.getInstance().setRefreshList(true);
                        startActivity(intent);
                    } else {
                        TipsToast.showShortSmile(HcEventBackDeclareActivity.this.context, "申报失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortSmile(HcEventBackDeclareActivity.this.context, "申报失败");
                }
            }
        }, params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applyTransition();
    }

    private void applyTransition() {
        // Call this method immediately after your finish() method.
        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
            overridePendingTransition(R.anim.grow_fading_in,
                    R.anim.grow_from_bottom_2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hc_event_back_declare_activity;
    }
}
