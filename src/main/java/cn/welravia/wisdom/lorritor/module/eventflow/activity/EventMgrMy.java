package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.api.EventTypeCache;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.model.eventtype.EventTypeHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMgrMy extends BaseEventListActivity {

	/**
	 * Merges the given map into queryParams and overwrites duplicate keys. initAdapter resets
	 * eventType and methodType, so values passed here for those two keys never reach the request.
	 */
	public void putAllParams(Map<String, String> params) {
		Iterator<String> it = params.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			queryParams.put(key, params.get(key));
		}
	}

	/**
	 * Sets the two list keys on every call, so a reload after a delete sends the same query plus
	 * any keys merged earlier.
	 */
	@Override
	public void initAdapter() {
		DialogHelper.showLoading(context);
		queryParams.put("eventType", "my");
		queryParams.put("methodType", "1");
		eventTask.getEventList(responseCallback, queryParams);
	}

	/**
	 * Without isRefresh, new items are appended to what dataList already holds. An eventTypeDD
	 * array, when present, replaces the cached event type tree before rows are built.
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
				map.put("instanceId",
						JsonUtil.getStringOrEmpty(jsonObject, "instanceId"));
				map.put("workFlowId",
						JsonUtil.getStringOrEmpty(jsonObject, "workFlowId"));
				map.put("content",
						JsonUtil.getStringOrEmpty(jsonObject, "content"));
				map.put("taskId",
						JsonUtil.getStringOrEmpty(jsonObject, "taskId"));

				// handleDateFlag "2" gives the due-soon icon and text, and "3" gives the overdue
				// icon and text. Any other value leaves both keys unset.
				String handleDateFlag = JsonUtil.getStringOrEmpty(jsonObject,
						"handleDateFlag");
				if (handleDateFlag != null && "2".equals(handleDateFlag)) {
					map.put("handleStatus", R.drawable.eventmgr_soon);// 将到期
					map.put("handleStatusText","将到期");
				} else if (handleDateFlag != null && "3".equals(handleDateFlag)) {
					map.put("handleStatus", R.drawable.eventmgr_outtime);// 已经过期
					map.put("handleStatusText","已过期");
				}
				if (!"01".equals(JsonUtil.getStringOrEmpty(jsonObject,
						"urgencyDegree"))) {
					map.put("urgencyDegree", R.drawable.eventmgr_emg);// 加急
					map.put("urgencyDegreeText", "紧急");// 加急
				}
				// remindStatus "1" is skipped here and adds no key. "2" sets the supervise icon,
				// and any other non-null value sets a transparent placeholder.
				if (!jsonObject.isNull("remindStatus")
						&& !"1".equals(JsonUtil.getStringOrEmpty(jsonObject,
								"remindStatus"))) {
					if ("2".equals(JsonUtil.getStringOrEmpty(jsonObject,
							"remindStatus"))) {
						map.put("remindStatus",
								R.drawable.event_mgr_remindstatus_duban);// 督办
					} else {
						map.put("remindStatus", R.drawable.transparent);
					}
				}
				// subStatus "03" is tested before status, so it picks the accept-stage icon
				// whatever the status is. Otherwise status "00" to "04" picks the icon, and
				// statusText copies statusName; other status values leave both keys unset. For
				// example, status "04" with subStatus "03" gets the accept icon, not the archive
				// icon.
				if (!jsonObject.isNull("status")) {
					if (!jsonObject.isNull("subStatus")
							&& "03".equals(JsonUtil.getStringOrEmpty(
									jsonObject, "subStatus"))) {
						map.put("status_img", R.drawable.event_mgr_list_sl);
						map.put("statusText", JsonUtil.getStringOrEmpty(
								jsonObject, "statusName"));// 受理环节
					} else if ("00".equals(JsonUtil.getStringOrEmpty(
							jsonObject, "status"))) {
						map.put("status_img", R.drawable.event_mgr_list_sl);
						map.put("statusText", JsonUtil.getStringOrEmpty(
								jsonObject, "statusName"));// 受理环节
					} else if ("01".equals(JsonUtil.getStringOrEmpty(
							jsonObject, "status"))) {
						map.put("status_img", R.drawable.event_mgr_list_sb);// 上报环节
						map.put("statusText", JsonUtil.getStringOrEmpty(
								jsonObject, "statusName"));// 上报环节
					} else if ("02".equals(JsonUtil.getStringOrEmpty(
							jsonObject, "status"))) {
						map.put("status_img", R.drawable.event_mgr_list_sb);// 上报环节
						map.put("statusText", JsonUtil.getStringOrEmpty(
								jsonObject, "statusName"));
					} else if ("03".equals(JsonUtil.getStringOrEmpty(
							jsonObject, "status"))) {
						map.put("status_img", R.drawable.event_mgr_list_ja);// 已结案
						map.put("statusText", JsonUtil.getStringOrEmpty(
								jsonObject, "statusName"));
					} else if ("04".equals(JsonUtil.getStringOrEmpty(
							jsonObject, "status"))) {
						map.put("status_img", R.drawable.event_mgr_list_gd);// 归档
						map.put("statusText", JsonUtil.getStringOrEmpty(
								jsonObject, "statusName"));
					}
				}
				// Runs after the stage block and overwrites status_img and statusText for
				// subStatus "03" or "05", in the two listed packages only. It compares the raw
				// subStatus object, so only string values match; a number such as 3 does not.
				if (!jsonObject.isNull("subStatus")
						&& ("03".equals(jsonObject.get("subStatus")) || "05"
								.equals(jsonObject.get("subStatus")))
						&& ("cn.welravia.wisdom.lorritor.kf".equals(context
								.getPackageName()) || "cn.welravia.wisdom.lorritor.yd"
								.equals(context.getPackageName()))) {
					map.put("status_img", R.drawable.event_mgr_list_bh);
					map.put("statusText", JsonUtil.getStringOrEmpty(
							jsonObject, "statusName"));// 驳回
				}
				dataList.add(map);
			}
			todoAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// On a parse error, rows built so far stay in dataList and the adapter is refreshed,
			// but no message is shown.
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
				// Position 1 maps to the first row, and positions past the last row do nothing.
				// taskId and instanceId are read from the row map and passed on with the other
				// ids.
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
				String taskId = (String) dataList.get(pos - 1).get(
						"taskId");
				// Adds statusName only when the row has that key. Rows built in handleResponse
				// store their stage icon under status_img.
				if (dataList.get(pos - 1).containsKey("statusName")) {
					intent.putExtra("statusName", ((Integer) dataList
							.get(pos - 1).get("statusName")).intValue());
				}
				intent.putExtra("eventId", eventId);
				intent.putExtra("taskId", taskId);
				intent.putExtra("instanceId", instanceId);
				intent.putExtra("workFlowId", workFlowId);
				intent.putExtra("eventType", "my");

				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				DialogHelper.showConfirm(context, "提示", "确定删除该条记录?", "确认", "取消",
						new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Checked when confirm is pressed, since dataList may have been
								// reloaded after the long press. Out-of-range positions send no
								// request.
								if (pos - 1 < 0 || pos - 1 >= dataList.size()) {
									return;
								}
								String eventId = (String) dataList.get(pos - 1)
										.get("eventId");

								eventTask.deleteEvent(eventId,
										new ResponseCallback(context) {

											@Override
											protected void onSuccess2(
													String result) {
												try {
													// The loading dialog is dismissed before parsing, so
													// it closes on both outcomes. Any exception,
													// including a missing resultCode, is only logged and
													// shows no toast.
													DialogHelper
															.dismissLoading(context);
													JSONObject data = new JSONObject(
															result);
													JSONObject dataObject = data
															.getJSONObject("data");
													String flag = dataObject
															.getString("resultCode");
													if ("0".equals(flag)) {
														TipsToast
																.showShortSuccess(
																		context,
																		"删除成功！");
														initAdapter();
													} else {
														TipsToast
																.showShortError(
																		context,
																		"删除失败");
													}

												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										});
							}
						}, new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel just dismisses loading; nothing is deleted.
								DialogHelper.dismissLoading(context);
							}
						});
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
	}
}
