/*
 * Lists logistics safety records with filter spinners and opens the detail screen for a tapped
 * row. The BaseListActivity hooks set up the title, the hidden footer, the adapter and the search
 * views. initData calls loadData, which cancels any earlier loader and submits queryParams with
 * the inherited dataLoader. onDataLoaded refills the filter options, clears the rows on refresh,
 * and turns each itemList entry into a map of display strings for MapListAdapter. dataList is the
 * adapter's backing list, so it is changed in place and followed by notifyDataSetChanged.
 */
package cn.welravia.wisdom.lorritor.module.logisticsSafety.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.user.remote.UserRemoteBo;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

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

public class LogisticsSafetyListActivity extends BaseListActivity {

	private UserRemoteBo listLoader;
	private ExpandGridSpinner gridSpinner;
	private ExpandDialogSpinner checkBefSealSpinner;
	private ExpandDialogSpinner realNameSpinner;
	private ExpandDialogSpinner safetyCheckSpinner;
	private ExpandDialogSpinner statusSpinner;

	/**
	 * The adapter holds this same list object, so it must be cleared and appended to, never
	 * reassigned, or the screen would keep showing the old rows.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MapListAdapter listAdapter = null;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("寄递物流安全列表");
	}

	@Override
	protected void setupSearchMenu() {
		// The footer and the add button are hidden, so this screen offers no create action.
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		listAdapter = new MapListAdapter(context, dataList, R.layout.logisticssafety_list_item);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
									final int position, long id) {
				Intent intent = new Intent(context, LogisticsSafetyDetailActivity.class);
				// The list view position is shifted down by one to index dataList, so position 1
				// opens the first record. The lsId was stored as a string and may be empty.
				intent.putExtra("lsId", dataList.get(position - 1).get("lsId").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.logisticssafety_search_view;
	}

	@Override
	protected void onContentInflated(View contentView) {
		// The views are found by tag, so the search layout must carry exactly these tags.
		gridSpinner = (ExpandGridSpinner) contentView.findViewWithTag("gridId");
		checkBefSealSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("checkBefSealFlag");
		realNameSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("realNameFlag");
		safetyCheckSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("safetyCheckFlag");
		statusSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("status");
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// Any previous loader is cancelled before it is replaced, so only the latest request's
		// loader is kept.
		if (null != listLoader) {
			listLoader.cancelTask();
		}
		listLoader = new UserRemoteBo(context);
		// When no grid is chosen, the gridId key is dropped from queryParams instead of being sent
		// empty.
		if(StringUtil.isBlankOrNullString(gridSpinner.getGridId())){
			queryParams.remove("gridId");
		}
		listLoader.submitWithDefault(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the rows; otherwise new rows are appended after the existing ones.
		if (isRefresh) {
			dataList.clear();
		}

		try {
			new ArrayList<>();
			// The filter options are set again on every load. Flags use the codes "1" and "0", and
			// status uses "1" and "2".
			List<SpinnerItem> yesOrNoItems = new ArrayList<>();

			yesOrNoItems.add(new SpinnerItem("已落实","1"));
			yesOrNoItems.add(new SpinnerItem("未落实","0"));
			checkBefSealSpinner.setSpinnerItem(yesOrNoItems);
			realNameSpinner.setSpinnerItem(yesOrNoItems);
			safetyCheckSpinner.setSpinnerItem(yesOrNoItems);
			List<SpinnerItem> statusItems = new ArrayList<>();
			statusItems.add(new SpinnerItem("未注销","1"));
			statusItems.add(new SpinnerItem("已注销","2"));
			statusSpinner.setSpinnerItem(statusItems);
			JSONObject resultJson = data.getJSONObject("data");
			JSONArray mapList = resultJson.getJSONArray("itemList");

			for (int i = 0; i < mapList.length(); i++) {
				JSONObject detailMap = (JSONObject) mapList.get(i);
				Map<String, Object> item = new HashMap<String, Object>();

				item.put("lsId", JsonUtil.getStringOrEmpty(detailMap, "lsId"));//寄递id
				item.put("corpName", JsonUtil.getStringOrEmpty(detailMap, "corpName"));//企业名称
				item.put("corpAddr", "企业详址："+JsonUtil.getStringOrEmpty(detailMap, "corpAddr"));//企业详址
				String businessScope = JsonUtil.getStringOrEmpty(detailMap, "businessScope");
				String buServiceStr = "";
				// Scope codes "0", "1" and "2" get their own labels. Any other value, including a
				// missing one read as "", is shown as international.
				if("0".equals(businessScope)){
					buServiceStr = "国内同城";
				}else if("1".equals(businessScope)){
					buServiceStr = "国内异地";
				}else if("2".equals(businessScope)){
					buServiceStr = "港澳台";
				}else{
					buServiceStr = "国际";
				}
				String statusString = JsonUtil.getStringOrEmpty(detailMap, "status");
				// Only "1" is shown as not cancelled; every other value, including an empty one,
				// is shown as cancelled.
				if("1".equals(statusString)){
					statusString="未注销";
				}else{
					statusString="已注销";
				}
				item.put("businessScope", "经营范围："+buServiceStr);//经营范围
				item.put("status", "状态："+statusString);//状态

				dataList.add(item);
			}
			listAdapter.notifyDataSetChanged();


		} catch (Exception e) {
			// On a parse error, rows added before the failure stay in the list and the adapter is
			// still refreshed before the toast.
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
			Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is cancelled even after the base class's teardown, in case a request is still
		// pending.
		if (null != listLoader) {
			listLoader.cancelTask();
		}
	}

	@Override
	protected void initData() {
		// The first load runs with whatever queryParams hold when the screen opens.
		loadData();
	}

	@Override
	protected void releaseResources() {

	}
}
