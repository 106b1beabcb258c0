/*
 * An edit form for a drug-user record, opened with a serializable "data" map and a JSON "detail"
 * string in its intent. initView finds the widgets, fills the dictionary spinners and wires the
 * save button. initData then fills the form from the detail JSON and, in a posted runnable, from
 * the data map. On save, the inputs are checked in a fixed order, and the first failure shows a
 * message and stops. The form values plus grid, record ids and visit schedule then go to
 * RequestApi.updateDrugInfo, and success returns to DrugListActivity.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData reads gridTree, titleView and the other views that initView looks up, so initView must
 * have run before initData.
 */
public class DrugJjEditActivity extends BaseActivity {
    private BaseTitleView titleView;

    private LinearLayout valueLayout;
    private LinearLayout popuNameLayout;

    private ExpandSpinner convergenceSpinner;// 是否衔接
    private ExpandSpinner methadoneSpinner;// 是否服用美沙酮
    private ExpandSpinner drugTypeSpinner;// 吸毒人员类型
    private ExpandDialogSpinner drugCauseSpinner;// 吸毒原因
    private ExpandDialogSpinner resultSpinner;// 戒毒结果
    private ExpandSpinner controlDescSpinner;// 管控情况
    private ExpandEditText controllerNameEdit;//管控人姓名
    private ExpandEditText controllerContactEdit;//管控人联系方式
    private ExpandEditText helperNameEdit;//帮扶人姓名
    private ExpandEditText helperContactEdit;//帮扶人联系方式

    private ExpandSpinner crimeHistorySpinner;// 有无前科
    private ExpandDatePicker firstDatePicker;// 首次吸毒日期
    private ExpandDatePicker treatmentDatePicker;// 戒毒期限
    private ExpandEditText treatmentNumEdit;// 戒毒次数
    private EditText identityCardEdit;
    private ExpendSelectTree gridTree;
    private RequestApi saveService;
    /**
     * Kept for the life of the activity and never cleared, so keys put by an earlier failed save
     * stay in the map unless a later save overwrites them.
     */
    private Map<String, String> formData = new HashMap<>();
    /**
     * Stays null if the "detail" extra is not valid JSON, because initData only prints the parse
     * exception.
     */
    JSONObject detailJson;
    private ExpandEditText cycleEdit;// 走访周期
    private ExpandDatePicker nextTimePicker;// 下次走访时间
    LinearLayout personalInfoLayout;
    ExpandText nameText;
    ExpandText gridNameText;
    ExpandText idCardText;
    private ExpandRequiredText idFlagText;
    /**
     * The intent's "data" extra, read in initData. It supplies the ids, grid, name, id card, next
     * visit time and cycle used when filling and saving.
     */
    private Map<String, Object> dataMap;

    /**
     * Read on save before being overwritten by the ciRsId value taken from dataMap.
     */
    private String initialCiRsId;
    /**
     * Fallback grid id from dataMap, used on save when the grid tree has not produced any parsed
     * node.
     */
    private String gridId;

    /**
     * Becomes true only after loadNodes parses a node's fields without a JSON error. It decides
     * whether the saved gridId comes from the tree or from the stored gridId field.
     */
    private boolean treeLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_drug_jj_detail_edit;
    }

    @Override
    protected void initView() {

        titleView = (BaseTitleView) findViewById(R.id.title);

        convergenceSpinner = (ExpandSpinner) findViewById(R.id.isConvergence);
        methadoneSpinner = (ExpandSpinner) findViewById(R.id.isTakingMethadone);
        drugTypeSpinner = (ExpandSpinner) findViewById(R.id.dtype);    //吸毒人员类型
        drugCauseSpinner = (ExpandDialogSpinner) findViewById(R.id.drugCause);    //吸毒原因
        resultSpinner = (ExpandDialogSpinner) findViewById(R.id.result);    //戒毒结果
        controlDescSpinner = (ExpandSpinner) findViewById(R.id.controlDesc);    //管控情况
        controllerNameEdit = (ExpandEditText) findViewById(R.id.controllerName);   //管控人姓名
        controllerContactEdit = (ExpandEditText) findViewById(R.id.controllerContact);  //管控人联系方式
        helperNameEdit = (ExpandEditText) findViewById(R.id.helperName);
        helperContactEdit = (ExpandEditText) findViewById(R.id.helperContact);

        crimeHistorySpinner = (ExpandSpinner) findViewById(R.id.isCrimeHistory);    //是否有前科
        firstDatePicker = (ExpandDatePicker) findViewById(R.id.firstDateStr);   //首次吸毒时间
        treatmentDatePicker = (ExpandDatePicker) findViewById(R.id.treatmentDateStr);   //戒毒期限
        treatmentNumEdit = (ExpandEditText) findViewById(R.id.treatmentNum);  //戒毒次数

        valueLayout = (LinearLayout) this.findViewById(R.id.linear_value);
        personalInfoLayout = (LinearLayout) this.findViewById(R.id.linear_personal_info);

        nameText = (ExpandText) this.findViewById(R.id.name);
        gridNameText = (ExpandText) this.findViewById(R.id.gridName);
        idCardText = (ExpandText) this.findViewById(R.id.idCard);

        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("吸毒人员信息修改");

        DetailFooterView detailFooterView = (DetailFooterView) this
                .findViewById(R.id.foot);
        detailFooterView.setLeftButtonVisibility(View.GONE);

        detailFooterView
                .setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(convergenceSpinner.getSelectedItemValue())) {
                            TipsToast.showShortWarning(context, "是否衔接不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(methadoneSpinner.getSelectedItemValue())) {
                            TipsToast.showShortWarning(context, "是否服用美沙酮解毒不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(drugTypeSpinner.getSelectedItemValue())) {
                            TipsToast.showShortWarning(context, "吸毒人员类型不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(controlDescSpinner.getSelectedItemValue())) {
                            TipsToast.showShortWarning(context, "管控情况不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(controllerNameEdit.getValue())) {
                            TipsToast.showShortWarning(context, "管控人姓名不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(controllerContactEdit.getValue())) {
                            TipsToast.showShortWarning(context, "管控人联系方式不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(helperNameEdit.getValue())) {
                            TipsToast.showShortWarning(context, "帮扶人姓名不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(helperContactEdit.getValue())) {
                            TipsToast.showShortWarning(context, "帮扶人联系方式不能为空");
                            return;
                        }
                        // Treatment count is optional. When present it must parse as an int no
                        // greater than 999, so "1000" is rejected and "12a" fails parsing.
                        if (!TextUtils.isEmpty(treatmentNumEdit.getValue())) {
                            try {
                                if (Integer.parseInt(treatmentNumEdit.getValue()) > 999) {
                                    TipsToast.showShortWarning(context, "戒毒次数不能超过999次");
                                    return;
                                }
                            } catch (NumberFormatException e) {
                                TipsToast.showShortWarning(context, "戒毒次数输入错误");
                                return;
                            }
                        }
                        // A contact must parse as a long and be exactly 11 characters. For
                        // example, "13800000000" passes, "1380000000" fails the length check, and
                        // "138-0000-0000" throws and fails.
                        String controllerContact = controllerContactEdit.getValue();
                        try {
                            Long.parseLong(controllerContact);
                            if (controllerContact.length() != 11) {
                                DialogHelper.showMessage(context, "管控人联系方式格式不正确");
                                return;
                            }
                        } catch (Exception e) {
                            DialogHelper.showMessage(context, "管控人联系方式格式不正确");
                            return;
                        }
                        // Same 11-character numeric rule as the controller contact above.
                        String helperContact = helperContactEdit.getValue();
                        try {
                            Long.parseLong(helperContact);
                            if (helperContact.length() != 11) {
                                DialogHelper.showMessage(context, "帮扶人联系方式格式不正确");
                                return;
                            }
                        } catch (Exception e) {
                            DialogHelper.showMessage(context, "帮扶人联系方式格式不正确");
                            return;
                        }

                        // Runs only when both dates are set. If the first-use date is not earlier
                        // than the treatment deadline, the save is blocked. An unparsable date
                        // only prints the exception and does not block saving.
                        if(!"".equals(firstDatePicker.getDate())&&!"".equals(treatmentDatePicker.getDate())){
                            try {
                                boolean early = DateUtils.isBeforeStrings(firstDatePicker.getDate(),
                                        "yyyy-MM-dd", treatmentDatePicker.getDate(), "yyyy-MM-dd");
                                if (!early) {
                                    TipsToast.showShortWarning(context, "数据输入错误，首吸日期不应该大于戒毒期限");
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        // Visit cycle is optional. It is trimmed and must be an integer no greater
                        // than 999, so "30" passes, "1000" is blocked and "x" shows an input
                        // error.
                        if (!"".equals(cycleEdit.getValue().trim())) {
                            try {
                                int cycleNum = Integer.valueOf(cycleEdit.getValue().trim());
                                if (cycleNum > 999) {
                                    TipsToast.showShortWarning(context, "走访周期不能大于999");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                TipsToast.showShortWarning(context, "走访周期输入错误");
                                return;
                            }
                        }
                        // Form widgets under valueLayout supply the bulk of the request fields.
                        // The explicit puts below come after it, so they replace any same-named
                        // keys it produced.
                        formData.putAll(FormViewHelper.collectValues(valueLayout));
                        String gridId = gridTree.getValue();
                        // The grid tree is disabled and hidden in initView. Unless loadNodes has
                        // parsed a node, the grid id comes from the value stored from dataMap in
                        // initData.
                        if (treeLoaded) {
                            formData.put("gridId", gridId);
                        } else {
                            formData.put("gridId", DrugJjEditActivity.this.gridId);
                        }
                        formData.put("ciRsId", initialCiRsId);
                        formData.put("drId", (String) dataMap.get("drId"));
                        // This put replaces the ciRsId set two lines above, so the id sent comes
                        // from the intent's data map.
                        formData.put("ciRsId", (String) dataMap.get("ciRsId"));
                        formData.put("gridName", gridTree.getText());

                        // These keys match the view tags used to find cycleEdit and
                        // nextTimePicker, and they carry the visit schedule fields.
                        formData.put("visitArrange.cycle", cycleEdit.getValue());
                        formData.put("visitArrange.nextTimeStr", nextTimePicker.getValue());

                        // A new RequestApi is built on every save click and kept in saveService.
                        saveService = new RequestApi(context);
                        DialogHelper.showLoading(context, "保存中...");
                        saveService
                                .updateDrugInfo(formData, new ResponseCallback(context) {
                                    @Override
                                    protected void onSuccess2(String result) {
                                        try {
                                            JSONObject responseJson = new JSONObject(result);
                                            String resultCode = responseJson.getJSONObject("data").getString("resultCode");
                                            if ("0".equals(resultCode)) {
                                                DialogHelper.dismissLoading(DrugJjEditActivity.this.context);
                                                TipsToast.showShortSuccess(DrugJjEditActivity.this.context, "修改成功!");
                                                // CLEAR_TOP brings an existing DrugListActivity
                                                // forward and removes activities above it. The
                                                // refresh flag set next tells the list to reload
                                                // after this activity finishes.
                                                Intent intent = new Intent(DrugJjEditActivity.this.context, DrugListActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                DrugJjEditActivity.this.startActivity(intent);
                                                DataMgr.getInstance().setRefreshList(true);
                                                DrugJjEditActivity.this.finish();
                                            } else {
                                                TipsToast.showShortError(
                                                        DrugJjEditActivity.this.context,
                                                        DrugJjEditActivity.this.getResources()
                                                                .getString(
                                                                        R.string.text_save_error_tip));
                                                DialogHelper.dismissLoading(DrugJjEditActivity.this.context);
                                            }
                                        } catch (JSONException e) {
                                            TipsToast.showShortError(
                                                    DrugJjEditActivity.this.context,
                                                    DrugJjEditActivity.this.getResources()
                                                            .getString(
                                                                    R.string.text_save_error_tip));
                                            DialogHelper.dismissLoading(DrugJjEditActivity.this.context);
                                        }

                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        TipsToast.showShortError(
                                                DrugJjEditActivity.this.context,
                                                DrugJjEditActivity.this.getResources().getString(
                                                        R.string.text_save_error_tip));
                                        DialogHelper.dismissLoading(DrugJjEditActivity.this.context);
                                    }

                                });
                    }
                });

        popuNameLayout = (LinearLayout) this.findViewById(R.id.popuName_layout);
        popuNameLayout.setVisibility(View.GONE);
        // Found by tag from the window's root view rather than by id. The tag "gridId" matches the
        // request key used on save.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag(
                "gridId");

        // The grid cannot be changed here, and the tree is also hidden a few lines below. Its
        // visible text is still sent as gridName on save.
        gridTree.setEnable(false);  //网格不能被修改

        initSpinners();

        gridTree.setVisibility(View.GONE);
        // These lookups happen after the click listener is set. That works because the listener
        // only reads cycleEdit and nextTimePicker when clicked, once initView has finished.
        cycleEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag(
                "visitArrange.cycle");  //走访周期
        nextTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag(
                "visitArrange.nextTimeStr");    //下次走访时间

        idFlagText = (ExpandRequiredText) this.findViewById(R.id.id_flag);
        idFlagText.setVisibility(View.GONE);
        identityCardEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag(
                "I_IDENTITY_CARD");
        identityCardEdit.setVisibility(View.GONE);


        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> res;
                if (parent == null)
                    res = NetGridChooser.fetchGrids(
                            0, null, context);
                else {
                    String pFlag = parent.getValue().getFlag();
                    JSONObject pvalue = new JSONObject();
                    try {
                        pvalue.put("gridId", pFlag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    res = NetGridChooser.fetchGrids(
                            1, pvalue, context);
                }
                List<TreeMetadata> resNodes = new ArrayList<TreeMetadata>();
                // A null result yields an empty node list.
                if (res != null) {
                    for (JSONObject result : res) {
                        TreeMetadata node = new TreeMetadata();
                        // If a key is missing, the getter throws partway through. The node is
                        // still added with only the fields set before that key, and treeLoaded
                        // stays unchanged for that node.
                        try {
                            node.setFlag(result.getString("gridId"));
                            node.setLeaf(result.getBoolean("isLeaf"));
                            node.setText(result.getString("gridName"));
                            node.setDesc(result.getString("gridCode"));
                            node.setInfoOrgId(result.getString("infoOrgId"));
                            node.setInfoOrgCode(result.getString("infoOrgCode"));
                            treeLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resNodes.add(node);
                    }
                }
                return resNodes;
            }
        });
    }


    @Override
    protected void initData() {
        // The data map must be present, because gridName is read from it right away. An absent
        // extra would make that read fail.
        dataMap = (Map<String, Object>) this.getIntent().getSerializableExtra("data");
        String detail = this.getIntent().getStringExtra("detail");
        try {
            detailJson = new JSONObject(detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String gridName = (String) dataMap.get("gridName");
        // Treats null, blank, or the literal text "null" as no grid and shows the "请选择" prompt
        // instead.
        if (gridName != null && gridName.trim().length() != 0
                && !gridName.toString().equalsIgnoreCase("null"))
            gridTree.setText(gridName);
        else
            gridTree.setText("请选择");


        // Fills the form widgets from the detail JSON first. The posted runnable below runs later
        // on the UI thread, so its values are the ones left for any widget both touch.
        FormViewHelper.setValuesFromJson(valueLayout, detailJson);
        titleView.post(new Runnable() {
            @Override
            public void run() {
                personalInfoLayout.setVisibility(View.VISIBLE);
                nameText.setValue((String) dataMap.get("name"));
                gridNameText.setValue((String) dataMap.get("gridName"));
                idCardText.setValue((String) dataMap.get("identityCard"));

                firstDatePicker.setVisibility(View.VISIBLE);

                // Stores the grid id as an empty string when it is absent, so the fallback used on
                // save is never null.
                String gridId = (String) dataMap.get("gridId");
                DrugJjEditActivity.this.gridId = StringUtil.nullToEmpty(gridId);
                String nextTimeStr = (String) dataMap.get("nextTimeStr");
                nextTimePicker.setValue(StringUtil.nullToEmpty(nextTimeStr));
                String cycle = (String)dataMap.get("cycle");

                // The detail JSON stores "是" for yes, but the spinner uses the have/no array. So
                // "是" selects "有", any other non-empty value selects "无", and an empty value
                // leaves the selection unchanged.
                if(!TextUtils.isEmpty(detailJson.optString("isCrimeHistory"))) {
                    if ("是".equals(detailJson.optString("isCrimeHistory"))) {
                        crimeHistorySpinner.setSelectedByText("有");
                    } else {
                        crimeHistorySpinner.setSelectedByText("无");
                    }
                }
                methadoneSpinner.setSelectedByText(detailJson.optString("isTakingMethadone"));
                convergenceSpinner.setSelectedByText(detailJson.optString("isConvergence"));
                // A trailing "天" unit is stripped before display, so "30天" becomes "30". A value
                // without it is shown unchanged.
                if(!StringUtil.isEmpty(cycle)) {
                    if (cycle.endsWith("天")) {
                        cycleEdit.setValue(cycle.substring(0, cycle.length() - 1));
                    } else {
                        cycleEdit.setValue(cycle.substring(0, cycle.length()));
                    }
                }

            }
        });
    }

    /**
     * Dictionary-backed spinners get their items from DataManager, and the yes/no style ones from
     * string arrays. This must run before initData selects items by text in them.
     */
    private void initSpinners() {
        drugTypeSpinner.populate(DataManager.getInstance().getDtype(), true);  //吸毒人员类型
        drugCauseSpinner.setSpinnerItem(DataManager.getInstance().getDrugCause());  //吸毒原因
        resultSpinner.setSpinnerItem(DataManager.getInstance().getResult());    //戒毒结果
        controlDescSpinner.populate(DataManager.getInstance().getControlDesc(), true);  //管控情况
        crimeHistorySpinner.populate(DictListUtils.loadItemsFromArray(
                this.context, R.array.array_have_and_no), true);
        convergenceSpinner.populate(DictListUtils.loadItemsFromArray(
                this.context, R.array.array_connect_and_disconnect), true);
        methadoneSpinner.populate(DictListUtils.loadItemsFromArray(
                this.context, R.array.array_yes_and_no), true);
    }
}
