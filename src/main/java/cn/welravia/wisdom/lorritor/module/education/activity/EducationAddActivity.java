/*
 * Lets the user find a resident by name or ID card number, list the matches, and then either open
 * one in EducationDetailActivity or go on to PopulationAddActivity to create a new person.
 * initComponents wires up the search box, the add button and the result list. initData builds the
 * single ResponseCallback that every search shares. A search fills params, shows the loading
 * layout and calls contactRequestBo.updateRecord; the callback parses the reply into dataList,
 * which backs the adapter, and shows or hides the empty tip. The title extra received here is only
 * passed on to PopulationAddActivity.
 */
package cn.welravia.wisdom.lorritor.module.education.activity;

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

/**
 * 九年义务教育
 * 
 */
public class EducationAddActivity extends BaseActivity {
	private BaseTitleView titleBar;
	private ContactRequestBo contactRequestBo;
	private EditText searchEdit;
	private ImageButton searchButton;
	private Button addButton;
	private LinearLayout tipLayout;
	private LinearLayout loadingLayout;
	private ListView listView;
	/**
	 * Rows behind the adapter. Each map holds name, identityCard, residence, residentMobile and
	 * ciRsId, plus a drawable id under gender when the gender is F or M.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter;
	/**
	 * Reused by every search; each search removes the key it does not send.
	 */
	protected Map<String, String> params = new HashMap<String, String>();
	/**
	 * Assigned in initData and shared by all searches; the search click reads this field at the
	 * moment of the click.
	 */
	private ResponseCallback responseCallback;
	/**
	 * Stays null unless the launching intent carries a title extra; it is only forwarded by the
	 * add button.
	 */
	private String title;

	@Override
	protected int getMainContentViewId() {
		return R.layout.woman_add;
	}

	@Override
	protected void initComponents() {
		this.titleBar = (BaseTitleView) findViewById(R.id.title);
		this.titleBar.setRightButtonVisibility(View.GONE);
		this.titleBar.setTitletText("人员定位");
		if (getIntent().getStringExtra("title") != null) {
			title = getIntent().getStringExtra("title");
		}
		contactRequestBo = new ContactRequestBo(activityContext);
		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
		tipLayout = (LinearLayout) findViewById(R.id.tip);
		listView = (ListView) findViewById(R.id.listView);

		this.searchEdit = (EditText) findViewById(R.id.editTextView);
		this.searchButton = (ImageButton) findViewById(R.id.searchView);
		addButton = (Button) findViewById(R.id.add);

		this.searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// A keyword that is empty or only whitespace sends no request and leaves the
				// current list and loading state as they are.
				String keyword = searchEdit.getText().toString().trim();
				if ("".equals(keyword)) {
					return;
				}
				// A keyword that ValidateUtil accepts as an ID card number goes out as idCard, and
				// anything else goes out as name, so exactly one of the two keys is present after
				// this branch.
				if (ValidateUtil.isIdCard(keyword)) {
					params.remove("name");
					params.put("idCard", keyword);
				} else {
					params.remove("idCard");
					params.put("name", keyword);
				}
				// The loading layout is hidden again in onSuccess2.
				loadingLayout.setVisibility(View.VISIBLE);
				contactRequestBo.updateRecord(params, responseCallback);

			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the new person as an education record being added and forwards the
				// received title; this screen then finishes, so it is not left beneath the new
				// one.
				Intent intent = new Intent(activityContext, PopulationAddActivity.class);
				intent.putExtra("isEducation", true);
				intent.putExtra("title", title);
				intent.putExtra("isAdd", true);
				startActivity(intent);
				finish();
			}
		});

		adapter = new MapListAdapter(activityContext, dataList,
				R.layout.flowpop_add_item);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Passing isAdd makes EducationDetailActivity fill its header from these extras
				// instead of fetching the person, and the row's residence value is sent under the
				// residenceAddr key that the detail screen reads.
				Intent intent = new Intent(activityContext,
						EducationDetailActivity.class);
				intent.putExtra("isAdd", true);
				intent.putExtra("isEducation", true);
				intent.putExtra("ciRsId", (String) dataList.get(position).get("ciRsId"));
				
				intent.putExtra("identityCard", (String) dataList.get(position).get("identityCard"));
				intent.putExtra("residenceAddr", (String) dataList.get(position).get("residence"));
				intent.putExtra("name", (String) dataList.get(position).get("name"));
				startActivity(intent);

			}
		});
	}

	@Override
	protected void initData() {
		responseCallback = new ResponseCallback(activityContext) {

			@Override
			protected void onSuccess2(String responseInfo) {
				// Replaces the list with data.itemList from the reply; a reply missing data or
				// itemList goes straight to the catch block.
				loadingLayout.setVisibility(View.GONE);
				// Cleared before parsing. On a JSONException the list keeps the rows parsed so
				// far, and the adapter and tip are still updated.
				dataList.clear();
				JSONObject jsonobject;
				JSONArray jsonArray;
				try {
					jsonobject = new JSONObject(responseInfo);
					jsonobject = jsonobject.getJSONObject("data");
					jsonArray = jsonobject.getJSONArray("itemList");
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject joObject = (JSONObject) jsonArray.get(i);
						map.put("name",
								StringUtil.nullToEmpty(joObject
										.getString("name")));
						map.put("identityCard", // 身份证号
								StringUtil.nullToEmpty(joObject
										.getString("identityCard")));
						map.put("residence", // 居住地址
								StringUtil.nullToEmpty(joObject
										.getString("residenceAddr")));
						map.put("residentMobile", // 手机号码
								StringUtil.nullToEmpty(joObject.getString("residentMobile")));
						// ciRsId is what the item click hands to the detail screen.
						map.put("ciRsId", StringUtil.nullToEmpty(joObject.getString("ciRsId")));						// 性别
						String gender = StringUtil.nullToEmpty(joObject
								.getString("gender"));
						// The gender comparison ignores case, and any other value leaves the
						// gender key out of the map.
						if ("F".equalsIgnoreCase(gender)) {
							map.put("gender", R.drawable.woman_icon);
						} else if ("M".equalsIgnoreCase(gender)) {
							map.put("gender", R.drawable.man_icon);
						}
						dataList.add(map);

					}
					adapter.notifyDataSetChanged();

					// The tip layout is visible only when the reply produced no rows.
					if (dataList.isEmpty()) {
						tipLayout.setVisibility(View.VISIBLE);
					} else {
						tipLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					tipLayout.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
				}

			}

		};
	}

}
