/*
 * Lists group organisations. loadData sends queryParams through a fresh OrgListBo. onDataLoaded
 * refreshes the team-type and org-level filter spinners from the response's dictionaries and turns
 * itemList into string maps for MapListAdapter. Tapping a row opens GroupOrgDetailActivity with
 * that row's teamId. The task is replaced on every load and cancelled in onDestroy.
 */
package cn.welravia.wisdom.lorritor.module.grouporg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import org.mitavel.OrgListBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：组织列表
 */
public class GroupOrgListActivity extends BaseListActivity {

    /**
     * Both filter spinners are looked up by view tag in the inflated search view, not by id.
     */
    private ExpandDialogSpinner teamTypeSpinner;
    private ExpandDialogSpinner orgLevelSpinner;

    /**
     * String-only maps; the teamId stored here is what a row click passes to the detail screen.
     */
    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

    private MapListAdapter adapter = null;
    private OrgListBo orgTask;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("群防群治组织");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, items, R.layout.zzorg_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, GroupOrgDetailActivity.class);
                // The position is one ahead of the index in items, e.g. position 1 reads
                // items.get(0).
                intent.putExtra("teamId", items.get(position - 1).get("teamId"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.zzorg_search_view;
    }

    @Override
    protected void onContentInflated(View content) {
        teamTypeSpinner = (ExpandDialogSpinner) content.findViewWithTag("teamType");
        teamTypeSpinner.setLabel("组织类型");
        // Only teamType gets a label here; orgLevel keeps whatever label the layout gives it.
        orgLevelSpinner = (ExpandDialogSpinner) content.findViewWithTag("orgLevel");
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // A new OrgListBo is made on every load; the previous one is cancelled first. onDestroy has
        // to check for null when no load has run.
        if (orgTask != null) {
            orgTask.cancelTask();
        }
        orgTask = new OrgListBo(this.context);
        orgTask.queryPrimary(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise the new rows are appended.
        if (isRefresh) {
            items.clear();
        }
        try {
            JSONObject respon = response.getJSONObject("data");
            // 填充对应的下拉框
            teamTypeSpinner.setSpinnerItem(DictListUtils
                    .parseItemsFromObject(respon, "teamType"));
            // Unlike the duty spinner in the admin list, both spinners receive fresh options on
            // every response.
            orgLevelSpinner
                    .setSpinnerItem(DictListUtils.parseItemsFromObject(
                            respon, "orgLevel"));
            JSONArray itemList = respon.getJSONArray("itemList");
            // 获取服务器返回的列表
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject object = (JSONObject) itemList.get(i);
                Map<String, String> item = new HashMap<String, String>();
                // Display keys differ from server keys: orgAttr comes from teamTypeStr and orgName
                // from mainFunc. gridName and orgName also carry a leading label, e.g. gridName
                // "g" becomes "所属网格:g".
                item.put("teamId",
                        JsonUtil.getStringOrEmpty(object, "teamId"));
                item.put("name",
                        JsonUtil.getStringOrEmpty(object, "name"));
                item.put("orgAttr",
                        JsonUtil.getStringOrEmpty(object, "teamTypeStr"));
                item.put(
                        "gridName",
                        "所属网格:"
                                + JsonUtil.getStringOrEmpty(object,
                                "gridName"));
                item.put("orgName", "主要职能:"
                        + JsonUtil.getStringOrEmpty(object, "mainFunc"));

                items.add(item);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Here cancellation happens after super.onDestroy, the reverse of the order in the admin
        // list.
        super.onDestroy();
        if (orgTask != null) {
            orgTask.cancelTask();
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
