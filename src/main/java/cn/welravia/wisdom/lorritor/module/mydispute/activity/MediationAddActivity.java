/*
 * Collects mediation details and hands them back to the calling screen as a result instead of
 * sending them to the server. At start it requests the mediation-type options through
 * DisputeRequestService and fills mediationTypes, which a CategoryDialog built on first use
 * offers. The chosen option's name is shown, and its value is kept as the field's background id.
 * On submit, validateForm gathers every field of formLayout into formData and checks them in a
 * fixed order; if all pass, each entry becomes an extra on a RESULT_OK intent before the activity
 * finishes.
 */
package cn.welravia.wisdom.lorritor.module.mydispute.activity;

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

/**
 * 信访化解
 */
public class MediationAddActivity extends BaseActivity {

    private BaseTitleView titleBar;
    private ExpandSelectText mediationTypeSelect; // 化解方式
    private CategoryDialog mediationTypeDialog;
    private ExpandDialogSpinner isSuccessSpinner; // 是否成功
    private ExpandEditText resultEdit;        // 化解情况
    private ExpandEditText mediatorEdit;        // 化解负责人
    private ExpandEditText telEdit;

    private LinearLayout formLayout;

    private DisputeRequestService mediationService;

    private Button submitButton;

    /**
     * This list object goes to the dialog; loadMediationTypes clears and refills the same object.
     */
    private List<Category> mediationTypes = new ArrayList<Category>();

    /**
     * Sent empty and unchanged with the options request.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    /**
     * Replaced on each validation; it holds what the result intent carries.
     */
    private Map<String, String> formData = new HashMap<String, String>();

    @Override
    protected int getMainContentViewId() {
        return R.layout.mediation_add_activity;
    }

    @Override
    protected void initComponents() {
        // 设置顶部标题栏
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("请填写化解信息");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        mediationService = new DisputeRequestService(context);

        mediationTypeSelect = (ExpandSelectText) findViewById(R.id.mediationType);
        mediationTypeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused after that.
                if (mediationTypeDialog == null) {
                    mediationTypeDialog = new CategoryDialog(context, mediationTypes,
                            new CategoryDialog.OnCategorySelectedListener() {
                                @Override
                                public void onCategoryPicked(Map<String, String> category) {
                                    mediationTypeSelect.setSelectValue(category.get("name"));
                                    // The option's value, not its name, is what validateForm later
                                    // reads back as mediationType.
                                    mediationTypeSelect.setBackGroudId(category.get("value"));
                                }
                            });
                }
                mediationTypeDialog.show();

                // The width is set after show so the dialog spans the full screen width, in
                // pixels.
                Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
                WindowManager.LayoutParams p = mediationTypeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                p.width = d.getWidth(); // 宽度设置为屏幕宽度
                mediationTypeDialog.getWindow().setAttributes(p);
            }
        });

        isSuccessSpinner = (ExpandDialogSpinner) findViewById(R.id.isSuccess);
        List<SpinnerItem> yesAndNoList = DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no);
        isSuccessSpinner.setSpinnerItem(yesAndNoList);
        // 设置一个默认值
        isSuccessSpinner.setSelectedByText("否");

        submitButton = (Button) findViewById(R.id.jieAn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While validation fails the screen stays open; validateForm has already shown the
                // reason.
                if (validateForm()) {
                    // 封装数据进行提交
                    Intent intent = new Intent();
                    // Every collected key, including mediationType, becomes a string extra for the
                    // caller's onActivityResult.
                    for (String key : formData.keySet()) {
                        intent.putExtra(key, formData.get(key));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        formLayout = (LinearLayout) findViewById(R.id.baseLayout);

        resultEdit = (ExpandEditText) findViewById(R.id.mediationResult);
        mediatorEdit = (ExpandEditText) findViewById(R.id.mediator);
        telEdit = (ExpandEditText) findViewById(R.id.mediationTel);

        // In this file the loading dialog is closed only in the success callback of
        // loadMediationTypes.
        DialogHelper.showLoading(context, "数据初始化中...");

        loadMediationTypes();
    }

    /**
     * 获取 化解方式 选项数据
     */
    private void loadMediationTypes() {
        mediationService.submitThirdForm(requestParams, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String strResult) {
                // The loading dialog closes before parsing, so it closes even if the reply cannot
                // be parsed; a parse error is only logged, and mediationTypes keeps what it held
                // at that point.
                try {
                    DialogHelper.dismissLoading(context);
                    JSONObject object = new JSONObject(strResult);
                    JSONObject data = object.getJSONObject("data");
                    mediationTypes.clear();
                    mediationTypes.addAll(CategoryParser.parseCategories(data.getJSONArray("mediationType")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 验证表单内容，包含必填项验证、规则验证
     *
     * @return true 验证通过
     */
    private boolean validateForm() {
        // collectValues returns a new map that replaces formData, so the clear touches only the
        // previous map; mediationType is then added from the select's background id.
        formData.clear();
        formData = FormViewHelper.collectValues(formLayout);
        formData.put("mediationType", mediationTypeSelect.getBackGroudId());

        // The checks stop at the first failure, so each submit shows at most one message.
        if (StringUtil.isEmpty(formData.get("mediationType"))) {
            DialogToastUtil.showToast(context, "请选择 化解方式");
            return false;
        }

        if (StringUtil.isEmpty(formData.get("mediator"))) {
            DialogToastUtil.showToast(context, "化解责任人不能为空");
            return false;
        }
        // mediationTel 联系方式
        if ("".equals(telEdit.getValue())) {
            DialogToastUtil.showToast(context, "联系方式不能为空");
            return false;
        }
        // A non-empty number passes if it matches any one of the mobile, telephone or area-code
        // telephone formats; it is read from telEdit, not from formData.
        if (!"".equals(telEdit.getValue())
                && !ValidateUtil.isMobile(telEdit.getValue())
                && !ValidateUtil.isTelephone(telEdit.getValue())
                && !ValidateUtil.isAreaTelephone(telEdit.getValue())) {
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

        // For these two package names only, the result text must be at least 60 bytes in GBK,
        // where a Chinese character takes 2 bytes: 30 characters give 60 and pass, 29 give 58 and
        // fail, while ASCII takes 1 byte per character.
        if ("cn.welravia.wisdom.lorritor.gs".equals(context.getPackageName())
                || "cn.welravia.community.grid.gs".equals(context.getPackageName())) {
            try {
                if (resultEdit.getValue().getBytes("GBK").length < 60) {
                    TipsToast.showShortToast(context, "化解情况不少于30个汉字");
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                // If GBK is not supported, the length rule is skipped and validation goes on.
                e.printStackTrace();
            }
        }

        return true;
    }

}
