/*
 * Lists companies from JSONObject items and opens an inspection screen for the tapped one. Items
 * flagged isNanKang go straight to SafeCheckNKAddActivity without any request. Every other tap
 * stores the company's cbiId in the shared params map through setSearchParams and calls
 * FireCheckRequests.submitRectify. Its response decides between an "already in progress" alert and
 * JjCorpAddActivity or CorpAddActivity, chosen by district. The owner fills the public items list
 * and may set district beforehand.
 */
package app.adapter3;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.firecheck.api.FireCheckRequests;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.CorpAddActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.JjCorpAddActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SafeCheckNKAddActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 适配器
 */
public class CorpAdapter <T> extends BaseAdapter {

    /**
     * Backing data for all adapter callbacks; the owner adds JSONObject entries and then notifies
     * the adapter.
     */
    public ArrayList<T> items = new ArrayList<T>();

    private LayoutInflater inflater;
    /**
     * Overwritten on each getView call, so it refers only to the row currently being bound.
     */
    private ViewHolder holder;
    private Context context;
    /**
     * Constant sent as siteType on each non-isNanKang tap.
     */
    private String siteType = "1";
    private FireCheckRequests checkBo;
    /**
     * Shared across taps; setSearchParams replaces siteType and cbiId before every submitRectify
     * call.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Read inside the response callback to choose the add activity.
     */
    private String district;

    static class ViewHolder {
        TextView locationName;
    }

    public CorpAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        checkBo = new FireCheckRequests(context);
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
    public View getView(int position, View view, ViewGroup arg) {
        try {

            // Inflation and tagging happen only for a new row; recycled rows get their holder back
            // from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.fire_check_location_view, null);

                holder = new ViewHolder();

                holder.locationName = (TextView) view.findViewById(R.id.locationName);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final T temp = this.items.get(position);
            // Rows whose item is not a JSONObject are left as recycled, with no text change and no
            // new listener.
            if (temp instanceof JSONObject) {
                try {
                    final JSONObject item = (JSONObject) temp;
                    holder.locationName.setText(JsonUtil.getStringOrEmpty(item, "corName"));

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isNanKang 为 true 时直接进入南康安全检查页面
                            if (item.optBoolean("isNanKang", false)) {
                                // This path passes gridId in addition to cbiId and checkPlace, and
                                // skips the server check and district selection below.
                                Intent intent = new Intent(context, SafeCheckNKAddActivity.class);
                                intent.putExtra("cbiId", JsonUtil.getStringOrEmpty(item, "cbiId"));
                                intent.putExtra("checkPlace", JsonUtil.getStringOrEmpty(item, "corName"));
                                intent.putExtra("gridId", JsonUtil.getStringOrEmpty(item, "gridId"));
                                context.startActivity(intent);
                                // Returning here keeps the shared params map untouched for
                                // isNanKang items.
                                return;
                            }

                            setSearchParams(siteType, JsonUtil.getStringOrEmpty(item, "cbiId"));
                            checkBo.submitRectify(new ResponseCallback(context) {
                                @Override
                                protected void onSuccess2(String message) {
                                    try {
                                        // data.result must be present as a boolean; otherwise the
                                        // exception is printed and nothing opens.
                                        JSONObject data = new JSONObject(message).getJSONObject("data");
                                        boolean hasRenew = data.getBoolean("result");

                                        // A true result means the company already has a record in
                                        // progress, so no add screen opens and the loading dialog
                                        // is closed.
                                        if (hasRenew) {
                                            DialogToastUtil.showAlert(context, "该对象已存在，并且还在处理中");
                                            DialogHelper.dismissLoading(context);
                                        } else {
                                            Intent intent = null;
                                            // A null or non-matching district opens
                                            // CorpAddActivity.
                                            if ("晋江".equals(district)) {
                                                intent = new Intent(context, JjCorpAddActivity.class);
                                            } else {
                                                intent = new Intent(context, CorpAddActivity.class);
                                            }
                                            // Both add screens get the company's cbiId and its
                                            // corName as checkPlace.
                                            intent.putExtra("cbiId", JsonUtil.getStringOrEmpty(item, "cbiId"));
                                            intent.putExtra("checkPlace", JsonUtil.getStringOrEmpty(item, "corName"));
                                            context.startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, params);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Binding errors are printed, and the view is still returned to the list.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Replaces the two keys in the shared params map that the next submitRectify call will send.
     */
    public void setSearchParams(String siteType, String cbiId) {
        this.params.put("siteType", siteType);
        this.params.put("cbiId", cbiId);
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
