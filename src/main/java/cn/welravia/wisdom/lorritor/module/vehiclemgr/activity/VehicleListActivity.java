/*
 * Vehicle list built on BaseListActivity. loadData posts queryParams with the inherited dataLoader
 * to submitCarForm, and onDataLoaded rebuilds the vehicles list, stores the type dictionary in
 * DataManager for the add and detail screens, and refreshes the adapter. A tap opens
 * VehicleDetailActivity and a long press asks for confirmation before deleting through CarBo and
 * calling refreshData; the add button opens VehicleAddActivity for a new record.
 */
package cn.welravia.wisdom.lorritor.module.vehiclemgr.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import http2.ResponseCallback;

import app.net.car.CarBo;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆信息查询列表页面
 * 
 */
public class VehicleListActivity extends BaseListActivity {

	// 要加载的数据列表
	private List<Map<String, Object>> vehicles = new ArrayList<Map<String, Object>>();
	/**
	 * Renders each map in vehicles with the vehicle_mgr_list_item layout; it shares the list
	 * instance, so changes need notifyDataSetChanged.
	 */
	private MapListAdapter listAdapter;
	
	private CarBo vehicleService;

	@Override
	protected int getContentLayoutId() {
		return R.layout.vehicle_mgr_search;
	}

	@Override
	protected void setupViews() {
		titleBar.setTitletText("车辆信息");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, VehicleAddActivity.class);
				startActivity(i);
			}
		});
	}

	@Override
	protected void setupList() {

		// loadData and releaseResources both use this service, so it has to exist before either
		// one runs.
		vehicleService = new CarBo(mContext);

		listAdapter = new MapListAdapter(mContext, vehicles,
				R.layout.vehicle_mgr_list_item);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(mContext, VehicleDetailActivity.class);
				// The list position is offset by one from the data index, so tapping position 1
				// reads vehicles index 0.
				intent.putExtra("idRsCar", (String) vehicles.get(position - 1)
						.get("idRsCar"));
				startActivity(intent);

			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				DialogHelper.showConfirm(
						mContext,
						"提示",
						"是否删除？",
						"是",
						"否",
						new DialogHelper.DialogClickListener() {

							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								// Uses the same minus-one offset as the tap handler, which is why
								// position is declared final for use in these inner callbacks.
								vehicleService.deleteCarById((String) vehicles.get(position - 1).get("idRsCar"), new ResponseCallback(mContext) {

									@Override
									protected void onSuccess2(String json) {
										try {
											JSONObject jsResult = new JSONObject(json).getJSONObject("data");
											// When "resultCode" is null or absent, no toast is
											// shown and the list is not refreshed.
											if(!jsResult.isNull("resultCode")){
												String resultCode = jsResult.getString("resultCode");
												if("0".equals(resultCode)){
													TipsToast.showShortSuccess(mContext, "删除成功！");
													// Reloads the list so the deleted row disappears.
													refreshData();
												}else{
													TipsToast.showShortError(mContext, "删除失败！");
												}
											}
										
										}catch(Exception e) {
											e.printStackTrace();
											TipsToast.showShortError(mContext, "删除失败！");
										}
									}
									
								});
							}
						},
						new DialogHelper.DialogClickListener() {

							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								DialogHelper.dismissLoading(mContext);
							}
						});
				// Returning true consumes the long press, so no item click fires after it.
				return true;
			}
		});

	}

	@Override
	protected void onContentInflated(View view) {
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(mContext);
		vehicleService.submitCarForm(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject jsResult) {
		DialogHelper.dismissLoading(mContext);
		// The list is cleared before parsing, so a failure partway through leaves only the items
		// added before it.
		vehicles.clear();
		try {

			JSONObject resultObj = jsResult.getJSONObject("data");
			JSONArray array = resultObj.getJSONArray("itemList");
			
			// The dictionary is stored before the items are processed, so each label lookup below
			// uses the dictionary from this same response.
			DataManager.getInstance().setRcType(DictListUtils.parseItems(resultObj.getJSONArray("rcType")));
			
			for (int i = 0; i < array.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject itemObj = (JSONObject) array.get(i);
				item.put("idRsCar", JsonUtil.getStringOrEmpty(itemObj, "idRsCar"));
				item.put("rcCard", JsonUtil.getStringOrEmpty(itemObj, "rcCard"));
				item.put("rcOwnerName", JsonUtil.getStringOrEmpty(itemObj, "rcOwnerName"));
				String rcBrand = JsonUtil.getStringOrEmpty(itemObj, "rcBrand");
				String rcTypeName = DictListUtils.findTextByValue(DataManager.getInstance().getRcType(), 
						JsonUtil.getStringOrEmpty(itemObj, "rcType"));
				// A known code with brand "X" gives "Label(X)". An unknown code falls back to the
				// raw code, for example "code(X)", or the code alone when the brand is empty.
				if("".equals(rcTypeName)){
					if(!"".equals(rcBrand)){
						item.put("rcType", JsonUtil.getStringOrEmpty(itemObj, "rcType") + "(" + rcBrand + ")");
					}else{
						item.put("rcType", JsonUtil.getStringOrEmpty(itemObj, "rcType"));
					}
				}else{
					if(!"".equals(rcBrand)){
						item.put("rcType", rcTypeName + "(" + rcBrand + ")");
					}else{
						item.put("rcType", rcTypeName);
					}
				}
				
				vehicles.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a parse failure, so the adapter always matches whatever vehicles holds.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void releaseResources() {
		// Cancels any CarBo request still running when the screen releases its resources.
		vehicleService.cancelTask();
	}

}
