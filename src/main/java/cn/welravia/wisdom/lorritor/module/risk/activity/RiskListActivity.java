/*
 * Lists risk assessments and loads the dictionaries that the add screen needs. loadData loads with
 * the base class's queryParams and dataLoader. onDataLoaded stores the riskLevelDD, projectLevelDD
 * and projectResultDD arrays in CommData for RiskAddActivity's spinners, then appends the itemList
 * entries to the adapter. The footer's left button shows a help popup, and the right one opens
 * RiskAddActivity.
 */
package cn.welravia.wisdom.lorritor.module.risk.activity;

import android.content.Intent;
import android.view.View;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import app.risk.list.RiskListAdapter;

import app.project.bo.ProjectBo;

import http2.ResponseCallback;

import widget.HelpPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 风险评估列表
 *
 */
public class RiskListActivity extends BaseListActivity {

    private ProjectBo requestTask;
    private RiskListAdapter adapter;    // 列表的ListAdapter

    /**
     * Status read from the launching intent.
     */
    private String status;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("风险评估");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setLeftButtonVisibility(View.VISIBLE);
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpPopupWindow(activity, R.layout.risk_help_pop).showNear(activity.findViewById(R.id.content));
            } // onClick_end
        });
        footerBar.setRightButtonVisibility(View.VISIBLE);
        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, RiskAddActivity.class);
                activity.startActivity(it);
            } // onClick_end
        });
    } // setupSearchMenu_end

    @Override
    protected void setupList() {
        // 适配器
        adapter = new RiskListAdapter(activity);
        listView.setAdapter(adapter);
    } // setupList_end

    @Override
    protected int getContentLayoutId() {
        return R.layout.risk_search_view;
    } // getContentLayoutId_end

    @Override
    protected void loadData() {
        DialogHelper.showLoading(activity);
        // A new ProjectBo is made on every load; the previous one is cancelled first.
        if (requestTask != null) {
            requestTask.cancelTask();
        }
        requestTask = new ProjectBo(activity);
        requestTask.load(dataLoader, queryParams);
    } // loadData_end

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(activity);
        // Without a refresh, the new page is appended to the adapter's rows.
        if (isRefresh) {
            adapter.items.clear();
        }
        try {
            JSONObject data = json.getJSONObject("data");
            // The dictionaries are stored one by one before itemList is read. Those already stored
            // are kept even if a later key is missing.
            CommData.getInstance().setRiskLevelDc(data.getJSONArray("riskLevelDD"));
            CommData.getInstance().setProjectLevelDC(data.getJSONArray("projectLevelDD"));
            CommData.getInstance().setProjectResultDc(data.getJSONArray("projectResultDD"));
            JSONArray array = data.getJSONArray("itemList");
            int length = array.length();
            // Entries are gathered first and added together, so a failing cast leaves the
            // adapter's rows for this page unchanged.
            List<JSONObject> itemTemp = new ArrayList<JSONObject>();
            for (int i = 0; i < length; i++) {
                JSONObject item = (JSONObject) array.get(i);
                itemTemp.add(item);
            }
            adapter.items.addAll(itemTemp);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // onDataLoaded_end

    // 返回结果
    ResultCallback submitCallback = new ResponseCallback(activity) {
        @Override
        public void onSuccess2(String result) {
            try {
                JSONObject root = new JSONObject(result);
                // Success here is status 0 in the root object. It sets the DataMgr refresh flag
                // and closes this screen, and the finally block dismisses the loading dialog
                // whatever happens.
                if ("0".equals(root.getString("status"))) {
                    DataMgr.getInstance().setRefreshList(true);
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DialogHelper.dismissLoading(activity);
            }
        }
    };

    @Override
    protected void onContentInflated(View view) {

    } // onContentInflated_end

    @Override
    protected void initData() {
        status = getIntent().getStringExtra("status");
        // Only status 1 adds a filter to queryParams. Any other value, or none, loads the list
        // without it.
        if (status != null && "1".equals(status)) {// 传入的status为1时加入查询条件
            queryParams.put("status", status);
        }
        loadData();
    } // initData_end

    @Override
    protected void releaseResources() {
        // Cancels the request made by the most recent loadData.
        requestTask.cancelTask();
    }
} // RiskListActivity_end
