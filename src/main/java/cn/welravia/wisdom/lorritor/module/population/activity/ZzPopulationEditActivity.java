/*
 * Lets a user edit one stored resident record. The record arrives as a JSON string in the launch
 * intent. initViews splits its "data" object into sections and uses them to fill four tabs of form
 * widgets. It also seeds editParams, the request map that the room, parent and submit handlers
 * keep adding to. The footer's right button checks the form, copies every widget into editParams
 * and runs a chain of FamilyApi calls: a duplicate-ID check, a householder check, then
 * submitFamilyRemove. On success it flags DataMgr to refresh its list and closes. Address fields
 * are filled from SelectAddressActivity results, QR-code lookups or a search popup, and a separate
 * tab lists and binds rooms.
 */
package cn.welravia.wisdom.lorritor.module.population.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;
import app.api.family.FamilyApi;
import http2.ResponseCallback;
import app.dialog.AddressSearchPopup;
import app.dialog.BindRoomDialog;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.FamilySelectDialog;
import app.dialog.ListPickerDialog;
import app.dialog.SelectRoomDialog;
import app.dialog.TipsToast;
import callback2.ResultCallback;
import app.request4.OrgQueryBo;
import net.RequestError;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.NumberUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every widget reference is assigned in initViews, so the other methods and listeners may run only
 * after it has finished.
 */
public class ZzPopulationEditActivity extends BaseActivity {

	/**
	 * These codes are passed to the method picker and reused as request codes for the QR scanner.
	 * In onActivityResult, a result with RESULT_OK under one of them is routed to
	 * handleScanResult.
	 */
	public static final int REQUEST_RESIDENCE_SELECT = 1001;
	public static final int REQUEST_RESIDENCE_ADDR_SELECT = 1002;
	public static final int REQUEST_FAMILY_ADDR_SELECT = 1003;
	public static final int REQUEST_EMPLOYER_ADDR_SELECT = 1004;
	/**
	 * These codes are used only for SelectAddressActivity launches. onActivityResult handles them
	 * whatever the result code, as long as data is non-null.
	 */
	private static final int RESIDENCE_REQUEST = 2;
	private static final int RESIDENCE_ADDR_REQUEST = 3;
	private static final int BIRTHPLACE_REQUEST = 4;
	private static final int FAMILY_ADDR_REQUEST = 5;
	private static final int EMPLOYER_ADDR_REQUEST = 6;

	/**
	 * Stays null until syncFromCity succeeds. Once it is set, the submit handler sends it as
	 * "datasource".
	 */
	private String dataSource;

	private String module;

	/**
	 * The parsed "jsonString" extra. Every section used by the form is read from its "data" map.
	 */
	private Map dataMap;

	private LinearLayout syncLayout;

	// tab
	private RadioButton jbxxRadio;
	private RadioButton houseRegistryRadio;
	private RadioButton housingBindRadio;
	private RadioButton familyWorkRadio;

	private ExpandEditText nameEdit;
	private ExpandEditText idCardEdit;
	private ExpandDialogSpinner genderSpinner;
	private ExpandEditText heightEdit;
	private ExpandDatePicker birthdayPicker;
	private ExpandDialogSpinner nationalitySpinner;
	private ExpandDialogSpinner nationSpinner;
	private ExpandDialogSpinner politicsSpinner;
	private ExpandDialogSpinner educationSpinner;
	private ExpandDialogSpinner maritalSpinner;
	private ExpandDialogSpinner religionSpinner;
	private ExpandDialogSpinner identitySpinner;
	private ExpandDialogSpinner bloodTypeSpinner;
	private ExpandEditText mobileEdit;
	private ExpandEditText homePhoneEdit;
	private ExpandEditText fatherEdit;
	private ExpandEditText motherEdit;
	/**
	 * Default region code and house-number text for the current-residence picker, taken from cirs
	 * at load; an empty string means no default is passed.
	 */
	private String residenceNo;
	private String residenceHouseNoText;
	private ExpandEditText remarkEdit;
	private ExpandDialogSpinner typeSpinner;
	private ExpandDialogSpinner registryNewSpinner;
	private ExpandDialogSpinner houseResideSpinner;

	private ExpandSpinner certTypeSpinner;
	private String buildingId;
	private String roomId;
	private String orgCode;
	private ExpandEditText usedNameEdit;
	private FamilySelectDialog familySnDialog;
	private ExpandSelectText familySnSelect;
	private ExpandDialogSpinner houseSourceSpinner;
	private ExpandDialogSpinner householderSpinner;
	private ExpandEditText birthplaceEdit;
	private ExpandDialogSpinner registryOldSpinner;
	private ExpandDialogSpinner leaveResideSpinner;
	private ExpandDatePicker moveInDatePicker;
	private ExpandEditText committeeEdit;
	private ExpandEditText employerTypeEdit;
	private ExpandEditText employerEdit;
	private ExpandEditText employerCodeEdit;
	private TextView familyAddrView;
	private Button familyAddrBtn;
	private TextView employerAddrView;
	private Button employerAddrBtn;
	private ComClickForText categoryView;
	private TextView residenceView;
	private ExpandSpinner statusSpinner;
	private TextView residenceAddrView;
	private ExpandEditText registryOldEdit;
	private ExpandImageUpload picUploader;
	private ExpendSelectTree gridTree;
	/**
	 * Holds the hint posted while the ID has 15 characters. Non-null also means gender and
	 * birthday were unlocked for manual entry, which tells the watcher it must lock them again.
	 */
	private Runnable delayedToastTask;

	// 承租人相关
	private ListView houseListView;
	private TextView listEmptyView;
	private MapListAdapter houseAdapter;
	private BindRoomDialog houseBindDialog;
	/**
	 * Resident id from cirs. It keys the house-list load and every bind request, and the submit
	 * handler reads it again from cirs.
	 */
	private String ciRsId;
	/**
	 * Backing list of houseAdapter, shared by reference. loadHouseList clears and refills it, and
	 * the unbind action reads rsRoomId from it by row position.
	 */
	private List<Map<String, Object>> houseList = new ArrayList<Map<String, Object>>();
	private Map<String, String> houseParams = new HashMap<String, String>();
	private SelectRoomDialog roomDialog;
	/**
	 * Grid id in effect at the last press of the address button. A different current grid discards
	 * the previous room dialog.
	 */
	private String lastGridId = "";
	/**
	 * Lets the "bind a house?" prompt after a save appear at most once per activity instance.
	 */
	private boolean fWorkPending = true;
	/**
	 * Each address map records the picker's last selection for one field. It is passed back into
	 * SelectAddressActivity as starting state and replaced whenever that picker returns.
	 */
	private Map<String, String> birthplaceMap = new HashMap<String, String>();
	private Map<String, String> residenceAddrMap = new HashMap<String, String>();
	private Map<String, String> residenceMap = new HashMap<String, String>();
	private Map<String, String> familyAddrMap = new HashMap<String, String>();
	private Map<String, String> employerAddrMap = new HashMap<String, String>();
	/**
	 * Payload for the duplicate-ID check, made of the load-time orgCode and the current ID number
	 * only.
	 */
	private Map<String, String> editMap = new HashMap<String, String>();
	/**
	 * Full submit payload. initViews seeds it from the record, the room and parent dialogs update
	 * it, and the submit handler writes the remaining fields just before sending.
	 */
	private Map<String, String> editParams = new HashMap<String, String>();
	private FamilyApi populationService;
	private Button residenceBtn;
	private Button residenceAddrBtn;

	private Button syncButton;
	/**
	 * ID number at load time. Submit compares the current ID with it to decide whether the
	 * duplicate-ID check must run first.
	 */
	private String originalIdCard;
	/**
	 * Default region code and house number for the household-registration picker, read from
	 * partyIndividual at load.
	 */
	private String residenceCode;
	private String residenceHouseNo;

	@Override
	protected int getLayoutId() {
		return R.layout.popu_edit_zz;
	}

	@Override
	protected void initViews() {

		// "module" chooses the title and the room-dialog variant; any unrecognised value,
		// including null, gets the general behaviour.
		module = getIntent().getStringExtra("module");
		String jsonString = getIntent().getStringExtra("jsonString");

		// JsonUtil.fromJsonAuto is assumed to yield nested Maps here, because each section below
		// is cast straight to Map.
		dataMap = (Map) JsonUtil.fromJsonAuto(jsonString);
		populationService = new FamilyApi(this);

		Map homemember;
		// grid, cirs, partyentity, homeinfo and the "homemenber" section are later dereferenced
		// without null checks, so the payload must carry them. partyIndividual and ciRsRoom may be
		// absent.
		final Map grid = (Map) ((Map) dataMap.get("data")).get("grid");
		final Map cirs = (Map) ((Map) dataMap.get("data")).get("cirs");
		final Map partyIndividual = (Map) ((Map) dataMap.get("data")).get("partyIndividual");
		final Map homeinfo = (Map) ((Map) dataMap.get("data")).get("homeinfo");
		final Map partyentity = (Map) ((Map) dataMap.get("data")).get("partyentity");
		final Map partyIndividualMap = partyIndividual != null ? partyIndividual : new HashMap<String, Object>();
		Map ciRsRoom = (Map) ((Map) dataMap.get("data")).get("ciRsRoom");
		homemember = (Map) ((Map) dataMap.get("data")).get("homemenber");
		ciRsId = (String) cirs.get("ciRsId");

		// isMaster is always copied. The contact and status keys below are copied only when
		// partyIndividual has entries, and each null value is stored as an empty string so the
		// request still carries the key.
		editParams.put("isMaster",
				homemember.get("isMaster") == null ? "" : homemember.get("isMaster").toString());
		if (partyIndividual != null && !partyIndividual.isEmpty()) {
			editParams.put("headFlag", partyIndividual.get("headFlag") == null ? "" : partyIndividual
					.get("headFlag").toString());
			editParams.put("rsRoomId", ciRsRoom == null || ciRsRoom.get("rsRoomId") == null ? "" : ciRsRoom.get("rsRoomId")
					.toString());
			editParams.put("status", cirs.get("status") == null ? "" : cirs.get("status").toString());
			editParams.put("contactType",
					partyIndividual.get("contactType") == null ? "" : partyIndividual.get("contactType")
							.toString());
			editParams.put("contactName",
					partyIndividual.get("contactName") == null ? "" : partyIndividual.get("contactName")
							.toString());
			editParams.put(
					"contactGender",
					partyIndividual.get("contactGender") == null ? "" : partyIndividual
							.get("contactGender").toString());
			editParams.put(
					"contactAddress",
					partyIndividual.get("contactAddress") == null ? "" : partyIndividual
							.get("contactAddress").toString());
			editParams.put(
					"contactEmployer",
					partyIndividual.get("contactEmployer") == null ? "" : partyIndividual
							.get("contactEmployer").toString());
			editParams.put("email", partyIndividual.get("email") == null ? "" : partyIndividual.get(
					"email").toString());
			editParams.put("msn",
					partyIndividual.get("msn") == null ? "" : partyIndividual.get("msn").toString());
			editParams.put("postcode",
					partyIndividual.get("postcode") == null ? "" : partyIndividual.get("postcode")
							.toString());
			editParams.put("qq", partyIndividual.get("qq") == null ? "" : partyIndividual.get("qq")
					.toString());
			editParams.put(
					"postAddress",
					partyIndividual.get("postAddress") == null ? "" : partyIndividual.get("postAddress")
							.toString());
			editParams.put(
					"fax",
					partyIndividual.get("fax") == null ? "" : partyIndividual.get("fax").toString());
			editParams.put(
					"statusCd",
					partyIndividual.get("statusCd") == null ? "" : partyIndividual.get("statusCd")
							.toString());
			editParams.put(
					"modDate",
					partyIndividual.get("modDate") == null ? "" : partyIndividual.get("modDate")
							.toString());
			editParams.put("staffId",
					partyIndividual.get("staffId") == null ? "" : partyIndividual.get("staffId")
							.toString());
		}

		try {
			// Only these six dictionaries are refreshed from the payload; the other lists read
			// from DataManager later keep whatever it already holds. A JSONException stops at the
			// failing key, and the lists set before it stay.
			JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("data");

			DataManager.getInstance().setEducationLevelDC(
					DictListUtils.parseItemsFromObject(jsonObject, "educationLevelDC"));

			DataManager.getInstance().setMaritalStatusDC(
					DictListUtils.parseItemsFromObject(jsonObject, "maritalStatusDC"));

			DataManager.getInstance().setGenderDC(
					DictListUtils.parseItemsFromObject(jsonObject, "genderDC"));

			DataManager.getInstance().setHouseholderRelationDC(
					DictListUtils.parseItemsFromObject(jsonObject, "householderRelationDC"));
			DataManager.getInstance().setJtPoliticsDC(
					DictListUtils.parseItemsFromObject(jsonObject, "jtPoliticsDC"));
			DataManager.getInstance().setTypeDC(
					DictListUtils.parseItemsFromObject(jsonObject, "typeDC"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 标题栏
		BaseTitleView baseTitleView = (BaseTitleView) findViewById(R.id.title);
		// The two named modules get their own title; every other module value falls back to the
		// general population title.
		baseTitleView.setRightButtonVisibility(View.GONE);
		if ("承租人信息修改".equals(module)) {
			baseTitleView.setTitletText("承租人信息修改");
		} else if ("幼儿管理".equals(module)) {
			baseTitleView.setTitletText("幼儿管理");
		} else {
			baseTitleView.setTitletText("人口管理");
		}

		// tab
		jbxxRadio = (RadioButton) findViewById(R.id.jbxx);
		jbxxRadio.setText("基本信息");
		jbxxRadio.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
		houseRegistryRadio = (RadioButton) findViewById(R.id.hjgl);
		houseRegistryRadio.setText("户籍/家庭/工作");
		houseRegistryRadio.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
		housingBindRadio = (RadioButton) findViewById(R.id.rfbd);
		housingBindRadio.setText("人房绑定");
		housingBindRadio.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
		familyWorkRadio = (RadioButton) findViewById(R.id.jtgz);
		familyWorkRadio.setText("家庭工作");
		familyWorkRadio.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		// The TabHost shows content only. The four tabs have empty tags and indicators, and the
		// RadioGroup below switches them by index.
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab4));

		RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
		// Radio ids map to tab indexes 0 to 3 in the order basic info, registry/family/work, house
		// binding, family work.
		tabHead.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.jbxx) {
					switchTab(tabHost, 0);
				} else if (checkedId == R.id.hjgl) {
					switchTab(tabHost, 1);
				} else if (checkedId == R.id.rfbd) {
					switchTab(tabHost, 2);
				} else if (checkedId == R.id.jtgz) {
					switchTab(tabHost, 3);
				}
			}
		});
		// Checking the radio fires the listener above, so a launch with "fWork" opens on tab 1.
		// The same extra later enables the bind-house prompt after a save.
		if (getIntent().hasExtra("fWork")) {
			houseRegistryRadio.setChecked(true);
		}

		// 底部栏
		final Map homemenber = homemember;
		DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
		footerView.setLeftButtonVisibility(View.GONE);
		footerView.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				findViewById(android.R.id.tabcontent);
				// ciRsId is read again from cirs on each press, and a missing id or partyId aborts
				// before any field is checked.
				ciRsId = (String) cirs.get("ciRsId");
				if (ciRsId != null) {
					editParams.put("ciRsId", ciRsId.toString());
				} else {
					DialogToastUtil.showToast(mContext, "人口id异常");
					return;
				}
				if (cirs.get("partyId") == null) {
					DialogToastUtil.showToast(mContext, "参与人Id异常");
					return;
				} else {
					editParams.put("partyId", cirs.get("partyId").toString());
				}
				// getValue() is trimmed before the length test, so a name made only of spaces is
				// rejected.
				if (nameEdit.getValue() == null || nameEdit.getValue().toString().trim().length() <= 0) {
					DialogToastUtil.showToast(mContext, "姓名异常");
					return;
				} else {
					editParams.put("name", nameEdit.getValue());
				}
				// In the jj package build, the ID format is checked only when the certificate type
				// text is the ID-card label, and any type still needs a non-empty number and a
				// birthday. Every other build always requires a valid 15- or 18-character ID.
				if (AppUtil.getPackageName(ZzPopulationEditActivity.this).equals("cn.welravia.wisdom.lorritor.jj")) {
					if ("身份证".equals(certTypeSpinner.getSelectedItemText())) {
						if (!validateIdCard()) {
							return;
						}
					}
					if ("".equals(idCardEdit.getValue())) {
						DialogHelper.dismissProgress(mContext);
						TipsToast.show(mContext, "证件号码不能为空");
						return;
					} else if ("".equals(birthdayPicker.getValue())) {
						DialogHelper.dismissProgress(mContext);
						TipsToast.show(mContext, "请选择出生日期");
						return;
					}
				} else {
					if (!validateIdCard()) {
						return;
					}
				}

				// Both address texts are required. Each is limited to 100 characters of TextView
				// text, so an address of 101 characters is refused.
				if (StringUtil.isBlank(residenceAddrView.getText().toString())) {// 现住地
					DialogHelper.dismissProgress(mContext);
					TipsToast.show(mContext, "请选择或输入现住地");
					return;
				} else if (residenceAddrView.getText().length() > 100) {
					DialogHelper.dismissProgress(mContext);
					TipsToast.show(mContext, "现住地长度不能大于100个字符");
					return;
				}

				if (StringUtil.isBlank(residenceView.getText().toString())) {// 户籍地
					DialogHelper.dismissProgress(mContext);
					TipsToast.show(mContext, "请选择或输入户籍地");
					return;
				} else if (residenceView.getText().length() > 100) {
					DialogHelper.dismissProgress(mContext);
					TipsToast.show(mContext, "户籍地长度不能大于100个字符");
					return;
				}

				// The uploader's value is written here only when it is non-blank, but the
				// unconditional put further down replaces it either way.
				if (picUploader.getValue() != null
						&& picUploader.getValue().trim().length() > 0) {
					editParams.put("picUrl", picUploader.getValue());
				}

				// Both the org code and the org id of the chosen grid must be non-null. They come
				// either from the record at load or from a node picked in the grid tree.
				if (gridTree.getInfoOrgCode() == null) {
					DialogToastUtil.showToast(mContext, "组织异常");
					return;
				}
				if (gridTree.getInfoOrgId() == null) {
					DialogToastUtil.showToast(mContext, "组织异常");
					return;
				}

				// An empty number skips the check. The jj build accepts mobile, landline or
				// area-code landline formats, while other builds accept a mobile number only.
				if (AppUtil.getPackageName(ZzPopulationEditActivity.this).equals("cn.welravia.wisdom.lorritor.jj")) {
					if (!"".equals(mobileEdit.getValue())
							&& !ValidateUtil.isMobile(mobileEdit.getValue())
							&& !ValidateUtil.isTelephone(mobileEdit.getValue())
							&& !ValidateUtil.isAreaTelephone(mobileEdit.getValue())) {
						TipsToast.show(mContext, "联系电话输入异常");
						return;
					}
				} else {
					if (!"".equals(mobileEdit.getValue())
							&& !ValidateUtil.isMobile(mobileEdit.getValue())) {
						DialogHelper.dismissProgress(mContext);
						TipsToast.show(mContext, "移动电话输入异常");
						return;
					}
				}

				// Home phone is optional, and when it is given it must match a landline or an
				// area-code landline pattern.
				if (!"".equals(homePhoneEdit.getValue())
						&& !ValidateUtil.isTelephone(homePhoneEdit.getValue())
						&& !ValidateUtil.isAreaTelephone(homePhoneEdit.getValue())) {
					DialogHelper.dismissProgress(mContext);
					TipsToast.show(mContext, "固定电话输入异常");
					return;
				}

				// Non-null only after a successful syncFromCity, so records that were never synced
				// are sent without a "datasource" key.
				if (dataSource != null) {
					editParams.put("datasource", dataSource);
				}
				// From here every value is copied from the widgets, replacing any value seeded at
				// load under the same key; the picture URL is written even when it is empty.
				editParams.put("picUrl", picUploader.getValue());// 图片地址
				editParams.put("subdistrictid", gridTree.getValue());// 网格id
				editParams.put("gridName", gridTree.getText());// 网格名称
				editParams.put("residenceAddr", residenceAddrView.getText().toString());
				editParams.put("identityCard", idCardEdit.getValue());// 身份证号码
				editParams.put("type", typeSpinner.getSelectedItemValue());
				editParams.put("certType", certTypeSpinner.getSelectedItemValue());// 证件类型代码
				editParams.put("gender", genderSpinner.getSelectedItemValue());// 性别
				// formatNumber is applied twice, and the key is added only when the result is
				// non-empty, so blank or unparsable heights leave "height" out.
				if (!StringUtil.isEmpty(NumberUtils.formatNumber(heightEdit.getValue())))
					editParams.put("height", NumberUtils.formatNumber(heightEdit.getValue()));// 身高
				editParams.put("birthday", birthdayPicker.getValue());// 出生日期
				editParams.put("nationality", nationalitySpinner.getSelectedItemValue());// 国籍
				editParams.put("nation", nationSpinner.getSelectedItemValue());// 民族
				editParams.put("jtPolitics", politicsSpinner.getSelectedItemValue());// 政治面貌
				editParams.put("educationLevel", educationSpinner.getSelectedItemValue());// 教育程度
				editParams.put("maritalStatus", maritalSpinner.getSelectedItemValue());// 婚姻状态
				editParams.put("religion", religionSpinner.getSelectedItemValue());// 宗教信仰
				editParams.put("identityInfo", identitySpinner.getSelectedItemValue());// 特殊身份代码
				editParams.put("bloodType", bloodTypeSpinner.getSelectedItemValue());// 血型代码

				editParams.put("mobilePhone", mobileEdit.getValue());// 手机号码
				editParams.put("remark", remarkEdit.getValue());// 备注
				editParams.put("registryNewProperty", registryNewSpinner.getValue());
				editParams.put("houseReside", houseResideSpinner.getSelectedItemValue());
				editParams.put("houseSource", houseSourceSpinner.getSelectedItemValue());// 房屋来源
				editParams.put("householderRelation", householderSpinner.getSelectedItemValue());// 户主关系
				editParams.put("residentBirthplace", birthplaceEdit.getValue());// 出生地
				editParams.put("residence", residenceView.getText().toString());// 户籍地
				editParams.put("registryOld", registryOldEdit.getValue());
				editParams.put("registryOldProperty", registryOldSpinner.getSelectedItemValue());
				editParams.put("registryMoveInDate", moveInDatePicker.getDate());// 迁入日期
				editParams.put("committee", committeeEdit.getValue());
				editParams.put("isLeaveReside", leaveResideSpinner.getSelectedItemValue());
				// The family selector stores id-to-number pairs, so its value gives familyId and
				// its text gives familySn.
				editParams.put("familyId", familySnSelect.getValue());// 家庭ID
				editParams.put("familySn", familySnSelect.getText());// 家庭编号

				editParams.put("homePhone", homePhoneEdit.getValue());// 固定电话
				editParams.put("employerType", employerTypeEdit.getValue());
				editParams.put("employer", employerEdit.getValue());
				editParams.put("employerCode", employerCodeEdit.getValue());
				editParams.put("employerAddr", employerAddrView.getText().toString());// 单位地址
				editParams.put("familyAddress", familyAddrView.getText().toString());
				editParams.put("orgCode", gridTree.getInfoOrgCode());// 组织编码
				editParams.put("status", statusSpinner.getSelectedItemValue());
				editParams.put("usedName", usedNameEdit.getValue());
				// Each key is added only if the source section and field exist, and the exception
				// from a missing value is swallowed. For example, a null memberId leaves that key
				// out, or leaves whatever an earlier press stored there.
				try {
					editParams.put("memberId", homemenber.get("memberId").toString());// 家庭成员
				} catch (Exception e) {
				}
				try {
					editParams.put("memberType", homemenber.get("memberType").toString());// 家庭成员类型
				} catch (Exception e) {
				}
				try {
					editParams.put("contactId", partyIndividual.get("contactId").toString());
				} catch (Exception e) {

				}

				// The progress dialog opened here is closed in the success callbacks, either by
				// dismissProgress or by dismissProgressWithTip with the failure message.
				DialogHelper.showProgress(mContext);
				// orgCode comes from the grid's infoOrgCode captured at load, not from a grid
				// picked since then.
				editMap.put("orgCode", orgCode);
				editMap.put("identityCard", idCardEdit.getValue());
				// A changed ID first goes through submitFamilyEdit as a duplicate check. An
				// unchanged ID skips it and goes straight to the householder rule below.
				if (!originalIdCard.equals(idCardEdit.getValue())) {
					populationService.submitFamilyEdit(editMap, new ResponseCallback(mContext) {

						@Override
						protected void onSuccess2(String object) {
							// resultCode "0" means the new ID is accepted. Any other value ends
							// the flow with the duplicate-ID tip and leaves the form open.
							if ("0".equals(JsonUtil.toLinkedHashMap(object).get("resultCode")))
							{
								// The householder lookup runs when a family is selected and the
								// relation is the householder label. With a changed ID it runs
								// even if the family and relation are the stored ones.
								if (!"".equals(familySnSelect.getValue())
										&& "户主".equals(householderSpinner.getValue())) // 判断家庭是否已经存在户主
								{
									populationService.fetchByFamilyId(familySnSelect.getValue(),
											new ResponseCallback(mContext) {
												@Override
												protected void onSuccess2(String object) {
													// The lookup's "result" must be the string "false",
													// meaning no householder was found, before the form
													// is sent. Any other value stops with a tip.
													if ("false".equals(JsonUtil.toLinkedHashMap(object).get("result"))) {
														populationService.submitFamilyRemove(editParams,
																new ResponseCallback(mContext) {
																	@Override
																	public void onSuccess2(String object) {
																		TipsToast.show(mContext, "修改成功");
																		DialogHelper.dismissProgress(mContext);
																		DataMgr.getInstance().setRefreshList(true);
																		finish();
																	}

																	@Override
																	public void onError(RequestError error) {
																		DialogHelper.dismissProgress(mContext);
																	}
																});
													} else {
														// 查询到已存在家庭户主
														DialogHelper.dismissProgressWithTip(mContext, "该家庭已存在户主");
													}
												}
											});
								} else { // 验证通过 提交所有表单
									populationService.submitFamilyRemove(editParams,
											new ResponseCallback(mContext) {

												@Override
												public void onSuccess2(String object) {
													TipsToast.show(mContext, "修改成功");
													DialogHelper.dismissProgress(mContext);
													DataMgr.getInstance().setRefreshList(true);
													finish();
												}

												@Override
												public void onError(RequestError error) {
													DialogHelper.dismissProgress(mContext);
												}
											});
								}
							} else
							{
								DialogHelper.dismissProgressWithTip(mContext, "该公民身份号码号已存在,请重新选择家庭或与户主关系");
							}
						}
					});
				} else {
					System.out.println("1:  " + householderSpinner.getValue() + "    2:  "
							+ familySnSelect.getValue());
					// With an unchanged ID, the householder lookup runs only when the family
					// differs from the stored familyId or the relation differs from the stored
					// one. A record that already was this family's householder is therefore
					// submitted directly.
					if (!"".equals(familySnSelect.getValue())
							&& "户主".equals(householderSpinner.getValue())
							&& (!familySnSelect.getValue().equals(homeinfo.get("familyId"))
							|| !householderSpinner.getValue().equals(homemenber.get("householderRelation")))) {
						// Same lookup as in the changed-ID branch. For example, moving the person
						// to a different family as householder runs it, while keeping the stored
						// family and relation goes straight to the submit below.
						populationService.fetchByFamilyId(familySnSelect.getValue(),
								new ResponseCallback(mContext) {
									@Override
									protected void onSuccess2(String object) {
										if ("false".equals(JsonUtil.toLinkedHashMap(object).get("result"))) {
											populationService.submitFamilyRemove(editParams,
													new ResponseCallback(mContext) {

														@Override
														public void onSuccess2(String object) {
															TipsToast.show(mContext, "修改成功");
															DialogHelper.dismissProgress(mContext);
															DataMgr.getInstance().setRefreshList(true);
															finish();
														}

														@Override
														public void onError(RequestError error) {
															DialogHelper.dismissProgress(mContext);
														}
													});
										} else {
											// 查询到已存在家庭户主
											DialogHelper.dismissProgressWithTip(mContext, "该公民身份号码号已存在,请重新选择家庭或与户主关系");
										}
									}
								});

					} else {
						// 验证通过 提交所有表单
						populationService.submitFamilyRemove(editParams,
								new ResponseCallback(mContext) {

									@Override
									public void onSuccess2(String object) {
										// This is the only success path that may keep the activity
										// open. The other three success callbacks always finish at
										// once.
										Toast.makeText(mContext, "修改成功!", Toast.LENGTH_SHORT).show();
										DialogHelper.dismissProgress(mContext);
										DataMgr.getInstance().setRefreshList(true);
										// The bind prompt is shown only for "fWork" launches and
										// only once. Confirming switches to the binding tab,
										// builds a fresh bind dialog and shows it; cancelling
										// closes the activity.
										if (getIntent().hasExtra("fWork") && fWorkPending) {
											fWorkPending = false;
											DialogHelper.showConfirmDialog(mContext, "提示", "是否绑定房屋?", "确定",
													"取消", new DialogHelper.DialogClickListener() {

														@Override
														public void onClick3(DialogInterface dialog,
																int id) {
															housingBindRadio.setChecked(true);
															showAddHouseDialog();
															houseBindDialog.show();

														}
													}, new DialogHelper.DialogClickListener() {

														@Override
														public void onClick3(DialogInterface dialog,
																int id) {
															finish();
														}
													});
										} else {
											finish();
										}
									}

									@Override
									public void onError(RequestError error) {
										DialogHelper.dismissProgress(mContext);
									}

								});
					}
				}
			}

			// Fails on an empty value or one that matches neither the 18- nor the 15-character ID
			// pattern, showing a toast in both cases.
			private boolean validateIdCard() {
				if ("".equals(idCardEdit.getValue())) {
					TipsToast.show(mContext, "公民身份号码不能为空");
					return false;
				} else if (!ValidateUtil.isIdCard18(idCardEdit.getValue())
						&& !ValidateUtil.isIdCard15(idCardEdit.getValue())) {
					TipsToast.show(mContext, "公民身份号码输入异常");
					return false;
				}
				return true;
			}
		});

		// 人口照片
		picUploader = (ExpandImageUpload) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.picUrl");

		picUploader.loadImage(partyIndividualMap.get("picUrl"));

		// 所属网格
		gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("grid.gridName");
		// A null, blank or literal "null" grid name (in any letter case) shows the "none"
		// placeholder, while the grid id and org fields are still copied below.
		if (grid.get("gridName") == null || grid.get("gridName").toString().trim().length() == 0
				|| grid.get("gridName").toString().equalsIgnoreCase("null")) {
			gridTree.setText("暂无");
		} else {
			gridTree.setText(grid.get("gridName").toString());
		}

		// The org code is copied into both the tree and the orgCode field used by the duplicate-ID
		// check. The org id is copied only to the tree, and each is set only when present.
		gridTree.setValue(grid.get("gridId"));
		if (grid.get("infoOrgCode") != null) {
			gridTree.setInfoOrgCode(grid.get("infoOrgCode").toString());
			orgCode = grid.get("infoOrgCode").toString();
		}

		if (grid.get("infoOrgId") != null) {
			gridTree.setInfoOrgId(grid.get("infoOrgId").toString());
		}
		// Loads the grid tree one level at a time over the network. A null node asks for the roots
		// with level 0, and any other node asks for its children by its gridId flag with level 1.
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode node) {
				List<JSONObject> grids;
				if (node == null) {
					grids = NetGridChooser.fetchGrids(0, null, context);
				} else {
					String gridId = node.getValue().getFlag();
					JSONObject treeData = new JSONObject();
					try {
						treeData.put("gridId", gridId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					grids = NetGridChooser.fetchGrids(1, treeData, context);
				}

				List<TreeMetadata> treeItems = new ArrayList<TreeMetadata>();
				// Each grid row becomes one tree node. A JSONException stops filling that node's
				// remaining fields, but the partly filled node is still added, and a null fetch
				// gives an empty list.
				if (grids != null) {
					for (JSONObject g : grids) {
						TreeMetadata n = new TreeMetadata();
						try {
							n.setFlag(g.getString("gridId"));
							n.setLeaf(g.getBoolean("isLeaf"));
							n.setText(g.getString("gridName"));
							n.setDesc(g.getString("gridCode"));
							n.setInfoOrgId(g.getString("infoOrgId"));
							n.setInfoOrgCode(g.getString("infoOrgCode"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						treeItems.add(n);
					}
				}
				return treeItems;
			}
		});

		// 地址输入
		categoryView = (ComClickForText) findViewById(R.id.category);
		categoryView.setEditTextBg(R.drawable.expand_add);
		// Picking a room needs a grid first. The dialog is built again on each press, and the 幼儿管理
		// module passes the current grid id to it.
		categoryView.setButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(gridTree.getValue())) {
					TipsToast.showError(mContext, "请选择所在网格");
					return;
				}
				// 网格选择变化 清空历史 重新绑定
				if (!lastGridId.equals(gridTree.getValue())) {
					// A new grid clears the previous room dialog before lastGridId records the
					// grid used for this press.
					roomDialog = null;
				}
				lastGridId = gridTree.getValue();
				if ("幼儿管理".equals(module)) {
					roomDialog = new SelectRoomDialog(mContext, new SelectRoomDialog.RoomSelectListener() {
						@Override
						public void onRoomSelected(Map<String, String> room) {
							categoryView.setText(room.get("name"));
							residenceAddrView.setText(room.get("name"));
							// 地址名称修改为楼栋地址
							editParams.put("roomAddress", room.get("name"));
							buildingId = StringUtil.toSafeString(room.get("buildingId"));
							roomId = StringUtil.toSafeString(room.get("value"));
							// Both listeners write the room name into the category and
							// current-residence fields, then store buildingId and roomId only when
							// both are non-null after StringUtil.toSafeString.
							if (buildingId != null && roomId != null) {
								editParams.put("buildingId", buildingId);
								editParams.put("roomId", roomId);
							}
						}
					}, gridTree.getValue());
				} else {
					roomDialog = new SelectRoomDialog(mContext, new SelectRoomDialog.RoomSelectListener() {
						@Override
						public void onRoomSelected(Map<String, String> room) {
							categoryView.setText(room.get("name"));
							residenceAddrView.setText(room.get("name"));
							// 地址名称修改为楼栋地址
							editParams.put("roomAddress", room.get("name"));
							buildingId = StringUtil.toSafeString(room.get("buildingId"));
							roomId = StringUtil.toSafeString(room.get("value"));
							if (buildingId != null && roomId != null) {
								editParams.put("buildingId", buildingId);
								editParams.put("roomId", roomId);
							}
						}
					});
				}
				roomDialog.show();
				// After show(), the room dialog's window width is set to the full display width.
				Display display = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams edl = roomDialog.getWindow().getAttributes();
				edl.width = display.getWidth();
				roomDialog.getWindow().setAttributes(edl);
			}
		});
		// 设置回显
		if (ciRsRoom != null) {
			// The display text joins building and unit with a dash, while roomAddress joins them
			// with a space. For example, building "B1" and unit "2" show "B1-2" and send "B1 2".
			if (ciRsRoom.get("buildingName") != null && ciRsRoom.get("unitCode") != null) {
				categoryView.setText(ciRsRoom.get("buildingName").toString() + "-"
						+ ciRsRoom.get("unitCode").toString());
				// 地址名称修改为楼栋地址
				editParams.put("roomAddress", ciRsRoom.get("buildingName").toString() + " "
						+ ciRsRoom.get("unitCode").toString());
			}
			// A missing building or room id is stored as an empty string, so the keys exist even
			// for an unbound record.
			editParams.put("buildingId",
					ciRsRoom.get("buildingId") == null ? "" : ciRsRoom.get("buildingId").toString());
			editParams.put("roomId",
					ciRsRoom.get("roomId") == null ? "" : ciRsRoom.get("roomId").toString());
		}
		// 姓名
		nameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyentity.partyName");
		nameEdit.setValue(partyentity.get("partyName"));

		// 公民身份号码
		idCardEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyentity.identityCard");
		idCardEdit.setValue(partyentity.get("identityCard"));
		// Captured before the watcher is attached, and it is the baseline for the changed-ID test
		// on submit. The stored value must be non-null here.
		originalIdCard = partyentity.get("identityCard").toString();
		idCardEdit.addTextWatcher(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String cardNumber = s.toString();
				// An 18-character ID whose 17th character is a digit yields birthday and gender.
				// For "000000199003070012", characters 7 to 14 give 1990-03-07, and the digit at
				// index 16 is 1, which is odd, so gender "M" is chosen; an even digit gives "F".
				if (cardNumber.length() == 18 && Character.isDigit(cardNumber.charAt(16))) {
					// 处理18位证件号码
					String yearLine = cardNumber.substring(6, 14);
					String year = yearLine.substring(0, 4);
					String month = yearLine.substring(4, 6);
					String day = yearLine.substring(6, 8);
					String birthday = year + "-" + month + "-" + day;
					int isOdd = Integer.parseInt(Character.valueOf(cardNumber.charAt(16)).toString());
					if (isOdd % 2 == 0)
						genderSpinner.setSelectedByValue("F");
					else
						genderSpinner.setSelectedByValue("M");
					birthdayPicker.setValue(birthday);

				} else {
					// For any length other than 18, or a non-digit 17th character, the birthday is
					// cleared. The gender is reset only when its value is already empty, so a gender
					// derived earlier stays selected.
					if (!"".equals(birthdayPicker.getValue()))
						birthdayPicker.setValue("");
					if ("".equals(genderSpinner.getSelectedItemValue()))
						genderSpinner.setSelectedByValue("");

				}

				// A 15-character ID unlocks gender and birthday for manual entry and posts a hint
				// two seconds later.
				if (cardNumber.length() == 15) {// 15位号码时性别与出生日期可编辑
					birthdayPicker.setEnable(true);
					genderSpinner.setClickable(true);
					delayedToastTask = new Runnable() {
						@Override
						public void run() {
							TipsToast.showLong(mContext, "请手动输入性别与出生年月");
						}
					};
					idCardEdit.postDelayed(delayedToastTask, 2 * 1000); // 延迟两秒提示
				}
				// When the length leaves 15 and a hint is pending, the fields are locked again and
				// the hint is cancelled. With no pending task, the lock state is left as it is.
				if (cardNumber.length() != 15) {
					if (delayedToastTask != null) {
						birthdayPicker.setEnable(false);
						genderSpinner.setClickable(false);
						idCardEdit.removeCallbacks(delayedToastTask);
						delayedToastTask = null;
					}
				}

				// In the jj build a certificate type other than the ID-card label always unlocks
				// the birthday, overriding the lock above.
				if (AppUtil.getPackageName(mContext).equals("cn.welravia.wisdom.lorritor.jj")) {
					if (!certTypeSpinner.getSelectedItemText().equals("身份证")) {
						birthdayPicker.setEnable(true); // 证件类型非身份证 设置为可编辑
					}
				}
			}

		});
		// 性别
		genderSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.gender");

		// 身高
		heightEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.height");
		// A stored height of "0" or blank is treated as unknown and leaves the field empty. The
		// value is cast to String, so it must arrive as a string or null.
		String height = (String) partyentity.get("height");
		if (!StringUtil.isBlank(height) && !height.equals("0")) {
			heightEdit.setValue(partyentity.get("height"));
		}
		// 出生日期
		birthdayPicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.birthday");
		// The picker is cleared first so that the stored birthday set further down is its only
		// value.
		birthdayPicker.clearDate();

		// Builds other than jj lock gender and birthday and hint that both come from the ID
		// number. The jj build leaves them editable.
		if (!AppUtil.getPackageName(mContext).equals("cn.welravia.wisdom.lorritor.jj")) {
			genderSpinner.setClickable(false);
			genderSpinner.setTextViewBackground(R.drawable.expand_text);
			genderSpinner.setTextViewHint("性别由公民身份号码自动生成");
			birthdayPicker.setEnable(false);
			birthdayPicker.setDateBackground(R.drawable.expand_text);
			birthdayPicker.setDateHint("出生日期由公民身份号码自动生成");
		}
		// Uses the gender dictionary parsed from this payload above. The stored gender is selected
		// only when present.
		genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
		if (partyIndividualMap.get("gender") != null)
			genderSpinner.setSelectedByValue(partyIndividualMap.get("gender").toString());
		birthdayPicker.setValue(partyIndividualMap.get("birthday"));
		// 国籍
		nationalitySpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.nationality");
		// Nationality options come from a local string array, not from DataManager.
		nationalitySpinner
				.setSpinnerItem(DictListUtils.loadArrayItems(this, R.array.array_popu_national));
		if (partyIndividualMap.get("nationality") != null)
			nationalitySpinner.setSelectedByValue(partyIndividualMap.get("nationality") + "");
		// 民族
		nationSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.nation");
		nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
		if (partyIndividualMap.get("nation") != null)
			nationSpinner.setSelectedByValue(partyIndividualMap.get("nation") + "");

		// 政治面貌
		politicsSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.jtPolitics");
		politicsSpinner.setSpinnerItem(DataManager.getInstance().getJtPoliticsDC());
		if (partyIndividualMap.get("jtPolitics") != null)
			politicsSpinner.setSelectedByValue(partyIndividualMap.get("jtPolitics").toString());
		// 文化程度
		educationSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.educationLevel");
		educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
		if (partyIndividualMap.get("educationLevel") != null)
			educationSpinner.setSelectedByValue(partyIndividualMap.get("educationLevel")
					.toString());
		// 婚姻状况
		maritalSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.maritalStatus");
		maritalSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());
		if (partyIndividualMap.get("maritalStatus") != null)
			maritalSpinner.setSelectedByValue(partyIndividualMap.get("maritalStatus").toString());
		// 宗教信仰
		religionSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.religion");
		identitySpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.identityInfo");
		bloodTypeSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.bloodType");
		// Religion, identity and blood type lists come from DataManager as it stands, not from
		// this payload.
		religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
		identitySpinner.setSpinnerItem(DataManager.getInstance().getIdentityInfoDC());
		bloodTypeSpinner.setSpinnerItem(DataManager.getInstance().getBloodTypeDC());
		if (partyIndividualMap.get("religion") != null)
			religionSpinner.setSelectedByValue(partyIndividualMap.get("religion").toString());
		if (partyIndividualMap.get("identityInfo") != null)
			identitySpinner.setSelectedByValue(partyIndividualMap.get("identityInfo").toString());
		if (partyIndividualMap.get("bloodType") != null)
			bloodTypeSpinner.setSelectedByValue(partyIndividualMap.get("bloodType").toString());
		// 移动电话
		mobileEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.mobilePhone");
		// The stored mobile number is applied on a later pass of the UI loop, after initViews
		// returns, and only when partyIndividual exists.
		mobileEdit.post(new Runnable() {

			@Override
			public void run() {
				if (partyIndividual != null)
					mobileEdit.setValue(partyIndividual.get("mobilePhone"));
			}
		});
		// 固定电话
		homePhoneEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.homePhone");
		homePhoneEdit.post(new Runnable() {

			@Override
			public void run() {
				if (partyIndividual != null)
					homePhoneEdit.setValue(partyIndividual.get("homePhone"));
			}
		});
		// 父母
		fatherEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.father");
		motherEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.mother");
		// 设置两个输入框为不可编辑
		fatherEdit.setEditFocusable(false);
		motherEdit.setEditFocusable(false);
		fatherEdit.setValue(partyIndividualMap.get("fatherName"));
		motherEdit.setValue(partyIndividualMap.get("motherName"));
		editParams.put("fatherId", (String) partyIndividualMap.get("fatherId"));
		editParams.put("motherId", (String) partyIndividualMap.get("motherId"));
		editParams.put("fatherName", (String) partyIndividualMap.get("fatherName"));
		editParams.put("motherName", (String) partyIndividualMap.get("motherName"));
		fatherEdit.setOnEditClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ParentSearchDialog d = new ParentSearchDialog(mContext, "M");
				d.show();
			}
		});

		motherEdit.setOnEditClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ParentSearchDialog d = new ParentSearchDialog(mContext, "F");
				d.show();
			}
		});

		// 现住地
		residenceNo = cirs.get("residenceAddrNo") != null ? cirs.get("residenceAddrNo").toString()
				: "";
		residenceHouseNoText = cirs.get("residenceAddrHouseNo") != null ? cirs.get(
				"residenceAddrHouseNo").toString() : "";
		remarkEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("cirs.remark");
		remarkEdit.post(new Runnable() {

			@Override
			public void run() {
				remarkEdit.setValue(cirs.get("remark"));
			}
		});

		leaveResideSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("cirs.isLeaveReside");
		// The leave-reside spinner is a yes/no list that the user cannot open. Its value is set
		// from the houseReside rule below.
		leaveResideSpinner.setSpinnerItem(DictListUtils.loadArrayItems(mContext, R.array.array_yes_and_no));
		leaveResideSpinner.setClickable(false);
		if (cirs.get("isLeaveReside") != null)
			leaveResideSpinner.setSelectedByValue(cirs.get("isLeaveReside").toString());
		// 工作信息
		employerCodeEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.employerCode");
		employerCodeEdit.post(new Runnable() {

			@Override
			public void run() {
				employerCodeEdit.setValue(partyIndividualMap.get("employerCode"));
			}
		});

		// The certificate type spinner and the sync row exist in every build, but only the jj
		// branch below makes them visible and fills them.
		certTypeSpinner = (ExpandSpinner) findViewById(R.id.certType);
		syncLayout = (LinearLayout) findViewById(R.id.syncLayout);
		syncButton = (Button) findViewById(R.id.dataSync);
		syncButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				syncFromCity();
			}
		});

		usedNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.usedName");
		usedNameEdit.setValue((String) partyIndividualMap.get("usedName"));

		statusSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("cirs.status");

		// The jj build shows the status spinner with its own item array, selected by the stored
		// status text. It also shows the sync row and the certificate type list, whose selection
		// decides whether the sync button appears.
		if (AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")) {
			statusSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
					.findViewWithTag("cirs.status");
			statusSpinner.setItems(DictListUtils.loadArrayItems(mContext, R.array.array_popu_status_n), false);
			statusSpinner.setVisibility(View.VISIBLE);
			statusSpinner.setSelectedByText((String) cirs.get("status"));
			syncLayout.setVisibility(View.VISIBLE);
			certTypeSpinner.setVisibility(View.VISIBLE); // 证件类型
			certTypeSpinner.setSpinnerItem(DataManager.getInstance().getCertTypeDC());
			certTypeSpinner
					.setSelectedByValue((String) partyIndividualMap.get("certType"));
			certTypeSpinner.setListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (certTypeSpinner.getSelectedItemText().equals("身份证")) {
						syncButton.setVisibility(View.VISIBLE);// 身份证同步
					} else {
						syncButton.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});// 证件类型
			if (partyIndividualMap.get("certType") != null)
				certTypeSpinner.setSelectedByValue(partyIndividualMap.get("certType").toString());
			// The sync button is set once from the current selection here, whether or not the
			// listener has fired yet.
			if (certTypeSpinner.getSelectedItemText().equals("身份证")) {
				syncButton.setVisibility(View.VISIBLE);// 身份证同步
			} else {
				syncButton.setVisibility(View.GONE);
			}
			usedNameEdit.setValue((String) partyIndividualMap.get("usedName"));

		}
		// The type list comes from the dictionary parsed from this payload. The stored type is
		// selected when present.
		typeSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("cirs.type");
		typeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
		if (cirs.get("type") != null)
			typeSpinner.setSelectedByValue(cirs.get("type").toString());

		registryNewSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("cirs.registryNewProperty");
		registryNewSpinner.setSpinnerItem(DataManager.getInstance()
				.getRegistryNewPropertyDC());
		if (cirs.get("registryNewProperty") != null)
			registryNewSpinner
					.setSelectedByValue(cirs.get("registryNewProperty").toString());

		// 户籍住房
		houseResideSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("cirs.houseReside");
		houseResideSpinner.setSpinnerItem(DataManager.getInstance().getHouseResideDC());
		// After each choice the leave-reside value is derived. "人户一致" gives "0", either
		// split-residence label gives "1", and anything else clears it.
		houseResideSpinner.setAfterClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("人户一致".equals(houseResideSpinner.getValue())) {
					leaveResideSpinner.setSelectedByValue("0"); // 否
				} else if ("人在户不在".equals(houseResideSpinner.getValue())
						|| "户在人不在".equals(houseResideSpinner.getValue())) {
					leaveResideSpinner.setSelectedByValue("1"); // 是
				} else
					leaveResideSpinner.setSelectedByValue("");
			}
		});
		houseSourceSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("cirs.houseSource");
		houseSourceSpinner.setSpinnerItem(DataManager.getInstance().getHouseSourceDC());
		if (cirs.get("houseSource") != null)
			houseSourceSpinner.setSelectedByValue(cirs.get("houseSource").toString());
		householderSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("homemenber.householderRelation");
		householderSpinner.setSpinnerItem(DataManager.getInstance()
				.getHouseholderRelationDC());
		if (homemember.get("householderRelation") != null)
			householderSpinner.setSelectedByValue(homemember.get("householderRelation")
					.toString());
		birthplaceEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.residentBirthplace");
		// The birthplace text is applied on a later UI pass, with null shown as an empty field.
		birthplaceEdit.post(new Runnable() {

			@Override
			public void run() {
				if (partyIndividualMap.get("residentBirthplace") == null)
					birthplaceEdit.setValue("");
				else
					birthplaceEdit.setValue(partyIndividualMap.get("residentBirthplace").toString());
			}
		});
		// Opens the address picker without house numbers and passes the last birthplace selection
		// back in. The result returns under BIRTHPLACE_REQUEST.
		birthplaceEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectAddressActivity.class);
				intent.putExtra("houseNum", false);// 是否显示门牌号
				Map<String, String> relMap = birthplaceMap;
				RelExtrasHelper.putRelExtras(intent, relMap);
				startActivityForResult(intent, BIRTHPLACE_REQUEST);
			}
		});

		// Defaults for the household-registration picker; they are not updated when a new address
		// is picked.
		residenceCode = partyIndividualMap.get("residence") != null ? partyIndividualMap.get(
				"residence").toString() : "";
		residenceHouseNo = partyIndividualMap.get("residenceHouseNo") != null ? partyIndividualMap
				.get("residenceHouseNo").toString() : "";
		registryOldEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("cirs.registryOld");
		registryOldEdit.post(new Runnable() {

			@Override
			public void run() {
				registryOldEdit.setValue(cirs.get("registryOld"));
			}
		});
		registryOldSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("cirs.registryOldProperty");
		registryOldSpinner.setSpinnerItem(DataManager.getInstance()
				.getRegistryOldPropertyDC());
		if (cirs.get("registryOldProperty") != null)
			registryOldSpinner
					.setSelectedByValue(cirs.get("registryOldProperty").toString());
		moveInDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("cirs.registryMoveInDate");
		moveInDatePicker.setValue(cirs.get("registryMoveInDate"));
		committeeEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("cirs.committee");
		committeeEdit.post(new Runnable() {

			@Override
			public void run() {
				committeeEdit.setValue(cirs.get("committee"));
			}
		});

		// The same rule as the click listener is applied at load. When houseReside is present, it
		// overrides the stored isLeaveReside selected earlier.
		if (cirs.get("houseReside") != null) {
			houseResideSpinner.setSelectedByValue(cirs.get("houseReside").toString());
			if ("人户一致".equals(houseResideSpinner.getValue())) {
				leaveResideSpinner.setSelectedByValue("0"); // 否
			} else if ("人在户不在".equals(houseResideSpinner.getValue())
					|| "户在人不在".equals(houseResideSpinner.getValue())) {
				leaveResideSpinner.setSelectedByValue("1"); // 是
			} else
				leaveResideSpinner.setSelectedByValue("");
		}
		familySnSelect = (ExpandSelectText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("homeinfo.familySn");
		// The selector takes an id-to-number map. If homeinfo lacks either key, the exception is
		// ignored and the field starts empty.
		try {
			Map<String, String> familySnMap = new HashMap<String, String>();
			familySnMap.put(homeinfo.get("familyId").toString(), homeinfo.get("familySn")
					.toString());
			familySnSelect.setSelectValue(familySnMap);
		} catch (Exception e) {
		}
		familySnSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The family dialog is built once and reused. Each opening filters by the org code
				// of the grid currently chosen, and a choice replaces the selector's single
				// id-to-number entry.
				if (familySnDialog == null) {
					final FamilySelectDialog.OnFamilySelectedListener f = new FamilySelectDialog.OnFamilySelectedListener() {
						@Override
						public void onFamilySelected(String familySn, String familyId) {
							familySnSelect.clearSelection();
							Map<String, String> familySnMap = new HashMap<String, String>();
							familySnMap.put(familyId, familySn);
							familySnSelect.setSelectValue(familySnMap);
						}
					};
					familySnDialog = new FamilySelectDialog(ZzPopulationEditActivity.this, f);
					familySnDialog.setCanceledOnTouchOutside(false);
				}
				familySnDialog.showForOrgCode(gridTree.getInfoOrgCode());
			}
		});

		employerTypeEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.employerType");
		employerTypeEdit.post(new Runnable() {

			@Override
			public void run() {
				employerTypeEdit.setValue(partyIndividualMap.get("employerType"));
			}
		});
		employerEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("partyIndividual.employer");
		employerEdit.post(new Runnable() {

			@Override
			public void run() {
				employerEdit.setValue(partyIndividualMap.get("employer"));
			}
		});

		residenceAddrView = (TextView) findViewById(R.id.residenceAddr);
		residenceView = (TextView) findViewById(R.id.residence);
		residenceAddrBtn = (Button) findViewById(R.id.residenceAddr_btn); // 现住地按钮
		residenceBtn = (Button) findViewById(R.id.residence_btn); // 户籍地按钮

		familyAddrView = (TextView) findViewById(R.id.familyAddress);
		familyAddrBtn = (Button) findViewById(R.id.familyAddress_btn);
		employerAddrView = (TextView) findViewById(R.id.employerAddr);
		employerAddrBtn = (Button) findViewById(R.id.employerAddr_btn);

		// The family address starts from partyentity's residence, but the posted runnable below
		// replaces it with partyIndividual's familyAddress, or empty.
		if (partyentity.get("residence") != null) {
			familyAddrView.setText(partyentity.get("residence").toString());

		}

		if (partyentity.get("employerAddr") != null) {
			employerAddrView.setText(partyentity.get("employerAddr").toString());
		}

		// Each address has two inputs. The button offers region selection or QR scan, and a tap on
		// the text opens the search popup.
		residenceAddrBtn.setOnClickListener(new OnClickListener() { // 现住地

					@Override
					public void onClick(View v) {

						showSelectMethod(REQUEST_RESIDENCE_ADDR_SELECT);
					}
				});
		residenceAddrView.setOnClickListener(new OnClickListener() { // 现住地 手动输入

					@Override
					public void onClick(View v) {

						showTextPicker(residenceAddrView);
					}
				});

		residenceBtn.setOnClickListener(new OnClickListener() { // 户籍地

					@Override
					public void onClick(View v) {

						showSelectMethod(REQUEST_RESIDENCE_SELECT);
					}
				});
		residenceView.setOnClickListener(new OnClickListener() { // 户籍地 手动输入

					@Override
					public void onClick(View v) {

						showTextPicker(residenceView);
					}
				});

		familyAddrBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showSelectMethod(REQUEST_FAMILY_ADDR_SELECT);

			}
		});
		familyAddrView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTextPicker(familyAddrView);
			}
		});

		employerAddrBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				showSelectMethod(REQUEST_EMPLOYER_ADDR_SELECT);

			}
		});
		employerAddrView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextPicker(employerAddrView);
			}
		});
		// 回显地址
		residenceView.post(new Runnable() {

			@Override
			public void run() {
				if (partyIndividualMap.get("residence") == null)
					residenceView.setText("");
				else
					residenceView.setText(partyIndividualMap.get("residence").toString());
			}
		});

		residenceAddrView.post(new Runnable() {

			@Override
			public void run() {
				if (cirs != null)
					if (cirs.get("residenceAddr") == null)
						residenceAddrView.setText("");
					else
						residenceAddrView.setText(cirs.get("residenceAddr").toString());
			}
		});

		employerAddrView.post(new Runnable() {

			@Override
			public void run() {
				if (partyentity.get("employerAddr") == null)
					employerAddrView.setText("");
				else
					employerAddrView.setText(partyentity.get("employerAddr").toString());
			}
		});

		familyAddrView.post(new Runnable() {

					@Override
					public void run() {
						if (partyIndividual != null)
							if (partyIndividual.get("familyAddress") == null)
								familyAddrView.setText("");
							else
								familyAddrView.setText(partyIndividual.get("familyAddress").toString());
						else
							familyAddrView.setText("");
					}
				});
		// Runs last because the house list request needs ciRsId, which was set at the start of
		// initViews.
		initHouseList();// 加载绑定列表
	}

	/**
	 * The binding list is backed by houseList. A long press offers bind, unbind or cancel, and
	 * each successful change reloads the list and flags DataMgr to refresh.
	 */
	private void initHouseList() {
		houseListView = (ListView) findViewById(R.id.houseList);
		listEmptyView = (TextView) findViewById(R.id.list_nodata);
		houseAdapter = new MapListAdapter(mContext, houseList, R.layout.popu_house_item);
		houseListView.setAdapter(houseAdapter);
		houseListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				DialogHelper.showChoiceDialog(mContext, "请选择", "房屋信息", "房屋绑定", "房屋解除",
						"取消", new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog, int id) {
								BindRoomDialog houseBindDialogTemp = new BindRoomDialog(mContext,
										new BindRoomDialog.OnRoomSelectedListener() {
											@Override
											public void onRoomSelected(Map<String, String> resultMap) {
												String buildingId = resultMap.get("buildingId");
												String roomId = resultMap.get("value");
												// The dialog's result map is cleared and refilled so
												// that only buildingId, roomId (taken from "value")
												// and idStr (the resident id) are sent.
												resultMap.clear();
												resultMap.put("buildingId", buildingId);
												resultMap.put("roomId", roomId);
												resultMap.put("idStr", ciRsId);
												DialogHelper.showProgress(mContext);
												populationService.submitStatus(resultMap,
														new ResponseCallback(mContext) {
															@Override
															protected void onSuccess2(String object) {
																try {
																	JSONObject all = new JSONObject(object);
																	JSONObject data = all.getJSONObject("data");
																	String msg = all.getString("desc");
																	// resultCode "0" inside "data" means success. The
																	// top-level "desc" is shown either way.
																	if ("0".equals(data
																			.getString("resultCode"))) {
																		TipsToast.showSuccess(mContext, msg);
																		DataMgr.getInstance().setRefreshList(true);
																		loadHouseList();
																	} else {
																		TipsToast.showError(mContext, msg);
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																} finally {
																	DialogHelper.dismissProgress(mContext);
																}
															}
														});
											}
										});
								houseBindDialogTemp.show();
							}
						}, new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog, int id) {
								// The pressed row's rsRoomId is sent to fetchByIdStr, which is the
								// request used to remove that binding.
								String rsRoomId = (String) houseList.get(position).get("rsRoomId");
								populationService.fetchByIdStr(rsRoomId, new ResponseCallback(mContext) {
									@Override
									protected void onSuccess2(String object) {
										try {
											JSONObject all = new JSONObject(object);
											JSONObject data = all.getJSONObject("data");
											String msg = all.getString("desc");
											if ("0".equals(data.getString("resultCode"))) {
												TipsToast.showSuccess(mContext, msg);
												DataMgr.getInstance().setRefreshList(true);
												loadHouseList();
											} else {
												TipsToast.showError(mContext, msg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						}, new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				return true;
			}
		});
		loadHouseList();

	}

	/**
	 * Reloads the bound rooms for ciRsId and rebuilds houseList from "itemList", showing the empty
	 * view when there are none. On a JSONException the adapter is still notified, with whatever
	 * rows were added before the failure. Each call also sets the add button's listener again.
	 */
	private void loadHouseList() {
		DialogHelper.showProgress(mContext);
		populationService.fetchByCiRsIdPost(ciRsId, new ResponseCallback(mContext) {
			@Override
			protected void onSuccess2(String object) {
				DialogHelper.dismissProgress(mContext);
				houseList.clear();
				try {
					JSONObject all = new JSONObject(object);
					JSONObject data = all.getJSONObject("data");
					final JSONArray array = data.getJSONArray("itemList");
					for (int i = 0; i < array.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject obj = (JSONObject) array.get(i);
						map.put("buildingName", StringUtil.toSafeString(obj.getString("buildingName")));
						map.put("roomName", StringUtil.toSafeString(obj.getString("roomName")));
						map.put("roomAddress", StringUtil.toSafeString(obj.getString("roomAddress")));
						map.put("unitCode", StringUtil.toSafeString(obj.getString("unitCode")));
						map.put("rsRoomId", StringUtil.toSafeString(obj.getString("rsRoomId")));
						houseList.add(map);
					}
					if (array.length() == 0) {
						listEmptyView.setVisibility(View.VISIBLE);
					} else {
						listEmptyView.setVisibility(View.GONE);
					}
					houseAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					houseAdapter.notifyDataSetChanged();
					e.printStackTrace();
				} finally {
					DialogHelper.dismissProgress(mContext);
				}
			}
		});
		((ImageView) findViewById(R.id.footerAdd)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddHouseDialog();
				houseBindDialog.show();
			}
		});
	}

	/**
	 * Builds a new bind dialog on each call and stores it in houseBindDialog; callers must call
	 * show() on it afterwards. A selection is sent through submitStatus in the same way as the
	 * long-press bind.
	 */
	private void showAddHouseDialog() {
		houseBindDialog = new BindRoomDialog(mContext, new BindRoomDialog.OnRoomSelectedListener() {
			@Override
			public void onRoomSelected(Map<String, String> resultMap) {
				String buildingId = resultMap.get("buildingId");
				String roomId = resultMap.get("value");
				resultMap.clear();
				resultMap.put("buildingId", buildingId);
				resultMap.put("roomId", roomId);
				resultMap.put("idStr", ciRsId);
				DialogHelper.showProgress(mContext);
				populationService.submitStatus(resultMap, new ResponseCallback(mContext) {
					@Override
					protected void onSuccess2(String object) {
						try {
							JSONObject all = new JSONObject(object);
							JSONObject data = all.getJSONObject("data");
							String msg = all.getString("desc");
							if ("0".equals(data.getString("resultCode"))) {
								TipsToast.showSuccess(mContext, msg);
								DataMgr.getInstance().setRefreshList(true);
								loadHouseList();
							} else {
								TipsToast.showError(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							DialogHelper.dismissProgress(mContext);
						}
					}
				});
			}
		});
	}

	/**
	 * Looks up the current ID number through fetchByIdcard. A true "result" marks dataSource and
	 * fills the form, false shows the server's "msg", and a missing result shows nothing.
	 */
	private void syncFromCity() {
		DialogHelper.showProgressWithText(mContext, "数据同步中...");
		populationService.fetchByIdcard(new ResponseCallback(mContext) {
			@Override
			protected void onSuccess2(final String object) {
				DialogHelper.dismissProgress(mContext);
				try {
					JSONObject all = new JSONObject(object);
					JSONObject data = all.getJSONObject("data");
					if (!data.isNull("result")) {
						boolean result = data.getBoolean("result");
						if (true == result) {
							TipsToast.showLong(mContext, "系统成功同步【泉州人口库】数据");
							dataSource = "linewell";
							fillSyncData(data);
						} else {
							TipsToast.showError(mContext, JsonUtil.getStringOrEmpty(data, "msg"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showError(mContext, "同步泉州人口失败");
				}
			}
		}, idCardEdit.getValue());
	}

	@SuppressLint("NewApi")
	private void fillSyncData(JSONObject data) {
		// Copies only name, ID number and nation from the Chinese-labelled keys. A non-empty photo
		// string is Base64-decoded into a bitmap for the uploader.
		if (data != null) {
			nameEdit.setValue(JsonUtil.getStringOrEmpty(data, "姓名"));
			idCardEdit.setValue(JsonUtil.getStringOrEmpty(data, "身份证"));
			nationSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(data, "民族"));
			if (!"".equals(JsonUtil.getStringOrEmpty(data, "照片"))) {
				byte[] bytes = Base64.decode(JsonUtil.getStringOrEmpty(data, "照片"), Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				picUploader.setImage(bitmap);
			}
		}
	}

	/**
	 * An optional "infomap" extra overrides name, ID, nation, birthday and household address. Its
	 * picture URL is loaded only when the key "nUploadedUrl" is present.
	 */
	@Override
	protected void initExtraData() {
		if (getIntent().hasExtra("infomap")) {
			final Map<String, String> infoMap = (Map<String, String>) getIntent().getSerializableExtra(
					"infomap");

			nameEdit.setValue(infoMap.get("name"));
			idCardEdit.setValue(infoMap.get("identityCard"));
			nationSpinner.setSelectedByValue(infoMap.get("nation"));
			birthdayPicker.setValue(infoMap.get("birthday"));
			residenceView.post(new Runnable() {

				@Override
				public void run() {
					residenceView.setText(infoMap.get("residence"));
				}
			});
			if (infoMap.containsKey("nUploadedUrl"))
				picUploader.loadImage(infoMap.get("nUploadedUrl"));

		}
	}

	/**
	 * Selecting the current tab does nothing. Otherwise the old view slides out and the new one
	 * slides in, with the direction flag true when moving to a lower index, for example from tab 3
	 * to tab 1.
	 */
	private void switchTab(TabHost tabHost, int index) {
		int cur = tabHost.getCurrentTab();
		if (cur != index) {
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeOutAnimation(mContext, cur > index));
			tabHost.setCurrentTab(index);
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeInAnimation(mContext, cur > index));
		}
	}

	/**
	 * A null data intent is ignored whatever the code. Picker results under the private codes
	 * replace that field's stored map and show its joined texts. QR results are handled only with
	 * RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == BIRTHPLACE_REQUEST) {
				birthplaceMap = RelExtrasHelper.extractRelExtras(data);
				birthplaceEdit.setValue(RelExtrasHelper.joinTexts(birthplaceMap));
			} else if (requestCode == RESIDENCE_ADDR_REQUEST) {
				residenceAddrMap = RelExtrasHelper.extractRelExtras(data);
				residenceAddrView.setText(RelExtrasHelper.joinTexts(residenceAddrMap));
			} else if (requestCode == RESIDENCE_REQUEST) {
				residenceMap = RelExtrasHelper.extractRelExtras(data);
				residenceView.setText(RelExtrasHelper.joinTexts(residenceMap));
			} else if (requestCode == FAMILY_ADDR_REQUEST) {
				familyAddrMap = RelExtrasHelper.extractRelExtras(data);
				familyAddrView.setText(RelExtrasHelper.joinTexts(familyAddrMap));
			} else if (requestCode == EMPLOYER_ADDR_REQUEST) {
				employerAddrMap = RelExtrasHelper.extractRelExtras(data);
				employerAddrView.setText(RelExtrasHelper.joinTexts(employerAddrMap));
			} else if (resultCode == RESULT_OK) {// 处理二维码扫描结果
				switch (requestCode) {
				case REQUEST_RESIDENCE_SELECT:
				case REQUEST_RESIDENCE_ADDR_SELECT:
				case REQUEST_FAMILY_ADDR_SELECT:
				case REQUEST_EMPLOYER_ADDR_SELECT:
					String result = data.getStringExtra("result");
					handleScanResult(result, requestCode);
					break;
				}
			}
		}
	}

	/**
	 * Item value "0" starts the region picker, and any other value starts the QR scanner, both
	 * with the same public request code.
	 */
	private void showSelectMethod(final int reqcode) { // 地址输入选择方式

		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem("行政区划地址", "0"));
		items.add(new SpinnerItem("二维码扫描", "1"));

		new ListPickerDialog(mContext, "请选择", items, new ListPickerDialog.SelectListener() {
			@Override
			public void onSelected(SpinnerItem item) {
				if ("0".equals(item.getValue())) {
					startAddressSelect(reqcode);
				} else {
					startQrScan(reqcode);
				}
			}
		}).show();

	}

	/**
	 * The scan returns under the same public code, which onActivityResult passes to
	 * handleScanResult.
	 */
	public void startQrScan(int reqcode) { // 扫描二维码
		Intent intent = new Intent(mContext, TwoDimensionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("scan_address", true);// 扫描二维码地址
		startActivityForResult(intent, reqcode);
	}

	/**
	 * Maps each public code to its private picker code. The household address passes defaultCode
	 * only when residenceCode is non-empty, and the current residence only when residenceNo is;
	 * the other two addresses pass no default code. Each call passes that field's last selection
	 * map.
	 */
	public void startAddressSelect(int reqcode) { // 行政区域级联选择

		Intent intent = new Intent(mContext, SelectAddressActivity.class);
		intent.putExtra("houseNum", true);// 是否显示门牌号
		intent.putExtra("defAddress", false);

		if (reqcode == REQUEST_RESIDENCE_SELECT) { // 户籍地址
			if (!"".equals(residenceCode)) {
				intent.putExtra("defAddress", true);
				intent.putExtra("defaultCode", residenceCode);
			}
			if (!"".equals(residenceHouseNo)) {
				intent.putExtra("xxText", residenceHouseNo);
			}
			RelExtrasHelper.putRelExtras(intent, residenceMap);

			startActivityForResult(intent, RESIDENCE_REQUEST);
		} else if (reqcode == REQUEST_RESIDENCE_ADDR_SELECT) { // 现住地
			intent.putExtra("defAddress", true);
			if (!"".equals(residenceNo)) {
				intent.putExtra("defAddress", true);
				intent.putExtra("defaultCode", residenceNo);
			}
			if (!"".equals(residenceHouseNoText)) {
				intent.putExtra("xxText", residenceHouseNoText);
			}
			RelExtrasHelper.putRelExtras(intent, residenceAddrMap);
			startActivityForResult(intent, RESIDENCE_ADDR_REQUEST);

		} else if (reqcode == REQUEST_FAMILY_ADDR_SELECT) { // 家庭地址
			intent.putExtra("defAddress", true);
			RelExtrasHelper.putRelExtras(intent, familyAddrMap);
			startActivityForResult(intent, FAMILY_ADDR_REQUEST);
		} else if (reqcode == REQUEST_EMPLOYER_ADDR_SELECT) { // 单位地址
			intent.putExtra("defAddress", true);
			RelExtrasHelper.putRelExtras(intent, employerAddrMap);
			startActivityForResult(intent, EMPLOYER_ADDR_REQUEST);
		}

	}

	/**
	 * The chosen item's "name" is written straight into the given view. The field's stored
	 * selection map is left unchanged.
	 */
	private void showTextPicker(final TextView textView) { // 弹窗选择地址
		final AddressSearchPopup dialog = new AddressSearchPopup(mContext,
				new CommonListDialog.ListDataCallback() {
					@Override
					public void onItemLoaded(Map<String, Object> item) {
						textView.setText(item.get("name").toString());
					}
				});
		dialog.show();
	}

	/**
	 * The result must contain "id=". Everything after its first occurrence becomes ewmId, so
	 * "x?id=AB12" gives "AB12", and the code is looked up with searchType "2".
	 */
	private void handleScanResult(final String result, final int requestCode) {
		Map<String, String> queryParams = new HashMap<String, String>();
		if (null != result && result.contains("id=")) {
			DialogHelper.showProgress(mContext);
			queryParams.put("ewmId", result.substring(result.indexOf("id=") + 3));
			queryParams.put("searchType", "2");
			new OrgQueryBo(mContext).submit(queryParams, new ResultCallback() {
				@Override
				public void onSuccess(String response) {
					DialogHelper.dismissProgress(mContext);
					try {
						JSONObject data = new JSONObject(response).getJSONObject("data");
						JSONArray array = data.getJSONArray("itemList");
						// Only the first item's DZMC value is used. An empty DZMC shows an error,
						// and an empty item list shows no message.
						if (null != array && array.length() > 0) {
							JSONObject mobj = array.getJSONObject(0);
							if (TextUtils.isEmpty(mobj.optString("DZMC", ""))) {
								TipsToast.showError(mContext, "该地址不在标准库地址里面，请重新扫描!");
							} else {
								if (requestCode == REQUEST_RESIDENCE_SELECT) {
									residenceView.setText(mobj.optString("DZMC", ""));
								} else if (requestCode == REQUEST_RESIDENCE_ADDR_SELECT) {
									residenceAddrView.setText(mobj.optString("DZMC", ""));
								} else if (requestCode == REQUEST_FAMILY_ADDR_SELECT) {
									familyAddrView.setText(mobj.optString("DZMC", ""));
								} else if (requestCode == REQUEST_EMPLOYER_ADDR_SELECT) {
									employerAddrView.setText(mobj.optString("DZMC", ""));
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showError(mContext, "数据出错，请重新扫描!");
					}
				}

				@Override
				public void onError(RequestError error) {
					DialogHelper.dismissProgress(mContext);
					TipsToast.showError(mContext, "数据出错，请重新扫描!");
				}
			});
		} else {
			TipsToast.showError(mContext, "请扫描正确的二维码!");
		}
	}

	/**
	 * Lists people of one gender for choosing a parent. A tap writes the name into the matching
	 * field and the name and id into editParams, then closes the dialog.
	 */
	public class ParentSearchDialog extends Dialog {

		TextView titleText;
		Map<String, String> queryParams = new HashMap<String, String>();
		/**
		 * Set from "totalSize". After each load, zero shows the not-found text.
		 */
		int totalCount; // 总查询条目数
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>(); // 查询结果
		MapListAdapter adapter;
		ImageButton closeBtn;
		EditText etSearch;
		ImageButton imgActionsearch;

		ListView popListView;
		LinearLayout ct_loading;
		TextView notfound;
		Context context;
		String gender; // M 父亲F母亲

		/**
		 * The constructor loads the layout, centres the window and builds the views. It then loads
		 * an initial list filtered only by gender, since no search text has been entered yet.
		 */
		public ParentSearchDialog(Context context, String gender) {
			super(context, R.style.CustomDialogStyle);
			setContentView(R.layout.popu_dady_search_layout);
			this.context = context;
			this.gender = gender;
			Window window = this.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.CENTER;

			window.setAttributes(wl);
			initViews();
			loadResults();
		}

		private void initViews() {

			popListView = (ListView) findViewById(R.id.popListView);
			adapter = new MapListAdapter(context, results, R.layout.popu_father_item);
			popListView.setAdapter(adapter);
			popListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String partyName = (String) results.get(position).get("name");
					String partyId = (String) results.get(position).get("partyId");
					if ("M".equals(gender)) {
						fatherEdit.setValue(partyName);
						editParams.put("fatherName", partyName);
						editParams.put("fatherId", partyId);

					} else {
						editParams.put("motherName", partyName);
						editParams.put("motherId", partyId);
						motherEdit.setValue(partyName);

					}
					dismiss();
				}
			});
			closeBtn = (ImageButton) findViewById(R.id.close);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			ct_loading = (LinearLayout) findViewById(R.id.ct_loading);
			notfound = (TextView) findViewById(R.id.list_nodata);
			etSearch = (EditText) findViewById(R.id.editTextView);
			imgActionsearch = (ImageButton) findViewById(R.id.searchView);
			// The search button hides the keyboard, stores the trimmed text as "q" and reloads the
			// list with the loader showing.
			imgActionsearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) ZzPopulationEditActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String searchStr = etSearch.getText().toString().trim();
					if (ValidateUtil.isIdCardNumber(searchStr))
					{
						queryParams.put("q", searchStr);
					} else {
						queryParams.put("q", searchStr);
					}
					queryParams.put("gender", gender);
					notfound.setVisibility(View.GONE);
					ct_loading.setVisibility(View.VISIBLE);
					loadResults();
				}
			});
		}

		/**
		 * Sends queryParams through saveMemberInfo and rebuilds results from "itemList". Each
		 * row's gender becomes a drawable id, and a gender other than F or M leaves the icon key
		 * out.
		 */
		private void loadResults() {
			ct_loading.setVisibility(View.VISIBLE);
			queryParams.put("gender", gender); // M 父亲F母亲
			populationService.saveMemberInfo(queryParams, new ResponseCallback(context) {

						@Override
						protected void onSuccess2(String object) {
							try {
								results.clear();
								JSONObject all = new JSONObject(object);
								JSONObject data = all.getJSONObject("data");
								totalCount = data.getInt("totalSize");
								JSONArray array = data.getJSONArray("itemList");
								for (int i = 0; i < array.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject obj = (JSONObject) array.get(i);
									map.put("name", StringUtil.toSafeString(obj.getString("name")));
									map.put("identityCard", StringUtil.toSafeString(obj.getString("identityCard")));
									map.put("partyId", StringUtil.toSafeString(obj.getString("partyId")));
									// This is the row's own gender string and is separate from the
									// dialog's gender field, which stays unchanged.
									String gender = StringUtil.toSafeString(obj.getString("gender"));
									if ("F".equalsIgnoreCase(gender)) {
										map.put("gender", R.drawable.woman_icon);
									} else if ("M".equalsIgnoreCase(gender)) {
										map.put("gender", R.drawable.man_icon);
									}
									results.add(map);
								}
								ct_loading.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								adapter.notifyDataSetChanged();
								e.printStackTrace();
							} finally {
								// The not-found view follows totalCount. If parsing fails before
								// totalSize is read, the count from the previous load decides it.
								DialogHelper.dismissProgress(ZzPopulationEditActivity.this.mContext);
								if (totalCount == 0)
									notfound.setVisibility(View.VISIBLE);
								else
									notfound.setVisibility(View.GONE);
							}
						}
					});
		}
	}

}
