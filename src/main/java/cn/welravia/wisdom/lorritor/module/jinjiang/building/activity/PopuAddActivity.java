/*
 * Shows a form for adding one resident to a room and saves it to the server. The room comes from
 * the "roomId" extra. The person can be chosen in two ways: from a search popup, or from a
 * new-person screen opened with startActivityForResult. Either way fills the same name, ID card
 * and certificate-type views and sets ciRsId. Saving runs validate, then collectParams, then
 * BuildingApi.saveLiveInfo. A resultCode of "0" sets the shared refresh flag and opens the
 * residence list.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import app.building.api.BuildingApi;
import app.building.dialog.PersonSearchPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.population.activity.JJPopuAddActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 居住人员、租住人口新增
 *
 */
public class PopuAddActivity extends BaseActivity {
    /**
     * Request code for the new-person screen; onActivityResult only copies the returned person
     * when this code comes back.
     */
    private final static int REQUEST_CODE = 3;
    private BaseTitleView titleView;// 头部标题
    private DetailFooterView footerView;// 底部按钮栏

    private LinearLayout liveLayout;
    private Button addOwnerButton;
    private TextView ownerNameView;
    private ExpandText identityCardView;
    private ExpandText certTypeView;
    private ExpandDatePicker hireStartPicker;
    private ExpandDatePicker hireEndPicker;

    private PersonSearchPopup ownerDialog;
    private BuildingApi api;

    /**
     * Server id of the chosen person, sent as "ciRsId". It is set by the popup item callback or by
     * the new-person result, and reset to null by the popup refresh listener.
     */
    private String ciRsId;

    /**
     * Reused across save attempts; each collectParams call overwrites the same five keys.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String roomId;

    @Override
    protected void initComponents() {
        // 标题栏
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("居住信息新增");
        // 隐藏右边按钮
        titleView.setRightButtonVisibility(View.GONE);

        // 底部按钮栏
        footerView = (DetailFooterView) findViewById(R.id.footerbar);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: validation must pass before the fields are read into params and
                // the loading dialog is shown. The dialog is dismissed in onSuccess2.
                if (validate()) {
                    collectParams();
                    DialogHelper.showLoading(context, "数据保存中...");
                    api.saveLiveInfo(params, new ResponseCallback(context) {
                        @Override
                        protected void onSuccess2(String json) {
                            DialogHelper.dismissLoading(context);
                            try {
                                // The reply must have the shape {"data":{"resultCode":...}}. A
                                // missing key throws a JSONException, which the catch below
                                // reports as a failed save.
                                JSONObject jsonRet = new JSONObject(json).getJSONObject("data");
                                String resultCode = jsonRet.getString("resultCode");
                                if ("0".equals(resultCode)) {
                                    TipsToast.showShortToast(context, "保存成功");
                                    // Tells list screens to reload, then opens a fresh residence
                                    // list; this form is not finished here.
                                    DataMgr.getInstance().setRefreshList(true);
                                    Intent intent = new Intent(context, PopuListActivity.class);
                                    startActivity(intent);
                                } else {
                                    TipsToast.showShortToast(context, "保存失败");
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                                TipsToast.showShortToast(context, "保存失败");
                            }

                        }
                    });
                }
            }
        });

        liveLayout = (LinearLayout) findViewById(R.id.liveLayout);

        ownerNameView = (TextView) findViewById(R.id.owerSec);
        ownerNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is created once, on the first tap, and reused afterwards. Its search
                // text is the owner name shown at that first tap.
                if (ownerDialog == null) {
                    ownerDialog = new PersonSearchPopup(context, new CommonListDialog.ListDataCallback() {
                        @Override
                        public void onItemLoaded(Map<String, Object> userInfo) {
                            // The popup's map must hold "name", "identityCard", "certTypeCN" and
                            // "ciRsId", because each value is converted with toString.
                            ownerNameView.setText(userInfo.get("name").toString());
                            identityCardView.setValue(userInfo.get("identityCard").toString());
                            certTypeView.setValue(userInfo.get("certTypeCN").toString());
                            ciRsId = userInfo.get("ciRsId").toString();
                        }
                    }, ownerNameView.getText().toString(), new CommonListDialog.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Clearing the popup wipes every displayed field and the id together,
                            // so a later save cannot send an id for a person no longer shown.
                            ownerNameView.setText("");
                            identityCardView.setValue("");
                            certTypeView.setValue("");
                            ciRsId = null;
                        }
                    }, false, 1);
                }
                ownerDialog.show();
            }
        });

        addOwnerButton = (Button) findViewById(R.id.owerAdd);
        addOwnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, JJPopuAddActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // These views are found by tag inside liveLayout, so the tags in the layout must match
        // these strings exactly.
        identityCardView = (ExpandText) liveLayout.findViewWithTag("identityCard");
        certTypeView = (ExpandText) liveLayout.findViewWithTag("certTypeCN");
        hireStartPicker = (ExpandDatePicker) liveLayout.findViewWithTag("hireStart");
        // Both dates start empty, so the values sent as hireStart and hireEnd are only dates the
        // user actually picked.
        hireStartPicker.clearDate();
        hireEndPicker = (ExpandDatePicker) liveLayout.findViewWithTag("hireEnd");
        hireEndPicker.clearDate();

        // The click handlers above use api, but they can only run after this assignment, because
        // they fire on user taps.
        api = new BuildingApi(context);
    }

    @Override
    protected void initData() {
        // If the extra is absent, roomId stays null and is still put into params as "roomId".
        if(getIntent().getStringExtra("roomId") != null){
            roomId = getIntent().getStringExtra("roomId");
        }
    }

    private boolean validate() {
        // The person's name is the only field checked; the lease dates are optional.
        if ("".equals(ownerNameView.getText())) {
            TipsToast.showShortToast(context, "居住人员不能为空");
            return false;
        }

        return true;
    }

    private void collectParams() {
        params.put("roomId", roomId);
        params.put("ciRsId", ciRsId);
        // Every record saved from this screen uses the fixed status "001".
        params.put("status", "001");
        params.put("hireStart", hireStartPicker.getDate());
        params.put("hireEnd", hireEndPicker.getDate());
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.jj_building_popu_add_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent leaves the form unchanged. The result code is not checked, so any
        // returned data is applied.
        if (data != null) {
            if (requestCode == REQUEST_CODE) {
                ownerNameView.setText(data.getStringExtra("name"));
                identityCardView.setValue(data.getStringExtra("identityCard"));
                certTypeView.setValue(data.getStringExtra("certTypeCN").toString());
                ciRsId = data.getStringExtra("ciRsId");
            }
        }
    }

}
