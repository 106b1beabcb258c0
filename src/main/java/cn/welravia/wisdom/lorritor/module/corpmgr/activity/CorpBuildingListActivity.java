/*
 * Shows the buildings of one company as a non-scrolling list and opens a detail dialog when a
 * building is tapped. The company comes from the cbiId intent extra. loadData sends cbiId through
 * LorritorService.queryRooms, and buildingCallback turns each itemList entry into a string map,
 * appends it to buildingList and refreshes buildingAdapter. A tap looks up the same map by
 * position and buildDetailItems turns it into labeled rows for the dialog. Pressing back cancels
 * the service's task.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DetailDialog;

import app.dialog.DialogHelper;

import app.lorritor.remote.LorritorService;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpBuildingListActivity extends BaseDetailActivity {

	/**
	 * Holds only cbiId, set in loadData.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();
	private LorritorService buildingRequest;
	/**
	 * Each row's keys match the response fields copied in buildingCallback; taps index it directly
	 * by list position, with no offset.
	 */
	private List<Map<String, String>> buildingList = new LinkedList<Map<String, String>>();
	private ListViewNoScroll orgList;
	private MapListAdapter buildingAdapter;
	private DetailDialog detailDialog;
	private String cbiId;

	@Override
	protected void initViews() {
		titleBar.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.corp_org_activity;
	}

	@Override
	protected void initContent() {
		orgList = (ListViewNoScroll) this.findViewById(R.id.orglist);
		buildingAdapter = new MapListAdapter(context, buildingList,
				R.layout.corp_building_list_item);
		orgList.setAdapter(buildingAdapter);
		orgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Created once and reused; its items are replaced for each tapped building.
				if (detailDialog == null) {
					detailDialog = new DetailDialog(context, "楼栋信息");
				}
				detailDialog.setItems(buildDetailItems(buildingList
						.get(position)));
				detailDialog.show();
			}
		});
		buildingRequest = new LorritorService(context);
	}

	/**
	 * Built when the activity is constructed, with the activity as context, so it already exists
	 * when loadData runs.
	 */
	private ResultCallback buildingCallback = new ResponseCallback(this) {

		@Override
		protected void onSuccess2(String responseString) {
			try {
				JSONObject rootObject = new JSONObject(responseString);
				JSONObject dataObject = rootObject.getJSONObject("data");
				// A missing data or itemList key throws into the catch below and leaves the list
				// as it was.
				JSONArray itemArray = dataObject.getJSONArray("itemList");
				int i = 0;
				int len = itemArray.length();
				for (; i < len; i++) {
					JSONObject object = (JSONObject) itemArray.get(i);
					Map<String, String> params = new HashMap<String, String>();
					params.put("buildingName",
							JsonUtil.getStringOrEmpty(object, "buildingName"));
					params.put("useNatureLabel",
							JsonUtil.getStringOrEmpty(object, "useNatureLabel"));
					params.put("gridName",
							JsonUtil.getStringOrEmpty(object, "gridName"));
					params.put("buildingAddress",
							JsonUtil.getStringOrEmpty(object, "buildingAddress"));
					params.put("buildingFloor",
							JsonUtil.getStringOrEmpty(object, "buildingFloor"));
					params.put("area", JsonUtil.getStringOrEmpty(object, "area"));
					params.put("buildingArea",
							JsonUtil.getStringOrEmpty(object, "buildingArea"));
					params.put("roomName",
							JsonUtil.getStringOrEmpty(object, "roomName"));
					params.put("buildingYear",
							JsonUtil.getStringOrEmpty(object, "buildingYear"));
					buildingList.add(params);
				}
				buildingAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Placed in finally so the loading dialog opened in loadData closes even when
				// parsing fails.
				DialogHelper.dismissLoading(context);
			}
		}
	};

	@Override
	protected void loadData() {
		// Without the cbiId extra, no request is sent and no loading dialog is shown.
		if (getIntent().getStringExtra("cbiId") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			queryParams.put("cbiId", cbiId);
			DialogHelper.showLoading(context);
			buildingRequest.queryRooms(buildingCallback, queryParams);
		}
	}

	/**
	 * Maps one row to label and value pairs in a fixed display order; a key absent from the map
	 * gives a null value.
	 */
	private List<SpinnerItem> buildDetailItems(Map<String, String> params) {
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem("楼宇名称", params.get("buildingName")));
		items.add(new SpinnerItem("使用性质", params.get("useNatureLabel")));
		items.add(new SpinnerItem("所属网格", params.get("gridName")));
		items.add(new SpinnerItem("楼宇地址", params.get("buildingAddress")));
		items.add(new SpinnerItem("层数", params.get("buildingFloor")));
		items.add(new SpinnerItem("占地面积", params.get("area")));
		items.add(new SpinnerItem("建筑面积", params.get("buildingArea")));
		items.add(new SpinnerItem("建筑年份", params.get("buildingYear")));
		return items;
	}

	@Override
	protected void onBackPressedAction() {
		buildingRequest.cancelTask();
	}

}
