/*
 * Lists road case events with a business-type filter and a grid filter, and pages the results into
 * itemList. requestList cancels any earlier TeamBo call, rewrites the gridCode entry of the
 * inherited queryParams from gridSpinner, and hands dataLoader to the request. onDataLoaded then
 * gets the response, refreshes the road dictionary in DataManager and bizSpinner, and turns each
 * itemList entry into a string map for MapListAdapter. Tapping a row opens RoadEventDetailActivity
 * with its reId, and the add button opens RoadEventAddActivity with no id.
 */
package cn.welravia.wisdom.lorritor.module.road.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.dialog.DialogHelper;
import app.team.bo.TeamBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 涉案事件列表
 */
public class RoadEventListActivity extends BaseListActivity {

    // 列表
    private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
    /**
     * Built in setupList over itemList, so rows change on screen only after notifyDataSetChanged
     * is called on it.
     */
    private MapListAdapter listAdapter = null;
    /**
     * Replaced on every requestList; the previous instance is cancelled first.
     */
    private TeamBo listApi;
    // 业务类型spinner
    private ExpandDialogSpinner bizSpinner;
    // 网格选择器
    private ExpandGridSpinner gridSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("护路护线事件");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No reId extra is added, so the form opens for a new event.
                Intent intent = new Intent(context, RoadEventAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        listAdapter = new MapListAdapter(context, itemList,
                R.layout.road_event_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(context, RoadEventDetailActivity.class);
                // Adapter positions run one ahead of itemList, so position 1 reads
                // itemList.get(0); this holds only while exactly one row sits above the data rows,
                // and position 0 would give index -1.
                intent.putExtra("reId", itemList.get(position - 1).get("reId"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.road_event_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        // Both spinners are found by tag in the inflated search view; if a tag is absent the field
        // stays null, and requestList and onDataLoaded then fail on it.
        bizSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("bizId");
        gridSpinner = (ExpandGridSpinner) contentView.findViewWithTag("gridId");
    }

    @Override
    protected void loadData() {
        requestList();
    }

    /**
     * Called from loadData; the previous request is cancelled so that an older response does not
     * compete with the new one for dataLoader.
     */
    protected void requestList() {
        DialogHelper.showLoading(context);
        if (listApi != null) {
            listApi.cancelTask();
        }
        listApi = new TeamBo(context);
        // The check uses the grid id, but the value sent is the spinner's info org code; with no
        // grid chosen the key is removed, so a filter from an earlier search does not carry over.
        if (!StringUtil.isBlankOrNullString(gridSpinner.getGridId())) {
            queryParams.put("gridCode", gridSpinner.getInfoOrgCode());
        } else {
            queryParams.remove("gridCode");
        }
        listApi.getRoadEventList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject content) {
        // 关闭正在加载框
        DialogHelper.dismissLoading(context);

        // 刷新 清除上次列表内容
        if (isRefresh) {
            // When not refreshing, new rows are appended after the existing ones, as for a further
            // page.
            itemList.clear();
        }

        try {
            JSONObject json = content.getJSONObject("data");// 总报文
            // 业务分类
            DataManager.getInstance().setRoadList(
                    DictListUtils.parseItemsFromObject(json, "roadList"));
            bizSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(json,
                    "roadList"));

            // 数据 列表
            JSONArray pageBoList = json.getJSONArray("itemList");

            for (int i = 0; i < pageBoList.length(); i++) {
                JSONObject act = (JSONObject) pageBoList.get(i);
                Map<String, String> item = new HashMap<String, String>();
                item.put("reId",
                        JsonUtil.getStringOrEmpty(act, "reId"));
                item.put("reName",
                        JsonUtil.getStringOrEmpty(act, "reName"));
                // The raw occuDateStr is passed through DateUtils.convertDateFormat with the
                // yyyy-MM-dd pattern before display.
                item.put("occuDateStr", DateUtils.convertDateFormat(JsonUtil
                        .getStringOrEmpty(act, "occuDateStr"), "yyyy-MM-dd"));
                // bizName and situation get fixed label prefixes; for example, bizName X is stored
                // as 所在地段:X.
                item.put("bizName",
                        "所在地段:" + JsonUtil.getStringOrEmpty(act, "bizName"));
                item.put("situation",
                        "案件情况:" + JsonUtil.getStringOrEmpty(act, "situation"));

                itemList.add(item);
            }
        } catch (Exception e) {
            // Failures are only logged here, with no toast, and rows added before the exception
            // stay in the list.
            e.printStackTrace();
        }
        // Runs even after a failure so the view matches itemList, which may just have been
        // cleared.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending when the screen is destroyed.
        if (listApi != null) {
            listApi.cancelTask();
        }
    }

    @Override
    protected void releaseResources() {
    }
}
