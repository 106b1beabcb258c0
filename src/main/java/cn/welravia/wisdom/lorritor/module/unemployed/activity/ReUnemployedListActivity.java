/*
 * Lists unemployment records using the titleBar, footerBar, addButton, listView, queryParams and
 * dataLoader fields that BaseListActivity provides. initData calls loadData, which shows a loading
 * dialog and sends queryParams through RequestBo.submitReview. onDataLoaded then takes the JSON
 * result, stores a set of dictionary lists in the DataManager singleton and rebuilds itemList for
 * the adapter. The raw response and a ruStatus value taken from the items are kept and forwarded
 * to the add and detail screens.
 */
package cn.welravia.wisdom.lorritor.module.unemployed.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import api5.RequestBo;

import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 失业数据查询列表
 */
public class ReUnemployedListActivity extends BaseListActivity {

    /**
     * Rows for the adapter, each a map from a field key to a display string or drawable id;
     * onDataLoaded clears and refills it on every load.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter;
    private RequestBo loader;
    /**
     * Whole last response as a string, passed unchanged to the detail screen on each item click;
     * it stays null until a response reaches onDataLoaded.
     */
    private String jsonInfo;

    /**
     * Copied from an item only while still null, and then kept across later loads; before any
     * items arrive it is null, and the intents carry that null.
     */
    private String ruStatus; // 失业登记状态

    /**
     * 初始化界面
     *
     */
    @Override
    protected void setupViews() {
        titleBar.setTitletText("失业管理");
    }

    /**
     * 初始化查询栏操作
     *
     */
    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and the add button shown instead; the add screen receives
        // ruStatus as it stands at the moment of the click.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnemployedAddActivity.class); // 跳转到添加界面
                intent.putExtra("ruStatus", ruStatus);
                startActivity(intent);
            }
        });
    }

    /**
     * 绑定列表操作事件
     *
     */
    @Override
    protected void setupList() {
        loader = new RequestBo(context);
        // The region check picks the row layout here, and onDataLoaded repeats the same check to
        // fill keys from the matching response field names.
        if (AppConstants.regionJiangxi == AppConstants.Region.NANPING) {
            adapter = new MapListAdapter(context, itemList, R.layout.woman_list_item);
        } else {
            adapter = new MapListAdapter(context, itemList, R.layout.reunemployed_list_item);
        }
        listView.setAdapter(adapter);

        // 查看所选项目的详细信息
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(context, UnemployedDetailActivity.class);
                // The click position is reduced by one before it indexes itemList, and the value
                // is cast to String as onDataLoaded stores it.
                intent.putExtra("ciRsId", (String) itemList.get(position - 1).get("ciRsId"));
                intent.putExtra("jsonInfo", jsonInfo);
                intent.putExtra("ruStatus", ruStatus);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取数据
     *
     */
    @Override
    protected void loadData() {
        // The dialog opened here is closed at the top of onDataLoaded.
        DialogHelper.showLoading(context);
        loader.submitReview(queryParams, dataLoader);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.daycare_search;
    }

    @Override
    protected void onContentInflated(View contentView) {
    }

    /**
     * 返回结果
     *
     * @param data
     */
    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(context);
        // Clearing first makes each load replace the rows rather than append to them.
        itemList.clear();

        try {
            // Saved before any field is read, so jsonInfo holds the new response even when parsing
            // below fails.
            jsonInfo = data.toString();
            JSONObject jsondata = data.getJSONObject("data");
            // Each dictionary is stored in the DataManager singleton for use by other screens. If
            // any of these keys is missing, getJSONArray throws and the catch below ends the load.
            // itemList then stays empty and the adapter is still notified after the catch.
            DataManager.getInstance().setEmpHardType(DictListUtils.parseItems(jsondata.getJSONArray("empHardType")));
            DataManager.getInstance().setRuStatus(DictListUtils.parseItems(jsondata.getJSONArray("ruStatus")));
            DataManager.getInstance().setProfessionType(DictListUtils.parseItems(jsondata.getJSONArray("professionType")));
            DataManager.getInstance().setProfessionType2(DictListUtils.parseItems(jsondata.getJSONArray("professionType2")));
            DataManager.getInstance().setEmployWay(DictListUtils.parseItems(jsondata.getJSONArray("employWay")));
            DataManager.getInstance().setRuJobType(DictListUtils.parseItems(jsondata.getJSONArray("ruJobType")));
            DataManager.getInstance().setIncomeType(DictListUtils.parseItems(jsondata.getJSONArray("incomeType")));
            DataManager.getInstance().setUnemployReason(DictListUtils.parseItems(jsondata.getJSONArray("unemployReason")));
            DataManager.getInstance().setTempUnemployReason(DictListUtils.parseItems(jsondata.getJSONArray("tempUnemployReason")));
            DataManager.getInstance().setUnemployType(DictListUtils.parseItems(jsondata.getJSONArray("unemployType")));
            DataManager.getInstance().setUnemployeeType(DictListUtils.parseItems(jsondata.getJSONArray("unemployeeType")));

            // Only after every dictionary has been stored are the rows built; a missing itemList
            // ends the load with no rows added.
            JSONArray list = jsondata.getJSONArray("itemList");
            for (int i = 0; i < list.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject item = (JSONObject) list.get(i);
                // region判断区域
                if (AppConstants.regionJiangxi == AppConstants.Region.NANPING) {
                    map.put("residentMobile", JsonUtil.getStringOrEmpty(item, "mobilePhone")); // 电话
                    map.put("residenceAddr", JsonUtil.getStringOrEmpty(item, "residence")); // 地址
                    map.put("name", JsonUtil.getStringOrEmpty(item, "partyName")); // 名称
                    map.put("ciRsId", JsonUtil.getStringOrEmpty(item, "partyId")); // ciRsId
                } else {

                    map.put("name", JsonUtil.getStringOrEmpty(item, "name"));
                    map.put("ciRsId", JsonUtil.getStringOrEmpty(item, "ciRsId"));
                }
                map.put("birthday", JsonUtil.getStringOrEmpty(item, "birthday"));
                map.put("unemployTypeCN", JsonUtil.getStringOrEmpty(item, "unemployTypeCN"));
                map.put("unemployeeTypeCN", JsonUtil.getStringOrEmpty(item, "unemployeeTypeCN"));
                // Joins two fields into one display string: a date text D and a type text T become
                // "D(T)".
                map.put("ruUnemployedDate", JsonUtil.getStringOrEmpty(item, "ruUnemployedDate") + "(" + JsonUtil.getStringOrEmpty(item, "unemployeeTypeCN") + ")");

                // Only the first item processed while ruStatus is null supplies it; later items
                // and later loads leave it as it is.
                if (ruStatus == null) {
                    ruStatus = JsonUtil.getStringOrEmpty(item, "ruStatus");
                }
                //判断性别
                String gender = JsonUtil.getStringOrEmpty(item, "gender");
                // The comparison is case-sensitive; any value other than exactly "M" or "F" leaves
                // the gender key out of the row.
                if ("M".equals(gender)) {
                    map.put("gender", R.drawable.man_icon);
                } else if ("F".equals(gender)) {
                    map.put("gender", R.drawable.woman_icon);
                }
                itemList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed cast of a list element to JSONObject, ends parsing
            // here; rows added before the failure remain in itemList.
            TipsToast.showShortError(context, "数据解析失败");
        }
        // Runs after the catch as well, so the list view shows whatever rows were added before an
        // exception.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void releaseResources() {
        // Cancels the task held by RequestBo so a late response is not delivered to this screen.
        loader.cancelTask();
    }

    @Override
    protected void initData() {
        // Loading is started here with whatever queryParams already holds.
        loadData();
    }

}
