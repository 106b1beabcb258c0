/*
 * Lists the hazards of a fire check from one of three sources chosen in loadData. With cbiId and
 * siteType and no isAddNew flag, it requests them from the server, and onDataLoaded shows the
 * returned itemList. With isAddNew, it only reads the stored local record. Otherwise it shows
 * DataMgr's shared risk list, which SubRiskActivity fills. initData sets cbiId and siteType before
 * calling loadData, since those fields decide the branch.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.widget.Toast;

import app.adapter3.RiskListAdapter;

import app.dialog.DialogHelper;

import app.firecheck.api.FireCheckRequests;

import app.firecheck.db.FireTableDao;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Risk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubRiskListActivity extends BaseDetailListActivity{
	private RiskListAdapter riskAdapter;
	private FireCheckRequests requestTask;
	private List<Risk> riskList = new ArrayList<Risk>();
	/**
	 * Both stay null unless the intent carries both extras, which sends loadData to the local
	 * DataMgr branch.
	 */
	private String cbiId=null;
	private String siteType = null;
	@Override
	protected void initTitleBar() {
		titleBar.setTitletText("危险源及隐患列表");
		titleBar.setRightButtonVisibility(View.GONE);
	}
	
	@Override
	protected void initCountView() {
		footerBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void initRequest() {
		riskAdapter = new RiskListAdapter(context);
		listView.setAdapter(riskAdapter);
	}
	
	@Override
	protected void loadData() {
		if(cbiId!=null && siteType!=null && !getIntent().getBooleanExtra("isAddNew", false)){
			DialogHelper.showLoading(context);
			params.put("cbiId", cbiId);
			params.put("siteType", siteType);
			// A detail extra makes the rows read-only.
			if(getIntent().getStringExtra("detail") != null){
				riskAdapter.setEditable(false);
			}
			requestTask = new FireCheckRequests(context);
			requestTask.submitPersonnel(request, params);
		}else if(cbiId!=null && siteType!=null && getIntent().getBooleanExtra("isAddNew", false)){
			   // This branch looks up the row by id and type and only prints it; the adapter and
			   // the refresh state are left unchanged.
			   FireTableDao dao = new FireTableDao(context);
		       Map<String, String> params = new HashMap<String, String>();
		       params.put("id", cbiId);
		       params.put("type", siteType);
		       Map<String, String> record = dao.queryRecord(params);
		       System.out.println(record.toString());
		}else{ // 显示本地待检数据
			riskAdapter.items.clear();
			// riskList now refers to DataMgr's list, and it is serialized to JSON so the adapter
			// gets JSONObject rows like those from the server.
			riskList  = DataMgr.getInstance().getRiskList();
			try {
				JSONArray itemList = new JSONArray(JsonUtil.toJson3(riskList));
				int size = itemList.length();
				List<Object> items = new ArrayList<Object>();
				for (int i = 0; i < size; i++) {
					items.add((JSONObject) itemList.get(i));
				}
				riskAdapter.items.addAll(items);
				riskAdapter.notifyDataSetChanged();
				totalSize = size;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			countView.setListCount(String.valueOf(totalSize));
			DialogHelper.dismissLoading(context);
			listView.onRefreshComplete();
		}		
	}
	
	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(context);
		riskAdapter.items.clear();
		try {
			JSONObject domainobj = data.getJSONObject("data");
			JSONArray itemList = domainobj.getJSONArray("itemList");
			int size = itemList.length();
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < size; i++) {
				items.add((JSONObject) itemList.get(i));
			}
			riskAdapter.items.addAll(items);
			riskAdapter.notifyDataSetChanged();
			totalSize = size;
		} catch (Exception e) {
			e.printStackTrace();
			riskAdapter.notifyDataSetChanged();
			// On a parse failure the list is left empty and totalSize is reset to 0 before the
			// toast is shown.
			totalSize = 0;
			Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initData() {
		if(getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType") != null){
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
		}
		loadData();
	}

}
