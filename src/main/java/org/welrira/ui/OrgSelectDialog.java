/*
 * Shows a dialog that lists organizations page by page and hands the tapped one to an
 * OrgSelectListener. Building the dialog wires up its views and sends the first request right
 * away. Search, refresh and loadNextPage edit the shared queryParams and pageNum and then call
 * requestData, which always uses OrgListBo.queryPrimary. The response callback feeds parseItems,
 * which fills orgItems for the adapter, and then picks a footer state from totalSize, pageNum and
 * pageSize. Because OrgListBo casts its context to Activity, the context given here must be an
 * Activity.
 */
package org.welrira.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import net.RequestError;

import http2.ResponseCallback;

import app.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.mitavel.OrgListBo;

public class OrgSelectDialog extends Dialog {

    private EditText searchInput;

    private PullToRefreshListView listView;
    private ListCountView countView;

    private ResultCallback requestCallback;
    /**
     * Backing list for the adapter. parseItems appends to it and clears it only when firstPage is
     * true, and item clicks index into it.
     */
    private List<Map<String, Object>> orgItems = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;
    /**
     * One map is reused for every request, so a search name stays in effect across later refreshes
     * and page loads.
     */
    private Map<String, String> queryParams;
    /**
     * True when the next response should replace the list rather than append to it.
     */
    private boolean firstPage;
    private View footerView;

    private TextView moreText;
    private TextView noDataText;
    /**
     * One-based page index, advanced before a next-page request and rolled back by onError.
     */
    private int pageNum;
    private int pageSize;
    /**
     * Total item count from the server. A value of -1 means it has not been reported yet, and it
     * is read only from page-one responses.
     */
    private int totalSize;
    private Context context;
    private OrgListBo orgBo;
    private OrgSelectListener listener;

    public OrgSelectDialog(Context context, OrgSelectListener listener) {
        super(context, R.style.CustomDialogStyle);
        queryParams = new HashMap<String, String>();
        firstPage = true;
        pageNum = 1;
        pageSize = 20;
        totalSize = -1;
        this.listener = listener;
        this.context = context;
        // Runs last because initViews sends the first request, which needs queryParams and context
        // to be set already.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.zzteam_select_org_dialog);
        ImageButton btnClose = (ImageButton) findViewById(R.id.close);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrgSelectDialog.this.dismiss();
            }
        });
        ImageButton searchBtn = (ImageButton) findViewById(R.id.searchView);
        searchInput = (EditText) findViewById(R.id.editTextView);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search resets paging so that the first page of results replaces the
                // current list.
                queryParams.put("name", searchInput.getText().toString());
                firstPage = true;
                pageNum = 1;
                queryParams.put("pageNum", String.valueOf(pageNum));
                requestData();
            }
        });
        this.listView = (PullToRefreshListView) findViewById(R.id.list_view);
        footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
        footerView.setVisibility(View.GONE);
        moreText = (TextView) footerView.findViewById(R.id.list_more);
        noDataText = (TextView) footerView.findViewById(R.id.list_nodata);
        noDataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        // The footer starts hidden, and the response callback switches it between the load-more
        // and message states.
        listView.addFooterView(footerView);
        this.countView = (ListCountView) findViewById(R.id.count_view);
        initListView();
        requestCallback = new ResponseCallback(context) {
            @Override
            public void onSuccess2(String response) {
                try {
                    // Stopping the pull indicator first means it ends even if the parsing below
                    // throws.
                    listView.onRefreshComplete();
                    JSONObject jobj = new JSONObject(response);
                    parseItems(jobj);
                    // Later pages keep the count from page one. If data is absent, totalSize keeps
                    // its previous value, which is -1 on a first load.
                    if (pageNum == 1 && !jobj.isNull("data")) {
                        jobj = jobj.getJSONObject("data");
                        totalSize = jobj.getInt("totalSize");
                    }
                } catch (JSONException e1) {
                    if (totalSize == 0) {
                        showEmptyMessage("暂无数据");
                        listView.setEnabled(false);
                        countView.setListCount(String.valueOf(totalSize));
                        return;
                    } else if (totalSize <= pageSize * 1) {
                        hideFooter();
                        listView.setEnabled(true);
                        countView.setListCount(String.valueOf(totalSize));
                        return;
                    } else if (totalSize <= pageNum * pageSize) {
                        showEmptyMessage("已经是最后一页");
                        countView.setListCount(String.valueOf(totalSize));
                        return;
                    } else {
                        showLoadMore();
                        listView.setEnabled(true);
                        countView.setListCount(String.valueOf(totalSize));
                        return;
                    }

                } catch (Throwable localException) {

                    if (totalSize == 0) {
                        showEmptyMessage("暂无数据");
                        listView.setEnabled(false);
                    } else if (totalSize <= pageSize * 1) {
                        hideFooter();
                        listView.setEnabled(true);
                    } else if (totalSize <= pageNum * pageSize) {
                        showEmptyMessage("已经是最后一页");
                    } else {
                        showLoadMore();
                        listView.setEnabled(true);
                    }
                    countView.setListCount(String.valueOf(totalSize));

                    throw localException;
                }
                // Footer choice with pageSize 20: totalSize 0 shows the no-data text and disables
                // the list, and 15 hides the footer. With 45 on page 1 or 2 it shows load-more.
                // With 45 on page 3, 45 <= 60, so it shows the last-page text. An unknown -1 also
                // hides the footer.
                if (totalSize == 0) {
                    showEmptyMessage("暂无数据");
                    listView.setEnabled(false);
                    countView.setListCount(String.valueOf(totalSize));
                    return;
                } else if (totalSize <= pageSize * 1) {
                    hideFooter();
                    listView.setEnabled(true);
                    countView.setListCount(String.valueOf(totalSize));
                    return;
                } else if (totalSize <= pageNum * pageSize) {
                    showEmptyMessage("已经是最后一页");
                    countView.setListCount(String.valueOf(totalSize));
                    return;
                } else {
                    showLoadMore();
                    listView.setEnabled(true);
                    countView.setListCount(String.valueOf(totalSize));
                    return;
                }
            }

            @Override
            public void onError(RequestError error) {
                super.onError(error);
                // A failed next-page load undoes the increment from loadNextPage, so tapping
                // load-more retries the same page.
                if (!firstPage && pageNum > 1) {
                    pageNum -= 1;
                }
                listView.onRefreshComplete();

            }

        };
        requestData();
    }

    protected void initListView() {
        adapter = new MapListAdapter(context, orgItems, R.layout.zzorg_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // orgItems is indexed at position minus one, so list positions run one ahead
                    // of item indexes. The dialog closes only when a listener is set.
                    listener.onOrgSelected(orgItems.get(position - 1));
                    dismiss();
                }
            }
        });
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        DialogHelper.showLoading(context);
        firstPage = true;
        pageNum = 1;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        // Sets the shared DataMgr refresh flag to false before reloading.
        DataMgr.getInstance().setRefreshList(false);
        requestData();
    }

    /**
     * 跳转到列表下一页
     */
    public void loadNextPage() {
        DialogHelper.showLoading(context);
        firstPage = false;
        // Pre-increment: from page 1 this requests page 2, and pageNum already holds 2 when the
        // response arrives.
        queryParams.put("pageNum", String.valueOf(++pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        requestData();
    }

    /**
     * The three footer methods set exclusive states: the load-more link, a message line, or
     * nothing.
     */
    public void showLoadMore() {
        footerView.setVisibility(View.VISIBLE);
        this.moreText.setVisibility(View.VISIBLE);
        this.noDataText.setVisibility(View.GONE);
    }

    public void showEmptyMessage(String message) {
        this.noDataText.setVisibility(View.VISIBLE);
        this.noDataText.setText(message);
        this.moreText.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        this.moreText.setVisibility(View.GONE);
        this.noDataText.setVisibility(View.GONE);
    }

    public void requestData() {
        DialogHelper.showLoading(context);
        // The OrgListBo is made once on first use and reused for later requests.
        if (orgBo == null) {
            orgBo = new OrgListBo(context);
        }
        orgBo.queryPrimary(queryParams, requestCallback);
    }

    public void parseItems(JSONObject orgJson) {
        // Dismisses the loading dialog opened by requestData, whatever the parse outcome.
        DialogHelper.dismissLoading(context);
        // Only a first page or a new search replaces the list; later pages append.
        if (firstPage) {
            orgItems.clear();
        }
        try {
            // Expects data.itemList. Each entry becomes a map keyed for zzorg_list_item, with
            // teamTypeStr stored as orgAttr and the grid and unit names given display prefixes.
            JSONArray jArr = orgJson.getJSONObject("data").getJSONArray("itemList");
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject org = (JSONObject) jArr.get(i);
                Map<String, Object> orgItem = new HashMap<String, Object>();
                orgItem.put("teamId", JsonUtil.getStringOrEmpty(org, "teamId"));
                orgItem.put("name", JsonUtil.getStringOrEmpty(org, "name"));
                orgItem.put("orgAttr", JsonUtil.getStringOrEmpty(org, "teamTypeStr"));
                orgItem.put("gridName", "所属网格:" + JsonUtil.getStringOrEmpty(org, "gridName"));
                orgItem.put("orgName", "管理单位:" + JsonUtil.getStringOrEmpty(org, "orgName"));
                orgItems.add(orgItem);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Receives the chosen organization's map, with the keys built in parseItems.
     */
    public static interface OrgSelectListener {
        public void onOrgSelected(Map<String, Object> org);
    }
}
