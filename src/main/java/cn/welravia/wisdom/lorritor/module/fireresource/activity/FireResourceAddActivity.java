/*
 * Form screen that creates a fire-resource record, or edits one when a non-empty "id" extra is
 * passed. initViews wires the widgets and the save button. loadData first fetches the dictionary
 * lists through submitNotice, stores them in the shared DataManager and fills the five dictionary
 * spinners; only then, in edit mode, does it fetch the record through submitResult and fill the
 * form. The selected catalog label drives showFieldsForCatalog, which decides which fields are
 * shown and, through buildingName's visibility, what the save request carries. A successful save
 * sets the DataMgr refresh flag, opens FireResourceListActivity and finishes this screen.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.RoomSelectDialog;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import check.ReviewBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消防资源-新增
 */
public class FireResourceAddActivity extends BaseActivity {
    private BaseTitleView titleBar;
    private DetailFooterView footerBar;

    private LinearLayout contentLayout;

    // 业务类
    private ReviewBo resourceService;
    /**
     * Null or empty means add mode. The field is set only in initViews, and only from a non-empty
     * "id" extra. Its value is then sent as "id" on save and used to load the record for editing.
     */
    private String resourceId; // 资源表主键，如果非空，则表示修改模式

    // 表单组件

    private RoomSelectDialog buildingDialog;
    private ComClickForText buildingName; // 楼栋
    private ExpandEditText buildingId; // 楼栋id
    private ExpandGridSpinner gridSpinner; // 网格
    private ExpandDialogSpinner catalogSpinner; // 类别
    private ExpandDialogSpinner manageLevelSpinner; // 管理级别
    private ExpandDialogSpinner fireTypeSpinner; // 用途类别
    private ExpandDialogSpinner pipeTypeSpinner; // 管道类别
    private ExpandDialogSpinner operateStatusSpinner; // 运行状态
    private ExpandDialogSpinner waterTypeSpinner; // 水源类别
    private ExpandEditText floorInput; // 楼层
    private ExpandEditText addressInput; // 地址
    private ExpandEditText caliberInput; // 口径
    private ExpandEditText nameInput; // 名称编号
    private ExpandEditText operateInstrInput; // 运行情况说明
    private ExpandImageShow photoShow; // 现场图

    /**
     * Wires listeners and sets the fixed catalog items. The manage level, fire type, pipe type,
     * operating status and water type spinners get no items here; loadData fills them from its
     * first response.
     */
    @Override
    protected void initViews() {
        contentLayout = (LinearLayout) this
                .findViewById(R.id.contentLayout);

        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setRightButtonVisibility(View.GONE);
        // The local variable shadows the field, so the field stays null unless a non-empty id
        // arrives. An absent or empty extra keeps add mode and the "新增" title.
        String resourceId = getIntent().getStringExtra("id");
        if (!StringUtil.isEmpty(resourceId)) {
            this.resourceId = resourceId;
            titleBar.setTitletText("修改消防资源");
        } else {
            titleBar.setTitletText("新增消防资源");
        }

        footerBar = (DetailFooterView) findViewById(R.id.footerbar);
        footerBar.setRightButtonVisibility(View.GONE);
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, nothing is sent and no loading dialog appears;
                // validateInput shows its own toast.
                if (validateInput()) {
                    DialogHelper.showLoading(context, "数据保存中...");
                    // Params start from the values FormViewHelper reads out of contentLayout. The
                    // puts below add keys taken from widgets directly.
                    Map<String, String> params = FormViewHelper
                            .collectValues(contentLayout);
                    // The org code comes from the grid spinner itself, whether it was picked by
                    // the user or restored from the loaded record in loadData.
                    params.put("infoOrgCode", gridSpinner.getInfoOrgCode());

                    // Building name is put only while the field is shown, which
                    // showFieldsForCatalog allows just for the 室内消防栓 catalog. With 室外消防栓 selected,
                    // for example, this put is skipped.
                    if (buildingName.getVisibility() == View.VISIBLE) {
                        params.put("buildingName", buildingName.getText());
                    }
                    // Only image 0 is read, as its uploaded URL, matching the count of 1 set on
                    // photoShow. With no image, no photoPath key is added.
                    if (photoShow.getImas().size() > 0) {
                        String path = photoShow.getImas().get(0)
                                .getUploadedUrl();
                        params.put("photoPath", path);
                    }

                    // The id is included only in edit mode, so add and edit share one submitCheck
                    // call and differ by this key.
                    if (!StringUtil.isEmpty(resourceId)) {
                        params.put("id", resourceId);
                    }

                    resourceService.submitCheck(params,
                            new ResponseCallback(context) {
                                @Override
                                protected void onSuccess2(String response) {
                                    DialogHelper.dismissLoading(context);
                                    try {
                                        // Success requires data.resultCode to equal the string
                                        // "0". Any other code shows "保存失败". A missing data object
                                        // or resultCode throws and falls into the catch below.
                                        JSONObject jsonObject = (new JSONObject(
                                                response))
                                                .getJSONObject("data");
                                        String returnCode = jsonObject
                                                .getString("resultCode");
                                        if ("0".equals(returnCode)) {
                                            TipsToast.showShortSmile(context,
                                                    "保存成功");

                                            // Sets the shared refresh flag on the DataMgr
                                            // singleton before leaving, so it is already set when
                                            // FireResourceListActivity starts.
                                            DataMgr.getInstance().setRefreshList(true);

                                            Intent intent = new Intent();
                                            intent.setClass(context,
                                                    FireResourceListActivity.class);
                                            // A fresh list screen is started and this form is
                                            // finished, rather than simply returning to the
                                            // previous screen.
                                            startActivity(intent);
                                            context.finish();

                                        } else {
                                            DialogHelper
                                                    .showMessage(context, "保存失败");
                                        }

                                    } catch (Exception e) {
                                        // Any failure while parsing the save response, including a
                                        // body that is not JSON, shows the data-error message
                                        // instead of the plain failure one.
                                        e.printStackTrace();
                                        DialogHelper.showMessage(context,
                                                "数据异常，保存失败");
                                    }

                                }
                            });

                }

            }
        });

        // buildingId is written only from the room dialog or from the loaded record. The save
        // handler has no explicit put for it.
        buildingId = (ExpandEditText) findViewById(R.id.buildingId);

        buildingName=(ComClickForText)findViewById(R.id.buildingName);
        buildingName.setEditTextBg(R.drawable.expand_add);
        buildingName.setButtonClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on every tap. Its callback copies buildingName and
                        // buildingId from the chosen map, turning missing keys into empty strings
                        // so neither field is set to null.
                        buildingDialog =new RoomSelectDialog
                                (context
                                        , new RoomSelectDialog.OnRoomSelectedListener() {
                            @Override
                            public void onSelected(Map<String,String> map) {
                                buildingName.
                                        setText(StringUtil.
                                                nullToEmpty(map
                                        .get("buildingName")));
                                buildingId.setValue(StringUtil
                                        .nullToEmpty(map.get("buildingId")));
                            }
                        });

                        buildingDialog.show();
                    }
                });

        // Catalog items are fixed here rather than loaded from the server. Their labels must match
        // the literals compared in showFieldsForCatalog and in FireResourceDetailActivity.
        catalogSpinner = (ExpandDialogSpinner) findViewById(R.id.catalog);
        List<SpinnerItem> _catalogItems = new ArrayList<SpinnerItem>();
        _catalogItems.add(new SpinnerItem("室内消防栓", "1"));
        _catalogItems.add(new SpinnerItem("室外消防栓", "2"));
        _catalogItems.add(new SpinnerItem("天然水源", "3"));
        _catalogItems.add(new SpinnerItem("自然水厂（公司）", "4"));
        catalogSpinner.setSpinnerItem(_catalogItems);
        catalogSpinner
                .setAfterClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label, not the value code, drives the layout. Picking value "2", for
                        // example, yields the label 室外消防栓, which shows address and hides building
                        // and floor.
                        String selectedLbl = catalogSpinner.getText();
                        showFieldsForCatalog(selectedLbl);
                    }
                });

        // These spinners receive their items only inside loadData's dictionary callback.
        manageLevelSpinner = (ExpandDialogSpinner) findViewById(R.id.manageLevel);
        fireTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.fireType);
        pipeTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.pipeType);
        operateStatusSpinner = (ExpandDialogSpinner) findViewById(R.id.operateStatus);
        waterTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.waterType);

        nameInput = (ExpandEditText) findViewById(R.id.name);
        floorInput = (ExpandEditText) findViewById(R.id.floor);
        addressInput = (ExpandEditText) findViewById(R.id.address);
        caliberInput = (ExpandEditText) findViewById(R.id.caliber);
        operateInstrInput = (ExpandEditText) findViewById(R.id.operateInstr);
        // Set to count 1, module "common" and the shared upload URL. The save handler reads only
        // the first image.
        photoShow = (ExpandImageShow) findViewById(R.id.photoPath);
        photoShow.setModule("common");
        photoShow.setCount(1);
        photoShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

        gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid_expet);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: name, catalog
     * value, operating status value, and then the operating description. The description is
     * checked only when the status label is 异常. With status 异常 and an empty description the check
     * fails; any other status accepts an empty description.
     */
    protected boolean validateInput() {
        if (StringUtil.isEmpty(nameInput.getValue())) {
            TipsToast.showShortToast(context, "名称编号不能为空");
            return false;
        }
        if (StringUtil.isEmpty(catalogSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "请选择类别");
            return false;
        }
        if (StringUtil.isEmpty(operateStatusSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "请选择运行状态");
            return false;
        }
        if ("异常".equals(operateStatusSpinner.getText())) {
            if (StringUtil.isEmpty(operateInstrInput.getValue())) {
                TipsToast.showShortToast(context, "运行状态为'异常'时，运行情况说明必填!");
                return false;
            }
        }
        return true;
    }

    /**
     * Two chained requests: dictionaries first, then the record in edit mode. The loading dialog
     * opened here is closed by whichever callback ends the chain.
     */
    @Override
    protected void loadData() {

        // Created lazily here. The save listener calls submitCheck on this same instance, so it
        // relies on this assignment having run.
        if (resourceService == null) {
            resourceService = new ReviewBo(context);
        }

        DialogHelper.showLoading(context);
        // An empty parameter map is sent. The response's data object must hold the arrays
        // manageLevel, fireType, pipeType, operateStatus and waterType. A missing array throws
        // into the outer catch, and no spinner from that point on is filled.
        resourceService.submitNotice(new HashMap<String, String>(),
                new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String response) {
                        try {
                            JSONObject jsonObject = (new JSONObject(response))
                                    .getJSONObject("data");

                            // Each list is stored in the shared DataManager singleton, and the
                            // same JSON array is parsed a second time for its spinner below.
                            DataManager.getInstance().setManageLevel(
                                    DictListUtils.parseItems(jsonObject
                                            .getJSONArray("manageLevel")));
                            DataManager.getInstance().setFireType(
                                    DictListUtils.parseItems(jsonObject
                                            .getJSONArray("fireType")));
                            DataManager.getInstance().setPipeType(
                                    DictListUtils.parseItems(jsonObject
                                            .getJSONArray("pipeType")));
                            DataManager.getInstance().setOperateStatus(
                                    DictListUtils.parseItems(jsonObject
                                            .getJSONArray("operateStatus")));
                            DataManager.getInstance().setWaterType(
                                    DictListUtils.parseItems(jsonObject
                                            .getJSONArray("waterType")));

                            manageLevelSpinner
                                    .setSpinnerItem(DictListUtils
                                            .parseItems(jsonObject
                                                    .getJSONArray("manageLevel")));
                            fireTypeSpinner.setSpinnerItem(DictListUtils
                                    .parseItems(jsonObject
                                            .getJSONArray("fireType")));
                            pipeTypeSpinner.setSpinnerItem(DictListUtils
                                    .parseItems(jsonObject
                                            .getJSONArray("pipeType")));
                            operateStatusSpinner.setSpinnerItem(DictListUtils
                                    .parseItems(jsonObject
                                            .getJSONArray("operateStatus")));
                            waterTypeSpinner.setSpinnerItem(DictListUtils
                                    .parseItems(jsonObject
                                            .getJSONArray("waterType")));

                            // 在所有字典值加载后，才去填充资源详情，因为该资源详情，需要按字典值匹配选择框
                            if (!StringUtil.isEmpty(resourceId)) {

                                // The request carries only the id. Its response's data object
                                // holds the record under "detail" and the file host under
                                // "domain".
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("id", resourceId);
                                resourceService.submitResult(params,
                                        new ResponseCallback(context) {
                                            @Override
                                            protected void onSuccess2(String response) {
                                                // Dismissed before parsing, so the dialog also
                                                // closes when the response fails to parse.
                                                DialogHelper.dismissLoading(context);
                                                try {
                                                    JSONObject jsonObject = (new JSONObject(
                                                            response))
                                                            .getJSONObject("data");
                                                    JSONObject json = jsonObject.getJSONObject("detail");
                                                    String domain=jsonObject.getString("domain");
                                                    // A stored photo is rebuilt into the single-entry
                                                    // map list that photoShow accepts. fullPath and id
                                                    // hold normalizeUrl(domain + photoPath), uploadedUrl
                                                    // keeps the bare photoPath from the record, and
                                                    // fileId and fileName are fixed. An empty photoPath
                                                    // leaves photoShow as it is.
                                                    if (!StringUtil.isEmpty(JsonUtil.getStringOrEmpty(json, "photoPath"))) {
                                                        photoShow.setVisibility(View.VISIBLE);
                                                        List<Map<String,String>> list=new ArrayList<>();
                                                        Map<String, String> map=new HashMap<String, String>();
                                                        map.put("fullPath", FileUtils.normalizeUrl(domain + JsonUtil.getStringOrEmpty(json, "photoPath")));
                                                        map.put("fileName","现场图.txt");
                                                        map.put("uploadedUrl",JsonUtil.getStringOrEmpty(json, "photoPath"));
                                                        map.put("domain",domain);
                                                        map.put("id",FileUtils.normalizeUrl(domain + JsonUtil.getStringOrEmpty(json, "photoPath")));
                                                        map.put("fileId", "0");
                                                        list.add(map);
                                                        photoShow.setImagesFromMaps(list);
                                                        photoShow.setAddBtnVisibility(View.VISIBLE);
                                                    }
                                                    // -----------------表单数据组装-----------------//
                                                    gridSpinner.setText(JsonUtil.getStringOrEmpty(json, "gridName"));
                                                    // Grid id and org code are set directly on the
                                                    // spinner, because the save handler reads
                                                    // infoOrgCode from the spinner.
                                                    gridSpinner.setGridId(JsonUtil.getStringOrEmpty(json, "gridId"));
                                                    gridSpinner.setInfoOrgCode(JsonUtil.getStringOrEmpty(json, "infoOrgCode"));
                                                    buildingName.setText(JsonUtil.getStringOrEmpty(json, "buildingName"));
                                                    buildingId.setValue(JsonUtil
                                                            .getStringOrEmpty(json, "buildingId"));

                                                    // Field visibility is set from the stored catalog
                                                    // label before the generic fill. A record with
                                                    // catalogLbl 室内消防栓, for example, shows building and
                                                    // floor before their values are written.
                                                    String selectedCatalogLbl=JsonUtil.getStringOrEmpty(json, "catalogLbl");
                                                    showFieldsForCatalog(selectedCatalogLbl);

                                                    FormViewHelper
                                                            .setValuesFromJson(
                                                                    contentLayout,
                                                                    json);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                            } else {
                                // Add mode ends the chain here, so the dialog is closed without a
                                // second request.
                                DialogHelper.dismissLoading(context);
                            }
                        } catch (Exception e) {
                            // Any failure while parsing the dictionaries closes the dialog and
                            // skips the record request, even in edit mode.
                            e.printStackTrace();
                            DialogHelper.dismissLoading(context);

                        }

                    }
                });

    }

    /**
     * Water type is hidden first and shown only for 天然水源. Indoor hydrants show building, floor,
     * fire type, pipe type and caliber and hide address. Outdoor hydrants show address, fire type,
     * pipe type and caliber and hide building and floor. Every other label, including 自然水厂（公司） and
     * an empty or null label, shows address and hides building, floor, fire type, pipe type and
     * caliber.
     */
    private void showFieldsForCatalog(String catalogLbl){
        // 根据类别的字典值(标签)，动态显隐界面上的组件
        waterTypeSpinner.setVisibility(View.GONE);
        if ("室内消防栓".equals(catalogLbl)) {
            buildingName.setVisibility(View.VISIBLE); // 楼栋
            floorInput.setVisibility(View.VISIBLE); // 楼层
            addressInput.setVisibility(View.GONE); // 地址
            fireTypeSpinner.setVisibility(View.VISIBLE); // 用途类别
            pipeTypeSpinner.setVisibility(View.VISIBLE); // 管道类别
            caliberInput.setVisibility(View.VISIBLE); // 口径
        } else if ("室外消防栓".equals(catalogLbl)) {
            buildingName.setVisibility(View.GONE); // 楼栋
            addressInput.setVisibility(View.VISIBLE); // 地址
            fireTypeSpinner.setVisibility(View.VISIBLE); // 用途类别
            pipeTypeSpinner.setVisibility(View.VISIBLE); // 管道类别
            caliberInput.setVisibility(View.VISIBLE); // 口径

            floorInput.setVisibility(View.GONE); // 楼层
        } else {
            if ("天然水源".equals(catalogLbl)) {
                waterTypeSpinner.setVisibility(View.VISIBLE); // 水源类别
            }
            buildingName.setVisibility(View.GONE); // 楼栋
            addressInput.setVisibility(View.VISIBLE); // 地址
            fireTypeSpinner.setVisibility(View.GONE); // 用途类别
            pipeTypeSpinner.setVisibility(View.GONE); // 管道类别
            caliberInput.setVisibility(View.GONE); // 口径


            floorInput.setVisibility(View.GONE); // 楼层
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fireresource_add_activity;
    }
}
