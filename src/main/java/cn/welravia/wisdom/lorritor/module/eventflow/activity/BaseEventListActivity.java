/*
 * Provides a paged, pull-to-refresh list screen for events, with a count header and five urgency
 * filter tabs, and leaves the actual query and row parsing to subclasses. Paging state lives in
 * pageNum, pageSize, totalSize and isRefresh. It is copied into queryParams as strings before
 * every call to initAdapter, which subclasses implement to issue the request. The shared
 * responseCallback reads data.totalSize and hands the JSON to handleResponse. It then sets the
 * footer to offer another page, say it is the last page, say there is no data, or hide. A failed
 * next-page load rolls pageNum back.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.graphics.Color;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.common.title.ListFooterView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import app.dialog.DialogHelper;

import net.RequestError;

import app.api.TaskRemote;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEventListActivity extends BaseActivity {

	protected LinearLayout tipLayout;
	protected BaseTitleView titleBar;
	protected ListFooterView footerBar;
	protected PullToRefreshListView listView;
	protected View footerView;
	protected TextView loadMoreText;
	protected TextView noDataText;
	protected LinearLayout contentBar;
	protected ListCountView countView;

	protected MapListAdapter todoAdapter;

	/**
	 * Paging values are stored as strings. searchExcute, refreshList and loadNextPage rewrite both
	 * keys before each query, and the tabs add or remove handleDateFlag.
	 */
	protected Map<String, String> queryParams = new HashMap<String, String>();// 请求参数

	/**
	 * 分页相关变量
	 */
	protected boolean isRefresh = true;// 是否刷新

	protected int pageNum = 1;
	protected int pageSize = 20;
	/**
	 * Total rows reported by the server. It is -1 until a response carries data, and it keeps the
	 * previous value when data is null.
	 */
	protected int totalSize = -1;

	/** 请求服务回调 */
	protected ResultCallback responseCallback;// 查询待办列表请求回调

	protected TaskRemote eventTask;

	/**
	 * 头部事件统计信息
	 */
	protected TextView recordCountText;
	protected LinearLayout allBar;// 全部
	protected LinearLayout emergencyBar;// 紧急
	protected LinearLayout outtimeBar;// 超期
	protected LinearLayout soonBar;// 预警
	protected LinearLayout normalBar;// 正常

	protected int screenWidth;
	protected int screenHeight;

	protected List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void initViews() {
		// 分辨率
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// 请求数据时需要的变量初始化
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));
		eventTask = new TaskRemote(context);

		titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
		footerBar = (ListFooterView) this.findViewById(R.id.footerbar);
		footerBar.setLeftButtonVisibility(View.GONE);// 隐藏查询按钮
		initTitleBar();
		initFooterBar();

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshList();
			}

		});

		// 查看更多footer
		footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
		footerView.setVisibility(View.GONE);
		loadMoreText = (TextView) footerView.findViewById(R.id.list_more);
		noDataText = (TextView) footerView.findViewById(R.id.list_nodata);
		loadMoreText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadNextPage();
			}

		});
		listView.addFooterView(footerView);

		contentBar = (LinearLayout) this.findViewById(R.id.contentBar);
		countView = (ListCountView) this.findViewById(R.id.count_view);

		// 列表头部
		initListHeader();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_list_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is a shared DataMgr setting. refreshList clears it, so one refresh request
		// triggers one reload on the next resume.
		if (DataMgr.getInstance().isRefreshList()) {
			refreshList();
		}
	}

	/**
	 * 查询服务
	 */
	public void searchExcute(View v) {
		// Same reset as refreshList, except the DataMgr refresh flag is left as it is; the filter
		// tabs call this after changing handleDateFlag.
		DialogHelper.showLoading(context);// 显示加载框
		isRefresh = true;

		pageNum = 1;
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));

		initAdapter();
	}

	/**
	 * 刷新列表
	 */
	public void refreshList() {
		DialogHelper.showLoading(context);// 显示加载框
		isRefresh = true;

		pageNum = 1;
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));

		DataMgr.getInstance().setRefreshList(false);// 设置不需要刷新状态
		initAdapter();// 查询
	}

	/**
	 * 加载下一页
	 */
	public void loadNextPage() {
		DialogHelper.showLoading(context);// 显示加载框
		isRefresh = false;

		// pageNum is advanced before the request. If the request fails, onError steps it back so
		// the next tap asks for the same page again.
		pageNum += 1;
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));

		initAdapter();// 查询
	}

	/**
	 * 显示加载更多按钮
	 */
	public void showLoadMoreButton() {
		footerView.setVisibility(View.VISIBLE);
		loadMoreText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * 显示空数据提示信息
	 * 
	 * @param msg 提示信息
	 */
	public void showEmptyMessage(String msg) {
		noDataText.setVisibility(View.VISIBLE);
		noDataText.setText(msg);
		loadMoreText.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载更多部分
	 */
	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		loadMoreText.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * 标题栏
	 */
	protected void initTitleBar() {
		// 隐藏标题栏
		titleBar.setVisibility(View.GONE);
		titleBar.setRightButtonVisibility(View.GONE);
	}

	/**
	 * 查询按钮
	 */
	protected void initFooterBar() {
		footerBar.setVisibility(View.GONE);
	}

	/**
	 * 列表头部
	 * 
	 */
	protected void initListHeader() {
		// 加载更多样式
		footerView.setBackgroundResource(R.drawable.event_mgr_list_footbar_bg);

		// Must run after listView and footerView exist, which initViews ensures by calling it
		// last. The header is rebuilt from scratch each time it runs.
		countView.removeAllViews();
		View v = LayoutInflater.from(context).inflate(R.layout.event_mgr_titlebar, null);
		tipLayout = (LinearLayout) v.findViewById(R.id.tip_layout);
		recordCountText = (TextView) v.findViewById(R.id.event_record);
		allBar = (LinearLayout) v.findViewById(R.id.allBar);
		allBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the key, rather than blanking it, drops the urgency filter from the
				// query entirely.
				queryParams.remove("handleDateFlag");
				resetTabBackgrounds();
				allBar.setBackgroundColor(Color.parseColor("#88323232"));
				searchExcute(v);
			}

		});
		emergencyBar = (LinearLayout) v.findViewById(R.id.emgBar);
		emergencyBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryParams.put("handleDateFlag", "0");// 事件处理紧急度
				resetTabBackgrounds();
				emergencyBar.setBackgroundColor(Color.parseColor("#88323232"));
				searchExcute(v);
			}

		});
		soonBar = (LinearLayout) v.findViewById(R.id.soonBar);
		soonBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryParams.put("handleDateFlag", "2");
				resetTabBackgrounds();
				soonBar.setBackgroundColor(Color.parseColor("#88323232"));
				searchExcute(v);
			}

		});
		outtimeBar = (LinearLayout) v.findViewById(R.id.outtimeBar);
		outtimeBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryParams.put("handleDateFlag", "3");
				resetTabBackgrounds();
				outtimeBar.setBackgroundColor(Color.parseColor("#88323232"));
				searchExcute(v);
			}

		});
		normalBar = (LinearLayout) v.findViewById(R.id.nomalBar);
		normalBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryParams.put("handleDateFlag", "1");
				resetTabBackgrounds();
				normalBar.setBackgroundColor(Color.parseColor("#88323232"));
				searchExcute(v);
			}

		});

		v.setPadding(15, 5, 15, 0);
		countView.addView(v);

		todoAdapter = new MapListAdapter(context, dataList, R.layout.event_mgr_todo_item);
		listView.setDividerHeight(15);// 列表间距
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(todoAdapter);
		listView.setPadding(10, 0, 10, 15);

		// Called before responseCallback is assigned, so a subclass must not start a query from
		// initExtraViews.
		initExtraViews();

		responseCallback = new ResponseCallback(this) {

			@Override
			public void onSuccess2(String result) {
				try {
					// Ending the pull-to-refresh first makes sure the indicator stops even if the
					// parsing below throws.
					listView.onRefreshComplete();
					JSONObject jsonObj = new JSONObject(result);

					//获取总记录数
					if (!jsonObj.isNull("data")) {
						JSONObject dataObj = jsonObj.getJSONObject("data");
						totalSize = dataObj.getInt("totalSize");
					}

					handleResponse(jsonObj);// 解析返回数据
				}
				catch (JSONException e) {
					// 解析失败时仍按已有总数更新footer
				}
				finally {
					// Runs even after a JSONException. Example with pageSize 20 and totalSize 45:
					// on page 1 or 2, 45 is above pageNum times 20, so the load-more button shows;
					// on page 3, 45 is not above 60, so 已经是最后一页 shows. With 15 rows the footer
					// hides. The initial -1 also hides it, and 0 shows 暂无数据.
					if (totalSize != 0) {
						// 显示提示信息
						if (totalSize > pageSize * 1) {
							if (totalSize > pageNum * pageSize) {// 表明还有下一页
								showLoadMoreButton();
							}
							else {// 已经是最后一页
								showEmptyMessage("已经是最后一页");
							}
						}
						else {
							hideFooter();// 隐藏footer
						}
					}
					else {// 无数据
						showEmptyMessage("暂无数据");
					}
				}

				int tag = 0;
				if (totalSize < 10) {
					tag = 4;
				}
				else if (totalSize <= 9 && totalSize >= 100) {
					if (totalSize > 99 || totalSize < 1000) {
						tag = 6;
					}
				}
				else {
					tag = 5;
				}
				showTotalCount(tag);
			}

			@Override
			public void onError(RequestError error) {
				super.onError(error);
				listView.onRefreshComplete();
				// Only next-page failures roll back, since refresh and search already reset to
				// page 1; the pageNum > 1 check keeps the page from going below 1.
				if (!isRefresh && pageNum > 1) {
					pageNum -= 1;
					queryParams.put("pageNum", String.valueOf(pageNum));
				}
			}
		};
	}

	/**
	 * 重置tab选项的选中状态样式
	 */
	private void resetTabBackgrounds() {
		// Alpha 0x00 makes every tab fully transparent; the clicked tab is then set to alpha 0x88
		// as a half-transparent dark highlight.
		allBar.setBackgroundColor(Color.parseColor("#00323232"));
		emergencyBar.setBackgroundColor(Color.parseColor("#00323232"));
		soonBar.setBackgroundColor(Color.parseColor("#00323232"));
		outtimeBar.setBackgroundColor(Color.parseColor("#00323232"));
		normalBar.setBackgroundColor(Color.parseColor("#00323232"));
	}

	/**
	 * 显示总记录数
	 */
	private void showTotalCount(int tag) {
		// Renders the total in red followed by 条, using HTML markup passed through Html.fromHtml.
		recordCountText.setText(Html.fromHtml(" <font color=red>" + String.valueOf(totalSize) + "</font>条"));
	}

	//列表数据
	protected abstract void initAdapter();

	//返回数据
	protected abstract void handleResponse(JSONObject jsonObj);

	// 额外的界面显示信息
	protected abstract void initExtraViews();

}
