/*
 * Provides the shared frame for paged list screens: a title bar, a footer bar, a pull-to-refresh
 * list with a load-more footer, and a right-side sliding menu that holds a search form supplied by
 * the subclass. setupViews wires these views, calls the subclass hooks and builds the response
 * callback kept in request. refreshData, searchExcute and loadMore each write pageNum and pageSize
 * into the shared params map, then call the subclass's requestData. The callback passes the parsed
 * JSON to onDataLoaded, records the total on page 1, and picks the footer state from totalCount,
 * pageSize and pageNum.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import slidemenu.SlideContainerView;
import slidemenu.SlidingMenuHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.common.title.ListFooterView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStyleListActivity extends BaseActivity {

	protected BaseTitleView titleView;
	protected ListFooterView footerView;

	protected ListCountView countView;
	protected LinearLayout topView;

	protected SlidingMenu slidingMenu;

	protected PullToRefreshListView listView;
	protected View listFooter;// 列表底部
	protected TextView moreText;// 加载更多
	protected TextView noDataText;// 没有数据

	/**
	 * Query used by the requests; pageNum and pageSize are rewritten before each request, while
	 * search values put in by searchExcute or the clear button stay until overwritten, so a
	 * refresh reuses the last search conditions.
	 */
	protected Map<String, String> params = new HashMap<String, String>();

	protected ResultCallback request;

	/**
	 * True for refreshes and searches, false for load-more; in the shown code only onError reads
	 * it, to decide whether to undo the page increment.
	 */
	protected boolean isRefreshing = true;
	// 页码
	protected int pageNum = 1;
	protected int pageSize = 20;

	protected int screenWidth;
	protected int screenHeight;

	// 数据总条数
	protected int totalCount = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.common_list_activity;
	}

	@Override
	protected void setupViews() {
		// 获取屏幕高度宽度
		Display display = this.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// 设置默认参数
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));

		// 标题栏
		titleView = (BaseTitleView) super.findViewById(R.id.titlebar);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.showSecondaryMenu();

			}
		});

		// 底部条
		footerView = (ListFooterView) super.findViewById(R.id.footerbar);
		// initTitleBar and initExtras, called next, run before slidingMenu, listView, the footer
		// views and request are assigned, so these are still null there; titleView and footerView
		// must already be set because SearchMenu attaches listeners to both.
		footerView.setLeftButtonVisibility(View.GONE);

		// 子类封装自定义的标题栏
		initTitleBar();
		
		// 扩展
		initExtras();

		// 侧滑菜单
		slidingMenu = new SlidingMenuHelper(this)
				.createSecondaryMenuByView(new SearchMenu(this));

		// PULL更新列表
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		// 加载更多
		listFooter = this.getLayoutInflater().inflate(
				R.layout.list_footer_view, null);
		// The footer starts hidden; the response callback decides later whether it shows load-more
		// or a message.
		listFooter.setVisibility(View.GONE);
		moreText = (TextView) listFooter.findViewById(R.id.list_more);
		noDataText = (TextView) listFooter.findViewById(R.id.list_nodata);
		moreText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				loadMore();
			}
		});
		listView.addFooterView(listFooter);
		// 列表头部view
		topView = (LinearLayout) findViewById(R.id.top_view);
		countView = (ListCountView) findViewById(R.id.count_view);
		// 数据顶部view
		initTopView();

		// 请求结果
		request = new ResponseCallback(this) {

			@Override
			public void onSuccess2(String response) {
				try {
					// 收起listview加载
					listView.onRefreshComplete();
					JSONObject jsonObj = new JSONObject(response);
					// onDataLoaded runs before totalCount is updated, so on page 1 a subclass
					// reading totalCount there still sees the previous value, -1 on the first
					// load.
					onDataLoaded(jsonObj);
					/*** 记录过各总条目数 ***/
					if (pageNum == 1 && !jsonObj.isNull("data")) {
						jsonObj= jsonObj.getJSONObject("data") ;
						// The total is read only on page 1 and only when data is present; later
						// pages keep the earlier value.
						totalCount = jsonObj.getInt("totalSize");
					}					
				} catch (JSONException e) {
					// 解析失败时仍按已记录的总条目数更新底部状态
				} finally {
					// Runs in finally, so also after a parse failure. With pageSize 20: total 0
					// shows the empty message, 15 hides the footer, 45 on page 2 (45 > 40) shows
					// load-more, and 45 on page 3 (45 <= 60) shows the last-page message. A total
					// still at -1 falls into the hide branch.
					if (totalCount == 0) {
						showNoData("暂无数据");
						countView.setListCount(String.valueOf(totalCount));
						finishLoading();
					} else if (totalCount <= pageSize * 1) {
						hideFooter();
						countView.setListCount(String.valueOf(totalCount));
						finishLoading();
					}  else if (totalCount <= pageSize * pageNum) {
						showNoData("已经是最后一页");
						countView.setListCount(String.valueOf(totalCount));
						finishLoading();
					}  else {
						showLoadMore();
						countView.setListCount(String.valueOf(totalCount));
						finishLoading();
					} 
				}
			}
			
		    @Override
			public void onError(RequestError error)
            {
                // Only the pull animation stops here. finishLoading is not called, and a failed
                // load more steps pageNum back so the same page is requested again.
                super.onError(error);
                if (!isRefreshing) {
                    pageNum--;
                }
                // 收起listview加载
              	listView.onRefreshComplete();
			}

		};
	}

	// 子类实现
	/** 初始化内容 */
	protected abstract int getContentLayoutId();

	/** init view */
	protected abstract void bindContentView(View view);

	/** 请求加载 */
	protected abstract void requestData();

	/** 数据加载完成后执行 */
	protected abstract void finishLoading();

	/** 刷新数据或者加载更多执行 */
	protected abstract void onDataLoaded(JSONObject jsonObj);

	/** 初始化标题栏 */
	protected abstract void initTitleBar();
	protected abstract void initExtras();
	/** 初始化顶部view */
	protected abstract void initTopView();

	@Override
	protected void onResume() {
		super.onResume();

		// refreshData clears this flag, so one set flag causes one reload.
		if (DataMgr.getInstance().isRefreshList()) {
			refreshData();
		}
	}

	/***
	 * 搜索查询
	 * <p>
	 * 点击搜索时收集侧滑菜单中的查询条件，设置从第一页开始查询，切换侧滑菜单
	 * 标准函数操作，无需设置
	 * 
	 * @param view
	 */
	public void searchExcute(View view) {
		DialogHelper.showLoading(context);
		isRefreshing = true;
		slidingMenu.toggle();
		pageNum = 1;
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		// Form values go in after pageNum and pageSize, so a form field with either key would win;
		// keys the form does not return keep their earlier values.
		params.putAll(FormViewHelper.collectValues((ViewGroup) slidingMenu
				.getSecondaryMenu()));
		requestData();
	}

	/**
	 * 刷新列表数据
	 * <p>
	 * 设置为第一页数据，请求刷新后数据重新展示 标准函数操作，无需设置
	 */
	public void refreshData() {
		DialogHelper.showLoading(context);
		isRefreshing = true;
		pageNum = 1;
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		DataMgr.getInstance().setRefreshList(false);

		requestData();
	}

	/***
	 * 加载更多
	 * <p>
	 * 不清空已加载完成的条目，设置加载更多参数的查询条件,请求获取的更多数据并展示 标准函数操作，无需设置
	 */
	public void loadMore() {
		DialogHelper.showLoading(context);
		isRefreshing = false;
		// Pre-increment: from page 1 this requests page 2, and onError steps it back on failure.
		params.put("pageNum", String.valueOf(++pageNum));
		params.put("pageSize", String.valueOf(pageSize));

		requestData();
	}

	/***
	 * 显示加载更多控件 标准函数操作，无需设置
	 */
	public void showLoadMore() {

		listFooter.setVisibility(View.VISIBLE);
		moreText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);

	}

	/***
	 * 显示无数据控件 标准函数操作，无需设置
	 */
	public void showNoData(String message) {
		noDataText.setVisibility(View.VISIBLE);
		noDataText.setText(message);
		moreText.setVisibility(View.GONE);
		listFooter.setVisibility(View.VISIBLE);

	}

	/***
	 * 隐藏列表底部控件 标准函数操作，无需设置
	 */
	public void hideFooter() {
		listFooter.setVisibility(View.GONE);
		moreText.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * Inner class, so it reaches the activity's fields and abstract hooks. It is built before
	 * slidingMenu is assigned, which works because slidingMenu is read only inside click
	 * listeners.
	 */
	public class SearchMenu extends SlideContainerView {

		public SearchMenu(Context context) {
			super(context);
			inflateContent(context);
		}

		public void inflateContent(Context context) {
			// 加载内容
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(getContentLayoutId(), null);

			contentLayout.addView(contentView);

			/** 初始化内容布局 */
			bindContentView(contentView);
			/** 添加标题栏和底部栏监听事件 */
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					slidingMenu.toggle();
				}
			});
			footerView
					.setLeftButtonOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Clears the form and re-collects it into params without requesting;
							// the cleared conditions apply on the next search or refresh.
							FormViewHelper.clearValues((ViewGroup) slidingMenu
									.getSecondaryMenu());
							// 清空条件后重新获取收集参数
							params.putAll(FormViewHelper
									.collectValues((ViewGroup) slidingMenu
											.getSecondaryMenu()));
						}
					});
			footerView
					.setRightButtonOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							searchExcute(view);
						}
					});
		}
	}

}
