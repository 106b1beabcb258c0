/*
 * Lists the rooms of one building, identified by the buildingId extra, using the paging hooks of
 * BaseListActivity. loadData sends queryParams with the shared dataLoader, and onDataLoaded
 * flattens each item into a string map that MapListAdapter binds to the row layout. Tapping a row
 * opens RoomDetailActivity for that room, and the add button opens RoomAddActivity for the same
 * building.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.building.api.BuildingApi;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomListActivity extends BaseListActivity {

	private BuildingApi api;
	private String buildingId;
	/**
	 * Shared by the adapter and the click handler. It is cleared on refresh and appended to
	 * otherwise.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter = null;

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onContentInflated(View view) {

	}

	@Override
	protected void setupViews() {
		titleBar.setTitletText("房屋列表");
		setSecondaryMenuEnabled(false);
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RoomAddActivity.class);
				intent.putExtra("buildingId", buildingId);
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		adapter = new MapListAdapter(context, dataList, R.layout.jj_building_room_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final android.view.View view, final int position, long id) {
				// Row positions are offset by one from dataList: position 1 maps to index 0.
				// Position 0 and positions past the data are ignored.
				if (position < 1 || position > dataList.size()) {
					return;
				}
				Intent intent = new Intent(context, RoomDetailActivity.class);
				intent.putExtra("roomId", dataList.get(position - 1).get("roomId").toString());
				intent.putExtra("buildingId", buildingId);
				startActivity(intent);
			}
		});

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.common_blank_search_view;
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// The API and the buildingId parameter are set up only on the first load; later loads
		// reuse the same queryParams.
		if (api == null) {
			api = new BuildingApi(context);
			queryParams.put("buildingId", buildingId);
		}
		api.requestMq(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject resp) {
		DialogHelper.dismissLoading(context);
		// Without a refresh, new items are appended to the existing ones, which supports paged
		// loading.
		if (isRefresh) {
			dataList.clear();
		}
		try {
			JSONObject respData = resp.getJSONObject("data");
			JSONArray respList = respData.getJSONArray("itemList");

			for (int i = 0; i < respList.length(); i++) {
				JSONObject m = (JSONObject) respList.get(i);
				Map<String, Object> data = new HashMap<String, Object>();

				data.put("roomId", JsonUtil.getStringOrEmpty(m, "roomId"));
				data.put("roomName", JsonUtil.getStringOrEmpty(m, "roomName"));
				data.put("owner", JsonUtil.getStringOrEmpty(m, "owner"));
				data.put("unitUsesLabel", JsonUtil.getStringOrEmpty(m, "unitUsesLabel"));
				// With floor "5" and area "88" the text is "5层(88平方米)"; with an empty area it is
				// "5层".
				if(!"".equals(JsonUtil.getStringOrEmpty(m, "constructionArea"))){
					data.put("floor", JsonUtil.getStringOrEmpty(m, "floor") + "层(" + JsonUtil.getStringOrEmpty(m, "constructionArea") + "平方米)");
				}else{
					data.put("floor", JsonUtil.getStringOrEmpty(m, "floor") + "层");
				}
				
				dataList.add(data);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		// Without a buildingId no load is started and the list stays empty.
		if (getIntent().getStringExtra("buildingId") != null) {
			buildingId = getIntent().getStringExtra("buildingId");
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// api exists only if loadData ran, hence the null check before cancelling its task.
		if (api != null) {
			api.cancelTask();
		}
	}

}
