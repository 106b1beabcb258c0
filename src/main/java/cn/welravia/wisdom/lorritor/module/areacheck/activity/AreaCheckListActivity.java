/*
 * Shows a filterable list of area-remediation records and opens the detail screen for a tapped
 * row. Each loadData cancels any earlier SubmitApi task and submits the inherited queryParams.
 * onDataLoaded refills three filter spinners from dictionaries in the response and flattens
 * itemList into string maps bound by MapListAdapter. The footer and add button are hidden, and
 * onDestroy cancels any request still in flight.
 */
package cn.welravia.wisdom.lorritor.module.areacheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;

import rental.api.submit.SubmitApi;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaCheckListActivity extends BaseListActivity {
    private SubmitApi listLoader;

    /**
     * onDataLoaded fills it and the click handler reads it; each fill is followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private MapListAdapter listAdapter = null;
    /**
     * Bound by tag in onContentInflated and refilled from each response.
     */
    private ExpandDialogSpinner problemSpinner, zoneTypeSpinner, effectEvaluateSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("\u5730\u533a\u6574\u6cbb\u5217\u8868");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);

    }

    @Override
    protected void setupList() {
        listAdapter = new MapListAdapter(activity, items, R.layout.area_check_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent_detail = new Intent(activity, AreaCheckDetailActivity.class);
                // Row positions are one higher than indexes in items, so position 1 opens
                // items[0].
                intent_detail.putExtra("blackId", items.get(position - 1).get("blackId"));
                startActivity(intent_detail);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.area_check_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        // These tags must exist in the search layout, because onDataLoaded calls the spinners
        // unguarded.
        problemSpinner = (ExpandDialogSpinner) contentView
                .findViewWithTag("problem");
        zoneTypeSpinner = (ExpandDialogSpinner) contentView
                .findViewWithTag("zoneType");
        effectEvaluateSpinner = (ExpandDialogSpinner) contentView
                .findViewWithTag("effectEvaluate");
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(activity);
        // Drops any earlier request so that a stale reply does not arrive after the new one.
        if (null != listLoader) {
            listLoader.cancelTask();
        }
        listLoader = new SubmitApi(activity);
        listLoader.submitDefault(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject jbObject) {
        DialogHelper.dismissLoading(activity);
        // A refresh discards the old rows; otherwise the new rows are appended after them.
        if (isRefresh) {
            items.clear();
        }
        try {
            JSONObject jbData = jbObject.getJSONObject("data");
            // Spinner choices are replaced on every load, including appended pages.
            problemSpinner
                    .setSpinnerItem(DictUtil.parseItemsFromObject(jbData, "problem"));
			zoneTypeSpinner
			        .setSpinnerItem(DictUtil.parseItemsFromObject(jbData, "zoneType"));
            effectEvaluateSpinner
                    .setSpinnerItem(DictUtil.parseItemsFromObject(jbData,
                            "effectEvaluate"));
            // A missing itemList throws after the spinners are set, so the list is not notified
            // and keeps its earlier rows.
            JSONArray jbArray = jbData.getJSONArray("itemList");
            for (int i = 0; i < jbArray.length(); i++) {
                Map<String, String> item = new HashMap<String, String>();
                JSONObject jbObject1 = (JSONObject) jbArray.get(i);
                item.put("blackId", JsonUtil.getStringOrEmpty(jbObject1, "blackId"));
                item.put("blackName", JsonUtil.getStringOrEmpty(jbObject1, "blackName"));
                item.put("problemLabel", JsonUtil.getStringOrEmpty(jbObject1, "problemLabel"));
                // The grid and zone texts carry fixed prefix labels, while the name, problem label
                // and blackId are stored unchanged.
                item.put("gridName", "\u6240\u5c5e\u7f51\u683c:" + JsonUtil.getStringOrEmpty(jbObject1, "gridName"));
                item.put("zoneTypeLabel", "\u6d89\u53ca\u533a\u57df:" + JsonUtil.getStringOrEmpty(jbObject1, "zoneTypeLabel"));
                items.add(item);
            }

            listAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running so its reply does not reach a destroyed screen.
        if (null != listLoader) {
            listLoader.cancelTask();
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
