/*
 * Shows the list of schools, optionally filtered by a grid chosen in the search view, and opens
 * the school detail screen for a tapped row. onContentInflated picks up the grid spinner from the
 * inflated search layout. loadData then builds the request from the shared queryParams, dropping
 * the grid filter when no grid is chosen, and sends it through a fresh DataTask with the base
 * class's dataLoader. onDataLoaded reads a campus-type dictionary and the item list from the
 * result's data object. It turns each item into a map of display strings, translating the item's
 * campus-type code into text. The current task is cancelled before a new load and on destroy.
 */
package cn.welravia.wisdom.lorritor.module.school.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import school.DataTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园安全列表页
 *
 */
public class SchoolListActivity extends BaseListActivity {

    private DataTask task;

    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private MapListAdapter adapter = null;

    /**
     * Found by its "gridId" tag when the search layout is inflated; loadData calls it directly, so
     * it relies on onContentInflated having run before any load.
     */
    private ExpandGridSpinner gridSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("校园安全");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, items, R.layout.school_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the list header
                Intent intent = new Intent(context, SchoolDetailActivity.class);
                // plaId is the key the detail screen receives; position 2 maps to items.get(1).
                intent.putExtra("plaId", items.get(position - 1).get("plaId"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.school_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
        gridSpinner = (ExpandGridSpinner) view.findViewWithTag("gridId");
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // A new task is created per load and replaces the old reference; the previous one is
        // cancelled first.
        if (task != null) {
            task.cancelTask();
        }
        task = new DataTask(context);
        // When no grid is chosen, any leftover gridId entry is removed, so the request carries no
        // blank grid filter.
        if (StringUtil.isBlankOrNullString(gridSpinner.getGridId())) {
            queryParams.remove("gridId");
        }
        task.getSchoolList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject resultInfo) {
        DialogHelper.dismissLoading(context);
        if (isRefresh) {
            items.clear();
        }
        try {
            JSONObject data = resultInfo.getJSONObject("data");
            // The campus-type dictionary comes from the same response, so it must be parsed before
            // the loop that looks codes up in it.
            List<SpinnerItem> campusTypeList = DictListUtils.parseItemsFromObject(data,
                    "campusType");
            JSONArray arr = data.getJSONArray("itemList");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = (JSONObject) arr.get(i);

                Map<String, String> map = new HashMap<String, String>();
                map.put("plaId", JsonUtil.getStringOrEmpty(item, "plaId"));
                map.put("plaName", JsonUtil.getStringOrEmpty(item, "plaName"));
                // Stores the dictionary text that matches the item's campusType code, not the raw
                // code.
                map.put("campusTypeStr", DictListUtils.findTextByValue(campusTypeList, JsonUtil.getStringOrEmpty(item, "campusType")));
                // Labels are prefixed here, so an empty principal or address still shows its label
                // alone.
                map.put("principal", "主要负责人:" + JsonUtil.getStringOrEmpty(item, "principal"));
                map.put("roomAddress", "学校地址:" + JsonUtil.getStringOrEmpty(item, "roomAddress"));
                items.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
        // Called on every path, so the list reflects items even when a refresh cleared it and
        // parsing then failed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last outstanding task, if any, when the activity is destroyed.
        if (task != null) {
            task.cancelTask();
        }
    }

    @Override
    protected void initData() {
        // No Intent extras are needed; the first load uses whatever queryParams hold.
        loadData();
    }

    @Override
    protected void releaseResources() {
    }

}
