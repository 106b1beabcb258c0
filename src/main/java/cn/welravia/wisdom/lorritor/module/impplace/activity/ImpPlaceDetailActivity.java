/*
 * Shows one key place's details read-only. loadData reads plaId and plaType from the launching
 * intent, reveals the matching type-specific group, and asks ImpPlaceBo for the detail, passing
 * detailCallback. That callback fills the base, measure, other, type-specific and enterprise
 * layouts from the response's data object. It then replaces raw codes with labels from DataManager
 * dictionaries, which ImpPlaceListActivity stores from its list response. Section headers toggle
 * their layouts through onClick, and the title's right button opens a popup menu. Every view, the
 * requester and the callback are set in initContent, and both the callback and the request depend
 * on them.
 */
package cn.welravia.wisdom.lorritor.module.impplace.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import widget.MenuPopup;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUploadNew;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.FireSaveActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import service.ImpPlaceBo;

import http2.ResponseCallback;

import org.json.JSONObject;

/**
 * 重点场所详情活动
 */
public class ImpPlaceDetailActivity extends BaseDetailActivity
        implements View.OnClickListener {

    /**
     * Opened from the title bar's right button. Its items are added in initPopupMenu, which
     * assigns a fresh instance over the one created at the start of initContent.
     */
    private MenuPopup popupMenu;
    /**
     * Sends the detail request in loadData; its task is cancelled when back is pressed.
     */
    private ImpPlaceBo placeRequester;

    // 查询重点场所详情参数
    private String placeId;
    /**
     * Both are read from the intent extras in loadData. placeType selects the visible group and
     * which optional response sections are read, and both values are passed on to the edit screen.
     */
    private String placeType;

    // 表格信息
    private BaseMenuView baseInfoMenu;
    private BaseMenuView deviceInfoMenu;
    private BaseMenuView otherInfoMenu;
    private BaseMenuView netInfoMenu;
    private BaseMenuView schoolInfoMenu;
    private BaseMenuView storeInfoMenu;
    /**
     * Each of these holds the field rows that FormViewHelper fills from JSON, and onClick shows or
     * hides it under its header.
     */
    private LinearLayout baseInfoLayout;
    private LinearLayout deviceInfoLayout;
    private LinearLayout otherInfoLayout;
    private LinearLayout netInfoLayout;
    private LinearLayout schoolInfoLayout;
    private LinearLayout storeInfoLayout;
    private LinearLayout corInfoLayout;

    // 按场所类型显示的分组
    private LinearLayout netInfoGroup;
    /**
     * showGroupByType makes at most one of the school, store and net groups visible. The corporate
     * group is made visible only when the response carries a non-null cbiId.
     */
    private LinearLayout schoolInfoGroup;
    private LinearLayout storeInfoGroup;
    private LinearLayout corInfoGroup;

    /**
     * Stays null until initContent builds it, which happens before loadData hands it to
     * getPlaceDetail.
     */
    private ResultCallback detailCallback = null;

    /**
     * The right button depends on popupMenu, which initContent builds.
     */
    @Override
    protected void initViews() {
        initFooter();

        // 设置title内容
        titleBar.setTitletText("重点场所");
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.showAtCenter(activity.findViewById(R.id.contentView));
            }
        });
    }

    protected void initFooter() {
        // 隐藏footer
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.impplace_detail_activity;
    }

    /**
     * Looks up the groups and layouts, builds the response callback, the requester and the two
     * read-only store photo views, and finally the popup menu.
     */
    @Override
    protected void initContent() {
        popupMenu = new MenuPopup(activity);
        netInfoGroup = (LinearLayout) findViewById(R.id.netinfoLayout);
        schoolInfoGroup = (LinearLayout) findViewById(R.id.schoolinfoLayout);
        storeInfoGroup = (LinearLayout) findViewById(R.id.storeinfoLayout);
        corInfoGroup = (LinearLayout) findViewById(R.id.corinfoLayout);

        // 该包名下隐藏gatheringUnit
        if(AppUtil.getAppPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){
            ExpandTableText gatheringUnit = (ExpandTableText) findViewById(R.id.gatheringUnit);
            gatheringUnit.setVisibility(View.GONE);
        }

        baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);
        deviceInfoLayout = (LinearLayout) findViewById(R.id.deviceinfo);
        otherInfoLayout = (LinearLayout) findViewById(R.id.otherinfo);
        netInfoLayout = (LinearLayout) findViewById(R.id.netinfo);
        schoolInfoLayout = (LinearLayout) findViewById(R.id.schoolinfo);
        storeInfoLayout = (LinearLayout) findViewById(R.id.storeinfo);
        corInfoLayout = (LinearLayout) findViewById(R.id.corinfo);

        // 回调方法：处理查询重点场所详情逻辑
        detailCallback = new ResponseCallback(activity) {

            // Dismisses the loading dialog first, then reads data.placeInfo, data.corBaseInfo and
            // data.domain unconditionally. If any of these is missing, the JSONException lands in
            // the catch, which only prints the trace, and the sections after the failing read stay
            // unfilled.
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(activity);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    JSONObject placeInfoObj = data.getJSONObject("placeInfo");
                    // 【消防措施】属性
                    JSONObject measureInfoObj = null;
                    // A JSON-null measure section leaves measureInfoObj null, and the measure fill
                    // below is then skipped.
                    if(!data.isNull("placeFireFightMeasure")){
                        measureInfoObj = data.getJSONObject("placeFireFightMeasure");
                    }
                    // 【企业基本信息】属性
                    JSONObject corInfoObj = data.getJSONObject("corBaseInfo");
                    // domain is prefixed to the relative photo paths with no separator added:
                    // domain D and storePhoto P give D followed directly by P.
                    String path = data.getString("domain");// 拼图片地址需要这个参数


                    // 【校区信息】属性
                    if ((!data.isNull("campus")) && ("905".equals(placeType))) {
                        JSONObject schoolInfoObject = data.getJSONObject("campus");
                        FormViewHelper.setValuesFromJson(schoolInfoLayout, schoolInfoObject);
                        // 转码后的【校区类型】字典信息
                        String campusType = JsonUtil.getStringOrEmpty(schoolInfoObject, "campusType");
                        // Maps the raw campusType code to its label in the campus-type dictionary
                        // held by DataManager, then overwrites the tagged row with that label.
                        String campusTypeLabel = DictListUtils.findTextByValue(DataManager.getInstance().getCampusType(), campusType);
                        // 设置【转码后信息】
                        ExpandTableText trans1 = (ExpandTableText) schoolInfoLayout.findViewWithTag("campusType");
                        trans1.setValue(campusTypeLabel);
                    }
                    //【门店信息】属性
                    if ((!data.isNull("storeInfo")) && ("801".equals(placeType))) {
                        // Same pattern as the campus block: the raw values are filled first, then
                        // three coded rows are overwritten with dictionary labels.
                        JSONObject schoolInfoObject = data.getJSONObject("storeInfo");
                        FormViewHelper.setValuesFromJson(storeInfoLayout, schoolInfoObject);
                        // 转码后的【门店营运状态】字典信息
                        String storeStatus = JsonUtil.getStringOrEmpty(schoolInfoObject,"storeStatus");
                        String storeStatusLabel = DictListUtils.findTextByValue(DataManager.getInstance().getStoreStatus(), storeStatus);
                        // 设置【转码后信息】
                        ExpandTableText trans1 = (ExpandTableText) storeInfoLayout.findViewWithTag("storeStatus");
                        trans1.setValue(storeStatusLabel);
                        // 转码后的【门店备案状态】字典信息
                        String storeApprovaStatus = JsonUtil.getStringOrEmpty(schoolInfoObject,"storeApprovaStatus");
                        String storeApprovaStatusLabel = DictListUtils.findTextByValue(DataManager.getInstance().getStoreApprovaStatus(), storeApprovaStatus);
                        // 设置【转码后信息】
                        ExpandTableText trans2 = (ExpandTableText) storeInfoLayout.findViewWithTag("storeApprovaStatus");
                        trans2.setValue(storeApprovaStatusLabel);
                        // 转码后的【垃圾是否缴费】字典信息
                        String garbageIsCost = JsonUtil.getStringOrEmpty(schoolInfoObject,"garbageIsCost");
                        String garbageIsCostLabel = DictListUtils.findTextByValue(DataManager.getInstance().getGarbageIsCost(), garbageIsCost);
                        // 设置【转码后信息】
                        ExpandTableText trans3 = (ExpandTableText) storeInfoLayout.findViewWithTag("garbageIsCost");
                        trans3.setValue(garbageIsCostLabel);
                        //门头照片
                        if(!schoolInfoObject.isNull("storePhoto")) {
                            storePhotoView.showImage(path + schoolInfoObject.getString("storePhoto"));
                        }

                        //店招照片
                        if(!schoolInfoObject.isNull("storeSignsPhoto")) {
                            storeSignsPhotoView.showImage(path + schoolInfoObject.getString("storeSignsPhoto"));
                        }
                    }

                    //【网吧信息】属性
                    if ((!data.isNull("bar")) && ("507".equals(placeType))) {
                        // The bar section gets raw values only; none of its rows is translated.
                        JSONObject service = data.getJSONObject("bar");
                        FormViewHelper.setValuesFromJson(netInfoLayout, service);
                    }

                    // 【基本信息】属性
                    FormViewHelper.setValuesFromJson(baseInfoLayout, placeInfoObj);
                    // 转码后的【是否重点场所】字典信息
                    String isFocus = JsonUtil.getStringOrEmpty(placeInfoObj, "isFocus");
                    ExpandTableText ex = (ExpandTableText) baseInfoLayout.findViewWithTag("isFocus");
                    // Only the exact string "1" shows 是; an empty string or any other value shows
                    // 否.
                    if ("1".equals(isFocus)) {
                        ex.setValue("是");
                    } else {
                        ex.setValue("否");
                    }

                    // Same "1"-only rule as isFocus.
                    ExpandTableText exp = (ExpandTableText) baseInfoLayout.findViewWithTag("hasPersonLive");
                    String hasPersonLive = JsonUtil.getStringOrEmpty(placeInfoObj, "hasPersonLive");
                    if ("1".equals(hasPersonLive)) {
                        exp.setValue("是");
                    } else {
                        exp.setValue("否");
                    }

                    // 【消防措施】属性
                    if (null != measureInfoObj) {
                        FormViewHelper.setValuesFromJson(deviceInfoLayout, measureInfoObj);
                    }

                    // 【其他信息】属性 场所三种类型和其他信息
                    ExpandTableText exPlaType = (ExpandTableText) baseInfoLayout
                            .findViewWithTag("plaType");
                    // The plaType row is set from placeInfo's plaTypeLabel, not from the plaType
                    // code.
                    exPlaType.setValue(JsonUtil.getStringOrEmpty(placeInfoObj, "plaTypeLabel"));

                    // The other-info section is filled from the same placeInfo object as the base
                    // section.
                    FormViewHelper.setValuesFromJson(otherInfoLayout, placeInfoObj);
                    // The remark row sits in the measure layout but takes placeInfo's remark. It
                    // is set after the measure fill, so this value is what remains.
                    ExpandTableText remark = (ExpandTableText) deviceInfoLayout
                            .findViewWithTag("remark");
                    remark.setValue(JsonUtil.getStringOrEmpty(placeInfoObj, "remark"));

                    // 【企业】属性
                    if (!corInfoObj.isNull("cbiId")) {
                        corInfoGroup.setVisibility(View.VISIBLE);
                        FormViewHelper.setValuesFromJson(corInfoLayout, corInfoObj);
                        String corType = JsonUtil.getStringOrEmpty(corInfoObj, "corType");
                        String corTypeLabel = DictListUtils.findTextByValue(DataManager.getInstance().getCorType(), corType);
                        //同样，给“类型”赋值
                        ExpandTableText cortype = (ExpandTableText) corInfoLayout.findViewWithTag("corType");
                        cortype.setValue(corTypeLabel);

                        String registeredCurrency = JsonUtil.getStringOrEmpty(corInfoObj, "registeredCurrency");
                        String registeredCurrencyLabel = DictListUtils.findTextByValue(DataManager.getInstance().getCurrencyType(), registeredCurrency);
                        ExpandTableText registeredCapital = (ExpandTableText) corInfoLayout.findViewWithTag("registeredCapital");
                        // Joins amount, 万 and the currency label: capital "50" with currency label
                        // L gives "50万L". With no capital, the row starts at 万.
                        registeredCapital.setValue(JsonUtil.getStringOrEmpty(corInfoObj, "registeredCapital") + "万" + registeredCurrencyLabel);

                        //行业类别
                        String category = JsonUtil.getStringOrEmpty(corInfoObj, "category");
                        String category_label = DictListUtils.findTextByValue(DataManager.getInstance().getCategory(), category);
                        ExpandTableText explain = (ExpandTableText) corInfoLayout.findViewWithTag("category");
                        explain.setValue(category_label);

                        //经济类型
                        String economicType = JsonUtil.getStringOrEmpty(corInfoObj, "economicType");
                        String economicType_label = DictListUtils.findTextByValue(DataManager.getInstance().getEconomicType(), economicType);
                        ExpandTableText econ = (ExpandTableText) corInfoLayout.findViewWithTag("economicType");
                        econ.setValue(economicType_label);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // loadData calls getPlaceDetail on this; it runs after initContent.
        placeRequester = new ImpPlaceBo(activity);
        // 门头照片
        storePhotoView = (ExpandImageUploadNew) storeInfoLayout.findViewWithTag("storePhotoFile");
        storePhotoView.setLabel("门店照片");
        storePhotoView.setImageViewClickable(false);

        // 店招照片
        storeSignsPhotoView = (ExpandImageUploadNew) storeInfoLayout.findViewWithTag("storeSignsPhotoFile");
        storeSignsPhotoView.setLabel("店招照片");
        storeSignsPhotoView.setImageViewClickable(false);

        // Runs last, after the fields its item handlers read have been declared.
        initPopupMenu();
    }

    private ExpandImageUploadNew storePhotoView;
    private ExpandImageUploadNew storeSignsPhotoView;

    /**
     * The edit item passes the current placeId and placeType, which loadData sets. The fire-safety
     * item is added only under one package name.
     */
    private void initPopupMenu() {
        popupMenu = new MenuPopup(activity);
        popupMenu.addItem("修改场所", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入【重点场所修改】活动
                Intent intent = new Intent(activity, ImpPlaceAddActivity.class);
                intent.putExtra("plaId", placeId);
                intent.putExtra("plaType", placeType);
                startActivity(intent);
                // finish removes this screen from the back stack, so backing out of the edit
                // screen does not return here.
                finish();
                popupMenu.dismiss();
            }
        });
        String title = AppUtil.getAppPackageName(this);
        if(title.equals("cn.welravia.wisdom.lorritor.jj")){
            popupMenu.addItem("消防安全", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入【消防安全】活动
                    Intent intent = new Intent(activity, FireSaveActivity.class);
                    // placeId goes out under the key cbiId, with place "2" and isDetail true.
                    // Unlike the edit item, this one leaves the detail screen open.
                    intent.putExtra("cbiId", placeId);
                    intent.putExtra("place", "2");
                    intent.putExtra("isDetail", true);
                    startActivity(intent);
                    popupMenu.dismiss();
                }
            });
        }

    }

    /**
     * Intentionally empty: the request is made in loadData.
     */
    @Override
    protected void initData() {
    }

    /**
     * Runs after initContent (the base calls initData before the content layout exists).
     */
    @Override
    protected void loadData() {
        // Without a plaId extra nothing happens: no loading dialog, no group is revealed, and the
        // form stays empty.
        if (getIntent().getStringExtra("plaId") != null) {
            DialogHelper.showLoading(activity);
            placeId = getIntent().getStringExtra("plaId");
            placeType = getIntent().getStringExtra("plaType");
            showGroupByType(placeType);
            placeRequester.getPlaceDetail(detailCallback, placeId);
        }
    }

    /**
     * 根据场所类型，显示对应的指标信息
     */
    private void showGroupByType(String plaType) {
        // A null type or any type other than these three leaves all three groups as the layout set
        // them.
        if (plaType != null) {
            if ("905".equals(plaType)) {
                schoolInfoGroup.setVisibility(View.VISIBLE);
            } else if ("801".equals(plaType)) {
                storeInfoGroup.setVisibility(View.VISIBLE);
            } else if ("507".equals(plaType)) {
                netInfoGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the layout under the tapped header between VISIBLE and GONE. A layout that is
     * INVISIBLE becomes VISIBLE on the first tap. The corporate section has no header case here.
     */
    @Override
    public void onClick(View v) {

        /** 基本信息 */
        if (R.id.baseinfo_menu == v.getId()) {
            if (baseInfoLayout.getVisibility() == View.VISIBLE) {
                baseInfoLayout.setVisibility(View.GONE);
            } else {
                baseInfoLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.deviceinfo_menu == v.getId()) {
            if (deviceInfoLayout.getVisibility() == View.VISIBLE) {
                deviceInfoLayout.setVisibility(View.GONE);
            } else {
                deviceInfoLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.otherinfo_menu == v.getId()) {
            if (otherInfoLayout.getVisibility() == View.VISIBLE) {
                otherInfoLayout.setVisibility(View.GONE);
            } else {
                otherInfoLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.netinfo_menu == v.getId()) {
            if (netInfoLayout.getVisibility() == View.VISIBLE) {
                netInfoLayout.setVisibility(View.GONE);
            } else {
                netInfoLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.schoolinfo_menu == v.getId()) {
            if (schoolInfoLayout.getVisibility() == View.VISIBLE) {
                schoolInfoLayout.setVisibility(View.GONE);
            } else {
                schoolInfoLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.storeinfo_menu == v.getId()) {
            if (storeInfoLayout.getVisibility() == View.VISIBLE) {
                storeInfoLayout.setVisibility(View.GONE);
            } else {
                storeInfoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels the requester's task when back is pressed.
        placeRequester.cancelTask();
    }

}
