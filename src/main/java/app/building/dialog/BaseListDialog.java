/*
 * A paged list dialog whose subclasses supply the search layout, the adapter, the request and the
 * parsing. Each constructor stores its arguments and runs initViews, which wires the views, lets
 * the subclass bind its content and adapter, creates one shared response callback and may start
 * the first load. refresh, reloadFromFirstPage and loadNextPage write pageNum and pageSize into
 * requestParams and set isRefresh before calling loadData. The callback passes the parsed JSON to
 * onDataLoaded, reads totalSize on page one, then sets the footer to hidden, load-more or a
 * message.
 */
package app.building.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogHelper;

import net.RequestError;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼栋库通用列表框
 * 
 */
public abstract class BaseListDialog extends Dialog {

	protected Context context;

	protected ListView listView;

	protected ListCountView countView;

	protected LinearLayout loadingView;

	protected ItemClickListener listener;

	protected List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	protected MapListAdapter adapter = null;

	protected Map<String, String> requestParams = new HashMap<String, String>();

	protected ResultCallback responseHandler;

	/**
	 * Cleared only by loadNextPage and set again by both first-page methods; this class never
	 * reads it, leaving it to subclasses.
	 */
	protected boolean isRefresh = true;

	protected int pageNum = 1;

	protected int pageSize = 20;

	/**
	 * Stays -1 until a page-one response carries data.totalSize. Later pages never update it, so
	 * the footer check on page N uses the page-one total.
	 */
	protected int totalSize = -1;

	// 底部更多视图
	protected View footerView;

	protected TextView loadMoreView, noDataView;

	protected LinearLayout selectLayout;

	protected String typeCode;

	protected String typeName;

	protected String typeExtra;

	protected TextView selectNameView;

	protected Button delButton;

	protected OnDoneListener callback;

	protected String hint; // 提示

	// 搜索的类型
	protected String searchType;

	protected LinearLayout searchContainer; // 存放搜索栏的容器

	private TextView titleView;

	private boolean showLoading = true;// 是否在创建时加载数据

	/**
	 * Every constructor assigns its fields before initViews, which calls the subclass hooks and
	 * may call loadData at once. At that point the subclass's own field initializers and
	 * constructor body have not run yet.
	 */
	public BaseListDialog(Context context, ItemClickListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.context = context;
		initViews();
	}

	public BaseListDialog(Context context, ItemClickListener listener, String searchType) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.context = context;
		this.searchType = searchType;
		initViews();
	}

	public BaseListDialog(Context context, ItemClickListener listener, String hint, OnDoneListener callback) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.callback = callback;
		this.hint = hint;
		this.context = context;
		initViews();
	}

	public BaseListDialog(Context context, ItemClickListener listener, String hint, OnDoneListener callback,
			boolean showLoading) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.callback = callback;
		this.hint = hint;
		this.context = context;
		this.showLoading = showLoading;
		initViews();
	}

	public BaseListDialog(Context context, ItemClickListener listener, String typeCode, String typeName,
			String typeExtra) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.context = context;
		this.typeCode = typeCode;
		this.typeName = typeName;
		this.typeExtra = typeExtra;
		initViews();
	}

	public BaseListDialog(Context context, ItemClickListener listener, boolean showLoading) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.context = context;
		this.showLoading = showLoading;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.common_jj_list_dialog);
		ImageButton model_cancel_btn = (ImageButton) findViewById(R.id.close);
		model_cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		titleView = (TextView) this.findViewById(R.id.dialog_title);
		selectLayout = (LinearLayout) this.findViewById(R.id.selectLayout);
		selectNameView = (TextView) this.findViewById(R.id.selectName);
		delButton = (Button) this.findViewById(R.id.delBtn);
		searchContainer = (LinearLayout) this.findViewById(R.id.search_content);

		// The subclass layout is placed in search_content, and bindContentView receives that
		// inflated root to find its own views.
		View searchView = LayoutInflater.from(context).inflate(getContentLayoutId(), null);
		searchContainer.addView(searchView);
		bindContentView(searchView);

		listView = (ListView) findViewById(R.id.list_view);

		footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
		footerView.setVisibility(View.GONE);

		loadMoreView = (TextView) footerView.findViewById(R.id.list_more);
		noDataView = (TextView) footerView.findViewById(R.id.list_nodata);
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		loadMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}

		});

		// The footer is added before initAdapter runs. It counts as a list row, which the
		// parse-failure check below relies on.
		listView.addFooterView(footerView);
		countView = (ListCountView) findViewById(R.id.count_view);

		initAdapter();

		// Created after initAdapter and before loadData, so loadData can use it as the callback,
		// but inside initAdapter it is still null.
		responseHandler = new ResponseCallback(context) {
			@Override
			public void onSuccess2(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// The subclass handles every response before totalSize is read.
					onDataLoaded(json);
					if (pageNum == 1) {
						if (!json.isNull("data")) {
							JSONObject dataObject = json.getJSONObject("data");
							totalSize = dataObject.getInt("totalSize");
						}
					}
				} catch (JSONException e) {
					// A parse failure on page one with only the footer in the list is treated as
					// an empty result.
					if (pageNum == 1 && listView.getCount() == listView.getFooterViewsCount()) {
						totalSize = 0;
					}
				} finally {
					// With pageSize 20: a total of 15 hides the footer; 45 on page 2 shows
					// load-more (40 < 45); 45 on page 3 shows the last-page text (60 >= 45); 0
					// shows the no-data text and disables the list.
					if (totalSize != 0) {
						if (totalSize <= pageSize * 1) {
							hideFooter();
							listView.setEnabled(true);
							countView.setListCount(String.valueOf(totalSize));

						} else {
							if (totalSize <= pageNum * pageSize) {
								countView.setListCount(String.valueOf(totalSize));
								showNoDataMessage("已经是最后一页");
							} else {
								showLoadMoreButton();
								listView.setEnabled(true);
								countView.setListCount(String.valueOf(totalSize));
							}
						}
					} else {
						showNoDataMessage("暂无数据");
						listView.setEnabled(false);
						countView.setListCount(String.valueOf(totalSize));
					}
				}
			}

			@Override
			public void onError(RequestError requestError) {
				super.onError(requestError);
			}
		};

		// Looked up only after initAdapter, so it is null inside initAdapter but set by the time
		// loadData runs.
		loadingView = (LinearLayout) this.findViewById(R.id.ct_loading);
		if (showLoading) {
			loadData();
		}
	}

	/**
	 * 从第一页重新加载
	 */
	public void refresh() {
		DialogHelper.showLoading(context);
		this.isRefresh = true;
		pageNum = 1;
		// These entries are written only by the paging methods. The first load from initViews runs
		// before any of them, so it has no pageNum or pageSize unless the subclass adds them.
		this.requestParams.put("pageNum", String.valueOf(pageNum));
		this.requestParams.put("pageSize", String.valueOf(pageSize));
		loadData();
	}

	/**
	 * 从第一页重新加载，并清除刷新标记
	 */
	public void reloadFromFirstPage() {
		DialogHelper.showLoading(context);
		this.isRefresh = true;
		pageNum = 1;
		this.requestParams.put("pageNum", String.valueOf(pageNum));
		this.requestParams.put("pageSize", String.valueOf(pageSize));
		// Differs from refresh only by clearing the shared DataMgr refresh flag before loading.
		DataMgr.getInstance().setRefreshList(false);// 重新加载后，清空标记
		loadData();
	}

	/**
	 * 点击“加载更多”加载下一页
	 */
	public void loadNextPage() {
		DialogHelper.showLoading(context);
		this.isRefresh = false;
		// Advanced before the request is built. The callback then compares pageNum * pageSize with
		// totalSize to decide whether the load-more button stays.
		pageNum++;
		this.requestParams.put("pageNum", String.valueOf(pageNum));
		this.requestParams.put("pageSize", String.valueOf(pageSize));
		loadData();
	}

	/**
	 * 显示“加载更多”按钮
	 */
	public void showLoadMoreButton() {
		footerView.setVisibility(View.VISIBLE);
		loadMoreView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	/**
	 * 显示提示信息, 如“已经是最后一页”
	 */
	public void showNoDataMessage(String message) {
		noDataView.setVisibility(View.VISIBLE);
		noDataView.setText(message);
		loadMoreView.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏列表视图的footer View
	 */
	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
	}

	public String getTitleText() {
		return titleView.getText().toString();
	}

	/**
	 * 设置对话框的标题
	 * 
	 * @param title
	 */
	public void setTitleText(String title) {
		titleView.setText(title);
	}

	protected abstract int getContentLayoutId();

	/**
	 * 设置对话框的搜索条件视图
	 * 
	 * @param view
	 */
	protected abstract void bindContentView(View view);

	/**
	 * 处理从服务端拿回来的数据
	 * 
	 * @param json
	 */
	protected abstract void onDataLoaded(JSONObject json);

	/**
	 * 初始化列表的适配器，设置点击监听
	 */
	protected abstract void initAdapter();

	/**
	 * 加载数据
	 */
	protected abstract void loadData();

	/**
	 * 列表点击监听
	 * 
	 */
	public interface ItemClickListener {
		public void onItemClick(Map<String, Object> item);
	}

	public interface OnDoneListener {
		public void onDone();
	}
}
