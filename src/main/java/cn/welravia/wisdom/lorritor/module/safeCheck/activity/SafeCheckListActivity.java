/*
 * Paged list of safety checks built on BaseListActivity, which supplies the title bar, list view,
 * add button, query params and data loader. loadData asks the request helper for a page, and
 * onDataLoaded turns each JSON item into a map of display strings for MapListAdapter. The same
 * response also refills the status and project filter spinners. Tapping a row opens its detail
 * with id and status, a long press offers deletion, and the add button opens the empty form.
 */
package cn.welravia.wisdom.lorritor.module.safeCheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import safe.check.request.SafeCheckRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeCheckListActivity extends BaseListActivity {

    private SafeCheckRequest requestHelper;

    /**
     * Backing list shared with the adapter; onDataLoaded changes it in place, then notifies the
     * adapter.
     */
    private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
    private MapListAdapter listAdapter;

    private ExpandDialogSpinner checkStatusSpinner;
    private ExpandDialogSpinner projectSpinner;

    /**
     * Created on the first delete and reused for every later one, so all delete responses go
     * through the same handler.
     */
    private ResultCallback deleteCallback;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("安全检查");
        requestHelper = new SafeCheckRequest(mContext);
    }

    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and the add button is used instead to open the add form.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SafeCheckAddActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        listAdapter = new MapListAdapter(mContext, itemList, R.layout.safe_check_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext, SafeCheckDetailActivity.class);
                // The click position is shifted by one to index itemList, so row position 1 reads
                // itemList[0].
                intent.putExtra("safeCheckId", itemList.get(position - 1).get("safeCheckId"));
                intent.putExtra("status", itemList.get(position - 1).get("status"));
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(mContext, "提示", "确定删除？", "确定", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        // Uses the same one-row shift as the click handler; an empty id skips the
                        // request.
                        String safeCheckId = itemList.get(position - 1).get("safeCheckId").toString();
                        if (safeCheckId != null && !"".equals(safeCheckId)) {
                            deleteSafeCheck(safeCheckId);
                        }
                    }
                }, null);
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.safe_check_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        checkStatusSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("checkStatus");
        projectSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("project");
        ExpandDialogSpinner isCheckSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("isCheck");
        isCheckSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no));
    }

    private void deleteSafeCheck(String safeCheckId) {
        if (deleteCallback == null) {
            deleteCallback = new ResponseCallback(mContext) {
                @Override
                protected void onSuccess2(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (!jsonObject.isNull("data")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // Here resultCode is read as an int and compared with 0; success
                            // reloads the list through refreshData.
                            if (dataObject.getInt("resultCode") == 0) {
                                TipsToast.showShortToast(mContext, "删除成功");
                                refreshData();
                            } else {
                                TipsToast.showShortToast(mContext, "删除失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        requestHelper.queryById(deleteCallback, safeCheckId);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(mContext);
        // The loading dialog opened here is closed at the start of onDataLoaded.
        requestHelper.submit(dataLoader, queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject jsonObject1) {
        DialogHelper.dismissLoading(mContext);
        // A refresh replaces the list, while any other load appends the page to the items already
        // shown.
        if (isRefresh) itemList.clear();
        try {
            JSONObject dataObject = jsonObject1.getJSONObject("data");
            JSONArray itemArray = dataObject.getJSONArray("itemList");
            // The filter spinners are refilled from the dictionaries in each page response, before
            // the items are read.
            checkStatusSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(dataObject, "checkStatusDict"));
            projectSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(dataObject, "LabDict"));
            for (int i = 0; i < itemArray.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject itemObject = (JSONObject) itemArray.get(i);
                map.put("safeCheckId", JsonUtil.getStringOrEmpty(itemObject, "safeCheckId"));
                // The title combines type and status label, e.g. checkType "Fire" with status
                // "002" gives "Fire(结束)"; the raw status is also stored for the detail screen.
                map.put("checkType", JsonUtil.getStringOrEmpty(itemObject, "checkType") + "(" + getStatusLabel(JsonUtil.getStringOrEmpty(itemObject, "status")) + ")");
                map.put("status", JsonUtil.getStringOrEmpty(itemObject, "status"));
                map.put("checkDateStr", JsonUtil.getStringOrEmpty(itemObject, "checkDateStr"));
                map.put("checkCondition", "检查内容：" + JsonUtil.getStringOrEmpty(itemObject, "checkCondition"));
                map.put("checker", "检查责任人：" + JsonUtil.getStringOrEmpty(itemObject, "checker"));
                itemList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when parsing fails, so the adapter always matches whatever was added before
        // the error.
        listAdapter.notifyDataSetChanged();
    }


    private String getStatusLabel(String status) {
        if (status != null && !"".equals(status)) {
            // Status "001" shows as "进行中" (in progress) and any other non-empty code as "结束"
            // (ended); null or empty gives an empty label.
            return "001".equals(status) ? "进行中" : "结束";
        }
        return "";
    }

    @Override
    protected void initData() {
        // The first page is requested directly when the screen starts.
        loadData();
    }

    @Override
    protected void releaseResources() {
    }
}
