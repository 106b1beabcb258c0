/*
 * Lists companies for a health check and opens the add form for one of them. loadData posts the
 * shared request and params, and onDataLoaded turns each returned item into a map in dataList,
 * which backs the adapter. Tapping a row first asks CheckApi about that site. The add screen opens
 * only when the reply allows it, using the row remembered in selectedPosition. The search box puts
 * the typed name into params and reloads. The click handler uses checkService and checkCallback,
 * which are created in initTitleBar, so that setup must have run before a row can be tapped.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;

import app.firecheck.api.FireCheckRequests;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import checkapi.CheckApi;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpListActivity extends BaseDetailListActivity {

    private ExpandSearchText searchView;

    private MapListAdapter adapter;

    private FireCheckRequests corpLoader;

    private List<Map<String, Object>> dataList = new ArrayList<>();

    private CheckApi checkService;

    private ResultCallback checkCallback = null;

    @Override
    protected void initTitleBar() {
        titleBar.setVisibility(View.GONE);

        checkService = new CheckApi(context);

        // Runs after loadSiteRecord replies for a tapped row. It reads data.resultCode as a
        // boolean and acts on the row saved in selectedPosition, because the tap handler returns
        // before this reply arrives.
        checkCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String json) {
                try {
                    JSONObject resultObj = new JSONObject(json);
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    boolean isSuccess = dataObj.getBoolean("resultCode");
                    // A false resultCode means the site already has a record still being
                    // processed, so an alert is shown and nothing opens. Any parse error is only
                    // printed, so the user sees no change.
                    if(!isSuccess){
                        DialogToastUtil.showAlert(context,"该对象已存在，并且还在处理中");
                    }else{
                        openHealthAdd(selectedPosition);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void initCountView() {
        countView.setVisibility(View.GONE);
    }

    @Override
    protected void initRequest() {
        adapter = new MapListAdapter(context, dataList, R.layout.health_check_object_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of dataList indices: a tap at position 1 reads
                // dataList index 0. openHealthAdd repeats the same minus one.
                String siteType = dataList.get(position - 1).get("siteType").toString();
                String cbiId = dataList.get(position - 1).get("cbiId").toString();

                // The raw position is stored, not the index, because openHealthAdd subtracts one
                // itself.
                selectedPosition = position;
                checkService.loadSiteRecord(checkCallback,siteType, cbiId);

            }
        });
    }

    private int selectedPosition;

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        corpLoader = new FireCheckRequests(context);
        corpLoader.submitSafety(request, params);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);

        // The list is cleared only on a refresh. Otherwise new items are appended after the
        // existing ones.
        if (refreshing) {
            dataList.clear();
        }
        try {
            JSONObject dataObj = json.getJSONObject("data");
            JSONArray items = dataObj.getJSONArray("itemList");
            for (int i = 0; i < items.length(); i++) {
                Map<String, Object> map = new HashMap<>();
                JSONObject item = (JSONObject) items.get(i);

                map.put("corName", JsonUtil.getStringOrEmpty(item, "corName"));
                map.put("cbiId", JsonUtil.getStringOrEmpty(item, "cbiId"));
                map.put("gridId", JsonUtil.getStringOrEmpty(item, "gridId"));
                // Every loaded row gets the fixed siteType "1". That value is later sent to
                // loadSiteRecord and passed on to HealthAddActivity.
                map.put("siteType","1");
                dataList.add(map);
            }

            adapter.notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

        countView.setVisibility(View.GONE);
        View v = LayoutInflater.from(context).inflate(R.layout.fire_check_top_search, null);

        searchView = (ExpandSearchText) v.findViewById(R.id.field);
        searchView.setLabelViewVisibility(View.GONE);

        searchView.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search reuses the shared params map, so the corName filter stays in place
                // for later loads until the user searches again.
                params.put("corName", searchView.getValue());
                loadData();
            }
        });

        contentBar.addView(v);

        // 查询接口
        loadData();
    }

    private void openHealthAdd(int pos) {
        Intent intent = new Intent(context, HealthAddActivity.class);
        intent.putExtra("siteType", dataList.get(pos - 1).get("siteType").toString());
        intent.putExtra("cbiId", dataList.get(pos - 1).get("cbiId").toString());
        // The company name is passed under the extra key "corplaceName", not "corName".
        intent.putExtra("corplaceName", dataList.get(pos - 1).get("corName").toString());
        intent.putExtra("gridId", dataList.get(pos - 1).get("gridId").toString());
        startActivity(intent);

    }
}
