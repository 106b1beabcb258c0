/*
 * Edits one record that arrives in the intent as a serializable map under "data". initComponents
 * finds each widget by its view tag, hides the name, grid and id rows, makes the grid tree
 * read-only and fills the two spinners. initData then copies the map's values into those widgets,
 * so it depends on the fields that initComponents assigns. On the footer's right button, the
 * widget values and four identifiers taken from the map go into saveParams and are sent with
 * submitForm39. A resultCode of "0" returns to YouthListActivity and sets the DataMgr refresh
 * flag.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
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
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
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
 * @Description: 修改
 */
public class YouthJxEditActivity extends BaseActivity {

    private LinearLayout popuNameLayout;
    private LinearLayout idLayout;
    private LinearLayout gridLayout;
    private ExpandEditText guarNameView;
    private ExpandEditText guarContactView;
    private ExpandEditText guarRelaView;
    private ExpandEditText guarIdcardView;
    private ExpandEditText guarAddrView;
    private ExpandEditText helpingUnameView;
    private ExpandEditText helpingUcontactView;
    private ExpandEditText helpingView;
    private ExpandSpinner mitypeSpinner;
    private ExpendSelectTree gridTree;
    /**
     * Record read in initData. The save handler reads it again for gridId, orgCode, id and ciRsId,
     * because no visible widget edits those values. Its values are cast to String, so those keys
     * must hold strings.
     */
    private Map<String, Object> dataMap;
    private ExpandEditText cycleView;
    private ExpandDatePicker nextTimePicker;
    private ExpandSpinner wanderingSpinner;
    private ExpandEditText studyingSituationView;
    private ExpandEditText markView;

    private RequestApi saveTask;

    /**
     * Reused across save clicks. Each click puts the same full set of keys, so every value from an
     * earlier attempt is overwritten.
     */
    private Map<String, String> saveParams = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_youth_jx_detail_edit;
    }

    @Override
    protected void initComponents() {
        BaseTitleView titleView = (BaseTitleView) this
                .findViewById(R.id.title);
        // Only the footer's right button acts on this screen; the title's right button and the
        // footer's left button are hidden.
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("重点青少年信息修改");
        DetailFooterView footerView = (DetailFooterView) this
                .findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Blocks the save before any parameter is built or sent. For example, a
                // 501-character study text shows a warning and returns; an empty text passes.
                if (!"".equals(studyingSituationView.getValue()) && studyingSituationView.getValue().length() > 500) {
                    TipsToast.showShortWarning(context, "就读情况超过500个字符");
                    return;
                }
                // Identifiers come from the original record rather than from widgets, because
                // their rows are hidden or disabled.
                saveParams.put("gridId", (String) dataMap.get("gridId"));
                saveParams.put("orgCode", (String) dataMap.get("orgCode"));
                saveParams.put("id", (String) dataMap.get("id"));
                saveParams.put("ciRsId", (String) dataMap.get("ciRsId"));
                // Spinners send the selected item's value, which is the code, not the text shown
                // to the user.
                saveParams.put("mitype", mitypeSpinner.getSelectedItemValue());
                saveParams.put("guarName", guarNameView.getValue());
                saveParams.put("guarContact", guarContactView.getValue());
                saveParams.put("guarRela", guarRelaView.getValue());
                saveParams.put("guarIdcard", guarIdcardView.getValue());
                saveParams.put("guarAddr", guarAddrView.getValue());
                saveParams.put("helpingUname", helpingUnameView.getValue());
                saveParams.put("helpingUcontact", helpingUcontactView.getValue());
                saveParams.put("helping", helpingView.getValue());
                // Nested keys use the "visitArrange." prefix. The cycle is sent as typed, so the
                // character that initData cut off for display is not sent back.
                saveParams.put("visitArrange.cycle", cycleView.getValue());
                saveParams.put("visitArrange.nextTimeStr", nextTimePicker.getValue());
                saveParams.put("wandering", wanderingSpinner.getSelectedItemValue());
                saveParams.put("studyingSituation", studyingSituationView.getValue());
                saveParams.put("mark", markView.getValue());

                // 网络请求
                saveTask = new RequestApi(context);
                // The loading dialog is dismissed on each callback path below: on success, on a
                // JSON error and on onError.
                DialogHelper.showLoading(context, "保存中...");
                saveTask.submitForm39(saveParams, new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // When resultCode is not "0", the dialog closes with no message and
                            // the screen stays open for another try.
                            String resultCode = json.getJSONObject("data").getString("resultCode");
                            DialogHelper.dismissLoading(context);
                            if ("0".equals(resultCode)) {
                                TipsToast.showShortSuccess(context, "修改成功");
                                Intent intent = new Intent(YouthJxEditActivity.this.context, YouthListActivity.class);
                                // CLEAR_TOP returns to the list activity already on the back stack
                                // and clears the activities above it, this one included. finish()
                                // also ends this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // Sets the shared DataMgr refresh flag, which the list side can
                                // read to reload.
                                DataMgr.getInstance().setRefreshList(true);
                                finish();
                            }
                        } catch (JSONException e) {
                            // A malformed response only closes the dialog; the user sees no
                            // message.
                            e.printStackTrace();
                            DialogHelper.dismissLoading(context);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
                        DialogHelper.dismissLoading(context);

                    }

                });
            }
        });


        // Widgets are looked up by tag from the window's root view, not by id. findViewWithTag
        // returns the first view in the tree that carries the tag.
        popuNameLayout = (LinearLayout) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("popuName_layout");
        gridLayout = (LinearLayout) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("grid");
        idLayout = (LinearLayout) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("id");
        // Name, grid and id cannot be edited here. Their saved values come from dataMap.
        popuNameLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.GONE);
        idLayout.setVisibility(View.GONE);

        gridTree = (ExpendSelectTree) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("gridId");
        // The grid is shown but cannot be changed, so the gridId sent on save is always the one in
        // dataMap.
        gridTree.setEnable(false);
        guarNameView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("guarName");
        guarContactView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("guarContact");
        guarRelaView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("guarRela");
        guarIdcardView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("guarIdcard");
        guarAddrView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("guarAddr");
        helpingUnameView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("helpingUname");
        helpingUcontactView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("helpingUcontact");
        helpingView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("helping");
        mitypeSpinner = (ExpandSpinner) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("mitype");
        wanderingSpinner = (ExpandSpinner) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("wandering");
        studyingSituationView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView().findViewWithTag("studyingSituation");
        markView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("mark");
        // Must run after mitypeSpinner and wanderingSpinner are assigned above, because it fills
        // both of them.
        initSpinners();

        cycleView = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cycle");
        nextTimePicker = (ExpandDatePicker) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("nextTimeStr");

        // The tree loads lazily. A null parent asks fetchGrids for level 0 with no filter; an
        // expanded node asks for level 1 with {"gridId": parent flag}.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> list = null;
                if (parent == null) {
                    list = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    // The flag holds the gridId stored when the parent node was built below.
                    String gridId = parent.getValue().getFlag();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("gridId", gridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    list = NetGridChooser.fetchGrids(1, json, context);
                }

                List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
                // A null result gives an empty child list, not an error.
                if (list != null) {
                    for (JSONObject json : list) {
                        TreeMetadata metadata = new TreeMetadata();
                        // If a key is missing, filling stops at that key, but the partly filled
                        // node is still added to the tree.
                        try {
                            metadata.setFlag(json.getString("gridId"));
                            metadata.setLeaf(json.getBoolean("isLeaf"));
                            metadata.setText(json.getString("gridName"));
                            metadata.setDesc(json.getString("gridCode"));
                            metadata.setInfoOrgId(json.getString("infoOrgId"));
                            metadata.setInfoOrgCode(json
                                    .getString("infoOrgCode"));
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
        // Unchecked cast: the extra must be a Map with String values under the keys read below.
        dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
        guarNameView.setValue((String) dataMap.get("guarName"));
        guarContactView.setValue((String) dataMap.get("guarContact"));
        guarIdcardView.setValue((String) dataMap.get("guarIdcard"));
        guarRelaView.setValue((String) dataMap.get("guarRela"));
        guarAddrView.setValue((String) dataMap.get("guarAddr"));
        helpingUnameView.setValue((String) dataMap.get("helpingUname"));
        helpingUcontactView.setValue((String) dataMap.get("helpingUcontact"));
        helpingView.setValue((String) dataMap.get("helping"));
        // The list screen stores mitype as the display remark, not the code, so it is matched by
        // text. wandering is also stored as the text "是" or "否".
        mitypeSpinner.setSelectedByText((String) dataMap.get("mitype"));
        // nullToEmpty gives the date picker "" instead of null when the record has no next visit
        // date.
        nextTimePicker.setValue(StringUtil.nullToEmpty((String) dataMap.get("nextTimeStr")));

        // 去掉最后一个字符后显示
        String cycle = (String) dataMap.get("cycle");
        // Skipping an empty or null cycle keeps substring from being called with end index -1. For
        // example, "12x" shows "12", and a one-character value shows an empty field.
        if (!StringUtil.isEmpty(cycle)) {
            cycleView.setValue(cycle.substring(0, cycle.length() - 1));
        }
        studyingSituationView.setValue((String) dataMap.get("studyingSituation"));
        wanderingSpinner.setSelectedByText((String) dataMap.get("wandering"));
        markView.setValue((String) dataMap.get("mark"));
    }

    private void initSpinners() {
        List<SpinnerItem> mtype = new ArrayList<SpinnerItem>();
        // Type items come from the dictionary that the list screen's onDataLoaded stores in
        // DataMgr. Each item's text is COLUMN_VALUE_REMARK and its value is COLUMN_VALUE.
        List<IMPopuDetailResp.typeDC> typeDcs = DataMgr.getInstance().getTypeDC();
        for (IMPopuDetailResp.typeDC typeDc : typeDcs) {
            SpinnerItem item = new SpinnerItem();
            item.setText(typeDc.getCOLUMN_VALUE_REMARK());
            item.setValue(typeDc.getCOLUMN_VALUE());
            mtype.add(item);
        }
        mitypeSpinner.populate(mtype, true);

        // Wandering choices come from a fixed yes/no resource array, not from the server.
        wanderingSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
                context, R.array.array_yes_and_no));
    }
}
