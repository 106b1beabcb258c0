/*
 * Builds a paged list screen with a title bar, a footer bar, a record count view and a
 * pull-to-refresh list that has a footer row for "load more" and "no data" messages. Paging state
 * lives in pageNum, pageSize, totalSize and the params map. onRefresh, searchExcute and
 * loadNextPage set this state and call the subclass's loadData. loadData is expected to send
 * params with request. The shared response callback passes the JSON to onDataLoaded, reads
 * data.totalSize, and picks the footer state from totalSize, pageNum and pageSize. On error it
 * closes the refresh header and rolls back a failed next-page step.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import callback2.ResultCallback;

import http2.ResponseCallback;

import net.RequestError;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.common.title.ListFooterView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 解决公共部分的头，尾，和下拉刷新列表布局
 * 列表数据的部分由子类实现
 */
public abstract class BaseDetailListActivity extends BaseActivity {

    // 屏幕宽
    protected int screenWidth;

    // 屏幕高
    protected int screenHeight;

    protected BaseTitleView titleBar;
    protected ListFooterView footerBar;
    protected PullToRefreshListView listView;
    protected LinearLayout contentBar;
    protected View listFooterView;
    protected ListCountView countView;
    protected TextView loadMoreText;
    protected TextView noDataText;

    /**
     * These are the query parameters shared with subclasses. pageNum and pageSize are rewritten as
     * strings before each load, and subclasses may add their own filter keys.
     */
    protected Map<String, String> params = new HashMap<String, String>();
    /**
     * This is true for a first-page load (refresh or search) and false for a next-page load.
     * onError uses it to decide whether to step pageNum back.
     */
    protected boolean refreshing = true;
    protected int pageNum = 1;
    protected int pageSize = 20;
    /**
     * The value is -1 until a response carries data.totalSize.
     */
    protected int totalSize = -1;

    // 列表请求的回调
    protected ResultCallback request;

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void initComponents() {

        // 取得屏幕宽高
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // 初始化列表参数
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        // 初始化界面信息
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        footerBar = (ListFooterView) findViewById(R.id.footerbar);
        footerBar.setLeftButtonVisibility(View.GONE);
        // 允许子类配置标题栏
        initTitleBar();

        // 允许子类配置列表记录总数
        countView = (ListCountView) findViewById(R.id.count_view);
        initCountView();

        // 获取列表和列表下部加载更多布局
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseDetailListActivity.this.onRefresh();
            }
        });

        // The footer row starts hidden; the first successful response decides whether it shows
        // "load more", a message, or stays hidden.
        listFooterView = getLayoutInflater().inflate(
                R.layout.list_footer_view, null);
        listFooterView.setVisibility(View.GONE);
        loadMoreText = (TextView) listFooterView.findViewById(R.id.list_more);
        noDataText = (TextView) listFooterView.findViewById(R.id.list_nodata);
        loadMoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadNextPage();
            }

        });
        listView.addFooterView(listFooterView);

        contentBar = (LinearLayout) findViewById(R.id.contentBar);

        // 加载记录总数
        countView = (ListCountView) findViewById(R.id.count_view);

        // 派生类用于初始化request对象
        initRequest();

        // 基类初始化request对象
        // 所有列表返回的数据都进行了分页处理
        // 这是一个通用的返回
        request = new ResponseCallback(this) {
            // The response is parsed and handed to onDataLoaded before totalSize is read, so
            // onDataLoaded still sees the totalSize from the previous response.
            @Override
            public void onSuccess2(String response) {

                try {

                    // 加载完成的时候一定要把刷新的下拉布局先隐藏起来
                    listView.onRefreshComplete();

                    JSONObject jsonData = new JSONObject(response);

                    // 让返回的数据填充到列表
                    onDataLoaded(jsonData);

                    // 记录总数信息(如果有的话)
                    if (!jsonData.isNull("data")) {
                        JSONObject data = jsonData.getJSONObject("data");
                        totalSize = data.getInt("totalSize");
                    }

                } catch (JSONException e) {
                    // 这是捕获json格式部分的异常
                    if (totalSize == 0) {
                        showEmptyMessage("暂无数据");
                        countView.setListCount(String.valueOf(totalSize));
                    } else if (totalSize <= 1 * pageSize) {
                        hideFooter();
                        countView.setListCount(String.valueOf(totalSize));
                    } else if (totalSize <= pageNum * pageSize) {
                        showEmptyMessage("已经是最后一页");
                        countView.setListCount(String.valueOf(totalSize));
                    } else {
                        showLoadMoreButton();
                        countView.setListCount(String.valueOf(totalSize));
                    }

                } catch (Throwable e) {
                    // 其他异常时同样更新列表底部，然后重新抛出
                    if (totalSize == 0) {
                        showEmptyMessage("暂无数据");

                    } else if (totalSize <= 1 * pageSize) {
                        hideFooter();

                    } else if (totalSize <= pageNum * pageSize) {
                        showEmptyMessage("已经是最后一页");

                    } else {
                        showLoadMoreButton();

                    }
                    countView.setListCount(String.valueOf(totalSize));
                    throw e;
                }
                // Example with pageSize 20: totalSize 0 shows "暂无数据"; totalSize 15 hides the
                // footer, since everything fits on one page. totalSize 45 at pageNum 2 shows "load
                // more", since 45 > 40. totalSize 45 at pageNum 3 shows "已经是最后一页", since 45 <= 60.
                // If no response has set totalSize yet, -1 falls into the hide branch and the
                // count shows -1.
                if (totalSize == 0) {
                    showEmptyMessage("暂无数据");
                    countView.setListCount(String.valueOf(totalSize));
                } else if (totalSize <= 1 * pageSize) {
                    hideFooter();
                    countView.setListCount(String.valueOf(totalSize));
                } else if (totalSize <= pageNum * pageSize) {
                    showEmptyMessage("已经是最后一页");
                    countView.setListCount(String.valueOf(totalSize));
                } else {
                    showLoadMoreButton();
                    countView.setListCount(String.valueOf(totalSize));
                }

            }

            @Override
            public void onError(RequestError e) {
                // On failure the pull header is closed and a failed next page steps pageNum back;
                // the footer and count keep their previous state.
                super.onError(e);
                listView.onRefreshComplete();
                // Only a next-page load is rolled back. Because pageNum is above 1 here, the
                // decrement never takes it below 1.
                if (!refreshing && pageNum > 1) {
                    pageNum--;
                    params.put("pageNum", String.valueOf(pageNum));
                }
            }

        };
    }

    /**
     * When the shared DataMgr flag is set, for example after an add or edit screen, returning to
     * this screen reloads page 1. onRefresh clears the flag, so the reload happens once.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (DataMgr.getInstance().isRefreshList()) {
            onRefresh();
        }
    }

    /**
     * 点击执行查询
     * 
     * @param view
     */
    public void searchExcute(View view) {
        // 显示Loading对话框
        DialogHelper.showLoading(this.context);
        refreshing = true;
        pageNum = 1;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        loadData();
    }

    /**
     * 执行刷新,或者新增,编辑操作后刷新
     */
    public void onRefresh() {
        // 显示Loading对话框
        DialogHelper.showLoading(this.context);
        refreshing = true;
        pageNum = 1;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        DataMgr.getInstance().setRefreshList(false);
        loadData();
    }

    /**
     * 显示下一页
     */
    public void loadNextPage() {
        // 显示Loading对话框
        DialogHelper.showLoading(this.context);
        // With refreshing false, a failed request makes onError undo the increment below.
        refreshing = false;
        // pageNum moves forward before the request and steps back if it fails, so the next call
        // asks for the same page again.
        pageNum++;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        loadData();
    }

    /**
     * 显示加载更多按钮，当有多页数据的时候
     */
    public void showLoadMoreButton() {
        // This shows the clickable "load more" text and hides the message text; tapping it calls
        // loadNextPage.
        listFooterView.setVisibility(View.VISIBLE);
        loadMoreText.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
    }

    // 显示空提示信息的消息
    public void showEmptyMessage(String msg) {
        // The message replaces the "load more" text in the same footer row, so the user cannot
        // request further pages from it.
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(msg);
        loadMoreText.setVisibility(View.GONE);
        listFooterView.setVisibility(View.VISIBLE);
    }

    // 隐藏列表底部
    public void hideFooter() {
        // All three parts are hidden, so no footer content shows until the next response.
        listFooterView.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);

    }

    /**
     * 当前列表数据加载完成的时候
     * 
     * 这个方法是把request返回的数据和listview的适配器进行绑定
     * @param data
     */
    protected abstract void onDataLoaded(JSONObject data);

    // 初始化标题
    protected abstract void initTitleBar();

    // 初始化列表信息数量
    protected abstract void initCountView();

    // 初始化request,让子类来初始化的
    protected abstract void initRequest();

    // 加载数据列表的,也是由子类实现的
    protected abstract void loadData();

}
