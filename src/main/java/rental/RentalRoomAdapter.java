package rental;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;

/**
 * 楼宇的房屋列表适配器. 每行是 {房屋id, 房屋名称, 楼宇地址}; 点击一行把 roomId、roomName、roomAddress
 * 交回打开本页的楼宇列表并关闭本页。
 */
public class RentalRoomAdapter extends BaseAdapter {

    public ArrayList<Object[]> items = new ArrayList<Object[]>();

    private Context context;
    private LayoutInflater inflater;

    public RentalRoomAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rental_building_list_item, null);
        }
        Object[] item = items.get(position);
        final String roomId = item[0] == null ? "" : String.valueOf(item[0]);
        final String roomName = item[1] == null ? "" : String.valueOf(item[1]);
        final String buildingAddress = item[2] == null ? "" : String.valueOf(item[2]);
        ((TextView) convertView.findViewById(R.id.buildingName)).setText(roomName);
        ((TextView) convertView.findViewById(R.id.addr_tv)).setText(buildingAddress);
        convertView.findViewById(R.id.mun).setVisibility(View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("roomId", roomId);
                data.putExtra("roomName", roomName);
                data.putExtra("roomAddress", buildingAddress + roomName);
                ((Activity) context).setResult(Activity.RESULT_OK, data);
                ((Activity) context).finish();
            }
        });
        return convertView;
    }
}
