/*
 * Form screen for adding a unit to a building, or editing an existing one when a roomId extra is
 * given. initComponents binds the tagged form fields and fills the two spinners from DataManager
 * dictionaries. It also wires the footer's left button to validate, build params and save through
 * BuildingBo. initData reads the building, organisation and room ids from the intent and, in edit
 * mode, loads the room and fills the form and picture from the response. A successful save sets
 * the DataMgr refresh-list flag and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.building.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import building.request.BuildingBo;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnitAddActivity extends BaseActivity {

    private BaseTitleView titleView;
    private DetailFooterView footerView;
    private BuildingBo unitService;
    /**
     * Read by buildParams only as the third choice for the houseStructure parameter.
     */
    private String houseStructure;
    private LinearLayout formLayout;
    private ComEditText roomNameInput;
    private ComEditText unitCodeInput;
    private ComEditText floorInput;
    private ComEditText roomNumberInput;
    private ComEditText roomAddressInput;
    private ComEditText constructionAreaInput;
    private ComEditText ownerPhoneInput;
    private ComDialogSpinner unitUsesSpinner;
    private ComDialogSpinner unitNatureSpinner;
    private ExpandImageShow picShow;
    private String orgId;
    private String buildingId;
    private String roomId;
    /**
     * Request parameters for saveRoomInfo; the same map is reused across save attempts, so keys
     * from an earlier attempt remain unless they are overwritten.
     */
    private Map<String, String> params = new HashMap<>();
    private String buildingAddress;

    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("单元采集");
        titleView.setRightButtonVisibility(View.GONE);

        footerView = (DetailFooterView) findViewById(R.id.footer);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonVisibility(View.VISIBLE);

        // The listener reads unitService only when clicked, so assigning it further down this
        // method is early enough.
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput shows its own message on failure, so in that case nothing is sent
                // and no loading dialog appears.
                if (validateInput()) {
                    buildParams();
                    DialogHelper.showLoading(mActivity, "数据提交中...");
                    // params has just been filled by buildParams and is handed to saveRoomInfo
                    // with the callback.
                    unitService.saveRoomInfo(new ResponseCallback(mActivity) {
                        @Override
                        protected void onSuccess2(String data) {
                            try {
                                JSONObject rs = new JSONObject(data).getJSONObject("data");
                                String code = rs.getString("resultCode");
                                // The "0" result code is treated as success; the refresh flag is
                                // set on DataMgr before this screen finishes.
                                if ("0".equals(code)) {
                                    TipsToast.showShortSmile(mActivity, "保存成功");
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
                    }, params);
                }
            }
        });
        unitService = new BuildingBo(mActivity);
        formLayout = (LinearLayout) findViewById(R.id.detailLayout);
        // Each field is looked up by tag inside formLayout, so the layout must carry these tags or
        // the lookups return null and later calls on them fail.
        roomNameInput = (ComEditText) formLayout.findViewWithTag("roomName");
        unitCodeInput = (ComEditText) formLayout.findViewWithTag("unitCode");
        floorInput = (ComEditText) formLayout.findViewWithTag("floor");
        roomNumberInput = (ComEditText) formLayout.findViewWithTag("roomNumber");
        roomAddressInput = (ComEditText) formLayout.findViewWithTag("roomAddress");
        constructionAreaInput = (ComEditText) formLayout.findViewWithTag("constructionArea");
        ownerPhoneInput = (ComEditText) formLayout.findViewWithTag("ownerPhone");
        unitUsesSpinner = (ComDialogSpinner) formLayout.findViewWithTag("unitUses");
        // Spinner options come from the shared DataManager dictionaries, which initData also uses
        // to map stored codes back to display text.
        unitUsesSpinner.setSpinnerItem(DataManager.getInstance().getUnitUses());
        unitNatureSpinner = (ComDialogSpinner) formLayout.findViewWithTag("unitNature");
        unitNatureSpinner.setSpinnerItem(DataManager.getInstance().getUnitNature());
        picShow = (ExpandImageShow) formLayout.findViewWithTag("picShow");
        picShow.setModule("common");
        // Only one picture is allowed, which matches buildParams sending just the first value as
        // houseStructure.
        picShow.setCount(1);
        picShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
    }

    @Override
    protected void initData() {
        // buildingId and orgId are taken only when both extras are present; otherwise both stay
        // null and buildParams puts nulls under those keys.
        if (getIntent().getStringExtra("buildingId") != null && getIntent().getStringExtra("orgId") != null) {
            buildingId = getIntent().getStringExtra("buildingId");
            orgId = getIntent().getStringExtra("orgId");
        }
        if (getIntent().getStringExtra("buildingAddress") != null) {
            buildingAddress = getIntent().getStringExtra("buildingAddress");
            // Relies on roomAddressInput already being bound in initComponents; the building
            // address is only a prefill.
            roomAddressInput.setValue(StringUtil.nullToEmpty(buildingAddress));
        }
        // A roomId switches the screen to edit mode: the title changes and the existing room is
        // loaded.
        if (getIntent().getStringExtra("roomId") != null) {
            roomId = getIntent().getStringExtra("roomId");
            titleView.setTitletText("单元修改");
            DialogHelper.showLoading(mActivity);
            unitService.loadRoomDetail(new ResponseCallback(mActivity) {
                @Override
                protected void onSuccess2(String data) {
                    // The dialog is dismissed before parsing, so it closes on both the success
                    // path and the error path below.
                    DialogHelper.dismissLoading(mActivity);
                    try {
                        JSONObject res = new JSONObject(data);
                        JSONObject rs = res.getJSONObject("data");
                        JSONObject details = rs.getJSONObject("detail");
                        String domain = rs.getString("domain");
                        // houseStructure holds the stored picture path; for example, a domain
                        // "/files/" and a path "a.jpg" give the full path "/files/a.jpg".
                        String uploadedUrl = JsonUtil.getString(details, "houseStructure");
                        String value1 = domain + uploadedUrl;
                        List<Map<String, String>> dataSources = new ArrayList<Map<String, String>>();
                        // An empty path means no picture was stored, so the image list is left
                        // unset.
                        if (!"".equals(uploadedUrl)) {
                            Map<String, String> item1 = new HashMap<String, String>();
                            item1.put("fullPath", domain + JsonUtil.getString(details, "houseStructure"));
                            item1.put("fileName", "");
                            item1.put("uploadedUrl", JsonUtil.getString(details, "houseStructure"));
                            item1.put("domain", domain);
                            item1.put("id", JsonUtil.getString(details, "houseStructure"));
                            // uploadedUrl and id both hold the relative path, while fullPath adds
                            // the domain.
                            item1.put("fileId", "0");
                            dataSources.add(item1);
                            picShow.setImagesFromMaps(dataSources);
                        }
                        FormDataCollector.setValuesFromJson(formLayout, details);
                        // Each spinner gets both the stored code and the matching display text,
                        // looked up in the same dictionary that filled it.
                        unitUsesSpinner.setSelectedItemValue(JsonUtil.getString(details, "unitUses"));
                        unitUsesSpinner.setValue(DictUtil.findTextByValue(DataManager.getInstance().getUnitUses(), JsonUtil.getString(details, "unitUses")));
                        unitNatureSpinner.setSelectedItemValue(JsonUtil.getString(details, "unitNature"));
                        unitNatureSpinner.setValue(DictUtil.findTextByValue(DataManager.getInstance().getUnitNature(), JsonUtil.getString(details, "unitNature")));
                        picShow.setVisibility(View.VISIBLE);
                        picShow.setAddBtnVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Hiding the save button keeps a partly filled form from being submitted
                        // after a failed load.
                        footerView.setLeftButtonVisibility(View.GONE);
                        DialogHelper.showMessage(mActivity, "数据异常，加载失败");
                    }
                }
            }, roomId);

        }
    }

    private void buildParams() {
        // roomId is included only when editing.
        if (roomId != null) {
            params.put("roomId", roomId);
        }
        params.put("buildingId", buildingId);
        params.put("orgId", orgId);
        // houseStructure is chosen in this order: the first current picture; then empty when there
        // is none but getDelImage is non-empty; then the houseStructure field; otherwise empty.
        // For example, an edit where the loaded picture was removed gives value size 0 and
        // getDelImage size 1, so "" is sent.
        if (picShow.getValue().size() != 0) {
            params.put("houseStructure", picShow.getValue().get(0));
        } else if (picShow.getDelImage().size() > 0) {
            params.put("houseStructure", "");
        } else if (houseStructure != null) {
            params.put("houseStructure", houseStructure);
        } else {
            params.put("houseStructure", "");
        }
        // Form values are merged last, so a form key that matches one set above overrides it; this
        // local map shadows the field, hence this.params.
        Map<String, String> params = FormDataCollector.collectValues(formLayout);
        this.params.putAll(params);
    }

    private boolean validateInput() {
        // Checks run in this order and stop at the first failure, each showing its own toast; room
        // name, floor and address are required.
        if ("".equals(roomNameInput.getValue())) {
            DialogToastUtil.showToast(mActivity, "单元名称不能为空");
            return false;
        }
        if ("".equals(floorInput.getValue())) {
            DialogToastUtil.showToast(mActivity, "所在楼层不能为空");
            return false;
        }
        try {
            // Area is optional, but when given it must parse as a double no larger than 999999.99.
            // For example, "1000000" parses to 1000000.0 and is rejected, while "12a" makes
            // Double.valueOf throw and is reported as illegal input.
            if (!"".equals(constructionAreaInput.getValue()) && Double.valueOf(constructionAreaInput.getValue()) > 999999.99d) {
                DialogToastUtil.showToast(mActivity, "建筑面积超过最大数值999999.99");
                return false;
            }
        } catch (Exception e) {
            DialogToastUtil.showToast(mActivity, "建筑面积输入非法");
            return false;
        }
        // Phone is optional, but a non-empty value must pass either the mobile-number check or the
        // telephone-number check.
        if (!"".equals(ownerPhoneInput.getValue()) && !ValidateUtil.isMobileNumber(ownerPhoneInput.getValue()) && !ValidateUtil.isTelephoneNumber(ownerPhoneInput.getValue())) {
            TipsToast.showShortWarning(mActivity, "业主电话请输入有效手机号码或电话号码");
            return false;
        }
        if ("".equals(roomAddressInput.getValue())) {
            DialogToastUtil.showToast(mActivity, "房屋地址不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.buildiing_unit_add_common_activity;
    }

}
