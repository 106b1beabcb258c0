/*
 * Lists environmental checks from the server with grid and date filters, and leads to adding,
 * viewing and deleting records. BaseListActivity drives the flow: loadData builds queryParams from
 * the search widgets and hands dataLoader to HouseRequestBo, and onDataLoaded turns each returned
 * item into a map of display strings for MapListAdapter. Each row keeps raw values (checkId,
 * stautsValue, riskLevelLabelValue) beside prefixed display text, so the click handlers can pass
 * on and test the raw values. A long press deletes only draft rows, after a confirm dialog, and
 * then calls refreshData.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.house.request.HouseRequestBo;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 环保检查列表 <br>
 */
public class HbCheckListActivity extends BaseListActivity {

    /**
     * Created lazily in loadData and cancelled in onDestroy.
     */
    private HouseRequestBo task; // 业务类

    private ExpandGridSpinner gridSpinner;
    private ExpandDatePicker startTimePicker;
    private ExpandDatePicker endTimePicker;
    private ExpandDialogSpinner categorySpinner;

    /**
     * Backs the adapter directly. Rows are cleared or appended in place and the adapter is then
     * notified; the list is never replaced.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 数据链表
    private MapListAdapter adapter = null;
    /**
     * Reused for every delete. Only "checkId" is ever put, so each delete overwrites the previous
     * id.
     */
    private Map<String, String> deleteParams = new HashMap<>(); // 删除的参数

    @Override
    protected void setupViews() {
        titleBar.setTitletText("环保检查列表");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HbCheckAddActivity.class);
                intent.putExtra("todoType", "add");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, dataList, R.layout.activity_jj_hbcheck_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HbCheckDetailActivity.class);
                // List positions run one ahead of dataList (position 1 is index 0), so every
                // handler subtracts one. The raw status code and the unprefixed risk label are
                // passed on, not the display strings.
                intent.putExtra("checkId", dataList.get(position - 1).get("checkId").toString());
                intent.putExtra("stautsValue", dataList.get(position - 1).get("stautsValue").toString());
                intent.putExtra("riskLevelLabel",
                        dataList.get(position - 1).get("riskLevelLabelValue").toString());
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Only status "002", shown as draft, may be deleted; any other row just gets an
                // error toast. Returning true in every case consumes the long press.
                if ("002".equals(dataList
                        .get(position - 1).get("stautsValue").toString())) {
                    DialogHelper
                            .showConfirm(
                                    context,
                                    "提示",
                                    "你确定删除这条信息吗？",
                                    "确定",
                                    "取消",
                                    new DialogHelper.DialogClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The id is read when the user confirms, from the same
                                            // row that was long-pressed.
                                            deleteParams
                                                    .put("checkId",
                                                            dataList.get(
                                                                    position - 1)
                                                                    .get("checkId")
                                                                    .toString());
                                            DialogHelper.showLoading(context, "数据删除中...");
                                            task.deleteCheck(deleteParams,
                                                    new ResponseCallback(context) {

                                                        @Override
                                                        protected void onSuccess2(
                                                                String data) {
                                                            try {
                                                                DialogHelper
                                                                        .dismissLoading(context);
                                                                JSONObject object3 = new JSONObject(
                                                                        data);
                                                                JSONObject object1 = object3
                                                                        .getJSONObject("data");
                                                                String resultCode = object1
                                                                        .getString("resultCode");
                                                                // A resultCode of "0" means the record was deleted,
                                                                // and refreshData is called. Any other code shows an
                                                                // error toast.
                                                                if ("0".equals(resultCode)) {
                                                                    TipsToast.showShortSuccess(context, "删除成功！");
                                                                    refreshData();
                                                                } else {
                                                                    TipsToast.showShortError(context, "删除失败");
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                // The finally block dismisses the loading dialog
                                                                // again, so it also closes when the reply fails to
                                                                // parse.
                                                                DialogHelper.dismissLoading(context);
                                                            }
                                                        }
                                                    });
                                        }
                                    },
                                    null);
                } else {
                    TipsToast.showShortError(context, "只能删除状态为'草稿'的记录！");
                }
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_jj_hbcheck_search_view;
    }

    @Override
    protected void onContentInflated(View parent) {
        // The search widgets come from the inflated search panel by tag, and loadData reads them
        // on every call.
        gridSpinner = (ExpandGridSpinner) parent.findViewWithTag("infoOrgCode");
        startTimePicker = (ExpandDatePicker) parent.findViewWithTag("startTime");
        endTimePicker = (ExpandDatePicker) parent.findViewWithTag("endTime");
        categorySpinner = (ExpandDialogSpinner) parent.findViewWithTag("category");
    }

    @Override
    protected void loadData() {
        // Created here on first use, because initData calls loadData directly.
        if (task == null) {
            task = new HouseRequestBo(context);
        }

        // Each filter key is removed before it may be set again, so a filter cleared in the panel
        // stops applying instead of keeping its old value in the shared queryParams.
        queryParams.remove("gridId");
        if (gridSpinner.getGridId() != null && !"".equals(gridSpinner.getGridId())) {
            queryParams.put("gridId", gridSpinner.getGridId());
        }
        queryParams.remove("startTime");
        queryParams.remove("endTime");
        // Dates must be given as a pair. For example, a start date with an empty end date shows
        // the "enter end time" toast and returns with no request and no loading dialog. Two empty
        // dates send no date filter at all.
        if ("".equals(startTimePicker.getValue()) && !"".equals(endTimePicker.getValue())) {
            TipsToast.showShortError(context, "请输入检查开始时间");
            return;
        } else if (!"".equals(startTimePicker.getValue()) && "".equals(endTimePicker.getValue())) {
            TipsToast.showShortError(context, "请输入检查截止时间");
            return;
        } else if (!"".equals(startTimePicker.getValue()) && !"".equals(endTimePicker.getValue())) {
            queryParams.put("startTime", startTimePicker.getValue());
            queryParams.put("endTime", endTimePicker.getValue());
        }
        // The loading dialog is shown only after validation has passed.
        DialogHelper.showLoading(context);
        task.queryCheckList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        DialogHelper.dismissLoading(context);
        // isRefresh, from the base class, decides whether this page replaces the rows or is
        // appended to them.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            JSONObject object = result.getJSONObject("data");
            JSONArray itemsJson = object.getJSONArray("itemList");
            // The category spinner's options are rebuilt from "corType" on every response,
            // including appended pages.
            categorySpinner
                    .setSpinnerItem(DictListUtils.parseItemsFromObject(object, "corType"));
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemObject = (JSONObject) itemsJson.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("checkId",
                        JsonUtil.getStringOrEmpty(itemObject, "checkId"));
                // stautsValue keeps the raw code used by the delete check, while "stauts" holds
                // its label from statusLabel.
                map.put("stautsValue",
                        JsonUtil.getStringOrEmpty(itemObject, "stauts"));
                map.put("stauts",
                        statusLabel(JsonUtil.getStringOrEmpty(itemObject, "stauts")));
                map.put("corplaceName",
                        JsonUtil.getStringOrEmpty(itemObject, "corplaceName"));
                // Display fields carry a Chinese caption prefix, e.g. "记录人:" followed by the
                // checker's name.
                map.put("checkUserName",
                        "记录人:" + JsonUtil.getStringOrEmpty(itemObject, "checkUserName"));
                map.put("riskLevelLabel",
                        "存在隐患:" + JsonUtil.getStringOrEmpty(itemObject, "riskLevelLabel"));
                map.put("categoryLabel",
                        "行业类别:" + JsonUtil.getStringOrEmpty(itemObject, "categoryLabel"));
                map.put("representativeName",
                        "法定代表人:" + JsonUtil.getStringOrEmpty(itemObject, "representativeName"));
                // The risk label is also stored without a prefix, for passing to the detail
                // screen.
                map.put("riskLevelLabelValue",
                        JsonUtil.getStringOrEmpty(itemObject, "riskLevelLabel"));
                map.put("checkDate",
                        "记录时间:" + DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(itemObject, "checkDate")));
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A parse failure is only logged. Rows added before it stay in dataList, and the
            // adapter is not notified.
            e.printStackTrace();
        }
    }

    /**
     * Maps a status code to its label: "002" gives draft, "004" gives reported, and any other
     * value, including empty, gives archived.
     */
    private String statusLabel(String status) {
        if ("002".equals(status)) {
            return "草稿";
        } else if ("004".equals(status)) {
            return "上报";
        } else {
            return "归档";
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // Cancels any pending request once the screen is destroyed.
            task.cancelTask();
        }
    }

    @Override
    protected void initData() {
        // Runs the first query with whatever values the filter widgets currently hold.
        loadData();
    }
}
