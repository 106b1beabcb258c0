/*
 * Drives one screen for creating, editing or re-checking an environmental inspection of a company,
 * and sends the result to the server through HouseRequestBo. When an existing check id arrives in
 * the intent, the stored record is loaded and split into a base-info map, four groups of check
 * items and four groups of photos. Each section button opens a child screen with its group, and
 * the child hands its edits back through onNewIntent, keyed by a "type" tag. A company can be
 * picked by search, by creating one or by editing one; each route ends in loadLegalInfo and then
 * loadGridInfo, which fill the company id, name, address and grid. On submit, buildSubmitParams
 * merges every group into the shared submitParams map, and submitData posts it and then opens
 * either the list screen or an event form.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import api.RemoteDataService;

import callback2.ResultCallback;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;

import net.RequestError;

import http2.ResponseCallback;

import app.house.request.HouseRequestBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewAddActivity;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.event.activity.EventAddActivity;
import cn.welravia.wisdom.lorritor.module.norrira.dialog.CorpSearchDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*---------------------------------------------------------------
 * 环保检查
 ---------------------------------------------------------------*/
public class HbCheckAddActivity extends BaseActivity implements View.OnClickListener{

    private BaseTitleView titleView;
    private LinearLayout baseLayout;
    private ExpandSelectText corpSelectText;
    /**
     * Company name sent as corplaceName; written by checkCorp, initData, onActivityResult and
     * loadLegalInfo, so the last of these to run wins.
     */
    private String corpName;
    /**
     * Grid id sent with the check; set from the picked search row, the loaded record or the grid
     * lookup in loadGridInfo.
     */
    private String gridId;
    /**
     * Company search dialog, built on first use in showGridDialog and reused after that.
     */
    private CorpSearchDialog gridSelectDialog;
    /**
     * Picker with the three company actions; built on the first click of corpSelectText, backed by
     * corpSelectOptions.
     */
    private ListPickerDialog corpSelectDialog;
    private Button basicInfoBtn;
    private Button waterInfoBtn;
    private Button airInfoBtn;
    private Button soundInfoBtn;
    private Button otherInfoBtn;
    /**
     * Holds the submit and archive buttons; shown unless the base info says a report is required.
     */
    private LinearLayout btnLayout1;
    private Button submitBtn;
    private Button toFileBtn;
    /**
     * Holds the upload button; shown instead of btnLayout1 when the base info has isReport "1".
     */
    private LinearLayout btnLayout2;
    private Button toUploadBtn;
    /**
     * Used for the corp status check, the check detail load and the save call.
     */
    private HouseRequestBo checkService;
    /**
     * Used for the company lookup by legal id and the grid lookup by org code.
     */
    private RemoteDataService legalInfoLoader;
    /**
     * Read-only company name, shown in place of the picker in every mode other than "add".
     */
    private ExpandText corpNameView;
    private ExpandText unitScaleView;
    private ExpandText economicTypeView;
    private ExpandText categoryView;
    private ExpandText gridNameView;
    private ExpandText corpAddrView;
    private ExpandText zipCodeView;
    private ExpandText representativeNameView;
    private ExpandText corpPhoneView;
    private ExpandText sceneContactView;
    private ExpandText scenePhoneView;
    private ExpandText sceneDutyView;
    // 传入参数
    private String todoType;
    /**
     * Id of an existing check taken from the intent; sent as checkId in "update" and "check"
     * modes.
     */
    private String checkId;
    /**
     * Read from the loaded detail by parseCheckInfo; sent as both id and conditionId in "update"
     * mode.
     */
    private String conditionId;
    /**
     * Picture host from the detail response, copied into every photo map built by
     * parseAttachments.
     */
    private String domain;
    /**
     * Request body for the detail load; it only ever holds checkId.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    // 基本情况
    private List<Map<String, String>> baseInfoList = new ArrayList<Map<String, String>>();
    /**
     * Ids of photos added in the base-info child; replaced whole each time that child reports
     * back.
     */
    private List<String> baseAddPicIds = new ArrayList<String>();
    /**
     * Ids of photos removed in the base-info child; merged into the comma-joined delPicIds on
     * submit.
     */
    private List<String> baseDelPicIds = new ArrayList<String>();
    /**
     * Photo maps (picId, picName, picUrl, picDomain) shown by the base-info child.
     */
    private List<Map<String, String>> baseLookPics = new ArrayList<Map<String, String>>();
    /**
     * Passed to the child as isFirstShow and replaced by the value the child returns.
     */
    private boolean baseFirstShow = true;
    //污水污染物
    private List<Map<String, String>> waterItems = new ArrayList<Map<String, String>>();
    /**
     * The water, air and sound groups below repeat the base pattern: added ids, removed ids,
     * photos to show and a first-show flag.
     */
    private List<String> waterAddPicIds = new ArrayList<String>();
    private List<String> waterDelPicIds = new ArrayList<String>();
    private List<Map<String, String>> waterLookPics = new ArrayList<Map<String, String>>();
    private boolean waterFirstShow = true;
    //废气污染物
    private List<Map<String, String>> airItems = new ArrayList<Map<String, String>>();
    private List<String> airAddPicIds = new ArrayList<String>();
    private List<String> airDelPicIds = new ArrayList<String>();
    private List<Map<String, String>> airLookPics = new ArrayList<Map<String, String>>();
    private boolean airFirstShow = true;
    //噪音源与治理措施
    private List<Map<String, String>> soundItems = new ArrayList<Map<String, String>>();
    private List<String> soundAddPicIds = new ArrayList<String>();
    private List<String> soundDelPicIds = new ArrayList<String>();
    private List<Map<String, String>> soundLookPics = new ArrayList<Map<String, String>>();
    private boolean soundFirstShow = true;
    //其他
    private List<Map<String, String>> otherItems = new ArrayList<Map<String, String>>();
    /**
     * The "other" group has items and a flag but no photo lists, so it adds no attachment ids on
     * submit.
     */
    private boolean otherFirstShow = true;

    //提交参数
    private String cbiId;
    private String siteType;
    private String gridName;
    private String registrationAddr;
    /**
     * Body of the corp status request; cleared and refilled on each checkCorp call.
     */
    private Map<String, String> cbiParams = new HashMap<String, String>();
    /**
     * Shared request map: defaults go in at start and each build adds to it, so a key stays from
     * an earlier build unless it is overwritten or, as with delPicIds, removed.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();
    /**
     * Working lists rebuilt from the section groups on every buildSubmitParams call.
     */
    private List<Map<String, String>> checkItemValues = new ArrayList<Map<String, String>>();
    private List<String> picIds = new ArrayList<String>();
    private List<String> delPicIds = new ArrayList<String>();
    /**
     * Filled with the three actions in initData only when the mode is "add".
     */
    private List<SpinnerItem> corpSelectOptions = new ArrayList<SpinnerItem>();
    private Map<String, String> extraParams = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        // Layout whose base section carries the tagged fields looked up in initViews.
        return R.layout.activity_jj_hbcheck_add;
    }

    @Override
    protected void initViews() {
        // Binds views, wires all listeners and creates both services; the default request values
        // are set last.
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("新增环保检查");
        titleView.setRightButtonVisibility(View.GONE);

        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        // Base-section fields are found by tag inside baseLayout, not by id; the picker stays
        // hidden until initData shows it in "add" mode.
        corpSelectText = (ExpandSelectText) baseLayout
                .findViewWithTag("corNameSel");
        corpSelectText.setVisibility(View.GONE);

        corpNameView = (ExpandText) baseLayout
                .findViewWithTag("corName");
        corpNameView.setVisibility(View.GONE);

        unitScaleView = (ExpandText) baseLayout
                .findViewWithTag("unitScale");

        economicTypeView = (ExpandText) baseLayout
                .findViewWithTag("economicTypeLabel");
        categoryView = (ExpandText) baseLayout.findViewWithTag("categoryLabel");
        gridNameView = (ExpandText) baseLayout.findViewWithTag("gridName");
        corpAddrView = (ExpandText) baseLayout.findViewWithTag("corAddr");
        zipCodeView = (ExpandText) baseLayout.findViewWithTag("zipCode");
        representativeNameView = (ExpandText) baseLayout
                .findViewWithTag("representativeName");
        corpPhoneView = (ExpandText) baseLayout.findViewWithTag("corRsTel");
        sceneContactView = (ExpandText) baseLayout
                .findViewWithTag("sceneRsName");
        scenePhoneView = (ExpandText) baseLayout.findViewWithTag("sceneTel");
        sceneDutyView = (ExpandText) baseLayout.findViewWithTag("sceneDuty");
        corpSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once; later clicks reuse the same dialog.
                if (corpSelectDialog == null) {
                    corpSelectDialog = new ListPickerDialog(
                            context, "", corpSelectOptions,
                            new ListPickerDialog.SelectListener() {
                                @Override
                                public void onSelected(SpinnerItem spinnerItem) {
                                    // The values match the options added in initData: "0" opens
                                    // company search, "1" creates a company, "2" opens the chosen
                                    // company's details and needs cbiId to be set first.
                                    if ("0".equals(spinnerItem.getValue())) {
                                        showGridDialog();
                                    } else if ("1".equals(spinnerItem.getValue())) {
                                        Intent intent = new Intent(context,
                                                CorpNewAddActivity.class);
                                        intent.putExtra("isEditCorp", false);
                                        intent.putExtra("isHB", true);
                                        // Request code 1011 is matched in onActivityResult, where
                                        // both the new-company and the detail screens hand back
                                        // the company.
                                        context.startActivityForResult(
                                                intent,
                                                1011);
                                    } else if ("2".equals(spinnerItem.getValue())) {
                                        if (cbiId == null) {
                                            TipsToast.showShortToast(context, "请选择企业");
                                            return;
                                        }
                                        Intent intent = new Intent(
                                                context,
                                                CorpNewDetailActivity.class);
                                        intent.putExtra("isHB", true);
                                        intent.putExtra("legalId", cbiId);
                                        context.startActivityForResult(
                                                intent,
                                                1011);
                                    }

                                }
                            });
                }
                corpSelectDialog.show();
            }
        });

        // 按钮列表
        basicInfoBtn = (Button) findViewById(R.id.jbqk);
        basicInfoBtn.setOnClickListener(this);

        waterInfoBtn = (Button) findViewById(R.id.shuiqk);
        waterInfoBtn.setOnClickListener(this);

        airInfoBtn = (Button) findViewById(R.id.qiqk);
        airInfoBtn.setOnClickListener(this);

        soundInfoBtn = (Button) findViewById(R.id.shengqk);
        soundInfoBtn.setOnClickListener(this);

        otherInfoBtn = (Button) findViewById(R.id.qtqk);
        otherInfoBtn.setOnClickListener(this);

        // 提交、归档、整改上传
        btnLayout1 = (LinearLayout) findViewById(R.id.btnLayout1);
        submitBtn = (Button) findViewById(R.id.shaftBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A company is required only while the picker is visible, that is in "add" mode;
                // in the other modes the company comes from the loaded record.
                if (("").equals(corpSelectText.getTextValue()) && corpSelectText.getVisibility() == View.VISIBLE) {
                    TipsToast.showShortToast(context, "请选择企业");
                    return;
                }
                buildSubmitParams();
                // The three buttons differ only in this status: submit sends "002", while archive
                // and upload send an empty string.
                submitParams.put("stauts", "002");
                submitData();
            }
        });

        toFileBtn = (Button) findViewById(R.id.tofileBtn);
        toFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (("").equals(corpSelectText.getTextValue()) && corpSelectText.getVisibility() == View.VISIBLE) {
                    TipsToast.showShortToast(context, "请选择企业");
                    return;
                }
                buildSubmitParams();
                // Same steps as submit but with an empty status.
                submitParams.put("stauts", "");
                submitData();
            }
        });

        btnLayout2 = (LinearLayout) findViewById(R.id.btnLayout2);
        toUploadBtn = (Button) findViewById(R.id.toUpload);
        toUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (("").equals(corpSelectText.getTextValue()) && corpSelectText.getVisibility() == View.VISIBLE) {
                    TipsToast.showShortToast(context, "请选择企业");
                    return;
                }
                buildSubmitParams();
                // Upload is shown only when a report is required and posts with an empty status,
                // like archive.
                submitParams.put("stauts", "");
                submitData();
            }
        });
        // Both services are created here; checkCorp, submitData, initData, loadLegalInfo and
        // loadGridInfo all use these fields.
        checkService = new HouseRequestBo(context);
        legalInfoLoader = new RemoteDataService(context);

        // Defaults go in before any user edits, so values merged later from base info or company
        // lookups replace them.
        initDefaultParams();
    }


    /*---------------------------------------------------------------
     获取初始化数据
     ---------------------------------------------------------------*/
    private void initDefaultParams() {

        // The base-info map merged in buildSubmitParams can replace checkDate, checkUserName,
        // recordDate, isReport and riskLevel; siteType, catalogue, module and markerOperation stay
        // as set here unless another call puts them.
        submitParams.put("siteType", "1");
        submitParams.put("catalogue", "001");
        submitParams.put("module", "envJJ");//默认金江环保检查
        submitParams.put("markerOperation", "0");
        // checkDate and recordDate both start as today's date from DateUtils.getCurrentDate.
        submitParams.put("checkDate", DateUtils.getCurrentDate());
        // The checker name defaults to the "partyName" preference.
        submitParams.put("checkUserName", PreferenceHelper.getString(context,
                "partyName"));
        submitParams.put("recordDate", DateUtils.getCurrentDate());
        submitParams.put("isReport", "0");
        submitParams.put("riskLevel", "001");

    }

    /*---------------------------------------------------------------
     选择企业
     ---------------------------------------------------------------*/
    private void showGridDialog() {

        // The dialog returns the picked row as a map, which must hold non-null "name" and "cbiId"
        // values because both are read with toString.
        if (gridSelectDialog == null) {
            gridSelectDialog = new CorpSearchDialog(context,
                    new CommonListDialog.ListDataCallback() {

                        @Override
                        public void onItemLoaded(Map<String, Object> object) {
                            checkCorp(object.get("name").toString(), object.get("cbiId").toString(), object);
                        }
                    });
        }
        gridSelectDialog.show();
    }
    /**
     * Asks the server whether this corp may receive a new check. The picked corp is stored, the
     * picker text set and the legal info loaded only when the answer allows it.
     */
    private void checkCorp(final String corpName, final String cbiId, final Map<String, Object> picked) {

        // Cleared first so that no key from an earlier pick is sent.
        cbiParams.clear();
        cbiParams.put("cbiId", cbiId);
        cbiParams.put("siteType", "1");
        checkService.checkCorpStatus(cbiParams, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject resultObj = new JSONObject(response);
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    // When "check" is false only a message is shown and the previous company
                    // selection stays unchanged.
                    if(dataObj.getBoolean("check")==false){
                        TipsToast.showShortError(context, "该环保企业存在，而且还在处理中!");
                    }else{
                        HbCheckAddActivity.this.corpName = corpName;
                        // gridId is required in the picked row; gridName and registrationAddr are
                        // optional and keep their earlier values when absent.
                        gridId = picked.get("gridId").toString();
                        if(picked.get("gridName") != null){
                            gridName = picked.get("gridName").toString();
                        }
                        HbCheckAddActivity.this.cbiId = cbiId;
                        if (picked.get("registrationAddr") != null) {
                            registrationAddr = picked.get("registrationAddr").toString();
                        }
                        // checkAddress in the request follows the picked company's registration
                        // address.
                        submitParams.put("checkAddress", registrationAddr);
                        corpSelectText.setSelectValue(corpName);
                        // The server lookup then refreshes name, id, address and grid from the
                        // company record.
                        loadLegalInfo(cbiId);
                    }
                } catch (Exception e) {
                    // A parse failure only prints, so the company is left unselected.
                    e.printStackTrace();
                }
            }
        });
    }

    /*---------------------------------------------------------------
     拼装提交参数
     ---------------------------------------------------------------*/
    private void buildSubmitParams() {
        // Everything runs in one try block; an exception stops the rest of the build and is only
        // printed, and submitData then posts whatever submitParams holds.
        try {
        // Cleared so that pressing submit again does not send each item or id twice.
        checkItemValues.clear();
        picIds.clear();
        delPicIds.clear();
        // In "update" mode the condition id goes out under both id and conditionId; "check" mode
        // sends only checkId; "add" sends none of the three.
        if ("update".equals(todoType)) {
            submitParams.put("id", conditionId);
            submitParams.put("conditionId", conditionId);
            submitParams.put("checkId", checkId);
        }
        if ("check".equals(todoType)) {
            submitParams.put("checkId", checkId);
        }
        if(baseInfoList.size()>0){
            // Only element 0 is used. Its keys overwrite the defaults; for a loaded record they
            // include checkType as a display label and checkDate as formatted by parseCheckInfo,
            // unless the base child replaced the map.
            submitParams.putAll(baseInfoList.get(0));
        }
        // These are put after the base map, so they win over any same keys in it.
        submitParams.put("cbiId", cbiId);
        submitParams.put("gridId", gridId);
        submitParams.put("corplaceName", corpName);
        submitParams.put("mapType", "5");

        // 拼装检查详情数据
        if(waterItems.size()>0){
            // Items are merged in the order water, air, sound, other; for example two water items
            // and one other item give a three-entry list.
            checkItemValues.addAll(waterItems);
        }
        if(airItems.size()>0){
            checkItemValues.addAll(airItems);
        }
        if(soundItems.size()>0){
            checkItemValues.addAll(soundItems);
        }
        if(otherItems.size()>0){
            checkItemValues.addAll(otherItems);
        }
        // The item maps go to JSON through JsonUtil and are parsed back into a JSONArray to nest
        // inside otherItemJsonStr.
        JSONArray checkItemValueList = new JSONArray(JsonUtil.toJson(checkItemValues));

        // 组装上传附件id
        if(baseAddPicIds.size()>0){
            // Added photo ids come from the base, water, air and sound groups only.
            picIds.addAll(baseAddPicIds);
        }
        if(waterAddPicIds.size()>0){
            picIds.addAll(waterAddPicIds);
        }
        if(airAddPicIds.size()>0){
            picIds.addAll(airAddPicIds);
        }
        if(soundAddPicIds.size()>0){
            picIds.addAll(soundAddPicIds);
        }
        // Added ids travel as a JSON array inside otherItemJsonStr, unlike deleted ids, which go
        // as a flat string.
        JSONArray addPicIdsArr = new JSONArray(JsonUtil.toJson(picIds));

        // 组装删除附件ID
        if(baseDelPicIds.size()>0){
            // Deleted ids are gathered in the same section order as the added ids.
            delPicIds.addAll(baseDelPicIds);
        }
        if(waterDelPicIds.size()>0){
            delPicIds.addAll(waterDelPicIds);
        }
        if(airDelPicIds.size()>0){
            delPicIds.addAll(airDelPicIds);
        }
        if(soundDelPicIds.size()>0){
            delPicIds.addAll(soundDelPicIds);
        }
        // Deleted ids are sent as one comma-joined string, so ids 11, 12 and 13 become "11,12,13".
        // The key is removed when the list is empty.
        submitParams.remove("delPicIds");
        if (delPicIds.size() > 0) {
            StringBuffer delPicIdsStr = new StringBuffer();
            for (int i = 0; i < delPicIds.size(); i++) {
                if (i != delPicIds.size() - 1) {
                    delPicIdsStr.append(delPicIds.get(i));
                    delPicIdsStr.append(",");
                } else {
                    delPicIdsStr.append(delPicIds.get(i));
                }
            }
            submitParams.put("delPicIds", delPicIdsStr.toString());
        }

        //检查详情、上传附件id
        JSONObject otherItemJsonObj = new JSONObject();
        otherItemJsonObj.put("checkItemValueList", checkItemValueList);
        otherItemJsonObj.put("picIds", addPicIdsArr);
        submitParams.put("otherItemJsonStr", otherItemJsonObj.toString());

        System.out.println("+++++++++++++最后提交参数++++++++++");

        // Prints the full request map to standard output.
        System.out.println(submitParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*---------------------------------------------------------------
     保存提交检查信息
     ---------------------------------------------------------------*/
    private void submitData() {

        // The loading dialog is closed at the start of onSuccess2.
        DialogHelper.showLoading(context, "数据提交中...");
        checkService.saveCheck(submitParams, new ResponseCallback(
                context) {
            @Override
            protected void onSuccess2(String response) {
                try {
                    DialogHelper.dismissLoading(context);
                    JSONObject resultObj = new JSONObject(response);
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    // resultCode "0" counts as success; any other code shows a failure toast and
                    // leaves the screen as it is.
                    String res = dataObj.getString("resultCode");
                    String eventType = JsonUtil.getStringOrEmpty(dataObj, "eventType");
                    if ("0".equals(res)) {
                        TipsToast.showShortToast(context, "操作成功");
                        // Tells the shared DataMgr that a list should reload.
                        DataMgr.getInstance().setRefreshList(true);
                        // An empty eventType opens the check list without finishing this screen;
                        // any other value opens the event form and finishes it.
                        if("".equals(eventType)){
                            Intent intent = new Intent(context, HbCheckListActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(context, EventAddActivity.class);
                            // The event title is the picker text, which loadLegalInfo also sets
                            // when the picker is hidden.
                            intent.putExtra("title", corpSelectText.getTextValue());
                            intent.putExtra("type", eventType);

                            // Address and description are passed only when base info exists;
                            // description comes from the base "content" value.
                            if(baseInfoList.size()>0){
                                intent.putExtra("checkAddress", baseInfoList.get(0).get("checkAddress"));
                            }
                            if(baseInfoList.size()>0){
                                intent.putExtra("desc", baseInfoList.get(0).get("content"));
                            }
                            intent.putExtra("gridId", gridId);
                            intent.putExtra("gridName", gridName);

                            intent.putExtra("isJinJiangHB", true);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        TipsToast.showShortToast(context, "操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*---------------------------------------------------------------
     接收传递参数
     ---------------------------------------------------------------*/
    @Override
    protected void initData() {
        // 接收传入的操作类型，以决定是否显示手动选择企业的控件
        if (getIntent().getStringExtra("todoType") != null) {
            todoType = getIntent().getStringExtra("todoType");
            if ("add".equals(todoType)) {
                corpSelectText.setVisibility(View.VISIBLE);
                corpNameView.setVisibility(View.GONE);
                // Option values "0", "1" and "2" are the ones tested in the picker's onSelected.
                SpinnerItem spinnerItemMX = new SpinnerItem("选择", "0");
                corpSelectOptions.add(spinnerItemMX);
                SpinnerItem spinnerItemMY = new SpinnerItem("新增", "1");
                corpSelectOptions.add(spinnerItemMY);
                SpinnerItem spinnerItemMZ = new SpinnerItem("详情-编辑", "2");
                corpSelectOptions.add(spinnerItemMZ);
            } else {
                corpSelectText.setVisibility(View.GONE);
                corpNameView.setVisibility(View.VISIBLE);
                if ("update".equals(todoType)) {
                    titleView.setTitletText("修改环保检查");
                }
                if ("check".equals(todoType)) {
                    titleView.setTitletText("复查环保检查");
                }
            }
        }

        // A check id means an existing record, so its detail is loaded and spread over the section
        // groups.
        if (getIntent().getStringExtra("checkId") != null) {//接收已做好的检查
            checkId = getIntent().getStringExtra("checkId");
            queryParams.put("checkId", checkId);
            DialogHelper.showLoading(context, "数据加载中...");
            checkService.loadCheckDetail(queryParams, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    try {
                        DialogHelper.dismissLoading(context);
                        JSONObject resultObj = new JSONObject(response);
                        JSONObject dataObj = resultObj.getJSONObject("data");//data
                        // corBaseInfo and corpExtInfo must both exist, since getJSONObject throws
                        // when one is missing and the rest of the parse is then skipped.
                        JSONObject corBaseInfoObj = dataObj.getJSONObject("corBaseInfo");
                        JSONObject corExtInfoObj = corBaseInfoObj.getJSONObject("corpExtInfo");
                        JSONObject environmentCheckDetailObj = dataObj.getJSONObject("environmentCheckDetail");
                        //基本情况
                        parseCheckInfo(environmentCheckDetailObj);
                        //污染情况明细
                        JSONObject environmentCheckInfoObj = dataObj.getJSONObject("environmentCheckInfo");
                        cbiId = JsonUtil.getStringOrEmpty(environmentCheckInfoObj, "cbiId");
                        // The lookup runs asynchronously, so corpName, gridId and gridName set
                        // just below from the record can later be replaced by the company and grid
                        // lookups.
                        loadLegalInfo(cbiId);//加载企业信息
                        siteType = JsonUtil.getStringOrEmpty(environmentCheckInfoObj, "siteType");
                        corpName = JsonUtil.getStringOrEmpty(environmentCheckInfoObj, "corplaceName");
                        gridId = JsonUtil.getStringOrEmpty(environmentCheckInfoObj, "gridId");
                        gridName = JsonUtil.getStringOrEmpty(environmentCheckInfoObj, "gridName");
                        // The same items array is scanned four times, once per section letter.
                        JSONArray items = dataObj.getJSONArray("items");
                        //污水
                        parseCheckItems(items, "A");
                        //废气
                        parseCheckItems(items, "B");
                        //噪音
                        parseCheckItems(items, "C");
                        //其他
                        parseCheckItems(items, "D");

                        // domain must be set before parseAttachments, because each photo map
                        // copies it.
                        domain = JsonUtil.getStringOrEmpty(dataObj, "domain");
                        JSONArray attaList = dataObj.getJSONArray("attaList");
                        //基本情况
                        parseAttachments(attaList, "CHECK_001");
                        //污水
                        parseAttachments(attaList, "A_007");
                        //废气
                        parseAttachments(attaList, "B_003");
                        //噪音
                        parseAttachments(attaList, "C_003");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /*---------------------------------------------------------------
    解析检查记录值
    ---------------------------------------------------------------*/
    private void parseCheckInfo(JSONObject obj) {

        try {
            // Stored for the "update" request; an absent key gives whatever
            // JsonUtil.getStringOrEmpty returns.
            conditionId = JsonUtil.getStringOrEmpty(obj, "conditionId");

            Map<String, String> baseInfoParam = new HashMap<String, String>();
            // checkType "002" becomes the rectification-review label; any other value, including
            // absent, becomes the general-check label.
            baseInfoParam.put("checkType", "002".equals(JsonUtil.getStringOrEmpty(obj, "checkType"))?"整改复查":"一般检查");
            // The check date is stored as formatted by DateUtils.formatTimestamp, not as the raw
            // value.
            baseInfoParam.put("checkDate", DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(obj, "checkDate")));
            baseInfoParam.put("beginDate", JsonUtil.getStringOrEmpty(obj, "beginDate"));
            baseInfoParam.put("endDate", JsonUtil.getStringOrEmpty(obj, "endDate"));
            baseInfoParam.put("checkAddress", JsonUtil.getStringOrEmpty(obj, "checkAddress"));
            baseInfoParam.put("checkUserName", JsonUtil.getStringOrEmpty(obj, "checkUserName"));
            baseInfoParam.put("recordDate", JsonUtil.getStringOrEmpty(obj, "recordDate"));
            baseInfoParam.put("isReport", JsonUtil.getStringOrEmpty(obj, "isReport"));
            baseInfoParam.put("riskLevel", JsonUtil.getStringOrEmpty(obj, "riskLevel"));
            baseInfoParam.put("reportDepartment", JsonUtil.getStringOrEmpty(obj, "reportDepartment"));
            baseInfoParam.put("content", JsonUtil.getStringOrEmpty(obj, "content"));

            // Appended, not replaced; only the first element is read elsewhere.
            baseInfoList.add(baseInfoParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*---------------------------------------------------------------
     解析检查项
     ---------------------------------------------------------------*/
    private void parseCheckItems(JSONArray items, String type) {

        // A null or empty array adds nothing.
        if (items != null && items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject jsonObj = items.getJSONObject(i);
                    String itemId = JsonUtil.getStringOrEmpty(jsonObj, "itemId");
                    // Matching uses contains, so an itemId such as "A_001" goes to water, and an
                    // id holding more than one section letter is added to each matching group.
                    if(itemId.contains(type)){
                        Map<String, String> itemParam = new HashMap<String, String>();
                        itemParam.put("itemId", JsonUtil.getStringOrEmpty(jsonObj, "itemId"));
                        itemParam.put("itemValue", JsonUtil.getStringOrEmpty(jsonObj, "itemValue"));
                        // Every item is tagged with "envJJ", the same value as the default module.
                        itemParam.put("type", "envJJ");
                        if("A".equals(type)){
                            waterItems.add(itemParam);
                        }else if("B".equals(type)){
                            airItems.add(itemParam);
                        }else if("C".equals(type)){
                            soundItems.add(itemParam);
                        }else if("D".equals(type)){
                            otherItems.add(itemParam);
                        }
                    }

                } catch (Exception e) {
                    // A bad entry is skipped and the loop goes on to the next one.
                    e.printStackTrace();
                }
            }
        }
    }

    /*---------------------------------------------------------------
     解析附件照片
     ---------------------------------------------------------------*/
    private void parseAttachments(JSONArray attaList, String busCode) {

        // A null or empty array adds no photos.
        if (attaList != null && attaList.length() > 0) {
            for (int i = 0; i < attaList.length(); i++) {
                try {
                    JSONObject jsonObj = attaList.getJSONObject(i);
                    // Business codes must match exactly; attachments with other codes are ignored.
                    if (busCode.equals(JsonUtil.getStringOrEmpty(jsonObj, "busCode"))) {
                        Map param = new HashMap<String, String>();
                        param.put("picId", JsonUtil.getStringOrEmpty(jsonObj, "attId"));
                        param.put("picName", JsonUtil.getStringOrEmpty(jsonObj, "downName"));
                        // The stored path gets a leading slash, so an attPath of "x/y.jpg" becomes
                        // "/x/y.jpg", to be used with picDomain.
                        param.put("picUrl", "/" + JsonUtil.getStringOrEmpty(jsonObj, "attPath"));
                        param.put("picDomain", domain);
                        // A code matches at most one group, since the four codes differ.
                        if("CHECK_001".equals(busCode)){
                            baseLookPics.add(param);
                        }
                        if("A_007".equals(busCode)){
                            waterLookPics.add(param);
                        }
                        if("B_003".equals(busCode)){
                            airLookPics.add(param);
                        }
                        if("C_003".equals(busCode)){
                            soundLookPics.add(param);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /*---------------------------------------------------------------
     设置点击事件
     ---------------------------------------------------------------*/
    @Override
    public void onClick(View v) {
        // Each button opens its child with the mode, first-show flag, a type tag and the current
        // group; the child sends that type tag back to onNewIntent so the right group is replaced.
        if (v.getId() == R.id.jbqk) {
            //基本情况
            Intent intent = new Intent(context, HbBaseAddActivity.class);
            intent.putExtra("todoType", todoType);//添加、父页面传过来
            intent.putExtra("isFirstShow", baseFirstShow);//有无数据、第一次判断
            intent.putExtra("type", "base");//基本情况、父页面传过来
            // The registration address is sent only once it is known, from a company lookup or an
            // earlier base-info return.
            if(registrationAddr != null){
                intent.putExtra("checkAddress", registrationAddr);
            }
            // ArrayList and HashMap are Serializable, which lets the groups travel as intent
            // extras.
            intent.putExtra("value", (Serializable) baseInfoList);//基本情况
            intent.putExtra("lookValue", (Serializable) baseLookPics);//查看照片、父页面传过来

            startActivity(intent);
        } else if (v.getId() == R.id.shuiqk) {
            //污水
            Intent intent = new Intent(context, HbShuiAddActivity.class);
            intent.putExtra("todoType", todoType);//父页面传过来
            intent.putExtra("isFirstShow", waterFirstShow);//有无数据、第一次判断
            intent.putExtra("type", "shui");//废水、父页面传过来
            intent.putExtra("value", (Serializable) waterItems);//检查项目、子页面联动传过去
            intent.putExtra("lookValue", (Serializable) waterLookPics);//查看照片、父页面传过来

            startActivity(intent);
        } else if (v.getId() == R.id.qiqk) {
            //废气
            Intent intent = new Intent(context, HbQiAddActivity.class);
            intent.putExtra("todoType", todoType);//父页面传过来
            intent.putExtra("isFirstShow", airFirstShow);//有无数据、第一次判断
            intent.putExtra("type", "qi");//废气、父页面传过来
            intent.putExtra("value", (Serializable) airItems);//检查项目、子页面联动传过去
            intent.putExtra("lookValue", (Serializable) airLookPics);//查看照片、父页面传过来
            startActivity(intent);
        } else if (v.getId() == R.id.shengqk) {
            //噪音
            Intent intent = new Intent(context, HbShengAddActivity.class);
            intent.putExtra("todoType", todoType);//父页面传过来
            intent.putExtra("isFirstShow", soundFirstShow);//有无数据、第一次判断
            intent.putExtra("type", "sheng");//噪音、父页面传过来
            intent.putExtra("value", (Serializable) soundItems);//检查项目、子页面联动传过去
            intent.putExtra("lookValue", (Serializable) soundLookPics);//查看照片、父页面传过来

            startActivity(intent);
        } else if (v.getId() == R.id.qtqk) {
            //其他
            Intent intent = new Intent(context, HbOtherAddActivity.class);
            intent.putExtra("todoType", todoType);//父页面传过来
            intent.putExtra("isFirstShow", otherFirstShow);//有无数据、第一次判断
            intent.putExtra("type", "other");//其他、父页面传过来
            intent.putExtra("value", (Serializable) otherItems);//检查项目、子页面联动传过去
            startActivity(intent);
        }
    }

    /*---------------------------------------------------------------
     被启动时
     ---------------------------------------------------------------*/
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Kept as the current intent, so later getIntent calls see these extras.
        setIntent(intent);
        String tag = intent.getStringExtra("tag");

        // A "corpTag" intent only names a company, which is then looked up by id.
        if (tag != null && "corpTag".equals(tag)) {
            String tagId = intent.getStringExtra("tagId");//接收企业id
            loadLegalInfo(tagId);//初始化数据
        } else {
            String type = intent.getStringExtra("type");//区分是哪个界面返回的参数（水、气、声、其他）
            // A missing isFirstShow flag is read as true.
            boolean isFirst = intent.getBooleanExtra("isFirstShow", true);
            // For base, water, air and sound the child must send value, addPicList, delPicList and
            // lookPic, because addAll throws on a null list; "other" needs only value.
            List<Map<String, String>> value = (List<Map<String, String>>) intent.getSerializableExtra("value");
            List<String> addList = (List<String>) intent.getSerializableExtra("addPicList");
            List<String> delList = (List<String>) intent.getSerializableExtra("delPicList");
            List<Map<String, String>> lookPicList = (List<Map<String, String>>) intent.getSerializableExtra("lookPic");

            if ("base".equals(type)) {//基本情况
                baseInfoList.clear();
                baseInfoList.addAll(value);
                // The base child must return at least one map, since element 0 is read at once for
                // the address.
                registrationAddr = baseInfoList.get(0).get("checkAddress");
                //控制按钮组显示
                if ("1".equals(baseInfoList.get(0).get("isReport"))) {//需出具监测报告出现 整改上传按钮组
                    btnLayout1.setVisibility(View.GONE);
                    btnLayout2.setVisibility(View.VISIBLE);
                } else {//只有提交
                    btnLayout1.setVisibility(View.VISIBLE);
                    btnLayout2.setVisibility(View.GONE);
                }
                //添加的附件、删除的附件
                baseAddPicIds.clear();
                baseAddPicIds.addAll(addList);
                baseDelPicIds.clear();
                baseDelPicIds.addAll(delList);
                //查看的照片
                baseLookPics.clear();
                baseLookPics.addAll(lookPicList);

                // The returned flag replaces the stored one and is sent on the next open of this
                // child.
                baseFirstShow = isFirst;
            } else if ("shui".equals(type)) {//废水各项
                //检查项目
                waterItems.clear();
                // Each section replaces its group outright, so the child's list is the whole new
                // state, not a change set.
                waterItems.addAll(value);
                //添加的附件、删除的附件
                waterAddPicIds.clear();
                waterAddPicIds.addAll(addList);
                waterDelPicIds.clear();
                waterDelPicIds.addAll(delList);
                //查看的照片
                waterLookPics.clear();
                waterLookPics.addAll(lookPicList);

                waterFirstShow = isFirst;
            } else if ("qi".equals(type)) {//废气各项
                //检查项目
                airItems.clear();
                airItems.addAll(value);
                //添加的附件、删除的附件
                airAddPicIds.clear();
                airAddPicIds.addAll(addList);
                airDelPicIds.clear();
                airDelPicIds.addAll(delList);
                //查看的照片
                airLookPics.clear();
                airLookPics.addAll(lookPicList);

                airFirstShow = isFirst;
            } else if ("sheng".equals(type)) {//噪音各项
                //检查项目
                soundItems.clear();
                soundItems.addAll(value);
                //添加的附件、删除的附件
                soundAddPicIds.clear();
                soundAddPicIds.addAll(addList);
                soundDelPicIds.clear();
                soundDelPicIds.addAll(delList);
                //查看的照片
                soundLookPics.clear();
                soundLookPics.addAll(lookPicList);

                soundFirstShow = isFirst;
            } else if ("other".equals(type)) {
                //检查项目
                otherItems.clear();
                otherItems.addAll(value);

                otherFirstShow = isFirst;
            }
        }

    }
    /*---------------------------------------------------------------
     *  处理返回结果集
     ---------------------------------------------------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            // The create and the detail screens both use 1011 and return the company the same way.
            if (requestCode == 1011) {
                // The org code is used only for the grid lookup.
                String orgCode = data.getStringExtra("infoOrgCode"); // 用于网格
                corpName = data.getStringExtra("legalName");
                corpSelectText.setSelectValue(data.getStringExtra("legalName"));
                corpNameView.setValue(data.getStringExtra("legalName"));
                cbiId = data.getStringExtra("legalId");
                registrationAddr = data.getStringExtra("regAddr");
                submitParams.put("checkAddress", registrationAddr);
                // This dialog is closed by the loadLegalInfo callback; loadGridInfo closes the one
                // it runs under.
                DialogHelper.showLoading(context);
                loadLegalInfo(cbiId);//初始化数据

                // An empty org code shows an error, but the company lookup still runs and may
                // still load the grid from its own infoOrgCode.
                if (!TextUtils.isEmpty(orgCode)) {
                    loadGridInfo(orgCode);
                } else {
                    TipsToast.showShortError(context, "数据错误，请联系管理员!");
                }

            }
        }
    }
    /*---------------------------------------------------------------
    * 初始化：加载企业信息
    ---------------------------------------------------------------*/
    public void loadLegalInfo(String legalId) {

        // The company is looked up by its legal id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("legalId", legalId);
        legalInfoLoader.queryStatistics(new ResultCallback() {

            @Override
            public void onSuccess(String text) {
                // Closes any loading dialog shown by the caller, on success as well as on error.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject obj = new JSONObject(text);
                    // A missing desc key throws JSONException, which is only printed, so nothing
                    // below runs; a non-empty desc is shown as an error and closes the screen.
                    String desc = obj.getString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        TipsToast.showShortError(context, obj.getString("desc"));
                        finish();
                        return;
                    }
                    JSONObject resultObj = new JSONObject(text);
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    JSONObject dataObjLE = dataObj.getJSONObject("legalInfo");
                    // Converted to a LinkedHashMap so each field can be checked for presence and
                    // null.
                    Map latentInfoPer = JsonUtil.toLinkedHashMap(dataObjLE.toString());

                    // Name and id are both required; when either is missing an error is shown and
                    // finish() is called.
                    if (latentInfoPer.containsKey("legalName") && latentInfoPer.get("legalName") != null) {
                        corpName = latentInfoPer.get("legalName").toString();
                        corpSelectText.setSelectValue(latentInfoPer.get("legalName").toString());
                        corpNameView.setValue(latentInfoPer.get("legalName").toString());
                    } else {
                        TipsToast.showShortError(context, "初始化失败，请重新开启！");
                        finish();
                    }
                    if (latentInfoPer.containsKey("legalId") && latentInfoPer.get("legalId") != null) {
                        // The id from the server replaces the one the lookup was started with.
                        cbiId = latentInfoPer.get("legalId").toString();
                    } else {
                        TipsToast.showShortError(context, "初始化失败，请重新开启！");
                        finish();
                    }

                    // A missing registration address keeps the earlier address and request value.
                    if (latentInfoPer.containsKey("regAddr") && latentInfoPer.get("regAddr") != null) {
                        registrationAddr = latentInfoPer.get("regAddr").toString();
                        submitParams.put("checkAddress", registrationAddr);
                    }
                    //加载网格信息
                    if (latentInfoPer.containsKey("infoOrgCode") && latentInfoPer.get("infoOrgCode") != null) {
                        if (!TextUtils.isEmpty(latentInfoPer.get("infoOrgCode").toString())) {
                            DialogHelper.showLoading(context);
                            loadGridInfo(latentInfoPer.get("infoOrgCode").toString());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError e) {
                DialogHelper.dismissLoading(context);
                TipsToast.showShortError(context, "初始化失败，请重新开启！");
                finish();
            }
        }, params);
    }

    /*---------------------------------------------------------------
     * 加载网格信息
     ---------------------------------------------------------------*/
    public void loadGridInfo(String orgCode) {

        legalInfoLoader.loadByOrgCode(new ResultCallback() {

            @Override
            public void onSuccess(String text) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject obj = new JSONObject(text);
                    // A missing desc key throws and is only printed; a non-empty desc shows an
                    // error and closes the screen.
                    String desc = obj.getString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        TipsToast.showShortError(context, obj.getString("desc"));
                        finish();
                        return;
                    }
                    JSONObject resultObj = new JSONObject(text);
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    // The grid object is read under the key "girdInfo", spelled as the response
                    // uses it.
                    JSONObject dataObjInfo = dataObj.getJSONObject("girdInfo");

                    // Both values are required, and getString throws when either is missing, so
                    // the grid is set only when both are present.
                    gridId = dataObjInfo.getString("gridId");
                    gridName = dataObjInfo.getString("gridName");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError e) {
                // On error only the dialog closes, and the earlier grid values are kept.
                DialogHelper.dismissLoading(context);
            }
        }, orgCode);
    }

}
