/*
 * Lists day-care service objects with CiRelationService and binds each row as a map to
 * daycare_list_item through MapListAdapter. initData calls loadData, which shows a loading dialog
 * and passes queryParams and the inherited dataLoader to queryList. onDataLoaded then dismisses
 * the dialog, refills or extends items, stores three dictionaries in DataManager and turns each
 * row's codes into text through them. Tapping a row opens the detail screen by ciRsId, a long
 * press asks before deleting by ciRsServiceObjectId and then refreshes, and the add button opens
 * the selection screen.
 */
package cn.welravia.wisdom.lorritor.module.daycare.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import relation.ci.CiRelationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日间照料对象
 */

public class DayCareListActivity extends BaseListActivity {

	// 相关业务数据
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * The adapter reads the same items list, so any change to items needs notifyDataSetChanged
	 * before the list shows it.
	 */
	private MapListAdapter adapter;

	// 业务请求
	private CiRelationService dataService;

	@Override
	protected void setupViews() {
		// 设置标题
		titleBar.setTitletText("日间照料");
	}

	@Override
	protected void setupSearchMenu() {
		// The footer bar is hidden and the add button shown, so adding a record starts only from
		// this button.
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No extras are sent; the selection screen runs its own search.
				Intent intent = new Intent(context, DayCareSelectActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {

		// The delete handler, loadData and releaseResources all use dataService, so they rely on
		// setupList having created it first.
		dataService = new CiRelationService(context);
		adapter = new MapListAdapter(context, items,
				R.layout.daycare_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						DayCareDetailActivity.class);
				// The tapped position is shifted down by one before indexing items, so list
				// position 1 maps to items index 0, and so on.
				intent.putExtra("ciRsId", (String) items.get(position - 1).get("ciRsId"));
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 删除确认对话框
				DialogHelper.showConfirm(context, "提示", "是否删除？", "是", "否",
						new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The delete call sends ciRsServiceObjectId, not the ciRsId that
								// the detail screen receives.
								dataService.deleteByIds((String) items
										.get(position - 1).get(
												"ciRsServiceObjectId"),
										new ResponseCallback(context) {

											@Override
											protected void onSuccess2(
													String response) {
												try {
													// Success means data.resultCode equals the string
													// "0"; any other value shows the failure toast and
													// leaves the list as it is.
													JSONObject data = new JSONObject(
															response)
															.getJSONObject("data");
													// When resultCode is absent or null, neither toast
													// is shown and the list isn't refreshed.
													if (!data.isNull("resultCode")) {
														if ("0".equals(data
																.getString("resultCode"))) {
															TipsToast.showShortSuccess(
																	context,
																	"删除成功！");
															// Reloads page 1 with the current queryParams so the
															// deleted row disappears.
															refreshData();
														} else {
															TipsToast
																	.showShortError(
																			context,
																			"删除失败！");
														}
													}
												} catch (Exception e) {
													// A reply that isn't JSON, or has no data object,
													// lands here and is reported as a failed delete.
													e.printStackTrace();
													TipsToast
															.showShortError(
																	context,
																	"删除失败！");
												}
											}
										});
							}
						}, new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The "否" button only dismisses the loading dialog; no delete
								// request is sent.
								DialogHelper.dismissLoading(context);
							}
						});
				// Returning true consumes the long press, so the normal item click doesn't also
				// open the detail screen.
				return true;
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.daycare_search;
	}

	@Override
	protected void onContentInflated(View rootView) {
	}

	@Override
	protected void loadData() {
		// The loading dialog opened here is closed in onDataLoaded.
		DialogHelper.showLoading(context);
		dataService.queryList(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject result) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the rows; otherwise the new page is appended to the rows already
		// loaded.
		if (isRefresh) {
			items.clear();
		}
		try {
			JSONObject data = result.getJSONObject("data");
			JSONArray itemList = data.getJSONArray("itemList");
			// The three dictionaries are stored before the loop because every row's
			// findTextByValue lookups below read them back from DataManager.
			DataManager.getInstance().setSoType(DictListUtils.parseItems(data.getJSONArray("soType")));
			DataManager.getInstance().setSoHealth(DictListUtils.parseItems(data.getJSONArray("soHealth")));
			DataManager.getInstance().setSoProperty(DictListUtils.parseItems(data.getJSONArray("soProperty")));
			for (int i = 0; i < itemList.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject item = (JSONObject) itemList.get(i);
				map.put("name", JsonUtil.getStringOrEmpty(item, "name"));
				map.put("birthday", JsonUtil.getStringOrEmpty(item, "birthday"));
				map.put("identityCard", JsonUtil.getStringOrEmpty(item, "identityCard"));
				map.put("ciRsId", JsonUtil.getStringOrEmpty(item, "ciRsId"));
				map.put("ciRsServiceObjectId", JsonUtil.getStringOrEmpty(item, "ciRsServiceObjectId"));
				String gender = JsonUtil.getStringOrEmpty(item, "gender");
				// Only "M" and "F" set an icon; for any other gender, including empty, the map has
				// no gender key.
				if ("M".equals(gender)) {
					map.put("gender", R.drawable.man_icon);
				} else if ("F".equals(gender)) {
					map.put("gender", R.drawable.woman_icon);
				}
				// Each stored code is replaced by its dictionary text, so the row shows a label
				// rather than the raw value.
				map.put("soHealth", DictListUtils.findTextByValue(DataManager.getInstance().getSoHealth(), JsonUtil.getStringOrEmpty(item, "soHealth")));
				map.put("soType", DictListUtils.findTextByValue(DataManager.getInstance().getSoType(), JsonUtil.getStringOrEmpty(item, "soType")));
				map.put("soProperty", DictListUtils.findTextByValue(DataManager.getInstance().getSoProperty(), JsonUtil.getStringOrEmpty(item, "soProperty")));
				items.add(map);
			}
			// The adapter is notified only after every row parses; an exception in the loop skips
			// this call.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void releaseResources() {
		// Cancels the service's pending task.
		dataService.cancelTask();
	}

	@Override
	protected void initData() {
		// The first load uses whatever queryParams hold when the screen opens.
		loadData();
	}
}
