/*
 * Shows a searchable list of fire resources and lets the user open, add or delete entries.
 * loadData sends the query through a lazily created ReviewBo, and onDataLoaded turns the returned
 * itemList into string maps in dataList, which the MapListAdapter renders. Tapping a row opens the
 * detail screen. Long-pressing asks for confirmation, then sends a delete through the same
 * ReviewBo, and deleteCallback refreshes the list after a successful response. The add button
 * opens the add screen. releaseResources cancels the task when one exists.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import check.ReviewBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 消防资源列表
 *
 */
public class FireResourceListActivity extends BaseListActivity {

    /**
     * Created only in loadData and shared by the list query and the delete request, so a delete
     * can only be sent after at least one load has run.
     */
    private ReviewBo resourceTask;
    private ResponseCallback deleteCallback;
    /**
     * Rows backing the adapter; each map holds the id, name, catalogLbl, manageLevelLbl and
     * operateStatusLbl strings copied from one item.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;
    private ExpandDialogSpinner resTypeSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("消防资源");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FireResourceAddActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(activity, dataList, R.layout.fireresource_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, FireResourceDetailActivity.class);
                // The list position runs one ahead of the dataList index, so tapping position 1
                // reads dataList[0]; both extras come from that same row.
                intent.putExtra("id", dataList.get(position - 1).get("id").toString());
                intent.putExtra("catalogLbl", dataList.get(position - 1).get("catalogLbl").toString());
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                // With no rows loaded, returning false leaves the long press unconsumed and no
                // dialog is shown.
                if (dataList.size() == 0) {
                    return false;
                }
                DialogHelper.showConfirm(FireResourceListActivity.this, "提示", "确定要删除该消防资源吗",
                        "确定", "取消", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is read only when the user confirms, using the position
                                // captured at the long press; its id is sent under the key idStr.
                                String id = dataList.get(position - 1).get("id").toString();
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("idStr", id);
                                resourceTask.submitRecord(param, deleteCallback);
                            }
                        }, null);
                return true;
            }
        });


        // The listeners above only use this callback once a confirm click fires, and by then this
        // assignment has already run.
        deleteCallback = new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String data) {
                DialogHelper.dismissLoading(activity);

                Map linkedHashMap = JsonUtil.toLinkedHashMap(data);
                // Success requires a resultCode that is present and whose text equals "0",
                // ignoring case; a missing code or any other value shows the failure message, and
                // the list is refreshed only after the user dismisses the success alert.
                if (linkedHashMap.get("resultCode") != null && linkedHashMap.get("resultCode").toString().equalsIgnoreCase("0")) {
                    DialogHelper.showAlert(activity, "删除成功", new DialogHelper.DialogClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refreshData();
                        }
                    });
                } else {
                    DialogHelper.showMessage(activity, "删除失败");
                }
            }
        };
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fireresource_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
        resTypeSpinner = (ExpandDialogSpinner) view.findViewById(R.id.resType);
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        // The codes 1 to 4 match the default "1,2,3,4" that loadData sends when no type is chosen.
        spinnerItems.add(new SpinnerItem("室内消防栓", "1"));
        spinnerItems.add(new SpinnerItem("室外消防栓", "2"));
        spinnerItems.add(new SpinnerItem("天然水源", "3"));
        spinnerItems.add(new SpinnerItem("自然水厂（公司）", "4"));
        resTypeSpinner.setSpinnerItem(spinnerItems);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(activity);
        if (resourceTask == null) {
            resourceTask = new ReviewBo(activity);
        }
        // An empty type filter is replaced with all four codes, so a search with no type selected
        // asks for every kind of resource.
        if (StringUtil.isEmpty(queryParams.get("resType"))) {
            queryParams.put("resType", "1,2,3,4");
        }
        resourceTask.submitPlan(queryParams, dataLoader);
    }

    protected void initDefaults() {
    }

    @Override
    protected void onDataLoaded(JSONObject jsonObject) {
        DialogHelper.dismissLoading(activity);
        // A refresh replaces the rows; otherwise the new items are appended to those already
        // shown.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            // A missing data object or itemList throws into the catch below; rows added before the
            // failure stay, and the adapter is still notified so the list matches dataList.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray itemList = data.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject item = (JSONObject) itemList.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", JsonUtil.getStringOrEmpty(item, "id"));
                map.put("name", JsonUtil.getStringOrEmpty(item, "name"));
                map.put("catalogLbl", JsonUtil.getStringOrEmpty(item, "catalogLbl"));
                map.put("manageLevelLbl", JsonUtil.getStringOrEmpty(item, "manageLevelLbl"));
                map.put("operateStatusLbl", JsonUtil.getStringOrEmpty(item, "operateStatusLbl"));
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            DialogHelper.showMessage(activity, "加载失败");
        }
    }

    protected void onSearch() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // The task exists only if loadData has run at least once.
        if (null != resourceTask) {
            resourceTask.cancelTask();
        }
    }
}
