/*
 * Lists residents by name and ID card number so one can be picked. Tapping a row stamps the
 * current orgId on that resident, opens CrowdAddActivity with it under "entity" and closes the
 * hosting screen. For this reason setOrgId has to be called before the user taps. The context must
 * be an Activity, because it is cast for finish.
 */
package crowd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.imcrowd.activity.CrowdAddActivity;
import cn.welravia.wisdom.lorritor.po.CrowdResidentResp;

import java.util.List;

public class ResidentAdapter extends BaseAdapter {

    private List<CrowdResidentResp.Resident> residents;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read at tap time rather than at bind time, so a later setOrgId still applies to rows already
     * shown. It stays null if never set.
     */
    private String orgId;

    public ResidentAdapter(Context context, List<CrowdResidentResp.Resident> objects) {
        this.residents = objects;
        this.context = context;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public int getCount() {
        return residents.size();
    }

    @Override
    public Object getItem(int position) {
        return residents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResidentViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imcrowd_resident_search_adapter, parent, false);
            holder = new ResidentViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.idcardView = (TextView) convertView.findViewById(R.id.idcard);
            convertView.setTag(holder);
        } else {
            holder = (ResidentViewHolder) convertView.getTag();
        }

        final CrowdResidentResp.Resident resident = (CrowdResidentResp.Resident) getItem(position);
        // Only the name gets a label, and the ID card number is shown bare.
        holder.nameView.setText("姓名："+resident.getI_NAME());
        holder.idcardView.setText(resident.getI_IDENTITY_CARD());
        // Rebound on each bind so that a reused row opens the resident it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CrowdAddActivity.class);
                // Sets the orgId on the list item itself, so the change stays on that resident in
                // the shared list.
                resident.setOrgId(orgId);
                intent.putExtra("entity", resident);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });

        return convertView;
    }

    class ResidentViewHolder {
        TextView nameView;
        TextView idcardView;
    }
}
