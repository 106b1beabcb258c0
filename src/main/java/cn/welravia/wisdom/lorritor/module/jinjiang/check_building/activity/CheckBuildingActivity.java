/*
 * Records a building inspection. On load it fetches a unique inspection code from the server and
 * closes the screen if that fails. The user then sets the building address through a picker
 * screen, a QR scan or a list dialog, and attaches one inspection-sheet photo and building photos
 * before submitting. Every address route writes the address text into addressView, the region code
 * into addressView's tag, and coordinates into submitParams under "X" and "Y"; openAddressActivity
 * and submitInvestigation later read these. Scan and list results both reopen the picker screen
 * with the new values filled in.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.check_building.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.ToastUtil;

import callback2.ResultCallback;

import app.dialog.AddressSelectDialog;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;

import app.http.NetworkErrorHelper;

import http2.ResponseCallback;

import net.RequestError;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.common_base.util.Logger;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import app.building.api.BuildingApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Which address entry points appear depends on whether the running package name equals one fixed
 * value; initView and the add-button handler both test it.
 */
public class CheckBuildingActivity extends BaseActivity {

    /** 详情按钮 **/
    private DetailFooterView footerView;
    private BaseTitleView titleBar;
    /** 地址 **/
    private Button addAddressButton; // 添加地址按钮
    private TextView addressView; // 地址view

    private Button locationButton;// 位置按钮
    private ExpandText locationView; //地址经纬度

    /**
     * 查询参数
     */
    private Map<String, String> qrQueryParams = new HashMap<>();
    /**
     * Relation extras returned by the address picker, sent back into the picker's intent each time
     * it is opened again.
     */
    private Map<String, String> addressExtras = new HashMap<>();
    private Button scannerButton; // 扫码按钮
    private ExpandText investigateCodeView; // 排查表编号
    private ExpandImageShow buildingImageView;// 房屋实景照片
    // 添加提交参数
    private Map<String, String> submitParams = new HashMap<>();
    // 排查表图片
    private ExpandImageShow checkImageView;
    /**
     * Created in initView; initData, submitInvestigation and handleQrResult all send their
     * requests through it.
     */
    private BuildingApi presenter;

    /**
     * Request codes that onActivityResult uses to tell a scanner result from an address-picker
     * result.
     */
    private static final int REQUEST_SCAN_CODE = 1;
    private static final int REQUEST_ADDRESS_CODE = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_building;
    }

    @Override
    protected void initView() {
        this.titleBar = (BaseTitleView) findViewById(R.id.titleBar);
        this.addressView = (TextView) findViewById(R.id.addressSec);
        this.addAddressButton = (Button) findViewById(R.id.addressAdd);
        this.locationButton = (Button) findViewById(R.id.addressLocation);
        this.scannerButton = (Button) findViewById(R.id.addressScanner);
        this.locationView = (ExpandText) findViewById(R.id.location);
        this.investigateCodeView = (ExpandText) findViewById(R.id.onlyNO);
        this.buildingImageView = (ExpandImageShow) findViewById(R.id.buildingImg);
        this.checkImageView = (ExpandImageShow) findViewById(R.id.checkImg);
        this.footerView = (DetailFooterView) findViewById(R.id.footerbar);
        footerView.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("房屋大排查");
        titleBar.setRightButtonVisibility(View.GONE);
        presenter = new BuildingApi(context);
        // Both image widgets get the same event flag and sequence value.
        this.buildingImageView.setEvent(false);
        this.buildingImageView.setEventSeq("1");
        this.buildingImageView.setHtmlLabelText(
                "房屋图片<font  color=\"red\">（请上传房屋实景图片）</font>");
        this.checkImageView.setHtmlLabelText(
                "排查表图片<font  color=\"red\">（请上传排查纸质记录单照片）</font>");
        this.checkImageView.setEvent(false);
        this.checkImageView.setEventSeq("1");
        // Only one sheet photo is allowed, so submitInvestigation sends just the first image's
        // uploaded URL as picUrl.
        this.checkImageView.setCount(1);
        // 保存
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInvestigation();
            }
        });
        this.addAddressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For other package names the button offers a two-way choice between the picker
                // and the scanner; for the matching package it goes straight to the picker,
                // because the separate scan and list buttons set up below are shown there.
                if (!"cn.welravia.wisdom.lorritor.jj.na"
                        .equals(context.getPackageName())) {
                    showAddressChoice();
                } else {
                    openAddressActivity();
                }
            }
        });

        // The same package test decides the extra buttons: the matching build shows and wires the
        // list and scan buttons, and other builds hide them and restyle the add button.
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            this.scannerButton.setVisibility(View.VISIBLE);
            this.locationButton.setVisibility(View.VISIBLE);
            this.locationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectAddressFromList();
                }
            });
            this.scannerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openScanner();
                }
            });
        } else {
            this.scannerButton.setVisibility(View.GONE);
            this.locationButton.setVisibility(View.GONE);
            this.addAddressButton.setBackgroundResource(R.drawable.add_on);
        }
    }

    private void showAddressChoice() {
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem("标准地址","0"));
        spinnerItems.add(new SpinnerItem("二维码扫描","1"));
        new ListPickerDialog(context, "请选择", spinnerItems, new ListPickerDialog.SelectListener() {
            @Override
            public void onSelected(SpinnerItem item) {
                // Value "0" opens the address picker; any other value, which here can only be "1",
                // opens the scanner.
                if ("0".equals(item.getValue())) {
                    // 地址选择
                    openAddressActivity();
                } else {
                    // 扫码
                    openScanner();
                }
            }
        }).show();
    }

    /**
     * 提交调查表
     */
    public void submitInvestigation() {

        // The checks run in order and stop at the first failure: inspection code, address text,
        // sheet photo, building photos. The code is empty until initData succeeds.
        if (TextUtils.isEmpty(investigateCodeView.getValue())) {
            TipsToast.showShortError(context,"唯一编码生成出错，请重新进入");
            return;
        }
        if (addressView.getText() == null || TextUtils.isEmpty(addressView.getText().toString())) {
            TipsToast.showShortError(context,"请选择房屋地址");
            return;
        }

        if (checkImageView.getImas().size() <= 0) {
            TipsToast.showShortError(context,"请添加排查表图片");
            return;
        }
        if (this.buildingImageView.getImas().size() <= 0) {
            TipsToast.showShortError(context,"请添加房屋照片");
            return;
        }
        // submitParams is a field, so keys from earlier address selections, such as "X" and "Y",
        // stay in it and are sent with these.
        submitParams.put("userOrgCode", AppContextUtil.getValue(context, "userOrgCode"));
        submitParams.put("tokenKey", AppContextUtil.getValue(context, "tokenKey"));
        // The region code from the address tag wins; when no address route set one, for example a
        // list item without REGIONCODE, the user's own org code is used.
        if (addressView.getTag() != null && !TextUtils.isEmpty(addressView.getTag().toString())) {
            submitParams.put("infoOrgCode", addressView.getTag().toString());
        } else {
            submitParams.put("infoOrgCode", AppContextUtil.getValue(context, "userOrgCode"));
        }
        submitParams.put("buildingAddress", addressView.getText().toString());
        // 将内容和图片信息添加到提交参数中
        submitParams.put("picUrl", checkImageView.getImas().get(0).getUploadedUrl());
        submitParams.put("investigateCode", investigateCodeView.getValue());
        // Joins the uploaded building URLs with commas and then drops the trailing one, e.g.
        // ["a","b"] gives "a,b," and then "a,b"; an empty list leaves "".
        String buildingPic = "";
        for (int i = 0; i < this.buildingImageView.getUploadUrl().size(); i++) {
            buildingPic += this.buildingImageView.getUploadUrl().get(i) + ",";
        }
        if (buildingPic.length() > 0) {
            buildingPic = buildingPic.substring(0, buildingPic.length() - 1);
        }
        submitParams.put("buildingPic", buildingPic);
        // The loading dialog is dismissed at the start of onSuccess2.
        DialogHelper.showLoading(context);
        presenter.submitCheckBuilding(submitParams, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(context);
                Logger.debug(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success needs data.resultCode to be "0", which closes the screen. Any other
                    // code shows the top-level "desc". A missing "data" object makes optJSONObject
                    // return null, and the NullPointerException that follows lands in the catch as
                    // a parse-error toast.
                    String resultCode = jsonObject.optJSONObject("data").optString("resultCode");
                    if (!TextUtils.isEmpty(resultCode) && "0".equals(resultCode)) {
                        TipsToast.showShortSuccess(context, "新增成功");
                        finish();
                    } else {
                        TipsToast.showShortError(context, jsonObject.optString("desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据解析异常");
                }
            }
        });

    }


    /**
     * 打开地址选择页面
     */
    private void openAddressActivity() {


        Intent intent = new Intent(context, SelectAddressActivity.class);

        // Fixed flags tell the picker screen how to behave for this inspection flow.
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);

        intent.putExtra("is_ignore",false);
        intent.putExtra("defAddress",true);
        intent.putExtra("isCheckBuilding",true);

        // Earlier coordinates are passed only when "X" exists and is non-empty, so the picker can
        // start from them.
        if (submitParams.containsKey("X") && !TextUtils.isEmpty(submitParams.get("X"))) {

            intent.putExtra("x", submitParams.get("X"));
            intent.putExtra("y", submitParams.get("Y"));
        }

        // The default code starts as the stored "rsOrgCode" and is replaced by the current address
        // tag once an address route has set one.
        intent.putExtra("defaultCode", AppContextUtil.getValue(context, "rsOrgCode"));
        if (addressView.getTag() != null && !TextUtils.isEmpty(addressView.getTag().toString())) {
            intent.putExtra("defaultCode", addressView.getTag().toString());
        }
        // The current address text and relation extras are passed along, so a reopened picker
        // carries the values that the scan or list path just filled in.
        intent.putExtra("fullAddress", addressView.getText().toString());
        if (addressExtras != null) {
            RelExtrasHelper.putRelExtras(intent, addressExtras);
        }

        startActivityForResult(intent, REQUEST_ADDRESS_CODE);
    }

    private void openScanner() {
        // Navigates by route path with the scan_address flag set. The result returns to
        // onActivityResult under REQUEST_SCAN_CODE, and onLost shows a toast when no module
        // handles the route.
        ARouter.getInstance()
                .build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity")
                .withBoolean("scan_address", true)
                .navigation(this, REQUEST_SCAN_CODE, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        ToastUtil.showShort(context, "没有找到要启动的功能模块");
                    }
                });
    }

    @Override
    protected void initData() {
        // The code request is sent with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        presenter.requestInvestigateCode(params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                DialogHelper.dismissLoading(context);
                Logger.debug(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String resultCode = data.optString("resultCode");
                    // Only resultCode "0" stores the code, both in the read-only field and in the
                    // sheet image widget. A failed result, a parse error or a network error all
                    // finish the screen, because without the code submitInvestigation would always
                    // stop at its first check.
                    if (!TextUtils.isEmpty(resultCode) && "0".equals(resultCode)) {
                        investigateCodeView.setValue(data.optString("investigateCode"));
                        checkImageView.setCheckBuildingNo(data.optString("investigateCode"));
                    } else {
                        TipsToast.showShortError(context, jsonObject.optString("desc"));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据解析异常");
                    finish();
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);
                System.out.println("code:" + error.getCode());
                String errorString = NetworkErrorHelper.getErrorMessage(error, context);
                TipsToast.showShortError(context, errorString);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent is ignored entirely, so returns that carry no data change nothing.
        if (data != null) {
            // The address result is taken whatever resultCode is, while the scan result also
            // requires RESULT_OK.
            if (requestCode == REQUEST_ADDRESS_CODE) {
                addressExtras = RelExtrasHelper.extractRelExtras(data);
                // The picker's isEditAddress flag, which defaults to true when absent, controls
                // how joinDisplayTexts builds the shown address.
                boolean editAddress = data.getBooleanExtra("isEditAddress",true);
                addressView.setText(RelExtrasHelper.joinDisplayTexts(addressExtras,editAddress));
                addressView.setTag(RelExtrasHelper.pickCode(addressExtras));
                // A missing or empty x clears both coordinates. An x of "0" or "0.0" is still
                // stored but shown as having no coordinates; e.g. x="0.0", y="0.0" stores X="0.0"
                // and shows the no-coordinates label.
                if (!TextUtils.isEmpty(data.getStringExtra("x"))) {
                    submitParams.put("X", data.getStringExtra("x"));
                    submitParams.put("Y", data.getStringExtra("y"));
                    if (data.getStringExtra("x") != null && (("0.0").equals(data.getStringExtra("x"))
                            || ("0").equals(data.getStringExtra("x")))) {
                        locationView.setValue("暂无经纬度");
                    } else {
                        locationView.setValue(data.getStringExtra("x") + "\n" + data.getStringExtra("y"));
                    }
                } else {
                    submitParams.put("X", "");
                    submitParams.put("Y", "");
                    locationView.setValue("暂无经纬度");
                }


            } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SCAN_CODE) {
                // The scanned text is parsed by handleQrResult.
                String result = data.getStringExtra("result");
                handleQrResult(result);
            }
        }

    }

    /**
     * 获取条码信息接口
     */
    private void handleQrResult(String txt) {
        // Cleared first so that no parameter from an earlier scan is reused.
        qrQueryParams.clear();
        // Text without "id=" is rejected before any request is made.
        if (txt == null || !txt.contains("id=")) {
            TipsToast.showShortError(context, "请扫描正确的二维码!");
            return;
        }

        DialogHelper.showLoading(context);
        // Keeps everything after the first "id="; e.g. "abc?id=42" becomes "42".
        txt = txt.substring(txt.indexOf("id=") + 3);
        qrQueryParams.put("ewmId", txt);
        // searchType "2" is sent with every QR lookup.
        qrQueryParams.put("searchType", "2");
        presenter.queryAddressByQrCode(qrQueryParams, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject and getJSONArray throw when "data" or "addrlist" is missing,
                    // which the catch turns into the rescan toast. Only the first entry of a
                    // non-empty list is used.
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("addrlist");
                    if (array != null && array.length() > 0) {
                        JSONObject object = array.getJSONObject(0);
                        addressView.setText(object.optString("DZMC", ""));
                        submitParams.put("X", object.optString("MAPX"));
                        submitParams.put("Y", object.optString("MAPY"));
                        // Here the coordinates count as absent when MAPY, not MAPX, is "0" or
                        // "0.0"; both values are still stored in submitParams.
                        if (object.optString("MAPY") != null && (("0.0").equals(object.optString("MAPY"))
                                || ("0").equals(object.optString("MAPY")))) {
                            locationView.setValue("暂无经纬度");
                        } else {
                            locationView.setValue(object.optString("MAPX") + "\n" + object.optString("MAPY"));
                        }

                        // A missing REGIONCODE gives an empty tag, so submitInvestigation falls
                        // back to the user's org code.
                        addressView.setTag(object.optString("REGIONCODE", ""));

                        // Opens the picker pre-filled with the scanned address and coordinates so
                        // the user can confirm or refine it.
                        openAddressActivity();

                    } else {
                        TipsToast.showShortError(context, "查询不到数据，请重新扫描");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据出错，请重新扫描!");
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);
                TipsToast.showShortError(context, "数据出错，请重新扫描!");
            }
        });

    }

    public void selectAddressFromList() {

        AddressSelectDialog dialog = new AddressSelectDialog(context, new CommonListDialog.ListDataCallback() {
            @Override
            public void onItemLoaded(Map<String, Object> item) {

                addressView.setText(item.get("name").toString());

                // The tag is cleared when the item has no region code, so an earlier scan's code
                // does not carry over into infoOrgCode.
                if (item.get("REGIONCODE") != null && !TextUtils.isEmpty(item.get("REGIONCODE").toString())) {
                    addressView.setTag(item.get("REGIONCODE").toString());
                } else {
                    addressView.setTag(null);
                }

                // "y" is read only when a non-empty "x" is present; otherwise both coordinates are
                // cleared and the no-coordinates label is shown.
                if (item.containsKey("x") && item.get("x") != null
                        && !TextUtils.isEmpty(item.get("x").toString())) {
                    submitParams.put("X", item.get("x").toString());
                    submitParams.put("Y", item.get("y").toString());

                    locationView.setValue(submitParams.get("X") + "\n" + submitParams.get("Y"));
                } else {
                    submitParams.put("X", "");
                    submitParams.put("Y", "");
                    locationView.setValue("暂无经纬度");
                }

                // As with a scan, the picked list item is passed on to the picker screen for
                // confirmation.
                openAddressActivity();

            }
        });
        dialog.show();
    }
}
