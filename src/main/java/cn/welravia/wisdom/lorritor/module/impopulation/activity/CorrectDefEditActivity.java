/*
 * Edits an existing record of a person under correction. initData fills a form from the Map passed
 * in the intent extra "data", and the footer's right button validates the form, copies each field
 * into submitParams and posts it through RequestApi.submitForm30. initComponents finds the widgets
 * by tag, so initData depends on initComponents having run first. The grid picker loads its tree
 * one level at a time from NetGridChooser, and the gridLoaded flag it sets decides whether the
 * grid id sent comes from the tree or from the record. When the server returns resultCode "0", the
 * screen goes back to CorrectListActivity and marks the list for refresh.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import app.api2.RequestApi;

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
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 矫正人员信息编辑
 **/
public class CorrectDefEditActivity extends BaseActivity {
    /**
     * Container for the name row. It is hidden in initComponents and is not used after that.
     */
    private LinearLayout popupLayout;
    /**
     * The record being edited, read from the intent extra "data". Its keys match the widget tags
     * except cycle and nextTimeStr, and its coId and ciRsId are sent back unchanged to identify
     * the record.
     */
    private Map<String, Object> detailData;
    /**
     * Grid picker. Its text is checked against the "请选择" placeholder that initData sets when the
     * record has no grid name.
     */
    private ExpendSelectTree gridTree;
    private ExpandEditText sentenceNumber;
    private ExpandEditText sentenceOrg;
    private ExpandEditText principalPenalty;
    private ExpandEditText additionalPenalty;
    private ExpandEditText mainCharge;
    private ExpandEditText correctEffect;
    private ExpandEditText identityCard;
    private ExpandEditText originalOccupation;
    private ExpandEditText currentOccupation;
    private ExpandEditText oldCompany;
    private ExpandEditText newCompany;
    private ExpandEditText criminalCause;
    private ExpandEditText manageSituation;
    private ExpandDatePicker sentenceDatePicker;
    private ExpandDatePicker startTimePicker;
    private ExpandDatePicker endTimePicker;
    private ExpandSpinner correctTypeSpinner;
    private ExpandRequiredText requiredFlag;
    /**
     * Looked up by tag "I_IDENTITY_CARD" and hidden. It is neither read nor submitted.
     */
    private EditText hiddenIdCard;
    private ExpandEditText cycleInput;
    private ExpandEditText wentInput;
    private ExpandDatePicker nextTimePicker;
    //服务类
    private RequestApi dataService;
    /**
     * Becomes true once loadNodes has read every field of at least one grid node. Until then the
     * tree's value is not used, and gridIdCode is submitted instead.
     */
    private boolean gridLoaded;
    private BaseTitleView titleView;

    /**
     * Reused on every submit click. Each click writes the same keys again, so values from an
     * earlier attempt are overwritten, not added to.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();
    /**
     * Grid id taken from the record in initData, with null turned into an empty string. It is the
     * fallback gridId when the tree never loaded.
     */
    private String gridIdCode;

    @Override
    protected int getMainContentViewId() {
        return R.layout.impopulation_correct_def_detail_edit;
    }


    /**
     * Binds every form widget by tag, hides the rows this screen does not edit, and attaches the
     * submit handler and the grid tree loader. The handler reads fields that are assigned further
     * down in this method, which is safe because it only runs on a later click.
     */
    @Override
    protected void initComponents() {


        // 标题
        this.titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);// 隐藏右侧按钮
        titleView.setTitletText("矫正人员信息修改");// 标题名称

        // 底部布局
        DetailFooterView detailFooterView = (DetailFooterView) findViewById(R.id.foot);
        // Only the right footer button (submit) is used on this screen.
        detailFooterView.setLeftButtonVisibility(View.GONE); //隐藏左侧按钮
        //提交按钮

        detailFooterView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects a null or empty grid text, and also the placeholder text "请选择", since
                // that means no grid is set.
                if (gridTree.getText() == null || gridTree.getText().length() <= 0 || "" == gridTree.getText() || "请选择".equals(gridTree.getText())) {
                    TipsToast.showShortWarning(context, "网格不能为空");
                    return;
                }


                // The identity card row is hidden, so this value can only come from the record
                // that initData loaded. A record without one cannot be saved.
                if ("".equals(identityCard.getValue().trim())) {
                    TipsToast.showShortWarning(context, "公民身份号码号不能为空");
                    return;
                }

                if ("".equals(mainCharge.getValue().trim())) {
                    TipsToast.showShortWarning(context, "主要罪名不能为空");
                    return;
                }
                // An empty selected value means no correction type is chosen. The spinner's items
                // come from initCorrectTypeSpinner.
                if ("".equals(correctTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "清选择矫正类型");
                    return;
                }
                // These three free-text fields allow at most 64 characters. An empty value passes,
                // and a 65-character value is rejected.
                if (!"".equals(manageSituation.getValue()) && manageSituation.getValue().length() > 64) {
                    TipsToast.showShortWarning(context, "管理情况超过64个字符");
                    return;
                }
                if (!"".equals(correctEffect.getValue()) && correctEffect.getValue().length() > 64) {
                    TipsToast.showShortWarning(context, "列管表现超过64个字符");
                    return;
                }
                if (!"".equals(wentInput.getValue()) && wentInput.getValue().length() > 64) {
                    TipsToast.showShortWarning(context, "人员去向超过64个字符");
                    return;
                }
                // The visit cycle is optional but must parse as an integer no larger than 999. For
                // example, "1000" gives the range warning, and "12a" makes Integer.valueOf throw,
                // which lands in the catch and gives the input-error warning.
                if (!"".equals(cycleInput.getValue().trim())) {
                    try {
                        if (Integer.valueOf(cycleInput.getValue().trim()) > 999) {
                            TipsToast.showShortWarning(context, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(context, "走访周期输入错误");
                        return;
                    }
                }

                // When the tree has loaded, its current value is sent. Otherwise the id carried in
                // with the record is sent, so a grid that was never reloaded keeps its stored id.
                String gridId = gridTree.getValue();
                if (gridLoaded) {
                    submitParams.put("gridId", gridId);
                } else {
                    submitParams.put("gridId", gridIdCode);
                }

                // coId and ciRsId are copied straight from the incoming record. They are the only
                // submitted values that no widget on this form supplies.
                submitParams.put("coId", ((String) detailData.get("coId")));
                submitParams.put("ciRsId", ((String) detailData.get("ciRsId")));
                submitParams.put("idcard", identityCard.getValue());
                submitParams.put("gridName", gridTree.getText());
                submitParams.put("sentenceNo", sentenceNumber.getValue());
                submitParams.put("sentenceOrg", sentenceOrg.getValue());
                submitParams.put("principalPenalty", principalPenalty.getValue());
                submitParams.put("additionalPenalty", additionalPenalty.getValue());
                submitParams.put("mainCharge", mainCharge.getValue());
                submitParams.put("correctEffect", correctEffect.getValue());
                submitParams.put("originalOccupatior", originalOccupation.getValue());
                submitParams.put("curOccupatior", currentOccupation.getValue());
                submitParams.put("oldCompany", oldCompany.getValue());
                submitParams.put("newCompany", newCompany.getValue());
                submitParams.put("criminalCause", criminalCause.getValue());

                submitParams.put("manageStuation", manageSituation.getValue());
                submitParams.put("sentenceDateStr", sentenceDatePicker.getDate());
                submitParams.put("endTimeStr", endTimePicker.getDate());
                submitParams.put("startTimeStr", startTimePicker.getDate());

                submitParams.put("correctType", correctTypeSpinner.getSelectedItemValue());
                submitParams.put("visitArrange.cycle", cycleInput.getValue());
                // The next visit date is read with getValue, while the other date pickers above
                // use getDate.
                submitParams.put("visitArrange.nextTimeStr", nextTimePicker.getValue());

                submitParams.put("went", wentInput.getValue());


                dataService = new RequestApi(context);
                // The loading dialog shown here is dismissed in every branch of the callback
                // below: on success, on a non-zero resultCode, on a JSON error and on a request
                // error.
                DialogHelper.showLoading(CorrectDefEditActivity.this.context);
                dataService.submitForm30(submitParams, new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String s) {
                        try {
                            // Expects a body like {"data":{"resultCode":"0"}}. A missing "data"
                            // object or "resultCode" key throws JSONException and is reported as a
                            // save error.
                            JSONObject result = new JSONObject(s).getJSONObject("data");
                            if ("0".equals(result.getString("resultCode"))) {
                                DialogHelper.dismissLoading(CorrectDefEditActivity.this.context);
                                TipsToast.showShortSuccess(CorrectDefEditActivity.this.context, "修改成功!");
                                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing
                                // CorrectListActivity and drops the activities above it. The
                                // refresh flag set next tells the list to reload before this
                                // screen finishes.
                                Intent intent = new Intent(CorrectDefEditActivity.this.context, CorrectListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                CorrectDefEditActivity.this.startActivity(intent);
                                DataMgr.getInstance().setRefreshList(true);
                                CorrectDefEditActivity.this.finish();
                            } else {
                                DialogHelper.dismissLoading(CorrectDefEditActivity.this.context);
                                TipsToast.showShortError(CorrectDefEditActivity.this.context, CorrectDefEditActivity.this.getResources()
                                        .getString(R.string.text_save_error_tip));
                            }
                        } catch (JSONException e) {
                            TipsToast.showShortError(CorrectDefEditActivity.this.context, CorrectDefEditActivity.this.getResources()
                                    .getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(CorrectDefEditActivity.this.context);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        TipsToast.showShortError(CorrectDefEditActivity.this.context, CorrectDefEditActivity.this.getResources().getString(R.string.text_save_error_tip));
                        DialogHelper.dismissLoading(CorrectDefEditActivity.this.context);
                        // The base handler is called only after this screen's own toast and
                        // dismiss have run.
                        super.onError(error);
                    }
                });
            }

        });

        popupLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        popupLayout.setVisibility(View.GONE);
        // Each widget is found by its tag from the window's root view. The tags match the
        // submitParams keys, so a layout tag and a submit key have to change together.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        // The grid picker is shown but disabled, so the grid normally stays as loaded from the
        // record.
        gridTree.setEnable(false);
        sentenceNumber = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("sentenceNo");
        sentenceOrg = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("sentenceOrg");
        principalPenalty = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("principalPenalty");
        additionalPenalty = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("additionalPenalty");
        mainCharge = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("mainCharge");
        correctEffect = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("correctEffect");

        originalOccupation = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("originalOccupatior");
        currentOccupation = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("curOccupatior");
        oldCompany = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("oldCompany");
        newCompany = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("newCompany");
        criminalCause = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("criminalCause");
        manageSituation = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("manageStuation");
        sentenceDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("sentenceDateStr");
        startTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("startTimeStr");
        endTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("endTimeStr");
        correctTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("correctType");
        // Has to run after correctTypeSpinner is assigned and before initData selects the record's
        // type by text.
        initCorrectTypeSpinner();
        requiredFlag = (ExpandRequiredText) findViewById(R.id.id_flag);
        requiredFlag.setVisibility(View.GONE);
        // This raw field and the identity card row are hidden. The identity card value still gets
        // filled and submitted.
        hiddenIdCard = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        hiddenIdCard.setVisibility(View.GONE);
        identityCard = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("identityCard");
        identityCard.setVisibility(View.GONE);
        cycleInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");
        wentInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("went");
        nextTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");

        // Supplies tree levels on demand. A null parent asks NetGridChooser for the root level
        // with mode 0. Any other parent asks with mode 1 and a JSON object holding the parent's
        // gridId, taken from the node's flag.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {

                List<JSONObject> nodes = null;
                if (parent == null) {
                    nodes = NetGridChooser.fetchGrids(0, null, context); // 根层级
                } else {
                    String id = parent.getValue().getFlag();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("gridId", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    nodes = NetGridChooser.fetchGrids(1, object, context); // 下一层级
                }
                List<TreeMetadata> treeNodes = new ArrayList<TreeMetadata>();
                // A null result from fetchGrids gives an empty list, which leaves that level
                // without children and leaves gridLoaded unchanged.
                if (nodes != null) {
                    TreeMetadata tm;
                    for (JSONObject object : nodes) {
                        tm = new TreeMetadata();
                        // Fields are read in order. If one is missing, the node is still added
                        // with only the fields read before the failure, and gridLoaded is not set
                        // by that node.
                        try {
                            tm.setFlag(object.getString("gridId"));
                            tm.setLeaf(object.getBoolean("isLeaf"));
                            tm.setText(object.getString("gridName"));
                            tm.setDesc(object.getString("gridCode"));
                            tm.setInfoOrgId(object.getString("infoOrgId"));
                            tm.setInfoOrgCode(object.getString("infoOrgCode"));
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        treeNodes.add(tm);
                    }
                }
                return treeNodes;
            }

        });
    }


    /**
     * Fills the form from the record. It relies on gridTree, titleView and the field widgets that
     * initComponents assigned.
     */
    @Override
    protected void initData() {
        // The record must be a Serializable Map with String values. Each value is cast to String
        // below.
        detailData = (Map) getIntent().getSerializableExtra("data");

        String gridName = (String) detailData.get("gridName");
        // Treats a missing name, a blank name and the literal text "null" (in any case) as no
        // grid, and shows the placeholder that the submit check rejects.
        if (gridName == null || gridName.trim().length() == 0 || gridName.toString().equalsIgnoreCase("null")) {
            gridTree.setText("请选择");
        } else {
            gridTree.setText(gridName);
        }

        // The field values are filled in a Runnable posted through titleView, so they are set on
        // the UI thread after the current setup step. One try block covers all of them, so an
        // exception stops every field after the failing one.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    identityCard.setValue((String) detailData.get("identityCard"));
                    gridIdCode = StringUtil.nullToEmpty((String) detailData.get("gridId"));

                    sentenceNumber.setValue((String) detailData.get("sentenceNo"));
                    sentenceOrg.setValue((String) detailData.get("sentenceOrg"));
                    principalPenalty.setValue((String) detailData.get("principalPenalty"));
                    additionalPenalty.setValue((String) detailData.get("additionalPenalty"));
                    mainCharge.setValue((String) detailData.get("mainCharge"));
                    correctEffect.setValue((String) detailData.get("correctEffect"));
                    originalOccupation.setValue((String) detailData.get("originalOccupatior"));
                    currentOccupation.setValue((String) detailData.get("curOccupatior"));
                    oldCompany.setValue((String) detailData.get("oldCompany"));
                    newCompany.setValue((String) detailData.get("newCompany"));
                    criminalCause.setValue((String) detailData.get("criminalCause"));
                    manageSituation.setValue((String) detailData.get("manageStuation"));
                    sentenceDatePicker.setValue((String) detailData.get("sentenceDateStr"));
                    startTimePicker.setValue((String) detailData.get("startTimeStr"));
                    endTimePicker.setValue((String) detailData.get("endTimeStr"));
                    // The type is chosen by its display text. On submit, getSelectedItemValue
                    // sends the value of that item instead.
                    correctTypeSpinner.setSelectedByText((String) detailData.get("correctType"));


                    wentInput.setValue((String) detailData.get("went"));
                    // The record's cycle key is "cycle", not the "visitArrange.cycle" tag. Its
                    // last character is dropped before display, so "30" plus one trailing
                    // character shows as "30", and a one-character value shows as empty.
                    String cycle = (String) detailData.get("cycle");
                    if (!StringUtil.isEmpty(cycle)) {
                        cycleInput.setValue(cycle.substring(0, cycle.length() - 1));
                    }
                    nextTimePicker.setValue((String) detailData.get("nextTimeStr"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads the correction-type choices from the shared DataManager data. initData and the submit
     * check depend on these items.
     */
    private void initCorrectTypeSpinner() {
        correctTypeSpinner.setSpinnerItem(DataManager.getInstance().getCorrectTypeGS());
    }


}
