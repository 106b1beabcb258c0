/*
 * A variant people-selection list that builds a RentalSelectAdapter with the building and room ids
 * read from the intent in setupList, then loads rows with queryPopListV6 from initData.
 * onDataLoaded appends or, on refresh, replaces the adapter rows from data.itemList. The footer is
 * hidden, yet its right button still gets the same submit handler: it joins the checked ids, posts
 * them with roomId and buildingId through addPops, and on success flags DataMgr for refresh, opens
 * the rental list and finishes. searchLoader is created in loadData, and both the submit handler
 * and releaseResources depend on it.
 */
package cn.welravia.wisdom.lorritor.module.apartment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.TipsToast;

import rental.RentalSelectAdapter;

import rental.api.RentalApi;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import net.RequestError;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 承租人选择列表
 */
public class RentalSelectPopListV6Activity extends BaseListActivity {
    /**
     * Assigned in loadData; used by the submit handler and cancelled in releaseResources.
     */
    private RentalApi searchLoader;
    /**
     * Cleared and refilled with popIds, roomId and buildingId on every submit.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();
    /**
     * Built with the building and room ids, and exposes the checked states and party ids the
     * submit handler reads.
     */
    private RentalSelectAdapter popAdapter;
    /**
     * buildingId and roomId are set in setupList; selectedPopIds starts null and is appended to on
     * each submit.
     */
    private String buildingId, roomId, selectedPopIds;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("\u9009\u62e9\u4eba\u5458");
    }

    @Override
    protected void setupSearchMenu() {
        // The footer is hidden, but the listener below is still attached to its right button.
        footerBar.setVisibility(View.GONE);
        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = 0;
                int checkedNum = 0;
                // selectedPopIds is not reset before this loop, so each click appends to whatever
                // earlier clicks left. Checked rows 1 and 3 with ids B and D, on a first click,
                // give "nullB,D,".
                for (i = 0; i < popAdapter.getCheckedStates().size(); i++) {
                    if (popAdapter.getCheckedStates().get(i)) {
                        selectedPopIds = selectedPopIds + popAdapter.getPartyIds().get(i) + ",";
                        // Assigns a new add-request callback to the inherited dataLoader for each
                        // checked row; addPops receives the last one.
                        dataLoader = new ResponseCallback(activity) {
                            @Override
                            protected void onSuccess2(String jsonString) {
                                try {
                                    JSONObject jbObject = new JSONObject(jsonString);
                                    JSONObject jbData = (JSONObject) jbObject.get("data");
                                    // resultCode is read inside data and desc from the top level;
                                    // codes other than 0 and 1 show nothing, and the finally block
                                    // still closes the screen.
                                    if ("0".equals(jbData.getString("resultCode"))) {
                                        String desc = jbObject.getString("desc");
                                        TipsToast.showShortSuccess(RentalSelectPopListV6Activity.this, desc);
                                        DataMgr.getInstance().setRefreshList(true);
                                        Intent intent = new Intent(RentalSelectPopListV6Activity.this,
                                                RentalListActivity.class);
                                        startActivity(intent);
                                    } else if (jbData.get("resultCode").equals("1")) {
                                        TipsToast.showShortError(RentalSelectPopListV6Activity.this, "\u6dfb\u52a0\u5931\u8d25");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Closes the screen after any parsed or unparsed reply.
                                    activity.finish();
                                    DialogHelper.dismissLoading(activity);
                                }
                            }

                            @Override
                            public void onError(RequestError requestError) {
                                // A request failure keeps the screen open and shows the error
                                // text.
                                super.onError(requestError);
                                DialogHelper.dismissLoading(activity);
                                TipsToast.showShortError(activity, requestError.toString());
                            }
                        };
                        DialogHelper.showLoading(activity, "\u8bf7\u7a0d\u540e...");
                    } else if (++checkedNum == popAdapter.getCheckedStates().size()) {
                        TipsToast.showShortSmile(RentalSelectPopListV6Activity.this, "\u5c1a\u672a\u9009\u62e9\u627f\u79df\u4eba\uff0c\u8bf7\u9009\u62e9");

                        return;
                    }
                }
                // drops the leading "null" of the unset id string and the trailing comma
                String popIds = selectedPopIds.substring(4, selectedPopIds.length() - 1);
                // With "nullB,D," the substring above yields "B,D" for popIds.
                requestParams.clear();
                requestParams.put("popIds", popIds);
                requestParams.put("roomId", roomId);
                requestParams.put("buildingId", buildingId);
                searchLoader.addPops(dataLoader, requestParams);
            }
        });
    }

    @Override
    protected void setupList() {
        // The ids are read here, before the adapter is built, because the adapter takes them as
        // constructor arguments.
        buildingId = getIntent().getStringExtra("buildingId");
        roomId = getIntent().getStringExtra("roomId");
        popAdapter = new RentalSelectAdapter(activity, buildingId, roomId);
        listView.setAdapter(popAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void onContentInflated(View contentView) {

    }

    @Override
    protected int getContentLayoutId() {
        // Uses the V6 search layout, paired with queryPopListV6 below.
        return R.layout.v6_rental_pop_select_search_view;
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(activity);
        searchLoader = new RentalApi(activity);
        // searchLoader is null until this first runs.
        searchLoader.queryPopListV6(dataLoader, queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject jbObject) {
        DialogHelper.dismissLoading(activity);
        // A refresh empties the adapter before the new rows are appended.
        if (isRefresh) {
            popAdapter.getItems().clear();
        }
        try {
            // A missing itemList or a non-object element throws and is only logged, leaving the
            // rows as they were or empty after a refresh.
            JSONArray ja = jbObject.getJSONObject("data").getJSONArray("itemList");
            int length = ja.length();
            List<JSONObject> data = new ArrayList<JSONObject>();
            for (int i = 0; i < length; i++) {
                JSONObject itemInfo = (JSONObject) ja.get(i);
                data.add(itemInfo);
            }
            popAdapter.getItems().addAll(data);
            popAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        getIntent().getExtras();
        // Loads the list once the intent ids have been read in setupList.
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels the pending RentalApi request.
        searchLoader.cancelTask();
    }


}
