/*
 * Lists the visit records of one room in a read-only list. initComponents builds the views, the
 * RoomApi and recordsCallback, and initData then reads roomId and asks loadRoomInfo for the
 * records. The callback turns each item into a map with a formatted date, the visit text and the
 * user name for MapListAdapter. The room id arrives from the room's resident screen.
 */
package cn.welravia.wisdom.lorritor.module.housecheck.activity;

import android.view.View;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import callback2.ResultCallback;

import api2.RoomApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 走访记录
 */

public class HouseRecordsActivity extends BaseActivity {

    private BaseTitleView titleBar;
    private DetailFooterView footerBar;
    private ListViewNoScroll recordList;
    private MapListAdapter adapter;
    private RoomApi recordsLoader;
    private ResultCallback recordsCallback;

    private String roomId;//单元ID
    /**
     * Backing list for the adapter; the callback appends each parsed record to it.
     */
    private List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();


    @Override
    protected void initComponents() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("走访记录");
        titleBar.setRightButtonVisibility(View.GONE);
        footerBar = (DetailFooterView) findViewById(R.id.footerbar);
        // The footer bar is hidden because this screen only displays records.
        footerBar.setVisibility(View.GONE);
        recordList = (ListViewNoScroll) findViewById(R.id.records);
        adapter = new MapListAdapter(context, records, R.layout.house_record_item);
        recordList.setAdapter(adapter);

        recordsLoader = new RoomApi(context);
        recordsCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {

                // The loading dialog is closed before parsing, so it also goes away if the
                // response is malformed.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject rs = new JSONObject(response);

                    JSONObject data = rs.getJSONObject("data");

                    JSONArray recordsArray = data.getJSONArray("itemList");

                    for (int i = 0; i < recordsArray.length(); i++) {
                        Map<String, Object> record = new HashMap<String, Object>();
                        JSONObject recordObject = recordsArray.getJSONObject(i);

                        // verifyDate must be a numeric timestamp and verifyInfo must be present;
                        // otherwise getLong or getString throws, parsing stops and the exception
                        // is only printed. userName falls back to empty text.
                        record.put("verifyDate", DateUtils.formatTimestampWithPattern(recordObject.getLong("verifyDate"), "yyyy-MM-dd HH:mm:ss"));
                        record.put("verifyInfo", recordObject.getString("verifyInfo"));
                        record.put("userName", JsonUtil.getStringOrEmpty(recordObject, "userName"));
                        records.add(record);
                    }
                    // Redraws the list so the appended records become visible.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    @Override
    protected int getLayoutId() {
        return R.layout.house_records_activity;
    }

    @Override
    protected void initData() {

        if (getIntent().getStringExtra("roomId") != null) {
            roomId = getIntent().getStringExtra("roomId");

            // The caller's roomNumber replaces the default title unless it is empty text, which
            // HousePersonsActivity sends when it has no room number.
            if (!"".equals(getIntent().getStringExtra("roomNumber"))) {
                titleBar.setTitletText(
                        getIntent().getStringExtra("roomNumber"));

            }
            // The loading dialog is closed in recordsCallback.
            DialogHelper.showLoading(context);
            recordsLoader.loadRoomInfo(recordsCallback, roomId);
        }
    }
}
