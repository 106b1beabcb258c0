/*
 * Lists related cases with search filters and opens a detail screen for each row. loadData shows a
 * loading dialog, cancels any pending FormSubmitBo, drops a blank grid filter from queryParams and
 * submits through dataLoader. onDataLoaded then rebuilds the lot and detection spinners, clears
 * (on refresh) or appends rows to itemList, and notifies the adapter. A tapped row passes its
 * "reId" to RelatedEventsDetailActivity, and onDestroy cancels the last request.
 */
package cn.welravia.wisdom.lorritor.module.relatedevents.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import form.submit.FormSubmitBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 涉事案件列表
 */
public class RelatedEventsListActivity extends BaseListActivity {

    /**
     * Backing rows for the adapter; each map holds reId, reName and four label-prefixed text
     * fields.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private ExpandDialogSpinner detectionSpinner;//是否破案
    private ExpandDialogSpinner lotSpinner;
    private MapListAdapter adapter = null;
    private FormSubmitBo request;
    private ExpandGridSpinner gridSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("涉事案件列表管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, itemList, R.layout.relatedevents_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent doorIntent = new Intent(RelatedEventsListActivity.this.context, RelatedEventsDetailActivity.class);
                // The click position runs one ahead of the itemList index, so position 1 opens
                // itemList entry 0.
                doorIntent.putExtra("reId", itemList.get(position - 1).get("reId").toString());
                RelatedEventsListActivity.this.startActivity(doorIntent);
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.relatedevents_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
        // Filters are found by tag; loadData dereferences gridSpinner, so it needs this to have
        // run first.
        gridSpinner = (ExpandGridSpinner) view.findViewWithTag("gridId");
        lotSpinner = (ExpandDialogSpinner) view.findViewWithTag("bizId");
        detectionSpinner = (ExpandDialogSpinner) view.findViewWithTag("isDetection");
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(this.context);
        // A new request object is created on every load; the previous one is cancelled first.
        if (request != null) {
            request.cancelTask();
        }
        request = new FormSubmitBo(this.context);
        // A blank grid id removes any earlier "gridId" entry, so the search is not narrowed by
        // grid.
        if (StringUtil.isBlankOrNullString(gridSpinner.getGridId())) {
            queryParams.remove("gridId");
        }
        request.submitForm(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; any other load appends to them, so 10 existing rows plus 10
        // returned gives 20.
        if (isRefresh) {
            itemList.clear();
        }
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray lotArray = data.getJSONArray("lot");
            List<SpinnerItem> lotSpinnerItems = new ArrayList<SpinnerItem>();
            // This has its own try, so a bad lot entry only cuts the lot list short. The spinner
            // is still set with the entries read so far, and the case rows are still parsed.
            try {
                for (int i = 0; i < lotArray.length(); i++) {
                    JSONObject item = (JSONObject) lotArray.get(i);
                    // Entries missing either lotId or lotName are skipped rather than added
                    // half-filled.
                    if (item.isNull("lotId") == false && item.isNull("lotName") == false) {
                        lotSpinnerItems
                                .add(new SpinnerItem(item.getString("lotName"), item.getString("lotId")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.lotSpinner.setSpinnerItem(lotSpinnerItems);

            // Fixed choices, with value "1" for solved and "0" for unsolved, rebuilt on every
            // load.
            List<SpinnerItem> check = new ArrayList<SpinnerItem>();
            check.add(new SpinnerItem("已破案", "1"));
            check.add(new SpinnerItem("未破案", "0"));
            detectionSpinner.setSpinnerItem(check);


            JSONArray jsonArray = data.getJSONArray("itemList");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("reId", JsonUtil.getStringOrEmpty(item, "reId"));
                map.put("reName", JsonUtil.getStringOrEmpty(item, "reName"));

                // The four text fields are stored with their label prefix already attached; reId
                // and reName are stored bare, and reId is what the click handler reads.
                map.put("situation", "案件情况：" + JsonUtil.getStringOrEmpty(item, "situation"));
                map.put("occuDateStr", "发生日期：" + JsonUtil.getStringOrEmpty(item, "occuDateStr"));
                map.put("detectedOverview", "侦破情况：" + JsonUtil.getStringOrEmpty(item, "detectedOverview"));
                map.put("isDetectionName", "是否破案：" + JsonUtil.getStringOrEmpty(item, "isDetectionName"));

                itemList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        // Only the latest request is kept, since each load replaces it, so this is the one
        // cancelled.
        super.onDestroy();
        if (request != null) {
            request.cancelTask();
        }
    }
}
