/*
 * Lists the handling-status history of one check. loadData sends checkId with submitStep2 and the
 * base class's dataLoader. onDataLoaded turns each item into a map of display strings, some with
 * label prefixes, and the adapter binds those maps. Tapping a row strips the prefixes and opens
 * NorriRaHistoryDetailActivity with the four values. The request object is created on first load
 * and cancelled in onDestroy.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import norrira.net.NorriraSubmitBo;

import app.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NorriRaHistoryListActivity extends BaseListActivity {

    private NorriraSubmitBo httpTask;
    private String checkId;
    /**
     * Shared with the adapter; each map has rectifyStatus, rectifyUser, createTime and
     * rectifyContent. createTime and rectifyContent are stored with their label prefixes.
     */
    private List<Map<String, String>> historyList = new ArrayList<Map<String, String>>();
    private MapListAdapter adapter = null;//适配器

    /*
     * 生命周期
     */
    @Override
    protected void setupViews() {
        checkId = getIntent().getStringExtra("checkId");
        this.setSecondaryMenuEnabled(false);
        titleBar.setTitletText("历史处理状态");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(activity, historyList, R.layout.activity_norrira_history_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入 -- 详情页面
                Intent intent = new Intent(activity, NorriRaHistoryDetailActivity.class);
                // List positions are shifted by one, so position 1 reads the first map.
                intent.putExtra("rectifyStatus", historyList.get(position - 1).get("rectifyStatus"));
                intent.putExtra("rectifyUser", historyList.get(position - 1).get("rectifyUser"));
                // Removes the prefix added in onDataLoaded; for example, "处理内容:ok" becomes "ok".
                intent.putExtra("createTime", historyList.get(position - 1).get("createTime").replace("处理时间:", ""));
                intent.putExtra("rectifyContent", historyList.get(position - 1).get("rectifyContent").replace("处理内容:", ""));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {//获取数据
        this.loadData();
    }

    @Override
    protected void onContentInflated(View contentView) {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_norrira_search_view;
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(activity);
        // Created once and reused on every reload, so onDestroy has a single task to cancel.
        if (this.httpTask == null) {
            this.httpTask = new NorriraSubmitBo(activity);
        }
        // Put again on every load; the same key is overwritten, so the parameter never duplicates.
        queryParams.put("checkId", checkId);
        this.httpTask.submitStep2(this.queryParams, this.dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(activity);
        // A refresh replaces the rows; any other load appends the new items after the existing
        // ones.
        if (this.isRefresh) {
            this.historyList.clear();
        }
        try {
            JSONObject jsonObject = data.getJSONObject("data");
            JSONArray itemList = jsonObject.getJSONArray("itemList");
            //获取数组详情
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject jsonObject1 = (JSONObject) itemList.get(i);
                Map<String, String> map = new HashMap<String, String>();
                // The numeric status code is stored already converted to its label.
                map.put("rectifyStatus", getStatusText(JsonUtil.getStringOrEmpty(jsonObject1, "rectifyStatus")));
                map.put("rectifyUser", JsonUtil.getStringOrEmpty(jsonObject1, "rectifyUser"));
                // getLong requires createTime to be present and numeric. Otherwise the loop stops
                // and the entries added so far remain.
                map.put("createTime", "处理时间:" + DateUtils.formatTimestampWithPattern(jsonObject1.getLong("createTime"), "yyyy-MM-dd HH:mm"));
                map.put("rectifyContent", "处理内容:" + JsonUtil.getStringOrEmpty(jsonObject1, "rectifyContent"));
                historyList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a parse error, so rows added before the failure are still shown.
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * 事件
     */
    public String getStatusText(String status) {
        String text = "";
        if ("1".equals(status)) {
            text = "上报";
        } else if ("2".equals(status)) {
            text = "反馈";
        } else if ("3".equals(status)) {
            text = "处理";
        }
        return text;
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only if a load ever ran.
        if (this.httpTask != null) {
            this.httpTask.cancelTask();
        }
    }
}
