/*
 * Runs the form for adding one person. The form can be filled by hand, from an ID-card scan that
 * arrives through onNewIntent, or from a remote population lookup. Whenever the certificate number
 * is set, onFieldTriggered checks it for duplicates before letting the tapped control do its usual
 * action. initData loads the dictionaries first; that fills the spinners and inserts the first
 * residence row. The household address and each row's address come from SelectAddressActivity, an
 * address list dialog or a QR scan, and share residenceRegionCode, currentResidenceView,
 * addressDataByKey and queryParams. Saving posts the person, then the residence rows under the
 * returned partyId, while pollHandler polls saveStatus until that second request answers.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.ToastUtil;

import app.http.HttpRequest;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.AddressSelectDialog;
import app.dialog.CommonListDialog;

import app.store2.GeoPoint;

import app.config.AppConstants;
import app.config.ApiUrls;

import app.api.family.FamilyApi;
import app.building.api.BuildingApi;
import app.attachment.request.AttachmentRequestBo;

import callback2.ResultCallback;
import callback2.ProgressUploadTask;

import http2.ResponseCallback;

import net.RequestError;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.BaseDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.CorrectJjAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.DrugJjAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ReleaseJjAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.RoomAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.population.activity.JJPopuListActivity;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.FormValueUtil;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员新增界面
 */
public class PopuAddActivity extends BaseActivity {

    // 请求码
    private static final int REQUEST_CODE_SCAN_ADDRESS = 1;
    /**
     * The two select codes are handled in onActivityResult whenever result data is present,
     * whatever the result code. The two scan codes (1 and 4) are handled only together with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_SELECT_RESIDENCE_ADDRESS = 2;
    private static final int REQUEST_CODE_SELECT_HOME_ADDRESS = 3;
    private static final int REQUEST_CODE_SCAN_HOME_ADDRESS = 4;

    // 本地区域编码前缀（晋江区域）
    public static final String LOCAL_REGION_PREFIX = "350582";

    /**
     * Set in initView from the launching intent's "infoOrgCode" extra, so it is null when that
     * extra is absent.
     */
    String infoOrgCode = "";

    /**
     * Created in initView. Every request in this screen except the family sync, the QR lookups and
     * the photo upload goes through it, including the dictionary load started from initData, so
     * initView must have run before initData.
     */
    AttachmentRequestBo populationApi;

    // UI 组件
    private BaseTitleView titleView;
    private DetailFooterView footerView;
    private ScrollView scrollView;
    /**
     * submitPerson reads the person's fields from this container with FormValueUtil.collectValues,
     * so a field added to it is submitted without further code here.
     */
    LinearLayout formContainer;

    // 居住信息相关
    private BaseMenuView residenceMenuView;
    private LinearLayout residenceContainer;
    /**
     * Address TextView of the residence row whose button was tapped last. The picker result, the
     * residence QR lookup and the address list dialog all write into this row. It stays null until
     * one of a row's buttons has been pressed.
     */
    private TextView currentResidenceView;

    // 户籍地址相关
    private Button addressAddButton;
    private Button addressLocationButton;
    private Button addressScannerButton;
    /**
     * Household address text. It is also the source for getCommitteeName, for the copy button in
     * each residence row and for the 50-character check in validateForm.
     */
    private TextView householdAddressView;
    private ExpandEditText mobilePhoneInput;

    // 个人信息相关
    private ExpandImageUpload personPicUpload;
    private ExpandEditText nameInput;
    private ExpandEditText birthplaceInput;
    private ExpandDialogSpinner certTypeSpinner;
    private ExpandEditText idCardInput;
    private ExpandDialogSpinner genderSpinner;
    private ExpandDatePicker birthdayPicker;
    private ExpandDialogSpinner nationSpinner;
    private ExpandDialogSpinner educationSpinner;
    private ExpandDialogSpinner religionSpinner;
    private ExpandDialogSpinner politicsSpinner;
    private ExpandDialogSpinner maritalSpinner;

    // 同步相关
    private Button dataSyncButton;
    /**
     * Shown only while the certificate type text is "身份证"; see the after-click listener on
     * certTypeSpinner.
     */
    private LinearLayout idCardExtraLayout;

    // 字典数据
    private List<SpinnerItem> flowReasonItems;
    /**
     * Both lists stay null when the dictionary response lacks "flowReasonDC" or
     * "residenceAddressDC"; addResidenceItem then leaves the row spinners without items or default
     * selection.
     */
    private List<SpinnerItem> residenceTypeItems;

    // 地址参数
    private Map<String, String> homeAddressParams = new HashMap<>();
    /**
     * Keyed by a row TextView's toString(), which for a View is its identity string, so each
     * residence row gets its own entry. The value is the address parameter map that
     * openResidenceAddressPicker passes back to SelectAddressActivity for that row.
     */
    private Map<String, Object> addressDataByKey = new HashMap<>();

    // 页面模块管理
    private String moduleName = "";
    /**
     * When the "module" extra equals one of these four names, both a duplicate found by
     * onFieldTriggered and a successful save send the person JSON as "detail" to the matching add
     * activity, instead of offering PopuEditActivity.
     */
    private final String correctModuleName = "CorrectJjAddActivity";
    private final String drugModuleName = "DrugJjAddActivity";
    private final String releaseModuleName = "ReleaseJjAddActivity";
    private final String roomModuleName = "RoomAddActivity";

    // 状态相关
    private String detailJson = "";
    private boolean isSyncing = false;
    /**
     * Residence save result shared between submitResidences and pollHandler: "" while waiting, "0"
     * on success, "1" on failure. submitPerson resets it to "" before each residence submission so
     * an older result cannot end the new poll.
     */
    private String saveStatus = "";
    private boolean isEditMode = false;
    private boolean isDataLoaded = false;

    /**
     * Request body for the residence save. submitResidences only ever puts "ciRsLists" into it,
     * replacing the previous list on each save.
     */
    private Map<String, String> submitParams = new HashMap<>();
    /**
     * This map is shared by several queries and is cleared only in processHomeQrCode, so keys put
     * by earlier queries stay in later requests, except that the region search drops the QR keys.
     */
    private Map<String, String> queryParams = new HashMap<>();
    /**
     * Coordinates keyed by the displayed address text. collectResidence looks a row up by its
     * current text and sends "0"/"0" when no entry matches, so editing the text after picking
     * loses the link to the stored point.
     */
    private Map<String, GeoPoint> locationsByAddress = new HashMap<>();

    /**
     * Region code of the household address, sent as "residenceNo". It is written by the picker
     * result, the address list dialog, the household QR lookup, the region search and the org-code
     * query. The last writer wins, so after an ID scan whichever of the two asynchronous queries
     * answers last decides it.
     */
    private String residenceRegionCode;
    private String syncSource;
    private String unusedString;

    /**
     * Set from the person save response and reused for the residence rows and the edit page. A
     * response without "partyId" leaves the previous value in place.
     */
    private String partyId;

    /**
     * Recomputed from residenceRegionCode each time the household address changes. It is false
     * only when the code starts with LOCAL_REGION_PREFIX and the package name ends in .jj, so
     * under any other package it becomes true. It controls the flow fields and the one-row limit.
     */
    boolean isNonLocalResident = false;

    @Override
    protected void initData() {
        // This loading dialog is dismissed only in the success callback of loadDictionaries.
        DialogHelper.showLoading(context, "数据初始化中...");
        loadDictionaries();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jj_popu_add;
    }

    @Override
    protected void initView() {
        infoOrgCode = getIntent().getStringExtra("infoOrgCode");
        moduleName = getIntent().getStringExtra("module");
        populationApi = new AttachmentRequestBo(context);

        titleView = (BaseTitleView) findViewById(R.id.titleView);
        // The right title button starts the ID-card scanner. The recognized card comes back to
        // this screen through onNewIntent, not through onActivityResult.
        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButtonImage(R.drawable.btn_idcard);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openIdCardScanner();
            }
        });
        titleView.setTitletText("人员新增");

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        formContainer = (LinearLayout) findViewById(R.id.ll_cont);
        addressAddButton = (Button) findViewById(R.id.addressAdd);
        addressLocationButton = (Button) findViewById(R.id.addressLocation);
        addressScannerButton = (Button) findViewById(R.id.addressScanner);
        householdAddressView = (TextView) findViewById(R.id.residence);
        mobilePhoneInput = (ExpandEditText) findViewById(R.id.mobilePhone);


        residenceMenuView = (BaseMenuView) findViewById(R.id.jzTitle);
        residenceMenuView.setExpendImageVisibility(View.VISIBLE);
        residenceMenuView.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFieldTriggered(residenceMenuView);
            }
        });

        residenceContainer = (LinearLayout) findViewById(R.id.jzLayout);
        idCardExtraLayout = (LinearLayout) findViewById(R.id.syncLayout);
        idCardExtraLayout.setVisibility(View.GONE);
        dataSyncButton = (Button) findViewById(R.id.dataSync);

        // Outside the JINJIANG region, both the population sync button and the ID-card scan button
        // are hidden.
        if (AppConstants.regionJiangxi != AppConstants.Region.JINJIANG) {
            dataSyncButton.setVisibility(View.GONE);
            titleView.setRightButtonVisibility(View.GONE);
        }

        dataSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before syncing, a blank number is rejected. For the "身份证" type, the number must
                // also pass either the 18-digit or the 15-digit check. Other certificate types are
                // synced without a format check.
                String cardNumber = idCardInput.getValue().trim();
                if (StringUtil.isEmpty(cardNumber)) {
                    DialogHelper.showMessage(context, "请输入证件号码！");
                    return;
                }

                if (certTypeSpinner.getValue().equals("身份证")) {
                    if (!ValidateUtil.isValidIdCard(cardNumber) && !ValidateUtil.isValidIdCard15(cardNumber)) {
                        DialogHelper.showMessage(context, "身份证格式不正确");
                        return;
                    }
                }
                syncPersonInfo();
            }
        });

        // Only under the package name ending in .jj.na do the location and QR buttons appear.
        // Otherwise only the add button remains, and it gets the add_on background.
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            addressScannerButton.setVisibility(View.VISIBLE);
            addressLocationButton.setVisibility(View.VISIBLE);
            addressScannerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFieldTriggered(addressScannerButton);
                }
            });

            addressLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFieldTriggered(addressLocationButton);
                }
            });
        } else {
            addressScannerButton.setVisibility(View.GONE);
            addressLocationButton.setVisibility(View.GONE);
            addressAddButton.setBackgroundResource(R.drawable.add_on);
        }

        addressAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFieldTriggered(addressAddButton);
            }
        });

        footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setRightButtonVisibility(View.GONE);
        // The footer keeps only its left button. It submits only after validateForm passes, which
        // already shows the toast for the first failing field.
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    submitPerson();
                }
            }
        });

        personPicUpload = (ExpandImageUpload) findViewById(R.id.personPic);
        nameInput = (ExpandEditText) findViewById(R.id.name);

        // Leaving the name field runs the duplicate check with a null view, so nothing is opened
        // afterwards. When the ID field is blank the call returns at once.
        nameInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (!isFocused) {
                    onFieldTriggered(null);
                }
            }
        });

        birthplaceInput = (ExpandEditText) findViewById(R.id.residentBirthplace);
        certTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.certType);
        // After a certificate type is chosen, gender and birthday are locked for "身份证", because
        // the text watcher and onFieldTriggered derive them from the number. Any other type
        // unlocks them and hides the extra ID layout.
        certTypeSpinner.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("身份证".equals(certTypeSpinner.getValue())) {
                    genderSpinner.setClickable(false);
                    birthdayPicker.setEnable(false);
                    idCardExtraLayout.setVisibility(View.VISIBLE);
                } else {
                    genderSpinner.setClickable(true);
                    birthdayPicker.setEnable(true);
                    idCardExtraLayout.setVisibility(View.GONE);
                }
            }
        });

        idCardInput = (ExpandEditText) findViewById(R.id.identityCard);
        idCardInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (!isFocused) {
                    onFieldTriggered(null);
                }
            }
        });

        idCardInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For an 18-character value whose characters 7 to 14 are "19900307" and whose 17th
                // is "3", the birthday becomes "1990-03-07" and the gender "男", since 3 is odd. A
                // non-digit 17th character throws, and the catch only prints it.
                if ("身份证".equals(certTypeSpinner.getValue())) {
                    try {
                        String idCard = s.toString();
                        if (idCard.length() == 18) {
                            String birthDate = idCard.substring(6, 14);
                            birthdayPicker.setValue(birthDate.substring(0, 4) + "-" + birthDate.substring(4, 6) + "-" + birthDate.substring(6, 8));

                            int genderNumber = Integer.parseInt(Character.valueOf(idCard.charAt(16)).toString());
                            if (genderNumber % 2 == 0) {
                                genderSpinner.setSelectedByText("女");
                            } else {
                                genderSpinner.setSelectedByText("男");
                            }

                            // Runs on every change that leaves exactly 18 characters, so retyping
                            // a number sends the birthplace query again.
                            queryBirthplace(idCard);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        genderSpinner = (ExpandDialogSpinner) findViewById(R.id.gender);
        birthdayPicker = (ExpandDatePicker) findViewById(R.id.birthday);
        birthdayPicker.setLimitListener(new BaseDialogSpinner.LimitListener() {
            @Override
            public void onLimit() {
                onFieldTriggered(birthdayPicker);
            }
        });

        // Both start locked because loadDictionaries preselects "身份证" as the certificate type.
        genderSpinner.setClickable(false);
        birthdayPicker.setEnable(false);

        // 初始化其他下拉框
        nationSpinner = (ExpandDialogSpinner) findViewById(R.id.nation);
        educationSpinner = (ExpandDialogSpinner) findViewById(R.id.educationLevel);
        religionSpinner = (ExpandDialogSpinner) findViewById(R.id.religion);
        politicsSpinner = (ExpandDialogSpinner) findViewById(R.id.jtPolitics);
        maritalSpinner = (ExpandDialogSpinner) findViewById(R.id.marital_status);
    }

    // 同步人员信息
    protected void syncPersonInfo() {
        // Looks the person up by the current ID text. The loading dialog is closed at the start of
        // the success callback. A response whose data has no "result" key shows nothing and
        // changes no field.
        DialogHelper.showLoading(context, "数据同步中...");
        FamilyApi api = new FamilyApi(context);
        api.fetchByIdcard(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String json) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject dataObj = new JSONObject(json).getJSONObject("data");
                    if (!dataObj.isNull("result")) {
                        boolean isSuccess = true == dataObj.getBoolean("result");
                        if (isSuccess) {
                            TipsToast.showShortSmile(context, "系统成功同步【泉州人口库】数据");
                            // Marks the filled values as coming from this sync; fillPersonInfo
                            // then overwrites the name, birthplace, ID, nation, gender and photo.
                            syncSource = "linewell";
                            fillPersonInfo(dataObj);
                        } else {
                            TipsToast.showShortError(context, JsonUtil.getStringOrEmpty(dataObj, "msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "同步泉州人口失败");
                }
            }
        }, idCardInput.getValue());
    }

    /**
     * Reads Chinese-keyed fields from the sync data; a missing key yields "" through
     * getStringOrEmpty. The nation gets "族" appended when absent, so "汉" is looked up as the value
     * "汉族". The photo field is Base64 decoded with flags 0, meaning Base64.DEFAULT, and shown only
     * when non-empty.
     */
    private void fillPersonInfo(JSONObject dataObj) {
        if (dataObj != null) {
            nameInput.setValue(JsonUtil.getStringOrEmpty(dataObj, "姓名"));
            birthplaceInput.setValue(JsonUtil.getStringOrEmpty(dataObj, "籍贯"));
            idCardInput.setValue(JsonUtil.getStringOrEmpty(dataObj, "身份证"));
            String nationValue = JsonUtil.getStringOrEmpty(dataObj, "民族");
            if (!nationValue.contains("族")) {
                nationValue = nationValue + "族";
            }
            nationSpinner.setSelectedByValue(nationValue);
            genderSpinner.setSelectedByText(JsonUtil.getStringOrEmpty(dataObj, "性别"));
            if (!"".equals(JsonUtil.getStringOrEmpty(dataObj, "照片"))) {
                byte[] imageBytes = Base64.decode(JsonUtil.getStringOrEmpty(dataObj, "照片"), 0);
                Bitmap photoBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                personPicUpload.setImage(photoBitmap);
            }
        }
    }

    // 户籍地址操作
    private void openHomeAddressPicker() {
        // Opens the address picker for the household address. "defaultCode" starts as the stored
        // "rsOrgCode" and is replaced by residenceRegionCode when that is set and not the text
        // "residenceAddr". The current text and the last picker parameters are passed along as
        // well.
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);
        intent.putExtra("is_ignore", false);
        intent.putExtra("fromHJAddress", true);
        intent.putExtra("defAddress", true);
        intent.putExtra("defaultCode", AppContextUtil.getValue(context, "rsOrgCode"));

        if (!TextUtils.isEmpty(householdAddressView.getText())) {
            intent.putExtra("fullAddress", householdAddressView.getText().toString());
        }

        if (!TextUtils.isEmpty(residenceRegionCode) && !"residenceAddr".equals(residenceRegionCode)) {
            intent.putExtra("defaultCode", residenceRegionCode);
        }

        RelExtrasHelper.putRelExtras(intent, homeAddressParams);
        startActivityForResult(intent, REQUEST_CODE_SELECT_HOME_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result (for example after a back press) is ignored for all four request codes.
        if (data != null) {
            if (requestCode == REQUEST_CODE_SELECT_RESIDENCE_ADDRESS) {
                Map<String, String> addressParams = RelExtrasHelper.extractRelExtras(data);
                // Stores this row's picker parameters under its view identity, so reopening the
                // picker for the same row passes them back in.
                addressDataByKey.put(currentResidenceView.toString(), RelExtrasHelper.extractRelExtras(data));

                // A missing "isEditAddress" extra counts as true when the display text is joined.
                boolean isEdit = data.getBooleanExtra("isEditAddress", true);
                currentResidenceView.setText(RelExtrasHelper.joinDisplayTexts(addressParams, isEdit));
                currentResidenceView.setTag(RelExtrasHelper.pickCode(addressParams));

                // isLocalRegion is called here only for its toast; its return value is dropped, so
                // a non-local row is still accepted until hasInvalidResidence runs.
                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                    isLocalRegion(RelExtrasHelper.pickCode(addressParams));
                    if (data.hasExtra("x") && data.hasExtra("y")) {
                        putCoordinates(currentResidenceView.getText().toString(), data.getStringExtra("x"), data.getStringExtra("y"));
                    }
                }

            } else if (requestCode == REQUEST_CODE_SELECT_HOME_ADDRESS) {
                homeAddressParams = RelExtrasHelper.extractRelExtras(data);
                boolean isEdit = data.getBooleanExtra("isEditAddress", true);
                // Stored as the string "true" or "false" because the map holds strings; the copy
                // button in each row reads it back to rebuild the same display text.
                homeAddressParams.put("isEditAddress", "" + isEdit);

                householdAddressView.setText(RelExtrasHelper.joinDisplayTexts(homeAddressParams, isEdit));
                residenceRegionCode = RelExtrasHelper.pickCode(homeAddressParams);

                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                    // For example, a code starting with LOCAL_REGION_PREFIX under the package
                    // ending in .jj gives false and hides the flow fields. An empty code, or any
                    // code under another package, gives true and shows them.
                    isNonLocalResident = !(!TextUtils.isEmpty(this.residenceRegionCode)
                            && this.residenceRegionCode.startsWith(LOCAL_REGION_PREFIX)
                            && "cn.welravia.wisdom.lorritor.jj".equals(context.getPackageName()));
                    setFlowFieldsVisible(isNonLocalResident);
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN_ADDRESS) {
                // Residence-row scan: the QR lookup fills currentResidenceView.
                processHomeQrCode(data.getStringExtra("result"));
            } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN_HOME_ADDRESS) {
                // Household scan: the QR lookup fills householdAddressView.
                parseAddressQrCode(data.getStringExtra("result"));
            }
        }
    }

    /**
     * Ignores a blank address. Blank coordinates become "0", so a point with only x stored as
     * "120.5" gets y "0". An existing entry is updated in place rather than replaced.
     */
    private void putCoordinates(String address, String x, String y) {
        if (StringUtil.isBlankOrNullString(address)) return;
        if (StringUtil.isBlankOrNullString(x)) x = "0";
        if (StringUtil.isBlankOrNullString(y)) y = "0";

        if (locationsByAddress.containsKey(address)) {
            locationsByAddress.get(address).longitude = x;
            locationsByAddress.get(address).latitude = y;
        } else {
            GeoPoint geoPoint = new GeoPoint();
            geoPoint.longitude = x;
            geoPoint.latitude = y;
            locationsByAddress.put(address, geoPoint);
        }
    }

    private void openIdCardScanner() {
        // Started with startActivity, not for a result. This activity reads card recognition
        // extras in onNewIntent.
        Intent intent = new Intent(context, ScanCardsActivity.class);
        intent.putExtra("actionFlag", "jj.main.PopuAddActivity");
        startActivity(intent);
    }

    //========================  居住信息管理  ========================

    private void addResidenceItem() {
        // In the JINJIANG region, a non-local resident may have only one residence row, so adding
        // a second shows an error instead.
        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG && isNonLocalResident && residenceContainer.getChildCount() > 0) {
            TipsToast.showShortError(this.context, "流动人口只允许录入1个现住地址!");
            return;
        }
        // Empty parameter map for this row. It becomes the row's entry in addressDataByKey the
        // first time one of its address buttons is tapped, unless the row already has an entry.
        Map<String, String> params = new HashMap<>();
        // Inflated without a parent, so the row is attached only by the addView call further down.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_jjpopu_jzinfo, null);

        final TextView addrView = (TextView) itemView.findViewById(R.id.residenceAddr);
        Button copyAddrButton = (Button) itemView.findViewById(R.id.item_btn_yinyong);
        // Copies the household address into this row. The picker parameters, the display text and
        // the region code tag are all taken over, and the row becomes currentResidenceView.
        copyAddrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeAddressParams != null) {
                    currentResidenceView = addrView;
                    addressDataByKey.put(currentResidenceView.toString(), homeAddressParams);
                    // isEdit is false only when the stored flag is exactly "false"; a missing flag
                    // counts as true, as in onActivityResult.
                    boolean isEdit = !homeAddressParams.containsKey("isEditAddress") || !"false".equals(homeAddressParams.get("isEditAddress"));
                    // replaceAll removes the literal text "null", so parts joined from missing
                    // values do not show up as words.
                    currentResidenceView.setText(RelExtrasHelper.joinDisplayTexts(homeAddressParams, isEdit).replaceAll("null", ""));
                    currentResidenceView.setTag(RelExtrasHelper.pickCode(homeAddressParams).replaceAll("null", ""));
                }

                // When the household text differs from the text just built from the parameters,
                // the household text wins. This happens when it came from a scan or a list dialog.
                // The tag is then replaced only when residenceRegionCode is non-empty.
                if (!TextUtils.isEmpty(householdAddressView.getText().toString())
                        && !householdAddressView.getText().toString().equals(currentResidenceView.getText().toString())) {
                    currentResidenceView.setText(householdAddressView.getText().toString());
                    if (!TextUtils.isEmpty(residenceRegionCode)) {
                        currentResidenceView.setTag(residenceRegionCode);
                    }
                }

                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                    // The local check runs only for a non-empty tag and is called for its toast
                    // alone.
                    if (!TextUtils.isEmpty(currentResidenceView.getTag().toString())) {
                        isLocalRegion(currentResidenceView.getTag().toString());
                    }
                }
            }
        });

        addrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        Button addressBtn = (Button) itemView.findViewById(R.id.item_addressAdd);
        Button locationBtn = (Button) itemView.findViewById(R.id.item_addressLocation);
        Button scannerBtn = (Button) itemView.findViewById(R.id.item_addressScanner);

        // Each address button makes this row the current one before opening anything, so the
        // asynchronous result lands in the right row.
        addressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentResidenceView = addrView;
                if (!addressDataByKey.containsKey(currentResidenceView.toString())) {
                    addressDataByKey.put(currentResidenceView.toString(), params);
                }
                openResidenceAddressPicker();
            }
        });

        // Location and QR buttons per row exist only under the package name ending in .jj.na,
        // matching the household buttons in initView.
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            locationBtn.setVisibility(View.VISIBLE);
            scannerBtn.setVisibility(View.VISIBLE);
            locationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentResidenceView = addrView;
                    if (!addressDataByKey.containsKey(currentResidenceView.toString())) {
                        addressDataByKey.put(currentResidenceView.toString(), params);
                    }
                    showResidenceAddressChooser();
                }
            });

            scannerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentResidenceView = addrView;
                    if (!addressDataByKey.containsKey(currentResidenceView.toString())) {
                        addressDataByKey.put(currentResidenceView.toString(), params);
                    }
                    scanResidenceQr();
                }
            });
        } else {
            locationBtn.setVisibility(View.GONE);
            scannerBtn.setVisibility(View.GONE);
            addressBtn.setBackgroundResource(R.drawable.add_on);
        }

        ExpandDatePicker cometimeDate = (ExpandDatePicker) itemView.findViewWithTag("cometime");

        ExpandDialogSpinner flowReasonSpinner = (ExpandDialogSpinner) itemView.findViewWithTag("flowReason");
        ExpandDialogSpinner residenceTypeSpinner = (ExpandDialogSpinner) itemView.findViewWithTag("residenceAddressType");

        // Default selections use the item values "01" and "99". setSelectedByValue runs only when
        // the dictionary lists were loaded.
        if (flowReasonItems != null && !flowReasonItems.isEmpty()) {
            flowReasonSpinner.setSpinnerItem(flowReasonItems);
            flowReasonSpinner.setSelectedByValue("01");
        }

        if (residenceTypeItems != null && !residenceTypeItems.isEmpty()) {
            residenceTypeSpinner.setSpinnerItem(residenceTypeItems);
            residenceTypeSpinner.setSelectedByValue("99");
        }

        Button deleteBtn = (Button) itemView.findViewById(R.id.deleteBtn);
        // Deletion is refused while only one row remains, so the form always keeps at least one
        // residence row. Dividers are refreshed after removal so that the new last row hides its
        // line.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshResidenceDividers();
                if (residenceContainer.getChildCount() != 1) {
                    residenceContainer.removeView(itemView);
                    refreshResidenceDividers();
                } else {
                    TipsToast.showShortToast(context, "必须填写一个居住信息!");
                }
            }
        });

        residenceContainer.addView(itemView);
        refreshResidenceDividers();

        // Posted so the scroll runs after the new row is laid out. It moves 500 pixels below the
        // scroll position captured before the row was added.
        final int scrollY = scrollView.getScrollY();
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, scrollY + 500);
            }
        });
    }

    // 选择地址的获取方式：标准地址或二维码扫描
    private void showAddressModeChooser(final boolean isHomeAddress) {
        // Item value "0" opens the standard address picker; any other value starts a QR scan.
        // isHomeAddress picks the household target or the current residence row.
        List<SpinnerItem> items = new ArrayList<>();
        items.add(new SpinnerItem("标准地址", "0"));
        items.add(new SpinnerItem("二维码扫描", "1"));
        new ListPickerDialog(this.context, "请选择", items, new ListPickerDialog.OnItemPickListener() {
            @Override
            public void onItemPicked(SpinnerItem item) {
                if ("0".equals(item.getValue())) {
                    if (isHomeAddress) {
                        openHomeAddressPicker();
                    } else {
                        openResidenceAddressPicker();
                    }
                } else if (isHomeAddress) {
                    scanHomeQr();
                } else {
                    scanResidenceQr();
                }
            }
        }).show();
    }

    public void showHomeAddressChooser() {
        // A picked list item sets the household text and region code, falling back to the stored
        // "userOrgCode" when REGIONCODE is null or empty. It then opens the picker so the address
        // can be refined.
        final AddressSelectDialog dialog = new AddressSelectDialog(context, new CommonListDialog.ListDataCallback() {
            @Override
            public void onItemLoaded(Map<String, Object> item) {
                householdAddressView.setText(item.get("name").toString());

                if (item.get("REGIONCODE") != null && !TextUtils.isEmpty(item.get("REGIONCODE").toString())) {
                    residenceRegionCode = item.get("REGIONCODE").toString();
                } else {
                    residenceRegionCode = AppContextUtil.getValue(context, "userOrgCode");
                }

                if (item.containsKey("x") && item.get("x") != null) {
                    TextUtils.isEmpty(item.get("x").toString());
                }

                openHomeAddressPicker();
            }
        });
        dialog.show();
    }

    /**
     * 先检查证件号码是否已登记，未登记时再执行控件原本的操作
     *
     * @param view 触发的控件，可为空
     */
    private void onFieldTriggered(View view) {
        // 证件类型编码
        String cardCodeText = certTypeSpinner.getSelectedItemValue();
        // Despite the names, cardCodeText holds the selected item's value code, which is sent as
        // certType, and cardCode holds the display text, which is compared with "身份证".
        String cardCode = certTypeSpinner.getValue();
        // 证件号码
        String cardNumber = idCardInput.getValue();
        // With no number entered, the control's own action runs at once without a server check. A
        // null view, as sent on focus loss or after a scan, does nothing.
        if (StringUtil.isBlankOrNullString(cardNumber)) {
            if (view == null) {
                return;
            } else if (view instanceof ExpandDialogSpinner) {
                ((ExpandDialogSpinner) view).showListDialog();
            } else if (view instanceof ExpandDatePicker) {
                ((ExpandDatePicker) view).reset();
            } else if (view instanceof Button) {
                // Buttons are matched by id against the three household buttons only; any other
                // Button is ignored.
                if (view.getId() == addressAddButton.getId()) {
                    openHomeAddressPicker();
                } else if (view.getId() == addressLocationButton.getId()) {
                    showHomeAddressChooser();
                } else if (view.getId() == addressScannerButton.getId()) {
                    scanHomeQr();
                }
            } else if (view instanceof BaseMenuView) {
                addResidenceItem();
            }

            return;
        }

        // Only isValidIdCard is checked here, so a number that passes only the 15-digit check
        // stops here with a toast and no lookup. For valid numbers, the birthday, gender and
        // birthplace are derived just as in the text watcher.
        if ("身份证".equals(cardCode)) {
            if (!ValidateUtil.isValidIdCard(cardNumber)) {
                TipsToast.showShortToast(context, "身份证输入非法");
                return;
            }

            // 用户出生年月 18位（6位数字，表示6位出生地行政区划代码；8位数字，表示4位出生的年份，2位出生月份，2位出生日期；2位数字，计算机顺序码；1位数字，校验码。）
            String dateOfBirth = cardNumber.substring(6, 14);
            birthdayPicker.setValue(dateOfBirth.substring(0, 4) + "-" + dateOfBirth.substring(4, 6) + "-" + dateOfBirth.substring(6, 8));
            // 用户性别 18位（表示性别，算法来源于国家公安行政管理相关部门。处于第17位的数字如果是奇数表示该人是男性，如果是偶数则表示是女性。）
            int genderNumber = Integer.parseInt(Character.valueOf(cardNumber.charAt(16)).toString());
            if (genderNumber % 2 == 0) {
                genderSpinner.setSelectedByText("女");
            } else {
                genderSpinner.setSelectedByText("男");
            }

            // 出生地
            queryBirthplace(cardNumber);
        }

        // The duplicate lookup is sent for every certificate type, with the raw number and the
        // type's value code.
        Map<String, String> params = new HashMap<>();
        params.put("identityCard", cardNumber);
        params.put("certType", cardCodeText);
        populationApi.loadListP(params, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject resultObj = new JSONObject(json);
                    if (resultObj.isNull("")) {
                        JSONObject dataObj = resultObj.getJSONObject("data");
                        if (!dataObj.isNull("partyIndividual")) {
                            // 已存在时，提示跳转编辑或选中该人员
                            JSONObject detailObj = dataObj.getJSONObject("partyIndividual");
                            // Uses opt, so a "partyIndividual" object without "partyId" throws a
                            // NullPointerException on toString, which the catch turns into the
                            // "查重失败" toast.
                            final String partyId = detailObj.opt("partyId").toString();

                            // A caller from one of the four modules is offered to pick the
                            // existing person; any other caller is offered to edit that person.
                            if (!TextUtils.isEmpty(moduleName) && (moduleName.equals(correctModuleName)
                                    || moduleName.equals(drugModuleName)
                                    || moduleName.equals(releaseModuleName)
                                    || moduleName.equals(roomModuleName))) {
                                showDuplicateSelectDialog(detailObj.toString());
                            } else {
                                showDuplicateEditDialog(partyId);
                            }
                        } else {
                            // 不存在时，继续执行控件原本的操作
                            if (view != null) {
                                if (view instanceof ExpandDialogSpinner) {
                                    ((ExpandDialogSpinner) view).showListDialog();
                                } else if (view instanceof ExpandDatePicker) {
                                    ((ExpandDatePicker) view).reset();
                                } else if (view instanceof Button) {
                                    if (view.getId() == addressAddButton.getId()) {
                                        openHomeAddressPicker();
                                    } else if (view.getId() == addressLocationButton.getId()) {
                                        showHomeAddressChooser();
                                    } else if (view.getId() == addressScannerButton.getId()) {
                                        scanHomeQr();
                                    }
                                } else if (view instanceof BaseMenuView) {
                                    addResidenceItem();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure or a request error the control's action is not performed;
                    // the user has to tap again.
                    TipsToast.showShortError(context, "证件号码查重失败，请重试");
                }
            }

            @Override
            public void onError(RequestError error) {
                TipsToast.showShortError(context, "证件号码查重失败，请重试");
            }
        });
    }

    /**
     * Confirming opens PopuEditActivity for the existing partyId and finishes this screen.
     * Cancelling keeps the form as it is.
     */
    private void showDuplicateEditDialog(final String partyId) {
        DialogHelper.showConfirm(context, "提示", "已存在相同证件号，是否跳转编辑？", "确定", "取消", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick3(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, PopuEditActivity.class);
                intent.putExtra("partyId", partyId);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        }, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick3(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Only called from onFieldTriggered after it has checked that moduleName is one of the four
     * names, so one branch builds the intent. Confirming hands the existing person JSON back as
     * "detail" and finishes. Cancelling clears the name and ID so the duplicate is not kept.
     */
    private void showDuplicateSelectDialog(final String detailJson) {
        DialogHelper.showConfirm(this.context, "提示", "已存在相同证件号，是否选中该人员？", "确定", "取消", new DialogHelper.DialogClickListener() {
            public void onClick3(DialogInterface dialog, int which) {
                Intent intent;
                if (moduleName.equals(correctModuleName)) {
                    intent = new Intent(PopuAddActivity.this, CorrectJjAddActivity.class);
                } else if (moduleName.equals(drugModuleName)) {
                    intent = new Intent(PopuAddActivity.this, DrugJjAddActivity.class);
                } else if (moduleName.equals(releaseModuleName)) {
                    intent = new Intent(PopuAddActivity.this, ReleaseJjAddActivity.class);
                } else if (moduleName.equals(roomModuleName)) {
                    intent = new Intent(PopuAddActivity.this, RoomAddActivity.class);
                } else {
                    intent = null;
                }
                intent.putExtra("detail", detailJson);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        }, new DialogHelper.DialogClickListener() {
            public void onClick3(DialogInterface dialog, int which) {
                nameInput.setValue("");
                idCardInput.setValue("");
            }
        });
    }

    /**
     * With three rows, rows 0 and 1 show their divider and row 2 hides it. Each row layout must
     * contain R.id.line.
     */
    private void refreshResidenceDividers() {
        if (residenceContainer.getChildCount() > 0) {
            // 多个时，隐藏最后一个的分隔符
            int totalItems = residenceContainer.getChildCount();
            for (int i = 0; i < totalItems; i++) {
                View itemView = residenceContainer.getChildAt(i);
                View lineView = itemView.findViewById(R.id.line);
                if (i == totalItems - 1) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest scan intent rather than the one that started
        // the screen.
        setIntent(intent);

        // Acts only when the scan delivers a full page path, a recognition result and a photo path
        // under either extra name.
        if (intent.getStringExtra("fullPagePath") != null
                && intent.getStringExtra("recogResult") != null
                && (intent.getStringExtra("photoPath") != null || intent.getStringExtra("HeadJpgPath") != null)) {
            String recognizeResult = intent.getStringExtra("recogResult");

            if (!StringUtil.isBlankOrNullString(recognizeResult)) {
                // More than five comma fields and a "姓名" label are needed before the fixed indexes
                // below are read; otherwise the user is asked to scan the front side.
                if (recognizeResult.contains("姓名") && recognizeResult.split(",").length > 5) {
                    String photoPath;
                    // "photoPath" is preferred; "HeadJpgPath" is used only when the first extra is
                    // absent.
                    if (intent.hasExtra("photoPath")) {
                        photoPath = intent.getStringExtra("photoPath");
                    } else {
                        photoPath = intent.getStringExtra("HeadJpgPath");
                    }

                    // The photo is shown from the local file at once; uploadPhoto then overwrites
                    // that file with a recompressed copy and uploads it.
                    personPicUpload.showLocalFile(photoPath);

                    uploadPhoto(photoPath);

                    // recogResult is read as comma-separated "label:value" fields in a fixed
                    // order: name, gender, nation, birthday, address, ID number. Each value is the
                    // text after the first colon, so "性别:男" gives "男". Fewer than six fields ask
                    // for the card's front above.
                    String[] fields = recognizeResult.split(",");
                    nameInput.setValue(fields[0].substring(fields[0].indexOf(":") + 1));
                    // The certificate type is set before the ID value, so the text watcher sees
                    // "身份证" and, for 18 characters, recomputes the birthday and gender from the
                    // number, overriding the values read from the card fields.
                    certTypeSpinner.setSelectedByText("身份证");
                    genderSpinner.setSelectedByText(fields[1].substring(fields[1].indexOf(":") + 1));
                    nationSpinner.setSelectedByText(fields[2].substring(fields[2].indexOf(":") + 1) + "族");
                    birthdayPicker.setValue(fields[3].substring(fields[3].indexOf(":") + 1));
                    householdAddressView.setText(fields[4].substring(fields[4].indexOf(":") + 1));
                    idCardInput.setValue(fields[5].substring(fields[5].indexOf(":") + 1));
                    // Four follow-ups run after the fields are filled: the region search for the
                    // household address, the duplicate check with no control, the birthplace query
                    // and the org-code query. The text watcher has already requested the
                    // birthplace once.
                    queryRegionByAddress(fields[4].substring(fields[4].indexOf(":") + 1));
                    onFieldTriggered(null);

                    queryBirthplace(fields[5].substring(fields[5].indexOf(":") + 1));
                    queryOrgCodeByAddress(fields[4].substring(fields[4].indexOf(":") + 1));

                } else {
                    TipsToast.showShortToast(context, "请扫描身份证正面");
                }
            }
        }
    }

    /**
     * Decodes a sampled bitmap through BitmapUtils.decodeSampledFile with 1000, compresses it at
     * quality 100 and writes it back under the original name and folder. The resulting file is
     * then posted as the "files" part with busCode "JUMIN_POTO" and busId "0".
     */
    private void uploadPhoto(final String path) {
        File photoFile = new File(path);
        Bitmap decodedBitmap = BitmapUtils.decodeSampledFile(path, 1000);
        byte[] imageBytes = BitmapUtils.compressToBytes(decodedBitmap, 100);
        photoFile = BitmapUtils.saveBytesToFile(imageBytes, photoFile.getParent(), photoFile.getName());

        // Only a hint asking the VM to collect the bitmap garbage produced above.
        System.gc();

        HttpRequest request = new HttpRequest(ApiUrls.uploadFileUrl);
        request.setParam("busCode", "JUMIN_POTO");
        request.setParam("busId", "0");
        request.putPart("files", photoFile);
        RequestHelper.addCommonParams(request, context);

        DialogHelper.showLoading(context, "图片上传中...");
        new ProgressUploadTask(this, request, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String json) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject result = new JSONObject(json);
                    JSONObject data = result.getJSONObject("data");
                    if (!data.isNull("itemList")) {
                        JSONArray itemsArray = data.getJSONArray("itemList");
                        if (itemsArray.length() > 0) {
                            JSONObject item = itemsArray.getJSONObject(0);
                            // The first returned item's url and id are stored on the upload
                            // widget; submitPerson later sends personPicUpload.getFieldId() as
                            // "fileIds".
                            personPicUpload.setUploadUrl(item.optString("url"));
                            personPicUpload.setId(item.optString("id"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure toast covers parse errors only; the loading dialog is already
                    // closed at the top of the callback.
                    DialogToastUtil.showToast(context, "图片上传失败！");
                }
            }

        }).execute();
    }

    //根据是否本地人员显示隐藏流入原因及住所类型字段
    private void setFlowFieldsVisible(Boolean nonLocalResident) {
        // Every row's flow reason and residence type spinners are shown or hidden together.
        // collectResidence and hasInvalidResidence both read that visibility.
        int childCount = residenceContainer.getChildCount();
        if (childCount < 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View childView = residenceContainer.getChildAt(i);
            ExpandDialogSpinner flowReasonSpinner = (ExpandDialogSpinner) childView.findViewWithTag("flowReason");
            ExpandDialogSpinner residenceTypeSpinner = (ExpandDialogSpinner) childView.findViewWithTag("residenceAddressType");

            if (nonLocalResident) {
                flowReasonSpinner.setVisibility(View.VISIBLE);
                residenceTypeSpinner.setVisibility(View.VISIBLE);
            } else {
                flowReasonSpinner.setVisibility(View.GONE);
                residenceTypeSpinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each row becomes one map tagged with partyId. The list is sent as JSON under "ciRsLists"
     * together with the non-local flag. The callback sets saveStatus to "0" on status "0" and to
     * "1" otherwise. A request error or a parse error also sets saveStatus to "1", so the poll
     * stops.
     */
    private void submitResidences(String partyId) {
        if (residenceContainer.getChildCount() > 0) {
            // 循环取居住地址列表，并提交至居住信息接口
            int totalItems = residenceContainer.getChildCount();
            List<Map<String, String>> residenceList = new ArrayList<>();

            for (int i = 0; i < totalItems; i++) {
                View itemView = residenceContainer.getChildAt(i);
                Map<String, String> residenceData = new HashMap<>();
                // collectResidence always returns keys for a non-null row, so each row is included
                // with this partyId.
                residenceData.putAll(collectResidence(itemView));
                if (residenceData.size() > 0) {
                    residenceData.put("partyId", partyId);
                    residenceList.add(residenceData);
                }
            }

            if (residenceList.size() > 0) {
                submitParams.put("ciRsLists", JsonUtil.toJson3(residenceList));

                // The non-local flag is sent together with the request and is true only in the
                // JINJIANG region for a non-local resident.
                boolean isFlowRegisterPOPU = false;
                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                    if (isNonLocalResident) {
                        isFlowRegisterPOPU = true;
                    }
                }

                populationApi.loadListByFlag(submitParams, new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            String msg = obj.optString("status");
                            // A response without a "data" object throws here and is treated as a
                            // failure, even when its status is "0".
                            obj.getJSONObject("data");
                            if ("0".equals(msg)) {
                                saveStatus = "0";
                            } else {
                                saveStatus = "1";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveStatus = "1";
                        }

                    }

                    @Override
                    public void onError(RequestError error) {
                        saveStatus = "1";
                    }
                }, isFlowRegisterPOPU);
            }
        }
    }

    /**
     * The first address problem returns true at once with its own toast. The address checks are:
     * empty, over 50 characters, a tag shorter than 14 characters under the package ending in .jj,
     * or a non-local code in the JINJIANG region. Empty visible flow fields only set the flag, so
     * the loop goes on and several toasts may appear.
     */
    private boolean hasInvalidResidence() {
        int residenceCount = residenceContainer.getChildCount();
        boolean isInvalid = false;
        for (int i = 0; i < residenceCount; i++) {
            View itemView = residenceContainer.getChildAt(i);
            TextView addrView = (TextView) itemView.findViewById(R.id.residenceAddr);
            ExpandDialogSpinner flowReasonSpinner = (ExpandDialogSpinner) itemView.findViewWithTag("flowReason");
            ExpandDialogSpinner residenceTypeSpinner = (ExpandDialogSpinner) itemView.findViewWithTag("residenceAddressType");

            if (StringUtil.isBlankOrNullString(addrView.getText().toString())) {
                TipsToast.showShortError(context, "现住地不能为空!");
                return true;
            } else if (addrView.getText().toString().length() > 50) {
                TipsToast.showShortError(context, "现住地不能超过50个字!");
                return true;
            } else if (addrView.getTag().toString().length() < 14
                    && "cn.welravia.wisdom.lorritor.jj".equals(context.getPackageName())) {
                TipsToast.showShortError(context, "现住地需要选择到网格层级");
                return true;
            } else if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG
                    && !isLocalRegion(addrView.getTag().toString())) {
                return true;
            }

            if (flowReasonSpinner.getVisibility() == View.VISIBLE && StringUtil.isBlankOrNullString(flowReasonSpinner.getValue())) {
                TipsToast.showShortError(context, " 流入原因不能为空!");
                isInvalid = true;
            }
            if (residenceTypeSpinner.getVisibility() == View.VISIBLE && StringUtil.isBlankOrNullString(residenceTypeSpinner.getValue())) {
                TipsToast.showShortError(context, " 住所类型不能为空!");
                isInvalid = true;
            }
        }

        return isInvalid;
    }

    /**
     * Builds one residence record from a row: the region code from the address view's tag, the
     * display text, the arrival date and the coordinates looked up by text. Hidden spinners
     * contribute empty strings for both the code and the "CN" display text.
     */
    private Map<String, String> collectResidence(View itemView) {
        Map<String, String> residence = new HashMap<>();
        if (itemView != null) {
            TextView addrView = (TextView) itemView.findViewById(R.id.residenceAddr);
            ExpandDatePicker cometimeView = (ExpandDatePicker) itemView.findViewWithTag("cometime");

            ExpandDialogSpinner flowReasonSpinner = (ExpandDialogSpinner) itemView.findViewWithTag("flowReason");
            ExpandDialogSpinner residenceTypeSpinner = (ExpandDialogSpinner) itemView.findViewWithTag("residenceAddressType");

            residence.put("residenceAddrNo", addrView.getTag().toString());
            residence.put("residenceAddr", addrView.getText().toString());
            residence.put("cometime", cometimeView.getValue());

            if (locationsByAddress.containsKey(addrView.getText().toString())) {
                GeoPoint loc = locationsByAddress.get(addrView.getText().toString());
                residence.put("longitude", loc.longitude);
                residence.put("latitude", loc.latitude);
            } else {
                residence.put("longitude", "0");
                residence.put("latitude", "0");
            }
            if (flowReasonSpinner.getVisibility() == View.VISIBLE) {
                residence.put("flowReason", flowReasonSpinner.getSelectedItemValue());
                residence.put("flowReasonCN", flowReasonSpinner.getValue());
            } else {
                residence.put("flowReason", "");
                residence.put("flowReasonCN", "");
            }
            if (residenceTypeSpinner.getVisibility() == View.VISIBLE) {
                residence.put("residenceAddressType", residenceTypeSpinner.getSelectedItemValue());
                residence.put("residenceAddressTypeCN", residenceTypeSpinner.getValue());
            } else {
                residence.put("residenceAddressType", "");
                residence.put("residenceAddressTypeCN", "");
            }
        }
        return residence;
    }

    /**
     * Drops the QR keys so the search is not sent as a QR lookup. Any "address" key left by
     * queryOrgCodeByAddress is still sent. The first hit's "regionCode" becomes
     * residenceRegionCode and recomputes the non-local flag.
     */
    private void queryRegionByAddress(String address) {
        queryParams.remove("ewmId");
        queryParams.remove("searchType");
        queryParams.put("searchStr", address);
        populationApi.loadListQ(queryParams, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject result = new JSONObject(json);
                    JSONObject data = result.getJSONObject("data");
                    JSONArray itemsArray = data.getJSONArray("itemList");
                    if (itemsArray != null && itemsArray.length() > 0) {
                        JSONObject item = itemsArray.getJSONObject(0);
                        residenceRegionCode = item.optString("regionCode", "");
                        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                            isNonLocalResident = !(!TextUtils.isEmpty(residenceRegionCode)
                                    && residenceRegionCode.startsWith(LOCAL_REGION_PREFIX)
                                    && "cn.welravia.wisdom.lorritor.jj".equals(context.getPackageName()));
                            setFlowFieldsVisible(isNonLocalResident);
                        }
                    }

                    // Runs even when the list is empty, so residenceRegionCode falls back to the
                    // stored "userOrgCode" only if nothing set it before.
                    if (TextUtils.isEmpty(residenceRegionCode)) {
                        residenceRegionCode = AppContextUtil.getValue(context, "userOrgCode");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
            }
        });
    }

    /**
     * 解析户籍地址二维码
     *
     * @param data 扫描结果
     */
    private void parseAddressQrCode(String data) {
        // Takes everything after the first "id=", so "…?id=A12" gives "A12". The household address
        // is filled from the first item's "DZMC", and the picker then opens for refinement.
        if (data != null && data.contains("id=")) {
            DialogHelper.showLoading(context);
            int index = data.indexOf("id=");
            String id = data.substring(index + 3);
            queryParams.put("ewmId", id);
            queryParams.put("searchType", "2");
            BuildingApi buildingApi = new BuildingApi(context);
            buildingApi.requestPr(queryParams, new ResultCallback() {
                @Override
                public void onSuccess(String data) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject obj = new JSONObject(data);
                        JSONObject detailObj = obj.getJSONObject("data");
                        JSONArray addressList = detailObj.getJSONArray("addrlist");
                        if (addressList != null && addressList.length() > 0) {
                            JSONObject address = addressList.optJSONObject(0);

                            householdAddressView.setText(address.optString("DZMC", ""));

                            // optString supplies "userOrgCode" only for a missing key; the empty
                            // check below also covers a REGIONCODE that is present but empty.
                            residenceRegionCode = address.optString("REGIONCODE", AppContextUtil.getValue(context, "userOrgCode"));
                            if (TextUtils.isEmpty(residenceRegionCode)) {
                                residenceRegionCode = AppContextUtil.getValue(context, "userOrgCode");
                            }
                            if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                                isNonLocalResident = !(!TextUtils.isEmpty(residenceRegionCode)
                                        && residenceRegionCode.startsWith(LOCAL_REGION_PREFIX)
                                        && "cn.welravia.wisdom.lorritor.jj".equals(context.getPackageName()));
                                setFlowFieldsVisible(isNonLocalResident);
                            }

                            openHomeAddressPicker();

                        } else {
                            TipsToast.showShortError(context, "查询不到数据，请重新扫描");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortError(context, "数据出错，请重新扫描!");
                    }
                }

                @Override
                public void onError(RequestError error) {
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(context, "数据出错，请重新扫描!");
                }
            });
        } else {
            TipsToast.showShortError(context, "请扫描正确的二维码!");
        }
    }

    /**
     * Despite the name, this fills the current residence row; it handles REQUEST_CODE_SCAN_ADDRESS
     * from scanResidenceQr. It clears queryParams first, so earlier region-search and org-code
     * keys are not sent with this lookup.
     */
    private void processHomeQrCode(String data) {
        queryParams.clear();
        if (data != null && data.contains("id=")) {
            DialogHelper.showLoading(context);
            int index = data.indexOf("id=");
            String QR = data.substring(index + 3);
            queryParams.put("ewmId", QR);
            queryParams.put("searchType", "2");
            BuildingApi buildingApi = new BuildingApi(context);
            buildingApi.requestPr(queryParams, new ResultCallback() {
                @Override
                public void onSuccess(String data) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject obj = new JSONObject(data);
                        JSONObject detailObj = obj.getJSONObject("data");
                        JSONArray addressList = detailObj.getJSONArray("addrlist");
                        if (addressList != null && addressList.length() > 0) {
                            JSONObject address = addressList.getJSONObject(0);
                            currentResidenceView.setText(address.optString("DZMC", ""));
                            // The tag falls back to "userOrgCode" when REGIONCODE is missing, but
                            // the local check below is given "" in that case, so under the package
                            // ending in .jj it still shows the non-local toast.
                            currentResidenceView.setTag(address.optString("REGIONCODE", AppContextUtil.getValue(context, "userOrgCode")));
                            if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                                // 判断地址是属于本地还是异地
                                isLocalRegion(address.optString("REGIONCODE", ""));
                            }
                            openResidenceAddressPicker();
                        } else {
                            TipsToast.showShortError(context, "查询不到数据，请重新扫描");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortError(context, "数据出错，请重新扫描!");
                    }
                }

                @Override
                public void onError(RequestError error) {
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(context, "数据出错，请重新扫描!");
                }
            });
        } else {
            TipsToast.showShortError(context, "请扫描正确的二维码!");
        }
    }

    /**
     * Sends the whole card number as "bpCode". The birthplace field is changed only when the
     * response has a non-null "birthPlace". Request and parse errors leave the field as it is and
     * show nothing.
     */
    private void queryBirthplace(String cardNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("bpCode", cardNumber);
        populationApi.loadListT(params, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject result = new JSONObject(json);
                    JSONObject dataObj = result.getJSONObject("data");
                    if (!dataObj.isNull("birthPlace")) {
                        birthplaceInput.setValue(JsonUtil.getStringOrEmpty(dataObj, "birthPlace"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {

            }
        });
    }

    /**
     * Parses seven dictionaries into the DataManager singleton and loads each into its spinner.
     * The LimitListener on each spinner routes taps through onFieldTriggered. A parse exception
     * stops the loading part way, and then no residence row is added.
     */
    private void loadDictionaries() {
        populationApi.loadListB(new HashMap<String, String>(), new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String json) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONObject dataObj = obj.getJSONObject("data");

                    DataManager.getInstance().setCertTypeDC(DictListUtils.parseItemsFromObject(dataObj, "certType"));
                    DataManager.getInstance().setGenderDC(DictListUtils.parseItemsFromObject(dataObj, "gender"));
                    DataManager.getInstance().setNationDC(DictListUtils.parseItemsFromObject(dataObj, "nation"));
                    DataManager.getInstance().setEducationLevelDC(DictListUtils.parseItemsFromObject(dataObj, "educationLevel"));
                    DataManager.getInstance().setReligionDC(DictListUtils.parseItemsFromObject(dataObj, "religion"));
                    DataManager.getInstance().setJtPoliticsDC(DictListUtils.parseItemsFromObject(dataObj, "jtPolitics"));
                    DataManager.getInstance().setMaritalStatusDC(DictListUtils.parseItemsFromObject(dataObj, "maritalStatus"));

                    certTypeSpinner.setSpinnerItem(DataManager.getInstance().getCertTypeDC());
                    // Preselects "身份证" and hides the clean button, which matches gender and
                    // birthday starting locked in initView.
                    certTypeSpinner.setSelectedByText("身份证");
                    certTypeSpinner.setListDialogCleanBtnVisible(false);
                    // With a LimitListener, tapping a spinner goes through onFieldTriggered, which
                    // calls showListDialog only when no number is entered or the number is not a
                    // duplicate.
                    certTypeSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldTriggered(certTypeSpinner);
                        }
                    });

                    genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
                    genderSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldTriggered(genderSpinner);
                        }
                    });

                    nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
                    nationSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldTriggered(nationSpinner);
                        }
                    });

                    educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
                    educationSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldTriggered(educationSpinner);
                        }
                    });

                    religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
                    religionSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldTriggered(religionSpinner);
                        }
                    });

                    politicsSpinner.setSpinnerItem(DataManager.getInstance().getJtPoliticsDC());
                    politicsSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldTriggered(politicsSpinner);
                        }
                    });

                    maritalSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());
                    maritalSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldTriggered(maritalSpinner);
                        }
                    });

                    if (dataObj.has("flowReasonDC")) {
                        flowReasonItems = DictListUtils.parseItemsFromObject(dataObj, "flowReasonDC");
                    }
                    if (dataObj.has("residenceAddressDC")) {
                        residenceTypeItems = DictListUtils.parseItemsFromObject(dataObj, "residenceAddressDC");
                    }

                    // The first row is added only after the flow-reason and residence-type lists
                    // are parsed, so it gets their items and defaults.
                    addResidenceItem();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks run in form order and stop at the first failure with its toast; the residence rows
     * are checked through hasInvalidResidence. The phone field is optional. Each comma-separated
     * part must be a mobile or a fixed number, so one bad part in "a,b" fails the whole field.
     */
    public boolean validateForm() {
        if (TextUtils.isEmpty(nameInput.getValue())) {
            TipsToast.showShortError(context, "姓名不能为空!");
            return false;
        } else if (TextUtils.isEmpty(certTypeSpinner.getValue())) {
            TipsToast.showShortError(context, "证件类型不能为空!");
            return false;
        } else if (TextUtils.isEmpty(idCardInput.getValue())) {
            TipsToast.showShortError(context, "证件号码不能为空!");
            return false;
        } else if (TextUtils.isEmpty(genderSpinner.getValue())) {
            TipsToast.showShortError(context, "性别不能为空!");
            return false;
        } else if (TextUtils.isEmpty(birthdayPicker.getValue())) {
            TipsToast.showShortError(context, "出生日期不能为空!");
            return false;
        } else if (TextUtils.isEmpty(householdAddressView.getText().toString())) {
            TipsToast.showShortError(context, "户籍地址不能为空!");
            return false;
        } else if (householdAddressView.getText().toString().length() > 50) {
            TipsToast.showShortError(context, "户籍地址不能超过50个字!");
            return false;
        } else if (residenceContainer.getChildCount() == 0) {
            TipsToast.showShortError(context, "必须填写一个居住信息!");
            return false;
        } else if (hasInvalidResidence()) {
            return false;
        }
        if (!TextUtils.isEmpty(mobilePhoneInput.getValue())) {
            String[] mobilePhones = mobilePhoneInput.getValue().split(",");
            for (String phone : mobilePhones) {
                if (!ValidateUtil.isMobilePhone(phone) && !ValidateUtil.isFixedPhone(phone)) {
                    TipsToast.showShortError(context, "联系电话格式不正确");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * "社区" takes priority even when "村" comes first. "X镇Y社区5号" gives "X镇Y社区居委会", "A村3号" gives
     * "A村委会", and an address with neither gives "".
     */
    private String getCommitteeName() {
        String address = householdAddressView.getText().toString();
        if (address.contains("社区") || address.contains("村")) {
            if (address.indexOf("社区") > -1) {
                String substring = address.substring(0, address.indexOf("社区") + 2);
                return substring + "居委会";
            } else if (address.indexOf("村") > -1) {
                String substring = address.substring(0, address.indexOf("村") + 1);
                return substring + "委会";
            }
        }
        return "";
    }

    private void submitPerson() {
        DialogHelper.showLoading(context);
        Map<String, String> data = new HashMap<>();
        data = FormValueUtil.collectValues(formContainer);
        // An empty height is sent as "0"; a form without a height field sends no height at all.
        if (data.containsKey("height") && TextUtils.isEmpty(data.get("height"))) {
            data.put("height", "0");
        }
        data.put("dataStatus", "001");
        data.put("certTypeCN", certTypeSpinner.getText());
        data.put("genderCN", genderSpinner.getText());
        // "residenceNo" is omitted when no household region code has been set yet.
        if (residenceRegionCode != null) {
            data.put("residenceNo", residenceRegionCode);
        }
        data.put("residence", householdAddressView.getText().toString());
        data.put("fileIds", personPicUpload.getFieldId());
        data.put("committee", getCommitteeName());

        populationApi.loadListH(data, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONObject dataObj = obj.getJSONObject("data");

                    if (!dataObj.isNull("partyId")) {
                        partyId = dataObj.optString("partyId");
                    }

                    int statusCode = obj.getInt("status");
                    if (statusCode == 0) {
                        if (!StringUtil.isBlankOrNullString(partyId)) {
                            // The residences are saved only when a partyId is known. Resetting
                            // saveStatus before the submit and starting the poll right after makes
                            // pollHandler wait for this request's own answer. A status of 0
                            // without a partyId ends silently with the loading dialog closed.
                            saveStatus = "";
                            submitResidences(partyId);
                            // 启动轮循,检验居住地址保存状态
                            pollHandler.sendEmptyMessage(1);
                            detailJson = dataObj.optString("partyInfon");
                        }
                    } else {
                        TipsToast.showShortError(context, obj.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据出错");
                }

            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);
                TipsToast.showShortError(context, "链接失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops pending poll messages so the handler does not navigate or toast after this screen
        // is gone.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 开启定时器，查看保存状态
    private Handler pollHandler = new Handler() {
        // Polls for the result of submitResidences, whose callback writes saveStatus. "0" leaves
        // the page, "1" shows a failure toast, and any other value, including the initial "",
        // re-posts message 1 after 500 ms. Neither the "0" branch nor the "1" branch posts again,
        // so the loop ends when the residence request reports back or the page is destroyed.
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only message posted to this handler.
            super.handleMessage(msg);
            if (msg.what == 1) {
                if ("0".equals(saveStatus)) {
                    Intent intent = null;

                    // A caller from one of the four modules gets the saved person JSON under
                    // "detail", and this screen finishes without a prompt.
                    if (!TextUtils.isEmpty(moduleName) && (moduleName.equals(correctModuleName)
                            || moduleName.equals(drugModuleName)
                            || moduleName.equals(releaseModuleName)
                            || moduleName.equals(roomModuleName))) {

                        if (moduleName.equals(correctModuleName)) {
                            intent = new Intent(PopuAddActivity.this, CorrectJjAddActivity.class);
                        } else if (moduleName.equals(drugModuleName)) {
                            intent = new Intent(PopuAddActivity.this, DrugJjAddActivity.class);
                        } else if (moduleName.equals(releaseModuleName)) {
                            intent = new Intent(PopuAddActivity.this, ReleaseJjAddActivity.class);
                        } else if (moduleName.equals(roomModuleName)) {
                            intent = new Intent(PopuAddActivity.this, RoomAddActivity.class);
                        }

                        intent.putExtra("detail", detailJson);
                        startActivity(intent);
                        finish();
                    } else {
                        // Otherwise the user chooses: confirm opens PopuEditActivity for the new
                        // partyId and finishes, while cancel opens JJPopuListActivity and leaves
                        // this screen in place.
                        DialogHelper.showConfirm(context, "提示", "新增成功，是否继续编辑家庭、从业、户籍、证件信息？", "确定", "取消", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick3(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, PopuEditActivity.class);
                                intent.putExtra("partyId", partyId);
                                startActivity(intent);
                                finish();

                            }
                        }, new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick3(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(context, JJPopuListActivity.class);
                                startActivity(intent);
                            }
                        });
                        this.removeCallbacksAndMessages(null);//停止轮循
                    }

                } else if ("1".equals(saveStatus)) {
                    TipsToast.showShortToast(context, "保存失败");
                    this.removeCallbacksAndMessages(null);//停止轮循
                } else {
                    // Still waiting: check again in 500 ms.
                    this.sendEmptyMessageDelayed(1, 500);

                }
            }
        }
    };


    /**
     * Returns true for a code starting with LOCAL_REGION_PREFIX. Otherwise, under the package
     * ending in .jj, it shows a toast and returns false; under any other package it returns true
     * without a toast. An empty code counts as not local.
     */
    public boolean isLocalRegion(String regionCode) {
        if (!TextUtils.isEmpty(regionCode) && regionCode.startsWith(LOCAL_REGION_PREFIX)) {
            return true;
        } else if ("cn.welravia.wisdom.lorritor.jj".equals(this.context.getPackageName())) {
            // 不是本地地址
            TipsToast.showShortError(this.context, "现居地请选择本地地址到网格！");
            return false;
        }
        return true;
    }

    /**
     * Opens the QR scanner through ARouter for a result with REQUEST_CODE_SCAN_ADDRESS, which
     * onActivityResult sends to processHomeQrCode for the current row. If no route is found, a
     * warning toast is shown.
     */
    private void scanResidenceQr() {
        ARouter.getInstance().build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity")
                .withBoolean("scan_address", true)
                .navigation(context, REQUEST_CODE_SCAN_ADDRESS, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        // 这里是跳转完成的回调
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        ToastUtil.showShortWarning(context, "没有找到要启动的功能模块");
                    }
                });
    }

    /**
     * Same scanner, but the result code REQUEST_CODE_SCAN_HOME_ADDRESS sends the result to
     * parseAddressQrCode for the household address.
     */
    private void scanHomeQr() {
        ARouter.getInstance().build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity")
                .withBoolean("scan_address", true)
                .navigation(context, REQUEST_CODE_SCAN_HOME_ADDRESS, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        // 这里是跳转完成的回调
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        ToastUtil.showShortWarning(context, "没有找到要启动的功能模块");
                    }
                });
    }

    public void showResidenceAddressChooser() {
        // Fills the current row from a picked list item, with the region tag falling back to
        // "userOrgCode". Coordinates are stored only when "x" is non-empty, and "y" must then be
        // present too. The picker opens afterwards for refinement.
        final AddressSelectDialog selectDialog = new AddressSelectDialog(context, new CommonListDialog.ListDataCallback() {
            @Override
            public void onItemLoaded(Map<String, Object> item) {
                currentResidenceView.setText(item.get("name").toString());

                if (item.get("REGIONCODE") != null && !TextUtils.isEmpty(item.get("REGIONCODE").toString())) {
                    currentResidenceView.setTag(item.get("REGIONCODE").toString());
                } else {
                    currentResidenceView.setTag(AppContextUtil.getValue(context, "userOrgCode"));
                }

                if (item.containsKey("x") && item.get("x") != null && !TextUtils.isEmpty(item.get("x").toString())) {
                    // 存在坐标数据时，可以保存起来（经度：x，纬度：y）
                    putCoordinates(currentResidenceView.getText().toString(), item.get("x").toString(), item.get("y").toString());
                }
                openResidenceAddressPicker();
            }
        });
        selectDialog.show();
    }

    /**
     * Same extras as openHomeAddressPicker except "fromHJAddress". Defaults come from the current
     * row's text and tag, and the row's stored parameters from addressDataByKey.
     */
    private void openResidenceAddressPicker() {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);
        intent.putExtra("is_ignore", false);
        intent.putExtra("defAddress", true);
        intent.putExtra("defaultCode", AppContextUtil.getValue(context, "rsOrgCode"));

        // 现住地址
        if (!TextUtils.isEmpty(currentResidenceView.getText())) {
            intent.putExtra("fullAddress", currentResidenceView.getText().toString());
        }

        if (currentResidenceView.getTag() != null && !"residenceAddr".equals(currentResidenceView.getTag().toString())) {
            intent.putExtra("defaultCode", currentResidenceView.getTag().toString());
        }
        // Raw cast because addressDataByKey holds Object values. Each entry put in this class is a
        // string map.
        Map currentParams = (Map) addressDataByKey.get(currentResidenceView.toString());
        if (currentParams != null) {
            RelExtrasHelper.putRelExtras(intent, currentParams);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_RESIDENCE_ADDRESS);
    }

    /**
     * Runs only under the package name ending in .jj.na. It adds "address" to the shared
     * queryParams, and a returned "orgCode" replaces residenceRegionCode, falling back to
     * "userOrgCode" when empty.
     */
    public void queryOrgCodeByAddress(String address) {
        if (!"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            return;
        }

        queryParams.put("address", address);
        populationApi.loadListS(queryParams, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject result = new JSONObject(json);
                    JSONObject data = result.getJSONObject("data");
                    if (data.has("orgCode")) {
                        residenceRegionCode = data.optString("orgCode", "");
                    }
                    if (TextUtils.isEmpty(residenceRegionCode)) {
                        residenceRegionCode = AppContextUtil.getValue(context, "userOrgCode");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(RequestError error) {

            }
        });
    }

}
