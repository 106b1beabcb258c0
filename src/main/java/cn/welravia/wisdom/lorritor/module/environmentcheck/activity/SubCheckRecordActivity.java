/*
 * Lists check records inside a tab host, where the parent activity decides both the request and
 * how rows are built. initViews creates the API object and one shared response callback and reads
 * the parent. initData then picks either a detail-tab query by cbiId or an edit-tab query by
 * checkId, choosing the row layout and the mode. Each successful response turns the itemList
 * entries into maps appended to recordList, which the adapter shows. In the detail tab, tapping a
 * row opens a reused dialog that loads that record by its checkId.
 */
package cn.welravia.wisdom.lorritor.module.environmentcheck.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import app.dialog2.CheckRecordDialog;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.checkrecord.CheckRecordApi;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：检查记录列表
 */
public class SubCheckRecordActivity extends BaseActivity {

	private Activity parentActivity;

	private ListView listView;
	/**
	 * Shared by reference with the adapter built in initData, so rows appended in the callback
	 * appear after notifyDataSetChanged without setting the adapter again.
	 */
	private List<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();

	private MapListAdapter adapter;

	private CheckRecordApi recordTask;

	private CheckRecordDialog detailDialog;

	/**
	 * Sent as the first argument of queryBySiteType in the detail tab; nothing in this class
	 * changes it.
	 */
	private String queryType = "1";

	private String cbiId;

	private String checkId;

	/**
	 * Chooses the row format in the callback. It is "detail" until initData switches it to "edit"
	 * for an edit-tab parent, and that switch happens before the request is sent.
	 */
	private String mode = "detail";

	private ResultCallback requestCallback = null;// 检查记录等服务请求回调

	@Override
	protected int getLayoutId() {
		return R.layout.health_check_record_detail_activity;
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.list_view);

		recordTask = new CheckRecordApi(context);

		requestCallback = new ResponseCallback(context) {
			// Parses data.itemList. If data or itemList is missing, or an entry is not an object,
			// the exception is caught, an error toast is shown and the adapter is not notified.
			@Override
			protected void onSuccess2(String result) {
				DialogHelper.dismissLoading(context);
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONObject dataObj = jsonObj.getJSONObject("data");
					JSONArray jsonArray = dataObj.getJSONArray("itemList");

					//详细模式，默认模式
					if ("detail".equals(mode)) {
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();

							JSONObject object = (JSONObject) jsonArray.get(i);

							map.put("corplaceName", JsonUtil.getStringOrEmpty(object, "corplaceName"));
							map.put("checkUserName", "检查人员:"
									+ JsonUtil.getStringOrEmpty(object, "checkUserName"));
							// The raw checkResult code is passed with DataManager's enCheckResult
							// list to DictListUtils.findTextByValue, and the returned text is
							// shown after the label prefix.
							map.put("checkResult", "处理状态:"
									+ DictListUtils.findTextByValue(DataManager.getInstance()
											.getEnCheckResult(), JsonUtil.getStringOrEmpty(object, "checkResult")));
							map.put("checkDate",
									DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(object, "checkDate")));
							map.put("checkId", JsonUtil.getStringOrEmpty(object, "checkId"));

							recordList.add(map);
						}
					}
					else {//编辑模式，按检查类型显示
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();

							JSONObject object = (JSONObject) jsonArray.get(i);

							// The edit tab titles each row by check type instead of place name.
							// For example, checkType "002" becomes 整改复查, and an unknown or missing
							// type gives an empty title.
							map.put("corplaceName",
									getCheckTypeName(JsonUtil.getStringOrEmpty(object, "checkType")));
							map.put("checkUserName", "检查人员:"
									+ JsonUtil.getStringOrEmpty(object, "checkUserName"));
							map.put("checkResult", "处理状态:"
									+ DictListUtils.findTextByValue(DataManager.getInstance()
											.getEnCheckResult(), JsonUtil.getStringOrEmpty(object, "checkResult")));
							map.put("checkDate",
									DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(object, "checkDate")));

							map.put("checkId", JsonUtil.getStringOrEmpty(object, "checkId"));

							recordList.add(map);
						}
					}
					adapter.notifyDataSetChanged();
				}
				catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortError(context, "加载检查记录失败");
				}
			}
		};

		// getParent is non-null only when this activity is embedded in a host. initData reads this
		// field, so it relies on initViews having run first.
		parentActivity = this.getParent();
		if (parentActivity instanceof EnvironmentDetailTabActivity) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 查看检查记录详情
					if (detailDialog == null) {
						detailDialog = new CheckRecordDialog(context, "检查记录");
					}
					detailDialog.show();
					// position indexes recordList directly, which matches the adapter rows because
					// this class adds no header view to the list.
					detailDialog.loadByCheckId(recordList.get(position).get("checkId").toString());
				}

			});
		}

	}

	@Override
	protected void initData() {
		// 检查记录列表
		if (parentActivity instanceof EnvironmentDetailTabActivity) {
			// If the parent is neither tab activity, no adapter is created and no request is sent,
			// so the list stays empty.
			adapter = new MapListAdapter(context, recordList, R.layout.environment_list_item);
			listView.setAdapter(adapter);

			cbiId = ((EnvironmentDetailTabActivity) parentActivity).queryParams.get("cbiId");
			DialogHelper.showLoading(context);// 显示加载框
			recordTask.queryBySiteType(requestCallback, queryType, cbiId);
		}

		// 检查记录列表
		if (parentActivity instanceof EnvironmentEditTabActivity) {
			adapter = new MapListAdapter(context, recordList, R.layout.environment_list_item_no_tag);
			listView.setAdapter(adapter);

			mode = "edit";
			checkId = ((EnvironmentEditTabActivity) parentActivity).queryParams.get("checkId");
			DialogHelper.showLoading(context);// 显示加载框
			recordTask.queryCheckItems(requestCallback, checkId);
		}
	}

	/**
	 * 根据检查类型值得到中文名称
	 */
	private String getCheckTypeName(String checkType) {
		// Only these two codes map to names; null and any other value give "". For example, "001"
		// gives 一般检查.
		if (checkType != null) {
			if ("001".equals(checkType)) {
				return "一般检查";
			}

			else if ("002".equals(checkType)) {
				return "整改复查";
			}

		}
		return "";
	}

}
