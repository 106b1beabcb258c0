/*
 * Shows and edits one supervision inspection record. initViews wires the base form (grid,
 * inspected unit, inspector, address, time, licence) and seven category buttons. When the intent
 * carries a checkId, loadData fetches that record through submitStep4. Each category button opens
 * NorriRaSubAddNewActivity with that category's lists, and onNewIntent copies the returned lists
 * back by type code. Saving runs validateForm, then buildParams merges the form and all seven
 * categories into saveParams for submitStep10; on success the checkId is kept and loadDetail
 * refetches the record. An incoming intent with status and content extras triggers the same save
 * with the rectification fields included.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import api.RemoteDataService;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.ContactSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.norrira.dialog.CorpSearchDialog;
import cn.welravia.wisdom.lorritor.module.norrira.dialog.PersonSelectDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import norrira.net.NorriraSubmitBo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the category buttons share one handler, onClick, which
 * dispatches on the clicked view's id.
 */
public class NorriRaAddActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Request parameters for submitStep4. Its only key, checkId, is put by loadData for an
     * existing record or by the save callback after a first save, so loadDetail can refetch the
     * same record.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();
    private Map<String, String> queryParamsUnused = new HashMap<String, String>(); // 未使用

    private BaseTitleView titleView;
    private Button saveButton;
    private Button submitButton;
    private LinearLayout baseLayout;
    private ExpandText gridNameText;// 所属网格
    private ExpandSelectText corSelectText;// 被检查单位
    private ExpandSelectText personSelectText;//检查人员
    private ExpandText addressText;// 地址
    private ExpandDatePicker checkTimePicker;//时间
    private ExpandDialogSpinner credentialSpinner;// 是否持证
    private ExpandText permitNumText;// 许可证号
    private ExpandText startDateText;// 起始时间
    private ExpandText endDateText;// 截止时间
    /**
     * Raw body of the latest submitStep4 response, overwritten on each load.
     */
    private String responseJson;
    /**
     * Rectification status read from the latest loaded record ("" when the key is absent). It
     * picks the submit button's text and is sent as the status extra to
     * NorriRaUpdateStatusActivity.
     */
    private String rectifyStatus;// 整改状态
    /** 食品流通 */
    private Button foodCirculationButton;
    /** 餐饮服务 */
    private Button diningServiceButton;
    /** 食品小作坊 */
    private Button foodWorkshopButton;
    /** 药品流通 */
    private Button medicineButton;
    /** 保健品 */
    private Button healthProductButton;
    /** 化妆品 */
    private Button cosmeticButton;
    /** 器械流通 */
    private Button applianceButton;
    /** 历史记录 */
    private Button historyButton;

    /**
     * Both selection dialogs are created on the first click of their field and reused afterwards.
     */
    private CorpSearchDialog corDialog;// 被检查单位选择
    private PersonSelectDialog personDialog;// 检查人员
    /**
     * Starts as the stored orgcode preference, is replaced by the record's infoOrgCode on load,
     * and is sent as infoOrgCode.
     */
    private String orgCode; //所属网格信息
    /**
     * Null for a new record until the first successful save. Once set, buildParams sends it so
     * later saves update the same record, and the category and submit screens receive it.
     */
    private String checkId;//编辑所用id
    /**
     * Set from the unit dialog's cbiId or from the loaded record. validateForm refuses to save
     * while it is null or empty.
     */
    private String checkObjectId;//被检查对象id

    /**
     * Defaults to the stored userId and is replaced by the person dialog or the loaded record.
     * validateForm requires it.
     */
    private String responsibleId;//检查人员id
    private String responsiblePersonName;//检查人员姓名
    private ContactSelectDialog jalvinexSelectDialog;// 未使用
    /**
     * Created at the end of initViews. loadData, loadDetail and both save paths call it, so they
     * need initViews to have run first.
     */
    private NorriraSubmitBo dataService;

    /**
     * Set only in onNewIntent from a status extra. Once set, it stays for any later
     * buildParams(true) call.
     */
    private String pendingStatus;// 记录整改状态
    private String rectifyContent;// 记录整改内容

    /** 食品流通新增及编辑数据集合 */
    private List<Map<String, String>> foodCirculationItems = new ArrayList<>();
    /**
     * Added and deleted picture ids plus the look and after picture lists for food circulation.
     * All four are replaced only in onNewIntent; loadData and loadDetail refresh only the item
     * list above.
     */
    private List<String> foodCirculationAddPicIds = new ArrayList<>();
    private List<String> foodCirculationDelPicIds = new ArrayList<>();
    private List<Map<String, String>> foodCirculationLookItems = new ArrayList<>();
    private List<Map<String, String>> foodCirculationAfterItems = new ArrayList<>();

    /** 餐饮服务新增及编辑数据集合 */
    private List<Map<String, String>> diningServiceItems = new ArrayList<>();
    /**
     * Same five-list layout as the food circulation block, for type code CYFW.
     */
    private List<String> diningServiceAddPicIds = new ArrayList<>();
    private List<String> diningServiceDelPicIds = new ArrayList<>();
    private List<Map<String, String>> diningServiceLookItems = new ArrayList<>();
    private List<Map<String, String>> diningServiceAfterItems = new ArrayList<>();

    /** 小作坊新增及编辑数据集合 */
    private List<Map<String, String>> foodWorkshopItems = new ArrayList<>();
    /**
     * Same five-list layout, for type code SPXZF.
     */
    private List<String> foodWorkshopAddPicIds = new ArrayList<>();
    private List<String> foodWorkshopDelPicIds = new ArrayList<>();
    private List<Map<String, String>> foodWorkshopLookItems = new ArrayList<>();
    private List<Map<String, String>> foodWorkshopAfterItems = new ArrayList<>();

    /** 药品流通新增及编辑数据集合 */
    private List<Map<String, String>> medicineItems = new ArrayList<>();
    /**
     * Same five-list layout, for type code YPLT.
     */
    private List<String> medicineAddPicIds = new ArrayList<>();
    private List<String> medicineDelPicIds = new ArrayList<>();
    private List<Map<String, String>> medicineLookItems = new ArrayList<>();
    private List<Map<String, String>> medicineAfterItems = new ArrayList<>();

    /** 保健品新增及编辑数据集合 */
    private List<Map<String, String>> healthProductItems = new ArrayList<>();
    /**
     * Same five-list layout, for type code BJP.
     */
    private List<String> healthProductAddPicIds = new ArrayList<>();
    private List<String> healthProductDelPicIds = new ArrayList<>();
    private List<Map<String, String>> healthProductLookItems = new ArrayList<>();
    private List<Map<String, String>> healthProductAfterItems = new ArrayList<>();

    /** 化妆品新增及编辑数据集合 */
    private List<Map<String, String>> cosmeticItems = new ArrayList<>();
    /**
     * Same five-list layout, for type code HZP.
     */
    private List<String> cosmeticAddPicIds = new ArrayList<>();
    private List<String> cosmeticDelPicIds = new ArrayList<>();
    private List<Map<String, String>> cosmeticLookItems = new ArrayList<>();
    private List<Map<String, String>> cosmeticAfterItems = new ArrayList<>();

    /** 器械流通新增及编辑数据集合 */
    private List<Map<String, String>> applianceItems = new ArrayList<>();
    /**
     * Same five-list layout, for type code QXLT.
     */
    private List<String> applianceAddPicIds = new ArrayList<>();
    private List<String> applianceDelPicIds = new ArrayList<>();
    private List<Map<String, String>> applianceLookItems = new ArrayList<>();
    private List<Map<String, String>> applianceAfterItems = new ArrayList<>();

    // 全部检查项目集合
    private List<Map<String, String>> allCheckItems = new ArrayList<Map<String,String>>();
    // 全部新增照片集合
    private List<String> allPicIds = new ArrayList<String>();
    // 全部删除照片集合
    private List<String> allDelPicIds = new ArrayList<String>();

    /**
     * Request body for submitStep10, reused across saves. Each buildParams call that gets through
     * without a JSONException overwrites both of its keys, delPicIds and sygDaily.
     */
    private Map<String, String> saveParams = new HashMap<String, String>();

    /**
     * Looks up every widget, fills defaults from stored preferences and today's date, and wires
     * the listeners. Base fields are found by tag inside baseLayout, so the layout's tags must
     * match the strings used here.
     */
    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        // New-record title; loadData replaces it when an existing checkId is passed in.
        titleView.setTitletText("新增监管信息");
        titleView.setRightButtonVisibility(View.GONE);

        saveButton = (Button) findViewById(R.id.save);
        submitButton = (Button) findViewById(R.id.submit);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation gates the whole save. When it fails nothing is built or sent, and
                // validateForm has already shown the reason.
                if (validateForm()) {
                    // 构建保存或提交参数
                    buildParams(false);

                    // buildParams(false) above leaves out rectifyContent and rectifyStatus from
                    // pendingStatus, even if a status came in earlier; saveParams now holds the
                    // request body.
                    DialogHelper.showLoading(context, "数据保存中...");
                    dataService.submitStep10(saveParams,
                            new ResponseCallback(context) {

                                @Override
                                protected void onSuccess2(String string) {
                                    try {
                                        // The loading dialog is dismissed before parsing, so it
                                        // closes even when the body cannot be parsed; parse errors
                                        // are only printed.
                                        DialogHelper.dismissLoading(NorriRaAddActivity.this.context);
                                        JSONObject bizJsonObject = new JSONObject(
                                                string).getJSONObject("data");
                                        // resultCode "0" inside data means success. Any other
                                        // value shows the failure toast and leaves checkId as it
                                        // was.
                                        if ("0".equals(bizJsonObject
                                                .getString("resultCode"))) {
                                            TipsToast.showShortSmile(NorriRaAddActivity.this.context, "保存成功");

                                            // The returned checkId turns this screen into an edit
                                            // of the saved record: later saves send it and
                                            // loadDetail queries by it. getStringOrEmpty yields ""
                                            // if the key is absent.
                                            checkId = JsonUtil
                                                    .getStringOrEmpty(
                                                            bizJsonObject,
                                                            "checkId");
                                            queryParams.put("checkId", checkId);

                                            // Flags the shared DataMgr instance for a list
                                            // refresh, then reloads the record to show the
                                            // server's values and the status-dependent submit
                                            // button.
                                            DataMgr.getInstance().setRefreshList(true);
                                            loadDetail();

                                        } else {
                                            TipsToast.showShortError(NorriRaAddActivity.this.context, "保存失败");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            });
                }
            }
        });

        // 针对不同的整改状态，跳转到更改状态页面
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the same way as save but sends nothing itself. It passes the loaded
                // rectifyStatus and current checkId on; an intent that later arrives with content
                // and status extras is saved in onNewIntent.
                if (validateForm()) {
                    Intent i = new Intent(context,
                            NorriRaUpdateStatusActivity.class);
                    // The status extra is "" when the loaded record had no rectifyStatus.
                    i.putExtra("status", rectifyStatus);
                    i.putExtra("from", "edit");
                    i.putExtra("checkId", checkId);
                    startActivity(i);
                }
            }
        });

        // 基本信息初始化
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        gridNameText = (ExpandText) baseLayout.findViewWithTag("gridName");
        // New records take grid name and code from the stored orgName and orgcode preferences; a
        // load replaces both.
        gridNameText.setValue(PreferenceHelper.getString5(context, "orgName"));
        orgCode = PreferenceHelper.getString5(context, "orgcode");
        corSelectText = (ExpandSelectText) baseLayout.findViewWithTag("corName");
        corSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once on the first click and then reused, so its callback stays bound to
                // these widgets.
                if (corDialog == null) {
                    corDialog = new CorpSearchDialog(context,new CommonListDialog.ListDataCallback() {
                        @Override
                        public void onItemLoaded(Map<String, Object> map) {
                            // The selected map must contain name, cbiId and registrationAddr,
                            // because toString is called on each value directly. checkObjectId is
                            // set before loadCertificate uses it to fill the permit fields.
                            corSelectText.setSelectValue(map.get("name").toString());
                            checkObjectId = map.get("cbiId").toString();
                            loadCertificate(checkObjectId);
                            addressText.setValue(map.get("registrationAddr").toString());
                        }
                    });
                }
                corDialog.show();

            }
        });
        personSelectText = (ExpandSelectText) baseLayout.findViewWithTag("responsiblePerson");
        // A new record defaults the inspector to the stored partyName and userId.
        personSelectText.setSelectValue(PreferenceHelper.getString5(context, "partyName"));
        responsiblePersonName = PreferenceHelper.getString5(context, "partyName");
        responsibleId = PreferenceHelper.getString5(context, "userId");
        personSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created with the name and id current at the first click. Later
                // clicks reuse it without passing newer values.
                if (personDialog == null) {
                    personDialog = new PersonSelectDialog(context, new PersonSelectDialog.OnSelectListener() {
                        @Override
                        public void onSelected(String name, String id) {
                            personSelectText.setSelectValue(name);
                            // Only the displayed name and responsibleId change here;
                            // responsiblePersonName keeps its earlier value. buildParams reads the
                            // name from the widget.
                            responsibleId = id;
                        }
                    },personSelectText.getTextValue(),responsibleId );
                }
                personDialog.show();
            }
        });
        addressText = (ExpandText) baseLayout.findViewWithTag("registrationAddr");
        checkTimePicker = (ExpandDatePicker) baseLayout.findViewWithTag("checkTime");
        // Check time defaults to today; validateForm rejects an empty value.
        checkTimePicker.setValue(DateUtils.getCurrentDate());
        permitNumText = (ExpandText) baseLayout.findViewWithTag("permitNum");
        startDateText = (ExpandText) baseLayout.findViewWithTag("startPermitDateStr");
        endDateText = (ExpandText) baseLayout.findViewWithTag("endPermitDateStr");
        credentialSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("credentialStatus");
        // The value strings are saved as credentialStatus. The load code compares against "1" (无证)
        // to offer the 违规上报 button when there is no rectifyStatus.
        List<SpinnerItem> spuList = new ArrayList<SpinnerItem>();
        spuList.add(new SpinnerItem("无证", "1"));
        spuList.add(new SpinnerItem("有证有亮", "2"));
        spuList.add(new SpinnerItem("有证无亮", "3"));
        credentialSpinner.setSpinnerItem(spuList);

        // 食品流通
        foodCirculationButton = (Button) findViewById(R.id.splt);
        // Every category button uses this activity as its listener, and onClick tells them apart
        // by id.
        foodCirculationButton.setOnClickListener(this);

        // 餐饮服务
        diningServiceButton = (Button) findViewById(R.id.cyfw);
        diningServiceButton.setOnClickListener(this);

        // 食品小作坊
        foodWorkshopButton = (Button) findViewById(R.id.spxzf);
        foodWorkshopButton.setOnClickListener(this);

        // 药品流通
        medicineButton = (Button) findViewById(R.id.yplt);
        medicineButton.setOnClickListener(this);

        // 保健品
        healthProductButton = (Button) findViewById(R.id.bjp);
        healthProductButton.setOnClickListener(this);

        // 化妆品
        cosmeticButton = (Button) findViewById(R.id.hzp);
        cosmeticButton.setOnClickListener(this);

        // 器械流通
        applianceButton = (Button) findViewById(R.id.qxlt);
        applianceButton.setOnClickListener(this);

        // 历史记录
        historyButton = (Button) findViewById(R.id.lsjl);
        historyButton.setOnClickListener(this);
        // Wired but kept invisible, and onClick has no branch for its id.
        historyButton.setVisibility(View.INVISIBLE);

        // Created only here, so any call that uses dataService needs this method to have run.
        dataService = new NorriraSubmitBo(context);
    }

    /**
     * An intent checkId puts the screen in edit mode: it retitles the screen, stores checkId in
     * queryParams and fetches the record. Without a checkId the submit button is hidden, so a new
     * record can only be saved.
     */
    @Override
    protected void loadData() {
        if (getIntent().getStringExtra("checkId") != null) {
            checkId = getIntent().getStringExtra("checkId");
            titleView.setTitletText("编辑监管信息");
            queryParams.put("checkId", checkId);
            DialogHelper.showLoading(context);
            dataService.submitStep4(queryParams, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String string) {
                    DialogHelper.dismissLoading(NorriRaAddActivity.this.context);
                    try {
                        // Expects data.record and data.checks. A missing one throws JSONException,
                        // and the outer catch only prints it, leaving the form as it was.
                        responseJson = string;
                        JSONObject bizJsonObject = new JSONObject(string).getJSONObject("data");
                        JSONObject recordObject = bizJsonObject.getJSONObject("record");

                        // 根据整改状态显示不同按钮及名字
                        rectifyStatus = JsonUtil.getStringOrEmpty(recordObject, "rectifyStatus");
                        String credentialStatus = JsonUtil.getStringOrEmpty(recordObject, "credentialStatus");

                        // Empty rectifyStatus with credentialStatus "1" shows 违规上报, rectifyStatus
                        // "1" shows 处理, and "3" shows 反馈. For any other combination this method
                        // leaves the button's visibility and text untouched.
                        if ("".equals(rectifyStatus)) {
                            if ("1".equals(credentialStatus)) {
                                submitButton.setVisibility(View.VISIBLE);
                                submitButton.setText("违规上报");
                            }
                        } else if ("1".equals(rectifyStatus)) {
                            submitButton.setVisibility(View.VISIBLE);
                            submitButton.setText("处理");
                        } else if ("3".equals(rectifyStatus)){
                            submitButton.setVisibility(View.VISIBLE);
                            submitButton.setText("反馈");
                        }

                        // 所属网格
                        gridNameText.setValue(JsonUtil.getStringOrEmpty(recordObject, "gridName"));
                        // 网格编码
                        orgCode = JsonUtil.getStringOrEmpty(recordObject, "infoOrgCode");
                        // 被检查单位
                        corSelectText.setSelectValue(JsonUtil.getStringOrEmpty(recordObject, "corName"));
                        // 被检查对象id
                        checkObjectId = JsonUtil.getStringOrEmpty(recordObject, "checkObjectId");

                        // 检查人员
                        personSelectText.setSelectValue(JsonUtil.getStringOrEmpty(recordObject, "responsiblePerson"));
                        // responsiblePersonName is updated here; loadDetail and the person dialog
                        // do not update it.
                        responsiblePersonName = JsonUtil.getStringOrEmpty(recordObject, "responsiblePerson");
                        responsibleId = JsonUtil.getStringOrEmpty(recordObject, "responsibleId");

                        // 地址
                        addressText.setValue(JsonUtil.getStringOrEmpty(recordObject, "checkAddress"));
                        // 检查时间
                        try {
                            // Reformats checkTime to yyyy-MM-dd. A conversion failure is
                            // swallowed, so the picker keeps today's default and loading continues
                            // with the next field.
                            checkTimePicker.setValue(DateUtils.convertDateFormat(JsonUtil.getStringOrEmpty(recordObject, "checkTime"), "yyyy-MM-dd"));
                        } catch (Exception e) {

                        }
                        // 是否持证
                        credentialSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(recordObject, "credentialStatus"));
                        // 许可证号
                        permitNumText.setValue(JsonUtil.getStringOrEmpty(recordObject, "permitNum"));
                        // 起始时间
                        startDateText.setValue(JsonUtil.getStringOrEmpty(recordObject, "startPermitDateStr"));

                        // 截止时间
                        endDateText.setValue(JsonUtil.getStringOrEmpty(recordObject, "endPermitDateStr"));

                        // Only the seven item lists are rebuilt from checks; each category's
                        // picture lists stay as they are.
                        JSONArray checkItemArray = bizJsonObject.getJSONArray("checks");

                        // 食品流通
                        foodCirculationItems.clear();
                        // Each list is cleared before refilling, so repeated loads do not append
                        // duplicates.
                        foodCirculationItems.addAll(filterItemsByType(checkItemArray, "SPLT"));

                        // 餐饮服务
                        diningServiceItems.clear();
                        diningServiceItems.addAll(filterItemsByType(checkItemArray, "CYFW"));

                        // 食品小作坊
                        foodWorkshopItems.clear();
                        foodWorkshopItems.addAll(filterItemsByType(checkItemArray, "SPXZF"));

                        // 药品流通
                        medicineItems.clear();
                        medicineItems.addAll(filterItemsByType(checkItemArray, "YPLT"));


                        // 保健品
                        healthProductItems.clear();
                        healthProductItems.addAll(filterItemsByType(checkItemArray, "BJP"));

                        // 化妆品
                        cosmeticItems.clear();
                        cosmeticItems.addAll(filterItemsByType(checkItemArray, "HZP"));

                        // 器械流通
                        applianceItems.clear();
                        applianceItems.addAll(filterItemsByType(checkItemArray, "QXLT"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // 新增界面隐藏历史记录
            historyButton.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.GONE);
        }
    }


    /**
     * Returns one map per entry of array whose tagCode equals tag and that has at least one
     * non-empty checkItemValue1..3. Entries that fail to read are printed and skipped, and a null
     * or empty array yields an empty list.
     */
    public List<Map<String,String>> filterItemsByType(JSONArray array, String tag) {
        List<Map<String,String>> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            // The first pass collects the matching entries, so j below counts positions within
            // this category only.
            List<JSONObject> objectList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = null;
                try {
                    object = array.getJSONObject(i);
                    if (tag.equals(JsonUtil.getStringOrEmpty(object, "tagCode"))) {
                        objectList.add(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (objectList.size() > 0) {
                for (int j= 0; j < objectList.size(); j++) {
                    try {
                        JSONObject object = objectList.get(j);
                        if (tag.equals(JsonUtil.getStringOrEmpty(object, "tagCode"))) {
                            Map<String, String> map = new HashMap<>();
                            // Empty values are left out of the map. An entry whose three values
                            // are all empty produces no map but still uses up its position, so ids
                            // can skip, e.g. SPLT001 then SPLT003.
                            if (!"".equals(JsonUtil.getStringOrEmpty(object, "checkItemValue1"))) {
                                // checkItemId is the tag plus the 1-based position padded to three
                                // digits: for SPLT, j=0 gives SPLT001 and j=9 gives SPLT010. From
                                // position 100 on, the id has four digits, e.g. j=99 gives
                                // SPLT0100.
                                if (j < 9) {
                                    map.put("checkItemId", tag + "00" + (j + 1));
                                } else {
                                    map.put("checkItemId", tag + "0" + (j + 1));
                                }
                                map.put("type", tag);
                                map.put("checkItemValue1", JsonUtil.getStringOrEmpty(object, "checkItemValue1"));
                            }
                            if (!"".equals(JsonUtil.getStringOrEmpty(object, "checkItemValue2"))) {
                                if (j < 9) {
                                    map.put("checkItemId", tag + "00" + (j + 1));
                                } else {
                                    map.put("checkItemId", tag + "0" + (j + 1));
                                }
                                map.put("type", tag);
                                map.put("checkItemValue2", JsonUtil.getStringOrEmpty(object, "checkItemValue2"));
                            }
                            if (!"".equals(JsonUtil.getStringOrEmpty(object, "checkItemValue3"))) {
                                if (j < 9) {
                                    map.put("checkItemId", tag + "00" + (j + 1));
                                } else {
                                    map.put("checkItemId", tag + "0" + (j + 1));
                                }
                                map.put("type", tag);
                                map.put("checkItemValue3", JsonUtil.getStringOrEmpty(object, "checkItemValue3"));
                            }

                            // The map holds checkItemId, type and only the non-empty values;
                            // entries with no values are dropped.
                            if (map.size() > 0) {
                                list.add(map);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }

        return list;
    }

    /**
     * This layout must contain the ids and tags looked up in initViews.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_norrira_add;
    }

    /**
     * Each branch opens NorriRaSubAddNewActivity with a title and the type code that onNewIntent
     * later matches on. It also passes that category's item, look-picture and after-picture lists;
     * the added and deleted picture id lists are not sent.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.splt) {
            // 食品流通
            Intent i = new Intent(context, NorriRaSubAddNewActivity.class);
            i.putExtra("title", "食品流通");
            i.putExtra("type", "SPLT");
            // The lists are ArrayLists and therefore Serializable; the maps inside them must be
            // serializable too for the extra to be written.
            i.putExtra("value", (Serializable) foodCirculationItems);
            i.putExtra("lookValue", (Serializable) foodCirculationLookItems);
            i.putExtra("afterValue", (Serializable) foodCirculationAfterItems);

            // checkId is added only after a save or load, so for a record not yet saved the sub
            // screen gets no checkId.
            if (checkId != null) {
                i.putExtra("checkId", checkId);
            }

            startActivity(i);
        } else if (view.getId() == R.id.cyfw) {
            // 餐饮服务
            Intent i = new Intent(context, NorriRaSubAddNewActivity.class);
            i.putExtra("title", "餐饮服务");
            i.putExtra("type", "CYFW");
            i.putExtra("value", (Serializable) diningServiceItems);
            i.putExtra("lookValue", (Serializable) diningServiceLookItems);
            i.putExtra("afterValue", (Serializable) diningServiceAfterItems);

            if (checkId != null) {
                i.putExtra("checkId", checkId);
            }
            startActivity(i);
        } else if (view.getId() == R.id.spxzf) {
            /**
             * 食品小作坊
             */
            Intent i = new Intent(context, NorriRaSubAddNewActivity.class);
            i.putExtra("title", "食品小作坊");
            i.putExtra("type", "SPXZF");
            i.putExtra("value", (Serializable) foodWorkshopItems);
            i.putExtra("lookValue", (Serializable) foodWorkshopLookItems);
            i.putExtra("afterValue", (Serializable) foodWorkshopAfterItems);

            if (checkId != null) {
                i.putExtra("checkId", checkId);
            }
            startActivity(i);
        } else if (view.getId() == R.id.yplt) {
            /**
             * 药品流通
             */
            Intent i = new Intent(context, NorriRaSubAddNewActivity.class);
            i.putExtra("title", "药品流通");
            i.putExtra("type", "YPLT");
            i.putExtra("value", (Serializable) medicineItems);
            i.putExtra("lookValue", (Serializable) medicineLookItems);
            i.putExtra("afterValue", (Serializable) medicineAfterItems);

            if (checkId != null) {
                i.putExtra("checkId", checkId);
            }
            startActivity(i);
        } else if (view.getId() == R.id.bjp) {
            /**
             * 保健品
             */
            Intent i = new Intent(context, NorriRaSubAddNewActivity.class);
            i.putExtra("title", "保健品");
            i.putExtra("type", "BJP");
            i.putExtra("value", (Serializable) healthProductItems);
            i.putExtra("lookValue", (Serializable) healthProductLookItems);
            i.putExtra("afterValue", (Serializable) healthProductAfterItems);

            if (checkId != null) {
                i.putExtra("checkId", checkId);
            }
            startActivity(i);
        } else if (view.getId() == R.id.hzp) {
            /** 化妆品 */
            Intent i = new Intent(context, NorriRaSubAddNewActivity.class);
            i.putExtra("title", "化妆品");
            i.putExtra("type", "HZP");
            i.putExtra("value", (Serializable) cosmeticItems);
            i.putExtra("lookValue", (Serializable) cosmeticLookItems);
            i.putExtra("afterValue", (Serializable) cosmeticAfterItems);

            if (checkId != null) {
                i.putExtra("checkId", checkId);
            }
            startActivity(i);
        } else if (view.getId() == R.id.qxlt) {
            /** 器械流通 */
            Intent i = new Intent(context, NorriRaSubAddNewActivity.class);
            i.putExtra("title", "器械流通");
            i.putExtra("type", "QXLT");
            i.putExtra("value", (Serializable) applianceItems);
            i.putExtra("lookValue", (Serializable) applianceLookItems);
            i.putExtra("afterValue", (Serializable) applianceAfterItems);

            if (checkId != null) {
                i.putExtra("checkId", checkId);
            }
            startActivity(i);
        }
    }

    /**
     * Handles two kinds of incoming intent, which can come together. A type code replaces all five
     * lists of that category, and both content and status extras trigger an immediate save with
     * rectification fields. setIntent makes later getIntent calls return this intent.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        // 通过type区分返回的检查项目类别
        String type = intent.getStringExtra("type");
        // For a matched type, all five list extras must be present, since addAll on a null list
        // throws NullPointerException. For an unknown or missing type nothing is replaced.
        List<Map<String, String>> valueList = (List<Map<String, String>>) intent.getSerializableExtra("value");
        List<String> addList = (List<String>) intent.getSerializableExtra("addPicList");
        List<String> delList = (List<String>) intent.getSerializableExtra("delPicList");
        List<Map<String, String>> lookList = (List<Map<String, String>>) intent.getSerializableExtra("lookPic");
        List<Map<String, String>> afterList = (List<Map<String, String>>) intent.getSerializableExtra("afterPic");

        // The lists are replaced, not appended to, so the returned lists are the whole state of
        // that category, including the pending added and deleted picture ids that buildParams
        // sends.
        if ("SPLT".equals(type)) {
            foodCirculationItems.clear();
            foodCirculationItems.addAll(valueList);
            foodCirculationLookItems.clear();
            foodCirculationLookItems.addAll(lookList);
            foodCirculationAfterItems.clear();
            foodCirculationAfterItems.addAll(afterList);
            foodCirculationAddPicIds.clear();
            foodCirculationAddPicIds.addAll(addList);
            foodCirculationDelPicIds.clear();
            foodCirculationDelPicIds.addAll(delList);
        } else if ("CYFW".equals(type)) {
            // 餐饮服务
            diningServiceItems.clear();
            diningServiceItems.addAll(valueList);
            diningServiceLookItems.clear();
            diningServiceLookItems.addAll(lookList);
            diningServiceAfterItems.clear();
            diningServiceAfterItems.addAll(afterList);
            diningServiceAddPicIds.clear();
            diningServiceAddPicIds.addAll(addList);
            diningServiceDelPicIds.clear();
            diningServiceDelPicIds.addAll(delList);
        } else if ("SPXZF".equals(type)) {
            // 食品小作坊
            foodWorkshopItems.clear();
            foodWorkshopItems.addAll(valueList);
            foodWorkshopLookItems.clear();
            foodWorkshopLookItems.addAll(lookList);
            foodWorkshopAfterItems.clear();
            foodWorkshopAfterItems.addAll(afterList);
            foodWorkshopAddPicIds.clear();
            foodWorkshopAddPicIds.addAll(addList);
            foodWorkshopDelPicIds.clear();
            foodWorkshopDelPicIds.addAll(delList);
        } else if ("YPLT".equals(type)) {
            // 药品流通
            medicineItems.clear();
            medicineItems.addAll(valueList);
            medicineLookItems.clear();
            medicineLookItems.addAll(lookList);
            medicineAfterItems.clear();
            medicineAfterItems.addAll(afterList);
            medicineAddPicIds.clear();
            medicineAddPicIds.addAll(addList);
            medicineDelPicIds.clear();
            medicineDelPicIds.addAll(delList);
        } else if ("BJP".equals(type)) {
            // 保健品
            healthProductItems.clear();
            healthProductItems.addAll(valueList);
            healthProductLookItems.clear();
            healthProductLookItems.addAll(lookList);
            healthProductAfterItems.clear();
            healthProductAfterItems.addAll(afterList);
            healthProductAddPicIds.clear();
            healthProductAddPicIds.addAll(addList);
            healthProductDelPicIds.clear();
            healthProductDelPicIds.addAll(delList);
        } else if ("HZP".equals(type)) {
            // 化妆品
            cosmeticItems.clear();
            cosmeticItems.addAll(valueList);
            cosmeticLookItems.clear();
            cosmeticLookItems.addAll(lookList);
            cosmeticAfterItems.clear();
            cosmeticAfterItems.addAll(afterList);
            cosmeticAddPicIds.clear();
            cosmeticAddPicIds.addAll(addList);
            cosmeticDelPicIds.clear();
            cosmeticDelPicIds.addAll(delList);
        } else if ("QXLT".equals(type)) {
            // 器械流通
            applianceItems.clear();
            applianceItems.addAll(valueList);
            applianceLookItems.clear();
            applianceLookItems.addAll(lookList);
            applianceAfterItems.clear();
            applianceAfterItems.addAll(afterList);
            applianceAddPicIds.clear();
            applianceAddPicIds.addAll(addList);
            applianceDelPicIds.clear();
            applianceDelPicIds.addAll(delList);
        }

        // Both extras are needed. With only one, nothing is saved and pendingStatus keeps its old
        // value.
        if (intent.getStringExtra("content") != null && intent.getStringExtra("status") != null) {
            // 暂存传回的整改状态和内容
            pendingStatus = intent.getStringExtra("status");
            rectifyContent = intent.getStringExtra("content");

            // true adds pendingStatus and rectifyContent to sygDaily. This path does not call
            // validateForm.
            buildParams(true);

            DialogHelper.showLoading(context, "数据保存中...");
            dataService.submitStep10(saveParams,
                    new ResponseCallback(context) {

                        @Override
                        protected void onSuccess2(String string) {
                            try {
                                DialogHelper.dismissLoading(NorriRaAddActivity.this.context);
                                JSONObject bizJsonObject = new JSONObject(
                                        string).getJSONObject("data");
                                // Same success check as the save button. On success the record is
                                // refetched, so the new rectifyStatus picks the button text.
                                if ("0".equals(bizJsonObject
                                        .getString("resultCode"))) {
                                    TipsToast.showShortSmile(NorriRaAddActivity.this.context, "操作成功");

                                    DataMgr.getInstance().setRefreshList(true);
                                    loadDetail();

                                } else {
                                    TipsToast.showShortError(NorriRaAddActivity.this.context, "操作失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });

        }
    }

    // 重新加载接口数据
    private void loadDetail() {
        // Refetches the record named by the checkId in queryParams, so the save callbacks put
        // checkId there before calling this.
        DialogHelper.showLoading(context);
        dataService.submitStep4(queryParams, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String string) {
                DialogHelper.dismissLoading(NorriRaAddActivity.this.context);
                try {
                    responseJson = string;
                    JSONObject bizJsonObject = new JSONObject(string).getJSONObject("data");
                    JSONObject recordObject = bizJsonObject.getJSONObject("record");

                    // 根据整改状态显示不同按钮及名字
                    rectifyStatus = JsonUtil.getStringOrEmpty(recordObject, "rectifyStatus");
                    String credentialStatus = JsonUtil.getStringOrEmpty(recordObject, "credentialStatus");

                    // Hides the button first, so a status matching none of the branches below ends
                    // with no submit button.
                    submitButton.setVisibility(View.GONE);
                    if ("".equals(rectifyStatus)) {
                        if ("1".equals(credentialStatus)) {
                            submitButton.setVisibility(View.VISIBLE);
                            submitButton.setText("违规上报");
                        }
                    } else if ("1".equals(rectifyStatus)) {
                        submitButton.setVisibility(View.VISIBLE);
                        submitButton.setText("处理");
                    } else if ("3".equals(rectifyStatus)){
                        submitButton.setVisibility(View.VISIBLE);
                        submitButton.setText("反馈");
                    }

                    // Requires a corInfo object. The address and permit dates come from it here,
                    // while loadData takes them from record.
                    JSONObject corInfoObject = bizJsonObject.getJSONObject("corInfo");
                    // 所属网格
                    gridNameText.setValue(JsonUtil.getStringOrEmpty(recordObject, "gridName"));
                    // 网格编码
                    orgCode = JsonUtil.getStringOrEmpty(recordObject, "infoOrgCode");
                    // 被检查单位
                    corSelectText.setSelectValue(JsonUtil.getStringOrEmpty(recordObject, "corName"));
                    // 被检查对象id
                    checkObjectId = JsonUtil.getStringOrEmpty(recordObject, "checkObjectId");

                    // 检查人员
                    personSelectText.setSelectValue(JsonUtil.getStringOrEmpty(recordObject, "responsiblePerson"));
                    // Only responsibleId is refreshed; responsiblePersonName is left as before.
                    responsibleId = JsonUtil.getStringOrEmpty(recordObject, "responsibleId");

                    // 地址
                    addressText.setValue(JsonUtil.getStringOrEmpty(corInfoObject, "registrationAddr"));
                    // 检查时间
                    checkTimePicker.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(recordObject, "checkTime")));

                    // 是否持证
                    credentialSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(recordObject, "credentialStatus"));
                    // 许可证号
                    permitNumText.setValue(JsonUtil.getStringOrEmpty(recordObject, "permitNum"));
                    // 起始时间
                    startDateText.setValue(JsonUtil.getStringOrEmpty(corInfoObject, "startPermitDateStr"));

                    // 截止时间
                    endDateText.setValue(JsonUtil.getStringOrEmpty(corInfoObject, "endPermitDateStr"));

                    // As in loadData, only the seven item lists are rebuilt; the picture lists are
                    // kept for the next save.
                    JSONArray checkItemArray = bizJsonObject.getJSONArray("checks");

                    // 食品流通
                    foodCirculationItems.clear();
                    foodCirculationItems.addAll(filterItemsByType(checkItemArray, "SPLT"));

                    // 餐饮服务
                    diningServiceItems.clear();
                    diningServiceItems.addAll(filterItemsByType(checkItemArray, "CYFW"));

                    // 食品小作坊
                    foodWorkshopItems.clear();
                    foodWorkshopItems.addAll(filterItemsByType(checkItemArray, "SPXZF"));

                    // 药品流通
                    medicineItems.clear();
                    medicineItems.addAll(filterItemsByType(checkItemArray, "YPLT"));


                    // 保健品
                    healthProductItems.clear();
                    healthProductItems.addAll(filterItemsByType(checkItemArray, "BJP"));

                    // 化妆品
                    cosmeticItems.clear();
                    cosmeticItems.addAll(filterItemsByType(checkItemArray, "HZP"));

                    // 器械流通
                    applianceItems.clear();
                    applianceItems.addAll(filterItemsByType(checkItemArray, "QXLT"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast: inspected unit,
     * inspector id, inspector name length, check time.
     */
    private boolean validateForm() {
        if (this.checkObjectId == null || "".equals(this.checkObjectId)) {
            TipsToast.showShortToast(context, "请选择检查对象");
            return false;
        }
        if (this.responsibleId == null|| "".equals(this.responsibleId)) {
            TipsToast.showShortToast(context, "请选择检查人员");
            return false;
        }
        try {
            // Length is counted in GBK bytes, where a Chinese character takes two bytes and an
            // ASCII one takes one. So 25 Chinese characters (50 bytes) pass and 26 (52 bytes)
            // fail. If encoding throws, the exception is printed and this check is skipped.
            if (!"".equals(personSelectText.getTextValue()) &&
                    personSelectText.getTextValue().getBytes("GBK").length > 50) {
                TipsToast.showShortToast(context, "检查人员长度大于50个字符");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("".equals(checkTimePicker.getValue())) {
            TipsToast.showShortToast(context, "时间不能为空");
            return false;
        }
        return true;
    }

    /**
     * Fills saveParams with two keys. sygDaily is a JSON object of the base fields, any
     * rectification fields, all check items and all added picture ids. delPicIds is a comma-joined
     * string. Passing true lets the status received in onNewIntent be included.
     */
    private void buildParams(boolean status) {
        // 保存信息数据
        JSONObject baseObject = new JSONObject();
        try {
            // hasRecord is always sent as "0".
            baseObject.put("hasRecord", "0");
            // A saved or loaded record is sent with its checkId and an empty rectifyContent, which
            // the status block below may override. A new record sends neither key.
            if (checkId != null) {
                baseObject.put("checkId", checkId);
                baseObject.put("rectifyContent", "");
            }
            // JSONObject.put with a null value removes the key, so a null orgCode or responsibleId
            // is absent from sygDaily rather than sent as null.
            baseObject.put("infoOrgCode", this.orgCode);
            baseObject.put("responsibleId", this.responsibleId);
            baseObject.put("checkAddress", addressText.getValue());
            baseObject.put("responsiblePerson", personSelectText.getTextValue());
            baseObject
                    .put("credentialStatus", credentialSpinner.getSelectedItemValue());
            baseObject.put("checkTime", checkTimePicker.getValue());
            baseObject.put("checkObjectId", checkObjectId);

            // Both a status from onNewIntent and the true flag are required.
            if (pendingStatus != null && status) {
                baseObject.put("rectifyContent", rectifyContent);
                baseObject.put("rectifyStatus", pendingStatus);
            }

            // 检查项目数据
            allCheckItems.clear();
            // The shared list was just cleared, so each call rebuilds it in fixed category order:
            // SPLT, CYFW, SPXZF, YPLT, BJP, HZP, QXLT.
            allCheckItems.addAll(foodCirculationItems);
            allCheckItems.addAll(diningServiceItems);
            allCheckItems.addAll(foodWorkshopItems);
            allCheckItems.addAll(medicineItems);
            allCheckItems.addAll(healthProductItems);
            allCheckItems.addAll(cosmeticItems);
            allCheckItems.addAll(applianceItems);

            // 图片新增和删除数据
            allPicIds.clear();
            // Added picture ids from every category, in the same category order.
            allPicIds.addAll(foodCirculationAddPicIds);
            allPicIds.addAll(diningServiceAddPicIds);
            allPicIds.addAll(foodWorkshopAddPicIds);
            allPicIds.addAll(medicineAddPicIds);
            allPicIds.addAll(healthProductAddPicIds);
            allPicIds.addAll(cosmeticAddPicIds);
            allPicIds.addAll(applianceAddPicIds);

            allDelPicIds.clear();
            allDelPicIds.addAll(foodCirculationDelPicIds);
            allDelPicIds.addAll(diningServiceDelPicIds);
            allDelPicIds.addAll(foodWorkshopDelPicIds);
            allDelPicIds.addAll(medicineDelPicIds);
            allDelPicIds.addAll(healthProductDelPicIds);
            allDelPicIds.addAll(cosmeticDelPicIds);
            allDelPicIds.addAll(applianceDelPicIds);


            // Items and ids are written to JSON text by JsonUtil.toJson3 and parsed back into
            // JSONArrays, so they nest inside sygDaily as arrays, not as quoted strings.
            baseObject.put("sygDailyJJInspectionItems", new JSONArray(JsonUtil.toJson3(allCheckItems)));
            baseObject.put("picIds", new JSONArray(JsonUtil.toJson3(allPicIds)));

            // Deleted ids are joined with commas and the trailing comma is cut: ["a","b"] becomes
            // "a,b," and then "a,b". With no deletions, an empty string is sent.
            if (allDelPicIds.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (String delId : allDelPicIds) {
                    buffer.append(delId).append(",");
                }
                if (buffer.toString().length() > 0) {
                    String picIdStirng = buffer.toString();
                    picIdStirng = picIdStirng.substring(0, picIdStirng.length() - 1);
                    saveParams.put("delPicIds", picIdStirng);
                }
            } else {
                saveParams.put("delPicIds", "");
            }

            // sygDaily is written last. A JSONException before this line skips it, leaving the
            // previous call's value in saveParams.
            saveParams.put("sygDaily", baseObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取许可证信息
    private void loadCertificate(String cbiId) {
        // Fetches the selected unit's licences by its cbiId through a local RemoteDataService, not
        // the dataService field.
        RemoteDataService dataService = new RemoteDataService(context);
        dataService.removeByLegalId(new ResultCallback() {
            @Override
            public void onSuccess(String string) {
                try {
                    JSONObject bizJsonObject = new JSONObject(string).getJSONObject("data");
                    JSONArray resultArray = bizJsonObject.getJSONArray("itemList");
                    // Gson reads itemList into a list of string-keyed maps.
                    List<Map<String, String>> certList = new Gson().fromJson(resultArray.toString(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    // Scans from last to first and writes every entry whose certType is "5", so
                    // the lowest matching index is written last and remains. With matches at 1 and
                    // 3, index 3's values are overwritten by index 1's. With no match, the three
                    // fields keep their previous values.
                    for(int i = certList.size()-1; i >= 0; i--){
                        if("5".equals(certList.get(i).get("certType"))){
                            permitNumText.setValue(certList.get(i).get("certCode"));
                            startDateText.setValue(certList.get(i).get("effectiveStartTimeStr"));
                            endDateText.setValue(certList.get(i).get("effectiveEndTimeStr"));
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is handled here, with the 数据出错 toast.
                    e.printStackTrace();
                    TipsToast.showShortError(NorriRaAddActivity.this.context, "数据出错");
                }
            }

            @Override
            public void onError(RequestError requestError) {
                // On request failure the loading dialog is dismissed and an error toast is shown;
                // the permit fields stay unchanged.
                DialogHelper.dismissLoading(NorriRaAddActivity.this.context);
                TipsToast.showShortError(NorriRaAddActivity.this.context, "链接失败");
            }
        }, cbiId);
    }

}
