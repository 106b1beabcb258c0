/*
 * Edits a petitioner's basic information. The name, ID card and residence fields are display-only,
 * and tapping the name field opens a selection screen instead. initContent binds the views, then
 * initData12 fills them from the "map" extra of the launching Intent, and that map becomes
 * formData, the map the save button submits. A result from the selection screen refills the layout
 * and copies ciRsId, regionCode and gridName into formData. Saving sends formData through
 * MemberApi.submitRecord, and a resultCode ending in "0" closes the screen and sets the DataMgr
 * refresh flag.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.api3.MemberApi;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情基础页Activity
 *
 */
public class PetitionerDetaiBaseInfolActivity extends BaseDetailActivity {

    /**
     * Built in initContent and used by the footer's left button to submit formData.
     */
    private MemberApi saveTask;

    private LinearLayout baseInfoLayout;

    private ExpandEditText nameEdit, identityCardEdit, residenceEdit, residenceAddrEdit;
    /**
     * Taken from the Intent's "map" extra in initData12; onActivityResult adds the selected grid
     * keys to it before it is submitted.
     */
    private Map<String, String> formData;

    /**
     * Disabled, so its text comes only from the "gridName" entry, set at load and again after each
     * selection.
     */
    private ExpandGridSpinner gridSpinner;


    @Override
    protected void initViews() {
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("信访人员基本情况编辑");
    }

    @Override
    protected void initData() {
        footerBar.setRightButtonVisibility(View.GONE);
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed in the finally block of onSuccess2, so it goes away whether
                // or not the reply parses as JSON.
                DialogHelper.showLoading(context, "保存中...");
                saveTask.submitRecord(formData, new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String t) {
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            String dataResultObject = jsonObject.getJSONObject("data").getString("resultCode");
                            String desc = jsonObject.getString("desc");
                            // Only the last character is checked: a resultCode of "0" or "10"
                            // counts as success, while "1" shows desc as a plain toast and leaves
                            // the screen open.
                            if (dataResultObject.endsWith("0")) {
                                TipsToast.showShortSuccess(PetitionerDetaiBaseInfolActivity.this.context, desc);
                                PetitionerDetaiBaseInfolActivity.this.finish();
                                DataMgr.getInstance().setRefreshList(true);    //设置下刷新列表的开关
                            } else {
                                TipsToast.showShortToast(PetitionerDetaiBaseInfolActivity.this.context, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            DialogHelper.dismissLoading(PetitionerDetaiBaseInfolActivity.this.context);
                        }
                    }
                });

            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.petitioner_detail_baseinfo_edit;
    }

    @Override
    protected void initContent() {
        saveTask = new MemberApi(context);
        baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo_layout);
        gridSpinner = (ExpandGridSpinner) findViewById(R.id.GRID_NAME);
        // The grid value can change only through the selection result, never by direct input.
        gridSpinner.setEnable(false);
        identityCardEdit = (ExpandEditText) findViewById(R.id.I_IDENTITY_CARD);
        residenceEdit = (ExpandEditText) findViewById(R.id.I_RESIDENCE);
        residenceAddrEdit = (ExpandEditText) findViewById(R.id.I_RESIDENCE_ADDR);
        nameEdit = (ExpandEditText) findViewById(R.id.I_NAME);
        // 添加点击事件
        nameEdit.setOnEditClickListener(new GridSelectClickListener());
        nameEdit.setBackGround(R.drawable.expand_spinner);
        // Cleared before initData12 runs, which then fills the layout from the incoming map.
        identityCardEdit.setValue("");
        residenceEdit.setValue("");
        residenceAddrEdit.setValue("");

        // The text fields only show values from the incoming map or the selection result; the user
        // cannot type into them.
        nameEdit.setEditFocusable(false);
        identityCardEdit.setEditFocusable(false);
        residenceEdit.setEditFocusable(false);
        residenceAddrEdit.setEditFocusable(false);
        // Must run after the views above are bound, because it fills baseInfoLayout and
        // gridSpinner.
        initData12();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one GridSelectClickListener uses. Other results, or a result
        // without a "map" extra, are ignored.
        if (1 == requestCode && data != null
                && data.getExtras().containsKey("map")) {
            Map map = (Map) data.getExtras().get("map");
            System.out.println(map.toString());
            // The chosen record refills the whole form, but only the three keys below go into
            // formData for saving.
            FormViewHelper.setValuesFromMap(baseInfoLayout, map);
            ((Map) formData).put("ciRsId", map.get("ciRsId"));
            ((Map) formData).put("regionCode", map.get("regionCode"));
            ((Map) formData).put("gridName", map.get("gridName"));
            gridSpinner.setText((String) map.get("gridName"));
        }
    }


    @Override
    protected void onBackPressedAction() {
        overridePendingTransition(R.anim.push_right_out, R.anim.push_left_in);
    }

    protected void initData12() {
        // The incoming map serves both as the source for the form and as the data later submitted.
        formData = (Map<String, String>) getIntent().getExtras().get("map");
        FormViewHelper.setValuesFromMap(baseInfoLayout, formData);
        gridSpinner.setText(formData.get("gridName"));
    }


    /**
     * Turns a tap on the name field into a selection request whose answer arrives in
     * onActivityResult.
     */
    class GridSelectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context,PetitionerPopSelectActivity.class);
            startActivityForResult(intent,1);
        }
    }
}
