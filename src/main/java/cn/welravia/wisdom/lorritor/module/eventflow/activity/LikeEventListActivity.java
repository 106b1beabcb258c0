/*
 * Shows the events similar to one lead event, whose id arrives as the "eventId" intent extra.
 * initData hides the tip layout and calls initAdapter, which shows a loading dialog, adds that id
 * to queryParams and asks eventTask for the similar events. handleResponse closes the dialog and
 * turns each returned item into a row map in dataList, adding icons and labels for due date,
 * urgency, supervision and status. A row click opens EventMgrDetail with that row's ids.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.api.EventTypeCache;
import app.dialog.DialogHelper;
import app.model.eventtype.EventTypeHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同类相似事件
 * 
 */
public class LikeEventListActivity extends BaseEventListActivity {

  /**
   * Copies every entry into the shared queryParams used by the next query; an existing key is
   * overwritten, and initAdapter later replaces any "leadEventId" given here.
   */
  public void putAllParams(Map<String, String> extraParams) {
    for (String key : extraParams.keySet()) {
      queryParams.put(key, extraParams.get(key));
    }

  }

  @Override
  protected void initTitleBar() {
    super.initTitleBar();
    titleBar.setVisibility(View.VISIBLE);
    titleBar.setTitletText("相似事件列表");
    titleBar.setRightButtonVisibility(View.GONE);
  }

  @Override
  public void initAdapter() {
    DialogHelper.showLoading(context);
    // The intent's "eventId" is sent as "leadEventId", so the query is relative to the event this
    // screen was opened for.
    queryParams.put("leadEventId", getIntent().getStringExtra("eventId"));
    eventTask.queryLikeEvents(responseCallback, queryParams);
  }

  @Override
  protected void handleResponse(JSONObject jsonObj) {
    DialogHelper.dismissLoading(context);
    // A refresh replaces the rows; otherwise the new rows are appended to those already in
    // dataList.
    if (isRefresh) {
      dataList.clear();
    }
    JSONArray jsonList;
    Map<String, Object> map;
    try {
      JSONObject data = jsonObj.getJSONObject("data");
      jsonList = data.getJSONArray("itemList");
      // The event type tree in EventTypeCache is rebuilt only when the response carries a non-null
      // "eventTypeDD"; otherwise the cached tree stays as it was.
      if (!data.isNull("eventTypeDD")) {
        JSONArray jsonEventType = data.getJSONArray("eventTypeDD");
        EventTypeCache.getInstance().setEventTypes(EventTypeHelper.buildFullEventTree(jsonEventType));
      }
      // A JSONException on any item stops the loop; rows added before it stay in dataList and the
      // later items are not read.
      for (int i = 0; i < jsonList.length(); i++) {
        map = new HashMap<String, Object>();

        JSONObject jsObye;
        jsObye = jsonList.getJSONObject(i);
        map.put("eventName", JsonUtil.getStringOrEmpty(jsObye, "eventName"));
        map.put("eventClass", JsonUtil.getStringOrEmpty(jsObye, "eventClass"));
        map.put("happenTimeStr", JsonUtil.getStringOrEmpty(jsObye, "happenTimeStr"));
        map.put("eventId", JsonUtil.getStringOrEmpty(jsObye, "eventId"));
        map.put("instanceId", JsonUtil.getStringOrEmpty(jsObye, "instanceId"));
        map.put("workFlowId", JsonUtil.getStringOrEmpty(jsObye, "workFlowId"));
        map.put("content", JsonUtil.getStringOrEmpty(jsObye, "content"));
        map.put("taskId", JsonUtil.getStringOrEmpty(jsObye, "taskId"));

        // 将到期便签
        String handleDateFlag = JsonUtil.getStringOrEmpty(jsObye, "handleDateFlag");
        // Flag "2" gives the due-soon icon and label, "3" the overdue ones; any other value adds
        // neither key.
        if (handleDateFlag != null && "2".equals(handleDateFlag)) {
          map.put("handleStatus", R.drawable.eventmgr_soon);
          map.put("handleStatusText", "将到期");
        } else if (handleDateFlag != null && "3".equals(handleDateFlag)) {
          map.put("handleStatus", R.drawable.eventmgr_outtime);
          map.put("handleStatusText", "已过期");
        }
        // 紧急标签
        String urgencyFlag = JsonUtil.getStringOrEmpty(jsObye, "urgencyDegree");
        // Any value other than "01" marks the row urgent, so only "01" goes without the urgent
        // icon and text.
        if (!"01".equals(urgencyFlag)) {
          map.put("urgencyDegree", R.drawable.eventmgr_emg);
          map.put("urgencyDegreeText", "紧急");
        }

        // 督办标签
        if (!jsObye.isNull("remindStatus")) {
          // This is reached only for a present, non-null "remindStatus": "1" adds no key, "2" adds
          // the supervision icon, and any other value adds a transparent image.
          if (!"1".equals(JsonUtil.getStringOrEmpty(jsObye, "remindStatus"))) {
            if ("2".equals(JsonUtil.getStringOrEmpty(jsObye, "remindStatus"))) {
              map.put("remindStatus", R.drawable.event_mgr_remindstatus_duban);
            } else {
              // 如果没有标签，填一个透明的图片填在那里占位置
              map.put("remindStatus", R.drawable.transparent);
            }
          }
        }

        // Status keys are set only when "status" is present. A "subStatus" of "03" is checked
        // first and wins over "status"; otherwise "00" to "04" pick the icon, e.g. status "03"
        // gives event_mgr_list_ja. Each matched case takes its text from "eventStatusName", and an
        // unmatched status adds no status keys.
        if (!jsObye.isNull("status")) {

          if (!jsObye.isNull("subStatus")
              && "03".equals(JsonUtil.getStringOrEmpty(jsObye, "subStatus"))) {
            map.put("status_img", R.drawable.event_mgr_list_sl);
            map.put("statusText", JsonUtil.getStringOrEmpty(jsObye, "eventStatusName"));
          } else if ("00".equals(JsonUtil.getStringOrEmpty(jsObye, "status"))) {
            map.put("status_img", R.drawable.event_mgr_list_sl);
            map.put("statusText", JsonUtil.getStringOrEmpty(jsObye, "eventStatusName"));
          } else if ("01".equals(JsonUtil.getStringOrEmpty(jsObye, "status"))) {
            map.put("status_img", R.drawable.event_mgr_list_sb);
            map.put("statusText", JsonUtil.getStringOrEmpty(jsObye, "eventStatusName"));
          } else if ("02".equals(JsonUtil.getStringOrEmpty(jsObye, "status"))) {
            map.put("status_img", R.drawable.event_mgr_list_sb);
            map.put("statusText", JsonUtil.getStringOrEmpty(jsObye, "eventStatusName"));
          } else if ("03".equals(JsonUtil.getStringOrEmpty(jsObye, "status"))) {
            map.put("status_img", R.drawable.event_mgr_list_ja);
            map.put("statusText", JsonUtil.getStringOrEmpty(jsObye, "eventStatusName"));
          } else if ("04".equals(JsonUtil.getStringOrEmpty(jsObye, "status"))) {
            map.put("status_img", R.drawable.event_mgr_list_gd);
            map.put("statusText", JsonUtil.getStringOrEmpty(jsObye, "eventStatusName"));
          }
        }
        dataList.add(map);

      }
    } catch (JSONException e) {
      e.printStackTrace();
    } finally {
      // The view is notified once, after the rows have been added or parsing has stopped.
      todoAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void initData() {
    // The tip layout is hidden before the first query is sent.
    tipLayout.setVisibility(View.GONE);
    initAdapter();

  }

  @Override
  protected void initExtraViews() {
    // Click positions are shifted down by one to index dataList, e.g. position 3 reads dataList
    // entry 2; positions of dataList.size() + 1 or more do nothing.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, EventMgrDetail.class);
        // With no rows loaded the click is ignored and no screen is started.
        if (dataList.isEmpty()) {
          return;
        }
        if (position - 1 < dataList.size()) {
          String eventId = (String) dataList.get(position - 1).get("eventId");
          String instanceId = (String) dataList.get(position - 1).get("instanceId");
          String workFlowId = (String) dataList.get(position - 1).get("workFlowId");
          String taskId = (String) dataList.get(position - 1).get("taskId");
          // statusName is passed as an int only when the row map holds that key.
          if (dataList.get(position - 1).containsKey("statusName")) {
            intent.putExtra("statusName",
                ((Integer) dataList.get(position - 1).get("statusName")).intValue());
          }
          intent.putExtra("eventId", eventId);
          intent.putExtra("taskId", taskId);
          intent.putExtra("instanceId", instanceId);
          intent.putExtra("workFlowId", workFlowId);
          // The detail screen is always given the event type "all" from this list.
          intent.putExtra("eventType", "all");
          startActivity(intent);
        }

      }

    });
  }
}
