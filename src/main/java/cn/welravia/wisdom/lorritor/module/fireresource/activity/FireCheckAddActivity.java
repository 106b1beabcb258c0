/*
 * Shows a fire-inspection form inside a tab host and submits it with attached pictures.
 * initComponents finds the form widgets by tag, fills their choices and builds the save and detail
 * callbacks. loadData then reads the launch values from whichever tab activity is the parent.
 * Under FireCheckAddTabActivity the form starts empty, while under FireCheckEditTabActivity it
 * requests the stored record and fills the form from the reply. On save, validateForm gates the
 * request, collectParams merges form values and launch values into params and the picture lists,
 * and the save callback closes the screen on success, first opening event reporting if the report
 * choice asks for it.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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

import check.UploadBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消防巡检新增
 */
public class FireCheckAddActivity extends BaseActivity {

    /**
     * Set in loadData from getParent(); its type decides whether this screen runs as a new or an
     * edited inspection.
     */
    private Activity parentActivity;

    private LinearLayout baseInfoLayout;// 所有控件容器
    // 下拉列表项
    private ExpandSpinner checkTypeSpinner;// 巡检类型
    private ExpandSpinner checkResultSpinner;// 检查结果
    private ExpandSpinner reportSpinner;// 是否上报
    private ExpandSpinner riskSpinner;
    private ExpandSpinner overhaulSpinner;// 是否需要整治

    // 时间选择器
    private ExpandDatePicker checkDatePicker;// 检查日期

    private ExpandImageShow imageShow;// 图片上传

    private Button saveButton;

    /**
     * Request body reused across saves: collectParams writes into it without clearing it, so a key
     * set by an earlier save stays unless it is overwritten or removed.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Parallel to fileUrls: the entries at the same index in both lists come from the same
     * ImageFilePo, and both lists are rebuilt on every save.
     */
    private List<String> fileNames = new ArrayList<String>();
    private List<String> fileUrls = new ArrayList<String>();

    /**
     * Assigned after the save button's listener is created; the listener reads this field only
     * when clicked, by which time initComponents has set it.
     */
    private ResultCallback saveCallback = null;// 保存回调
    private ResultCallback detailCallback = null;// 详情回调
    /**
     * Shared by the save path (submitWithFiles) and the edit-load path (submitReview).
     */
    private UploadBo uploader;

    /**
     * These launch values are copied from the parent tab's params in loadData, except conditionId,
     * which only the detail reply sets.
     */
    private String cbiId;
    private String gridId;
    private String checkId;
    private String resType;
    private String infoOrgCode;
    private String corplaceName;
    private String conditionId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.firecheck_add_activity;
    }

    @Override
    protected void initComponents() {
        baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);// 所有控件容器
        // 基本信息
        checkTypeSpinner = (ExpandSpinner) baseInfoLayout
                .findViewWithTag("checkType");
        // The user never chooses the type; loadData may preset it to "002", and collectParams
        // drops it from the request anyway.
        checkTypeSpinner.setEnabled(false);// 巡检类型不可用
        checkResultSpinner = (ExpandSpinner) baseInfoLayout
                .findViewWithTag("checkResult");
        reportSpinner = (ExpandSpinner) baseInfoLayout
                .findViewWithTag("isReport");
        riskSpinner = (ExpandSpinner) baseInfoLayout.findViewWithTag("isRisk");
        overhaulSpinner = (ExpandSpinner) baseInfoLayout
                .findViewWithTag("isOverhaul");
        checkDatePicker = (ExpandDatePicker) baseInfoLayout
                .findViewWithTag("checkDate");

        // 填充下拉列表选项
        checkTypeSpinner.setSpinnerItem(DictListUtils
                .loadItemsFromArray(context, R.array.array_health_type));
        // Unlike the three yes/no spinners, this one is filled from DataManager's check-result
        // list rather than from a string array resource.
        checkResultSpinner.populate(DataManager.getInstance().getCheckResult(),
                true);
        reportSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));
        riskSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));
        overhaulSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
                context, R.array.array_yes_and_no));

        // 照片
        imageShow = (ExpandImageShow) findViewById(R.id.picShow);
        imageShow.setModule("common");// 模块
        imageShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);// API接口地址

        uploader = new UploadBo(context);
        saveButton = (Button) findViewById(R.id.save);
        // 保存按钮
        saveButton.setOnClickListener(new View.OnClickListener() {
            // Validation runs first, so nothing is shown or sent for an incomplete form; the
            // loading dialog opened here is dismissed by the callback when the reply arrives.
            @Override
            public void onClick(View v) {
                // 提交表单，validateForm表单验证
                if (validateForm()) {
                    // 请求loading
                    DialogHelper.showLoading(context, "保存中...");

                    // 收集参数
                    collectParams();
                    // 发起请求提交巡检信息
                    uploader.submitWithFiles(params, fileNames, fileUrls,
                            saveCallback);
                }
            }
        });

        // 保存回调
        saveCallback = new ResponseCallback(context) {
            // Loading is dismissed before parsing, so the dialog closes even if the reply is not
            // valid JSON; a parse failure is only printed, with no toast, and the form stays open.
            @Override
            protected void onSuccess2(String t) {
                // 请求结束隐藏loading
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject json = new JSONObject(t);
                    JSONObject dataObj = json.getJSONObject("data");
                    // Expected reply shape is {"data":{"resultCode":...}}; only resultCode "0"
                    // counts as saved, and any other code shows the failure toast and keeps the
                    // form open.
                    if ("0".equals(dataObj.getString("resultCode"))) {
                        TipsToast.showShortSuccess(context, "保存成功！");
                        // 刷新列表
                        DataMgr.getInstance().setRefreshList(true);
                        // 是否上报选择为是才跳转至事件上报
                        if ("1".equals(reportSpinner.getSelectedItemValue())) {
                            // 跳转至上报事件界面
                            Intent intent = new Intent(context,ModuleEventUploadActivity.class);
                            // Reporting runs only when the is-report spinner value is "1"; the
                            // event screen gets module code "0602" and type "fireCheck".
                            intent.putExtra("moduleCode", "0602");
                            intent.putExtra("moduleType", "fireCheck");
                            startActivity(intent);
                        }
                        // finish() runs after every successful save, after the optional event
                        // screen has been started.
                        finish();
                    } else {// 保存失败
                        TipsToast.showShortError(context, "保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // 详情回调
        detailCallback = new ResponseCallback(context) {
            // Expects data.domain and data.checkDetail; a missing conditionId, checkDate or
            // checkPicList makes the getter throw, and the catch leaves the form filled only up to
            // that point. For example, a reply without checkPicList still shows the base fields
            // and the date but no pictures.
            @Override
            protected void onSuccess2(String t) {
                // 请求结束隐藏loading
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject json = new JSONObject(t);
                    JSONObject data = json.getJSONObject("data");
                    String domain = data.getString("domain");
                    JSONObject checkDetail = data.getJSONObject("checkDetail");
                    // Kept so collectParams sends it back with the edited record.
                    conditionId = checkDetail.getString("conditionId");
                    // 基本信息
                    FormViewHelper.setValuesFromJson(baseInfoLayout,checkDetail);// 巡检类型，检查结果，是否上报
                    ExpandDatePicker checkDatePicker = (ExpandDatePicker) baseInfoLayout.findViewWithTag("checkDate");
                    checkDatePicker.setValue(DateUtils.formatTimestamp(checkDetail.getString("checkDate")));

                    JSONArray jsonArray = checkDetail.getJSONArray("checkPicList");
                    if (jsonArray != null && jsonArray.length() > 0) {// 图片
                        imageShow.setVisibility(View.VISIBLE);
                        List<Map<String, String>> resultMaps = new ArrayList<Map<String,String>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // Plain concatenation with no separator added: domain "D" and fileUrl
                            // "p/1.jpg" give fullPath "Dp/1.jpg", while uploadedUrl and id keep
                            // the relative "p/1.jpg".
                            map.put("fullPath",domain + JsonUtil.getStringOrEmpty(object, "fileUrl"));
                            map.put("fileName",JsonUtil.getStringOrEmpty(object, "fileName"));
                            map.put("uploadedUrl",JsonUtil.getStringOrEmpty(object,"fileUrl"));
                            map.put("domain", domain);
                            map.put("id", JsonUtil.getStringOrEmpty(object,"fileUrl"));
                            // Each loaded picture gets fileId "0"; a missing fileUrl or fileName
                            // becomes an empty string through getStringOrEmpty.
                            map.put("fileId", "0");
                            resultMaps.add(map);
                        }
                        // The picture widget is made visible only when the reply holds at least
                        // one picture.
                        imageShow.setImagesFromMaps(resultMaps);
                        imageShow.setAddBtnVisibility(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    @Override
    protected void loadData() {
        // When this screen runs as an embedded tab, getParent() returns the hosting tab activity;
        // under any other parent all launch fields stay null and no detail request is made.
        parentActivity = this.getParent();
        // 如果父界面是FireCheckAddTabActivity，则说明启动来源于巡检新增
        if (parentActivity instanceof FireCheckAddTabActivity) {

            cbiId = ((FireCheckAddTabActivity) parentActivity).params.get("cbiId");
            gridId = ((FireCheckAddTabActivity) parentActivity).params.get("gridId");
            infoOrgCode = ((FireCheckAddTabActivity) parentActivity).params.get("infoOrgCode");
            resType = ((FireCheckAddTabActivity) parentActivity).params.get("resType");
            corplaceName = ((FireCheckAddTabActivity) parentActivity).params.get("corplaceName");
            checkId = ((FireCheckAddTabActivity) parentActivity).params.get("checkId");
            // The detail screen's review item opens the add tab with a checkId, and in that case
            // the type is preset to "002".
            if (checkId != null) {
                checkTypeSpinner.setSelectedByValue("002");
            }
        }
        // 如果父界面是FireCheckEditTabActivity，则说明启动来源于巡检修改
        if (parentActivity instanceof FireCheckEditTabActivity) {

            cbiId = ((FireCheckEditTabActivity) parentActivity).params.get("cbiId");
            gridId = ((FireCheckEditTabActivity) parentActivity).params.get("gridId");
            resType = ((FireCheckEditTabActivity) parentActivity).params.get("resType");
            corplaceName = ((FireCheckEditTabActivity) parentActivity).params.get("corplaceName");
            checkId = ((FireCheckEditTabActivity) parentActivity).params.get("checkId");
            infoOrgCode = ((FireCheckEditTabActivity) parentActivity).params.get("infoOrgCode");
            resType = ((FireCheckEditTabActivity) parentActivity).params.get("resType");

            Map<String, String> reviewParams = new HashMap<String, String>();
            reviewParams.put("checkId", checkId);

            uploader.submitReview(reviewParams, detailCallback);
        }
    }

    /**
     * 收集参数方法
     */
    private void collectParams() {
        // 页面所有控件参数收集
        params.putAll(FormViewHelper.collectValues(baseInfoLayout));
        // Optional keys are added only when known, so a plain new inspection omits checkId,
        // conditionId and resType, while the four keys below are put even when null.
        if (checkId != null) {
            params.put("checkId", checkId);// 巡检唯一标识
        }
        if (conditionId != null) {
            params.put("conditionId", conditionId);// 隐患唯一标识
        }
        if (resType != null) {
            params.put("resType", resType);// 场所类型
        }
        params.put("infoOrgCode", infoOrgCode);// 单位机构编码
        params.put("cbiId", cbiId);// 场所标识
        params.put("corplaceName", corplaceName);// 场所名称
        params.put("gridId", gridId);// 网格标识
        // Removed after the form values are collected, so the type never reaches the request
        // whatever the spinner shows, including the preset "002".
        params.remove("checkType");// 巡检类型

        // 重新保存时不重复提交上次收集的图片
        fileNames.clear();
        fileUrls.clear();
        // Picture names and URLs are taken from the widget at save time, in the order it returns
        // them.
        List<ImageFilePo> files = imageShow.getImageFilePath();
        for (ImageFilePo file : files) {
            fileNames.add(file.getFileName());
            fileUrls.add(file.getFileUrl());
        }
    }

    /**
     * Only an empty string counts as missing. The date is checked before the result, so when both
     * are empty only the date toast appears.
     */
    private boolean validateForm() {

        if ("".equals(checkDatePicker.getDate())) {
            DialogToastUtil.showToast(context, "检查日期不能为空", new Object[0]);
            return false;
        }

        if ("".equals(checkResultSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(context, "检查结果不能为空", new Object[0]);
            return false;
        }
        return true;
    }

}
