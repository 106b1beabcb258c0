/*
 * Fragment form of the paged list base. onCreateView inflates the shared list layout, takes the
 * context from the inflated view, runs initViews and then onViewCreated. initViews finds the list,
 * footer and search-form views, calls setupTitleBar and setupSearchViews, wires pull-to-refresh
 * and the load-more footer, calls setupAdapter, and creates dataLoader last. refreshData and
 * loadNextPage update pageNum in queryParams and call loadData. dataLoader parses the reply,
 * passes it to onDataLoaded and sets the footer from totalSize using the same thresholds as the
 * activity base.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.RequestError;

import callback2.ResultCallback;

import http2.ResponseCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.common.title.ListFooterView;
import cn.welravia.wisdom.lorritor.common.title.SlideFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseListFragment extends Fragment {

	/**
	 * Assigned in onCreateView from the inflated view; null before that.
	 */
	protected Context context;
	protected PullToRefreshListView listView;
	protected ListCountView countView;
	protected BaseTitleView titleBar;
	protected ListFooterView footerBar;
	protected ImageView addButton;
	protected LinearLayout topView;
	protected View footerView;
	protected TextView noDataText;
	protected TextView moreText;

	protected LinearLayout searchLayout;
	protected ExpandDialogSpinner departmentSpinner;
	protected ExpandEditText nameEdit;
	protected SlideFooterView searchButton;
	protected View outsideView;

	protected ResultCallback dataLoader;
	protected int screenWidth;
	protected int screenHeight;

	protected Map<String, String> queryParams = new HashMap<String, String>();
	/**
	 * False only after loadNextPage, so onError rolls back only a failed next-page load.
	 */
	protected boolean isRefresh = true;
	protected int pageNum = 1;
	protected int pageSize = 20;
	/**
	 * Set only from first-page replies; -1 until one has been parsed.
	 */
	protected int totalSize = -1;
	// 是否保留列表底部的Footer
	protected boolean showFooter = true;

	protected abstract void onDataLoaded(JSONObject json);


	/** 设置头部，包括title和footer */
	protected abstract void setupTitleBar();

	/** 设置搜索条件 */
	protected abstract void setupSearchViews();

	/** 配置列表及其Adapter */
	protected abstract void setupAdapter();

	protected abstract void loadData();

	protected abstract void setupExtras();

	/** onCreateView完成之后的回调 */
	protected abstract void onViewCreated();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the returned view is handed back to the fragment
		// framework.
		View contentView = inflater.inflate(getLayoutId(), container, false);
		context = contentView.getContext();
		initViews(contentView);

		// Runs after initViews, so every view field and dataLoader already exist.
		onViewCreated();
		return contentView;
	}



	private int getLayoutId() {
		return R.layout.common_list_activity;
	}

	private void initViews(View contentView) {
		addButton = (ImageView) contentView.findViewById(R.id.footerAdd);
		searchLayout = (LinearLayout)contentView.findViewById(R.id.workers_fragment_search_linear);
		searchButton =  (SlideFooterView) contentView.findViewById(R.id.workers_fragment_search_button);
		departmentSpinner = (ExpandDialogSpinner)contentView.findViewById(R.id.workers_fragment_search_department);
		nameEdit = (ExpandEditText)contentView.findViewById(R.id.workers_fragment_search_name);
		outsideView = contentView.findViewById(R.id.workers_fragment_search_outsize);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));

		// Setup title
		titleBar = (BaseTitleView) contentView.findViewById(R.id.titlebar);

		// Setup footerBar
		footerBar = (ListFooterView) contentView.findViewById(R.id.footerbar);
		footerBar.setLeftButtonVisibility(View.GONE);

		// These hooks run before listView and countView are assigned, so both are still null
		// inside them.
		setupTitleBar();
		setupSearchViews();

		// Setup list view
		listView = (PullToRefreshListView) contentView.findViewById(R.id.list_view);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}

		});

		// Inflated without a parent and hidden until the first reply picks a footer state.
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.list_footer_view, null);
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
		listView.addFooterView(footerView);

		topView = (LinearLayout) contentView.findViewById(R.id.top_view);
		countView = (ListCountView) contentView.findViewById(R.id.count_view);

		// setupAdapter runs only after the footer has been added to listView.
		setupAdapter();

		dataLoader = new ResponseCallback(context) {

			@Override
			public void onSuccess2(String response) {
				try {
					listView.onRefreshComplete();
					JSONObject jsonObj = new JSONObject(response);

					// 由子类实现
					onDataLoaded(jsonObj);

					// 继续处理返回的分页信息，只对第一页返回数据
					if (pageNum == 1 && !jsonObj.isNull("data")) {
						JSONObject data = jsonObj.getJSONObject("data");
						// Later pages keep the totalSize read here; a reply without data leaves it
						// unchanged.
						totalSize = data.getInt("totalSize");
					}

				} catch (JSONException e) {
					// 解析异常时仍在finally中按已有分页信息更新列表状态
				} finally {
					// With pageSize 20, totalSize 0 shows the first message and disables the list,
					// and 15 hides the footer. Next, 45 on page 3 gives 45 <= 60 and shows the
					// second message, while 45 on page 2 shows the load-more text. A failed parse
					// keeps the old totalSize.
					if (totalSize == 0) {
						showEmptyMessage("\u6682\u65e0\u6570\u636e");
						listView.setEnabled(false);
					} else if (totalSize <= pageSize * 1) {
						hideFooter();
						listView.setEnabled(true);
					} else if (totalSize <= pageNum * pageSize) {
						showEmptyMessage("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875");
					} else {
						showLoadMore();
						listView.setEnabled(true);
					}
					// The count view always shows the bare number; showFooter false only hides the
					// footer after the state above was chosen.
					if (showFooter) {
						countView.setListCount(String.valueOf(totalSize));
					} else {
						hideFooter();
						countView.setListCount(String.valueOf(totalSize));
					}
				}

			}

			@Override
			public void onError(RequestError error) {
				super.onError(error);
				listView.onRefreshComplete();
				// 加载下一页失败时回退页码，再次加载时仍请求同一页
				if (!isRefresh && pageNum > 1) {
					pageNum--;
					queryParams.put("pageNum", String.valueOf(pageNum));
				}
			}

		};

	}

	/**
	 * 下拉刷新数据
	 */
	public void refreshData() {

		DialogHelper.showLoading(context);

		isRefresh = true;
		pageNum = 1;
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));

		// Clearing the DataMgr flag marks the pending list refresh as handled.
		DataMgr.getInstance().setRefreshList(false);

		loadData();
	}

	/**
	 * 分页加载下一页
	 */
	public void loadNextPage() {
		DialogHelper.showLoading(context);

		isRefresh = false;
		// The pre-increment advances pageNum before it is written; onError rolls it back if the
		// request fails.
		queryParams.put("pageNum", String.valueOf(++pageNum));
		queryParams.put("pageSize", String.valueOf(this.pageSize));
		loadData();
	}

	public void showLoadMore() {
		footerView.setVisibility(View.VISIBLE);
		moreText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
	}

	public void showEmptyMessage(String message) {
		noDataText.setVisibility(View.VISIBLE);
		noDataText.setText(message);
		moreText.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	public void hideFooter() {

		footerView.setVisibility(View.GONE);
		moreText.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}

}
