/*
 * Lets a user edit one petitioner record. initData reads the record map passed in the intent under
 * "data" and fills the form fields. It then fetches the visit-history entries by prId; these
 * arrive asynchronously and become rows in sfxxListLayout. initComponents must run first, because
 * initData writes into the views that it looks up by tag. The save button checks the grid, ID
 * number and visit count, puts every field and the history rows into submitParams, and posts them;
 * a "0" result returns to PetitionListActivity.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import com.google.gson.Gson;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上访人员信息修改
 */
public class PetitionEditActivity extends BaseActivity {

    private BaseMenuView sfxxMenu;// 上访信息
    private LinearLayout sfxxListLayout;
    private ExpandRequiredText idFlagText;// 公民身份证号码&公民身份号码的flag

    private ExpandEditText identityCardInput;
    private EditText hiddenIdCardInput; // 隐藏的身份证框

    private ExpandEditText visitNumInput;
    private ExpandEditText visitCauseInput;
    private ExpandEditText cycleInput;
    private ExpandDatePicker nextTimePicker;
    private ExpendSelectTree gridSelector;

    private LinearLayout popuNameLayout;
    /**
     * At save time this flag decides where the grid comes from: the selector's own value when it
     * is set, otherwise the gridId passed in with the record.
     */
    private boolean gridSelectedByUser;

    /**
     * This map is reused across saves, and every key is written again on each save, so values from
     * an earlier attempt are overwritten rather than accumulated.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();

    private RequestApi petitionService;
    /**
     * gridId, ciRsId and prId are read from the intent in initData, with null turned into an empty
     * string, and are sent back unchanged on save.
     */
    private String gridId;
    private String ciRsId;
    private String extraValue;
    private String prId;

    /**
     * This is read once in initData and must hold a Map, since its values are cast to String on
     * reading.
     */
    private Map<String, Object> requestData;//从上一页面传来的数据

    @Override
    protected int getMainContentViewId() {
        return R.layout.impopulation_petition_detail_edit;
    }

    @Override
    protected void initComponents() {
        petitionService = new RequestApi(context);

        // region title setup
        final BaseTitleView back = (BaseTitleView) findViewById(R.id.title);
        back.setRightButtonVisibility(View.GONE);
        // Only the title wording depends on the configured region; the form is the same for every
        // region.
        if (AppConstants.region == AppConstants.Region.GANSU_GW) {
            back.setTitletText("上访人员信息修改");
        } else {
            back.setTitletText("信访人员信息修改");
        }
        // endregion

        // region footer setup
        // 重新保存内容
        DetailFooterView footv = (DetailFooterView) findViewById(R.id.foot);
        footv.setLeftButtonVisibility(View.GONE);
        // The save handler validates in a fixed order and stops at the first failure, showing a
        // warning and sending nothing.
        footv.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 对网格判断
                if (gridSelector.getText() != null
                        && gridSelector.getText().length() > 0
                        && "" != gridSelector.getText()
                        && !"请选择".equals(gridSelector.getText())) {
                } else {
                    TipsToast.showShortWarning(context, "网格不能为空");
                    return;
                }
                // 身份证非空
                if ("".equals(identityCardInput.getValue().trim())) {
                    TipsToast.showShortWarning(context, "公民身份号码不能为空");
                    return;
                }
                if ("".equals(visitNumInput.getValue())) {
                    TipsToast.showShortWarning(context, "上访次数不能为空");
                    return;
                }
                String selectedGridId = gridSelector.getValue();
                // The grid id comes from the selector when gridSelectedByUser is set, and from the
                // record's gridId otherwise. gridName is always the selector's visible text.
                if (gridSelectedByUser) {
                    submitParams.put("gridId", selectedGridId);
                } else {
                    submitParams.put("gridId", gridId);
                }
                submitParams.put("prId", prId);
                submitParams.put("ciRsId", ciRsId);
                submitParams.put("idcard", identityCardInput.getValue());
                submitParams.put("gridName", gridSelector.getText());
                submitParams.put("visitNum", visitNumInput.getValue());
                submitParams.put("visitCause", visitCauseInput.getValue());
                // The history rows are serialized as a JSON array of field maps, one per row in
                // display order. With no rows this is an empty array.
                submitParams.put("petitionRecordHisLists", new Gson().toJson(collectRecordHistory()));
                submitParams.put("visitArrange.cycle", cycleInput.getValue());
                submitParams.put("visitArrange.nextTimeStr", nextTimePicker.getValue());

                // The loading dialog is dismissed in the callbacks below on result code "0" or
                // "1", on a parse failure and on a request error.
                DialogHelper.showLoading(context);
                petitionService.updatePetition(submitParams, new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String json) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // A response with no data object or no resultCode throws
                            // JSONException; the catch below only logs it and dismisses the
                            // loader.
                            String code = object.getJSONObject("data").getString("resultCode");

                            if ("0".equals(code)) {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortSuccess(context, "修改成功!");
                                // CLEAR_TOP brings back an existing list screen rather than
                                // stacking a new one. The shared refresh flag in DataMgr is set
                                // before this screen finishes.
                                Intent intent = new Intent(context, PetitionListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                DataMgr.getInstance().setRefreshList(true);
                                finish();
                            } else if ("1".equals(code)) {
                                TipsToast.showShortWarning(context, "修改失败!");
                                DialogHelper.dismissLoading(context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogHelper.dismissLoading(context);
                        }

                    }

                    @Override
                    public void onError(RequestError error) {
                        // A request error shows the generic save-error text from resources, not
                        // the server's message.
                        TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                        DialogHelper.dismissLoading(context);
                    }
                });
            }
        });
        // endregion

        // region content setup
        popuNameLayout = (LinearLayout) this.findViewById(R.id.popuName_layout);
        popuNameLayout.setVisibility(View.GONE);

        // Form fields are found by their view tags, searched from the window's root view rather
        // than by id. The grid selector is set not enabled, so the grid it shows is the one set in
        // initData.
        gridSelector = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        gridSelector.setEnable(false);

        visitNumInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitNum");
        visitCauseInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitCause");


        sfxxMenu = (BaseMenuView) findViewById(R.id.sfxx);
        sfxxListLayout = (LinearLayout) findViewById(R.id.linear_list_zfxx);
        idFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);
        idFlagText.setVisibility(View.GONE);
        // Both ID inputs are hidden, yet the tagged one still carries the value set in initData
        // and is both checked and sent on save.
        hiddenIdCardInput = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        hiddenIdCardInput.setVisibility(View.GONE);
        identityCardInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("identityCard");
        identityCardInput.setVisibility(View.GONE);
        cycleInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("cycle");
        nextTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("nextTimeStr");

        // region 上访详情集合
        sfxxMenu.setExpendImageVisibility(View.VISIBLE);
        // Tapping the expand image appends one empty history row to the end of the list.
        sfxxMenu.setExpendImageOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addSfxxItem(null, false);
            }
        });
        // endregion
        gridSelector.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> objs = null;
                if (parent == null) {
                    objs = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    String flag = parent.getValue().getFlag();

                    JSONObject gridCodeObj = new JSONObject();
                    try {
                        gridCodeObj.put("gridId", flag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    objs = NetGridChooser.fetchGrids(1, gridCodeObj, context);
                }

                List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
                // A null fetch result gives an empty node list. A missing key stops filling that
                // node at that field, but the node is still added.
                if (objs != null) {
                    for (JSONObject obj : objs) {
                        TreeMetadata node = new TreeMetadata();
                        try {
                            node.setFlag(obj.getString("gridId"));
                            node.setLeaf(obj.getBoolean("isLeaf"));
                            node.setText(obj.getString("gridName"));
                            node.setDesc(obj.getString("gridCode"));
                            node.setInfoOrgId(obj.getString("infoOrgId"));
                            node.setInfoOrgCode(obj.getString("infoOrgCode"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        nodes.add(node);
                    }
                }
                return nodes;
            }
        });
        // endregion
    }

    /**
     * 添加上访信息项
     *
     * @param values       填充的初始值
     * @param fillValues 是否要用values填充
     */
    private void addSfxxItem(JSONObject values, boolean fillValues) {
        // Inflates one history row. Its delete button removes that exact view, then hides the
        // divider of whichever row is now first, so the list never starts with a line.
        final View itemView = LayoutInflater.from(context).inflate(
                R.layout.item_sfxx, null);
        Button deleteBtn = (Button) itemView
                .findViewById(R.id.btn_sfxx_delete);
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = sfxxListLayout.indexOfChild(itemView);
                sfxxListLayout.removeView(itemView);
                if (sfxxListLayout.getChildCount() > 0) {
                    sfxxListLayout.getChildAt(0).findViewById(R.id.line)
                            .setVisibility(View.GONE);
                }
            }
        });
        // values is read only when fillValues is true, which is why the empty rows added from the
        // expand image can pass null.
        if (fillValues) {
            FormDataCollector.setValuesFromJson((ViewGroup) itemView, values);
        }
        // The divider is hidden only on a row that becomes the first child; rows added after it
        // keep theirs.
        if (sfxxListLayout.getChildCount() == 0) {
            itemView.findViewById(R.id.line).setVisibility(View.GONE);
        }
        sfxxListLayout.addView(itemView);
    }

    // 获取上访信息
    public List<Map<String, String>> collectRecordHistory() {
        List<Map<String, String>> recordHistory = new ArrayList<>();
        // Each child row contributes the field map read from its inner item_linear_sfxx layout.
        // Maps are added in child order, so the saved history follows the on-screen order.
        for (int i = 0; i < sfxxListLayout.getChildCount(); i++) {
            Map<String, String> item = new HashMap<>();
            View sfxxView = sfxxListLayout.getChildAt(i);
            item = FormDataCollector.collectValues((LinearLayout) sfxxView.findViewById(R.id.item_linear_sfxx));
            recordHistory.add(item);
        }
        return recordHistory;
    }


    @Override
    protected void initData() {
        // 获取上一页面的值
        requestData = (Map<String, Object>) getIntent()
                .getSerializableExtra("data");
        prId = StringUtil.nullToEmpty((String) requestData.get("prId"));
        String gridName = (String) requestData.get("gridName");
        // A grid name that is null, blank or the literal text "null" in any case shows the "请选择"
        // placeholder, which the save check treats as no grid.
        if (gridName == null || gridName.trim().length() == 0
                || gridName.toString().equalsIgnoreCase("null")) {
            gridSelector.setText("请选择");
        } else {
            gridSelector.setText(gridName);
        }

        DialogHelper.showLoading(context);
        // The history rows arrive asynchronously, so the form fields below are filled before the
        // rows appear. Each entry of petitionRecordHisList becomes one filled row.
        petitionService.requestByPrId(prId, new ResponseCallback(context) {
            JSONObject record;

            @Override
            protected void onSuccess2(String json) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject object1 = object.getJSONObject("data");
                    // The record is read from "record" when present and from "detail" otherwise.
                    // If neither exists, or the history list is absent, the exception is caught
                    // and no rows are added; rows built before a mid-list failure remain.
                    if (object1.has("record")) {
                        record = object1.getJSONObject("record");
                    } else {
                        record = object1.getJSONObject("detail");
                    }

                    JSONArray recordHistory = record.getJSONArray("petitionRecordHisList");
                    for (int i = 0, len = recordHistory.length(); i < len; i++) {
                        JSONObject sfxx = recordHistory.getJSONObject(i);
                        addSfxxItem(sfxx, true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        gridId = StringUtil.nullToEmpty((String) requestData.get("gridId"));
        ciRsId = StringUtil.nullToEmpty((String) requestData.get("ciRsId"));

        identityCardInput.setValue((String) requestData.get("identityCard"));
        visitNumInput.setValue((String) requestData.get("visitNum"));
        visitCauseInput.setValue((String) requestData.get("visitCause"));
        nextTimePicker.setValue(StringUtil.nullToEmpty((String) requestData.get("nextTimeStr")));
        String tempCycle = (String) requestData.get("cycle");
        // A non-empty cycle loses its last character before it is shown; for example, a
        // four-character stored value displays its first three.
        if (!StringUtil.isEmpty(tempCycle)) {
            tempCycle = tempCycle.substring(0, tempCycle.length() - 1);
            cycleInput.setValue(tempCycle);
        }
    }

}
