package rental;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 承租人多选列表: 每行一个人员（JSON）, 点击行或勾选框切换选中。getCheckedStates 与 getPartyIds 按行对齐。
 */
public class ContactMultiPresenter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private List<Boolean> checkedStates = new ArrayList<Boolean>();
    private ArrayList<String> partyIds = new ArrayList<String>();

    public ContactMultiPresenter(Context context) {
        inflater = LayoutInflater.from(context);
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
    public void notifyDataSetChanged() {
        // keeps the checked states and party ids one per row
        while (checkedStates.size() > items.size()) {
            checkedStates.remove(checkedStates.size() - 1);
        }
        while (checkedStates.size() < items.size()) {
            checkedStates.add(false);
        }
        partyIds.clear();
        for (JSONObject item : items) {
            partyIds.add(JsonUtil.getStringOrEmpty(item, "partyId"));
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rental_select_pop_list_item, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk);
            holder.name = (ExpandText) convertView.findViewById(R.id.name);
            holder.phone = (ExpandText) convertView.findViewById(R.id.phone);
            holder.identityCard = (ExpandText) convertView.findViewById(R.id.identityCard);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender);
            holder.address = (ExpandText) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject item = items.get(position);
        holder.gender.setVisibility(View.VISIBLE);
        String genderCN = JsonUtil.getStringOrEmpty(item, "genderCN");
        if (genderCN.equals("女")) {
            holder.gender.setBackgroundResource(R.drawable.woman_icon);
        } else if (genderCN.equals("男")) {
            holder.gender.setBackgroundResource(R.drawable.man_icon);
        } else {
            holder.gender.setVisibility(View.GONE);
        }
        holder.name.setValue(JsonUtil.getStringOrEmpty(item, "partyName"));
        holder.phone.setValue(JsonUtil.getStringOrEmpty(item, "mobilePhone"));
        holder.identityCard.setValue(JsonUtil.getStringOrEmpty(item, "identityCard"));
        holder.address.setValue(JsonUtil.getStringOrEmpty(item, "addressAllNameDeal"));
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(position < checkedStates.size() && checkedStates.get(position));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedStates.set(position, holder.checkBox.isChecked());
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                checkedStates.set(position, holder.checkBox.isChecked());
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
