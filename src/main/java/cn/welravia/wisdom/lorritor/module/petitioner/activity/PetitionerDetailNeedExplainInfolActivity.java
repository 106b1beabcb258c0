/*
 * Shows, edits and saves the "other circumstances to explain" part of a record that arrives in the
 * Intent as a string map under "map". loadData fills needExplainLayout from the map through
 * FormViewHelper. The left footer button copies the form back into the same map without validation
 * and submits the whole map with MemberApi. On a success code the screen closes and the shared
 * DataMgr refresh flag is set.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.api3.MemberApi;

import http2.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他需要说明的情况显示，编辑和保存
 */
public class PetitionerDetailNeedExplainInfolActivity extends BaseDetailActivity {

    /**
     * The one map this screen works on: read to fill the form, updated from it on save, then sent
     * whole.
     */
    private Map<String, String> memberMap;
    private LinearLayout needExplainLayout;

    private MemberApi requestTask;

    @Override
    protected void initViews() {
        super.titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("其他需要说明的情况");
    }

    @Override
    protected void initData() {
        // Hides the right footer button; the left one is the save action.
        super.footerBar.setRightButtonVisibility(View.GONE);

        super.footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same-named keys take the form's values. Keys without a matching form field keep
                // whatever the Intent supplied.
                memberMap
                        .putAll(FormViewHelper.collectValues(needExplainLayout));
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
                            // The code must end with 0, for example "0", to count as success.
                            // Otherwise the server's desc is shown and the screen stays open.
                            if (result.endsWith("0")) {
                                TipsToast.showShortSuccess(context, desc);
                                finish();
                                DataMgr.getInstance().setRefreshList(true);
                            } else {
                                TipsToast.showShortToast(context, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the loading dialog on both the success path and the
                            // JSONException path.
                            DialogHelper.dismissLoading(context);
                        }
                    }
                });

            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.petitioner_detail_needexplain_info_edit;
    }

    @Override
    protected void initContent() {
        requestTask = new MemberApi(context);
        needExplainLayout = (LinearLayout) findViewById(R.id.needExplain_layout);
    }

    @Override
    protected void onBackPressedAction() {
        // Going back cancels the request held by requestTask.
        requestTask.cancelTask();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadData() {
        // Required extra; without it there is nothing to fill the form from or to save into.
        memberMap = (Map<String, String>) super.getIntent().getExtras()
                .get("map");

        // 如果存在属性字段，设置默认属性值
        FormViewHelper.setValuesFromMap(needExplainLayout, memberMap);
    }

}
