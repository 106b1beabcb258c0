/*
 * Shows one mediation record of a dispute-mediation workflow and lets the user save it or pass it
 * on. initData reads the flow instance id from the "jsonString" extra and asks PartyEventBo for
 * the flow status. loadDetailCallback then fills the form, the party list and the two dispute-type
 * spinners from the reply, and uses the flow state to decide which fields stay read-only and
 * whether the footer shows. Both footer buttons run validateForm, then collectFormData, then
 * submit formData, imageFiles, partyList and partyIds with a different commitType; submitCallback
 * closes the screen when resultCode is "0". formData and the three lists live for the whole screen
 * and are shared by the party listeners, the loader and the submit path.
 */
package cn.welravia.wisdom.lorritor.module.contradiction.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import cn.welravia.wisdom.lorritor.common.widget.ExpandMoreSelect;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.po.PartyManEntity;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import app.cache2.PartyEventBo;
import app.resident.ui.SelectResidentDialog;
import app.resident.ui.WriteResidentDialog;
import party.ResidentUnitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 矛盾纠纷调解详情
 *
 */
public class PtContradictionDetailActivity extends BaseWorkActivity {

    /**
     * Bound by id in onViewsReady; the detail callback, the footer listeners and validateForm all
     * read them.
     */
    private ExpendSelectTree orgTypeTree;
    private ExpandMoreSelect partySelect;
    private ExpandFile attachments;
    private ExpandText mediationCode;
    private ExpandDatePicker acceptedDate;
    private ExpandDatePicker mediationDate;
    private ExpandSpinner disputeType1Spinner;
    private ExpandSpinner disputeType2Spinner;
    private ExpandEditText disputeCondition;
    private ExpandLocalText addressColumn;
    private ExpandEditText disputeResult;
    private ExpandEditText mediator;

    /**
     * Created in onViewsReady and used both to load the flow status and to submit the form;
     * initData calls it, so it has to exist first.
     */
    private PartyEventBo flowSubmitter;


    /**
     * Set from the loaded metaData. collectFormData sends mediationId as it is, and sends these
     * coordinates unless the address widget supplies both new ones.
     */
    private String mediationId;
    private String longitude;
    private String latitude;

    /**
     * Never cleared: each collectFormData merges into it, so a key put by an earlier attempt stays
     * for later ones. For example, nextStaffId put by the right button is still present on a later
     * left-button submit.
     */
    private Map<String, String> formData = new HashMap<String, String>();

    /**
     * Residents entered by hand through WriteResidentDialog; each one is removed again when its
     * unit is deleted.
     */
    private List<PartyManEntity> partyList = new ArrayList<PartyManEntity>();

    /**
     * Filled only by the delete listener of parties loaded from the server, with the partyId of
     * each one the user removes; the list is sent with every submit.
     */
    private List<String> partyIds = new ArrayList<String>();

    /**
     * Replaced by the attachment widget's list in each collectFormData call.
     */
    private List<ImageFilePo> imageFiles = new ArrayList<ImageFilePo>();

    @Override
    protected void initCustomViews() {
        titleBar.setTitletText("矛盾纠纷调解详情");
        // The title bar's right button is not used on this screen.
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initCustomData() {
        // Left footer button: submits with commitType "1" and does not check the next-step staff.
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validateForm shows its own error toast, so a failed check returns here with
                // nothing sent.
                if (validateForm()) {

                    collectFormData();

                    // The loading dialog is closed in the finally block of submitCallback.
                    DialogHelper.showLoading(context, "正在保存...");

                    formData.put("commitType", "1");

                    flowSubmitter.submitPartyForm(submitCallback, formData,
                            imageFiles, partyList, partyIds);
                }

            }
        });

        // Right footer button: takes the same path as the left one, but with commitType "2" and
        // nextStaffId taken from the next-step staff selector.
        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // && binds before ||, so this passes when the selector is GONE, whatever its
                // value, or when it is VISIBLE with a non-empty value. VISIBLE with "", or
                // INVISIBLE with any value, gives the error toast; for example, visible and ""
                // shows 下一办理人不能为空.
                if (!""
                        .equals(nextStepStaffSelect.getValue())
                        && nextStepStaffSelect
                        .getVisibility() == View.VISIBLE
                        || nextStepStaffSelect.getVisibility() == View.GONE) {
                    if (validateForm()) {
                        // 流程处理
                        collectFormData();

                        // Put after collectFormData, so it overrides any nextStaffId that the form
                        // collection returned.
                        formData.put("nextStaffId",
                                nextStepStaffSelect.getValue());

                        DialogHelper.showLoading(context, "正在保存...");

                        formData.put("commitType", "2");

                        flowSubmitter.submitPartyForm(submitCallback,
                                formData, imageFiles, partyList, partyIds);
                    }
                } else {
                    TipsToast.showShortError(context, "下一办理人不能为空");
                }

            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.pt_mdjftj_add;
    }

    @Override
    protected void onViewsReady() {
        orgTypeTree = (ExpendSelectTree) findViewById(R.id.orgType);
        attachments = (ExpandFile) findViewById(R.id.attachments);
        mediationCode = (ExpandText) findViewById(R.id.mediationCode);
        partySelect = (ExpandMoreSelect) findViewById(R.id.partyName);
        acceptedDate = (ExpandDatePicker) findViewById(R.id.acceptedDate);
        mediationDate = (ExpandDatePicker) findViewById(R.id.mediationDate);
        disputeType1Spinner = (ExpandSpinner) findViewById(R.id.DISPUTE_TYPE_1);
        disputeType2Spinner = (ExpandSpinner) findViewById(R.id.DISPUTE_TYPE_2);
        disputeCondition = (ExpandEditText) findViewById(R.id.DISPUTE_CONDITION);
        disputeCondition.requestFocus();
        addressColumn = (ExpandLocalText) findViewById(R.id.addressColumn);
        disputeResult = (ExpandEditText) findViewById(R.id.DISPUTE_RESULT);
        mediator = (ExpandEditText) findViewById(R.id.MEDIATOR);

        flowSubmitter = new PartyEventBo(this);

        // Right action of the party widget: picks existing residents with SelectResidentDialog and
        // shows each one as a unit.
        partySelect.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final SelectResidentDialog selectDialog = new SelectResidentDialog(PtContradictionDetailActivity.this, new SelectResidentDialog.OnResidentSelectedListener() {

                    @Override
                    public void onResidentSelected(List<PartyManEntity> entitys,
                                                   List<String> ids) {
                        // Entities chosen here go only into the widget and into the lists the
                        // dialog passes in, not into partyList or partyIds.
                        for (final PartyManEntity entity : entitys) {
                            final ResidentUnitView unit = new ResidentUnitView(context);
                            unit.setDeleteListener(new ResidentUnitView.OnDeleteListener() {
                                @Override
                                public void onDelete() {
                                    // Deleting removes the unit, and removes the entity and its id
                                    // from the lists the dialog handed over.
                                    partySelect.removeItem(unit);
                                    entitys.remove(entity);
                                    ids.remove(entity.getCiRsId());
                                }
                            });
                            unit.setName(entity.getIName());
                            unit.setAddress(entity.getIHouseSource());
                            // Only "F" maps to 女; any other value, empty included, shows 男.
                            unit.setGender("F".equals(entity.getIGender()) ? "女"
                                    : "男");
                            unit.setCi_rs_id(entity.getCiRsId());
                            partySelect.addItem(unit);
                            // Each unit is followed by a full-width ImageView 10 pixels high that
                            // acts as a spacer in the party widget.
                            ImageView v = new ImageView(getApplicationContext());
                            LinearLayout.LayoutParams splayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
                            v.setLayoutParams(splayoutParams);
                            partySelect.addItem(v);

                        }

                    }

                });

                // Touching outside the dialog does not dismiss it.
                selectDialog.setCanceledOnTouchOutside(false);
                selectDialog.show();
            }
        });

        // Left action: a resident entered by hand is kept in partyList, so it is sent on submit.
        partySelect.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final WriteResidentDialog writeDialog = new WriteResidentDialog(PtContradictionDetailActivity.this, new WriteResidentDialog.OnResidentAddListener() {

                    @Override
                    public void onResidentAdded(final PartyManEntity resident) {
                        partyList.add(resident);

                        final ResidentUnitView unit = new ResidentUnitView(context);
                        unit.setDeleteListener(new ResidentUnitView.OnDeleteListener() {
                            @Override
                            public void onDelete() {
                                // Removes from partyList the same entity that onResidentAdded
                                // added.
                                partyList.remove(resident);
                                partySelect.removeItem(unit);
                            }
                        });

                        unit.setName(resident.getIName());
                        unit.setAddress(resident.getIHouseSource());
                        unit.setGender("F".equals(resident.getIGender()) ? "女"
                                        : "男");
                        unit.setAge(resident.getIBirthday());

                        partySelect.addItem(unit);
                        ImageView v = new ImageView(getApplicationContext());
                        LinearLayout.LayoutParams splayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
                        v.setLayoutParams(splayoutParams);
                        partySelect.addItem(v);

                    }
                }, R.style.MyDialog);

                writeDialog.setCanceledOnTouchOutside(false);
                writeDialog.show();
            }
        });

    }

    @Override
    protected void initData() {
        // The record arrives as a JSON string; its flowInsId becomes workId, which is used for the
        // status request and for later submits.
        String jsonString = getIntent().getStringExtra("jsonString");
        // getExtras() has to be non-null here. Any non-empty eventId extra sets the submitter to
        // the fixed event id "45", whatever the extra's value.
        if (getIntent().getExtras().getString("eventId") != null
                && !"".equals(getIntent().getExtras().getString("eventId"))) {
            flowSubmitter.setEventId("45");
        }
        // A null or unparsable jsonString is caught below: the stack trace is printed, no loading
        // dialog is shown and no request is sent.
        try {
            workId = JsonUtil.getStringOrEmpty(
                    new JSONObject(jsonString), "flowInsId");
            DialogHelper.showLoading(context);
            flowSubmitter.submitFlowStatus(loadDetailCallback, workId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void bindLegacyWorkData(JSONObject object) {
        super.bindLegacyWorkData(object);
    }

    /**
     * Reply handler for submitFlowStatus. It binds data.metaData into the form, sets edit rights
     * from data.flowInfo, then passes the whole reply to bindWorkData. Any exception, such as a
     * missing "data" object or a spinner entry without name or value, skips every later step
     * including bindWorkData; the finally block still closes the loading dialog.
     */
    ResultCallback loadDetailCallback = new ResponseCallback(this) {

        @Override
        public void onSuccess2(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONObject dataObj = obj.getJSONObject("data");

                // Stays null when metaData is absent, and that also skips the party list below.
                JSONObject data = null;
                if (!dataObj.isNull("metaData")) {
                    data = dataObj.getJSONObject("metaData");// json对象

                    // Kept in fields so collectFormData can send them back.
                    mediationId = JsonUtil.getStringOrEmpty(data, "mediationId");
                    longitude = JsonUtil.getStringOrEmpty(data, "longitude");
                    latitude = JsonUtil.getStringOrEmpty(data, "latitude");

                    orgTypeTree.setText(JsonUtil.getStringOrEmpty(data, "orgName"));
                    orgTypeTree.setValue(JsonUtil.getStringOrEmpty(data, "orgId"));
                    mediationCode.setValue(JsonUtil.getStringOrEmpty(data,
                            "mediationCode"));
                    acceptedDate.setValue(JsonUtil.getStringOrEmpty(data,
                            "acceptedDateStr"));
                    mediationDate.setValue(JsonUtil.getStringOrEmpty(data,
                            "mediationDateStr"));
                    disputeCondition.setValue(JsonUtil.getStringOrEmpty(data,
                            "disputeCondition"));
                    addressColumn.setValue(JsonUtil.getStringOrEmpty(data,
                            "addressColumn"));
                }

                // Each entry becomes a unit tagged with its partyId. Deleting a unit appends that
                // id to partyIds, which is submitted with the form.
                if (data != null && !data.isNull("handleUserList")) {
                    JSONArray pronObject = data
                            .getJSONArray("handleUserList");
                    if (pronObject != null && pronObject.length() > 0) {
                        for (int i = 0; i < pronObject.length(); i++) {
                            JSONObject o = pronObject.getJSONObject(i);

                            final ResidentUnitView unit = new ResidentUnitView(context);
                            unit.setName(JsonUtil.getStringOrEmpty(o, "partyName"));
                            unit.setGender("F".equals(JsonUtil.getStringOrEmpty(o, "pgender")) ? "女"
                                    : "男");
                            unit.setAge(JsonUtil.getStringOrEmpty(o, "page"));
                            unit.setAddress(JsonUtil.getStringOrEmpty(o, "address"));
                            unit.setTempId(JsonUtil.getStringOrEmpty(o, "partyId"));

                            unit.setDeleteListener(new ResidentUnitView.OnDeleteListener() {
                                @Override
                                public void onDelete() {
                                    partySelect.removeItem(unit);
                                    partyIds.add(unit.getTempId());
                                }
                            });

                            partySelect.addItem(unit);
                            ImageView v = new ImageView(context);
                            LinearLayout.LayoutParams splayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
                            v.setLayoutParams(splayoutParams);
                            partySelect.addItem(v);
                        }
                    }
                }

                // Options come from dataObj, not from metaData, as name/value pairs; the current
                // choice is then selected by the value stored under disputeType1Label in metaData.
                if (!dataObj.isNull("disputeTypeDD1")) {
                    List<SpinnerItem> items = new ArrayList<SpinnerItem>();
                    JSONArray array = dataObj.getJSONArray("disputeTypeDD1");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = (JSONObject) array.get(i);
                        items.add(new SpinnerItem(item.getString("name"), item
                                .getString("value")));
                    }
                    disputeType1Spinner.setSpinnerItem(items);
                    disputeType1Spinner.setSelectedByValue(JsonUtil
                            .getStringOrEmpty(data, "disputeType1Label"));

                }

                // Same as above for the second-level type, selected by disputeType2Label.
                if (!dataObj.isNull("disputeTypeDD2")) {
                    List<SpinnerItem> items = new ArrayList<SpinnerItem>();
                    JSONArray array = dataObj.getJSONArray("disputeTypeDD2");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = (JSONObject) array.get(i);
                        items.add(new SpinnerItem(item.getString("name"), item
                                .getString("value")));
                    }
                    disputeType2Spinner.setSpinnerItem(items);
                    disputeType2Spinner.setSelectedByValue(JsonUtil
                            .getStringOrEmpty(data, "disputeType2Label"));

                }

                JSONObject flowInfo = null;
                if(!dataObj.isNull("flowInfo")){
                    flowInfo = dataObj.getJSONObject("flowInfo");
                }
                //控件初始状态
                //初始文字框设置为不可编辑
               attachments.setVisibility(View.GONE);
                disputeResult.setVisibility(View.GONE);
                mediator.setVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
                partySelect.setEndable(false);
                orgTypeTree.setEnable(false);
                acceptedDate.setEnable(false);
                mediationDate.setEnable(false);
                disputeType1Spinner.setClickable(false);
                disputeType2Spinner.setClickable(false);
                disputeCondition.setEditable(false);
                addressColumn.setEnable(false);
                // Starting from the fully locked state above, only flow state "000" or "004" opens
                // anything. With curState "001", the result field, the mediator field and the
                // footer appear without loaded values while the rest stays read-only. With any
                // other curState, the stored result and mediator are filled in and every field
                // becomes editable. Any other state leaves the record read-only with no footer.
                if ("000".equals(JsonUtil.getStringOrEmpty(flowInfo, "state")) || "004".equals(JsonUtil.getStringOrEmpty(flowInfo, "state"))) {
                        if ("001".equals(JsonUtil.getStringOrEmpty(flowInfo, "curState"))) {
                            disputeResult.setVisibility(View.VISIBLE);
                            mediator.setVisibility(View.VISIBLE);
                            todoLayout.setVisibility(View.VISIBLE);
                            footerBar.setVisibility(View.VISIBLE);
                        } else {
                            disputeResult.setValue(JsonUtil.getStringOrEmpty(data,
                                    "disputeResult"));
                            mediator.setValue(JsonUtil.getStringOrEmpty(data,
                                    "mediator"));
                            orgTypeTree.setEnable(true);
                            acceptedDate.setEnable(true);
                            mediationDate.setEnable(true);
                            disputeType1Spinner.setClickable(true);
                            disputeType2Spinner.setClickable(true);
                            disputeCondition.setEditable(true);
                            partySelect.setEndable(true);
                            addressColumn.setEnable(true);
                            attachments.setVisibility(View.VISIBLE);
                            todoLayout.setVisibility(View.VISIBLE);
                            footerBar.setVisibility(View.VISIBLE);
                            disputeResult.setVisibility(View.VISIBLE);
                            mediator.setVisibility(View.VISIBLE);
                        }
                }

                bindWorkData(obj);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DialogHelper.dismissLoading(context);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Removes focus from whichever view inside the scroll view holds it when the screen is
        // paused.
        scrollView.clearFocus();
    }

    /**
     * Merges every value FormViewHelper reads from content_layout, then overrides the ids and the
     * coordinates, so those keys come from this screen's state rather than from the widgets.
     */
    public void collectFormData() {
        formData.putAll(FormViewHelper.collectValues((LinearLayout) findViewById(R.id.content_layout)));

        formData.put("mediationId", mediationId);
        formData.put("nextNodeId", nextStepSpinner.getSelectedItemValue());

        formData.put("flowInsId", workId);
        // Replaces the list reference on each call with the one the attachment widget returns.
        imageFiles = attachments.getImageFilePath();

        // New coordinates are used only when the address widget has both of them; otherwise the
        // loaded ones are sent. For example, latitude "" with longitude set keeps both loaded
        // values.
        if (!"".equals(addressColumn.getLatitude()) && !"".equals(addressColumn.getLongitude())) {
            longitude = addressColumn.getLongitude();
            latitude = addressColumn.getLatitude();
        }
        formData.put("longitude", longitude);
        formData.put("latitude", latitude);
    }

    /**
     * Handles both footer submits. resultCode is read from the data object, but the error text
     * comes from the top-level desc. On "0" it flags the list for refresh through DataMgr and
     * closes this screen; a reply without resultCode throws, is printed, and shows no message.
     */
    ResultCallback submitCallback = new ResponseCallback(this) {

        @Override
        public void onSuccess2(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONObject data = obj.getJSONObject("data");

                if ("0".equals(data.getString("resultCode"))) {

                    DataMgr.getInstance().setRefreshList(true);

                    context.finish();
                } else {
                    TipsToast.showShortError(context, obj.getString("desc"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DialogHelper.dismissLoading(context);
            }
        }
    };

    /**
     * Checks run in this order and stop at the first empty field, showing its message. The unit is
     * the only field also checked for null. disputeResult and mediator are checked whether or not
     * they are visible.
     */
    public boolean validateForm() {

        if (orgTypeTree.getValue() == null
                || "".equals(orgTypeTree.getValue())) {
            TipsToast.showShortError(context, "单位不能为空");
            return false;
        }

        if ("".equals(acceptedDate.getDate())) {
            TipsToast.showShortError(context, "受理日期不能为空");
            return false;
        }

        if ("".equals(mediationDate.getDate())) {
            TipsToast.showShortError(context, "调解日期不能为空");
            return false;
        }

        if ("".equals(disputeCondition.getValue())) {
            TipsToast.showShortError(context, "纠纷简况不能为空");
            return false;
        }

        if ("".equals(addressColumn.getValue())) {
            TipsToast.showShortError(context, "事件发生地点不能为空");
            return false;
        }

        if ("".equals(disputeResult.getValue())) {
            TipsToast.showShortError(context, "调解简况不能为空");
            return false;
        }

        if ("".equals(mediator.getValue())) {
            TipsToast.showShortError(context, "承办人（调解人）不能为空");
            return false;
        }

        return true;
    }
}
