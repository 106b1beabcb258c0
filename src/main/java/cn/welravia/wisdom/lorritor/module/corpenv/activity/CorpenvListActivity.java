/*
 * Shows a list of environmental-protection companies and lets the user open, add or delete
 * entries. loadData creates the shared requestTask on first use and sends the base class's
 * queryParams and dataLoader to queryEnvList. The response arrives in onDataLoaded, which turns
 * each item into a map for MapListAdapter and refills the company-type spinner. A long press asks
 * for confirmation, then sends the entry's envId to deleteEnv through the same requestTask, and
 * deleteHandler reloads the list on success. Deleting therefore relies on loadData having created
 * requestTask first.
 */
package cn.welravia.wisdom.lorritor.module.corpenv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.action.ActionBo;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpenvListActivity extends BaseListActivity {

	/**
	 * Rows in display order, each map keyed envId, corName, eiaType and corAddr; item clicks index
	 * it by list position minus one.
	 */
	private List<Map<String, Object>> envList = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter = null;
	/**
	 * Reused for every delete and cleared before each request, so it carries only the current
	 * idStr.
	 */
	private Map<String, String> deleteParams = new HashMap<String, String>();
	private ActionBo requestTask;
	private ResponseCallback deleteHandler;

	private ExpandDialogSpinner corTypeSpinner;

	@Override
	protected int getContentLayoutId() {
		return R.layout.corpenv_search_view;
	}

	@Override
	protected void onContentInflated(View contentView) {
		// The spinner is found by its view tag rather than an id, and its items are filled later
		// from each list response.
		corTypeSpinner = (ExpandDialogSpinner) contentView
				.findViewWithTag("corType");
	}

	@Override
	protected void setupViews() {
		titleBar.setTitletText("环保企业");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CorpenvAddActivity.class);
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		// listview adapter 绑定框架
		adapter = new MapListAdapter(context, envList,
				R.layout.corpenv_list_item);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, CorpenvDetailActivity.class);
				// 列表位置与数据下标相差一
				intent.putExtra("envId", envList.get(position - 1).get("envId")
						.toString());
				startActivity(intent);

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				DialogHelper.showConfirm(context, "提示", "您确定删除该环保企业信息吗？",
						"确定", "取消", new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								// position is captured from the long press, but the envId is read
								// only when the user confirms, from the list as it stands then.
								String cidStr = envList.get(position - 1)
										.get("envId").toString();
								deleteParams.clear();
								deleteParams.put("idStr", cidStr);

								DialogHelper.showLoading(context, "数据删除中...");
								// Uses the requestTask created in loadData; deleteHandler is
								// assigned at the end of setupList, before any confirm can fire.
								requestTask.deleteEnv(deleteParams,
										deleteHandler);
							}
						}, null);
				return true;
			}
		});
		deleteHandler = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String responseString) {
				DialogHelper.dismissLoading(context);
				Map<String, Object> resultMap = JsonUtil
						.toLinkedHashMap(responseString);
				// The null check guards the toString call. The text comparison accepts any value
				// whose string form is 0, and every other code, including a missing one, is shown
				// as a failure.
				if (resultMap.get("resultCode") != null
						&& resultMap.get("resultCode").toString()
								.equalsIgnoreCase("0")) {
					DialogHelper.showAlert(context, "删除成功",
							new DialogHelper.DialogClickListener() {

								@Override
								public void onClick3(DialogInterface dialog,
										int which) {
									// The list reloads only after the user dismisses the success
									// alert.
									CorpenvListActivity.this.refreshData();
								}
							});
				} else {
					DialogHelper.showMessage(context, "删除失败");
				}
			}
		};
	}

	protected void reloadList() {
		loadData();
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// Created lazily and kept, so later reloads and deletes share one task that onDestroy
		// cancels.
		if (requestTask == null) {
			requestTask = new ActionBo(context);
		}
		requestTask.queryEnvList(queryParams, dataLoader);
	}

	/**
	 * 解析列表数据，刷新时先清空原有数据
	 */
	@Override
	protected void onDataLoaded(JSONObject result) {
		DialogHelper.dismissLoading(context);
		// On a refresh the old rows are dropped; otherwise the new page is appended to the rows
		// already shown.
		if (isRefresh) {
			envList.clear();
		}
		try {
			JSONObject dataObject = result.getJSONObject("data");
			// Spinner choices are replaced from the response's corType data on every load.
			corTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(
					dataObject, "corType"));
			JSONArray envArr = dataObject.getJSONArray("itemList");

			int len = envArr.length();

			for (int i = 0; i < len; i++) {
				JSONObject envObject = (JSONObject) envArr.get(i);
				Map<String, Object> envMap = new HashMap<String, Object>();
				envMap.put("envId",
						JsonUtil.getStringOrEmpty(envObject, "envId"));
				envMap.put("corName",
						JsonUtil.getStringOrEmpty(envObject, "corName"));
				// The label is added here, so an empty eiaType is displayed as "环评类型:暂无".
				envMap.put(
						"eiaType",
						"环评类型:"
								+ orNone(JsonUtil.getStringOrEmpty(envObject,
										"eiaType")));
				envMap.put("corAddr",
						JsonUtil.getStringOrEmpty(envObject, "corAddr"));
				envList.add(envMap);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 空字符串空串转换为"暂无"
	 */
	private String orNone(String origin) {
		// "暂无" is substituted only for the exact empty string; any other text passes through
		// unchanged.
		return "".equals(origin) ? "暂无" : origin;
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestTask != null) {
			requestTask.cancelTask();
		}
	}
}
