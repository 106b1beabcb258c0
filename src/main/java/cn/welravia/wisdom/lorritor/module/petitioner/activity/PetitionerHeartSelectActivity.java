/*
 * Shows a searchable, paged list of members and returns the tapped one to the screen that started
 * it. initData sends the first query, adding the memberType extra if one was passed. The search
 * button restarts from page one with keyword q, and the footer's load-more view asks for the next
 * page. Every request goes through the same listCallback, which appends rows to memberList,
 * refreshes the adapter and decides from totalSize, pageNum and pageSize what the footer shows.
 * listCallback and adapter are created in initViews and used by initData and loadNextPage, so
 * initViews has to run first.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import app.api3.MemberApi;

import http2.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择信访负责人
 * 
 */
public class PetitionerHeartSelectActivity extends BaseActivity {

	/**
	 * 无记录，加载
	 */
	private View footerView;
	private EditText searchEditText;

	/**
	 * Set only in initData; together with endTime it gives the duration the callback prints.
	 * Searches and later pages do not reset it, so their printed time counts from the first
	 * request.
	 */
	private long startTime;
	private long endTime;

	// 加载进度
	private LinearLayout loadingLayout;
	private ImageButton searchButton;
	private ListView listView;
	private MapListAdapter adapter;
	/**
	 * Backing rows for adapter. Each map holds labeled display strings, the raw values (postValue,
	 * orgLevelStrValue) used for the result, and an optional sex icon resource.
	 */
	private List<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
	protected Map<String, String> queryParams = new HashMap<String, String>();
	/**
	 * 1-based page of the last request. loadNextPage increments it before sending, and the
	 * callback compares pageNum * pageSize with totalSize.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	private TextView loadMoreView;
	private TextView noDataView;
	/**
	 * Stays -1 until a response sets it. A value of -1 matches neither the zero branch nor the
	 * more-than-one-page branch, so the footer is hidden.
	 */
	private int totalSize = -1;
	private ResponseCallback listCallback;
	private BaseTitleView titleView;
	private MemberApi memberService;
	private String memberType;

	@Override
	protected void initViews() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("选择人员");
		memberService = new MemberApi(this.context);
		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
		listView = (ListView) findViewById(R.id.listView);

		searchEditText = (EditText) findViewById(R.id.editTextView);
		searchButton = (ImageButton) findViewById(R.id.searchView);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 用于隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// The keyword is trimmed, and an empty keyword is still sent as q.
				String keyword = searchEditText.getText().toString().trim();
				queryParams.put("q", keyword);
				loadingLayout.setVisibility(View.VISIBLE);
				// 新的搜索从第一页开始
				pageNum = 1;
				// Removing pageNum makes the search request its first page without a page
				// parameter, like the initial load. pageSize, once loadNextPage has set it, stays
				// in queryParams.
				queryParams.remove("pageNum");
				// Rows from the earlier query are cleared before the request, so the callback's
				// append starts from an empty list.
				memberList.clear();
				adapter.notifyDataSetChanged();
				memberService.submitReview(queryParams, listCallback);
			}
		});

		adapter = new MapListAdapter(context, memberList,
				R.layout.petitioner_selheart_item);
		// 无记录加载
		footerView = getLayoutInflater().inflate(R.layout.list_footer_view,
				null);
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
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the data size belong to the footer view, which has no
				// member to return.
				if (position >= memberList.size()) {
					return;
				}
				Intent intent = new Intent();
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId",
						(String) memberList.get(position).get("memberId"));
				map.put("name", (String) memberList.get(position).get("name"));
				map.put("tel", (String) memberList.get(position).get("tel"));
				map.put("post",
						(String) memberList.get(position).get("postValue"));
				map.put("orgLevelStr", (String) memberList.get(position)
						.get("orgLevelStrValue"));
				// The result carries raw values rather than the labeled display strings: post and
				// orgLevelStr come from postValue and orgLevelStrValue. The caller receives result
				// code 1.
				intent.putExtra("map", (Serializable) map);
				context.setResult(1, intent);
				context.finish();
			}
		});
		// Shared by the first load, by search and by load-more. Each response is appended to
		// memberList rather than replacing it, so starting over means clearing the list before the
		// request.
		listCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				loadingLayout.setVisibility(View.GONE);
				endTime = System.currentTimeMillis();
				System.out.println("时长：" + (endTime - startTime));
				try {
					JSONObject object = new JSONObject(response);
					JSONObject data = object.getJSONObject("data");
					totalSize = data.getInt("totalSize");
					JSONArray jsonArray = data.getJSONArray("itemList");
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject itemJson = (JSONObject) jsonArray.get(i);
						map.put("memberId",
								JsonUtil.getStringOrEmpty(itemJson, "memberId"));
						map.put("name",
								JsonUtil.getStringOrEmpty(itemJson, "name"));
						// Strings labeled like 职务: are for the item layout. The unlabeled copies
						// under postValue and orgLevelStrValue feed the selection result.
						map.put("post", "职务:" + JsonUtil
								.getStringOrEmpty(itemJson, "postName"));
						map.put("postValue",
								JsonUtil.getStringOrEmpty(itemJson, "postName"));
						map.put("tel",
								JsonUtil.getStringOrEmpty(itemJson, "tel"));
						map.put("orgLevelStr", "级别:" + JsonUtil
								.getStringOrEmpty(itemJson, "orgLevelStr"));
						map.put("orgLevelStrValue",
								JsonUtil.getStringOrEmpty(itemJson, "orgLevelStr"));
						map.put("workUnit", "工作单位:"
								+ JsonUtil.getStringOrEmpty(itemJson, "workUnit"));
						// A missing "sex" reads as empty. Values other than F or M
						// leave no icon.
						String gender = JsonUtil.getStringOrEmpty(itemJson, "sex");
						if ("F".equalsIgnoreCase(gender)) {
							map.put("sex", R.drawable.woman_icon);
						} else if ("M".equalsIgnoreCase(gender)) {
							map.put("sex", R.drawable.man_icon);

						}
						memberList.add(map);
					}
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This block also runs when parsing fails. The load-more dialog is then still
					// dismissed, and the footer is set from the last known totalSize.
					DialogHelper.dismissLoading(context);
					if (totalSize == 0) {
						showMessage("暂无数据");
					} else {
						// Example with pageSize 20 and totalSize 45: pages 1 and 2 show load-more
						// (45 > 20 and 45 > 40), and page 3 shows the last-page message (45 <=
						// 60). With totalSize 15 the footer is hidden.
						if (totalSize > pageSize * 1) {
							if (totalSize <= pageNum * pageSize) {
								showMessage("已经是最后一页");
							} else {
								showLoadMoreButton();
							}
						} else {
							hideFooter();
						}
					}
				}
			}
		};
	}

	@Override
	protected void initData() {
		loadingLayout.setVisibility(View.VISIBLE);
		// memberType is optional. When present it stays in queryParams for every later search and
		// page.
		if (getIntent().getStringExtra("memberType") != null) {
			memberType = getIntent().getStringExtra("memberType");
			queryParams.put("memberType", memberType);
		}
		startTime = System.currentTimeMillis();
		memberService.submitReview(queryParams, listCallback);
	}

	public void loadNextPage() {
		DialogHelper.showLoading(context);
		// Pre-increment: after page 1 the request asks for page 2, and pageNum already holds 2
		// when the callback checks the page count.
		queryParams.put("pageNum", String.valueOf(++pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));
		memberService.submitReview(queryParams, listCallback);
	}

	public void showLoadMoreButton() {
		footerView.setVisibility(View.VISIBLE);
		loadMoreView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	public void showMessage(String msg) {
		noDataView.setVisibility(View.VISIBLE);
		noDataView.setText(msg);
		loadMoreView.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.heart_select;
	}
}
