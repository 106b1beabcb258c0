/*
 * Form for creating or editing a day-care record. initView binds the tagged fields inside
 * contentLayout, fills three dialog spinners from DataManager and creates CiRsRelationService;
 * when a ciRsId extra is present, initData fetches the existing record and fills the form, keeping
 * ciRsId and ciRsServiceObjectId in formData. The footer's left button runs validateForm, merges
 * every collected field value into formData and saves through the presenter. A resultCode of "0"
 * sets the shared refresh flag, opens the list screen and closes this one.
 */
package cn.welravia.wisdom.lorritor.module.daycare.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import relation.ci.CiRelationService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日间照料新增
 *
 */
public class DayCareAddActivity extends BaseActivity {

    private BaseTitleView titleView;
    private DetailFooterView footerView;

    private LinearLayout contentLayout;
    private ExpandDialogSpinner soTypeSpinner;
    private ExpandDialogSpinner soHealthSpinner;
    private ExpandDialogSpinner soPropertySpinner;
    private ExpandEditText diseaseEdit;
    private ExpandEditText retireUnitEdit;
    private ExpandEditText guardianPhoneEdit;
    private ExpandEditText volunteerPhoneEdit;
    private ExpandEditText supervisorPhoneEdit;
    private ExpandEditText childPhone1Edit;
    private ExpandEditText childPhone2Edit;
    private TextView nameView;
    private TextView identityCardView;
    private TextView residenceAddrView;

    private CiRelationService presenter;
    private String ciRsId;
    /**
     * Builds up over the screen's life: the ids from initData go in first, then each save's putAll
     * overwrites keys the form also carries and keeps ids the form lacks, so a retried save sends
     * the same ids again.
     */
    private Map<String, String> formData = new HashMap<String, String>();

    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("日间照料新增");
        titleView.setRightButtonVisibility(View.GONE);

        footerView = (DetailFooterView) findViewById(R.id.foot);
        // Only the footer's left button is used, as the save action.
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is collected or sent unless every check in validateForm passes.
                if(validateForm()){
                    formData.putAll(FormDataCollector.collectValues(contentLayout));
                    DialogHelper.showLoading(activity,"数据保存中...");
                    presenter.save(formData, new ResponseCallback(activity) {
                        @Override
                        protected void onSuccess2(String result) {
                            DialogHelper.dismissLoading(DayCareAddActivity.this.activity);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Success needs data.resultCode to read as "0"; getString also
                                // turns a numeric 0 into "0". Any other code shows the failure
                                // message, and a missing data or resultCode lands in the catch
                                // below.
                                if("0".equals(jsonObject.getJSONObject("data").getString("resultCode"))){
                                    TipsToast.showShortSmile(DayCareAddActivity.this.activity,"保存成功");
                                    // The refresh flag is set on the DataMgr singleton before the
                                    // list screen is opened.
                                    DataMgr.getInstance().setRefreshList(true);
                                    Intent intent = new Intent();
                                    intent.setClass(DayCareAddActivity.this.activity, DayCareListActivity.class);
                                    startActivity(intent);
                                    // The form is finished after the list is started, so going
                                    // back does not return to it.
                                    DayCareAddActivity.this.activity.finish();
                                }else{
                                    DialogHelper.showMessage(DayCareAddActivity.this.activity, "保存失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Unparseable responses get their own message; the loading dialog
                                // was already dismissed at the top of onSuccess2.
                                DialogHelper.showMessage(DayCareAddActivity.this.activity, "数据异常，保存失败");
                            }
                        }
                    });
                }
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        soTypeSpinner = (ExpandDialogSpinner) contentLayout.findViewWithTag("soType");
        // Each spinner gets its DataManager option list here, before initData can select a stored
        // value with setSelectedByValue.
        soTypeSpinner.setSpinnerItem(DataManager.getInstance().getSoType());
        soHealthSpinner = (ExpandDialogSpinner) contentLayout.findViewWithTag("soHealth");
        soHealthSpinner.setSpinnerItem(DataManager.getInstance().getSoHealth());
        soPropertySpinner = (ExpandDialogSpinner) contentLayout.findViewWithTag("soProperty");
        soPropertySpinner.setSpinnerItem(DataManager.getInstance().getSoProperty());

        nameView = (TextView) contentLayout.findViewWithTag("name");
        identityCardView = (TextView) contentLayout.findViewWithTag("identityCard");
        residenceAddrView = (TextView) contentLayout.findViewWithTag("residenceAddr");
        diseaseEdit = (ExpandEditText) contentLayout.findViewWithTag("soDisease");
        retireUnitEdit = (ExpandEditText) contentLayout.findViewWithTag("soRetireUnit");

        childPhone1Edit = (ExpandEditText) contentLayout.findViewWithTag("soChildPhone1");
        childPhone2Edit = (ExpandEditText) contentLayout.findViewWithTag("soChildPhone2");
        guardianPhoneEdit = (ExpandEditText) contentLayout.findViewWithTag("soGuardianPhone");
        volunteerPhoneEdit = (ExpandEditText) contentLayout.findViewWithTag("soVolunteerPhone");
        supervisorPhoneEdit = (ExpandEditText) contentLayout.findViewWithTag("soSupervisorPhone");

        // The presenter is created last; the save handler above only uses it when the button is
        // clicked, after initView has finished.
        presenter = new CiRelationService(activity);
    }

    @Override
    protected void initData() {
        // Without a ciRsId extra the form opens empty as a new record: nothing is fetched, and
        // formData has no ciRsId.
        if (getIntent().getStringExtra("ciRsId")!=null) {
            ciRsId = getIntent().getStringExtra("ciRsId");
            formData.put("ciRsId", ciRsId);
            DialogHelper.showLoading(activity);
            presenter.findByCiRsId(ciRsId, new ResponseCallback(activity) {
                @Override
                protected void onSuccess2(String result) {
                    DialogHelper.dismissLoading(DayCareAddActivity.this.activity);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // detail and ciRsTop are each optional; when one is missing or null, only
                        // that part of the form stays unfilled.
                        if (!data.isNull("detail")) {
                            JSONObject detail = data.getJSONObject("detail");
                            FormDataCollector.setValuesFromJson(contentLayout, detail);
                            // After setValuesFromJson fills the tagged fields generally, the three
                            // spinners are set again explicitly by their stored values, empty when
                            // absent.
                            soTypeSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(detail, "soType"));
                            soHealthSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(detail, "soHealth"));
                            soPropertySpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(detail, "soProperty"));
                            String ciRsServiceObjectId = JsonUtil.getStringOrEmpty(detail, "ciRsServiceObjectId");
                            // Kept in formData so that the save request carries it, as an empty
                            // string if the record has none.
                            formData.put("ciRsServiceObjectId", ciRsServiceObjectId);
                        }
                        JsonUtil.getStringOrEmpty(data, "domain");
                        if (!data.isNull("ciRsTop")) {
                            JSONObject ciRsTop = data.getJSONObject("ciRsTop");
                            // Name, identity card and residence address come from ciRsTop into
                            // plain text views and are shown only.
                            nameView.setText(JsonUtil.getStringOrEmpty(ciRsTop, "name"));
                            identityCardView.setText(JsonUtil.getStringOrEmpty(ciRsTop, "identityCard"));
                            residenceAddrView.setText(JsonUtil.getStringOrEmpty(ciRsTop, "residenceAddr"));
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged; the fields keep whatever was filled before
                        // the failure.
                        e.printStackTrace();
                    }
                }
            });
        }
        // A title extra replaces the default title; the detail screen passes one when it opens
        // this form for editing.
        if (getIntent().getStringExtra("title")!=null) {
            titleView.setTitletText(getIntent().getStringExtra("title"));
        }
    }

    /**
     * Checks run in a fixed order, and the first failing field shows its warning and returns
     * false. Disease and retirement unit must not be exactly empty. The five phone fields may be
     * left empty; otherwise each value must pass either the mobile or the telephone check, so a
     * value that fails both stops the save at that field.
     */
    private boolean validateForm() {
        if("".equals(diseaseEdit.getValue())){
            TipsToast.showShortWarning(activity, "疾病不能为空");
            return false;
        }
        if("".equals(retireUnitEdit.getValue())){
            TipsToast.showShortWarning(activity, "本人退休单位不能为空");
            return false;
        }
        if(!"".equals(childPhone1Edit.getValue())
                && !ValidateUtil.isMobileNumber(childPhone1Edit.getValue())
                && !ValidateUtil.isTelephoneNumber(childPhone1Edit.getValue())){
            TipsToast.showShortWarning(activity, "子女单位电话1请输入有效手机号码或电话号码");
            return false;
        }
        if(!"".equals(childPhone2Edit.getValue())
                && !ValidateUtil.isMobileNumber(childPhone2Edit.getValue())
                && !ValidateUtil.isTelephoneNumber(childPhone2Edit.getValue())){
            TipsToast.showShortWarning(activity, "子女单位电话2请输入有效手机号码或电话号码");
            return false;
        }
        if(!"".equals(guardianPhoneEdit.getValue())
                && !ValidateUtil.isMobileNumber(guardianPhoneEdit.getValue())
                && !ValidateUtil.isTelephoneNumber(guardianPhoneEdit.getValue())){
            TipsToast.showShortWarning(activity, "监护人电话请输入有效手机号码或电话号码");
            return false;
        }
        if(!"".equals(volunteerPhoneEdit.getValue())
                && !ValidateUtil.isMobileNumber(volunteerPhoneEdit.getValue())
                && !ValidateUtil.isTelephoneNumber(volunteerPhoneEdit.getValue())){
            TipsToast.showShortWarning(activity, "志愿者联系电话请输入有效手机号码或电话号码");
            return false;
        }
        if(!"".equals(supervisorPhoneEdit.getValue())
                && !ValidateUtil.isMobileNumber(supervisorPhoneEdit.getValue())
                && !ValidateUtil.isTelephoneNumber(supervisorPhoneEdit.getValue())){
            TipsToast.showShortWarning(activity, "社会工作督导电话请输入有效手机号码或电话号码");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.daycare_add_activity;
    }
}
