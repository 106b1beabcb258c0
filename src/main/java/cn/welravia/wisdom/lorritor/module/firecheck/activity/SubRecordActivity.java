/*
 * Lists the history records of one site, requested through FireCheckRequests.submitEquipment with
 * cbiId and siteType taken from the intent. initData fills params and starts loadData only when
 * both extras are present, so without them no request is sent and the list stays empty.
 * onDataLoaded adds each itemList entry to the adapter as a raw JSONObject.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;

import app.adapter3.RecordListAdapter;

import app.dialog.DialogHelper;

import app.firecheck.api.FireCheckRequests;

import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubRecordActivity extends BaseDetailListActivity{
	private RecordListAdapter recordAdapter;
	private FireCheckRequests requestTask;
	private String cbiId;
	private String siteType;

	@Override
	protected void initTitleBar() {
		titleBar.setTitletText("历史记录");
		titleBar.setRightButtonVisibility(View.GONE);
	}
	
	@Override
	protected void initCountView() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void initRequest() {
		recordAdapter = new RecordListAdapter(context);
		listView.setAdapter(recordAdapter);
	}
	
	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		requestTask = new FireCheckRequests(context);
		requestTask.submitEquipment(request, params);
	}
	
	@Override
	protected void initData(){
		if(getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType") != null){
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			params.put("cbiId", cbiId);
			params.put("siteType", siteType);
			   loadData();
		}
	}

	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(context);
		// Rows are cleared only on refresh; otherwise the new items are appended after those
		// already shown.
		if (refreshing) {
			recordAdapter.items.clear();
		}
		// A missing data or itemList key is caught and only printed, leaving the list as it was.
		try {
			JSONObject domainobj = data.getJSONObject("data");
			JSONArray itemList = domainobj.getJSONArray("itemList");
			int size = itemList.length();
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < size; i++) {
				items.add((JSONObject) itemList.get(i));
			}
			recordAdapter.items.addAll(items);
			recordAdapter.notifyDataSetChanged();
		} catch (Exception e) {
           e.printStackTrace();
		}
	}

}
