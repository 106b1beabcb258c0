package cn.welravia.wisdom.lorritor.module.nic.activity;

import android.view.View;

import app.config.ApiUrls;
import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import visitform.VisitFormBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 综治视联网信息中心列表
 */
public class NicListActivity extends BaseListActivity {

    private VisitFormBo queryTask;
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("综治视联网信息中心管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, items, R.layout.nic_list_item);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nic_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        if (queryTask != null) {
            queryTask.cancelTask();
        }
        queryTask = new VisitFormBo(context);
        queryTask.submitFormWithCode(queryParams, dataLoader, ApiUrls.getBaseUrl() + "/api/v4/nic/list.json");
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        if (isRefresh) {
            items.clear();
        }
        try {
            JSONArray itemList = json.getJSONObject("data").getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject item = (JSONObject) itemList.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("nicId", JsonUtil.getStringOrEmpty(item, "nicId"));
                map.put("name", JsonUtil.getStringOrEmpty(item, "name"));
                map.put("address", "地址：" + JsonUtil.getStringOrEmpty(item, "address"));
                map.put("telephone", "联系电话：" + JsonUtil.getStringOrEmpty(item, "telephone"));
                items.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queryTask != null) {
            queryTask.cancelTask();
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
