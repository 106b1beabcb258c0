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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMgrPreprocessing extends BaseEventListActivity {

	/**
	 * Merges into queryParams and overwrites duplicate keys. initAdapter adds no keys of its own,
	 * so this map alone decides the query.
	 */
	public void putAllParams(Map<String, String> params) {
		Iterator<String> it = params.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			queryParams.put(key, params.get(key));
		}
	}

	/**
	 * Hides tipLayout and shows the loading dialog before asking for the list. handleResponse
	 * dismisses the same dialog when it parses a response.
	 */
	@Override
	public void initAdapter() {
		DialogHelper.showLoading(context);
		tipLayout.setVisibility(View.GONE);
		eventTask.getPreprocessList(responseCallback, queryParams);
	}

	/**
	 * Without isRefresh, new rows are appended. An eventTypeDD array, when present, first replaces
	 * the cached event type tree.
	 */
	@Override
	protected void handleResponse(JSONObject response) {
		DialogHelper.dismissLoading(context);
		if (isRefresh) {
			dataList.clear();
		}
		try {
			JSONObject data = response.getJSONObject("data");
			JSONArray itemlist = data.getJSONArray("itemList");
			if (!data.isNull("eventTypeDD")) {
				JSONArray eventTypeDD = data.getJSONArray("eventTypeDD");
				EventTypeCache.getInstance().setEventTypes(
						EventTypeHelper.buildFullEventTree(eventTypeDD));
			}
			for (int i = 0; i < itemlist.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObject = (JSONObject) itemlist.get(i);
				map.put("eventName",
						JsonUtil.getStringOrEmpty(jsonObject, "eventName"));
				map.put("eventClass",
						JsonUtil.getStringOrEmpty(jsonObject, "eventClass"));
				map.put("happenTimeStr",
						JsonUtil.getStringOrEmpty(jsonObject, "happenTimeStr"));
				map.put("eventId",
						JsonUtil.getStringOrEmpty(jsonObject, "eventId"));
				map.put("workFlowId",
						JsonUtil.getStringOrEmpty(jsonObject, "workFlowId"));
				map.put("content",
						JsonUtil.getStringOrEmpty(jsonObject, "content"));
				map.put("gridId",
						JsonUtil.getStringOrEmpty(jsonObject, "gridId"));
				map.put("bizPlatform", JsonUtil.getStringOrEmpty(jsonObject, "bizPlatform"));
				if ("03".equals(JsonUtil.getStringOrEmpty(jsonObject,
						"status"))) {
					map.put("status", R.drawable.eventmgr_comment);
					map.put("todo", "comment"); // 标识
				} else {
					map.put("status", R.drawable.eventmgr_transact);
					map.put("todo", "transact"); // 标识
				}
				// A urgencyDegree other than "01" sets the urgent icon, but remindStatus "1" then
				// overwrites that key with the remind icon. remindStatus "2" sets the supervise
				// icon, and other non-null values set a transparent one.
				if (!"01".equals(JsonUtil
						.getStringOrEmpty(jsonObject, "urgencyDegree"))) {
					map.put("urgencyDegree", R.drawable.eventmgr_emg); // 加急
				}
				if (!jsonObject.isNull("remindStatus")) {
					if ("1".equals(JsonUtil.getStringOrEmpty(jsonObject,
							"remindStatus"))) {
						map.put("urgencyDegree",
								R.drawable.event_mgr_remindstatus_cuiban);// 催办
					} else if ("2".equals(JsonUtil.getStringOrEmpty(jsonObject,
							"remindStatus"))) {
						map.put("remindStatus",
								R.drawable.event_mgr_remindstatus_duban);// 督办
					} else {
						map.put("remindStatus", R.drawable.transparent);
					}
				}
				// statusName holds a stage icon id. It is set only for a non-null statusName with
				// status "00", "02", "03" or "04".
				if (!jsonObject.isNull("statusName")) {
					if ("00".equals(JsonUtil.getStringOrEmpty(jsonObject,
							"status"))) {
						map.put("statusName",
								R.drawable.event_mgr_list_accept);// 受理环节
					} else if ("02".equals(JsonUtil.getStringOrEmpty(
							jsonObject, "status"))) {
						map.put("statusName",
								R.drawable.event_mgr_list_branch);// 分拨环节
					} else if ("03".equals(JsonUtil.getStringOrEmpty(
							jsonObject, "status"))) {
						map.put("statusName",
								R.drawable.event_mgr_list_closecase);// 结案申请环节
					} else if ("04".equals(JsonUtil.getStringOrEmpty(
							jsonObject, "status"))) {
						map.put("statusName", R.drawable.event_mgr_list_file);// 归档环节
					}
				}
				dataList.add(map);
			}
			todoAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			todoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		initAdapter();
	}

	@Override
	protected void initExtraViews() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(context, EventMgrDetail.class);
				// Position 1 maps to the first row. Positions past the last row return without
				// opening anything.
				if (dataList.isEmpty()) {
					return;
				} else if (pos - 1 >= dataList.size()) {
					return;
				}
				String eventId = (String) dataList.get(pos - 1)
						.get("eventId");
				String instanceId = (String) dataList.get(pos - 1).get(
						"instanceId");
				String workFlowId = (String) dataList.get(pos - 1).get(
						"workFlowId");
				String todo = (String) dataList.get(pos - 1).get("todo");
				String taskId = (String) dataList.get(pos - 1).get(
						"taskId");
				if (dataList.get(pos - 1).containsKey("status_img")) {
					intent.putExtra("status_img", ((Integer) dataList
							.get(pos - 1).get("status_img")).intValue());
				}
				if ("comment".equals(todo)) {
					intent.putExtra("status", "comment");
				} else if ("transact".equals(todo)) {
					intent.putExtra("status", "transact");
				}
				intent.putExtra("eventId", eventId);
				intent.putExtra("taskId", taskId);
				intent.putExtra("instanceId", instanceId);
				intent.putExtra("workFlowId", workFlowId);
				intent.putExtra("eventType", "todo");// 用于分辨详情事件的类型

				startActivity(intent);
			}
		});
		
	}
}
