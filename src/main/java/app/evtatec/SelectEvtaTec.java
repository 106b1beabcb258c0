/*
 * A dialog that lists construction teams page by page, supports a name search and "load more", and
 * passes the tapped row to an OrgSelectListener before closing. initViews builds the views and one
 * shared ResponseCallback, then requests the first page. Search, reload and loadMore each change
 * the shared queryParams, pageNum and refreshing before calling requestData. The callback fills
 * dataList through parseList. It then uses totalCount from page 1 to choose whether the footer
 * offers more rows, shows an end tip or stays hidden.
 */
package app.evtatec;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import net.RequestError;

import app.teamlist.TeamListBo;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectEvtaTec extends Dialog {

	private TeamListBo teamListBo;
	private PullToRefreshListView listView;
	/**
	 * These are the adapter's rows, each a map with teamId, name and labelled display strings
	 * built in parseList.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter = null;
	private Map<String, String> queryParams = new HashMap<String, String>();
	/**
	 * This is true for page-1 loads (the first load, search and reload) and false for loadMore. It
	 * decides whether parseList clears dataList and whether onError rolls pageNum back.
	 */
	private boolean refreshing = true;
	private int pageNum = 1;
	private int pageSize = 20;
	private EditText searchEditText;
	private View footerView;
	private TextView moreView;
	private TextView noDataView;
	/**
	 * This stays at -1 until a page-1 response with "data" sets it from "totalSize". Later pages
	 * keep that first count.
	 */
	private int totalCount = -1;
	private ListCountView countView;
	private ResultCallback callback;
	
	private OrgSelectListener listener;
	private Context context;
	
	public SelectEvtaTec(Context context, OrgSelectListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.context = context;
		this.initViews();
	}


	private void initViews() {
		setContentView(R.layout.zzteam_select_org_dialog);
		ImageButton closeBtn = (ImageButton) this.findViewById(R.id.close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectEvtaTec.this.dismiss();
			}
		});
		ImageButton searchView = (ImageButton) this.findViewById(R.id.searchView);
		searchEditText = (EditText) this.findViewById(R.id.editTextView);
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search replaces the "name" filter and restarts at page 1, so its results
				// replace the list instead of being appended.
				queryParams.put("name", searchEditText.getText().toString());
				refreshing = true;
				pageNum = 1;
				queryParams.put("pageNum", String.valueOf(pageNum));
				requestData();
			}
		});
		listView = (PullToRefreshListView) this.findViewById(R.id.list_view);
		footerView = getLayoutInflater().inflate(
				R.layout.list_footer_view, null);
		// The footer stays hidden until the first response decides what it should show.
		footerView.setVisibility(View.GONE);
		moreView = (TextView) footerView
				.findViewById(R.id.list_more);
		noDataView = (TextView) footerView
				.findViewById(R.id.list_nodata);
		noDataView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		moreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		listView.addFooterView(footerView);
		countView = (ListCountView) findViewById(R.id.count_view);
		initAdapter();
		
		// One callback serves every request, so it reads the current pageNum and refreshing values
		// rather than values captured when the request was sent.
		this.callback = new ResponseCallback(this.context) {
			@Override
			public void onSuccess2(String response) {
				try {
					listView.onRefreshComplete();
					JSONObject result = new JSONObject(response);
					parseList(result);
					// totalCount is taken only from a page-1 response and reused for the footer
					// logic on every later page.
					if (pageNum == 1) {
						if (!result.isNull("data")) {
							JSONObject data = result.getJSONObject("data");
							totalCount = data.getInt("totalSize");
						}
					}

				} catch (JSONException e) {
					// 列表状态统一在 finally 中更新
				} finally {
					// This block runs even after a JSONException. With pageSize 20, a total of 0
					// shows "暂无数据" and disables the list, and 15 hides the footer. A total of 45
					// shows "load more" on page 2 (45 > 40) and "已经是最后一页" on page 3 (45 <= 60). A
					// total still at -1 takes the one-page branch.
					if (totalCount == 0) { // 数据总数为0
						showEmpty("暂无数据");
						listView.setEnabled(false);
						countView.setListCount(String.valueOf(totalCount));
					} else if (totalCount <= pageSize * 1) {// 只有一页
						hideFooter();
						listView.setEnabled(true);
						countView.setListCount(String.valueOf(totalCount));
					} else if (totalCount <= pageNum * pageSize) {// 已经到最后一页
						showEmpty("已经是最后一页");
						countView.setListCount(String.valueOf(totalCount));
					} else {
						showLoadingFooter();
						listView.setEnabled(true);
						countView.setListCount(String.valueOf(totalCount));
					}
				}
			}

			@Override
			public void onError(RequestError error) {
				super.onError(error);
				// A failed loadMore undoes its page increment, so the next attempt asks for the
				// same page again.
				if (!refreshing && pageNum > 1) {
					pageNum -= 1;
				}
				listView.onRefreshComplete();
			}
		};
		requestData();
	}
	
	protected void initAdapter() {
		adapter = new MapListAdapter(this.context, dataList, R.layout.zzorg_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (SelectEvtaTec.this.listener != null) {
					// One is subtracted from the list position before indexing dataList. If
					// listener is null, a tap does nothing and the dialog stays open.
					SelectEvtaTec.this.listener.onOrgSelected(dataList.get(position-1));
					SelectEvtaTec.this.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * 重新刷新
	 */
	public void reload() {
		DialogHelper.showLoading(context);

		refreshing = true;
		pageNum = 1;
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));
		DataMgr.getInstance().setRefreshList(false);
		requestData();
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		DialogHelper.showLoading(context);
		
		refreshing = false;
		// pageNum advances before the request is sent, and onError steps it back if the request
		// fails.
		pageNum += 1;
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));
		requestData();
	}
	
	public void showLoadingFooter() {
		moreView.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	public void showEmpty(String tip) {
		noDataView.setVisibility(View.VISIBLE);
		noDataView.setText(tip);
		moreView.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
	}
	
	public void requestData() {
		// The loading indicator shown here is dismissed at the start of parseList.
		DialogHelper.showLoading(context);
		// The TeamListBo is created on the first request and reused for every later one.
		if (this.teamListBo == null) {
			this.teamListBo = new TeamListBo(this.context);
		}
		this.teamListBo.loadConstructionTeams(queryParams, this.callback);
	}
	
	public void parseList(JSONObject result) {
		DialogHelper.dismissLoading(context);
		
		// Only page-1 loads drop the old rows, and loadMore appends to them.
		if (refreshing) {
			dataList.clear();
		}

		try {

			// A response without "data" or "itemList" throws into the catch below. The catch still
			// notifies the adapter, so a list that was just cleared is redrawn empty.
			JSONObject data = result.getJSONObject("data");
			JSONArray list = data.getJSONArray("itemList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject n = (JSONObject) list.get(i);
				Map<String, Object> obj = new HashMap<String, Object>();
				obj.put("teamId",
						JsonUtil.getStringOrEmpty(n, "teamId"));
				obj.put("name",
						JsonUtil.getStringOrEmpty(n, "name"));
				obj.put("orgAttr", "类型:"
						+ JsonUtil.getStringOrEmpty(n, "teamTypeStr")
						+ " - 层级:"
						+ JsonUtil.getStringOrEmpty(n, "orgLevelStr"));
				obj.put("gridName","所属网格:"
						+ JsonUtil.getStringOrEmpty(n, "gridName"));
				obj.put("orgName","管理单位:"
						+ JsonUtil.getStringOrEmpty(n, "orgName"));
				dataList.add(obj);
			}
			
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The listener receives the tapped row's map, with the keys filled in parseList.
	 */
	public interface OrgSelectListener {
		public void onOrgSelected(Map<String, Object> selectedOrg);
	}
}
