/*
 * Backs a list screen of crowd records, where each row shows name, birthday, description and kind
 * label. A tap opens CrowdDetailActivity with the record. A long press asks for confirmation and
 * then sends a delete request through CrowdService. The adapter works on the caller's own list, so
 * addItems and setItems change that list in place and redraw. After a delete the server reports as
 * successful, it calls refreshData on the owning BaseListActivity.
 */
package crowd;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.module.imcrowd.activity.CrowdDetailActivity;
import cn.welravia.wisdom.lorritor.po.CommonResp;
import cn.welravia.wisdom.lorritor.po.CrowdResp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import crowd2.CrowdService;

import java.lang.reflect.Type;
import java.util.List;

public class CrowdAdapter extends BaseAdapter {

    /**
     * Used both as the Context for inflating rows and starting screens and as the target of
     * refreshData after a delete.
     */
    private BaseListActivity activity;
    /**
     * Held by reference, not copied, because the constructor stores the caller's list. Later
     * addItems and setItems calls therefore change that same list.
     */
    private List<CrowdResp.Crowd> crowds;
    private CrowdService service;
    private LayoutInflater inflater;

    public CrowdAdapter(BaseListActivity activity, CrowdService service, List<CrowdResp.Crowd> crowds) {
        this.activity = activity;
        this.crowds = crowds;
        this.service = service;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends after the current rows and redraws, e.g. 20 rows plus 10 new gives a getCount() of
     * 30.
     */
    public void addItems(List<CrowdResp.Crowd> newItems) {
        crowds.addAll(newItems);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces all rows by clearing and refilling the same list object, so any other holder of
     * that list sees the new contents too.
     */
    public void setItems(List<CrowdResp.Crowd> newItems) {
        this.crowds.clear();
        this.crowds.addAll(newItems);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return crowds.size();
    }

    @Override
    public Object getItem(int position) {
        return crowds.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across setItems or deletes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CrowdViewHolder holder;

        // A null convertView means no row can be reused. Inflate one and cache its TextViews in a
        // holder tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imcrowd_adapter, parent, false);
            holder = new CrowdViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.birthdayView = (TextView) convertView.findViewById(R.id.birthdayStr);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.desciption);
            holder.typeView = (TextView) convertView.findViewById(R.id.type);
            convertView.setTag(holder);
        } else {
            holder = (CrowdViewHolder) convertView.getTag();
        }

        final CrowdResp.Crowd crowd = (CrowdResp.Crowd) getItem(position);

        holder.nameView.setText(crowd.getName());
        holder.birthdayView.setText(crowd.getBirthdayStr());
        holder.descriptionView.setText(crowd.getDesciption());
        // An empty or null kind label still shows the bare prefix, which keeps the row layout the
        // same.
        if (!TextUtils.isEmpty(crowd.getKindLabel())) {
            holder.typeView.setText("类别：" + crowd.getKindLabel());
        } else {
            holder.typeView.setText("类别：");
        }

        // Listeners are set again on every bind, because a reused row would otherwise still act on
        // the crowd it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CrowdDetailActivity.class);
                Bundle bundle = new Bundle();
                // Passes the whole record as a Serializable under the "entity" key.
                bundle.putSerializable("entity", crowd);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogHelper.showConfirm(activity
                        , "提示"
                        , "你确定要删除吗？"
                        , "是"
                        , "否"
                        , new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete goes through loadCrowdByImport keyed by the record's
                                // importId, not its list position.
                                service.loadCrowdByImport(crowd.getImportId(), new ResultCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        Type type = new TypeToken<CommonResp>() {
                                        }.getType();
                                        CommonResp result = new Gson().fromJson(data, type);
                                        // Only a resultCode of 0 counts as deleted. Any other
                                        // code, or a request error, shows the failure toast and
                                        // leaves the list as it is.
                                        if (result.getData().getResultCode() == 0) {
                                            TipsToast.showShortSmile(activity, "删除成功！");
                                            activity.refreshData();
                                        } else {
                                            TipsToast.showShortError(activity, "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        TipsToast.showShortError(activity, "删除失败");
                                    }
                                });
                            }
                        }
                        , null);
                // true consumes the long press, so the click listener does not also open the
                // detail screen.
                return true;
            }
        });

        return convertView;
    }


    class CrowdViewHolder {
        TextView nameView;
        TextView birthdayView;
        TextView descriptionView;
        TextView typeView;
    }

}
