/*
 * Collects a new resident record in a form, checks it, and saves it in two steps: first the
 * identity number is sent with the grid's organization code to ask whether the number already
 * exists, then the populationParams map is submitted. On success, control goes to a
 * module-specific detail screen chosen by whichever launch flag the starting intent set. An
 * identity card read arrives through onActivityResult (or through DataMgr's shared map, read in
 * onResume). That path fills the form, uploads the photo and, if the server already knows the
 * number, opens IdCardCompareDialog so card and platform values can be reconciled before
 * PopulationEditActivity takes over. Several listeners add keys to populationParams (room picker,
 * parent pickers, photo upload) before the save button merges the form values into it.
 * isExistingPerson, set only in the card-read path, turns the save button from "submit new" into
 * "open the existing record for editing".
 */
package cn.welravia.wisdom.lorritor.module.population.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.SelectRoomDialog;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.child.activity.ChildListActivity;
import cn.welravia.wisdom.lorritor.module.daycare.activity.DayCareAddActivity;
import cn.welravia.wisdom.lorritor.module.deformity.activity.DeformityDetailActivity;
import cn.welravia.wisdom.lorritor.module.education.activity.EducationDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.insurance.activity.InsuranceDetailActivity;
import cn.welravia.wisdom.lorritor.module.lowinsured.activity.LowInsuredDetailActivity;
import cn.welravia.wisdom.lorritor.module.mopopulation.activity.MobilePopulDetailActivity;
import cn.welravia.wisdom.lorritor.module.oldman.activity.OldmanDetailActivity;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.VisitAddActivity;
import cn.welravia.wisdom.lorritor.module.unemployed.activity.UnemployedDetailActivity;
import cn.welravia.wisdom.lorritor.module.woman.activity.WomanDetailActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.api.family.FamilyApi;
import app.dispute.adapter.MapListAdapter;
import app.cache.RequestDbHelper;
import app.cache.RequestKey;
import app.config.ApiUrls;
import app.config.AppConstants;
import app.http.HttpRequest;
import net.RequestError;
import callback2.ProgressUploadTask;
import http2.ResponseCallback;
import app.dialog.DialogHelper;
import app.dialog.CommonListDialog;
import people.search.PeopleSearchPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人口采集录入
 */
public class PopulationAddActivity extends BaseActivity {
	
	/**
	 * Request codes for the address picker; onActivityResult matches them to decide which of the
	 * three address maps and widgets receives the result.
	 */
	private static final int REQUEST_RESIDENCE = 2;
	private static final int REQUEST_RESIDENCE_ADDR = 3;
	private static final int REQUEST_BIRTHPLACE = 4;
	/**
	 * Module name in the local draft key; together with the stored user name it picks one draft
	 * slot per user.
	 */
	private static final String POPULATION_MODULE = "population";
	/**
	 * Evaluated once, when the class is first loaded, from the external storage root.
	 */
	public static final String STORAGE_DIR = Environment.getExternalStorageDirectory().toString()+"/FFCS";
	private ExpandImageUpload		photoUpload; // 拍照上传组件
	private ExpandDatePicker		birthdayPicker; // 出生日期组件
	private ExpandDialogSpinner		typeSpinner; // 人口类型选择
	private ExpandDialogSpinner		genderSpinner; // 性别选择
	private ExpandDialogSpinner		registryPropertySpinner; // 户口性质选择
	private ExpandDialogSpinner		maritalStatusSpinner; // 婚姻状态选择
	private ExpandDialogSpinner		educationSpinner; // 教育程度选择
	private ExpandDialogSpinner		phoneTypeSpinner; // 电话类型选择
	private ExpandDialogSpinner		nationSpinner; // 民族选择
	private ExpandDialogSpinner		nationalitySpinner; // 国籍选择
	private ExpandDialogSpinner		politicsSpinner; // 政治面貌选择
	private ExpandDialogSpinner		religionSpinner; //  宗教信仰
	private ExpandSelectText   residenceAddrSelect; // 现居地地址
	private ExpandSelectText   residenceSelect;   // 户籍地地址
	private ExpandEditText     birthplaceEdit;   //  出生地
	private ViewGroup scrollContainer;
	private ExpandEditText nameEdit;
	private ExpandEditText usedNameEdit;
	private ExpandEditText remarkEdit;
	private ExpandSpinner  statusSpinner;
	private ExpandSpinner  certTypeSpinner;
	private ExpandEditText identityCardEdit;
	private ExpandEditText mobilePhoneEdit;
	private ExpandEditText homePhoneEdit;
	private ExpandEditText fatherEdit;
	private ExpandEditText motherEdit;
	private ComClickForText categoryText;
	private ExpandGridSpinner gridSpinner;
	private SelectRoomDialog roomDialog;
	/**
	 * The launch flags below are read from intent extras in initData. submitPopulation tests them
	 * in a fixed order, so when several are set, the first one in that chain decides the next
	 * screen.
	 */
	private boolean isMobilePopAdd;
	private boolean isWomanAdd; //判断是否是妇女关怀新增
	private boolean isOldmanAdd; //判断是否是老人信息模块新增
	private boolean isDeformityAdd; //判断是否是肢体残疾模块新增
	private boolean isLowInsuredAdd; //判断是否是低保模块新增
	private boolean isUnemployedAdd; //判断是否是失业模块新增
	private boolean isVisitAdd; //判断是否是走访模块新增
	private boolean isInsuranceAdd; //判断是否是保单模块新增
	private boolean isEducationAdd; //判断是否是教科文卫模块新增
	private String educationTitle; //教科文卫里的人口详情标题
	private boolean isChildAdd; //判断是否是儿童信息模块新增
	/**
	 * Set to true only after the card-read existence check finds a ciRsId other than "0". It skips
	 * the person-type check and makes the save button open the existing record.
	 */
	private boolean isExistingPerson; // 判断人口是否存在
	private boolean isDayCareAdd; // 判断是否为托幼机构新增
	private String genderText;
	private String birthdayText;
	private String pictureUrl; // 图片地址
	ExpandSelectText residenceAddrText;
	/**
	 * Holds the delayed "enter gender and birth date by hand" toast scheduled for 15-character
	 * numbers. Non-null means manual entry is currently unlocked.
	 */
	private Runnable pendingToastTask;
	private Button syncButton; // 数据同步按钮
	/**
	 * Added to populationParams as "datasource" on save, but only once syncFromServer has set it.
	 */
	private String dataSource; // 数据来源
	/**
	 * Raw audit response for the existing person; IdCardCompareDialog forwards it as "jsonString"
	 * to PopulationEditActivity.
	 */
	private String partyDetailJson; // 人员详细信息
	private LinearLayout syncLayout; // 数据同步布局
	/**
	 * Server id of an already registered person, taken from the existence-check response. The save
	 * button needs it non-null whenever isExistingPerson is true.
	 */
	private String ciRsId; // 人员唯一标识
	private String oldPhotoUrl; // 原照片URL
	/**
	 * Photo bitmap from the card-reader result. It is uploaded and also shown as the "new" image
	 * in the compare dialog.
	 */
	private Bitmap photoBitmap; // 自拍照片的位图
	private String orgCode; // 组织编码
	private FamilyApi populationService;
	/**
	 * Shared submission map. Several listeners put keys here before the save button copies in the
	 * form values, and it is later sent whole to submitMemberEdit. It is never cleared, so keys
	 * from an earlier attempt stay in it.
	 */
	private Map<String, String> populationParams = new HashMap<String, String>();
	/**
	 * Parameters for the existence check only: orgCode and identityCard. They are filled either by
	 * the save button or by the card-read result.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();
	private String uploadModule = "common";
	/**
	 * Request code compared against the incoming requestCode in onActivityResult to recognise an
	 * identity card read result.
	 */
	private int photoRequestCode = 1; // 身份证读取识别
	// 地址反显
	private Map<String, String> birthplaceResult = new HashMap<String, String>();
	/**
	 * The previous picker result for each address is passed back to SelectAddressActivity on the
	 * next click, and replaced when a new result arrives.
	 */
	private Map<String, String> residenceAddrResult = new HashMap<String, String>();
	private Map<String, String> residenceResult = new HashMap<String, String>();
	// 上次选择的网格id
	private String lastGridId = "";
	// 本地保存草稿
	private String localDraftJson;
	//上传相片的Domain、路径
	String uploadDomain = "";
	/**
	 * Domain and first file path from the last photo upload. picUrl takes only the path, while the
	 * compare dialog joins domain and path into nUploadedUrl.
	 */
	String uploadFilePath = "";
	//身份证信息Map
	private Map<String, String> idCardInfoMap = new HashMap<String, String>();
	// 房间号id
	private String buildingId;
	/**
	 * Set from the room picker; both ids go into populationParams as buildingId and roomId.
	 */
	private String roomId;
	@Override
	protected int getLayoutId() {
		return R.layout.popu_add;
	}

	@Override
	protected void initViews() {
		
		photoUpload = (ExpandImageUpload) findViewById(R.id.imageupload);
		birthdayPicker = (ExpandDatePicker) findViewById(R.id.birthday);
		categoryText =  (ComClickForText) findViewById(R.id.category);
		
		// On builds whose package name is not the .jj id, the birth date may only come from the
		// identity number. The picker is locked and given a hint saying so.
		if(!AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){
			 birthdayPicker.setEnable(false);
			 birthdayPicker.setDateBackground(R.drawable.expand_text);
			 birthdayPicker.setDateHint("出生日期由公民身份号码自动生成");
			 categoryText.setVisibility(View.VISIBLE);
		 }
		
		populationService = new FamilyApi(this);

		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.head);
		titleView.setTitletText("新增人口");
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 姓名
		nameEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("name");
		// 现居地地址
		residenceAddrText = (ExpandSelectText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("residenceAddr");
		// 证件号码
		identityCardEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("identityCard");
		// genderSpinner is assigned further down in initViews. The watcher only reads it when the
		// text changes, which happens after initViews has finished, for example in initData or
		// onResume.
		identityCardEdit.addTextWatcher(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int befores, int counts) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int after,int counts) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edit) {
				// 18位身份证号自动生成出生日期和性别
				String s = edit.toString();
				// Index 16 is the 17th character, so a 17-digit number with a trailing 'X' still
				// passes. Example: "110101199003071234" gives date "19900307", so the picker shows
				// "1990-03-07".
				if (s.length() == 18 && Character.isDigit(s.charAt(16))) {
					String date = s.substring(6, 14);
					birthdayPicker.setValue(date.substring(0, 4) + "-"
							+ date.substring(4, 6) + "-" + date.substring(6, 8));
					// The 17th character decides gender: even means "F" and odd means "M". A '3'
					// there gives M.
					String genderCode = s.charAt(16) + "";
					if (Integer.parseInt(genderCode) % 2 == 0) {
						genderSpinner.setSelectedByValue("F");
					} else {
						genderSpinner.setSelectedByValue("M");
					}
				} else {
					// Any length other than 18, or a non-digit 17th character, clears a birthday
					// that was derived earlier, so a shortened number leaves no stale date.
					if (!"".equals(birthdayPicker.getValue())) {
						birthdayPicker.setValue("");
					}
					if ("".equals(genderSpinner.getSelectedItemValue())) {
						genderSpinner.setSelectedByValue("");
					}
				}
				// Fifteen-character numbers carry no full birth year for this parser, so both
				// fields are unlocked and a hint toast is scheduled 2000 ms later. Each further
				// edit that keeps length 15 schedules another runnable and overwrites the
				// reference.
				if (s.length() == 15) {
					birthdayPicker.setEnable(true);
					genderSpinner.setClickable(true);
					// 显示Toast
					pendingToastTask = new Runnable() {

						@Override
						public void run() {
							TipsToast.showInfo(mContext, "请手动输入性别与出生年月");
						}
					};
					identityCardEdit.postDelayed(pendingToastTask, 2000);
				}
				// Leaving length 15 cancels the pending hint and locks the fields again. This
				// happens only when a hint is pending, so typing toward 18 digits does not relock
				// repeatedly.
				if (s.length() != 15) {
					if (pendingToastTask != null) {
						// 如果提示任务不为空，撤销手动输入
						birthdayPicker.setEnable(false);
						genderSpinner.setClickable(false);
						identityCardEdit.removeCallbacks(pendingToastTask);
						pendingToastTask = null;
					}
				}
			}
		
		});
		scrollContainer = (ViewGroup) findViewById(R.id.scrollView1);
		gridSpinner = (ExpandGridSpinner) findViewById(R.id.gridExpet);
		// categoryText is the room picker row; its button below needs a grid first because rooms
		// are listed per grid.
		categoryText.setVisibility(View.GONE);
		categoryText.setEditTextBg(R.drawable.expand_add);
		categoryText.setButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(gridSpinner.getGridId())) {
					TipsToast.showError(mContext, "请选择所在网格");
					return;
				}
				// The room dialog is built for one grid id. Changing the grid drops the cached
				// dialog so the next tap lists that grid's rooms, while an unchanged grid reuses
				// it and keeps its state.
				if (!lastGridId.equals(gridSpinner.getGridId())) {
					// 网格已变化，重新创建房间选择框
					roomDialog = null;
				}
				lastGridId = gridSpinner.getGridId();
				if (roomDialog == null) {
					// 显示房间选择框
					roomDialog = new SelectRoomDialog(mContext,
							new SelectRoomDialog.RoomSelectListener() {

								@Override
								public void onRoomSelected(
										Map<String, String> roomInfo) {
									// A picked room fills the category text and the current
									// residence address with the room name. It also records
									// roomAddress, buildingId and roomId in populationParams for
									// submission.
									categoryText.setText(roomInfo.get("name"));
									residenceAddrSelect
											.setSelectValue(StringUtil.nullToEmpty(roomInfo
													.get("name")));
									// 设置房间地址
									populationParams.put("roomAddress",
											StringUtil.nullToEmpty(roomInfo.get("name")));
									// 房间号id
									buildingId = StringUtil.nullToEmpty(roomInfo.get("buildingId"));
									roomId = StringUtil.nullToEmpty(roomInfo.get("value"));
									if(buildingId!=null&&roomId!=null){
										populationParams.put("buildingId", buildingId);
										populationParams.put("roomId", roomId);
									}
								}

							}, gridSpinner.getGridId());
				}
				// Window attributes are changed after show(), when the dialog window exists; the
				// width is stretched to the full display width.
				roomDialog.show();
				Display display = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams lp = roomDialog.getWindow()
						.getAttributes();
				lp.width = display.getWidth();
				roomDialog.getWindow().setAttributes(lp);
			}
		});
		mobilePhoneEdit = (ExpandEditText) findViewById(R.id.mobilePhone);
		homePhoneEdit = (ExpandEditText) findViewById(R.id.homePhone);
		DetailFooterView foot = (DetailFooterView) findViewById(R.id.foot);
		foot.setRightButtonVisibility(View.GONE);
		foot.setLeftButtonOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Form values are merged first, so the explicit puts that follow override any
				// same-named keys the collector produced, for example residenceAddr and residence.
				populationParams.putAll(FormDataCollector
						.collectValues(scrollContainer));
				populationParams.put("subdistrictid", gridSpinner
						.getGridId());
				populationParams.put("residenceAddr", residenceAddrSelect
						.getTextValue());
				populationParams.put("residence", residenceSelect
						.getTextValue());
				populationParams.put("residentBirthplace", birthplaceEdit
						.getValue());
				// 没有在校验身份证号时获取照片url 时， 设置参数
				if (pictureUrl == null || pictureUrl.length() <= 0
						|| "" == pictureUrl) {
					if (photoUpload.getValue() != null
							&& photoUpload.getValue().trim().length() > 0) {
						populationParams.put("picUrl", photoUpload.getValue());
					}
				}
				// Every check below returns early after a toast, and most also hide a possible
				// progress dialog. The save request starts only when all checks pass, in this
				// order: grid, name, identity, gender, birth date, residence address, remark,
				// residence, person type, nation, household property, phones.
				if (TextUtils.isEmpty(gridSpinner.getGridId())) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "所属网格不能为空");
					return;
				} else if (!"5".equals(gridSpinner.getGridLevel())
						&& !"6".equals(gridSpinner.getGridLevel())) {
					Toast.makeText(mContext, "所属网格需选择到社区或网格层级", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(gridSpinner.getInfoOrgCode())) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "该网格配置不正确，请联系管理员");
					return;
				}
				// 姓名不能为空
				if ("".equals(((ExpandEditText) scrollContainer
						.findViewWithTag("name")).getValue())) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "姓名不能为空");
					return;
				}
				// The .jj build supports other certificate types. It checks the number's format
				// only for 身份证 but always requires some number and a residence. Other builds
				// always run validateIdCard.
				if(AppUtil.getPackageName(PopulationAddActivity.this).equals("cn.welravia.wisdom.lorritor.jj")){
					if("身份证".equals(certTypeSpinner.getSelectedItemText())){
						//证件类型为身份证才进行校验
						if(!validateIdCard()){
							return;
						}
					}
					// 证件号码必填
					if ("".equals(identityCardEdit.getValue())) {
						DialogHelper.hideProgress(mContext);
						TipsToast.showWarning(mContext, "证件号码不能为空");
						return;
					}
					// 户籍地不能为空
					if(StringUtil.isEmpty(residenceSelect.getTextValue())){
						DialogHelper.hideProgress(mContext);
						TipsToast.showWarning(mContext, "请选择户籍地");
						return;
					}
					System.out.println("residence :" + residenceSelect.getTextValue());
					System.out.println("residenceAddr :" + residenceAddrSelect.getTextValue());
				}else{
					// 公民身份证不能为空
					if (!validateIdCard()) {
						return;
					}
				}

				// 性别只能选择
				if ("".equals(genderSpinner.getSelectedItemValue())) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "请选择性别");
					return;
				}
				// 出生日期只能选择
				if ("".equals(birthdayPicker.getValue())) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "请输入出生日期");
					return;
				}
				// 现住地不能为空
				if (StringUtil.isBlank(residenceAddrSelect.getTextValue())) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "请选择或输入现住地");
					return;
				} else if (residenceAddrSelect.getTextValue().length() > 100) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "现住地长度不能大于100个字符");
					return;
				}
				// 备注字段校验
				if (remarkEdit.getValue().length() > 500) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "备注长度不能大于500个字符");
					return;
				}
				//对户籍地非空和字符数的校验
				if (StringUtil.isBlank(residenceSelect.getTextValue())) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "请选择或输入户籍地");
					return;
				} else if (residenceSelect.getTextValue().length() > 100) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "户籍地长度不能大于100个字符");
					return;
				}
				// 人口类型不能为空
				if (!isExistingPerson) {
					if ("".equals(typeSpinner.getSelectedItemValue())) {
						DialogHelper.hideProgress(mContext);
						TipsToast.showWarning(mContext, "人口类型不能为空");
						return;
					}
				}
				// 民族不能为空
				if ("".equals(nationSpinner.getSelectedItemValue())) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "民族不能为空");
					return;
				}
				// 户口性质不能为空
				if (AppConstants.region == AppConstants.Region.GANSU_GW) {
					if ("".equals(registryPropertySpinner.getSelectedItemValue())) {
						DialogHelper.hideProgress(mContext);
						TipsToast.showWarning(mContext, "户口性质不能为空");
						return;
					}
				}
				// The .jj build has a single "contact phone" field that may be a mobile, a
				// landline or a landline with area code. Other builds require a mobile format here
				// and check the landline field separately below.
				if(AppUtil.getPackageName(PopulationAddActivity.this).equals("cn.welravia.wisdom.lorritor.jj")){
					if (!"".equals(mobilePhoneEdit.getValue()) && !(ValidateUtil.isMobile(mobilePhoneEdit.getValue()) || 
							ValidateUtil.isTelephone(mobilePhoneEdit.getValue()) || 
							ValidateUtil.isTelephoneWithArea(mobilePhoneEdit.getValue())
							)){
							TipsToast.showWarning(mContext, "联系电话输入异常");
							return;
					}
				}else{
					// 判断是否符合手机号规则
					if (!"".equals(mobilePhoneEdit.getValue())
							&& !ValidateUtil.isMobile(mobilePhoneEdit.getValue())) {
						DialogHelper.hideProgress(mContext);
						TipsToast.showWarning(mContext, "移动电话输入异常");
						return;
					}
				}
				// 判断是否符合固话规则（加带区号的判断）
				if (!"".equals(homePhoneEdit.getValue())
						&& !(ValidateUtil.isTelephone(homePhoneEdit.getValue()) || ValidateUtil
								.isTelephoneWithArea(homePhoneEdit.getValue()))) {
					DialogHelper.hideProgress(mContext);
					TipsToast.showWarning(mContext, "固定电话输入异常");
					return;
				}

				if (dataSource != null) {
					populationParams.put("datasource", dataSource);
				}
				// 状态		    
				populationParams.put("status", statusSpinner.getSelectedItemValue());
				//曾用名
				populationParams.put("usedName", usedNameEdit.getValue());
				//备注
				populationParams.put("remark", remarkEdit.getValue());
				//证件类型
				populationParams.put("certType", certTypeSpinner.getSelectedItemValue());
				// 新增人口提交组织编码
				populationParams.put("orgCode", gridSpinner.getInfoOrgCode());
				// 校验身份证号 查询组织编码
				queryParams
						.put("orgCode", gridSpinner.getInfoOrgCode());
				queryParams.put("identityCard", identityCardEdit
						.getValue());
				DialogHelper.showLoading(mContext, "保存中...");
				// New person: the server answers resultCode "0" when the number is free, and only
				// then is populationParams submitted. On the .jj build, a non-身份证 certificate is
				// submitted even when the number exists. Every other non-"0" answer ends with the
				// "already exists" tip.
				if(!isExistingPerson){
					populationService
							.submitFamilyEdit(queryParams, new ResponseCallback(mContext) {

								@Override
								protected void onSuccess2(String json) {
									Map<String, Object> userMap = JsonUtil
											.toLinkedHashMap(json);
									if ("0".equals(userMap.get("resultCode"))) {
										submitPopulation();
									} else {
										if(AppUtil.getPackageName(PopulationAddActivity.this).equals("cn.welravia.wisdom.lorritor.jj")){
											//证件类型不是身份证，直接提交
											if(!certTypeSpinner.getSelectedItemText().equals("身份证")){
												submitPopulation();
												return;
											}
										}
										DialogHelper.dismissWithTip(mContext,
												"该公民身份号码号已存在");
									}
								}
	
							});
				}
				else{
					// Existing person: the audit record is fetched and PopulationEditActivity
					// opens with it and the original launch extras, and this screen closes.
					populationService.fetchAuditByCiRsId(
							ciRsId.toString(),
							new ResponseCallback(mContext) {
								@Override
								protected void onSuccess2(
										String resultJson) {
									Intent intent = new Intent(
											getApplicationContext(),
											PopulationEditActivity.class);
									intent.putExtras(getIntent());
									intent.putExtra(
											"jsonString",
											resultJson);
									intent.putExtra(
											"orgCode",
											orgCode);
									startActivity(intent);
									finish();
								}
							});
				}
			}
		});
		// 下拉选择控件
		genderSpinner = (ExpandDialogSpinner) findViewById(R.id.sex_expet);
		typeSpinner = (ExpandDialogSpinner) findViewById(R.id.type_expet);
		registryPropertySpinner = (ExpandDialogSpinner) findViewById(R.id.registry_newProperty);
		maritalStatusSpinner = (ExpandDialogSpinner) findViewById(R.id.marital_status);
		educationSpinner = (ExpandDialogSpinner)findViewById(R.id.edu_expet);
		phoneTypeSpinner = (ExpandDialogSpinner)findViewById(R.id.phone_expet);
		nationSpinner = (ExpandDialogSpinner)findViewById(R.id.minzu_expet);
		nationalitySpinner = (ExpandDialogSpinner)findViewById(R.id.nationality_expet);
		politicsSpinner = (ExpandDialogSpinner)findViewById(R.id.zhengzhi_expet);
		religionSpinner = (ExpandDialogSpinner)findViewById(R.id.religion);
		// 数据同步按钮
		syncLayout = (LinearLayout) findViewById(R.id.syncLayout);
		syncButton = (Button) findViewById(R.id.dataSync);
		// Only the .jj build shows the sync row; the cert type listener then hides or shows the
		// button itself.
		if(AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){
			syncLayout.setVisibility(View.VISIBLE);
		}
		syncButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				syncFromServer();
			}
		});
		//出生地
		birthplaceEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("residentBirthplace");
		//现居地地址
		residenceAddrSelect = (ExpandSelectText)scrollContainer
				.findViewWithTag("residenceAddr");
		// houseNum and defAddress are passed to the picker as true, and the previous selection map
		// goes back so the picker receives it. The result returns under REQUEST_RESIDENCE_ADDR.
		residenceAddrSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectAddressActivity.class);
				intent.putExtra("houseNum", true);
				intent.putExtra("defAddress", true);
				RelExtrasHelper.putRelExtras(intent, residenceAddrResult);
				startActivityForResult(intent, REQUEST_RESIDENCE_ADDR);

			}

		});
		//户籍地地址
		residenceSelect =(ExpandSelectText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("residence");
		// Same picker for the household residence, without defAddress; the result returns under
		// REQUEST_RESIDENCE.
		residenceSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectAddressActivity.class);
				intent.putExtra("houseNum", true);
				RelExtrasHelper.putRelExtras(intent, residenceResult);
				startActivityForResult(intent, REQUEST_RESIDENCE);

			}

		});
		//曾用名
		usedNameEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("usedName");
		//备注
		remarkEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("remark");
		//状态
		statusSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("status");
		// The status list comes from a local array resource instead of the server dictionaries.
		statusSpinner.setItems(DictListUtils.fromArray(mContext, R.array.array_popu_status_n), false);
		//证件类型
		certTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("certType");
		//父亲
		fatherEdit = (ExpandEditText) findViewById(R.id.father);
		//母亲
		motherEdit = (ExpandEditText) findViewById(R.id.mother);
		// 可选择证件类型的版本
		if(AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){
			certTypeSpinner.setVisibility(View.VISIBLE);
			certTypeSpinner.setSpinnerItem(DataManager.getInstance().getCertTypeDC());
			certTypeSpinner.setListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if(certTypeSpinner.getSelectedItemText().equals("身份证")){
						syncButton.setVisibility(View.VISIBLE);//只有选择身份证时，才显示同步按钮
					}else{
						syncButton.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
					
			});
			// The .jj build relabels the identity and mobile fields and hides the landline and
			// marital status rows.
			identityCardEdit.setText("证件号");
			mobilePhoneEdit.setText("联系电话");
			homePhoneEdit.setVisibility(View.GONE);
			maritalStatusSpinner.setVisibility(View.GONE);
		}
		//父亲选择弹出框
		fatherEdit.setEditFocusable(false);
		motherEdit.setEditFocusable(false);
		fatherEdit.setEditClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				new PeopleSearchPopup(mContext, new CommonListDialog.ListDataCallback() {
					public void onItemLoaded(Map<String, Object> retMap) {
						// The picked person's name and partyId are stored as fatherName and
						// fatherId for submission; the mother picker below does the same with the
						// mother keys.
						fatherEdit.setValue(retMap.get("name"));
						populationParams.put("fatherName",retMap.get("name").toString());
						populationParams.put("fatherId",retMap.get("partyId").toString());
						DialogHelper.hideProgress(mContext);
					}
				},"M").show();
			}
		});
		motherEdit.setEditClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				new PeopleSearchPopup(mContext, new CommonListDialog.ListDataCallback() {
					public void onItemLoaded(Map<String, Object> retMap) {
						motherEdit.setValue(retMap.get("name"));
						populationParams.put("motherName", retMap.get("name").toString());
						populationParams.put("motherId", retMap.get("partyId").toString());
						DialogHelper.hideProgress(mContext);
					}
				},"F").show();
			}
		});
	}

	/**
	 * Returns false for an empty number or one that ValidateUtil.isIdCard rejects. In both cases
	 * it first hides a possible progress dialog and shows a warning, so callers only need to
	 * return.
	 */
	private boolean validateIdCard() {
		if ("".equals(identityCardEdit.getValue())) {
			DialogHelper.hideProgress(mContext);
			TipsToast.showWarning(mContext, "公民身份号码不能为空");
			return false;
		} else if (!ValidateUtil.isIdCard(identityCardEdit.getValue())) {
			DialogHelper.hideProgress(mContext);
			TipsToast.showWarning(mContext, "公民身份号码输入异常");
			return false;
		}
		return true;
	}

	/**
	 * 提交人口新增数据
	 */
	private void submitPopulation() {
		// Called only after the existence check allows it. The response counts as success only
		// when it contains a ciRsId.
		populationService.submitMemberEdit(populationParams,
				new ResponseCallback(mContext) {

					@Override
					protected void onSuccess2(String resultJson) {
						System.out.println("result:" + resultJson);
						final Map<String, Object> result = JsonUtil
								.toLinkedHashMap(resultJson);
						// ciRsId != null
						if (result.get("ciRsId") != null) {
							// 流动人口新增
							if (isMobilePopAdd) {
								// Every module branch except the child list passes the new ciRsId
								// to its own screen and finishes this one. Some also pass name,
								// residence address and identity number so the target can show
								// them without another request.
								Intent intent = new Intent(mContext,
										MobilePopulDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId")
										.toString());
								intent.putExtra("isAdd", true);
								startActivity(intent);
								finish();
							} else if(isWomanAdd){//妇女关怀
								Intent intent = new Intent(mContext,
										WomanDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId")
										.toString());
								intent.putExtra("isAdd", true);
								startActivity(intent);
								finish();
							}else if(isOldmanAdd){// 老年人信息
								Intent intent = new Intent(mContext,
										OldmanDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId")
										.toString());
								intent.putExtra("name", ((ExpandEditText) scrollContainer
										.findViewWithTag("name")).getValue());
								intent.putExtra("residenceAddr", residenceAddrText
										.getTextValue());
								intent.putExtra("identityCard", identityCardEdit
										.getValue());
								intent.putExtra("isAdd", true);
								startActivity(intent);
								finish();
							}else if(isDeformityAdd){// 肢体残疾
								Intent intent = new Intent(mContext,
										DeformityDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId")
										.toString());
								intent.putExtra("name", ((ExpandEditText) scrollContainer
										.findViewWithTag("name")).getValue());
								intent.putExtra("residenceAddr", residenceAddrText
										.getTextValue());
								intent.putExtra("identityCard", identityCardEdit
										.getValue());
								intent.putExtra("isAdd", true);
								startActivity(intent);
								finish();
							}else if(isLowInsuredAdd){// 低保人员信息
								Intent intent = new Intent(mContext,
										LowInsuredDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId")
										.toString());
								intent.putExtra("residenceAddr", residenceAddrText
										.getTextValue());
								intent.putExtra("identityCard", identityCardEdit
										.getValue());
								intent.putExtra("isAdd", true);
								startActivity(intent);
								finish();
							}else if(isVisitAdd){//走访
								Intent intent = new Intent(mContext,
										VisitAddActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId")
										.toString());
								intent.putExtra("gridId", gridSpinner.getGridId());
								startActivity(intent);
								finish();
							}else if(isUnemployedAdd){//待业人员信息
								Intent intent = new Intent(mContext,
										UnemployedDetailActivity.class);
								// The retire marker is passed through only when the launching
								// intent carried it.
								if(getIntent().hasExtra("isRetire")){
									intent.putExtra("isRetire", true);
								}
								intent.putExtra("ciRsId", result.get("ciRsId")
									.toString());
								intent.putExtra("residenceAddr", residenceAddrText
										.getTextValue());
								intent.putExtra("identityCard", identityCardEdit
										.getValue());
								intent.putExtra("isAdd", true);
								startActivity(intent);
								finish();
							}else if(isEducationAdd){
								Intent intent = new Intent(mContext,
										EducationDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId")
										.toString());
								intent.putExtra("residenceAddr", residenceAddrText
										.getTextValue());
								intent.putExtra("identityCard", identityCardEdit
										.getValue());
								intent.putExtra("isAdd", true);
								if(educationTitle!=null){
									intent.putExtra("title", educationTitle);
								}
								startActivity(intent);
								finish();
							}else if(isInsuranceAdd){//保单
								Intent intent = new Intent(mContext,
										InsuranceDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId")
										.toString());
								intent.putExtra("residenceAddr", residenceAddrText
										.getTextValue());
								intent.putExtra("identityCard", identityCardEdit
										.getValue());
								intent.putExtra("isAdd", true);
								startActivity(intent);
								finish();
							}else if(isChildAdd){ //儿童信息
								// The child module gets no id; it returns to the list and sets the
								// refresh flag so the list reloads.
								Intent intent = new Intent(mContext,
										ChildListActivity.class);
								DataMgr.getInstance().setRefreshList(true);
								startActivity(intent);
								finish();
							}else if(isDayCareAdd){
								// 托幼机构新增人口打开对应的详情页面
								Intent intent = new Intent(mContext,
										DayCareAddActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId")
										.toString());
								intent.putExtra("isAdd", true);
								startActivity(intent);
								finish();
							}else {
								// Default flow: the caller gets RESULT_OK with orgId and ciRsId,
								// and is then asked whether to go on editing residence, family and
								// work details.
								Intent intent = new Intent();
								intent.putExtra("orgId",
										gridSpinner.getInfoOrgId());
								intent.putExtra("ciRsId", result.get("ciRsId")
										.toString());
								DataMgr.getInstance().setRefreshList(true);
								PopulationAddActivity.super.setResult(RESULT_OK, intent);
								Toast.makeText(mContext, "新增成功!",
										Toast.LENGTH_SHORT).show();
								// 提示是否编辑户籍/家庭/工作信息
								DialogHelper.showConfirmDialog(mContext, "提示",
										"是否编辑户籍/家庭/工作?", "确定", "取消",
										new DialogHelper.DialogClickListener() {

											@Override
											public void onClick3(
													DialogInterface dialog,
													int which) {
												// Yes fetches the audit record of the new person and
												// opens PopulationEditActivity with the fWork
												// marker. Both buttons close this screen through the
												// superclass finish, which skips this class's
												// cancelTask call.
												final String ciRsId = (String) result
														.get("ciRsId");
												DialogHelper.showLoading(mContext);
												populationService.fetchAuditByCiRsId(ciRsId, new ResponseCallback(mContext) {
													
													@Override
													protected void onSuccess2(String resultJson) {
														Intent intent = new Intent(
																getApplicationContext(),
																PopulationEditActivity.class);
														intent.putExtra(
																"jsonString",
																resultJson);
														intent.putExtra("fWork","fWork");
														startActivity(intent);
														PopulationAddActivity.super.finish();
														DialogHelper.hideProgress(mContext);
													}
												});
											}

										}, new DialogHelper.DialogClickListener() {

											@Override
											public void onClick3(
													DialogInterface dialog,
													int which) {
												PopulationAddActivity.super.finish();
											}

										});
								// The local draft is deleted once the new record exists; the
								// confirm dialog does not wait for this.
								clearLocalDraft();
							}
						} else {
							TipsToast.showError(mContext, "新增失败");
						}
						// Runs after every outcome of the response, including the failure toast.
						DialogHelper.hideProgress(mContext);
					}

					@Override
					public void onError(RequestError error) {
						DialogHelper.hideProgress(mContext);
					}

				});
	}
	/**
	 * 从泉州人口库同步数据
	 */
	private void syncFromServer() {
		// Looks up the typed identity number. data.result true fills the form and marks the data
		// source. False shows the server's msg. A missing result does nothing beyond hiding the
		// progress, and any parsing error gives the generic failure toast.
		DialogHelper.showLoading(mContext, "数据同步中...");
		populationService.fetchByIdcard(new ResponseCallback(mContext){
			@Override
			protected void onSuccess2(String resultData) {
				DialogHelper.hideProgress(mContext);
				try {
					JSONObject json = new JSONObject(resultData).getJSONObject("data");
					if (!json.isNull("result")) {
						if (true == json.getBoolean("result")) {
							TipsToast.showInfo(mContext, "系统成功同步【泉州人口库】数据");
							dataSource = "linewell"; // 标记数据来源
							fillFormFromJson(json); // 加载数据
						} else {
							TipsToast.showError(mContext, JsonUtil.getStringOrEmpty(json, "msg"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showError(mContext, "同步泉州人口失败");
				}
				
			}
		}, identityCardEdit.getValue());
	}
	/**
	 * 将同步的数据填入表单
	 * @param json
	 */
	@SuppressLint("NewApi")
	private void fillFormFromJson(JSONObject json) {
		// Keys in the sync payload are Chinese labels. The nation gets "族" appended when missing,
		// so "汉" becomes "汉族" and matches the nation dictionary text. A non-empty Base64 photo is
		// decoded and shown in the upload widget.
		if (json != null) {
			nameEdit.setValue(JsonUtil.getStringOrEmpty(json, "姓名"));
			birthplaceEdit.setValue(JsonUtil.getStringOrEmpty(json, "籍贯"));
			identityCardEdit.setValue(JsonUtil.getStringOrEmpty(json, "身份证"));
			String nation = JsonUtil.getStringOrEmpty(json, "民族");
			if (!nation.contains("族")) {
				nation = nation+"族";
			}
			nationSpinner.setSelectedByValue(nation);
			if(!"".equals(JsonUtil.getStringOrEmpty(json, "照片"))){
				byte[] bitmapArray;
				bitmapArray=Base64.decode(JsonUtil.getStringOrEmpty(json, "照片"), Base64.DEFAULT);
				Bitmap bmp=BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
				photoUpload.setImage(bmp);
			}
		}
	}
	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Each flag is read only when its extra is present, and the cast expects a Boolean extra.
		// The mobile population entry can also prefill name and identity number.
		if (intent.hasExtra("isMpopAdd")) {
			isMobilePopAdd = (Boolean) intent.getExtras().get("isMpopAdd");
			// 姓名和身份证号不为空时填入
			if (intent.getStringExtra("name") != null) {
				nameEdit.setValue(intent.getStringExtra("name"));
			}
			if (intent.getStringExtra("idCard") != null) {
				identityCardEdit.setValue(intent.getStringExtra("idCard"));
			}
		}
		if (intent.hasExtra("isWomanAdd")) {
			isWomanAdd = (Boolean) intent.getExtras().get("isWomanAdd");
		}
		if (intent.hasExtra("isOldmanAdd")) {
			isOldmanAdd = (Boolean) intent.getExtras().get("isOldmanAdd");
		}
		if(intent.hasExtra("isDeformity")){
			isDeformityAdd = (Boolean) intent.getExtras().get("isDeformity");
		}
		if(intent.hasExtra("isLowInsuredAdd")){
			isLowInsuredAdd = (Boolean) intent.getExtras().get("isLowInsuredAdd");
		}
		if(intent.hasExtra("isUnemployed")){
			isUnemployedAdd = (Boolean) intent.getExtras().get("isUnemployed");
		}
		if(intent.hasExtra("isVisit")){
			isVisitAdd = (Boolean) intent.getExtras().get("isVisit");
		}
		if(intent.hasExtra("isInsurance")){
			isInsuranceAdd = (Boolean) intent.getExtras().get("isInsurance");
		}
		if(intent.hasExtra("isEducation")){
			isEducationAdd = (Boolean) intent.getExtras().get("isEducation");
			educationTitle = intent.getStringExtra("title");
		}
		if(intent.hasExtra("isChild")){
			isChildAdd = (Boolean) intent.getExtras().get("isChild");
		}
		if (intent.hasExtra("isDayCareAdd")) {
			isDayCareAdd = (Boolean) intent.getExtras().get("isDayCareAdd");
		}
		
		// If any of these six cached dictionaries is empty, they are all reloaded from the server,
		// and DictLoadCallback stores them and calls loadDictionaries. Otherwise the cached lists
		// are applied at once. The religion and household property lists are not part of this
		// check.
		if (DataManager.getInstance().getGenderDC().size() == 0 || 
				DataManager.getInstance().getTypeDC().size() == 0 ||
				DataManager.getInstance().getMaritalStatusDC().size() == 0 ||	
				DataManager.getInstance().getEducationLevelDC().size() == 0 ||
				DataManager.getInstance().getJtPoliticsDC().size() == 0 ||
				DataManager.getInstance().getNationDC().size() == 0) {
			// 下拉列表数据从后台获取
			DialogHelper.showLoading(mContext);
			FamilyApi service = new FamilyApi(mContext);
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageNum", "1");
			params.put("pageSize", "1");
			service.saveMemberInfo(params,new DictLoadCallback(mContext));

		} else {
			loadDictionaries();
		}
		// 性别、人口类型
		genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());	
		// Outside the .jj build, gender follows the identity number, so the spinner is locked with
		// a hint, just as the birth date picker is in initViews.
		if(!AppUtil.getPackageName(mContext).equals("cn.welravia.wisdom.lorritor.jj")){
			genderSpinner.setClickable(false);
			genderSpinner.setTextViewBackground(R.drawable.expand_text);
			genderSpinner.setTextViewHint("性别由公民身份号码自动生成");
		}
		typeSpinner = (ExpandDialogSpinner)findViewById(R.id.type_expet);
		typeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
		// 流动人口新增时默认选择流动人员
		if (isMobilePopAdd) {
			typeSpinner.setSelectedByValue("002");// 流动人员
		}
		// 电话类型
		phoneTypeSpinner.setSpinnerItem(DictListUtils.fromArray(this, R.array.array_popu_phone));
		// 默认选择汉族
		nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
		nationSpinner.setSelectedByText("汉族");
		// 默认选择中国
		nationalitySpinner.setSpinnerItem(DictListUtils.fromArray(this, R.array.array_popu_national));
		nationalitySpinner.setSelectedByValue("CHN");
		// 默认选择无宗教信仰
		religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
		religionSpinner.setSelectedByValue("无宗教信仰");
	}
	
	/*
	 * 加载下拉菜单字典数据
	 */
	private void loadDictionaries() {
		// Pushes the cached dictionary lists into their spinners. It is called directly from
		// initData when the cache is filled, or from DictLoadCallback after a server load.
		genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
		typeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
		maritalStatusSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());
		educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
		politicsSpinner.setSpinnerItem(DataManager.getInstance().getJtPoliticsDC());
		religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
		nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
		// 甘肃版需显示户口性质
		if (AppConstants.region == AppConstants.Region.GANSU_GW) {
			registryPropertySpinner.setVisibility(View.VISIBLE);
			registryPropertySpinner.setSpinnerItem(DataManager.getInstance().getRegistryNewPropertyDC());
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// 读取身份证信息回填
		Map bmInfo = DataMgr.getInstance().getIdCardInfo();
		// DataMgr's shared map lets another screen hand card data over on return. It is cleared
		// after use, so the same card is applied only once.
		if (!bmInfo.isEmpty()) {
			nameEdit.setValue(bmInfo.get("name"));
			if ("女".equals(genderText)) {
				// 女 F 男 M
				genderSpinner.setSelectedByValue("F");
			} else if ("男".equals(genderText)) {
				genderSpinner.setSelectedByValue("M");
			}
			genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
			
			// "族" is appended without checking, so the card's nation value is expected without
			// that suffix, for example "汉" becoming "汉族".
			nationSpinner.setValue((String) bmInfo.get("nation")+"族");
			birthdayPicker.setValue(birthdayText);
			identityCardEdit.setValue(bmInfo.get("idnum"));
			DataMgr.getInstance().getIdCardInfo().clear();
		}
	}

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled before teardown, and the shared card map is cleared so
		// the next screen does not pick up stale data.
		populationService.cancelTask();
		super.onDestroy();
		DataMgr.getInstance().getIdCardInfo().clear();
	}

	// 结束时取消请求
	@Override
	public void finish() {
		// Cancelling here stops requests whose callbacks would otherwise touch views after this
		// screen is closed.
		populationService.cancelTask();
		super.finish();
	}

	/*
	 * 是否有草稿 
	 */
	private boolean hasLocalDraft() {
		// Loads the draft stored under this user and module into localDraftJson for
		// showDraftPrompt. It returns true when one was found.
		RequestKey key = new RequestKey();
		key.setUserId(PreferenceHelper.getString5(mContext,
				"userName"));
		key.setModule(POPULATION_MODULE);
		localDraftJson = RequestDbHelper.loadRequest(mContext, key);
		return localDraftJson == null ? false : true;
	}

	/*
	 * 保存缓存数据
	 */
	private void saveLocalDraft() {
		System.out.println("保存数据");
		RequestKey key = new RequestKey();
		key.setUserId(PreferenceHelper.getString5(mContext,
				"userName"));
		key.setModule(POPULATION_MODULE);

		// Saving a draft writes into populationParams itself. orgCode becomes the grid code here,
		// unlike on submit, where it is the info org code, and gridName is added so
		// restoreFromDraftJson can show the grid again.
		populationParams.put("orgName", "");
		// 设置网格
		populationParams.put("orgCode", gridSpinner.getGridCode());
		populationParams.put("gridName", gridSpinner.getGridName());
		key.setContent(JsonUtil.toJson3(populationParams));
		if (RequestDbHelper.saveRequest(mContext, key)) {
			System.out.println(" population 本地保存成功");
		} else {
			System.out.println("populaiton 本地保存失败");
		}
	}

	/*
	 * 清空数据  
	 */
	private void clearLocalDraft() {
		System.out.println("删除数据");
		RequestKey key = new RequestKey();
		key.setUserId(PreferenceHelper.getString5(mContext,
				"userName"));
		key.setModule(POPULATION_MODULE);
		// Uses the same user and module key as save and load, so it removes exactly that user's
		// population draft.
		RequestDbHelper.deleteRequest(mContext, key);
	}

	/*
	 * 从草稿恢复数据
	 */
	private void restoreFromDraftJson(String jsonStr) {
		System.out.println("恢复数据");
		try {
			JSONObject gsonObj = new JSONObject(jsonStr);
			// The grid is restored from gridName and subdistrictid, the key the save button uses
			// for the grid id. A stored picUrl is shown again and then the collector fills the
			// other fields. Any parse error is only printed.
			gridSpinner.setText(JsonUtil.getStringOrEmpty(gsonObj, "gridName"));
			gridSpinner.setGridId(JsonUtil.getStringOrEmpty(gsonObj,"subdistrictid"));
			if (!"".equals(JsonUtil.getStringOrEmpty(gsonObj, "picUrl"))) {
				photoUpload.showImage((Object) JsonUtil.getStringOrEmpty(gsonObj, "picUrl"));
			}
			// 设置表单数据
			FormDataCollector.fillFromJson(scrollContainer, gsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 提示从草稿加载表单数据
	 */
	public void showDraftPrompt() {
		// Yes restores from localDraftJson, so hasLocalDraft must have run first. No deletes the
		// draft.
		DialogHelper.showConfirmDialog(mContext, "提示", "还有人口记录未提交，是否需要加载。", "是", "否",
				new DialogHelper.DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						// 使用缓存功能
						restoreFromDraftJson(localDraftJson);
					}
				}, new DialogHelper.DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						clearLocalDraft();

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result that carries a "data" extra replaces the card info map, whatever the request
		// code.
		if(data!=null&&data.hasExtra("data")){
			idCardInfoMap = (Map<String, String>) data.getExtras().get("data");
		}
		
		/**
		 * 处理拍照回调数据
		 */
		if (photoRequestCode == requestCode) {
				// A card read is handled only when the map has content and the result has no
				// "addr" extra.
				if (!idCardInfoMap.isEmpty() && data != null && !data.hasExtra("addr")) {
					FormDataCollector.fillFromMap(scrollContainer, idCardInfoMap);
					photoBitmap = (Bitmap)data.getExtras().getParcelable("photo");
					photoUpload.setImage(photoBitmap);
					//上传照片
					uploadPhoto(photoBitmap);
					//判断之前是不是选择过网格
					if(!"".equals(gridSpinner.getGridCode())){
						queryParams.put("orgCode", gridSpinner.getInfoOrgCode());
						gridSpinner.setText(gridSpinner.getGridName());
					}
					// 身份证效验
					queryParams.put("identityCard", idCardInfoMap.get("identityCard"));
					//设置参数，用于身份证对比
					orgCode = gridSpinner.getInfoOrgCode();
					populationParams.put("orgCode", orgCode);
					populationParams.put("residence", idCardInfoMap.get("residence"));
					nationSpinner.setSelectedByValue(idCardInfoMap.get("nation"));
					residenceSelect.setSelectValue(idCardInfoMap.get("residence"));
					//调用接口查询该身份证号是否已存在
					populationService.submitFamilyAdd(queryParams, new ResponseCallback(mContext) {
						@Override
						protected void onSuccess2(String resultJson) {
							
							try {
								JSONObject json = new JSONObject(resultJson).getJSONObject("data");
								ciRsId = JsonUtil.getStringOrEmpty(json, "ciRsId");
								if(!"0".equals(ciRsId)){
									Toast.makeText(mContext, "该身份证号已存在!", Toast.LENGTH_SHORT).show();
									populationParams.put("ciRsId", ciRsId);
									//设置标记
									isExistingPerson = true;
									DialogHelper.showLoading(mContext);
									populationService.fetchAuditByCiRsId(ciRsId, new ResponseCallback(mContext) {
												
												@Override
												protected void onSuccess2(String resultJson) {
													//显示对比框
													try {
														partyDetailJson = resultJson;
														JSONObject json = new JSONObject(resultJson).getJSONObject("data");
														// Platform values go into the map under "o_" keys
														// next to the card's own keys, which
														// IdCardCompareDialog compares pairwise. A gender of
														// "m" in any case becomes 男, and every other value
														// becomes 女.
														String name = JsonUtil.getStringOrEmpty(json.getJSONObject("partyentity"), "partyName").trim();
														idCardInfoMap.put("o_name", name);
														String gender = JsonUtil.getStringOrEmpty(json.getJSONObject("partyIndividual"), "gender").trim();
														if ("m".equalsIgnoreCase(gender)) {
															idCardInfoMap.put("o_gender" , "男");
														} else {
															idCardInfoMap.put("o_gender", "女");
														}
														String birthday = JsonUtil.getStringOrEmpty(json.getJSONObject("partyIndividual"), "birthday").trim();
														birthday = DateUtils.formatTimestamp(birthday);
														System.out.println("~~~"+birthday);
														idCardInfoMap.put("o_birthday", birthday);
														String nation = JsonUtil.getStringOrEmpty(json.getJSONObject("partyIndividual"), "nation").trim();
														idCardInfoMap.put("o_nation", nation);
														String residence = JsonUtil.getStringOrEmpty(json.getJSONObject("partyIndividual"), "residence").trim();
														idCardInfoMap.put("o_residence", residence);
														oldPhotoUrl = JsonUtil.getStringOrEmpty(json.getJSONObject("partyIndividual"), "picUrl");
														System.out.println("oldPopUrl:"+oldPhotoUrl);
														IdCardCompareDialog dialog = new IdCardCompareDialog(mContext, idCardInfoMap);	
														dialog.show();
														DialogHelper.hideProgress(mContext);
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
								}
							}catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
				} 
		}
		// Address picker results are applied for any non-null data: the stored map is replaced and
		// its texts are joined into the target widget.
		if (data != null) {
			// 出生地反显
			if (requestCode == REQUEST_BIRTHPLACE) {
				birthplaceResult = RelExtrasHelper.extractRelExtras(data);
				birthplaceEdit.setValue(RelExtrasHelper
						.joinTexts(birthplaceResult));
			} else if (requestCode ==REQUEST_RESIDENCE) {
				// 户籍地反显
				residenceResult = RelExtrasHelper.extractRelExtras(data);
				residenceSelect.setSelectValue(RelExtrasHelper
						.joinTexts(residenceResult));
			} else if (requestCode == REQUEST_RESIDENCE_ADDR) {
				// 现居地址反显
				residenceAddrResult = RelExtrasHelper.extractRelExtras(data);
				residenceAddrSelect.setSelectValue(RelExtrasHelper
						.joinTexts(residenceAddrResult));
			}
		}
	}

	/**
	 * 保存位图为文件
	 * @param path~文件名
	 * @param bitmap~位图
	 * @return 文件，打不开（如无存储权限）时为 null
	 */
	public File saveBitmapToFile(String path, Bitmap bitmap){   
		// Writes to a fixed file name under /sdcard, so each call overwrites the previous
		// "photo.png". A failed createNewFile only shows a toast. Null is returned only when the
		// output stream cannot be opened.
		File file = new File("/sdcard/" + path + ".png");  
		try {
			file.createNewFile();
		} catch (IOException e) {
			TipsToast.showError(mContext, "在保存图片时出错：" + e.toString());
		}   
		FileOutputStream fos = null;   
		try{   
			fos = new FileOutputStream(file);   
		}catch (FileNotFoundException e) {   
			e.printStackTrace();   
			TipsToast.showError(mContext, "在保存图片时出错：" + e.toString());
			return null;
		}
		// For PNG the quality value 100 has no effect, because the format is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);   
		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	} 
	private void uploadPhoto(Bitmap photo){
		//保存文件
		File file = saveBitmapToFile("photo", photo);
		if (file == null) {
			return;
		}
		// The saved PNG is reloaded at a scaled size of 1000, compressed and written again to the
		// same folder and name, and that file is the one uploaded.
		File zipFile = BitmapUtils.saveToFile(BitmapUtils.compress(BitmapUtils.loadScaled(file.getAbsolutePath(), 1000), 100),file.getParent(),file.getName());
		System.gc();
		// 创建http请求对象
		HttpRequest request = new HttpRequest(ApiUrls.FILE_UPLOAD);
		// 添加相关的参数报文
		request.addParam("module", uploadModule); // 模块名
		// Sent under module "common" with the form field "files"; RequestHelper completes the
		// request before ProgressUploadTask runs it with a progress display.
		request.addFile("files", zipFile); // 图片
		RequestHelper.setupRequest(request, mContext);
		// 带进度条上传
		new ProgressUploadTask(PopulationAddActivity.this, request, new ResponseCallback(mContext) {
			@Override
			protected void onSuccess2(String resultJson) {
				try {
					Map<String, Object> userMap = (Map<String, Object>) JsonUtil.fromJsonAuto(resultJson);
					// Only the first entry of data.filePaths is kept. picUrl gets the bare path,
					// while the domain is kept separately for the compare dialog. A response
					// without these keys changes nothing and shows no toast.
					if (userMap.containsKey("data") && userMap.get("data") instanceof Map) {
						Map<String, Object> dataMap = (Map<String, Object>) userMap.get("data");
						if (dataMap.containsKey("filePaths") && dataMap.get("filePaths") instanceof List) {
							List<Object> filePathList = (List<Object>) dataMap.get("filePaths");
							uploadDomain = (String) dataMap.get("domain");
							for (Object filePathObj : filePathList) {
								uploadFilePath = filePathObj.toString();
								break; // 只取第一项
							}
							populationParams.put("picUrl", uploadFilePath);
							DialogToastUtil.showToast(mContext, "头像上传成功！");
						}
					}
				} catch (ParseException e) {
					DialogToastUtil.showToast(mContext, "头像上传失败！");
				}
			}

			@Override
			public void onError(RequestError error) {
				DialogToastUtil.showToast(mContext, "头像上传失败！");
			}
		}).execute();
	}
	/**
	 * Searches people of one gender and, on tap, stores the picked person as father ("M") or
	 * mother (any other value) in the outer form and params.
	 */
	public class PopulationSearchDialog extends Dialog {
        Context context;
        String gender;
        LinearLayout loadingView;
        ListView resultList;
        ImageButton closeButton;
        EditText searchEdit;
        ImageButton searchButton;
        Map<String, String> queryParams = new HashMap<String, String>();
        List<Map<String, Object>> partyList = new ArrayList<Map<String, Object>>();
        MapListAdapter resultAdapter;
        TextView emptyView;
        TextView titleText;
        int totalSize;

        public PopulationSearchDialog(Context context, String gender) {
            super(context, R.style.CustomDialogStyle);
            setContentView(R.layout.popu_dady_search_layout);
            this.context = context;
            this.gender = gender;
            Window window = this.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);

            // The first load runs from the constructor with only the gender filter, so the list is
            // filled before any keyword is typed.
            initViews();
            loadPopulationList();
        }

        private void initViews() {
            resultList = (ListView) findViewById(R.id.popListView);
            resultAdapter = new MapListAdapter(context, partyList, R.layout.popu_father_item);
            resultList.setAdapter(resultAdapter);
            // 设置list的Item的点击事件监听器
            resultList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String name = (String)partyList.get(position).get("name");
                    String partyId = (String) partyList.get(position).get("partyId");
                    if("M".equals(gender)){
                    	fatherEdit.setValue(name);
                    	populationParams.put("fatherId",partyId);
                    }else{
                    	populationParams.put("motherId",partyId);
                    	motherEdit.setValue(name);
                    }
                    dismiss();
                }
            });
            closeButton = (ImageButton) findViewById(R.id.close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            loadingView = (LinearLayout) findViewById(R.id.ct_loading);
            emptyView = (TextView) findViewById(R.id.list_nodata);
            searchEdit = (EditText) findViewById(R.id.editTextView);
            searchButton = (ImageButton) findViewById(R.id.searchView);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The soft keyboard is hidden before the new query runs. The keyword and
                    // gender are put into this dialog's own queryParams, not the activity's.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String keyWord = searchEdit.getText().toString().trim();
                    if (ValidateUtil.isNumeric(keyWord)) {
                        queryParams.put("q", keyWord);
                    } else {
                        queryParams.put("q", keyWord);
                    }
                    queryParams.put("gender", gender);
                    emptyView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadPopulationList();
                }
            });
        }

        private void loadPopulationList() {
            loadingView.setVisibility(View.VISIBLE);
            queryParams.put("gender", gender);
            populationService.saveMemberInfo(queryParams,
                    new ResponseCallback(context) {
                        @Override
                        protected void onSuccess2(String resultJson) {
                            try {
                                // The list is cleared before parsing, so a failed parse leaves it
                                // empty. Entries get a woman or man icon resource under "gender",
                                // and other gender values get no icon.
                                partyList.clear();
                                JSONObject json = new JSONObject(resultJson).getJSONObject("data");
                                totalSize = json.getInt("totalSize");
                                // 处理结果
                                JSONArray partyJsonList = json.getJSONArray("itemList");
                                for (int i = 0; i < partyJsonList.length(); i++) {
                                    Map<String, Object> party = new HashMap<String, Object>();
                                    JSONObject partyJson = (JSONObject) partyJsonList.get(i);
                                    String name = StringUtil.nullToEmpty(partyJson.optString("name"));
                                    party.put("name", name); // 姓名
                                    party.put("identityCard", StringUtil.nullToEmpty(partyJson.optString("identityCard"))); // 证件号
                                    party.put("partyId", StringUtil.nullToEmpty(partyJson.optString("partyId"))); // 人口ID
                                    String gender = StringUtil.nullToEmpty(partyJson.optString("gender")); // 性别
                                    if ("F".equalsIgnoreCase(gender)) {
                                        party.put("gender", R.drawable.woman_icon);
                                    } else if ("M".equalsIgnoreCase(gender)) {
                                        party.put("gender", R.drawable.man_icon);
                                    }
                                    partyList.add(party);
                                }
                                loadingView.setVisibility(View.GONE);
                                resultAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                resultAdapter.notifyDataSetChanged();
                                e.printStackTrace();
                            } finally {
                                DialogHelper.hideProgress(mContext);
                                // totalSize keeps its last value when parsing fails before it is
                                // assigned, so the empty view follows the previous result.
                                if (totalSize == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

        }
    }
	//身份证信息与平台信息的对比框
	public class IdCardCompareDialog extends Dialog implements OnClickListener {

		Button nameButton;
		Button addrButton;
		Button genderButton;
		Button birthdayButton;
		Button nationButton;
		Button qbthBUtton;
		Button confirmButton;
		Button cancelButton;
		Button photoButton ;
		
		EditText idCardText;
		EditText nameText;
		EditText editNameText;
		EditText genderText;
		EditText birthdayText;
		EditText nationText;
		EditText addrText;
		EditText editAddrText;
		EditText editGenderText;
		EditText editBirthdayText;
		EditText editNationText;
		
		ImageView oldImage;
		ImageView newImage;
		LinearLayout contentView;
		RelativeLayout nameLayout;
		RelativeLayout addrLayout;
		RelativeLayout genderLayout;
		RelativeLayout birthdayLayout;
		RelativeLayout nationLayout;
		TextView tipText;
		
		String sameInfoTip = "提示:人员信息已经存在,身份证信息和平台信息相同";
		String diffInfoTip = "提示:人员信息已经存在,身份证信息和平台信息不一致";

		Context context;
		Map<String, String> infoMap;

		public IdCardCompareDialog(Context context, Map<String, String> infoMap) {
			super(context, R.style.CustomDialogStyle);
			setContentView(R.layout.population_add_idcard_compare);
			// Not cancelable, so it closes only through its own buttons, and both of those finish
			// the activity.
			this.setCancelable(false);
			this.context = context;
			this.infoMap = infoMap;

			Window window = this.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.CENTER;
			window.setAttributes(wl);
			initViews(context);
		}

		private void initViews(Context context) {
			contentView = (LinearLayout) findViewById(R.id.content_view);
			nameLayout = (RelativeLayout) findViewById(R.id.edit_name_layout);
			addrLayout = (RelativeLayout) findViewById(R.id.edit_addr_layout);
			birthdayLayout = (RelativeLayout) findViewById(R.id.edit_birthday_layout);
			genderLayout = (RelativeLayout) findViewById(R.id.edit_gender_layout);
			nationLayout = (RelativeLayout) findViewById(R.id.edit_nation_layout);
			
			tipText = (TextView) findViewById(R.id.tip_text);
			idCardText = (EditText) findViewById(R.id.idcard_text);
			nameText = (EditText) findViewById(R.id.name_text);
			editNameText = (EditText) findViewById(R.id.edit_name_text);
			birthdayText = (EditText) findViewById(R.id.birthday_text);
			genderText = (EditText) findViewById(R.id.gender_text);
			nationText = (EditText) findViewById(R.id.nation_text);
			addrText = (EditText) findViewById(R.id.addr_text);
			editAddrText = (EditText) findViewById(R.id.edit_addr_text);
			editBirthdayText = (EditText) findViewById(R.id.edit_birthday_text);
			editGenderText = (EditText) findViewById(R.id.edit_gender_text);
			editNationText = (EditText) findViewById(R.id.edit_nation_text);
			nameButton = (Button) findViewById(R.id.name_btn);
			addrButton = (Button) findViewById(R.id.addr_btn);
			genderButton = (Button) findViewById(R.id.btn_gender);
			birthdayButton = (Button) findViewById(R.id.btn_birthday);
			nationButton = (Button) findViewById(R.id.btn_nation);
			qbthBUtton = (Button) findViewById(R.id.btn_qbth);
			confirmButton = (Button) findViewById(R.id.btn_qd);
			cancelButton = (Button) findViewById(R.id.btn_qx);
			oldImage = (ImageView) findViewById(R.id.oldImage);
			newImage = (ImageView) findViewById(R.id.newImage);
			photoButton = (Button) findViewById(R.id.image_btn);
			
			if (!"".equals(StringUtil.isBlank(oldPhotoUrl))) {
				ImageHelper.displayImage3(oldPhotoUrl, oldImage);
			}
			// The freshly read card photo is always shown as the new image; the old one comes from
			// the platform URL.
			newImage.setImageBitmap(photoBitmap);
			
			nameButton.setOnClickListener(this);
			addrButton.setOnClickListener(this);
			genderButton.setOnClickListener(this);
			birthdayButton.setOnClickListener(this);
			nationButton.setOnClickListener(this);
			qbthBUtton.setOnClickListener(this);
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			photoButton.setOnClickListener(this);
			
			idCardText.setEnabled(false);
			editNameText.setEnabled(false);
			editAddrText.setEnabled(false);
			editBirthdayText.setEnabled(false);
			editGenderText.setEnabled(false);

			// 填充对比框数据
			FormDataCollector.fillFromMap(contentView, idCardInfoMap);
			// 姓名
			if (idCardInfoMap.get("o_name").equals(idCardInfoMap.get("name").trim())) {
				nameLayout.setVisibility(View.GONE);
			} else {
				nameText.setBackgroundResource(R.drawable.edit_text_bg);
			}
			// 生日
			if (idCardInfoMap.get("o_birthday").equals(idCardInfoMap.get("birthday").trim())) {
				birthdayLayout.setVisibility(View.GONE);
			} else {
				birthdayText.setBackgroundResource(R.drawable.edit_text_bg);
			}
			// 民族
			if (idCardInfoMap.get("o_nation").equals(idCardInfoMap.get("nation").trim())) {
				nationLayout.setVisibility(View.GONE);
			} else {
				nationText.setBackgroundResource(R.drawable.edit_text_bg);
			}
			// 性别
			if (idCardInfoMap.get("o_gender").equals(idCardInfoMap.get("gender").trim())) {
				genderLayout.setVisibility(View.GONE);
			} else {
				genderText.setBackgroundResource(R.drawable.edit_text_bg);
			}
			// 住址
			if (idCardInfoMap.get("o_residence").equals(idCardInfoMap.get("residence").trim())) {
				addrLayout.setVisibility(View.GONE);
			} else {
				addrText.setBackgroundResource(R.drawable.edit_text_bg);
			}
			// 若存在不同信息，则显示提示信息
			if (nameLayout.getVisibility() == View.VISIBLE 
					|| addrLayout.getVisibility() == View.VISIBLE
					|| birthdayLayout.getVisibility() == View.VISIBLE
					|| genderLayout.getVisibility() == View.VISIBLE
					|| nationLayout.getVisibility() == View.VISIBLE) {
				qbthBUtton.setVisibility(View.VISIBLE);
				tipText.setText(diffInfoTip);

			} else {
				qbthBUtton.setVisibility(View.GONE);
				tipText.setText(sameInfoTip);
			}

		}

		@Override
		public void onClick(View v) {
			// Each per-field button copies the read-only value into the editable field.
			// Replace-all does this for all five fields and also swaps in the new photo and its
			// uploaded URL.
			if (v.getId() == R.id.name_btn) {
				nameText.setText(editNameText.getText());
			} else if (v.getId() == R.id.addr_btn) {
				addrText.setText(editAddrText.getText());
			} else if (v.getId() == R.id.btn_gender) {
				genderText.setText(editGenderText.getText());
			} else if (v.getId() == R.id.btn_birthday) {
				birthdayText.setText(editBirthdayText.getText());
			} else if (v.getId() == R.id.btn_nation) {
				nationText.setText(editNationText.getText());
			} else if (v.getId() == R.id.btn_qbth) {
				nameText.setText(editNameText.getText());
				addrText.setText(editAddrText.getText());
				genderText.setText(editGenderText.getText());
				birthdayText.setText(editBirthdayText.getText());
				nationText.setText(editNationText.getText());

				oldImage.setImageBitmap(photoBitmap);
				idCardInfoMap.put("nUploadedUrl", uploadDomain+uploadFilePath);
			} else if (v.getId() == R.id.btn_qd) {// 确定，进入编辑页面
				// Only name, birthday, residence and nation are written back; gender is not. The
				// map goes to PopulationEditActivity together with the platform record and
				// orgCode.
				idCardInfoMap.put("name", nameText.getText().toString());
				idCardInfoMap.put("birthday", birthdayText.getText().toString());
				idCardInfoMap.put("residence", addrText.getText().toString());
				idCardInfoMap.put("nation", nationText.getText().toString());
				
				Intent intent = new Intent(getApplicationContext(),
						PopulationEditActivity.class);
				intent.putExtras(getIntent());
				intent.putExtra("jsonString", partyDetailJson);
				intent.putExtra("orgCode", orgCode);
				intent.putExtra("infomap",(Serializable)idCardInfoMap);
				startActivity(intent);
				// Dialog has no finish method, so this closes the outer activity; the cancel
				// button below does the same.
				finish();
			} else if (v.getId() == R.id.btn_qx) {
				finish();
			}else if(v.getId() == R.id.image_btn){
				// Uses the new photo instead of the platform one and records its full uploaded URL
				// as nUploadedUrl for the edit screen.
				oldImage.setImageBitmap(photoBitmap);
				idCardInfoMap.put("nUploadedUrl", uploadDomain+uploadFilePath);
			}
		}
	}

	
	/**
	 * Fills DataManager's dictionaries from the server response and then refreshes the spinners. A
	 * parse error is swallowed, so loadDictionaries still runs with whatever lists were set up to
	 * that point.
	 */
	private class DictLoadCallback extends ResponseCallback {
		public DictLoadCallback(Context context) {
			super(context);
		}

		@Override
		protected void onSuccess2(String resultJson) {
			DialogHelper.hideProgress(mContext);
			JSONObject data;
			try {
				data = new JSONObject(resultJson).getJSONObject("data");
				DataManager.getInstance().setEducationLevelDC(DictListUtils.fromJson(data, "educationLevelDC"));
				DataManager.getInstance().setMaritalStatusDC(DictListUtils.fromJson(data, "maritalStatusDC"));
				DataManager.getInstance().setJtPoliticsDC(DictListUtils.fromJson(data, "jtPoliticsDC"));
				DataManager.getInstance().setTypeDC(DictListUtils.fromJson(data, "typeDC"));
				DataManager.getInstance().setGenderDC(DictListUtils.fromJson(data, "genderDC"));
				DataManager.getInstance().setReligionDC(DictListUtils.fromJson(data, "religionDC"));
				DataManager.getInstance().setNationDC(DictListUtils.fromJson(data, "nationDC"));
				DataManager.getInstance().setRegistryNewPropertyDC(DictListUtils.fromJson(data, "registryNewPropertyDC"));
			} catch (Exception e) {
			}
			loadDictionaries();
			// 加载完成再设置默认人口类型
			if (isMobilePopAdd) {
				// initData set this default before the lists arrived, so it is applied again once
				// the type list exists.
				typeSpinner.setSelectedByValue("002");// 流动人员
			}
		}
	}

	public void reset() {

	}
	
}
