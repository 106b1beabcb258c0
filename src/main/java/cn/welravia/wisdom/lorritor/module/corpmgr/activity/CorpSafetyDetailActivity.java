/*
 * Shows a company's fire safety answers as a read-only form. loadData reads the cbiId extra, shows
 * a loading dialog and sends the id through LorritorService.queryGrids. The callback built in
 * initContent parses the reply, adds a 是/否 label beside each of ten yes/no flags in the safety
 * object, and fills corpInfoLayout from that object with FormViewHelper. Because loadData uses
 * callback and requestTask, initContent must have run before it. Going back cancels the pending
 * request through requestTask.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.lorritor.remote.LorritorService;

import app.dialog.DialogHelper;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单位详情—消防信息Activity
 * @ClassName: CorpSafetyDetailActivity
 *
 */
public class CorpSafetyDetailActivity extends BaseDetailActivity {

    /**
     * Form container that FormViewHelper fills from the safety JSON, including the derived keys
     * ending in CN.
     */
    private LinearLayout corpInfoLayout;
    private LorritorService requestTask;
    private ExpandTableText corpNameView;

    /**
     * Created in initContent rather than here, so it stays null until then; loadData hands it to
     * the request.
     */
    private ResultCallback callback = null;

    /**
     * Request parameters kept across loads, so a second load overwrites the same cbiId key instead
     * of adding another.
     */
    private Map<String, String> params = new HashMap<String, String>();

    private String cbiId;

    @Override
    protected void initViews() {
        titleBar.setVisibility(View.GONE);
        titleBar.setTitletText("消防信息");

        corpInfoLayout = findViewById(R.id.corp_info);
    }

    @Override
    protected void initData() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.corp_safety_detail_activity;
    }

    @Override
    protected void initContent() {
        corpInfoLayout = findViewById(R.id.corp_info);
        corpNameView = findViewById(R.id.corName);
        // Runs on a successful response; its finally block closes the loading dialog opened in
        // loadData whether parsing succeeds or throws.
        callback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String jsonString) {
                try {
                    JSONObject jo = new JSONObject(jsonString);
                    JSONObject data = jo.getJSONObject("data");
                    // optJSONObject gives null instead of throwing when data has no safety object,
                    // so the labelling below is skipped and the form helper is still called with
                    // that null.
                    JSONObject safety = data.optJSONObject("safety");

                    if (safety != null) {
                        // Each flag is compared as the string "1": "1" maps to 是 and any other
                        // value, such as "0" or empty, maps to 否; e.g. fireResponsibility "1"
                        // stores fireResponsibilityCN 是. The raw key stays and the label goes
                        // under the same key plus CN.
                        if ("1".equals(JsonUtil.getStringOrEmpty(safety, "fireResponsibility"))) {
                            safety.put("fireResponsibilityCN", "是"); //消防安全责任制
                        } else {
                            safety.put("fireResponsibilityCN", "否");
                        }
                        if ("1".equals(JsonUtil.getStringOrEmpty(safety, "report"))) {
                            safety.put("reportCN", "是"); //消防安全管理机构或消防管理员报备
                        } else {
                            safety.put("reportCN", "否");
                        }
                        if ("1".equals(JsonUtil.getStringOrEmpty(safety, "safetySystem"))) {
                            safety.put("safetySystemCN", "是");  //消防安全管理规章制度
                        } else {
                            safety.put("safetySystemCN", "否");
                        }
                        if ("1".equals(JsonUtil.getStringOrEmpty(safety, "sprayDevice"))) {
                            safety.put("sprayDeviceCN", "是");  //消防设备
                        } else {
                            safety.put("sprayDeviceCN", "否");
                        }
                        if ("1".equals(JsonUtil.getStringOrEmpty(safety, "physicalIsolation"))) {
                            safety.put("physicalIsolationCN", "是");  //可燃物物理隔离
                        } else {
                            safety.put("physicalIsolationCN", "否");
                        }
                        if ("1".equals(JsonUtil.getStringOrEmpty(safety, "backDoor"))) {
                            safety.put("backDoorCN", "是"); //安全疏散通道后门
                        } else {
                            safety.put("backDoorCN", "否");
                        }
                        if ("1".equals(JsonUtil.getStringOrEmpty(safety, "resident"))) {
                            safety.put("residentCN", "是"); //职工宿舍
                        } else {
                            safety.put("residentCN", "否");
                        }
                        if ("1".equals(JsonUtil.getStringOrEmpty(safety, "fireCooking"))) {
                            safety.put("fireCookingCN", "是"); //工业集中用火
                        } else {
                            safety.put("fireCookingCN", "否");
                        }
                        if ("1".equals(JsonUtil.getStringOrEmpty(safety, "lineStandard"))) {
                            safety.put("lineStandardCN", "是"); //线缆铺设标准化
                        } else {
                            safety.put("lineStandardCN", "否");
                        }
                        if ("1".equals(JsonUtil.getStringOrEmpty(safety, "fireTraining"))) {
                            safety.put("fireTrainingCN", "是"); //消防宣传教育培训
                        } else {
                            safety.put("fireTrainingCN", "否");
                        }

                    }
                    // 单位信息
                    FormViewHelper.setValuesFromJson(corpInfoLayout, safety);
                } catch (Exception e) {
                    // A malformed reply, e.g. one with no data object, is only printed; no retry
                    // is made.
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(CorpSafetyDetailActivity.this.context);
                }
            }

        };

        requestTask = new LorritorService(context);

    }

    @Override
    protected void loadData() {
        // Without a cbiId extra nothing is requested and no loading dialog is shown.
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            params.put("cbiId", cbiId);
            // Shown before the request so the finally block in onSuccess2 has a dialog to close.
            DialogHelper.showLoading(context);
            requestTask.queryGrids(callback, params);
        }
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels the request started in loadData.
        requestTask.cancelTask();
    }

}
