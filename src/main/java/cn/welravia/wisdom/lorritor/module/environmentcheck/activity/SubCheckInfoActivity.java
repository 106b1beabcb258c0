/*
 * Fills the check information tab of the detail screen from two separate server responses.
 * requestData takes checkId and cbiId from the hosting EnvironmentDetailTabActivity's queryParams,
 * shows a loading dialog and sends both queries. The check detail callback fills the base
 * information form, the result text and the photos, and the company callback fills the regime
 * section. initComponents must run before requestData, since it finds the layouts and builds the
 * request object and both callbacks. Parse errors in either callback are only logged, so fields
 * set before the error keep their values.
 */
package cn.welravia.wisdom.lorritor.module.environmentcheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.checkrecord.CheckRecordApi;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCheckInfoActivity extends BaseActivity{
    private String cbiId;
    private String checkId;
    private LinearLayout baseInfoLayout; //基础信息
    private LinearLayout regimeLayout;		//排污情况
    private ExpandImageShow picShow;
    private CheckRecordApi requestTask; //请求类
    private EnvironmentDetailTabActivity detailTab;
    /**
     * Declared as ResultCallback but built as a ResponseCallback, whose onSuccess2 receives the
     * raw response body as a string.
     */
    private ResultCallback checkDetailCallback = null;  //检查记录数据接口
    private ResultCallback regimeCallback = null;  //基础信息企业数据接口

    @Override
    protected int getLayoutResId() {
        return R.layout.environment_check_info_detail_activity;
    }

    @Override
    protected void initComponents() {
        this.baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);
        this.regimeLayout = (LinearLayout) findViewById(R.id.environmentRegime);
        this.picShow = (ExpandImageShow) findViewById(R.id.picShow);
        requestTask = new CheckRecordApi(context);
        checkDetailCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String data) {
                // Only this callback dismisses the loading dialog, so the dialog closes when the
                // check detail arrives, whether or not the company data has arrived.
                DialogHelper.dismissLoading(SubCheckInfoActivity.this.context);
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject dataJson = json.getJSONObject("data");
                    String domain = dataJson.getString("domain");
                    JSONObject checkDetailJson = dataJson.getJSONObject("checkDetail");
                    // Fields are first filled generically from the JSON. The lines below then
                    // overwrite the ones whose raw value needs translating into display text.
                    FormDataCollector.setValuesFromJson(baseInfoLayout, checkDetailJson);
                    ExpandTableText checkType = (ExpandTableText) baseInfoLayout.findViewWithTag("checkType");
                    String checkTypeCode = JsonUtil.getStringOrEmpty(checkDetailJson, "checkType");
                    // Only "001" shows the first label; any other code, including an unknown one,
                    // shows the second.
                    checkType.setValue("001".equals(checkTypeCode) ? "一般检查" : "整改复查");
                    ExpandTableText checkDate = (ExpandTableText) baseInfoLayout.findViewWithTag("checkDate");
                    checkDate.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(checkDetailJson, "checkDate")));
                    ExpandTableText checkResult = (ExpandTableText) baseInfoLayout.findViewWithTag("checkResult");
                    // Uses the result dictionary that the list screen stored in DataManager.
                    checkResult.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getEnCheckResult(),JsonUtil.getStringOrEmpty(checkDetailJson, "checkResult")));
                    ExpandTableText isReport = (ExpandTableText) baseInfoLayout.findViewWithTag("isReport");
                    // Only "0" shows 否 and any other value shows 是. The regime flags below follow
                    // the same rule.
                    isReport.setValue("0".equals(JsonUtil.getStringOrEmpty(checkDetailJson, "isReport")) ? "否" : "是");
                    ExpandTableText reportDepartment = (ExpandTableText) baseInfoLayout.findViewWithTag("reportDepartment");
                    reportDepartment.setValue(JsonUtil.getStringOrEmpty(checkDetailJson, "reportDepartment"));
                    // getJSONArray throws when the key is missing, which skips the image block.
                    // The picture view is made visible only when at least one picture exists.
                    JSONArray picArray = checkDetailJson.getJSONArray("checkPicList");
                    if (picArray != null && picArray.length() > 0) {
                        picShow.setVisibility(View.VISIBLE);
                        List picList = new ArrayList();
                        for (int i = 0; i < picArray.length(); i++) {
                            // Each image path joins the response's domain prefix to the file's
                            // relative URL: for example, domain "x/" and fileUrl "a.jpg" give
                            // "x/a.jpg".
                            picList.add(domain + ((JSONObject) picArray.get(i)).getString("fileUrl"));
                        }
                        picShow.showImagePaths(picList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        regimeCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject dataJson = json.getJSONObject("data");
                    // A missing date is shown empty. getString throws on a missing flag key; the
                    // fields after that key then stay unset, while the ones before it keep their values.
                    JSONObject purify = dataJson.getJSONObject("environmentRegime");
                    ExpandTableText eiaTime = (ExpandTableText) regimeLayout.findViewWithTag("eiaTime");
                    eiaTime.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(purify, "eiaTime")));
                    ExpandTableText reportTime = (ExpandTableText) regimeLayout.findViewWithTag("reportTime");
                    reportTime.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(purify, "reportTime")));
                    ExpandTableText obtainTime = (ExpandTableText) regimeLayout.findViewWithTag("obtainTime");
                    obtainTime.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(purify, "obtainTime")));
                    ExpandTableText isCompliance = (ExpandTableText) regimeLayout.findViewWithTag("isCompliance");
                    isCompliance.setValue("0".equals(purify.getString("isCompliance"))?"否":"是");
                    ExpandTableText isComplete = (ExpandTableText) regimeLayout.findViewWithTag("isComplete");
                    isComplete.setValue("0".equals(purify.getString("isComplete"))?"否":"是");
                    ExpandTableText isPlan = (ExpandTableText) regimeLayout.findViewWithTag("isPlan");
                    isPlan.setValue("0".equals(purify.getString("isPlan"))?"否":"是");
                    ExpandTableText isFacility = (ExpandTableText) regimeLayout.findViewWithTag("isFacility");
                    isFacility.setValue("0".equals(purify.getString("isFacility"))?"否":"是");
                    ExpandTableText isDispute = (ExpandTableText) regimeLayout.findViewWithTag("isDispute");
                    isDispute.setValue("0".equals(purify.getString("isDispute"))?"否":"是");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    protected void requestData() {
        // Works only when this activity runs inside EnvironmentDetailTabActivity, because
        // getParent() is cast directly. A missing key passes a null id to the query.
        detailTab = (EnvironmentDetailTabActivity) this.getParent();
        checkId = detailTab.queryParams.get("checkId");
        cbiId = detailTab.queryParams.get("cbiId");
        DialogHelper.showLoading(context);
        // Neither request waits for the other, and each callback fills its own layout.
        requestTask.queryCheckResult(checkDetailCallback,checkId);
        requestTask.queryCbiDetail(regimeCallback,cbiId);
    }
}
