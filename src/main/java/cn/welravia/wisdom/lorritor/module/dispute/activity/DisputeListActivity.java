/*
 * Lists dispute mediation records with search filters and lets the user open, add and delete them.
 * loadData posts the inherited queryParams to the service, and onDataLoaded turns each itemList
 * entry into a map in dataList, clearing it first when isRefresh is set, then notifies the
 * adapter. Tapping a row opens the detail screen with its mediationId and disputeStatus; a long
 * press deletes the record after confirmation unless its status is "3", then refreshes. The
 * service instance is replaced on each load and cancelled in onDestroy.
 */
package cn.welravia.wisdom.lorritor.module.dispute.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.request.DisputeRequestService;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisputeListActivity extends BaseListActivity {

	/**
	 * Recreated by every loadData call; the delete request and onDestroy use whichever instance
	 * was made last.
	 */
	private DisputeRequestService requestTask;
	private ExpandDialogSpinner handleDateSpinner;
	private ExpandDialogSpinner isSuccessSpinner;
	private ExpandGridSpinner gridSpinner;
	/**
	 * Rows backing the adapter, one map per record with the keys set in onDataLoaded; the click
	 * handlers read the same list.
	 */
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	private MapListAdapter adapter = null;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("矛盾纠纷排查化解");

	}

	@Override
	protected void setupSearchMenu() {
		// 隐藏底部menu
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the add screen with no extras, unlike the edit path from the detail
				// screen, which passes the record's ids.
				Intent intent = new Intent(mContext, DisputeAddActivity.class);
				startActivity(intent);				
			}
		});

	}

	@Override
	protected void setupList() {
		adapter = new MapListAdapter(mContext, dataList, R.layout.dispute_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, DisputeDetailActivity.class);
				// List positions run one ahead of dataList indexes, so position - 1 picks the
				// tapped record.
				intent.putExtra("mediationId", dataList.get(position-1).get("mediationId").toString());
				intent.putExtra("disputeStatus", dataList.get(position-1).get("disputeStatus").toString());
				startActivity(intent);
				
			}

		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Status "3" records are refused with a toast; any other status gets a
				// confirmation dialog first.
				if("3".equals(dataList.get(position-1).get("disputeStatus"))){
					DialogToastUtil.showToast(mContext, "处于结案状态下的记录不能删除");
				}else{
					DialogHelper.showConfirm(mContext, "提示", "确定删除该条记录吗", "确认", "取消",
							new DialogHelper.DialogClickListener() {

								@Override
								public void onClick3(DialogInterface dialog, int which) {
									// A single record's id is sent as the mediationIds argument.
									String mediationIds = (String) dataList.get(position-1).get("mediationId");
									requestTask . requestWithMediationIds(
											new ResponseCallback(mContext) {

										@Override
										protected void onSuccess2(String data) {

											try {
												JSONObject json = new JSONObject(data);
												JSONObject dataObject = json.getJSONObject("data");
												// resultCode "0" means the delete succeeded. The
												// list then reloads from page 1, replacing its rows.
												if("0".equals(dataObject.getString("resultCode"))){
                                                      TipsToast.showShortSuccess(mContext, "删除成功！");
                                                      refreshData();
												}else{
													TipsToast.showShortError(mContext, "删除失败");
												}
											
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									}, mediationIds);
								}

							}, new DialogHelper.DialogClickListener() {

								@Override
								public void onClick3(DialogInterface dialog, int which) {
									DialogHelper.dismissLoading(mContext);
								}
							} );
						}
				// Returning true consumes the long press so it is not also handled as a normal
				// click.
				return true;
			}

		});

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.dispute_search_view;
	}

	@Override
	protected void onContentInflated(View contentView) {
		// Filters are found by tag; their options are fixed here, each pairing display text with
		// the code value that is sent.
		gridSpinner = (ExpandGridSpinner) contentView.findViewWithTag("gridId");
		handleDateSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("handleDateFlag");
		isSuccessSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("isSuccess");
		
		List<SpinnerItem> handleDateItems = new ArrayList<SpinnerItem>();
		handleDateItems.add(new SpinnerItem("正常", "1"));
		handleDateItems.add(new SpinnerItem("将到期", "2"));
		handleDateItems.add(new SpinnerItem("已过期", "3"));
		handleDateSpinner.setSpinnerItem(handleDateItems);
		
		List<SpinnerItem> isSuccessItems = new ArrayList<SpinnerItem>();
		isSuccessItems.add(new SpinnerItem("是", "1"));
		isSuccessItems.add(new SpinnerItem("否", "0"));
		isSuccessSpinner.setSpinnerItem(isSuccessItems);


	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(mContext);
		requestTask = new DisputeRequestService(mContext);
		// A blank grid selection drops gridId from the query so no grid filter is sent.
		if(StringUtil.isBlankOrNullString(gridSpinner.getGridId())){
			queryParams.remove("gridId");
		}
		requestTask.submitFirstForm(queryParams, dataLoader);
		
	}

	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(mContext);
		// On refresh the old rows are discarded; otherwise the new page's rows are appended after
		// them.
		if(isRefresh){
			dataList.clear();
		}
		try {
			JSONObject dataObject = data.getJSONObject("data");
			JSONArray itemList = dataObject.getJSONArray("itemList");
			for(int i = 0 ; i < itemList.length();i++){
				JSONObject obj = (JSONObject) itemList.get(i);
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("mediationId", JsonUtil.getStringOrEmpty(obj, "mediationId"));
				map.put("disputeEventName", JsonUtil.getStringOrEmpty(obj, "disputeEventName"));
				map.put("disputeTypeStr", JsonUtil.getStringOrEmpty(obj, "disputeTypeStr"));
				map.put("disputeStatus", JsonUtil.getStringOrEmpty(obj, "disputeStatus"));
				map.put("disputeStatusStr", JsonUtil.getStringOrEmpty(obj, "disputeStatusStr"));
				// Date and address get their label prefixes here, so an empty value still shows
				// the label.
				map.put("happenTimeStr", "发生日期:" + JsonUtil.getStringOrEmpty(obj, "happenTimeStr"));
				map.put("happenAddr", "发生地点:" + JsonUtil.getStringOrEmpty(obj, "happenAddr"));
				dataList.add(map);
				
				
			}
			
			// Called only after the whole page is parsed; a parse error skips it and leaves the
			// adapter unnotified.
			adapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initData() {
		// The first load starts when the screen's data is initialized, with whatever the filters
		// hold then.
		loadData();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check covers a screen closed before any load created a service.
		if (requestTask != null) {
			requestTask.cancelTask();
		}
		
	}

}
