/*
 * Shows a list of buildings, each item a JSONObject, as rows of name, floor value and address, and
 * wires two gestures on every row. A tap opens a building detail screen, choosing the Jj variant
 * when the installed package name matches, and hands it the adapter's domain and the item's JSON
 * text. A long press asks for confirmation and sends the building's id through BuildingBo. On a
 * result code of "0" it sets the DataMgr refresh flag and starts the building list screen again.
 * loadList issues the list request, and the caller's callback handles its response.
 */
package building.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.config.ApiUrls;

import app.http.HttpRequest;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import building.request.BuildingBo;

import callback2.ResultCallback;

import callback2.UploadTask;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingDetailActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingDetailJjActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildingListAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Built from the same Activity as the adapter; in the long-press flow its request is keyed
     * only by the row's buildingId.
     */
    private BuildingBo helper;
    /**
     * Read when a row is tapped, not when it is bound, so a setDomain call made after binding
     * still reaches the next detail screen that opens.
     */
    private String domain;
    private List<UploadTask> tasks = new ArrayList<UploadTask>();

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public BuildingListAdapter(Activity activity) {
        super(activity, 0);
        this.context = activity;
        helper = new BuildingBo(activity);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.house_list_child_item, null);
        }

        // 初始化楼宇信息
        final JSONObject item = (JSONObject) getItem(position);
        TextView bName = (TextView) view.findViewById(R.id.name);
        TextView mun = (TextView) view.findViewById(R.id.mun);
        TextView address = (TextView) view.findViewById(R.id.addr_tv);
        // Every field is set on each bind, so a recycled row never keeps the previous building's
        // text.
        bName.setText(JsonUtil.getStringOrEmpty(item, "buildingName"));
        mun.setText(JsonUtil.getStringOrEmpty(item, "buildingFloor"));
        address.setText(JsonUtil.getStringOrEmpty(item, "buildingAddress"));

        // 给每项添加楼宇的点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                // The package-name check only decides which detail activity is started; both
                // receive the same "domain" and "json" extras.
                if (AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.jj")) {
                    i = new Intent(context, BuildingDetailJjActivity.class);
                } else {
                    i = new Intent(context, BuildingDetailActivity.class);
                }

                i.putExtra("domain", domain);
                // The detail screen receives the row's full JSON as a string under "json".
                i.putExtra("json", item.toString());
                context.startActivity(i);
            }
        });
        //楼宇长按删除
        view.setLongClickable(true);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Nothing is sent until the user confirms; the negative button gets a null
                // listener.
                DialogHelper.showConfirm(context, "提示", "确定删除该楼宇吗", "是", "否", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {

                        // The loading dialog opened here is closed in the finally block of
                        // onSuccess2, whether the body parses or not.
                        DialogHelper.showLoading(context, "删除中......");
                        // item.getString throws JSONException when buildingId is absent; the
                        // exception is caught below and no request is made.
                        try {
                            helper.loadBuildingById(new ResponseCallback(context) {
                                @Override
                                protected void onSuccess2(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // Expects a body such as {"data":{"resultCode":"0"}}; a
                                        // missing data object or resultCode throws, and the catch
                                        // below shows the failure toast.
                                        String resultCode = jsonObject.getJSONObject("data").getString("resultCode");
                                        // Only the exact string "0" counts as success; any other
                                        // code is reported as the building still having houses.
                                        if ("0".equals(resultCode)) {
                                            // Sets the shared refresh flag in the DataMgr
                                            // singleton first, then starts the building list
                                            // activity.
                                            DataMgr.getInstance().setRefreshList(true);
                                            Intent intent = new Intent(context, BuildingListActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            TipsToast.showShortError(context, "该楼宇存在房屋，请删除房屋");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        TipsToast.showShortError(context, "删除失败");
                                    } finally {
                                        DialogHelper.dismissLoading(context);
                                    }
                                }
                            }, item.getString("buildingId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
                // Returning true consumes the long press, so the tap listener does not also fire
                // for the same gesture.
                return true;
            }
        });
        return view;
    }

    /**
     * Builds a BUILDING_LIST request, adds the shared parameters first and then each caller entry;
     * a null params map sends only the shared ones. The loading dialog is shown before the task
     * starts, and callback receives the response.
     */
    public void loadList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.BUILDING_LIST);
        RequestHelper.addCommonParams(request, getContext());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.setParam(entry.getKey(), entry.getValue());
            }
        }
        UploadTask uploadTask = new UploadTask(request, callback);
        DialogHelper.showLoading(getContext());
        uploadTask.start();
        tasks.add(uploadTask);
    }
}
