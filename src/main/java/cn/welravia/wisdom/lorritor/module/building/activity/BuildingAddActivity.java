/*
 * Creates a new building record or edits an existing one, then submits it through BuildingBo.
 * initView wires the form widgets, the four image panels and two response callbacks. initData
 * switches to edit mode when the intent carries a "json" extra, then fetches the record by id and
 * fills the form. On submit, validateForm runs first. A new building, or an edited one whose name
 * changed, goes through a name-existence query (checkTask) before saving or updating, while an
 * unchanged name updates at once; collectFormParams, collectNewImages and joinDelImageIds turn the
 * widgets into request parameters, and saveTask closes the screen on success.
 */
package cn.welravia.wisdom.lorritor.module.building.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import building.request.BuildingBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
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
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼宇采集管理添加页面
 */
public class BuildingAddActivity extends BaseActivity {

    /**
     * Single-picture panel (setCount(1) in initView); collectFormParams sends its first value as
     * "floorStructure".
     */
    private ExpandImageShow floorStructureView;// 平面布局图
    /**
     * Multi-picture panel for extra floor-plan pictures; its newly picked pictures and deleted ids
     * are sent apart from the single floorStructure value.
     */
    private ExpandImageShow floorStructureUrlsView;
    private ExpandImageShow exteriorFigureView;// 楼宇外观图
    private ExpandImageShow exteriorFigureUrlsView;// 楼宇外观其他照片

    private BaseTitleView titleView;
    private DetailFooterView footerView;
    private ComDialogSpinner useNatureSpinner; // 使用性质
    private ComDialogSpinner gridSpinner;//网格
    private ComEditText buildingNameEdit;//楼宇名称
    private ComEditText buildingAddressEdit;//地址
    private ComEditText areaEdit;//占地面积
    private ComEditText buildingAreaEdit;//建筑面积
    private ComEditText propertyPriceEdit;//物业单价
    private ComEditText electricityPriceEdit;//电费单价
    private ComEditText waterPriceEdit;//水费单价

    private LinearLayout detailLayout; // 详情框


    /**
     * Handles the save or update response; shared by the direct update path and by checkTask, so
     * it also dismisses the loading dialog.
     */
    private ResultCallback saveTask;
    /**
     * Handles the name-existence response and, when the name is free, starts the save or update
     * itself.
     */
    private ResultCallback checkTask;
    private BuildingBo presenter;

    /**
     * Null means add mode; set only by initData from the intent's "json" extra, and the submit
     * handler branches on it.
     */
    private String buildingId;
    /**
     * Name as loaded in edit mode; the submit handler compares it with the edited name to decide
     * whether the name must be checked again.
     */
    private String buildingName;

    /**
     * Fallback in collectFormParams when the single-picture panel is empty and nothing was
     * deleted; a null value is sent as "".
     */
    private String floorStructureUrl;//平面布局图
    private String exteriorFigureUrl;//外观图片

    // 保存的表单参数
    private Map<String, String> queryParams = new HashMap<>();
    // 校验名称条件
    private Map<String, String> saveParams = new HashMap<>();

    //新增图片名称
    private List<String> floorNewUrls = new ArrayList<>();
    /**
     * Filled by collectNewImages: each Urls list is parallel to its Names list, so the same index
     * refers to the same picture, and both are cleared before each fill.
     */
    private List<String> floorNewNames = new ArrayList<>();
    private List<String> exteriorNewUrls = new ArrayList<>();
    private List<String> exteriorNewNames = new ArrayList<>();

    /**
     * Binds widgets and creates the presenter and callbacks; initData dereferences presenter,
     * titleView, detailLayout and the spinners set here.
     */
    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.addtitlebar);
        titleView.setTitletText("楼栋采集");
        titleView.setRightButtonVisibility(View.GONE);

        presenter = new BuildingBo(mActivity);

        footerView = (DetailFooterView) findViewById(R.id.todoLayout);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonVisibility(View.VISIBLE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On a failed validation no loading dialog is shown; otherwise the dialog shown
                // next is dismissed by checkTask's finally block or by saveTask.
                if (validateForm()) {
                    DialogHelper.showLoading(mActivity, "数据提交中...");
                    // Add mode: the grid id and name are first checked for an existing building,
                    // and the save runs from checkTask only if the name is free.
                    if (buildingId == null) {
                        collectSaveParams();
                        presenter.listBuildings(checkTask, saveParams);
                    } else {
                        // For example, loaded as "A" and edited to "B" triggers the name check; an
                        // unchanged name skips it and updates directly.
                        if (!buildingName.equals(buildingNameEdit.getValue())) {
                            //楼宇名称改变时需要验证
                            collectSaveParams();
                            presenter.listBuildings(checkTask, saveParams);
                        } else {
                            collectFormParams();
                            collectNewImages();
                            // Only the two multi-picture panels report deleted ids here, each as a
                            // comma-separated string.
                            presenter.updateBuildingInfo(saveTask, queryParams, floorNewUrls, floorNewNames, exteriorNewUrls, exteriorNewNames, joinDelImageIds(floorStructureUrlsView), joinDelImageIds(exteriorFigureUrlsView));
                        }
                    }
                }
            }
        });

        this.useNatureSpinner = (ComDialogSpinner) findViewById(R.id.useNature);
        this.useNatureSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(this, R.array.array_building_use_type));
        this.buildingNameEdit = (ComEditText) findViewById(R.id.buildingName);
        this.buildingAddressEdit = (ComEditText) findViewById(R.id.buildingAddress);
        this.detailLayout = (LinearLayout) findViewById(R.id.detail_layout);


        // Expects {"data":{"resultCode":...}}; "0" counts as success, any other code shows a
        // failure message, and a parse error shows the data-error message.
        saveTask = new ResponseCallback(mActivity) {
            @Override
            protected void onSuccess2(String responseInfo) {
                DialogHelper.dismissLoading(mActivity);

                try {
                    JSONObject json = new JSONObject(responseInfo);
                    JSONObject comData = json.getJSONObject("data");

                    String resultCode = comData.getString("resultCode");

                    if ("0".equals(resultCode)) {
                        TipsToast.showShortSmile(mActivity, "保存成功");
                        // Raises the shared refresh flag before finishing, so the screen that
                        // reads DataMgr can reload its list.
                        DataMgr.getInstance().setRefreshList(true);
                        mActivity.finish();

                    } else {
                        DialogHelper.showMessage(mActivity, "保存失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showMessage(mActivity, "数据异常，保存失败");
                }
            }
        };


        // Expects a boolean data.isExists; false proceeds to save (no buildingId) or update, while
        // true shows a duplicate-name toast and leaves the form as it is.
        checkTask = new ResponseCallback(mActivity) {
            @Override
            protected void onSuccess2(String responseInfo) {

                try {
                    JSONObject json = new JSONObject(responseInfo);
                    JSONObject comData = json.getJSONObject("data");

                    boolean isExists = comData.getBoolean("isExists");

                    if (!isExists) {
                        collectFormParams();
                        collectNewImages();
                        if (buildingId == null) {
                            presenter.saveBuildingInfo(saveTask, queryParams, floorNewUrls, floorNewNames, exteriorNewUrls, exteriorNewNames);
                        } else {
                            presenter.updateBuildingInfo(saveTask, queryParams, floorNewUrls, floorNewNames, exteriorNewUrls, exteriorNewNames, joinDelImageIds(floorStructureUrlsView), joinDelImageIds(exteriorFigureUrlsView));
                        }

                    } else {
                        TipsToast.showShortError(mActivity, "该楼宇名称已存在");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showMessage(mActivity, "数据异常，保存失败");

                } finally {
                    // Runs on every outcome, including right after the save request was started;
                    // saveTask dismisses again when that response arrives.
                    DialogHelper.dismissLoading(mActivity);
                }
            }

        };

        gridSpinner = (ComDialogSpinner) findViewById(R.id.gridId);
        areaEdit = (ComEditText) findViewById(R.id.area);
        buildingAreaEdit = (ComEditText) findViewById(R.id.buildingArea);

        // The building area field is shown only in the build whose package name is
        // "cn.welravia.wisdom.lorritor.cj". validateForm checks it only while it is visible.
        if (AppUtil.getPackageName(mActivity).equals("cn.welravia.wisdom.lorritor.cj")) {//采集版本才显示建筑面积
            buildingAreaEdit.setVisibility(View.VISIBLE);
        }
        propertyPriceEdit = (ComEditText) findViewById(R.id.propertyPrice);
        electricityPriceEdit = (ComEditText) findViewById(R.id.electricityPrice);
        waterPriceEdit = (ComEditText) findViewById(R.id.waterPrice);

        // All four panels upload to the same URL under module "common"; only the two
        // single-picture panels get a count of 1, and the "Urls" panels keep the widget's own
        // count.
        this.floorStructureView = (ExpandImageShow) findViewById(R.id.floorStructure);
        this.floorStructureView.setModule("common");
        this.floorStructureView.setCount(1);
        this.floorStructureView.setFileUploadUrl(app.config.ApiUrls.FILE_UPLOAD_URL);

        this.floorStructureUrlsView = (ExpandImageShow) findViewById(R.id.floorStructureUrls);
        this.floorStructureUrlsView.setModule("common");
        this.floorStructureUrlsView.setFileUploadUrl(app.config.ApiUrls.FILE_UPLOAD_URL);

        this.exteriorFigureView = (ExpandImageShow) findViewById(R.id.buildingExteriorFigure);
        this.exteriorFigureView.setModule("common");
        this.exteriorFigureView.setCount(1);
        this.exteriorFigureView.setFileUploadUrl(app.config.ApiUrls.FILE_UPLOAD_URL);

        this.exteriorFigureUrlsView = (ExpandImageShow) findViewById(R.id.buildingExteriorFigureUrls);
        this.exteriorFigureUrlsView.setModule("common");
        this.exteriorFigureUrlsView.setFileUploadUrl(app.config.ApiUrls.FILE_UPLOAD_URL);
    }

    @Override
    protected void initData() {
        // Without a "json" extra the form stays empty and buildingId stays null, which keeps the
        // screen in add mode.
        if (getIntent().getStringExtra("json") != null) {
            try {
                titleView.setTitletText("楼栋编辑");

                String json = getIntent().getStringExtra("json");
                String domain = getIntent().getStringExtra("domain");

                JSONObject jsonObject = new JSONObject(json);
                buildingId = JsonUtil.getStringOrEmpty(jsonObject, "buildingId");
                buildingName = JsonUtil.getStringOrEmpty(jsonObject, "buildingName");
                // Dismissed first thing in onSuccess2, before parsing, so a parse failure still
                // clears it.
                DialogHelper.showLoading(mActivity);

                presenter.loadBuildingRooms(new ResponseCallback(mActivity) {
                    @Override
                    protected void onSuccess2(String responseInfo) {
                        DialogHelper.dismissLoading(mActivity);
                        try {
                            JSONObject json = new JSONObject(responseInfo);
                            JSONObject comData = json.getJSONObject("data");
                            JSONObject buildingJson = comData.getJSONObject("detail");

                            // Fills the generic detail fields by key; the grid and use-nature
                            // spinners are set explicitly below.
                            FormViewHelper.setValuesFromJson(detailLayout, buildingJson);

                            gridSpinner.setText(JsonUtil.getStringOrEmpty(buildingJson, "gridName"));
                            gridSpinner.setCode(JsonUtil.getStringOrEmpty(buildingJson, "gridCode"));
                            // The grid id is read back by validateForm and collectSaveParams
                            // through getSelectedItemValue, while collectFormParams reads the code
                            // and text set above.
                            gridSpinner.setSelectedItemValue(JsonUtil.getStringOrEmpty(buildingJson, "gridId"));
                            gridSpinner.setValue(JsonUtil.getStringOrEmpty(buildingJson, "gridName"));

                            useNatureSpinner.setSelectedItemValue(JsonUtil.getStringOrEmpty(buildingJson, "useNature"));
                            // useNature is stored as a code; its display text is looked up in the
                            // same array resource that initView loaded into the spinner.
                            useNatureSpinner.setValue(DictListUtils.lookupTextFromArray(mActivity, R.array.array_building_use_type, JsonUtil.getStringOrEmpty(buildingJson, "useNature")));

                            List<Map<String, String>> imaMaps = new ArrayList<Map<String, String>>();
                            List<Map<String, String>> imaMaps1 = new ArrayList<Map<String, String>>();
                            // An empty path means no picture, so the panel is left empty.
                            // Otherwise fullPath is domain plus the relative path (domain "D",
                            // path "p.jpg" gives "Dp.jpg"), while uploadedUrl keeps the relative
                            // path; id also holds the path because a single picture carries no
                            // annex id.
                            if (!"".equals(JsonUtil.getStringOrEmpty(buildingJson, "floorStructure"))) {
                                Map<String, String> imaMap = new HashMap<String, String>();
                                imaMap.put("fullPath", domain + JsonUtil.getStringOrEmpty(buildingJson, "floorStructure"));
                                imaMap.put("fileName", "");
                                imaMap.put("uploadedUrl", JsonUtil.getStringOrEmpty(buildingJson, "floorStructure"));
                                imaMap.put("domain", domain);
                                imaMap.put("id", JsonUtil.getStringOrEmpty(buildingJson, "floorStructure"));
                                imaMap.put("fileId", "0");

                                imaMaps.add(imaMap);
                                floorStructureView.setImagesFromMaps(imaMaps);
                                floorStructureView.setAddBtnVisibility(View.VISIBLE);
                            }
                            if (!"".equals(JsonUtil.getStringOrEmpty(buildingJson, "buildingExteriorFigure"))) {
                                Map<String, String> imaMap1 = new HashMap<String, String>();
                                imaMap1.put("fullPath", domain + JsonUtil.getStringOrEmpty(buildingJson, "buildingExteriorFigure"));
                                imaMap1.put("fileName", "");
                                imaMap1.put("uploadedUrl", JsonUtil.getStringOrEmpty(buildingJson, "buildingExteriorFigure"));
                                imaMap1.put("domain", domain);
                                imaMap1.put("id", JsonUtil.getStringOrEmpty(buildingJson, "buildingExteriorFigure"));
                                imaMap1.put("fileId", "0");

                                imaMaps1.add(imaMap1);
                                exteriorFigureView.setImagesFromMaps(imaMaps1);
                                exteriorFigureView.setAddBtnVisibility(View.VISIBLE);
                            }

                            List<Map<String, String>> imaMaps2 = new ArrayList<Map<String, String>>();
                            List<Map<String, String>> imaMaps3 = new ArrayList<Map<String, String>>();

                            // getJSONArray throws when the key is absent; the catch then reports a
                            // load failure, and fields already filled above stay filled.
                            JSONArray annexArray = comData.getJSONArray("floorStructureList");

                            if (annexArray != null && annexArray.length() > 0) {
                                for (int i = 0; i < annexArray.length(); i++) {
                                    Map<String, String> imaMap2 = new HashMap<String, String>();
                                    JSONObject annexJson = (JSONObject) annexArray.get(i);
                                    imaMap2.put("fullPath", domain + JsonUtil.getStringOrEmpty(annexJson, "annexUrl"));
                                    imaMap2.put("fileName", JsonUtil.getStringOrEmpty(annexJson, "annexName"));
                                    imaMap2.put("uploadedUrl", JsonUtil.getStringOrEmpty(annexJson, "annexUrl"));
                                    imaMap2.put("domain", domain);
                                    // annexId becomes the image id, which joinDelImageIds sends
                                    // back if the user deletes this picture.
                                    imaMap2.put("id", JsonUtil.getStringOrEmpty(annexJson, "annexId"));
                                    imaMap2.put("fileId", "0");

                                    imaMaps2.add(imaMap2);
                                }

                                floorStructureUrlsView.setImagesFromMaps(imaMaps2);
                                floorStructureUrlsView.setAddBtnVisibility(View.VISIBLE);

                            }

                            // Same mapping as the floor-plan list above, fed into the exterior
                            // multi-picture panel.
                            JSONArray annexArray1 = comData.getJSONArray("buildingExteriorFigureList");

                            if (annexArray1 != null && annexArray1.length() > 0) {
                                for (int i = 0; i < annexArray1.length(); i++) {
                                    Map<String, String> imaMap3 = new HashMap<String, String>();
                                    JSONObject annexJson = (JSONObject) annexArray1.get(i);
                                    imaMap3.put("fullPath", domain + JsonUtil.getStringOrEmpty(annexJson, "annexUrl"));
                                    imaMap3.put("fileName", JsonUtil.getStringOrEmpty(annexJson, "annexName"));
                                    imaMap3.put("uploadedUrl", JsonUtil.getStringOrEmpty(annexJson, "annexUrl"));
                                    imaMap3.put("domain", domain);
                                    imaMap3.put("id", JsonUtil.getStringOrEmpty(annexJson, "annexId"));
                                    imaMap3.put("fileId", "0");

                                    imaMaps3.add(imaMap3);
                                }

                                exteriorFigureUrlsView.setImagesFromMaps(imaMaps3);
                                exteriorFigureUrlsView.setAddBtnVisibility(View.VISIBLE);

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogHelper.showMessage(mActivity, "数据异常，加载失败");
                        }
                    }
                }, buildingId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.building_add_activity;
    }

    /**
     * Only grid id and name are sent for the name check; both keys are overwritten on each call.
     */
    public void collectSaveParams() {
        saveParams.put("gridId", gridSpinner.getSelectedItemValue());
        saveParams.put("buildingName", buildingNameEdit.getValue());
    }

    /**
     * queryParams is a field reused across submits, so keys from an earlier attempt remain unless
     * overwritten; putAll runs last, so detailLayout values win over same-named keys set here.
     */
    public void collectFormParams() {
        //所属网格
        queryParams.put("gridCode", gridSpinner.getCode());
        queryParams.put("gridName", gridSpinner.getText());

        //楼宇id
        if (buildingId != null) {
            queryParams.put("buildingId", buildingId);
        }

        //平面布局图
        if (floorStructureView.getValue().size() != 0) {
            queryParams.put("floorStructure", floorStructureView.getValue().get(0));
        } else if (floorStructureView.getDelImage().size() > 0) {
            queryParams.put("floorStructure", "");
        } else {
            if (floorStructureUrl != null) {
                queryParams.put("floorStructure", floorStructureUrl);
            } else {
                queryParams.put("floorStructure", "");
            }
        }


        //外观图片
        if (exteriorFigureView.getValue().size() != 0) {
            queryParams.put("buildingExteriorFigure", exteriorFigureView.getValue().get(0));
        } else if (exteriorFigureView.getDelImage().size() > 0) {
            queryParams.put("buildingExteriorFigure", "");
        } else {
            if (exteriorFigureUrl != null) {
                queryParams.put("buildingExteriorFigure", exteriorFigureUrl);
            } else {
                queryParams.put("buildingExteriorFigure", "");
            }
        }

        //其余自动取值
        Map<String, String> formValues = FormViewHelper.collectValues(detailLayout);
        queryParams.putAll(formValues);
    }

    /**
     * Only images with a non-null filePath are counted, each giving its uploaded URL and the local
     * file's last path segment ("/sdcard/a/b.jpg" gives "b.jpg"). Clearing first keeps a repeated
     * submit from sending duplicates.
     */
    private void collectNewImages() {
        floorNewUrls.clear();
        floorNewNames.clear();
        exteriorNewUrls.clear();
        exteriorNewNames.clear();
        for (ExpandImageStyleUpload.UploadImage img : floorStructureUrlsView.getImas()) {
            if (img.filePath != null) {
                floorNewUrls.add(img.uploadedUrl);
                File file = new File(img.filePath);
                floorNewNames.add(file.getName());
            }
        }

        for (ExpandImageStyleUpload.UploadImage img : exteriorFigureUrlsView.getImas()) {
            if (img.filePath != null) {
                exteriorNewUrls.add(img.uploadedUrl);
                File file = new File(img.filePath);
                exteriorNewNames.add(file.getName());
            }
        }
    }

    //删除的图片ID
    private String joinDelImageIds(ExpandImageShow ei) {
        String ids = "";
        List<ExpandImageStyleUpload.UploadImage> imageFilePathList = ei.getDelImage();

        if (imageFilePathList != null && imageFilePathList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (ExpandImageStyleUpload.UploadImage po : imageFilePathList) {
                sb.append(po.getId());
                sb.append(",");
            }

            String tmpStr = sb.toString();
            ids = tmpStr.substring(0, tmpStr.length() - 1);
        }

        return ids;
    }

    /**
     * Appends each panel's fileUrl and fileName to the same New lists without clearing them first,
     * keeping each URL and name at one index.
     */
    private void collectExistingImages() {
        List<ImageFilePo> floorImages = floorStructureUrlsView.getImageFilePath();
        List<ImageFilePo> exteriorImages = exteriorFigureUrlsView.getImageFilePath();

        if (floorImages.size() > 0) {
            for (ImageFilePo po : floorImages) {
                floorNewUrls.add(po.getFileUrl());
                floorNewNames.add(po.getFileName());
            }
        }

        if (exteriorImages.size() > 0) {
            for (ImageFilePo po : exteriorImages) {
                exteriorNewUrls.add(po.getFileUrl());
                exteriorNewNames.add(po.getFileName());
            }
        }
    }

    /**
     * 验证填报信息
     */
    public boolean validateForm() {
        if ("".equals(gridSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(mActivity, "所属网格不能为空");
            return false;
        }

        if ("".equals(buildingNameEdit.getValue())) {
            DialogToastUtil.showToast(mActivity, "楼宇名称不能为空");
            return false;
        }

        if ("".equals(useNatureSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(mActivity, "使用性质不能为空");
            return false;
        }

        if ("".equals(buildingAddressEdit.getValue())) {
            DialogToastUtil.showToast(mActivity, "楼宇地址不能为空");
            return false;
        }

        if (buildingAreaEdit.getVisibility() == View.VISIBLE) {
            try {
                // A non-numeric entry makes Double.valueOf throw, and the catch reports illegal
                // input. The limit is inclusive, so "999999.99" passes and "1000000" fails.
                if (!"".equals(buildingAreaEdit.getValue()) && Double.valueOf(buildingAreaEdit.getValue()) > 999999.99) {
                    DialogToastUtil.showToast(mActivity, "建筑面积超过最大数值999999.99");
                    return false;
                }
            } catch (Exception ex) {
                DialogToastUtil.showToast(mActivity, "建筑面积输入非法");
                return false;
            }
        }

        try {
            // Same empty, parse and limit rule as above, but checked whatever the field's
            // visibility.
            if (!"".equals(areaEdit.getValue()) && Double.valueOf(areaEdit.getValue()) > 999999.99) {
                DialogToastUtil.showToast(mActivity, "占地面积超过最大数值999999.99");
                return false;
            }
        } catch (Exception ex) {
            DialogToastUtil.showToast(mActivity, "占地面积输入非法");
            return false;
        }

        try {
            if (!"".equals(propertyPriceEdit.getValue()) && Double.valueOf(propertyPriceEdit.getValue()) > 999999.99) {
                DialogToastUtil.showToast(mActivity, "物业费单价超过最大数值999999.99");
                return false;
            }
        } catch (Exception ex) {
            DialogToastUtil.showToast(mActivity, "物业费单价输入非法");
            return false;
        }

        try {
            if (!"".equals(electricityPriceEdit.getValue()) && Double.valueOf(electricityPriceEdit.getValue()) > 999999.99) {
                DialogToastUtil.showToast(mActivity, "电费单价超过最大数值999999.99");
                return false;
            }
        } catch (Exception ex) {
            DialogToastUtil.showToast(mActivity, "电费单价输入非法");
            return false;
        }

        try {
            if (!"".equals(waterPriceEdit.getValue()) && Double.valueOf(waterPriceEdit.getValue()) > 999999.99) {
                DialogToastUtil.showToast(mActivity, "水费单价超过最大数值999999.99");
                return false;
            }
        } catch (Exception ex) {
            DialogToastUtil.showToast(mActivity, "水费单价输入非法");
            return false;
        }

        // Reached only when every check above passed; the submit handler then shows the loading
        // dialog and sends the request.
        return true;
    }
}
