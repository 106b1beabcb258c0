/*
 * Shows, edits and saves the responsible unit leader fields of a record that arrives in the Intent
 * as a string map under "map". loadData fills principalLayout from the map through FormViewHelper.
 * The left footer button collects the form into the same map, checks chargeTel and submits the
 * whole map with MemberApi. On a success code the screen finishes and the DataMgr refresh flag is
 * set.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.api3.MemberApi;

import http2.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 责任单位领导信息的显示，编辑和保存
 */
public class PetitionerDetailPrincipalInfolActivity extends BaseDetailActivity {

    /**
     * Source of the form's initial values and the body of the save request; form values replace
     * entries with matching keys.
     */
    private Map<String, String> memberMap;
    private LinearLayout principalLayout;

    private MemberApi requestTask;

    @Override
    protected void initViews() {
        super.titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("责任单位领导");
    }

    @Override
    protected void initData() {
        // Only the left footer button stays visible, and it saves.
        super.footerBar.setRightButtonVisibility(View.GONE);

        super.footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collection happens first so the check below sees the edited chargeTel. When the
                // check fails, memberMap still holds the collected values.
                memberMap.putAll(FormViewHelper.collectValues(principalLayout));

                // 电话非空时须为有效号码
                if (!"".equals(memberMap.get("chargeTel"))) {
                    // An empty chargeTel is accepted; a non-empty one passes if any one of the
                    // mobile, phone or landline validators accepts it.
                    if (ValidateUtil.isMobileNumber(memberMap.get("chargeTel")) || ValidateUtil.isPhoneNumber(memberMap.get("chargeTel"))
                            || ValidateUtil.isLandlineNumber(memberMap.get("chargeTel"))) {
                    } else {
                        TipsToast.showShortToast(context, "请输入有效电话号码或手机号码");
                        return;
                    }
                }


                DialogHelper.showLoading(context, "保存中...");
                requestTask.submitRecord(memberMap, new ResponseCallback(
                        context) {
                    @Override
                    protected void onSuccess2(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            JSONObject doJsonArray = json.getJSONObject("data");
                            String result = doJsonArray.getString("resultCode");
                            String desc = json.getString("desc");
                            // Success means data.resultCode ends with 0, as "0" does. The
                            // top-level desc is toasted in both cases.
                            if(result.endsWith("0")){
                                TipsToast.showShortSuccess(context,desc);
                                finish();
                                DataMgr.getInstance().setRefreshList(true);
                            }else{
                                TipsToast.showShortToast(context,desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The loading dialog is dismissed after either outcome, including a
                            // JSONException.
                            DialogHelper.dismissLoading(context);
                        }
                    }
                });

            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.petitioner_detail_principal_info_edit;
    }

    @Override
    protected void initContent() {
        requestTask = new MemberApi(context);
        principalLayout = (LinearLayout) findViewById(R.id.principal_layout);
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels the request held by requestTask when leaving with back.
        requestTask.cancelTask();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadData() {
        // The "map" extra is expected here; both the form and the save request depend on it.
        memberMap = (Map<String, String>) super.getIntent().getExtras()
                .get("map");

        // 如果存在属性字段，设置默认属性值
        FormViewHelper.setValuesFromMap(principalLayout, memberMap);
    }

}
