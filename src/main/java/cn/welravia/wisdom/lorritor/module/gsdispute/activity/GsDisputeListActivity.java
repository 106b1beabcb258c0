/*
 * Shows the user's own dispute records as a list and lets the user add, open or delete them.
 * loadData sends the inherited queryParams, with type forced to "my", through
 * DisputeRequestService. onDataLoaded turns each returned JSON item into a flat string map in
 * dataList, which MapListAdapter renders. The add button offers either a one-step zero report or
 * the full add screen. A tap opens the detail screen, and a long press asks to delete the record.
 * dataTask is only created in loadData, so the add and delete actions depend on initViews having
 * triggered at least one load first.
 */
package cn.welravia.wisdom.lorritor.module.gsdispute.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;

import app.dispute.request.DisputeRequestService;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsDisputeListActivity extends BaseListActivity {
    /**
     * The search filters are found by tag in onContentInflated, so they stay null until the search
     * layout has been inflated.
     */
    private ExpandDialogSpinner successSpinner;
    private ExpandDialogSpinner zeroSpinner;
    private ExpandGridSpinner gridSpinner;
    /**
     * This is null until loadData runs, and it is replaced with a new instance on every load. The
     * zero-report and delete requests use whichever instance was created most recently.
     */
    private DisputeRequestService dataTask;
    /**
     * Shared by the adapter and both click handlers. It must only change on the UI thread,
     * followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void setupViews() {
        titleBar.setTitletText("矛盾纠纷");
    }

    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and the add button takes its place as the entry point for
        // creating records.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ListPickerDialog(context, "请选择", buildAddOptions(),
                        new ListPickerDialog.SelectListener() {
                            @Override
                            public void onSelected(SpinnerItem item) {
                                // The values "0" and "1" come from buildAddOptions, so they must
                                // stay in sync with the option values built there.
                                if ("0".equals(item.getValue())) {
                                    confirmAddZeroReport();
                                } else if ("1".equals(item.getValue())) {
                                    // 声明一个新的Intent来告知Android系统你的意图是打开另外一个Activity
                                    Intent i = new Intent(context,
                                            GsDisputeAddActivity.class);
                                    startActivity(i);
                                }
                            }
                        }).show();
            }
        });
    }


    private void confirmAddZeroReport() {
        // Confirming calls submitZeroReport. Cancelling only dismisses any loading dialog, and
        // nothing is sent.
        DialogHelper.showConfirm(context, "提示", "您确定新增零报告吗？", "确定", "取消"
                , new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitZeroReport();
                    }
                },
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogHelper.dismissLoading(context);
                    }
                }
        );
    }

    /**
     * The loading dialog is dismissed before parsing, so a malformed reply only prints a stack
     * trace and leaves no dialog open.
     */
    private void submitZeroReport() {
        DialogHelper.showLoading(context, "数据保存中...");
        dataTask.requestWithoutParams(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.getJSONObject("data");
                    String desc = obj.getString("desc");
                    // The success flag is nested under "data", while the error text is at the top
                    // level. For example, {"desc":"x","data":{"resultCode":"0"}} shows the success
                    // toast and reloads the list; any other resultCode shows "x" as the error.
                    if ("0".equals(data.getString("resultCode"))) {
                        TipsToast.showShortSuccess(context, "今日矛盾纠纷零报告已生成");
                        refreshData();
                    } else {
                        TipsToast.showShortError(context, desc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Each item pairs display text with a value, and onSelected branches on that value.
     */
    private List<SpinnerItem> buildAddOptions() {
        List<SpinnerItem> options = new ArrayList<SpinnerItem>(2);
        options.add(new SpinnerItem("新增零报告", "0"));
        options.add(new SpinnerItem("新增矛盾纠纷", "1"));
        return options;
    }

    @Override
    protected void setupList() {
        // The adapter holds dataList itself, so later additions become visible after
        // notifyDataSetChanged.
        adapter = new MapListAdapter(context, dataList,
                R.layout.gs_dispute_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // List positions run one ahead of dataList indices, so position 1 maps to dataList
            // index 0. Zero-report rows are recognised by their type text and are never opened.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 声明一个新的Intent来告知Android系统你的意图是打开另外一个Activity
                if(!"零报告-零报告".equals(dataList.get(
                        position - 1).get("disputeTypeStr"))) {
                    // The detail screen receives the id, status code and type text as string
                    // extras, taken from the map built in onDataLoaded.
                    Intent disputeDetails = new Intent(context,
                            GsDisputeDetailActivity.class);
                    disputeDetails.putExtra("mediationId", dataList
                            .get(position - 1).get("mediationId").toString());
                    disputeDetails.putExtra("disputeStatus", dataList
                            .get(position - 1).get("disputeStatus").toString());
                    disputeDetails.putExtra("disputeTypeStr", dataList
                            .get(position - 1).get("disputeTypeStr").toString());
                    startActivity(disputeDetails);
                }
            }
        });
        // Zero reports and records with status "3" are refused with a toast; every other row asks
        // for confirmation before deleting.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                if("零报告-零报告".equals(dataList.get(
                        position - 1).get("disputeTypeStr"))) {
                    DialogToastUtil.showToast(context, "零报告不能删除");
                }else if ("3".equals(dataList.get(
                        position - 1).get("disputeStatus"))) {
                    DialogToastUtil.showToast(context, "处于结案状态下的记录不能删除");
                } else {
                    DialogHelper.showConfirm(context, "提示", "确定删除该条记录吗",
                            "确认", "取消", new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The value can be cast to String because onDataLoaded stores
                                    // every field as a string.
                                    String mediationId = (String) dataList.get(
                                            position - 1).get("mediationId");
                                    // Only the single selected id is sent. On resultCode "0" the
                                    // list is reloaded from the server, so the deleted row
                                    // disappears.
                                    dataTask.requestWithMediationIds(
                                            new ResponseCallback(context) {
                                                @Override
                                                protected void onSuccess2(String result) {
                                                    JSONObject obj;
                                                    try {
                                                        obj = new JSONObject(result);
                                                        JSONObject data = obj.getJSONObject("data");
                                                        if ("0".equals(data
                                                                .getString("resultCode"))) {
                                                            TipsToast.showShortSuccess(context, "删除成功！");
                                                            refreshData();
                                                        } else {
                                                            TipsToast.showShortError(context, "删除失败");
                                                        }
                                                    }
                                                    catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, mediationId);
                                }
                            }, new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DialogHelper.dismissLoading(context);
                                }
                            });
                }
                // Returning true consumes the long press, so the tap handler does not also open
                // the detail screen.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        // This layout supplies the search panel whose widgets onContentInflated looks up by tag.
        return R.layout.mydispute_search_view;
    }

    @Override
    protected void onContentInflated(View content) {
        // The tags "gridId", "isSuccess" and "isHavZero" must match the tags in the search layout,
        // or the casts receive null.
        gridSpinner = (ExpandGridSpinner) content.findViewWithTag("gridId");
        successSpinner = (ExpandDialogSpinner) content.findViewWithTag("isSuccess");
        zeroSpinner = (ExpandDialogSpinner) content.findViewWithTag("isHavZero");
        // 构建是否成功是和否
        List<SpinnerItem> successItems = new ArrayList<SpinnerItem>();
        // In both filters, "1" means yes or include and "0" means no or exclude.
        SpinnerItem item = new SpinnerItem("是", "1");
        SpinnerItem item1 = new SpinnerItem("否", "0");
        successItems.add(item);
        successItems.add(item1);
        successSpinner.setSpinnerItem(successItems);

        // 构建是否包含零报告
        List<SpinnerItem> zeroItems = new ArrayList<SpinnerItem>();
        SpinnerItem item2 = new SpinnerItem("包含", "1");
        SpinnerItem item3 = new SpinnerItem("不包含", "0");
        zeroItems.add(item2);
        zeroItems.add(item3);
        zeroSpinner.setSpinnerItem(zeroItems);
    }

    @Override
    protected void loadData() {
        // This loading dialog is dismissed at the start of onDataLoaded.
        DialogHelper.showLoading(context);
        // When the grid spinner has no grid id, the gridId key is removed so the request carries
        // no empty grid filter. type is then set to "my" on every load.
        dataTask = new DisputeRequestService(context);
        //去掉gridId参数
        if (StringUtil.isBlankOrNullString(gridSpinner.getGridId()))
            queryParams.remove("gridId");
        queryParams.put("type", "my");
        dataTask.submitFirstForm(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(context);
        // On a refresh the old rows are discarded; otherwise the new page is appended after the
        // existing rows.
        if (isRefresh)
            dataList.clear();
        try {
            // The expected reply shape is {"data":{"itemList":[...]}}. A missing key throws, and
            // the whole page is skipped.
            JSONObject obj = data.getJSONObject("data");
            JSONArray itemList = obj.getJSONArray("itemList");
            // 组件列表数据
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject item = (JSONObject) itemList.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("mediationId",
                        JsonUtil.getStringOrEmpty(item, "mediationId"));
                map.put("disputeEventName",
                        JsonUtil.getStringOrEmpty(item, "disputeEventName"));
                map.put("disputeTypeStr",
                        JsonUtil.getStringOrEmpty(item, "disputeTypeStr"));
                map.put("disputeStatus",
                        JsonUtil.getStringOrEmpty(item, "disputeStatus"));
                map.put("disputeStatusStr",
                        JsonUtil.getStringOrEmpty(item, "disputeStatusStr"));
                // The date line has three cases. A zero report with an acceptedDate shows its
                // createTime, read as a Long, formatted as "yyyy-MM-dd HH". A zero report without
                // an acceptedDate shows only the label. Every other record shows its
                // happenTimeStr. A createTime that is empty or not numeric makes Long.valueOf
                // throw, which ends the loop at the catch below.
                if("零报告-零报告".equals(JsonUtil.getStringOrEmpty(item, "disputeTypeStr"))
                        && !"".equals(JsonUtil.getStringOrEmpty(item, "acceptedDate"))){
                    map.put("happenTimeStr", "上传日期:" + DateUtils
                            .formatTimestampWithPattern(Long.valueOf(JsonUtil.getStringOrEmpty(item, "createTime")), "yyyy-MM-dd HH"));

                }else if("零报告-零报告".equals(JsonUtil.getStringOrEmpty(item, "disputeTypeStr"))
                        && "".equals(JsonUtil.getStringOrEmpty(item, "acceptedDate"))){
                    map.put("happenTimeStr", "上传日期:");
                }else{
                    map.put("happenTimeStr",
                            "发生日期:" + JsonUtil.getStringOrEmpty(item, "happenTimeStr"));
                }

                map.put("happenAddr",
                        "发生地点:" + JsonUtil.getStringOrEmpty(item, "happenAddr"));
                dataList.add(map);
            }
            // This is reached only if every item parsed. After an exception, the rows added so far
            // remain in dataList without a refresh of the view.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service exists only if loadData ran, so the null check avoids cancelling a task that
        // was never created.
        if (dataTask != null)
            dataTask.cancelTask();
    }

    @Override
    protected void initViews() {
        // Loading starts as soon as the views are ready; later reloads go through refreshData.
        loadData();
    }

}
