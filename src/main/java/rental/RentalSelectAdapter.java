/*
 * Lists candidate people, each a JSONObject, as rows of name, phone, identity card, address and a
 * gender icon, with the row checkbox kept hidden. Alongside items the adapter keeps two lists
 * indexed by position, checkedStates and partyIds. Both are grown and filled as rows are bound,
 * and both are exposed to callers together with items. Tapping a row opens
 * RentalSelectAddPopActivity with the chosen person's JSON plus the building and room ids, then
 * finishes the host activity.
 */
package rental;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalSelectAddPopActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RentalSelectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the holder of the row bound most recently; each getView reassigns it and only that
     * call uses it.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * getItems returns this same list, so callers add rows through it; getCount and getView read
     * it directly.
     */
    private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    /**
     * Indexed by row position, in parallel with partyIds.
     */
    private List<Boolean> checkedStates = new ArrayList<Boolean>();
    String buildingId;
    String roomId;
    private ArrayList<String> partyIds;


    /**
     * buildingId and roomId are only forwarded in the intent that a row tap opens.
     */
    public RentalSelectAdapter(Context context, String buildingId, String roomId) {
        this.context = context;
        this.buildingId = buildingId;
        this.roomId = roomId;
        inflater = LayoutInflater.from(context);
        partyIds = new ArrayList<String>();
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
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        JSONObject item = items.get(position);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.rental_select_pop_list_item, null);

            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk);
            holder.name = (ExpandText) convertView.findViewById(R.id.name);
            holder.phone = (ExpandText) convertView.findViewById(R.id.phone);
            holder.identityCard = (ExpandText) convertView.findViewById(R.id.identityCard);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender);
            holder.address = (ExpandText) convertView.findViewById(R.id.address);
            holder.checkBox.setVisibility(View.GONE);
            // Each time a new row view is inflated, one false and one null entry per current item
            // are appended to the two position lists.
            for (int i = 0; i < items.size(); i++) {
                checkedStates.add(false);
                partyIds.add(null);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset to visible first, because a recycled row may still be GONE from an earlier person
        // whose gender was unknown.
        holder.gender.setVisibility(View.VISIBLE);
        // 为控件赋值
        String genderCN = JsonUtil.getStringOrEmpty(item, "genderCN");
        // A missing genderCN reads as an empty string, which hides the icon instead of throwing.
        if (genderCN.equals("女")) {
            holder.gender.setBackgroundResource(R.drawable.woman_icon);
        } else if (genderCN.equals("男")) {
            holder.gender.setBackgroundResource(R.drawable.man_icon);
        } else {
            holder.gender.setVisibility(View.GONE);

        }
        // checkedStates.get(position) needs the list to hold more than position entries. The list
        // is also grown here when a recycled row is bound at a position it does not yet cover.
        while (checkedStates.size() <= position) {
            checkedStates.add(false);
            partyIds.add(null);
        }
        // partyIds is filled only for rows that have been bound; a position that has not been
        // shown yet holds null.
        partyIds.set(position, JsonUtil.getStringOrEmpty(item, "partyId"));
        // Restores this position's stored check state onto the reused checkbox.
        holder.checkBox.setChecked(checkedStates.get(position));
        holder.name.setValue(JsonUtil.getStringOrEmpty(item, "partyName"));
        holder.phone.setValue(JsonUtil.getStringOrEmpty(item, "mobilePhone"));
        holder.identityCard.setValue(JsonUtil.getStringOrEmpty(item, "identityCard"));
        holder.address.setValue(JsonUtil.getStringOrEmpty(item, "addressAllNameDeal"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RentalSelectAddPopActivity.class);
                // The item is read through getItems when the row is clicked, so the intent gets
                // whatever sits at this position at that moment.
                intent.putExtra("detail", getItems().get(position).toString());
                intent.putExtra("buildingId", buildingId);
                intent.putExtra("roomId", roomId);
                // The context must be an Activity, because after the next screen starts it is cast
                // to Activity and finished.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        return convertView;

    }

    public ArrayList<String> getPartyIds() {
        return partyIds;
    }

    public ArrayList<JSONObject> getItems() {
        return items;
    }

    public List<Boolean> getCheckedStates() {
        return checkedStates;
    }

    static class ViewHolder {
        CheckBox checkBox;
        ExpandText name;
        ExpandText phone;
        ExpandText address;
        ExpandText identityCard;
        ImageView gender;
    }
}
