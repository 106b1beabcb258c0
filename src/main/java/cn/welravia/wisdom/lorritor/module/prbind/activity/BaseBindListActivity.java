/*
 * Provides the shared paging list screen for person-room binding. initViews wires the
 * pull-to-refresh list, a footer row with a "more" link and a message label, and a record-count
 * header, then builds the one response callback that every page request uses. refresh,
 * searchExcute and loadMore set pageNum and isRefresh, copy the page into queryParams and call the
 * subclass's loadData, which must send queryParams with requestCallback. The callback reads
 * data.totalSize, hands the JSON to onDataLoaded, then picks the footer state from totalSize,
 * pageNum and pageSize and redraws the count. A shared DataMgr flag makes the screen refresh on
 * its next onResume.
 */
package cn.welravia.wisdom.lorritor.module.prbind.activity;

import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.DialogHelper;

import net.RequestError;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.common.title.ListFooterView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import room.binding.RoomBindingBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBindListActivity extends BaseActivity {

    /**
     * 1-based page currently requested. loadMore increments it and failed load-more responses step
     * it back, so the next tap asks for the same page again.
     */
    protected int pageNum = 1;
    protected int pageSize = 20;
    /**
     * Total row count reported by the server. It is -1 until the first response carries
     * data.totalSize, and it keeps its last value when a response has no data object.
     */
    protected int totalSize = -1;

    /**
     * Request parameters sent by loadData. pageNum and pageSize are stored here as strings and
     * must be rewritten whenever those fields change, because loadData only sends this map.
     */
    protected Map<String, String> queryParams = new HashMap<>();
    protected ResultCallback requestCallback;
    /**
     * True when the next response should replace dataList (first page or search) and false when it
     * should be appended (loadMore). It also decides whether a failure rolls pageNum back.
     */
    protected boolean isRefresh = true;

    protected BaseTitleView titleBar;
    protected ListCountView countView;
    protected ListFooterView footerBar;
    protected View footerView;

    protected PullToRefreshListView listView;
    protected MapListAdapter adapter;
    /**
     * Row maps shared with the adapter. Subclasses fill it in onDataLoaded and then notify the
     * adapter.
     */
    protected List<Map<String, Object>> dataList = new ArrayList<>();
    protected TextView recordCountText;
    protected LinearLayout contentBar;
    protected TextView moreText;
    protected TextView noDataText;
    protected LinearLayout tipLayout;

    protected RoomBindingBo apiService;

    protected int screenWidth;
    protected int screenHeight;

    @Override
    protected void initViews() {
        Display display = this.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Seeds the first-page parameters before any request is made.
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));

        apiService = new RoomBindingBo(activity);

        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        footerBar = (ListFooterView) this.findViewById(R.id.footerbar);
        footerBar.setLeftButtonVisibility(View.GONE); // 默认隐藏左侧按钮
        // Called after the footer's left button is hidden, so overrides of initTitleBar or
        // initFooterBar can show it again.
        initTitleBar();
        initFooterBar();
        listView = (PullToRefreshListView) this.findViewById(R.id.list_view);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The footer row sits inside the list below the last item and stays hidden until a
        // response picks a state for it.
        footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
        footerView.setVisibility(View.GONE); // 默认隐藏列表的底部

        moreText = (TextView) footerView.findViewById(R.id.list_more);
        noDataText = (TextView) footerView.findViewById(R.id.list_nodata);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();
            }
        });
        listView.addFooterView(footerView);
        contentBar = (LinearLayout) this.findViewById(R.id.contentBar);
        countView = (ListCountView) this.findViewById(R.id.count_view);
        // Runs last because it needs countView and listView, and because it creates
        // requestCallback, which loadData depends on.
        initListView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set elsewhere after a change such as a successful binding. refresh clears
        // it, so the reload happens once.
        if (DataMgr.getInstance().isRefreshList()) {
            refresh();
        }
    }

    /**
     * 查询操作
     */
    public void searchExcute(View view) {
        DialogHelper.showLoading(activity);
        // Same page reset as refresh, but this leaves the DataMgr flag alone.
        isRefresh = true;
        pageNum = 1;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        loadData();
    }

    /**
     * 刷新重新加载数据
     */
    public void refresh() {
        DialogHelper.showLoading(activity);
        isRefresh = true;
        pageNum = 1;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        // Clears the shared flag before loading so that onResume does not trigger a second reload.
        DataMgr.getInstance().setRefreshList(false);
        loadData();
    }

    /**
     * 查看更多
     */
    public void loadMore() {
        DialogHelper.showLoading(activity);
        isRefresh = false;
        // Advances to the next page. If the request or parsing fails, the callback subtracts one
        // again.
        pageNum = ++pageNum;

        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        loadData();
    }

    /**
     * Footer state used when more pages remain: the clickable "more" text is shown and the message
     * is hidden.
     */
    public void showLoadMore() {
        footerView.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
    }

	/*
     * 底部提示
	 */
    public void showEmptyMessage(String message) {
        // Used both for an empty result and for the last page. Hiding the "more" link stops any
        // further page from being requested.
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(message);
        moreText.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Used when every row fits on the first page.
     */
    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        moreText.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    /**
     * 初始化标题bar
     */
    protected void initTitleBar() {
        titleBar.setVisibility(View.GONE);// 默认隐藏标题bar
        titleBar.setRightButtonVisibility(View.GONE);
    }

    /**
     * 初始化footerbar
     */
    protected void initFooterBar() {
        footerBar.setVisibility(View.GONE); // 默认隐藏底部按钮区域
    }

    /**
     * 初始化列表
     */
    protected void initListView() {
        // Clears earlier header views so that calling this again does not stack a second count
        // header.
        countView.removeAllViews();
        View titleView = LayoutInflater.from(activity).inflate(R.layout.event_mgr_titlebar, null);
        tipLayout = (LinearLayout) titleView.findViewById(R.id.tip_layout);
        tipLayout.setVisibility(View.GONE);
        recordCountText = (TextView) titleView.findViewById(R.id.event_record);
        titleView.setPadding(15, 2, 0, 5);
        countView.addView(titleView);
        // The adapter reads directly from dataList, so changes to the list appear after
        // notifyDataSetChanged.
        adapter = new MapListAdapter(activity, dataList, R.layout.prbind_popu_item);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        // Subclass listeners are attached only after the adapter is set.
        initListeners();

        // One callback shared by every page request. It ends the pull-to-refresh animation, stores
        // totalSize, passes the whole response to onDataLoaded and then sets the footer.
        requestCallback = new ResponseCallback(this) {

            @Override
            public void onSuccess2(String response) {
                try {
                    // Stops the pull-to-refresh indicator first, so it ends even if the parsing
                    // below fails.
                    listView.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(response);

                    if (!jsonObject.isNull("data")) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");

                        totalSize = dataJson.getInt("totalSize");
                    }
                    // 解析json
                    onDataLoaded(jsonObject);

                } catch (JSONException e) {
                    // 解析失败时仍按已知总数更新底部提示
                    if (!isRefresh) {
                        // A failed load-more steps back to the last page that loaded, keeping
                        // pageNum in line with dataList.
                        pageNum--;
                    }
                    Toast.makeText(activity, "数据解析失败", Toast.LENGTH_SHORT).show();
                } finally {
                    // 根据总数和当前页码显示底部提示
                    if (totalSize == 0) {
                        showEmptyMessage("暂无数据");
                    } else if (totalSize <= pageSize * 1) {
                        hideFooter();
                    } else if (totalSize <= pageNum * pageSize) {
                        showEmptyMessage("已经是最后一页");
                    } else {
                        showLoadMore();
                    }
                }

                int length = 0;
                if (totalSize < 10) {
                    length = 4;
                } else if (totalSize <= 9 && totalSize >= 100) {
                    if (totalSize > 99 || totalSize < 1000) {
                        length = 6;
                    }
                } else {
                    length = 5;
                }
                // Redraws the header with the current totalSize after every response that reaches
                // this point.
                updateRecordCount(length);
            }

            @Override
            public void onError(RequestError err) {
                super.onError(err);
                // Same rollback as the parse-failure path, so a retried loadMore requests the
                // failed page again.
                if (!isRefresh) {
                    pageNum--;
                }
                listView.onRefreshComplete();
            }
        };
    }

    private void updateRecordCount(int length) {

        // Builds the header as HTML so that the count appears in red between black text.
        recordCountText.setText(Html.fromHtml("<font color=black>共</font>" +
                "<font color=red> "
                + String.valueOf(totalSize) + " </font><font color=black>条记录</font>"));

    }

    /**
     * Attaches item-click and other listeners. It is called from initListView after the adapter is
     * set.
     */
    protected abstract void initListeners();

    /**
     * Must send queryParams with requestCallback so that the shared paging and footer logic runs.
     */
    protected abstract void loadData();

    /**
     * Receives the full response JSON. Implementations clear dataList when isRefresh is true
     * before adding rows.
     */
    protected abstract void onDataLoaded(JSONObject jsonObject);
}
