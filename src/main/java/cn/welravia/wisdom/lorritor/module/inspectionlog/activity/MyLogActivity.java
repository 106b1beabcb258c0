/*
 * Shows logs in a pull-to-refresh list with a paging footer, opening a detail screen on tap and
 * offering deletion on long press. Every load goes through loadList, which sends queryParams with
 * the single loadCallback built by createLoadCallback; refreshList and loadNextPage set pageNum
 * and pageSize before calling it. The callback replaces logItems with the response rows, maps each
 * row's catalog code to its display label using the DataManager dictionary, and then picks the
 * footer state from totalSize, pageNum and pageSize. A row's catalog label decides which detail
 * screen opens and which delete request is sent.
 */
package cn.welravia.wisdom.lorritor.module.inspectionlog.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import app.inspection.service.InspectionRequestService;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLogActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private MapListAdapter listAdapter;
    private TextView loadMoreView;
    private TextView noDataView;
    private View footerView;
    private InspectionRequestService presenter;
    /**
     * Built once in createLoadCallback and reused by every load, so initData must create it before
     * the first loadList.
     */
    private ResponseCallback loadCallback;

    private List<Map<String, Object>> logItems = new ArrayList<>();
    private Map<String, String> queryParams = new HashMap<>();
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * -1 means unknown or unparsable; that value falls into the branch that hides the footer.
     */
    private int totalSize = -1;
    /**
     * Makes the catalog and type dictionaries get stored in DataManager only from the first
     * successful response of this activity instance.
     */
    private boolean catalogInitialized;

    @Override
    protected int getMainContentViewId() {
        return R.layout.inspectionlog_mylog;
    }

    @Override
    protected void initComponents() {
        // InspectionLogEditActivity later reads NetGridChooser's grid ids, name and code.
        NetGridChooser.loadGrids(mActivity);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listAdapter = new MapListAdapter(mActivity, logItems, R.layout.inspectionlog_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats list positions as one ahead of logItems, so position-1 is the
                // data index. Rows whose mapped label is 民情日志 open WlrsDetailActivity with the
                // logId as wlrsId; every other row, including one whose code matched no label,
                // opens InspectionLogDetailActivity with it as wliId.
                if ("民情日志".equals(logItems.get(position-1).get("catalogCode"))) {
                    String wlrsId = (String) logItems.get(position - 1).get("logId");
                    Intent intent = new Intent(mActivity, WlrsDetailActivity.class);
                    intent.putExtra("wlrsId", wlrsId);
                    startActivity(intent);
                } else {
                    String wliId = (String) logItems.get(position - 1).get("logId");
                    Intent intent = new Intent(mActivity, InspectionLogDetailActivity.class);
                    intent.putExtra("wliId", wliId);
                    startActivity(intent);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Deletion follows the same split as the tap handler: 民情日志 rows go through
                // presenter.queryByIdStr and the others through removeByIdStr. Both reload with
                // loadList and keep the current pageNum, and the cancel button has no listener.
                if ("民情日志".equals(logItems.get(i-1).get("catalogCode"))) {
                    final String id = (String) logItems.get(i - 1).get("logId");
                    DialogHelper.showConfirm(mActivity, "提示", "确定删除该日志?", "确定", "取消", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick3(DialogInterface dialog, int which) {
                            presenter.queryByIdStr(id, new ResponseCallback(mActivity) {
                                @Override
                                protected void onSuccess2(String result) {
                                    TipsToast.showShortSuccess(MyLogActivity.this.mActivity, "删除成功!");
                                    loadList();
                                }
                            });
                        }
                    }, null);
                }else{
                    final String id = (String) logItems.get(i - 1).get("logId");
                    DialogHelper.showConfirm(mActivity, "提示", "确定删除该日志?", "确定", "取消", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick3(DialogInterface dialog, int which) {
                            presenter.removeByIdStr(id, new ResponseCallback(mActivity) {
                                @Override
                                protected void onSuccess2(String result) {
                                    TipsToast.showShortSuccess(MyLogActivity.this.mActivity, "删除成功!");
                                    loadList();
                                }
                            });
                        }
                    }, null);
                }
                return true;
            }
        });
        presenter = new InspectionRequestService(mActivity);

        footerView = getLayoutInflater().inflate(
                R.layout.list_footer_view,
                null);
        // Stays hidden until a response chooses between the load-more link and a message.
        footerView.setVisibility(View.GONE);
        loadMoreView = (TextView) footerView.findViewById(R.id.list_more);
        noDataView = (TextView)footerView.findViewById(R.id.list_nodata);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        loadMoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
    }

    @Override
    protected void initData() {
        // The first request carries no pageNum or pageSize keys, since only refreshList and
        // loadNextPage add them.
        createLoadCallback();
        loadList();
    }

    private void createLoadCallback() {
        loadCallback = new ResponseCallback(mActivity){
            @Override
            protected void onSuccess2(String result) {
                listView.onRefreshComplete();
                DialogHelper.dismissLoading(MyLogActivity.this.mActivity);
                // The list is cleared on every response, so loading the next page replaces the
                // rows shown instead of appending to them.
                logItems.clear();
                try {
                    JSONObject json = new JSONObject(result).getJSONObject("data");
                    totalSize = (json.getInt("totalSize"));
                    JSONArray jsonArray = json.getJSONArray("itemList");
                    if (!catalogInitialized) {
                        catalogInitialized = true;
                        DataManager.getInstance().setCatalogCode(DictUtil.parseItemsFromObject(json, "catalogCode"));
                        DataManager.getInstance().setType_(DictUtil.parseItemsFromObject(json, "type_"));
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> item = new HashMap<>();
                        JSONObject tmp = (JSONObject) jsonArray.get(i);
                        item.put("logId", StringUtil.nullToEmpty(tmp.getString("logId")));
                        item.put("title", StringUtil.nullToEmpty(tmp.getString("title")));
                        item.put("catalog", StringUtil.nullToEmpty(tmp.getString("catalog")));
                        // Keeps the first ten characters. A shorter value throws
                        // StringIndexOutOfBoundsException, which the JSONException handler does
                        // not catch, though the finally block still runs.
                        item.put("createTime", StringUtil.nullToEmpty(tmp.getString("createTime")).substring(0,10));
                        String catalogCodeName = StringUtil.nullToEmpty(tmp.getString("catalogCode"));
                        List<SpinnerItem> catalogList = DataManager.getInstance().getCatalogCode();
                        // Finds the dictionary entry whose value equals the row's code and stores
                        // its text. With duplicate values the last match wins, and with no match
                        // the row gets no catalogCode key.
                        for(int j = 0; j<catalogList.size(); j++){
                            if(catalogCodeName.equals(catalogList.get(j).getValue())){
                                item.put("catalogCode", catalogList.get(j).getText());
                            }
                        }
                        if("0".equals(StringUtil.nullToEmpty(tmp.getString("isReport")))){
                            item.put("isReport", "未上报");
                        } else {
                            item.put("isReport", "已上报");
                        }
                        logItems.add(item);
                    }
                    listAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rows parsed before the failure stay listed, and the reset makes the finally
                    // block hide the footer.
                    totalSize = -1;
                    listAdapter.notifyDataSetChanged();
                } finally {
                    DialogHelper.dismissLoading(MyLogActivity.this.mActivity);
                    // With pageSize 20: a totalSize of 0 shows 暂无数据, and 15 hides the footer. A
                    // totalSize of 45 on pageNum 2 shows the load-more link because 45 > 40. On
                    // pageNum 3 it shows 已经是最后一页 because 45 <= 60.
                    if (totalSize == 0) {
                        showEmptyMessage("暂无数据");
                    } else if (totalSize > pageSize * 1) {
                        if (totalSize <= pageNum * pageSize)
                            showEmptyMessage("已经是最后一页");
                        else
                            // 显示点击下载更多
                            showLoadMore();
                    } else {
                        hideFooter();
                    }
                }
            }
        };
    }

    public void refreshList() {
        DialogHelper.showLoading(mActivity);
        // Goes back to the first page and clears DataMgr's refresh flag, which
        // InspectionLogEditActivity sets after a successful save.
        pageNum = 1;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        DataMgr.getInstance().setRefreshList(false);
        loadList();
    }

    public void loadList() {
        // The loading dialog shown next is dismissed in loadCallback's onSuccess2.
        presenter.submitRecord(queryParams, loadCallback);
        DialogHelper.showLoading(mActivity);
    }

    public void addParams(Map<String, String> param) {
        // Copies each entry into queryParams and overwrites keys already there; the page keys are
        // rewritten by the next refreshList or loadNextPage.
        for (String key : param.keySet()) {
            queryParams.put(key, param.get(key));
        }
    }

    public void loadNextPage() {
        DialogHelper.showLoading(mActivity);
        // Pre-increment, so pageNum 1 becomes 2 before it is sent.
        queryParams.put("pageNum", String.valueOf(++pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        loadList();
    }

    public void showLoadMore() {
        footerView.setVisibility(View.VISIBLE);
        loadMoreView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    public void showEmptyMessage(String msg) {
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText(msg);
        loadMoreView.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    public void resetSearch() {
    }
}
