/*
 * Shows a searchable building list whose footer bar is hidden. loadData shows a loading dialog and
 * starts a ContradictionTaskBo query with the base class's dataLoader and queryParams. The result
 * arrives in onDataLoaded, which dismisses the dialog and copies data.itemList into the adapter.
 * On a refresh the rows are replaced, otherwise the new rows are appended.
 */
package cn.welravia.wisdom.lorritor.module.comingcheck.activity;

import android.view.View;

import app.contradiction.task.ContradictionTaskBo;
import app.dialog.DialogHelper;
import rental.adapter.BuildingListAdapter;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼宇列表
 */
public class BuildingList extends BaseListActivity {

	private BuildingListAdapter<JSONObject> adapter;
	private ContradictionTaskBo listTask;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("楼宇列表");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		adapter = new BuildingListAdapter<JSONObject>(context);
		listView.setAdapter(adapter);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.building_search_view;
	}

	@Override
	protected void onContentInflated(View contentView) {
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// Any earlier query is cancelled first, so listTask always holds only the newest request.
		if (listTask != null) {
			listTask.cancelTask();
		}
		listTask = new ContradictionTaskBo(context);
		listTask.queryList(dataLoader, queryParams);
	}

	@Override
	protected void onDataLoaded(JSONObject obj) {
		DialogHelper.dismissLoading(context);
		// isRefresh selects replace or append: when true the old rows are dropped before the new
		// page is added.
		if (isRefresh) {
			adapter.items.clear();
		}
		try {
			final JSONArray itemList = obj.getJSONObject("data").getJSONArray(
					"itemList");
			final int len = itemList.length();
			// Entries are collected here first and added in one addAll, so if any element fails to
			// cast, none of this batch reaches the adapter.
			final List<JSONObject> array = new ArrayList<JSONObject>();
			for (int i = 0; i < len; i++) {
				final JSONObject dicObj = (JSONObject) itemList.get(i);
				array.add(dicObj);
			}
			adapter.items.addAll(array);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// The adapter is still notified on a parse failure, so rows cleared above for a
			// refresh disappear from the screen.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void releaseResources() {
		listTask.cancelTask();
	}
}
