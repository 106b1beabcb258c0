/*
 * Runs an Android form for adding a person under correction. Tapping the name or ID card field
 * opens a person-picker screen, and its result fills the name, the ID card, the grid and two ids
 * kept in fields. The footer's right button checks the inputs, copies every field into a shared
 * map and sends two chained requests: first a check that the person exists, then, only if the
 * person is absent, the add request. The grid tree loads its nodes lazily and sets a flag that
 * decides which grid id is sent.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import callback2.ResultCallback;

import net.RequestError;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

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
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import app.api2.RequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds form state across the picker round trip and repeated submits: ciRsId and subdistrictId
 * come from onActivityResult, gridLoaded from the tree loader, and formData is rebuilt from the
 * views on each submit.
 */
public class CorrectDefAddActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Its value holds the selected grid id and its text the grid name, both read at submit time.
     */
    private ExpendSelectTree gridTree;
    private ExpandEditText sentenceNoEdit;
    private ExpandEditText sentenceOrgEdit;
    private ExpandEditText principalPenaltyEdit;
    private ExpandEditText additionalPenaltyEdit;
    private ExpandEditText mainChargeEdit;
    private ExpandEditText correctEffectEdit;
    private ExpandEditText originalOccupationEdit;
    private ExpandEditText curOccupationEdit;
    private ExpandEditText oldCompanyEdit;
    private ExpandEditText newCompanyEdit;
    private ExpandEditText criminalCauseEdit;
    private ExpandEditText manageStatusEdit;
    private ExpandDatePicker sentenceDatePicker;
    private ExpandDatePicker startTimePicker;
    private ExpandDatePicker endTimePicker;
    private ExpandSpinner correctTypeSpinner;
    private ExpandEditText wentEdit;
    private ExpandEditText cycleEdit;
    private ExpandDatePicker nextTimePicker;
    /**
     * Created once in the constructor and reused, so each submit overwrites the same keys rather
     * than starting a new map.
     */
    private Map<String, String> formData;

    /**
     * Filled only from the picker result; clicking it opens the picker instead of editing
     * directly.
     */
    private EditText nameEdit;
    private EditText idCardEdit;
    /**
     * Stays null until a picker result carrying a map arrives, and is sent as-is.
     */
    private String ciRsId;
    /**
     * Sent as the grid id when the tree never parsed a node, so a picked person still carries a
     * grid.
     */
    private String subdistrictId;
    /**
     * Replaced by a new instance on every submit; both chained requests use the instance from that
     * submit.
     */
    private RequestApi service;
    /** 网格数据是否已加载 */
    private boolean gridLoaded;

    public CorrectDefAddActivity() {
        formData = new HashMap<String, String>();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain views carrying the tags looked up in initComponents;
        // findViewWithTag returns null for a missing tag, and the first call on that field would
        // then throw a NullPointerException.
        return R.layout.impopulation_correct_def_detail_edit;
    }

    @Override
    protected void initData() {

    }

    /**
     * The footer listener is registered before the view lookups below, which is fine because it
     * reads the fields only when clicked, after this method has returned.
     */
    @Override
    protected void initComponents() {
        BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
        title.setRightButtonVisibility(View.GONE);
        title.setTitletText("矫正人员新增");
        final DetailFooterView foot = (DetailFooterView) findViewById(R.id.foot);
        foot.setLeftButtonVisibility(View.GONE);

        foot.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 提交数据
                if (nameEdit.getText() == null || nameEdit.getText().length() <= 0
                        || "".equals(nameEdit.getText().toString()))
                {
                    TipsToast.showShortWarning(activity, "姓名不能为空");
                    return;
                }
                // Empty when the picker result had no grid name, because onActivityResult then
                // clears the value.
                if (gridTree.getValue() == null || gridTree.getValue().length() <= 0
                        || "".equals(gridTree.getValue()))
                {
                    TipsToast.showShortWarning(activity, "网格不能为空");
                    return;
                }
                if (idCardEdit.getText() == null || idCardEdit.getText().length() <= 0
                        || "".equals(idCardEdit.getText().toString()))
                {
                    TipsToast.showShortWarning(activity, "公民身份号码不能为空");
                    return;
                }
                // 主要罪名不能为空
                if ("".equals(mainChargeEdit.getValue().trim())) {
                    TipsToast.showShortWarning(activity, "主要罪名不能为空");
                    return;
                }
                // 选择矫正类型
                if ("".equals(correctTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(activity, "清选择矫正类型");
                    return;
                }
                // Empty text skips the limit; otherwise a value of 65 characters triggers the
                // warning and 64 passes.
                if (!"".equals(manageStatusEdit.getValue())) {
                    // 管理情况最大64个字
                    if (manageStatusEdit.getValue().length() > 64) {
                        TipsToast.showShortWarning(activity, "管理情况超过64个字符");
                        return;
                    }
                }

                if (!"".equals(correctEffectEdit.getValue())) {
                    // 列管表现最大64个字
                    if (correctEffectEdit.getValue().length() > 64) {
                        TipsToast.showShortWarning(activity, "列管表现超过64个字符");
                        return;
                    }
                }

                if (!"".equals(wentEdit.getValue())) {
                    // 人员去向最大64个字
                    if (wentEdit.getValue().length() > 64) {
                        TipsToast.showShortWarning(activity, "人员去向超过64个字符");
                        return;
                    }
                }
                // 走访周期
                if (!"".equals(cycleEdit.getValue().trim())) {
                    try {
                        int cycle = Integer.valueOf(cycleEdit.getValue().trim());
                        // 只能输入到三位数
                        if (cycle > 999) {
                            TipsToast.showShortWarning(activity, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(activity, "走访周期输入错误");
                        return;
                    }
                }
                // 网格ID
                String gridId = gridTree.getValue();
                // gridLoaded becomes true once the tree has parsed any node and stays true for the
                // life of the screen; before that, the grid id from the picker result is used
                // instead of the tree value.
                if (gridLoaded) {
                    formData.put("gridId", gridId); // 网格
                } else {
                    formData.put("gridId", subdistrictId); // 网格
                }
                formData.put("ciRsId", ciRsId);
                // The map keys below match the view tags used to find each field, with the dotted
                // keys grouping the visit arrangement.
                formData.put("idcard", idCardEdit.getText().toString()); // 身份证号码
                formData.put("gridName", gridTree.getText()); // 所属网格
                formData.put("sentenceNo", sentenceNoEdit.getValue()); // 判决文书编号
                formData.put("sentenceOrg", sentenceOrgEdit.getValue()); // 判决机关
                formData.put("principalPenalty", principalPenaltyEdit.getValue()); // 主刑
                formData.put("additionalPenalty", additionalPenaltyEdit.getValue()); // 附加刑
                formData.put("mainCharge", mainChargeEdit.getValue()); // 主要罪名
                formData.put("correctEffect", correctEffectEdit.getValue()); // 列管表现
                formData.put("originalOccupatior", originalOccupationEdit.getValue()); // 原职业
                formData.put("curOccupatior", curOccupationEdit.getValue()); // 现从事职业
                formData.put("oldCompany", oldCompanyEdit.getValue()); // 原单位
                formData.put("newCompany", newCompanyEdit.getValue()); // 现所属单位
                formData.put("criminalCause", criminalCauseEdit.getValue()); // 违法犯罪原因
                formData.put("manageStuation", manageStatusEdit.getValue()); // 管理情况
                formData.put("sentenceDateStr", sentenceDatePicker.getDate()); // 判决日期
                formData.put("startTimeStr", startTimePicker.getDate()); // 开始时间
                formData.put("endTimeStr", endTimePicker.getDate()); // 结束时间
                formData.put("correctType", correctTypeSpinner.getSelectedItemValue()); // 矫正类型
                formData.put("visitArrange.cycle", cycleEdit.getValue()); // 走访周期
                formData.put("visitArrange.nextTimeStr", nextTimePicker.getValue()); // 下次走访时间
                formData.put("went", wentEdit.getValue()); // 人员去向

                // The loading dialog opened here stays up across both requests and is dismissed in
                // every ending branch: exists, add success, add failure, parse error and request
                // error.
                service = new RequestApi(activity);
                DialogHelper.showLoading(activity); // 显示加载框

                // 判断人员是否存在
                service.checkPersonExists(formData, new ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Expects {"data":{"isExists":...}}; a missing key or a non-JSON body
                            // throws JSONException and shows the generic add-error tip.
                            JSONObject data = obj.getJSONObject("data");
                            boolean isExists = data.getBoolean("isExists"); // true则存在false不存在
                            if (isExists) { // 如果存在
                                DialogHelper.dismissLoading(activity);
                                TipsToast.showShortWarning(activity, "人员已存在！");
                            } else {

                                // 请求提交数据
                                service.addCorrectPerson(formData, new ResultCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            JSONObject data = obj.getJSONObject("data");
                                            // resultCode is read from the nested data object but
                                            // desc from the top level; any resultCode other than
                                            // "0" shows desc as the error.
                                            String resultCode = data.getString("resultCode");
                                            String desc = obj.getString("desc");
                                            // 如果提交的数据保存成功
                                            if ("0".equals(resultCode)) {
                                                DialogHelper.dismissLoading(activity);
                                                TipsToast.showShortSuccess(activity, "新增成功");
                                                // Marks the list for refresh before this screen
                                                // closes, so the list screen reloads once it reads
                                                // the flag.
                                                DataMgr.getInstance().setRefreshList(true);
                                                // 关闭界面
                                                finish();

                                            } else {
                                                DialogHelper.dismissLoading(activity);
                                                TipsToast.showShortError(activity, desc);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A reply that cannot be parsed is treated like a
                                            // failed add.
                                            DialogHelper.dismissLoading(activity);
                                            TipsToast.showShortError(activity, getResources().getString(R.string.text_add_error_tip));
                                        }

                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        // Covers request-level failures of the add call; the
                                        // existence-check failure below shows the same tip.
                                        TipsToast.showShortError(activity, getResources().getString(R.string.text_add_error_tip));
                                        DialogHelper.dismissLoading(activity);
                                    }
                                });

                            }

                        } catch (JSONException e) {
                            TipsToast.showShortError(activity, getResources().getString(R.string.text_add_error_tip));
                            DialogHelper.dismissLoading(activity);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        TipsToast.showShortError(activity, getResources().getString(R.string.text_add_error_tip));
                        DialogHelper.dismissLoading(activity);
                    }
                });

            }
        });

        // 判决文书编号
        sentenceNoEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("sentenceNo");
        // Each lookup searches the whole window's root view by tag; the tag strings double as the
        // submit keys.
        sentenceOrgEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("sentenceOrg");
        principalPenaltyEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("principalPenalty");
        additionalPenaltyEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("additionalPenalty");
        mainChargeEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("mainCharge");
        correctEffectEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("correctEffect");
        originalOccupationEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("originalOccupatior");
        curOccupationEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("curOccupatior");
        oldCompanyEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("oldCompany");
        newCompanyEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("newCompany");
        criminalCauseEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("criminalCause");
        manageStatusEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("manageStuation");
        sentenceDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("sentenceDateStr");

        startTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("startTimeStr");
        endTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("endTimeStr");
        correctTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("correctType");
        // Must run after the spinner lookup above, since it fills that spinner.
        initCorrectType();

        cycleEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.cycle");
        wentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("went");
        nextTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.nextTimeStr");

        idCardEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        // The ID card field gets the spinner background and a click listener, so it looks and acts
        // like a selector that opens the picker.
        idCardEdit.setBackgroundResource(R.drawable.expand_spinner);
        idCardEdit.setFocusable(true);
        idCardEdit.setOnClickListener(this);
        nameEdit = (EditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_NAME");
        nameEdit.setOnClickListener(this);

        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("gridId");
        gridTree.setEnable(false);
        // 加入加载事件
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode pn) {
                List<JSONObject> gridNodes = null;
                List<TreeMetadata> grids = new ArrayList<TreeMetadata>();
                if (pn == null) {
                    // Top level: mode 0 with no parameters.
                    gridNodes = NetGridChooser.fetchGrids(0, null, context);

                } else {
                    // A node's flag holds its gridId, so the child request sends the parent's id;
                    // for a parent flagged "12" the body is {"gridId":"12"} with mode 1.
                    String gridId = pn.getValue().getFlag();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("gridId", gridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gridNodes = NetGridChooser.fetchGrids(1, json, context);
                }
                if (gridNodes != null) {
                    for (JSONObject jn : gridNodes) {
                        TreeMetadata tn = new TreeMetadata();
                        // Fields are set in order, and a missing key stops the rest: a node
                        // lacking "infoOrgCode" keeps flag, leaf, text, desc and infoOrgId, is
                        // still added, but does not set gridLoaded.
                        try {
                            tn.setFlag(jn.getString("gridId"));
                            tn.setLeaf(jn.getBoolean("isLeaf"));
                            tn.setText(jn.getString("gridName"));
                            tn.setDesc(jn.getString("gridCode"));
                            tn.setInfoOrgId(jn.getString("infoOrgId"));
                            tn.setInfoOrgCode(jn.getString("infoOrgCode"));
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        grids.add(tn);
                    }
                }
                // Returns an empty list when the fetch returned null.
                return grids;
            }
        });

    }

    /** 初始化矫正类型 */
    private void initCorrectType() {
        // Items come from the shared DataManager instance.
        correctTypeSpinner.setSpinnerItem(
                DataManager.getInstance().getCorrectTypeGS());
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ImPopSelectActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a non-null intent is handled; resultCode itself is not checked.
        if (1 == requestCode && null != data) {

            // The picker is expected to put its row under the "map" extra, and other extras are
            // ignored.
            if (data.getExtras().containsKey("map")) { // 判断map是否存在

                // The extra is read back as a Map of string pairs; the cast is unchecked.
                Map<String, String> map = (Map<String, String>) data.getExtras().get("map");
                nameEdit.setText(map.get("I_NAME"));
                idCardEdit.setText(map.get("I_IDENTITY_CARD"));
                // Kept for the grid fallback at submit and for the existence check.
                subdistrictId = map.get("SUBDISTRICTID");
                ciRsId = map.get("CI_RS_ID");
                // With no grid name, the placeholder text is set and the tree value is cleared,
                // so the grid check at submit does not pass on an earlier value.
                if ("".equals(StringUtil.nullToEmpty(map.get("GRID_NAME")))) {
                    gridTree.setText("请选择");
                    gridTree.setValue("");
                } else {

                    // A missing GRID_ID becomes an empty value, so the grid check at submit blocks
                    // until the tree supplies one.
                    gridTree.setText(map.get("GRID_NAME"));
                    gridTree.setValue(StringUtil.nullToEmpty(map.get("GRID_ID")));
                }
            }
        }
    }
}
