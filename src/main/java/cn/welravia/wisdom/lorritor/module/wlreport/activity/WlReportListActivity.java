/*
 * Lists work-log reports for the grid chosen in the spinner and opens the detail screen for a
 * tapped row. loadData writes the grid code into queryParams and passes the inherited dataLoader
 * to the request. onDataLoaded receives the result and parses it into reportList, which the single
 * MapListAdapter displays. onDataLoaded also stores the report-type dictionary in DataManager, and
 * WlrsAddActivity reads that dictionary back through getType_ for its type dialog.
 */
package cn.welravia.wisdom.lorritor.module.wlreport.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.net.attach.AttachmentBo;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WlReportListActivity extends BaseListActivity{

	/**
	 * Backing data of listAdapter; onDataLoaded appends to it and clears it first only when
	 * isRefresh is set.
	 */
	private List<Map<String,Object>> reportList = new ArrayList<Map<String,Object>>();
	
	private AttachmentBo reportRequest;
	
	private MapListAdapter listAdapter;
	
	private ExpandSelectText typeSelect;
	
	private ExpandGridSpinner gridSpinner;

	@Override
	protected int getContentLayoutId() {
		return R.layout.wlreport_search_view;
	}

	@Override
	protected void setupViews() {
		titleBar.setTitletText("工作日志上报列表");
	}
	
	@Override
	protected void onContentInflated(View contentView) {
		typeSelect = (ExpandSelectText) contentView.findViewById(R.id.sel_type);
		gridSpinner = (ExpandGridSpinner)contentView.findViewById(R.id.grid);
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		// Created here because loadData and releaseResources both use it.
		reportRequest = new AttachmentBo(context);
		
		listAdapter = new MapListAdapter(context,reportList,R.layout.wlreport_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, WlReportDetailActivity.class);
				// The code treats list position 1 as the first report and subtracts one; tapping
				// position 3, for example, opens reportList entry 2.
				String reportId = (String) reportList.get(position-1).get("reportId");
				String catalog = (String) reportList.get(position-1).get("catalog");
				intent.putExtra("reportId", reportId);
				intent.putExtra("catalog", catalog);
				// The detail screen gets the spinner's current grid code and sends it with its own
				// query.
				intent.putExtra("gridCode", gridSpinner.getGridCode());
				startActivity(intent);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {	
				DialogHelper.showConfirm(context, "提示", "删除人员后，系统将无法查询到该人员！", "确认", "取消", new DialogHelper.DialogClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}, new DialogHelper.DialogClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogHelper.dismissLoading(context);
					}
				});
				return true;
			}
		});
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// The grid code is rewritten on every load, so a new spinner selection takes effect on the
		// next load.
		queryParams.put("gridCode", gridSpinner.getGridCode());
		reportRequest.getReportList(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject data) {
		// 关闭加载框
		DialogHelper.dismissLoading(context);
				
		// Without a refresh, the new page is appended after the rows already loaded.
		if (isRefresh) {
			this.reportList.clear();
		}
				
		try {
			JSONObject obj = data.getJSONObject("data");
			JSONArray rsList = obj.getJSONArray("itemList");		
						
			//民情日志类型
			DataManager.getInstance().setType_(DictListUtils.parseItemsFromObject(obj, "type_"));
									
			for (int i = 0; i < rsList.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject rs = (JSONObject) rsList.get(i);		
				item.put("catalog", StringUtil.nullToEmpty(rs.getString("catalog")));
				item.put("title", StringUtil.nullToEmpty(rs.getString("title")));
				item.put("reportId", StringUtil.nullToEmpty(rs.getString("reportId")));
				item.put("checker", StringUtil.nullToEmpty(rs.getString("checker")));
				item.put("createTime", DateUtils.formatTimestamp(StringUtil
						.nullToEmpty(rs.getString("createTime"))));
				this.reportList.add(item);
			}
				
			listAdapter.notifyDataSetChanged();
							
		} catch (JSONException e) {
			// The adapter is notified even after a parse error, so rows cleared by a refresh or
			// added before the error still show.
			listAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}		
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void releaseResources() {
		reportRequest.cancelTask();
	}
}
