/*
 * Shows a list of events with five filter bars that narrow it by deadline state. Tapping a bar
 * sets or clears handleDateFlag in the shared queryParams, highlights that bar and calls loadData.
 * loadData cancels any request still running and asks TaskRemote.queryTaskHistory for events of
 * type all. The response callback passes the JSON to onDataLoaded, which turns each item into a
 * map of texts and drawable ids for MapListAdapter, then reads totalSize to choose the footer
 * state and refresh the count label. Tapping a row opens EventMgrDetail with that event's ids.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.RequestError;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;

import app.api.EventTypeCache;
import app.api.TaskRemote;
import app.category.EventCategoryDialog;
import app.dialog.DialogHelper;
import app.model.eventtype.EventTypeHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMgrAll extends BaseListActivity {
	/**
	 * The adapter is given this list once; onDataLoaded changes it in place and calls
	 * notifyDataSetChanged, and the row click handler reads entries from it by position.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter;
	private TextView countText;
	protected LinearLayout outtimeBar;
	protected LinearLayout soonBar;
	protected LinearLayout nomalBar;
	protected LinearLayout emgBar;
	protected LinearLayout allBar;
	private TaskRemote requestTask;
	private ComClickForText categoryView;
	private EventCategoryDialog categoryDialog;
	/**
	 * Last event type array received, kept alongside the tree built from it and stored in
	 * EventTypeCache.
	 */
	private JSONArray eventTypeArray;

	@Override
	protected void setupViews() {
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitletText("辖区事件");
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setRightButtonVisibility(View.VISIBLE);
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
	}

	/**
	 * 初始化筛选栏与列表
	 */
	@Override
	protected void setupList() {
		footerView.setBackgroundResource(R.drawable.event_mgr_list_footbar_bg);
		countView.removeAllViews();
		// The filter header replaces whatever countView held, so running setupList again does not
		// stack a second header.
		View mLinearLayout = LayoutInflater.from(context)
				.inflate(R.layout.event_mgr_titlebar, null);
		countText = (TextView) mLinearLayout.findViewById(R.id.event_record);
		allBar = (LinearLayout) mLinearLayout.findViewById(R.id.allBar);
		allBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the flag, rather than setting a value, is what leaves the next request
				// unfiltered by deadline.
				queryParams.remove("handleDateFlag");
				// Every bar is cleared first and only then the tapped one is tinted, so exactly
				// one bar looks selected.
				resetBarColors();
				allBar.setBackgroundColor(Color.parseColor("#88323232"));
				loadData();
			}
		});
		emgBar = (LinearLayout) mLinearLayout.findViewById(R.id.emgBar);
		emgBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All bars write into the same key, so the last bar tapped wins: 0 here, 1 for
				// nomalBar, 2 for soonBar and 3 for outtimeBar.
				queryParams.put("handleDateFlag", "0");
				resetBarColors();
				emgBar.setBackgroundColor(Color.parseColor("#88323232"));
				loadData();
			}
		});
		soonBar = (LinearLayout) mLinearLayout.findViewById(R.id.soonBar);
		soonBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryParams.put("handleDateFlag", "2");
				resetBarColors();
				soonBar.setBackgroundColor(Color.parseColor("#88323232"));
				loadData();
			}
		});
		outtimeBar = (LinearLayout) mLinearLayout.findViewById(R.id.outtimeBar);
		outtimeBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryParams.put("handleDateFlag", "3");
				resetBarColors();
				outtimeBar.setBackgroundColor(Color.parseColor("#88323232"));
				loadData();
			}
		});
		nomalBar = (LinearLayout) mLinearLayout.findViewById(R.id.nomalBar);
		nomalBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryParams.put("handleDateFlag", "1");
				resetBarColors();
				nomalBar.setBackgroundColor(Color.parseColor("#88323232"));
				loadData();
			}
		});
		mLinearLayout.setPadding(15, 10, 15, 0);
		countView.addView(mLinearLayout);

		// Each row is laid out from one map in dataList using event_mgr_todo_item.
		adapter = new MapListAdapter(context, dataList, R.layout.event_mgr_todo_item);
		listView.setDividerHeight(15);
		listView.setAdapter(adapter);
		listView.setPadding(10, 0, 10, 15);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, EventMgrDetail.class);
				if (dataList.isEmpty()) {
					return;
				}
				// 列表头和列表尾不对应数据项
				if (position - 1 < 0 || position - 1 >= dataList.size()) {
					return;
				}
				// Position 0 is the list header, so view position n maps to dataList entry n - 1;
				// a tap on position 1 opens the first event.
				String eventId = (String) dataList.get(position - 1).get("eventId");
				String instanceId = (String) dataList.get(position - 1).get("instanceId");
				String workFlowId = (String) dataList.get(position - 1).get("workFlowId");
				String todo = (String) dataList.get(position - 1).get("todo");
				String taskId = (String) dataList.get(position - 1).get("taskId");
				intent.putExtra("eventId", eventId);
				intent.putExtra("taskId", taskId);
				intent.putExtra("instanceId", instanceId);
				intent.putExtra("workFlowId", workFlowId);
				// Tells EventMgrDetail which list the event came from, matching the eventType sent
				// in the query.
				intent.putExtra("eventType", "all");
				startActivity(intent);
			}
		});
	}

	// 颜色复位
	private void resetBarColors() {
		// Alpha 00 makes the grey fully transparent, while the selected bar uses alpha 88 of the
		// same grey.
		allBar.setBackgroundColor(Color.parseColor("#00323232"));
		emgBar.setBackgroundColor(Color.parseColor("#00323232"));
		soonBar.setBackgroundColor(Color.parseColor("#00323232"));
		outtimeBar.setBackgroundColor(Color.parseColor("#00323232"));
		nomalBar.setBackgroundColor(Color.parseColor("#00323232"));
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// Cancelling the earlier task leaves only the newest request running, so a previous
		// filter's reply is not what gets shown.
		if (requestTask != null) {
			requestTask.cancelTask();
		}
		requestTask = new TaskRemote(context);
		// 设置查询参数
		queryParams.put("eventType", "all");
		// These two keys are written on every load, so a filter bar or other code that touched
		// them cannot change the list type.
		queryParams.put("methodType", "1");

		// dataLoader is a shared field; assigning it here replaces the callback of any previous
		// load.
		dataLoader = new ResponseCallback(this) {
			@Override
			public void onSuccess2(String response) {
				try {
					listView.stopRefresh();
					JSONObject resultObj = new JSONObject(response);
					// Rows are added before totalSize is read, so the footer choice below uses the
					// count from this same response.
					onDataLoaded(resultObj);
					if (!resultObj.isNull("data")) {
						JSONObject obj = resultObj.getJSONObject("data");
						totalSize = obj.getInt("totalSize");
					}
				} catch (JSONException e) {
					// 分页状态在 finally 中统一刷新
				} finally {
					// This runs even when parsing fails, and then totalSize keeps its value from
					// the previous load. With pageSize 10 and pageNum 3: totalSize 0 shows the
					// empty message, 8 hides the footer, 25 reports the last page, and 40 offers
					// more.
					if (totalSize == 0) {
						showEmptyMessage("暂无数据");
						showTotalCount();
					} else if (totalSize <= pageSize * 1) {
						hideFooter();
						showTotalCount();
					} else if (totalSize <= pageNum * pageSize) {
						showEmptyMessage("已经是最后一页");
						showTotalCount();
					} else {
						showLoadMore();
						showTotalCount();
					}
				}
			}

			@Override
			public void onError(RequestError error) {
				// listView.stopRefresh is called on both the success and the error path.
				super.onError(error);
				listView.stopRefresh();
			}
		};
		requestTask.queryTaskHistory(dataLoader, queryParams);
	}

	/**
	 * 加载完成
	 */
	@Override
	protected void onDataLoaded(JSONObject resultObj) {
		// The loading dialog shown by loadData is dismissed before any parsing, so it closes even
		// if the reply is malformed.
		DialogHelper.dismissLoading(context);
		// A refresh replaces the list; otherwise new items are appended after the ones already
		// there.
		if (this.isRefresh) {
			this.dataList.clear();
		}
		try {
			// A missing data object or itemList throws and skips every item, leaving the list as
			// cleared above.
			JSONObject obj = resultObj.getJSONObject("data");
			if (!obj.isNull("eventTypeDD")) {
				this.eventTypeArray = obj.getJSONArray("eventTypeDD");
				EventTypeCache.getInstance().setEventTypes(EventTypeHelper.buildFullEventTree(this.eventTypeArray));
			}
			JSONArray itemList = obj.getJSONArray("itemList");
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
				// Only flags 2 and 3 get a badge; any other flag leaves handleStatus and
				// handleStatusText unset.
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

				// Remind status 2 gets the supervision badge, any other non-null value except 1
				// gets a transparent image, and null or 1 leave the key unset.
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
					// A subStatus of 03 takes precedence over the status code and uses the same
					// icon as status 00.
					if (!jsonObj.isNull("subStatus")
							&& "03".equals(JsonUtil.getStringOrEmpty(jsonObj, "subStatus"))) {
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
				this.dataList.add(map);
			}
			this.adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			this.adapter.notifyDataSetChanged();
		}
	}

	private void showTotalCount() {
		// Renders the total in red followed by the unit 条.
		countText.setText(Html.fromHtml("<font color=red>" + this.totalSize + "</font>条"));
	}

	/**
	 * Repeats loadData with whatever queryParams currently hold.
	 */
	protected void reloadData() {
		loadData();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.event_search_view_new;
	}

	@Override
	protected void onContentInflated(View contentView) {

		categoryView = (ComClickForText) contentView.findViewById(R.id.category);
		categoryView.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and the same instance is shown on later
				// taps.
				if (null == categoryDialog) {
					categoryDialog = new EventCategoryDialog(context,
							new EventCategoryDialog.OnEventSelectedListener() {
								@Override
								public void onSelected(Map<String, String> category) {
									// The picked category's name is displayed while its value is
									// stored on the view; nothing here writes it into queryParams.
									categoryView.setText(category.get("name"));
									categoryView.setValue(category.get("value"));
								}
							});
				}
				categoryDialog.show();
			}
		});

	}

	@Override
	protected void releaseResources() {
		this.requestTask.cancelTask();
	}
}
