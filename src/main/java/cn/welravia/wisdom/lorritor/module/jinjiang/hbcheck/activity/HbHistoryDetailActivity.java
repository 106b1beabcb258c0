/*
 * Shows past check records for one site, named by the "cbiId" and "siteType" intent extras,
 * fetched through HouseRequestBo.queryHistoryList into BaseListActivity's dataLoader. onDataLoaded
 * turns each item into display strings for MapListAdapter. Tapping a row opens
 * HbHistorySubDetailActivity with that row's checkId and corplaceName.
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
 * 历史检查记录 <br>
 */
public class HbHistoryDetailActivity extends BaseListActivity {

    private HouseRequestBo task; // 业务类

    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 数据链表
    private MapListAdapter adapter = null;
    private String cbiId;
    private String siteType;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("历史检查记录");
        titleBar.setRightButtonVisibility(View.GONE);
        // The right button and secondary menu are off, because this screen has no filters or
        // actions.
        setSecondaryMenuEnabled(false);
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, dataList, R.layout.activity_jj_hbcheck_history_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HbHistorySubDetailActivity.class);
                // List positions run one ahead of dataList, so position 1 reads index 0.
                intent.putExtra("checkId", dataList.get(position - 1).get("checkId").toString());
                intent.putExtra("corplaceName",
                        dataList.get(position - 1).get("corplaceName").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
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
        task.queryHistoryList(queryParams, dataLoader);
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
                map.put("corplaceName",
                        JsonUtil.getStringOrEmpty(itemObject, "corplaceName"));
                map.put("checkUserName",
                        "检查人员:" + JsonUtil.getStringOrEmpty(itemObject, "checkUserName"));
                map.put("riskLevelLabel",
                        "存在隐患:" + JsonUtil.getStringOrEmpty(itemObject, "riskLevelLabel"));
                // The last update time is formatted from its timestamp and prefixed with the
                // caption "最后检查日期:".
                map.put("updateDate",
                        "最后检查日期:" + DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(itemObject, "updateDate")));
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
        // Both extras are required. If either is missing, no query is sent and the list stays
        // empty.
        if (getIntent().getStringExtra("cbiId") != null
                && getIntent().getStringExtra("siteType") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            siteType = getIntent().getStringExtra("siteType");
            // These keys stay in queryParams, so every later loadData call sends them again.
            queryParams.put("cbiId", cbiId);
            queryParams.put("siteType", siteType);
            loadData();
        }
    }
}
