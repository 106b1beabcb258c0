/*
 * Lists the key places around a school, for the place id passed in the "plaId" extra. initData
 * reads that id and calls loadData, which cancels any request still held, puts the id into the
 * base class's queryParams and hands the reply to dataLoader. onDataLoaded then turns each row of
 * data.itemList into a map of display strings, which MapListAdapter binds to the row layout. items
 * is the one list shared with the adapter, so it is cleared on refresh and appended to otherwise.
 */
package cn.welravia.wisdom.lorritor.module.school.activity;

import android.view.View;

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
 * 周边重点场所列表
 */
public class SchoolBlackListActivity extends BaseListActivity {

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
		titleBar.setTitletText("周边重点场所");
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
				R.layout.school_black_list_item);
		listView.setAdapter(adapter);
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
		// The earlier request is cancelled before a new SchoolApi replaces it, because the field
		// holds one request at a time and onDestroy cancels only the one it holds.
		if (task != null) {
			task.cancelTask();
		}
		task = new SchoolApi(context);
		queryParams.put("plaId", placeId);
		task.fetchBlackList(queryParams, dataLoader);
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
		// When isRefresh is false, new rows are appended after the current ones; for example, 10
		// rows shown plus 10 loaded gives 20.
		if (isRefresh) {
			items.clear();
		}
		try {
			JSONObject obj = data.getJSONObject("data");
			JSONArray jsonArray = obj.getJSONArray("itemList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject rowObj = (JSONObject) jsonArray.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("plaName", JsonUtil.getStringOrEmpty(rowObj, "plaName"));
				map.put("placeArea",
						JsonUtil.getStringOrEmpty(rowObj, "placeArea"));
				// The label is prefixed here, so an empty plaTypeLabel still shows as just
				// "场所类型:"; the principal line below works the same way.
				map.put("plaTypeLabel",
						"场所类型:"
								+ JsonUtil.getStringOrEmpty(rowObj,
										"plaTypeLabel"));
				map.put("principal","负责人:"+ JsonUtil.getStringOrEmpty(rowObj, "principal"));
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
