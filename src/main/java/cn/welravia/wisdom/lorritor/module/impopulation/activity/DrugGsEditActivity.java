/*
 * Edits an existing drug-user record. The intent's "data" map pre-fills a form of tagged widgets.
 * The footer's right button checks the form, copies every widget value into one request map and
 * posts it through RequestApi.submitForm35. initViews looks up the widgets and wires the save
 * handler and the grid tree loader, and initData must run after it because it writes into those
 * same widgets. A success response goes back to DrugListActivity and raises the list refresh flag;
 * any other result shows the save-error text and leaves the form open with its values.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import net.RequestError;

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
 * Form widgets are found by view tag rather than by id, so each tag string here must match a tag
 * in the layout from getLayoutId, or findViewWithTag returns null and the first call on that
 * widget fails.
 */
public class DrugGsEditActivity extends BaseActivity {


    private ExpandEditText wentEdit;
    private ExpandEditText cycleEdit;
    private ExpandDatePicker nextTimePicker;
    private BaseTitleView titleView;
    /**
     * Record passed in through the intent extra "data". Its values fill the form, and its drId and
     * ciRsId are copied into every save request.
     */
    private Map<String, Object> dataMap;
    private LinearLayout popuNameLayout;
    private ExpandEditText drugTypesEdit;//吸毒类型
    private ExpandEditText controlStatusEdit;//管控状态
    private ExpandEditText treatmentNumEdit;//治疗次数
    private ExpandEditText recoveredTeamEdit;
    private ExpandEditText punishmentEdit;//处罚意见
    private ExpandEditText remarksEdit;//备注
    private ExpandEditText identityCardEdit;//公民身份号码
    private ExpandSpinner dtypeSpinner;//吸毒人员类型下拉
    private ExpandSpinner isTreatmentSpinner;//是否戒毒下拉

    private ExpandEditText controllerNameEdit;//管控人姓名
    private ExpandEditText controllerContactEdit;//管控人联系方式
    private ExpandEditText helperNameEdit;//帮扶人姓名
    private ExpandEditText helperContactEdit;//帮扶人联系方式
    private ExpandEditText crimeDescEdit;//犯罪描述
    private ExpandEditText helpDescEdit;//帮扶措施
    private ExpandSpinner convergenceSpinner;//是否衔接
    private ExpandSpinner methadoneSpinner;//是否服用美沙酮解毒
    private ExpandSpinner controlDescSpinner;
    private ExpandSpinner crimeHistorySpinner;//犯罪历史
    private ExpendSelectTree gridTree;//所属网格
    private ExpandDatePicker firstDatePicker;//首次发现吸毒时间
    private ExpandDatePicker tubeTimePicker;//管控时间
    private ExpandDatePicker treatmentDatePicker;//治疗恢复时间

    private ExpandRequiredText requiredFlag;
    private EditText identityCardHidden;//隐藏身份证号码

    /**
     * Request body kept across save clicks. Each click puts every key again, so no value from an
     * earlier attempt survives into the next request.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String ciRsId;
    /**
     * Grid id of the record as loaded, stored by the Runnable posted in initData. It is sent
     * instead of the tree's value while gridLoaded is still false.
     */
    private String gridId;
    private String pendingText;
    private RequestApi drugService;
    /**
     * Set only by the tree loader, after it fully parses one grid record. Until then the save
     * keeps the original gridId rather than reading the tree.
     */
    private boolean gridLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_drug_gs_detail_edit;
    }

    /**
     * Looks up every form widget, then fills the spinner choices, hides the fields this screen
     * does not edit and attaches the grid loader. initData relies on all of these fields being
     * assigned first.
     */
    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("吸毒人员信息修改");
        DetailFooterView mFooterView = (DetailFooterView) findViewById(R.id.foot);
        mFooterView.setLeftButtonVisibility(View.GONE);
        mFooterView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required fields are checked in a fixed order: the grid name, the identity card,
                // five spinners and the four controller and helper fields. The first one that
                // fails shows its own warning and ends the click, so at most one message appears
                // per attempt.
                if (gridTree.getText() == null || gridTree.getText().length() <= 0 || gridTree.getText()
                        == "") {
                    TipsToast.showShortWarning(context, "网格不能为空");
                    return;
                }
                // The identity field is hidden further down, so this check passes only when
                // initData filled it from a non-blank identityCard in dataMap.
                if ("".equals(identityCardEdit.getValue().trim())) {
                    TipsToast.showShortWarning(context, "公民身份号码不能为空");
                    return;
                }
                if ("".equals(convergenceSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择是否衔接");
                    return;
                }
                if ("".equals(methadoneSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择是否服用美沙酮解毒");
                    return;
                }
                if ("".equals(crimeHistorySpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择有无犯罪史");
                    return;
                }
                if ("".equals(isTreatmentSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择是否戒毒");
                    return;
                }
                if ("".equals(dtypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择吸毒人员类型");
                    return;
                }
                if ("".equals(controllerNameEdit.getValue().trim())) {
                    TipsToast.showShortWarning(context, "管控人姓名不能为空");
                    return;
                }
                if ("".equals(controllerContactEdit.getValue().trim())) {
                    TipsToast.showShortWarning(context, "管控人联系方式不能为空");
                    return;
                }
                if ("".equals(helperNameEdit.getValue().trim())) {
                    TipsToast.showShortWarning(context, "帮扶人姓名不能为空");
                    return;
                }
                if ("".equals(helperContactEdit.getValue().trim())) {
                    TipsToast.showShortWarning(context, "帮扶人联系方式不能为空");
                    return;
                }
                // The cycle is optional, but when given it must parse with Integer.valueOf. For
                // example, "12" passes, "1000" shows the 999 limit warning, and "abc" or a number
                // beyond int range throws and shows the input-error warning instead.
                if (!"".equals(cycleEdit.getValue().trim())) {
                    try {
                        if (Integer.valueOf(cycleEdit.getValue().trim()) > 999) {
                            TipsToast.showShortWarning(context, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(context, "走访周期输入错误");
                        return;
                    }
                }
                String mGridId = gridTree.getValue();
                // The tree's own value is used only after its loader has parsed a grid record;
                // otherwise the id taken from dataMap is sent unchanged.
                if (gridLoaded) {
                    params.put("gridId", mGridId);
                } else {
                    params.put("gridId", gridId);
                }
                params.put("ciRsId", ciRsId);
                params.put("drId", (String) dataMap.get("drId"));

                // This uses the same key as the put above, so the dataMap value is the one that
                // reaches the request.
                params.put("ciRsId", (String) dataMap.get("ciRsId"));
                params.put("idcard", identityCardEdit.getValue());
                params.put("gridName", gridTree.getText());
                params.put("isConvergence", convergenceSpinner.getSelectedItemValue());
                params.put("isTakingMethadone", methadoneSpinner.getSelectedItemValue());
                params.put("firstDateStr", firstDatePicker.getDate());
                params.put("controlStatus", controlStatusEdit.getValue());
                params.put("drugTypes", drugTypesEdit.getValue());
                params.put("tubeTimeStr", tubeTimePicker.getDate());
                params.put("controlDesc", controlDescSpinner.getSelectedItemValue());
                params.put("treatmentNum", treatmentNumEdit.getValue());
                params.put("recoveredTeam", recoveredTeamEdit.getValue());
                params.put("treatmentDateStr", treatmentDatePicker.getDate());
                params.put("punishment", punishmentEdit.getValue());
                params.put("remarks", remarksEdit.getValue());
                params.put("controllerName", controllerNameEdit.getValue());
                params.put("controllerContact", controllerContactEdit.getValue());
                params.put("helperName", helperNameEdit.getValue());
                params.put("helperContact", helperContactEdit.getValue());
                params.put("crimeDesc", crimeDescEdit.getValue());
                params.put("punishment", punishmentEdit.getValue());
                params.put("helpDesc", helpDescEdit.getValue());
                params.put("remarks", remarksEdit.getValue());
                params.put("isCrimeHistory", crimeHistorySpinner.getSelectedItemValue());
                params.put("visitArrange.cycle", cycleEdit.getValue());
                params.put("visitArrange.nextTimeStr", nextTimePicker.getValue());
                params.put("went", wentEdit.getValue());
                params.put("dtype", dtypeSpinner.getSelectedItemValue());
                params.put("isTreatment", isTreatmentSpinner.getSelectedItemValue());

                drugService = new RequestApi(context);
                // The loading dialog opens before the request, and each callback branch closes it:
                // success, non-zero result code, bad JSON and network error.
                DialogHelper.showLoading(context);
                drugService.submitForm35(params, new ResponseCallback(context) {

                    @Override
                    protected void onSuccess2(String json) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // Success is read from data.resultCode. A body without a "data" object
                            // or a "resultCode" field throws JSONException and is treated the same
                            // as a failed save.
                            String resultCode = obj.getJSONObject("data").getString("resultCode");
                            if ("0".equals(resultCode)) {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortSuccess(context, "修改成功!");
                                // With CLEAR_TOP, a DrugListActivity already in the task is
                                // brought to the front and the activities above it are closed, so
                                // no second list is stacked. The refresh flag is set on DataMgr
                                // before this editor finishes.
                                Intent intent = new Intent(context, DrugListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                DataMgr.getInstance().setRefreshList(true);
                                finish();
                            } else {
                                TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                                DialogHelper.dismissLoading(context);
                            }
                        } catch (JSONException e) {
                            TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(context);
                        }
                    }

                    // Network or request failures show the same save-error text as a rejected
                    // save, and the form stays open for another try.
                    @Override
                    public void onError(RequestError error) {
                        TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                        DialogHelper.dismissLoading(context);
                    }

                });

            }
        });
        popuNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        popuNameLayout.setVisibility(View.GONE);
        // Lookups start from the window's root view and search by tag, which is why the tags must
        // be unique within the layout.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        gridTree.setEnable(false);
        convergenceSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isConvergence");
        methadoneSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isTakingMethadone");
        controlDescSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("controlDesc");
        crimeHistorySpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isCrimeHistory");
        controlStatusEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("controlStatus");
        drugTypesEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("drugTypes");
        treatmentNumEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("treatmentNum");
        recoveredTeamEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("recoveredTeam");
        punishmentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("punishment");
        remarksEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("remarks");
        controllerNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("controllerName");
        controllerContactEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("controllerContact");
        helperNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("helperName");
        helperContactEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("helperContact");

        crimeDescEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("crimeDesc");
        helpDescEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("helpDesc");

        firstDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("firstDateStr");

        tubeTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("tubeTimeStr");
        treatmentDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("treatmentDateStr");
        // initSpinners reads the four spinner fields assigned just above, so this call must stay
        // after those lookups and before initData selects values in them.
        initSpinners();

      requiredFlag = (ExpandRequiredText) findViewById(R.id.id_flag);
      requiredFlag.setVisibility(View.GONE);
      // The identity widgets are hidden, but identityCardEdit still supplies the "idcard" value
      // and is validated on save. Its text can therefore only come from dataMap.
      identityCardHidden = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
      identityCardHidden.setVisibility(View.GONE);
      identityCardEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("identityCard");
      identityCardEdit.setVisibility(View.GONE);

        //走访评估
        cycleEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");
        // Visit fields: the cycle is range-checked on save and the next time is sent under the
        // visitArrange.nextTimeStr key.
        wentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("went");

        nextTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");

        dtypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("dtype");
        // The type choices come from the DataManager singleton. The treatment choices use the same
        // yes/no string array as the methadone spinner.
        dtypeSpinner.setSpinnerItem(DataManager.getInstance().getDtype());

        isTreatmentSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isTreatment");
        isTreatmentSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));

        // The tree asks this loader for nodes when needed. A null node means the top level;
        // otherwise the node's flag holds the parent grid id.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

            // 点击树节点用于加载相应的子节点列表
            @Override
            public List<TreeMetadata> loadNodes(TreeNode node) {
                List<JSONObject> resultDataList;
                if (node == null) {
                    // The top level is fetched with first argument 0 and no body. Children use 1
                    // and a JSON body holding the parent's gridId.
                    resultDataList = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    String gridIdParent = node.getValue().getFlag();
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("gridId", gridIdParent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultDataList = NetGridChooser.fetchGrids(1, jsonObj, context);
                }

                List<TreeMetadata> treeData = new ArrayList<TreeMetadata>();
                // A null fetch result gives an empty list, never null, so the tree always receives
                // a list.
                if (resultDataList != null) {
                    for (JSONObject obj : resultDataList) {
                        TreeMetadata data = new TreeMetadata();
                        try {
                            // A record missing any of these keys throws partway through. The node
                            // is still added with the fields set before the failing key, but that
                            // record does not set gridLoaded.
                            data.setFlag(obj.getString("gridId"));
                            data.setLeaf(obj.getBoolean("isLeaf"));
                            data.setText(obj.getString("gridName"));
                            data.setDesc(obj.getString("gridCode"));
                            data.setInfoOrgId(obj.getString("infoOrgId"));
                            data.setInfoOrgCode(obj.getString("infoOrgCode"));
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        treeData.add(data);
                    }
                }
                return treeData;
            }
        });
    }

    @Override
    protected void initData() {
        // The intent must carry a Map under "data". A gridName that is null, blank or the text
        // "null" in any case shows the placeholder text instead.
        dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
        String gridName = (String) dataMap.get("gridName");
        if (gridName != null && gridName.trim().length() != 0 && !gridName.toString().equalsIgnoreCase("null")) {
            gridTree.setText(gridName);
        } else {
            gridTree.setText("请选择");
        }
        // 设置页面值到对应的控件上
        titleView.post(new Runnable() {
            @Override
            public void run() {
                // This runs later, from the UI message queue, after initData returns. gridId is
                // assigned only here, so the save fallback uses it only once this Runnable has
                // run.
                gridId = StringUtil.nullToEmpty((String) dataMap.get("gridId"));
                // Spinners are selected by display text taken from dataMap, while the save sends
                // getSelectedItemValue. The stored text must therefore match an item's label.
                convergenceSpinner.setSelectedByText((String) dataMap.get("isConvergence"));
                methadoneSpinner.setSelectedByText((String) dataMap.get("isTakingMethadone"));
                controlDescSpinner.setSelectedByText((String) dataMap.get("controlDesc"));
                controlStatusEdit.setValue((String) dataMap.get("controlStatus"));
                drugTypesEdit.setValue((String) dataMap.get("drugTypes"));
                treatmentNumEdit.setValue((String) dataMap.get("treatmentNum"));
                punishmentEdit.setValue((String) dataMap.get("punishment"));
                remarksEdit.setValue((String) dataMap.get("remarks"));
                firstDatePicker.setValue((String) dataMap.get("firstDateStr"));
                crimeHistorySpinner.setSelectedByText((String) dataMap.get("isCrimeHistory"));
                recoveredTeamEdit.setValue((String) dataMap.get("recoveredTeam"));
                tubeTimePicker.setValue((String) dataMap.get("tubeTimeStr"));
                treatmentDatePicker.setValue((String) dataMap.get("treatmentDateStr"));
                controllerNameEdit.setValue((String) dataMap.get("controllerName"));
                controllerContactEdit.setValue((String) dataMap.get("controllerContact"));
                helperNameEdit.setValue((String) dataMap.get("helperName"));
                helperContactEdit.setValue((String) dataMap.get("helperContact"));
                crimeDescEdit.setValue((String) dataMap.get("crimeDesc"));
                helpDescEdit.setValue((String) dataMap.get("helpDesc"));
                identityCardEdit.setValue((String) dataMap.get("identityCard"));
                dtypeSpinner.setSelectedByText((String) dataMap.get("dtype"));
                isTreatmentSpinner.setSelectedByText((String) dataMap.get("isTreatment"));

                wentEdit.setValue((String)dataMap.get("went"));
                // The stored cycle has its last character dropped before display; for example, a
                // four-character value keeps its first three. A value that StringUtil reports as
                // empty leaves the field unchanged.
                String cycle = (String)dataMap.get("cycle");
                if(!StringUtil.isEmpty(cycle)) {
                    cycleEdit.setValue(cycle.substring(0,cycle.length()-1));
                }
                nextTimePicker.setValue((String) dataMap.get("nextTimeStr"));
            }
        });
    }

    /**
     * Fills four spinners: the control-description one from DataManager's list, and the other
     * three from string array resources loaded through DictListUtils.
     */
    private void initSpinners() {

        controlDescSpinner.setSpinnerData(DataManager.getInstance().getControlDesc(), true);

        crimeHistorySpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_have_and_no));

        convergenceSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_connect_and_disconnect));

        methadoneSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
    }

}
