/*
 * Creates a new visit record for the person named by the ciRsId intent extra. initData loads that
 * person's name, grid and the visit-form options through mVisitBo, and fillForm puts them on the
 * screen. The footer's left button then validates the time and form, builds mSaveParams in
 * collectParams and posts them with the chosen image paths. The save callback closes the screen
 * with result code 1 only when data.resultCode is "0". Both requests use callbacks built in
 * initView, so initView has to run before initData.
 */
package cn.welravia.wisdom.lorritor.module.peoplevisit.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import http2.ResponseCallback;

import visitdetail.VisitAnnexBo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 走访记录新增
 */
public class VisitAddLXActivity extends BaseActivity {
    private BaseTitleView mTitleView; // 头部的控件
    private DetailFooterView mFooterView; // 尾部添加按钮的控件

    private LinearLayout mBaseLayout; // 基本信息
    private ExpandText mName;
    private ExpandDateTimePicker mVisitTime;
    private ExpandSpinner mVisitForm;
    private ExpandEditText mCriminalFacts;
    private ExpandImageShow mPicShow;

    /**
     * Issues both the load and the save request; it is created in initView and needed by initData.
     */
    private VisitAnnexBo mVisitBo;
    /**
     * These are filled from the ciRsId extra and the loaded record. If either is missing they stay
     * null, and collectParams sends them as null values.
     */
    private String mCiRsId;
    private String mGridId;
    private String mGridName;

    /**
     * Both callbacks are built in initView. mLoadParams is filled once in initData, while
     * mSaveParams is kept and rewritten on every save press.
     */
    private ResultCallback mLoadCallback = null;
    private Map<String, String> mLoadParams = new HashMap<String, String>();
    private ResultCallback mSaveCallback = null;
    private Map<String, String> mSaveParams = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visit_record_add_sz;
    }

    @Override
    protected void initView() {
        mTitleView = (BaseTitleView) findViewById(R.id.titlebar);
        mTitleView.setTitletText("走访记录新增");
        mTitleView.setRightButtonVisibility(View.GONE);

        mFooterView = (DetailFooterView) findViewById(R.id.footerbar);
        // Only the footer's left button is used, and it acts as the save button.
        mFooterView.setRightButtonVisibility(View.GONE);
        mFooterView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both required fields pass. The params are rebuilt on each
                // press, so edits made after a failed save are picked up.
                if (validateInput()) {
                    collectParams();
                    mVisitBo.saveVisit(mSaveCallback, mSaveParams, mPicShow.getImageFilePath());
                }
            }
        });

        mBaseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        mName = (ExpandText) findViewById(R.id.name);
        mVisitTime = (ExpandDateTimePicker) findViewById(R.id.visitTimeStr);
        mVisitForm = (ExpandSpinner) findViewById(R.id.visitForm);
        mCriminalFacts = (ExpandEditText) findViewById(R.id.criminalFacts);
        // Puts the cursor in the free-text field when the screen opens.
        mCriminalFacts.requestFocus();

        mPicShow = (ExpandImageShow) findViewById(R.id.picShow);
        mPicShow.setAddBtnVisibility(View.VISIBLE);
        // The picker is set up for the common module with a count of 5 and the shared upload URL;
        // its getImageFilePath result is sent with the save request.
        mPicShow.setModule("common");
        mPicShow.setCount(5);
        mPicShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

        mVisitBo = new VisitAnnexBo(mContext);

        // Load response: hides the loading dialog shown in initData and hands the raw JSON to
        // fillForm.
        mLoadCallback = new ResponseCallback(mContext) {
            @Override
            protected void onSuccess2(String data) {
                DialogHelper.dismissLoading(VisitAddLXActivity.this.mContext);
                fillForm(data);
            }
        };

        mSaveCallback = new ResponseCallback(mContext) {

            @Override
            protected void onSuccess2(String data) {
                DialogHelper.dismissLoading(VisitAddLXActivity.this.mContext);
                try {
                    // Expects {"data":{"resultCode":...}}. A missing key throws, the exception is
                    // only printed, and neither toast is shown.
                    JSONObject object = new JSONObject(data);
                    JSONObject resultObj = object.getJSONObject("data");
                    String code = resultObj.getString("resultCode");
                    // Only "0" counts as success. For example, resultCode "0" shows the success
                    // toast, returns result code 1 to the caller and closes; "1" or any other
                    // value shows the failure toast and keeps the form open for another try.
                    if ("0".equals(code)) {
                        TipsToast.showShortSuccess(VisitAddLXActivity.this.mContext, "保存成功！");
                        setResult(1);
                        finish();
                    } else {
                        TipsToast.showShortError(VisitAddLXActivity.this.mContext, "保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void initData() {
        // Without ciRsId no load is made, so the name, the grid fields and the visit-form options
        // stay unset.
        if (getIntent().getStringExtra("ciRsId") != null) {
            mCiRsId = getIntent().getStringExtra("ciRsId");
            mLoadParams.put("ciRsId", mCiRsId);
            DialogHelper.showLoading(mContext);
            mVisitBo.getVisitAddInfo(mLoadCallback, mLoadParams);
        }
    }


    /**
     * 填写详细信息
     */
    private void fillForm(String data) {
        // Reads data.record and data.visitFormDC. record is fetched first, so a response without
        // it throws before the spinner options are set, and every field stays unset.
        try {
            JSONObject object = new JSONObject(data);
            JSONObject resultObj = object.getJSONObject("data");

            JSONObject recordObj = resultObj.getJSONObject("record");

            // 走访方式
            mVisitForm.setSpinnerItem(DictListUtils.parseItemsFromObject(resultObj, "visitFormDC"));

            mName.setValue(JsonUtil.getStringOrEmpty(recordObj, "name")); // 名称
            // gridId and gridName are not shown; they are kept only to be sent back in
            // collectParams.
            mGridId = JsonUtil.getStringOrEmpty(recordObj, "gridId"); // 网格id
            mGridName = JsonUtil.getStringOrEmpty(recordObj, "gridName"); // 网格名称

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收集参数
     */
    private void collectParams() {
        // Collected widget values go in first, so the fixed keys below replace any collected entry
        // with the same key. op "0" and the ktypes label are constants sent with every save.
        mSaveParams.putAll(FormDataCollector.collectValues(mBaseLayout));
        mSaveParams.put("op", "0");
        mSaveParams.put("ktypes", "信访人员");
        mSaveParams.put("ciRsId", mCiRsId);
        mSaveParams.put("name", mName.getValue());
        mSaveParams.put("gridId", mGridId);
        mSaveParams.put("gridName", mGridName);
    }

    /**
     * 检查页面输入
     */
    private boolean validateInput() {
        // 检查走访时间
        final String visitTimeStr = mVisitTime.getValue();
        // Checks run in order and stop at the first failure, so only one toast appears; a blank
        // time is reported before a missing form choice.
        if ("".equals(visitTimeStr)) {
            DialogToastUtil.showToast(mContext, "走访时间不能为空");
            return false;
        }

        if ("".equals(mVisitForm.getSelectedItemValue())) {
            DialogToastUtil.showToast(mContext, "请选择走访形式");
            return false;
        }

        return true;
    }
}
