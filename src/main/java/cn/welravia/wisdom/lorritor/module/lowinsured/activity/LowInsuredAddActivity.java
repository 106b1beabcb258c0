/*
 * A search screen for adding a low-income household record: the user types a name or ID card
 * number, the query goes to ContactRequestBo, and the JSON reply fills a list. Tapping a row opens
 * LowInsuredDetailActivity with that resident's fields. The add button leaves for
 * PopulationAddActivity instead. initViews and initCallback share the items list, the adapter and
 * the callback field. The search click reads callback when it is tapped, so initCallback must have
 * run before the first search.
 */
package cn.welravia.wisdom.lorritor.module.lowinsured.activity;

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

import app.contactrequest.ContactRequestBo;

import app.dispute.adapter.MapListAdapter;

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

public class LowInsuredAddActivity extends BaseActivity {

	private ListView listView;
	private MapListAdapter adapter;
	/**
	 * Owned by this activity and handed to the adapter by reference. The callback fills it in
	 * place and row clicks index into it.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private EditText searchEditText;
	private ImageButton searchButton;
	private Button addButton;
	/**
	 * Kept across searches, so each search must clear the key it does not use.
	 */
	protected Map<String, String> queryParams = new HashMap<>();
	private BaseTitleView titleView;
	private ContactRequestBo loader;
	private LinearLayout loadingLayout;
	private LinearLayout tipLayout;
	private ResponseCallback callback;

	@Override
	protected int getLayoutId() {
		return R.layout.woman_add;
	}
	@Override
	protected void initViews() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("低保户新增");
		loader = new ContactRequestBo(context);
		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
		tipLayout = (LinearLayout) findViewById(R.id.tip);
		listView = (ListView) findViewById(R.id.listView);
		searchEditText = (EditText) findViewById(R.id.editTextView);
		searchButton = (ImageButton) findViewById(R.id.searchView);
		addButton = (Button) findViewById(R.id.add);

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the empty check, so tapping search with blank
				// input still dismisses it.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				String value = searchEditText.getText().toString().trim();
				// Blank or whitespace-only input sends no request and leaves the old results and
				// the hidden loading view as they were.
				if ("".equals(value)) {
					return;
				} else {
					// 身份证号按证件号查询，否则按姓名查询
					if(ValidateUtil.isIdCard(value)){
						// Switching filters drops the other key: a name search followed by an ID
						// search sends only idCard, not both.
						queryParams.remove("name");
						queryParams.put("idCard", value);
					}else{
						queryParams.remove("idCard");
						queryParams.put("name", value);
					}
					// The loading view is hidden again only in onSuccess2.
					loadingLayout.setVisibility(View.VISIBLE);
					loader.updateRecord(queryParams, callback);
				}
			}
		});
		
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, PopulationAddActivity.class);
				in.putExtra("isLowInsuredAdd",true);
				in.putExtra("isAdd", true);
				startActivity(in);
				// finish() takes this screen off the back stack, so going back from the population
				// form skips the search list.
				finish();
			}
		});

		// Each row map supplies name, identityCard, residence, residentMobile, ciRsId and, when
		// known, a gender drawable id for flowpop_add_item.
		adapter = new MapListAdapter(context, items,
				R.layout.flowpop_add_item);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, LowInsuredDetailActivity.class);
				intent.putExtra("isAdd", true);
				intent.putExtra("ciRsId", (String)items.get(position).get("ciRsId"));
				intent.putExtra("name", (String)items.get(position).get("name"));
				intent.putExtra("identityCard", (String)items.get(position).get("identityCard"));
				// The detail screen expects residenceAddr, but the row map stores that value under
				// residence, copied from the JSON residenceAddr field.
				intent.putExtra("residenceAddr", (String)items.get(position).get("residence"));
				startActivity(intent);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initCallback() {
		callback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String data) {
				loadingLayout.setVisibility(View.GONE);
				// Old rows are cleared before parsing, so a reply that fails part way leaves only
				// the rows parsed before the failure.
				items.clear();
				try {
					JSONObject jsonObj = new JSONObject(data);
					JSONArray jsonArray = jsonObj.getJSONObject("data")
							.getJSONArray("itemList");
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonItem = (JSONObject) jsonArray.get(i);

						// getString throws if a field is absent, which stops the whole loop; the
						// catch below still refreshes the list.
						map.put("name", StringUtil.nullToEmpty(jsonItem
								.getString("name")));
						map.put("identityCard", StringUtil.nullToEmpty(jsonItem.getString("identityCard")));
						map.put("residence",
								StringUtil.nullToEmpty(jsonItem
										.getString("residenceAddr")));
						map.put("residentMobile", StringUtil
								.nullToEmpty(jsonItem
										.getString("residentMobile")));
						map.put("ciRsId",
								StringUtil.nullToEmpty(jsonItem.getString("ciRsId")));
						String residentGenderCode = StringUtil
								.nullToEmpty(jsonItem.getString("gender"));
						// The match ignores case, so "f" or "m" also pick an icon. Any other code,
						// including an empty one, puts no gender key in the map.
						if ("F".equalsIgnoreCase(residentGenderCode)) {
							map.put("gender", R.drawable.woman_icon);
						} else if ("M".equalsIgnoreCase(residentGenderCode)) {
							map.put("gender", R.drawable.man_icon);
						}

						items.add(map);
					}
					adapter.notifyDataSetChanged();
					// The empty tip shows when the reply's itemList has no entries.
					if (items.isEmpty()) {
						tipLayout.setVisibility(View.VISIBLE);
					} else {
						tipLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					// If the third item lacks a field, two rows stay and the tip is hidden. If
					// data or itemList is missing, no rows remain and the tip shows.
					tipLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		};
	}
}
