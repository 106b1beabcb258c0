/*
 * Lists work logs and lets the user open, add or delete one, or filter by log type. initData
 * builds the type map and dialog items, then loadData sends queryParams through queryTask, and
 * onDataLoaded turns each item into a flat string map in dataList, which MapListAdapter displays.
 * Tapping a row opens the detail screen with its logId. A long press confirms, then deletes by
 * logId through deleteCallback, which reloads the list after a zero resultCode. The type dialog
 * writes the chosen keys, joined by "%", into the logType search input.
 */
package cn.welravia.wisdom.lorritor.module.worklog.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.config.AppConstants;

import app.dialog.DialogHelper;
import app.dialog.DialogHelper.DialogClickListener;

import app.household.TypeSelectDialog;
import app.household.TypeSelectDialog.OnSelectionListener;

import app.attachment.AttachmentSubmitBo;

import http2.ResponseCallback;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogListActivity extends BaseListActivity {

	/**
	 * Backing list shared with the adapter; cleared on refresh and appended to otherwise.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private MapListAdapter listAdapter = null;

	private AttachmentSubmitBo queryTask = null;
	/**
	 * Reused for every tap; only logId is set, overwritten each time.
	 */
	private Map<String, String> queryParams2 = new HashMap<String, String>();
	private ExpandSelectText logTypeChoice;
	private ExpandEditText logTypeInput;

	private ResponseCallback deleteCallback;
	
	private Map<String, String> typeNames = null;
	/**
	 * Choices for the type dialog, in the same order as the AppConstants codes.
	 */
	private List<SpinnerItem> typeItems = new ArrayList<SpinnerItem>();

	@Override
	protected void setupViews() {
		titleBar.setTitletText("驻点工作日志");
		NetGridChooser.init(context);
	}

	@Override
	protected void setupSearchMenu() {
		// The footer bar is hidden; the add button opens an empty log form.
		footerBar.setVisibility(View.GONE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WorkLogAddActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		listAdapter = new MapListAdapter(context, dataList,
				R.layout.worklog_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The logId is read from the tapped row's view rather than from dataList; a row
				// with an empty logId does nothing.
				String jobTheme = ((TextView) view.findViewById(R.id.logId))
                        .getText().toString();
				if (!StringUtil.isEmpty(jobTheme)) {
					Intent intent = new Intent(context,
							WorkLogDetailActivity.class);
					queryParams2.put("logId", jobTheme);
					// Sent as the map's string form, e.g. {logId=12}, which the detail screen
					// parses with JSONObject to read logId.
					intent.putExtra("jsonString", queryParams2.toString());
					context.startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// With no rows, returning false leaves the press unhandled.
				if (dataList.size() == 0) {
					return false;
				}
				// The dataList index is taken as one less than the list position, e.g. position 3
				// deletes dataList entry 2.
				final int position = pos - 1;
				DialogHelper.showConfirm(WorkLogListActivity.this, "提示", "确定要删除该驻点工作日志吗", "确定",
						"取消",new DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								String logId = dataList.get(position).get("logId").toString();
								Map<String, String> params = new HashMap<String, String>();
								params.put("logId", logId);
								// queryTask is created by loadData, which initData calls, so it
								// exists before a row can be pressed.
								queryTask.submitThird(params, deleteCallback);
							}
						},null);
				return true;
			}
		});
		// Assigned after the listeners are set, but before any long press can use it.
		deleteCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(context);
				Map result = JsonUtil.toMap(response);
				// Counts as success only when resultCode is present and equals 0; any other value,
				// or a missing one, reports failure.
				if (result.get("resultCode") != null
						&& result.get("resultCode").toString()
								.equalsIgnoreCase("0")) {
					DialogHelper
							.showAlert(context, "删除成功", new DialogClickListener() {
								@Override
								public void onClick3(DialogInterface dialog,
										int which) {
									// Reloads only after the user dismisses the success alert.
									refreshData();
								}
							});
				} else {
					DialogHelper.showMessage(context, "删除失败");
				}
			}
		};
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.worklog_search_view;
	}

	@Override
	protected void onContentInflated(View content) {
		logTypeChoice = (ExpandSelectText) content
				.findViewById(R.id.logTypeChoice);
		logTypeInput = (ExpandEditText) content
				.findViewById(R.id.logType);
		logTypeChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TypeSelectDialog select = new TypeSelectDialog(context,
						logTypeChoice.getText(), typeItems,
						new OnSelectionListener() {
							@Override
							public void onConfirm(
									Map<String, String>  nameValuePairs) {
								// The keys of the chosen map are joined with %, e.g. keys A and B
								// give "A%B"; an empty selection clears the input.
								logTypeChoice.setSelectNValue(nameValuePairs);
								StringBuffer sb = new StringBuffer();
								for (String key: nameValuePairs.keySet()) {
									sb.append(key);
									sb.append("%");
								}
								if(sb.length()>0){
									logTypeInput.setValue(sb.substring(0, sb.length()-1));
								}else{
									logTypeInput.setValue("");
								}
							}
				});
				select.show();
			}
		});
	}
	
	@Override
	protected void initData() {
		typeNames = new LinkedHashMap<String, String>();
		for (int i = 0; i < AppConstants.collectTypeLabels.length; i++) {
			typeNames.put(AppConstants.collectTypeCodes[i],
					AppConstants.collectTypeLabels[i]);
			SpinnerItem item = new SpinnerItem(
					AppConstants.collectTypeLabels[i],
					AppConstants.collectTypeCodes[i]);
			typeItems.add(item);
		}
		
		// The first load runs only after the type map and items are built.
		loadData();
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// Each load creates a new task and replaces queryTask, so delete and cancel both use the
		// latest one.
		queryTask = new AttachmentSubmitBo(context);
		queryTask.submitDefault(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject data) {

		DialogHelper.dismissLoading(context);

		// When isRefresh is set, old rows are cleared first; otherwise new items are appended
		// after them.
		if (isRefresh) {
			dataList.clear();
		}
		try {
			JSONObject fresponse = data.getJSONObject("data");
			// The add button is made visible only when isGrid is true; nothing here hides it
			// again.
			if(fresponse.getBoolean("isGrid")){
				addButton.setVisibility(View.VISIBLE);
			}
			JSONArray jobs = fresponse.getJSONArray("itemList");
			Map<String, String> map;
			for (int i = 0; i < jobs.length(); i++) {
				map = new HashMap<String, String>();
				JSONObject jsonObj = (JSONObject) jobs.get(i);
				map.put("logId", StringUtil.nullToEmpty(jsonObj.getString("logId")));
				map.put("name", StringUtil.nullToEmpty(jsonObj.getString("name")));
				// List rows show the date only, unlike the minute-level format on the detail
				// screen.
				map.put("beginTime",
						DateUtils.format(
								jsonObj.getLong("beginTime"), "yyyy-MM-dd"));
				map.put("endTime",
						DateUtils.format(
								jsonObj.getLong("endTime"), "yyyy-MM-dd"));
				map.put("gridName",
						StringUtil.nullToEmpty(jsonObj.getString("gridName")));
				map.put("logTitle",
						StringUtil.nullToEmpty(jsonObj.getString("logTitle")));
				map.put("description",
						StringUtil.nullToEmpty(jsonObj.getString("description")));
				map.put("stayTotal",
						StringUtil.nullToEmpty(jsonObj.getString("stayTotal")));
				map.put("logType",
						StringUtil.nullToEmpty(jsonObj.getString("logType")));
				dataList.add(map);
			}

			listAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			// On a parse error, rows added before the failure stay and are displayed, then a
			// failure message is shown.
			listAdapter.notifyDataSetChanged();
			e.printStackTrace();
			DialogHelper.showMessage(context, "数据加载失败");
		}
	}

	@Override
	protected void releaseResources() {
		// Cancels the latest query task, if loadData has ever run.
		if (queryTask != null) {
			queryTask.cancelTask();
		}
	}

	@Override
	protected void onDestroy() {
		// Also cancels queryTask, after the base teardown has run.
		super.onDestroy();
		if (queryTask != null) {
			queryTask.cancelTask();
		}
	}

}
