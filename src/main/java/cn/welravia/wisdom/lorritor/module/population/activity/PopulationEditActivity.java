/*
 * Edits one person's population record. initData unpacks the JSON from the "jsonString" extra into
 * per-section maps, fills a four-tab form of tagged widgets from them, and copies stored values
 * that have no widget into submitParams. The footer's right button validates the form, copies the
 * widget values into submitParams and runs an identity-number and householder check. It then sends
 * the record with populationService.submitFamilyRemove and finishes. A room tab lists the rooms
 * bound to the record, keyed by ciRsId, and binds or unbinds rooms through populationService,
 * reloading after each success. Address pickers report back through onActivityResult, and
 * recordPopulationInfo passes a summary of the saved fields to DataMgr in the .jx package.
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

import app.dialog.BindRoomDialog;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.FamilySelectDialog;
import app.dialog.SelectRoomDialog;
import app.dialog.TipsToast;

import app.api.family.FamilyApi;

import net.RequestError;

import app.dispute.adapter.MapListAdapter;

import http2.ResponseCallback;

import people.search.PeopleSearchPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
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
 * 人口管理编辑
 *
 */
public class PopulationEditActivity extends BaseActivity {

    /**
     * Form widgets. Most are found in initData by a view tag named after the JSON section and key
     * that fills them, such as partyentity.partyName, and the save handler reads each one back
     * into submitParams.
     */
    private ExpandEditText nameEdit;
    private ExpandEditText identityCardEdit;
    private ExpandSpinner certTypeSpinner;
    private ExpandDialogSpinner genderSpinner;
    private ExpandDatePicker birthdayPicker;
    private ExpandDialogSpinner nationalitySpinner;
    private ExpandDialogSpinner nationSpinner;
    private ExpandDialogSpinner politicsSpinner;
    private ExpandDialogSpinner educationSpinner;
    private ExpandDialogSpinner professionSpinner;
    private ExpandDialogSpinner maritalStatusSpinner;
    private ExpandDialogSpinner religionSpinner;
    private ExpandEditText mobilePhoneEdit;
    private ExpandEditText homePhoneEdit;
    private ExpandEditText fatherEdit;
    private ExpandEditText motherEdit;
    private ExpandSelectText residenceAddrText;
    private ExpandEditText remarkEdit;
    private ExpandEditText committeeEdit;
    private ExpandSpinner statusSpinner;
    private ExpandDialogSpinner typeSpinner;
    private ExpandDialogSpinner houseSourceSpinner;
    private ExpandDialogSpinner registryOldPropertySpinner;
    private ExpandDialogSpinner houseResideSpinner;
    private ExpandDialogSpinner householderRelationSpinner;
    private ExpandDialogSpinner leaveResideSpinner;
    private ExpandSelectText familyAddressText;
    private ExpandSelectText employerAddrText;
    private ExpandSelectText residenceText;
    private ExpandEditText registryOldEdit;
    private ExpandDialogSpinner registryNewPropertySpinner;
    private ExpandDatePicker registryMoveInDatePicker;
    private ExpandSelectText familySnText;
    private ExpandEditText employerTypeEdit;
    private ExpandEditText birthplaceEdit;
    private ExpandEditText employerEdit;
    private ExpandEditText employerCodeEdit;
    private ExpandEditText usedNameEdit;
    private LinearLayout syncLayout;
    private Button dataSyncButton;
    /**
     * Stays null until syncFromCity gets a positive result; only then does the save add a
     * datasource entry to submitParams.
     */
    private String dataSource; //标记数据来源
    /**
     * Rebuilt by initAddRoomDialog before every show, so each use gets a new listener that reads
     * the current ciRsId.
     */
    private BindRoomDialog addRoomDialog;
    /**
     * Room picker behind the category field's button; the click handler creates a new instance on
     * every click.
     */
    private SelectRoomDialog roomDialog;
    /**
     * Grid selector. Its value (the grid id), its text and its infoOrgCode/infoOrgId feed the
     * save, the room picker and the family picker.
     */
    private ExpendSelectTree gridTree;
    private ComClickForText categoryInput;
    private RadioButton basicInfoTab, householdTab, roomBindTab, familyWorkTab;
    /**
     * Taken from the "module" extra. It picks the screen title and the room picker variant, and it
     * decides whether recordPopulationInfo records anything.
     */
    private String moduleType;
    /**
     * Grid id seen at the last room-picker click. It starts empty, so the first click with a grid
     * selected counts as a grid change.
     */
    private String lastGridIdValue = "";
    /**
     * Structured result of the last SelectAddressActivity run for each address field.
     * onActivityResult replaces the map and shows its joined text, and the field's click handler
     * passes the map back in the next request through RelExtrasHelper.putRelExtras.
     */
    private Map<String, String> birthplaceAddrMap = new HashMap<String, String>();
    private Map<String, String> residenceAddrMap = new HashMap<String, String>();
    private Map<String, String> residenceMap = new HashMap<String, String>();
    private Map<String, String> familyAddrMap = new HashMap<String, String>();
    private Map<String, String> employerAddrMap = new HashMap<String, String>();
    /**
     * Photo widget. At save time its value becomes picUrl, and recordPopulationInfo reads its
     * upload info for the photo path or URL.
     */
    private ExpandImageUpload photoUpload;
    // 身份证号校验参数
    private Map<String, String> checkParams = new HashMap<String, String>();
    /**
     * Record id from the cirs section. The save handler reads it again before saving,
     * loadHouseList uses it as the key for the room list, and room binding sends it as idStr.
     */
    private String ciRsId;
    // 提交的人口信息
    private Map<String, String> submitParams = new HashMap<String, String>();

    /**
     * buildingId and roomId hold the last room chosen in roomDialog. The four *No fields hold the
     * stored address codes and house numbers that the two residence pickers receive as defaultCode
     * and xxText.
     */
    private String buildingId, roomId, residenceAddrNo, residenceAddrHouseNo, residenceNo,
            residenceHouseNo;
    /**
     * The whole parsed payload; only its "data" object is read.
     */
    private Map jsonData;
    /**
     * Every network request on this screen, including those from ParentSearchDialog, goes through
     * this one FamilyApi instance.
     */
    private FamilyApi populationService;

    /**
     * Rows for houseAdapter, one map per bound room with the keys buildingName, roomName,
     * roomAddress, unitCode and rsRoomId. loadHouseList clears and refills this list in place, so
     * the adapter keeps the same list object.
     */
    private List<Map<String, Object>> houseList = new ArrayList<Map<String, Object>>();
    private ListView houseListView;
    private TextView houseEmptyView;
    /**
     * Created on the first click of the family field and reused afterwards; each show passes the
     * grid's current org code.
     */
    private FamilySelectDialog familyDialog;
    /**
     * Set from the stored grid's infoOrgCode when the screen opens, and sent as orgCode with the
     * identity-number check. It stays null when the stored grid has no infoOrgCode.
     */
    private String orgCode;

    private MapListAdapter houseAdapter;

    private Map<String, String> extraParams = new HashMap<String, String>();
    /**
     * Limits the "bind a room?" question after a successful save to one showing. Once it has been
     * asked, later saves skip it and finish directly.
     */
    private boolean showBindPrompt = true;
    /**
     * The identity number stored when the screen opened. The save handler compares the current
     * value with it to choose between the duplicate-number check and the shorter family check.
     */
    private String originalIdCard;
    /**
     * Delayed toast asking for manual gender and birthday entry. The watcher sets it when the
     * number has 15 characters, and a non-null value is the watcher's cue to lock those two fields
     * again and cancel the toast once the length changes.
     */
    private Runnable pendingHintTask;

    /**
     * Request codes for SelectAddressActivity; onActivityResult uses them to pick which address
     * field and map receive the result.
     */
    private static final int REQUEST_RESIDENCE = 2;
    private static final int REQUEST_RESIDENCE_ADDR = 3;
    private static final int REQUEST_BIRTHPLACE = 4;
    private static final int REQUEST_FAMILY_ADDR = 5;
    private static final int REQUEST_EMPLOYER_ADDR = 6;
    /**
     * Row index from the "position" extra, or -1 when the extra is absent. recordPopulationInfo
     * returns it as a string, so 3 becomes "3".
     */
    int position = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.popu_edit;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        moduleType = getIntent().getStringExtra("module");
        position = getIntent().getIntExtra("position", -1);
        String infoString = getIntent().getStringExtra("jsonString");
        // The payload arrives as a JSON string and is parsed here into nested maps; a null or
        // unparsable "jsonString" extra leaves nothing for the section lookups below.
        jsonData = (Map) JsonUtil.parseObject(infoString);

        populationService = new FamilyApi(PopulationEditActivity.this);
        // Section maps of the payload. cirs, homemenber, grid and partyentity are read below
        // without null checks, so the payload is expected to contain them. partyIndividual and
        // partyIndividualjsonDataMap come from the same key.
        Map dataMap = (Map) jsonData.get("data");
        Map gridMap = (Map) dataMap.get("grid");
        Map cirsjsonDataMap = (Map) dataMap.get("cirs");
        Map partyIndividual = (Map) dataMap.get("partyIndividual");
        Map jsonDataMap = (Map) dataMap.get("homeinfo");
        Map partyentityjsonDataMap = (Map) dataMap.get("partyentity");
        Map partyIndividualjsonDataMap = (Map) dataMap.get("partyIndividual");
        Map ciRsRoomjsonDataMap = (Map) dataMap.get("ciRsRoom");
        Map homemenberMap = (Map) dataMap.get("homemenber");
        ciRsId = (String) cirsjsonDataMap.get("ciRsId");
        //某人是否为户主
        submitParams.put("isMaster", homemenberMap.get("isMaster") == null ? "" : homemenberMap.get(
                "isMaster").toString());
        // Copies stored fields that have no widget on the form, so the save sends them back
        // unchanged. A null value becomes "". The block is skipped when partyIndividual is missing
        // or empty. Inside it, rsRoomId is read from the ciRsRoom section without a check. The
        // status copied here is replaced at save time by the status spinner's value.
        if (partyIndividual != null && partyIndividual.isEmpty() != true) {
            submitParams.put("headFlag", partyIndividual.get("headFlag") == null ? "" : partyIndividual.get(
                    "headFlag").toString());
            submitParams.put("rsRoomId", ciRsRoomjsonDataMap.get("rsRoomId") == null ? "" : ciRsRoomjsonDataMap
                    .get("rsRoomId").toString());
            submitParams.put("status", cirsjsonDataMap.get("status") == null ? "" : cirsjsonDataMap.get(
                    "status").toString());
            submitParams.put("contactType", partyIndividual.get("contactType") == null ? "" : partyIndividual
                    .get("contactType").toString());
            submitParams.put("contactName", partyIndividual.get("contactName") == null ? "" : partyIndividual
                    .get("contactName").toString());
            submitParams.put("contactGender", partyIndividual.get("contactGender") == null ? ""
                    : partyIndividual.get("contactGender").toString());
            submitParams.put("contactAddress", partyIndividual.get("contactAddress") == null ? ""
                    : partyIndividual.get("contactAddress").toString());
            submitParams.put("contactEmployer", partyIndividual.get("contactEmployer") == null ? ""
                    : partyIndividual.get("contactEmployer").toString());
            submitParams.put("email", partyIndividual.get("email") == null ? "" : partyIndividual.get("email")
                    .toString());
            submitParams.put("msn", partyIndividual.get("msn") == null ? "" : partyIndividual.get("msn")
                    .toString());
            submitParams.put("postcode", partyIndividual.get("postcode") == null ? ""
                    : partyIndividual.get("postcode").toString());
            submitParams.put("qq", partyIndividual.get("qq") == null ? "" : partyIndividual.get("qq")
                    .toString());
            submitParams.put("postAddress", partyIndividual.get("postAddress") == null ? ""
                    : partyIndividual.get("postAddress").toString());
            submitParams.put("fax", partyIndividual.get("fax") == null ? "" : partyIndividual.get("fax")
                    .toString());
            submitParams.put("statusCd", partyIndividual.get("statusCd") == null ? "" : partyIndividual.get(
                    "statusCd").toString());

            submitParams.put("modDate", partyIndividual.get("modDate") == null ? "" : partyIndividual.get(
                    "modDate").toString());
            submitParams.put("staffId", partyIndividual.get("staffId") == null ? "" : partyIndividual.get(
                    "staffId").toString());
        }

        // Parses the payload a second time with org.json to store seven dictionaries in the
        // DataManager singleton, which the spinners below read. A JSONException, for example when
        // "data" is missing, stops at the failing step, and the dictionaries not yet stored keep
        // whatever DataManager held before.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(infoString);
            jsonObject = jsonObject.getJSONObject("data");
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
            DataManager.getInstance().setNationDC(
                    DictListUtils.parseItemsFromObject(jsonObject, "nationDC"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The title's right button is hidden; saving is done through the footer's right button.
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);

        professionSpinner = (ExpandDialogSpinner) findViewById(R.id.professionType);
        // The profession dictionary is not set from this payload; the spinner shows whatever
        // DataManager already holds.
        professionSpinner.setSpinnerItem(DataManager.getInstance().getProfessionalCategoryDC());
        if (partyIndividualjsonDataMap.containsKey("professionType")
                && partyIndividualjsonDataMap.get("professionType") != null) {
            professionSpinner.setSelectedByValue(partyIndividualjsonDataMap.get("professionType")
                    .toString());
        }

        // Chooses the title from the module extra. Any other value, including a missing extra,
        // falls back to the general population title.
        if ("承租人信息修改".equals(moduleType)) {
            titleView.setTitletText("承租人信息修改");
        } else if ("幼儿管理".equals(moduleType)) {
            titleView.setTitletText("幼儿管理");
        } else if ("smillness".equals(moduleType)) {
            titleView.setTitletText("重症精神病人员编辑");
        } else if ("release".equals(moduleType)) {
            titleView.setTitletText("刑释人员编辑");
        } else if ("dangerworker".equals(moduleType)) {
            titleView.setTitletText("危险品从业人员编辑");
        } else if ("cult".equals(moduleType)) {
            titleView.setTitletText("邪教人员编辑");
        } else if ("correct".equals(moduleType)) {
            titleView.setTitletText("矫正人员编辑");
        } else if ("drug".equals(moduleType)) {
            titleView.setTitletText("吸毒人员编辑");
        } else if ("youth".equals(moduleType)) {
            titleView.setTitletText("重点青少年编辑");
        } else if ("petition".equals(moduleType)) {
            titleView.setTitletText("信访人员编辑");
        } else if ("aids".equals(moduleType)) {
            titleView.setTitletText("艾滋病人员编辑");
        } else if ("other".equals(moduleType)) {
            titleView.setTitletText("其他特殊人员编辑");
        } else {
            titleView.setTitletText("人口管理");
        }

        // 标签页设置
        basicInfoTab = (RadioButton) findViewById(R.id.jbxx);
        basicInfoTab.setText("基本信息");
        basicInfoTab.setTextColor(this.getResources().getColorStateList(R.drawable.b_tab_color));
        householdTab = (RadioButton) findViewById(R.id.hjgl);
        householdTab.setText("户籍/家庭/工作");
        householdTab.setTextColor(this.getResources().getColorStateList(R.drawable.b_tab_color));
        roomBindTab = (RadioButton) findViewById(R.id.rfbd);
        roomBindTab.setText("人房绑定");
        roomBindTab.setTextColor(this.getResources().getColorStateList(R.drawable.b_tab_color));
        familyWorkTab = (RadioButton) findViewById(R.id.jtgz);
        familyWorkTab.setText("家庭工作");
        familyWorkTab.setTextColor(this.getResources().getColorStateList(R.drawable.b_tab_color));

        // The TabHost tabs have empty tags and indicators. They only supply the four content
        // panes, and the RadioGroup listener below switches between them.
        final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
        tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3));
        tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab4));

        RadioGroup rg = (RadioGroup) findViewById(R.id.tab_head);
        // Maps each radio button to a tab index from 0 to 3. Any other checked id leaves the
        // current tab as it is.
        rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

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
        // With the "fWork" extra, the screen opens on the household tab. The listener is already
        // attached, so checking the button also switches the TabHost to index 1.
        if (getIntent().hasExtra("fWork")) {
            householdTab.setChecked(true);
        }
        DetailFooterView footView = (DetailFooterView) findViewById(R.id.foot);
        // Only the right footer button is used; it is the save action below.
        footView.setLeftButtonVisibility(View.GONE);

        footView.setRightButtonOnClickListener(new OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                findViewById(android.R.id.tabcontent);
                // The record id and party id come from the stored cirs section, not from the form.
                // A blank or whitespace-only name is rejected before anything else is checked.
                ciRsId = (String) cirsjsonDataMap.get("ciRsId");
                if (ciRsId != null) {
                    submitParams.put("ciRsId", ciRsId.toString());

                    Object oPartyId = cirsjsonDataMap.get("partyId");
                    if (oPartyId != null) {
                        submitParams.put("partyId", oPartyId.toString());
                        if (nameEdit.getValue() != null
                                && nameEdit.getValue().toString().trim().length() > 0) {
                            submitParams.put("name", nameEdit.getValue());
                        } else {
                            DialogToastUtil.showToast(mContext, "姓名异常");
                            return;
                        }
                    } else {
                        DialogToastUtil.showToast(mContext, "参与人Id异常");
                        return;
                    }
                } else {
                    DialogToastUtil.showToast(mContext, "人口id异常");
                    return;
                }
                // In the .jj package, the number is validated by checkIdCard only when the
                // certificate type is 身份证. For other certificate types any non-empty number
                // passes, and a birthday is required because it cannot be derived from the number.
                // In other packages checkIdCard always runs.
                if (AppUtil.getAppPackageName(PopulationEditActivity.this).equals(
                        "cn.welravia.wisdom.lorritor.jj")) {
                    if ("身份证".equals(certTypeSpinner.getSelectedItemText())) {
                        if (!checkIdCard()) {
                            return;
                        }
                    }
                    if ("".equals(identityCardEdit.getValue())) {
                        DialogHelper.dismissLoading(mContext);
                        TipsToast.showShortToast(mContext, "证件号码不能为空");
                        return;
                    }
                    if ("".equals(birthdayPicker.getValue())) {
                        DialogHelper.dismissLoading(mContext);
                        TipsToast.showShortToast(mContext, "请选择出生日期");
                        return;
                    }
                } else {
                    if (!checkIdCard()) {
                        return;
                    }
                }
                // Both residence texts are required and capped at 100 characters, so a
                // 100-character address passes and a 101-character one is rejected.
                if (StringUtil.isBlankOrNullString(residenceAddrText.getTextValue())) {
                    DialogHelper.dismissLoading(mContext);
                    TipsToast.showShortToast(mContext, "请选择或输入现住地");
                    return;
                }
                if (residenceAddrText.getTextValue().length() > 100) {
                    DialogHelper.dismissLoading(mContext);
                    TipsToast.showShortToast(mContext, "现住地长度不能大于100个字符");
                    return;
                }
                if (StringUtil.isBlankOrNullString(residenceText.getTextValue())) {
                    DialogHelper.dismissLoading(mContext);
                    TipsToast.showShortToast(mContext, "请选择或输入户籍地");
                    return;
                }
                if (residenceText.getTextValue().length() > 100) {
                    DialogHelper.dismissLoading(mContext);
                    TipsToast.showShortToast(mContext, "户籍地长度不能大于100个字符");
                    return;
                }
                // The remark is capped at 500 characters; this check calls length() on the value,
                // so remarkEdit must return a non-null string.
                if (remarkEdit.getValue().length() > 500) {
                    DialogHelper.dismissLoading(mContext);
                    TipsToast.showShortToast(mContext, "备注长度不能大于500个字符");
                    return;
                }

                if (photoUpload.getValue() != null
                        && photoUpload.getValue().trim().length() > 0) {
                    submitParams.put("picUrl", photoUpload.getValue());
                }

                // Both the org code and the org id come from the grid tree. They are set from the
                // stored grid, or from the node picked in the tree dialog.
                if (gridTree.getInfoOrgCode() == null) {
                    DialogToastUtil.showToast(mContext, "组织异常");
                    return;
                }
                if (gridTree.getInfoOrgId() == null) {
                    DialogToastUtil.showToast(mContext, "组织异常");
                    return;
                }

                // An empty mobile number is allowed. In the .jj package a non-empty one may be a
                // mobile, telephone or landline format; elsewhere it must be a mobile format.
                if (AppUtil.getAppPackageName(PopulationEditActivity.this).equals(
                        "cn.welravia.wisdom.lorritor.jj")) {
                    if (!"".equals(mobilePhoneEdit.getValue())
                            && !ValidateUtil.isMobile(mobilePhoneEdit.getValue())
                            && !ValidateUtil.isTelephone(mobilePhoneEdit.getValue())
                            && !ValidateUtil.isLandline(mobilePhoneEdit.getValue())) {
                        TipsToast.showShortToast(mContext, "联系电话输入异常");
                        return;
                    }
                } else {
                    if (!"".equals(mobilePhoneEdit.getValue())
                            && !ValidateUtil.isMobile(mobilePhoneEdit.getValue())) {
                        DialogHelper.dismissLoading(mContext);
                        TipsToast.showShortToast(mContext, "移动电话输入异常");
                        return;
                    }
                }
                // The home phone is optional but must match the telephone or landline format when
                // it is filled in.
                if (!"".equals(homePhoneEdit.getValue())
                        && !ValidateUtil.isTelephone(homePhoneEdit.getValue())
                        && !ValidateUtil.isLandline(homePhoneEdit.getValue())) {
                    DialogHelper.dismissLoading(mContext);
                    TipsToast.showShortToast(mContext, "固定电话输入异常");
                    return;
                }
                // Sent only after a successful sync from the population database, so the server
                // receives a datasource entry only for synced data.
                if (dataSource != null) {
                    // 标记数据来源
                    submitParams.put("datasource", dataSource);
                }
                // Copies each widget into submitParams. Most spinners give the selected item's
                // value, but householderRelationCN takes getValue, the displayed text, which the
                // householder checks below compare with 户主.
                submitParams.put("picUrl", photoUpload.getValue());
                submitParams.put("subdistrictid", gridTree.getValue());
                submitParams.put("gridName", gridTree.getText());// 所在网格
                submitParams.put("residenceAddr", residenceAddrText.getTextValue());// 现住地地址
                submitParams.put("identityCard", identityCardEdit.getValue());// 公民身份号码
                submitParams.put("type", typeSpinner.getSelectedItemValue());// 人口类型
                submitParams.put("certType", certTypeSpinner.getSelectedItemValue());// 证件类型
                submitParams.put("gender", genderSpinner.getSelectedItemValue());// 性别
                submitParams.put("birthday", birthdayPicker.getValue());// 出生日
                submitParams.put("nationality", nationalitySpinner.getSelectedItemValue());// 国籍
                submitParams.put("nation", nationSpinner.getSelectedItemValue());// 民族
                submitParams.put("jtPolitics", politicsSpinner.getSelectedItemValue());// 政治面貌
                submitParams.put("educationLevel", educationSpinner.getSelectedItemValue());// 学历
                submitParams.put("maritalStatus", maritalStatusSpinner.getSelectedItemValue());// 婚姻状况
                submitParams.put("religion", religionSpinner.getSelectedItemValue());// 宗教信仰
                submitParams.put("mobilePhone", mobilePhoneEdit.getValue());// 手机号
                submitParams.put("remark", remarkEdit.getValue());// 备注
                submitParams.put("registryNewProperty", registryNewPropertySpinner.getValue());// 新户口性质
                submitParams.put("houseReside", houseResideSpinner.getSelectedItemValue());// 户籍地房屋 使用情况
                submitParams.put("houseSource", houseSourceSpinner.getSelectedItemValue());// 户籍地房屋 来源
                submitParams.put("householderRelation", householderRelationSpinner.getSelectedItemValue());// 与户主关系
                submitParams.put("householderRelationCN", householderRelationSpinner.getValue());
                submitParams.put("residentBirthplace", birthplaceEdit.getValue());// 出生地
                submitParams.put("residence", residenceText.getTextValue());// 户口所在地详细 地址
                submitParams.put("registryOld", registryOldEdit.getValue());// 老户口地址
                submitParams.put("registryOldProperty", registryOldPropertySpinner.getSelectedItemValue());// 老户口性质
                submitParams.put("registryMoveInDate", registryMoveInDatePicker.getDate());// 迁入时间
                submitParams.put("committee", committeeEdit.getValue());// 所在居委会
                submitParams.put("isLeaveReside", leaveResideSpinner.getSelectedItemValue());// 长期离开本地 社区
                // The family field holds a one-entry map from familyId to familySn. Its value is
                // sent as familyId and its text as familySn; both are empty when no family is
                // chosen.
                submitParams.put("familyId", familySnText.getValue());
                submitParams.put("familySn", familySnText.getText());
                submitParams.put("homePhone", homePhoneEdit.getValue());// 家庭电话
                submitParams.put("employerType", employerTypeEdit.getValue());// 工作单位性质
                submitParams.put("employer", employerEdit.getValue());// 工作单位名称
                submitParams.put("employerCode", employerCodeEdit.getValue());// 单位代码
                submitParams.put("employerAddr", employerAddrText.getTextValue());// 单位地址
                submitParams.put("familyAddress", familyAddressText.getTextValue());// 家庭地址
                // The org code is read from the grid tree at save time, so it follows any grid
                // chosen on this screen. The identity check below instead uses the orgCode field
                // set when the screen opened.
                submitParams.put("orgCode", gridTree.getInfoOrgCode());// 组织编号
                submitParams.put("status", statusSpinner.getSelectedItemValue());// 状态
                submitParams.put("usedName", usedNameEdit.getValue());// 曾用名
                // These three ids are optional. When the map or key is missing, the exception is
                // swallowed and the key keeps any value it already had in submitParams.
                try {
                    submitParams.put("memberId", homemenberMap.get("memberId").toString());
                } catch (Exception e) {
                    // prevent null point
                }

                try {
                    submitParams.put("memberType", homemenberMap.get("memberType").toString());
                } catch (Exception e) {
                    // prevent null point
                }
                try {
                    submitParams.put("contactId", partyIndividual.get("contactId").toString());
                } catch (Exception e) {
                    // prevent null point
                }
                // The loading dialog is shown once before the request chain; the success and error
                // callbacks of the final save dismiss it.
                DialogHelper.showLoading(mContext);
                // 校验身份证号是否已存在
                checkParams.put("orgCode", orgCode);
                checkParams.put("identityCard", identityCardEdit.getValue());
                // A changed identity number goes through the duplicate-number request first. An
                // unchanged number skips that request and only checks the family, and it may skip
                // that check too.
                if (!originalIdCard.equals(identityCardEdit.getValue())) {
                    // Duplicate-number check with the org code and the new number. A resultCode of
                    // "0" lets the save continue; any other code shows the message that the number
                    // already exists.
                    populationService.submitFamilyEdit(checkParams, new ResponseCallback(mContext) {
                        @Override
                        protected void onSuccess2(String data) {
                            Map resultMap = JsonUtil.parseMap(data);
                            if ("0".equals(resultMap.get("resultCode"))) {
                                // Only a person marked 户主 in a chosen family needs the extra
                                // request that checks whether that family already has a
                                // householder.
                                if ("".equals(familySnText.getValue())
                                        || !"户主".equals(householderRelationSpinner.getValue())) {
                                    populationService.submitFamilyRemove(submitParams,
                                            new ResponseCallback(mContext) {
                                                @Override
                                                protected void onSuccess2(String data) {
                                                    // After a successful save, the refresh flag is set
                                                    // for DataMgr, recordPopulationInfo may replace it
                                                    // with a prepared summary, and the activity closes.
                                                    TipsToast.showShortToast(mContext, "修改成功");
                                                    DialogHelper.dismissLoading(mContext);
                                                    DataMgr.getInstance().setRefreshList(true);
                                                    recordPopulationInfo();
                                                    finish();
                                                }

                                                @Override
                                                public void onError(RequestError error) {
                                                    DialogHelper.dismissLoading(mContext);
                                                }
                                            });
                                } else {
                                    // Asks the server about the chosen family; a "result" of
                                    // "false" is taken to mean the family has no householder yet,
                                    // so the save may go ahead.
                                    populationService.fetchByFamilyId(
                                            familySnText.getValue(),
                                            new ResponseCallback(mContext) {
                                                @Override
                                                protected void onSuccess2(String data) {
                                                    Map resultMap = JsonUtil.parseMap(data);
                                                    if ("false".equals(resultMap.get("result"))) {
                                                        populationService
                                                                .submitFamilyRemove(
                                                                        submitParams,
                                                                        new ResponseCallback(mContext) {
                                                                            @Override
                                                                            protected void onSuccess2(
                                                                                    String data) {
                                                                                TipsToast
                                                                                        .showShortToast(
                                                                                                mContext,
                                                                                                "修改成功");
                                                                                DialogHelper
                                                                                        .dismissLoading(mContext);
                                                                                DataMgr.getInstance()
                                                                                        .setRefreshList(
                                                                                                true);
                                                                                recordPopulationInfo();
                                                                                finish();
                                                                            }

                                                                            @Override
                                                                            public void onError(
                                                                                    RequestError error) {
                                                                                DialogHelper
                                                                                        .dismissLoading(mContext);
                                                                            }
                                                                        });
                                                    } else {
                                                        // The family already has a householder, so nothing
                                                        // is saved.
                                                        DialogHelper
                                                                .showMessage(mContext, "该家庭已存在户主");
                                                    }
                                                }
                                            });
                                }
                            } else {
                                DialogHelper.showMessage(mContext, "该公民身份号码号已存在,请重新选择家庭或与户主关系");
                            }
                        }
                    });
                } else {
                    System.out.println("1:  " + householderRelationSpinner.getValue() + "    2:  "
                            + familySnText.getValue());
                    // With the number unchanged, the household check is skipped in three cases: no
                    // family is chosen, the relation is not 户主, or both the family and the
                    // relation equal the stored ones.
                    if ("".equals(familySnText.getValue())
                            || !"户主".equals(householderRelationSpinner.getValue())
                            || (familySnText.getValue().equals(jsonDataMap.get("familyId"))
                            && householderRelationSpinner.getValue().equals(homemenberMap.get("householderRelation")))) {
                        // Saves directly. This is the only save path that may ask to bind a room
                        // before closing.
                        populationService.submitFamilyRemove(submitParams,
                                new ResponseCallback(mContext) {
                                    @Override
                                    protected void onSuccess2(String data) {
                                        Toast.makeText(mContext, "修改成功!", Toast.LENGTH_SHORT).show();
                                        DialogHelper.dismissLoading(mContext);
                                        DataMgr.getInstance().setRefreshList(true);
                                        // Asked only when the screen was opened with "fWork", and
                                        // only the first time. Confirming switches to the room tab
                                        // and opens a new bind dialog, and the activity stays
                                        // open. Cancelling records the summary and closes.
                                        if (getIntent().hasExtra("fWork") && showBindPrompt) {
                                            showBindPrompt = false;
                                            DialogHelper.showConfirm(mContext, "提示", "是否绑定房屋?",
                                                    "确定", "取消",
                                                    new DialogHelper.DialogClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            roomBindTab.setChecked(true);
                                                            initAddRoomDialog();
                                                            addRoomDialog.show();
                                                        }
                                                    },
                                                    new DialogHelper.DialogClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            recordPopulationInfo();
                                                            finish();
                                                        }
                                                    });
                                        } else {
                                            recordPopulationInfo();
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        DialogHelper.dismissLoading(mContext);
                                    }
                                });
                    } else {
                        // The number is unchanged but the person is set as 户主 of a family other
                        // than the stored one, or with a changed relation, so the family's
                        // householder status is checked before saving.
                        populationService.fetchByFamilyId(
                                familySnText.getValue(),
                                new ResponseCallback(mContext) {
                                    @Override
                                    protected void onSuccess2(String data) {
                                        Map resultMap = JsonUtil.parseMap(data);
                                        if ("false".equals(resultMap.get("result"))) {
                                            populationService
                                                    .submitFamilyRemove(submitParams,
                                                            new ResponseCallback(mContext) {
                                                                @Override
                                                                protected void onSuccess2(String data) {
                                                                    TipsToast.showShortToast(mContext,
                                                                            "修改成功");
                                                                    DialogHelper.dismissLoading(mContext);
                                                                    DataMgr.getInstance()
                                                                            .setRefreshList(true);
                                                                    recordPopulationInfo();
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onError(
                                                                        RequestError error) {
                                                                    DialogHelper.dismissLoading(mContext);
                                                                }
                                                            });
                                        } else {
                                            DialogHelper.showMessage(mContext,
                                                    "该公民身份号码号已存在,请重新选择家庭或与户主关系");
                                        }
                                    }
                                });
                    }
                }
            }

            // Rejects an empty number first, then any number ValidateUtil.isIdCard refuses; each
            // case shows its own message.
            private boolean checkIdCard() {
                if ("".equals(identityCardEdit.getValue())) {
                    TipsToast.showShortToast(mContext, "公民身份号码不能为空");
                    return false;
                }
                if (!ValidateUtil.isIdCard(identityCardEdit.getValue())) {
                    TipsToast.showShortToast(mContext, "公民身份号码输入异常");
                    return false;
                }
                return true;
            }
        });

        // 照片上传
        photoUpload = (ExpandImageUpload) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.picUrl");
        photoUpload.loadImage(partyIndividualjsonDataMap.get("picUrl"));
        // 所在网格
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("grid.gridName");
        // A blank grid name or the text "null" in any letter case shows 暂无 instead of the name.
        Object treeObject = gridMap.get("gridName");
        if (treeObject != null && treeObject.toString().trim().length() != 0
                && !treeObject.toString().equalsIgnoreCase("null")) {
            gridTree.setText(treeObject.toString());
        } else {
            gridTree.setText("暂无");
        }

        // Seeds the tree with the stored grid id. The org code, when present, is also kept in
        // orgCode for the identity check.
        gridTree.setValue(gridMap.get("gridId"));
        // 设置组织编码
        if (gridMap.get("infoOrgCode") != null) {
            gridTree.setInfoOrgCode(gridMap.get("infoOrgCode").toString());
            orgCode = gridMap.get("infoOrgCode").toString();
        }
        if (gridMap.get("infoOrgId") != null) {
            gridTree.setInfoOrgId(gridMap.get("infoOrgId").toString());
        }

        // Loads tree levels on demand. A null node means the root level, fetched with mode 0 and
        // no parameters; any other node fetches its children with mode 1 and its flag, the grid
        // id, sent as gridId.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode node) {
                List<JSONObject> nodes;
                if (node == null) {
                    nodes = NetGridChooser.fetchGrids(0, null, this.context);
                } else {
                    String parentValue = node.getValue().getFlag();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("gridId", parentValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    nodes = NetGridChooser.fetchGrids(1, params, this.context);
                }
                List<TreeMetadata> result = new ArrayList<TreeMetadata>();
                // Each returned grid becomes one TreeMetadata. A missing key throws midway, and
                // the node is still added with only the fields set before the failure. A null
                // result gives an empty level.
                if (nodes != null) {
                    for (JSONObject metadata : nodes) {
                        TreeMetadata resultMetadata = new TreeMetadata();
                        try {
                            resultMetadata.setFlag(metadata.getString("gridId"));
                            resultMetadata.setLeaf(metadata.getBoolean("isLeaf"));
                            resultMetadata.setText(metadata.getString("gridName"));
                            resultMetadata.setDesc(metadata.getString("gridCode"));
                            resultMetadata.setInfoOrgId(metadata.getString("infoOrgId"));
                            resultMetadata.setInfoOrgCode(metadata.getString("infoOrgCode"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        result.add(resultMetadata);
                    }
                }
                return result;
            }

        });

        categoryInput = (ComClickForText) findViewById(R.id.category);
        categoryInput.setEditTextBg(R.drawable.expand_add);
        // Opens the room picker for the current grid, so no picker opens until a grid is chosen.
        categoryInput.setButtonClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(gridTree.getValue())) {
                    TipsToast.showShortError(mContext, "请选择所在网格");
                    return;
                }

                // 网格变化时重新创建房屋选择框
                if (!lastGridIdValue.equals(gridTree.getValue())) {
                    roomDialog = null;
                }
                lastGridIdValue = gridTree.getValue();

                // The 幼儿管理 module passes the current grid id to the picker as a third argument;
                // other modules build it without one.
                if ("幼儿管理".equals(moduleType)) {
                    roomDialog = new SelectRoomDialog(mContext, new SelectRoomDialog.RoomSelectListener() {

                        @Override
                        public void onRoomSelected(Map<String, String> params) {
                            // The chosen room name goes into both the category field and the
                            // residence address, and into submitParams as roomAddress. The entry's
                            // "value" is the room id.
                            categoryInput.setText(params.get("name"));
                            residenceAddrText.setSelectValue(params.get("name"));
                            submitParams.put("roomAddress", params.get("name"));
                            buildingId = StringUtil.nullToEmpty(params.get("buildingId"));
                            roomId = StringUtil.nullToEmpty(params.get("value"));
                            if (buildingId != null && roomId != null) {
                                submitParams.put("buildingId", buildingId);
                                submitParams.put("roomId", roomId);
                            }
                        }
                    }, gridTree.getValue());
                } else {
                    roomDialog = new SelectRoomDialog(mContext, new SelectRoomDialog.RoomSelectListener() {

                        @Override
                        public void onRoomSelected(Map<String, String> params) {
                            categoryInput.setText(params.get("name"));
                            residenceAddrText.setSelectValue(params.get("name"));
                            submitParams.put("roomAddress", params.get("name"));
                            buildingId = StringUtil.nullToEmpty(params.get("buildingId"));
                            roomId = StringUtil.nullToEmpty(params.get("value"));
                            if (buildingId != null && roomId != null) {
                                submitParams.put("buildingId", buildingId);
                                submitParams.put("roomId", roomId);
                            }
                        }
                    });
                }

                // The width is applied after show(). It is set to the display's full width through
                // the dialog window's layout attributes.
                roomDialog.show();

                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = roomDialog.getWindow().getAttributes();
                lp.width = display.getWidth(); // 设置宽度
                roomDialog.getWindow().setAttributes(lp);

            }
        });
        // Shows the stored room as building and unit joined by "-", but sends them joined by a
        // space. For example, building "A" and unit "3" show as "A-3" and are sent as "A 3".
        // Missing building or room ids are sent as empty strings.
        if (ciRsRoomjsonDataMap != null) {

            if ((ciRsRoomjsonDataMap.get("buildingName") != null)
                    && ciRsRoomjsonDataMap.get("unitCode") != null) {
                categoryInput.setText(ciRsRoomjsonDataMap.get("buildingName").toString() + "-"
                        + ciRsRoomjsonDataMap.get("unitCode").toString());
                submitParams.put("roomAddress", ciRsRoomjsonDataMap.get("buildingName").toString() + " "
                        + ciRsRoomjsonDataMap.get("unitCode").toString());
            }
            submitParams.put(
                    "buildingId",
                    ciRsRoomjsonDataMap.get("buildingId") == null ? "" : ciRsRoomjsonDataMap
                            .get("buildingId").toString());
            submitParams.put("roomId", ciRsRoomjsonDataMap.get("roomId") == null ? "" : ciRsRoomjsonDataMap
                    .get("roomId").toString());
        }
        // 姓名
        nameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyentity.partyName");
        nameEdit.setValue(partyentityjsonDataMap.get("partyName"));
        // 公民身份证
        identityCardEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyentity.identityCard");
        // partyentity must carry identityCard, because originalIdCard is read from it with
        // toString.
        identityCardEdit.setValue(partyentityjsonDataMap.get("identityCard"));
        originalIdCard = partyentityjsonDataMap.get("identityCard").toString();
        // Attached after the stored number has been written, so loading the screen does not run
        // it. That matters because the birthday and gender widgets it updates are only looked up
        // further down.
        identityCardEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String idcard = s.toString();
                // 18位身份证号自动生成出生日期和性别
                if (idcard.length() == 18 && Character.isDigit(idcard.charAt(16))) {
                    String birth = idcard.substring(6, 14);
                    birthdayPicker.setValue(birth.substring(0, 4) + "-" +
                            birth.substring(4, 6) + "-" + birth.substring(6, 8));
                    if (Integer.parseInt(Character.valueOf(idcard.charAt(16)).toString()) % 2 == 0) {
                        genderSpinner.setSelectedByValue("F");
                    } else {
                        genderSpinner.setSelectedByValue("M");
                    }
                } else {
                    if (!"".equals(birthdayPicker.getValue())) {
                        birthdayPicker.setValue("");
                    }
                    if (!"".equals(genderSpinner.getSelectedItemValue())) {
                        genderSpinner.setSelectedByValue("");
                    }
                }
                // A 15-character number gives no birthday or gender here, so both fields are
                // unlocked and a hint appears after 2000 ms unless the length changes first.
                if (s.length() == 15) {
                    birthdayPicker.setEnable(true);
                    genderSpinner.setClickable(true);
                    pendingHintTask = new Runnable() {
                        @Override
                        public void run() {
                            TipsToast.showShortSmile(mContext, "请手动输入性别与出生年月");
                        }
                    };
                    identityCardEdit.postDelayed(pendingHintTask, 2000);
                }
                // Leaving 15 characters locks both fields again and cancels the pending hint; with
                // no pending hint, nothing changes.
                if (s.length() != 15) {
                    if (pendingHintTask != null) {
                        birthdayPicker.setEnable(false);
                        genderSpinner.setClickable(false);
                        identityCardEdit.removeCallbacks(pendingHintTask);
                        pendingHintTask = null;
                    }
                }
                // In the .jj package, a certificate type other than 身份证 keeps the birthday
                // editable whatever the number looks like.
                if (AppUtil.getAppPackageName(mContext).equals("cn.welravia.wisdom.lorritor.jj")
                        && !certTypeSpinner.getSelectedItemText().equals("身份证")) {
                    birthdayPicker.setEnable(true);
                }
            }
        });

        // 性别
        genderSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.gender");

        birthdayPicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.birthday");
        birthdayPicker.clearDate();
        // Outside the .jj package, gender and birthday are read-only and filled only by the
        // identity-number watcher; their hints say so.
        if (! AppUtil.getAppPackageName(mContext).equals("cn.welravia.wisdom.lorritor.jj")) {
            genderSpinner.setClickable(false);
            genderSpinner.setTextViewBackground(R.drawable.expand_text);
            genderSpinner.setTextViewHint("性别由公民身份号码自动生成");

            birthdayPicker.setEnable(false);
            birthdayPicker.setDateBackground(R.drawable.expand_text);
            birthdayPicker.setDateHint("出生日期由公民身份号码自动生成");
        }

        genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
        if (partyIndividualjsonDataMap.get("gender") != null) {
            genderSpinner.setSelectedByValue(partyIndividualjsonDataMap.get("gender").toString());
        }
        // The stored birthday replaces the date cleared just above, so the field shows the saved
        // value on opening.
        birthdayPicker.setValue(partyIndividualjsonDataMap.get("birthday"));

        nationalitySpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.nationality");
        // Nationality items come from a bundled string array, not from the payload's dictionaries.
        nationalitySpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(this,
                R.array.array_popu_national));

        if (partyIndividualjsonDataMap.get("nationality") != null) {
            nationalitySpinner.setSelectedByValue(String.valueOf(partyIndividualjsonDataMap
                    .get("nationality")));
        }

        nationSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.nation");
        nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
        if (partyIndividualjsonDataMap.get("nation") != null) {
            nationSpinner.setSelectedByValue(String.valueOf(partyIndividualjsonDataMap.get("nation")));
        }

        politicsSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.jtPolitics");
        politicsSpinner.setSpinnerItem(DataManager.getInstance().getJtPoliticsDC());
        if (partyIndividualjsonDataMap.get("jtPolitics") != null) {
            politicsSpinner.setSelectedByValue(
                    partyIndividualjsonDataMap.get("jtPolitics").toString());
        }

        educationSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.educationLevel");
        educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
        if (partyIndividualjsonDataMap.get("educationLevel") != null) {
            educationSpinner.setSelectedByValue(partyIndividualjsonDataMap
                    .get("educationLevel").toString());
        }

        maritalStatusSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.maritalStatus");
        maritalStatusSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());
        if (partyIndividualjsonDataMap.get("maritalStatus") != null) {
            maritalStatusSpinner.setSelectedByValue(partyIndividualjsonDataMap
                    .get("maritalStatus").toString());
        }
        religionSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.religion");
        religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
        if (partyIndividualjsonDataMap.get("religion") != null) {
            religionSpinner.setSelectedByValue(partyIndividualjsonDataMap.get("religion").toString());
        }
        mobilePhoneEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.mobilePhone");
        // Posted, so the stored number is written on a later pass of the UI thread, after initData
        // has returned.
        mobilePhoneEdit.post(new Runnable() {
            @Override
            public void run() {
                if (partyIndividual != null) {
                    mobilePhoneEdit.setValue(partyIndividual.get("mobilePhone"));
                }
            }
        });

        homePhoneEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.homePhone");
        homePhoneEdit.post(new Runnable() {
            @Override
            public void run() {
                if (partyIndividual != null) {
                    homePhoneEdit.setValue(partyIndividual.get("homePhone"));
                }
            }
        });
        fatherEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.father");
        motherEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.mother");
        // The parent fields cannot be typed into; a parent is only chosen through the search
        // popup, which is filtered by "M" for the father and "F" for the mother.
        fatherEdit.setEditFocusable(false);
        motherEdit.setEditFocusable(false);
        fatherEdit.setValue(partyIndividualjsonDataMap.get("fatherName"));
        motherEdit.setValue(partyIndividualjsonDataMap.get("motherName"));
        // 父母ID设置
        submitParams.put("fatherId", (String) partyIndividualjsonDataMap.get("fatherId"));
        submitParams.put("motherId", (String) partyIndividualjsonDataMap.get("motherId"));
        // 父母姓名设置
        submitParams.put("fatherName", (String) partyIndividualjsonDataMap.get("fatherName"));
        submitParams.put("motherName", (String) partyIndividualjsonDataMap.get("motherName"));

        fatherEdit.setOnEditClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PeopleSearchPopup peopleSearchPopup = new PeopleSearchPopup(
                        mContext,
                        new CommonListDialog.ListDataCallback() {
                            @Override
                            public void onItemLoaded(Map<String, Object> m) {
                                // Picking a person replaces both the shown name and the submitted
                                // id. The item must carry name and partyId, since both are read
                                // with toString.
                                fatherEdit.setValue(m.get("name"));
                                submitParams.put("fatherName", m.get("name").toString());
                                submitParams.put("fatherId", m.get("partyId").toString());
                                DialogHelper.dismissLoading(mContext);
                            }
                        }, "M");
                peopleSearchPopup.show();
            }
        });

        motherEdit.setOnEditClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PeopleSearchPopup peopleSearchPopup = new PeopleSearchPopup(
                        mContext,
                        new CommonListDialog.ListDataCallback() {
                            @Override
                            public void onItemLoaded(Map<String, Object> m) {
                                motherEdit.setValue(m.get("name"));
                                submitParams.put("motherName", m.get("name").toString());
                                submitParams.put("motherId", m.get("partyId").toString());
                                DialogHelper.dismissLoading(mContext);
                            }
                        }, "F");
                peopleSearchPopup.show();
            }
        });

        residenceAddrText = (ExpandSelectText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cirs.residenceAddr");
        // A missing stored code or house number becomes "", which the click handler below treats
        // as having no default.
        residenceAddrNo = cirsjsonDataMap.get("residenceAddrNo") != null ? cirsjsonDataMap.get(
                "residenceAddrNo").toString() : "";
        residenceAddrHouseNo = cirsjsonDataMap.get("residenceAddrHouseNo") != null ? cirsjsonDataMap
                .get("residenceAddrHouseNo")
                .toString() : "";
        residenceAddrText.post(new Runnable() {
            @Override
            public void run() {
                if (cirsjsonDataMap != null) {
                    if (cirsjsonDataMap.get("residenceAddr") == null) {
                        residenceAddrText.setSelectValue("");
                    } else {
                        residenceAddrText.setSelectValue(cirsjsonDataMap.get("residenceAddr").toString());
                    }
                }

            }
        });
        // residenceAddr
        residenceAddrText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // houseNum asks the picker for a house-number entry. The stored address code is
                // sent as the default only when it is non-empty, the stored house number goes as
                // xxText, and the last result map is passed back.
                Intent intent = new Intent(mContext, SelectAddressActivity.class);
                intent.putExtra("houseNum", true);
                if (!"".equals(residenceAddrNo)) {
                    intent.putExtra("defAddress", true);
                    intent.putExtra("defaultCode", residenceAddrNo);
                }
                if (!"".equals(residenceAddrHouseNo)) {
                    intent.putExtra("xxText", residenceAddrHouseNo);
                }
                RelExtrasHelper.putRelExtras(intent, residenceAddrMap);
                startActivityForResult(intent, REQUEST_RESIDENCE_ADDR);
            }
        });

        remarkEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cirs.remark");
        // Posted like the other text fields, so the stored remark is written after initData
        // returns.
        remarkEdit.post(new Runnable() {
            @Override
            public void run() {
                remarkEdit.setValue(cirsjsonDataMap.get("remark"));
            }
        });

        leaveResideSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cirs.isLeaveReside");
        leaveResideSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(mContext,
                R.array.array_yes_and_no));
        // The user cannot change this spinner; it follows the house-residence selection through
        // the listener further down and the matching block for the stored value.
        leaveResideSpinner.setClickable(false);
        if (cirsjsonDataMap.get("isLeaveReside") != null) {
            leaveResideSpinner.setSelectedByValue(cirsjsonDataMap.get("isLeaveReside").toString());
        }

        familyAddressText = (ExpandSelectText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.familyAddress");
        familyAddressText.post(new Runnable() {
            @Override
            public void run() {
                if (partyIndividual != null) {
                    if (partyIndividual.get("familyAddress") != null) {
                        familyAddressText.setSelectValue(partyIndividual.get(
                                "familyAddress").toString());
                    }
                }
            }
        });
        // Opens the address picker with defAddress set but no defaultCode, so no stored code is
        // offered as the default here.
        familyAddressText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectAddressActivity.class);
                intent.putExtra("defAddress", true);
                RelExtrasHelper.putRelExtras(intent, familyAddrMap);
                startActivityForResult(intent, REQUEST_FAMILY_ADDR);
            }
        });

        employerCodeEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.employerCode");
        employerCodeEdit.post(new Runnable() {
            @Override
            public void run() {
                employerCodeEdit.setValue(partyIndividualjsonDataMap.get("employerCode"));
            }
        });
        employerAddrText = (ExpandSelectText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.employerAddr");
        employerAddrText.post(new Runnable() {
            @Override
            public void run() {
                if (partyIndividualjsonDataMap.get("employerAddr") != null) {
                    employerAddrText.setSelectValue(partyIndividualjsonDataMap.get("employerAddr")
                            .toString());
                }
            }
        });
        // Works like the family address picker, with the employer's own result map and request
        // code.
        employerAddrText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectAddressActivity.class);
                intent.putExtra("defAddress", true);
                RelExtrasHelper.putRelExtras(intent, employerAddrMap);
                startActivityForResult(intent, REQUEST_EMPLOYER_ADDR);
            }
        });

        certTypeSpinner = (ExpandSpinner) findViewById(R.id.certType);
        syncLayout = (LinearLayout) findViewById(R.id.syncLayout);
        dataSyncButton = (Button) findViewById(R.id.dataSync);
        // Fills fields from the population database by the current identity number; the button is
        // only shown in the .jj package when the certificate type is 身份证.
        dataSyncButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                syncFromCity();
            }
        });

        usedNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.usedName");
        // The stored former name is written here for every package; the .jj block below writes the
        // same value again.
        usedNameEdit.setValue((String) partyIndividualjsonDataMap.get("usedName"));
        statusSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cirs.status");
        // The .jj package adds the status spinner, the sync row and the certificate type. The
        // status spinner is filled from a bundled array and matched by the stored status text. The
        // sync button is shown only while the selected certificate type is 身份证, both on opening
        // and when the selection changes.
        if (AppUtil.getAppPackageName(this)
                .equals("cn.welravia.wisdom.lorritor.jj")) {
            statusSpinner = (ExpandSpinner) findViewById(android.R.id.content)
                    .getRootView()
                    .findViewWithTag("cirs.status");
            statusSpinner.populate(
                    DictListUtils.loadItemsFromArray(mContext,
                            R.array.array_popu_status_n), false);
            statusSpinner.setVisibility(View.VISIBLE);
            statusSpinner.setSelectedByText((String) cirsjsonDataMap.get("status"));
            syncLayout.setVisibility(View.VISIBLE);
            certTypeSpinner.setVisibility(View.VISIBLE);
            certTypeSpinner.setSpinnerItem(DataManager.getInstance().getCertTypeDC());
            certTypeSpinner.setSelectedByValue((String) partyIndividualjsonDataMap.get("certType"));
            certTypeSpinner.setListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                        long id) {
                    if (certTypeSpinner.getSelectedItemText().equals("身份证")) {
                        dataSyncButton.setVisibility(View.VISIBLE);
                    } else {
                        dataSyncButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The stored certificate type is selected again after the listener is attached, and
            // the button visibility is then set directly in case selecting it does not call the
            // listener.
            if (partyIndividualjsonDataMap.get("certType") != null) {
                certTypeSpinner.setSelectedByValue(partyIndividualjsonDataMap
                        .get("certType").toString());
            }
            if (certTypeSpinner.getSelectedItemText().equals("身份证")) {
                dataSyncButton.setVisibility(View.VISIBLE);
            } else {
                dataSyncButton.setVisibility(View.GONE);
            }
            usedNameEdit.setValue((String) partyIndividualjsonDataMap.get("usedName"));
        }
        typeSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cirs.type");
        typeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
        if (cirsjsonDataMap.get("type") != null) {
            typeSpinner.setSelectedByValue(cirsjsonDataMap.get("type").toString());
        }

        registryNewPropertySpinner = (ExpandDialogSpinner) findViewById(android.R.id.content)
                .getRootView()
                .findViewWithTag("cirs.registryNewProperty");
        registryNewPropertySpinner.setSpinnerItem(DataManager.getInstance()
                .getRegistryNewPropertyDC());
        if (cirsjsonDataMap.get("registryNewProperty") != null) {
            registryNewPropertySpinner.setSelectedByValue(cirsjsonDataMap
                    .get("registryNewProperty")
                    .toString());
        }

        houseResideSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cirs.houseReside");
        houseResideSpinner.setSpinnerItem(DataManager.getInstance().getHouseResideDC());

        // Runs after the user picks a house-residence item. 人户一致 sets the long-term-absence
        // spinner to "0", 人在户不在 or 户在人不在 sets it to "1", and anything else clears it.
        houseResideSpinner.setAfterClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 根据房屋使用情况联动是否长期离开本地
                if ("人户一致".equals(houseResideSpinner.getValue())) {
                    leaveResideSpinner.setSelectedByValue("0");
                } else if ("人在户不在".equals(houseResideSpinner.getValue())
                        || "户在人不在".equals(houseResideSpinner.getValue())) {
                    leaveResideSpinner.setSelectedByValue("1");
                } else {
                    leaveResideSpinner.setSelectedByValue("");
                }
            }
        });

        houseSourceSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cirs.houseSource");

        houseSourceSpinner.setSpinnerItem(DataManager.getInstance().getHouseSourceDC());

        if (cirsjsonDataMap.get("houseSource") != null) {
            houseSourceSpinner.setSelectedByValue(cirsjsonDataMap.get("houseSource").toString());
        }

        householderRelationSpinner = (ExpandDialogSpinner) findViewById(android.R.id.content)
                .getRootView()
                .findViewWithTag("homemenber.householderRelation");
        householderRelationSpinner.setSpinnerItem(DataManager.getInstance()
                .getHouseholderRelationDC());
        if (homemenberMap.get("householderRelation") != null) {
            householderRelationSpinner.setSelectedByValue(homemenberMap
                    .get("householderRelation")
                    .toString());
        }

        birthplaceEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.residentBirthplace");
        // A missing stored birthplace is written as an empty string rather than left unset.
        birthplaceEdit.post(new Runnable() {
            @Override
            public void run() {
                if (partyIndividualjsonDataMap.get("residentBirthplace") == null) {
                    birthplaceEdit.setValue("");
                } else {
                    birthplaceEdit.setValue(partyIndividualjsonDataMap.get("residentBirthplace")
                            .toString());
                }
            }
        });

        residenceText = (ExpandSelectText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.residence");
        residenceNo = partyIndividualjsonDataMap.get("residenceNo") != null ? partyIndividualjsonDataMap
                .get("residenceNo").toString()
                : "";
        residenceHouseNo = partyIndividualjsonDataMap.get("residenceHouseNo") != null ? partyIndividualjsonDataMap
                .get(
                        "residenceHouseNo").toString() : "";
        residenceText.post(new Runnable() {
            @Override
            public void run() {
                if (partyIndividualjsonDataMap.get("residence") == null) {
                    residenceText.setSelectValue("");
                } else {

                    residenceText.setSelectValue(partyIndividualjsonDataMap.get("residence")
                            .toString());
                }
            }
        });

        // residence
        residenceText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectAddressActivity.class);
                intent.putExtra("houseNum", true);
                if (!"".equals(residenceNo)) {
                    intent.putExtra("defAddress", true);
                    intent.putExtra("defaultCode", residenceNo);
                }
                if (!"".equals(residenceHouseNo)) {
                    intent.putExtra("xxText", residenceHouseNo);
                }
                RelExtrasHelper.putRelExtras(intent, residenceMap);
                startActivityForResult(intent, REQUEST_RESIDENCE);
            }
        });

        registryOldEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cirs.registryOld");
        registryOldEdit.post(new Runnable() {
            @Override
            public void run() {
                registryOldEdit.setValue(cirsjsonDataMap.get("registryOld"));
            }
        });

        registryOldPropertySpinner = (ExpandDialogSpinner) findViewById(android.R.id.content)
                .getRootView()
                .findViewWithTag("cirs.registryOldProperty");
        registryOldPropertySpinner.setSpinnerItem(DataManager.getInstance()
                .getRegistryOldPropertyDC());
        if (cirsjsonDataMap.get("registryOldProperty") != null) {
            registryOldPropertySpinner.setSelectedByValue(cirsjsonDataMap
                    .get("registryOldProperty")
                    .toString());
        }

        registryMoveInDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cirs.registryMoveInDate");
        registryMoveInDatePicker.setValue(cirsjsonDataMap.get("registryMoveInDate"));

        committeeEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("cirs.committee");
        committeeEdit.post(new Runnable() {
            @Override
            public void run() {
                committeeEdit.setValue(cirsjsonDataMap.get("committee"));
            }
        });

        // Applies the same house-residence rule to the stored value, so the absence spinner
        // matches it when the screen opens. When no value is stored, the absence spinner keeps its
        // own stored selection.
        if (cirsjsonDataMap.get("houseReside") != null) {
            houseResideSpinner.setSelectedByValue(cirsjsonDataMap.get("houseReside").toString());
            if ("人户一致".equals(houseResideSpinner.getValue())) {
                leaveResideSpinner.setSelectedByValue("0");
            } else if ("人在户不在".equals(houseResideSpinner.getValue())
                    || "户在人不在".equals(houseResideSpinner.getValue())) {
                leaveResideSpinner.setSelectedByValue("1");
            } else {
                leaveResideSpinner.setSelectedByValue("");
            }
        }

        familySnText = (ExpandSelectText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("homeinfo.familySn");

        // Shows the stored family as a one-entry map from familyId to familySn. If either key is
        // missing, toString throws, the exception is swallowed and the field stays empty.
        try {

            Map<String, String> param = new HashMap<String, String>();
            param.put(jsonDataMap.get("familyId").toString(),
                    jsonDataMap.get("familySn").toString());
            familySnText.setSelectValue(param);
        } catch (Exception e) {
        }
        familySnText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The family picker is built once. Each show uses the grid tree's current org
                // code, so it follows a grid changed on this screen.
                if (familyDialog == null) {
                    familyDialog = new FamilySelectDialog(PopulationEditActivity.this,
                            new FamilySelectDialog.OnFamilySelectedListener() {

                        @Override
                        public void onFamilySelected(String familySn, String familyId) {
                            // Selection is cleared first so the field holds only the newly picked
                            // family.
                            familySnText.clearSelection();
                            Map<String, String> item = new HashMap<String, String>();
                            item.put(familyId, familySn);
                            familySnText.setSelectValue(item);
                        }
                    });
                    familyDialog.setCanceledOnTouchOutside(false);
                }
                familyDialog.showForOrgCode(gridTree.getInfoOrgCode());

            }
        });

        employerTypeEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.employerType");
        employerTypeEdit.post(new Runnable() {
            @Override
            public void run() {
                employerTypeEdit.setValue(partyIndividualjsonDataMap.get("employerType"));
            }
        });

        employerEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("partyIndividual.employer");
        employerEdit.post(new Runnable() {
            @Override
            public void run() {
                employerEdit.setValue(partyIndividualjsonDataMap.get("employer"));
            }
        });

        // Runs last so ciRsId and the widgets are already set; it wires the room list and sends
        // its first request.
        initHouseList();

    }

    /**
     * Binds houseList to the room list view, wires the long-press menu, and starts the first load.
     * The adapter keeps the same list object, and loadHouseList refills it.
     */
    private void initHouseList() {
        houseListView = (ListView) findViewById(R.id.houseList);
        houseEmptyView = (TextView) findViewById(R.id.list_nodata);
        houseAdapter = new MapListAdapter(mContext, houseList, R.layout.popu_house_item);
        houseListView.setAdapter(houseAdapter);
        houseListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int index, long id) {
                // Long-pressing a room row opens three choices. "房屋绑定" opens a new bind dialog for
                // the record, not tied to the pressed row. "房屋解除" unbinds the pressed row by its
                // rsRoomId. "取消" closes the menu.
                DialogHelper.showAlertThreeChoice(mContext, "请选择", "房屋信息", "房屋绑定", "房屋解除", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 绑定房屋
                        new BindRoomDialog(mContext, new BindRoomDialog.OnRoomSelectedListener() {

                            @Override
                            public void onRoomSelected(Map<String, String> params) {
                                // Reuses the picker's map as the request body: it is cleared and
                                // refilled so only buildingId, roomId (the picker's "value") and
                                // the record id as idStr are sent.
                                String buildingId = params.get("buildingId");
                                String roomId = params.get("value");
                                params.clear();
                                params.put("buildingId", buildingId);
                                params.put("roomId", roomId);
                                params.put("idStr", ciRsId);
                                DialogHelper.showLoading(mContext);
                                populationService.submitStatus(params, new ResponseCallback(mContext) {
                                    @Override
                                    protected void onSuccess2(String data) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            JSONObject dataMap = jsonObject.getJSONObject("data");
                                            String msg = jsonObject.getString("desc");
                                            // Success means resultCode "0" inside "data". The
                                            // server's desc is shown either way, and only success
                                            // reloads the room list and sets the refresh flag. The
                                            // loading dialog is dismissed in finally, even when
                                            // the JSON cannot be parsed.
                                            if ("0".equals(dataMap.getString("resultCode"))) {
                                                TipsToast.showShortSuccess(mContext, msg);
                                                DataMgr.getInstance().setRefreshList(true);
                                                loadHouseList();
                                            } else {
                                                TipsToast.showShortError(mContext, msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } finally {
                                            DialogHelper.dismissLoading(mContext);
                                        }
                                    }
                                });
                            }
                        }).show();
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 房屋解除

                            String rsRoomId = (String) houseList.get(index).get("rsRoomId");
                            // Sends the pressed row's rsRoomId; the reply is read the same way as
                            // for binding. No loading dialog is shown for this request.
                            populationService.fetchByIdStr(rsRoomId, new ResponseCallback(mContext) {
                                @Override
                                protected void onSuccess2(String data) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        JSONObject dataMap = jsonObject.getJSONObject("data");
                                        String msg = jsonObject.getString("desc");
                                        if ("0".equals(dataMap.getString("resultCode"))) {
                                            TipsToast.showShortSuccess(mContext, msg);
                                            DataMgr.getInstance().setRefreshList(true);
                                            loadHouseList();
                                        } else {
                                            TipsToast.showShortError(mContext, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        loadHouseList();
    }

    /**
     * Fetches the rooms bound to ciRsId and refills houseList from "itemList", one map of five
     * strings per room. Any missing key throws and ends the parse, leaving only the rows added
     * before it. The empty-list notice is shown for zero items.
     */
    private void loadHouseList() {
        DialogHelper.showLoading(mContext);
        populationService.fetchByCiRsIdPost(ciRsId, new ResponseCallback(mContext) {
            @Override
            protected void onSuccess2(String data) {
                DialogHelper.dismissLoading(mContext);
                // Cleared before parsing, so a failed parse leaves an empty or partial list rather
                // than the previous rows.
                houseList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = jsonObject.getJSONArray("itemList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        JSONObject itemObject = (JSONObject) jsonArray.get(i);
                        item.put("buildingName", StringUtil.nullToEmpty(itemObject.getString(
                                "buildingName")));
                        item.put("roomName", StringUtil.nullToEmpty(itemObject.getString("roomName")));
                        item.put("roomAddress",
                                StringUtil.nullToEmpty(itemObject.getString("roomAddress")));
                        item.put("unitCode", StringUtil.nullToEmpty(itemObject.getString("unitCode")));
                        item.put("rsRoomId", StringUtil.nullToEmpty(itemObject.getString("rsRoomId")));
                        houseList.add(item);
                    }

                    if (jsonArray.length() == 0) {
                        houseEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        houseEmptyView.setVisibility(View.GONE);
                    }
                    houseAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    houseAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(mContext);
                }
            }
        });

        // Re-registered on every load; setOnClickListener replaces the earlier listener, so the
        // add button keeps one handler that opens a new bind dialog.
        ImageView footerAdd = (ImageView) findViewById(R.id.footerAdd);
        footerAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initAddRoomDialog();
                addRoomDialog.show();
            }
        });
    }

    /**
     * Builds a new bind dialog whose selection sends buildingId, roomId and the record id through
     * submitStatus. The reply is handled like the long-press bind: the list is reloaded on
     * resultCode "0", and the desc is shown either way.
     */
    private void initAddRoomDialog() {
        addRoomDialog = new BindRoomDialog(mContext, new BindRoomDialog.OnRoomSelectedListener() {

            @Override
            public void onRoomSelected(Map<String, String> params) {
                String buildingId = params.get("buildingId");
                String roomId = params.get("value");
                params.clear();
                params.put("buildingId", buildingId);
                params.put("roomId", roomId);
                params.put("idStr", ciRsId);
                DialogHelper.showLoading(mContext);
                populationService.submitStatus(params, new ResponseCallback(mContext) {
                    @Override
                    protected void onSuccess2(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONObject dataMap = jsonObject.getJSONObject("data");
                            String msg = jsonObject.getString("desc");
                            if ("0".equals(dataMap.getString("resultCode"))) {
                                TipsToast.showShortSuccess(mContext, msg);
                                DataMgr.getInstance().setRefreshList(true);
                                loadHouseList();
                            } else {
                                TipsToast.showShortError(mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            DialogHelper.dismissLoading(mContext);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the current identity number to fetchByIdcard. A true "result" marks the data source
     * and fills the form. A false result shows the server's msg, and a null result shows nothing.
     * Any exception, including one thrown while filling the form, shows the failure message.
     */
    private void syncFromCity() {
        DialogHelper.showLoading(mContext, "数据同步中...");
        populationService.fetchByIdcard(new ResponseCallback(mContext) {

            @Override
            protected void onSuccess2(String data) {
                DialogHelper.dismissLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject = jsonObject.getJSONObject("data");
                    if (!jsonObject.isNull("result")) {
                        if (true == (jsonObject.getBoolean("result"))) {
                            TipsToast.showShortSmile(mContext, "系统成功同步【泉州人口库】数据");
                            // Fixed marker for the data source; the save sends it as datasource
                            // from then on, even if later edits replace the synced values.
                            dataSource = "linewell";
                            fillFromSyncData(jsonObject);
                        } else {
                            TipsToast.showShortError(mContext, JsonUtil.getString(jsonObject, "msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(mContext, "同步泉州人口失败");
                }
            }

        }, identityCardEdit.getValue());
    }

    // 通过人口库获得的数据填写
    @SuppressLint("NewApi")
    private void fillFromSyncData(JSONObject r) {
        // The sync reply uses the labels 姓名, 身份证, 民族 and 照片 as keys. The photo is a Base64 string
        // decoded into a bitmap; a badly formed string throws, which syncFromCity catches.
        if (r != null) {
            nameEdit.setValue(JsonUtil.getString(r, "姓名"));
            identityCardEdit.setValue(JsonUtil.getString(r, "身份证"));
            nationSpinner.setSelectedByValue(JsonUtil.getString(r, "民族"));
            if (!"".equals(JsonUtil.getString(r, "照片"))) {
                byte[] car2image = Base64.decode(JsonUtil.getString(r, "照片"), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(car2image, 0, car2image.length);
                photoUpload.setImage(bitmap);
            }

        }
    }

    @Override
    protected void fillFromIntent() {
        if ((getIntent().hasExtra("infomap"))) {
            @SuppressWarnings("unchecked")
            final Map<String, Object> infoMap = (Map<String, Object>) getIntent().getSerializableExtra(
                    "infomap");
            nameEdit.setValue(infoMap.get("name"));
            identityCardEdit.setValue(infoMap.get("identityCard"));
            nationSpinner.setSelectedByValue((String) infoMap.get("nation"));
            birthdayPicker.setValue(infoMap.get("birthday"));
            residenceText.post(new Runnable() {
                @Override
                public void run() {
                    residenceText.setSelectValue((String) infoMap.get("residence"));
                }
            });
            if (infoMap.containsKey("nUploadedUrl")) {
                photoUpload.loadImage(infoMap.get("nUploadedUrl"));
            }

        }
    }

    /**
     * Animates between tabs only when the target differs from the current tab.
     */
    private void switchTab(final TabHost tabHost, int position) {
        int index = tabHost.getCurrentTab();
        if (index != position) {
            // Moving to a lower index counts as reverse. For example, going from tab 2 to tab 0
            // slides the old pane out to the right and the new one in from the left.
            boolean isReverse = index > position;
            tabHost.getCurrentView().startAnimation(
                    AnimationUtils.makeOutAnimation(mContext, isReverse));
            tabHost.setCurrentTab(position);
            tabHost.getCurrentView().startAnimation(
                    AnimationUtils.makeInAnimation(mContext, isReverse));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_BIRTHPLACE) {
                birthplaceAddrMap = RelExtrasHelper.extractRelExtras(data);
                birthplaceEdit.setValue(RelExtrasHelper.joinTexts(birthplaceAddrMap));
            } else if (requestCode == REQUEST_RESIDENCE_ADDR) {
                residenceAddrMap = RelExtrasHelper.extractRelExtras(data);
                residenceAddrText.setSelectValue(RelExtrasHelper.joinTexts(residenceAddrMap));
            } else if (requestCode == REQUEST_RESIDENCE) {
                residenceMap = RelExtrasHelper.extractRelExtras(data);
                residenceText.setSelectValue(RelExtrasHelper.joinTexts(residenceMap));
            } else if (requestCode == REQUEST_FAMILY_ADDR) {
                familyAddrMap = RelExtrasHelper.extractRelExtras(data);
                familyAddressText.setSelectValue(RelExtrasHelper.joinTexts(familyAddrMap));
            } else if (requestCode == REQUEST_EMPLOYER_ADDR) {
                employerAddrMap = RelExtrasHelper.extractRelExtras(data);
                employerAddrText.setSelectValue(RelExtrasHelper.joinTexts(employerAddrMap));
            }
        }
    }

    /**
     * In the .jx package only, and only for the 人口管理 or 流动人口 module, turns the refresh flag off
     * and gives DataMgr a map of the saved fields with the row position. Callers set the refresh
     * flag to true just before this, so elsewhere that flag stays on.
     */
    public void recordPopulationInfo() {
        if ("cn.welravia.wisdom.lorritor.jx".equals(mContext.getPackageName())) {
            if ("人口管理".equals(moduleType)) {
                DataMgr.getInstance().setRefreshList(false);
                DataMgr.getInstance().setDataFromMap(true);
                Map<String, Object> dataMap = new HashMap<String, Object>();
                // 头像
                ExpandImageUpload.UploadInfo uploadInfo = photoUpload.getIma();
                // A local file path is preferred over a download URL; without upload info, no
                // photo entry is added.
                if (uploadInfo != null) {
                    if (uploadInfo.getFilePath() != null) {
                        dataMap.put("photo", uploadInfo.getFilePath());
                    } else if (uploadInfo.getDownloadUrl() != null) {
                        dataMap.put("photo", uploadInfo.getDownloadUrl());
                    }
                }
                dataMap.put("name", submitParams.get("name"));
                dataMap.put("birthday", submitParams.get("birthday"));
                dataMap.put("residenceAddr", submitParams.get("residenceAddr"));
                // residentMobile falls back to the home phone when the mobile number is empty.
                if (!TextUtils.isEmpty(submitParams.get("mobilePhone"))) {
                    dataMap.put("residentMobile", submitParams.get("mobilePhone"));
                } else {
                    dataMap.put("residentMobile", submitParams.get("homePhone"));
                }
                dataMap.put("gender", submitParams.get("gender"));
                dataMap.put("position", "" + position);
                DataMgr.getInstance().setPopulationInfoMap(dataMap);
            } else if ("流动人口".equals(moduleType)) {
                DataMgr.getInstance().setRefreshList(false);
                DataMgr.getInstance().setDataFromMap(true);
                Map<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("name", submitParams.get("name"));
                dataMap.put("birthday", submitParams.get("birthday"));
                dataMap.put("residenceAddr", submitParams.get("residenceAddr"));
                if (!TextUtils.isEmpty(submitParams.get("mobilePhone"))) {
                    dataMap.put("residentMobile", submitParams.get("mobilePhone"));
                } else {
                    dataMap.put("residentMobile", submitParams.get("homePhone"));
                }
                dataMap.put("gender", submitParams.get("gender"));
                dataMap.put("position", "" + position);
                DataMgr.getInstance().setPopulationInfoMap(dataMap);
            }
        }
    }

    /**
     * Dialog for searching people by name or number and setting the father or mother, depending on
     * gender "M" or otherwise. It writes straight into the activity's parent fields and
     * submitParams.
     */
    public class ParentSearchDialog extends Dialog {

        ListView popListView;
        /**
         * Total from the last reply; it decides whether the empty notice is shown, and it keeps
         * its old value when a reply fails to parse.
         */
        int totalSize = 0;
        String gender;
        TextView emptyvTextView;
        Context context;
        ImageButton close;
        ImageButton searchView;
        EditText editTextView;
        LinearLayout ct_loading;
        /**
         * Kept between searches, so each search overwrites q and gender but keeps any other key it
         * already holds.
         */
        Map<String, String> queryParams = new HashMap<String, String>();
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        MapListAdapter resultAdapter;
        TextView titleView;
        /**
         * Centers the window, wires the views, and loads a first list filtered only by gender
         * before any query is typed.
         */
        public ParentSearchDialog(Context pa, String gender) {
            super(pa, R.style.CustomDialogStyle);
            setContentView(R.layout.popu_dady_search_layout);
            this.context = pa;
            this.gender = gender;
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            initViews();
            loadParents();
        }

        private void initViews() {

            popListView = (ListView) findViewById(R.id.popListView);
            resultAdapter = new MapListAdapter(context, results, R.layout.popu_father_item);
            popListView.setAdapter(resultAdapter);
            popListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // Row values are read by position from results, which loadParents refills;
                    // picking a row fills the matching parent and closes the dialog.
                    String name = (String) results.get(position).get("name");
                    String partyId = (String) results.get(position).get("partyId");
                    if ("M".equals(gender)) {
                        PopulationEditActivity.this.fatherEdit.setValue(name);
                        PopulationEditActivity.this.submitParams.put("fatherName", name);
                        PopulationEditActivity.this.submitParams.put("fatherId", partyId);
                    } else {
                        PopulationEditActivity.this.submitParams.put("motherName", name);
                        PopulationEditActivity.this.submitParams.put("motherId", partyId);
                        motherEdit.setValue(name);
                    }
                    dismiss();
                }
            });
            close = (ImageButton) findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ct_loading = (LinearLayout) findViewById(R.id.ct_loading);
            emptyvTextView = (TextView) findViewById(R.id.list_nodata);
            editTextView = (EditText) findViewById(R.id.editTextView);
            searchView = (ImageButton) findViewById(R.id.searchView);
            searchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the keyboard, stores the trimmed query, and shows the loading row
                    // before reloading.
                    InputMethodManager imm = (InputMethodManager) PopulationEditActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String q = editTextView.getText().toString().trim();
                    if (ValidateUtil.isNumber(q)) {
                        queryParams.put("q", q);
                    } else {
                        queryParams.put("q", q);
                    }
                    queryParams.put("gender", gender);
                    emptyvTextView.setVisibility(View.GONE);
                    ct_loading.setVisibility(View.VISIBLE);
                    loadParents();
                }
            });

        }
        /**
         * Posts queryParams through saveMemberInfo and rebuilds results from "itemList" with name,
         * identityCard, partyId and a gender icon. The loading row is hidden only after a full
         * parse, while the empty notice and the global loading dialog are handled in finally.
         */
        private void loadParents() {
            ct_loading.setVisibility(View.VISIBLE);
            queryParams.put("gender", gender);
            populationService.saveMemberInfo(queryParams, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String data) {
                    try {
                        results.clear();
                        JSONObject jsonObject = new JSONObject(data);
                        jsonObject = jsonObject.getJSONObject("data");
                        totalSize = jsonObject.getInt("totalSize");


                        JSONArray jsonArray = jsonObject.getJSONArray("itemList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, Object> item = new HashMap<String, Object>();
                            JSONObject itemObject = (JSONObject) jsonArray.get(i);
                            item.put("name", StringUtil.nullToEmpty(itemObject.getString("name")));
                            item.put("identityCard", StringUtil.nullToEmpty(itemObject.getString(
                                  "identityCard")));
                            item.put("partyId", StringUtil.nullToEmpty(itemObject.getString("partyId")));
                            // "F" or "M", in any letter case, becomes an icon resource id; any
                            // other gender leaves the row without an icon entry.
                            String gender = StringUtil.nullToEmpty(itemObject.getString("gender"));
                            if ("F".equalsIgnoreCase(gender)) {
                                item.put("gender", R.drawable.woman_icon);
                            } else if ("M".equalsIgnoreCase(gender)) {
                                item.put("gender", R.drawable.man_icon);
                            }
                            results.add(item);
                        }
                        ct_loading.setVisibility(View.GONE);
                        resultAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        resultAdapter.notifyDataSetChanged();
                        e.printStackTrace();
                    }finally {
                        DialogHelper.dismissLoading(PopulationEditActivity.this.mContext);
                        if (totalSize == 0) {
                            emptyvTextView.setVisibility(View.VISIBLE);
                        } else {
                            emptyvTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
}
