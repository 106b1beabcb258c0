/*
 * Shows one dispute record inside a work flow, lets the handler edit the section that matches the
 * current step, and saves or submits it. loadData reads the "jsonString" intent extra, puts
 * flowInsId and ids into queryParams, and sends them through requester.submitFormData to
 * detailCallback. detailCallback fills every field from data.metaData, locks them all, and then
 * unlocks one section when flowInfo.state is "000" or "004". The footer buttons validate, put
 * commitType, let collectFormData copy the form and ids into submitParams, and send them through
 * requester.fetchData to submitCallback, which closes the screen on resultCode "0". requester and
 * both callbacks are created in onViewsReady, so the other methods depend on it having run first.
 */
package cn.welravia.wisdom.lorritor.module.contradiction.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.cache2.FlowEventBo;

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
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContradictionDetailActivity extends BaseWorkActivity {

  /**
   * 一般属性
   */
  private ExpandEditText partyName;
  /**
   * Unit picker. Its text and value are loaded from orgName and orgId, and an empty or null value
   * fails validateForm.
   */
  private ExpendSelectTree orgType;
  private ExpandSpinner gender;
  private ExpandDatePicker birthdate;
  private ExpandEditText address;
  private ExpandEditText leader;
  private ExpandEditText leaderDuty;
  private ExpandEditText summary;
  private ExpandEditText recordMan;
  private ExpandEditText unitName;
  /**
   * Date of the dispute check. validateForm reads it through getDate, not getValue.
   */
  private ExpandDatePicker disputeDate;
  /**
   * Event location picker. When both its latitude and longitude are non-empty, collectFormData
   * uses them in place of the loaded coordinates.
   */
  private ExpandLocalText addressColumn;

  /**
   * 纠纷信息
   */

  private ExpandSpinner disputeKind;
  /**
   * Both dispute spinners get their options as name/value pairs from disputeKindDD and
   * disputeLevelDD in the detail response.
   */
  private ExpandSpinner disputeLevel;

  /**
   * 调处信息
   */
  private ExpandEditText adjustProgress;
  /**
   * Adjustment fields are shown only when flowState is "2", and are editable only when that step
   * is also pending.
   */
  private ExpandEditText adjuster;
  private ExpandEditText adjustDepartment;
  private ExpandEditText adjustResult;
  /**
   * 回访信息
   */
  private ExpandEditText returnVisitor;
  /**
   * Return-visit fields are shown only when flowState is "3", and are editable only when that step
   * is also pending.
   */
  private ExpandEditText returnRecord;


  /**
   * Created in onViewsReady. It serves both the detail query (submitFormData) and save or submit
   * (fetchData).
   */
  private FlowEventBo requester;

  /**
   * Taken from metaData when the record loads and sent back unchanged unless addressColumn
   * supplies both coordinates. Stays null if metaData never arrived.
   */
  private String longitude;
  private String latitude;

  /**
   * Read from relaInputBean in loadData and sent with every save or submit.
   */
  private String disputeId;

  /**
   * flowInfo 查询条件
   */
  private Map<String, String> queryParams = new HashMap<String, String>();
  /**
   * 存放表单参数
   */
  private Map<String, String> submitParams = new HashMap<String, String>();

  @Override
  protected void initCustomViews() {
    titleBar.setTitletText("矛盾纠纷");
    titleBar.setRightButtonVisibility(View.GONE);
  }

  /**
   * The left footer button saves with commitType "1", and the right one submits to the next step
   * with commitType "2". Both share submitCallback. submitParams is a field, so keys put by an
   * earlier click, such as nextStaffId, stay in it for later clicks.
   */
  @Override
  protected void initCustomData() {
    footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        try {
          // Validation runs before any parameter is set, so a failed check leaves submitParams
          // untouched and sends nothing.
          if (validateForm()) {
            submitParams.put("commitType", "1");
            collectFormData();
            DialogHelper.showLoading(activity, "数据保存中...");
            // The list refresh flag is raised before the request is sent, so it stays set even
            // when the save then fails.
            DataMgr.getInstance().setRefreshList(true);
            requester.fetchData(submitCallback, submitParams);
          }
        }catch (Exception e){
          e.printStackTrace();
        }
      }
    });

    footerBar.setRightButtonOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        try{
          // Java groups this as (value non-empty AND visible) OR gone. A hidden selector passes,
          // and a visible one holding "" gets the toast. An INVISIBLE selector always fails,
          // whatever its value.
          if(!"".equals(nextStepStaffSelect.getValue())&&nextStepStaffSelect.getVisibility()==View.VISIBLE||nextStepStaffSelect.getVisibility()==View.GONE) {
            if (validateForm()) {
              submitParams.put("commitType", "2");
              // Any ";" separators in the selected ids become ",", so "s1;s2" is sent as "s1,s2".
              submitParams.put("nextStaffId", nextStepStaffSelect.getValue().replace(";", ","));
              collectFormData();
              DialogHelper.showLoading(activity, "数据提交中...");
              DataMgr.getInstance().setRefreshList(true);
              requester.fetchData(submitCallback, submitParams);
            }
          }else{
            TipsToast.showShortError(activity,"下一办理人不能为空");
          }
        }catch(Exception e){
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.contradiction_new_add_activity;
  }

  /**
   * The adjuster field is bound to R.id.adjust, and the two dispute spinners are bound to
   * R.id.mdjfType and R.id.mdjfLevel.
   */
  @Override
  protected void onViewsReady() {
    orgType = (ExpendSelectTree) findViewById(R.id.orgType);
    partyName = (ExpandEditText) findViewById(R.id.partyName);
    address = (ExpandEditText) findViewById(R.id.address);
    leader = (ExpandEditText) findViewById(R.id.leader);
    leaderDuty = (ExpandEditText) findViewById(R.id.leaderDuty);
    summary = (ExpandEditText) findViewById(R.id.summary);
    recordMan = (ExpandEditText) findViewById(R.id.recordMan);
    unitName = (ExpandEditText) findViewById(R.id.unitName);
    addressColumn = (ExpandLocalText) findViewById(R.id.addressColumn);
    adjustProgress = (ExpandEditText) findViewById(R.id.adjustProgress);
    adjuster = (ExpandEditText) findViewById(R.id.adjust);
    adjustDepartment = (ExpandEditText) findViewById(R.id.adjustDepartment);
    adjustResult = (ExpandEditText) findViewById(R.id.adjustResult);
    returnRecord = (ExpandEditText) findViewById(R.id.returnRecord);
    returnVisitor = (ExpandEditText) findViewById(R.id.returnVisitor);

    gender = (ExpandSpinner) findViewById(R.id.gender);
    // 纠纷种类
    disputeKind = (ExpandSpinner) findViewById(R.id.mdjfType);
    // 纠纷等级
    disputeLevel = (ExpandSpinner) findViewById(R.id.mdjfLevel);

    birthdate = (ExpandDatePicker) findViewById(R.id.birthdate);
    disputeDate = (ExpandDatePicker) findViewById(R.id.disputeDate);

    requester = new FlowEventBo(this);

    detailCallback = new ResponseCallback(activity) {

      @Override
      public void onSuccess2(final String jsonString) {
        // A missing key in data or flowInfo throws here. The catch only prints it, and finally
        // still dismisses the loading dialog, so the form can be left partly filled.
        try {
          JSONObject obj = new JSONObject(jsonString);
          JSONObject data = obj.getJSONObject("data");
          JSONObject flowObj = data.getJSONObject("flowInfo");
          // workId is kept for collectFormData, which sends it back as flowInsId.
          workId = JsonUtil.getStringOrEmpty(flowObj, "flowInsId");
          // 纠纷对象
          if(!data.isNull("metaData")){
            JSONObject messageObj = data.getJSONObject("metaData");
            longitude = JsonUtil.getStringOrEmpty(messageObj, "longitude");
            latitude = JsonUtil.getStringOrEmpty(messageObj, "latitude");
            partyName.setValue(JsonUtil.getStringOrEmpty(messageObj, "name"));
            address.setValue(JsonUtil.getStringOrEmpty(messageObj, "address"));
            birthdate.setValue(JsonUtil.getStringOrEmpty(messageObj, "birthdayStr"));
            disputeDate.setValue(JsonUtil.getStringOrEmpty(messageObj, "disputeDateStr"));
            leader.setValue(JsonUtil.getStringOrEmpty(messageObj, "leaderName"));
            leaderDuty.setValue(JsonUtil.getStringOrEmpty(messageObj, "leaderDuty"));
            summary.setValue(JsonUtil.getStringOrEmpty(messageObj, "summary"));
            recordMan.setValue(JsonUtil.getStringOrEmpty(messageObj, "summaryRecorder"));
            unitName.setValue(JsonUtil.getStringOrEmpty(messageObj, "reportDepartment"));
            addressColumn.setValue(JsonUtil.getStringOrEmpty(messageObj, "addressColumn"));
            orgType.setText(JsonUtil.getStringOrEmpty(messageObj, "orgName"));
            orgType.setValue(JsonUtil.getStringOrEmpty(messageObj, "orgId"));

            // Gender choices are fixed, and each label is the same text as its value.
            List<SpinnerItem> items1 = new ArrayList<SpinnerItem>();
            items1.add(new SpinnerItem("男", "男"));
            items1.add(new SpinnerItem("女", "女"));
            gender.setSpinnerItem(items1);
            gender.setSelectedByValue(JsonUtil.getStringOrEmpty(messageObj, "gender"));

            // getJSONArray throws if disputeKindDD is absent. That skips every step below,
            // including the locking and the section visibility.
            JSONArray array1 = data.getJSONArray("disputeKindDD");
            List<SpinnerItem> items2 = new ArrayList<SpinnerItem>();
            for(int i=0;i<array1.length();i++){
              JSONObject jsonObject = (JSONObject) array1.get(i);
              items2.add(new SpinnerItem(jsonObject.getString("name"),jsonObject.getString("value")));
            }
            disputeKind.setSpinnerItem(items2);
            disputeKind.setSelectedByValue(JsonUtil.getStringOrEmpty(messageObj, "disputeKind"));

            JSONArray array2 = data.getJSONArray("disputeLevelDD");
            List<SpinnerItem> items3 = new ArrayList<SpinnerItem>();
            for(int i=0;i<array2.length();i++){
              JSONObject jsonObject = (JSONObject) array2.get(i);
              items3.add(new SpinnerItem(jsonObject.getString("name"),jsonObject.getString("value")));
            }
            disputeLevel.setSpinnerItem(items3);
            disputeLevel.setSelectedByValue(JsonUtil.getStringOrEmpty(messageObj, "disputeLevel"));

            // Everything starts locked, with the footer hidden. The checks below only unlock or
            // show what the current step allows.
            partyName.setEditable(false);
            address.setEditable(false);
            birthdate.setEnable(false);
            disputeDate.setEnable(false);
            leader.setEditable(false);
            leaderDuty.setEditable(false);
            summary.setEditable(false);
            recordMan.setEditable(false);
            unitName.setEditable(false);
            gender.setClickable(false);
            disputeKind.setClickable(false);
            disputeLevel.setClickable(false);
            orgType.setEnable(false);
            addressColumn.setEnable(false);

            footerBar.setVisibility(View.GONE);
            adjuster.setVisibility(View.GONE);
            adjustProgress.setVisibility(View.GONE);
            adjustDepartment.setVisibility(View.GONE);
            adjustResult.setVisibility(View.GONE);
            adjuster.setValue(JsonUtil.getStringOrEmpty(messageObj, "adjuster"));
            adjustProgress.setValue(JsonUtil.getStringOrEmpty(messageObj, "adjustProgress"));
            adjustDepartment.setValue(JsonUtil.getStringOrEmpty(messageObj, "adjustDepartment"));
            adjustResult.setValue(JsonUtil.getStringOrEmpty(messageObj, "adjustResult"));
            adjuster.setEditable(false);
            adjustProgress.setEditable(false);
            adjustDepartment.setEditable(false);
            adjustResult.setEditable(false);
            if("2".equals(data.get("flowState"))){
              adjuster.setVisibility(View.VISIBLE);
              adjustProgress.setVisibility(View.VISIBLE);
              adjustDepartment.setVisibility(View.VISIBLE);
              adjustResult.setVisibility(View.VISIBLE);
            }

            returnRecord.setVisibility(View.GONE);
            returnVisitor.setVisibility(View.GONE);
            returnRecord.setValue(JsonUtil.getStringOrEmpty(messageObj, "returnRecord"));
            returnVisitor.setValue(JsonUtil.getStringOrEmpty(messageObj, "returnVisitor"));
            returnRecord.setEditable(false);
            returnVisitor.setEditable(false);
            if("3".equals(data.get("flowState"))){
              returnRecord.setVisibility(View.VISIBLE);
              returnVisitor.setVisibility(View.VISIBLE);
            }

            // 待办状态下显示办理区域和底部按钮
            if ("000".equals(JsonUtil.getStringOrEmpty(flowObj, "state"))
                    || "004".equals(JsonUtil.getStringOrEmpty(flowObj, "state"))) {
              // A pending step, meaning flowInfo.state is "000" or "004", brings back the footer
              // hidden above and shows the handling area.
              todoLayout.setVisibility(View.VISIBLE);
              footerBar.setVisibility(View.VISIBLE);
            }
            // Each flowState unlocks its own section only while the step is pending. For example,
            // flowState "2" with state "004" leaves the party fields locked and makes the
            // adjustment fields visible and editable. By contrast, flowState "3" with state "001"
            // shows the return-visit fields read-only.
            if ("1".equals(JsonUtil.getStringOrEmpty(data, "flowState"))&&("000".equals(JsonUtil.getStringOrEmpty(flowObj, "state"))
                    || "004".equals(JsonUtil.getStringOrEmpty(flowObj, "state")))) {
              partyName.setEditable(true);
              address.setEditable(true);
              birthdate.setEnable(true);
              disputeDate.setEnable(true);
              leader.setEditable(true);
              leaderDuty.setEditable(true);
              summary.setEditable(true);
              recordMan.setEditable(true);
              unitName.setEditable(true);
              gender.setClickable(true);
              disputeKind.setClickable(true);
              disputeLevel.setClickable(true);
              orgType.setEnable(true);
              addressColumn.setEnabled(true);
            }
            if ("2".equals(JsonUtil.getStringOrEmpty(data, "flowState"))&&("000".equals(JsonUtil.getStringOrEmpty(flowObj, "state"))
                    || "004".equals(JsonUtil.getStringOrEmpty(flowObj, "state")))) {
              adjuster.setEditable(true);
              adjustProgress.setEditable(true);
              adjustDepartment.setEditable(true);
              adjustResult.setEditable(true);
            }
            if ("3".equals(JsonUtil.getStringOrEmpty(data, "flowState"))&&("000".equals(JsonUtil.getStringOrEmpty(flowObj, "state"))
                    || "004".equals(JsonUtil.getStringOrEmpty(flowObj, "state")))) {
              returnRecord.setEditable(true);
              returnVisitor.setEditable(true);
            }

            // Receives the whole response, not just data, and runs only when metaData was present.
            bindWorkData(obj);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          DialogHelper.dismissLoading(activity);
        }
      }
    };
    submitCallback = new ResponseCallback(activity) {

      @Override
      public void onSuccess2(final String jsonString) {
        try {
          JSONObject obj = new JSONObject(jsonString);
          JSONObject data = obj.getJSONObject("data");
          // Success is read from data.resultCode, but the error text comes from the top-level
          // desc. Either way, finally dismisses the loading dialog.
          if ("0".equals(data.getString("resultCode"))) {
            DataMgr.getInstance().setRefreshList(true);

            activity.finish();
          } else {
            TipsToast.showShortError(activity, obj.getString("desc"));
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          DialogHelper.dismissLoading(activity);
        }
      }
    };
  }

  /**
   * 详情查询结果回调
   */
  private ResultCallback detailCallback = null;

  private ResultCallback submitCallback = null;

  @Override
  protected void loadData() {
    // If the extra is missing or lacks flowInsId or relaInputBean.disputeId, the exception is
    // printed before showLoading. In that case no request is sent and no dialog appears.
    String jsonString = getIntent().getStringExtra("jsonString");
    try {
      JSONObject obj = new JSONObject(jsonString);
      JSONObject relaInputBean = obj.getJSONObject("relaInputBean");
      queryParams.put("flowInsId", obj.getString("flowInsId"));
      // The dispute id is sent to the detail query under the key ids.
      queryParams.put("ids", relaInputBean.getString("disputeId"));
      disputeId = JsonUtil.getStringOrEmpty(relaInputBean, "disputeId");
      DialogHelper.showLoading(activity);
      requester.submitFormData(detailCallback, queryParams);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void bindLegacyWorkData(JSONObject data) {
    super.bindLegacyWorkData(data);
  }

  /**
   * Called by both footer buttons after commitType has been put.
   */
  public void collectFormData() {
    // 基本信息
    LinearLayout layout = (LinearLayout) findViewById(R.id.content_layout);
    // Form values go in first, so the keys put below (reportDate, nextNodeId, flowInsId,
    // disputeId, longitude, latitude) overwrite any same-named value the form scan returned.
    Map<String, String> params = FormViewHelper.collectValues(layout);
    submitParams.putAll(params);

    // 上报日期
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yy-MM-dd");
    String dateString=simpleDateFormat.format(new Date());
    submitParams.put("reportDate",dateString);

    // 下一环节id
    submitParams.put("nextNodeId", nextStepSpinner.getSelectedItemValue());
    // 流程实例id
    submitParams.put("flowInsId", workId);

    submitParams.put("disputeId", disputeId);

    // Picked coordinates replace the loaded ones only when both are non-empty. If either is
    // missing, the pair from metaData is sent.
    if(!"".equals(addressColumn.getLatitude())&&!"".equals(addressColumn.getLongitude())){
      longitude = addressColumn.getLongitude();
      latitude = addressColumn.getLatitude();
    }
    submitParams.put("longitude", longitude);
    submitParams.put("latitude", latitude);
  }

  /**
   * 校验表单
   *
   * @return true 表单校验通过 false 表单校验未通过
   */
  public boolean validateForm() {
    // Checks run in this order and stop at the first failing field, so each failed attempt shows
    // one toast naming one field.
    if(orgType.getValue()==null||"".equals(orgType.getValue())){
      TipsToast.showShortError(activity, "单位不能为空");
      return false;
    }
    if ("".equals(partyName.getValue())) {
      TipsToast.showShortError(activity, "当事人不能为空");
      return false;
    }
    if ("".equals(disputeDate.getDate())) {
      TipsToast.showShortError(activity, "排查时间不能为空");
      return false;
    }
    if ("".equals(summary.getValue())) {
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
