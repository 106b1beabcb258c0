/*
 * Lets the user deregister one person: it collects a date, a category and a free-text reason and
 * posts them to the server. initData needs a "partyId" extra and closes the screen without it. It
 * also fills in the person's name, the six fixed categories and today's date. The delete button
 * runs isInputValid first and calls submitDelete only when every check passes. submitDelete sends
 * the form values plus partyId. On a zero status it sets DataMgr's refresh-list flag and finishes;
 * on any other status the screen stays open and shows the error.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.RequestError;

import callback2.ResultCallback;

import app.attachment.request.AttachmentRequestBo;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销人员
 */
public class PopuDelActivity extends BaseActivity {
    private BaseTitleView titleView;
    private ExpandText nameText;
    private ExpandDatePicker createTimePicker;
    private ExpandDialogSpinner lgTypeSpinner;
    private ExpandEditText reasonEdit;
    private Button delButton;
    private Button cancelButton;
    /**
     * Root of the form fields. submitDelete sends whatever FormViewHelper.collectValues gathers
     * from this layout as request parameters.
     */
    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jjpopu_delete;
    }

    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        nameText = (ExpandText) findViewById(R.id.name);
        createTimePicker = (ExpandDatePicker) findViewById(R.id.createTime);
        lgTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.lgType);
        reasonEdit = (ExpandEditText) findViewById(R.id.reason);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        titleView.setTitletText("人员注销");
        titleView.setRightButtonVisibility(View.GONE);


        delButton = (Button) findViewById(R.id.del);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInputValid shows its own toast for the first field that fails, so this handler
                // only decides whether to submit.
                boolean isValid = isInputValid();
                if (isValid) {
                    submitDelete();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only the presence of the extra is checked here; submitDelete reads its value again when
        // building the request.
        if (!getIntent().hasExtra("partyId")) {
            TipsToast.showShortError(context, "人员为空，请联系管理人员!");
            finish();
            return;
        }
        nameText.setValue(getIntent().getStringExtra("name"));

        List<SpinnerItem> lgTypeSpinnerItems = new ArrayList<SpinnerItem>();
        // Both SpinnerItem arguments are the same string, so the label shown and the value
        // submitted are always identical.
        lgTypeSpinnerItems.add(new SpinnerItem("死亡", "死亡"));
        lgTypeSpinnerItems.add(new SpinnerItem("嫁出", "嫁出"));
        lgTypeSpinnerItems.add(new SpinnerItem("户口迁出", "户口迁出"));
        lgTypeSpinnerItems.add(new SpinnerItem("出国定居", "出国定居"));
        lgTypeSpinnerItems.add(new SpinnerItem("判刑收监", "判刑收监"));
        lgTypeSpinnerItems.add(new SpinnerItem("其他", "其他"));
        lgTypeSpinner.setSpinnerItem(lgTypeSpinnerItems);
        // A category is preselected, so the category check in isInputValid passes unless the
        // selection is cleared.
        lgTypeSpinner.setSelectedByText("死亡");

        // Uses the same yyyy-MM-dd pattern that isInputValid compares against, so the default date
        // always passes the date check.
        createTimePicker.setValue(DateUtils.getCurrentTime("yyyy-MM-dd"));

    }

    public boolean isInputValid() {
        if (TextUtils.isEmpty(createTimePicker.getValue())) {
            TipsToast.showShortError(context, "注销时间不能为空");
            return false;
        } else {
            try {
                // Accepts today or any earlier date. Equal strings pass at once; otherwise
                // isBeforeStrings must report that the picked date comes before today. For
                // example, yesterday passes and tomorrow fails with the "cannot be after today"
                // toast.
                if (!createTimePicker.getValue().equals(DateUtils.getCurrentTime("yyyy-MM-dd")) && !DateUtils.isBeforeStrings(createTimePicker.getValue(), "yyyy-MM-dd", DateUtils.getCurrentTime("yyyy-MM-dd"), "yyyy-MM-dd")) {
                    TipsToast.showShortError(context, "注销时间不能超过当天");
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                TipsToast.showShortError(context, "注销时间格式不正确");
                return false;
            }
        }


        // The checks run in order and stop at the first failure: date, then category, then the
        // free-text reason.
        if (TextUtils.isEmpty(lgTypeSpinner.getValue())) {
            TipsToast.showShortError(context, "注销原因不能为空");
            return false;
        }

        if (TextUtils.isEmpty(reasonEdit.getValue())) {
            TipsToast.showShortError(context, "具体原因不能为空");
            return false;
        }

        return true;
    }

    public void submitDelete() {
        DialogHelper.showLoading(context);
        AttachmentRequestBo requestBo = new AttachmentRequestBo(context);
        Map<String, String> params = new HashMap<>();
        // Form values go in first and partyId is put afterwards, so the intent's partyId replaces
        // any form field that uses the same key.
        params.putAll(FormViewHelper.collectValues(contentLayout));
        params.put("partyId", getIntent().getStringExtra("partyId"));
        requestBo.deletePopu(params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Loading is dismissed before the response is parsed, so a JSON failure below
                // still leaves the screen usable.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject resultJson = new JSONObject(response);
                    String status = resultJson.optString("status");
                    // Status "0" means success; the message inside the "data" object is shown as a
                    // toast.
                    if ("0".equals(status)) {
                        JSONObject dataObject = resultJson.optJSONObject("data");
                        String msg = dataObject.optString("msg");
                        TipsToast.showShortToast(context, msg);
                        // The flag is set before finish so it is already in place when this screen
                        // closes.
                        DataMgr.getInstance().setRefreshList(true);
                        finish();
                    } else {
                        // For a non-zero status, the server's "desc" is shown when present;
                        // otherwise a generic failure text is shown. The screen stays open so the
                        // user can retry.
                        if (TextUtils.isEmpty(resultJson.optString("desc"))) {
                            TipsToast.showShortError(context, "注销失败");
                        } else {
                            TipsToast.showShortError(context, resultJson.optString("desc"));
                        }
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged; no toast is shown and the screen stays
                    // open.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(RequestError error) {
                // Network errors also dismiss the loading dialog first, then show the request
                // error's message.
                DialogHelper.dismissLoading(context);
                TipsToast.showShortError(context, error.getMessage());
            }
        });
    }

}
