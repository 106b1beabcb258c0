/*
 * Lists safety events involving teachers or students, filtered by grid and solved status from the
 * search view, and opens the event detail screen for a tapped row. onContentInflated binds the
 * grid and solved-status spinners. loadData sends the shared queryParams through a fresh DataTask
 * and the base class's dataLoader, leaving out the grid filter when no grid is chosen.
 * onDataLoaded refills the solved-status choices, then maps each item of the result into a row of
 * labelled strings kept in items. The running task is cancelled before each new load and on
 * destroy.
 */
package cn.welravia.wisdom.lorritor.module.schoolrelatedevents.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import schoolevents.DataTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 涉及师生安全事件列表页面
 */
public class SchoolRelatedEventsListActivity extends BaseListActivity {

    private DataTask task;

    /**
     * Rows hold Object values, so the click handler converts reId back with toString.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;

    private ExpandGridSpinner gridSpinner;
    /**
     * Solved-status filter bound by its "isDetection" tag; its choices are set in onDataLoaded,
     * not when the layout is inflated.
     */
    private ExpandDialogSpinner detectionSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("涉及师生安全事件列表");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, items, R.layout.schoolrelatedevents_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the list header
                Intent intent = new Intent(context, SchoolRelatedEventsDetailActivity.class);
                // Passes the row's reId as the detail screen's lookup key; position 1 maps to
                // items.get(0).
                intent.putExtra("reId", items.get(position - 1).get("reId").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.schoolrelatedevents_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
        gridSpinner = (ExpandGridSpinner) view.findViewWithTag("gridId");
        detectionSpinner = (ExpandDialogSpinner) view.findViewWithTag("isDetection");
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // Each load replaces the task reference; the previous task is cancelled first.
        if (task != null) {
            task.cancelTask();
        }
        task = new DataTask(context);
        // A blank grid choice removes any earlier gridId entry, so the request carries no grid
        // filter.
        if (StringUtil.isBlankOrNullString(gridSpinner.getGridId())) {
            queryParams.remove("gridId");
        }
        task.getEventList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject resultInfo) {
        DialogHelper.dismissLoading(context);
        if (isRefresh) {
            items.clear();
        }
        try {
            JSONObject data = resultInfo.getJSONObject("data");
            // The two solved-status choices are rebuilt on every response: "已破案" carries "1" and
            // "未破案" carries "0". They are set only after data is read, so a response without data
            // leaves them unchanged.
            List<SpinnerItem> list = new ArrayList<>();
            list.add(new SpinnerItem("已破案", "1"));
            list.add(new SpinnerItem("未破案", "0"));
            detectionSpinner.setSpinnerItem(list);
            // A missing itemList throws after the spinner is filled, so the choices still update
            // while no rows are added.
            JSONArray arr = data.getJSONArray("itemList");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = (JSONObject) arr.get(i);

                Map<String, Object> map = new HashMap<>();
                map.put("reId", JsonUtil.getStringOrEmpty(item, "reId"));
                map.put("reName",JsonUtil.getStringOrEmpty(item, "reName"));
                // Each display field carries its label, so an empty value still shows the label
                // alone.
                map.put("situation", "案件情况：" + JsonUtil.getStringOrEmpty(item, "situation"));
                map.put("bizName", "所在学校：" + JsonUtil.getStringOrEmpty(item, "bizName"));
                map.put("occuDateStr", "发生日期：" + JsonUtil.getStringOrEmpty(item, "occuDateStr"));
                map.put("detectedOverview", "侦破情况：" + JsonUtil.getStringOrEmpty(item, "detectedOverview"));
                map.put("isDetectionName", "是否破案：" + JsonUtil.getStringOrEmpty(item, "isDetectionName"));
                items.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every path, so a refresh that cleared items and then failed to parse shows an
        // empty list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // Cancels any outstanding task when the activity is destroyed.
            task.cancelTask();
        }
    }

    @Override
    protected void initData() {
        // The first load needs no Intent extras; its filters come from queryParams.
        loadData();
    }

    @Override
    protected void releaseResources() {
    }

}
