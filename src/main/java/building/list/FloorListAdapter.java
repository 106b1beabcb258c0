/*
 * Renders the floors of one building. Each adapter item is a two-element array of a floor key and
 * that floor's list of room maps, and each row shows a floor label over a grid of room tiles.
 * loadFloors fetches the building's rooms, flattens the response into those arrays and adds them
 * to the adapter. A room tile shows its unit code and head count, takes its background from its
 * use type, and opens the room detail screen on tap. cancelTasks cancels every task that
 * loadFloors has started.
 */
package building.list;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import app.config.ApiUrls;

import app.http.HttpRequest;

import app.dialog.DialogHelper;

import callback2.UploadTask;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.building.activity.HomeDetailActivity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FloorListAdapter extends ArrayAdapter {

    /**
     * Every task from loadFloors is kept here so that cancelTasks can reach it.
     */
    private List<UploadTask> tasks = new ArrayList<UploadTask>();

    public FloorListAdapter(Activity activity) {
        super(activity, 0);
    }

    @Override
    public View getView(int arg0, View view, ViewGroup arg2) {

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.floor_list_item, null);
        }

        // item[0] is the floor key and item[1] its room list, as built in loadFloors; for example
        // {"3", [roomA, roomB]} shows "第3层" over two tiles.
        Object[] item = (Object[]) getItem(arg0);

        // 显示楼层
        TextView floorTV = (TextView) view.findViewById(R.id.textView1);
        floorTV.setText("第" + item[0] + "层");

        // 从每层的房间中创建不规则的UI
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        final List rooms = (List) item[1];
        // A new inner adapter is set on each bind, so a recycled row always shows the rooms of its
        // current floor.
        gridView.setAdapter(new ArrayAdapter(getContext(), 0) {

            @Override
            public int getCount() {
                // The count comes from the captured room list, not from the ArrayAdapter's own
                // storage, which nothing fills.
                return rooms.size();
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {

                final Map room = (Map) rooms.get(position);

                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.home_list_item, null);
                }
                // 每次绑定都更新点击事件，避免复用的视图打开其他房间
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getContext(), HomeDetailActivity.class);
                        i.putExtra("json", room.toString());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(i);
                    }
                });

                String unitCode = (String) room.get("unitCode");
                ((TextView) view.findViewById(R.id.unit_code)).setText(unitCode);

                String rsTotal = (String) room.get("rsTotal");
                // A null or blank head count is shown as zero, giving "人数:0".
                rsTotal = StringUtil.isBlankOrNullString(rsTotal) ? "0" : rsTotal;
                ((TextView) view.findViewById(R.id.mun)).setText("人数:" + rsTotal);

                String type = (String) room.get("unitUses");
                if ("出租".equals(type)) {
                    view.setBackgroundResource(R.drawable.hc_build_house_item_cz);
                } else if ("自用".equals(type)) {
                    view.setBackgroundResource(R.drawable.hc_build_house_item_zy);
                } else if ("出售".equals(type)) {
                    view.setBackgroundResource(R.drawable.hc_build_house_item_cs);
                } else if ("空置".equals(type)) {
                    view.setBackgroundResource(R.drawable.hc_build_house_item_kz_new);
                } else {
                    // Any other or missing use type falls back to the same background as 自用.
                    view.setBackgroundResource(R.drawable.hc_build_house_item_zy);
                }

                return view;
            }
        });

        return view;
    }

    /**
     * 载入楼宇的所有楼层和房间
     */
    public void loadFloors(String buildingId) {
        HttpRequest request = new HttpRequest(ApiUrls.BUILDING_ROOMS);
        RequestHelper.addCommonParams(request, getContext());
        request.setParam("buildingId", buildingId);
        UploadTask uploadTask = new UploadTask(request, new ResponseCallback(getContext()) {
            @Override
            public void onSuccess2(String response) {

                // Expects {"data":{"rooms":[{floorKey: roomList, ...}, ...]}}; each map in rooms
                // may carry several floors.
                Map<String, Map<String, Object>> dataMap = (Map<String, Map<String, Object>>) JsonUtil.fromJsonAuto(response);
                Map<String, Object> data = dataMap.get("data");
                List<Map<String, Object>> roomList = (List<Map<String, Object>>) data.get("rooms");

                if (roomList != null) {
                    for (Map<String, Object> floors : roomList) {
                        Set<Map.Entry<String, Object>> floors_set = floors.entrySet();
                        for (Map.Entry<String, Object> floor : floors_set) {
                            // Each map entry becomes one row, so rooms [{"1":[a,b],"2":[c]}] adds
                            // two rows, in the order the parsed map yields its entries.
                            FloorListAdapter.this.add(new Object[]{floor.getKey(), floor.getValue()});
                        }
                    }
                }
                DialogHelper.dismissLoading(FloorListAdapter.this.getContext());
            }
        });
        uploadTask.start();
        // The loading dialog is shown right after the task starts, and the callback above
        // dismisses it once rows are added.
        DialogHelper.showLoading(getContext());
        tasks.add(uploadTask);
    }

    public void cancelTasks() {
        // UploadTask instances are iterated as AsyncTask here; cancel(true) also interrupts a task
        // that is already running. Cancelled tasks remain in the list.
        for (AsyncTask task : tasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
    }
}
