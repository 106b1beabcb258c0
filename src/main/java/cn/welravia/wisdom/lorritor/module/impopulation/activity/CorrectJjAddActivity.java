/*
 * Builds and submits a new community-correction person record. initView binds the form widgets,
 * fills the spinners and sets up the grid tree loader, and tapping the name or ID card field opens
 * PopuAddActivity to pick a person. The picked person comes back through onActivityResult or
 * onNewIntent, which fill name, ID card, grid and the partyId and gridId fields. The footer button
 * validates the form, copies values into the shared formData map, asks the server whether the
 * person exists, and saves only when the check allows it, then marks the list for refresh and
 * finishes.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.config.AppConstants;

import callback2.ResultCallback;

import app.dialog.TipsToast;

import app.dialog.DialogHelper;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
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
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuAddActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.api2.RequestApi;

import net.RequestError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 矫正人员新增
 */
public class CorrectJjAddActivity extends BaseActivity implements
        View.OnClickListener {

    private ExpandEditText correctBhEdit;// 社区矫正人员编号
    private ExpandEditText mainChargeEdit;// 主要罪名
    private ExpandDialogSpinner caseTypeSpinner;// 案件类别
    private ExpandDialogSpinner correctTypeSpinner;// 矫正类型
    private ExpandDialogSpinner receiveTypeSpinner;// 接收方式
    private ExpandDialogSpinner threeInvolveSpinner;// 三涉情况
    private ExpandDialogSpinner fourHistorySpinner;// 四史情况
    private ExpandDialogSpinner recidivistSpinner;// 是否累犯
    private ExpandDialogSpinner createGroupSpinner;// 是否建立矫正小组
    private ExpandDialogSpinner correctGroupTypeSpinner;// 矫正小组人员组成情况
    private ExpandDialogSpinner releaseTypeSpinner;// 矫正解除（终止）类型
    private ExpandDialogSpinner recrimeSpinner;// 是否重新犯罪
    private ExpandDialogSpinner takeoffSpinner;// 是否脱管
    private ExpandDialogSpinner leakySpinner;// 是否漏管
    /**
     * Found by the "I_NAME" tag on the root view; filled from the picked person and checked for
     * emptiness on submit.
     */
    private EditText nameEdit;
    /**
     * Found by the "I_IDENTITY_CARD" tag; it opens the person picker on click, and its text is
     * sent as "idcard".
     */
    private EditText idCardEdit;
    private ExpandDatePicker sentenceStartDatePicker;// 原判刑开始日期
    private ExpandDatePicker sentenceEndDatePicker;// 原判刑结束日期
    private ExpandDatePicker startDatePicker;// 矫正开始时间
    private ExpandDatePicker endDatePicker;// 矫正结束时间
    private ExpendSelectTree gridTree;// 网格树
    private ExpandEditText visitCycleEdit;// 走访周期：
    private ExpandDatePicker nextVisitDatePicker;// 下次实际走访日期

    /**
     * Null until a person is picked; submit then sends it as "partyId".
     */
    private String partyId;// 采集的本人信息
    /**
     * Grid id from the picked person; it is sent instead of the tree value when gridLoaded is
     * false.
     */
    private String gridId;// 采集的本人信息
    /**
     * Created anew on each submit; both the existence check and the save use this instance.
     */
    private RequestApi populationService;
    /**
     * Kept across submits, so keys from an earlier attempt stay in the map unless a later put
     * overwrites them.
     */
    private Map<String, String> formData = new HashMap<String, String>();
    /**
     * Container whose child widgets FormViewHelper.collectValues reads into formData on submit.
     */
    private LinearLayout correctLinear;// 矫正信息模块
    /**
     * Set to true inside loadNodes once any grid node's fields are read without error, and never
     * reset; submit uses it to choose between the tree value and the picked gridId.
     */
    private boolean gridLoaded;// 网格树是否已加载节点

    /**
     * Looks up every widget, wires the submit button, then binds the tag-located fields again and
     * sets their behaviour. The submit listener reads nameEdit and other fields only when clicked,
     * so they only need to be bound by the end of this method.
     */
    @Override
    protected void initView() {
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);

        correctBhEdit = (ExpandEditText) findViewById(R.id.correctBh);
        caseTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.caseType);
        mainChargeEdit = (ExpandEditText) findViewById(R.id.mainCharge);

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

        correctLinear = (LinearLayout) findViewById(R.id.correct_jj_linear);
        // Some form widgets are found by tag on the root view rather than by id; the tag strings
        // also match the keys used in formData.
        gridTree = (ExpendSelectTree) super.findViewById(
                android.R.id.content).getRootView().findViewWithTag("gridId");
        idCardEdit = (EditText) super.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("I_IDENTITY_CARD");

        sentenceStartDatePicker = (ExpandDatePicker) findViewById(R.id.sentenceStartTimeStr);
        sentenceEndDatePicker = (ExpandDatePicker) findViewById(R.id.sentenceEndTimeStr);
        startDatePicker = (ExpandDatePicker) findViewById(R.id.startTimeStr);
        endDatePicker = (ExpandDatePicker) findViewById(R.id.endTimeStr);

        visitCycleEdit = (ExpandEditText) super
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.cycle");
        nextVisitDatePicker = (ExpandDatePicker) super
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.nextTimeStr");

        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("矫正人员新增");
        // 底栏
        DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);

        // Runs the required-field checks one by one. The first empty field shows a warning toast
        // and ends the submit, so at most one message appears per tap.
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ExpandEditText and spinner values are checked with TextUtils.isEmpty, which
                // treats both null and "" as missing. The three-involve, recidivist and recrime
                // spinners are not required.
                if (TextUtils.isEmpty(correctBhEdit.getValue())) {
                    TipsToast.showShortWarning(context, "社区矫正人员编号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mainChargeEdit.getValue())) {
                    TipsToast.showShortWarning(context, "主要罪名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(caseTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "案件类别不能为空");
                    return;
                }
                if (TextUtils
                        .isEmpty(correctTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "矫正类型不能为空");
                    return;
                }
                if (TextUtils
                        .isEmpty(receiveTypeSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "接收方式不能为空");
                    return;
                }
                if (TextUtils
                        .isEmpty(fourHistorySpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "\"四史\"情况 必填不能为空");
                    return;
                }
                if (TextUtils.isEmpty(createGroupSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "是否建立矫正小组不能为空");
                    return;
                }
                if (TextUtils.isEmpty(correctGroupTypeSpinner
                        .getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "矫正小组人员组成情况不能为空");
                    return;
                }
                if (TextUtils
                        .isEmpty(releaseTypeSpinner.getSelectedItemValue())) {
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

                // Name, grid and ID card form one else-if chain; the first empty one returns. The
                // visit cycle check runs only after all three are present.
                if (nameEdit.getText() == null
                        || nameEdit.getText().length() <= 0
                        || "" == nameEdit.getText().toString()) {
                    TipsToast.showShortWarning(context, "姓名不能为空");
                    return;
                } else if (gridTree.getValue() == null
                        || gridTree.getValue().length() <= 0
                        || "" == gridTree.getValue()) {
                    TipsToast.showShortWarning(context, "网格不能为空");
                    return;
                } else if (idCardEdit.getText() == null
                        || idCardEdit.getText().length() <= 0
                        || "" == idCardEdit.getText().toString()) {
                    TipsToast.showShortWarning(context, "公民身份号码不能为空");
                    return;
                } else if (!"".equals(visitCycleEdit.getValue().trim())) {
                    try {
                        int cycle = Integer.valueOf(visitCycleEdit
                                .getValue().trim());
                        if (cycle > 999) {
                            TipsToast.showShortWarning(context, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(context, "走访周期输入错误");
                        return;
                    }
                }

                // 矫正信息
                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                    // Both dates must be filled for the check to run. If DateUtils.isBefore
                    // reports the end before the start, a dialog explains the problem. A parse
                    // exception ends the submit with only a stack trace and no message.
                    if (!TextUtils.isEmpty(sentenceStartDatePicker.getValue())
                            && !TextUtils.isEmpty(sentenceEndDatePicker
                            .getValue())) {
                        String sentenceStartStr = sentenceStartDatePicker
                                .getValue();
                        String sentenceEndStr = sentenceEndDatePicker
                                .getValue();
                        try {
                            Date sentenceStart = DateUtils.parseDate(
                                    sentenceStartStr, "yyyy-MM-dd");
                            Date sentenceEnd = DateUtils.parseDate(
                                    sentenceEndStr, "yyyy-MM-dd");
                            if (DateUtils.isBefore(sentenceEnd, sentenceStart)) {
                                DialogHelper
                                        .showMessage(context, "原判刑开始日期不能晚于原判刑结束日期");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    // Same rule for the correction period: when both dates are present, an end
                    // before the start stops the submit with a dialog.
                    if (!TextUtils.isEmpty(startDatePicker.getValue())
                            && !TextUtils.isEmpty(endDatePicker.getValue())) {
                        String correctStartStr = startDatePicker
                                .getValue();
                        String correctEndStr = endDatePicker
                                .getValue();
                        try {
                            Date correctStart = DateUtils.parseDate(
                                    correctStartStr, "yyyy-MM-dd");
                            Date correctEnd = DateUtils.parseDate(
                                    correctEndStr, "yyyy-MM-dd");
                            if (DateUtils.isBefore(correctEnd, correctStart)) {
                                DialogHelper.showMessage(context, "社区矫正开始时间不能晚于社区矫正结束时间");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }

                String gridIdd = gridTree.getValue();
                // Collects every value under the correction section first, so the explicit puts
                // below overwrite any keys it produced with the same name.
                formData.putAll(FormViewHelper.collectValues(correctLinear));
                // Once the tree has loaded nodes, its current value is sent as the grid. Otherwise
                // the gridId taken from the picked person is used, which may still be null if no
                // one was picked.
                if (gridLoaded) {
                    formData.put("gridId", gridIdd);
                } else {
                    formData.put("gridId", gridId);
                }
                formData.put("partyId", partyId);
                formData.put("idcard", idCardEdit.getText().toString());
                formData.put("gridName", gridTree.getText());// 网格名称
                // 走访信息
                formData.put("visitArrange.cycle", visitCycleEdit.getValue());
                formData.put("visitArrange.nextTimeStr",
                        nextVisitDatePicker.getValue());
                // 矫正人员标识
                formData.put("crowdType", "N");

                // The loading dialog shown next must be dismissed on every exit path of both
                // requests: error, already exists, save result and JSON failure.
                populationService = new RequestApi(context);
                // 添加之前先判断村居是否存在此人，若不存在再继续
                DialogHelper.showLoading(context);

                // First request: the server checks whether the person is already registered, and
                // the save is only sent from this request's success path.
                populationService.checkPersonExist(formData,
                        new ResultCallback() {
                            @Override
                            public void onError(RequestError error) {
                                // A failed existence check closes the loading dialog and shows
                                // an error message.
                                TipsToast.showShortError(context, getResources().getString(
                                        R.string.text_add_error_tip));
                                DialogHelper.dismissLoading(context);
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject resJb = new JSONObject(response);
                                    JSONObject msgJb = resJb.getJSONObject("data");
                                    // The response's data.b flag is inverted, so the person counts
                                    // as existing when b is false. A missing "data" or "b" throws
                                    // JSONException and is handled as a generic add error.
                                    boolean isExist = !msgJb.getBoolean("b");
                                    // 人员已存在
                                    if (isExist) {
                                        // Stops here without saving; the user stays on the form
                                        // with its current values.
                                        DialogHelper.dismissLoading(context);
                                        TipsToast.showShortWarning(context,"人员已存在！");
                                    } else {
                                        // 添加人员
                                        populationService.saveCorrectPerson(
                                                formData,
                                                new ResultCallback() {

                                                    @Override
                                                    public void onSuccess(String response) {
                                                        try {
                                                            JSONObject resJb = new JSONObject(
                                                                    response);
                                                            JSONObject msgJb = resJb
                                                                    .getJSONObject("data");
                                                            String flag = msgJb
                                                                    .getString("resultCode");
                                                            String desc = resJb
                                                                    .getString("desc");

                                                            // Only a resultCode of exactly "0" counts as
                                                            // success. The desc field is read but not shown, and
                                                            // a missing "desc" throws and gives the failure
                                                            // toast.
                                                            if ("0".equals(flag)) {
                                                                DialogHelper.dismissLoading(context);
                                                                TipsToast.showShortSuccess(context,"新增成功");
                                                                // 设置标识，列表需要刷新
                                                                DataMgr.getInstance().setRefreshList(
                                                                        true);
                                                                // Finishing after setting the DataMgr refresh flag
                                                                // lets the list screen reload when it returns.
                                                                finish();
                                                            } else {
                                                                DialogHelper.dismissLoading(context);
                                                                TipsToast.showShortError(context,"新增失败!");
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            DialogHelper.dismissLoading(context);
                                                            TipsToast.showShortError(context,"新增失败!");
                                                        }
                                                    }

                                                    // Network or server failure on save shows the shared
                                                    // add-error text and clears the loading dialog.
                                                    @Override
                                                    public void onError(RequestError error) {
                                                        TipsToast.showShortError(context, getResources().getString(
                                                                R.string.text_add_error_tip));
                                                        DialogHelper.dismissLoading(context);
                                                    }
                                                });
                                    }
                                } catch (JSONException e) {
                                    TipsToast.showShortError(context, getResources().getString(
                                            R.string.text_add_error_tip));
                                    DialogHelper.dismissLoading(context);
                                }
                            }
                        });

            }
        });

        // Repeats the earlier tag lookup, so gridTree is the same view, and disables it. The grid
        // is normally set from the picked person rather than chosen by hand.
        gridTree = (ExpendSelectTree) super.findViewById(
                android.R.id.content).getRootView().findViewWithTag("gridId");
        gridTree.setEnable(false);

        // Must run after the spinner fields are bound above, because it calls setSpinnerItem on
        // each of them.
        initSpinners();

        visitCycleEdit = (ExpandEditText) super
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.cycle");
        nextVisitDatePicker = (ExpandDatePicker) super
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.nextTimeStr");

        idCardEdit = (EditText) super.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("I_IDENTITY_CARD");
        // The ID card field is styled like a spinner and made clickable. Its click goes to
        // onClick, which opens the person picker rather than editing the text.
        idCardEdit.setBackgroundResource(R.drawable.expand_spinner);
        idCardEdit.setFocusable(true);
        idCardEdit.setOnClickListener(this);

        // The name field also opens the picker through onClick, so both fields change only
        // together with partyId and gridId.
        nameEdit = (EditText) super.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("I_NAME");
        nameEdit.setOnClickListener(this);

        // Supplies tree nodes on demand: a null parent asks for the root level, and any other
        // parent asks for the children of that parent's grid id.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> treeChilds = null;
                if (parent == null) {
                    // Level 0 with no parameters returns the top grids visible to the user's
                    // context.
                    treeChilds = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    // The parent's flag holds its gridId, set below when that node was built. It
                    // is wrapped in a JSON object as the request parameter for level 1.
                    TreeMetadata parentMt = parent.getValue();
                    String gridIdd = parentMt.getFlag();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("gridId", gridIdd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    treeChilds = NetGridChooser.fetchGrids(1, obj, context);
                }

                List<TreeMetadata> metas = new ArrayList<TreeMetadata>();
                // A null fetch result gives an empty list, so the tree shows no children instead
                // of failing.
                if (treeChilds != null) {
                    TreeMetadata meta;
                    for (JSONObject child : treeChilds) {
                        meta = new TreeMetadata();
                        try {
                            // Each child JSON must carry gridId, isLeaf, gridName, gridCode,
                            // infoOrgId and infoOrgCode. If one is missing, the exception stops
                            // the copying there but the partly filled node is still added below.
                            meta.setFlag(child.getString("gridId"));
                            meta.setLeaf(child.getBoolean("isLeaf"));
                            meta.setText(child.getString("gridName"));
                            meta.setDesc(child.getString("gridCode"));
                            meta.setInfoOrgId(child.getString("infoOrgId"));
                            meta.setInfoOrgCode(child.getString("infoOrgCode"));
                            // Reached only when all six fields were read, which marks the tree as
                            // the grid source for submit.
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        metas.add(meta);
                    }
                }
                return metas;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_correct_jj_detail_edit;
    }

    @Override
    protected void initData() {

    }

    /**
     * Fills each dropdown from DataManager's shared lists. The recrime, takeoff and leaky spinners
     * reuse the same list as the recidivist spinner, so all four offer the same choices.
     */
    private void initSpinners() {
        // 案件类别
        caseTypeSpinner.setSpinnerItem(DataManager.getInstance()
                .getCaseTypeList());
        // 矫正类型
        correctTypeSpinner.setSpinnerItem(DataManager.getInstance()
                .getCorrectTypeGS());
        // 接收方式
        receiveTypeSpinner.setSpinnerItem(DataManager.getInstance()
                .getReceiveType());
        // 三涉情况
        threeInvolveSpinner.setSpinnerItem(DataManager.getInstance()
                .getThreeInvolve());
        // 四史情况
        fourHistorySpinner.setSpinnerItem(DataManager.getInstance()
                .getFourHistory());
        // 是否累犯
        recidivistSpinner.setSpinnerItem(DataManager.getInstance()
                .getRecidivist());
        // 是否建立矫正小组
        createGroupSpinner.setSpinnerItem(DataManager.getInstance()
                .getCreateCorrectGroup());
        // 矫正小组人员组成情况
        correctGroupTypeSpinner.setSpinnerItem(DataManager.getInstance()
                .getCorrectGroupType());
        // 矫正解除（终止）类型
        releaseTypeSpinner.setSpinnerItem(DataManager.getInstance()
                .getReleaseType());
        // 是否重新犯罪
        recrimeSpinner.setSpinnerItem(DataManager.getInstance().getRecidivist());
        // 是否脱管
        takeoffSpinner.setSpinnerItem(DataManager.getInstance().getRecidivist());
        // 是否漏管
        leakySpinner.setSpinnerItem(DataManager.getInstance().getRecidivist());
    }

    @Override
    public void onClick(View v) {
        // Both the name and ID card fields route here, so any click on this listener opens the
        // person picker no matter which view was tapped.
        Intent intent = new Intent(context, PopuAddActivity.class);
        // Passes the user's organisation code saved in app context and a module tag so the picker
        // can scope and identify its caller.
        intent.putExtra("infoOrgCode",
                AppContextUtil.getValue(context, "userOrgCode"));
        intent.putExtra("module", "CorrectJjAddActivity");
        // Request code 1 is the only code onActivityResult handles.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only request code 1 with a "detail" extra, which holds the picked person as a
        // JSON string.
        if (1 == requestCode && data != null && data.getExtras().containsKey("detail")) {
            String result = data.getStringExtra("detail");
            try {
                JSONObject obj = new JSONObject(result);
                nameEdit.setText(obj.optString("partyName"));
                idCardEdit.setText(obj.optString("identityCard"));
                // gridId and partyId are stored in fields as well as shown in the form, because
                // submit sends partyId and may fall back to this gridId.
                gridId = obj.optString("gridId");
                partyId = obj.optString("partyId");
                // With no gridId, the tree text is reset to the prompt and the tree value is
                // cleared.
                if ("".equals(StringUtil.nullToEmpty(obj.optString("gridId")))) {
                    this.gridTree.setText("请选择");
                    this.gridTree.setValue("");
                } else {
                    this.gridTree.setText(obj.optString("gridName"));
                    this.gridTree.setValue(obj.optString("gridId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a picked person delivered to an already running instance in the same way as
        // onActivityResult, filling the same fields and tree text.
        if (intent != null && intent.getExtras().containsKey("detail")) {
            String result = intent.getStringExtra("detail");
            try {
                JSONObject obj = new JSONObject(result);
                nameEdit.setText(obj.optString("partyName"));
                idCardEdit.setText(obj.optString("identityCard"));
                gridId = obj.optString("gridId");
                partyId = obj.optString("partyId");
                if ("".equals(StringUtil.nullToEmpty(obj.optString("gridId")))) {
                    this.gridTree.setText("请选择");
                    this.gridTree.setValue("");
                } else {
                    this.gridTree.setText(obj.optString("gridName"));
                    this.gridTree.setValue(obj.optString("gridId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
