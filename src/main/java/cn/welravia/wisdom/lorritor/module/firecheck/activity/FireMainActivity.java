/*
 * Runs the routine safety-check screen: a record list driven by the base search, plus a QR scan
 * entry. loadData sends queryParams, and onDataLoaded stores the returned dictionaries and area in
 * the DataManager singleton, gives area to the adapter and appends itemList. Tapping the scan
 * layout starts TwoDimensionActivity for a result. onActivityResult reads siteType, id and name
 * from its JSON into fields and sends them through submitRectify. responseHandler then opens
 * either the record list or an add screen chosen by siteType and area, while the select layout
 * opens TabListActivity with the same area.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.adapter3.CheckRecordAdapter;

import app.firecheck.api.FireCheckRequests;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消防安全检查
 * 
 */
public class FireMainActivity extends BaseListActivity {

	// 返回结果处理
	private ResultCallback responseHandler = null;

	// 请求的参数
	private Map<String, String> requestParams = new HashMap<String, String>();

	private ImageView foldImage;

	// 搜索框中的处置状态
	private ExpandSpinner disposeStatusSpinner;
	/**
	 * Rebuilt on each load from the status dictionary and stored in DataManager as the 晋江 status
	 * list.
	 */
	private List<SpinnerItem> disposeStatusItems = new ArrayList<SpinnerItem>();

	private ImageView scanIcon;
	private LinearLayout scanLayout;
	/**
	 * Ties the scan started in initComponents to the check in onActivityResult.
	 */
	private static final int SCAN_REQUEST_CODE = 1;

	/**
	 * recordId, siteType and placeName come from the last scan result and are read by
	 * responseHandler when its reply arrives.
	 */
	private String recordId;
	private String siteType;
	private String placeName;

	// 业务
	private CheckRecordAdapter adapter;
	private FireCheckRequests remoteTask;
	private LinearLayout selectLayout;

	/**
	 * Set from each list reply and read by the adapter, the select layout and responseHandler to
	 * pick the 晋江 screens.
	 */
	private String area;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("常规安全检查");

	}

	@Override
	protected void setupSearchMenu() {

		// 不显示页脚
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {

		adapter = new CheckRecordAdapter(activity);
		listView.setAdapter(adapter);

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_main_search_view;
	}

	@Override
	protected void onContentInflated(View searchView) {

		disposeStatusSpinner = (ExpandSpinner) searchView
				.findViewById(R.id.disposeStatus);

		// The spinner's choices come from a local array resource, not from the dictionaries in the
		// reply.
		disposeStatusSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
				activity, R.array.array_fire_dispose_status));

	}

	@Override
	protected void loadData() {

		DialogHelper.showLoading(activity);
		remoteTask = new FireCheckRequests(activity);

		remoteTask.submitBaseInfo(dataLoader, queryParams);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDataLoaded(JSONObject json) {
		DialogHelper.dismissLoading(activity);

		// Old rows are cleared before parsing, so on a refresh a parse error leaves the list
		// empty.
		if (isRefresh) {
			adapter.items.clear();
		}

		try {

			disposeStatusItems.clear();

			JSONObject data = json.getJSONObject("data");

			JSONArray statusDDArr = data
					.getJSONArray("disposeStatusDD");
			JSONArray departmentDDArr = data
					.getJSONArray("reportDepartmentDD");
			// getJSONArray throws if any of the three dictionaries is missing, and the catch then
			// skips everything below, including the list rows.
			JSONArray certTypeDCArr = data.getJSONArray("rsCardTypeDC");

			// Needs at least four entries and takes indexes 0, 1 and 3, leaving out index 2; with
			// five entries, indexes 2 and 4 are dropped. With three or fewer, the list stays empty
			// but is still stored.
			if (statusDDArr != null && statusDDArr.length() > 3) {
				// 处置状态
				JSONObject statusDDObj2 = statusDDArr.getJSONObject(0);
				SpinnerItem disposeStatusItem2 = new SpinnerItem();
				disposeStatusItem2.setText(JsonUtil.getStringOrEmpty(
						statusDDObj2, "name"));
				disposeStatusItem2.setValue(JsonUtil.getStringOrEmpty(
						statusDDObj2, "value"));
				disposeStatusItems.add(disposeStatusItem2);

				JSONObject statusDDObj3 = statusDDArr.getJSONObject(1);
				SpinnerItem disposeStatusItem3 = new SpinnerItem();
				disposeStatusItem3.setText(JsonUtil.getStringOrEmpty(
						statusDDObj3, "name"));
				disposeStatusItem3.setValue(JsonUtil.getStringOrEmpty(
						statusDDObj3, "value"));
				disposeStatusItems.add(disposeStatusItem3);

				JSONObject statusDDObj5 = statusDDArr.getJSONObject(3);
				SpinnerItem disposeStatusItem5 = new SpinnerItem();
				disposeStatusItem5.setText(JsonUtil.getStringOrEmpty(
						statusDDObj5, "name"));
				disposeStatusItem5.setValue(JsonUtil.getStringOrEmpty(
						statusDDObj5, "value"));
				disposeStatusItems.add(disposeStatusItem5);
			}
			// The 晋江 list gets this subset while setDisposeStatusDD gets every entry parsed.
			DataManager.getInstance().setJjDisposeStatusDD(disposeStatusItems);
			DataManager.getInstance().setDisposeStatusDD(
					DictListUtils.parseItems(statusDDArr));

			// 上报部门
			DataManager.getInstance().setReportDepartmentDD(
					DictListUtils.parseItems(departmentDDArr));

			DataManager.getInstance().setCertTypeDC(
					DictListUtils.parseItems(certTypeDCArr));

			area = JsonUtil.getStringOrEmpty(data, "area");

			// Only the exact value 晋江 is kept; any other area is stored as an empty string, which
			// CorpListActivity reads back.
			if ("晋江".equals(area)) {
				DataManager.getInstance().setJjArea(area);
			}else{
				DataManager.getInstance().setJjArea("");
			}
			adapter.setRegion(area);

			JSONArray itemList = data.getJSONArray("itemList");
			// 获取的数据本地记录条数
			int size = itemList.length();

			// 遍历查询结果
			List<Object> orderData = new ArrayList<Object>();
			JSONObject orderObject = null;
			for (int i = 0; i < size; i++) {
				orderObject = (JSONObject) itemList.get(i);
				orderData.add(orderObject);
			}

			adapter.items.addAll(orderData);
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initComponents() {
		super.initComponents();

		// The layout is inflated without a parent and added to topView before its views are looked
		// up by id.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.fire_check_main_activity, null);
		topView.addView(view);
		scanIcon = (ImageView) findViewById(R.id.codeScan);
		scanLayout = (LinearLayout) findViewById(R.id.scanLayout);
		scanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FireMainActivity.this,
						TwoDimensionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCAN_REQUEST_CODE);
			}
		});
		foldImage = (ImageView) findViewById(R.id.fold);

		selectLayout = (LinearLayout) findViewById(R.id.selectLayout);
		selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FireMainActivity.this,
						TabListActivity.class);
				// Passes the area from the last list reply, which is null before the first reply
				// arrives.
				intent.putExtra("area", area);
				startActivity(intent);
			}
		});

		// On result=true, opens the record list for the scanned site; otherwise it picks an add
		// screen by siteType 1 to 4, using the 晋江 variant when area matches. The id goes under
		// cbiId for types 1 and 4, plaId for 2 and rentId for 3, and any other siteType opens
		// nothing.
		responseHandler = new ResponseCallback(activity) {

			@Override
			protected void onSuccess2(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject data = jsonObject.getJSONObject("data");
					if (data.getBoolean("result")) {
						DialogHelper.dismissLoading(activity);
						Intent intent = new Intent(activity,
								RecordListActivity.class);
						intent.putExtra("corPlaceName", placeName);
						intent.putExtra("cbiId", recordId);
						intent.putExtra("siteType", siteType);
						intent.putExtra("area", area);
						activity.startActivity(intent);
					} else {
						if ("1".equals(siteType)) {

							Intent intent;
							if (area != null
									&& "晋江"
											.equals(area)) {
								intent = new Intent(activity,
										JjCorpAddActivity.class);
							} else {
								intent = new Intent(activity,
										CorpAddActivity.class);
							}

							intent.putExtra("cbiId", recordId);
							intent.putExtra("siteType", siteType);
							intent.putExtra("name", placeName);
							activity.startActivity(intent);
						} else if ("2".equals(siteType)) {
							Intent intent;
							if (area != null
									&& "晋江"
											.equals(area)) {
								intent = new Intent(activity,
										JjPlaceAddActivity.class);
							} else {
								intent = new Intent(activity,
										PlaceAddActivity.class);
							}
							intent.putExtra("plaId", recordId);
							intent.putExtra("siteType", siteType);
							intent.putExtra("name", placeName);
							activity.startActivity(intent);
						} else if ("3".equals(siteType)) {
							Intent intent;
							if (area != null
									&& "晋江"
											.equals(area)) {
								intent = new Intent(activity,
										JjApartAddActivity.class);
							} else {
								intent = new Intent(activity,
										ApartAddActivity.class);
							}
							intent.putExtra("rentId", recordId);
							intent.putExtra("siteType", siteType);
							intent.putExtra("name", placeName);
							activity.startActivity(intent);
						} else if ("4".equals(siteType)) {
							Intent intent = null;
							if (area != null
									&& "晋江"
											.equals(area)) {
								intent = new Intent(activity,
										JjBuildingAddActivity.class);
							}
							intent.putExtra("cbiId", recordId);
							intent.putExtra("siteType", siteType);
							intent.putExtra("name", placeName);
							activity.startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void releaseResources() {

		// remoteTask is created in loadData, which the list base's initData calls before any stop
		// can happen.
		remoteTask.cancelTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a scan returning RESULT_OK is handled; the result extra must be JSON holding
		// siteType, id and name, or getString throws and no request is sent.
		if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();

			// process result
			if (bundle != null) {
				String json = bundle.getString("result");
				try {
					JSONObject jsonObject = new JSONObject(json);
					siteType = jsonObject.getString("siteType");
					recordId = jsonObject.getString("id");
					placeName = jsonObject.getString("name");
					buildRequestParams();
					// Reuses the remoteTask made by the last loadData rather than creating one.
					remoteTask.submitRectify(responseHandler, requestParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The scanned id always goes under cbiId whatever the siteType; for example, a scan with
	 * siteType 2 and id X sends siteType=2 and cbiId=X.
	 */
	public void buildRequestParams() {
		requestParams.put("siteType", siteType);
		requestParams.put("cbiId", recordId);
	}

}
