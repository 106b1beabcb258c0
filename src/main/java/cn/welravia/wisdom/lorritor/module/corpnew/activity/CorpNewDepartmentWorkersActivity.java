/*
 * Lists the employees of one department and opens a detail screen for the tapped one. initData
 * reads legalId, corpDepartmentId and domain from the launching intent, and loadData sends the two
 * ids with queryParams through RemoteDataService. onDataLoaded turns each entry of the reply's
 * data.itemList into a map in workerList, which backs workerAdapter. The isRefresh flag decides
 * whether a reply replaces or extends the list. Tapping a row passes that row's map to
 * CorpNewDepartmentWorkersDetailsActivity as a Serializable extra.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventAddActivity;

import app.dialog.DialogHelper;

import api.RemoteDataService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpNewDepartmentWorkersActivity extends BaseListActivity {

    // 数据加载服务
    private RemoteDataService loader;

    /**
     * Rows shown by workerAdapter; each map is one itemList entry plus a url_photo key added while
     * parsing.
     */
    private List<Map<String, Object>> workerList = new ArrayList<Map<String, Object>>();
    private MapListAdapter workerAdapter = null;
    private String listType;
    /**
     * Launch extras; domain is put in front of each worker's photo value.
     */
    String legalId;
    String corpDepartmentId;
    String domain;

    @Override
    protected void setupViews() {
        secondaryMenuEnabled = false;
        // 设置标题
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("部门员工");
        titleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 数据加载服务
        loader = new RemoteDataService(context);
    }

    @Override
    protected void setupSearchMenu() {

        addButton.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        countView.setVisibility(View.GONE);
        workerAdapter = new MapListAdapter(context, workerList, R.layout.item_corpnew_workers);
        // 数据列表
        listView.setAdapter(workerAdapter);

        // 列表项点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CorpNewDepartmentWorkersDetailsActivity.class);
                // List positions run one ahead of workerList indices, so position 1 opens entry 0,
                // and the map goes over whole with url_photo included.
                intent.putExtra("workerDetails", (Serializable) workerList.get(position - 1));
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onContentInflated(View parentView) {
    }

    @Override
    protected void loadData() {

        // Closed again at the start of parseWorkerList.
        DialogHelper.showLoading(context, "数据获取中...");
        // Added again on every load because filterByType clears queryParams.
        queryParams.put("legalId", legalId);
        queryParams.put("corpDepartmentId", corpDepartmentId);

        loader.saveRecord(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        // A refresh drops old rows first; otherwise new rows are appended after the existing ones.
        if (isRefresh) {
            workerList.clear();
        }
        parseWorkerList(data.toString());
    }

    private void parseWorkerList(String data) {
        // Closed before parsing, so the dialog goes away even when the reply fails to parse.
        DialogHelper.dismissLoading(context);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A null data field leaves workerList and the adapter untouched.
            if (!jsonObject.isNull("data")) {
                JSONObject json = jsonObject.getJSONObject("data");
                JSONArray array = json.getJSONArray("itemList");
                json.getInt("totalSize");
                for (int i = 0; i < array.length(); i++) {
                    Map<String, Object> map = JsonUtil.toLinkedHashMap(array.getString(i));
                    workerList.add(map);
                    // url_photo holds either a string or a drawable resource id: with domain "d/"
                    // and photo "a.jpg" it becomes "d/a.jpg", while a missing or empty photo gives
                    // R.drawable.popu_photo.
                    if (map.containsKey("photo") && !TextUtils.isEmpty(map.get("photo").toString())){
                        map.put("url_photo", domain + map.get("photo"));
                    }else {
                        map.put("url_photo", R.drawable.popu_photo);
                    }
                }
                workerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A parse error is only logged; rows added before it stay in workerList.
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getContentLayoutId() {
        return -1; // BaseListActivity: -1 = no search panel
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Read before refreshData so that the query and the photo prefixes use these values.
        legalId=intent.getStringExtra("legalId");
        domain=intent.getStringExtra("domain");
        corpDepartmentId=intent.getStringExtra("corpDepartmentId");
        refreshData();
    }

    public void filterByType(final String type, boolean isRefresh) {
        this.listType = type;
        // Earlier filters are dropped; only listType plus the ids added in loadData are sent.
        queryParams.clear();
        queryParams.put("listType", type);
        // Passing false keeps the current isRefresh value rather than clearing it.
        if (isRefresh) {
            this.isRefresh = true;
        }

        loadData();
    }

    public void showAddEventButton(boolean permission) {
        // Visibility follows permission, but the click listener is attached in both cases.
        addButton.setVisibility(permission ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DrugEventAddActivity.class);
                startActivity(intent);

            }
        });
    }

}
