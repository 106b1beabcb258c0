/*
 * Shows the floors and rooms of one building. loadData reads the building id from the launching
 * intent and sends it through ContradictionTaskBo.queryDetail, relying on the request object and
 * response callback that initContent creates. The callback turns each floor entry of the response
 * into one two-element JSONArray, the floor number followed by its room list, and hands these rows
 * to RoomListAdapter. Pressing back cancels the pending request.
 */
package cn.welravia.wisdom.lorritor.module.comingcheck.activity;

import android.view.View;

import callback2.ResultCallback;

import http2.ResponseCallback;

import rental.adapter.RoomListAdapter;

import app.contradiction.task.ContradictionTaskBo;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼幢单元列表Activity
 */
public class UnitList extends BaseDetailActivity {

    private ContradictionTaskBo request;

    private String buildingId;

    private RoomListAdapter adapter;

    private ListViewNoScroll listView;

    private ResultCallback callback = null;

    /**
     * Reused for every load and holds only the buildingId key, so a new load overwrites the
     * previous id.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected void initViews() {
        titleBar.setTitletText("单元列表");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.rental_building_room_activity;
    }

    @Override
    protected void initContent() {
        listView = (ListViewNoScroll) findViewById(R.id.list_view);
        adapter = new RoomListAdapter<>(activity);
        listView.setAdapter(adapter);

        // On each successful response the adapter's rows are cleared before parsing, so a response
        // that fails to parse leaves no old floors behind.
        callback = new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String response) {
                adapter.items.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // floorSize drives the loop below rather than the array's own length: the
                    // first floorSize entries of itemList are read.
                    int floorSize = data.getInt("floorSize");
                    JSONArray jsonArray = data.getJSONArray("itemList");
                    JSONArray tempArray = null;
                    List<JSONArray> recordList = new ArrayList<JSONArray>();
                    if (jsonArray != null && floorSize > 0) {
                        for (int i = 0; i < floorSize; i++) {
                            JSONObject temp = (JSONObject) jsonArray.get(i);
                            String floorNum = temp.getString("floor");
                            // Each floor becomes a row shaped [floor, roomList]; for example
                            // floorSize 3 yields three rows built from itemList entries 0, 1 and
                            // 2.
                            tempArray = new JSONArray();
                            tempArray.put(floorNum);
                            tempArray.put(temp.getJSONArray("roomList"));
                            recordList.add(tempArray);
                        }
                        adapter.items.addAll(recordList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A missing item list or a floorSize of zero or less is reported as having
                        // no housing information.
                        DialogHelper.showMessage(activity, "没有房屋信息");
                    }
                } catch (Exception e) {
                    // Any JSON error, such as a missing key, is only printed, and the adapter
                    // keeps whatever rows were added before the error.
                    e.printStackTrace();
                } finally {
                    // Closing the loading dialog in finally means it closes on success, on empty
                    // data and on parse failure alike.
                    DialogHelper.dismissLoading(activity);
                }
            }
        };

        request = new ContradictionTaskBo(activity);
    }

    @Override
    protected void loadData() {
        // If the intent has no buildingId extra, null is stored under that key and sent as is.
        buildingId = getIntent().getStringExtra("buildingId");

        params.put("buildingId", buildingId);
        request.queryDetail(callback, params);
    }

    @Override
    protected void onBackPressedAction() {
        // Cancelling on back keeps a late response from updating this screen after the user
        // leaves.
        request.cancelTask();
    }
}
