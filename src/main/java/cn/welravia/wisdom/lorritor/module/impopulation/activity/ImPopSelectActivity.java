/*
 * Lets the user search for a person, page through the results and pick one; the pick is returned
 * to the caller. The search button and loadFirstPage both start a first-page request, and
 * loadNextPage asks for the next page. All three use loadCallback, which appends the parsed rows
 * to personList and picks the footer state from totalSize, pageNum and pageSize. A tap on a row
 * copies selected fields into a map, sets it as the result with code 1 and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.api2.RequestApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import http2.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DialogHelper;

public class ImPopSelectActivity extends BaseActivity {

	private ListView listView;
	private EditText searchEdit;
	private ImageButton searchButton;
	private Button addButton;
	private LinearLayout tipLayout;
	private LinearLayout loadingLayout;
	private BaseTitleView titleView;

	private RequestApi personService;
	private MapListAdapter personAdapter;
	private List<Map<String, Object>> personList = new ArrayList<Map<String, Object>>();

	private TextView loadMoreText;
	private TextView noDataText;
	private View footerView;
	private ResponseCallback loadCallback;

	/**
	 * pageNum is the last page requested; totalSize stays -1 until a reply sets it.
	 */
	protected Map<String, String> queryParams = new HashMap<String, String>();
	private int pageNum = 1;
	private int pageSize = 20;
	private int totalSize = -1;

	@Override
	protected void initViews() {
		titleView = (BaseTitleView) this.findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("选择人员");
		
		personService = new RequestApi(this.context);
		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
		tipLayout = (LinearLayout) findViewById(R.id.tip);
		listView = (ListView) findViewById(R.id.listView);
		searchEdit = (EditText) findViewById(R.id.editTextView);
		searchButton = (ImageButton) findViewById(R.id.searchView);
		addButton = (Button) findViewById(R.id.add);
		// Hides the soft keyboard and then starts a fresh search from page 1.
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				String params = searchEdit.getText().toString().trim();
				queryParams.put("params", params);
				// The page keys are removed so the first search request carries only the search
				// text, like loadFirstPage.
				queryParams.remove("pageNum");
				queryParams.remove("pageSize");
				pageNum = 1;
				loadingLayout.setVisibility(View.VISIBLE);
				// The list is cleared before the request because loadCallback always appends.
				personList.clear();
				personService.submitForm1(queryParams, loadCallback);
			}

		});
		addButton.setVisibility(View.GONE);

		personAdapter = new MapListAdapter(this.context, personList,
				R.layout.petitioner_selpop_item);
		// 底部加载and错误提示
		footerView = this.getLayoutInflater().inflate(
				R.layout.list_footer_view, null);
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
		// The footer is added before setAdapter, so it comes after every data row in the list.
		listView.addFooterView(footerView);
		listView.setAdapter(personAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past personList.size() are the footer, not a person, so the tap
				// is ignored.
				if (position >= personList.size()) {
					return;
				}
				Intent intent = new Intent();
				Map<String, String> map = new HashMap<String, String>();
				map.put("CI_RS_ID", (String) personList.get(position).get("CI_RS_ID"));
				map.put("I_NAME", (String) personList.get(position)
						.get("I_NAME"));
				map.put("I_IDENTITY_CARD",
						(String) personList.get(position)
								.get("I_IDENTITY_CARD"));
				// SUBDISTRICTID is filled from the row's GRID_ID, the same value as GRID_ID below.
				map.put("SUBDISTRICTID",
						(String) personList.get(position).get("GRID_ID"));
				map.put("GRID_NAME",
						(String) personList.get(position).get("GRID_NAME"));
				map.put("GRID_ID",
						(String) personList.get(position).get("GRID_ID"));
				map.put("I_AGE", (String) personList.get(position).get("I_AGE"));
				map.put("I_CAREER",
						(String) personList.get(position).get("I_CAREER"));
				map.put("I_EDUCATION",
						(String) personList.get(position).get("I_EDUCATION"));
				map.put("ORG_CODE",
						(String) personList.get(position).get("ORG_CODE"));
				map.put("PARTY_ID", (String) personList.get(position).get("PARTY_ID"));

				intent.putExtra("map", (Serializable) map);
				// The caller receives result code 1 with the chosen fields under the "map" extra.
				context.setResult(1, intent);
				context.finish();
			}

		});
		// Shared by the search, the first page and the next page. Each reply is appended to
		// personList, so callers clear the list first when they want a fresh result.
		loadCallback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				loadingLayout.setVisibility(View.GONE);
				try {
					JSONObject responseObject = new JSONObject(response);
					JSONObject dataObject = responseObject
							.getJSONObject("data");
					totalSize = dataObject.getInt("totalSize");
					JSONArray itemArray = dataObject.getJSONArray("itemList");

					HashMap<String, Object> map;
					for (int i = 0; i < itemArray.length(); i++) {
						map = new HashMap<String, Object>();
						final JSONObject info = (JSONObject) itemArray.get(i);
						map.put("I_NAME", StringUtil.nullToEmpty(info.optString(
								"I_NAME", "")));
						map.put("I_IDENTITY_CARD", StringUtil
								.nullToEmpty(info.optString("I_IDENTITY_CARD",
										"")));
						map.put("ORG_CODE", StringUtil.nullToEmpty(info
								.optString("ORG_CODE", "")));
						map.put("GRID_NAME", StringUtil.nullToEmpty(info
								.optString("GRID_NAME", "")));
						map.put("GRID_ID", StringUtil.nullToEmpty(info
								.optString("GRID_ID", "")));
						map.put("I_CAREER", StringUtil.nullToEmpty(info
								.optString("I_CAREER", "")));
						map.put("I_AGE", StringUtil.nullToEmpty(info
								.optString("I_AGE", "")));
						map.put("I_EDUCATION", StringUtil.nullToEmpty(info
								.optString("I_EDUCATION", "")));
						map.put("CI_RS_ID", StringUtil.nullToEmpty(info
								.optString("CI_RS_ID", "")));
						map.put("I_RESIDENCE_ADDR", StringUtil.nullToEmpty(info
								.optString("I_RESIDENCE_ADDR", "")));
						map.put("I_RESIDENCE", StringUtil.nullToEmpty(info
								.optString("I_RESIDENCE", "")));
						map.put("PARTY_ID", StringUtil.nullToEmpty(info
								.optString("PARTY_ID", "")));
						// 设置性别图标
						String flagImage = StringUtil.nullToEmpty(info
								.optString("I_GENDER", ""));
						// The gender code is compared ignoring case; values other than F or M get
						// no icon.
						if ("F".equalsIgnoreCase(flagImage)) {
							map.put("I_GENDER", R.drawable.woman_icon);
						} else if ("M".equalsIgnoreCase(flagImage)) {
							map.put("I_GENDER", R.drawable.man_icon);
						}
						personList.add(map);
					}
					personAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
					if (totalSize == 0) {
						showFooterMessage("暂无数据");
					} else {
						if (totalSize <= pageSize * 1) {
							hideFooter();
						} else {
							if (totalSize <= pageNum * pageSize) {
								showFooterMessage("已经是最后一页");
							} else {
								showLoadMore();
							}
						}
					}
				}
			}

		};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.woman_add;
	}

	@Override
	protected void loadFirstPage() {
		// Sends queryParams unchanged, so at first it carries no search text and no page keys.
		loadingLayout.setVisibility(View.VISIBLE);
		personService.submitForm1(queryParams, loadCallback);
	}

	public void loadNextPage() {
		DialogHelper.showLoading(context);
		// Pre-increment: pageNum is raised before it is sent, so the first call asks for page 2.
		queryParams.put("pageNum", String.valueOf(++pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));
		personService.submitForm1(queryParams, loadCallback);
	}

	/**
	 * 显示加载更多
	 */
	public void showLoadMore() {
		footerView.setVisibility(View.VISIBLE);
		loadMoreText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * Shows only the message text in the footer and hides the load-more link.
	 */
	public void showFooterMessage(String message) {
		noDataText.setVisibility(View.VISIBLE);
		noDataText.setText(message);
		loadMoreText.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏底部加载
	 */
	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		loadMoreText.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}
}
