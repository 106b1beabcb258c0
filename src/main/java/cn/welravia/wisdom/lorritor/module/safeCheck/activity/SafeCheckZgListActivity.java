/*
 * Lists the rectification records of one safety check and lets the user open, add or delete them.
 * initData reads safeCheckId and an optional type extra. Any non-null type hides the add button
 * and clears canEdit, which blocks long-press delete and makes every opened record get status
 * "002", so its detail screen shows no actions. loadData asks the server for the check's items
 * through the base class's dataLoader, and onDataLoaded turns each item into a string map for
 * MapListAdapter. Deleting reuses one lazily built callback and reloads through refreshData on
 * success.
 */
package cn.welravia.wisdom.lorritor.module.safeCheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import http2.ResponseCallback;

import safe.check.request.SafeCheckRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title:整改列表
 */
public class SafeCheckZgListActivity extends BaseListActivity {

	private SafeCheckRequest apiClient;
	private MapListAdapter listAdapter;
	/**
	 * Rows shared with listAdapter. A row is found by list position minus one.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private ResultCallback deleteCallback;
	private String safeCheckId;
	private boolean canEdit = true;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("整改记录管理");

		apiClient = new SafeCheckRequest(context);
		titleBar.setRightButtonVisibility(View.GONE);
		setSecondaryMenuEnabled(false);
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SafeCheckZgAddActivity.class);
				// Passes only safeCheckId, so the add screen opens without any detailJson.
				intent.putExtra("safeCheckId", safeCheckId);
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		listAdapter = new MapListAdapter(context, dataList,
				R.layout.safe_check_zg_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, SafeCheckZgDetailActivity.class);
				intent.putExtra("safeCheckId", safeCheckId);
				// List position 1 reads dataList index 0. The long-press handler uses the same
				// offset.
				intent.putExtra("safeCheckDetailId", dataList.get(position-1).get("safeCheckDetailId"));
				if (!canEdit) {
					intent.putExtra("status", "002");// 状态为结束 不可编辑
				} else {
					intent.putExtra("status", dataList.get(position-1).get("status"));
				}
				startActivity(intent);
			}
		});

		// clear item
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (canEdit) {
					DialogHelper.showConfirm(context, "提示", "确定删除？", "确定", "取消",
							new DialogHelper.DialogClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Resolved when the dialog is confirmed, not when the long
									// press happens, so it reads whatever row sits at that
									// position at that moment.
									String safeCheckDetailId = dataList
											.get(position-1).get("safeCheckDetailId")
											.toString();
									// An empty id sends no delete request.
									if (safeCheckDetailId != null && !"".equals(safeCheckDetailId)) {
										deleteItem(safeCheckDetailId);
									}
								}
							}, null);
				}
				// Returns true even when canEdit is false, so the long press is always consumed.
				return true;
			}
		});
	}

	private void deleteItem(String id) {
		// The callback is built on the first delete and reused for later ones.
		if (deleteCallback == null) {
			deleteCallback = new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						if (!obj.isNull("data")) {
							JSONObject data = obj.getJSONObject("data");
							// Only resultCode 0 counts as success and triggers a reload. A
							// response without data shows no toast at all.
							if (data.getInt("resultCode") == 0) {
								TipsToast.showShortToast(context, "删除成功");
								refreshData();
							} else {
								TipsToast.showShortToast(context, "删除失败");
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
		}
		apiClient.deleteById(deleteCallback, id);
	}

	@Override
	protected void loadData() {
		// The loading dialog shown here is dismissed at the start of onDataLoaded.
		DialogHelper.showLoading(context);
		apiClient.queryByCheckId(dataLoader, safeCheckId);
	}

	@Override
	protected void onDataLoaded(JSONObject response) {
		DialogHelper.dismissLoading(context);
		// Outside a refresh, rows are appended to the existing ones.
		if (isRefresh) {
			dataList.clear();
		}
		try {
			JSONArray itemList = response.getJSONObject("data")
					.getJSONArray("itemList");
			for (int i = 0; i < itemList.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject inspectResultObj = (JSONObject) itemList.get(i);
				map.put("safeCheckDetailId", JsonUtil.getStringOrEmpty(inspectResultObj, "safeCheckDetailId"));
				// The label holds display text from getStatusText, while "status" below keeps the
				// raw code for the detail screen.
				map.put("statusStr", "整改状态："+getStatusText(JsonUtil
						.getStringOrEmpty(inspectResultObj, "status")));
				map.put("status", JsonUtil.getStringOrEmpty(inspectResultObj, "status"));
				map.put("checkDetail", JsonUtil.getStringOrEmpty(inspectResultObj, "checkDetail"));
				map.put("zgtimes", "整改次数：" + JsonUtil.getStringOrEmpty(inspectResultObj, "zgtimes"));
				dataList.add(map);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Maps a status code to a label. Null or "" gives "", "001" gives in progress, and every other
	 * value gives finished.
	 */
	private String getStatusText(String status) {
		if (status == null || "".equals(status)) {
			return "";
		} else {
			if ("001".equals(status)) {
				return "进行中";
			} else {
				return "结束";
			}
		}
	}

	@Override
	protected int getContentLayoutId() {

		return 0;
	}

	@Override
	protected void onContentInflated(View contentView) {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("safeCheckId") != null) {
			safeCheckId = getIntent().getStringExtra("safeCheckId");
		}
		// Any type value, even "", switches the list to read-only.
		if (getIntent().getStringExtra("type") != null) {
			addButton.setVisibility(View.GONE);
			canEdit = false;
		}

		loadData();
	}

}
