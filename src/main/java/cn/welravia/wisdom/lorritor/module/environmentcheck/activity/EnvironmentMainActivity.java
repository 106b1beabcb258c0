/*
 * Lists environmental check records and lets the user open, delete or add one. loadData sends the
 * shared query parameters with siteType "1" and passes the response to onDataLoaded. onDataLoaded
 * stores the result and department dictionaries in DataManager and turns each item into a row map
 * for the adapter. A tap opens the detail tabs with the row's identifiers and raw result code, and
 * a long press confirms, deletes the record and then refreshes. The add button opens a company
 * list.
 */
package cn.welravia.wisdom.lorritor.module.environmentcheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.checkrecord.CheckRecordApi;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvironmentMainActivity extends BaseListActivity {
	/**
	 * Backing rows for listAdapter. Each map holds display strings plus the raw checkResultCode
	 * and the ids passed to the detail screen.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private MapListAdapter listAdapter;		//适配器
	/**
	 * Assigned in loadData, so it is null until the first load. The delete handler and
	 * releaseResources use whichever instance the latest load created.
	 */
	private CheckRecordApi  requestTask;



	@Override
	protected void setupViews() {
		titleBar.setTitletText("环保检查");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(context, CorpListActivity.class);
                startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		listAdapter = new MapListAdapter(context, items, R.layout.environment_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(context, EnvironmentDetailTabActivity.class);
				// List positions run one ahead of items, so the row at position 1 reads items[0].
				// Every key read here is written for each row in onDataLoaded.
				intent.putExtra("cbiId", items.get(position - 1).get("cbiId").toString());
				intent.putExtra("gridId", items.get(position - 1).get("gridId").toString());
				intent.putExtra("checkId", items.get(position - 1).get("checkId").toString());
				intent.putExtra("corplaceName", items.get(position - 1).get("corplaceName").toString());
				// Sends the raw code, not the display text, because the detail screen compares it
				// with fixed codes to decide whether to offer a recheck.
				intent.putExtra("checkResult", items.get(position - 1).get("checkResultCode").toString());
				startActivity(intent);

			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				DialogHelper.showConfirm(context, "提示", "确定删除该条记录吗",
						"确认", "取消", new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The id is read when the user confirms, using the same
								// position-minus-one index.
								final String archiveId = (String) items.get(position - 1).get("checkId");
								requestTask.deleteRecord(new ResponseCallback(EnvironmentMainActivity.this.context) {

									@Override
									protected void onSuccess2(String data) {
										try {
											JSONObject json = new JSONObject(data);
											JSONObject dataJson = json.getJSONObject("data");
											// Only a resultCode of "0" inside data counts as
											// success. Any other code, or a parse error, shows the
											// failure toast.
											if ("0"
													.equals(dataJson
															.getString("resultCode"))) {
												TipsToast.showShortSuccess(EnvironmentMainActivity.this.context,
														"删除成功！");
												// Reloads the list so that the deleted row
												// disappears.
												refreshData();
											} else {
												TipsToast.showShortError(EnvironmentMainActivity.this.context,
														"删除失败");
											}
										} catch (Exception e) {
											e.printStackTrace();
											TipsToast.showShortError(EnvironmentMainActivity.this.context,
													"删除失败");
										}

									}
								}, archiveId);
							}
						},
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling only dismisses the loading dialog; no delete request
								// is sent.
								DialogHelper.dismissLoading(context);
							}
						});
				// Returning true consumes the long press.
				return true;
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.environment_search_view;
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
        // A new request object is created on every load, including each refresh.
        requestTask = new CheckRecordApi(context);
		// Written into the inherited map on every load; repeated puts overwrite the same key.
		queryParams.put("siteType","1");
		requestTask.queryRecordList(dataLoader,queryParams);
	}

	@Override
	protected void onContentInflated(View content) {

	}

	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the rows. Without it, new rows are appended to the existing ones.
		if (isRefresh) {
			items.clear();
		}
		try {
			JSONObject json = data.getJSONObject("data");
			JSONArray array = json.getJSONArray("itemList");
			JSONArray array1 = json.getJSONArray("checkResult");

			// This stored result dictionary is read again by SubCheckInfoActivity to turn result
			// codes into text.
			DataManager.getInstance().setEnCheckResult(DictListUtils.parseItems(array1));
			JSONArray array2 = json.getJSONArray("reportDepartment");
			DataManager.getInstance().setDepartmentOrgCode(DictListUtils.parseItems(array2));
			for (int i = 0; i < array.length(); i++) {
				Map map = new HashMap();
				JSONObject social = (JSONObject) array.get(i);
				map.put("corplaceName", JsonUtil.getStringOrEmpty(social,"corplaceName"));
				map.put("checkUserName","检查人员:" + JsonUtil.getStringOrEmpty(social,"checkUserName"));
				// The shown status is the dictionary text for the item's code, prefixed with a
				// label. checkResultCode below keeps the raw code.
				map.put("checkResult","处理状态:" + DictListUtils.findTextByValue(DataManager.getInstance().getEnCheckResult(),JsonUtil.getStringOrEmpty(social,"checkResult")));
				map.put("checkResultCode",JsonUtil.getStringOrEmpty(social,"checkResult"));
				map.put("checkDate",DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(social,"checkDate")));
				map.put("checkId",JsonUtil.getStringOrEmpty(social,"checkId"));
				map.put("cbiId",JsonUtil.getStringOrEmpty(social,"cbiId"));
				map.put("gridId", JsonUtil.getStringOrEmpty(social, "gridId"));
				items.add(map);
			}
			listAdapter.notifyDataSetChanged();
	} catch (Exception e) {
			// A parse failure is logged and the adapter is told of the current rows. On a refresh,
			// items has already been cleared by this point.
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void requestData() {
		loadData();
	}

	@Override
	protected void releaseResources() {
		requestTask.cancelTask();
	}

}
