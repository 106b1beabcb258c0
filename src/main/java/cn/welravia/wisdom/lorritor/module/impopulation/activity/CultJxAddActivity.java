/*
 * Screen for adding a person record. Tapping the name or ID-card field opens ImPopSelectActivity,
 * and its returned map fills the name, ID card, subdistrict id, ciRsId and grid. The footer's
 * right button checks the fields in a fixed order and copies them into paramMap under keys that
 * match the view tags. It then calls submitForm19 and reads data.isExists; only when that is false
 * does it call submitForm20, and a resultCode of "0" sets the DataMgr refresh flag and closes the
 * screen. The grid tree loads its nodes through NetGridChooser and sets gridFromServer, which
 * decides where gridId comes from.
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
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles taps on both the name and ID-card fields,
 * which are set up in initViews.
 */
public class CultJxAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found by the tag "gridId" and disabled in initViews; its value comes either from a picked
     * person's GRID_ID or from a node chosen in the lazily loaded tree.
     */
    private ExpendSelectTree gridTree;

    private ExpandEditText workUnitEdit;

    private ExpandEditText wuRelaPhoneEdit;

    private ExpandEditText wuCoordinatorEdit;

    private ExpandEditText sectEdit;

    private ExpandEditText disposedSituationEdit;

    private ExpandEditText dutyEdit;

    private ExpandEditText teamListEdit;

    private ExpandEditText withSituationEdit;

    private ExpandEditText wentEdit;

    private ExpandEditText visitCycleEdit;

    private ExpandDatePicker nextTimePicker;

    private ExpandEditText eduResultEdit;

    private ExpandSpinner eduSituationSpinner;

    private LinearLayout popuNameLayout;

    /**
     * Filled from the picker result under I_IDENTITY_CARD, and tapping it opens the picker; it is
     * posted as "idcard".
     */
    private EditText idCardEdit;

    /**
     * Filled from the picker result under I_NAME; it is the first required field checked on
     * submit.
     */
    private EditText nameEdit;

    //不让修改的俩属性拿下来
    private String subdistrictId;

    /**
     * Taken from the picked person's CI_RS_ID and posted as "ciRsId"; it stays null if no pick has
     * come back yet.
     */
    private String ciRsId;

    private String extraName;

    /**
     * Starts false and is set to true only when loadNodes reads all fields of a node; nothing
     * shown sets it back. While false, gridId is sent from subdistrictId instead of the tree
     * value.
     */
    private boolean gridFromServer;

    /**
     * Kept as a field so both nested callbacks post the same map. It is reused across taps, so
     * keys put earlier are overwritten, not cleared.
     */
    private Map<String, String> paramMap = new HashMap<String, String>();

    /**
     * Replaced on each submit tap; the first callback uses it to send the second request.
     */
    private RequestApi request;

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_cult_jx_detail_edit;
    }

    @Override
    protected void initViews() {
        final BaseTitleView titleView = (BaseTitleView) (this
                .findViewById(R.id.title));
        // The right title button is hidden and the title reads as an add screen.
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("邪教人员新增");
        //点击底部新增按钮

        DetailFooterView footView = (DetailFooterView) this
                .findViewById(R.id.foot);
        footView.setLeftButtonVisibility(View.GONE);

        // Each check shows one warning and returns, so the user sees only the first failing rule
        // and nothing is sent until all pass.
        footView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //对必填，格式，长度进行校验
                if (nameEdit.getText() == null
                        || (nameEdit.getText().length() <= 0 || ""
                        .equals(nameEdit.getText().toString()))) {
                    TipsToast.showShortWarning(mContext, "姓名不能为空");
                    return;
                }
                // Grid is required, and the user can only set it through a picked person or the
                // tree, since the field is disabled.
                if (gridTree.getValue() == null
                        || (gridTree.getValue().length() <= 0 || ""
                        .equals(gridTree.getValue()))) {
                    TipsToast.showShortWarning(mContext, "网格不能为空");
                    return;
                }
                if (idCardEdit.getText() == null
                        || (idCardEdit.getText().length() <= 0 || ""
                        .equals(idCardEdit.getText().toString()))) {
                    TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
                    return;
                }
                // The length limits apply only to non-empty text; for example, 129 characters here
                // are rejected and 128 pass.
                if (!"".equals(disposedSituationEdit.getValue())
                        && disposedSituationEdit.getValue().length() > 128) {
                    TipsToast.showShortWarning(mContext, "打击处理情况超过128个字符");
                    return;
                }
                if (!"".equals(dutyEdit.getValue())
                        && dutyEdit.getValue().length() > 64) {
                    TipsToast.showShortWarning(mContext, "教派中任何职超过64个字符");
                    return;
                }
                if (!"".equals(teamListEdit.getValue())
                        && teamListEdit.getValue().length() > 64) {
                    TipsToast.showShortWarning(mContext, "小组人员名单超过64个字符");
                    return;
                }
                if (!"".equals(withSituationEdit.getValue())
                        && withSituationEdit.getValue().length() > 128) {
                    TipsToast.showShortWarning(mContext, "打击处理情况及现实表现超过128个字符");
                    return;
                }
                if (!"".equals(wentEdit.getValue())
                        && wentEdit.getValue().length() > 64) {
                    TipsToast.showShortWarning(mContext, "人员去向超过64个字符");
                    return;
                }

                // The trimmed text must parse as an int no greater than 999. "abc", "12.5" or a
                // number past int range throws and shows the input-error toast, while " 12 "
                // passes. Only the upper bound is checked, and an empty value skips this block.
                if (!"".equals(visitCycleEdit.getValue().trim())) {
                    try {
                        int visitCycleInt = Integer.valueOf(visitCycleEdit
                                .getValue().trim());
                        if (visitCycleInt > 999) {
                            TipsToast.showShortWarning(mContext, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(mContext, "走访周期输入错误");
                        return;
                    }
                }
                if (!"".equals(eduResultEdit.getValue())
                        && eduResultEdit.getValue().length() > 200) {
                    TipsToast.showShortWarning(mContext, "教育转化结果超过200个字符");
                    return;
                }
                //纲格取值
                String gridTreeValue = gridTree.getValue();
                // Example: if the user picks a person but never expands the tree, gridFromServer
                // is still false and gridId is that person's SUBDISTRICTID. Once any tree node has
                // loaded, the tree's value is used.
                if (gridFromServer) {
                    paramMap.put("gridId", gridTreeValue);
                } else {
                    paramMap.put("gridId", subdistrictId);
                }
                paramMap.put("ciRsId", ciRsId);
                paramMap.put("ciRsId", ciRsId);
                // The form keys below are the same strings as the view tags looked up further
                // down.
                paramMap.put("idcard", idCardEdit.getText().toString());
                paramMap.put("gridName", gridTree.getText());
                paramMap.put("workUnit", workUnitEdit.getValue());
                paramMap.put("wuRelaPhone", wuRelaPhoneEdit.getValue());
                paramMap.put("wuCoordinator", wuCoordinatorEdit.getValue());
                paramMap.put("sect", sectEdit.getValue());
                paramMap.put("disposedSituation",
                        disposedSituationEdit.getValue());
                paramMap.put("duty", dutyEdit.getValue());
                paramMap.put("teamList", teamListEdit.getValue());
                paramMap.put("withSituation", withSituationEdit.getValue());
                paramMap.put("went", wentEdit.getValue());
                // The raw field text is posted here, not the int parsed during validation.
                paramMap.put("visitArrange.cycle", visitCycleEdit.getValue());
                paramMap.put("visitArrange.nextTimeStr",
                        nextTimePicker.getValue());
                paramMap.put("eduResule", eduResultEdit.getValue());
                paramMap.put("eduSituation",
                        eduSituationSpinner.getSelectedItemValue());
                request = new RequestApi(mContext);
                // The loading dialog opened here is dismissed on every exit path of both callbacks
                // below.
                DialogHelper.showLoading(mContext);
                // The first request is an existence check. A data.isExists of true stops the flow
                // with a warning, and the second request is never sent.
                request.submitForm19(paramMap, new ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject data = object.getJSONObject("data");
                            // A missing "data" object or "isExists" flag throws JSONException,
                            // which goes to the catch that shows the generic add-error text.
                            Boolean isExists = data.getBoolean("isExists");
                            if (isExists) {
                                DialogHelper.dismissLoading(mContext);
                                TipsToast.showShortWarning(mContext, "人员已存在！");
                            } else {
                                // The second request posts the same paramMap, this time to save
                                // the record.
                                request.submitForm20(paramMap,
                                        new ResultCallback() {
                                            @Override
                                            public void onSuccess(String response) {
                                                try {
                                                    JSONObject object = new JSONObject(
                                                            response);
                                                    JSONObject data = object
                                                            .getJSONObject("data");
                                                    String resultCode = data
                                                            .getString("resultCode");
                                                    object.getString("desc");
                                                    // Success is the string "0" in data.resultCode. Any
                                                    // other code, or a JSON parse failure, gets the same
                                                    // generic error toast.
                                                    if ("0".equals(resultCode)) {
                                                        DialogHelper
                                                                .dismissLoading(mContext);
                                                        TipsToast
                                                                .showShortSuccess(
                                                                        mContext,
                                                                        "新增成功");
                                                        // The shared refresh flag is set before finish() so
                                                        // it is already in place when this screen closes.
                                                        DataMgr.getInstance()
                                                                .setRefreshList(
                                                                        true);
                                                        finish();
                                                    } else {
                                                        DialogHelper
                                                                .dismissLoading(mContext);
                                                        TipsToast.showShortError(mContext, getResources()
                                                                .getString(R.string.text_add_error_tip));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    DialogHelper.dismissLoading(mContext);
                                                    TipsToast.showShortError(mContext, getResources()
                                                            .getString(R.string.text_add_error_tip));
                                                }

                                            }

                                            @Override
                                            public void onError(
                                                    RequestError error) {
                                                // Unlike the first request's error path, this one
                                                // shows error.toString() instead of the generic
                                                // resource text.
                                                DialogHelper.dismissLoading(mContext);
                                                TipsToast
                                                        .showShortError(mContext,
                                                                error.toString()
                                                        );
                                            }
                                        }
                                );
                            }
                        } catch (JSONException e) {
                            TipsToast.showShortError(mContext, getResources()
                                    .getString(R.string.text_add_error_tip));
                            DialogHelper.dismissLoading(mContext);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        // An error in the first request shows the generic add-error text and
                        // clears the loading dialog.
                        DialogHelper.dismissLoading(mContext);
                        TipsToast.showShortError(mContext, getResources()
                                .getString(R.string.text_add_error_tip));
                    }
                });
            }
        });

        // Each field is looked up by tag from the root view. Android returns null when no view has
        // the tag, so every tag must exist in the layout or later calls on the field fail.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("gridId");
        // Disabled so the grid cannot be typed in directly.
        gridTree.setEnable(false);
        workUnitEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("workUnit");
        wuRelaPhoneEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("wuRelaPhone");
        wuCoordinatorEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("wuCoordinator");
        sectEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("sect");
        disposedSituationEdit = (ExpandEditText) findViewById(
                android.R.id.content).getRootView()
                .findViewWithTag("disposedSituation");
        dutyEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("duty");
        teamListEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("teamList");
        withSituationEdit = (ExpandEditText) findViewById(
                android.R.id.content).getRootView()
                .findViewWithTag("withSituation");
        wentEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("went");
        visitCycleEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("visitArrange.cycle");
        nextTimePicker = (ExpandDatePicker) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("visitArrange.nextTimeStr");
        eduResultEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("eduResule");
        eduSituationSpinner = (ExpandSpinner) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("eduSituation");
        // Must run after eduSituationSpinner is assigned just above, because it fills that
        // spinner.
        initEduSpinner();

        popuNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        // The name row is made visible on this add screen.
        popuNameLayout.setVisibility(View.VISIBLE);
        idCardEdit = (EditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_IDENTITY_CARD");
        // Both text fields share this activity as their click listener, so either one opens the
        // picker.
        idCardEdit.setOnClickListener(this);
        nameEdit = (EditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_NAME");
        nameEdit.setOnClickListener(this);

        //网格树按节点从服务端加载
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> list = null;
                if (parent == null) {
                    list = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    TreeMetadata metadata = parent.getValue();
                    // The node's flag holds the gridId that was stored when the node was built
                    // below.
                    String gridId = metadata.getFlag();
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("gridId", gridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    list = NetGridChooser.fetchGrids(1, jo, context);
                }
                // An empty list comes back when fetchGrids returns null, so the tree shows no
                // children instead of failing.
                List<TreeMetadata> result = new ArrayList<TreeMetadata>();
                if (list != null) {
                    for (JSONObject jo : list) {
                        TreeMetadata metadata = new TreeMetadata();
                        try {
                            // Fields are read in order. If one is missing, the ones before it stay
                            // set, gridFromServer is left unchanged, and the partly filled node is
                            // still added.
                            metadata.setFlag(jo.getString("gridId"));
                            metadata.setLeaf(jo.getBoolean("isLeaf"));
                            metadata.setText(jo.getString("gridName"));
                            metadata.setDesc(jo.getString("gridCode"));
                            metadata.setInfoOrgId(jo.getString("infoOrgId"));
                            metadata.setInfoOrgCode(jo
                                    .getString("infoOrgCode"));
                            // This is reached only after all six fields parse, so one well-formed
                            // node switches gridId to come from the tree.
                            gridFromServer = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        result.add(metadata);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Two fixed choices, "0" and "1"; the selected value is posted as "eduSituation".
     */
    private void initEduSpinner() {
        List<SpinnerItem> list = new ArrayList<SpinnerItem>();
        SpinnerItem item = new SpinnerItem();
        item.setText("未转化");
        item.setValue("0");
        list.add(item);
        item = new SpinnerItem();
        item.setText("已转化");
        item.setValue("1");
        list.add(item);
        eduSituationSpinner.setSpinnerItem(list);
    }

    //初始化无数据
    @Override
    protected void initData() {
    }

    //点击可改变的两个属性弹出此页点击后进入的相应结果
    @Override
    public void onClick(View v) {
        // Both fields open the same picker with request code 1, which onActivityResult matches.
        Intent intent = new Intent(mContext, ImPopSelectActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. The result code is not checked, so any returned Intent
        // that holds "map" is applied.
        if (1 == requestCode) {
            if (data != null && data.getExtras().containsKey("map")) {
                // The "map" extra is cast without a check to a String-to-String map, so its
                // entries must be strings.
                Map<String, String> map = (Map<String, String>) data.getExtras()
                        .get("map");
                nameEdit.setText(map.get("I_NAME"));
                idCardEdit.setText(map.get("I_IDENTITY_CARD"));
                // Kept for the gridId fallback used while the tree has not loaded.
                subdistrictId = map.get("SUBDISTRICTID");
                ciRsId = map.get("CI_RS_ID");
                // A blank GRID_NAME shows the placeholder and clears the grid value, so a value
                // left over from an earlier pick is not sent.
                if ("".equals(StringUtil.nullToEmpty(map.get("GRID_NAME")))) {
                    gridTree.setText("请选择");
                    gridTree.setValue("");
                } else {
                    // With a non-empty GRID_NAME, a missing GRID_ID becomes "", which then fails
                    // the required-grid check on submit.
                    gridTree.setText(map.get("GRID_NAME"));
                    gridTree.setValue(StringUtil.nullToEmpty(map.get("GRID_ID")));
                }
            }
        }
    }
}
