/*
 * Lists people so one can be picked as the subject of a new visit. setupViews loads the net grids
 * and keeps their ids in gridRids, and onContentInflated finds the grid spinner. loadData sends
 * queryParams through a fresh VisitAnnexBo, and the reply reaches onDataLoaded through dataLoader.
 * onDataLoaded turns itemList into maps for MapListAdapter, using a separate field mapping for two
 * regions. Tapping a row opens VisitAddActivity with the person's ids and the chosen or default
 * grid; both that and the add button finish this screen.
 */
package cn.welravia.wisdom.lorritor.module.peoplevisit.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.config.AppConstants;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import visitdetail.VisitAnnexBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员列表
 */
public class PeopleListActivity extends BaseListActivity {

    private MapListAdapter listAdapter;
    /**
     * Backing list of listAdapter, changed in place. Every row holds ciRsId, and rows from the
     * regional mapping also hold partyId.
     */
    private List<Map<String, Object>> peopleItems = new ArrayList<>();
    private ExpandGridSpinner gridSpinner;
    /**
     * Grid ids from NetGridChooser, sent as the gridId extra whenever the spinner has no grid
     * selected.
     */
    private String gridRids;
    private VisitAnnexBo visitAnnexBo;

    @Override
    protected void setupViews() {
        this.titleBar.setTitletText("人员选择列表");
        NetGridChooser.loadGrids(context);
        gridRids = NetGridChooser.getRids();
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        this.addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PopulationAddActivity.class);
                intent.putExtra("isVisit", true);
                startActivity(intent);
                // finish closes this list once the add screen starts, so it is not left on the
                // back stack.
                finish();
            }
        });
    }

    @Override
    protected void setupList() {
        listAdapter = new MapListAdapter(context, this.peopleItems, R.layout.popu_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, VisitAddActivity.class);
                // Both mappings put ciRsId in every row, as an empty string at worst, so toString
                // never meets a null here. As with the other lists, position 1 reads element 0.
                intent.putExtra("ciRsId", peopleItems.get(position - 1).get("ciRsId").toString());
                intent.putExtra("gridId",
                        gridSpinner.getGridId() == null ? gridRids : gridSpinner.getGridId());
                // partyId exists only in the regional mapping. Rows without it, or with an empty
                // value, send no partyId extra.
                if (peopleItems.get(position - 1).get("partyId") != null && !TextUtils.isEmpty(peopleItems.get(position - 1).get("partyId").toString())) {
                    intent.putExtra("partyId", peopleItems.get(position - 1).get("partyId").toString());
                }
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.visit_people_search_activity;
    }

    @Override
    protected void onContentInflated(View contentView) {
        // gridSpinner is set only here and the item click reads it, so the content must be
        // inflated before a row can be tapped.
        gridSpinner = (ExpandGridSpinner) contentView.findViewById(R.id.gridId);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(this.context);
        // A new VisitAnnexBo is created on every load; the previous one is cancelled first.
        if (this.visitAnnexBo != null) {
            this.visitAnnexBo.cancelTask();
        }
        this.visitAnnexBo = new VisitAnnexBo(context);
        this.visitAnnexBo.saveVisitInfo(this.dataLoader, queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        if (this.isRefresh) {
            peopleItems.clear();
        }
        try {
            JSONObject data = json.getJSONObject("data");
            // domain is required: a missing key throws, and the catch only logs, so no rows are
            // added and the adapter is not notified.
            String domain = (String) data.get("domain");
            JSONArray itemList = data.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                JSONObject object = (JSONObject) itemList.get(i);
                // JINJIANG and NANPING read the partyName, picUrl and residence fields and store
                // gender as a drawable. Other regions keep the raw gender string and store no
                // partyId.
                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG || AppConstants.regionJiangxi == AppConstants.Region.NANPING) {//定制地区属性
                    // The photo URL is domain followed by the relative path, passed through
                    // FileUtils.normalizeUrl. An empty path leaves just domain going into
                    // normalizeUrl.
                    item.put("photo", FileUtils.normalizeUrl(domain + JsonUtil.getStringOrEmpty(object, "picUrl")));
                    item.put("name", JsonUtil.getStringOrEmpty(object, "partyName"));
                    // Only an exact uppercase F gives woman_icon. Lowercase f, M, empty or any
                    // other value gives man_icon.
                    if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(object, "gender")) && "F".equals(JsonUtil.getStringOrEmpty(object, "gender"))) {
                        item.put("gender", R.drawable.woman_icon);
                    } else {
                        item.put("gender", R.drawable.man_icon);
                    }
                    item.put("birthday", JsonUtil.getStringOrEmpty(object, "birthday"));
                    item.put("identityCard", JsonUtil.getStringOrEmpty(object, "identityCard"));
                    item.put("residence", JsonUtil.getStringOrEmpty(object, "residence"));
                    item.put("residenceAddr", JsonUtil.getStringOrEmpty(object, "residence"));
                    item.put("party", JsonUtil.getStringOrEmpty(object, "residentPolitics"));
                    String mobilePhone = JsonUtil.getStringOrEmpty(object, "mobilePhone");
                    // mobilePhone is preferred. When it is empty, homePhone is shown instead, and
                    // that may also be empty.
                    item.put("residentMobile", !TextUtils.isEmpty(mobilePhone) ? mobilePhone : JsonUtil.getStringOrEmpty(object, "homePhone"));
                    item.put("partyId", JsonUtil.getStringOrEmpty(object, "partyId"));
                    item.put("ciRsId", JsonUtil.getStringOrEmpty(object, "ciRsId"));
                } else {
                    item.put("photo", FileUtils.normalizeUrl(domain + JsonUtil.getStringOrEmpty(object, "photoUrl")));
                    item.put("name", JsonUtil.getStringOrEmpty(object, "name"));
                    item.put("gender", JsonUtil.getStringOrEmpty(object, "gender"));
                    item.put("birthday", JsonUtil.getStringOrEmpty(object, "birthday"));
                    item.put("identityCard", JsonUtil.getStringOrEmpty(object, "identityCard"));
                    item.put("residence", JsonUtil.getStringOrEmpty(object, "residenceAddr"));
                    item.put("party", JsonUtil.getStringOrEmpty(object, "residentPolitics"));
                    item.put("ciRsId", JsonUtil.getStringOrEmpty(object, "ciRsId"));
                }
                peopleItems.add(item);
            }
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception is only logged, with no toast. Rows added before it stay in
            // peopleItems, but the adapter is not notified.
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        this.loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels the task of the VisitAnnexBo created by the most recent loadData.
        this.visitAnnexBo.cancelTask();
    }

}
