/*
 * Lists major cases and events with grid, event-type and event-level filters, and each row opens
 * MajorRelatedEventsDetailActivity by its reId. The filter widgets are found by tag in
 * onContentInflated. Each loadData cancels and replaces the presenter, drops an empty gridId from
 * the inherited queryParams and posts them through fetchInfo. onDataLoaded refreshes the type and
 * level spinners from the same reply, then converts data.itemList into display rows. onDestroy
 * cancels whatever the latest presenter still has running.
 */
package cn.welravia.wisdom.lorritor.module.majorrelatedevents.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.activityrequest.ActivityRequestBo;
import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 重特大案(事)件列表
 */
public class MajorRelatedEventsListActivity extends BaseListActivity {

    // 通信对象
    private ActivityRequestBo presenter;
    //案件类型
    private ExpandDialogSpinner eventTypeSpinner;
    //案件级别
    private ExpandDialogSpinner eventLevelSpinner;
    //选择网格
    private ExpandGridSpinner gridSpinner;

    // 列表数据
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    // Adapter
    private MapListAdapter adapter = null; // 列表适配

    @Override
    protected void setupViews() {
        titleBar.setTitletText("重特大案（事）件列表");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        // With both the footer and the add button hidden, the screen only browses and opens
        // details.
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        // 适配数据
        adapter = new MapListAdapter(context, dataList, R.layout.majorrelatedevents_list_item);
        listView.setAdapter(adapter);
        // 列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 页面跳转传值
                Intent intent = new Intent(
                        context,
                        MajorRelatedEventsDetailActivity.class);
                // id
                intent.putExtra("reId", dataList.get(position - 1).get("reId").toString());
                // 启动
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.majorrelatedevents_search_view;
    }

    @Override
    protected void onContentInflated(View filterView) {
        // 网格选择
        gridSpinner = (ExpandGridSpinner) filterView.findViewWithTag("gridId");
        eventTypeSpinner = (ExpandDialogSpinner) filterView.findViewWithTag("eventType");
        eventLevelSpinner = (ExpandDialogSpinner) filterView.findViewWithTag("eventLevel");
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // A new presenter is made on every load; the previous one is cancelled first.
        if (presenter != null) {
            presenter.cancelTask();
        }
        presenter = new ActivityRequestBo(context);

        // 当前选中网格
        if (StringUtil.isBlankOrNullString(gridSpinner.getGridId())) {
            queryParams.remove("gridId");
        }

        // http请求
        presenter.fetchInfo(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        DialogHelper.dismissLoading(context);

        if (isRefresh) {
            // 清空加载数据
            dataList.clear();
        }
        try {
            JSONObject data = result.getJSONObject("data");
            //案件类型
            eventTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "eventType"));
            //案件级别
            eventLevelSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "eventLevel"));

            JSONArray itemArray = data.getJSONArray("itemList");
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject item = (JSONObject) itemArray.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // Each field goes through JsonUtil.getStringOrEmpty rather than getString.
                map.put("reId", JsonUtil.getStringOrEmpty(item, "reId"));
                map.put("reName", JsonUtil.getStringOrEmpty(item, "reName"));
                map.put("occuDateStr", JsonUtil.getStringOrEmpty(item, "occuDateStr"));
                map.put("eventTypeCN", JsonUtil.getStringOrEmpty(item, "eventTypeCN"));
                map.put("eventLevelCN", JsonUtil.getStringOrEmpty(item, "eventLevelCN"));
                // Labels are joined to the values here, so the item layout shows, for example,
                // "所属网格：" followed by the grid name.
                map.put("gridName", "所属网格：" + JsonUtil.getStringOrEmpty(item, "gridName"));
                map.put("situation", "案件情况：" + JsonUtil.getStringOrEmpty(item, "situation"));
                map.put("occuAddr", "发生地详址：" + JsonUtil.getStringOrEmpty(item, "occuAddr"));
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception, not just JSON errors, keeps the rows added so far, refreshes the
            // adapter and shows "data load failed".
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest presenter is cancelled; earlier ones were already cancelled in loadData.
        if (presenter != null) {
            presenter.cancelTask();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initData() {
        // The first load runs straight from initData.
        loadData();
    }

}
