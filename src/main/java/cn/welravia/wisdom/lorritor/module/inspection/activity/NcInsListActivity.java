/*
 * Lists patrol records in a map-backed list. The base list activity calls setupList and loadData,
 * and the reply arrives in onDataLoaded. That method turns each itemList entry into a map of three
 * labelled strings and refreshes the adapter.
 */
package cn.welravia.wisdom.lorritor.module.inspection.activity;

import android.view.View;
import android.widget.Toast;

import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import birth.api.BirthBo;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网格员上下线（签到签退）记录
 */
public class NcInsListActivity extends BaseListActivity{
	
	private BirthBo api;
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * Null until setupList runs; onDataLoaded depends on that having happened.
	 */
	private MapListAdapter adapter = null;
	
	@Override
	protected void setupViews() {
		titleBar.setTitletText("巡查记录");
		titleBar.setRightButtonVisibility(View.GONE);
		setSecondaryMenuEnabled(false);
		// Created here because loadData, reached through initData, sends its query through it.
		api = new BirthBo(context);
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		adapter = new MapListAdapter(context, items, R.layout.view_nc_ins_list_item);
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// queryParams and dataLoader come from the base class; the reply reaches onDataLoaded.
		api.editRecord(queryParams, dataLoader);
	}
	
	@Override
	protected void onDataLoaded(JSONObject response) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the list; otherwise new items are appended to what is already shown.
		if (isRefresh) {
			items.clear();
		}
		
		try {
			JSONObject data = response.getJSONObject("data");
			JSONArray list = data.getJSONArray("itemList");
			
			for (int i=0; i<list.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject item = (JSONObject) list.get(i);
				// Each label prefix is added even when the field is absent, in which case only the
				// label shows.
				map.put("startTime", "开始时间:" + JsonUtil.getStringOrEmpty(item, "startTimeStr"));
				map.put("endTime", "结束时间:" + JsonUtil.getStringOrEmpty(item, "endTimeStr"));
				map.put("content", "巡查内容:" + JsonUtil.getStringOrEmpty(item, "content"));
				items.add(map);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected int getContentLayoutId() {
		return 0;
	}

	@Override
	protected void onContentInflated(View contentView) {
		
	}
	
	@Override
	protected void releaseResources() {
		
	}
	
}
