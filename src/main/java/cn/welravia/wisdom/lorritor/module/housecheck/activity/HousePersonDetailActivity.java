/*
 * Shows one resident's record for a room, lets the user edit some of its fields and save it, and
 * in one app package also fetches a second record for the same identity card to show beside the
 * form. initComponents binds the views and builds three response callbacks, and initData then
 * starts the detail load, whose callback fills formData from the nested JSON and sets the editable
 * views. Saving merges the edited views back into formData before posting it, so keys with no view
 * keep the values the load put there. The comparison record is requested with checkData, which
 * only the detail callback fills. Its callback wires copy buttons that push compared values into
 * the own form.
 */
package cn.welravia.wisdom.lorritor.module.housecheck.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callback2.ResultCallback;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import api2.RoomApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * initData uses titleView, presenter and detailRequest, which are assigned in initComponents, so
 * it must run after initComponents.
 */
public class HousePersonDetailActivity extends BaseActivity {

	public static final int ENABLED_FLAG = 1;
	private BaseTitleView titleView;
	private Animation showAnim, hideAnim;
	protected SlidingMenu slidingMenu;
	
	/**
	 * Full key set posted by the save button. It is filled key by key from the detail response,
	 * then overlaid by the editable views in collectFormData, so fields the form does not show are
	 * sent back as they were loaded.
	 */
	private Map<String, String> formData = new HashMap<String, String>();
	/**
	 * Request body for the comparison lookup: identityCard from the loaded record and an empty
	 * isTest. It holds nothing until the detail callback has succeeded.
	 */
	private Map<String, String> checkData = new HashMap<String, String>();
	
	private RoomApi presenter;
	/**
	 * Each callback is created once in initComponents and reused for every request of its kind.
	 */
	private ResultCallback saveRequest, detailRequest, dictRequest;
	private ComDialogSpinner genderSpinner, educationSpinner, ethnicSpinner, marriageSpinner;
	private ComDatePicker birthdayPicker;
	private ComEditText nameEdit, employerEdit, residenceEdit, residenceAddrEdit;
	private Button saveButton, detailButton;
	private LinearLayout personLayout, cPersonLayout, compDetailLayout;
	/**
	 * familySn and orgCode come from the detail response and are passed on by the detail button.
	 * The four Code fields hold the raw codes from the comparison response, which select spinner
	 * items because the panel itself shows translated text.
	 */
	private String ciRsId, familySn, orgCode, genderCode, ethnicCode, educationCode, marriageCode;
	/**
	 * Set on the first opening of the panel, so later toggles only show and hide it instead of
	 * requesting the comparison again.
	 */
	private boolean compareLoaded = false;

	@Override
	protected void initComponents() {
		// While the stored flag is not true, the guide opens on every start. Only the tap handler
		// in showGuideDialog stores true.
		boolean first_in = PreferenceHelper.getBoolean(mActivity, "house_info_first_in");
		if (!first_in) {
			showGuideDialog();
		}
		
		titleView=(BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("");
		// The compare button is shown only when the package name equals this exact value. In any
		// other package the comparison panel can never be opened.
		if(AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.hc")){
			titleView.setRightButtonVisibility(View.VISIBLE);
			titleView.setRightButtonImage(R.drawable.house_compare);
			titleView.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the comparison panel; the own form is locked while it is shown
					if (cPersonLayout.getVisibility() == View.VISIBLE) {
						cPersonLayout.setVisibility(View.GONE);
						cPersonLayout.startAnimation(hideAnim);
						FormDataCollector.setViewsEnabled(personLayout, true);
						saveButton.setClickable(true);
						detailButton.setClickable(true);
					} else {
						cPersonLayout.setVisibility(View.VISIBLE);
						cPersonLayout.startAnimation(showAnim);
						// Disabling personLayout and both buttons stops editing, saving and
						// navigation while the panel is open. Hiding the panel restores all three.
						FormDataCollector.setViewsEnabled(personLayout, false);
						saveButton.setClickable(false);
						detailButton.setClickable(false);
						// compareLoaded is set right after the request is sent, before any
						// response arrives, so a second opening never sends a second request.
						if (!compareLoaded) {
							DialogHelper.showLoading(mActivity);
							// The lookup is keyed by the identityCard the detail callback put into
							// checkData. If the panel is opened before that callback has run, the
							// map is sent empty.
							presenter.submitCiRsForm(dictRequest, checkData);
						}
						compareLoaded = true;
					}
				}
			});
		}else{
			titleView.setRightButtonVisibility(View.GONE);
		}
		
		// The toggle listener reads showAnim and hideAnim only when clicked, so loading them after
		// it is registered still gives it these values.
		showAnim = AnimationUtils.loadAnimation(this, R.anim.show_visible);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.show_invisible);
		
		genderSpinner = (ComDialogSpinner)findViewById(R.id.pGender);
		// Each spinner's items come from a local string array. Later the server's raw codes are
		// passed to setSelectedByValue, which matches them against these items.
		genderSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(this, R.array.array_popu_sex));
		educationSpinner = (ComDialogSpinner)findViewById(R.id.pEducation);
		educationSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(this, R.array.array_popu_edu));
		ethnicSpinner = (ComDialogSpinner)findViewById(R.id.pEthnic);
		ethnicSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(this, R.array.array_popu_nation));
		marriageSpinner = (ComDialogSpinner)findViewById(R.id.pMarriage);
		marriageSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(this, R.array.array_popu_marry));
		birthdayPicker = (ComDatePicker)findViewById(R.id.pBirthday);
		nameEdit = (ComEditText)findViewById(R.id.pName);
		employerEdit = (ComEditText)findViewById(R.id.pEmployer);
		residenceEdit = (ComEditText)findViewById(R.id.pResidence);
		residenceAddrEdit = (ComEditText)findViewById(R.id.pResidenceAddr);
		// All three requests go through this single RoomApi instance.
		presenter = new RoomApi(mActivity);
		saveButton = (Button)findViewById(R.id.popSave);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showLoading(mActivity, "数据保存中...");
				// collectFormData runs before the submit so the posted map carries the current
				// view values on top of the loaded ones.
				collectFormData();
				presenter.submitCiForm(saveRequest, formData);
				// The list refresh flag is set as soon as the request is sent, not when
				// saveRequest reports success.
				DataMgr.getInstance().setRefreshList(true);
			}
		});
		detailButton = (Button)findViewById(R.id.popDetail);
		detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ciRsId comes from the launching intent, while familySn and orgCode come from the
				// detail response. Until that response is parsed, those two are still null in the
				// extras.
				Intent intent = new Intent(
						HousePersonDetailActivity.this.getBaseContext(),
						PopulationDetailActivity.class);
				intent.putExtra("ciRsId", ciRsId);
				intent.putExtra("familySn", familySn);
				intent.putExtra("orgCode", orgCode);
				startActivity(intent);
			}
		});
		
		personLayout = (LinearLayout)findViewById(R.id.personLayout);
		cPersonLayout = (LinearLayout)findViewById(R.id.cPersonLayout);
		// The comparison panel starts hidden. Only the title button's listener makes it visible.
		cPersonLayout.setVisibility(View.GONE);
		compDetailLayout = (LinearLayout)findViewById(R.id.compDetail);
		
		saveRequest = new ResponseCallback(mActivity) {
			@Override
			protected void onSuccess2(String resp) {
				DialogHelper.dismissLoading(mActivity);
				// String.valueOf turns both a numeric 0 and a string "0" into "0", so either
				// counts as success. A missing resultCode becomes "null" and counts as failure.
				Map<String, Object> respMap = JsonUtil.toLinkedHashMap(resp);
				String errorCode = String.valueOf(respMap.get("resultCode"));
				if ("0".equals(errorCode)) {
					TipsToast.showShortSmile(mActivity, "保存成功");
				} else {
					TipsToast.showShortSmile(mActivity, "保存失败");
				}
			}
		};
		detailRequest = new ResponseCallback(mActivity) {
			@Override
			protected void onSuccess2(String resp) {
				DialogHelper.dismissLoading(mActivity);
				// All nine sections are read before anything is stored. If any one is absent,
				// getJSONObject throws before any dictionary, field or view changes.
				try {
					JSONObject respObject = new JSONObject(resp);
					JSONObject roomObject = respObject.getJSONObject("data");
					JSONObject gridObject = roomObject.getJSONObject("grid");
					JSONObject cirsObject = roomObject.getJSONObject("cirs");
					JSONObject contactor = roomObject.getJSONObject("contactor");
					JSONObject homeinfo = roomObject.getJSONObject("homeinfo");
					JSONObject partyentity = roomObject.getJSONObject("partyentity");
					JSONObject partyIndividual = roomObject.getJSONObject("partyIndividual");
					JSONObject homemenber = roomObject.getJSONObject("homemenber");
					JSONObject ciRsRoom = roomObject.getJSONObject("ciRsRoom");
					
					// The dictionaries from the response are stored in the shared DataManager
					// singleton, which outlives this activity. Each successful load replaces them.
					DataManager.getInstance().setEducationLevelDC(DictListUtils.parseItemsFromObject(roomObject, "educationLevelDC"));
					DataManager.getInstance().setMaritalStatusDC(DictListUtils.parseItemsFromObject(roomObject, "maritalStatusDC"));
					DataManager.getInstance().setJtPoliticsDC(DictListUtils.parseItemsFromObject(roomObject, "jtPoliticsDC"));
					DataManager.getInstance().setHouseholderRelationDC(DictListUtils.parseItemsFromObject(roomObject, "householderRelationDC"));
					DataManager.getInstance().setTypeDC(DictListUtils.parseItemsFromObject(roomObject, "typeDC"));
					DataManager.getInstance().setGenderDC(DictListUtils.parseItemsFromObject(roomObject, "genderDC"));
					DataManager.getInstance().setReligionDC(DictListUtils.parseItemsFromObject(roomObject, "religionDC"));
					DataManager.getInstance().setHouseResideDC(DictListUtils.parseItemsFromObject(roomObject, "houseResideDC"));
					DataManager.getInstance().setRegistryNewPropertyDC(DictListUtils.parseItemsFromObject(roomObject, "registryNewPropertyDC"));
					DataManager.getInstance().setRegistryOldPropertyDC(DictListUtils.parseItemsFromObject(roomObject, "registryOldPropertyDC"));
					DataManager.getInstance().setHouseSourceDC(DictListUtils.parseItemsFromObject(roomObject, "houseSourceDC"));
					
					// Kept in fields so the detail button can pass them to the population detail
					// screen.
					familySn = JsonUtil.getStringOrEmpty(homeinfo, "familySn");
					orgCode = JsonUtil.getStringOrEmpty(cirsObject, "orgCode");
					
					formData.put("headFlag", JsonUtil.getStringOrEmpty(contactor, "headFlag"));
					formData.put("isMaster", JsonUtil.getStringOrEmpty(homemenber, "isMaster"));
					formData.put("rsRoomId", JsonUtil.getStringOrEmpty(ciRsRoom, "rsRoomId"));
					formData.put("status", JsonUtil.getStringOrEmpty(cirsObject, "status"));
					formData.put("contactType", JsonUtil.getStringOrEmpty(contactor, "contactType"));
					formData.put("contactName", JsonUtil.getStringOrEmpty(contactor, "contactName"));
					formData.put("contactGender", JsonUtil.getStringOrEmpty(contactor, "contactGender"));
					formData.put("contactAddress", JsonUtil.getStringOrEmpty(contactor, "contactAddress"));
					formData.put("contactEmployer", JsonUtil.getStringOrEmpty(contactor, "contactEmployer"));
					formData.put("email", JsonUtil.getStringOrEmpty(contactor, "email"));
					formData.put("msn", JsonUtil.getStringOrEmpty(contactor, "msn"));
					formData.put("postcode", JsonUtil.getStringOrEmpty(contactor, "postcode"));
					formData.put("qq", JsonUtil.getStringOrEmpty(contactor, "qq"));
					formData.put("postAddress", JsonUtil.getStringOrEmpty(contactor, "postAddress"));
					formData.put("fax", JsonUtil.getStringOrEmpty(contactor, "fax"));
					formData.put("statusCd", JsonUtil.getStringOrEmpty(contactor, "statusCd"));
					formData.put("modDate", JsonUtil.getStringOrEmpty(contactor, "modDate"));
					formData.put("staffId", JsonUtil.getStringOrEmpty(contactor, "staffId"));
					formData.put("ciRsId", JsonUtil.getStringOrEmpty(cirsObject, "ciRsId"));
					// Grid values are stored under other names: gridId as subdistrictid and
					// infoOrgCode as orgCode. So the saved orgCode comes from the grid, not the
					// cirs orgCode held in the orgCode field.
					formData.put("subdistrictid", JsonUtil.getStringOrEmpty(gridObject, "gridId"));
					formData.put("orgCode", JsonUtil.getStringOrEmpty(gridObject, "infoOrgCode"));
					formData.put("partyId", JsonUtil.getStringOrEmpty(cirsObject, "partyId"));
					formData.put("contactId", JsonUtil.getStringOrEmpty(contactor, "contactId"));
					formData.put("picUrl", JsonUtil.getStringOrEmpty(partyIndividual, "picUrl"));
					formData.put("name", JsonUtil.getStringOrEmpty(partyentity, "partyName"));
					formData.put("usedName", JsonUtil.getStringOrEmpty(partyIndividual, "usedName"));
					formData.put("identityCard", JsonUtil.getStringOrEmpty(partyentity, "identityCard"));
					// identityCard is also written to checkData, where it keys the comparison
					// lookup.
					checkData.put("identityCard", JsonUtil.getStringOrEmpty(partyentity, "identityCard"));
					// isTest is always sent as an empty string.
					checkData.put("isTest", "");
					formData.put("gender", JsonUtil.getStringOrEmpty(partyIndividual, "gender"));
					formData.put("birthday", JsonUtil.getStringOrEmpty(partyIndividual, "birthday"));
					formData.put("nation", JsonUtil.getStringOrEmpty(partyIndividual, "nation"));
					formData.put("nationality", JsonUtil.getStringOrEmpty(partyIndividual, "nationality"));
					formData.put("jtPolitics", JsonUtil.getStringOrEmpty(partyIndividual, "jtPolitics"));
					formData.put("educationLevel", JsonUtil.getStringOrEmpty(partyIndividual, "educationLevel"));
					formData.put("maritalStatus", JsonUtil.getStringOrEmpty(partyIndividual, "maritalStatus"));
					formData.put("religion", JsonUtil.getStringOrEmpty(partyIndividual, "religion"));
					formData.put("bloodType", JsonUtil.getStringOrEmpty(partyIndividual, "bloodType"));
					formData.put("mobilePhone", JsonUtil.getStringOrEmpty(contactor, "mobilePhone"));
					formData.put("height", JsonUtil.getStringOrEmpty(partyIndividual, "height"));
					formData.put("residenceAddr", JsonUtil.getStringOrEmpty(contactor, "residenceAddr"));
					formData.put("dieDate", JsonUtil.getStringOrEmpty(partyIndividual, "dieDate"));
					formData.put("dieReason", JsonUtil.getStringOrEmpty(partyIndividual, "dieReason"));
					formData.put("remark", JsonUtil.getStringOrEmpty(cirsObject, "remark"));
					formData.put("type", JsonUtil.getStringOrEmpty(cirsObject, "type"));
					formData.put("registryNewProperty", JsonUtil.getStringOrEmpty(cirsObject, "registryNewProperty"));
					formData.put("houseReside", JsonUtil.getStringOrEmpty(cirsObject, "houseReside"));
					formData.put("houseSource", JsonUtil.getStringOrEmpty(cirsObject, "houseSource"));
					formData.put("householderRelation", JsonUtil.getStringOrEmpty(homemenber, "householderRelation"));
					formData.put("residentBirthplace", JsonUtil.getStringOrEmpty(partyIndividual, "residentBirthplace"));
					formData.put("residence", JsonUtil.getStringOrEmpty(partyIndividual, "residence"));
					formData.put("registryOld", JsonUtil.getStringOrEmpty(cirsObject, "registryOld"));
					formData.put("registryOldProperty", JsonUtil.getStringOrEmpty(cirsObject, "registryOldProperty"));
					formData.put("registryMoveInDate", JsonUtil.getStringOrEmpty(cirsObject, "registryMoveInDate"));
					formData.put("identityType", JsonUtil.getStringOrEmpty(cirsObject, "identityType"));
					formData.put("committee", JsonUtil.getStringOrEmpty(cirsObject, "committee"));
					formData.put("registryNewDate", JsonUtil.getStringOrEmpty(cirsObject, "registryNewDate"));
					formData.put("isLeaveReside", JsonUtil.getStringOrEmpty(cirsObject, "isLeaveReside"));
					// isMaster and residentBirthplace are put a second time from the same sources.
					// The map keeps one entry per key, so the values do not change.
					formData.put("isMaster", JsonUtil.getStringOrEmpty(homemenber, "isMaster"));
					formData.put("residentBirthplace",
							JsonUtil.getStringOrEmpty(partyIndividual, "residentBirthplace"));
					formData.put("registryMoveIn", JsonUtil.getStringOrEmpty(cirsObject, "registryMoveIn"));
					formData.put("guardianIdCard", JsonUtil.getStringOrEmpty(cirsObject, "guardianIdCard"));
					formData.put("guardianName", JsonUtil.getStringOrEmpty(cirsObject, "guardianName"));
					formData.put("familySn", JsonUtil.getStringOrEmpty(homeinfo, "familySn"));
					formData.put("homePhone", JsonUtil.getStringOrEmpty(contactor, "homePhone"));
					formData.put("employerType", JsonUtil.getStringOrEmpty(partyIndividual, "employerType"));
					formData.put("professionType", JsonUtil.getStringOrEmpty(partyIndividual, "professionType"));
					formData.put("employer", JsonUtil.getStringOrEmpty(partyIndividual, "employer"));
					formData.put("officePhone", JsonUtil.getStringOrEmpty(contactor, "officePhone"));
					formData.put("familyAddress", JsonUtil.getStringOrEmpty(contactor, "familyAddress"));
					formData.put("retiredDate", JsonUtil.getStringOrEmpty(cirsObject, "retiredDate"));
					formData.put("memberId", JsonUtil.getStringOrEmpty(homemenber, "memberId"));
					formData.put("memberType", JsonUtil.getStringOrEmpty(homemenber, "memberType"));
					
					// The editable views are set from the same sources as their formData keys, so
					// saving without edits posts the loaded values again.
					genderSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(partyIndividual, "gender"));
					educationSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(partyIndividual, "educationLevel"));
					ethnicSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(partyIndividual, "nation"));
					marriageSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(partyIndividual, "maritalStatus"));
					// The raw birthday is formatted for display. On save, collectFormData replaces
					// formData's birthday with the picker's value, so the posted birthday is in
					// the picker's form, not the raw loaded one.
					birthdayPicker.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(partyIndividual, "birthday")));
					nameEdit.setValue(JsonUtil.getStringOrEmpty(partyentity, "partyName"));
					employerEdit.setValue(JsonUtil.getStringOrEmpty(partyIndividual, "employer"));
					residenceEdit.setValue(JsonUtil.getStringOrEmpty(partyIndividual, "residence"));
					residenceAddrEdit.setValue(JsonUtil.getStringOrEmpty(contactor, "residenceAddr"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		dictRequest = new ResponseCallback(mActivity) {
			@Override
			protected void onSuccess2(String resp) {
				try {
					JSONObject rootObj = new JSONObject(resp);
					JSONObject dataObj = rootObj.getJSONObject("data");
					// setValuesFromJson fills the comparison views from the data object. The five
					// tagged views are then set again below with translated or reformatted text.
					FormDataCollector.setValuesFromJson(compDetailLayout, dataObj);
					
					// Raw codes are kept in fields because the copy buttons select spinners by
					// code, not by the displayed text.
					genderCode = JsonUtil.getStringOrEmpty(dataObj, "gender");
					educationCode = JsonUtil.getStringOrEmpty(dataObj, "education");
					ethnicCode = JsonUtil.getStringOrEmpty(dataObj, "ethnic");
					marriageCode = JsonUtil.getStringOrEmpty(dataObj, "marriage");
					
					TextView compGender = (TextView)compDetailLayout.findViewWithTag("gender");
					TextView compEducation = (TextView)compDetailLayout.findViewWithTag("education");
					TextView compEthnic = (TextView)compDetailLayout.findViewWithTag("ethnic");
					TextView compMarriage = (TextView)compDetailLayout.findViewWithTag("marriage");
					TextView compBirthday = (TextView)compDetailLayout.findViewWithTag("birthday");
					
					// Gender, education and marriage codes are shown as the matching text from the
					// same arrays the spinners use. The ethnic code is shown exactly as received.
					compGender.setText(DictListUtils.lookupTextFromArray(mActivity, R.array.array_popu_sex, genderCode));
					compEducation.setText(DictListUtils.lookupTextFromArray(mActivity, R.array.array_popu_edu, educationCode));
					compEthnic.setText(ethnicCode);
					compMarriage.setText(DictListUtils.lookupTextFromArray(mActivity, R.array.array_popu_marry, marriageCode));
					// The birthday arrives as eight digits in yyyyMMdd and is shown as yyyy-MM-dd.
					// The birthday copy buttons later pass that displayed text to the picker.
					compBirthday.setText(DateUtils.convertPattern(JsonUtil.getStringOrEmpty(dataObj, "birthday"), "yyyyMMdd", "yyyy-MM-dd"));
					
					// Copy buttons are wired only after the panel texts are set, because each
					// button's visibility depends on whether its text is empty at this moment.
					bindCompareButtons();
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The loading dialog opened by the title button is dismissed on success and on
					// parse failure alike.
					DialogHelper.dismissLoading(mActivity);
				}
			}
		};
	}

	@Override
	protected void initData() {
		// Without a ciRsId extra, nothing is loaded: the form stays empty and the title keeps the
		// blank text set in initComponents.
		if (getIntent().getStringExtra("ciRsId") != null) {
			ciRsId = getIntent().getStringExtra("ciRsId");
			titleView.setTitletText(getIntent().getStringExtra("roomNumber"));
			DialogHelper.showLoading(mActivity);
			// The loading dialog opened here is dismissed at the start of detailRequest's
			// onSuccess2.
			presenter.loadCiRs(detailRequest, ciRsId);
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.house_person_detail;
	}

	private void collectFormData() {
		// The birthday is read from the picker first and the collected view values are put after
		// it. If collectValues also returns a birthday key, that value wins.
		formData.put("birthday", birthdayPicker.getValue());
		formData.putAll(FormDataCollector.collectValues(personLayout));
	}

	private void showGuideDialog() {
		// Full-screen guide for first entry. Tapping the parent of the guide image records it as
		// seen and closes it. Closing it any other way leaves the flag unset, so it opens again
		// next time.
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.house_person_activity);
		
		ImageView ivNavigater_clickable = (ImageView) dialog.findViewById(R.id.ivNavigater_clickable);
		ivNavigater_clickable.setBackgroundResource(R.drawable.house_compare_record);
		View view = (View) ivNavigater_clickable.getParent();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceHelper.putBoolean(mActivity, "house_info_first_in", true);
				dialog.dismiss();
			}
		});
			
		dialog.show();
		
	}
	
	// Wires the buttons that copy values from the comparison panel into the own form
	private void bindCompareButtons() {
		// Each row pairs a panel text view with a copy button that is hidden when the text is
		// empty as this runs. INVISIBLE keeps the button's space, so the rows stay aligned.
		final TextView compName = (TextView) cPersonLayout.findViewById(R.id.name);
		final Button nameBtn = (Button) cPersonLayout.findViewById(R.id.nameBtn);
		if ("".equals(compName.getText())) {
			nameBtn.setVisibility(View.INVISIBLE);
		}
		nameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameEdit.setValue(compName.getText());
			}
		});
		
		final TextView compGender = (TextView) cPersonLayout.findViewById(R.id.gender);
		final Button genderBtn = (Button) cPersonLayout.findViewById(R.id.genderBtn);
		if ("".equals(compGender.getText())) {
			genderBtn.setVisibility(View.INVISIBLE);
		}
		genderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spinner buttons copy the stored code, not the panel text, because spinners are
				// selected by value.
				genderSpinner.setSelectedByValue(genderCode);
			}
		});
		
		final TextView compBirthday = (TextView) cPersonLayout.findViewById(R.id.birthday);
		final Button birthBtn = (Button) cPersonLayout.findViewById(R.id.birthBtn);
		if ("".equals(compBirthday.getText())) {
			birthBtn.setVisibility(View.INVISIBLE);
		}
		birthBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker receives the yyyy-MM-dd text that dictRequest set on the panel.
				birthdayPicker.setValue(compBirthday.getText());
			}
		});
		
		final TextView compEdu = (TextView) cPersonLayout.findViewById(R.id.compEdu);
		final Button eduBtn = (Button) cPersonLayout.findViewById(R.id.eduBtn);
		if ("".equals(compEdu.getText())) {
			eduBtn.setVisibility(View.INVISIBLE);
		}
		eduBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				educationSpinner.setSelectedByValue(educationCode);
			}
		});
		
		final TextView compEthnic = (TextView) cPersonLayout.findViewById(R.id.ethnic);
		final Button ethnicBtn = (Button) cPersonLayout.findViewById(R.id.ethnicBtn);
		if ("".equals(compEthnic.getText())) {
			ethnicBtn.setVisibility(View.INVISIBLE);
		}
		ethnicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ethnicSpinner.setSelectedByValue(ethnicCode);
			}
		});
		
		final TextView compMarriage = (TextView) cPersonLayout.findViewById(R.id.marriage);
		final Button marriageBtn = (Button) cPersonLayout.findViewById(R.id.marriageBtn);
		if ("".equals(compMarriage.getText())) {
			marriageBtn.setVisibility(View.INVISIBLE);
		}
		marriageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marriageSpinner.setSelectedByValue(marriageCode);
			}
		});
		
		final TextView compOrg = (TextView) cPersonLayout.findViewById(R.id.organization);
		final Button orgBtn = (Button) cPersonLayout.findViewById(R.id.orgBtn);
		if ("".equals(compOrg.getText())) {
			orgBtn.setVisibility(View.INVISIBLE);
		}
		orgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text fields copy the panel text directly, since those values need no
				// translation.
				employerEdit.setValue(compOrg.getText().toString());
			}
		});
		
		final TextView compResidence = (TextView) cPersonLayout.findViewById(R.id.residence);
		final Button residenceBtn = (Button) cPersonLayout.findViewById(R.id.residenceBtn);
		if ("".equals(compResidence.getText())) {
			residenceBtn.setVisibility(View.INVISIBLE);
		}
		residenceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				residenceEdit.setValue(compResidence.getText().toString());
			}
		});
		
		final TextView compResideBirthplace = (TextView) cPersonLayout.findViewById(R.id.residentBirthplace);
		final Button resideBirthBtn = (Button) cPersonLayout.findViewById(R.id.residentBirthBtn);
		if ("".equals(compResideBirthplace.getText())) {
			resideBirthBtn.setVisibility(View.INVISIBLE);
		}
		resideBirthBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel's birthplace value is copied into residenceAddrEdit.
				residenceAddrEdit.setValue(compResideBirthplace.getText().toString());
			}
		});
		
		// updateAllBtn is looked up in the whole activity, not in cPersonLayout. In one tap it
		// copies every compared value that passes the same emptiness checks as the per-field
		// buttons.
		final Button updateAllBtn = (Button) findViewById(R.id.updateAllBtn);
		updateAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"".equals(compName.getText()))
					nameEdit.setValue(compName.getText());
				if (!"".equals(compBirthday.getText()))
					birthdayPicker.setValue(compBirthday.getText());
				// Spinner fields need both a non-empty code and non-empty panel text. nullToEmpty
				// makes a null code count as empty, so the comparison cannot throw.
				if (!"".equals(StringUtil.nullToEmpty(genderCode)) && !"".equals(compGender.getText()))
					genderSpinner.setSelectedByValue(genderCode);
				if (!"".equals(StringUtil.nullToEmpty(educationCode)) && !"".equals(compEdu.getText()))
					educationSpinner.setSelectedByValue(educationCode);
				// Ethnic checks only the code, because its panel text is the code itself.
				if (!"".equals(StringUtil.nullToEmpty(ethnicCode)))
					ethnicSpinner.setSelectedByValue(ethnicCode);
				if (!"".equals(StringUtil.nullToEmpty(marriageCode)) && !"".equals(compMarriage.getText()))
					marriageSpinner.setSelectedByValue(marriageCode);
				// Text fields are copied only when non-empty, so blank compared values never clear
				// what the user already has.
				if (!"".equals(compOrg.getText().toString()))
					employerEdit.setValue(compOrg.getText().toString());
				if (!"".equals(compResidence.getText().toString()))
					residenceEdit.setValue(compResidence.getText().toString());
				if (!"".equals(compResideBirthplace.getText().toString()))
					residenceAddrEdit.setValue(compResideBirthplace.getText().toString());
			}
		});
	}
	
}
