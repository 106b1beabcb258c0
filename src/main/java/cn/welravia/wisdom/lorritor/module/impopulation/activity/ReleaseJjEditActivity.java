/*
 * Edits one person record: the form is filled from an intent map ("data") and a JSON detail string
 * ("detail"), checked when the footer's right button is pressed, and sent through
 * RequestApi.submitForm26. initComponents binds the views, loads spinner options and wires both
 * the save listener and the grid tree loader. initData needs those views already bound, because it
 * writes into gridTree and posts onto titleView. Filling happens in two deferred stages, so the
 * later stage overwrites what the JSON fill set. A success code returns to ReleaseListActivity and
 * flags the list for refresh.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.config.AppConstants;

import callback2.ResultCallback;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import net.RequestError;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog.TreeDataLoader;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.api2.RequestApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 重点人群-刑释解教人员修改
 */
public class ReleaseJjEditActivity extends BaseActivity {

    // 标题栏
    private BaseTitleView titleView;

    /**
     * Read-only display fields in the personal info block, filled from the intent map in the
     * delayed stage of initData.
     */
    ExpandText nameText;
    ExpandText gridNameText;
    ExpandText idCardText;

    /**
     * Parsed "detail" extra; it feeds FormViewHelper.setValuesFromJson and the recidivism and
     * economic status selections.
     */
    JSONObject detailJson;

    private LinearLayout popupNameLayout;
    /**
     * Grid selector, found by the tag "gridId" rather than by id; it is disabled in
     * initComponents, and its text is checked first on save.
     */
    private ExpendSelectTree gridTree;
    /**
     * Grid id taken from the intent map; it is submitted when the tree has never produced a node,
     * so an untouched grid keeps its stored id.
     */
    private String gridId;
    /**
     * Identifier from the intent map, sent back unchanged as "releasedId" on save.
     */
    private String releasedId;
    /**
     * Identifier from the intent map, sent back unchanged as "ciRsId" on save.
     */
    private String ciRsId;
    private ExpandRequiredText idFlagText;
    private ExpandEditText visitCycleText;
    private ExpandDatePicker nextVisitDatePicker;

    private ExpandDialogSpinner placementSituationSpinner;
    private ExpandDialogSpinner joinTypeSpinner;
    private ExpandDialogSpinner riskAssessmentSpinner;
    private ExpandDialogSpinner accusationSpinner;
    private ExpandDialogSpinner economicStatusSpinner;
    private ExpandDialogSpinner recidivismSpinner;

    private ExpandDatePicker joinDatePicker;

    private ExpandEditText detentionPlacesText;
    private ExpandEditText originSentencedText;//原判刑期

    private LinearLayout valueLayout;

    /**
     * Map passed as the "data" extra; it supplies the grid, ids, visit arrangement and display
     * fields.
     */
    private Map<String, Object> releaseData;

    /* 个人信息相关 */
    private LinearLayout personalInfoLayout; // 个人信息展示布局
    private LinearLayout editPersonalInfoLayout;

    private ExpandDatePicker sentenceDatePicker; // 判决日期
    private ExpandDatePicker teachDatePicker; // 释放日期

    /**
     * Shared across save attempts: putAll and put only add or replace keys, so an entry from an
     * earlier attempt stays unless the next attempt overwrites it.
     */
    private Map<String, String> formValues = new HashMap<String, String>();
    private RequestApi saveRequest;

    /**
     * Set by the tree loader once a grid node's fields have all been read; it chooses between the
     * tree's value and the stored gridId on save.
     */
    private boolean gridLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_release_jj_detail_edit;
    }

    @Override
    protected void initData() {

        // 从上一个页面获取特定的传过来的键值对
        releaseData = (Map<String, Object>) getIntent().getSerializableExtra("data");
        String detailJsonString = getIntent().getStringExtra("detail");
        
        try {
            // If the detail string does not parse, the exception is only printed and detailJson
            // keeps its previous value.
            detailJson = new JSONObject(detailJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String gridName = (String) releaseData.get("gridName");
        // A missing, blank or literal "null" grid name shows the "请选择" placeholder, which the save
        // check treats the same as an empty grid.
        if (gridName == null || gridName.trim().length() == 0 || gridName.toString().equalsIgnoreCase("null")) {
            gridTree.setText("请选择");
        } else {
            gridTree.setText(gridName);
        }

        // Runs on the UI thread after the current message, once the form views exist, so the JSON
        // fill can find its target fields.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                // 用详情数据填充表单
                FormViewHelper.setValuesFromJson(valueLayout, detailJson);
                gridId = StringUtil.nullToEmpty((String) releaseData.get("gridId"));

                ciRsId = StringUtil.nullToEmpty((String) releaseData.get("ciRsId"));
                releasedId = StringUtil.nullToEmpty((String) releaseData.get("releasedId"));
                gridTree.setValue(StringUtil.nullToEmpty((String) releaseData.get("gridName")));
                nextVisitDatePicker.setValue(StringUtil.nullToEmpty((String) releaseData.get("nextTimeStr")));
                final String cycle = (String) releaseData.get("cycle");

                // Deferred by 500 ms, after the post above, so these explicit values are applied
                // last and override the JSON fill for the same fields.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtil.isEmpty(cycle)) {
                            // Drops the last character of the stored cycle: a value of length n
                            // leaves its first n-1 characters, and a one-character value becomes
                            // empty.
                            visitCycleText.setValue(cycle.substring(0, cycle.length() - 1));
                        }

                        // Recidivism uses the fixed 否/是 items built in initSpinners, matched by
                        // text against the detail's isRecidivism string.
                        recidivismSpinner.setSelectedByText(detailJson.optString("isRecidivism"));
                        economicStatusSpinner.setSelectedByText((detailJson.optString("economicStatus")));

                        nameText.setValue((String) releaseData.get("name"));
                        gridNameText.setValue((String) releaseData.get("gridName"));
                        idCardText.setValue((String) releaseData.get("identityCard"));
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void initComponents() {

        // 标题栏
        titleView = (BaseTitleView) findViewById(R.id.title);

        popupNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        valueLayout = (LinearLayout) findViewById(R.id.linear_value);

        // The tag lookups start from the window's root view; the tags match the keys submitted for
        // these fields.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        idFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);

        nextVisitDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");
        visitCycleText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");

        placementSituationSpinner = (ExpandDialogSpinner) findViewById(R.id.placementSituation);
        joinTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.joinType);
        joinDatePicker = (ExpandDatePicker) findViewById(R.id.joinDateStr);
        riskAssessmentSpinner = (ExpandDialogSpinner) findViewById(R.id.riskAssessment);

        detentionPlacesText = (ExpandEditText) findViewById(R.id.detentionPlaces);
        originSentencedText = (ExpandEditText) findViewById(R.id.originSentenced);

        accusationSpinner = (ExpandDialogSpinner) findViewById(R.id.accusation);
        economicStatusSpinner = (ExpandDialogSpinner) findViewById(R.id.economicStatus);
        recidivismSpinner = (ExpandDialogSpinner) findViewById(R.id.isRecidivism);


        personalInfoLayout = (LinearLayout) findViewById(R.id.linear_personal_info);
        editPersonalInfoLayout = (LinearLayout) findViewById(R.id.linear_edit_personal_info);

        nameText = (ExpandText) findViewById(R.id.name);
        gridNameText = (ExpandText) findViewById(R.id.gridName);
        idCardText = (ExpandText) findViewById(R.id.idCard);

        sentenceDatePicker = (ExpandDatePicker) findViewById(R.id.sentenceDateStr);
        teachDatePicker = (ExpandDatePicker) findViewById(R.id.teachDateStr);

        // Only the read-only personal info block is shown; the editable block stays hidden.
        personalInfoLayout.setVisibility(View.VISIBLE);
        editPersonalInfoLayout.setVisibility(View.GONE);

        initSpinners();
        // The grid tree is disabled, so the submitted grid normally comes from the stored gridId
        // unless the loader has run.
        gridTree.setEnable(false);

        popupNameLayout.setVisibility(View.GONE);
        idFlagText.setVisibility(View.GONE);

        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("刑释解教人员修改");

        // 底部按钮
        DetailFooterView footView = (DetailFooterView) findViewById(R.id.foot);

        footView.setLeftButtonVisibility(View.GONE);
        // Save flow: first the grid text must be a real selection, then the required fields in a
        // fixed order. The first empty field shows its warning and stops, and only a form that
        // passes every check is submitted.
        footView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects null, empty and the "请选择" placeholder; any other text counts as a chosen
                // grid.
                if (gridTree.getText() != null && gridTree.getText().length() > 0 &&  "" != gridTree.getText() && !"请选择".equals(gridTree.getText())) {
                    if (TextUtils.isEmpty(placementSituationSpinner.getValue())) {
                        TipsToast.showShortWarning(mContext, "安置情况不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(joinDatePicker.getValue())) {
                        TipsToast.showShortWarning(mContext, "衔接日期不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(joinTypeSpinner.getValue())) {
                        TipsToast.showShortWarning(mContext, "衔接情况不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(riskAssessmentSpinner.getValue())) {
                        TipsToast.showShortWarning(mContext, "危险性评估不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(detentionPlacesText.getValue())) {
                        TipsToast.showShortWarning(mContext, "服刑场所不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(originSentencedText.getValue())) {
                        TipsToast.showShortWarning(mContext, "原判刑期不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(accusationSpinner.getValue())) {
                        TipsToast.showShortWarning(mContext, "原罪名不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(economicStatusSpinner.getValue())) {
                        TipsToast.showShortWarning(mContext, "家庭经济状况不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(recidivismSpinner.getValue())) {
                        TipsToast.showShortWarning(mContext, "是否累犯不能为空");
                        return;
                    }

                    // 验证走访周期

                    if (!"".equals(visitCycleText.getValue().trim())) {
                        try {
                            int visitCycle = Integer.valueOf(visitCycleText.getValue().trim());
                            if (visitCycle > 999) {
                                TipsToast.showShortWarning(mContext, "走访周期不能大于999");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TipsToast.showShortWarning(mContext, "走访周期输入错误");
                            return;
                        }
                    }

                    // 判决日期晚于释放日期时不能提交

                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                        if (!TextUtils.isEmpty(sentenceDatePicker.getValue()) && !TextUtils.isEmpty(teachDatePicker.getValue())) {
                            String sentenceDate = sentenceDatePicker.getValue();
                            String teachDate = teachDatePicker.getValue();

                            Date sentenceDateType = null; // 判决日期
                            Date teachDateType = null; // 释放日期

                            try {
                                sentenceDateType = DateUtils.parseDate(sentenceDate, "yyyy-MM-dd");
                                teachDateType = DateUtils.parseDate(teachDate, "yyyy-MM-dd");

                                // Blocks when the release date comes strictly before the sentence
                                // date; equal dates pass.
                                if (DateUtils.isBefore(teachDateType, sentenceDateType)) {
                                    DialogHelper.showMessage(mContext, "判决日期不能晚于释放日期");
                                    return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }

                    // Collects every form value under valueLayout; the explicit puts that follow
                    // replace those keys with the values from this activity's own fields.
                    formValues.putAll(FormViewHelper.collectValues(valueLayout));

                    // 网格id
                    String gridValue = gridTree.getValue();
                    // If the tree never loaded a node, its value is ignored and the id from the
                    // intent map is used instead.
                    if (gridLoaded) {
                        formValues.put("gridId", gridValue);
                    } else {
                        formValues.put("gridId", gridId);
                    }

                    // 编号
                    formValues.put("ciRsId", ciRsId);

                    // 网格名称
                    formValues.put("gridName", gridTree.getText());

                    formValues.put("releasedId", releasedId);

                    // The next visit date goes in through getDate(), while the cycle goes in as
                    // the raw text already checked above.
                    formValues.put("visitArrange.nextTimeStr", nextVisitDatePicker.getDate());
                    formValues.put("visitArrange.cycle", visitCycleText.getValue());

                    saveRequest = new RequestApi(mContext);

                    // The loading dialog is dismissed on every path of the callback: success, the
                    // "1" code, other codes, a JSON error and a request error.
                    DialogHelper.showLoading(mContext);
                    saveRequest.submitForm26(formValues, new ResultCallback() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                // Expects the reply to hold a "data" object with a string
                                // resultCode; any missing key lands in the catch and shows the
                                // generic error.
                                JSONObject dataJson = resultJson.getJSONObject("data");
                                String resultCode = dataJson.getString("resultCode");

                                // "0" is success: it reopens ReleaseListActivity with
                                // FLAG_ACTIVITY_CLEAR_TOP, marks the list for refresh in DataMgr,
                                // and finishes this screen.
                                if ("0".equals(resultCode)) {
                                    TipsToast.showShortSuccess(mContext, "修改成功");
                                    DialogHelper.dismissLoading(mContext);
                                    Intent intent = new Intent(mContext, ReleaseListActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    DataMgr.getInstance().setRefreshList(true);
                                    finish();
                                } else if ("1".equals(resultCode)) {
                                    TipsToast.showShortWarning(mContext, resultJson.getString("desc"));
                                    DialogHelper.dismissLoading(mContext);
                                } else {
                                    TipsToast.showShortError(mContext, getResources().getString(R.string.text_save_error_tip));
                                    DialogHelper.dismissLoading(mContext);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                TipsToast.showShortError(mContext, getResources().getString(R.string.text_save_error_tip));
                                DialogHelper.dismissLoading(mContext);
                            }
                        }

                        @Override
                        public void onError(RequestError error) {
                            TipsToast
                                .showShortError(mContext, getResources().getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(mContext);
                        }
                    });

                } else {
                    TipsToast.showShortWarning(mContext, "网格不能为空");
                }
            }
        });

        // Loader for the grid tree: a null node asks NetGridChooser for the top level (mode 0),
        // and any other node asks for its children (mode 1), passing the node's flag as "gridId".
        gridTree.setAdapter(new TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode currentNode) {
                List<JSONObject> data;
                if (currentNode == null) {
                    data = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    String nodeId = currentNode.getValue().getFlag();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("gridId", nodeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    data = NetGridChooser.fetchGrids(1, params, context);
                }

                List<TreeMetadata> metas = new ArrayList<TreeMetadata>();
                if (data != null) {
                    // Each grid JSON becomes one TreeMetadata. If a key is missing, the partly
                    // filled entry is still added and gridLoaded is left as it was for that node.
                    for (JSONObject node : data) {
                        TreeMetadata meta = new TreeMetadata();
                        try {
                            meta.setFlag(node.getString("gridId"));
                            meta.setLeaf(node.getBoolean("isLeaf"));
                            meta.setText(node.getString("gridName"));
                            meta.setDesc(node.getString("gridCode"));
                            meta.setInfoOrgId(node.getString("infoOrgId"));
                            meta.setInfoOrgCode(node.getString("infoOrgCode"));
                            // Reached only after all six keys are read, so one complete node is
                            // enough to switch saving to the tree's value.
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        metas.add(meta);
                    }
                }
                return metas;
            }
        });
    }

    /**
     * Option lists come from DataManager, except recidivism, which uses a fixed list mapping 否 to
     * "0" and 是 to "1".
     */
    private void initSpinners() {
        placementSituationSpinner.setSpinnerItem(DataManager.getInstance().getPlacementJobs());
        joinTypeSpinner.setSpinnerItem(DataManager.getInstance().getJoinType());
        riskAssessmentSpinner.setSpinnerItem(DataManager.getInstance().getRiskAssessment());
        accusationSpinner.setSpinnerItem(DataManager.getInstance().getCriminalType());
        economicStatusSpinner.setSpinnerItem(DataManager.getInstance().getEconomicStatus());
        SpinnerItem noSpinnerItem = new SpinnerItem("否", "0");
        SpinnerItem yesSpinnerItem = new SpinnerItem("是", "1");
        List<SpinnerItem> values = new ArrayList<SpinnerItem>();
        values.add(noSpinnerItem);
        values.add(yesSpinnerItem);
        recidivismSpinner.setSpinnerItem(values);
    }
}
