/*
 * Adds a dangerous-goods worker record through a form screen. initComponents finds the widgets by
 * view tag, fills the two spinners from DataMgr's dictionary lists and gives the grid tree a
 * loader that fetches grids level by level. Tapping the name field opens ImPopSelectActivity, and
 * its result fills the name, ID number, grid and the gridId and ciRsId fields. Submitting checks
 * the required fields, copies the values into formData, asks the server whether the person already
 * exists and sends the add request only when not. On success it flags DataMgr to refresh its list
 * and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import callback2.ResultCallback;

import net.RequestError;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import app.api2.RequestApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener so that tapping the name field opens the person picker (see
 * onClick and onActivityResult).
 */
public class DangerWorkerAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 姓名
     */
    private EditText nameEdit;;
    /**
     * 证件号码
     */
    private EditText idCardEdit;
    /**
     * 从业人员所在网格
     */
    private ExpendSelectTree gridTree;
    /**
     * Bound to the view tagged workSpace; its value is sent under the workSpace key.
     */
    private ExpandEditText workSpaceEdit;
    /**
     * 从业类别
     */
    private ExpandSpinner workTypeSpinner;
    /**
     * 从业状态
     */
    private ExpandSpinner workStatusSpinner;
    /**
     * 证件名称
     */
    private ExpandEditText certNameEdit;
    /**
     * 证件编号
     */
    private ExpandEditText certNumEdit;
    /**
     * 证件有效期
     */
    private ExpandDatePicker certValidDatePicker;
    /**
     * 走访周期
     */
    private ExpandEditText visitCycleEdit;
    /**
     * 下次走访时间
     */
    private ExpandDatePicker nextVisitDatePicker;

    /**
     * Created again on every submit; the add request is sent through this same field from inside
     * the existence-check callback.
     */
    private RequestApi service;

    /**
     * Request parameters shared by the existence check and the add call; each submit puts the same
     * keys again, overwriting the values from an earlier attempt.
     */
    private Map<String, String> formData = new HashMap<String, String>();

    /**
     * Subdistrict id taken from the picker result (SUBDISTRICTID); it is sent as gridId while
     * gridFromTree is false.
     */
    private String gridId;

    /**
     * Person record id from the picker result (CI_RS_ID); it stays null until a person is picked
     * and is put into formData either way.
     */
    private String ciRsId;

    /**
     * Decides which grid id is sent: the tree's value when true, otherwise gridId from the picker;
     * it defaults to false.
     */
    private boolean gridFromTree;

    @Override
    protected int getMainContentViewId() {
        // The views in this layout are found by their tags in initComponents, and those tags
        // mirror the request keys.
        return R.layout.impopulation_dangerworker_detail_edit;
    }

    @Override
    protected void initComponents() {
        BaseTitleView title = (BaseTitleView) this.findViewById(R.id.title);
        title.setRightButtonVisibility(View.GONE);
        title.setTitletText("危险品从业人员新增");

        // Only the right footer button is used, and it acts as the submit button.
        DetailFooterView footerView = (DetailFooterView) this.findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required fields are checked in this order: name, grid, ID number, work type,
                // work status; the first one that fails shows a warning and returns before any
                // request is made.
                if (nameEdit.getText() == null || !(nameEdit.getText().length() > 0) || "" == nameEdit.getText().toString()) {
                    TipsToast.showShortWarning(context, "姓名不能为空");
                    return;
                }
                // 从业人员所在网格
                if (gridTree.getValue() == null || !(gridTree.getValue().length() > 0) || "" == gridTree.getValue()) {
                    TipsToast.showShortWarning(context, "网格不能为空");
                    return;
                }

                // 公民身份证号码
                if (idCardEdit.getText() == null || !(idCardEdit.getText().length() > 0) || "" == idCardEdit.getText().toString()) {
                    TipsToast.showShortWarning(context, "公民身份号码不能为空");
                    return;
                }
                // 从业类别
                if ("".equals(workTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择从业类别");
                    return;
                }
                // 从业状态
                if ("".equals(workStatusSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择从业状态");
                    return;
                }
                // The tree's value is read here but sent only when gridFromTree is true; by
                // default the picker's gridId is sent instead.
                String gridIdDemo = gridTree.getValue();
                if (gridFromTree) {
                    formData.put("gridId", gridIdDemo);
                } else {
                    formData.put("gridId", gridId);
                }
                formData.put("ciRsId", ciRsId);
                formData.put("idcard", idCardEdit.getText().toString());
                formData.put("gridName", gridTree.getText());
                formData.put("workType", workTypeSpinner.getSelectedItemValue());
                formData.put("workStatus", workStatusSpinner.getSelectedItemValue());
                formData.put("certName", certNameEdit.getValue());
                formData.put("certNum", certNumEdit.getValue());
                formData.put("certValidDateStr", certValidDatePicker.getDate());
                formData.put("workSpace", workSpaceEdit.getValue());
                // The dotted keys carry the visit cycle and the next visit date as visitArrange
                // sub-fields.
                formData.put("visitArrange.cycle", visitCycleEdit.getValue());
                formData.put("visitArrange.nextTimeStr", nextVisitDatePicker.getValue());
                service = new RequestApi(context);
                // The loading dialog stays up across both requests and is dismissed in each
                // response handler below.
                DialogHelper.showLoading(context);
                // 先校验人员是否已存在，不存在再新增
                service.checkDangerWorkerExists(formData, new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String str) {

                        JSONObject dataJson;
                        try {
                            // Expects a body shaped like {"data":{"isExists":true}}; a malformed
                            // body or a missing key falls to the catch below.
                            dataJson = new JSONObject(str).getJSONObject("data");
                            Boolean isExists = dataJson.getBoolean("isExists");
                            if (isExists) {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortWarning(context, "人员已存在！");
                            } else {
                                // Reuses the same formData for the add call, so both requests
                                // carry identical parameters.
                                service.addDangerWorker(formData, new ResultCallback() {

                                    @Override
                                    public void onSuccess(String str) {
                                        JSONObject json;
                                        try {
                                            json = new JSONObject(str);
                                            // Success is signalled by data.resultCode equal to
                                            // "0"; optString gives "" when desc is absent, and
                                            // that falls back to the default error text.
                                            String resultCodestr = json.getJSONObject("data").getString("resultCode");
                                            String desc = json.optString("desc");
                                            if ("0".equals(resultCodestr)) {
                                                DialogHelper.dismissLoading(context);
                                                TipsToast.showShortSuccess(context, "新增成功");
                                                // Tells DataMgr that the list screen should reload
                                                // before this activity finishes.
                                                DataMgr.getInstance().setRefreshList(true);
                                                finish();
                                            } else {
                                                DialogHelper.dismissLoading(context);
                                                TipsToast.showShortError(context, "".equals(desc) ? getResources().getString(R.string.text_add_error_tip) : desc);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            DialogHelper.dismissLoading(context);
                                            TipsToast.showShortError(context, getResources().getString(R.string.text_add_error_tip));
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        TipsToast.showShortError(context, getResources().getString(R.string.text_add_error_tip));
                                        DialogHelper.dismissLoading(context);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            // A parse failure here only dismisses the loading dialog and shows no
                            // message.
                            DialogHelper.dismissLoading(context);
                        }

                    }
                });

            }
        });
        // 网格
        gridTree = (ExpendSelectTree) this.findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        gridTree.setEnable(false);
        // 证件名称
        certNameEdit = (ExpandEditText) this.findViewById(android.R.id.content).getRootView().findViewWithTag("certName");
        // 证件编号
        certNumEdit = (ExpandEditText) this.findViewById(android.R.id.content).getRootView().findViewWithTag("certNum");
        workSpaceEdit = (ExpandEditText) this.findViewById(android.R.id.content).getRootView().findViewWithTag("workSpace");
        workTypeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView().findViewWithTag("workType");
        workStatusSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView().findViewWithTag("workStatus");
        certValidDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("certValidDateStr");
        // 走访周期
        visitCycleEdit = (ExpandEditText) this.findViewById(android.R.id.content).getRootView().findViewWithTag("cycle");
        nextVisitDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content).getRootView().findViewWithTag("nextTimeStr");
        // Must run after the spinner lookups above, because it populates workTypeSpinner and
        // workStatusSpinner.
        this.initSpinnerData();

        // 证件号码
        idCardEdit = (EditText) this.findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        // 姓名
        nameEdit = (EditText) this.findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
        // Registered after the lookup so that a tap on the name field reaches onClick.
        nameEdit.setOnClickListener(this);
        // loadNodes is called with a null parent for the root level and with a tree node when a
        // branch is expanded.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(DangerWorkerAddActivity.this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> list = null;
                // Root grids are fetched with mode 0 and no parameters; children use mode 1 with
                // {"gridId": parent's flag}.
                if (parent == null) {
                    // 加载根节点
                    list = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    // 加载子节点
                    TreeMetadata value = parent.getValue();
                    String flag = value.getFlag();

                    JSONObject param = new JSONObject();
                    try {
                        param.put("gridId", flag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    list = NetGridChooser.fetchGrids(1, param, context);
                }

                List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();

                // A null fetch result yields an empty node list.
                if (list != null) {
                    for (JSONObject json : list) {
                        TreeMetadata node = new TreeMetadata();
                        // If a key is missing, getString or getBoolean throws part-way through;
                        // the fields already set are kept, and the partly filled node is still
                        // added.
                        try {
                            node.setFlag(json.getString("gridId"));
                            node.setLeaf(json.getBoolean("isLeaf"));
                            node.setText(json.getString("gridName"));
                            node.setDesc(json.getString("gridCode"));
                            node.setInfoOrgId(json.getString("infoOrgId"));
                            node.setInfoOrgCode(json.getString("infoOrgCode"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        nodes.add(node);
                    }
                }

                return nodes;
            }
        });
    }

    /**
     * Converts the work-type and work-status dictionary entries into spinner items, using
     * COLUMN_VALUE_REMARK as the label and COLUMN_VALUE as the submitted value.
     */
    private void initSpinnerData() {
        // 从业类型
        List<SpinnerItem> workTypelist = new ArrayList<SpinnerItem>();
        for (IMPopuDetailResp.workTypeDC workTypeDC : DataMgr.getInstance().getWorkTypeDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(workTypeDC.getCOLUMN_VALUE_REMARK());
            item.setValue(workTypeDC.getCOLUMN_VALUE());
            workTypelist.add(item);
        }
        workTypeSpinner.populate(workTypelist, true);

        // 从业状态
        List<SpinnerItem> workStatuslist = new ArrayList<SpinnerItem>();
        for (IMPopuDetailResp.workStatusDC workStatusDC : DataMgr.getInstance().getWorkStatusDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(workStatusDC.getCOLUMN_VALUE_REMARK());
            item.setValue(workStatusDC.getCOLUMN_VALUE());
            workStatuslist.add(item);
        }
        workStatusSpinner.populate(workStatuslist, true);
    }

    /**
     * No data is loaded up front; the spinners are filled in initComponents and the grid tree
     * loads on demand.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Request code 1 is matched in onActivityResult to route the picked person back.
        Intent intent = new Intent(context, ImPopSelectActivity.class);
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择人员回调
        if (1 == requestCode) {
            // Only acts when the result carries a "map" extra; otherwise the form is left
            // unchanged.
            if (data != null && data.getExtras().containsKey("map")) {
                Map map = (Map) data.getExtras().get("map");
                nameEdit.setText((CharSequence) map.get("I_NAME"));
                idCardEdit.setText((CharSequence) map.get("I_IDENTITY_CARD"));
                // gridId comes from SUBDISTRICTID, while the tree's value below comes from
                // GRID_ID; gridFromTree decides which one is submitted.
                gridId = (String) map.get("SUBDISTRICTID");
                ciRsId = (String) map.get("CI_RS_ID");

                // On a blank GRID_NAME the label is reset and the grid value is cleared, so the
                // grid check on submit does not pass.
                if ("".equals(StringUtil.nullToEmpty((String) map.get("GRID_NAME")))) {
                    gridTree.setText("请选择");
                    gridTree.setValue("");
                } else {
                    // A non-blank GRID_NAME fills the tree's label, value and description, and a
                    // null GRID_ID or ORG_CODE becomes "".
                    gridTree.setText((String) map.get("GRID_NAME"));
                    gridTree.setValue(StringUtil.nullToEmpty((String) map.get("GRID_ID")));
                    gridTree.setDesc(StringUtil.nullToEmpty((String) map.get("ORG_CODE")));
                }

            }
        }
    }
}
