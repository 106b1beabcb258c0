/*
 * Lists health-check records and lets the user add, open or delete them, on top of the inherited
 * list screen's load cycle. initData calls loadData, which creates a fresh CheckApi and starts the
 * query with the inherited dataLoader and queryParams. The response arrives in onDataLoaded, which
 * stores three dictionaries in the DataManager singleton and turns each itemList entry into a row
 * map in items. Tapping a row passes its raw ids and codes to the detail screen; long-pressing
 * asks for confirmation and sends a delete request through the same CheckApi. That CheckApi field
 * is set only by loadData, so deleting and releaseResources rely on a load having started.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import checkapi.CheckApi;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卫生检查
 */
public class HealthMainActivity extends BaseListActivity {

    private MapListAdapter listAdapter;
    /**
     * Row maps shown by the list; each holds prefixed display strings such as "对象类型:企业" and the
     * raw cbiId, siteType, checkId and checkResultCode values that the click handler reads back.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * Replaced with a new instance on every loadData call; only the latest one is used for
     * deleting and is cancelled in releaseResources.
     */
    private CheckApi healthCheckTask;

    @Override
    protected void setupViews() {

        titleBar.setTitletText("卫生检查");

    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        // New records start at the object selection screen.
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,
                        ObjectSelTabActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void setupList() {

        listAdapter = new MapListAdapter(context, items,
                R.layout.health_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(context,
                        HealthDetailTabActivity.class);
                // List positions run one ahead of items, so position 1 maps to items index 0; the
                // long-click handler uses the same shift.
                intent.putExtra("cbiId", items.get(position - 1).get("cbiId").toString());
                intent.putExtra("siteType", items.get(position - 1).get("siteType")
                        .toString());
                intent.putExtra("checkId", items.get(position - 1).get("checkId")
                        .toString());
                intent.putExtra("checkResult", items.get(position - 1).get("checkResultCode").toString());
                intent.putExtra("corplaceName", items.get(position - 1).get("corplaceName").toString());
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // 删除
                DialogHelper.showConfirm(context, "提示", "确定删除该条记录吗", "确认",
                        "取消", new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The row is read when the user confirms, not when the dialog
                                // opens, so the captured position is applied to items as they are
                                // at that moment.
                                String checkId = (String) items.get(position - 1).get("checkId");
                                // The delete is sent through getCheckProgress with the row's
                                // checkId, and the response's data.resultCode decides the outcome.
                                healthCheckTask.getCheckProgress(
                                        new ResponseCallback(context) {

                                            @Override
                                            protected void onSuccess2(
                                                    String result) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(
                                                            result);
                                                    jsonObject = jsonObject
                                                            .getJSONObject("data");
                                                    String resultCode = jsonObject
                                                            .getString("resultCode");
                                                    // A resultCode of "0" inside data means the record
                                                    // was removed. Only then is the list reloaded from
                                                    // page 1, replacing its rows.
                                                    if ("0".equals(resultCode)) {
                                                        TipsToast.showShortSuccess(context, "删除成功！");
                                                        refreshData();
                                                    } else {
                                                        TipsToast.showShortError(context, "删除失败");
                                                    }
                                                } catch (Exception e) {
                                                    // A malformed response is only printed, and no toast
                                                    // is shown.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, checkId);

                            }
                        }, new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Cancelling only dismisses any loading dialog; no request is
                                // sent.
                                DialogHelper.dismissLoading(context);
                            }
                        });
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.health_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        // The search form's object-type spinner is found by its tag and filled from the
        // array_object_type resource.
        ExpandSpinner siteType = (ExpandSpinner)contentView.findViewWithTag("siteType");
        siteType.populate(DictListUtils.loadItemsFromArray(context, R.array.array_object_type), true);
    }

    @Override
    protected void loadData() {

        // The loading dialog opened here is closed at the start of onDataLoaded.
        DialogHelper.showLoading(context);

        healthCheckTask = new CheckApi(context);
        healthCheckTask.submitCheck(dataLoader, queryParams);

    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(context);
        // On a refresh the old rows are dropped; otherwise the new page's rows are appended after
        // them.
        if (isRefresh) {
            items.clear();
        }
        try {

            data = data.getJSONObject("data"); // 获取data
            JSONArray itemList = data.getJSONArray("itemList");// 获取itemList

            // The three dictionaries are stored in DataManager before any row is built, because
            // each row's checkResult text is looked up from the stored list. All three keys, like
            // itemList, are read with getJSONArray, so if one is missing an exception is thrown
            // before any row is added.
            JSONArray checkResultDD = data.getJSONArray("checkResult");

            List<SpinnerItem> checkResultdds = DictListUtils.parseItems(checkResultDD);

            DataManager.getInstance().setCheckResult(checkResultdds);

            JSONArray threeGuaranteesDD = data
                    .getJSONArray("threeGuarantees");

            List<SpinnerItem> threeGuaranteesdds = DictListUtils
                    .parseItems(threeGuaranteesDD);

            DataManager.getInstance()
                    .setThreeGuarantees(threeGuaranteesdds);

            JSONArray reportDepartment = data
                    .getJSONArray("reportDepartment");

            List<SpinnerItem> reportDepartments = DictListUtils
                    .parseItems(reportDepartment);

            DataManager.getInstance().setReportDepartment(reportDepartments);

            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject itemObject = (JSONObject) itemList.get(i);

                map.put("corplaceName",
                        JsonUtil.getStringOrEmpty(itemObject, "corplaceName"));
                // siteType is used twice: as a prefixed label for display and, further down, as
                // the raw code passed to the detail screen.
                map.put("siteTypeLabel",
                        "对象类型:"
                                + getSiteTypeLabel(JsonUtil.getStringOrEmpty(itemObject,
                                        "siteType")));
                map.put("checkUserName",
                        "检查人员:"
                                + JsonUtil.getStringOrEmpty(itemObject, "checkUserName"));
                // The code is translated through the checkResult dictionary for display, while
                // checkResultCode keeps the raw value that the item click passes on as
                // checkResult.
                map.put("checkResult",
                        "检查结果:"
                                + DictListUtils.findTextByValue(
                                        DataManager.getInstance()
                                                .getCheckResult(),
                                        JsonUtil.getStringOrEmpty(itemObject, "checkResult")));
                map.put("checkResultCode", JsonUtil.getStringOrEmpty(itemObject, "checkResult"));
                map.put("checkDate",
                        DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(itemObject,
                                "checkDate")));

                map.put("cbiId", JsonUtil.getStringOrEmpty(itemObject, "cbiId"));
                map.put("siteType",
                        JsonUtil.getStringOrEmpty(itemObject, "siteType"));
                map.put("checkId",
                        JsonUtil.getStringOrEmpty(itemObject, "checkId"));

                items.add(map);

            }
            // Reached only when every entry has parsed. An exception stops the loop and keeps any
            // rows already added, and the exception is only printed.
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取对象类型的名称
     * 
     * 1 = 企业 2= 场所 3= 出租屋
     */
    private String getSiteTypeLabel(String siteType) {
        // Null and any code other than 1, 2 or 3 give an empty label, so the row then reads just
        // "对象类型:".
        String label = "";
        if (siteType != null) {
            if ("1".equals(siteType)) {
                label = "企业";
            } else if ("2".equals(siteType)) {
                label = "场所";
            } else if ("3".equals(siteType)) {
                label = "出租屋";
            }
        }

        return label;
    }

    @Override
    protected void initData() {
        // Starting the first load here is what sets healthCheckTask before the user can long-press
        // or the screen is released.
        loadData();
    }


    @Override
    protected void releaseResources() {
        // Cancels only the CheckApi created by the most recent loadData.
        healthCheckTask.cancelTask();
    }

}
