/*
 * Drives a form screen that registers a new resident. It fills dictionary spinners, derives birth
 * date and gender from an 18-digit identity number, lets the user pick addresses by picker, search
 * popup or QR scan, and validates every field before saving. Saving first asks the server whether
 * the identity number is already registered, then submits formData and routes to a follow-up
 * screen chosen by the boolean flags read in initData. A second path in onActivityResult takes
 * card-reader data, uploads the photo and, when the person already exists, opens a comparison
 * dialog that hands merged values to the edit screen. formData, checkParams and compareInfo are
 * shared state written by several callbacks, and the ".jj" package variant changes which fields
 * are shown and which checks apply.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;
import app.api.family.FamilyApi;
import app.cache.RequestDbHelper;
import app.cache.RequestKey;
import callback2.ProgressUploadTask;
import callback2.ResultCallback;
import app.config.ApiUrls;
import app.dialog.AddressSearchPopup;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.SelectRoomDialog;
import app.dialog.TipsToast;
import net.RequestError;
import app.http.HttpRequest;
import app.request4.OrgQueryBo;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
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
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增人口
 */
public class ZzPopulationAddActivity extends BaseActivity {

	/**
	 * Codes 2 to 4 are used when starting the address-selection activity. selectAddress translates
	 * the button codes 1001 and 1002 into 2 and 3, while startScan passes 1001 or 1002 straight
	 * through, so onActivityResult can tell picker results from scan results by the code alone.
	 */
	private static final int REQUEST_RESIDENCE = 2;
	private static final int REQUEST_RESIDENCE_ADDR = 3;
	private static final int REQUEST_BIRTHPLACE = 4;
	public final static int REQUEST_CODE_RESIDENCE_BTN = 1001;
	public final static int REQUEST_CODE_RESIDENCE_ADDR_BTN = 1002;
	/**
	 * Module key under which an unsent form draft is stored in the local request cache, paired
	 * with the logged-in user name, so each user has at most one population draft.
	 */
	private static final String MODULE_NAME = "population";
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().toString() + "/ExampleCo";

	/**
	 * Cached room picker. The room button sets it to null whenever the current grid differs from
	 * lastGridId, so it is rebuilt for the new grid and reused while the grid stays the same.
	 */
	private SelectRoomDialog roomDialog;
	// 所在网格
	private ExpandGridSpinner gridSpinner;
	// 户籍性质
	private ExpandDialogSpinner registryPropertySpinner;
	// 婚姻状况
	private ExpandDialogSpinner maritalStatusSpinner;
	// 文化程度
	private ExpandDialogSpinner educationSpinner;
	private ExpandDialogSpinner phoneSpinner;
	// 民族
	private ExpandDialogSpinner nationSpinner;

	// 国籍
	private ExpandDialogSpinner nationalitySpinner;
	// 政治面貌
	private ExpandDialogSpinner politicsSpinner;
	// 现住地址
	private TextView residenceAddrView;
	private TextView residenceView;

	private Button residenceAddrButton;
	private Button residenceButton;
	// 父亲姓名
	private ExpandEditText fatherEdit;
	// 母亲姓名
	private ExpandEditText motherEdit;
	// 证件类型
	private ExpandSpinner certTypeSpinner;
	// 状态
	private ExpandSpinner statusSpinner;
	// 曾用名
	private ExpandEditText usedNameEdit;
	// 籍贯
	private ExpandEditText birthplaceEdit;
	// 信仰
	private ExpandDialogSpinner religionSpinner;
	// 身份
	private ExpandDialogSpinner identityInfoSpinner;
	// 血型
	private ExpandDialogSpinner bloodTypeSpinner;
	private LinearLayout syncLayout;
	private Button dataSyncButton;

	private ExpandImageUpload imageUpload;
	private ExpandDatePicker birthdayPicker;
	private ComClickForText categoryWidget;
	private ExpandDialogSpinner genderSpinner;
	private ExpandEditText heightEdit;
	// 人口类型
	private ExpandDialogSpinner typeSpinner;

	/**
	 * Id of an already registered person, set by the duplicate check in onActivityResult. Once
	 * isExistingPerson is true, the save button uses it to open the edit screen instead of
	 * submitting a new record.
	 */
	private String ciRsId;
	/**
	 * Everything sent by submitMemberEdit is gathered here from several places: room selection,
	 * parent search, photo upload, the card-reader path and the save button. Nothing in this class
	 * clears it, so values put by earlier steps stay in the submit.
	 */
	private Map<String, String> formData = new HashMap<String, String>();
	/**
	 * Parameters of the duplicate-identity check, holding only orgCode and identityCard; the save
	 * button and the card-reader path both overwrite them before each check.
	 */
	private Map<String, String> checkParams = new HashMap<String, String>();
	private ViewGroup scrollView;
	private FamilyApi populationService;
	private ExpandEditText nameEdit;
	private ExpandEditText identityCardEdit;
	private ExpandEditText mobilePhoneEdit;
	private ExpandEditText homePhoneEdit;
	/**
	 * Entry flags read from intent extras in initData. submitPopulation tests them in a fixed
	 * order and the first true one decides which screen opens after a successful save.
	 */
	private boolean mpopAdd;
	private boolean womanAdd;
	private boolean oldmanAdd;
	private boolean deformityAdd;
	private boolean lowInsuredAdd;
	private boolean unemployedAdd;
	private boolean visitAdd;
	private boolean insuranceAdd;
	private boolean educationAdd;
	private String educationTitle;
	private boolean childAdd;
	/**
	 * Becomes true once the card-reader path finds that the identity number is already registered.
	 * It drops the person-type requirement and turns the save button into a jump to the edit
	 * screen.
	 */
	private boolean isExistingPerson;
	private boolean dayCareAdd;
	private String gender;
	private String birthday;
	private String uploadedPicUrl;

	// 上传部分
	private String module = "common";
	/**
	 * Request code expected for card-reader results. onActivityResult treats a result with this
	 * code, a non-empty "data" map and no "addr" extra as a scanned card that carries a photo.
	 */
	private int photoRequestCode = 1;

	/**
	 * Photo delivered by the card reader; it is uploaded and also shown as the new image in the
	 * comparison dialog, where it can replace the stored one.
	 */
	private Bitmap photoBitmap;

	/**
	 * Last selections returned by the address activity, kept as RelExtrasHelper extracts them;
	 * selectAddress passes the residence maps back so the picker opens on the previous choice.
	 */
	private Map<String, String> birthplaceData = new HashMap<String, String>();
	private Map<String, String> residenceAddrData = new HashMap<String, String>();
	private Map<String, String> residenceData = new HashMap<String, String>();

	private String buildingId;
	private String roomId;
	private String localData;
	/**
	 * Grid the cached roomDialog was built for. Starting empty means the first click with any grid
	 * selected builds a new dialog.
	 */
	private String lastGridId = "";
	/**
	 * Domain and first file path returned by the photo upload; the comparison dialog concatenates
	 * them into nUploadedUrl when the new photo is chosen.
	 */
	String uploadDomain = "";
	String uploadPath = "";

	/**
	 * Card-reader values plus the "o_"-prefixed values of the existing record. The comparison
	 * dialog compares the two sets, and the edit screen receives the merged map as the "infomap"
	 * extra.
	 */
	private Map<String, String> compareInfo = new HashMap<String, String>();
	/**
	 * Raw response of the existing record's audit fetch, forwarded unchanged to the edit screen by
	 * the comparison dialog's confirm button.
	 */
	private String partyJson;
	private String oldPicUrl;
	/**
	 * Set only after a successful identity sync; the save button then sends it as the "datasource"
	 * form field, and it stays null otherwise.
	 */
	private String dataSource;
	/**
	 * Delayed hint posted while a 15-character number is in the field. A non-null value marks
	 * manual-entry mode, and clearing it in the watcher relocks the birthday and gender fields.
	 */
	private Runnable pendingHintRunnable;

	@Override
	protected int getLayoutId() {
		return R.layout.popu_add_zz;
	}

	@Override
	protected void initComponents() {
		// 控件初始化
		this.imageUpload = (ExpandImageUpload) this.findViewById(R.id.imageupload);

		this.birthdayPicker = (ExpandDatePicker) findViewById(R.id.birthday);
		this.categoryWidget = (ComClickForText) findViewById(R.id.category);

		// Outside the .jj package variant the birth date cannot be typed: it is locked here and
		// filled from the identity number by the watcher below.
		if (!AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")) {
			birthdayPicker.setEnable(false);
			birthdayPicker.setDateBackground(R.drawable.expand_text);
			birthdayPicker.setDateHint("出生日期由公民身份号码自动生成");
			categoryWidget.setVisibility(View.VISIBLE);
		}

		this.populationService = new FamilyApi(this);

		BaseTitleView head = (BaseTitleView) findViewById(R.id.head);
		head.setTitletText("新增人口");
		head.setRightButtonVisibility(View.GONE);
		head.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 触发返回键
				onBackPressed();
			}
		});

		// The name and identity fields are looked up by view tag across the whole window rather
		// than by id.
		this.nameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("name");
		this.identityCardEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("identityCard");

		this.identityCardEdit.addTextWatcher(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String idCard = s.toString();
				// An 18-character number whose 17th character is a digit is read as an ID card.
				// For "110101199003071234" the characters at indexes 6 to 13 are "19900307", which
				// gives "1990-03-07".
				if (idCard.length() == 18 && Character.isDigit(idCard.charAt(16))) {// 身份证
					String birth = idCard.substring(6, 14);
					birthdayPicker.setValue(birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8));
					// The parity of the 17th digit sets gender: even gives "F" and odd gives "M".
					// In the example above the digit is 3, so "M" is selected.
					int sex = Integer.parseInt(Character.valueOf(idCard.charAt(16)).toString());
					if (sex % 2 == 0) {
						genderSpinner.setSelectedByValue("F");
					} else {
						genderSpinner.setSelectedByValue("M");
					}
				} else {
					// For any length other than 18, or a non-digit 17th character, the derived birth
					// date is cleared so it cannot outlive the number it came from.
					if (!"".equals(birthdayPicker.getValue())) {
						birthdayPicker.setValue("");
					}
					if ("".equals(genderSpinner.getSelectedItemValue())) {
						genderSpinner.setSelectedByValue("");
					}
				}

				// A 15-character number is not parsed for a date, so the picker and gender spinner
				// are unlocked for manual entry and a hint appears 2000 ms later unless it is
				// cancelled first.
				if (idCard.length() == 15) {// 15位老身份证需手动输入
					birthdayPicker.setEnable(true);
					genderSpinner.setClickable(true);

					pendingHintRunnable = new Runnable() {
						@Override
						public void run() {
							TipsToast.showShortSmile(activityContext, "请手动输入性别与出生年月");
						}
					};

					identityCardEdit.postDelayed(pendingHintRunnable, 2000);
				}

				// Moving away from 15 characters relocks both fields and removes a hint that has
				// not fired yet. The null check limits this to leaving manual mode, so ordinary
				// typing does not relock them each time.
				if (idCard.length() != 15 && pendingHintRunnable != null) {
					birthdayPicker.setEnable(false);
					genderSpinner.setClickable(false);

					identityCardEdit.removeCallbacks(pendingHintRunnable);

					pendingHintRunnable = null;
				}
			}
		});
		this.scrollView = (ViewGroup) findViewById(R.id.scrollView1);

		this.gridSpinner = (ExpandGridSpinner) findViewById(R.id.gridExpet);
		// This runs after the variant check above, so at this point the address widget is hidden
		// in every variant.
		categoryWidget.setVisibility(View.GONE);
		categoryWidget.setEditTextBg(R.drawable.expand_add);

		// 获取户址
		categoryWidget.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rooms are listed per grid, so without a grid there is nothing to show and the
				// click stops with a toast.
				if (TextUtils.isEmpty(gridSpinner.getGridId())) {
					TipsToast.showShortError(activityContext, "请选择所在网格");
					return;
				}

				// 每次网格改变之前需要重新加载房间选择对话框
				if (!lastGridId.equals(gridSpinner.getGridId())) {
					roomDialog = null;
				}

				lastGridId = gridSpinner.getGridId();

				if (null == roomDialog) {
					roomDialog = new SelectRoomDialog(activityContext, new SelectRoomDialog.RoomSelectListener() {
						@Override
						public void onRoomSelected(Map<String, String> room) {
							// The chosen room's name fills both this widget and the current
							// address, and its building and room ids go into formData for the
							// later submit.
							categoryWidget.setText(room.get("name"));

							residenceAddrView.setText(StringUtil.nullToEmpty(room.get("name")));
							formData.put("roomAddress", StringUtil.nullToEmpty(room.get("name")));
							buildingId = StringUtil.nullToEmpty(room.get("buildingId"));
							roomId = StringUtil.nullToEmpty(room.get("value"));
							if (buildingId != null && roomId != null) {
								formData.put("buildingId", buildingId);
								formData.put("roomId", roomId);
							}
						}
					}, gridSpinner.getGridId());
				}

				// The width is set from the display width on the dialog window's attributes after
				// show, so the room list spans the screen.
				roomDialog.show();

				// 对话框宽度设置为屏幕宽度
				Display display = ZzPopulationAddActivity.this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
				WindowManager.LayoutParams p = roomDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
				p.width = display.getWidth();
				roomDialog.getWindow().setAttributes(p);

			}
		});
		mobilePhoneEdit = (ExpandEditText) findViewById(R.id.mobilePhone);

		homePhoneEdit = (ExpandEditText) findViewById(R.id.homePhone);

		DetailFooterView foot = (DetailFooterView) findViewById(R.id.foot);
		foot.setRightButtonVisibility(View.GONE);
		// 保存按钮
		foot.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Form values are merged in first, so the explicit puts below win over any
				// same-named values collected from the views.
				formData.putAll(FormViewHelper.collectValues(scrollView)); // 得到表单参数

				// An empty height is sent as "0".
				if (StringUtil.isEmpty(heightEdit.getValue())) {
					formData.put("height", "0");
				}
				// 所在网格
				formData.put("subdistrictid", gridSpinner.getGridId());
				formData.put("residenceAddr", residenceAddrView.getText().toString());
				formData.put("residence", residenceView.getText().toString());
				formData.put("residentBirthplace", birthplaceEdit.getValue());

				// When uploadedPicUrl holds nothing, the image widget's current value becomes
				// picUrl, but only if that value is not blank.
				if (!(uploadedPicUrl != null && uploadedPicUrl.length() > 0 && "" != uploadedPicUrl)) {

					if (imageUpload.getValue() != null && imageUpload.getValue().trim().length() > 0) {
						formData.put("picUrl", imageUpload.getValue());
					}
				}

				// Checks run in this order and stop at the first failure with a toast; the loading
				// dialog is shown only after every check passes.
				if (TextUtils.isEmpty(gridSpinner.getGridId())) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext, "所属网格不能为空");
					return;
				}

				// Only grid levels "5" and "6" are accepted; any other level, or none, stops the
				// save.
				if (!("5".equals(gridSpinner.getGridLevel()) || "6".equals(gridSpinner.getGridLevel()))) {
					Toast.makeText(activityContext, "所属网格需选择到社区或网格层级", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(gridSpinner.getInfoOrgCode())) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext, "该网格配置不正确，请联系管理员");
					return;
				}

				// 姓名
				if ("".equals(((ExpandEditText) scrollView.findViewWithTag("name")).getValue())) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext, "姓名不能为空");
					return;
				}
				// In the .jj variant the identity format is checked only for the ID-card
				// certificate type, but a number and a residence are always required. Other
				// variants always run validateIdentityCard, which accepts the 18- or 15-character
				// forms.
				if(AppUtil.getPackageName(ZzPopulationAddActivity.this).equals("cn.welravia.wisdom.lorritor.jj")) {
					// 身份证号
					if("身份证".equals(certTypeSpinner.getSelectedItemText())) {// 身份证验证
						if (!validateIdentityCard()) {
							return;
						}
					}
					if ("".equals(identityCardEdit.getValue())) {
						DialogHelper.dismissLoading(activityContext);
						TipsToast.showShortToast(activityContext, "证件号码不能为空");
						return;
					}
					// 户籍地
					if (StringUtil.isEmpty(residenceView.getText().toString())) {
						DialogHelper.dismissLoading(activityContext);
						TipsToast.showShortToast(activityContext, "请选择户籍地");
						return;
					}
					System.out.println("residence :" + residenceView.getText());
					System.out.println("residenceAddr :" + residenceAddrView.getText());
				}else {
					if (!validateIdentityCard()) {// 身份证验证
						return;
					}
				}
				// 性别
				if ("".equals(genderSpinner.getSelectedItemValue())) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext, "请选择性别");
					return;
				}
				// 出生日期
				if ("".equals(birthdayPicker.getValue())) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext, "请输入出生日期");
					return;
				}
				// 现住地址
				if (StringUtil.isBlankOrNullString(residenceAddrView.getText().toString())) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext, "请选择或输入现住地");
					return;
				}
				else if(residenceAddrView.getText().length() > 100) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext,"现住地长度不能大于100个字符");
					return;
				}
				// 户籍地
				if (StringUtil.isBlankOrNullString(residenceView.getText().toString())) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext, "请选择或输入户籍地");
					return;
				}else if(residenceView.getText().length() > 100) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext,"户籍地长度不能大于100个字符");
					return;
				}
				// 人口类别
				if (!isExistingPerson && "".equals(typeSpinner.getSelectedItemValue())) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext, "人口类型不能为空");
					return;
				}

				// 民族
				if ("".equals(nationSpinner.getSelectedItemValue())) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext, "民族不能为空");
					return;
				}

				// In the .jj variant a filled contact number may be a mobile, a landline or a
				// landline without area code; elsewhere a filled number must be a mobile. An empty
				// field passes in both cases.
				if (AppUtil.getPackageName(ZzPopulationAddActivity.this).equals("cn.welravia.wisdom.lorritor.jj")) {
					// 联系电话
					if (!("".equals(mobilePhoneEdit.getValue())) && !(ValidateUtil.isMobile(mobilePhoneEdit.getValue())) && !(ValidateUtil.isLandline(mobilePhoneEdit.getValue())) && !(ValidateUtil.isLandlineWithoutAreaCode(mobilePhoneEdit.getValue()))) {
						TipsToast.showShortToast(activityContext, "联系电话输入异常");
						return;
					}
				}else{
					// 移动电话
					if (!("".equals(mobilePhoneEdit.getValue())) && !(ValidateUtil.isMobile(mobilePhoneEdit.getValue()))) {
						DialogHelper.dismissLoading(activityContext);
						TipsToast.showShortToast(activityContext, "移动电话输入异常");
						return;
					}

				}
				// 固定电话
				if (!("".equals(homePhoneEdit.getValue())) && !(ValidateUtil.isLandline(homePhoneEdit.getValue()))&&!(ValidateUtil.isLandlineWithoutAreaCode(homePhoneEdit.getValue()))) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortToast(activityContext, "固定电话输入异常");
					return;
				}

				if (dataSource != null) {
					formData.put("datasource", dataSource);
				}

				formData.put("status", statusSpinner.getSelectedItemValue());
				formData.put("usedName", usedNameEdit.getValue());
				formData.put("certType", certTypeSpinner.getSelectedItemValue());

				// orgCode goes into both maps, and checkParams also takes the current identity
				// number, replacing any value the card-reader path set.
				formData.put("orgCode", gridSpinner.getInfoOrgCode());
				checkParams.put("orgCode", gridSpinner.getInfoOrgCode());
				checkParams.put("identityCard", identityCardEdit.getValue());

				DialogHelper.showLoading(activityContext, "保存中...");
				// New person: the duplicate check runs first. resultCode "0" proceeds to
				// submitPopulation. Any other code means the number exists, except that the .jj
				// variant still submits when the certificate type is not the ID card.
				if (!isExistingPerson) {
					populationService.submitFamilyEdit(checkParams,
							new ResponseCallback(activityContext) {
								@Override
								protected void onSuccess2(String json) {
									Map<String, Object> result = JsonUtil.toLinkedHashMap(json);
									if ("0".equals(result.get("resultCode"))) {
										submitPopulation();
									} else {
										if(AppUtil.getPackageName(ZzPopulationAddActivity.this).equals("cn.welravia.wisdom.lorritor.jj") && !certTypeSpinner.getSelectedItemText().equals("身份证")) {
											submitPopulation();
										}else {
											DialogHelper.showMessage(activityContext,
													"该公民身份号码号已存在");
										}
									}
								}

							});
				} else {
					// Existing person: the audit record is fetched and the edit screen opens with
					// this screen's extras, the record JSON and orgCode. orgCode is assigned only
					// by the card-reader path.
					populationService.fetchAuditByCiRsId(
							ciRsId.toString(),
							new ResponseCallback(activityContext) {

								@Override
								protected void onSuccess2(String json) {
									Intent intent = new Intent(getApplicationContext(), ZzPopulationEditActivity.class);
									intent.putExtras(getIntent());
									intent.putExtra("jsonString", json);
									intent.putExtra("orgCode", orgCode);
									startActivity(intent);
									finish();
								}
							});
				}

			}

		});

		// The gender spinner is assigned after the listeners above are created; they read the
		// field only when they run, so it is set by then.
		this.genderSpinner = (ExpandDialogSpinner) findViewById(R.id.sex_expet);

		this.heightEdit = (ExpandEditText) findViewById(R.id.height);
		this.typeSpinner = (ExpandDialogSpinner) findViewById(R.id.type_expet);

		this.registryPropertySpinner = (ExpandDialogSpinner) findViewById(R.id.registry_newProperty);
		this.maritalStatusSpinner = (ExpandDialogSpinner) findViewById(R.id.marital_status);
		this.educationSpinner = (ExpandDialogSpinner) findViewById(R.id.edu_expet);
		this.phoneSpinner = (ExpandDialogSpinner) findViewById(R.id.phone_expet);
		this.nationSpinner = (ExpandDialogSpinner) findViewById(R.id.minzu_expet);
		this.nationalitySpinner = (ExpandDialogSpinner) findViewById(R.id.nationality_expet);
		this.politicsSpinner = (ExpandDialogSpinner) findViewById(R.id.zhengzhi_expet);
		this.religionSpinner = (ExpandDialogSpinner)findViewById(R.id.religion);
		this.identityInfoSpinner = (ExpandDialogSpinner)findViewById(R.id.identityInfo);
		this.bloodTypeSpinner = (ExpandDialogSpinner)findViewById(R.id.bloodType);
		this.syncLayout = (LinearLayout)findViewById(R.id.syncLayout);
		this.dataSyncButton= (Button) findViewById(R.id.dataSync);
		// The data-sync row appears only in the .jj variant; the button fetches the person by the
		// typed identity number.
		if(AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")) {// 显示数据同步
			syncLayout.setVisibility(View.VISIBLE);
		}
		dataSyncButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				syncPopulationData();
			}
		});

		birthplaceEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("residentBirthplace");
		birthplaceEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 户籍地址控件初始化
		residenceAddrView = (TextView) this.findViewById(R.id.residenceAddr);
		residenceView = (TextView) this.findViewById(R.id.residence);

		residenceAddrButton = (Button) this.findViewById(R.id.residenceAddr_btn);
		residenceButton = (Button) this.findViewById(R.id.residence_btn);

		// Each address button lets the user choose between the address picker and a QR scan, and
		// the result comes back through onActivityResult.
		residenceAddrButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChoiceDialog(REQUEST_CODE_RESIDENCE_ADDR_BTN);
			}
		});

		residenceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoiceDialog(REQUEST_CODE_RESIDENCE_BTN);
			}
		});

		// Tapping an address text opens a search popup whose chosen item name is written straight
		// into that text view.
		residenceAddrView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddressPicker(residenceAddrView);
			}
		});
		residenceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddressPicker(residenceView);
			}
		});

		this.usedNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("usedName");
		this.statusSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("status");
		statusSpinner.setItems(
				DictListUtils.fromArrayRes(activityContext,
						R.array.array_popu_status_n), false);
		this.certTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("certType");

		this.fatherEdit = (ExpandEditText) findViewById(R.id.father);
		this.motherEdit = (ExpandEditText) findViewById(R.id.mother);
		// The .jj variant shows the certificate-type spinner with dictionary items, shows the sync
		// button only while the ID-card type is selected, relabels the identity and phone fields,
		// and hides home phone and marital status.
		if(AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")) {// 显示证件类型
			certTypeSpinner.setVisibility(View.VISIBLE);
			certTypeSpinner.setSpinnerItem(DataManager.getInstance().getCertTypeDC());
			certTypeSpinner.setListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if(certTypeSpinner.getSelectedItemText().equals("身份证")){
						dataSyncButton.setVisibility(View.VISIBLE);
					}else{
						dataSyncButton.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			identityCardEdit.setText("证件号");
			mobilePhoneEdit.setText("联系电话");
			homePhoneEdit.setVisibility(View.GONE);
			maritalStatusSpinner.setVisibility(View.GONE);
		}

		// Parent names cannot be typed; they come only from the search dialog, which is opened
		// with "M" for the father and "F" for the mother and also stores the chosen partyId.
		fatherEdit.setEditFocusable(false);
		motherEdit.setEditFocusable(false);
		fatherEdit.setEditClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ParentSearchDialog(activityContext, "M").show();
			}
		});

		motherEdit.setEditClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ParentSearchDialog(activityContext, "F").show();
			}
		});

	}


	/**
	 * Returns false with a toast when the number is empty or matches neither the 18- nor the
	 * 15-character ID pattern; callers stop the save on false.
	 */
	private boolean validateIdentityCard() {
		if ("".equals(identityCardEdit.getValue())) {
			DialogHelper.dismissLoading(activityContext);
			TipsToast.showShortToast(activityContext, "公民身份号码不能为空");
			return false;
		} else if (!(ValidateUtil.isIdCard18(identityCardEdit.getValue())) && !(ValidateUtil.isIdCard15(identityCardEdit.getValue()))) {
			DialogHelper.dismissLoading(activityContext);
			TipsToast.showShortToast(activityContext, "公民身份号码输入异常");
			return false;
		}

		return true;
	}

	/**
	 * A save counts as successful only when the response has a ciRsId. The flags are tested in
	 * this order: mobile population, woman, old man, deformity, low insured, visit, unemployed,
	 * education, insurance, child, day care. The first true flag opens its screen and this one
	 * finishes.
	 */
	private void submitPopulation(){
		// 表单字段提交
		populationService.submitMemberEdit(formData,
				new ResponseCallback(activityContext) {
					@Override
					public void onSuccess2(final String json) {
						System.out.println("result:" + json);
						final Map<String, Object> result = JsonUtil
								.toLinkedHashMap(json);
						if (result.get("ciRsId") != null) {
							Intent intent;
							if (mpopAdd) {
								intent = new Intent(activityContext,
										MobilePopulDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								intent.putExtra("isAdd", true);// 新增
								startActivity(intent);
								finish();
							} else if (womanAdd) {
								intent = new Intent(activityContext,
										WomanDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								intent.putExtra("isAdd", true);// 新增
								startActivity(intent);
								finish();
							} else if (oldmanAdd) {
								intent = new Intent(activityContext,
										OldmanDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								// These detail screens also receive the name, current address and
								// identity number, so they can show the new person without
								// fetching again.
								intent.putExtra("name", ((ExpandEditText) scrollView
										.findViewWithTag("name")).getValue());
								intent.putExtra("residenceAddr", residenceAddrView.getText().toString());
								intent.putExtra("identityCard", identityCardEdit.getValue());
								intent.putExtra("isAdd", true);// 新增
								startActivity(intent);
								finish();
							} else if (deformityAdd) {
								intent = new Intent(activityContext,
										DeformityDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								intent.putExtra("name", ((ExpandEditText) scrollView
										.findViewWithTag("name")).getValue());
								intent.putExtra("residenceAddr", residenceAddrView.getText().toString());
								intent.putExtra("identityCard",
										identityCardEdit.getValue());
								intent.putExtra("isAdd", true);// 新增
								startActivity(intent);
								finish();
							} else if (lowInsuredAdd) {
								intent = new Intent(activityContext,
										LowInsuredDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								intent.putExtra("residenceAddr", residenceAddrView.getText().toString());
								intent.putExtra("identityCard", identityCardEdit.getValue());
								intent.putExtra("isAdd", true);// 新增
								startActivity(intent);
								finish();
							} else if (visitAdd) {
								intent = new Intent(activityContext,
										VisitAddActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								intent.putExtra("gridId", gridSpinner.getGridId());
								startActivity(intent);
								finish();
							}else if (unemployedAdd) {
								intent = new Intent(activityContext,
										UnemployedDetailActivity.class);
								// The retiree marker is forwarded only when the caller supplied
								// it.
								if (getIntent().hasExtra("isRetire")) {
									intent.putExtra("isRetire", true);// 退休人员
								}
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								intent.putExtra("residenceAddr", residenceAddrView.getText().toString());
								intent.putExtra("identityCard", identityCardEdit.getValue());
								intent.putExtra("isAdd", true);// 新增
								startActivity(intent);
								finish();
							}else if (educationAdd) {
								intent = new Intent(activityContext,
										EducationDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								intent.putExtra("residenceAddr", residenceAddrView.getText().toString());
								intent.putExtra("identityCard", identityCardEdit.getValue());
								intent.putExtra("isAdd", true);// 新增
								if(educationTitle !=null)
									intent.putExtra("title",educationTitle);
								startActivity(intent);
								finish();
							}else if (insuranceAdd) {
								intent = new Intent(activityContext,
										InsuranceDetailActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								intent.putExtra("residenceAddr", residenceAddrView.getText().toString());
								intent.putExtra("identityCard", identityCardEdit.getValue());
								intent.putExtra("isAdd", true);// 新增
								startActivity(intent);
								finish();
							}else if (childAdd) {
								intent = new Intent(activityContext,
										ChildListActivity.class);
								DataMgr.getInstance().setRefreshList(true);
								startActivity(intent);
								finish();
							}else if (dayCareAdd) {
								intent = new Intent(activityContext,
										DayCareAddActivity.class);
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								intent.putExtra("isAdd", true);// 新增
								startActivity(intent);
								finish();
							}
							else {

								// Default case: the caller receives RESULT_OK with orgId and
								// ciRsId, and the list refresh flag is set. The user is then asked
								// whether to edit household, family and work details. The local
								// draft is deleted right away, before the answer.
								intent = new Intent();
								intent.putExtra("orgId", gridSpinner.getInfoOrgId());
								intent.putExtra("ciRsId", result.get("ciRsId").toString());
								DataMgr.getInstance().setRefreshList(true);
								ZzPopulationAddActivity.super.setResult(RESULT_OK, intent);
								Toast.makeText(activityContext, "新增成功!", Toast.LENGTH_SHORT).show();

								DialogHelper.showConfirm(activityContext, "提示", "是否编辑户籍/家庭/工作?", "确定", "取消", new DialogHelper.DialogClickListener() {
									@Override
									public void onClick3(DialogInterface dialog, int which) {
										final String ciRsId = (String) result.get("ciRsId");
										DialogHelper.showLoading(activityContext);
										// Confirming fetches the new record's audit data and opens
										// the edit screen in "fWork" mode.
										populationService.fetchAuditByCiRsId(ciRsId, new ResponseCallback(activityContext) {
											@Override
											protected void onSuccess2(String json) {
												Intent intent = new Intent(getApplicationContext(), ZzPopulationEditActivity.class);
												intent.putExtra("jsonString", json);
												intent.putExtra("fWork", "fWork");
												startActivity(intent);
												// Calling the superclass finish skips this class's
												// override, so populationService's cancelTask is not
												// called on this path.
												ZzPopulationAddActivity.super.finish();
												DialogHelper.dismissLoading(activityContext);
											}
										});


									}
								}, new DialogHelper.DialogClickListener() {
									@Override
									public void onClick3(DialogInterface dialog, int which) {
										ZzPopulationAddActivity.super.finish();
									}
								});
								deleteLocalData();

							}
						} else {
							// A response without ciRsId is shown as a failed add, and the screen
							// stays open with its values.
							TipsToast.showShortError(activityContext,
									"新增失败");
						}

						DialogHelper.dismissLoading(activityContext);

					}

					@Override
					public void onError(RequestError error) {
						// On a request error only the loading dialog is closed; the form keeps its
						// values for another try.
						DialogHelper.dismissLoading(activityContext);
					}

				});
	}

	/**
	 * Fetches the person by the typed identity number. When data.result is true the form is filled
	 * and dataSource is set; when false the server's msg is shown; when result is absent nothing
	 * changes. A parse error shows a sync-failure toast.
	 */
	private void syncPopulationData(){
		DialogHelper.showLoading(activityContext, "数据同步中...");
		populationService.fetchByIdcard(new ResponseCallback(activityContext) {
			@Override
			protected void onSuccess2(String json) {
				DialogHelper.dismissLoading(activityContext);
				try {
					JSONObject jsonObj = new JSONObject(json);
					jsonObj = jsonObj.getJSONObject("data");
					if(!jsonObj.isNull("result")){
						if(true == jsonObj.getBoolean("result")){
							TipsToast.showShortSmile(activityContext,"系统成功同步【泉州人口库】数据");
							dataSource = "linewell";
							fillFromJson(jsonObj);
						}else{
							TipsToast.showShortError(activityContext,JsonUtil.getStringOrEmpty(jsonObj,"msg"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortError(activityContext,"同步泉州人口失败");
				}
			}
		}, identityCardEdit.getValue());
	}

	@SuppressLint("NewApi")
	private void fillFromJson(JSONObject jsonObj){
		if(jsonObj != null){
			nameEdit.setValue(JsonUtil.getStringOrEmpty(jsonObj,"姓名"));
			birthplaceEdit.setValue(JsonUtil.getStringOrEmpty(jsonObj,"籍贯"));
			this.identityCardEdit.setValue(JsonUtil.getStringOrEmpty(jsonObj, "身份证"));

			String nation = JsonUtil.getStringOrEmpty(jsonObj, "民族");
			if(!nation.contains("族")){
				nation = new StringBuilder(nation).append("族").toString();
			}
			this.nationSpinner.setSelectedByValue(nation);

			if(!"".equals(JsonUtil.getStringOrEmpty(jsonObj,"照片"))){
				byte[] photoData = Base64.decode(JsonUtil.getStringOrEmpty(jsonObj,"照片"), Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(photoData,0,photoData.length);
				this.imageUpload.setImage(bitmap);
			}
		}
	}

	@Override
	protected void initData() {
		// 数据初始化
		Intent intent = getIntent();

		// Each flag extra is cast to Boolean, so it must be a boolean extra. The mobile-population
		// entry can also prefill name and identity number.
		if (intent.hasExtra("isMpopAdd")) {
			mpopAdd = (Boolean) intent.getExtras().get("isMpopAdd");

			if (intent.getStringExtra("name") != null) {
				nameEdit.setValue(intent.getStringExtra("name"));
			}

			if (intent.getStringExtra("idCard") != null) {
				identityCardEdit.setValue(intent.getStringExtra("idCard"));
			}

		}

		if (intent.hasExtra("isWomanAdd")) {
			womanAdd = (Boolean) intent.getExtras().get("isWomanAdd");
		}

		if (intent.hasExtra("isOldmanAdd")) {
			oldmanAdd = (Boolean) intent.getExtras().get("isOldmanAdd");
		}

		if (intent.hasExtra("isDeformity")) {
			deformityAdd = (Boolean) intent.getExtras().get("isDeformity");
		}

		if (intent.hasExtra("isLowInsuredAdd")) {
			lowInsuredAdd = (Boolean) intent.getExtras().get("isLowInsuredAdd");
		}
		if (intent.hasExtra("isUnemployed")) {
			unemployedAdd = (Boolean) intent.getExtras().get("isUnemployed");
		}
		if (intent.hasExtra("isVisit")) {
			visitAdd = (Boolean) intent.getExtras().get("isVisit");
		}
		if (intent.hasExtra("isInsurance")) {
			insuranceAdd = (Boolean) intent.getExtras().get("isInsurance");
		}
		if (intent.hasExtra("isEducation")) {
			educationAdd = (Boolean) intent.getExtras().get("isEducation");
			educationTitle = intent.getStringExtra("title");
		}
		if (intent.hasExtra("isChild")) {
			childAdd = (Boolean) intent.getExtras().get("isChild");
		}
		if (intent.hasExtra("isDayCareAdd")) {
			dayCareAdd = (Boolean) intent.getExtras().get("isDayCareAdd");
		}

		// Cached dictionaries are used when these five lists are non-empty. Otherwise one request
		// with pageNum 1 and pageSize 1 is sent, and DictionaryCallback fills the cache and the
		// spinners when it answers. Religion, identity and blood type are not part of this test.
		if(DataManager.getInstance().getGenderDC().size() != 0
				&& DataManager.getInstance().getTypeDC().size() != 0
				&& DataManager.getInstance().getMaritalStatusDC().size() != 0
				&&DataManager.getInstance().getEducationLevelDC().size() != 0
				&&DataManager.getInstance().getJtPoliticsDC().size() != 0){
			setSpinnerData();
		}else {
			DialogHelper.showLoading(activityContext);
			FamilyApi service = new FamilyApi(activityContext);
			Map<String, String> query = new HashMap<String, String>();
			query.put("pageNum", "1");
			query.put("pageSize", "1");
			service.saveMemberInfo(query, new DictionaryCallback(activityContext));
		}
		// The gender spinner gets the cached items even while the dictionary request is pending.
		// Outside .jj it is locked because the identity number sets it.
		this.genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
		if (!AppUtil.getPackageName(activityContext).equals("cn.welravia.wisdom.lorritor.jj")) {
			genderSpinner.setClickable(false);
			genderSpinner.setTextViewBackground(R.drawable.expand_text);
			genderSpinner.setTextViewHint("性别由公民身份号码自动生成");
		}
		this.typeSpinner = (ExpandDialogSpinner) findViewById(R.id.type_expet);
		this.typeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
		// Mobile-population entry presets person type "002"; DictionaryCallback repeats this after
		// refilling the items.
		if (mpopAdd) {
			this.typeSpinner.setSelectedByValue("002");
		}

		this.registryPropertySpinner.setSpinnerItem(DictListUtils.fromArrayRes(this,
				R.array.array_popu_account));
		this.phoneSpinner.setSpinnerItem(DictListUtils.fromArrayRes(this,
				R.array.array_popu_phone));
		this.nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
		// Defaults: nation "汉族", nationality "CHN" and religion "无宗教信仰", each chosen by text or
		// value among the loaded items.
		this.nationSpinner.setSelectedByText("汉族");
		this.nationalitySpinner.setSpinnerItem(DictListUtils.fromArrayRes(this, R.array.array_popu_national));
		this.nationalitySpinner.setSelectedByValue("CHN");
		this.religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
		this.religionSpinner.setSelectedByValue("无宗教信仰");
		this.identityInfoSpinner.setSpinnerItem(DataManager.getInstance().getIdentityInfoDC());

		this.bloodTypeSpinner.setSpinnerItem(DataManager.getInstance().getBloodTypeDC());

	}

	/**
	 * Refills the dictionary-backed spinners from DataManager; it is called when the cache is
	 * complete and again after DictionaryCallback stores new lists.
	 */
	private void setSpinnerData(){
		this.genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
		this.typeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
		this.maritalStatusSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());
		this.educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
		this.politicsSpinner.setSpinnerItem(DataManager.getInstance().getJtPoliticsDC());
		this.religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
		this.identityInfoSpinner.setSpinnerItem(DataManager.getInstance().getIdentityInfoDC());
		this.bloodTypeSpinner.setSpinnerItem(DataManager.getInstance().getBloodTypeDC());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ID-card data left in the shared DataMgr is applied once and then cleared, so returning
		// to this screen does not overwrite edits. The nation gets "族" appended, for example "汉"
		// becomes "汉族".
		Map<String, String> idCardInfo = DataMgr.getInstance().getIdCardInfo();
		if (!idCardInfo.isEmpty()) {
			nameEdit.setValue(idCardInfo.get("name"));
			if("女".equals(gender)) {
				genderSpinner.setSelectedByValue("F");
			}else if("男".equals(gender)) {

				genderSpinner.setSelectedByValue("M");
			}
			genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
			nationSpinner.setValue(idCardInfo.get("nation")+"族");
			birthdayPicker.setValue(birthday);
			identityCardEdit.setValue(idCardInfo.get("idnum"));
			DataMgr.getInstance().getIdCardInfo().clear();
		}
	}

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled, and the shared ID-card map is cleared so its values do
		// not reach the next screen that reads it.
		populationService.cancelTask();
		super.onDestroy();
		DataMgr.getInstance().getIdCardInfo().clear();
	}

	@Override
	public void finish() {
		populationService.cancelTask();
		super.finish();
	}

	/**
	 * Loads the draft for this user and module into localData and reports whether one exists;
	 * promptRestoreData reads localData, so this must run first.
	 */
	private boolean hasLocalData() {
		RequestKey key = new RequestKey();
		key.setUserId(PreferenceHelper.getString5(activityContext, "userName"));
		key.setModule(MODULE_NAME);

		localData = RequestDbHelper.loadRequest(activityContext, key);

		return localData != null;
	}

	// 本地暂存表单数据
	private void saveLocalData() {
		System.out.println("保存数据");
		RequestKey key = new RequestKey();
		key.setUserId(PreferenceHelper.getString5(activityContext, "userName"));
		key.setModule(MODULE_NAME);
		formData.put("orgName", "");
		formData.put("orgCode", gridSpinner.getGridCode());

		formData.put("gridName", gridSpinner.getGridName());

		key.setContent(JsonUtil.toJson3(formData));

		if (RequestDbHelper.saveRequest(activityContext, key)) {
			System.out.println(" population 本地保存成功");
		} else {
			System.out.println("populaiton 本地保存失败");
		}
	}

	// 删除本地暂存数据
	private void deleteLocalData() {
		System.out.println("删除数据");
		RequestKey key = new RequestKey();
		key.setUserId(PreferenceHelper.getString5(activityContext, "userName"));
		key.setModule(MODULE_NAME);

		RequestDbHelper.deleteRequest(activityContext, key);
	}

	// 恢复数据
	private void restoreLocalData(String jsonStr) {
		System.out.println("恢复数据");

		try {
			JSONObject json = new JSONObject(jsonStr);

			gridSpinner.setText(JsonUtil.getStringOrEmpty(json, "gridName"));
			gridSpinner.setGridId(JsonUtil.getStringOrEmpty(json, "subdistrictid"));

			if (!"".equals(JsonUtil.getStringOrEmpty(json, "picUrl"))) {
				imageUpload.showImage(JsonUtil.getStringOrEmpty(json, "picUrl"));
			}

			FormViewHelper.setValuesFromJson(scrollView, json);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks whether to load the unsent draft: yes restores localData into the form, no deletes the
	 * draft.
	 */
	public void promptRestoreData() {
		DialogHelper.showConfirm(activityContext, "提示",
				"还有人口记录未提交，是否需要加载。", "是", "否",
				new DialogHelper.DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						restoreLocalData(localData);
					}

				}, new DialogHelper.DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						deleteLocalData();
					}

				});
	}

	/**
	 * Shown when the card reader finds an already registered person. It sets card values beside
	 * the stored record's values from compareInfo, shows an edit row only where the two differ,
	 * and lets the user copy values before opening the edit screen.
	 */
	public class IdCardCompareDialog extends Dialog implements View.OnClickListener {
		Context context;
		LinearLayout contentView;

		ImageView oldImage;
		ImageView newImage;
		Button imageBtn;

		TextView tipText;
		EditText idcardText;
		EditText nameText;
		EditText editNameText;
		EditText birthdayText;
		EditText genderText;
		EditText nationText;
		EditText addrText;
		EditText editAddrText;
		EditText editBirthdayText;
		EditText editGenderText;
		EditText editNationText;
		Button nameBtn;
		Button addrBtn;
		Button genderBtn;
		Button birthdayBtn;
		Button nationBtn;
		Button qbthBtn;
		Button qdBtn;
		Button qxBtn;

		RelativeLayout editNameLayout;
		RelativeLayout editAddrLayout;
		RelativeLayout editBirthdayLayout;
		RelativeLayout editGenderLayout;
		RelativeLayout editNationLayout;

		Map<String, String> compareData;

		/**
		 * The first tip is shown when every compared field matches and the second when at least
		 * one differs.
		 */
		String sameTip = "提示:人员信息已经存在,身份证信息和平台信息相同";
		String differTip = "提示:人员信息已经存在,身份证信息和平台信息不一致";

		public IdCardCompareDialog(Context context, Map<String, String> compareData) {
			super(context, R.style.CustomDialogStyle);
			setContentView(R.layout.population_add_idcard_compare);
			// The dialog cannot be cancelled, so the user must leave through the confirm or cancel
			// button.
			setCancelable(false);
			this.context = context;
			this.compareData = compareData;
			Window window = this.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			initViews(context);
		}

		private void initViews(Context context) {
			contentView = (LinearLayout) findViewById(R.id.content_view);

			editNameLayout = (RelativeLayout) findViewById(R.id.edit_name_layout);
			editAddrLayout = (RelativeLayout) findViewById(R.id.edit_addr_layout);
			editBirthdayLayout = (RelativeLayout) findViewById(R.id.edit_birthday_layout);
			editGenderLayout = (RelativeLayout) findViewById(R.id.edit_gender_layout);
			editNationLayout = (RelativeLayout) findViewById(R.id.edit_nation_layout);

			tipText = (TextView) findViewById(R.id.tip_text);
			idcardText = (EditText) findViewById(R.id.idcard_text);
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

			nameBtn = (Button) findViewById(R.id.name_btn);
			addrBtn = (Button) findViewById(R.id.addr_btn);
			genderBtn = (Button) findViewById(R.id.btn_gender);
			birthdayBtn = (Button) findViewById(R.id.btn_birthday);
			nationBtn = (Button) findViewById(R.id.btn_nation);
			qbthBtn = (Button) findViewById(R.id.btn_qbth);
			qdBtn = (Button) findViewById(R.id.btn_qd);
			qxBtn = (Button) findViewById(R.id.btn_qx);

			oldImage = (ImageView) findViewById(R.id.oldImage);
			newImage = (ImageView) findViewById(R.id.newImage);
			imageBtn = (Button) findViewById(R.id.image_btn);

			if(!"".equals(StringUtil.isBlankOrNullString(oldPicUrl))) {
				ImageHelper.displayImage3(oldPicUrl, oldImage);
			}
			newImage.setImageBitmap(photoBitmap);

			nameBtn.setOnClickListener(this);
			addrBtn.setOnClickListener(this);
			genderBtn.setOnClickListener(this);
			birthdayBtn.setOnClickListener(this);
			nationBtn.setOnClickListener(this);
			qbthBtn.setOnClickListener(this);
			qdBtn.setOnClickListener(this);
			qxBtn.setOnClickListener(this);
			imageBtn.setOnClickListener(this);

			// Fields filled from compareInfo for comparison are disabled so they can only change
			// through the copy buttons.
			idcardText.setEnabled(false);
			editNameText.setEnabled(false);
			editAddrText.setEnabled(false);
			editBirthdayText.setEnabled(false);
			editGenderText.setEnabled(false);
			// Every plain and "o_" key read below must be present in compareInfo. Only the
			// card-side value is trimmed: "1990-03-07" against "1990-03-07 " counts as equal and
			// hides the birthday row.
			FormViewHelper.setValuesFromMap(contentView, compareInfo);
			if (compareInfo.get("o_name").equals(compareInfo.get("name").trim())) {
				editNameLayout.setVisibility(View.GONE);
			} else {
				nameText.setBackgroundResource(R.drawable.edit_text_bg);
			}

			if (compareInfo.get("o_birthday").equals(compareInfo.get("birthday").trim())) {
				editBirthdayLayout.setVisibility(View.GONE);
			} else {
				birthdayText.setBackgroundResource(R.drawable.edit_text_bg);
			}

			if (compareInfo.get("o_nation").equals(compareInfo.get("nation").trim())) {
				editNationLayout.setVisibility(View.GONE);
			} else {
				nationText.setBackgroundResource(R.drawable.edit_text_bg);
			}

			if (compareInfo.get("o_gender").equals(compareInfo.get("gender").trim())) {
				editGenderLayout.setVisibility(View.GONE);
			} else {
				genderText.setBackgroundResource(R.drawable.edit_text_bg);
			}

			if (compareInfo.get("o_residence").equals(compareInfo.get("residence").trim())) {
				editAddrLayout.setVisibility(View.GONE);
			} else {
				addrText.setBackgroundResource(R.drawable.edit_text_bg);
			}

			// The replace-all button appears only when at least one row is still visible, that is,
			// when some field differs.
			if (editNameLayout.getVisibility() == View.VISIBLE
					|| editAddrLayout.getVisibility() == View.VISIBLE
					|| editBirthdayLayout.getVisibility() == View.VISIBLE
					|| editGenderLayout.getVisibility() == View.VISIBLE
					|| editNationLayout.getVisibility() == View.VISIBLE) {
				qbthBtn.setVisibility(View.VISIBLE);
				tipText.setText(differTip);
			} else {
				qbthBtn.setVisibility(View.GONE);
				tipText.setText(sameTip);
			}
		}

		@Override
		public void onClick(View v) {
			// Each field button copies the value from its edit row into the main field; only the
			// main fields are read back on confirm.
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
				// Replace-all copies every edit row, swaps the displayed photo for the reader's
				// photo and records the uploaded photo URL as nUploadedUrl.
				nameText.setText(editNameText.getText());
				addrText.setText(editAddrText.getText());
				genderText.setText(editGenderText.getText());
				birthdayText.setText(editBirthdayText.getText());
				nationText.setText(editNationText.getText());
				oldImage.setImageBitmap(photoBitmap);
				compareInfo.put("nUploadedUrl",uploadDomain
						+uploadPath);
			} else if (v.getId() == R.id.btn_qd) {
				// Confirm writes name, birthday, residence and nation back into compareInfo, then
				// opens the edit screen with this screen's extras, the stored record JSON, orgCode
				// and the merged map. finish here resolves to the activity's finish, which also
				// cancels pending requests.
				compareInfo.put("name", nameText.getText().toString());
				compareInfo.put("birthday", birthdayText.getText().toString());
				compareInfo.put("residence", addrText.getText().toString());
				compareInfo.put("nation", nationText.getText().toString());
				Intent intent = new Intent(getApplicationContext(), ZzPopulationEditActivity.class);
				intent.putExtras(getIntent());
				intent.putExtra("jsonString", partyJson);
				intent.putExtra("orgCode", orgCode);
				intent.putExtra("infomap", (Serializable)compareInfo);
				startActivity(intent);
				finish();
			} else if (v.getId() == R.id.btn_qx) {
				// Cancel closes the whole activity, not just the dialog.
				finish();
			}else if(v.getId() == R.id.image_btn){
				oldImage.setImageBitmap(photoBitmap);
				compareInfo.put("nUploadedUrl",uploadDomain
						+uploadPath);
			}
		}
	}

	/**
	 * Org code of the selected grid, captured on the card-reader path and passed to the edit
	 * screen.
	 */
	private String orgCode;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result carrying a "data" extra replaces compareInfo as a whole, before the request
		// code is looked at.
		if (data != null && data.hasExtra("data")) {
			compareInfo = (Map<String, String>) data.getExtras().get("data");
		}
		// 文件上传头像
		if (photoRequestCode == requestCode && !compareInfo.isEmpty() && data != null && !data.hasExtra("addr")) {
			FormViewHelper.setValuesFromMap(scrollView,
					compareInfo);

			// 读取头像
			photoBitmap = data.getExtras().getParcelable("photo");
			imageUpload.setImage(photoBitmap);
			uploadPhoto(photoBitmap);

			// With a grid chosen, its org code goes into the check and the grid text is refreshed.
			if (!"".equals(gridSpinner.getGridCode())) {
				checkParams.put("orgCode", gridSpinner.getInfoOrgCode());
				gridSpinner.setText(gridSpinner.getGridName());
			}
			checkParams.put("identityCard",
					compareInfo.get("identityCard"));
			orgCode = gridSpinner.getInfoOrgCode();
			formData.put("orgCode", orgCode);
			formData.put("residence", compareInfo.get("residence"));
			nationSpinner.setSelectedByValue(compareInfo.get("nation"));
			residenceView.setText(compareInfo.get("residence"));

			populationService.submitFamilyAdd(checkParams,
					new ResponseCallback(activityContext) {
						@Override
						protected void onSuccess2(final String json) {
							try {
								JSONObject jsonObj = new JSONObject(json);
								jsonObj = jsonObj.getJSONObject("data");
								ciRsId = JsonUtil.getStringOrEmpty(
										jsonObj, "ciRsId");
								// A ciRsId of "0" means the number is not registered and nothing
								// more happens; any other value marks an existing person whose
								// record is fetched for comparison.
								if (!"0".equals(ciRsId)) {
									// 弹框
									Toast.makeText(activityContext, "该身份证号已存在!",
											Toast.LENGTH_SHORT).show();
									formData.put("ciRsId", ciRsId);
									isExistingPerson = true;

									DialogHelper.showLoading(activityContext);
									populationService.fetchAuditByCiRsId(
											ciRsId,
											new ResponseCallback(activityContext) {

												@Override
												protected void onSuccess2(String json) {
													try {
														partyJson = json;
														JSONObject jsonObj = new JSONObject(json);
														jsonObj = jsonObj.getJSONObject("data");
														String o_name = jsonObj
																.getJSONObject("partyentity")
																.getString("partyName")
																.trim();
														compareInfo.put("o_name", o_name);

														String sex = jsonObj
																.getJSONObject("partyIndividual")
																.getString("gender")
																.trim();
														// Stored gender "m" in any case becomes "男"; any
														// other value becomes "女", matching how the card
														// side is compared.
														if("m".equalsIgnoreCase(sex)) {
															compareInfo.put("o_gender", "男");
														}else {

															compareInfo.put("o_gender", "女");
														}

														String o_birthday = jsonObj
																.getJSONObject("partyIndividual")
																.getString("birthday")
																.trim();
														// The stored birthday is formatted before being put
														// into compareInfo, since the dialog compares it
														// with the card's date as plain text.
														o_birthday = DateUtils
																.formatTimestamp(o_birthday);
														System.out.println("~~~" + o_birthday);

														compareInfo.put("o_birthday",
																o_birthday);

														String o_nation = jsonObj
																.getJSONObject("partyIndividual")
																.getString("nation")
																.trim();
														compareInfo.put("o_nation",
																o_nation);


														String o_residence = jsonObj
																.getJSONObject("partyIndividual")
																.getString("residence")
																.trim();
														compareInfo.put("o_residence",
																o_residence);

														// 获取已存在照片
														oldPicUrl = jsonObj
																.getJSONObject("partyIndividual")
																.getString("picUrl");
														System.out.println("oldPopUrl:" + oldPicUrl);
														// 拿到已存在人口信息 生成弹出框
														new IdCardCompareDialog(
																activityContext, compareInfo)
																.show();

														DialogHelper
																.dismissLoading(activityContext);
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

		// 地址选择及扫描结果
		if (data != null) {
			// Address-picker results are applied without checking resultCode, while scan results
			// need RESULT_OK. The returned map is kept for the next picker launch and its joined
			// text is shown.
			if (requestCode == REQUEST_BIRTHPLACE) {

				birthplaceData = RelExtrasHelper.extractRelExtras(data);

				birthplaceEdit.setValue(RelExtrasHelper
						.joinTexts(birthplaceData));

			} else if (requestCode == REQUEST_RESIDENCE) {

				residenceData = RelExtrasHelper.extractRelExtras(data);

				residenceView.setText(RelExtrasHelper.joinTexts(residenceData));

			} else if (requestCode == REQUEST_RESIDENCE_ADDR) {

				residenceAddrData = RelExtrasHelper.extractRelExtras(data);

				residenceAddrView.setText(RelExtrasHelper
						.joinTexts(residenceAddrData));
			}else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_RESIDENCE_BTN) {
				String contents = data.getStringExtra("result");
				handleScanResult(contents, REQUEST_CODE_RESIDENCE_BTN);
			}else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_RESIDENCE_ADDR_BTN){
				String contents = data.getStringExtra("result");
				handleScanResult(contents, REQUEST_CODE_RESIDENCE_ADDR_BTN);
			}
		}

	}

	/**
	 * Searches registered people of one gender; picking an entry writes its name into the father
	 * or mother field and its partyId into formData as fatherId or motherId.
	 */
	public class ParentSearchDialog extends Dialog {
		TextView titleView;

		TextView emptyView;
		MapListAdapter adapter;
		ListView listView;
		ImageButton closeBtn;
		ImageButton searchBtn;
		EditText editTextView;
		LinearLayout loadingLinear;
		int totalNum;

		/**
		 * The query keeps its keywords between searches, and gender is rewritten before every
		 * load.
		 */
		Map<String, String> query = new HashMap<String, String>();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Context context;
		String gender;

		public ParentSearchDialog(Context context, String gender) {
			super(context, R.style.CustomDialogStyle);
			setContentView(R.layout.popu_dady_search_layout);
			this.context = context;
			this.gender = gender;

			Window window = this.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			initViews(context);
			// The first load runs from the constructor, so the list starts filled for the given
			// gender before any keyword is typed.
			loadPopuData();
		}

		private void initViews(Context context) {

			listView = (ListView) findViewById(R.id.popListView);

			adapter = new MapListAdapter(context, data, R.layout.popu_father_item);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					String value = (String) data.get(position).get("name");
					String partyId = (String) data.get(position).get("partyId");
					if ("M".equals(gender)) {

						fatherEdit.setValue(value);
						formData.put("fatherId", partyId);
					} else {
						formData.put("motherId", partyId);
						motherEdit.setValue(value);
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
			// 内容加载控件
			loadingLinear = (LinearLayout) findViewById(R.id.ct_loading);
			emptyView = (TextView)findViewById(R.id.list_nodata);
			editTextView = (EditText) findViewById(R.id.editTextView);
			searchBtn = (ImageButton) findViewById(R.id.searchView);
			searchBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The keyboard is hidden before searching so the result list is not covered.
					InputMethodManager imm = (InputMethodManager) ZzPopulationAddActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					String keywords = editTextView.getText().toString()
							.trim();
					if(ValidateUtil.isNumeric(keywords)){
						query.put("q", keywords);
					}else{
						query.put("q", keywords);
					}
					query.put("gender", gender);
					emptyView.setVisibility(View.GONE);
					loadingLinear.setVisibility(View.VISIBLE);
					loadPopuData();
				}
			});

		}

		/**
		 * Each response replaces the list. Every item keeps name, identity number and partyId,
		 * plus a gender icon for "F" or "M"; other gender values get no icon.
		 */
		private void loadPopuData() {
			loadingLinear.setVisibility(View.VISIBLE);
			query.put("gender",gender);

			// 加载人口信息
			populationService.saveMemberInfo(
					query,
					new ResponseCallback(context) {
						@Override
						protected void onSuccess2(String json) {
							try {
								data.clear();

								JSONObject jsonObj = new JSONObject(json);
								jsonObj = jsonObj.getJSONObject("data");
								// The empty view follows the server's totalSize, not the number of
								// items parsed; after a parse error totalNum keeps its previous
								// value.
								totalNum = jsonObj.getInt("totalSize");

								JSONArray items = jsonObj.getJSONArray("itemList");

								for (int i = 0; i < items.length(); i++) {

									Map<String, Object> item = new HashMap<String, Object>();
									JSONObject itemObj = (JSONObject) items.get(i);

									item.put("name", StringUtil.nullToEmpty(itemObj.optString("name")));
									// 身份证号码
									item.put("identityCard", StringUtil.nullToEmpty(itemObj.optString("identityCard")));
									item.put("partyId", StringUtil.nullToEmpty(itemObj.optString("partyId")));

									String sex = StringUtil.nullToEmpty(itemObj.optString("gender"));

									if ("F".equalsIgnoreCase(sex)) {
										item.put("gender", R.drawable.woman_icon);
									} else if ("M".equalsIgnoreCase(sex)) {
										item.put("gender", R.drawable.man_icon);
									}
									data.add(item);
								}

								loadingLinear.setVisibility(View.GONE);

								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								adapter.notifyDataSetChanged();
								e.printStackTrace();
							} finally {
								DialogHelper.dismissLoading(activityContext);
								if (totalNum == 0) {
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
								}
							}
						}

					});
		}

	}


	/** 保存bitmap到本地 */
	public File saveBitmap(String bitName, Bitmap mBitmap) {

		File f = new File("/sdcard/" + bitName + ".png");
		try {
			f.createNewFile();
		} catch (IOException e) {
			TipsToast.showShortError(activityContext, "在保存图片时出错：" + e.toString());
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return f;
	}

	/** 图片上传 */
	private void uploadPhoto(Bitmap photo) {

		// The photo is saved, decoded back with a sampling bound of 1000, recompressed at quality
		// 100 and written over the same file before upload.
		File file = saveBitmap("photo", photo);

		file = BitmapUtils.saveBytesToFile(
				BitmapUtils.compressToBytes(
						BitmapUtils.decodeSampledFile(file.getAbsolutePath(), 1000), 100),
				file.getParent(), file.getName());
		System.gc();
		HttpRequest request = new HttpRequest(ApiUrls.UPLOAD_FILE);

		// The upload sends the file as the "files" part with module "common" plus the common
		// request parameters.
		request.setParam("module", this.module);
		request.putPart("files", file);
		RequestHelper.addCommonParams(request, activityContext);

		ProgressUploadTask task = new ProgressUploadTask(this, request, new ResponseCallback(activityContext) {
			@Override
			protected void onSuccess2(String json) {
				try {
					Map<String, Object> map = (Map<String, Object>) JsonUtil.fromJsonAuto(json);

					if (map.containsKey("data") && map.get("data") instanceof Map) {
						Map<String, Object> data1 = (Map<String, Object>) map
								.get("data");
						if (data1.containsKey("filePaths") && data1.get("filePaths") instanceof List) {
							List<Object> paths = (List<Object>) data1
									.get("filePaths");
							// The response gives a domain and a list of paths. Only the first path
							// is kept in uploadPath and sent as picUrl, and the domain is stored
							// for the comparison dialog.
							uploadDomain = (String) data1.get("domain");

							// 只取第一个路径
							Iterator<Object> iterator = paths.iterator();
							if (iterator.hasNext()) {
								uploadPath = iterator.next().toString();
							}

							formData.put("picUrl", uploadPath);

							DialogToastUtil.showToast(activityContext, "头像上传成功！");
						}
					}
				} catch (ParseException e) {
					DialogToastUtil.showToast(activityContext, "头像上传失败！");
				}
			}
			@Override
			public void onError(RequestError error) {
				DialogToastUtil.showToast(activityContext, "头像上传失败！");
			}
		});
		task.execute();
	}

	/**
	 * Value "0" opens the address picker and any other choice starts the QR scanner; both keep the
	 * button's request code so the result reaches the right field.
	 */
	private void showChoiceDialog(final int requestCode){
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem("行政区划地址", "0"));
		items.add(new SpinnerItem("二维码扫描", "1"));
		new ListPickerDialog(activityContext, "请选择", items, new ListPickerDialog.SelectListener() {
			@Override
			public void onSelected(SpinnerItem item) {
				if ("0".equals(item.getValue())) {
					selectAddress(requestCode);
				} else {
					startScan(requestCode);
				}
			}
		}).show();
	}

	public void startScan(int requestCode) {
		Intent intent = new Intent(activityContext, TwoDimensionActivity.class);
		// The scanner is launched with FLAG_ACTIVITY_CLEAR_TOP and the "scan_address" extra, and
		// its result returns under the button's own code.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("scan_address", true);
		startActivityForResult(intent, requestCode);
	}

	public void selectAddress(int requestCode) {
		Intent intent = new Intent(activityContext, SelectAddressActivity.class);
		intent.putExtra("houseNum", true);
		intent.putExtra("defAddress", true);
		// Button codes map to the picker codes 2 and 3, and the previous selection for that field
		// is passed along; any other code starts nothing.
		if (requestCode == REQUEST_CODE_RESIDENCE_BTN) {
			RelExtrasHelper.putRelExtras(intent, residenceData);
			startActivityForResult(intent, REQUEST_RESIDENCE);
		}else if(requestCode == REQUEST_CODE_RESIDENCE_ADDR_BTN){
			RelExtrasHelper.putRelExtras(intent, residenceAddrData);
			startActivityForResult(intent, REQUEST_RESIDENCE_ADDR);
		}
	}

	private void showAddressPicker(final TextView textView) {
		AddressSearchPopup popup = new AddressSearchPopup(activityContext,
				new CommonListDialog.ListDataCallback() {
					@Override
					public void onItemLoaded(Map<String, Object> item) {
						textView.setText(item.get("name").toString());
					}
				});
		popup.show();
	}

	private void handleScanResult(String contents, final int requestCode) {
		Map<String, String> params = new HashMap<>();
		// The code after the first "id=" is sent as ewmId with searchType "2". Everything after it
		// is taken, so "k=1&id=77&v=2" yields "77&v=2". Contents without "id=" are rejected with a
		// toast.
		if (contents != null && contents.contains("id=")) {
			DialogHelper.showLoading(activityContext);
			String cid = contents.substring(contents.indexOf("id=") + "id=".length());
			params.put("ewmId", cid);
			params.put("searchType", "2");
			OrgQueryBo orgService = new OrgQueryBo(activityContext);
			orgService.submit(params, new ResultCallback() {
				@Override
				public void onSuccess(String json) {
					DialogHelper.dismissLoading(activityContext);
					try {
						JSONObject dataJson = new JSONObject(json);
						JSONArray itemArray = dataJson.getJSONObject("data").getJSONArray("itemList");
						if (itemArray != null && itemArray.length() > 0) {
							JSONObject itemJson = itemArray.getJSONObject(0);
							// Only the first item's DZMC value is used. An empty value keeps both
							// address fields unchanged and asks for a new scan.
							String addr = itemJson.optString("DZMC", "");
							if (TextUtils.isEmpty(addr)) {
								TipsToast.showShortError(activityContext, "该地址不在标准库地址里面，请重新扫描!");
								return;
							}

							if (requestCode == REQUEST_CODE_RESIDENCE_BTN) {
								residenceView.setText(itemJson.optString("DZMC", ""));
							} else if (requestCode == REQUEST_CODE_RESIDENCE_ADDR_BTN) {
								residenceAddrView.setText(itemJson.optString("DZMC", ""));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortError(activityContext, "数据出错，请重新扫描!");
					}
				}

				@Override
				public void onError(RequestError error) {
					DialogHelper.dismissLoading(activityContext);
					TipsToast.showShortError(activityContext, "数据出错，请重新扫描!");
				}
			});
		} else {
			TipsToast.showShortError(activityContext, "请扫描正确的二维码!");
		}
	}

	public void reset(){

	}

	/**
	 * Stores each dictionary list from the response in DataManager. Parse errors are ignored, and
	 * the spinners are refilled from whatever the cache holds, with the mobile-population type
	 * preset again.
	 */
	private class DictionaryCallback extends ResponseCallback{

		public DictionaryCallback(Context context) {
			super(context);
		}

		@Override
		protected void onSuccess2(String json) {
			DialogHelper.dismissLoading(activityContext);
			try {
				JSONObject jsonObj = new JSONObject(json);
				jsonObj = jsonObj.getJSONObject("data");

				DataManager.getInstance().setEducationLevelDC(DictListUtils.parseItemsFromObject(jsonObj, "educationLevelDC"));
				DataManager.getInstance().setMaritalStatusDC(DictListUtils.parseItemsFromObject(jsonObj, "maritalStatusDC"));
				DataManager.getInstance().setJtPoliticsDC(DictListUtils.parseItemsFromObject(jsonObj, "jtPoliticsDC"));
				DataManager.getInstance().setTypeDC(DictListUtils.parseItemsFromObject(jsonObj, "typeDC"));
				DataManager.getInstance().setGenderDC(DictListUtils.parseItemsFromObject(jsonObj, "genderDC"));
				DataManager.getInstance().setReligionDC(DictListUtils.parseItemsFromObject(jsonObj, "religionDC"));
				DataManager.getInstance().setIdentityInfoDC(DictListUtils.parseItemsFromObject(jsonObj, "identityInfoDC"));
				DataManager.getInstance().setBloodTypeDC(DictListUtils.parseItemsFromObject(jsonObj, "bloodTypeDC"));
			} catch (Exception e) {
			}

			setSpinnerData();
			if (mpopAdd) {
				typeSpinner.setSelectedByValue("002");
			}
		}
	}

}
