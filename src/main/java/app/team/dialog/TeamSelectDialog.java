/*
 * Shows a searchable, paged list of teams in a dialog and hands the tapped team to a listener.
 * Opening the dialog loads the first page. Search and reload restart at page 1 and replace the
 * list, while the footer's more button fetches the next page and appends it. All requests share
 * queryParams and responseCallback. isRefresh and pageNum are set before each request and decide,
 * in the callback, whether rows are replaced and whether a failed page is rolled back.
 */
package app.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.RequestError;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import app.team.bo.TeamBo;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamSelectDialog extends Dialog {

	/**
	 * Backing list shared with MapListAdapter. It is only cleared and appended in place, so
	 * notifyDataSetChanged sees the changes.
	 */
	private List<Map<String, Object>> teamList = new ArrayList<Map<String, Object>>();;
	private PullToRefreshListView listView;
	private MapListAdapter adapter = null;

	// 查询条件
	private EditText nameInput;

	private TeamBo teamBo;
	
	// 返回结果
	private OnTeamSelectedListener listener = null;

	/**
	 * One callback serves every load. It reads pageNum and isRefresh when the reply arrives, so
	 * those fields must still describe the latest request.
	 */
	private ResultCallback responseCallback;
	// 查询请求参数
	private Map<String, String> queryParams = new HashMap<String, String>();
	// 区分刷新或添加
	private boolean isRefresh = true;
	// 页数
	private int pageNum = 1;
	// 每页的数量
	private int pageSize = 20;

	// 总条数
	private int totalSize = -1;

	private View footerView;
	private TextView moreButton;
	private TextView noDataView;
	private ListCountView countView;

	private Context context;

	/**
	 * The context must be an Activity, since TeamBo casts it when a request is prepared.
	 * Construction already starts the first load.
	 */
	public TeamSelectDialog(Context context, OnTeamSelectedListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.context = context;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.zzteam_select_org_dialog);

		ImageButton closeBtn = (ImageButton)findViewById(R.id.close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeamSelectDialog.this.dismiss();
			}
		});
		
		ImageButton searchView = (ImageButton) findViewById(R.id.searchView);
		nameInput = (EditText) findViewById(R.id.editTextView);
		nameInput.setHint("队伍名称");
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// 将各条件存储到map中
				queryParams.put("name", nameInput.getText().toString());
				// Search starts again from page 1 and replaces the list.
				isRefresh = true;
				pageNum = 1;
				// The name filter stays in queryParams, so later pages keep it. This path puts no
				// pageSize, so one is sent only after reload or loadNextPage has added it.
				queryParams.put("pageNum", String.valueOf(pageNum));
				loadTeams();
			}
		});

		/* 列表 */
		listView = (PullToRefreshListView) findViewById(R.id.list_view);

		/* 列表底下的布局 */
		// 显示下一页
		footerView = getLayoutInflater()
				.inflate(R.layout.list_footer_view, null);
		footerView.setVisibility(View.GONE);
		moreButton = (TextView) footerView.findViewById(R.id.list_more);
		noDataView = (TextView) footerView.findViewById(R.id.list_nodata);
		noDataView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		listView.addFooterView(footerView);
		countView = (ListCountView) findViewById(R.id.count_view);
		
		setupList();

		/* 查询队伍数据请求的回调函数 */
		responseCallback = new ResponseCallback(context) {
			@Override
			public void onSuccess2(String response) {
				try {
					listView.onRefreshComplete();
					JSONObject rootObj = new JSONObject(response);
					parseTeams(rootObj);
					// The total is read only from page 1, and later pages keep it. Until a page 1
					// reply is parsed it stays -1, which falls to the last branch below: the
					// footer is hidden and the count shows -1.
					if (pageNum == 1) {
						if (!rootObj.isNull("data")) {
							JSONObject obj = rootObj.getJSONObject("data");
							totalSize = obj.getInt("totalSize");
						}
					}
				} catch (JSONException jsonException) {
					// 解析失败时按已有总数更新列表底部
				} finally {
					// Example with pageSize 20 and totalSize 45: pages 1 and 2 show the more
					// button because 45 exceeds 20 and 40. Page 3 shows the last-page text because
					// 45 is within 60. A total of 15 hides the footer.
					if (totalSize == 0) {
						showEmpty("暂无数据");
						listView.setEnabled(false);
					} else if (totalSize > pageSize * 1) {
						// 总数大于每页条数
						if (totalSize <= pageNum * pageSize) {
							showEmpty("已经是最后一页");
						} else {
							showLoadMore();
							listView.setEnabled(true);
						}
					} else {
						hideFooter();
						listView.setEnabled(true);
					}
					countView.setListCount(String.valueOf(totalSize));
				}
			}

			@Override
			public void onError(RequestError requestError) {
				super.onError(requestError);
				listView.onRefreshComplete();
				// A failed refresh keeps pageNum at 1; only a failed next page is stepped back.
				if (!isRefresh) {
					pageNum--;
				}
			}
		};

		// 执行查询
		loadTeams();
	}

	protected void setupList() {
		adapter = new MapListAdapter(context, teamList, R.layout.road_team_list_item);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener != null) {
					// position is shifted down by one before indexing teamList. With no listener,
					// a tap does nothing and the dialog stays open.
					listener.onTeamSelected(teamList.get(position - 1));
					TeamSelectDialog.this.dismiss();
				}
			}
		});
	}

	public void reload() {
		DialogHelper.showLoading(context);
		isRefresh = true;
		pageNum = 1;
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));
        // Clears the shared DataMgr refresh flag, which RiskListAdapter sets after a delete.
        DataMgr.getInstance().setRefreshList(false);
		loadTeams();
	}

	/**
	 * pageNum is raised before the request and rolled back in onError if the request fails.
	 */
	public void loadNextPage() {
		DialogHelper.showLoading(context);
		isRefresh = false;
		pageNum++;
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));
		loadTeams();
	}

	/**
	 * 显示加载更多
	 */
	public void showLoadMore() {
		footerView.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	/**
	 * 全部加载完成，没有数据
	 */
	public void showEmpty(String drawable) {
		// The argument is shown as the footer text, not used as an image, and the more button is
		// hidden.
		noDataView.setVisibility(View.VISIBLE);
		noDataView.setText(drawable);
		moreButton.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏
	 */
	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
	}

	public void loadTeams() {
		DialogHelper.showLoading(context);
		// TeamBo is created on first use and kept for later loads.
		if (teamBo == null) {
			teamBo = new TeamBo(context);
		}
		// Team rows come from the team-members endpoint.
		teamBo.queryTeamMembers(queryParams, responseCallback);
	}

	// 解析json数组
	public void parseTeams(JSONObject rootObj) {
		// Dismisses the loading dialog first, so it closes even when the rows below fail to parse.
		DialogHelper.dismissLoading(context);
		if (isRefresh) {
			// A refresh replaces the rows; a next page keeps them and appends.
			teamList.clear();
		}
		try {
			JSONObject obj = rootObj.getJSONObject("data");
			JSONArray taskArray = obj.getJSONArray("itemList");
			for (int i = 0; i < taskArray.length(); i++) {
				// A non-object element throws and aborts the rest of the page. Rows already added
				// stay, and the adapter is notified in the catch block.
				JSONObject jsonObj = (JSONObject) taskArray.get(i);
				Map<String, Object> task = new HashMap<String, Object>();
				task.put("teamId", JsonUtil.getStringOrEmpty(jsonObj, "teamId"));
				task.put("name", JsonUtil.getStringOrEmpty(jsonObj, "name"));
				task.put("mainFunc", JsonUtil.getStringOrEmpty(jsonObj, "mainFunc"));
				// manager and managerTel are stored with their Chinese labels already prefixed,
				// ready for display.
				task.put("manager", "负责人:" + JsonUtil.getStringOrEmpty(jsonObj, "manager"));
				task.put("managerTel", "负责人联系电话:" + JsonUtil.getStringOrEmpty(jsonObj, "managerTel"));
				teamList.add(task);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

    /**
     * Receives the map built in parseTeams, with keys teamId, name, mainFunc, manager and
     * managerTel.
     */
    public interface OnTeamSelectedListener {
        public void onTeamSelected(Map<String, Object> team);
    }
}
