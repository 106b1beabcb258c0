/*
 * Collects a new building record, or edits an existing one, in a form screen and submits it
 * through the BuildingBo presenter. When the intent carries a "json" extra, initData switches to
 * edit mode: it reads the building id and name, loads the full record by id, and fills the text
 * fields, three spinners and four image widgets. The footer's left button runs validateForm first.
 * A new building, or an edited one whose name changed, is checked for a duplicate name through
 * checkTask, whose handler then saves or updates; an unchanged name goes straight to update. Both
 * paths build formParams and the url and name lists from the widgets, and saveTask reports the
 * result.
 */
package cn.welravia.wisdom.lorritor.module.building.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import building.request.BuildingBo;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity serves both add and edit; whether buildingId is null is what tells the two apart in
 * every branch of the submit logic.
 */
public class BuildingAddJjActivity extends BaseActivity {

    private BaseTitleView titleBar;

    private ComDialogSpinner gridSpinner;

    private ComEditText buildingNameEdit;

    private ComEditText buildingAddressEdit;

    private ComDialogSpinner useNatureSpinner;

    private ComEditText ownerUserEdit;

    private ComEditText ownerUserTelEdit;

    private ComEditText buildingYearEdit;

    private ComEditText buildingFloorEdit;

    private ComEditText groundFloorNumEdit;

    private ComEditText undergroundFloorNumEdit;

    private ComEditText areaEdit;

    private ComEditText buildingAreaEdit;

    private ComDialogSpinner buildingStatusSpinner;

    /**
     * Single-image widget (count 1); its first value becomes the "floorStructure" form field
     * rather than an entry in the attachment lists.
     */
    private ExpandImageShow floorStructureImage;

    /**
     * Multi-image widget for floor structure attachments: its new uploads feed floorUrlList and
     * floorNameList, and its removed images become the deleted-id string sent on update.
     */
    private ExpandImageShow floorStructureImages;

    /**
     * Single-image counterpart for the exterior figure, written to the "buildingExteriorFigure"
     * form field.
     */
    private ExpandImageShow exteriorFigureImage;

    /**
     * Multi-image widget for exterior figure attachments, feeding exteriorUrlList and
     * exteriorNameList and the second deleted-id string.
     */
    private ExpandImageShow exteriorFigureImages;

    private BuildingBo presenter;

    /**
     * Shared response handler for both saveBuildingInfo and updateBuildingInfo, so both calls
     * report success and failure the same way.
     */
    private ResultCallback saveTask;

    /**
     * Response handler for the duplicate-name lookup; when the name is free it continues into the
     * save or update itself.
     */
    private ResultCallback checkTask;

    private LinearLayout detailLayout;

    private DetailFooterView footerView;

    private String floorStructureUrl;

    private String exteriorFigureUrl;

    /**
     * Name as loaded in edit mode; the submit handler compares it with the current field to decide
     * whether a duplicate check is needed.
     */
    private String buildingName;

    /**
     * Reused across submit attempts and never cleared, so each attempt overwrites the same keys in
     * place.
     */
    private Map<String, String> formParams = new HashMap<String, String>();

    /**
     * Holds only gridId and buildingName, so duplicates are looked up by name within the selected
     * grid.
     */
    private Map<String, String> checkParams = new HashMap<String, String>();

    /**
     * The url and name lists are parallel: entry i of a url list pairs with entry i of its name
     * list. collectUploadedImages clears and refills all four before each save or update.
     */
    private List<String> floorUrlList = new ArrayList<String>();

    private List<String> floorNameList = new ArrayList<String>();

    private List<String> exteriorUrlList = new ArrayList<String>();

    private List<String> exteriorNameList = new ArrayList<String>();

    /**
     * Null in add mode; set in initData only when the "json" extra is present.
     */
    private String buildingId;

    @Override
    protected int getLayoutId() {
        return R.layout.building_add_jj_activity;
    }

    /**
     * initData uses presenter, titleBar and the widgets created here, so all of them must exist
     * before it runs.
     */
    @Override
    protected void initViews() {
        titleBar = (BaseTitleView) findViewById(R.id.addtitlebar);
        titleBar.setTitletText("楼栋采集");
        titleBar.setRightButtonVisibility(View.GONE);
        presenter = new BuildingBo(context);

        footerView = (DetailFooterView) findViewById(R.id.todoLayout);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonVisibility(View.VISIBLE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation failure returns before the loading dialog is shown, so there is no
                // dialog to dismiss on that path.
                if (!validateForm()) {
                    return;
                }

                DialogHelper.showLoading(BuildingAddJjActivity.this.context, "数据提交中...");

                // A new building always goes through the duplicate-name check before it is saved.
                if (buildingId == null) {
                    fillCheckParams();
                    presenter.listBuildings(checkTask, checkParams);
                } else {

                    // In edit mode, a changed name is checked again, while an unchanged one skips
                    // the lookup. Example: loaded "A" and edited to "B" runs checkTask; left as
                    // "A" updates at once.
                    if (!buildingName.equals(buildingNameEdit.getValue())) {
                        fillCheckParams();
                        presenter.listBuildings(checkTask, checkParams);
                    } else {
                        // formParams and the image lists must both be filled before the update
                        // call, because the presenter reads them as arguments.
                        fillFormParams();
                        collectUploadedImages();
                        // The last two arguments are the comma-joined ids of attachments removed
                        // from each multi-image widget.
                        presenter.updateBuildingInfo(saveTask, formParams, floorUrlList, floorNameList, exteriorUrlList, exteriorNameList, buildDeletedIds(floorStructureImages), buildDeletedIds(exteriorFigureImages));
                    }
                }

            }
        });

        useNatureSpinner = (ComDialogSpinner) findViewById(R.id.useNature);
        // Items come from an array resource; initData later looks the display text up in the same
        // array from the stored code.
        useNatureSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(this, R.array.array_building_use_type));

        buildingStatusSpinner = (ComDialogSpinner) findViewById(R.id.buildingStatus);
        buildingStatusSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(this, R.array.array_building_status));

        buildingNameEdit = (ComEditText) findViewById(R.id.buildingName);
        buildingAddressEdit = (ComEditText) findViewById(R.id.buildingAddress);
        detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
        // Expects a body whose "data" object carries "resultCode"; only "0" counts as success, and
        // any other code shows a failure message.
        saveTask = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                try {
                    // The loading dialog is dismissed before parsing, so a parse error still
                    // leaves the screen usable and falls into the data-error message below.
                    DialogHelper.dismissLoading(BuildingAddJjActivity.this.context);
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                    String resultCode = jsonObject.getString("resultCode");
                    if ("0".equals(resultCode)) {
                        TipsToast.showShortSmile(BuildingAddJjActivity.this.context, "保存成功");
                        // Sets the shared refresh flag before finishing, so whoever reads DataMgr
                        // can tell the record changed.
                        DataMgr.getInstance().setRefreshList(true);
                        BuildingAddJjActivity.this.context.finish();
                    } else {
                        DialogHelper.showMessage(BuildingAddJjActivity.this.context, "保存失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showMessage(BuildingAddJjActivity.this.context, "数据异常，保存失败");
                }
            }
        };
        // Expects "data.isExists". If true, an error toast is shown and nothing is saved; if
        // false, the parameters are built and the request is chosen by whether buildingId is set.
        checkTask = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                    boolean isExists = jsonObject.getBoolean("isExists");
                    if (isExists) {
                        //楼宇名称已存在
                        TipsToast.showShortError(BuildingAddJjActivity.this.context, "该楼宇名称已存在");
                    } else {
                        fillFormParams();
                        collectUploadedImages();
                        // A new building has no deleted attachments, so only the update call
                        // passes the two deleted-id strings.
                        if (buildingId == null) {
                            presenter.saveBuildingInfo(saveTask, formParams, floorUrlList, floorNameList, exteriorUrlList, exteriorNameList);
                        } else {
                            presenter.updateBuildingInfo(saveTask, formParams, floorUrlList, floorNameList, exteriorUrlList, exteriorNameList, buildDeletedIds(floorStructureImages), buildDeletedIds(exteriorFigureImages));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the dialog is dismissed on a duplicate, on success and
                    // on a parse error alike.
                    DialogHelper.dismissLoading(BuildingAddJjActivity.this.context);
                }
            }
        };
        gridSpinner = (ComDialogSpinner) findViewById(R.id.gridId);
        ownerUserEdit = (ComEditText) findViewById(R.id.ownerUser);
        ownerUserTelEdit = (ComEditText) findViewById(R.id.ownerUserTel);
        buildingYearEdit = (ComEditText) findViewById(R.id.buildingYear);
        buildingFloorEdit = (ComEditText) findViewById(R.id.buildingFloor);
        groundFloorNumEdit = (ComEditText) findViewById(R.id.groundFloorNum);
        undergroundFloorNumEdit = (ComEditText) findViewById(R.id.undergroundFloorNum);
        areaEdit = (ComEditText) findViewById(R.id.area);
        buildingAreaEdit = (ComEditText) findViewById(R.id.buildingArea);
        floorStructureImage = (ExpandImageShow) findViewById(R.id.floorStructure);
        floorStructureImage.setModule("common");
        // setCount(1) limits this widget to one image; the multi-image widgets below set no count.
        floorStructureImage.setCount(1);
        floorStructureImage.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        floorStructureImages = (ExpandImageShow) findViewById(R.id.floorStructureUrls);
        floorStructureImages.setModule("common");
        floorStructureImages.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        exteriorFigureImage = (ExpandImageShow) findViewById(R.id.buildingExteriorFigure);
        exteriorFigureImage.setModule("common");
        exteriorFigureImage.setCount(1);
        exteriorFigureImage.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        exteriorFigureImages = (ExpandImageShow) findViewById(R.id.buildingExteriorFigureUrls);
        exteriorFigureImages.setModule("common");
        exteriorFigureImages.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
    }

    /**
     * Does nothing in add mode; every step below runs only when the "json" extra exists.
     */
    @Override
    protected void initData() {
        if (getIntent().getStringExtra("json") != null) {
            try {
                titleBar.setTitletText("楼栋编辑");
                String detailInfo = getIntent().getStringExtra("json");
                // Prefix joined to each relative path returned by the server to form the
                // "fullPath" shown in the image widgets.
                String domain = getIntent().getStringExtra("domain");
                JSONObject jsonObject = new JSONObject(detailInfo);
                buildingId = JsonUtil.getStringOrEmpty(jsonObject, "buildingId");
                buildingName = JsonUtil.getStringOrEmpty(jsonObject, "buildingName");
                DialogHelper.showLoading(BuildingAddJjActivity.this.context);
                // Fetches the full record by buildingId; the callback fills the form from the
                // "detail" object and the two attachment arrays inside "data".
                presenter.loadBuildingRooms(new ResponseCallback(this.context) {
                    @Override
                    protected void onSuccess2(String response) {
                        DialogHelper.dismissLoading(BuildingAddJjActivity.this.context);
                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                            //基本信息
                            JSONObject record = jsonObject.getJSONObject("detail");
                            // Fills the fields inside detailLayout from the record; the spinners
                            // are then set one by one below.
                            FormViewHelper.setValuesFromJson(detailLayout, record);

                            // Grid name goes into both text and value, the code into code and
                            // gridId into the selected value; fillCheckParams and fillFormParams
                            // read these back on submit.
                            gridSpinner.setText(JsonUtil.getStringOrEmpty(record, "gridName"));
                            gridSpinner.setCode(JsonUtil.getStringOrEmpty(record, "gridCode"));
                            gridSpinner.setSelectedItemValue(JsonUtil.getStringOrEmpty(record, "gridId"));
                            gridSpinner.setValue(JsonUtil.getStringOrEmpty(record, "gridName"));

                            // The stored code becomes the selected value, and the matching text
                            // from the array resource becomes the display value.
                            useNatureSpinner.setSelectedItemValue(JsonUtil.getStringOrEmpty(record, "useNature"));
                            useNatureSpinner.setValue(DictListUtils.lookupTextFromArray(BuildingAddJjActivity.this.context, R.array.array_building_use_type, JsonUtil.getStringOrEmpty(record, "useNature")));

                            buildingStatusSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(record, "buildingStatus"));
                            buildingStatusSpinner.setValue(DictListUtils.lookupTextFromArray(BuildingAddJjActivity.this.context, R.array.array_building_status, JsonUtil.getStringOrEmpty(record, "buildingStatus")));

                            List<Map<String, String>> imageList = new ArrayList<>();
                            List<Map<String, String>> fileList = new ArrayList<>();

                            // An empty path means no single image is stored, so the widget is left
                            // untouched. Example: domain "D" and path "p.jpg" give fullPath
                            // "Dp.jpg" and uploadedUrl "p.jpg". The path itself serves as the id,
                            // and fileId is "0".
                            if (!"".equals(JsonUtil.getStringOrEmpty(record, "floorStructure"))) {
                                Map<String, String> imagePathMap = new HashMap<>();
                                imagePathMap.put("fullPath", domain + JsonUtil.getStringOrEmpty(record, "floorStructure"));
                                imagePathMap.put("fileName", "");
                                imagePathMap.put("uploadedUrl", JsonUtil.getStringOrEmpty(record, "floorStructure"));
                                imagePathMap.put("domain", domain);
                                imagePathMap.put("id", JsonUtil.getStringOrEmpty(record, "floorStructure"));
                                imagePathMap.put("fileId", "0");
                                imageList.add(imagePathMap);
                                floorStructureImage.setImagesFromMaps(imageList);
                                floorStructureImage.setAddBtnVisibility(View.VISIBLE);
                            }

                            if (!"".equals(JsonUtil.getStringOrEmpty(record, "buildingExteriorFigure"))) {
                                Map<String, String> imagePathMap = new HashMap<>();
                                imagePathMap.put("fullPath", domain + JsonUtil.getStringOrEmpty(record, "buildingExteriorFigure"));
                                imagePathMap.put("fileName", "");
                                imagePathMap.put("uploadedUrl", JsonUtil.getStringOrEmpty(record, "buildingExteriorFigure"));
                                imagePathMap.put("domain", domain);
                                imagePathMap.put("id", JsonUtil.getStringOrEmpty(record, "buildingExteriorFigure"));
                                imagePathMap.put("fileId", "0");
                                fileList.add(imagePathMap);
                                exteriorFigureImage.setImagesFromMaps(fileList);
                                exteriorFigureImage.setAddBtnVisibility(View.VISIBLE);
                            }

                            List<Map<String, String>> imageList2 = new ArrayList<>();
                            List<Map<String, String>> fileList2 = new ArrayList<>();
                            // Each entry supplies annexUrl, annexName and annexId, and annexId
                            // becomes the map's "id". Any parse error here is caught below, which
                            // leaves the rest of the form as already filled.
                            JSONArray floorStructureList = jsonObject.getJSONArray("floorStructureList");
                            if(floorStructureList != null && floorStructureList.length() > 0){
                                for (int i = 0; i < floorStructureList.length(); i++) {
                                    Map<String, String> imagePathMap = new HashMap<>();
                                    // The cast needs every array element to be a JSON object;
                                    // otherwise it throws into the catch below.
                                    JSONObject record2 = (JSONObject) floorStructureList.get(i);
                                    imagePathMap.put("fullPath", domain + JsonUtil.getStringOrEmpty(record2, "annexUrl"));
                                    imagePathMap.put("fileName", JsonUtil.getStringOrEmpty(record2, "annexName"));
                                    imagePathMap.put("uploadedUrl", JsonUtil.getStringOrEmpty(record2, "annexUrl"));
                                    imagePathMap.put("domain", domain);
                                    imagePathMap.put("id", JsonUtil.getStringOrEmpty(record2, "annexId"));
                                    imagePathMap.put("fileId", "0");
                                    imageList2.add(imagePathMap);
                                }
                                floorStructureImages.setImagesFromMaps(imageList2);
                                floorStructureImages.setAddBtnVisibility(View.VISIBLE);
                            }

                            // Same mapping as the floor structure list, applied to the exterior
                            // figure attachments.
                            JSONArray buildingExteriorFigureList = jsonObject.getJSONArray("buildingExteriorFigureList");
                            if(buildingExteriorFigureList != null && buildingExteriorFigureList.length() > 0){
                                for (int i = 0; i < buildingExteriorFigureList.length(); i++) {
                                    Map<String, String> imagePathMap = new HashMap<>();
                                    JSONObject record3 = (JSONObject) buildingExteriorFigureList.get(i);
                                    imagePathMap.put("fullPath", domain + JsonUtil.getStringOrEmpty(record3, "annexUrl"));
                                    imagePathMap.put("fileName", JsonUtil.getStringOrEmpty(record3, "annexName"));
                                    imagePathMap.put("uploadedUrl", JsonUtil.getStringOrEmpty(record3, "annexUrl"));
                                    imagePathMap.put("domain", domain);
                                    imagePathMap.put("id", JsonUtil.getStringOrEmpty(record3, "annexId"));
                                    imagePathMap.put("fileId", "0");
                                    fileList2.add(imagePathMap);
                                }
                                exteriorFigureImages.setImagesFromMaps(fileList2);
                                exteriorFigureImages.setAddBtnVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, buildingId);
            } catch (Exception e) {
                // Only a malformed "json" extra reaches here; the record is then not loaded and
                // the screen stays in its blank add state, apart from the edit title.
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before listBuildings, which receives checkParams as the lookup criteria.
     */
    public void fillCheckParams() {
        checkParams.put("gridId", gridSpinner.getSelectedItemValue());
        checkParams.put("buildingName", buildingNameEdit.getValue());
    }

    /**
     * For each single-image field the order of precedence is: the widget's current first value,
     * then an empty string if the image was deleted, then the stored url field if set, and an
     * empty string otherwise. An empty value lets an update clear the image.
     */
    public void fillFormParams() {
        formParams.put("gridCode", gridSpinner.getCode());
        formParams.put("gridName", gridSpinner.getText());
        // buildingId is sent only in edit mode, so a save request never carries one.
        if (buildingId != null) {
            formParams.put("buildingId", buildingId);
        }
        if (floorStructureImage.getValue().size() != 0) {
            formParams.put("floorStructure", floorStructureImage.getValue().get(0));
        } else if (floorStructureImage.getDelImage().size() > 0) {
            formParams.put("floorStructure", "");
        } else if (floorStructureUrl != null) {
            formParams.put("floorStructure", floorStructureUrl);
        } else {
            formParams.put("floorStructure", "");
        }

        if (exteriorFigureImage.getValue().size() != 0) {
            formParams.put("buildingExteriorFigure", exteriorFigureImage.getValue().get(0));
        } else if (exteriorFigureImage.getDelImage().size() > 0) {
            formParams.put("buildingExteriorFigure", "");
        } else if (exteriorFigureUrl != null) {
            formParams.put("buildingExteriorFigure", exteriorFigureUrl);
        } else {
            formParams.put("buildingExteriorFigure", "");
        }

        // Collected last, so any key the layout also produces overwrites the value put above.
        Map<String, String> form = FormViewHelper.collectValues(detailLayout);
        formParams.putAll(form);
    }

    private void collectImageUrls() {
        List<ImageFilePo> floorStructureImageList = floorStructureImages.getImageFilePath();
        List<ImageFilePo> buildingExteriorFigureImageList = exteriorFigureImages.getImageFilePath();

        if (floorStructureImageList.size() > 0) {
            for (ImageFilePo imf : floorStructureImageList) {
                floorUrlList.add(imf.getFileUrl());
                floorNameList.add(imf.getFileName());
            }
        }
        if (buildingExteriorFigureImageList.size() > 0) {
            for (ImageFilePo imf : buildingExteriorFigureImageList) {
                exteriorUrlList.add(imf.getFileUrl());
                exteriorNameList.add(imf.getFileName());
            }
        }
    }

    /**
     * Clearing first keeps retried submits from appending duplicates. Only entries with a local
     * filePath are included, so each url is added together with its name. Example: filePath
     * "/x/y/b.jpg" gives the name "b.jpg".
     */
    private void collectUploadedImages() {
        floorUrlList.clear();
        floorNameList.clear();
        exteriorUrlList.clear();
        exteriorNameList.clear();
        for (ExpandImageStyleUpload.UploadImage uploadImage : floorStructureImages.getImas()) {
            if (uploadImage.filePath != null) {
                floorUrlList.add(uploadImage.uploadedUrl);

                File path = new File(uploadImage.filePath);
                floorNameList.add(path.getName());
            }
        }
        for (ExpandImageStyleUpload.UploadImage uploadImage : exteriorFigureImages.getImas()) {
            if (uploadImage.filePath != null) {
                exteriorUrlList.add(uploadImage.uploadedUrl);

                File path = new File(uploadImage.filePath);
                exteriorNameList.add(path.getName());
            }
        }
    }

    /**
     * @param eis
     * @return toDelIds2
     * @Description:删除附件id(多个用逗号隔开)
     */
    private String buildDeletedIds(ExpandImageShow eis) {
        // Joins the ids of the widget's deleted images with commas and trims the trailing one.
        // Example: ids 12 and 15 give "12,15"; no deleted images give "".
        String toDelIds2 = "";
        List<ExpandImageStyleUpload.UploadImage> delListImage = eis.getDelImage();
        if (delListImage != null && delListImage.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (ExpandImageStyleUpload.UploadImage delImage : delListImage) {
                buffer.append(delImage.getId());
                buffer.append(",");
            }
            String toDelIds = buffer.toString();
            toDelIds2 = toDelIds.substring(0, toDelIds.length() - 1);
        }
        return toDelIds2;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message shows per
     * attempt. Name, address, grid, use nature, owner, year and the three floor counts are
     * required; phone and both areas are optional.
     */
    public boolean validateForm() {
        if ("".equals(buildingNameEdit.getValue())) {
            DialogToastUtil.showToast(context, "楼宇名称不能为空");
            return false;
        }
        if ("".equals(buildingAddressEdit.getValue())) {
            DialogToastUtil.showToast(context, "楼宇地址不能为空");
            return false;
        }
        if ("".equals(gridSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(context, "所属网格不能为空");
            return false;
        }
        if ("".equals(useNatureSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(context, "使用性质不能为空");
            return false;
        }
        if ("".equals(ownerUserEdit.getValue())) {
            DialogToastUtil.showToast(context, "楼宇产权人不能为空");
            return false;
        }
        // An entered phone must match at least one of the three ValidateUtil formats; an empty
        // phone skips the check.
        if (!"".equals(ownerUserTelEdit.getValue())) {
            if (!(ValidateUtil.isMobileNumber(ownerUserTelEdit.getValue())
                    || ValidateUtil.isPhoneNumber(ownerUserTelEdit.getValue())
                    || ValidateUtil.isTelephoneNumber(ownerUserTelEdit.getValue()))) {
                TipsToast.showShortWarning(context, "产权人电话请输入有效手机号码或电话号码");
                return false;
            }

        }
        // A non-numeric area makes Double.valueOf throw, which is reported as invalid input. The
        // bound is inclusive: "999999.99" passes, "1000000" fails.
        try {
            if (!"".equals(areaEdit.getValue())) {
                if (Double.valueOf(areaEdit.getValue()) > 999999.99) {
                    DialogToastUtil.showToast(context, "占地面积超过最大数值999999.99");
                    return false;
                }
            }
        } catch (Exception e) {
            DialogToastUtil.showToast(context, "占地面积输入非法");
            return false;
        }
        // Same parse and upper bound as the land area check, applied to the building area.
        try {
            if (!"".equals(buildingAreaEdit.getValue())) {
                if (Double.valueOf(buildingAreaEdit.getValue()) > 999999.99) {
                    DialogToastUtil.showToast(context, "建筑面积超过最大数值999999.99");
                    return false;
                }
            }
        } catch (Exception e) {
            DialogToastUtil.showToast(context, "建筑面积输入非法");
            return false;
        }
        if ("".equals(buildingYearEdit.getValue())) {
            DialogToastUtil.showToast(context, "建筑年份不能为空");
            return false;
        }
        if ("".equals(buildingFloorEdit.getValue())) {
            DialogToastUtil.showToast(context, "楼层总数不能为空");
            return false;
        }
        if ("".equals(groundFloorNumEdit.getValue())) {
            DialogToastUtil.showToast(context, "地面楼层不能为空");
            return false;
        }
        if ("".equals(undergroundFloorNumEdit.getValue())) {
            DialogToastUtil.showToast(context, "地下楼层不能为空");
            return false;
        }
        return true;
    }

}
