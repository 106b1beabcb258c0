/*
 * Edits or adds a help record through one form, chosen by the Intent's "isAdd" flag. initView
 * finds the form widgets by tag, fills both spinners from dictionaries held in DataMgr, and wires
 * the save button. loadData then reads the Intent and, in edit mode, fills the form from the
 * passed record. On save the fields are checked, copied into params and sent as an add or an
 * update request; success sets DataMgr's refresh flag and leaves the screen.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import net.RequestError;

import app.api2.RequestApi;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import callback2.ResultCallback;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpEditActivity extends BaseActivity {

    private ExpandSpinner objectLevelSpinner;
    private ExpandSpinner kindSpinner;
    private ExpandEditText descriptionEdit;
    private ExpandEditText leaderEdit;
    private ExpandEditText departmentEdit;
    private LinearLayout contentLayout;

    private String orgId;
    private String ciRsId;
    private String aidId;
    private boolean isAddMode;
    /**
     * Kept across save clicks, so values put here persist between attempts. aidId is put only in
     * edit mode, so add requests carry no aidId.
     */
    private Map<String, String> params = new HashMap<>();
    private RequestApi helpService;

    @Override
    protected void initView() {
        BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
        title.setRightButtonVisibility(View.GONE);
        title.setTitletText("帮扶人员信息修改");

        DetailFooterView footer = (DetailFooterView) findViewById(R.id.foot);
        footer.setLeftButtonVisibility(View.GONE);
        footer.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order type, category, description, department, leader. The
                // first empty one shows its warning and stops the save.
                if ("".equals(objectLevelSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(activity, "请选择类型");
                    return;
                }
                if ("".equals(kindSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(activity, "请选择类别");
                    return;
                }
                if ("".equals(descriptionEdit.getValue())) {
                    TipsToast.showShortWarning(activity, "基本情况不能为空");
                    return;
                }
                if ("".equals(departmentEdit.getValue())) {
                    TipsToast.showShortWarning(activity, "挂钩单位不能为空");
                    return;
                }
                if ("".equals(leaderEdit.getValue())) {
                    TipsToast.showShortWarning(activity, "帮扶负责人不能为空");
                    return;
                }
                params.put("ciRsId", ciRsId);
                params.put("objectLevel", objectLevelSpinner.getSelectedItemValue());
                params.put("kind", kindSpinner.getSelectedItemValue());
                // The key "desciption" matches both the widget tag and the record key used in
                // loadData, so all three must stay spelled alike.
                params.put("desciption", descriptionEdit.getValue());
                params.put("department", departmentEdit.getValue());
                params.put("leaderName", leaderEdit.getValue());
                params.put("orgId", orgId);

                helpService = new RequestApi(activity);
                DialogHelper.showLoading(activity, "保存中...");
                if (isAddMode) {
                    // In add mode, any success callback counts as saved: the loading dialog is
                    // dismissed and the screen closes.
                    helpService.addHelpPerson(params, new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            DialogHelper.dismissLoading(activity);
                            TipsToast.showShortSuccess(activity, "新增成功");
                            DataMgr.getInstance().setRefreshList(true);
                            finish();
                        }

                        @Override
                        public void onError(RequestError e) {
                            TipsToast.showShortError(activity,
                                    getResources().getString(R.string.text_save_error_tip));
                            DialogHelper.dismissLoading(activity);
                        }
                    });
                } else {
                    // In edit mode, success requires data.resultCode equal to "0". Then
                    // HelpListActivity is started with CLEAR_TOP, which removes the activities
                    // stacked above it, and this screen finishes. Any other code or malformed JSON
                    // shows the save-error toast and keeps the form open.
                    helpService.updateHelpPerson(params, new ResponseCallback(activity) {
                        @Override
                        protected void onSuccess2(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject data = jsonObject.getJSONObject("data");
                                String resultCode = data.getString("resultCode");
                                if ("0".equals(resultCode)) {
                                    DialogHelper.dismissLoading(activity);
                                    TipsToast.showShortSuccess(activity, "修改成功!");
                                    DataMgr.getInstance().setRefreshList(true);
                                    Intent intent = new Intent(activity, HelpListActivity.class);
                                    intent.addFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    activity.finish();
                                } else {
                                    TipsToast.showShortError(activity,
                                            getResources().getString(R.string.text_save_error_tip));
                                    DialogHelper.dismissLoading(activity);
                                }
                            } catch (JSONException e) {
                                TipsToast.showShortError(activity,
                                        getResources().getString(R.string.text_save_error_tip));
                                DialogHelper.dismissLoading(activity);
                            }
                        }
                    });
                }
            }
        });

        // The widgets are found by tag from the root view. A tag missing from the layout yields
        // null, and a later call on that widget throws.
        descriptionEdit = (ExpandEditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag("desciption");
        leaderEdit = (ExpandEditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag("leaderName");
        departmentEdit = (ExpandEditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag("department");
        kindSpinner = (ExpandSpinner) (findViewById(android.R.id.content)).getRootView().findViewWithTag("kind");
        objectLevelSpinner = (ExpandSpinner) (findViewById(android.R.id.content)).getRootView().findViewWithTag("objectLevel");
        // This must run after the spinner lookups above, because it fills those widgets.
        initSpinners();
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // In edit mode the "data" record is required; a missing extra makes the data.get calls
        // below throw.
        Map<String, Object> data = (Map<String, Object>) intent.getSerializableExtra("data");
        intentData = data;
        // "isAdd" defaults to false, so a missing extra means edit mode.
        isAddMode = getIntent().getBooleanExtra("isAdd", false);
        if (isAddMode) {
            // In add mode orgId and ciRsId come as separate extras instead of from a record.
            orgId = getIntent().getStringExtra("orgId");
            ciRsId = getIntent().getStringExtra("ciRsId");
        } else {
            aidId = (String) data.get("aidId");
            orgId = (String) data.get("orgId");
            ciRsId = (String) data.get("ciRsId");
            params.put("aidId", aidId);
            // Spinners are selected by display text, so the stored objectLevel and kind must match
            // a dictionary text exactly.
            objectLevelSpinner.setSelectedByText((String) data.get("objectLevel"));
            kindSpinner.setSelectedByText((String) data.get("kind"));
            descriptionEdit.setValue((String) data.get("desciption"));
            leaderEdit.setValue((String) data.get("leaderName"));
            departmentEdit.setValue((String) data.get("department"));
        }

    }

    private Map<String, Object> intentData;

    /**
     * Each dictionary entry becomes a SpinnerItem whose shown text is COLUMN_VALUE_REMARK and
     * whose value, sent on save, is COLUMN_VALUE. DataMgr must already hold both lists, or the
     * loops throw.
     */
    private void initSpinners() {
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        List<IMPopuDetailResp.objectLevelDC> objectLevelDC = DataMgr.getInstance().getObjectLevelDC();
        for (IMPopuDetailResp.objectLevelDC dc : objectLevelDC) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            items.add(item);
        }
        objectLevelSpinner.populate(items, true);

        List<SpinnerItem> list = new ArrayList<SpinnerItem>();
        List<IMPopuDetailResp.kindDC> kindDCs = DataMgr.getInstance().getKindDC();
        for (IMPopuDetailResp.kindDC dc : kindDCs) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            list.add(item);
        }
        kindSpinner.populate(list, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_help_detail_edit;
    }

}
