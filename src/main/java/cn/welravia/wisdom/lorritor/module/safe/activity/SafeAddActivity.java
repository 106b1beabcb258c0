/*
 * Drives a form screen for registering a new safety hazard: it loads dropdown options and the
 * workflow instance id from the server, validates the entered fields, and sends them with attached
 * images either as a save or as a submit to a next handler. The lifecycle hooks find the widgets
 * and create presenter3, which loadData and both footer buttons then use; dataLoadCallback fills
 * the spinners and sets workId from the load response. Both buttons run validateForm, then
 * collectFormData, then presenter3.uploadImages with the shared formData map, and submitCallback
 * closes the screen when the server reports success.
 */
package cn.welravia.wisdom.lorritor.module.safe.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import callback2.ErrorToaster;
import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseWorkActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandFile;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import safe.event.request.SafeEventRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeAddActivity extends BaseWorkActivity {

    private ExpandFile attachmentsField;

    private ExpendSelectTree orgTypeTree;
    private ExpandEditText enterpriseName;
    private ExpandEditText leader;
    private ExpandEditText address;
    private ExpandEditText certNumber;
    private ExpandEditText mainSafetyRisk;
    private ExpandEditText rectifyOrder;
    private ExpandEditText remark;

    private ExpandEditText safetySupervisor;
    private ExpandEditText mainPeople;
    private ExpandEditText rectificationCondition;
    private ExpandEditText rectifyResult;
    private ExpandEditText rectifyUser;
    private ExpandEditText rummagerPhone;

    private ExpandLocalText locationColumn;
    private ExpandSpinner projectSpinner;
    private ExpandSpinner unitTypeSpinner;
    private ExpandSpinner certTypeSpinner;
    private ExpandDatePicker createTimePicker;
    private ExpandDatePicker invDayPicker;
    private ExpandDatePicker checkTimePicker;


    private SafeEventRequest presenter3;
    private String longitude;
    private String latitude;

    /**
     * One map shared by loadData and every save or submit click, so keys written by an earlier
     * click stay in it unless they are overwritten or removed.
     */
    private Map<String, String> formData = new HashMap<String, String>();
    /**
     * Replaced on each collectFormData call with the attachment field's current list, so it must
     * be collected before uploading.
     */
    private List<ImageFilePo> imageFiles = new ArrayList<ImageFilePo>();

    @Override
    protected void initCustomViews() {
        titleBar.setTitletText("新增安全隐患");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initCustomData() {
        // Left button saves: commitType 1 and no nextStaffId, in contrast to the right button's
        // commitType 2 with a chosen next handler.
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    formData.put("commitType", "1");
                    // Must run before uploadImages, because it refreshes both formData and
                    // imageFiles. formData is reused across clicks; a nextStaffId set by an earlier
                    // submit is removed first.
                    formData.remove("nextStaffId");
                    collectFormData();
                    DialogHelper.showLoading(context, "数据保存中...");
                    // The loading dialog shown here is dismissed in the finally block of
                    // submitCallback.onSuccess2.
                    presenter3.uploadImages(submitCallback, formData, imageFiles);
                }
            }
        });

        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a next handler is required only while the selector is shown
                if (!"".equals(nextStepStaffSelect.getValue()) && nextStepStaffSelect.getVisibility() == View.VISIBLE
                        || nextStepStaffSelect.getVisibility() == View.GONE) {
                    if (validateForm()) {
                        formData.put("commitType", "2");
                        // Put before collectFormData, so a field collected from the layout under
                        // the same key would overwrite it.
                        formData.put("nextStaffId", nextStepStaffSelect.getValue());
                        collectFormData();
                        DialogHelper.showLoading(context, "数据提交中...");
                        presenter3.uploadImages(submitCallback, formData, imageFiles);
                    }
                } else {
                    TipsToast.showShortError(context, "下一办理人不能为空");
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.safe_new_add_activity;
    }

    @Override
    protected void onViewsReady() {
        attachmentsField = (ExpandFile) findViewById(R.id.attachments);


        orgTypeTree = (ExpendSelectTree) findViewById(R.id.orgType);
        enterpriseName = (ExpandEditText) findViewById(R.id.enterpriseName);
        leader = (ExpandEditText) findViewById(R.id.leader);
        address = (ExpandEditText) findViewById(R.id.address);
        certNumber = (ExpandEditText) findViewById(R.id.certNumber);
        mainSafetyRisk = (ExpandEditText) findViewById(R.id.mainSafetyRisk);
        rectifyOrder = (ExpandEditText) findViewById(R.id.rectifyOrder);
        remark = (ExpandEditText) findViewById(R.id.remark);
        safetySupervisor = (ExpandEditText) findViewById(R.id.safetySupervior);
        mainPeople = (ExpandEditText) findViewById(R.id.mainProple);
        rectificationCondition = (ExpandEditText) findViewById(R.id.rectificationCondition);
        rectifyResult = (ExpandEditText) findViewById(R.id.rectifyResult);
        rectifyUser = (ExpandEditText) findViewById(R.id.rectifyUser);
        rummagerPhone = (ExpandEditText) findViewById(R.id.rummagerPhone);

        locationColumn = (ExpandLocalText) findViewById(R.id.addressColumn);
        projectSpinner = (ExpandSpinner) findViewById(R.id.projectLabel);
        unitTypeSpinner = (ExpandSpinner) findViewById(R.id.unitTypeLabel);
        certTypeSpinner = (ExpandSpinner) findViewById(R.id.certType);
        // Index 0 is the "未登记证件类型" placeholder added in dataLoadCallback, so choosing any real
        // type marks the certificate number label as required. This only changes the label; the
        // matching check is in validateForm.
        certTypeSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    certNumber.setLabelRequired(true);
                } else{
                    certNumber.setLabelRequired(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });;


        createTimePicker = (ExpandDatePicker) findViewById(R.id.createTime);
        invDayPicker = (ExpandDatePicker) findViewById(R.id.invDayStr);
        checkTimePicker = (ExpandDatePicker) findViewById(R.id.checkTimeStr);
        // loadData and both footer buttons call presenter3, so they rely on this assignment having
        // happened first.
        presenter3 = new SafeEventRequest(this);
    }


    /**
     * Parses the load response; any exception, for example a missing "data" object or an array
     * element that is not an object, is printed and swallowed, and the loading dialog is dismissed
     * either way.
     */
    ErrorToaster dataLoadCallback = new ErrorToaster(this) {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // Made visible before "data" is read, so the layout stays shown even if parsing
                // fails further down.
                todoLayout.setVisibility(View.VISIBLE);

                JSONObject data = jsonObject.getJSONObject("data");

                // Unlike the unit type and cert type lists, no empty-valued placeholder is
                // prepended, so the project list holds only server entries.
                List<SpinnerItem> projectSpinnerItems = new ArrayList<SpinnerItem>();
                if (!data.isNull("metaData")) {
                    data.getJSONObject("metaData");
                }

                if (!data.isNull("projectDD")) {
                    JSONArray jsonArray = data.getJSONArray("projectDD");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        projectSpinnerItems.add(new SpinnerItem(json.getString("name"), json.getString("value")));
                    }
                    projectSpinner.setSpinnerItem(projectSpinnerItems);
                }

                if (!data.isNull("unitTypeDD")) {
                    JSONArray jsonArray = data.getJSONArray("unitTypeDD");
                    List<SpinnerItem> unitTypeItems = new ArrayList<SpinnerItem>();
                    // The placeholder has value "", which the form treats as no selection.
                    unitTypeItems.add(new SpinnerItem("单位性质", ""));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        unitTypeItems.add(new SpinnerItem(json.getString("name"), json.getString("value")));
                    }
                    unitTypeSpinner.setSpinnerItem(unitTypeItems);
                }

                if (!data.isNull("certTypeDD")) {
                    JSONArray jsonArray = data.getJSONArray("certTypeDD");
                    List<SpinnerItem> certTypeItems = new ArrayList<SpinnerItem>();
                    // Empty-valued placeholder at index 0; validateForm and the certTypeSpinner
                    // listener both depend on it being first.
                    certTypeItems.add(new SpinnerItem("未登记证件类型", ""));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        certTypeItems.add(new SpinnerItem(json.getString("name"), json.getString("value")));
                    }
                    certTypeSpinner.setSpinnerItem(certTypeItems);
                }

                if (!data.isNull("flowInfo")) {
                    JSONObject flowInfo = data.getJSONObject("flowInfo");
                    // workId is sent later as flowInsId by collectFormData; if flowInfo is absent
                    // it keeps whatever value it already had.
                    workId = JsonUtil.getStringOrEmpty(flowInfo, "flowInsId");
                }

                checkTimePicker.setVisibility(View.GONE);
                rectifyResult.setVisibility(View.GONE);
                rectifyUser.setVisibility(View.GONE);
                rummagerPhone.setVisibility(View.GONE);

                bindWorkData(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DialogHelper.dismissLoading(context);
            }
        }
    };

    @Override
    protected void loadData() {

        DialogHelper.showLoading(context, "数据加载中...");
        // Sends the shared formData map as request parameters; on first load it holds only what
        // was put in before this call.
        presenter3.submitWithParams(dataLoadCallback, formData);
    }

    @Override
    protected void bindLegacyWorkData(JSONObject work) {
        super.bindLegacyWorkData(work);
    }

    /**
     * Merges the layout's values into formData and then overwrites flowInsId and nextNodeId, so
     * those two always come from workId and the step spinner rather than from the layout.
     */
    public void collectFormData() {
        formData.putAll(FormViewHelper.collectValues((LinearLayout) findViewById(R.id.content_layout)));
        formData.put("flowInsId", workId);
        formData.put("nextNodeId", nextStepSpinner.getSelectedItemValue());

        // Coordinates are updated only when both are non-empty. Example: a first click with an
        // empty latitude sends null for both, while a later click with empty values re-sends the
        // last pair captured.
        if (!"".equals(locationColumn.getLatitude()) && !"".equals(locationColumn.getLongitude())) {
            longitude = locationColumn.getLongitude();
            latitude = locationColumn.getLatitude();
        }

        formData.put("longitude", longitude);
        formData.put("latitude", latitude);

        imageFiles = attachmentsField.getImageFilePath();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast is shown per
     * click. Only the org tree is also checked for null; the other fields are compared against ""
     * alone.
     */
    public boolean validateForm() {
        if (orgTypeTree.getValue() == null || "".equals(orgTypeTree.getValue())) {
            TipsToast.showShortError(context, "单位不能为空");
            return false;
        }
        if ("".equals(enterpriseName.getValue())) {
            TipsToast.showShortError(context, "企业名称不能为空");
            return false;
        }
        if ("".equals(leader.getValue())) {
            TipsToast.showShortError(context, "企业负责人不能为空");
            return false;
        }
        if ("".equals(address.getValue())) {
            TipsToast.showShortError(context, "企业地址不能为空");
            return false;
        }
        // A certificate number is required only when a real type is chosen. The placeholder's
        // value is "", so with it selected an empty number passes.
        if (!"".equals(certTypeSpinner.getSelectedItemValue()) && "".equals(certNumber.getValue())) {
            TipsToast.showShortError(context, "证件号码不能为空");
            return false;
        }

        // Dates are compared as strings; an unset picker is expected to return "".
        if ("".equals(createTimePicker.getDate())) {
            TipsToast.showShortError(context, "隐患登记日期不能为空");
            return false;
        }
        if ("".equals(invDayPicker.getDate())) {
            TipsToast.showShortError(context, "隐患排查日期不能为空");
            return false;
        }

        if ("".equals(mainSafetyRisk.getValue())) {
            TipsToast.showShortError(context, "存在安全隐患不能为空");
            return false;
        }
        if ("".equals(safetySupervisor.getValue())) {
            TipsToast.showShortError(context, "安全员不能为空");
            return false;
        }

        if ("".equals(mainPeople.getValue())) {
            TipsToast.showShortError(context, "主干不能为空");
            return false;
        }

        return true;
    }

    /**
     * Shared by save and submit. resultCode is read from the "data" object, but the error text
     * comes from the top-level "desc".
     */
    ResultCallback submitCallback = new ResponseCallback(this) {
        @Override
        public void onSuccess2(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                JSONObject data = jsonObject.getJSONObject("data");

                // A missing "data" or "resultCode" throws JSONException and ends in the generic
                // "操作失败" toast below.
                String resultCode = data.getString("resultCode");
                if ("0".equals(resultCode)) {
                    // resultCode为0是成功
                    DataMgr.getInstance().setRefreshList(true);
                    finish();
                } else {
                    TipsToast.showShortError(SafeAddActivity.this, jsonObject.getString("desc"));
                }
            } catch (Exception e) {
                // On a parse error the activity stays open and an error toast is shown.
                e.printStackTrace();
                TipsToast.showShortError(SafeAddActivity.this, "操作失败");
            } finally {
                DialogHelper.dismissLoading(context);
            }
        }
    };

}
