/*
 * Lists road protection teams with no filters of its own. requestList cancels any earlier TeamBo
 * call and sends the inherited queryParams as they are. onDataLoaded maps each itemList entry to a
 * string row for MapListAdapter, and tapping a row opens RoadTeamDetailActivity with its teamId.
 */
package cn.welravia.wisdom.lorritor.module.road.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import app.dialog.DialogHelper;
import app.team.bo.TeamBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 护路护线队伍列表查询
 */
public class RoadTeamListActivity extends BaseListActivity {

    //列表
    private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
    /**
     * Wraps itemList; rows show on screen only after notifyDataSetChanged.
     */
    private MapListAdapter listAdapter = null;
    /**
     * Replaced on every requestList; the previous instance is cancelled first.
     */
    private TeamBo listApi;
    

    @Override
    protected void setupViews() {
        titleBar.setTitletText("护路护线队伍");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        listAdapter = new MapListAdapter(context, itemList,
                R.layout.road_team_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(context, RoadTeamDetailActivity.class);
                // Position 1 reads itemList.get(0), since the adapter counts one row ahead of
                // itemList.
                intent.putExtra("teamId", itemList.get(position - 1).get("teamId"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.road_team_search_view;
    }

    /**
     * No search widgets are looked up here, so no filter values are adjusted before a request.
     */
    @Override
    protected void onContentInflated(View contentView) {
    }

    @Override
    protected void loadData() {
        requestList();
    }

    protected void requestList() {
        // The loading dialog shown here is closed in onDataLoaded.
        DialogHelper.showLoading(context);
        if (listApi != null) {
            listApi.cancelTask();
        }
        listApi = new TeamBo(context);
        listApi.getRoadTeamList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject content) {
        // 关闭正在加载框
        DialogHelper.dismissLoading(context);

        // 刷新 清除上次列表内容
        if (isRefresh) {
            // Without a refresh, new rows are appended after the current ones.
            itemList.clear();
        }

        try {
            JSONObject json = content.getJSONObject("data");// 总报文
            // 数据 列表
            JSONArray pageBoList = json.getJSONArray("itemList");

            for (int i = 0; i < pageBoList.length(); i++) {
                JSONObject act = (JSONObject) pageBoList.get(i);
                Map<String, String> item = new HashMap<String, String>();
                // Only manager and managerTel get label prefixes; for example, manager M is shown
                // as 负责人:M, while name and mainFunc are shown unchanged.
                item.put("teamId", JsonUtil.getStringOrEmpty(act, "teamId"));
                item.put("name", JsonUtil.getStringOrEmpty(act, "name"));
                item.put("mainFunc", JsonUtil.getStringOrEmpty(act, "mainFunc"));
                item.put("manager", "负责人:"+JsonUtil.getStringOrEmpty(act, "manager"));
                item.put("managerTel", "负责人联系电话:"+JsonUtil.getStringOrEmpty(act, "managerTel"));

                itemList.add(item);
            }
        } catch (Exception e) {
            // Rows added before the exception stay, and the toast reports the failure.
            e.printStackTrace();
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
        // Runs even after a failure, so the list matches itemList.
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
