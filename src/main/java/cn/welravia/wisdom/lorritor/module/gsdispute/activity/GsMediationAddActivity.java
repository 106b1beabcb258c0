/*
 * Collects mediation details (method, responsible person, contact, date, success and description)
 * and returns them to the calling screen as result extras instead of sending them to a server.
 * initViews wires the widgets, reads an optional limitTime for the date picker, and loads the
 * mediation categories from DisputeRequestService into typeList for CategoryDialog. On submit,
 * validateForm gathers values from formLayout plus the chosen category id into formData. Only when
 * every check passes is each entry copied into the result Intent with RESULT_OK before the
 * activity finishes.
 */
package cn.welravia.wisdom.lorritor.module.gsdispute.activity;

import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.dialog.CategoryDialog;
import app.dispute.parser.CategoryParser;
import app.dispute.request.DisputeRequestService;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.dispute.om.Category;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GsMediationAddActivity extends BaseActivity {
    /**
     * This map is never filled here, so the category request is sent with no parameters.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();
    private List<Category> typeList = new ArrayList<Category>();
    private CategoryDialog typeDialog;
    /**
     * Replaced on each validateForm call, and its contents become the result extras.
     */
    private Map<String, String> formData = new HashMap<String, String>();
    private DisputeRequestService dataTask;
    private BaseTitleView titleView;
    private ExpandDatePicker dateView;
    private ExpandSelectText typeSelect;
    private ExpandDialogSpinner successSpinner;
    private ExpandEditText resultText;
    private LinearLayout formLayout;
    private Button submitButton;
    private ExpandEditText mediatorText;
    private ExpandEditText telText;
    /**
     * Stays null when the caller passes no "limitTime" extra, and then the date picker gets no
     * lower bound.
     */
    private String limitTime;

    @Override
    protected void initTitle() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("请填写化解信息");
        titleView.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        dataTask = new DisputeRequestService(context);
        if(getIntent().getStringExtra("limitTime") != null){
            limitTime = getIntent().getStringExtra("limitTime");
        }
        dateView = (ExpandDatePicker) findViewById(R.id.mediationDateStr);
        if(limitTime != null){
            // The picker is limited by limitTime and shows the given message when an earlier date
            // is chosen.
            dateView.setLimitRange(limitTime, "化解日期必须晚于受理日期");
        }
        typeSelect = (ExpandSelectText) findViewById(R.id.mediationType);
        typeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first click and reused afterwards. Because typeList
                // is refilled in place, the same list object is the one handed to the dialog.
                if (typeDialog == null) {
                    typeDialog = new CategoryDialog(context, typeList,
                            new CategoryDialog.OnCategorySelectedListener() {
                                @Override
                                public void onCategoryPicked(Map<String, String> picker) {
                                    // The name is displayed, while the category value is stored as
                                    // the background id that validateForm reads as mediationType.
                                    typeSelect.setSelectValue(picker.get("name"));
                                    typeSelect.setBackGroudId(picker.get("value"));
                                }
                            });
                }
                typeDialog.show();
                // After each show, the dialog window is widened to the full display width.
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = typeDialog.getWindow()
                        .getAttributes();
                lp.width = display.getWidth();
                typeDialog.getWindow().setAttributes(lp);
            }
        });
        successSpinner = (ExpandDialogSpinner) findViewById(R.id.isSuccess);
        List<SpinnerItem> items = DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no);
        successSpinner.setSpinnerItem(items);
        // The success field starts on "否", so that check passes unless the value is cleared.
        successSpinner.setSelectedByText("否");
        submitButton = (Button) findViewById(R.id.jieAn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is returned until every check in validateForm passes. The caller reads
                // the mediation fields from the extras by their form keys.
                if (validateForm()) {
                    Intent data = new Intent();
                    for (String key : formData.keySet()) {
                        data.putExtra(key, formData.get(key));
                    }
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        formLayout = (LinearLayout) findViewById(R.id.baseLayout);
        resultText = (ExpandEditText) findViewById(R.id.mediationResult);
        mediatorText = (ExpandEditText) findViewById(R.id.mediator);
        telText = (ExpandEditText) findViewById(R.id.mediationTel);
        // 数据初始化
        DialogHelper.showLoading(context, "数据初始化中...");
        // The loading dialog shown just before this call is dismissed in the reply handler.
        loadMediationTypes();
    }

    private void loadMediationTypes() {
        dataTask.submitThirdForm(requestParams, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                try {
                    // The dialog is dismissed before parsing, so a bad reply still clears it.
                    DialogHelper.dismissLoading(context);
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    // Clearing before addAll keeps a repeated load from duplicating categories.
                    typeList.clear();
                    typeList.addAll(CategoryParser.parseCategories(data.getJSONArray("mediationType")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean validateForm() {
        formData.clear();
        // A fresh map is collected from the form layout. The category id is added afterwards
        // because it is held in typeSelect's background id rather than in the form values.
        formData = FormViewHelper.collectValues(formLayout);
        formData.put("mediationType", typeSelect.getBackGroudId());
        // The checks run in a fixed order, and only the first failing one is reported.
        if (StringUtil.isEmpty(formData.get("mediationType"))) {
            DialogToastUtil.showToast(context, "请选择 化解方式");
            return false;
        }
        if(StringUtil.isEmpty(formData.get("mediator"))){
            DialogToastUtil.showToast(context, "化解责任人不能为空");
            return false;
        }
        // The contact is read straight from the widget rather than from formData.
        if("".equals(telText.getValue())){
            DialogToastUtil.showToast(context, "联系方式不能为空");
            return false;
        }
        // A non-empty contact is accepted if it is a mobile number, a fixed-line number or an
        // email address.
        if (!"".equals(telText.getValue())
                && !ValidateUtil.isMobile(telText.getValue())
                && !ValidateUtil.isFixedLine(telText.getValue())&& !ValidateUtil.isEmail(telText.getValue())) {
            TipsToast.showShortWarning(context, "请输入有效联系方式");
            return false;
        }
        if (StringUtil.isEmpty(formData.get("mediationDateStr"))) {
            DialogToastUtil.showToast(context, "请选择 化解日期");
            return false;
        }
        if (StringUtil.isEmpty(formData.get("isSuccess"))) {
            DialogToastUtil.showToast(context, "请选择 化解是否成功");
            return false;
        }
        if (StringUtil.isEmpty(formData.get("mediationResult"))) {
            DialogToastUtil.showToast(context, "请填写 化解情况");
            return false;
        }
        // The minimum-length rule applies only under two specific application package names.
        if("cn.welravia.wisdom.lorritor.gs".equals(context.getPackageName()) || "cn.welravia.community.grid.gs".equals(context.getPackageName())){
            try {
                byte[] bytes = resultText.getValue().getBytes("GBK");
                // In GBK each Chinese character takes two bytes, so 30 characters give exactly 60
                // bytes and pass. ASCII characters take one byte, so 29 Chinese characters plus
                // one letter give 59 bytes and fail.
                if (bytes.length < 60) {
                    TipsToast.showShortToast(context, "化解情况不少于30个汉字");
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // A GBK encoding failure only prints a stack trace and does not block submission.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mediation_add_activity;
    }

}
