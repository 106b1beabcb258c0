/*
 * Shows the list of low-income-insured residents and opens their add and detail screens. loadData
 * sends the inherited queryParams through presenter.fetchInfo with dataLoader as the callback.
 * onDataLoaded turns data.itemList into maps for MapListAdapter, clearing the rows first when
 * isRefresh is set. Each reply also hands the poorType dictionary to the DataManager singleton.
 * presenter is created in setupList, and both loadData and releaseResources use it.
 */
package cn.welravia.wisdom.lorritor.module.lowinsured.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.ci.remote.CiRemoteBo;
import app.config.AppConstants;
import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 低保户-列表
 *
 */
public class LowInsuredListActivity extends BaseListActivity {

    // 列表适配器
    private MapListAdapter adapter;
    // 列表数据
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    // 通信模块
    private CiRemoteBo presenter;

    @Override
    protected void setupViews() {
        // 列表标题
        titleBar.setTitletText("低保户管理");
    }

    @Override
    protected void setupSearchMenu() {
        // The footer is hidden, and the add button opens LowInsuredAddActivity with no extras.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LowInsuredAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        // loadData and releaseResources call this presenter, so they need setupList to have run
        // first.
        presenter = new CiRemoteBo(context);
        adapter = new MapListAdapter(context, dataList, R.layout.woman_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, LowInsuredDetailActivity.class);
                // The ListView position is one ahead of the dataList index; for example, a click
                // on position 3 reads dataList.get(2).
                intent.putExtra("ciRsId", (String) dataList.get(position - 1).get("ciRsId"));
                // These keys are put for every row in onDataLoaded, for both region layouts.
                intent.putExtra("name", dataList.get(position - 1).get("name").toString());
                intent.putExtra("residenceAddr", dataList.get(position - 1).get("residenceAddr").toString());
                intent.putExtra("identityCard", dataList.get(position - 1).get("identityCard").toString());
                startActivity(intent);
            }
        });
        // Returning false leaves the long click unconsumed.
        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    @Override
    protected void onContentInflated(View view) {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.woman_search_view;
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // queryParams and dataLoader are inherited from BaseListActivity.
        presenter.fetchInfo(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
    	// 清除等待框
        DialogHelper.dismissLoading(context);
        // 清空加载数据
        if (isRefresh) {
            // Without a refresh, new items are appended after the existing rows.
            dataList.clear();
        }
        try {
            JSONObject json = result.getJSONObject("data");
    		// 贫困户类别json
    		JSONArray poorType = json.getJSONArray("poorType");
    		// Stored before itemList is read, so the dictionary is kept even if item parsing later
    		// throws.
    		DataManager.getInstance().setPoorType(DictListUtils.parseItems(poorType));
    		
    		JSONArray items = json.getJSONArray("itemList");

            for (int i = 0; i < items.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject item = (JSONObject) items.get(i);
                // The region constant picks the server's field names. The NANPING layout uses
                // partyName, mobilePhone, residence and partyId; the other layout uses name,
                // residentMobile, residenceAddr and ciRsId. Both are mapped onto the same keys, so
                // the adapter and click handler need only one set.
                if (AppConstants.regionJiangxi == AppConstants.Region.NANPING) {
                    map.put("name", StringUtil.nullToEmpty(item.getString("partyName")));
                    map.put("residentMobile", StringUtil.nullToEmpty(item.getString("mobilePhone")));
                    map.put("residenceAddr", StringUtil.nullToEmpty(item.getString("residence")));
                    map.put("ciRsId", StringUtil.nullToEmpty(item.getString("partyId")));
                } else {
                    map.put("name", StringUtil.nullToEmpty(item.getString("name")));
                    map.put("residentMobile", StringUtil.nullToEmpty(item.getString("residentMobile")));
                    map.put("residenceAddr", StringUtil.nullToEmpty(item.getString("residenceAddr")));
                    map.put("ciRsId", StringUtil.nullToEmpty(item.getString("ciRsId")));
                }
                map.put("birthday", StringUtil.nullToEmpty(item.getString("birthday")));
                map.put("birthday", StringUtil.nullToEmpty(item.getString("birthday")));
                // identityCard and birthday are read the same way in both regions.
                map.put("identityCard", StringUtil.nullToEmpty(item.getString("identityCard")));
                // gender holds a drawable id. "m" or "f", in any letter case, picks the icon, and
                // any other value leaves the gender key absent for that row.
                String gender = StringUtil.nullToEmpty(item.getString("gender"));
                if ("m".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.man_icon);
                } else if ("f".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.woman_icon);
                }
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A JSONException stops the loop partway; rows added before it stay, and the adapter
            // is still notified so that they show.
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // The first load runs straight from initData, using whatever queryParams hold at that
        // point.
        loadData();
    }

    @Override
    protected void releaseResources() {
        presenter.cancelTask();
    }

}
