/*
 * Shows one resident's details for the ciRsId passed in the intent. initView reads the id, and
 * loadResidentInfo requests the record through FamilyApi and writes the response's data map into
 * the form views under contentLayout.
 */
package cn.welravia.wisdom.lorritor.module.prbind.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.api.family.FamilyApi;
import app.dialog.DialogHelper;

import net.RequestError;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.Map;

/**
 * @Description: 居民详情
 */
public class PrbindDetailActivity extends BaseActivity {

    private String ciRsId;

    //接口
    private FamilyApi service;

    private LinearLayout contentLayout;
    private ExpandText residentInfoText;

    @Override
    protected int getLayoutId() {
        return R.layout.prbind_detail;
    }

    @Override
    protected void initViews() {
        service = new FamilyApi(this);

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        residentInfoText = (ExpandText) findViewById(R.id.birthday);

        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("居民详情");
    }

    @Override
    protected void initView() {

        // Set by PrUnbindActivity's detail menu item. A missing extra passes null to the request.
        ciRsId = getIntent().getStringExtra("ciRsId");
        loadResidentInfo(ciRsId);
    }

    /**
     * 加载居民信息
     */
    private void loadResidentInfo(String ciRsId) {
        DialogHelper.showLoading(activity);
        service.fetchAuditByCiRsId(ciRsId, new ResponseCallback(activity) {
            @Override
            public void onSuccess2(String res) {
                // Loading closes before parsing, so a parse failure cannot leave the dialog open.
                DialogHelper.dismissLoading(activity);
                // The response is parsed into a generic map. Only a data value that is itself a
                // map is applied; otherwise the form stays empty.
                Map<String, Object> results = (Map<String, Object>) JsonUtil.fromJsonAuto(res);

                Object data = results.get("data");
                if (data instanceof Map) {
                    Map<String, Object> result = (Map<String, Object>) data;
                    FormViewHelper.applyNestedValues(result, contentLayout);
                }
            }

            @Override
            public void onError(RequestError err) {
                // Only dismisses the loading dialog. Unlike the base list's callback, this does
                // not call super.onError.
                DialogHelper.dismissLoading(activity);
            }
        });
    }
}
