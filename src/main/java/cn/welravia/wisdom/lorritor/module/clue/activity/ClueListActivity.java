/*
 * Shows a paged list of clues waiting for handling. loadData sends the base class's queryParams,
 * and the response reaches onDataLoaded through dataLoader. On a refresh onDataLoaded clears the
 * rows, then appends one map per returned item and updates the adapter. Tapping a row opens
 * ClueDetailActivity with that row's eventVerifyId.
 */
package cn.welravia.wisdom.lorritor.module.clue.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;
import app.dialog.DialogHelper;
import operation.request.OperationBo;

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
 * 线索受理列表
 */
public class ClueListActivity extends BaseListActivity {
    /**
     * Backs the adapter, so onDataLoaded changes it in place and then notifies the adapter.
     */
    private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
    private MapListAdapter listAdapter = null;
    private OperationBo searchTask;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_clue_search_view;
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void loadData() {
        // Each load creates a new request object; the previous one is cancelled first.
        DialogHelper.showLoading(context);
        if (searchTask != null) searchTask.cancelTask();
        searchTask = new OperationBo(context);
        searchTask.requestOn(queryParams, dataLoader);
    }

    @Override
    protected void setupViews() {
        titleBar.setTitletText("线索受理");
    }
    @Override
    protected void setupSearchMenu() {
        // This screen uses neither the footer bar nor the add button.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        listAdapter = new MapListAdapter(context, itemList, R.layout.activity_clue_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ClueDetailActivity.class);
                // Click positions are offset by one from itemList, so position 1 reads
                // itemList.get(0).
                intent.putExtra("eventVerifyId", itemList.get(position - 1).get("eventVerifyId"));
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onDataLoaded(JSONObject content) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; any other load appends to them, as when paging.
        if (isRefresh) itemList.clear();
        try {
            JSONObject data = content.getJSONObject("data");
            JSONArray itemArray = data.getJSONArray("itemList");
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemObject = (JSONObject) itemArray.get(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("eventVerifyId", JsonUtil.getStringOrEmpty(itemObject, "eventVerifyId"));
                map.put("content", JsonUtil.getStringOrEmpty(itemObject, "content"));
                map.put("happenTimeStr", JsonUtil.getStringOrEmpty(itemObject, "happenTimeStr"));
                // The contact name is stored with its display label already attached.
                map.put("contactUser", "反馈人:" + JsonUtil.getStringOrEmpty(itemObject, "contactUser"));
                map.put("occurred", JsonUtil.getStringOrEmpty(itemObject, "occurred"));
                itemList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so that rows parsed before an error are still displayed.
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight when the screen is destroyed.
        if (searchTask != null) searchTask.cancelTask();
    }
    @Override
    protected void onContentInflated(View contentView) {
    }
    @Override
    protected void releaseResources() {
    }
}
