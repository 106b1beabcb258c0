/*
 * Builds the home screen. When the view is set up, it looks up the locally saved login record for
 * the stored user name. If that record's organization and information-domain values are complete
 * and still match the cached org list, it copies them into AppContextUtil storage and loads the
 * home data. Otherwise it forces a choice through an org dialog: OrgSelectCallback.onSelected
 * opens the tree dialog, whose listener stores the domain, saves the record with saveUserInfo and
 * then calls loadHomeData. loadHomeData fills the header, rebuilds the fixed menu grid, and
 * requests the inspection summary and the latest notices. Every method reads and writes the shared
 * AppContextUtil keys, so the order of these writes decides what later reads see.
 */
package cn.welravia.wisdom.lorritor.module.xiamenaj.fragment;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.InfoDomainSelectDialog;
import app.dialog.OrgSelectDialog;
import app.config.ApiUrls;
import app.user.db.UserInfo;
import app.user.db.UserNewDao;
import app.workorder.WorkOrderBo;
import http2.ResponseCallback;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.lorritor.common.widget.GridViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.MarqueeTextView;
import cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity;
import cn.welravia.wisdom.lorritor.module.xiamenaj.adapter.CheckItemAdapter;
import cn.welravia.wisdom.lorritor.module.xiamenaj.adapter.MobileMenuAdapter;
import cn.welravia.wisdom.lorritor.po.MenuEntity;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;
import cn.welravia.wisdom.lorritor.tools.MenuTools;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 *
 */
public class MainFragment extends BaseFragment {
	
	MarqueeTextView marqueeNotice;
	TextView noticeMoreTv;
	GridViewNoScroll menuGrid;
	ListView examinationList;
	TextView orgNameTv;
	TextView nameTv;
	TextView timeTv;
	WorkOrderBo httpRequester;
	LinearLayout scanLayout;
	TextView aqjcNumTv;
	TextView sgglNumTv;
	TextView seeAllTv;
	LinearLayout enterpriseLayout;
	ScrollView scrollView;
	
	
	/**
	 * Replaced by each successful inspection response; the row click handler indexes it by list
	 * position, so it must be the same array given to the current CheckItemAdapter.
	 */
	JSONArray examinationArray;
	
	List<Map<String, Object>> dataList = new ArrayList<>();
	
	/**
	 * Rebuilt by initMenuGrid; the grid click handler uses the clicked position as an index here,
	 * so list order is display order.
	 */
	List<MobileMenuEntity> menuEntities;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_xmaj_main;
	}

	@Override
	protected void initViews(View mRootView) {
		// Created before loadOrgInfo runs at the end of this method, because that call can reach
		// loadHomeData, which sends requests through this requester.
		httpRequester = new WorkOrderBo(context);
		marqueeNotice = (MarqueeTextView) mRootView.findViewById(R.id.marqueeTv_xmaj_noticel);
		enterpriseLayout = (LinearLayout) mRootView.findViewById(R.id.main_add_enperprise);
		noticeMoreTv = (TextView) mRootView.findViewById(R.id.tv_xmaj_noticel_more);
		menuGrid = (GridViewNoScroll) mRootView.findViewById(R.id.menuGrid);
		examinationList = (ListView) mRootView.findViewById(R.id.lv_main_xmaj);
		orgNameTv = (TextView) mRootView.findViewById(R.id.tv_main_org_name);
		scanLayout = (LinearLayout) mRootView.findViewById(R.id.main_scan);
		aqjcNumTv = (TextView) mRootView.findViewById(R.id.main_aqjc_num);
		sgglNumTv = (TextView) mRootView.findViewById(R.id.main_sggl_num);
		seeAllTv = (TextView) mRootView.findViewById(R.id.main_see_all);
		scrollView = (ScrollView) mRootView.findViewById(R.id.scrollView);
		orgNameTv.setFocusable(true);
		orgNameTv.setFocusableInTouchMode(true);
		orgNameTv.requestFocus();
		
		scanLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TwoDimensionActivity.class);
				intent.putExtra("toWebBrowser", true);
				getActivity().startActivity(intent);
			}
		});
		
		seeAllTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the same inspection index page as the grid's second entry, by building a
				// one-off "wap" menu entry and handing it to MenuTools.
				MobileMenuEntity entity = new MobileMenuEntity();
				MenuEntity menuEntity = new MenuEntity();
				menuEntity.setUrl(ApiUrls.getBaseUrl() + "wap/routine/examination/index.json");
				menuEntity.setMenuType("wap");
				menuEntity.setMain("常规安全检查");
				menuEntity.setMenuName("常规安全检查");
				entity.setMenu(menuEntity);
				MenuTools.openMenuEntity(context, entity);
			}
		});
		
		enterpriseLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as above, pointing at the add-enterprise page.
				MobileMenuEntity entity = new MobileMenuEntity();
				MenuEntity menuEntity = new MenuEntity();
				menuEntity.setUrl(ApiUrls.getBaseUrl() + "wap/enterprise/toAdd.jhtml");
				menuEntity.setMenuType("wap");
				menuEntity.setMain("新增企业");
				menuEntity.setMenuName("新增企业");
				entity.setMenu(menuEntity);
				MenuTools.openMenuEntity(context, entity);
			}
		});
		
		orgNameTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes cancelable as true, because the user opened it by choice; loadOrgInfo
				// passes false when a choice is required.
				showOrgSelector(true);
			}
		});
		
		nameTv = (TextView) mRootView.findViewById(R.id.tv_main_name);
		timeTv = (TextView) mRootView.findViewById(R.id.tv_main_time);
		// Runs only after nameTv and timeTv are bound, because loadHomeData writes to both.
		loadOrgInfo(AppContextUtil.getValue(context, "partyName"), AppContextUtil.getValue(context, "userName"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads "orgName" on every resume so a selection made in the dialogs shows up; the time
		// is refreshed to the minute.
		orgNameTv.setText(AppContextUtil.getValue(context, "orgName"));
		timeTv.setText(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
	}
	
	/**
	 * 判断是否注册的默认组织
	 * @param userInfo 用户信息
	 * @return false,已注册的组织; true,未注册的组织
	 */
	private boolean isOrgNotFound(UserInfo userInfo) {
		// With no cached org list there is nothing to match, so a choice is forced. Example: orgs
		// with codes A and B and a saved code B gives false; a saved code C gives true.
		if (CommData.getInstance().getOrgs() == null) {
			return true;
		}
		for (OrgEntity entity:  CommData.getInstance().getOrgs()) {
			//查找匹配的组织
			if (!StringUtil.isBlankOrNullString(entity.getOrgCode()) && entity.getOrgCode().equals(userInfo.getOrgCode())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 加载默认组织
	 * @param partyName	姓名
	 * @param userName	用户名
	 */
	private void loadOrgInfo(String partyName, String userName) {
		// A blank party name stops here, so neither the selector nor the home data loads.
		if (StringUtil.isBlankOrNullString(partyName)) {
			return ;
		}
		UserInfo userInfo = new UserNewDao(context).queryUser(userName);	//根据用户名查询用户登录信息
		
		// Any one of these four conditions opens a selector that cannot be cancelled. Only a
		// complete record that matches a cached org skips it.
		if (userInfo == null
				|| StringUtil.isBlankOrNullString(userInfo.getOrgCode())
				|| StringUtil.isBlankOrNullString(userInfo.getRsOrgCode())	//信息维度没有数据：需要选择
				|| isOrgNotFound(userInfo)) {	//用户注册的默认组织和最新的组织不同：需要重新选择
			showOrgSelector(false);
		} else {
			// Writes the same keys as OrgSelectCallback.onSelected and the tree listener. The org
			// code goes under both "userOrgCode" and "orgcode", and saveUserInfo later reads
			// "orgcode".
			AppContextUtil.setValue(context, "orgName", userInfo.getOrgName());
			AppContextUtil.setValue(context, "userOrgCode", userInfo.getOrgCode());
			AppContextUtil.setValue(context, "orgcode", userInfo.getOrgCode());
			AppContextUtil.setValue(context, "orgId", userInfo.getOrgId());
			
			AppContextUtil.setValue(context, "rsOrgCode", userInfo.getRsOrgCode());
			AppContextUtil.setValue(context, "rsOrgId", userInfo.getRsOrgId());
			AppContextUtil.setValue(context, "rsOrgName", userInfo.getRsOrgName());
			
			// UserInfo keeps this flag as a string. Boolean.valueOf(String) is true only for
			// "true" in any letter case, so null or any other text stores false.
			AppContextUtil.setBoolean(context, "isNewEvent", Boolean.valueOf(userInfo.getIsNewEvent()));
			AppContextUtil.getBoolean(context, "isNewEvent");
			
			// Called only after the stored keys are filled, because loadHomeData reads "partyName"
			// and "orgName" from storage.
			loadHomeData();
		}
		
	}
	
	
	/**
	 * Can run more than once, for example after each tree selection. Each run resets the notice
	 * listener, rebuilds the grid and sends both requests again.
	 */
	private void loadHomeData() {
		nameTv.setText(AppContextUtil.getValue(context, "partyName"));
		orgNameTv.setText(AppContextUtil.getValue(context, "orgName"));
		timeTv.setText(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
		noticeMoreTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到web
				String url = ApiUrls.getBaseUrl() + "/wap/notice/dqIndex.json";
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName(context, BrowserActivity.class.getName()));
				// Session parameters are added to the URL by RequestHelper before BrowserActivity
				// gets it under "key_browser_url".
				intent.putExtra("key_browser_url", RequestHelper.appendSessionParams(url, context));
				startActivity(intent);
			}
		});
		initMenuGrid();
		loadExaminationData();
		
		//公告栏
		Map<String, String> params = new HashMap<String, String>();
		// Asks for at most three notices for the marquee.
		params.put("pageSize", "3");
		httpRequester.submitFormW(params,
				new ResponseCallback(context) {
					@Override
					protected void onSuccess2(String response) {
						try {
							JSONObject dataObj = new JSONObject(response);
							// Expects a response shaped as {"data":{"itemList":[...]}}; the catch
							// below handles only text that is not valid JSON.
							JSONArray items = dataObj.optJSONObject("data").optJSONArray("itemList");
							// A local list that hides the field of the same name.
							List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
							for (int i = 0; i < items.length(); i++) {
								JSONObject item = items.optJSONObject(i);
								Map<String, String> data = new HashMap<String, String>();
								// optString gives an empty string for a missing key, so every map
								// always holds all three entries.
								data.put("title",
										item.optString("noticeTitle"));
								data.put("noticeId",
										item.optString("noticeId"));
								data.put("emergencyNotice",
										item.optString("emergencyNotice"));
								dataList.add(data);
							}
							// Each notice's detail URL is built from the tag of the clicked
							// marquee view.
							marqueeNotice.setItems(
									dataList,
									new MarqueeTextView.OnNoticeClickListener() {
										@Override
										public void onClick(View v) {
											// 跳转到web
											String url = ApiUrls.getBaseUrl()
													+ "/wap/notice/dq_noticeDetail.jhtml?noticeId="
													+ v.getTag();
											Intent intent = new Intent();
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setComponent(new ComponentName(
													context,
													BrowserActivity.class
															.getName()));
											intent.putExtra(
													"key_browser_url",
													RequestHelper
															.appendSessionParams(
																	url,
																	context));
											startActivity(intent);
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void loadExaminationData() {
		HashMap<String,String> params = new HashMap<>();
		// Sent with no parameters.
		httpRequester.submitFormP(params, new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				//加载检查 list
				System.out.println(response);
				try {
					JSONObject obj = new JSONObject(response);
					String result = obj.optString("status");
					// A "status" of "0" means success. Any other value shows the server's "desc",
					// or a generic message when "desc" is missing or empty.
					if ("0".equals(result)) {
						JSONObject object = obj.optJSONObject("data");
						// Both counts fall back to 0 when their keys are absent.
						int accidentCount = object.optInt("accidentCount", 0);
						int examinationCount = object.optInt("examinationCount", 0);
						examinationArray = object.optJSONArray("examinationList");
						aqjcNumTv.setText("" + examinationCount);
						sgglNumTv.setText("" + accidentCount);
						CheckItemAdapter adapter = new CheckItemAdapter(context, examinationArray);
						examinationList.setAdapter(adapter);
						// Sizes the list to its full content so every row shows without the list
						// scrolling on its own. The outer scroll view is then sent back to the top
						// after the height change.
						setListViewHeight(examinationList);
						scrollView.scrollTo(0, 0);
						examinationList.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								MobileMenuEntity entity = new MobileMenuEntity();
								MenuEntity menuEntity = new MenuEntity();
								// The check id comes from the row at the clicked position in
								// examinationArray, and the request is fixed to checkType=1.
								menuEntity.setUrl(ApiUrls.getBaseUrl() + "wap/routine/examination/detail.json?checkId=" + examinationArray.optJSONObject(position).optString("checkId") + "&checkType=1");
								menuEntity.setMenuType("wap");
								menuEntity.setMain("安全检查");
								menuEntity.setMenuName("安全检查");
								entity.setMenu(menuEntity);
								MenuTools.openMenuEntity(context, entity);
							}
						});
						
					} else {
						if (TextUtils.isEmpty(obj.optString("desc"))) {
							DialogHelper.showMessage(context, "交互异常，请联系管理员");
						} else {
							DialogHelper.showMessage(context, obj.optString("desc"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 组织选择对话框
	 */
	private OrgSelectDialog evtaTec;
	private OrgSelectCallback orgSelectCallback;
	private InfoDomainSelectDialog treeDialog;
	/**
	 * The org dialog and its callback are built once and reused. Later calls only update the
	 * callback's cancelable flag. If the org list is missing, an alert sends the user to
	 * WelcomeActivity and no dialog is built, so the next call tries again.
	 */
	private void showOrgSelector(boolean cancelable) {
		if (evtaTec == null) {
			if (CommData.getInstance().getOrgs() == null) {
				
				DialogHelper.showAlert(context, "提示", "登录超时,请退出重新登录", new DialogHelper.DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context, WelcomeActivity.class);
						context.startActivity(intent);
					}
				});
				return;
			}
			else {
				orgSelectCallback = new OrgSelectCallback(cancelable);
				evtaTec = new OrgSelectDialog(getActivity(), CommData.getInstance().getOrgs(), orgSelectCallback);	//组织选择Dialog
			}
		}
		// Needed on reuse, because the callback passes this flag on to the tree dialog it opens.
		orgSelectCallback.cancelable = cancelable;
		evtaTec.show();
		
		// Both cancel flags are applied after show, using the value from this call.
		evtaTec.setCanceledOnTouchOutside(cancelable);	//禁止点击外面取消(如果可以取消说明首次已经选择过组织)
		evtaTec.setCancelable(cancelable);
	}
	
	/**
	 * Builds a new tree dialog on each call. A picked node's description, flag and text become
	 * rsOrgCode, rsOrgId and rsOrgName.
	 */
	private void showTreeSelector(String orgId, String positionId, boolean cancelable) {
		treeDialog = new InfoDomainSelectDialog(context, orgId, positionId,
				new TreeNodeListener() {
					@Override
					public void listener(TreeMetadata metadata) {
						AppContextUtil.setValue(context, "rsOrgCode",
								metadata.getDesc());
						AppContextUtil.setValue(context, "rsOrgId", metadata.getFlag());
						AppContextUtil.setValue(context, "rsOrgName", metadata.getText());
						
						// Saved before reloading so that the next loadOrgInfo finds a complete
						// record through queryUser.
						saveUserInfo();
						loadHomeData();
					}
				});
		treeDialog.show();
		treeDialog.setCanceledOnTouchOutside(cancelable);
		treeDialog.setCancelable(cancelable);
	}
	
	
	/**
	 * Builds the record only from stored keys under the current "userName", the same key
	 * loadOrgInfo uses to query it back.
	 */
	private void saveUserInfo() {
		UserInfo user = new UserInfo();
		user.setUserName(AppContextUtil.getValue(context, "userName"));
		user.setOrgCode(AppContextUtil.getValue(context, "orgcode"));
		user.setOrgName(AppContextUtil.getValue(context, "orgName"));
		user.setOrgId(AppContextUtil.getValue(context, "orgId"));
		user.setPositionId(AppContextUtil.getValue(context, "positionId"));
		user.setPositionName(AppContextUtil.getValue(context, "positionName"));
		
		user.setRsOrgId(AppContextUtil.getValue(context, "rsOrgId"));
        user.setRsOrgCode(AppContextUtil.getValue(context, "rsOrgCode"));
        user.setRsOrgName(AppContextUtil.getValue(context, "rsOrgName"));
        
        // Stored as "true" or "false", which is the form loadOrgInfo reads back with
        // Boolean.valueOf.
        user.setIsNewEvent(String.valueOf(AppContextUtil.getBoolean(context, "isNewEvent")));
		
		UserNewDao dao = new UserNewDao(context);
		dao.insertUser(user);
		
	}
	
	
	
	/**
	 * Keeps the cancelable flag of the org dialog so the tree dialog that follows behaves the same
	 * way.
	 */
	private class OrgSelectCallback implements OrgSelectDialog.OrgSelectListener {
		
		private boolean cancelable;
		
		public OrgSelectCallback(boolean cancelable) {
			this.cancelable = cancelable;
		}

		@Override
		public void onSelected(Map<String, String> org) {
			AppContextUtil.setValue(getActivity().getApplicationContext(), "orgName", org.get("orgName"));
			AppContextUtil.setValue(getActivity().getApplicationContext(), "userOrgCode", org.get("orgcode"));
			AppContextUtil.setValue(getActivity().getApplicationContext(), "orgcode", org.get("orgcode"));
			AppContextUtil.setValue(getActivity().getApplicationContext(), "orgId", org.get("orgId"));
			// When the key is absent the flag defaults to true. Otherwise Boolean.valueOf decides:
			// "TRUE" gives true, "yes" gives false.
			AppContextUtil.setBoolean(getActivity().getApplicationContext(), "isNewEvent", org.containsKey("isNewEvent")?Boolean.valueOf(org.get("isNewEvent")).booleanValue():true);
			
			orgNameTv.setText(AppContextUtil.getValue(context, "orgName"));
			
			// Selecting an org does not finish the flow; the tree dialog for that org and position
			// must also be answered before home data loads.
			showTreeSelector(org.get("orgId"), org.get("positionId"), cancelable);
		}
	}
	
	
	/**
	 * Four fixed "wap" entries: enterprise records, routine inspection, accidents and notices,
	 * shown in that order.
	 */
	private void initMenuGrid() {
		menuEntities = new ArrayList<>();
		MobileMenuEntity sdEntity = new MobileMenuEntity();
		MenuEntity sdMenuEntity = new MenuEntity();
		sdMenuEntity.setUrl(ApiUrls.getBaseUrl() + "wap/enterprise/index.jhtml");
		sdMenuEntity.setMenuType("wap");
		sdMenuEntity.setMain("企业档案管理");
		sdMenuEntity.setMenuName("企业档案管理");
		sdEntity.setMenu(sdMenuEntity);
		menuEntities.add(sdEntity);
		
		
		MobileMenuEntity eEntity = new MobileMenuEntity();
		MenuEntity eMenuEntity = new MenuEntity();
		eMenuEntity.setUrl(ApiUrls.getBaseUrl() + "wap/routine/examination/index.json");
		eMenuEntity.setMain("常规安全检查");
		eMenuEntity.setMenuName("常规安全检查");
		eMenuEntity.setMenuType("wap");
		eEntity.setMenu(eMenuEntity);
		menuEntities.add(eEntity);
		
		MobileMenuEntity cEntity = new MobileMenuEntity();
		MenuEntity cMenuEntity = new MenuEntity();
		cMenuEntity.setUrl(ApiUrls.getBaseUrl() + "wap/enterpriseAccident/index.jhtml");
		cMenuEntity.setMenuType("wap");
		cEntity.setMenu(cMenuEntity);
		cMenuEntity.setMain("事故管理");
		cMenuEntity.setMenuName("事故管理");
		cEntity.setMenu(cMenuEntity);
		menuEntities.add(cEntity);
		
		//通知公告
		MobileMenuEntity noticEntity = new MobileMenuEntity();
		MenuEntity noticeMenuEntity = new MenuEntity();
		noticeMenuEntity.setUrl(ApiUrls.getBaseUrl() + "/wap/notice/dqIndex.json");
		noticeMenuEntity.setMenuType("wap");
		noticeMenuEntity.setMain("通知公告");
		noticeMenuEntity.setMenuName("通知公告");
		noticEntity.setMenu(noticeMenuEntity);
		menuEntities.add(noticEntity);
		
		MobileMenuAdapter adapter = new MobileMenuAdapter(context, menuEntities);
		menuGrid.setAdapter(adapter);
		menuGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MenuTools.openMenuEntity(context, menuEntities.get(position));
			}
		});
	}
	
	/**
	 * Adds up each row's height measured with unspecified size, plus one divider between each pair
	 * of rows. Example: three rows of 100 px with a 2 px divider give 300 + 2×2 = 304. An empty
	 * adapter gives 0, and a null list or adapter leaves the height unchanged.
	 */
	public static void setListViewHeight(ListView lv) {
		if (lv == null) {
			return;
		}
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {

			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
		layoutParams.height = totalHeight
				+ (lv.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		lv.setLayoutParams(layoutParams);
	}
}
