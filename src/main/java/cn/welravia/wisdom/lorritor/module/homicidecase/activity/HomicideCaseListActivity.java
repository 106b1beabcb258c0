/*
 * Lists homicide cases on top of BaseListActivity, which supplies the title bar, list view,
 * queryParams, isRefresh and dataLoader. loadData sends queryParams through submitFirst, dropping
 * gridCode when no grid is chosen. onDataLoaded turns data.itemList into labelled row maps,
 * clearing the old rows first when isRefresh is set. A row click opens HomicideCaseDetailActivity
 * with that row's reId, and onDestroy cancels the tasks of the shared WeldeLor.
 */
package cn.welravia.wisdom.lorritor.module.homicidecase.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;

import weldelor.WeldeLor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 命案管控列表
 * 
 *
 */
public class HomicideCaseListActivity extends BaseListActivity {

	private WeldeLor weldeLor;
	private ExpandGridSpinner gridSpinner;
	
	/**
	 * Backing list of the adapter; onDataLoaded clears or extends it and row clicks read reId from
	 * it.
	 */
	private List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter = null;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("命案防控列表");
	}

	@Override
	protected void setupSearchMenu() {
		// This screen has neither a footer bar nor an add button.
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		adapter = new MapListAdapter(activity, records, R.layout.homicidecase_list_item);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, HomicideCaseDetailActivity.class);
				// The click position is one ahead of the records index, so the row at position 1
				// reads records[0].
				intent.putExtra("reId", records.get(position-1).get("reId").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.homicidecase_search_view;
	}

	@Override
	protected void onContentInflated(View view){
		// The grid spinner is found by its gridCode tag in the inflated search view; loadData
		// reads it, so this view must be inflated before any load.
		gridSpinner = (ExpandGridSpinner) view.findViewWithTag("gridCode");
	}

	@Override
	protected void loadData() {
		
		DialogHelper.showLoading(activity);
		// One instance is reused for every load, so onDestroy cancels all of its tasks.
		if (weldeLor == null) {
			weldeLor = new WeldeLor(activity);
		}
		//未选择网格时移除该查询条件
		if (StringUtil.isBlankOrNullString(gridSpinner.getGridCode())) {
			queryParams.remove("gridCode");
		}
		weldeLor.submitFirst(queryParams, dataLoader);
	}

	@Override
	protected void releaseResources() {
		
	}

	@Override
	protected void onDataLoaded(JSONObject response) {
		DialogHelper.dismissLoading(activity);
		// On refresh the rows are rebuilt from this response; otherwise the new items are appended
		// after the existing ones.
		if (isRefresh)
			records.clear();
		try {
			JSONObject dataJO = response.getJSONObject("data");
			JSONArray itemList = dataJO.getJSONArray("itemList");
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject item = (JSONObject) itemList.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("reId", JsonUtil.getStringOrEmpty(item, "reId"));
				map.put("reName", JsonUtil.getStringOrEmpty(item, "reName"));
				map.put("reNo", "案件编号：" + JsonUtil.getStringOrEmpty(item, "reNo"));
				map.put("gridName", "所属网格：" + JsonUtil.getStringOrEmpty(item, "gridName"));
				map.put("occuDateStr", "发生开始日期：" + JsonUtil.getStringOrEmpty(item, "occuDateStr"));
				map.put("spyEndDateStr", "侦查终结日期：" + JsonUtil.getStringOrEmpty(item, "spyEndDateStr"));
				records.add(map);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// The adapter is refreshed even after a parse failure, so any rows added before the
			// error still appear.
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if loadData never ran; cancelTask stops the requests of the one shared
		// instance.
		if(weldeLor!=null){
			weldeLor.cancelTask();
		}
	}

	@Override
	protected void initData() {
		// The first load is sent as soon as initData runs, with whatever queryParams hold at that
		// point.
		loadData();
	}
}
