/*
 * Shows the main inspection record inside SyCheckDetailActivity, which it reaches through
 * getParent. loadData reads checkId, checkObjectType and infoOrgCode from the parent's formParams
 * and calls one of two FormBo endpoints, chosen by fromDetail. The callback built in
 * initComponents parses the response into four things. The detail fields fill the layout and give
 * the check time, the parent's pCheckId and the action menu. The attachments are split into three
 * photo batches, and the form items are flattened into the parent's componentGroups for the other
 * tabs.
 */
package cn.welravia.wisdom.lorritor.module.sycheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import api4.FormBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查主体信息
 *
 */
public class SyCheckInfoActivity extends BaseActivity {

    /**
     * This callback is created in initComponents and used by loadData, so initComponents must run
     * before any load.
     */
    private ResultCallback loadCallback = null;

    // 基本二级子组件根节点
    private LinearLayout baseInfoLayout;
    // 第1批次照片展示
    private ExpandImageShow batch0Images;
    // 第2批次照片展示
    private ExpandImageShow batch1Images;
    // 第3批次照片展示
    private ExpandImageShow batch2Images;
    // 检查时间
    private ExpandText checkTimeText;
    // 加载检查主体信息的接口
    private FormBo checkApi;
    // 检查ID
    private String checkId;
    // 检查对象类型
    private String checkObjectType;
    // 上层Activity详情对象
    private SyCheckDetailActivity detailActivity;

    @Override
    protected void initComponents() {
        baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);

        batch0Images = (ExpandImageShow) findViewById(R.id.picShow0);
        batch1Images = (ExpandImageShow) findViewById(R.id.picShow1);
        batch2Images = (ExpandImageShow) findViewById(R.id.picShow2);
        checkTimeText = (ExpandText) findViewById(R.id.checkTime);

        // A single FormBo instance serves every load request from this tab.
        checkApi = new FormBo(context);

        loadCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String responseInfo) {
                // The parent's groups are cleared before parsing, so a reload does not mix old and
                // new form items.
                detailActivity.getComponentGroups().clear();
                // The dialog is closed before parsing, so a parse error still closes it.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo)
                            .getJSONObject("data");

                    // domain is the prefix joined to each attachment path further down.
                    String domain = jsonObject.getString("domain");

                    // 检查详情
                    JSONObject detail = jsonObject.getJSONObject("detail");
                    // result decides whether the action menu offers a recheck.
                    String result = JsonUtil.getStringOrEmpty(detail, "inspectionResult");

                    // 检查类型001为一般检查，否则为整改复查
                    detail.put("checkTypeLabel",
                            "001".equals(JsonUtil.getStringOrEmpty(detail, "checkType")) ? "一般检查" : "整改复查");

                    // 操作菜单
                    detailActivity.showActionMenu(result);

                    // 设置基础数据信息
                    FormDataCollector.setValuesFromJson(baseInfoLayout, detail);

                    // 设置检查时间
                    checkTimeText.setValue(DateUtils.formatDateTime(Long
                            .valueOf(JsonUtil.getStringOrEmpty(detail, "checkTime"))));

                    // 设置父检查ID
                    detailActivity.formParams.put("pCheckId",
                            JsonUtil.getStringOrEmpty(detail, "pCheckId"));

                    // getJSONArray throws when "attList" is absent, so a response without it also
                    // skips the form parsing below.
                    JSONArray attList = jsonObject.getJSONArray("attList");

                    if (attList != null && attList.length() > 0) {
                        List<String> batchList0 = new ArrayList<String>();
                        List<String> batchList1 = new ArrayList<String>();
                        List<String> batchList2 = new ArrayList<String>();

                        for (int i = 0; i < attList.length(); i++) {
                            JSONObject attJson = (JSONObject) attList.get(i);
                            // The URL is domain plus attPath, so domain "D/" and attPath "a.jpg"
                            // give "D/a.jpg".
                            String imgUrl = domain
                                    + JsonUtil.getStringOrEmpty(attJson, "attPath");
                            String batchId = JsonUtil.getStringOrEmpty(attJson, "batchId");
                            // batchId "0", "1" and "2" go to the three batch lists; an attachment
                            // with any other batchId is dropped.
                            if ("0".equals(batchId)) {
                                batchList0.add(imgUrl);
                            } else if ("1".equals(batchId)) {
                                batchList1.add(imgUrl);
                            } else if ("2".equals(batchId)) {
                                batchList2.add(imgUrl);
                            }
                        }

                        // A batch view is made visible only when it has images and is never hidden
                        // here, so a view shown by an earlier load stays visible.
                        if (batchList0.size() > 0) {
                            batch0Images.setVisibility(View.VISIBLE);
                            batch0Images.showImagePaths(batchList0);
                        }

                        if (batchList1.size() > 0) {
                            batch1Images.setVisibility(View.VISIBLE);
                            batch1Images.showImagePaths(batchList1);
                        }

                        if (batchList2.size() > 0) {
                            batch2Images.setVisibility(View.VISIBLE);
                            batch2Images.showImagePaths(batchList2);
                        }
                    }

                    // 表单组件
                    JSONObject form = jsonObject.getJSONObject("form");
                    // Each entry of "items" becomes one entry in the parent's componentGroups,
                    // keyed by group name or by position.
                    JSONArray components = form.getJSONArray("items");

                    // idx counts across all items, grouped or not: a group with two sub-items
                    // followed by a standalone item gives idx 0, 1 and 2.
                    int idx = 0;
                    for (int i = 0; i < components.length(); i++) {
                        List<Map<String, String>> componentGroup = new ArrayList<Map<String, String>>();

                        JSONObject componentJson = (JSONObject) components
                                .get(i);
                        String componentType = JsonUtil
                                .getStringOrEmpty(componentJson,
                                        "componentType");

                        // 子组件集合
                        if ("group".equals(componentType)) {
                            // A group is keyed by its name, so a later group with the same name
                            // replaces the earlier list but keeps its original position in the
                            // LinkedHashMap.
                            String groupId = JsonUtil.getStringOrEmpty(componentJson,
                                    "name");
                            JSONArray subComonents = componentJson.getJSONArray("subItems");
                            for (int j = 0; j < subComonents.length(); j++) {
                                JSONObject subComponent = (JSONObject) subComonents.get(j);
                                Map<String, String> componentMap = new LinkedHashMap<String, String>();

                                componentMap.put("componentType",
                                        JsonUtil.getStringOrEmpty(subComponent,
                                                "componentType"));
                                componentMap.put("idx", idx + "");
                                idx += 1;
                                componentMap.put("id",
                                        JsonUtil.getStringOrEmpty(subComponent,
                                                "id"));
                                componentMap.put("value",
                                        JsonUtil.getStringOrEmpty(subComponent,
                                                "value"));
                                componentMap.put("name",
                                        JsonUtil.getStringOrEmpty(subComponent,
                                                "name"));
                                componentMap.put("maxLength",
                                        JsonUtil.getStringOrEmpty(subComponent,
                                                "maxLength"));
                                componentMap.put("required", JsonUtil
                                        .getStringOrEmpty(subComponent,
                                                "required"));
                                // Every sub-item must carry an "options" array; a missing one
                                // throws and stops the rest of the form.
                                JSONArray optionsArray = subComponent
                                        .getJSONArray("options");
                                StringBuffer sBuffer = new StringBuffer();
                                for (int k = 0; k < optionsArray.length(); k++) {
                                    JSONObject optionJson = (JSONObject) optionsArray
                                            .get(k);
                                    String text = JsonUtil.getStringOrEmpty(
                                            optionJson, "text");
                                    String value = JsonUtil.getStringOrEmpty(
                                            optionJson, "value");
                                    String checked = JsonUtil
                                            .getStringOrEmpty(optionJson,
                                                    "checked");
                                    // Options are joined as text|!value|!checked with "--spe--"
                                    // between them; options (A,1,true) and (B,2,false) give
                                    // "A|!1|!true--spe--B|!2|!false", and an empty array gives "".
                                    if (k == 0) {
                                        sBuffer.append(text);
                                        sBuffer.append("|!");
                                        sBuffer.append(value);
                                        sBuffer.append("|!");
                                        sBuffer.append(checked);
                                    } else {
                                        sBuffer.append("--spe--");
                                        sBuffer.append(text);
                                        sBuffer.append("|!");
                                        sBuffer.append(value);
                                        sBuffer.append("|!");
                                        sBuffer.append(checked);
                                    }
                                }
                                componentMap.put("options", sBuffer.toString());
                                componentGroup.add(componentMap);
                            }
                            detailActivity.getComponentGroups().put(groupId, componentGroup);

                            // 无子组件集合
                        } else {
                            // A standalone item is keyed by "无组" plus its position in items, so
                            // each key is distinct and its list holds exactly one map.
                            String groupId = "无组" + i;
                            Map<String, String> componentMap = new LinkedHashMap<String, String>();
                            componentMap.put("componentType",
                                    JsonUtil.getStringOrEmpty(componentJson,
                                            "componentType"));
                            componentMap.put("idx", idx + "");
                            idx += 1;
                            componentMap.put("id",
                                    JsonUtil.getStringOrEmpty(componentJson,
                                            "id"));
                            componentMap.put("name",
                                    JsonUtil.getStringOrEmpty(componentJson,
                                            "name"));
                            componentMap.put("value",
                                    JsonUtil.getStringOrEmpty(componentJson,
                                            "value"));
                            componentMap.put("maxLength",
                                    JsonUtil.getStringOrEmpty(componentJson,
                                            "maxLength"));
                            componentMap.put("required",
                                    JsonUtil.getStringOrEmpty(componentJson,
                                            "required"));

                            // As with sub-items, a standalone item without "options" throws and
                            // ends parsing.
                            JSONArray optionsArray = componentJson
                                    .getJSONArray("options");
                            StringBuffer optionBuffer = new StringBuffer();
                            for (int j = 0; j < optionsArray.length(); j++) {
                                JSONObject optionJson = (JSONObject) optionsArray
                                        .get(j);
                                String text = JsonUtil.getStringOrEmpty(
                                        optionJson, "text");
                                String value = JsonUtil.getStringOrEmpty(
                                        optionJson, "value");
                                String checked = JsonUtil.getStringOrEmpty(
                                        optionJson, "checked");
                                if (j == 0) {
                                    optionBuffer.append(text);
                                    optionBuffer.append("|!");
                                    optionBuffer.append(value);
                                    optionBuffer.append("|!");
                                    optionBuffer.append(checked);
                                } else {
                                    optionBuffer.append("--spe--");
                                    optionBuffer.append(text);
                                    optionBuffer.append("|!");
                                    optionBuffer.append(value);
                                    optionBuffer.append("|!");
                                    optionBuffer.append(checked);
                                }
                            }
                            componentMap
                                    .put("options", optionBuffer.toString());
                            componentGroup.add(componentMap);
                            // Standalone items are added to the parent's map in the same order as
                            // groups, keeping the form's item order.
                            detailActivity.getComponentGroups().put(groupId, componentGroup);
                        }
                    }
                } catch (Exception e) {
                    // A failure keeps whatever was already applied; no error message is shown to
                    // the user.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void loadData() {
        // The cast requires this tab to run inside SyCheckDetailActivity.
        detailActivity = (SyCheckDetailActivity) this.getParent();
        checkId = detailActivity.formParams.get("checkId");
        checkObjectType = detailActivity.formParams.get("checkObjectType");

        DialogHelper.showDefaultLoading(context);

        Map<String, String> infosParams = new HashMap<String, String>();
        infosParams.put("checkId", checkId);
        infosParams.put("checkObjectType", checkObjectType);
        // infoOrgCode is forwarded from the parent, which read it from preferences.
        infosParams.put("infoOrgCode", detailActivity.formParams.get("infoOrgCode"));

        // Only a fromDetail of exactly "1" uses submitRecheck; any other value, or no value, uses
        // submitRectify.
        if ("1".equals(detailActivity.formParams.get("fromDetail"))) {
            checkApi.submitRecheck(infosParams, loadCallback);
        } else {
            checkApi.submitRectify(infosParams, loadCallback);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.sycheck_info_detail_activity;
    }
}
