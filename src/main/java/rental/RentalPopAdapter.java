package rental;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalPopRelationModifyActivity;
import cn.welravia.wisdom.lorritor.po.RentalPopDetailEntity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 出租房详情的承租人列表. 点击一行打开承租关系修改页（jsonString: 出租房详情加上该承租人的租赁字段, rsRoomId）。
 */
public class RentalPopAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<RentalPopDetailEntity> items;
    private JSONObject detail;

    public RentalPopAdapter(Context context, List<RentalPopDetailEntity> items, JSONObject detail) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.detail = detail;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
            convertView = inflater.inflate(R.layout.rental_select_pop_list_item, null);
            convertView.findViewById(R.id.chk).setVisibility(View.GONE);
        }
        final RentalPopDetailEntity pop = items.get(position);
        ImageView gender = (ImageView) convertView.findViewById(R.id.gender);
        gender.setVisibility(View.VISIBLE);
        if ("女".equals(pop.getGender())) {
            gender.setBackgroundResource(R.drawable.woman_icon);
        } else if ("男".equals(pop.getGender())) {
            gender.setBackgroundResource(R.drawable.man_icon);
        } else {
            gender.setVisibility(View.GONE);
        }
        ((ExpandText) convertView.findViewById(R.id.name)).setValue(pop.getName());
        ((ExpandText) convertView.findViewById(R.id.phone)).setValue(pop.getPhone());
        ((ExpandText) convertView.findViewById(R.id.identityCard)).setValue(pop.getIdentityCard());
        ((ExpandText) convertView.findViewById(R.id.address)).setValue(pop.getRoomAddress());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject json = new JSONObject();
                try {
                    if (detail != null) {
                        Iterator<String> keys = detail.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            json.put(key, detail.get(key));
                        }
                    }
                    json.put("status", pop.getStatus());
                    json.put("hireStartStr", pop.getHireStartStr());
                    json.put("hireEndStr", pop.getHireEndStr());
                    json.put("ciRsId", pop.getCiRsId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, RentalPopRelationModifyActivity.class);
                intent.putExtra("jsonString", json.toString());
                intent.putExtra("rsRoomId", pop.getRsRoomId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
