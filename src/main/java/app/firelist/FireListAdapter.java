/*
 * Shows fire events from JSONObject items with department, leader, address, step and date. A tap
 * opens FireDetailActivity with the item's full JSON. A long press may delete the event through
 * FireEventBo.deleteEvent after the user confirms, and only for events in state 004 with
 * parentInsId -1. A successful delete sets the DataMgr refresh flag and starts FireListActivity.
 * The context passed in must be an Activity, because the constructor casts it to build
 * FireEventBo.
 */
package app.firelist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.lansalin.FireEventBo;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.fire.activity.FireDetailActivity;
import cn.welravia.wisdom.lorritor.module.fire.activity.FireListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 适配器
 */
public class FireListAdapter<T> extends BaseAdapter {

    /**
     * Public backing list read by position in every adapter callback; the owner fills it and
     * notifies the adapter.
     */
    public ArrayList<T> items = new ArrayList<T>();

    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only holds the row currently being bound.
     */
    private ViewHolder holder;
    private Context context;
    private FireEventBo eventBo;

    static class ViewHolder {
        TextView departmentName;
        TextView leader;
        TextView address;
        TextView checkTime;
        TextView nextUser;
        RelativeLayout scroll;
        View extraView1;
        View extraView2;
        View extraView3;
    }

    public FireListAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Throws ClassCastException if the context is not an Activity, since FireEventBo is built
        // from the cast value.
        eventBo = new FireEventBo((Activity) context);
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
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
    public View getView(int position, View view, ViewGroup parent) {
        try {

            // Only a newly inflated row looks up its six views and stores the holder as its tag;
            // recycled rows read the holder back from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.fire_list_item, null);

                holder = new ViewHolder();

                holder.departmentName = (TextView) view.findViewById(R.id.departmentName);
                holder.leader = (TextView) view.findViewById(R.id.leader);
                holder.address = (TextView) view.findViewById(R.id.address);
                holder.checkTime = (TextView) view.findViewById(R.id.checkTimeStr);
                holder.nextUser = (TextView) view.findViewById(R.id.nextUser);
                holder.scroll = (RelativeLayout) view.findViewById(R.id.scroll);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final T temp = this.items.get(position);
            if (temp instanceof JSONObject) {
                try {
                    final JSONObject item = (JSONObject) temp;
                    // A missing relaInputBean shows empty fields; the listeners below are still
                    // set.
                    final JSONObject relaInputBean = item.optJSONObject("relaInputBean");
                    holder.departmentName.setText(JsonUtil.getStringOrEmpty(relaInputBean, "departmentName"));
                    holder.leader.setText("负责人：" + JsonUtil.getStringOrEmpty(relaInputBean, "leader"));
                    holder.address.setText("地址：" + JsonUtil.getStringOrEmpty(relaInputBean, "addressColumn"));
                    // The next user is wrapped in parentheses only when non-empty: nextNode "A"
                    // with nextUser "B" shows "步骤：A(B)", and with an empty nextUser shows "步骤：A".
                    holder.nextUser.setText("步骤：" + JsonUtil.getStringOrEmpty(item, "nextNode") + (JsonUtil.getStringOrEmpty(item, "nextUser").equals("")
                            ? JsonUtil.getStringOrEmpty(item, "nextUser")
                            : "(" + JsonUtil.getStringOrEmpty(item, "nextUser") + ")"));

                    // getString throws JSONException when stateDateStr is absent; the catch below
                    // then skips both listeners for this row.
                    String attendTimeStr = StringUtil.nullToEmpty(((JSONObject) temp)
                            .getString("stateDateStr"));
                    // Only the first 10 characters are shown, so a 19-character value loses its
                    // last 9; shorter values are shown whole.
                    if (attendTimeStr.length() > 10) {
                        attendTimeStr = attendTimeStr.substring(0, 10);
                    }
                    holder.checkTime.setText(attendTimeStr);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FireDetailActivity.class);
                            // The detail screen receives the whole item serialized as a string,
                            // not just an id.
                            intent.putExtra("jsonString", item.toString());
                            context.startActivity(intent);
                        }
                    });

                    // Long presses are enabled explicitly so the delete gesture below works on
                    // this row.
                    view.setLongClickable(true);
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // 仅状态为004且无父流程的事件可删除
                            if ("004".equals(JsonUtil.getStringOrEmpty(item, "state")) && "-1".equals(JsonUtil.getStringOrEmpty(item, "parentInsId"))) {
                                // 提示用户是否确认删除
                                DialogHelper.showConfirm(context, "提示", context.getResources().getString(R.string.delect_event_tips),
                                        "是", "否", new DialogHelper.DialogClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The loading dialog shows from the moment the
                                                // request is sent, and the finally block in the
                                                // callback closes it on every path through
                                                // onSuccess2.
                                                DialogHelper.showLoading(context, "删除中......");
                                                eventBo.deleteEvent(new ResponseCallback(context) {
                                                    @Override
                                                    protected void onSuccess2(String s) {
                                                        try {
                                                            // Only resultCode "0" in the data object counts as a
                                                            // successful delete; any other code, or a missing
                                                            // field, shows "删除失败".
                                                            JSONObject data = new JSONObject(s).getJSONObject("data");

                                                            if ("0".equals(data.getString("resultCode"))) {
                                                                // 刷新列表
                                                                DataMgr.getInstance().setRefreshList(true);
                                                                Intent intent = new Intent(context, FireListActivity.class);
                                                                context.startActivity(intent);
                                                            } else {
                                                                TipsToast.showShortError(context, "删除失败");
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            TipsToast.showShortError(context, "删除失败");
                                                        } finally {
                                                            DialogHelper.dismissLoading(context);
                                                        }
                                                    }
                                                }, JsonUtil.getStringOrEmpty(item, "eventID"), JsonUtil.getStringOrEmpty(item, "flowInsId"), JsonUtil.getStringOrEmpty(item, "inputID"));
                                            }
                                        }, null);
                            } else {
                                // Events that fail the state or parentInsId check only show
                                // "不可删除"; no dialog or request is made.
                                TipsToast.showShortError(context, "不可删除");
                            }
                            // Returning true marks the long press as handled on both branches.
                            return true;
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other binding failure is printed, and the row's view is returned regardless.
            e.printStackTrace();
        }

        return view;
    }

}
