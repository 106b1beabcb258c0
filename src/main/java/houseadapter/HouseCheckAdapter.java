/*
 * Shows a building's rooms grouped by floor key. Each outer row is an Object[] of {key, list of
 * room maps}, drawn as a "<key>L" label above a GridView of room cells. loadBuilding fetches the
 * building through RoomApi, adds one row for each entry of the response's "data" map, and then
 * passes the row labels to the LetterCallback. Tapping a cell opens HousePersonsActivity with the
 * stored buildingId and the room fields packed into the cell's tag. setListener must be called
 * before a load response arrives, since dispatchLetters calls the listener without a null check.
 */
package houseadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import api2.RoomApi;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.housecheck.activity.HousePersonsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HouseCheckAdapter extends ArrayAdapter {
    private RoomApi houseApi;
    private String buildingId;

    public HouseCheckAdapter(Context context) {
        // Resource id 0 is never inflated here, because getView inflates its own layout.
        super(context, 0);
        houseApi = new RoomApi(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_int_letter_list_item,null);
        }
        // Index 0 is the floor key and index 1 is that floor's List of room Maps, as added in
        // loadBuilding.
        final Object[] params = (Object[]) getItem(position);
        final TextView letter = (TextView) convertView.findViewById(R.id.tvLetter);
        // For example, key "3" is shown as "3L", the same text that loadBuilding puts in the
        // letters list.
        letter.setText(params[0]+"L");
        GridView gridView = (GridView) convertView.findViewById(R.id.gridView);
        final List items = (List) params[1];
        // A new inner adapter is built on each outer getView call; it holds no items itself, so
        // getCount and getView read directly from the captured room list.
        gridView.setAdapter(new ArrayAdapter(getContext(),0){
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each room map is read for the String fields roomNumber, total, verifyDateStr,
                // roomId and taskId.
                Map item = (Map) items.get(position);
                if(convertView==null){
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.house_check_list_gridview_item,null);
                }
                LinearLayout layoutCheckData = (LinearLayout) convertView.findViewById(R.id.content_layout);
                LinearLayout layoutNoCheckData = (LinearLayout) convertView.findViewById(R.id.content_no_check_layout);
                TextView unitCode = (TextView) convertView.findViewById(R.id.unitCode);
                String roomNumber = (String) item.get("roomNumber");
                unitCode.setText(StringUtil.nullToEmpty(roomNumber));
                TextView checkTime = (TextView) convertView.findViewById(R.id.check_time);
                String str = (String) item.get("total");
                // A null total or "0" counts as never checked and shows the no-check layout; any
                // other value shows the check-data layout.
                if(str==null||"0".equals(str)){
                    layoutCheckData.setVisibility(View.GONE);
                    layoutNoCheckData.setVisibility(View.VISIBLE);
                }else{
                    layoutCheckData.setVisibility(View.VISIBLE);
                    layoutNoCheckData.setVisibility(View.GONE);
                }
                // The count text is set in both cases; a null total gives the text "核查次".
                checkTime.setText("核查"+StringUtil.nullToEmpty(str)+"次");
                TextView date = (TextView) convertView.findViewById(R.id.date);
                str = (String) item.get("verifyDateStr");
                date.setText(StringUtil.nullToEmpty(str));
                // The tag packs roomId, taskId and roomNumber into one comma-joined string, which
                // putRoomExtras later splits; for example, "12", "" and "301" give "12,,301".
                convertView.setTag((String) item.get("roomId")+","+(String)item.get("taskId")+","+(String)item.get("roomNumber"));
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(),HousePersonsActivity.class);
                // Reads the tag from the tapped cell, so the extras always describe the room that
                // was clicked.
                putRoomExtras(intent,(String)view.getTag());
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    public interface LetterCallback{
        void onLettersReady(List<String> letters);
    }

    private LetterCallback listener;

    public void setListener(LetterCallback listener){
        this.listener = listener;
    }

    public void loadBuilding(String buildingId){
        houseApi.loadBuilding(new ResponseCallback(getContext()){

            @Override
            protected void onSuccess2(String data) {
                List letters = new ArrayList();
                // The response is expected to hold a "data" map from floor key to a list of room
                // maps.
                Map map = (Map) JsonUtil.fromJsonAuto(data);
                Map models = (Map) map.get("data");
                if(models!=null){
                    // One row is added per entry, in the map's iteration order; existing rows are
                    // not removed here, so a second load adds to them.
                    for(Map.Entry item:(Set<Map.Entry>)models.entrySet()){
                        HouseCheckAdapter.this.add(new Object[]{item.getKey(),item.getValue()});
                        letters.add((String) item.getKey()+"L");
                    }
                }
                // The list is refreshed before the loading indicator is hidden and the labels are
                // sent, so the listener sees rows that are already displayed.
                HouseCheckAdapter.this.notifyDataSetChanged();
                DialogHelper.dismissLoading(HouseCheckAdapter.this.getContext());
                HouseCheckAdapter.this.dispatchLetters(letters);
            }
        },buildingId);
        // Shown after the request is issued and hidden in onSuccess2.
        DialogHelper.showLoading(getContext());
        //存储查询的buildingId供后续查询使用
        this.buildingId = buildingId;
    }

    public void dispatchLetters(List<String> letters){
        listener.onLettersReady(letters);
    }

    public void putRoomExtras(Intent intent,String key){
        // buildingId is always put, even when key is null.
        intent.putExtra("buildingId",buildingId);
        if(key!=null){
            // limit -1 keeps empty trailing fields so all three parts are present
            String[] params = key.split(",", -1);
            // roomId is always put, while empty taskId and roomNumber parts are left out;
            // "12,,301" gives roomId "12" and roomNumber "301", with no taskId extra.
            intent.putExtra("roomId",params[0]);
            if(!"".equals(StringUtil.nullToEmpty(params[1]))){
                intent.putExtra("taskId",params[1]);
            }
            if(!"".equals(StringUtil.nullToEmpty(params[2]))){
                intent.putExtra("roomNumber",params[2]);
            }
        }
    }
}
