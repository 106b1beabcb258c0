/*
 * Lists key places and lets the user add, open or delete them. loadData requests a page through
 * ImpPlaceBo with the base class's dataLoader and queryParams. onDataLoaded converts each item
 * into a map for MapListAdapter, and on the first load also stores nine dictionaries in
 * DataManager that the detail screen uses for labels. After each successful load, a message to
 * handler fills the plaType spinner, but only once. A row tap opens ImpPlaceDetailActivity; a long
 * press asks for confirmation, deletes, and reloads.
 */
package cn.welravia.wisdom.lorritor.module.impplace.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ComSpinner;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import service.ImpPlaceBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 重点场所列表
 */
public class ImpPlaceListActivity extends BaseListActivity {

    /**
     * what value handled by handler; sent after each successful load.
     */
    private static final int MSG_SPINNER_INIT = 1;
    private ImpPlaceBo placeRequester;

    /**
     * Created in onContentInflated; onDataLoaded posts to it, so it must exist before the first
     * response arrives.
     */
    private Handler handler;

    private MapListAdapter adapter;
    /**
     * Shared by the adapter and both click handlers; row positions index into it minus one.
     */
    private List<Map<String, Object>> placeList = new ArrayList<>();

    /**
     * Although the message is sent after every load, this flag keeps the spinner from being
     * repopulated.
     */
    private boolean needSpinnerInit = true;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("重点场所");
    }

    @Override
    protected void setupSearchMenu() {
        // 设置footer内容
        footerBar.setVisibility(View.GONE);

        // Opens the add screen with no extras, unlike the edit path from the detail screen.
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至重点场所新增页面
                Intent intent = new Intent(activity, ImpPlaceAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(activity, placeList,
                R.layout.impplace_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The size check keeps an empty list from being indexed. Positions are one ahead
                // of placeList indices, so row 1 opens placeList.get(0).
                if (placeList.size() > 0) {
                    // 跳转至重点场所详情页面
                    Intent intent = new Intent(activity, ImpPlaceDetailActivity.class);
                    intent.putExtra("plaId", placeList.get(position - 1)
                            .get("plaId").toString());
                    intent.putExtra("plaType", placeList.get(position - 1)
                            .get("plaType").toString());
                    startActivity(intent);
                }
            }
        });


        //添加长按监听事件，删除场所
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                // Nothing is deleted until the user confirms; the same position - 1 mapping picks
                // the record.
                DialogHelper.showConfirm(activity, "提示", "确定删除该条记录吗",
                        "确认", "取消", new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                final String plaId = (String) placeList.get(position - 1).get("plaId");
                                placeRequester.deletePlace(new ResponseCallback(activity) {
                                    @Override
                                    protected void onSuccess2(String jsonObject) {
                                        try {
                                            JSONObject resultObj = new JSONObject(jsonObject);
                                            JSONObject data = resultObj.getJSONObject("data");
                                            String resultCode = data.getString("resultCode");
                                            // A delete counts as successful only when
                                            // data.resultCode is "0", and then the list reloads.
                                            // Another code shows an error without reloading; a
                                            // parse failure shows the error and reloads.
                                            if ("0".equals(resultCode)) {
                                                TipsToast.showShortSuccess(activity, "删除成功！");
                                                //删除成功刷新列表
                                                refreshData();
                                            } else {
                                                TipsToast.showShortError(activity, "删除失败");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            TipsToast.showShortError(activity, "删除失败");
                                            refreshData();
                                        }
                                    }
                                }, plaId);
                            }
                        }, new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancel only dismisses any loading dialog; no request is made.
                                DialogHelper.dismissLoading(activity);
                            }
                        });

                // Returning true consumes the long press, so the item click does not also open the
                // detail.
                return true;
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        // 返回搜索栏的布局ID
        return R.layout.impplace_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        final ComSpinner spinner = (ComSpinner) contentView
                .findViewWithTag("plaType");
        handler = new Handler() {

            // Calls the default dispatch, then fills the spinner from DataManager's plaType list
            // on the first MSG_SPINNER_INIT, by which point onDataLoaded has stored that list.
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case MSG_SPINNER_INIT:
                        if (needSpinnerInit) {
                            // 初始化重点场所下拉框
                            spinner.populate(DataManager.getInstance()
                                    .getPlaType(), true);
                            needSpinnerInit = false;
                        }
                        break;

                }
            }
        };

    }

    @Override
    protected void loadData() {
        // Each call creates a new ImpPlaceBo, so releaseResources cancels the task of the most
        // recent one.
        DialogHelper.showLoading(activity);
        placeRequester = new ImpPlaceBo(activity);
        placeRequester.getPlaceList(dataLoader, queryParams);

    }

    @Override
    protected void onDataLoaded(JSONObject obj) {
        DialogHelper.dismissLoading(activity);
        // A refresh replaces the list; otherwise new items are appended after the existing ones.
        if (isRefresh) {
            placeList.clear();
        }

        try {
            JSONObject data = obj.getJSONObject("data");
            // 获取返回结果列表
            JSONArray itemlist = data.getJSONArray("itemList");
            // 字典数据只在未加载时保存
            if (DataManager.getInstance().getPlaType().size() == 0) {
                JSONArray plaType = data.getJSONArray("plaType");
                DataManager.getInstance().setPlaType(DictListUtils.parseItems(plaType));

                JSONArray campusType = data.getJSONArray("campusType");
                DataManager.getInstance().setCampusType(DictListUtils.parseItems(campusType));

                JSONArray corType = data.getJSONArray("corType");
                DataManager.getInstance().setCorType(DictListUtils.parseItems(corType));

                JSONArray economicType = data.getJSONArray("economicType");
                DataManager.getInstance().setEconomicType(DictListUtils.parseItems(economicType));

                JSONArray category = data.getJSONArray("category");
                DataManager.getInstance().setCategory(DictListUtils.parseItems(category));

                JSONArray currencyType = data.getJSONArray("currencyType");
                DataManager.getInstance().setCurrencyType(DictListUtils.parseItems(currencyType));

                JSONArray storeStatus = data.getJSONArray("storeStatus");
                DataManager.getInstance().setStoreStatus(DictListUtils.parseItems(storeStatus));

                JSONArray storeApprovaStatus = data.getJSONArray("storeApprovaStatus");
                DataManager.getInstance().setStoreApprovaStatus(DictListUtils.parseItems(storeApprovaStatus));

                JSONArray garbageIsCost = data.getJSONArray("garbageIsCost");
                DataManager.getInstance().setGarbageIsCost(DictListUtils.parseItems(garbageIsCost));
            }

            for (int i = 0; i < itemlist.length(); i++) {
                // The principal text joins name and bracketed phone: principal A with phone 123
                // gives 负责人：A(123); with no phone it is just 负责人：A.
                Map<String, Object> placeLarge = new HashMap<>();
                JSONObject itemInfo = (JSONObject) itemlist.get(i);
                // 重点场所ID
                placeLarge.put("plaId",
                        JsonUtil.getStringOrEmpty(itemInfo, "plaId"));
                // 重点场所名称
                placeLarge.put("plaName",
                        JsonUtil.getStringOrEmpty(itemInfo, "plaName"));
                // 重点场所负责人
                placeLarge.put("principal",
                        "负责人：" + JsonUtil.getStringOrEmpty(itemInfo, "principal")
                                + wrapInParentheses(JsonUtil.getStringOrEmpty(itemInfo, "principalPhone")));
                // 重点场所类型
                placeLarge.put("plaType",
                        JsonUtil.getStringOrEmpty(itemInfo, "plaType"));
                // 重点场所类型
                placeLarge.put("plaTypeLabel",
                        JsonUtil.getStringOrEmpty(itemInfo, "plaTypeLabel"));
                // 重点场所地址
                placeLarge.put("roomAddress",
                        "地址：" + JsonUtil.getStringOrEmpty(itemInfo, "roomAddress"));
                // 装入列表
                placeList.add(placeLarge);
            }
            adapter.notifyDataSetChanged();
            // Asks the handler to fill the spinner now that the dictionaries are stored.
            handler.sendEmptyMessage(MSG_SPINNER_INIT);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the adapter is still notified, so a list cleared by a refresh shows as
            // empty.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initData() {
        // The first load goes through the same path as later reloads.
        loadData();
    }

    /**
     * Returns "" for null or empty input, so no empty brackets appear.
     */
    public String wrapInParentheses(String str) {
        if (str == null || "".equals(str)) {
            return "";
        }
        return "(" + str +")";
    }

    @Override
    protected void releaseResources() {
        // Cancels the task of the requester created by the latest loadData.
        placeRequester.cancelTask();
    }

}
