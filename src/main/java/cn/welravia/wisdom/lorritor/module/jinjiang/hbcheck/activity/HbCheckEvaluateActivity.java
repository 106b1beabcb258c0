/*
 * Shows a service evaluation screen in one of two modes, chosen by whether the launching intent
 * carries a "checkEvaluate" JSON string. Without that extra, the add form is shown with two score
 * spinners and a text field. The upload button then validates the spinners and posts the form
 * fields plus checkId through HouseRequestBo. With that extra, the form and button are hidden, and
 * the read-only detail layout is filled from the JSON, with score codes turned back into spinner
 * labels. initViews must run before initData, because the detail-mode label lookup reads the item
 * lists that initSpinners builds.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.house.request.HouseRequestBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HbCheckEvaluateActivity extends BaseActivity {

    private BaseTitleView titleView;
    private LinearLayout addLayout;
    private LinearLayout detailLayout;
    private ExpandDialogSpinner qualityScoreSpinner;
    private ExpandDialogSpinner serviceStarSpinner;
    private ExpandEditText evaluateContentEdit;
    private ExpandText checkUserNameText;
    private ExpandText loginNameText;
    private Button uploadButton;
    private ExpandText detailQualityScoreText;
    private ExpandText detailServiceStarText;
    private ExpandText detailCheckUserNameText;
    private ExpandText detailLoginNameText;

    private HouseRequestBo requester;
    private String checkId;
    private String checkUserName;
    /**
     * Holds the raw evaluation JSON, set only in detail mode.
     */
    private String evaluateJson;
    /**
     * A single map kept for the activity's lifetime, so a second submit overwrites the same keys
     * rather than starting from an empty map.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();
    /**
     * Filled once by initSpinners. These lists feed both the add-form spinners and the detail-mode
     * lookups from stored code to shown label.
     */
    private List<SpinnerItem> qualityScoreItems = new ArrayList<>();
    private List<SpinnerItem> serviceStarItems = new ArrayList<>();

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("办理评价");
        titleView.setRightButtonVisibility(View.GONE);
        addLayout = (LinearLayout) findViewById(R.id.addLayout);
        detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
        // Form widgets are found by tag inside addLayout, and the same tags are looked up again
        // inside detailLayout below, so each search is limited to its own layout.
        qualityScoreSpinner = (ExpandDialogSpinner) addLayout.findViewWithTag("qualityScore");
        serviceStarSpinner = (ExpandDialogSpinner) addLayout.findViewWithTag("serviceStar");
        evaluateContentEdit = (ExpandEditText) addLayout.findViewWithTag("evaluateContent");
        checkUserNameText = (ExpandText) addLayout.findViewWithTag("checkUserName");
        loginNameText = (ExpandText) addLayout.findViewWithTag("loginName");

        uploadButton = (Button) findViewById(R.id.toUpload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission happens only when checkInput passes; on failure checkInput has
                // already shown a toast.
                if (checkInput()) {
                    submitEvaluate();
                }
            }
        });

        detailQualityScoreText = (ExpandText) detailLayout.findViewWithTag("qualityScore");
        detailServiceStarText = (ExpandText) detailLayout.findViewWithTag("serviceStar");
        detailCheckUserNameText = (ExpandText) detailLayout.findViewWithTag("checkUserName");
        detailLoginNameText = (ExpandText) detailLayout.findViewWithTag("loginName");

        requester = new HouseRequestBo(context);
        // Must run here, before initData, because detail mode resolves stored score codes through
        // these same item lists.
        initSpinners();
    }

    private void initSpinners() {
        SpinnerItem spinnerItem;
        // Builds ten items: i runs from 1 to 10, giving text "1分" to "10分" and values "1" to "10".
        // The value is what gets submitted; the text is what is shown.
        for (int i = 1; i < 11; i++) {
            spinnerItem = new SpinnerItem();
            spinnerItem.setText(i + "分");
            spinnerItem.setValue(i + "");
            qualityScoreItems.add(spinnerItem);
        }
        qualityScoreSpinner.setSpinnerItem(qualityScoreItems);

        // Five fixed service-star items with values "1" to "5". Each label pairs the score with a
        // satisfaction word, from very dissatisfied to very satisfied.
        spinnerItem = new SpinnerItem();
        spinnerItem.setText("1分 很不满意");
        spinnerItem.setValue("1");
        serviceStarItems.add(spinnerItem);

        spinnerItem = new SpinnerItem();
        spinnerItem.setText("2分 不满意");
        spinnerItem.setValue("2");
        serviceStarItems.add(spinnerItem);

        spinnerItem = new SpinnerItem();
        spinnerItem.setText("3分 一般");
        spinnerItem.setValue("3");
        serviceStarItems.add(spinnerItem);

        spinnerItem = new SpinnerItem();
        spinnerItem.setText("4分 满意");
        spinnerItem.setValue("4");
        serviceStarItems.add(spinnerItem);

        spinnerItem = new SpinnerItem();
        spinnerItem.setText("5分 非常满意");
        spinnerItem.setValue("5");
        serviceStarItems.add(spinnerItem);

        serviceStarSpinner.setSpinnerItem(serviceStarItems);
    }

    @Override
    protected void initData() {
        // Both extras must be present for either to be taken. If either is missing, both fields
        // stay null, so the form's checker name is set to null and checkId is put into the submit
        // map as null.
        if (getIntent().getStringExtra("checkId") != null
                && getIntent().getStringExtra("checkUserName") != null) {
            checkId = getIntent().getStringExtra("checkId");
            checkUserName = getIntent().getStringExtra("checkUserName");
        }

        // An absent "checkEvaluate" means a new evaluation in the editable form; a present one
        // means a stored evaluation shown read-only.
        if (getIntent().getStringExtra("checkEvaluate") == null) {
            addLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            checkUserNameText.setValue(checkUserName);
            // The login name comes from the stored "partyName" preference, not from the intent.
            loginNameText.setValue(PreferenceHelper.getString(context, "partyName"));
        } else {
            try {
                addLayout.setVisibility(View.GONE);
                uploadButton.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                evaluateJson = getIntent().getStringExtra("checkEvaluate");
                JSONObject checkEvaluateData = new JSONObject(evaluateJson);
                // FormViewHelper fills the detail views from the JSON first. The two score texts
                // and the login name are then overwritten, because the JSON holds codes such as
                // serviceStar "4" that must be shown as the label "4分 满意".
                FormViewHelper.setValuesFromJson(detailLayout, checkEvaluateData);
                detailQualityScoreText.setValue(DictListUtils.findTextByValue(qualityScoreItems,
                        JsonUtil.getStringOrEmpty(checkEvaluateData, "qualityScore")));
                detailServiceStarText.setValue(DictListUtils.findTextByValue(serviceStarItems,
                        JsonUtil.getStringOrEmpty(checkEvaluateData, "serviceStar")));
                detailLoginNameText.setValue(PreferenceHelper.getString(context, "partyName"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkInput() {
        // An empty selected value means nothing was picked. The quality score is checked first, so
        // when both are empty only its toast appears.
        if ("".equals(qualityScoreSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "请选择量化计分");
            return false;
        } else if ("".equals(serviceStarSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "请选择服务星级");
            return false;
        }
        return true;
    }

    private void submitEvaluate() {
        // checkId is put in first, so a collected form field under the same key would replace it.
        submitParams.put("checkId", checkId);
        submitParams.putAll(FormViewHelper.collectValues(addLayout));
        DialogHelper.showLoading(context, "数据提交中...");
        requester.submitEvaluate(submitParams, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String data) {
                try {
                    DialogHelper.dismissLoading(context);
                    // The reply is read as {"data":{"resultCode":...}}. Only "0" counts as
                    // success; any other code, or a parse error caught below, shows the failure
                    // toast.
                    JSONObject object1 = new JSONObject(data).getJSONObject("data");
                    String resultCode = object1.getString("resultCode");
                    if ("0".equals(resultCode)) {
                        TipsToast.showShortToast(context, "评价成功");
                        // Raises the shared refresh flag in DataMgr, then opens the check list
                        // activity. This screen is not finished here.
                        DataMgr.getInstance().setRefreshList(true);
                        Intent intent = new Intent(context, HbCheckListActivity.class);
                        startActivity(intent);
                    } else {
                        TipsToast.showShortToast(context, "评价失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortToast(context, "评价失败");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jj_hbcheck_evaluate;
    }
}
