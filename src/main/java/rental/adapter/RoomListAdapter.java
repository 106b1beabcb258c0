/*
 * Shows a building's rooms floor by floor. Each item is a JSONArray whose first element is the
 * floor number and whose second is that floor's JSONArray of unit objects. Each row sets a floor
 * title and gives its GridView a new anonymous adapter over that floor's units. Each grid cell
 * shows the unit code and head count, picks a background from the unit's use code, and opens
 * UnitDetailActivity with the unit's JSON when tapped. Callers fill the public items list
 * directly.
 */
package rental.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.comingcheck.activity.UnitDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼层户室列表适配器
 */
public class RoomListAdapter<T> extends BaseAdapter {

    public ArrayList<T> items = new ArrayList<T>();

    private LayoutInflater inflater;

    private Context context;

    private RoomViewHolder holder;

    public RoomListAdapter(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A row is inflated only when none is recycled, but no holder is cached, so both views
            // are looked up again on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rental_building_room_list_item, null);
            }

            final TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
            final GridView gridView=(GridView)convertView.findViewById(R.id.gridView);



            // Items that are not JSONArray are skipped, so a recycled row keeps the previous
            // floor's title and grid.
            final T item = items.get(position);
            // 元素0为楼层号, 元素1为该层的户室数组
            if (item instanceof JSONArray) {
                try {
                    JSONArray a = (JSONArray) item;
                    String buildingData = a.get(0).toString();
                    // For an item such as [3, [...]] the title reads 第3层. The toString call
                    // accepts a floor number given as either a number or a string.
                    textView1.setText("第"+buildingData+"层");
                    // The cast needs element 1 to be a JSONArray. Anything else throws and is
                    // caught below, which leaves the new title set but the old grid adapter in
                    // place.
                    final JSONArray units=(JSONArray)a.get(1);

                    // A new adapter is made on every bind. Resource id 0 is never used, because
                    // getCount and getView are overridden to read units instead of the
                    // ArrayAdapter's own empty list.
                    gridView.setAdapter(new ArrayAdapter(context,0) {

                        @Override
                        public int getCount() {
                            return units.length();
                        }


                        @Override
                        public View getView(int position, View view, ViewGroup viewGroup) {
                            try {
                                // Here position indexes the floor's units, shadowing the row
                                // position of the outer getView.
                                final JSONObject o=(JSONObject)units.get(position);
                                if (view==null){
                                    view=LayoutInflater.from(getContext()).inflate(R.layout.home_list_item,null);
                                }
                                // Set on every bind, so a recycled cell opens the unit it now shows.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context,UnitDetailActivity.class);
                                        // The whole unit object is passed, serialized as a JSON
                                        // string, under the key json.
                                        intent.putExtra("json",o.toString());
                                        context.startActivity(intent);
                                    }
                                });
                                TextView textViewTM=(TextView)view.findViewById(R.id.unit_code);
                                String unitCode=JsonUtil.getStringOrEmpty(o, "unitCode");
                                textViewTM.setText(unitCode);

                                TextView textViewRS=(TextView)view.findViewById(R.id.mun);
                                String mun=JsonUtil.getStringOrEmpty(o, "mun");
                                // The mun field is shown after the 人数: label.
                                textViewRS.setText("人数:"+mun);
                                String unitUses=JsonUtil.getStringOrEmpty(o, "unitUses");
                                // Four use codes pick four backgrounds. Any other value falls back
                                // to the same background as 002; for example, 005 gets f_cw2.
                                if ("001".equals(unitUses)) {
                                    view.setBackgroundResource(R.drawable.f_cw1);
                                } else if ("002".equals(unitUses)) {
                                    view.setBackgroundResource(R.drawable.f_cw2);
                                } else if ("003".equals(unitUses)) {
                                    view.setBackgroundResource(R.drawable.f_cw3);
                                } else if ("004".equals(unitUses)) {
                                    view.setBackgroundResource(R.drawable.f_cw4);
                                } else {
                                    view.setBackgroundResource(R.drawable.f_cw2);
                                }
                            }catch (Exception e){
                                // Errors are only logged, and the cell is returned as far as it
                                // was bound.
                                e.printStackTrace();
                            }
                            return view;
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    private int selectFxIcon(String type) {
        // Type 1 gets one icon, and every other value, null included, gets the other.
        if ("1".equals(type)) {
            return R.drawable.fx_icon5;
        } else {
            return R.drawable.fx_icon4;
        }
    }

    static class RoomViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView countView;
    }
}
