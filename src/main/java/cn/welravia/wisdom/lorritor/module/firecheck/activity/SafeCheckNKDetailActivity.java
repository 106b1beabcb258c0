/*
 * Shows one safety-check record read-only. initView binds the widgets by id, hides the image add
 * button, and adds a title-bar edit button that opens SafeCheckNKAddActivity with the same
 * safeCheckId. initData refuses to load without that extra; otherwise it fetches the record
 * through fetchRiskList. It then adds yes/no display strings, fills the form with FormViewHelper,
 * and shows the attachment images as full paths.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.firecheck.api.FireCheckRequests;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeCheckNKDetailActivity extends BaseActivity {


    LinearLayout baseLayout;

    FireCheckRequests requestHelper;

    ExpandText isCheckText;

    ExpandText changeConditionText;

    BaseTitleView titleView;

    ExpandImageShow imageList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nk_safe_check_detail;
    }

    @Override
    protected void initView() {
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        isCheckText = (ExpandText) findViewById(R.id.isCheckStr);
        changeConditionText = (ExpandText) findViewById(R.id.changeCondition);
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        imageList = (ExpandImageShow) findViewById(R.id.imageList);
        imageList.setAddBtnVisibility(View.GONE);
        titleView.setTitletText("安全检查详情");
        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        // finish() removes this detail screen, so going back from the editor does not return here.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SafeCheckNKAddActivity.class);
                intent.putExtra("safeCheckId",getIntent().getStringExtra("safeCheckId"));
                startActivity(intent);
                finish();
            }
        });
        requestHelper = new FireCheckRequests(context);
    }

    @Override
    protected void initData() {
        Map<String, String> params = new HashMap<>();
        // Without the id extra, the screen shows an error and closes before any request is made.
        if (!getIntent().hasExtra("safeCheckId")) {
            TipsToast.showShortError(context, "错误的检查ID，请联系管理员");
            finish();
            return;
        }
        params.put("safeCheckId", getIntent().getStringExtra("safeCheckId"));
        DialogHelper.showLoading(context);
        requestHelper.fetchRiskList(new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(context);
                try {

                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    String domain = data.optString("domain");


                    JSONObject safeCheckInfo = data.optJSONObject("safeCheckInfo");

                    // 是否安全
                    if (safeCheckInfo.optString("isSafe").equals("1")) {
                        safeCheckInfo.put("isSafeStr", "是");
                        isCheckText.setVisibility(View.VISIBLE);
                    } else {
                        safeCheckInfo.put("isSafeStr", "否");
                        isCheckText.setVisibility(View.GONE);
                    }
                    // 是否立即整改
                    if (safeCheckInfo.optString("isCheck").equals("1")) {
                        safeCheckInfo.put("isCheckStr", "是");
                        // The rectification text shows only when both codes are "1". For example,
                        // isSafe "0" with isCheck "1" stores 是 but hides the text, and hides
                        // isCheckText as well.
                        if(safeCheckInfo.optString("isSafe").equals("1")) {
                            changeConditionText.setVisibility(View.VISIBLE);
                        } else {
                            changeConditionText.setVisibility(View.GONE);
                        }
                    } else {
                        safeCheckInfo.put("isCheckStr", "否");
                        changeConditionText.setVisibility(View.GONE);
                    }

                    // 设置显示数据
                    FormViewHelper.setValuesFromJson(baseLayout, safeCheckInfo);

                    // getJSONArray throws when attList is absent; the catch only logs it, so no
                    // images are shown.
                    JSONArray imageArray = data.getJSONArray("attList");

                    // 如果包含图片信息则显示
                    if (imageArray != null && imageArray.length() > 0) {
                        imageList.setVisibility(View.VISIBLE);
                        List<String> imgList = new ArrayList<String>();
                        for (int i = 0; i < imageArray.length(); i++) {
                            JSONObject imageObject = (JSONObject) imageArray.get(i);
                            // Each path is the domain followed by attPath. An entry without
                            // attPath throws, which ends the loop before showImagePaths runs, so
                            // no images show.
                            imgList.add(domain + imageObject.getString("attPath"));
                        }
                        imageList.showImagePaths(imgList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
