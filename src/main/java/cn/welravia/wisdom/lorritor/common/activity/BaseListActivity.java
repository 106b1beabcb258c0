/*
 * Base screen for paged, pull-to-refresh lists with an optional right-hand sliding search menu.
 * initComponents finds the shared views and calls the subclass hooks setupViews and
 * setupSearchMenu. It builds the sliding menu only if secondaryMenuEnabled is still true, wires
 * the list and its load-more footer, calls setupList, and creates dataLoader last. refreshData,
 * loadNextPage and searchExcute each write pageNum and pageSize into queryParams and then call the
 * subclass's loadData. dataLoader parses each reply, hands it to onDataLoaded and picks the footer
 * state from totalSize, while onResume reacts to flags held in the DataMgr singleton.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.RequestError;

import callback2.ResultCallback;

import http2.ResponseCallback;

import app.dialog.DialogHelper;

import slidemenu.SlideContainerView;
import slidemenu.SlidingMenuHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.common.title.ListFooterView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.mopopulation.activity.MobilePopulationListActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationListActivity;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseListActivity extends BaseActivity {

	/**
	 * Stays null unless secondaryMenuEnabled is true when initComponents reaches the slide menu
	 * step; searchExcute and the title's right button both go through it.
	 */
	protected SlidingMenu slidingMenu;

	protected OnSearchListener searchListener;

	/** 默认搜索项设置为允许执行 */
	protected boolean searchEnabled = true;

	/** 默认显示右边二级菜单 */
	protected boolean secondaryMenuEnabled = true;

	protected PullToRefreshListView listView;
	protected ListCountView countView;
	protected RelativeLayout contentLayout;
	protected BaseTitleView titleBar;
	protected ListFooterView footerBar;
	protected ImageView addButton;
	protected LinearLayout topView;
	protected View footerView;
	protected TextView noDataText;
	protected TextView loadMoreText;

	protected int screenWidth;
	protected int screenHeight;

	/**
	 * Request parameters shared by every load. pageNum and pageSize are stored here as strings
	 * next to the int fields and must be rewritten whenever those fields change; searchExcute
	 * merges the search form values in.
	 */
	protected Map<String, String> queryParams = new HashMap<String, String>();
	protected ResultCallback dataLoader;
	/**
	 * False only after loadNextPage; onError uses it to decide whether to roll pageNum back.
	 */
	protected boolean isRefresh = true;
	protected int pageNum = 1;
	protected int pageSize = 20;
	/**
	 * Total item count from the last parsed first-page reply; -1 means none has been parsed yet,
	 * and later pages keep the value.
	 */
	protected int totalSize = -1;
	// 是否保留列表底部的Footer
	protected boolean keepFooter = true;

	/**
	 * Set by setCountAffixes; while countPrefix is blank the count view shows only the bare
	 * number.
	 */
	private String countPrefix;
	private String countSuffix;

	@Override
	protected void initComponents() {
		addButton = (ImageView) this.findViewById(R.id.footerAdd);
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));

		// Setup title
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.showSecondaryMenu();
			}
		});

		// Setup footerBar
		footerBar = (ListFooterView) findViewById(R.id.footerbar);
		footerBar.setLeftButtonVisibility(View.GONE);

		topView = (LinearLayout) findViewById(R.id.top_view);
		countView = (ListCountView) findViewById(R.id.count_view);

		// Setup views
		setupViews();

		// Setup search menu
		setupSearchMenu();

		// Setup slide menu
		if (secondaryMenuEnabled) {
			titleBar.setRightButtonVisibility(View.VISIBLE);
			// Constructing SearchMenu runs initMenu, which calls getContentLayoutId and
			// onContentInflated on this activity, so those hooks run during this line.
			slidingMenu = (new SlidingMenuHelper(this))
					.createSecondaryMenuByView(new SearchMenu(this));
		}

		// Setup list view
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}

		});

		// Inflated without a parent and kept hidden until the first reply picks a footer state.
		footerView = getLayoutInflater().inflate(R.layout.list_footer_view,
				null);
		footerView.setVisibility(View.GONE);
		loadMoreText = (TextView) footerView.findViewById(R.id.list_more);
		noDataText = (TextView) footerView.findViewById(R.id.list_nodata);
		noDataText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		loadMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		listView.addFooterView(footerView);

		// 子类补充实现setupList()
		setupList();

		dataLoader = new ResponseCallback(this) {

			@Override
			public void onSuccess2(String response) {
				try {
					listView.onRefreshComplete();
					// If parsing throws, the catch swallows the JSONException and the finally
					// block still updates the footer from the previous totalSize.
					JSONObject jsonObj = new JSONObject(response);

					// 由子类实现
					onDataLoaded(jsonObj);

					// 继续处理返回的分页信息，只对第一页返回数据
					if (pageNum == 1 && !jsonObj.isNull("data")) {
						// Read only for page 1 and only when data is present; a reply without data
						// leaves totalSize unchanged.
						JSONObject data = jsonObj.getJSONObject("data");
						totalSize = data.getInt("totalSize");
					}


				} catch (JSONException e) {
					// 解析异常时仍在finally中按已有分页信息更新列表状态
				} finally {
					// With pageSize 20, totalSize 0 shows the first message and disables the list,
					// and 15 fits on one page, so the footer is hidden. Next, 45 on page 3 gives
					// 45 <= 60 and shows the second message, while 45 on page 2 gives 45 > 40 and
					// shows the load-more text. An unparsed -1 also hides the footer.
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

					// keepFooter false overrides the state just chosen and hides the footer after
					// every reply.
					if (!keepFooter)
						hideFooter();

					// A non-blank prefix switches to updateCountText; for example, prefix "Total "
					// and suffix " items" with totalSize 45 give "Total 45 items".
					if (StringUtil.isBlankOrNullString(countPrefix))
						countView.setListCount(String.valueOf(totalSize));
					else
						updateCountText(String.valueOf(totalSize));
				}

			}

			@Override
			public void onError(RequestError error) {
				super.onError(error);
				listView.onRefreshComplete();
				// A failed next-page load undoes the increment made by loadNextPage, so tapping
				// load-more again asks for the same page; refreshes and searches already start at
				// page 1.
				if (!isRefresh && pageNum > 1) {
					queryParams.put("pageNum", String.valueOf(--pageNum));
				}
			}

		};

	}

	/**
	 * 设置列表条数显示，可用HTML格式串
	 */
	public void setCountText(Spanned text) {
		countView.setPersonalityCountText(text);
	}

	/**
	 * 设置列表条数显示，根据现有列表条数个性化列表条数显示
	 *
	 * @param prefix
	 *            条数字串前缀
	 * @param suffix
	 *            条数字串后缀
	 */
	public void setCountAffixes(String prefix, String suffix) {
		countPrefix = prefix;
		countSuffix = suffix;
		// Shows a zero count until the first reply arrives; the text goes through Html.fromHtml,
		// so the affixes may carry markup.
		String text = prefix + "0" + suffix;
		Spanned spanned = Html.fromHtml(text);
		countView.setPersonalityCountText(spanned);
	}

	/**
	 * 根据现有列表条数个性化列表条数显示
	 */
	public void updateCountText(String countText) {
		// Uses the affixes stored by setCountAffixes; the reply handler calls this only when
		// countPrefix is non-blank.
		String text = countPrefix + countText + countSuffix;
		Spanned spanned = Html.fromHtml(text);
		countView.setPersonalityCountText(spanned);
	}

	public void setLeftText(String text) {
		countView.setLeftText(text);
	}

	public void setRightText(String text) {
		countView.setRightText(text);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.common_list_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh flag wins. When it is set, the whole list reloads and refreshData clears it.
		// Otherwise a pending single-item update from DataMgr is applied by the two population
		// list subclasses, and any other list drops it by clearing the flag and the stored map.
		if (DataMgr.getInstance().isRefreshList()) {
			refreshData();
		} else if (DataMgr.getInstance().isDataFromMap()) {
			if (this instanceof PopulationListActivity) {
				((PopulationListActivity) activity).refreshItemFromDataMgr();
				DataMgr.getInstance().setDataFromMap(false);
			} else if (this instanceof MobilePopulationListActivity) {
				((MobilePopulationListActivity) activity).updateItemFromDataMgr();
				DataMgr.getInstance().setDataFromMap(false);
			} else {
				DataMgr.getInstance().setDataFromMap(false);
				DataMgr.getInstance().setPopulationInfoMap(null);
			}
		}
	}

	/** 子类提供，初始化一些视图 */
	protected abstract void setupViews();

	/** 子类提供，如果需要显示二级菜单则实现 */
	protected abstract void setupSearchMenu();

	/** 子类提供，配置列表及其Adapter */
	protected abstract void setupList();

	/** 初始化隐藏的二级菜单内容视图 */
	protected abstract int getContentLayoutId();

	/** 子类提供数据加载逻辑 */
	protected abstract void loadData();

	/** 处理返回的数据 */
	protected abstract void onDataLoaded(JSONObject json);

	/** 针对二级菜单的内容视图做额外的事件处理 */
	protected abstract void onContentInflated(View contentView);

	/** 子类实现，释放资源 */
	protected abstract void releaseResources();

	public void setSecondaryMenuEnabled(boolean secondaryMenuEnabled) {
		this.secondaryMenuEnabled = secondaryMenuEnabled;
	}

	public boolean isSearchEnabled() {
		return searchEnabled;
	}

	public void setSearchEnabled(boolean searchEnabled) {
		this.searchEnabled = searchEnabled;
	}

	public OnSearchListener getSearchListener() {
		return searchListener;
	}

	public void setSearchListener(OnSearchListener insteadListener) {
		this.searchListener = insteadListener;
	}

	/** 执行搜索 */
	public void searchExcute(View v) {

		DialogHelper.showLoading(activity);

		isRefresh = true;
		slidingMenu.toggle();

		// Reset page num in order to search again
		pageNum = 1;
		// The page resets to 1 so a new search starts from the top; form values are merged last,
		// so they overwrite keys of the same name.
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));
		queryParams.putAll(FormViewHelper.collectValues((ViewGroup) slidingMenu
				.getSecondaryMenu()));

		loadData();
	}

	/**
	 * 下拉刷新数据
	 */
	public void refreshData() {

		DialogHelper.showLoading(activity);

		isRefresh = true;
		pageNum = 1;
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));

		// Clearing the DataMgr flag keeps onResume from starting a second reload.
		DataMgr.getInstance().setRefreshList(false);

		loadData();
	}

	/**
	 * 分页加载下一页
	 */
	public void loadNextPage() {
		DialogHelper.showLoading(activity);

		isRefresh = false;
		// The pre-increment advances pageNum before it is written; onError rolls it back if the
		// request fails.
		queryParams.put("pageNum", String.valueOf(++pageNum));
		queryParams.put("pageSize", String.valueOf(this.pageSize));
		loadData();
	}

	public void showLoadMore() {
		footerView.setVisibility(View.VISIBLE);
		loadMoreText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * Used both for an empty list and for the last page; the message replaces the load-more text.
	 */
	public void showEmptyMessage(String message) {
		noDataText.setVisibility(View.VISIBLE);
		noDataText.setText(message);
		loadMoreText.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	public void hideFooter() {

		footerView.setVisibility(View.GONE);
		loadMoreText.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Subclass resources are released before the framework teardown in super.onDestroy.
		releaseResources();

		super.onDestroy();
	}

	/**
	 * Secondary-menu view holding the search form. Its title closes the menu, its left footer
	 * button resets the form and its right button runs the search.
	 */
	public class SearchMenu extends SlideContainerView {

		public SearchMenu(Context context) {
			super(context);
			initMenu(context);
		}

		public void initMenu(Context context) {

			// -1 means the menu has no form content; otherwise the layout is inflated, added to
			// contentLayout and passed to onContentInflated.
			if (!(getContentLayoutId() == -1)) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View contentView = inflater.inflate(getContentLayoutId(), null);
				contentLayout.addView(contentView);
				onContentInflated(contentView);
			}

			titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slidingMenu.toggle();
				}
			});

			footerView.setLeftButtonOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reset empties every parameter, including pageNum and pageSize, and then
					// refills queryParams from the cleared form; the page keys return only when
					// searchExcute or refreshData run.
					queryParams.clear();
					FormViewHelper.clearValues((ViewGroup) slidingMenu
							.getSecondaryMenu());
					queryParams.putAll(FormViewHelper
							.collectValues((ViewGroup) slidingMenu
									.getSecondaryMenu()));
				}
			});
			footerView.setRightButtonOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The listener runs first; with searchEnabled false, only the listener acts
					// and no request is sent.
					if (searchListener != null) {
						searchListener.onSearch();
					}
					if (searchEnabled) {
						searchExcute(v);
					}
				}
			});

		}
	}

	public interface OnSearchListener {
		void onSearch();
	}
}
