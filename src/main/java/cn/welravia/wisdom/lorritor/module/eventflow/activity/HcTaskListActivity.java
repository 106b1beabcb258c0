/*
 * Shows the user's pending task list with filter controls and opens a detail screen for a tapped
 * row. The base list activity drives the steps: setupList builds the service and the adapter over
 * taskList, onContentInflated fills the filter widgets, loadData posts queryParams to the service,
 * and onDataLoaded turns each returned item into a display map in taskList. The click handler
 * reads those same maps, so the keys written in onDataLoaded are the ones the detail screen
 * receives. The service's pending request is cancelled on destroy and on resource release.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.api.TaskRemote;
import app.category.SelectEventTypeDialog;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办事件处理列表
 */
public class HcTaskListActivity extends BaseListActivity {
	/** 待办事件数据 */
	private List<Map<String, Object>> taskList = new ArrayList<Map<String, Object>>();
	/** 待办列表适配器 */
	private MapListAdapter taskAdapter;
	/** 待办事件服务 */
	private TaskRemote taskService;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("事件处理列表");
	}

	/** 隐藏页面底部菜单 */
	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		// Created here, so loadData, onDestroy and releaseResources depend on setupList having run
		// first.
		taskService = new TaskRemote(context);

		taskAdapter = new MapListAdapter(context, taskList,
				R.layout.zhiyu_tasklist_item);
		listView.setAdapter(taskAdapter);
		// A row's position is one past its index in taskList; for example, position 3 reads
		// taskList.get(2).
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(context, HcTaskDetailActivity.class);
				intent.putExtra("taskId", (String) taskList.get(position - 1)
						.get("taskId"));
				// This is the display label set in onDataLoaded, not the server code; for an
				// unmapped code the key is absent and null is sent.
				intent.putExtra("type", (String) taskList.get(position - 1)
						.get("type"));
				// The "happenTime" extra carries hTime, the joined date and time, not the
				// date-only happenTime entry.
				intent.putExtra("happenTime",
						(String) taskList.get(position - 1).get("hTime"));

				startActivity(intent);
			}

		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.zhiyu_tasklist_search_view;
	}

	@Override
	protected void onContentInflated(View parentView) {
		final ExpandSpinner type = (ExpandSpinner) parentView
				.findViewById(R.id.type);
		final ExpandSpinner eventLevelSpinner = (ExpandSpinner) parentView
				.findViewById(R.id.eventLevel);
		final ExpandSpinner importantLevel = (ExpandSpinner) parentView
				.findViewById(R.id.importantLevel);

		eventTypeList = (ExpandSelectList) parentView
				.findViewById(R.id.eventTypeStr);
		type.populate(
				DictListUtils.loadItemsFromArray(context,
						R.array.array_zhiyu_tasklist_type), true);
		eventLevelSpinner.populate(DictListUtils.loadItemsFromArray(context,
				R.array.array_zhiyu_tasklist_emergency), true);
		importantLevel.populate(DictListUtils.loadItemsFromArray(context,
				R.array.array_zhiyu_tasklist_important), true);

		eventTypeList.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and reused afterwards, so every selection
				// goes through this one callback.
				if (typePopup == null) {
					typePopup = new SelectEventTypeDialog(context,
							new SelectEventTypeDialog.SelectCallback() {
								@Override
								public void onSelected(Map<String, String> result) {
									String text = result.get("name");
									String value = result.get("value");
									eventTypeList.setText(text);
									eventTypeList.setValue(value);

								}
							});
				}
				typePopup.show();
				// Run after show() on each tap, this stretches the dialog window to the full
				// display width.
				int w = getWindowManager().getDefaultDisplay().getWidth();
				WindowManager.LayoutParams params = typePopup.getWindow()
						.getAttributes();
				params.width = w;
				typePopup.getWindow().setAttributes(params);
			}
		});

	}

	private SelectEventTypeDialog typePopup;
	private ExpandSelectList eventTypeList;

	@Override
	protected void loadData() {
		// The loading dialog shown here is dismissed at the start of onDataLoaded.
		DialogHelper.showLoading(context);
		taskService.postTaskCreate(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the list; otherwise new items are appended after the rows already
		// loaded.
		if (isRefresh) {
			taskList.clear();
		}

		try {
			JSONArray itemList = data.getJSONObject("data").getJSONArray(
					"itemList");
			// getString throws when a key is missing, which ends the loop; items added before that
			// stay in taskList.
			for (int i = 0; i < itemList.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject item = (JSONObject) itemList.get(i);
				String happenTime = StringUtil.nullToEmpty(item
						.getString("happenTime"));
				// Without a space, hTime is the whole value. For "A B", happenTime is "A"
				// and hTime is "AB", with the space dropped.
				String[] times = happenTime.split("\\ ");
				map.put("happenTime", times[0]);
				map.put("hTime", times.length > 1 ? times[0] + times[1] : times[0]);
				map.put("eventName",
						StringUtil.nullToEmpty(item.getString("eventName")));
				map.put("limitTime",
						StringUtil.nullToEmpty(item.getString("limitTime")));
				map.put("eventTypeStr",
						StringUtil.nullToEmpty(item.getString("eventTypeStr")));
				map.put("taskId",
						StringUtil.nullToEmpty(item.getString("taskId")));
				// Server codes become display labels: "07" and "09" give the same label, and any
				// other code leaves no "type" entry in the map.
				String type = StringUtil.nullToEmpty(item.getString("type"));
				if ("01".equals(type)) {
					map.put("type", "任务核实");
				} else if ("02".equals(type)) {
					map.put("type", "任务核查");
				} else if ("04".equals(type)) {
					map.put("type", "任务处理");
				} else if ("05".equals(type)) {
					map.put("type", "领导批示件");
				} else if ("06".equals(type)) {
					map.put("type", "领导审核件");
				} else if ("07".equals(type)) {
					map.put("type", "待审核");
				} else if ("08".equals(type)) {
					map.put("type", "待审批");
				} else if ("09".equals(type)) {
					map.put("type", "待审核");
				} else if ("00".equals(type)) {
					map.put("type", "退回件");
				}
				// 待响应事件
				else if ("15".equals(type)) {
					map.put("type", "待响应");
				}
				taskList.add(map);
			}
			taskAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			taskAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// The pending request is cancelled before the base class tears the activity down.
		taskService.cancelTask();
		super.onDestroy();
	}

	/**
	 * Reloads with the current queryParams; whether rows are replaced or appended depends on
	 * isRefresh in onDataLoaded.
	 */
	protected void onRefresh() {
		loadData();
	}

	@Override
	protected void releaseResources() {
		taskService.cancelTask();
	}
}
