/*
 * Collects and submits a new person record with illness, guardian, treatment and visit fields.
 * Tapping the name or ID card field opens ImPopSelectActivity, and onActivityResult copies the
 * chosen person's name, ID card, subdistrict, ciRsId and grid into the form. The footer's right
 * button checks the fields in a fixed order, copies every widget value into the shared formData
 * map, and sends it twice. submitForm3 runs first to check whether the person already exists, and
 * only a false isExists leads to submitForm2, which saves the record. The grid tree loads its
 * nodes lazily through NetGridChooser, and gridLoaded records whether that ever succeeded, which
 * decides where gridId comes from.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import net.RequestError;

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
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.api2.RequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one handler serves both the name and ID card fields; either
 * tap opens the same selector screen.
 */
public class SmIllnessGsAddActivity extends BaseActivity implements View.OnClickListener {
    private ExpendSelectTree gridTree;
    private ExpandEditText psychiatricNameEdit;
    private ExpandEditText guardianNameEdit;
    private ExpandEditText guardianIdCardEdit;
    private ExpandEditText guardianContactEdit;
    private ExpandSpinner treatSpinner;// 是否实施治疗
    private ExpandSpinner inLowSpinner;// 是否纳入低保
    private ExpandSpinner economicStatusSpinner;// 经济状况
    private ExpandSpinner frequencySpinner;// 发病频率
    private ExpandDatePicker lastOnsetDatePicker;// 最近发病日期
    private ExpandDatePicker firstOnsetDatePicker;// 首次发病日期
    private ExpandEditText treatHospitalEdit;// 治疗医院名称
    private ExpandSpinner troubleHistorySpinner;// 有无肇事史
    private ExpandSpinner violenceSpinner;// 是否有暴力倾向
    private ExpandEditText recoveryOrgEdit;// 接受康复训练的机构名称
    private ExpandEditText visitCycleEdit;// 走访周期
    private ExpandDatePicker visitNextDatePicker;// 下次走访日期
    private ExpandEditText wentEdit;
    private ExpandEditText diagnoseEdit;// 诊断情况
    private ExpandEditText therapyReasonEdit;
    private ExpandEditText involveUserEdit;
    private ExpandSpinner assistanceSpinner;
    private ExpandSpinner riskDegreeSpinner;//危险程度
    /**
     * Set to true by the tree loader once a grid node has parsed all six keys. If it is still
     * false at submit, gridId falls back to subdistrictId from the selected person.
     */
    private boolean gridLoaded;
    private EditText idCardEdit;//公民身份证号码
    private EditText nameEdit;//姓名
    /**
     * Only its visibility is touched, and it is shown during initComponents.
     */
    private LinearLayout popupLayout;
    /**
     * Created anew on each submit; the nested callback reuses the same instance for the second
     * request.
     */
    private RequestApi illnessService;
    /**
     * Taken from the SUBDISTRICTID entry of the selector result. It is sent as gridId only when
     * the grid tree never loaded.
     */
    private String subdistrictId;
    /**
     * Taken from CI_RS_ID in the selector result and put into formData unchanged. It stays null
     * until a person has been picked.
     */
    private String ciRsId;

    @Override
    protected int getMainContentViewId() {
        return R.layout.impopulation_smillness_gs_detail_edit;
    }

    /**
     * Maps the displayed text, not the item value. Only an exact "否" yields "0"; any other text,
     * including empty or null, yields "1", since "否".equals(null) is false. For example, "是"
     * stores "1" under key.
     */
    private void putYesNoValue(String content, String key) {
        if ("否".equals(content)) {
            formData.put(key, "0");
        } else {
            formData.put(key, "1");
        }
    }

    /**
     * Same mapping as putYesNoValue, but keyed on "无": "无" stores "0" and any other text, such as
     * "有", stores "1".
     */
    private void putHaveNoValue(String content, String key) {
        if ("无".equals(content)) {
            formData.put(key, "0");
        } else {
            formData.put(key, "1");
        }
    }

    @Override
    protected void initComponents() {
        // 标题栏初始化
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        // The title's right button and the footer's left button are hidden, so the footer's right
        // button is the only action on this screen.
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("新增重症精神病人员");
        DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);
        // Submit handler. Nothing is written to formData and no request is sent until every check
        // below passes.
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in a fixed order, and each one shows a single warning and
                // returns. The user therefore sees only the first failing field per tap.
                if (nameEdit.getText() == null || nameEdit.getText().length() <= 0
                        || "" == nameEdit.getText().toString()){
                    TipsToast.showShortWarning(context, "姓名不能为空");
                    return;
                }
                // The tree value is "" when the selected person had no grid name, because
                // onActivityResult clears it then. That case stops submission here.
                if (gridTree.getValue() == null || gridTree.getValue().length() <= 0
                        || "" == gridTree.getValue()) {
                    TipsToast.showShortWarning(context, "请选择网格");
                    return;
                }
                if (idCardEdit.getText() == null || idCardEdit.getText().length() <= 0
                        || "" == idCardEdit.getText().toString()){
                    TipsToast.showShortWarning(context, "公民身份号码不能为空");
                    return;
                }
                // These two spinners count as unanswered when their selected value is empty.
                if ("".equals(troubleHistorySpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择有无肇事历史");
                    return;
                }
                if ("".equals(inLowSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择是否纳入低保");
                    return;
                }
                if ("".equals(treatHospitalEdit.getValue())) {
                    TipsToast.showShortWarning(context, "治疗医院名称不能为空");
                    return;
                }
                if ("".equals(recoveryOrgEdit.getValue())) {
                    TipsToast.showShortWarning(context, "接收康复训练的机构名称不能为空");
                    return;
                }
                if ("".equals(guardianNameEdit.getValue())) {
                    TipsToast.showShortWarning(context, "监护人姓名不能为空");
                    return;
                }
                if ("".equals(guardianIdCardEdit.getValue())) {
                    TipsToast.showShortWarning(context, "监护人公民身份号码不能为空");
                    return;
                }
                // Only the length is checked. For example, a 17-character value is rejected and an
                // 18-character value passes, whatever its digits.
                if (!(guardianIdCardEdit.getValue().toString().length()==15) &&
                        !(guardianIdCardEdit.getValue().toString().length()==18)){
                    System.out.println(guardianIdCardEdit.getValue().toString().length());
                    TipsToast.showShortWarning(context, "监护人公民身份号码长度应该为15位或18位");
                    return;
                }
                if ("".equals(guardianContactEdit.getValue())) {
                    TipsToast.showShortWarning(context, "监护人联系方式不能为空");
                    return;
                }
                if (!"".equals(guardianContactEdit.getValue())) {
                    // The contact must pass either the mobile or the telephone pattern. A failure
                    // here is shown as an error toast rather than a warning.
                    if (!ValidateUtil.isMobile(guardianContactEdit.getValue())
                            && !ValidateUtil
                            .isTelephone(guardianContactEdit.getValue())) {
                        TipsToast.showShortError(context, "监护人联系方式请输入有效手机号码或电话号码");
                        return;
                    }
                }
                /* 走访周期是否超过最大值 */
                if (!"".equals(visitCycleEdit.getValue().trim())) {
                    // A blank cycle skips this block. Text such as "abc", or digits beyond the int
                    // range, throw and show the input-error warning. "1000" parses but exceeds 999
                    // and is rejected.
                    try {
                        Integer cycle = Integer.valueOf(visitCycleEdit
                                .getValue().trim());
                        if (cycle > 999) {
                            TipsToast.showShortWarning(context, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(context, "走访周期输入错误");
                        return;
                    }
                }

                // choosedId is used only when the tree has loaded nodes.
                String choosedId = gridTree.getValue();
                // When no grid node was ever loaded, the subdistrict id from the selected person
                // stands in as gridId.
                if (gridLoaded){
                    formData.put("gridId", choosedId);
                } else {
                    formData.put("gridId", subdistrictId);
                }
                formData.put("ciRsId", ciRsId);
                // The ID card is read from the plain EditText, which is filled from the selector
                // result.
                formData.put("idcard", idCardEdit.getText().toString());
                // The grid name is the label text. The grid check above stops submission when the
                // picked person had no grid.
                formData.put("gridName", gridTree.getText());
                // Risk degree, economic status, frequency, dates and the remaining free-text
                // fields are not validated. They are sent as is, even when empty.
                formData.put("riskDegree", riskDegreeSpinner.getSelectedItemValue());
                // 是否实施治疗
                putYesNoValue(treatSpinner.getSelectedItemText(), "isTreat");
                // 是否纳入低保
                putYesNoValue(inLowSpinner.getSelectedItemText(), "isInLow");
                // 有无肇事史
                putHaveNoValue(troubleHistorySpinner.getSelectedItemText(), "isTroubleHistory");
                // 是否有暴力倾向
                putHaveNoValue(violenceSpinner.getSelectedItemText(), "isViolence");
                // 监护人姓名
                formData.put("guardianName", guardianNameEdit.getValue());
                // 监护人联系方式
                formData.put("guardianContact", guardianContactEdit.getValue());
                // 经济状况
                formData.put("economicStatus", economicStatusSpinner.getSelectedItemValue());
                // 精神病名称
                formData.put("psychiatricName", psychiatricNameEdit.getValue());
                // 发病频率
                formData.put("frequency", frequencySpinner.getSelectedItemValue());
                // 最近发病日期
                formData.put("lastOnsetTimeStr", lastOnsetDatePicker.getDate());
                // 首次发病日期
                formData.put("firstOnsetTimeStr", firstOnsetDatePicker.getDate());
                // 监护人公民身份号码
                formData.put("guardianIDCard", guardianIdCardEdit.getValue());
                // 治疗医院名称
                formData.put("treatHospital", treatHospitalEdit.getValue());
                // 接收康复训练的机构名称
                formData.put("recoveryOrg", recoveryOrgEdit.getValue());
                /* 走访安排填写信息 */
                // 下次走访日期
                formData.put("visitArrange.nextTimeStr", visitNextDatePicker.getDate());
                // 走访周期
                formData.put("visitArrange.cycle", visitCycleEdit.getValue());
                // Stored under the same key as the view tag it was looked up by.
                formData.put("went", wentEdit.getValue());
                // 诊断情况
                formData.put("diagnose", diagnoseEdit.getValue());
                formData.put("therapyReason", therapyReasonEdit.getValue());
                formData.put("involveUser", involveUserEdit.getValue());
                // Sends the item value, not the displayed text, unlike the yes/no helpers above.
                formData.put("assistanceSituation", assistanceSpinner.getSelectedItemValue());

                // A fresh RequestApi is created on each tap, bound to this screen's context.
                illnessService = new RequestApi(context);
                // The loading dialog opens before the first request. Every exit path in both
                // callbacks dismisses it, on success, on server error and on a JSON parse failure.
                DialogHelper.showLoading(context);
                // The existence check receives the same full formData map that is later saved.
                illnessService.submitForm3(formData, new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // If the response lacks a data object or an isExists key, a
                            // JSONException is thrown and handled by the catch below, which shows
                            // the add-error tip.
                            boolean isExists = json.getJSONObject("data").getBoolean("isExists");
                            // When the person already exists, nothing is saved and the screen
                            // stays open so the user can change the input.
                            if (isExists == true) {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortWarning(
                                        context, "人员已存在！");
                            } else {
                                // The save request sends the formData map unchanged from the
                                // check.
                                illnessService.submitForm2(formData, new ResultCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            String status = json.getString("status");
                                            // A missing data object or resultCode key throws and
                                            // falls into the catch below, which is treated the
                                            // same as a failed save.
                                            String resultCode = json.getJSONObject("data").getString("resultCode");
                                            String desc = json.getString("desc");

                                            // The screen is closed only when resultCode is "0";
                                            // otherwise loading is dismissed and an error is shown.
                                            // The refresh flag is set before finish so the list
                                            // screen can reload.
                                            if ("0".equals(resultCode)) {
                                                DialogHelper.dismissLoading(context);
                                                TipsToast.showShortSuccess(context, "新增成功");
                                                DataMgr.getInstance().setRefreshList(true);
                                                SmIllnessGsAddActivity.this.finish();
                                            } else {
                                                DialogHelper.dismissLoading(context);
                                                TipsToast.showShortError(context,
                                                        getResources().getString(R.string.text_add_error_tip));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            DialogHelper.dismissLoading(context);
                                            TipsToast.showShortError(context,
                                                    getResources().getString(R.string.text_add_error_tip));
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        // A network or server error leaves the screen open with
                                        // its input intact, so the user can tap submit again.
                                        TipsToast.showShortError(context,
                                                getResources().getString(R.string.text_add_error_tip));
                                        DialogHelper.dismissLoading(context);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            TipsToast.showShortError(context,
                                    getResources().getString(R.string.text_add_error_tip));
                            DialogHelper.dismissLoading(context);
                        }

                    }

                    @Override
                    public void onError(RequestError error) {
                        TipsToast.showShortError(context,
                                getResources().getString(R.string.text_add_error_tip));
                        DialogHelper.dismissLoading(context);
                    }
                });
            }
        });

        // Views are found by tag on the root view rather than by id. Most tags equal the formData
        // keys they feed, for example "riskDegree".
        popupLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        nameEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        // setEnable(false) is called on the grid tree; its text and value are set in
        // onActivityResult from the selected person.
        gridTree.setEnable(false);
        psychiatricNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("psychiatricName");
        riskDegreeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("riskDegree");
        treatSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isTreat");
        frequencySpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("frequency");
        lastOnsetDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("lastOnsetTimeStr");
        firstOnsetDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("firstOnsetTimeStr");
        troubleHistorySpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isTroubleHistory");
        violenceSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isViolence");
        guardianNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guardianName");
        guardianIdCardEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guardianIDCard");
        guardianContactEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guardianContact");
        economicStatusSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("economicStatus");
        inLowSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isInLow");
        treatHospitalEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("treatHospital");
        recoveryOrgEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("recoveryOrg");
        visitCycleEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");
        visitNextDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");
        wentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("went");
        diagnoseEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("diagnose");
        therapyReasonEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("therapyReason");
        involveUserEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("involveUser");
        assistanceSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("assistanceSituation");
        // Must run after the spinner lookups above, since it calls setItems on those fields.
        initSpinners();
        popupLayout.setVisibility(View.VISIBLE);
        // Both the ID card field and the name field get this activity as their click listener, so
        // tapping either one opens the selector.
        idCardEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        idCardEdit.setOnClickListener(this);
        nameEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
        nameEdit.setOnClickListener(this);

        // 加载网格树
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode parentNode) {
                List<JSONObject> gridList = null;
                if (parentNode == null) {
                    gridList = NetGridChooser.fetchGrids(0, null, this.context);
                } else {
                    String parentId = parentNode.getValue().getFlag();
                    JSONObject jsonObj = new JSONObject();
                    try {
                        // The checked JSONException is caught here as the API requires. If it were
                        // thrown, the request would go out with an empty filter object.
                        jsonObj.put("gridId", parentId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gridList = NetGridChooser.fetchGrids(1, jsonObj, context);
                }

                List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
                // A null grid list yields an empty node list rather than null.
                if (gridList != null) {
                    for (JSONObject grid : gridList) {
                        TreeMetadata node = new TreeMetadata();
                        // Keys are read in order. A grid missing a key stops at that field, but
                        // the partly filled node is still added. gridLoaded is set only when all
                        // six keys were present.
                        try {
                            node.setFlag(grid.getString("gridId"));
                            node.setLeaf(grid.getBoolean("isLeaf"));
                            node.setText(grid.getString("gridName"));
                            node.setDesc(grid.getString("gridCode"));
                            node.setInfoOrgId(grid.getString("infoOrgId"));
                            node.setInfoOrgCode(grid.getString("infoOrgCode"));
                            gridLoaded = true;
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
     * Left empty; all setup happens in initComponents.
     */
    @Override
    protected void initData() {
    }

    /**
     * Fills each spinner from either DataManager lists or string-array resources. troubleHistory
     * and inLow use setSpinnerItem, while the others use setItems with a true flag.
     */
    private void initSpinners() {
        this.riskDegreeSpinner.setItems(DataManager.getInstance().getRiskDegreeGS(), true);// 危险程度
        this.frequencySpinner.setItems(DataManager.getInstance().getFrequency(), true);// 发病频率
        this.economicStatusSpinner.setItems(DataManager.getInstance().getEconomicStatusGS(), true);// 经济状况
        this.treatSpinner.setItems(
                DictListUtils.loadItemsFromArray(this.context, R.array.array_yes_and_no), true);// 是否实施治疗
        this.troubleHistorySpinner.setSpinnerItem(
                DictListUtils.loadItemsFromArray(this.context, R.array.array_have_and_no));// 有无肇事史
        this.violenceSpinner.setItems(
                DictListUtils.loadItemsFromArray(this.context, R.array.array_yes_and_no), true);// 是否有暴力倾向
        this.inLowSpinner.setSpinnerItem(
                DictListUtils.loadItemsFromArray(this.context, R.array.array_yes_and_no));// 是否纳入低保
        this.assistanceSpinner.setItems(
                DictListUtils.loadItemsFromArray(this.context, R.array.array_yes_and_no), true);
    }

    /**
     * Ignores which view was tapped. Request code 1 is the code that onActivityResult checks for.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.context, ImPopSelectActivity.class);
        this.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not inspected, so any returned intent whose extras contain "map" is
        // applied.
        if (1 == requestCode && data != null && data.getExtras().containsKey("map")) {
            // Unchecked cast: the selector is expected to put a Map of String to String under
            // "map".
            Map<String, String> result = (Map<String, String>) data.getExtras().get("map");
            nameEdit.setText(result.get("I_NAME"));
            idCardEdit.setText(result.get("I_IDENTITY_CARD"));
            // Both values are kept for submit. subdistrictId becomes gridId when the tree never
            // loaded, and ciRsId is sent as is.
            subdistrictId = result.get("SUBDISTRICTID");
            ciRsId = result.get("CI_RS_ID");
            // With no grid name, the label and the tree value are both reset. The grid id is
            // taken only when a name is present. A null GRID_ID
            // becomes "".
            if ("".equals(StringUtil.nullToEmpty(result.get("GRID_NAME")))) {
                gridTree.setText("请选择");
                gridTree.setValue("");
            } else {
                gridTree.setText(result.get("GRID_NAME"));
                gridTree.setValue(StringUtil.nullToEmpty(result.get("GRID_ID")));
            }
        }
    }

    /**
     * Created with the activity and kept across submits. Each tap overwrites every key it puts, so
     * values from an earlier failed attempt are replaced before sending.
     */
    private Map<String, String> formData = new HashMap<String, String>();
}
