/*
 * Shows the rooms of one building. initContent sets up the adapter, the RentalApi and the
 * callback; loadData then reads the buildingId and buildingAddress extras, puts buildingId into
 * requestParams and queries the rooms. The callback parses the response into maps and lists and
 * turns every key/value entry of every room map into a row of key, value and building address for
 * RentalRoomAdapter. The title bar's right button closes the screen, and going back cancels the
 * request.
 */
package cn.welravia.wisdom.lorritor.module.apartment.activity;

import android.view.View;
import android.widget.TextView;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import rental.RentalRoomAdapter;
import rental.api.RentalApi;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RentalBuildingRoomListActivity extends BaseDetailActivity {

    private ListViewNoScroll roomListView;
    private TextView emptyView;
    private RentalRoomAdapter roomAdapter;
    private String buildingId;
    /**
     * Read in loadData and added as the third element of every row.
     */
    private String buildingAddress;
    private RentalApi roomRequest;
    private ResultCallback roomCallback = null;
    /**
     * Holds only buildingId; a missing extra is put in as a null value.
     */
    private Map<String, String> requestParams = new HashMap<>();

    @Override
    protected void initViews() {
        titleBar.setTitletText("单元列表");
        // The right button shows a delete icon but only closes the screen.
        titleBar.setRightButtonImage(R.drawable.head_delete_btn);
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RentalBuildingRoomListActivity.this.finish();
            }
        });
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
        roomListView = (ListViewNoScroll) findViewById(R.id.list_view);
        emptyView = (TextView) findViewById(R.id.no_data);
        roomAdapter = new RentalRoomAdapter(context);
        roomListView.setAdapter(roomAdapter);

        roomCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String json) {
                // Cleared before parsing so each response replaces the previous rows.
                roomAdapter.items.clear();
                try {
                    // The fromJsonAuto output is cast without checks; a response of another shape,
                    // or one without data, throws and is caught and logged.
                    Map<String, Object> obj = (Map<String, Object>) JsonUtil.fromJsonAuto(json);
                    Map<String, Object> data = (Map<String, Object>) obj.get("data");
                    List<Map<String, String>> rooms = (List<Map<String, String>>) data.get("rooms");
                    // A response without rooms leaves the adapter cleared.
                    if (rooms != null) {
                        // Example: rooms [{a: x, b: y}] adds two rows, {a, x, address} and {b, y,
                        // address}; the map's entry order decides the row order.
                        for (Map<String, String> tmp : rooms) {
                            Set<Map.Entry<String, String>> values = tmp.entrySet();
                            for (Map.Entry<String, String> arg : values) {
                                roomAdapter.items.add(new Object[]{arg.getKey(), arg.getValue(), buildingAddress});
                            }
                        }
                        roomAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not parsing succeeds.
                    DialogHelper.dismissLoading(RentalBuildingRoomListActivity.this.context);
                }

            }
        };
        roomRequest = new RentalApi(context);
    }

    @Override
    protected void loadData() {
        buildingId = this.getIntent().getStringExtra("buildingId");
        buildingAddress = this.getIntent().getStringExtra("buildingAddress");
        this.requestParams.put("buildingId", this.buildingId);
        roomRequest.queryRooms(roomCallback, requestParams);
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels an outstanding room query when the user goes back.
        roomRequest.cancelTask();
    }

}
