/*
 * Builds the screen for recording a new health check, or a recheck of an earlier one, against a
 * site, premises or rented room. initData reads the identifiers from the intent, shows the
 * matching info panel and requests the site's details. The detail callback fills that panel and
 * may replace corplaceName and gridId. The save button validates the required fields, gathers the
 * base-info form, identifiers and attachments into the shared formParams and file lists, and
 * submits them; the save callback then opens either the event upload screen or the health main
 * screen. initData relies on checkPresenter, titleView and checkTypeSpinner having been set in
 * initComponents first.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.ApiUrls;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import callback2.ResultCallback;

import checkapi.CheckApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 卫生检查新建
 *
 * @ClassName: HealthAddActivity
 */
public class HealthAddActivity extends BaseActivity {

    /**
     * 检查对象标题显示
     */
    private BaseTitleView titleView;
    // 附件显示控件
    private ExpandImageShow imageShow;
    // 场所
    private LinearLayout corpLayout, placeLayout, rentLayout;
    // 场所显示
    private LinearLayout corpInfoLayout, placeInfoLayout, rentInfoLayout;
    //基本信息
    private LinearLayout baseInfoLayout;
    //检查类型
    private ExpandSpinner checkTypeSpinner;
    //三包
    private ExpandSpinner threeGuaranteesSpinner;
    //检查结果
    private ExpandSpinner checkResultSpinner;
    //上报
    private ExpandSpinner isReportSpinner;
    //上报科室
    private ExpandSpinner reportDepartmentSpinner;
    //检查人员
    private ExpandEditText checkUserNameEdit;
    //检查时间
    private ExpandDatePicker checkDatePicker;
    //保存按钮
    private Button saveButton;

    private String siteType; // 场所类型（1场所、2处所、3出租屋）
    /**
     * cbiId, corplaceName and gridId start from intent extras in initData and are all sent on
     * save; the detail callback can overwrite corplaceName and gridId with server values.
     */
    private String cbiId;
    private String corplaceName;
    private String gridId;
    /**
     * Set only on the recheck path; when it is non-null, collectFormData adds it to the submitted
     * parameters.
     */
    private String checkId;
    private CheckApi checkPresenter;

    /**
     * 异步回调
     */
    private ResultCallback detailCallback = null;

    /**
     * Assigned after the save button listener is registered, which works because that listener
     * reads this field only when it is clicked.
     */
    private ResultCallback saveCallback = null;

    // 表单参数
    private Map<String, String> formParams = new HashMap<String, String>();
    // 文件名
    private List<String> fileNames = new ArrayList<String>();
    // 文件链接
    private List<String> fileUrls = new ArrayList<String>();

    @Override
    protected int getMainContentViewId() {
        return R.layout.health_check_add_activity;
    }


    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleView.setTitletText("卫生检查新增");
        titleView.setRightButtonVisibility(View.GONE);

        // 照片
        imageShow = (ExpandImageShow) this.findViewById(R.id.picShow);
        // The attachment widget uploads its files to the common upload URL under module "common";
        // save later reads back each file's name and URL.
        imageShow.setModule("common");
        imageShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

        corpLayout = (LinearLayout) findViewById(R.id.corpLayout);
        placeLayout = (LinearLayout) findViewById(R.id.palceLayout);
        rentLayout = (LinearLayout) findViewById(R.id.rentLayout);

        corpInfoLayout = (LinearLayout) findViewById(R.id.corpinfo);
        placeInfoLayout = (LinearLayout) findViewById(R.id.placeinfo);
        rentInfoLayout = (LinearLayout) findViewById(R.id.rentinfo);

        baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);
        // The base-info fields are located by view tag inside baseInfoLayout, the same layout
        // collectFormData later reads as a whole.
        checkTypeSpinner = (ExpandSpinner) baseInfoLayout.findViewWithTag("checkType");
        // The check type cannot be changed by the user; the recheck path in initData sets it to
        // "002" programmatically.
        checkTypeSpinner.setEnabled(false);
        threeGuaranteesSpinner = (ExpandSpinner) baseInfoLayout.findViewWithTag("threeGuarantees");
        checkResultSpinner = (ExpandSpinner) baseInfoLayout.findViewWithTag("checkResult");
        isReportSpinner = (ExpandSpinner) baseInfoLayout.findViewWithTag("isReport");
        reportDepartmentSpinner = (ExpandSpinner) baseInfoLayout.findViewWithTag("reportDepartment");
        checkUserNameEdit = (ExpandEditText) baseInfoLayout.findViewWithTag("checkUserName");
        checkUserNameEdit.requestFocus();
        checkDatePicker = (ExpandDatePicker) baseInfoLayout.findViewWithTag("checkDate");

        checkTypeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_health_type));
        threeGuaranteesSpinner.setItems(DataManager.getInstance().getThreeGuarantees(), true);
        checkResultSpinner.setItems(DataManager.getInstance().getCheckResult(), true);
        isReportSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no));
        reportDepartmentSpinner.setItems(DataManager.getInstance().getReportDepartment(), true);
        // The report department stays disabled until "是" is picked in the report spinner.
        reportDepartmentSpinner.setEnabled(false);
        isReportSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Decides by the displayed label, not the item value, and assumes each item view
                // is a TextView. "否" disables the department and clears it with
                // setSelectedByValue(""), "是" enables it, and any other label leaves it unchanged.
                TextView textView = (TextView) view;
                if ("否".equals(textView.getText().toString()))// 不上报
                {
                    reportDepartmentSpinner.setEnabled(false);
                    reportDepartmentSpinner.setSelectedByValue("");
                } else if ("是".equals(textView.getText().toString())) {
                    reportDepartmentSpinner.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        checkPresenter = new CheckApi(activity);


        detailCallback = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String result) {
                // Closes the loading dialog opened in initData before parsing, so it closes even
                // if the JSON turns out malformed.
                DialogHelper.dismissLoading(HealthAddActivity.this.activity);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject dataJson = json.getJSONObject("data");

                    // Each site type reads a different object under "data": "1" reads corInfo, "2"
                    // reads placeInfo and "3" reads rentInfo. Any other type fills nothing and
                    // keeps the intent's name and grid.
                    if ("1".equals(siteType)) {
                        JSONObject corpJson = dataJson.getJSONObject("corInfo");
                        JSONObject corpExtInjson = corpJson.getJSONObject("corpExtInfo");
                        // 页面赋值
                        FormViewHelper.setValuesFromJson(corpInfoLayout, corpJson);

                        ((ExpandTableText) corpInfoLayout.findViewWithTag("safetyDegree")).setValue(JsonUtil.getStringOrEmpty(corpExtInjson, "safetyDegree"));
                        ((ExpandTableText) corpInfoLayout.findViewWithTag("spaceArea")).setValue(JsonUtil.getStringOrEmpty(corpExtInjson, "spaceArea") + "㎡");
                        ((ExpandTableText) corpInfoLayout.findViewWithTag("unitScale")).setValue(JsonUtil.getStringOrEmpty(corpExtInjson, "unitScale"));
                        ((ExpandTableText) corpInfoLayout.findViewWithTag("employeeNum")).setValue(JsonUtil.getStringOrEmpty(corpExtInjson, "employeeNum"));

                        // 对象名称
                        corplaceName = JsonUtil.getStringOrEmpty(corpJson, "corName");
                        // 网格
                        gridId = JsonUtil.getStringOrEmpty(corpJson, "gridId");
                    } else if ("2".equals(siteType)) {
                        JSONObject placeJson = dataJson.getJSONObject("placeInfo");
                        // 页面赋值
                        FormViewHelper.setValuesFromJson(placeInfoLayout, placeJson);

                        // 对象名称
                        corplaceName = JsonUtil.getStringOrEmpty(placeJson, "plaName");
                        //网格
                        gridId = JsonUtil.getStringOrEmpty(placeJson, "gridId");
                    } else if ("3".equals(siteType)) {
                        JSONObject roomJson = dataJson.getJSONObject("rentInfo");
                        // 页面赋值
                        FormViewHelper.setValuesFromJson(rentInfoLayout, roomJson);

                        // 对象名称
                        corplaceName = JsonUtil.getStringOrEmpty(roomJson, "roomName");
                        //网格
                        gridId = JsonUtil.getStringOrEmpty(roomJson, "gridId");

                        //出租屋未同步网格
                        if (StringUtil.isEmpty(gridId)) {
                            // getStringOrEmpty has just replaced the intent's gridId with an empty
                            // string, so the intent value is read again to keep a grid for the
                            // save.
                            gridId = getIntent().getStringExtra("gridId");
                        }
                    }

                } catch (Exception e) {
                    // A missing key stops parsing here and the error is only printed; fields
                    // filled before that point keep their values.
                    e.printStackTrace();
                }

            }
        };


        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog and submission happen only when validation passes; a failed
                // check leaves just a toast.
                if (validateForm()) {
                    DialogHelper.showLoading(activity, "保存中...");
                    // Parameters are rebuilt on every tap, so a retry after a failed save sends
                    // the current form values.
                    collectFormData();
                    checkPresenter.submitCheckWithFiles(saveCallback, formParams, fileNames, fileUrls);
                }

            }
        });

        /**
         * 保存回调
         */
        saveCallback = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String result) {
                // Dismissed first, so the dialog closes whether or not the response parses.
                DialogHelper.dismissLoading(HealthAddActivity.this.activity);
                try {

                    JSONObject json = new JSONObject(result);
                    JSONObject dataJson = json.getJSONObject("data");
                    // Only resultCode "0" counts as success; any other code shows the failure
                    // toast and the form stays open for another attempt.
                    if ("0".equals(dataJson.getString("resultCode"))) {
                        TipsToast.showShortSuccess(HealthAddActivity.this.activity, "保存成功！");
                        // Flags the shared data manager so the list screen knows to reload.
                        DataMgr.getInstance().setRefreshList(true);
                        Intent intent;
                        // An isReport value of "1" continues to event upload with module code
                        // "3102"; any other value returns to the health main screen. Both paths
                        // finish this screen.
                        if ("1".equals(isReportSpinner.getSelectedItemValue())) {// 上报
                            intent = new Intent(HealthAddActivity.this.activity, EventUploadActivity.class);
                            intent.putExtra("moduleCode", "3102");
                            startActivity(intent);
                            finish();
                        } else {
                            intent = new Intent(HealthAddActivity.this.activity, HealthMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        TipsToast.showShortError(HealthAddActivity.this.activity, "保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

    }

    @Override
    protected void initData() {
        // Both cbiId and siteType are required. Without them no panel is shown, no details load,
        // and siteType and cbiId stay null for the save.
        if (getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType") != null) {
            siteType = getIntent().getStringExtra("siteType"); // 场所类型（1场所、2处所、3出租屋）
            cbiId = getIntent().getStringExtra("cbiId");// 场所的cbiId
            corplaceName = getIntent().getStringExtra("corplaceName");
            gridId = getIntent().getStringExtra("gridId");
            showTypeLayout(siteType);
            DialogHelper.showLoading(activity);
            checkPresenter.loadCheckByType(detailCallback, siteType, cbiId);

        }

        // The recheck path needs both operate and checkId. It runs independently of the block
        // above and changes the title, the fixed check type and the checkId sent on save.
        if (getIntent().getStringExtra("operate") != null && getIntent().getStringExtra("checkId") != null) {
            //复查
            titleView.setTitletText("卫生检查复查");
            checkTypeSpinner.setSelectedByValue("002");
            checkId = getIntent().getStringExtra("checkId");
        }


    }

    /**
     * At most one of the three panels is made visible; a null or unknown type shows none.
     */
    private void showTypeLayout(String type) {
        if (type != null) {
            if ("1".equals(type)) {// 场所
                corpLayout.setVisibility(View.VISIBLE);
            } else if ("2".equals(type)) {
                placeLayout.setVisibility(View.VISIBLE);
            } else if ("3".equals(type)) {
                rentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 收集表单参数
     *
     * @Title: collectFormData
     */
    private void collectFormData() {
        // formParams is reused across saves, so each putAll overwrites the earlier entries with
        // the same keys.
        formParams.putAll(FormViewHelper.collectValues(baseInfoLayout));
        if (checkId != null) {
            formParams.put("checkId", checkId);
        }
        // These may be null when the intent lacked them and the detail load did not supply them.
        formParams.put("siteType", siteType);
        formParams.put("cbiId", cbiId);
        formParams.put("corplaceName", corplaceName);
        formParams.put("gridId", gridId);
        // 重新保存时不重复添加附件
        fileNames.clear();
        fileUrls.clear();
        // 获取文档图片信息
        List<ImageFilePo> fileList = imageShow.getImageFilePath();
        // Names and URLs are appended in step, so index i in both lists describes the same file.
        for (ImageFilePo file : fileList) {// 添加附件
            fileNames.add(file.getFileName());
            fileUrls.add(file.getFileUrl());
        }
    }

    /**
     * 表单验证
     *
     * @Title: validateForm
     */
    private boolean validateForm() {

        // Checks run in order and stop at the first empty field; only date, three-guarantees and
        // result are required here.
        if ("".equals(checkDatePicker.getDate())) {
            DialogToastUtil.showToast(activity, "检查日期不能为空");
            return false;
        }
        if ("".equals(threeGuaranteesSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(activity, "门前三包牌不能为空");
            return false;
        }
        if ("".equals(checkResultSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(activity, "检查结果不能为空");
            return false;
        }

        return true;
    }


}
