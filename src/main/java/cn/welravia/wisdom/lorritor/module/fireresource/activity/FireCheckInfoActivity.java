/*
 * Loads one fire check record by its checkId and fills a read-only detail form with it. The
 * activity runs inside a FireCheckDetailActivity parent. initData reads checkId from the parent's
 * params map and sends it through UploadBo.submitReview with the callback built in initComponents,
 * so initComponents must have run first. The callback fills the form from the response's
 * checkDetail object and turns coded fields into readable labels. It also writes conditionId back
 * into the parent's params and shows the check photos with the response's domain put in front of
 * each path.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import check.UploadBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FireCheckInfoActivity extends BaseActivity {

    private LinearLayout baseInfoLayout;

    private ExpandImageShow picShow; //图片组件

    private UploadBo service;

    private String checkId;

    private FireCheckDetailActivity detailActivity;

    private ResultCallback callback = null;

    @Override
    protected int getMainContentViewId() {
        return R.layout.firecheck_info_detail_activity;
    }

    @Override
    protected void initData() {
        // The cast requires the hosting parent to be a FireCheckDetailActivity. Any other parent
        // type throws here, and a missing parent fails on the params access below.
        detailActivity = (FireCheckDetailActivity) this.getParent();

        checkId = detailActivity.params.get("checkId");
        DialogHelper.showLoading(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkId", checkId);
        service.submitReview(params, callback); //加载详情数据
    }

    @Override
    protected void initComponents() {
        baseInfoLayout = (LinearLayout) this.findViewById(R.id.baseinfo);
        picShow = (ExpandImageShow) findViewById(R.id.picShow);

        service = new UploadBo(this.context);
        callback = new ResponseCallback(this
                .context) {
            @Override
            protected void onSuccess2(String data) {
                // The dialog is dismissed before any parsing. A malformed response therefore still
                // clears it, and then only the failure toast in the catch is shown.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject result = new JSONObject(data).getJSONObject("data");
                    String domain = result.getString("domain");
                    JSONObject jsondetail = result.getJSONObject("checkDetail");
                    // conditionId is written into the parent's shared params map, as an empty
                    // string when the key is absent. Other code that reads those params sees the
                    // value once this response has arrived.
                    detailActivity.params.put("conditionId", JsonUtil.getStringOrEmpty(jsondetail, "conditionId"));
                    //根据Json自动设置表单内容
                    FormViewHelper.setValuesFromJson(baseInfoLayout, jsondetail);
                    //检查方式
                    ExpandText checkType = (ExpandText) baseInfoLayout.findViewWithTag("checkType");
                    // Only the code "001" shows 一般检查; any other value shows 整改复查. getString throws
                    // when the key is missing, and that ends in the catch below with the rest of
                    // the form left unfinished.
                    checkType.setValue("001".equals(jsondetail.getString("checkType")) ? "一般检查" : "整改复查");
                    //检查日期
                    ((ExpandText) baseInfoLayout.findViewWithTag("checkDate")).setValue(DateUtils.formatTimestamp(jsondetail.getString("checkDate")));
                    //巡查结果
                    ExpandText checkResult = (ExpandText) baseInfoLayout.findViewWithTag("checkResult");
                    // The label is looked up in the check-result dictionary held by DataManager,
                    // which FireCheckListActivity fills from its own list response.
                    checkResult.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getCheckResult(), jsondetail.getString("checkResult")));
                    //是否需上报巡查报告
                    ExpandText isReport = (ExpandText) baseInfoLayout.findViewWithTag("isReport");
                    // Only "0" shows 否, and "1" or any other value shows 是. isOverhaul and isRisk
                    // follow the same rule, with isRisk written as a negated test.
                    isReport.setValue("0".equals(jsondetail.getString("isReport")) ? "否" : "是");
                    //需企业检修隐患
                    ExpandText isOverhaul = (ExpandText) baseInfoLayout.findViewWithTag("isOverhaul");
                    isOverhaul.setValue("0".equals(jsondetail.getString("isOverhaul")) ? "否" : "是");
                    //存在安全风险
                    ExpandText isRisk = (ExpandText) baseInfoLayout.findViewWithTag("isRisk");
                    isRisk.setValue(!"0".equals(jsondetail.getString("isRisk")) ? "是" : "否");

                    // Each photo URL is domain followed by the entry's fileUrl. With an empty
                    // array, picShow keeps whatever visibility the layout gave it and gets no
                    // paths.
                    JSONArray pictures = jsondetail.getJSONArray("checkPicList");
                    if (pictures != null && pictures.length() > 0) {
                        picShow.setVisibility(View.VISIBLE);

                        List<String> imgUrls = new ArrayList<String>();
                        for (int i = 0; i < pictures.length(); i++) {
                            JSONObject pic = (JSONObject) pictures.get(i);
                            imgUrls.add(domain
                                    + pic.getString("fileUrl"));
                        }

                        picShow.showImagePaths(imgUrls);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "详情数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
