/*
 * Lists education records in a search-style list and lets the user add, open or delete them.
 * setupList creates the record loader and binds the items list to the adapter, and loadData must
 * run after it because it uses that loader. onDataLoaded turns each response into one map per
 * record, replacing the rows on refresh and appending them otherwise. Tapping a row opens its
 * detail page by record id, and a long press asks for confirmation, deletes that record, then
 * refreshes the list.
 */
package cn.welravia.wisdom.lorritor.module.education.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import elriza.CiRecordBo;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationMgrListActivity extends BaseListActivity {

	/**
	 * Backing rows for the adapter. Each map holds the record's string fields under their JSON key
	 * names, plus a drawable id under "gender" when the gender is known. Both click handlers read
	 * "ciRsId" from here.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private MapListAdapter adapter;

	private CiRecordBo dataLoader2;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("教育管理");
	}

	@Override
	protected void onContentInflated(View contentView) {

	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						EducationAddActivity.class);
				intent.putExtra("title", "教育管理");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		dataLoader2 = new CiRecordBo(context);
		adapter = new MapListAdapter(context, items, R.layout.woman_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						EducationDetailActivity.class);
				// List positions are offset by one from items, so position 1 reads items[0].
				intent.putExtra("ciRsId", (String) items.get(position - 1).get(
						"ciRsId"));
				intent.putExtra("title", "教育管理");
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DialogHelper.showConfirm(context, "提示", "确认删除该信息？", "确认", "取消",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								// The id is read only when the user confirms, using the position
								// captured at the long press.
								String ciRsId = (String) items
										.get(position - 1).get("ciRsId");
								dataLoader2.deleteCiRecord(ciRsId,
										new ResponseCallback(context) {
											@Override
											protected void onSuccess2(
													String response) {
												TipsToast
														.showShortSuccess(
																EducationMgrListActivity.this.context,
																"删除成功！");
												// Reloads the list once the server reports the
												// delete succeeded.
												refreshData();
											}
										});
							}
						},

						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								DialogHelper.dismissLoading(context);
							}
						});
				// Returning true consumes the long press, so the item click handler does not also
				// open the detail page.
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
		// The loading dialog shown here is dismissed at the start of onDataLoaded.
		DialogHelper.showLoading(context);
		dataLoader2.exportCiRecords(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(context);
		// On refresh the old rows are dropped first; otherwise the new rows are appended after the
		// existing ones.
		if (isRefresh) {
			items.clear();
		}
		try {
			JSONArray jsonArray = data.getJSONObject("data").getJSONArray("itemList");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				// optString yields an empty string when a key is absent, so parsing continues.
				item.put("name", StringUtil.nullToEmpty(jsonObject
						.optString("name")));
				item.put("birthday", StringUtil.nullToEmpty(jsonObject
						.optString("birthday")));
				item.put("residentMobile", StringUtil.nullToEmpty(jsonObject
						.optString("residentMobile")));
				item.put("residenceAddr", StringUtil.nullToEmpty(jsonObject
						.optString("residenceAddr")));
				item.put("birthday", StringUtil.nullToEmpty(jsonObject
						.optString("birthday")));
				item.put("ciRsId", StringUtil.nullToEmpty(jsonObject
						.optString("ciRsId")));
				item.put("holderRelation", StringUtil.nullToEmpty(jsonObject
						.optString("holderRelation")));
				item.put("phone", StringUtil.nullToEmpty(jsonObject
						.optString("phone")));
				// Gender becomes an icon id. "m" or "M" maps to the man icon and "f" or "F" to the
				// woman icon. Any other value, including empty, leaves no "gender" key in the map.
				String gender = StringUtil.nullToEmpty(jsonObject
						.optString("gender"));
				if ("m".equalsIgnoreCase(gender)) {
					item.put("gender", R.drawable.man_icon);
				} else if ("f".equalsIgnoreCase(gender)) {
					item.put("gender", R.drawable.woman_icon);
				}
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
		// Runs even after a parse error, so rows parsed before the failure still show.
		adapter.notifyDataSetChanged();
	}

	protected void onReload() {
		loadData();
	}

	@Override
	protected void releaseResources() {
		dataLoader2.cancelTask();
	}
}
