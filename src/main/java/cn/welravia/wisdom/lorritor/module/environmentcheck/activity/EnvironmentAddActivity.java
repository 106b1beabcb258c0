/*
 * Form for one environmental check on an enterprise, hosted as a tab inside
 * EnvironmentAddTabActivity or EnvironmentEditTabActivity. initViews binds the check fields in
 * baseInfoLayout and the regime fields in erInfoLayout by tag, and creates the three callbacks;
 * initData, which uses those callbacks, reads the ids from the parent tab activity and starts the
 * queries. regimeCallback fills the regime section and keeps regimeId; in the edit case
 * detailCallback fills the check section and images and keeps conditionId. On save, validateForm
 * gates collectFormData, which merges both sections, the kept ids and the attachment lists before
 * submitWithAttachments, and saveCallback handles the reply.
 */
package cn.welravia.wisdom.lorritor.module.environmentcheck.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.ApiUrls;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.healthcheck.activity.ModuleEventUploadActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.checkrecord.CheckRecordApi;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvironmentAddActivity extends BaseActivity{
    /**
     * Set from getParent in initData; its type decides whether this is an add or an edit.
     */
    private Activity parentActivity;
    private CheckRecordApi presenter;
    private LinearLayout baseInfoLayout;
    private LinearLayout erInfoLayout;
    private ExpandSpinner checkTypeSpinner;//检查类型
    private ExpandSpinner checkResultSpinner;//检查结果
    private ExpandSpinner reportSpinner;//向环保部门上报
    private ExpandSpinner departmentSpinner;//上报部门
    private ExpandDatePicker checkDatePicker;//检查日期
    private ExpandSpinner complianceSpinner;
    private ExpandSpinner completeSpinner;
    private ExpandSpinner planSpinner;
    private ExpandSpinner facilitySpinner;
    private ExpandSpinner disputeSpinner;

    private Button saveButton;
    private ExpandImageShow picShow;
    /**
     * Never cleared, so keys from an earlier save attempt stay unless a later collect overwrites
     * them.
     */
    private Map<String, String> formData = new HashMap<>();
    /**
     * fileNames and fileUrls are filled together from the same image list, so equal indexes
     * describe the same file.
     */
    private List<String> fileNames = new ArrayList<>();
    private List<String> fileUrls = new ArrayList<>();
    private ResultCallback saveCallback = null;//保存
    private ResultCallback detailCallback = null;//检查详情
    private ResultCallback regimeCallback = null;//环保制度详情

    private String cbiId;//企业ID
    private String corplaceName;//企业名称
    private String gridId;
    /**
     * Null for a new check; set when the parent passes a checkId, and then sent with the save.
     */
    private String checkId;//record Id
    private String conditionId;//环保状况的ID
    private String regimeId;

    @Override
    protected void initViews() {

        baseInfoLayout = (LinearLayout)findViewById(R.id.baseinfo);
        erInfoLayout = (LinearLayout)findViewById(R.id.erinfo);

        checkTypeSpinner = (ExpandSpinner)baseInfoLayout.findViewWithTag("checkType");
        // Its value is only set in code, to "002" in initData, and collectFormData drops checkType
        // from the submitted data.
        checkTypeSpinner.setEnabled(false);//检查类型为只读

        checkResultSpinner = (ExpandSpinner)baseInfoLayout.findViewWithTag("checkResult");
        reportSpinner = (ExpandSpinner)baseInfoLayout.findViewWithTag("isReport");
        departmentSpinner = (ExpandSpinner)baseInfoLayout.findViewWithTag("reportDepartment");
        checkDatePicker = (ExpandDatePicker)baseInfoLayout.findViewWithTag("checkDate");

        complianceSpinner = (ExpandSpinner)erInfoLayout.findViewWithTag("isCompliance");
        completeSpinner = (ExpandSpinner)erInfoLayout.findViewWithTag("isComplete");
        planSpinner = (ExpandSpinner)erInfoLayout.findViewWithTag("isPlan");
        facilitySpinner = (ExpandSpinner)erInfoLayout.findViewWithTag("isFacility");
        disputeSpinner = (ExpandSpinner)erInfoLayout.findViewWithTag("isDispute");

        checkTypeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_health_type));
        checkResultSpinner.populate(DataManager.getInstance().getEnCheckResult(), true);
        reportSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        departmentSpinner.populate(DataManager.getInstance().getDepartmentOrgCode(), true);
        departmentSpinner.setEnabled(false);// 默认不可用
        complianceSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        completeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        planSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        facilitySpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        disputeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));


        reportSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compares the displayed text of the chosen item: "否" disables the department
                // spinner and clears its selection, "是" enables it, and any other text leaves it
                // unchanged.
                TextView tv = (TextView) view;
                if("否".equals(tv.getText().toString())){
                    departmentSpinner.setEnabled(false);
                    departmentSpinner.setSelectedByValue("");
                }else if("是".equals(tv.getText().toString())){
                    departmentSpinner.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //配置文件上传环境变量
        picShow = (ExpandImageShow) findViewById(R.id.picShow);
        // Images picked here are uploaded to this URL by the widget; collectFormData later reads
        // their names and URLs.
        picShow.setModule("common");
        picShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

        presenter = new CheckRecordApi(context);
        saveButton = (Button)findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed validation shows a toast and sends nothing; otherwise the loading
                // dialog stays until saveCallback answers.
                if(validateForm()){
                    DialogHelper.showLoading(context, "保存中...");
                    collectFormData();
                    presenter.submitWithAttachments(saveCallback,formData,fileNames,fileUrls);
                }

            }
        });

        // Here resultCode is compared as the string "0". On success it sets the shared refresh
        // flag so a list can reload, opens the event upload screen when the report spinner value
        // is "1", and finishes either way; any other code shows an error and keeps the form open.
        saveCallback = new ResponseCallback(context){
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject body = response.getJSONObject("data");
                    String resultCode = body.getString("resultCode");
                    if ("0".equals(resultCode)) {
                        TipsToast.showShortSuccess(context, "保存成功！");
                        DataMgr.getInstance().setRefreshList(true);
                        if("1".equals(reportSpinner.getSelectedItemValue())){
                            Intent intent = new Intent(context,ModuleEventUploadActivity.class);
                            intent.putExtra("moduleCode","3101");//事件类型[公用事件分类]
                            intent.putExtra("moduleType","envCheck");//当前所属模块
                            startActivity(intent);
                        }
                        finish();
                    }else {
                        TipsToast.showShortError(context, "保存失败");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };

        // Used only for edits: fills the check section from data.checkDetail, keeps conditionId
        // for the next save and rebuilds the saved images.
        detailCallback = new ResponseCallback(context){
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject body = response.getJSONObject("data");

                    String domain = body.getString("domain");
                    JSONObject item = body.getJSONObject("checkDetail");
                    conditionId = item.getString("conditionId");
                    FormViewHelper.setValuesFromJson(baseInfoLayout , item);
                    ExpandDatePicker dateView = ((ExpandDatePicker) baseInfoLayout.findViewWithTag("checkDate"));
                    // The timestamp is converted separately because the generic JSON-to-view fill
                    // does not format the date field.
                    dateView.setValue(DateUtils.formatTimestamp(item.getString("checkDate")));
                    // Selected by text because collectFormData submits the department's text, not
                    // its value.
                    departmentSpinner.setSelectedByText(JsonUtil.getStringOrEmpty(item, "reportDepartment"));
                    JSONArray imgPaths = item.getJSONArray("checkPicList");
                    // The image widget is shown only when at least one picture exists. If
                    // checkPicList is absent, getJSONArray throws and the catch skips the image
                    // step.
                    if ((imgPaths != null) && (imgPaths.length() > 0)) {
                        picShow.setVisibility(View.VISIBLE);
                        List<Map<String,String>> paths = new ArrayList<Map<String, String>>();
                        for (int j = 0; j < imgPaths.length(); j++) {
                            Map<String,String> path = new HashMap<String, String>();
                            JSONObject pic = (JSONObject) imgPaths.get(j);
                            // The full path is the response domain joined with the stored relative
                            // fileUrl, for example a domain and a relative file path combine into
                            // the displayed image address.
                            path.put("fullPath", domain + JsonUtil.getStringOrEmpty(pic, "fileUrl"));
                            path.put("fileName", JsonUtil.getStringOrEmpty(pic, "fileName"));
                            path.put("uploadedUrl", JsonUtil.getStringOrEmpty(pic, "fileUrl"));
                            path.put("domain", domain);
                            path.put("id", JsonUtil.getStringOrEmpty(pic, "fileUrl"));
                            path.put("fileId", "0");
                            paths.add(path);
                        }
                        picShow.setImagesFromMaps(paths);
                        picShow.setAddBtnVisibility(View.VISIBLE);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        // Fills the regime section from data.environmentRegime and keeps regimeId so the save
        // updates that record. Its three date fields get formatted timestamps because the generic
        // fill does not convert them.
        regimeCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject body = response.getJSONObject("data");
                    JSONObject item = body.getJSONObject("environmentRegime");
                    regimeId = item.getString("regimeId");
                    FormViewHelper.setValuesFromJson(erInfoLayout , item);
                    ExpandDatePicker eiaTimeView = ((ExpandDatePicker) erInfoLayout.findViewWithTag("eiaTime"));
                    eiaTimeView.setValue(DateUtils.formatTimestamp(item.getString("eiaTime")));
                    ExpandDatePicker reportTimeView = ((ExpandDatePicker) erInfoLayout.findViewWithTag("reportTime"));
                    reportTimeView.setValue(DateUtils.formatTimestamp(item.getString("reportTime")));
                    ExpandDatePicker obtainTimeView = ((ExpandDatePicker) erInfoLayout.findViewWithTag("obtainTime"));
                    obtainTimeView.setValue(DateUtils.formatTimestamp(item.getString("obtainTime")));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

    }

    @Override
    protected void initData() {
        parentActivity = getParent();
        if(parentActivity instanceof EnvironmentAddTabActivity){
            cbiId = ((EnvironmentAddTabActivity) parentActivity).params.get("cbiId");
            gridId = ((EnvironmentAddTabActivity) parentActivity).params.get("gridId");
            corplaceName = ((EnvironmentAddTabActivity) parentActivity).params.get("corplaceName");
            checkId = ((EnvironmentAddTabActivity) parentActivity).params.get("checkId");
            // Under the add parent, a checkId means a re-check, so the read-only type is preset to
            // "002"; the regime is queried in both cases.
            if(checkId!=null) {
                checkTypeSpinner.setSelectedByValue("002");
            }
            presenter.queryCbiDetail(regimeCallback,cbiId);
        }

        if(parentActivity instanceof EnvironmentEditTabActivity){
            cbiId = ((EnvironmentEditTabActivity) parentActivity).queryParams.get("cbiId");
            gridId = ((EnvironmentEditTabActivity) parentActivity).queryParams.get("gridId");
            corplaceName = ((EnvironmentEditTabActivity) parentActivity).queryParams.get("corplaceName");
            checkId = ((EnvironmentEditTabActivity) parentActivity).queryParams.get("checkId");
            // The edit parent reads from queryParams instead of params, and loads both the
            // existing check and the regime.
            presenter.queryCheckResult(detailCallback, checkId);
            presenter.queryCbiDetail(regimeCallback,cbiId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.environment_check_add_activity;
    }

    private void collectFormData(){

        // erInfoLayout is collected second, so on a shared key its value replaces the one from
        // baseInfoLayout.
        formData.putAll(FormViewHelper.collectValues(baseInfoLayout));
        formData.putAll(FormViewHelper.collectValues(erInfoLayout));

        if(this.checkId!=null) {
            formData.put("checkId",checkId);//复查传checkId,新增为空
        }
        if(this.conditionId!=null){
            formData.put("conditionId",conditionId);
        }
        if(this.regimeId!=null){
            formData.put("regimeId",regimeId);
        }
        formData.put("siteType","1");//企业
        formData.put("catalogue","001");//环保检查
        formData.put("cbiId",cbiId);
        formData.put("corplaceName",corplaceName);
        // The placeholder text is sent as an empty department, and any other choice is sent by its
        // text.
        if("请选择".equals(departmentSpinner.getSelectedItemText())){
            formData.put("reportDepartment","");
        }else {
            formData.put("reportDepartment", departmentSpinner.getSelectedItemText());
        }
        formData.put("gridId",gridId);
        // checkType is removed after both layouts are merged, so the preset "002" is never
        // submitted.
        formData.remove("checkType");

        //提交附件
        fileNames.clear();
        // Both lists are cleared on each save, so a retry after a failure does not send the
        // attachments twice.
        fileUrls.clear();
        for (ImageFilePo imgireFilePo : picShow.getImageFilePath()) {
            fileNames.add(imgireFilePo.getFileName());
            fileUrls.add(imgireFilePo.getFileUrl());
        }

    }

    /**
     * Checks only the date and the result: an empty date or an empty result value shows a toast
     * for the first missing field and returns false.
     */
    private boolean validateForm() {
        String checkDate = checkDatePicker.getDate();

        if("".equals(checkDate)){
            DialogToastUtil.showToast(context,"检查日期不能为空");
            return false;
        }

        if("".equals(checkResultSpinner.getSelectedItemValue())){
            DialogToastUtil.showToast(context,"检查结果不能为空");
            return false;
        }

        return true;
    }

}
