/*
 * Runs a form that adds a person under correction: the user picks the person, fills in sentence
 * and supervision details, and submits. A tap on the name or ID card field starts a picker screen
 * for result, whose reply fills both fields and sets the grid, the grid id and ciRsId. Submitting
 * validates the form, copies every field into one parameter map, asks the server whether the
 * person already exists, and sends the same map to the add call only when the answer is no. The
 * grid tree loads its nodes from the network, and a flag recording that load decides which grid id
 * is sent. A successful add raises a list-refresh flag and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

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
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog.TreeDataLoader;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the one click listener for both the name and ID card fields, so onClick does not check
 * which view was tapped.
 */
public class CorrectJxAddActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Turns true the first time loadNodes reads every key of a grid node and is never reset; while
     * it is false, submit sends the grid id from the picker reply instead of the tree's value.
     */
    private boolean gridLoaded;
    private EditText nameEdit;
    private EditText idCardEdit;
    private ExpendSelectTree gridTree;
    /**
     * SUBDISTRICTID from the picker reply; it is sent as gridId only while gridLoaded is false.
     */
    private String gridId;
    /**
     * CI_RS_ID from the picker reply, sent unchanged as ciRsId; it stays null until a person is
     * picked.
     */
    private String ciRsId;
    private String extraId;

    /**
     * Most views below are found by a tag, and for most of them that same tag string is also the
     * key their value is submitted under.
     */
    private ExpandEditText sentenceNo;
    private ExpandEditText sentenceOrg;
    private ExpandEditText principalPenalty;
    private ExpandEditText additionalPenalty;
    private ExpandEditText mainCharge;
    private ExpandEditText correctEffect;
    private ExpandEditText originalOccupation;
    private ExpandEditText curOccupation;
    private ExpandEditText oldCompany;
    private ExpandEditText newCompany;
    private ExpandEditText criminalCause;
    private ExpandEditText manageSituation;
    private ExpandDatePicker sentenceDatePicker;
    private ExpandDatePicker startTimePicker;
    private ExpandDatePicker endTimePicker;
    private ExpandEditText educationSituation;
    private ExpandEditText labourSituation;
    private ExpandSpinner correctTypeSpinner;
    private ExpandSpinner managementLevelSpinner;
    private ExpandEditText went;
    private ExpandEditText visitCycle;
    private ExpandDatePicker nextVisitPicker;
    /**
     * Rebuilt on every submit; the nested add call reuses the instance that ran the existence
     * check.
     */
    private RequestApi correctApi;

    /**
     * One map is shared across submits, and each submit puts the same keys again, so a retry
     * replaces the earlier values rather than adding to them.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();

    @Override
    protected void initViews() {
        BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
        title.setRightButtonVisibility(View.GONE);
        title.setTitletText("矫正人员新增");
        DetailFooterView foot = (DetailFooterView) findViewById(R.id.foot);
        foot.setLeftButtonVisibility(View.GONE);
        // The footer's right button is the only way to submit. Checks run in a fixed order, and
        // the first one that fails shows its warning and returns before any request is made.
        foot.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or zero-length text fails here, and the length test already covers the
                // empty string.
                if (nameEdit.getText() == null
                        || 0 >= nameEdit.getText().length()
                        || "" == nameEdit.getText().toString()) {
                    TipsToast.showShortWarning(mContext, "姓名不能为空");
                    return;
                }

                // The tree's value is the selected grid id; a picker reply with a blank GRID_NAME
                // sets it to "", so this check then rejects the form.
                if (gridTree.getValue() == null
                        || 0 >= gridTree.getValue().length()
                        || "" == gridTree.getValue()) {
                    TipsToast.showShortWarning(mContext, "网格不能为空");
                    return;
                }

                if (idCardEdit.getText() == null
                        || idCardEdit.getText().length() <= 0
                        || "" == idCardEdit.getText().toString()) {
                    TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
                    return;
                }
                // The value is trimmed, so a charge made only of spaces is rejected.
                if ("".equals(mainCharge.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "主要罪名不能为空");
                    return;
                }
                // An empty selected value stands for no choice, for this spinner and the next one.
                if ("".equals(correctTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(mContext, "请选择矫正类型");
                    return;
                }
                if ("".equals(managementLevelSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(mContext, "请选择列管级别");
                    return;
                }

                // Limits count the characters of the raw, untrimmed value: 64 passes and 65 is
                // rejected.
                if (!"".equals(manageSituation.getValue())
                        && manageSituation.getValue().length() > 64) {
                    TipsToast.showShortWarning(mContext, "管理情况超过64个字符");
                    return;
                }
                if (!"".equals(correctEffect.getValue())
                        && correctEffect.getValue().length() > 64) {
                    TipsToast.showShortWarning(mContext, "列管表现超过64个字符");
                    return;
                }
                if (!"".equals(went.getValue())
                        && went.getValue().length() > 64) {
                    TipsToast.showShortWarning(mContext, "人员去向超过64个字符");
                    return;
                }
                // A blank cycle is allowed. Otherwise the trimmed text must parse as an int no
                // greater than 999: " 30 " passes, "1000" is rejected, "12a" throws
                // NumberFormatException and is reported as an input error, and "-5" passes because
                // only the upper bound is tested.
                if (!"".equals(visitCycle.getValue().trim())) {
                    try {
                        int cycle = Integer.valueOf(visitCycle.getValue()
                                .trim());
                        if (cycle > 999) {
                            TipsToast.showShortWarning(mContext, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(mContext, "走访周期输入错误");
                        return;
                    }

                }
                // These 200-character checks apply whether or not the visit cycle is filled in.
                if (!"".equals(educationSituation.getValue())
                        && educationSituation.getValue().length() > 200) {
                    TipsToast.showShortWarning(mContext, "教育情况超过200个字符");
                    return;
                }
                if (!"".equals(labourSituation.getValue())
                        && labourSituation.getValue().length() > 200) {
                    TipsToast.showShortWarning(mContext, "劳动情况超过200个字符");
                    return;
                }
                // When gridLoaded is true the tree's value is sent. Otherwise the gridId from the
                // picker reply is sent, and it can differ from the tree value checked above.
                String mGridId = gridTree.getValue();
                if (gridLoaded) {
                    submitParams.put("gridId", mGridId);
                } else {
                    submitParams.put("gridId", gridId);
                }

                // 新增参数
                submitParams.put("ciRsId", ciRsId);
                submitParams.put("idcard", idCardEdit.getText().toString());

                // The tree's display text is sent as the grid name.
                submitParams.put("gridName", gridTree.getText());
                submitParams.put("sentenceNo", sentenceNo.getValue());
                submitParams.put("sentenceOrg", sentenceOrg.getValue());
                submitParams.put("principalPenalty",
                        principalPenalty.getValue());
                submitParams.put("additionalPenalty",
                        additionalPenalty.getValue());
                submitParams.put("mainCharge", mainCharge.getValue());
                submitParams.put("correctEffect", correctEffect.getValue());
                submitParams.put("originalOccupatior",
                        originalOccupation.getValue());
                submitParams.put("curOccupatior", curOccupation.getValue());
                submitParams.put("oldCompany", oldCompany.getValue());
                submitParams.put("newCompany", newCompany.getValue());
                submitParams.put("criminalCause", criminalCause.getValue());
                submitParams.put("manageStuation", manageSituation.getValue());

                //获取判决日期、矫正开始和结束日期
                submitParams.put("sentenceDateStr",
                        sentenceDatePicker.getDate());
                submitParams.put("startTimeStr", startTimePicker.getDate());
                submitParams.put("endTimeStr", endTimePicker.getDate());

                submitParams.put("correctType",
                        correctTypeSpinner.getSelectedItemValue());
                submitParams.put("managementLevel",
                        managementLevelSpinner.getSelectedItemValue());
                // Sent untrimmed, unlike the value parsed above.
                submitParams.put("visitArrange.cycle", visitCycle.getValue());
                submitParams.put("visitArrange.nextTimeStr",
                        nextVisitPicker.getValue());
                submitParams.put("went", went.getValue());
                submitParams.put("educationSituation", educationSituation.getValue());
                submitParams.put("labourSituation", labourSituation.getValue());

                // The loading dialog shown here is dismissed on every path below: duplicate,
                // success, failed add, parse failure or network error.
                correctApi = new RequestApi(mContext);
                DialogHelper.showLoading(mContext);
                //先校验人员是否存在，再新增人员信息
                correctApi.checkCorrectExists(submitParams, new ResultCallback() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            // Expects data.isExists; a missing key or a non-JSON body falls to the
                            // outer catch, which reports the generic add error.
                            JSONObject jbObject = new JSONObject(body);
                            JSONObject object = jbObject.getJSONObject("data");
                            boolean isExists = object.getBoolean("isExists");
                            if (isExists) {
                                DialogHelper.dismissLoading(mContext);
                                // The map is kept and the screen stays open, so the user can pick
                                // another person and submit again.
                                TipsToast.showShortWarning(mContext, "人员已存在！");
                            } else {
                                // Reached only when the server reports no existing person; the
                                // same map is sent unchanged.
                                correctApi.addCorrect(submitParams, new ResultCallback() {
                                    @Override
                                    public void onSuccess(String body) {
                                        try {
                                            JSONObject jbObject = new JSONObject(body);
                                            JSONObject object = jbObject.getJSONObject("data");
                                            String resultCode = object.getString("resultCode");
                                            // desc is read before resultCode is tested, so a body
                                            // without desc goes to the catch even when resultCode
                                            // is "0".
                                            String desc = jbObject.getString("desc");
                                            if ("0".equals(resultCode)) {
                                                DialogHelper.dismissLoading(mContext);
                                                TipsToast.showShortSuccess(mContext, "新增成功");
                                                DataMgr.getInstance().setRefreshList(true);
                                                finish();
                                            } else {
                                                DialogHelper.dismissLoading(mContext);
                                                TipsToast.showShortError(mContext, getResources().getString
                                                        (R.string.text_add_error_tip));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            DialogHelper.dismissLoading(mContext);
                                            TipsToast.showShortError(mContext, getResources().getString
                                                    (R.string.text_add_error_tip));
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        TipsToast.showShortError(mContext, getResources().getString
                                                (R.string.text_add_error_tip));
                                        DialogHelper.dismissLoading(mContext);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            TipsToast.showShortError(mContext, getResources().getString
                                    (R.string.text_add_error_tip));
                            DialogHelper.dismissLoading(mContext);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        // A failed existence check hides the loading dialog and shows an error
                        // message.
                        TipsToast.showShortError(mContext, getResources().getString(R.string.text_add_error_tip));
                        DialogHelper.dismissLoading(mContext);
                    }
                });
            }
        });

        // Views are looked up by tag from the window's root view, so each tag must match the
        // layout exactly; findViewWithTag returns null when nothing matches, and that would throw
        // at first use, which for the tree is the setEnable call just below.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("gridId");
        gridTree.setEnable(false);

        sentenceNo = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("sentenceNo");
        sentenceOrg = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("sentenceOrg");
        principalPenalty = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("principalPenalty");
        additionalPenalty = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("additionalPenalty");
        mainCharge = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("mainCharge");
        correctEffect = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("correctEffect");
        // The tags originalOccupatior, curOccupatior and manageStuation are spelled the way the
        // layout uses them, and the submit keys use the same spellings.
        originalOccupation = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("originalOccupatior");
        curOccupation = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("curOccupatior");
        oldCompany = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("oldCompany");
        newCompany = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("newCompany");
        criminalCause = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("criminalCause");
        manageSituation = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("manageStuation");
        sentenceDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("sentenceDateStr");
        startTimePicker = (ExpandDatePicker) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("startTimeStr");
        endTimePicker = (ExpandDatePicker) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("endTimeStr");
        educationSituation = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("educationSituation");
        labourSituation = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("labourSituation");
        correctTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("correctType");
        managementLevelSpinner = (ExpandSpinner) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("managementLevel");
        // Must come after both spinners are found, because it dereferences them.
        loadSpinnerItems();//矫正类型和列管级别
        visitCycle = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.cycle");
        went = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("went");
        nextVisitPicker = (ExpandDatePicker) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("visitArrange.nextTimeStr");
        idCardEdit = (EditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_IDENTITY_CARD");
        // Styled as a spinner and made non-focusable so it takes no keyboard input; a tap opens
        // the picker instead.
        idCardEdit.setBackgroundResource(R.drawable.expand_spinner);
        idCardEdit.setFocusable(false);

        idCardEdit.setOnClickListener(this);
        nameEdit = (EditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("I_NAME");
        // Shares the picker with the ID card field through the same onClick.
        nameEdit.setOnClickListener(this);

        gridTree.setAdapter(new TreeDataLoader(this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode treeNode) {

                List<JSONObject> gridList;
                // The top level uses fetch mode 0 with no filter, while children use mode 1 with
                // the parent's flag, which holds its gridId, sent under the key gridId.
                if (treeNode == null) {// 加载顶层树节点
                    gridList = NetGridChooser.fetchGrids(0, null,
                            context);
                } else {
                    String mGridId = treeNode.getValue().getFlag();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("gridId", mGridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gridList = NetGridChooser.fetchGrids(
                            1, jsonObject, context);
                }
                List<TreeMetadata> children = new ArrayList<>();
                // A null list yields an empty child list rather than an error.
                if (gridList != null) {
                    for (JSONObject objs : gridList) {
                        TreeMetadata node = new TreeMetadata();
                        // Keys are read in order. A missing key throws partway, yet the partly
                        // filled node is still added below, and that node does not set gridLoaded.
                        try {
                            node.setFlag(objs.getString("gridId"));
                            boolean leafFlag = objs.getBoolean("isLeaf");
                            node.setLeaf(leafFlag);
                            node.setText(objs.getString("gridName"));
                            node.setDesc(objs.getString("gridCode"));
                            node.setInfoOrgId(objs.getString("infoOrgId"));
                            node.setInfoOrgCode(objs.getString("infoOrgCode"));
                            // Reached only after all six keys were read.
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        children.add(node);
                    }
                }
                return children;
            }

        });
    }


    /**
     * Fills the correction type and management level choices, which submit requires to be
     * non-empty.
     */
    private void loadSpinnerItems() {
        correctTypeSpinner.setSpinnerItem(DataManager.getInstance()
                .getCorrectType());
        managementLevelSpinner.setSpinnerItem(DataManager.getInstance()
                .getManagementLevel());
    }

    @Override
    public void onClick(View v) {

        // Request code 1 is the one onActivityResult matches.
        Intent intent = new Intent(mContext, ImPopSelectActivity.class);
        startActivityForResult(intent, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not consulted; only request code 1, a non-null intent and a "map"
        // extra are required, so a reply with no intent changes nothing.
        if (1 == requestCode && data != null
                && data.getExtras().containsKey("map")) {
            // Values are cast to CharSequence and String, so a value of another type would throw
            // ClassCastException.
            Map<String, Object> map = (Map) data.getExtras().get("map");
            nameEdit.setText((CharSequence) map.get("I_NAME"));
            idCardEdit.setText((CharSequence) map.get("I_IDENTITY_CARD"));
            // Kept for submit, which sends it as gridId only while the tree has never loaded
            // nodes.
            gridId = (String) map.get("SUBDISTRICTID");
            ciRsId = (String) map.get("CI_RS_ID");
            // With a blank GRID_NAME the placeholder text is shown and the tree's previous value
            // is cleared.
            if ("".equals(StringUtil.nullToEmpty((String) map.get("GRID_NAME")))) {
                gridTree.setText("请选择");
                gridTree.setValue("");
            } else {
                // GRID_ID becomes the tree's value, which is the value the grid check at submit
                // reads.
                gridTree.setText((String) map.get("GRID_NAME"));
                gridTree.setValue(StringUtil.nullToEmpty((String) map.get("GRID_ID")));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every tag that initViews looks up.
        return R.layout.impopulation_correct_jx_detail_edit;
    }

    @Override
    protected void initData() {
    }

}
