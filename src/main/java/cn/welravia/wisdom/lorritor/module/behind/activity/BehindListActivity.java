/*
 * Lists left-behind persons through the BaseListActivity hooks and opens BehindDetailActivity for
 * a tapped row. initData calls loadData and then loadList. loadList shows the loading dialog,
 * replaces the DictApi requester, drops a blank orgCode, and submits queryParams with dataLoader.
 * onDataLoaded parses "itemList" into the shared items list. It clears that list only when
 * isRefresh is set, so later pages are appended. The row click reads ciRsId back from those items.
 */
package cn.welravia.wisdom.lorritor.module.behind.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import rental.api.dict.DictApi;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehindListActivity extends BaseListActivity {

	private DictApi requester;

	private ExpandGridSpinner orgSpinner;

	/**
	 * Backing list of the adapter; each map also keeps ciRsId so the click handler can pass it on.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private MapListAdapter adapter = null;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("留守人员列表");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		// 隐藏新增按钮
		addButton.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		adapter = new MapListAdapter(context,
				items,
				R.layout.behind_list_item);
		listView.setAdapter(adapter);

		// 添加事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(context,
						BehindDetailActivity.class);
				// The position is shifted by one before indexing items, so item 0 is read at
				// position 1. The id is an empty string if the response lacked it.
				intent.putExtra("ciRsId", items.get(position - 1).get("ciRsId").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.behind_search_view;
	}

	@Override
	protected void onContentInflated(View contentLayout) {
		orgSpinner = (ExpandGridSpinner) contentLayout.findViewWithTag("orgCode");
	}

	protected void loadList() {
		// The dialog is dismissed at the start of onDataLoaded.
		DialogHelper.showLoading(context);
		// A new requester is made on every load; the previous one is cancelled first.
		if (requester != null) {
			requester.cancelTask();
		}
		requester = new DictApi(context);

		// Removes orgCode when the spinner has no code, so a code left from an earlier search is
		// not sent.
		if (StringUtil.isBlankOrNullString(orgSpinner.getInfoOrgCode())) {
			queryParams.remove("orgCode");
		}
		
		requester.submitFirst(queryParams, dataLoader);

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initData() {
		// 首次进入加载第一页
		loadData();
	}

	@Override
	protected void loadData() {
		loadList();
	}

	@Override
	protected void onDataLoaded(JSONObject responseObject) {
		DialogHelper.dismissLoading(context);

		// isRefresh clears the old rows; otherwise the new page is appended after the rows already
		// shown.
		if (isRefresh) {
			items.clear();
		}

		try {
			
			// A missing "data" or "itemList" throws; the catch below only prints it, so the rows
			// already shown stay unchanged.
			JSONObject dataObject = responseObject.getJSONObject("data");
			JSONArray contractArray = dataObject.getJSONArray("itemList");
			for (int i = 0; i < contractArray.length(); i++) {

				JSONObject obj = (JSONObject) contractArray.get(i);
				Map<String, Object> contract = new HashMap<String, Object>();
				
				//组装数据
				contract.put("ciRsId", JsonUtil.getStringOrEmpty(obj, "ciRsId"));
				 contract.put("name",
						 JsonUtil.getStringOrEmpty(obj, "name"));
				 // Identity card, birthday and phone get Chinese labels in front; name and gender
				 // are stored raw.
				 contract.put("identityCard",
						 "公民身份号码：" + JsonUtil.getStringOrEmpty(obj, "identityCard"));
				 contract.put("genderCN",
						 JsonUtil.getStringOrEmpty(obj, "genderCN"));
				 contract.put("birthday",
						 "出生日期：" + JsonUtil.getStringOrEmpty(obj, "birthday"));
				 contract.put("phone",
						 "固定电话：" + JsonUtil.getStringOrEmpty(obj, "phone"));

				//添加数据
				items.add(contract);
			}

			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the request still in flight, if any, when the list screen closes.
		if (requester != null) {
			requester.cancelTask();
		}
	}

}
