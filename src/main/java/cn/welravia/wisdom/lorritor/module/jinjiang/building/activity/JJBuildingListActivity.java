/*
 * Lists buildings with search filters and lets the user add a building, open one, or delete one
 * with a long press. loadData sends the inherited queryParams through a lazily created
 * BuildingApi. onDataLoaded fills the use-nature spinner, caches several dictionaries in
 * DataManager and appends one map per building to the adapter's list. A confirmed delete posts the
 * building id and, on success, reloads through refreshData. The grid filter appears only in the
 * build whose package name matches the check in onContentInflated.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.building.api.BuildingApi;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import com.alibaba.android.arouter.facade.annotation.Route;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

/**
 * 晋江房屋-楼栋管理
 */
@Route(path = "/JJBuildingListActivity/cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.JJBuildingListActivity")
public class JJBuildingListActivity extends BaseListActivity {

    /**
     * Rows shown by MapListAdapter; each map holds buildingId, buildingName, buildingFloor and
     * buildingAddress as strings.
     */
    private List<Map<String, Object>> buildingList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;
    /**
     * Shared by loading and deleting; it is created in loadData and cancelled in onDestroy.
     */
    private BuildingApi httpTask;
    /**
     * Reused for every delete: each long press overwrites delIds with that row's building id
     * before the confirm dialog appears.
     */
    private Map<String, String> deleteParams = new HashMap<>();  //删除楼栋接口请求参数

    @Override
    protected void onDataReady() {
        loadData();
    }

    @Override
    protected void setupViews() {
        titleBar.setTitletText("楼栋管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(context, BuildingAddActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, buildingList, R.layout.house_list_child_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position p maps to buildingList index p-1, so position 1 is the first building;
                // rows without a buildingId key are not opened.
                if (position >= 1 && buildingList.size() >= position) {
                    if (buildingList.get(position - 1).containsKey("buildingId")) {
                        Intent intent = new Intent(context, BuildingDetailActivity.class);
                        intent.putExtra("buildingId", buildingList.get(position - 1).get("buildingId").toString());
                        startActivity(intent);
                    }
                }
            }
        });

        //长按事件，删除楼房信息
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false outside the data leaves the long press unhandled; returning true
                // below consumes it, so the ordinary click does not also fire.
                if (position < 1 || position > buildingList.size()) {
                    return false;
                }
                deleteParams.put("delIds", buildingList.get(position - 1).get("buildingId").toString());
                DialogHelper.showConfirm(context, "提示", "您确定要删除该楼栋信息吗", "确定", "取消",
                        new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Runs only for the confirm button; no listener is given for the
                                // cancel button.
                                DialogHelper.showLoading(context, "删除中...");
                                //请求删除楼栋接口
                                httpTask.deleteBuildings(deleteParams, new ResponseCallback(context) {
                                    @Override
                                    protected void onSuccess2(String response) {
                                        try {
                                            DialogHelper.dismissLoading(context);
                                            JSONObject result = new JSONObject(response);
                                            JSONObject data = result.optJSONObject("data");
                                            // Success is read from data.resultCode, where "0"
                                            // means deleted, while the error text comes from the
                                            // top-level desc field, not from data.
                                            if ("0".equals(JsonUtil.getStringOrEmpty(data, "resultCode"))) {
                                                TipsToast.showShortToast(context, "删除成功");
                                                // Reloads the list through the inherited
                                                // refreshData.
                                                refreshData();
                                            } else {
                                                String desc = JsonUtil.getStringOrEmpty(result, "desc");  //错误信息提示
                                                DialogHelper.showMessage(context, desc);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                            }
                        }, null);
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jj_building_search_view;
    }

    /**
     * Filter spinners found by view tag in onContentInflated; isGridSpinner is assigned only in
     * the build checked there.
     */
    private ExpandDialogSpinner useNatureSpinner, orderBySpinner, addressTypeSpinner, liveInSpinner, isGridSpinner;

    @Override
    protected void onContentInflated(View contentView) {
        useNatureSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("useNature");
        orderBySpinner = (ExpandDialogSpinner) contentView.findViewWithTag("orderBy");
        List<SpinnerItem> sources = new ArrayList<>();
        // Sort options come in pairs whose values differ only by a trailing 2. The texts give the
        // plain value as descending and the suffixed one as ascending.
        sources.add(new SpinnerItem("楼栋(id)降序", "buildingId"));
        sources.add(new SpinnerItem("楼栋(id)升序", "buildingId2"));
        sources.add(new SpinnerItem("楼栋名称(Z-A)", "etter"));
        sources.add(new SpinnerItem("楼栋名称(A-Z)", "etter2"));
        sources.add(new SpinnerItem("时间(降序)", "updateDate"));
        sources.add(new SpinnerItem("时间(升序)", "updateDate2"));
        orderBySpinner.setSpinnerItem(sources);

        addressTypeSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("addressType");
        List<SpinnerItem> addressTypes = new ArrayList<>();
        addressTypes.add(new SpinnerItem("全部", ""));
        addressTypes.add(new SpinnerItem("普通地址", "no2"));
        addressTypes.add(new SpinnerItem("标准地址", "2"));
        addressTypeSpinner.setSpinnerItem(addressTypes);
        // The default is chosen by text rather than position, so reordering the entries keeps 全部
        // preselected.
        addressTypeSpinner.setSelectedByText("全部");

        liveInSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("liveIn");
        List<SpinnerItem> liveIns = new ArrayList<>();
        liveIns.add(new SpinnerItem("全部", ""));
        liveIns.add(new SpinnerItem("是", "1"));
        liveIns.add(new SpinnerItem("否", "0"));
        liveInSpinner.setSpinnerItem(liveIns);
        liveInSpinner.setSelectedByText("全部");

        // The grid filter is shown only when the package name matches this build. Its 全部 entry
        // carries "1", not the empty value the other filters use for 全部.
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            isGridSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("isGrid");
            isGridSpinner.setVisibility(View.VISIBLE);
            List<SpinnerItem> grids = new ArrayList<>();

            grids.add(new SpinnerItem("全部", "1"));
            grids.add(new SpinnerItem("未入格", "2"));
            grids.add(new SpinnerItem("已入二级网格", "3"));

            isGridSpinner.setSpinnerItem(grids);
            isGridSpinner.setSelectedByText("全部");
        }
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        if (httpTask == null) {
            httpTask = new BuildingApi(context);
        }

        httpTask.getBuildingList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        DialogHelper.dismissLoading(context);
        if (isRefresh) {
            buildingList.clear();
        }
        try {
            JSONObject data = result.getJSONObject("data");
            // Refills the use-nature filter from each response, so its options follow the
            // dictionary the server returns.
            useNatureSpinner.setSpinnerItem(DictUtil
                    .parseItemsFromObject(data,
                            "useNature"));

            // These dictionaries are kept in the DataManager singleton, where other code can read
            // them once this list has loaded.
            DataManager.getInstance().setUseNature(DictUtil
                    .parseItemsFromObject(data,
                            "useNature"));
            DataManager.getInstance().setBuildingStatus(DictUtil
                    .parseItemsFromObject(data,
                            "buildingStatus"));
            DataManager.getInstance().setBuildingStructure(DictUtil
                    .parseItemsFromObject(data,
                            "buildingStructure"));

            DataManager.getInstance().setManagerType(DictUtil
                    .parseItemsFromObject(data,
                            "managerType"));
            DataManager.getInstance().setCertTypeDC(DictUtil
                    .parseItemsFromObject(data,
                            "certType"));

            // Each item becomes a map of four string fields; unless this is a refresh, they are
            // appended after the existing rows.
            JSONArray array = data.getJSONArray("itemList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("buildingId", JsonUtil.getStringOrEmpty(obj, "buildingId"));
                map.put("buildingName", JsonUtil.getStringOrEmpty(obj, "buildingName"));
                map.put("buildingFloor", JsonUtil.getStringOrEmpty(obj, "buildingFloor"));
                map.put("buildingAddress", JsonUtil.getStringOrEmpty(obj, "buildingAddress"));
                buildingList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request from loadData; httpTask is null only if no load ever ran.
        if (null != httpTask) {
            httpTask.cancelTask();
        }
    }

}
