/*
 * Edits an existing health check and saves it with its pictures. initData reads cbiId, siteType
 * and checkId from the parent HealthEditTabActivity and loads the check. loadHandler fills the
 * form, keeps the place name, grid id and condition id, and records the already stored pictures.
 * The save button validates three required fields, merges the form, ids and picture lists in
 * collectFormData and submits through CheckApi. saveHandler then sets the refresh flag, opens
 * event reporting when chosen and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.ApiUrls;

import callback2.ResultCallback;

import http2.ResponseCallback;

import checkapi.CheckApi;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卫生检查
 *
 */
public class SubCheckInfoEditActivity extends BaseActivity {

    private LinearLayout formView;

    private ExpandSpinner checkTypeSpinner;

    private ExpandSpinner threeGuaranteesSpinner;

    private ExpandSpinner checkResultSpinner;

    private ExpandSpinner isReportSpinner;

    private ExpandSpinner reportDepartmentSpinner;

    private ExpandEditText checkUserName;

    private ExpandDatePicker checkDate;

    private CheckApi saver;

    private ResultCallback loadHandler = null;

    private ResultCallback saveHandler = null;

    private Button saveButton;

    /**
     * Reused across saves: collectFormData overwrites keys but never removes any, so a key from an
     * earlier save stays unless set again.
     */
    private Map<String, String> formData = new HashMap<String, String>();

    private String siteType;

    private String cbiId;

    private String checkId;

    private String gridId;

    private String corplaceName;

    private String conditionId;

    private String domain;

    private ExpandImageShow picShow;

    /**
     * These lists are filled from the loaded detail and again on each collectFormData. Picker
     * entries from an earlier collectFormData are dropped before appending again.
     */
    private List<String> fileNames = new ArrayList<String>();

    /**
     * Number of entries in fileNames and fileUrls that came from the loaded detail; entries past
     * it belong to the picker.
     */
    private int loadedFileCount = 0;

    /**
     * Kept index-aligned with fileNames: entry i of each describes the same picture.
     */
    private List<String> fileUrls = new ArrayList<String>();

    @Override
    protected void initComponents() {
        formView = (LinearLayout) findViewById(R.id.baseinfo);

        picShow = (ExpandImageShow) findViewById(R.id.picShow);
        picShow.setModule("common");
        picShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

        checkTypeSpinner = (ExpandSpinner) formView.findViewWithTag("checkType");
        // The check type is shown but cannot be changed here.
        checkTypeSpinner.setEnabled(false);
        threeGuaranteesSpinner = (ExpandSpinner) formView.findViewWithTag("threeGuarantees");
        checkResultSpinner = (ExpandSpinner) formView.findViewWithTag("checkResult");
        isReportSpinner = (ExpandSpinner) formView.findViewWithTag("isReport");
        reportDepartmentSpinner = (ExpandSpinner) formView.findViewWithTag("reportDepartment");

        checkUserName = (ExpandEditText) formView.findViewWithTag("checkUserName");
        checkUserName.requestFocus();
        checkDate = (ExpandDatePicker) formView.findViewWithTag("checkDate");

        checkTypeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_health_type));
        threeGuaranteesSpinner.populate(DataManager.getInstance().getThreeGuarantees(), true);
        checkResultSpinner.populate(DataManager.getInstance().getCheckResult(), true);
        isReportSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));
        reportDepartmentSpinner
                .populate(DataManager.getInstance().getReportDepartment(), true);
        // Choosing no disables the report department and clears it to empty; choosing yes enables
        // it again. The selected view is cast to TextView to read its text.
        isReportSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                TextView tv = (TextView) view;
                if ("否".equals(tv.getText().toString())) {
                    reportDepartmentSpinner.setEnabled(false);
                    reportDepartmentSpinner.setSelectedByValue("");
                } else if ("是".equals(tv.getText().toString())) {
                    reportDepartmentSpinner.setEnabled(true);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Reads domain, checkDate and healthCheckPicList with get methods, so a missing key aborts
        // the rest and shows the load error, leaving the fields already filled.
        loadHandler = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject rootJson = new JSONObject(result);
                    JSONObject dataJson = rootJson.getJSONObject("data");
                    domain = dataJson.getString("domain");
                    JSONObject detailJson = dataJson.getJSONObject("detail");
                    JSONObject baseInfo = detailJson.getJSONObject("healthCheckDetail");
                    FormViewHelper.setValuesFromJson(formView, baseInfo);

                    // Overrides the raw timestamp written by setValuesFromJson with formatted date
                    // text.
                    checkDate.setValue(DateUtils.formatTimestamp(baseInfo.getString("checkDate")));
                    // Place name and grid id are read from detail, not healthCheckDetail, and
                    // become empty strings when absent.
                    corplaceName = JsonUtil.getStringOrEmpty(detailJson, "corplaceName");
                    gridId = JsonUtil.getStringOrEmpty(detailJson, "gridId");
                    conditionId = JsonUtil.getStringOrEmpty(baseInfo,
                            "conditionId");
                    JSONArray picList = baseInfo.getJSONArray("healthCheckPicList");
                    if (picList != null && picList.length() > 0) {
                        List<String> imgList = new ArrayList<String>();
                        for (int i = 0; i < picList.length(); i++) {
                            JSONObject item = (JSONObject) picList.get(i);
                            String imageurl = domain + item.getString("fileUrl");
                            imgList.add(imageurl);
                            // Stored names and relative urls are kept for resubmission; only the
                            // display list gets the domain prefix.
                            fileNames.add(item.getString("fileName"));
                            fileUrls.add(item.getString("fileUrl"));
                        }
                        // E.g. two stored pictures give loadedFileCount 2.
                        loadedFileCount = fileNames.size();
                        picShow.showImagePaths(imgList);
                        // The add button is made visible only when stored pictures were loaded.
                        picShow.setAddBtnVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "加载失败");
                }
            }
        };
        saver = new CheckApi(context);
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm shows its own toast on failure, so nothing else happens here.
                if (validateForm()) {
                    DialogHelper.showLoading(context, "保存中...");
                    collectFormData();
                    // Reads saveHandler when clicked, so assigning it below is enough.
                    saver.submitCheckWithFiles(saveHandler, formData, fileNames, fileUrls);
                }
            }
        });

        saveHandler = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject rootJson = new JSONObject(result);
                    JSONObject dataJson = rootJson.getJSONObject("data");
                    String resultCode = dataJson.getString("resultCode");
                    // This reply carries resultCode as a string, and only 0 counts as success.
                    if ("0".equals(resultCode)) {
                        TipsToast.showShortSuccess(context, "保存成功！");
                        // Sets the shared refresh flag before leaving.
                        DataMgr.getInstance().setRefreshList(true);
                        // Value 1 of the report spinner opens event reporting with module code
                        // 3102; the screen finishes either way.
                        if ("1".equals(isReportSpinner.getSelectedItemValue())) {
                            Intent intent = new Intent(context, EventUploadActivity.class);
                            intent.putExtra("moduleCode", "3102");
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        TipsToast.showShortError(context, "保存失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "保存失败");
                }
            }
        };

    }

    @Override
    protected void initData() {
        // Works only when hosted by a HealthEditTabActivity; any other parent fails this cast.
        HealthEditTabActivity parentTab = (HealthEditTabActivity) getParent();
        cbiId = parentTab.params.get("cbiId");
        siteType = parentTab.params.get("siteType");
        checkId = parentTab.params.get("checkId");
        DialogHelper.showLoading(context);
        // The same CheckApi instance both loads and saves.
        saver.getCheckDetail(loadHandler, checkId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.health_check_info_edit_activity;
    }

    /**
     * Builds the save request in place: form values first, then the ids, so an id wins over a form
     * field of the same key.
     */
    private void collectFormData() {
        formData.putAll(FormViewHelper.collectValues(formView));
        // checkId and conditionId are added only when known, while siteType, cbiId, corplaceName
        // and gridId are put even when null.
        if (checkId != null) {
            formData.put("checkId", checkId);
        }
        if (conditionId != null) {
            formData.put("conditionId", conditionId);
        }
        formData.put("siteType", siteType);
        formData.put("cbiId", cbiId);
        formData.put("corplaceName", corplaceName);
        formData.put("gridId", gridId);

        List<ImageFilePo> picShowPaths = picShow.getImageFilePath();
        // Drops picker entries from a previous save before appending the current ones: with 2
        // loaded pictures and 1 picked, the first save sends 3, and a second save trims back to 2
        // and sends 3 again rather than 4; Math.min keeps the start inside the list.
        fileNames.subList(Math.min(loadedFileCount, fileNames.size()), fileNames.size()).clear();
        fileUrls.subList(Math.min(loadedFileCount, fileUrls.size()), fileUrls.size()).clear();
        for (int i = 0; i < picShowPaths.size(); i++) {
            ImageFilePo imageFilePo = picShowPaths.get(i);
            fileNames.add(imageFilePo.getFileName());
            fileUrls.add(imageFilePo.getFileUrl());
        }

    }

    /**
     * Checks date, three-guarantees sign and result in that order and stops at the first empty one
     * with a toast; only an exact empty string fails, so a null value passes.
     */
    private boolean validateForm() {
        if ("".equals(checkDate.getDate())) {
            DialogToastUtil.showToast(context, "检查日期不能为空");
            return false;
        } else if ("".equals(threeGuaranteesSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(context, "门前三包牌不能为空");
            return false;
        } else if ("".equals(checkResultSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(context, "检查结果不能为空");
            return false;
        }
        return true;
    }
}
