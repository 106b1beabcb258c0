/*
 * Implements an Android form screen for entering a new drug-abuse person record. It fills
 * dropdowns from local resource arrays and from a dictionary request, then posts the collected
 * fields to the server. The user picks a resident on a separate selection screen, which sets
 * personId and the grid. The user can also add repeatable seizure, help and contact rows with the
 * menu buttons before pressing the footer's left button. validateForm rebuilds the shared formData
 * map from every section, and checkAndSubmit asks the server whether the resident already carries
 * this label before submit posts formData. After a successful save the screen sets a list refresh
 * flag and returns to DrugListActivity.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吸毒人员新增
 */
public class DrugGsAddActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Created only in loadData and reused by checkAndSubmit and submit, which both dereference it,
     * so loadData must have run before the footer button is pressed.
     */
    private RequestApi requestApi;

    private EditText nameInput;// 姓名输入框
    private EditText idcardInput;// 身份证号输入框
    /**
     * Filled from CI_RS_ID of the resident returned by the selection screen; validateForm rejects
     * the form while it is empty, and checkAndSubmit sends it as ciRsId.
     */
    private String personId;// 人员ID

    /**
     * When non-empty, checkAndSubmit skips the duplicate-label check and submit adds it to the
     * payload as drId.
     */
    private String recordId;// 记录ID

    private ExpendSelectTree gridSelect;// 所属网格
    /**
     * Put into formData before the base section values are merged, so a base-section field with
     * the key gridId replaces it.
     */
    private String gridId;// 网格ID
    /**
     * Set in onActivityResult from the chosen resident's GRID_NAME, or to an empty string when
     * that value is missing.
     */
    private String gridName;// 网格名称
    private ExpandEditText gridAdminInput;// 网格员姓名输入框
    private ExpandEditText gridAdminTelInput;// 网格员联系方式输入框

    private LinearLayout baseLayout;// 基本信息
    private LinearLayout abuseLayout;// 吸毒信息
    /**
     * These sections have no checks of their own; validateForm merges their values into formData
     * as they are.
     */
    private LinearLayout judgeLayout;
    private LinearLayout reportLayout;
    private LinearLayout controlLayout;// 管控信息
    private LinearLayout recrimeLayout;// 复犯信息
    private LinearLayout dispatchLayout;

    /**
     * Holds one inflated row per seizure record; validateForm treats each LinearLayout child as
     * one row.
     */
    private LinearLayout searchLayout;// 查获信息

    /**
     * Its expand icon appends a blank seizure row; the help and contact menus below work the same
     * way for their containers.
     */
    private BaseMenuView searchMenu;
    private LinearLayout helpLayout;// 帮扶信息
    private BaseMenuView helpMenu;

    private LinearLayout friendLayout;// 主要交往对象
    private BaseMenuView friendMenu;

    /**
     * Items come from local resource arrays in initViews, each with a default selection so the
     * field already has a value before the user touches it.
     */
    private ExpandDialogSpinner infectedAidsSpinner; // 是否感染艾滋病下拉框
    private ExpandDialogSpinner urineResultSpinner; // 尿检结果下拉框
    private ExpandDialogSpinner crimeHistorySpinner; // 是否犯罪史下拉框
    private ExpandDialogSpinner recrimeSpinner; // 是否复犯下拉框
    private ExpandDialogSpinner controlDescSpinner; // 管控情况下拉框

    private ExpandEditText recrimeNameInput; // 复犯时所犯罪名

    /**
     * These dropdowns get their items only when the dictionary request in loadData succeeds.
     */
    private ExpandDialogSpinner drugCauseSpinner; // 吸毒原因下拉框
    private ExpandDialogSpinner sourceSpinner; // 来源下拉框
    private ExpandDialogSpinner resultSpinner; // 处理结果下拉框
    private ExpandDialogSpinner addictionSpinner; // 成瘾情况下拉框
    private ExpandDialogSpinner outCauseSpinner;

    /**
     * Read from isShowGridAdmin in the dictionary response; when true the grid admin fields become
     * visible, which also turns on the contact-format check in validateForm.
     */
    boolean showGridAdmin = false;// 是否显示网格员信息

    /**
     * Shared between validation and submission: validateForm clears and rebuilds it, and submit
     * posts it, so submit must only follow a validateForm call that returned true.
     */
    private Map<String, String> formData = new HashMap<String, String>();// 表单提交数据

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_drug_gs_detail_edit;
    }

    @Override
    protected void initViews() {
        // The title's right button is hidden, so the only save action on this screen is the
        // footer's left button.
        BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
        title.setRightButtonVisibility(View.GONE);
        title.setTitletText("吸毒人员新增");

        // Found by tag from the window's root view instead of by id; the cast throws if the tagged
        // view is not an EditText. Clicks on this field and the name field open the resident
        // picker through onClick.
        idcardInput = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("idcard");
        idcardInput.setOnClickListener(this);
        nameInput = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
        nameInput.setOnClickListener(this);
        gridSelect = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        // Disabled so the user cannot choose a grid by hand; its text and value are set only from
        // the chosen resident in onActivityResult.
        gridSelect.setEnable(false);

        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchMenu = (BaseMenuView) findViewById(R.id.searchMenu);
        searchMenu.setExpendImageVisibility(View.VISIBLE);
        searchMenu.setExpendImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing null appends an empty row; a JSON object would prefill the new row's
                // fields instead.
                addSearchItem(null);
            }
        });

        helpLayout = (LinearLayout) findViewById(R.id.helpLayout);
        helpMenu = (BaseMenuView) findViewById(R.id.helpMenu);
        helpMenu.setExpendImageVisibility(View.VISIBLE);
        helpMenu.setExpendImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addHelpItem(null);
            }
        });

        friendLayout = (LinearLayout) findViewById(R.id.friendLayout);
        friendMenu = (BaseMenuView) findViewById(R.id.friendMenu);
        friendMenu.setExpendImageVisibility(View.VISIBLE);
        friendMenu.setExpendImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addFriendItem(null);
            }
        });

        infectedAidsSpinner = (ExpandDialogSpinner) findViewById(R.id.infectedAids);
        infectedAidsSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        infectedAidsSpinner.setSelectedByText("否");

        urineResultSpinner = (ExpandDialogSpinner) findViewById(R.id.urineResult);
        urineResultSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yin_and_yang));
        urineResultSpinner.setSelectedByText("阴性");

        crimeHistorySpinner = (ExpandDialogSpinner) findViewById(R.id.isCrimeHistory);
        crimeHistorySpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        crimeHistorySpinner.setSelectedByText("否");

        recrimeSpinner = (ExpandDialogSpinner) findViewById(R.id.isRecrime);
        recrimeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        recrimeSpinner.setSelectedByText("否");
        // Runs after a choice is made. It shows the crime-name field only for "是"; otherwise it
        // hides the field and clears the text typed earlier. recrimeNameInput is only assigned
        // further down in initViews, which works because a click can only happen after initViews
        // returns.
        recrimeSpinner.setAfterClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recrimeSpinner.getValue().equals("是")) {
                    recrimeNameInput.setVisibility(View.VISIBLE);
                } else {
                    recrimeNameInput.setVisibility(View.GONE);
                    recrimeNameInput.setValue("");
                }
            }
        });

        // Items for this and the next five dropdowns are set in loadData from the dictionary
        // response.
        controlDescSpinner = (ExpandDialogSpinner) findViewById(R.id.controlDesc);

        drugCauseSpinner = (ExpandDialogSpinner) findViewById(R.id.drugCause);
        sourceSpinner = (ExpandDialogSpinner) findViewById(R.id.source);
        resultSpinner = (ExpandDialogSpinner) findViewById(R.id.result);
        addictionSpinner = (ExpandDialogSpinner) findViewById(R.id.addiction);
        outCauseSpinner = (ExpandDialogSpinner) findViewById(R.id.outCause);

        // Section containers whose tagged fields FormViewHelper.collectValues reads in
        // validateForm.
        baseLayout = (LinearLayout) findViewById(R.id.llBase);
        abuseLayout = (LinearLayout) findViewById(R.id.llXd);
        judgeLayout = (LinearLayout) findViewById(R.id.llJd);
        reportLayout = (LinearLayout) findViewById(R.id.llBf);
        controlLayout = (LinearLayout) findViewById(R.id.llGk);
        recrimeLayout = (LinearLayout) findViewById(R.id.llFz);
        dispatchLayout = (LinearLayout) findViewById(R.id.llAp);

        // Looked up by tag inside their own sections; the two grid admin fields stay hidden unless
        // the dictionary response turns them on.
        recrimeNameInput = (ExpandEditText) recrimeLayout.findViewWithTag("recrimeName");
        gridAdminInput = (ExpandEditText) baseLayout.findViewWithTag("gridAdmin");
        gridAdminTelInput = (ExpandEditText) baseLayout.findViewWithTag("gridAdminTel");

        // The footer's right button is hidden; the left button validates first and starts the
        // label check and submission only when every rule passes.
        final DetailFooterView footer = (DetailFooterView) findViewById(R.id.foot);
        footer.setRightButtonVisibility(View.GONE);
        footer.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    checkAndSubmit();
                }
            }
        });

    }

    /**
     * 检查是否已拥有该标签，并提交
     */
    private void checkAndSubmit() {
        // An empty recordId means a new record, so the server is first asked whether the resident
        // already has this label; otherwise the form is saved directly.
        if (StringUtil.isEmpty(recordId)) {
            // 新增卡管人员
            DialogHelper.showLoading(context, "数据提交中...");
            // The only parameter of the existence check is the resident id.
            Map<String, String> p = new HashMap<String, String>();
            p.put("ciRsId", personId);
            requestApi.checkDrugLabelExists(p, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String json) {
                    // The loading dialog is closed before parsing, so it closes even when the
                    // response cannot be parsed; a JSONException is only printed and the user gets
                    // no message.
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject rtnData = new JSONObject(json);
                        JSONObject data = rtnData.getJSONObject("data");
                        // If the label exists, a toast is shown and nothing is saved; if not,
                        // submit runs and opens its own loading dialog.
                        if (data.getBoolean("isExists")) {
                            DialogToastUtil.showToast(context, "选择的居民已经有该类信息标签！");
                        } else {
                            submit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            submit();
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // drId is added only for an existing record; a new record is posted without it.
        if (!StringUtil.isEmpty(recordId)) {
            formData.put("drId", recordId);
        }
        DialogHelper.showLoading(context, "数据提交中...");
        requestApi.saveDrugGs(formData, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String json) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject rtnData = new JSONObject(json);
                    JSONObject data = rtnData.getJSONObject("data");
                    String desc = rtnData.getString("desc");
                    // Success is signalled by resultCode "0" inside data; desc from the top level
                    // of the response is shown on both success and failure.
                    if ("0".equals(data.getString("resultCode"))) {
                        TipsToast.showShortSuccess(context, desc);
                        // Sets a shared refresh flag so the list screen can reload after the save.
                        DataMgr.getInstance().setRefreshList(true);
                        // 跳到戒毒人员列表页面
                        Intent intent = new Intent(context, DrugListActivity.class);
                        // With CLEAR_TOP, if DrugListActivity is already in the back stack, the
                        // activities above it are removed and it comes to the front; finish then
                        // closes this screen as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        TipsToast.showShortError(context, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 表单校验
     */
    private boolean validateForm() {
        // Clearing first stops values from an earlier failed attempt, or from rows deleted since,
        // from reaching the payload.
        formData.clear();
        formData.put("ciRsId", personId);
        formData.put("gridId", gridId);
        formData.put("gridName", gridName);
        // The base section is merged after the three fixed keys, so a base field with the same key
        // overrides them; the idcard value checked below comes from this merge.
        formData.putAll(FormViewHelper.collectValues(baseLayout));

        // Checks run in order and the first failure shows a toast and returns false, leaving
        // formData half built until the next call rebuilds it.
        if (StringUtil.isEmpty(formData.get("ciRsId"))) {
            DialogToastUtil.showToast(context, "请选择 人员");
            return false;
        }

        if (StringUtil.isEmpty(formData.get("idcard"))) {
            DialogToastUtil.showToast(context, "请选择 公民身份号码");
            return false;
        }

        // 判断网格员联系方式是否符合规则
        if (gridAdminTelInput.getVisibility() == View.VISIBLE) {
            if (!"".equals(gridAdminTelInput.getValue())) {
                if (!ValidateUtil.isMobileNumber(formData.get("gridAdminTel")) && !ValidateUtil.isEmailAddress(formData.get("gridAdminTel")) && !ValidateUtil.isLandlineNumber(formData.get("gridAdminTel"))) {
                    DialogToastUtil.showToast(context, "网格员联系方式输入异常");
                    return false;
                }
            }
        }

        // Counts only LinearLayout children, so indices stay contiguous: children [LinearLayout,
        // TextView, LinearLayout] produce drugSeizedList[0] and drugSeizedList[1].
        int searchCount = 0;
        // 查获信息
        int searchItemCount = searchLayout.getChildCount();
        for (int idx = 0; idx < searchItemCount; idx++) {
            View item = searchLayout.getChildAt(idx);
            if (item instanceof LinearLayout) {
                LinearLayout searchItem = (LinearLayout) item;
                // 收集数据
                Map<String, String> vals = FormViewHelper.collectValues(searchItem);
                if (StringUtil.isEmpty(vals.get("seizedDateStr"))) {
                    DialogToastUtil.showToast(context, "请选择 查获日期");
                    return false;
                }
                // Each row is flattened into keys of the form drugSeizedList[n].field; a field
                // missing from the row is stored as a null value, because HashMap accepts null.
                formData.put("drugSeizedList[" + searchCount + "].seizedDateStr", vals.get("seizedDateStr"));
                formData.put("drugSeizedList[" + searchCount + "].disposalDateStr", vals.get("disposalDateStr"));
                formData.put("drugSeizedList[" + searchCount + "].disposalMeasure", vals.get("disposalMeasure"));
                formData.put("drugSeizedList[" + searchCount + "].seizedArea", vals.get("seizedArea"));
                formData.put("drugSeizedList[" + searchCount + "].seizedUnits", vals.get("seizedUnits"));
                formData.put("drugSeizedList[" + searchCount + "].seizedAddr", vals.get("seizedAddr"));
                formData.put("drugSeizedList[" + searchCount + "].isFirst", vals.get("isFirst"));
                formData.put("drugSeizedList[" + searchCount + "].isRepeat", vals.get("isRepeat"));
                formData.put("drugSeizedList[" + searchCount + "].disposal", vals.get("disposal"));
                searchCount++;
            }
        }

        // 吸毒信息
        formData.putAll(FormViewHelper.collectValues(abuseLayout));

        formData.putAll(FormViewHelper.collectValues(judgeLayout));

        // 管控情况
        formData.putAll(FormViewHelper.collectValues(controlLayout));
        // These checks run after the control section is merged, so they test the values just
        // collected from it.
        if (StringUtil.isEmpty(formData.get("controllerName"))) {
            DialogToastUtil.showToast(context, "请填写 管控人姓名");
            return false;
        }
        if (StringUtil.isEmpty(formData.get("controllerContact"))) {
            DialogToastUtil.showToast(context, "请填写 管控人联系方式");
            return false;
        }
        if (StringUtil.isEmpty(formData.get("controlDesc"))) {
            DialogToastUtil.showToast(context, "请填写 管控情况");
            return false;
        }

        formData.putAll(FormViewHelper.collectValues(reportLayout));

        // Numbered the same way as the seizure rows; only LinearLayout children advance helpCount.
        int helpCount = 0;
        // 帮扶信息
        int helpItemCount = helpLayout.getChildCount();
        for (int idx = 0; idx < helpItemCount; idx++) {
            View item = helpLayout.getChildAt(idx);
            if (item instanceof LinearLayout) {
                LinearLayout helpItem = (LinearLayout) item;
                // 收集数据
                Map<String, String> vals = FormViewHelper.collectValues(helpItem);
                // Each help row needs a name and a tel; workunit, respType and post may be empty.
                if (StringUtil.isEmpty(vals.get("name"))) {
                    DialogToastUtil.showToast(context, "请填写 帮扶信息'姓名'");
                    return false;
                }
                if (StringUtil.isEmpty(vals.get("tel"))) {
                    DialogToastUtil.showToast(context, "请填写 帮扶信息'联系方式'");
                    return false;
                }
                formData.put("helpInfoList[" + helpCount + "].name", vals.get("name"));
                formData.put("helpInfoList[" + helpCount + "].workunit", vals.get("workunit"));
                formData.put("helpInfoList[" + helpCount + "].respType", vals.get("respType"));
                formData.put("helpInfoList[" + helpCount + "].post", vals.get("post"));
                formData.put("helpInfoList[" + helpCount + "].tel", vals.get("tel"));
                helpCount++;
            }
        }

        // 复犯信息
        formData.putAll(FormViewHelper.collectValues(recrimeLayout));

        // Contact rows go under zzAssList[n]; each must have sname and tel, while alias, sex,
        // birthday and address are optional.
        int friendCount = 0;
        // 主要交往对象
        int friendItemCount = friendLayout.getChildCount();
        for (int idx = 0; idx < friendItemCount; idx++) {
            View item = friendLayout.getChildAt(idx);
            if (item instanceof LinearLayout) {
                LinearLayout friendItem = (LinearLayout) item;
                // 收集数据
                Map<String, String> vals = FormViewHelper.collectValues(friendItem);
                if (StringUtil.isEmpty(vals.get("sname"))) {
                    DialogToastUtil.showToast(context, "请填写 主要交往对象'姓名'");
                    return false;
                }
                if (StringUtil.isEmpty(vals.get("tel"))) {
                    DialogToastUtil.showToast(context, "请填写 主要交往对象'通讯方式'");
                    return false;
                }
                formData.put("zzAssList[" + friendCount + "].sname", vals.get("sname"));
                formData.put("zzAssList[" + friendCount + "].namealias", vals.get("namealias"));
                formData.put("zzAssList[" + friendCount + "].sex", vals.get("sex"));
                formData.put("zzAssList[" + friendCount + "].strbirthday", vals.get("strbirthday"));
                formData.put("zzAssList[" + friendCount + "].addrinfo", vals.get("addrinfo"));
                formData.put("zzAssList[" + friendCount + "].tel", vals.get("tel"));
                friendCount++;
            }
        }

        // The dispatch section is merged last, so its values win over any earlier key with the
        // same name.
        formData.putAll(FormViewHelper.collectValues(dispatchLayout));

        // Reached only after every section has passed, at which point formData holds the full
        // payload for submit.
        return true;
    }

    @Override
    protected void loadData() {

        // Created once and kept, so a repeated loadData call reuses the same instance.
        if (null == requestApi) {
            requestApi = new RequestApi(context);
        }

        Map<String, String> p = new HashMap<String, String>();
        // The dictionary request sends no parameters; all dropdown lists and the grid admin switch
        // come back in its data object.
        requestApi.loadDrugGsDict(p, new ResponseCallback(this) {

            @Override
            protected void onSuccess2(String json) {
                try {
                    JSONObject rtnData = new JSONObject(json);
                    JSONObject data = rtnData.getJSONObject("data");
                    // getBoolean throws when the key is missing or not boolean, which skips every
                    // dictionary step below it.
                    showGridAdmin = data.getBoolean("isShowGridAdmin");
                    if (showGridAdmin) {
                        gridAdminInput.setVisibility(View.VISIBLE);
                        gridAdminTelInput.setVisibility(View.VISIBLE);
                    }

                    // Stored in DataManager because seizure and contact rows read these lists when
                    // they are created; a row added before this response arrives gets whatever
                    // DataManager held at that time.
                    DataManager.getInstance().setDisposalMeasure(DictListUtils.parseItemsFromObject(data, "disposalMeasureDD"));
                    DataManager.getInstance().setGenderDC(DictListUtils.parseItemsFromObject(data, "genderDD"));

                    drugCauseSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "drugCauseDD"));
                    // Cause and source default to "其他"; the other dictionary dropdowns are left
                    // without a default selection.
                    drugCauseSpinner.setSelectedByText("其他");
                    sourceSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "sourceDD"));
                    sourceSpinner.setSelectedByText("其他");
                    resultSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "resultDD"));

                    addictionSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "addictionDD"));
                    outCauseSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "outCauseDD"));
                    controlDescSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "controlDescDD"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Both fields open the same picker with request code 1, which onActivityResult matches.
        if (view == nameInput || view == idcardInput) {
            // 卡管人员-姓名、身份证号
            Intent intent = new Intent(context, ImPopSelectActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1 when the result intent carries a "map" extra; any other
        // result leaves the form unchanged.
        if (1 == requestCode && null != data
                && data.getExtras().containsKey("map")) {
            // The extra is cast unchecked to a map of strings, read by the keys I_NAME,
            // I_IDENTITY_CARD, CI_RS_ID, GRID_NAME and GRID_ID.
            Map<String, String> bo = (Map<String, String>) data.getExtras().get(
                    "map");
            nameInput.setText(bo.get("I_NAME"));
            idcardInput.setText(bo.get("I_IDENTITY_CARD"));
            // Choosing another resident replaces the previous id, name, id card and grid values.
            personId = bo.get("CI_RS_ID");
            // If the chosen resident has no grid name, the selector shows the "请选择" placeholder
            // and its value is cleared.
            if ("".equals(StringUtil.nullToEmpty(bo.get("GRID_NAME")))) {
                gridSelect.setText("请选择");
                gridName = "";
                gridSelect.setValue("");
            } else {
                // The name is shown as the selector text; a missing GRID_ID becomes an empty value
                // while the name still appears.
                gridSelect.setText(bo.get("GRID_NAME"));
                gridName = bo.get("GRID_NAME");
                gridSelect.setValue(StringUtil.nullToEmpty(bo.get("GRID_ID")));
            }
        }
    }

    private void addSearchItem(JSONObject json) {
        // Inflated without a parent; the row joins searchLayout only at the end of this method.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.lx_drug_add_search_layout, null);
        // Both yes/no dropdowns default to "否" before any JSON prefill.
        ExpandDialogSpinner isRepeat = (ExpandDialogSpinner) itemView.findViewById(R.id.isRepeat);
        isRepeat.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        isRepeat.setSelectedByText("否");

        ExpandDialogSpinner isFirst = (ExpandDialogSpinner) itemView.findViewById(R.id.isFirst);
        isFirst.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        isFirst.setSelectedByText("否");

        ExpandDialogSpinner disposalMeasure = (ExpandDialogSpinner) itemView.findViewById(R.id.disposalMeasure);
        // Disposal measure items come from DataManager, which loadData fills from the dictionary
        // response.
        disposalMeasure.setSpinnerItem(DataManager.getInstance().getDisposalMeasure());

        // Prefill runs after the defaults, so values in the JSON override them.
        if (null != json) {
            FormViewHelper.setValuesFromJson((ViewGroup) itemView, json);
        }

        Button del = (Button) itemView.findViewById(R.id.del);
        // Deletion needs confirmation: only the confirm button removes the row, and the cancel
        // button has no listener. The next validateForm call renumbers the remaining rows from
        // zero.
        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogHelper.showConfirm(context, "提示", "您确定删除选中的信息吗?",
                        "确定", "取消", new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                searchLayout.removeView(itemView);
                            }
                        }, null);
            }
        });

        // Rows are appended at the end, so their order on screen matches the index order in the
        // submitted list.
        searchLayout.addView(itemView);
    }

    private void addHelpItem(JSONObject json) {
        try {
            // Makes the container visible when a row is added; nothing in this class hides it
            // again after rows are deleted.
            helpLayout.setVisibility(View.VISIBLE);
            final View itemView = LayoutInflater.from(context).inflate(R.layout.gs_drug_add_help_layout, null);

            if (null != json) {
                FormViewHelper.setValuesFromJson((ViewGroup) itemView, json);
            }

            Button del = (Button) itemView.findViewById(R.id.del);
            del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialogHelper.showConfirm(context, "提示", "您确定删除选中的信息吗?",
                            "确定", "取消", new DialogHelper.DialogClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    helpLayout.removeView(itemView);
                                }
                            }, null);
                }
            });

            helpLayout.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFriendItem(JSONObject json) {
        try {
            // Same sequence as addHelpItem: show the container, inflate the row, prefill it, wire
            // the delete button, then append the row.
            friendLayout.setVisibility(View.VISIBLE);
            final View itemView = LayoutInflater.from(context).inflate(R.layout.gs_drug_add_friend_layout, null);

            ExpandDialogSpinner sex = (ExpandDialogSpinner) itemView.findViewById(R.id.sex);
            sex.setSpinnerItem(DataManager.getInstance().getGenderDC());
            // Gender items come from DataManager and default to "男" unless the JSON prefill
            // overrides them.
            sex.setSelectedByText("男");

            if (null != json) {
                FormViewHelper.setValuesFromJson((ViewGroup) itemView, json);
            }

            Button del = (Button) itemView.findViewById(R.id.del);
            del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialogHelper.showConfirm(context, "提示", "您确定删除选中的信息吗?",
                            "确定", "取消", new DialogHelper.DialogClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    friendLayout.removeView(itemView);
                                }
                            }, null);
                }
            });

            friendLayout.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
