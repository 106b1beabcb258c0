/*
 * Shows the addresses near the device's current location as a pickable list, then looks up map
 * coordinates for the picked one. The constructor asks LocationHelper for a wgs84 fix. A fix with
 * a non-blank address string is converted, stored in location, and followed by loadData, which
 * posts the coordinates with fixed search and paging values through BuildingApi.requestPr.
 * onDataParsed turns the addrlist array into row maps, and sortByDistance orders them by dzjl. A
 * tap runs selectAddress, which fetches MapX/MapY for the row's dzbm, adds them to the row, and
 * hands the row to itemListener.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;
import app.building.api.BuildingApi;
import net.RequestError;
import callback2.ResultCallback;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import location2.CoordinateConverter;
import location2.CoordinateResult;
import location2.LocationHelper;

import com.baidu.location.BDLocation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelectDialog extends CommonListDialog {

	/**
	 * Created on the first loadData call and reused after that. selectAddress calls it without a
	 * null check, which holds because rows only exist once loadData has run.
	 */
	private BuildingApi addressService;

	/**
	 * Stays null until the first fix that has an address string, and loadData refuses to query
	 * until then.
	 */
	private CoordinateResult location;

	public AddressSelectDialog(Context context, CommonListDialog.ListDataCallback listener) {
		super(context, listener, false);
		LocationHelper.getInstance().requestLocationWithCoorType(this.context, new LocationHelper.LocationCallback() {

			@Override
			public void onLocation(BDLocation location) {
				// A fix whose address string is null or blank is reported as a location failure,
				// just like onFailure.
				if (location != null && location.getAddrStr() != null && location.getAddrStr().trim().length() > 0) {
					AddressSelectDialog.this.location = CoordinateConverter.convert(location.getLatitude(),
							location.getLongitude());
					loadData();
				} else {
					TipsToast.showShortError(AddressSelectDialog.this.context, "定位失败");
				}
			}

			@Override
			public void onFailure() {
				TipsToast.showShortError(AddressSelectDialog.this.context, "定位失败");
			}

		}, "wgs84");
	}

	@Override
	protected int getSearchLayoutId() {
		return -1;
	}

	@Override
	protected void loadData() {
		// Covers a refresh started before the fix arrives: it hides the loading indicator and ends
		// the pull-to-refresh, so the list is not left spinning.
		if (location == null) {
			DialogHelper.dismissLoading(context);
			TipsToast.showShortError(context, "尚未定位成功，请稍等");
			listView.onRefreshComplete();
			return;
		}
		DialogHelper.showLoading(context);
		loadingLayout.setVisibility(View.VISIBLE);
		if (addressService == null) {
			addressService = new BuildingApi(context);
		}
		// These keys overwrite the same entries on every call. pageNum is always 1 and pageSize
		// 20, so each load asks for the same first page.
		params.put("mapx", "" + location.getMapX());
		params.put("mapy", "" + location.getMapY());
		params.put("level", "200");
		params.put("pageNum", "1");
		params.put("pageSize", "20");
		params.put("searchType", "3");

		addressService.requestPr(params, adapter);
	}

	@Override
	protected void initSearchView(View view) {
		setTitle("选择地址");
	}

	@Override
	protected void onDataParsed(JSONObject job) {
		DialogHelper.dismissLoading(context);
		loadingLayout.setVisibility(View.GONE);

		try {
			JSONObject jsonTempobj = job.getJSONObject("data");
			
			// A non-empty err string is shown, and the method returns before the list is touched,
			// so the old rows stay.
			String err = jsonTempobj.optString("err");
			if(!TextUtils.isEmpty(err)){
				TipsToast.showShortError(context, err);
				return;
			}
			
			JSONArray daArr = jsonTempobj.optJSONArray("addrlist");
			
			// An empty array returns before dataList is cleared, so a refresh with no results
			// keeps the previous rows on screen.
			if(daArr.length() <=0){
				return;
			}
			if (isRefresh) {
				dataList.clear();
			}
			JSONObject jsonTempjo1 = (JSONObject) daArr.get(0);

			// A first element with a result key is treated as a no-data marker: the list shows the
			// empty state and gets no rows.
			if (jsonTempjo1.has("result")) {
				showNoData("暂无数据");
				listView.setEnabled(false);
				countView.setListCount("0");
				loader.notifyDataSetChanged();
			} else {
				for (int k = 0; k < daArr.length(); k++) {
					JSONObject jsonTempjo = (JSONObject) daArr.get(k);
					Map<String, Object> map = new HashMap<String, Object>();
					// Only non-empty fields are copied, so a missing dzbm or dzjl stays absent
					// from the map, and both selectAddress and distanceOf check for that.
					if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(
							jsonTempjo, "dzqc"))) {
						map.put("name",
								JsonUtil.getStringOrEmpty(jsonTempjo, "dzqc"));
					}
					if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(
							jsonTempjo, "dzbm"))) {
						map.put("dzbm",
								JsonUtil.getStringOrEmpty(jsonTempjo, "dzbm"));
					}
					if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(
							jsonTempjo, "REGIONCODE"))) {
						map.put("REGIONCODE", JsonUtil.getStringOrEmpty(jsonTempjo, "REGIONCODE"));
					}
					if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(
							jsonTempjo, "dzjl"))) {
						map.put("dzjl",
								JsonUtil.getStringOrEmpty(jsonTempjo, "dzjl"));
					}
					countView.setListCount("" + daArr.length());
					dataList.add(map);
				}
				sortByDistance();
				loader.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			TipsToast.showShortError(context, "获取参数异常");
			loader.notifyDataSetChanged();
		}
	}

	public void sortByDistance() {
		Float t1 = 0f, t2 = 0f;
		// Bubble sort by distance; the unit suffix is added only after sorting because distanceOf
		// parses dzjl as a plain number. Example: dzjl 120, 35 and missing sort to 35, 120,
		// missing, then display as 35m and 120m.
		for (int i = 0; i < dataList.size() - 1; i++)// 按距离从小到大冒泡排序
		{
			for (int j = 1; j < dataList.size() - i; j++)// 依次比较相邻元素大小并交换位置
			{
				t1 = distanceOf(dataList.get(j - 1));
				t2 = distanceOf(dataList.get(j));
				if (t1 > t2) {
					Map<String, Object> t3 = dataList.get(j - 1);
					dataList.set(j - 1, dataList.get(j));
					dataList.set(j, t3);
				}
			}
		}
		for (int n = 0; n < dataList.size(); n++)// 在选择中文字显示中添加单位
		{
			if (dataList.get(n).get("dzjl") != null) {
				dataList.get(n).put("dzjl", dataList.get(n).get("dzjl").toString() + "m");
			}
		}
	}

	// Rows without dzjl sort after all others.
	private static float distanceOf(Map<String, Object> row) {
		Object d = row.get("dzjl");
		// A non-numeric dzjl throws NumberFormatException here, and onDataParsed's catch turns it
		// into the error toast.
		return d == null ? Float.MAX_VALUE : Float.parseFloat(d.toString());
	}

	@Override
	protected void initAdapter() {
		loader = new MapListAdapter(context, dataList, R.layout.item_jj_address_list);

		listView.setAdapter(loader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts one leading list row before dataList, so row k of dataList is at
				// position k+1.
				dataList.get(position - 1).put("isEdit", false);
				selectAddress(position);
			}

		});
		setTitle("选择地址");
	}

	public void selectAddress(final int position) {
		setTitle("选择地址");
		Map<String, String> params = new HashMap<String, String>();
		Object dzbm = dataList.get(position - 1).get("dzbm");
		// A row without dzbm cannot be resolved, so the request is never sent.
		if (dzbm == null) {
			TipsToast.showShortError(context, "获取参数异常");
			return;
		}
		params.put("guId", dzbm.toString());
		// Uses the row's own region code and falls back to the userOrgCode preference when it is
		// absent or empty.
		if (dataList.get(position - 1).get("REGIONCODE") != null && !TextUtils.isEmpty(dataList.get(position -1).get("REGIONCODE").toString())) {
			params.put("regionCode", dataList.get(position - 1).get("REGIONCODE").toString());
		} else {
			params.put("regionCode", PreferenceHelper.getString(context, "userOrgCode"));
		}
		addressService.requestPA(params, new ResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.optString("status");

					// Status "0" marks success. Its data field holds JSON as a string, so it is
					// parsed a second time.
					if ("0".equals(status)) {
						String dataStr = jsonObject.optString("data");
						JSONObject job = new JSONObject(dataStr);
						String x = job.optString("MapX");
						String y = job.optString("MapY");
						// If no itemListener is set, the coordinates are dropped and the dialog
						// stays open.
						if (itemListener != null) {
							dataList.get(position - 1).put("isEdit", false);
							Map<String, Object> map = dataList.get(position - 1);
							map.put("x", x);
							map.put("y", y);
							itemListener.onItemLoaded(map);
							AddressSelectDialog.this.dismiss();
						}
					} else {
						if (TextUtils.isEmpty(jsonObject.optString("desc"))) {
							TipsToast.showShortError(context, "获取参数异常");
						} else {
							TipsToast.showShortError(context, jsonObject.optString("desc"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					TipsToast.showShortError(context, "获取参数异常");
				}
			}

			@Override
			public void onError(RequestError error) {
				TipsToast.showShortError(context, "系统异常，交互失败");
			}
		});
	}

}
