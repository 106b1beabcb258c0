/*
 * Lists buildings from JSONObject items, and a tap checks with the server whether a rectification
 * for that building already exists before any add screen opens. The caller fills items and may set
 * district. On tap, setSearchParams puts the building id into the shared params map, and
 * FireCheckRequests.submitRectify sends it. The callback then shows an alert or starts
 * JjBuildingAddActivity or CorpAddActivity with the building's id and name.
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
import cn.welravia.wisdom.lorritor.module.firecheck.activity.JjBuildingAddActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 适配器
 */
public class BuildingAdapter <T> extends BaseAdapter {

    /**
     * Public backing list indexed by position in getCount, getItem and getView; the owner changes
     * it and must call notifyDataSetChanged.
     */
    public ArrayList<T> items = new ArrayList<T>();

    private LayoutInflater inflater;
    /**
     * Shared across rows and overwritten on each getView call; it only holds the row being bound
     * at that moment.
     */
    private ViewHolder holder;
    private Context context;
    /**
     * Fixed value sent as siteType for every building tap.
     */
    private String siteType = "4";
    private FireCheckRequests checkBo;
    /**
     * One map reused for all taps, with both keys overwritten by setSearchParams right before each
     * request.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Consulted when the server response arrives, not when the row is tapped.
     */
    private String district;

    static class ViewHolder {
        TextView locationName;
    }

    public BuildingAdapter(Context context) {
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
    public View getView(int position, View view, ViewGroup parent) {
        try {

            // New rows are inflated and tagged with a fresh ViewHolder; recycled rows reuse the
            // holder stored in their tag.
            if (view == null) {
                view = inflater.inflate(R.layout.fire_check_location_view, null);

                holder = new ViewHolder();

                holder.locationName = (TextView) view.findViewById(R.id.locationName);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final T temp = this.items.get(position);
            // Non-JSONObject items are skipped entirely, leaving the recycled row's text and
            // listener as they were.
            if (temp instanceof JSONObject) {
                try {
                    final JSONObject item = (JSONObject) temp;
                    holder.locationName.setText(JsonUtil.getStringOrEmpty(item, "buildingName"));

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // buildingId is sent as the cbiId parameter.
                            setSearchParams(siteType, JsonUtil.getStringOrEmpty(item, "buildingId"));
                            checkBo.submitRectify(new ResponseCallback(context) {
                                @Override
                                protected void onSuccess2(String message) {
                                    try {
                                        // The response is expected as data.result (a boolean); a
                                        // missing field throws, the exception is printed, and no
                                        // screen opens.
                                        JSONObject data = new JSONObject(message).getJSONObject("data");
                                        boolean hasRenew = data.getBoolean("result");

                                        // When result is true the object is still being handled,
                                        // so the user is alerted and the loading dialog is
                                        // dismissed instead of navigating.
                                        if (hasRenew) {
                                            DialogToastUtil.showAlert(context, "该对象已存在，并且还在处理中");
                                            DialogHelper.dismissLoading(context);
                                        } else {
                                            Intent intent = null;
                                            // Only an exact match on this district opens
                                            // JjBuildingAddActivity; null or any other value opens
                                            // CorpAddActivity.
                                            if ("晋江".equals(district)) {
                                                intent = new Intent(context, JjBuildingAddActivity.class);
                                            } else {
                                                intent = new Intent(context, CorpAddActivity.class);
                                            }
                                            // Unlike the apartment list, the id travels to the add
                                            // screen under cbiId, together with buildingName as
                                            // checkPlace.
                                            intent.putExtra("cbiId", JsonUtil.getStringOrEmpty(item, "buildingId"));
                                            intent.putExtra("checkPlace", JsonUtil.getStringOrEmpty(item, "buildingName"));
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
            // Errors during binding are printed, and the view is returned anyway so the ListView
            // still gets a row.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Overwrites the two request keys in the shared params map used by the next submitRectify
     * call.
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
