/*
 * Edits one person's record across five tabs: base details with residence rows, family relations,
 * employment, household registry and certificates. Each tab saves through its own request on
 * personApi. Startup runs initComponents to wire the views, then initData, which loads the
 * dictionaries into DataManager and, only when a partyId came in the Intent, then loads the detail
 * that fills every tab. Saving the base tab sends the person first; on success it posts the
 * residence rows and polls saveResult every 500 ms through saveHandler until the residence
 * callback sets it. Row views and their backing maps are kept index-aligned, so every add and
 * delete updates both together.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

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

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;

import app.attachment.request.AttachmentRequestBo;
import app.building.api.BuildingApi;
import app.api.family.FamilyApi;
import app.config.AppConstants;
import net.RequestError;
import callback2.ResultCallback;
import dialog2.FixedOrgRelationSearchDialog;
import http2.ResponseCallback;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;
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
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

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
 * Person edit/save activity
 */
public class PopuEditActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. This one sends the
     * scanned text to handleScannedResidence, which writes the result into the residence row held
     * in currentAddressView.
     */
    private final static int REQUEST_SCAN_BARCODE = 1;

    /**
     * A scan result under this code goes to handleScannedAddress, which replaces the registry
     * address text and residenceCode instead of a residence row.
     */
    private final static int REQUEST_SCAN_ADDRESS = 4;
    /**
     * Result of openSelectAddress; it replaces residenceAddressMap, residenceText and
     * residenceCode, and recomputes isNonLocalResident when the region check holds.
     */
    private final static int REQUEST_SELECT_ADDRESS = 3;
    /**
     * Result of the committee picker started in initHouseholdForm; it is stored in newAddressMap
     * and joined into committeeEdit.
     */
    public final static int REQUEST_COMMITTEE_ADDRESS = 101;
    /**
     * Result of openResidenceSelect; it is written into currentAddressView and cached in
     * addressCache under that view's key.
     */
    public final static int REQUEST_EDIT_ADDRESS = 2;

    /**
     * 本地地区代码前缀
     */
    public static final String JINJIANG_REGION_PREFIX = "350582";

    /**
     * Title bar; its right button is hidden in initComponents.
     */
    private BaseTitleView titleView;

    /**
     * Header of the residence rows; its expand image adds a row through onFieldClick, wired in
     * bindFooterActions.
     */
    private BaseMenuView residenceTitle;
    /**
     * One footer per tab. The left button of each saves that tab and the right buttons are hidden.
     */
    private DetailFooterView baseFooter, jtFooter, cyFooter, hjFooter, zjFooter;
    private LinearLayout baseFormLayout;
    private ScrollView scrollView;
    /**
     * Tab buttons passed to showTab, which marks exactly the matching one selected; dataSyncButton
     * is hidden unless the region check holds.
     */
    private Button baseTabButton, jtTabButton, cyTabButton, hjTabButton, zjTabButton, dataSyncButton;
    /**
     * Root layout of each tab; showTab keeps one of them visible at a time.
     */
    private RelativeLayout baseLayout, jtLayout, cyLayout, hjLayout, zjLayout;
    private ExpandImageUpload personPicUpload;
    /**
     * Base-tab inputs. nameEdit and identityCardEdit also trigger the duplicate-certificate check
     * in onFieldClick when they lose focus.
     */
    private ExpandEditText nameEdit, identityCardEdit, birthplaceEdit, mobilePhoneEdit;
    private ExpandDialogSpinner certTypeSpinner, genderSpinner, nationSpinner, educationSpinner, religionSpinner,
            politicsSpinner, maritalSpinner;
    /**
     * Household number on the registry tab; losing focus with a value queries household data
     * through loadListN.
     */
    EditText familySnEdit;
    /**
     * Committee text on the registry tab, filled by the household lookup or by the committee
     * picker.
     */
    private EditText committeeEdit;
    ExpandDialogSpinner householdCharacterSpinner, householderRelationSpinner;
    /**
     * Certificate number loaded from the server for this person. onFieldClick skips the duplicate
     * lookup when the typed number equals it; it stays null for a new person, so equals is false
     * then.
     */
    private String originalIdentityCard;
    private ExpandDatePicker birthdayPicker;
    ExpandDatePicker moveInDatePicker;
    /**
     * Registry address shown to the user; the matching region code is kept separately in
     * residenceCode.
     */
    private TextView residenceText;
    private Button addressAddButton, committeeAddButton;
    private LinearLayout residenceLayout, jtContainer, cyContainer, zjContainer;

    /**
     * Request object behind most server calls here; created at the end of initComponents, before
     * any request is made.
     */
    private AttachmentRequestBo personApi;
    /**
     * partyId is null for a new person until submitPerson's response supplies one, and every tab's
     * save sends it. residenceCode is the region code of the registry address, tested against
     * JINJIANG_REGION_PREFIX.
     */
    private String partyId, residenceCode;
    /**
     * Query parameters for loadPersonDetail; holds only partyId when one was passed in.
     */
    private Map<String, String> searchParams = new HashMap<>();


    /**
     * Backing data for the certificate, member, household, employment and family tabs, filled by
     * loadPersonDetail and read back when those tabs save.
     */
    List<Map<String, String>> clistItems = new ArrayList<>();
    Map<String, String> memberMap = new HashMap<>();
    Map<String, String> homeInfoMap = new HashMap<>();
    List<Map<String, Object>> dutyItems = new ArrayList<>();
    List<Map<String, String>> homeRelationItems = new ArrayList<>();

    /**
     * Inner row layouts (linear_child) for certificate, employment and family rows, kept at the
     * same index as the matching item in clistItems, dutyItems and homeRelationItems.
     */
    List<LinearLayout> clistViews = new ArrayList<>();
    List<LinearLayout> dutyViews = new ArrayList<>();
    List<LinearLayout> homeRelationViews = new ArrayList<>();

    /**
     * Residence-row address text that the last picker or scan was opened for; onActivityResult and
     * handleScannedResidence write into it, so it must be set before those activities start.
     */
    private TextView currentAddressView;
    /**
     * Last committee picker extras, handed back to the picker so it reopens at the previous
     * choice.
     */
    private Map<String, String> newAddressMap = new HashMap<>();
    /**
     * Extras of the chosen registry address, passed to openSelectAddress and copied into a
     * residence row by that row's reference button.
     */
    private Map<String, String> residenceAddressMap = new HashMap<>();
    /**
     * Per-row picker extras keyed by the row's address TextView toString, so reopening the picker
     * for the same row passes its last selection.
     */
    private Map<String, Object> addressCache = new HashMap<>();


    /**
     * Parameters for the QR address lookup, reused across scans; handleScannedResidence clears it
     * first and both handlers set ewmId and searchType.
     */
    private Map<String, String> qrSearchParams = new HashMap<>();

    /**
     * Request body for the residence save; ciRsLists is overwritten on every save.
     */
    private Map<String, String> ciRsParams = new HashMap<>();
    /**
     * Residence save state shared with saveHandler: empty while the request is pending, "0" on
     * success, "1" on any failure.
     */
    private String saveResult = "";
    /**
     * One flag per family row, true once the row was matched by lookupMemberByIdentity or loaded
     * from the server, false after its name or number changes; saveHomeRelations checks
     * flagged-false rows before it submits.
     */
    private List<Boolean> rowValid = new ArrayList<>();

    /**
     * Records where the form data came from once a sync succeeds.
     */
    private LinearLayout syncLayout;
    private String dataSource;

    /**
     * Snapshot of residence rows as address text and code, filled from loadPersonDetail and
     * refreshed after a successful save.
     */
    private List<Map<String, String>> savedResidences = new ArrayList<>();
    // 轮询居住信息保存结果
    private Handler saveHandler = new Handler() {

        // Polls saveResult, which the residence save callback sets on another path, so the success
        // toast waits for the second request rather than the first.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one sent; submitPerson posts the first and this handler
            // reposts it while the result is pending.
            if (msg.what == 1) {
                // On success the pending messages are dropped and savedResidences is rebuilt from
                // the rows now on screen.
                if ("0".equals(saveResult)) {
                    TipsToast.showShortToast(context, "保存成功");
                    saveHandler.removeCallbacksAndMessages(null);
                    savedResidences.clear();
                    int count = residenceLayout.getChildCount();
                    for (int z = 0; z < count; z++) {
                        View view = residenceLayout.getChildAt(z);
                        TextView jzInfo = (TextView) view.findViewById(R.id.residenceAddr);//居住信息
                        Map<String, String> map = new HashMap<>();
                        map.put("residenceAddr", jzInfo.getText().toString());
                        // The row's tag holds the region code set by the address pickers or by
                        // loaded data.
                        map.put("residenceAddrNo", jzInfo.getTag().toString());
                        savedResidences.add(map);
                    }
                } else if ("1".equals(saveResult)) {
                    TipsToast.showShortToast(context, "保存失败");
                    saveHandler.removeCallbacksAndMessages(null);
                } else {
                    // Still pending: check again in 500 ms, repeating until the callback writes
                    // "0" or "1".
                    saveHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }
    };

    /**
     * 初始化组件
     */
    @Override
    protected void initComponents() {
        // Wires the base-tab fields, the other tabs' widgets and the listeners; personApi is
        // created near the end and the base tab is shown first.
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("人员编辑");
        titleView.setRightButtonVisibility(View.GONE);

        baseFooter = (DetailFooterView) findViewById(R.id.foot);
        baseFooter.setRightButtonVisibility(View.GONE);
        // Save runs validateForm first; it toasts and returns false on the first bad field, so
        // nothing is sent then.
        baseFooter.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    // The residence-conflict query runs only for a non-local resident when the
                    // region check holds; every other case submits at once.
                    if (!isNonLocalResident || AppConstants.Region.JINJIANG != AppConstants.regionJiangxi) {
                        submitPerson();
                    } else {
                        checkResidenceConflict(partyId);
                    }
                }
            }
        });

        // Each tab button passes its tag string to showTab, which must match one of the strings
        // compared there.
        baseTabButton = (Button) findViewById(R.id.baseBtn);
        baseTabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTab("baseBtn");
            }
        });

        jtTabButton = (Button) findViewById(R.id.jtBtn);
        jtTabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTab("jtBtn");
            }
        });
        cyTabButton = (Button) findViewById(R.id.cyBtn);
        cyTabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTab("cyBtn");
            }
        });
        hjTabButton = (Button) findViewById(R.id.hjBtn);
        hjTabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTab("hjBtn");
            }
        });
        zjTabButton = (Button) findViewById(R.id.zjBtn);
        zjTabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTab("zjBtn");
            }
        });
        syncLayout = (LinearLayout) findViewById(R.id.syncLayout);
        dataSyncButton = (Button) findViewById(R.id.dataSync);
        // 数据同步仅本地区可用
        if (AppConstants.Region.JINJIANG != AppConstants.regionJiangxi) {
            // The sync button is hidden when the region check fails, but its listener is still
            // attached.
            dataSyncButton.setVisibility(View.GONE);
        }
        dataSyncButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sync needs a certificate number; for the 身份证 type it must also pass the 18- or
                // 15-character checks before the remote call.
                String identityCardNo = identityCardEdit.getValue().trim();
                if (StringUtil.isEmpty(identityCardNo)) {
                    DialogHelper.showMessage(context, "请输入证件号码！");
                    return;
                }
                if (certTypeSpinner.getValue().equals("身份证")) {
                    if (!ValidateUtil.isIdCard18(identityCardNo) &&
                            !ValidateUtil.isIdCard15(identityCardNo)) {
                        DialogHelper.showMessage(context, "身份证格式不正确");
                        return;
                    }
                }
                syncFromPopulationDb();
            }
        });

        personPicUpload = (ExpandImageUpload) findViewById(R.id.personPic);
        nameEdit = (ExpandEditText) findViewById(R.id.name);
        mobilePhoneEdit = (ExpandEditText) findViewById(R.id.mobilePhone);
        // Leaving the name field runs onFieldClick with no view, which only performs the
        // duplicate-certificate lookup and opens nothing.
        nameEdit.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    onFieldClick(null);
                }
            }
        });
        birthplaceEdit = (ExpandEditText) findViewById(R.id.residentBirthplace);
        certTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.certType);
        // For the 身份证 type, gender and birthday are derived from the number, so both are locked;
        // other types unlock them.
        certTypeSpinner.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String certType = certTypeSpinner.getValue();
                if ("身份证".equals(certType)) {
                    genderSpinner.setClickable(false);
                    birthdayPicker.setEnable(false);
                } else {
                    genderSpinner.setClickable(true);
                    birthdayPicker.setEnable(true);
                }
            }
        });
        identityCardEdit = (ExpandEditText) findViewById(R.id.identityCard);
        identityCardEdit.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    onFieldClick(null);
                }
            }
        });
        // While the type is 身份证, a finished 18-character number fills birthday, gender and
        // birthplace.
        identityCardEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String certType = certTypeSpinner.getValue();
                if ("身份证".equals(certType)) {
                    String idNumber = s.toString();
                    // Index 16 must be a digit before parseInt runs. Characters 6 to 13 give the
                    // birth date, e.g. "19900515" becomes "1990-05-15"; an odd digit at index 16
                    // selects 男, an even one 女.
                    if (idNumber.length() == 18 && Character.isDigit(idNumber.charAt(16))) {
                        String pData = idNumber.substring(6, 14);
                        String birthday = pData.substring(0, 4) + "-" + pData.substring(4, 6) + "-" + pData.substring(6, 8);
                        birthdayPicker.setValue(birthday);
                        Integer sex = Integer.parseInt(Character.valueOf(idNumber.charAt(16)).toString());
                        if (sex % 2 == 0) {
                            genderSpinner.setSelectedByText("女");
                        } else {
                            genderSpinner.setSelectedByText("男");
                        }
                        // Birthplace is looked up remotely and overwrites the field only when the
                        // response has a value.
                        fetchBirthplace(idNumber);
                    }
                }
            }
        });
        residenceText = (TextView) findViewById(R.id.residence);
        addressAddButton = (Button) findViewById(R.id.addressAdd);
        // The registry address button goes through onFieldClick, so a duplicate-certificate check
        // can run before the picker opens.
        addressAddButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFieldClick(addressAddButton);
            }
        });

        genderSpinner = (ExpandDialogSpinner) findViewById(R.id.gender);
        birthdayPicker = (ExpandDatePicker) findViewById(R.id.birthday);

        // The picker's limit callback is routed to onFieldClick, which either resets the picker or
        // runs the duplicate lookup first.
        birthdayPicker.setLimitListener(new BaseDialogSpinner.LimitListener() {
            @Override
            public void onLimit() {
                onFieldClick(birthdayPicker);
            }
        });
        nationSpinner = (ExpandDialogSpinner) findViewById(R.id.nation);
        educationSpinner = (ExpandDialogSpinner) findViewById(R.id.educationLevel);
        religionSpinner = (ExpandDialogSpinner) findViewById(R.id.religion);
        politicsSpinner = (ExpandDialogSpinner) findViewById(R.id.jtPolitics);
        maritalSpinner = (ExpandDialogSpinner) findViewById(R.id.marital_status);

        baseLayout = (RelativeLayout) findViewById(R.id.jjPopuLayout);
        baseFormLayout = (LinearLayout) findViewById(R.id.popuBaseLayout);

        scrollView = (ScrollView) findViewById(R.id.baseScrollView);

        residenceLayout = (LinearLayout) findViewById(R.id.jzLayout);
        residenceTitle = (BaseMenuView) findViewById(R.id.jzTitle);
        jtLayout = (RelativeLayout) findViewById(R.id.jjJtLayout);
        // Each tab's container, title and footer are looked up inside that tab's root layout.
        jtContainer = (LinearLayout) jtLayout.findViewById(R.id.jtRelaLayout);
        jtTitle = (BaseMenuView) jtLayout.findViewById(R.id.jtTitle);
        jtFooter = (DetailFooterView) jtLayout.findViewById(R.id.jtFoot);
        cyLayout = (RelativeLayout) findViewById(R.id.jjCyLayout);
        cyContainer = (LinearLayout) cyLayout.findViewById(R.id.cyRelaLayout);
        cyTitle = (BaseMenuView) cyLayout.findViewById(R.id.cyTitle);
        cyFooter = (DetailFooterView) cyLayout.findViewById(R.id.cyFoot);
        hjLayout = (RelativeLayout) findViewById(R.id.jjHjLayout);
        hjFooter = (DetailFooterView) findViewById(R.id.hjFoot);
        householderRelationSpinner = (ExpandDialogSpinner) hjLayout.findViewById(R.id.householderRelation);
        householdCharacterSpinner = (ExpandDialogSpinner) hjLayout.findViewById(R.id.householdCharacter);
        moveInDatePicker = (ExpandDatePicker) hjLayout.findViewById(R.id.registryMoveInDate);
        familySnEdit = (EditText) hjLayout.findViewById(R.id.familySn);
        committeeEdit = (EditText) hjLayout.findViewById(R.id.committee);
        committeeAddButton = (Button) hjLayout.findViewById(R.id.committeeAdd);
        // The committee picker button stays hidden, though initHouseholdForm still attaches its
        // click handler.
        committeeAddButton.setVisibility(View.GONE);
        zjLayout = (RelativeLayout) findViewById(R.id.jjZjLayout);
        zjContainer = (LinearLayout) zjLayout.findViewById(R.id.zjRelaLayout);
        zjTitle = (BaseMenuView) zjLayout.findViewById(R.id.zjTitle);
        zjFooter = (DetailFooterView) zjLayout.findViewById(R.id.zjFoot);
        // Must run after the titles and footers above are found, because it attaches listeners to
        // all of them.
        bindFooterActions();
        personApi = new AttachmentRequestBo(context);
        // The base tab is the one shown when the screen opens.
        showTab("baseBtn");
    }

    /**
     * Asks FamilyApi for the person by the number currently in identityCardEdit and, on a true
     * result, fills the base form from the reply.
     */
    protected void syncFromPopulationDb() {
        DialogHelper.showLoading(context, "数据同步中...");
        new FamilyApi(context).fetchByIdcard(new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String responseText) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject resultJson = new JSONObject(responseText);
                    JSONObject dataJson = resultJson.getJSONObject("data");
                    // A reply without a result value does nothing more, and the loading dialog is
                    // already dismissed; false shows the server's msg text.
                    if (!dataJson.isNull("result")) {
                        boolean result = dataJson.getBoolean("result");
                        if (true == result) {
                            TipsToast.showShortSmile(context, "系统成功同步【泉州人口库】数据");
                            dataSource = "linewell";
                            // Runs inside the try, so a malformed photo or field in the reply also
                            // ends in the failure toast.
                            fillFormFromSync(dataJson);
                        } else {
                            String msg = JsonUtil.getStringOrEmpty(dataJson, "msg");
                            TipsToast.showShortError(context, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "同步泉州人口失败");
                }
            }
        }, identityCardEdit.getValue());
    }

    /**
     * Copies name, certificate number, birthplace, ethnicity, gender and photo from the sync
     * reply, read by Chinese keys.
     */
    private void fillFormFromSync(JSONObject dataJson) {
        if (dataJson != null) {
            String personName = JsonUtil.getStringOrEmpty(dataJson, "姓名");
            String certNumber = JsonUtil.getStringOrEmpty(dataJson, "身份证");
            String birthplace = JsonUtil.getStringOrEmpty(dataJson, "籍贯");
            String nation = JsonUtil.getStringOrEmpty(dataJson, "民族");

            nameEdit.setValue(personName);
            birthplaceEdit.setValue(birthplace);
            identityCardEdit.setValue(certNumber);
            // The suffix 族 is added when missing before matching the dictionary by value, e.g. 汉
            // becomes 汉族.
            if (!nation.contains("族")) {
                nation += "族";
            }
            nationSpinner.setSelectedByValue(nation);

            genderSpinner.setSelectedByText(JsonUtil.getStringOrEmpty(dataJson, "性别"));
            //设置头像
            if (!"".equals(JsonUtil.getStringOrEmpty(dataJson, "照片"))) {
                byte[] imageZoom = Base64.decode(JsonUtil.getStringOrEmpty(dataJson, "照片"), Base64.DEFAULT);
                Bitmap photo = BitmapFactory.decodeByteArray(imageZoom, 0, imageZoom.length);
                personPicUpload.setImage(photo);
            }
        }
    }


    /**
     * @desc 打开选择户籍地址
     */
    private void openSelectAddress() {
        // Opens the address picker for the registry address. fromHJAddress sets this use apart
        // from openResidenceSelect, and the result returns under REQUEST_SELECT_ADDRESS.
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);
        intent.putExtra("is_ignore", false);
        intent.putExtra("fromHJAddress", true);
        intent.putExtra("defAddress", true);
        intent.putExtra("defaultCode", AppContextUtil.getValue(context, "rsOrgCode"));
        // The previous registry selection is passed back so the picker can start from it.
        RelExtrasHelper.putRelExtras(intent, residenceAddressMap);
        startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
    }

    /**
     * 根据证件号码获取籍贯
     *
     * @param identityCard
     */
    private void fetchBirthplace(String identityCard) {
        // Sends the whole certificate number as bpCode; failures and parse errors are ignored, so
        // the typed birthplace stays.
        Map<String, String> params = new HashMap<String, String>();
        params.put("bpCode", identityCard);
        personApi.loadListT(params, new ResultCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    if (!data.isNull("birthPlace")) {
                        birthplaceEdit.setValue(JsonUtil.getStringOrEmpty(data, "birthPlace"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError e) {
            }
        });
    }

    /**
     * 验证表单
     *
     * @return
     */
    public boolean validateForm() {

        // 验证名字
        if (TextUtils.isEmpty(nameEdit.getValue())) {
            // Checks run in order: name, certificate type, number, gender, birthday, registry
            // address, at least one residence row, phones, then the rows themselves; the first
            // failure toasts and returns false.
            TipsToast.showShortError(context, "姓名不能为空!");
            return false;
        }

        // 验证证件类型
        if (TextUtils.isEmpty(certTypeSpinner.getValue())) {
            TipsToast.showShortError(context, "证件类型不能为空!");
            return false;
        }

        // 验证证件号码
        if (TextUtils.isEmpty(identityCardEdit.getValue())) {
            TipsToast.showShortError(context, "证件号码不能为空!");
            return false;
        }

        // 验证性别
        if (TextUtils.isEmpty(genderSpinner.getValue())) {
            TipsToast.showShortError(context, "性别不能为空!");
            return false;
        }
        // 验证出生日期
        if (TextUtils.isEmpty(birthdayPicker.getValue())) {
            TipsToast.showShortError(context, "出生日期不能为空!");
            return false;
        }
        // 验证户籍地址
        if (TextUtils.isEmpty(residenceText.getText().toString())) {
            TipsToast.showShortError(context, "户籍地址不能为空!");
            return false;
        }
        // The registry address text is capped at 50 characters.
        if (residenceText.getText().toString().length() > 50) {
            TipsToast.showShortError(context, "户籍地址不能超过50个字!");
            return false;
        }

        // 验证居住信息
        if (residenceLayout.getChildCount() == 0) {
            TipsToast.showShortError(context, "必须填写一个居住信息!");
            return false;
        }

        // Phones are comma-separated and each part must pass the mobile or landline test; "a,b"
        // gives two checks, and String.split drops a trailing empty part.
        if (!TextUtils.isEmpty(mobilePhoneEdit.getValue())) {
            String[] mobilePhones = mobilePhoneEdit.getValue().split(",");
            for (String mobilePhone : mobilePhones) {
                if (!ValidateUtil.isMobile(mobilePhone) && !ValidateUtil.isLandline(mobilePhone)) {
                    TipsToast.showShortError(context, "联系电话格式不正确");
                    return false;
                }
            }
        }
        // validateResidences returns true on an error, hence the negation.
        return !validateResidences();
    }

    // 返回 true 表示居住信息有误
    private boolean validateResidences() {
        // Returns true and toasts on the first problem. A non-local resident under the region
        // check may have only one row; otherwise every row needs non-blank text of at most 50
        // characters.
        int count = residenceLayout.getChildCount();

        if (isNonLocalResident && AppConstants.Region.JINJIANG == AppConstants.regionJiangxi && count > 1) {
            TipsToast.showShortError(context, "流动人口只允许录入1个现住地址!");
            return true;
        } else {
            for (int z = 0; z < count; z++) {
                View view = residenceLayout.getChildAt(z);
                TextView jzInfo = (TextView) view.findViewById(R.id.residenceAddr);//居住信息
                // 居住信息地址验证
                if ( StringUtil.isBlankOrNullString(jzInfo.getText().toString())) {
                    TipsToast.showShortError(context, "现住地不能为空!");
                    return true;
                }
                if (jzInfo.getText().toString().length() > 50) {
                    TipsToast.showShortError(context, "现住地不能超过50个字!");
                    return true;
                }

                if( AppConstants.Region.JINJIANG == AppConstants.regionJiangxi ){
                    // Under the region check each row's code must start with
                    // JINJIANG_REGION_PREFIX; isLocalRegionCode shows its own toast when it does
                    // not.
                    if ( !isLocalRegionCode( jzInfo.getTag().toString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fetches the person's stored residences through loadListY and asks before saving when any
     * differs from the single row being saved; with none stored it submits directly.
     */
    public void checkResidenceConflict(String partyId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("partyId", partyId);

        personApi.loadListY(params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONObject data = jo.optJSONObject("data");
                    JSONArray cirsList = data == null ? null : data.optJSONArray("cirsList");
                    if (cirsList == null || cirsList.length() <= 0) {
                        submitPerson();
                        return;
                    }

                    // Only the first row is compared, because validateResidences allows one row in
                    // this non-local case.
                    if (residenceLayout.getChildCount() > 0){
                        View view = residenceLayout.getChildAt(0);
                        TextView jzInfo = (TextView) view.findViewById(R.id.residenceAddr);//居住信息
                        String alertAdress = "";
                        for (int i = 0; i < cirsList.length(); i++) {
                            // Every stored record whose address text or code differs from the row
                            // is listed. With stored A/c1 and B/c2 and a row of A/c1, the message
                            // names only B.
                            if (!jzInfo.getText().toString().equals(cirsList.getJSONObject(i).optString("residenceAddr")) ||
                                    !jzInfo.getTag().toString().equals(cirsList.getJSONObject(i).optString("residenceAddrNo"))){
                                alertAdress += cirsList.getJSONObject(i).optString("residenceAddr") + ",";
                            }
                        }

                        if (!TextUtils.isEmpty(alertAdress)){
                            // Drops the trailing comma and builds a confirm message saying the
                            // person will be deregistered at the former residence.
                            alertAdress = "该人员在" + alertAdress.substring(0, alertAdress.length() - 1) + "有居住地，保存后此人会在原居住地注销，" + " 是否确定？";

                            DialogHelper.showConfirm(context, "提示", alertAdress, "确定", "取消",
                                    new DialogHelper.DialogClickListener() {

                                        @Override
                                        public void onClick3(
                                                DialogInterface dialog, int which) {
                                            // Confirm submits; the cancel listener is null, so
                                            // cancelling leaves the form unsaved.
                                            submitPerson();
                                        }
                                    }, null);
                        } else {
                            submitPerson();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error and a request error both still submit, so this check does not
                    // block a save.
                    submitPerson();
                }
            }

            @Override
            public void onError(RequestError error) {
                submitPerson();
            }

        });
    }

    /**
     * 保存基础信息-新增或者修改
     */
    private void submitPerson() {
        // Sends the base form through loadListH. On status 0 with a known partyId it saves the
        // residence rows and starts the saveHandler poll that reports the outcome.
        DialogHelper.showLoading(context);
        Map<String, String> params = new HashMap<String, String>();
        // The base form's named fields become the request; the fields below are added or
        // overridden by hand.
        params = FormViewHelper.collectValues(baseFormLayout);
        // An empty height is sent as "0".
        if (params.containsKey("height") && TextUtils.isEmpty(params.get("height"))) {
            params.put("height", "0");
        }
        params.put("partyId", partyId);
        params.put("dataStatus", "001");
        // Display texts for certificate type and gender travel alongside their codes.
        params.put("certTypeCN", certTypeSpinner.getText());
        params.put("genderCN", genderSpinner.getText());
        // residenceNo is added only when a code is known; the address text is sent every time.
        if (residenceCode != null) {
            params.put("residenceNo", residenceCode);
        }
        params.put("residence", residenceText.getText().toString());
        params.put("fileIds", personPicUpload.getFieldId());
        // The committee name is derived from the registry address text rather than taken from
        // committeeEdit.
        params.put("committee", deriveCommittee());

        personApi.loadListH(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");

                    // A new person's id comes back here and is kept, so the residence save and
                    // later tab saves attach to it.
                    if (!data.isNull("partyId")) {
                        partyId = data.optString(("partyId"));
                    }
                    // The loading dialog is already gone; the final success or failure toast comes
                    // from saveHandler once saveResult is set.
                    if (json.getInt("status") == 0) {
                        if (!StringUtil.isBlankOrNullString(partyId)) {
                            saveResidences(partyId);
                            saveHandler.sendEmptyMessage(1);
                        }
                    } else {
                        TipsToast.showShortError(context, json.getString("desc"));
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

    /**
     * Reads one residence row: jzId text is the stored ciRsId (empty for a new row), the address
     * text and its code tag, and the picker tagged "cometime". A null view yields an empty map.
     */
    private Map<String, String> buildResidenceMap(View view) {
        Map<String, String> map = new HashMap<>();
        if (view != null) {
            TextView jzInfo = (TextView) view.findViewById(R.id.jzId);//居住信息
            TextView residenceAddrText = (TextView) view.findViewById(R.id.residenceAddr);//居住信息
            ExpandDatePicker cometime = (ExpandDatePicker) view.findViewWithTag("cometime");

            map.put("residenceAddrNo", residenceAddrText.getTag().toString());
            map.put("residenceAddr", residenceAddrText.getText().toString());
            map.put("cometime", cometime.getValue());
            map.put("ciRsId", jzInfo.getText().toString());
        }
        return map;
    }

    /**
     * Posts every residence row with partyId through loadListByFlag and records the outcome in
     * saveResult for saveHandler.
     */
    private void saveResidences(String partyId) {
        if (residenceLayout.getChildCount() > 0) {
            int residenceCount = residenceLayout.getChildCount();
            List<Map<String, String>> ciRsLists = new ArrayList<>();
            for (int z = 0; z < residenceCount; z++) {
                View view = residenceLayout.getChildAt(z);
                Map<String, String> tmp = new HashMap<>();
                tmp.putAll(buildResidenceMap(view));
                // Empty maps from buildResidenceMap are skipped.
                if (tmp.size() > 0) {
                    tmp.put("partyId", partyId);
                    ciRsLists.add(tmp);
                }
            }

            boolean retainOrg = false;
            if (ciRsLists.size() > 0) {

                // retainOrg is passed with the request as true only for a non-local resident under
                // the region check.
                if (isNonLocalResident && AppConstants.Region.JINJIANG == AppConstants.regionJiangxi) {
                    retainOrg = true;
                }

                ciRsParams.put("ciRsLists", JsonUtil.toJson3(ciRsLists));
                // Reset to pending before the request; submitPerson posts the first poll after
                // this returns, so the poller waits rather than reading an older result.
                saveResult = "";

                personApi.loadListByFlag(ciRsParams, new ResultCallback() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String status = json.optString("status");
                            JSONObject data = json.getJSONObject("data");
                            // Status "0" is success and any other status fails. A missing data
                            // object throws from getJSONObject and also ends as "1".
                            if ("0".equals(status)) {
                                saveResult = "0";
                            } else {
                                saveResult = "1";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveResult = "1";
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        saveResult = "1";
                    }

                }, retainOrg);
            }
        }
    }

    /**
     * Builds a committee name from the registry address. "XX社区12号" gives "XX社区居委会" and "ZZ村5组"
     * gives "ZZ村委会"; 社区 is checked first even when 村 appears earlier, and neither gives "".
     */
    private String deriveCommittee() {
        String result = "";
        String tmpStr = residenceText.getText().toString();
        if (tmpStr.contains("社区") || tmpStr.contains("村")) {
            int position = tmpStr.indexOf("社区");
            if (position > -1) {
                result = tmpStr.substring(0, position + 2) + "居委会";
            } else if ((position = tmpStr.indexOf("村")) > -1) {
                result = tmpStr.substring(0, position + 1) + "委会";
            }
        }
        return result;
    }

    /**
     * Runs before a base field opens. With no certificate number it performs the view's own action
     * at once: a spinner shows its dialog, a date picker resets, a Button opens the registry
     * picker and a BaseMenuView adds a residence row; null does nothing.
     */
    private void onFieldClick(View view) {
        String certTypeCode = certTypeSpinner.getSelectedItemValue();
        String certTypeValue = certTypeSpinner.getValue();
        final String identityCard = identityCardEdit.getValue();
        if (StringUtil.isBlankOrNullString(identityCard)) {
            if (view == null) {
                return;
            }
            if (view instanceof ExpandDialogSpinner) {
                ((ExpandDialogSpinner) view).showDialog();
                return;
            }
            if (view instanceof ExpandDatePicker) {
                ((ExpandDatePicker) view).reset();
                return;
            }
            if (view instanceof Button) {
                openSelectAddress();
                return;
            }
            if (view instanceof BaseMenuView) {
                addResidenceRow(null);
                return;
            }
        }

        // 身份证号码非法时提示并停止
        if ("身份证".equals(certTypeValue) && !ValidateUtil.isIdCard18(identityCard)) {
            if (!ValidateUtil.isIdCard18(identityCard)) {
                TipsToast.showShortToast(context, "身份证输入非法");
                return;
            }
            String pData = identityCard.substring(6, 14);
            String birthday = pData.substring(0, 4) + "-" + pData.substring(4, 6) + "-" + pData.substring(6, 8);
            birthdayPicker.setValue(birthday);
            Integer sex = Integer.parseInt(Character.valueOf(identityCard.charAt(16)).toString());
            if (sex % 2 == 0) {
                genderSpinner.setSelectedByText("女");
            } else {
                genderSpinner.setSelectedByText("男");
            }
        }

        //录入的证件号码与当前人员证件号码一致，无需再查询
        if (identityCard.equals(originalIdentityCard)) {
            // The number is unchanged from the loaded person, so the action runs without a server
            // lookup.
            if (view instanceof ExpandDialogSpinner) {
                ((ExpandDialogSpinner) view).showDialog();
            } else if (view instanceof ExpandDatePicker) {
                ((ExpandDatePicker) view).reset();
            } else if (view instanceof Button) {
                openSelectAddress();
            } else if (view instanceof BaseMenuView) {
                addResidenceRow(null);
            }
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("identityCard", identityCard);
        params.put("certType", certTypeCode);

        // Otherwise the number and type code are looked up. A match offers to switch to that
        // person; no match performs the pending action, and errors are ignored, so nothing opens.
        personApi.loadListP(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.isNull("")) {
                        JSONObject data = json.getJSONObject("data");
                        if (!data.isNull("partyIndividual")) {
                            JSONObject partyIndividual = data.getJSONObject("partyIndividual");
                            String partyId = partyIndividual.opt("partyId").toString();
                            confirmEditExisting(partyId);
                        } else {
                            if (view != null) {
                                if (view instanceof ExpandDialogSpinner) {
                                    ((ExpandDialogSpinner) view).showDialog();
                                } else if (view instanceof ExpandDatePicker) {
                                    ((ExpandDatePicker) view).reset();
                                } else if (view instanceof Button) {
                                    openSelectAddress();
                                } else if (view instanceof BaseMenuView) {
                                    addResidenceRow(null);
                                }
                            }
                        }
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
     * On confirm a new instance of this screen opens with the found partyId and this one finishes,
     * discarding unsaved edits here; cancel has no listener.
     */
    private void confirmEditExisting(final String partyId) {
        DialogHelper.showConfirm(context, "提示", "已存在相同证件号，是否跳转编辑？", "确定",
                "取消", new DialogHelper.DialogClickListener() {

                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, PopuEditActivity.class);
                        intent.putExtra("partyId", partyId);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();

                    }
                }, null);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // partyId comes only from the Intent; without it the screen starts as a new person.
        if (getIntent().getStringExtra("partyId") != null) {
            partyId = getIntent().getStringExtra("partyId");
            searchParams.put("partyId", partyId);
        }
        // The loading dialog is dismissed later by loadDictionaries or loadPersonDetail.
        DialogHelper.showLoading(context);
        loadDictionaries();
    }


    /**
     * True only under the region check when the registry code is empty or lacks
     * JINJIANG_REGION_PREFIX; outside that check it stays false. It limits residence rows to one,
     * triggers the conflict query and sets retainOrg.
     */
    boolean isNonLocalResident = false;

    /**
     * Fills every tab from loadListE: base fields and residence rows from party and ciRsList, then
     * family, employment, registry and certificate sections. Status defaults to -1 when missing,
     * which shows desc.
     */
    public void loadPersonDetail() {
        personApi.loadListE(searchParams, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);
                JSONObject json;
                try {
                    json = JsonUtil.toJsonObject(result);
                    int status = json.optInt("status", -1);
                    if (status == 0) {
                        JSONObject data;
                        data = JsonUtil.toJsonObject(result).optJSONObject("data");
                        JSONObject homeInfo = data.optJSONObject("homeInfo");
                        JSONArray homeRelationList = data.optJSONArray("homeRelationList");
                        JSONArray dutyListData = data.optJSONArray("dutyListData");
                        JSONObject homemenber = data.optJSONObject("homemenber");
                        JSONArray clist = data.optJSONArray("clist");
                        if (!data.isNull("party")) {
                            JSONObject party = data.getJSONObject("party");
                            // Base fields are filled by name from the party object, then the
                            // special cases below are set by hand.
                            FormViewHelper.setValuesFromJson(baseFormLayout, party);

                            String certtypecn = JsonUtil.getStringOrEmpty(party, "certTypeCN");
                            if ("身份证".equals(certtypecn)) {
                                genderSpinner.setClickable(false);
                                birthdayPicker.setEnable(false);
                            }
                            originalIdentityCard = JsonUtil.getStringOrEmpty(party, "identityCard");
                            // The photo URL is the reply's domain followed by the party's picUrl.
                            String puc = JsonUtil.getStringOrEmpty(data, "domain") + JsonUtil.getStringOrEmpty(party, "picUrl");
                            personPicUpload.showImage( puc);

                            residenceText.setText(JsonUtil.getStringOrEmpty(party, "residence"));
                            residenceCode = JsonUtil.getStringOrEmpty(party, "residenceNo");

                            // An empty code or one without JINJIANG_REGION_PREFIX marks the person
                            // non-local.
                            if( AppConstants.Region.JINJIANG == AppConstants.regionJiangxi){
                                if(  !TextUtils.isEmpty(residenceCode) && residenceCode.startsWith(JINJIANG_REGION_PREFIX)  ){
                                    isNonLocalResident = false;
                                }else{
                                    isNonLocalResident = true;
                                }
                            }
                        }
                        if (!data.isNull("ciRsList")) {
                            JSONArray list = data.getJSONArray("ciRsList");
                            if (list.length() > 0) {
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject object = list.getJSONObject(i);
                                    Map<String, String> residence = new HashMap<>();
                                    residence.put("residenceAddr", object.optString(("residenceAddr")));
                                    residence.put("residenceAddrNo", object.optString(("residenceAddrNo")));
                                    savedResidences.add(residence);
                                    // Rows built with data skip addResidenceRow's one-row limit,
                                    // so every stored residence is shown.
                                    addResidenceRow(object);
                                }
                            }
                        }

                        dutyItems.clear();
                        // Each employment entry is converted from its JSON text into an ordered
                        // map.
                        for (int i = 0; i < dutyListData.length(); i++) {
                            Map<String, Object> mapitem = new HashMap<>();
                            String lm = dutyListData.optString(i);

                            mapitem = JsonUtil.toLinkedHashMap(lm);
                            dutyItems.add(mapitem);
                        }

                        // If one of these sections is missing its opt call gives null, which
                        // throws inside the try, so the remaining fill steps are skipped.
                        Gson gs = new Gson();

                        homeRelationItems = gs.fromJson(homeRelationList.toString(), new TypeToken<List<Map<String, String>>>() {
                        }.getType());

                        memberMap = gs.fromJson(homemenber.toString(), new TypeToken<Map<String, String>>() {
                        }.getType());

                        homeInfoMap = gs.fromJson(homeInfo.toString(), new TypeToken<Map<String, String>>() {
                        }.getType());

                        clistItems = gs.fromJson(clist.toString(), new TypeToken<List<Map<String, String>>>() {
                        }.getType());

                        // Family, employment, registry and certificate tabs are filled only here,
                        // after their backing data is set.
                        fillHomeRelations();

                        fillDutyRows();

                        initHouseholdForm();

                        fillCertRows();

                    } else {
                        String message = json.optString("desc", "数据出错!");
                        TipsToast.showShortError(context, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 地址来源选择：标准地址或二维码扫描
     */
    private void showAddressSourceDialog(final String defaultCode, final boolean fromSelect) {
        // Lets the user choose a standard address or a QR scan. fromSelect picks the registry
        // versions (openSelectAddress, openScanAddress); otherwise the residence-row versions run
        // with defaultCode.
        List<SpinnerItem> items = new ArrayList<>();
        items.add(new SpinnerItem("标准地址", "0"));
        items.add(new SpinnerItem("二维码扫描", "1"));
        ListPickerDialog dialog = new ListPickerDialog(context, "请选择", items,
                new ListPickerDialog.SelectListener() {

                    @Override
                    public void onSelected(SpinnerItem item) {
                        if ("0".equals(item.getValue())) {
                            //标准地址
                            if (fromSelect) {
                                openSelectAddress();
                            } else {
                                openResidenceSelect(defaultCode);
                            }
                        } else {
                            //扫码地址
                            if (fromSelect) {
                                openScanAddress();
                            } else {
                                openScanBarcode();
                            }
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Opens the picker for the row in currentAddressView; an empty defaultCode falls back to the
     * stored rsOrgCode. The result returns under REQUEST_EDIT_ADDRESS.
     */
    private void openResidenceSelect(String defaultCode) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);
        intent.putExtra("is_ignore", false);
        intent.putExtra("defAddress", true);
        if (TextUtils.isEmpty(defaultCode)) {
            intent.putExtra("defaultCode", AppContextUtil.getValue(context, "rsOrgCode"));
        } else {
            intent.putExtra("defaultCode", defaultCode);
        }
        // currentAddressView must already be set, because its key selects the row's cached extras;
        // a row never picked has no entry and passes none.
        Map<String, String> cacheAddr = (Map<String, String>) addressCache.get(currentAddressView.toString());
        if (cacheAddr != null) {
            RelExtrasHelper.putRelExtras(intent, cacheAddr);
        }
        startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
    }

    /**
     * Launches the scanner; only the request code differs from openScanBarcode, and it decides
     * whether the registry address or the current row is updated.
     */
    private void openScanAddress() {
        Intent intent = new Intent(context, TwoDimensionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("scan_address", true);
        startActivityForResult(intent, REQUEST_SCAN_ADDRESS);
    }

    /**
     * Same scan as openScanAddress, but the result is applied to the residence row in
     * currentAddressView.
     */
    private void openScanBarcode() {
        Intent intent = new Intent(context, TwoDimensionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("scan_address", true);
        startActivityForResult(intent, REQUEST_SCAN_BARCODE);
    }

    /**
     * 添加一行居住信息
     *
     * @param rowData 已有居住信息，新增时为 null
     */

    private void addResidenceRow(JSONObject rowData) {
        // Adds a residence row, filled from rowData when given. A new row is refused under the
        // region check when the person is non-local and a row already exists.
        if( null == rowData && AppConstants.Region.JINJIANG == AppConstants.regionJiangxi &&
                isNonLocalResident && residenceLayout.getChildCount() > 0 ) {
            TipsToast.showShortError(context, "流动人口只允许录入1个现住地址!");
            return;
        }
        // Empty extras for this row, registered in addressCache on first click so the row's key
        // exists before the picker returns.
        Map<String, String> cacheMap = new HashMap<>();

        final View view = LayoutInflater.from(context).inflate(R.layout.item_jjpopu_jzinfo, null);
        TextView jzInfo = (TextView) view.findViewById(R.id.jzId);//居住信息
        // The hidden jzId text keeps the stored residence id, which buildResidenceMap sends as
        // ciRsId.
        jzInfo.setText(JsonUtil.getStringOrEmpty(rowData, "ciRsId"));
        final TextView residenceAddrText = (TextView) view.findViewById(R.id.residenceAddr);//居住信息
        Button button = (Button) view.findViewById(R.id.item_btn_yinyong);

        //引用户籍地址按钮
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference button copies the registry address into this row, first from
                // residenceAddressMap, with the literal text "null" stripped.
                if (residenceAddressMap != null) {
                    currentAddressView = residenceAddrText;
                    addressCache.put(currentAddressView.toString(), residenceAddressMap);

                    boolean isEdittedAddress = true;
                    // The isEditAddress flag is read as a string; only "false" turns it off, and a
                    // missing key counts as true.
                    if (residenceAddressMap.containsKey("isEditAddress")) {
                        String sb = residenceAddressMap.get("isEditAddress");
                        isEdittedAddress = !"false".equals(sb);
                    }

                    currentAddressView.setText(RelExtrasHelper.joinDisplayTexts(residenceAddressMap, isEdittedAddress).replaceAll("null", ""));
                    currentAddressView.setTag(RelExtrasHelper.pickCode(residenceAddressMap).replaceAll("null", ""));
                }
                // If the registry text differs from what the map produced, as after a registry QR
                // scan that leaves the map untouched, the shown text and residenceCode win.
                if (!TextUtils.isEmpty(residenceText.getText().toString()) && !residenceText.getText().toString().equals(currentAddressView.getText().toString())) {
                    currentAddressView.setText(residenceText.getText().toString());
                    if (!TextUtils.isEmpty(residenceCode)) {
                        currentAddressView.setTag(residenceCode);
                    }
                }

                // Under the region check a non-local code only shows isLocalRegionCode's toast;
                // the copied address stays.
                if( AppConstants.Region.JINJIANG == AppConstants.regionJiangxi &&
                        !TextUtils.isEmpty( currentAddressView.getTag().toString()) ) {
                    isLocalRegionCode(currentAddressView.getTag().toString());
                }
            }
        });

        // Clicking the address text opens the picker for this row, defaulting to the row's stored
        // code for loaded rows and rsOrgCode for new ones; both region branches open the same
        // picker.
        residenceAddrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAddressView = residenceAddrText;
                if (!addressCache.containsKey(currentAddressView.toString())) {
                    addressCache.put(currentAddressView.toString(), cacheMap);
                }
                if( AppConstants.Region.JINJIANG != AppConstants.regionJiangxi ) {
                    if( null != rowData) {
                        openResidenceSelect(JsonUtil.getStringOrEmpty(rowData, "residenceAddrNo"));
                        return;
                    }else{
                        openResidenceSelect(null);
                    }
                }else {
                    if( null != rowData ) {
                        openResidenceSelect(JsonUtil.getStringOrEmpty(rowData, "residenceAddrNo"));
                    }else{
                        openResidenceSelect(null);
                    }
                }
            }
        });

        Button linkAddressButton = (Button) view.findViewById(R.id.item_addressAdd);//链接按钮
        // The link button does the same as clicking the address text.
        linkAddressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentAddressView = residenceAddrText;
                if (!addressCache.containsKey(currentAddressView.toString())) {
                    addressCache.put(currentAddressView.toString(), cacheMap);
                }
                if( AppConstants.Region.JINJIANG != AppConstants.regionJiangxi ) {
                    if( null != rowData) {
                        openResidenceSelect(JsonUtil.getStringOrEmpty(rowData, "residenceAddrNo"));
                        return;
                    }else{
                        openResidenceSelect(null);
                    }
                }else {
                    if( null != rowData ) {
                        openResidenceSelect(JsonUtil.getStringOrEmpty(rowData, "residenceAddrNo"));
                    }else{
                        openResidenceSelect(null);
                    }
                }
            }
        });

        final ExpandDatePicker cometimeType = (ExpandDatePicker) view.findViewWithTag("cometime");

        //居住信息删除按钮
        Button deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
        // At least one row must remain. A loaded row is deleted on the server first and removed
        // only on success, while a new row is removed at once.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rowData != null) {
                    if (residenceLayout.getChildCount() != 1) {
                        deleteResidence(JsonUtil.getStringOrEmpty(rowData, "ciRsId"), view);

                    } else {
                        TipsToast.showShortToast(context, "必须填写一个居住信息!");
                    }
                } else {
                    if (residenceLayout.getChildCount() != 1) {
                        residenceLayout.removeView(view);
                        refreshResidenceDividers();

                    } else {
                        TipsToast.showShortToast(context, "必须填写一个居住信息!");
                    }
                }
            }
        });

        // Dividers are refreshed after each add so only the last row hides its line.
        residenceLayout.addView(view);
        refreshResidenceDividers();
        // A loaded row gets its text, code tag and move-in date; a new row is left empty.
        if (rowData != null) {
            residenceAddrText.setText(JsonUtil.getStringOrEmpty(rowData, "residenceAddr"));
            residenceAddrText.setTag(JsonUtil.getStringOrEmpty(rowData, "residenceAddrNo"));
            cometimeType.setValue(JsonUtil.getStringOrEmpty(rowData, "cometime"));
        } else {
            // The scroll offset is read before layout and the scroll runs after it, moving 500 px
            // down so the new row comes into view.
            final int scrollY = scrollView.getScrollY();
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY + 500);
                }
            });
        }
    }

    /**
     * @param id   居住信息 id
     * @param view 居住信息行
     */
    private void deleteResidence(String id, final View view) {
        // Deletes by the row's ciRsId sent as ids; on a non-zero status the desc is shown and the
        // row stays, and request errors are ignored.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", id);
        personApi.loadListV(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("status", -1) == 0) {
                        residenceLayout.removeView(view);
                        refreshResidenceDividers();
                    } else {
                        TipsToast.showShortError(context, json.optString("desc"));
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
     * Hides the divider of the last row and shows it on the rest, e.g. with three rows only the
     * third hides it.
     */
    private void refreshResidenceDividers() {
        if (residenceLayout.getChildCount() > 0) {
            int count = residenceLayout.getChildCount();
            for (int z = 0; z < count; z++) {
                View view = residenceLayout.getChildAt(z);
                View divider = view.findViewById(R.id.line);
                if (z == (count - 1)) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    //-----------------------------------------家庭信息--------------------------------------------------------------------


    private void fillHomeRelations() {
        // Adds one filled row per loaded relation, passing its index so the row reads that map.
        for (int i = 0; i < homeRelationItems.size(); i++) {
            addHomeRelationRow(true, i);
        }
    }

    /**
     * Validates every family row and builds two parallel lists: relations (existing homeRelId,
     * matched person id, relation code) and the people's details. The first failing check toasts
     * and stops.
     */
    private void saveHomeRelations() {
        List<Map<String, String>> list = new ArrayList<>();
        List<Map<String, String>> sumList = new ArrayList<>();

        for (int i = 0; i < homeRelationViews.size(); i++) {
            Map<String, String> map = new HashMap<>();
            ExpandDialogSpinner relation = (ExpandDialogSpinner) homeRelationViews.get(i).findViewById(R.id.mtlRelation);//关系
            ExpandEditText mainRsId = (ExpandEditText) homeRelationViews.get(i).findViewById(R.id.partyName);//姓名
            ExpandDialogSpinner certType = (ExpandDialogSpinner) homeRelationViews.get(i).findViewById(R.id.certType);//证件类型
            ExpandEditText identityCard = (ExpandEditText) homeRelationViews.get(i).findViewById(R.id.identityCard);//证件号码
            ExpandEditText mobile = (ExpandEditText) homeRelationViews.get(i).findViewById(R.id.mobilePhone);//电话
            ExpandEditText homeRelId = (ExpandEditText) homeRelationViews.get(i).findViewById(R.id.mainRsId);//关系id
            if (TextUtils.isEmpty(relation.getValue())) {
                TipsToast.showShortError(context, "家庭关系不能为空!");
                return;
            }
            if (TextUtils.isEmpty(mainRsId.getValue())) {
                TipsToast.showShortError(context, "姓名不能为空!");
                return;
            }
            if (TextUtils.isEmpty(certType.getValue())) {
                TipsToast.showShortError(context, "证件类型不能为空!");
                return;
            }
            if (TextUtils.isEmpty(identityCard.getValue())) {
                TipsToast.showShortError(context, "证件号码不能为空!");
                return;
            }

            if (certType.getText().equals("身份证")) {
                if (!ValidateUtil.isIdCard18(identityCard.getValue()) &&
                        !ValidateUtil.isIdCard15(identityCard.getValue())) {
                    TipsToast.showShortError(context, "身份证格式不正确");
                    return;
                }
            }
            if (!StringUtil.isEmpty(mobile.getValue())) {

                String[] mobilePhones = mobile.getValue().split(",");
                for (String mobilePhone : mobilePhones) {
                    if (!ValidateUtil.isMobile(mobilePhone) && !ValidateUtil.isLandline(mobilePhone)) {
                        TipsToast.showShortError(context, "联系电话格式不正确");
                        return;
                    }
                }
            }

            Map<String, String> map2 = new HashMap<>();
            // homeRelId is sent only for relations already stored, so the server can tell updates
            // from new ones.
            if (homeRelationItems.get(i).containsKey("homeRelId") && !TextUtils.isEmpty(homeRelationItems.get(i).get("homeRelId"))) {
                map.put("homeRelId", homeRelationItems.get(i).get("homeRelId"));
            }
            map.put("mainRsId", homeRelId.getValue());
            map.put("mtlRelation", relation.getSelectedItemValue());
            list.add(map);
            map2.put("partyName", mainRsId.getValue());
            map2.put("certType", certType.getSelectedItemValue());
            map2.put("identityCard", identityCard.getValue());
            map2.put("mobilePhone", mobile.getValue());
            sumList.add(map2);

        }
        // 有未经人口库核对的行时先核对该行
        int size = 1;
        int p = -1;
        // The last unchecked row wins; with flags [true, false, false], row 2 is checked first,
        // then row 1 on the re-entry, then the list is submitted.
        for (int i = 0; i < rowValid.size(); i++) {
            if (!rowValid.get(i)) {
                p = i;
                size = 0;
            }
        }
        if (size == 0) {
            LinearLayout rowLayout = homeRelationViews.get(p);
            ExpandEditText mainRsId = (ExpandEditText) rowLayout.findViewById(R.id.partyName);//姓名
            ExpandDialogSpinner certType = (ExpandDialogSpinner) rowLayout.findViewById(R.id.certType);//证件类型
            ExpandEditText identityCard = (ExpandEditText) rowLayout.findViewById(R.id.identityCard);//证件号码
            ExpandEditText mobile = (ExpandEditText) rowLayout.findViewById(R.id.mobilePhone);//电话
            // The flag is set before the lookup. With search true a name match calls this method
            // again, and an error or parse failure resets the flag through markRowUnchecked.
            rowValid.set(p, true);
            lookupMemberByIdentity(identityCard.getValue(), certType.getSelectedItemValue(), mainRsId.getValue(), rowLayout, true);
        } else {
            Map<String, String> map = new HashMap<>();
            // Reached only when every row is flagged checked.
            map.put("partyId", partyId);
            map.put("memberRelationList", new Gson().toJson(list));
            map.put("partyIndividualList", new Gson().toJson(sumList));
            personApi.loadListK(map, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject json = new JSONObject(result);
                        // On success all three lists are cleared together and rebuilt from the
                        // reply's homeRelationList, keeping their indexes aligned.
                        if ((json.getInt("status")) == 0) {
                            TipsToast.showShortSuccess(context, "修改成功");
                            jtContainer.removeAllViews();
                            homeRelationViews.clear();
                            homeRelationItems.clear();
                            rowValid.clear();
                            JSONArray data1 = json.optJSONObject("data").optJSONArray("homeRelationList");
                            Gson gs = new Gson();
                            homeRelationItems = gs.fromJson(data1.toString(), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                            fillHomeRelations();
                        } else {
                            TipsToast.showShortError(context, json.optString("desc", ""));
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
    }

    /**
     * Builds one family row: row true fills it from homeRelationItems at the index, row false
     * makes an empty new row (index -1). Edits clear the row's checked flag and completed entries
     * run the person lookup.
     */
    private void addHomeRelationRow(boolean row, final int homeRelationIndex) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_jjpopu_home, null);


        final LinearLayout linear_child=(LinearLayout)view.findViewById(R.id.linear_child);

        final ExpandDialogSpinner relation=(ExpandDialogSpinner)view.findViewById(R.id.mtlRelation);//关系
        final ExpandEditText mainRsId=(ExpandEditText)view.findViewById(R.id.partyName);//姓名
        final ExpandDialogSpinner certType=(ExpandDialogSpinner)view.findViewById(R.id.certType);//证件类型
        final ExpandEditText identityCard=(ExpandEditText)view.findViewById(R.id.identityCard);//证件号码
        final ExpandEditText mobile=(ExpandEditText)view.findViewById(R.id.mobilePhone);//电话
        final Button delete = (Button) view.findViewById(R.id.btn_clist_delete);
        final View line = view.findViewById(R.id.line);

        // Each row's spinner gets its own copies of the certificate-type and relation dictionary
        // items.
        List<SpinnerItem> cartT = DataManager.getInstance().getCertTypeDC();
        List<SpinnerItem> cartspin=new ArrayList<SpinnerItem>();
        for (SpinnerItem s:cartT
                ) {
            cartspin.add(new SpinnerItem(s.getText(),s.getValue()));
        }
        certType.setSpinnerItem(cartspin);


        List<SpinnerItem> mt = DataManager.getInstance().getMtlRelationType();
        List<SpinnerItem> mtspin=new ArrayList<SpinnerItem>();
        for (SpinnerItem ss:mt
                ) {
            mtspin.add(new SpinnerItem(ss.getText(),ss.getValue()));
        }
        relation.setSpinnerItem(mtspin);
        // Fields are filled before the text watchers are attached, so loading does not clear the
        // row's checked flag.
        if (row) {
            FormViewHelper.setValuesFromMap(linear_child, homeRelationItems.get(homeRelationIndex));
        }

        // Any change to the name or number marks the row unchecked. The index is looked up at
        // change time because deletes shift positions.
        mainRsId.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos = homeRelationViews.indexOf(linear_child);
                rowValid.set(pos, false);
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
                int pos = homeRelationViews.indexOf(linear_child);
                rowValid.set(pos, false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Once type, number and name are all set, choosing a type marks the row checked and looks
        // the person up with search false, which fills the phone on a name match.
        certType.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(identityCard.getValue()) &&
                        !TextUtils.isEmpty(certType.getSelectedItemValue()) &&
                        !TextUtils.isEmpty(mainRsId.getValue())) {

                    int pos = homeRelationViews.indexOf(linear_child);
                    rowValid.set(pos, true);
                    lookupMemberByIdentity(identityCard.getValue(), certType.getSelectedItemValue(), mainRsId.getValue(), view, false);
                }
            }
        });
        // Leaving the name or number field with all three values set runs the same lookup.
        mainRsId.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(identityCard.getValue()) &&
                            !TextUtils.isEmpty(certType.getSelectedItemValue()) &&
                            !TextUtils.isEmpty(mainRsId.getValue())) {

                        int pos = homeRelationViews.indexOf(linear_child);
                        rowValid.set(pos, true);
                        lookupMemberByIdentity(identityCard.getValue(), certType.getSelectedItemValue(), mainRsId.getValue(), view, false);
                    }
                }
            }
        });
        identityCard.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(identityCard.getValue()) &&
                            !TextUtils.isEmpty(certType.getSelectedItemValue()) &&
                            !TextUtils.isEmpty(mainRsId.getValue())) {

                        int pos = homeRelationViews.indexOf(linear_child);
                        rowValid.set(pos, true);
                        lookupMemberByIdentity(identityCard.getValue(), certType.getSelectedItemValue(), mainRsId.getValue(), view, false);
                    }
                }
            }
        });
        final boolean hasRecord = row;

        delete.setVisibility(View.VISIBLE);
        // The first loaded row hides its top divider; new rows (index -1) show it.
        if (homeRelationIndex == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // Delete finds the row's current index. Loaded rows go through deleteHomeRelation, which
        // removes locally when there is no homeRelId, while new rows are dropped from all three
        // lists at once.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = homeRelationViews.indexOf(linear_child);
                if (hasRecord) {
                    deleteHomeRelation(homeRelationItems.get(pos).get("homeRelId"), view, pos);
                } else {
                    jtContainer.removeView(view);
                    homeRelationViews.remove(pos);
                    rowValid.remove(pos);
                    homeRelationItems.remove(pos);
                }
            }
        });
        // New rows start with an empty backing map and unchecked; loaded rows already have a map
        // and start checked.
        homeRelationViews.add(linear_child);
        if (!row) {
            homeRelationItems.add(new HashMap());
            rowValid.add(false);
        } else {
            rowValid.add(true);
        }
        jtContainer.addView(view);

    }

    /**
     * Removes a family row locally when it has no stored id, otherwise after loadListW returns
     * status 0; view, item and flag are removed at the same index.
     */
    public void deleteHomeRelation(String id, final View view, final int pos) {
        if (TextUtils.isEmpty(id)) {
            jtContainer.removeView(view);
            homeRelationViews.remove(pos);
            homeRelationItems.remove(pos);
            rowValid.remove(pos);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        DialogHelper.showLoading(context, "正在删除..");
        personApi.loadListW(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject json = new JSONObject(result);
                    if ((json.optInt("status", -1)) == 0) {
                        jtContainer.removeView(view);
                        homeRelationViews.remove(pos);
                        homeRelationItems.remove(pos);
                        rowValid.remove(pos);
                    } else {
                        TipsToast.showShortError(context, json.optString("desc"));
                    }
                } catch (JSONException e) {
                    TipsToast.showShortError(context, "删除失败，请稍候再试!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);
                TipsToast.showShortError(context, "删除失败，请重试");
            }
        });
    }

    //-----------------------------------------END 家庭信息--------------------------------------------------------------------


    private void fillDutyRows() {
        // Adds one filled employment row per loaded duty item.
        for (int i = 0; i < dutyItems.size(); i++) {
            addDutyRow(true, i);
        }
    }

    /**
     * Builds one employment row: company name with a company picker, job type, dates and a link
     * status. row true fills from dutyItems at the index; false appends an empty map.
     */
    public void addDutyRow(boolean row, final int dutyIndex) {


        View view = LayoutInflater.from(context).inflate(R.layout.item_jjpopu_duty, null);

        final LinearLayout linear_child = (LinearLayout) view.findViewById(R.id.linear_child);

        final EditText corpName = (EditText) view.findViewById(R.id.corpName);//工作单位
        Button add = (Button) view.findViewById(R.id.corpNameAdd);//选择企业
        final ExpandDialogSpinner career = (ExpandDialogSpinner) view.findViewById(R.id.careerType);//职业
        final ExpandDatePicker startDate = (ExpandDatePicker) view.findViewById(R.id.startDate);//入职日期
        final ExpandDatePicker endDate = (ExpandDatePicker) view.findViewById(R.id.endDate);//离职日期
        final ExpandText glzt = (ExpandText) view.findViewById(R.id.glzt);
        Button delete = (Button) view.findViewById(R.id.btn_clist_delete);
        View line = view.findViewById(R.id.line);
        List<SpinnerItem> ca = DataManager.getInstance().getJobType();
        List<SpinnerItem> cares = new ArrayList<>();
        for (SpinnerItem s : ca) {
            cares.add(new SpinnerItem(s.getText(), s.getValue()));
        }
        career.setSpinnerItem(cares);

        if (row) {
            FormViewHelper.setValuesFromObjectMap(linear_child, dutyItems.get(dutyIndex));
            // A missing or empty job type, or one not in the jobType dictionary, selects 其他
            // instead.
            if (!dutyItems.get(dutyIndex).containsKey("careerType") || TextUtils.isEmpty(dutyItems.get(dutyIndex).get("careerType").toString())) {
                career.setSelectedByText("其他");
            } else {
                boolean exist = false;
                for (int j = 0; j < cares.size(); j++) {
                    if (cares.get(j).getValue().equals(dutyItems.get(dutyIndex).get("careerType").toString())) {
                        exist = true;
                    }
                }
                if (exist) {
                    career.setSelectedByValue(dutyItems.get(dutyIndex).get("careerType").toString());
                } else {
                    career.setSelectedByText("其他");
                }
            }
        }
        // New rows (index -1) show unlinked; the first test short-circuits before get(-1) could
        // run.
        if (dutyIndex == -1 || dutyItems.get(dutyIndex).get("corpId") == null || TextUtils.isEmpty(dutyItems.get(dutyIndex).get("corpId").toString())) {
            glzt.setValue("未关联企业");
        } else {
            glzt.setValue("已关联企业");
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a company stores its legalId as corpId and its name before setting the
                // text, so the watcher sees a matching name and keeps the row linked.
                FixedOrgRelationSearchDialog dialog = new FixedOrgRelationSearchDialog(context, new CommonListDialog.ListDataCallback() {

                    @Override
                    public void onItemLoaded(Map<String, Object> item) {
                        int pos = dutyViews.indexOf(linear_child);
                        dutyItems.get(pos).put("corpId", item.get("legalId").toString());
                        dutyItems.get(pos).put("corpName", item.get("legalName").toString());
                        corpName.setText(item.get("legalName").toString());
                    }
                });
                dialog.show();
            }
        });
        corpName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos = dutyViews.indexOf(linear_child);
                // The row stays linked while the text equals the stored corpName and corpId is
                // set; any other text clears corpId, e.g. typing after a picked name unlinks the
                // row.
                if ((!dutyItems.get(pos).containsKey("corpName") || dutyItems.get(pos).get("corpName").equals(s.toString())) &&
                        dutyItems.get(pos).containsKey("corpId") && !TextUtils.isEmpty(dutyItems.get(pos).get("corpId").toString())) {
                    glzt.setValue("已关联企业");
                } else {
                    dutyItems.get(pos).put("corpId", "");
                    glzt.setValue("未关联企业");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        delete.setVisibility(View.VISIBLE);
        if (dutyIndex == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // Employment rows are removed locally only; the next saveDuties sends the remaining list.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = dutyViews.indexOf(linear_child);
                cyContainer.removeView(view);
                dutyViews.remove(pos);
                dutyItems.remove(pos);
            }
        });
        dutyViews.add(linear_child);
        if (!row) {
            dutyItems.add(new HashMap());
        }
        cyContainer.addView(view);
    }

    /**
     * Deletes a certificate row: removed locally when it has no partyCertiId, otherwise after
     * loadListX returns status 0.
     */
    public void deleteDuty(String id, final int pos, final View view) {
        if (TextUtils.isEmpty(id)) {
            zjContainer.removeView(view);
            clistViews.remove(pos);
            clistItems.remove(pos);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        DialogHelper.showLoading(context, "正在删除..");
        personApi.loadListX(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject json = new JSONObject(result);
                    if ((json.optInt("status", -1)) == 0) {
                        zjContainer.removeView(view);
                        clistViews.remove(pos);
                        clistItems.remove(pos);
                    } else {
                        TipsToast.showShortError(context, json.optString("desc"));
                    }
                } catch (JSONException e) {
                    TipsToast.showShortError(context, "删除失败，请稍候再试!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);
                TipsToast.showShortError(context, "删除失败，请重试");

            }
        });
    }

    /**
     * Looks the person up by number and type. On a name match it stores the found partyId in the
     * row's hidden mainRsId, then either resumes saveHomeRelations (search true) or fills the
     * phone.
     */
    public void lookupMemberByIdentity(String identityCard, String certType, final String partyrealName, final View view, final boolean search) {
        DialogHelper.showLoading(context, "正在查询");
        Map<String, String> params = new HashMap<String, String>();
        params.put("identityCard", identityCard);
        params.put("certType", certType);
        personApi.loadListP(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    // getString throws when partyIndividual is missing, which leads to
                    // markRowUnchecked.
                    String partyIndividual = data.getString("partyIndividual");
                    if (partyIndividual != null && partyIndividual.length() > 0) {
                        Gson gs = new Gson();
                        Map<String, String> map = gs.fromJson(partyIndividual.toString(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        if (map != null) {
                            final ExpandEditText mobile = (ExpandEditText) view.findViewById(R.id.mobilePhone);//电话
                            ExpandEditText mainRsId = (ExpandEditText) view.findViewById(R.id.mainRsId);//关系id
                            ExpandEditText partyName = (ExpandEditText) view.findViewById(R.id.partyName);//姓名
                            if (map.get("partyName").equals(partyName.getValue())) {
                                mainRsId.setValue(map.get("partyId"));
                                if (search) {

                                    saveHomeRelations();
                                } else {

                                    mobile.setValue(map.get("mobilePhone"));
                                }
                            } else {
                                // On a name mismatch the name and id are cleared; clearing the
                                // name also fires the row's watcher, leaving the row unchecked.
                                DialogHelper.showMessage(context, "当前姓名与人口库姓名不匹配！");
                                partyName.setValue("");
                                mainRsId.setValue("");

                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    markRowUnchecked(view);
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);
                markRowUnchecked(view);
            }
        });
    }

    /**
     * Finds the family row whose name field is the same view instance as the one inside the given
     * view and marks it unchecked, whether it was passed a whole row or its inner layout.
     */
    private void markRowUnchecked(View view) {
        View name = view.findViewById(R.id.partyName);
        for (int i = 0; i < homeRelationViews.size(); i++) {
            if (homeRelationViews.get(i).findViewById(R.id.partyName) == name) {
                rowValid.set(i, false);
            }
        }
    }


    /**
     * Called only from loadPersonDetail, so these spinner items and listeners are set only for a
     * loaded person. Household values fill first, then member values for move-in date and relation
     * override them.
     */
    private void initHouseholdForm() {
        List<SpinnerItem> householderRelationList = DataManager.getInstance().getHouseholderRelationDC();
        List<SpinnerItem> householdCharacterList = DataManager.getInstance().getRegistryNewPropertyDC();
        householderRelationSpinner.setSpinnerItem(householderRelationList);
        householdCharacterSpinner.setSpinnerItem(householdCharacterList);

        FormViewHelper.setValuesFromMap(hjLayout, homeInfoMap);
        if (memberMap.containsKey("registryMoveInDate") && !TextUtils.isEmpty(memberMap.get("registryMoveInDate"))) {
            moveInDatePicker.setValue(memberMap.get("registryMoveInDate"));
        }
        if (memberMap.containsKey("householderRelation") && !TextUtils.isEmpty(memberMap.get("householderRelation"))) {
            householderRelationSpinner.setSelectedByValue(memberMap.get("householderRelation"));
        }

        // 户号失去焦点时按户号查询户信息
        familySnEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Querying by household number and partyId fills household type, move-in date
                    // and committee from the reply's homeInfo; errors only close the loading
                    // dialog.
                    if (familySnEdit.getText() != null && !TextUtils.isEmpty(familySnEdit.getText().toString())) {
                        DialogHelper.showLoading(context);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("familySn", familySnEdit.getText().toString());
                        params.put("partyId", partyId);
                        personApi.loadListN(params, new ResultCallback() {
                            @Override
                            public void onSuccess(String result) {
                                DialogHelper.dismissLoading(context);

                                System.out.println(result);
                                try {
                                    JSONObject json = new JSONObject(result);
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null && !TextUtils.isEmpty(data.toString())) {
                                        JSONObject homeInfo1 = data.optJSONObject("homeInfo");
                                        if (homeInfo1 != null && homeInfo1.length() > 0) {
                                            Gson gs = new Gson();
                                            final Map<String, String> homeInfo = gs.fromJson(homeInfo1.toString(), new TypeToken<Map<String, String>>() {
                                            }.getType());

                                            if (homeInfo.containsKey("householdCharacter") && !TextUtils.isEmpty(homeInfo.get("householdCharacter"))) {
                                                householdCharacterSpinner.setSelectedByValue(homeInfo.get("householdCharacter"));
                                            }
                                            if (homeInfo.containsKey("registryMoveInDate") && !TextUtils.isEmpty(homeInfo.get("registryMoveInDate"))) {
                                                moveInDatePicker.setValue(homeInfo.get("registryMoveInDate"));
                                            }
                                            if (homeInfo.containsKey("committee") && !TextUtils.isEmpty(homeInfo.get("committee"))) {

                                                // The committee text is set in a post to the view's
                                                // queue rather than inside the callback.
                                                committeeEdit.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        committeeEdit.setText(homeInfo.get("committee"));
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
                            public void onError(RequestError error) {
                                DialogHelper.dismissLoading(context);

                            }
                        });


                    }
                }
            }
        });

        // Opens the picker for the committee address, passing the previous choice from
        // newAddressMap.
        committeeAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectAddressActivity.class);
                intent.putExtra("houseNum", true);
                intent.putExtra("is_jinjiang", true);
                intent.putExtra("is_ignore", false);
                intent.putExtra("defAddress", true);
                intent.putExtra("defaultCode", AppContextUtil.getValue(context, "rsOrgCode"));
                RelExtrasHelper.putRelExtras(intent, newAddressMap);
                startActivityForResult(intent, REQUEST_COMMITTEE_ADDRESS);
            }
        });

    }


    /**
     * Adds one filled row per loaded certificate.
     */
    public void fillCertRows() {
        for (int i = 0; i < clistItems.size(); i++) {
            addCertRow(true, i);
        }
    }

    /**
     * Builds one certificate row. A loaded row marked isMain "1" locks its type and number, and
     * only the first loaded row (index 0) hides its delete button.
     */
    public void addCertRow(boolean row, final int certIndex) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_jjpopu_clist, null);

        final LinearLayout linear_child = (LinearLayout) view.findViewById(R.id.linear_child);

        final ExpandDialogSpinner certType = (ExpandDialogSpinner) view.findViewById(R.id.certType);
        final ExpandEditText certNumber = (ExpandEditText) view.findViewById(R.id.certNumber);//证件号码
        Button delete = (Button) view.findViewById(R.id.btn_clist_delete);
        View line = view.findViewById(R.id.line);
        List<SpinnerItem> cartT = DataManager.getInstance().getCertTypeDC();
        List<SpinnerItem> cartspin = new ArrayList<SpinnerItem>();
        for (SpinnerItem s : cartT
                ) {
            cartspin.add(new SpinnerItem(s.getText(), s.getValue()));
        }
        certType.setSpinnerItem(cartspin);
        if (row) {
            FormViewHelper.setValuesFromMap(linear_child, clistItems.get(certIndex));
            if ("1".equals(clistItems.get(certIndex).get("isMain"))) {
                certType.setClickable(false);
                certNumber.setEditable(false);
            }
        }
        if (certIndex == 0) {
            delete.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        final boolean hasRecord = row;
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = clistViews.indexOf(linear_child);
                if (hasRecord) {
                    // Loaded rows are deleted through deleteDuty by partyCertiId; new rows are
                    // removed from both lists at once.
                    deleteDuty(clistItems.get(pos).get("partyCertiId"), pos, view);

                } else {
                    zjContainer.removeView(view);
                    clistViews.remove(pos);
                    clistItems.remove(pos);

                }
            }
        });
        clistViews.add(linear_child);

        if (!row) {
            clistItems.add(new HashMap());

        }

        zjContainer.addView(view);

    }

    /**
     * 保存工作信息
     */
    private void saveDuties() {
        // 工作信息验证
        List<Map<String, String>> list = new ArrayList<>();
        // Validates each employment row (company, job type, end date not before start date),
        // merges the row's fields into its backing map and sends the list through loadListM. With
        // no rows an empty list is sent.
        for (int i = 0; i < dutyViews.size(); i++) {

            EditText corpName = (EditText) dutyViews.get(i).findViewById(R.id.corpName);//工作单位
            ExpandDialogSpinner career = (ExpandDialogSpinner) dutyViews.get(i).findViewById(R.id.careerType);//职业
            ExpandDatePicker startDate = (ExpandDatePicker) dutyViews.get(i).findViewById(R.id.startDate);//入职日期
            ExpandDatePicker endDate = (ExpandDatePicker) dutyViews.get(i).findViewById(R.id.endDate);//离职日期


            if (TextUtils.isEmpty(corpName.getText())) {
                TipsToast.showShortError(context, "工作单位不能为空!");
                return;
            }

            if (TextUtils.isEmpty(career.getSelectedItemValue())) {
                TipsToast.showShortError(context, "职业不能为空!");
                return;
            }

            // Dates are compared only when both are set; a parse failure stops with a toast.
            if (!"".equals(startDate.getValue()) && !"".equals(endDate.getValue())) {
                String s = startDate.getValue();
                String e = endDate.getValue();
                try {
                    Date st = DateUtils.parseDate(s, "yyyy-MM-dd");
                    Date en = DateUtils.parseDate(e, "yyyy-MM-dd");
                    if (DateUtils.isBefore(en, st)) {
                        TipsToast.showShortError(context, "结束时间要晚于开始时间！");
                        return;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    TipsToast.showShortError(context, "请选择正确的日期!");
                    return;
                }

            }

            // The row's named field values overwrite the same keys in its backing map, keeping
            // corpId set by the picker.
            Map<String, String> listValues = FormViewHelper.collectValues(dutyViews.get(i));
            dutyItems.get(i).putAll(listValues);
            // A missing ciRsId defaults to partyId.
            if (!dutyItems.get(i).containsKey("ciRsId") || TextUtils.isEmpty(dutyItems.get(i).get("ciRsId").toString())) {
                dutyItems.get(i).put("ciRsId", partyId);
            }
            dutyItems.get(i).put("careerTypeCN", career.getText());

            Map<String, String> map1 = new HashMap<>();
            if (dutyItems.get(i).get("corpId") != null && !TextUtils.isEmpty(dutyItems.get(i).get("corpId").toString())) {
                map1.put("corpId", dutyItems.get(i).get("corpId").toString());
            } else {
                map1.put("corpId", "");
            }
            map1.put("careerType", dutyItems.get(i).get("careerType").toString());
            map1.put("careerTypeCN", dutyItems.get(i).get("careerTypeCN").toString());
            map1.put("corpName", dutyItems.get(i).get("corpName").toString());
            map1.put("ciRsId", dutyItems.get(i).get("ciRsId").toString());
            map1.put("startDate", dutyItems.get(i).get("startDate").toString());
            map1.put("endDate", dutyItems.get(i).get("endDate").toString());
            list.add(map1);
        }

        Map<String, String> map = new HashMap<>();
        map.put("corpCiRsTops", new Gson().toJson(list));
        map.put("partyId", partyId);
        DialogHelper.showLoading(context);
        personApi.loadListM(map, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);
                System.out.println(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if ((json.getInt("status")) == 0) {
                        TipsToast.showShortSuccess(context, "修改成功");
                    } else {
                        TipsToast.showShortError(context, json.optString("desc", ""));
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


    /**
     * Needs a household number and relation to the householder, then sends the registry tab's
     * fields plus the loaded familyId and memberId when present.
     */
    public void saveHousehold() {
        if (familySnEdit.getText() == null || TextUtils.isEmpty(familySnEdit.getText().toString())) {
            TipsToast.showShortError(context, "户号不能为空!");
            return;
        }


        if (TextUtils.isEmpty(householderRelationSpinner.getValue())) {
            TipsToast.showShortError(context, "与户主关系不能为空!");
            return;
        }


        Map<String, String> listValues = FormViewHelper.collectValues(hjLayout);
        Map<String, String> listValues1 = new HashMap<>();
        listValues1.putAll(listValues);

        if (homeInfoMap.containsKey("familyId")) {
            listValues1.put("familyId", homeInfoMap.get("familyId"));
        }

        if (memberMap.containsKey("memberId")) {
            listValues1.put("memberId", memberMap.get("memberId"));
        }

        // Display texts travel with the selected codes.
        listValues1.put("householderRelationCN", householderRelationSpinner.getText());
        listValues1.put("householdCharacterCN", householdCharacterSpinner.getText());
        listValues1.put("partyId", partyId);
        DialogHelper.showLoading(context);
        personApi.loadListO(listValues1, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);
                System.out.println(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if ((json.getInt("status")) == 0) {
                        TipsToast.showShortSuccess(context, "修改成功");
                    } else {
                        TipsToast.showShortError(context, json.optString("desc", ""));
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

    /**
     * Validates each certificate row, merges its fields into clistItems and sends the full list
     * through loadListL. On success the rows are rebuilt from the reply.
     */
    public void saveCerts() {
        // 证件信息验证
        if (clistViews.size() <= 0) {
            TipsToast.showShortError(context, "至少要保存一个办公地址!");
            return;
        }

        for (int i = 0; i < clistViews.size(); i++) {
            ExpandDialogSpinner certType = (ExpandDialogSpinner) clistViews.get(i).findViewById(R.id.certType);//证件类型
            ExpandEditText certNumber = (ExpandEditText) clistViews.get(i).findViewById(R.id.certNumber);//证件编码
            ExpandDatePicker effDate = (ExpandDatePicker) clistViews.get(i).findViewById(R.id.effDate);//生效日期
            ExpandDatePicker expDate = (ExpandDatePicker) clistViews.get(i).findViewById(R.id.expDate);//失效日期

            if (TextUtils.isEmpty(certType.getValue())) {
                TipsToast.showShortError(context, "证件类型不能为空!");
                return;
            }

            if (TextUtils.isEmpty(certNumber.getValue())) {
                TipsToast.showShortError(context, "证件号码不能为空!");
                return;
            }
            if (certType.getText().equals("身份证")) {
                if (!ValidateUtil.isIdCard18(certNumber.getValue()) &&
                        !ValidateUtil.isIdCard15(certNumber.getValue())) {
                    TipsToast.showShortError(context, "身份证格式不正确");
                    return;
                }
            }

            // Expiry may not be earlier than the effective date; both must be set for the
            // comparison to run.
            if (!"".equals(effDate.getValue()) && !"".equals(expDate.getValue())) {
                String s = effDate.getValue();
                String e = expDate.getValue();

                try {
                    Date st = DateUtils.parseDate(s, "yyyy-MM-dd");
                    Date en = DateUtils.parseDate(e, "yyyy-MM-dd");

                    if (DateUtils.isBefore(en, st)) {
                        TipsToast.showShortError(context, "证件失效期要晚于证件生效期！");
                        return;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    TipsToast.showShortError(context, "请选择正确的证件日期!");
                    return;
                }
            }

            Map<String, String> listValues = FormViewHelper.collectValues(clistViews.get(i));
            clistItems.get(i).putAll(listValues);
            // Missing partyId and isMain get defaults, partyId from this person and isMain "0".
            if (!clistItems.get(i).containsKey("partyId") || TextUtils.isEmpty(clistItems.get(i).get("partyId"))) {
                clistItems.get(i).put("partyId", partyId);
            }

            if (!clistItems.get(i).containsKey("isMain") || TextUtils.isEmpty(clistItems.get(i).get("isMain"))) {
                clistItems.get(i).put("isMain", "0");
            }
            // createDate, certTypeCN and empty date fields are dropped so they are not sent.
            if (clistItems.get(i).containsKey("createDate")) {
                clistItems.get(i).remove("createDate");
            }


            if (clistItems.get(i).containsKey("certTypeCN")) {
                clistItems.get(i).remove("certTypeCN");
            }

            if (clistItems.get(i).containsKey("effDate")) {
                if (TextUtils.isEmpty(clistItems.get(i).get("effDate"))) {
                    clistItems.get(i).remove("effDate");
                }
            }
            if (clistItems.get(i).containsKey("expDate")) {
                if (TextUtils.isEmpty(clistItems.get(i).get("expDate"))) {
                    clistItems.get(i).remove("expDate");
                }
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("partyId", partyId);
        map.put("certTypeListStr", new Gson().toJson(clistItems));
        DialogHelper.showLoading(context);
        personApi.loadListL(map, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);
                System.out.println(result);
                try {
                    JSONObject json = new JSONObject(result);

                    if ((json.getInt("status")) == 0) {

                        TipsToast.showShortSuccess(context, "修改成功");

                        // Views and items are cleared together before rebuilding so their indexes
                        // stay aligned.
                        zjContainer.removeAllViews();
                        clistViews.clear();
                        clistItems.clear();

                        JSONArray data1 = json.optJSONObject("data").optJSONArray("clist");

                        Gson gs = new Gson();
                        clistItems = gs.fromJson(data1.toString(), new TypeToken<List<Map<String, String>>>() {
                        }.getType());

                        fillCertRows();
                    } else {
                        TipsToast.showShortError(context, json.optString("desc", ""));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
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

    //------------------------------各 tab 的标题与 footer----------------------------------------------------------------------
    private BaseMenuView  jtTitle, cyTitle, zjTitle;
    /**
     * Wires the title add-buttons and footer save buttons of every tab. The residence add goes
     * through onFieldClick, whose BaseMenuView branch adds the row; the others add rows with index
     * -1.
     */
    public void bindFooterActions() {
        residenceTitle.setVisibility(View.VISIBLE);
        residenceTitle.setExpendImageVisibility(View.VISIBLE);//居住信息添加按钮
        residenceTitle.setExpendImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFieldClick(residenceTitle);
            }
        });
        jtFooter.setRightButtonVisibility(View.GONE);
        jtFooter.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveHomeRelations();
            }
        });
        jtTitle.setExpendImageVisibility(View.VISIBLE);
        jtTitle.setExpendImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addHomeRelationRow(false, -1);
            }
        });

        cyFooter.setRightButtonVisibility(View.GONE);
        cyTitle.setExpendImageVisibility(View.VISIBLE);
        cyTitle.setExpendImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addDutyRow(false, -1);
            }
        });

        cyFooter.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveDuties();
            }
        });
        hjFooter.setRightButtonVisibility(View.GONE);
        hjFooter.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveHousehold();
            }
        });

        zjFooter.setRightButtonVisibility(View.GONE);
        zjTitle.setExpendImageVisibility(View.VISIBLE);
        zjTitle.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCertRow(false, -1);
            }
        });
        zjFooter.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveCerts();
            }
        });
    }


    /***************** Tab 切换  ******************/
    // 重置 tab 界面显示
    private void showTab(String tag) {
        // Hides every tab and clears every selection, then shows and selects the one matching tag;
        // an unknown tag leaves all hidden.
        baseLayout.setVisibility(View.GONE);
        jtLayout.setVisibility(View.GONE);
        cyLayout.setVisibility(View.GONE);
        hjLayout.setVisibility(View.GONE);
        zjLayout.setVisibility(View.GONE);

        baseTabButton.setSelected(false);
        jtTabButton.setSelected(false);
        cyTabButton.setSelected(false);
        hjTabButton.setSelected(false);
        zjTabButton.setSelected(false);


        if ("baseBtn".equals(tag)) {
            baseLayout.setVisibility(View.VISIBLE);
            baseTabButton.setSelected(true);
        } else if ("jtBtn".equals(tag)) {
            jtLayout.setVisibility(View.VISIBLE);
            jtTabButton.setSelected(true);
        } else if ("cyBtn".equals(tag)) {
            cyLayout.setVisibility(View.VISIBLE);
            cyTabButton.setSelected(true);
        } else if ("hjBtn".equals(tag)) {
            hjLayout.setVisibility(View.VISIBLE);
            hjTabButton.setSelected(true);
        } else if ("zjBtn".equals(tag)) {
            zjLayout.setVisibility(View.VISIBLE);
            zjTabButton.setSelected(true);
        }
    }


    /**
     * Routes picker and scan results by request code; a null data Intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_COMMITTEE_ADDRESS) {
                newAddressMap = RelExtrasHelper.extractRelExtras(data);
                committeeEdit.setText(RelExtrasHelper.joinTexts(newAddressMap));
            } else if (requestCode == REQUEST_EDIT_ADDRESS) {
                Map<String, String> map = RelExtrasHelper.extractRelExtras(data);
                boolean isEdittedAddress = data.getBooleanExtra("isEditAddress", true);

                // The returned extras replace the row's cache entry so the next picker open starts
                // from them.
                addressCache.put(currentAddressView.toString(), RelExtrasHelper.extractRelExtras(data));
                currentAddressView.setText(RelExtrasHelper.joinDisplayTexts(map, isEdittedAddress));
                currentAddressView.setTag( RelExtrasHelper.pickCode(map));

                if( AppConstants.Region.JINJIANG == AppConstants.regionJiangxi ) {
                    // Under the region check a non-local code only triggers isLocalRegionCode's
                    // toast; the address is kept.
                    isLocalRegionCode(RelExtrasHelper.pickCode(map));
                }
            } else if (requestCode == REQUEST_SELECT_ADDRESS) {
                residenceAddressMap = RelExtrasHelper.extractRelExtras(data);
                boolean isEdittedAddress = data.getBooleanExtra("isEditAddress", true);

                residenceText.setText(RelExtrasHelper.joinDisplayTexts(residenceAddressMap, isEdittedAddress));
                // Changing the registry address recomputes isNonLocalResident under the region
                // check, which changes the residence-row limit and the save path.
                residenceCode = RelExtrasHelper.pickCode(residenceAddressMap);
                if( AppConstants.Region.JINJIANG == AppConstants.regionJiangxi ) {

                    if (!TextUtils.isEmpty(residenceCode) && residenceCode.startsWith(JINJIANG_REGION_PREFIX)) {
                        isNonLocalResident = false;
                    } else {
                        isNonLocalResident = true;
                    }
                }

            } else if (requestCode == REQUEST_SCAN_BARCODE) {
                handleScannedResidence(data.getStringExtra("result"));
            } else if (requestCode == REQUEST_SCAN_ADDRESS) {
                handleScannedAddress(data.getStringExtra("result"));
            }
        }
    }

    /**
     * Takes the text after "id=", e.g. "...?id=abc" gives "abc", and looks it up as ewmId. The
     * first address found replaces the registry text and residenceCode, unless it lacks
     * REGIONCODE.
     */
    private void handleScannedAddress(String tmp) {
        if (tmp != null && tmp.contains("id=")) {
            DialogHelper.showLoading(context);
            tmp = tmp.substring(tmp.indexOf("id=") + 3);
            qrSearchParams.put("ewmId", tmp);
            qrSearchParams.put("searchType", "2");

            BuildingApi buildingApi = new BuildingApi(context);
            buildingApi.requestPr(qrSearchParams, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject data = json.getJSONObject("data");
                        JSONArray addrlist = data.getJSONArray("addrlist");
                        if (addrlist != null && addrlist.length() > 0) {
                            JSONObject addr = addrlist.optJSONObject(0);
                            if (TextUtils.isEmpty(addr.optString("REGIONCODE", ""))) {
                                TipsToast.showShortError(context, "该地址不在标准库地址里面，请重新扫描!");
                                return;
                            }
                            residenceText.setText(addr.optString("DZMC", ""));
                            residenceCode = addr.optString("REGIONCODE", "");
                            // As with the registry picker, the scanned code decides
                            // isNonLocalResident under the region check.
                            if( AppConstants.Region.JINJIANG == AppConstants.regionJiangxi ) {

                                if (!TextUtils.isEmpty(residenceCode) && residenceCode.startsWith(JINJIANG_REGION_PREFIX)) {
                                    isNonLocalResident = false;
                                } else {
                                    isNonLocalResident = true;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortError(context, "数据出错，请重新扫描!");
                    }
                }

                @Override
                public void onError(RequestError e) {
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(context, "数据出错，请重新扫描!");
                }
            });
        } else {
            TipsToast.showShortError(context, "请扫描正确的二维码!");
        }
    }

    /**
     * Same lookup as handleScannedAddress, but the first address is written into the residence row
     * held in currentAddressView.
     */
    private void handleScannedResidence(String tmp) {
        qrSearchParams.clear();
        if (tmp != null && tmp.contains("id=")) {
            DialogHelper.showLoading(context);

            tmp = tmp.substring(tmp.indexOf("id=") + 3);
            qrSearchParams.put("ewmId", tmp);
            qrSearchParams.put("searchType", "2");

            BuildingApi buildingApi = new BuildingApi(context);
            buildingApi.requestPr(qrSearchParams, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject data = json.getJSONObject("data");
                        JSONArray addrlist = data.getJSONArray("addrlist");
                        if (addrlist != null && addrlist.length() > 0) {
                            JSONObject addr = addrlist.getJSONObject(0);
                            String regionCode = addr.optString("REGIONCODE", "");
                            if (TextUtils.isEmpty(regionCode)) {
                                TipsToast.showShortError(context, "该地址不在标准库地址里面，请重新扫描!");
                                return;
                            }
                            currentAddressView.setText(addr.optString("DZMC", ""));
                            currentAddressView.setTag(addr.optString("REGIONCODE", ""));

                            if( AppConstants.Region.JINJIANG == AppConstants.regionJiangxi ) {
                                isLocalRegionCode(addr.optString("REGIONCODE", ""));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortError(context, "数据出错，请重新扫描!");
                    }
                }

                @Override
                public void onError(RequestError e) {
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(context, "数据出错，请重新扫描!");
                }
            });
        } else {
            TipsToast.showShortError(context, "请扫描正确的二维码!");
        }

    }

    /* ***************加载字典************************ */

    /**
     * 加载字典
     */
    public void loadDictionaries() {
        // Sets the fixed family-relation list, then fetches the other dictionaries into the
        // DataManager singleton. The base spinners get their items and limit listeners, and only
        // then does the detail load.
        List<SpinnerItem> list = new ArrayList<>();
        list.add(new SpinnerItem("父亲", "51"));
        list.add(new SpinnerItem("母亲", "52"));
        list.add(new SpinnerItem("丈夫", "11"));
        list.add(new SpinnerItem("妻子", "12"));
        list.add(new SpinnerItem("儿子", "20"));
        list.add(new SpinnerItem("女儿", "30"));
        DataManager.getInstance().setMtlRelationType(list);

        personApi.loadListB(new HashMap<String, String>(), new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    DataManager.getInstance().setReligionDC(DictListUtils.parseItemsFromObject(data, "religion"));
                    DataManager.getInstance().setJtPoliticsDC(DictListUtils.parseItemsFromObject(data, "jtPolitics"));
                    DataManager.getInstance().setHouseResideDC(DictListUtils.parseItemsFromObject(data, "houseReside"));
                    DataManager.getInstance().setCertTypeDC(DictListUtils.parseItemsFromObject(data, "certType"));
                    DataManager.getInstance().setEducationLevelDC(DictListUtils.parseItemsFromObject(data, "educationLevel"));
                    DataManager.getInstance().setRegistryNewPropertyDC(DictListUtils.parseItemsFromObject(data, "registryNewProperty"));
                    DataManager.getInstance().setGenderDC(DictListUtils.parseItemsFromObject(data, "gender"));
                    DataManager.getInstance().setHouseholderRelationDC(DictListUtils.parseItemsFromObject(data, "householderRelation"));
                    DataManager.getInstance().setMaritalStatusDC(DictListUtils.parseItemsFromObject(data, "maritalStatus"));
                    DataManager.getInstance().setTypeDC(DictListUtils.parseItemsFromObject(data, "type"));
                    DataManager.getInstance().setStayAddrDC(DictListUtils.parseItemsFromObject(data, "stayAddr"));
                    DataManager.getInstance().setNationDC(DictListUtils.parseItemsFromObject(data, "nation"));
                    DataManager.getInstance().setJobType(DictListUtils.parseItemsFromObject(data, "jobType"));

                    // Certificate type has its clear button hidden in the picker dialog.
                    certTypeSpinner.setSpinnerItem(DataManager.getInstance().getCertTypeDC());
                    certTypeSpinner.setListDialogCleanBtnVisible(false);

                    // Each base spinner's limit callback goes through onFieldClick, so the
                    // duplicate-certificate check can run before its dialog opens.
                    certTypeSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldClick(certTypeSpinner);
                        }
                    });

                    genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
                    genderSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldClick(genderSpinner);
                        }
                    });

                    nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
                    nationSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldClick(nationSpinner);
                        }
                    });

                    educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
                    educationSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldClick(educationSpinner);
                        }
                    });

                    religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
                    religionSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldClick(religionSpinner);
                        }
                    });

                    politicsSpinner.setSpinnerItem(DataManager.getInstance().getJtPoliticsDC());
                    politicsSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldClick(politicsSpinner);
                        }
                    });

                    maritalSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());
                    maritalSpinner.setLimitListener(new BaseDialogSpinner.LimitListener() {
                        @Override
                        public void onLimit() {
                            onFieldClick(maritalSpinner);
                        }
                    });

                    // Detail loading starts only after the dictionaries are stored, so the
                    // spinners and row builders already have items when the detail fills them; a
                    // new person just dismisses the dialog.
                    if (partyId != null) {
                        loadPersonDetail();
                    } else {
                        DialogHelper.dismissLoading(context);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(context, "字典出错，请联系管理员!");
                }
            }
        });
    }
    /* *************END 加载字典************************ */

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_jj_popu_edit;
    }

    /**
     * True when the code starts with JINJIANG_REGION_PREFIX. Empty, null or other codes show the
     * 现居地 toast and return false.
     */
    public boolean isLocalRegionCode( String regionCode ) {

        if( !TextUtils.isEmpty(regionCode) &&
                regionCode.startsWith( JINJIANG_REGION_PREFIX ) ) {
            return true;
        }
        TipsToast.showShortError(context, "现居地请选择本地地址到网格！");
        return false;
    }

}
