/*
 * Runs a screen for entering a new person record. The form lives in contentLayout, and its
 * dictionary spinners are filled first from the DataManager cache and again once loadDictData
 * answers. Pickers, dialogs and sub-activities fill single fields. Typing a certificate number
 * opens a search popup that can import an existing party through partyCallback, offer a jump to
 * that person's edit screen, or derive birthday and sex from an 18-character ID. The sync button
 * fetches details by number from FamilyApi instead. Relatives, the bound room and imported ids
 * collect in extraFields; the footer button runs validateForm, which rebuilds formData, and only
 * on success runs saveData, which checks for duplicates and submits formData merged with
 * extraFields.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.population.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.attachment.request.AttachmentRequestBo;
import app.api.family.FamilyApi;
import app.building.dialog.AddressSearchDialog;
import app.building.dialog.IdCardSearchPopup;
import app.dialog.BindRoomDialog;
import app.dialog.CommonListDialog.ListDataCallback;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.dialog.YesNoDialog;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictUtil;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人口新增
 */
public class JJPopuAddActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the three address pickers apart. They must stay distinct: 2 routes to the residence, 3 to
     * the residence address and 4 to the birthplace.
     */
    private static final int REQUEST_RESIDENCE = 2;
    private static final int REQUEST_RESIDENCE_ADDR = 0x0003;
    private static final int REQUEST_BIRTHPLACE = 4;
    private ExpandSelectText houseText;
    private BaseTitleView titleView;
    private DetailFooterView footerView;
    private LinearLayout contentLayout;
    private ExpandEditText nameEdit;
    private ExpandSelectText identityCardText;
    private ExpandDatePicker cidStartDatePicker;
    private ExpandDatePicker cidEndDatePicker;
    private ExpandDialogSpinner sexSpinner;
    private ExpandDatePicker birthdayPicker;
    private ExpandSelectText residentBirthplaceText;
    private Button dataSyncButton;
    private TextView residenceView;
    private ExpandEditText gridEdit;
    private ExpandEditText mobilePhoneEdit;
    private ExpandSpinner typeSpinner;
    private ExpandDatePicker cometimePicker;
    private ExpandSelectText residenceAddrText;
    private ExpandSpinner certTypeSpinner;
    private ExpandDialogSpinner registryPropertySpinner;
    private ExpandDialogSpinner nationSpinner;
    private ExpandDialogSpinner religionSpinner;
    private ExpandDialogSpinner educationSpinner;
    private LinearLayout syncLayout;
    private ExpandDialogSpinner politicsSpinner;
    private ExpandDialogSpinner maritalStatusSpinner;
    private ExpandDialogSpinner liveTypeSpinner;
    private ExpandDialogSpinner houseResideSpinner;
    private ExpandDialogSpinner bornCountrySpinner;
    private ExpandDialogSpinner householderRelationSpinner;
    private ExpandDialogSpinner stayAddrSpinner;
    private ExpandEditText heightEdit;
    /**
     * Created on the first click of residenceView and reused after that, so later openings show
     * the same dialog instance and callback.
     */
    private AddressSearchDialog residenceDialog;

    private Button addressAddButton;
    private ExpandEditText descriptionEdit;
    private ExpandEditText fatherEdit;
    private ExpandEditText motherEdit;
    private ExpandEditText spouseEdit;
    private ExpandImageUpload imageUpload;

    /**
     * Backend client for dictionaries, party lookups, duplicate checks, saving and relative
     * searches. initViews creates it only when it is still null.
     */
    private AttachmentRequestBo populationService = null;
    /**
     * Used only by syncPopuData to fetch a person's details by certificate number.
     */
    private FamilyApi syncService;

    /**
     * Filled by validateForm on every save attempt and then extended in saveData with orgCode and
     * extraFields. saveData therefore depends on validateForm having run just before it.
     */
    private Map<String, String> formData = new HashMap<String, String>();
    /**
     * Holds ids and names that have no visible field of their own: the building, room and orgCode
     * of the bound room, the father and mother ids, and the spouse details. The room dialog,
     * partyCallback and PopuSearchDialog write it. It is merged over formData on save, so a key
     * here wins over the same key collected from the form.
     */
    private Map<String, String> extraFields = new HashMap<String, String>();

    /**
     * Structured results of the three address pickers. Each map is passed back to
     * SelectAddressActivity as extras when its picker reopens, and is replaced in
     * onActivityResult.
     */
    private Map<String, String> birthplaceMap = new HashMap<String, String>();
    private Map<String, String> residenceAddrMap = new HashMap<String, String>();
    private Map<String, String> residenceMap = new HashMap<String, String>();

    private String syncSource;
    /**
     * Organisation code taken from the dictionary response. It is the fallback when no room has
     * supplied an orgCode, and it stays null until loadDictData succeeds.
     */
    private String infoOrgCode;

    /**
     * Handles the getPartyInfo response when the user confirms importing an existing record. It is
     * built in initViews and passed by the ID popup's confirmation dialog.
     */
    private ResultCallback partyCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.jj_popu_add;
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Wires every field and then starts the dictionary request. Some listeners defined early read
     * views that are assigned further down, such as certTypeSpinner, sexSpinner and
     * birthdayPicker. This works only because listeners run on later user actions, not during
     * setup, so any code that calls them during setup must come after those assignments.
     */
    @Override
    protected void initViews() {

        // Both services are created only when missing, so calling initViews again keeps the
        // existing instances.
        if (populationService == null) {
            populationService = new AttachmentRequestBo(context);
        }

        if (syncService == null) {
            syncService = new FamilyApi(context);
        }

        titleView = (BaseTitleView) this.findViewById(R.id.head);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("人口新增");

        footerView = (DetailFooterView) this.findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);
        // Saving is gated on validateForm, which also builds the formData that saveData submits.
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    saveData();
                }
            }
        });

        mobilePhoneEdit = (ExpandEditText) findViewById(R.id.mobilePhone);
        imageUpload = (ExpandImageUpload) findViewById(R.id.imageupload);

        // Grid cannot be edited here; its value comes from the gridName of the room chosen in the
        // house dialog.
        gridEdit = (ExpandEditText) this.findViewById(R.id.grid);
        gridEdit.setEditable(false);
        gridEdit.setEnabled(false);

        contentLayout = (LinearLayout) this.findViewById(R.id.ll_cont);

        nameEdit = (ExpandEditText) findViewById(R.id.name);
        identityCardText = (ExpandSelectText) findViewById(R.id.identityCard);
        identityCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bound room's orgCode takes precedence, and infoOrgCode is used when no room
                // is bound yet. saveData chooses its org code the same way for the duplicate
                // check.
                String orgCode = extraFields.get("orgCode");
                if (StringUtil.isEmpty(orgCode)) {
                    orgCode = infoOrgCode;
                }

                final String certType = certTypeSpinner.getSelectedItemValue();
                final String identityCard = identityCardText.getTextValue();

                // The popup searches by org, certificate type and the typed number, then reports
                // the chosen row with an opt value. 引用 imports that party, 编辑 opens the existing
                // record, and any other value just takes the number.
                IdCardSearchPopup popup = new IdCardSearchPopup(
                        context, new ListDataCallback() {
                    @Override
                    public void onItemLoaded(Map<String, Object> data) {

                        final String ciRsId = (String) data.get("ciRsId");
                        final String partyId = (String) data.get("partyId");
                        final String identityCard = (String) data.get("identityCard");
                        String opt = (String) data.get("opt");
                        // Importing asks for confirmation first and then requests the full party
                        // record by ciRsId and partyId. partyCallback copies the reply into the
                        // form and into extraFields.
                        if ("引用".equals(opt)) {
                            YesNoDialog yesNoAlertDialog = new YesNoDialog(context, "您确定引用数据吗？", new YesNoDialog.ConfirmListener() {
                                @Override
                                public void onResult(boolean flag) {
                                    if (flag) {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("ciRsId", ciRsId);
                                        params.put("partyId", partyId);
                                        populationService.getPartyInfo(params, partyCallback);
                                    }
                                }
                            });
                            yesNoAlertDialog.show();
                        } else if ("编辑".equals(opt)) {
                            // Jumping to the edit screen is allowed only when this screen was
                            // opened with the fromList extra. Otherwise a message says the person
                            // already exists and nothing else happens.
                            boolean fromList = getIntent().getBooleanExtra("fromList", false);
                            if (!fromList) {
                                DialogHelper.showMessage(context, "已经存在该人员，无需新增");
                                return;
                            }

                            YesNoDialog yesNoAlertDialog = new YesNoDialog(context, "您确定要跳转到该人员的编辑页面？", new YesNoDialog.ConfirmListener() {
                                @Override
                                public void onResult(boolean flag) {
                                    if (flag) {
                                        // The edit screen receives all of this screen's extras
                                        // plus fromAdd and the chosen ciRsId. This screen then
                                        // finishes, so going back does not return to the unsaved
                                        // form.
                                        Intent intent = new Intent(getApplicationContext(), JJPopuEditActivity.class);
                                        intent.putExtras(getIntent());
                                        intent.putExtra("fromAdd", true);
                                        intent.putExtra("ciRsId", ciRsId);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                            yesNoAlertDialog.show();
                        } else {
                            // In this branch only the number is taken over; for a valid
                            // 18-character ID the birthday and sex below follow from it, and these
                            // two fields are locked while the type is 身份证.
                            identityCardText.setSelectValue(identityCard);

                            //判断年龄/性别
                            if (ValidateUtil.isIdCard(identityCard) && identityCard.length() == 18) {
                                // For an 18-character ID that passes isIdCard, characters 6 to 13
                                // hold the birth date as yyyyMMdd. The date is rebuilt as
                                // yyyy-MM-dd by splitting after the fourth and sixth digits.
                                // Numbers of any other length skip this block and leave birthday
                                // and sex unchanged.
                                String birth = identityCard.substring(6, 14);
                                birthdayPicker.setValue(birth.substring(0, 4) + "-"
                                        + birth.substring(4, 6) + "-" + birth.substring(6, 8));

                                // The 17th character, at index 16, sets sex by parity: an even
                                // digit such as 4 selects F, and an odd digit such as 7 selects M.
                                if (Integer.parseInt(Character.valueOf(identityCard.charAt(16)).toString()) % 2 == 0) {
                                    sexSpinner.setSelectedByValue("F");
                                } else {
                                    sexSpinner.setSelectedByValue("M");
                                }
                            }
                        }
                    }
                },
                        orgCode, // 录入机构
                        certType,// 证件类型
                        identityCard);// 证件号码
                popup.show();
            }
        });

        bornCountrySpinner = (ExpandDialogSpinner) findViewById(R.id.bornCountry);
        // Birth country comes from a local resource array rather than from the server
        // dictionaries, and it starts on the value CHN.
        bornCountrySpinner.setSpinnerItem(DictUtil.loadItemsFromArray(
                this, R.array.array_popu_national));
        bornCountrySpinner.setSelectedByValue("CHN");

        cidStartDatePicker = (ExpandDatePicker) findViewById(R.id.cidStartDate);
        cidEndDatePicker = (ExpandDatePicker) findViewById(R.id.cidEndDate);
        cometimePicker = (ExpandDatePicker) findViewById(R.id.cometime);
        heightEdit = (ExpandEditText) findViewById(R.id.height);

        descriptionEdit = (ExpandEditText) findViewById(R.id.description);

        birthdayPicker = (ExpandDatePicker) findViewById(R.id.birthday);

        residentBirthplaceText = (ExpandSelectText) findViewById(R.id.residentBirthplace);
        // Birthplace is picked in SelectAddressActivity without house numbers. The previous choice
        // in birthplaceMap goes along as extras, and the result comes back under
        // REQUEST_BIRTHPLACE.
        residentBirthplaceText
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SelectAddressActivity.class);
                        intent.putExtra("houseNum", false);
                        RelExtrasHelper.putRelExtras(intent, birthplaceMap);
                        startActivityForResult(intent, REQUEST_BIRTHPLACE);
                    }
                });

        residenceView = (TextView) findViewById(R.id.residence);
        residenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (residenceDialog == null) {
                    residenceDialog = new AddressSearchDialog(context, new ListDataCallback() {
                        @Override
                        public void onItemLoaded(Map<String, Object> data) {
                            // Only the selected name is kept, written straight into residenceView.
                            // validateForm later copies that text into formData as residence.
                            residenceView.setText(data.get("name").toString());
                        }
                    }, "60");
                }
                residenceDialog.show();
            }
        });

        addressAddButton = (Button) findViewById(R.id.addressAdd);
        addressAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same address picker for the residence. Its result lands in
                // residenceView through REQUEST_RESIDENCE, so both this button and the search
                // dialog write the same field.
                Intent intent = new Intent(context, SelectAddressActivity.class);
                intent.putExtra("houseNum", false);
                RelExtrasHelper.putRelExtras(intent, residenceMap);
                startActivityForResult(intent, REQUEST_RESIDENCE);
            }
        });

        residenceAddrText = (ExpandSelectText) findViewById(R.id.residenceAddr);
        residenceAddrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The residence address can be picked by hand only while the type text is 其他. For
                // every other type the click does nothing, and the field is filled from the bound
                // room's buildingAddress in the house dialog instead.
                String type = typeSpinner.getSelectedItemText();
                if (!type.equals("其他")) {
                    return;
                }

                Intent intent = new Intent(context, SelectAddressActivity.class);
                // Unlike the birthplace and residence pickers, this one asks for house numbers and
                // a default address.
                intent.putExtra("houseNum", true);
                intent.putExtra("defAddress", true);
                RelExtrasHelper.putRelExtras(intent, residenceAddrMap);
                startActivityForResult(intent, REQUEST_RESIDENCE_ADDR);
            }
        });

        syncLayout = (LinearLayout) this.findViewById(R.id.syncLayout);

        dataSyncButton = (Button) this.findViewById(R.id.dataSync);
        dataSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sync needs a number, checked after trimming. When the type is 身份证 the number
                // must pass isIdCard or isOldIdCard; other certificate types skip the format
                // check.
                String identityCard = identityCardText.getTextValue().trim();
                if (StringUtil.isEmpty(identityCard)) {
                    DialogHelper.showMessage(context, "请输入证件号码！");
                    return;
                }

                if (certTypeSpinner.getSelectedItemText().equals("身份证") &&
                        (!ValidateUtil.isIdCard(identityCard)
                                && !ValidateUtil.isOldIdCard(identityCard))) {
                    DialogHelper.showMessage(context, "身份证格式不正确");
                    return;
                }

                syncPopuData();
            }
        });

        fatherEdit = (ExpandEditText) findViewById(R.id.father);
        motherEdit = (ExpandEditText) findViewById(R.id.mother);
        spouseEdit = (ExpandEditText) findViewById(R.id.spouse);
        // Relative fields take no typing; a click opens PopuSearchDialog instead. Its gender
        // argument both filters the search and decides which field and extraFields keys the pick
        // fills: M for father, F for mother and empty for spouse.
        fatherEdit.setEditFocusable(false);
        motherEdit.setEditFocusable(false);
        spouseEdit.setEditFocusable(false);

        fatherEdit.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopuSearchDialog dialog = new PopuSearchDialog(context, "M");
                dialog.show();
            }
        });
        motherEdit.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopuSearchDialog dialog = new PopuSearchDialog(context, "F");
                dialog.show();
            }
        });
        spouseEdit.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopuSearchDialog dialog = new PopuSearchDialog(context, "");
                dialog.show();
            }
        });

        houseText = (ExpandSelectText) findViewById(R.id.house);
        houseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a room records the building, room and org ids in extraFields for
                // submission, and fills grid, address and house text for display. The orgCode
                // stored here then replaces infoOrgCode in the ID search, the duplicate check and
                // the saved data.
                BindRoomDialog roomDialog = new BindRoomDialog(context, new BindRoomDialog.OnRoomSelectedListener() {
                    @Override
                    public void onRoomSelected(Map<String, String> room) {
                        String buildingId = room.get("buildingId");
                        String value = room.get("value");
                        String name = room.get("name");
                        String code = room.get("infoOrgCode");
                        String gridName = room.get("gridName");
                        String buildingAddress = room.get("buildingAddress");
                        extraFields.put("buildingId", buildingId);
                        extraFields.put("roomId", value);
                        extraFields.put("orgCode", code);
                        gridEdit.setValue(gridName);

                        residenceAddrText.setSelectValue(buildingAddress);
                        houseText.setSelectValue(name);
                    }
                });

                roomDialog.show();
            }
        });

        // The spinners are looked up here, after several listeners above that read them have
        // already been created. Those listeners only run on later clicks, so the order still
        // works.
        certTypeSpinner = (ExpandSpinner) findViewById(R.id.certType);
        sexSpinner = (ExpandDialogSpinner) findViewById(R.id.sex_expet);
        registryPropertySpinner = (ExpandDialogSpinner) findViewById(R.id.registry_newProperty);
        nationSpinner = (ExpandDialogSpinner) findViewById(R.id.minzu_expet);
        educationSpinner = (ExpandDialogSpinner) findViewById(R.id.edu_expet);
        religionSpinner = (ExpandDialogSpinner) findViewById(R.id.religion);
        politicsSpinner = (ExpandDialogSpinner) findViewById(R.id.zhengzhi_expet);
        liveTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.liveType_expet);
        stayAddrSpinner = (ExpandDialogSpinner) findViewById(R.id.stayAddr_expet);


        typeSpinner = (ExpandSpinner) findViewById(R.id.type);
        // Only the type 流动人口 shows the come-time picker. Any other type hides it and clears its
        // value, so a date picked earlier does not stay set.
        typeSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String type = typeSpinner.getSelectedItemText();
                if (type.equals("流动人口")) {
                    cometimePicker.setVisibility(View.VISIBLE);
                } else {
                    cometimePicker.setVisibility(View.GONE);
                    cometimePicker.setValue(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        houseResideSpinner = (ExpandDialogSpinner) findViewById(R.id.houseReside_expet);
        householderRelationSpinner = (ExpandDialogSpinner) findViewById(R.id.householderRelation_expet);
        maritalStatusSpinner = (ExpandDialogSpinner) findViewById(R.id.marital_status);

        // The spinners are first filled from whatever DataManager caches now, which may be empty.
        // The same calls are repeated after loadDictData succeeds, so the screen then shows the
        // server dictionaries.
        certTypeSpinner.setSpinnerItem(DataManager.getInstance().getCertTypeDC());
        sexSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
        registryPropertySpinner.setSpinnerItem(DataManager.getInstance().getRegistryNewPropertyDC());
        nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
        educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
        religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
        politicsSpinner.setSpinnerItem(DataManager.getInstance().getJtPoliticsDC());
        liveTypeSpinner.setSpinnerItem(DataManager.getInstance().getLiveTypeDC());
        stayAddrSpinner.setSpinnerItem(DataManager.getInstance().getStayAddrDC());
        typeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
        // The default type is selected by display text, so the text must match a dictionary entry
        // exactly. The default is applied again after the dictionaries reload, because the spinner
        // is refilled there.
        typeSpinner.setSelectedByText("辖区外常住人口");
        houseResideSpinner.setSpinnerItem(DataManager.getInstance().getHouseResideDC());
        householderRelationSpinner.setSpinnerItem(DataManager.getInstance().getHouseholderRelationDC());
        maritalStatusSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());

        // For 身份证 the sync row is shown and sex and birthday are locked, since the ID popup
        // callback or the sync fills them from the number. Other types hide the sync row and
        // unlock both fields for manual entry.
        certTypeSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String type = certTypeSpinner.getSelectedItemText();
                if (type.equals("身份证")) {
                    syncLayout.setVisibility(View.VISIBLE);
                    sexSpinner.setClickable(false);
                    birthdayPicker.setEnable(false);
                } else {
                    syncLayout.setVisibility(View.GONE);
                    sexSpinner.setClickable(true);
                    birthdayPicker.setEnable(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each response section is optional and checked with isNull, and a missing section leaves
        // its fields alone. Values go into params, which FormDataCollector applies by key to the
        // fields inside contentLayout. Relative ids and names also go into extraFields, so they
        // are submitted even though no field holds them.
        partyCallback = new ResponseCallback(this) {
            @Override
            protected void onSuccess2(String data) {

                try {
                    JSONObject app = new JSONObject(data);
                    JSONObject content = app.getJSONObject("data");
                    Map<String, String> params = new HashMap<String, String>();

                    if (!content.isNull("partyEntity")) {
                        JSONObject partyEntity = content.getJSONObject("partyEntity");
                        // 姓名
                        params.put("name",
                                JsonUtil.getStringOrEmpty(partyEntity, "partyName"));
                        params.put("identityCard", JsonUtil.getStringOrEmpty(
                                partyEntity, "identityCard"));
                    }

                    if (!content.isNull("partyIndividual")) {
                        JSONObject individual = content.getJSONObject("partyIndividual");
                        // 曾用名
                        params.put("usedName",
                                JsonUtil.getStringOrEmpty(individual,
                                        "usedName"));
                        // 证件类型
                        params.put("certType",
                                JsonUtil.getStringOrEmpty(individual,
                                        "certType"));
                        // 性别
                        params.put("gender",
                                JsonUtil.getStringOrEmpty(individual,
                                        "gender"));
                        // 出生日期
                        params.put("birthday",
                                JsonUtil.getStringOrEmpty(individual,
                                        "birthday"));
                        params.put("residentBirthplace",
                                JsonUtil.getStringOrEmpty(individual,
                                        "residentBirthplace"));
                        params.put("nation",
                                JsonUtil.getStringOrEmpty(individual, "nation"));
                        params.put("educationLevel",
                                JsonUtil.getStringOrEmpty(individual,
                                        "educationLevel"));
                        params.put("religion",
                                JsonUtil.getStringOrEmpty(individual,
                                        "religion"));
                        // Residence is written straight into residenceView instead of going
                        // through params, matching how validateForm reads it back from that view.
                        residenceView.setText(JsonUtil.getStringOrEmpty(individual,
                                "residence"));
                        params.put("jtPolitics",
                                JsonUtil.getStringOrEmpty(individual,
                                        "jtPolitics"));
                        params.put("maritalStatus",
                                JsonUtil.getStringOrEmpty(individual,
                                        "maritalStatus"));
                        params.put("employerType",
                                JsonUtil.getStringOrEmpty(individual,
                                        "employerType"));
                        params.put("professionType",
                                JsonUtil.getStringOrEmpty(individual,
                                        "professionType"));
                        params.put("employer",
                                JsonUtil.getStringOrEmpty(individual,
                                        "employer"));

                        // Father and mother ids are kept only in extraFields. Their names come
                        // from the separate fatherInfo and motherInfo sections.
                        extraFields.put("fatherId", JsonUtil.getStringOrEmpty(individual, "fatherId"));
                        extraFields.put("motherId", JsonUtil.getStringOrEmpty(individual, "motherId"));

                    }

                    // The cirs section supplies only the population property used by
                    // registryPropertySpinner's field.
                    if (!content.isNull("cirs")) {
                        JSONObject cirs = content.getJSONObject("cirs");
                        // 人口属性
                        params.put("registryNewProperty",
                                JsonUtil.getStringOrEmpty(cirs,
                                        "registryNewProperty"));
                    }

                    if (!content.isNull("contactor")) {
                        JSONObject contactor = content.getJSONObject("contactor");
                        // 移动电话
                        params.put("mobilePhone", JsonUtil.getStringOrEmpty(
                                contactor, "mobilePhone"));
                    }

                    // fatherInfo and motherInfo carry names only. Each name goes to params for
                    // display and to extraFields for submission.
                    if(!content.isNull("fatherInfo")){
                        JSONObject fatherInfo = content.getJSONObject("fatherInfo");
                        params.put("fatherName", JsonUtil.getStringOrEmpty(fatherInfo, "name"));
                        extraFields.put("fatherName", JsonUtil.getStringOrEmpty(fatherInfo, "name"));
                    }

                    if(!content.isNull("motherInfo")){
                        JSONObject motherInfo = content.getJSONObject("motherInfo");
                        params.put("motherName", JsonUtil.getStringOrEmpty(motherInfo, "name"));
                        extraFields.put("motherName", JsonUtil.getStringOrEmpty(motherInfo, "name"));
                    }

                    // Spouse details are stored in both maps under the same keys that
                    // PopuSearchDialog uses, so either source submits identically.
                    if(!content.isNull("spouse")){
                        JSONObject spouse = content.getJSONObject("spouse");
                        params.put("spouseRsId", JsonUtil.getStringOrEmpty(spouse, "spouseRsId"));
                        params.put("spouseName", JsonUtil.getStringOrEmpty(spouse, "spouseName"));
                        params.put("spousePhone", JsonUtil.getStringOrEmpty(spouse, "spousePhone"));
                        params.put("spouseCertType", JsonUtil.getStringOrEmpty(spouse, "spouseCertType"));
                        params.put("spouseIdentityCard", JsonUtil.getStringOrEmpty(spouse, "spouseIdentityCard"));

                        extraFields.put("spouseRsId", JsonUtil.getStringOrEmpty(spouse, "spouseRsId"));
                        extraFields.put("spouseName", JsonUtil.getStringOrEmpty(spouse, "spouseName"));
                        extraFields.put("spouseCertType", JsonUtil.getStringOrEmpty(spouse, "spouseCertType"));
                        extraFields.put("spouseIdentityCard", JsonUtil.getStringOrEmpty(spouse, "spouseIdentityCard"));
                        extraFields.put("spousePhone", JsonUtil.getStringOrEmpty(spouse, "spousePhone"));
                    }
                    // The form is filled only at this final step, so a JSON error earlier skips
                    // every field update. By then residenceView and extraFields may already have
                    // changed.
                    FormDataCollector.setValuesFromMap(contentLayout, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // A loading dialog covers the dictionary request, and onSuccess2 dismisses it.
        DialogHelper.showLoading(context);
        populationService.loadDictData(new HashMap<String, String>(), new ResponseCallback(this) {
            @Override
            protected void onSuccess2(String data) {

                DialogHelper.dismissLoading(context);

                try {
                    JSONObject app = new JSONObject(data);
                    JSONObject content = app.getJSONObject("data");
                    // Besides the dictionaries, the response carries infoOrgCode, the fallback org
                    // code for the ID search and for saveData.
                    infoOrgCode = JsonUtil.getStringOrEmpty(content, "infoOrgCode");

                    // Each dictionary is parsed from its key under data and cached in the
                    // DataManager singleton before the spinners are refilled from it.
                    DataManager.getInstance().setReligionDC(DictUtil.parseItemsFromObject(content, "religion"));
                    DataManager.getInstance().setJtPoliticsDC(DictUtil.parseItemsFromObject(content, "jtPolitics"));
                    DataManager.getInstance().setHouseResideDC(DictUtil.parseItemsFromObject(content, "houseReside"));
                    DataManager.getInstance().setCertTypeDC(DictUtil.parseItemsFromObject(content, "certType"));
                    DataManager.getInstance().setEducationLevelDC(DictUtil.parseItemsFromObject(content, "educationLevel"));
                    DataManager.getInstance().setRegistryNewPropertyDC(DictUtil.parseItemsFromObject(content, "registryNewProperty"));
                    DataManager.getInstance().setGenderDC(DictUtil.parseItemsFromObject(content, "gender"));
                    DataManager.getInstance().setHouseholderRelationDC(DictUtil.parseItemsFromObject(content, "householderRelation"));
                    DataManager.getInstance().setMaritalStatusDC(DictUtil.parseItemsFromObject(content, "maritalStatus"));
                    DataManager.getInstance().setTypeDC(DictUtil.parseItemsFromObject(content, "type"));
                    DataManager.getInstance().setStayAddrDC(DictUtil.parseItemsFromObject(content, "stayAddr"));
                    DataManager.getInstance().setLiveTypeDC(DictUtil.parseItemsFromObject(content, "liveType"));
                    DataManager.getInstance().setNationDC(DictUtil.parseItemsFromObject(content, "nation"));

                    certTypeSpinner.setSpinnerItem(DataManager.getInstance().getCertTypeDC());
                    sexSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
                    registryPropertySpinner.setSpinnerItem(DataManager.getInstance().getRegistryNewPropertyDC());
                    nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
                    educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
                    religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
                    politicsSpinner.setSpinnerItem(DataManager.getInstance().getJtPoliticsDC());
                    liveTypeSpinner.setSpinnerItem(DataManager.getInstance().getLiveTypeDC());
                    stayAddrSpinner.setSpinnerItem(DataManager.getInstance().getStayAddrDC());
                    typeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
                    // The default type is set again because refilling typeSpinner replaces its
                    // items.
                    typeSpinner.setSelectedByText("辖区外常住人口");
                    houseResideSpinner.setSpinnerItem(DataManager.getInstance().getHouseResideDC());
                    householderRelationSpinner.setSpinnerItem(DataManager.getInstance().getHouseholderRelationDC());
                    maritalStatusSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 同步人口
     */
    protected void syncPopuData() {

        // Fetches details for the typed number from FamilyApi. A true result fills the form
        // through fillFromJson and sets syncSource, and a false result shows the server's msg. A
        // reply without a result only closes the loading dialog, and a parsing failure shows a
        // sync error toast.
        DialogHelper.showLoading(context, "数据同步中...");
        ResponseCallback responseCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String data) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject app = new JSONObject(data);
                    JSONObject content = app.getJSONObject("data");
                    if (!content.isNull("result")) {
                        boolean flag = content.getBoolean("result");
                        if (true == flag) {
                            TipsToast.showShortSmile(context, "系统成功同步【泉州人口库】数据");
                            syncSource = "linewell";
                            fillFromJson(content);
                        } else {
                            TipsToast.showShortError(context, JsonUtil.getStringOrEmpty(content, "msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "同步泉州人口失败");
                }
            }
        };
        syncService.fetchByIdcard(responseCallback, identityCardText.getTextValue());
    }

    /**
     * 填充
     *
     * @param content 同步返回的数据
     */
    private void fillFromJson(JSONObject content) {

        // The sync reply uses Chinese labels as keys. Only the photo is skipped when its value is
        // empty; name, birthplace, number, nation and sex are set whatever value comes back.
        if (content != null) {
            //姓名
            nameEdit.setValue(JsonUtil.getStringOrEmpty(content, "姓名"));

            //籍贯
            residentBirthplaceText.setSelectValue(JsonUtil.getStringOrEmpty(content, "籍贯"));

            //身份证
            identityCardText.setSelectValue(JsonUtil.getStringOrEmpty(content, "身份证"));

            //民族
            String nation = JsonUtil.getStringOrEmpty(content, "民族");
            // The nation spinner is matched by a value that includes 族, so a bare name such as 汉
            // becomes 汉族, while a value that already contains 族 is used as is.
            if (!nation.contains("族")) {
                nation = nation + "族";
            }
            nationSpinner.setSelectedByValue(nation);

            //性别
            sexSpinner.setSelectedByText(JsonUtil.getStringOrEmpty(content, "性别"));

            //照片
            if (!"".equals(JsonUtil.getStringOrEmpty(content, "照片"))) {
                // The photo arrives as Base64 text. It is decoded to bytes, then to a Bitmap that
                // the upload widget displays.
                byte[] data = Base64.decode(JsonUtil.getStringOrEmpty(content, "照片"), Base64.DEFAULT);
                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                imageUpload.setImage(bm);
            }

        }

    }

    /**
     * 保存数据
     */
    protected void saveData() {


        // The number is first checked for duplicates within an org chosen as in the ID search: the
        // room's orgCode, or else infoOrgCode. Only a result of "true" goes on to save, and any
        // other value shows the duplicate message.
        String identityCard = identityCardText.getTextValue();
        String certType = certTypeSpinner.getSelectedItemValue();

        String orgCode = extraFields.get("orgCode");
        if (StringUtil.isEmpty(orgCode)) {
            orgCode = infoOrgCode;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("orgCode", orgCode);
        params.put("certType", certType);
        params.put("identityCard", identityCard);

        populationService.checkIdentityCard(params, new ResponseCallback(this) {
            @Override
            protected void onSuccess2(String data) {
                try {
                    JSONObject app = new JSONObject(data);
                    JSONObject content = app.getJSONObject("data");
                    String result = JsonUtil.getStringOrEmpty(content, "result");
                    if ("true".equals(result)) {
                        //提交
                        formData.put("orgCode", infoOrgCode);
                        formData.putAll(extraFields);

                        DialogHelper.showLoading(context, "数据保存中...");
                        populationService.savePopulation(formData, new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String data) {
                                DialogHelper.dismissLoading(context);
                                try {
                                    JSONObject app = new JSONObject(data);
                                    JSONObject content = app.getJSONObject("data");
                                    String resultCode = content.getString("resultCode");
                                    String ciRsId = JsonUtil.getStringOrEmpty(content, "ciRsId");
                                    String partyId = JsonUtil.getStringOrEmpty(content, "partyId");
                                    // A resultCode of "0" means the record was saved; any other
                                    // code shows a failure message and keeps the screen open.
                                    if ("0".equals(resultCode)) {
                                        // When opened from the list, the list screen is started
                                        // again. Otherwise the caller gets result code 1 with
                                        // ciRsId, partyId, name, number, mobile and the
                                        // certificate type text, and this screen finishes.
                                        boolean intent = getIntent().getBooleanExtra("fromList", false);
                                        if (intent) {
                                            TipsToast.showShortSmile(context, "保存成功");
                                            Intent intent2 = new Intent();
                                            intent2.setClass(context, JJPopuListActivity.class);
                                            startActivity(intent2);
                                        } else {
                                            Intent dataIntent = new Intent();
                                            dataIntent.putExtra("ciRsId", ciRsId);
                                            dataIntent.putExtra("partyId", partyId);
                                            dataIntent.putExtra("name", formData.get("name"));
                                            dataIntent.putExtra("identityCard", formData.get("identityCard"));
                                            dataIntent.putExtra("residentMobile", formData.get("mobilePhone"));
                                            dataIntent.putExtra("certTypeCN", certTypeSpinner.getSelectedItemText());

                                            setResult(1, dataIntent);
                                            finish();
                                        }
                                    } else {
                                        DialogHelper.showMessage(context, "保存失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        DialogHelper.showMessage(context, "检测到身份证信息重复，无法执行此操作！");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 验证表单
     */
    protected boolean validateForm() {

        // Rebuilds formData from the current views on every call. It adds residence from
        // residenceView and adds picUrl only when the image widget has a value. The checks run in
        // order and stop at the first failure, each showing its own message.
        formData.clear();

        formData = FormDataCollector.collectValues(contentLayout);
        formData.put("residence", residenceView.getText().toString());

        if (!StringUtil.isEmpty(imageUpload.getValue())) {
            formData.put("picUrl", imageUpload.getValue());
        }

        if (StringUtil.isEmpty(formData.get("name"))) {
            DialogHelper.showMessage(context, "请输入姓名");
            return false;
        }
        // 判断身份证号码
        if (StringUtil.isEmpty(formData.get("identityCard"))) {
            DialogHelper.showMessage(context, "请输入证件号码");
            return false;
        }

        // As with the sync button, a 身份证 number must pass isIdCard or isOldIdCard, while other
        // certificate types accept any non-empty number.
        if (certTypeSpinner.getSelectedItemText().equals("身份证") &&
                (!ValidateUtil.isIdCard(formData.get("identityCard"))
                        && !ValidateUtil.isOldIdCard(formData.get("identityCard")))) {
            DialogHelper.showMessage(context, "身份证格式不正确");
            return false;
        }

        // The validity dates are compared only when both are set. An end date earlier than the
        // start date, even by a day, is rejected. A date that fails to parse also blocks saving,
        // but shows no message.
        if (!"".equals(cidStartDatePicker.getValue()) && !"".equals(cidEndDatePicker.getValue())) {
            String startDate = cidStartDatePicker.getValue();
            String endDate = cidEndDatePicker.getValue();

            try {
                Date sDate = DateUtils.parseDate(startDate, "yyyy-MM-dd");
                Date eDate = DateUtils.parseDate(endDate, "yyyy-MM-dd");

                if (DateUtils.isBefore(eDate, sDate)) {
                    DialogHelper.showMessage(context, "证件失效期要晚于证件生效期！");
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        // Several numbers can be entered, separated by commas. Each part must be a mobile or a
        // landline number, so two numbers fail if either one fails.
        if (!StringUtil.isEmpty(mobilePhoneEdit.getValue())) {
            String[] mobilePhoneList = mobilePhoneEdit.getValue().split(",");

            for (String str : mobilePhoneList) {
                if (!ValidateUtil.isMobile(str) && !ValidateUtil.isTelephone(str)) {
                    DialogHelper.showMessage(context, "联系电话格式不正确");
                    return false;
                }
            }
        }

        // For the type 其他, name and number are enough. Every other type also needs sex, birthday,
        // birthplace, residence and a bound house.
        if (!typeSpinner.getSelectedItemText().equals("其他")) {

            if (StringUtil.isEmpty(sexSpinner.getSelectedItemValue())) {
                DialogHelper.showMessage(context, "请选择性别");
                return false;
            }

            if (StringUtil.isEmpty(birthdayPicker.getValue())) {
                DialogHelper.showMessage(context, "请输入出生日期");
                return false;
            }

            if (StringUtil.isEmpty(residentBirthplaceText.getTextValue())) {
                DialogHelper.showMessage(context, "请选择籍贯");
                return false;
            }

            if (StringUtil.isEmpty(residenceView.getText().toString())) {
                DialogHelper.showMessage(context, "请选择户籍地");
                return false;
            }

            if (StringUtil.isEmpty(houseText.getTextValue())) {
                DialogHelper.showMessage(context, "请选择所属房屋");
                return false;
            }
        }

        try {
            // Height is optional. When given it must parse as a number no larger than 999.99, so
            // 175.5 passes and 1000 is rejected. Non-numeric text lands in the catch and gets its
            // own message.
            if (!"".equals(heightEdit.getValue()) && Double.valueOf(heightEdit.getValue()) > 999.99) {
                DialogHelper.showMessage(context, "身高大于999.99");
                return false;
            }
        } catch (Exception e) {
            DialogHelper.showMessage(context, "身高输入非法");
            return false;
        }

        try {
            // Description length is counted in GBK bytes, where an ASCII character takes one byte
            // and a common Chinese character two. The limit is therefore 150 ASCII characters or
            // 75 Chinese ones.
            if (descriptionEdit.getValue().getBytes("GBK").length > 150) {
                TipsToast.showShortToast(context, "特征描述长度大于150个字符");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * A result is applied whenever the picker returned an Intent, whatever the resultCode. Each
     * request code replaces its address map and shows the joined texts in its field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (requestCode == REQUEST_BIRTHPLACE) {
                birthplaceMap = RelExtrasHelper.extractRelExtras(data);
                residentBirthplaceText.setSelectValue(RelExtrasHelper.joinTexts(birthplaceMap));
            } else if (requestCode == REQUEST_RESIDENCE) {
                residenceMap = RelExtrasHelper.extractRelExtras(data);
                residenceView.setText(RelExtrasHelper.joinTexts(residenceMap));
            } else if (requestCode == REQUEST_RESIDENCE_ADDR) {
                residenceAddrMap = RelExtrasHelper.extractRelExtras(data);
                residenceAddrText.setSelectValue(RelExtrasHelper.joinTexts(residenceAddrMap));
            }
        }

    }

    /**
     * 按姓名和身份证查找父亲、母亲或配偶
     */
    public class PopuSearchDialog extends Dialog {

        /**
         * Search parameters reused across searches in this dialog; each search overwrites name,
         * idCard and gender.
         */
        Map<String, String> params = new HashMap<String, String>();
        /**
         * The rows the adapter shows. searchPerson clears and refills this same list object
         * instead of replacing it.
         */
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Context context;
        ListView popListView;
        MapListAdapter adapter;
        LinearLayout ll_cont;
        ImageButton close;
        ImageButton slide_footer_right;
        TextView tv_title;
        /**
         * Read in the finally block to decide whether to show the no-data text.
         */
        int totalSize;
        EditText name;
        EditText idCard;
        TextView nodata;
        /**
         * M, F or empty, as passed by the relative field that opened the dialog; it picks the
         * search filter and the target field.
         */
        String gender;

        public PopuSearchDialog(Context context, String gender) {
            super(context, R.style.CustomDialogStyle);

            setContentView(R.layout.jj_popu_dady_search_layout);

            this.context = context;
            this.gender = gender;

            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The dialog is centred and takes 80% of the screen height, for example 1600 pixels on
            // a display 2000 pixels high.
            lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.8); // 高度
            dialogWindow.setAttributes(lp);

            initViews();
        }

        private void initViews() {

            popListView = (ListView) this.findViewById(R.id.popListView);
            adapter = new MapListAdapter(context, data,
                    R.layout.popu_father_item);
            popListView.setAdapter(adapter);
            // A tap copies the chosen row into the activity. Father or mother get the name and
            // ciRsId; the spouse also gets the certificate type, number and mobile. All of it goes
            // into extraFields, and then the dialog closes.
            popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String name = (String) data.get(position).get("name");
                    String ciRsId = (String) data.get(position).get("ciRsId");
                    final String certType = (String) data.get(position).get("certType");
                    String identityCard = (String) data.get(position).get("identityCard");
                    String residentMobile = (String) data.get(position).get("residentMobile");

                    if ("M".equals(PopuSearchDialog.this.gender)) {
                        fatherEdit.setValue(name);
                        extraFields.put("fatherId", ciRsId);
                        extraFields.put("fatherName", name);
                    } else if ("F".equals(PopuSearchDialog.this.gender)) {
                        motherEdit.setValue(name);
                        extraFields.put("motherId", ciRsId);
                        extraFields.put("motherName", name);
                    } else {
                        spouseEdit.setValue(name);
                        extraFields.put("spouseRsId", ciRsId);
                        extraFields.put("spouseName", name);
                        extraFields.put("spouseCertType", certType);
                        extraFields.put("spouseIdentityCard", identityCard);
                        extraFields.put("spousePhone", residentMobile);
                    }

                    dismiss();
                }
            });

            close = (ImageButton) this
                    .findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopuSearchDialog.this.dismiss();

                }
            });

            ll_cont = (LinearLayout) this
                    .findViewById(R.id.ct_loading);
            nodata = (TextView) this.findViewById(R.id.list_nodata);

            name = (EditText) this.findViewById(R.id.name);
            idCard = (EditText) this.findViewById(R.id.idCard);

            slide_footer_right = (ImageButton) this
                    .findViewById(R.id.slide_footer_right);
            // A search needs both a name and an ID number. After the keyboard is hidden, the
            // inputs and the dialog's gender go into params, the no-data text is hidden and the
            // loading area is shown.
            slide_footer_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) JJPopuAddActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(PopuSearchDialog.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String n = name.getText().toString();
                    String identityCard = idCard.getText().toString();
                    if (StringUtil.isEmpty(n) || StringUtil.isEmpty(identityCard)) {
                        DialogHelper.showMessage(JJPopuAddActivity.this.context, "请输入姓名和身份证再执行此操作！");
                        return;
                    }
                    params.put("name", n);
                    params.put("idCard", identityCard);
                    params.put("gender", PopuSearchDialog.this.gender);
                    nodata.setVisibility(View.GONE);
                    ll_cont.setVisibility(View.VISIBLE);
                    searchPerson();
                }
            });

        }

        private void searchPerson() {

            ll_cont.setVisibility(View.VISIBLE);

            params.put("gender", PopuSearchDialog.this.gender);
            // Each item must carry every key read here, because getString throws when a key is
            // missing and the loop stops there, keeping only the rows already added. The gender
            // code becomes a drawable id for the row icon, and any code other than F or M leaves
            // the row without one.
            populationService.searchPersonList(params, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String data2) {
                    try {
                        PopuSearchDialog.this.data.clear();
                        JSONObject app = new JSONObject(data2);
                        JSONObject content = app.getJSONObject("data");
                        totalSize = content.getInt("totalSize");
                        JSONArray items = content.getJSONArray("itemList");
                        for (int i = 0; i < items.length(); i++) {
                            Map<String, Object> d = new HashMap<String, Object>();
                            JSONObject item = (JSONObject) items.get(i);
                            d.put("name", StringUtil.nullToEmpty(item.getString("name")));
                            d.put("ciRsId", StringUtil.nullToEmpty(item.getString("ciRsId")));
                            d.put("certType", StringUtil.nullToEmpty(item.getString("certType")));
                            d.put("residentMobile", StringUtil.nullToEmpty(item.getString("residentMobile")));
                            d.put("identityCard",StringUtil.nullToEmpty(item.getString("identityCard")));
                            d.put("partyId", StringUtil.nullToEmpty(item.getString("partyId")));
                            String g = StringUtil.nullToEmpty(item.getString("gender"));
                            if ("F".equalsIgnoreCase(g)) {
                                d.put("gender", R.drawable.woman_icon);
                            } else if ("M".equalsIgnoreCase(g)) {
                                d.put("gender", R.drawable.man_icon);
                            }
                            PopuSearchDialog.this.data.add(d);
                        }
                        // The loading area is hidden only when parsing finishes without an
                        // exception.
                        ll_cont.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // This block runs after parse errors too. The no-data text follows
                        // totalSize, which keeps its previous value when parsing failed before
                        // reading it.
                        DialogHelper.dismissLoading(JJPopuAddActivity.this.context);
                        if (totalSize == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }
                    }
                }
            });

        }

    }

}
