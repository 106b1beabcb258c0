/*
 * Searches for people by name or ID card number and lists the results. The search click puts
 * either idCard or name into params, plus the fixed filters minAge 16 and gender F, and sends them
 * through contactRequestBo.updateRecord. searchCallback, assigned in initData, parses itemList
 * into row maps in dataList, which MapListAdapter shows with the flowpop_add_item layout. Tapping
 * a row opens InsuranceDetailActivity with that row's values. The add button opens
 * PopulationAddActivity instead.
 */
package cn.welravia.wisdom.lorritor.module.insurance.activity;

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

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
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

public class InsuranceAddActivity extends BaseActivity {

	private ListView listView;
	private EditText searchEdit; // 查询
	private ImageButton searchButton; // 搜索
	private Button addButton; // 添加
	private MapListAdapter adapter; // 展示数据适配器

	private ContactRequestBo contactRequestBo;
	private ResponseCallback searchCallback;
	private LinearLayout loadingLayout; // 加载提示
	private LinearLayout tipLayout; // 无数据提示

	private BaseTitleView titleView; // 标题
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 展示数据
	/**
	 * Reused across searches. The search click keeps exactly one of idCard and name in it at a
	 * time.
	 */
	protected Map<String, String> params = new HashMap<String, String>();

	@Override
	protected int getMainContentViewId() {
		return R.layout.woman_add;
	}

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("人员定位");
		contactRequestBo = new ContactRequestBo(mContext);
		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
		tipLayout = (LinearLayout) findViewById(R.id.tip);
		listView = (ListView) findViewById(R.id.listView);
		searchEdit = (EditText) findViewById(R.id.editTextView);
		searchButton = (ImageButton) findViewById(R.id.searchView);
		addButton = (Button) findViewById(R.id.add);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before searching.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				String s = searchEdit.getText().toString().trim();
				// Blank or whitespace-only input returns before the loading view is shown, so no
				// request is sent.
				if ("".equals(s)) {
					return;
				}
				// The other key is removed so an earlier criterion does not linger. For example,
				// searching a name and then an ID number leaves only idCard in params.
				if (ValidateUtil.isIdCard(s)) {
					params.remove("name");
					params.put("idCard", s);
				} else {
					params.remove("idCard");
					params.put("name", s);
				}
				params.put("minAge", "16");
				params.put("gender", "F");
				loadingLayout.setVisibility(View.VISIBLE);
				// searchCallback is read at click time, so this uses the instance assigned in
				// initData.
				contactRequestBo.updateRecord(params, searchCallback);

			}

		});

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PopulationAddActivity.class); // 跳转到新增人口页面
				intent.putExtra("isInsurance", true);
				intent.putExtra("isAdd", true);
				startActivity(intent);
				// finish() removes this screen, so going back from the add page skips it.
				InsuranceAddActivity.this.finish();
			}
		});

		adapter = new MapListAdapter(mContext, dataList, R.layout.flowpop_add_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, InsuranceDetailActivity.class);
				intent.putExtra("isAdd", true);
				// Row values are passed as Strings, and the row's "residence" entry is sent under
				// the residenceAddr extra.
				intent.putExtra("ciRsId", (String)dataList.get(position).get("ciRsId"));
				intent.putExtra("identityCard", (String) dataList.get(position).get("identityCard"));
				intent.putExtra("residenceAddr", (String) dataList.get(position).get("residence"));
				intent.putExtra("name", (String)dataList.get(position).get("name"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		searchCallback = new ResponseCallback(mContext) {
			@Override
			protected void onSuccess2(String s) {
				// The loading view is hidden at the start of the response handling, before any
				// parsing.
				loadingLayout.setVisibility(View.GONE);
				// The list is cleared before parsing. On a JSONException the adapter is still
				// notified and the empty tip is updated.
				dataList.clear();
				try {
					JSONObject jsonObject = new JSONObject(s);
					JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("itemList");
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject o = (JSONObject) jsonArray.get(i);
						// getString throws on a missing key and stops the loop. Rows added before
						// that stay in dataList and are shown by the catch branch.
						map.put("name", StringUtil.nullToEmpty(o.getString("name")));
						map.put("identityCard", StringUtil.nullToEmpty(o.getString("identityCard")));
						map.put("residence", StringUtil.nullToEmpty(o.getString("residenceAddr")));
						map.put("residentMobile", StringUtil.nullToEmpty(o.getString("residentMobile")));
						map.put("ciRsId", StringUtil.nullToEmpty(o.getString("ciRsId")));
						// Only "F" or "M", in any case, set a gender icon. Any other value leaves
						// the row without a gender entry.
						String sex = StringUtil.nullToEmpty(o.getString("gender"));
						if ("F".equalsIgnoreCase(sex)) {
							map.put("gender", R.drawable.woman_icon);
						} else if ("M".equalsIgnoreCase(sex)) {
							map.put("gender", R.drawable.man_icon);
						}
						dataList.add(map);
					}
					adapter.notifyDataSetChanged();
					// The empty tip is shown exactly when no rows were parsed.
					if (dataList.isEmpty()) {
						tipLayout.setVisibility(View.VISIBLE);
					} else {
						tipLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					adapter.notifyDataSetChanged();
					tipLayout.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		};
	}
}
