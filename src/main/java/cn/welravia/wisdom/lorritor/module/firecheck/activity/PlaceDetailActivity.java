/*
 * Shows the details of one place and links to its sub-screens. initContent builds the response
 * callback, the request object and the button listeners, so it has to run before loadData, which
 * uses both. loadData empties the shared DataMgr singleton and, when the intent carries "cbiId",
 * requests the place with that id under the key "plaId". The callback copies the returned
 * "placeInfo" JSON into the placeInfo form and keeps gridId and plaName. The buttons pass the
 * stored ids on to sub-screens, and buildSaveParams merges those ids with whatever the sub-screens
 * leave in DataMgr.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import callback2.ResultCallback;

import http2.ResponseCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToDevice;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToPerson;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToRisk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.firecheck.api.FireCheckRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单位详情Activity
 */
public class PlaceDetailActivity extends BaseDetailActivity
        implements View.OnClickListener {


    // 请求数据
    private FireCheckRequests dataTask;
    // 接口回调接口
    private ResultCallback responseHandler = null;

    // 请求参数
    private Map<String, String> queryParams = new HashMap<String, String>();

    /**
     * Each button is bound in initContent with this activity as its listener, and onClick tells
     * them apart by view id.
     */
    private Button addInfoButton;
    private Button addSafetyButton;
    private Button addFireButton;
    private Button addPersonButton;
    private Button addRecordButton;
    private Button addRiskButton;
    private Button addDeviceButton;
    private Button addPicButton;

    /**
     * Taken from the "cbiId" extra in loadData; sent by the title-bar edit button and by the info,
     * safety, fire, person, risk and device buttons.
     */
    private String cbiId;
    /**
     * Set in initViews only when checkFlag is "1", then replaced in loadData by the "checkId"
     * extra whenever a cbiId is present, so it may end up null.
     */
    private String checkId;
    /**
     * Holds the same value as cbiId; used as the query key and as the id passed to the record
     * screen.
     */
    private String plaId;
    /**
     * Fixed to "2" in initContent and forwarded unchanged to sub-screens and both parameter maps.
     */
    private String siteType;
    private String checkCode;

    /**
     * Filled by buildSaveParams with put and putAll, so repeated calls overwrite matching keys
     * while keys from earlier calls stay.
     */
    private Map<String, String> saveParams = new HashMap<String, String>();

    private Map<String, String> checkParams = new HashMap<String, String>();

    /**
     * Set together with gridId only when the response contains placeInfo; until then both are null
     * and buildSaveParams stores them as null.
     */
    private String plaName;

    private String gridId;

    @Override
    protected void initViews() {
        titleBar.setTitletText("详细信息");
        // Only the exact string "1" shows the edit button; an absent extra or any other value
        // hides it.
        String checkFlag = getIntent().getStringExtra("checkFlag");
        if ("1".equals(checkFlag)) {
            titleBar.setRightButtonImage(R.drawable.head_edit_btn);
            //添加检查 传参
            checkCode = getIntent().getStringExtra("checkCode");
            checkId = getIntent().getStringExtra("checkId");
            // The listener reads cbiId, checkCode and checkId when it is clicked, so it sends the
            // values loadData set, not the ones present at setup.
            titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转单位添加activity
                    Intent intent = new Intent(context, PlaceAddActivity.class);
                    // The add screen receives the company id under the key "plaId".
                    intent.putExtra("plaId", cbiId);
                    intent.putExtra("checkCode", checkCode);
                    intent.putExtra("checkId", checkId);
                    intent.putExtra("siteType", "2");
                    context.startActivity(intent);
                }
            });
        } else {
            titleBar.setRightButtonVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fire_check_place_detail;
    }


    @Override
    protected void initContent() {
        // Receives the raw response string; it expects a "data" object that holds a "placeInfo"
        // object.
        responseHandler = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String object) {

                // Any parse or lookup exception is printed and swallowed, and the finally block
                // closes the loading dialog opened in loadData on both paths.
                try {
                    JSONObject responseJson = new JSONObject(object);
                    JSONObject dataJson = null;
                    if (!responseJson.isNull("data")) {
                        dataJson = responseJson.getJSONObject("data");
                    }
                    JSONObject placeInfoJson = null;
                    if (!dataJson.isNull("placeInfo")) {
                        placeInfoJson = dataJson.getJSONObject("placeInfo");
                        // getString throws when gridId or plaName is missing, which jumps to the
                        // catch and leaves the form unfilled.
                        gridId = placeInfoJson.getString("gridId");
                        plaName = placeInfoJson.getString("plaName");
                    }
                    // FormDataCollector copies the JSON values into the fields inside the
                    // placeInfo container; placeInfoJson is passed as null when the response has
                    // no placeInfo.
                    ViewGroup contView = (ViewGroup) context
                            .findViewById(R.id.placeInfo);
                    FormDataCollector.setValuesFromJson(contView, placeInfoJson);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(context);
                }
            }

        };

        // loadData and onBackPressedAction both depend on this object, so neither may run before
        // initContent.
        dataTask = new FireCheckRequests(context);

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

        siteType = "2";
    }

    @Override
    protected void loadData() {
        // Clears the shared data first, so the sub-screens opened from here start empty instead of
        // showing another place's entries.
        clearDataManager();
        // Without a "cbiId" extra, no request is sent and no dialog is shown, and cbiId and plaId
        // stay null.
        if (getIntent().getStringExtra("cbiId") != null) {
            plaId = getIntent().getStringExtra("cbiId");
            cbiId = getIntent().getStringExtra("cbiId");
            checkId = getIntent().getStringExtra("checkId");
            // put replaces the previous value, so reloading sends only the current id.
            queryParams.put("plaId", plaId);
            DialogHelper.showLoading(context);
            dataTask.submitRisk(responseHandler, queryParams);
        }
    }


    @Override
    public void onClick(View v) {
        // Views with none of the listed ids are ignored.
        if (v.getId() == R.id.addInfo) {
            // 跳转单位基本信息activity
            Intent intent = new Intent(context,
                    SubBaseInfoDetailActivity.class);
            intent.putExtra("cbiId", cbiId);
            intent.putExtra("siteType", siteType);
            context.startActivity(intent);
        } else if (v.getId() == R.id.addSafety) {
            // 跳转单位安全信息activity
            Intent intent = new Intent(context, SubSafetyDetailActivity.class);
            intent.putExtra("cbiId", cbiId);
            intent.putExtra("siteType", siteType);
            context.startActivity(intent);
        } else if (v.getId() == R.id.addFire) {
            // 跳转单位消防信息activity
            Intent intent = new Intent(context, SubFireDetailActivity.class);
            intent.putExtra("cbiId", cbiId);
            intent.putExtra("siteType", siteType);
            context.startActivity(intent);
        } else if (v.getId() == R.id.addPerson) {
            // 跳转人员列表activity
            Intent intent = new Intent(context, SubPersonListActivity.class);
            intent.putExtra("cbiId", cbiId);
            intent.putExtra("siteType", siteType);
            // The list screens get an extra "detail" marker, which the info, safety and fire
            // screens do not.
            intent.putExtra("detail", "detail");
            context.startActivity(intent);
        } else if (v.getId() == R.id.addRisk) {
            // 跳转风险列表activity
            Intent intent = new Intent(context, SubRiskListActivity.class);
            intent.putExtra("cbiId", cbiId);
            intent.putExtra("siteType", siteType);
            intent.putExtra("detail", "detail");
            context.startActivity(intent);
        } else if (v.getId() == R.id.addDevice) {
            // 跳转设备列表activity
            Intent intent = new Intent(context, SubDeviceListActivity.class);
            intent.putExtra("cbiId", cbiId);
            intent.putExtra("siteType", siteType);
            intent.putExtra("detail", "detail");
            context.startActivity(intent);
        } else if (v.getId() == R.id.addPic) {
            // 跳转图片列表activity
            Intent intent = new Intent(context, SubPicListActivity.class);
            // The picture list is keyed by checkId, not by the company id.
            intent.putExtra("checkId", checkId);
            intent.putExtra("detail", "detail");
            context.startActivity(intent);
        } else if (v.getId() == R.id.addRecord) {
            // 跳转消防巡检记录activity
            Intent intent = new Intent(context, SubRecordActivity.class);
            // plaId goes out under the key "cbiId", and the site type is the literal "2" rather
            // than the siteType field.
            intent.putExtra("cbiId", plaId);
            intent.putExtra("siteType", "2");
            context.startActivity(intent);
        }
    }


    /**
     * The fixed keys are written first, so a key of the same name in the base, safety or fire map
     * from DataMgr overrides them. For example, a "gridId" entry in getBaseInfo replaces the
     * gridId from the response. The device, person and risk lists are wrapped in their To* holders
     * and stored as JSON strings.
     */
    public void buildSaveParams() {
        saveParams.put("siteType", siteType);
        saveParams.put("cbiId", cbiId);
        saveParams.put("gridId", gridId);
        saveParams.put("corPlaceName", plaName);
        //基本信息
        saveParams.putAll(DataMgr.getInstance().getBaseInfo());
        //安全状态
        saveParams.putAll(DataMgr.getInstance().getSafety());
        //消防状态
        saveParams.putAll(DataMgr.getInstance().getFire());
        //设备列表
        ToDevice o1 = new ToDevice();
        // The whole current list is set as the inserted entries before serialization.
        o1.setInserted(DataMgr.getInstance().getDeviceList());
        String o1Json = JsonUtil.toJson3(o1);
        saveParams.put("enterpriseCheckSdsString", o1Json);
        //人员列表
        ToPerson o2 = new ToPerson();
        o2.setInserted(DataMgr.getInstance().getPersonList());
        String o2Json = JsonUtil.toJson3(o2);
        saveParams.put("enterpriseCheckManString", o2Json);
        //风险列表
        ToRisk o3 = new ToRisk();
        o3.setInserted(DataMgr.getInstance().getRiskList());
        String o3Json = JsonUtil.toJson3(o3);
        saveParams.put("corpSafetyHazardRiskString", o3Json);

    }

    /**
     * 清除DataMgr中的数据
     */

    public void clearDataManager() {
        //清除基本信息
        DataMgr.getInstance().getBaseInfo().clear();
        //清除安全信息
        DataMgr.getInstance().getSafety().clear();
        //清除消防信息
        DataMgr.getInstance().getFire().clear();
        //清除设备数据
        DataMgr.getInstance().getDeviceList().clear();
        // The exist and add lists are emptied along with the main list, so no leftovers from a
        // previous place mix into the next one.
        DataMgr.getInstance().getExistDeviceList().clear();
        DataMgr.getInstance().getAddDeviceList().clear();

        //风险数据
        DataMgr.getInstance().getRiskList().clear();
        DataMgr.getInstance().getExistRiskList().clear();
        DataMgr.getInstance().getAddRiskList().clear();
        //人员列表
        DataMgr.getInstance().getPersonList().clear();
        DataMgr.getInstance().getExistPersonList().clear();
        DataMgr.getInstance().getAddPersonList().clear();
        //图片数据
        DataMgr.getInstance().getPicList().clear();
    }

    /**
     * Holds only the site type and company id; it overwrites the same two keys on each call.
     */
    public void buildCheckParams() {
        checkParams.put("siteType", siteType);
        checkParams.put("cbiId", cbiId);
    }


    @Override
    protected void onBackPressedAction() {
        // Cancels the pending place request when the user leaves via back.
        dataTask.cancelTask();
    }


}
