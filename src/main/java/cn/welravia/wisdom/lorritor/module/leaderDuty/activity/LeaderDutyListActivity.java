/*
 * Lists leader duty records and opens the detail screen for a tapped row. It fills hooks of
 * BaseListActivity: setupList binds dutyList to a MapListAdapter, and loadData posts the inherited
 * queryParams with a new FormBo and the inherited dataLoader callback. onDataLoaded turns each
 * entry of data.itemList into a display map, also refreshes the region level spinner choices from
 * the same response, and redraws the list. Only dutyId travels to LeaderDutyDetailActivity, which
 * loads the rest itself.
 */
package cn.welravia.wisdom.lorritor.module.leaderDuty.activity;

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
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.dialog.DialogHelper;

import submission.FormBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 综治领导责任制列表
 */
public class LeaderDutyListActivity extends BaseListActivity {
    /**
     * Backing rows for the adapter; each map holds the raw dutyId plus the display text keys built
     * in onDataLoaded.
     */
    private List<Map<String, Object>> dutyList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;
    private ExpandGridSpinner regionSpinner; // 网格spinnner
    private ExpandDialogSpinner regionLevelSpinner; // 网格级别spinnner
    private FormBo dutyLoader;

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void setupViews() {
        titleBar.setTitletText("综治领导责任制 列表");
    }

    @Override
    protected void setupSearchMenu() {
        // The search footer and add button are hidden, so this screen only lists and opens
        // records.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, dutyList,
                R.layout.leaderduty_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context,
                        LeaderDutyDetailActivity.class);
                // Subtracts one from the click position, so the first data row is expected at list
                // position 1. The id is read back from the same map the row was drawn from.
                intent.putExtra("dutyId", dutyList.get(position - 1).get("dutyId").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.leaderduty_search_view;
    }

    @Override
    protected void onContentInflated(View srcView) {
        regionSpinner = (ExpandGridSpinner) srcView
                .findViewWithTag("regionCode");
        regionLevelSpinner = (ExpandDialogSpinner) srcView
                .findViewWithTag("regionLevel");
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // Any earlier loader is cancelled through cancelTask before its reference is replaced,
        // just as onDestroy does on exit.
        if (dutyLoader != null) {
            dutyLoader.cancelTask();
        }
        dutyLoader = new FormBo(context);
        // 未选择网格时不传入regionCode参数
        if (StringUtil.isBlankOrNullString(regionSpinner
                .getInfoOrgCode())) {
            queryParams.remove("regionCode");
        }

        dutyLoader.submitDefault(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject jobj) {
        DialogHelper.dismissLoading(context);
        // On refresh the list starts over; otherwise the new items are appended after the existing
        // rows.
        if (isRefresh) {
            dutyList.clear();
        }
        try {

            JSONObject dataObj = jobj.getJSONObject("data");
            JSONArray array = dataObj.getJSONArray("itemList");
            regionLevelSpinner.setSpinnerItem(DictListUtils
                    .parseItemsFromObject(dataObj,
                            "regionLevel"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("dutyId", JsonUtil.getStringOrEmpty(obj, "dutyId"));
                // Display text is stored ready-made with its Chinese label prefixed, while dutyId
                // stays raw for the click handler. Fields missing from an item become empty
                // strings through getStringOrEmpty.
                map.put("regionName", "所属网格：" + JsonUtil.getStringOrEmpty(obj, "regionName"));
                map.put("regionLevelName",
                		JsonUtil.getStringOrEmpty(obj, "regionLevelName"));

                map.put("mainBodyName", JsonUtil.getStringOrEmpty(obj, "mainBodyName"));

                map.put("policyTypeName", "政策种类：" + JsonUtil.getStringOrEmpty(
                        obj, "policyTypeName"));
                map.put("mainBodyLevelName", "实施主体层级：" + JsonUtil.getStringOrEmpty(
                        obj, "mainBodyLevelName"));
                dutyList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dutyLoader != null) {
            dutyLoader.cancelTask();
        }
    }

    /**
     * The first load runs as soon as data is initialised, using whatever queryParams hold at that
     * point.
     */
    @Override
    protected void initData() {
        loadData();
    }

}
