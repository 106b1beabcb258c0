/*
 * Loads and shows the detail record of one organisation, identified by the "legalId" extra, in
 * seven tabs. Loading is a chain: initData builds the menu and starts loadCertTypes; when its
 * dictionary response succeeds it calls loadLegalDetail. loadLegalDetail parses the detail
 * response into the shared lists and maps. On the first load it then creates the tab fragments,
 * and on later loads it pushes the new data into them. The menu opens editor screens; a successful
 * REQUEST_EDIT result reruns the whole chain. Leaving by the title's back button or the hardware
 * back key returns the id, the name and some codes to the caller as RESULT_OK.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import callback2.ResultCallback;

import net.RequestError;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import widget.MenuPopup;

import api.RemoteDataService;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.corpnew.fragment.AddressFragment;
import cn.welravia.wisdom.lorritor.module.corpnew.fragment.BaseInfoFragment;
import cn.welravia.wisdom.lorritor.module.corpnew.fragment.DepartmentFragment;
import cn.welravia.wisdom.lorritor.module.corpnew.fragment.DocumentFragment;
import cn.welravia.wisdom.lorritor.module.corpnew.fragment.PersonnelFragment;
import cn.welravia.wisdom.lorritor.module.corpnew.fragment.RelationFragment;
import cn.welravia.wisdom.lorritor.module.corpnew.fragment.WorkersFragment;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位组织详情
 *
 */
public class CorpNewDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Request codes for the editor screens; only REQUEST_EDIT and REQUEST_REFRESH are acted on in
	 * onActivityResult.
	 */
	public final static int REQUEST_RELATION_EDIT = 1010;
	public final static int REQUEST_EDIT = 1011;
	public final static int REQUEST_REFRESH = 1012;
    private BaseTitleView titleView;
	private List<Fragment> fragments = new ArrayList<>();
	private FrameLayout frameLayout;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Set from the detail response's "domain" field, copied into the item as "file_url", and
	 * passed to the worker list editor.
	 */
	public String domain = "";

	/**
	 * Index of the tab last passed to showTab, from 0 to 6.
	 */
	int currentTab = 0;
	/**
	 * Also used as fragment tags, so the order must match the order of the fragments list and the
	 * indices in onClick.
	 */
	String[] tabTitles = {"基本信息","主要成员","办公地址","证件信息","部门信息","职工信息","组织关系"};
	/******************UI********************/
	RadioButton rbBaseInfo, rbPersonnel, rbAddress, rbDocument, rbDepartment, rbWorkers, rbRelation;
	BaseInfoFragment baseInfoFragment;
	PersonnelFragment personnelFragment;
	AddressFragment addressFragment;
	DocumentFragment documentFragment;
	DepartmentFragment departmentFragment;
	WorkersFragment workersFragment;
	RelationFragment relationFragment;

	/**
	 * Rebuilt on every initData call, so each reload replaces the popup and its item listeners.
	 */
	MenuPopup morePopupMenu;

	/******************DATA********************/
	RemoteDataService requestHelper;
	/**
	 * Holds "isOrgDetails" until the first reload; onActivityResult and requestLegalInfo replace
	 * the map, so later requests carry only legalId.
	 */
	Map<String,String> requestParams = new HashMap<>();
	public String legalId = "";//单位id
	/**
	 * Cleared and refilled with exactly one item per successful load; index 0 is the organisation
	 * record read by the fragments and the return intent.
	 */
	List<Map<String, Object>> corpInfoList = new ArrayList<>();//基本信息
	List<Map<String, String>> addressList = new ArrayList<>();//办公地址
	List<Map<String, Object>> personnelList = new ArrayList<>();//主要成员
	List<Map<String, String>> documentList = new ArrayList<>();//证件信息
	List<Map<String, String>> departmentList = new ArrayList<>();//部门列表
	/**
	 * Stays at its previous value when a response has no "corpLegaEx" object.
	 */
	Map<String,Object> extraInfo = new HashMap<>();//单位扩展信息
	/**
	 * Guards initFragments so fragments are created once, and later loads only refresh them.
	 */
	boolean initialized = false;
	public List<Map<String, String>> certTypes = new ArrayList<>();//证件类型
	public List<Map<String, String>> careerTypes = new ArrayList<>();//工种

	/**
	 * Replaced by a new list on each dictionary load; menu listeners read the field when clicked,
	 * so they pass the latest list.
	 */
	List<Map<String, String>> zjcardList = new ArrayList<>();//证件名列表
    /**
     * Set from legalInfo.isThreeMerge, where "1" gives true; sent to the document editor together
     * with legalType.
     */
    public boolean isThreeMerge;
    public String legalType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_jj_corpnew_details;
	}

	@Override
	protected void initViews() {
		//tab按键
		rbBaseInfo = (RadioButton) findViewById(R.id.corpnew_rb_base_info);
		rbPersonnel = (RadioButton) findViewById(R.id.corpnew_rb_personnel);
		rbAddress = (RadioButton) findViewById(R.id.corpnew_rb_address);
		rbDocument = (RadioButton) findViewById(R.id.corpnew_rb_document);
		rbDepartment = (RadioButton) findViewById(R.id.corpnew_rb_department);
		rbWorkers = (RadioButton) findViewById(R.id.corpnew_rb_workers);
		rbRelation = (RadioButton) findViewById(R.id.corpnew_rb_relation);

		titleView = (BaseTitleView) findViewById(R.id.titleView);
		titleView.setTitletText("单位组织详情");
		titleView.setRightButtonImage(R.drawable.hc_head_more);
		//权限管理
		if(getIntent().getBooleanExtra("onlyRead",false)){
			// In read-only mode the "more" button is hidden, so the edit menu cannot be opened.
			titleView.setRightButtonVisibility(View.GONE);
		}
		// morePopupMenu is created in initMenu, which initData calls, so the popup exists only
		// once initData has run.
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout linear_parent = (LinearLayout) findViewById(R.id.linear_parent);
				morePopupMenu.showAtCenter(linear_parent);
			}
		});
		// Returns the caller's own intent with extras added; legalId is always included, even if
		// the detail never loaded.
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = getIntent();
				returnIntent.putExtra("legalId", legalId);
				// Name and codes are returned only once a record was loaded; regAddr and
				// infoOrgCode are skipped when absent or null.
				if (corpInfoList.size()>0) {
					returnIntent.putExtra("legalName", corpInfoList.get(0).get("legalName").toString());

					if (corpInfoList.get(0).containsKey("regAddr") && corpInfoList.get(0).get("regAddr")!=null) {
						returnIntent.putExtra("regAddr", corpInfoList.get(0).get("regAddr").toString());
					}
					if (corpInfoList.get(0).containsKey("infoOrgCode") && corpInfoList.get(0).get("infoOrgCode")!=null) {
						returnIntent.putExtra("infoOrgCode", corpInfoList.get(0).get("infoOrgCode").toString());
					}
				}
				setResult(Activity.RESULT_OK,returnIntent);
				finish();
			}
		});
		Intent intent = getIntent();
		// Only this first request carries the flag; the map is replaced before any reload.
		requestParams.put("isOrgDetails","0");
	}
	/**
	 * 处理返回事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 点击了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same result as the title's back button: legalId plus, if loaded, legalName, regAddr
			// and infoOrgCode, then finish.
			Intent returnIntent = getIntent();
			returnIntent.putExtra("legalId", legalId);
			if (corpInfoList.size()>0) {
				returnIntent.putExtra("legalName", corpInfoList.get(0).get("legalName").toString());

				if (corpInfoList.get(0).containsKey("regAddr") && corpInfoList.get(0).get("regAddr") != null) {
					returnIntent.putExtra("regAddr", corpInfoList.get(0).get("regAddr").toString());
				}
				if (corpInfoList.get(0).containsKey("infoOrgCode") && corpInfoList.get(0).get("infoOrgCode") != null) {
					returnIntent.putExtra("infoOrgCode", corpInfoList.get(0).get("infoOrgCode").toString());
				}
			}
			setResult(Activity.RESULT_OK,returnIntent);
			finish();
		}
		// Reached for every key, including back after finish() has already been called.
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Each item starts an editor and then dismisses the popup; every editor except the department
	 * one is started for a result.
	 */
	private void initMenu() {
		// 初始化右上角菜单
		morePopupMenu = new MenuPopup(context);
		morePopupMenu.addItem("基本信息编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到编辑界面
				Intent intent = new Intent(CorpNewDetailActivity.this,
						CorpNewAddActivity.class);
				intent.putExtra("isEditCorp",true);
				intent.putExtra("legalId",legalId);
				intent.putExtra("isHB",getIntent().getBooleanExtra("isHB", false));
				startActivityForResult(intent, REQUEST_EDIT);
				morePopupMenu.dismiss();
			}
		});
		morePopupMenu.addItem("证件信息编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CorpNewDetailActivity.this,
						CorpNewEditDocumentActivity.class);
                intent.putExtra("legalId",legalId);
				intent.putExtra("isThreeMerge",isThreeMerge);
				intent.putExtra("legalType",legalType);
				// The lists are sent as Serializable extras, so the editor receives its own copy.
				intent.putExtra("certTypeDC", (Serializable) certTypes);
				intent.putExtra("zjcardDC", (Serializable) zjcardList);
				startActivityForResult(intent, REQUEST_EDIT);
				morePopupMenu.dismiss();
			}
		});
		morePopupMenu.addItem("部门信息编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CorpNewDetailActivity.this,
						CorpNewEditDepartmentActivity.class);
				intent.putExtra("legalId",legalId);
				intent.putExtra("list_department", (Serializable) departmentList);
				// Started without a result, so returning from department editing does not reload
				// the detail.
				startActivity(intent);
				morePopupMenu.dismiss();
			}
		});
		morePopupMenu.addItem("职工信息编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CorpNewDetailActivity.this,
						CorpNewWorkerListActivity.class);
				intent.putExtra("legalId",legalId);
				intent.putExtra("list_department", (Serializable) departmentList);
				intent.putExtra("certTypeDC", (Serializable) certTypes);
				intent.putExtra("careerTypeDC", (Serializable) careerTypes);
				intent.putExtra("domain", domain);
				startActivityForResult(intent, REQUEST_EDIT);
				morePopupMenu.dismiss();
			}
		});
		morePopupMenu.addItem("单位组织关系编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CorpNewDetailActivity.this,
						CorpNewEditRelationActivity.class);
				intent.putExtra("legalId",legalId);
				// REQUEST_RELATION_EDIT is not matched in onActivityResult, so returning from it
				// triggers no reload.
				startActivityForResult(intent, REQUEST_RELATION_EDIT);
				morePopupMenu.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful edit the params are reset and the full chain reruns: dictionaries,
		// then detail, then refreshFragments, because initialized is already true.
		if (requestCode==REQUEST_EDIT && resultCode == Activity.RESULT_OK) {//保存数据成功后，重新刷新界面，更新数据
			requestParams = new HashMap<>();
			initData();
		} else if (requestCode==REQUEST_REFRESH&&resultCode==Activity.RESULT_OK) {
			//证件信息
			documentFragment.setCertificates(documentList);
		}
	}

	/**
	 * Requires corpInfoList to hold the loaded item, since the base-info tab is built from index
	 * 0.
	 */
	private void initFragments() {
		baseInfoFragment = new BaseInfoFragment(corpInfoList.get(0),extraInfo);
		personnelFragment = new PersonnelFragment(personnelList);
		addressFragment = new AddressFragment(addressList);
		documentFragment = new DocumentFragment(documentList,zjcardList);
        departmentFragment = new DepartmentFragment();
        workersFragment = new WorkersFragment();
        relationFragment = new RelationFragment();

		// Fills the list only on first use; the order here fixes which fragment each tab index and
		// tag refers to.
		if (fragments.isEmpty()) {
			fragments.add(baseInfoFragment);
			fragments.add(personnelFragment);
			fragments.add(addressFragment);
			fragments.add(documentFragment);
			fragments.add(departmentFragment);
			fragments.add(workersFragment);
            fragments.add(relationFragment);
		}
		// Tab clicks are enabled only here, after the fragments exist, so showTab never runs
		// against an empty list.
		rbBaseInfo.setOnClickListener(this);
		rbPersonnel.setOnClickListener(this);
		rbAddress.setOnClickListener(this);
        rbDocument.setOnClickListener(this);
		rbDepartment.setOnClickListener(this);
        rbWorkers.setOnClickListener(this);
		rbRelation.setOnClickListener(this);

		// The first showTab adds all seven fragments and hides every one except the base-info tab.
		showTab(0);
	}

	/**
	 * Documents and addresses are replaced by new list objects on each load, so they are pushed
	 * again here; personnelList is refilled in place but still passed. Department, worker and
	 * relation tabs are not refreshed.
	 */
	public void refreshFragments() {
		baseInfoFragment.updateData(corpInfoList.get(0),extraInfo);
		personnelFragment.setItems(personnelList);
		addressFragment.setAddresses(addressList);
		documentFragment.setCertificates(documentList);
	}

	/**
	 * 显示指定的tab
	 * @param index 指定的tab
	 */
	private void showTab(int index) {
		// Builds one transaction that shows the chosen fragment and hides the others, committing
		// once.
		currentTab = index;
		if(fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}

		fragmentTransaction = fragmentManager.beginTransaction();

		int count = tabTitles.length;

		// Looks up each fragment by its title tag first, so a fragment already held by the manager
		// is reused; otherwise it falls back to the list entry at the same index.
		for (int j = 0; j < count; j++) {
			Fragment fragment = fragmentManager.findFragmentByTag(tabTitles[j]);
			if(fragment == null) {
				fragment = fragments.get(j);
			}
			if(j == index) {
				if(!fragment.isAdded()) {
					fragmentTransaction.add(R.id.framelayout_area,fragment,tabTitles[index]);
				} else {
					fragmentTransaction.show(fragment);
				}
			} else {
				if(fragment.isAdded()) {
					fragmentTransaction.hide(fragment);
				} else {
					// A fragment that is not yet added is added and hidden straight away, so after
					// the first call all seven are attached.
					fragmentTransaction.add(R.id.framelayout_area,fragment,tabTitles[j]);
					fragmentTransaction.hide(fragment);
				}
			}
		}
		// Committed asynchronously with commit(), so the fragments change after this method
		// returns.
		fragmentTransaction.commit();
	}

	@Override
	public void initData() {
		// loadCertTypes creates its own service again; the one created here is used by
		// loadLegalDetail and requestLegalInfo.
		requestHelper = new RemoteDataService(context);

		legalId = getIntent().getStringExtra("legalId");
		initMenu();

		// Without an id nothing can be requested, so the screen shows an error and closes.
		if (TextUtils.isEmpty(legalId)) {
			TipsToast.showError(this,"数据出错，请联系管理员!");
			finish();
			return;
		}

		DialogHelper.showLoading(context);
		// The loading dialog stays up until loadLegalDetail succeeds or fails.
		requestParams.put("legalId",legalId);
		// Detail loading starts only from inside this call's success callback, so the dictionaries
		// are always in place before the detail is parsed.
		loadCertTypes();//加载证件
	}

	/*
	init map "certCode","dId" to "certType" in item
	 */
	public void fillCertCodes(Map<String,Object> item, List<Map<String,String>> certTypes) {
		// Maps each certType "1" to "4" to its own pair of keys holding certCode and dId; a later
		// entry with the same type overwrites an earlier one. Example: {certType:"2",
		// certCode:"A1", dId:"9"} sets gsyyzz="A1" and gsyyzz_did="9".
		for (int i = 0; i < certTypes.size(); i++) {
			if (certTypes.get(i).get("certType").equals("1")) {
				item.put("tyshxydm",certTypes.get(i).get("certCode"));
				item.put("tyshxydm_did",certTypes.get(i).get("dId"));
			} else if (certTypes.get(i).get("certType").equals("2")) {
				item.put("gsyyzz",certTypes.get(i).get("certCode"));
				item.put("gsyyzz_did",certTypes.get(i).get("dId"));
			} else if (certTypes.get(i).get("certType").equals("3")) {
				item.put("swdjz",certTypes.get(i).get("certCode"));
				item.put("swdjz_did",certTypes.get(i).get("dId"));
			} else if (certTypes.get(i).get("certType").equals("4")) {
				item.put("zzjgdm",certTypes.get(i).get("certCode"));
				item.put("zzjgdm_did",certTypes.get(i).get("dId"));
			}
		}
        //判断是否是三证合一
		if (item.get("isThreeMerge")!=null && item.get("isThreeMerge").equals("1")) {
			// Only the exact value "1" gives true; a missing or any other value gives false.
			item.put("isThreeMergeBoolean",true);
		} else {
			item.put("isThreeMergeBoolean",false);
		}
	}

	@Override
	public void onClick(View view) {
		// Maps each radio button to its tab index, 0 to 6, matching tabTitles order.
		if(view.getId() == R.id.corpnew_rb_base_info) {
			showTab(0);
		} else if(view.getId() == R.id.corpnew_rb_personnel) {
			showTab(1);
		} else if(view.getId() == R.id.corpnew_rb_address) {
			showTab(2);
		} else if(view.getId() == R.id.corpnew_rb_document) {
			showTab(3);
		} else if(view.getId() == R.id.corpnew_rb_department) {
			showTab(4);
		} else if(view.getId() == R.id.corpnew_rb_workers) {
			showTab(5);
		} else if(view.getId() == R.id.corpnew_rb_relation) {
			showTab(6);
		}
	}

	/**
	 * Replaces the list reference that the department and worker editors receive from the menu.
	 */
	public void setDepartmentList(List<Map<String, String>> departmentList) {
		this.departmentList = departmentList;
	}

	/**
	 * 重新请求单位信息
	 */
	public void requestLegalInfo(ResultCallback callback) {
		// Sends only legalId, and the fresh map also becomes the params for any later
		// loadLegalDetail.
		requestParams = new HashMap<>();
		requestParams.put("legalId",legalId);
		requestHelper.saveInspection(requestParams, callback);
	}

	public List<Map<String,String>> getDepartmentList() {
		return departmentList;
	}

	/**
	 * 加载证件类型列表
	 */
	public void loadCertTypes() {
		// The response must contain all six arrays under "data"; any missing one throws, which
		// shows an error and closes the screen, even though only three are kept.
		requestHelper = new RemoteDataService(context);
		requestHelper.loadDefault(new ResultCallback() {
			@Override
			public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONArray certDC = jo.getJSONObject("data").getJSONArray("certTypeDC");
                    JSONArray rsTypeDC = jo.getJSONObject("data").getJSONArray("rsTypeDC");
                    JSONArray industryClassificationDC = jo.getJSONObject("data").getJSONArray("industryClassificationDC");
                    JSONArray legalTypeDC = jo.getJSONObject("data").getJSONArray("legalTypeDC");
					JSONArray careerTypeDC = jo.getJSONObject("data").getJSONArray("careerTypeDC");
                    JSONArray zjcardDC = jo.getJSONObject("data").getJSONArray("zjcardDC");
                    Gson gson = new Gson();
					// Each dictionary becomes a new list of string maps, replacing the field's
					// previous list object.
					zjcardList = gson.fromJson(zjcardDC.toString(),new TypeToken<ArrayList<Map<String, String>>>(){}.getType());
                    certTypes = gson.fromJson(certDC.toString(),new TypeToken<ArrayList<Map<String, String>>>(){}.getType());
					careerTypes = gson.fromJson(careerTypeDC.toString(),new TypeToken<ArrayList<Map<String, String>>>(){}.getType());

                    // Chained from here so the detail request always follows the dictionaries.
                    loadLegalDetail();//加载单位档案详情
                } catch (JSONException e) {
					// A parse failure, like a request error, closes the screen without going on to
					// the detail.
					e.printStackTrace();
					TipsToast.showError(context,"数据出错！");
					finish();
                }
			}
			@Override
			public void onError(RequestError error) {
				TipsToast.showError(context,"数据出错！");
				finish();
			}
		});
	}
	/**
	 * 获取单位档案详情
	 */
	public void loadLegalDetail() {
		requestHelper.queryStatistics(new ResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jo = new JSONObject(result);//msg校验，
					// A non-empty "desc" is treated as a server message: it is shown and the
					// screen closes before any data is read.
					if (!TextUtils.isEmpty(jo.getString("desc"))) {
						TipsToast.showError(context, jo.getString("desc"));
						finish();
						return;
					}
					// data.legalInfo, data.workAttList and legalInfo.corpCiRsTopList are required;
					// any missing one throws and goes to the error path.
					jo = new JSONObject(result).getJSONObject("data");
					JSONObject jo_basicInfo = jo.getJSONObject("legalInfo");
					JSONArray ja_workAtt = jo.getJSONArray("workAttList");
					JSONArray ja_corpCiRs = jo_basicInfo.getJSONArray("corpCiRsTopList");

                    //判断是否是三证合一
                    String threeMerge = JsonUtil.getStringOrEmpty(jo_basicInfo,"isThreeMerge");
                    // legalType is kept in a field for the document editor.
                    legalType = JsonUtil.getStringOrEmpty(jo_basicInfo,"legalType");//企业类型
                    //设置类型
                    if (TextUtils.isEmpty(JsonUtil.getStringOrEmpty(jo_basicInfo, "legalTypeLabel"))) {
                        // The label is added to the JSON before it is converted to the item map,
                        // so the base-info tab sees it.
                        jo_basicInfo.put("legalTypeLabel", DataManager.getInstance().getWidgetItemText(legalType, DataManager.getInstance().getListLegalType()));
                    }

                    if ("1".equals(threeMerge)) {
						isThreeMerge = true;
					} else {
						isThreeMerge = false;
                    }
					//数据处理
					Map<String, Object> item = JsonUtil.toLinkedHashMap(jo_basicInfo.toString());
					// A value of "1" gives "是"; any other value gives "否". The display string is
					// added only when the key is present.
					if (item.containsKey("pollutionSources")) {
						if (item.get("pollutionSources").equals("1")) {
							item.put("pollutionSourcesStr","是");
						} else {
							item.put("pollutionSourcesStr","否");
						}
					}

					JSONArray docArray = jo_basicInfo.getJSONArray("legalDocmanageList");
					JSONArray addressArray = jo_basicInfo.getJSONArray("officeAddressList");
					//单位扩展信息
					JSONObject corpLegaEx = jo_basicInfo.optJSONObject("corpLegaEx");
					// Optional section; when present its top-level keys replace extraInfo.
					if (corpLegaEx!=null && !TextUtils.isEmpty(corpLegaEx.toString())) {
						extraInfo = parseJsonToMap(corpLegaEx.toString());
					}

					Gson gson = new Gson();
					//证件
					documentList = gson.fromJson(docArray.toString(),new TypeToken<List<Map<String, String>>>(){}.getType());
					//主要成员
					Map<String, Object> tempMap = new HashMap<>();
					// Cleared and refilled in place, so the list held by PersonnelFragment sees
					// the new members.
					personnelList.clear();
					for (int i = 0; i < ja_corpCiRs.length(); i++) {
						// Each array element is converted on its own, keeping one map per member.
						tempMap = new HashMap<>();
						Map<String, Object> personnel = JsonUtil.toLinkedHashMap(ja_corpCiRs.getString(i));
						personnelList.add(personnel);
					}
					//办公地址
					addressList = gson.fromJson(addressArray.toString(),new TypeToken<List<Map<String, String>>>(){}.getType());

					//封装证照图片
					if (ja_workAtt!=null && ja_workAtt.length()>0) {
						// Attachment array stored as its JSON text, only when non-empty.
						item.put("file_image",ja_workAtt.toString());
					}
					// "domain" is required; if it is absent getString throws and the load fails.
					domain = jo.getString("domain");
					item.put("file_url",jo.getString("domain"));
					//初始化证件号码
					fillCertCodes(item, documentList);
					// Data is stored before the finishing check, so fields are current even if the
					// screen is closing.
					corpInfoList.clear();
					corpInfoList.add(item);
					//界面已经关闭，不需要刷新界面
					if (isFinishing()) {
						// Returns before creating or refreshing fragments for a screen that is
						// closing.
						return;
					}
					//没有加载过数据则新建数据
					if (!initialized) {
						// Runs on the first successful load only; initialized is set right after
						// so reloads take the refresh branch.
						initFragments();
						initialized = true;
						//已经加载过数据则刷新数据
					} else {
						refreshFragments();
					}
					// Reached only on full success; the error paths dismiss the dialog on their
					// own.
					DialogHelper.dismissLoading(context);
				} catch (JSONException e) {
					e.printStackTrace();
					DialogHelper.dismissLoading(context);
					TipsToast.showError(CorpNewDetailActivity.this,"初始化失败，请重新开启！");
					finish();
				}
			}
			@Override
			public void onError(RequestError requestError) {
				DialogHelper.dismissLoading(context);
				TipsToast.showError(CorpNewDetailActivity.this,"初始化失败，请重新开启！");
				finish();
			}
		},requestParams);
	}

	/**
	 * Copies only top-level keys into a HashMap; nested objects and arrays stay as org.json
	 * values, and key order is not kept.
	 */
	public static Map<String, Object> parseJsonToMap(String json) {
		try {
		JSONObject jsonObject = new JSONObject(json);

		Iterator<String> keys = jsonObject.keys();
		Map<String, Object> map = new HashMap<>();
			while (keys.hasNext()) {
				String key = keys.next();
				// JSON null is stored as the JSONObject.NULL value, not as Java null.
				map.put(key, jsonObject.get(key));
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			// On invalid JSON the result is null, which loadLegalDetail would then assign to
			// extraInfo.
			return null;
		}
	}
}
