/*
 * Lets the user pick a fire resource from a filtered list as the object of a new check. initData
 * inflates the search panel and triggers the first load. loadData builds the query from the
 * keyword, type and status widgets and sends it through listTask, and onDataLoaded fills dataList.
 * Tapping a row stores its position and asks addTask to check the chosen object. addCallback then
 * either warns that the object is already being processed or opens FireCheckAddTabActivity with
 * that row's fields and closes this list.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.common.title.SlideFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import check.ReviewBo;
import check.UploadBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FireResourceListForAddActivity extends BaseDetailListActivity {

    private ExpandEditText searchEdit;
    private ExpandDialogSpinner resTypeSpinner;
    private ExpandDialogSpinner operateStatusSpinner;
    private SlideFooterView footerView;
    /**
     * The list position (one ahead of the dataList index) stored on tap and read by addCallback
     * when the check response arrives; a later tap overwrites it.
     */
    private int selectedPosition;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private ReviewBo listTask;
    private UploadBo addTask;
    private MapListAdapter adapter;
    private ResultCallback addCallback = null;

    @Override
    protected void initTitleBar() {
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("消防资源");
        // Item taps and loadData both use these tasks, so they must exist before either one runs.
        addTask = new UploadBo(activity);
        listTask = new ReviewBo(activity);

        addCallback = new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // The response's data.resultCode is a boolean: false means the object already
                    // exists and is still being processed, so the user stays on this list; true
                    // moves on. Parse errors are only printed, with no message shown.
                    boolean resultCode = jsonObject.getJSONObject("data").getBoolean("resultCode");
                    if (!resultCode) {
                        DialogToastUtil.showAlert(activity, "该对象已存在，并且还在处理中");
                    } else {
                        openCheckAddTab(selectedPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    protected void initCountView() {
        countView.setVisibility(View.GONE);
    }

    @Override
    protected void initRequest() {
        adapter = new MapListAdapter(activity, dataList, R.layout.firecheck_object_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping position 3 sends the id of dataList[2] as cbiId.
                String cbiId = dataList.get(position - 1).get("id")
                        .toString();
                selectedPosition = position;
                Map<String, String> param = new HashMap<String, String>();
                param.put("cbiId", cbiId);
                addTask.submitDraft(param, addCallback);
            }
        });
    }

    @Override
    protected void loadData() {
        // loadData reads the three search widgets, so it depends on initData having looked them
        // up.
        params.put("q", searchEdit.getValue());

        // An empty type becomes all four codes, while a chosen type is sent as is; operateStatus
        // is sent even when it is empty.
        if (StringUtil.isEmpty(resTypeSpinner.getSelectedItemValue())) {
            params.put("resType", "1,2,3,4");
        } else {
            params.put("resType", resTypeSpinner.getSelectedItemValue());
        }
        // 状态
        params.put("operateStatus", operateStatusSpinner.getSelectedItemValue());

        DialogHelper.showLoading(activity);
        listTask.submitPlan(params, request);
    }

    @Override
    protected void onDataLoaded(JSONObject jsonObject) {
        DialogHelper.dismissLoading(activity);
        // Each row keeps exactly the fields that openCheckAddTab later forwards, and catalog is
        // passed on as resType.
        if (refreshing) {
            dataList.clear();
        }
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray itemList = data.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject item = (JSONObject) itemList.get(i);
                map.put("name", JsonUtil.getStringOrEmpty(item, "name"));
                map.put("id", JsonUtil.getStringOrEmpty(item, "id"));
                map.put("gridId", JsonUtil.getStringOrEmpty(item, "gridId"));
                map.put("infoOrgCode", JsonUtil.getStringOrEmpty(item, "infoOrgCode"));
                map.put("catalog", JsonUtil.getStringOrEmpty(item, "catalog"));
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            DialogHelper.showMessage(activity, "加载失败");
        }
    }

    @Override
    protected void initData() {
        // The filter view inflated below is added to contentBar.
        View searchView = LayoutInflater.from(activity).inflate(
                R.layout.firecheck_top_search, null);
        searchEdit = (ExpandEditText) searchView.findViewById(R.id.q);
        resTypeSpinner = (ExpandDialogSpinner) searchView.findViewById(R.id.resType);
        resTypeSpinner.setSpinnerItem(DataManager.getInstance().getResType());
        operateStatusSpinner = (ExpandDialogSpinner) searchView.findViewById(R.id.operateStatus);
        operateStatusSpinner.setSpinnerItem(DataManager.getInstance().getOperateStatus());
        footerView = (SlideFooterView) searchView.findViewById(R.id.search_footer);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears all three filters before reloading, so the reload asks for every
                // type with no keyword or status.
                searchEdit.setValue("");
                resTypeSpinner.setSelectedByValue("");
                operateStatusSpinner.setSelectedByValue("");
                loadData();
            }
        });
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        contentBar.addView(searchView);
        // The first load runs only after the widgets that loadData reads are in place.
        loadData();
    }

    private void openCheckAddTab(int position) {
        Intent intent = new Intent(activity, FireCheckAddTabActivity.class);
        // Every extra comes from the row at position - 1, and finish() removes this picker from
        // the back stack once the add screen opens.
        intent.putExtra("cbiId", dataList.get(position - 1).get("id").toString());
        intent.putExtra("corplaceName", dataList.get(position - 1).get("name").toString());
        intent.putExtra("gridId", dataList.get(position - 1).get("gridId").toString());
        intent.putExtra("infoOrgCode", dataList.get(position - 1).get("infoOrgCode").toString());
        intent.putExtra("resType", dataList.get(position - 1).get("catalog").toString());
        startActivity(intent);
        finish();
    }

}
