/*
 * Form for recording a new dispute case inside a workflow. loadData sends a request with no
 * parameters. loadCallback takes the flow instance id into workId and reads optional coordinates
 * and an address from metaData. It fills the gender, dispute type and dispute level spinners,
 * hides the mediation and return-visit fields, and finally passes the response to bindWorkData.
 * Both footer buttons validate the form, fill the shared params map through fillCommitParams and
 * post it with FlowEventBo.fetchData. The left button saves with commitType 1 and the right button
 * submits with commitType 2 plus the next handler. submitCallback closes the screen when the
 * server returns resultCode "0".
 */
package cn.welravia.wisdom.lorritor.module.contradiction.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import http2.ResponseCallback;

import app.cache2.FlowEventBo;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseWorkActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContradictionAddActivity extends BaseWorkActivity{

    private ExpendSelectTree orgTypeSelect;

    private ExpandEditText partyNameInput;

    private ExpandEditText addressInput;

    private ExpandEditText leaderInput;

    private ExpandEditText leaderDutyInput;

    private ExpandEditText summaryInput;

    private ExpandEditText recordManInput;

    private ExpandEditText unitNameInput;

    private ExpandLocalText addressColumn;

    private ExpandEditText adjustProgressInput;

    private ExpandEditText adjustInput;

    private ExpandEditText adjustDepartmentInput;

    private ExpandEditText adjustResultInput;

    private ExpandEditText returnRecordInput;

    private ExpandEditText returnVisitorInput;

    private ExpandSpinner genderSpinner;

    private ExpandSpinner mdjfTypeSpinner;

    private ExpandSpinner mdjfLevelSpinner;

    private ExpandDatePicker birthdatePicker;

    private ExpandDatePicker disputeDatePicker;

    /**
     * Filled from the load response's metaData, and replaced in fillCommitParams when the address
     * widget holds both coordinates; it stays null if neither source supplies a value.
     */
    private String longitude;

    private String latitude;

    /**
     * Shared by the save and submit buttons and never cleared, so a key put by an earlier click,
     * such as nextStaffId, stays until it is overwritten.
     */
    private Map<String, String> params = new HashMap<String, String>();

    private FlowEventBo request;

    /**
     * Both callbacks are created in onViewsReady, after the widgets they write to have been looked
     * up.
     */
    private ResultCallback loadCallback = null;

    private ResultCallback submitCallback = null;

    @Override
    protected void initCustomViews() {
        titleBar.setTitletText("矛盾纠纷");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initCustomData() {
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving does not check the next-handler selector; only submitting does.
                if(validateForm()){
                    params.put("commitType", "1");
                    fillCommitParams();
                    DialogHelper.showLoading(activity, "数据保存中...");
                    // The refresh flag is set before sending and set again on success, so the list
                    // is marked for refresh even when the request fails.
                    DataMgr.getInstance().setRefreshList(true);
                    request.fetchData(submitCallback, params);
                }
            }
        });

        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because && binds tighter than ||, this passes when the selector is GONE, or when
                // it is VISIBLE with a non-empty value; an empty visible selector, or an INVISIBLE
                // one, shows the error toast instead.
                if (!"".equals(nextStepStaffSelect.getValue()) && nextStepStaffSelect.getVisibility()
                        == View.VISIBLE || nextStepStaffSelect.getVisibility() == View.GONE) {
                    if(validateForm()){
                        params.put("commitType", "2");
                        if (nextStepStaffSelect.getVisibility() == View.VISIBLE) {
                            // The selector joins staff ids with semicolons while the request
                            // expects commas, so "a;b" is sent as "a,b"; when the selector is
                            // hidden, no nextStaffId is put.
                            params.put("nextStaffId", nextStepStaffSelect.getValue().replace(";", ","));
                        }
                        fillCommitParams();
                        DialogHelper.showLoading(activity, "数据提交中...");
                        DataMgr.getInstance().setRefreshList(true);
                        request.fetchData(submitCallback, params);
                    }
                } else {
                    TipsToast.showShortError(activity, "下一办理人不能为空");
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.contradiction_new_add_activity;
    }

    @Override
    protected void onViewsReady() {
        orgTypeSelect = (ExpendSelectTree) findViewById(R.id.orgType);
        partyNameInput = (ExpandEditText) findViewById(R.id.partyName);
        addressInput = (ExpandEditText) findViewById(R.id.address);
        leaderInput = (ExpandEditText) findViewById(R.id.leader);
        leaderDutyInput = (ExpandEditText) findViewById(R.id.leaderDuty);
        summaryInput = (ExpandEditText) findViewById(R.id.summary);
        recordManInput = (ExpandEditText) findViewById(R.id.recordMan);
        unitNameInput = (ExpandEditText) findViewById(R.id.unitName);
        addressColumn = (ExpandLocalText) findViewById(R.id.addressColumn);
        adjustProgressInput = (ExpandEditText) findViewById(R.id.adjustProgress);
        adjustInput = (ExpandEditText) findViewById(R.id.adjust);
        adjustDepartmentInput = (ExpandEditText) findViewById(R.id.adjustDepartment);
        adjustResultInput = (ExpandEditText) findViewById(R.id.adjustResult);
        returnRecordInput = (ExpandEditText) findViewById(R.id.returnRecord);
        returnVisitorInput = (ExpandEditText) findViewById(R.id.returnVisitor);

        genderSpinner = (ExpandSpinner) findViewById(R.id.gender);
        mdjfTypeSpinner = (ExpandSpinner) findViewById(R.id.mdjfType);
        mdjfLevelSpinner = (ExpandSpinner) findViewById(R.id.mdjfLevel);

        birthdatePicker = (ExpandDatePicker) findViewById(R.id.birthdate);
        disputeDatePicker = (ExpandDatePicker) findViewById(R.id.disputeDate);

        request = new FlowEventBo(this);

        loadCallback = new ResponseCallback(activity) {
            @Override
            public void onSuccess2(String response) {
                try {
                    // The to-do section is shown before parsing starts, so it stays visible even
                    // if a later step throws.
                    todoLayout.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data;
                    JSONObject info;
                    JSONObject metaData;
                    JSONArray tempArray;
                    List<SpinnerItem> list;
                    data = jsonObject.getJSONObject("data");
                    info = data.getJSONObject("flowInfo");
                    // workId is later sent back as flowInsId when the form is saved or submitted.
                    workId = info.getString("flowInsId");

                    // isNull is true both for a missing key and for a JSON null, so either case
                    // skips the coordinate and address defaults.
                    if(!data.isNull("metaData")) {
                        metaData = data.getJSONObject("metaData");
                        longitude = JsonUtil.getStringOrEmpty(metaData, "longitude");
                        latitude = JsonUtil.getStringOrEmpty(metaData, "latitude");
                        // An empty address in metaData leaves the widget's current value
                        // untouched.
                        if (!"".equals(JsonUtil.getStringOrEmpty(metaData, "addressColumn"))) {
                            addressColumn.setValue(JsonUtil.getStringOrEmpty(metaData, "addressColumn"));
                        }
                    }

                    list = new ArrayList<SpinnerItem>();
                    // Gender options are fixed locally, and each uses the same text for display
                    // and value.
                    list.add(new SpinnerItem("男", "男"));
                    list.add(new SpinnerItem("女", "女"));
                    genderSpinner.setSpinnerItem(list);

                    // Each dictionary entry passes its name and value to SpinnerItem in that
                    // order; the dispute level list below is built the same way.
                    tempArray  = data.getJSONArray("disputeKindDD");
                    list = new ArrayList<SpinnerItem>();
                    for(int i = 0; i < tempArray.length(); i++){
                        JSONObject tmp = (JSONObject) tempArray.get(i);
                        list.add(new SpinnerItem(tmp.getString("name"), tmp.getString("value")));
                    }
                    mdjfTypeSpinner.setSpinnerItem(list);

                    tempArray  = data.getJSONArray("disputeLevelDD");
                    list = new ArrayList<SpinnerItem>();
                    for(int i = 0; i < tempArray.length(); i++){
                        JSONObject tmp = (JSONObject) tempArray.get(i);
                        list.add(new SpinnerItem(tmp.getString("name"), tmp.getString("value")));
                    }
                    mdjfLevelSpinner.setSpinnerItem(list);
                    
                    // These mediation and return-visit fields are hidden when a new record is
                    // entered.
                    adjustInput.setVisibility(View.GONE);
                    adjustProgressInput.setVisibility(View.GONE);
                    adjustDepartmentInput.setVisibility(View.GONE);
                    adjustResultInput.setVisibility(View.GONE);
                    returnRecordInput.setVisibility(View.GONE);
                    returnVisitorInput.setVisibility(View.GONE);

                    // bindWorkData runs last, after the spinners are filled; any exception above
                    // skips it and leaves only the stack trace.
                    bindWorkData(jsonObject);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This dismisses the loading dialog that loadData shows, whatever the outcome
                    // of parsing.
                    DialogHelper.dismissLoading(activity);
                }
            }
        };

        submitCallback = new ResponseCallback(activity) {
            @Override
            public void onSuccess2(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String resultCode = data.getString("resultCode");

                    // Only the string "0" counts as success; any other code shows the top-level
                    // desc field of the response, not a field inside data.
                    if ("0".equals(resultCode)) {
                        TipsToast.showShortError(activity, "操作成功");
                        DataMgr.getInstance().setRefreshList(true);
                        activity.finish();
                    } else {
                        TipsToast.showShortError(activity, jsonObject.getString("desc"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(activity);
                }
            }
        };
    }

    @Override
    protected void loadData() {
        // The dialog stays up until loadCallback's finally block closes it.
        DialogHelper.showLoading(activity);
        request.sendWithoutParams(loadCallback);
    }

    @Override
    protected void bindLegacyWorkData(JSONObject jsonObject) {
        super.bindLegacyWorkData(jsonObject);
    }


    public void fillCommitParams(){
        // Values collected from every widget under content_layout go in first, so the puts below
        // override any collected keys with the same names.
        params.putAll(FormDataCollector.collectValues ((LinearLayout)findViewById(R.id.content_layout)));
        // The report date is the device's current date as a two-digit year, month and day joined
        // by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        String curTime = sdf.format(new Date());
        params.put("reportDate", curTime);
        params.put("nextNodeId", nextStepSpinner.getSelectedItemValue());
        params.put("flowInsId", workId);

        // Coordinates picked in the address widget win only when both are non-empty; otherwise the
        // metaData values from loading are sent.
        if(!"".equals(addressColumn.getLatitude()) && !"".equals(addressColumn.getLongitude())){
            longitude = addressColumn.getLongitude();
            latitude = addressColumn.getLatitude();
        }
        params.put("longitude", longitude);
        params.put("latitude", latitude);
    }

    /**
     * Checks run in form order, and the first failing field shows its message and returns false.
     * The unit selector is the only one also checked for null.
     */
    public boolean validateForm(){
        if(orgTypeSelect.getValue() == null || "".equals(orgTypeSelect.getValue())) {
            TipsToast.showShortError(activity, "单位不能为空");
            return false;
        }
        if ("".equals(partyNameInput.getValue())) {
            TipsToast.showShortError(activity, "当事人不能为空");
            return false;
        }
        if ("".equals(disputeDatePicker.getDate())) {
            TipsToast.showShortError(activity, "排查时间不能为空");
            return false;
        }
        if ("".equals(summaryInput.getValue())) {
            TipsToast.showShortError(activity, "情况摘要不能为空");
            return false;
        }
        if ("".equals(addressColumn.getValue())) {
            TipsToast.showShortError(activity, "事件发生地点不能为空");
            return false;
        }
        return true;
    }
}
