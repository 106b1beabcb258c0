/*
 * Lists fire records, with a button that opens FireAddActivity. initData optionally narrows the
 * query, then calls loadData, which sends queryParams through a fresh FireEventBo. onDataLoaded
 * appends each returned itemList entry to the adapter and clears the adapter first when the load
 * is a refresh.
 */
package cn.welravia.wisdom.lorritor.module.fire.activity;

import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;

import app.dialog.DialogHelper;

import app.lansalin.FireEventBo;
import app.firelist.FireListAdapter;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FireListActivity extends BaseListActivity {
	public static ArrayList<HorizontalScrollView> scrollViewList = new ArrayList<HorizontalScrollView>();
    private FireEventBo requestTask;
	private FireListAdapter adapter;

	private String status;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("消防火灾");
		
	}

	/**
	 * Hides the footer and shows the add button.
	 */
	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FireAddActivity.class);
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		adapter = new FireListAdapter<>(context);
		listView.setAdapter(adapter);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_search_view;
	}

	@Override
	protected void releaseResources() {
		// Cancels whichever request loadData created most recently.
		requestTask.cancelTask();
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// Each load creates a new FireEventBo; the previous one is cancelled first.
		if (requestTask != null) {
			requestTask.cancelTask();
		}
		requestTask = new FireEventBo(context);
		requestTask.submit(dataLoader, queryParams);

	}

	@Override
	protected void onContentInflated(View content) {
		
	}

	@Override
	protected void onDataLoaded(JSONObject json) {
		DialogHelper.dismissLoading(context);

		// On a refresh the old rows are dropped first. Otherwise the new page is appended after
		// the existing rows.
		if (isRefresh == true) {
			adapter.items.clear();
		}

		try {
			JSONObject data = json.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("itemList");
			int length = jsonArray.length();
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < length; i++) {
				JSONObject jbo = (JSONObject) jsonArray.get(i);
				list.add(jbo);
			}
			// Adds all the rows at once and redraws the list once. A parsing error adds no rows,
			// but the loading dialog has already closed.
			adapter.items.addAll(list);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	 protected void initData() {
		 status = this.getIntent().getStringExtra("status");
		 // Status "2" sends type=2 with the query and hides the title bar's right button and the
		 // footer. Any other status, or none, loads without a type filter.
		 if(status != null && "2".equals(status)){
		 	queryParams.put("type",status);
		 	titleBar.setRightButtonVisibility(View.GONE);
		 	footerBar.setVisibility(View.GONE);
		 }
	     loadData();
	   }

	

}
