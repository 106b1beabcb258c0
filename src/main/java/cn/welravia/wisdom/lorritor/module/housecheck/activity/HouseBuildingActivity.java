/*
 * Lists the buildings assigned for house visits and opens a building's unit list when one is
 * tapped. BaseStyleListActivity drives the hooks: initData creates the RoomApi and calls
 * requestData, which shows a loading dialog and hands the inherited request and params to
 * loadBuildingList. The response comes back in onDataLoaded, which turns each JSON item into a map
 * for MapListAdapter. The adapter and the click handler read the same buildingList.
 */
package cn.welravia.wisdom.lorritor.module.housecheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import api2.RoomApi;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseStyleListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 入户排查
 */

public class HouseBuildingActivity extends BaseStyleListActivity {
    private RoomApi buildingLoader;
    /**
     * Backing list for the adapter; each map holds buildingId, buildingName, buildingAddress and
     * useNatureLabel, plus vbsId when the status icon applies.
     */
    private List<Map<String, Object>> buildingList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter;

    @Override
    protected void bindContentView(View contentView) {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.building_list_search;
    }

    @Override
    protected void initExtras() {
        // Hides the footer area that the base list screen provides.
        footerView.setVisibility(View.GONE);
    }

    @Override
    protected void initTitleBar() {
        titleView.setTitletText("入户任务");
    }

    @Override
    protected void initTopView() {
        adapter = new MapListAdapter(context, buildingList, R.layout.house_building_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no data loaded, a tap does nothing.
                if (buildingList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(context, HouseDetailListActivity.class);
                // The list position runs one ahead of the buildingList index, so position 1 opens
                // the building at index 0.
                intent.putExtra("buildingId", buildingList.get(position - 1).get("buildingId").toString());
                intent.putExtra("buildingName", buildingList.get(position - 1).get("buildingName").toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void requestData() {
        DialogHelper.showLoading(context);
        // buildingLoader must already exist; initData creates it before the first call.
        buildingLoader.loadBuildingList(request, params);
    }

    @Override
    protected void finishLoading() {
        countView.setLeftText("共有 ");
        countView.setRightText(" 条记录");
        countView.setBackground(R.drawable.house_countview_bg);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the list; any other load appends, so a further page of results adds
        // to the rows already shown.
        if (isRefreshing) {
            buildingList.clear();
        }
        try {
            JSONObject itemObject = result.getJSONObject("data");
            JSONArray buildingArray = itemObject.getJSONArray("itemList");
            for (int i = 0; i < buildingArray.length(); i++) {
                Map<String, Object> building = new HashMap<String, Object>();
                JSONObject item = (JSONObject) buildingArray.get(i);
                // A vbsId of 1 adds the status icon; for any other value the key is left out and
                // the row shows no icon.
                if (item.getInt("vbsId") == 1) {
                    building.put("vbsId", R.drawable.house_building_status);
                }
                // getString throws when a key is absent, which jumps to the catch and keeps the
                // items parsed so far in the list.
                building.put("buildingId", StringUtil.nullToEmpty(item.getString("buildingId")));
                building.put("buildingName", StringUtil.nullToEmpty(item.getString("buildingName")));
                building.put("buildingAddress", StringUtil.nullToEmpty(item.getString("buildingAddress")));
                building.put("useNatureLabel", StringUtil.nullToEmpty(item.getString("useNatureLabel")));
                buildingList.add(building);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // The adapter is still refreshed so that rows added before the error are displayed.
            adapter.notifyDataSetChanged();
            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        buildingLoader = new RoomApi(context);
        requestData();
    }


}
