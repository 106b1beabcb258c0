/*
 * Lets the user return an event task to the unit that dispatched it, with a written reason.
 * readIntent takes the task id and an optional type from the intent and, when an id is present,
 * fetches the task summary to show the dispatching office names. Pressing submit checks the
 * reason, puts the task id and reason into submitParams and posts them through TaskRemote. A
 * resultCode of 0 opens one of two task lists, chosen by whether a type was passed. Back
 * navigation adds a custom exit animation.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import app.api.TaskRemote;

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

/**
 * description: 退回派发单位 <br>
 */
public class HcEventBackPfActivity extends BaseActivity {

    /**
     * Task being returned, sent as the taskId parameter and used to query the summary; stays null
     * when the intent has no taskId extra.
     */
    private String taskId;
    /**
     * Non-null only when the intent carries a type extra; after a successful return it decides
     * which task list is opened.
     */
    private String taskType;

    private TaskRemote request;

    private BaseTitleView titleView;
    private ComEditText contentEdit;
    private ExpandText reportUnitText;
    private Button submitButton;

    /**
     * Accumulates the office names from the summary response; it starts empty so the first append
     * does not begin with the text null.
     */
    private String officeNames = "";
    /**
     * Request body for the return call, filled with taskId and comment on each submit.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.hc_event_back_pf_activity;
    }

    @Override
    protected void initViews() {
        this.titleView = (BaseTitleView) findViewById(R.id.titlebar);
        this.titleView.setRightButtonVisibility(View.GONE);
        this.titleView.setTitletText("退回派发单位");

        this.contentEdit = (ComEditText) findViewById(R.id.content);
        this.reportUnitText = (ExpandText) findViewById(R.id.reportUnit);

        this.submitButton = (Button) findViewById(R.id.submit);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBack();
            }
        });

        // Both loadOfficeNames and submitBack call through this object, so initViews has to run
        // before readIntent triggers the summary query.
        this.request = new TaskRemote(context);
    }

    @Override
    protected void readIntent() {
        if (getIntent().getStringExtra("taskId") != null) {
            this.taskId = getIntent().getStringExtra("taskId");

            // The summary is fetched only when a task id is known; without one the report unit
            // field stays blank.
            loadOfficeNames();
        }
        if (getIntent().getStringExtra("type") != null) {
            this.taskType = getIntent().getStringExtra("type");
        }
    }

    private void loadOfficeNames() {
        DialogHelper.showLoading(context);
        request.queryTaskSummaryById(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);

                try {
                    JSONObject mjson = new JSONObject(
                            result);
                    JSONArray datas = mjson.getJSONArray("data");

                    // Each entry of the data array contributes its officeName, appended directly
                    // with nothing between them, so entries A and B display as AB.
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject value = datas.getJSONObject(i);
                        officeNames += value.getString("officeName");
                    }
                    reportUnitText.setValue(officeNames);

                } catch (Exception e) {
                    // A malformed response is only logged; the loading dialog is already dismissed
                    // and the report unit field is not set.
                    e.printStackTrace();
                }
            }
        }, taskId);
    }


    private void submitBack() {
        // Only an exactly empty reason is rejected; in that case nothing is sent and the user is
        // asked to fill it in.
        if ("".equals(contentEdit.getValue())) {
            DialogToastUtil.showToast(context,
                    "请填写退回原因", new Object[0]);
            return;
        }
        submitParams.put("taskId", taskId);

        submitParams.put("comment", contentEdit.getValue());

        DialogHelper.showLoading(context);

        request.queryTaskHeaders(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);

                try {
                    JSONObject mjson = new JSONObject(
                            result);

                    JSONObject data = mjson
                            .getJSONObject("data");

                    // 0，表示操作成功，其余表示操作失败
                    int resultCode = data.getInt("resultCode");

                    if (resultCode == 0) {
                        TipsToast.showShortSmile(context,
                                "退回成功");

                        Intent intent = null;
                        // The type extra stored in readIntent picks the destination: non-null
                        // opens HcThreeEventToDoListActivity, otherwise HcTaskListActivity.
                        if(taskType != null) {
                            intent = new Intent(
                                    context,
                                    HcThreeEventToDoListActivity.class);
                        } else {
                            intent = new Intent(
                                    context,
                                    HcTaskListActivity.class);
                        }
                        // The shared refresh flag is set before startActivity, so it is already in
                        // place when the destination list is created.
                        DataMgr.getInstance().setRefreshList(true);
                        startActivity(intent);

                    } else {
                        TipsToast.showShortSmile(context,
                                "退回失败");
                    }
                } catch (Exception e) {
                    // A response lacking the data object or resultCode is reported to the user as
                    // a failed return, the same as a non-zero code.
                    e.printStackTrace();
                    TipsToast.showShortSmile(context,
                            "退回失败");
                }
            }
        }, submitParams);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after the default back handling so it takes effect for the
        // exit that handling starts.
        applyBackTransition();
    }

    // 返回时的切换动画，仅在 SDK 版本大于 5 时使用
    private void applyBackTransition() {
        // Build.VERSION.SDK is a string, so it is parsed to an int before the comparison.
        int sdk = Integer.valueOf(Build.VERSION.SDK);
        if (sdk > 5) {
            this.overridePendingTransition(R.anim.grow_fading_in,
                    R.anim.grow_from_bottom_2);
        }
    }
}
