/*
 * Shows a form for adding a food-and-drug enterprise record, or editing one when the "cbiId"
 * intent extra is present. initComponents finds the form widgets in baseLayout by their tags and
 * attaches pickers for the representative and the building. initData fills the tag options and, in
 * edit mode, then loads the saved record into the form. The footer's left button runs
 * validateForm, then fillParams, then sends params through cbiBo. On a "0" result it flags the
 * list for refresh and returns to the list screen. buildingId, representativeRsId and cbiId are
 * shared by the pickers, the detail loader and fillParams.
 */
package cn.welravia.wisdom.lorritor.module.ent.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.building.dialog.PersonSearchPopup;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.RoomSelectDialog;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import taltafen.CbiBo;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JJEntAddActivity extends BaseActivity {

    /** 标题控件 */
    private BaseTitleView titleView;

    private DetailFooterView footerView;

    /** 整体布局 */
    private LinearLayout baseLayout;

    private CbiBo cbiBo;

    /**
     * Taken from the "cbiId" intent extra in initData; when non-null the screen is in edit mode,
     * the detail is loaded with it and fillParams sends it.
     */
    private String cbiId;

    /**
     * Null until a room is picked or the detail loads (which gives "" when the field is absent);
     * validateForm tests it only for null.
     */
    private String buildingId;

    /**
     * Kept for the life of the screen: fillParams only adds to it with putAll and put and never
     * clears it, so a key from an earlier attempt stays unless a later value overwrites it.
     */
    private Map<String, String> params = new HashMap<String, String>();

    private ExpandGridSpinner gridSpinner;

    /**
     * Holds "ciRsId" from the picked person or "corRsId" from the loaded detail; sent as
     * "corRsId", and null if neither has happened.
     */
    private String representativeRsId;

    private ExpandSelectText representativeText;

    private PersonSearchPopup personSearchPopup;

    private ExpandSelectText buildingText;

    private RoomSelectDialog roomSelectDialog;

    private ExpandEditText corNameEdit;

    private ExpandEditText permitNumEdit;// 许可证号

    private ExpandEditText ownerTelEdit;

    private ExpandEditText registeredCapitalEdit;

    private ExpandDialogSpinner tagsSpinner;

    /*
     * (non-Javadoc)
     *
     * @see cn.welravia.wisdom.base.activity.BaseActivity#initComponents()
     */
    @Override
    protected void initComponents() {

        titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleView.setTitletText("食药企业新增");
        titleView.setRightButtonVisibility(View.GONE);

        footerView = (DetailFooterView) this.findViewById(R.id.footerbar);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation must pass before fillParams copies the form into params, so a
                // rejected form sends nothing.
                if (validateForm()) {
                    fillParams();
                    DialogHelper.showLoading(context, "保存中...");
                    cbiBo.searchRecordsByCategory(new ResponseCallback(context) {
                        @Override
                        protected void onSuccess2(String t) {
                            DialogHelper.dismissLoading(context);
                            try {
                                // Expects {"desc": ..., "data": {"resultCode": ...}}; if a key is
                                // missing the JSONException is only printed and no message is
                                // shown, though the loading dialog is already dismissed.
                                JSONObject obj = new JSONObject(t);
                                JSONObject data = obj.getJSONObject("data");
                                String desc = obj.getString("desc");
                                String resultCode = data.getString("resultCode");
                                if ("0".equals(resultCode)) {
                                    TipsToast.showShortSuccess(context, desc);
                                    // Sets a refresh flag in DataMgr before leaving, for the list
                                    // screen to reload.
                                    DataMgr.getInstance().setRefreshList(true);
                                    Intent intent = new Intent(context,
                                        JJEntListActivity.class);
                                    // CLEAR_TOP brings back an existing list activity and closes
                                    // the screens above it, so after an edit reached from the
                                    // detail screen, both the detail and this form are removed.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    TipsToast.showShortError(context, desc);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, params, null);
                }
            }
        });

        cbiBo = new CbiBo(context);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        gridSpinner = (ExpandGridSpinner) baseLayout
            .findViewWithTag("gridId");

        representativeText = (ExpandSelectText) baseLayout
            .findViewWithTag("representativeName");
        representativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the first tap and then reused, so the popup keeps its state between
                // openings.
                if (personSearchPopup == null) {
                    personSearchPopup = new PersonSearchPopup(context,
                        new CommonListDialog.ListDataCallback() {
                            @Override
                            public void onItemLoaded(Map<String, Object> item) {
                                // The item must contain "name" and "ciRsId"; a missing key throws
                                // NullPointerException from toString.
                                representativeText.setSelectValue(item
                                    .get("name").toString());
                                representativeRsId = item
                                    .get("ciRsId").toString();
                            }
                        });
                }
                personSearchPopup.show();
            }
        });

        buildingText = (ExpandSelectText) baseLayout
            .findViewWithTag("corpBuildingId");
        buildingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomSelectDialog == null) {
                    roomSelectDialog = new RoomSelectDialog(context,
                        new RoomSelectDialog.OnRoomSelectedListener() {
                            @Override
                            public void onSelected(Map<String, String> room) {
                                String name = null;
                                // nullToEmpty turns a missing key into "", so after any selection
                                // buildingId is non-null and the building check in validateForm
                                // passes.
                                buildingId = StringUtil.nullToEmpty(room
                                    .get("buildingId"));
                                name = StringUtil.nullToEmpty(room
                                    .get("buildingName"));
                                buildingText.setSelectValue(StringUtil
                                    .nullToEmpty(name));
                            }
                        });
                }
                roomSelectDialog.show();
            }
        });

        permitNumEdit = (ExpandEditText) baseLayout.findViewWithTag("permitNum");
        corNameEdit = (ExpandEditText) baseLayout.findViewWithTag("corName");
        ownerTelEdit = (ExpandEditText) baseLayout.findViewWithTag("ownerTel");
        registeredCapitalEdit = (ExpandEditText) baseLayout.findViewWithTag("registeredCapital");
        tagsSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("tagsCode");
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.welravia.wisdom.base.activity.BaseActivity#getMainContentViewId()
     */
    @Override
    protected int getMainContentViewId() {

        return R.layout.jjent_add_activity;
    }

    private boolean validateForm() {
        // Checks run in form order, and each earlier check returns at its first failure, so only
        // one message appears at a time.
        if (gridSpinner.getGridId() == null) {
            TipsToast.showShortToast(context, "所属网格不能为空");
            return false;
        }
        if ("".equals(corNameEdit.getValue())) {
            TipsToast.showShortToast(context, "企业名称不能为空");
            return false;
        }
        if (buildingId == null) {
            TipsToast.showShortToast(context, "所在楼栋不能为空");
            return false;
        }
        if ("".equals(permitNumEdit.getValue())) {
            TipsToast.showShortToast(context, "许可证号不能为空");
            return false;
        }
        // A phone number is optional; a non-empty one is accepted if any one of the mobile,
        // telephone or phone formats matches.
        if (!("".equals(ownerTelEdit.getValue()))) {
            if (!ValidateUtil.isMobileNumber(ownerTelEdit.getValue())
                && !ValidateUtil.isTelNumber(ownerTelEdit.getValue())
                && !ValidateUtil.isPhoneNumber(ownerTelEdit.getValue())) {
                TipsToast.showShortToast(context, "负责人联系电话格式有误");
                return false;
            }
        }
        // The capital check sets b instead of returning, because both the over-limit and the
        // parse-failure paths end at the same return.
        Boolean b = true;
        try {
            if (!("".equals(registeredCapitalEdit.getValue()))) {
                // Example: "12345678" parses to 12345678.0, which is above 9999999.99, so it is
                // rejected; "9999999.99" is equal to the limit and is allowed.
                if (Double.valueOf(registeredCapitalEdit.getValue()) > 9999999.99) {
                    DialogToastUtil.showToast(context, "注册资金大于9999999.99",
                        new Object[0]);
                    b = false;
                }
            }
        }
        catch (Exception e) {
            // Double.valueOf throws NumberFormatException on text such as "abc" or "1,000", which
            // lands here.
            DialogToastUtil.showToast(context, "注册资金输入非法",
                new Object[0]);
            b = false;
        }
        return b;

    }

    private void fillParams() {
        // Widget values are collected by tag. The explicit puts that follow override the collected
        // "corpBuildingId" and add "corRsId", because those fields show a name but must send an
        // id.
        Map<String, String> values = FormViewHelper.collectValues(baseLayout);
        params.putAll(values);
        if (cbiId != null) {
            params.put("cbiId", cbiId);
        }
        if (buildingId != null) {
            params.put("corpBuildingId", buildingId);
        }
        // Put even when null, so a save made without choosing a representative sends a null
        // "corRsId".
        params.put("corRsId", representativeRsId);
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.welravia.wisdom.base.activity.BaseActivity#initData()
     */
    @Override
    protected void initData() {
        // Any non-null extra, including "", switches the screen to edit mode.
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            titleView.setTitletText("食药企业编辑");
        }
        // The detail is loaded only inside this callback, so the tag options are already set on
        // tagsSpinner when the form values are filled.
        cbiBo.loadRecordOptions(new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String t) {
                try {
                    JSONObject object = new JSONObject(t);
                    JSONObject data = object.getJSONObject("data");
                    tagsSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "tagList"));

                    if (cbiId != null) {
                        loadDetail();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    private void loadDetail() {
        DialogHelper.showLoading(context, "数据获取中...");
        cbiBo.loadRecord(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String t) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject object = new JSONObject(t);
                    JSONObject obj = object.getJSONObject("data");
                    JSONObject data = obj.getJSONObject("detail");
                    // Plain fields are filled by tag. The grid, building and representative are
                    // then set by hand, because their widgets also hold ids that fillParams and
                    // validateForm read.
                    FormViewHelper.setValuesFromJson(baseLayout, data);
                    gridSpinner.setText(JsonUtil.getStringOrEmpty(data,
                        "gridName"));
                    gridSpinner.setGridName(JsonUtil.getStringOrEmpty(
                        data, "gridName"));
                    gridSpinner.setGridId(JsonUtil.getStringOrEmpty(data,
                        "gridId"));
                    buildingText.setSelectValue(JsonUtil.getStringOrEmpty(data,
                        "corpBuildingName"));
                    // Restoring the ids here lets an edit be saved without reopening the pickers.
                    buildingId = JsonUtil.getStringOrEmpty(data,
                        "corpBuildingId");
                    representativeText.setSelectValue(JsonUtil.getStringOrEmpty(data, "representativeName"));
                    representativeRsId = JsonUtil.getStringOrEmpty(data, "corRsId");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, cbiId);
    }

}
