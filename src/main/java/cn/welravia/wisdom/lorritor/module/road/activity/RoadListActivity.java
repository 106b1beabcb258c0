/*
 * Lists road protection sections with grid, risk-level and route-type filters. requestList cancels
 * the previous TeamBo call, drops a blank gridId from the inherited queryParams, and passes
 * dataLoader. onDataLoaded reloads both dictionary spinners from the response, maps each itemList
 * entry to a string row, and refreshes MapListAdapter. Tapping a row opens RoadDetailActivity with
 * its lotId; the add button stays hidden.
 */
package cn.welravia.wisdom.lorritor.module.road.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.dialog.DialogHelper;
import app.team.bo.TeamBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 护路护线列表查询
 */
public class RoadListActivity extends BaseListActivity {

    //列表
    private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
    /**
     * Wraps itemList; changes show on screen only after notifyDataSetChanged.
     */
    private MapListAdapter listAdapter = null;
    /**
     * A new instance is made on each requestList; the previous one is cancelled first.
     */
    private TeamBo listApi;


    //网格选择器
    private ExpandGridSpinner gridSpinner;
    
    // 隐患段等级
    private ExpandDialogSpinner riskLevelSpinner;
    //线路类型选择器
    private ExpandDialogSpinner routeTypeSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("护路护线");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        listAdapter = new MapListAdapter(context, itemList,
                R.layout.road_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(context, RoadDetailActivity.class);
                // Position 1 maps to itemList.get(0) because the adapter counts one row ahead of
                // itemList; this holds only while exactly one row sits above the data.
                intent.putExtra("lotId", itemList.get(position - 1).get("lotId"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.road_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        // Tags must match the search layout; a missing tag leaves the field null, and later calls
        // on it then fail.
        gridSpinner = (ExpandGridSpinner) contentView.findViewWithTag("gridId");
        riskLevelSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("secRiskLevel");
        routeTypeSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("secRouteType");
    }

    @Override
    protected void loadData() {
        requestList();
    }

    /**
     * The loading dialog shown here is closed in onDataLoaded.
     */
    protected void requestList() {
        DialogHelper.showLoading(context);
        if (listApi != null) {
            listApi.cancelTask();
        }
        listApi = new TeamBo(context);
        // This method only removes gridId, clearing a leftover value when no grid is chosen; it
        // never puts one.
        if (StringUtil.isBlankOrNullString(gridSpinner.getGridId())) {
            queryParams.remove("gridId");
        }
        listApi.getRoadList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject content) {
        // 关闭正在加载框
        DialogHelper.dismissLoading(context);

        // 刷新 清除上次列表内容
        if (isRefresh) {
            // Without a refresh, new rows are appended to the current list.
            itemList.clear();
        }

        try {
            JSONObject json = content.getJSONObject("data");// 总报文
            
            //加载隐患段等级
            List<SpinnerItem> riskLevelSpinners = DictListUtils.parseItemsFromObject(json,
                "secRiskLevel");
            // The risk-level items, and the route-type items below, are replaced on every
            // response, later pages included.
            riskLevelSpinner.setSpinnerItem(riskLevelSpinners);
            
            //加载路线类型编码
            List<SpinnerItem> triSpinners = DictListUtils.parseItemsFromObject(json,
                "secRouteType");
            routeTypeSpinner.setSpinnerItem(triSpinners);

            // 数据 列表
            JSONArray pageBoList = json.getJSONArray("itemList");

            for (int i = 0; i < pageBoList.length(); i++) {
                JSONObject act = (JSONObject) pageBoList.get(i);
                Map<String, String> item = new HashMap<String, String>();

                // lotId is kept for the click handler; the route type and risk level labels get
                // fixed prefixes, so for example label A becomes 隐患等级:A.
                item.put("lotId", JsonUtil.getStringOrEmpty(act, "lotId"));
                item.put("lotName", JsonUtil.getStringOrEmpty(act, "lotName"));//管段名称
                item.put("gridName", JsonUtil.getStringOrEmpty(act, "gridName"));//所在网格
                item.put("secRouteTypeLabel", "路线类型:"+ JsonUtil.getStringOrEmpty(act, "secRouteTypeLabel"));
                item.put("secRiskLevelLabel", "隐患等级:"+ JsonUtil.getStringOrEmpty(act, "secRiskLevelLabel"));

                itemList.add(item);
            }
        } catch (Exception e) {
            // Rows parsed before the exception stay in itemList, and the toast reports the
            // failure.
            e.printStackTrace();
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
        // Always runs, so the list matches itemList even after a clear followed by a failure.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending when the screen is destroyed.
        if (listApi != null) {
            listApi.cancelTask();
        }
    }

    @Override
    protected void releaseResources() {
    }
}
