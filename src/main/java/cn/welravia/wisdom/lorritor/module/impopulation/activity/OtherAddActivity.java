/*
 * Collects a new "other key person" record on a form, checks it and submits it in two network
 * steps. Tapping the name field opens ImPopSelectActivity, whose result fills the name, ID number,
 * grid, rsId, partyId and subdistrictId. The footer's right button validates the fields, fills the
 * shared params map and asks the server whether the person with that rsId already exists; only a
 * negative answer leads to saveOtherPerson. A successful save sets the DataMgr refresh flag and
 * closes the screen, while the grid tree loads its levels lazily and records whether any grid
 * loaded.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.api2.RequestApi;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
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
 * Acts as the click listener for the name field only, which is the one view this file registers
 * with it.
 */
public class OtherAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    //网格树
    private ExpendSelectTree gridTree;
    /**
     * Becomes true in loadNodes once a grid node's fields all parse, and never resets; on submit
     * it decides whether gridId carries the tree's value or subdistrictId.
     */
    private boolean gridLoaded;//网格列表是否已加载
    private EditText idCardEdit;
    private ExpandDialogSpinner cataLogSpinner;
    private ExpandEditText currSituationEdit, stabilityEdit, whereaboutsEdit, descEdit;
    private ExpandEditText leaderEdit, leaderContactEdit;//包案领导信息
    private ExpandEditText stabilityRespEdit, stabilityContactEdit;//包保责任人
    private ExpandEditText cycleEdit;//包保周期
    private ExpandDatePicker datePicker;//下次包保日期
    /**
     * Taken from SUBDISTRICTID in the selection result and sent as gridId only when the grid tree
     * never loaded.
     */
    private String subdistrictId;
    /**
     * Taken from CI_RS_ID; it is both the key of the existence check and a saved parameter, and
     * stays null until a person is selected.
     */
    private String rsId;
    /**
     * Null when the selection had an empty PARTY_ID, in which case a null value is put into
     * params.
     */
    String partyId;
    /**
     * Created anew on each submit; the nested save callback reads this field, so the save uses the
     * same instance as the existence check.
     */
    private RequestApi netHelper;

    /**
     * Kept as a field and captured by the asynchronous save; every submit puts the same keys, so a
     * repeated attempt overwrites the earlier values.
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Nothing is prepared here; all setup happens in initViews.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain views tagged with the keys looked up in initViews.
        return R.layout.impopulation_other_detail_edit;
    }

    @Override
    protected void initViews() {
        BaseTitleView head = (BaseTitleView) findViewById(R.id.title);
        head.setRightButtonVisibility(View.GONE);//控制右边的按钮不可见
        head.setTitletText("其他重点人员新增");
        DetailFooterView foot = (DetailFooterView) findViewById(R.id.foot);
        foot.setLeftButtonVisibility(View.GONE);//控制左边的按钮不可见
        foot.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure with a single warning;
                // name, grid and ID number are required, so a grid value left empty by the
                // selection result is rejected here.
                if (nameEdit.getText() == null || nameEdit.getText().length() <= 0 || "" == nameEdit.getText().toString()) {
                    TipsToast.showShortWarning(mContext, "姓名不能为空");
                } else if (gridTree.getValue() == null || gridTree.getValue().length() <= 0 || "" == gridTree.getValue()) {
                    TipsToast.showShortWarning(mContext, "网格不能为空");
                } else if (idCardEdit.getText() == null || idCardEdit.getText().length() <= 0 || "" == idCardEdit.getText().toString()) {
                    TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
                } else if ("".equals(cataLogSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(mContext, "请选择类型");
                } else if (!TextUtils.isEmpty(leaderContactEdit.getValue()) && !ValidateUtil.isPhoneNumber(leaderContactEdit.getValue())) {
                    TipsToast.showShortWarning(mContext, "包案领导联系方式格式不正确");
                } else if (!TextUtils.isEmpty(stabilityContactEdit.getValue()) && !ValidateUtil.isPhoneNumber(stabilityContactEdit.getValue())) {
                    TipsToast.showShortWarning(mContext, "负责人联系方式格式不正确");
                } else {
                    String gridId = gridTree.getValue();//所选网格的值
                    //网格树加载过则提交所选网格，否则提交辖区id
                    if (gridLoaded) {
                        params.put("gridId", gridId);
                    } else {
                        params.put("gridId", subdistrictId);
                    }
                    params.put("rsId", rsId);
                    params.put("partyId", partyId);
                    params.put("idcard", idCardEdit.getText().toString());//身份证号
                    params.put("gridName", gridTree.getText());//区域网格
                    params.put("cataLog", cataLogSpinner.getSelectedItemValue());//类型
                    params.put("currSituation", currSituationEdit.getValue());
                    params.put("stability", stabilityEdit.getValue());
                    params.put("dynaWhereabouts", whereaboutsEdit.getValue());
                    params.put("desc", descEdit.getValue());
                    //包保领导
                    params.put("leader", leaderEdit.getValue());
                    params.put("leaderContact", leaderContactEdit.getValue());
                    //包保责任人信息
                    params.put("stabilityResp", stabilityRespEdit.getValue());
                    params.put("stabilityContact", stabilityContactEdit.getValue());
                    //包保周期，下次包保日期
                    params.put("visitArrange.cycle", cycleEdit.getValue());
                    params.put("visitArrange.nextTimeStr", datePicker.getValue());
                    // A fresh RequestApi is built for each submission.
                    netHelper = new RequestApi(mContext);
                    // The loading mask is dismissed again in each branch below: person exists,
                    // save succeeds, save fails, save response unparsable, and existence response
                    // unparsable.
                    DialogHelper.showLoading(mContext);//显示遮罩
                    // The first step asks whether the person already exists; the answer is read
                    // from data.isExists.
                    netHelper.requestByRsId(rsId, new ResponseCallback(mContext) {

                        @Override
                        protected void onSuccess2(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                boolean exists = json.getJSONObject("data").getBoolean("isExists");
                                // An existing person ends the flow with a warning and nothing is
                                // saved.
                                if (exists) {
                                    DialogHelper.dismissLoading(mContext);
                                    TipsToast.showShortWarning(mContext, "人员已存在！");
                                } else {
                                    // The save is nested in the check's callback, so it starts
                                    // only after the server reports the person as absent.
                                    netHelper.saveOtherPerson(params, new ResultCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                JSONObject json = new JSONObject(result);
                                                JSONObject dt = json.getJSONObject("data");
                                                String resultCode = dt.getString("resultCode");
                                                String desc = json.optString("desc");
                                                // A resultCode of "0" inside data means success; any
                                                // other code shows the top-level desc, or the
                                                // default error text when desc is empty.
                                                if ("0".equals(resultCode)) {
                                                    DialogHelper.dismissLoading(mContext);
                                                    TipsToast.showShortSuccess(mContext, "新增成功");
                                                    // The shared DataMgr refresh flag is set before the
                                                    // screen closes.
                                                    DataMgr.getInstance().setRefreshList(true);
                                                    finish();
                                                } else {
                                                    DialogHelper.dismissLoading(mContext);
                                                    TipsToast.showShortError(mContext, TextUtils.isEmpty(desc) ? getResources().getString(R.string.text_add_error_tip) : desc);
                                                }
                                            } catch (JSONException e) {
                                                // A response that is not the expected JSON counts as
                                                // a failed save.
                                                e.printStackTrace();
                                                DialogHelper.dismissLoading(mContext);
                                                TipsToast.showShortError(mContext, getResources().getString(R.string.text_add_error_tip));
                                            }
                                        }

                                        @Override
                                        public void onError(RequestError error) {
                                            // A request failure shows the same default error text
                                            // as a rejected save.
                                            TipsToast.showShortError(mContext, getResources().getString(R.string.text_add_error_tip));
                                            DialogHelper.dismissLoading(mContext);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // If the existence response cannot be parsed, only the mask is
                                // dismissed; no message appears and nothing is saved.
                                e.printStackTrace();
                                DialogHelper.dismissLoading(mContext);
                            }
                        }
                    });
                }
            }
        });
        // Fields are found by tag on the root view, and most tags match the parameter keys they
        // feed.
        View rootView = findViewById(android.R.id.content).getRootView();
        gridTree = (ExpendSelectTree) rootView.findViewWithTag("gridId");
        // The grid tree is disabled here and receives its text and value from the person selection
        // in onActivityResult.
        gridTree.setEnable(false);
        currSituationEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("currSituation");
        stabilityEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("stability");
        whereaboutsEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("dynaWhereabouts");
        descEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("desc");
        leaderEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("leader");
        leaderContactEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("leaderContact");
        stabilityRespEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("stabilityResp");
        stabilityContactEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("stabilityContact");
        cycleEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("cycle");
        datePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("nextTimeStr");
        cataLogSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("cataLog");
        //数据填充
        loadCataLogSpinner();
        idCardEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        nameEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
        // Tapping the name field opens the person picker rather than editing by hand.
        nameEdit.setOnClickListener(this);
        // The tree calls loadNodes with null for the top level and with a parent node when it
        // expands.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(
                OtherAddActivity.this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode node) {
                List<JSONObject> jsons = null;
                // The top level is fetched with level 0 and no filter; children are fetched with
                // level 1 and the parent's flag sent as gridId.
                if (node == null) {
                    jsons = NetGridChooser
                            .fetchGrids(0, null, context);
                } else {
                    String flag = node.getValue().getFlag();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("gridId", flag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsons = NetGridChooser.fetchGrids(1, json, context);
                }

                // A node whose JSON lacks a key is still added with the fields set before the
                // failing one; for example, with gridCode missing, flag, leaf and text are set,
                // desc and both org fields stay unset, and gridLoaded is not set by that node.
                List<TreeMetadata> treeMetas = new ArrayList<TreeMetadata>();
                if (jsons != null) {
                    for (JSONObject json : jsons) {
                        TreeMetadata treeMeta = new TreeMetadata();
                        try {
                            treeMeta.setFlag(json.getString("gridId"));
                            treeMeta.setLeaf(json.getBoolean("isLeaf"));
                            treeMeta.setText(json.getString("gridName"));
                            treeMeta.setDesc(json.getString("gridCode"));
                            treeMeta.setInfoOrgId(json.getString("infoOrgId"));
                            treeMeta.setInfoOrgCode(json.getString("infoOrgCode"));
                            // Reached only when all six fields of this node parse, so one complete
                            // node is enough to switch submission to the tree's value.
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        treeMetas.add(treeMeta);
                    }
                }
                // A null fetch result yields an empty list.
                return treeMetas;
            }
        });
    }

    /**
     * Each catalog entry from DataMgr becomes a spinner item showing COLUMN_VALUE_REMARK and
     * submitting COLUMN_VALUE.
     */
    private void loadCataLogSpinner() {
        List list = new ArrayList();
        for (IMPopuDetailResp.cataLogDC cataLogDC : DataMgr.getInstance().getCataLogDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(cataLogDC.getCOLUMN_VALUE_REMARK());
            item.setValue(cataLogDC.getCOLUMN_VALUE());
            list.add(item);
        }
        cataLogSpinner.setSpinnerItem(list);
    }

    @Override
    public void onClick(View v) {
        // Request code 1 here must match the check in onActivityResult.
        Intent handIntent = new Intent(
                mContext,
                ImPopSelectActivity.class);
        startActivityForResult(handIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a returned intent is handled, and the result code is not
        // checked, so a cancel without data leaves the form unchanged.
        if (1 == requestCode && data != null) {
            if (data.getExtras().containsKey("map")) {
                // The picker returns its chosen record as a map under the key "map", read by
                // column names.
                Map map = (Map) data.getExtras().get("map");
                nameEdit.setText((CharSequence) map.get("I_NAME"));
                idCardEdit.setText((CharSequence) map.get("I_IDENTITY_CARD"));
                // Both ids are overwritten on each selection, becoming null when the map lacks
                // them.
                subdistrictId = (String) map.get("SUBDISTRICTID");
                rsId = (String) map.get("CI_RS_ID");
                // An empty PARTY_ID clears the partyId from an earlier selection.
                if (!TextUtils.isEmpty((CharSequence) map.get("PARTY_ID"))) {
                    partyId = (String) map.get("PARTY_ID");
                } else {
                    partyId = null;
                }
                // With no grid name, the placeholder text is shown and the tree value is cleared.
                if ("".equals(StringUtil.nullToEmpty((String) map.get("GRID_NAME")))) {
                    gridTree.setText("请选择");
                    gridTree.setValue("");
                } else {
                    gridTree.setText((String) map.get("GRID_NAME"));
                    // A missing GRID_ID becomes an empty value, which the grid check on submit
                    // then rejects.
                    gridTree.setValue(StringUtil.nullToEmpty((String) map.get("GRID_ID")));
                }
            }
        }
    }
}
