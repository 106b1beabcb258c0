/*
 * Lists the cases involving the safety of teachers and students for the place id in the "plaId"
 * extra, and opens a case's detail screen when a row is tapped. initData stores the id and calls
 * loadData, which cancels any request still held, sends the id through the base class's
 * queryParams and hands the reply to dataLoader. onDataLoaded turns each row of data.itemList into
 * a map of strings shared with MapListAdapter. Each map keeps the case's reId, which the click
 * handler passes on as the "reId" extra. The content layout is the same search view the black-list
 * screen uses.
 */
package cn.welravia.wisdom.lorritor.module.school.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import api.SchoolApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.DialogHelper;

/**
 * 涉及师生安全的案件列表
 */
public class SchoolCaseListActivity extends BaseListActivity {

	private String placeId;

	// 管理数据对象
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	// 数据适配器
	private MapListAdapter adapter = null;

	private SchoolApi task;

	/**
	 * 设置标题
	 */
	@Override
	protected void setupViews() {
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setTitletText("涉及师生安全的案件");
	}

	/**
	 * 设置搜索界面
	 * 
	 */
	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
	}

	/**
	 * 设置列表
	 */
	@Override
	protected void setupList() {
		adapter = new MapListAdapter(context, items,
				R.layout.school_case_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						SchoolCaseDetailActivity.class);
				// The tapped position is shifted down by one before indexing items, so tapping
				// position 1 opens items.get(0).
				intent.putExtra("reId", items.get(position - 1).get("reId"));
				startActivity(intent);
			}

		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.school_black_search_view;
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onContentInflated(View contentView) {

	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// The field holds one request at a time, so the old one is cancelled before being
		// replaced; onDestroy can only cancel the request still held here.
		if (task != null) {
			task.cancelTask();
		}
		task = new SchoolApi(context);
		queryParams.put("plaId", placeId);
		task.fetchCaseList(queryParams, dataLoader);
	}

	/**
	 * 查询回调
	 * 
	 * @param data
	 *            返回的JSON对象
	 */
	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(context);
		// On refresh the old rows are dropped first; otherwise new rows are appended after the
		// current ones.
		if (isRefresh) {
			items.clear();
		}
		try {
			JSONObject obj = data.getJSONObject("data");
			JSONArray jsonArray = obj.getJSONArray("itemList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject rowObj = (JSONObject) jsonArray.get(i);
				Map<String, String> map = new HashMap<String, String>();
				// reId is not shown in the row. It is stored only so the click handler can pass it
				// to SchoolCaseDetailActivity, which reads the same "reId" extra.
				map.put("reId", JsonUtil.getStringOrEmpty(rowObj, "reId"));
				map.put("reName", JsonUtil.getStringOrEmpty(rowObj, "reName"));
				map.put("occuDateStr",
						JsonUtil.getStringOrEmpty(rowObj, "occuDateStr"));
				// The label is prefixed here, so an empty reNo still shows as "案件编号:".
				map.put("reNo",
						"案件编号:" + JsonUtil.getStringOrEmpty(rowObj, "reNo"));
				map.put("natureName",
						"案件性质:"
								+ JsonUtil.getStringOrEmpty(rowObj,
										"natureName"));
				items.add(map);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancelTask();
		}
	}

	@Override
	protected void initData() {
		placeId = getIntent().getStringExtra("plaId");
		loadData();
	}

}
