/*
 * Shows one safety-hazard work item, looked up by its flow instance id, and lets the user save it
 * as a draft or submit it to the next handler. initData reads flowInsId from the "jsonString"
 * intent extra and calls queryByFlowId with loadCallback. loadCallback fills the spinners and
 * fields from data.metaData, locks every field and hides the footer, then reopens either the
 * rectification fields or the whole form, depending on flowInfo's state and curState. Both footer
 * buttons run validateForm and then collectFormData, and they send formParams with imageFiles
 * through uploadImages to saveCallback. formParams, imageFiles, safetyRiskId and the coordinates
 * live on the activity, so each later click reuses what earlier clicks stored.
 */
package cn.welravia.wisdom.lorritor.module.safe.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseWorkActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandFile;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import safe.event.request.SafeEventRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeDetailActivity extends BaseWorkActivity {

    /**
     * Request parameters shared by the draft and submit buttons. The map is never cleared, so a
     * key from an earlier click stays until it is overwritten or removed. That is why the draft
     * button removes nextStaffId itself.
     */
    private Map<String, String> formParams = new HashMap<String, String>();
    // 已选中多媒体文件列表
    private List<ImageFilePo> imageFiles = new ArrayList<ImageFilePo>();
    // 事件请求工具类控制器
    private SafeEventRequest requestTask;

    /**
     * The form widgets below are looked up by id in onViewsReady. The id each one is bound to is
     * the one named there, which is not always the field name (for example, unitTypeSpinner is
     * bound to unitTypeLabel).
     */
    private ExpandFile attachments;
    private ExpendSelectTree orgSelectTree;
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
    private ExpandLocalText addressLocation;
    private ExpandSpinner projectSpinner;
    private ExpandSpinner unitTypeSpinner;
    private ExpandSpinner certTypeSpinner;
    private ExpandDatePicker registerDate;
    private ExpandDatePicker investigateDate;
    private ExpandDatePicker checkTime;
    private BaseMenuView checkResultMenu;

    /**
     * Holds the last coordinates read from addressLocation when both of them were non-empty. Until
     * that happens these stay null, and collectFormData puts null into formParams.
     */
    private String longitude;
    private String latitude;
    /**
     * Set from metaData in loadCallback and sent back in collectFormData. It stays null when the
     * loaded response has no metaData.
     */
    private String safetyRiskId;

    @Override
    protected void initCustomViews() {
        // Hides the title bar's right button, so the footer buttons are the only save and submit
        // actions.
        titleBar.setTitletText("安全隐患详情");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    /**
     * Both buttons follow the same path: validate, collect, show loading, upload. They differ only
     * in commitType and in whether nextStaffId is sent.
     */
    @Override
    protected void initCustomData() {
        // 草稿按钮
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 表单验证
                if (validateForm()) {
                    // commitType "1" marks a draft. nextStaffId is removed because an earlier
                    // submit click may have left it in formParams.
                    formParams.put("commitType", "1");
                    formParams.remove("nextStaffId");
                    // Must run before uploadImages, because it refreshes imageFiles from the
                    // attachments widget and fills formParams.
                    collectFormData();

                    DialogHelper.showLoading(context, "数据保存中...");
                    // The loading dialog is dismissed in saveCallback's finally block.
                    requestTask.uploadImages(saveCallback, formParams, imageFiles);
                }
            }
        });
        // 提交按钮
        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so this passes in two cases: the staff selector is
                // hidden, or it is visible with a non-empty value. For example, a visible selector
                // with value "" falls through to the "next handler empty" toast.
                if (!("".equals(nextStepStaffSelect.getValue())) && nextStepStaffSelect.getVisibility() == View.VISIBLE || nextStepStaffSelect.getVisibility() == View.GONE) {
                    // 表单验证
                    if (validateForm()) {
                        // commitType "2" marks a submit, and the chosen next handler's id goes
                        // with it.
                        formParams.put("commitType", "2");
                        formParams.put("nextStaffId", nextStepStaffSelect.getValue());
                        collectFormData();
                        DialogHelper.showLoading(context, "数据提交中...");
                        requestTask.uploadImages(saveCallback, formParams, imageFiles);
                    }
                } else {
                    TipsToast.showShortError(context, "下一办理人不能为空");
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        // The ids looked up in onViewsReady must exist in this layout.
        return R.layout.safe_new_add_activity;
    }

    @Override
    protected void onViewsReady() {
        // initData calls requestTask, so it depends on this object having been created here first.
        requestTask = new SafeEventRequest(this);
        checkResultMenu = (BaseMenuView) findViewById(R.id.checkResultTop);
        attachments = (ExpandFile) findViewById(R.id.attachments);
        // 隐患所属单位
        orgSelectTree = (ExpendSelectTree) findViewById(R.id.orgType);
        // 企业名称
        enterpriseName = (ExpandEditText) findViewById(R.id.enterpriseName);
        // 企业负责人
        leader = (ExpandEditText) findViewById(R.id.leader);
        // 企业地址
        address = (ExpandEditText) findViewById(R.id.address);
        // 证件号码 certNumber
        certNumber = (ExpandEditText) findViewById(R.id.certNumber);
        // 存在安全隐患
        mainSafetyRisk = (ExpandEditText) findViewById(R.id.mainSafetyRisk);
        // 整改指令书
        rectifyOrder = (ExpandEditText) findViewById(R.id.rectifyOrder);
        // 备注
        remark = (ExpandEditText) findViewById(R.id.remark);
        // 安全员
        safetySupervisor = (ExpandEditText) findViewById(R.id.safetySupervior);
        // 主干
        mainPeople = (ExpandEditText) findViewById(R.id.mainProple);
        // 整改情况
        rectificationCondition = (ExpandEditText) findViewById(R.id.rectificationCondition);
        // 检查情况
        rectifyResult = (ExpandEditText) findViewById(R.id.rectifyResult);
        // 检查人
        rectifyUser = (ExpandEditText) findViewById(R.id.rectifyUser);
        // 检查人联系方式
        rummagerPhone = (ExpandEditText) findViewById(R.id.rummagerPhone);
        // 位置 addressColumn
        addressLocation = (ExpandLocalText) findViewById(R.id.addressColumn);
        // 所属工程 project
        projectSpinner = (ExpandSpinner) findViewById(R.id.projectLabel);
        // 单位性质 unitType
        unitTypeSpinner = (ExpandSpinner) findViewById(R.id.unitTypeLabel);
        // 证件类型 certType
        certTypeSpinner = (ExpandSpinner) findViewById(R.id.certType);
        // 证件类型选择
        certTypeSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            // 选中证件类型后证件号码为必填
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Position 0 is the "未登记证件类型" placeholder that loadCallback adds with an empty
                // value. Choosing any real certificate type marks the certificate number label as
                // required, and going back to the placeholder clears that mark.
                if (position != 0) {
                    certNumber.setLabelRequired(true);
                } else {
                    certNumber.setLabelRequired(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 隐患登记日期
        registerDate = (ExpandDatePicker) findViewById(R.id.createTime);
        // 隐患排查日期 invDayStr
        investigateDate = (ExpandDatePicker) findViewById(R.id.invDayStr);
        // 检查时间 checkTimeStr
        checkTime = (ExpandDatePicker) findViewById(R.id.checkTimeStr);
    }

    @Override
    protected void initData() {
        // 获取上一页面传入的json字符串
        String jsonString = getIntent().getStringExtra("jsonString");
        try {
            // 获取jsonString的工单流水号
            workId = JsonUtil.getStringOrEmpty(new JSONObject(jsonString), "flowInsId");
            // 初始化表单项显示
            DialogHelper.showLoading(context);
            // loadCallback dismisses this loading dialog in its finally block.
            requestTask.queryByFlowId(loadCallback, workId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindLegacyWorkData(JSONObject jsonObject) {
        super.bindLegacyWorkData(jsonObject);
    }

    @Override
    protected void onPause() {
        // Clears focus from whatever field inside scrollView currently holds it.
        super.onPause();
        // 撤销界面焦点
        scrollView.clearFocus();
    }

    /**
     * 表单数据采集
     */
    public void collectFormData() {
        // Values are gathered from every widget under content_layout. The explicit puts that
        // follow run afterwards, so they override any collected entry with the same key.
        LinearLayout container = (LinearLayout) findViewById(R.id.content_layout);

        formParams.putAll(FormDataCollector.collectValues(container));

        // Replaces the file list with the attachments widget's current selection. This happens on
        // every click.
        imageFiles = attachments.getImageFilePath();
        // The coordinates are updated only when both are non-empty; otherwise the previous values
        // are kept. Example: latitude "30.1" with longitude "" leaves both fields unchanged.
        if (!("".equals(addressLocation.getLatitude())) && !("".equals(addressLocation.getLongitude()))) {
            longitude = addressLocation.getLongitude();
            latitude = addressLocation.getLatitude();
        }
        formParams.put("longitude", longitude);
        formParams.put("latitude", latitude);
        formParams.put("flowInsId", workId);
        // nextNodeId is the value of the item selected in the inherited nextStepSpinner.
        formParams.put("nextNodeId", nextStepSpinner.getSelectedItemValue());
        formParams.put("safetyRiskId", safetyRiskId);

    }

    /**
     * 表单校验
     */
    public boolean validateForm() {
        // 校验隐患单位
        if (orgSelectTree.getValue() == null || "".equals(orgSelectTree.getValue())) {
            TipsToast.showShortError(context, "单位不能为空");
            return false;
        }
        // 校验企业名称
        if ("".equals(enterpriseName.getValue())) {
            TipsToast.showShortError(context, "企业名称不能为空");
            return false;
        }
        // 校验企业负责人
        if ("".equals(leader.getValue())) {
            TipsToast.showShortError(context, "企业负责人不能为空");
            return false;
        }
        // 校验企业地址
        if ("".equals(address.getValue())) {
            TipsToast.showShortError(context, "企业地址不能为空");
            return false;
        }
        // 校验隐患登记日期
        if ("".equals(registerDate.getDate())) {
            TipsToast.showShortError(context, "隐患登记日期不能为空");
            return false;
        }
        // 校验隐患排查日期
        if ("".equals(investigateDate.getDate())) {
            TipsToast.showShortError(context, "隐患排查日期不能为空");
            return false;
        }
        // 校验存在安全隐患
        if ("".equals(mainSafetyRisk.getValue())) {
            TipsToast.showShortError(context, "存在安全隐患不能为空");
            return false;
        }
        // 校验安全员
        if ("".equals(safetySupervisor.getValue())) {
            TipsToast.showShortError(context, "安全员不能为空");
            return false;
        }
        // 校验主干
        if ("".equals(mainPeople.getValue())) {
            TipsToast.showShortError(context, "主干不能为空");
            return false;
        }

        // 整改
        if (checkResultMenu.getVisibility() == View.VISIBLE) {
            // 校验检查时间
            if ("".equals(checkTime.getDate())) {
                TipsToast.showShortError(context, "检查时间不能为空");
                return false;
            }
            // 校验检查情况
            if ("".equals(rectifyResult.getValue())) {
                TipsToast.showShortError(context, "检查情况不能为空");
                return false;
            }
            // 校验检查人
            if ("".equals(rectifyUser.getValue())) {
                TipsToast.showShortError(context, "检查人不能为空");
                return false;
            }
            // 校验检查人联系方式
            if ("".equals(rummagerPhone.getValue())) {
                TipsToast.showShortError(context, "检查人联系方式不能为空");
                return false;
            }
        }
        return true;
    }

    /**
     * Fills and configures the form from the queryByFlowId response. It first locks everything and
     * then unlocks by state, so any state not handled below leaves the page read-only with no
     * footer.
     */
    ResultCallback loadCallback = new ResponseCallback(this) {

        @Override
        public void onSuccess2(String content) {
            DialogHelper.dismissLoading(SafeDetailActivity.this.context);
            try {
                JSONObject jsonContent = new JSONObject(content);
                JSONObject data = jsonContent.getJSONObject("data");
                List<SpinnerItem> proejectDDItems = new ArrayList<SpinnerItem>();
                JSONObject metaData = null;
                // metaData stays null when the response has no metaData object. In that case
                // safetyRiskId and the organisation tree are not set here.
                if (!data.isNull("metaData")) {
                    metaData = data.getJSONObject("metaData");
                    safetyRiskId = JsonUtil.getStringOrEmpty(metaData, "safetyRiskId");
                    orgSelectTree.setValue(JsonUtil.getStringOrEmpty(metaData, "orgId"));
                    orgSelectTree.setText(JsonUtil.getStringOrEmpty(metaData, "orgName"));
                }
                // Unlike the unit type and certificate type lists, the project list gets no
                // placeholder entry. Its first item is the first element of projectDD.
                if (!data.isNull("projectDD")) {
                    JSONArray projectDD = data.getJSONArray("projectDD");
                    for (int i = 0; i < projectDD.length(); i++) {
                        JSONObject item = (JSONObject) projectDD.get(i);
                        SpinnerItem spinnerItem = new SpinnerItem(item.getString("name"),
                                item.getString("value"));
                        proejectDDItems.add(spinnerItem);
                    }
                    projectSpinner.setSpinnerItem(proejectDDItems);
                    projectSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(metaData, "project"));
                }
                if (!data.isNull("unitTypeDD")) {
                    JSONArray unitTypeDD = data.getJSONArray("unitTypeDD");
                    List<SpinnerItem> unitTypeItems = new ArrayList<SpinnerItem>();
                    // Index 0 is a placeholder with an empty value. It stays selected when
                    // metaData's unitTypeLabel matches no entry, provided setSelectedByValue
                    // leaves the selection unchanged on a miss.
                    unitTypeItems.add(new SpinnerItem("单位性质", ""));
                    for (int i = 0; i < unitTypeDD.length(); i++) {
                        JSONObject item = (JSONObject) unitTypeDD.get(i);
                        SpinnerItem spinnerItem = new SpinnerItem(item.getString("name"),
                                item.getString("value"));
                        unitTypeItems.add(spinnerItem);
                    }
                    unitTypeSpinner.setSpinnerItem(unitTypeItems);
                    unitTypeSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(metaData, "unitTypeLabel"));

                }
                if (!data.isNull("certTypeDD")) {
                    JSONArray certTypeDD = data.getJSONArray("certTypeDD");
                    List<SpinnerItem> certTypeItems = new ArrayList<SpinnerItem>();
                    // This placeholder is the position 0 that the certTypeSpinner listener treats
                    // as "no certificate type".
                    certTypeItems.add(new SpinnerItem("未登记证件类型", ""));
                    for (int i = 0; i < certTypeDD.length(); i++) {
                        JSONObject item = (JSONObject) certTypeDD.get(i);
                        SpinnerItem spinnerItem = new SpinnerItem(item.getString("name"),
                                item.getString("value"));
                        certTypeItems.add(spinnerItem);
                    }
                    certTypeSpinner.setSpinnerItem(certTypeItems);
                    certTypeSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(metaData, "certType"));

                }
                JSONObject flowInfo = null;
                if (!data.isNull("flowInfo")) {
                    flowInfo = data.getJSONObject("flowInfo");
                }
                // Attachments start hidden. Only the branch that makes the whole form editable
                // shows them again.
                attachments.setVisibility(View.GONE);
                enterpriseName.setValue(JsonUtil.getStringOrEmpty(metaData, "enterpriseName"));
                registerDate.setValue(JsonUtil.getStringOrEmpty(metaData, "regDayStr"));
                leader.setValue(JsonUtil.getStringOrEmpty(metaData, "leader"));
                address.setValue(JsonUtil.getStringOrEmpty(metaData, "address"));
                investigateDate.setValue(JsonUtil.getStringOrEmpty(metaData, "invDayStr"));
                mainSafetyRisk.setValue(JsonUtil.getStringOrEmpty(metaData, "mainSafetyRisk"));
                rectificationCondition.setValue(JsonUtil.getStringOrEmpty(metaData, "rectificationCondition"));
                remark.setValue(JsonUtil.getStringOrEmpty(metaData, "remark"));
                safetySupervisor.setValue(JsonUtil.getStringOrEmpty(metaData, "safetySupervior"));
                mainPeople.setValue(JsonUtil.getStringOrEmpty(metaData, "mainProple"));
                rectifyUser.setValue(JsonUtil.getStringOrEmpty(metaData, "rectifyUser"));
                addressLocation.setValue(JsonUtil.getStringOrEmpty(metaData, "addressColumn"));
                rectifyOrder.setValue(JsonUtil.getStringOrEmpty(metaData, "rectifyOrder"));
                certNumber.setValue(JsonUtil.getStringOrEmpty(metaData, "certNumber"));
                checkTime.setValue(JsonUtil.getStringOrEmpty(metaData, "checkTimeStr"));
                rectifyResult.setValue(JsonUtil.getStringOrEmpty(metaData, "rectifyResult"));
                rummagerPhone.setValue(JsonUtil.getStringOrEmpty(metaData, "rummagerPhone"));

                // Locks every field, and hides the rectification widgets and the footer. The state
                // checks below then reopen only what the current step allows.
                orgSelectTree.setEnable(false);
                orgSelectTree.treeNodeText.setEnabled(false);
                projectSpinner.setEnabled(false);
                registerDate.setEnable(false);
                enterpriseName.setEditable(false);
                leader.setEditable(false);
                address.setEditable(false);
                investigateDate.setEnable(false);
                mainSafetyRisk.setEditable(false);
                rectificationCondition.setEditable(false);
                remark.setEditable(false);
                safetySupervisor.setEditable(false);
                mainPeople.setEditable(false);
                rectificationCondition.setEditable(false);
                rectifyUser.setEditable(false);
                rectifyOrder.setEditable(false);
                certNumber.setEditable(false);
                certTypeSpinner.setEnabled(false);
                checkTime.setVisibility(View.GONE);
                rummagerPhone.setVisibility(View.GONE);
                rectifyUser.setVisibility(View.GONE);
                rectifyResult.setVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);

                // 判断状态
                String state = JsonUtil.getStringOrEmpty(flowInfo, "state");
                String curState = JsonUtil.getStringOrEmpty(flowInfo, "curState");
                // Example: state "004" with curState "001" opens the rectification step. Only
                // rectifyUser and rectificationCondition become editable, and the check widgets
                // appear. State "000" with any other curState makes the whole form editable and
                // shows attachments. Any other state keeps everything locked.
                if ("000".equals(state) || "004".equals(state)) {
                    // 判断是否为整改提交
                    if ("001".equals(curState)) {
                        rectifyUser.setEditable(true);
                        rectificationCondition.setEditable(true);
                        todoLayout.setVisibility(View.VISIBLE);
                        footerBar.setVisibility(View.VISIBLE);
                        checkResultMenu.setVisibility(View.VISIBLE);
                        checkTime.setVisibility(View.VISIBLE);
                        rummagerPhone.setVisibility(View.VISIBLE);
                        rectifyUser.setVisibility(View.VISIBLE);
                        rectifyResult.setVisibility(View.VISIBLE);
                    } else {
                        orgSelectTree.setEnable(true);
                        orgSelectTree.treeNodeText.setEnabled(true);
                        projectSpinner.setEnabled(true);
                        registerDate.setEnable(true);
                        enterpriseName.setEditable(true);
                        leader.setEditable(true);
                        address.setEditable(true);
                        investigateDate.setEnable(true);
                        mainSafetyRisk.setEditable(true);
                        rectificationCondition.setEditable(true);
                        remark.setEditable(true);
                        safetySupervisor.setEditable(true);
                        mainPeople.setEditable(true);
                        rectificationCondition.setEditable(true);
                        rectifyUser.setEditable(true);
                        rectifyOrder.setEditable(true);
                        certNumber.setEditable(true);
                        certTypeSpinner.setEnabled(true);
                        // Hiding checkResultMenu here also makes validateForm skip the four check
                        // fields in this branch.
                        checkResultMenu.setVisibility(View.GONE);
                        checkTime.setVisibility(View.GONE);
                        rectifyResult.setVisibility(View.GONE);
                        rectifyUser.setVisibility(View.GONE);
                        rummagerPhone.setVisibility(View.GONE);
                        attachments.setVisibility(View.VISIBLE);
                        todoLayout.setVisibility(View.VISIBLE);
                        footerBar.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after the form is configured, handing the whole response to the inherited
                // bindWorkData.
                bindWorkData(jsonContent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(e.getMessage());
            } finally {
                DialogHelper.dismissLoading(SafeDetailActivity.this.context);
            }
        }
    };

    // 表单提交回调函数
    ResultCallback saveCallback = new ResponseCallback(this) {

        @Override
        public void onSuccess2(String content) {
            try {
                JSONObject jsonContent = new JSONObject(content);
                JSONObject data = jsonContent.getJSONObject("data");
                // resultCode "0" means success. The shared DataMgr refresh flag is set before
                // finish(), so the list screen can tell it should reload.
                if ("0".equals(data.getString("resultCode"))) {
                    DataMgr.getInstance().setRefreshList(true);
                    finish();
                } else {
                    // The error text is read from the top-level desc field, not from data.
                    TipsToast.showShortError(SafeDetailActivity.this, jsonContent.getString("desc"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure, including a response without data or resultCode, ends here
                // with a generic "save failed" toast.
                TipsToast.showShortError(SafeDetailActivity.this, "出错了，保存失败");
            } finally {
                DialogHelper.dismissLoading(SafeDetailActivity.this.context);
            }
        }
    };
}
