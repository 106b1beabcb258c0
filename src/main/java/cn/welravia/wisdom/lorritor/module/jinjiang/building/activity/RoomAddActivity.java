/*
 * Runs the form for creating or editing one room under a building: it loads the building's
 * dictionaries and address, then, when a roomId extra is present, the room's saved detail, its
 * owner and agent, and its floor-plan attachments. On save, checkInput validates the fields and
 * fillSaveParams builds the request. uploadFilesV2 sends the room together with the attachment
 * lists. When the rent switch is on, the roomId from that response is chained into saveRoom, which
 * posts the rental record before RoomListActivity is opened. Owner and agent can come from a
 * search popup, from PopuAddActivity (through onActivityResult or onNewIntent) or from the loaded
 * detail, and all of these write the same party-id fields.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.building.api.BuildingApi;
import app.building.dialog.AddressSearchDialog;
import app.building.dialog.BaseListDialog;
import app.building.dialog.PartySearchPopup;
import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuAddActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.widget.SwitchButton;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared fields carry state between the asynchronous callbacks. initViews must run before
 * initData, because initData writes into the views and spinners that initViews looks up.
 */
public class RoomAddActivity extends BaseActivity {

    /**
     * REQUEST_SCAN and REQUEST_ADDRESS are routed in onActivityResult. REQUEST_OWNER and
     * REQUEST_AGENT are also stored in pendingRequestCode, so a detail that arrives through
     * onNewIntent can be matched to the right person.
     */
    private static final int REQUEST_SCAN = 0x01;
    private static final int REQUEST_ADDRESS = 0x02;
    private static final int REQUEST_OWNER = 0x03;
    private static final int REQUEST_AGENT = 0x04;

    private BaseTitleView titleBar;
    private DetailFooterView footerBar;

    private ExpandEditText roomNameInput;
    private Button roomNameUseButton;
    private ExpandEditText floorInput;
    private TextView addressText;
    private Button addressAddButton;
    private AddressSearchDialog addressDialog;
    private ExpandDialogSpinner unitNatureSpinner;
    private ExpandDialogSpinner roomTypeSpinner;
    private ExpandDialogSpinner buildingUsesSpinner;
    private SwitchButton isRentSwitch;
    private TextView ownerNameText;
    private Button ownerAddButton;
    private ExpandText ownerIdCard;
    private ExpandText ownerMobile;
    private ExpandText ownerCertType;
    private TextView agentName;
    private Button agentAddButton;
    private ExpandText agentIdCard;
    private ExpandText agentMobile;
    private ExpandText agentCertType;
    private ExpandImageShow floorImages;
    private ExpandEditText constructionAreaInput;

    private LinearLayout buildingLayout;
    private LinearLayout ownerLayout;
    private LinearLayout agentLayout;
    private LinearLayout roomLayout;
    private LinearLayout rentLayout;

    private ExpandDatePicker hireStartPicker;
    private ExpandDatePicker hireEndPicker;

    private PartySearchPopup ownerDialog;
    private PartySearchPopup agentDialog;

    /**
     * Start as empty strings and are filled by the search popups, by PopuAddActivity results or by
     * the room detail. The popups' done listeners reset them to null. checkInput needs at least
     * one of them to be non-empty, and fillSaveParams sends them as ownerRsId and agentRsId.
     */
    private String ownerPartyId = "";
    private String agentPartyId = "";

    /**
     * A non-null roomId means edit mode: it comes from the intent extra. For a new rented room it
     * is instead set from the upload response just before saveRoom runs.
     */
    private String roomId;
    private String buildingId;
    /**
     * Only set from the rents object of the room detail, so it stays null for a new room, and
     * saveRoom then omits it.
     */
    private String rentId;
    /**
     * Taken from the building info's orgId and sent unchanged as orgId when saving.
     */
    private String orgId;
    /**
     * Both are read from the detail's mId fields and sent as amId and omId. For a new room they
     * stay null.
     */
    private String agentMId;
    private String ownerMId;

    /**
     * Filled from the address picker's result and passed back into the next picker intent,
     * together with the current address text and tag.
     */
    private Map<String, String> addressExtras = new HashMap<>();

    /**
     * Each request has its own map. buildingParams holds only buildingId and roomParams only
     * roomId. saveParams is never cleared between save attempts, so each attempt overwrites the
     * same keys in it.
     */
    private Map<String, String> buildingParams = new HashMap<>();
    private Map<String, String> roomParams = new HashMap<>();
    private Map<String, String> saveParams = new HashMap<>();
    /**
     * Both lists are cleared and refilled by fillSaveParams on every save, then handed to
     * uploadFilesV2.
     */
    private List<String> uploadFiles = new ArrayList<>();
    private List<String> deletedFiles = new ArrayList<>();

    private BuildingApi api;
    private SwitchButton signedContractSwitch;
    private BaseMenuView rentalMenu;

    // 租户类型
    private ExpandDialogSpinner liveTypeSpinner;
    // 出租用途
    private ExpandDialogSpinner rentTypeSpinner;
    // 隐患区分
    private ExpandDialogSpinner riskTypeSpinner;
    // 出租面积
    private ExpandEditText rentAreaInput;
    // 民警电话
    private ExpandEditText policeTelephoneInput;

    /**
     * Becomes true once the address comes from the picker or a scan. From then on checkInput
     * requires the address tag to be at least 14 characters long. The search dialog on the address
     * text does not change this flag.
     */
    boolean addressFromGrid = false;
    /**
     * Holds the last person-add request, REQUEST_OWNER or REQUEST_AGENT, and is never reset
     * afterwards. onNewIntent uses it to decide whose fields a returned detail fills.
     */
    int pendingRequestCode = -1;
    /**
     * Reused for every scan lookup; handleScanResult clears it first, so only ewmId and searchType
     * are sent.
     */
    private Map<String, String> scanParams = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.jj_building_room_add_activity;
    }

    @Override
    protected void initViews() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        // This title is replaced with the edit title in initData when a roomId extra is present.
        titleBar.setTitletText("房屋新增");
        titleBar.setRightButtonVisibility(View.GONE);

        footerBar = (DetailFooterView) findViewById(R.id.footerbar);
        footerBar.setRightButtonVisibility(View.GONE);
        // The left footer button drives the whole save: validate, collect parameters, show the
        // loading dialog, then upload. The rent save is started only from inside the upload
        // callback, so it always runs after the room exists and its roomId is known.
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    fillSaveParams();
                    DialogHelper.showLoading(context, "数据保存中...");
                    api.uploadFilesV2(saveParams, new ResponseCallback(context) {
                        @Override
                        protected void onSuccess2(String response) {
                            try {
                                JSONObject content = new JSONObject(response);
                                JSONObject data = content.getJSONObject("data");
                                // resultCode is compared as the string "0". If data or resultCode
                                // is missing, a JSONException is thrown, caught below and reported
                                // as a failed save.
                                if ("0".equals(data.getString("resultCode"))) {
                                    if (isRentSwitch.getState()) {
                                        // Falls back to "" when the response has no roomId.
                                        // saveRoom then sends that value as the room reference for
                                        // the rent record.
                                        roomId = data.optString("roomId", "");
                                        saveRoom();
                                    } else {
                                        TipsToast.showShortToast(context, "保存成功");
                                        DataMgr.getInstance().setRefreshList(true);
                                        Intent intent = new Intent(context, RoomListActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    DialogHelper.dismissLoading(context);
                                    TipsToast.showShortToast(context, "保存失败" + content.optString("desc", ""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortToast(context, "保存失败");
                            }
                        }
                    }, uploadFiles, deletedFiles);
                }
            }
        });

        roomNameInput = (ExpandEditText) findViewById(R.id.roomName);
        roomNameUseButton = (Button) findViewById(R.id.roomName_use);

        // This id lookup is replaced further down by the tag lookup inside roomLayout; the field
        // keeps whichever assignment runs last.
        floorInput = (ExpandEditText) findViewById(R.id.floor);
        addressText = (TextView) findViewById(R.id.addressSec);
        // The search dialog is created on first click and reused afterwards. A pick writes only
        // the display name. The address tag and addressFromGrid keep their earlier values.
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressDialog == null) {
                    addressDialog = new AddressSearchDialog(context, new CommonListDialog.ListDataCallback() {
                        @Override
                        public void onItemLoaded(Map<String, Object> map) {
                            addressText.setText(map.get("name").toString());
                        }
                    });
                }
                addressDialog.show();
            }
        });
        addressAddButton = (Button) findViewById(R.id.addressAdd);
        addressAddButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAddressSelect();
            }
        });

        // Copies the current address text into the room name. If no address has been chosen yet,
        // an error toast is shown and the name is left unchanged.
        roomNameUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressText.getText() == null || TextUtils.isEmpty(addressText.getText().toString())) {
                    TipsToast.showShortError(context, "请先选择房屋地址!");
                } else {
                    roomNameInput.setValue(addressText.getText().toString());
                }
            }
        });

        ownerNameText = (TextView) findViewById(R.id.owerSec);
        // The popup is built once, receiving the owner name shown at that moment. A picked item
        // fills name, id card, certificate type and partyId. The mobile number is overwritten only
        // when the pick has a non-blank one, so an earlier number otherwise stays. The done
        // listener clears every owner field and sets ownerPartyId to null.
        ownerNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ownerDialog == null) {
                    ownerDialog = new PartySearchPopup(context, new BaseListDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(Map<String, Object> map) {
                            ownerNameText.setText(map.get("partyName").toString());
                            ownerIdCard.setValue(map.get("identityCard").toString());
                            if (!StringUtil.isBlankOrNullString(map.get("mobilePhone").toString())) {
                                ownerMobile.setValue(map.get("mobilePhone").toString());
                            }
                            ownerCertType.setValue(map.get("certTypeCN").toString());
                            ownerPartyId = map.get("partyId").toString();
                        }
                    }, ownerNameText.getText().toString(), new BaseListDialog.OnDoneListener() {
                        @Override
                        public void onDone() {
                            ownerNameText.setText("");
                            ownerIdCard.setValue("");
                            ownerMobile.setValue("");
                            ownerCertType.setValue("");
                            ownerPartyId = null;
                        }
                    }, false);
                }
                ownerDialog.show();
            }
        });
        ownerAddButton = (Button) findViewById(R.id.owerAdd);
        // Opens the person-add screen with the user's org code and a module marker.
        // pendingRequestCode is recorded before launching, because the result may come back either
        // as an activity result or as a new intent.
        ownerAddButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PopuAddActivity.class);
                intent.putExtra("infoOrgCode", AppContextUtil.getValue(context, "userOrgCode"));
                intent.putExtra("module", "RoomAddActivity");
                pendingRequestCode = REQUEST_OWNER;
                startActivityForResult(intent, REQUEST_OWNER);
            }
        });

        agentName = (TextView) findViewById(R.id.agentSec);
        // Same flow as the owner popup, but it writes the agent fields and agentPartyId; its done
        // listener clears them and sets agentPartyId to null.
        agentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agentDialog == null) {
                    agentDialog = new PartySearchPopup(context, new BaseListDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(Map<String, Object> map) {
                            agentName.setText(map.get("partyName").toString());
                            agentIdCard.setValue(map.get("identityCard").toString());
                            if (!StringUtil.isBlankOrNullString(map.get("mobilePhone").toString())) {
                                agentMobile.setValue(map.get("mobilePhone").toString());
                            }
                            agentCertType.setValue(map.get("certTypeCN").toString());
                            agentPartyId = map.get("partyId").toString();
                        }
                    }, agentName.getText().toString(), new BaseListDialog.OnDoneListener() {
                        @Override
                        public void onDone() {
                            agentName.setText("");
                            agentIdCard.setValue("");
                            agentMobile.setValue("");
                            agentCertType.setValue("");
                            agentPartyId = null;
                        }
                    }, false);
                }
                agentDialog.show();
            }
        });
        agentAddButton = (Button) findViewById(R.id.agentAdd);
        // Mirrors the owner add button, with REQUEST_AGENT recorded so the returned detail fills
        // the agent fields.
        agentAddButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PopuAddActivity.class);
                intent.putExtra("infoOrgCode", AppContextUtil.getValue(context, "userOrgCode"));
                intent.putExtra("module", "RoomAddActivity");
                pendingRequestCode = REQUEST_AGENT;
                startActivityForResult(intent, REQUEST_AGENT);
            }
        });

        // 建筑信息
        buildingLayout = (LinearLayout) findViewById(R.id.buildingLayout);
        // 房屋信息
        roomLayout = (LinearLayout) findViewById(R.id.roomLayout);
        // The room fields are found by tag inside roomLayout. The same layout is later filled by
        // FormViewHelper.setValuesFromJson and read by FormViewHelper.collectValues.
        floorInput = (ExpandEditText) roomLayout.findViewWithTag("floor");
        constructionAreaInput = (ExpandEditText) roomLayout.findViewWithTag("constructionArea");
        unitNatureSpinner = (ExpandDialogSpinner) roomLayout.findViewWithTag("unitNature");// 单位性质
        roomTypeSpinner = (ExpandDialogSpinner) roomLayout.findViewWithTag("roomType");
        buildingUsesSpinner = (ExpandDialogSpinner) roomLayout.findViewWithTag("buildingUses");

        // 是否出租
        isRentSwitch = (SwitchButton) findViewById(R.id.isRent);
        // Must come after isRentSwitch is assigned, because initRentSection attaches its listener
        // to that switch.
        initRentSection();
        // 房产主信息
        ownerLayout = (LinearLayout) findViewById(R.id.owerLayout);
        // The owner and agent layouts use the same tags. Each lookup is scoped to its own layout
        // so the two sets of fields stay distinct.
        ownerIdCard = (ExpandText) ownerLayout.findViewWithTag("identityCard");
        ownerMobile = (ExpandText) ownerLayout.findViewWithTag("residentMobile");
        ownerCertType = (ExpandText) ownerLayout.findViewWithTag("certTypeCN");

        // 代管信息
        agentLayout = (LinearLayout) findViewById(R.id.agentLayout);
        agentIdCard = (ExpandText) agentLayout.findViewWithTag("identityCard");
        agentMobile = (ExpandText) agentLayout.findViewWithTag("residentMobile");
        agentCertType = (ExpandText) agentLayout.findViewWithTag("certTypeCN");
        // 楼层平面图
        floorImages = (ExpandImageShow) agentLayout.findViewWithTag("floorStructure");

        // Fixed settings and upload endpoints are given to the image widget before any image is
        // loaded or added. The same widget later supplies uploadFiles and deletedFiles.
        floorImages.setEventSeq("1");
        floorImages.setBusCode("20");
        floorImages.setMainPicVisibility(View.VISIBLE);
        floorImages.setMainUrl(ApiUrls.mainUrl);
        floorImages.setFileUploadUrl(ApiUrls.fileUploadUrl);

        // Created last in initViews. The click handlers and initData both use this instance for
        // every request.
        api = new BuildingApi(context);
    }

    private void initRentSection() {
        // For the JINJIANG region, the rental title and layout start hidden and then follow the
        // rent switch. The contract switch shows or hides the two date pickers, and turning it off
        // also blanks their values, so validation and saveRoom see no dates. Other regions keep
        // the rental section hidden and attach no listeners.
        rentLayout = (LinearLayout) findViewById(R.id.rentLayout);
        rentalMenu = (BaseMenuView) findViewById(R.id.rentalTitle);
        liveTypeSpinner = (ExpandDialogSpinner) rentLayout.findViewWithTag("liveType");
        rentTypeSpinner = (ExpandDialogSpinner) rentLayout.findViewWithTag("rentType");
        riskTypeSpinner = (ExpandDialogSpinner) rentLayout.findViewWithTag("riskType");
        rentAreaInput = (ExpandEditText) rentLayout.findViewWithTag("rentArea");
        policeTelephoneInput = (ExpandEditText) rentLayout.findViewWithTag("policeTelephone");

        signedContractSwitch = (SwitchButton) findViewById(R.id.signedContract);
        hireStartPicker = (ExpandDatePicker) rentLayout.findViewWithTag("hireStartStr");
        hireEndPicker = (ExpandDatePicker) rentLayout.findViewWithTag("hireEndStr");

        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            rentalMenu.setVisibility(View.GONE);
            rentLayout.setVisibility(View.GONE);
            isRentSwitch.setListener(new SwitchButton.StateListener() {
                @Override
                public void onStateChanged(Boolean state) {
                    if (state) {
                        rentalMenu.setVisibility(View.VISIBLE);
                        rentLayout.setVisibility(View.VISIBLE);
                    } else {
                        rentalMenu.setVisibility(View.GONE);
                        rentLayout.setVisibility(View.GONE);
                    }
                }
            });
            signedContractSwitch.setListener(new SwitchButton.StateListener() {
                @Override
                public void onStateChanged(Boolean state) {
                    if (state) {
                        hireStartPicker.setVisibility(View.VISIBLE);
                        hireEndPicker.setVisibility(View.VISIBLE);
                    } else {
                        hireStartPicker.setVisibility(View.GONE);
                        hireEndPicker.setVisibility(View.GONE);
                        hireStartPicker.setValue("");
                        hireEndPicker.setValue("");
                    }
                }
            });
        } else {
            rentalMenu.setVisibility(View.GONE);
            rentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the rental record for roomId. The JINJIANG branch sends optional rentId and spinner
     * values, signedContract as "1" or "0", and every field collected from rentLayout. Any other
     * region sends fixed liveType, rentRoomNum and rentArea values with roomId.
     */
    public void saveRoom() {
        Map<String, String> params = new HashMap<>();
        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            params.put("roomId", roomId);
            if (!StringUtil.isBlankOrNullString(rentId)) {
                params.put("rentId", rentId);
            }
            if (!StringUtil.isBlankOrNullString(liveTypeSpinner.getValue())) {
                params.put("roomTypeStr", liveTypeSpinner.getValue());
            }
            if (!StringUtil.isBlankOrNullString(rentTypeSpinner.getValue())) {
                params.put("rentTypeLabel", rentTypeSpinner.getValue());
            }
            if (!StringUtil.isBlankOrNullString(riskTypeSpinner.getValue())) {
                params.put("riskTypeLabel", riskTypeSpinner.getValue());
            }
            params.put("signedContract", signedContractSwitch.getState() ? "1" : "0");
            // Added after the explicit puts, so a key that rentLayout also produces replaces the
            // value put above it.
            Map<String, String> values = FormViewHelper.collectValues(rentLayout);
            params.putAll(values);
        } else {
            params.put("liveType", "001");
            params.put("rentRoomNum", "1");
            params.put("rentArea", "1");
            params.put("roomId", roomId);
        }

        // The response is handled the same way as the room upload. On resultCode "0" it shows
        // success, flags the list for refresh and opens RoomListActivity. Otherwise it dismisses
        // the loading dialog and shows the server's desc text.
        api.saveRent(params, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject content = new JSONObject(response);
                    JSONObject data = content.getJSONObject("data");
                    if ("0".equals(data.getString("resultCode"))) {
                        TipsToast.showShortToast(context, "保存成功");
                        DataMgr.getInstance().setRefreshList(true);
                        Intent intent = new Intent(context, RoomListActivity.class);
                        startActivity(intent);
                    } else {
                        DialogHelper.dismissLoading(context);
                        TipsToast.showShortToast(context, "保存失败" + content.optString("desc", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortToast(context, "保存失败");
                }
            }
        });
    }

    // 校验出租信息
    private boolean validateRent() {
        // Only called from checkInput when the rent switch is on and the region is JINJIANG.
        // Checks run in order and the first failure shows its toast and returns false; the three
        // spinners fail when their selected value is "".
        if ("".equals(liveTypeSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "租户类型不能为空");
            return false;
        }
        if ("".equals(rentTypeSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "出租用途不能为空");
            return false;
        }
        if ("".equals(riskTypeSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "隐患类型不能为空");
            return false;
        }

        try {
            // Rental area is optional. When present, the trimmed text must parse as a float no
            // greater than 99999.99: "100000" fails the limit, and "abc" throws
            // NumberFormatException and is reported as illegal input.
            if (!StringUtil.isBlankOrNullString(rentAreaInput.getValue())
                    && Float.valueOf(rentAreaInput.getValue().trim()) > 99999.99) {
                TipsToast.showShortToast(context, "出租面积最大值99999.99");
                return false;
            }
        } catch (NumberFormatException e) {
            TipsToast.showShortToast(context, "出租面积输入非法");
            return false;
        }

        // 出租签订合同
        if (signedContractSwitch.getState()) {
            // Dates are compared only when both pickers have values, so an empty start or end date
            // passes. The check fails when the end date is before the start date, for example
            // start 2020-05-10 and end 2020-05-01. A parse failure returns false without a toast.
            if (!"".equals(hireStartPicker.getValue()) && !"".equals(hireEndPicker.getValue())) {
                String hireStartStr = hireStartPicker.getValue();
                String hireEndStr = hireEndPicker.getValue();
                try {
                    Date hireStartDate = DateUtils.parseDate(hireStartStr, "yyyy-MM-dd");
                    Date hireEndDate = DateUtils.parseDate(hireEndStr, "yyyy-MM-dd");
                    // 开始日期不能晚于结束日期
                    if (DateUtils.isBefore(hireEndDate, hireStartDate)) {
                        TipsToast.showShortToast(context, "合同开始日期不能晚于合同结束日期");
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        // Police phone is optional. When given, the trimmed text must be exactly 11 characters
        // long; its characters are not checked.
        if (!StringUtil.isBlankOrNullString(policeTelephoneInput.getValue())
                && policeTelephoneInput.getValue().trim().length() != 11) {
            TipsToast.showShortToast(context, "民警电话长度为11位");
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        // A roomId extra switches the screen to edit mode and records the id for getRoomDetail.
        // The rental section is hidden here and is shown again only if the loaded detail says the
        // room is rented.
        if (getIntent().getStringExtra("roomId") != null) {
            roomId = getIntent().getStringExtra("roomId");
            titleBar.setTitletText("房屋编辑");
            roomParams.put("roomId", roomId);
            if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                rentalMenu.setVisibility(View.GONE);
                rentLayout.setVisibility(View.GONE);
            }
        }

        // Without a buildingId extra nothing is loaded: the spinners get no items and
        // loadRoomDetail never runs, because it is called only from this callback.
        if (getIntent().getStringExtra("buildingId") != null) {
            buildingId = getIntent().getStringExtra("buildingId");
            buildingParams.put("buildingId", buildingId);

            api.getBuildingInfo(buildingParams, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String response) {
                    try {
                        JSONObject content = new JSONObject(response);
                        JSONObject data = content.getJSONObject("data");
                        JSONObject areaBuildingInfo = data.getJSONObject("areaBuildingInfo");
                        // Kept for fillSaveParams, which sends it as orgId. It becomes "" when the
                        // building info has no orgId.
                        orgId = JsonUtil.getStringOrEmpty(areaBuildingInfo, "orgId");

                        // 初始化房屋性质，房屋类型，建筑用途字典
                        unitNatureSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data,
                                "unitNature"));
                        // All six spinners get their item lists from dictionaries returned with
                        // the building info. The three rent spinners are filled even when the
                        // rental section stays hidden.
                        roomTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "roomType"));
                        buildingUsesSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "unitUses"));
                        // 初始化租户类型、出租用途、隐患区分字典
                        liveTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "liveTypeDC"));
                        rentTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "rentTypeDC"));
                        riskTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "riskTypeDC"));

                        // The building's address and infoOrgCode become the defaults for the
                        // address text and its tag. For an existing room, loadRoomDetail later
                        // replaces the text with the room address but leaves the tag.
                        FormViewHelper.setValuesFromJson(buildingLayout, areaBuildingInfo);
                        addressText.setText(JsonUtil.getStringOrEmpty(areaBuildingInfo, "buildingAddress"));
                        addressText.setTag(JsonUtil.getStringOrEmpty(areaBuildingInfo, "infoOrgCode"));

                        // The detail is requested only after every spinner has its items, so
                        // values written into the spinners by loadRoomDetail land on filled lists.
                        if (roomId != null) {
                            loadRoomDetail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortToast(context, "数据加载失败");
                    }
                }
            });
        }
    }

    private void loadRoomDetail() {
        // This shows its own loading dialog and dismisses it as soon as any successful response
        // arrives, before parsing.
        DialogHelper.showLoading(context);
        // 调用房屋详情接口
        api.getRoomDetail(roomParams, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject content = new JSONObject(response);
                    JSONObject data = content.getJSONObject("data");
                    String domain = JsonUtil.getStringOrEmpty(data, "domain");
                    JSONObject record = data.getJSONObject("record");

                    // owner and agentRs are read with getJSONObject, so a response missing either
                    // throws and ends in the load-failed toast; rents is optional and may be null.
                    JSONObject owner = data.getJSONObject("owner");
                    JSONObject agents = data.getJSONObject("agentRs");
                    JSONObject rents = data.optJSONObject("rents");

                    // Only an isRent value of "1" turns the switch on. In JINJIANG the rental
                    // section is then shown, filled from rents, and the date pickers follow
                    // signedContract. Any other value switches rent off and hides the section in
                    // every region.
                    if (JsonUtil.getStringOrEmpty(record, "isRent").equals("1")) {
                        isRentSwitch.setState(true);
                        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                            rentalMenu.setVisibility(View.VISIBLE);
                            rentLayout.setVisibility(View.VISIBLE);
                            FormViewHelper.setValuesFromJson(rentLayout, rents);
                            if (JsonUtil.getStringOrEmpty(rents, "signedContract").equals("1")) {
                                signedContractSwitch.setState(true);
                                hireStartPicker.setVisibility(View.VISIBLE);
                                hireEndPicker.setVisibility(View.VISIBLE);
                            } else {
                                signedContractSwitch.setState(false);
                                hireStartPicker.setVisibility(View.GONE);
                                hireEndPicker.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        isRentSwitch.setState(false);
                        rentalMenu.setVisibility(View.GONE);
                        rentLayout.setVisibility(View.GONE);
                    }

                    // The room fields are filled after the rent section. roomName and roomAddress
                    // are then set separately, because they sit outside roomLayout.
                    FormViewHelper.setValuesFromJson(roomLayout, record);
                    roomNameInput.setValue(JsonUtil.getStringOrEmpty(record, "roomName"));
                    addressText.setText(JsonUtil.getStringOrEmpty(record, "roomAddress"));
                    // rentId is kept only when the detail has a rents object; saveRoom sends it so
                    // the existing rental record is referenced.
                    if (rents != null) {
                        rentId = rents.optString("rentId", "");
                    }

                    ownerNameText.setText(JsonUtil.getStringOrEmpty(owner, "rsName"));
                    ownerPartyId = JsonUtil.getStringOrEmpty(owner, "partyId");
                    ownerIdCard.setValue(JsonUtil.getStringOrEmpty(owner, "rsCardCode"));
                    // As with the popups, a blank phone does not overwrite the mobile field.
                    if (!StringUtil.isBlankOrNullString(JsonUtil.getStringOrEmpty(owner, "rsPhone"))) {
                        ownerMobile.setValue(JsonUtil.getStringOrEmpty(owner, "rsPhone"));
                    }
                    ownerCertType.setValue(JsonUtil.getStringOrEmpty(owner, "rsCardTypeLabel"));
                    ownerMId = JsonUtil.getStringOrEmpty(owner, "mId");

                    agentName.setText(JsonUtil.getStringOrEmpty(agents, "rsName"));
                    agentPartyId = JsonUtil.getStringOrEmpty(agents, "partyId");
                    agentIdCard.setValue(JsonUtil.getStringOrEmpty(agents, "rsCardCode"));
                    if (!StringUtil.isBlankOrNullString(JsonUtil.getStringOrEmpty(agents, "rsPhone"))) {
                        agentMobile.setValue(JsonUtil.getStringOrEmpty(agents, "rsPhone"));
                    }
                    agentCertType.setValue(JsonUtil.getStringOrEmpty(agents, "rsCardTypeLabel"));
                    agentMId = JsonUtil.getStringOrEmpty(agents, "mId");
                    //------------附件------------
                    List<Map<String, String>> listFlag = new ArrayList<Map<String, String>>();
                    JSONArray jsonArray = data.getJSONArray("attList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject jsonObject = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> mapFlag = new HashMap();
                            jsonObject = (JSONObject) jsonArray.get(i);
                            mapFlag.put("fullPath", domain + JsonUtil.getStringOrEmpty(jsonObject, "attPath"));
                            mapFlag.put("fileName", JsonUtil.getStringOrEmpty(jsonObject, "attName"));
                            mapFlag.put("uploadedUrl", JsonUtil.getStringOrEmpty(jsonObject, "attPath"));
                            mapFlag.put("domain", domain);
                            mapFlag.put("id", JsonUtil.getStringOrEmpty(jsonObject, "attId"));
                            mapFlag.put("fileId", "1");
                            listFlag.add(mapFlag);
                        }
                        floorImages.setImagesFromMaps(listFlag);
                        floorImages.setAddBtnVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortToast(context, "数据加载失败");
                }
            }
        });
    }

    // 检查输入是否合规
    private boolean checkInput() {
        // Checks run top to bottom and stop at the first failure, which shows its message. Rent
        // fields are validated last, and only when required.
        if ("".equals(roomNameInput.getValue())) {
            TipsToast.showShortToast(context, "房屋名称不能为空");
            return false;
        }
        if ("".equals(addressText.getText().toString())) {
            TipsToast.showShortToast(context, "房屋地址不能为空");
            return false;
        }
        // Applies only after a picker or scan set the address. A tag shorter than 14 characters,
        // for example a 12-character code, is rejected.
        if (addressFromGrid && addressText.getTag().toString().length() < 14) {
            TipsToast.showShortToast(context, "房屋地址需要选到网格层级");
            return false;
        }
        if ("".equals(unitNatureSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "房屋性质不能为空");
            return false;
        }
        if ("".equals(roomTypeSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "房屋类别不能为空");
            return false;
        }
        // 建筑用途
        if ("".equals(buildingUsesSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "建筑用途不能为空");
            return false;
        }
        // 所在楼层
        if ("".equals(floorInput.getValue())) {
            TipsToast.showShortToast(context, "所在楼层不能为空");
            return false;
        }
        // Floor must parse as an Integer no greater than 999: "1000" fails the limit, and "3.5" or
        // "abc" throws and is reported as illegal.
        try {
            if (!"".equals(floorInput.getValue())
                    && Integer.valueOf(floorInput.getValue()) > 999) {
                DialogToastUtil.showToast(context, "所在楼层超过最大数值999");
                return false;
            }
        } catch (Exception e) {
            DialogToastUtil.showToast(context, "所在楼层输入非法");
            return false;
        }
        //建筑面积
        try {
            // Construction area is optional. When given, it must parse as a float no greater than
            // 1000000: "2000000" fails, and non-numeric text is reported as illegal.
            if (!"".equals(constructionAreaInput.getValue())
                    && Float.valueOf(constructionAreaInput.getValue()) > 1000000) {
                DialogToastUtil.showToast(context, "建筑面积超过最大数值1000000");
                return false;
            }
        } catch (Exception e) {
            DialogToastUtil.showToast(context, "建筑面积输入非法");
            return false;
        }
        // TextUtils.isEmpty treats both null and "" as empty. An id cleared by a popup's done
        // listener therefore counts as missing.
        if (TextUtils.isEmpty(ownerPartyId) && TextUtils.isEmpty(agentPartyId)) {
            DialogToastUtil.showToast(context, "房主或者托管人至少要填一个!");
            return false;
        }
        // Outside JINJIANG the rent switch does not trigger rent validation, and the method
        // returns true at this point.
        if (isRentSwitch.getState() && (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG)) {
            return validateRent();
        }
        return true;
    }

    // 收集房屋保存所需的参数
    private void fillSaveParams() {
        // The room layout's collected values go in first; the explicit keys below overwrite any
        // collected key with the same name.
        saveParams.putAll(FormViewHelper.collectValues(roomLayout));
        if (isRentSwitch.getState()) {
            saveParams.put("isRent", "1");
        } else {
            saveParams.put("isRent", "0");
        }
        saveParams.put("orgId", orgId);
        // roomId is added only in edit mode. For a new room the key is absent unless an earlier
        // attempt put it into saveParams.
        if (roomId != null) {
            saveParams.put("roomId", roomId);
        }
        saveParams.put("buildingId", buildingId);
        saveParams.put("ownerRsId", ownerPartyId);
        saveParams.put("agentRsId", agentPartyId);
        saveParams.put("amId", agentMId);
        saveParams.put("omId", ownerMId);
        saveParams.put("roomAddress", addressText.getText().toString());
        saveParams.put("owner", ownerNameText.getText().toString());
        saveParams.put("ownerPhone", ownerMobile.getValue());

        //附件
        uploadFiles.clear();
        deletedFiles.clear();
        uploadFiles.addAll(floorImages.getValue());
        if (roomId != null) {
            deletedFiles.addAll(floorImages.getDelValue());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored entirely. The address result is taken whatever resultCode
        // is; the scan result needs RESULT_OK.
        if (data != null) {
            if (requestCode == REQUEST_ADDRESS) {
                addressExtras = RelExtrasHelper.extractRelExtras(data);
                addressText.setText(RelExtrasHelper.joinTexts(addressExtras));
                // The picker's code becomes the address tag, which checkInput length-checks and
                // openAddressSelect passes back as defaultCode. addressFromGrid turns on the
                // tag-length rule.
                addressText.setTag(RelExtrasHelper.pickCode(addressExtras));
                addressFromGrid = true;
            } else {
                if (resultCode == RESULT_OK && requestCode == REQUEST_SCAN) {
                    String result = data.getStringExtra("result");
                    handleScanResult(result);
                }
            }
            // The person-add screen returns its saved person as JSON under detail. It fills the
            // owner fields with "" for any missing key; on a JSON error the fields are left as
            // they were.
            if (requestCode == REQUEST_OWNER && data != null && data.getExtras().containsKey("detail")) {
                String detail = data.getStringExtra("detail");
                try {
                    JSONObject jsonObject = new JSONObject(detail);
                    ownerNameText.setText(jsonObject.optString("partyName", ""));
                    ownerIdCard.setValue(jsonObject.optString("identityCard", ""));
                    if (!StringUtil.isBlankOrNullString(jsonObject.optString("mobilePhone", ""))) {
                        ownerMobile.setValue(jsonObject.optString("mobilePhone", ""));
                    }
                    ownerCertType.setValue(jsonObject.optString("certTypeCN", ""));
                    ownerPartyId = jsonObject.optString("partyId", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Same parsing as the owner branch, writing the agent fields and agentPartyId instead.
            if (requestCode == REQUEST_AGENT && data != null
                    && data.getExtras().containsKey("detail")) {
                String detail = data.getStringExtra("detail");
                try {
                    JSONObject jsonObject = new JSONObject(detail);
                    agentName.setText(jsonObject.optString("partyName", ""));
                    agentIdCard.setValue(jsonObject.optString("identityCard", ""));
                    if (!StringUtil.isBlankOrNullString(jsonObject.optString("mobilePhone", ""))) {
                        agentMobile.setValue(jsonObject.optString("mobilePhone", ""));
                    }
                    agentCertType.setValue(jsonObject.optString("certTypeCN", ""));
                    agentPartyId = jsonObject.optString("partyId", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // Handles a detail delivered as a new intent to this existing activity.
        // pendingRequestCode, not a request code, decides whether it fills the owner or the agent
        // fields.
        if (pendingRequestCode == REQUEST_OWNER && data != null && data.getExtras().containsKey("detail")) {
            String detail = data.getStringExtra("detail");
            try {
                JSONObject jsonObject = new JSONObject(detail);
                ownerNameText.setText(jsonObject.optString("partyName", ""));
                ownerIdCard.setValue(jsonObject.optString("identityCard", ""));
                if (!StringUtil.isBlankOrNullString(jsonObject.optString("mobilePhone", ""))) {
                    ownerMobile.setValue(jsonObject.optString("mobilePhone", ""));
                }
                ownerCertType.setValue(jsonObject.optString("certTypeCN", ""));
                ownerPartyId = jsonObject.optString("partyId", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pendingRequestCode == REQUEST_AGENT && data != null
                && data.getExtras().containsKey("detail")) {
            String detail = data.getStringExtra("detail");
            try {
                JSONObject jsonObject = new JSONObject(detail);
                agentName.setText(jsonObject.optString("partyName", ""));
                agentIdCard.setValue(jsonObject.optString("identityCard", ""));
                if (!StringUtil.isBlankOrNullString(jsonObject.optString("mobilePhone", ""))) {
                    agentMobile.setValue(jsonObject.optString("mobilePhone", ""));
                }
                agentCertType.setValue(jsonObject.optString("certTypeCN", ""));
                agentPartyId = jsonObject.optString("partyId", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers two choices: the item with value "0" opens the standard address picker, and any other
     * value opens the scanner.
     */
    private void showAddressChooser() {
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        items.add(new SpinnerItem("标准地址", "0"));
        items.add(new SpinnerItem("二维码扫描", "1"));
        ListPickerDialog dialog = new ListPickerDialog(context, "请选择", items,
                new ListPickerDialog.SelectListener() {
                    @Override
                    public void onSelected(SpinnerItem item) {
                        if ("0".equals(item.getValue())) {
                            openAddressSelect();
                        } else {
                            openScanner();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * The default code starts as the user's rsOrgCode and is replaced by the address tag when one
     * is set. The current address text and any previous extras are passed along so the picker gets
     * the prior selection.
     */
    private void openAddressSelect() {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);
        intent.putExtra("is_ignore", false);
        intent.putExtra("defAddress", true);
        intent.putExtra("defaultCode", AppContextUtil.getValue(context, "rsOrgCode"));
        if (addressText.getTag() != null) {
            intent.putExtra("defaultCode", addressText.getTag().toString());
        }
        intent.putExtra("fullAddress", addressText.getText().toString());
        if (addressExtras != null) {
            RelExtrasHelper.putRelExtras(intent, addressExtras);
        }
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    private void openScanner() {
        Intent intent = new Intent(context, TwoDimensionActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP is set on the scanner intent, and the result returns under
        // REQUEST_SCAN.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("scan_address", true);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    /**
     * A null result, or one without "id=", does nothing and shows no message. Otherwise the id is
     * everything after the first "id=", so "x?id=42&y" yields "42&y", which is sent as ewmId.
     */
    private void handleScanResult(String resultString) {
        scanParams.clear();
        if (null != resultString && resultString.contains("id=")) {
            DialogHelper.showLoading(context);
            String id = resultString.substring(resultString.indexOf("id=") + 3);
            scanParams.put("ewmId", id);
            scanParams.put("searchType", "2");
            api.searchAddressByCode(scanParams, new ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("addrlist");
                        // Only the first address in addrlist is used. An empty list leaves the
                        // address unchanged and shows no message.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String code = jsonObject.optString("REGIONCODE", "");
                            // A result without a REGIONCODE is rejected, because that code becomes
                            // the address tag that checkInput length-checks.
                            if (TextUtils.isEmpty(code)) {
                                TipsToast.showShortError(context, "该地址不在标准库地址里面，请重新扫描!");
                                return;
                            }
                            // 地址
                            addressText.setText(jsonObject.optString("DZMC", ""));
                            addressText.setTag(jsonObject.optString("REGIONCODE", ""));
                            addressFromGrid = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortError(context, "数据出错，请重新扫描!");
                    }
                }

                // Network errors dismiss the loading dialog and ask for a rescan, leaving the
                // current address untouched.
                @Override
                public void onError(RequestError error) {
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(context, "数据出错，请重新扫描!");
                }

            });
        }
    }

}
