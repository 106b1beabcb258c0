/*
 * Lists petitioners with two filter spinners, opens a detail screen on tap, deregisters a
 * petitioner on long press and opens the add screen from a button. loadData rewrites the isResolve
 * filter and submits queryParams. onDataLoaded then parses a response that carries both the
 * petitionCatalog and petitionLevel dictionaries and the itemList page. The dictionaries are
 * stored in the DataManager singleton and fill the two spinners on the first load only. Each row's
 * codes are turned into their text through those dictionaries, and rows pile up in petitioners
 * unless isRefresh clears the list first.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.api3.MemberApi;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信访人员查询
 */
public class PetitionerListActivity extends BaseListActivity {

	private MapListAdapter listAdapter;
	private ExpandDialogSpinner petitionLevelSpinner;
	private ExpandDialogSpinner petitionCatalogSpinner;
	private MemberApi service;

	private List<Map<String, Object>> petitioners = new ArrayList<Map<String, Object>>();
	/**
	 * Makes the spinners take their items from the first response only. Later loads still refresh
	 * the DataManager dictionaries.
	 */
	private boolean firstLoad = true;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("信访人员管理");
	}

	@Override
	protected void setupSearchMenu() {
		// Only the add button is shown in the search menu, and it opens PetitionerAddActivity.
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						PetitionerAddActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		service = new MemberApi(context);
		listAdapter = new MapListAdapter(context, petitioners,
				R.layout.petitioner_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
				Intent intent = new Intent(context,
						PetitionerDetailActivity.class);
				// Rows are read at pos - 1, so list position 1 maps to the first petitioner.
				intent.putExtra("miId", (String) petitioners.get(pos - 1).get("miId"));
				intent.putExtra("ciRsId", (String) petitioners.get(pos - 1).get("ciRsId"));
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				DialogHelper.showConfirm(context, "提示",
						"您确定注销选中的这些信访人员信息吗？？", "确认", "取消",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog, int which) {
								// The miId of the long-pressed row is sent through fetchByIdStr.
								// On success a toast is shown and loadData reloads the list.
								String ciReSiId = (String) petitioners.get(position - 1).get("miId");
								service.fetchByIdStr(ciReSiId, new ResponseCallback(context) {
									@Override
									protected void onSuccess2(String response) {
										TipsToast.showShortSuccess(context, "注销成功！");
										loadData();
									}
								});
							}
						}, new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog, int which) {
								// The cancel button only dismisses the loading dialog, and no
								// request is sent.
								DialogHelper.dismissLoading(context);
							}
						});
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});

	}

	/**
	 * 选择框的布局
	 */
	@Override
	protected int getContentLayoutId() {
		return R.layout.petitioner_search_view;
	}

	/**
	 * 初始化选择框
	 */
	@Override
	protected void onContentInflated(View contentView) {
		petitionLevelSpinner = (ExpandDialogSpinner) contentView
				.findViewById(R.id.petitionLevel);
		petitionCatalogSpinner = (ExpandDialogSpinner) contentView
				.findViewById(R.id.petitionCatalog);
	}

	/**
	 * 加载请求服务
	 */
	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// Rewrites the filter before sending: 全部 becomes an empty isResolve, and 2 becomes 0. Any
		// other value, or a missing key, is sent unchanged. Because the new value is written back,
		// a later call sees 0 rather than 2.
		if (queryParams.containsKey("isResolve")
				&& "全部".equals(queryParams.get("isResolve"))) {
			queryParams.put("isResolve", "");
		} else if ("2".equals(queryParams.get("isResolve"))) {
			queryParams.put("isResolve", "0");
		}
		service.submitForm(queryParams, dataLoader);
	}

	/**
	 * 获取数据
	 */
	@Override
	protected void onDataLoaded(JSONObject json) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the rows; otherwise the new page is appended.
		if (isRefresh) {
			petitioners.clear();
		}
		try {
			JSONObject dictJson = json.getJSONObject("data");
			// Both dictionaries are replaced from every response, so the row lookups below use the
			// lists that came with this page.
			DataManager.getInstance().setPetitionCatalog(
					DictListUtils.parseItemsFromObject(dictJson,
							"petitionCatalog"));
			DataManager.getInstance().setPetitionLevel(
					DictListUtils.parseItemsFromObject(dictJson,
							"petitionLevel"));

			if (firstLoad) {
				firstLoad = false;
				petitionLevelSpinner.setSpinnerItem(DataManager.getInstance()
						.getPetitionLevel());
				petitionCatalogSpinner.setSpinnerItem(DataManager.getInstance()
						.getPetitionCatalog());
			}

			JSONArray jsonArray = dictJson.getJSONArray("itemList");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject itemJson = (JSONObject) jsonArray.get(i);

				// getString throws on a missing key, which aborts the rest of the page; the catch
				// block still calls notifyDataSetChanged.
				map.put("miId",
						StringUtil.nullToEmpty(itemJson.getString("miId")));
				map.put("name",
						StringUtil.nullToEmpty(itemJson.getString("name")));
				map.put("ciRsId",
						StringUtil.nullToEmpty(itemJson.getString("ciRsId")));
				map.put("residentMobile", StringUtil.nullToEmpty(itemJson
						.getString("residentMobile")));
				String gender = StringUtil.nullToEmpty(itemJson
						.getString("gender"));
				// Gender arrives as the text 男 or 女. Any other value leaves the row without a
				// gender icon.
				if ("男".equalsIgnoreCase(gender)) {
					map.put("gender", R.drawable.man_icon);
				} else if ("女".equalsIgnoreCase(gender)) {
					map.put("gender", R.drawable.woman_icon);
				}

				// petitionCatalog holds a single code, while petitionLevel may hold several codes
				// separated by commas.
				putDictionaryValue(map, "petitionCatalog", itemJson, DataManager
						.getInstance().getPetitionCatalog());
				putDictionaryValues(map, "petitionLevel", itemJson, DataManager
						.getInstance().getPetitionLevel());
				petitioners.add(map);
			}

			listAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			// Refreshing here lets rows added before the failing item still appear.
			listAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}
	}

	private void putDictionaryValue(Map<String, Object> map, String key,
                                    JSONObject itemJson, List<SpinnerItem> items) {
		// Skipped when the dictionary is empty, which leaves the key unset so the row has no value
		// for it. A lookup error is printed and also leaves the key unset.
		if (itemJson != null && items.size() > 0) {
			try {
				map.put(key, DictListUtils.findTextByValue(items,
						JsonUtil.getStringOrEmpty(itemJson, key)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void putDictionaryValues(Map<String, Object> map, String key,
                                     JSONObject itemJson, List<SpinnerItem> items) {
		if (itemJson != null && items.size() > 0) {
			try {
				StringBuffer buff = new StringBuffer();
				String value = JsonUtil.getStringOrEmpty(itemJson, key);
				// Example: the value 1,3 builds the text for 1, a comma, the text for 3 and
				// another comma. The trailing comma is then cut off, giving text1,text3. A single
				// code is looked up directly, and an empty value adds nothing.
				if (value.contains(",")) {
					String[] values = value.split(",");
					for (String v : values) {
						buff.append(DictListUtils.findTextByValue(items, v));
						buff.append(",");
					}
					String valueStr = buff.toString();
					map.put(key, valueStr.substring(0, valueStr.length() - 1));
				} else if (!"".equals(value)) {
					map.put(key, DictListUtils.findTextByValue(items, value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pending requests of service are cancelled here, and also in releaseResources.
		service.cancelTask();
		super.onDestroy();
	}

	@Override
	protected void initData() {
		// The first load goes through loadData, so the isResolve rewrite and the loading dialog
		// apply to it too.
		loadData();
	}

	@Override
	protected void releaseResources() {
		service.cancelTask();
	}
}
