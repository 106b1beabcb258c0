/*
 * Lists social organizations fetched with VisitFormBo.submitForm using the base class's
 * queryParams. Each item becomes a map of orgId, orgName and labelled address and phone strings
 * for MapListAdapter, and tapping a row opens OrganizationDetailActivity with that orgId. Each
 * loadData stops the previous service's request and creates a new service, and onDestroy stops the
 * last one. The grid spinner is found in onContentInflated and read by loadData, so loadData
 * relies on the content view having been inflated first.
 */
package cn.welravia.wisdom.lorritor.module.organization.activity;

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

import visitform.VisitFormBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社会组织列表
 */
public class OrganizationListActivity extends BaseListActivity {

    /**
     * Replaced on every load; only the latest instance is kept for cancellation.
     */
    private VisitFormBo orgService;
    /**
     * Set in onContentInflated from the view tagged gridId.
     */
    private ExpandGridSpinner gridSpinner;
    private List<Map<String, Object>> orgList = new ArrayList<Map<String, Object>>();
    /**
     * Created in setupList; onDataLoaded notifies it after parsing.
     */
    private MapListAdapter adapter = null;


    @Override
    protected void setupViews() {
        titleBar.setTitletText("社会组织列表");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        // This screen has no add action.
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, orgList, R.layout.organization_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OrganizationDetailActivity.class);
                // The list index is one less than the adapter position, so position 1 opens
                // orgList.get(0).
                intent.putExtra("orgId", orgList.get(position - 1).get("orgId").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.organization_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        gridSpinner = (ExpandGridSpinner) contentView.findViewWithTag("gridId");
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // Stops the previous request before a new service replaces the reference, so a rapid
        // reload does not leave the old request running on an unreachable service.
        if (orgService != null) {
            orgService.cancelTask();
        }
        orgService = new VisitFormBo(context);
        // When no grid is chosen, the gridId key is removed, so the request carries no gridId.
        if (StringUtil.isBlankOrNullString(gridSpinner.getGridId())) {
            queryParams.remove("gridId");
        }

        orgService.submitForm(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise the new items are appended.
        if (isRefresh) {
            orgList.clear();
        }
        try {
            JSONObject data = response.getJSONObject("data");
            List<SpinnerItem> items = new ArrayList<SpinnerItem>();

            JSONArray itemList = data.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject item = (JSONObject) itemList.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orgId", JsonUtil.getStringOrEmpty(item, "orgId"));
                map.put("orgName", JsonUtil.getStringOrEmpty(item, "orgName"));
                // The labels are added here so the adapter shows ready-made text. An empty address
                // gives just the label. The key "telephoe" is used as it stands, both in the
                // response and in the map.
                map.put("registeredAddr", "登记地址：" + JsonUtil.getStringOrEmpty(item, "registeredAddr"));
                map.put("telephoe", "联系电话：" + JsonUtil.getStringOrEmpty(item, "telephoe"));
                orgList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
        // Runs after both success and failure, so rows parsed before an error are still shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops the last request when the screen is destroyed.
        super.onDestroy();
        if (orgService != null) {
            orgService.cancelTask();
        }
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void releaseResources() {

    }
}
