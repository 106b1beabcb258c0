package rental;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalBuildingRoomListActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 房屋-楼宇列表适配器. 点击楼宇打开它的单元列表（请求码 2），选中的房屋由楼宇列表页交回调用方。
 */
public class RentalBuildingAdapter extends BaseAdapter {

    /**
     * Callers fill this list directly and call notifyDataSetChanged.
     */
    public ArrayList<JSONObject> items = new ArrayList<JSONObject>();

    private Context context;
    private LayoutInflater inflater;

    public RentalBuildingAdapter(Context context) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rental_building_list_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.buildingName);
            holder.addressView = (TextView) convertView.findViewById(R.id.addr_tv);
            holder.floorView = (TextView) convertView.findViewById(R.id.mun);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject b = items.get(position);
        holder.nameView.setText(JsonUtil.getStringOrEmpty(b, "buildingName"));
        final String address = JsonUtil.getStringOrEmpty(b, "buildingAddress");
        holder.addressView.setText(address);
        holder.floorView.setText(JsonUtil.getStringOrEmpty(b, "buildingFloor"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RentalBuildingRoomListActivity.class);
                intent.putExtra("buildingId", JsonUtil.getStringOrEmpty(b, "buildingId"));
                intent.putExtra("buildingAddress", address);
                ((Activity) context).startActivityForResult(intent, 2);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView addressView;
        TextView floorView;
    }
}
