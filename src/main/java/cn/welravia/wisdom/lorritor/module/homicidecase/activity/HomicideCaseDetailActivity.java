/*
 * Shows one homicide case in three tabs, basic event info, suspects and victims, switched by a
 * radio group with slide animations. initComponents wires the title, the tabs and two
 * non-scrolling person lists. A row click in either list opens HomicideCaseSuspectDetailActivity
 * with that row's ipId and a bizType of 03 for suspects or 04 for victims. initData, given a reId
 * extra, sends three requests through one WeldeLor: submitSecond for the case form, then
 * submitThird twice with bizType 03 and then 04. Each response callback touches only its own form
 * or list and its own no-data text.
 */
package cn.welravia.wisdom.lorritor.module.homicidecase.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import weldelor.WeldeLor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 命案基本信息
 *
 */
public class HomicideCaseDetailActivity extends BaseActivity {

	private BaseTitleView titleBar;
	private WeldeLor weldeLor;

	//请求参数
	private String reId;
	/**
	 * Request params shared by all three calls; reId is set once and bizType is overwritten
	 * between the two person requests.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	private LinearLayout contentLayout;
	private ListViewNoScroll suspectListView;
	private ListViewNoScroll victimListView;
	private MapListAdapter suspectAdapter;
	private MapListAdapter victimAdapter;
	private TextView noDataView;
	private TextView noDataView2;
	

	/**
	 * Backing lists of the two adapters; each person callback clears and refills only its own
	 * list.
	 */
	private List<Map<String, Object>> suspects = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> victims = new ArrayList<Map<String, Object>>();

	@Override
	protected int getMainContentViewId() {
		return R.layout.homicidecase_detail_activity;
	}

	@Override
	protected void initComponents() {
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("命案防控详情");
		titleBar.setRightButtonVisibility(View.GONE);

		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		weldeLor = new WeldeLor(activity);

		noDataView = (TextView)findViewById(R.id.nodata);
		noDataView2 = (TextView)findViewById(R.id.nodata2);

		RadioButton radioButton1 = (RadioButton) findViewById(R.id.mafk);
		radioButton1.setText("命案防控信息");
		radioButton1.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		RadioButton radioButton2 = (RadioButton) findViewById(R.id.xyr);
		radioButton2.setText("命案嫌疑人");
		radioButton2.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		RadioButton radioButton3 = (RadioButton) findViewById(R.id.shr);
		radioButton3.setText("命案受害人");
		radioButton3.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		//获取 TabHost 对象
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab because this TabHost is found by id rather than supplied by
		// a TabActivity.
		tabHost.setup();

		// 初始化Tab1 
		TabSpec spec1 =tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1);
		tabHost.addTab(spec1);

		// 初始化Tab2
		TabSpec spec2 =tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2);
		tabHost.addTab(spec2);

		// 初始化Tab3
		TabSpec spec3 =tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3);
		tabHost.addTab(spec3);
		RadioGroup tabHead =(RadioGroup)findViewById(R.id.tab_head);
		//切换事件
		tabHead.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// Radio ids map to tab indexes 0, 1 and 2 in the order the tabs were added.
				if (checkId == R.id.mafk) {
					switchTab(tabHost, 0);
				} else if (checkId == R.id.xyr) {
					switchTab(tabHost, 1);
				} else if (checkId == R.id.shr) {
					switchTab(tabHost, 2);
				}
			}
		});

		suspectListView = (ListViewNoScroll)findViewById(R.id.lv);
		suspectAdapter = new MapListAdapter(activity, suspects, R.layout.homicidecase_suspect_list_item);
		suspectListView.setAdapter(suspectAdapter);
		suspectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, HomicideCaseSuspectDetailActivity.class);
				// position indexes suspects directly; bizType 03 matches the value used to request
				// the suspect list.
				intent.putExtra("ipId", suspects.get(position).get("ipId").toString());
				intent.putExtra("bizType", "03");
				startActivity(intent);
			}
		});

		victimListView = (ListViewNoScroll)findViewById(R.id.lv2);
		victimAdapter = new MapListAdapter(activity, victims, R.layout.homicidecase_suspect_list_item);
		victimListView.setAdapter(victimAdapter);
		victimListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, HomicideCaseSuspectDetailActivity.class);
				// Same as the suspect list, but reads victims and sends bizType 04, the value used
				// to request victims.
				intent.putExtra("ipId", victims.get(position).get("ipId").toString());
				intent.putExtra("bizType", "04");
				startActivity(intent);

			}
		});

	}

	@Override
	protected void initData() {
		// Without a reId extra no request is sent and every tab stays as inflated.
		if(getIntent().getStringExtra("reId")!=null){
			reId= getIntent().getStringExtra("reId");
			params.put("reId", reId);

			//命案基本信息
			DialogHelper.showLoading(activity);
			// Only this request shows a loading dialog, and only its callback dismisses it.
			weldeLor.submitSecond(params,new ResponseCallback(activity){
				@Override
				protected void onSuccess2(String response) {
					DialogHelper.dismissLoading(HomicideCaseDetailActivity.this.activity);
					try {
						JSONObject reJSONObject = new JSONObject(response);
						JSONObject reObjData = reJSONObject.getJSONObject("data");
						JSONObject relatedEvent = reObjData.getJSONObject("relatedEvent");

						// Fills the form fields of contentLayout from data.relatedEvent; if that
						// object is missing the exception is printed and the form stays unfilled.
						FormViewHelper.setValuesFromJson(contentLayout, relatedEvent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// bizType 03 asks for suspects; the same map gets 04 right after this call is issued,
			// before the victim request.
			params.put("bizType", "03");
			//命案嫌疑人信息
			weldeLor.submitThird(params,new ResponseCallback(activity){
				@Override
				protected void onSuccess2(String response) {
					// Cleared before parsing, so a repeated response replaces the rows rather than
					// appending to them.
					suspects.clear();
					try {
						JSONObject jo = new JSONObject(response);
						JSONObject dataJO = jo.getJSONObject("data");
						JSONArray ja = dataJO.getJSONArray("peopleList");
						// An empty peopleList shows the no-data text and returns before building
						// rows or notifying the adapter; a non-empty one hides that text.
						if(ja.length()==0){
							noDataView.setVisibility(View.VISIBLE);
						    return;
						}else{
							noDataView.setVisibility(View.GONE);
						}
						for (int i = 0; i < ja.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject peopleJO = (JSONObject) ja.get(i);
							map.put("ipId", JsonUtil.getStringOrEmpty(peopleJO, "ipId"));
							map.put("name", JsonUtil.getStringOrEmpty(peopleJO, "name"));
							map.put("sexName", JsonUtil.getStringOrEmpty(peopleJO, "sexName"));
							// Labels are prefixed here so the item layout shows each value as is,
							// for example a card type X becomes 证件类型：X.
							map.put("cardTypeName", "证件类型：" + JsonUtil.getStringOrEmpty(peopleJO, "cardTypeName"));
							map.put("idCard", "证件号码：" + JsonUtil.getStringOrEmpty(peopleJO, "idCard"));
							map.put("nationalityName", "国籍：" + JsonUtil.getStringOrEmpty(peopleJO, "nationalityName"));
							map.put("birthPlaceName", "籍贯：" + JsonUtil.getStringOrEmpty(peopleJO, "birthPlaceName"));
							map.put("marriageName", "婚姻状况：" + JsonUtil.getStringOrEmpty(peopleJO, "marriageName"));
							suspects.add(map);
						}

						suspectAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			params.put("bizType", "04");
			//命案受害人信息
			weldeLor.submitThird(params,new ResponseCallback(activity){
				@Override
				protected void onSuccess2(String response) {
					// Same parsing as for suspects, but it fills victims, toggles noDataView2 and
					// refreshes victimAdapter.
					victims.clear();
					try {
						JSONObject jo = new JSONObject(response);
						JSONObject dataJO = jo.getJSONObject("data");
						JSONArray ja = dataJO.getJSONArray("peopleList");
						if(ja.length()==0){
							noDataView2.setVisibility(View.VISIBLE);
							return;
						}else{
							noDataView2.setVisibility(View.GONE);
						}
						for (int i = 0; i < ja.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject peopleJO = (JSONObject) ja.get(i);
							map.put("ipId", JsonUtil.getStringOrEmpty(peopleJO, "ipId"));
							map.put("name", JsonUtil.getStringOrEmpty(peopleJO, "name"));
							map.put("sexName", JsonUtil.getStringOrEmpty(peopleJO, "sexName"));
							map.put("cardTypeName", "证件类型：" + JsonUtil.getStringOrEmpty(peopleJO, "cardTypeName"));
							map.put("idCard", "证件号码：" + JsonUtil.getStringOrEmpty(peopleJO, "idCard"));
							map.put("nationalityName", "国籍：" + JsonUtil.getStringOrEmpty(peopleJO, "nationalityName"));
							map.put("birthPlaceName", "籍贯：" + JsonUtil.getStringOrEmpty(peopleJO, "birthPlaceName"));
							map.put("marriageName", "婚姻状况：" + JsonUtil.getStringOrEmpty(peopleJO, "marriageName"));
							victims.add(map);
						}

						victimAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Does nothing when the target tab is already current; otherwise it animates the old tab out,
	 * switches, then animates the new tab in.
	 */
	private void switchTab(TabHost tabHost, int tabIndex) {
		int currentTab = tabHost.getCurrentTab();
		if (currentTab != tabIndex) {
			View view = tabHost.getCurrentView();
			// The flag is toRight here and fromLeft for the in-animation, so going from tab 2 to
			// tab 0 gives true: the old view slides out right and the new one in from the left;
			// going from 0 to 1 gives false and the reverse.
			view.startAnimation(AnimationUtils.makeOutAnimation(activity, currentTab > tabIndex));
			tabHost.setCurrentTab(tabIndex);
			// Read again after setCurrentTab so the in-animation runs on the newly shown tab's
			// view.
			view = tabHost.getCurrentView();
			view.startAnimation(AnimationUtils.makeInAnimation(activity, currentTab > tabIndex));
		}
	}
}
