/*
 * Shows building rows in a list. Each row displays a building's name, address and floor value read
 * from a JSONObject, and tapping the row opens UnitList for that building. Callers fill the public
 * items list directly. Only JSONObject entries are bound; other types leave the row as it was
 * inflated or recycled.
 */
package rental.adapter;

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
import cn.welravia.wisdom.lorritor.module.comingcheck.activity.UnitList;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 楼宇列表适配器
 */
public class BuildingListAdapter<T> extends BaseAdapter {

    /**
     * Callers add to this list directly, and getCount and getView read it live, so a change shows
     * only after notifyDataSetChanged is called on the adapter.
     */
    public ArrayList<T> items = new ArrayList<T>();

    private LayoutInflater inflater;

    private Context context;

    /**
     * A scratch slot reassigned on every getView call, not per-row state; each row's own holder
     * lives in its view's tag.
     */
    private BuildingViewHolder holder;

    public BuildingListAdapter(Context context) {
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
        // Ids are positions, so they change whenever items is reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // No recycled row is available here, so the layout is inflated and its three TextViews
            // are cached in a holder stored as the tag. Recycled rows can then skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.rental_building_list_item, null);

                holder = new BuildingViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.buildingName);
                holder.addressView = (TextView) convertView
                        .findViewById(R.id.addr_tv);
                holder.floorView = (TextView) convertView
                        .findViewById(R.id.mun);
                convertView.setTag(holder);
            } else {
                holder = (BuildingViewHolder) convertView.getTag();
            }
            final T item = items.get(position);
            // Items of other types are skipped, so a recycled row keeps the previous building's
            // text and click listener.
            if (item instanceof JSONObject) {
                try {
                    final JSONObject b = (JSONObject) item;
                    String name = JsonUtil.getStringOrEmpty(b, "buildingName");
                    holder.nameView.setText(name);

                    String address = JsonUtil.getStringOrEmpty(b,
                            "buildingAddress");
                    holder.addressView.setText(address);
                    String floor = JsonUtil.getStringOrEmpty(b, "buildingFloor");
                    holder.floorView.setText(floor);

                    // The listener is replaced on every bind, so a recycled row opens the building
                    // it now shows.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Assumes context is an Activity. The result returns to that
                            // Activity's onActivityResult with request code 2.
                            Intent intent = new Intent(context,UnitList.class);
                            intent.putExtra("buildingId", JsonUtil.getStringOrEmpty(b, "buildingId"));
                            ((Activity) context).startActivityForResult(intent, 2);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any failure while binding is only logged, and the row is still returned, possibly
            // partly filled.
            e.printStackTrace();
        }
        return convertView;
    }

    static class BuildingViewHolder {
        TextView nameView;
        TextView addressView;
        TextView floorView;
    }
}
