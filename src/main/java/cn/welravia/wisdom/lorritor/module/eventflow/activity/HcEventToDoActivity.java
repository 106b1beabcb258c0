package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.api.EventTypeCache;
import app.api.TaskRemote;

import app.category.EventCategoryDialog;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.model.eventtype.EventTypeHelper;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.module.frame.browser.BrowserActivity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HcEventToDoActivity extends BaseListActivity {
	protected ResultCallback eventTypeCallback;
	private TaskRemote eventService;
	/**
	 * Shared with listAdapter; cleared on refresh, otherwise new pages are appended.
	 */
	private List<Map<String, Object>> eventItems = new ArrayList<Map<String, Object>>();
	private ComClickForText categorySelector;
	public EventCategoryDialog categoryDialog;
	private MapListAdapter listAdapter;

	@Override
	protected int getContentLayoutId() {
		return R.layout.event_search_view_new;
	}

	@Override
	protected void setupViews() {
		titleBar.setTitletText("待办事件");
		eventTypeCallback = new ResponseCallback(this) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject result = new JSONObject(response);
					JSONObject obj = result.getJSONObject("data");
					// getJSONArray throws when itemList is absent, so such a response skips the
					// cache update.
					obj.getJSONArray("itemList");
					JSONArray eventTypeList = obj.getJSONArray("eventTypeDD");
					EventTypeCache.getInstance().setEventTypes(
							EventTypeHelper.buildFullEventTree(eventTypeList));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);

	}

	@Override
	protected void setupList() {
		listAdapter = new MapListAdapter(context, eventItems,
				R.layout.hc_event_flow_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> av, View view,
							final int position, long id) {
						Intent intent = new Intent(context, BrowserActivity.class);
						Bundle extras = new Bundle();
						// The list position is shifted down by one before indexing eventItems, so
						// position 1 opens the first item.
						String url = (String) eventItems.get(position - 1).get(
								"url");
						extras.putString("key_browser_url", RequestHelper.buildRequestUrl(url,
								context.getApplicationContext()));
						extras.putString("key_browser_title", "事件详情");
						intent.putExtras(extras);
						context.startActivity(intent);
					}
				});
	}

	@Override
	protected void onContentInflated(View parent) {
		categorySelector = (ComClickForText) parent
				.findViewById(R.id.category);
		categorySelector.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (categoryDialog == null) {
					categoryDialog = new EventCategoryDialog(context,
							new EventCategoryDialog.OnEventSelectedListener() {
								@Override
								public void onSelected(Map<String, String> type) {
									categorySelector.setText(type.get("name"));
									categorySelector.setValue(type.get("value"));
								}
							});
				}
				categoryDialog.show();
				Display display = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = categoryDialog.getWindow().getAttributes();
				p.width = display.getWidth();
				categoryDialog.getWindow().setAttributes(p);
			}
		});
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// A new TaskRemote is created on each load; the previous one is cancelled first.
		if (eventService != null) {
			eventService.cancelTask();
		}
		eventService = new TaskRemote(context);
		queryParams.put("eventType", "todo");
		queryParams.put("userCode", "testuser00");
		eventService.queryTaskHistory(dataLoader, queryParams);
	}

	@Override
	protected void onDataLoaded(JSONObject result) {
		DialogHelper.dismissLoading(context);
		// Without isRefresh, rows are appended to the current list.
		if (isRefresh) {
			eventItems.clear();
		}
		try {
			JSONObject obj = result.getJSONObject("data");
			JSONArray items = obj.getJSONArray("itemList");
			for (int k = 0; k < items.length(); k++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject json = (JSONObject) items.get(k);
				item.put("eventId", JsonUtil.getStringOrEmpty(json, "eventId"));
				item.put("eventClass", JsonUtil.getStringOrEmpty(json,
						"eventClass"));
				item
						.put("content", JsonUtil.getStringOrEmpty(json,
								"content"));
				item
						.put("occurred", JsonUtil.getStringOrEmpty( json,
						 "occurred"));
				item.put("happenTimeStr", JsonUtil.getStringOrEmpty(json,
						"happenTimeStr"));
				item.put("eventName", JsonUtil.getStringOrEmpty(json,
						"eventName"));

				// The raw status code is stored as display text via translateStatus.
				item.put("status", translateStatus(JsonUtil.getStringOrEmpty(
						json, "status")));
				String url="http://portal.example:86/PdaData/MyTasks/ViewVefifyInfo?Id=00897982202231&FormId=92800DDE204280&FormCode=VefifyInfo&WorkItemId=92800DDE204284&InstanceId=92800DDE204276&usercode=testuser00";
				item.put("url", url);
				eventItems.add(item);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
			TipsToast.showShortError(context, "数据加载失败");
		}
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void releaseResources() {
		// eventService is first set by loadData, which initData calls.
		eventService.cancelTask();
	}

	/**
	 * Maps the status codes to labels, for example "02" to "已分流"; null or any other code gives an
	 * empty string.
	 */
	private String translateStatus(String status) {
		if (status != null) {
			if ("99".equals(status))
				return "草稿";
			if ("00".equals(status))
				return "受理";
			if ("01".equals(status))
				return "未分流";
			if ("02".equals(status))
				return "已分流";
			if ("03".equals(status))
				return "结案待评";
			if ("04".equals(status))
				return "结束";
		}
		return "";
	}
}
