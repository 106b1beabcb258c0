/*
 * Lets the user edit one worker record that arrives as a map in the "data" intent extra, then
 * posts the changes with RequestApi.updateDangerWorker. initComponents finds the form widgets by
 * tag, fills the two spinners from the dictionaries held in DataMgr, and attaches a grid tree
 * loader that fetches nodes on demand. initData then copies the record's values into those
 * widgets, so it needs initComponents to have run first. The footer's right button checks the
 * required fields, copies every widget into formParams and sends it. A resultCode of "0" sets the
 * shared refresh flag and returns to DangerWorkerListActivity, clearing the screens above it.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;

import app.api2.RequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DangerWorkerEditActivity extends BaseActivity {
    private String recordId;
    private String ciRsId;
    // 数据
    private Map<String, Object> detailMap;

    // 从业人员编辑表单
    private ExpandEditText certNameEdit; // 证件名称
    private ExpandEditText certNumEdit; // 证件号码
    private ExpandEditText workSpaceEdit; // 从业场所
    private ExpandEditText identityCardEdit; // 公民身份证号码
    private ExpandDatePicker certValidDatePicker; // 证件有效期
    private ExpendSelectTree gridTree; // 隶属网格
    private ExpandSpinner workTypeSpinner; // 从业类别
    private ExpandSpinner workStatusSpinner; // 从业状态
    private ExpandRequiredText requiredFlag; // 公民身份号码的必填标签
    private EditText identityCardInput;

    private LinearLayout popuNameLayout;

    // 访问周期
    private ExpandEditText cycleEdit;

    // 下次访问时间
    private ExpandDatePicker nextTimePicker;

    /**
     * Grid id read from the record in initData, with null turned into an empty string. The save
     * sends it as "gridId" whenever gridChanged is false.
     */
    private String gridIdValue;

    /**
     * Chooses which grid id the save sends: true sends the tree's current value, false sends
     * gridIdValue.
     */
    private boolean gridChanged = false;

    /**
     * Request fields for the save, kept between clicks. Each save writes every key again before
     * sending, so a second attempt replaces the first attempt's values instead of mixing with
     * them.
     */
    private Map<String, String> formParams = new HashMap<>();

    /**
     * A new RequestApi is created on each save click and kept here.
     */
    private RequestApi saveTask;

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_dangerworker_detail_edit;
    }

    @Override
    protected void initComponents() {
        BaseTitleView btv = (BaseTitleView) findViewById(R.id.title);
        btv.setRightButtonVisibility(View.GONE);
        btv.setTitletText("危险品从业人员信息修改");

        DetailFooterView foot = (DetailFooterView) findViewById(R.id.foot);
        foot.setLeftButtonVisibility(View.GONE);
        foot.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //必填项校验
                if (null == gridTree.getText() || gridTree.getText().length() <= 0
                        || "".equals(gridTree.getText()) || "请选择".equals(gridTree.getText())) {
                    TipsToast.showShortWarning(activity, "网格不能为空");
                    return;
                }
                // initComponents hides this field, so the check passes only when the record's
                // identityCard value loaded in initData is non-blank.
                if ("".equals(identityCardEdit.getValue().trim())) {
                    TipsToast.showShortWarning(activity, "公民身份号码不能为空");
                    return;
                }

                String gridId = gridTree.getValue();
                if (gridChanged) {
                    formParams.put("gridId", gridId);
                } else {
                    formParams.put("gridId", gridIdValue);
                }
                formParams.put("ciRsId", ciRsId);
                formParams.put("idcard", identityCardEdit.getValue());
                // recordId and ciRsId are read from the incoming record map, which must hold them
                // as Strings or the cast throws.
                formParams.put("recordId", (String) detailMap.get("recordId"));
                formParams.put("ciRsId", (String) detailMap.get("ciRsId"));
                // Both the grid id and its display name are sent.
                formParams.put("gridName", gridTree.getText());
                // The spinners send the selected item's value (the dictionary code), not the label
                // shown to the user.
                formParams.put("workType", workTypeSpinner.getSelectedItemValue());
                formParams.put("workStatus", workStatusSpinner.getSelectedItemValue());

                formParams.put("certName", certNameEdit.getValue());
                formParams.put("certNum", certNumEdit.getValue());
                formParams.put("certValidDateStr", certValidDatePicker.getDate());
                formParams.put("workSpace", workSpaceEdit.getValue());

                // Visit-schedule fields use dotted keys. The cycle is sent exactly as typed,
                // without the character that initData removed for display.
                formParams.put("visitArrange.cycle", cycleEdit.getValue());
                formParams.put("visitArrange.nextTimeStr", nextTimePicker.getValue());
                saveTask = new RequestApi(activity);
                // The loading dialog opens before the request, and every branch in onSuccess2,
                // including the JSON error path, dismisses it.
                DialogHelper.showLoading(activity, "保存中...");
                saveTask.updateDangerWorker(formParams, new ResponseCallback(activity) {
                    @Override
                    protected void onSuccess2(String responseJson) {
                        try {
                            // The response must hold a top-level "data" object with a "resultCode"
                            // string. "0" means success, and any other code shows the generic save
                            // error. A missing key or invalid JSON lands in the catch block and
                            // shows the same message.
                            JSONObject json = new JSONObject(responseJson);
                            JSONObject data = json.getJSONObject("data");
                            String resultCode = data.getString("resultCode");
                            if ("0".equals(resultCode)) {
                                DialogHelper.dismissLoading(DangerWorkerEditActivity.this.activity);
                                TipsToast.showShortSuccess(DangerWorkerEditActivity.this.activity, "修改成功!");
                                // The refresh flag is set before leaving. The list screen is then
                                // reopened with clear-top, and this screen finishes so it does not
                                // stay in the back stack.
                                DataMgr.getInstance().setRefreshList(true);
                                Intent comIntent = new Intent(DangerWorkerEditActivity.this.activity,
                                        DangerWorkerListActivity.class);
                                // 清除任务栈中位于列表页之上的界面
                                comIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                DangerWorkerEditActivity.this.startActivity(comIntent);
                                DangerWorkerEditActivity.this.activity.finish();
                            } else {
                                DialogHelper.dismissLoading(DangerWorkerEditActivity.this.activity);
                                TipsToast.showShortError(DangerWorkerEditActivity.this.activity,
                                        getResources().getString(R.string.text_save_error_tip));
                            }
                        } catch (JSONException e) {
                            TipsToast.showShortError(DangerWorkerEditActivity.this.activity,
                                    getResources().getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(DangerWorkerEditActivity.this.activity);
                        }

                    }
                });
            }
        });
        popuNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        popuNameLayout.setVisibility(View.GONE);
        // Form widgets are looked up by tag from the window's root view, not by id. If a tag is
        // missing from the layout the lookup gives null, the cast passes it through, and the first
        // method call on it throws.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("gridId");
        gridTree.setEnable(false);

        certNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("certName");
        certNumEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("certNum");
        workSpaceEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("workSpace");
        workTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("workType");
        workStatusSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("workStatus");
        certValidDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("certValidDateStr");
        cycleEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cycle");
        nextTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("nextTimeStr");
        // This call must come after both spinners are found. It reads the dictionary lists that
        // the list screen stored in DataMgr.
        fillSpinners();
        // 公民身份号码的必填标签
        requiredFlag = (ExpandRequiredText) findViewById(R.id.id_flag);
        // The required marker, the raw identity input and the identityCard field are all hidden.
        // The save check on identityCardEdit still runs, against the value filled in by initData.
        requiredFlag.setVisibility(View.GONE);
        identityCardInput = (EditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_IDENTITY_CARD");
        identityCardInput.setVisibility(View.GONE);

        identityCardEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("identityCard");
        identityCardEdit.setVisibility(View.GONE);
        // 网格
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> data = null;
                if (null == parent) {
                    // 加载顶层网格
                    data = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    // 加载子节点
                    String orgId = parent.getValue().getFlag();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("gridId", orgId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    data = NetGridChooser.fetchGrids(1, params, context);
                }

                // Null data gives an empty node list. Each JSON item becomes one node: gridId as
                // flag, gridName as text, gridCode as desc. A missing key throws partway through,
                // and the node is still added with only the fields set before that key.
                List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
                if (null != data) {
                    for (JSONObject internalData : data) {
                        TreeMetadata md = new TreeMetadata();
                        try {
                            md.setFlag(internalData.getString("gridId"));
                            md.setLeaf(internalData.getBoolean("isLeaf"));
                            md.setText(internalData.getString("gridName"));
                            md.setDesc(internalData.getString("gridCode"));
                            md.setInfoOrgId(internalData.getString("infoOrgId"));
                            md.setInfoOrgCode(internalData.getString("infoOrgCode"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        nodes.add(md);
                    }
                }

                return nodes;
            }

        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        // Without the "data" extra, detailMap is null and the next line throws. Every value is
        // cast to String, so a non-String entry throws ClassCastException.
        detailMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
        String gridName = (String) detailMap.get("gridName");
        // A null name, a blank name or the literal text "null" in any letter case counts as no
        // grid, and the tree shows the placeholder that the save check rejects.
        if (null == gridName || gridName.trim().length() == 0
                || gridName.toString().equalsIgnoreCase("null")) {
            gridTree.setText("请选择");
        } else {
            gridTree.setText(gridName);
        }
        gridIdValue = StringUtil.nullToEmpty((String) detailMap.get("gridId"));
        // Unlike the fields below, this value is not passed through nullToEmpty.
        identityCardEdit.setValue((String) detailMap.get("identityCard"));
        certNameEdit.setValue(StringUtil.nullToEmpty(((String) detailMap.get("certName"))));
        certNumEdit.setValue(StringUtil.nullToEmpty((String) detailMap.get("certNum")));
        workSpaceEdit.setValue(StringUtil.nullToEmpty((String) detailMap.get("workSpace")));
        // Spinners are matched by display text, not by code. The record is expected to hold the
        // label, as the list screen stores for workType and workStatus after mapping each code to
        // its COLUMN_VALUE_REMARK.
        workTypeSpinner.setSelectedByText(StringUtil.nullToEmpty((String) detailMap.get("workType")));
        workStatusSpinner.setSelectedByText(StringUtil.nullToEmpty((String) detailMap.get("workStatus")));
        certValidDatePicker
                .setValue(StringUtil.nullToEmpty((String) detailMap.get("certValidDateStr")));

        nextTimePicker.setValue(StringUtil.nullToEmpty((String) detailMap.get("nextTimeStr")));

        // A null or empty cycle leaves the field untouched. Otherwise the last character is
        // dropped for display: "abc" shows "ab", and a one-character cycle shows empty.
        String cycle = (String) detailMap.get("cycle");
        if (!StringUtil.isEmpty(cycle)) {
            // 去掉最后一个字符
            cycleEdit.setValue(
                    cycle.substring(0, cycle.length() - 1));
        }
    }

    /**
     * Each spinner item shows COLUMN_VALUE_REMARK and carries COLUMN_VALUE. The lists come from
     * DataMgr, where DangerWorkerListActivity.onDataLoaded stores them on every page load, so the
     * options match the list screen's most recent response.
     */
    private void fillSpinners() {
        List<SpinnerItem> workTypeList = new ArrayList<SpinnerItem>();
        for (IMPopuDetailResp.workTypeDC workTypeItem : DataMgr.getInstance().getWorkTypeDC()) {
            SpinnerItem _item = new SpinnerItem();
            _item.setText(workTypeItem.getCOLUMN_VALUE_REMARK());
            _item.setValue(workTypeItem.getCOLUMN_VALUE());
            workTypeList.add(_item);
        }

        workTypeSpinner.populate(workTypeList, true);

        List<SpinnerItem> workStatusList = new ArrayList<SpinnerItem>();
        for (IMPopuDetailResp.workStatusDC workStatusItem : DataMgr.getInstance().getWorkStatusDC()) {
            SpinnerItem _item = new SpinnerItem();
            _item.setText(workStatusItem.getCOLUMN_VALUE_REMARK());
            _item.setValue(workStatusItem.getCOLUMN_VALUE());
            workStatusList.add(_item);
        }
        workStatusSpinner.populate(workStatusList, true);
    }
}
