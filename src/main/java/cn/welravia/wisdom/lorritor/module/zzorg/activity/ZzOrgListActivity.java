/*
 * Lists organizations with filters, pages through results and opens a detail screen for a tapped
 * row. loadData sends the inherited queryParams through a fresh TeamListBo, passing the inherited
 * dataLoader as the callback. onDataLoaded turns each returned item into a row map in items and
 * refills the two filter spinners from dictionaries in the same response. A tap passes the row's
 * teamId as the "teamId" extra to ZzOrgDetailActivity. The service field is shared by loadData and
 * onDestroy so both can cancel the most recent request.
 */
package cn.welravia.wisdom.lorritor.module.zzorg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.teamlist.TeamListBo;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.DialogHelper;

public class ZzOrgListActivity extends BaseListActivity {
    private TeamListBo orgService;
    private ExpandDialogSpinner teamTypeSpinner;
    private ExpandDialogSpinner orgLevelSpinner;
    /**
     * Row data for adapter; each map holds teamId, name, orgAttr, gridName and orgName as Strings.
     */
    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private MapListAdapter adapter = null;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("综治机构");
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ZzOrgDetailActivity.class);
                // The click position is offset by one, so position 1 opens items.get(0); teamId is
                // the value stored in onDataLoaded.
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
    protected void onContentInflated(View queryView) {
        // The filter spinners are looked up by tag in the inflated query view; onDataLoaded
        // depends on both having been found here first.
        this.teamTypeSpinner = (ExpandDialogSpinner) queryView.findViewWithTag("teamType");
        this.orgLevelSpinner = (ExpandDialogSpinner) queryView.findViewWithTag("orgLevel");
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // A new service is made on every load; the previous one is cancelled first.
        if (orgService != null) {
            orgService.cancelTask();
        }
        orgService = new TeamListBo(context);
        orgService.loadListH(this.queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject obj) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise each response is appended to the rows already
        // loaded.
        if (isRefresh) {
            items.clear();
        }
        try {
            JSONObject dataObject = obj.getJSONObject("data");
            // The dictionaries arrive with each list response, so the spinner choices are reset on
            // every load, including paged ones.
            teamTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(dataObject, "teamType"));
            orgLevelSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(dataObject, "orgLevel"));

            JSONArray itemsJSON = dataObject.getJSONArray("itemList");
            for (int i = 0; i < itemsJSON.length(); i++) {
                JSONObject itemJSON = (JSONObject) itemsJSON.get(i);
                Map<String, String> item = new HashMap<String, String>();
                item.put("teamId", JsonUtil.getStringOrEmpty(itemJSON, "teamId"));
                item.put("name", JsonUtil.getStringOrEmpty(itemJSON, "name"));
                // Level and type are joined with a dash, so orgLevelStr "A" and teamTypeStr "B"
                // give "A - B".
                item.put("orgAttr", JsonUtil.getStringOrEmpty(itemJSON, "orgLevelStr") + " - "
                        + JsonUtil.getStringOrEmpty(itemJSON, "teamTypeStr"));
                item.put("gridName", "所属网格:" + JsonUtil.getStringOrEmpty(itemJSON, "gridName"));
                item.put("orgName", "管理单位:" + JsonUtil.getStringOrEmpty(itemJSON, "orgName"));
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last request made by loadData, if any load ran.
        if (orgService != null) {
            orgService.cancelTask();
        }
    }

    @Override
    protected void releaseResources() {

    }
}
