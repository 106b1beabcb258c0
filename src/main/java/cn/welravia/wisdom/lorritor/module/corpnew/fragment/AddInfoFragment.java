/*
 * Drives the "basic information" step of an organisation-entry form in an Android app: it fills
 * the form from data passed in, checks the user's input, and turns it back into a list of maps for
 * saving. The constructor takes the industry and legal-type lists, a form map and five JSON
 * strings for the per-type detail panels. initViews binds every widget, restores values from that
 * map and wires the listeners. The address can be set in several ways: the address-selection page,
 * a QR-code scan looked up through BuildingApi, or an address search dialog. Each of these writes
 * addressText and infoOrgCode, which validateForm and collectFormData later read. Callers are
 * expected to run validateForm before collectFormData, because validation also rewrites the
 * capital fields.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.building.api.BuildingApi;
import app.config.ApiUrls;
import app.dialog.AddressSelectDialog;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseFlowMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandIndustrySpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewAddActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.module.norrira.dialog.OrgSearchDialog;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import industry.IndustryEntity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ValidFragment lint check flags fragments that get their data through a constructor with
 * arguments, as this one does, so the check is switched off here.
 */
@SuppressLint("ValidFragment")
public class AddInfoFragment extends BaseFragment {
    /**
     * These request codes tell the two launched activities apart in onActivityResult. The address
     * result is handled whatever its result code, while the scan result is handled only on
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_ADDRESS = 2;
    private static final int REQUEST_CODE_SCAN = 1;
    ExpandEditText industryCategoryEdit;
    ExpandToggleBtn pollutionSourcesToggle;
    ExpandRequiredText addressLabelView;
    EditText legalNameEdit;
    LinearLayout contentLayout;
    LinearLayout layoutMore;
    LinearLayout layoutSydwMore;
    LinearLayout layoutShttMore;
    LinearLayout layoutGtjyshMore;
    LinearLayout layoutWdjMore;
    BaseFlowMenuView moreMenu;
    BaseFlowMenuView sydwMenu;
    BaseFlowMenuView shttMenu;
    BaseFlowMenuView gtjyshMenu;
    BaseFlowMenuView wdjMenu;
    ScrollView scrollView;
    ComDialogSpinner mgtCategorySpinner;
    ExpandImageShow floorImages;
    /**
     * Holds the hosting activity after initViews casts getActivity(). Elsewhere the code reaches
     * the same activity through context to read and set its isEdit flag.
     */
    CorpNewAddActivity corpActivity;
    /**
     * Hidden when the selected legal type starts with L002007. validateForm checks this visibility
     * to decide whether the unified credit code is required.
     */
    LinearLayout legalTypeLayout;
    private Button locationButton;
    private Button scannerButton;


    ExpandIndustrySpinner industrySpinner;
    ExpandText typeText;
    Button addressAddButton;
    Button searchLegalButton;
    TextView addressText;
    ExpandEditText creditCodeEdit;
    ExpandEditText businessLicenseEdit;
    ExpandEditText taxRegEdit;
    ExpandEditText orgCodeEdit;
    ExpandToggleBtn threeMergeToggle;

    ExpandDatePicker datePicker;
    ExpandEditText capitalEdit;
    ExpandEditText contactEdit;

    ExpandEditText introEdit;
    ExpandEditText scopeEdit;
    ExpandEditText remarkEdit;
    ExpandEditText shttCapitalEdit;
    ExpandEditText gtjyshCapitalEdit;
    ExpandEditText sydwContactEdit;
    ExpandEditText shttContactEdit;
    ExpandEditText gtjyshContactEdit;
    ExpandEditText wdjContactEdit;
    ComDialogSpinner typeSpinner;

    /**
     * The constructor replaces both lists with the caller's lists. They feed industrySpinner and
     * typeSpinner in initViews.
     */
    List<IndustryEntity> industryList = new ArrayList<IndustryEntity>();
    List<SpinnerItem> legalTypeItems = new ArrayList<SpinnerItem>();
    /**
     * Relation extras returned by the address-selection page. They are passed back to that page
     * when it is reopened, and buildAddressParams adds defaultAddr and defaultInfoOrgCode to this
     * same map before returning it.
     */
    private Map<String, String> addressExtras = new HashMap<String, String>();
    /**
     * Shared by loading and saving. initViews reads initial values from it, the address handlers
     * store coordinates in it, and collectFormData merges the collected view values into it before
     * building the request maps.
     */
    Map<String, Object> formData = new HashMap<String, Object>();
    /**
     * Region code of the chosen address. It is set by the address page, the QR lookup or the
     * search dialog, and validateForm rejects it when shorter than 14 characters.
     */
    String infoOrgCode = "";

    /**
     * getSectionData reassigns these per-type maps with freshly collected panel values each time
     * it runs. They are never merged with earlier contents.
     */
    Map<String, String> corpInfo = new HashMap<String, String>();                 //企业基本信息
    Map<String, String> privateBusinessInfo = new HashMap<String, String>();      // 工商个体户基本信息
    Map<String, String> socialGroupInfo = new HashMap<String, String>();          ////社会团体基本信息
    Map<String, String> unitInfo = new HashMap<String, String>();                 // 事业单位或机关基本信息
    /**
     * Expected to hold JSON object strings under corpLegaEx, unregisteredLegaEx, unitLegaEx,
     * socialGroupsLegaEx and pensonBusinessLegaEx, one per detail panel. fillLegalSections reads
     * them.
     */
    Map<String, String> legalExInfo = new HashMap<String, String>();//法人扩展信息
    Map<String, String> otherInfo = new HashMap<String, String>();//其他基本信息

    /**
     * Certificate numbers cached from formData by loadCertCodes. restoreCertCodes writes them back
     * into the four fields, so they stay empty strings for a new record.
     */
    String creditCodeValue = "";
    String businessLicenseValue = "";
    String taxRegValue = "";
    String orgCodeValue = "";

    /**
     * Takes the form data only when it is non-null and non-empty. In that case the certificate
     * numbers are cached at once, before any view exists, so restoreCertCodes can use them later.
     */
    public AddInfoFragment(List<IndustryEntity> industryList,
                           List<SpinnerItem> legalTypeItems,
                           Map<String, Object> formData, Map<String, String> legalInfo) {
        this.industryList = industryList;
        this.legalTypeItems = legalTypeItems;
        // If formData is null or empty, the field keeps its own empty HashMap. That is why later
        // code can call formData.size() and containsKey without a null check.
        if (formData != null && formData.size() > 0) {
            this.formData = formData;
            this.loadCertCodes();
        }
        this.legalExInfo = legalInfo;

    }

    /**
     * Each time the fragment is shown or hidden, the date picker is made non-focusable again.
     * onResume and setUserVisibleHint do the same.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        datePicker.setFocusable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_corpnew_add_info;
    }
    /**
     * Same focus reset as in onHiddenChanged. This call dereferences datePicker, which initViews
     * assigns.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        datePicker.setFocusable(false);
    }
    @Override
    protected void initViews(View view) {
        // Returning true consumes every touch that reaches the root view, so the touch is not
        // passed on to views beneath the fragment's layout.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The host is assumed to be CorpNewAddActivity; any other activity would make this cast
        // throw ClassCastException.
        corpActivity = (CorpNewAddActivity) getActivity();
        contentLayout = (LinearLayout) view
                .findViewById(R.id.contentLayout);
        datePicker = (ExpandDatePicker) view.findViewById(R.id.clrq);


        addressLabelView = (ExpandRequiredText) view.findViewById(R.id.address_labelView);
        legalTypeLayout = (LinearLayout) view.findViewById(R.id.linearLegalType);
        typeSpinner = (ComDialogSpinner) view
                .findViewById(R.id.corpnew_add_type_com);

        moreMenu = (BaseFlowMenuView) view.findViewById(R.id.fragment_corp_new_add_bfm_more);
        sydwMenu = (BaseFlowMenuView) view.findViewById(R.id.fragment_corp_new_add_sydw_more);
        shttMenu = (BaseFlowMenuView) view.findViewById(R.id.fragment_corp_new_add_shtt_more);
        gtjyshMenu = (BaseFlowMenuView) view.findViewById(R.id.fragment_corp_new_add_gtjysh_more);
        wdjMenu = (BaseFlowMenuView) view.findViewById(R.id.fragment_corp_new_add_wdj_more);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        capitalEdit = (ExpandEditText) view.findViewById(R.id.zczj);
        contactEdit = (ExpandEditText) view.findViewById(R.id.lxfs);

        introEdit = (ExpandEditText) view.findViewById(R.id.jianjie);
        scopeEdit = (ExpandEditText) view.findViewById(R.id.jyfw);
        remarkEdit = (ExpandEditText) view.findViewById(R.id.beizhu);

        layoutMore = (LinearLayout) view.findViewById(R.id.fragment_corp_new_add_linear_more);
        layoutSydwMore = (LinearLayout) view.findViewById(R.id.fragment_corp_new_add_linear_sydw_more);
        layoutShttMore = (LinearLayout) view.findViewById(R.id.fragment_corp_new_add_linear_shtt_more);
        layoutGtjyshMore = (LinearLayout) view.findViewById(R.id.fragment_corp_new_add_linear_gtjysh_more);
        layoutWdjMore = (LinearLayout) view.findViewById(R.id.fragment_corp_new_add_linear_wdj_more);

        industrySpinner = (ExpandIndustrySpinner) view.findViewById(R.id.corpnew_add_industry);
        typeText = (ExpandText) view.findViewById(R.id.corpnew_add_type_tv);
        legalNameEdit = (EditText) view.findViewById(R.id.legalName);
        addressAddButton = (Button) view.findViewById(R.id.addressAdd);
        addressText = (TextView) view.findViewById(R.id.addressSec);
        creditCodeEdit = (ExpandEditText) view.findViewById(R.id.corpnew_add_tyshxydm);
        businessLicenseEdit = (ExpandEditText) view.findViewById(R.id.corpnew_add_gsyyzz);
        taxRegEdit = (ExpandEditText) view.findViewById(R.id.corpnew_add_swdjz);
        orgCodeEdit = (ExpandEditText) view.findViewById(R.id.corpnew_add_zzjgdm);
        threeMergeToggle = (ExpandToggleBtn) view.findViewById(R.id.add_is_three);
        shttCapitalEdit = (ExpandEditText) view.findViewById(R.id.shtt_zczj);
        gtjyshCapitalEdit = (ExpandEditText) view.findViewById(R.id.gtjysh_zczj);
        sydwContactEdit = (ExpandEditText) view.findViewById(R.id.sydw_lxfs);
        shttContactEdit = (ExpandEditText) view.findViewById(R.id.shtt_lxfs);
        gtjyshContactEdit = (ExpandEditText) view.findViewById(R.id.gtjysh_lxfs);
        wdjContactEdit = (ExpandEditText) view.findViewById(R.id.wdj_lxfs);
        searchLegalButton = (Button) view.findViewById(R.id.searchLegal);

        industryCategoryEdit = (ExpandEditText) view.findViewById(R.id.industryCategory);
        pollutionSourcesToggle = (ExpandToggleBtn) view.findViewById(R.id.pollutionSources);
        locationButton = (Button) view.findViewById(R.id.addressLocation);
        scannerButton = (Button) view.findViewById(R.id.addressScanner);
        mgtCategorySpinner = (ComDialogSpinner) view.findViewById(R.id.mgtCategory);
        // For the app whose package name equals the jj.na string, the pollution toggle, industry
        // category, management category and the location and scanner buttons are shown. Those
        // fields are then also validated in validateForm and sent in collectFormData.
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            pollutionSourcesToggle.setOptions(new SpinnerItem("是", "1"), new SpinnerItem("否", "0"));
            industryCategoryEdit.setVisibility(View.VISIBLE);
            pollutionSourcesToggle.setVisibility(View.VISIBLE);
            locationButton.setVisibility(View.VISIBLE);
            scannerButton.setVisibility(View.VISIBLE);
            scannerButton.setVisibility(View.VISIBLE);
            locationButton.setVisibility(View.VISIBLE);
            mgtCategorySpinner.setVisibility(View.VISIBLE);
            mgtCategorySpinner.setSpinnerItem(DataManager.getInstance().getMgtCategoryDC());
            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAddressSearch();
                }
            });
            scannerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAddressScanner();
                }
            });
        }
        // Sets the yes/no options on threeMergeToggle before its listener is attached and before
        // the delayed task sets its value to "1" or "0".
        initToggleOptions();

        // Switches between the single unified credit code field (value "1") and the three separate
        // certificate fields (any other value).
        threeMergeToggle.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the cached certificate numbers into all four fields first. This replaces
                // anything the user typed, so switching modes brings back the loaded values.
                restoreCertCodes();
                if (threeMergeToggle.getValue().equals("1")) {
                    //三证合一，显示统一社会代码
                    creditCodeEdit.setVisibility(View.VISIBLE);
                    businessLicenseEdit.setVisibility(View.GONE);
                    taxRegEdit.setVisibility(View.GONE);
                    orgCodeEdit.setVisibility(View.GONE);
                } else {
                    //不是，三个证件号都显示
                    creditCodeEdit.setVisibility(View.GONE);
                    businessLicenseEdit.setVisibility(View.VISIBLE);
                    taxRegEdit.setVisibility(View.VISIBLE);
                    orgCodeEdit.setVisibility(View.VISIBLE);
                }

            }
        });
        // When the activity is already in edit mode, the search for an existing organisation is
        // hidden, so a loaded record cannot be swapped out from this screen.
        if (((CorpNewAddActivity) context).isEdit) {
            searchLegalButton.setVisibility(View.GONE);
        }
        searchLegalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Picking an organisation that carries a legalId switches the activity to edit
                // mode and asks it to load that record. Results without a legalId are ignored.
                new OrgSearchDialog(context, new CommonListDialog.ListDataCallback() {
                    @Override
                    public void onItemLoaded(Map<String, Object> org) {
                        if (org.containsKey("legalId")) {
                            ((CorpNewAddActivity) context).isEdit = true;
                            ((CorpNewAddActivity) context).loadLegalDetail(org.get("legalId").toString());
                        }
                    }
                }).show();
            }
        });
        addressAddButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAddressSelect();
            }
        });
        industrySpinner.setIndustry(industryList);
        typeSpinner.setSpinnerItem(legalTypeItems);
        typeSpinner.setLabel("类型");
        // Runs after the user picks a type. It re-shows the matching detail panel, relabels the
        // address, resets the certificate fields and shows or hides the certificate area.
        typeSpinner.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSectionVisibility(typeSpinner.getSelectedItemValue());

                // Types starting with L002005 or L002006 label the address as a business address;
                // every other type labels it as a registered address. The same rule is repeated
                // below when restoring from formData.
                if (typeSpinner.getSelectedItemValue().startsWith("L002005") || typeSpinner.getSelectedItemValue().startsWith("L002006")) {
                    addressLabelView.setText("经营地址");
                } else {
                    addressLabelView.setText("注册地址");
                }
                restoreCertCodes();
                // For L002007 the whole certificate area is hidden. validateForm then skips the
                // credit code requirement because this layout is GONE.
                if (typeSpinner.getSelectedItemValue().startsWith("L002007")) {

                    legalTypeLayout.setVisibility(View.GONE);
                } else {
                    legalTypeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Posted to the main thread, so it runs after the rest of initViews, including
        // setValuesFromObjectMap. Its toggle value and cached certificate numbers therefore win
        // over anything restored synchronously. An empty formData defaults to three-in-one mode.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (formData.size() < 1) {
                    threeMergeToggle.setValue("1");
                    creditCodeEdit.setVisibility(View.VISIBLE);
                    businessLicenseEdit.setVisibility(View.GONE);
                    taxRegEdit.setVisibility(View.GONE);
                    orgCodeEdit.setVisibility(View.GONE);
                    restoreCertCodes();
                } else {
                    // For existing data the mode comes from the Boolean stored under
                    // isThreeMergeBoolean, not from the isThreeMerge string that collectFormData
                    // writes.
                    if ((Boolean) formData.get("isThreeMergeBoolean")) {
                        threeMergeToggle.setValue("1");
                        creditCodeEdit.setVisibility(View.VISIBLE);
                        businessLicenseEdit.setVisibility(View.GONE);
                        taxRegEdit.setVisibility(View.GONE);
                        orgCodeEdit.setVisibility(View.GONE);
                        restoreCertCodes();
                    } else {
                        threeMergeToggle.setValue("0");
                        creditCodeEdit.setVisibility(View.GONE);
                        businessLicenseEdit.setVisibility(View.VISIBLE);
                        taxRegEdit.setVisibility(View.VISIBLE);
                        orgCodeEdit.setVisibility(View.VISIBLE);
                        restoreCertCodes();
                    }
                }
            }
        }, 300);
        // Restores industry and legal type from formData. The type selection is applied directly
        // here, without going through the spinner's click listener, so the label and layout rules
        // are repeated inline.
        if (formData != null) {
            if (formData.containsKey("industryClassificationLabel") && formData.containsKey("industryClassification")) {
                industrySpinner.setText(formData.get("industryClassificationLabel").toString());
                industrySpinner.setValue(formData.get("industryClassification").toString());
            }
            if (formData.containsKey("legalTypeLabel") && formData.containsKey("legalType")) {
                // The selection happens only when both legalTypeLabel and legalType exist. A later
                // line re-applies legalType on its own after fillLegalSections.
                typeSpinner.setSelectedByValue(formData.get("legalType").toString());

                if (typeSpinner.getSelectedItemValue().startsWith("L002005") || typeSpinner.getSelectedItemValue().startsWith("L002006")) {
                    addressLabelView.setText("经营地址");
                } else {
                    addressLabelView.setText("注册地址");
                }
                if (typeSpinner.getSelectedItemValue().startsWith("L002007")) {
                    legalTypeLayout.setVisibility(View.GONE);
                } else {
                    legalTypeLayout.setVisibility(View.VISIBLE);
                }
            }
            if (formData.containsKey("infoOrgCode")) {
                infoOrgCode = formData.get("infoOrgCode").toString();
            }
        }
        floorImages = (ExpandImageShow) view.findViewById(R.id.floorStructure);

        // file_image is parsed as a JSON array of attachment objects, and each one becomes a map
        // for the image widget. A parse failure is logged and leaves the widget without the
        // existing images.
        if (formData.containsKey("file_image")) {
            try {
                JSONArray array = new JSONArray(formData.get("file_image").toString());
                List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
                for (int i = 0; i < array.length(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("domain", formData.get("file_url").toString());       //服务器地址
                    map.put("uploadedUrl", array.getJSONObject(i).optString("attPath"));//相对地址
                    map.put("fileName", array.getJSONObject(i).optString("downName"));//文件名
                    map.put("id", array.getJSONObject(i).optString("attId")); //fileId 文件服务器
                    map.put("fileId", "0");         //本地
                    // The full URL is a plain concatenation of file_url and attPath with no
                    // separator added. For example, domain D plus path P gives DP, so one of the
                    // two must carry the slash.
                    map.put("fullPath", formData.get("file_url").toString() + array.getJSONObject(i).optString("attPath"));//大图
                    maps.add(map);
                }

                floorImages.setImagesFromMaps(maps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These settings are applied whether or not images were loaded. The widget needs the
        // business code, event sequence and both URLs before the user adds or uploads pictures.
        floorImages.setEventSeq("0");
        floorImages.setBusCode("corBase");
        floorImages.setMainPicVisibility(View.VISIBLE);
        floorImages.setAddBtnVisibility(View.VISIBLE);
        floorImages.setMainUrl(ApiUrls.MAIN_URL);
        floorImages.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        // The fold toggles are bound before the panels are filled. setValuesFromObjectMap then
        // pushes formData into every named view under contentLayout.
        bindFoldToggles();
        FormViewHelper.setValuesFromObjectMap(contentLayout, formData);
        // When no pollutionSources value is stored, the toggle defaults to "0". mgtCategory is
        // selected only when a non-empty value exists, so a new record has none and validateForm
        // will demand one.
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            if (formData.get("pollutionSources") == null || TextUtils.isEmpty(formData.get("pollutionSources").toString())) {
                pollutionSourcesToggle.setValue("0");
            } else {
                pollutionSourcesToggle.setValue(formData.get("pollutionSources").toString());
            }
            if (formData.get("mgtCategory") != null && !TextUtils.isEmpty(formData.get("mgtCategory").toString())) {
                mgtCategorySpinner.setSelectedByValue(formData.get("mgtCategory").toString());
            }
        }
        // All five detail panels are filled from the JSON strings. Afterwards the type is
        // re-selected and the matching panel header is shown, so only the current type's panel is
        // offered.
        fillLegalSections(legalExInfo);
        if (formData.containsKey("legalType")) {
            typeSpinner.setSelectedByValue(formData.get("legalType").toString());
        }
        updateSectionVisibility(typeSpinner.getSelectedItemValue());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500);

        // With isHB set, the type is fixed. The spinner is hidden and a read-only text shown
        // instead. For a new record the type is set to L002001 after 300 ms, after the other
        // delayed setup, and the text reads as an enterprise.
        if (getActivity().getIntent().getBooleanExtra("isHB", false)) {
            if (!getActivity().getIntent().getBooleanExtra("isEditCorp", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        typeSpinner.setSelectedByValue("L002001");
                        updateSectionVisibility("L002001");
                        typeText.setValue("企业");
                    }
                }, 300);
            }
            typeSpinner.setVisibility(View.GONE);
            typeText.setVisibility(View.VISIBLE);
        } else {
            typeText.setVisibility(View.GONE);
            typeSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the focus flag to the picker's own setFocuse. This is a no-op before initViews has
     * bound the picker.
     */
    public void setDateFocus(boolean b) {
        if (datePicker != null) {
            datePicker.setFocuse(b);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        datePicker.setFocusable(false);
    }
    /**
     * The checks run in a fixed order and stop at the first failure, showing one toast or dialog
     * and returning false. As a side effect, validateByLegalType may rewrite capital amounts in
     * the fields.
     */
    public boolean validateForm() {


        if (TextUtils.isEmpty(legalNameEdit.getText())) {
            TipsToast.showShortError(getActivity(), "组织名称不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(typeSpinner.getSelectedItemValue())) {
            TipsToast.showShortError(getActivity(), "组织类型不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(industrySpinner.getValue())) {
            TipsToast.showShortError(getActivity(), "行业分类不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(addressText.getText().toString())) {
            TipsToast.showShortError(getActivity(), "地址不能为空!");
            return false;
        }
        // The address must resolve to a region code of at least 14 characters, which the toast
        // describes as the grid level. For example, a 12-character code is rejected and a
        // 14-character code passes.
        if (infoOrgCode.length() < 14) {
            TipsToast.showShortError(context, "地址需要选择到网格层级");
            return false;
        }
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName()) && TextUtils.isEmpty(mgtCategorySpinner.getValue())) {
            TipsToast.showShortError(context, "管理类别不能为空");
            return false;
        }
        // The credit code is required only in three-in-one mode and only while the certificate
        // area is visible. In the separate-certificate mode none of the three codes is required.
        if (threeMergeToggle.getValue().equals("1")) {
            if (legalTypeLayout.getVisibility() == View.GONE) {//证件区域隐藏时，不做统一社会信用代码必填
            } else {
                if (TextUtils.isEmpty(creditCodeEdit.getValue())) {
                    TipsToast.showShortError(getActivity(), "统一社会信用代码不能为空!");
                    return false;
                }
            }
        }

        try {
            // Lengths are measured in GBK bytes: a Chinese character counts as 2 and an ASCII
            // character as 1. So a name of 25 Chinese characters (50 bytes) passes and 26 fail;
            // the address allows 100 Chinese characters. If GBK is unsupported, the exception is
            // logged and both limits are skipped.
            if (addressText.getText().toString().getBytes("GBK").length > 200) {
                TipsToast.showShortError(getActivity(), "地址不能超过200个字符!");
                return false;
            }
            if (legalNameEdit.getText().toString().getBytes("GBK").length > 50) {
                TipsToast.showShortError(getActivity(), "组织名称不能超过50个字符!");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The type-specific checks run last, so they are reached only when every general field has
        // passed.
        if (!validateByLegalType(typeSpinner.getSelectedItemValue())) {
            return false;
        }
        return true;
    }

    /*
     * 按法人类型校验对应面板的字段。
     */
    public boolean validateByLegalType(String legalType) {
        // Each branch checks the panel that updateSectionVisibility shows for that prefix. Capital
        // is normalised where the panel has it, and every comma-separated phone entry is checked.
        // A type matching no branch passes with no further checks.
        if (legalType.startsWith("L002001")) {
            try {
                if (!TextUtils.isEmpty(capitalEdit.getValue())) {
                    // The amount is parsed as a double and printed without an exponent. Anything
                    // past two decimals is then cut off, not rounded. For example, "1234.5678"
                    // becomes "1234.56", "1e3" becomes "1000.0", and "abc" throws and is reported
                    // below.
                    String amountInput = BigDecimal.valueOf(Double.parseDouble(capitalEdit.getValue())).toPlainString();
                    if (amountInput.contains(".") && amountInput.lastIndexOf(".") + 3 < amountInput.length()) {
                        amountInput = amountInput.substring(0, amountInput.lastIndexOf(".") + 3);
                    }
                    capitalEdit.setValue(amountInput);
                }

            } catch (Exception e) {
                // Any parse failure, including non-numeric text, makes the whole validation fail
                // after the toast.
                TipsToast.showShortError(getActivity(), "注册资金输入有误!");
                e.printStackTrace();
                return false;
            }
            // Each part must match at least one of the mobile, telephone or phone patterns. For
            // example, "13800000000,0591-1234567" is checked as two numbers. String.split drops
            // trailing empty parts, so a trailing comma adds no entry.
            if (!StringUtil.isEmpty(contactEdit.getValue())) {
                String[] phoneValue = contactEdit.getValue().split(",");
                for (String phone : phoneValue) {
                    if (!ValidateUtil.isMobileNumber(phone) && !ValidateUtil.isTelNumber(phone)
                            && !ValidateUtil.isPhoneNumber(phone)) {
                        DialogHelper.showMessage(context, "联系电话格式不正确");
                        return false;
                    }
                }
            }
        } else if (legalType.startsWith("L002002")
                || legalType.startsWith("L002004")) {
            // L002002 and L002004 share the sydw panel, which has contact checks but no capital
            // field.
            if (!StringUtil.isEmpty(sydwContactEdit.getValue())) {
                String[] phoneValue = sydwContactEdit.getValue().split(",");
                for (String phone : phoneValue) {
                    if (!ValidateUtil.isMobileNumber(phone) && !ValidateUtil.isTelNumber(phone)
                            && !ValidateUtil.isPhoneNumber(phone)) {
                        DialogHelper.showMessage(context, "联系电话格式不正确");
                        return false;
                    }
                }
            }
        } else if (legalType.startsWith("L002003")) {
            //社会团体 金额处理
            try {
                // Same two-decimal truncation as the L002001 branch, applied to the shtt capital
                // field.
                if (!TextUtils.isEmpty(shttCapitalEdit.getValue())) {
                    String amountInput = BigDecimal.valueOf(Double.parseDouble(shttCapitalEdit.getValue())).toPlainString();
                    if (amountInput.contains(".") && amountInput.lastIndexOf(".") + 3 < amountInput
                            .length()) {
                        amountInput = amountInput.substring(0, amountInput
                                .lastIndexOf(".") + 3);
                    }
                    shttCapitalEdit.setValue(amountInput);
                }

            } catch (Exception e) {
                TipsToast.showShortError(getActivity(), "注册资金输入有误!");
                e.printStackTrace();
                return false;
            }
            if (!StringUtil.isEmpty(shttContactEdit.getValue())) {
                String[] phoneValue = shttContactEdit.getValue().split(",");
                for (String phone : phoneValue) {
                    if (!ValidateUtil.isMobileNumber(phone) && !ValidateUtil.isTelNumber(phone)
                            && !ValidateUtil.isPhoneNumber(phone)) {
                        DialogHelper.showMessage(context, "联系电话格式不正确");
                        return false;
                    }
                }
            }
        } else if (legalType.startsWith("L002005")) {
            //个体工商户 金额处理
            try {
                // Same two-decimal truncation, applied to the gtjysh capital field.
                if (!TextUtils.isEmpty(gtjyshCapitalEdit.getValue())) {
                    String amountInput = BigDecimal.valueOf(Double.parseDouble(gtjyshCapitalEdit.getValue())).toPlainString();
                    if (amountInput.contains(".") && amountInput.lastIndexOf(".") + 3 < amountInput
                            .length()) {
                        amountInput = amountInput.substring(0, amountInput
                                .lastIndexOf(".") + 3);
                    }
                    gtjyshCapitalEdit.setValue(amountInput);
                }

            } catch (Exception e) {
                TipsToast.showShortError(getActivity(), "注册资金输入有误!");
                e.printStackTrace();
                return false;
            }
            if (!StringUtil.isEmpty(gtjyshContactEdit.getValue())) {
                String[] phoneValue = gtjyshContactEdit.getValue().split(",");
                for (String phone : phoneValue) {
                    if (!ValidateUtil.isMobileNumber(phone) && !ValidateUtil.isTelNumber(phone)
                            && !ValidateUtil.isPhoneNumber(phone)) {
                        DialogHelper.showMessage(context, "联系电话格式不正确");
                        return false;
                    }
                }
            }
        } else if (legalType.startsWith("L002006") || legalType.startsWith("L002007")) {
            // L002006 and L002007 share the wdj panel, which has only contact numbers to check.
            if (!StringUtil.isEmpty(wdjContactEdit.getValue())) {
                String[] phoneValue = wdjContactEdit.getValue().split(",");
                for (String phone : phoneValue) {
                    if (!ValidateUtil.isMobileNumber(phone) && !ValidateUtil.isTelNumber(phone)
                            && !ValidateUtil.isPhoneNumber(phone)) {
                        DialogHelper.showMessage(context, "联系电话格式不正确");
                        return false;
                    }
                }
            }
        }
        // Reached when every check in the matching branch passed, or when no branch matched the
        // type.
        return true;
    }


    /**
     * 选择框初始化
     */
    public void initToggleOptions() {

        // The value "1" means yes. The three-in-one checks elsewhere compare the toggle value
        // against "1".
        SpinnerItem yesItem = new SpinnerItem("是", "1");
        SpinnerItem noItem = new SpinnerItem("否", "0");
        threeMergeToggle.setOptions(yesItem, noItem);
    }


    /**
     * Overwrites the four certificate fields with the cached values, discarding any edits. It is
     * called on mode toggles, on type changes and in the delayed setup.
     */
    public void restoreCertCodes() {
        creditCodeEdit.setValue(creditCodeValue);
        businessLicenseEdit.setValue(businessLicenseValue);
        taxRegEdit.setValue(taxRegValue);
        orgCodeEdit.setValue(orgCodeValue);
    }

    /**
     * Copies only keys that are present and non-null. Missing certificates keep their previous
     * cached value, which is an empty string for a fresh fragment.
     */
    public void loadCertCodes() {
        if (formData != null) {
            if (formData.containsKey("tyshxydm") && formData.get("tyshxydm") != null) {
                creditCodeValue = formData.get("tyshxydm").toString();
            }
            if (formData.containsKey("gsyyzz") && formData.get("gsyyzz") != null) {
                businessLicenseValue = formData.get("gsyyzz").toString();
            }
            if (formData.containsKey("swdjz") && formData.get("swdjz") != null) {
                taxRegValue = formData.get("swdjz").toString();
            }
            if (formData.containsKey("zzjgdm") && formData.get("zzjgdm") != null) {
                orgCodeValue = formData.get("zzjgdm").toString();
            }
        }
    }

    /**
     * Builds the save payload in a fixed order: the base map first, then the current type's panel
     * map, then four certificate maps with certType 1 to 4. It returns null when getSectionData
     * returns null, meaning the type is empty or unknown.
     */
    public List<Map<String, String>> collectFormData() {
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        Map<String, String> data = new HashMap<String, String>();
        // Collected view values are merged into the shared formData, so keys loaded earlier but
        // not present in the views, such as legalId or the _did entries, survive into the maps
        // below.
        formData.putAll(FormViewHelper.collectValues(contentLayout));
        if (threeMergeToggle.getValue().equals("1")) {
            formData.put("isThreeMerge", "1");
        } else {
            formData.put("isThreeMerge", "0");
        }
        formData.put("infoOrgCode", infoOrgCode);
        formData.put("legalTypeLabel", typeSpinner.getText());
        if (formData.containsKey("legalId")) {
            data.put("legalId", formData.get("legalId").toString());
        }
        // These lookups expect the collected form to contain regAddr, industryClassification,
        // legalType and legalName, and formData to contain isThreeMerge and infoOrgCode, which the
        // lines above just put.
        data.put("infoOrgCode", formData.get("infoOrgCode").toString());
        data.put("regAddr", formData.get("regAddr").toString());
        data.put("industryClassification", formData.get("industryClassification").toString());
        data.put("legalType", formData.get("legalType").toString());
        data.put("legalName", formData.get("legalName").toString());
        data.put("isThreeMerge", formData.get("isThreeMerge").toString());
        // Only the jj.na package variant sends the three extra fields. mgtCategory is read from
        // the spinner rather than from formData.
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            data.put("industryCategory", formData.get("industryCategory").toString());
            data.put("pollutionSources", formData.get("pollutionSources").toString());
            data.put("mgtCategory",mgtCategorySpinner.getSelectedItemValue());
        }

        // Joins the newly added file ids with commas and trims the trailing one. For example,
        // ["a","b"] becomes "a,b" and an empty list becomes "".
        List<String> addImageValue = floorImages.getAddFileId();
        String addImageString = "";
        for (int i = 0; i < addImageValue.size(); i++) {
            addImageString += addImageValue.get(i) + ",";
        }
        if(addImageString!=null&&addImageString.length()>0){
            addImageString=addImageString.substring(0,addImageString.length()-1);
        }

        data.put("delfileIds", floorImages.getDelImageIds());
        data.put("fileIds", addImageString);
        datas.add(data);



        // The panel map is collected only for the selected type, so values left in other panels
        // are not sent.
        Map<String, String> legalExt = getSectionData(typeSpinner.getSelectedItemValue());
        if (legalExt == null) {
            return null;
        }

        datas.add(legalExt);
        // All four certificate maps are sent in either three-in-one mode, each carrying whatever
        // its field holds. A dId is attached when formData holds the matching _did key.
        Map<String, String> shxydm = new HashMap<String, String>();
        shxydm.put("certCode", creditCodeEdit.getValue());
        shxydm.put("certType", "1");
        if (formData != null) {
            if (formData.get("tyshxydm_did") != null) {
                shxydm.put("dId", formData.get("tyshxydm_did").toString());
            }
        }
        datas.add(shxydm);

        Map<String, String> gsyyzz = new HashMap<String, String>();
        gsyyzz.put("certCode", businessLicenseEdit.getValue());
        gsyyzz.put("certType", "2");
        if (formData != null) {
            if (formData.get("gsyyzz_did") != null) {
                gsyyzz.put("dId", formData.get("gsyyzz_did").toString());
            }
        }
        datas.add(gsyyzz);

        Map<String, String> swdjz = new HashMap<String, String>();
        swdjz.put("certCode", taxRegEdit.getValue());
        swdjz.put("certType", "3");
        if (formData != null) {
            if (formData.get("swdjz_did") != null) {
                swdjz.put("dId", formData.get("swdjz_did").toString());
            }
        }
        datas.add(swdjz);

        Map<String, String> zzjgdm = new HashMap<String, String>();
        zzjgdm.put("certCode", orgCodeEdit.getValue());
        zzjgdm.put("certType", "4");
        if (formData != null) {
            if (formData.get("zzjgdm_did") != null) {
                zzjgdm.put("dId", formData.get("zzjgdm_did").toString());
            }
        }
        datas.add(zzjgdm);

        return datas;
    }

    /**
     * 设置日期控件是否可获取焦点
     */
    public void setDateFocusable(boolean isCanFocusable) {
        // Unlike setDateFocus, this sets the view's standard focusable flag. Both calls are
        // ignored before initViews.
        if (datePicker != null) {
            datePicker.setFocusable(isCanFocusable);
        }
    }

    /**
     * Binds the five section headers to the same expand/collapse behaviour. Each header shows its
     * expand image, and each click flips its own panel and arrow.
     */
    public void bindFoldToggles() {
        moreMenu.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutMore.getVisibility() == View.GONE) {
                    // The scroll position is captured before the panel becomes visible. The scroll
                    // by 500 pixels is posted so it runs after the current click handling, when
                    // the new content can be laid out.
                    final int scrollY = scrollView.getScrollY();
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollY + 500);
                        }
                    });

                    layoutMore.setVisibility(View.VISIBLE);
                    moreMenu.setArrowDirection(false);
                } else {
                    layoutMore.setVisibility(View.GONE);
                    moreMenu.setArrowDirection(true);
                }
            }
        });

        moreMenu.setExpendImageVisibility(View.VISIBLE);

        // Same toggle logic for the sydw panel. The four copies differ only in the header and
        // panel they touch.
        sydwMenu.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutSydwMore.getVisibility() == View.GONE) {
                    final int scrollY = scrollView.getScrollY();
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollY + 500);
                        }
                    });

                    layoutSydwMore.setVisibility(View.VISIBLE);
                    sydwMenu.setArrowDirection(false);
                } else {
                    layoutSydwMore.setVisibility(View.GONE);
                    sydwMenu.setArrowDirection(true);
                }
            }
        });
        sydwMenu.setExpendImageVisibility(View.VISIBLE);
        shttMenu.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutShttMore.getVisibility() == View.GONE) {
                    final int scrollY = scrollView.getScrollY();
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollY + 500);
                        }
                    });

                    layoutShttMore.setVisibility(View.VISIBLE);
                    shttMenu.setArrowDirection(false);
                } else {
                    layoutShttMore.setVisibility(View.GONE);
                    shttMenu.setArrowDirection(true);
                }
            }
        });
        shttMenu.setExpendImageVisibility(View.VISIBLE);
        gtjyshMenu.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutGtjyshMore.getVisibility() == View.GONE) {
                    final int scrollY = scrollView.getScrollY();
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollY + 500);
                        }
                    });

                    layoutGtjyshMore.setVisibility(View.VISIBLE);
                    gtjyshMenu.setArrowDirection(false);
                } else {
                    layoutGtjyshMore.setVisibility(View.GONE);
                    gtjyshMenu.setArrowDirection(true);
                }
            }
        });
        gtjyshMenu.setExpendImageVisibility(View.VISIBLE);
        wdjMenu.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutWdjMore.getVisibility() == View.GONE) {
                    final int scrollY = scrollView.getScrollY();
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollY + 500);
                        }
                    });

                    layoutWdjMore.setVisibility(View.VISIBLE);
                    wdjMenu.setArrowDirection(false);
                } else {
                    layoutWdjMore.setVisibility(View.GONE);
                    wdjMenu.setArrowDirection(true);
                }
            }
        });
        wdjMenu.setExpendImageVisibility(View.VISIBLE);
    }

    /*
     * 根据法人类型控制所有扩展面板的显隐。
     */
    public void updateSectionVisibility(String legalType) {

        // Everything is hidden first, so switching types collapses the previously open panel. An
        // empty type leaves every header hidden.
        moreMenu.setVisibility(View.GONE);
        sydwMenu.setVisibility(View.GONE);
        shttMenu.setVisibility(View.GONE);
        gtjyshMenu.setVisibility(View.GONE);
        wdjMenu.setVisibility(View.GONE);
        layoutMore.setVisibility(View.GONE);
        layoutSydwMore.setVisibility(View.GONE);
        layoutShttMore.setVisibility(View.GONE);
        layoutGtjyshMore.setVisibility(View.GONE);
        layoutWdjMore.setVisibility(View.GONE);
        if (TextUtils.isEmpty(legalType)) {
            return;
        }
        // Only a header is shown; its panel stays collapsed until tapped. L002002 and L002004
        // share the sydw header with different titles, and L002006 and L002007 share the wdj
        // header.
        if (legalType.startsWith("L002001")) {
            moreMenu.setVisibility(View.VISIBLE);
        } else if (legalType.startsWith("L002002")) {
            sydwMenu.setText("事业单位基本信息");
            sydwMenu.setVisibility(View.VISIBLE);
        } else if (legalType.startsWith("L002003")) {
            shttMenu.setVisibility(View.VISIBLE);
        } else if (legalType.startsWith("L002004")) {
            sydwMenu.setText("机关基本信息");
            sydwMenu.setVisibility(View.VISIBLE);
        } else if (legalType.startsWith("L002005")) {
            gtjyshMenu.setVisibility(View.VISIBLE);
        } else if (legalType.startsWith("L002006")) {
            wdjMenu.setText("未登记基本信息");
            wdjMenu.setVisibility(View.VISIBLE);
        } else if (legalType.startsWith("L002007")) {
            wdjMenu.setText("其他基本信息");
            wdjMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears every panel that does not belong to the given type, using the same prefix groups as
     * updateSectionVisibility and getSectionData.
     */
    public void clearUnusedSections(String legalType) {
        if (!legalType.startsWith("L002001")) {
            FormViewHelper.clearValues(layoutMore);
        }
        if (!legalType.startsWith("L002002") && !legalType.startsWith("L002004")) {
            FormViewHelper.clearValues(layoutSydwMore);
        }
        if (!legalType.startsWith("L002003")) {
            FormViewHelper.clearValues(layoutShttMore);
        }
        if (!legalType.startsWith("L002005")) {
            FormViewHelper.clearValues(layoutGtjyshMore);
        }
        if (!legalType.startsWith("L002006") && !legalType.startsWith("L002007")) {
            FormViewHelper.clearValues(layoutWdjMore);
        }
        // For an empty type every panel is cleared, because no prefix matches.
        if (TextUtils.isEmpty(legalType)) {
            FormViewHelper.clearValues(layoutMore);
            FormViewHelper.clearValues(layoutSydwMore);
            FormViewHelper.clearValues(layoutShttMore);
            FormViewHelper.clearValues(layoutGtjyshMore);
            FormViewHelper.clearValues(layoutWdjMore);
        }
    }

    /**
     * Reads the current type's panel and returns it as a new map. It returns null after a toast
     * for an empty type, and null without a toast for a type matching no prefix.
     */
    public Map<String, String> getSectionData(String legalType) {
        if (TextUtils.isEmpty(legalType)) {
            TipsToast.showShortError(context, "组织类型不能为空!");
            return null;
        }
        if (legalType.startsWith("L002001")) {
            corpInfo = FormViewHelper.collectValues(layoutMore);
            // Where the panel has a non-empty establishDateStr, the same value is also stored as
            // establishDate, so both keys reach the server. The L002006 and L002007 panels are
            // returned without this copy.
            if (corpInfo.containsKey("establishDateStr") && !TextUtils.isEmpty(corpInfo.get("establishDateStr"))) {
                corpInfo.put("establishDate", corpInfo.get("establishDateStr"));
            }
            return corpInfo;
        } else if (legalType.startsWith("L002002")) {
            unitInfo = FormViewHelper.collectValues(layoutSydwMore);
            if (unitInfo.containsKey("establishDateStr") && !TextUtils.isEmpty(unitInfo.get("establishDateStr"))) {
                unitInfo.put("establishDate", unitInfo.get("establishDateStr"));
            }
            return unitInfo;
        } else if (legalType.startsWith("L002003")) {
            socialGroupInfo = FormViewHelper.collectValues(layoutShttMore);
            if (socialGroupInfo.containsKey("establishDateStr") && !TextUtils.isEmpty(socialGroupInfo.get("establishDateStr"))) {
                socialGroupInfo.put("establishDate", socialGroupInfo.get("establishDateStr"));
            }
            return socialGroupInfo;
        } else if (legalType.startsWith("L002004")) {
            // L002004 reads the same sydw panel and reuses unitInfo, as L002002 does.
            unitInfo = FormViewHelper.collectValues(layoutSydwMore);
            if (unitInfo.containsKey("establishDateStr") && !TextUtils.isEmpty(unitInfo.get("establishDateStr"))) {
                unitInfo.put("establishDate", unitInfo.get("establishDateStr"));
            }
            return unitInfo;
        } else if (legalType.startsWith("L002005")) {
            privateBusinessInfo = FormViewHelper.collectValues(layoutGtjyshMore);
            if (privateBusinessInfo.containsKey("establishDateStr") && !TextUtils.isEmpty(privateBusinessInfo.get("establishDateStr"))) {
                privateBusinessInfo.put("establishDate", privateBusinessInfo.get("establishDateStr"));
            }
            return privateBusinessInfo;
        } else if (legalType.startsWith("L002006")) {
            // L002006 and L002007 both read the wdj panel into otherInfo.
            otherInfo = FormViewHelper.collectValues(layoutWdjMore);
            return otherInfo;
        } else if (legalType.startsWith("L002007")) {
            otherInfo = FormViewHelper.collectValues(layoutWdjMore);
            return otherInfo;
        }

        // No known prefix matched; collectFormData treats this as failure.
        return null;
    }


    /**
     * Returns the stored relation extras with the displayed address and, when set, the region code
     * added. The returned map is the field itself, so the additions persist.
     */
    public Map<String, String> buildAddressParams() {
        if (TextUtils.isEmpty(addressText.getText().toString())) {
            return null;
        }
        if (addressExtras != null) {
            addressExtras.put("defaultAddr", addressText.getText().toString());
            if (!TextUtils.isEmpty(infoOrgCode)) {
                addressExtras.put("defaultInfoOrgCode", infoOrgCode);
            }
            return addressExtras;
        }
        return null;
    }

    /**
     * Offers standard address selection (value "0") or a QR scan. Any value other than "0" opens
     * the scanner.
     */
    private void showAddressChoice() {
        List<SpinnerItem> items = new ArrayList<>();
        items.add(new SpinnerItem("标准地址", "0"));
        items.add(new SpinnerItem("二维码扫描", "1"));
        new ListPickerDialog(context, "请选择", items, new ListPickerDialog.SelectListener() {
            @Override
            public void onSelected(SpinnerItem item) {
                if ("0".equals(item.getValue())) {
                    openAddressSelect();
                } else {
                    openAddressScanner();
                }
            }
        }).show();
    }

    /**
     * Opens the address page seeded with the current address, region code and previous relation
     * extras. Its result comes back to onActivityResult under REQUEST_CODE_ADDRESS.
     */
    private void openAddressSelect() {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);
        intent.putExtra("is_ignore", false);
        intent.putExtra("defAddress", true);
        // Coordinates are forwarded only when an X value exists. They come from the X and Y keys
        // that openAddressSearch stores.
        if (formData.containsKey("X") && !TextUtils.isEmpty(formData.get("X").toString())) {
            intent.putExtra("x", formData.get("X").toString());
            intent.putExtra("y", formData.get("Y").toString());
        }
        intent.putExtra("defaultCode", AppContextUtil.getValue(context, "rsOrgCode"));
        // infoOrgCode replaces the stored rsOrgCode whenever it is not empty.
        if (!TextUtils.isEmpty(infoOrgCode)) {
            intent.putExtra("defaultCode", infoOrgCode);
        }
        // The page is given the address text currently shown, which may come from a scan or a
        // search result.
        intent.putExtra("fullAddress", addressText.getText().toString());
        if (addressExtras != null) {
            RelExtrasHelper.putRelExtras(intent, addressExtras);
        }
        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }

    /**
     * Resolves the scanner route through ARouter but starts it with a plain Intent from the
     * fragment. That way the result is delivered to this fragment's onActivityResult under
     * REQUEST_CODE_SCAN.
     */
    private void openAddressScanner() {
        Postcard postcard = ARouter.getInstance().build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity")
                .withBoolean("scan_address", true);
        // completion fills in the postcard's destination class and extras. Both are needed to
        // build the explicit Intent below.
        LogisticsCenter.completion(postcard);

        Intent intent = new Intent(context, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }


    /**
     * Turns scanned QR text into an address. It queries BuildingApi and then opens the address
     * page for refinement. Text without "id=" is rejected straight away.
     */
    private void handleScanResult(String qrContent) {
        Map<String, String> params = new HashMap<>();
        if (qrContent != null && qrContent.contains("id=")) {

            DialogHelper.showLoading(context);
            // Everything after the first "id=" is used as the code id. For example, "...?id=abc"
            // sends ewmId "abc".
            params.put("ewmId", qrContent.substring(qrContent.indexOf("id=") + 3));
            params.put("searchType", "2");
            BuildingApi api = new BuildingApi(context);
            api.requestPr(params, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only the first entry of data.addrlist is used. Its DZMC becomes the
                        // shown address. A missing key or malformed JSON falls into the catch and
                        // shows the retry message.
                        JSONArray array = json.getJSONObject("data").getJSONArray("addrlist");
                        if (array != null && array.length() > 0) {
                            JSONObject addrObj = array.getJSONObject(0);
                            addressText.setText(addrObj.optString("DZMC", ""));
                            // The user's stored userOrgCode is the fallback both when REGIONCODE
                            // is missing and when it is present but empty.
                            String regionCode = addrObj.optString("REGIONCODE", AppContextUtil.getValue(context, "userOrgCode"));
                            if (TextUtils.isEmpty(regionCode)) {
                                regionCode = AppContextUtil.getValue(context, "userOrgCode");
                            }
                            infoOrgCode = regionCode;
                            // After a successful lookup, the address page is opened with the
                            // scanned address and code as defaults.
                            openAddressSelect();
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
                    // The loading dialog is dismissed on both the success and error paths before
                    // any message is shown.
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(context, "数据出错，请重新扫描!");
                }
            });

        } else {
            TipsToast.showShortError(context, "请扫描正确的二维码!");
        }
    }

    /**
     * Clears all five panels, then fills each from its JSON string in turn. All five share one
     * try, so the first failure (a null map, a missing key or bad JSON) is logged and the
     * remaining panels stay empty.
     */
    public void fillLegalSections(Map<String, String> args) {
        try {
            FormViewHelper.clearValues(layoutMore);
            FormViewHelper.clearValues(layoutWdjMore);
            FormViewHelper.clearValues(layoutSydwMore);
            FormViewHelper.clearValues(layoutShttMore);
            FormViewHelper.clearValues(layoutGtjyshMore);

            // Each key maps to one panel: corpLegaEx to the L002001 panel, unregisteredLegaEx to
            // wdj, unitLegaEx to sydw, socialGroupsLegaEx to shtt and pensonBusinessLegaEx to
            // gtjysh.
            JSONObject corpObj = new JSONObject(args.get("corpLegaEx"));
            FormViewHelper.setValuesFromJson(layoutMore, corpObj);

            JSONObject wdjObj = new JSONObject(args.get("unregisteredLegaEx"));
            FormViewHelper.setValuesFromJson(layoutWdjMore, wdjObj);

            JSONObject sydwObj = new JSONObject(args.get("unitLegaEx"));
            FormViewHelper.setValuesFromJson(layoutSydwMore, sydwObj);

            JSONObject shttObj = new JSONObject(args.get("socialGroupsLegaEx"));
            FormViewHelper.setValuesFromJson(layoutShttMore, shttObj);

            JSONObject gtjyObj = new JSONObject(args.get("pensonBusinessLegaEx"));
            FormViewHelper.setValuesFromJson(layoutGtjyshMore, gtjyObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a search dialog. Choosing a result sets the address, region code and coordinates, then
     * opens the address page to refine them.
     */
    public void openAddressSearch() {
        new AddressSelectDialog(context, new CommonListDialog.ListDataCallback() {
            @Override
            public void onItemLoaded(Map<String, Object> data) {
                addressText.setText(data.get("name").toString());
                // Without a non-empty REGIONCODE, the stored rsOrgCode is used as the region code.
                if (data.get("REGIONCODE") != null && !TextUtils.isEmpty(data.get("REGIONCODE").toString())) {
                    infoOrgCode = data.get("REGIONCODE").toString();
                } else {
                    infoOrgCode = AppContextUtil.getValue(context, "rsOrgCode");
                }
                // Coordinates are stored only when x is non-empty, under the keys X and Y that
                // openAddressSelect reads.
                if (data.containsKey("x") && data.get("x") != null && !TextUtils.isEmpty(data.get("x").toString())) {
                    formData.put("X", data.get("x").toString());
                    formData.put("Y", data.get("y").toString());
                }
                openAddressSelect();
            }
        }).show();
    }

    /**
     * A null Intent is ignored for both request codes, so a cancelled page that returns no data
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The address result replaces the stored extras, the displayed address and the region
            // code together, so all three stay from the same selection.
            if (requestCode == REQUEST_CODE_ADDRESS) {
                addressExtras = RelExtrasHelper.extractRelExtras(data);
                // When the page does not send isEditAddress, true is passed to joinDisplayTexts.
                boolean isEdit = data.getBooleanExtra("isEditAddress", true);
                addressText.setText(RelExtrasHelper.joinDisplayTexts(addressExtras, isEdit));
                infoOrgCode = RelExtrasHelper.pickCode(addressExtras);
                // Lower-case x and y are overwritten on every address result and set to empty
                // strings when the page returns none.
                if (!TextUtils.isEmpty(data.getStringExtra("x"))) {
                    formData.put("x", data.getStringExtra("x"));
                    formData.put("y", data.getStringExtra("y"));
                } else {
                    formData.put("x", "");
                    formData.put("y", "");
                }
            } else {
                // A scan is processed only on RESULT_OK. The coordinates are cleared first,
                // because the scanned address replaces any earlier location.
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == REQUEST_CODE_SCAN) {
                        String result = data.getStringExtra("result");
                        formData.put("x", "");
                        formData.put("y", "");
                        handleScanResult(result);
                    }
                }

            }

        }

    }
}
