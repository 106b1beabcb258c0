/*
 * Searches people by name or ID-card text with ContactRequestBo.updateRecord and shows matches in
 * a list bound to flowpop_add_item. initComponents finds the views and sets the listeners, while
 * initData builds queryCallback. A search click passes queryCallback, so it relies on initData
 * having assigned it. The callback rebuilds items from data.itemList and shows the tip layout when
 * there are no matches. Tapping a match opens the day-care add screen for its ciRsId, and the add
 * button opens the population add screen and closes this one.
 */
package cn.welravia.wisdom.lorritor.module.daycare.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.dispute.adapter.MapListAdapter;

import app.contactrequest.ContactRequestBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日间照料人员选择
 */

public class DayCareSelectActivity extends BaseActivity {

	// 相关业务数据
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private ListView listView;
	private EditText searchEdit;//查询输入框
	private ImageButton searchButton;//查询按钮
	private Button addButton;
	private MapListAdapter adapter;
	// 业务请求
	private ContactRequestBo queryService;
	/**
	 * Assigned in initData and reused for every search request.
	 */
	private ResponseCallback queryCallback;
	/**
	 * Cleared and refilled on every search, so it holds exactly one key: name or idCard.
	 */
	protected Map<String, String> queryParams = new HashMap<String, String>();

	private LinearLayout loadingLayout;//加载
	private LinearLayout tipLayout;

	private BaseTitleView titleView;//标题

	@Override
	protected void initComponents() {

		// 标题栏
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("人员定位");
		queryService = new ContactRequestBo(context);
		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
		tipLayout = (LinearLayout) findViewById(R.id.tip);
		listView = (ListView) findViewById(R.id.listView);
		searchEdit = (EditText) findViewById(R.id.editTextView);
		searchButton = (ImageButton) findViewById(R.id.searchView);
		addButton = (Button) findViewById(R.id.add);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text isn't trimmed, so surrounding spaces reach the ValidateUtil.isName
				// check and the request.
				String params = searchEdit.getText().toString();
				queryParams.clear();
				// Text that isName accepts is sent as name; any other text, including empty input,
				// is sent as idCard.
				if (ValidateUtil.isName(params)) {
					queryParams.put("name", params);
				} else {
					queryParams.put("idCard", params);
				}
				// This loading view is hidden again only in onSuccess2.
				loadingLayout.setVisibility(View.VISIBLE);
				queryService.updateRecord(queryParams, queryCallback);
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isDayCareAdd tells the population add screen that it was opened from the
				// day-care flow; finish removes this screen from the back stack.
				Intent intent = new Intent(context, PopulationAddActivity.class);
				intent.putExtra("isDayCareAdd", true);
				startActivity(intent);
				finish();
			}
		});
		adapter = new MapListAdapter(context, items,
				R.layout.flowpop_add_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						DayCareAddActivity.class);
				intent.putExtra("isAdd", true);
				// The position indexes items directly, with no offset, so the first row is index
				// 0.
				intent.putExtra("ciRsId", (String) items.get(position)
						.get("ciRsId"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		queryCallback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				loadingLayout.setVisibility(View.GONE);
				// Clearing before the parse makes each search replace the earlier results instead
				// of appending to them.
				items.clear();
				try {
					JSONArray itemList = new JSONObject(response)
							.getJSONObject("data").getJSONArray("itemList");
					for (int i = 0; i < itemList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject item = (JSONObject) itemList.get(i);
						// org.json getString throws JSONException when a key is missing, so one
						// row without a field stops the loop and goes to the catch.
						map.put("name",
								StringUtil.nullToEmpty(item.getString("name")));
						map.put("identityCard", StringUtil.nullToEmpty(item
								.getString("identityCard")));
						map.put("residence", StringUtil.nullToEmpty(item
								.getString("residenceAddr")));
						map.put("residentMobile", StringUtil.nullToEmpty(item
								.getString("residentMobile")));
						map.put("ciRsId", StringUtil.nullToEmpty(item
								.getString("ciRsId")));
						String gender = StringUtil.nullToEmpty(item
								.getString("gender"));
						// The gender match ignores case, so "f" and "F" both pick the woman icon;
						// any other value leaves the gender key out.
						if ("F".equalsIgnoreCase(gender)) {
							map.put("gender", R.drawable.woman_icon);
						} else if ("M".equalsIgnoreCase(gender)) {
							map.put("gender", R.drawable.man_icon);
						}
						items.add(map);
					}
					adapter.notifyDataSetChanged();
					// The tip layout shows only when the search returned no rows.
					if (items.isEmpty()) {
						tipLayout.setVisibility(View.VISIBLE);
					} else {
						tipLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error, all results are dropped, including rows added before the
					// failing one, and the tip layout keeps its previous state.
					items.clear();
					adapter.notifyDataSetChanged();
				}
			}
		};

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.flowpop_add;
		
	}
}
