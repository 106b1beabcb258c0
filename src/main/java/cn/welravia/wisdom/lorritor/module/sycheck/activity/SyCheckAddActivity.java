/*
 * Builds the base-information page of an inspection form that runs inside SyCheckAddTabActivity,
 * and turns server responses into dropdown choices, dynamic check items and image groups.
 * initViews binds the tagged fields and three image pickers. initData then reads the host's
 * formParams and requests the form through FormBo. For the edit and check operations it also
 * requests the existing record and passes it to fillDetail. Both parsing passes flatten the form
 * into per-tab item maps and into indexed sygDailyInspectionItems key/value pairs, all stored on
 * the host activity. The public collectParams, validateInput and getCheckType read the page's
 * current state, including new and deleted image ids.
 */
package cn.welravia.wisdom.lorritor.module.sycheck.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.DictUtil;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import api4.FormBo;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 巡查新增页面
 */
public class SyCheckAddActivity extends BaseActivity {
    /**
     * Container of the base-information inputs; initViews finds each field in it by tag, and
     * fillDetail and collectParams hand the whole layout to FormDataCollector to set and read
     * values.
     */
    private LinearLayout baseInfoLayout;
    /**
     * 检查负责人
     */
    private ExpandEditText responsiblePersonInput;
    /**
     * Result of getParent(); only when it is a SyCheckAddTabActivity does initData set tabActivity
     * and read formParams from it.
     */
    private Activity parentActivity;
    /**
     * 检查类型
     */
    private ExpandText checkTypeText;
    /**
     * 被检查对象
     */
    private ExpandText corNameText;
    /**
     * Read-only display of the record's checkSn; set by fillDetail and made visible only after the
     * detail request of an edit or check succeeds.
     */
    private ExpandText checkSnText;
    /**
     * Tagged input that fillDetail fills with the same checkSn value as checkSnText.
     */
    private ExpandEditText checkSnInput;
    /**
     * 检查结果
     */
    private ExpandSpinner inspectionResultSpinner;
    /**
     * This spinner and checkStatusSpinner are filled in initData from the dangerStatus and
     * checkStatus arrays of the first response; validateInput checks neither.
     */
    private ExpandSpinner dangerStatusSpinner;
    private ExpandSpinner checkStatusSpinner;
    /**
     * Set in edit mode from the detail's numeric checkTime through DateUtils.formatDateTime;
     * validateInput rejects an empty value.
     */
    private ExpandDateTimePicker checkTimePicker;
    /**
     * First of three image groups; the groups' sequence strings are matched against attachment
     * batchId in fillDetail.
     */
    private ExpandImageShow picShowZero;
    private ExpandImageShow picShowOne;
    private ExpandImageShow picShowTwo;
    /**
     * Host's "operate" value: "edit" and "check" trigger the detail request and decide which ids
     * collectParams sends; any other value is treated as a new record.
     */
    private String operateType;
    /**
     * Copied with gridId from the host's formParams in initData and sent unchanged by
     * collectParams.
     */
    private String checkObjectId;
    private String gridId;
    /**
     * Host page: its formParams supply input values, and its extra-params list and tabs receive
     * the check items parsed by both form passes.
     */
    private SyCheckAddTabActivity tabActivity;
    /**
     * Reused across collectParams calls and never cleared, so a key put by an earlier call, such
     * as fileIds, stays in the returned map unless overwritten.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Set from detail in fillDetail; collectParams sends it for both edit and check.
     */
    private String pCheckId;
    /**
     * Id of the loaded record, sent as checkId when editing and as lastCheckedId when checking.
     */
    private String checkId;
    /**
     * attIds of every attachment loaded by fillDetail, whatever its batchId; collectParams uses it
     * to tell existing images from new uploads.
     */
    private Set<String> uploadedFileIds = new HashSet<>();
    /**
     * initData uses it, so initViews must already have created it when initData runs.
     */
    private FormBo presenter;

    /**
     * Binds the base-info fields by view tag and sets defaults. The responsible person comes from
     * the stored partyName preference. The check type starts as 一般检查, which getCheckType maps to
     * 001. The check-time picker shows seconds.
     */
    @Override
    protected void initViews() {
        baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);
        this.responsiblePersonInput = baseInfoLayout.findViewWithTag("responsiblePerson");
        responsiblePersonInput.setValue(PreferenceHelper.getString(context, "partyName"));
        this.checkTypeText = baseInfoLayout.findViewWithTag("checkType");
        checkTypeText.setValue("一般检查");
        this.corNameText = baseInfoLayout.findViewWithTag("corName");
        this.checkSnText = baseInfoLayout.findViewWithTag("checkSnTxt");
        this.checkSnInput = baseInfoLayout.findViewWithTag("checkSn");
        this.inspectionResultSpinner = baseInfoLayout.findViewWithTag("inspectionResult");
        this.dangerStatusSpinner = baseInfoLayout.findViewWithTag("dangerStatus");
        this.checkStatusSpinner = baseInfoLayout.findViewWithTag("checkStatus");
        this.checkTimePicker = baseInfoLayout.findViewWithTag("checkTime");
        checkTimePicker.setShowSec(true);
        // The three pickers share the limit of 20 images, the bus code and the upload URL. Only
        // their sequence strings 0, 1 and 2 differ, and these match the batchId values that
        // fillDetail uses to place loaded attachments.
        picShowZero = (ExpandImageShow) findViewById(R.id.picShow0);
        // 分组标识
        picShowZero.setEventSeq("0");
        // 可添加图片数量
        picShowZero.setCount(20);
        // 可添加按钮
        picShowZero.setAddBtnVisibility(View.VISIBLE);
        picShowZero.setBusCode("sygDaily");
        picShowZero.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        picShowOne = (ExpandImageShow) findViewById(R.id.picShow1);
        picShowOne.setEventSeq("1");
        picShowOne.setCount(20);
        picShowOne.setAddBtnVisibility(View.VISIBLE);
        picShowOne.setBusCode("sygDaily");
        picShowOne.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        picShowTwo = (ExpandImageShow) findViewById(R.id.picShow2);
        picShowTwo.setEventSeq("2");
        picShowTwo.setCount(20);
        picShowTwo.setAddBtnVisibility(View.VISIBLE);
        picShowTwo.setBusCode("sygDaily");
        picShowTwo.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        presenter = new FormBo(context);
    }

    /**
     * Reads host parameters, asks the server for the form with checkObjectType and infoOrgCode,
     * then builds dropdowns and check items from the response. The loading dialog shown first is
     * dismissed on each path through the first callback: at once for a new record, after the
     * detail request for edit or check, and on a JSONException. The response handling reads
     * tabActivity, which is set only when the host is a SyCheckAddTabActivity.
     */
    @Override
    protected void initData() {
        parentActivity = getParent();
        // Stays empty when the host is not a SyCheckAddTabActivity, and is then sent as is.
        final Map<String, String> infoParams = new HashMap<>();
        if (parentActivity instanceof SyCheckAddTabActivity) {
            tabActivity = (SyCheckAddTabActivity) parentActivity;
            corNameText.setValue(tabActivity.formParams.get("corName"));
            operateType = tabActivity.formParams.get("operate");
            checkObjectId = tabActivity.formParams.get("checkObjectId");
            gridId = tabActivity.formParams.get("gridId");

            infoParams.put("checkObjectType", tabActivity.formParams.get("checkObjectType"));
            infoParams.put("infoOrgCode", tabActivity.formParams.get("infoOrgCode"));
        }
        DialogHelper.showLoading(context);
        // 添加初始巡查记录
        presenter.submitTransfer(infoParams, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String res) {
                try {
                    // The data object, its three dictionaries and form.items are all required:
                    // getJSONObject and getJSONArray throw JSONException on a missing key, which
                    // ends parsing and only dismisses the loading dialog.
                    JSONObject jsonObject = new JSONObject(res).getJSONObject("data");
                    // 填充列表
                    inspectionResultSpinner.populate(DictUtil.parseItems(jsonObject.getJSONArray("inspectionResult")), true);
                    dangerStatusSpinner.populate(DictUtil.parseItems(jsonObject.getJSONArray("dangerStatus")), true);
                    checkStatusSpinner.populate(DictUtil.parseItems(jsonObject.getJSONArray("checkStatus")), true);
                    // 闭合标签的父标签-分组
                    JSONObject form = jsonObject.getJSONObject("form");
                    JSONArray formArray = form.getJSONArray("items");
                    // idx runs across all items, grouped or not, so each check item gets its own
                    // index in sygDailyInspectionItems[idx]. Example: items [group with two
                    // subItems, textbox] give indexes 0 and 1 to the subItems and 2 to the
                    // textbox.
                    int idx = 0;
                    for (int i = 0; i < formArray.length(); i++) {
                        List<Map<String, String>> itemList = new ArrayList<>();
                        JSONObject item = (JSONObject) formArray.get(i);
                        String componentType = JsonUtil.getStringOrEmpty(item, "componentType");
                        // A group becomes one tab keyed by its name, holding one map per subItem;
                        // any other item becomes its own single-map tab.
                        if ("group".equals(componentType)) {
                            String groupName = JsonUtil.getStringOrEmpty(item, "name");
                            JSONArray subItems = item.getJSONArray("subItems");
                            // 添加该分组内的数据
                            for (int j = 0; j < subItems.length(); j++) {
                                JSONObject subItem = (JSONObject) subItems.get(j);
                                Map<String, String> map = new LinkedHashMap<>();
                                // 类型
                                map.put("componentType", JsonUtil.getStringOrEmpty(subItem, "componentType"));
                                // 每一项的序号
                                map.put("idx", idx + "");
                                // Every item, grouped or not, sends its checkItemId under its
                                // index.
                                tabActivity.getExtraParams().add(new String[]{"sygDailyInspectionItems[" + idx + "].checkItemId", JsonUtil.getStringOrEmpty(subItem, "id")});
                                // 检查项id
                                map.put("id", JsonUtil.getStringOrEmpty(subItem, "id"));
                                // 值
                                map.put("value", JsonUtil.getStringOrEmpty(subItem, "value"));
                                // 标题
                                map.put("name", JsonUtil.getStringOrEmpty(subItem, "name"));
                                // 输入框下的可输入字数
                                map.put("maxLength", JsonUtil.getStringOrEmpty(subItem, "maxLength"));
                                // 是否必填
                                map.put("required", JsonUtil.getStringOrEmpty(subItem, "required"));
                                // 选择题的选项
                                JSONArray options = subItem.getJSONArray("options");
                                // sb encodes all options for the tab UI, each as
                                // text|!value|!checked, joined by --spe--; checked collects the
                                // values of selected options, comma-separated. Example: options
                                // Yes/1/true and No/0/false give sb =
                                // Yes|!1|!true--spe--No|!0|!false and checked = 1.
                                StringBuffer sb = new StringBuffer();
                                StringBuffer checked = new StringBuffer();
                                for (int k = 0; k < options.length(); k++) {
                                    JSONObject option = (JSONObject) options.get(k);
                                    // 选项text
                                    String text = JsonUtil.getStringOrEmpty(option, "text");
                                    // 选项value
                                    String value = JsonUtil.getStringOrEmpty(option, "value");
                                    String isCheck = JsonUtil.getStringOrEmpty(option, "checked");
                                    // Only the exact lowercase string "true" counts as selected;
                                    // the raw checked string is still copied into sb either way.
                                    if ("true".equals(isCheck)) {
                                        if (checked.length() == 0) {
                                            checked.append(value);
                                        } else {
                                            checked.append(",");
                                            checked.append(value);
                                        }
                                    }
                                    // 选项被选中情况
                                    if (k == 0) {
                                        sb.append(text);
                                        sb.append("|!");
                                        sb.append(value);
                                        sb.append("|!");
                                        sb.append(isCheck);
                                    } else {
                                        sb.append("--spe--");
                                        sb.append(text);
                                        sb.append("|!");
                                        sb.append(value);
                                        sb.append("|!");
                                        sb.append(isCheck);
                                    }
                                }
                                // Grouped items send checkItemValue only when at least one option
                                // is checked, and never a checkNote; an item with nothing checked
                                // sends only its checkItemId.
                                if (checked.length() > 0) {
                                    tabActivity.getExtraParams().add(new String[]{"sygDailyInspectionItems[" + idx + "].checkItemValue", checked.toString()});
                                }
                                // Incremented after the last use of the current index, so the next
                                // item, in this group or after it, gets the next number.
                                idx++;
                                map.put("options", sb.toString());
                                itemList.add(map);
                            }
                            tabActivity.addTabs().put(groupName, itemList);
                        } else {
                            // Ungrouped items get the same map fields and option encoding as
                            // subItems; only the extra params below differ.
                            Map<String, String> map = new LinkedHashMap<>();
                            map.put("componentType", componentType);
                            // 每一项的序号
                            map.put("idx", idx + "");
                            tabActivity.getExtraParams().add(new String[]{"sygDailyInspectionItems[" + idx + "].checkItemId", JsonUtil.getStringOrEmpty(item, "id")});
                            // 检查项id
                            map.put("id", JsonUtil.getStringOrEmpty(item, "id"));
                            map.put("name", JsonUtil.getStringOrEmpty(item, "name"));
                            map.put("value", JsonUtil.getStringOrEmpty(item, "value"));
                            // 输入框下的可输入字数
                            map.put("maxLength", JsonUtil.getStringOrEmpty(item, "maxLength"));
                            // 是否必填项
                            map.put("required", JsonUtil.getStringOrEmpty(item, "required"));
                            // 选择题的选项
                            JSONArray options = item.getJSONArray("options");
                            StringBuffer sb = new StringBuffer();
                            StringBuffer checked = new StringBuffer();
                            for (int k = 0; k < options.length(); k++) {
                                JSONObject option = (JSONObject) options.get(k);
                                // 选项text
                                String text = JsonUtil.getStringOrEmpty(option, "text");
                                // 选项value
                                String value = JsonUtil.getStringOrEmpty(option, "value");
                                String isCheck = JsonUtil.getStringOrEmpty(option, "checked");
                                if ("true".equals(isCheck)) {
                                    if (checked.length() == 0) {
                                        checked.append(value);
                                    } else {
                                        checked.append(",");
                                        checked.append(value);
                                    }
                                }
                                // 选项被选中情况
                                if (k == 0) {
                                    sb.append(text);
                                    sb.append("|!");
                                    sb.append(value);
                                    sb.append("|!");
                                    sb.append(isCheck);
                                } else {
                                    sb.append("--spe--");
                                    sb.append(text);
                                    sb.append("|!");
                                    sb.append(value);
                                    sb.append("|!");
                                    sb.append(isCheck);
                                }
                            }
                            // A textbox (case-insensitive) sends its current value as checkNote
                            // even when empty, and never checkItemValue; other ungrouped types
                            // send checkItemValue only when something is checked. Example: a
                            // textbox with value ok at idx 2 adds
                            // sygDailyInspectionItems[2].checkNote = ok.
                            if("textbox".equalsIgnoreCase(componentType)){
                                tabActivity.getExtraParams().add(new String[]{"sygDailyInspectionItems[" + idx + "].checkNote", JsonUtil.getStringOrEmpty(item, "value")});
                            }else {
                                if (checked.length() > 0) {
                                    tabActivity.getExtraParams().add(new String[]{"sygDailyInspectionItems[" + idx + "].checkItemValue", checked.toString()});
                                }
                            }
                            idx++;
                            map.put("options", sb.toString());
                            itemList.add(map);
                            // The key uses i, the position in items, not idx: ungrouped items at
                            // items[0] and items[3] become tabs 无组0 and 无组3 even when a group sits
                            // between them.
                            tabActivity.addTabs().put("无组" + i, itemList);
                        }
                    }

                    // 整改复查的时候再加载一次详细信息
                    if ("edit".equals(operateType) || "check".equals(operateType)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("checkId", tabActivity.formParams.get("checkId"));
                        params.put("checkObjectType", tabActivity.formParams.get("checkObjectType"));
                        presenter.submitRectify(params, new ResponseCallback(SyCheckAddActivity.this.context) {
                            @Override
                            protected void onSuccess2(String res) {
                                // fillDetail runs after the dialog is dismissed, and checkSnText
                                // is shown only once fillDetail has set its value.
                                DialogHelper.dismissLoading(SyCheckAddActivity.this.context);
                                fillDetail(res);
                                checkSnText.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // New record: nothing more to load, so the dialog closes here.
                        DialogHelper.dismissLoading(SyCheckAddActivity.this.context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(SyCheckAddActivity.this.context);
                }
            }
        });
    }

    /**
     * Fills the page from an existing record. In edit mode the base-info fields, time and check
     * type come from detail; in check mode the type is forced to 整改复查. Both modes load checkSn,
     * the record ids, existing images and the form in this response, which replaces the extra
     * params built by initData. Any exception is printed and stops the fill at that point, leaving
     * later fields untouched. This includes a missing key, or Long.valueOf failing on an empty or
     * non-numeric checkTime.
     */
    private void fillDetail(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
            String domain = jsonObject.getString("domain");
            JSONObject detail = jsonObject.getJSONObject("detail");
            boolean isEdit = "edit".equals(operateType);
            if (isEdit) {
                // 基础信息填充
                FormDataCollector.setValuesFromJson(baseInfoLayout, detail);
                // Set again after setValuesFromJson so the host's corName is shown whatever detail
                // holds.
                corNameText.setValue(tabActivity.formParams.get("corName"));
                // 时间戳转时间
                checkTimePicker.setValue(DateUtils.formatDateTime(Long.valueOf(JsonUtil.getStringOrEmpty(detail, "checkTime"))));
                // 检查类型
                String checkType = JsonUtil.getStringOrEmpty(detail, "checkType");
                // Code 001 shows 一般检查 and any other code shows 整改复查; getCheckType maps these
                // labels back to 001 and 002.
                checkTypeText.setValue("001".equals(checkType) ? "一般检查" : "整改复查");
            }
            // Check mode does not load base-info fields from detail; it only marks the check type.
            if ("check".equals(operateType)) {
                this.checkTypeText.setValue("整改复查");
            }
            // checkSn, pCheckId and checkId are read in both modes; collectParams sends checkId
            // under a name that depends on the mode.
            this.checkSnText.setValue(JsonUtil.getStringOrEmpty(detail, "checkSn"));
            this.checkSnInput.setValue(JsonUtil.getStringOrEmpty(detail, "checkSn"));
            this.pCheckId = JsonUtil.getStringOrEmpty(detail, "pCheckId");
            this.checkId = JsonUtil.getStringOrEmpty(detail, "checkId");
            // 图片
            JSONArray attList = jsonObject.getJSONArray("attList");
            if (null != attList && attList.length() > 0) {
                List<Map<String, String>> files0 = new ArrayList<>();
                List<Map<String, String>> files1 = new ArrayList<>();
                List<Map<String, String>> files2 = new ArrayList<>();
                // Each attachment goes, by batchId, to the picker whose sequence string matches.
                // An attachment with any other batchId is not shown, though its attId is still
                // recorded.
                for (int j = 0; j < attList.length(); j++) {
                    Map<String, String> file = new HashMap<>();
                    JSONObject jo = (JSONObject) attList.get(j);
                    String batchId = JsonUtil.getStringOrEmpty(jo, "batchId");
                    // 图片路径
                    file.put("fullPath", domain + JsonUtil.getStringOrEmpty(jo, "attPath"));
                    // 图片名称
                    file.put("fileName", JsonUtil.getStringOrEmpty(jo, "downName"));
                    file.put("uploadedUrl", JsonUtil.getStringOrEmpty(jo, "attPath"));
                    file.put("domain", domain);
                    // 图片id
                    file.put("id", JsonUtil.getStringOrEmpty(jo, "attId"));
                    // Recorded for all batches so collectParams does not report these ids as new
                    // uploads.
                    uploadedFileIds.add(JsonUtil.getStringOrEmpty(jo, "attId"));
                    file.put("fileId", "0");
                    if ("0".equals(batchId)) {
                        files0.add(file);
                    } else if ("1".equals(batchId)) {
                        files1.add(file);
                    } else if ("2".equals(batchId)) {
                        files2.add(file);
                    }
                }
                // A picker with no matching attachments is left unchanged.
                if (files0.size() > 0) {
                    picShowZero.setImagesFromMaps(files0);
                }
                if (files1.size() > 0) {
                    picShowOne.setImagesFromMaps(files1);
                }
                if (files2.size() > 0) {
                    picShowTwo.setImagesFromMaps(files2);
                }
                // Reached only when attList is non-empty; after loading, each of the three pickers
                // shows its add button.
                picShowZero.setAddBtnVisibility(View.VISIBLE);
                picShowOne.setAddBtnVisibility(View.VISIBLE);
                picShowTwo.setAddBtnVisibility(View.VISIBLE);
            }

            // 扩展表单
            tabActivity.componentGroups.clear();
            tabActivity.getExtraParams().clear();
            // 闭合标签的父标签-分组
            JSONObject form = jsonObject.getJSONObject("form");
            JSONArray formArray = form.getJSONArray("items");
            // Rebuilds tabs and extra params with the same rules as initData, from the form in the
            // detail response; idx restarts at 0.
            int idx = 0;
            for (int i = 0; i < formArray.length(); i++) {
                List<Map<String, String>> itemList = new ArrayList<>();
                JSONObject item = (JSONObject) formArray.get(i);
                String componentType = JsonUtil.getStringOrEmpty(item, "componentType");
                if ("group".equals(componentType)) {
                    String groupName = JsonUtil.getStringOrEmpty(item, "name");
                    JSONArray subItems = item.getJSONArray("subItems");
                    // 添加该分组内的数据
                    for (int j = 0; j < subItems.length(); j++) {
                        JSONObject subItem = (JSONObject) subItems.get(j);
                        Map<String, String> map = new LinkedHashMap<>();
                        // 类型
                        map.put("componentType", JsonUtil.getStringOrEmpty(subItem, "componentType"));
                        // 每一项的序号
                        map.put("idx", idx + "");
                        tabActivity.getExtraParams().add(new String[]{"sygDailyInspectionItems[" + idx + "].checkItemId", JsonUtil.getStringOrEmpty(subItem, "id")});
                        // 检查项id
                        map.put("id", JsonUtil.getStringOrEmpty(subItem, "id"));
                        // 值
                        map.put("value", JsonUtil.getStringOrEmpty(subItem, "value"));
                        // 标题
                        map.put("name", JsonUtil.getStringOrEmpty(subItem, "name"));
                        // 输入框下的可输入字数
                        map.put("maxLength", JsonUtil.getStringOrEmpty(subItem, "maxLength"));
                        // 是否必填
                        map.put("required", JsonUtil.getStringOrEmpty(subItem, "required"));
                        // 选择题的选项
                        JSONArray options = subItem.getJSONArray("options");
                        StringBuffer sb = new StringBuffer();
                        StringBuffer checked = new StringBuffer();
                        for (int k = 0; k < options.length(); k++) {
                            JSONObject option = (JSONObject) options.get(k);
                            // 选项text
                            String text = JsonUtil.getStringOrEmpty(option, "text");
                            // 选项value
                            String value = JsonUtil.getStringOrEmpty(option, "value");
                            String isCheck = JsonUtil.getStringOrEmpty(option, "checked");
                            if ("true".equals(isCheck)) {
                                if (checked.length() == 0) {
                                    checked.append(value);
                                } else {
                                    checked.append(",");
                                    checked.append(value);
                                }
                            }
                            // 选项被选中情况
                            if (k == 0) {
                                sb.append(text);
                                sb.append("|!");
                                sb.append(value);
                                sb.append("|!");
                                sb.append(isCheck);
                            } else {
                                sb.append("--spe--");
                                sb.append(text);
                                sb.append("|!");
                                sb.append(value);
                                sb.append("|!");
                                sb.append(isCheck);
                            }
                        }
                        if (checked.length() > 0) {
                            tabActivity.getExtraParams().add(new String[]{"sygDailyInspectionItems[" + idx + "].checkItemValue", checked.toString()});
                        }
                        idx++;
                        map.put("options", sb.toString());
                        itemList.add(map);
                    }
                    tabActivity.addTabs().put(groupName, itemList);
                } else {
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("componentType", componentType);
                    // 每一项的序号
                    map.put("idx", idx + "");
                    tabActivity.getExtraParams().add(new String[]{"sygDailyInspectionItems[" + idx + "].checkItemId", JsonUtil.getStringOrEmpty(item, "id")});
                    // 检查项id
                    map.put("id", JsonUtil.getStringOrEmpty(item, "id"));
                    map.put("name", JsonUtil.getStringOrEmpty(item, "name"));
                    map.put("value", JsonUtil.getStringOrEmpty(item, "value"));
                    // 输入框下的可输入字数
                    map.put("maxLength", JsonUtil.getStringOrEmpty(item, "maxLength"));
                    // 是否必填项
                    map.put("required", JsonUtil.getStringOrEmpty(item, "required"));
                    // 选择题的选项
                    JSONArray options = item.getJSONArray("options");
                    StringBuffer sb = new StringBuffer();
                    StringBuffer checked = new StringBuffer();
                    for (int k = 0; k < options.length(); k++) {
                        JSONObject option = (JSONObject) options.get(k);
                        // 选项text
                        String text = JsonUtil.getStringOrEmpty(option, "text");
                        // 选项value
                        String value = JsonUtil.getStringOrEmpty(option, "value");
                        String isCheck = JsonUtil.getStringOrEmpty(option, "checked");
                        if ("true".equals(isCheck)) {
                            if (checked.length() == 0) {
                                checked.append(value);
                            } else {
                                checked.append(",");
                                checked.append(value);
                            }
                        }
                        // 选项被选中情况
                        if (k == 0) {
                            sb.append(text);
                            sb.append("|!");
                            sb.append(value);
                            sb.append("|!");
                            sb.append(isCheck);
                        } else {
                            sb.append("--spe--");
                            sb.append(text);
                            sb.append("|!");
                            sb.append(value);
                            sb.append("|!");
                            sb.append(isCheck);
                        }
                    }
                    // Same textbox rule as initData: a textbox always sends checkNote, and any
                    // other type sends checkItemValue only when an option is checked.
                    if("textbox".equalsIgnoreCase(componentType)){
                        tabActivity.getExtraParams().add(new String[]{"sygDailyInspectionItems[" + idx + "].checkNote", JsonUtil.getStringOrEmpty(item, "value")});
                    }else {
                        if (checked.length() > 0) {
                            tabActivity.getExtraParams().add(new String[]{"sygDailyInspectionItems[" + idx + "].checkItemValue", checked.toString()});
                        }
                    }
                    idx++;
                    map.put("options", sb.toString());
                    itemList.add(map);
                    // Same 无组 plus position i keying as in initData.
                    tabActivity.addTabs().put("无组" + i, itemList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sycheck_add_activity;
    }

    /**
     * Merges the base-info values read from the layout with ids, host values and image changes
     * into the shared params map. Edit mode sends checkId and pCheckId. Check mode sends the
     * loaded checkId as lastCheckedId, with pCheckId. A new record sends neither. fileIds lists,
     * group 0 first, then 1 and 2, the images whose id is not in uploadedFileIds; delIds joins
     * each group's deleted-id string with commas.
     */
    public Map<String, String> collectParams() {
        params.putAll(FormDataCollector.collectValues(baseInfoLayout));
        if ("edit".equals(operateType)) {
            params.put("checkId", checkId);
            params.put("pCheckId", pCheckId);
        }
        if ("check".equals(operateType)) {
            params.put("lastCheckedId", checkId);
            params.put("pCheckId", pCheckId);
        }

        // Sent in every mode; checkObjectType is read from the host at call time rather than
        // stored on this page.
        params.put("checkObjectId", checkObjectId);
        params.put("gridId", gridId);
        params.put("checkObjectType", tabActivity.formParams.get("checkObjectType"));

        // Both strings are comma-separated with no leading or trailing comma.
        StringBuffer fileIds = new StringBuffer();
        picShowZero.getDelImageIds();
        StringBuffer delIds = new StringBuffer();
        for (ExpandImageStyleUpload.UploadImage image : picShowZero.getImas()) {
            // Only an id not yet in the set is sent. Ids from the loaded detail are seeded at
            // fillDetail, so only newly uploaded images reach fileIds. The set is not changed
            // here, so a later call to collectParams sends the same new images again.
            if (!uploadedFileIds.contains(image.getId())) {
                if (fileIds.length() == 0) {
                    fileIds.append(image.getId());
                } else {
                    fileIds.append(",");
                    fileIds.append(image.getId());
                }
            }
        }
        // Group 0's deleted ids are copied as returned, empty or not, so delIds starts with them.
        delIds.append(picShowZero.getDelImageIds());
        for (ExpandImageStyleUpload.UploadImage image : picShowOne.getImas()) {
            if (!uploadedFileIds.contains(image.getId())) {
                if (fileIds.length() == 0) {
                    fileIds.append(image.getId());
                } else {
                    fileIds.append(",");
                    fileIds.append(image.getId());
                }
            }
        }
        // Groups 1 and 2 add a comma only when delIds already has content. Example: deleted ids
        // empty, a, and b,c for groups 0, 1 and 2 give delIds = a,b,c.
        if (picShowOne.getDelImageIds().length() > 0) {
            if (delIds.length() > 0) {
                delIds.append(",");
                delIds.append(picShowOne.getDelImageIds());
            } else {
                delIds.append(picShowOne.getDelImageIds());
            }
        }
        for (ExpandImageStyleUpload.UploadImage image : picShowTwo.getImas()) {
            if (!uploadedFileIds.contains(image.getId())) {
                if (fileIds.length() == 0) {
                    fileIds.append(image.getId());
                } else {
                    fileIds.append(",");
                    fileIds.append(image.getId());
                }
            }
        }
        if (picShowTwo.getDelImageIds().length() > 0) {
            if (delIds.length() > 0) {
                delIds.append(",");
                delIds.append(picShowTwo.getDelImageIds());
            } else {
                delIds.append(picShowTwo.getDelImageIds());
            }
        }
        // An empty list leaves its key out rather than sending an empty string.
        if (fileIds.length() > 0) {
            params.put("fileIds", fileIds.toString());
        }
        if (delIds.length() > 0) {
            params.put("delIds", delIds.toString());
        }
        return params;
    }

    /**
     * Checks the three required base fields in order and stops at the first empty one, showing its
     * toast and returning false. Only an exact empty string counts as missing; the danger and
     * check status spinners are not checked.
     */
    public boolean validateInput() {
        if ("".equals(responsiblePersonInput.getValue())) {
            DialogToastUtil.showToast(context, "检查负责人不能为空");
            return false;
        }
        if ("".equals(checkTimePicker.getValue())) {
            DialogToastUtil.showToast(context, "检查时间不能为空");
            return false;
        }
        if ("".equals(inspectionResultSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(context, "请选择巡查结果");
            return false;
        }
        return true;
    }

    /**
     * Maps the displayed label back to a code: 一般检查 gives 001, and anything else, including 整改复查,
     * gives 002, mirroring the 001 mapping in fillDetail.
     */
    public String getCheckType() {
        return "一般检查".equals(checkTypeText.getValue()) ? "001" : "002";
    }
}
