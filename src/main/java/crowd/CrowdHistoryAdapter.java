/*
 * Shows a read-only list of visit records in ExpandText rows. For each row it turns three stored
 * codes (visit form, visit effect, recent state) into display names. It does this by scanning the
 * matching dictionary lists from the DataMgr singleton, and it writes the remaining fields as they
 * are. No clicks or list changes are handled here.
 */
package crowd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.CrowdDetailResp;

import java.util.List;

public class CrowdHistoryAdapter extends BaseAdapter {

    /**
     * Stored by reference, so rows change only if the caller edits this list and the adapter is
     * redrawn.
     */
    private List<CrowdDetailResp.VisitRecordList> records;
    private LayoutInflater inflater;

    public CrowdHistoryAdapter(Context context, List<CrowdDetailResp.VisitRecordList> records) {
        this.records = records;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CrowdHistoryViewHolder holder;
        // All eight ExpandText views are inflated and looked up only when no row can be reused.
        // Reused rows carry them in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imcrowd_history_adapter, parent, false);
            holder = new CrowdHistoryViewHolder();
            holder.nameView = (ExpandText) convertView.findViewById(R.id.vistorName);
            holder.timeView = (ExpandText) convertView.findViewById(R.id.vistorTimeStr);
            holder.formView = (ExpandText) convertView.findViewById(R.id.visitForm);
            holder.effectView = (ExpandText) convertView.findViewById(R.id.visitEffect);
            holder.stateView = (ExpandText) convertView.findViewById(R.id.recentState);
            holder.factsView = (ExpandText) convertView.findViewById(R.id.criminalFacts);
            holder.talkView = (ExpandText) convertView.findViewById(R.id.talkContent);
            holder.remarksView = (ExpandText) convertView.findViewById(R.id.remarks);

            convertView.setTag(holder);
        } else {
            holder = (CrowdHistoryViewHolder) convertView.getTag();
        }

        CrowdDetailResp.VisitRecordList record = (CrowdDetailResp.VisitRecordList) getItem(position);
        // These defaults stay empty when a code has no dictionary entry, so an unknown code shows
        // a blank field rather than the raw code.
        String forms = "";
        String effects = "";
        String states = "";

        // Map the stored dictionary values to their display names
        for (int i = 0; i < DataMgr.getInstance().getVisitEffectDD().size(); i++) {
            // This is a linear scan where the first match wins. If the effect code equals the
            // value of the third entry, effects takes that entry's name and the loop stops, so
            // later duplicates are never reached.
            if (record.getVisitEffect().equals(DataMgr.getInstance().getVisitEffectDD().get(i).getValue())) {
                effects = DataMgr.getInstance().getVisitEffectDD().get(i).getName();
                break;
            }
        }

        // Same lookup for the visit form, against the visit form dictionary.
        for (int i = 0; i < DataMgr.getInstance().getVisitFormDD().size(); i++) {
            if (record.getVisitForm().equals(DataMgr.getInstance().getVisitFormDD().get(i).getValue())) {
                forms = DataMgr.getInstance().getVisitFormDD().get(i).getName();
                break;
            }
        }


        // Same lookup for the recent state, against the recent status dictionary.
        for (int i = 0; i < DataMgr.getInstance().getRecentStatusDD().size(); i++) {
            if (record.getRecentState().equals(DataMgr.getInstance().getRecentStatusDD().get(i).getValue())) {
                states = DataMgr.getInstance().getRecentStatusDD().get(i).getName();
                break;
            }
        }

        // Every view is set on every bind, so a reused row never keeps text from its previous
        // record.
        holder.nameView.setValue(record.getVisitName());
        holder.timeView.setValue(record.getVisitTimeStr());
        holder.formView.setValue(forms);
        holder.effectView.setValue(effects);
        holder.stateView.setValue(states);
        holder.factsView.setValue(record.getCriminalFacts());
        holder.talkView.setValue(record.getTalkContent());
        holder.remarksView.setValue(record.getRemarks());

        return convertView;
    }

    class CrowdHistoryViewHolder {
        ExpandText nameView;
        ExpandText timeView;
        ExpandText formView;
        ExpandText effectView;
        ExpandText stateView;
        ExpandText factsView;
        ExpandText talkView;
        ExpandText remarksView;
    }

}
