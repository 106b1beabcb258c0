/*
 * Lists safety-hazard items in pages and offers an add button that opens SafeAddActivity. loadData
 * cancels any earlier request and submits queryParams to the inherited dataLoader. onDataLoaded
 * then appends the response's itemList entries to the adapter, clearing it first when isRefresh is
 * set. initData reads the "type" extra: the value "1" adds it as a query filter and hides the
 * title's right button and the footer before the first load.
 */
package cn.welravia.wisdom.lorritor.module.safe.activity;

import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import safe.event.request.SafeEventRequest;
import safe.ui.list.SafeListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeListActivity extends BaseListActivity {

    private SafeEventRequest requestTask;

    private SafeListAdapter adapter;
    private String listType;
    public static ArrayList<HorizontalScrollView> scrollViews = new ArrayList<HorizontalScrollView>();

    @Override
    protected void setupViews() {
        titleBar.setTitletText("安全隐患排查");
    }

    @Override
    protected void setupSearchMenu() {
        // The footer is hidden, so the add button is this screen's only action besides the list
        // itself.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SafeAddActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        adapter = new SafeListAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fire_search_view;
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        if (requestTask != null) {
            requestTask.cancelTask();
        }
        requestTask = new SafeEventRequest(context);
        // A new request object is made on every load; the previous one is cancelled first.
        requestTask.submit(dataLoader, queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject jsonContent) {
        DialogHelper.dismissLoading(context);
        // On refresh the old rows are dropped so that the new page replaces them. Otherwise the
        // new page is appended to the rows already shown.
        if (isRefresh) {
            adapter.items.clear();
        }
        try {
            JSONObject data = jsonContent.getJSONObject("data");
            JSONArray jsonList = data.getJSONArray("itemList");
            // Each array element is cast to JSONObject. A non-object element throws, and the catch
            // leaves the adapter without the new page.
            int length = jsonList.length();
            List<JSONObject> jsonItems = new ArrayList<JSONObject>();
            for (int i = 0; i < length; i++) {
                jsonItems.add((JSONObject) jsonList.get(i));
            }
            adapter.items.addAll(jsonItems);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        listType = intent.getStringExtra("type");
        // A missing "type" extra or any value other than "1" loads with the default query and the
        // default title and footer state.
        if (listType != null) {
            if ("1".equals(listType)) {
                queryParams.put("type", listType);
                titleBar.setRightButtonVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
            }
        }
        loadData();
    }

    @Override
    protected void releaseResources() {
        // requestTask is created by loadData, which initData calls, so this cancels the last
        // request that was started.
        requestTask.cancelTask();
    }

    @Override
    protected void onContentInflated(View view) {
    }

}
