/*
 * Lists general events page by page and opens the add screen. The BaseListActivity hooks drive it:
 * initData optionally adds a type filter and calls loadData, PartyManBo.loadPage reports back
 * through dataLoader, and onDataLoaded appends data.itemList rows to the adapter. releaseResources
 * cancels the current request.
 */
package cn.welravia.wisdom.lorritor.module.events.activity;

import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;

import app.adapter2.EventListAdapter;
import app.dialog.DialogHelper;
import app.resident.request.PartyManBo;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsListActivity extends BaseListActivity {

	public static ArrayList<HorizontalScrollView> horizontalScrollViews = new ArrayList<HorizontalScrollView>();	

	private PartyManBo eventsRequest;

	private EventListAdapter adapter;

	private String status;
	
	@Override
	protected void setupViews() {
		titleBar.setTitletText("通用事件");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);

		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转新增事件界面
				Intent i = new Intent(activity, EventsAddActivity.class);
				activity.startActivity(i);
			}
		});
	}

	@Override
	protected void setupList() {
		adapter = new EventListAdapter(activity);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_search_view;
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(activity);
		// A new loader is created on each load; the previous one is cancelled first.
		if (eventsRequest != null) {
			eventsRequest.cancelTask();
		}
		eventsRequest = new PartyManBo(activity);
		eventsRequest.loadPage(dataLoader, queryParams);
	}

	@Override
	protected void onDataLoaded(JSONObject result) {
		// The loading dialog is dismissed before parsing, so a malformed response still hides it.
		DialogHelper.dismissLoading(activity);

		// On refresh the rows are emptied before the new page is appended; otherwise new rows go
		// after the existing ones.
		if (isRefresh) {
			adapter.items.clear();
			adapter.notifyDataSetChanged();
		}

		try {
			JSONArray itemList = result.getJSONObject("data").getJSONArray(
					"itemList");

			int length = itemList.length();
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < length; i++) {
				list.add((JSONObject) itemList.get(i));
			}

			adapter.items.addAll(list);
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void initData() {

		status = getIntent().getStringExtra("status");

		// Only status "1" is sent, as the type query parameter, and it also hides the footer. Any
		// other or missing status loads without a filter.
		if (null != status && "1".equals(status)) {
			queryParams.put("type", status);
			titleBar.setRightButtonVisibility(View.GONE);
			footerBar.setVisibility(View.GONE);
		}

		loadData();
	}

	@Override
	protected void onContentInflated(View contentView) {
	}

	@Override
	protected void releaseResources() {
		eventsRequest.cancelTask();
	}
}
