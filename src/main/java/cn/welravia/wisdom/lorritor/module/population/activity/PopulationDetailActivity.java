/*
 * Shows one person's population record in a four-tab form and, when a family ID is given, that
 * household's member list. loadPopulation sends the detail request and, unless skipFamily is set,
 * the family request. The loading dialog closes only once both infoLoaded and familyLoaded are
 * true. A successful detail response first stores dictionary lists in DataManager, then clears the
 * forms and fills every view whose tag matches a "parent.child" key of the data. Tapping a family
 * member reloads the same form for that member. loadRelations decides whether the relation button
 * is shown.
 */
package cn.welravia.wisdom.lorritor.module.population.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import widget.MenuPopup;

import app.api.family.FamilyApi;

import net.RequestError;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalPopRelationModifyActivity;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人口管理详情页
 */
public class PopulationDetailActivity extends BaseActivity {

	/**
	 * Rows for the family list adapter, keyed name, holderRelation, gender, birthday, ciRsId,
	 * residentPolitics, residentMobile and photoUrl. gender and residentPolitics hold drawable
	 * IDs, and photoUrl holds either a drawable ID or a URL string.
	 */
	private List<Map<String, Object>> familyMembers = new ArrayList<Map<String, Object>>();
	// 姓名
	private ExpandText partyNameText;
	// 证件号码
	private ExpandText identityCardText;
	// 常住地址
	private ExpandText residenceAddrText;
	// 曾用名
	private ExpandText usedNameText;
	// 人口状态
	private ExpandText popStatusText;
	// 婚姻状况
	private ExpandText maritalStatusText;
	// 住宅电话
	private ExpandText homePhoneText;
	// 联系电话
	private ExpandText mobilePhoneText;
	// 房间号
	private ExpandText roomAddressText;
	private ExpandText extraText;

	private String familySn;// 户号
	private String orgCode;
	private String familyId;
	private ListView familyListView;
	private MapListAdapter familyAdapter;
	private TextView noDataView;
	private ImageView photoView;
	private LinearLayout tab1Form;
	private LinearLayout tab2Form;

	/**
	 * Person currently shown. It starts from the intent extra and is replaced when a family member
	 * is tapped. The relation lookup and the relation button both read it.
	 */
	private String ciRsId;
	/**
	 * Raw text of the last successful detail response, forwarded to the edit screen. It stays null
	 * until one arrives.
	 */
	private String jsonString;

	private String module;

	private MenuPopup relationPopup;
	/**
	 * Map under the response's "ciRsRoom" key, read by fillField to build the room number.
	 */
	private Map ciRsRoom;

	// 是否跳过家人信息
	boolean skipFamily;

	private FamilyApi populationService;

	@Override
	protected int getLayoutId() {
		// One package name selects an alternate layout, and initComponents hides fields for the
		// same package.
		if (AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")) {
			return R.layout.popu_detail_jj;
		}
		return R.layout.popu_detail;
	}

	/**
	 * Set by either outcome of the detail request. Together with familyLoaded it gates dismissing
	 * the loading dialog.
	 */
	private boolean infoLoaded = false;

	@Override
	protected void initComponents() {
		// A missing module extra becomes "" so the later equals checks against module cannot
		// throw.
		module = getIntent().getStringExtra("module");
		skipFamily = getIntent().getBooleanExtra("skipFamily", false);
		if (module == null) module = ("");

		partyNameText = (ExpandText) findViewById(R.id.partyName);
		identityCardText = (ExpandText) findViewById(R.id.identityCard);
		residenceAddrText = (ExpandText) findViewById(R.id.residenceAddr);
		usedNameText = (ExpandText) findViewById(R.id.usedName);
		popStatusText = (ExpandText) findViewById(R.id.popStatus);
		maritalStatusText = (ExpandText) findViewById(R.id.maritalStatus);
		homePhoneText = (ExpandText) findViewById(R.id.homePhone);
		mobilePhoneText = (ExpandText) findViewById(R.id.mobilePhone);
		roomAddressText = (ExpandText) findViewById(R.id.roomAddress);

		// In that package variant the phone caption is replaced through setText, while values
		// elsewhere go through setValue.
		if (AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")) {
			maritalStatusText.setVisibility(View.GONE);
			homePhoneText.setVisibility(View.GONE);
			mobilePhoneText.setText("联系电话");
			roomAddressText.setVisibility(View.GONE);
		}

		populationService = new FamilyApi(this);

		BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
		title.setRightButtonImage(R.drawable.head_edit_btn);


		// The edit button is hidden when the caller passed a "popu" extra or asked to skip family
		// data.
		if(getIntent().hasExtra("popu") || skipFamily){
			title.setRightButtonVisibility(View.GONE);
		}

		title.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// relationPopup is created only in showRentalPopup, which loadPopulation calls for
				// this module, so the popup exists only after a load has started.
				if (("承租人信息").equals(module)) {
					relationPopup.showAtCenter(getWindow().getDecorView().getRootView());
				} else {
					// Forwards all original extras plus the latest response text and orgCode, then
					// closes this screen so the edit screen replaces it.
					Intent intent = new Intent(getApplicationContext(), PopulationEditActivity.class);
					intent.putExtras(getIntent());
					intent.putExtra("jsonString", jsonString);
					intent.putExtra("orgCode", orgCode);
					startActivity(intent);
					finish();
				}
			}
		});
		if (("承租人信息").equals(module)) {
			title.setTitletText("承租人信息");
		} else if(("幼儿管理").equals(module)){
			title.setTitletText("幼儿管理");
		} else {
			title.setTitletText("人口管理");
		}

		final RadioButton jbxx = (RadioButton) findViewById(R.id.jbxx);
		jbxx.setText("基本信息");
		jbxx.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		final RadioButton hjgl = (RadioButton) findViewById(R.id.hjgl);
		hjgl.setText("户籍/工作");
		hjgl.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		final RadioButton b2 = (RadioButton) findViewById(R.id.jtgz);
		b2.setText("家庭工作");
		b2.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		RadioButton b3 = (RadioButton) findViewById(R.id.jtcy);
		b3.setText("家庭信息");
		if (skipFamily) {
			b3.setVisibility(View.GONE);
		}
		b3.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// The four tabs use empty tags and indicators. They are driven only by the RadioGroup
		// below, by index 0 to 3.
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab4));
		RadioGroup tab_head = (RadioGroup) findViewById(R.id.tab_head);
		tab_head.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.jbxx) {
					switchTab(tabHost, 0);
				} else if (checkedId == R.id.hjgl) {
					switchTab(tabHost, 1);
				} else if (checkedId == R.id.jtgz) {
					switchTab(tabHost, 2);
				} else if (checkedId == R.id.jtcy) {
					switchTab(tabHost, 3);
				}
			}
		});

		familyListView = (ListView) findViewById(R.id.lv);
		familyAdapter = new MapListAdapter(context, familyMembers, R.layout.family_member_item);
		familyListView.setAdapter(familyAdapter);
		// Tapping a member shows the basic-info tab and reloads the whole form for that member's
		// ciRsId, keeping the same orgCode and familyId. A row whose ciRsId is null only shows an
		// error toast.
		familyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switchTab(tabHost, 0);
				// Checking jbxx also fires the group listener. Its switchTab call with index 0
				// does nothing, because the tab was already switched.
				jbxx.setChecked(true);
				if (familyMembers.get(position).get("ciRsId") != null) {
					// The field is updated before loadPopulation, whose success handler calls
					// loadRelations with this field.
					ciRsId = familyMembers.get(position).get("ciRsId").toString();
					loadPopulation(familyMembers.get(position).get("ciRsId"), orgCode, familyId);
					loadRelations(familyMembers.get(position).get("ciRsId").toString());
				} else {
					TipsToast.showShortError(context, "数据异常，无法查看该家庭成员人口信息");
				}
			}
		});
		noDataView = (TextView) findViewById(R.id.nodata);
		tab1Form = (LinearLayout) findViewById(R.id.tab1Form);
		tab2Form = (LinearLayout) findViewById(R.id.tab2Form);
		photoView = (ImageView) findViewById(R.id.image_upload);

		btnCz = (android.widget.ImageView) findViewById(R.id.btn_cz);
		// Hidden until loadRelations finds at least one editable relation code.
		btnCz.setVisibility(View.GONE);
		btnCz.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the relation window as an activity. It passes the shown person's name,
				// certificate number and address, plus the relation list as a Serializable.
				Intent intent = new Intent(context, cn.welravia.wisdom.lorritor.module.population.widget.CiRsRelPopupWindow.class);
				intent.putExtra("ciRsId", ciRsId);
				intent.putExtra("name", partyNameText.getValue());
				intent.putExtra("identityCard", identityCardText.getValue());
				intent.putExtra("residenceAddr", residenceAddrText.getValue());
				intent.putExtra("btnList", (java.io.Serializable) relationList);
				intent.putExtra("familySn", familySn);
				intent.putExtra("orgCode", orgCode);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The "ciRsId" extra is required. loadPopulation calls toString on it, so a missing extra
		// throws.
		ciRsId = intent.getStringExtra("ciRsId");
		orgCode = intent.getStringExtra("orgCode");
		familySn = intent.getStringExtra("familySn");
		familyId = intent.getStringExtra("familyId");
		loadPopulation(ciRsId, orgCode, familyId);
	}

	private android.widget.ImageView btnCz;
	/**
	 * Set when the family list has loaded or when no family request is needed.
	 */
	private boolean familyLoaded = false;
	// 关联关系（rel_code）列表
	private List<java.util.Map<String, String>> relationList = new java.util.ArrayList<java.util.Map<String, String>>();
	// 可进行编辑操作的关系code集合
	private List<String> editableRelCodes = new java.util.ArrayList<String>();
	{
		// Relation codes that make the relation button visible. contains is a linear scan over
		// these 24 entries.
		editableRelCodes.add("A");
		editableRelCodes.add("I");
		editableRelCodes.add("AI");
		editableRelCodes.add("AJ");
		editableRelCodes.add("B");
		editableRelCodes.add("E");
		editableRelCodes.add("F");
		editableRelCodes.add("AK");
		editableRelCodes.add("C");
		editableRelCodes.add("AM");
		editableRelCodes.add("P");
		editableRelCodes.add("N");
		editableRelCodes.add("O");
		editableRelCodes.add("K");
		editableRelCodes.add("L");
		editableRelCodes.add("Q");
		editableRelCodes.add("M");
		editableRelCodes.add("AQ");
		editableRelCodes.add("AR");
		editableRelCodes.add("AT");
		editableRelCodes.add("AS");
		editableRelCodes.add("AN");
		editableRelCodes.add("AO");
		editableRelCodes.add("D");
	}

	private void loadRelations(String ciRsId) {
		// Null or empty IDs return early, leaving relationList and the button as they were.
		if(ciRsId == null || "".equals(ciRsId)){
			return;
		}
		populationService.fetchByCiRsId(ciRsId, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String responText) {
				// The list is rebuilt from scratch on each response, and the button is hidden
				// before the loop so stale visibility does not carry over.
				relationList.clear();
				try {
					JSONObject resultObj = new JSONObject(responText);
					JSONObject dataObj = resultObj.getJSONObject("data");
					btnCz.setVisibility(View.GONE);
					// 关联关系列表
					JSONArray ciRsRelArray = dataObj.getJSONArray("rel");
					java.util.Map<String, String> ciRsRelMap = null;
					for (int i = 0; i < ciRsRelArray.length(); i++) {
						org.json.JSONObject obj = (org.json.JSONObject) ciRsRelArray.get(i);
						ciRsRelMap = new java.util.HashMap<String, String>();
						// A rel entry missing relCode, ciRsId or relId throws JSONException and
						// ends the loop. Entries added before it stay in the list.
						ciRsRelMap.put("relCode", obj.getString("relCode"));
						ciRsRelMap.put("ciRsId", obj.getString("ciRsId"));
						ciRsRelMap.put("relId", obj.getString("relId"));
						relationList.add(ciRsRelMap);
						// One matching code is enough to show the button. For example, relCodes
						// ["X", "B"] show it once the loop reaches "B".
						if(editableRelCodes.contains(obj.getString("relCode"))){
							btnCz.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private <E> void loadPopulation(Object ciRsId, String orgCode, final String familyId) {
		DialogHelper.showLoading(context);
		populationService.fetchAuditByCiRsId(ciRsId.toString(), new ResponseCallback(context) {
			// Per-request status from data.cirs.status. It stays null if parsing fails before that
			// point.
			private String status;

			@Override
			public void onSuccess2(String responText) {
				// The dialog closes here only if the family request already finished. Otherwise
				// the family callback closes it.
				infoLoaded = true;
				if (infoLoaded && familyLoaded) {
					DialogHelper.dismissLoading(context);
				}
				try {
					JSONObject resultObj = new JSONObject(responText);
					JSONObject dataObj = resultObj.getJSONObject("data");
					//解析数据字典
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setEducationLevelDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "educationLevelDC"));
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setMaritalStatusDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "maritalStatusDC"));
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setJtPoliticsDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "jtPoliticsDC"));
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setHouseholderRelationDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "householderRelationDC"));
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setTypeDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "typeDC"));
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setGenderDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "genderDC"));
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setReligionDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "religionDC"));
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setHouseResideDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "houseResideDC"));
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setRegistryNewPropertyDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "registryNewPropertyDC"));
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setRegistryOldPropertyDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "registryOldPropertyDC"));
					cn.welravia.wisdom.lorritor.tools.DataManager.getInstance().setHouseSourceDC(cn.welravia.wisdom.lorritor.utils.DictListUtils.parseItemsFromObject(dataObj, "houseSourceDC"));

					Map<String, Object> cirs = JsonUtil.toLinkedHashMap(
							dataObj.getJSONObject("cirs").toString());
					status = (String) cirs.get("status");

					// A non-blank certificate type name other than the literal "null" replaces the
					// certificate field's text through setText.
					String certTypeCN = dataObj.getJSONObject("partyIndividual").getString("certTypeCN");
					if (!StringUtil.isBlankOrNullString(certTypeCN)
							&& !"null".equals(certTypeCN)) {
						identityCardText.setText(certTypeCN);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				jsonString = responText;
				View rootView = findViewById(android.R.id.tabcontent);
				Map<String, Object> response = (Map<String, Object>) JsonUtil
						.fromJsonAuto(responText);
				// Clears the photo and both forms before filling, so values from a previously
				// shown member do not remain where the new data has none.
				clearPhotoAndForms();
				Object object = response.get("data");
				if (object instanceof Map<?, ?>) {
					fillValues((Map<String, Object>) object, rootView);
				}

				// Set after filling so the status text reflects cirs.status. "001" shows 有效, and
				// any other value, including null after a parse failure, shows 无效.
				if ("001".equals(status)) {
					popStatusText.setValue("有效");
				} else {
					popStatusText.setValue("无效");
				}
				loadRelations(PopulationDetailActivity.this.ciRsId);
			}

			@Override
			public void onError(RequestError error) {
				// Marks the detail step done even on failure so the dialog can still close. The
				// form keeps its previous contents.
				infoLoaded = true;
				if (infoLoaded && familyLoaded) {
					DialogHelper.dismissLoading(context);
				}
			}
		});
		// Each load rebuilds the rental popup, replacing any earlier one.
		if (module.equals("承租人信息")) {
			showRentalPopup();
		}

		// 有家庭ID且不跳过家庭信息时加载家庭成员
		if (!"".equals(familyId) && familyId != null && !skipFamily) {
			// The family list is fetched again on every loadPopulation call, including after
			// tapping a member.
			populationService.fetchFamilyByOrg(new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String responText) {
					familyLoaded = true;
					if (infoLoaded && familyLoaded) {
						DialogHelper.dismissLoading(context);
					}
					// Clears the adapter before parsing, so an empty or failed response leaves an
					// empty list.
					familyMembers.clear();
					familyAdapter.notifyDataSetChanged();

					try {
						JSONObject resultObj = new JSONObject(responText);
						JSONObject dataObj = resultObj.getJSONObject("data");
						JSONArray nodeArray = dataObj.getJSONArray("itemList");

						// An empty itemList shows the no-data view and returns with the list still
						// empty.
						if (nodeArray.length() == 0) {
							noDataView.setVisibility(View.VISIBLE);
							return;
						}

						for (int i = 0; i < nodeArray.length(); i++) {
							Map<String, Object> data = new HashMap<String, Object>();
							org.json.JSONObject obj = (org.json.JSONObject) nodeArray.get(i);
							data.put("name", JsonUtil.getStringOrEmpty(obj, "name"));

							data.put("holderRelation",
									JsonUtil.getStringOrEmpty(obj, "holderRelationCN"));

							// Only the value "M" gets the male icon. Any other value, including an
							// empty one, gets the female icon.
							data.put(
									"gender",
									JsonUtil.getStringOrEmpty(obj, "gender").equals("M") ? R.drawable.man_icon
											: R.drawable.woman_icon);
							// birthday is stored only when non-blank, so rows may lack that key.
							if (!StringUtil.isBlankOrNullString(JsonUtil.getStringOrEmpty(obj, "birthday"))) {
								data.put("birthday", JsonUtil.getStringOrEmpty(obj, "birthday"));
							}
							data.put("ciRsId", JsonUtil.getStringOrEmpty(obj, "ciRsId"));
							// An empty politics value stores "" instead of the party icon ID.
							data.put(
									"residentPolitics",
									JsonUtil.getStringOrEmpty(obj, "residentPolitics").equals("") ? ""
											: R.drawable.party_icon);

							data.put("residentMobile",
									JsonUtil.getStringOrEmpty(obj, "residentMobile"));

							// An empty photoUrl falls back to the default photo drawable ID, so
							// the adapter must handle both an integer and a string here.
							data.put(
									"photoUrl",
									JsonUtil.getStringOrEmpty(obj, "photoUrl").equals("") ? R.drawable.popu_photo
											: JsonUtil.getStringOrEmpty(obj, "photoUrl"));

							familyMembers.add(data);
						}
						familyAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, familyId, orgCode);
		} else {
			// Without a family ID, or with skipFamily, the family step counts as done at once and
			// the no-data view is shown.
			familyLoaded = true;
			if (infoLoaded && familyLoaded) {
				DialogHelper.dismissLoading(context);
			}
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	private void clearPhotoAndForms() {
		// Resets the photo and empties every ExpandText in both tab forms before new data is
		// filled in.
		photoView.setImageResource(R.drawable.popu_photo);
		clearGroup(tab1Form);
		clearGroup(tab2Form);
	}

	private void clearGroup(ViewGroup vg) {
		// Only direct children are visited. ExpandText views nested inside other layouts keep
		// their values, and a null group is ignored.
		if (vg != null) {
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = vg.getChildAt(i);
				if (view instanceof ExpandText) {
					((ExpandText) view).setValue("");
				}
			}
		}
	}

	// 编辑承租人信息弹窗
	private void showRentalPopup() {
		// Each call replaces relationPopup with a new MenuPopup holding two items.
		relationPopup = new MenuPopup(context);
		// 编辑承租人关系
		relationPopup.addItem("编辑承租关系", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, RentalPopRelationModifyActivity.class);
				// This item forwards the jsonString and rsRoomId extras this activity was started
				// with, not the latest response held in the field.
				intent.putExtra("jsonString", getIntent().getStringExtra("jsonString"));
				intent.putExtra("rsRoomId", getIntent().getStringExtra("rsRoomId"));
				context.startActivity(intent);
				relationPopup.dismiss();
			}
		});
		// 修改承租人信息
		relationPopup.addItem("修改承租人信息", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same action as the title edit button: forward the extras and latest response to
				// the edit screen, then close.
				Intent intent = new Intent(getApplicationContext(), PopulationEditActivity.class);
				intent.putExtras(getIntent());
				intent.putExtra("jsonString", jsonString);
				intent.putExtra("orgCode", orgCode);
				startActivity(intent);
				relationPopup.dismiss();
				finish();
			}
		});
	}

	private void switchTab(TabHost tabHost, int index) {
		int current = tabHost.getCurrentTab();
		// Selecting the current tab does nothing. Otherwise the old view animates out, the tab
		// changes, and the new view animates in. The direction flag is current > index, so going
		// from tab 3 to tab 0 passes true to both animations.
		if (current != index) {
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeOutAnimation(context, current > index));

			tabHost.setCurrentTab(index);
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeInAnimation(context, current > index));
		}
	}

	private void fillValues(Map<String, Object> root, View rootView) {
		Set<String> rootKeys = root.keySet();
		// ciRsRoom is taken from this response before the loop, so the room number for a
		// "ciRsId" child does not depend on the key iteration order.
		ciRsRoom = (Map) root.get("ciRsRoom");
		// Only values that are maps are walked. Each child key is matched to a view tagged
		// "parent.child". For example, {"partyIndividual": {"picUrl": "a.jpg"}} targets the view
		// tagged "partyIndividual.picUrl". Lists and plain values at the top level are skipped.
		for (String rootKey : rootKeys) {
			if (root.get(rootKey) instanceof Map) {
				Map<String, Object> children = (Map<String, Object>) root.get(rootKey);
				Set<?> entries = children.entrySet();
				for (Object o : entries) {
					Entry<String, Object> entry = (Entry<String, Object>) o;
					View view = rootView.findViewWithTag(rootKey + "." + entry.getKey());
					fillField(view, entry);
				}
			}
		}
	}

	private void fillField(View view, Entry<String, Object> entry) {
		// A null entry, a null value or a view with no matching tag changes nothing, so the field
		// keeps the empty value set by clearGroup.
		if (entry == null) {
			return;
		}

		String key = entry.getKey();
		Object value = entry.getValue();
		if (value == null) {
			return;
		}

		if (view != null) {
			if (view instanceof ExpandText) {
				ExpandText expText = (ExpandText) view;
				// 需要数据字典解析的字段
				// 性别
				if ("gender".equalsIgnoreCase(key)) {
					String viewValue = cn.welravia.wisdom.lorritor.utils.DictListUtils
							.findTextByValue(cn.welravia.wisdom.lorritor.tools.DataManager
									.getInstance().getGenderDC(), value.toString());
					expText.setValue(viewValue);
					// 婚姻
				} else if ("maritalStatus".equalsIgnoreCase(key)) {
					String viewValue = cn.welravia.wisdom.lorritor.utils.DictListUtils
							.findTextByValue(cn.welravia.wisdom.lorritor.tools.DataManager
									.getInstance().getMaritalStatusDC(), value.toString());
					expText.setValue(viewValue);
					// 文化程度
				} else if ("educationLevel".equalsIgnoreCase(key)) {
					String viewValue = cn.welravia.wisdom.lorritor.utils.DictListUtils
							.findTextByValue(cn.welravia.wisdom.lorritor.tools.DataManager
									.getInstance().getEducationLevelDC(), value.toString());
					expText.setValue(viewValue);
					// 政治面貌
				} else if ("jtPolitics".equalsIgnoreCase(key)) {
					String viewValue = cn.welravia.wisdom.lorritor.utils.DictListUtils
							.findTextByValue(cn.welravia.wisdom.lorritor.tools.DataManager
									.getInstance().getJtPoliticsDC(), value.toString());
					expText.setValue(viewValue);
					// isMaster 是否主管户人
				} else if ("isMaster".equalsIgnoreCase(key)) {
					String viewvalue = cn.welravia.wisdom.lorritor.utils.DictListUtils
							.lookupTextFromArray(context, R.array.array_yes_and_no, value.toString());
					expText.setValue(viewvalue);
					// isLeaveReside
				} else if ("isLeaveReside".equalsIgnoreCase(key)) {
					String viewvalue = cn.welravia.wisdom.lorritor.utils.DictListUtils
							.lookupTextFromArray(context, R.array.array_yes_and_no, value.toString());
					expText.setValue(viewvalue);
					// isAccess
				} else if ("isAccess".equalsIgnoreCase(key)) {
					String viewvalue = cn.welravia.wisdom.lorritor.utils.DictListUtils
							.lookupTextFromArray(context, R.array.array_yes_and_no, value.toString());
					expText.setValue(viewvalue);
					// 设置房间号
				} else if ("ciRsId".equalsIgnoreCase(key)) {
					// The room number is built from ciRsRoom, not from the ciRsId value. For
					// example, buildingName "A" and unitCode "101" give "A-101", and a missing
					// part becomes empty, so both missing give "-". A null ciRsRoom leaves the
					// field empty.
					if (ciRsRoom != null) {
						String roomNumber = (ciRsRoom.get("buildingName") != null ? ciRsRoom
								.get("buildingName").toString() : "")
								+ "-"
								+ (ciRsRoom.get("unitCode") != null ? ciRsRoom.get("unitCode")
										.toString() : "");
						expText.setValue(roomNumber);
					}
					// 身份类型
				} else if ("identityType".equalsIgnoreCase(key)) {
					// Only "1", "2" and "3" are mapped. Any other identityType leaves the field as
					// cleared.
					if (value.toString().equalsIgnoreCase("1")) {
						expText.setValue("城镇居民");
					} else if (value.toString().equalsIgnoreCase("2")) {
						expText.setValue("农村居民");
					} else if (value.toString().equalsIgnoreCase("3")) {
						expText.setValue("未成年人");
					}

					// 类型
				} else if ("type".equalsIgnoreCase(key)) {
					String viewValue = cn.welravia.wisdom.lorritor.utils.DictListUtils
							.findTextByValue(cn.welravia.wisdom.lorritor.tools.DataManager
									.getInstance().getTypeDC(), value.toString());
					expText.setValue(viewValue);
				} else {
					expText.setValue(value.toString());
				}
			} else if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				// 照片
				if ("partyIndividual.picUrl".equalsIgnoreCase((String) imageView.getTag())) {
					ImageHelper
							.displayImage3(FileUtils.normalizeUrl(value.toString()), imageView);
				}
			}
		}
	}
}
