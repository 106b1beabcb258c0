/*
 * Binds risk-assessment project records, held as JSONObject items, to list rows and wires each
 * row's tap and long-press. getView reuses rows through a tag-stored ViewHolder and fills name,
 * address, result text and a level icon from the JSON. A tap opens RiskDetailActivity. A
 * long-press asks for confirmation and deletes the project through ProjectBo. A successful delete
 * flags DataMgr to refresh and starts RiskListActivity again.
 */
package app.risk.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import app.project.bo.ProjectBo;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.risk.activity.RiskDetailActivity;
import cn.welravia.wisdom.lorritor.module.risk.activity.RiskListActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 项目风险评估任务列表
 */
public class RiskListAdapter<T> extends BaseAdapter {

    /**
     * Callers fill this list directly and then notify the adapter. Only JSONObject elements are
     * bound; any other element leaves the row as inflated or as last bound.
     */
    public ArrayList<T> items = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared across getView calls and reassigned on each one. The row listeners capture the local
     * json, not this field, so reassigning it later does not change what a row opens or deletes.
     */
    private ViewHolder holder;
    private View.OnClickListener clickListener;
    private ProjectBo projectBo;

    public RiskListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The context must be an Activity: it is cast here for ProjectBo, and the row listeners
        // also use it to start activities and show dialogs.
        projectBo = new ProjectBo((Activity) context);
    }

    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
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
        // Row ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            T item;
            if (convertView == null) {
                // Inflated once per new row. The ViewHolder stored as the tag lets recycled rows
                // skip the findViewById lookups.
                convertView = inflater.inflate(R.layout.risk_list_item, null);
                holder = new ViewHolder();
                holder.projectName = (TextView) convertView.findViewById(R.id.projectName);
                holder.projectAddress = (TextView) convertView.findViewById(R.id.projectAddress);
                holder.riskResult = (TextView) convertView.findViewById(R.id.riskResult);
                holder.levelImage = (ImageView) convertView.findViewById(R.id.levelImg);
                holder.scrollLayout = (RelativeLayout) convertView.findViewById(R.id.scroll);
                holder.frontBar = convertView.findViewById(R.id.frontBar);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            item = items.get(position);
            if (item instanceof JSONObject) {
                try {
                    final JSONObject json = (JSONObject) item;
                    holder.projectName.setText(JsonUtil.getStringOrEmpty(json, "projectName"));
                    holder.projectAddress.setText("实施地点：" + JsonUtil.getStringOrEmpty(json, "projectAddress"));
                    holder.riskResult.setText("评估结果：" + JsonUtil.getStringOrEmpty(json, "projectResultLabel"));
                    holder.riskLevel = JsonUtil.getStringOrEmpty(json, "riskLevel");
                    holder.levelImage.setImageResource(levelToIcon(holder.riskLevel));

                    // Stretches frontBar to the full screen width in pixels, for example 1080 on a
                    // 1080-pixel-wide display, whatever the row's own width.
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    holder.frontBar.getLayoutParams().width = width;
                    holder.frontBar.requestLayout();

                    // The full record is handed to RiskDetailActivity as JSON text under the extra
                    // jsonString.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    RiskDetailActivity.class);
                            intent.putExtra("jsonString",
                                    json.toString());

                            context.startActivity(intent);
                        }

                    });

                    convertView.setLongClickable(true);
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // After confirmation, the delete request carries the record's id
                            // field.
                            DialogHelper.showConfirm(context, "提示", context.getResources().getString(R.string.delect_event_tips), "是", "否", new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick3(DialogInterface dialog, int id) {
                                    DialogHelper.showLoading(context, "删除中......");
                                    projectBo.deleteProjectById(new ResponseCallback(context) {
                                        @Override
                                        protected void onSuccess2(String response) {
                                            try {
                                                JSONObject jsonObj = new JSONObject(
                                                        response);
                                                // A status of "0" counts as success; any other value
                                                // shows the server's desc text. A reply with no
                                                // status or desc falls to the catch and shows the
                                                // generic failure toast.
                                                if ("0".equals(jsonObj.getString("status"))) {
                                                    DataMgr.getInstance().setRefreshList(true);
                                                    Intent eventIntent = new Intent(context, RiskListActivity.class);
                                                    context.startActivity(eventIntent);
                                                } else {
                                                    TipsToast.showShortError(context, jsonObj.getString("desc"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                TipsToast.showShortError(context, "删除失败");
                                            } finally {
                                                // Runs on every outcome of onSuccess2, so the
                                                // loading dialog shown before the request closes
                                                // once a reply is handled.
                                                DialogHelper.dismissLoading(context);
                                            }

                                        }
                                    }, JsonUtil.getStringOrEmpty(json, "id"));
                                }
                            }, null);
                            // Returning true consumes the long press, so the row's click listener
                            // does not also fire and open the detail screen.
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any failure while binding is logged and swallowed, and the view is returned as it
            // stands.
            e.printStackTrace();
        }
        return convertView;
    }

    // 风险等级对应的图标
    private int levelToIcon(String level) {
        // Maps levels in reverse order: "1" gives fx_icon5 and "5" gives fx_icon1, so "3" gives
        // fx_icon3. Any other value falls back to fx_icon5, the same icon as level 1.
        if ("1".equals(level)) {
            return R.drawable.fx_icon5;
        } else if ("2".equals(level)) {
            return R.drawable.fx_icon4;
        } else if ("3".equals(level)) {
            return R.drawable.fx_icon3;
        } else if ("4".equals(level)) {
            return R.drawable.fx_icon2;
        } else if ("5".equals(level)) {
            return R.drawable.fx_icon1;
        }
        return R.drawable.fx_icon5;
    }

    /**
     * Caches one row's views as the convertView tag. riskLevel keeps the last level string bound
     * into that row.
     */
    static class ViewHolder {
        TextView projectName;
        TextView projectAddress;
        TextView riskResult;
        ImageView levelImage;
        String riskLevel;

        RelativeLayout scrollLayout;
        View frontBar;
        View backBar;
        View extraView;
    }

}
