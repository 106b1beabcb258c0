/*
 * Edits one "other key person" record. initViews finds the form widgets by tag, hides the name and
 * ID-card inputs, sets up a grid tree that loads its levels on demand, and installs the save
 * handler. initData then fills those widgets from the "data" map in the launching Intent, so it
 * relies on the widgets that initViews has already looked up. On save, the handler checks the
 * form, then copies widget values and the IDs kept from initData into saveParams and posts them
 * with RequestApi.updateOther. When resultCode is "0", it sets the refresh flag in DataMgr and
 * returns to OtherListActivity. The category spinner is built from the catalog list that
 * OtherListActivity.onDataLoaded stores in the same DataMgr singleton.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他重点人员信息修改
 *
 */
public class OtherEditActivity extends BaseActivity{
    private ExpandEditText currSituationEdit;
    private ExpandEditText stabilityEdit;
    private ExpandEditText dynaWhereaboutsEdit;
    private ExpandEditText descEdit;
    private ExpandEditText identityCardEdit;
    private ExpandEditText leaderEdit;
    private ExpandEditText leaderContactEdit;
    private ExpandEditText stabilityRespEdit;
    private ExpandEditText stabilityContactEdit;
    private ExpandDatePicker visitDatePicker;
    private ExpendSelectTree gridTree;
    private ExpandDialogSpinner cataLogSpinner;
    private EditText idCardInput;
    private ExpandRequiredText requiredFlag;
    private LinearLayout popuNameLayout;
    /**
     * Grid id taken from the record, or "" when absent. Save sends it as it is unless
     * hasGridChanged is true, in which case the tree's current value is sent instead.
     */
    private String gridIdValue;
    private String keyIdValue;
    private ExpandEditText cycleEdit;
    private ExpandDatePicker nextTimeDatePicker;
    /**
     * Stays "" when the record has no ciRsId or holds the text "null". It is always sent, so an
     * empty string reaches the server in those cases.
     */
    private String ciRsIdValue = "";
    /**
     * Sent only when non-empty, so a record without partyId makes the request omit the key.
     */
    private String partyIdValue = "";
    /**
     * Kept as a field and reused on every save tap. Each tap overwrites the same keys before
     * sending.
     */
    private Map<String, String> saveParams = new HashMap<String, String>();
    /**
     * Record received through the Intent. It is read again at save time for rsId and keyId, so it
     * must stay set after initData.
     */
    private Map<String, Object> dataMap;
    private RequestApi saveTask;
    /**
     * Set inside the tree loader as soon as any grid node is built, not only when a different grid
     * is picked.
     */
    private boolean hasGridChanged;

    @Override
    protected void initViews() {
        BaseTitleView titleView = (BaseTitleView) this
                .findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("其他重点人员信息修改");
        DetailFooterView footerView = (DetailFooterView) this.findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);
        // Checks run in a fixed order: grid label, then ID card, then the leader phone, then the
        // responsible-person phone. The first failure shows a warning and stops, so nothing is
        // sent.
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty label is required here, other than the "请选择" placeholder set in
                // initData.
                if (gridTree.getText()!=null&&gridTree.getText().length() > 0 && "" != gridTree.getText() && !"请选择".equals(gridTree.getText())) {

                    if ("".equals(identityCardEdit.getValue().trim())) {
                        TipsToast.showShortWarning(activity,
                                "公民身份号码不能为空");
                        return;
                    } else if (!TextUtils.isEmpty(leaderContactEdit.getValue())&&!ValidateUtil.isPhoneNumber(leaderContactEdit.getValue())) {
                        TipsToast.showShortWarning(activity,
                                "包案领导联系方式格式不正确");
                        return;
                    } else if (!TextUtils.isEmpty(stabilityContactEdit.getValue())&&!ValidateUtil.isPhoneNumber(stabilityContactEdit.getValue())) {
                        TipsToast.showShortWarning(activity,
                                "负责人联系方式格式不正确");
                        return;
                    } else {
                        String gridIdNew = OtherEditActivity.this.gridTree.getValue();
                        // Once the loader has built any node, the tree's value replaces the
                        // original grid id. Otherwise the id kept from initData is sent, so an
                        // untouched tree cannot blank out the grid.
                        if(OtherEditActivity.this.hasGridChanged){
                            saveParams.put("gridId", gridIdNew);
                        }else{
                            saveParams.put("gridId", gridIdValue);
                        }
                        saveParams.put("ciRsId", ciRsIdValue);
                        if(!TextUtils.isEmpty(partyIdValue)){
                            saveParams.put("partyId", partyIdValue);
                        }
                        // idcard is read from identityCardEdit, which initData fills,
                        // not from the hidden plain EditText tagged I_IDENTITY_CARD.
                        saveParams.put("idcard", identityCardEdit.getValue());
                        saveParams.put("rsId", (String) dataMap.get("rsId"));
                        saveParams.put("keyId", (String) dataMap.get("keyId"));
                        // Sends the tree's visible label. This is either the record's grid name
                        // from initData or the text of the node the user picked.
                        saveParams.put("gridName", gridTree.getText());
                        saveParams.put("currSituation", currSituationEdit.getValue());
                        saveParams.put("stability", stabilityEdit.getValue());
                        saveParams.put("dynaWhereabouts", dynaWhereaboutsEdit.getValue());
                        saveParams.put("desc", descEdit.getValue());
                        saveParams.put("leader",leaderEdit.getValue());
                        saveParams.put("leaderContact",leaderContactEdit.getValue());
                        saveParams.put("stabilityResp", stabilityRespEdit.getValue());
                        saveParams.put("stabilityContact",stabilityContactEdit.getValue());
                        saveParams.put("cataLog",cataLogSpinner.getSelectedItemValue());
                        // cycleEdit displays the stored cycle without its last character (see
                        // initData), and the edited text is sent as it appears.
                        saveParams.put("visitArrange.cycle", cycleEdit.getValue());
                        saveParams.put("visitArrange.nextTimeStr", nextTimeDatePicker.getValue());
                        // A new RequestApi is made for each tap, so saveTask always refers to the
                        // most recent request.
                        saveTask = new RequestApi(activity);
                        DialogHelper.showLoading(activity,"正在保存");
                        saveTask.updateOther(saveParams, new ResponseCallback(activity) {
                            @Override
                            protected void onSuccess2(String result) {
                                String resultCode = null;
                                try {
                                    JSONObject object = new JSONObject(result);
                                    resultCode = object.getJSONObject("data")
                                            .getString("resultCode");
                                    // The loading dialog is dismissed before the result is
                                    // checked, so both branches close it. A JSON parse failure
                                    // skips this line and goes to the catch, which also dismisses
                                    // it.
                                    DialogHelper.dismissLoading(OtherEditActivity.this.activity);
                                    if ("0".equals(resultCode)) {
                                        TipsToast.showShortSuccess(OtherEditActivity.this.activity,
                                                "修改成功!");
                                        // The shared refresh flag is set before returning to the
                                        // list. FLAG_ACTIVITY_CLEAR_TOP below reuses an existing
                                        // OtherListActivity in the task instead of stacking a new
                                        // one.
                                        DataMgr.getInstance().setRefreshList(true);
                                        Intent intent = new Intent(OtherEditActivity.this.activity, OtherListActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        OtherEditActivity.this.activity.finish();
                                    } else {
                                        TipsToast.showShortError(OtherEditActivity.this.activity,
                                                "修改失败!");
                                    }
                                } catch (JSONException e) {
                                    TipsToast.showShortError(OtherEditActivity.this.activity,getResources().getString(R.string.text_save_error_tip));
                                    DialogHelper.dismissLoading(OtherEditActivity.this.activity);

                                }
                            }
                        });
                    }
                }else{
                    TipsToast.showShortWarning(activity, "网格不能为空");
                }
            }
        });

        popuNameLayout = (LinearLayout) this.findViewById(R.id.popuName_layout);
        popuNameLayout.setVisibility(View.GONE);
        // Each widget is looked up by tag from the window root view. A tag missing from the layout
        // gives null, which fails when that widget is first used.
        gridTree = (ExpendSelectTree)findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        gridTree.setEnable(false);
        currSituationEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("currSituation");
        stabilityEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("stability");
        dynaWhereaboutsEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("dynaWhereabouts");
        descEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("desc");
        leaderEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("leader");
        leaderContactEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("leaderContact");
        stabilityRespEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("stabilityResp");
        stabilityContactEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("stabilityContact");
        cataLogSpinner = (ExpandDialogSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("cataLog");
        // Must run after cataLogSpinner is assigned on the line above. It reads the catalog list
        // from DataMgr, which is filled when OtherListActivity loads data.
        loadCataLogItems();
        cycleEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("cycle");
        nextTimeDatePicker = (ExpandDatePicker)findViewById(android.R.id.content).getRootView().findViewWithTag("nextTimeStr");
        requiredFlag = (ExpandRequiredText) this.findViewById(R.id.id_flag);
        requiredFlag.setVisibility(View.GONE);
        idCardInput = (EditText)findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        idCardInput.setVisibility(View.GONE);
        identityCardEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("identityCard");
        identityCardEdit.setVisibility(View.GONE);
        // loadNodes gets a null node for the top level and calls fetchGrids with level 0 and no
        // parameters. For a child level, it sends the parent's flag as "gridId" with level 1.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode node) {
                List<JSONObject> jsonChildren = null;
                if (node == null) {
                    jsonChildren = NetGridChooser.fetchGrids(0, null, context);
                }else {
                    // The flag holds the gridId that this loader stored when it built the parent
                    // node.
                    String gridId = node.getValue().getFlag();
                    JSONObject param = new JSONObject();
                    try {
                        param.put("gridId", gridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonChildren = NetGridChooser.fetchGrids(1, param, context);
                }
                List<TreeMetadata> children = new ArrayList<TreeMetadata>();
                TreeMetadata data = null;
                if (jsonChildren != null) {
                    for (JSONObject json : jsonChildren) {
                        data = new TreeMetadata();
                        // If a key is missing, getString or getBoolean throws part way through.
                        // The partly filled TreeMetadata is still added to children.
                        try {
                            data.setFlag(json.getString("gridId"));
                            data.setLeaf(json.getBoolean("isLeaf"));
                            data.setText(json.getString("gridName"));
                            data.setDesc(json.getString("gridCode"));
                            data.setInfoOrgId(json.getString("infoOrgId"));
                            data.setInfoOrgCode(json.getString("infoOrgCode"));
                            hasGridChanged = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        children.add(data);
                    }
                }
                // A null result from fetchGrids gives an empty list rather than null.
                return children;
            }
        });
    }

    @Override
    protected void initData() {
        // Unchecked cast. The keys read below are the same ones OtherListActivity puts in each row
        // map.
        dataMap = (Map<String, Object>) this.getIntent().getSerializableExtra(
                "data");
        String gridName = (String) dataMap.get("gridName");
        // A null, blank or "null" grid name shows the "请选择" placeholder, which the save handler
        // rejects as "网格不能为空".
        if (gridName == null || gridName.trim().length() == 0
                || gridName.toString().equalsIgnoreCase("null")) {
            gridTree.setText("请选择");
        } else {
            gridTree.setText(gridName);
        }
        gridIdValue = StringUtil.nullToEmpty((String) dataMap.get("gridId"));
        identityCardEdit.setValue((String) dataMap.get("identityCard"));
        // Guards against both a missing value and the literal text "null", leaving ciRsIdValue at
        // "".
        if(dataMap.get("ciRsId")!=null&&!"null".equals(dataMap.get("ciRsId"))){
            ciRsIdValue = (String) dataMap.get("ciRsId");
        }
        if(dataMap.containsKey("partyId")){
            partyIdValue = dataMap.get("partyId").toString();
        }
        keyIdValue = (String) dataMap.get("keyId");
        currSituationEdit.setValue((String) dataMap.get("currSituation"));
        stabilityEdit.setValue((String) dataMap.get("stability"));
        dynaWhereaboutsEdit.setValue((String) dataMap.get("dynaWhereabouts"));
        descEdit.setValue((String) dataMap.get("desc"));
        leaderEdit.setValue((String) dataMap.get("leader"));
        leaderContactEdit.setValue((String) dataMap.get("leaderContact"));
        stabilityRespEdit.setValue((String)dataMap.get("stabilityResp"));
        currSituationEdit.setValue((String)dataMap.get("currSituation"));
        stabilityContactEdit.setValue((String)dataMap.get("stabilityContact"));
        // The category is read from a separate Intent extra "cataLog", not from dataMap. It is
        // matched against the values that loadCataLogItems gave the spinner items.
        cataLogSpinner.setSelectedByValue(getIntent().getStringExtra("cataLog"));
        // The Handler is bound to the current thread's looper. The next-visit date and cycle are
        // filled 100 ms after initData returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextTimeDatePicker.setValue(StringUtil.nullToEmpty((String)dataMap.get("nextTimeStr")));
                String aCycle = (String)dataMap.get("cycle");
                // Stops on an empty cycle, since substring(0, -1) would throw
                // StringIndexOutOfBoundsException.
                if(StringUtil.isEmpty(aCycle))
                    return ;
                // Drops the last character. For example, a stored "15X" is shown as "15".
                cycleEdit.setValue(aCycle.substring(0,aCycle.length()-1));
            }
        },100);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_other_detail_edit;
    }
    /**
     * Each catalog entry becomes a spinner item: COLUMN_VALUE_REMARK is the visible text and
     * COLUMN_VALUE is the value used for selection and for the "cataLog" save parameter.
     */
    private void loadCataLogItems() {
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        List<IMPopuDetailResp.cataLogDC> cataLogDCList = DataMgr.getInstance().getCataLogDC();
        for (IMPopuDetailResp.cataLogDC cataLogDC : cataLogDCList) {
            SpinnerItem item = new SpinnerItem();
            item.setText(cataLogDC.getCOLUMN_VALUE_REMARK());
            item.setValue(cataLogDC.getCOLUMN_VALUE());
            items.add(item);
        }
        cataLogSpinner.setSpinnerItem(items);
    }
}
