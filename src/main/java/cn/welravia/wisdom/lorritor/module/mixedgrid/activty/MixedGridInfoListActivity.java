/*
 * Lists grids, with an optional start-grid filter taken from a spinner in the search view.
 * loadData cancels any earlier request, sets or removes "startGridId" in queryParams, and submits
 * through a new FormRequestBo with dataLoader. onDataLoaded turns each item of data.itemList into
 * a map of display strings for MapListAdapter. Tapping a row opens MixedGridInfoDetailActivity
 * with that row's gridId.
 */
package cn.welravia.wisdom.lorritor.module.mixedgrid.activty;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;

import app.formrequest.FormRequestBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixedGridInfoListActivity extends BaseListActivity {

    /**
     * The adapter reads this same list, so rows are changed in place and announced with
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;
    private FormRequestBo formRequestBo;
    private ExpandGridSpinner gridSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("网格化建设列表");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, dataList, R.layout.mixedgrid_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, MixedGridInfoDetailActivity.class);
                // The position is shifted down by one before indexing dataList, so the first data
                // row is taken to sit at list position 1.
                intent.putExtra("gridId", dataList.get(position - 1).get("gridId").toString());
                startActivity(intent);
            }

        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.mixedgrid_search_view;
    }

    @Override
    protected void loadData() {
        // The loading dialog shown here is dismissed in onDataLoaded.
        DialogHelper.showLoading(context);
        // A new request object is created on every load; the previous one is cancelled first.
        if (formRequestBo != null) {
            formRequestBo.cancelTask();
        }
        formRequestBo = new FormRequestBo(context); // 实例化FormRequestBo对象
        // A blank spinner id removes the key, so an earlier selection does not stay in queryParams
        // as a filter.
        if (StringUtil.isBlankOrNullString(gridSpinner.getGridId())) {
            queryParams.remove("startGridId");
        } else {
            queryParams.put("startGridId", gridSpinner.getGridId());
        }
        formRequestBo.submit(queryParams, dataLoader); // 请求列表数据
    }

    protected void resetSearch() {

    }

    @Override
    protected void onContentInflated(View searchView) {
        // loadData reads gridSpinner, so this lookup must have run before the first load.
        gridSpinner = (ExpandGridSpinner) searchView.findViewWithTag("startGridId");
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        // Only a refresh replaces the rows; otherwise new items are appended to those already
        // shown.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray itemList = data.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject itemL = (JSONObject) itemList.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                //网格Id
                map.put("gridId", JsonUtil.getStringOrEmpty(itemL, "gridId"));
                //网格名称
                map.put("gridName", JsonUtil.getStringOrEmpty(itemL, "gridName"));
                //网格编码
                map.put("gridCode", JsonUtil.getStringOrEmpty(itemL, "gridCode"));
                //基础网格数量
                map.put("baseGridsCount", "基础网格数量：" + JsonUtil.getStringOrEmpty(itemL, "baseGridsCount"));
                //数据状态
                String gridStatusLabel = JsonUtil.getStringOrEmpty(itemL, "gridStatusLabel");
                // This one label is shown with an empty value: "非社区图片网格" becomes "数据状态：", while
                // any other label, such as "X", becomes "数据状态：X".
                if (!"非社区图片网格".equals(gridStatusLabel)) {
                    map.put("gridStatusLabel", "数据状态：" + JsonUtil.getStringOrEmpty(itemL, "gridStatusLabel"));
                } else {
                    map.put("gridStatusLabel", "数据状态：");
                }
                dataList.add(map);
            }
            // Notification happens only after the whole loop. If an item fails to parse, the rows
            // added before it stay in dataList but no notification is sent.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (formRequestBo != null) {
            // Cancels any request still pending so it does not deliver to a destroyed screen.
            formRequestBo.cancelTask();
        }
    }

    @Override
    protected void initData() {
        // The first load uses whatever filter the spinner holds at that moment.
        loadData();
    }

    @Override
    protected void releaseResources() {
    }
}
