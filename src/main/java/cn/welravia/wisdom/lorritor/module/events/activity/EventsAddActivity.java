/*
 * Builds the form for creating a general event and saves or submits it through PartyManBo.
 * initData loads the flow and the prefilled metadata into loadCallback, which sets workId, the
 * coordinates, the address and the event code. Parties are added through two dialogs as removable
 * views. Both footer buttons validate the form, gather the widget values into the shared
 * formParams and call saveParty with commitType "1" for save or "2" for submit. submitCallback
 * finishes the activity and flags the list for refresh when resultCode is "0".
 */
package cn.welravia.wisdom.lorritor.module.events.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import http2.ResponseCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.resident.request.PartyManBo;
import app.resident.ui.SelectResidentDialog;
import app.resident.ui.WriteResidentDialog;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseWorkActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandFile;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandMoreSelect;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.po.PartyManEntity;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import party.ResidentUnitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用事件-新增
 *
 */
public class EventsAddActivity extends BaseWorkActivity {
    private ExpandText mediationCodeText;
    private ExpendSelectTree orgTypeTree;
    private ExpandMoreSelect partyNameSelect;
    private ExpandEditText conditionEdit;
    private ExpandEditText partyRequestEdit;
    private ExpandEditText handlerEdit;
    private ExpandEditText onSiteStatusEdit;
    private ExpandEditText handlerRequestEdit;
    private ExpandLocalText addressText;
    private ExpandDatePicker acceptedDatePicker;
    private ExpandDatePicker mediationDatePicker;
    private ExpandDatePicker onSiteDatePicker;
    private ExpandFile attachmentsView;
    private String longitude;
    private String latitude;
    private PartyManBo service;
    /**
     * Holds only residents typed in through the write dialog. Residents picked in the select
     * dialog are added as views to partyNameSelect, not to this list.
     */
    private List<PartyManEntity> partyMen = new ArrayList<>();
    /**
     * Lives for the whole activity and is reused by every save and submit, so keys from an earlier
     * click remain unless they are overwritten or removed.
     */
    private Map<String, String> formParams = new HashMap<>();
    private List<ImageFilePo> imageFiles = new ArrayList<>();

    @Override
    protected void initCustomViews() {
        titleBar.setTitletText("通用事件");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initCustomData() {
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateForm()){
                    // A plain save must not carry a next handler that an earlier submit put into
                    // the shared map.
                    formParams.remove("nextStaffId");
                    collectFormData();
                    DialogHelper.showLoading(activity, "正在保存...");
                    formParams.put("commitType", "1");
                    service.saveParty(submitCallback, formParams, imageFiles, partyMen, null);
                }
            }
        });
        // 提交
        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||. Submitting passes when the staff select is visible
                // with a value, or when it is GONE. If it is INVISIBLE, submitting always fails,
                // even with a value.
                if (!"".equals(nextStepStaffSelect.getValue())
                        && nextStepStaffSelect.getVisibility() == View.VISIBLE
                        || nextStepStaffSelect.getVisibility() == View.GONE) {
                    if (validateForm()) {
                        formParams.put("nextStaffId", nextStepStaffSelect.getValue());
                        collectFormData();
                        DialogHelper.showLoading(activity, "正在保存...");
                        formParams.put("commitType", "2");
                        service.saveParty(submitCallback, formParams, imageFiles, partyMen, null);
                    }
                }else{
                    TipsToast.showShortError(activity, "下一办理人不能为空");
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.event_new_add;
    }

    @Override
    protected void onViewsReady() {
        orgTypeTree = (ExpendSelectTree) this.findViewById(R.id.orgType);// 单位
        attachmentsView = (ExpandFile) this.findViewById(R.id.attachments);// 附件
        mediationCodeText = (ExpandText) this.findViewById(R.id.mediationCode);// 调解码
        partyNameSelect = (ExpandMoreSelect) this.findViewById(R.id.partyName);//当事人
        conditionEdit = (ExpandEditText) this.findViewById(R.id.qkcj);// 情况采集
        conditionEdit.requestFocus();
        partyRequestEdit = (ExpandEditText) this.findViewById(R.id.dsrsq);// 当事人诉求
        handlerEdit = (ExpandEditText) this.findViewById(R.id.jbr);// 经办人
        onSiteStatusEdit = (ExpandEditText) this.findViewById(R.id.xcyclqk);// 现场预处理情况
        handlerRequestEdit = (ExpandEditText) this.findViewById(R.id.jbrsq);// 经办人诉求
        addressText = (ExpandLocalText) this.findViewById(R.id.addressColumn);// 事件发生地点
        acceptedDatePicker = (ExpandDatePicker) this.findViewById(R.id.acceptedDate);// 受理日期
        mediationDatePicker = (ExpandDatePicker) this.findViewById(R.id.mediationDate);// 完成时间
        onSiteDatePicker = (ExpandDatePicker) this.findViewById(R.id.xcyclrq);// 现场预处理日期
        service = new PartyManBo(this);
        sourceType = "50";
        partyNameSelect.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SelectResidentDialog residentDialog = new SelectResidentDialog(EventsAddActivity.this, new SelectResidentDialog.OnResidentSelectedListener() {
                    @Override
                    public void onResidentSelected(final List<PartyManEntity> selected, final List<String> ids) {
                        // Each chosen resident becomes a view. Its delete action also removes it
                        // from the dialog's own selected and ids lists.
                        for (final PartyManEntity man : selected) {
                            final ResidentUnitView unitView = new ResidentUnitView(activity);
                            unitView.setOnDeleteListener(new ResidentUnitView.OnDeleteListener() {
                                @Override
                                public void onDelete() {
                                    partyNameSelect.removeItem(unitView);
                                    selected.remove(man);
                                    ids.remove(man.getCiRsId());
                                }
                            });
                            unitView.setName(man.getIName());
                            unitView.setGender("F".equals(man.getIGender()) ? "女" : "男");
                            unitView.setAddress(man.getIFamilyAddress());
                            unitView.setCi_rs_id(man.getCiRsId());
                            partyNameSelect.addItem(unitView);
                            ImageView imageView = new ImageView(getApplicationContext());
                            // A 10 px-high empty ImageView follows each resident view as a spacer.
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
                            partyNameSelect.addItem(imageView);
                        }
                    }
                });
                residentDialog.setCanceledOnTouchOutside(false);
                residentDialog.show();
                residentDialog.search();
            }
        });
        partyNameSelect.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final WriteResidentDialog writeDialog = new WriteResidentDialog(EventsAddActivity.this, new WriteResidentDialog.OnResidentAddListener() {
                    @Override
                    public void onResidentAdded(final PartyManEntity resident) {
                        // Typed-in residents go into partyMen so that saveParty receives them
                        // along with the form values.
                        partyMen.add(resident);
                        final ResidentUnitView unitView = new ResidentUnitView(activity);
                        unitView.setOnDeleteListener(new ResidentUnitView.OnDeleteListener() {
                            @Override
                            public void onDelete() {
                                partyMen.remove(resident);
                                partyNameSelect.removeItem(unitView);
                            }
                        });
                        unitView.setName(resident.getIName());
                        unitView.setAddress(resident.getIHouseSource());
                        unitView.setGender("F".equals(resident.getIGender()) ? "女" : "男");
                        unitView.setAge(resident.getIBirthday());
                        partyNameSelect.addItem(unitView);
                        ImageView imageView = new ImageView(getApplicationContext());
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
                        partyNameSelect.addItem(imageView);
                    }
                }, R.style.MyDialog);
                writeDialog.setCanceledOnTouchOutside(false);
                writeDialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        DialogHelper.showLoading(activity, "数据加载中...");
        // The loading dialog is dismissed in loadCallback's finally block. The form is only usable
        // once that callback has run.
        service.loadAll(loadCallback, formParams);
    }

    ResultCallback loadCallback = new ResponseCallback(this) {
        @Override
        public void onSuccess2(String result) {
            try {
                todoLayout.setVisibility(View.VISIBLE);
                JSONObject obj = new JSONObject(result);
                JSONObject data = obj.getJSONObject("data");
                // flowInfo is optional. Without it, workId keeps whatever value it already had and
                // that value is sent as flowInsId.
                if (!data.isNull("flowInfo")) {
                    JSONObject flow = data.getJSONObject("flowInfo");
                    workId = flow.getString("flowInsId");
                }
                if (!data.isNull("metaData")) {
                    JSONObject metaData = data.getJSONObject("metaData");
                    // These coordinates are the fallback. collectFormData replaces them only when
                    // the address widget has both values.
                    longitude = JsonUtil.getStringOrEmpty(metaData, "longitude");
                    latitude = JsonUtil.getStringOrEmpty(metaData, "latitude");
                    addressText.setValue(JsonUtil.getStringOrEmpty(metaData, "addressColumn"));
                    mediationCodeText.setValue(JsonUtil.getStringOrEmpty(metaData, "eventCode"));
                }
                bindWorkData(obj);

            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(e.getMessage());
            }finally {
                DialogHelper.dismissLoading(EventsAddActivity.this.activity);
            }
        }
    };

    @Override
    protected void bindLegacyWorkData(JSONObject jsonObject) {
        super.bindLegacyWorkData(jsonObject);
    }

    /**
     * 保存提交回调
     */
    ResultCallback submitCallback = new ResponseCallback(this) {
        @Override
        public void onSuccess2(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                JSONObject data = obj.getJSONObject("data");
                // resultCode is read from the data object, but the error text comes from desc on
                // the top-level object. The refresh flag tells the list screen to reload once this
                // activity finishes.
                if("0".equals(data.getString("resultCode"))){
                    DataMgr.getInstance().setRefreshList(true);
                    EventsAddActivity.this.activity.finish();
                }else{
                    TipsToast.showShortError(EventsAddActivity.this.activity, obj.getString("desc"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parsing failure, such as a missing data object, shows a generic save-failed
                // toast. The finally block still dismisses the loading dialog in every case.
                TipsToast.showShortError(EventsAddActivity.this.activity, "保存失败");
            }finally {
                DialogHelper.dismissLoading(EventsAddActivity.this.activity);
            }
        }
    };

    /**
     * 公用表单数据收集方法
     */
    public void collectFormData(){
        //收集表单数据
        formParams.putAll(FormViewHelper.collectValues((LinearLayout)EventsAddActivity.this.findViewById(R.id.content_layout)));
        // These are set after the collected form values, so they override any form field with the
        // same key.
        formParams.put("nextNodeId", nextStepSpinner.getSelectedItemValue());
        formParams.put("flowInsId",workId);
        //附件
        imageFiles = attachmentsView.getImageFilePath();
        //更新经纬度
        if (!"".equals(addressText.getLatitude()) && !"".equals(addressText.getLongitude())) {
            // Both coordinates have to be non-empty before they replace the loaded ones. A
            // half-filled location keeps the values from loadCallback.
            this.longitude = addressText.getLongitude();
            this.latitude = addressText.getLatitude();
        }
        formParams.put("longitude", longitude);
        formParams.put("latitude", latitude);
    }

    /**
     *公用表单必填项校验
     */
    public boolean validateForm(){
        // The checks run in form order, and the first empty field shows its toast and stops
        // validation. Only the unit tree is also checked for null. The other fields are compared
        // only with the empty string.
        if (orgTypeTree.getValue()==null||"".equals(orgTypeTree.getValue())) {
            TipsToast.showShortError(activity, "单位不能为空");
            return false;
        }
        if ("".equals(acceptedDatePicker.getDate())) {
            TipsToast.showShortError(activity, "受理日期不能为空");
            return false;
        }
        if ("".equals(mediationDatePicker.getDate())) {
            TipsToast.showShortError(activity, "完成时间不能为空");
            return false;
        }
        if ("".equals(conditionEdit.getValue())) {
            TipsToast.showShortError(activity, "情况采集不能为空");
            return false;
        }
        if ("".equals(partyRequestEdit.getValue())) {
            TipsToast.showShortError(activity, "当事人诉求不能为空");
            return false;
        }
        if ("".equals(addressText.getValue())) {
            TipsToast.showShortError(activity, "事件发生地点不能为空");
            return false;
        }
        if ("".equals(handlerEdit.getValue())) {
            TipsToast.showShortError(activity, "经办人不能为空");
            return false;
        }
        if ("".equals(onSiteDatePicker.getDate())) {
            TipsToast.showShortError(activity, "现场预处理日期不能为空");
            return false;
        }
        if ("".equals(onSiteStatusEdit.getValue())) {
            TipsToast.showShortError(activity, "现场预处理情况不能为空");
            return false;
        }
        if ("".equals(handlerRequestEdit.getValue())) {
            TipsToast.showShortError(activity, "经办人诉求不能为空");
            return false;
        }
        return true;
    }
}
