/*
 * Searches people by ID card or name with ContactRequestBo.updateRecord and shows matches in a
 * list bound to flowpop_add_item. From that list the user picks a person to open the disability
 * detail screen as a new record, or uses the add button to open the population add screen instead.
 * initComponents finds the views and sets the listeners, while initData builds queryCallback. The
 * search click passes queryCallback, so it relies on initData having run first. queryParams
 * outlives a single search, so blank input can send the previous criteria again.
 */
package cn.welravia.wisdom.lorritor.module.deformity.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 * 残疾人新增
 */

public class DeformityAddActivity extends BaseActivity {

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
	 * Assigned in initData and passed to every search request.
	 */
	private ResponseCallback queryCallback;
	/**
	 * Kept between searches; only non-blank input replaces its contents.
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
		titleView.setTitletText("残疾人新增");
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
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the request so that it doesn't cover the results.
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Trimming makes input that is only spaces count as blank.
				String params = searchEdit.getText().toString().trim();
				// 输入为空时按现有条件查询
				if ("".equals(params)) {
					// Blank input sends the previous criteria again, or an empty map on the first
					// search; the loading view isn't shown in this branch.
					queryService.updateRecord(queryParams, queryCallback);
				} else {
					queryParams.clear();
					// 按身份证号查询残疾人
					if (ValidateUtil.isIdCard(params)) {
						queryParams.put("idCard", params);
					} else {// 按姓名查询残疾人
						queryParams.put("name", params);
					}
					loadingLayout.setVisibility(View.VISIBLE);
					queryService.updateRecord(queryParams, queryCallback);
				}
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PopulationAddActivity.class);
				// isDeformity and isAdd tell the population add screen that it was opened to add a
				// record in the disability flow; finish closes this search screen.
				intent.putExtra("isDeformity", true);
				intent.putExtra("isAdd", true);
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
						DeformityDetailActivity.class);
				intent.putExtra("isAdd", true);
				// Besides ciRsId, the row's name, address and ID card are passed so the detail
				// screen has them for the new record; residence is sent under the key
				// residenceAddr.
				intent.putExtra("ciRsId", (String) items.get(position)
						.get("ciRsId"));
				intent.putExtra("name", (String) items.get(position)
						.get("name"));
				intent.putExtra("residenceAddr", (String) items.get(position)
						.get("residence"));
				intent.putExtra("identityCard", (String) items.get(position)
						.get("identityCard"));
				startActivity(intent);
				// finish() closes this search screen as soon as the detail screen opens.
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		queryCallback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				loadingLayout.setVisibility(View.GONE);
				// Clearing before the parse makes every response replace the earlier results.
				items.clear();
				try {
					JSONArray itemList = new JSONObject(response)
							.getJSONObject("data").getJSONArray(
									"itemList");
					for (int i = 0; i < itemList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject item = (JSONObject) itemList
								.get(i);
						// org.json getString throws JSONException when a key is missing, so one
						// incomplete row stops the loop.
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
						// The gender match ignores case; any value other than "F" or "M" leaves
						// the gender key out.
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
					// Items were cleared before parsing, so after an error the list holds only the
					// rows parsed before the failing one, and the tip layout follows that count.
					adapter.notifyDataSetChanged();
					tipLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		};

	}

	@Override
	protected int getMainContentViewId() {
		// The screen uses the woman_add layout, which must provide every view ID that
		// initComponents looks up.
		return R.layout.woman_add;
	}
}
