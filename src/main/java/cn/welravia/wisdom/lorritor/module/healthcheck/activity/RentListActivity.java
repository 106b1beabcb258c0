/*
 * Lists rentals as health check objects and lets the user start a new check on one. It follows the
 * same flow as the place list. loadData fetches through FireCheckRequests.submitDevice,
 * onDataLoaded maps each itemList entry to a row, and a row tap checks the site record with
 * CheckApi before openHealthAdd starts HealthAddActivity. There is no search bar, and parse
 * failures here are only printed, with no alert to the user.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import callback2.ResultCallback;

import http2.ResponseCallback;

import checkapi.CheckApi;

import app.firecheck.api.FireCheckRequests;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentListActivity extends BaseDetailListActivity {

    private FireCheckRequests dataLoader;

    private CheckApi submitter;

    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    private MapListAdapter adapter;

    private ResultCallback submitHandler = null;

    /**
     * Raw list position of the last tapped row; openHealthAdd subtracts one to reach items.
     */
    private int selectedPosition;

    @Override
    protected void initTitleBar() {
        titleBar.setVisibility(View.GONE);
        submitter = new CheckApi(context);

        submitHandler = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String result) {
                try {
                    JSONObject rootJson = new JSONObject(result);
                    JSONObject dataJson = rootJson.getJSONObject("data");
                    boolean resultCode = dataJson.getBoolean("resultCode");
                    // true lets a new check start; false means the rental already has one still in
                    // progress.
                    if (resultCode) {
                        openHealthAdd(selectedPosition);
                    } else {
                        DialogToastUtil.showAlert(context, "该对象已存在，并且还在处理中");
                    }
                } catch (Exception e) {
                    // A malformed reply is only printed, so the tap then has no visible effect.
                    e.printStackTrace();
                }
            }

        };
    }

    @Override
    protected void initCountView() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void initRequest() {
        adapter = new MapListAdapter(context, items, R.layout.health_check_object_item);
        listView.setAdapter(adapter);

        // 查询
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is items[0]; the rows are one behind the list positions.
                String siteType = items.get(position - 1).get("siteType").toString();
                String cbiId = items.get(position - 1).get("cbiId").toString();
                selectedPosition = position;
                submitter.loadSiteRecord(submitHandler, siteType, cbiId);
            }
        });
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        dataLoader = new FireCheckRequests(context);
        // The reply comes back through onDataLoaded.
        dataLoader.submitDevice(request, params);
    }

    @Override
    protected void onDataLoaded(JSONObject root) {
        DialogHelper.dismissLoading(context);
        // Without a refresh the page is appended to the rows already shown.
        if (refreshing) {
            items.clear();
        }
        try {
            JSONObject data = root.getJSONObject("data");
            JSONArray item = data.getJSONArray("itemList");
            for (int i = 0; i < item.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject json = (JSONObject) item.get(i);

                // Room name, rental id and the entry's own gridId fill the same keys the place
                // list uses.
                map.put("corName", JsonUtil.getStringOrEmpty(json, "roomName"));
                map.put("cbiId", JsonUtil.getStringOrEmpty(json, "rentId"));
                map.put("gridId", JsonUtil.getStringOrEmpty(json, "gridId"));
                // Site type 3 marks a rental.
                map.put("siteType", "3");
                items.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private ExpandSearchText searchText;
    @Override
    protected void initData() {
        // Loads the first page as soon as the screen is set up; no other query is issued here.
        countView.setVisibility(View.GONE);
		/* 启动查询 */
        loadData();
    }

    /**
     * Position 2 reads items[1]; that row's site type, id, room name and grid id go to
     * HealthAddActivity.
     */
    private void openHealthAdd(int position) {
        Intent intent = new Intent(context, HealthAddActivity.class);
        intent.putExtra("siteType", items.get(position - 1).get("siteType").toString());
        intent.putExtra("cbiId", items.get(position - 1).get("cbiId").toString());
        intent.putExtra("corplaceName", items.get(position - 1).get("corName").toString());
        intent.putExtra("gridId", items.get(position - 1).get("gridId").toString());
        startActivity(intent);
    }
}
