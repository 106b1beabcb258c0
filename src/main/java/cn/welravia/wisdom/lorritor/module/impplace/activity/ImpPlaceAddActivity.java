/*
 * Adds a place record or, when opened with a plaId extra, loads an existing one and edits it.
 * initComponents binds the form sections, fills the spinners from DataManager and wires the grid,
 * address, building/room and person pickers. initData then fetches the record through
 * placeService, and fillPlaceDetail writes it into the views and the id fields. On submit,
 * validateForm checks the sections that are visible, collectFormData rebuilds the shared params
 * map from those same sections plus the stored ids, and placeService.updatePlan sends it. The
 * place type decides which of the internet-place, school and store sections are shown, and so
 * which are checked and sent.
 */
package cn.welravia.wisdom.lorritor.module.impplace.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import callback2.ResultCallback;

import app.dialog.SelectRoomDialog;
import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import http2.ResponseCallback;

import widget.MenuPopup;

import plan.api.PlanBo;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUploadNew;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.FireSaveActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImpPlaceAddActivity extends BaseActivity {

    /**
     * Request code used when starting SelectAddressActivity. onActivityResult matches on it before
     * copying the chosen address into roomAddressField.
     */
    private static final int ADDRESS_REQUEST_CODE = 2;
    private LinearLayout baseInfoLayout;
    private LinearLayout deviceInfoLayout;
    private LinearLayout otherInfoLayout;
    private LinearLayout netInfoLayout;
    private LinearLayout schoolInfoLayout;
    private LinearLayout storeInfoLayout;
    private BaseTitleView titleBar;
    private MenuPopup actionMenu;
    private Button submitButton;
    /**
     * Assigned in initComponents after the submit listener is registered. The listener reads this
     * field at click time, so the field is set by then.
     */
    private ResultCallback saveCallback = null;
    private PlanBo placeService;
    /**
     * Request body for the save call. collectFormData clears and refills it on every submit, so
     * keys from a section that was visible on an earlier attempt are not carried over.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private LinearLayout netInfoFields;
    private LinearLayout schoolInfoFields;
    private LinearLayout storeInfoFields;
    /**
     * Holds the corporation fields. Its visibility, not the checkbox state, decides whether
     * validateForm checks those fields and whether collectFormData sends them.
     */
    private LinearLayout corLayout;
    private CheckBox corCheckBox;
    private ComDialogSpinner gridSpinner;
    private ComEditText placeNameEdit;
    private ComClickForText roomAddressField;
    private ComSpinner isFocusSpinner;
    private ComSpinner hasPersonLiveSpinner;
    private ComSpinner placeTypeSpinner;
    private ComClickForText buildingNameField;
    private ComClickForText roomNameField;
    private ExpandEditText buildingFloorEdit;
    private ComEditText staffNumEdit;
    private ComEditText policeTelEdit;
    private ComEditText placeAreaEdit;
    private ComEditText pcTotalEdit;
    private ComEditText legalPersonIdCardEdit;
    private ComEditText legalPersonTelEdit;
    private ComEditText principalPersonIdCardEdit;
    private ComEditText principalPersonTelEdit;
    private ComEditText boardingNumEdit;
    private ComEditText emailEdit;
    private ComSpinner campusTypeSpinner;
    private ComSpinner storeStatusSpinner;
    private ComSpinner storeApprovalStatusSpinner;
    private ComEditText shopkeeperTelEdit;
    private ComEditText manageTelEdit;
    private ComSpinner garbageIsCostSpinner;
    private ComEditText corNameEdit;
    private ComEditText representativeNameEdit;
    private ComEditText corAddrEdit;
    private ComSpinner corTypeSpinner;
    private ComSpinner categorySpinner;
    private ComSpinner economicTypeSpinner;
    private ComEditText registeredCapitalEdit;
    private ComSpinner currencySpinner;
    private ComEditText telephoneEdit;
    private SelectRoomDialog buildingDialog;
    private ExpandImageUploadNew storePhotoUpload;
    private ExpandImageUploadNew storeSignsPhotoUpload;
    private ImageView popSearchView;
    private EditText principalEdit;
    private ComEditText principalPhoneEdit;
    /**
     * Building and room ids, set by the room picker or by the loaded record. collectFormData sends
     * both only when neither is null.
     */
    private String buildingId;
    private String roomId;
    /**
     * Address parts from the last SelectAddressActivity result. They are put back into the intent
     * on the next open, so the picker receives the current choice.
     */
    private Map<String, String> addressData = new HashMap<>();

    @Override
    protected void initComponents() {
        // When the app's package name equals this value, the gatheringUnit field is hidden. Any
        // other package name keeps the field.
        if(AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){
            ComEditText comEditText = (ComEditText)this.findViewById(R.id.gatheringUnit);
            comEditText.setVisibility(View.GONE);
        }
        // Loads the grid data here. The runnable posted on gridSpinner below reads
        // NetGridChooser's name and ids later, on a later pass of the UI thread.
        NetGridChooser.loadGrids(mActivity);
        // setupFireSafetyMenu replaces this popup at the end of initComponents. The title button
        // reads actionMenu at click time, so it shows the replacement, which has the fire-safety
        // item.
        actionMenu = new MenuPopup(mActivity);
        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleBar.setTitletText("新增场所");
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        //设置标题栏的点击事件
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMenu.showAtCenter(mActivity.findViewById(R.id.contentView));
            }
        });

        // placeService makes three calls: updatePlan saves the form, removePlan loads a record for
        // editing, and createPlan runs the person search in PersonSearchDialog.
        placeService = new PlanBo(mActivity);

        submitButton = (Button) this.findViewById(R.id.submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm shows its own error toast. A failed check therefore stops here,
                // before the loader appears and before params is touched.
                if (!validateForm()){
                    return;
                }
                // The loader is dismissed in saveCallback.onSuccess2. collectFormData must run
                // before updatePlan because it rebuilds params from scratch.
                DialogHelper.showLoading(mActivity, "数据保存中...");
                collectFormData();
                placeService.updatePlan(saveCallback, params);
            }
        });

        saveCallback = new ResponseCallback(mActivity) {
            @Override
            protected void onSuccess2(String data) {
                DialogHelper.dismissLoading(mActivity);
                try {
                    // Expects a body whose data member holds resultCode. Only the string "0"
                    // counts as success. Any other code shows the failure toast and keeps the
                    // screen open, so the user can fix the form and submit again.
                    JSONObject jo = new JSONObject(data);
                    JSONObject jo1 = jo.getJSONObject("data");
                    if ("0".equals(jo1.getString("resultCode"))) {
                        TipsToast.showShortSuccess(mActivity, "保存成功！");
                        // Sets the shared refresh flag in DataMgr before the screen closes.
                        DataMgr.getInstance().setRefreshList(true);
                        finish();
                    } else {
                        TipsToast.showShortError(mActivity, "保存失败");
                    }

                } catch (Exception ex) {
                    // Lands here when the body does not parse or lacks data or resultCode. The
                    // loader is already dismissed, but no toast is shown.
                    ex.printStackTrace();
                }
            }
        };
        // The *Layout views are whole optional sections whose visibility is toggled and checked.
        // netInfoFields, schoolInfoFields and storeInfoFields are the inner containers where
        // fields are found by tag and collected.
        netInfoLayout = (LinearLayout) this.findViewById(R.id.netinfoLayout);
        schoolInfoLayout = (LinearLayout) this.findViewById(R.id.schoolinfoLayout);
        storeInfoLayout = (LinearLayout) this.findViewById(R.id.storeinfoLayout);
        baseInfoLayout = (LinearLayout) this.findViewById(R.id.baseinfo);
        deviceInfoLayout = (LinearLayout) this.findViewById(R.id.deviceinfo);
        otherInfoLayout = (LinearLayout) this.findViewById(R.id.otherinfo);
        netInfoFields = (LinearLayout) this.findViewById(R.id.netinfo);
        schoolInfoFields = (LinearLayout) this.findViewById(R.id.schoolinfo);
        storeInfoFields = (LinearLayout) this.findViewById(R.id.storeinfo);

        // 基础信息
        gridSpinner = (ComDialogSpinner) baseInfoLayout.findViewWithTag("gridId");
        // Posted so it runs after this setup pass. When NetGridChooser has a grid name, its ids
        // become the selected item value. The name is then written as both the shown text and the
        // value, and validateForm requires that text to be non-empty.
        gridSpinner.post(new Runnable() {
            @Override
            public void run() {
                String gridName = NetGridChooser.getGridName();
                if(gridName != null) {
                    gridSpinner.setSelectedItemValue(NetGridChooser.getRids());
                }
                gridSpinner.setText(gridName);
                gridSpinner.setValue(gridName);
            }
        });
        placeNameEdit = (ComEditText) baseInfoLayout.findViewWithTag("plaName");
        roomAddressField = (ComClickForText) baseInfoLayout.findViewWithTag("roomAddress");
        roomAddressField.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SelectAddressActivity.class);
                intent.putExtra("houseNum", true);
                RelExtrasHelper.putRelExtras(intent, addressData);
                startActivityForResult(intent, ADDRESS_REQUEST_CODE);
            }
        });
        isFocusSpinner = (ComSpinner) baseInfoLayout.findViewWithTag("isFocus");
        // isFocus and hasPersonLive reuse the garbageIsCost option list and start on the option
        // whose value is "1".
        isFocusSpinner.setSpinnerItem(DataManager.getInstance().getGarbageIsCost());
        isFocusSpinner.setSelectedByValue("1");
        hasPersonLiveSpinner = (ComSpinner) baseInfoLayout.findViewWithTag("hasPersonLive");
        hasPersonLiveSpinner.setSpinnerItem(DataManager.getInstance().getGarbageIsCost());
            hasPersonLiveSpinner.setSelectedByValue("1");
            placeTypeSpinner = (ComSpinner) baseInfoLayout.findViewWithTag("plaType");
            placeTypeSpinner.setSpinnerItems(DataManager.getInstance().getPlaType(), true);
            placeTypeSpinner.setListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picks the section by list position, not by type code. Position 22 shows the
                    // internet-place section, 31 the store section and 38 the school section; any
                    // other position hides all three. At most one section is visible after a
                    // selection. These positions index into DataManager.getPlaType(), so they must
                    // match that list's order.
                    TextView tv = (TextView) view;
                    if (position == 22) {
                        netInfoLayout.setVisibility(View.VISIBLE);
                        schoolInfoLayout.setVisibility(View.GONE);
                        storeInfoLayout.setVisibility(View.GONE);
                    } else if (position == 31) {
                        netInfoLayout.setVisibility(View.GONE);
                        schoolInfoLayout.setVisibility(View.GONE);
                        storeInfoLayout.setVisibility(View.VISIBLE);
                    } else if (position == 38) {
                        netInfoLayout.setVisibility(View.GONE);
                        schoolInfoLayout.setVisibility(View.VISIBLE);
                        storeInfoLayout.setVisibility(View.GONE);
                    }else{
                        netInfoLayout.setVisibility(View.GONE);
                        schoolInfoLayout.setVisibility(View.GONE);
                        storeInfoLayout.setVisibility(View.GONE);
                    }
                }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        buildingNameField = (ComClickForText) baseInfoLayout.findViewWithTag("buildingName");
        buildingNameField.setEditTextBg(R.drawable.expand_add);
        buildingNameField.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty grid id the room picker is built without a grid. Otherwise the
                // dialog also gets the grid id. Both branches handle the chosen room the same way.
                String gridId = gridSpinner.getGridId();
                if ("".equals(gridId)) {
                    buildingDialog = new SelectRoomDialog(mActivity,
                            new SelectRoomDialog.RoomSelectListener() {

                                @Override
                                public void onRoomSelected(Map<String, String> room) {
                                // Splits the room's name on "-": the first part goes to the
                                // building field and the second to the room field. For a name
                                // "A-101", building shows "A" and room shows "101". The floor is
                                // overwritten only when the room carries a non-empty
                                // buildingFloor, so a typed floor is kept otherwise.
                                String[] buildingName = room.get("name").split("-");
                                buildingNameField.setText(buildingName[0]);
                                roomNameField.setText(buildingName[1]);
                                buildingId = room.get("buildingId");
                                roomId = room.get("value");
                                String buildingFloor = room.get("buildingFloor");
                                if (!StringUtil.isEmpty(buildingFloor)){
                                    buildingFloorEdit.setValue(buildingFloor);
                                }
                            }
                        });
                } else {
                    buildingDialog = new SelectRoomDialog(mActivity,
                            new SelectRoomDialog.RoomSelectListener() {
                                @Override
                                public void onRoomSelected(Map<String, String> room) {
                                String[] buildingName = room.get("name").split("-");
                                buildingNameField.setText(buildingName[0]);
                                roomNameField.setText(buildingName[1]);
                                buildingId = room.get("buildingId");
                                roomId = room.get("value");
                                String buildingFloor = room.get("buildingFloor");
                                if (!StringUtil.isEmpty(buildingFloor)){
                                    buildingFloorEdit.setValue(buildingFloor);
                                }
                            }
                        }, gridId);
                }
                // The dialog is stretched to the display's full width after it is shown.
                buildingDialog.show();

                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = buildingDialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                buildingDialog.getWindow().setAttributes(lp);
            }
        });
        buildingFloorEdit = (ExpandEditText) baseInfoLayout.findViewWithTag("buildingFloor");
        roomNameField = (ComClickForText) baseInfoLayout.findViewWithTag("roomName");
        roomNameField.setEditTextBg(R.drawable.expand_add);
        // The room field opens the same picker with the same handling as the building field, so a
        // pick from either one fills building, room, both ids and the floor.
        roomNameField.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gridId = gridSpinner.getGridId();
                if ("".equals(gridId)) {
                    buildingDialog = new SelectRoomDialog(mActivity,
                            new SelectRoomDialog.RoomSelectListener() {

                                @Override
                                public void onRoomSelected(Map<String, String> room) {
                                String[] buildingName = room.get("name").split("-");
                                buildingNameField.setText(buildingName[0]);
                                roomNameField.setText(buildingName[1]);
                                buildingId = room.get("buildingId");
                                roomId = room.get("value");
                                String buildingFloor = room.get("buildingFloor");
                                if (!StringUtil.isEmpty(buildingFloor)){
                                    buildingFloorEdit.setValue(buildingFloor);
                                }
                            }
                        });
                } else {
                    buildingDialog = new SelectRoomDialog(mActivity,
                            new SelectRoomDialog.RoomSelectListener() {

                                @Override
                                public void onRoomSelected(Map<String, String> room) {
                                String[] buildingName = room.get("name").split("-");
                                buildingNameField.setText(buildingName[0]);
                                roomNameField.setText(buildingName[1]);
                                buildingId = room.get("buildingId");
                                roomId = room.get("value");
                                String buildingFloor = room.get("buildingFloor");
                                if (!StringUtil.isEmpty(buildingFloor)){
                                    buildingFloorEdit.setValue(buildingFloor);
                                }
                            }
                        }, gridId);
                }
                buildingDialog.show();

                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = buildingDialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                buildingDialog.getWindow().setAttributes(lp);
            }
        });

        // Filled by a row tap in PersonSearchDialog and sent as "principal" by collectFormData.
        principalEdit = (EditText) this.findViewById(R.id.principal);
        popSearchView = (ImageView) this.findViewById(R.id.pop_sView);
        popSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a new dialog. Its constructor starts a search at once with an
                // empty query.
                new PersonSearchDialog(ImpPlaceAddActivity.this).show();

            }
        });
        ComEditText comPerson = (ComEditText) this.findViewById(R.id.gatheringPerson);
        // The collector field starts with the userName value stored in preferences.
        comPerson.setValue(PreferenceHelper.getString5(getApplicationContext(),"userName"));

        // 门店信息
        storeInfoFields = (LinearLayout) this.findViewById(R.id.storeinfo);
        storeStatusSpinner = (ComSpinner) storeInfoFields.findViewWithTag("storeStatus");
        storeStatusSpinner.setSpinnerItem(DataManager.getInstance().getStoreStatus());
        storeApprovalStatusSpinner = (ComSpinner) storeInfoFields.findViewWithTag("storeApprovaStatus");
        storeApprovalStatusSpinner.setSpinnerItem(DataManager.getInstance().getStoreApprovaStatus());
        garbageIsCostSpinner = (ComSpinner) storeInfoFields.findViewWithTag("garbageIsCost");
        garbageIsCostSpinner.setSpinnerItem(DataManager.getInstance().getGarbageIsCost());

        // 单位信息
        corLayout = (LinearLayout) this.findViewById(R.id.corLayout);
        corCheckBox = (CheckBox) this.findViewById(R.id.corCheckBox);
        // The checkbox only toggles visibility. fillPlaceDetail also shows the section and ticks
        // the box when the loaded record has a corporation.
        corCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    corLayout.setVisibility(View.VISIBLE);
                } else {
                    corLayout.setVisibility(View.GONE);
                }
            }
        });
        corNameEdit = (ComEditText) corLayout.findViewById(R.id.corName);
        representativeNameEdit = (ComEditText) corLayout.findViewById(R.id.representativeName);
        corAddrEdit = (ComEditText) corLayout.findViewById(R.id.corAddr);
        corTypeSpinner = (ComSpinner) corLayout.findViewWithTag("corType");
        corTypeSpinner.setSpinnerItems(DataManager.getInstance().getCorType(), true);
        categorySpinner = (ComSpinner) corLayout.findViewWithTag("category");
        categorySpinner.setSpinnerItems(DataManager.getInstance().getCategory(), true);
        economicTypeSpinner = (ComSpinner) corLayout.findViewWithTag("economicType");
        economicTypeSpinner.setSpinnerItems(DataManager.getInstance().getEconomicType(), true);
        currencySpinner = (ComSpinner) corLayout.findViewWithTag("registeredCurrency");
        currencySpinner.setSpinnerItem(DataManager.getInstance().getCurrencyType());

        // Fields are found by tag within their own section containers, so a tag only needs to be
        // unique inside its section.
        campusTypeSpinner = (ComSpinner) schoolInfoFields
                .findViewWithTag("campusType");
        campusTypeSpinner.setSpinnerItem(DataManager.getInstance()
            .getCampusType());
        staffNumEdit = (ComEditText) otherInfoLayout.findViewWithTag("staffNum");
        policeTelEdit = (ComEditText) otherInfoLayout.findViewWithTag("policeTel");
        // placeArea and principalPhone are in the base section. The other fields here come from
        // the other-info, net, school, store and corporation containers; several of these are
        // checked by validateForm.
        placeAreaEdit = (ComEditText) baseInfoLayout.findViewWithTag("placeArea");
        principalPhoneEdit = (ComEditText) baseInfoLayout.findViewWithTag("principalPhone");
        pcTotalEdit = (ComEditText) netInfoFields.findViewWithTag("pcTotal");
        legalPersonIdCardEdit = (ComEditText) netInfoFields.findViewWithTag("leagalPersonIdCard");
        legalPersonTelEdit = (ComEditText) netInfoFields.findViewWithTag("leagalPersonTel");
        principalPersonIdCardEdit = (ComEditText) netInfoFields.findViewWithTag("principalPersonIdCard");
        principalPersonTelEdit = (ComEditText) netInfoFields.findViewWithTag("principalPersonTel");
        boardingNumEdit = (ComEditText) schoolInfoFields.findViewWithTag("boardingNum");
        emailEdit = (ComEditText) schoolInfoFields.findViewWithTag("email");
        shopkeeperTelEdit = (ComEditText) storeInfoFields.findViewWithTag("shopkeeperTel");
        manageTelEdit = (ComEditText) storeInfoFields.findViewWithTag("manageTel");
        registeredCapitalEdit = (ComEditText) corLayout.findViewWithTag("registeredCapital");
        telephoneEdit = (ComEditText) corLayout.findViewWithTag("telephone");
        // A value picked in these upload widgets takes priority over the photo paths kept from a
        // loaded record; see collectFormData.
        storePhotoUpload = (ExpandImageUploadNew) storeInfoFields.findViewWithTag("storePhotoFile");
        storePhotoUpload.setLabel("门店照片");
        storeSignsPhotoUpload = (ExpandImageUploadNew) storeInfoFields.findViewWithTag("storeSignsPhotoFile");
        storeSignsPhotoUpload.setLabel("店招照片");

        // Must run after titleBar is set, because the title button shows whatever popup this call
        // leaves in actionMenu.
        setupFireSafetyMenu();

    }

    /**
     * Builds the title-bar popup with one fire-safety item. The item reads placeId at click time
     * and passes it as cbiId, with "2" as place, to FireSaveActivity. In add mode placeId is still
     * null when the item is tapped.
     */
    private void setupFireSafetyMenu() {
        actionMenu = new MenuPopup(mActivity);
        actionMenu.addItem("消防安全", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(mActivity, FireSaveActivity.class);
                it.putExtra("cbiId", placeId);
                it.putExtra("place", "2");
                startActivity(it);
                actionMenu.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        // Edit mode is entered only when a plaId extra is present.
        if(getIntent().getStringExtra("plaId") != null) {
            titleBar.setTitletText("修改场所");
            placeId = getIntent().getStringExtra("plaId");
            placeType = getIntent().getStringExtra("plaType");
            // The loader is dismissed only in the success handler below.
            DialogHelper.showLoading(mActivity);
            placeService.removePlan(new ResponseCallback(mActivity) {
                @Override
                protected void onSuccess2(String i) {
                    DialogHelper.dismissLoading(mActivity);
                    fillPlaceDetail(i, placeType);
                }
            }, placeId);
        }
    }

    private void collectFormData() {
        //收集基础信息表单数据
        params.clear();
        // plaId is sent only in edit mode. Without it the request carries no record id.
        if (placeId != null) {
            params.put("plaId", placeId);
        }
        // Merges the sections in this order. putAll overwrites equal keys, so a later section wins
        // over an earlier one. The explicit puts at the end (principal, roomAddress and the
        // sub-record ids) replace any collected value with the same key.
        params.putAll(FormViewHelper.collectValues(baseInfoLayout));
        // params is a field kept for the life of the screen. It is emptied at the start of each
        // submit, so only keys from sections visible now are sent.
        params.put("gridName", this.gridSpinner.getText());
        // 楼宇、楼层、房间
        if (buildingId != null && roomId != null) {
            params.put("buildingId", buildingId);
            params.put("roomId", roomId);
        }
        // Building and room names are sent as shown, even when buildingId or roomId is null and
        // the ids are left out.
        params.put("buildingName", buildingNameField.getText());
        params.put("roomName", roomNameField.getText());
        // 消防安全信息
        params.putAll(FormViewHelper.collectValues(deviceInfoLayout));
        // 其他信息
        params.putAll(FormViewHelper.collectValues(otherInfoLayout));
        // 互联网场所
        if (netInfoLayout.getVisibility() == View.VISIBLE) {
            // Hidden sections add nothing, which matches validateForm skipping them.
            params.putAll(FormViewHelper.collectValues(netInfoFields));
        }
        // 学校
        if (schoolInfoLayout.getVisibility() == View.VISIBLE) {
            params.putAll(FormViewHelper.collectValues(schoolInfoFields));
        }
        // 门店
        if (storeInfoLayout.getVisibility() == View.VISIBLE) {
            params.putAll(FormViewHelper.collectValues(storeInfoFields));
            // A new upload value wins. Otherwise the relative path loaded with the record is sent
            // again; otherwise an empty string. So editing a store without picking a photo keeps
            // the stored photo.
            if (!"".equals(storePhotoUpload.getValue())) {
                params.put("filePath", storePhotoUpload.getValue());
            } else if (storePhotoPath != null) {
                params.put("filePath", storePhotoPath);
            } else {
                params.put("filePath", "");
            }
            if (!"".equals(storeSignsPhotoUpload.getValue())) {
                params.put("signsFilePath", storeSignsPhotoUpload.getValue());
            } else if (storeSignsPhotoPath != null) {
                params.put("signsFilePath", storeSignsPhotoPath);
            } else {
                params.put("signsFilePath", "");
            }
        }
        // 单位
        if (corLayout.getVisibility() == View.VISIBLE) {
            // addCorpFlag "1" goes out only while the corporation section is visible, together
            // with that section's fields.
            params.put("addCorpFlag", "1");
            params.putAll(FormViewHelper.collectValues(corLayout));
        }
        // These ids start as empty strings and only fillPlaceDetail changes them. In add mode they
        // are sent as empty strings; in edit mode they carry the ids read from the loaded record.
        params.put("barId", barId);
        params.put("storeId", storeId);
        params.put("campusId", campusId);
        params.put("cbiId", cbiId);
        params.put("plaFireId", plaFireId);
        // The principal name is read from the plain EditText and the address from the click field;
        // neither is collected by tag.
        params.put("principal", principalEdit.getText().toString());
        params.put("roomAddress", roomAddressField.getText());
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.impplace_add_activity;
    }

    private void fillPlaceDetail(String data, String i) {
        // Shows the section for the type from the intent before filling, so its fields are visible
        // to validateForm and collectFormData on the next submit.
        showSectionByType(i);
        // Reads data.placeInfo, data.placeFireFightMeasure, data.corBaseInfo and data.domain. If
        // any is missing, getJSONObject or getString throws, the rest of the form is left as it
        // was and the trace is printed.
        try {
            JSONObject jo = new JSONObject(data);
            JSONObject jo1 = jo.getJSONObject("data");
            JSONObject basePlaceInfo = jo1.getJSONObject("placeInfo");
            JSONObject fireFighting = jo1.getJSONObject("placeFireFightMeasure");
            JSONObject cor = jo1.getJSONObject("corBaseInfo");
            String domain = jo1.getString("domain");
            // Each section is filled only when its object is present and placeType has the
            // matching code: 905 for campus, 801 for storeInfo and 507 for bar. The sub-record id
            // is kept so collectFormData sends it back.
            if(!jo1.isNull("campus") && "905".equals(this.placeType)) {
                    JSONObject jo_xuexiao = jo1.getJSONObject("campus");
                    FormViewHelper.setValuesFromJson(schoolInfoFields, jo_xuexiao);
                    campusId = jo_xuexiao.getString("campusId");
                }
                if (!jo1.isNull("storeInfo") && "801".equals(this.placeType)) {
                    JSONObject jo_hulianwang = jo1.getJSONObject("storeInfo");
                    FormViewHelper.setValuesFromJson(storeInfoFields, jo_hulianwang);
                    storeId = jo_hulianwang.getString("storeId");
                    if (!jo_hulianwang.isNull("storePhoto")) {
                        // Shows the image from domain plus the stored relative path but keeps only
                        // the relative path. For domain D and path P, the widget loads D+P and a
                        // save sends P.
                        storePhotoUpload.showImage(domain + jo_hulianwang.getString("storePhoto"));
                        storePhotoPath = jo_hulianwang.getString("storePhoto");
                    }
                    if (!jo_hulianwang.isNull("storeSignsPhoto")) {
                        storeSignsPhotoUpload.showImage(domain + jo_hulianwang.getString("storeSignsPhoto"));
                        storeSignsPhotoPath = jo_hulianwang.getString("storeSignsPhoto");
                    }
                }
                if (!jo1.isNull("bar") && "507".equals(this.placeType)) {
                    JSONObject jo_men = jo1.getJSONObject("bar");
                    FormViewHelper.setValuesFromJson(netInfoFields, jo_men);
                    barId = jo_men.getString("barId");
                }
            //填充场所的基本信息
            FormViewHelper.setValuesFromJson(baseInfoLayout, basePlaceInfo);

            // Reads placeArea with getInt and writes it back as an integer string, replacing what
            // setValuesFromJson put in the field. A value such as 120.5 becomes "120" because
            // getInt truncates.
            if (!basePlaceInfo.isNull("placeArea")) {
                ComEditText amount = (ComEditText) baseInfoLayout
                        .findViewWithTag("placeArea");
                amount.setValue(String.valueOf(basePlaceInfo.getInt("placeArea")));
            }
            // 填充场所网格信息
            gridSpinner.setSelectedItemValue(JsonUtil.getStringOrEmpty(basePlaceInfo, "gridId"));
            gridSpinner.setText(JsonUtil.getStringOrEmpty(basePlaceInfo, "gridName"));
            gridSpinner.setValue(JsonUtil.getStringOrEmpty(basePlaceInfo, "gridName"));
            // 填充楼宇楼房间信息
            buildingId = JsonUtil.getStringOrEmpty(basePlaceInfo, "buildingId");
            roomId = JsonUtil.getStringOrEmpty(basePlaceInfo, "roomId");
            buildingNameField.setText(JsonUtil.getStringOrEmpty(basePlaceInfo, "buildingName"));
            roomNameField.setText(JsonUtil.getStringOrEmpty(basePlaceInfo, "roomName"));
            roomAddressField.setText(JsonUtil.getStringOrEmpty(basePlaceInfo, "roomAddress"));
            // 填充消防信息
            FormViewHelper.setValuesFromJson(deviceInfoLayout, fireFighting);
            plaFireId = JsonUtil.getStringOrEmpty(fireFighting, "plaFireId");
            // The other-info fields are filled from placeInfo, not from a separate object.
            FormViewHelper.setValuesFromJson(otherInfoLayout, basePlaceInfo);
            // remark is in the fire-safety section but comes from placeInfo. It is written after
            // that section's own fill, so it replaces any remark from placeFireFightMeasure.
            ComEditText t = (ComEditText) deviceInfoLayout.findViewWithTag("remark");
            t.setValue(JsonUtil.getStringOrEmpty(basePlaceInfo, "remark"));
            //判断是否有单位信息
            if (!cor.isNull("cbiId")) {
                corLayout.setVisibility(View.VISIBLE);
                corCheckBox.setChecked(true);
                FormViewHelper.setValuesFromJson(corLayout, cor);
                cbiId = cor.getString("cbiId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the checks in order; the first failure shows its toast and returns false, so each
     * submit shows at most one message. Required fields come first. Then come format checks, which
     * apply only to non-empty values. Last come checks for the sections that are visible now;
     * hidden sections are never checked.
     */
    private boolean validateForm() {
        if (gridSpinner != null && "".equals(gridSpinner.getText())) {
            TipsToast.showShortError(mActivity, "所属网格不能为空");
            return false;
        }
        if (buildingNameField != null && "".equals(buildingNameField.getText())) {
            TipsToast.showShortError(mActivity, "所属楼宇不能为空");
            return false;
        }
        if (placeNameEdit != null && "".equals(placeNameEdit.getValue())) {
            TipsToast.showShortError(mActivity, "场所名称不能为空");
            return false;
        }
        if (roomAddressField != null && "".equals(roomAddressField.getText())) {
            TipsToast.showShortError(mActivity, "场所地址不能为空");
            return false;
        }
        // An empty selected value means no place type was picked.
        if (placeTypeSpinner != null && "".equals(placeTypeSpinner.getSelectedItemValue())) {
            TipsToast.showShortError(mActivity, "场所类型不能为空");
            return false;
        }
        // The numeric check comes first, so Long.valueOf only sees values that passed isNumeric.
        // For example, "120000" passes isNumeric, then 120000 > 99999 fails with the limit toast;
        // "99999" passes both.
        if (!"".equals(staffNumEdit.getValue())
                && !ValidateUtil.isNumeric(staffNumEdit.getValue())) {
            TipsToast.showShortError(mActivity, "从业人员数量必须为数字");
            return false;

        }
        if (!"".equals(staffNumEdit.getValue())
                && Long.valueOf(staffNumEdit.getValue()) > 99999) {
            TipsToast.showShortError(mActivity, "从业人员数量大于99999");
            return false;
        }
        if (!"".equals(placeAreaEdit.getValue())
                && !ValidateUtil.isNumeric(placeAreaEdit.getValue())) {
            TipsToast.showShortError(mActivity, "场所面积必须为数字");
            return false;
        }
        if (!"".equals(placeAreaEdit.getValue())
                && Long.valueOf(placeAreaEdit.getValue()) > 99999) {
            TipsToast.showShortError(mActivity, "场所面积大于99999");
            return false;
        }
        // A phone number is accepted when it matches either the mobile or the landline form.
        if (!"".equals(principalPhoneEdit.getValue())
                && !ValidateUtil.isMobile(principalPhoneEdit.getValue())
                && !ValidateUtil.isTelephone(principalPhoneEdit.getValue())) {
            TipsToast.showShortError(mActivity, "联系电话请输入有效手机号码或电话号码");
            return false;
        }
        if (!"".equals(policeTelEdit.getValue())
                && !ValidateUtil.isMobile(policeTelEdit.getValue())
                && !ValidateUtil.isTelephone(policeTelEdit.getValue())) {
            TipsToast.showShortError(mActivity, "民警电话请输入有效手机号码或电话号码");
            return false;
        }
        // Internet-place checks: the computer count must be numeric, ID numbers must pass
        // isIdCard, and phones must match either form. Each applies only when its field is
        // non-empty.
        if (netInfoLayout.getVisibility() == View.VISIBLE) {
            if (!"".equals(pcTotalEdit.getValue())
                    && !ValidateUtil.isNumeric(pcTotalEdit.getValue())) {
                TipsToast.showShortError(mActivity, "电脑总数必须为数字");
                return false;
            }
            if (!"".equals(legalPersonIdCardEdit.getValue())
                    && !ValidateUtil.isIdCard(legalPersonIdCardEdit.getValue())) {
                TipsToast.showShortError(mActivity, "法人代表公民身份号码输入不正确");
                return false;
            }
            if (!"".equals(legalPersonTelEdit.getValue())
                    && !ValidateUtil.isMobile(legalPersonTelEdit.getValue())
                    && !ValidateUtil.isTelephone(legalPersonTelEdit.getValue())) {
                TipsToast.showShortError(mActivity, "法人联系电话请输入有效手机号码或电话号码");
                return false;
            }
            if (!"".equals(principalPersonIdCardEdit.getValue())
                    && !ValidateUtil.isIdCard(principalPersonIdCardEdit.getValue())) {
                TipsToast.showShortError(mActivity, "责任人公民身份号码输入不正确");
                return false;
            }
            if (!"".equals(principalPersonTelEdit.getValue())
                    && !ValidateUtil.isMobile(principalPersonTelEdit.getValue())
                    && !ValidateUtil.isTelephone(principalPersonTelEdit.getValue())) {
                TipsToast.showShortError(mActivity, "责任人联系电话请输入有效手机号码或电话号码");
                return false;
            }
        }
        if (schoolInfoLayout.getVisibility() == View.VISIBLE) {
            if (!"".equals(boardingNumEdit.getValue())
                    && !ValidateUtil.isNumeric(boardingNumEdit.getValue())) {
                TipsToast.showShortError(mActivity, "寄宿生数量必须为数字");
                return false;

            }
            if (!"".equals(emailEdit.getValue())
                    && !ValidateUtil.isEmail(emailEdit.getValue())) {
                TipsToast.showShortError(mActivity, "请输入正确的电子邮箱");
                return false;
            }
        }
        // Store phone fields follow the same rule as the others: empty is allowed, otherwise
        // mobile or landline form.
        if (storeInfoLayout.getVisibility() == View.VISIBLE) {
            if (!"".equals(shopkeeperTelEdit.getValue())
                    && !ValidateUtil.isMobile(shopkeeperTelEdit.getValue())
                    && !ValidateUtil.isTelephone(shopkeeperTelEdit.getValue())) {
                TipsToast.showShortError(mActivity, "店主联系方式请输入有效手机号码或电话号码");
                return false;
            }
            if (!"".equals(manageTelEdit.getValue())
                    && !ValidateUtil.isMobile(manageTelEdit.getValue())
                    && !ValidateUtil.isTelephone(manageTelEdit.getValue())) {
                TipsToast.showShortError(mActivity, "单位联系电话请输入有效手机号码或电话号码");
                return false;
            }
        }
        if (corLayout.getVisibility() == View.VISIBLE) {
            if (!"".equals(registeredCapitalEdit.getValue())
                    && !ValidateUtil.isNumeric(registeredCapitalEdit.getValue())) {
                TipsToast.showShortError(mActivity, "注册资金必须为数字");
                return false;
            }
            if (!"".equals(telephoneEdit.getValue())
                    && !ValidateUtil.isMobile(telephoneEdit.getValue())
                    && !ValidateUtil.isTelephone(telephoneEdit.getValue())) {
                TipsToast.showShortError(mActivity, "法人联系电话请输入有效手机号码或电话号码");
                return false;
            }
            // The corporation name, representative and address are required only while the
            // corporation section is visible.
            if (StringUtil.isEmpty(corNameEdit.getValue())) {
                TipsToast.showShortError(mActivity, "法人名称 不能为空");
                return false;
            }
            if (StringUtil.isEmpty(representativeNameEdit.getValue())) {
                TipsToast.showShortError(mActivity, "法人代表 不能为空");
                return false;
            }
            if (StringUtil.isEmpty(corAddrEdit.getValue())) {
                TipsToast.showShortError(mActivity, "法人地址 不能为空");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows at most one section for a known type code. It hides nothing, so a section that is
     * already visible stays visible. A null or unknown type changes nothing.
     */
    private void showSectionByType(String i) {
        if (i != null) {
            //校园
            if ("905".equals(i)){
                schoolInfoLayout.setVisibility(View.VISIBLE); //905 学校
            }else if("801".equals(i)){
                storeInfoLayout.setVisibility(View.VISIBLE); //801 门店
            }else if("507".equals(i)) {
                netInfoLayout.setVisibility(View.VISIBLE); //互联网场所
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            if (requestCode == ADDRESS_REQUEST_CODE) {
                this.addressData = RelExtrasHelper.extractRelExtras(data);
                roomAddressField.setText(RelExtrasHelper.joinTexts(this.addressData));
            }
        }
    }

    /**
     * Relative photo paths from the loaded store record. They are null in add mode, and
     * collectFormData uses them only when no new upload has been picked.
     */
    private String storePhotoPath;
    private String storeSignsPhotoPath;
    /**
     * The sub-record ids start as empty strings so collectFormData can always put them.
     * fillPlaceDetail replaces them in edit mode.
     */
    private String storeId = "";
    private String campusId = "";
    private String barId = "";
    private String cbiId = "";
    private String plaFireId = "";
    /**
     * Set only in edit mode, from the intent. fillPlaceDetail compares it with 905, 801 and 507.
     */
    private String placeType;
    /**
     * Null in add mode. It decides whether plaId is sent and what the fire-safety item passes on.
     */
    private String placeId;

    /**
     * An inner class, so it can write the chosen person into principalEdit and use placeService
     * and mActivity. It loads results once at construction with an empty query, then again on each
     * search tap. The loading view shows while a request is pending, and the empty view shows when
     * totalSize is zero.
     */
    public class PersonSearchDialog extends Dialog {

        Context context = null;
        TextView titleView;
        ListView listview;
        MapListAdapter adapter;
        /**
         * Shared with the adapter and refilled in place, so notifyDataSetChanged shows the new
         * rows without a new adapter.
         */
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        /**
         * Holds only the "q" key, which each search overwrites.
         */
        Map<String, String> queryMap = new HashMap<String, String>();
        /**
         * totalSize from the last parsed reply. It decides whether the empty view shows.
         */
        int total = 0;
        LinearLayout mLoading;
        TextView mEmpty;
        EditText editTextView;
        ImageButton close;
        ImageButton searchView;

        public PersonSearchDialog(Context context) {
            super(context, R.style.CustomDialogStyle);
            this.setContentView(R.layout.popu_dady_search_layout);
            this.context = context;
            Window win = this.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.CENTER;
            win.setAttributes(lp);
            initViews();
            // initViews must run first, because loadPersonList uses mLoading, items and adapter.
            loadPersonList();
        }

        private void initViews() {
            listview = (ListView) findViewById(R.id.popListView);
            adapter = new MapListAdapter(
                    context,
                    items,
                    R.layout.popu_father_item);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position indexes into items, the adapter's own list. The tapped row's name
                    // is written into principalEdit and the dialog closes.
                    Map<String, Object> item = items.get(position);
                    String id_card = (String) item.get("name");
                    principalEdit.setText(id_card);
                    dismiss();
                }
            });
            close = (ImageButton) this.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mLoading = (LinearLayout) findViewById(R.id.ct_loading);
            mEmpty = (TextView) findViewById(R.id.list_nodata);
            editTextView = (EditText) findViewById(R.id.editTextView);
            searchView = (ImageButton) findViewById(R.id.searchView);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before the search so the results are not covered.
                    InputMethodManager imm = (InputMethodManager) ImpPlaceAddActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The trimmed text replaces the previous query under "q". An empty box
                    // searches with an empty string.
                    String text = editTextView.getText().toString().trim();
                    if (ValidateUtil.isNumeric(text)) {
                        queryMap.put("q", text);
                    } else {
                        queryMap.put("q", text);
                    }
                    mEmpty.setVisibility(View.GONE);
                    mLoading.setVisibility(View.VISIBLE);
                    loadPersonList();
                }
            });
        }

        private void loadPersonList() {
            // Shown here as well as by the search tap, so the first load at construction also
            // shows it.
            mLoading.setVisibility(View.VISIBLE);
            placeService.createPlan(queryMap, new ResponseCallback(context){
                    @Override
                    protected void onSuccess2(String data) {
                        try {
                            // Cleared before parsing. If parsing then fails partway, the list
                            // keeps only the rows added before the failure.
                            items.clear();
                            JSONObject jo = new JSONObject(data);
                            JSONObject jo1 = jo.getJSONObject("data");
                            // total comes from totalSize, not from the number of items parsed, and
                            // the empty view follows it.
                            total = jo1.getInt("totalSize");
                            JSONArray ja = jo1.getJSONArray("itemList");
                            for(int i = 0; i < ja.length(); i++) {
                                Map<String,Object> item = new HashMap<String, Object>();;
                                JSONObject jo2 = (JSONObject) ja.get(i);
                                // Each row keeps name, identityCard and partyId. Gender "F" or
                                // "M", in any case, maps to an icon resource id; any other value
                                // adds no gender key.
                                item.put("name", StringUtil.nullToEmpty(jo2.getString("name")));
                                item.put("identityCard", StringUtil.nullToEmpty(jo2.getString("identityCard")));
                                item.put("partyId", StringUtil.nullToEmpty(jo2.getString("partyId")));
                                String gender = StringUtil.nullToEmpty(jo2.getString("gender"));
                                if ("F".equalsIgnoreCase(gender)) {
                                    item.put("gender", R.drawable.woman_icon);
                                } else if ("M".equalsIgnoreCase(gender)) {
                                    item.put("gender", R.drawable.man_icon);
                                }
                                items.add(item);
                            }
                            // The loading view is hidden only after a full parse. After a
                            // JSONException it stays visible.
                            mLoading.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException jex) {
                            jex.printStackTrace();
                        } finally {
                            // Runs after both success and parse failure. It dismisses any activity
                            // loader and sets the empty view from total. After a failure before
                            // totalSize is read, total keeps its value from the previous reply.
                            DialogHelper.dismissLoading(mActivity);
                            if (total == 0) {
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        }
                    }

            });
        }

    }

}
