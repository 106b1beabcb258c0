/*
 * Read-only view of one company employee record, identified by the corpCiRsId and cbiId intent
 * extras. initViews creates the request service and wires the title's edit button to open
 * CorpPopuAddActivity with the same two ids, which puts that screen in edit mode. initData
 * requests the record and fills the form from the response's pop and detail objects.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;
import app.corp.request.BuildingRequestBo;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：机构人口信息展示
 */
public class CorpPopuDetailActivity extends BaseActivity {
    private BaseTitleView titleView; // 标题
    private LinearLayout contentLayout; // 根布局

    private String placeholderText;

    private String corpCiRsId; // 员工记录Id
    private String corpId; // 企业Id

    private BuildingRequestBo corpPopuService;

    @Override
    protected int getLayoutId() {
        return R.layout.jj_corp_popu_detail_activity;
    }

    @Override
    protected void initViews() {
        // Created first because initData sends its request through this service.
        corpPopuService = new BuildingRequestBo(context);
        titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleView.setTitletText("企业员工详情");
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing corpCiRsId makes CorpPopuAddActivity show its edit title and load this
                // same record.
                Intent intent = new Intent(context, CorpPopuAddActivity.class);
                intent.putExtra("cbiId", corpId);
                intent.putExtra("corpCiRsId", corpCiRsId);
                startActivity(intent);
            }
        });
        contentLayout = (LinearLayout) this.findViewById(R.id.contentLayout);

    }

    @Override
    protected void initData() {
        // Either extra may be absent. The request is still sent, with a null value under that key.
        if (getIntent().getStringExtra("corpCiRsId") != null) {
            corpCiRsId = getIntent().getStringExtra("corpCiRsId");
        }
        if (getIntent().getStringExtra("cbiId") != null) {
            corpId = getIntent().getStringExtra("cbiId");
        }

        // The dialog is closed at the start of the callback, before parsing, so a parse failure
        // cannot leave it open.
        DialogHelper.showLoading(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("corpCiRsId", corpCiRsId);
        params.put("cbiId", corpId);
        corpPopuService.loadCorpPopuDetail(params, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject objRoot = responseObject.getJSONObject("data");

                    // A missing pop or detail object throws. The catch leaves every field blank
                    // and tells the user that loading failed.
                    JSONObject popObj = objRoot.getJSONObject("pop");
                    JSONObject detailObj = objRoot.getJSONObject("detail");

                    Map<String, String> addParams = new HashMap<String, String>();

                    // Same key mapping as the edit screen, so a record shows the same values on
                    // both screens.
                    addParams.put("partyName", JsonUtil.getStringOrEmpty(popObj, "partyName"));
                    addParams.put("certTypeCN", JsonUtil.getStringOrEmpty(popObj, "certTypeCN"));
                    addParams.put("identityCard", JsonUtil.getStringOrEmpty(popObj, "identityCard"));
                    addParams.put("corpDepartmentName", JsonUtil.getStringOrEmpty(detailObj, "corpDepartmentName"));
                    addParams.put("mobilePhone", JsonUtil.getStringOrEmpty(popObj, "mobilePhone"));
                    addParams.put("career", JsonUtil.getStringOrEmpty(detailObj, "career"));
                    addParams.put("careerType", JsonUtil.getStringOrEmpty(detailObj, "careerType"));
                    FormViewHelper.setValuesFromMap(contentLayout, addParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "加载员工详情失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
