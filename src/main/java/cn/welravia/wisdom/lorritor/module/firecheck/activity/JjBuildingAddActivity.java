/*
 * Drives the screen for adding, re-checking or editing a routine safety check of one building,
 * which is keyed by the intent's "cbiId" and a site type. On load it clears the shared DataMgr
 * cache, asks the backend for building details to fill the header form and manager flags, and
 * offers to restore a locally stored draft into DataMgr. The section buttons open sub-screens that
 * fill DataMgr; this activity only passes them the building id, site type and mode extras. Save
 * and commit validate DataMgr, then submit it with pictures, directly or after a server existence
 * check. A successful submit deletes the local draft and returns to the main fire-check screen.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import app.firecheck.api.FireCheckRequests;
import app.firecheck.db.FireTableDao;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.activity.PictureUploadListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Device;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Person;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Picture;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Risk;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToDevice;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToPerson;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToRisk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 常规安全检查新增
 */
public class JjBuildingAddActivity extends BaseDetailActivity implements View.OnClickListener {

    /**
     * Built in initContent and passed to FireCheckRequests; each handles one response type and
     * closes the loading dialog that submitWithStatus or loadData opened.
     */
    private ResultCallback submitCallback = null;
    private ResultCallback buildingCallback = null;
    /**
     * Used only on the path without "checkCode": its response decides whether the real submit goes
     * ahead.
     */
    private ResultCallback existCheckCallback = null;
    /**
     * Created in initContent; loadData, submitWithStatus and onBackPressedAction all use it, so
     * initContent must have run first.
     */
    private FireCheckRequests backendConnector;

    /**
     * Part of the local draft key together with buildingId; loadData replaces "4" with the
     * intent's "siteType" only when "checkCode" is also present.
     */
    private String siteType = "4";
    /**
     * Taken from the intent in re-check or edit mode and also stored in submitParams under
     * "checkId".
     */
    private String checkId;

    private Button infoButton;
    private Button safetyButton;
    private Button fireButton;
    private Button deviceButton;
    private Button riskButton;
    private Button personButton;
    private Button picButton;
    private Button recordButton;

    /**
     * Only key is "buildingId", sent with the building detail request.
     */
    private Map<String, String> buildingQueryParams = new HashMap<>();
    /**
     * Kept for the activity's life, so keys from one submit attempt stay in place for the next;
     * "checkId" is put here once in loadData and "status1" on every submit.
     */
    private Map<String, String> submitParams = new HashMap<>();
    /**
     * Holds just "siteType" and "cbiId" for the existence check request.
     */
    private Map<String, String> existCheckParams = new HashMap<>();
    /**
     * Filled by fillDeleteParams and used only when the user declines to restore a draft.
     */
    private Map<String, String> deleteParams = new HashMap<>();
    private List<ExpandImageUpload.UploadInfo> pictureItems = new ArrayList<>();

    /**
     * Comes from the "cbiId" extra; used as the draft key "id", the server "cbiId" and the
     * sub-screens' "localId".
     */
    private String buildingId;
    /**
     * Filled from the building response's "buildingInfo"; stays null if that response has not
     * arrived or has no "buildingInfo".
     */
    private String gridId;

    private String buildingName;

    /**
     * Non-null only in re-check mode; the sub-screens and the picture screen change their extras
     * on it.
     */
    private String checkCode;
    /**
     * Set by loadExistingRecord when a draft exists and cleared only by the restore dialog's "no"
     * button; it makes every sub-screen open with "isLocal".
     */
    private boolean isLocal = false;

    /**
     * Created by loadExistingRecord and reused by the restore dialog's "no" handler to delete the
     * draft.
     */
    private FireTableDao recordStore;
    /**
     * The draft row from the last loadExistingRecord, read by key ("baseinfo", "safety", "fire",
     * "device", "person", "risk", "pic") in the restore dialog.
     */
    private Map<String, String> existingData;

    private Map<String, String> extraParams = new HashMap<>();

    /**
     * Non-null only when the intent has "status", which switches the title to edit mode and is
     * forwarded to the base info screen.
     */
    private String status;
    /**
     * onResume reloads the local draft only while this is true; initData turns it off.
     */
    private boolean needLoadExisting = true;

    @Override
    protected void initViews() {
        titleBar.setTitletText("常规安全检查新增");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    /**
     * Wires the two footer buttons, which differ only in the status code they submit.
     */
    @Override
    protected void initData() {
        footerBar.setLeftButtonImage(R.drawable.footer_detail_save_jj_btn);
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // The save button sends "002" and the commit button sends "001" as "status1";
                    // neither sends anything when validation fails.
                    submitWithStatus("002");
                }
            }
        });
        footerBar.setRightButtonImage(R.drawable.footer_detail_commit_jj_btn);
        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    submitWithStatus("001");
                }
            }
        });
        needLoadExisting = false;
    }

    /**
     * Reads the shared DataMgr maps filled by the sub-screens and shows a toast for the first
     * missing part.
     */
    private boolean validateInput() {
        Map<String, String> baseInfoData = DataMgr.getInstance().getBaseInfo();
        Map<String, String> fireInfoData = DataMgr.getInstance().getFire();

        // An empty base info map blocks both save and commit, whatever the manager flags say.
        if (baseInfoData.size() == 0) {
            DialogToastUtil.showToast(activity, "请填写基本检查信息");
            return false;
        } else if (!hasManagerName && !hasManagerPhone) {
            if (fireInfoData.size() == 0) {
                DialogToastUtil.showToast(activity, "消防安全管理员不能为空");
                return false;
            }
        }
        return true;
    }

    private String placeholderText;
    /**
     * Copied from the "checkPlace" extra and forwarded only to the base info screen.
     */
    private String checkPlace;
    /**
     * Shows the loading dialog and starts one of two request chains; the dialog is closed by
     * whichever callback ends the chain.
     */
    private void submitWithStatus(String status) {
        // Filled before the branch, although only the path without "checkCode" sends these params.
        fillExistCheckParams();

        DialogHelper.showLoading(activity, "数据保存中...");
        // Overwrites the status from any earlier attempt, because submitParams is a long-lived
        // field.
        submitParams.put("status1", status);
        // In re-check mode the existence check is skipped and the form goes straight to
        // submitPictures; otherwise submitRectify runs first and existCheckCallback decides
        // whether submitPictures follows.
        if (getIntent().getStringExtra("checkCode") != null) {
            fillSubmitParams();
            backendConnector.submitPictures(
                    submitCallback,
                    submitParams,
                    DataMgr.getInstance().getPicList());
        } else {
            backendConnector.submitRectify(existCheckCallback, existCheckParams);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jj_fire_check_building_add;
    }

    /**
     * Creates the three response callbacks, the request helper and the section button listeners;
     * siteType is reset to "4" here and may be overridden later by loadData.
     */
    @Override
    protected void initContent() {
        // Reads data.result: true means the server already has an open record for this building,
        // so it shows a message and stops; false means it builds the form and chains into
        // submitPictures.
        existCheckCallback = new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String responseInfo) {
                try {
                    JSONObject data = new JSONObject(responseInfo);
                    boolean result = data.getJSONObject("data").getBoolean("result");
                    if (result) {
                        // Dismissed only on the stop path; on the chained path the dialog stays up
                        // until submitCallback's finally block.
                        DialogHelper.dismissLoading(activity);
                        DialogHelper.showMessage(activity, "该对象已存在，并且还在处理中");
                    } else {
                        fillSubmitParams();
                        backendConnector.submitPictures(
                                submitCallback,
                                submitParams,
                                DataMgr.getInstance().getPicList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed response closes the dialog without any message, and nothing is
                    // submitted.
                    DialogHelper.dismissLoading(activity);
                }
            }
        };
        // Acts only when data.resultCode is "0": it removes the local draft, prunes old drafts,
        // flags the list for refresh and returns to the main screen. Any other code just closes
        // the dialog, and the form stays as it was.
        submitCallback = new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String responseInfo) {
                try {
                    JSONObject data = new JSONObject(responseInfo);
                    String resultCode = data.getJSONObject("data").getString("resultCode");
                    if ("0".equals(resultCode)) {
                        // This local map shadows the field of the same name; it uses the same
                        // "id"/"type" key as loadExistingRecord, so exactly this building's draft
                        // is removed.
                        Map<String, String> deleteParams = new HashMap<>();
                        deleteParams.put("id", buildingId);
                        deleteParams.put("type", siteType);
                        FireTableDao recordStore = new FireTableDao(activity);
                        recordStore.deleteRecord(deleteParams);

                        Map<String, String> deleteParams1 = new HashMap<>();
                        // Passes "30" under "time" to deleteExpired; the effect of that value is
                        // decided inside FireTableDao.
                        deleteParams1.put("time", "30");
                        recordStore.deleteExpired(deleteParams1);

                        // Tells the list screen, through the shared DataMgr, that it must reload.
                        DataMgr.getInstance().setRefreshList(true);

                        Intent intent = new Intent(activity, FireMainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(activity);
                }
            }
        };
        // Fills the "corpInfo" form from data.buildingInfo and keeps its gridId and buildingName
        // for submission; it also sets the manager flags that relax validateInput.
        buildingCallback = new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String responseInfo) {
                try {
                    JSONObject data = new JSONObject(responseInfo);
                    ViewGroup baseInfoContainer = (ViewGroup) activity.findViewById(R.id.corpInfo);
                    JSONObject baseInfo = null;
                    JSONObject data1 = (!data.isNull("data")) ? data.getJSONObject("data") : null;
                    if (!data1.isNull("buildingInfo")) {
                        baseInfo = data1.getJSONObject("buildingInfo");
                        gridId = JsonUtil.getStringOrEmpty(baseInfo, "gridId");
                        buildingName = JsonUtil.getStringOrEmpty(baseInfo, "buildingName");
                    }
                    if (!data1.isNull("safetyCheckFire")) {
                        JSONObject safetyCheckFire = data1.getJSONObject("safetyCheckFire");
                        // 已有管理员的名称或电话时，提交前不再校验消防安全管理员信息
                        if (!safetyCheckFire.isNull("managerName")) {
                            hasManagerName = true;
                        }
                        if (!safetyCheckFire.isNull("managerPhone")) {
                            hasManagerPhone = true;
                        }
                    }
                    // Runs even when "buildingInfo" was absent, in which case baseInfo is still
                    // null.
                    FormViewHelper.setValuesFromJson(baseInfoContainer, baseInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(activity);
                }
            }
        };

        backendConnector = new FireCheckRequests(activity);

        // Each section button routes to onClick, which chooses the target screen by view id.
        infoButton = (Button) findViewById(R.id.addInfo);
        infoButton.setOnClickListener(this);

        safetyButton = (Button) findViewById(R.id.addSafety);
        safetyButton.setOnClickListener(this);

        fireButton = (Button) findViewById(R.id.addFire);
        fireButton.setOnClickListener(this);

        personButton = (Button) findViewById(R.id.addPerson);
        personButton.setOnClickListener(this);

        riskButton = (Button) findViewById(R.id.addRisk);
        riskButton.setOnClickListener(this);

        deviceButton = (Button) findViewById(R.id.addDevice);
        deviceButton.setOnClickListener(this);

        picButton = (Button) findViewById(R.id.addPic);
        picButton.setOnClickListener(this);

        recordButton = (Button) findViewById(R.id.addRecord);
        recordButton.setOnClickListener(this);

        siteType = "4";
    }

    @Override
    protected void loadData() {
        // Runs first so that data left in the DataMgr singleton by an earlier check is gone before
        // a draft is merged in or a sub-screen reads it.
        clearDataCache();
        if (getIntent().getStringExtra("checkPlace") != null) {
            checkPlace = getIntent().getStringExtra("checkPlace");
        }
        if (getIntent().getStringExtra("cbiId") != null) {
            buildingId = getIntent().getStringExtra("cbiId");
            buildingQueryParams.put("buildingId", buildingId);
            // The dialog stays up until buildingCallback's finally block; the draft lookup below
            // runs without waiting for that response.
            DialogHelper.showLoading(activity);
            backendConnector.submitHazard(buildingCallback, buildingQueryParams);
            // For a review, siteType is taken from the intent before the draft lookup, so the
            // lookup uses the same type as the later deletion.
            if (getIntent().getStringExtra("checkCode") != null
                    && getIntent().getStringExtra("siteType") != null) {
                siteType = getIntent().getStringExtra("siteType");
            }
            // The restore dialog is offered only when a draft row exists for this buildingId and
            // siteType.
            if (loadExistingRecord()) {
                showRestoreDialog();
            }
        }

        // All three extras are needed for re-check mode; this block sets checkCode, which later
        // makes submitWithStatus skip the existence check.
        if (getIntent().getStringExtra("checkCode") != null
                && getIntent().getStringExtra("cbiId") != null
                && getIntent().getStringExtra("siteType") != null) {
            titleBar.setTitletText("常规安全检查复查");
            checkCode = getIntent().getStringExtra("checkCode");
            buildingId = getIntent().getStringExtra("cbiId");
            siteType = getIntent().getStringExtra("siteType");
            checkId = getIntent().getStringExtra("checkId");
            submitParams.put("checkId", checkId);
        }
        // Runs after the re-check block, so when both extras are present the edit title wins;
        // checkId is read from the same extra either way.
        if (getIntent().getStringExtra("status") != null) {
            status = getIntent().getStringExtra("status");
            titleBar.setTitletText("常规安全检查编辑");
            checkId = getIntent().getStringExtra("checkId");
            submitParams.put("checkId", checkId);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Queries the local table by building id and site type; a non-empty row sets isLocal. It never
     * sets isLocal back to false, so the return value stays true once a draft has been found in
     * this activity, even if this query finds nothing.
     */
    public boolean loadExistingRecord() {
        recordStore = new FireTableDao(activity);
        Map<String, String> parsedParams = new HashMap<String, String>();
        parsedParams.put("id", buildingId);
        parsedParams.put("type", siteType);
        existingData = recordStore.queryRecord(parsedParams);
        if (existingData.size() > 0) {
            isLocal = true;
        }
        return isLocal;
    }

    /**
     * "Yes" merges the stored JSON sections into DataMgr, which clearDataCache emptied, so the
     * sub-screens show the draft; "no" deletes the draft row and turns local mode off.
     */
    public void showRestoreDialog() {
        DialogHelper.showConfirm(activity, "提示", "该楼栋还有记录未提交，是否需要加载。", "是", "否",
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> baseMap = DataMgr.getInstance().getBaseInfo();
                        // putAll lets draft values replace any key already in the shared map.
                        baseMap.putAll(parseStringMap(existingData.get("baseinfo")));

                        Map<String, String> safetyMap = DataMgr.getInstance().getSafety();
                        safetyMap.putAll(parseStringMap(existingData.get("safety")));

                        Map<String, String> fireMap = DataMgr.getInstance().getFire();
                        fireMap.putAll(parseStringMap(existingData.get("fire")));

                        List<Device> localDevices = DataMgr.getInstance().getAddDeviceList();
                        // Each list is parsed twice, so the "add" list and the display list hold
                        // separate object instances rather than shared ones.
                        localDevices.addAll(parseDeviceList(existingData.get("device")));
                        List<Device> addDeviceList = DataMgr.getInstance().getDeviceList();
                        addDeviceList.addAll(parseDeviceList(existingData.get("device")));

                        List<Person> localPeople = DataMgr.getInstance().getAddPersonList();
                        localPeople.addAll(parsePersonList(existingData.get("person")));
                        List<Person> addPersonList = DataMgr.getInstance().getPersonList();
                        addPersonList.addAll(parsePersonList(existingData.get("person")));

                        List<Risk> localRisks = DataMgr.getInstance().getAddRiskList();
                        localRisks.addAll(parseRiskList(existingData.get("risk")));
                        List<Risk> addRiskList = DataMgr.getInstance().getRiskList();
                        addRiskList.addAll(parseRiskList(existingData.get("risk")));

                        // Pictures go only into the picture list, which fillSubmitParams does not
                        // touch but submitPictures receives directly.
                        List<Picture> localPictures = DataMgr.getInstance().getPicList();
                        localPictures.addAll(parsePictureList(existingData.get("pic")));
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fillDeleteParams();
                        recordStore.deleteRecord(deleteParams);
                        isLocal = false;
                    }
        });
    }

    /**
     * Returns an empty map for a null or empty section, so a draft without that section merges
     * nothing; each value is stored as its toString form.
     */
    public Map<String, String> parseStringMap(String input) {
        Map<String, String> result = new HashMap<String, String>();
        if (input == null || "".equals(input)) return result;
        Map<String, Object> intermediary = JsonUtil.toLinkedHashMap(input);
        Set<String> keySet = intermediary.keySet();
        for (String key : keySet) {
            result.put(key, intermediary.get(key).toString());
        }
        return result;
    }

    /**
     * Same pattern for devices, persons, risks and pictures: a null or empty string gives a new
     * empty list; otherwise Gson builds the list from the JSON array through a TypeToken.
     */
    public List<Device> parseDeviceList(String input) {
        List<Device> result = new ArrayList<Device>();
        if (input == null || "".equals(input)) return result;
        Type type = new TypeToken<List<Device>>(){}.getType();
        return new Gson().fromJson(input, type);
    }

    public List<Person> parsePersonList(String input) {
        List<Person> result = new ArrayList<Person>();
        if (input == null || "".equals(input)) return result;
        Type type = new TypeToken<List<Person>>(){}.getType();
        return new Gson().fromJson(input, type);
    }

    public List<Risk> parseRiskList(String input) {
        List<Risk> result = new ArrayList<Risk>();
        if (input == null || "".equals(input)) return result;
        Type type = new TypeToken<List<Risk>>(){}.getType();
        return new Gson().fromJson(input, type);
    }

    public List<Picture> parsePictureList(String input) {
        List<Picture> result = new ArrayList<Picture>();
        if (input == null || "".equals(input)) return result;
        Type type = new TypeToken<List<Picture>>(){}.getType();
        return new Gson().fromJson(input, type);
    }

    /**
     * Every section screen gets "localId" and "siteType"; "isLocal" is added in draft mode, and
     * "checkCode" with "cbiId" in re-check mode.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addInfo) {
            Intent intent = new Intent(activity, JjSubBaseInfoActivity.class);
            if(checkPlace != null) {
                intent.putExtra("checkPlace", checkPlace);
            }
            if (checkCode != null) {
                intent.putExtra("checkCode", checkCode);
            }
            if (checkId != null) {
                intent.putExtra("checkId", checkId);
            }
            if (status != null) {
                intent.putExtra("status", status);
            }
            // Both branches send the same id and type; the only difference is the "isLocal" flag.
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
            }
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addSafety) {
            Intent intent = new Intent(activity, JjSubSafetyActivity.class);
            if (checkCode != null) {
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", buildingId);
                intent.putExtra("siteType", siteType);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
            } else {
                // Outside draft mode "cbiId" is added here too, so the section screen gets the
                // building id whether or not "checkCode" is present.
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", buildingId);
            }
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addFire) {
            Intent intent = new Intent(activity, JjSubFireActivity.class);
            if (checkCode != null) {
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", buildingId);
                intent.putExtra("siteType", siteType);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", buildingId);
            }
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addPerson) {
            Intent intent = new Intent(activity, JjSubPersonActivity.class);
            if (checkCode != null) {
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", buildingId);
                intent.putExtra("siteType", siteType);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", buildingId);
            }
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addRisk) {
            Intent intent = new Intent(activity, JjSubRiskActivity.class);
            if (checkCode != null) {
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", buildingId);
                intent.putExtra("siteType", siteType);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", buildingId);
            }
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addDevice) {
            Intent intent = new Intent(activity, JjSubDeviceActivity.class);
            if (checkCode != null) {
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", buildingId);
                intent.putExtra("siteType", siteType);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", buildingId);
            }
            activity.startActivity(intent);
        } else if (v.getId() == R.id.addPic) {
            if (isLocal) {
                Intent intent = new Intent(activity, SubPicListActivity.class);
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
                activity.startActivity(intent);
            } else if (checkCode != null) {
                Intent intent = new Intent(activity, SubPicListActivity.class);
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("checkId", checkId);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, SubPicListActivity.class);
                intent.putExtra("add", "add");
                intent.putExtra("localId", buildingId);
                intent.putExtra("siteType", siteType);
                activity.startActivity(intent);
            }
        } else if (v.getId() == R.id.addRecord) {
            Intent intent = new Intent(activity, SubRecordActivity.class);
            intent.putExtra("cbiId", buildingId);
            // Always sends "4" as the site type, not the siteType field that may have come from
            // the intent.
            intent.putExtra("siteType", "4");
            activity.startActivity(intent);
        }
    }

    /**
     * Builds the submit form: fixed identity keys first, then the base, safety and fire maps in
     * that order. A later putAll wins on duplicate keys, so a section map with a key such as
     * "gridId" replaces the value set just above it.
     */
    public void fillSubmitParams() {
        submitParams.put("siteType", siteType);
        submitParams.put("cbiId", buildingId);
        submitParams.put("gridId", gridId);
        submitParams.put("corPlaceName", buildingName);
        Map<String, String> baseParams = DataMgr.getInstance().getBaseInfo();
        Map<String, String> safetyParams = DataMgr.getInstance().getSafety();
        Map<String, String> fireParams = DataMgr.getInstance().getFire();
        submitParams.putAll(baseParams);
        submitParams.putAll(safetyParams);
        submitParams.putAll(fireParams);

        // Each related list is sent as one JSON string field: the "add" list as inserted and the
        // "exist" list as deleted.
        ToDevice deviceList = new ToDevice();
        deviceList.setInserted(DataMgr.getInstance().getAddDeviceList());
        deviceList.setDeleted(DataMgr.getInstance().getExistDeviceList());
        String deviceJson = JsonUtil.toJson(deviceList);
        submitParams.put("enterpriseCheckSdsString", deviceJson);

        ToPerson personList = new ToPerson();
        personList.setInserted(DataMgr.getInstance().getAddPersonList());
        personList.setDeleted(DataMgr.getInstance().getExistPersonList());
        String managerJson = JsonUtil.toJson(personList);
        submitParams.put("enterpriseCheckManString", managerJson);

        ToRisk riskList = new ToRisk();
        riskList.setInserted(DataMgr.getInstance().getAddRiskList());
        riskList.setDeleted(DataMgr.getInstance().getExistRiskList());
        String riskJson = JsonUtil.toJson(riskList);
        submitParams.put("corpSafetyHazardRiskString", riskJson);

    }

    public void fillExistCheckParams() {
        existCheckParams.put("siteType", siteType);
        existCheckParams.put("cbiId", buildingId);
    }

    public void fillDeleteParams() {
        deleteParams.put("type", siteType);
        deleteParams.put("id", buildingId);
    }

    /**
     * Empties every DataMgr section and list, including the two cache lists that nothing else in
     * this activity uses.
     */
    public void clearDataCache() {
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
        DataMgr.getInstance().getCacheRiskList().clear();
        DataMgr.getInstance().getCacheDeviceList().clear();
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels any request still in flight so its callback does not act after the user leaves.
        backendConnector.cancelTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only re-queries the draft and updates isLocal; it does not show the restore dialog
        // again.
        if (needLoadExisting) {
            loadExistingRecord();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the static selection shared with PictureUploadListActivity so that the next
        // check starts with no selected images.
        PictureUploadListActivity.selectedImages.clear();
    }

    /**
     * Set by buildingCallback and read by validateInput; while the building response is still
     * pending, both stay false and the fire section is required.
     */
    private boolean hasManagerName = false;
    private boolean hasManagerPhone = false;
}
