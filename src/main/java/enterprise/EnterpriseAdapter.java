/*
 * Backs a list screen of enterprises, where each row shows name, type label and address. A tap
 * opens ImcompanyDetailActivity with the enterprise. A long press asks for confirmation before
 * sending a delete request through EnterpriseBo. The rows live in the caller's own list, which
 * addItems and setItems change in place and getItems exposes. When the server answers with
 * resultCode 0, the owning BaseListActivity is told to refreshData. Any other answer, or a request
 * error, only shows a failure toast.
 */
package enterprise;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import cn.welravia.wisdom.lorritor.module.imcompany.activity.ImcompanyDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.EnterpriseBo;
import cn.welravia.wisdom.lorritor.po.CommonResp;
import cn.welravia.wisdom.lorritor.po.ZdqyResp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 適配器
 */
public class EnterpriseAdapter extends BaseAdapter {

    /**
     * Typed as BaseListActivity rather than just Context because the delete callback calls its
     * refreshData.
     */
    private BaseListActivity activity;
    private List<ZdqyResp.Enterprise> items;
    private LayoutInflater inflater;
    /**
     * Sends the delete request, and the outcome comes back on the ResultCallback rather than as a
     * return value.
     */
    private EnterpriseBo manager;

    public EnterpriseAdapter(BaseListActivity activity, EnterpriseBo manager, List<ZdqyResp.Enterprise> items) {
        this.activity = activity;
        this.items = items;
        this.manager = manager;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends and redraws, e.g. 15 rows plus 5 new gives a getCount() of 20.
     */
    public void addItems(List<ZdqyResp.Enterprise> newItems) {
        items.addAll(newItems);
        this.notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, so callers holding getItems() see the new rows.
     */
    public void setItems(List<ZdqyResp.Enterprise> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changing it without notifyDataSetChanged leaves the
     * screen out of step with it.
     */
    public List<ZdqyResp.Enterprise> getItems() {
        return this.items;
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
        // Position-based ids change whenever rows are replaced or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnterpriseViewHolder holder = null;
        // The three TextViews are inflated and cached only for a fresh row. A recycled row brings
        // its holder in its tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.imcompany_adapter, parent, false);
            holder = new EnterpriseViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.unitName);
            holder.typeView = (TextView) convertView.findViewById(R.id.type);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else{
            holder = (EnterpriseViewHolder) convertView.getTag();
        }

        final ZdqyResp.Enterprise enterprise = (ZdqyResp.Enterprise) getItem(position);
        holder.nameView.setText(enterprise.getEnterpriseName());
        // Labels are joined by plain string concatenation, so a null type or address shows as the
        // text null after the prefix.
        holder.typeView.setText("类型："+enterprise.getTypeLabel());
        holder.addressView.setText("地址："+enterprise.getAddress());

        // Listeners are set on every bind so that a recycled row acts on the enterprise it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImcompanyDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", enterprise);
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
                                // The importUnitId is turned into a string for the request, and
                                // the delete is keyed by it rather than by list position.
                                manager.loadByUnitId(String.valueOf(enterprise.getImportUnitId()), new ResultCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        Type type = new TypeToken<CommonResp>() {
                                        }.getType();
                                        CommonResp result = new Gson().fromJson(data, type);
                                        // Only resultCode 0 counts as success, and it triggers
                                        // refreshData so the deleted row disappears after the
                                        // reload.
                                        if (result.getData().getResultCode() == 0) {
                                            TipsToast.showShortSmile(activity, "删除成功！");
                                            activity.refreshData();
                                        }else{
                                            TipsToast.showShortError(activity,"删除失败");
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        TipsToast.showShortError(activity,"删除失败");
                                    }
                                });
                            }
                        }
                        , null);
                // Returning true consumes the long press, so lifting the finger does not also
                // fire the click listener and open the detail screen.
                return true;
            }
        });

        return convertView;
    }

    class EnterpriseViewHolder{
        TextView nameView;
        TextView typeView;
        TextView addressView;
    }

}
