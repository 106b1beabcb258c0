/*
 * Shows the details of one person, whose id arrives as the "ciRsId" intent extra, across three
 * tabs that a radio group switches between. loadData sends a first request with that id. Its
 * callback fills the person and left-behind forms from the "ciRsTop", "partyIndividual" and
 * "leftBehind" objects, reads "lfId", and then sends a second request whose result fills the
 * family member list. The shared requestParams map carries ciRsId into both requests. The
 * destroyed flag, set in onDestroy, makes late callbacks return before they touch any view.
 */
package cn.welravia.wisdom.lorritor.module.behind.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import rental.api.dict.DictApi;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 留守人员详情
 */
public class BehindDetailActivity extends BaseActivity {
	
	private BaseTitleView titleBar;
	
	private LinearLayout ciRsTopLayout;
	private LinearLayout leftBehindLayout;
	private TextView noDataView;
	
	private ListViewNoScroll listView;

	// 子页
	private MapListAdapter adapter;
	
	/**
	 * Backing list of the family member adapter; the second callback clears and refills it, one
	 * map per array element.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	
	private DictApi requester;
	
	private String ciRsId;
	
	private String lfId;
	
	/**
	 * Holds ciRsId from loadData; lfId is added after the first response, so the second request
	 * sends both ids.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	
	/**
	 * Checked first in both callbacks, so a response that arrives after the activity is destroyed
	 * neither dismisses the dialog nor writes to views.
	 */
	private boolean destroyed;
	
	private ExpandText religionText;
	private ExpandText employerTypeText;
	
	@Override
	protected void initViews() {
		
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("留守人员详情");
		titleBar.setRightButtonVisibility(View.GONE);
		
		ciRsTopLayout = (LinearLayout) findViewById(R.id.ciRsToplayout);
		leftBehindLayout = (LinearLayout) findViewById(R.id.leftBehindlayout);
		
		// Found by tag inside the top form, but filled from "partyIndividual". They are set after
		// the "ciRsTop" form fill, so these later writes decide what they show.
		religionText = (ExpandText) ciRsTopLayout
				.findViewWithTag("religionCN");
		employerTypeText = (ExpandText) ciRsTopLayout
				.findViewWithTag("employerType");
		
		noDataView = (TextView) findViewById(R.id.nodata);
		
		requester = new DictApi(context);
		
		RadioButton ryjbxx=(RadioButton)findViewById(R.id.ryjbxx);
		ryjbxx.setText("人员基本信息");
		ryjbxx.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
		RadioButton lsxx=(RadioButton)findViewById(R.id.lsxx);
		lsxx.setText("留守信息");
		lsxx.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
		RadioButton jtcy=(RadioButton)findViewById(R.id.jtcy);
		jtcy.setText("家庭成员列表");
		jtcy.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
		// Built from the layout's own TabHost, so setup() must run before addTab. The tabs get
		// empty tags and indicators because the radio buttons act as headers. Tab index 0, 1 and 2
		// maps to content tab1, tab2 and tab3.
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab3));
		
		
		((RadioGroup) findViewById(R.id.tab_head))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 选项卡导航
						if (checkedId == R.id.ryjbxx) {
							switchTab(tabHost, 0);

						} else if (checkedId == R.id.lsxx) {
							switchTab(tabHost, 1);

						} else if (checkedId == R.id.jtcy) {
							switchTab(tabHost, 2);

						} 
					}
				});

		listView = (ListViewNoScroll) findViewById(R.id.lv);
		adapter = new MapListAdapter(context,
				items,
				R.layout.behind_flist_item);
		listView.setAdapter(adapter);
		
	}

	@Override
	protected void loadData() {
		
		// Without the extra no request is sent, and the screen keeps its empty views.
		if(this.getIntent().getStringExtra("ciRsId")!=null){
			ciRsId=this.getIntent().getStringExtra("ciRsId");
			requestParams.put("ciRsId", ciRsId);
			// Dismissed in the first success callback; onDestroy also dismisses it if the activity
			// closes first.
			DialogHelper.showLoading(context);
			requester.submitSecond(requestParams, new ResponseCallback(context) {

				@Override
				protected void onSuccess2(String json) {
					if (destroyed) {
						return;
					}
					// Dismissed before parsing, so a parse error caught below does not leave the
					// dialog showing.
					DialogHelper.dismissLoading(BehindDetailActivity.this.context);
					try {
						JSONObject responseObject = new JSONObject(json);
						JSONObject dataObject = responseObject.getJSONObject("data");
						// 人员信息数据
						JSONObject ciRsTopObject = dataObject.getJSONObject("ciRsTop");
						
						// getJSONObject throws if a key is missing. The catch at the end then
						// skips every later step, including the second request.
						FormViewHelper.setValuesFromJson(ciRsTopLayout,
								ciRsTopObject);
						
						JSONObject partyIndividualObject = dataObject.getJSONObject("partyIndividual");
						
						religionText.setValue(JsonUtil.getStringOrEmpty(
								partyIndividualObject, "religionCN"));
						
						employerTypeText.setValue(JsonUtil.getStringOrEmpty(
								partyIndividualObject, "employerType"));
						
						JSONObject leftBehindObject = dataObject.getJSONObject("leftBehind");
						
						FormViewHelper.setValuesFromJson(leftBehindLayout,
								leftBehindObject);
						
						// Empty string when the key is absent; it is still put into the params and
						// sent.
						lfId = JsonUtil.getStringOrEmpty(leftBehindObject, "lfId");
						
						requestParams.put("lfId", lfId);
						
						// Nested so the family list is requested only after the first response has
						// been parsed this far.
						requester.submitThird(requestParams, new ResponseCallback(BehindDetailActivity.this.context) {
							
							@Override
							protected void onSuccess2(String json) {
								if (destroyed) {
									return;
								}
								// Cleared before parsing so a repeated response does not duplicate
								// rows.
								items.clear();
								try {
									JSONObject responseObject = new JSONObject(json);
									JSONArray contractArray = responseObject
											.getJSONObject("data").getJSONArray("itemList");
									// An empty "itemList" shows the no-data view and returns
									// before any row is built.
									if (contractArray.length() == 0) {
										noDataView.setVisibility(View.VISIBLE);
										return;
									}

									noDataView.setVisibility(View.GONE);

									for (int i = 0; i < contractArray.length(); i++) {

										Map<String, Object> contract = new HashMap<String, Object>();
										JSONObject obj = (JSONObject) contractArray
												.get(i);

										 // Name and relationship are stored raw; the other fields
										 // get a Chinese label in front. For example, idCard "X"
										 // becomes "公民身份号码：X".
										 contract.put("rsName",
										 JsonUtil.getStringOrEmpty(obj,
										 "rsName"));
										 contract.put("relactionshipCN",
										 JsonUtil.getStringOrEmpty(obj,
										 "relactionshipCN"));
										 contract.put("idCard",
										 "公民身份号码：" + JsonUtil.getStringOrEmpty(obj,
										 "idCard"));
										 contract.put("healthStatusCN",
										 "健康状况：" + JsonUtil.getStringOrEmpty(obj,
										 "healthStatusCN"));
										 contract.put("mobile",
										 "联系方式：" + JsonUtil.getStringOrEmpty(obj,
										 "mobile"));
										 contract.put("workAddress",
										 "工作单位地址：" + JsonUtil.getStringOrEmpty(obj,
										 "workAddress"));

										items.add(contract);

									}

									adapter.notifyDataSetChanged();

								} catch (Exception e) {
									// Parse errors are only printed; the no-data view and the list
									// stay as they were at that point.
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}

	@Override
	protected void onDestroy() {
		// Set before dismissing and calling super, so any callback that runs afterwards sees it.
		destroyed = true;
		DialogHelper.dismissLoading(context);
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.behind_detail_activity;
	}
	
	/**
	 * A same-index call does nothing. The slide direction comes from comparing indexes: from tab 2
	 * to tab 0, currIndex > newIndex is true, so the old view slides out to the right and the new
	 * one slides in from the left.
	 */
	private void switchTab(TabHost tabHost, int newIndex) {
		int currIndex = tabHost.getCurrentTab();
		if (currIndex != newIndex) {
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeOutAnimation(context, currIndex > newIndex));
			tabHost.setCurrentTab(newIndex);
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeInAnimation(context, currIndex > newIndex));
		}
	}
	
	

}
