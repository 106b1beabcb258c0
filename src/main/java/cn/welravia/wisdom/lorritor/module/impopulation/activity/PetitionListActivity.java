/*
 * Shows a paged list of petitioners fetched with the shared queryParams. loadData posts the query,
 * and onDataLoaded turns each itemList entry into a string map for MapListAdapter. The list is
 * cleared first only on a refresh. Tapping a row opens the detail screen with the whole list and
 * that row's index. Long-pressing a row asks for confirmation, then deletes it by prId through the
 * same queryParams map and refreshes. The add button opens PetitionAddActivity.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.api2.RequestApi;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上访人员
 */
public class PetitionListActivity extends BaseListActivity {

    /**
     * The adapter reads this list directly, so changes appear after notifyDataSetChanged. The same
     * list object is also handed to the detail screen.
     */
    private List<Map<String, Object>> petitionList = new ArrayList<Map<String, Object>>();

    private MapListAdapter listAdapter;
    private RequestApi petitionService;
    private ExpandSpinner filterSpinnerOne;
    private ExpandSpinner filterSpinnerTwo;


    /**
     * Cancels pending requests of the shared RequestApi, so no callback touches this screen after
     * its resources are released.
     */
    @Override
    protected void releaseResources() {
        //cancel api task
        petitionService.cancelTask();
    }

    @Override
    protected void setupViews() {
        if (AppConstants.region == AppConstants.Region.GANSU_GW) {
            titleBar.setTitletText("上访人员管理");
        } else {
            titleBar.setTitletText("信访人员管理");
        }
    }

    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and the add button is made visible for creating a new record.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PetitionAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        petitionService = new RequestApi(context);
        listAdapter = new MapListAdapter(context, petitionList, R.layout.impopulation_petition_item);
        listView.setAdapter(listAdapter);

        // The whole list is passed together with the index, so the detail screen can locate the
        // tapped record; gridId is also sent on its own.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ImPopuLationDetailActivity.class);
                intent.putExtra("listData", (Serializable) petitionList);
                intent.putExtra("class", "petition");
                //列表位置减一即数据下标
                intent.putExtra("position", position - 1);
                intent.putExtra("gridId",
                        (String) petitionList.get(position - 1).get("gridId"));
                startActivity(intent);
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Choosing yes writes the row's prId into the shared queryParams as idStr and
                // sends the delete. On success the list is refreshed, and loadData strips idStr
                // again before querying.
                DialogHelper.showConfirm(context, "提示", "是否删除？", "是", "否", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //position从1开始
                        queryParams.put("idStr", (String) petitionList.get(position - 1).get("prId"));
                        petitionService.deletePetition(queryParams, new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String json) {
                                TipsToast.showShortSuccess(context, "删除成功！");
                                refreshData();
                            }
                        });
                    }
                }, new DialogHelper.DialogClickListener() {
                    // Choosing no only dismisses any loading dialog; queryParams is left
                    // untouched.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogHelper.dismissLoading(context);
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.impopulation_petition_searchview;
    }

    //为下拉框填充数据
    @Override
    protected void onContentInflated(View inflateView) {
        ExpandDialogSpinner genderSpinner = (ExpandDialogSpinner) inflateView
                .findViewById(R.id.gender);
        // The gender spinner's options come from a string-array resource rather than from the
        // server.
        genderSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_popu_sex));
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // A delete leaves idStr in queryParams, so it is removed here to keep it out of the list
        // query.
        queryParams.remove("idStr");
        petitionService.queryPetitionList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject text) {
        DialogHelper.dismissLoading(context);
        // On a refresh the rows are replaced; otherwise the newly loaded page is appended to the
        // rows already shown.
        if (this.isRefresh) {
            petitionList.clear();
        }

        try {
            JSONObject object = text.getJSONObject("data");
            JSONArray array1 = object.getJSONArray("itemList");

            for (int i = 0; i < array1.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject arrayIndex = (JSONObject) array1.get(i);
                // Every key is read with optString, so a missing key gives an empty value.
                map.put("name", StringUtil.nullToEmpty(arrayIndex.optString("name")));
                map.put("ciRsId", StringUtil.nullToEmpty(arrayIndex.optString("ciRsId")));
                map.put("gridName", StringUtil.nullToEmpty(arrayIndex.optString("gridName")));
                map.put("identityCard", StringUtil.nullToEmpty(arrayIndex.optString("identityCard")));
                map.put("birthday", StringUtil.nullToEmpty(arrayIndex.optString("birthday")));//出生日期
                map.put("gender", StringUtil.nullToEmpty(arrayIndex.optString("gender")));
                map.put("prId", StringUtil.nullToEmpty(arrayIndex.optString("prId")));//记录id
                map.put("gridId", StringUtil.nullToEmpty(arrayIndex.optString("gridId")));//网格id
                map.put("defuseSolution", StringUtil.nullToEmpty(arrayIndex.optString("defuseSolution")));//化解方案
                map.put("went", StringUtil.nullToEmpty(arrayIndex.optString("went")));//去向
                map.put("dutyOfficer", StringUtil.nullToEmpty(arrayIndex.optString("dutyOfficer")));//责任领导
                map.put("visitTimeStr", StringUtil.nullToEmpty(arrayIndex.optString("visitTimeStr")));//上访时间
                map.put("visitNum", StringUtil.nullToEmpty(arrayIndex.optString("visitNum")));//上访次数
                map.put("visitWay", StringUtil.nullToEmpty(arrayIndex.optString("visitWay")));//上访方式
                map.put("visitCause", StringUtil.nullToEmpty(arrayIndex.optString("visitCause")));//上访原因

                // Every row is tagged with the same fixed visitedType value, whatever the server
                // returned.
                map.put("visitedType", "005");
                petitionList.add(map);
            }
            listAdapter.notifyDataSetChanged();
            listView.invalidate();
        } catch (JSONException e1) {
            listAdapter.notifyDataSetChanged();
            e1.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // The first query starts as soon as data initialization runs, using the current
        // queryParams.
        loadData();
    }

}
