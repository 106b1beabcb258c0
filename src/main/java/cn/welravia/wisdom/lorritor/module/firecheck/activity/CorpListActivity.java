/*
 * Lists companies from a remote query and lets the user search them. initData adds the search bar
 * and triggers the first loadData. Each loadData shows the loading dialog and sends the base
 * class's params through a fresh FireCheckRequests. onDataLoaded then closes the dialog and
 * appends the returned itemList to the adapter, clearing it first when refreshing is set.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.LayoutInflater;
import android.view.View;

import app.adapter3.CorpAdapter;

import app.firecheck.api.FireCheckRequests;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import app.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业列表
 */
public class CorpListActivity extends BaseDetailListActivity {

	private ExpandSearchText searchText; // 搜索框
	// 业务
	private CorpAdapter adapter;
	private FireCheckRequests remoteTask;
	/**
	 * Read from DataManager in initTitleBar, where FireMainActivity stores its reply's area when
	 * it equals 晋江 and an empty string otherwise; it decides the status filter on search and is
	 * handed to the adapter.
	 */
	private String area;

	@Override
	protected void initTitleBar() { // 设置标题栏
		titleBar.setVisibility(View.GONE);
		titleBar.setRightButtonVisibility(View.GONE);
		area = DataManager.getInstance().getJjArea();
	}

	@Override
	protected void initCountView() { // 设置底部导航

		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void initRequest() {

		adapter = new CorpAdapter(activity);
		listView.setAdapter(adapter);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loadData() {
		DialogHelper.showLoading(activity);

		remoteTask = new FireCheckRequests(activity);
		// infoOrgCode is only ever added, never removed, so it stays in params for later pages and
		// searches.
		if (getIntent().hasExtra("infoOrgCode")) {
			params.put("infoOrgCode",
					getIntent().getStringExtra("infoOrgCode"));
		}
		remoteTask.submitSafety(request, params);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDataLoaded(JSONObject json) {
		DialogHelper.dismissLoading(activity);

		if (refreshing) {
			adapter.items.clear();
		}

		try {
			JSONArray itemList = json.getJSONObject("data")
					.getJSONArray("itemList");

			// 获取的数据本地记录条数
			int size = itemList.length();

			// 遍历查询结果
			List<Object> data = new ArrayList<Object>();
			JSONObject propertyObject = null;
			for (int i = 0; i < size; i++) {

				propertyObject = (JSONObject) itemList.get(i);

				// With the isNK extra, every item gets isNanKang=true before the adapter sees it.
				if (getIntent().getBooleanExtra("isNK", false)) {
					propertyObject.put("isNanKang", true);
				}
				data.add(propertyObject);
			}

			adapter.setDistrict(area);
			adapter.items.addAll(data);
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {

		countView.setVisibility(View.GONE);

		View searchView = LayoutInflater.from(activity).inflate(
				R.layout.fire_check_top_search, null);
		searchText = (ExpandSearchText) searchView.findViewById(R.id.field);
		searchText.setLabelViewVisibility(View.GONE);

		searchText.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search resets pageNum to 1 and sets refreshing, so onDataLoaded clears the old
				// rows; status 001 is added only for 晋江 and remains in params afterwards.
				params.put("q", searchText.getValue());
				if ("晋江".equals(area)) {
					params.put("status", "001");
				}
				refreshing = true;
				pageNum = 1;
				params.put("pageNum", String.valueOf(pageNum));
				loadData();
			}
		});

		contentBar.addView(searchView);
		loadData();

	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
