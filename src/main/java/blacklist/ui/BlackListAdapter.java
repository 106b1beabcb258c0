/*
 * Shows ZdcsResp.Black records as list rows and lets the user open or delete each one. addItems
 * and replaceItems change the held list in place and then ask the base adapter to redraw. getView
 * binds each row, reusing recycled views through a ViewHolder kept in the view's tag. A tap opens
 * ImplaceDetailActivity with the record, and a long press confirms, calls
 * BlackListService.deleteBlack and, on a zero result code, asks the owning activity to reload.
 */
package blacklist.ui;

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

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import blacklist.service.BlackListService;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.module.implace.activity.ImplaceDetailActivity;
import cn.welravia.wisdom.lorritor.po.CommonResp;
import cn.welravia.wisdom.lorritor.po.ZdcsResp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class BlackListAdapter extends BaseAdapter {


    public List<ZdcsResp.Black> items;
    private LayoutInflater inflater;
    private BaseListActivity activity;
    private BlackListService service;

    public BlackListAdapter(
            BaseListActivity activity, BlackListService service, List<ZdcsResp.Black> items) {
        this.activity = activity;
        this.items = items;
        this.service = service;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    public void addItems(List<ZdcsResp.Black> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears before adding, so afterwards the adapter shows exactly the entries of list in their
     * order.
     */
    public void replaceItems(List<ZdcsResp.Black> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The row position doubles as the id, so an id names a position, not a particular record.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Only a new view is inflated and has its four TextViews looked up; a recycled view gets
        // them back from its tag, which is why setTag must run when the view is created.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.implace_adapter, parent, false);
            vh = new ViewHolder();
            vh.unitNameText = (TextView) convertView.findViewById(R.id.unitName);
            vh.timeText = (TextView) convertView.findViewById(R.id.time);
            vh.typeText = (TextView) convertView.findViewById(R.id.type);
            vh.departmentText = (TextView) convertView.findViewById(R.id.department);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ZdcsResp.Black item = (ZdcsResp.Black) getItem(position);
        vh.unitNameText.setText(item.getBlackName());
        vh.timeText.setText(item.getDeadlineStr());
        // When the kind label is null or empty the row still shows the bare prefix, e.g. a label
        // of "" yields just "类别：".
        vh.typeText.setText(!TextUtils.isEmpty(item.getBlackKindLabel()) ? "类别：" + item.getBlackKindLabel()
                : "类别：");
        vh.departmentText.setText("责任单位：" + item.getDepartment());
        // Listeners are set again on every bind so a recycled view acts on the item it now shows,
        // not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImplaceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", item);
                intent.putExtras(bundle);
                activity.startActivity(intent);

            }
        });

        // 长按弹出删除确认
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogHelper.showConfirm(activity, "提示", "你确定要删除吗？", "是", "否", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion runs only after the confirm listener fires; the id comes from
                        // the item that was bound when this listener was created.
                        service.deleteBlack(item.getBlackId(), new ResultCallback() {
                            @Override
                            public void onSuccess(String data) {
                                Type resultType = new TypeToken<CommonResp>() {
                                }.getType();
                                CommonResp resp = new Gson().fromJson(data, resultType);
                                // The reply is parsed into CommonResp, and a result code of 0
                                // counts as success; any other code shows the failure toast and
                                // skips the reload.
                                if (resp.getData().getResultCode() == 0) {
                                    TipsToast.showShortSmile(activity, "删除成功！");
                                    // refreshData on the owning list activity reloads the rows so
                                    // the deleted entry disappears.
                                    activity.refreshData();
                                } else {
                                    TipsToast.showShortError(activity, "删除失败");
                                }
                            }

                            @Override
                            public void onError(RequestError responseException) {
                                TipsToast.showShortError(activity, "删除失败");
                            }
                        });
                    }
                }, null);
                // Returning true consumes the long press so the tap listener does not also open
                // the detail screen.
                return true;
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView unitNameText;
        TextView timeText;
        TextView typeText;
        TextView departmentText;
    }
}
