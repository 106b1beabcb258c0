/*
 * Shows the organisations registered in one building as a read-only list and opens an
 * organisation's detail screen when a row is tapped. The building id comes from the hosting
 * activity's intent and is added to the inherited query parameters before the request is sent. The
 * response fills dataList, which the adapter displays. Each row is stored under the same map keys
 * the place list fragment uses, so both can share the same row layout.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DetailDialog;
import app.dialog.DialogHelper;

import app.building.api.BuildingApi;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListFragment;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewDetailActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JJBuildCorpInfoFragment extends BaseListFragment {

    private BuildingApi corpLoader;
    private List<Map<String, String>> dataList = new LinkedList<Map<String, String>>();
    private MapListAdapter adapter;
    private DetailDialog detailDialog;
    private String buildingId;



	@Override
	protected void setupTitleBar() {
		titleBar.setTitletText("单位组织信息");
		titleBar.setRightButtonVisibility(View.GONE);
	}

    @Override
    protected void setupSearchViews() {
        footerBar.setVisibility(View.GONE);
    }


	@Override
	protected void setupAdapter() {
		// The adapter holds this same dataList instance, so later changes to the list show up
		// after notifyDataSetChanged.
		adapter = new MapListAdapter(context, dataList, R.layout.impplace_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Click positions are one ahead of dataList. Position 1 reads index 0, and
                // position 3 reads index 2. Position 0 and any position past dataList.size() are
                // ignored, so a stray click cannot index out of range.
                if (position >= 1 && dataList.size() >= position) {
                    Intent intent = new Intent(context, CorpNewDetailActivity.class);
                    // The id was stored under "cbiId" in onDataLoaded and is passed on as
                    // "legalId". With "onlyRead" set to true, the detail screen is opened in
                    // read-only mode.
                    intent.putExtra("legalId", dataList.get(position-1).get("cbiId"));
                    intent.putExtra("onlyRead", true);
                    startActivity(intent);
                }
            }
        });
	}

    @Override
    protected void setupExtras() {
    }

    @Override
    protected void loadData() {
        // Nothing is requested and no loading dialog appears when the intent has no "buildingId"
        // extra. The list then stays empty.
        if (getActivity().getIntent().getStringExtra("buildingId") != null) {
            buildingId = getActivity().getIntent().getStringExtra("buildingId");
            queryParams.put("buildingId", buildingId);

            corpLoader = new BuildingApi(context);
            // onDataLoaded dismisses this loading dialog.
            DialogHelper.showLoading(context);
            corpLoader.requestMg(queryParams, dataLoader);
        }
    }

    @Override
    protected void onDataLoaded(JSONObject returnObj) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the list. Otherwise the new items are appended after the existing
        // rows.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            // If "data" or "itemList" is missing, getJSONObject or getJSONArray throws, and
            // control goes straight to the catch block.
            JSONArray dataArr = returnObj.getJSONObject("data")
                    .getJSONArray("itemList");
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject placeObj = dataArr.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                // The fields are renamed to the place-list keys: "legalName" becomes "plaName",
                // and the type label fills "principal". Prefixed display text is built here rather
                // than in the layout.
                map.put("cbiId", JsonUtil.getStringOrEmpty(placeObj, "legalId"));
                map.put("plaName", JsonUtil.getStringOrEmpty(placeObj, "legalName"));
                map.put("principal", "类型:"+JsonUtil.getStringOrEmpty(placeObj, "legalTypeLabel"));
                map.put("plaTypeLabel", JsonUtil.getStringOrEmpty(placeObj, "industryClassificationLabel"));
                map.put("roomAddress", " 注册地址:"+JsonUtil.getStringOrEmpty(placeObj, "regAddr"));
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // Rows added before the failing item stay in dataList. The adapter is still notified
            // so those rows are shown alongside the error toast.
            adapter.notifyDataSetChanged();
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }

    }

    public String wrapInParens(String str) {
        // Null and "" both give "". Any other value is wrapped, so "123" becomes "(123)".
        return (str == null || "".equals(str)) ? "" : "(" + str + ")";
    }

    @Override
    protected void onViewCreated() {
        // Loading starts as soon as the view exists, with no user action needed.
        loadData();
    }
}
