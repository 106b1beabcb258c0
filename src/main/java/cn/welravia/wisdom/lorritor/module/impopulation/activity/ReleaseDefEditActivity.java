/*
 * Lets the user edit an existing released-person record: initViews finds the form widgets by tag
 * and hooks up the save button, and initData then fills those widgets from the "data" map passed
 * in the Intent. Pressing the footer's right button runs the field checks in a fixed order and
 * stops at the first failure with a toast. If all checks pass, it copies the widget values into
 * saveParams and sends them through RequestApi.saveReleaseDef. The grid tree loads its nodes
 * lazily through NetGridChooser, and gridChosen decides whether the saved gridId comes from the
 * tree or from the record as it was first loaded. A successful save returns to ReleaseListActivity
 * and tells DataMgr to refresh its list.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.api2.RequestApi;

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
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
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

public class ReleaseDefEditActivity extends BaseActivity {
    private BaseTitleView titleView;
    private EditText identityCardText;
    /**
     * Record being edited, read from the "data" Intent extra in initData; its keys match the names
     * used for the widget tags and save parameters, such as "gridId", "ciRsId" and "sentenceNo".
     */
    private Map<String, Object> releaseData;
    private LinearLayout popuNameLayout;
    private ExpandRequiredText requiredFlagText;
    private ExpendSelectTree gridTree;
    private ExpandEditText curOccupationEdit;
    private ExpandEditText originalOccupationEdit;
    private ExpandSpinner isRecidivismSpinner;
    private ExpandSpinner economicStatusSpinner;
    private ExpandDatePicker sentenceDatePicker;
    private ExpandDatePicker teachDatePicker;
    private ExpandEditText identityCardEdit;
    private ExpandEditText sentenceNoEdit;
    private ExpandDatePicker placementDatePicker;
    private ExpandEditText noPlacementReasonEdit;
    private ExpandDatePicker admonishEndDatePicker;
    private ExpandEditText wentEdit;
    private ExpandDatePicker nextVisitDatePicker;
    private ExpandEditText visitCycleEdit;
    private ExpandEditText recentDescrEdit;
    private ExpandEditText rewardPunishmentEdit;
    /**
     * Kept as a field and reused on every save press, so each press overwrites the same keys with
     * the current widget values rather than building a new map.
     */
    private Map<String, String> saveParams = new HashMap<String, String>();
    /**
     * The record's original gridId, read in initData; it is sent as "gridId" whenever gridChosen
     * is still false.
     */
    private String defaultGridId;
    private String ciRsId;
    private String releasedId;
    /**
     * Set to true inside the tree loader once any grid node has been parsed without a JSON error;
     * after that, saving sends gridTree.getValue() as the gridId instead of defaultGridId.
     */
    private boolean gridChosen;
    private RequestApi releaseService;


    /**
     * Must run before initData, because initData writes into the widgets that are looked up here;
     * initSpinners also has to come after the two spinners have been found.
     */
    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("刑释人员修改");
        DetailFooterView footView = (DetailFooterView) findViewById(R.id.foot);
        footView.setLeftButtonVisibility(View.GONE);
        footView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A grid counts as missing when the text is null, empty, or still the "请选择"
                // placeholder that initData shows when the record has no usable gridName.
                if (gridTree.getText() != null && gridTree.getText().length() > 0 && "" != gridTree.getText() && !"请选择".equals(gridTree.getText())) {
                } else {
                    TipsToast.showShortWarning(mContext, "网格不能为空");
                    return;
                }
                // The ID number is trimmed before this check, so a value made only of spaces is
                // rejected; the untrimmed value is what is sent later.
                if ("".equals(identityCardEdit.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
                    return;
                }
                // The recidivism choice must have a non-empty value, so a spinner left with no
                // selection blocks the save.
                if (isRecidivismSpinner.getSelectedItemValue() != null && isRecidivismSpinner.getSelectedItemValue().length() > 0 && "" != isRecidivismSpinner.getSelectedItemValue()) {
                } else {
                    TipsToast.showShortWarning(mContext, "请选择是否累犯");
                    return;
                }
                // Length limits apply only to non-empty text: original and current occupation
                // allow up to 30 characters, and the recent-situation and reward/punishment texts
                // allow up to 128.
                if (!"".equals(originalOccupationEdit.getValue()) && originalOccupationEdit.getValue().length() > 30) {
                    TipsToast.showShortWarning(mContext, "原职业超过30个字符");
                    return;
                }
                if (!"".equals(curOccupationEdit.getValue()) && curOccupationEdit.getValue().length() > 30) {
                    TipsToast.showShortWarning(mContext, "现职业超过30个字符");
                    return;
                }
                if (!"".equals(recentDescrEdit.getValue()) && recentDescrEdit.getValue().length() > 128) {
                    TipsToast.showShortWarning(mContext, "近况描述超过128个字符");
                    return;
                }
                if (!"".equals(rewardPunishmentEdit.getValue()) && rewardPunishmentEdit.getValue().length() > 128) {
                    TipsToast.showShortWarning(mContext, "奖惩描述超过128个字符");
                    return;
                }
                // 人员去向：64个字
                if (!"".equals(wentEdit.getValue()) && wentEdit.getValue().length() > 64) {
                    TipsToast.showShortWarning(mContext, "人员去向超过64个字符");
                    return;
                }
                //家庭经济状况为必填
                if (TextUtils.isEmpty(economicStatusSpinner.getSelectedItemValue())) {
                    // TextUtils.isEmpty treats null and "" the same, so an unselected spinner
                    // fails this check.
                    TipsToast.showShortWarning(mContext, "请选择家庭经济状况");
                    return;
                }
                //走访周期不能大于999
                if (!"".equals(visitCycleEdit.getValue().trim())) {
                    // The visit cycle is optional, but any text entered must parse as an int no
                    // larger than 999. For example, "1000" triggers the too-large warning, while
                    // "abc" or a number beyond int range makes Integer.valueOf throw, which shows
                    // the input-error toast instead.
                    try {
                        if (Integer.valueOf(visitCycleEdit.getValue().trim()) > 999) {
                            TipsToast.showShortWarning(mContext, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(mContext, "走访周期输入错误");
                        return;
                    }
                }

                // The tree's value starts as the grid name (set in initData), so it is only sent
                // once gridChosen is true; until then, the id from the original record is used.
                String domicileGridId = gridTree.getValue();
                if (gridChosen) {
                    saveParams.put("gridId", domicileGridId);
                } else {
                    saveParams.put("gridId", defaultGridId);
                }
                saveParams.put("ciRsId", ciRsId);
                // The idcard parameter comes from identityCardEdit, which initData fills and
                // which is the one validated above, not from the hidden I_IDENTITY_CARD field.
                saveParams.put("idcard", identityCardEdit.getValue());
                saveParams.put("gridName", gridTree.getText());
                saveParams.put("releasedId", releasedId);
                saveParams.put("sentenceNo", sentenceNoEdit.getValue());
                saveParams.put("noPlacementReason", noPlacementReasonEdit.getValue());
                saveParams.put("recentDescr", recentDescrEdit.getValue());
                saveParams.put("rewardPunishment", rewardPunishmentEdit.getValue());
                saveParams.put("isRecidivism", isRecidivismSpinner.getSelectedItemValue());
                saveParams.put("economicStatus", economicStatusSpinner.getSelectedItemValue());  //家庭经济状况
                saveParams.put("curOccupatior", curOccupationEdit.getValue()); //现职业
                saveParams.put("originalOccupatior", originalOccupationEdit.getValue()); //原职业
                saveParams.put("placementDateStr", placementDatePicker.getDate());    //所里安排日期
                saveParams.put("sentenceDateStr", sentenceDatePicker.getDate()); //最新判决日期
                saveParams.put("teachDateStr", teachDatePicker.getDate());    //最新教管日期
                saveParams.put("placementDateStr", placementDatePicker.getDate());    //最新安排日期
                saveParams.put("admonishEndDate", admonishEndDatePicker.getDate());   //最新告诫到期日期
                saveParams.put("visitArrange.nextTimeStr", nextVisitDatePicker.getDate());    //下次走访日期
                saveParams.put("visitArrange.cycle", visitCycleEdit.getValue());    //走访周期
                saveParams.put("went", wentEdit.getValue());    //人员去向
                // A new RequestApi is created on each press; the loading dialog shown here is
                // dismissed on every outcome below.
                releaseService = new RequestApi(mContext);
                DialogHelper.showLoading(mContext);
                releaseService.saveReleaseDef(saveParams, new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject js = null;
                        try {
                            js = new JSONObject(result);
                            JSONObject dataObject = js.getJSONObject("data");
                            String resultCode = dataObject.getString("resultCode");
                            // The status is read from data.resultCode: "0" means saved, "1" means
                            // the server refused and a message should be shown, and any other code
                            // counts as a generic save failure.
                            if ("0".equals(resultCode)) {
                                TipsToast.showShortSuccess(mContext, "修改成功");
                                DialogHelper.dismissLoading(mContext);
                                // CLEAR_TOP returns to a ReleaseListActivity already in the back
                                // stack and removes the screens above it; the DataMgr flag asks
                                // that list to reload so the edit shows up.
                                Intent intent = new Intent(mContext, ReleaseListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                DataMgr.getInstance().setRefreshList(true);
                                finish();
                            } else if ("1".equals(resultCode)) {
                                // The message for code "1" is read from the top-level "desc"
                                // field, not from the data object.
                                TipsToast.showShortWarning(mContext, js.getString("desc"));
                                DialogHelper.dismissLoading(mContext);
                            } else {
                                TipsToast.showShortError(ReleaseDefEditActivity.this.mContext, getResources().getString(R.string.text_save_error_tip));
                                DialogHelper.dismissLoading(mContext);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TipsToast.showShortError(ReleaseDefEditActivity.this.mContext, getResources().getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(mContext);
                        }
                    }

                    @Override
                    public void onError(RequestError t) {
                        TipsToast.showShortError(ReleaseDefEditActivity.this.mContext, getResources().getString(R.string.text_save_error_tip));
                        DialogHelper.dismissLoading(mContext);
                    }
                });
            }
        });

        popuNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        popuNameLayout.setVisibility(View.GONE);
        // Each field is found by its tag under the window's root view, and the tag strings are the
        // same keys used in saveParams.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        gridTree.setEnable(false);
        sentenceNoEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("sentenceNo");
        noPlacementReasonEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("noPlacementReason");
        recentDescrEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("recentDescr");
        rewardPunishmentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("rewardPunishment");
        placementDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("placementDateStr");
        isRecidivismSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isRecidivism");
        economicStatusSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("economicStatus");
        originalOccupationEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("originalOccupatior");
        curOccupationEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("curOccupatior");
        sentenceDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("sentenceDateStr");
        teachDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("teachDateStr");
        admonishEndDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("admonishEndDate");
        nextVisitDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");
        visitCycleEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");
        wentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("went");
        // Fills the spinners' choices before initData selects an item by its text; selecting needs
        // the choices to be loaded first.
        initSpinners();
        requiredFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);
        requiredFlagText.setVisibility(View.GONE);
        // Both ID widgets are hidden, but identityCardEdit is still filled and checked, so the ID
        // field stays required even though the user cannot see it.
        identityCardText = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        identityCardText.setVisibility(View.GONE);
        identityCardEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("identityCard");
        identityCardEdit.setVisibility(View.GONE);

        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> gridJsonList = null;
                // The root level is fetched with mode 0 and no conditions; a child level is
                // fetched with mode 1 and {"gridId": parent's flag}, so each expanded node stores
                // its grid id in the flag.
                if (parent == null) {// 构建根节点
                    gridJsonList = NetGridChooser.fetchGrids(0, null, context);
                } else {// 构建子节点，根据父节点的 flag 去查询出对应的子节点信息
                    TreeMetadata parentNodeData = parent.getValue();
                    String gridId = parentNodeData.getFlag();
                    JSONObject conditionParams = new JSONObject();
                    try {
                        conditionParams.put("gridId", gridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 点击树节点去加载下级菜单
                    gridJsonList = NetGridChooser.fetchGrids(1, conditionParams,
                            context);
                }

                // If the fetch returns null, the result is an empty list rather than null.
                List<TreeMetadata> treeNodeDataList = new ArrayList<TreeMetadata>();
                TreeMetadata treeNodeData;
                if (gridJsonList != null) {
                    for (JSONObject gridJson : gridJsonList) {
                        treeNodeData = new TreeMetadata();
                        try {
                            treeNodeData.setFlag(gridJson.getString("gridId"));// 网格
                            // ID
                            treeNodeData.setLeaf(gridJson.getBoolean("isLeaf"));// 是否是叶子节点
                            treeNodeData.setText(gridJson.getString("gridName"));// 网格名称
                            treeNodeData.setDesc(gridJson.getString("gridCode"));// 网格编码
                            treeNodeData.setInfoOrgId(gridJson.getString("infoOrgId"));//信息机构ID
                            treeNodeData.setInfoOrgCode(gridJson.getString("infoOrgCode"));//信息机构编码
                            // This runs once per successfully parsed node, not when the user picks
                            // a node, so simply loading the tree is enough to make a save use the
                            // tree's value.
                            gridChosen = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A node is still added if a JSON key is missing; it keeps whatever fields
                        // were set before the exception.
                        treeNodeDataList.add(treeNodeData);
                    }
                }

                return treeNodeDataList;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initSpinners() {
        // The second argument is true in both calls; both lists come from local sources, a
        // DataManager list and a string-array resource, rather than from a network request.
        economicStatusSpinner.populate(DataManager.getInstance().getEconomicStatus(),true);
        isRecidivismSpinner.populate(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no),true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.impopulation_release_def_detail_edit;
    }

    @Override
    protected void initData() {
        // Assumes the launching screen put a serializable Map under "data"; the unchecked cast is
        // what the @SuppressWarnings on initSpinners covers in spirit.
        releaseData = (Map<String, Object>) getIntent().getSerializableExtra("data");
        String gName = (String) releaseData.get("gridName");
        // A gridName of null, only spaces, or the literal text "null" (in any case) shows the
        // placeholder, which the save check then treats as no grid.
        if (gName != null && gName.trim().length() != 0 && !gName.toString().equalsIgnoreCase("null")) {
            gridTree.setText(gName);
        } else {
            gridTree.setText("请选择");
        }

        // Posting to titleView queues this block on the UI thread, so it runs after initData has
        // returned, and any widget setup queued before it has already happened.
        titleView.post(new Runnable() {
            // CHECKSTYLE:OFF
            @Override
            public void run() {
                // nullToEmpty turns missing keys into empty strings, so ciRsId and releasedId are
                // sent as "" rather than null when the record lacks them.
                defaultGridId = StringUtil.nullToEmpty((String) releaseData.get("gridId"));
                ciRsId = StringUtil.nullToEmpty((String) releaseData.get("ciRsId"));
                releasedId = StringUtil.nullToEmpty((String) releaseData.get("releasedId"));
                gridTree.setValue(StringUtil.nullToEmpty((String) releaseData.get("gridName")));
                identityCardEdit.setValue(StringUtil.nullToEmpty((String) releaseData.get("identityCard")));
                sentenceNoEdit.setValue(StringUtil.nullToEmpty((String) releaseData.get("sentenceNo")));
                noPlacementReasonEdit.setValue(StringUtil.nullToEmpty((String) releaseData.get("noPlacementReason")));
                recentDescrEdit.setValue(StringUtil.nullToEmpty((String) releaseData.get("recentDescr")));
                rewardPunishmentEdit.setValue(StringUtil.nullToEmpty((String) releaseData.get("rewardPunishment")));
                placementDatePicker.setValue(StringUtil.nullToEmpty((String) releaseData.get("placementDateStr")));
                // The spinners are matched by display text, not by value, so the stored text must
                // exactly equal one of the choices or nothing is selected.
                isRecidivismSpinner.setSelectedByText(StringUtil.nullToEmpty((String) releaseData.get("isRecidivism")));
                economicStatusSpinner.setSelectedByText(StringUtil.nullToEmpty((String) releaseData.get("economicStatus")));
                originalOccupationEdit.setValue(StringUtil.nullToEmpty((String) releaseData.get("originalOccupatior")));
                curOccupationEdit.setValue(StringUtil.nullToEmpty((String) releaseData.get("curOccupatior")));
                isRecidivismSpinner.setSelectedByText(StringUtil.nullToEmpty((String) releaseData.get("isRecidivism")));
                economicStatusSpinner.setSelectedByText(StringUtil.nullToEmpty((String) releaseData.get("economicStatus")));
                sentenceDatePicker.setValue(StringUtil.nullToEmpty((String) releaseData.get("sentenceDateStr")));
                teachDatePicker.setValue(StringUtil.nullToEmpty((String) releaseData.get("teachDateStr")));
                admonishEndDatePicker.setValue(StringUtil.nullToEmpty((String) releaseData.get("admonishEndDate")));
                // The next-visit date is read from "nextTimeStr" and the cycle from "cycle", while
                // saving writes them under "visitArrange.nextTimeStr" and "visitArrange.cycle".
                nextVisitDatePicker.setValue(StringUtil.nullToEmpty((String) releaseData.get("nextTimeStr")));
                String cycle = (String) releaseData.get("cycle");
                if (!StringUtil.isEmpty(cycle)) {   //走访周期
                    // Drops the last character of the stored cycle; for example, "30d" becomes
                    // "30". An empty or missing cycle leaves the field unchanged.
                    visitCycleEdit.setValue(cycle.substring(0, cycle.length() - 1));
                }
                wentEdit.setValue(StringUtil.nullToEmpty((String) releaseData.get("went")));
            }// CHECKSTYLE:ON
        });
    }
}
