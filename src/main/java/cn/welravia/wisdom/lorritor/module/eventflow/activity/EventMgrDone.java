package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;

import app.api.EventTypeCache;
import app.model.eventtype.EventTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMgrDone extends BaseEventListActivity {

    /**
     * Copies each entry into queryParams, overwriting any key already there; the values take
     * effect on the next initAdapter call.
     */
    public void addRequestParams(Map<String, String> newParams) {
        for (String key : newParams.keySet()) {
            this.queryParams.put(key, newParams.get(key));
        }
    }

    @Override
    public void initAdapter() {
        DialogHelper.showLoading(context);
        // eventType and methodType are written again on every request, so parameters added through
        // addRequestParams cannot change them.
        this.queryParams
                .put("eventType", "done"); // 已办事件
        this.queryParams.put("methodType", "1");
        this.eventTask.queryTaskHistory(responseCallback, this.queryParams);
    }

    @Override
    protected void handleResponse(JSONObject o) {
        // Dismissed first so the dialog from initAdapter closes even when parsing fails.
        DialogHelper.dismissLoading(context);
        if (this.isRefresh) {
            this.dataList.clear();
        }
        try {
            JSONObject obj = o.getJSONObject("data");
            // itemList is read before the type tree, so a reply without it also skips the
            // EventTypeCache update.
            JSONArray itemList = obj.getJSONArray("itemList");
            if (!obj.isNull("eventTypeDD")) {
                JSONArray eventTypeArray = obj.getJSONArray("eventTypeDD");
                EventTypeCache.getInstance().setEventTypes(EventTypeHelper
                        .buildFullEventTree(eventTypeArray));
            }
            // Each item yields one map, appended after any rows kept from earlier pages.
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jsonObj = (JSONObject) itemList.get(i);
                map.put("eventName", JsonUtil.getStringOrEmpty(jsonObj, "eventName"));
                map.put("eventClass", JsonUtil.getStringOrEmpty(jsonObj, "eventClass"));
                map.put("happenTimeStr", JsonUtil.getStringOrEmpty(jsonObj, "happenTimeStr"));
                map.put("eventId", JsonUtil.getStringOrEmpty(jsonObj, "eventId"));
                map.put("instanceId", JsonUtil.getStringOrEmpty(jsonObj, "instanceId"));
                map.put("workFlowId", JsonUtil.getStringOrEmpty(jsonObj, "workFlowId"));
                map.put("content", JsonUtil.getStringOrEmpty(jsonObj, "content"));
                map.put("taskId", JsonUtil.getStringOrEmpty(jsonObj, "taskId"));
                String handleDateFlag = JsonUtil.getStringOrEmpty(jsonObj, "handleDateFlag");
                // Only flags 2 and 3 get a deadline badge; any other flag leaves both keys unset.
                if ((handleDateFlag != null) && "2".equals(handleDateFlag)) {
                    map.put("handleStatus", R.drawable.eventmgr_soon);
                    map.put("handleStatusText", "将到期");
                } else if ((handleDateFlag != null) && "3".equals(handleDateFlag)) {
                    map.put("handleStatus", R.drawable.eventmgr_outtime);
                    map.put("handleStatusText", "已过期");
                }

                // Any urgency value other than 01 marks the row urgent.
                if (!"01".equals(JsonUtil.getStringOrEmpty(jsonObj, "urgencyDegree"))) {
                    map.put("urgencyDegree", R.drawable.eventmgr_emg);
                    map.put("urgencyDegreeText", "紧急");
                }

                // Remind status 2 gets the supervision badge, other non-null values except 1 get a
                // transparent image, and null or 1 add nothing.
                if (!jsonObj.isNull("remindStatus")) {
                    if (!"1".equals(JsonUtil.getStringOrEmpty(jsonObj, "remindStatus"))) {
                        if ("2".equals(JsonUtil.getStringOrEmpty(jsonObj, "remindStatus"))) {
                            map.put("remindStatus", R.drawable.event_mgr_remindstatus_duban);
                        } else {
                            map.put("remindStatus", R.drawable.transparent);
                        }
                    }
                }

                if (!jsonObj.isNull("status")) {
                    // A subStatus of 03 takes precedence over the status code and shares the icon
                    // of status 00.
                    if (!jsonObj.isNull("subStatus") && "03".equals(JsonUtil.getStringOrEmpty(jsonObj, "subStatus"))) {
                        map.put("status_img", R.drawable.event_mgr_list_sl);
                        map.put("statusText", JsonUtil.getStringOrEmpty(jsonObj, "statusName"));
                    } else {
                        // Codes 01 and 02 share an icon; a status outside 00 to 04 leaves
                        // status_img and statusText unset.
                        if ("00".equals(JsonUtil.getStringOrEmpty(jsonObj, "status"))) {
                            map.put("status_img", R.drawable.event_mgr_list_sl);
                            map.put("statusText", JsonUtil.getStringOrEmpty(jsonObj, "statusName"));
                        } else if ("01".equals(JsonUtil.getStringOrEmpty(jsonObj, "status"))) {
                            map.put("status_img", R.drawable.event_mgr_list_sb);
                            map.put("statusText", JsonUtil.getStringOrEmpty(jsonObj, "statusName"));
                        } else if ("02".equals(JsonUtil.getStringOrEmpty(jsonObj, "status"))) {
                            map.put("status_img", R.drawable.event_mgr_list_sb);
                            map.put("statusText", JsonUtil.getStringOrEmpty(jsonObj, "statusName"));
                        } else if ("03".equals(JsonUtil.getStringOrEmpty(jsonObj, "status"))) {
                            map.put("status_img", R.drawable.event_mgr_list_ja);
                            map.put("statusText", JsonUtil.getStringOrEmpty(jsonObj, "statusName"));
                        } else if ("04".equals(JsonUtil.getStringOrEmpty(jsonObj, "status"))) {
                            map.put("status_img", R.drawable.event_mgr_list_gd);
                            map.put("statusText", JsonUtil.getStringOrEmpty(jsonObj, "statusName"));
                        }
                    }

                }

                // This runs after the status mapping and replaces its icon for subStatus 03 or 05,
                // but only in the two listed app packages. The raw value is compared through get,
                // so only the strings 03 or 05 match, not numbers.
                if (!jsonObj.isNull("subStatus") &&
                        ("03".equals(jsonObj.get("subStatus")) || "05".equals(jsonObj.get("subStatus")))) {
                    if ("cn.welravia.wisdom.lorritor.kf".equals(context.getPackageName())
                            || "cn.welravia.wisdom.lorritor.yd".equals(context.getPackageName())) {
                        map.put("status_img", R.drawable.event_mgr_list_bh);
                        map.put("statusText", JsonUtil.getStringOrEmpty(jsonObj, "statusName"));
                    }
                }
                this.dataList.add(map);
            }
            this.todoAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            this.todoAdapter.notifyDataSetChanged();
            TipsToast.showShortError(context, "数据加载失败");
        }
    }

    @Override
    protected void initData() {
        // Loading starts through initAdapter, which also sets the done filter.
        initAdapter();
    }

    @Override
    protected void initExtraViews() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, EventMgrDetail.class);
                if (dataList.isEmpty()) {
                    return;
                }
                // Position 0 is the header, so position 1 maps to dataList entry 0.
                int selectInt = position - 1;
                // 列表头不对应数据项
                if (selectInt < 0 || selectInt >= dataList.size()) {
                    return;
                }
                String eventId = (String) dataList
                        .get(selectInt)
                        .get("eventId");
                String instanceId = (String) dataList
                        .get(selectInt)
                        .get("instanceId");
                String workFlowId = (String) dataList
                        .get(selectInt)
                        .get("workFlowId");
                String taskId = (String) dataList.get(selectInt).get("taskId");
                if (dataList.get(selectInt).containsKey("statusName")) {
                    intent.putExtra("statusName", ((Integer) dataList.get(selectInt).get("statusName")).intValue());
                }
                intent.putExtra("eventId", eventId);
                intent.putExtra("taskId", taskId);
                intent.putExtra("instanceId", instanceId);
                intent.putExtra("workFlowId", workFlowId);
                // Tells EventMgrDetail that the event came from the done list, matching the
                // query's eventType.
                intent.putExtra("eventType", "done");
                startActivity(intent);
            }
        });

    }
}
