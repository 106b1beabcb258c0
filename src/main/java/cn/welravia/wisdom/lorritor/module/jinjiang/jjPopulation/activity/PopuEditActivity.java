/*
 * Edits one person's record on an Android screen with five tabbed panels: base details with one or
 * more current-residence rows, family members, work units, household registration, and
 * certificates. initData starts the load only when the intent carries a partyId: loadDictionaries
 * fills the shared DataManager lists and spinners, then calls loadPartyDetail, which populates the
 * forms and builds the repeated rows. Each repeated section keeps a list of row layouts and a list
 * of data maps (plus, for family members, a list of lookup flags) that must stay index-aligned
 * when rows are added or removed. Each tab saves on its own through partyApi; the base save posts
 * the person, then the residence rows, and saveHandler polls until that second request reports
 * back. handleFieldClick checks an ID number for duplicates before opening most base-field
 * pickers, and currentAddressView records which residence row receives address picker and scanner
 * results.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dialog.AddressSelectDialog;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;

import app.store2.GeoPoint;

import app.ui.ToastUtil;

import app.config.AppConstants;

import app.api.family.FamilyApi;

import app.building.api.BuildingApi;

import app.attachment.request.AttachmentRequestBo;

import net.RequestError;

import callback2.ResultCallback;

import http2.ResponseCallback;

import dialog2.CorpRelationSearchDialog;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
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
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited mActivity as the context for every dialog, toast, request object and intent
 * built below, and overrides getLayoutId, initView and initData from BaseActivity.
 */
public class PopuEditActivity extends BaseActivity {
    private BaseTitleView titleView;
    private DetailFooterView footerView;
    /**
     * Message code that saveHandler re-posts to itself every 500 ms while residenceSaveStatus is
     * still the empty pending value.
     */
    private static final int MSG_POLL_SAVE = 1;

    /**
     * Request parameters for getPartyDetail; initData puts only the incoming partyId here.
     */
    private Map<String, String> partyParams = new HashMap<>();
    private BaseMenuView residenceTitleView;
    private RelativeLayout basePanel;
    private LinearLayout basePopuLayout;
    private ScrollView baseScroll;
    private LinearLayout residenceLayout;
    private ExpandImageUpload personPicUpload;
    private ExpandEditText
            nameInput, identityCardInput, birthplaceInput, mobilePhoneInput;
    private ExpandDialogSpinner
            certTypeSpinner, genderSpinner, nationSpinner, educationSpinner, religionSpinner, politicsSpinner,
            maritalSpinner;
    private ExpandDatePicker birthdayPicker;
    private Button addressAddButton, addressLocationButton, addressScannerButton;
    private TextView residenceText;
    private Button dataSyncButton;

    private RelativeLayout familyPanel;
    private LinearLayout familyLayout;
    private BaseMenuView familyTitleView;
    private DetailFooterView familyFooter;

    private RelativeLayout dutyPanel;
    private LinearLayout dutyLayout;
    private BaseMenuView dutyTitleView;
    private DetailFooterView dutyFooter;

    private RelativeLayout householdPanel;
    private DetailFooterView householdFooter;
    private EditText committeeInput;
    private Button committeeAddButton;

    private RelativeLayout certPanel;
    private LinearLayout certLayout;
    private BaseMenuView certTitleView;
    private DetailFooterView certFooter;

    private Button baseTabButton, familyTabButton, dutyTabButton, householdTabButton, certTabButton;
    /**
     * Request object behind every party, residence, family, duty, household and certificate call;
     * it is created near the end of initView, so any request made before that point would have
     * nothing to call.
     */
    private AttachmentRequestBo partyApi;

    /**
     * Set from the intent extra in initData and overwritten from the savePerson response, so later
     * residence, family, duty, household and certificate saves use the id the server returned.
     */
    private String partyId;

    /**
     * Dictionary items for the flow-reason and residence-type spinners in each residence row;
     * loadDictionaries assigns them only when the response has the matching keys, otherwise they
     * stay null.
     */
    private List<SpinnerItem> flowReasonList;
    private List<SpinnerItem> residenceTypeList;
    /**
     * Request code for the per-row address picker; openAddressSelectWithCode passes the literal 2,
     * which matches this value in onActivityResult.
     */
    public final static int REQUEST_RESIDENCE_EDIT = 2;
    /**
     * Request code for the household-registration address picker opened by openResidenceSelect.
     */
    private final static int REQUEST_ADDRESS = 3;
    /**
     * Request code for openAddressScanner, whose result fills the household-registration address;
     * openResidenceScanner instead uses the literal request code 1, whose result fills the current
     * residence row.
     */
    private final static int REQUEST_SCANNER = 4;
    /**
     * Request code for the committee address picker opened from the household tab.
     */
    public static final int REQUEST_COMMITTEE_ADDRESS = 101;

    /**
     * Prefixes compared against region codes with startsWith to decide whether a person is treated
     * as floating and whether a residence code passes checkLocalAddress.
     */
    public static final String REGION_CODE_PREFIX_A = "350582";
    public static final String REGION_CODE_PREFIX_B = "350583";
    /**
     * Residence "type" value that hasNoFloatingType looks for in the loaded residence list.
     */
    public static final String FLOATING_TYPE_CODE = "006";
    private LinearLayout syncLayout;
    /**
     * Certificate data maps, index-aligned with certViews; loaded rows come from the server and
     * new rows start as empty maps.
     */
    List<Map<String, String>> certList = new ArrayList<Map<String, String>>();
    /**
     * Household member fields from the detail response; initHousehold reads the move-in date and
     * householder relation from it and saveHousehold reads memberId.
     */
    Map<String, String> memberInfo = new HashMap<String, String>();
    /**
     * Household fields from the detail response; initHousehold writes them into the household
     * panel and saveHousehold reads familyId.
     */
    Map<String, String> familyInfo = new HashMap<String, String>();
    /**
     * Duty (work unit) data maps, index-aligned with dutyViews; values are Objects because they
     * come from JsonUtil.toMap.
     */
    List<Map<String, Object>> dutyList = new ArrayList<Map<String, Object>>();
    /**
     * Family relation maps, index-aligned with memberViews and memberSavedFlags; a new member row
     * appends an empty map.
     */
    List<Map<String, String>> homeRelationList = new ArrayList<Map<String, String>>();
    EditText familySnInput;
    ExpandDialogSpinner householderRelationSpinner, householdCharacterSpinner;
    ExpandDatePicker registryDatePicker;
    /**
     * Row layouts for certificates, duties and family members; an index in one of these lists
     * names the same row in its paired data list, so every add and remove has to touch both lists
     * at the same position.
     */
    List<LinearLayout> certViews = new ArrayList<LinearLayout>();
    List<LinearLayout> dutyViews = new ArrayList<LinearLayout>();
    List<LinearLayout> memberViews = new ArrayList<LinearLayout>();
    /**
     * residenceCode holds the household-registration region code, and originalIdentityCard holds
     * the ID number loaded with the record so handleFieldClick can skip the duplicate lookup while
     * it is unchanged.
     */
    private String syncSource, residenceCode, originalIdentityCard;
    /**
     * Selection extras from the committee picker, passed back into the picker so it reopens on the
     * previous choice.
     */
    private Map<String, String> committeeAddress = new HashMap<>();
    /**
     * Selection extras last returned for the household-registration address; they seed
     * openResidenceSelect and the "reference" button on residence rows.
     */
    private Map<String, String> residenceAddrParams = new HashMap<>();
    /**
     * Per-row picker extras keyed by the string a row's address TextView returns from toString();
     * openAddressSelectWithCode looks them up for currentAddressView.
     */
    private Map<String, Object> addressParamsMap = new HashMap<>();
    /**
     * Query parameters reused by both QR-scan handlers.
     */
    private Map<String, String> qrParams = new HashMap<>();
    /**
     * Parameters for saveResidences; its ciRsLists entry is replaced on every save.
     */
    private Map<String, String> residenceSaveParams = new HashMap<>();
    /**
     * Status of the last residence save: empty while the request is pending, "0" on success and
     * "1" on any failure; saveHandler reads it.
     */
    private String residenceSaveStatus = "";
    /**
     * Coordinates keyed by the address text of a residence row; buildResidenceMap reads them and
     * putCoordinates writes them, so two rows with the same text share one entry.
     */
    private Map<String, GeoPoint> coordinateMap = new HashMap<>();

    /**
     * One flag per family member row; false means the name or ID number changed since the last
     * population lookup for that row.
     */
    private List<Boolean> memberSavedFlags = new ArrayList<>();
    /**
     * Address text and code pairs of the residence rows as last loaded or last saved successfully.
     */
    private List<Map<String, String>> residenceAddrList = new ArrayList<>();
    // Polls until the residence save request has reported its status
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_POLL_SAVE is handled; the pending branch re-posts it, so polling continues
            // until the status becomes "0" or "1".
            if (msg.what == MSG_POLL_SAVE) {
                // Success: stop polling and snapshot the current rows into residenceAddrList.
                if ("0".equals(residenceSaveStatus)) {
                    TipsToast.showShortToast(mActivity, "保存成功");
                    saveHandler.removeCallbacksAndMessages(null);
                    // The snapshot is rebuilt from the views rather than from the response, using
                    // each row's visible text and the region code kept in its tag.
                    residenceAddrList.clear();
                    int childCount = residenceLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        TextView textView = (TextView) (residenceLayout.getChildAt(i).findViewById(R.id.residenceAddr));
                        Map<String, String> itemMap = new HashMap<String, String>();
                        itemMap.put("residenceAddr", textView.getText().toString());
                        itemMap.put("residenceAddrNo", textView.getTag().toString());
                        residenceAddrList.add(itemMap);
                    }
                    // Marks a shared flag so another list screen can reload after this edit.
                    DataMgr.getInstance().setRefreshList(true);
                } else if ("1".equals(residenceSaveStatus)) {
                    TipsToast.showShortToast(mActivity, "保存失败");
                    saveHandler.removeCallbacksAndMessages(null);
                } else {
                    // Still pending, so check again in 500 ms; nothing else stops this loop if the
                    // save callback never runs.
                    saveHandler.sendEmptyMessageDelayed(MSG_POLL_SAVE, 500);
                }
            }
        }
    };
    boolean floatingPopu = false;
    private TextView currentAddressView;

    /**
     * Looks up all views, wires the tabs, footer, sync button, ID-card listeners and address
     * buttons, and opens the base tab; the record's data is loaded later by initData.
     */
    @Override
    protected void initView() {

        titleView = findViewById(R.id.title);
        titleView.setTitletText("人员编辑");
        titleView.setRightButtonVisibility(View.GONE);
        footerView = findViewById(R.id.foot);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer saves the base tab only after validateInput passes; a floating person
                // in the Jinjiang region first has their other recorded residences checked.
                if (validateInput()) {
                    // checkFamilyAddresses asks for confirmation before calling savePopu, because
                    // saving moves the person out of their other residences.
                    if (floatingPopu && AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                        checkFamilyAddresses(partyId);
                    } else {
                        savePopu();
                    }
                }
            }
        });
        baseTabButton = findViewById(R.id.baseBtn);
        baseTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("baseBtn");
            }
        });
        familyTabButton = findViewById(R.id.jtBtn);
        familyTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("jtBtn");
            }
        });
        dutyTabButton = findViewById(R.id.cyBtn);
        dutyTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("cyBtn");
            }
        });
        householdTabButton = findViewById(R.id.hjBtn);
        householdTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("hjBtn");
            }
        });
        certTabButton = findViewById(R.id.zjBtn);
        certTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("zjBtn");
            }
        });
        // The sync panel starts hidden; nothing shown here makes it visible again.
        syncLayout = findViewById(R.id.syncLayout);
        syncLayout.setVisibility(View.GONE);
        dataSyncButton = findViewById(R.id.dataSync);
        // The ID sync button is shown only in the Jinjiang region build.
        if (AppConstants.regionJiangxi != AppConstants.Region.JINJIANG) {
            dataSyncButton.setVisibility(View.GONE);
        }
        dataSyncButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Syncing requires a non-empty ID number, and if the certificate type is the ID
                // card, it must pass either the 18- or 15-digit check.
                final String identityCard = identityCardInput.getValue().trim();
                if (StringUtil.isEmpty(identityCard)) {
                    DialogHelper.showMessage(mActivity,
                            "请输入证件号码！");
                    return;
                } else {
                    if (certTypeSpinner.getValue().equals("身份证")) {
                        if (!ValidateUtil.isValidIdCard18(identityCard)
                                && !ValidateUtil.isValidIdCard15(identityCard)) {
                            DialogHelper
                                    .showMessage(mActivity,
                                            "身份证格式不正确");
                            return;
                        }
                    }
                }
                syncPopuData();

            }
        });
        personPicUpload = findViewById(R.id.personPic);
        nameInput = findViewById(R.id.name);
        mobilePhoneInput = findViewById(R.id.mobilePhone);
        // Losing focus on the name runs handleFieldClick with no view, which performs only the ID
        // duplicate check and no follow-up picker.
        nameInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    handleFieldClick(null);
                }
            }
        });
        birthplaceInput = findViewById(R.id.residentBirthplace);
        certTypeSpinner = findViewById(R.id.certType);
        // After a certificate type is chosen, selecting the ID card makes gender and birthday
        // read-only because they are derived from the number; other types unlock both.
        certTypeSpinner.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("身份证".equals(certTypeSpinner.getValue())) {
                    genderSpinner.setClickable(false);
                    birthdayPicker.setEnable(false);
                } else {
                    genderSpinner.setClickable(true);
                    birthdayPicker.setEnable(true);
                }
            }
        });
        identityCardInput = findViewById(R.id.identityCard);
        // Leaving the ID field triggers the duplicate lookup the same way as leaving the name
        // field.
        identityCardInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    handleFieldClick(null);
                }
            }
        });
        identityCardInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An 18-digit ID card carries the birthday and the gender
                if ("身份证".equals(certTypeSpinner.getValue())) {
                    String identityCard = s.toString();
                    // Requires exactly 18 characters and a digit at index 16 so parseInt below
                    // cannot fail; e.g. characters 6–13 "19900115" and index 16 '3' give birthday
                    // 1990-01-15 and, since 3 is odd, gender 男.
                    if (identityCard.length() == 18 && Character.isDigit(identityCard.charAt(16))) {
                        String birthday = identityCard.substring(6, 14);
                        birthdayPicker.setValue(birthday.substring(0, 4) + "-"
                                + birthday.substring(4, 6) + "-"
                                + birthday.substring(6, 8));

                        String sex = Character.valueOf(identityCard.charAt(16))
                                .toString();
                        if (Integer.parseInt(sex) % 2 == 0) {
                            genderSpinner.setSelectedByText("女");
                        } else {
                            genderSpinner.setSelectedByText("男");
                        }
                        // Also asks the server for the birthplace that belongs to this number.
                        queryBirthplace(identityCard);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        residenceText = findViewById(R.id.residence);
        addressAddButton = findViewById(R.id.addressAdd);
        addressAddButton = findViewById(R.id.addressAdd);
        addressLocationButton = findViewById(R.id.addressLocation);
        addressScannerButton = findViewById(R.id.addressScanner);
        // Only one specific package name gets the scanner and location buttons; in any other build
        // they are hidden and the add button gets the single-button background.
        if (!"cn.welravia.wisdom.lorritor.jj.na".equals(mActivity.getPackageName())) {
            addressScannerButton.setVisibility(View.GONE);
            addressLocationButton.setVisibility(View.GONE);
            addressAddButton.setBackgroundResource(R.drawable.add_on);
        } else {
            addressScannerButton.setVisibility(View.VISIBLE);
            addressLocationButton.setVisibility(View.VISIBLE);
            addressScannerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleFieldClick(addressScannerButton);
                }
            });
            addressLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleFieldClick(addressLocationButton);
                }
            });
        }
        addressAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFieldClick(addressAddButton);
            }
        });
        genderSpinner = findViewById(R.id.gender);
        birthdayPicker = findViewById(R.id.birthday);
        // A limited click on the birthday picker goes through handleFieldClick, which shows the
        // date dialog once the ID check allows it.
        birthdayPicker.setLimitListener(new BaseDialogSpinner.LimitListener() {
            @Override
            public void onLimit() {
                handleFieldClick(birthdayPicker);
            }
        });
        nationSpinner = findViewById(R.id.nation);
        educationSpinner = findViewById(R.id.educationLevel);
        religionSpinner = findViewById(R.id.religion);
        politicsSpinner = findViewById(R.id.jtPolitics);
        maritalSpinner = findViewById(R.id.marital_status);
        basePanel = findViewById(R.id.jjPopuLayout);
        basePopuLayout = findViewById(R.id.popuBaseLayout);
        baseScroll = findViewById(R.id.baseScrollView);
        residenceLayout = findViewById(R.id.jzLayout);
        residenceTitleView = findViewById(R.id.jzTitle);
        familyPanel = findViewById(R.id.jjJtLayout);
        familyLayout = familyPanel.findViewById(R.id.jtRelaLayout);
        familyTitleView = familyPanel.findViewById(R.id.jtTitle);
        familyFooter = familyPanel.findViewById(R.id.jtFoot);
        dutyPanel = findViewById(R.id.jjCyLayout);
        dutyLayout = dutyPanel.findViewById(R.id.cyRelaLayout);
        dutyTitleView = dutyPanel.findViewById(R.id.cyTitle);
        dutyFooter = dutyPanel.findViewById(R.id.cyFoot);
        householdPanel = findViewById(R.id.jjHjLayout);
        householdFooter = findViewById(R.id.hjFoot);
        householderRelationSpinner = householdPanel.findViewById(R.id.householderRelation);
        householdCharacterSpinner = householdPanel.findViewById(R.id.householdCharacter);
        registryDatePicker = householdPanel.findViewById(R.id.registryMoveInDate);
        familySnInput = householdPanel.findViewById(R.id.familySn);
        committeeInput = householdPanel.findViewById(R.id.committee);//社区
        committeeAddButton = householdPanel.findViewById(R.id.committeeAdd);
        // The committee picker button stays hidden, although initHousehold still attaches its
        // click listener.
        committeeAddButton.setVisibility(View.GONE);

        certPanel = findViewById(R.id.jjZjLayout);
        certLayout = certPanel.findViewById(R.id.zjRelaLayout);
        certTitleView = certPanel.findViewById(R.id.zjTitle);
        certFooter = certPanel.findViewById(R.id.zjFoot);
        // Must run after the panel views above are found, because it attaches listeners to their
        // titles and footers.
        initTabListeners();
        partyApi = new AttachmentRequestBo(mActivity);

        // Starts on the base tab, which also moves focus onto that tab button.
        switchTab("baseBtn");

    }

    /*
     * 同步人口库数据
     */
    protected void syncPopuData() {
        // Fetches the population-database record for the entered ID number; the loading dialog is
        // dismissed as the success callback begins.
        DialogHelper.showLoading(mActivity, "数据同步中...");
        new FamilyApi(mActivity).fetchByIdcard(new ResponseCallback(mActivity) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(mActivity);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    // A null "result" shows nothing; true fills the form, and false shows the
                    // server's "msg" text.
                    if (!data.isNull("result")) {
                        boolean result = data.getBoolean("result");
                        if (true == result) {
                            TipsToast.showSmile(mActivity, "系统成功同步【泉州人口库】数据");
                            // Marks that the form was filled from the population database; the
                            // field is not read anywhere else here.
                            syncSource = "linewell";
                            fillFromJson(data);

                        } else {

                            TipsToast.showShortError(mActivity, JsonUtil.getStringOrEmpty(data, "msg"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    TipsToast.showShortError(mActivity, "同步泉州人口失败");
                }

            }
        }, identityCardInput.getValue());
    }

    /**
     * Copies name, birthplace, ID number, nation, gender and an optional photo from the sync
     * response into the base form; a null object changes nothing.
     */
    private void fillFromJson(JSONObject data) {
        if (data != null) {
            nameInput.setValue(JsonUtil.getStringOrEmpty(data, "姓名"));
            birthplaceInput.setValue(JsonUtil.getStringOrEmpty(data, "籍贯"));
            identityCardInput.setValue(JsonUtil.getStringOrEmpty(data, "身份证"));
            String jsonNation = JsonUtil.getStringOrEmpty(data, "民族");
            // Nation dictionary values carry the 族 suffix, so a bare "汉" becomes "汉族" before it is
            // matched by value.
            if (!jsonNation.contains("族")) {
                jsonNation = jsonNation + "族";
            }
            nationSpinner.setSelectedByValue(jsonNation);
            genderSpinner.setSelectedByText(JsonUtil.getStringOrEmpty(data, "性别"));
            // The photo arrives as Base64 text; it is decoded to bytes, then to a Bitmap for the
            // upload widget, and it is skipped when empty.
            if (!"".equals(JsonUtil.getStringOrEmpty(data, "照片"))) {
                byte[] bb2 = Base64.decode(JsonUtil.getStringOrEmpty(data, "照片"), Base64.DEFAULT);
                personPicUpload.setImage(BitmapFactory.decodeByteArray(bb2, 0, bb2.length));
            }
        }
    }


    /*
     * 户籍地址选择
     */
    private void openResidenceSelect() {
        // Opens the address picker for the household-registration address; its result comes back
        // as REQUEST_ADDRESS.
        Intent intent = new Intent(mActivity, SelectAddressActivity.class);
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);
        intent.putExtra("is_ignore", false);
        intent.putExtra("fromHJAddress", true);
        intent.putExtra("defAddress", true);
        // The default code starts as the stored "rsOrgCode" and is replaced below by residenceCode
        // when one is known.
        intent.putExtra("defaultCode", AppContextUtil.getValue(mActivity, "rsOrgCode"));
        if (!TextUtils.isEmpty(residenceText.getText())) {
            intent.putExtra("fullAddress", residenceText.getText().toString());
        }
        // The literal "residenceAddr" is treated like no code, so the stored default stays.
        if (!TextUtils.isEmpty(residenceCode) && !"residenceAddr".equals(residenceCode)) {
            intent.putExtra("defaultCode", residenceCode);
        }
        // Passes the previously returned selection back so the picker reopens on it.
        RelExtrasHelper.putRelExtras(intent, residenceAddrParams);
        startActivityForResult(intent, REQUEST_ADDRESS);

    }

    /**
     * Looks up the birthplace for an ID number and writes it into the birthplace field when the
     * response has one; request errors and parse errors leave the field unchanged.
     */
    private void queryBirthplace(String identityCard) {
        Map<String, String> params = new HashMap<>();
        params.put("bpCode", identityCard);
        partyApi.queryBirthPlace(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    if (!data.isNull("birthPlace")) {
                        String birthplace = JsonUtil.getStringOrEmpty(data, "birthPlace");
                        birthplaceInput.setValue(birthplace);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError requestError) {
            }

        });
    }

    /**
     * Checks the base tab in order and stops at the first failure with a toast: name, certificate
     * type, number, gender, birthday, household address (required, up to 50 characters), at least
     * one residence row, phone format, then validateResidences.
     */
    public boolean validateInput() {
        if (TextUtils.isEmpty(nameInput.getValue())) {
            TipsToast.showShortError(mActivity, "姓名不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(certTypeSpinner.getValue())) {
            TipsToast.showShortError(mActivity, "证件类型不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(identityCardInput.getValue())) {
            TipsToast.showShortError(mActivity, "证件号码不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(genderSpinner.getValue())) {
            TipsToast.showShortError(mActivity, "性别不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(birthdayPicker.getValue())) {
            TipsToast.showShortError(mActivity, "出生日期不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(residenceText.getText().toString())) {
            TipsToast.showShortError(mActivity, "户籍地址不能为空!");
            return false;
        }
        // e.g. a 51-character household address is rejected here even though it was filled from
        // the picker.
        if (residenceText.getText().toString().length() > 50) {
            TipsToast.showShortError(mActivity, "户籍地址不能超过50个字!");
            return false;
        }
        if (residenceLayout.getChildCount() == 0) {
            TipsToast.showShortError(mActivity, "必须填写一个居住信息!");
            return false;
        }
        if (!TextUtils.isEmpty(mobilePhoneInput.getValue())) {
            // Several phone numbers may be separated by commas, as in "a,b"; every part must pass
            // the mobile or landline check, and an empty field is allowed.
            String[] phones = mobilePhoneInput.getValue().split(",");
            for (String phone : phones) {
                if (!ValidateUtil.isMobilePhone(phone) && !ValidateUtil.isTelephone(phone)) {
                    TipsToast.showShortError(mActivity, "联系电话格式不正确");
                    return false;
                }
            }
        }
        // validateResidences returns true for invalid input, so the result is inverted here.
        if (validateResidences()) {
            return false;
        }

        return true;
    }

    /**
     * 校验现住地必填项：流入原因、住所类型
     *
     * @return 有不合法的现住地时为 true
     */
    private boolean validateResidences() {
        // Returns true when a residence row is invalid; most failures return at once, but missing
        // flow reason or residence type only set the flag, so several toasts can appear in one
        // pass.
        boolean invalid = false;
        int childCount = residenceLayout.getChildCount();
        // A floating person in the Jinjiang region may have only one residence row.
        if (floatingPopu && AppConstants.regionJiangxi == AppConstants.Region.JINJIANG && childCount > 1) {
            TipsToast.showShortError(mActivity, "流动人口只允许录入1个现住地址!");
            return true;
        }

        for (int i = 0; i < childCount; i++) {
            View child = residenceLayout.getChildAt(i);
            TextView addressText = (TextView) child.findViewById(R.id.residenceAddr);
            ExpandDialogSpinner flowReasonSpinner = (ExpandDialogSpinner) child.findViewWithTag("flowReason");
            ExpandDialogSpinner residenceAddressTypeSpinner = (ExpandDialogSpinner) child.findViewWithTag("residenceAddressType");
            if (StringUtil.isBlankOrNullString(addressText.getText().toString())) {
                TipsToast.showShortError(mActivity, "现住地不能为空!");
                return true;
            } else if (addressText.getText().toString().length() > 50) {
                TipsToast.showShortError(mActivity, "现住地不能超过50个字!");
                return true;
            } else if (addressText.getTag().toString().length() < 14 && "cn.welravia.wisdom.lorritor.jj".equals(mActivity.getPackageName())) {
                TipsToast.showShortError(mActivity, "现住地需要选择到网格层级");
                return true;
            }
            // In the Jinjiang region the row's code must also pass checkLocalAddress, which shows
            // its own toast.
            if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                if (!checkLocalAddress(addressText.getTag().toString())) {
                    return true;
                }
            }
            // The flow-reason and residence-type spinners are required only while visible, which
            // addResidenceItem and setFlowFieldsVisible tie to floatingPopu.
            if (flowReasonSpinner.getVisibility() == View.VISIBLE && StringUtil.isBlankOrNullString(flowReasonSpinner.getValue())) {
                TipsToast.showShortError(mActivity, " 流入原因不能为空!");
                invalid = true;
            }
            if (residenceAddressTypeSpinner.getVisibility() == View.VISIBLE && StringUtil.isBlankOrNullString(residenceAddressTypeSpinner.getValue())) {
                TipsToast.showShortError(mActivity, " 住所类型不能为空!");
                invalid = true;
            }
        }
        return invalid;
    }

    /**
     * Loads the person's recorded residences and compares them with the single row on screen; if
     * any differ, it asks for confirmation before savePopu, otherwise it saves directly, and a
     * request or parse failure also falls through to savePopu.
     */
    public void checkFamilyAddresses(final String partyId) {
        Map<String, String> param = new HashMap<>();
        param.put("partyId", partyId);
        partyApi.queryResidenceList(param, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    JSONArray cirsList = data.optJSONArray("cirsList");
                    if (cirsList != null && cirsList.length() > 0) {
                        // Only the first row is compared, because the floating rule allows just
                        // one row; with no rows nothing is saved, although validateInput already
                        // requires one.
                        if (residenceLayout.getChildCount() > 0) {
                            View view = residenceLayout.getChildAt(0);
                            TextView addressText = view.findViewById(R.id.residenceAddr);
                            String diffAddress = "";
                            for (int i = 0; i < cirsList.length(); i++) {
                                // An entry differs when either its address text or its code
                                // differs from the row's text and tag.
                                if (!addressText.getText().toString().equals(cirsList.getJSONObject(i).optString("residenceAddr"))
                                        || !addressText.getTag().toString().equals(cirsList.getJSONObject(i).optString("residenceAddrNo"))) {
                                    diffAddress += cirsList.getJSONObject(i).optString("residenceAddr") + ",";
                                }
                            }
                            if (!TextUtils.isEmpty(diffAddress)) {
                                // Drops the trailing comma, e.g. "A,B," becomes "A,B" in the
                                // confirmation message.
                                String msg = "该人员在" + diffAddress.substring(0, diffAddress.length() - 1) + "有居住地，保存后此人会在原居住地注销， " + "是否确定？";
                                DialogHelper.showConfirm(mActivity, "提示", msg, "确定", "取消", new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        savePopu();
                                    }
                                }, null);
                            } else {
                                savePopu();
                            }
                        }
                    } else {
                        savePopu();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    savePopu();
                }

            }

            @Override
            public void onError(RequestError requestError) {
                savePopu();
            }
        });
    }

    /**
     * Saves the base tab: collects the base form fields, adds the derived values below, posts the
     * person, and on success saves the residence rows and starts polling their status.
     */
    private void savePopu() {
        DialogHelper.showLoading(mActivity);
        Map<String, String> params = new HashMap<>();
        // FormViewHelper gathers the base layout's field values into a new map, replacing the
        // empty one created above.
        params = FormViewHelper.collectValues(basePopuLayout);
        if (params.containsKey("height")) {
            // An empty height is sent as "0"; the key is touched only if the form produced it.
            String height = TextUtils.isEmpty(params.get("height")) ? "0" : params.get("height");
            params.put("height", height);
        }
        params.put("partyId", partyId);
        // Sent as a fixed status value on every save from this screen.
        params.put("dataStatus", "001");
        //证件类型中文
        params.put("certTypeCN", certTypeSpinner.getText());
        //性别中文
        params.put("genderCN", genderSpinner.getText());
        //户籍地址行政区划编码
        String residence2 = residenceCode;
        // residenceNo is left out while no household-registration code is known.
        if (residence2 != null) {
            params.put("residenceNo", residence2);
        }
        String residence = residenceText.getText().toString();
        params.put("residence", residence);
        params.put("fileIds", personPicUpload.getFieldId());
        // The committee name is derived from the household address text, not from the committee
        // field on the household tab.
        String committee = buildCommittee();
        params.put("committee", committee);
        partyApi.savePerson(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(mActivity);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    // The returned partyId replaces the field so the residence save, the later tab
                    // saves and the next save all use the server's id.
                    if (!data.isNull("partyId")) {
                        partyId = data.optString("partyId");
                    }
                    if (json.getInt("status") == 0) {
                        // Residence rows are saved only with a non-blank id; otherwise the person
                        // save ends without a message.
                        if (!StringUtil.isBlankOrNullString(partyId)) {
                            // The status is reset before the request starts so the poller cannot
                            // read the result of an earlier save.
                            residenceSaveStatus = "";
                            saveResidences(partyId);
                            saveHandler.sendEmptyMessage(MSG_POLL_SAVE);
                        }
                    } else {
                        String desc = json.getString("desc");
                        TipsToast.showShortError(mActivity, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(mActivity, "数据出错");
                }
            }

            @Override
            public void onError(RequestError requestError) {
                DialogHelper.dismissLoading(mActivity);
                TipsToast.showShortError(mActivity, "链接失败");
            }
        });


    }

    /**
     * Builds the request map for one residence row from its views; the address code comes from the
     * TextView tag, and a null row gives an empty map, which saveResidences then skips.
     */
    private Map<String, String> buildResidenceMap(View child) {//获取输入信息
        Map<String, String> params = new HashMap<>();
        if (child != null) {
            TextView ciRsIdText = (TextView) child.findViewById(R.id.jzId);
            TextView orgCodeText = (TextView) child.findViewById(R.id.orgCode);
            TextView addressText = (TextView) child.findViewById(R.id.residenceAddr);
            ExpandDatePicker cometimeFiled = (ExpandDatePicker) child.findViewWithTag("cometime");
            ExpandDialogSpinner flowReasonSpinner = (ExpandDialogSpinner) child.findViewWithTag("flowReason");
            ExpandDialogSpinner residenceAddressTypeSpinner = (ExpandDialogSpinner) child.findViewWithTag("residenceAddressType");
            params.put("residenceAddrNo", addressText.getTag().toString());
            params.put("residenceAddr", addressText.getText().toString());
            params.put("cometime", cometimeFiled.getValue());
            params.put("ciRsId", ciRsIdText.getText().toString());
            params.put("orgCode", orgCodeText.getText().toString());
            // Coordinates are looked up by the row's address text; without an entry, both are sent
            // as "0".
            if (coordinateMap.containsKey(addressText.getText().toString())) {
                GeoPoint geoPoint = coordinateMap.get(addressText.getText().toString());
                params.put("longitude", geoPoint.longitude);
                params.put("latitude", geoPoint.latitude);
            } else {
                params.put("longitude", "0");
                params.put("latitude", "0");
            }

            // The flow-reason and residence-type values and labels are sent only while those
            // spinners are visible, i.e. for a floating person.
            if (flowReasonSpinner.getVisibility() == View.VISIBLE) {
                params.put("flowReason", flowReasonSpinner.getSelectedItemValue());
                params.put("flowReasonCN", flowReasonSpinner.getValue());
            }
            if (residenceAddressTypeSpinner.getVisibility() == View.VISIBLE) {
                params.put("residenceAddressType", residenceAddressTypeSpinner.getSelectedItemValue());
                params.put("residenceAddressTypeCN", residenceAddressTypeSpinner.getValue());
            }
        }
        return params;
    }

    /**
     * Sends every residence row with the given partyId in one request, then records the outcome in
     * residenceSaveStatus for saveHandler.
     */
    private void saveResidences(String partyId) {
        if (residenceLayout.getChildCount() > 0) {
            int childCount = residenceLayout.getChildCount();
            List<Map<String, String>> residencelist = new ArrayList<>();
            boolean flag = false;
            // Tells the residence save request whether the person counts as floating in the
            // Jinjiang region.
            if (floatingPopu && AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                flag = true;
            }
            for (int i = 0; i < childCount; i++) {
                View child = residenceLayout.getChildAt(i);
                Map<String, String> item = new HashMap<>();
                Map<String, String> paramMap = buildResidenceMap(child);
                item.putAll(paramMap);
                // Rows that produced an empty map are skipped.
                if (item.size() > 0) {
                    item.put("partyId", partyId);
                    residencelist.add(item);
                }
            }
            if (residencelist.size() > 0) {
                // The row list is serialized to JSON under ciRsLists.
                residenceSaveParams.put("ciRsLists", JsonUtil.toJson(residencelist));
                partyApi.saveResidences(residenceSaveParams, new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String status = json.optString("status");
                            json.getJSONObject("data");
                            // The data object must be present: getJSONObject throws otherwise, and
                            // the catch marks the save as failed.
                            if ("0".equals(status)) {
                                residenceSaveStatus = "0";
                            } else {
                                residenceSaveStatus = "1";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed response counts as a failure, so the poller stops with
                            // the failure toast.
                            residenceSaveStatus = "1";
                        }
                    }

                    @Override
                    public void onError(RequestError requestError) {
                        residenceSaveStatus = "1";
                    }
                }, flag);
            }
        }
    }

    /*
     * 根据户籍地址推算所属居委会/村委会
     */
    private String buildCommittee() {
        // Derives a committee name from the household address, e.g. "X街道Y社区12号" becomes
        // "X街道Y社区居委会" and "X镇Y村5组" becomes "X镇Y村委会"; 社区 is checked before 村, and an address with
        // neither gives an empty string.
        String address = residenceText.getText().toString();
        String committeeText = "";
        if (address.contains("社区") || address.contains("村")) {
            if (address.indexOf("社区") > -1) {
                committeeText = address.substring(0, address.indexOf("社区") + 2) + "居委会";
            } else {
                if (address.indexOf("村") > -1) {
                    committeeText = address.substring(0, address.indexOf("村") + 1) + "委会";
                }
            }
        }
        return committeeText;
    }

    /*
     * 先检查证件号是否已被他人占用，再执行被点击控件的原有动作
     */
    private void handleFieldClick(final View view) {
        // Gate run before most base-field actions: it validates the ID number, derives the
        // birthday and gender from a valid 18-digit card, skips the lookup when the number is
        // unchanged from the loaded record, and otherwise asks the server whether another person
        // already has it, then performs the action of the given view (none when the view is null).
        final String certType = certTypeSpinner.getSelectedItemValue();
        final String certType2 = certTypeSpinner.getValue();
        final String identityCard = identityCardInput.getValue();
        // With no ID number entered there is nothing to check, so the view's own action runs
        // directly.
        if (StringUtil.isBlankOrNullString(identityCard)) {
            if (view == null) {
                return;
            } else if (view instanceof ExpandDialogSpinner) {
                ((ExpandDialogSpinner) view).showListDialog();
                return;
            } else if (view instanceof ExpandDatePicker) {
                ((ExpandDatePicker) view).showDateDialog();
                return;
            } else if (view instanceof Button) {
                if (view.getId() == addressAddButton.getId()) {
                    openResidenceSelect();
                } else if (view.getId() == addressLocationButton.getId()) {
                    chooseResidenceAddress();
                } else if (view.getId() == addressScannerButton.getId()) {
                    openAddressScanner();
                }
                return;
            } else if (view instanceof BaseMenuView) {
                addResidenceItem((JSONObject) null);
                return;
            }
        }
        // With the ID card type, a number that fails both the 18- and 15-digit checks stops here;
        // a valid 15-digit number continues without deriving any fields.
        if ("身份证".equals(certType2) && !ValidateUtil.isValidIdCard18(identityCard)) {
            if (!ValidateUtil.isValidIdCard15(identityCard)) {
                TipsToast.showShortToast(mActivity, "身份证输入非法");
                return;
            }
        } else if ("身份证".equals(certType2)) {

            // A valid 18-digit card refreshes the birthday from characters 6–13 and the gender
            // from the parity of character 16, in the same way as the text watcher in initView.
            String birthday = identityCard.substring(6, 14);
            birthdayPicker.setValue(birthday.substring(0, 4) + "-"
                    + birthday.substring(4, 6) + "-"
                    + birthday.substring(6, 8));

            String sex = Character.valueOf(identityCard.charAt(16)).toString();
            if (Integer.parseInt(sex) % 2 == 0) {
                genderSpinner.setSelectedByText("女");
            } else {
                genderSpinner.setSelectedByText("男");
            }

        }
        // The person's own loaded number is not looked up, so their own record is not reported as
        // a duplicate.
        if (identityCard.equals(originalIdentityCard)) {
            if (view instanceof ExpandDialogSpinner) {
                ((ExpandDialogSpinner) view).showListDialog();
                return;
            } else if (view instanceof ExpandDatePicker) {
                ((ExpandDatePicker) view).showDateDialog();
                return;
            } else if (view instanceof Button) {
                if (view.getId() == addressAddButton.getId()) {
                    openResidenceSelect();
                } else if (view.getId() == addressLocationButton.getId()) {
                    chooseResidenceAddress();
                } else if (view.getId() == addressScannerButton.getId()) {
                    openAddressScanner();
                }
                return;
            } else if (view instanceof BaseMenuView) {
                addResidenceItem((JSONObject) null);
            }
            return;
        }
        // The lookup is keyed by the certificate type code and the number.
        Map<String, String> params = new HashMap<>();
        params.put("identityCard", identityCard);
        params.put("certType", certType);
        partyApi.queryPartyByCert(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.isNull("")) {
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    // A partyIndividual in the response means another record holds this number, so
                    // the action is replaced by the offer to edit that record.
                    if (!data.isNull("partyIndividual")) {
                        JSONObject loadData = data.getJSONObject("partyIndividual");
                        String parId = loadData.opt("partyId").toString();
                        showDuplicatePartyDialog(parId);
                    } else {
                        if (view != null) {
                            if (view instanceof ExpandDialogSpinner) {
                                ((ExpandDialogSpinner) view).showListDialog();
                            } else if (view instanceof ExpandDatePicker) {
                                ((ExpandDatePicker) view).showDateDialog();
                            } else if (view instanceof Button) {
                                // For any other button, including the add button, the
                                // household-registration picker opens.
                                if (view.getId() == addressLocationButton.getId()) {
                                    chooseResidenceAddress();
                                } else if (view.getId() == addressScannerButton.getId()) {
                                    openAddressScanner();
                                } else {
                                    openResidenceSelect();
                                }
                            } else if (view instanceof BaseMenuView) {
                                addResidenceItem((JSONObject) null);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    TipsToast.showShortError(mActivity, "证件号码查重失败，请重试");
                }
            }

            @Override
            public void onError(RequestError requestError) {
                TipsToast.showShortError(mActivity, "证件号码查重失败，请重试");
            }

        });
    }

    /**
     * Offers to open the existing record with the same certificate number; confirming starts a new
     * instance of this screen for that partyId and finishes the current one.
     */
    private void showDuplicatePartyDialog(final String parId) {
        DialogHelper.showConfirm(mActivity, "提示", "已存在相同证件号，是否跳转编辑？",
                "确定", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mActivity, PopuEditActivity.class);
                        intent.putExtra("partyId", parId);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                }, null);
    }

    /**
     * Loads only when the intent carries a partyId; without one, the form stays empty and no
     * dictionaries are loaded.
     */
    @Override
    protected void initData() {
        if (getIntent().getStringExtra("partyId") != null) {
            partyId = getIntent().getStringExtra("partyId");
            partyParams.put("partyId", partyId);
            DialogHelper.showLoading(mActivity);
            // Dictionaries load first, and their callback calls loadPartyDetail, so the spinners
            // have their items before the saved values are put into them.
            loadDictionaries();
        }

    }

    /**
     * Fetches the full record and fills every tab: base fields and photo, the floating decision,
     * residence rows, then the duty, family, household and certificate sections from the same
     * response.
     */
    public void loadPartyDetail() {
        partyApi.getPartyDetail(partyParams, new ResponseCallback(mActivity) {
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(mActivity);
                try {
                    JSONObject json = JsonUtil.toJsonObject(result);
                    // A missing status reads as -1, which counts as failure and shows "desc" or
                    // the default message.
                    if (json.optInt("status", -1) == 0) {
                        JSONObject data = JsonUtil.toJsonObject(result).optJSONObject("data");
                        JSONObject homeInfo = data.optJSONObject("homeInfo");
                        JSONArray homeRelationArray = data.optJSONArray("homeRelationList");
                        JSONArray dutyListData = data.optJSONArray("dutyListData");
                        JSONObject homemenber = data.optJSONObject("homemenber");
                        JSONArray clist = data.optJSONArray("clist");
                        if (!data.isNull("party")) {
                            JSONObject party = data.getJSONObject("party");
                            // FormViewHelper writes the party fields into the base layout views.
                            FormViewHelper.setValuesFromJson(basePopuLayout, party);
                            if ("身份证".equals(JsonUtil.getStringOrEmpty(party, "certTypeCN"))) {
                                genderSpinner.setClickable(false);
                                birthdayPicker.setEnable(false);
                            }
                            // Kept so handleFieldClick can skip the duplicate lookup while the
                            // number is unchanged.
                            originalIdentityCard = JsonUtil.getStringOrEmpty(party, "identityCard");
                            String domain = JsonUtil.getStringOrEmpty(data, "domain");
                            String picRelUrl = JsonUtil.getStringOrEmpty(party, "picUrl");
                            // The photo URL is the response's domain joined with the party's
                            // relative picture path.
                            personPicUpload.loadImage((Object) (domain + picRelUrl));
                            residenceText.setText(JsonUtil.getStringOrEmpty(party, "residence"));
                            residenceCode = JsonUtil.getStringOrEmpty(party, "residenceNo");
                            // In the Jinjiang region, a person counts as local only when their
                            // registration code starts with prefix A and one specific package is
                            // running; any other case marks them floating.
                            if (AppConstants.Region.JINJIANG == AppConstants.regionJiangxi) {
                                if (!TextUtils.isEmpty(residenceCode) && residenceCode.startsWith(REGION_CODE_PREFIX_A) && "cn.welravia.wisdom.lorritor.jj".equals(mActivity.getPackageName())) {
                                    floatingPopu = false;
                                } else {
                                    floatingPopu = true;
                                }
                                setFlowFieldsVisible(floatingPopu);
                            }
                        }
                        // In one other package, the decision is replaced by hasNoFloatingType,
                        // which sets floating unless a loaded residence carries the floating type
                        // code.
                        if ("cn.welravia.wisdom.lorritor.jj.na".equals(mActivity.getPackageName())) {
                            floatingPopu = hasNoFloatingType(data);
                        }
                        // Each loaded residence is kept in residenceAddrList and added as a row
                        // that takes its flow-field visibility from floatingPopu.
                        if (!data.isNull("ciRsList")) {
                            JSONArray ciRsList = data.getJSONArray("ciRsList");
                            if (ciRsList.length() > 0) {
                                for (int i = 0; i < ciRsList.length(); i++) {
                                    JSONObject residence = ciRsList.getJSONObject(i);
                                    Map<String, String> residenceAddr = new HashMap<>();
                                    residenceAddr.put("residenceAddr", residence.optString("residenceAddr"));
                                    residenceAddr.put("residenceAddrNo", residence.optString("residenceAddrNo"));
                                    residenceAddr.put("orgCode", residence.optString("orgCode"));
                                    residenceAddrList.add(residenceAddr);
                                    addResidenceItem(residence);
                                }
                            }
                        }
                        // Duties are rebuilt from the response; the family, household and
                        // certificate sections below are replaced by Gson-parsed copies of their
                        // JSON.
                        dutyList.clear();
                        for (int i = 0; i < dutyListData.length(); i++) {
                            Map<String, Object> item = new HashMap<>();
                            item = JsonUtil.toMap(dutyListData.optString(i));
                            dutyList.add(item);
                        }
                        homeRelationList = (List<Map<String, String>>) new Gson().fromJson(
                                homeRelationArray.toString(),
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                        memberInfo = (Map<String, String>) new Gson().fromJson(
                                homemenber.toString(),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        familyInfo = (Map<String, String>) new Gson().fromJson(
                                homeInfo.toString(),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        certList = (List<Map<String, String>>) new Gson().fromJson(
                                clist.toString(),
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                        //初始化家庭
                        initHomeMembers();
                        //初始化单位
                        initDuties();
                        //初始化户籍
                        initHousehold();
                        //初始化证件
                        initCertificates();
                    } else {
                        // A non-zero status shows the server's "desc", or the default message when
                        // it is absent.
                        String desc = json.optString("desc", "数据出错!");
                        TipsToast.showShortError(mActivity, desc);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false as soon as any loaded residence has type FLOATING_TYPE_CODE, and true
     * otherwise, including when the list is missing or empty.
     */
    private boolean hasNoFloatingType(JSONObject data) throws JSONException {
        if (!data.isNull("ciRsList")) {
            JSONArray ciRsList = data.getJSONArray("ciRsList");
            if (ciRsList.length() > 0) {
                for (int i = 0; i < ciRsList.length(); i++) {
                    JSONObject residence = ciRsList.getJSONObject(i);
                    Map<String, String> residenceAddr = new HashMap<>();
                    String type = residence.optString("type");

                    if (type.equals(FLOATING_TYPE_CODE)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Offers "standard address" or "QR scan"; residenceSelect picks the household-registration
     * target (picker or openAddressScanner), otherwise the current row (openAddressSelectWithCode
     * or openResidenceScanner).
     */
    private void chooseAddressSource(final String defaultCode, final boolean residenceSelect) {
        List<SpinnerItem> itemList = new ArrayList<>();
        itemList.add(new SpinnerItem("标准地址", "0"));
        itemList.add(new SpinnerItem("二维码扫描", "1"));
        new ListPickerDialog(mActivity, "请选择", itemList, new ListPickerDialog.SelectListener() {
            @Override
            public void onSelected(SpinnerItem item) {
                if ("0".equals(item.getValue())) {
                    if (residenceSelect) {
                        openResidenceSelect();
                    } else {
                        openAddressSelectWithCode(defaultCode);
                    }
                } else {
                    if (residenceSelect) {
                        openAddressScanner();
                    } else {
                        openResidenceScanner();
                    }
                }
            }
        }).show();
    }

    /**
     * Opens the address picker for currentAddressView, so that field must be set before the call;
     * the result returns with request code 2 and is applied to the same row.
     */
    private void openAddressSelectWithCode(String defaultCode) {
        Intent intent = new Intent(mActivity, SelectAddressActivity.class);
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);
        intent.putExtra("is_ignore", false);
        intent.putExtra("defAddress", true);
        // The default code falls back to the stored "rsOrgCode" when none is passed, and the row's
        // tag overrides both below unless it is null or the literal "residenceAddr".
        if (TextUtils.isEmpty(defaultCode)) {
            intent.putExtra("defaultCode", AppContextUtil.getValue(mActivity, "rsOrgCode"));
        } else {
            intent.putExtra("defaultCode", defaultCode);
        }
        if (!TextUtils.isEmpty(currentAddressView.getText())) {
            intent.putExtra("fullAddress", currentAddressView.getText().toString());
        }
        if (currentAddressView.getTag() != null && !"residenceAddr".equals(currentAddressView.getTag().toString())) {
            intent.putExtra("defaultCode", currentAddressView.getTag().toString());
        }
        TextView textView = currentAddressView;
        // Extras from the row's previous selection, stored under the TextView's toString(), reopen
        // the picker on that choice.
        Map<String, String> paramsMap = (Map<String, String>) addressParamsMap.get(textView.toString());
        if (paramsMap != null) {
            RelExtrasHelper.putRelExtras(intent, paramsMap);
        }

        startActivityForResult(intent, 2);
    }

    /**
     * Opens the QR scanner through an ARouter path; the result, with request code REQUEST_SCANNER,
     * fills the household-registration address, and an unresolved route shows a toast.
     */
    private void openAddressScanner() {
        ARouter.getInstance().build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity")
                .withBoolean("scan_address", true)
                .navigation(mActivity, REQUEST_SCANNER, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        ToastUtil.showShort(mActivity, "没有找到要启动的功能模块");
                    }
                });
    }

    /**
     * Same scanner route with request code 1, whose result onActivityResult hands to
     * handleItemScanResult for the current residence row.
     */
    private void openResidenceScanner() {
        ARouter.getInstance().build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity")
                .withBoolean("scan_address", true)
                .navigation(mActivity, 1, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        ToastUtil.showShort(mActivity, "没有找到要启动的功能模块");
                    }
                });
    }

    /**
     * Shows or hides the flow-reason and residence-type spinners on every current row; rows added
     * later take their visibility from floatingPopu in addResidenceItem instead.
     */
    private void setFlowFieldsVisible(Boolean flag) {
        int childCount = residenceLayout.getChildCount();
        if (childCount < 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = residenceLayout.getChildAt(i);
            ExpandDialogSpinner flowReasonSpinner = (ExpandDialogSpinner) child.findViewWithTag("flowReason");
            ExpandDialogSpinner residenceAddressTypeSpinner = (ExpandDialogSpinner) child.findViewWithTag("residenceAddressType");
            if (flag) {
                flowReasonSpinner.setVisibility(View.VISIBLE);
                residenceAddressTypeSpinner.setVisibility(View.VISIBLE);
            } else {
                flowReasonSpinner.setVisibility(View.GONE);
                residenceAddressTypeSpinner.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 在现住地列表中添加一条居住信息，并为其中的按钮设置点击事件
     */
    private void addResidenceItem(final JSONObject data) {
        // Adds one residence row: a JSON object fills it from saved data, and null makes an empty
        // row that the view scrolls toward; in the Jinjiang region a floating person cannot add a
        // second empty row.
        if (data == null && AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            if (floatingPopu && residenceLayout.getChildCount() > 0) {
                TipsToast.showShortError(mActivity, "流动人口只允许录入1个现住地址!");
                return;
            }
        }
        // Empty extras shared by this row's add, location and scanner buttons; they are stored for
        // the row the first time one of them is used.
        final Map<String, String> params = new HashMap<>();

        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        final View jzItem = mInflater.inflate(R.layout.item_jjpopu_jzinfo, null);
        TextView jzIdText = jzItem.findViewById(R.id.jzId);
        // Hidden id and org-code fields carry the saved residence id and org code; they stay empty
        // for a new row, which buildResidenceMap then sends as empty strings.
        jzIdText.setText(JsonUtil.getStringOrEmpty(data, "ciRsId"));
        TextView orgCodeText = jzItem.findViewById(R.id.orgCode);
        orgCodeText.setText(JsonUtil.getStringOrEmpty(data, "orgCode"));
        final TextView residenceAddr = jzItem.findViewById(R.id.residenceAddr);
        // 引用户籍地址
        Button btn_addressAdd1 = jzItem.findViewById(R.id.item_btn_yinyong);
        // The "reference" button copies the household-registration address into this row, first
        // from the picker extras and then from residenceText and residenceCode when the text
        // differs.
        btn_addressAdd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (residenceAddrParams != null) {
                    currentAddressView = residenceAddr;
                    addressParamsMap.put(currentAddressView.toString(), residenceAddrParams);
                    // The last address part is shown unless the extras say isEditAddress is
                    // exactly "false".
                    boolean showLastAddr = !residenceAddrParams.containsKey("isEditAddress") || !"false".equals(residenceAddrParams.get("isEditAddress"));
                    String addressText = RelExtrasHelper.joinDisplayTexts(residenceAddrParams, showLastAddr);
                    // Any "null" text inside the joined parts is removed before display, and the
                    // same is done for the code stored in the tag.
                    currentAddressView.setText(addressText.replaceAll("null", ""));
                    currentAddressView.setTag(RelExtrasHelper.pickCode(residenceAddrParams).replaceAll("null", ""));
                }
                if (!TextUtils.isEmpty(residenceText.getText().toString()) && !residenceText.getText().toString().equals(currentAddressView.getText().toString())) {
                    currentAddressView.setText(residenceText.getText().toString());
                    if (!TextUtils.isEmpty(residenceCode)) {
                        currentAddressView.setTag(residenceCode);
                    }
                }
                // In the Jinjiang region, a non-empty copied code is checked at once, so a
                // non-local address shows its toast right away.
                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG && !TextUtils.isEmpty(currentAddressView.getTag().toString())) {
                    checkLocalAddress(currentAddressView.getTag().toString());
                }
            }
        });
        // The address text itself does nothing on click; addresses change only through the
        // buttons.
        residenceAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Button btn_addressAdd = jzItem.findViewById(R.id.item_addressAdd);
        final Button btn_addressLocation = jzItem.findViewById(R.id.item_addressLocation);
        final Button btn_addressScanner = jzItem.findViewById(R.id.item_addressScanner);
        // The add button makes this row the picker target; a saved row opens on its stored
        // residenceAddrNo, and a new row opens on the default code.
        btn_addressAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAddressView = residenceAddr;
                addressParamsMap.put(currentAddressView.toString(), params);
                if (AppConstants.regionJiangxi != AppConstants.Region.JINJIANG) {
                    if (data != null) {
                        openAddressSelectWithCode(JsonUtil.getStringOrEmpty(data, "residenceAddrNo"));
                    } else {
                        openAddressSelectWithCode(null);
                    }
                } else {
                    if (data != null) {
                        openAddressSelectWithCode(JsonUtil.getStringOrEmpty(data, "residenceAddrNo"));
                    } else {
                        openAddressSelectWithCode(null);
                    }
                }

            }
        });
        // The location and scanner buttons exist only in one specific package; elsewhere they are
        // hidden and the add button takes the single-button background.
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(mActivity.getPackageName())) {
            btn_addressLocation.setVisibility(View.VISIBLE);
            btn_addressScanner.setVisibility(View.VISIBLE);
            btn_addressLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentAddressView = residenceAddr;
                    // Existing extras for this row are kept; only a row without any gets the
                    // shared empty map.
                    if (!addressParamsMap.containsKey(currentAddressView.toString())) {
                        addressParamsMap.put(currentAddressView.toString(), params);
                    }
                    chooseItemLocation();
                }
            });
            btn_addressScanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentAddressView = residenceAddr;
                    if (!addressParamsMap.containsKey(currentAddressView.toString())) {
                        addressParamsMap.put(currentAddressView.toString(), params);
                    }
                    openResidenceScanner();
                }
            });
        } else {
            btn_addressLocation.setVisibility(View.GONE);
            btn_addressScanner.setVisibility(View.GONE);
            btn_addressAdd.setBackgroundResource(R.drawable.add_on);
        }
        ExpandDatePicker cometimeFiled = jzItem.findViewWithTag("cometime");
        Button btn_address_move = jzItem.findViewById(R.id.deleteBtn);
        // Deleting a saved row goes through the server and a new row is removed locally; in both
        // cases the last remaining row is kept with a toast.
        btn_address_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    if (residenceLayout.getChildCount() != 1) {
                        deleteResidence(JsonUtil.getStringOrEmpty(data, "ciRsId"), jzItem);
                    } else {
                        TipsToast.showShortToast(mActivity, "必须填写一个居住信息!");
                    }
                } else {
                    if (residenceLayout.getChildCount() != 1) {
                        residenceLayout.removeView(jzItem);
                        refreshResidenceDividers();
                    } else {
                        TipsToast.showShortToast(mActivity, "必须填写一个居住信息!");
                    }
                }
            }
        });
        // The row is attached before the dividers are refreshed, so the new last row hides its
        // line.
        residenceLayout.addView(jzItem);
        refreshResidenceDividers();
        ExpandDialogSpinner flowReasonSpinner = jzItem.findViewById(R.id.flowReason);
        ExpandDialogSpinner residenceTypeSpinner = jzItem.findViewById(R.id.residenceAddressType);
        // The dictionary lists may still be null if the response lacked those keys.
        flowReasonSpinner.setSpinnerItem(flowReasonList);
        residenceTypeSpinner.setSpinnerItem(residenceTypeList);
        if (floatingPopu) { //floatingPopu是流动人口
            flowReasonSpinner.setVisibility(View.VISIBLE);
            residenceTypeSpinner.setVisibility(View.VISIBLE);
        } else {
            flowReasonSpinner.setVisibility(View.GONE);
            residenceTypeSpinner.setVisibility(View.GONE);
        }

        // A saved row gets its text, the code in its tag, its come-time, any stored flow and type
        // values, and its coordinates when x and y are both present.
        if (data != null) {
            residenceAddr.setText(JsonUtil.getStringOrEmpty(data, "residenceAddr"));
            residenceAddr.setTag(JsonUtil.getStringOrEmpty(data, "residenceAddrNo"));//tag中存的是residenceAddrNo
            cometimeFiled.setValue(JsonUtil.getStringOrEmpty(data, "cometime"));
            if (data.has("flowReasonCN"))
                flowReasonSpinner.setValue(JsonUtil.getStringOrEmpty(data, "flowReasonCN"));
            if (data.has("flowReason"))
                flowReasonSpinner.setSelectedItemValue(JsonUtil.getStringOrEmpty(data, "flowReason"));
            if (data.has("residenceAddressTypeCN"))
                residenceTypeSpinner.setValue(JsonUtil.getStringOrEmpty(data, "residenceAddressTypeCN"));
            if (data.has("residenceAddressType"))
                residenceTypeSpinner.setSelectedItemValue(JsonUtil.getStringOrEmpty(data, "residenceAddressType"));
            if (data.has("residenceAddr") && data.has("x") && data.has("y")) {
                String residenceAddr1 = JsonUtil.getStringOrEmpty(data, "residenceAddr");
                String longitude = JsonUtil.getStringOrEmpty(data, "x");
                String latitude = JsonUtil.getStringOrEmpty(data, "y");
                putCoordinates(residenceAddr1, longitude, latitude);
            }
        } else {
            // For a new row, the scroll view moves 500 pixels below its current offset once the
            // layout has run, bringing the new row into view.
            final int scrollY = baseScroll.getScrollY();
            baseScroll.post(new Runnable() {
                @Override
                public void run() {
                    baseScroll.scrollTo(0, scrollY + 500);
                }
            });
        }
    }

    /**
     * Deletes a saved residence on the server and removes the row only after a response that
     * parses as JSON; the status is not checked, and request errors leave the row in place without
     * a message.
     */
    private void deleteResidence(String ciRsId, final View jzItem) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ciRsId);
        partyApi.deleteResidence(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    new JSONObject(result);
                    residenceLayout.removeView(jzItem);
                    refreshResidenceDividers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError requestError) {
            }

        });
    }

    /**
     * Shows the divider line on every residence row except the last; an empty list changes
     * nothing.
     */
    private void refreshResidenceDividers() {
        int childCount = residenceLayout.getChildCount();
        if (childCount > 0) {
            int count = residenceLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = residenceLayout.getChildAt(i);
                View lineView = child.findViewById(R.id.line);
                if (i == count - 1) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds one row per loaded family relation, with index i pointing back into homeRelationList.
     */
    private void initHomeMembers() {
        for (int i = 0; i < homeRelationList.size(); i++) {
            addHomeMemberView(true, i);
        }
    }

    /**
     * Validates every family member row and builds the relation and person lists; if any row has a
     * pending flag, it looks up that member first with isSave set, and queryFamilyMember calls
     * back here after a match; once every flag is true it posts both lists and reloads the section
     * from the response.
     */
    private void saveHomeMembers() {
        List<Map<String, String>> homeList = new ArrayList<>();
        List<Map<String, String>> partyIndividualList = new ArrayList<>();
        for (int i = 0; i < memberViews.size(); i++) {
            ExpandDialogSpinner mtlRelationSpinner = memberViews.get(i)
                    .findViewById(R.id.mtlRelation);
            ExpandEditText partyName = memberViews.get(i)
                    .findViewById(R.id.partyName);
            ExpandDialogSpinner certTypeSpinner = memberViews.get(i)
                    .findViewById(R.id.certType);
            ExpandEditText identityCard = memberViews.get(i)
                    .findViewById(R.id.identityCard);
            ExpandEditText mobilePhone = memberViews.get(i)
                    .findViewById(R.id.mobilePhone);
            ExpandEditText mainRsId = memberViews.get(i)
                    .findViewById(R.id.mainRsId);

            // Any invalid row stops the whole save with one toast, before any request is made.
            if (TextUtils.isEmpty(mtlRelationSpinner.getValue())) {
                TipsToast.showShortError(mActivity, "家庭关系不能为空!");
                return;
            }
            if (TextUtils.isEmpty(partyName.getValue())) {
                TipsToast.showShortError(mActivity, "姓名不能为空!");
                return;
            }
            if (TextUtils.isEmpty(certTypeSpinner.getValue())) {
                TipsToast.showShortError(mActivity, "证件类型不能为空!");
                return;
            }
            if (TextUtils.isEmpty(identityCard.getValue())) {
                TipsToast.showShortError(mActivity, "证件号码不能为空!");
                return;
            }
            //验证身份证格式
            if (certTypeSpinner.getText().equals("身份证")) {
                if (!ValidateUtil.isValidIdCard18(identityCard.getValue())
                        && !ValidateUtil.isValidIdCard15(identityCard.getValue())) {
                    TipsToast.showShortError(mActivity, "身份证格式不正确");
                    return;
                }
            }
            if (!StringUtil.isEmpty(mobilePhone.getValue())) {
                String[] phones = mobilePhone.getValue().split(",");
                for (String phone : phones) {
                    if (!ValidateUtil.isMobilePhone(phone)
                            && !ValidateUtil.isTelephone(phone)) {
                        TipsToast.showShortError(mActivity, "联系电话格式不正确");
                        return;
                    }
                }
            }
            Map<String, String> memberMap = new HashMap<>();
            Map<String, String> individualMap = new HashMap<>();
            // Existing relations keep their homeRelId so the server updates them; new rows send
            // none.
            if (homeRelationList.get(i).containsKey("homeRelId") && !TextUtils.isEmpty(homeRelationList.get(i).get("homeRelId"))) {
                memberMap.put("homeRelId", homeRelationList.get(i).get("homeRelId"));
            }
            // mainRsId is the hidden field that a matching population lookup fills with the
            // member's partyId.
            memberMap.put("mainRsId", mainRsId.getValue());
            memberMap.put("mtlRelation", mtlRelationSpinner.getSelectedItemValue());
            homeList.add(memberMap);
            individualMap.put("partyName", partyName.getValue());
            individualMap.put("certType", certTypeSpinner.getSelectedItemValue());
            individualMap.put("identityCard", identityCard.getValue());
            individualMap.put("mobilePhone", mobilePhone.getValue());
            partyIndividualList.add(individualMap);

        }
        // A member edited since the last lookup is checked against the population database first
        boolean allSaved = true;
        int flagIndex = -1;
        // The last pending index wins, e.g. flags [true, false, false] pick index 2, which is set
        // true and looked up; after a match this method runs again and picks index 1.
        for (int i = 0; i < memberSavedFlags.size(); i++) {
            if (!memberSavedFlags.get(i)) {
                allSaved = false;
                flagIndex = i;
            }
        }
        if (allSaved == false) {
            final LinearLayout layout = memberViews.get(flagIndex);
            ExpandEditText partyName = layout.findViewById(R.id.partyName);
            ExpandDialogSpinner certTypeSpinner = layout.findViewById(R.id.certType);
            ExpandEditText identityCard = layout.findViewById(R.id.identityCard);
            ExpandEditText mobilePhone = layout.findViewById(R.id.mobilePhone);
            // The flag is set before the lookup so the next pass moves on; if the name does not
            // match, queryFamilyMember stops the chain and no save happens.
            memberSavedFlags.set(flagIndex, true);
            queryFamilyMember(identityCard.getValue(), certTypeSpinner.getSelectedItemValue(), partyName.getValue(), layout, true);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("partyId", partyId);
            params.put("memberRelationList", new Gson().toJson(homeList));
            params.put("partyIndividualList", new Gson().toJson(partyIndividualList));
            partyApi.saveHomeRelations(params, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    DialogHelper.dismissLoading(mActivity);
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getInt("status") == 0) {
                            TipsToast.showShortSuccess(mActivity, "修改成功");
                            // On success all three parallel lists are cleared together and rebuilt
                            // from the returned relations, so their indexes stay aligned.
                            familyLayout.removeAllViews();
                            memberViews.clear();
                            memberSavedFlags.clear();
                            homeRelationList.clear();
                            JSONObject data = json.optJSONObject("data");
                            JSONArray jHomeRelationList = data.optJSONArray("homeRelationList");
                            homeRelationList = (List<Map<String, String>>) new Gson().fromJson(
                                    jHomeRelationList.toString(),
                                    new TypeToken<List<Map<String, String>>>() {
                                    }.getType());
                            initHomeMembers();
                        } else {
                            String desc = json.optString("desc", "");
                            TipsToast.showShortError(mActivity, desc);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        TipsToast.showShortError(mActivity, "数据出错");
                    }
                }

                @Override
                public void onError(RequestError requestError) {
                    DialogHelper.dismissLoading(mActivity);
                    TipsToast.showShortError(mActivity, "链接失败");
                }
            });
        }

    }

    /**
     * Adds one family member row: b true fills it from homeRelationList at position, b false
     * appends an empty map and a pending flag; text changes mark the row pending, and blur or a
     * type choice with all three key fields filled starts a lookup.
     */
    private void addHomeMemberView(boolean b, final int position) {
        LayoutInflater mInflater = LayoutInflater
                .from(mActivity);
        final View homeItem = mInflater.inflate(R.layout.item_jjpopu_home, null);
        final LinearLayout childLayout = (LinearLayout) homeItem.findViewById(R.id.linear_child);
        ExpandDialogSpinner mtlRelationSpinner = (ExpandDialogSpinner) homeItem
                .findViewById(R.id.mtlRelation);
        final ExpandEditText
                partyName = (ExpandEditText) homeItem.findViewById(R.id.partyName);
        final ExpandDialogSpinner certTypeSpinner = (ExpandDialogSpinner) homeItem
                .findViewById(R.id.certType);
        final ExpandEditText
                identityCard = (ExpandEditText) homeItem.findViewById(R.id.identityCard);
        final ExpandEditText
                mobilePhone = (ExpandEditText) homeItem.findViewById(R.id.mobilePhone);
        Button btn_Delete = (Button) homeItem.findViewById(R.id.btn_clist_delete);
        View line = homeItem.findViewById(R.id.line);

        // Copies the shared dictionary items into new SpinnerItem objects for this row's spinner.
        List<SpinnerItem> certTypeList = DataManager.getInstance().getCertTypeDC();
        List<SpinnerItem> spinnerItemList = new ArrayList<SpinnerItem>();
        for (SpinnerItem item : certTypeList) {
            spinnerItemList.add(new SpinnerItem(item.getText(),
                    item.getValue()));
        }
        certTypeSpinner.setSpinnerItem(spinnerItemList);

        //家庭关系类型
        List<SpinnerItem> mtlRelationList = DataManager
                .getInstance().getMtlRelationType();
        List<SpinnerItem> relationItemList = new ArrayList<SpinnerItem>();
        for (SpinnerItem item : mtlRelationList) {
            relationItemList.add(new SpinnerItem(item.getText(),
                    item.getValue()));
        }
        mtlRelationSpinner.setSpinnerItem(relationItemList);

        // Loaded rows take their values from the relation map at the same index.
        if (b) {
            FormViewHelper.setValuesFromMap(childLayout, homeRelationList.get(position));
        }
        partyName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The row's index is found by its layout each time, because deletions shift later
                // rows.
                int index = memberViews.indexOf(childLayout);
                memberSavedFlags.set(index, false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        identityCard.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int index = memberViews.indexOf(childLayout);
                memberSavedFlags.set(index, false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Runs the population lookup for this row only when the number, type and name are all
        // filled, and marks the row checked first.
        View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(identityCard.getValue())
                        && !TextUtils.isEmpty(certTypeSpinner.getSelectedItemValue())
                        && !TextUtils.isEmpty(partyName.getValue())) {
                    int index = memberViews.indexOf(childLayout);
                    memberSavedFlags.set(index, true);
                    queryFamilyMember(identityCard.getValue(),
                            certTypeSpinner.getSelectedItemValue(), partyName.getValue(), homeItem, false);
                }
            }
        };
        // Choosing a certificate type on the row also starts the lookup once all three fields are
        // filled.
        certTypeSpinner.setAfterClickListener(btnClickListener);
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(identityCard.getValue())
                            && !TextUtils.isEmpty(certTypeSpinner.getSelectedItemValue())
                            && !TextUtils.isEmpty(partyName.getValue())) {
                        int index = memberViews.indexOf(childLayout);
                        memberSavedFlags.set(index, true);
                        queryFamilyMember(identityCard.getValue(),
                                certTypeSpinner.getSelectedItemValue(), partyName.getValue(), homeItem, false);
                    }
                }
            }
        };
        partyName.getEditText().setOnFocusChangeListener(onFocusChangeListener);
        identityCard.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(identityCard.getValue())
                            && !TextUtils.isEmpty(certTypeSpinner.getSelectedItemValue())
                            && !TextUtils.isEmpty(partyName.getValue())) {
                        int index = memberViews.indexOf(childLayout);
                        memberSavedFlags.set(index, true);
                        queryFamilyMember(identityCard.getValue(),
                                certTypeSpinner.getSelectedItemValue(), partyName.getValue(), homeItem, false);
                    }
                }
            }
        });

        btn_Delete.setVisibility(View.VISIBLE);
        // The first loaded row hides its divider line.
        if (position == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is computed on click; loaded rows go through deleteHomeMember, new
                // rows are removed from all three lists at once.
                final int index = memberViews.indexOf(childLayout);
                if (b) {
                    deleteHomeMember(homeRelationList.get(index).get("homeRelId"), homeItem, index);
                } else {
                    familyLayout.removeView(homeItem);
                    memberViews.remove(index);
                    memberSavedFlags.remove(index);
                    homeRelationList.remove(index);
                }
            }
        });
        // Appended last so that indexOf(childLayout) in the listeners above matches the position
        // in the paired lists.
        memberViews.add(childLayout);
        if (!b) {
            homeRelationList.add(new HashMap<String, String>());
            memberSavedFlags.add(false);
        } else {
            memberSavedFlags.add(true);
        }
        familyLayout.addView(homeItem);
    }

    /**
     * Removes a family member row and its entries in the three parallel lists at index; an empty
     * id removes it locally, otherwise only after the server returns status 0.
     */
    public void deleteHomeMember(String homeMemberId,
                                 final View view, final int index) {

        if (TextUtils.isEmpty(homeMemberId)) {
            familyLayout.removeView(view);
            memberViews.remove(index);
            homeRelationList.remove(index);
            memberSavedFlags.remove(index);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", homeMemberId);
        DialogHelper.showLoading(mActivity, "正在删除..");
        partyApi.deleteHomeRelation(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper
                        .dismissLoading(mActivity);
                try {
                    JSONObject json = new JSONObject(
                            result);
                    if (json.optInt(
                            "status", -1) == 0) {
                        familyLayout.removeView(view);
                        memberViews.remove(index);
                        homeRelationList.remove(index);
                        memberSavedFlags.remove(index);
                    } else {
                        TipsToast.showShortError(
                                mActivity, json.optString("desc"));
                    }
                } catch (JSONException e) {
                    TipsToast.showShortError(
                            mActivity, "删除失败，请稍候再试!");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(
                    RequestError requestError) {
                DialogHelper
                        .dismissLoading(mActivity);
                TipsToast.showShortError(mActivity,
                        "删除失败，请重试");
            }

        });

    }

    /**
     * Builds one row per loaded duty, with index i pointing back into dutyList.
     */
    private void initDuties() {
        for (int i = 0; i < dutyList.size(); i++) {
            addDutyView(true, i);
        }
    }

    /**
     * Adds one work-unit row: fromData fills it from dutyList at position, otherwise position is
     * -1 and an empty map is appended; picking a company from the search dialog links it, and
     * editing the name away from the linked one drops the link.
     */
    public void addDutyView(boolean fromData, final int position) {
        LayoutInflater mInflater = LayoutInflater
                .from(mActivity);
        final View dutyItem = mInflater.inflate(R.layout.item_jjpopu_duty, null);
        final LinearLayout childLayout = (LinearLayout) dutyItem.findViewById(R.id.linear_child);
        final EditText corpNameInput = (EditText) dutyItem.findViewById(R.id.corpName);
        Button corpNameAdd = (Button) dutyItem.findViewById(R.id.corpNameAdd);
        final ExpandDialogSpinner careerSpinner = (ExpandDialogSpinner) dutyItem
                .findViewById(R.id.careerType);
        final ExpandDatePicker startDateTxt = (ExpandDatePicker) dutyItem
                .findViewById(R.id.startDate);
        final ExpandDatePicker endDateTxt = (ExpandDatePicker) dutyItem
                .findViewById(R.id.endDate);
        final ExpandText glzt = dutyItem.findViewById(R.id.glzt);
        Button btn_Delete = (Button) dutyItem.findViewById(R.id.btn_clist_delete);
        View line = dutyItem.findViewById(R.id.line);
        //工作类型
        List<SpinnerItem> jobTypeList = DataManager
                .getInstance().getJobType();
        List<SpinnerItem> spinnerItemList = new ArrayList<SpinnerItem>();
        for (SpinnerItem item : jobTypeList) {
            spinnerItemList.add(new SpinnerItem(item.getText(),
                    item.getValue()));
        }
        careerSpinner.setSpinnerItem(spinnerItemList);
        if (fromData) {
            FormViewHelper.setValuesFromObjectMap(childLayout, dutyList.get(position));
            // A stored career type missing from the job-type dictionary, or an empty one, is shown
            // as "其他".
            if (dutyList.get(position).containsKey("careerType") && !(TextUtils.isEmpty(dutyList.get(position).get("careerType").toString()))) {
                boolean flag = false;
                for (int i = 0; i < spinnerItemList.size(); i++) {
                    if (spinnerItemList.get(i).getValue().equals(dutyList.get(position).get("careerType").toString())) {
                        flag = true;
                    }
                }
                if (flag) {
                    careerSpinner.setSelectedByValue(dutyList.get(position).get("careerType").toString());
                } else {
                    careerSpinner.setSelectedByText("其他");
                }
            } else {
                careerSpinner.setSelectedByText("其他");
            }
        }
        // The -1 test comes first, so dutyList.get(-1) is not reached for a new row.
        if (position == -1 || dutyList.get(position).get("corpId") == null || TextUtils.isEmpty(dutyList.get(position).get("corpId").toString())) {
            glzt.setValue("未关联企业");
        } else {
            glzt.setValue("已关联企业");
        }
        corpNameAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CorpRelationSearchDialog corpRelationSearchDialog = new CorpRelationSearchDialog(mActivity, new CommonListDialog.ListDataCallback() {
                    @Override
                    public void onItemLoaded(Map<String, Object> item) {
                        // corpId and corpName are stored before setText, so the watcher triggered
                        // by setText sees a matching name and keeps the link.
                        int index = dutyViews.indexOf(childLayout);
                        dutyList.get(index).put("corpId", item.get("legalId").toString());
                        dutyList.get(index).put("corpName", item.get("legalName").toString());
                        corpNameInput.setText(item.get("legalName").toString());
                    }
                });
                corpRelationSearchDialog.show();
            }
        });
        corpNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the name drops the link to the selected company
                int index = dutyViews.indexOf(childLayout);
                // The link is cleared when the typed text no longer equals the stored corpName, or
                // when corpId is missing or empty; e.g. changing "ABC公司" to "ABC" clears corpId.
                if ((dutyList.get(index).containsKey("corpName") && !(dutyList.get(index).get("corpName").equals(s.toString())) || !dutyList.get(index).containsKey("corpId")) || TextUtils.isEmpty(dutyList.get(index).get("corpId").toString())) {
                    dutyList.get(index).put("corpId", "");
                    glzt.setValue("未关联企业");
                } else {
                    glzt.setValue("已关联企业");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn_Delete.setVisibility(View.VISIBLE);
        if (position == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // Duty rows are removed locally only; removed duties are left out of the next saveDuties
        // request.
        btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = dutyViews.indexOf(childLayout);
                dutyLayout.removeView(dutyItem);
                dutyViews.remove(index);
                dutyList.remove(index);
            }
        });
        // Appended last so indexOf(childLayout) matches the position in dutyList.
        dutyViews.add(childLayout);
        if (!fromData) {
            dutyList.add(new HashMap<String, Object>());
        }
        dutyLayout.addView(dutyItem);
    }

    /**
     * Removes a certificate row and its entries in certViews and certList at position; an empty id
     * removes it locally, otherwise only after the server returns status 0.
     */
    public void deleteCertificate(String certId, final int position,
                                  final View view) {
        if (TextUtils.isEmpty(certId)) {
            certLayout.removeView(view);
            certViews.remove(position);
            certList.remove(position);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", certId);
        DialogHelper.showLoading(mActivity, "正在删除..");
        partyApi.deleteCertificate(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper
                        .dismissLoading(mActivity);
                try {
                    JSONObject json = new JSONObject(
                            result);
                    if (json.optInt(
                            "status", -1) == 0) {
                        certLayout.removeView(view);
                        certViews
                                .remove(position);
                        certList
                                .remove(position);
                    } else {
                        TipsToast.showShortError(
                                mActivity, json.optString("desc"));
                    }
                } catch (JSONException e) {
                    TipsToast.showShortError(
                            mActivity, "删除失败，请稍候再试!");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(
                    RequestError requestError) {
                DialogHelper
                        .dismissLoading(mActivity);
                TipsToast.showShortError(mActivity, "删除失败，请重试");
            }

        });
    }

    /**
     * Looks up a family member by certificate and checks that the found name equals the row's
     * name; on a match it fills the hidden mainRsId and either continues saveHomeMembers (isSave)
     * or copies the phone number, and on a mismatch it clears the name and mainRsId.
     */
    public void queryFamilyMember(String identityCard,
                                  String certType, String partyName, final View view, final boolean isSave) {
        DialogHelper.showLoading(mActivity, "正在查询");
        Map<String, String> params2 = new HashMap<>();
        params2.put("identityCard",
                identityCard);
        params2.put("certType", certType);
        partyApi
                .queryPartyByCert(params2, new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        DialogHelper
                                .dismissLoading(mActivity);
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject data = json.getJSONObject("data");
                            // getString throws when partyIndividual is absent, and the catch only
                            // logs, so the row is left as it was.
                            String jmember = data.getString("partyIndividual");
                            if (jmember != null && jmember.length() > 0) {
                                Map<String, String> member = (Map<String, String>) new Gson().fromJson(jmember.toString(), new TypeToken<Map<String, String>>() {
                                }.getType());
                                if (member != null) {
                                    ExpandEditText mobilePhone = (ExpandEditText)
                                            view.findViewById(R.id.mobilePhone);
                                    ExpandEditText mainRsId = (ExpandEditText)
                                            view.findViewById(R.id.mainRsId);
                                    ExpandEditText partyName = (ExpandEditText)
                                            view.findViewById(R.id.partyName);
                                    String name = member.get("partyName");
                                    // The comparison is exact, so any difference in spacing counts
                                    // as a mismatch.
                                    if (name.equals(partyName.getValue())) {
                                        mainRsId.setValue(member.get("partyId"));
                                        if (isSave) {
                                            saveHomeMembers();
                                        } else {

                                            mobilePhone.setValue(member.get("mobilePhone"));
                                        }
                                    } else {
                                        DialogHelper.showMessage(mActivity, "当前姓名与人口库姓名不匹配！");
                                        partyName.setValue("");
                                        mainRsId.setValue("");
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(
                            RequestError requestError) {
                        DialogHelper
                                .dismissLoading(mActivity);
                    }
                });
    }

    /**
     * Fills the household tab from the dictionaries and loaded maps, then wires the
     * household-number lookup and the committee picker.
     */
    private void initHousehold() {
        List<SpinnerItem> householderRelationDC = DataManager.getInstance().getHouseholderRelationDC();
        List<SpinnerItem> registryNewPropertyDC = DataManager.getInstance().getRegistryNewPropertyDC();
        householderRelationSpinner.setSpinnerItem(householderRelationDC);
        householdCharacterSpinner.setSpinnerItem(registryNewPropertyDC);
        // familyInfo fills matching fields first; memberInfo then overrides the move-in date and
        // householder relation when they are not empty.
        FormViewHelper.setValuesFromMap(householdPanel, familyInfo);
        if (memberInfo.containsKey("registryMoveInDate") && !TextUtils.isEmpty(memberInfo.get("registryMoveInDate"))) {
            registryDatePicker.setValue(memberInfo.get("registryMoveInDate"));
        }
        if (memberInfo.containsKey("householderRelation") && !TextUtils.isEmpty(memberInfo.get("householderRelation"))) {
            householderRelationSpinner.setSelectedByValue(memberInfo.get("householderRelation"));
        }
        // 输入户号后带出已有的户籍信息
        familySnInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving a non-empty household number queries that household and copies its
                // character, move-in date and committee when present.
                if (!hasFocus && familySnInput.getText() != null
                        && !TextUtils.isEmpty(familySnInput.getText().toString())) {
                    DialogHelper.showLoading(mActivity);
                    Map<String, String> params = new HashMap<>();
                    params.put("familySn", familySnInput.getText().toString());
                    params.put("partyId", partyId);
                    partyApi.queryFamilyBySn(params, new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            DialogHelper.dismissLoading(mActivity);
                            System.out.println(result);
                            try {
                                JSONObject data = new JSONObject(result).optJSONObject("data");
                                if (data != null && !TextUtils.isEmpty(data.toString())) {
                                    JSONObject homeInfo = data.optJSONObject("homeInfo");
                                    if (homeInfo != null && homeInfo.length() > 0) {
                                        final Map<String, String> home = (Map<String, String>) new Gson().fromJson(
                                                homeInfo.toString(),
                                                new TypeToken<Map<String, String>>() {
                                                }.getType());
                                        if (home.containsKey("householdCharacter")
                                                && !TextUtils.isEmpty(home.get("householdCharacter"))) {
                                            householdCharacterSpinner.setSelectedByValue(home.get("householdCharacter"));
                                        }
                                        if (home.containsKey("registryMoveInDate")
                                                && !TextUtils.isEmpty(home.get("registryMoveInDate"))) {
                                            registryDatePicker.setValue(home.get("registryMoveInDate"));
                                        }
                                        if (home.containsKey("committee")
                                                && !TextUtils.isEmpty(home.get("committee"))) {
                                            // The committee text is set through post, so it is
                                            // applied after the current focus change finishes.
                                            committeeInput.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    committeeInput.setText(home.get("committee"));
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(RequestError requestError) {
                            DialogHelper.dismissLoading(mActivity);
                        }
                    });
                }
            }
        });
        // Opens the address picker for the committee and passes the previous selection back; the
        // result returns as REQUEST_COMMITTEE_ADDRESS.
        committeeAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SelectAddressActivity.class);
                intent.putExtra("houseNum", true);
                intent.putExtra("is_jinjiang", true);
                intent.putExtra("is_ignore", false);
                intent.putExtra("defAddress", true);
                intent.putExtra("defaultCode", AppContextUtil.getValue(mActivity, "rsOrgCode"));
                RelExtrasHelper.putRelExtras(intent, committeeAddress);
                startActivityForResult(intent, REQUEST_COMMITTEE_ADDRESS);
            }
        });
    }

    /**
     * Builds one row per loaded certificate, with index i pointing back into certList.
     */
    public void initCertificates() {
        for (int i = 0; i < certList.size(); i++) {
            addCertificateView(true, i);
        }
    }

    /**
     * Adds one certificate row: isUpdate fills it from certList at position, otherwise position is
     * -1 and an empty map is appended; a certificate marked isMain "1" has its type and number
     * locked.
     */
    public void addCertificateView(boolean isUpdate, final int position) {
        LayoutInflater mInflater = LayoutInflater
                .from(mActivity);
        final View certItem = mInflater.inflate(R.layout.item_jjpopu_clist, null);
        final LinearLayout childLayout = (LinearLayout) certItem.findViewById(R.id.linear_child);
        //证件类型
        ExpandDialogSpinner certTypeSpinner = (ExpandDialogSpinner) certItem.findViewById(R.id.certType);
        //证件号码
        final ExpandEditText certNumber = (ExpandEditText) certItem.findViewById(R.id.certNumber);
        Button btn_Delete = (Button) certItem.findViewById(R.id.btn_clist_delete);
        View line = certItem.findViewById(R.id.line);
        List<SpinnerItem> certTypeList = DataManager.getInstance().getCertTypeDC();
        List<SpinnerItem> spinnerItemList = new ArrayList<SpinnerItem>();
        for (SpinnerItem item : certTypeList) {
            spinnerItemList.add(new SpinnerItem(item.getText(), item.getValue()));
        }
        certTypeSpinner.setSpinnerItem(spinnerItemList);
        if (isUpdate) {
            FormViewHelper.setValuesFromMap(childLayout, certList.get(position));
            if ("1".equals(certList.get(position).get("isMain"))) {
                certTypeSpinner.setClickable(false);
                certNumber.setEditable(false);
            }
        }
        // The row loaded at position 0 has no delete button or divider line; new rows, at position
        // -1, always show both.
        if (position == 0) {
            btn_Delete.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            btn_Delete.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = certViews
                        .indexOf(childLayout);
                // The index is computed on click; loaded rows go through deleteCertificate with
                // their partyCertiId, and new rows are removed locally.
                if (isUpdate) {
                    deleteCertificate(certList.get(index).get("partyCertiId"), index, certItem);
                } else {
                    certLayout.removeView(certItem);
                    certViews.remove(index);
                    certList.remove(index);
                }
            }
        });
        certViews.add(childLayout);
        if (!isUpdate) {
            certList.add(new HashMap<String, String>());
        }
        certLayout.addView(certItem);
    }

    /**
     * Validates every work-unit row, merges the collected values into dutyList, and posts the
     * whole list; any invalid row stops the save with one toast.
     */
    private void saveDuties() {
        List<Map<String, String>> dutyMapList = new ArrayList<>();
        // At least one work-unit row is required.
        if (dutyViews.size() <= 0) {
            TipsToast.showShortError(mActivity, "工作单位不能为空!");
            return;
        }
        for (int i = 0; i < dutyViews.size(); i++) {
            EditText corpNameInput = dutyViews.get(i)
                    .findViewById(R.id.corpName);
            ExpandDialogSpinner careerSpinner = dutyViews.get(i)
                    .findViewById(R.id.careerType);
            ExpandDatePicker startDateTxt = dutyViews.get(i)
                    .findViewById(R.id.startDate);
            ExpandDatePicker endDateTxt = dutyViews.get(i)
                    .findViewById(R.id.endDate);
            if (TextUtils.isEmpty(corpNameInput.getText())) {
                TipsToast.showShortError(mActivity, "工作单位不能为空!");
                return;
            } else if (TextUtils.isEmpty(careerSpinner.getSelectedItemValue())) {
                TipsToast.showShortError(mActivity, "职业不能为空!");
                return;
            } else if (!"".equals(startDateTxt.getValue()) && !"".equals(endDateTxt.getValue())) {
                String startDateStr = startDateTxt.getValue();
                String endDateStr = endDateTxt.getValue();
                try {
                    Date startDate = DateUtils.parseDate(startDateStr, "yyyy-MM-dd");
                    Date endDate = DateUtils.parseDate(endDateStr, "yyyy-MM-dd");
                    if (DateUtils.isBefore(endDate, startDate)) {
                        TipsToast.showShortError(mActivity, "结束时间要晚于开始时间！");
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    TipsToast.showShortError(mActivity, "请选择正确的日期!");
                    return;
                }
            }
            Map<String, String> dutyMap = new HashMap<>();
            Map<String, String> params = FormViewHelper
                    .collectValues(dutyViews.get(i));
            // Collected view values are merged into the stored map, so keys not shown on screen,
            // such as corpId, survive.
            dutyList.get(i).putAll(params);
            // A duty without its own ciRsId takes the person's partyId.
            if (!dutyList.get(i).containsKey("ciRsId") || TextUtils.isEmpty(dutyList.get(i).get("ciRsId").toString())) {
                dutyList.get(i).put("ciRsId", partyId);
            }
            //存汉字类型careerTypeCN
            dutyList.get(i).put("careerTypeCN", careerSpinner.getText());
            // An unlinked duty is sent with an empty corpId.
            if (dutyList.get(i).get("corpId") != null && !TextUtils.isEmpty(dutyList.get(i).get("corpId").toString())) {
                dutyMap.put("corpId", dutyList.get(i).get("corpId").toString());
            } else {
                dutyMap.put("corpId", "");
            }

            // These values are read back from the merged map, so each one must have been collected
            // from the row or loaded with it.
            dutyMap.put("careerType", dutyList.get(i).get("careerType").toString());
            dutyMap.put("careerTypeCN", dutyList.get(i).get("careerTypeCN").toString());
            dutyMap.put("corpName", dutyList.get(i).get("corpName").toString());
            dutyMap.put("ciRsId", dutyList.get(i).get("ciRsId").toString());
            dutyMap.put("startDate", dutyList.get(i).get("startDate").toString());
            dutyMap.put("endDate", dutyList.get(i).get("endDate").toString());
            dutyMapList.add(dutyMap);
        }
        Map<String, String> params = new HashMap<>();
        params.put("corpCiRsTops", new Gson().toJson(dutyMapList));
        params.put("partyId", partyId);
        DialogHelper.showLoading(mActivity);
        partyApi.saveDuties(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(mActivity);
                System.out.println(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 0) {
                        TipsToast.showShortSuccess(mActivity, "修改成功");
                    } else {
                        String desc = json.optString("desc", "");
                        TipsToast.showShortError(mActivity, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(mActivity, "数据出错");
                }
            }

            @Override
            public void onError(RequestError requestError) {
                DialogHelper.dismissLoading(mActivity);
                TipsToast.showShortError(mActivity, "链接失败");
            }
        });
    }

    /**
     * 保存户主关系和所属社区数据
     */
    public void saveHousehold() {
        // Requires a household number and a householder relation, then sends the panel's fields
        // plus the loaded familyId and memberId, so existing household records are updated.
        if (familySnInput.getText() == null || TextUtils.isEmpty(familySnInput.getText().toString())) {
            TipsToast.showShortError(mActivity, "户号不能为空!");
            return;
        }
        if (TextUtils.isEmpty(householderRelationSpinner.getValue())) {
            TipsToast.showShortError(mActivity, "与户主关系不能为空!");
            return;
        }

        Map<String, String> memberParams = FormViewHelper.collectValues(householdPanel);
        Map<String, String> params = new HashMap<>();
        params.putAll(memberParams);
        if (familyInfo.containsKey("familyId")) {
            params.put("familyId", familyInfo.get("familyId"));
        }
        if (memberInfo.containsKey("memberId")) {
            params.put("memberId", memberInfo.get("memberId"));
        }

        params.put("householderRelationCN", householderRelationSpinner.getText());
        params.put("householdCharacterCN", householdCharacterSpinner.getText());
        params.put("partyId", partyId);
        DialogHelper.showLoading(mActivity);
        partyApi.saveHousehold(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(mActivity);
                System.out.println(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 0) {
                        TipsToast.showShortSuccess(mActivity, "修改成功");
                    } else {
                        String desc = json.optString("desc", "");
                        TipsToast.showShortError(mActivity, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(mActivity, "数据出错");
                }
            }

            @Override
            public void onError(RequestError requestError) {
                DialogHelper.dismissLoading(mActivity);
                TipsToast.showShortError(mActivity, "链接失败");
            }

        });
    }

    /**
     * 保存证件信息
     */
    public void saveCertificates() {
        // Validates every certificate row, fills defaults, removes fields the request must not
        // carry, posts the list, and on success rebuilds the section from the returned clist.
        if (certViews.size() <= 0) {
            TipsToast.showShortError(mActivity, "至少要保存一个办公地址!");
            return;
        }
        for (int i = 0; i < certViews.size(); i++) {
            ExpandDialogSpinner certTypeInput = certViews.get(i)
                    .findViewById(R.id.certType);
            ExpandEditText certNumInput = certViews.get(i)
                    .findViewById(R.id.certNumber);
            ExpandDatePicker effDateInput = certViews.get(i)
                    .findViewById(R.id.effDate);
            ExpandDatePicker expDateInput = certViews.get(i)
                    .findViewById(R.id.expDate);
            ExpandEditText certOrg = certViews.get(i)
                    .findViewById(R.id.certOrg);
            if (TextUtils.isEmpty(certTypeInput.getValue())) {
                TipsToast.showShortError(mActivity, "证件类型不能为空!");
                return;
            }
            if (TextUtils.isEmpty(certNumInput.getValue())) {
                TipsToast.showShortError(mActivity, "证件号码不能为空!");
                return;
            }
            //验证身份证格式
            if (certTypeInput.getText().equals("身份证")) {
                if (!ValidateUtil.isValidIdCard18(certNumInput.getValue())
                        && !ValidateUtil.isValidIdCard15(certNumInput.getValue())) {
                    TipsToast.showShortError(mActivity, "身份证格式不正确");
                    return;
                }
            }
            // The issuing authority may have at most 15 characters.
            if (certOrg.getValue().length() > 15) {
                TipsToast.showShortError(mActivity, "签发机关长度不能大于15个字符");
                return;
            }
            //	效力期限
            if (!"".equals(effDateInput.getValue()) && !"".equals(expDateInput.getValue())) {
                String effStr = effDateInput.getValue();
                String expStr = expDateInput.getValue();
                try {
                    Date sdate = DateUtils.parseDate(effStr, "yyyy-MM-dd");
                    Date edate = DateUtils.parseDate(expStr, "yyyy-MM-dd");
                    // As for duties, an expiry date before the effective date is rejected and
                    // equal dates are allowed.
                    if (DateUtils.isBefore(edate, sdate)) {
                        TipsToast.showShortError(mActivity, "证件失效期要晚于证件生效期");
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    TipsToast.showShortError(mActivity, "请选择正确的证件日期!");
                    return;
                }
            }
            Map<String, String> params = FormViewHelper
                    .collectValues(certViews.get(i));
            // New certificates take the person's partyId and an isMain of "0"; createDate,
            // certTypeCN and empty dates are removed before sending.
            certList.get(i).putAll(params);
            if (!certList.get(i).containsKey("partyId") || TextUtils.isEmpty(certList.get(i).get("partyId"))) {
                certList.get(i).put("partyId", partyId);
            }
            if (!certList.get(i).containsKey("isMain") || TextUtils.isEmpty(certList.get(i).get("isMain"))) {
                certList.get(i).put("isMain", "0");
            }
            if (certList.get(i).containsKey("createDate")) {
                certList.get(i).remove("createDate");
            }
            if (certList.get(i).containsKey("certTypeCN")) {
                certList.get(i).remove("certTypeCN");
            }
            if (certList.get(i).containsKey("effDate") && TextUtils.isEmpty(certList.get(i).get("effDate"))) {
                certList.get(i).remove("effDate");
            }
            if (certList.get(i).containsKey("expDate") && TextUtils.isEmpty(certList.get(i).get("expDate"))) {
                certList.get(i).remove("expDate");
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("partyId", partyId);
        params.put("certTypeListStr",
                new Gson().toJson(certList));

        DialogHelper.showLoading(mActivity);
        partyApi.saveCertificates(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(mActivity);
                System.out.println(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 0) {
                        TipsToast.showShortSuccess(mActivity, "修改成功");
                        // Views and data are cleared together before initCertificates, keeping the
                        // two lists aligned.
                        certLayout.removeAllViews();
                        certViews.clear();
                        certList.clear();
                        JSONObject data = json.optJSONObject("data");
                        JSONArray jClist = data.optJSONArray("clist");
                        certList = (List<Map<String, String>>) new Gson().fromJson(
                                jClist.toString(),
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                        initCertificates();
                    } else {
                        String desc = json.optString("desc", "");
                        TipsToast.showShortError(mActivity, desc);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    TipsToast.showShortError(mActivity, "数据出错");
                }
            }

            @Override
            public void onError(RequestError requestError) {
                DialogHelper.dismissLoading(mActivity);
                TipsToast.showShortError(mActivity, "链接失败");
            }

        });
    }

    /**
     * Wires the residence title's add icon through handleFieldClick, and each section's add icon
     * and footer save button; the household footer has no add icon.
     */
    public void initTabListeners() {
        residenceTitleView.setVisibility(View.VISIBLE);
        residenceTitleView.setExpendImageVisibility(View.VISIBLE);
        residenceTitleView.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a residence row passes through the ID check, and handleFieldClick then
                // calls addResidenceItem with no data.
                handleFieldClick(residenceTitleView);
            }
        });
        familyFooter.setRightButtonVisibility(View.GONE);
        familyFooter.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHomeMembers();
            }
        });
        familyTitleView.setExpendImageVisibility(View.VISIBLE);
        familyTitleView.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks a new row that is not backed by loaded data.
                addHomeMemberView(false, -1);
            }
        });
        dutyFooter.setRightButtonVisibility(View.GONE);
        dutyTitleView.setExpendImageVisibility(View.VISIBLE);
        dutyTitleView.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDutyView(false, -1);
            }
        });
        dutyFooter.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDuties();
            }
        });
        householdFooter.setRightButtonVisibility(View.GONE);
        householdFooter.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHousehold();
            }
        });
        certFooter.setRightButtonVisibility(View.GONE);
        certTitleView.setExpendImageVisibility(View.VISIBLE);
        certTitleView.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCertificateView(false, -1);
            }
        });
        certFooter.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCertificates();
            }
        });
    }

    /**
     * Hides every panel and clears every tab's selection, then shows the one matching the given
     * button key; an unknown key leaves all panels hidden.
     */
    private void switchTab(String tab) {
        basePanel.setVisibility(View.GONE);
        familyPanel.setVisibility(View.GONE);
        dutyPanel.setVisibility(View.GONE);
        householdPanel.setVisibility(View.GONE);
        certPanel.setVisibility(View.GONE);
        baseTabButton.setSelected(false);
        familyTabButton.setSelected(false);
        dutyTabButton.setSelected(false);
        householdTabButton.setSelected(false);
        certTabButton.setSelected(false);
        if ("baseBtn".equals(tab)) {
            basePanel.setVisibility(View.VISIBLE);
            baseTabButton.setSelected(true);
            focusTabButton(baseTabButton);
        } else if ("jtBtn".equals(tab)) {
            familyPanel.setVisibility(View.VISIBLE);
            familyTabButton.setSelected(true);
            focusTabButton(familyTabButton);
        } else if ("cyBtn".equals(tab)) {
            dutyPanel.setVisibility(View.VISIBLE);
            dutyTabButton.setSelected(true);
            focusTabButton(dutyTabButton);
        } else if ("hjBtn".equals(tab)) {
            householdPanel.setVisibility(View.VISIBLE);
            householdTabButton.setSelected(true);
            focusTabButton(householdTabButton);
        } else if ("zjBtn".equals(tab)) {
            certPanel.setVisibility(View.VISIBLE);
            certTabButton.setSelected(true);
            focusTabButton(certTabButton);
        }
    }

    // Moves focus to the tab so pending input fields lose it
    public void focusTabButton(Button button) {
        baseTabButton.setFocusable(false);
        baseTabButton.setFocusableInTouchMode(false);
        familyTabButton.setFocusable(false);
        familyTabButton.setFocusableInTouchMode(false);
        dutyTabButton.setFocusable(false);
        dutyTabButton.setFocusableInTouchMode(false);
        householdTabButton.setFocusable(false);
        householdTabButton.setFocusableInTouchMode(false);
        certTabButton.setFocusable(false);
        certTabButton.setFocusableInTouchMode(false);
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        button.requestFocus();
        button.requestFocusFromTouch();
    }

    /**
     * Routes picker and scanner results by request code; a null data intent, such as a cancelled
     * screen, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_COMMITTEE_ADDRESS) {
                // The committee selection is stored for reuse and shown as its joined texts.
                committeeAddress = RelExtrasHelper.extractRelExtras(data);
                committeeInput.setText(RelExtrasHelper.joinTexts(committeeAddress));
            } else if (requestCode == REQUEST_RESIDENCE_EDIT) {
                Map<String, String> addressMap = RelExtrasHelper.extractRelExtras(data);
                boolean isEditAddress = data.getBooleanExtra("isEditAddress", true);
                // A row's picker result is kept for reopening, shown on currentAddressView, and
                // its code stored in the tag; in the Jinjiang region the code is checked and any
                // returned x and y are kept as coordinates.
                addressParamsMap.put(currentAddressView.toString(), RelExtrasHelper.extractRelExtras(data));
                currentAddressView.setText(RelExtrasHelper.joinDisplayTexts(addressMap, isEditAddress));
                currentAddressView.setTag(RelExtrasHelper.pickCode(addressMap));
                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                    checkLocalAddress(RelExtrasHelper.pickCode(addressMap));
                    if (data.hasExtra("x") && data.hasExtra("y")) {
                        putCoordinates(currentAddressView.getText().toString(), data.getStringExtra("x"), data.getStringExtra("y"));
                    }
                }
            } else if (requestCode == REQUEST_ADDRESS) {
                // The household-registration result replaces the stored extras, text and code; in
                // the Jinjiang region a code starting with either prefix means local, and anything
                // else, including an empty code, means floating.
                residenceAddrParams = RelExtrasHelper.extractRelExtras(data);
                boolean isEditAddress = data.getBooleanExtra("isEditAddress", true);
                residenceText.setText(RelExtrasHelper.joinDisplayTexts(residenceAddrParams, isEditAddress));
                residenceCode = RelExtrasHelper.pickCode(residenceAddrParams);
                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                    if (!TextUtils.isEmpty(residenceCode) && (residenceCode.startsWith(REGION_CODE_PREFIX_A) || residenceCode.startsWith(REGION_CODE_PREFIX_B))) {
                        floatingPopu = false;
                    } else {
                        floatingPopu = true;
                    }
                    setFlowFieldsVisible(Boolean.valueOf(floatingPopu));
                }
            } else if (requestCode == 1) {
                // Request code 1 comes from openResidenceScanner and fills the current residence
                // row.
                handleItemScanResult(data.getStringExtra("result"));
            } else if (requestCode == REQUEST_SCANNER) {
                // REQUEST_SCANNER comes from openAddressScanner and fills the
                // household-registration address.
                handleResidenceScanResult(data.getStringExtra("result"));
            }
        }
    }

    /**
     * Stores coordinates for an address text; a blank address is ignored and a blank longitude or
     * latitude becomes "0".
     */
    private void putCoordinates(String address, String longitude, String latitude) {
        if (StringUtil.isBlankOrNullString(address)) {
            return;
        }
        if (StringUtil.isBlankOrNullString(longitude)) {
            longitude = "0";
        }
        if (StringUtil.isBlankOrNullString(latitude)) {
            latitude = "0";
        }
        // An existing entry is updated in place rather than replaced.
        if (coordinateMap.containsKey(address)) {
            coordinateMap.get(address).longitude = longitude;
            coordinateMap.get(address).latitude = latitude;
        } else {
            GeoPoint geoPoint = new GeoPoint();
            geoPoint.longitude = longitude;
            geoPoint.latitude = latitude;
            coordinateMap.put(address, geoPoint);
        }
    }

    /*
     * 扫码结果填入户籍地址
     */
    private void handleResidenceScanResult(String scanResult) {
        // Takes everything after the first "id=" as the QR id, e.g. "...?id=abc" gives "abc", and
        // looks up the address; any scan without "id=" shows the error toast.
        if (scanResult != null && scanResult.contains("id=")) {
            DialogHelper.showLoading(mActivity);
            String ewmId = scanResult.substring(scanResult.indexOf("id=") + 3);
            qrParams.put("ewmId", ewmId);
            qrParams.put("searchType", "2");
            new BuildingApi(mActivity).queryAddressByQrCode(qrParams, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    DialogHelper.dismissLoading(mActivity);
                    try {
                        JSONArray addrList = new JSONObject(result).getJSONObject("data").getJSONArray("addrlist");
                        if (addrList != null && addrList.length() > 0) {
                            JSONObject address = addrList.optJSONObject(0);
                            residenceText.setText(address.optString("DZMC", ""));
                            // The first returned address is used, and a missing region code falls
                            // back to the stored user org code.
                            residenceCode = address.optString("REGIONCODE",
                                    AppContextUtil.getValue(mActivity, "userOrgCode"));
                            if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                                if (!TextUtils.isEmpty(residenceCode)
                                        && (residenceCode.startsWith(REGION_CODE_PREFIX_A)
                                        || residenceCode.startsWith(REGION_CODE_PREFIX_B))) {
                                    floatingPopu = false;
                                } else {
                                    floatingPopu = true;
                                }
                            }
                            setFlowFieldsVisible(Boolean.valueOf(floatingPopu));
                            // After filling the address, the picker opens so the user can refine
                            // it.
                            openResidenceSelect();
                        } else {
                            TipsToast.showShortError(mActivity, "查询不到数据，请重新扫描");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortError(mActivity, "数据出错，请重新扫描!");
                    }
                }

                @Override
                public void onError(RequestError requestError) {
                    DialogHelper.dismissLoading(mActivity);
                    TipsToast.showShortError(mActivity, "数据出错，请重新扫描!");
                }
            });
            return;
        }
        TipsToast.showShortError(mActivity, "请扫描正确的二维码!");
    }

    /*
     * 扫码结果填入当前编辑的现住地
     */
    private void handleItemScanResult(String scanResult) {
        // Same lookup as handleResidenceScanResult, but the result fills currentAddressView; the
        // query parameters are cleared first.
        qrParams.clear();
        if (scanResult != null && scanResult.contains("id=")) {
            DialogHelper.showLoading(mActivity);
            String ewmId = scanResult.substring(scanResult.indexOf("id=") + 3);
            qrParams.put("ewmId", ewmId);
            qrParams.put("searchType", "2");
            new BuildingApi(mActivity).queryAddressByQrCode(qrParams, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    DialogHelper.dismissLoading(mActivity);
                    try {
                        JSONArray addrList = new JSONObject(result).getJSONObject("data").getJSONArray("addrlist");
                        if (addrList != null && addrList.length() > 0) {
                            JSONObject address = addrList.getJSONObject(0);
                            currentAddressView.setText(address.optString("DZMC", ""));
                            currentAddressView.setTag(address.optString("REGIONCODE",
                                    AppContextUtil.getValue(mActivity, "userOrgCode")));
                            if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                                checkLocalAddress(address.optString("REGIONCODE", ""));
                            }
                            // The picker then opens on the scanned code so the row can be refined.
                            openAddressSelectWithCode(currentAddressView.getTag().toString());
                        } else {
                            TipsToast.showShortError(mActivity, "查询不到数据，请重新扫描");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortError(mActivity, "数据出错，请重新扫描!");
                    }
                }

                @Override
                public void onError(RequestError requestError) {
                    DialogHelper.dismissLoading(mActivity);
                    TipsToast.showShortError(mActivity, "数据出错，请重新扫描!");
                }
            });
            return;
        }
        TipsToast.showShortError(mActivity, "请扫描正确的二维码!");
    }

    /*
     * 加载字典数据后再加载人员详情
     */
    public void loadDictionaries() {
        // Sets the fixed family-relation list, fetches every dictionary into DataManager, assigns
        // the base spinners and their limit listeners, then calls loadPartyDetail; a parse failure
        // dismisses the loading dialog and stops the load.
        List<SpinnerItem> relationList = new ArrayList<>();
        relationList.add(new SpinnerItem("父亲", "51"));
        relationList.add(new SpinnerItem("母亲", "52"));
        relationList.add(new SpinnerItem("丈夫", "11"));
        relationList.add(new SpinnerItem("妻子", "12"));
        relationList.add(new SpinnerItem("儿子", "20"));
        relationList.add(new SpinnerItem("女儿", "30"));
        // The family relation options are fixed here rather than taken from the dictionary
        // response.
        DataManager.getInstance().setMtlRelationType(relationList);
        partyApi.loadDictionaries(new HashMap<>(), new ResponseCallback(mActivity) {
            @Override
            protected void onSuccess2(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    // DataManager keeps these lists for the row builders, which copy them for the
                    // family, duty, household and certificate spinners.
                    DataManager.getInstance().setReligionDC(DictListUtils.parseDictItems(data, "religion"));
                    DataManager.getInstance().setJtPoliticsDC(DictListUtils.parseDictItems(data, "jtPolitics"));
                    DataManager.getInstance().setHouseResideDC(DictListUtils.parseDictItems(data, "houseReside"));
                    DataManager.getInstance().setCertTypeDC(DictListUtils.parseDictItems(data, "certType"));
                    DataManager.getInstance().setEducationLevelDC(DictListUtils.parseDictItems(data, "educationLevel"));
                    DataManager.getInstance().setRegistryNewPropertyDC(DictListUtils.parseDictItems(data, "registryNewProperty"));
                    DataManager.getInstance().setGenderDC(DictListUtils.parseDictItems(data, "gender"));
                    DataManager.getInstance().setHouseholderRelationDC(DictListUtils.parseDictItems(data, "householderRelation"));
                    DataManager.getInstance().setMaritalStatusDC(DictListUtils.parseDictItems(data, "maritalStatus"));
                    DataManager.getInstance().setTypeDC(DictListUtils.parseDictItems(data, "type"));
                    DataManager.getInstance().setStayAddrDC(DictListUtils.parseDictItems(data, "stayAddr"));
                    DataManager.getInstance().setNationDC(DictListUtils.parseDictItems(data, "nation"));
                    DataManager.getInstance().setJobType(DictListUtils.parseDictItems(data, "jobType"));
                    // Each base spinner's limited click is routed through handleFieldClick, so the
                    // ID check runs before its list opens.
                    certTypeSpinner.setSpinnerItem(DataManager.getInstance().getCertTypeDC());
                    certTypeSpinner.setListDialogCleanBtnVisible(false);
                    certTypeSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            handleFieldClick(certTypeSpinner);
                        }
                    });
                    genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
                    genderSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            handleFieldClick(genderSpinner);
                        }
                    });
                    nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
                    nationSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            handleFieldClick(nationSpinner);
                        }
                    });
                    educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
                    educationSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            handleFieldClick(educationSpinner);
                        }
                    });
                    religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
                    religionSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            handleFieldClick(religionSpinner);
                        }
                    });
                    politicsSpinner.setSpinnerItem(DataManager.getInstance().getJtPoliticsDC());
                    politicsSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            handleFieldClick(politicsSpinner);
                        }
                    });
                    maritalSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());
                    maritalSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            handleFieldClick(maritalSpinner);
                        }
                    });
                    if (data.has("flowReasonDC")) {
                        flowReasonList = DictListUtils.parseDictItems(data, "flowReasonDC");
                    }
                    if (data.has("residenceAddressDC")) {
                        residenceTypeList = DictListUtils.parseDictItems(data, "residenceAddressDC");
                    }
                    // Called only after every spinner has its items, so the saved values written
                    // by loadPartyDetail can be matched to them.
                    loadPartyDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(mActivity);
                    TipsToast.showShortError(mActivity, "字典出错，请联系管理员!");
                }
            }
        });
    }

    /*
     * 校验现住地是否为本地地址
     */
    public boolean checkLocalAddress(String code) {
        // Returns true for a code that starts with prefix A; otherwise one specific package
        // rejects it with a toast, and every other package accepts it.
        if (!TextUtils.isEmpty(code) && code.startsWith(REGION_CODE_PREFIX_A)) {
            return true;
        }
        if ("cn.welravia.wisdom.lorritor.jj".equals(mActivity.getPackageName())) {
            TipsToast.showShortError(mActivity, "现居地请选择本地地址到网格！");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jj_popu_edit;
    }

    /**
     * Lets the user pick an address from a list for the household registration; the region code
     * falls back to the stored user org code, and the full picker then opens for refinement.
     */
    public void chooseResidenceAddress() {
        new AddressSelectDialog(mActivity, new CommonListDialog.ListDataCallback() {
            @Override
            public void onItemLoaded(Map<String, Object> item) {
                residenceText.setText(item.get("name").toString());
                if (item.get("REGIONCODE") != null && !TextUtils.isEmpty(item.get("REGIONCODE").toString())) {
                    residenceCode = item.get("REGIONCODE").toString();
                } else {
                    residenceCode = AppContextUtil.getValue(mActivity, "userOrgCode");
                }
                if (item.containsKey("x") && item.get("x") != null) {
                    TextUtils.isEmpty(item.get("x").toString());
                }
                openResidenceSelect();
            }
        }).show();
    }

    /**
     * Same list selection for the current residence row, also storing coordinates when a non-empty
     * x is returned, then opening the row picker on the chosen code.
     */
    public void chooseItemLocation() {
        new AddressSelectDialog(mActivity, new CommonListDialog.ListDataCallback() {
            @Override
            public void onItemLoaded(Map<String, Object> item) {
                currentAddressView.setText(item.get("name").toString());
                if (item.get("REGIONCODE") != null && !TextUtils.isEmpty(item.get("REGIONCODE").toString())) {
                    currentAddressView.setTag(item.get("REGIONCODE").toString());
                } else {
                    currentAddressView.setTag(AppContextUtil.getValue(mActivity, "userOrgCode"));
                }
                if (item.containsKey("x") && item.get("x") != null && !TextUtils.isEmpty(item.get("x").toString())) {
                    putCoordinates(currentAddressView.getText().toString(), item.get("x").toString(), item.get("y").toString());
                }
                openAddressSelectWithCode(currentAddressView.getTag().toString());
            }
        }).show();
    }

}
