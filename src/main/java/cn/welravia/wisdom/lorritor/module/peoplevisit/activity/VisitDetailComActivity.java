/*
 * Shows a read-only visit record fetched through RequestApi by the visitId extra, optionally
 * narrowed by a non-empty visitedType. The smillness extra, read in initView, switches between a
 * single visit-name row and a multi-line visit list with a patient-condition row. The response
 * handler uses the same flag to decide whether to build that list. The response fills the base
 * layout from data.detail, or from data.record for the JINJIANG and YANCHENG regions, then sets
 * gender and the photo list. Any parsing exception shows a toast.
 */
package cn.welravia.wisdom.lorritor.module.peoplevisit.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.config.AppConstants;

import app.api2.RequestApi;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 走访详情
 */
public class VisitDetailComActivity extends BaseActivity {

    private BaseTitleView mTitleView; // 头部的控件
    private LinearLayout mBaseInfoLayout; // 基本信息
    private RequestApi mRequestApi;
    private String mVisitId;
    private String mDomain;
    private ExpandImageShow mPicShow;
    private ExpandText mGender; // 性别
    ExpandText mVisitName, mPatientCondition, mVisitNameList;
    /**
     * Taken from the smillness extra; it is false when the extra is absent.
     */
    boolean mIsSeriousIllness; // 是否重症类

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visit_record_detail_com;
    }

    @Override
    protected void initView() {
        mTitleView = (BaseTitleView) findViewById(R.id.titlebar);
        mTitleView.setTitletText("走访信息");
        mTitleView.setRightButtonVisibility(View.GONE);

        // Read here rather than in initData because the row visibility below depends on it.
        mIsSeriousIllness = getIntent().getBooleanExtra("smillness", false);
        mBaseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);
        mVisitName = (ExpandText) findViewById(R.id.visitName);
        mVisitNameList = (ExpandText) findViewById(R.id.visitNameList);
        mPatientCondition = (ExpandText) findViewById(R.id.patientConditionStr);

        mPicShow = (ExpandImageShow) findViewById(R.id.picShow);
        mPicShow.setAddBtnVisibility(View.GONE); // 不可编辑
        mGender = (ExpandText) findViewById(R.id.gender);

        mRequestApi = new RequestApi(mContext);
        // Each mode shows exactly one of the name row or the name list, and the patient-condition
        // row appears only with the list.
        if (mIsSeriousIllness) {
            mVisitName.setVisibility(View.GONE);
            mVisitNameList.setVisibility(View.VISIBLE);
            mPatientCondition.setVisibility(View.VISIBLE);
        } else {
            mVisitName.setVisibility(View.VISIBLE);
            mVisitNameList.setVisibility(View.GONE);
            mPatientCondition.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        if (getIntent().getStringExtra("visitId") != null) {
            mVisitId = getIntent().getStringExtra("visitId");

            Map<String, String> params = new HashMap<String, String>();
            params.put("visitId", mVisitId);
            String visitedType = getIntent().getStringExtra("visitedType");
            // Sent only when present and non-empty; otherwise the request carries visitId alone.
            if (!TextUtils.isEmpty(visitedType)) {
                params.put("visitedType", visitedType);
            }
            mRequestApi.getVisitRecordDetail(params, new ResponseCallback(mContext) {
                @Override
                protected void onSuccess2(String data) {
                    DialogHelper.dismissLoading(VisitDetailComActivity.this.mContext);
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONObject resultObj = object.getJSONObject("data");
                        // optJSONObject gives null instead of throwing when detail is absent.
                        JSONObject recordObj = resultObj.optJSONObject("detail");
                        // For these two regions the record key is used instead. Its birthday value
                        // is copied to birthdayStr (empty if missing) so the form field under that
                        // name gets filled.
                        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG
                                || AppConstants.regionJiangxi == AppConstants.Region.YANCHENG) {
                            recordObj = resultObj.optJSONObject("record");
                            recordObj.put("birthdayStr", recordObj.optString("birthday", ""));
                        }
                        mDomain = resultObj.getString("domain");

                        FormDataCollector.setValuesFromJson(mBaseInfoLayout, recordObj);

                        // Unlike the case-insensitive mapping in VisitDetailActivity, only
                        // upper-case M and F are mapped here; any other value clears the row.
                        mGender.setValue(formatGender(JsonUtil.getStringOrEmpty(recordObj, "gender")));

                        if (mIsSeriousIllness) {

                            // 重症人员多条走访名称
                            JSONArray visitArr = recordObj.optJSONArray("visitList");
                            // Example: entries {typeStr A, name B} and {typeStr C, name D} give
                            // "A的B\nC的D". The last entry gets no trailing newline, and an empty
                            // list leaves the row empty.
                            String val = "";
                            for (int i = 0; i < visitArr.length(); i++) {
                                // 详情数据加载，不做额外的校验
                                JSONObject obj = visitArr.getJSONObject(i);
                                if (visitArr.length() - 1 == i) {
                                    val = val + obj.optString("typeStr") + "的" + obj.optString("name");
                                } else {
                                    val = val + obj.optString("typeStr") + "的" + obj.optString("name") + "\n";
                                }
                            }
                            mVisitNameList.setValue(val);
                        }

                        // 展示图片附件
                        JSONArray annexArr = resultObj.optJSONArray("annexList");
                        // The null check means a response without annexList simply shows no
                        // photos.
                        if (annexArr != null && annexArr.length() > 0) {
                            List profilePhotoImages = new ArrayList();
                            for (int i = 0; i < annexArr.length(); i++) {
                                String profilePhotoPath = StringUtil
                                        .nullToEmpty(((JSONObject) annexArr.get(i)).getString("annexUrl"));

                                // Each URL is the domain with annexUrl appended directly, with a
                                // null annexUrl becoming empty.
                                String picurl = mDomain + profilePhotoPath;
                                profilePhotoImages.add(picurl);
                            }
                            mPicShow.showImagePaths(profilePhotoImages);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in the parsing above, such as a missing data or domain key,
                        // ends here with a parse-failure toast; fields already filled stay as they
                        // are.
                        Toast.makeText(VisitDetailComActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    private String formatGender(String gender) {
        if ("M".equals(gender)) {
            return "男";
        } else if ("F".equals(gender)) {
            return "女";
        } else {
            return "";
        }
    }

}
