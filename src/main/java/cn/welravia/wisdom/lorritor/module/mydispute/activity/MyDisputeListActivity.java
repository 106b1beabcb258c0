/*
 * Lists the current user's dispute records and lets the user open, add or delete them. loadData
 * sends queryParams with type "my" through DisputeRequestService, and onDataLoaded turns each
 * returned JSON item into a map in items, which MapListAdapter renders. Tapping a row opens the
 * detail screen with that row's mediationId and disputeStatus. A long press asks to confirm
 * deletion unless the record is closed, with status "3".
 */
package cn.welravia.wisdom.lorritor.module.mydispute.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import http2.ResponseCallback;

import app.dispute.request.DisputeRequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 矛盾纠纷列表页面
 *
 */
public class MyDisputeListActivity extends BaseListActivity {
	
	private DisputeRequestService api;
	private ExpandDialogSpinner statusSpinner;
	private ExpandDialogSpinner hasZeroSpinner;
	private ExpandGridSpinner gridSpinner;
	/**
	 * Backing list shared with the adapter; it is cleared and appended in place, so the adapter's
	 * reference stays valid across reloads.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter = null;
	
	@Override
	protected void initData() {
		loadData();
		
	}

	@Override
	protected void setupViews() {
		titleBar.setTitletText("矛盾纠纷");
		
	}

	@Override
	protected void setupSearchMenu() {
		// 隐藏底部按钮，显示添加按钮
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the add form with no mediationId, so it starts as a new record.
				Intent intent = new Intent(context, MyDisputeAddActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void setupList() {
		adapter = new MapListAdapter(context, items, R.layout.dispute_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, MyDisputeDetailActivity.class);
				// The position is shifted down by one, so the row at position 1 reads
				// items.get(0); this matches one leading header row in the list.
				intent.putExtra("mediationId", items.get(position - 1).get("mediationId").toString());
				intent.putExtra("disputeStatus", items.get(position - 1).get("disputeStatus").toString());
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				Object status = items.get(position - 1).get("disputeStatus");
				// Closed records, with status "3", cannot be deleted, and only a toast is shown.
				if ("3".equals(status)) {
					DialogToastUtil.showToast(context, "处于结案状态下的记录不能删除");
				} else {
					// 删除
					DialogHelper.showConfirm(context,
							"提示",
							"确定删除该条记录吗",
							"确认",
							"取消",
							new DialogHelper.DialogClickListener() {
								@Override
								public void onClick3(DialogInterface dialog, int which) {
									// The map values are Strings, as onDataLoaded stores them, so
									// the cast holds.
									String mediationId = (String) items.get(position - 1).get("mediationId");
									api.requestWithMediationIds(new ResponseCallback(context) {
										@Override
										protected void onSuccess2(String data) {
											try {
												JSONObject datas = new JSONObject(data);
												JSONObject json = datas.getJSONObject("data");
												// Success is judged by resultCode inside the data
												// object; any other code shows a fixed failure
												// toast.
												if ("0".equals(json.getString("resultCode"))) { // 成功
													TipsToast.showShortSuccess(context, "删除成功！");
													// Reloads the list from page 1 so the deleted row disappears.
													refreshData(); // 重新加载数据
												} else {
													TipsToast.showShortError(context, "删除失败");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, mediationId);
								}
							}, new DialogHelper.DialogClickListener() {
								@Override
								public void onClick3(DialogInterface dialog, int which) {
									DialogHelper.dismissLoading(context);
								}
							});
				}
				// Returning true consumes the long press, so no item click fires after it.
				return true;
			}
		});
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.mydispute_search_view;
	}
	@Override
	protected void onContentInflated(View inflatedView) {
		gridSpinner = (ExpandGridSpinner) inflatedView.findViewWithTag("gridId");
		statusSpinner = (ExpandDialogSpinner) inflatedView.findViewWithTag("isSuccess");
		hasZeroSpinner = (ExpandDialogSpinner) inflatedView.findViewWithTag("isHavZero");
		// Only the status filter is used here, and the zero filter stays hidden.
		hasZeroSpinner.setVisibility(View.GONE);
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		// Options for the status filter: 是 maps to "1" and 否 maps to "0".
		items.add(new SpinnerItem("是", "1"));
		items.add(new SpinnerItem("否", "0"));
		statusSpinner.setSpinnerItem(items);
		
	}
	
	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// A new service is created on every load, and onDestroy cancels only the latest one.
		api = new DisputeRequestService(context);
		// When no grid is chosen, the gridId key is removed, so the request is not narrowed by
		// grid.
		if(StringUtil.isBlankOrNullString(gridSpinner.getGridId())){
			queryParams.remove("gridId");
		}
		queryParams.put("type", "my");
		
		api.getDisputeList(queryParams, dataLoader);
		
	}
	@Override
	protected void onDataLoaded(JSONObject rootData) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the rows; otherwise the fetched page is appended after the existing
		// ones.
		if(isRefresh) {
			items.clear();
		}
		try {
			JSONObject json = rootData.getJSONObject("data");
			JSONArray itemsJsonArray = json.getJSONArray("itemList");
			
			for (int i = 0; i < itemsJsonArray.length(); i++) {
				JSONObject item = (JSONObject) itemsJsonArray.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("mediationId", JsonUtil.getStringOrEmpty(item, "mediationId"));
				map.put("disputeEventName", JsonUtil.getStringOrEmpty(item, "disputeEventName"));
				map.put("disputeTypeStr", JsonUtil.getStringOrEmpty(item, "disputeTypeStr"));
				map.put("disputeStatus", JsonUtil.getStringOrEmpty(item, "disputeStatus"));
				map.put("disputeStatusStr", JsonUtil.getStringOrEmpty(item, "disputeStatusStr"));
				// The date and place values are stored with their Chinese label prefixes already
				// attached, ready for display.
				map.put("happenTimeStr", "发生日期:" + JsonUtil.getStringOrEmpty(item, "happenTimeStr"));
				map.put("happenAddr", "发生地点:" + JsonUtil.getStringOrEmpty(item, "happenAddr"));
				items.add(map);
				
			}
			// The adapter is notified once, after the whole page has been added.
			adapter.notifyDataSetChanged();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(api != null) {
			// Cancels the pending request held by the last service created in loadData.
			api.cancelTask();
		}
	}

	@Override
	protected void releaseResources() {
	}
}
