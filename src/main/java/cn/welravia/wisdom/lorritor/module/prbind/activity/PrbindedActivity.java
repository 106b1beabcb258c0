/*
 * Lists people bound to rooms and offers four actions on a tapped row: bind to a room, view the
 * person, view their buildings, and unbind. loadData sends queryParams to queryBoundList, and
 * onDataLoaded turns each itemList entry into a string map in dataList. A row tap only stores
 * selectedPosition and opens the menu; every menu action reads that row later as
 * dataList[selectedPosition - 1]. A successful bind or unbind sets the shared DataMgr refresh flag
 * and reloads this list.
 */
package cn.welravia.wisdom.lorritor.module.prbind.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.BindRoomDialog;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import widget.MenuPopup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrbindedActivity extends BaseBindListActivity {

	/**
	 * Written by the item click and read by every menu action, each subtracting 1, so position 1
	 * maps to dataList[0].
	 */
	private int selectedPosition;
	/**
	 * Built in initData before the first load, so it exists before any row can be tapped.
	 */
	private MenuPopup actionMenu;

	
	CommonListDialog buildingDialog;

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 数据为空，不处理
				if (dataList.size() == 0) {
					return;
				}
				// Must be stored before the menu opens, because the menu and dialog callbacks run
				// later and read it.
				selectedPosition = position;
				actionMenu.showAtCenter(getWindow().getDecorView().getRootView());
				
			}
		});
	}

	@Override
	protected void loadData() {
		// Dismissed at the start of onDataLoaded.
		DialogHelper.showLoading(context);
		apiService.queryBoundList(queryParams,requestCallback);
	}

	@Override
	protected void onDataLoaded(JSONObject jsonObj) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the rows; otherwise the new rows are appended to the existing ones.
		if (isRefresh) {
			this.dataList.clear();
		}
		
		try {
			JSONObject data = jsonObj.getJSONObject("data");
			JSONArray arraylist = data.getJSONArray("itemList");
			JSONObject json;
			Map<String, Object> itemDataMap;
			for (int i = 0; i < arraylist.length(); i++) {
				itemDataMap = new HashMap<String, Object>();
				json = (JSONObject) arraylist.get(i);
				// optString gives an empty value for a missing key, so one incomplete row does not
				// stop parsing.
				itemDataMap.put("name",StringUtil.nullToEmpty(json.optString("name")));
				itemDataMap.put("residenceAddr",StringUtil.nullToEmpty(json.optString("residenceAddr")));
				itemDataMap.put("gridName",StringUtil.nullToEmpty(json.optString("gridName")));
				itemDataMap.put("identityCard",StringUtil.nullToEmpty(json.optString("identityCard")));
				itemDataMap.put("buildingId",StringUtil.nullToEmpty(json.optString("buildingId")));
				itemDataMap.put("roomId",StringUtil.nullToEmpty(json.optString("roomId")));
				itemDataMap.put("ciRsId",StringUtil.nullToEmpty(json.optString("ciRsId")));
				itemDataMap.put("rsRoomId",StringUtil.nullToEmpty(json.optString("rsRoomId")));
				this.dataList.add(itemDataMap);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// Rows parsed before the failure stay in dataList, and the adapter is still told to
			// redraw.
			adapter.notifyDataSetChanged();
			e.printStackTrace();
		}
	}

	/**
	 * Copies each entry into queryParams and overwrites equal keys. Keys absent from params keep
	 * their old values for the next loadData.
	 */
	public void putQueryParams(Map<String, String> params) {
		Set<String> key = params.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			queryParams.put(s, params.get(s));
		}
	}

	@Override
	protected void initData() {
		setupActionMenu();
		loadData();
		
	}

	
	
	private void setupActionMenu() {
		actionMenu = new MenuPopup(context);
		actionMenu.addItem("人房关系绑定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new BindRoomDialog(context, new BindRoomDialog.OnRoomSelectedListener() {
					
					@Override
					public void onRoomSelected(Map<String, String> params) {
						// The dialog returns the room id under "value". The same map is cleared
						// and refilled, so only buildingId, roomId and idStr (the row's ciRsId)
						// are sent.
						String buildingId = params.get("buildingId");
						String roomId = params.get("value");
						String ciRsId = (String) dataList.get(selectedPosition - 1).get("ciRsId");
						params.clear();
						params.put("buildingId", buildingId);
						params.put("roomId", roomId);
						params.put("idStr", ciRsId);
						bindPersonToRoom(params);
					}
				}).show();
				// The menu closes while the bind dialog stays open. selectedPosition keeps the row
				// until another row is tapped.
				actionMenu.dismiss();
			}
		});
		actionMenu.addItem("人员信息查看", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String,Object> customerMap = dataList.get(selectedPosition - 1);
				Intent intent = new Intent(context, PrbindDetailActivity.class);
				// onDataLoaded stores every field through nullToEmpty, so a missing ciRsId is sent
				// as an empty value rather than failing here.
				intent.putExtra("ciRsId", customerMap.get("ciRsId").toString());
				startActivity(intent);
				actionMenu.dismiss();
			}
		});
		actionMenu.addItem("楼宇信息查看", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ciRsId = (String) dataList.get(selectedPosition - 1).get("ciRsId");
				showBuildingPicker(ciRsId);
				actionMenu.dismiss();
			}
		});
		actionMenu.addItem("人房关系解除", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On confirm, the selected row's rsRoomId is unbound; on cancel, both the dialog
				// and the menu close.
				DialogHelper.showConfirm(context, "提示", "你确定要删除选中人员的人房关系",
						"确定", "取消", new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog, int which) {
								String rsRoomId = (String) dataList.get(selectedPosition - 1).get("rsRoomId");
								unbindPersonFromRoom(rsRoomId);
								actionMenu.dismiss();
							}
						}, new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog, int which) {
								dialog.dismiss();
								actionMenu.dismiss();
							}
						});
			}
		});
	}
	
	

	
	/**
	 * 绑定人员到楼宇
	 */
	private void bindPersonToRoom(Map<String,String> params){
		DialogHelper.showLoading(context);
		apiService.bindRoom(params, new ResponseCallback(context) {
			
			@Override
			protected void onSuccess2(String jsonString) {
				JSONObject json;
				try {
					json = new JSONObject(jsonString);
					JSONObject data = json.getJSONObject("data");
					String desc = json.getString("desc");
					// Success needs data.resultCode equal to "0". The top-level desc is shown in
					// either case.
					if ("0".equals(data.getString("resultCode"))){
						TipsToast.showShortSuccess(context, desc); 
						//标识列表需要刷新
						DataMgr.getInstance().setRefreshList(true);
						loadData();
					}else{
						TipsToast.showShortError(context, desc); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs after a JSONException too, so the loading dialog never stays open after
					// a response.
					DialogHelper.dismissLoading(context);
				}
			}
		});
	}
	/**
	 * 解除人房关系
	 */
	private void unbindPersonFromRoom(String rsRoomId){
		// Unlike bindPersonToRoom, no loading dialog is shown here.
		apiService.removeBindingById(rsRoomId, new ResponseCallback(context) {
			
			@Override
			protected void onSuccess2(String jsonString) {
				JSONObject json;
				try {
					json = new JSONObject(jsonString);
					JSONObject data = json.getJSONObject("data");
					String desc = json.getString("desc");
					if ("0".equals(data.getString("resultCode"))){
						//标识列表需要刷新
						TipsToast.showShortSuccess(context, desc); 
						DataMgr.getInstance().setRefreshList(true);
						loadData();
					}else{
						TipsToast.showShortError(context, desc); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * 显示楼栋选择框
	 * @param ciRsId
	 */
	public void showBuildingPicker(final String ciRsId) {

		// An anonymous CommonListDialog loads the buildings for ciRsId and shows them in a list. A
		// tapped row goes to onItemLoaded, which opens the building and room tabs for it.
		buildingDialog = new CommonListDialog(context, new CommonListDialog.ListDataCallback() {

			@Override
			public void onItemLoaded(Map<String, Object> row) {
				// A null row, or a missing or empty buildingId, shows an error instead of opening
				// the detail. roomId is not checked.
				if (row == null || row.get("buildingId") == null || TextUtils.isEmpty(row.get("buildingId").toString())) {
					TipsToast.showShortError(context, "楼栋信息出现错误，请重新查看");
				} else {
					Intent intent = new Intent(PrbindedActivity.this, PrbindRoomDetailActivity.class);
					intent.putExtra("buildingId", row.get("buildingId").toString());
					intent.putExtra("roomId", row.get("roomId").toString());
					startActivity(intent);
					
				}
				// The dialog closes in both branches.
				buildingDialog.dismiss();
			}
		}) {

			@Override
			protected void loadData() {
				// Dismissed at the top of onDataParsed.
				DialogHelper.showLoading(context);
				PrbindedActivity.this.apiService.queryBuildings(ciRsId, adapter);
			}

			@Override
			protected void initAdapter() {
				// The list adapter is kept in loader; the inherited adapter field goes to
				// queryBuildings instead.
				loader = new MapListAdapter(context, dataList, R.layout.item_bing_building_detail);
				listView.setAdapter(loader);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Uses the same -1 offset as the outer list, so position 1 is dataList[0].
						itemListener.onItemLoaded(dataList.get(position - 1));
					}

				});
				// The first load is run 300 ms after the adapter is attached, not immediately.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				}, 300);
			}

			@Override
			protected void onDataParsed(JSONObject jsonObj) {
				
				DialogHelper.dismissLoading(context);
				if (isRefresh) {
					this.dataList.clear();
				}
				try {
					JSONObject data = jsonObj.getJSONObject("data");
					JSONArray array = data.getJSONArray("itemList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = (JSONObject) array.get(i);
						Map<String, Object> row = new HashMap<String, Object>();
						// Display fields carry Chinese label prefixes. buildingId and roomId stay
						// unlabeled because they are passed on in the intent.
						row.put("name", "姓名："+JsonUtil.getStringOrEmpty(item, "name"));
						row.put("roomName", "房屋名称："+JsonUtil.getStringOrEmpty(item, "roomName"));
						row.put("residenceAddr", "现住地址："+JsonUtil.getStringOrEmpty(item, "residenceAddr"));
						row.put("identityCard", "公民身份号码："+JsonUtil.getStringOrEmpty(item, "identityCard"));
						row.put("buildingId", JsonUtil.getStringOrEmpty(item, "buildingId"));
						row.put("roomId", JsonUtil.getStringOrEmpty(item, "roomId"));
						this.dataList.add(row);
					}
					loader.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void initSearchView(View view) {
			}

			@Override
			protected int getSearchLayoutId() {
				// Returns -1 instead of a layout resource id, and the initSearchView above is left
				// empty to match.
				return -1;
			}
		};
		buildingDialog.setTitle("选择楼宇");
		buildingDialog.show();
	}
	
	
}
