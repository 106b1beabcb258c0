/*
 * Shows the petition records of one petitioner, chosen by the ciRsId extra, in a list run by
 * BaseListActivity. initData reads the extras, puts ciRsId into queryParams and calls loadData,
 * and onDataLoaded turns each returned item into a string map that MapListAdapter draws. Tapping a
 * row opens PetitionerRecordDetailActivity for that record, and the add button opens it with isAdd
 * set. A long press asks for confirmation, deletes the record through MemberApi and refreshes.
 * onResume reloads the list when DataMgr's shared refresh flag is set, then lowers the flag.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.api3.MemberApi;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上访记录列表页面
 */
public class PetitionerRecordListActivity extends BaseListActivity {

	private String ciRsId;
	private String petitionerName;
	private String regionCode;

	private MemberApi recordService;

	private List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private MapListAdapter recordAdapter;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("上访记录");
		titleBar.setRightButtonVisibility(View.GONE);
		setSecondaryMenuEnabled(false);

		recordService = new MemberApi(context);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.visit_search_view;
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调转新增编辑页面
				Intent intent = new Intent(context,
						PetitionerRecordDetailActivity.class);
				// Marks the launch as an add; unlike the row-click path, no recordId is sent.
				intent.putExtra("isAdd", true);
				intent.putExtra("name", petitionerName);
				intent.putExtra("ciRsId", ciRsId);
				intent.putExtra("regionCode", regionCode);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		recordAdapter = new MapListAdapter(context, records,
				R.layout.petitioner_recordlist_item);
		listView.setAdapter(recordAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						PetitionerRecordDetailActivity.class);
				// List positions run one ahead of records, so position 1 reads records.get(0); the
				// long-press delete uses the same offset.
				intent.putExtra("recordId",
						records.get(position - 1).get("recordId"));
				intent.putExtra("regionCode", regionCode);
				intent.putExtra("name", petitionerName);
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Nothing is deleted unless the user confirms; the record id is read inside the
				// confirm callback from the position captured at the press.
				DialogHelper.showConfirm(context, "提示", "确定删除选中的记录吗？", "确认",
						"取消", new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String recordId = records.get(position - 1).get(
										"recordId");
								recordService.deleteByRecordId(recordId,
										new ResponseCallback(context) {
											@Override
											protected void onSuccess2(String str) {
												TipsToast.showShortSuccess(
														context, "删除成功！");
												// The reload is asked for only after the server
												// reports success; a failed delete leaves the list
												// as it is.
												refreshData();
											}
										});
							}
						}, new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DialogHelper.dismissLoading(context);
							}
						});
				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
	}

	@Override
	protected void loadData() {
		// The loading dialog shown here is closed at the start of onDataLoaded.
		DialogHelper.showLoading(context);
		recordService.submitUpdate(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject jsonObject) {
		DialogHelper.dismissLoading(context);
		// On a refresh the old rows are dropped first; otherwise the new items are appended to the
		// rows already shown.
		if (isRefresh) {
			records.clear();
		}
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			// totalSize is the server's total, shown as text in countView, not the number of items
			// in this response.
			countView.setListCount(String.valueOf(data.getInt("totalSize")));

			JSONArray itemArray = data.getJSONArray("itemList");
			for (int i = 0; i < itemArray.length(); i++) {
				Map<String, String> info = new HashMap<String, String>();
				JSONObject item = (JSONObject) itemArray.get(i);

				// Only petitionTime, recordId and petitionAddr are kept per row; the time goes
				// through nullToEmpty before DateUtils.formatTimestamp formats it.
				info.put("petitionTime", DateUtils.formatTimestamp(StringUtil
						.nullToEmpty(item.getString("petitionTime"))));
				info.put("recordId", StringUtil.nullToEmpty(item
						.getString("recordId")));
				info.put("petitionAddr", StringUtil.nullToEmpty(item
						.getString("petitionAddr")));

				records.add(info);
			}
			recordAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// The adapter is still notified on a parse error, so rows added before the failing
			// item stay visible.
			recordAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否要刷新列表
		if (DataMgr.getInstance().isRefreshList()) {
			loadData();
			DataMgr.getInstance().setRefreshList(false);
		}
	}

	/**
	 * 读取传递的参数
	 */
	@Override
	protected void initData() {
		petitionerName = getIntent().getStringExtra("name");
		ciRsId = getIntent().getStringExtra("ciRsId");
		regionCode = getIntent().getStringExtra("regionCode");
		// ciRsId has to be in queryParams before the first loadData, since every later load reuses
		// the same map.
		queryParams.put("ciRsId", ciRsId);
		loadData();
	}

	@Override
	protected void onContentInflated(View contentView) {

	}

	@Override
	protected void releaseResources() {

	}

}
