/*
 * Shows the buildings linked to one cbiId as a paged list with a detail popup. requestData sends
 * the inherited queryParams, plus the cbiId from the launching Intent, through BuildingRequestBo,
 * with the inherited dataLoader as the callback. onDataLoaded turns each returned item into a
 * string map in dataList, which the MapListAdapter renders, and refills the use-nature spinner
 * from the same response. Tapping a row rebuilds a label/value list from that row's map and shows
 * it in one reused DetailDialog.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DetailDialog;
import app.dialog.DialogHelper;

import app.corp.request.BuildingRequestBo;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼宇信息
 *
 * @ClassName: CorpBuildingListActivity
 */
public class CorpBuildingListActivity extends BaseListActivity {

    private BuildingRequestBo task;

    /**
     * One map per building, keyed by the nine names copied in onDataLoaded; the adapter reads this
     * list directly.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    private MapListAdapter adapter = null;

    private String cbiId;

    private DetailDialog detailDialog;


    /**
     * Assigned in onContentInflated and filled in onDataLoaded, so the inflation step has to come
     * first.
     */
    private ExpandDialogSpinner useNatureSpinner;

    @Override
    protected void setupViews() {
    	titleBar.setTitletText("楼宇信息");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpAddActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 设置表体部分
     */
    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, dataList,
                R.layout.corp_building_list_item);

        // 将适配器加载到控件
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog is built on the first tap and then reused, with only its items
                // replaced on each tap.
                if (detailDialog == null) {
                    detailDialog = new DetailDialog(context, "楼宇详情");
                }

                // The click position is one ahead of the dataList index, so position 1 reads
                // dataList.get(0).
                detailDialog.setItems(buildDetailItems(dataList.get(position - 1)));

                detailDialog.show();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jj_corp_building_list_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        useNatureSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("useNature");
    }

    /**
     * 显示数据
     */
    @Override
    protected void requestData() {
        DialogHelper.showLoading(context);
        // 从前端传来的页面参数
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            // Put on every request, so refreshes and later pages keep the same cbiId filter; with
            // no extra, no cbiId key is added.
            queryParams.put("cbiId", cbiId);
        }

        if (task == null) {
            task = new BuildingRequestBo(context);
        }

        task.loadKeyBuildingList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        Map<String, Object> map;
        JSONObject obj;
        // On a refresh the old rows are dropped; otherwise the new page is appended to the rows
        // already shown.
        if (isRefresh) {
            dataList.clear();
        }


        // Any parse failure is only logged, and the adapter is still notified of whatever dataList
        // now holds. The loading dialog was already dismissed above, so it still closes.
        try {
            obj = json.getJSONObject("data");
            JSONArray jsonArr = obj.getJSONArray("itemList");

            // The spinner's choices are replaced from useNatureDD on every load, later pages
            // included.
            useNatureSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(obj , "useNatureDD"));

            int length = jsonArr.length();
            for (int i = 0; i < length; i++) {
                // 遍历JSONArray对象，每次获取一个JSONObject对象
                obj = (JSONObject) jsonArr.get(i);
                map = new HashMap<String, Object>();
                // 从JSONObject对象读取对象保存到Map对象中
                map.put("buildingName", JsonUtil.getStringOrEmpty(obj, "buildingName"));
                map.put("useNatureLabel", JsonUtil.getStringOrEmpty(obj, "useNatureLabel"));
                map.put("gridName", JsonUtil.getStringOrEmpty(obj, "gridName"));
                map.put("buildingAddress", JsonUtil.getStringOrEmpty(obj, "buildingAddress"));
                map.put("buildingFloor", JsonUtil.getStringOrEmpty(obj, "buildingFloor"));
                map.put("area", JsonUtil.getStringOrEmpty(obj, "area"));
                map.put("buildingArea", JsonUtil.getStringOrEmpty(obj, "buildingArea"));
                map.put("roomName", JsonUtil.getStringOrEmpty(obj, "roomName"));
                map.put("buildingYear", JsonUtil.getStringOrEmpty(obj, "buildingYear"));
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 构造明细
     */
    private List<SpinnerItem> buildDetailItems(Map<String, Object> item) {
        List<SpinnerItem> detailItems = new ArrayList<SpinnerItem>();
        // Dialog rows appear in this order; roomName is stored in the row but is not listed here.
        detailItems.add(new SpinnerItem("楼宇名称", item.get("buildingName").toString()));
        detailItems.add(new SpinnerItem("使用性质", item.get("useNatureLabel").toString()));
        detailItems.add(new SpinnerItem("所属网格", item.get("gridName").toString()));
        detailItems.add(new SpinnerItem("楼宇地址", item.get("buildingAddress").toString()));
        detailItems.add(new SpinnerItem("层数", item.get("buildingFloor").toString()));
        detailItems.add(new SpinnerItem("占地面积", item.get("area").toString()));
        detailItems.add(new SpinnerItem("建筑面积", item.get("buildingArea").toString()));
        detailItems.add(new SpinnerItem("建筑年份", item.get("buildingYear").toString()));
        return detailItems;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放task相关的资源
        if (task != null) {
            // Only a task that was actually created is cancelled, since requestData may never have
            // run.
            task.cancelTask();
        }
    }

    @Override
    protected void loadData() {
        // Every load goes through requestData, which shows the loading dialog that onDataLoaded
        // later dismisses.
        requestData();
    }

    @Override
    protected void releaseResources() {
    }
}
