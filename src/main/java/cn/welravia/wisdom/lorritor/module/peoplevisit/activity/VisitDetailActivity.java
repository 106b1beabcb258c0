/*
 * Shows a read-only record of one visit, loaded by the visitId extra through mVisitBo into
 * mDetailCallback. That callback fills the base-info layout, the gender row, the optional status
 * rows and the attached photos. Intent extras decide what is visible: isAddHeart hides the edit
 * button and, when "1", shows three status rows whose prefixes come from zjName, zyName and
 * zfName. An eventStatus other than "0" also hides the edit button. The edit button opens
 * VisitAddActivity for the same visitId and closes this screen.
 */
package cn.welravia.wisdom.lorritor.module.peoplevisit.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import callback2.ResultCallback;

import http2.ResponseCallback;

import visitdetail.VisitAnnexBo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员走访详情
 */
public class VisitDetailActivity extends BaseActivity {
    private BaseTitleView mTitleView;
    private LinearLayout mBaseInfoLayout;
    private VisitAnnexBo mVisitBo;
    private String mVisitId;
    private String mDomain;
    private ExpandImageShow mPicShow;
    private String mEventStatus;
    private ResultCallback mDetailCallback = null;
    private JSONArray mAnnexArray;
    /**
     * Copy of the isAddHeart extra; only "1" turns on the three status rows.
     */
    private String mTabPosition;
    private ExpandTableText mZjNameText, mZyNameText, mZfNameText; // 走访状态
    /**
     * Prefixes from the intent, set only when isAddHeart is "1"; the callback reads them only in
     * that same case.
     */
    private String mZjName, mZyName, mZfName; // 走访状态前缀

    @Override
    protected void initView() {
        mTitleView = (BaseTitleView) findViewById(R.id.titlebar);
        mTitleView.setTitletText("人员走访详情");
        mTitleView.setRightButtonImage(R.drawable.head_edit_btn);
        mTitleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VisitAddActivity.class);
                intent.putExtra("visitId", mVisitId);
                startActivity(intent);
                // Finishing here removes this detail screen from the back stack, so leaving the
                // edit screen does not return to it.
                finish();
            }
        });

        mPicShow = (ExpandImageShow) findViewById(R.id.picShow);
        mPicShow.setAddBtnVisibility(View.GONE); // 不可编辑

        mBaseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);
        mVisitBo = new VisitAnnexBo(mContext);
        mDetailCallback = new ResponseCallback(mContext) {
            @Override
            protected void onSuccess2(String data) {
                DialogHelper.dismissLoading(VisitDetailActivity.this.mContext);
                try {
                    JSONObject object = new JSONObject(data);
                    JSONObject resultObj = object.getJSONObject("data");
                    JSONObject recordObj = resultObj.getJSONObject("record");
                    // A missing domain throws here, before any field is filled, and the whole
                    // response is dropped.
                    mDomain = resultObj.getString("domain");

                    // Fills the widgets in the base layout from the record; the gender row is
                    // overwritten right after with a readable label.
                    FormDataCollector.setValuesFromJson(mBaseInfoLayout, recordObj);

                    // Gender codes are compared ignoring case after null becomes empty: "m" or "M"
                    // gives 男, "f" or "F" gives 女, and anything else clears the row. Each branch
                    // looks up the view tagged gender inside the base layout.
                    if ("M".equalsIgnoreCase(
                            StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(recordObj, "gender")))) {
                        ((ExpandTableText) mBaseInfoLayout.findViewWithTag("gender")).setValue("男");
                    } else if ("F".equalsIgnoreCase(
                            StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(recordObj, "gender")))) {
                        ((ExpandTableText) mBaseInfoLayout.findViewWithTag("gender")).setValue("女");
                    } else {
                        ((ExpandTableText) mBaseInfoLayout.findViewWithTag("gender")).setValue("");
                    }
                    // Example: prefix "A" with isVisHeartProMember "1" gives "A        已走访"; any
                    // other value, including a missing one, gives the 未走访 text.
                    if (mTabPosition != null && "1".equals(mTabPosition)) {
                        mZjNameText.setValue(mZjName
                                + formatVisitStatus(JsonUtil.getStringOrEmpty(recordObj, "isVisHeartProMember")));
                        mZyNameText.setValue(mZyName
                                + formatVisitStatus(JsonUtil.getStringOrEmpty(recordObj, "isVisHeartExpMember")));
                        mZfNameText.setValue(mZfName
                                + formatVisitStatus(JsonUtil.getStringOrEmpty(recordObj, "isVisHeartPolMember")));
                    }
                    // Uses the same key as mDomain. Each photo URL is the domain joined directly
                    // with annexUrl, after a null annexUrl is turned into an empty string.
                    String domain = resultObj.optString("domain");
                    mAnnexArray = resultObj.optJSONArray("annexList");
                    if (mAnnexArray.length() > 0) {
                        List profilePhotoImages = new ArrayList();
                        for (int i = 0; i < mAnnexArray.length(); i++) {
                            String profilePhotoPath = domain
                                    + StringUtil.nullToEmpty(((JSONObject) mAnnexArray.get(i)).getString("annexUrl"));
                            profilePhotoImages.add(profilePhotoPath);
                        }

                        mPicShow.showImagePaths(profilePhotoImages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        // The callback reads these three rows only when it runs, so they must be found before
        // initData sends the request.
        mZjNameText = (ExpandTableText) findViewById(R.id.zjName);
        mZyNameText = (ExpandTableText) findViewById(R.id.zyName);
        mZfNameText = (ExpandTableText) findViewById(R.id.zfName);
    }

    /**
     * 转换走访状态显示值 1:已走访 其他:未走访
     */
    private String formatVisitStatus(String val) {

        // Only the exact string "1" means visited. The leading spaces separate the status from the
        // prefix it is appended to.
        if ("1".equals(val)) {
            return "        已走访";
        } else {
            return "        未走访";
        }
    }

    @Override
    protected void initData() {
        // Any isAddHeart value hides the edit button; only "1" also shows the status rows and
        // reads their prefixes.
        if (getIntent().getStringExtra("isAddHeart") != null) {
            mTitleView.setRightButtonVisibility(View.GONE);
            mTabPosition = getIntent().getStringExtra("isAddHeart");

            if ("1".equals(mTabPosition)) {
                mZjNameText.setVisibility(View.VISIBLE);
                mZyNameText.setVisibility(View.VISIBLE);
                mZfNameText.setVisibility(View.VISIBLE);
                mZjName = getIntent().getStringExtra("zjName");
                mZyName = getIntent().getStringExtra("zyName");
                mZfName = getIntent().getStringExtra("zfName");
            }
        }
        // Without visitId nothing loads and the eventStatus check is skipped.
        if (getIntent().getStringExtra("visitId") != null) {
            DialogHelper.showLoading(mContext);
            mVisitId = getIntent().getStringExtra("visitId");
            mVisitBo.getVisitDetail(mDetailCallback, mVisitId);

            // The edit button stays visible only when eventStatus is exactly "0"; a missing or
            // different value hides it.
            mEventStatus = getIntent().getStringExtra("eventStatus"); // 是否可编辑
            if (!"0".equals(mEventStatus)) {
                mTitleView.setRightButtonVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visit_detail_activity;
    }
}
