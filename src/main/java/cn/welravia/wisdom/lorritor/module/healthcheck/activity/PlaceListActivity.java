/*
 * Lists places as health check objects and lets the user start a new check on one. loadData
 * requests a page through FireCheckRequests, onDataLoaded turns each itemList entry into a row map
 * for the adapter, and the search bar reloads from page one. A row tap first asks CheckApi for the
 * site's record. Only when the reply's resultCode is true does openHealthAdd start
 * HealthAddActivity for that row, so selectedPosition carries the tapped row from the click to the
 * reply.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.content.Intent;
import android.view.LayoutInflater;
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

public class PlaceListActivity extends BaseDetailListActivity {

    private FireCheckRequests dataLoader;

    private CheckApi submitter;

    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    private MapListAdapter adapter;

    /**
     * Built in initTitleBar and passed to every loadSiteRecord call.
     */
    private ResultCallback submitHandler = null;

    /**
     * Raw list position of the last tapped row, not an items index; openHealthAdd subtracts one.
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
                    // A false resultCode means the object already has a check still in progress,
                    // so no new check is opened.
                    if (resultCode) {
                        openHealthAdd(selectedPosition);
                    } else {
                        DialogToastUtil.showAlert(context, "该对象已存在，并且还在处理中");
                    }
                } catch (Exception e) {
                    // Parse errors are logged and reported to the user.
                    e.printStackTrace();
                    DialogToastUtil.showAlert(context, "数据解析失败");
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
                // The list position is one ahead of items, so the row at position 1 is items[0].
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
        // Results arrive through onDataLoaded; the page number and name filter travel in params.
        dataLoader.submitPerson(request, params);
    }

    @Override
    protected void onDataLoaded(JSONObject root) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise the new page is appended to the ones already
        // shown.
        if (refreshing) {
            items.clear();
        }
        try {
            JSONObject data = root.getJSONObject("data");
            JSONArray item = data.getJSONArray("itemList");
            for (int i = 0; i < item.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject json = (JSONObject) item.get(i);

                map.put("corName", JsonUtil.getStringOrEmpty(json, "plaName"));
                // Both cbiId and gridId take the place id, and corName holds the place name, so
                // the row layout and HealthAddActivity read the same keys the rental list fills.
                map.put("cbiId", JsonUtil.getStringOrEmpty(json, "plaId"));
                map.put("gridId", JsonUtil.getStringOrEmpty(json, "plaId"));
                // Site type 2 marks a place; the rental list uses 3.
                map.put("siteType", "2");
                items.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // Rows parsed before the failing entry are still shown.
            adapter.notifyDataSetChanged();
            DialogToastUtil.showAlert(context, "数据解析失败");
        }
    }

    private ExpandSearchText searchText;

    @Override
    protected void initData() {
        countView.setVisibility(View.GONE);
        View topSearchView = LayoutInflater.from(context).inflate(R.layout.fire_check_top_search,
                null);
        searchText = (ExpandSearchText) topSearchView.findViewById(R.id.field);
        searchText.setLabelViewVisibility(View.GONE);
        searchText.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search starts over at page 1 with refreshing set, so the old rows are cleared
                // when the result arrives.
                params.put("plaName", searchText.getValue());
                refreshing = true;
                pageNum = 1;
                params.put("pageNum", String.valueOf(pageNum));
                loadData();
            }
        });
        contentBar.addView(topSearchView);

        // 启动查询
        loadData();
    }

    /**
     * Takes the raw list position, so position 3 reads items[2], and hands that row's site type,
     * id, name and grid id to HealthAddActivity.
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
