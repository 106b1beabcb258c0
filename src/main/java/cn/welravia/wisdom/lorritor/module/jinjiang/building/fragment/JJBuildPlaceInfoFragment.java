/*
 * Lists the places in one building and shows a detail dialog for a tapped row. loadData reads
 * "buildingId" from the hosting activity's intent and sends the query. onDataLoaded turns each
 * returned item into a display map in dataList, keeping raw copies of some fields for the dialog.
 * The click listener maps the clicked position back into dataList, and buildDetailItems turns that
 * map into the labelled pairs the dialog shows.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DetailDialog;
import app.dialog.DialogHelper;

import building.request.BuildingBo;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListFragment;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JJBuildPlaceInfoFragment extends BaseListFragment {

    private BuildingBo loader;
    private List<Map<String, String>> dataList = new LinkedList<Map<String, String>>();
    /**
     * Holds each item's raw JSON text, keyed by plaId. A repeated plaId replaces the earlier text.
     * Refresh does not clear this map, so entries from earlier loads remain.
     */
    private Map<String, String> jsonById = new HashMap<String, String>();
    private MapListAdapter adapter;
    private DetailDialog detailDialog;
    private String buildingId;



	@Override
	protected void setupTitleBar() {
		titleBar.setTitletText("场所信息");
		titleBar.setRightButtonVisibility(View.GONE);
	}

    @Override
    protected void setupSearchViews() {
        footerBar.setVisibility(View.GONE);
    }


	@Override
	protected void setupAdapter() {
		adapter = new MapListAdapter(context, dataList, R.layout.impplace_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions are offset by one from dataList: position 1 shows index 0. Position 0
                // and positions beyond the list size do nothing.
                if (position >= 1 && dataList.size() >= position) {
                    // The dialog is created on the first valid click and reused afterwards. Each
                    // click replaces its items before it is shown.
                    if (detailDialog == null) {
                        detailDialog = new DetailDialog(context, "详情");
                    }
                    detailDialog.setItems(buildDetailItems(dataList.get(position-1)));
                    detailDialog.show();
                }
            }
        });
	}

    @Override
    protected void setupExtras() {
    }

    @Override
    protected void loadData() {
        // Without a "buildingId" extra, no request is sent and the loading dialog is never shown.
        if (getActivity().getIntent().getStringExtra("buildingId") != null) {
            buildingId = getActivity().getIntent().getStringExtra("buildingId");
            queryParams.put("buildingId", buildingId);

            loader = new BuildingBo(context);
            DialogHelper.showLoading(context);
            loader.queryUnitDetails(dataLoader, queryParams);
        }
    }

    @Override
    protected void onDataLoaded(JSONObject returnObj) {
        DialogHelper.dismissLoading(context);
        // A refresh clears dataList first. Other loads append to the existing rows.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            // A response without "data" or "itemList" throws here and ends up in the catch block.
            JSONArray dataArr = returnObj.getJSONObject("data")
                    .getJSONArray("itemList");
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject placeObj = dataArr.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("plaId", JsonUtil.getStringOrEmpty(placeObj, "plaId"));
                map.put("plaName", JsonUtil.getStringOrEmpty(placeObj, "plaName"));
                // Builds the label, the principal, then the phone in parentheses. Principal "X"
                // with phone "555" gives the label followed by "X(555)". An empty phone leaves out
                // the parentheses.
                map.put("principal", "负责人："+JsonUtil.getStringOrEmpty(placeObj, "principal")+wrapInParens(JsonUtil.getStringOrEmpty(placeObj, "principalPhone")));
                map.put("plaTypeLabel", JsonUtil.getStringOrEmpty(placeObj, "plaTypeLabel"));
                map.put("roomAddress", "地址："+JsonUtil.getStringOrEmpty(placeObj, "roomAddress"));
                // Only the exact string "1" maps to the "yes" text. Any other value, including an
                // empty one, maps to "no".
                map.put("isFocus", "1".equals(JsonUtil.getStringOrEmpty(placeObj, "isFocus"))?"是":"否");
                map.put("principalPhone", JsonUtil.getStringOrEmpty(placeObj, "principalPhone"));
                map.put("gridName", JsonUtil.getStringOrEmpty(placeObj, "gridName"));
                // "principal" and "roomAddress" already hold prefixed display text. These
                // unprefixed copies are what the detail dialog shows.
                map.put("principal1", JsonUtil.getStringOrEmpty(placeObj, "principal"));
                map.put("roomAddress1", JsonUtil.getStringOrEmpty(placeObj, "roomAddress"));
                jsonById.put(JsonUtil.getStringOrEmpty(placeObj, "plaId"), placeObj.toString());
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // Rows parsed before the failure stay in dataList and are shown, together with the
            // failure toast.
            adapter.notifyDataSetChanged();
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }

    }

    public String wrapInParens(String str) {
        // Returns "" for null or empty input; otherwise "555" becomes "(555)".
        return (str == null || "".equals(str)) ? "" : "(" + str + ")";
    }

    @Override
    protected void onViewCreated() {
        loadData();
    }

    /**
     * Reads the keys filled in onDataLoaded and builds seven label and value pairs in a fixed
     * display order. The raw copies principal1 and roomAddress1 are used instead of the prefixed
     * list fields.
     */
    private List<SpinnerItem> buildDetailItems(Map<String, String> json) {
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        items.add(new SpinnerItem("场所名称", json.get("plaName")));
        items.add(new SpinnerItem("所属网格", json.get("gridName")));
        items.add(new SpinnerItem("场所地址", json.get("roomAddress1")));
        items.add(new SpinnerItem("场所分类", json.get("plaTypeLabel")));
        items.add(new SpinnerItem("是否重点场所", json.get("isFocus")));
        items.add(new SpinnerItem("负责人", json.get("principal1")));
        items.add(new SpinnerItem("负责人联系电话", json.get("principalPhone")));
        return items;
    }
}
