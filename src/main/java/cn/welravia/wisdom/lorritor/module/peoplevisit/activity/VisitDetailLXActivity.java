/*
 * Shows a read-only visit record fetched through RequestApi using only the visitId extra. The
 * response handler fills the base layout from data.detail, then builds photo URLs from data.domain
 * and the annexUrl of each annexList entry. No request is sent when visitId is absent.
 */
package cn.welravia.wisdom.lorritor.module.peoplevisit.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.api2.RequestApi;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 走访记录详情
 */
public class VisitDetailLXActivity extends BaseActivity {

    private BaseTitleView mTitleView; // 头部的控件
    private LinearLayout mBaseInfoLayout; // 基本信息
    private RequestApi mRequestApi;
    private String mVisitId;
    private String mDomain;
    private ExpandImageShow mPicShow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visit_record_detail_sz;
    }

    @Override
    protected void initView() {
        mTitleView = (BaseTitleView) findViewById(R.id.titlebar);
        mTitleView.setTitletText("走访信息");
        // Read-only screen: the title has no action, and the photo widget's add button is hidden
        // below.
        mTitleView.setRightButtonVisibility(View.GONE);

        mBaseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);

        mPicShow = (ExpandImageShow) findViewById(R.id.picShow);
        mPicShow.setAddBtnVisibility(View.GONE); // 不可编辑

        mRequestApi = new RequestApi(mContext);
    }

    @Override
    protected void initData() {
        if (getIntent().getStringExtra("visitId") != null) {
            mVisitId = getIntent().getStringExtra("visitId");

            Map<String, String> params = new HashMap<String, String>();
            params.put("visitId", this.mVisitId);
            mRequestApi.getVisitRecordDetail(params, new ResponseCallback(mContext) {
                @Override
                protected void onSuccess2(String data) {
                    DialogHelper.dismissLoading(VisitDetailLXActivity.this.mContext);
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONObject resultObj = object.getJSONObject("data");
                        // getJSONObject and getString throw when detail or domain is missing. The
                        // exception is only printed, so the form and photos stay empty.
                        JSONObject detailObj = resultObj.getJSONObject("detail");
                        mDomain = resultObj.getString("domain");

                        FormDataCollector.setValuesFromJson(mBaseInfoLayout, detailObj);

                        // 展示图片附件
                        JSONArray annexArr = resultObj.optJSONArray("annexList");
                        // Photos are shown only when at least one annex exists. For example,
                        // domain D and annexUrl /a.jpg give D/a.jpg, with a null annexUrl treated
                        // as empty.
                        if (annexArr.length() > 0) {
                            List profilePhotoImages = new ArrayList();
                            for (int i = 0; i < annexArr.length(); i++) {
                                String profilePhotoPath = StringUtil
                                        .nullToEmpty(((JSONObject) annexArr.get(i)).getString("annexUrl"));

                                String picurl = mDomain + profilePhotoPath;
                                profilePhotoImages.add(picurl);
                            }
                            mPicShow.showImagePaths(profilePhotoImages);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

}
