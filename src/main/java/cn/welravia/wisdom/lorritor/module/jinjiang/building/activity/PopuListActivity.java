/*
 * Lists the residents of one room, using the shared search-list base class. initData reads the
 * "buildingId" and "roomId" extras and starts the first load. loadData sends the request through
 * BuildingApi.getLiveList with the base class's dataLoader, and onDataLoaded turns each JSON item
 * into a row map for MapListAdapter. Tapping a row opens the detail screen with that item's raw
 * JSON. The add button opens the add form for the same room.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.building.api.BuildingApi;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 居住人员、租住人口列表
 *
 */
public class PopuListActivity extends BaseListActivity {
    private String buildingId;
    private String roomId;

    private BuildingApi api;// 接口服务类

    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("居住列表");
        setSecondaryMenuEnabled(false);
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void setupSearchMenu() {
        // The bottom bar is hidden; adding is done only through addButton.
        footerBar.setVisibility(View.GONE);
        //addButton是添加按钮
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PopuAddActivity.class);
                // The add form needs roomId to attach the new resident to this room.
                intent.putExtra("roomId", roomId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        // dataList is the adapter's backing list, so onDataLoaded changes it in place and then
        // calls notifyDataSetChanged.
        adapter = new MapListAdapter(context, dataList, R.layout.jj_building_popu_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from dataList. Position 1 maps to index 0.
                // Position 0, or any position past dataList.size(), is ignored.
                if (position < 1 || position > dataList.size()) {
                    return;
                }
                Intent intent = new Intent(context, PopuDetailActivity.class);
                // The whole server item kept under "json" is passed on, so the detail screen can
                // show fields not copied into the row map.
                intent.putExtra("json", dataList.get(position - 1).get("json").toString());
                startActivity(intent);
                //跳到人员详情
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.common_blank_search_view;
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // The api and the query keys are set up only on the first call. Later calls reuse the same
        // queryParams.
        if(api == null){
            api = new BuildingApi(context);
            queryParams.put("buildingId", buildingId);
            queryParams.put("roomId", roomId);
        }
        api.getLiveList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; any other load appends to them.
        if(isRefresh){
            dataList.clear();
        }
        try {
            JSONArray jsonArray = json.getJSONObject("data").getJSONArray("itemList");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                Map<String, Object> data = new HashMap<String, Object>();

                data.put("rsRoomId", JsonUtil.getStringOrEmpty(item, "rsRoomId"));
                data.put("ciRsId", JsonUtil.getStringOrEmpty(item, "ciRsId"));
                // The server's "partyName" is stored under "name", the key the row layout reads.
                // Missing fields become empty strings.
                data.put("name", JsonUtil.getStringOrEmpty(item, "partyName"));
                data.put("typeLabel", JsonUtil.getStringOrEmpty(item, "typeLabel"));
                data.put("certTypeCN", JsonUtil.getStringOrEmpty(item, "certTypeCN"));
                data.put("identityCard", JsonUtil.getStringOrEmpty(item, "identityCard"));
                data.put("hireStartStr", JsonUtil.getStringOrEmpty(item, "hireStartStr"));
                data.put("hireEndStr", JsonUtil.getStringOrEmpty(item, "hireEndStr"));
                data.put("json", item.toString());

                dataList.add(data);
            }

            // This runs on both paths, so rows added before a parse error in the middle of the
            // array still appear.
            adapter.notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // Both extras are needed; if either is missing, no load is started and the list stays
        // empty.
        if (getIntent().getStringExtra("buildingId") != null && getIntent().getStringExtra("roomId") != null) {
            buildingId = getIntent().getStringExtra("buildingId");
            roomId = getIntent().getStringExtra("roomId");
            loadData();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (api != null) {
            // Cancels the request in progress so its callback does not run after this screen is
            // gone.
            api.cancelTask();
        }
    }
    @Override
    protected void onContentInflated(View contentView) {

    }

}
