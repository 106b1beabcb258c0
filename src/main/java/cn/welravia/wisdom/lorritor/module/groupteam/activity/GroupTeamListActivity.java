/*
 * Lists team members with search filters and opens a member's detail screen on tap. loadData
 * builds a fresh request from the base class's queryParams plus the chosen team id, and hands it
 * the base class's dataLoader. onDataLoaded reloads the three filter spinners from the
 * dictionaries in each response and appends one map per item to dataList, which the adapter
 * renders. The team picker dialog is created on first click and stores its choice in
 * selectedTeamId, which loadData reads.
 */
package cn.welravia.wisdom.lorritor.module.groupteam.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.dialog.DialogHelper;

import org.ralmeno.OrgSearchBo;

import org.welrira.ui.OrgSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群防群治队伍主页面
 * 
 */
public class GroupTeamListActivity extends BaseListActivity {

	/**
	 * Holds the latest request so a new load or onDestroy can cancel it.
	 */
	private OrgSearchBo teamTask;

	private ExpandDialogSpinner teamTypeSpinner; // 类型
	private ExpandDialogSpinner orgLevelSpinner; // 组织等级
	private ExpandDialogSpinner postSpinner;

	private ExpandSelectText teamSelectText; // 队伍名称选择

	/**
	 * Set only by the team dialog, and kept even after the text is cleared, which is why loadData
	 * checks the text first.
	 */
	private String selectedTeamId;

	/**
	 * Rows keyed by the names the item layout binds; memberId is read back on click to open the
	 * detail screen.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter = null;
	/**
	 * Created on the first click and reused afterwards.
	 */
	private OrgSelectDialog teamDialog = null;

	@Override
	protected void setupViews() {
		// 设置标题
		titleBar.setTitletText("群防群治队伍");
	}

	@Override
	protected void setupSearchMenu() {
		// 隐藏底部
		footerBar.setVisibility(View.GONE);
		// 隐藏新增按钮
		addButton.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		adapter = new MapListAdapter(mContext, dataList,
				R.layout.zzorg_detail_mem_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, GroupTeamDetailActivity.class);
				intent.putExtra("memberId",
						dataList.get(position - 1).get("memberId").toString());
				startActivity(intent);
			}

		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.zzteam_search_view;
	}

	@Override
	protected void onContentInflated(View searchView) {
		teamTypeSpinner = (ExpandDialogSpinner) searchView
				.findViewWithTag("teamType");
		orgLevelSpinner = (ExpandDialogSpinner) searchView
				.findViewWithTag("orgLevel");
		postSpinner = (ExpandDialogSpinner) searchView
				.findViewWithTag("post");
		teamSelectText = (ExpandSelectText) searchView.findViewWithTag("teamId");
		teamSelectText.setLabel("组织名称");
		teamSelectText.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		if(teamDialog == null){
	    			
	    			// Built once, so later clicks reopen the same dialog with its state.
	    			teamDialog = new OrgSelectDialog(mContext, new OrgSelectDialog.OrgSelectListener() {
						
						@Override
						public void onOrgSelected(Map<String, Object> org) {
							teamSelectText.setSelectValue(org.get("name").toString());
							// The picked team's id is only stored here; it takes effect on the
							// next loadData.
							selectedTeamId = org.get("teamId").toString();
						}
					});
	    		}
	        	teamDialog.show();
	    	}
	    });
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(mContext);
		// A new task is made on every load; the previous one is cancelled first.
		if (teamTask != null) {
			teamTask.cancelTask();
		}
		teamTask = new OrgSearchBo(mContext);
		// Empty text sends an empty teamId even if an earlier pick is still held, so clearing the
		// text clears the filter; with text but no pick, queryParams keeps whatever teamId it
		// already had.
		if("".equals(teamSelectText.getTextValue())){
			queryParams.put("teamId","");
		}else if(selectedTeamId != null) {
			queryParams.put("teamId",selectedTeamId);
		}
		
		teamTask.queryPrimary(queryParams, dataLoader);
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void onDataLoaded(JSONObject jsonObject) {
		DialogHelper.dismissLoading(mContext);
		// A refresh clears the rows; any other load appends to them, as for a further page.
		if (isRefresh) {
			dataList.clear();
		}
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			// The spinners are refilled from every response, not just the first.
			teamTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "teamType"));
			orgLevelSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "orgLevel"));
			postSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "post"));
			JSONArray arrData = data.getJSONArray("itemList");
			for (int i = 0; i < arrData.length(); i++) {
				JSONObject object = (JSONObject) arrData.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("memberId", JsonUtil.getStringOrEmpty(object, "memberId"));
				map.put("name", JsonUtil.getStringOrEmpty(object, "name"));
				map.put("postStr", JsonUtil.getStringOrEmpty(object, "postStr"));
				map.put("tel", JsonUtil.getStringOrEmpty(object, "tel"));
				// The label prefix is added even when ph is empty, so such a row shows only the
				// prefix.
				map.put("ph", " 职责分工:" + JsonUtil.getStringOrEmpty(object, "ph"));
				String sex = JsonUtil.getStringOrEmpty(object, "sex");
				// "F" or "M" in any case picks an icon; any other value leaves no "sex" key in the
				// row.
				if ("F".equalsIgnoreCase(sex)) {
					map.put("sex", R.drawable.woman_icon);
				} else if ("M".equalsIgnoreCase(sex)) {
					map.put("sex", R.drawable.man_icon);
				}
				dataList.add(map);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Rows added before the failure stay, and the adapter is still notified so they show.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (teamTask != null) {
			// Cancelling here stops an in-flight request from calling back into a destroyed
			// screen.
			teamTask.cancelTask();
		}
	}

	protected void onAddClick() {
	}

	@Override
	protected void releaseResources() {
	}
}
