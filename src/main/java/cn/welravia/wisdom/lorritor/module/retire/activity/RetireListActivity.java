/*
 * Shows retired persons as a list and reuses the unemployed add and detail screens, switched by an
 * isRetire extra. loadData shows a loading dialog and asks requestTask for records, using the base
 * class's queryParams and dataLoader. onDataLoaded stores several dictionaries on DataManager,
 * turns each itemList entry into a row map for MapListAdapter, and keeps the whole response in
 * jsonInfo. A tap opens the detail screen. A long press asks for confirmation, sends the row id,
 * and reloads the list on success.
 */
package cn.welravia.wisdom.lorritor.module.retire.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.config.AppConstants;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import api5.RequestBo;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.module.unemployed.activity.UnemployedAddActivity;
import cn.welravia.wisdom.lorritor.module.unemployed.activity.UnemployedDetailActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退休人员管理列表
 */
public class RetireListActivity extends BaseListActivity {

	/**
	 * Row maps shown by MapListAdapter. Each map holds name, residentMobile, residenceAddr,
	 * ciRsId, birthday and identityCard. It holds gender only when the server sends m or f.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private MapListAdapter adapter;

	private RequestBo requestTask;

	/**
	 * Text of the last response whose data object was found. It is passed to the detail screen on
	 * every tap, and stays null until such a response arrives.
	 */
	private String jsonInfo;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("退休管理");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, UnemployedAddActivity.class);
				it.putExtra("isRetire", true);
				startActivity(it);
			}
		});
	}

	@Override
	protected void setupList() {
		// Shared by loading, the long-press delete and releaseResources.
		requestTask = new RequestBo(activity);

		adapter = new MapListAdapter(activity, items, R.layout.woman_list_item);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				Intent it = new Intent(activity, UnemployedDetailActivity.class);
				// The list position is one past the index in items, so position 1 opens items[0].
				it.putExtra("ciRsId",
						(String) items.get(position - 1).get("ciRsId"));
				it.putExtra("isRetire", true);
				it.putExtra("jsonInfo", jsonInfo);
				startActivity(it);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Final so that the confirm callback, which runs later, still holds the id of the
				// pressed row.
				final String ciRsId = (String) items.get(position - 1).get(
						"ciRsId");
				DialogHelper.showConfirm(activity, "提示",
						"删除人员后，系统将无法查询到该人员!", "确认", "取消",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only on success does the toast appear and the list reload with
								// the current queryParams.
								requestTask.queryItem(ciRsId,
										new ResponseCallback(activity) {
											@Override
											protected void onSuccess2(
													String result) {
												TipsToast.showShortSuccess(
														activity, "删除人员成功！");
												loadData();
											}
										});
							}
						}, new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.woman_search_view;
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(activity);
		requestTask.archiveRecords(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject obj) {
		DialogHelper.dismissLoading(this.activity);
		// Without a refresh, new rows are appended after the existing ones, as for a further page.
		if (isRefresh) {
			items.clear();
		}
		try {
			JSONObject data = obj.getJSONObject("data");
			jsonInfo = obj.toString();
			// Each dictionary is parsed from its own key in data and replaces what an earlier load
			// stored on DataManager.
			DataManager.getInstance().setEmpHardType(
					DictUtil.parseItemsFromObject(data, "empHardType"));
			DataManager.getInstance().setRuStatus(
					DictUtil.parseItemsFromObject(data, "ruStatus"));
			DataManager.getInstance().setProfessionType(
					DictUtil.parseItemsFromObject(data, "professionType"));
			DataManager.getInstance().setProfessionType2(
					DictUtil.parseItemsFromObject(data, "professionType2"));
			DataManager.getInstance().setEmployWay(
					DictUtil.parseItemsFromObject(data, "employWay"));
			DataManager.getInstance().setRuJobType(
					DictUtil.parseItemsFromObject(data, "ruJobType"));
			DataManager.getInstance().setIncomeType(
					DictUtil.parseItemsFromObject(data, "incomeType"));
			DataManager.getInstance().setUnemployReason(
					DictUtil.parseItemsFromObject(data, "unemployReason"));
			DataManager.getInstance().setTempUnemployReason(
					DictUtil.parseItemsFromObject(data, "tempUnemployReason"));
			DataManager.getInstance().setUnemployType(
					DictUtil.parseItemsFromObject(data, "unemployType"));
			DataManager.getInstance().setUnemployeeType(
					DictUtil.parseItemsFromObject(data, "unemployeeType"));
			// Each key below must be present: getString throws on a missing one, and the catch
			// then skips the rest of the page, and still notifies the adapter.
			JSONArray array = data.getJSONArray("itemList");
			for (int i = 0; i < array.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject jsonObject = (JSONObject) array.get(i);
				// The region setting picks the server field names. NANPING reads partyName,
				// mobilePhone, residence and partyId; other regions read name, residentMobile,
				// residenceAddr and ciRsId. Both branches store them under the same map keys.
				if (AppConstants.regionJiangxi == AppConstants.Region.NANPING) {
					item.put("name",
							StringUtil.nullToEmpty(jsonObject
									.getString("partyName")));
					item.put(
							"residentMobile",
							StringUtil.nullToEmpty(jsonObject
									.getString("mobilePhone")));
					item.put(
							"residenceAddr",
							StringUtil.nullToEmpty(jsonObject
									.getString("residence")));
					item.put(
							"ciRsId",
							StringUtil.nullToEmpty(jsonObject
									.getString("partyId")));
				} else {
					item.put("name",
							StringUtil.nullToEmpty(jsonObject
									.getString("name")));
					item.put(
							"residentMobile",
							StringUtil.nullToEmpty(jsonObject
									.getString("residentMobile")));
					item.put(
							"residenceAddr",
							StringUtil.nullToEmpty(jsonObject
									.getString("residenceAddr")));
					item.put(
							"ciRsId",
							StringUtil.nullToEmpty(jsonObject
									.getString("ciRsId")));
				}
				item.put(
						"birthday",
						StringUtil.nullToEmpty(jsonObject
								.getString("birthday")));
				item.put(
						"identityCard",
						StringUtil.nullToEmpty(jsonObject
								.getString("identityCard")));
				// Matching ignores case, so M or m gives the man icon and F or f the woman icon.
				// Any other value, including an empty one, leaves the gender key out.
				String gender = StringUtil.nullToEmpty(jsonObject
						.getString("gender"));
				if ("m".equalsIgnoreCase(gender)) {
					item.put("gender", R.drawable.man_icon);
				} else if ("f".equalsIgnoreCase(gender)) {
					item.put("gender",
							R.drawable.woman_icon);
				}
				items.add(item);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows added before the failing entry stay in items and are shown.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onContentInflated(View view) {
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void releaseResources() {
		requestTask.cancelTask();
	}
}
