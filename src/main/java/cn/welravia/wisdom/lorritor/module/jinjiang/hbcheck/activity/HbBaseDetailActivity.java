/*
 * Shows a read-only view of a check's basic information from JSON passed in the intent. initData
 * parses "detailJson" and lets FormViewHelper fill the tagged fields of baseLayout. It then
 * overwrites the check type, check date and report flag with readable text and calls
 * loadAttachments, which builds image paths from "attrDetail" and "domain". Nothing is filled when
 * "detailJson" is absent, and parse errors are only printed.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查 - 基本情况详情页面
 */
public class HbBaseDetailActivity extends BaseActivity {

    private BaseTitleView titleView;
    private LinearLayout baseLayout;
    private ExpandText checkTypeText, checkDateText, isReportText;
    private ExpandImageShow attachmentView;
    private String detailJson;
    private String domain;
    private String attrDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jj_hbcheck_base_detail;
    }

    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("基本情况");
        titleView.setRightButtonVisibility(View.GONE);

        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        checkTypeText = (ExpandText) findViewById(R.id.checkType);
        checkDateText = (ExpandText) findViewById(R.id.checkDate);
        isReportText = (ExpandText) findViewById(R.id.isReport);
        attachmentView = (ExpandImageShow) findViewById(R.id.attr);
        // The add button is hidden because this page only displays attachments.
        attachmentView.setAddBtnVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if (getIntent().getStringExtra("detailJson") != null) {
            detailJson = getIntent().getStringExtra("detailJson");
            domain = getIntent().getStringExtra("domain");
            attrDetail = getIntent().getStringExtra("attrDetail");
            try {
                JSONObject jsonObject = new JSONObject(detailJson);
                FormViewHelper.setValuesFromJson(baseLayout, jsonObject);
                // Only "002" shows the rectification recheck label; any other value, including an
                // empty one, shows the general check label.
                checkTypeText.setValue("002".equals(JsonUtil.getStringOrEmpty(jsonObject, "checkType")) ? "整改复查" : "一般检查");
                // The stored check date is a timestamp, and DateUtils turns it into display text.
                checkDateText.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(jsonObject, "checkDate")));
                // Only "0" shows "否"; any other value, including an empty one, shows "是".
                isReportText.setValue("0".equals(JsonUtil.getStringOrEmpty(jsonObject, "isReport")) ? "否" : "是");
                // loadAttachments runs inside the same try block, so an exception in an earlier
                // step means no attachments are loaded.
                loadAttachments();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 加载附件
    private void loadAttachments() {
        try {
            JSONArray array = new JSONArray(attrDetail);
            if (array.length() > 0) {
                List<String> pathList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // Only entries with bus code "CHECK_001" and a non-empty attPath are kept. For
                    // example, domain "d" and attPath "x.jpg" give "d/x.jpg".
                    if ("CHECK_001".equals(JsonUtil.getStringOrEmpty(obj, "busCode"))) {
                        if (!"".equals(JsonUtil.getStringOrEmpty(obj, "attPath"))) {
                            pathList.add(domain + "/" + JsonUtil.getStringOrEmpty(obj, "attPath"));
                        }
                    }
                }
                // When no entry matches, the widget is left untouched.
                if (pathList.size() > 0) {
                    attachmentView.showImagePaths(pathList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
