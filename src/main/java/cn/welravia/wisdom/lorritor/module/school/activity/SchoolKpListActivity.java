/*
 * Lists the key persons around one place, identified by a plaId passed in by the caller, and opens
 * a detail screen for the tapped row. initData reads the plaId and starts the first load. loadData
 * shows a loading dialog and sends the shared queryParams, now carrying plaId, through a new
 * DataTask with the base class's dataLoader. onDataLoaded turns each entry of the result's item
 * list into a map of display strings kept in items, and the adapter shows those rows. The running
 * task is cancelled before each new load and again on destroy.
 */
package cn.welravia.wisdom.lorritor.module.school.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import school.DataTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周边重点人员列表页
 */
public class SchoolKpListActivity extends BaseListActivity {

    /**
     * Null when the launching Intent has no plaId extra; loadData copies it into queryParams on
     * every load.
     */
    private String plaId;

    private DataTask task;

    /**
     * Backing rows for the adapter; the same list instance is handed to MapListAdapter, so it is
     * changed in place and never reassigned.
     */
    private List<Map<String, String>> items = new ArrayList<>();
    private MapListAdapter adapter = null;

    @Override
    protected void setupViews() {
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("周边重点人员");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, items,
                R.layout.school_kp_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position includes the list header
                Intent intent = new Intent(context, SchoolKpDetailActivity.class);
                // Converts the list position to a row index: a tap at position 3 opens the person
                // stored in items.get(2).
                intent.putExtra("kpId", items.get(position - 1).get("kpId"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.school_black_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // Each load makes a new task and overwrites this field; the previous one is cancelled first.
        if (task != null) {
            task.cancelTask();
        }
        task = new DataTask(context);
        // plaId is written on every load, so each request built from queryParams carries it.
        queryParams.put("plaId", plaId);
        task.getSchoolKpList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject resultInfo) {
        DialogHelper.dismissLoading(context);
        // On refresh the old rows are dropped; otherwise the new rows are appended after the
        // existing ones.
        if (isRefresh) {
            items.clear();
        }
        try {
            // A missing "data" or "itemList" throws into the catch. Rows added before the failure
            // stay in items, and the adapter is still notified of them after the catch.
            JSONObject data = resultInfo.getJSONObject("data");

            JSONArray arr = data.getJSONArray("itemList");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = (JSONObject) arr.get(i);

                Map<String, String> map = new HashMap<String, String>();
                // kpId is kept without a label because the click handler passes it on as the
                // detail screen's key.
                map.put("kpId", JsonUtil.getStringOrEmpty(item, "kpId"));
                map.put("name", JsonUtil.getStringOrEmpty(item, "name"));
                map.put("gender", JsonUtil.getStringOrEmpty(item, "gender"));
                // Labels are stored inside the strings, so an empty identityCard value shows the
                // label alone.
                map.put("identityCard", "公民身份号码:" + JsonUtil.getStringOrEmpty(item, "identityCard"));
                map.put("harmDegree", "危险程度:" + JsonUtil.getStringOrEmpty(item, "harmDegree"));
                items.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
        }
        // Runs after both success and failure, so the list redraws whatever items now holds,
        // including a list that a refresh cleared before parsing failed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last task still held, if any, when the activity is destroyed.
        if (task != null) {
            task.cancelTask();
        }

    }

    @Override
    protected void initData() {
        // Must run before loadData, which reads plaId.
        plaId = getIntent().getStringExtra("plaId");
        loadData();
    }

    @Override
    protected void releaseResources() {
    }

}
