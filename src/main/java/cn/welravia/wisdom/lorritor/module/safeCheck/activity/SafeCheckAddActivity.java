/*
 * Form screen for creating or editing one safety check. initComponents finds each field by its
 * layout tag and fills defaults: the checker comes from preferences, the date is today, and both
 * yes/no spinners start at "1". initData then switches to edit mode when both "safeCheckId" and
 * "detailJson" extras are present, and loads the project dictionary. In edit mode the form is
 * filled from the passed JSON only after that load returns. Both buttons run validate and then
 * submit, which builds params and may ask for confirmation before postSafeCheck sends them and
 * opens the list screen on success.
 */
package cn.welravia.wisdom.lorritor.module.safeCheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import safe.check.request.SafeCheckRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SafeCheckAddActivity extends BaseActivity {

    private BaseTitleView titleBar;
    private LinearLayout rootLayout;
    private ExpandGridSpinner gridSpinner;
    private ExpandSpinner projectSpinner;
    private ExpandText checkerText;
    private ExpandDatePicker checkDatePicker;
    private ExpandSpinner isSafeSpinner;
    private ExpandSpinner isCheckSpinner;
    private ExpandEditText checkConditionEdit;
    private Button saveButton;
    private Button closeButton;

    /**
     * Request helper shared by the dictionary load and the save; created in initComponents, so it
     * must exist before initData runs.
     */
    private SafeCheckRequest requestHelper;

    /**
     * Both fields stay null in add mode; a non-null safeCheckId makes submit send it so the save
     * targets an existing record.
     */
    private String safeCheckId;
    private String detailJson;

    /**
     * Field-level map that submit keeps adding to with putAll/put and never clears, so keys from
     * an earlier submit on this screen stay in later ones unless overwritten.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_safe_check_add;
    }

    @Override
    protected void initComponents() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("新增安全检查");
        titleBar.setRightButtonVisibility(View.GONE);
        requestHelper = new SafeCheckRequest(mContext);
        rootLayout = (LinearLayout) findViewById(R.id.baseLayout);
        gridSpinner = (ExpandGridSpinner) rootLayout.findViewWithTag("gridId");
        projectSpinner = (ExpandSpinner) rootLayout.findViewWithTag("project");
        checkerText = (ExpandText) rootLayout.findViewWithTag("checker");
        // The checker field is prefilled from the stored "partyName" preference, not from user
        // input.
        checkerText.setValue(PreferenceHelper.getString5(mContext, "partyName"));
        checkDatePicker = (ExpandDatePicker) rootLayout.findViewWithTag("checkDateStr");
        // Defaults the check date to today, so the date-empty check in validate only fails if the
        // user clears it.
        checkDatePicker.setValue(DateUtils.getCurrentDate());
        isSafeSpinner = (ExpandSpinner) rootLayout.findViewWithTag("isSafe");
        isCheckSpinner = (ExpandSpinner) rootLayout.findViewWithTag("isCheck");
        // Both spinners share the yes/no array and start on value "1"; choosing "0" for isCheck
        // makes submit ask for confirmation.
        isSafeSpinner.populate(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no), false);
        isSafeSpinner.setSelectedByValue("1");
        isCheckSpinner.populate(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no), false);
        isCheckSpinner.setSelectedByValue("1");
        checkConditionEdit = (ExpandEditText) rootLayout.findViewWithTag("checkCondition");
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flag = validate();
                if (flag == true) {
                    // Save sends overFlag "0"; the close button below sends "1", and that is the
                    // only difference between the two buttons.
                    submit("0");
                }
            }
        });
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flag = validate();
                if (flag == true) {
                    submit("1");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Edit mode needs both extras; if either is missing the screen stays in add mode even when
        // safeCheckId was passed.
        if (getIntent().getStringExtra("safeCheckId") != null
                && getIntent().getStringExtra("detailJson") != null) {
            safeCheckId = getIntent().getStringExtra("safeCheckId");
            detailJson = getIntent().getStringExtra("detailJson");
            titleBar.setTitletText("编辑安全检查");
            // Only the save button is offered when editing, so an edited record is always
            // submitted with overFlag "0".
            closeButton.setVisibility(View.GONE);
        }
        // Runs in both modes; in edit mode it also triggers fillForm once the dictionary response
        // arrives.
        loadSpinnerData();
    }

    private boolean validate() {
        // Checks run in order and stop at the first failure, each showing its own toast: date,
        // then content, then content length.
        if ("".equals(checkDatePicker.getValue())) {
            TipsToast.showShortToast(mContext, "检查时间不能为空");
            return false;
        }
        if ("".equals(checkConditionEdit.getValue())) {
            TipsToast.showShortToast(mContext, "检查内容不能为空");
            return false;
        }
        try {
            // Length is counted in GBK bytes, not characters: 255 ASCII letters pass, while 128
            // Chinese characters take 256 bytes and fail.
            if (checkConditionEdit.getValue().getBytes("GBK").length > 255) {
                TipsToast.showShortToast(mContext, "检查内容长度大于255个字符");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void submit(String overFlag) {
        // Form values are read from every tagged view under rootLayout first, so the explicit puts
        // below override any same-named keys.
        params.putAll(FormViewHelper.collectValues(rootLayout));
        params.put("overFlag", overFlag);
        // The grid code is not among the collected form values, so it is read from the grid
        // spinner itself.
        params.put("gridCode", gridSpinner.getGridCode());
        if (safeCheckId != null) {
            params.put("safeCheckId", safeCheckId);
        }
        // When isCheck is "0", the dialog warns that no rectification is needed and the check will
        // end; it posts only if the user confirms, and cancelling does nothing.
        if ("0".equals(isCheckSpinner.getSelectedItemValue())) {
            DialogHelper.showConfirm(mContext, "提示", "安全检查无需整改，将结束该安全检查！确认提交保存？", "确定", "取消", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick3(DialogInterface dialog, int which) {
                    postSafeCheck();
                }
            }, null);
        } else {
            postSafeCheck();
        }
    }

    private void postSafeCheck() {
        requestHelper.saveCheck(new ResponseCallback(mContext) {
            @Override
            protected void onSuccess2(String json) {
                // Dismisses a loading dialog that is not opened in this class, presumably by the
                // request or callback layer.
                DialogHelper.dismissLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A response without "data" shows no toast at all; only a present data object
                    // yields a success or failure message.
                    if (!jsonObject.isNull("data")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // resultCode is compared as the string "0"; any other value, or a missing
                        // key that throws, shows the failure toast.
                        if ("0".equals(dataObject.getString("resultCode"))) {

                            TipsToast.showShortToast(mContext, "保存成功");
                            // Sets the shared refresh flag before opening the list screen so the
                            // list can reload with the new record.
                            DataMgr.getInstance().setRefreshList(true);
                            Intent intent = new Intent(mContext, SafeCheckListActivity.class);
                            startActivity(intent);
                        } else {
                            TipsToast.showShortToast(mContext, "保存失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortToast(mContext, "保存失败");
                }
            }
        }, params);
    }

    private void loadSpinnerData() {
        requestHelper.queryAll(new ResponseCallback(mContext) {
            @Override
            protected void onSuccess2(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A response without "data" throws here and is only logged, leaving the
                    // project spinner empty and the form unfilled.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    projectSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(dataObject, "LabDict"));
                    // fillForm runs only after the project items are set, so in edit mode the form
                    // is filled after the spinner is populated.
                    if (detailJson != null) {
                        fillForm();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fillForm() {
        try {
            JSONObject jsonObject = new JSONObject(detailJson);
            // detailJson has the same shape as the detail screen's response: data.sc holds the
            // record fields.
            if (!jsonObject.isNull("data")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                List<SpinnerItem> list1 = DictListUtils.parseItemsFromObject(dataObject, "LabDict");
                JSONObject jsonObject1 = dataObject.getJSONObject("sc");
                FormViewHelper.setValuesFromJson(rootLayout, jsonObject1);
                // The grid spinner is set separately by id, code and display name, because the
                // generic JSON fill does not cover those three values.
                gridSpinner.setGridId(JsonUtil.getStringOrEmpty(jsonObject1, "gridId"));
                gridSpinner.setGridCode(JsonUtil.getStringOrEmpty(jsonObject1, "gridCode"));
                gridSpinner.setText(JsonUtil.getStringOrEmpty(jsonObject1, "gridName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
