/*
 * Lists the residents of one building, fetched by the building id passed as an intent extra, and
 * opens a person's details on tap. loadData adds the id to the inherited queryParams and calls
 * BuildingApi with the inherited dataLoader. onDataLoaded turns each returned item into a map of
 * display fields for MapListAdapter, clearing the list first only on a refresh. The search panel
 * offers a relation-code filter, and any pending request is cancelled when the screen is
 * destroyed.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.building.api.BuildingApi;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuDetailActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

public class JJBuildPopuInfoActivity extends BaseListActivity {
    /**
     * Backing list shared by the adapter and the click handler; onDataLoaded appends rows and
     * notifies the adapter after each batch.
     */
    private List<Map<String, Object>> popuList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;
    private String buildingId;
    /**
     * Created lazily on the first load and reused, so onDestroy can cancel whatever it has in
     * flight.
     */
    private BuildingApi httpTask;


    @Override
    protected void setupViews() {
        titleBar.setTitletText("住户信息");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, popuList, R.layout.jj_building_popu_detail_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List positions are offset by one from popuList, e.g. position 1 maps to index 0;
                // position 0 and positions past the data are ignored.
                if (position < 1 || position > popuList.size()) {
                    return;
                }
                // An empty partyId means the person cannot be opened, so a toast is shown instead
                // of starting PopuDetailActivity.
                if (TextUtils.isEmpty(popuList.get(position-1).get("partyId").toString())) {
                    TipsToast.showShortError(context, "该人员不存在晋江人口库中!");
                }else {
                    Intent intent = new Intent(context, PopuDetailActivity.class);
                    intent.putExtra("partyId", popuList.get(position-1).get("partyId").toString());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jj_building_popu_detail_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        // Filter spinner located by the tag relcode; its first entry, --全部--, carries an empty
        // value and stands for all relation codes.
        ExpandDialogSpinner relCodeSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("relcode");

        List<SpinnerItem> sources = new ArrayList<>();
        sources.add(new SpinnerItem("--全部--", ""));
        sources.add(new SpinnerItem("吸毒人员", "P"));
        sources.add(new SpinnerItem("矫正人员", "N"));
        sources.add(new SpinnerItem("上访人员", "Q"));
        sources.add(new SpinnerItem("刑释解教人员", "K"));
        sources.add(new SpinnerItem("危险品从业员", "M"));
        sources.add(new SpinnerItem("重精神病人员", "L"));
        sources.add(new SpinnerItem("邪教人员", "O"));
        sources.add(new SpinnerItem("艾滋病人员", "AS"));
        sources.add(new SpinnerItem("重点青少年", "AQ"));
        sources.add(new SpinnerItem("涉稳重点人员", "SW"));
        sources.add(new SpinnerItem("传销人员", "Z"));
        relCodeSpinner.setSpinnerItem(sources);
    }

    @Override
    protected void loadData() {
        // Without a buildingId extra nothing is requested and the loading dialog is never shown.
        if (getIntent().getStringExtra("buildingId") != null) {
            buildingId = getIntent().getStringExtra("buildingId");
            queryParams.put("buildingId", buildingId);
            DialogHelper.showLoading(context);
            if (httpTask == null) {
                httpTask = new BuildingApi(context);
            }
            httpTask.getBuildingResidents(queryParams, dataLoader);
        }
    }

    @Override
    protected void onDataLoaded(JSONObject object) {
        DialogHelper.dismissLoading(context);
        // Only a refresh replaces the rows; otherwise the new items are appended to those already
        // shown.
        if (isRefresh) {
            popuList.clear();
        }
        try {
            JSONObject data = object.getJSONObject("data");
            JSONArray result = data.getJSONArray("itemList");
            for (int i = 0; i < result.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject obj = (JSONObject) result.get(i);

                map.put("ciRsId", JsonUtil.getStringOrEmpty(obj, "ciRsId"));
                map.put("orgCode", JsonUtil.getStringOrEmpty(obj, "orgCode"));
                map.put("partyId", JsonUtil.getStringOrEmpty(obj, "partyId"));
                map.put("familySn", JsonUtil.getStringOrEmpty(obj, "familySn"));

                // The holder-relation dictionary is read from the same data object and stored in
                // DataManager before the lookup below, so findTextByValue can turn the item's
                // relation code into its display text.
                DataManager.getInstance().setHouseholderRelationDC(DictUtil.parseItemsFromObject(data, "holderRelation"));

                map.put("name", JsonUtil.getStringOrEmpty(obj, "partyName"));
                map.put("holderRelation",
                        DictUtil.findTextByValue(DataManager.getInstance().getHouseholderRelationDC(),
                                JsonUtil.getStringOrEmpty(obj, "holderRelation")));
                map.put("identityCard", JsonUtil.getStringOrEmpty(obj, "identityCard"));
                // Only the two gender texts map to an icon; any other value leaves the gender key
                // out of the map.
                String g = JsonUtil.getStringOrEmpty(obj, "gender");
                if ("女".equalsIgnoreCase(g)) {
                    map.put("gender", R.drawable.woman_icon);
                } else if ("男".equalsIgnoreCase(g)) {
                    map.put("gender", R.drawable.man_icon);
                }

                String phone = JsonUtil.getStringOrEmpty(obj, "phone");
                String residentMobile = JsonUtil.getStringOrEmpty(obj, "residentMobile");
                String ophoneNum = JsonUtil.getStringOrEmpty(obj, "ophoneNum");
                String mobilePhone = JsonUtil.getStringOrEmpty(obj, "mobilePhone");

                // Picks the first non-empty of phone, residentMobile, ophoneNum and mobilePhone.
                // For example, an empty phone with residentMobile set gives residentMobile, and
                // four empty values give an empty string.
                if (!"".equals(phone)) {
                    map.put("phone", JsonUtil.getStringOrEmpty(obj, "phone"));
                } else if (!"".equals(residentMobile)) {
                    map.put("phone", JsonUtil.getStringOrEmpty(obj, "residentMobile"));
                } else if (!"".equals(ophoneNum)) {
                    map.put("phone", JsonUtil.getStringOrEmpty(obj, "ophoneNum"));
                } else if (!"".equals(mobilePhone)) {
                    map.put("phone", mobilePhone);
                } else {
                    map.put("phone", "");
                }

                popuList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            TipsToast.showShortError(context, "数据加载失败!");
        }
    }

    @Override
    protected void onDataReady() {
        loadData();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request created in loadData; httpTask stays null when no buildingId extra
        // was supplied.
        if (null != httpTask) {
            httpTask.cancelTask();
        }
    }

}
