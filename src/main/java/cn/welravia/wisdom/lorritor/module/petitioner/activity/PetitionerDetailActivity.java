/*
 * Shows one petitioner's record and links to the screens that edit each part of it. loadData reads
 * miId and ciRsId from the intent, and loadDetail then sends two independent requests. The member
 * detail fills the form and the extraParams map. The audit response fills the shared DataManager
 * dictionaries and jsonString. Every section button leads to onClick, which merges the form
 * values, the ids and extraParams into one "map" extra for the chosen child screen. When an edit
 * screen sets the DataMgr refresh flag, onResume reloads the detail.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.PeopleVisitMainActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationEditActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.api3.MemberApi;

import http2.ResponseCallback;

import app.api.family.FamilyApi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上访人员详情
 */
public class PetitionerDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Raw text of the audit response. It stays the empty string until that request succeeds, and
	 * it is handed unchanged to the population edit screen.
	 */
	String jsonString = "";
	private String miId = "";
	private String regionCode; //  网格编码
	private String gridName; //  网格名称
	private String ciRsId; // 走访记录查询参数ciRsId
	private String petitionerName; //  用于上访记录查询的name
	private BaseTitleView titleView;
	private BaseTitleMenuView leaderMenu;
	private BaseTitleMenuView principalMenu;
	private BaseTitleMenuView lawyerMenu;
	private BaseTitleMenuView privy1Menu;
	private BaseTitleMenuView privy2Menu;
	private BaseTitleMenuView statusMenu;
	private BaseTitleMenuView petitionResultMenu;

	private BaseTitleMenuView zjMenu;
	private BaseTitleMenuView zyMenu;
	private BaseTitleMenuView zfMenu;
	private BaseTitleMenuView zyzMenu;
	private BaseTitleMenuView villageMenu;
	private BaseTitleMenuView xfMenu;
	private ExpandText isAddHeartProtectText;
	private ExpandText levelText;
	private ExpandText caseIdText;

	private LinearLayout xfLayout;

	private MemberApi memberApi;
	private FamilyApi familyApi;
	private LinearLayout contentLayout;
	private MenuPopup menuPopup;

	/**
	 * This field and the three name fields are copied from the member detail, and only the
	 * visit-record menu item sends them on.
	 */
	private String isAddHeart;

	private String proMemberName;

	private String expMemberName;

	private String polMemberName;

	/**
	 * Raw server values for the flags and the four member ids and names. The name keys carry a
	 * trailing underscore, so they stay apart from the id keys. The map is merged into every child
	 * screen's parameters.
	 */
	private Map<String, String> extraParams = new HashMap<String, String>();

	@Override
	protected void loadData() {
		// Both ids may be null if the caller left them out. loadDetail also needs memberApi, which
		// initComponents creates.
		miId = getIntent().getStringExtra("miId");
		ciRsId = getIntent().getStringExtra("ciRsId");
		loadDetail();

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Edit screens such as the defuse-solution screen raise this flag after a successful save.
		// Clearing it after the reload means one save causes only one refetch.
		if (DataMgr.getInstance().isRefreshList()) {
			loadDetail();
			DataMgr.getInstance().setRefreshList(false);
		}
	}

	/**
	 * The two requests run side by side, and either may finish first. The loading dialog is
	 * dismissed only in the member-detail callback.
	 */
	private void loadDetail() {
		DialogHelper.showLoading(mActivity);
		memberApi.fetchByMiId(miId, new ResponseCallback(mActivity) {
			@Override
			protected void onSuccess2(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject json = jsonObject.getJSONObject("data").getJSONObject("detail");
					// These flags are stored raw before putYesNo rewrites them in json. So the
					// child screens receive values such as "0" or "1", while the form shows 是 or
					// 否.
					extraParams.put("isResolve", JsonUtil.getStringOrEmpty(json, "isResolve"));
					extraParams.put("isControl", JsonUtil.getStringOrEmpty(json, "isControl"));
					extraParams.put("isThreeCross", JsonUtil.getStringOrEmpty(json, "isThreeCross"));
					extraParams.put("isStayBeijing", JsonUtil.getStringOrEmpty(json, "isStayBeijing"));
					extraParams.put("isThreeStage", JsonUtil.getStringOrEmpty(json, "isThreeStage"));
					extraParams.put("isAddHeartProtect", JsonUtil.getStringOrEmpty(json, "isAddHeartProtect"));
					extraParams.put("visHeartProMemberId", JsonUtil.getStringOrEmpty(json, "visHeartProMemberId"));
					extraParams.put("visHeartExpMemberId", JsonUtil.getStringOrEmpty(json, "visHeartExpMemberId"));
					extraParams.put("visHeartPolMemberId", JsonUtil.getStringOrEmpty(json, "visHeartPolMemberId"));
					extraParams.put("visHeartVolMemberId", JsonUtil.getStringOrEmpty(json, "visHeartVolMemberId"));
					extraParams.put("visHeartProMemberName_", JsonUtil.getStringOrEmpty(json, "visHeartProMemberName"));
					extraParams.put("visHeartExpMemberName_", JsonUtil.getStringOrEmpty(json, "visHeartExpMemberName"));
					extraParams.put("visHeartPolMemberName_", JsonUtil.getStringOrEmpty(json, "visHeartPolMemberName"));
					extraParams.put("visHeartVolMemberName_", JsonUtil.getStringOrEmpty(json, "visHeartVolMemberName"));

					isAddHeart = JsonUtil.getStringOrEmpty(json, "isAddHeartProtect");
					proMemberName = JsonUtil.getStringOrEmpty(json, "visHeartProMemberName");
					expMemberName = JsonUtil.getStringOrEmpty(json, "visHeartExpMemberName");
					polMemberName = JsonUtil.getStringOrEmpty(json, "visHeartPolMemberName");

					extraParams.put("petitionLevel", JsonUtil.getStringOrEmpty(json, "petitionLevel"));
					extraParams.put("petitionCatalog", JsonUtil.getStringOrEmpty(json, "petitionCatalog"));
					// Rewrites the flags inside json itself, so that setValuesFromJson below fills
					// the form with the display words and not the codes.
					putYesNo("isResolve", json);
					putYesNo("isControl", json);
					putYesNo("isThreeCross", json);
					putYesNo("isStayBeijing", json);
					putYesNo("isThreeStage", json);
					putYesNo("isAddHeartProtect", json);
					// getString throws if a key is absent. The catch then skips the form fill, and
					// the finally still dismisses the loading dialog.
					gridName = json.getString("gridName");
					regionCode = json.getString("regionCode");
					petitionerName = json.getString("name");

					FormDataCollector.setValuesFromJson(contentLayout, json);
					// This runs after putYesNo, so the test passes whenever the raw value is
					// neither empty nor "0". For example, a raw "1" becomes "是", which reveals the
					// case id, the level and the xf section.
					if("是".equals(JsonUtil.getStringOrEmpty(json, "isAddHeartProtect"))) {
						caseIdText.setVisibility(View.VISIBLE);
						levelText.setVisibility(View.VISIBLE);
						// City level is checked before county level. If neither flag is "1",
						// levelText keeps whatever value the form fill gave it.
						if("1".equals(JsonUtil.getStringOrEmpty(json, "isCityLevel"))) {
							levelText.setValue("市级");
						} else if("1".equals(JsonUtil.getStringOrEmpty(json, "isCountyLevel"))) {
							levelText.setValue("县级");
						}
						xfLayout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(mActivity);
				}
			}
		});
		// A new FamilyApi is built on each load, so a reload from onResume gets its own instance.
		familyApi = new FamilyApi(mActivity);
		familyApi.fetchAuditByCiRsId(ciRsId, new ResponseCallback(mActivity) {
			@Override
			protected void onSuccess2(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject json = jsonObject.getJSONObject("data");
					// Each dictionary list goes into the DataManager singleton, where other
					// screens can read it after this response arrives.
					DataManager.getInstance().setEducationLevelDC(DictListUtils.parseItemsFromObject(json,"educationLevelDC"));
					DataManager.getInstance().setMaritalStatusDC(DictListUtils.parseItemsFromObject(json,"maritalStatusDC"));
					DataManager.getInstance().setJtPoliticsDC(DictListUtils.parseItemsFromObject(json,"jtPoliticsDC"));
					DataManager.getInstance().setHouseholderRelationDC(DictListUtils.parseItemsFromObject(json,"householderRelationDC"));
					DataManager.getInstance().setTypeDC(DictListUtils.parseItemsFromObject(json,"typeDC"));
					DataManager.getInstance().setNationDC(DictListUtils.parseItemsFromObject(json,"nationDC"));
					DataManager.getInstance().setGenderDC(DictListUtils.parseItemsFromObject(json,"genderDC"));
					DataManager.getInstance().setReligionDC(DictListUtils.parseItemsFromObject(json,"religionDC"));
					DataManager.getInstance().setHouseResideDC(DictListUtils.parseItemsFromObject(json,"houseResideDC"));
					DataManager.getInstance().setRegistryNewPropertyDC(DictListUtils.parseItemsFromObject(json,"registryNewPropertyDC"));
					DataManager.getInstance().setRegistryOldPropertyDC(DictListUtils.parseItemsFromObject(json,"registryOldPropertyDC"));
					DataManager.getInstance().setHouseSourceDC(DictListUtils.parseItemsFromObject(json,"houseSourceDC"));
					// The package name decides which of two dictionaries is parsed. Only one of
					// certTypeDC and professionalCategoryDC is set on each load.
					if(AppUtil.getPackageName(mActivity).equals("com.example.wisdom.lorritor.jj")){
						DataManager.getInstance().setCertTypeDC(DictListUtils.parseItemsFromObject(json,"certTypeDC"));
					} else {
						DataManager.getInstance().setProfessionalCategoryDC(DictListUtils.parseItemsFromObject(json,"professionalCategoryDC"));

					}
					// This is reached only if every parse above succeeded, so a JSONException
					// leaves the previous jsonString in place.
					jsonString = data;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Turns a flag into 是 or 否 inside json: empty or "0" gives "否", and any other value gives "是".
	 * A missing key reads as empty, so it gives "否".
	 */
	private void putYesNo(String key, JSONObject json) {
		try {
			if("".equals(JsonUtil.getStringOrEmpty(json, key)) || "0".equals(JsonUtil.getStringOrEmpty(json, key))) {
				json.put(key, "否");
			} else {
				json.put(key, "是");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initComponents() {
		// memberApi must exist before loadData calls loadDetail.
		memberApi = new MemberApi(mActivity);
		contentLayout = (LinearLayout) findViewById(R.id.content);

		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		leaderMenu = (BaseTitleMenuView) findViewById(R.id.leader_title_btn);
		principalMenu = (BaseTitleMenuView) findViewById(R.id.principal_title_btn);
		lawyerMenu = (BaseTitleMenuView) findViewById(R.id.lawer_title_btn);
		privy1Menu = (BaseTitleMenuView) findViewById(R.id.privy1_title_btn);
		privy2Menu = (BaseTitleMenuView) findViewById(R.id.privy2_title_btn);
		statusMenu = (BaseTitleMenuView) findViewById(R.id.status_title_btn);

		titleView.setTitletText("信访人员详情");
		titleView.setRightButtonImage(R.drawable.hc_head_more);
		// menuPopup is built at the end of this method, so it exists before any tap can reach this
		// listener.
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuPopup.showAtCenter(contentLayout);
			}
		});

		// Each section button uses this activity as its listener, and onClick tells them apart by
		// view id.
		leaderMenu.setOnClickListener(this);
		principalMenu.setOnClickListener(this);
		lawyerMenu.setOnClickListener(this);

		privy1Menu.setOnClickListener(this);
		privy2Menu.setOnClickListener(this);
		statusMenu.setOnClickListener(this);

		zjMenu =  (BaseTitleMenuView) findViewById(R.id.zjTitleMenu);
		zyMenu = (BaseTitleMenuView) findViewById(R.id.zyTitleMenu);
		zfMenu = (BaseTitleMenuView) findViewById(R.id.zfTitleMenu);
		zyzMenu = (BaseTitleMenuView) findViewById(R.id.zyzTitleMenu);
		zjMenu.setOnClickListener(this);
		zyMenu.setOnClickListener(this);
		zfMenu.setOnClickListener(this);
		zyzMenu.setOnClickListener(this);
		villageMenu = (BaseTitleMenuView) findViewById(R.id.villageMenuView);
		villageMenu.setOnClickListener(this);
		xfMenu = (BaseTitleMenuView) findViewById(R.id.xfMenuView);
		xfMenu.setOnClickListener(this);

		leaderMenu.setExpendImage(R.drawable.footer_list_edit_a);
		principalMenu.setExpendImage(R.drawable.footer_list_edit_a);
		lawyerMenu.setExpendImage(R.drawable.footer_list_edit_a);
		privy1Menu.setExpendImage(R.drawable.footer_list_edit_a);
		privy2Menu.setExpendImage(R.drawable.footer_list_edit_a);
		statusMenu.setExpendImage(R.drawable.footer_list_edit_a);
		xfMenu.setExpendImage(R.drawable.footer_list_edit_a);
		villageMenu.setExpendImage(R.drawable.footer_list_edit_a);

		isAddHeartProtectText = (ExpandText)findViewById(R.id.isAddHeartProtect);
		levelText = (ExpandText)findViewById(R.id.level);
		caseIdText = (ExpandText)findViewById(R.id.caseId);
		xfLayout = (LinearLayout)findViewById(R.id.xfLayout);
		initMenuPopup();

	}

	/**
	 * Popup items appear in the order they are added. The middle item is added only under one
	 * package name.
	 */
	private void initMenuPopup() {
		menuPopup = new MenuPopup(mActivity);
		menuPopup.addItem("上访记录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity,
						PetitionerRecordListActivity.class);
				// The name, region code and ciRsId come from the last successful detail load and
				// stay null before it.
				intent.putExtra("name", petitionerName);
				intent.putExtra("regionCode", regionCode);
				intent.putExtra("ciRsId", ciRsId);
				startActivity(intent);
				menuPopup.dismiss();
			}
		});
		if ("com.example.wisdom.lorritor.jx".equals(mActivity.getPackageName())) {
			menuPopup.addItem("人口基本信息编辑", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, PopulationEditActivity.class);
					intent.putExtra("module", "petition");
					intent.putExtra("jsonString", jsonString);
					startActivity(intent);
					// The edit item closes this detail screen after starting the editor, unlike
					// the other items.
					finish();
					menuPopup.dismiss();
				}
			});
		}
		menuPopup.addItem("走访记录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PeopleVisitMainActivity.class);
				intent.putExtra("ciRsId", ciRsId);
				// 信访人员(江西)
				intent.putExtra("ktypes", "信访人员(江西)");
				intent.putExtra("isAddHeart", isAddHeart);
                intent.putExtra("zjStr", proMemberName);
				intent.putExtra("zyStr", expMemberName);
				intent.putExtra("zfStr", polMemberName);
				mActivity.startActivity(intent);
				menuPopup.dismiss();
			}
		});
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.petitioner_detail;
	}

	@Override
	public void onClick(View v) {
		// The parameter map is rebuilt on every tap, so it always reflects the current form
		// contents.
		Intent intent = new Intent();
		Map<String, String> param = FormDataCollector.collectValues(contentLayout);
		param.put("miId", miId);
		param.put("regionCode", regionCode);
		param.put("gridName", gridName);
		param.put("ciRsId", ciRsId);
		// extraParams is merged last, so where it shares a key with the collected values, its raw
		// server value wins.
		param.putAll(extraParams);
		// The cast only works if collectValues returns a map that is also Serializable. Otherwise
		// it throws ClassCastException.
		intent.putExtra("map", (Serializable) param);
		if (v.getId() == R.id.leader_title_btn) {
			intent.setClass(mActivity, PetitionerDetaiLeaderInfolActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.villageMenuView) {
			intent.setClass(mActivity, PetitionerDetaiVillageInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.xfMenuView) {
			intent.setClass(mActivity, PetitionerXfEditActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.principal_title_btn) {
			intent.setClass(mActivity, PetitionerDetailPrincipalInfolActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.lawer_title_btn) {
			intent.setClass(mActivity, PetitionerDetailLawerInfolActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.zjTitleMenu) {
			// The four heart-protection menus open the same screen. The "type" extra, one of zj,
			// zy, zf or zyz, tells them apart.
			intent.setClass(mActivity, PetitionerDetailHeartInfolActivity.class);
			intent.putExtra("type", "zj");
			startActivity(intent);
		} else if (v.getId() == R.id.zyTitleMenu) {
			intent.setClass(mActivity, PetitionerDetailHeartInfolActivity.class);
			intent.putExtra("type", "zy");
			startActivity(intent);
		} else if (v.getId() == R.id.zfTitleMenu) {
			intent.setClass(mActivity, PetitionerDetailHeartInfolActivity.class);
			intent.putExtra("type", "zf");
			startActivity(intent);
		} else if (v.getId() == R.id.zyzTitleMenu) {
			intent.setClass(mActivity, PetitionerDetailHeartInfolActivity.class);
			intent.putExtra("type", "zyz");
			startActivity(intent);
		} else if (v.getId() == R.id.privy1_title_btn) {
			intent.setClass(mActivity, PetitionerDetailPrivy1InfolActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.privy2_title_btn) {
			intent.setClass(mActivity, PetitionerDetailPrivy2InfolActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.status_title_btn) {
			intent.setClass(mActivity, PetitionerDetailStatusInfolActivity.class);
			startActivity(intent);
			// Only the status screen opens with this slide animation.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}



}
