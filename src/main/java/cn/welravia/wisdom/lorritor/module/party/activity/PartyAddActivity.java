/*
 * Lets the user pick a resident by searching on ID card number or name, pages through the results,
 * and hands the chosen person to PartyDetailActivity as a new entry before closing. Every request
 * goes through partyService.updateRecord with the shared params map and the single pageCallback.
 * That callback is created in initData, so the search button and the more link work only after
 * initData has run. loadingMore tells the callback whether to replace or append rows, and pageNum,
 * pageSize and totalSize decide which footer state is shown afterwards.
 */
package cn.welravia.wisdom.lorritor.module.party.activity;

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

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import app.contactrequest.ContactRequestBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartyAddActivity extends BaseActivity {

	private View footerView;

	private LinearLayout loadingLayout;

	private LinearLayout tipLayout;

	//加载更多
	private boolean loadingMore;

	private TextView moreText;
	private TextView noDataText;

	//标题
	private BaseTitleView titleView;

	//数据
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private ListView listView;

	private MapListAdapter listAdapter;

	private Button addButton;

	private ImageButton searchButton;

	private EditText searchText;

	// 查询参数
	protected Map<String, String> params = new HashMap<String, String>();

	// 当前页
	private int pageNum = 1;
	// 每页大小
	private int pageSize = 20;
	// 总条数
	private int totalSize = -1;

	private ResponseCallback pageCallback;

	private ContactRequestBo partyService;


	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) this.findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("选择人员");
		partyService = new ContactRequestBo(context);
		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
		tipLayout = (LinearLayout) findViewById(R.id.tip);
		listView = (ListView) this.findViewById(R.id.listView);
		searchText = (EditText) this.findViewById(R.id.editTextView);
		searchButton = (ImageButton) this.findViewById(R.id.searchView);
		addButton = (Button) this.findViewById(R.id.add);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Resetting pageNum and loadingMore makes the callback replace the list with page
				// one of the new search.
				pageNum = 1;
				loadingMore = false;
				params.put("pageNum", String.valueOf(pageNum));
				String txt = searchText.getText().toString().trim();
				//证件号码查询
				if (ValidateUtil.isIdCard(txt)) {
					// Only one filter is sent. A text that passes the ID card check is searched as
					// idCard, and anything else, including empty text, as name.
					params.put("idCard", txt);
					params.remove("name");
				} else {
					params.put("name", txt);
					params.remove("idCard");
				}
				// The callback's success path hides loadingLayout again.
				loadingLayout.setVisibility(View.VISIBLE);
				partyService.updateRecord(params, pageCallback);
			}
		});

		addButton.setVisibility(View.GONE);
		listAdapter = new MapListAdapter(context, items, R.layout.flowpop_add_item);
		listView.setAdapter(listAdapter);
		// 列表项点击响应
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The list has no header, so position indexes items directly. The footer was added
				// as not selectable, so it never reaches this listener.
				Intent intent = new Intent(context, PartyDetailActivity.class);
				intent.putExtra("isAdd", true);
				// 人口信息ID
				intent.putExtra("ciRsId", (String) items.get(position).get("ciRsId"));
				// 姓名
				intent.putExtra("name", (String) items.get(position).get("name"));
				// 身份证号码
				intent.putExtra("identityCard", (String) items.get(position).get("identityCard"));
				//address
				intent.putExtra("residenceAddr", (String) items.get(position).get("residence"));
				// jsonInfo from the launching intent is passed on unchanged.
				intent.putExtra("jsonInfo", getIntent().getStringExtra("jsonInfo"));
				startActivity(intent);
				// 退出当前页面
				finish();
			}
		});
		// 底部加载更多布局
		footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
		// Added before any data arrives, so the footer is part of the list from the start; it
		// stays hidden until the callback picks a footer state.
		listView.addFooterView(footerView, null, false);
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
				// Set before loadNextPage so the callback appends the next page instead of
				// clearing items.
				loadingMore = true;
				loadNextPage();
			}
		});
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.woman_add;
	}

	@Override
	protected void initData() {
		loadingLayout.setVisibility(View.VISIBLE);
		pageCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				loadingLayout.setVisibility(View.GONE);
				if (!loadingMore) {
					items.clear();
				}
				try {
					JSONObject jsonObj = new JSONObject(response).getJSONObject("data");
					//查询结果
					JSONArray jsonArr = jsonObj.getJSONArray("itemList");
					// Read before the rows, so the footer logic in finally sees the server count.
					// If parsing fails earlier, totalSize keeps its last value, which starts at
					// -1.
					totalSize = jsonObj.getInt("totalSize");
					for (int i = 0; i < jsonArr.length(); i++) {
						Map<String, Object> item = new HashMap<String, Object>();
						JSONObject row = (JSONObject) jsonArr.get(i);
						// org.json getString throws JSONException for a missing key, which ends
						// the loop and keeps the rows added so far.
						item.put("name", StringUtil.nullToEmpty(row.getString("name")));
						item.put("identityCard", StringUtil.nullToEmpty(row.getString("identityCard")));
						item.put("residence", StringUtil.nullToEmpty(row.getString("residenceAddr")));
						item.put("residentMobile", StringUtil.nullToEmpty(row.getString("residentMobile")));
						item.put("ciRsId", StringUtil.nullToEmpty(row.getString("ciRsId")));
						String gender = StringUtil.nullToEmpty(row.getString("gender"));
						// Gender F or M, in either case, maps to an icon resource; any other value
						// leaves the gender key unset.
						if ("F".equalsIgnoreCase(gender)) {
							item.put("gender", R.drawable.woman_icon);
						} else if ("M".equalsIgnoreCase(gender)) {
							item.put("gender", R.drawable.man_icon);
						}
						items.add(item);
					}
					listAdapter.notifyDataSetChanged();

					// tipLayout is shown only when the list is empty after this response.
					if (items.isEmpty()) {
						tipLayout.setVisibility(View.VISIBLE);
					} else {
						tipLayout.setVisibility(View.GONE);
					}

					//更新数据
					listAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					listAdapter.notifyDataSetChanged();
					e.printStackTrace();
				} finally {
					// Closes the dialog that loadNextPage opened; the first load and searches use
					// loadingLayout instead.
					DialogHelper.dismissLoading(PartyAddActivity.this.context);
					// With pageSize 20, a totalSize of 0 shows 暂无数据 and 15 hides the footer. A
					// totalSize of 45 shows the more link on pages 1 and 2 and 已经是最后一页 on page 3,
					// since 45 <= 3*20. The initial -1 also hides the footer.
					if (totalSize == 0) {
						showEmpty("暂无数据");
					} else {
						// 总条数不超过一页,隐藏更多按钮
						if (totalSize <= pageSize * 1) {
							hideFooter();
						} else if (totalSize <= pageNum * pageSize) {
							showEmpty("已经是最后一页");
						} else {
							showFooter();
						}
					}
				}
			}
		};
		partyService.updateRecord(params, pageCallback);
	}

	public void loadNextPage() {
		DialogHelper.showLoading(context);
		// Pre-increment, so from page 1 this requests page 2, and pageNum keeps that value for the
		// footer check.
		params.put("pageNum", String.valueOf(++pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		partyService.updateRecord(params, pageCallback);
	}

	/**
	 * Footer state with the more link only.
	 */
	public void showFooter() {
		footerView.setVisibility(View.VISIBLE);
		moreText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * Footer state with a message in place of the more link.
	 */
	public void showEmpty(String text) {
		noDataText.setVisibility(View.VISIBLE);
		noDataText.setText(text);
		moreText.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the whole footer, used when all results fit on one page.
	 */
	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		moreText.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}

}
