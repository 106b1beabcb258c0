/*
 * List screen showing the units of one building. initData reads the intent extras and calls
 * loadData only when buildingId is given. loadData sends queryParams through submitRoom with the
 * base class's dataLoader. onDataLoaded receives the response, caches the unit-use and unit-nature
 * dictionaries in DataManager, and appends rows to unitList. Tapping a row opens a detail screen,
 * and long-pressing offers deletion followed by refreshData. The add button opens the form. The Jj
 * or common activity is picked by comparing the app's package name.
 */
package cn.welravia.wisdom.lorritor.module.building.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import building.request.BuildingBo;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单元的列表
 * 
 */
public class UnitListActivity extends BaseListActivity {

	private String buildingId;
	private String orgId;
	private String buildingAddress;
	private BuildingBo unitService;
	/**
	 * The adapter is built over unitList itself, so rows change by mutating that list and calling
	 * notifyDataSetChanged.
	 */
	private MapListAdapter unitAdapter;
	private List<Map<String, Object>> unitList = new ArrayList<Map<String, Object>>();

	@Override
	protected void setupViews() {
		titleBar.setTitletText("楼宇房屋");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// An exact match on this package name selects the Jj form; any other package gets
				// UnitAddActivity.
				if(AppUtil.getPackageName(UnitListActivity.this.activity).equals("cn.welravia.wisdom.lorritor.jj")){
					intent = new Intent(UnitListActivity.this.activity,
							UnitAddJjActivity.class);
				}else{
					intent = new Intent(UnitListActivity.this.activity,
							UnitAddActivity.class);
				}
				intent.putExtra("buildingId", buildingId);
				intent.putExtra("buildingAddress", buildingAddress);
				intent.putExtra("orgId", orgId);
				UnitListActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		unitService = new BuildingBo(this.activity);
		unitAdapter = new MapListAdapter(this.activity, unitList,
				R.layout.building_unit_list_item);
		listView.setAdapter(unitAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				if(AppUtil.getPackageName(UnitListActivity.this.activity).equals("cn.welravia.wisdom.lorritor.jj")){
					intent = new Intent(UnitListActivity.this.activity,
							UnitDetailJjActivity.class);
				}else{
					intent = new Intent(UnitListActivity.this.activity,
							UnitDetailActivity.class);
				}
				intent.putExtra("buildingId", buildingId);
				intent.putExtra("orgId", orgId);
				// Rows are read at position - 1, so list position 1 maps to unitList index 0.
				intent.putExtra("roomId", unitList.get(position - 1).get("roomId").toString());
				UnitListActivity.this.startActivity(intent);
			}
		});

		// 长按删除房屋
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DialogHelper.showConfirm(UnitListActivity.this.activity, "提示",
						"是否删除？", "是", "否", new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the tapped row's roomId is sent; the deletion result is
								// handled in the callback.
								unitService.removeBuildings((String) unitList.get(position - 1).get("roomId"),
										new ResponseCallback(
										UnitListActivity.this.activity) {
									@Override
									protected void onSuccess2(String result) {
										try {
											JSONObject json = new JSONObject(result);
											JSONObject detail = json.getJSONObject("data");
											// A null or absent resultCode shows nothing at all. A
											// non-"0" code shows the message that people are still
											// linked to the room.
											if(!detail.isNull("resultCode")){
												if (!"0".equals(detail.getString("resultCode"))) {
													TipsToast.showShortError(UnitListActivity.this.activity, "该房屋存在人员信息，请先解除人员信息！");
												} else {
													TipsToast.showShortSuccess(
															UnitListActivity.this.activity,
															"删除成功！");
													// 更新数据
													UnitListActivity.this.refreshData();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											TipsToast.showShortError(
													UnitListActivity.this.activity,
													"删除失败！");
										}
									}
								});
							}
						}, new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The negative button only dismisses the loading dialog; nothing
								// is deleted.
								DialogHelper
										.dismissLoading(UnitListActivity.this.activity);
							}
						});
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.no_item_search;
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(this.activity);
		// buildingId is written into queryParams on every load, so each request carries it.
		queryParams.put("buildingId", buildingId);
		unitService.submitRoom(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject result) {
		DialogHelper.dismissLoading(this.activity);
		// On refresh the old rows are cleared; otherwise new items are appended after the existing
		// ones.
		if (isRefresh) {
			unitList.clear();
		}
		try {
			JSONObject data = result.getJSONObject("data");
			JSONArray items = data.getJSONArray("itemList");
			// 放进缓存中
			DataManager.getInstance().setUnitUses(DictListUtils.parseItems(data.getJSONArray("unitUses")));
			DataManager.getInstance().setUnitNature(DictListUtils.parseItems(data.getJSONArray("unitNature")));
			for (int i = 0; i < items.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject jo = (JSONObject) items.get(i);
				item.put("roomId", JsonUtil.getStringOrEmpty(jo, "roomId"));
				item.put("roomName",
						JsonUtil.getStringOrEmpty(jo, "roomName"));
				item.put("owner", JsonUtil.getStringOrEmpty(jo, "owner"));
				item.put("unitUsesLabel",
						JsonUtil.getStringOrEmpty(jo, "unitUsesLabel"));
				
				// For example, floor "3" with area "85.5" becomes "3层(85.5平方米)", while an empty
				// area gives just "3层".
				if(!"".equals(JsonUtil.getStringOrEmpty(jo, "constructionArea"))){
					item.put("floor",
							JsonUtil.getStringOrEmpty(jo, "floor")+"层("+JsonUtil.getStringOrEmpty(jo, "constructionArea")+"平方米)");
				}else{
					item.put("floor",
							JsonUtil.getStringOrEmpty(jo, "floor")+"层");
				}
				
				unitList.add(item);
			}
			unitAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		// 获取orgId
		if (getIntent().getStringExtra("orgId") != null) {
			orgId = getIntent().getStringExtra("orgId");
		}
		// 获取buildingId
		if (getIntent().getStringExtra("buildingId") != null) {
			buildingId = getIntent().getStringExtra("buildingId");
			// Loading starts only when buildingId is present. It runs before buildingAddress is
			// read, which matters only to the add button.
			loadData();
		}
		// 获取buildingAddress
		if (getIntent().getStringExtra("buildingAddress") != null) {
			buildingAddress = getIntent().getStringExtra("buildingAddress");
		}
	}

	@Override
	protected void onContentInflated(View v) {
	}

	@Override
	protected void releaseResources() {
	}
}
