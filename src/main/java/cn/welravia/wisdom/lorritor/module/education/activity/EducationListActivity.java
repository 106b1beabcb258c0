/*
 * Lists residents with education records and leads to their detail view, to adding a new one, and
 * to deleting one. BaseListActivity drives the loading: loadData sends queryParams through
 * ciRecordBo.listCiRecords with dataLoader, and onDataLoaded turns data.itemList into row maps in
 * dataList. The list is cleared first only on a refresh, so other loads append. Row clicks and
 * long presses read dataList at position minus one. The add button opens EducationAddActivity, and
 * a confirmed delete removes the resident record by ciRsId and then calls refreshData.
 */
package cn.welravia.wisdom.lorritor.module.education.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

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

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

/**
 * 九年义务教育
 * 
 */
public class EducationListActivity extends BaseListActivity {
	// 逻辑处理
	private CiRecordBo ciRecordBo;
	private MapListAdapter adapter;
	/**
	 * Rows for woman_list_item. Each map holds name, birthday, residentMobile, residenceAddr,
	 * ciRsId, holderRelation and phone, plus a drawable id under gender when the gender is m or f.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void setupViews() {
		titleBar.setTitletText("九年义务教育");
	}

	@Override
	protected void setupSearchMenu() {
		// Hides the footer bar and shows only the add button.
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activityContext,
						EducationAddActivity.class);
				
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		ciRecordBo = new CiRecordBo(activityContext);
		adapter = new MapListAdapter(activityContext, dataList,
				R.layout.woman_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activityContext,
						EducationDetailActivity.class);
				// List position 1 maps to dataList entry 0. Only ciRsId is passed, so the detail
				// screen fetches the record itself.
				intent.putExtra("ciRsId", (String) dataList.get(position - 1).get("ciRsId"));
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DialogHelper.showConfirm(activityContext, "提示", "确认删除该信息？", "确认", "取消",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								// Deletes by the resident's ciRsId, whereas the detail screen
								// deletes single entries by ciEducationalId.
								String ciRsId = (String) dataList.get(
										position - 1).get("ciRsId");
								ciRecordBo.deleteCiRecord(ciRsId,
										new ResponseCallback(activityContext) {
											@Override
											protected void onSuccess2(
													String responseInfo) {
												TipsToast.showShortSuccess(activityContext,
														"删除成功！");
												// Any successful reply is treated as a deletion, and
												// the list is then reloaded through refreshData.
												refreshData();
											}
										});
							}

						}, new DialogHelper.DialogClickListener() {

							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								// Cancel only dismisses the loading dialog.
								DialogHelper.dismissLoading(activityContext);
							}
						});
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
		DialogHelper.showLoading(activityContext);
		ciRecordBo.listCiRecords(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject jsonObject) {
		DialogHelper.dismissLoading(activityContext);
		// On a refresh the old rows are dropped; otherwise the new rows are appended after them.
		if (isRefresh) {
			dataList.clear();
		}
		JSONObject data;
		try {
			data = jsonObject.getJSONObject("data");
			JSONArray itemList = data.getJSONArray("itemList");
			for (int i = 0; i < itemList.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject joObject = (JSONObject) itemList.get(i);
				map.put("name",
						StringUtil.nullToEmpty(joObject.getString("name")));

				map.put("birthday", StringUtil.nullToEmpty(joObject.getString("birthday"))); // 出生
				map.put("residentMobile", StringUtil.nullToEmpty(joObject.getString("residentMobile"))); // 手机号码
				map.put("residenceAddr", StringUtil.nullToEmpty(joObject.getString("residenceAddr"))); 
				map.put("birthday", StringUtil.nullToEmpty(joObject.getString("birthday"))); // 出生
				map.put("ciRsId", StringUtil.nullToEmpty(joObject.getString("ciRsId")));
				map.put("holderRelation", // 户属关系
						StringUtil.nullToEmpty(joObject.getString("holderRelation")));
				map.put("phone", StringUtil.nullToEmpty(joObject.getString("phone"))); // 联系方式

				String gender = StringUtil.nullToEmpty(joObject
						.getString("gender"));
				// The gender comparison ignores case, and any other value leaves gender unset.
				if ("m".equalsIgnoreCase(gender)) {
					map.put("gender", R.drawable.man_icon);
				} else if ("f".equalsIgnoreCase(gender)) {
					map.put("gender", R.drawable.woman_icon);
				}
				dataList.add(map);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// Even after a parse failure the adapter is notified, so rows added before the failure
			// still appear.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		// loadData uses ciRecordBo, which is created in setupList, so setupList must run before
		// this.
		loadData();
	}

	@Override
	protected void onContentInflated(View view) {

	}

	@Override
	protected void releaseResources() {
		// Cancels any pending ciRecordBo request.
		ciRecordBo.cancelTask();
	}
}
