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

public class EventMgrDraft extends BaseEventListActivity {

	/**
	 * Copies every entry into queryParams and replaces values for keys already there. Keys are
	 * never removed, so they stay in later requests until overwritten.
	 */
	public void putAllParams(Map<String, String> params) {
		Iterator<String> it = params.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			queryParams.put(key, params.get(key));
		}
	}

	/**
	 * Writes eventType and methodType after any putAllParams call, so these two keys always carry
	 * the draft values. The trigger key is added only when the app package matches, and once added
	 * it stays in queryParams.
	 */
	@Override
	public void initAdapter() {
		DialogHelper.showLoading(context);
		tipLayout.setVisibility(View.GONE);
		queryParams.put("eventType", "draft");
		queryParams.put("methodType", "1");
		if ("cn.welravia.community.grid.nc".equals(context.getPackageName())) {
			queryParams.put("trigger", "REMOVE_DISPUTE_MEDIATION");
		}
		eventTask.getEventList(responseCallback, queryParams);
	}

	/**
	 * Clears dataList only when isRefresh is set; otherwise new rows are appended after the old
	 * ones. A present eventTypeDD array replaces the cached event type tree before the rows are
	 * built.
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
						JsonUtil.getStringOrEmpty(jsonObject, "eventName")); // 事件名称
				map.put("eventClass",
						JsonUtil.getStringOrEmpty(jsonObject, "eventClass")); // 事件分类
				map.put("happenTimeStr",
						JsonUtil.getStringOrEmpty(jsonObject, "happenTimeStr")); // 事件时间
				map.put("eventId",
						JsonUtil.getStringOrEmpty(jsonObject, "eventId")); // 事件ID
				map.put("workFlowId",
						JsonUtil.getStringOrEmpty(jsonObject, "workFlowId")); // 流程ID
				map.put("content",
						JsonUtil.getStringOrEmpty(jsonObject, "content")); // 事件内容
				map.put("gridId",
						JsonUtil.getStringOrEmpty(jsonObject, "gridId"));
				map.put("bizPlatform", JsonUtil.getStringOrEmpty(jsonObject, "bizPlatform"));
				
				// Status "03" marks the row for comment. Any other status, including a missing
				// one, marks it for transact.
				if ("03".equals(JsonUtil.getStringOrEmpty(jsonObject,
						"status"))) {
					map.put("status", R.drawable.eventmgr_comment);
					map.put("todo", "comment"); // 标识
				} else {
					map.put("status", R.drawable.eventmgr_transact);
					map.put("todo", "transact"); // 标识
				}
				// Any urgencyDegree other than "01" sets the urgent icon. If remindStatus is then
				// "1", that same urgencyDegree key is overwritten, so urgencyDegree "02" with
				// remindStatus "1" keeps only the remind icon.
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
				// The statusName key holds a drawable id chosen from status, not the name text. It
				// is set only when statusName is non-null and status is "00", "02", "03" or "04",
				// so status "01" leaves the key absent.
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
			// If parsing throws, rows added before the failing item stay in dataList and are shown.
			todoAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// Keeps the view in step with dataList, which may have just been cleared, before the
			// error toast appears.
			todoAdapter.notifyDataSetChanged();
			TipsToast.showShortError(context, "数据解析失败");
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
				// Positions are shifted down by one before indexing dataList, so position 1 opens
				// the first row. Positions past the last row are ignored.
				if (dataList.isEmpty()) {
					return;
				} else if (pos - 1 >= dataList.size()) {
					return;
				}
				String eventId = (String) dataList.get(pos - 1)
						.get("eventId");
				String workFlowId = (String) dataList.get(pos - 1).get(
						"workFlowId");
				// statusName is passed as an int only when handleResponse stored one for this row.
				if (dataList.get(pos - 1).containsKey("statusName")) {
					intent.putExtra("statusName", ((Integer) dataList
							.get(pos - 1).get("statusName")).intValue());
				}
				intent.putExtra("status", "draft");
				intent.putExtra("eventType", "draft");// 用于分辨详情事件的类型
				intent.putExtra("eventId", eventId);
				intent.putExtra("workFlowId", workFlowId);
				intent.putExtra("bizPlatform", (String) dataList.get(pos - 1).get("bizPlatform"));
				startActivity(intent);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int pos, long id) {
				DialogHelper.showConfirm(context, "提示",
						"确定删除该条记录?", "确认", "取消",
						new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Checked when confirm is pressed, because handleResponse can
								// clear or refill dataList while the dialog is open. Position 0
								// and positions past the end send no request.
								if (pos < 1 || pos - 1 >= dataList.size()) {
									return;
								}
								String eventId = (String) dataList
										.get(pos - 1).get("eventId");

								eventTask.deleteEvent(eventId, new ResponseCallback(
										context) {

									@Override
									protected void onSuccess2(String result) {
										// A body that is not JSON or lacks data.resultCode goes to
										// the catch and shows the same failure toast as a non-zero
										// code.
										try {
											// Only data.resultCode "0" counts as a delete, and the
											// list is then requested again.
											if ("0".equals(new JSONObject(result).getJSONObject("data")
													.getString("resultCode"))) {
												TipsToast.showShortSuccess(context,
														"删除成功！");
												initAdapter();
											} else {
												TipsToast.showShortError(context, "删除失败");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											TipsToast.showShortError(context, "删除失败");
										}
									}
								});
							}
						}, new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel only dismisses the loading dialog; no request is sent.
								DialogHelper.dismissLoading(context);
							}
						});
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
	}

}
