/*
 * Lists people to visit on a work-to-do screen, built on BaseListActivity's load and refresh
 * cycle. loadData posts queryParams, holding the grid filters set by the grid spinner plus a fixed
 * kType, through a new FormSubmitBo. onDataLoaded turns the reply's itemList into string maps for
 * MapListAdapter and stores the kTypeDC dictionary in DataManager. When the region is JIANGXI, the
 * title's right button is hidden, no search layout is used, and the type spinner is not filled.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.view.View;

import app.api.FormSubmitBo;
import app.config.AppConstants;
import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.BaseGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作待办
 */
public class WorkHandlingActivity extends BaseListActivity {
	ExpandGridSpinner gridSpinner;
	ExpandDialogSpinner kTypeSpinner;
	private FormSubmitBo listRequester;
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private MapListAdapter handlingAdapter;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("工作待办");
		titleBar.setRightButtonVisibility(View.VISIBLE);
		if(AppConstants.regionJiangxi == AppConstants.Region.JIANGXI){
			titleBar.setRightButtonVisibility(View.GONE);
		}
		// The HTML is passed as two pieces. The request time and count are read from DataManager
		// once, when the views are set up.
		setCountAffixes("<span color=\"#1b1b1b\">截止"
				+ "<font color=\"#FF0000\">"
				+ DateUtils.formatDateTime(DataManager.getInstance().getGzdbRequestTime()) + "</font>"
				+ "您还有"
				+ "<font color=\"#FF0000\">"
				+ DataManager.getInstance().getGzdbNumber() + "</font>位重点人员未进行走访,"
				+ "您当前还有" + "<font color=\"#FF0000\">", "</font>位重点人员未进行走访</span>");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		handlingAdapter = new MapListAdapter(context, dataList,
				R.layout.workhandling_list_item);

		listView.setAdapter(handlingAdapter);
	}

	protected void refreshList() {
		setSecondaryMenuEnabled(false);
		super.refreshData();
	}

	@Override
	protected int getContentLayoutId() {
		if(AppConstants.regionJiangxi == AppConstants.Region.JIANGXI){
			// -1 tells the base class there is no search layout for this region.
			return -1;
		}else{
			return R.layout.workhandling_search_view;
		}
	}

	@Override
	protected void onContentInflated(View contentView) {
		gridSpinner = (ExpandGridSpinner) contentView
				.findViewById(R.id.grid_expet);
		kTypeSpinner = (ExpandDialogSpinner) contentView
				.findViewById(R.id.kType);
		// After a grid pick, these three keys stay in queryParams and are sent with the next load.
		gridSpinner.setOnAfterListener(new BaseGridSpinner.OnAfterListener() {
			@Override
			public void onAfter(TreeMetadata treeItem) {
				queryParams.put("gridId", gridSpinner.getGridId());
				queryParams.put("infoOrgCode", gridSpinner.getInfoOrgCode());
				queryParams.put("orgId", gridSpinner.getInfoOrgId());
			}
		});
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// Cancels the previous request first, so a late reply from an older query is not delivered
		// alongside the new one.
		if (listRequester != null) {
			listRequester.cancelTask();
		}
		listRequester = new FormSubmitBo(context);
		// Overwrites any kType already in queryParams, so every load filters on this one type.
		queryParams.put("kType", "精神障碍患者");
		listRequester.submit(queryParams, dataLoader);
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	@Override
	protected void onDataLoaded(JSONObject response) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the rows. Any other load appends to the ones already shown.
		if (this.isRefresh) {
			dataList.clear();
		}
		try {
			JSONObject dataJson = response.getJSONObject("data");
			// The type dictionary is saved on every load, even where the spinner is not filled.
			DataManager.getInstance().setkType(
					DictListUtils.parseItems(dataJson.optJSONArray("kTypeDC")));
			if (AppConstants.regionJiangxi != AppConstants.Region.JIANGXI) {
				kTypeSpinner.setSpinnerItem(DataManager.getInstance()
						.getkType());
			}
			JSONArray itemListJson = dataJson.getJSONArray("itemList");

			for (int i = 0; i < itemListJson.length(); i++) {
				Map<String, String> item = new HashMap<String, String>();
				JSONObject itemJson = (JSONObject) itemListJson.get(i);
				// getString throws when a key is missing. The JSONException is caught, and rows
				// added before it are kept and shown.
				// Blank id card and type values are shown as "暂无".
				item.put("name", StringUtil.nullToEmpty(itemJson
						.getString("name")));
				// For example, idCard "" becomes "身份证号: 暂无", and "123" becomes "身份证号: 123".
				item.put("idCard", "身份证号: "
						+ StringUtil.defaultIfBlank(
								itemJson.getString("idCard"), "暂无"));
				item.put("kType",
						"人员类型: "
								+ StringUtil.defaultIfBlank(itemJson
										.getString("kType"), "暂无"));
				dataList.add(item);
			}
			handlingAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			handlingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void releaseResources() {
		// Cancels any request still running.
		if (listRequester != null) {
			listRequester.cancelTask();
		}
	}

	protected void reloadData() {
		// Each reload cancels the previous FormSubmitBo and builds a new one.
		loadData();
	}
}
