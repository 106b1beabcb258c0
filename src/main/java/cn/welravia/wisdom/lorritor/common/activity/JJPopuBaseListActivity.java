/*
 * Abstract base activity for a paged list that has a sliding filter menu. initComponents wires the
 * title bar, the footer bar, the secondary sliding menu, the pull-to-refresh list with its footer,
 * and one shared response callback. refreshList, searchExcute and loadMore set pageNum and params
 * and then call the subclass's requestData. The callback parses the JSON, hands it to
 * onDataLoaded, records totalSize from the first page, and sets the footer state. The shared state
 * is params, pageNum, refreshing and totalSize.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConstants;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.common.title.ListFooterView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import net.RequestError;

import http2.ResponseCallback;

import slidemenu.SlideContainerView;
import slidemenu.SlidingMenuHelper;

import app.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带筛选的列表，本类方便开发人员实现基础的列表功能（上拉加载更多、下拉刷新）<p>
 * 提供一些通用功能：<p>
 * <li> 通用页面结构：标题区、筛选菜单区、列表内容区。
 * <li> 上拉加载、下拉刷新接口
 */
public abstract class JJPopuBaseListActivity extends BaseActivity {
	protected ImageView addButton;
	protected BaseTitleView titleView;
	protected ListFooterView footerView;
	protected SlidingMenu slidingMenu;
	protected PullToRefreshListView listView;
	protected View footerLayout;
	protected TextView moreText;
	protected TextView noDataText;
	protected LinearLayout topView;
	protected ListCountView listCountView;
	protected ResultCallback requestCallback;
	protected int screenWidth;
	protected int screenHeight;

	/**
	 * 请求参数，一般情况下只需要往slidingMenu.getSecondaryMenu()里加表单控件即可
	 * 这里只用放一些附加参数
	 */
	protected Map<String, String> params = new HashMap<String, String>();
	/**
	 * 是否为刷新状态
	 */
	protected boolean refreshing = true;
	/**
	 * 页码，默认为1
	 * 请求参数已经自动包括：pageNum和pageSize
	 */
	protected int pageNum = 1;
	/**
	 * 每页默认请求条数20，请求参数已经自动包括pageSize
	 * 要和后台协商数据返回条数，不要一味增加每页请求条数
	 */
	protected int pageSize = 20;
	/**
	 * Stays -1 until a page-1 response that has "data" arrives. With -1 the footer logic takes the
	 * branch for -1 <= pageSize and just hides the footer.
	 */
	protected int totalSize = -1;
	protected boolean footerVisible = true;

	protected ImageView searchButton = null;

	@Override
	protected void initComponents() {
		addButton = (ImageView)findViewById(R.id.footerAdd);
		searchButton = (ImageView)findViewById(R.id.tv_search_for_data);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Paging keys are seeded here so that a request made before any refresh still carries
		// pageNum=1 and pageSize=20.
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		// 标题区配置
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.showSecondaryMenu();
			}
		});
		// 底部区配置
		footerView = (ListFooterView) findViewById(R.id.footerbar);
		footerView.setLeftButtonVisibility(View.GONE);
		// Runs after titleView and footerView are assigned, so subclasses can use them, but while
		// slidingMenu is still null.
		initTitleBar();
		initFooterBar();
		// 筛选菜单区配置
		slidingMenu = new SlidingMenuHelper(this).createSecondaryMenuByView(new SecondaryMenuView(this));
		// 列表内容区配置
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The pull state always ends at once. A reload happens only under the region or
				// package-name condition; otherwise the pull gesture does nothing else.
				listView.onRefreshComplete();
				if (AppConstants.regionJiangxi == AppConstants.Region.NANPING
						|| "cn.welravia.wisdom.lorritor.jj.na".equals(mContext.getPackageName())) {
					refreshList();
				}
			}
		});

		// 自定义上拉刷新视图
		footerLayout = getLayoutInflater().inflate(R.layout.list_footer_view, null);
		footerLayout.setVisibility(View.GONE);
		moreText = (TextView) footerLayout.findViewById(R.id.list_more);
		noDataText = (TextView) footerLayout.findViewById(R.id.list_nodata);
		noDataText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		moreText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		// The footer starts GONE; the callback's finally block decides when it appears.
		listView.addFooterView(footerLayout);

		topView = (LinearLayout) findViewById(R.id.top_view);
		listCountView = (ListCountView) findViewById(R.id.count_view);

		// Runs after topView and listCountView are assigned, so a subclass can fill them.
		initTopView();

		requestCallback = new ResponseCallback(this) {

			@Override
			public void onSuccess2(String content) {
				try {
					listView.onRefreshComplete();
					JSONObject root = new JSONObject(content);
					// Runs before totalSize is updated, so during a page-1 response onDataLoaded
					// still sees the previous total.
					onDataLoaded(root);
					// 第一页时记录数据总数
					if (pageNum == 1 && !root.isNull("data")) {
						JSONObject data = root.getJSONObject("data");
						totalSize = data.getInt("totalSize");
					}
				} catch (JSONException e) {
					// 解析失败时仍按已知总数更新列表底部状态
				} finally {
					// 判断数据加载状态：无数据显示（暂无数据）、已到最后一页显示（已经是最后一页）、其他情况显示（点击加载更多）
					if (totalSize == 0) {
						showMessage("暂无数据");
						listView.setEnabled(false);
					} else {
						if (totalSize <= pageSize * 1) {
							hideFooter();
							listView.setEnabled(true);
						} else if (totalSize <= pageNum * pageSize) {
							showMessage("已经是最后一页");
						} else {
							showLoadMore();
							listView.setEnabled(true);
						}
					}
					// Setting footerVisible to false overrides any footer state chosen above. The
					// count is shown either way.
					if (footerVisible) {
						listCountView.setListCount(String.valueOf(totalSize));
					} else {
						hideFooter();
						listCountView.setListCount(String.valueOf(totalSize));
					}
				}
			}

			@Override
			public void onError(RequestError error) {
				super.onError(error);
				// 发生错误，取消拉动刷新状态
				listView.onRefreshComplete();
				// 加载更多失败时恢复页码
				if (!refreshing && pageNum > 1) {
					pageNum--;
				}
			}
		};
	}
	/**
	 * 子类必须返回筛选菜单的布局文件Id
	 */
	protected abstract int getContentLayoutId();

	/**
	 * 实际请求由子类实现
	 */
	protected abstract void requestData();

	/**
	 * 刷新列表，从第一页重新请求
	 */
	public void refreshList() {
		// 隐藏暂无数据
		noDataText.setVisibility(View.GONE);
		DialogHelper.showLoading(mContext);
		refreshing = true;
		pageNum = 1;
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		// Clears the shared refresh flag so onResume does not trigger a second reload.
		DataMgr.getInstance().setRefreshList(false);
		// Form values are added after the paging keys, so a form entry with the same key replaces
		// them.
		params.putAll(FormViewHelper.collectValues((ViewGroup) slidingMenu.getSecondaryMenu()));
		requestData();
	}

	/**
	 * 搜索接口调用方法
	 */
	public void searchExcute(View view) {
		// Unlike refreshList, this neither hides noDataText nor clears the DataMgr flag. It
		// toggles the menu, which closes it when the search comes from the open menu.
		if (validateSearch()) {
			searchButton.setVisibility(View.GONE);
			DialogHelper.showLoading(mContext);
			refreshing = true;
			slidingMenu.toggle();
			pageNum = 1;
			params.put("pageNum", String.valueOf(pageNum));
			params.put("pageSize", String.valueOf(pageSize));
			params.putAll(FormViewHelper.collectValues((ViewGroup) slidingMenu.getSecondaryMenu()));
			requestData();
		}
	}

	/**
	 * 验证搜索参数，子类实现
	 */
	protected abstract boolean validateSearch();

	/**
	 * 加载更多时候，保持原筛选项获取参数，调用接口方法
	 */
	public void loadMore() {
		DialogHelper.showLoading(mContext);
		// Marks this as a non-refresh request so onError knows to roll pageNum back.
		refreshing = false;
		// 获取下一页的内容，所以页码+1
		params.put("pageNum", String.valueOf(++pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		requestData();
	}

	/**
	 * 数据接口请求返回结果分析，如果正确返回一般实现如下：
	 * 1、初始化数据
	 * 2、显示数据列表
	 * 3、页面数据提示
	 * 4、关闭加载框
	 */
	protected abstract void onDataLoaded(JSONObject root);

	/**
	 * 显示加载更多状态
	 */
	public void showLoadMore() {
		footerLayout.setVisibility(View.VISIBLE);
		moreText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * 显示列表无数据提示（暂无数据、已经是最后一页了）
	 */
	public void showMessage(String message) {
		noDataText.setVisibility(View.VISIBLE);
		noDataText.setText(message);
		moreText.setVisibility(View.GONE);
		footerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏列表底部提示
	 */
	public void hideFooter() {
		footerLayout.setVisibility(View.GONE);
		moreText.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * 初始化标题区
	 */
	protected abstract void initTitleBar();

	/**
	 * 初始化底部区
	 */
	protected abstract void initFooterBar();

	/**
	 * 初始化列表个数等视图
	 */
	protected abstract void initTopView();

	/**
	 * 绑定筛选菜单视图
	 */
	protected abstract void bindContentView(View root);

	@Override
	protected int getMainContentViewId() {
		return R.layout.jj_common_list_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset inside refreshList, so one flag set triggers one reload.
		if (DataMgr.getInstance().isRefreshList()) {
			refreshList();
		}
	}

	/**
	 * 页面销毁的时候释放资源
	 */
	protected abstract void releaseResources();

	@Override
	protected void onDestroy() {
		// 释放资源
		releaseResources();
		super.onDestroy();
	}

	/**
	 * A non-static inner class, so it reads and writes the activity's params and views directly.
	 */
	public class SecondaryMenuView extends SlideContainerView {
		/**
		 * 内容区域，开发者要填写的内容都在这里了
		 */
		public SecondaryMenuView(Context context) {
			super(context);
			// 下面这个方法必须调用
			setupSecondaryMenu(context);
		}
		public void setupSecondaryMenu(Context context) {
			View view = LayoutInflater.from(context).inflate(getContentLayoutId(), null);
			// contentLayout comes from SlideContainerView; the subclass layout is placed inside it
			// before bindContentView sees it.
			contentLayout.addView(view);
			bindContentView(view);
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slidingMenu.toggle();
				}
			});
			footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reset empties params, including the paging keys, then refills them from the
					// cleared form. No request is sent; the next refresh, search or loadMore puts
					// pageNum and pageSize back.
					params.clear();
					FormViewHelper.clearValues((ViewGroup) slidingMenu.getSecondaryMenu());
					params.putAll(FormViewHelper.collectValues((ViewGroup) slidingMenu.getSecondaryMenu()));
				}
			});
			footerView.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The right footer button runs the same validated search as searchExcute.
					searchExcute(v);
				}
			});
		}
	}
}
