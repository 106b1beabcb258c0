/*
 * Lists the individual inspections under one check, named by the "checkId" intent extra, through
 * HouseRequestBo.queryHistorySubList. Each returned item becomes a row map for MapListAdapter. The
 * site name comes from the intent, not the response, and is copied into every row. Tapping a row
 * opens HbCheckDetailActivity with that row's conditionId and checkId.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;

import app.house.request.HouseRequestBo;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.DateUtils;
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
 * 检查记录详情 <br>
 */
public class HbHistorySubDetailActivity extends BaseListActivity {

    private HouseRequestBo task; // 业务类

    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 数据链表
    private MapListAdapter adapter = null;
    private String checkId;
    /**
     * Set from the intent in initData and shown unchanged on every row.
     */
    private String corplaceName;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("检查记录详情");
        titleBar.setRightButtonVisibility(View.GONE);
        setSecondaryMenuEnabled(false);
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, dataList, R.layout.activity_jj_hbcheck_history_sub_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HbCheckDetailActivity.class);
                // List positions run one ahead of dataList, so position 1 reads index 0.
                intent.putExtra("conditionId", dataList.get(position - 1).get("conditionId").toString());
                intent.putExtra("checkId", dataList.get(position - 1).get("checkId").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return -1; // BaseListActivity: -1 = no search panel
    }

    @Override
    protected void onContentInflated(View parent) {
    }

    @Override
    protected void loadData() {
        // The loading dialog is shown before the task is created, and onDataLoaded dismisses it.
        DialogHelper.showLoading(context);
        if (task == null) {
            task = new HouseRequestBo(context);
        }
        task.queryHistorySubList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        DialogHelper.dismissLoading(context);
        // isRefresh, from the base class, decides whether this page replaces the rows or is
        // appended to them.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            JSONObject object = result.getJSONObject("data");
            JSONArray itemsJson = object.getJSONArray("itemList");
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemObject = (JSONObject) itemsJson.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("checkId",
                        JsonUtil.getStringOrEmpty(itemObject, "checkId"));
                map.put("conditionId",
                        JsonUtil.getStringOrEmpty(itemObject, "conditionId"));
                // The same intent value goes into every row; it is null when the "corplaceName"
                // extra was absent.
                map.put("corplaceName",
                        corplaceName);
                // A checkType of "001" shows general check; any other value, including empty,
                // shows rectification recheck.
                map.put("checkType",
                        "检查类型:" + ("001".equals(JsonUtil.getStringOrEmpty(itemObject, "checkType")) ? "一般检查" : "整改复查"));
                map.put("checkUserName",
                        "检查人员:" + JsonUtil.getStringOrEmpty(itemObject, "checkUserName"));
                map.put("riskLevelLabel",
                        "存在隐患:" + JsonUtil.getStringOrEmpty(itemObject, "riskLevelLabel"));
                // The check date is formatted from its timestamp and, unlike the other fields, has
                // no caption prefix.
                map.put("checkDate",
                        DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(itemObject, "checkDate")));
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A parse failure is only logged. Rows added before it stay in dataList, and the
            // adapter is not notified.
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancelTask();
        }
    }

    @Override
    protected void initData() {
        // Only checkId is required to load; without it nothing is queried. corplaceName is
        // optional.
        if (getIntent().getStringExtra("checkId") != null) {
            checkId = getIntent().getStringExtra("checkId");
            corplaceName = getIntent().getStringExtra("corplaceName");
            // This key stays in queryParams, so every later loadData call sends it again.
            queryParams.put("checkId", checkId);
            loadData();
        }
    }
}
