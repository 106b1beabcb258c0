/*
 * Edits one person record in a form: initData fills the widgets from the Map passed in the "data"
 * extra, and the footer's right button checks the inputs and posts them. initViews finds most
 * widgets by tag and fills the dropdowns, and it gives the grid picker a loader that fetches grid
 * levels as the tree expands. The grid id sent depends on shared state. Until the picker's loader
 * has built a complete node, the id from the intent data is sent instead of the picker's value. On
 * success the list screen is brought to the top and told to refresh, and this screen finishes.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import net.RequestError;
import callback2.ResultCallback;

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
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most field values sit in widgets looked up by tag; the tags match the keys used both in the
 * intent Map and in the submitted form.
 */
public class SmIllnessGsEditActivity extends BaseActivity {

    private BaseTitleView titleView;

    private ExpendSelectTree gridTree;

    /**
     * Record passed in by the caller. It is read once in initData, and again on submit for the
     * "miId" and "ciRsId" keys, which have no widget on this form.
     */
    private Map<String, Object> intentData;

    /**
     * One map reused on every submit. Each key is overwritten with put, so a second tap after a
     * failed request sends fresh values, not leftovers.
     */
    private Map<String, String> submitParams = new HashMap<>();

    private EditText hiddenIdentityInput;

    private ExpandSpinner assistanceSpinner;
    /**
     * Grid id from the intent data with null turned into empty. It is submitted as "gridId" when
     * gridLoaded is still false.
     */
    private String savedGridId;
    private LinearLayout popupNameLayout;

    private ExpandEditText psychiatricNameEdit;

    private ExpandSpinner riskDegreeSpinner;



    private ExpandSpinner isTreatSpinner;

    private ExpandSpinner frequencySpinner;
    private ExpandDatePicker lastOnsetPicker;
    private ExpandDatePicker firstOnsetPicker;

    private ExpandEditText identityCardEdit;
    private ExpandSpinner troubleHistorySpinner;
    private ExpandSpinner violenceSpinner;
    private ExpandEditText guardianNameEdit;
    private ExpandEditText guardianIdCardEdit;
    private ExpandEditText guardianContactEdit;
    private ExpandSpinner economicStatusSpinner;
    private ExpandSpinner inLowSpinner;
    private ExpandEditText treatHospitalEdit;
    private ExpandEditText recoveryOrgEdit;
    private ExpandDatePicker nextVisitPicker;
    private ExpandEditText cycleEdit;
    private ExpandEditText wentEdit;
    private ExpandEditText diagnoseEdit;
    private ExpandEditText therapyReasonEdit;
    private ExpandEditText involveUserEdit;
    /**
     * Becomes true the first time loadNodes fully parses a grid node. From then on the picker's
     * own value is trusted as the grid id.
     */
    private boolean gridLoaded;
    private ExpandRequiredText requiredFlagText;

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_smillness_gs_detail_edit;
    }

    @Override
    protected void initViews() {

        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("重症精神病人员信息修改");

        DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {
            // Checks run in a fixed order and stop at the first failure, so the user sees one
            // warning at a time and nothing is sent until every check passes. The grid text counts
            // as missing when it is null, empty or still the "请选择" placeholder that initData sets
            // for a record with no grid name.
            @Override
            public void onClick(View v) {
                //一系列针对文本输入内容作出的判断
                //网格不能为空
                if(gridTree.getText()==null||gridTree.getText().length()<=0||""==gridTree.getText()||"请选择".equals(gridTree.getText())){
                    TipsToast.showShortWarning(context, "网格不能为空");
                    return;
                }
                // 身份证号必填
                else if ("".equals(identityCardEdit.getValue().trim())) {
                    TipsToast.showShortWarning(context, "公民身份号码不能为空");
                    return;
                }
                //有无肇事史下拉必选
                else if ("".equals(troubleHistorySpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择有无肇事历史");
                    return;
                }
                //是否纳入低保下拉
                else if ("".equals(inLowSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择是否纳入低保");
                    return;
                }
                //两个医院必填
                //治疗医院名称为空
                else if("".equals(treatHospitalEdit.getValue())){
                    TipsToast.showShortWarning(context, "治疗医院名称不能为空");
                    return;
                }
                //接收康复训练的机构名称为空
                else if("".equals(recoveryOrgEdit.getValue())){
                    TipsToast.showShortWarning(context, "接收康复训练的机构名称不能为空");
                    return;
                }
                //监护人姓名
                else if("".equals(guardianNameEdit.getValue())){
                    TipsToast.showShortWarning(context, "监护人姓名不能为空");
                    return;
                }
                //必填！手机或固定电话
                else if("".equals(guardianContactEdit.getValue())){
                    TipsToast.showShortWarning(context, "监护人联系方式不能为空");
                    return;
                }
                else if (!"".equals(guardianContactEdit.getValue())) {
                    // Runs only when the contact is non-empty. It passes if either the mobile
                    // pattern or the landline pattern matches, and fails only when both reject it.
                    if (!ValidateUtil.isMobileNumber(guardianContactEdit.getValue())
                            && !ValidateUtil.isPhoneNumber(guardianContactEdit.getValue())) {
                        TipsToast.showShortError(context, "监护人联系方式请输入有效手机号码或电话号码");
                        return;
                    }
                }
                //走访周期不能大于 999
                if(!"".equals(cycleEdit.getValue().trim())){
                    // The trimmed cycle is parsed as an int. For example "1000" gets the too-large
                    // warning. Text such as "abc", or a number beyond int range, makes
                    // Integer.valueOf throw, which gets the input-error warning. An empty cycle
                    // skips this check.
                    try {
                        if(!(Integer.valueOf(cycleEdit.getValue().trim())<=999)){
                            TipsToast.showShortWarning(context, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(context, "走访周期输入错误");
                        return;
                    }
                }

                // The loading dialog shown here is dismissed in each callback branch that handles
                // a response.
                DialogHelper.showLoading(context);
                submitParams.put("miId", (String) intentData.get("miId"));
                String gridV = gridTree.getValue();
                // Until the tree loader has parsed a node, gridTree.getValue() is not used, and
                // the id kept from the intent data stands in. The display name below is always
                // taken from the picker's text.
                if (gridLoaded) {
                    submitParams.put("gridId", gridV);
                } else {
                    submitParams.put("gridId", savedGridId);
                }

                submitParams.put("ciRsId", (String) intentData.get("ciRsId"));
                submitParams.put("gridName", gridTree.getText());
                submitParams.put("riskDegree", riskDegreeSpinner.getSelectedItemValue());
                submitParams.put("isTreat", isTreatSpinner.getSelectedItemValue());
                submitParams.put("isTroubleHistory", troubleHistorySpinner.getSelectedItemValue());
                submitParams.put("isViolence", violenceSpinner.getSelectedItemValue());

                submitParams.put("guardianName", guardianNameEdit.getValue());

                submitParams.put("guardianContact", guardianContactEdit.getValue());
                submitParams.put("isInLow", inLowSpinner.getSelectedItemValue());

                submitParams.put("psychiatricName", psychiatricNameEdit.getValue());

                submitParams.put("frequency", frequencySpinner.getSelectedItemValue());

                submitParams.put("lastOnsetTimeStr", lastOnsetPicker.getDate());
                submitParams.put("firstOnsetTimeStr", firstOnsetPicker.getDate());

                submitParams.put("guardianIDCard", guardianIdCardEdit.getValue());


                submitParams.put("economicStatus", economicStatusSpinner.getSelectedItemValue());

                submitParams.put("treatHospital", treatHospitalEdit.getValue());
                submitParams.put("recoveryOrg", recoveryOrgEdit.getValue());
                submitParams.put("visitArrange.nextTimeStr", nextVisitPicker.getDate());
                submitParams.put("visitArrange.cycle", cycleEdit.getValue());
                submitParams.put("went", wentEdit.getValue());
                submitParams.put("diagnose", diagnoseEdit.getValue());
                submitParams.put("therapyReason", therapyReasonEdit.getValue());
                submitParams.put("involveUser", involveUserEdit.getValue());
                submitParams.put("assistanceSituation",assistanceSpinner.getSelectedItemValue());

                String params = submitParams.toString();
                // Both callbacks run after the request completes and touch the UI directly, for
                // toasts, dialogs and navigation.
                new RequestApi(context).submitForm10(submitParams, new ResultCallback() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A "status" of "0" means saved and "1" means refused with a message
                            // in "desc". A missing "status" key, or a body that is not JSON,
                            // throws JSONException and shows the generic save-error text.
                            if (("0").equals(jsonObject.getString("status"))) {
                                TipsToast.showShortSuccess(context, "修改成功");
                                DialogHelper.dismissLoading(context);
                                Intent intent = new Intent(context,
                                        SmIllnessListActivity.class);
                                // CLEAR_TOP reuses an existing list activity in the back stack and
                                // removes the screens above it, so the user lands on the list, not
                                // on a second copy of it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // A shared flag the list screen can read to know it must reload
                                // after this edit.
                                DataMgr.getInstance().setRefreshList(true);
                                finish();
                            } else if (("1").equals(jsonObject.getString("status"))) {
                                TipsToast.showShortWarning(context, jsonObject.getString("desc"));
                                DialogHelper.dismissLoading(context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TipsToast
                                    .showShortError(context, getResources().getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(context);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        TipsToast
                                .showShortError(context, getResources().getString(R.string.text_save_error_tip));
                        DialogHelper.dismissLoading(context);
                    }
                });
            }
        });

        popupNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        popupNameLayout.setVisibility(View.GONE);
        // Each widget is found by tag from the window's root view, not by id. A widget whose tag
        // is absent from the layout comes back null, and the first call on it fails.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        gridTree.setEnable(false);
        psychiatricNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("psychiatricName");

        riskDegreeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("riskDegree");

        isTreatSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isTreat");
        frequencySpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("frequency");
        lastOnsetPicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("lastOnsetTimeStr");
        firstOnsetPicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("firstOnsetTimeStr");

        troubleHistorySpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isTroubleHistory");
        violenceSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isViolence");

        guardianNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guardianName");
        guardianIdCardEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guardianIDCard");
        guardianContactEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guardianContact");

        economicStatusSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("economicStatus");
        inLowSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isInLow");
        treatHospitalEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("treatHospital");

        recoveryOrgEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("recoveryOrg");
        cycleEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");
        nextVisitPicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");
        wentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("went");
        diagnoseEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("diagnose");
        therapyReasonEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("therapyReason");
        involveUserEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("involveUser");
        assistanceSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("assistanceSituation");

        // It must run after the spinners above are assigned, and before initData's posted Runnable
        // selects items by text, because that selection needs the item lists in place.
        initSpinners();

        requiredFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);
        requiredFlagText.setVisibility(View.GONE);
        hiddenIdentityInput = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        hiddenIdentityInput.setVisibility(View.GONE);

        // The identity number stays hidden but is still filled from the intent data and required
        // by the submit check. A record without one cannot be saved from this form.
        identityCardEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("identityCard");
        identityCardEdit.setVisibility(View.GONE);


        // The loader is asked for nodes lazily: once for the root level and again each time a node
        // is expanded.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @SuppressWarnings("unchecked")
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parentNode) {
                List<JSONObject> dataList = null;
                // Level 0 with no parameters fetches the top grids. Any other parent fetches level
                // 1 children, keyed by the parent's grid id.
                if (parentNode == null) {// 首次加载
                    dataList = NetGridChooser.fetchGrids(
                            0, null, context);

                } else {// 加载下级
                    // The flag of each node holds its gridId, as set in the loop below, so the
                    // child request asks for children of that grid.
                    String parentId = parentNode.getValue().getFlag();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("gridId", parentId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dataList = NetGridChooser.fetchGrids(
                            1, params, context);
                }
                List<TreeMetadata> listSrc = new ArrayList<TreeMetadata>();
                TreeMetadata mTreeData;
                // A null result from fetchGrids gives an empty list, not an error.
                if (dataList != null) {
                    for (JSONObject json : dataList) {
                        mTreeData = new TreeMetadata();
                        try {
                            mTreeData.setFlag(json
                                    .getString("gridId"));
                            mTreeData.setLeaf(json.getBoolean("isLeaf"));
                            mTreeData.setText(json.getString("gridName"));
                            mTreeData.setDesc(json.getString("gridCode"));
                            mTreeData.setInfoOrgId(json.getString("infoOrgId"));
                            mTreeData.setInfoOrgCode(json.getString("infoOrgCode"));
                            // Reached only when all six fields parsed. A node that fails part way
                            // leaves the flag unchanged.
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The node is added even when parsing threw. It keeps the fields set
                        // before the missing key, and the later ones stay unset.
                        listSrc.add(mTreeData);
                    }
                }
                return listSrc;
            }
        });

    }

    /**
     * Precondition: the starting Intent must carry a Serializable Map under "data". Every later
     * read of intentData depends on it being non-null.
     */
    @Override
    protected void initData() {
        //获取上一个页面传过来的数据
        intentData = (Map<String, Object>) getIntent().getSerializableExtra(
                "data");
        String gridName = (String) intentData.get("gridName");
        //设置网格显示
        if (gridName == null || gridName.trim().length() == 0 || gridName.toString().equalsIgnoreCase("null")) {
            gridTree.setText("请选择");
        }else{
            gridTree.setText(gridName);
        }

        // Posting to titleView defers the filling to a later pass of the main thread's queue,
        // after the current setup call returns. It also sets savedGridId, so a submit that runs
        // before this Runnable would send a null grid id if the tree has not loaded.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                //savedGridId即网格，gridId
                savedGridId = StringUtil.nullToEmpty((String) intentData.get("gridId"));
                identityCardEdit.setValue((String) intentData.get("identityCard"));
                psychiatricNameEdit.setValue(
                        StringUtil.nullToEmpty((String) intentData.get("psychiatricName")));


                guardianNameEdit.setValue(StringUtil.nullToEmpty((String) intentData.get("guardianName")));
                guardianIdCardEdit.setValue(StringUtil.nullToEmpty((String) intentData.get("guardianIDCard")));
                guardianContactEdit.setValue(StringUtil.nullToEmpty((String) intentData.get("guardianContact")));
                treatHospitalEdit.setValue(StringUtil.nullToEmpty((String) intentData.get("treatHospital")));
                recoveryOrgEdit.setValue(StringUtil.nullToEmpty((String) intentData.get("recoveryOrg")));


                // Dropdowns are matched by their display text, so the intent data must hold the
                // label shown in the list, not a code.
                riskDegreeSpinner.setSelectedByText((String) intentData.get("riskDegree"));

                isTreatSpinner.setSelectedByText((String) intentData.get("isTreat"));
                frequencySpinner.setSelectedByText((String) intentData.get("frequency"));
                lastOnsetPicker.setValue(StringUtil.nullToEmpty((String) intentData.get("lastOnsetTimeStr")));
                firstOnsetPicker.setValue(StringUtil.nullToEmpty((String) intentData.get("firstOnsetTimeStr")));
                troubleHistorySpinner.setSelectedByText((String) intentData.get("isTroubleHistory"));
                violenceSpinner.setSelectedByText((String) intentData.get("isViolence"));
                economicStatusSpinner.setSelectedByText((String) intentData.get("economicStatus"));
                inLowSpinner.setSelectedByText((String) intentData.get("isInLow"));

                nextVisitPicker.setValue(StringUtil.nullToEmpty((String) intentData.get("nextTimeStr")));
                // The stored cycle drops its last character before editing. For example, a
                // four-character value keeps its first three. An empty or null value leaves the
                // field untouched.
                String s3 = (String) intentData.get("cycle");
                if(!StringUtil.isEmpty(s3)){
                    cycleEdit.setValue(s3.substring(0, s3.length()-1));
                }
                wentEdit.setValue(StringUtil.nullToEmpty((String) intentData.get("went")));
                diagnoseEdit.setValue(StringUtil.nullToEmpty((String) intentData.get("diagnose")));
                therapyReasonEdit.setValue(StringUtil.nullToEmpty((String) intentData.get("therapyReason")));
                involveUserEdit.setValue(StringUtil.nullToEmpty((String) intentData.get("involveUser")));
                assistanceSpinner.setSelectedByText((String) intentData.get("assistanceSituation"));

            }
        });

    }


    /**
     * Three dropdowns use lists kept by DataManager, and the yes/no and have/no-have dropdowns use
     * string arrays from resources. troubleHistory and inLow go through setSpinnerItem and the
     * others through setItemList(..., true). Either way, the submit check for those two relies on
     * an empty selected value meaning nothing was chosen.
     */
    private void initSpinners() {
        riskDegreeSpinner.setItemList(DataManager.getInstance().getRiskDegreeGS(), true);
        frequencySpinner.setItemList(DataManager.getInstance().getFrequency(), true);
        economicStatusSpinner.setItemList(DataManager.getInstance().getEconomicStatusGS(), true);
        isTreatSpinner.setItemList(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no), true);
        troubleHistorySpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_have_and_no));
        violenceSpinner.setItemList(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no), true);
        inLowSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        assistanceSpinner.setItemList(DictListUtils.loadItemsFromArray(
                context, R.array.array_yes_and_no), true);


    }
}
