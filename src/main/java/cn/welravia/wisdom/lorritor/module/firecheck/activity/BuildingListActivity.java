/*
 * Lists the records returned by FireCheckRequests.submitCheckItem in a BuildingAdapter. A search
 * box filters the list by the "buildingName" parameter and reloads it from the first page.
 * loadData sends the base class's request and params with a loading dialog shown, and onDataLoaded
 * closes the dialog and appends data.itemList, clearing the list first when refreshing is set.
 * jjArea comes from DataManager and can be read or replaced through the accessors at the end; it
 * is passed to the adapter on each load.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.LayoutInflater;
import android.view.View;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import app.adapter3.BuildingAdapter;

import app.firecheck.api.FireCheckRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildingListActivity extends BaseDetailListActivity {
	private BuildingAdapter<JSONObject> adapter;
	private FireCheckRequests dataTask;
	private String jjArea;

	@Override
	protected void initTitleBar() {
		titleBar.setVisibility(View.GONE);
		titleBar.setRightButtonVisibility(View.GONE);

		jjArea = DataManager.getInstance().getJjArea();
	}

	@Override
	protected void initCountView() {
		footerBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void initRequest() {
		adapter = new BuildingAdapter<JSONObject>(activity);
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(activity);
		dataTask = new FireCheckRequests(activity);
		// A new FireCheckRequests is made on each call, and the result comes back through
		// onDataLoaded.
		dataTask.submitCheckItem(request, params);
	}

	@Override
	protected void onDataLoaded(JSONObject jsonObj) {
		DialogHelper.dismissLoading(activity);
		if (refreshing) {
			// The list is cleared before parsing, so a refresh whose response fails to parse
			// leaves it empty.
			adapter.items.clear();
		}
		try {
			JSONArray jsonArray = jsonObj.getJSONObject("data")
					.getJSONArray("itemList");
			int length = jsonArray.length();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < length; i++) {
				list.add((JSONObject) jsonArray.get(i));
			}
			// setDistrict runs on every load, so a value given to setJjArea takes effect on the
			// next response.
			adapter.setDistrict(jjArea);
			adapter.items.addAll(list);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private ExpandSearchText searchText;
	
	@Override
	protected void initData() {
		countView.setVisibility(View.GONE);
		View inflate = LayoutInflater.from(activity).inflate(R.layout.fire_check_top_search, null);
		searchText = (ExpandSearchText) inflate.findViewById(R.id.field);
		searchText.setLabelViewVisibility(View.GONE);
		searchText.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search sets refreshing and pageNum 1, so the filtered results replace the
				// list. For example, if page 2 was loaded, the search asks for page 1 and clears
				// the list first.
				params.put("buildingName", searchText.getValue());
				refreshing = true;
				pageNum = 1;
				params.put("pageNum", String.valueOf(pageNum));
				loadData();
			}
		});
		// The search bar is added before the first load starts.
		contentBar.addView(inflate);
		
		//加载初始数据
		loadData(); 
	}
	
	
	/**
	 * Returns the jjArea value that is given to the adapter.
	 */
	public String getJjArea2() {
		return jjArea;
	}

	/**
	 * Replaces the value that the next onDataLoaded passes to the adapter; rows already loaded are
	 * not updated until then.
	 */
	public void setJjArea(String jjArea) {
		this.jjArea = jjArea;
	}

}
