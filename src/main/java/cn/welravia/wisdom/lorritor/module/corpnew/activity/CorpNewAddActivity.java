/*
 * Lets the user create or edit an organization record across three tabbed fragments: base
 * information, main members and office addresses. initData first loads the dictionaries
 * (certificate, member, industry and legal types), fills the spinner lists and DataManager, and
 * then either builds the fragments at once (add mode) or first fetches the record through
 * loadLegalDetail (edit mode). The footer button runs submitForm, which validates and gathers all
 * three fragments and passes the result to submitCorp. submitCorp runs a duplicate-certificate
 * check, and only a clear result leads to addLegal, which saves and returns the new legalId to the
 * caller. setupFragments must have run before switchTab, submitForm or getBaseInfo, because each
 * of them uses the fragments it creates.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import api.RemoteDataService;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.corpnew.fragment.AddAddressFragment;
import cn.welravia.wisdom.lorritor.module.corpnew.fragment.AddInfoFragment;
import cn.welravia.wisdom.lorritor.module.corpnew.fragment.AddPersonnelFragment;
import cn.welravia.wisdom.lorritor.po.LegalTypeEntity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import industry.IndustryEntity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增单位组织Activity
 *
 */
public class CorpNewAddActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * The tab buttons. onClick maps them to indexes 0, 1 and 2 for switchTab, in the same order as
     * fragments and tabTitles.
     */
    RadioButton baseInfoRadio;
    RadioButton personnelRadio;
    RadioButton addressRadio;
    /**
     * Null until setupFragments runs. It is used by submitForm, getBaseInfo and the delayed focus
     * task in switchTab.
     */
    public AddInfoFragment infoFragment;
    AddPersonnelFragment personnelFragment;
    AddAddressFragment addressFragment;
    /**
     * Created in initData for the dictionary request, and replaced by a new instance in
     * loadLegalDetail.
     */
    public RemoteDataService legalApi;
    DetailFooterView footerView;
    BaseTitleView titleView;

    /**
     * Fetched lazily on the first switchTab. fragmentTransaction is replaced by a new transaction
     * on every switch.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FrameLayout fragmentContainer;

    /**
     * Must hold exactly three fragments, in tab order. switchTab indexes into it from 0 to
     * tabTitles.length - 1.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();


    /**
     * First holds the industry tree built by buildIndustryTree (root entries with children
     * attached). setupFragments later reassigns it from DataManager.
     */
    List<IndustryEntity> industryList = new ArrayList<IndustryEntity>();
    /**
     * Cleared and refilled by fillLegalTypeItems, then stored in DataManager so that
     * setupFragments and loadLegalDetail can read it back.
     */
    List<SpinnerItem> legalTypeItems = new ArrayList<SpinnerItem>();


    public int currentTab = 0;

    /**
     * Serves as the fragment tags and as the loop bound in switchTab, so its length must match the
     * size of fragments.
     */
    String[] tabTitles = {"基本信息", "主要成员", "办公地址"};

    /**
     * Request parameters for the detail query. It only carries legalId.
     */
    Map<String, String> initParams = new HashMap<String, String>();
    /**
     * Empty in add mode. In edit mode loadLegalDetail sets it from the intent. It is sent with the
     * certificate check and is overwritten with the id the server returns after a save.
     */
    String legalId = "";

    /**
     * loadLegalDetail appends one map of the record's base fields. setupFragments only reads index
     * 0, and an empty list means add mode.
     */
    List<Map<String, Object>> legalInfoList = new ArrayList<Map<String, Object>>();
    /**
     * Replaced by the parsed office addresses in loadLegalDetail and handed unchanged to
     * AddAddressFragment.
     */
    List<Map<String, String>> addressList = new ArrayList<Map<String, String>>();
    /**
     * Filled with one map per member in loadLegalDetail. setupFragments turns its values into
     * strings before passing them to AddPersonnelFragment.
     */
    List<Map<String, Object>> personnelList = new ArrayList<Map<String, Object>>();
    /**
     * Certificate maps from the loaded record. applyCertCodes flattens them into the base-info
     * map.
     */
    List<Map<String, String>> certList = new ArrayList<Map<String, String>>();

    /**
     * Appended from rsTypeDC by fillRsTypeItems. It is not cleared first, so a second fill would
     * duplicate the entries.
     */
    public List<SpinnerItem> rsTypeItems = new ArrayList<SpinnerItem>();
    public List<SpinnerItem> certTypeItems = new ArrayList<SpinnerItem>(); // 证件类型.

    /**
     * Set from the "domain" field of the detail response. The same value goes into legalInfo as
     * file_url.
     */
    String domain = "";//网络图片的前缀
    /**
     * Taken from the intent extra "isEditCorp". It selects the title, whether initData loads an
     * existing record, and which success toast is shown.
     */
    public boolean isEdit = false;

    /**
     * Holds the raw JSON text of the five extension objects. optString stores "" for any that are
     * absent. It reaches AddInfoFragment only in edit mode.
     */
    Map<String, String> legalExInfo = new HashMap<String, String>();


	@Override
	protected int getLayoutId() {
		return R.layout.activity_jj_corpnew_add;
	}

    /**
     * Binds the tab buttons and title bar. It reads isEdit here, and initData's callback later
     * branches on it.
     */
    @Override
    protected void initViews() {
        baseInfoRadio = (RadioButton) findViewById(R.id.corpnew_rb_base_info);
        personnelRadio = (RadioButton) findViewById(R.id.corpnew_rb_personnel);
        addressRadio = (RadioButton) findViewById(R.id.corpnew_rb_address);
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        // The title bar's right button is hidden.
        titleView.setRightButtonVisibility(View.GONE);
        isEdit = getIntent().getBooleanExtra("isEditCorp", false);
        if (isEdit) {
            titleView.setTitletText("编辑单位组织");
        } else {
            titleView.setTitletText("新增单位组织");
        }
        // Back closes the screen without setting a result.
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the three fragments from the dictionaries stored in DataManager and from any loaded
     * record, then shows tab 0. It runs only after the dictionaries are loaded, and in edit mode
     * only after the record is loaded too.
     */
    private void setupFragments() {
        // 获取字典数据并赋值
        industryList = DataManager.getInstance().getListIndustryEntity();
        // These read back the lists that initData's callback just put into DataManager.
        legalTypeItems = DataManager.getInstance().getListLegalType();
        if (legalInfoList != null && legalInfoList.size() > 0) {
            // In edit mode the fragment gets the base-field map and the extension texts. In add
            // mode it gets null for both.
            infoFragment = new AddInfoFragment(industryList, legalTypeItems,
                    legalInfoList.get(0), legalExInfo);
        } else {
            infoFragment = new AddInfoFragment(industryList, legalTypeItems, null, null);
        }

        List<Map<String, String>> personnelMaps = new ArrayList<>();
        // Converts every member value to a string with toString, so each value must be non-null.
        // For example, a numeric value becomes its toString text.
        for (int i = 0; i < personnelList.size(); i++) {
            Map<String, String> map = new HashMap<>();
            for (String key : personnelList.get(i).keySet()) {
                map.put(key, personnelList.get(i).get(key).toString());
            }
            personnelMaps.add(map);
        }
        personnelFragment = new AddPersonnelFragment(personnelMaps);
        addressFragment = new AddAddressFragment(addressList);

		// Both branches end with the same three fragments in tab order. Clearing first drops
		// fragments left from an earlier call.
		if (fragments.isEmpty()) {
            fragments.add(infoFragment);
            fragments.add(personnelFragment);
            fragments.add(addressFragment);

        } else {
            fragments.clear();
            fragments.add(infoFragment);
            fragments.add(personnelFragment);
            fragments.add(addressFragment);
        }

        // The tab listeners are attached only after fragments is filled, so a tab click always
        // finds three entries.
        baseInfoRadio.setOnClickListener(this);
        personnelRadio.setOnClickListener(this);
        addressRadio.setOnClickListener(this);

        // Base information is shown first.
        switchTab(0);

    }

    /**
     * 執行切換事件
     *
     * @param tabIndex
     */
    private void switchTab(final int tabIndex) {
        // Records which tab is showing.
        currentTab = tabIndex;
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        // Each switch uses a new transaction. The loop adds a fragment on its first use and hides
        // or shows it afterwards. For example, the first switchTab(0) adds fragment 0 visible and
        // adds fragments 1 and 2 hidden, and a later switchTab(2) hides 0 and 1 and shows 2.
        fragmentTransaction = fragmentManager.beginTransaction();
        int tabSize = tabTitles.length;
        for (int i = 0; i < tabSize; i++) {
            Fragment fragment = fragments.get(i);
            if (i == tabIndex) {
                if (!fragment.isAdded()) {
                    fragmentTransaction.add(R.id.framelayout_area,
                            fragment, tabTitles[tabIndex]);
                } else {
                    fragmentTransaction.show(fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    fragmentTransaction.hide(fragment);
                } else {
                    fragmentTransaction.add(R.id.framelayout_area,
                            fragment, tabTitles[tabIndex]);
                    fragmentTransaction.hide(fragment);
                }
            }
        }

        // commit only schedules the transaction, so the focus change below is posted to run later
        // on the main thread.
        fragmentTransaction.commit();

        // After 300 ms, the base-info fragment's date focus is turned on only when tab 0 is
        // selected, and off for every other tab.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (tabIndex != 0) {
                    infoFragment.setDateFocus(false);
                } else {
                    infoFragment.setDateFocus(true);
                }
            }
        }, 300);

    }

    /**
     * Shows a loading dialog, wires the footer to submitForm, and requests the dictionary data.
     * Both callbacks close the dialog, except on the edit-mode path, where loadLegalDetail handles
     * it.
     */
    @Override
    protected void initData() {
        DialogHelper.showLoading(context, "正在查询");
        footerView = (DetailFooterView) findViewById(R.id.footerbar);
        // Only the left footer button is used.
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean returned by submitForm is ignored here. A failed validation simply
                // sends no request.
                submitForm();
            }
        });

        legalApi = new RemoteDataService(context);
        legalApi.loadDefault(new ResultCallback() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The response must hold a data object with the certTypeDC, rsTypeDC,
                    // industryClassificationDC and legalTypeDC arrays. If any is missing,
                    // getJSONArray throws and the catch below closes the screen.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("certTypeDC");
                    JSONArray jsonArray2 = jsonObject.getJSONObject("data").getJSONArray("rsTypeDC");
                    JSONArray jsonArray3 = jsonObject.getJSONObject("data").getJSONArray("industryClassificationDC");
                    JSONArray jsonArray4 = jsonObject.getJSONObject("data").getJSONArray("legalTypeDC");
                    Gson gson = new Gson();

                    List<Map<String, String>> rsTypeList = gson.fromJson(jsonArray2.toString(),
                            new TypeToken<ArrayList<Map<String, String>>>() {
                            }.getType());


                    List<Map<String, String>> certTypeList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Map<String, String>>>() {
                            }.getType());

                    // This local list shadows the industryList field. It is the flat list that
                    // buildIndustryTree turns into a tree stored on the field.
                    List<IndustryEntity> industryList = gson.fromJson(jsonArray3.toString(),
                            new TypeToken<ArrayList<IndustryEntity>>() {
                            }.getType());

                    List<LegalTypeEntity> legalTypeList = gson.fromJson(jsonArray4.toString(),
                            new TypeToken<ArrayList<LegalTypeEntity>>() {
                            }.getType());

                    // 初始化行业类别,证件类型等数据.
                    fillRsTypeItems(rsTypeList);
                    // These fill the rsTypeItems, certTypeItems, industryList and legalTypeItems
                    // fields, which the next lines store in DataManager.
                    fillCertTypeItems(certTypeList);
                    buildIndustryTree(industryList);
                    fillLegalTypeItems(legalTypeList);
                    

                    // This is the field, which now holds the root entries of the tree, not the
                    // flat local list parsed above.
                    DataManager.getInstance().setListIndustryEntity(CorpNewAddActivity.this.industryList);
                    DataManager.getInstance().setListLegalType(legalTypeItems);
                    
                    // The management-category dictionary goes straight into DataManager from the
                    // same data object.
                    DataManager.getInstance().setMgtCategoryDC(DictListUtils
    						.parseItemsFromObject(jsonObject.getJSONObject("data"), "mgtCategoryDC"));
                    // Add mode builds the fragments now. Edit mode defers that until
                    // loadLegalDetail has fetched the record, and the loading dialog stays open
                    // until then.
                    if (!isEdit) {
                        setupFragments();//初始化fragement
                        DialogHelper.dismissLoading(context);
                    } else {
                        loadLegalDetail(getIntent().getStringExtra("legalId"));
                    }
                } catch (JSONException e) {
                    // Malformed dictionary data ends the screen, because the fragments cannot be
                    // built without it.
                    e.printStackTrace();
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(CorpNewAddActivity.this, "数据出错");
                    finish();
                }
            }

            @Override
            public void onError(RequestError error) {
                // Without the dictionaries the form cannot be shown, so a failed request also
                // closes the screen.
                DialogHelper.dismissLoading(context);
                TipsToast.showShortError(CorpNewAddActivity.this, "初始化失败，请重新开启！");
                finish();
            }
        });
    }

    /**
     * 将证件列表中的证件代码写入参数
     *
     * @param params
     * @param certList
     */
    public void applyCertCodes(Map<String, Object> params, List<Map<String, String>> certList) {
        // 证件类型-1,统一社会信用代码,证件类型-2,工商营业执照,证件类型-3,税务登记证,证件类型-4,组织机构代码
        for (int i = 0; i < certList.size(); i++) {
            // Copies each certificate's certCode and dId into flat keys chosen by certType "1" to
            // "4". For example, {certType:"2", certCode:"X", dId:"7"} gives gsyyzz="X" and
            // gsyyzz_did="7". Other types are skipped, a later entry of the same type overwrites
            // an earlier one, and certType must be non-null.
            if (certList.get(i).get("certType").equals("1")) {
                params.put("tyshxydm", certList.get(i).get("certCode"));
                params.put("tyshxydm_did", certList.get(i).get("dId"));
            } else if (certList.get(i).get("certType").equals("2")) {
                params.put("gsyyzz", certList.get(i).get("certCode"));
                params.put("gsyyzz_did", certList.get(i).get("dId"));
            } else if (certList.get(i).get("certType").equals("3")) {
                params.put("swdjz", certList.get(i).get("certCode"));
                params.put("swdjz_did", certList.get(i).get("dId"));
            } else if (certList.get(i).get("certType").equals("4")) {
                params.put("zzjgdm", certList.get(i).get("certCode"));
                params.put("zzjgdm_did", certList.get(i).get("dId"));
            }
        }
        //三证合一项
        if (params.containsKey("isThreeMerge") && params.get("isThreeMerge") != null && params.get("isThreeMerge").equals("1")) {
            // True only when isThreeMerge is present and equals the String "1". A non-String value
            // such as an Integer 1 does not equal "1", so it yields false.
            params.put("isThreeMergeBoolean", true);
        } else {
            params.put("isThreeMergeBoolean", false);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab ids map to the fragment indexes 0, 1 and 2.
        if (v.getId() == R.id.corpnew_rb_base_info) {
            switchTab(0);
        } else if (v.getId() == R.id.corpnew_rb_personnel) {
            switchTab(1);
        } else if (v.getId() == R.id.corpnew_rb_address) {
            switchTab(2);
        }
    }

    private void fillRsTypeItems(List<Map<String, String>> rstype) {

        // Each dictionary map's id, name and value become the item's code, text and value. Items
        // are appended to rsTypeItems.
        for (Map<String, String> temp : rstype) {
            SpinnerItem item = new SpinnerItem();
            item.setCode(temp.get("id"));
            item.setText(temp.get("name"));
            item.setValue(temp.get("value"));
            rsTypeItems.add(item);
        }
    }

    private void fillCertTypeItems(List<Map<String, String>> certType) {
        // Uses the same mapping as fillRsTypeItems, appending to certTypeItems.
        for (Map<String, String> temp : certType) {
            SpinnerItem item = new SpinnerItem();
            item.setCode(temp.get("id"));
            item.setText(temp.get("name"));
            item.setValue(temp.get("value"));
            certTypeItems.add(item);
        }
    }

    /**
     * Returns true once the duplicate check has been sent, not when the save succeeds. It returns
     * false, with no request, when validation fails or the extension data is missing.
     */
    public boolean submitForm() {
        // The && operator short-circuits, so if base info is invalid, members and addresses are
        // not validated.
        boolean result = infoFragment.validateForm() && personnelFragment.validatePersonnel() && addressFragment.validateAddresses();
        if (!result) {
            return false;
        }
        // The list is read by position: index 0 holds the base fields, index 1 the type-specific
        // extension fields, and index 2 onward one map per certificate.
        List<Map<String, String>> formData = infoFragment.collectFormData();
        Map<String, String> params = new HashMap<String, String>();
        params.putAll(formData.get(0));
        // Returns before any loading dialog or request, so nothing needs to be closed.
        if (formData.get(1) == null) {
            return false;
        }
        // The legalType prefix picks the key for the extension JSON. L002002 and L002004 share
        // unitLegaExs, and L002006 and L002007 share unregisteredLegaExs. For example, "L002005…"
        // gives pensonBusinessLegaExs. Any other prefix adds no extension key, and legalType must
        // be non-null.
        if (formData.get(0).get("legalType").startsWith("L002001")) {
            params.put("corpLegaExs", new Gson().toJson(formData.get(1)));
        } else if (formData.get(0).get("legalType").startsWith("L002002")) {
            params.put("unitLegaExs", new Gson().toJson(formData.get(1)));
        } else if (formData.get(0).get("legalType").startsWith("L002003")) {
            params.put("socialGroupsLegaExs", new Gson().toJson(formData.get(1)));
        } else if (formData.get(0).get("legalType").startsWith("L002004")) {
            params.put("unitLegaExs", new Gson().toJson(formData.get(1)));
        } else if (formData.get(0).get("legalType").startsWith("L002005")) {
            params.put("pensonBusinessLegaExs", new Gson().toJson(formData.get(1)));
        } else if (formData.get(0).get("legalType").startsWith("L002006")) {
            params.put("unregisteredLegaExs", new Gson().toJson(formData.get(1)));
        } else if (formData.get(0).get("legalType").startsWith("L002007")) {
            params.put("unregisteredLegaExs", new Gson().toJson(formData.get(1)));
        }


        //参数整理
        List<Map<String, String>> certList = new ArrayList<Map<String, String>>();
        // Certificates start at index 2. With only two entries the list stays empty and serializes
        // as "[]".
        for (int i = 2; i < formData.size(); i++) {
            certList.add(formData.get(i));
        }

        params.put("legalDocmanageLists", new Gson().toJson(certList));//相关证件列表


        // Members and addresses are sent as JSON array strings under their own keys.
        List<Map<String, String>> listPerson = personnelFragment.collectPersonnel();
        params.put("corpCiRsTopLists", new Gson().toJson(listPerson));//主要成员

        List<Map<String, String>> listAddress = addressFragment.collectAddresses();
        params.put("officeAddressLists", new Gson().toJson(listAddress));//地址列表


        
        //相关证件重复校验
        Map<String, String> certParams = new HashMap<String, String>();
        // The duplicate check sends only the certificate list and legalId. legalId is empty in add
        // mode and is the record's id in edit mode.
        certParams.put("legalDocmanageLists", new Gson().toJson(certList));//相关证件列表

        certParams.put("legalId", legalId);
        // This dialog is closed by the callbacks in submitCorp or addLegal.
        DialogHelper.showLoading(context);
        submitCorp(certParams, params,formData);

        return true;

    }

    /**
     * Sends the certificate list to queryRoomList. A true data.result means a certificate already
     * exists, and the type named by data.certType is reported. Otherwise addLegal saves the full
     * form, passing on param and formData.
     */
    public void submitCorp(Map<String, String> paramsCert,
                           final Map<String, String> param, final List<Map<String, String>> formData) {

        legalApi.queryRoomList(new ResultCallback() {
            @Override
            public void onSuccess(String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // status 0 means the check ran. Any other status shows the server's desc and
                    // saves nothing.
                    if (jsonObject.getInt("status") == 0) {
                        if (jsonObject.optJSONObject("data").optBoolean("result")) {
                            DialogHelper.dismissLoading(context);
                            String filedName ="";
                            String  certCodeType = jsonObject.optJSONObject("data").optString("certType");
                            // A duplicate reported without a certType cannot be named, so only a
                            // generic error is shown.
                            if (TextUtils.isEmpty(certCodeType)) {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortError(context, "数据出错");
                                return;
                            }
                            // For example, certType "3" gives "税务登记证证件信息已存在!". A code outside 1 to
                            // 4 leaves the name empty, leaving only "证件信息已存在!".
                            if (certCodeType.equals("1")){
                                filedName = filedName+"统一社会信用代码";
                            } else if (certCodeType.equals("2")){
                                filedName = filedName+"工商营业执照";
                            } else if (certCodeType.equals("3")){
                                filedName = filedName+"税务登记证";
                            } else if (certCodeType.equals("4")){
                                filedName = filedName+"组织机构代码";
                            }
                            DialogHelper.dismissLoading(context);
                            TipsToast.showShortError(context, filedName+"证件信息已存在!");
                        } else {
                            //单位相关证件没有重复
                            addLegal(param,formData);
                        }
                    } else {
                        DialogHelper.dismissLoading(context);
                        TipsToast.showShortError(context, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    // A malformed reply shows an error and closes the dialog, and the screen stays
                    // open for a retry.
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据出错");
                    DialogHelper.dismissLoading(context);
                }
            }
            @Override
            public void onError(RequestError error) {
                // The screen stays open after a failure, so the user can submit again.
                DialogHelper.dismissLoading(context);
                TipsToast.showShortError(context, "链接失败");
            }
        }, paramsCert);
    }

    /**
     * Saves the form through submitReport. On status 0 it reports the new legalId, legalName and,
     * when present, regAddr and infoOrgCode to the caller with RESULT_OK and finishes. Any other
     * status keeps the form open with the server's desc.
     */
    public void addLegal(final Map<String, String> param, final List<Map<String, String>> formData) {
        legalApi.submitReport(param, new ResultCallback() {

            @Override
            public void onSuccess(String data) {
                // The dialog is closed first, so every path of this callback leaves it closed.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 0) {
                        DialogHelper.dismissLoading(context);
                        // Both branches read legalId from data the same way. Only the toast text
                        // differs.
                        if(isEdit) {
                            TipsToast.showShortSuccess(context, "修改成功");
                            legalId = jsonObject.optJSONObject("data").optString("legalId");
                        }else {
                            TipsToast.showShortSuccess(context, "添加成功");
                            legalId = jsonObject.optJSONObject("data").optString("legalId");
                        }

                        // The launching intent is reused as the result, so its original extras go
                        // back too, with legalId replaced by the saved one.
                        Intent resultIntent = getIntent();
                        resultIntent.putExtra("legalId", legalId);
                        resultIntent.putExtra("legalName", param.get("legalName"));
                        // Optional fields are added only when they are present and non-null.
                        if (param.containsKey("regAddr")&& param.get("regAddr")!=null)
                            resultIntent.putExtra("regAddr", param.get("regAddr"));
                        if (param.containsKey("infoOrgCode")&& param.get("infoOrgCode")!=null)
                            resultIntent.putExtra("infoOrgCode", param.get("infoOrgCode"));
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else {
                        TipsToast.showShortError(context, jsonObject.getString("desc"));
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
     * Sends legalId to queryPersonInfo. On status 0 it shows the add or edit toast, sets RESULT_OK
     * without data and finishes. Any other status leaves the screen open with the server's desc.
     */
    public void confirmLegal() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("legalId", legalId);
        legalApi.queryPersonInfo(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 0) {
                        if(isEdit){
                            TipsToast.showShortSuccess(context, "修改成功");
                        } else {
                            TipsToast.showShortSuccess(context, "添加成功");
                        }
                        DialogHelper.dismissLoading(context);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        TipsToast.showShortError(context, jsonObject.getString("desc"));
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
        }, param);
    }

    /**
     * Edit-mode loader. It fetches the record for legal_id, fills legalInfoList, legalExInfo,
     * certList, personnelList and addressList, then calls setupFragments. Any parse error or
     * request failure closes the screen.
     */
    public void loadLegalDetail(String legal_id) {
        legalApi = new RemoteDataService(context);
        legalId = legal_id;
        // Without an id there is no record to edit, so the screen closes.
        if (TextUtils.isEmpty(legalId)) {
            TipsToast.showShortError(CorpNewAddActivity.this, "数据出错，请联系管理员!");
            finish();
            return;
        }

        DialogHelper.showLoading(context);
        initParams.put("legalId", legalId);
        legalApi.queryStatistics(new ResultCallback() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A non-empty desc is treated as an error. Because getString throws when desc
                    // is absent, a missing desc also ends in the catch.
                    if (!TextUtils.isEmpty(jsonObject.getString("desc"))) {
                        TipsToast.showShortError(context, jsonObject.getString("desc"));
                        finish();
                        return;
                    }
                    // The data object must contain legalInfo, workAttList and domain. legalInfo
                    // must contain corpCiRsTopList, legalDocmanageList and officeAddressList, or
                    // getJSON* throws.
                    jsonObject = new JSONObject(data).getJSONObject("data");
                    JSONObject legalInfoJSON = jsonObject.getJSONObject("legalInfo");
                    JSONArray resourceListJSON = jsonObject.getJSONArray("workAttList");
                    JSONArray personnelListJSON = legalInfoJSON.getJSONArray("corpCiRsTopList");
                    JSONArray certListJSON = legalInfoJSON.getJSONArray("legalDocmanageList");
                    JSONArray addressListJSON = legalInfoJSON.getJSONArray("officeAddressList");
                    //处理单位基本信息
                    legalExInfo = new HashMap<>();
                    JSONObject corpLegaExJson = legalInfoJSON.optJSONObject("corpLegaEx");
                    legalExInfo.put("corpLegaEx", legalInfoJSON.optString("corpLegaEx"));
                    legalExInfo.put("unregisteredLegaEx", legalInfoJSON.optString("unregisteredLegaEx"));
                    legalExInfo.put("unitLegaEx", legalInfoJSON.optString("unitLegaEx"));
                    legalExInfo.put("socialGroupsLegaEx", legalInfoJSON.optString("socialGroupsLegaEx"));
                    legalExInfo.put("pensonBusinessLegaEx", legalInfoJSON.optString("pensonBusinessLegaEx"));
                    String legalType = JsonUtil.getStringOrEmpty(legalInfoJSON, "legalType");
                    String legalTypeLabel = JsonUtil.getStringOrEmpty(legalInfoJSON, "legalTypeLabel");
                    // A missing label is looked up from legalType in the legal-type list that
                    // initData stored. It is written back into legalInfoJSON before toMap, so it
                    // ends up in legalInfo.
                    if (!TextUtils.isEmpty(legalType) && TextUtils.isEmpty(legalTypeLabel)) {
                        String mLegalTypeLabel = DataManager.getInstance().getWidgetItemText(legalType, DataManager.getInstance().getListLegalType());
                        legalInfoJSON.put("legalTypeLabel", mLegalTypeLabel);
                    }
                    Map<String, Object> legalInfo = JsonUtil.toMap(legalInfoJSON.toString());
                    // Adds a display string: "是" when pollutionSources equals the String "1", and
                    // "否" for any other value. Nothing is added when the key is absent.
                    if (legalInfo.containsKey("pollutionSources")) {
                        if (legalInfo.get("pollutionSources").equals("1")) {
                            legalInfo.put("pollutionSourcesStr", "是");
                        } else {
                            legalInfo.put("pollutionSourcesStr", "否");
                        }
                    }
                    // Subclasses receive the record JSON here, after the label fill and before the
                    // lists are rebuilt.
                    handleLegalInfo(legalInfoJSON);

                    //证件List
                    Gson jsonCert = new Gson();
                    // Replaces certList. applyCertCodes reads it below.
                    certList = jsonCert.fromJson(certListJSON.toString(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());

                    //主要成员
                    Map<String, Object> personnelInfo = new HashMap<>();
                    // Cleared before refilling, so there is exactly one LinkedHashMap per member,
                    // keeping the JSON key order.
                    personnelList.clear();
                    for (int i = 0; i < personnelListJSON.length(); i++) {
                        personnelInfo = new HashMap<>();
                        personnelInfo = JsonUtil.toLinkedHashMap(personnelListJSON.getString(i));
                        personnelList.add(personnelInfo);
                    }

                    //办公地址信息
                    Gson jsontAddress = new Gson();
                    // Replaces addressList with the parsed office addresses.
                    addressList = jsontAddress.fromJson(addressListJSON.toString(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());

                    //单位资源信息加载
                    if (resourceListJSON != null && resourceListJSON.length() > 0)
                        legalInfo.put("file_image", resourceListJSON.toString());
                    domain = jsonObject.getString("domain");
                    legalInfo.put("file_url", jsonObject.getString("domain"));
                    // Flattens the certificate codes into legalInfo, so the base-info fragment
                    // receives them in its single map.
                    applyCertCodes(legalInfo, certList);
                    // setupFragments reads this entry as index 0.
                    legalInfoList.add(legalInfo);
                    setupFragments();

                    DialogHelper.dismissLoading(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(CorpNewAddActivity.this, "数据出错");
                    finish();
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);
                TipsToast.showShortError(CorpNewAddActivity.this, "初始化失败，请重新开启！");
                finish();
            }
        }, initParams);
    }

    /**
     * Empty hook, called from loadLegalDetail with the record's legalInfo JSON. Subclasses may
     * override it.
     */
    public void handleLegalInfo(JSONObject legalInfo) {
        // 默认不做处理
    }

    /**
     * 构建行业树形结构
     *
     * @param list
     */
    public void buildIndustryTree(List<IndustryEntity> list) {
        // Builds a two-level tree into the industryList field. Entries with isNocheck true are
        // roots, the rest are leaves.
        industryList.clear();

        List<IndustryEntity> rootList = new ArrayList<IndustryEntity>();
        List<IndustryEntity> leafList = new ArrayList<IndustryEntity>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isNocheck()) {
                rootList.add(list.get(i));
            } else {
                leafList.add(list.get(i));
            }
        }

        // Each root gets the leaves whose pid equals its id, and only one level deep. For example,
        // root A with leaves x (pid A) and y (pid B) gives A the children [x], and y is attached
        // nowhere unless a root B exists. Root ids must be non-null.
        for (int j = 0; j < rootList.size(); ) {
            IndustryEntity industryEntity = rootList.get(j);
            List<IndustryEntity> childEntityList = new ArrayList<IndustryEntity>();
            for (IndustryEntity leafEntity : leafList) {
                if (industryEntity.getId().equals(leafEntity.getPid())) {
                    childEntityList.add(leafEntity);
                }
            }
            industryEntity.setList_child(childEntityList);
            j++;
            // The field is set to the roots after the last root is processed. With no roots the
            // loop never runs, and the field stays as the list cleared above.
            if (j >= rootList.size()) {
                industryList = rootList;
                return;
            }
        }
    }

    /**
     * 字典性质填充
     * @param list
     */
    private void fillLegalTypeItems(List<LegalTypeEntity> list) {
        // Clears and refills legalTypeItems. tagName becomes the text and the full code becomes
        // the value. Codes of seven or fewer characters get code "-1". For example, "L002001"
        // gives code "-1" and value "L002001", while a longer code keeps itself as the code.
        legalTypeItems.clear();
        for (LegalTypeEntity temp : list) {
            SpinnerItem item = new SpinnerItem();
            if (temp.getCode().length() <= 7) {
                item.setCode("-1");
            } else {
                item.setCode(temp.getCode());
            }
            item.setText(temp.getTagName());
            item.setValue(temp.getCode());
            legalTypeItems.add(item);
        }
    }

    public Map<String, String> getBaseInfo() {
        // Delegates to the base-info fragment, so setupFragments must have run first.
        return infoFragment.buildAddressParams();
    }
}
