/*
 * Lists mediation records the same way as the plain list, but every query and every new record is
 * tied to event id "45". loadData cancels the last task, builds a new PartyEventBo, sends status
 * as "type" and sets the event id before submitting with the base class's dataLoader. onDataLoaded
 * fills the adapter from data.itemList.
 */
package cn.welravia.wisdom.lorritor.module.contradiction.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import adapter.ZzContradictionAdapter;

import app.cache2.PartyEventBo;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 漳州矛盾纠纷调解列表
 *
 */
public class ZzContradictionListActivity extends BaseListActivity {

    private PartyEventBo listTask;

    private ZzContradictionAdapter<JSONObject> listAdapter;

    /**
     * Sent as "type". initData replaces it with the "status" extra when that extra is present, and
     * "1" also hides the title's right button and the footer.
     */
    private String status = "0";

    @Override
    protected void setupViews() {
        titleBar.setTitletText("漳州矛盾纠纷调解");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens PtContradictionAddActivity with eventId "45", the same id loadData sets on
                // its query task.
                intent.setClass(context, PtContradictionAddActivity.class);
                intent.putExtra("eventId", "45");
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        listAdapter = new ZzContradictionAdapter<JSONObject>(this);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fire_search_view;
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // A new task is created on every load; the previous one is cancelled first.
        if (listTask != null) {
            listTask.cancelTask();
        }
        listTask = new PartyEventBo(this);
        queryParams.put("type", status);
        // Set on the new task before it is submitted.
        listTask.setEventId("45");

        listTask.submitEventMap(dataLoader, queryParams);


    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        // Closed before parsing, so a failed parse still clears the loading dialog.
        DialogHelper.dismissLoading(context);
        try {
            JSONArray jsonArray = json.getJSONObject("data").getJSONArray(
                    "itemList");
            int len = jsonArray.length();
            List<JSONObject> list = new ArrayList<JSONObject>();

            for (int i = 0; i < len; i++) {
                list.add((JSONObject) jsonArray.get(i));
            }
            // On refresh the old rows are dropped; otherwise the new page is appended.
            if (isRefresh) {
                listAdapter.items.clear();
            }
            listAdapter.items.addAll(list);
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // The rows are collected in a local list first, so nothing reaches the adapter if
            // parsing fails partway.
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            status = getIntent().getExtras().getString("status", status);
            if ("1".equals(status)) {
                titleBar.setRightButtonVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
            }
        }
        loadData();

    }

    @Override
    protected void releaseResources() {
        // listTask is set only in loadData, which initData always calls.
        listTask.cancelTask();
    }

    @Override
    protected void onContentInflated(View content) {

    }

}
