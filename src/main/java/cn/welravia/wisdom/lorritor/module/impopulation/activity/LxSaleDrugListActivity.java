/*
 * Shows a searchable, paged list of person records from the sale-drug calls of AttachmentBo, with
 * add, open and delete actions. loadData sends the inherited queryParams through a lazily created
 * AttachmentBo, and onDataLoaded turns the reply into row maps in dataList for the MapListAdapter.
 * Each reply also replaces the haulRegion dictionary in DataManager, which both the search spinner
 * here and the region spinner in LxSaleDrugAddActivity read. Tapping a row opens
 * LxSaleDrugDetailActivity with its sdpId; a confirmed long press sends a delete answered by
 * deleteCallback, and a successful delete reloads the list.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.api2.AttachmentBo;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DialogHelper;

public class LxSaleDrugListActivity extends BaseListActivity {

	private AttachmentBo drugRequest = null;

	/**
	 * Passed to the adapter once and later only cleared or appended to, never reassigned, so
	 * redrawing needs just notifyDataSetChanged.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<>();

	private MapListAdapter listAdapter;
	/**
	 * Single handler for all delete replies, assigned at the end of setupList.
	 */
	private ResponseCallback deleteCallback;

	private ExpandDialogSpinner regionSpinner;

	@Override
	protected void setupViews() {
		this.titleBar.setTitletText("贩毒人员管理");
	}

	@Override
	protected void setupSearchMenu() {
		this.footerBar.setVisibility(View.GONE);
		this.addButton.setVisibility(View.VISIBLE);

		// 添加
		this.addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LxSaleDrugAddActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		// 设置列表展示适配器
		listAdapter = new MapListAdapter(mContext, dataList, R.layout.lx_sale_drug_item);
		this.listView.setAdapter(listAdapter);
		// 详情
		this.listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, LxSaleDrugDetailActivity.class);
				// Positions run one ahead of dataList indexes, so position 3 reads index 2; sdpId
				// lets the detail screen fetch that record.
				intent.putExtra("sdpId", dataList.get(position - 1).get("sdpId").toString());
				startActivity(intent);
			}
		});
		// 删除
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				// An empty list leaves nothing to delete, so the long press is not consumed.
				if (dataList.size() == 0) {
					return false;
				}
				// Shifted by one like the tap handler and made final for use inside the dialog
				// callback.
				final int position = itemPosition - 1;
				DialogHelper.showConfirm(LxSaleDrugListActivity.this, "提示",
						"确定要删除数据吗", "确定", "取消", new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String sdpId = dataList.get(position).get("sdpId").toString();

								Map<String, String> params = new HashMap<>();
								params.put("sdpId", sdpId);
								// deleteCallback is read at confirm time, after setupList has
								// assigned it below, so the order of setup here is safe to keep.
								drugRequest.deleteSaleDrug(params, deleteCallback);
							}
						}, null);
				return true;
			}
		});

		// Success needs resultCode "0" (any case) at the top level of the reply; a missing or
		// different code shows the failure message.
		deleteCallback = new ResponseCallback(mContext) {

			@Override
			protected void onSuccess2(String content) {
				DialogHelper.dismissLoading(LxSaleDrugListActivity.this.mContext);
				Map<String, Object> result = JsonUtil.toLinkedHashMap(content);

				if (result.get("resultCode") != null
						&& result.get("resultCode").toString()
								.equalsIgnoreCase("0")) {
					DialogHelper.showAlert(LxSaleDrugListActivity.this.mContext, "删除成功",
							new DialogHelper.DialogClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The list is reloaded only once the user dismisses the alert,
									// which is when the deleted row goes away.
									LxSaleDrugListActivity.this.refreshData();
								}
							});
				} else {
					DialogHelper.showMessage(LxSaleDrugListActivity.this.mContext, "删除失败");
				}
			}
		};
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.lx_sale_drug_searchview;
	}

	@Override
	protected void onContentInflated(View searchViewLayout) {
		// Stored so each list reply can reload it with the latest region choices.
		regionSpinner = (ExpandDialogSpinner) searchViewLayout.findViewById(R.id.haulRegion);
	}

	@Override
	protected void loadData() {
		// One request object per screen, created on first load, so the cancel calls at exit reach
		// whatever it has running.
		if (drugRequest == null) {
			drugRequest = new AttachmentBo(mContext);
		}
		DialogHelper.showLoading(mContext);
		drugRequest.getSaleDrugList(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject jo) {
		DialogHelper.dismissLoading(mContext);
		// A refresh replaces the rows; otherwise the fetched page is added after the existing
		// ones, e.g. 20 shown plus 15 fetched gives 35.
		if (isRefresh) {
			dataList.clear();
		}

		try {
			JSONObject jsonData = jo.getJSONObject("data");

			// This is where the add screen's region choices come from, so they reflect the last
			// list reply seen here.
			DataManager.getInstance().setHaulRegion(DictListUtils.parseItemsFromObject(jsonData, "haulRegion"));
			regionSpinner.setSpinnerItem(DataManager.getInstance().getHaulRegion());

			JSONArray ja = jsonData.getJSONArray("itemList");
			for (int i = 0; i < ja.length(); i++) {
				Map<String, Object> map = new HashMap<>();
				JSONObject jItem = (JSONObject) ja.get(i);
				// Five fields are copied per row; sdpId is kept for the tap and delete handlers.
				map.put("sdpId", JsonUtil.getStringOrEmpty(jItem, "sdpId"));
				map.put("name", JsonUtil.getStringOrEmpty(jItem, "name"));
				map.put("idCard", JsonUtil.getStringOrEmpty(jItem, "idCard"));
				map.put("residenceAddress", JsonUtil.getStringOrEmpty(jItem, "residenceAddress"));
				map.put("haulRegionStr", JsonUtil.getStringOrEmpty(jItem, "haulRegionStr"));

				dataList.add(map);
			}
			listAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			// Missing data or itemList still triggers a redraw, so a list just cleared for refresh
			// appears empty; rows added before the error remain.
			listAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		this.loadData();
	}

	@Override
	protected void releaseResources() {
		if (drugRequest != null)
			drugRequest.cancelTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Repeats the cancel from releaseResources after the base teardown has run.
		if (drugRequest != null)
			drugRequest.cancelTask();
	}
}
