/*
 * Lists the patrol records of one enterprise and offers a date-range filter, add, open and delete
 * actions. initData keeps cbiId, corName and corAddr from the intent; only when cbiId is present
 * does it call loadData, which sends queryParams plus cbiId through submitStep3 to the base
 * class's dataLoader. onDataLoaded turns each element of data.itemList into a row map for
 * MapListAdapter. A tap opens the detail screen, a long press confirms and deletes through
 * submitStep7, and the add button opens the add screen. All three pass the enterprise extras along
 * so that later screens can reopen this list for the same enterprise.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import norrira.net.NorriraSubmitBo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NorriRaXcListActivity extends BaseListActivity {

	/**
	 * Created lazily in loadData and cancelled in onDestroy.
	 */
	private NorriraSubmitBo service; // 请求接口类

	private String cbiId; // 企业id

	/**
	 * corName and corAddr are only kept to forward to the add, detail and reopened list screens.
	 */
	private String corName;

	private String corAddr;

	private ExpandDatePicker startTimePicker; // 筛选-开始时间

	private ExpandDatePicker endTimePicker; // 筛选-结束时间

	// 列表显示的数据
	private List<Map<String, String>> recordList = new ArrayList<Map<String, String>>();

	/**
	 * Backed by recordList, so rows change only after that list is edited and notifyDataSetChanged
	 * is called.
	 */
	private MapListAdapter recordAdapter = null;

	// 删除请求参数
	private Map<String, String> deleteParams = new HashMap<String, String>();

	@Override
	protected void setupViews() {
		// 正标题
		titleBar.setTitletText("\u5de1\u67e5\u8bb0\u5f55\u5217\u8868");
	}

	@Override
	protected void setupSearchMenu() {
		// The footer bar is hidden; new records come from the add button instead.
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NorriRaXcAddActivity.class);
				intent.putExtra("corName", corName);
				intent.putExtra("corAddr", corAddr);
				intent.putExtra("cbiId", cbiId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		recordAdapter = new MapListAdapter(context, recordList,
				R.layout.activity_norrira_xc_list_item);
		listView.setAdapter(recordAdapter);

		// 条目的点击事件，点击跳到详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表前先会有一个header，所有点击数据时positon-1
				Intent intent = new Intent(context, NorriRaXcDetailActivity.class);
				// The detail screen needs patrolId to load the record and uses the corAddr extra
				// as its last address fallback.
				intent.putExtra("patrolId",
						recordList.get(position - 1).get("patrolId"));
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("corName", corName);
				intent.putExtra("corAddr", corAddr);
				startActivity(intent);
			}
		});

		// 列表长按条目，删除数据
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int position, long id) {
				// Only the confirm button runs the deletion; null is passed for the cancel side.
				DialogHelper.showConfirm(context, "\u63d0\u793a", "\u4f60\u786e\u5b9a\u5220\u9664\u8fd9\u6761\u4fe1\u606f\u5417\uff1f", "\u786e\u5b9a", "\u53d6\u6d88",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								DialogHelper.showLoading(context, "\u6570\u636e\u5220\u9664\u4e2d...");
								// deleteParams is reused across deletions and only ever holds the
								// patrolId key, so each call overwrites it.
								deleteParams.put("patrolId", recordList.get(
										position - 1).get("patrolId"));

								service.submitStep7(deleteParams,
										new ResponseCallback(context) {
											@Override
											protected void onSuccess2(String response) {
												try {
													DialogHelper
															.dismissLoading(context);
													JSONObject root = new JSONObject(
															response);
													JSONObject data = root
															.getJSONObject("data");
													// Deletion counts as successful only when
													// data.resultCode is "0".
													if ("0"
															.equals(data
																	.getString("resultCode"))) {
														// 标记需要刷新列表
														DataMgr.getInstance().setRefreshList(true);
														// Reopens the list with the same extras and finishes
														// this instance, so the new instance's initData
														// loads everything again.
														Intent intent = new Intent(
																context,
																NorriRaXcListActivity.class);
														intent.putExtra("cbiId", cbiId);
														intent.putExtra("corName", corName);
														intent.putExtra("corAddr", corAddr);
														context
																.startActivity(intent);
														NorriRaXcListActivity.this.finish();
													} else {
														TipsToast.showShortError(
																context, "\u5220\u9664\u5931\u8d25");
													}
												} catch (Exception e) {
													e.printStackTrace();
												} finally {
													// Runs in finally, so the loading dialog closes even
													// when the response cannot be parsed.
													DialogHelper
															.dismissLoading(context);
												}
											}
										});
							}
						}, null);
				// Returning true consumes the long press, so a normal item click is not fired as
				// well.
				return true;
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_norrira_xc_search_view;
	}

	/**
	 * 设置搜索信息
	 */
	@Override
	protected void onContentInflated(View contentView) {
		startTimePicker = (ExpandDatePicker) contentView
				.findViewById(R.id.startTime);
		endTimePicker = (ExpandDatePicker) contentView
				.findViewById(R.id.endTime);
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		if (service == null) {
			service = new NorriraSubmitBo(context);
		}
		// cbiId is added on every load, alongside whatever filter values queryParams already
		// holds.
		queryParams.put("cbiId", cbiId);
		service.submitStep3(queryParams, dataLoader);
	}

	/**
	 * 搜索条件校验
	 */
	@Override
	public void searchExcute(View view) {
		// The range is checked only when both dates are set. A start after the end shows an error
		// and cancels the search; equal dates pass because compareTo returns 0.
		if (!StringUtil.isEmpty(startTimePicker.getValue())
				&& !StringUtil.isEmpty(endTimePicker.getValue())) {
			try {
				Date startTime = DateUtils.parseDate(
						startTimePicker.getValue(),
						"yyyy-MM-dd");
				Date endTime = DateUtils.parseDate(endTimePicker.getValue(),

				"yyyy-MM-dd");
				if (startTime.compareTo(endTime) > 0) {
					TipsToast.showShortError(context, "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		super.searchExcute(view);
	}

	/**
	 * 数据加载出来后走该方法
	 */
	@Override
	protected void onDataLoaded(JSONObject response) {
		DialogHelper.dismissLoading(context);
		// isRefresh comes from the base class: a refresh replaces the rows, otherwise new items
		// are appended after the existing ones.
		if (isRefresh) {
			recordList.clear();
		}

		try {
			JSONObject data = response.getJSONObject("data");
			JSONArray itemList = data.getJSONArray("itemList");

			for (int i = 0; i < itemList.length(); i++) {
				JSONObject item = (JSONObject) itemList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				// Each row maps corName to the item's legalName, and puts a label text in front of
				// the patrolUser and patrolTimeStr values.
				map.put("patrolId", JsonUtil.getStringOrEmpty(item, "patrolId"));
				map.put("corName", JsonUtil.getStringOrEmpty(item, "legalName"));
				map.put("patrolUser",
						"\u5de1\u67e5\u4eba\u5458:"
								+ JsonUtil.getStringOrEmpty(item, "patrolUser"));
				map.put("patrolTimeStr",
						"\u5de1\u67e5\u65f6\u95f4:"
								+ JsonUtil.getStringOrEmpty(item,
										"patrolTimeStr"));
				recordList.add(map);
			}
			recordAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests so that no callback reaches this closed screen.
		if (service != null) {
			service.cancelTask();
		}
	}

	@Override
	protected void initData() {
		// 记录当前企业列表对应的名称和地址，用于新增时传递给新增页面
		if (null != getIntent().getStringExtra("corName")) {
			corName = getIntent().getStringExtra("corName");
		}

		if (null != getIntent().getStringExtra("corAddr")) {
			corAddr = getIntent().getStringExtra("corAddr");
		}

		// A load is started only after cbiId has been read; without it, no request is sent.
		if (null != getIntent().getStringExtra("cbiId")) {
			cbiId = getIntent().getStringExtra("cbiId");
			loadData();
		}
	}

	@Override
	protected void releaseResources() {
	}

}
