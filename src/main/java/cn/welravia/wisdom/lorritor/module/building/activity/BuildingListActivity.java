/*
 * Shows the building list with an add button that opens the add screen for the current package.
 * loadData calls requestList, which shows the loading dialog and asks the adapter to load, using
 * the base class's queryParams and dataLoader. The result arrives in onDataLoaded, which clears
 * the adapter on refresh, sets the image domain and appends each item.
 */
package cn.welravia.wisdom.lorritor.module.building.activity;

import android.content.Intent;
import android.view.View;

import app.dialog.DialogHelper;

import building.list.BuildingListAdapter;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼宇列表 界面 <br>
 */
public class BuildingListActivity extends BaseListActivity {

    /**
     * Created in setupList and used by requestList, so setupList has to run before any load.
     */
    private BuildingListAdapter listAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.building_list_search;
    }

    @Override
    protected void loadData() {
        requestList();
    }

    @Override
    protected void setupViews() {
        titleBar.setTitletText("楼宇管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                String appId = AppUtil.getPackageName(context);
                // Only the "cn.welravia.wisdom.lorritor.jj" package opens the Jj add screen. Every other
                // package opens the default one.
                if (appId.equals("cn.welravia.wisdom.lorritor.jj")) {
                    intent = new Intent(context, BuildingAddJjActivity.class);
                } else {
                    intent = new Intent(context, BuildingAddActivity.class);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        listAdapter = new BuildingListAdapter(this);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void onContentInflated(View mainView) {

    }

    @Override
    protected void releaseResources() {

    }

    protected void requestList() {
        DialogHelper.showLoading(context);
        listAdapter.loadList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        // On refresh the old rows are dropped first; otherwise new items are appended, so a second
        // page of 10 after a first page of 10 gives 20 rows.
        if (isRefresh) {
            listAdapter.clear();
        }

        try {
            // A missing data, domain or itemList key throws, and the adapter stays as it was after
            // the optional clear.
            JSONObject result = json.getJSONObject("data");

            // 域名
            String domain = result.getString("domain");
            // The domain is stored on the adapter before any item is added.
            listAdapter.setDomain(domain);

            JSONArray jsonArray = result.getJSONArray("itemList");
            for (int i = 0; i < jsonArray.length(); i++) {
                // The cast assumes every itemList entry is an object; any other element throws and
                // ends the loop, keeping the items added before it.
                JSONObject subObj = (JSONObject) jsonArray.get(i);
                listAdapter.add(subObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called a second time after parsing; the first call already closed the dialog before any
        // item was processed.
        DialogHelper.dismissLoading(context);
    }
}
