/*
 * Searches people by name or ID card number, pages through the results and opens the chosen person
 * for editing as a child record. The first load and each search call updateRecord with params,
 * loadNextPage adds pageNum and pageSize to that same map, and the shared listCallback uses the
 * presence of pageNum to replace or append rows. The callback also stores total and picks the
 * footer state from total, pageNum and pageSize. Tapping a row fetches its full record by ciRsId
 * and forwards the JSON to PopulationEditActivity; that path and the add button both finish this
 * screen.
 */
package cn.welravia.wisdom.lorritor.module.child.activity;

import android.content.Context;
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

import net.RequestError;
import app.dispute.adapter.MapListAdapter;

import app.contactrequest.ContactRequestBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationEditActivity;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import app.dialog.DialogHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildAddActivity extends BaseActivity {

	private ListView listView;

	private EditText searchEdit;
	private ImageButton searchButton;
	private Button addButton;

	private MapListAdapter adapter;

	// 数据加载
	private ContactRequestBo queryTask;
	/**
	 * Shared by initData, the search button and loadNextPage; it is assigned at the end of
	 * initView, so it must exist before the first updateRecord call.
	 */
	private ResponseCallback listCallback;

	// 加载中的转圈圈
	private LinearLayout loadingLayout;

	// 没有数据的时候显示出来的一个状态
	private LinearLayout emptyTip;

	private BaseTitleView titleView;

	private View footerView;
	private TextView moreText;
	private TextView noDataText;

	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/**
	 * Query for every updateRecord: name or idCard from a search, plus pageNum and pageSize once
	 * loadNextPage has run.
	 */
	protected Map<String, String> params = new HashMap<String, String>();
	/**
	 * Page last requested; reset to 1 by each search and raised by loadNextPage.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Starts at -1 and is set from each response's totalSize. In the footer choice in listCallback,
	 * -1 falls in the total <= pageSize branch and hides the footer.
	 */
	private int total = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.woman_add;
	}

	@Override
	protected void initView() {
		titleView = (BaseTitleView) findViewById(R.id.title);

		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("人员定位");

		queryTask = new ContactRequestBo(context);

		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
		emptyTip = (LinearLayout) findViewById(R.id.tip);
		listView = (ListView) findViewById(R.id.listView);
		searchEdit = (EditText) findViewById(R.id.editTextView);
		searchButton = (ImageButton) findViewById(R.id.searchView);
		addButton = (Button) findViewById(R.id.add);

		searchButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				String keyword = searchEdit.getText().toString().trim();
				// A new search drops the previous key and any pageNum/pageSize, so it is sent
				// without paging parameters, and starts again at page 1.
				params.clear();
				pageNum = 1;
				// Input that ValidateUtil accepts as an ID card number is sent as idCard; any
				// other input is sent as name.
				if (ValidateUtil.isIdCard(keyword)) {
					params.put("idCard", keyword);
				} else {
					params.put("name", keyword);
				}

				// Hidden again at the start of listCallback's success handler.
				loadingLayout.setVisibility(View.VISIBLE);
				queryTask.updateRecord(params, listCallback);
			}
		});

		// 点击跳转到新增人员的界面
		addButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PopulationAddActivity.class);
						intent.putExtra("isChild", true);
						intent.putExtra("isAdd", true);
						startActivity(intent);
						// Finishing here means that leaving the add screen does not return to this
						// search.
						finish();
					}
				});

		adapter = new MapListAdapter(context, items,
				R.layout.flowpop_add_item);
		// Inflated without a parent and hidden until a response decides which footer text to show.
		footerView =  getLayoutInflater().inflate(R.layout.list_footer_view, null);
		footerView.setVisibility(View.GONE);
		moreText = (TextView) footerView.findViewById(R.id.list_more);
		noDataText = (TextView) footerView.findViewById(R.id.list_nodata);

		noDataText.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		moreText.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});

		// addFooterView comes before setAdapter, which older Android versions require; the footer
		// then sits at position items.size().
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Positions at or past items.size() belong to the footer, so tapping it starts no
				// fetch.
				if (position >= items.size()) {
					return;
				}
				DialogHelper.showLoading(context);
				// ciRsId comes from the row map built in listCallback.
				queryTask.fetchRecord((String) items.get(position).get("ciRsId"),
						new ResponseCallback(context) {
							@Override
							protected void onSuccess2(String json) {

								DialogHelper.dismissLoading(context);

								// 跳转至人员编辑页面
								Intent intent = new Intent(
										getApplicationContext(),
										PopulationEditActivity.class);
								// The incoming extras are copied first, so the module, jsonString
								// and any row orgCode put below take precedence.
								intent.putExtras(getIntent());
								intent.putExtra("module", "幼儿管理");
								intent.putExtra("jsonString", json);
								// listCallback puts no orgCode into the row maps, so this is null
								// for these rows and any orgCode copied from the incoming intent
								// stays.
								String orgCode = (String) items.get(position).get("orgCode");
								if (orgCode != null) {
									intent.putExtra("orgCode", orgCode);
								}
								startActivity(intent);
								finish();
							}

							// On failure only the loading dialog closes; the user stays on the
							// list.
							@Override
							public void onError(RequestError error) {
								DialogHelper.dismissLoading(context);
							}
						});

			}
		});

		listCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String json) {

				loadingLayout.setVisibility(View.GONE);

				// A response to a new search replaces the list; responses to loadNextPage are appended.
				if (!params.containsKey("pageNum")) {
					items.clear();
				}

				try {
					JSONObject obj = new JSONObject(json).getJSONObject("data");
					// If data or totalSize is missing, the exception comes before this line and
					// total keeps its previous value for the footer choice.
					total = obj.getInt("totalSize");// 数据总条数
					JSONArray resultlist = obj.getJSONArray("itemList");

					for (int i = 0; i < resultlist.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();

						JSONObject infoObj = (JSONObject) resultlist.get(i);

						// getString throws on a missing key, so a row lacking any of these fields
						// ends the loop; rows added before it stay in the list.
						map.put("name", StringUtil.nullToEmpty(infoObj
								.getString("name")));
						map.put("identityCard", StringUtil.nullToEmpty(infoObj
								.getString("identityCard")));
						map.put("residence", StringUtil.nullToEmpty(infoObj
								.getString("residenceAddr")));
						map.put("residentMobile", StringUtil
								.nullToEmpty(infoObj.getString("residentMobile")));
						map.put("ciRsId", StringUtil.nullToEmpty(infoObj
								.getString("ciRsId")));
						String gender = StringUtil.nullToEmpty(infoObj
								.getString("gender"));
						// gender maps to a drawable only for F or M in either case; other values
						// leave the gender key out of the map.
						if ("F".equalsIgnoreCase(gender)) {
							map.put("gender", R.drawable.woman_icon);
						} else if ("M".equalsIgnoreCase(gender)) {
							map.put("gender", R.drawable.man_icon);
						}
						items.add(map);
					}

					adapter.notifyDataSetChanged();

					// emptyTip reflects the whole list after this response, not only the new page.
					if (items.isEmpty()) {
						emptyTip.setVisibility(View.VISIBLE);
					} else {
						emptyTip.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				} finally {
					// The finally block also runs after a JSONException, so the dialog closes and
					// the footer is reset on bad data too.
					DialogHelper.dismissLoading(context);
					// With pageSize 20: total 0 shows the no-data text; total 15, or the initial
					// -1, hides the footer; total 45 shows load more at pageNum 1 or 2, and the
					// last-page text at pageNum 3 because 45 <= 60.
					if (total == 0) {
						showNoDataMessage("暂无数据");
					} else if (total <= pageSize * 1) {
						hideFooter();
					} else if (total <= pageNum * pageSize) {
						showNoDataMessage("已经是最后一页");
					} else {
						showLoadMore();
					}
				}
			}
		};
	}

	@Override
	protected void initData() {
		// The first load sends params empty, with no name, idCard or paging key.
		loadingLayout.setVisibility(View.VISIBLE);
		queryTask.updateRecord(params, listCallback);
	}

	public void loadNextPage() {
		// pageNum is raised before the request; once pageNum is in params, listCallback appends
		// rows instead of replacing them.
		DialogHelper.showLoading(context);
		pageNum += 1;

		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));

		queryTask.updateRecord(params, listCallback);
	}

	/**
	 * Footer with only the load-more text, whose click calls loadNextPage.
	 */
	public void showLoadMore() {
		footerView.setVisibility(View.VISIBLE);
		moreText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * Footer with msg in the no-data text and load-more hidden, so no further page can be
	 * requested from it.
	 */
	public void showNoDataMessage(String msg) {
		noDataText.setVisibility(View.VISIBLE);
		noDataText.setText(msg);
		moreText.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the footer together with both of its texts.
	 */
	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		moreText.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}
}
