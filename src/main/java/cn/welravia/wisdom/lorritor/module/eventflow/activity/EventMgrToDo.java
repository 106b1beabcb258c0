package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.api.EventTypeCache;
import app.dialog.DialogHelper;
import app.model.eventtype.EventTypeHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMgrToDo extends BaseEventListActivity {

    @Override
    protected void initExtraViews() {
        // Each tap opens EventMgrDetail with the row's ids and the action it should offer. Any
        // exception is caught and printed, so a bad row starts nothing.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(context, EventMgrDetail.class);
                    if (!dataList.isEmpty()) {
                        // Taps are shifted by one against dataList, so position 3 reads dataList
                        // index 2.
                        if ((position - 1) < dataList.size()) {
                            String eventId = (String) dataList.get(position - 1).get("eventId");
                            String instanceId = (String) dataList.get(position - 1).get("instanceId");
                            String workFlowId = (String) dataList.get(position - 1).get("workFlowId");
                            String todo = (String) dataList.get(position - 1).get("todo");
                            String taskId = (String) dataList.get(position - 1).get("taskId");
                            // status_img is only put when handleResponse matched one of its status
                            // branches, so the detail screen may get no such extra.
                            if (dataList.get(position - 1).containsKey("status_img")) {
                                intent.putExtra("status_img", ((Integer) dataList.get(position - 1).get("status_img")).intValue());
                            }
                            if ("comment".equals(todo)) {
                                //点评
                                intent.putExtra("status", "comment");
                            } else if ("transact".equals(todo)) {
                                //办理
                                intent.putExtra("status", "transact");
                            }
                            intent.putExtra("eventId", eventId);
                            intent.putExtra("taskId", taskId);

                            intent.putExtra("instanceId", instanceId);
                            intent.putExtra("workFlowId", workFlowId);
                            // Marks the detail screen as opened from the to-do list, whatever the
                            // row's own state.
                            intent.putExtra("eventType", "todo");
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies each caller entry into queryParams, replacing any key already there. initAdapter
     * writes eventType and methodType afterwards, so caller values for those two keys never reach
     * the request.
     */
    public void addParams(Map<String, String> params) {
        for (String string : params.keySet()) {
            queryParams.put(string, params.get(string));
        }
    }

    /**
     * Shows the loading dialog before the request; handleResponse is where it gets dismissed.
     */
    @Override
    public void initAdapter() {
        DialogHelper.showLoading(context);
        queryParams.put("eventType", "todo");
        queryParams.put("methodType", "1");
        eventTask.queryTaskHistory(responseCallback, queryParams);
        recordCountText.setVisibility(View.GONE);
    }

    @Override
    protected void handleResponse(JSONObject jsonBo) {
        resetTabBackgrounds();
        DialogHelper.dismissLoading(context);

        // Only a refresh empties the list, so any other response appends its items after the rows
        // already shown.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            //获取Data域字段数据
            JSONObject mapObj = jsonBo.getJSONObject("data");
            //获得事件列表
            JSONArray jsonArray = mapObj.getJSONArray("itemList");
            // The event-type tree is replaced only when the response carries eventTypeDD;
            // otherwise the earlier cached tree stays.
            if (!mapObj.isNull("eventTypeDD")) {
                JSONArray types = mapObj.getJSONArray("eventTypeDD");
                EventTypeCache.getInstance().setEventTypes(
                        EventTypeHelper.buildFullEventTree(types));
            }
            // Stores the evaluation dictionary in the shared DataManager only when the response
            // includes evaluateDD.
            if (!mapObj.isNull("evaluateDD")) {
                JSONArray array = mapObj.getJSONArray("evaluateDD");
                DataManager.getInstance().setEvaluateDD(DictListUtils.parseItems(array));
            }
            for (int i = 0; i < jsonArray.length(); i++) {// 解析要显示的条目
                Map<String, Object> listItem = new HashMap<String, Object>();// 声明一个map集合
                JSONObject itemObject = (JSONObject) jsonArray.get(i);
                listItem.put("eventName", JsonUtil.getStringOrEmpty(itemObject, "eventName"));
                // Wraps the class in brackets, so "Road" is shown as "[Road]" and a missing value
                // as "[]".
                listItem.put("eventClass", "[" + JsonUtil.getStringOrEmpty(itemObject, "eventClass") + "]");
                listItem.put("happenTimeStr", JsonUtil.getStringOrEmpty(itemObject, "happenTimeStr"));
                listItem.put("eventId", JsonUtil.getStringOrEmpty(itemObject, "eventId"));
                listItem.put("content", JsonUtil.getStringOrEmpty(itemObject, "content"));
                listItem.put("instanceId", JsonUtil.getStringOrEmpty(itemObject, "instanceId"));
                listItem.put("workFlowId", JsonUtil.getStringOrEmpty(itemObject, "workFlowId"));
                listItem.put("taskId", JsonUtil.getStringOrEmpty(itemObject, "taskId"));
                // Status "03" marks the row for a comment; every other status, including a missing
                // one, marks it for handling.
                if ("03".equals(JsonUtil.getStringOrEmpty(itemObject, "status"))) {
                    listItem.put("status", R.drawable.eventmgr_comment);
                    listItem.put("todo", "comment");
                } else {
                    listItem.put("status", R.drawable.eventmgr_transact);
                    listItem.put("todo", "transact");
                }
                //流程状态
                if (!itemObject.isNull("status")) {
                    // The first match in this chain wins. subStatus "03" is checked ahead of
                    // status, so an item with status "01" and subStatus "03" gets the first icon,
                    // not the second.
                    if (!itemObject.isNull("subStatus") && "03".equals(itemObject.get("subStatus"))) {
                        listItem.put("status_img", R.drawable.event_mgr_list_sl);
                        listItem.put("statusText", JsonUtil.getStringOrEmpty(itemObject, "statusName"));
                    } else if ("00".equals(JsonUtil.getStringOrEmpty(itemObject, "status"))) {
                        listItem.put("status_img", R.drawable.event_mgr_list_sl);
                        listItem.put("statusText", JsonUtil.getStringOrEmpty(itemObject, "statusName"));// 待受理
                    } else if ("01".equals(StringUtil
                            .nullToEmpty(itemObject.getString("status")))) {
                        listItem.put("status_img", R.drawable.event_mgr_list_sb);
                        listItem.put("statusText", JsonUtil.getStringOrEmpty(itemObject, "statusName"));
                    } else if ("02".equals(JsonUtil.getStringOrEmpty(itemObject, "status"))) {
                        listItem.put("status_img", R.drawable.event_mgr_list_sb);
                        listItem.put("statusText", JsonUtil.getStringOrEmpty(itemObject, "statusName"));
                    } else if ("03".equals(JsonUtil.getStringOrEmpty(itemObject, "status"))) {
                        listItem.put("status_img", R.drawable.event_mgr_list_ja);
                        listItem.put("statusText", JsonUtil.getStringOrEmpty(itemObject, "statusName"));// 结案
                    } else if ("04".equals(JsonUtil.getStringOrEmpty(itemObject, "status"))) {
                        listItem.put("status_img", R.drawable.event_mgr_list_gd);
                        listItem.put("statusText", JsonUtil.getStringOrEmpty(itemObject, "statusName"));// 归档
                    }
                }
                //指定包下显示驳回状态
                if (!itemObject.isNull("subStatus") && ("03".equals(itemObject.get("subStatus")) || "05".equals(itemObject.get("subStatus")))
                        && (context.getPackageName().equals("cn.welravia.wisdom.lorritor.kf") || "cn.welravia.wisdom.lorritor.yd".equals(context.getPackageName()))) {
                    // This is reached for subStatus "03" or "05", but only in the two named app
                    // packages. It overrides whatever icon and text the status chain set above.
                    listItem.put("status_img", R.drawable.event_mgr_list_bh);
                    listItem.put("statusText", JsonUtil.getStringOrEmpty(itemObject, "statusName"));// 驳回 或不予处理
                }
                //将到期、已过期状态
                String handleDateFlag = JsonUtil.getStringOrEmpty(itemObject, "handleDateFlag");
                // Flag "2" marks the item as nearly due and "3" as overdue; any other value adds
                // no due-date badge.
                if (handleDateFlag != null && "2".equals(handleDateFlag)) {
                    listItem.put("handleStatus", R.drawable.eventmgr_soon);
                    listItem.put("handleStatusText", "将到期");
                } else if (handleDateFlag != null && "3".equals(handleDateFlag)) {
                    listItem.put("handleStatus", R.drawable.eventmgr_outtime);
                    listItem.put("handleStatusText", "已过期");
                }

                //紧急程度（普通事件时没有图标和文本显示）
                String emgLevel = JsonUtil.getStringOrEmpty(itemObject, "urgencyDegree");
                // Every urgency value other than "01" gets the urgent badge, so an item with no
                // urgencyDegree is also shown as urgent.
                if (!"01".equals(emgLevel)) {
                    listItem.put("urgencyDegree", R.drawable.eventmgr_emg);
                    listItem.put("urgencyDegreeText", "紧急");
                }

                // A reminder icon is set only when remindStatus is present and not "1": "2" gives
                // the supervision icon, and any other value gives a transparent one.
                if (!itemObject.isNull("remindStatus") && !"1".equals(JsonUtil.getStringOrEmpty(itemObject, "remindStatus"))) {
                    if ("2".equals(JsonUtil.getStringOrEmpty(itemObject, "remindStatus"))) {
                        listItem.put("remindStatus", R.drawable.event_mgr_remindstatus_duban);
                    } else
                        listItem.put("remindStatus", R.drawable.transparent);
                }
                dataList.add(listItem);
            }
            //更新并显示新的数据
            todoAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Rows parsed before the failing item are already in dataList, so the adapter is still
            // told to redraw them.
            todoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the current totalSize as a string in a broadcast so that listeners can update the
     * event tab count; this runs on every response, before parsing.
     */
    private void resetTabBackgrounds() {
        // 发送广播来检测事件tab的数量
        Intent intentRecNum = new Intent("morgan.broadcast.action");
        intentRecNum.putExtra("data", totalSize + "");
        sendBroadcast(intentRecNum);
    }

    @Override
    protected void initData() {
        // Loading data here is just the initial list request.
        initAdapter();
    }

}
