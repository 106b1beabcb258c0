/*
 * Builds a form for recording a new dispute mediation case, loads its starting data from the
 * server and submits it either as a plain save or as a hand-off to a next handler. loadData asks a
 * PartyEventBo for the flow status, and loadCallback fills in the mediation code, address,
 * coordinates, workflow instance id and two dispute-type spinners. Each footer button runs
 * validateForm and then collectFormData, which merges the form views' values with flow ids and
 * coordinates into the shared formParams map. It then sends that map with the attachments and the
 * people entered by hand. submitCallback closes the screen when the server reports success and
 * otherwise shows an error toast.
 */
package cn.welravia.wisdom.lorritor.module.contradiction.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.TipsToast;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import app.cache2.PartyEventBo;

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
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import party.ResidentUnitView;

import app.resident.ui.SelectResidentDialog;
import app.resident.ui.WriteResidentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PtContradictionAddActivity extends BaseWorkActivity {
    private ExpendSelectTree orgTypeTree;
    private ExpandFile attachments;
    private ExpandText mediationCodeText;
    private ExpandMoreSelect partyMoreSelect;
    private ExpandDatePicker acceptedDatePicker;
    private ExpandDatePicker mediationDatePicker;
    private ExpandSpinner disputeTypeSpinner1;
    private ExpandSpinner disputeTypeSpinner2;
    private ExpandEditText disputeConditionEdit;
    private ExpandLocalText addressText;
    private ExpandEditText disputeResultEdit;
    private ExpandEditText mediatorEdit;
    /**
     * Request parameters filled by collectFormData and sent on every submit. The map lives as long
     * as the activity, so keys are only overwritten or removed one by one and are never cleared as
     * a whole.
     */
    private Map<String, String> formParams = new HashMap<String, String>();
    private PartyEventBo submitter;
    /**
     * People added through the write dialog; the list is sent with every submit and shrinks when
     * one of their rows is deleted.
     */
    private  List<PartyManEntity> partyMen = new ArrayList<PartyManEntity>();
    private List<String> partyNames = new ArrayList<String>();
    /**
     * These start as null, are set from the loaded metaData, and are replaced in collectFormData
     * whenever the address widget has both coordinates.
     */
    private String longitude;
    private String latitude;
    /**
     * Replaced with the attachment widget's current files on each collectFormData call.
     */
    private List<ImageFilePo> imageFiles = new ArrayList<ImageFilePo>();

    @Override
    protected void initCustomViews() {
        titleBar.setTitletText("新增矛盾纠纷调解");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initCustomData() {
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button skips the next-handler check that the other button does; it only
                // needs the form fields to pass validateForm.
                if (validateForm()) {
                    formParams.remove("nextStaffId");
                    collectFormData();
                    DialogHelper.showLoading(mActivity, "正在保存...");
                    // This is put after collectFormData, so it overrides any commitType in the
                    // form values. formParams is reused across clicks; nextStaffId from an earlier
                    // submit is removed first.
                    formParams.put("commitType", "1");
                    submitter.submitPartyForm(submitCallback, formParams,
                            imageFiles, partyMen, partyNames);
                }
            }
        });

        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 下一办理人可见时必须选择
                if(!"".equals(nextStepStaffSelect.getValue()) && nextStepStaffSelect.getVisibility() == View.VISIBLE ||
                        nextStepStaffSelect.getVisibility() == View.GONE) {
                    if (validateForm()) {
                        // The staff id is put before collectFormData, so a collected form value
                        // under the same key would replace it. commitType is put afterwards and
                        // cannot be replaced that way.
                        formParams.put("nextStaffId", nextStepStaffSelect.getValue());
                        collectFormData();
                        formParams.put("commitType", "2");
                        DialogHelper.showLoading(mActivity, "正在保存...");
                        submitter.submitPartyForm(submitCallback, formParams,
                                imageFiles, partyMen, partyNames);
                    }
                }else{
                    TipsToast.showShortError(mActivity, "下一办理人不能为空");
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
        // All views are bound here, and submitter is created here. loadData and both footer
        // buttons call submitter, so they depend on this method having run first.
        orgTypeTree = (ExpendSelectTree) findViewById(R.id.orgType);
        attachments = (ExpandFile) findViewById(R.id.attachments);
        mediationCodeText = (ExpandText) findViewById(R.id.mediationCode);
        partyMoreSelect = (ExpandMoreSelect) findViewById(R.id.partyName);
        acceptedDatePicker = (ExpandDatePicker) findViewById(R.id.acceptedDate);
        mediationDatePicker = (ExpandDatePicker) findViewById(R.id.mediationDate);
        disputeTypeSpinner1 = (ExpandSpinner) findViewById(R.id.DISPUTE_TYPE_1);
        disputeTypeSpinner2 = (ExpandSpinner) findViewById(R.id.DISPUTE_TYPE_2);
        disputeConditionEdit = (ExpandEditText) findViewById(R.id.DISPUTE_CONDITION);
        disputeConditionEdit.requestFocus();
        addressText = (ExpandLocalText) findViewById(R.id.addressColumn);
        disputeResultEdit = (ExpandEditText) findViewById(R.id.DISPUTE_RESULT);
        mediatorEdit = (ExpandEditText) findViewById(R.id.MEDIATOR);
        submitter = new PartyEventBo(this);
        partyMoreSelect.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection dialog hands back the chosen people and their ids. Rows are added
                // to the widget, but those people are not added to partyMen.
                final SelectResidentDialog dialog = new SelectResidentDialog(PtContradictionAddActivity.this,
                        new SelectResidentDialog.OnResidentSelectedListener() {

                            @Override
                            public void onResidentSelected(final List<PartyManEntity> selectedPeople, final List<String> selectedIds) {
                                // Each chosen person gets one ResidentUnitView row, followed by a
                                // spacer.
                                for (final PartyManEntity person : selectedPeople) {
                                    final ResidentUnitView root = new ResidentUnitView(mActivity);
                                    root.setDeleteListener(new ResidentUnitView.OnDeleteListener() {
                                        @Override
                                        public void onDelete() {
                                            // Deleting a row removes it from the widget and takes
                                            // the person and their id out of the two lists the
                                            // dialog passed in.
                                            partyMoreSelect.removeItem(root);
                                          selectedPeople.remove(person);
                                          selectedIds.remove(person.getCiRsId());
                                        }
                                    });
                                    root.setName(person.getIName());
                                    root.setAddress(person.getIHouseSource());
                                    // Only the exact value "F" shows 女. Any other value, including
                                    // null or "f", shows 男.
                                    root.setGender("F".equals(person.getIGender()) ? "女" : "男");
                                    root.setCi_rs_id(person.getCiRsId());
                                    partyMoreSelect.addItem(root);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, 10
                                    );
                                    // The spacer is a full-width ImageView 10 pixels high, placed
                                    // after each row.
                                    ImageView divider = new ImageView(getApplicationContext());
                                    divider.setLayoutParams(layoutParams);
                                    partyMoreSelect.addItem(divider);
                                }
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

        partyMoreSelect.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final WriteResidentDialog writeResidentDialog = new WriteResidentDialog(PtContradictionAddActivity.this, new WriteResidentDialog.OnResidentAddListener() {
                    @Override
                    public void onResidentAdded(final PartyManEntity person) {
                        // Added before the row is built, so the person is sent on the next submit
                        // even if building the row fails later.
                        partyMen.add(person);
                        final ResidentUnitView root = new ResidentUnitView(mActivity);
                        root.setDeleteListener(new ResidentUnitView.OnDeleteListener() {
                            @Override
                            public void onDelete() {
                              partyMen.remove(person);
                              partyMoreSelect.removeItem(root);
                            }
                        });
                        root.setName(person.getIName());
                        root.setAddress(person.getIHouseSource());
                        root.setGender("F".equals(person.getIGender()) ? "女" : "男");
                        // Unlike the selection path, this path also fills in the age from the
                        // birthday and sets no resident id.
                        root.setAge(person.getIBirthday());
                        partyMoreSelect.addItem(root);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 10
                        );
                        ImageView divider = new ImageView(getApplicationContext());
                        divider.setLayoutParams(layoutParams);
                        partyMoreSelect.addItem(divider);
                    }
                }, R.style.MyDialog);
                writeResidentDialog.setCanceledOnTouchOutside(false);
                writeResidentDialog.show();
            }
        });

    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(mActivity);
        // The event id is set only when the intent carries extras. Either way the flow status
        // request is sent, and loadCallback's finally hides this loading dialog once a response
        // arrives.
        if(getIntent().getExtras() != null) {
            submitter.setEventId("45");
        }
        submitter.submitFlowStatusRaw(loadCallback);
    }

    ResultCallback loadCallback = new ResponseCallback(this) {
        @Override
        public void onSuccess2(String response) {
            try {
                JSONObject reader = new JSONObject(response);
                // The to-do layout is shown before "data" is read. If "data" is missing,
                // getJSONObject throws, the catch only prints the trace, and no field below gets
                // filled.
                todoLayout.setVisibility(View.VISIBLE);
                JSONObject data = reader.getJSONObject("data");
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case skips this whole section.
                if(!data.isNull("metaData")) {
                    JSONObject metaData = data.getJSONObject("metaData");
                    longitude = JsonUtil.getStringOrEmpty(metaData, "longitude");
                    latitude = JsonUtil.getStringOrEmpty(metaData, "latitude");
                    mediationCodeText.setValue(JsonUtil.getStringOrEmpty(metaData, "mediationCode"));
                    addressText.setValue(JsonUtil.getStringOrEmpty(metaData, "addressColumn"));
                }

                if(!data.isNull("flowInfo")) {
                    JSONObject flowInfo = data.getJSONObject("flowInfo");
                    // workId is later sent back as the flowInsId parameter in collectFormData.
                    workId = JsonUtil.getStringOrEmpty(flowInfo, "flowInsId");
                }
                if(!data.isNull("disputeTypeDD1")) {
                    List<SpinnerItem> itemList = new ArrayList<>();
                    JSONArray items = data.getJSONArray("disputeTypeDD1");
                    for (int i = 0; i < items.length(); i++) {
                        // Each element must be an object with string-convertible "name" and
                        // "value". For example, [{"name":"Land","value":"3"}] yields one spinner
                        // item. A missing key throws and abandons the rest of the parsing,
                        // including bindWorkData.
                        JSONObject item = (JSONObject) items.get(i);
                        itemList.add(new SpinnerItem(item.getString("name"), item.getString("value")));
                    }
                    disputeTypeSpinner1.setSpinnerItem(itemList);
                }
                if(!data.isNull("disputeTypeDD2")) {
                    List<SpinnerItem> itemList = new ArrayList<>();
                    JSONArray items = data.getJSONArray("disputeTypeDD2");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = (JSONObject) items.get(i);
                        itemList.add(new SpinnerItem(item.getString("name"), item.getString("value")));
                    }
                    disputeTypeSpinner2.setSpinnerItem(itemList);
                }
                // The whole response object is passed on, not just "data".
                bindWorkData(reader);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DialogHelper.dismissLoading(mActivity);
            }
        }
    };

    @Override
    protected void bindLegacyWorkData(JSONObject data) {
        super.bindLegacyWorkData(data);
    }

    ResultCallback submitCallback = new ResponseCallback(this) {

        @Override
        public void onSuccess2(String response) {
            try {
                JSONObject reader = new JSONObject(response);
                JSONObject data = reader.getJSONObject("data");
                // Only the string "0" counts as success. On success, a refresh flag is set for the
                // list held by DataMgr and this screen is closed.
                if ("0".equals(data.getString("resultCode"))) {
                    DataMgr.getInstance().setRefreshList(true);
                    mActivity.finish();
                } else {
                    // The error text is read from the top-level "desc", not from inside "data". If
                    // it is missing, the catch below shows the generic failure toast instead.
                    TipsToast.showShortError(mActivity, reader.getString("desc"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A missing "data" or "resultCode", or a body that is not JSON, ends up here.
                TipsToast.showShortError(mActivity, "保存失败");
            } finally {
                // This hides the loading dialog that the footer button opened before submitting.
                DialogHelper.dismissLoading(mActivity);
            }
        }
    };

    public boolean validateForm() {
        // Checks run in form order and stop at the first failure, so only one toast appears per
        // click.
        if(orgTypeTree.getValue() == null || "".equals(orgTypeTree.getValue())) {
            TipsToast.showShortError(mActivity, "单位不能为空");
            return false;
        }else{
            // Only the unit value is also checked for null. The rest compare only against "", and
            // "".equals(null) is false.
            if ("".equals(acceptedDatePicker.getDate())) {
                TipsToast.showShortError(mActivity, "受理日期不能为空");
                return false;
            } else if ("".equals(mediationDatePicker.getDate())) {
                TipsToast.showShortError(mActivity, "调解日期不能为空");
                return false;
            } else if ("".equals(disputeConditionEdit.getValue())) {
                TipsToast.showShortError(mActivity, "纠纷简况不能为空");
                return false;
            } else if ("".equals(addressText.getValue())) {
                TipsToast.showShortError(mActivity, "事件发生地点不能为空");
                return false;
            } else if ("".equals(disputeResultEdit.getValue())) {
                TipsToast.showShortError(mActivity, "调解简况不能为空");
                return false;
            } else if ("".equals(mediatorEdit.getValue())) {
                TipsToast.showShortError(mActivity, "承办人（调解人）不能为空");
                return false;
            }else{
                return true;
            }
        }
    }

    public void collectFormData() {
        // 其他表单项
        formParams.putAll(FormDataCollector
                .collectValues((LinearLayout) findViewById(R.id.content_layout)));

        // mediationId is always sent as "", because this screen only creates new records.
        formParams.put("mediationId", "");
        formParams.put("nextNodeId", nextStepSpinner.getSelectedItemValue());
        formParams.put("flowInsId", workId);
        imageFiles = attachments.getImageFilePath();
        // Both coordinates must be non-empty for the widget's location to win. For example,
        // latitude "30.1" with an empty longitude keeps both values from metaData.
        if(!"".equals(addressText.getLatitude()) && !"".equals(addressText.getLongitude())) {
            longitude = addressText.getLongitude();
            latitude = addressText.getLatitude();
        }
        formParams.put("longitude", longitude);
        formParams.put("latitude", latitude);
    }
}
