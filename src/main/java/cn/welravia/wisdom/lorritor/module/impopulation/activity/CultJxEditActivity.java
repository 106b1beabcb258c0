/*
 * Edits one existing record passed in by the list screen. initData reads the record map from the
 * intent extra "data" and fills form widgets that initViews found by tag, so initViews has to run
 * first. The footer's right button validates the fields, copies them into paramMap and sends them
 * with submitForm18. The grid selector loads its tree lazily through NetGridChooser, and the
 * shared gridLoaded flag decides whether the submitted gridId comes from the tree or from the
 * record as received. On a resultCode of "0" the screen returns to CultListActivity, marks the
 * list for refresh and finishes.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@class  邪教人员信息修改
 */

public class CultJxEditActivity extends BaseActivity {
    private BaseTitleView titleView; //标题

    /**
     * Kept across save taps. Every key is put again on each attempt, so a retry after a failed
     * request sends the current form values.
     */
    private Map<String, String> paramMap = new HashMap<String, String>();
    private RequestApi requestApi;//网络请求

    private LinearLayout popupNameLayout;
    /**
     * gridId holds the record's grid as received and is the value submitted when the tree never
     * loaded. It is assigned inside the Runnable posted in initData, not directly in initData.
     */
    private String gridId, ciRsId,extraName;//网格id，基本信息id
    private ExpendSelectTree gridTree; //所在网格
    private ExpandEditText   identityCardEdit;//公民身份证号码
    private EditText hiddenIdentityCardEdit;//公民身份证号码-隐藏
    private ExpandEditText workUnitEdit,relaPhoneEdit,coordinatorEdit,sectEdit,disposedSituationEdit,dutyEdit,teamListEdit,
    withSituationEdit,wentEdit,cycleEdit,eduResultEdit; //填写字段
    private ExpandSpinner eduSituationSpinner;
    private ExpandDatePicker nextTimePicker;

    private Map<String, Object> dataMap; // 传来的数据
    private ExpandRequiredText requiredText; //必填项提示
    /**
     * Only loadNodes sets it, after all six fields of a node parse without error, and nothing in
     * this class sets it back to false.
     */
    private boolean gridLoaded; // 网格树已加载数据时提交所选网格，否则提交原网格

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("邪教人员信息修改");

        DetailFooterView foot = (DetailFooterView) this
                .findViewById(R.id.foot);
        foot.setLeftButtonVisibility(View.GONE);

        foot.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rejects null or empty text and also the "请选择" placeholder that initData shows
                // when the record has no usable grid name.
                if (gridTree.getText() == null || gridTree.getText().length() <= 0 || "".equals(gridTree.getText()) || "请选择".equals(gridTree.getText())) {
                    TipsToast.showShortWarning(mContext, "网格不能为空");
                    return;
                }
                // identityCardEdit is hidden in initViews, so the user cannot type here. This
                // check fails only when the incoming record brought no identity card value.
                if ("".equals(identityCardEdit.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
                    return;
                }

                // Each failed check shows one warning and returns before paramMap is touched, so
                // only the first failure is reported. The caps compare String.length(), which
                // counts UTF-16 code units, so 128 common Chinese characters fit exactly.
                if(!"".equals(disposedSituationEdit.getValue()) && disposedSituationEdit.getValue().length() >  128){ // 128
                    TipsToast.showShortWarning(mContext, "打击处理情况超过128个字符");
                    return;
                }
                if(!"".equals(dutyEdit.getValue()) && dutyEdit.getValue().length() >  64){ // 64
                    TipsToast.showShortWarning(mContext, "教派中任何职超过64个字符");
                    return;
                }if(!"".equals(teamListEdit.getValue()) && teamListEdit.getValue().length() >  64){ // 64
                    TipsToast.showShortWarning(mContext, "小组人员名单超过64个字符");
                    return;
                }if(!"".equals(withSituationEdit.getValue()) && withSituationEdit.getValue().length() >  128){ // 128
                    TipsToast.showShortWarning(mContext, "打击处理情况及现实表现超过128个字符");
                    return;
                }
                if(!"".equals(wentEdit.getValue()) && wentEdit.getValue().length() >  64){ // 64
                    TipsToast.showShortWarning(mContext, "人员去向超过64个字符");
                    return;
                }
                // The cycle is optional, but when given it must parse as an int no greater than
                // 999. Text such as "12.5" or "abc", or a number outside int range, throws and
                // lands in the catch. "1000" parses but fails the cap.
                String cycle = cycleEdit.getValue().trim();
                if(!"".equals(cycle)){ // 周期
                    try {
                        int cycleIntValue = Integer.valueOf(cycle).intValue();
                        if(cycleIntValue > 999){ // 999
                            TipsToast.showShortWarning(mContext, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(mContext, "走访周期输入错误");
                        return;
                    }
                }
                if(!"".equals(eduResultEdit.getValue()) && eduResultEdit.getValue().length() >  200){ // 200
                    TipsToast.showShortWarning(mContext, "教育转化结果超过200个字符");
                    return;
                }

                // newgrid is used only when gridLoaded is true. Otherwise the record's original
                // gridId is sent, while gridName below still comes from the tree's visible text.
                String newgrid = gridTree.getValue();
                if(gridLoaded){
                    paramMap.put("gridId", newgrid);
                }else{
                    paramMap.put("gridId", gridId);
                }
                // ciRsId is put twice, and the second put, taken from dataMap, replaces the value
                // of the field put here.
                paramMap.put("ciRsId", ciRsId);
                paramMap.put("cultId", (String) dataMap.get("cultId"));
                paramMap.put("ciRsId", (String) dataMap.get("ciRsId"));
                paramMap.put("gridName", gridTree.getText());
                // Most parameter names equal the tags the widgets were looked up by in initViews,
                // so a renamed tag and its key have to change together.
                paramMap.put("workUnit", workUnitEdit.getValue());
                paramMap.put("wuRelaPhone", relaPhoneEdit.getValue());
                paramMap.put("wuCoordinator", coordinatorEdit.getValue());
                paramMap.put("sect", sectEdit.getValue());
                paramMap.put("disposedSituation", disposedSituationEdit.getValue());
                paramMap.put("duty", dutyEdit.getValue());
                paramMap.put("teamList", teamListEdit.getValue());
                paramMap.put("withSituation", withSituationEdit.getValue());
                paramMap.put("went", wentEdit.getValue());
                paramMap.put("visitArrange.cycle", cycleEdit.getValue());
                paramMap.put("visitArrange.nextTimeStr", nextTimePicker.getValue());

                paramMap.put("eduResule", eduResultEdit.getValue());
                // Sends the item's value, "1" or "0" as set in initEduSpinner, not its label.
                paramMap.put("eduSituation", eduSituationSpinner.getSelectedItemValue());

                // A new RequestApi is built on each save tap and replaces the field.
                requestApi = new RequestApi(CultJxEditActivity.this.mContext);
                DialogHelper.showLoading(CultJxEditActivity.this.mContext,"保存中...");
                // The loading dialog shown above is dismissed on every outcome: a request error, a
                // non-zero resultCode and an unparseable response.
                requestApi.submitForm18(paramMap, new ResponseCallback(CultJxEditActivity.this.mContext) {

                    @Override
                    public void onError(RequestError error) {
                        TipsToast.showShortError(mContext, getResources().getString(R.string.text_save_error_tip));
                        DialogHelper.dismissLoading(mContext);
                    }

                    @Override
                    protected void onSuccess2(String result) {
                        try {
                            // Expects an object whose "data" object holds resultCode. A missing
                            // key or a non-JSON body throws JSONException and is reported like a
                            // failed save.
                            JSONObject obj = new JSONObject(result)
                                    .getJSONObject("data");
                            if("0".equals(obj.getString("resultCode"))) {
                                DialogHelper.dismissLoading(mContext);
                                TipsToast.showShortSuccess(mContext,"修改成功!");
                                // CLEAR_TOP closes the activities above an existing
                                // CultListActivity in the task instead of stacking another list
                                // over this editor. The DataMgr flag asks the list to reload, and
                                // finish removes this screen.
                                Intent intent = new Intent(mContext,CultListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                DataMgr.getInstance().setRefreshList(true);
                                finish();
                            } else {
                                DialogHelper.dismissLoading(mContext);
                                TipsToast.showShortError(mContext,getResources().getString(R.string.text_save_error_tip));
                            }
                        } catch (JSONException e) {
                            TipsToast.showShortError(mContext,getResources().getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(mContext);
                        }
                    }

                });

            }

        });

        popupNameLayout =(LinearLayout)this.findViewById(R.id.popuName_layout);
        popupNameLayout.setVisibility(View.GONE);

        // Widgets are found by tag from the window's root view. Each cast assumes the layout gives
        // that tag to that widget type, and a tag the layout lacks yields null and a
        // NullPointerException on first use.
        View root = this.findViewById(android.R.id.content).getRootView();
        gridTree = (ExpendSelectTree) root.findViewWithTag("gridId");
        // The grid selector is disabled here while its loader is still attached below, and
        // gridLoaded turns true only if that loader runs.
        gridTree.setEnable(false);
        workUnitEdit = (ExpandEditText) root.findViewWithTag("workUnit");
        relaPhoneEdit = (ExpandEditText) root.findViewWithTag("wuRelaPhone");
        coordinatorEdit = (ExpandEditText) root.findViewWithTag("wuCoordinator");
        sectEdit = (ExpandEditText) root.findViewWithTag("sect");
        disposedSituationEdit = (ExpandEditText) root.findViewWithTag("disposedSituation");
        dutyEdit = (ExpandEditText) root.findViewWithTag("duty");
        teamListEdit = (ExpandEditText) root.findViewWithTag("teamList");
        withSituationEdit = (ExpandEditText) root.findViewWithTag("withSituation");
        wentEdit = (ExpandEditText) root.findViewWithTag("went");
        cycleEdit = (ExpandEditText) root.findViewWithTag("visitArrange.cycle");
        nextTimePicker = (ExpandDatePicker) root.findViewWithTag("visitArrange.nextTimeStr");
        eduResultEdit = (ExpandEditText) root.findViewWithTag("eduResule");
        eduSituationSpinner = (ExpandSpinner) root.findViewWithTag("eduSituation");
        // initEduSpinner uses eduSituationSpinner, so it must stay after the lookup above.
        initEduSpinner();

        requiredText = (ExpandRequiredText)this.findViewById(R.id.id_flag);
        requiredText.setVisibility(View.GONE);
        hiddenIdentityCardEdit = (EditText)root.findViewWithTag("I_IDENTITY_CARD");
        hiddenIdentityCardEdit.setVisibility(View.GONE);
        identityCardEdit = (ExpandEditText)root.findViewWithTag("identityCard");
        identityCardEdit.setVisibility(View.GONE);
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> list = null;
                if (parent == null) {
                    list = NetGridChooser.fetchGrids(0,
                            null, context);
                } else {
                    String gridId = parent.getValue().getFlag();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("gridId", gridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    list = NetGridChooser.fetchGrids(1,
                            obj, context);
                }
                List<TreeMetadata> treeNodes = new ArrayList<TreeMetadata>();
                // A null list gives an empty node list. When a field is missing, getString or
                // getBoolean throws, the node is still added with the fields set before the
                // failure, and gridLoaded is not set for that node.
                if (list != null) {
                    for (JSONObject json : list) {
                        TreeMetadata node = new TreeMetadata();
                        try {
                            node.setFlag(json.getString("gridId"));
                            node.setLeaf(json.getBoolean("isLeaf"));
                            node.setText(json.getString("gridName"));
                            node.setDesc(json.getString("gridCode"));
                            node.setInfoOrgId(json.getString("infoOrgId"));
                            node.setInfoOrgCode(json.getString("infoOrgCode"));
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        treeNodes.add(node);
                    }
                }
                return treeNodes;
            }
        });

    }

    @Override
    protected void initData() {
        // The record arrives as a Serializable map under "data". A missing extra leaves dataMap
        // null, and the next line then throws.
        dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data"); //从列表传来的数据


        String newgridName = (String)dataMap.get("gridName");
        // A null or blank name, or the literal text "null" in any case, shows the "请选择"
        // placeholder, which the save check rejects.
        if (newgridName == null || newgridName.trim().length() == 0 || newgridName.toString().equalsIgnoreCase("null")) {
            gridTree.setText("请选择");
        } else {
            gridTree.setText(newgridName);
        }

        // The values are applied in a Runnable posted to titleView, so they are set later on the
        // UI thread's message queue rather than during initData itself. gridId is only filled once
        // this has run.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                gridId = StringUtil
                        .nullToEmpty((String) dataMap.get("gridId"));  //抽离数组中键值
                identityCardEdit.setValue((String) dataMap.get("identityCard"));
                workUnitEdit.setValue(StringUtil
                        .nullToEmpty((String) dataMap.get("workUnit")));
                relaPhoneEdit.setValue(StringUtil
                        .nullToEmpty((String) dataMap.get("wuRelaPhone")));
                coordinatorEdit.setValue(StringUtil
                        .nullToEmpty((String) dataMap.get("wuCoordinator")));
                sectEdit.setValue(StringUtil
                        .nullToEmpty((String) dataMap.get("sect")));
                disposedSituationEdit.setValue(StringUtil
                        .nullToEmpty((String) dataMap.get("disposedSituation")));
                dutyEdit.setValue(StringUtil
                        .nullToEmpty((String) dataMap.get("duty")));
                teamListEdit.setValue(StringUtil
                        .nullToEmpty((String) dataMap.get("teamList")));
                withSituationEdit.setValue(StringUtil
                        .nullToEmpty((String) dataMap.get("withSituation")));
                nextTimePicker.setValue(StringUtil
                        .nullToEmpty((String) dataMap.get("nextTimeStr")));
                // The stored cycle loses its last character before display, for example "12x"
                // shows as "12". A value that StringUtil.isEmpty accepts leaves the field
                // untouched.
                String cycle = (String)dataMap.get("cycle");
                if(!StringUtil.isEmpty(cycle)){
                    cycleEdit.setValue(cycle.substring(0,cycle.length() - 1));
                }
                wentEdit.setValue(StringUtil
                    .nullToEmpty((String) dataMap.get("went")));
                eduResultEdit.setValue(StringUtil
                        .nullToEmpty((String) dataMap.get("eduResule")));
                // Selects by label. The list screen turns the code into "已转化" or "未转化", the same
                // texts initEduSpinner gives its items.
                eduSituationSpinner.setSelectedByText(StringUtil
                        .nullToEmpty((String) dataMap.get("eduSituation")));

            }
        });
    }

    /**
     * Two fixed items map each label to the code the save request sends: "已转化" to "1" and "未转化" to
     * "0".
     */
    private void initEduSpinner() {
        List<SpinnerItem> educations = new ArrayList<SpinnerItem>();

        SpinnerItem educationItem4 = new SpinnerItem();
        educationItem4.setText("已转化");
        educationItem4.setValue("1");
        educations.add(educationItem4);

        SpinnerItem educationItem5 = new SpinnerItem();
        educationItem5.setText("未转化");
        educationItem5.setValue("0");
        educations.add(educationItem5);

        eduSituationSpinner.populate(educations, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_cult_jx_detail_edit;
    }

}
