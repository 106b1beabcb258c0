/*
 * Adds a tenant to a rental room. initContent fills the form from the "detail" JSON extra, reads
 * buildingId and roomId from the intent and configures the attachment picker. The footer's left
 * button checks the date order, builds formParams and posts them with addRelation. The status is
 * fixed: the text shows a preset label and collectFormData always sends "001". partyId is read
 * from detailJson during collection, so the detail must have been parsed by then.
 */
package cn.welravia.wisdom.lorritor.module.apartment.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import rental.api.RentalApi;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RentalSelectAddPopActivity extends BaseDetailActivity {

    private ExpandImageShow fileImageShow; // 附件
    private ExpandDatePicker hireStartPicker;//租赁开始日期
    private ExpandDatePicker hireEndPicker; //租赁结束日期
    private ExpandSpinner statusSpinner; //租赁状态
    private LinearLayout contentLayout3;

    private RentalApi addService;

    private JSONObject detailJson;

    private String buildingId;
    private String roomId;

    /**
     * 封装表单数据
     */
    private Map<String, String> formParams = new HashMap<>();
    private ResultCallback saveCallback = null;
    private ExpandText statusText;

    @Override
    protected void initViews() {
        titleBar.setTitletText("新增出租屋承租人");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        footerBar.setRightButtonVisibility(View.GONE);
        footerBar.setLeftButtonOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If validation fails, nothing is sent and no loading dialog appears.
                if (validateInput()) {
                    DialogHelper.showLoading(context, "请稍后...");
                    collectFormData();
                    addService.addRelation(saveCallback, formParams);
                }

            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.v6_rental_add_pop_activity;
    }

    @Override
    protected void initContent() {

        fileImageShow = (ExpandImageShow) findViewById(R.id.fileIds);
        hireStartPicker = (ExpandDatePicker) findViewById(R.id.hireStartStr);
        hireEndPicker = (ExpandDatePicker) findViewById(R.id.hireEndStr);
        contentLayout3 = (LinearLayout) findViewById(R.id.linearView);
        statusText = (ExpandText) findViewById(R.id.statusStr);
        statusSpinner = (ExpandSpinner) findViewById(R.id.status);
        statusText.setValue("保持关系");

        addService = new RentalApi(context);
        saveCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String jsonStr) {
                try {
                    // Closing the dialog first makes it close for every reply, including one that
                    // fails to parse.
                    DialogHelper.dismissLoading(context);
                    // Only a resultCode of "0" inside "data" counts as success; any other code
                    // shows the server's desc. This screen stays open after the list is started.
                    JSONObject body = new JSONObject(jsonStr);
                    if ("0".equals(body.getJSONObject("data").getString("resultCode"))) {
                        TipsToast.showShortSuccess(context, "新增成功");
                        DataMgr.getInstance().setRefreshList(true);
                        Intent intent = new Intent(RentalSelectAddPopActivity.this, RentalListActivity.class);
                        startActivity(intent);
                    } else {
                        TipsToast.showShortError(context, body.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed as JSON shows a generic failure toast instead
                    // of the server's message.
                    TipsToast.showShortToast(context, "新增失败");
                }
            }
        };
        Intent intent = getIntent();
        String json = intent.getStringExtra("detail");
        // Stored as given and copied into formParams at save time; they are null if the extras are
        // absent.
        buildingId = getIntent().getStringExtra("buildingId");
        roomId = getIntent().getStringExtra("roomId");
        try {
            detailJson = new JSONObject(json);
            FormViewHelper.setValuesFromJson(contentLayout3, detailJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /**图片初始化*/
        fileImageShow.setModule("common");
        // Allows up to 10 attachments. The busCode set here is the same one collectFormData sends
        // with the form.
        fileImageShow.setCount(10);
        fileImageShow.setBusCode("czrxx");
        fileImageShow.setMainPicVisibility(View.VISIBLE);
        fileImageShow.setEventSeq("0");
        fileImageShow.setAddBtnVisibility(View.VISIBLE);
        // Display and upload addresses both come from ApiUrls.
        fileImageShow.setMainUrl(ApiUrls.mainUrl);
        fileImageShow.setFileUploadUrl(ApiUrls.fileUploadUrl);
    }

    /**
     * Left empty because all loading happens in initContent.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onBackPressedAction() {
        addService.cancelTask();
    }

    public boolean validateInput() {
        // Order is checked only when both dates are filled, so an empty date passes. Both dates
        // are parsed as yyyy-MM-dd. A start later than the end is rejected, while equal dates pass
        // because only compareTo > 0 fails.
        if (!StringUtil.isEmpty(hireStartPicker.getValue()) && !StringUtil.isEmpty(hireEndPicker.getValue())) {
            try {
                if (DateUtils.parseDate(hireStartPicker.getValue(), "yyyy-MM-dd").compareTo(DateUtils.parseDate(hireEndPicker.getValue(), "yyyy-MM-dd")) > 0) {
                    TipsToast.showShortToast(context, "租赁开始日期不能大于结束日期");
                    return false;
                }
            } catch (ParseException e) {
                // An unparseable date is printed and validation still returns true.
                e.printStackTrace();
            }
        }
        return true;
    }

    public void collectFormData() {
        formParams.putAll(FormViewHelper.collectValues(contentLayout3));
        // Put after putAll, so "001" replaces any collected status value.
        formParams.put("status", "001");
        formParams.put("buildingId", buildingId);
        formParams.put("roomId", roomId);
        // optString yields an empty string when the detail has no partyId.
        formParams.put("partyId", detailJson.optString("partyId"));
        // Sends the ids of the attachments held by the image widget.
        formParams.put("fileIds", fileImageShow.getIdStr());
        formParams.put("busCode", "czrxx");
    }
}
