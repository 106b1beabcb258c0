/*
 * Shows the stored check data for one building. The building id (cbiId) and checkId come from the
 * launching intent. loadData empties the shared DataMgr, then asks FireCheckRequests.submitHazard
 * for the data and fills the corpInfo form from the response's data.buildingInfo object. Each
 * section button opens a sub-screen, passing the building id and site type "4". When the intent
 * carries checkFlag "1" or status "002", the title-bar button opens the edit screen. initContent
 * creates dataTask and detailCallback, and loadData uses both, so initContent has to run first.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.dialog.DialogHelper;

import app.firecheck.api.FireCheckRequests;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToDevice;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToPerson;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToRisk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 建筑详情
 *
 */
public class JjBuildingDetailActivity extends BaseDetailActivity implements
        View.OnClickListener {

    private Button addInfoButton;//基本信息
    private Button addSafetyButton;//安全设施
    private Button addFireButton;//消防设施
    private Button addPersonButton;//检查人员
    private Button addRiskButton;//风险隐患
    private Button addDeviceButton;//专用设备
    private Button addPicButton;//用户证实照片
    private Button addRecordButton;//信息采集记录


    /**
     * Set in initViews only when checkFlag is "1", and set again in loadData whenever cbiId is
     * present.
     */
    private String checkId;
    private String checkCode;
    private ResultCallback detailCallback = null;
    private FireCheckRequests dataTask;
    private Map<String, String> queryParams = new HashMap<String, String>();
    /**
     * Filled by buildSubmitParams and never cleared, so a repeated build overwrites the same keys.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();
    private Map<String, String> saveParams = new HashMap<String, String>();
    private String buildingId;
    private String gridId;
    /**
     * Fixed to "4" in initContent and passed to most sub-screens.
     */
    private String siteType;
    private String buildingName;
    private String status;


    @Override
    protected void initViews() {
        titleBar.setTitletText("详细信息");
        // The edit button is only wired here when checkFlag is "1"; otherwise it is hidden, though
        // the status check below can show it again.
        if ("1".equals(this.getIntent().getStringExtra("checkFlag"))) {
            checkCode = this.getIntent().getStringExtra("checkCode");
            checkId = this.getIntent().getStringExtra("checkId");
            this.titleBar.setRightButtonImage(R.drawable.head_edit_btn);
            this.titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JjBuildingDetailActivity.this.activity,
                            JjBuildingAddActivity.class);
                    // buildingId and checkId are read when the button is clicked, so the values
                    // set later by loadData are the ones passed.
                    intent.putExtra("cbiId", buildingId);
                    intent.putExtra("checkCode", checkCode);
                    intent.putExtra("checkId", checkId);
                    intent.putExtra("siteType", "4");
                    JjBuildingDetailActivity.this.activity.startActivity(intent);
                    // Finishing here means going back from the edit screen does not return to this
                    // detail screen.
                    JjBuildingDetailActivity.this.finish();

                }
            });

        } else {
            titleBar.setRightButtonVisibility(View.GONE);
        }
        // If both conditions hold, this listener replaces the checkFlag one, so status is sent
        // instead of checkCode. The button is made visible even if the else branch above hid it.
        if ("002".equals(this.getIntent().getStringExtra("status"))) {
            status = this.getIntent().getStringExtra("status");
            this.titleBar.setRightButtonImage(R.drawable.head_edit_btn);
            this.titleBar.setRightButtonVisibility(View.VISIBLE);
            this.titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JjBuildingDetailActivity.this.activity,
                            JjBuildingAddActivity.class);
                    intent.putExtra("cbiId", buildingId);
                    intent.putExtra("status", status);
                    intent.putExtra("checkId", checkId);
                    intent.putExtra("siteType", "4");
                    JjBuildingDetailActivity.this.activity.startActivity(intent);
                    JjBuildingDetailActivity.this.finish();

                }
            });

        }
    }

    @Override
    protected void initData() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jj_fire_check_building_detail;
    }

    @Override
    protected void initContent() {

        // Parses the detail response and fills the corpInfo form. It also stores gridId and
        // buildingName for buildSubmitParams.
        detailCallback = new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    ViewGroup locV = (ViewGroup) JjBuildingDetailActivity.this.activity.findViewById(R.id.corpInfo);
                    // A null or missing "data" leaves buildingObj null, and that null is what gets
                    // passed to setValuesFromJson.
                    JSONObject dataObj = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                    JSONObject buildingObj = null;
                    if (dataObj != null && !dataObj.isNull("buildingInfo")) {
                        buildingObj = dataObj.getJSONObject("buildingInfo");
                        // getString throws if gridId or buildingName is absent. The catch then
                        // skips filling the form, and buildingName may stay unset.
                        gridId = buildingObj.getString("gridId");
                        buildingName = buildingObj.getString("buildingName");
                    }
                    FormDataCollector.setValuesFromJson(locV, buildingObj);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeded or failed. It closes the loading dialog
                    // opened in loadData.
                    DialogHelper.dismissLoading(JjBuildingDetailActivity.this.activity);
                }
            }
        };
        dataTask = new FireCheckRequests(activity);

        addInfoButton = (Button) findViewById(R.id.addInfo);
        addInfoButton.setOnClickListener(this);
        addSafetyButton = (Button) findViewById(R.id.addSafety);
        addSafetyButton.setOnClickListener(this);
        addFireButton = (Button) findViewById(R.id.addFire);
        addFireButton.setOnClickListener(this);
        addPersonButton = (Button) findViewById(R.id.addPerson);
        addPersonButton.setOnClickListener(this);
        addRiskButton = (Button) findViewById(R.id.addRisk);
        addRiskButton.setOnClickListener(this);
        addDeviceButton = (Button) findViewById(R.id.addDevice);
        addDeviceButton.setOnClickListener(this);
        addPicButton = (Button) findViewById(R.id.addPic);
        addPicButton.setOnClickListener(this);
        addRecordButton = (Button) findViewById(R.id.addRecord);
        addRecordButton.setOnClickListener(this);

        siteType = "4";
    }

    @Override
    protected void loadData() {
        // Empties the DataMgr singleton first, so sub-screens don't see data left by a previously
        // viewed building.
        clearDataMgr();
        // With no cbiId, no request is sent and no loading dialog is shown, so the form stays
        // empty.
        if (this.getIntent().getStringExtra("cbiId") != null) {
            buildingId = this.getIntent().getStringExtra("cbiId");
            checkId = this.getIntent().getStringExtra("checkId");
            queryParams.put("buildingId", buildingId);
            queryParams.put("checkId", checkId);

            DialogHelper.showLoading(activity);
            // The response goes to detailCallback. queryParams holds only buildingId and checkId;
            // a null checkId is stored as null.
            dataTask.submitHazard(detailCallback, queryParams);
        }
    }


    /**
     * Routes each section button to its sub-screen. The addInfo branch is the only one that sends
     * cbiId, siteType and checkId together.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addInfo) {
            Intent intent = new Intent(activity,
                    JjSubBaseInfoDetailActivity.class);
            intent.putExtra("cbiId", buildingId);
            intent.putExtra("siteType", siteType);
            intent.putExtra("checkId", checkId);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addSafety) {
            Intent intent = new Intent(activity,
                    JjSubSafetyDetailActivity.class);
            intent.putExtra("cbiId", buildingId);
            intent.putExtra("siteType", siteType);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addFire) {
            Intent intent = new Intent(activity,
                    JjSubFireDetailActivity.class);
            intent.putExtra("cbiId", buildingId);
            intent.putExtra("siteType", siteType);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addPerson) {
            Intent intent = new Intent(activity,
                    SubPersonListActivity.class);
            intent.putExtra("cbiId", buildingId);
            intent.putExtra("siteType", siteType);
            // The "detail" extra is sent to the person, risk, device and picture lists.
            intent.putExtra("detail", "detail");
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addRisk) {
            Intent intent = new Intent(activity,
                    SubRiskListActivity.class);
            intent.putExtra("cbiId", buildingId);
            intent.putExtra("siteType", siteType);
            intent.putExtra("detail", "detail");
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addDevice) {
            Intent intent = new Intent(activity,
                    SubDeviceListActivity.class);
            intent.putExtra("cbiId", buildingId);
            intent.putExtra("siteType", siteType);
            intent.putExtra("detail", "detail");
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addPic) {
            Intent intent = new Intent(activity,
                    SubPicListActivity.class);
            intent.putExtra("checkId", checkId);
            intent.putExtra("detail", "detail");
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addRecord) {
            // Passes the literal "4" rather than the siteType field; both are currently "4".
            Intent intent = new Intent(activity,
                    SubRecordActivity.class);
            intent.putExtra("cbiId", buildingId);
            intent.putExtra("siteType", "4");
            activity.startActivity(intent);
        }
    }

    /**
     * Collects the building fields and every DataMgr section into submitParams. Nothing in this
     * class calls it.
     */
    public void buildSubmitParams() {
        submitParams.put("siteType", siteType);
        submitParams.put("cbiId", buildingId);
        // gridId and buildingName are null if the detail response had no buildingInfo.
        submitParams.put("gridId", gridId);
        submitParams.put("corPlaceName", buildingName);


        // putAll runs after the building fields and in this order, so a matching key in baseInfo,
        // then safety, then fire, overwrites any earlier value, including siteType or cbiId.
        submitParams.putAll(DataMgr.getInstance().getBaseInfo());
        submitParams.putAll(DataMgr.getInstance().getSafety());
        submitParams.putAll(DataMgr.getInstance().getFire());

        // Each list is wrapped as the "inserted" entries of a holder object and serialized with
        // JsonUtil.toJson3. Example: two devices give one JSON string holding both, stored under
        // enterpriseCheckSdsString.
        ToDevice toString = new ToDevice();
        toString.setInserted(DataMgr.getInstance().getDeviceList());
        String devicString = JsonUtil.toJson3(toString);
        submitParams.put("enterpriseCheckSdsString", devicString);

        ToPerson toPerson = new ToPerson();
        toPerson.setInserted(DataMgr.getInstance().getPersonList());
        String personString = JsonUtil.toJson3(toPerson);
        submitParams.put("enterpriseCheckManString", personString);

        ToRisk toRisk = new ToRisk();
        toRisk.setInserted(DataMgr.getInstance().getRiskList());
        String riskString = JsonUtil.toJson3(toRisk);
        submitParams.put("corpSafetyHazardRiskString", riskString);

    }

    /**
     * Clears all thirteen DataMgr collections: the base, safety and fire maps; the device, risk
     * and person lists with their exist and add variants; and the picture list.
     */
    public void clearDataMgr() {
        DataMgr.getInstance().getBaseInfo().clear();
        DataMgr.getInstance().getSafety().clear();
        DataMgr.getInstance().getFire().clear();
        DataMgr.getInstance().getDeviceList().clear();
        DataMgr.getInstance().getExistDeviceList().clear();
        DataMgr.getInstance().getAddDeviceList().clear();
        DataMgr.getInstance().getRiskList().clear();
        DataMgr.getInstance().getExistRiskList().clear();
        DataMgr.getInstance().getAddRiskList().clear();
        DataMgr.getInstance().getPersonList().clear();
        DataMgr.getInstance().getExistPersonList().clear();
        DataMgr.getInstance().getAddPersonList().clear();
        DataMgr.getInstance().getPicList().clear();
    }

    /**
     * Holds only siteType and buildingId. Nothing in this class calls it.
     */
    public void buildSaveParams() {
        saveParams.put("siteType", siteType);
        saveParams.put("cbiId", buildingId);

    }

    @Override
    protected void onBackPressedAction() {
        // Cancels the outstanding detail request when the user goes back.
        dataTask.cancelTask();
    }
}
