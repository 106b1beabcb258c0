/*
 * Shows a searchable list of places. initData adds the search bar and starts the first load.
 * loadData shows a loading dialog and posts the shared params, plus infoOrgCode when given,
 * through a new FireCheckRequests to the base class's request callback. onDataLoaded closes the
 * dialog, empties the adapter when refreshing is set, and appends each entry of data.itemList.
 * Searching sets refreshing, resets pageNum to 1 and reloads.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.LayoutInflater;
import android.view.View;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import app.adapter3.CheckPlaceAdapter;

import app.firecheck.api.FireCheckRequests;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场所列表Activity
 */
public class PlaceListActivity extends BaseDetailListActivity {

    // 请求数据
    private FireCheckRequests dataTask;

    private ExpandSearchText searchText;

    /**
     * Read once from DataManager in initTitleBar and handed to the adapter on every successful
     * load.
     */
    private String jjArea;

    private CheckPlaceAdapter adapter;

    @Override
    protected void initTitleBar() {
        titleBar.setVisibility(View.GONE);
        titleBar.setRightButtonVisibility(View.GONE);
        jjArea = DataManager.getInstance().getJjArea();
    }

    @Override
    protected void initCountView() {
        //底部条
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void initRequest() {
        adapter = new CheckPlaceAdapter<>(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // A new request object is built for each load.
        dataTask = new FireCheckRequests(context);
        // infoOrgCode is added only when the extra exists, and it stays in params for later
        // searches.
        if (getIntent().hasExtra("infoOrgCode")) {
            params.put("infoOrgCode", getIntent().getStringExtra("infoOrgCode"));
        }
        dataTask.submitPerson(request, params);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);

        // When refreshing is set, the old rows are removed so the results replace them; otherwise
        // new rows are appended.
        if (refreshing) {
            adapter.items.clear();
        }
        try {
            JSONObject dataJson = response.getJSONObject("data");
            JSONArray jsonArray = dataJson.getJSONArray("itemList");
            int len = jsonArray.length();
            ArrayList<JSONObject> items = new ArrayList<JSONObject>();
            for (int i = 0; i < len; i++) {
                JSONObject jsonField = (JSONObject) jsonArray.get(i);
                // When the boolean extra isNK is true, each row gets isNanKang set to true before
                // it reaches the adapter; the default is false.
                if (getIntent().getBooleanExtra("isNK", false)) {
                    jsonField.put("isNanKang", true);
                }
                items.add(jsonField);
            }
            adapter.setRegion(jjArea);
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        countView.setVisibility(View.GONE);

        View view = LayoutInflater.from(context).inflate(
                R.layout.fire_check_top_search, null);
        searchText = (ExpandSearchText) view.findViewById(R.id.field);
        searchText.setLabelViewVisibility(View.GONE);

        searchText.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A search sends the typed text as "q" and restarts at page 1 with refreshing on,
                // so the new results replace the list.
                params.put("q", searchText.getValue());
                refreshing = true;
                pageNum = 1;
                params.put("pageNum", String.valueOf(pageNum));
                loadData();
            }
        });

        // The inflated search view is added into contentBar, above the list.
        contentBar.addView(view);

        loadData();

        getIntent().getStringExtra("isNK");
    }
}
