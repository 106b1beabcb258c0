/*
 * Edits an existing AIDS-population record. The form is built from tagged widgets, prefilled from
 * a serialized map passed in the launching intent, checked when the footer's right button is
 * tapped, and sent through RequestApi.updateAids. initViews finds every widget and fills the
 * dictionary spinners, and initData then copies the intent map into them, so initData needs
 * initViews to have run first. Record ids and the original grid and org code are kept in fields by
 * initData and merged with the widget values into saveParams at submit time. A successful save
 * returns to the list activity, clears the screens above it, and sets the list refresh flag on the
 * DataMgr singleton.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import net.RequestError;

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
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AidsEditActivity extends BaseActivity {
    private LinearLayout popuNameLayout;
    private EditText legacyIdCardEdit;
    private ExpandRequiredText idFlagText;
    private ExpendSelectTree gridTree;
    private ExpandEditText identityCardEdit;
    private ExpandSpinner infectRouteSpinner;
    private ExpandSpinner attentTypeSpinner;
    private ExpandSpinner criminalSpinner;
    private ExpandSpinner crimeTypeSpinner;
    private ExpandSpinner helpingSpinner;
    private ExpandSpinner admittedLevelSpinner;
    private ExpandSpinner admittedCasesSpinner;
    private ExpandEditText cycleEdit;
    private ExpandDatePicker nextTimePicker;
    private ExpandEditText criminalCaseEdit;
    private ExpandEditText helpingUnameEdit;
    private ExpandEditText helpingContactEdit;
    private ExpandEditText admittedNameEdit;
    private ExpandEditText awardSituationEdit;
    private ExpandEditText rescueSituationEdit;
    private ExpandSpinner isAwardSpinner;
    /**
     * Values read from the intent in initData, with null turned into empty text. gridIdValue and
     * orgCodeValue are sent only when the grid tree never loaded a node.
     */
    private String gridIdValue;
    private String ciRsIdValue;
    private String aidsIdValue;
    private String orgCodeValue;
    /**
     * Reused across submits. Each save puts every key again, so values from an earlier attempt are
     * overwritten rather than piling up.
     */
    private Map<String, String> saveParams = new HashMap<String, String>();
    private RequestApi aidsSubmitService;
    /**
     * Becomes true once loadNodes has read all six fields of at least one grid node. It decides
     * whether the submit takes grid id and org code from the tree or from the intent values.
     */
    private boolean gridTreeLoaded;
    /**
     * The map comes from the intent extra "data". Its spinner entries are matched by display text,
     * and its other entries are plain field values.
     */
    private Map<String, Object> intentDataMap;


    @Override
    protected void initViews() {
        final BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("艾滋病人员编辑");
        final DetailFooterView footerView = (DetailFooterView) this
                .findViewById(R.id.foot);
        // Only the right footer button is used, and it serves as the save action.
        footerView.setLeftButtonVisibility(View.GONE);
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The grid check comes first and has no early return of its own. Null, empty and
                // the placeholder text all count as no grid chosen.
                if (gridTree.getText() == null || gridTree.getText().length() <= 0 || "" == gridTree.getText() || "请选择".equals(gridTree.getText())) {
                    TipsToast.showShortWarning(context, "网格不能为空");
                } else {
                    // The remaining checks stop at the first failure, so one tap shows at most one
                    // warning. The identity card field is hidden, so its value can only come from
                    // the intent map.
                    if ("".equals(identityCardEdit.getValue().trim())) {
                        TipsToast.showShortWarning(context, "公民身份号码不能为空");
                        return;
                    } else if ("请选择".equals(infectRouteSpinner.getSelectedItemText())) {
                        TipsToast.showShortWarning(context, "请选择感染途径");
                        return;
                    } else if ("请选择".equals(attentTypeSpinner.getSelectedItemText())) {
                        TipsToast.showShortWarning(context, "请选择关注内容");
                        return;
                    } else if ("请选择".equals(crimeTypeSpinner.getSelectedItemText())) {
                        TipsToast.showShortWarning(context, "请选择犯罪类型");
                        return;
                    } else if ("请选择".equals(helpingSpinner.getSelectedItemText())) {
                        TipsToast.showShortWarning(context, "请选择帮扶情况");
                        return;
                    } else if ("请选择".equals(admittedLevelSpinner.getSelectedItemText())) {
                        TipsToast.showShortWarning(context, "请选择收治机构等级");
                        return;
                    } else if ("请选择".equals(admittedCasesSpinner.getSelectedItemText())) {
                        TipsToast.showShortWarning(context, "请选择收治情况");
                        return;
                    } else if (!"".equals(awardSituationEdit.getValue()) && awardSituationEdit.getValue().length() > 100) {
                        TipsToast.showShortWarning(context, "奖励情况超过100个字符");
                        return;
                    } else if (!"".equals(rescueSituationEdit.getValue()) && rescueSituationEdit.getValue().length() > 100) {
                        TipsToast.showShortWarning(context, "救助情况超过100个字符");
                        return;
                    } else {
                        // If any tree node has loaded, the grid id and org code come from the
                        // tree's current selection. Otherwise the values passed in the intent are
                        // sent unchanged.
                        String gridIdNew = gridTree.getValue();
                        if (gridTreeLoaded) {
                            saveParams.put("gridId", gridIdNew);
                            saveParams.put("orgCode", gridTree.getInfoOrgCode());
                        } else {
                            saveParams.put("gridId", gridIdValue);
                            saveParams.put("orgCode", orgCodeValue);
                        }
                        saveParams.put("ciRsId", ciRsIdValue);
                        saveParams.put("idcard", identityCardEdit.getValue());
                        // gridName always comes from the tree's text, even on the fallback path.
                        // On that path the text is the name initData set from the intent, because
                        // the placeholder would have failed the check above.
                        saveParams.put("gridName", gridTree.getText());
                        saveParams.put("id", aidsIdValue);
                        saveParams.put("criminalCase", criminalCaseEdit.getValue());
                        saveParams.put("helpingUname", helpingUnameEdit.getValue());
                        saveParams.put("helpingUcontact", helpingContactEdit.getValue());
                        saveParams.put("admittedName", admittedNameEdit.getValue());

                        // Spinners send the value of their selected item, which is the dictionary
                        // code, not the text that initData used to select them.
                        saveParams.put("infectRoute", infectRouteSpinner.getSelectedItemValue());
                        saveParams.put("attentType", attentTypeSpinner.getSelectedItemValue());
                        saveParams.put("criminal", criminalSpinner.getSelectedItemValue());
                        saveParams.put("crimeType", crimeTypeSpinner.getSelectedItemValue());
                        saveParams.put("helping", helpingSpinner.getSelectedItemValue());
                        saveParams.put("admittedLevel", admittedLevelSpinner.getSelectedItemValue());
                        saveParams.put("admittedCases", admittedCasesSpinner.getSelectedItemValue());
                        // The visit fields use keys with a visitArrange. prefix. Cycle is sent as
                        // typed, so it lacks the trailing unit character that initData removed.
                        saveParams.put("visitArrange.cycle", cycleEdit.getValue());
                        saveParams.put("visitArrange.nextTimeStr", nextTimePicker.getValue());
                        saveParams.put("awardSituation", awardSituationEdit.getValue());
                        saveParams.put("rescueSituation", rescueSituationEdit.getValue());
                        saveParams.put("isaward", isAwardSpinner.getSelectedItemValue());

                        // A new RequestApi is created on every submit, and the field keeps only
                        // the latest one.
                        aidsSubmitService = new RequestApi(context);
                        // The loading dialog is dismissed in each handled outcome below: success,
                        // resultCode "1", a JSON error and a request error.
                        DialogHelper.showLoading(context, "保存中...");
                        aidsSubmitService.updateAids(saveParams, new ResultCallback() {
                            @Override
                            public void onSuccess(final String data) {
                                try {
                                    // The reply nests resultCode inside a data object, while the
                                    // message for a refused save is read from the top-level desc.
                                    JSONObject result = new JSONObject(data);
                                    JSONObject dataResult = result.getJSONObject("data");
                                    // A resultCode of "0" counts as a saved record. Only "0" and
                                    // "1" are acted on.
                                    if ("0".equals(dataResult.getString("resultCode"))) {

                                        TipsToast.showShortSuccess(context, "修改成功");
                                        DialogHelper.dismissLoading(context);
                                        // 跳回列表页
                                        Intent i = new Intent(AidsEditActivity.this.context, AidsListActivity.class);
                                        // With CLEAR_TOP, an existing list activity in the task is
                                        // brought forward instead of a new one being stacked, and
                                        // the activities above it are closed.
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        // Marks the shared DataMgr so the list side can tell that
                                        // a record has changed.
                                        DataMgr.getInstance().setRefreshList(true);
                                        finish();
                                    } else if ("1".equals(dataResult.getString("resultCode"))) {
                                        TipsToast.showShortWarning(context, result.getString("desc"));
                                        DialogHelper.dismissLoading(context);
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not in the expected shape is reported to the
                                    // user as a failed save.
                                    TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                                    DialogHelper.dismissLoading(context);
                                }
                            }

                            @Override
                            public void onError(RequestError error) {
                                TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                                DialogHelper.dismissLoading(context);
                            }
                        });
                    }
                }
            }
        });
        popuNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        // The name row from the shared detail layout is hidden on this edit screen.
        popuNameLayout.setVisibility(View.GONE);
        // grid tree
        final View rootView = findViewById(android.R.id.content).getRootView();
        gridTree = (ExpendSelectTree) rootView.findViewWithTag("gridId");
        // The grid tree is shown disabled. Its loader below still sets gridTreeLoaded whenever
        // nodes are fetched.
        gridTree.setEnable(false);
        criminalCaseEdit = (ExpandEditText) rootView.findViewWithTag("criminalCase");
        helpingUnameEdit = (ExpandEditText) rootView.findViewWithTag("helpingUname");
        helpingContactEdit = (ExpandEditText) rootView.findViewWithTag("helpingUcontact");
        admittedNameEdit = (ExpandEditText) rootView.findViewWithTag("admittedName");

        infectRouteSpinner = (ExpandSpinner) rootView.findViewWithTag("infectRoute");
        attentTypeSpinner = (ExpandSpinner) rootView.findViewWithTag("attentType");
        criminalSpinner = (ExpandSpinner) rootView.findViewWithTag("criminal");
        crimeTypeSpinner = (ExpandSpinner) rootView.findViewWithTag("crimeType");
        helpingSpinner = (ExpandSpinner) rootView.findViewWithTag("helping");
        admittedLevelSpinner = (ExpandSpinner) rootView.findViewWithTag("admittedLevel");
        admittedCasesSpinner = (ExpandSpinner) rootView.findViewWithTag("admittedCases");
        cycleEdit = (ExpandEditText) rootView.findViewWithTag("cycle");
        nextTimePicker = (ExpandDatePicker) rootView.findViewWithTag("nextTimeStr");
        awardSituationEdit = (ExpandEditText) rootView.findViewWithTag("awardSituation");
        rescueSituationEdit = (ExpandEditText) rootView.findViewWithTag("rescueSituation");
        isAwardSpinner = (ExpandSpinner) rootView.findViewWithTag("isaward");

        // Must run after the spinner lookups above, because it populates those same fields.
        loadSpinnerOptions();

        // 隐藏公民身份号码 及颜色标识
        idFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);
        // The required marker and both identity card inputs are hidden. The identity card value
        // still travels from the intent into the save request.
        idFlagText.setVisibility(View.GONE);
        legacyIdCardEdit = (EditText) rootView.findViewWithTag("I_IDENTITY_CARD");
        legacyIdCardEdit.setVisibility(View.GONE);
        identityCardEdit = (ExpandEditText) rootView.findViewWithTag("identityCard");
        identityCardEdit.setVisibility(View.GONE);

        // The loader is called with a null parent for the top level and with a node for each
        // expansion. It turns the server's grid JSON into tree metadata.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> list = null;
                // The first argument to fetchGrids picks the level. Level 0 takes no payload,
                // while level 1 sends the parent's gridId, taken from the node's flag.
                if (parent == null) {
                    // 加载一级节点
                    list = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    // 加载子节点
                    String pflag = parent.getValue().getFlag();
                    JSONObject data = new JSONObject();
                    try {
                        // If the put fails, the request still goes out with an empty payload after
                        // the stack trace is printed.
                        data.put("gridId", pflag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    list = NetGridChooser.fetchGrids(1, data, context);
                }
                List<TreeMetadata> treeMetadataList = new ArrayList<TreeMetadata>();
                // A null result from fetchGrids gives an empty node list instead of an error.
                if (list != null) {
                    for (JSONObject g : list) {
                        TreeMetadata m = new TreeMetadata();
                        try {
                            m.setFlag(g.getString("gridId"));
                            m.setLeaf(g.getBoolean("isLeaf"));
                            m.setText(g.getString("gridName"));
                            m.setDesc(g.getString("gridCode"));
                            m.setInfoOrgId(g.getString("infoOrgId"));
                            m.setInfoOrgCode(g.getString("infoOrgCode"));
                            // Reached only after all six getters succeed, so a node that is
                            // missing a field does not set the flag.
                            gridTreeLoaded = true;
                        } catch (JSONException e) {
                            // If a field is missing, the node keeps whatever fields were set
                            // before it and is still added to the list.
                            e.printStackTrace();
                        }
                        treeMetadataList.add(m);
                    }
                }
                return treeMetadataList;
            }
        });

    }

    /**
     * Fills each dictionary spinner from DataMgr lists. Each item shows COLUMN_VALUE_REMARK and
     * submits COLUMN_VALUE. The same pattern is repeated for each dictionary with a fresh list, so
     * no spinner shares an item list with another.
     */
    private void loadSpinnerOptions() {
        List<String> valArr = new ArrayList<String>();
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        // 2.2 加载感染途径下拉列表
        for (IMPopuDetailResp.infectRouteDC dc : DataMgr.getInstance()
                .getInfectRouteDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            spinnerItems.add(item);
        }
        infectRouteSpinner.populate(spinnerItems, true);

        // 2.3 加载关注内容下拉列表
        spinnerItems = new ArrayList<SpinnerItem>();
        // Attention-type choices come from the matching DataMgr list.
        for (IMPopuDetailResp.attentTypeDC dc : DataMgr.getInstance()
                .getAttentTypeDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            spinnerItems.add(item);
        }
        attentTypeSpinner.populate(spinnerItems, true);

        // 2.4 加载帮扶情况下拉列表
        spinnerItems = new ArrayList<SpinnerItem>();
        // Helping-status choices come from the matching DataMgr list.
        for (IMPopuDetailResp.helpingDC dc : DataMgr.getInstance()
                .getHelpingDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            spinnerItems.add(item);
        }
        helpingSpinner.populate(spinnerItems, true);

        // 2.5 加载收治机构等级下拉列表
        spinnerItems = new ArrayList<SpinnerItem>();
        // Admission-level choices come from the DataMgr admitted-level list.
        for (IMPopuDetailResp.admittedLevelDC dc : DataMgr.getInstance()
                .getAdmittedLevDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            spinnerItems.add(item);
        }
        admittedLevelSpinner.populate(spinnerItems, true);

        // 2.6 加载收治情况下拉列表
        spinnerItems = new ArrayList<SpinnerItem>();
        // Admission-case choices come from the matching DataMgr list.
        for (IMPopuDetailResp.admittedCasesDC dc : DataMgr.getInstance()
                .getAdmittedCasesDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            spinnerItems.add(item);
        }
        admittedCasesSpinner.populate(spinnerItems, true);

        // 2.7 加载犯罪类型下拉列表
        spinnerItems = new ArrayList<SpinnerItem>();
        // Crime-type choices come from the matching DataMgr list.
        for (IMPopuDetailResp.crimeTypeDC dc : DataMgr.getInstance()
                .getCrimeTypeDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            spinnerItems.add(item);
        }
        crimeTypeSpinner.populate(spinnerItems, true);

        // 2.8 加载是否犯罪
        criminalSpinner.populate(DictListUtils.loadItemsFromArray(context, R.array.array_have_and_no), true);
        // 是否奖励
        isAwardSpinner.populate(DictListUtils.loadItemsFromArray(context, R.array.array_have_and_no), true);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every tag and id looked up in initViews.
        return R.layout.impopulation_aids_detail_edit;
    }

    @Override
    protected void initData() {
        // The map is read unchecked from the intent. Every value below is cast to String.
        intentDataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
        String gridName = (String) intentDataMap.get("gridName");
        // Null, blank and the literal text "null" in any letter case all fall back to the
        // placeholder, which the submit check then rejects.
        if (gridName == null || gridName.trim().length() == 0
                || gridName.toString().equalsIgnoreCase("null")) {
            gridTree.setText("请选择");
        } else {
            gridTree.setText(gridName);
        }
        // 网格信息
        gridIdValue = StringUtil.nullToEmpty((String) intentDataMap.get("gridId"));
        ciRsIdValue = StringUtil.nullToEmpty((String) intentDataMap.get("ciRsId"));
        aidsIdValue = StringUtil.nullToEmpty((String) intentDataMap.get("aidsId"));
        orgCodeValue = StringUtil.nullToEmpty((String) intentDataMap.get("orgCode"));
        identityCardEdit.setValue(StringUtil.nullToEmpty((String) intentDataMap.get("identityCard")));
        criminalCaseEdit.setValue(StringUtil.nullToEmpty((String) intentDataMap.get("criminalCase")));
        helpingUnameEdit.setValue(StringUtil.nullToEmpty((String) intentDataMap.get("helpingUname")));
        helpingContactEdit.setValue(StringUtil.nullToEmpty((String) intentDataMap.get("helpingUcontact")));
        admittedNameEdit.setValue(StringUtil.nullToEmpty((String) intentDataMap.get("admittedName")));
        // Spinners are selected by their shown text, so the intent holds display texts and not
        // codes.
        infectRouteSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentDataMap.get("infectRoute")));
        attentTypeSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentDataMap.get("attentType")));
        criminalSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentDataMap.get("criminal")));
        crimeTypeSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentDataMap.get("crimeType")));
        helpingSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentDataMap.get("helping")));
        admittedLevelSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentDataMap.get("admittedLevel")));
        admittedCasesSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentDataMap.get("admittedCases")));
        // The date arrives as a string and is passed to the picker unchanged.
        nextTimePicker.setValue(StringUtil.nullToEmpty((String) intentDataMap.get("nextTimeStr")));
        // A null or empty cycle shows as empty text, and this case also keeps substring from being
        // called with an end index of -1. For any other value, one character is removed from the
        // end, so a three-character value keeps its first two.
        String state = (String) intentDataMap.get("cycle");
        // the stored cycle carries a trailing unit character that is cut off
        cycleEdit.setValue(state == null || state.length() == 0 ? "" : state.substring(0, state.length() - 1));
        awardSituationEdit.setValue(StringUtil.nullToEmpty((String) intentDataMap.get("awardSituation")));
        rescueSituationEdit.setValue(StringUtil.nullToEmpty((String) intentDataMap.get("rescueSituation")));
        // Both yes/no spinners are matched against the texts of the shared resource array.
        isAwardSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentDataMap.get("isaward")));
    }


}
