/*
 * Lists renting households with a lessee-nature filter and opens RentingDetailActivity for a
 * tapped row. setupList creates the RentRoomBo that loadData submits queryParams with and that
 * releaseResources cancels, so it must run before any load. onDataLoaded stores the lessee-nature
 * dictionary in the DataManager singleton and fills the spinner from it. It then turns each item
 * into a row map, clearing itemList first on refresh.
 */
package cn.welravia.wisdom.lorritor.module.renting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.dialog.DialogHelper;

import rent.room.RentRoomBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentingListActivity extends BaseListActivity {
    /**
     * One map per row; "gender" holds a drawable id, not text.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private ExpandSpinner lesseeNatureSpinner;
    private RentRoomBo request;
    private MapListAdapter adapter;

    @Override
    protected void setupViews() {
        this.titleBar.setTitletText("租赁户管理");
    }

    @Override
    protected void setupSearchMenu() {
        this.footerBar.setVisibility(View.GONE);
        this.addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        request = new RentRoomBo(this.context);
        adapter = new MapListAdapter(context, itemList, R.layout.renting_list);
        this.listView.setAdapter(adapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent nextIntent = new Intent(RentingListActivity.this.context, RentingDetailActivity.class);
                // Row positions are one past itemList indices, so position 1 reads entry 0; the
                // onDataLoaded loop stores "rentingRoomId" as a String, which the cast relies on.
                nextIntent.putExtra("rentRoomId", (String) itemList.get(position - 1).get("rentingRoomId"));
                RentingListActivity.this.startActivity(nextIntent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.renting_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
        // Unlike the other list screen's filters, this one is found by id; onDataLoaded replaces
        // its items on every load.
        lesseeNatureSpinner = (ExpandSpinner) view.findViewById(R.id.lesseeNature);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        request.submitRentRoom(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        // On refresh the rows are replaced; otherwise new rows are appended after the existing
        // ones.
        if (isRefresh) {
            itemList.clear();
        }
        try {
            JSONObject data = json.getJSONObject("data");
            // The dictionary is stored in the shared DataManager instance and read straight back,
            // so the spinner shows what was just stored.
            DataManager.getInstance().setLesseeNature(DictListUtils.parseItemsFromObject(data, "lesseeNatureDC"));
            lesseeNatureSpinner.setItems(DataManager.getInstance().getLesseeNature(), true);
            JSONArray jsonArray = data.getJSONArray("itemList");
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject item = (JSONObject) jsonArray.get(i);
                // getString throws if a key is missing, which aborts the rest of the page; the
                // catch block still calls notifyDataSetChanged.
                map.put("name", StringUtil.nullToEmpty(item.getString("name")));
                map.put("rentingRoomId", StringUtil.nullToEmpty(item.getString("rentingRoomId")));
                map.put("lesseeNatureLabel", StringUtil.nullToEmpty(item.getString("lesseeNatureLabel")));
                map.put("familyAddress", StringUtil.nullToEmpty(item.getString("familyAddress")));
                String gender = StringUtil.nullToEmpty(item.getString("gender"));
                // Gender "m" or "f" in any case maps to an icon; any other value leaves the row
                // with no "gender" entry.
                if ("m".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.man_icon);
                } else if ("f".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.woman_icon);
                }
                itemList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels the RentRoomBo created in setupList; the same instance serves every load.
        request.cancelTask();
    }
}
