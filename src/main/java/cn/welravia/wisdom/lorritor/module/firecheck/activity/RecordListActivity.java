/*
 * Lists the fire-check records of one company. setupList creates the adapter, which initData uses,
 * so setupList must run first. initData loads only when both cbiId and siteType extras are
 * present; it passes area to the adapter and puts both ids into queryParams. loadData cancels any
 * earlier request and submits queryParams through a new FireCheckRequests to dataLoader.
 * onDataLoaded clears the rows when isRefresh is set and appends data.itemList.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import app.adapter3.CheckRecordAdapter;

import app.dialog.DialogHelper;

import app.firecheck.api.FireCheckRequests;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消防检查记录列表Activity
 */
public class RecordListActivity extends BaseListActivity {

    // 请求数据
    private FireCheckRequests dataTask;

    /**
     * 公司id
     */
    private String cbiId;
    /**
     * 场所类型
     */
    private String siteType;

    /**
     * 所属区域
     */
    private String area;

    /**
     * Created in setupList; initData and onDataLoaded both use it.
     */
    private CheckRecordAdapter adapter;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("消防检查");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);

    }

    @Override
    protected void setupList() {
        adapter = new CheckRecordAdapter<>(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fire_main_search_view;
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // The earlier request is cancelled before a new one starts, so only the latest request is
        // still running.
        if (dataTask != null) {
            dataTask.cancelTask();
        }
        dataTask = new FireCheckRequests(context);
        // queryParams is filled by initData before this runs.
        dataTask.submitBaseInfo(dataLoader, queryParams);
    }


    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // On refresh the old rows are dropped; otherwise the new page is appended.
        if (isRefresh) {
            adapter.items.clear();
        }
        try {
            JSONObject dataJson = response.getJSONObject("data");
            JSONArray jsonArray = dataJson.getJSONArray("itemList");
            int len = jsonArray.length();
            ArrayList<JSONObject> items = new ArrayList<JSONObject>();
            for (int i = 0; i < len; i++) {
                JSONObject jsonField = (JSONObject) jsonArray.get(i);
                items.add(jsonField);
            }
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Both ids are required; area is optional and is passed to setRegion even when null.
        if (getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            siteType = getIntent().getStringExtra("siteType");
            area = getIntent().getStringExtra("area");
            adapter.setRegion(area);
            queryParams.put("cbiId", cbiId);
            queryParams.put("siteType", siteType);
            loadData();
        }
    }

    @Override
    protected void releaseResources() {
        // Cancels any request that is still pending; nothing is done if no load ever ran.
        if (dataTask != null) {
            dataTask.cancelTask();
        }
    }

    @Override
    protected void onContentInflated(View view) {}
}
