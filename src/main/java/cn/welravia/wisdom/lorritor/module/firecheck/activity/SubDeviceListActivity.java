/*
 * Lists special-equipment entries in one of two modes, chosen in initData. Without cbiId and
 * siteType extras, loadData serializes DataMgr's device list to JSON and shows it at once. With
 * both extras, it requests the site's assessment data, and onDataLoaded fills the adapter from
 * data.itemList.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;

import app.dialog.DialogHelper;

import app.adapter3.SubDeviceAdapter;
import app.firecheck.api.FireCheckRequests;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Device;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特种设备列表
 */
public class SubDeviceListActivity extends BaseDetailListActivity {

	private SubDeviceAdapter<JSONObject> listAdapter;
	private FireCheckRequests loadTask;

	private List<Device> deviceList = new ArrayList<Device>();
	private String cbiId = null;
	private String siteType = null;

	@Override
	protected void initTitleBar() {
		titleBar.setTitletText("特种设备信息");
		titleBar.setRightButtonVisibility(View.GONE);
	}


	@Override
	protected void initCountView() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void initRequest() {
		// 设置适配器
		listAdapter = new SubDeviceAdapter<JSONObject>(context);
		listView.setAdapter(listAdapter);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void loadData() {
		// In local mode the adapter is refilled synchronously and the method returns before any
		// network call; listAdapter must already exist from initRequest.
		if(cbiId == null || siteType == null){
			listAdapter.items.clear();
			deviceList = DataMgr.getInstance().getDeviceList();
			try {
				// If parsing throws, the adapter stays empty and totalSize keeps its old value,
				// but the count and load-complete notices below still run.
				JSONArray items = new JSONArray(JsonUtil.toJson3(deviceList));
				int len = items.length();
				List<JSONObject> itemList = new ArrayList<JSONObject>();
				for (int i = 0; i < len; i++) {
					// The cast holds because each serialized Device becomes a JSON object in the
					// array.
					itemList.add((JSONObject) items.get(i));
				}
				listAdapter.items.addAll(itemList);
				// 把数据告诉给adapter
				listAdapter.notifyDataSetChanged();
				totalSize = len;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			countView.setListCount(String.valueOf(totalSize));
			DialogHelper.dismissLoading(context);
			listView.onLoadComplete();// 通知上拉加载
			return;
		}
		DialogHelper.showLoading(context);
		params.put("cbiId", cbiId);
		params.put("siteType", siteType);

		// A detail extra makes the list read-only by turning off deletion in the adapter.
		if(getIntent().getStringExtra("detail") != null){
			listAdapter.setDeleteEnabled(false);
		}
		loadTask = new FireCheckRequests(context);
		// The reply goes through the inherited request callback to onDataLoaded, which dismisses
		// the loading dialog.
		loadTask.submitAssessment(request, params);
	}

	@Override
	protected void onDataLoaded(JSONObject dataJson) {
		DialogHelper.dismissLoading(context);

		// Cleared only after parsing succeeds, so a malformed response keeps the current list; the
		// exception is logged.
		try {
			JSONObject jsonList = dataJson.getJSONObject("data");

			JSONArray items = jsonList.getJSONArray("itemList");
			int len = items.length();
			List<JSONObject> itemList = new ArrayList<JSONObject>();
			for (int i = 0; i < len; i++) {
				itemList.add((JSONObject) items.get(i));
			}

			listAdapter.items.clear();
			listAdapter.items.addAll(itemList);
			// 把数据告诉给adapter
			listAdapter.notifyDataSetChanged();

			totalSize = len;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initData() {
		// If either extra is missing, both fields stay null and loadData takes the local path.
		if(getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType") != null){
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
		}
		loadData();
	}
}
