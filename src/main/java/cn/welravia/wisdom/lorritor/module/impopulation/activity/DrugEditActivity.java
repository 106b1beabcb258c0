/*
 * Shows an edit form for a drug-user record, prefilled from a map passed in the launching intent,
 * and posts the edited fields back through RequestApi.submitForm35. initViews binds the form
 * widgets by their view tags, fills the choice lists, hides the name and identity-card rows, and
 * attaches a lazy grid tree loader. initData then copies the map's values into those widgets, so
 * it depends on initViews having bound them first. Pressing the footer's right button checks the
 * required fields, collects every value into submitParams and submits them while a loading dialog
 * shows. A success result code returns to DrugListActivity, flags the list for refresh and closes
 * this screen; any other outcome shows a save-error toast.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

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
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the widgets of one edit session, the intent record and the fallback grid id in fields, so
 * the anonymous click handler and tree loader can both read and update them.
 */
public class DrugEditActivity extends BaseActivity {

    private ExpandSpinner connectionSpinner;
    private ExpandSpinner methadoneSpinner;
    private ExpandSpinner controlDescSpinner;
    private ExpandSpinner crimeHistorySpinner;
    private ExpandEditText crimeDescView;
    private ExpandEditText helpDescView;
    private ExpandEditText punishmentView;

    private ExpendSelectTree gridTree;
    private ExpandEditText remarksView;

    private ExpandEditText controlStatusView, drugTypesView, treatmentNumView, recoveredTeamView;
    private ExpandDatePicker firstDatePicker, tubeDatePicker, treatmentDatePicker;
    private ExpandEditText controllerNameView, controllerContactView, helperNameView,
            helperContactView, identityCardView;

    private ExpandRequiredText idFlagText;
    private EditText identityCardEdit;

    private LinearLayout popuNameLayout;

    private String ciRsId;
    /**
     * Grid id of the record as received; it is sent instead of the tree choice when no grid nodes
     * were loaded.
     */
    private String encodedGridId;

    /**
     * Record passed as the "data" serializable extra; it supplies every initial field value and
     * the drId and ciRsId sent on submit.
     */
    private Map<String, Object> dataMap;
    private RequestApi requestClient;
    /**
     * Reused across submit clicks: each click puts every key again, so a later submit replaces the
     * earlier values rather than building a fresh map.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();

    /**
     * Set by the tree loader once a fetched grid parses; it stays false if the grid dialog was
     * never opened or returned nothing usable.
     */
    private boolean treeLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_drug_detail_edit;
    }

    @Override
    protected void initViews() {
        // 初始title
        BaseTitleView baseTitleView = (BaseTitleView) findViewById(R.id.title);
        baseTitleView.setRightButtonVisibility(View.GONE);
        baseTitleView.setTitletText("吸毒人员信息修改");
        // 初始化foot区
        DetailFooterView baseFootView = (DetailFooterView) findViewById(R.id.foot);
        baseFootView.setLeftButtonVisibility(View.GONE);
        // Save action: runs the required-field checks in order and stops at the first failure, so
        // only that one warning is shown.
        baseFootView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The grid counts as unset when its text is null, empty, or still the placeholder
                // that initData puts in when the record has no grid name.
                if (gridTree.getText() == null || gridTree.getText().length() <= 0
                        || "" == gridTree.getText() || "请选择".equals(gridTree.getText())) {
                    TipsToast.showShortWarning(mContext, "网格不能为空");
                } else if ("".equals(identityCardView.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
                } else if ("".equals(controllerNameView.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "管控人姓名不能为空");
                } else if ("".equals(controllerContactView.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "管控人联系方式不能为空");
                } else if ("".equals(helperNameView.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "帮扶人姓名不能为空");
                } else if ("".equals(helperContactView.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "帮扶人联系方式不能为空");
                } else {
                    // Example: if the tree was never opened, treeLoaded is false and the record's
                    // original gridId, say "g7", is sent; after browsing the tree and picking node
                    // "g9", "g9" is sent.
                    String gridId = gridTree.getValue();
                    // 网格树加载过才使用所选网格，否则沿用原网格
                    if (treeLoaded && gridId != null && gridId.length() > 0) {
                        submitParams.put("gridId", gridId);
                    } else {
                        submitParams.put("gridId", encodedGridId);
                    }
                    submitParams.put("ciRsId", ciRsId);
                    // drId and ciRsId identify the record being edited and are taken from the
                    // intent map, not from any widget.
                    submitParams.put("drId", (String) dataMap.get("drId"));
                    submitParams.put("ciRsId", (String) dataMap.get("ciRsId"));
                    submitParams.put("idcard", identityCardView.getValue());
                    // gridName is the displayed tree text, which is still the record's original
                    // name when no new grid was picked.
                    submitParams.put("gridName", gridTree.getText());
                    // Spinners send the selected item's value, while initData selected them by
                    // text, so each item list must map the stored text to the value the server
                    // expects.
                    submitParams.put("isConvergence", connectionSpinner.getSelectedItemValue());
                    submitParams.put("isTakingMethadone", methadoneSpinner.getSelectedItemValue());
                    // Dates are sent as the string the picker returns from getDate.
                    submitParams.put("firstDateStr", firstDatePicker.getDate());
                    submitParams.put("controlStatus", controlStatusView.getValue());
                    submitParams.put("drugTypes", drugTypesView.getValue());
                    submitParams.put("tubeTimeStr", tubeDatePicker.getDate());
                    submitParams.put("controlDesc", controlDescSpinner.getSelectedItemValue());
                    submitParams.put("treatmentNum", treatmentNumView.getValue());
                    submitParams.put("recoveredTeam", recoveredTeamView.getValue());
                    submitParams.put("treatmentDateStr", treatmentDatePicker.getDate());
                    submitParams.put("punishment", punishmentView.getValue());
                    submitParams.put("remarks", remarksView.getValue());
                    submitParams.put("controllerName", controllerNameView.getValue());
                    submitParams.put("controllerContact", controllerContactView.getValue());
                    submitParams.put("helperName", helperNameView.getValue());
                    submitParams.put("helperContact", helperContactView.getValue());
                    submitParams.put("crimeDesc", crimeDescView.getValue());
                    submitParams.put("punishment", punishmentView.getValue());
                    submitParams.put("helpDesc", helpDescView.getValue());
                    submitParams.put("remarks", remarksView.getValue());
                    submitParams.put("isCrimeHistory",
                            crimeHistorySpinner.getSelectedItemValue());
                    // A new RequestApi is created for each submit; the loading dialog shown next
                    // is dismissed on every callback path below.
                    requestClient = new RequestApi(mContext);
                    DialogHelper.showLoading(mContext);
                    requestClient.submitForm35(submitParams, new ResponseCallback(mContext) {
                        @Override
                        protected void onSuccess2(String t) {
                            try {
                                // Expects a body shaped like {"data":{"resultCode":...}}; a
                                // missing data object or resultCode throws and is handled in the
                                // catch.
                                JSONObject jsonObject = new JSONObject(t);
                                JSONObject data = jsonObject.getJSONObject("data");
                                String resultCode = data.getString("resultCode");
                                // Only the exact string "0" counts as success; any other code,
                                // such as "00" or "1", goes to the error branch.
                                if ("0".equals(resultCode)) {
                                    DialogHelper.dismissLoading(mContext);
                                    TipsToast.showShortSuccess(mContext, "修改成功!");
                                    Intent intent = new Intent(mContext, DrugListActivity.class);
                                    // CLEAR_TOP removes any activities above an existing
                                    // DrugListActivity in the task instead of stacking another
                                    // list on top of this form.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    // The refresh flag is set on the shared DataMgr singleton so
                                    // the list screen can reload after the edit.
                                    DataMgr.getInstance().setRefreshList(true);
                                    finish();
                                } else {
                                    DialogHelper.dismissLoading(mContext);
                                    TipsToast.showShortError(mContext,
                                            getResources().getString(R.string.text_save_error_tip));
                                }
                            } catch (JSONException e) {
                                TipsToast.showShortError(mContext,
                                        getResources().getString(R.string.text_save_error_tip));
                                DialogHelper.dismissLoading(mContext);
                            }
                        }

                        @Override
                        public void onError(RequestError error) {
                            TipsToast.showShortError(mContext,
                                    getResources().getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(mContext);
                        }
                    });
                }
            }

        });
        // The person-name row here and the identity-card rows further down are hidden, leaving
        // only the drug-related details editable.
        popuNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        popuNameLayout.setVisibility(View.GONE);
        // Widgets are found by tag from the root view, and the tags mostly match the parameter
        // keys used on submit. findViewWithTag returns null when no view has the tag, so a renamed
        // tag in the layout fails at the first use of that field.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("gridId");
        connectionSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("isConvergence");
        methadoneSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("isTakingMethadone");
        controlDescSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("controlDesc");
        crimeHistorySpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("isCrimeHistory");
        controlStatusView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("controlStatus");
        drugTypesView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("drugTypes");
        treatmentNumView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("treatmentNum");
        recoveredTeamView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("recoveredTeam");
        punishmentView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("punishment");
        remarksView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("remarks");
        controllerNameView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("controllerName");
        controllerContactView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("controllerContact");
        helperNameView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("helperName");
        helperContactView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("helperContact");
        crimeDescView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("crimeDesc");
        helpDescView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("helpDesc");
        firstDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("firstDateStr");
        tubeDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("tubeTimeStr");
        treatmentDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("treatmentDateStr");

        // Must run after the four spinners are bound above and before initData selects their
        // entries by text.
        initSpinners();

        idFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);
        idFlagText.setVisibility(View.GONE);
        identityCardEdit = (EditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_IDENTITY_CARD");
        identityCardEdit.setVisibility(View.GONE);
        identityCardView = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("identityCard");
        identityCardView.setVisibility(View.GONE);
        // The loader is called with a null node for the top level and with a tapped node for its
        // children, and each call fetches grids through NetGridChooser.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode node) {

                List<JSONObject> jargs = null;
                // The root request uses level 0 with no arguments; a child request uses level 1
                // with the parent's gridId, which is stored in the node's flag.
                if (node == null) {
                    jargs = NetGridChooser.fetchGrids(0, null,
                            context);
                } else {
                    String parentGridId = node.getValue().getFlag();
                    JSONObject jargin = new JSONObject();
                    try {
                        jargin.put("gridId", parentGridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jargs = NetGridChooser.fetchGrids(1, jargin,
                            context);
                }

                List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
                // A null fetch result yields an empty list, so the tree shows no nodes instead of
                // failing.
                if (jargs != null) {
                    for (JSONObject o : jargs) {
                        TreeMetadata meta = new TreeMetadata();
                        try {
                            // The flag carries gridId, which is read back as parentGridId when
                            // this node's children are loaded.
                            meta.setFlag(o.getString("gridId"));
                            meta.setLeaf(o.getBoolean("isLeaf"));
                            meta.setText(o.getString("gridName"));
                            meta.setDesc(o.getString("gridCode"));
                            meta.setInfoOrgId(o.getString("infoOrgId"));
                            meta.setInfoOrgCode(o.getString("infoOrgCode"));
                            // treeLoaded is set only after all six fields of an item parse; an
                            // item missing a field is still added, holding only the fields set
                            // before the exception.
                            treeLoaded=true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        nodes.add(meta);
                    }
                }
                return nodes;
            }
        });
    }

    @Override
    protected void initData() {
        // The extra holds the record as a map of String values whose keys largely match the submit
        // parameter names.
        dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
        String gridName = (String) dataMap.get("gridName");
        // A blank name or the literal text "null" in any case counts as no grid; for example,
        // "NULL" shows the placeholder.
        if (gridName == null || gridName.trim().length() == 0
                || gridName.toString().equalsIgnoreCase("null")) {
            gridTree.setText("请选择");
        } else {
            gridTree.setText(gridName);
        }
        // Stored so that a submit without a loaded tree keeps the record's current grid.
        encodedGridId = StringUtil.nullToEmpty((String) dataMap.get("gridId"));
        // Spinners are selected by comparing the stored string with item text, so the record must
        // hold display text for these fields.
        connectionSpinner.setSelectedByText((String) dataMap.get("isConvergence"));
        methadoneSpinner.setSelectedByText((String) dataMap.get("isTakingMethadone"));
        controlDescSpinner.setSelectedByText((String) dataMap.get("controlDesc"));
        controlStatusView.setValue((String) dataMap.get("controlStatus"));
        drugTypesView.setValue((String) dataMap.get("drugTypes"));
        treatmentNumView.setValue((String) dataMap.get("treatmentNum"));
        punishmentView.setValue((String) dataMap.get("punishment"));
        remarksView.setValue((String) dataMap.get("remarks"));
        firstDatePicker.setValue((String) dataMap.get("firstDateStr"));
        crimeHistorySpinner.setSelectedByText((String) dataMap.get("isCrimeHistory"));
        recoveredTeamView.setValue((String) dataMap.get("recoveredTeam"));
        tubeDatePicker.setValue((String) dataMap.get("tubeTimeStr"));
        treatmentDatePicker.setValue((String) dataMap.get("treatmentDateStr"));
        controllerNameView.setValue((String) dataMap.get("controllerName"));
        controllerContactView.setValue((String) dataMap.get("controllerContact"));
        helperNameView.setValue((String) dataMap.get("helperName"));
        helperContactView.setValue((String) dataMap.get("helperContact"));
        crimeDescView.setValue((String) dataMap.get("crimeDesc"));
        helpDescView.setValue((String) dataMap.get("helpDesc"));
        identityCardView.setValue((String) dataMap.get("identityCard"));
    }

    /**
     * Fills the four choice lists. Control descriptions come from the DataMgr dictionary, showing
     * each entry's remark and sending its column value; the other three lists come from
     * string-array resources.
     */
    private void initSpinners() {
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        for (IMPopuDetailResp.controlDescDC dc : DataMgr.getInstance().getControlDescDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            items.add(item);
        }
        controlDescSpinner.populate(items, true);
        // The crime-history and methadone spinners share the same yes/no array.
        crimeHistorySpinner
                .populate(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no), true);
        connectionSpinner.populate(
                DictListUtils.loadItemsFromArray(mContext, R.array.array_connect_and_disconnect), true);
        methadoneSpinner
                .populate(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no), true);

    }

}
