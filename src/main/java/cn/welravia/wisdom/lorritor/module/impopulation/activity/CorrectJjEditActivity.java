/*
 * Shows an edit form for one correction record and sends the changed values to the server. The
 * caller passes a map extra "data" and a JSON string extra "detail". initData fills the form from
 * both, and the footer's right button checks the form, builds requestParams and submits it. On
 * success it returns to CorrectListActivity, sets a refresh flag on DataMgr and finishes. The
 * submit handler reads dataMap and defaultGridId, which only initData assigns, and it chooses
 * between the tree value and defaultGridId by way of gridLoaded, which the grid tree loader sets.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import net.RequestError;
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
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CorrectJjEditActivity extends BaseActivity {
    private BaseTitleView titleView;
    private ExpandEditText correctNoInput,mainChargeInput;
    private ExpandDialogSpinner caseTypeSpinner, correctTypeSpinner, receiveTypeSpinner, threeInvolveSpinner, fourHistorySpinner, recidivistSpinner;
    private ExpandDialogSpinner createGroupSpinner, correctGroupTypeSpinner, releaseTypeSpinner, recrimeSpinner, takeoffSpinner, leakySpinner;
    private ExpandDatePicker sentenceStartDatePicker, sentenceEndDatePicker, startDatePicker, endDatePicker;
    LinearLayout personalInfoLayout;
    private LinearLayout correctJjLayout;
    ExpandText nameText, gridNameText, idCardText;
    /**
     * Holds the caller's "data" extra, which supplies coId, ciRsId, gridId, gridName, name,
     * identityCard, cycle and nextTimeStr. Every read casts the value to String.
     */
    private Map<String, Object> dataMap;
    /**
     * Assigned only inside the posted runnable in initData, and only when detailJson parses. The
     * 500 ms runnable then reads it with optString.
     */
    private JSONObject detailObject;
    private RequestApi request;
    private String detailJson;
    private LinearLayout popupNameLayout;
    private EditText hiddenIdentityCardEdit;
    private ExpandRequiredText idFlagText;
    private ExpendSelectTree gridTree;
    private String cachedText;
    private String cachedValue;
    /**
     * Becomes true after the tree loader has parsed every field of at least one grid, and is never
     * reset. Until then the submit sends defaultGridId rather than the tree's value.
     */
    private boolean gridLoaded;
    /**
     * The record's own gridId from dataMap, with null turned into an empty string, so the request
     * always carries a non-null gridId.
     */
    private String defaultGridId;
    private ExpandEditText identityCardInput;
    private ExpandEditText visitCycleInput;
    private ExpandDatePicker nextVisitDatePicker;

    /**
     * Kept for the life of the activity, so keys from an earlier submit stay in the map. Later
     * puts with the same key replace the old values.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    @Override
    protected int getMainContentViewId() {
        return R.layout.impopulation_correct_jj_detail_edit;
    }

    @Override
    protected void initComponents() {
        // Most views are found by id. The identity, grid and visit-arrangement views are found by
        // tag on the window's root view, so those tags must stay unique in the layout.
        titleView = (BaseTitleView) findViewById(R.id.title);

        correctNoInput = (ExpandEditText) findViewById(R.id.correctBh);
        caseTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.caseType);
        mainChargeInput = (ExpandEditText) findViewById(R.id.mainCharge);
        correctTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.correctType);
        receiveTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.receiveType);
        threeInvolveSpinner = (ExpandDialogSpinner) findViewById(R.id.threeInvolve);
        fourHistorySpinner = (ExpandDialogSpinner) findViewById(R.id.fourHistory);
        recidivistSpinner = (ExpandDialogSpinner) findViewById(R.id.recidivist);
        createGroupSpinner = (ExpandDialogSpinner) findViewById(R.id.createCorrectGroup);
        correctGroupTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.correctGroupType);
        releaseTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.releaseType);
        recrimeSpinner = (ExpandDialogSpinner) findViewById(R.id.recrime);
        takeoffSpinner = (ExpandDialogSpinner) findViewById(R.id.takeoff);
        leakySpinner = (ExpandDialogSpinner) findViewById(R.id.leaky);
        correctJjLayout = (LinearLayout) findViewById(R.id.correct_jj_linear);

        popupNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("gridId");
        idFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);
        hiddenIdentityCardEdit = (EditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_IDENTITY_CARD");
        identityCardInput = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("identityCard");
        personalInfoLayout = (LinearLayout) findViewById(R.id.linear_personal_info);
        nameText = (ExpandText) findViewById(R.id.name);
        gridNameText = (ExpandText) findViewById(R.id.gridName);
        idCardText = (ExpandText) findViewById(R.id.idCard);
        sentenceStartDatePicker = (ExpandDatePicker) findViewById(R.id.sentenceStartTimeStr);
        sentenceEndDatePicker = (ExpandDatePicker) findViewById(R.id.sentenceEndTimeStr);
        startDatePicker = (ExpandDatePicker) findViewById(R.id.startTimeStr);
        endDatePicker = (ExpandDatePicker) findViewById(R.id.endTimeStr);
        // The tags "visitArrange.cycle" and "visitArrange.nextTimeStr" match the request keys that
        // the submit handler writes these values under.
        visitCycleInput = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.cycle");
        nextVisitDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.nextTimeStr");

        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("矫正人员信息修改");

        DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);
        // The right footer button is the only submit path. Each check below stops at the first
        // failure, so one tap shows at most one message and sends nothing.
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(correctNoInput.getValue())) {
                    TipsToast.showShortWarning(context, "社区矫正人员编号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mainChargeInput.getValue())) {
                    TipsToast.showShortWarning(context, "主要罪名不能为空");
                    return;
                }
                // Spinners are tested on their selected value, not on the shown text.
                // threeInvolve, recidivist and recrime are not required by these checks.
                if (TextUtils.isEmpty(caseTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "案件类别不能为空");
                    return;
                }
                if (TextUtils.isEmpty(correctTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "矫正类型不能为空");
                    return;
                }
                if (TextUtils.isEmpty(receiveTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "接收方式不能为空");
                    return;
                }

                if (TextUtils.isEmpty(fourHistorySpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "\"四史\"情况 必填不能为空");
                    return;
                }
                if (TextUtils.isEmpty(createGroupSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "是否建立矫正小组不能为空");
                    return;
                }
                if (TextUtils.isEmpty(correctGroupTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "矫正小组人员组成情况不能为空");
                    return;
                }
                if (TextUtils.isEmpty(releaseTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "矫正解除（终止）类型不能为空");
                    return;
                }

                if (TextUtils.isEmpty(takeoffSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "是否有脱管不能为空");
                    return;
                }
                if (TextUtils.isEmpty(leakySpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "是否有漏管不能为空");
                    return;
                }



                    //锦江地区
                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {

                        // Runs only when AppConstants.regionJiangxi equals Region.JINJIANG and
                        // both sentence dates are filled. For example, start 2020-05-01 and end
                        // 2020-04-30 makes isBefore true, so a dialog appears and the submit
                        // stops. A parse failure also stops the submit, showing nothing beyond a
                        // printed stack trace.
                        if (!TextUtils.isEmpty(sentenceStartDatePicker.getValue()) && !TextUtils.isEmpty(sentenceEndDatePicker.getValue())) {
                            String heTongStartTime = sentenceStartDatePicker.getValue();
                            String heTongEndTime = sentenceEndDatePicker.getValue();

                            try {
                                //传入格式化字符串   格式化字符串必须与你传入的字符串的格式相同
                                Date startDate = DateUtils.parseDate(heTongStartTime, "yyyy-MM-dd");
                                Date endDate = DateUtils.parseDate(heTongEndTime, "yyyy-MM-dd");

                                if (DateUtils.isBefore(endDate, startDate)) {

                                    DialogHelper.showMessage(context, "原判刑开始日期不能晚于原判刑结束日期");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }


                    }

                    //锦江地区
                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {

                        // Makes the same region-gated order check for the correction start and end
                        // dates, with its own message. If either date is empty, the check is
                        // skipped.
                        if (!TextUtils.isEmpty(startDatePicker.getValue()) && !TextUtils.isEmpty(endDatePicker.getValue())) {
                            String heTongStartTime = startDatePicker.getValue();
                            String heTongEndTime = endDatePicker.getValue();

                            try {
                                //传入格式化字符串   格式化字符串必须与你传入的字符串的格式相同
                                Date startDate = DateUtils.parseDate(heTongStartTime, "yyyy-MM-dd");
                                Date endDate = DateUtils.parseDate(heTongEndTime, "yyyy-MM-dd");

                                if (DateUtils.isBefore(endDate, startDate)) {
                                    DialogHelper.showMessage(context, "社区矫正开始时间不能晚于社区矫正结束时间");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }


                    }


                    //走访周期可能为空

                    if (!"".equals(visitCycleInput.getValue().trim())) {
                        // An empty cycle is allowed. Otherwise the value must parse as an integer
                        // no larger than 999, so "999" passes and "1000" is rejected. Text such as
                        // "12a" throws inside Integer.valueOf and shows the input-error toast.
                        try {
                            Integer cycleInt = Integer.valueOf(visitCycleInput.getValue().trim());
                            if(cycleInt>999){
                                TipsToast.showShortWarning(context, "走访周期不能大于999");
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            TipsToast.showShortWarning(context,"走访周期输入错误");
                            return;
                        }

                    }

                // Read on every submit, but sent only when gridLoaded is true.
                String gridId = gridTree.getValue();


                if(gridLoaded)requestParams.put("gridId", gridId);
                else requestParams.put("gridId", defaultGridId);
                // The record keys come from dataMap, not from the form. A non-String value stored
                // there would throw ClassCastException here.
                requestParams.put("coId", (String) dataMap.get("coId"));
                requestParams.put("ciRsId", (String) dataMap.get("ciRsId"));
                requestParams.put("idcard", identityCardInput.getValue());
                // The tree text is whatever initData set: either the record's gridName or the
                // placeholder when the name was blank or the literal "null".
                requestParams.put("gridName", gridTree.getText());
                requestParams.put("visitArrange.cycle", visitCycleInput.getValue());
                requestParams.put("visitArrange.nextTimeStr", nextVisitDatePicker.getValue());

                // The form values go in last, so any field in correctJjLayout that has the same
                // key as an entry above replaces that entry.
                Map<String, String> contents = FormViewHelper.collectValues(correctJjLayout);
                requestParams.putAll(contents);

                // A new RequestApi is built per submit. The loading dialog shown here is dismissed
                // on each outcome below: success, non-zero code, JSON failure and network error.
                request = new RequestApi(context);
                DialogHelper.showLoading(context);
                request.submitForm30(requestParams, new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String result) {
                        try {
                            // Expects a body shaped like {"data":{"resultCode":...}}. Only the
                            // string "0" counts as success, and any other code shows the failure
                            // toast. A missing "data" or "resultCode" throws JSONException and
                            // shows the generic save-error tip.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject js = jsonObject.getJSONObject("data");
                            String resultCode = js.getString("resultCode");

                            if ("0".equals(resultCode)) {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortSuccess(context, "修改成功!");
                                // CLEAR_TOP brings back an existing list activity and removes the
                                // activities above it. The DataMgr flag tells the list to reload,
                                // and finish closes this editor.
                                Intent intent = new Intent(context, CorrectListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                DataMgr dataMgr = DataMgr.getInstance();
                                dataMgr.setRefreshList(true);
                                finish();
                            } else {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortError(context, "修改失败!");
                            }

                        } catch (JSONException e) {
                            TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(context);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        // The error toast and dismiss run before the base callback's own handling.
                        TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                        DialogHelper.dismissLoading(context);
                        super.onError(error);
                    }
                });

            }
        });
        // These views are hidden or disabled for editing. The identity card is still submitted
        // from identityCardInput, which initData fills even though it is hidden.
        popupNameLayout.setVisibility(View.GONE);
        gridTree.setEnable(false);
        initSpinners();
        idFlagText.setVisibility(View.GONE);
        hiddenIdentityCardEdit.setVisibility(View.GONE);
        identityCardInput.setVisibility(View.GONE);
        // With no root, the loader asks NetGridChooser for top-level grids with mode 0. For a
        // node, it asks for children with mode 1 and {"gridId": the node's flag}. A null result
        // gives an empty list.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode root) {
                List<JSONObject> grids;
                if (root == null) {// fetch network grid
                    grids = NetGridChooser.fetchGrids(0,
                            null, context);
                } else {
                    String gridId = root.getValue().getFlag();
                    JSONObject param = new JSONObject();

                    try {
                        param.put("gridId", gridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    grids = NetGridChooser.fetchGrids(1,
                            param, context);
                }

                List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();

                if (grids != null) {
                    TreeMetadata metadata;
                    for (JSONObject grid : grids) {
                        metadata = new TreeMetadata();

                        // If any key is missing, the JSONException is caught and the partly filled
                        // node is still added. gridLoaded is then not set for that grid, because
                        // its assignment comes after the last getString.
                        try {
                            metadata.setFlag(grid.getString("gridId"));
                            metadata.setLeaf(grid.getBoolean("isLeaf"));
                            metadata.setText(grid.getString("gridName"));


                            metadata.setDesc(grid.getString("gridCode"));
                            metadata.setInfoOrgId(grid.getString("infoOrgId"));
                            metadata.setInfoOrgCode(grid.getString("infoOrgCode"));
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        nodes.add(metadata);

                    }
                }
                return nodes;
            }
        });

    }

    @Override
    protected void initData() {
        // The extra is cast unchecked to a map. A missing "data" extra leaves dataMap null, and
        // the next line reads from it.
        dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
        detailJson = getIntent().getStringExtra("detail");

        String gridName = (String) dataMap.get("gridName");

        // A blank name or the text "null" in any letter case falls back to the placeholder. Any
        // other value is shown as the tree's current text.
        if (gridName != null && gridName.trim().length() != 0
                && !gridName.toString().equalsIgnoreCase("null")) {
            gridTree.setText(gridName);
        } else {
            gridTree.setText("请选择");
        }
        // Queued on titleView's message queue, so the form is filled after initialization returns
        // and the posted work runs on the UI thread.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        detailObject = new JSONObject(detailJson);

                        // Fills the widgets inside correctJjLayout from the detail JSON by key.
                        // The same helper's collectValues reads them back on submit.
                        FormViewHelper.setValuesFromJson(correctJjLayout, detailObject);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // identityCardInput is hidden, but its value is what the submit sends as
                    // "idcard".
                    identityCardInput.setValue((String) dataMap.get("identityCard"));
                   defaultGridId= StringUtil.nullToEmpty((String) dataMap.get("gridId"));
                    final String cycle = (String) dataMap.get("cycle");

                    // The Handler uses the looper of the thread running this runnable, here the UI
                    // thread, and runs the block 500 ms later. Values set there replace whatever
                    // setValuesFromJson put into the same widgets.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // optString gives "" for a missing key, so a missing value passes an
                            // empty string to setSelectedByValue.
                            threeInvolveSpinner.setSelectedByValue(detailObject.optString("threeInvolve"));
                            correctGroupTypeSpinner.setSelectedByValue(detailObject.optString("correctGroupType"));


                            // Shows name, grid name and identity card as read-only text from
                            // dataMap, and hides the grid tree so the grid cannot be changed here.
                            personalInfoLayout.setVisibility(View.VISIBLE);
                            nameText.setValue((String) dataMap.get("name"));
                            gridNameText.setValue((String) dataMap.get("gridName"));
                            idCardText.setValue((String) dataMap.get("identityCard"));
                            gridTree.setVisibility(View.GONE);
                            // For a cycle such as "30X", substring keeps all but the last
                            // character, giving "30". That text then goes through the 999 check on
                            // submit.
                            if (!StringUtil.isEmpty(cycle)) {
                                // drop the trailing unit character of the cycle
                                visitCycleInput.getEditText().setText(cycle.trim().substring(0,cycle.length()-1).trim());
                            }
                            // The next visit date is taken from dataMap, not from the detail JSON.
                            nextVisitDatePicker.setValue((String) dataMap.get("nextTimeStr"));

                        }
                    }, 500);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from initComponents, so the option lists are in place before initData selects values.
     * recrime, takeoff and leaky reuse the recidivist list, so they offer the same values as
     * recidivistSpinner.
     */
    private void initSpinners() {
        caseTypeSpinner.setSpinnerItem(DataManager.getInstance().getCaseTypeList());
        correctTypeSpinner.setSpinnerItem(DataManager.getInstance().getCorrectTypeGS());
        receiveTypeSpinner.setSpinnerItem(DataManager.getInstance().getReceiveType());
        threeInvolveSpinner.setSpinnerItem(DataManager.getInstance().getThreeInvolve());
        fourHistorySpinner.setSpinnerItem(DataManager.getInstance().getFourHistory());
        recidivistSpinner.setSpinnerItem(DataManager.getInstance().getRecidivist());
        createGroupSpinner.setSpinnerItem(DataManager.getInstance().getCreateCorrectGroup());
        correctGroupTypeSpinner.setSpinnerItem(DataManager.getInstance().getCorrectGroupType());
        releaseTypeSpinner.setSpinnerItem(DataManager.getInstance().getReleaseType());

        recrimeSpinner.setSpinnerItem(DataManager.getInstance().getRecidivist());
        takeoffSpinner.setSpinnerItem(DataManager.getInstance().getRecidivist());
        leakySpinner.setSpinnerItem(DataManager.getInstance().getRecidivist());
    }

}
