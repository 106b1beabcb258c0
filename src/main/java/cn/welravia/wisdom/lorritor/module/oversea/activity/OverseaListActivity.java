/*
 * Shows a searchable, paged list of overseas persons and opens OverseaDetailActivity for the
 * tapped row. The base list class drives the flow. initData calls loadData, which sends
 * queryParams to a fresh VisitQueryBo with dataLoader as the callback, and the parsed response
 * arrives in onDataLoaded. Search fields are found by tag in the inflated search view, and each
 * response also refills the nationality choices. items backs the adapter and is cleared only on
 * refresh, so other loads append.
 */
package cn.welravia.wisdom.lorritor.module.oversea.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import visitquery.VisitQueryBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 境外人员列表
 */
public class OverseaListActivity extends BaseListActivity {

	private ExpandGridSpinner orgSpinner;

	private ExpandDialogSpinner nationalitySpinner;

	private VisitQueryBo oseasService;

	/**
	 * Each map holds display strings keyed by row field, plus the ciOsId that opens the detail
	 * screen.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private MapListAdapter listAdapter = null;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("境外人员列表");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		listAdapter = new MapListAdapter(context, items, R.layout.oversea_list_item);
		listView.setAdapter(listAdapter);

		// 列表项点击响应
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ########这个监听是从1开始的,需要减去1#####################
				Intent intent = new Intent(context, OverseaDetailActivity.class);
				// onDataLoaded stores ciOsId as a String, so toString yields the id itself, which
				// OverseaDetailActivity needs before it will query.
				intent.putExtra("ciOsId",
						items.get(position - 1).get("ciOsId").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.oversea_search_view;
	}

	@Override
	protected void onContentInflated(View v) {
		orgSpinner = (ExpandGridSpinner) v.findViewWithTag("orgCode");
		nationalitySpinner = (ExpandDialogSpinner) v
				.findViewWithTag("residentNationality");
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// A new service is made on every load; the previous one is cancelled first.
		if (oseasService != null) {
			oseasService.cancelTask();
		}
		oseasService = new VisitQueryBo(context);
		// 未选组织时不传组织编码
		if (StringUtil.isBlankOrNullString(orgSpinner.getInfoOrgCode())) {
			// Removing the key keeps an orgCode already in queryParams from being sent when no
			// organisation is chosen.
			queryParams.remove("orgCode");
		}
		oseasService.queryVisits(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject response) {
		DialogHelper.dismissLoading(context);
		// isRefresh comes from the base list; when it is false the new page is appended to the
		// rows already shown.
		if (isRefresh) {
			items.clear();
		}
		try {
			JSONObject jsonObj = response.getJSONObject("data");
			// 国籍
			nationalitySpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(jsonObj,
					"residentNationality"));
			// itemList rows are mapped one to one, and the labelled values are prefixed with their
			// captions, so identityCard 123 shows as 证件号码：123.
			JSONArray jsonArr = jsonObj.getJSONArray("itemList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject row = (JSONObject) jsonArr.get(i);
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("ciOsId", JsonUtil.getStringOrEmpty(row, "ciOsId"));
				item.put("cnName", JsonUtil.getStringOrEmpty(row, "cnName"));
				item.put("residentNationalityCN", JsonUtil.getStringOrEmpty(row, "residentNationalityCN"));
				item.put("identityTypeCN", "证件类型："
						+ JsonUtil.getStringOrEmpty(row, "identityTypeCN"));
				item.put("identityCard", "证件号码："
						+ JsonUtil.getStringOrEmpty(row, "identityCard"));
				item.put("moveInDate", "入境时间："
						+ JsonUtil.getStringOrEmpty(row, "moveInDate"));
				item.put("purposeToChina", "居留事由："
						+ JsonUtil.getStringOrEmpty(row, "purposeToChina"));
				item.put("visaDate", "签发日期："
						+ JsonUtil.getStringOrEmpty(row, "visaDate"));
				items.add(item);
			}
			// Reached only when every row parsed; an exception jumps to the catch and this
			// notification does not run for that response.
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		// The first page is requested as soon as the screen's data is initialised.
		loadData();
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any query still running when the screen is destroyed.
		if (oseasService != null) {
			oseasService.cancelTask();
		}
	}


}
