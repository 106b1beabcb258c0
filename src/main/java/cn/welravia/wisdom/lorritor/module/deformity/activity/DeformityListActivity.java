/*
 * Lists people fetched through GroupRelationService page by page, and ties each row to add, detail
 * and long-press actions. refreshList shows a loading dialog and asks the presenter for a page.
 * onDataLoaded then stores the dictionary arrays in the DataManager singleton, turns itemList into
 * maps in the shared items list and notifies the adapter. Item clicks read values back from items
 * by position and pass the whole last response text to the detail screen. The presenter is created
 * in setupList, so refreshList and releaseResources depend on that having run first.
 */
package cn.welravia.wisdom.lorritor.module.deformity.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import http2.ResponseCallback;
import relation.group.GroupRelationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 残疾人管理列表
 */
public class DeformityListActivity extends BaseListActivity {

    /**
     * Wraps the same items list instance, so changes to items show only after
     * notifyDataSetChanged.
     */
    private MapListAdapter adapter;
    private GroupRelationService presenter;
    /**
     * Rows as maps keyed name, residentMobile, residenceAddr, ciRsId, birthday, identityCard and
     * sometimes gender; shared by the adapter and both click listeners.
     */
    private List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Raw text of the latest response whose data object parsed; null until then, and forwarded
     * unchanged to the detail screen.
     */
    private String json;


    @Override
    protected void setupViews() {
        titleBar.setTitletText("残疾人管理");
    }

    @Override
    protected void setupSearchMenu() {
        // Footer is hidden; the add button opens DeformityAddActivity with no extras.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DeformityAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        presenter = new GroupRelationService(context);
        adapter = new MapListAdapter(context, items, R.layout.woman_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DeformityDetailActivity.class);
                // List positions run one ahead of item indexes, so a tap at position 1 reads
                // items.get(0); position 0 would give index -1 and throw.
                String ciRsId = (String) items.get(position - 1).get("ciRsId");
                String name = (String) items.get(position - 1).get("name");
                String identityCard = (String) items.get(position - 1).get("identityCard");
                String residenceAddr = (String) items.get(position - 1).get("residenceAddr");
                intent.putExtra("ciRsId", ciRsId);
                intent.putExtra("name", name);
                intent.putExtra("identityCard", identityCard);
                intent.putExtra("residenceAddr", residenceAddr);
                intent.putExtra("json", json);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so both dialog callbacks use the id of the row that was
                // pressed.
                final String ciRsId = (String) items.get(position - 1).get("ciRsId");
                DialogHelper.showThreeChoice(DeformityListActivity.this.context, "提示", "删除人员后，系统将无法查询到该人员！删除人员特征信息后，列表里无法查询到该人员!",
                        "删除人员", "删除特征信息", "取消", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick3(DialogInterface dialog, int which) {
                                // First button calls queryDetail with the row id; on success it
                                // shows the same toast as the second button and calls refreshData
                                // so the list reloads.
                                presenter.queryDetail(ciRsId, new ResponseCallback(context) {
                                    @Override
                                    protected void onSuccess2(String result) {
                                        TipsToast.showShortSuccess(DeformityListActivity.this.context, "删除人员成功！");
                                        DeformityListActivity.this.refreshData();
                                    }
                                });

                            }
                        }, new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog, int which) {
                                // Second button calls queryStatus with the same id and handles
                                // success the same way.
                                presenter.queryStatus(ciRsId, new ResponseCallback(context) {
                                    @Override
                                    protected void onSuccess2(String result) {
                                        TipsToast.showShortSuccess(DeformityListActivity.this.context, "删除人员成功！");
                                        DeformityListActivity.this.refreshData();
                                    }
                                });

                            }
                        }, null);
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected void onContentInflated(View content) {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.woman_search_view;
    }

    protected void refreshList() {
        DialogHelper.showLoading(context);
        // queryParams and dataLoader come from the base class; onDataLoaded dismisses the loading
        // dialog shown here.
        presenter.queryList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // On refresh the old rows are dropped; otherwise the page is appended, so 10 existing rows
        // plus a 10-row page give 20.
        if (isRefresh) {
            items.clear();
        }
        try {
            // Throws JSONException if data is missing; then no rows are added and json keeps its
            // previous value.
            JSONObject data = response.getJSONObject("data");
            json = response.toString();


            // All eight dictionary arrays are required; if any one is missing, parsing stops
            // before itemList, so that response adds no rows.
            JSONArray idsDeformityType = data.getJSONArray("idsDeformityType");
            JSONArray deformityClass = data.getJSONArray("deformityClass");
            JSONArray idsDeformityReason = data.getJSONArray("idsDeformityReason");
            JSONArray hasDeformityTraining = data.getJSONArray("hasDeformityTraining");

            JSONArray abilityLive = data.getJSONArray("abilityLive");
            JSONArray abilityWork = data.getJSONArray("abilityWork");
            JSONArray abilityActivity = data.getJSONArray("abilityActivity");
            JSONArray abilitySociality = data.getJSONArray("abilitySociality");

            // Parsed dictionaries go into the DataManager singleton, replacing the previous ones
            // on every load.
            DataManager.getInstance().setIdsDeformityType(DictListUtils.parseItems(idsDeformityType));
            DataManager.getInstance().setDeformityClass(DictListUtils.parseItems(deformityClass));
            DataManager.getInstance().setIdsDeformityReason(DictListUtils.parseItems(idsDeformityReason));
            DataManager.getInstance().setHasDeformityTraining(DictListUtils.parseItems(hasDeformityTraining));

            DataManager.getInstance().setAbilityLive(DictListUtils.parseItems(abilityLive));
            DataManager.getInstance().setAbilityWork(DictListUtils.parseItems(abilityWork));
            DataManager.getInstance().setAbilityActivity(DictListUtils.parseItems(abilityActivity));
            DataManager.getInstance().setAbilitySociality(DictListUtils.parseItems(abilitySociality));


            JSONArray itemList = data.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject item = (JSONObject) itemList.get(i);
                // The region picks the source field names; both branches write the same map keys,
                // so the adapter and click handlers need no region check.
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
                map.put("identityCard", StringUtil.nullToEmpty(item.getString("identityCard")));

                /* 性别 */
                String genderCode = StringUtil.nullToEmpty(item.getString("gender"));
                // A code of "m" or "M" gives the man icon and "f" or "F" the woman icon; any other
                // code leaves the gender key out of the map.
                if ("m".equalsIgnoreCase(genderCode)) {
                    map.put("gender", R.drawable.man_icon);
                } else if ("f".equalsIgnoreCase(genderCode)) {
                    map.put("gender", R.drawable.woman_icon);
                }
                items.add(map);
            }

            // Runs if the whole page parsed; on a JSONException, rows already added stay in
            // items and the view is told in the catch block.
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // The stack trace is printed and the adapter is still notified, so rows added before
            // the failing item are shown.
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }



    }

    @Override
    protected void loadData() {
        refreshList();
    }

    @Override
    protected void releaseResources() {
        // Cancels the presenter's pending request when the base class releases resources.
        presenter.cancelTask();
    }

}
