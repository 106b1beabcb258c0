/*
 * Edits the rental details of one room. initData loads the current record by "roomId" through
 * getRentInfo. The reply also supplies the options for the tenant-type spinner, and its "record"
 * object fills the form through FormViewHelper. Saving runs validate, which stops at the first
 * failing check with a toast. collectParams then gathers every form value plus roomId and any
 * rentId, and saveRentInfo sends them. A resultCode of "0" sets the shared refresh flag and opens
 * RoomListActivity.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import app.building.api.BuildingApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 出租屋编辑
 *
 */
public class RentAddActivity extends BaseActivity {
    private BaseTitleView titleView;// 头部标题
    private DetailFooterView footerView;// 底部按钮栏

    private LinearLayout rentLayout;

    private ExpandDialogSpinner liveTypeSpinner;
    private ExpandEditText rentRoomNumInput;
    private ExpandEditText rentAreaInput;
    private ExpandDialogSpinner signedContractSpinner;
    private ExpandDatePicker hireStartPicker;
    private ExpandDatePicker hireEndPicker;
    private ExpandEditText policeTelephoneInput;

    private BuildingApi api;

    /**
     * Holds only "roomId" for loading the record; saving uses saveParams.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();
    /**
     * Reused across save attempts. Keys from an earlier collect remain unless the same key is
     * collected again.
     */
    private Map<String, String> saveParams = new HashMap<String, String>();
    private String roomId;
    /**
     * Set only from the "rentId" extra. When it is null, no "rentId" is sent with the save.
     */
    private String rentId;

    @Override
    protected void initComponents() {
        // 标题栏
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("出租屋编辑");
        // 隐藏右边按钮
        titleView.setRightButtonVisibility(View.GONE);

        // 底部按钮栏
        footerView = (DetailFooterView) findViewById(R.id.footerbar);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    collectParams();
                    DialogHelper.showLoading(context, "数据保存中...");
                    api.saveRentInfo(saveParams, new ResponseCallback(context) {
                        @Override
                        protected void onSuccess2(String json) {
                            DialogHelper.dismissLoading(context);
                            try {
                                JSONObject jsonRet = new JSONObject(json).getJSONObject("data");
                                String resultCode = jsonRet.getString("resultCode");
                                if ("0".equals(resultCode)) {
                                    TipsToast.showShortToast(context, "保存成功");
                                    DataMgr.getInstance().setRefreshList(true);
                                    Intent intent = new Intent(context, RoomListActivity.class);
                                    startActivity(intent);
                                } else {
                                    TipsToast.showShortToast(context, "保存失败");
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                                TipsToast.showShortToast(context, "保存失败");
                            }

                        }
                    });
                }
            }
        });

        rentLayout = (LinearLayout) findViewById(R.id.rentLayout);
        // Every field is found by tag inside rentLayout. The same tags are the keys FormViewHelper
        // uses to fill and collect values, so renaming a tag changes the data sent.
        liveTypeSpinner = (ExpandDialogSpinner) rentLayout.findViewWithTag("liveType");
        signedContractSpinner = (ExpandDialogSpinner) rentLayout.findViewWithTag("signedContract");
        rentRoomNumInput = (ExpandEditText) rentLayout.findViewWithTag("rentRoomNum");
        rentAreaInput = (ExpandEditText) rentLayout.findViewWithTag("rentArea");
        hireStartPicker = (ExpandDatePicker) rentLayout.findViewWithTag("hireStartStr");
        hireEndPicker = (ExpandDatePicker) rentLayout.findViewWithTag("hireEndStr");
        policeTelephoneInput = (ExpandEditText) rentLayout.findViewWithTag("policeTelephone");

        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        // The contract spinner has fixed options: 是 is stored as "1" and 否 as "0".
        items.add(new SpinnerItem("是", "1"));
        items.add(new SpinnerItem("否", "0"));

        signedContractSpinner.setSpinnerItem(items);

        api = new BuildingApi(context);
    }

    @Override
    protected void initData() {
        // The rentId extra is optional; it is absent when the screen is opened without one.
        if(getIntent().getStringExtra("rentId") != null){
            rentId = getIntent().getStringExtra("rentId");
        }
        if(getIntent().getStringExtra("roomId") != null){
            //出租屋编辑
            roomId = getIntent().getStringExtra("roomId");
            queryParams.put("roomId", roomId);
            DialogHelper.showLoading(context, "数据加载中...");
            // No record is loaded without a roomId, and then the tenant-type spinner gets no
            // options.
            api.getRentInfo(queryParams, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String json) {
                    DialogHelper.dismissLoading(context);
                    try{
                        JSONObject data = new JSONObject(json).getJSONObject("data");
                        JSONObject record = data.getJSONObject("record");
                        // The spinner options come from the "liveType" entry of the reply's data
                        // object, not from record. They are set before record's values are written
                        // into the form.
                        liveTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "liveType"));
                        FormViewHelper.setValuesFromJson(rentLayout, record);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortToast(context, "数据加载失败");
                    }
                }
            });
        }
    }

    private boolean validate() {
        // An empty selected value means no tenant type was chosen.
        if("".equals(liveTypeSpinner.getSelectedItemValue())){
            TipsToast.showShortToast(context, "租户类型不能为空");
            return false;
        }

        if ("".equals(rentRoomNumInput.getValue())) {
            TipsToast.showShortToast(context, "出租间数不能为空");
            return false;
        } else {
            try {
                if(!"".equals(rentRoomNumInput.getValue())){
                    // The count must parse as an int. For example, "1000" fails the 999 limit,
                    // while "12.5" or "abc" throws and is reported as illegal input.
                    if(Integer.valueOf(rentRoomNumInput.getValue()) > 999){
                        DialogToastUtil.showToast(context, "出租间数超过最大数值999",
                                new Object[0]);
                        return false;
                    }
                }
            } catch (Exception e) {
                DialogToastUtil.showToast(context, "出租间数输入非法",
                        new Object[0]);
                return false;
            }
        }

        if ("".equals(rentAreaInput.getValue())) {
            TipsToast.showShortToast(context, "出租面积不能为空");
            return false;
        } else {
            try {
                if(!"".equals(rentAreaInput.getValue())){
                    // The area may be a decimal. "1000000" is accepted, "1000000.5" fails the
                    // limit, and a string that does not parse is reported as illegal.
                    if(Double.valueOf(rentAreaInput.getValue()) > 1000000){
                        DialogToastUtil.showToast(context, "出租面积超过最大数值1000000",
                                new Object[0]);
                        return false;
                    }
                }
            } catch (Exception e) {
                DialogToastUtil.showToast(context, "出租面积输入非法",
                        new Object[0]);
                return false;
            }
        }

        // Dates are compared only when both are filled in; one or both may be left empty.
        if (!("".equals(hireStartPicker.getValue()) || "".equals(hireEndPicker
                .getValue()))) {
            String startDate = hireStartPicker.getValue();
            String endDate = hireEndPicker.getValue();

            try {
                Date start = DateUtils.parseDate(startDate, "yyyy-MM-dd");
                Date end = DateUtils.parseDate(endDate, "yyyy-MM-dd");

                // Start and end are parsed as yyyy-MM-dd. An end date earlier than the start date
                // is rejected.
                if (DateUtils.isBefore(end, start)) {
                    TipsToast.showShortToast(context, "合同开始日期不能晚于合同结束日期");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A date that does not parse blocks the save without any toast.
                return false;
            }
        }

        // The phone number is optional. When filled in, its trimmed length must be exactly 11
        // characters.
        if(!StringUtil.isBlankOrNullString(policeTelephoneInput.getValue())){
            if(policeTelephoneInput.getValue().trim().length() != 11){
                TipsToast.showShortToast(context, "民警电话长度为11位");
                return false;
            }
        }

        return true;
    }

    private void collectParams() {
        saveParams.putAll(FormViewHelper.collectValues(rentLayout));
        // Added after putAll, so this roomId replaces any "roomId" value collected from the form.
        saveParams.put("roomId", roomId);
        if(this.rentId != null){
            saveParams.put("rentId", this.rentId);
        }
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.jj_building_rent_add_activity;
    }
}
