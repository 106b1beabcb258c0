/*
 * Sends an event task back to the unit that handled it earlier, with a reason. initData takes
 * taskId and loads the candidate units for it; the selection dialog exists only after that load
 * succeeds, so tapping the unit field does nothing before then. Choosing units fills toOfficeId
 * with their comma-joined ids. submitReturn checks that a unit and a reason are present, posts
 * taskId, comment and toOfficeId, and on success flags the list for refresh and opens the list
 * screen that matches the type extra.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import app.api.TaskRemote;
import app.category.PersonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HcEventBackBlActivity extends BaseActivity {

    //标题
    private BaseTitleView titleBar;
    private ComEditText contentEdit;
    private Button submitButton;
    private ComClickForText blUnit;
    /**
     * Stays null until the unit list loads, which is why the click handler checks it first.
     */
    private PersonListDialog unitDialog;

    private String taskId;
    /**
     * Picks which list screen opens after a successful return: null gives HcTaskListActivity, and
     * any value gives HcThreeEventToDoListActivity.
     */
    private String type;

    private TaskRemote service;
    private List<SpinnerItem> officeList = new ArrayList<>();
    private Map<String, String> params = new HashMap<>();

    //退回单位id
    private String toOfficeId = "";

    @Override
    protected void initView() {
        // 标题导航栏
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("退回原办理单位");

        contentEdit = (ComEditText) findViewById(R.id.content);
        blUnit = (ComClickForText) findViewById(R.id.blUnit);
        blUnit.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unitDialog != null) {
                    unitDialog.show();
                }
            }
        });
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReturn();
            }
        });

        service = new TaskRemote(context);
    }

    @Override
    protected void initData() {
        if (getIntent().getStringExtra("taskId") != null) {
            taskId = getIntent().getStringExtra("taskId");
            // Units are only loaded when a taskId arrived, so without one the unit dialog is never
            // created.
            loadOffices();
        }
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
    }

    private void loadOffices() {
        DialogHelper.showLoading(context);

        service.queryTaskAssets(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                // The loading dialog is dismissed before parsing, so it also closes when the
                // response is malformed.
                DialogHelper.dismissLoading(HcEventBackBlActivity.this.context);
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        SpinnerItem item = new SpinnerItem();
                        item.setText(o.getString("officeName"));
                        // officeName is shown in the list, and officeId is the value sent later as
                        // toOfficeId.
                        item.setValue(o.getString("officeId"));
                        officeList.add(item);
                    }
                    showUnitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogToastUtil.showToast(HcEventBackBlActivity.this.context, "加载退回单位失败");
                }
            }
        }, taskId);
    }

    private void showUnitDialog() {
        unitDialog = new PersonListDialog(context, officeList, new PersonListDialog.SelectCallback() {
            @Override
            public void onSelected(Map<String, String> resulMap) {
                StringBuilder builder = new StringBuilder();
                StringBuilder builderText = new StringBuilder();
                // The order follows the map's own iteration. For example, {"A":"Unit A","B":"Unit
                // B"} becomes ids "A,B" and text "Unit A,Unit B" once the trailing comma is
                // removed.
                for (Object o : resulMap.keySet()) {
                    String key = o.toString();
                    String text = resulMap.get(key).toString();
                    builder.append(key).append(",");
                    builderText.append(text).append(",");
                }
                // An empty selection changes neither the stored ids nor the shown text.
                if (builder.length() > 0) {
                    toOfficeId = builder.substring(0, builder.length() - 1);
                    blUnit.setText(builderText.substring(0, builderText.length() - 1));
                }
            }
        });
    }

    private void submitReturn() {
        // The check uses the shown unit text, and that text and toOfficeId are only set together,
        // so a non-empty field means ids were chosen.
        if ("".equals(blUnit.getText())) {
            DialogToastUtil.showToast(context, "请选择退回单位");
            return;
        }
        if ("".equals(contentEdit.getValue())) {
            DialogToastUtil.showToast(context, "请填写退回原因");
            return;
        }

        // params is reused across submits, and each submit overwrites the same three keys.
        params.put("taskId", taskId);
        params.put("comment", contentEdit.getValue());
        params.put("toOfficeId", toOfficeId);
        DialogHelper.showLoading(context);
        service.queryTaskFilters(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(HcEventBackBlActivity.this.context);
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // resultCode is read as an int here, and any other value, or a parse failure,
                    // shows the failure toast.
                    if (data.getInt("resultCode") == 0) {
                        TipsToast.showShortSmile(HcEventBackBlActivity.this.context, "退回成功");
                        Intent intent = type == null ? new Intent(HcEventBackBlActivity.this.context, HcTaskListActivity.class) : new Intent(HcEventBackBlActivity.this.context, HcThreeEventToDoListActivity.class);
                        DataMgr.getInstance().setRefreshList(true);
                        startActivity(intent);
                    } else {
                        TipsToast.showShortSmile(HcEventBackBlActivity.this.context, "退回失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortSmile(HcEventBackBlActivity.this.context, "退回失败");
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
        return R.layout.hc_event_back_bl_activity;
    }
}
