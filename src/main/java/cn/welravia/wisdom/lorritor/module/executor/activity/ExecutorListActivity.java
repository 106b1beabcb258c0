/*
 * Lists executed persons, with paging and refresh driven by BaseListActivity. loadData posts
 * queryParams through ExecTaskApi.submitExecForm with dataLoader, and onDataLoaded copies each
 * entry of data.itemList into a string map shown by MapListAdapter. Tapping a row opens
 * ExecutorDetailActivity with its unExecID. Long-pressing offers deletion only to the user
 * recorded as creator; deletion calls cancelUnExec and refreshes on resultCode 0. The header's add
 * button opens ExecutorAddActivity with no extras.
 */
package cn.welravia.wisdom.lorritor.module.executor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import api.exec.ExecTaskApi;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 被执行人列表
 */
public class ExecutorListActivity extends BaseListActivity {

	@Override
	protected void setupViews() {
		titleBar.setTitletText("被执行人");
		executorApi = new ExecTaskApi(activity);
	}

	@Override
	protected void setupSearchMenu() {
		// 取消底部 footerBar
		footerBar.setVisibility(View.GONE);
		// 向头部添加动作按钮
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ExecutorAddActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		listAdapter = new MapListAdapter(activity, items, R.layout.executor_list_item);
		listView.setAdapter(listAdapter);

		/**
		 * 列表项点击操作
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ExecutorDetailActivity.class);
				// List positions run one ahead of items, so position 1 maps to items.get(0).
				intent.putExtra("unExecID", items.get(position - 1).get("unExecID"));
				startActivity(intent);
			}
		});

		/**
		 * 列表项长按操作
		 */
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Map map = items.get(position - 1);
				// Values are the strings copied in onDataLoaded, which puts unExecID and creator
				// into every row map.
				final String unExecId = map.get("unExecID").toString();
				String creater = map.get("creator").toString();
				String currUser = PreferenceHelper.getString(activity, "userId");
				// 只可删除本人新增的数据
				if (currUser.equals(creater)) {
					// Compared with the userId saved in preferences; on a mismatch the user only
					// sees a tip.
					DialogHelper.DialogClickListener listener = new DialogHelper.DialogClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteExecutor(unExecId);
						}
					};

					DialogHelper.showConfirm(activity, "提示", "确定删除？", "确定", "取消", listener, null);
				} else {
					TipsToast.showShortError(activity, "只可删除本人新增数据");
				}

				// Returning true consumes the long press, so the row's click handler does not also
				// open the detail screen.
				return true;
			}
		});
	}

	private void deleteExecutor(String id) {
		// One callback is built on the first delete and reused for all later ones; it does not
		// depend on the id, so sharing it works.
		if (deleteCallback == null) {
			deleteCallback = new ResponseCallback(activity) {
				@Override
				protected void onSuccess2(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (!jsonObject.isNull("data")) {
							JSONObject dataObj = jsonObject.getJSONObject("data");
							int resultCode = dataObj.getInt("resultCode");
							// Only resultCode 0 counts as success and reloads the list; a null
							// data field shows neither toast.
							if (resultCode == 0) {
								TipsToast.showShortToast(ExecutorListActivity.this.activity, "删除成功");
								refreshData();
							} else {
								TipsToast.showShortToast(ExecutorListActivity.this.activity, "删除失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
		executorApi.cancelUnExec(deleteCallback, id);
	}

	@Override
	protected void onContentInflated(View view) {

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.executor_search_view;
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(activity);
		executorApi.submitExecForm(dataLoader, queryParams);
	}

	@Override
	protected void onDataLoaded(JSONObject result) {
		DialogHelper.dismissLoading(activity);
		// A refresh replaces the rows; otherwise each new page is appended after the existing
		// ones.
		if (isRefresh) {
			items.clear();
		}

		try {
			JSONObject obj = result.getJSONObject("data");

			JSONArray array = obj.getJSONArray("itemList");

			// Each row keeps just five fields; unExecID and creator feed the click and long-press
			// handlers, and the others are left for the adapter.
			for (int i = 0; i < array.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject object = (JSONObject) array.get(i);
				map.put("unExecID", JsonUtil.getStringOrEmpty(object, "unExecID"));
				map.put("name", JsonUtil.getStringOrEmpty(object, "name"));
				map.put("idcard", JsonUtil.getStringOrEmpty(object, "idcard"));
				map.put("gridPath", JsonUtil.getStringOrEmpty(object, "gridPath"));
				map.put("creator", JsonUtil.getStringOrEmpty(object, "creator"));

				items.add(map);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
			TipsToast.showShortError(activity, "加载失败");
		}
	}

	private MapListAdapter listAdapter;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private ExecTaskApi executorApi;

	private ResultCallback deleteCallback;
}
