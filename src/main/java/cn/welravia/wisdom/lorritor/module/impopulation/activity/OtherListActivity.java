/*
 * Lists "other key person" records using BaseListActivity's queryParams and dataLoader. loadData
 * posts queryParams to getOtherList. onDataLoaded reads the response twice: Gson extracts the
 * category list, which is stored in the DataMgr singleton and shown in the search spinner, and
 * org.json turns each itemList entry into a string map for MapListAdapter. Tapping a row opens
 * ImPopuLationDetailActivity with the whole list and the row index. A long press asks for
 * confirmation, deletes the record by keyId, then refreshes.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.api2.RequestApi;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他重点人员
 * 
 */
public class OtherListActivity extends BaseListActivity{
	private RequestApi netTask;
	private MapListAdapter adapter;
	/**
	 * Shared by reference with the adapter. It is cleared only on a refresh, so later loads append
	 * to it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	//管控类别
	private ExpandDialogSpinner cataLogSpinner;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("其他重点人员管理");
	}
	
	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent(activity,  OtherAddActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		this.netTask = new RequestApi(this.activity);
		this.adapter = new MapListAdapter(this.activity, dataList, R.layout.impopulation_other_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				Intent intent = new Intent(activity,
						ImPopuLationDetailActivity.class);
				// The whole list and an index are passed. Rows are offset by one, so click
				// position 1 maps to dataList index 0.
				intent.putExtra("listData", (Serializable) dataList);
				intent.putExtra("class", "other");
				intent.putExtra("position", position - 1);
				intent.putExtra("gridId",
						(String) dataList.get(position - 1).get("gridId"));
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

				DialogHelper.showConfirm(activity, "提示", "是否删除？", "是", "否",
						new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//发送删除请求
						queryParams.put("idStr", (String) dataList.get(
								position - 1).get("keyId"));
						netTask.deleteOther(queryParams, new ResponseCallback(OtherListActivity.this.activity) {

							@Override
							protected void onSuccess2(String result) {
								TipsToast.showShortSuccess(OtherListActivity.this.activity, "删除成功！");
								// Reloads the list only after the server reports success.
								refreshData();
							}
						});
					}
				}, new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//删除操作被取消
						DialogHelper.dismissLoading(OtherListActivity.this.activity);
					}
				});

				return true;
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.impopulation_other_searchview;
	}

	@Override
	protected void onContentInflated(View contentView) {
		this.cataLogSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.cataLog);
	}
	private void fillCataLogSpinner(){
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		List<IMPopuDetailResp.cataLogDC> cataLogDCList = DataMgr.getInstance().getCataLogDC();
		for (IMPopuDetailResp.cataLogDC cataLogDC : cataLogDCList) {
			SpinnerItem item = new SpinnerItem();
			item.setText(cataLogDC.getCOLUMN_VALUE_REMARK());
			item.setValue(cataLogDC.getCOLUMN_VALUE());
			items.add(item);
		}
		cataLogSpinner.setSpinnerItem(items);
		//默认值
		if(!StringUtil.isEmpty(queryParams.get("cataLog"))){
			cataLogSpinner.setSelectedByValue(queryParams.get("cataLog"));
		}
	}
	@Override
	protected void loadData() {
		DialogHelper.showLoading(activity);
		// Drops a leftover idStr from a previous delete before the query is sent.
		queryParams.remove("idStr");
		netTask.getOtherList(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(activity);
		// On refresh, old rows are dropped. Otherwise a page such as page 2 is appended after page
		// 1's rows.
		if(isRefresh){
			this.dataList.clear();
		}
		try {
			JSONObject cataLogObject = data.getJSONObject("data");
			String newdata=data.toString();
			// The whole response is parsed with Gson only to store its catalog list in DataMgr,
			// which the edit screen's category spinner also reads.
			Type type = new TypeToken<IMPopuDetailResp>() {}.getType();
			IMPopuDetailResp resp = new Gson().fromJson(newdata,type);
			DataMgr.getInstance().setCataLogDC(resp.getData().getCataLogDC());
			fillCataLogSpinner();
			JSONArray jsonArray = cataLogObject.getJSONArray("itemList");
			// getString throws on any missing key. That stops the loop; rows added before the
			// failure stay in dataList and the catch block notifies the adapter of them.
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject addressObject = (JSONObject) jsonArray.get(i);
				map.put("name", StringUtil.nullToEmpty(addressObject.getString("name")));
				map.put("currSituation", StringUtil.nullToEmpty(addressObject.getString("currSituation")));
				map.put("stability",StringUtil.nullToEmpty(addressObject.getString("stability")));
				map.put("dynaWhereabouts",StringUtil.nullToEmpty(addressObject.getString("dynaWhereabouts")));
				map.put("desc",StringUtil.nullToEmpty(addressObject.getString("desc")));
				// Both ciRsId and rsId come from "rsId". Only rsId passes through nullToEmpty.
				map.put("ciRsId",addressObject.getString("rsId"));
				map.put("gridName", addressObject.getString("gridName"));
				map.put("identityCard", addressObject.getString("identityCard"));
				map.put("birthday", addressObject.getString("birthday"));
				map.put("gender", addressObject.getString("gender"));
				map.put("keyId", addressObject.getString("keyId"));
				map.put("rsId", StringUtil.nullToEmpty(addressObject.getString("rsId")));
				map.put("gridId", addressObject.getString("gridId"));
				map.put("visitedType","099");
				map.put("leader",StringUtil.nullToEmpty(addressObject.getString("leader")));
				map.put("leaderContact",StringUtil.nullToEmpty(addressObject.getString("leaderContact")));
				map.put("stabilityResp",StringUtil.nullToEmpty(addressObject.getString("stabilityResp")));
				map.put("stabilityContact",StringUtil.nullToEmpty(addressObject.getString("stabilityContact")));
				// Unlike the fields above, partyId is read with JsonUtil.getStringOrEmpty rather
				// than getString.
				map.put("partyId", JsonUtil.getStringOrEmpty(addressObject, "partyId"));
				String leaderContact = StringUtil.nullToEmpty(addressObject.getString("leaderContact"));
				String stabilityContact = StringUtil.nullToEmpty(addressObject.getString("stabilityContact"));
				// "".endsWith(x) is true only when x is empty, so only a non-empty contact is
				// wrapped. For example, "123" becomes "(123)".
				if (!"".endsWith(leaderContact)) {
					map.put("kleaderContact", "(" + leaderContact + ")");
				}
				if (!"".endsWith(stabilityContact)) {
					map.put("kstabilityContact", "(" + stabilityContact + ")");
				}

				dataList.add(map);
			}
			this.adapter.notifyDataSetChanged();
			listView.invalidate();
		} catch (JSONException e) {
			e.printStackTrace();
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		// The first load happens as soon as the screen initialises, using whatever queryParams
		// already holds.
		loadData();
	}

	@Override
	protected void releaseResources() {
		// Cancels any request still pending on netTask when the screen releases its resources.
		netTask.cancelTask();
	}
}
