/*
 * Lists child records in the BaseListActivity screen, opens a record's detail on tap and deletes
 * it after a confirm dialog on long press. loadData posts the base class's queryParams with
 * dataLoader and, without waiting, requests dictionary lists that it stores in the DataManager
 * instance. onDataLoaded turns each itemList entry into a row map in items, which the adapter
 * shows and the click handlers read back at position - 1. loadData and releaseResources assume
 * setupList has already created queryTask.
 */
package cn.welravia.wisdom.lorritor.module.child.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import http2.ResponseCallback;

import resource.request.ResourceBo;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幼儿管理
 * 
 */
public class ChildListActivity extends BaseListActivity {

	private ResourceBo queryTask;

	private MapListAdapter adapter;

	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	@Override
	protected void setupViews() {
		titleBar.setTitletText("幼儿管理");
	}

	// 设置其他的按钮的模样
	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		// This screen is not finished when the add screen opens, so it is still there after the
		// add screen closes.
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						ChildAddActivity.class);

				startActivity(intent);

			}

		});
	}

	@Override
	protected void setupList() {

		queryTask = new ResourceBo(context);

		adapter = new MapListAdapter(context, items, R.layout.woman_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 如果这个大小是0说明这个listview是空的，这点击事件就不会被执行到
				if (items.size() == 0) {
					return;
				}
				Map<String, Object> map = items.get(position - 1);

				Intent intent = new Intent(context,
						PopulationDetailActivity.class);
				// toString needs each key present; onDataLoaded puts orgCode, ciRsId and familySn
				// into every row.
				intent.putExtra("orgCode", map.get("orgCode").toString());
				intent.putExtra("ciRsId", map.get("ciRsId").toString());
				intent.putExtra("familySn", map.get("familySn").toString());
				intent.putExtra("module", "幼儿管理");
				startActivity(intent);
			}
		});

		// 长按删除人员
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DialogHelper.showConfirm(context, "提示",
						"删除人员后，系统将无法查询到该人员！", "确认", "取消",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// position was captured at the long press, so the row removed is
								// the one at that index when the user confirms.
								String ciRsId = (String) items.get(position - 1).get("ciRsId");
								queryTask.postCiRsIdUtf8(ciRsId,
										new ResponseCallback(context) {
											@Override
											protected void onSuccess2(
													String json) {

												DialogHelper
														.dismissLoading(context);

												Map map = JsonUtil
														.toLinkedHashMap(json);
												// Only a resultCode of "0" counts as success; any
												// other code gives no toast and no refresh.
												if (map.get("resultCode") != null
														&& map.get("resultCode").toString().equalsIgnoreCase("0")) {

													TipsToast.showShortSuccess(context,
															"删除成功!");

													// Runs only after a successful delete, so the list
													// is reloaded without the removed person.
													refreshData();

												}
											}
										});
							}
						},
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Cancelling sends no request and only closes the loading dialog.
								DialogHelper.dismissLoading(context);

							}
						});
				// Returning true consumes the long press, so no normal item click fires for it as
				// well.
				return true;
			}
		});

}

	@Override
	protected int getContentLayoutId() {
		return R.layout.woman_search_view;
	}

	@Override
	protected void onContentInflated(View root) {

	}

	@Override
	protected void loadData() {

		DialogHelper.showLoading(context);
		// The dictionary request below is sent right after this one, without waiting for the list
		// response.
		queryTask.postMapRequest(queryParams, dataLoader);


		// 请求字典数据
		queryTask.postMapUtf8((Map) null, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject object = new JSONObject(json);
					JSONObject data = object.getJSONObject("data");

					// Each dictionary goes into the shared DataManager instance; if data is absent
					// the JSONException skips every setter and earlier dictionaries stay.
					DataManager.getInstance().setEducationLevelDC(
							DictListUtils.parseItemsFromObject(data,
									"educationLevelDC"));
					DataManager.getInstance().setMaritalStatusDC(
							DictListUtils.parseItemsFromObject(data,
									"maritalStatusDC"));
					DataManager.getInstance().setJtPoliticsDC(
							DictListUtils.parseItemsFromObject(data,
									"jtPoliticsDC"));
					DataManager.getInstance().setHouseholderRelationDC(
							DictListUtils.parseItemsFromObject(data,
									"householderRelationDC"));
					DataManager.getInstance().setTypeDC(
							DictListUtils.parseItemsFromObject(data, "typeDC"));
					DataManager.getInstance().setGenderDC(
							DictListUtils.parseItemsFromObject(data,
									"genderDC"));
					DataManager.getInstance().setReligionDC(
							DictListUtils.parseItemsFromObject(data,
									"religionDC"));
					DataManager.getInstance().setHouseResideDC(
							DictListUtils.parseItemsFromObject(data,
									"houseResideDC"));
					DataManager.getInstance().setRegistryNewPropertyDC(
							DictListUtils.parseItemsFromObject(data,
									"registryNewPropertyDC"));
					DataManager.getInstance().setRegistryOldPropertyDC(
							DictListUtils.parseItemsFromObject(data,
									"registryOldPropertyDC"));
					DataManager.getInstance().setHouseSourceDC(
							DictListUtils.parseItemsFromObject(data,
									"houseSourceDC"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	@Override
	protected void onDataLoaded(JSONObject json) {

		DialogHelper.dismissLoading(context);

		// 如果查询时候为刷新状态
		if (isRefresh) {
			// 先清空列表中的数据，后续再重新添加
			items.clear();
		}

		JSONArray resultlist;
		try {

			JSONObject obj = json.getJSONObject("data");

			resultlist = obj.getJSONArray("itemList");
			for (int i = 0; i < resultlist.length(); i++) {

				Map<String, Object> map = new HashMap<String, Object>();

				JSONObject data = (JSONObject) resultlist.get(i);

				// getString throws on a missing key, so one incomplete entry ends the loop and the
				// rest of the page is not added.
				map.put("name", StringUtil.nullToEmpty(data.getString("name")));
				map.put("birthday", StringUtil.nullToEmpty(data.getString("birthday")));
				map.put("identityCard", StringUtil.nullToEmpty(data.getString("identityCard")));
				map.put("residenceAddr", StringUtil.nullToEmpty(data.getString("residenceAddr")));
				map.put("party", StringUtil.nullToEmpty(data.getString("residentPolitics")));
				map.put("orgCode", StringUtil.nullToEmpty(data.getString("orgCode")));
				map.put("ciRsId", StringUtil.nullToEmpty(data.getString("ciRsId")));
				map.put("familySn", StringUtil.nullToEmpty(data.getString("familySn")));
				String gender = StringUtil.nullToEmpty(data.getString("gender"));
				// The photo URL is passed through FileUtils.normalizeUrl before it is stored for
				// the row.
				map.put("photo",
						FileUtils.normalizeUrl(StringUtil
								.nullToEmpty(data.getString("photoUrl"))));

				String residentMobile = StringUtil.nullToEmpty(data
						.getString("residentMobile"));
				// An empty residentMobile falls back to the phone field, so the row shows
				// whichever number is present.
				if ("".equals(residentMobile)) {
					map.put("residentMobile", StringUtil.nullToEmpty(data
							.getString("phone")));
				} else {
					map.put("residentMobile", residentMobile);
				}
				// gender maps to a drawable only for F or M in either case; other values leave the
				// key out.
				if ("F".equalsIgnoreCase(gender)) {
					map.put("gender", R.drawable.woman_icon);
				} else if ("M".equalsIgnoreCase(gender)) {
					map.put("gender", R.drawable.man_icon);
				}
				items.add(map);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// Rows parsed before the error are still shown, followed by an error toast.
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			TipsToast.showShortError(context, "数据加载失败");
		}

	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void releaseResources() {
		// Cancels the request held by queryTask; like loadData, it needs setupList to have run
		// first.
		queryTask.cancelTask();
	}
}
