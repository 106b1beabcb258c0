/*
 * Shows an edit form for one record that arrives as a Map in the launching Intent, fills the
 * form's widgets from that map, and submits the edited values back to the server. initComponents
 * finds every widget by its view tag, wires the submit button and the lazy grid-tree loader, and
 * fills the spinners from DataManager; initData then copies the record's values into those widgets
 * on a posted Runnable. On submit, the click handler checks required fields in a fixed order and
 * stops at the first empty one. Otherwise it collects every widget value into formParams and sends
 * it with RequestApi.submitForm30. A "0" resultCode opens the list screen, marks it for refresh
 * and closes this screen; any other outcome shows an error toast and leaves the form as it was.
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

import http2.ResponseCallback;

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
import cn.welravia.wisdom.lorritor.tools.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseActivity hooks drive the screen: getLayoutId supplies the layout, and initComponents must
 * run before initData, because initData writes into gridSelectTree and the other widgets that
 * initComponents looks up.
 */
public class CorrectGsEditActivity extends BaseActivity {
    /**
     * A new RequestApi is assigned on every submit tap, so this holds the one from the latest tap.
     */
    private RequestApi requestHelper;

    private BaseTitleView titleView;

    /**
     * The record being edited, read from the Intent extra "data". Its entries fill the widgets,
     * and coId and ciRsId are also sent back unchanged at submit.
     */
    private Map<String, Object> dataMap;

    private LinearLayout popupNameLayout;//姓名

    private EditText identityCardHidden;//身份证号码(隐藏)

    private ExpandRequiredText requiredIdFlag;//身份证号码是否输入不能为空的提示标志

    private ExpandEditText identityCardInput;//身份证号码

    private ExpendSelectTree gridSelectTree;//网格

    private String pendingValueOne;

    private String pendingValueTwo;

    /**
     * The record's own grid id ("" when the record has none), set in initData; submit sends it
     * instead of the tree's value while the grid tree has loaded nothing.
     */
    private String gridId;
    
    private ExpandEditText correctCodeInput;//矫正编号
    
    private ExpandEditText sentenceNoInput;//判决书编号
    
    private ExpandEditText sentenceOrgInput;//判决机关
    
    private ExpandEditText principalPenaltyInput;//主刑
    
    private ExpandEditText additionalPenaltyInput;//附加刑
    
    private ExpandEditText mainChargeInput;//具体罪名
    
    private ExpandEditText correctEffectInput;
    
    private ExpandEditText criminalTypeInput;//犯罪类型
    
    private ExpandEditText sentencePhaseInput;
    
    private ExpandEditText originalOccupationInput;//原有职业
    
    private ExpandEditText curOccupationInput;//现有职业
    
    private ExpandEditText oldCompanyInput;//原有单位
    
    private ExpandEditText newCompanyInput;//现有单位
    
    private ExpandEditText criminalCauseInput;//犯罪原因
    
    private ExpandEditText manageSituationInput;
    
    private ExpandDatePicker sentenceDatePicker;//判决日期
    
    private ExpandDatePicker sentenceStartPicker;//刑期开始时间
    
    private ExpandDatePicker sentenceEndPicker;//刑期结束时间
    
    private ExpandDatePicker releasedPicker;//刑释时间
    
    private ExpandDatePicker startPicker;//矫正开始时间
    
    private ExpandDatePicker endPicker;//矫正结束时间
    
    private ExpandSpinner correctTypeSpinner;//矫正类别
    
    private ExpandSpinner receiveTypeSpinner;//接收方式
    
    private ExpandSpinner fourHistorySpinner;//四史情况
    
    private ExpandSpinner recidivistSpinner;//累犯情况
    
    private ExpandSpinner threeInvolveSpinner;//矫三涉情况
    
    private ExpandSpinner createCorrectGroupSpinner;//是否建立矫正小组
    
    private ExpandSpinner releaseTypeSpinner;

    private ExpandSpinner correctGroupTypeSpinner;//小组人员组成情况
    
    private ExpandSpinner admonishDescSpinner;//帮教情况
    
    private ExpandEditText wentInput;//现往何处
    
    private ExpandEditText visitCycleInput;//走访周期
    
    private ExpandEditText detainPlaceInput;//执行拘役场所
    
    private ExpandDatePicker nextVisitPicker;//下次走访时间

    /**
     * Kept across submit taps; each tap puts every key again, so values from an earlier failed
     * attempt are overwritten rather than left over.
     */
    private Map<String, String> formParams = new HashMap();

    // set once the grid tree has loaded nodes from the server
    private boolean gridLoaded;

    @Override
    protected void initComponents() {

        BaseTitleView title = (BaseTitleView) this.findViewById(R.id.title);
        // The right title button is hidden and a fixed title string is set, so the header only
        // shows the title.
        title.setRightButtonVisibility(View.GONE);
        title.setTitletText("\u77eb\u6b63\u4eba\u5458\u4fe1\u606f\u4fee\u6539");

        DetailFooterView detailFootView = (DetailFooterView) this.findViewById(R.id.foot);
        // The footer's left button is hidden and its right button acts as the submit button.
        detailFootView.setLeftButtonVisibility(View.GONE);
        detailFootView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The grid counts as empty when its text is null, zero length, or equal to the
                // same placeholder string that initData sets when the record has no grid name.
                if (gridSelectTree.getText() == null || gridSelectTree.getText().length() <= 0 || "" == gridSelectTree.getText()
                        || "\u8bf7\u9009\u62e9".equals(gridSelectTree.getText())) {
                    TipsToast.showShortWarning(context, "\u7f51\u683c\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }

                // The identity card widget is hidden further down, so its value comes only from
                // the record's "identityCard" entry set in initData; a record without one can
                // never pass this check.
                if ("".equals(identityCardInput.getValue().trim())) {
                    TipsToast.showShortWarning(context, "\u516c\u6c11\u8eab\u4efd\u53f7\u7801\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }

                // Text fields are checked before spinners, one at a time, and only the first empty
                // field gets a warning toast before the handler returns.
                if ("".equals(mainChargeInput.getValue().trim())) {
                    TipsToast.showShortWarning(context, "\u5177\u4f53\u7f6a\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                
                if ("".equals(criminalTypeInput.getValue().trim())) {
                    TipsToast.showShortWarning(context, "\u72af\u7f6a\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                if ("".equals(correctCodeInput.getValue().trim())) {
                    TipsToast.showShortWarning(context, "\u77eb\u6b63\u4eba\u5458\u7f16\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                

                // A spinner fails when its selected value is the empty string. recidivistSpinner
                // and releaseTypeSpinner are not checked here, so their values are sent even when
                // empty.
                if ( "".equals(correctTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "\u6e05\u9009\u62e9\u77eb\u6b63\u7c7b\u522b");
                    return;
                }
                if ("".equals(receiveTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "\u8bf7\u9009\u62e9\u63a5\u6536\u65b9\u5f0f");
                    return;
                }
                if ("".equals(fourHistorySpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "\u8bf7\u9009\u62e9\u56db\u53f2\u60c5\u51b5");
                    return;
                }
               
                if ("".equals(threeInvolveSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "\u8bf7\u9009\u62e9\u77eb\u4e09\u6d89\u60c5\u51b5");
                    return;
                }
                if ("".equals(createCorrectGroupSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "\u8bf7\u9009\u62e9\u662f\u5426\u5efa\u7acb\u77eb\u6b63\u5c0f\u7ec4");
                    return;
                }
                if ("".equals(correctGroupTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "\u8bf7\u9009\u62e9\u5c0f\u7ec4\u4eba\u5458\u7ec4\u6210\u60c5\u51b5");
                    return;
                }
              
                if ("".equals(admonishDescSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "\u8bf7\u9009\u62e9\u5e2e\u6559\u60c5\u51b5");
                    return;
                }

                // gridLoaded is true only after the tree adapter has parsed at least one node.
                // Until then the tree's value is ignored and the gridId taken from the record is
                // sent instead.
                String gridid = gridSelectTree.getValue();
                if(gridLoaded){
                    formParams.put("gridId",  gridid);
                }else{
                    formParams.put("gridId",  gridId);
                }

                // These casts assume the record stores coId and ciRsId as Strings; a value of any
                // other type throws ClassCastException here, and a missing one is sent as null.
                formParams.put("coId", (String) dataMap.get("coId"));
                formParams.put("ciRsId", (String) dataMap.get("ciRsId"));
                // The map keys match the view tags used to find each widget further down, so keys
                // and tags have to change together.
                formParams.put("idcard", identityCardInput.getValue());
                formParams.put("gridName", gridSelectTree.getText());

                // Free-text fields are sent as typed, without the trim used in the checks above,
                // and optional fields are sent even when empty.
                formParams.put("correctBh", correctCodeInput.getValue());
                formParams.put("sentenceNo", sentenceNoInput.getValue());
                formParams.put("sentenceOrg", sentenceOrgInput.getValue());
                formParams.put("principalPenalty", principalPenaltyInput.getValue());
                formParams.put("additionalPenalty", additionalPenaltyInput.getValue());
                formParams.put("mainCharge", mainChargeInput.getValue());
                formParams.put("correctEffect", correctEffectInput.getValue());
                formParams.put("criminalType", criminalTypeInput.getValue());
                formParams.put("sentencePhase", sentencePhaseInput.getValue());
                formParams.put("originalOccupatior", originalOccupationInput.getValue());
                formParams.put("curOccupatior", curOccupationInput.getValue());
                formParams.put("oldCompany", oldCompanyInput.getValue());
                formParams.put("newCompany", newCompanyInput.getValue());
                formParams.put("criminalCause", criminalCauseInput.getValue());
                formParams.put("manageStuation", manageSituationInput.getValue());
                // Date pickers are read with getDate, and each key matches the one initData reads
                // from the record.
                formParams.put("sentenceDateStr", sentenceDatePicker.getDate());
                formParams.put("sentenceStartTimeStr", sentenceStartPicker.getDate());
                formParams.put("sentenceEndTimeStr", sentenceEndPicker.getDate());
                formParams.put("releasedTimeStr", releasedPicker.getDate());
                formParams.put("startTimeStr", startPicker.getDate());
                formParams.put("endTimeStr", endPicker.getDate());

                // Spinners send their selected item's value, not its displayed text, even though
                // initData selects them by text.
                formParams.put("correctType", correctTypeSpinner.getSelectedItemValue());
                formParams.put("fourHistory", fourHistorySpinner.getSelectedItemValue());
                formParams.put("recidivist", recidivistSpinner.getSelectedItemValue());
                formParams.put("threeInvolve", threeInvolveSpinner.getSelectedItemValue());
                formParams.put("createCorrectGroup", createCorrectGroupSpinner.getSelectedItemValue());
                formParams.put("receiveType", receiveTypeSpinner.getSelectedItemValue());
                formParams.put("releaseType", releaseTypeSpinner.getSelectedItemValue());

                // These two keys use a dotted form for the visit arrangement. The cycle is sent as
                // the bare number, without the trailing character that initData strips.
                formParams.put("visitArrange.cycle", visitCycleInput.getValue());
                formParams.put("visitArrange.nextTimeStr", nextVisitPicker.getValue());
                formParams.put("went", wentInput.getValue());
                formParams.put("detainPlace", detainPlaceInput.getValue());

                 formParams.put("correctGroupType", correctGroupTypeSpinner.getSelectedItemValue());
                 formParams.put("admonishDesc", admonishDescSpinner.getSelectedItemValue());


                // The loading dialog is shown before the request starts, and each path through the
                // callback below dismisses it.
                requestHelper = new RequestApi( context);
                DialogHelper.showLoading(context);
                // The callback's success and error branches run once the request completes, so the
                // user stays on this form while it is in flight.
                requestHelper.submitForm30(formParams, new ResponseCallback(context) {

                    @Override
                    protected void onSuccess2(String result) {
                        // The reply must be a JSON object whose "data" object has a string
                        // "resultCode"; any other shape ends in the JSONException branch.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.getJSONObject(
                                    "data").getString("resultCode");

                            // Only the exact string "0" counts as success; any other code,
                            // including an empty one, takes the error branch.
                            if ("0".equals(resultCode)) {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortSuccess(context, "\u4fee\u6539\u6210\u529f!");
                                // 成功之后跳转到列表界面
                                Intent intent = new Intent(context, CorrectListActivity.class);
                                // CLEAR_TOP returns to an existing CorrectListActivity in the back
                                // stack and removes the screens above it, including this one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // Sets a flag on DataMgr so the list activity knows to reload its
                                // data after this edit.
                                DataMgr.getInstance().setRefreshList(true);
                                finish();
                            } else {
                                TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                                DialogHelper.dismissLoading(context);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON, or a missing "data" or "resultCode", is reported
                            // with the same error toast as a non-zero result code.
                            TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(context);
                        }

                    }

                    @Override
                    public void onError(RequestError bean) {
                        // Transport-level failures show the same toast and dismiss the dialog
                        // before handing off to the base callback's own error handling.
                        TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                        DialogHelper.dismissLoading(context);
                        super.onError(bean);
                    }

                });

            }
        });

        // The name row is hidden; this screen does not show or edit the name.
        popupNameLayout = (LinearLayout) this.findViewById(R.id.popuName_layout);
        popupNameLayout.setVisibility(View.GONE);

        // Widgets are found by view tag across the whole window's hierarchy. The grid tree is
        // disabled right away, so the record's grid is shown but cannot be changed from here.
        gridSelectTree = (ExpendSelectTree) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("gridId");
        gridSelectTree.setEnable(false);

        
        // Each tag string matches a key in the record map and in formParams. A tag missing from
        // the layout leaves the field null, and a widget of another type under that tag makes the
        // cast throw.
        correctCodeInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("correctBh");
        
        sentenceNoInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("sentenceNo");
        
        sentenceOrgInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("sentenceOrg");
        
        principalPenaltyInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("principalPenalty");
        
        additionalPenaltyInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("additionalPenalty");
        
        mainChargeInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("mainCharge");
        
        correctEffectInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("correctEffect");
        criminalTypeInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("criminalType");
        
        sentencePhaseInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("sentencePhase");
        
        originalOccupationInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("originalOccupatior");
        
        curOccupationInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("curOccupatior");
        
        oldCompanyInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("oldCompany");
        
        newCompanyInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("newCompany");
        
        criminalCauseInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("criminalCause");
        
        manageSituationInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("manageStuation");
        
        sentenceDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("sentenceDateStr");
        
        sentenceStartPicker = (ExpandDatePicker) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("sentenceStartTimeStr");
        
        sentenceEndPicker = (ExpandDatePicker) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("sentenceEndTimeStr");
        
        releasedPicker = (ExpandDatePicker) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("releasedTimeStr");
        
        startPicker = (ExpandDatePicker) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("startTimeStr");
        
        endPicker = (ExpandDatePicker) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("endTimeStr");


        // Spinners are only looked up here; their item lists are attached by initSpinners just
        // below.
        correctTypeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("correctType");
        
        receiveTypeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("receiveType");
        
        fourHistorySpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("fourHistory");
        
        recidivistSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("recidivist");
        
        threeInvolveSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("threeInvolve");
        
        createCorrectGroupSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("createCorrectGroup");
        
        releaseTypeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("releaseType");
        
        correctGroupTypeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("correctGroupType");
        
        admonishDescSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("admonishDesc");

        detainPlaceInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("detainPlace");
        
        visitCycleInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.cycle");
        
        wentInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("went");
        
        nextVisitPicker = (ExpandDatePicker) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.nextTimeStr");

        // Called after the spinner lookups above because it fills those fields, and before
        // initData because selecting by text needs the item lists already in place.
        initSpinners();

        // The required marker and both identity card widgets are hidden, yet identityCardInput
        // still receives the record's value and is still checked at submit.
        requiredIdFlag = (ExpandRequiredText) this.findViewById(R.id.id_flag);
        requiredIdFlag.setVisibility(View.GONE);
        identityCardHidden = (EditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_IDENTITY_CARD");
        identityCardHidden.setVisibility(View.GONE);
        identityCardInput = (ExpandEditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("identityCard");
        identityCardInput.setVisibility(View.GONE);


        // The tree asks this loader for nodes on demand: null for the top level, or a tapped node
        // for its children.
        gridSelectTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<TreeMetadata> list = new ArrayList<TreeMetadata>();

                List<JSONObject> nodes = null;
                // The top level is fetched with mode 0 and no parameters; children are fetched
                // with mode 1 and a JSON body holding the parent's gridId.
                if (parent == null) {
                    nodes = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    // A node's flag holds the gridId parsed below, so it is used directly as the
                    // parent key for the next level.
                    String parentFlag = parent.getValue().getFlag();

                    JSONObject jO = new JSONObject();
                    try {
                        jO.put("gridId", parentFlag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    nodes = NetGridChooser.fetchGrids(1, jO, context);
                }

                if (nodes != null) {
                    // Each JSON object becomes one TreeMetadata. If a key is missing, the
                    // exception is only logged and the partly filled node is still added, with the
                    // fields that come after the missing one left unset.
                    for (JSONObject jObject : nodes) {
                        TreeMetadata data = new TreeMetadata();
                        try {
                            data.setFlag(jObject.getString("gridId"));
                            data.setLeaf(jObject.getBoolean("isLeaf"));
                            data.setText(jObject.getString("gridName"));
                            data.setDesc(jObject.getString("gridCode"));
                            data.setInfoOrgId(jObject.getString("infoOrgId"));
                            data.setInfoOrgCode(jObject.getString("infoOrgCode"));
                            // Set only after all six fields of a node parse. One complete node is
                            // enough for submit to switch to the tree's selected value.
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        list.add(data);
                    }
                }
                // When the fetch returns null, an empty list is returned, so the tree shows no
                // children rather than failing.
                return list;
            }

        });

    }

    @Override
    protected void initData() {
        // Unchecked cast of the Intent extra. The calls below assume the extra is present, and a
        // missing one makes the next line throw.
        dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");

        String gridName = (String)dataMap.get("gridName");
        // A name that is null, blank, or the literal text "null" in any case shows the
        // placeholder. For example, "NULL" or "  " both display the placeholder rather than the
        // raw value.
        if(gridName==null || gridName.trim().length()==0 || gridName.toString().equalsIgnoreCase("null")){
            gridSelectTree.setText("\u8bf7\u9009\u62e9");
        }else{
            gridSelectTree.setText(gridName);
        }

        titleView = (BaseTitleView) this.findViewById(R.id.title);
        // Posting to the title view delays the fill until the UI thread runs its queued work,
        // after initData has returned; gridId is assigned inside, so it stays unset until this
        // Runnable runs.
        titleView.post(new Runnable() {

            @Override
            public void run() {
                identityCardInput.setValue((String) dataMap.get("identityCard"));
                
                // Stored as "" rather than null when the record has no grid id, so submit sends an
                // empty string in that case.
                gridId = StringUtil.nullToEmpty((String) dataMap.get("gridId"));
                correctCodeInput.setValue((String)dataMap.get("correctBh"));
                sentenceNoInput.setValue((String)dataMap.get("sentenceNo"));
                sentenceOrgInput.setValue((String)dataMap.get("sentenceOrg"));
                principalPenaltyInput.setValue((String)dataMap.get("principalPenalty"));
                additionalPenaltyInput.setValue((String)dataMap.get("additionalPenalty"));
                mainChargeInput.setValue((String)dataMap.get("mainCharge"));
                correctEffectInput.setValue((String)dataMap.get("correctEffect"));
                criminalTypeInput.setValue((String)dataMap.get("criminalType"));
                sentencePhaseInput.setValue((String)dataMap.get("sentencePhase"));
                originalOccupationInput.setValue((String)dataMap.get("originalOccupatior"));
                curOccupationInput.setValue((String)dataMap.get("curOccupatior"));
                oldCompanyInput.setValue((String)dataMap.get("oldCompany"));
                newCompanyInput.setValue((String)dataMap.get("newCompany"));
                criminalCauseInput.setValue((String)dataMap.get("criminalCause"));
                manageSituationInput.setValue((String)dataMap.get("manageStuation"));
                sentenceDatePicker.setValue((String)dataMap.get("sentenceDateStr"));
                sentenceStartPicker.setValue((String)dataMap.get("sentenceStartTimeStr"));
                sentenceEndPicker.setValue((String)dataMap.get("sentenceEndTimeStr"));
                releasedPicker.setValue((String)dataMap.get("releasedTimeStr"));
                startPicker.setValue((String)dataMap.get("startTimeStr"));
                endPicker.setValue((String)dataMap.get("endTimeStr"));
                
                
                // The correct type is restored from the "correctTypeGs" entry, while submit sends
                // it under "correctType".
                correctTypeSpinner.setSelectedByText((String) dataMap.get("correctTypeGs"));

                receiveTypeSpinner.setSelectedByText((String) dataMap.get("receiveType"));
                
                fourHistorySpinner.setSelectedByText((String)dataMap.get("fourHistory"));
                recidivistSpinner.setSelectedByText((String)dataMap.get("recidivist"));
                threeInvolveSpinner.setSelectedByText((String)dataMap.get("threeInvolve"));
                createCorrectGroupSpinner.setSelectedByText((String)dataMap.get("createCorrectGroup"));
                releaseTypeSpinner.setSelectedByText((String)dataMap.get("releaseType"));

                // The next visit time is read from "nextTimeStr" in the record but sent under
                // "visitArrange.nextTimeStr".
                nextVisitPicker.setValue(StringUtil.nullToEmpty((String) dataMap.get("nextTimeStr")));
                // the stored cycle carries a trailing unit character, which is cut off
                String visitCycleStr = (String) dataMap.get("cycle");
                // The isEmpty guard keeps substring from receiving -1 on an empty string. A stored
                // value of three characters, for example, fills the field with its first two.
                if (!StringUtil.isEmpty(visitCycleStr)) {
                    visitCycleInput.setValue(visitCycleStr.substring(0, visitCycleStr.length() - 1));
                }

                wentInput.setValue(StringUtil.nullToEmpty((String) dataMap.get("went")));

                detainPlaceInput.setValue(StringUtil.nullToEmpty((String) dataMap.get("detainPlace")));

                // Only these last four fields go through nullToEmpty; the fields above pass the
                // record's value as it is, including null.
                correctGroupTypeSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap
                        .get("correctGroupType")));

                admonishDescSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("admonishDesc")));
            }
        });

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every tag looked up in initComponents, plus the title, foot,
        // popuName_layout and id_flag ids.
        return R.layout.impopulation_correct_gs_detail_edit;
    }

    /**
     * Attaches each spinner's item list. The lists come from the DataManager singleton, except the
     * last one, which is built here.
     */
    private void initSpinners() {
        List<SpinnerItem> itemListOne = DataManager.getInstance().getCorrectTypeGS();
        correctTypeSpinner.setSpinnerItem(itemListOne);
        
        List<SpinnerItem> itemListtwo = DataManager.getInstance().getReceiveType();
        receiveTypeSpinner.setSpinnerItem(itemListtwo);
        
        List<SpinnerItem> itemListthree = DataManager.getInstance().getFourHistory();
        fourHistorySpinner.setSpinnerItem(itemListthree);
        
        List<SpinnerItem> itemListfour = DataManager.getInstance().getRecidivist();
        // These three spinners use setSpinnerItems with true, while the others use setSpinnerItem.
        // Only the others are checked for an empty selection at submit.
        recidivistSpinner.setSpinnerItems(itemListfour, true);
        
        List<SpinnerItem> itemListfive = DataManager.getInstance().getThreeInvolve();
        threeInvolveSpinner.setSpinnerItem(itemListfive);
        
        List<SpinnerItem> itemListsix = DataManager.getInstance().getCreateCorrectGroup();
        createCorrectGroupSpinner.setSpinnerItem(itemListsix);

        List<SpinnerItem> itemListseven = DataManager.getInstance().getReleaseType();
        releaseTypeSpinner.setSpinnerItems(itemListseven, true);

        List<SpinnerItem> itemListeight = DataManager.getInstance().getCorrectGroupType();
        correctGroupTypeSpinner.setSpinnerItems(itemListeight, true);
        
        
        // The list for this spinner is fixed at two entries with values "1" and "2", so submit
        // always sends one of those two values once a choice has been made.
        List<SpinnerItem> admoList=new ArrayList<SpinnerItem>();
        SpinnerItem have=new SpinnerItem("\u5df2\u5e2e\u6559","1");
        SpinnerItem nohave=new SpinnerItem("\u672a\u5e2e\u6559","2");
        admoList.add(have);
        admoList.add(nohave);
        admonishDescSpinner.setSpinnerItem(admoList);

    }

}
