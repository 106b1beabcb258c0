/*
 * Lists teams inside the screen that BaseListActivity supplies, with its footer bar and add button
 * hidden, and opens CenterTeamDetailActivity with the tapped row's teamId. loadData posts the base
 * class's queryParams through a fresh ConfigBo and hands the response to dataLoader. onDataLoaded
 * refills the orgLevel spinner choices and turns each itemList entry into a row map in items, the
 * list that both the adapter and the click handler read.
 */
package cn.welravia.wisdom.lorritor.module.centerteam.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import config.request.ConfigBo;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import app.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 综治团队管理
 */
public class CenterTeamListActivity extends BaseListActivity {

	private ConfigBo queryTask;

	private ExpandGridSpinner regionSpinner;
	private ExpandDialogSpinner orgLevelSpinner;

	/**
	 * Row maps shown by adapter; each holds teamId, name, managerTel, orgLevelStr and orgAddr.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter = null;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("综治中心管理");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		adapter = new MapListAdapter(context, items, R.layout.centerteam_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, CenterTeamDetailActivity.class);
				// The row index is position - 1, so tapping position 1 opens items.get(0).
				intent.putExtra("teamId", items.get(position - 1).get("teamId")
						.toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.centerteam_search_view;
	}

	@Override
	protected void onContentInflated(View root) {

		// The spinners are looked up by tag in the inflated search view; loadData and onDataLoaded
		// call them without a null check.
		regionSpinner = (ExpandGridSpinner) root.findViewWithTag("regionCode");
		orgLevelSpinner = (ExpandDialogSpinner) root
				.findViewWithTag("orgLevel");
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// A new ConfigBo is made on every load; the previous one is cancelled first.
		if (queryTask != null) {
			queryTask.cancelTask();
		}
		queryTask = new ConfigBo(context);
		// With no region chosen, any regionCode left from an earlier query is dropped, so the
		// request is not filtered by region.
		if (StringUtil.isBlankOrNullString(regionSpinner.getGridId())) {
			queryParams.remove("regionCode");
		}

		queryTask.postFirstConfig(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject json) {
		DialogHelper.dismissLoading(context);
		// isRefresh decides between replacing and appending: on refresh the old rows are cleared,
		// otherwise the new page follows them.
		if (isRefresh) {
			items.clear();
		}
		JSONObject jsonObject;
		try {
			jsonObject = json.getJSONObject("data");
			// The orgLevel choices are taken from every response, so each page resets the
			// spinner's items.
			orgLevelSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(
					jsonObject, "orgLevel"));
			JSONArray jsonArray = jsonObject.getJSONArray("itemList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tJsonObject = (JSONObject) jsonArray.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// 有关的属性存进来：
				map.put("teamId", JsonUtil.getStringOrEmpty(tJsonObject, "teamId"));
				map.put("name", JsonUtil.getStringOrEmpty(tJsonObject, "name"));
				// Phone and address are stored with a fixed label in front, ready to display; with
				// an empty value only the label remains.
				map.put("managerTel", "联系方法："+JsonUtil.getStringOrEmpty(tJsonObject, "managerTel"));
				map.put("orgLevelStr", JsonUtil.getStringOrEmpty(tJsonObject, "orgLevelStr"));
				map.put("orgAddr", "详细地址："+JsonUtil.getStringOrEmpty(tJsonObject, "orgAddr"));
				items.add(map);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// 错误打印错误日志
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the request started by the latest loadData when the screen is destroyed.
		if (queryTask != null) {
			// 取消请求
			queryTask.cancelTask();
		}
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void releaseResources() {

	}
}
