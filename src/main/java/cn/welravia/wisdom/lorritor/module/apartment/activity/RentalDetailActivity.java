/*
 * Shows one rental house: the record passed in the intent fills the form at once, then a detail
 * request replaces it with the server's record and, from that record's building and room, requests
 * the tenant list shown in an expandable section. rentalJson is shared by the form fill, the
 * detail callback and the edit menu item, so editing starts from whichever record was assigned
 * last. queryParams stays null until the detail response arrives, then serves both the tenant
 * request and the add-tenant screen. The base class must call initContent before loadData, because
 * loadData adds items to the menu created there and looks up views.
 */
package cn.welravia.wisdom.lorritor.module.apartment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import widget.MenuPopup;

import rental.api.RentalApi;

import rental.RentalPopAdapter;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.FireSaveActivity;
import cn.welravia.wisdom.lorritor.po.RentalPopDetailEntity;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentalDetailActivity extends BaseDetailActivity {

    private ExpandText mobileTelephoneText;
    private ExpandText isMonitoredText;
    private ExpandText isSafetyDoorText;

    private LinearLayout jinjiangLayout;
    private LinearLayout jinjiangLayout1;
    private LinearLayout jinjiangLayout2;
    private ViewGroup contentLayout2;
    /**
     * Issues both the detail request and the tenant list request, and is cancelled on back press.
     */
    private RentalApi detailTask;
    /**
     * Callback for the tenant list, rebuilt by each loadPopList call.
     */
    private ResultCallback popListTask;
    /**
     * Record shown in the form: first parsed from the intent, then replaced by the detail object
     * of the response; its 0/1 flags are rewritten to 是/否 (yes/no) before display.
     */
    private JSONObject rentalJson;
    private MenuPopup actionMenu;
    private String rentId;
    /**
     * Set from the detail response; an empty value keeps it out of queryParams.
     */
    String buildingId;
    private LinearLayout popLayout;
    /**
     * Stays null until a tenant list response with a non-empty body is parsed.
     */
    private ArrayList<RentalPopDetailEntity> popList;
    private ListViewNoScroll flowList;
    private BaseMenuView flowTopMenu;
    /**
     * Building and room used to query tenants, also forwarded to the add-tenant screen.
     */
    private Map<String, String> queryParams;

    @Override
    protected void initViews() {
        initFooter();
        titleBar.setTitletText("出租屋详情");

        titleBar.setRightButtonImage(R.drawable.hc_head_more);
        titleBar.setRightButtonOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // actionMenu is created in initContent and filled in loadData, so the button works
                // only once both have run.
                actionMenu.showAtCenter(getWindow().getDecorView().getRootView());

            }
        });
    }

    protected void initFooter() {
        // Overridable step called from initViews; here the footer is just hidden.
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.rental_detail_activity;
    }

    @Override
    protected void initContent() {
        jinjiangLayout = (LinearLayout) findViewById(R.id.jinjiang_layout);
        jinjiangLayout1 = (LinearLayout) findViewById(R.id.jinjiang_layout1);
        jinjiangLayout2 = (LinearLayout) findViewById(R.id.jinjiang_layout2);
        mobileTelephoneText = (ExpandText) findViewById(R.id.mobileTelephone);
        isMonitoredText = (ExpandText) findViewById(R.id.isMonitored);
        isSafetyDoorText = (ExpandText) findViewById(R.id.isSafetyDoor);

        popLayout = (LinearLayout) findViewById(R.id.rantalflow_layout);
        flowTopMenu = (BaseMenuView) findViewById(R.id.flow_top);
        flowList = (ListViewNoScroll) findViewById(R.id.flowList);
        flowTopMenu.setText("承租户信息");
        actionMenu = new MenuPopup(context);

        // For this package the monitoring and security-door rows are hidden; loadData makes the
        // matching layout changes for the same package.
        if (AppUtil.getAppPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")) {
            isMonitoredText.setVisibility(View.GONE);
            isSafetyDoorText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Runs after initContent (the base calls initData before the content layout exists).
     */
    @Override
    protected void loadData() {
        try {

            // Both extras are required: a missing bundle or jsonString makes parsing throw, the
            // catch below skips the detail request, and the menu items are still added.
            Bundle bundle = getIntent().getExtras();
            rentId = getIntent().getStringExtra("rentId");
            String jsonString = bundle.getString("jsonString");
            rentalJson = new JSONObject(jsonString);
            contentLayout2 = (ViewGroup) findViewById(R.id.linearView);

            // Each 0/1 flag becomes a display word: exactly "1" gives 是 and anything else,
            // including a missing key, gives 否, e.g. isMonitored "1" → 是, "0" or absent → 否. The
            // detail response gets the same mapping.
            if ("1".equals(JsonUtil.getStringOrEmpty(rentalJson, "isMonitored"))) {
                rentalJson.put("isMonitored", "是");
            } else {
                rentalJson.put("isMonitored", "否");
            }
            if ("1".equals(JsonUtil.getStringOrEmpty(rentalJson, "isSafetyDoor"))) {
                rentalJson.put("isSafetyDoor", "是");
            } else {
                rentalJson.put("isSafetyDoor", "否");
            }
            if ("1".equals(JsonUtil.getStringOrEmpty(rentalJson, "signedContract"))) {
                rentalJson.put("signedContract", "是");
            } else {
                rentalJson.put("signedContract", "否");
            }

            // Must exist before loadDetail, which uses it for both the detail and the tenant
            // requests.
            detailTask = new RentalApi(context);
            loadDetail();

            // Fills the form from the list item passed in the intent; the detail response handler
            // fills it again from the server's record.
            FormViewHelper.setValuesFromJson(contentLayout2, rentalJson);

        } catch (Exception e) {
            e.printStackTrace();
        }

        actionMenu.addItem("出租屋信息修改", new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RentalModifyActivity.class);
                intent.putExtra("jsonString", rentalJson.toString());
                intent.putExtra("rentId", rentId);
                startActivity(intent);
                actionMenu.dismiss();
            }
        });

        actionMenu.addItem("添加承租人", new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RentalSelectPopListActivity.class);
                // This package opens the V6 tenant picker instead; both pickers get the same
                // extras.
                if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                    intent = new Intent(context, RentalSelectPopListV6Activity.class);
                }

                // the detail request may not have finished yet
                if (queryParams != null && !queryParams.isEmpty()) {
                    intent.putExtra("buildingId", queryParams.get("buildingId"));
                    intent.putExtra("roomId", queryParams.get("roomId"));
                }
                startActivity(intent);
                actionMenu.dismiss();
            }
        });

        // For this package the first and third extra layouts are shown, the middle one is hidden
        // and the mobile phone row is dropped; jinjiangLayout2 is filled by the detail response.
        if (AppUtil.getAppPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")) {
            jinjiangLayout.setVisibility(View.VISIBLE);
            jinjiangLayout1.setVisibility(View.GONE);
            jinjiangLayout2.setVisibility(View.VISIBLE);
            mobileTelephoneText.setVisibility(View.GONE);
        }

        actionMenu.addItem("消防安全", new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FireSaveActivity.class);
                // The rental id goes under the key cbiId, together with place "3" and isDetail set
                // to true.
                intent.putExtra("cbiId", rentId);
                intent.putExtra("place", "3");
                intent.putExtra("isDetail", true);
                startActivity(intent);

                actionMenu.dismiss();
            }
        });
    }

    /**
     * Shows the loading dialog and requests the detail for rentId; on a success response the
     * dialog is dismissed in finally even if parsing fails. A JSONException, such as a missing
     * data, detail, createName or createOrgName key, stops the remaining steps, so later forms may
     * stay unfilled.
     */
    private void loadDetail() {
        DialogHelper.showLoading(context);
        detailTask.getRentalDetail(rentId, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String jsonString) {
                try {

                    JSONObject json = new JSONObject(jsonString);
                    JSONObject jsonData = json.getJSONObject("data");
                    JSONObject detail = jsonData.getJSONObject("detail");
                    String createdStr = JsonUtil.getStringOrEmpty(detail, "createdStr");
                    rentalJson = detail;
                    buildingId = detail.optString("buildingId");
                    // A new map replaces any earlier one each time the detail arrives; buildingId
                    // is added only when non-empty, and loadPopList adds roomId.
                    queryParams = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(buildingId)) {
                        queryParams.put("buildingId", buildingId);
                    }
                    // Called before the flag rewrites below; detail and rentalJson are the same
                    // object, so those rewrites still change the object passed in.
                    loadPopList(rentalJson, detailTask);
                    if ("1".equals(JsonUtil.getStringOrEmpty(rentalJson, "isMonitored"))) {
                        rentalJson.put("isMonitored", "是");
                    } else {
                        rentalJson.put("isMonitored", "否");
                    }
                    if ("1".equals(JsonUtil.getStringOrEmpty(rentalJson, "isSafetyDoor"))) {
                        rentalJson.put("isSafetyDoor", "是");
                    } else {
                        rentalJson.put("isSafetyDoor", "否");
                    }
                    if ("1".equals(JsonUtil.getStringOrEmpty(rentalJson, "signedContract"))) {
                        rentalJson.put("signedContract", "是");
                    } else {
                        rentalJson.put("signedContract", "否");
                    }

                    // Creator name and organisation sit beside detail under data, not inside it,
                    // so they are copied into the record before display.
                    rentalJson.put("createName", jsonData.getString("createName"));
                    rentalJson.put("createOrgName", jsonData.getString("createOrgName"));
                    rentalJson.put("createdStr", createdStr);
                    // jinjiangLayout2 gets the record with the creator fields; contentLayout2 gets
                    // detail, which is the same object, so both forms show the rewritten flags.
                    FormViewHelper.setValuesFromJson(jinjiangLayout2, rentalJson);
                    FormViewHelper.setValuesFromJson(contentLayout2, detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(context);
                }

            }
        });
    }

    /**
     * Builds the tenant list callback, then requests the list for the record's building and room;
     * detail is handed to RentalPopAdapter along with the parsed tenants.
     */
    private void loadPopList(final JSONObject detail, RentalApi rentalDetailTask) {
        popListTask = new ResponseCallback(this) {
            @Override
            protected void onSuccess2(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // An empty response object leaves the section hidden and popList unchanged. A
                    // non-empty one must hold data.itemList, or the catch below skips both the
                    // adapter and the expand listener.
                    if (jsonObject.length() > 0) {
                        popLayout.setVisibility(View.VISIBLE);
                        flowTopMenu.setExpendImageVisibility(View.VISIBLE);
                        popList = new ArrayList<RentalPopDetailEntity>();
                        JSONObject dataJson = (JSONObject) jsonObject.get("data");
                        JSONArray itemList = dataJson.getJSONArray("itemList");
                        for (int i = 0; i < itemList.length(); i++) {
                            JSONObject itemJson = (JSONObject) itemList.get(i);
                            RentalPopDetailEntity entity = new RentalPopDetailEntity();
                            entity.setName(JsonUtil.getStringOrEmpty(itemJson, "name"));
                            String phone = JsonUtil.getStringOrEmpty(itemJson, "phone");
                            // Falls back to residentMobile when phone is blank.
                            if (StringUtil.isBlankOrNullString(phone)) {
                                phone = JsonUtil.getStringOrEmpty(itemJson, "residentMobile");
                            }
                            entity.setPhone(phone);
                            entity.setStatus(JsonUtil.getStringOrEmpty(itemJson, "status"));
                            entity.setGender(JsonUtil.getStringOrEmpty(itemJson, "gender"));
                            entity.setRoomAddress(JsonUtil.getStringOrEmpty(itemJson, "roomAddress"));
                            entity.setIdentityCard(JsonUtil.getStringOrEmpty(itemJson, "identityCard"));
                            entity.setHireStartStr(JsonUtil.getStringOrEmpty(itemJson, "hireStartStr"));
                            entity.setHireEndStr(JsonUtil.getStringOrEmpty(itemJson, "hireEndStr"));
                            entity.setFamilyAddress(JsonUtil.getStringOrEmpty(itemJson, "familyAddress"));
                            entity.setEducation(JsonUtil.getStringOrEmpty(itemJson, "education"));
                            entity.setMarriageLabel(JsonUtil.getStringOrEmpty(itemJson, "marriageLabel"));
                            entity.setHolderRelation(JsonUtil.getStringOrEmpty(itemJson, "holderRelation"));
                            entity.setRsRoomId(JsonUtil.getStringOrEmpty(itemJson, "rsRoomId"));
                            entity.setCiRsId(JsonUtil.getStringOrEmpty(itemJson, "ciRsId"));
                            popList.add(entity);
                        }
                        RentalPopAdapter rlAdapter = new RentalPopAdapter(context, popList, detail);
                        flowList.setAdapter(rlAdapter);
                    }

                    // The tag holds the open state: null or "closed" opens the list and "opened"
                    // closes it, so the first tap opens. After opening, the scroll is posted so it
                    // runs after the visibility change is handled, moving the page 500 pixels
                    // below its current position.
                    flowTopMenu.setExpendImageOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (popList.isEmpty()) {
                                TipsToast.showShortWarning(context, "暂无承租户信息！");
                                return;
                            }
                            if (flowTopMenu.getTag() != null && !"closed".equals(flowTopMenu.getTag())) {
                                flowList.setVisibility(View.GONE);
                                flowTopMenu.setTag("closed");
                            } else {
                                flowList.setVisibility(View.VISIBLE);
                                flowTopMenu.setTag("opened");
                                final int scrollY = scrollView.getScrollY();
                                scrollView.post(new Runnable() {
                                    public void run() {
                                        scrollView.scrollTo(0, scrollY + 500);
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            // queryParams must already exist from the detail callback. getString throws when
            // detail lacks buildingId or roomId, and the catch then skips the request. The
            // buildingId field, read from the same detail, overrides only when non-empty, e.g.
            // detail buildingId "B7" gives "B7" either way.
            queryParams.put("buildingId", detail.getString("buildingId"));
            if (!TextUtils.isEmpty(buildingId)) {
                queryParams.put("buildingId", buildingId);
            }
            queryParams.put("roomId", detail.getString("roomId"));
            rentalDetailTask.getRentalPopList(popListTask, queryParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels requests issued through detailTask when the user backs out.
        detailTask.cancelTask();
    }

}
