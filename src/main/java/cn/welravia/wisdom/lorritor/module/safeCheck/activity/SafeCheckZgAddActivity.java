/*
 * Builds a form for a safety-check rectification record that can create a new record or edit an
 * existing one passed in as JSON through the intent. initView finds the form widgets by tag, wires
 * the place and building pickers, and sets up three image groups. initData then switches to edit
 * mode when the intent carries a detail, and fillForm fills the fields and images from that JSON.
 * Save runs checkInput, may ask for confirmation when the result is blank, and then submit merges
 * form values, chosen ids and attachment ids into shared fields and sends them through
 * SafeCheckRequest. The image groups share one capacity, which is recalculated after loading and
 * on every resume after the first.
 */
package cn.welravia.wisdom.lorritor.module.safeCheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictUtil;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.config.ApiUrls;

import http2.ResponseCallback;

import safe.check.request.SafeCheckRequest;

import app.corp.ui.BuildingSearchDialog;
import selector.PlaceSelectDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeCheckZgAddActivity extends BaseActivity {

    private BaseTitleView titleBar;
    private LinearLayout baseLayout;
    private Button saveButton;

    /**
     * Sends the save request. It is created once in initView and reused for every save.
     */
    private SafeCheckRequest submitter;

    private ExpandText safeCheckCodeText;
    private ExpandSelectText placeSelect;
    /**
     * The picker dialog is created lazily on the first click and then reused, so the initial text
     * it receives is the label shown at that first click. placeId stays null until an item is
     * picked, and a refresh resets it to null.
     */
    private PlaceSelectDialog placeDialog;
    private String placeId;
    private ExpandSelectText buildingSelect;
    private BuildingSearchDialog buildingDialog;
    private String buildingId;
    private ExpandSpinner isOldSpinner;
    private ExpandEditText oldNumEdit;
    private ExpandDatePicker checkTimeDatePicker;
    private ExpandEditText checkDetailEdit;
    private ExpandEditText checkMethodEdit;
    private ExpandEditText checkResultEdit;
    private ExpandImageShow preImageShow;
    private ExpandImageShow middleImageShow;
    private ExpandImageShow afterImageShow;
    private ExpandEditText fireDeviceEdit;

    /**
     * safeCheckId links the record to its parent check and is also passed on to the list screen
     * after a successful save. A non-null safeCheckDetailId puts the screen in edit mode.
     */
    private String safeCheckId;
    private String safeCheckDetailId;
    private String detailJson;
    /**
     * The host prefix from the loaded JSON. It is prepended to each attachment path to build a
     * displayable URL.
     */
    private String domain;

    /**
     * These are filled by submit. The two id lists are cleared before each save, but formData is
     * only added to, so keys from an earlier save stay in it.
     */
    private Map<String, String> formData = new HashMap<>();
    private List<String> addFileIds = new ArrayList<>();
    private List<String> delFileIds = new ArrayList<>();

    /**
     * Lets onResume skip the count refresh on the activity's first appearance.
     */
    private boolean isFirstResume = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_safe_check_zg_add;
    }

    @Override
    protected void initView() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("新增整改记录");
        titleBar.setRightButtonVisibility(View.GONE);

        submitter = new SafeCheckRequest(context);

        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);

        safeCheckCodeText = (ExpandText) baseLayout.findViewWithTag("safeCheckCode");

        checkTimeDatePicker = (ExpandDatePicker) baseLayout.findViewWithTag("checkTimeStr");
        // Pre-fills the deadline with today, so a new record passes the empty-date check unless
        // the user clears it.
        checkTimeDatePicker.setValue(DateUtils.getCurrentDate());

        placeSelect = (ExpandSelectText) baseLayout.findViewWithTag("placeId");
        placeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (placeDialog == null) {
                    // The picker returns a map, and the code reads its name for the label and
                    // plaId for the id. A missing key would make toString throw inside the
                    // callback.
                    placeDialog = new PlaceSelectDialog(context, new CommonListDialog.ListDataCallback() {
                        @Override
                        public void onItemLoaded(Map<String, Object> data) {
                            placeSelect.setSelectValue(data.get("name").toString());
                            placeId = data.get("plaId").toString();
                        }
                    }, placeSelect.getTextValue(), new CommonListDialog.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A refresh from the dialog clears both the label and the id, so
                            // submit then leaves placeId out of formData.
                            placeSelect.setSelectValue("");
                            placeId = null;
                        }
                    });
                }
                placeDialog.show();
            }
        });

        buildingSelect = (ExpandSelectText) baseLayout.findViewWithTag("buildingId");
        buildingSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buildingDialog == null) {
                    buildingDialog = new BuildingSearchDialog(context, new CommonListDialog.ListDataCallback() {
                        @Override
                        public void onItemLoaded(Map<String, Object> data) {
                            // The building picker follows the same pattern as the place picker,
                            // but the id comes from the buildingId key.
                            buildingSelect.setSelectValue(data.get("name").toString());
                            buildingId = data.get("buildingId").toString();
                        }
                    }, buildingSelect.getTextValue(), new CommonListDialog.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            buildingSelect.setSelectValue("");
                            buildingId = null;
                        }
                    });
                }
                buildingDialog.show();
            }
        });

        isOldSpinner = (ExpandSpinner) baseLayout.findViewWithTag("isOld");
        isOldSpinner.setSpinnerItem(DictUtil.loadItemsFromArray(context, R.array.array_yes_and_no));
        isOldSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // Position 1 shows the count field. Any other position hides it, and submit then
                // forces oldNum to 0.
                if (position == 1) {
                    oldNumEdit.setVisibility(View.VISIBLE);
                } else {
                    oldNumEdit.setVisibility(View.GONE);
                    fireDeviceEdit.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        oldNumEdit = (ExpandEditText) baseLayout.findViewWithTag("oldNum");
        // Defaults to 0, which checkInput accepts without parsing.
        oldNumEdit.setValue("0");

        checkResultEdit = (ExpandEditText) baseLayout.findViewWithTag("checkResult");
        fireDeviceEdit = (ExpandEditText) baseLayout.findViewWithTag("fireDevice");
        fireDeviceEdit.requestFocus();

        checkDetailEdit = (ExpandEditText) baseLayout.findViewWithTag("checkDetail");

        checkMethodEdit = (ExpandEditText) baseLayout.findViewWithTag("checkMethod");

        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is asked only when the result field is visible, which is only
                // in add mode, and empty. The listener passed to showConfirm calls submit, and a
                // null listener is given for the other button.
                if (checkInput()) {
                    if (checkResultEdit.getVisibility() == View.VISIBLE) {
                        if ("".equals(checkResultEdit.getValue())) {
                            DialogHelper
                                    .showConfirm(context, "提示", "整改结果尚未填写，是否继续填写？", "否", "是",
                                            new DialogHelper.DialogClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    submit();
                                                }
                                            }, null);
                        } else {
                            submit();
                        }
                    } else {
                        submit();
                    }
                }
            }
        });

        preImageShow = (ExpandImageShow) baseLayout.findViewWithTag("preImage");
        // The sequence numbers 0, 1 and 2 match the batchId values that fillForm uses to sort
        // loaded attachments into these three groups. All three groups use the same business code
        // and upload URL.
        preImageShow.setEventSeq("0");
        // This starting limit of 20 per group is replaced by the shared remainder once
        // refreshImageCount runs.
        preImageShow.setCount(20);
        preImageShow.setMultiShow(true);
        preImageShow.setBusCode("safeCheckDetail");
        preImageShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

        middleImageShow = (ExpandImageShow) baseLayout.findViewWithTag("middleImage");
        middleImageShow.setEventSeq("1");
        middleImageShow.setCount(20);
        middleImageShow.setMultiShow(true);
        middleImageShow.setBusCode("safeCheckDetail");
        middleImageShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

        afterImageShow = (ExpandImageShow) baseLayout.findViewWithTag("afterImage");
        afterImageShow.setEventSeq("2");
        afterImageShow.setCount(20);
        afterImageShow.setMultiShow(true);
        afterImageShow.setBusCode("safeCheckDetail");
        afterImageShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
    }

    @Override
    protected void initData() {
        // Edit mode needs both extras. With only one of them the screen stays in add mode.
        // fillForm relies on the views located in initView.
        if (getIntent().getStringExtra("safeCheckDetailId") != null && getIntent()
                .getStringExtra("detailJson") != null) {
            safeCheckDetailId = getIntent().getStringExtra("safeCheckDetailId");
            detailJson = getIntent().getStringExtra("detailJson");
            titleBar.setTitletText("编辑整改记录");
            fillForm(this.detailJson);
            safeCheckCodeText.setVisibility(View.VISIBLE);
            // The result field is hidden in edit mode. checkInput and the save handler skip it
            // when it is not visible.
            checkResultEdit.setVisibility(View.GONE);
        }
        // Read on its own, so a new record can also be tied to a parent check.
        if (getIntent().getStringExtra("safeCheckId") != null) {
            safeCheckId = getIntent().getStringExtra("safeCheckId");
        }
    }

    private void fillForm(String json) {
        try {
            // Parses the detailJson field rather than the json parameter. Any parse or missing-key
            // error is caught below and leaves the form partly filled.
            JSONObject jsonObject = new JSONObject(this.detailJson);
            if (!jsonObject.isNull("data")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONObject detailObject = dataObject.getJSONObject("safeCheckDetail");
                // Fills the tagged widgets from the detail object first. The place, building and
                // count values below then override what needs special handling.
                FormDataCollector.setValuesFromJson(baseLayout, detailObject);
                //处理既有人数
                String str = dataObject.getString("old");
                // Any value other than the literal "不存在" is treated as a count with a
                // one-character suffix. The last character is dropped, so a value made of 12
                // followed by a unit character puts 12 in the field.
                if (!"不存在".equals(str)) {
                    isOldSpinner.setSelectedByValue("1");
                    oldNumEdit.setValue(str.substring(0, str.length() - 1));
                }
                // The place is restored only when a name exists, so an empty name keeps placeId
                // null and nothing is sent for it.
                if (!"".equals(JsonUtil.getStringOrEmpty(detailObject, "placeName"))) {
                    placeSelect
                            .setSelectValue(JsonUtil.getStringOrEmpty(detailObject, "placeName"));
                    placeId = JsonUtil.getStringOrEmpty(detailObject, "placeId");
                }
                if (!"".equals(JsonUtil.getStringOrEmpty(detailObject, "buildingName"))) {
                    buildingSelect.setSelectValue(
                            JsonUtil.getStringOrEmpty(detailObject, "buildingName"));
                    buildingId = JsonUtil.getStringOrEmpty(detailObject, "buildingId");
                }

                // Must be read before the attachment loop, because addAttachment builds each full
                // path from it.
                domain = JsonUtil.getStringOrEmpty(dataObject, "domain");
                if (!dataObject.isNull("attList")) {
                    List<Map<String, String>> preData = new ArrayList<>();
                    List<Map<String, String>> midData = new ArrayList<>();
                    List<Map<String, String>> aftData = new ArrayList<>();
                    JSONArray attJsonArray = dataObject.getJSONArray("attList");
                    for (int i = 0, size = attJsonArray.length(); i < size; i++) {
                        JSONObject object = attJsonArray.getJSONObject(i);
                        // Attachments are grouped by batchId, and any other value is ignored.
                        // Example: batchIds 0, 0 and 2 give two images before rectification, none
                        // during, and one after.
                        if ("0".equals(JsonUtil.getStringOrEmpty(object, "batchId"))) {
                            addAttachment(object, preData);
                        } else if ("1".equals(JsonUtil.getStringOrEmpty(object, "batchId"))) {
                            addAttachment(object, midData);
                        } else if ("2".equals(JsonUtil.getStringOrEmpty(object, "batchId"))) {
                            addAttachment(object, aftData);
                        }
                    }
                    // Only groups that received images get them set and their add button shown.
                    if (preData.size() > 0) {
                        preImageShow.setImagesFromMaps(preData);
                        preImageShow.setAddBtnVisibility(View.VISIBLE);
                    }
                    if (midData.size() > 0) {
                        middleImageShow.setImagesFromMaps(midData);
                        middleImageShow.setAddBtnVisibility(View.VISIBLE);
                    }
                    if (aftData.size() > 0) {
                        afterImageShow.setImagesFromMaps(aftData);
                        afterImageShow.setAddBtnVisibility(View.VISIBLE);
                    }
                    // Recomputes the shared remainder now that the loaded images count against it.
                    refreshImageCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the map form that setImagesFromMaps takes. uploadedUrl keeps the relative path, and
     * fullPath adds the domain for display.
     */
    private void addAttachment(JSONObject object, List<Map<String, String>> data) {
        Map<String, String> imgMap = new HashMap<>();
        imgMap.put("fullPath",
                domain + JsonUtil.getStringOrEmpty(object, "attPath"));
        imgMap.put("fileName", "");
        imgMap.put("uploadedUrl",
                JsonUtil.getStringOrEmpty(object, "attPath"));
        imgMap.put("domain", domain);
        imgMap.put("id", JsonUtil.getStringOrEmpty(object, "attId"));
        //0旧的 1新的
        imgMap.put("fileId", "0");
        data.add(imgMap);
    }

    /**
     * Returns false on the first failed rule after showing a toast. The text limits are measured
     * in GBK bytes, where a Chinese character takes two bytes and ASCII takes one, so 127 Chinese
     * characters (254 bytes) pass and 128 (256 bytes) fail.
     */
    private boolean checkInput() {
        if ("".equals(checkTimeDatePicker.getValue())) {
            TipsToast.showShortToast(context, "整改期限不能为空");
            return false;
        }
        if (oldNumEdit.getVisibility() == View.VISIBLE) {
            try {
                // The value 0 skips parsing. Otherwise a non-numeric or empty value throws, which
                // the catch reports as invalid input, and 100 or more is rejected.
                if (!"0".equals(oldNumEdit.getValue()) && Integer.valueOf(oldNumEdit.getValue())
                        > 99) {
                    DialogToastUtil.showToast(context, "人数最大数值99");
                    return false;
                }
            } catch (Exception e) {
                DialogToastUtil.showToast(context, "人数输入非法");
                return false;
            }
        }
        try {
            // If GBK were unavailable, the exception is only printed and this length check is
            // skipped rather than failing.
            if (fireDeviceEdit.getValue().getBytes("GBK").length > 255) {
                TipsToast.showShortToast(context, "消防设施情况长度大于255个字符");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The hazard description is the only required text field. It must be non-empty and then
        // within 255 GBK bytes.
        if ("".equals(checkDetailEdit.getValue())) {
            TipsToast.showShortToast(context, "隐患描述不能为空");
            return false;
        } else {
            try {
                if (checkDetailEdit.getValue().getBytes("GBK").length > 255) {
                    TipsToast.showShortToast(context, "隐患描述长度大于255个字符");
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            if (checkMethodEdit.getValue().getBytes("GBK").length > 255) {
                TipsToast.showShortToast(context, "整改措施长度大于255个字符");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // The result length is checked only while the field is visible, which matches the
            // add-mode-only confirmation in the save handler.
            if (checkResultEdit.getVisibility() == View.VISIBLE && checkResultEdit.getValue()
                    .getBytes("GBK").length > 255) {
                TipsToast.showShortToast(context, "整改结果长度大于255个字符");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return true;
    }

    private void submit() {
        // Starts from the tagged widget values. The ids added after this replace any same-named
        // keys that the collector produced.
        formData.putAll(FormDataCollector.collectValues(baseLayout));
        addFileIds.clear();
        delFileIds.clear();
        // Edit mode sends the detail id together with both added and deleted attachment ids. Add
        // mode only collects new uploads.
        if (safeCheckDetailId != null) {
            formData.put("safeCheckDetailId", safeCheckDetailId);
            collectEditFileIds();
        } else {
            collectNewFileIds();
        }
        if (placeId != null) {
            formData.put("placeId", placeId);
        }
        if (buildingId != null) {
            formData.put("buildingId", buildingId);
        }
        if (safeCheckId != null) {
            formData.put("safeCheckId", safeCheckId);
        }
        // A hidden count field always sends 0, even if it still holds an earlier number.
        if (oldNumEdit.getVisibility() == View.GONE) {
            formData.put("oldNum", "0");
        }

        // The loading dialog is dismissed first thing in onSuccess2, whatever the response
        // contains.
        DialogHelper.showLoading(context, "数据保存中...");
        submitter.saveCheckWithFiles(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(SafeCheckZgAddActivity.this.context);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // A response without data, or with an unparsable body, gives no toast at all.
                    if (!responseObject.isNull("data")) {
                        JSONObject dataObject = responseObject.getJSONObject("data");
                        String resultCod = dataObject.getString("resultCode");
                        // Only resultCode 0 counts as success. It sets the shared refresh flag so
                        // the list reloads, then opens the list for the same parent check without
                        // finishing this screen.
                        if ("0".equals(resultCod)) {
                            TipsToast.showShortToast(SafeCheckZgAddActivity.this.context, "保存成功");
                            DataMgr.getInstance().setRefreshList(true);
                            Intent intent = new Intent(SafeCheckZgAddActivity.this.context, SafeCheckZgListActivity.class);
                            intent.putExtra("safeCheckId", safeCheckId);
                            startActivity(intent);
                        } else {
                            TipsToast.showShortToast(SafeCheckZgAddActivity.this.context, "保存失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, formData, addFileIds, delFileIds);
    }

    /**
     * Each group is queried only when it holds images. getAddFileId supplies the ids of newly
     * uploaded files.
     */
    private void collectNewFileIds() {
        if (preImageShow.getValue().size() > 0) {
            addFileIds.addAll(preImageShow.getAddFileId());
        }
        if (middleImageShow.getValue().size() > 0) {
            addFileIds.addAll(middleImageShow.getAddFileId());
        }
        if (afterImageShow.getValue().size() > 0) {
            addFileIds.addAll(afterImageShow.getAddFileId());
        }
    }

    /**
     * Collects additions and removals from all three groups without checking their size, so
     * removing every loaded image still reports each deletion.
     */
    private void collectEditFileIds() {
        addFileIds.addAll(preImageShow.getAddFileId());
        delFileIds.addAll(preImageShow.getDelValue());
        addFileIds.addAll(middleImageShow.getAddFileId());
        delFileIds.addAll(middleImageShow.getDelValue());
        addFileIds.addAll(afterImageShow.getAddFileId());
        delFileIds.addAll(afterImageShow.getDelValue());
    }

    // The three image groups share a total limit of 20 images
    private int remainingImageCount() {
        // Example: 5, 3 and 2 images leave 10, and each group may then add up to 10.
        return 20 - preImageShow.getValue().size() - middleImageShow.getValue()
                .size() - afterImageShow.getValue().size();
    }

    /**
     * Gives every group the same remainder, so filling one group lowers the capacity shown by the
     * others.
     */
    private void refreshImageCount() {
        int count = remainingImageCount();
        preImageShow.setCount(count);
        middleImageShow.setCount(count);
        afterImageShow.setCount(count);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume happens during startup, where fillForm already refreshes the counts
        // when it loads attachments. Later resumes recalculate them so the limit matches whatever
        // the groups now hold.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            refreshImageCount();
        }
    }


}
