/*
 * Dispatches an event task to one or more host departments and optional co-departments, with a
 * handling way, a time limit and its unit, and a comment. When the intent carries a task id, the
 * department list is fetched and a DeptSelectDialog is built from it. The two department buttons
 * share that dialog, and currentRole records whether the next selection fills hostDeptCodes or
 * coDeptCodes. Submitting checks the host selection and the time limit, fills the reused
 * submitParams map and posts it through TaskRemote. A resultCode of 0 sets the DataMgr refresh
 * flag and opens one of two task lists, depending on whether a type extra was given.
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

import app.category.DeptSelectDialog;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 多部门联动办理 <br>
 */
public class HcEventDeptUnionActivity extends BaseActivity {

    /**
     * Task being dispatched; when the intent has no taskId this stays null, no departments load
     * and the picker is never built.
     */
    private String taskId;
    /**
     * Non-null only when the intent carries a type extra; on a successful dispatch it selects
     * HcThreeEventToDoListActivity over HcTaskListActivity.
     */
    private String taskType;

    private TaskRemote request;

    private ComClickForText hostDeptView;
    private ComClickForText coDeptView;
    private ComSpinner waySpinner;
    private ComSpinner limitSpinner;
    private ComEditText timeEdit;
    private ComEditText contentEdit;
    private Button submitButton;
    private BaseTitleView titleView;

    /**
     * Filled from the department response with deptName as text and deptCode as value, then handed
     * to the picker when it is built.
     */
    private List<SpinnerItem> deptItems = new ArrayList<SpinnerItem>();
    /**
     * Null until loadDepts parses every department; while null, both department buttons return
     * without doing anything.
     */
    private DeptSelectDialog deptPicker;
    /**
     * Either host or co, set by the button pressed last; the picker callback reads it to decide
     * which list and which view the selection updates.
     */
    private String currentRole;
    /**
     * Selected host department keys, in the order they were added and without duplicates; at least
     * one is required to submit.
     */
    private List<String> hostDeptCodes = new ArrayList<String>();
    /**
     * Selected co-department keys; may stay empty, and then no co-department parameters are sent.
     */
    private List<String> coDeptCodes = new ArrayList<String>();
    private Map<String, String> submitParams = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.hc_event_dept_union_activity;
    }

    @Override
    protected void initViews() {
        this.titleView = (BaseTitleView) findViewById(R.id.titlebar);
        this.titleView.setRightButtonVisibility(View.GONE);
        this.titleView.setTitletText("多部门联动办理");

        this.hostDeptView = (ComClickForText) findViewById(R.id.hostDept);
        this.hostDeptView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deptPicker == null) {
                    return;
                }
                // The role is set before the dialog is shown so its callback writes into the host
                // list; refresh receives both current selections.
                currentRole = "host";
                deptPicker.show();
                deptPicker.refresh(currentRole, hostDeptCodes, coDeptCodes);
            }
        });

        this.coDeptView = (ComClickForText) findViewById(R.id.coDept);
        this.coDeptView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deptPicker == null) {
                    return;
                }
                // Same flow as the host button, except the selection lands in coDeptCodes and
                // coDeptView.
                currentRole = "co";
                deptPicker.show();
                deptPicker.refresh(currentRole, hostDeptCodes, coDeptCodes);
            }
        });

        this.waySpinner = (ComSpinner) findViewById(R.id.way);
        List<SpinnerItem> waySpinnerItems = new ArrayList<SpinnerItem>();
        // Text and value are the same for each handling way, so the label the user picks is what
        // is sent as dealWay.
        SpinnerItem m1 = new SpinnerItem();
        m1.setText("转办");
        m1.setValue("转办");
        waySpinnerItems.add(m1);

        SpinnerItem m2 = new SpinnerItem();
        m2.setText("交办");
        m2.setValue("交办");
        waySpinnerItems.add(m2);

        waySpinner.setSpinnerItem(waySpinnerItems);

        this.limitSpinner = (ComSpinner) findViewById(R.id.mersure);
        List<SpinnerItem> limitSpinnerItems = new ArrayList<SpinnerItem>();
        // The chosen unit is sent as the unit parameter next to limitTime, for example a limit of
        // 5 with the unit 工作日.
        SpinnerItem m3 = new SpinnerItem();
        m3.setText("工作日");
        m3.setValue("工作日");
        limitSpinnerItems.add(m3);

        SpinnerItem m4 = new SpinnerItem();
        m4.setText("工作时");
        m4.setValue("工作时");
        limitSpinnerItems.add(m4);

        SpinnerItem m5 = new SpinnerItem();
        m5.setText("紧急工作时");
        m5.setValue("紧急工作时");
        limitSpinnerItems.add(m5);

        limitSpinner.setSpinnerItem(limitSpinnerItems);

        this.timeEdit = (ComEditText) findViewById(R.id.time);
        // The limit starts at 5, so a user who leaves it unchanged passes the empty check and
        // sends limitTime 5.
        this.timeEdit.setValue("5");

        this.contentEdit = (ComEditText) findViewById(R.id.content);

        this.submitButton = (Button) findViewById(R.id.submit);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDispatch();
            }
        });

        this.request = new TaskRemote(context);
    }

    @Override
    protected void readIntent() {
        if (getIntent().getStringExtra("taskId") != null) {
            this.taskId = getIntent().getStringExtra("taskId");

            // Departments are fetched only when a task id is present.
            loadDepts();
        }
        if (getIntent().getStringExtra("type") != null) {
            this.taskType = getIntent().getStringExtra("type");
        }
    }

    /**
     * Joins the entries with commas and drops the trailing one, for example [A, B] builds A,B, and
     * returns A,B; an empty list gives an empty string.
     */
    private String tList2String(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String codeItem : list) {
            sb.append(codeItem);
            sb.append(",");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    private void submitDispatch() {
        // Host departments are required and co-departments are optional; the time check rejects
        // only an exactly empty value.
        if (hostDeptCodes.size() == 0) {
            DialogToastUtil.showToast(context,
                    "请选择主办部门", new Object[0]);
            return;
        }
        if ("".equals(timeEdit.getValue())) {
            DialogToastUtil.showToast(context,
                    "请填写办理时限", new Object[0]);
            return;
        }

        submitParams.put("taskId", taskId);
        // The codes come from the picker keys, while the name is the text shown in hostDeptView;
        // both are set by the same last host selection.
        submitParams.put("zbOfficeCode", tList2String(hostDeptCodes));
        submitParams.put("zbOfficeName", hostDeptView.getText());
        // Co-department keys are added only when codes are selected; otherwise keys put by an
        // earlier submit are removed from the reused map.
        if (coDeptCodes.size() > 0) {
            submitParams.put("xbOfficeCode", tList2String(coDeptCodes));
            submitParams.put("xbOfficename", coDeptView.getText());
        } else {
            submitParams.remove("xbOfficeCode");
            submitParams.remove("xbOfficename");
        }
        submitParams.put("dealWay", waySpinner.getSelectedItemValue());
        submitParams.put("limitTime", timeEdit.getValue());
        submitParams.put("unit", limitSpinner.getSelectedItemValue());
        submitParams.put("comment", contentEdit.getValue());

        DialogHelper.showLoading(context, "数据派发中...");

        request.queryTaskApprovers(new ResponseCallback(context) {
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

                    // On success the DataMgr refresh flag is set before the list activity starts,
                    // and the type extra picks which list is opened.
                    if (resultCode == 0) {
                        TipsToast.showShortSmile(context,
                                "派发成功");

                        Intent intent = null;
                        if (taskType != null) {
                            intent = new Intent(
                                    context,
                                    HcThreeEventToDoListActivity.class);
                        } else {
                            intent = new Intent(
                                    context,
                                    HcTaskListActivity.class);
                        }
                        DataMgr.getInstance().setRefreshList(true);
                        startActivity(intent);
                    } else {
                        TipsToast.showShortSmile(context,
                                "派发失败");
                    }
                } catch (Exception e) {
                    // A response lacking the data object or resultCode is reported to the user as
                    // a failed dispatch, the same as a non-zero code.
                    e.printStackTrace();
                    TipsToast.showShortSmile(context,
                            "派发失败");
                }
            }
        }, submitParams);
    }

    private void loadDepts() {
        DialogHelper.showLoading(context);
        request.queryTaskLog(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);

                try {
                    JSONObject mjson = new JSONObject(
                            result);
                    // Departments are read from data.itemList, not from a top-level array.
                    JSONArray datas = mjson.getJSONObject("data").getJSONArray("itemList");

                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject value = datas.getJSONObject(i);
                        SpinnerItem deptItem = new SpinnerItem();
                        deptItem.setText(value.getString("deptName"));
                        deptItem.setValue(value.getString("deptCode"));
                        deptItems.add(deptItem);
                    }

                    // The picker is built only after every item has been parsed; if any item lacks
                    // deptName or deptCode, the exception skips this call and both department
                    // buttons stay inactive.
                    buildDeptPicker();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, taskId);
    }

    private void buildDeptPicker() {
        deptPicker = new DeptSelectDialog(context, deptItems, new DeptSelectDialog.OnDeptSelectListener() {
            @Override
            public void onSelect(Map<String, String> data) {
                // A selection replaces the current role's list rather than adding to it: the list
                // is cleared, each key of data is added once, and each value is appended with a
                // comma for display.
                StringBuilder sd = new StringBuilder();
                Iterator<String> iterator = data.keySet().iterator();

                if ("host".equals(currentRole)) {
                    hostDeptCodes.clear();
                } else {
                    coDeptCodes.clear();
                }

                while (iterator.hasNext()) {
                    String deptItem = iterator.next().toString();
                    if ("host".equals(currentRole)) {
                        if (!hostDeptCodes.contains(deptItem)) {
                            hostDeptCodes.add(deptItem);
                        }
                    } else {
                        if (!coDeptCodes.contains(deptItem)) {
                            coDeptCodes.add(deptItem);
                        }
                    }
                    // Values are appended in key iteration order, so the displayed names follow
                    // the order in which the keys were added to the list.
                    sd.append(data.get(deptItem).toString());
                    sd.append(",");
                }
                // The trailing comma is trimmed, so names X and Y show as X,Y; an empty selection
                // clears the view, matching the list that was just cleared.
                if ("host".equals(currentRole)) {
                    if (sd.length() > 0) {
                        hostDeptView.setText(sd.substring(0, sd.length() - 1));
                    } else {
                        hostDeptView.setText("");
                    }
                } else {
                    if (sd.length() > 0) {
                        coDeptView.setText(sd.substring(0, sd.length() - 1));
                    } else {
                        coDeptView.setText("");
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
