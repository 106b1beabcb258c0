/*
 * Builds and drives a form that creates a new company record or, when the launching intent carries
 * a cbiId extra, loads and edits an existing one. initData first fetches four dictionaries and
 * stores them in DataManager, and only then does loadCorpDetail fetch the record and fill the
 * form, including one row per extra place. The footer's left button runs validateInput, then
 * collectFormData, and then submits through BuildingRequestBo. Edits send added and deleted
 * attachment ids; new records send added ones only. The four person blocks share one pattern. Each
 * person id field is set by a search popup, by a person returned from JJPopuAddActivity, or by the
 * loaded detail, and collectFormData sends only the ids that are non-null.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.BindRoomDialog;
import app.dialog.BindRoomDialog.OnRoomSelectedListener;
import app.dialog.CommonListDialog.ListDataCallback;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.CorpDeptListActivity;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.FireSaveActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity.HbCheckAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.population.activity.JJPopuAddActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictUtil;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import app.building.dialog.AddressSearchDialog;
import app.building.dialog.PersonSearchPopup;

import app.corp.request.BuildingRequestBo;

import app.corp.ui.BuildingSearchDialog;

import http2.ResponseCallback;

import app.config.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The base class supplies the lifecycle hooks overridden here and the mContext used by every
 * dialog, toast and intent. Form state is spread across the fields below, not kept in one model.
 */
public class CorpAddActivity extends BaseActivity {

    // 存放房屋地址数据
    private Map<String, String> selectedAddress = new HashMap<String, String>();

    // 查询参数
    private Map<String, String> queryParams = new HashMap<String, String>();

    // 保存参数
    private Map<String, String> saveParams = new HashMap<String, String>();

    // 添加附件ID
    private List<String> addAttachments = new ArrayList<String>();
    // 删除附件ID
    private List<String> delAttachments = new ArrayList<String>();

    // 选择地址成功返回
    private static final int ADDRESS_REQUEST_CODE = 2;
    // 新增人员后返回的请求码
    private static final int CORP_REQUEST_CODE = 5;
    private static final int UNIT_REQUEST_CODE = 6;
    private static final int GUARD_REQUEST_CODE = 7;
    private static final int SCENE_REQUEST_CODE = 8;

    /**
     * Every network call goes through this object. It is created at the end of initComponents,
     * before any click listener that uses it can fire.
     */
    private BuildingRequestBo corpPresenter;

    private BaseTitleView titleView;
    private DetailFooterView footerView;

    private LinearLayout baseLayout;
    private ExpandText corRsCountText;// 机构员工总数
    private ExpandEditText corNameEdit;// 机构名称
    private ExpandEditText registeredCapitalEdit;// 注册资金
    private ExpandEditText telephoneEdit;// 单位联系电话
    private ExpandEditText zipCodeEdit;// 邮政编码
    private ExpandEditText remarkEdit;// 备注
    /**
     * Their items come from the DataManager dictionary caches. Selected values are read back
     * through baseLayout by FormDataCollector, because all four are looked up inside baseLayout.
     */
    private ExpandDialogSpinner corTypeSpinner, economicTypeSpinner, categorySpinner, registeredCurrencySpinner;
    
    /**
     * Read only by validateInput, which checks the date order when both dates are set.
     */
    private ExpandDatePicker startPermitDatePicker, endPermitDatePicker;
    /**
     * A non-null corpId marks edit mode and switches the save path and menu targets. The four
     * *RsId values are the people linked to the record. representativeName and corAddr are copied
     * only from the cor block's selection or detail, and are sent as separate save parameters.
     */
    private String corpId, corRsId, unitRsId, guardRsId, sceneRsId, representativeName, corAddr;

    /**
     * addressMenu's expand image appends extra place rows to addressContainer. placeLayout holds
     * the fixed first place, which is always read as index 0.
     */
    private BaseMenuView addressMenu;
    private LinearLayout placeLayout, addressContainer;

    private ExpandGridSpinner gridSpinner;
    /**
     * The selected id of each view is kept through setBackGroudId and read back through
     * getBackGroudId when the form is collected.
     */
    private ExpandSelectText buildingNameText, roomNameText;
    private ExpandText buildingAddressText;
    /**
     * Created on first use and reused, so it keeps its state between openings. The extra rows
     * create a new dialog on every click instead.
     */
    private BuildingSearchDialog buildingDialog;
    private ExpandDialogSpinner floorSpinner;
    
    // 房屋信息
    private BindRoomDialog roomDialog;

    /**
     * The cor person block: the name appears in corSecView, certificate type, id card and mobile
     * are display fields, and the duty is editable. The popup is lazily created. The add button
     * opens JJPopuAddActivity and returns through CORP_REQUEST_CODE.
     */
    private LinearLayout corRsLayout;
    private TextView corSecView;
    private ExpandText corCertTypeText, corIdCardText, corMobileText;
    private ExpandEditText corDutyEdit;
    private PersonSearchPopup corRsDialog;
    private Button corAddButton;

    /**
     * Same layout and wiring as the cor block, but results arrive through UNIT_REQUEST_CODE.
     * Selecting a person sets only unitRsId, not the name or address fields.
     */
    private LinearLayout unitRsLayout;
    private TextView unitSecView;
    private ExpandText unitCertTypeText, unitIdCardText, unitMobileText;
    private ExpandEditText unitDutyEdit;
    private PersonSearchPopup unitDialog;
    private Button unitAddButton;

    /**
     * Same pattern as the unit block, bound to guardRsId and GUARD_REQUEST_CODE.
     */
    private LinearLayout guardRsLayout;
    private TextView guardSecView;
    private ExpandText guardCertTypeText, guardIdCardText, guardMobileText;
    private ExpandEditText guardDutyEdit;
    private PersonSearchPopup guardDialog;
    private Button guardAddButton;

    /**
     * Same pattern as the unit block, bound to sceneRsId and SCENE_REQUEST_CODE. In edit mode it
     * is filled from the cirsTop object of the detail response.
     */
    private LinearLayout sceneRsLayout;
    private TextView sceneSecView;
    private ExpandText sceneCertTypeText, sceneIdCardText, sceneMobileText;
    private ExpandEditText sceneDutyEdit;
    private PersonSearchPopup sceneDialog;
    private Button sceneAddButton;

    /**
     * Attachment picker and viewer. Its added ids feed addAttachments, and in edit mode its
     * deleted ids feed delAttachments.
     */
    private ExpandImageShow floorImageShow;
    
    // 所属场所的提交参数
    private Map<String, Object> extraParams = new HashMap<String, Object>();
    /**
     * These seven lists are parallel: index i in each one describes the same place. Index 0 is the
     * fixed place in placeLayout, and later indices follow the order of rows in addressContainer.
     */
    private List<String> gridNames = new ArrayList<String>();
    private List<String> gridIds = new ArrayList<String>();
    private List<String> buildingNames = new ArrayList<String>();
    private List<String> buildingIds = new ArrayList<String>();
    private List<String> floorNums = new ArrayList<String>();
    private List<String> roomNames = new ArrayList<String>();
    private List<String> roomIds = new ArrayList<String>();

    /**
     * Set either by the AddressSearchDialog selection or by the joined SelectAddressActivity
     * result. validateInput requires it, and the save click sends its text as registrationAddr.
     */
    private TextView registrationAddrView;
    private Button addressAddButton;
    private AddressSearchDialog addressDialog;
    
    private ExpandEditText creditCodeEdit;
    
    /**
     * Built only by initMoreMenu from showEditMode, so it exists only in edit mode. The title's
     * right button that shows it is also made visible only there.
     */
    private MenuPopup moreMenu;
    /**
     * Copied from the "source" intent extra. The value "jjCheck" makes a successful save open
     * HbCheckAddActivity instead of JJCorpListActivity.
     */
    private String source;
    
    
    /**
     * Layout inflated by the base class. Every findViewById and tag lookup in initComponents
     * depends on the ids and tags in this layout.
     */
    @Override
    protected int getMainContentViewId() {
        return R.layout.jj_corp_add_activity;
    }

    /**
     * Binds views and wires all click listeners. No data is loaded here, because the spinners use
     * whatever dictionaries DataManager holds at this moment.
     */
    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("企业新增");
        titleView.setRightButtonVisibility(View.GONE);

        footerView = (DetailFooterView) findViewById(R.id.footerbar);
        footerView.setRightButtonVisibility(View.GONE);
        // Save entry point. Validation and collection run synchronously, and the request result is
        // handled in the callback.
        footerView.setLeftButtonOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submission happens only when every check passes. The first failing check shows
                // its own toast and stops here.
                if (validateInput()) {
                    collectFormData();
                    // 注册地址
                    saveParams.put("registrationAddr", registrationAddrView.getText().toString());
                    
                    // corpId is set only by loadCorpDetail, so a non-null value means the record
                    // came from the server. The update call also carries the ids of deleted
                    // attachments.
                    if (corpId != null) {// 修改
                        DialogHelper.showLoading(mContext, "数据保存中...");
                        corpPresenter
                                .submitWithFilesAndDeletes(
                                        saveParams, new ResponseCallback(mContext) {
                                            @Override
                                            protected void onSuccess2(String s) {
                                                DialogHelper.dismissLoading(mContext);
                                                try {
                                                    // The body is expected to hold a data object whose
                                                    // resultCode is "0" on success. Any other code shows
                                                    // the failure toast. A body without data or
                                                    // resultCode throws, and the exception is only
                                                    // printed.
                                                    JSONObject json = new JSONObject(
                                                            s).getJSONObject("data");
                                                    String resultCode = json.getString("resultCode");
                                                    if ("0".equals(resultCode)) {
                                                        TipsToast.showShortToast(
                                                                mContext, "保存成功");
                                                        // The same branch appears in the create path.
                                                        // "jjCheck" passes the corp id as tagId with tag
                                                        // "corpTag" to HbCheckAddActivity. Otherwise the
                                                        // shared list is flagged for refresh and the list
                                                        // screen is opened. This activity is not finished in
                                                        // either case.
                                                        if (source!= null && "jjCheck".equals(source)) {
                                                            Intent intent = new Intent(mContext, HbCheckAddActivity.class);
                                                            intent.putExtra("tag", "corpTag");
                                                            intent.putExtra("tagId", corpId);
                                                            startActivity(intent);
                                                        } else {
                                                            DataMgr.getInstance().setRefreshList(true);
                                                            Intent intent = new Intent(mContext, JJCorpListActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        TipsToast.showShortToast(
                                                                mContext, "保存失败");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        },
                                        extraParams, addAttachments,
                                        delAttachments);
                    } else {// 新增
                        // The create call takes no deletion list, because a new record has no
                        // server-side attachments to remove.
                        corpPresenter.submitWithFiles(saveParams,
                                new ResponseCallback(mContext) {
                                    @Override
                                    protected void onSuccess2(String s) {
                                        DialogHelper.dismissLoading(mContext);
                                        try {
                                            JSONObject json = new JSONObject(
                                                    s).getJSONObject("data");
                                            String resultCode = json.getString("resultCode");
                                            // Read before resultCode is checked. It is used only
                                            // as tagId for HbCheckAddActivity, because corpId is
                                            // still null on the create path.
                                            String cbiId = JsonUtil.getStringOrEmpty(json, "cbiId");// 机构ID
                                            if ("0".equals(resultCode)) {
                                                TipsToast.showShortToast(mContext,
                                                        "保存成功");
                                                if (source != null && "jjCheck".equals(source)) {
                                                    Intent intent = new Intent(mContext, HbCheckAddActivity.class);
                                                    intent.putExtra("tag", "corpTag");
                                                    intent.putExtra("tagId", cbiId);
                                                    startActivity(intent);
                                                } else {
                                                    DataMgr.getInstance().setRefreshList(true);
                                                    Intent intent = new Intent(mContext, JJCorpListActivity.class);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                TipsToast.showShortToast(mContext, "保存失败");
                                            }
                                        } catch (Exception e) {
                                            DialogHelper.dismissLoading(mContext);
                                            e.printStackTrace();
                                        }
                                    }

                                }, extraParams, addAttachments);
                    }
                }
            }
        });

        startPermitDatePicker = (ExpandDatePicker) findViewById(R.id.startPermitDateStr);
        endPermitDatePicker = (ExpandDatePicker) findViewById(R.id.endPermitDateStr);

        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        // Form views are found by tag inside baseLayout, not by id. The same subtree is handed to
        // FormDataCollector for both filling and collecting values.
        corRsCountText = (ExpandText) baseLayout.findViewWithTag("corpRsCount");
        corNameEdit = (ExpandEditText) baseLayout.findViewWithTag("corName");
        registeredCapitalEdit = (ExpandEditText) baseLayout.findViewWithTag("registeredCapital");
        telephoneEdit = (ExpandEditText) baseLayout.findViewWithTag("telephone");
        zipCodeEdit = (ExpandEditText) baseLayout.findViewWithTag("zipCode");
        remarkEdit = (ExpandEditText) baseLayout.findViewWithTag("corRemark");
        
        corTypeSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("corType");
        // Items are read from DataManager's cache as it stands when this runs. initData stores
        // freshly loaded lists there afterwards, and this code does not assign them to the spinner
        // again.
        corTypeSpinner.setSpinnerItem(DataManager.getInstance().getCorTypeDD());
        // The default selection is preset before any loaded record can overwrite it through
        // setValuesFromJson.
        corTypeSpinner.setSelectedByValue("01");// 单位性质
        
        economicTypeSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("economicType");
        economicTypeSpinner.setSpinnerItem(DataManager.getInstance().getEconomicTypeDD());
        
        categorySpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("category");
        categorySpinner.setSpinnerItem(DataManager.getInstance().getCategoryDD());
        
        registeredCurrencySpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("registeredCurrency");
        registeredCurrencySpinner.setSpinnerItem(DataManager.getInstance().getRegisteredCurrencyDD());
        registeredCurrencySpinner.setSelectedByValue("01");// 注册币种
        
        // 所属场所
        addressMenu = (BaseMenuView) findViewById(R.id.addressMenu);
        // Showing the expand image turns it into the "add another place" control wired further
        // below.
        addressMenu.setExpendImageVisibility(View.VISIBLE);
        placeLayout = (LinearLayout) findViewById(R.id.placeLayout);

        gridSpinner = (ExpandGridSpinner) placeLayout.findViewWithTag("gridName");
        buildingNameText = (ExpandSelectText) placeLayout.findViewWithTag("buildingName");
        // The fixed place's building picker. A selection fills the name, the address display and
        // the hidden building id, and collectFormData reads all three back.
        buildingNameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buildingDialog == null) {
                    buildingDialog = new BuildingSearchDialog(
                            mContext, new ListDataCallback() {

                                @Override
                                public void onItemLoaded(
                                        Map<String, Object> item) {
                                    // Each value comes from item.get(...).toString(), so the item
                                    // must contain name, buildingAddress and buildingId. A missing
                                    // key would throw inside the callback.
                                    buildingNameText.setSelectValue(item.get(
                                            "name").toString());
                                    buildingAddressText.setValue(item.get(
                                            "buildingAddress").toString());
                                    buildingNameText
                                            .setBackGroudId(item
                                                    .get("buildingId")
                                                    .toString());
                                }
                            });
                    buildingDialog.setTitleText("选择房屋");
                }
                buildingDialog.show();
            }
        });

        roomNameText = (ExpandSelectText) placeLayout.findViewWithTag("roomName");
        roomNameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (roomDialog == null) {
                    // The room id is taken from "value". The displayed name is the part after the
                    // first hyphen. For example, "B3-0502" shows "0502", while a name without a
                    // hyphen leaves the old text in place even though the id has already been
                    // replaced.
                    roomDialog = new BindRoomDialog(mContext, new OnRoomSelectedListener() {

                        @Override
                        public void onRoomSelected(Map<String, String> room) {
                            String buildingId = room.get("buildingId");
                            roomNameText.setBackGroudId(room.get("value"));
                            String[] names = room.get("name").split("-");
                            if (names != null && names.length > 1) {
                                String roomName = names[1];
                                roomNameText.setSelectValue(roomName);
                            }
                        }
                    });
                }
                roomDialog.show();
            }
        });

        // Only two floor options exist here: "000" shown as 未知 and "999" shown as 整座. A loaded
        // floorNum outside these two cannot match an item.
        floorSpinner = (ExpandDialogSpinner) placeLayout.findViewWithTag("floorNum");
        List<SpinnerItem> floorSpinnerItems = new ArrayList<SpinnerItem>();
        floorSpinnerItems.add(new SpinnerItem("未知", "000"));
        floorSpinnerItems.add(new SpinnerItem("整座", "999"));
        floorSpinner.setSpinnerItem(floorSpinnerItems);
        floorSpinner.setSelectedByValue("000");// 设置默认选中为 未知

        buildingAddressText = (ExpandText) placeLayout.findViewWithTag("buildingAddress");

        addressContainer = (LinearLayout) findViewById(R.id.addressLayout);

        // Each click inflates one more place row and appends it to addressContainer. Every row's
        // listeners capture that row's own views, so the rows are independent of the fixed place
        // and of each other.
        addressMenu.setExpendImageOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inflated with no parent. The row gets its layout parameters only when addView
                // attaches it at the end of this handler.
                final View view = LayoutInflater.from(mContext).inflate(
                        R.layout.jj_corp_address_add_item, null);

                final ExpandText addressText = (ExpandText) view.findViewWithTag("buildingAddress");

                final ExpandSelectText buildingNameView = (ExpandSelectText) view.findViewWithTag("buildingName");
                buildingNameView.setOnClickListener(new OnClickListener() {// 选择房屋

                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on every click, so it keeps nothing between
                        // openings. It fills only this row's building name, address and id.
                        final BuildingSearchDialog searchDialog = new BuildingSearchDialog(
                                mContext, new ListDataCallback() {

                                    @Override
                                    public void onItemLoaded(// 返回item项并加载到具体的view中
                                            Map<String, Object> item) {
                                        buildingNameView.setSelectValue(item.get(
                                                "name").toString());
                                        addressText.setValue(item.get(
                                                "buildingAddress").toString());
                                        buildingNameView.setBackGroudId(item.get(
                                                "buildingId").toString());
                                    }
                                });
                        searchDialog.setTitleText("选择房屋");
                        searchDialog.show();
                    }
                });

                // Same two floor options and the same "000" default as the fixed place spinner.
                ExpandDialogSpinner spinner = (ExpandDialogSpinner) view.findViewWithTag("floorNum");
                List<SpinnerItem> floorSpinnerItems = new ArrayList<SpinnerItem>();
                floorSpinnerItems.add(new SpinnerItem("未知", "000"));
                floorSpinnerItems.add(new SpinnerItem("整座", "999"));
                spinner.setSpinnerItem(floorSpinnerItems);
                spinner.setSelectedByValue("000");// 设置默认选中为 未知

                final ExpandSelectText text2 = (ExpandSelectText) view.findViewWithTag("roomName");
                text2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same room handling as the fixed place. The id comes from "value" and the
                        // text after the first hyphen is shown.
                        BindRoomDialog roomDialog = new BindRoomDialog(mContext, new OnRoomSelectedListener() {

                                    @Override
                                    public void onRoomSelected(Map<String, String> room) {
                                        String buildingId = room.get("value");
                                        text2.setBackGroudId(buildingId);
                                        String[] names = room.get("name").split("-");
                                        if (names != null && names.length > 1) {
                                            String roomName = names[1];
                                            text2.setSelectValue(roomName);
                                        }
                                    }
                                });
                        roomDialog.show();
                    }
                });

                // Removing the row from the container is enough to drop it from the save, because
                // collectPlaceData reads only the rows currently attached.
                Button delButton = (Button) view.findViewWithTag("delBtn");
                delButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addressContainer.removeView(view);
                    }
                });

                // Appended to the end, so the order of extra places sent on save is the order the
                // rows were added.
                addressContainer.addView(view);
            }
        });

        corRsLayout = (LinearLayout) findViewById(R.id.corRsLayout);
        corCertTypeText = (ExpandText) corRsLayout.findViewWithTag("certTypeCN");
        corIdCardText = (ExpandText) corRsLayout.findViewWithTag("identityCard");
        corMobileText = (ExpandText) corRsLayout.findViewWithTag("residentMobile");
        corDutyEdit = (ExpandEditText) corRsLayout.findViewWithTag("duty");

        corSecView = (TextView) findViewById(R.id.corSec);
        corSecView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built once and reused. Its selection overwrites the display fields and the
                // hidden person data in one step. The false and 1 arguments are passed unchanged
                // to PersonSearchPopup.
                if (corRsDialog == null) {
                    corRsDialog = new PersonSearchPopup(
                            mContext, new ListDataCallback() {

                                @Override
                                public void onItemLoaded(
                                        Map<String, Object> item) {
                                    corSecView.setText(item.get("name").toString());
                                    corIdCardText.setValue(item.get("identityCard").toString());
                                    corMobileText.setValue(item.get("residentMobile").toString());
                                    corCertTypeText.setValue(item.get("certTypeCN").toString());
                                    // 同步居住地址
                                    corAddr = item.get("residence").toString();
                                    // 同步姓名
                                    representativeName = item.get("name").toString();
                                    // 关联人员id
                                    corRsId = item.get("ciRsId").toString();
                                }
                            }, false, 1);
                }
                corRsDialog.show();
            }
        });

        corAddButton = (Button) findViewById(R.id.corAdd);
        corAddButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The person created there comes back through onActivityResult with
                // CORP_REQUEST_CODE. That path fills the same fields but does not update
                // representativeName or corAddr.
                Intent intent = new Intent(mContext, JJPopuAddActivity.class);
                startActivityForResult(intent, CORP_REQUEST_CODE);
            }
        });

        // The unit block has the same structure as the cor block. Its tag lookups are scoped to
        // unitRsLayout, because all four blocks reuse the same tag names.
        unitRsLayout = (LinearLayout) findViewById(R.id.unitRsLayout);
        unitCertTypeText = (ExpandText) unitRsLayout.findViewWithTag("certTypeCN");
        unitIdCardText = (ExpandText) unitRsLayout.findViewWithTag("identityCard");
        unitMobileText = (ExpandText) unitRsLayout.findViewWithTag("residentMobile");
        unitDutyEdit = (ExpandEditText) unitRsLayout.findViewWithTag("duty");

        unitSecView = (TextView) findViewById(R.id.unitSec);
        unitSecView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (unitDialog == null) {
                    unitDialog = new PersonSearchPopup(
                            mContext, new ListDataCallback() {

                                @Override
                                public void onItemLoaded(
                                        Map<String, Object> item) {
                                    unitSecView.setText(item.get("name").toString());
                                    unitIdCardText.setValue(item.get("identityCard").toString());
                                    unitMobileText.setValue(item.get("residentMobile").toString());
                                    unitCertTypeText.setValue(item.get("certTypeCN").toString());
                                    // 关联人员id
                                    unitRsId = item.get("ciRsId").toString();
                                }
                            }, false, 1);
                }
                unitDialog.show();
            }
        });

        unitAddButton = (Button) findViewById(R.id.unitAdd);
        unitAddButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JJPopuAddActivity.class);
                startActivityForResult(intent, UNIT_REQUEST_CODE);
            }
        });

        // The guard block has the same structure. The scoped lookups keep its views separate from
        // the other blocks that share tags.
        guardRsLayout = (LinearLayout) findViewById(R.id.guardRsLayout);
        guardCertTypeText = (ExpandText) guardRsLayout.findViewWithTag("certTypeCN");
        guardIdCardText = (ExpandText) guardRsLayout.findViewWithTag("identityCard");
        guardMobileText = (ExpandText) guardRsLayout.findViewWithTag("residentMobile");
        guardDutyEdit = (ExpandEditText) guardRsLayout.findViewWithTag("duty");

        guardSecView = (TextView) findViewById(R.id.guardSec);
        guardSecView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (guardDialog == null) {
                    guardDialog = new PersonSearchPopup(
                            mContext, new ListDataCallback() {

                                @Override
                                public void onItemLoaded(
                                        Map<String, Object> item) {
                                    guardSecView.setText(item.get("name").toString());
                                    guardIdCardText.setValue(item.get("identityCard").toString());
                                    guardMobileText.setValue(item.get("residentMobile").toString());
                                    guardCertTypeText.setValue(item.get("certTypeCN").toString());
                                    // 关联人员id
                                    guardRsId = item.get("ciRsId").toString();
                                }
                            }, false, 1);
                }
                guardDialog.show();
            }
        });

        guardAddButton = (Button) findViewById(R.id.guardAdd);
        guardAddButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JJPopuAddActivity.class);
                startActivityForResult(intent, GUARD_REQUEST_CODE);
            }
        });

        // The scene block has the same structure and scoping as the other three person blocks.
        sceneRsLayout = (LinearLayout) findViewById(R.id.sceneRsLayout);
        sceneCertTypeText = (ExpandText) sceneRsLayout.findViewWithTag("certTypeCN");
        sceneIdCardText = (ExpandText) sceneRsLayout.findViewWithTag("identityCard");
        sceneMobileText = (ExpandText) sceneRsLayout.findViewWithTag("residentMobile");
        sceneDutyEdit = (ExpandEditText) sceneRsLayout.findViewWithTag("duty");

        sceneSecView = (TextView) findViewById(R.id.sceneSec);
        sceneSecView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sceneDialog == null) {
                    sceneDialog = new PersonSearchPopup(
                            mContext, new ListDataCallback() {

                                @Override
                                public void onItemLoaded(
                                        Map<String, Object> item) {
                                    sceneSecView.setText(item.get("name").toString());
                                    sceneIdCardText.setValue(item.get("identityCard").toString());
                                    sceneMobileText.setValue(item.get("residentMobile").toString());
                                    sceneCertTypeText.setValue(item.get("certTypeCN").toString());
                                    // 关联人员id
                                    sceneRsId = item.get("ciRsId").toString();
                                }
                            }, false, 1);
                }
                sceneDialog.show();
            }
        });

        sceneAddButton = (Button) findViewById(R.id.sceneAdd);
        sceneAddButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JJPopuAddActivity.class);
                startActivityForResult(intent, SCENE_REQUEST_CODE);
            }
        });

        // 楼宇结构
        floorImageShow = (ExpandImageShow) findViewById(R.id.floorStructure);
        // These settings configure uploads and the main picture. The event sequence "2" and the
        // bus code are passed to the widget unchanged.
        floorImageShow.setEventSeq("2");
        floorImageShow.setBusCode("corBase");
        floorImageShow.setMainPicVisibility(View.VISIBLE);
        floorImageShow.setMainUrl(ApiUrls.MAIN_PIC_URL);
        floorImageShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        
        // 统一信用代码
        creditCodeEdit = (ExpandEditText) findViewById(R.id.creditCode);
        
        // 注册地址
        registrationAddrView = (TextView) findViewById(R.id.addressSec);
        // First of two ways to set the registration address. This way sets only the visible text
        // from the item's name and leaves selectedAddress untouched.
        registrationAddrView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addressDialog == null) {
                    // The "60" argument is passed to AddressSearchDialog unchanged. The dialog is
                    // created once and reused.
                    addressDialog = new AddressSearchDialog(
                            mContext, new ListDataCallback() {

                                @Override
                                public void onItemLoaded(
                                        Map<String, Object> item) {
                                    registrationAddrView.setText(item.get("name").toString());
                                }
                            }, "60");
                }
                addressDialog.show();
            }
        });
        
        addressAddButton = (Button) findViewById(R.id.addressAdd);
        addressAddButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Second way to set the registration address. The current selectedAddress goes in
                // as relation extras, and the result arrives in onActivityResult with
                // ADDRESS_REQUEST_CODE.
                Intent intent = new Intent(mContext, SelectAddressActivity.class);
                intent.putExtra("houseNum", true);
                RelExtrasHelper.putRelExtras(intent, selectedAddress);
                startActivityForResult(intent, ADDRESS_REQUEST_CODE);
            }
        });
        
        // Created last. Every listener above reads corpPresenter when it is clicked, not when it
        // is registered, so the field is set before any click can use it.
        corpPresenter = new BuildingRequestBo(mContext);
    }

    /**
     * Loading is chained: the dictionaries come first, and loadCorpDetail runs only from their
     * success callback. If parsing the dictionaries fails, the record is never loaded.
     */
    @Override
    protected void initData() {
        // The source extra is read once here and later compared with "jjCheck" in both save
        // callbacks.
        if (getIntent().getStringExtra("source") != null) {
            source = getIntent().getStringExtra("source");
            DialogHelper.showLoading(mContext);
        }
        DialogHelper.showLoading(mContext);
        corpPresenter.loadDictData(queryParams, new ResponseCallback(mContext) {
            @Override
            protected void onSuccess2(String s) {
                try {
                    // 先载入字典
                    DialogHelper.dismissLoading(mContext);

                    // Each dictionary is parsed from its own key under data. An exception on any
                    // key skips the remaining setters and the loadCorpDetail call.
                    JSONObject json = new JSONObject(s).getJSONObject("data");
                    // 单位性质
                    DataManager.getInstance().setCorTypeDD(
                            DictUtil.parseItemsFromObject(json, "corType"));
                    // 所属行业（机构类别）
                    DataManager.getInstance().setCategoryDD(
                            DictUtil.parseItemsFromObject(json, "category"));
                    // 经济类型
                    DataManager.getInstance().setEconomicTypeDD(DictUtil.parseItemsFromObject(json, "economicType"));
                    // 注册币种
                    DataManager.getInstance().setRegisteredCurrencyDD(DictUtil.parseItemsFromObject(json, "registeredCurrency"));
                    
                    // Called only after all four dictionaries are stored. The loaded record's
                    // values are then applied to spinners that were filled from DataManager in
                    // initComponents.
                    loadCorpDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Runs in edit mode only, which means when a cbiId extra is present. Without the extra the
     * form stays in create mode and nothing more is loaded.
     */
    private void loadCorpDetail() {
        if (getIntent().getStringExtra("cbiId") != null) {
            // Switched before corpId is assigned. The menu actions read corpId only when they are
            // clicked, and by then it has been set.
            showEditMode();
            corpId = getIntent().getStringExtra("cbiId");
            queryParams.put("cbiId", corpId);
            DialogHelper.showLoading(mContext);

            corpPresenter.getCorpDetail(queryParams, new ResponseCallback(mContext) {
                @Override
                protected void onSuccess2(String s) {
                    DialogHelper.dismissLoading(mContext);
                    try {
                        JSONObject json = new JSONObject(s).getJSONObject("data");
                        JSONObject detail = json.getJSONObject("detail");

                        // The cor, unit, guard and cirsTop sections are optional. Each local stays
                        // null when its key is missing or holds JSON null, and that null is then
                        // passed straight to JsonUtil.getStringOrEmpty below.
                        JSONObject cor = null;
                        if (!json.isNull("cor")) {
                            cor = json.getJSONObject("cor");
                        }

                        JSONObject unit = null;
                        if (!json.isNull("unit")) {
                            unit = json.getJSONObject("unit");
                        }

                        JSONObject guard = null;
                        if (!json.isNull("guard")) {
                            guard = json.getJSONObject("guard");
                        }

                        JSONObject cirsTop = null;
                        if (!json.isNull("cirsTop")) {
                            cirsTop = json.getJSONObject("cirsTop");
                        }

                        String domain = JsonUtil.getStringOrEmpty(json,
                                "domain");
                        String corpRsCount = JsonUtil.getStringOrEmpty(json, "corpRsCount");
                        // getJSONArray throws when placeFloorList is absent. That jumps to the
                        // catch, so none of the fields below are filled and the attachments are
                        // not loaded.
                        JSONArray placeFloorList = json.getJSONArray("placeFloorList");

                        // 基本信息
                        FormDataCollector.setValuesFromJson(baseLayout, detail);
                        corRsCountText.setValue(corpRsCount);
                        
                        registrationAddrView.setText(JsonUtil.getStringOrEmpty(detail, "registrationAddr"));

                        // The name and residence address from cor seed representativeName and
                        // corAddr. This keeps them in step with a later save even if no new person
                        // is chosen.
                        corAddr = JsonUtil.getStringOrEmpty(cor, "residenceAddr");// 居住地址
                        representativeName = JsonUtil.getStringOrEmpty(cor, "name");// 姓名
                        corSecView.setText(JsonUtil.getStringOrEmpty(cor,
                                "name"));// 姓名
                        corRsId = JsonUtil.getStringOrEmpty(cor, "ciRsId");
                        corCertTypeText.setValue(JsonUtil.getStringOrEmpty(
                                cor, "certTypeCN"));// 证件类型
                        corIdCardText.setValue(JsonUtil.getStringOrEmpty(cor,
                                "identityCard"));
                        corMobileText.setValue(JsonUtil.getStringOrEmpty(cor,
                                "residentMobile"));

                        // The duties are read from detail, not from the person objects, because
                        // collectFormData sends them as flat fields next to each person id.
                        corDutyEdit.setValue(JsonUtil.getStringOrEmpty(detail,
                                "corDuty"));

                        unitSecView.setText(JsonUtil.getStringOrEmpty(unit,
                                "name"));// 姓名
                        unitRsId = JsonUtil.getStringOrEmpty(unit, "ciRsId");
                        unitCertTypeText.setValue(JsonUtil.getStringOrEmpty(
                                unit, "certTypeCN"));// 证件类型
                        unitIdCardText.setValue(JsonUtil.getStringOrEmpty(
                                unit, "identityCard"));
                        unitMobileText.setValue(JsonUtil.getStringOrEmpty(
                                unit, "residentMobile"));

                        unitDutyEdit.setValue(JsonUtil.getStringOrEmpty(
                                detail, "unitDuty"));

                        guardSecView.setText(JsonUtil.getStringOrEmpty(guard,
                                "name"));// 姓名
                        guardRsId = JsonUtil.getStringOrEmpty(guard, "ciRsId");
                        guardCertTypeText.setValue(JsonUtil.getStringOrEmpty(
                                guard, "certTypeCN"));// 证件类型
                        guardIdCardText.setValue(JsonUtil.getStringOrEmpty(
                                guard, "identityCard"));
                        guardMobileText.setValue(JsonUtil.getStringOrEmpty(
                                guard, "residentMobile"));

                        guardDutyEdit.setValue(JsonUtil.getStringOrEmpty(
                                detail, "guardDuty"));

                        sceneSecView.setText(JsonUtil.getStringOrEmpty(
                                cirsTop, "name"));// 姓名
                        sceneRsId = JsonUtil.getStringOrEmpty(cirsTop, "ciRsId");
                        sceneCertTypeText.setValue(
                                JsonUtil.getStringOrEmpty(cirsTop, "certTypeCN"));// 证件类型
                        sceneIdCardText.setValue(
                                JsonUtil.getStringOrEmpty(cirsTop, "identityCard"));
                        sceneMobileText.setValue(
                                JsonUtil.getStringOrEmpty(cirsTop, "residentMobile"));

                        sceneDutyEdit.setValue(JsonUtil.getStringOrEmpty(
                                detail, "sceneDuty"));

                        // 填充placeFloorList
                        if (placeFloorList != null
                                && placeFloorList.length() > 0) {
                            JSONObject place = placeFloorList.getJSONObject(0);
                            gridSpinner.setText(JsonUtil.getStringOrEmpty(
                                    place, "gridName"));// 网格
                            gridSpinner.setGridId(JsonUtil.getStringOrEmpty(
                                    place, "gridId"));// 网格
                            buildingNameText.setSelectValue(JsonUtil.getStringOrEmpty(
                                            place, "buildingName"));// 楼宇名称
                            buildingNameText.setBackGroudId(JsonUtil.getStringOrEmpty(
                                            place, "buildingId"));
                            roomNameText.setSelectValue(
                                    JsonUtil.getStringOrEmpty(place, "roomName"));// 房间号
                            roomNameText.setBackGroudId(
                                    JsonUtil.getStringOrEmpty(place, "roomId"));
                            floorSpinner.setSelectedByValue(
                                    JsonUtil.getStringOrEmpty(place, "floorNum"));// 楼层
                            buildingAddressText.setValue(JsonUtil.getStringOrEmpty(place, "buildingAddress"));// 楼宇地址

                            // 添加更多楼宇地址
                            if (placeFloorList.length() > 1) {
                                // Starts at 1 because index 0 has already been placed in the fixed
                                // fields.
                                for (int i = 1; i < placeFloorList.length(); ++i) {
                                    JSONObject moreObject = placeFloorList.getJSONObject(i);
                                    final View view = LayoutInflater.from(mContext)
                                            .inflate(R.layout.jj_corp_address_add_item, null);

                                    // This local shadows the gridSpinner field, so the grid values
                                    // below go into this row's own spinner, not into the fixed
                                    // place's spinner.
                                    final ExpandGridSpinner gridSpinner = (ExpandGridSpinner) view.findViewWithTag("gridName");
                                    gridSpinner.setText(JsonUtil.getStringOrEmpty(moreObject, "gridName"));
                                    gridSpinner.setGridId(JsonUtil.getStringOrEmpty(moreObject, "gridId"));
                                    final ExpandText addressText = (ExpandText) view.findViewWithTag("buildingAddress");
                                    addressText.setValue(JsonUtil.getStringOrEmpty(moreObject, "buildingAddress"));
                                    final ExpandSelectText buildingNameView = (ExpandSelectText) view.findViewWithTag("buildingName");
                                    buildingNameView.setSelectValue(JsonUtil.getStringOrEmpty(moreObject, "buildingName"));
                                    buildingNameView.setBackGroudId(JsonUtil.getStringOrEmpty(moreObject, "buildingId"));
                                    // The listeners are the same as those on a row added by hand,
                                    // so loaded rows can be edited and deleted in the same way.
                                    buildingNameView
                                            .setOnClickListener(new OnClickListener() {// 选择楼宇
                                                @Override
                                                public void onClick(View v) {
                                                    final BuildingSearchDialog searchDialog = new BuildingSearchDialog(
                                                            mContext, new ListDataCallback() {

                                                                @Override
                                                                public void onItemLoaded(
                                                                        Map<String, Object> item) {
                                                                    buildingNameView.setSelectValue(
                                                                            item.get("name").toString());
                                                                    addressText.setValue(
                                                                            item.get("buildingAddress").toString());
                                                                    buildingNameView.setBackGroudId(
                                                                            item.get("buildingId").toString());

                                                                }
                                                            });
                                                    searchDialog.setTitleText("选择房屋");
                                                    searchDialog.show();
                                                }
                                            });

                                    final ExpandDialogSpinner spinner = (ExpandDialogSpinner) view.findViewWithTag("floorNum");
                                    List<SpinnerItem> floorSpinnerItems = new ArrayList<SpinnerItem>();
                                    floorSpinnerItems.add(new SpinnerItem("未知", "000"));
                                    floorSpinnerItems.add(new SpinnerItem("整座", "999"));
                                    
                                    spinner.setSpinnerItem(floorSpinnerItems);
                                    // The stored floorNum is applied after the two options are
                                    // set. A value other than "000" or "999" has no matching item.
                                    spinner.setSelectedByValue(JsonUtil.getStringOrEmpty(moreObject, "floorNum"));
                                    final ExpandSelectText text2 = (ExpandSelectText) view.findViewWithTag("roomName");
                                    text2.setSelectValue(JsonUtil.getStringOrEmpty(moreObject, "roomName"));
                                    text2.setBackGroudId(JsonUtil.getStringOrEmpty(moreObject, "roomId"));
                                    text2.setOnClickListener(new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    BindRoomDialog roomDialog = new BindRoomDialog(mContext, new OnRoomSelectedListener() {

                                                                @Override
                                                                public void onRoomSelected(Map<String, String> room) {
                                                                    String buildingId = room.get("value");
                                                                    text2.setBackGroudId(buildingId);
                                                                    String[] names = room.get("name").split("-");
                                                                    if (names != null && names.length > 1) {
                                                                        String roomName = names[1];
                                                                        text2.setSelectValue(roomName);
                                                                    }
                                                                }
                                                            });
                                                    roomDialog.show();
                                                }
                                            });

                                    Button delButton = (Button) view
                                            .findViewWithTag("delBtn");
                                    delButton
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    addressContainer.removeView(view);
                                                }
                                            });

                                    // Loaded rows are attached in response order, which keeps
                                    // their save order the same as the order received.
                                    addressContainer.addView(view);
                                }
                            }
                        }

                        // 附件list
                        List<Map<String, String>> photos = new ArrayList<Map<String, String>>();
                        // 如果有图片
                        JSONArray attList = json.getJSONArray("attList");
                        if (attList != null && attList.length() > 0) {
                            for (int i = 0; i < attList.length(); i++) {
                                Map<String, String> photo = new HashMap<String, String>();
                                JSONObject att = (JSONObject) attList.get(i);
                                // The display path joins domain and attPath directly. For example,
                                // domain "D/" and attPath "f/1.jpg" give "D/f/1.jpg", while the
                                // relative path alone is kept as uploadedUrl.
                                photo.put("fullPath", domain
                                        + JsonUtil.getStringOrEmpty(att, "attPath"));
                                photo.put("fileName", JsonUtil.getStringOrEmpty(att, "attName"));
                                photo.put("uploadedUrl", JsonUtil.getStringOrEmpty(att, "attPath"));
                                photo.put("domain", domain);
                                // 附件id
                                photo.put("id", JsonUtil.getStringOrEmpty(att, "attId"));
                                photo.put("fileId", "2");
                                photos.add(photo);
                            }
                            floorImageShow.setImagesFromMaps(photos);
                            // The add button is made visible here only when attachments were
                            // loaded.
                            floorImageShow.setAddBtnVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Changes the title to the edit caption and exposes the right button. That button is the only
     * entry point to moreMenu.
     */
    private void showEditMode() {
        titleView.setTitletText("企业编辑");
        titleView.setRightButtonImage(R.drawable.hc_head_more);
        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreMenu is built by initMoreMenu right after this listener is registered, so it
                // already exists when the button is first clicked.
                moreMenu.showAtCenter(baseLayout);
            }
        });
        initMoreMenu();
    }

    /**
     * Each entry passes the current corpId as cbiId to its screen, then dismisses the popup.
     */
    private void initMoreMenu() {
        moreMenu = new MenuPopup(mContext);
        moreMenu.addItem("机构部门", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CorpDeptListActivity.class);
                intent.putExtra("cbiId", corpId);
                startActivity(intent);
                moreMenu.dismiss();
            }
        });

        moreMenu.addItem("机构员工", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CorpPopuListActivity.class);
                intent.putExtra("cbiId", corpId);
                startActivity(intent);
                moreMenu.dismiss();
            }
        });

        moreMenu.addItem("消防安全", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FireSaveActivity.class);
                intent.putExtra("cbiId", corpId);
                // The place extra "1" is sent to FireSaveActivity unchanged.
                intent.putExtra("place", "1");
                startActivity(intent);
                moreMenu.dismiss();
            }
        });
    }

    // 检验表单输入的合法性
    private boolean validateInput() {
        
        // Only an exact empty string fails here. A name made of spaces passes this check.
        if ("".equals(corNameEdit.getValue())) {
            TipsToast.showShortToast(mContext, "机构名称不能为空");
            return false;
        }
        // 注册地址
        if (StringUtil.isEmpty(registrationAddrView.getText().toString())) {
            TipsToast.showShortToast(mContext, "请选择注册地址");
            return false;
        }
        
        // 统一信用代码
        String creditCode = creditCodeEdit.getValue();
        // The credit code is optional, but when present it must be exactly 18 characters, all
        // letters or digits. A 17-character code fails on length with the same message as a
        // malformed 18-character one.
        if (!StringUtil.isEmpty(creditCode)) {
            if (creditCode.length() == 18) {
                // 判断信用代码格式是否正确
                if (!ValidateUtil.isLettersOrDigits(creditCode, 18)) {
                    TipsToast.showShortToast(mContext, "信用代码格式不正确，请输入18位的数字或者字母");
                    return false;
                }
            } else {
                TipsToast.showShortToast(mContext, "信用代码格式不正确，请输入18位的数字或者字母");
                return false;
            }
        }
        
        // 注册资金
        try {
            // Double校验
            if (!"".equals(registeredCapitalEdit.getValue())) {
                // Only the upper bound is enforced. "9999999.99" passes and "10000000" fails. Text
                // that Double.valueOf cannot parse throws into the catch below, which shows the
                // illegal-input message.
                if (Double.valueOf(registeredCapitalEdit.getValue()) > 9999999.99) {// 9.99999999E6
                    TipsToast.showShortToast(mContext, "注册资金超过最大数值9999999.99");
                    return false;
                }
            }
        } catch (Exception e) {
            TipsToast.showShortToast(mContext, "注册资金输入非法");
            return false;
        }
        // 单位联系电话
        if (!"".equals(telephoneEdit.getValue())) {
            // The number is accepted when any one of the three validators matches, so mobile
            // numbers, plain telephone numbers and numbers with area codes all pass.
            if (!ValidateUtil.isMobileNumber(telephoneEdit.getValue())
                    && !ValidateUtil.isTelephoneNumber(telephoneEdit.getValue())
                    && !ValidateUtil.isAreaTelephoneNumber(telephoneEdit.getValue())) {
                TipsToast.showShortToast(mContext, "单位联系电话输入异常");
                return false;
            }
        }
        // 邮政编码
        if (!"".equals(zipCodeEdit.getValue())) {
            if (!ValidateUtil.isZipCode(zipCodeEdit.getValue())) {
                TipsToast.showShortToast(mContext, "邮政编码输入异常");
                return false;
            }
        }
        
        // Requiring the fixed building guarantees that collectFormData always adds the fixed place
        // first, at index 0.
        if (StringUtil.isEmpty(buildingNameText.getTextValue())) {
            TipsToast.showShortToast(mContext, "请选择所在楼宇");
            return false;
        }
        
        final String startDate = startPermitDatePicker.getValue();
        final String endDate = endPermitDatePicker.getValue();
        // The date order is compared only when both dates are set. Equal dates pass. If either
        // date fails to parse, the exception is printed and validation continues as if the order
        // were valid.
        if (!StringUtil.isEmpty(startDate) && !StringUtil.isEmpty(endDate)) {
            try {
                if ((DateUtils.parseDate(startDate, "yyyy-MM-dd").compareTo(DateUtils.parseDate(endDate, "yyyy-MM-dd"))) > 0) {
                    TipsToast.showShortToast(mContext, "许可证号有效期起始日期不能大于截止日期");
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
        try {
            // The limit counts GBK bytes, not characters. In GBK a Chinese character takes two
            // bytes and ASCII takes one, so 100 Chinese characters (200 bytes) pass while 101 (202
            // bytes) fail.
            if (remarkEdit.getValue().getBytes("GBK").length > 200) {
                TipsToast.showShortToast(mContext, "备注长度大于200个字符");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return true;
    }

    /**
     * Copies the form into saveParams, addAttachments, delAttachments and extraParams. The main
     * place is appended before the extra rows, so index 0 of every place list is the main place.
     * This mirrors loadCorpDetail, which fills the fixed fields from placeFloorList[0] and builds
     * rows for the rest. These collections are fields, and this method empties the lists before
     * filling them.
     */
    private void collectFormData() {
        
        // Clearing first keeps repeated save attempts from piling up entries. extraParams holds
        // these same list objects, so clearing them also empties what extraParams refers to until
        // they are refilled.
        addAttachments.clear();
        delAttachments.clear();
        buildingNames.clear();
        buildingIds.clear();
        gridNames.clear();
        gridIds.clear();
        roomNames.clear();
        roomIds.clear();
        floorNums.clear();
        // Values from the baseLayout views overwrite same-named keys. Keys put on an earlier
        // attempt and not produced again this time stay in the map.
        saveParams.putAll(FormDataCollector.collectValues(baseLayout));
        // In create mode these stay null until a person is picked in the cor popup, and the
        // HashMap stores the null values as they are.
        saveParams.put("representativeName", representativeName);
        saveParams.put("corAddr", corAddr);
        addAttachments.addAll(floorImageShow.getValue());
        // Only an existing record sends its id and the deleted attachment ids.
        if (corpId != null) {
            saveParams.put("cbiId", corpId);
            delAttachments.addAll(floorImageShow.getDelValue());
        }
        // Each id and its duty are sent together and only when a person is linked. An empty duty
        // is still sent whenever an id is present.
        if (corRsId != null) {
            saveParams.put("corRsId", corRsId);
            saveParams.put("corDuty", corDutyEdit.getValue());
        }

        if (unitRsId != null) {
            saveParams.put("unitRsId", unitRsId);
            saveParams.put("unitDuty", unitDutyEdit.getValue());
        }

        if (guardRsId != null) {
            saveParams.put("guardRsId", guardRsId);
            saveParams.put("guardDuty", guardDutyEdit.getValue());
        }

        if (sceneRsId != null) {
            saveParams.put("sceneRsId", sceneRsId);
            saveParams.put("sceneDuty", sceneDutyEdit.getValue());
        }
        
        // Always true after validateInput, which requires this building name, so the fixed place
        // is always index 0.
        if (!"".equals(buildingNameText.getTextValue())) {
            buildingNames.add(buildingNameText.getTextValue());
            buildingIds.add(buildingNameText.getBackGroudId());
            
            gridNames.add(gridSpinner.getGridName());
            gridIds.add(gridSpinner.getGridId());
            
            roomNames.add(roomNameText.getTextValue());
            roomIds.add(roomNameText.getBackGroudId());
            
            floorNums.add(
                    floorSpinner.getSelectedItemValue());
        }
        // 多个所属场所
        collectPlaceData();
        // The lists are stored in extraParams only when at least one place was collected. With no
        // place, extraParams keeps whatever it already held.
        if (buildingNames.size() > 0) {
            extraParams.put("buildingName", buildingNames);
            extraParams.put("buildingIds", buildingIds);
            
            extraParams.put("gridName", gridNames);
            extraParams.put("gridIds", gridIds);
            
            extraParams.put("roomName", roomNames);
            extraParams.put("roomIds", roomIds);
            
            extraParams.put("floorNum", floorNums);
        }
    }

    /**
     * Walks addressContainer in child order and appends each row's values to the same parallel
     * lists that collectFormData started.
     */
    private void collectPlaceData() {
        // 多个所属场所
        
        int count = addressContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View rootView = addressContainer.getChildAt(i);
            // Only LinearLayout children are treated as place rows, so any other child type in the
            // container is skipped.
            if (rootView instanceof LinearLayout) {
                LinearLayout moreAddressLayout = (LinearLayout) rootView;
                // These locals shadow the fixed-place fields of the same names. Every lookup is
                // scoped to the current row.
                final ExpandGridSpinner gridSpinner = (ExpandGridSpinner) moreAddressLayout.findViewWithTag("gridName");
                final ExpandSelectText nameText = (ExpandSelectText) moreAddressLayout
                        .findViewWithTag("buildingName");
                final ExpandDialogSpinner floorSpinner = (ExpandDialogSpinner) moreAddressLayout
                        .findViewWithTag("floorNum");
                final ExpandSelectText roomNameText = (ExpandSelectText) moreAddressLayout
                        .findViewWithTag("roomName");
                
                // A row with no building name is skipped as a whole, even if its room or floor is
                // set, so the parallel lists never get a partial entry.
                if (!"".equals(nameText.getTextValue())) {
                    buildingNames.add(nameText.getTextValue());
                    buildingIds.add(nameText.getBackGroudId());
                    
                    gridNames.add(gridSpinner.getGridName());
                    gridIds.add(gridSpinner.getGridId());
                    
                    roomNames.add(roomNameText.getTextValue());
                    roomIds.add(roomNameText.getBackGroudId());
                    
                    floorNums.add(
                            floorSpinner.getSelectedItemValue());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Results with null data are ignored. resultCode is not checked, so any returned intent
        // with data is applied.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The four person codes each refill only their own block's display fields and id. The
            // CORP result does not change representativeName or corAddr.
            if (requestCode == CORP_REQUEST_CODE) {
                corSecView.setText(data.getStringExtra("name"));
                corIdCardText.setValue(data.getStringExtra("identityCard"));
                corMobileText.setValue(data.getStringExtra("residentMobile"));
                corCertTypeText.setValue(data.getStringExtra("certTypeCN"));
                // 关联人员id
                corRsId = data.getStringExtra("ciRsId").toString();
            }

            if (requestCode == UNIT_REQUEST_CODE) {
                unitSecView.setText(data.getStringExtra("name"));
                unitIdCardText.setValue(data.getStringExtra("identityCard"));
                unitMobileText.setValue(data.getStringExtra("residentMobile"));
                unitCertTypeText.setValue(data.getStringExtra("certTypeCN"));
                // 关联人员id
                unitRsId = data.getStringExtra("ciRsId").toString();
            }

            if (requestCode == GUARD_REQUEST_CODE) {
                guardSecView.setText(data.getStringExtra("name"));
                guardIdCardText.setValue(data.getStringExtra("identityCard"));
                guardMobileText.setValue(data.getStringExtra("residentMobile"));
                guardCertTypeText.setValue(data.getStringExtra("certTypeCN"));
                // 关联安保人id
                guardRsId = data.getStringExtra("ciRsId").toString();
            }

            if (requestCode == SCENE_REQUEST_CODE) {
                sceneSecView.setText(data.getStringExtra("name"));
                sceneIdCardText.setValue(data.getStringExtra("identityCard"));
                sceneMobileText.setValue(data.getStringExtra("residentMobile"));
                sceneCertTypeText.setValue(data.getStringExtra("certTypeCN"));
                // 关联人员id
                sceneRsId = data.getStringExtra("ciRsId").toString();
            }
            
            // The returned address parts replace selectedAddress completely. The displayed
            // registration address is their joined text, which the next save sends as
            // registrationAddr.
            if (requestCode == ADDRESS_REQUEST_CODE) {// 注册地址
                // 首先将返回的值取出
                selectedAddress = RelExtrasHelper.extractRelExtras(data);
                // 再将值加载到对应的view中
                registrationAddrView.setText(RelExtrasHelper.joinTexts(selectedAddress));
            }
        }
    }
}
