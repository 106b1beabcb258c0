/*
 * Lists rental houses page by page from the server, with an add button, a tap that opens the
 * detail screen and a long press that deletes after confirmation. Each response item is flattened
 * into a map of display strings for MapListAdapter, while its full JSON is kept in roomJsonMap
 * under its roomId. A tap reads the roomId back from the row's view, looks up that JSON and passes
 * it, with the row's rentId, to RentalDetailActivity. initData starts the first load; later loads
 * reuse queryParams and dataLoader from the base list.
 */
package cn.welravia.wisdom.lorritor.module.apartment.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import rental.api.RentalApi;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出租屋信息列表
 */
public class RentalListActivity extends BaseListActivity {

    private RentalApi rentalListTask;
    private MapListAdapter rentalAdapter;
    /**
     * Rows for the adapter in response order; cleared only on refresh, so other loads append.
     */
    private List<Map<String, String>> rentalList = new ArrayList<Map<String, String>>();
    /**
     * Full item JSON keyed by roomId, kept across loads; a repeated roomId, including several
     * items with an empty one, overwrites the earlier entry.
     */
    private Map<String, String> roomJsonMap = new HashMap<String, String>();

    @Override
    protected void setupViews() {
        titleBar.setTitletText("出租屋管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RentalAddActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        rentalAdapter = new MapListAdapter(context, rentalList, R.layout.rental_list_item);
        listView.setAdapter(rentalAdapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the row has no roomId view the tap does nothing.
                TextView roomIdText = (TextView) view.findViewById(R.id.roomId);
                if (roomIdText != null) {
                    String roomId = roomIdText.getText().toString();
                    Intent intent = new Intent(context, RentalDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("jsonString", roomJsonMap.get(roomId));
                    // List positions are one ahead of rentalList indexes, e.g. position 1 reads
                    // rentalList.get(0).
                    intent.putExtra("rentId", rentalList.get(position - 1).get("rentId"));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(context, "提示", "你确定删除这条信息吗？", "确定", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete result is handled by deleteCallback; position is final so
                        // this listener can read it.
                        rentalListTask.deleteRental(deleteCallback, rentalList.get(position - 1).get("rentId"));
                    }

                }, null);
                return true;
            }

        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.rental_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
        ExpandSpinner rentalTypeSpinner = (ExpandSpinner) view.findViewById(R.id.rentalType);
        rentalTypeSpinner
                .setItems(DictListUtils.loadItemsFromArray(context, R.array.array_rental_search_type), true);
    }

    @Override
    protected void loadData() {
        // The loading dialog is dismissed in onDataLoaded.
        DialogHelper.showLoading(context);
        rentalListTask = new RentalApi(context);
        // 重置筛选条件
        if ("全部".equals(queryParams.get("liveType"))
                || "".equals(queryParams.get("liveType"))) {
            queryParams.remove("liveType");
        }
        rentalListTask.getRentalList(dataLoader, queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise the new page is appended.
        if (isRefresh) {
            rentalList.clear();
        }
        try {
            JSONObject jsonData = json.getJSONObject("data");
            JSONArray itemList = jsonData.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, String> item = new HashMap<String, String>();
                JSONObject jsonItem = (JSONObject) itemList.get(i);
                // A key missing from an item is read as an empty string.
                item.put("roomNumber",
                        StringUtil.nullToEmpty(jsonItem.optString("roomNumber")));
                item.put("roomName",
                        StringUtil.nullToEmpty(jsonItem.optString("roomName")));
                item.put("rentId",
                        StringUtil.nullToEmpty(jsonItem.optString("rentId")));
                item.put("roomAddress",
                        "地址：" + StringUtil.nullToEmpty(jsonItem.optString("roomAddress")));
                item.put("rentRoomNum",
                        StringUtil.nullToEmpty(jsonItem.optString("rentRoomNum")).equals("") ? ""
                                : jsonItem.optString("rentRoomNum") + "间");
                item.put("rentArea", StringUtil.nullToEmpty(jsonItem.optString("rentArea"))
                                        .equals("") ? "" : jsonItem.optString("rentArea") + "㎡/");
                item.put("roomId",
                        StringUtil.nullToEmpty(jsonItem.optString("roomId")));
                item.put("ownerName",
                        "房主：" + StringUtil.nullToEmpty(jsonItem.optString("ownerName")));
                roomJsonMap.put(StringUtil.nullToEmpty(jsonItem.optString("roomId")),
                                jsonItem.toString());
                rentalList.add(item);
            }

            listView.invalidate();
            rentalAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Rows added before the failing item are still shown.
            rentalAdapter.notifyDataSetChanged();
        }
    }

    // 删除监听
    private ResponseCallback deleteCallback = new ResponseCallback(this) {

        @Override
        protected void onSuccess2(String response) {
            try {
                JSONObject jsonData = new JSONObject(response).getJSONObject("data");

                if ("0".equals(jsonData.getString("resultCode"))) {
                    DataMgr.getInstance().setRefreshList(true);
                    Intent intent = new Intent(context, RentalListActivity.class);
                    context.startActivity(intent);
                } else {
                    TipsToast.showShortError(context, "删除失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DialogHelper.dismissLoading(context);
            }
        }
    };

    @Override
    protected void initData() {
        // The first page loads as soon as the base class calls initData.
        loadData();
    }

    @Override
    protected void releaseResources() {
        // rentalListTask is created in loadData, so this relies on loadData having run.
        rentalListTask.cancelTask();
    }
}
