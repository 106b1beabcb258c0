/*
 * Shows a form for adding a person record covering sentence, detention place, release, placement
 * and visit details, then checks it and submits it in two requests. initViews finds each field
 * view by tag and loads the spinner choices. It makes the footer's right button the submit handler
 * and makes the name and identity inputs open ImPopSelectActivity. onActivityResult copies the
 * picked person's name, identity number, grid and ids into the inputs and into subdistrictId and
 * ciRsId, which submit reads later. On submit the form is checked field by field and copied into
 * submitParams, then sent to checkReleaseExists. Only when that reports no existing person is it
 * sent to addRelease, and success sets the list refresh flag and finishes the activity.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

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
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刑释解教人员新增
 */
public class ReleaseGsAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the picker result in onActivityResult; tapping it opens the picker, and submit
     * refuses an empty value.
     */
    private EditText nameInput;
    /**
     * Filled from the map key I_IDENTITY_CARD and sent as idcard; like nameInput it opens the
     * picker when tapped.
     */
    private EditText identityCardInput;
    // 原判刑期
    private ExpandEditText originSentencedEdit;
    /**
     * Sent as sentenceNo; unlike the fields around it, submit does not require a value here.
     */
    private ExpandEditText sentenceNoEdit;
    // 服刑场所
    private ExpandEditText detentionPlaceEdit;
    // 未安置说明
    private ExpandEditText noPlacementReasonEdit;
    // 近期表现
    private ExpandEditText recentDescrEdit;
    // 奖惩情况
    private ExpandEditText rewardPunishmentEdit;
    // 责任网格
    private ExpendSelectTree gridTree;
    /**
     * Subdistrict id of the person chosen in the picker, sent as gridId when gridLoaded is false.
     */
    private String subdistrictId;
    /**
     * Taken from the picked person's CI_RS_ID and sent unchanged as ciRsId; it stays null until a
     * person has been picked.
     */
    private String ciRsId;
    // 是否累犯
    private ExpandSpinner recidivismSpinner;
    private ExpandSpinner economicStatusSpinner;
    private ExpandSpinner teachTypeSpinner;
    /**
     * Uses the yes/no choices; submit requires a selection and sends it as isRepeatedCrime.
     */
    private ExpandSpinner repeatedCrimeSpinner;
    // 现职业
    private ExpandSpinner curOccupatiorSpinner;
    private ExpandSpinner personnelTypeSpinner;
    /**
     * Uses the yes/no choices like recidivismSpinner, but submit does not require a selection.
     */
    private ExpandSpinner isCriminalSpinner;
    private ExpandSpinner criminalTypeSpinner;
    private ExpandSpinner riskAssessmentSpinner;
    // 衔接情况
    private ExpandSpinner joinTypeSpinner;
    private ExpandSpinner placementTypeSpinner;
    // 原职业
    private ExpandSpinner originalOccupatiorSpinner;
    // 帮教情况
    private ExpandSpinner admonishSpinner;
    // 衔接日期
    private ExpandDatePicker joinDatePicker;
    // 刑期日期
    private ExpandDatePicker sentenceDatePicker;
    // 出监日期
    private ExpandDatePicker outPrisonDatePicker;
    // 帮教日期
    private ExpandDatePicker teachDatePicker;
    // 安置日期
    private ExpandDatePicker placementDatePicker;
    /**
     * Sent as went with no check at all.
     */
    private ExpandEditText wentEdit;
    // 走访周期
    private ExpandEditText cycleEdit;
    // 下次走访时间
    private ExpandDatePicker nextVisitDatePicker;

    /**
     * Replaced with a new RequestApi on every submit; kept as a field so the check callback can
     * issue the add request on the same instance.
     */
    private RequestApi submitService;
    /**
     * False until the grid tree has parsed one node with all six fields; submit uses it to choose
     * where gridId comes from.
     */
    private boolean gridLoaded;

    /**
     * One map reused for every submit attempt; each attempt that passes the checks puts the same
     * set of keys, so earlier values are overwritten rather than piling up.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();

    /**
     * Left empty; the form's setup is done in initViews.
     */
    @Override
    protected void initData() {

    }

    /**
     * The submit listener is attached before the fields are looked up, which works because it only
     * reads them when clicked. loadSpinnerData, by contrast, must run after the spinner lookups.
     */
    @Override
    protected void initViews() {

        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("刑释解教人员新增");
        DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);
        // The right footer button is the only place in this activity that starts the check and add
        // requests.
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and the first failing one shows its warning and
                // returns, so no request is sent and submitParams is left as it was. Name, grid
                // value and identity number must be non-null with a length above zero.
                if (nameInput.getText() == null || nameInput.getText().length() <= 0
                        || "" == nameInput.getText().toString()) {
                    TipsToast.showShortWarning(context, "姓名不能为空");
                    return;
                }
                // The tree's value is set by onActivityResult to GRID_ID, or cleared to empty when
                // the picked person has no GRID_NAME, so picking such a person stops submit here.
                if (gridTree.getValue() == null || gridTree.getValue().length() <= 0
                        || "" == gridTree.getValue()) {
                    TipsToast.showShortWarning(context, "网格不能为空");
                    return;
                }

                if (identityCardInput.getText() == null || identityCardInput.getText().length() <= 0
                        || "" == identityCardInput.getText().toString()) {
                    TipsToast.showShortWarning(context, "公民身份号码不能为空");
                    return;
                }

                // Text, date and spinner values from here on count as missing only when equal to
                // the empty string; a null value is not caught by these checks.
                if ("".equals(originSentencedEdit.getValue())) {
                    TipsToast.showShortWarning(context, "原判刑期不能为空");
                    return;
                }

                if ("".equals(detentionPlaceEdit.getValue())) {
                    TipsToast.showShortWarning(context, "服刑(劳教)场所不能为空");
                    return;
                }

                if ("".equals(outPrisonDatePicker.getValue())) {
                    TipsToast.showShortWarning(context, "出监所时间不能为空");
                    return;
                }

                if ("".equals(riskAssessmentSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择危险性评估");
                    return;
                }

                if ("".equals(placementDatePicker.getDate())) {
                    TipsToast.showShortWarning(context, "安置日期不能为空");
                    return;
                }

                if ("".equals(placementTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择安置情况");
                    return;
                }

                if ("".equals(joinDatePicker.getDate())) {
                    TipsToast.showShortWarning(context, "衔接日期不能为空");
                    return;
                }


                if ("".equals(joinTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择衔接情况");
                    return;
                }

                if ("".equals(admonishSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择帮教情况");
                    return;
                }

                if ("".equals(personnelTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择人员类型");
                    return;
                }

                if ("".equals(repeatedCrimeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "是否重新犯罪");
                    return;
                }

                // The visit cycle is optional, but a non-blank value must parse as an int no
                // greater than 999. For example "30" passes, "1000" gets the over-999 warning, and
                // "3.5" or "abc" throws in Integer.valueOf and gets the input-error warning. The
                // untrimmed text is what is submitted.
                if (!"".equals(cycleEdit.getValue().trim())) {
                    try {
                        int num = Integer.valueOf(cycleEdit.getValue().trim());
                        if (num > 999) {
                            TipsToast.showShortWarning(context, "走访周期不能大于999");
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(context, "走访周期输入错误");
                        return;
                    }
                }

                // Read before the branch but used only when gridLoaded is true.
                String gridId = gridTree.getValue();
                // gridLoaded is only set once the grid tree has parsed a node, so the grid id comes from
                // the tree after it has loaded, and otherwise from the person's subdistrict id.
                if (gridLoaded) {
                    submitParams.put("gridId", gridId);
                } else {
                    submitParams.put("gridId", subdistrictId);
                }
                // ciRsId and, in the branch above, subdistrictId hold whatever the last picker
                // result set, or null when nothing was picked.
                submitParams.put("ciRsId", ciRsId);
                submitParams.put("idcard", identityCardInput.getText().toString());
                submitParams.put("gridName", gridTree.getText());
                submitParams.put("originSentenced", originSentencedEdit.getValue());
                submitParams.put("sentenceNo", sentenceNoEdit.getValue());
                submitParams.put("detentionPlaces", detentionPlaceEdit.getValue());
                // admonishDesc carries the selected item's value from the fixed two-item list
                // built in loadSpinnerData.
                submitParams.put("admonishDesc", admonishSpinner.getSelectedItemValue());
                submitParams.put("noPlacementReason", noPlacementReasonEdit.getValue());

                submitParams.put("recentDescr", recentDescrEdit.getValue());
                submitParams.put("rewardPunishment", rewardPunishmentEdit.getValue());
                submitParams.put("isRecidivism", recidivismSpinner.getSelectedItemValue());
                submitParams.put("economicStatus", economicStatusSpinner.getSelectedItemValue());
                submitParams.put("teachType", teachTypeSpinner.getSelectedItemValue());
                submitParams.put("curOccupatior", curOccupatiorSpinner.getSelectedItemValue());
                submitParams.put("isRepeatedCrime", repeatedCrimeSpinner.getSelectedItemValue());
                submitParams.put("personnelType", personnelTypeSpinner.getSelectedItemValue());
                submitParams.put("isCriminal", isCriminalSpinner.getSelectedItemValue());
                submitParams.put("criminalType", criminalTypeSpinner.getSelectedItemValue());
                submitParams.put("riskAssessment", riskAssessmentSpinner.getSelectedItemValue());
                submitParams.put("joinType", joinTypeSpinner.getSelectedItemValue());
                submitParams.put("placementType", placementTypeSpinner.getSelectedItemValue());
                submitParams.put("originalOccupatior", originalOccupatiorSpinner.getSelectedItemValue());

                // Dates go out as the pickers' getDate strings under keys ending in Str.
                submitParams.put("joinDateStr", joinDatePicker.getDate());
                submitParams.put("sentenceDateStr", sentenceDatePicker.getDate());
                submitParams.put("outPrisonTimeStr", outPrisonDatePicker.getDate());
                submitParams.put("teachDateStr", teachDatePicker.getDate());
                submitParams.put("placementDateStr", placementDatePicker.getDate());


                // The visit keys use the dotted names visitArrange.nextTimeStr and
                // visitArrange.cycle, the same strings used as the tags of their views.
                submitParams.put("visitArrange.nextTimeStr", nextVisitDatePicker.getDate());
                submitParams.put("visitArrange.cycle", cycleEdit.getValue());
                submitParams.put("went", wentEdit.getValue());


                // The loading dialog stays up across both requests. It is dismissed on an existing
                // person, on either error, on a check response that fails to parse, and on any add
                // response.
                submitService = new RequestApi(context);
                DialogHelper.showLoading(context);
                // 先校验人员是否已存在，不存在再提交新增
                submitService.checkReleaseExists(submitParams, new ResultCallback() {

                    @Override
                    public void onSuccess(String response) {
                        // The check response must hold an object data with a boolean isExists. A
                        // missing key or a non-JSON body throws JSONException and ends in the
                        // catch below with the generic add-error toast.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject objData = jsonObject
                                    .getJSONObject("data");
                            boolean isExist = objData.getBoolean("isExists");
                            if (isExist) {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortWarning(context, "人员已存在！");
                                return;
                            }

                            // The add runs only after the check reports the person does not exist,
                            // and it sends the same map submitParams.
                            submitService.addRelease(submitParams, new ResultCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                response);
                                        // Success means data.resultCode equals the string "0". Any
                                        // other code, for example "1", shows the add-error text
                                        // and keeps the activity open, so the same form can be
                                        // submitted again.
                                        String returnCode = jsonObject
                                                .getJSONObject("data")
                                                .getString("resultCode");
                                        // The desc value is read and discarded; if the key is
                                        // absent, getString throws and the catch treats the
                                        // response as a failure.
                                        jsonObject.getString("desc");
                                        if ("0".equals(returnCode)) {
                                            DialogHelper.dismissLoading(context);
                                            TipsToast.showShortSuccess(context, "新增成功");
                                            // The refresh flag on the DataMgr singleton is set
                                            // before finish closes this screen.
                                            DataMgr.getInstance().setRefreshList(true);
                                            finish();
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
                                    // A failed add shows error.toString(), while a failed check
                                    // shows only the fixed add-error text.
                                    DialogHelper.dismissLoading(context);
                                    TipsToast.showShortError(context, error.toString());
                                }
                            });
                        } catch (JSONException e) {
                            TipsToast.showShortError(context,
                                    getResources().getString(R.string.text_add_error_tip));
                            DialogHelper.dismissLoading(context);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        TipsToast.showShortError(context, getResources().getString(R.string.text_add_error_tip));
                        DialogHelper.dismissLoading(context);
                    }
                });
            }
        });

        // Views are found by tag anywhere under the window's root view. Each tag equals the key
        // its value is submitted under, for example tag originSentenced for key originSentenced;
        // only the name and identity inputs differ, tagged I_NAME and I_IDENTITY_CARD.
        gridTree = (ExpendSelectTree) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("gridId");
        // The grid selector is disabled; its text and value are filled from the picker result in
        // onActivityResult.
        gridTree.setEnable(false);

        originSentencedEdit = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("originSentenced");

        detentionPlaceEdit = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("detentionPlaces");

        sentenceNoEdit = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("sentenceNo");

        admonishSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("admonishDesc");

        noPlacementReasonEdit = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("noPlacementReason");

        recentDescrEdit = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("recentDescr");

        rewardPunishmentEdit = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("rewardPunishment");

        joinDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("joinDateStr");

        sentenceDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("sentenceDateStr");

        outPrisonDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("outPrisonTimeStr");

        teachDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("teachDateStr");

        placementDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("placementDateStr");

        personnelTypeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("personnelType");

        isCriminalSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("isCriminal");

        criminalTypeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("criminalType");

        riskAssessmentSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("riskAssessment");
        // 衔接情况
        joinTypeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("joinType");

        recidivismSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("isRecidivism");

        economicStatusSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("economicStatus");

        placementTypeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("placementType");

        originalOccupatiorSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("originalOccupatior");

        curOccupatiorSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("curOccupatior");

        teachTypeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("teachType");

        repeatedCrimeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("isRepeatedCrime");

        nextVisitDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("visitArrange.nextTimeStr");

        cycleEdit = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("visitArrange.cycle");

        wentEdit = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("went");

        // Must follow the spinner lookups above, because it calls setSpinnerItem on those fields
        // and they are null before them.
        loadSpinnerData();

        identityCardInput = (EditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_IDENTITY_CARD");
        // Both inputs share this activity's onClick, which opens the person picker.
        identityCardInput.setOnClickListener(this);
        nameInput = (EditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_NAME");
        nameInput.setOnClickListener(this);
        // The tree loads one level per call. A null parent asks NetGridChooser for the top level
        // with status 0 and no params; a non-null parent asks for its children with status 1 and
        // the parent's flag sent as gridId.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {

                List<JSONObject> list;
                int status;
                if (parent == null) {
                    status = 0;
                    list = NetGridChooser.fetchGrids(status, null, context);
                } else {
                    status = 1;
                    TreeMetadata metaData = parent.getValue();
                    String id = metaData.getFlag();
                    JSONObject params = new JSONObject();
                    // If put fails, the exception is only printed and the fetch still runs with
                    // params lacking gridId.
                    try {
                        params.put("gridId", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    list = NetGridChooser.fetchGrids(status, params, context);
                }
                // A null list from the fetch yields an empty node list.
                List<TreeMetadata> data = new ArrayList<TreeMetadata>();
                if (list != null) {
                    for (JSONObject json : list) {
                        TreeMetadata meta = new TreeMetadata();
                        // Fields are read in order. If one is missing, the node keeps those
                        // already set, is still added, and does not set gridLoaded; for example a
                        // record without infoOrgId gets flag, leaf, text and desc but no org ids.
                        try {
                            meta.setFlag(json.getString("gridId"));
                            meta.setLeaf(json.getBoolean("isLeaf"));
                            meta.setText(json.getString("gridName"));
                            meta.setDesc(json.getString("gridCode"));
                            meta.setInfoOrgId(json.getString("infoOrgId"));
                            meta.setInfoOrgCode(json.getString("infoOrgCode"));
                            // gridLoaded is set only when all six fields were read, so it turns true on the
                            // first fully parsed node and is never reset to false.
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        data.add(meta);
                    }
                }

                return data;
            }
        });
    }

    /**
     * Most spinner choices come from the DataManager singleton, the three yes/no spinners each
     * load the array_yes_and_no resource, and the admonish spinner gets a fixed two-item list.
     */
    private void loadSpinnerData() {
        economicStatusSpinner.setSpinnerItem(DataManager.getInstance().getEconomicStatus());

        personnelTypeSpinner.setSpinnerItem(DataManager.getInstance().getPersonnelType());

        criminalTypeSpinner.setSpinnerItem(DataManager.getInstance().getCriminalType());

        riskAssessmentSpinner.setSpinnerItem(DataManager.getInstance().getRiskAssessment());
        // 衔接情况
        joinTypeSpinner.setSpinnerItem(DataManager.getInstance().getJoinType());

        placementTypeSpinner.setSpinnerItem(DataManager.getInstance().getPlacementType());

        originalOccupatiorSpinner.setSpinnerItem(DataManager.getInstance().getOriginalOccupatior());

        curOccupatiorSpinner.setSpinnerItem(DataManager.getInstance().getCurOccupatior());

        teachTypeSpinner.setSpinnerItem(DataManager.getInstance().getTeachType());
        recidivismSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));
        repeatedCrimeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));
        isCriminalSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));

        //帮教情况
        List<SpinnerItem> items = new ArrayList<>();
        SpinnerItem item1 = new SpinnerItem("已帮教", "1");
        SpinnerItem item2 = new SpinnerItem("未帮教", "2");
        items.add(item1);
        items.add(item2);
        admonishSpinner.setSpinnerItem(items);

    }

    /**
     * Registered only on the name and identity inputs, so it ignores v and always starts
     * ImPopSelectActivity with request code 1, the code onActivityResult checks for.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ImPopSelectActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Acts only on request code 1 with an extras entry under map; resultCode is not checked, so
     * any returned data carrying that map is applied. Values are cast directly, the name and
     * identity number to CharSequence and the ids to String.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode && data != null
                && data.getExtras().containsKey("map")) {
            Map<String, Object> map = (Map<String, Object>) data.getExtras().get("map");
            nameInput.setText((CharSequence) map.get("I_NAME"));
            identityCardInput.setText((CharSequence) map.get("I_IDENTITY_CARD"));

            // Kept for submit: subdistrictId becomes gridId while the grid tree has not loaded,
            // and ciRsId is sent as is.
            subdistrictId = (String) map.get("SUBDISTRICTID");
            ciRsId = (String) map.get("CI_RS_ID");

            // An empty or missing GRID_NAME resets the text to the placeholder and clears the
            // grid value.
            if ("".equals(StringUtil.nullToEmpty((String) map.get("GRID_NAME")))) {
                // Example: a null GRID_NAME becomes the empty string through nullToEmpty, so the
                // text shows 请选择 and the value is empty, which later stops submit at the grid
                // check.
                gridTree.setText("请选择");
                gridTree.setValue("");
            } else {
                gridTree.setText((String) map.get("GRID_NAME"));
                // GRID_ID also passes through nullToEmpty, so a present name with a missing id
                // leaves the value empty and submit still stops at the grid check.
                gridTree.setValue(StringUtil.nullToEmpty((String) map.get("GRID_ID")));
            }
        }
    }

    /**
     * The layout that holds the tagged views initViews looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_release_gs_detail_edit;
    }
}
