/*
 * Runs a fire check of one rental room. It loads the room's details into a form, offers to restore
 * an unsubmitted local draft, opens a screen for each check section and submits the collected
 * data. Section data lives in the shared DataMgr singleton: loadData clears it, the draft dialog
 * may refill it, and fillSubmitParams copies it into checkParams. The three response callbacks are
 * built in initContent and used by loadData and the save button, so initContent must have run
 * first. A new check first sends an existence query and submits only if nothing is pending; a
 * re-check, marked by a checkCode extra, submits directly.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Device;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Person;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Picture;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Risk;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToDevice;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToPerson;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToRisk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.firecheck.api.FireCheckRequests;
import app.firecheck.db.FireTableDao;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 出租屋添加类
 */
public class ApartAddActivity extends BaseDetailActivity implements View.OnClickListener{

    private Button infoButton;// 基础信息
    private Button safetyButton;// 安全管理
    private Button fireButton;// 自防自治组织
    private Button personButton;// 人员配备培训查询
    private Button riskButton;// 风险自查
    private Button deviceButton;// 消防设施器材
    private Button picButton;// 现场照片
    private Button recordButton;// 消防检查记录
    /**
     * Posts the check data. On resultCode "0" it deletes this room's local draft, prunes old
     * drafts and returns to FireMainActivity.
     */
    private ResultCallback saveTask = null;
    /**
     * Fills the apartInfo form and captures gridId and roomName from the room details response.
     */
    private ResultCallback loadDetailTask = null;
    /**
     * Handles the existence query for a new check and, if nothing matching is pending, starts the
     * submission through saveTask.
     */
    private ResultCallback checkExistTask = null;
    /**
     * Non-null only for a re-check. onClick uses it to choose re-check extras, while the save
     * button reads the intent extra directly.
     */
    private String checkCode = null;
    /**
     * Set from the intent only for a re-check. It goes into checkParams and is passed to the photo
     * screen.
     */
    private String checkId = null;
    private String rentId = null;
    /**
     * Default site type. loadData replaces it with the intent's siteType extra only when a
     * checkCode extra is also present. It keys the draft lookup and deletion and is sent with both
     * requests.
     */
    private String siteType = "3";
    /**
     * Holds only rentId and is sent with loadDetailTask.
     */
    private Map<String, String> rentParams = new HashMap<String, String>();//场所id
    /**
     * Accumulates the submission body: checkId for a re-check, then everything fillSubmitParams
     * adds on each save.
     */
    private Map<String, String> checkParams = new HashMap<String, String>();//检查id
    private FireCheckRequests presenter;
    /**
     * Body of the existence query: siteType and cbiId, refreshed by fillUploadParams on each save
     * tap.
     */
    private Map<String, String> saveParams = new HashMap<String, String>();
    /**
     * Uses the keys type and id, the same keys the draft query uses, so deleteRecord removes this
     * room's draft.
     */
    private Map<String, String> finishParams = new HashMap<String, String>();
    private List<ExpandImageUpload.UploadInfo> uploadItems = new ArrayList<ExpandImageUpload.UploadInfo>();
    /**
     * Created in checkLocalRecord and reused by the dialog's No button, so the dialog must be
     * shown only after that call.
     */
    private FireTableDao localStore;
    /**
     * Draft row keyed by column name. The dialog reads its baseinfo, safety, fire, device, person,
     * risk and pic columns.
     */
    private Map<String, String> localData;
    /**
     * True while a restored or pending draft is in use. It decides whether section screens get the
     * isLocal extra.
     */
    private boolean hasLocalRecord = false;
    private Map<String, String> extraParams = new HashMap<String, String>();
    /**
     * gridId and roomName stay null until a details response with rentInfo is parsed;
     * fillSubmitParams sends both.
     */
    private String gridId;
    private String roomName;
    /**
     * Same value as rentId, since both come from the rentId extra. It stays null when that extra
     * is absent.
     */
    private String cbiId;
    private String localRecordId;
    
    @Override
    protected void initViews() {
        titleBar.setTitletText("消防检查");
        titleBar.setRightButtonImage(R.drawable.head_save_btn);
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs before either branch because the existence query sends saveParams.
                fillUploadParams();
                // Closed later by whichever callback handles the response.
                DialogHelper.showLoading(context, "数据保存中...");
                // 有checkCode则表明该检查项为复查	
                if (getIntent().getStringExtra("checkCode") != null) { //复查，直接提交
                    fillSubmitParams();
                    // Uploads DataMgr's picture list together with checkParams; saveTask closes
                    // the loading dialog once the response is handled.
                    presenter.submitPictures(saveTask, checkParams, DataMgr
                            .getInstance().getPicList());
                } else { //新检查，先验证该对象是否已存在
                    // Sends saveParams with checkExistTask as the callback; the real submission is
                    // started from that callback.
                    presenter.submitRectify(checkExistTask, saveParams);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The footer bar is hidden because saving is done from the title bar button.
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fire_check_apart_add;
    }

    @Override
    protected void initContent() {

        // 验证对象是否已存在的回调，不存在时提交数据
        checkExistTask = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String t) {
                try {
                    // Expects a body such as {"data":{"result":true}}. True means a matching
                    // object is still being processed, so nothing is submitted.
                    boolean temp = new JSONObject(t).getJSONObject("data")
                            .getBoolean("result");
                    if (temp) {
                        DialogHelper.dismissLoading(context);
                        DialogHelper.showMessage(context, "该对象已存在，并且还在处理中");
                    } else {
                        // fillSubmitParams runs only after the response, so it picks up gridId and
                        // roomName if the details response has arrived by then.
                        fillSubmitParams();
                        presenter.submitPictures(saveTask, checkParams,
                                DataMgr.getInstance().getPicList());
                    }
                } catch (Exception e) {
                    // A malformed body ends here: the dialog is closed, no message is shown and
                    // nothing is submitted.
                    e.printStackTrace();
                    DialogHelper.dismissLoading(context);
                }
            }
        };

        // 保存回调
        saveTask = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String t) {
                try {
                    JSONObject result = new JSONObject(t);
                    JSONObject data = result.getJSONObject("data");
                    String code = data.getString("resultCode");

                    // Only resultCode "0" counts as success. Any other code just closes the dialog
                    // in finally and keeps the user on this screen.
                    if ("0".equals(code)) {
                        Map<String, String> paramMap = new HashMap<String, String>();
                        // Deletes this room's draft with the same id and type keys that
                        // checkLocalRecord queries with.
                        paramMap.put("id", cbiId);
                        paramMap.put("type", siteType);
                        FireTableDao ftd = new FireTableDao(context);
                        ftd.deleteRecord(paramMap);
                        Map<String, String> timeMap = new HashMap<String, String>();
                        // Also asks the store to drop old drafts, passing "30" under the time key.
                        timeMap.put("time", "30");
                        ftd.deleteExpired(timeMap);
                        // Flags the main list for refresh before opening FireMainActivity and
                        // finishing this screen.
                        DataMgr.getInstance().setRefreshList(true);
                        Intent intent = new Intent(context,
                                FireMainActivity.class);
                        context.startActivity(intent);
                        context.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The loading dialog is closed whatever the result code, including on a parse
                    // failure.
                    DialogHelper.dismissLoading(context);
                }

            }

        };

        // 加载出租屋信息回调
        loadDetailTask = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String t) {
                try {
                    JSONObject result = new JSONObject(t);
                    ViewGroup group = (ViewGroup) context
                            .findViewById(R.id.apartInfo);

                    JSONObject data = result.isNull("data") ? null : result
                            .getJSONObject("data");

                    JSONObject rentObj = null;
                    // rentObj stays null when rentInfo is null and is still passed to
                    // setValuesFromJson. gridId and roomName then keep their earlier values.
                    if (!data.isNull("rentInfo")) {
                        rentObj = data.getJSONObject("rentInfo");
                        // getString throws JSONException if gridId or roomName is missing, so the
                        // catch skips the form fill.
                        ApartAddActivity.this.gridId = rentObj.getString("gridId");
                        ApartAddActivity.this.roomName = rentObj
                                .getString("roomName");
                    }

                    FormDataCollector.setValuesFromJson(group, rentObj);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(context);
                }
            }
        };

        // Created here, before loadData issues its first request through it.
        presenter = new FireCheckRequests(context);

        // 基础信息
        infoButton = (Button) findViewById(R.id.addInfo);
        // All section buttons share this activity's onClick, which dispatches on the view id.
        infoButton.setOnClickListener(this);

        // 安全管理
        safetyButton = (Button) findViewById(R.id.addSafety);
        safetyButton.setOnClickListener(this);

        // 自防自治组织
        fireButton = (Button) findViewById(R.id.addFire);
        fireButton.setOnClickListener(this);

        // 人员配备培训查询
        personButton = (Button) findViewById(R.id.addPerson);
        personButton.setOnClickListener(this);

        // 风险自查
        riskButton = (Button) findViewById(R.id.addRisk);
        riskButton.setOnClickListener(this);

        // 消防设施器材
        deviceButton = (Button) findViewById(R.id.addDevice);
        deviceButton.setOnClickListener(this);

        // 现场照片
        picButton = (Button) findViewById(R.id.addPic);
        picButton.setOnClickListener(this);

        // 消防检查记录
        recordButton = (Button) findViewById(R.id.addRecord);
        recordButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Empties the shared DataMgr first so data from an earlier check cannot leak into this one
        // or mix with a restored draft.
        clearDataMgr();
        // 有出租屋id时加载出租屋信息，并检查是否有未提交的本地记录
        if (getIntent().getStringExtra("rentId") != null) {
            rentId = getIntent().getStringExtra("rentId");
            cbiId = getIntent().getStringExtra("rentId");
            rentParams.put("rentId", rentId);
            // 发出数据拉取请求
            DialogHelper.showLoading(context);
            // The details request is sent before the draft lookup below, but the draft dialog does
            // not wait for its response.
            presenter.submitFireRecord(loadDetailTask, rentParams);
            // For a re-check, siteType is taken from the intent before the draft lookup, so the
            // lookup uses the same type as the later deletion.
            if (getIntent().getStringExtra("checkCode") != null
                    && getIntent().getStringExtra("siteType") != null) {
                siteType = getIntent().getStringExtra("siteType");
            }
            // The draft dialog can appear only when a rentId extra exists, because the lookup is
            // keyed on it.
            if (checkLocalRecord()) {
                showLoadLocalDialog();
            }
        }
        // Runs whether or not rentId was given. Without rentId, checkParams still gets checkId,
        // but no details load or draft lookup happens.
        if (getIntent().getStringExtra("checkCode") != null
                && getIntent().getStringExtra("siteType") != null) {// 复查
            checkCode = getIntent().getStringExtra("checkCode");
            siteType = getIntent().getStringExtra("siteType");
            // Stored even when the extra is missing, in which case checkParams holds a null
            // checkId.
            checkId = getIntent().getStringExtra("checkId");
            checkParams.put("checkId", checkId);

        }
    }

    /**
     * Queries the draft store by rentId and siteType and reports whether a row exists. It only
     * ever sets hasLocalRecord to true, and it must run before showLoadLocalDialog, which reads
     * localData and localStore.
     */
    public boolean checkLocalRecord() {
        localStore = new FireTableDao(context);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("id", rentId);
        paramMap.put("type", siteType);
        localData = localStore.queryRecord(paramMap);
        // One matching row is enough to treat the room as having a draft.
        if (localData.size() > 0) {
            hasLocalRecord = true;
        }

        return hasLocalRecord;
    }

    public void showLoadLocalDialog() {
        DialogHelper.showConfirm(context, "提示", "该出租屋还有记录未提交，是否需要加载。", "是", "否",
                new DialogHelper.DialogClickListener() {

                    // Yes merges each draft column into the matching DataMgr collection, which is
                    // empty because loadData cleared it first.
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        // 加载本地数据
                        // 基础信息
                        DataMgr.getInstance().getBaseInfo()
                                .putAll(parseToMap(localData.get("baseinfo")));
                        // 安全管理
                        DataMgr.getInstance().getSafety()
                                .putAll(parseToMap(localData.get("safety")));
                        // 消防安全重点单位,场所自防自治组织
                        DataMgr.getInstance().getFire()
                                .putAll(parseToMap(localData.get("fire")));
                        // 消防档案 设施列表
                        DataMgr.getInstance()
                                .getAddDeviceList()
                                .addAll(parseDevices(localData.get("device")));
                        // Device, person and risk drafts are parsed twice, so the add list and the
                        // full list hold separate objects built from the same JSON. Submission
                        // sends the add lists as inserted items.
                        DataMgr.getInstance()
                                .getDeviceList()
                                .addAll(parseDevices(localData.get("device")));
                        // 消防档案 人员列表
                        DataMgr.getInstance()
                                .getAddPersonList()
                                .addAll(parsePersons(localData.get("person")));
                        DataMgr.getInstance()
                                .getPersonList()
                                .addAll(parsePersons(localData.get("person")));
                        // 消防档案 风险列表
                        DataMgr.getInstance()
                                .getAddRiskList()
                                .addAll(parseRisks(localData.get("risk")));
                        DataMgr.getInstance()
                                .getRiskList()
                                .addAll(parseRisks(localData.get("risk")));
                        // 消防档案 图片列表
                        DataMgr.getInstance()
                                .getPicList()
                                .addAll(parsePictures(localData.get("pic")));
                    }
                }, new DialogHelper.DialogClickListener() {

                    // No deletes this room's draft and clears hasLocalRecord, so section screens
                    // then open without the isLocal extra.
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        fillFinishParams();
                        localStore.deleteRecord(finishParams);
                        hasLocalRecord = false;
                    }
                }

        );
    }

    /**
     * Returns an empty map for null or empty text. Otherwise each top-level JSON value is stored
     * as the string its toString gives.
     */
    public Map<String, String> parseToMap(String str) {
        Map<String, String> tempMap = new HashMap<String, String>();
        if (str != null && !"".equals(str)) {
            Map<String, Object> realData = JsonUtil.toLinkedHashMap(str);
            for (String key : realData.keySet()) {
                tempMap.put(key, realData.get(key).toString());
            }
        }

        return tempMap;
    }

    public List<Device> parseDevices(String content) {
        List<Device> tempData = new ArrayList<Device>();
        // Null or empty content gives an empty list. Otherwise the result is whatever Gson returns
        // for the text. The three parsers below behave the same way.
        if (content != null && !"".equals(content)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Device objects rather than generic maps.
            Type type = new TypeToken<List<Device>>() {
            }.getType();
            Gson gson = new Gson();
            tempData = gson.fromJson(content, type);
        }

        return tempData;
    }

    public List<Person> parsePersons(String content) {
        List<Person> tempData = new ArrayList<Person>();
        if (content != null && !"".equals(content)) {
            Type type = new TypeToken<List<Person>>() {
            }.getType();
            Gson gson = new Gson();
            tempData = gson.fromJson(content, type);
        }

        return tempData;
    }

    public List<Risk> parseRisks(String content) {
        List<Risk> tempData = new ArrayList<Risk>();
        if (content != null && !"".equals(content)) {
            Type type = new TypeToken<List<Risk>>() {
            }.getType();
            Gson gson = new Gson();
            tempData = gson.fromJson(content, type);
        }

        return tempData;
    }

    public List<Picture> parsePictures(String content) {
        List<Picture> tempData = new ArrayList<Picture>();
        if (content != null && !"".equals(content)) {
            Type type = new TypeToken<List<Picture>>() {
            }.getType();
            Gson gson = new Gson();
            tempData = gson.fromJson(content, type);
        }

        return tempData;
    }

    /**
     * Opens the screen for the tapped section. Every section except the record list gets siteType,
     * and the five form sections also get localId; isLocal is added while a draft is in use, and
     * checkCode is added for a re-check.
     */
    @Override
    public void onClick(View v) {
        // 基础信息
        if (v.getId() == R.id.addInfo) {
            Intent intent = new Intent(context, SubBaseInfoActivity.class);
            // 检查项非空，为复查
            if (checkCode != null) {// 复查
                intent.putExtra("checkCode", checkCode);
            }

            // Unlike the other form sections, the base info screen never receives cbiId.
            if (hasLocalRecord) {
                intent.putExtra("isLocal", hasLocalRecord);
                intent.putExtra("localId", rentId);
                intent.putExtra("siteType", siteType);

            } else {
                intent.putExtra("localId", rentId);
                intent.putExtra("siteType", siteType);
            }

            context.startActivity(intent);

        } else
        // 安全管理
        if (v.getId() == R.id.addSafety) {
            Intent intent = new Intent(context, SubSafetyActivity.class);
            // 检查项非空，为复查
            if (checkCode != null) {// 复查
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
             // siteType may already have been put above. A second putExtra with the same key
             // replaces the value, and both values come from the same field.
             if (hasLocalRecord) {
             intent.putExtra("isLocal", hasLocalRecord);
             intent.putExtra("localId", rentId);
             intent.putExtra("siteType", siteType);
             } else {
             intent.putExtra("localId", rentId);
             intent.putExtra("cbiId", cbiId);
             intent.putExtra("siteType", siteType);
            }
            context.startActivity(intent);
        } else
        // 自防自治组织
        if (v.getId() == R.id.addFire) {
            Intent intent = new Intent(context, SubFireActivity.class);
            // 检查项非空，为复查
            if (checkCode != null) {// 复查
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            if (hasLocalRecord) {
                intent.putExtra("isLocal", hasLocalRecord);
                intent.putExtra("localId", rentId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", rentId);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            context.startActivity(intent);
        } else
        // 人员配备及培训查询
        if (v.getId() == R.id.addPerson) {
            Intent intent = new Intent(context, SubPersonActivity.class);
            // 检查项非空，为复查
            if (checkCode != null) {// 复查
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            if (hasLocalRecord) {
                intent.putExtra("isLocal", hasLocalRecord);
                intent.putExtra("localId", rentId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", rentId);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            context.startActivity(intent);
        } else
        // 风险自查
        if (v.getId() == R.id.addRisk) {
            Intent intent = new Intent(context, SubRiskActivity.class);
            // 检查项非空，为复查
            if (checkCode != null) {// 复查
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            if (hasLocalRecord) {
                intent.putExtra("isLocal", hasLocalRecord);
                intent.putExtra("localId", rentId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", rentId);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            context.startActivity(intent);
        } else
        // 设施器材
        if (v.getId() == R.id.addDevice) {
            Intent intent = new Intent(context, SubDeviceActivity.class);
            // 检查项非空，为复查
            if (checkCode != null) {// 复查
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            if (hasLocalRecord) {
                intent.putExtra("isLocal", hasLocalRecord);
                intent.putExtra("localId", rentId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", rentId);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            context.startActivity(intent);
        } else
        // 现场照片
        if (v.getId() == R.id.addPic) {
            // Photos take one branch in priority order: draft, then re-check with checkId, then a
            // fresh add. A re-check that also has a draft gets no checkCode here.
            if (hasLocalRecord) {
                Intent intent = new Intent(context, SubPicListActivity.class);
                intent.putExtra("isLocal", hasLocalRecord);
                intent.putExtra("localId", rentId);
                intent.putExtra("siteType", siteType);
                context.startActivity(intent);
            } else if (checkCode != null) {// 复查
                Intent intent = new Intent(context, SubPicListActivity.class);
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("checkId", checkId);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, SubPicListActivity.class);
                intent.putExtra("add", "add");
                intent.putExtra("localId", rentId);
                intent.putExtra("siteType", siteType);
                context.startActivity(intent);
            }
        } else if (v.getId() == R.id.addRecord) {
            // Always sends rentId as cbiId and a fixed "3" as siteType, ignoring the siteType
            // field.
            Intent intent = new Intent(context, SubRecordActivity.class);
            intent.putExtra("cbiId", rentId);
            intent.putExtra("siteType", "3");
            context.startActivity(intent);
        }

    }

    /**
     * 设置提交表单数据
     */
    public void fillSubmitParams() {
        // gridId and roomName are null if the details response has not arrived or had no rentInfo.
        checkParams.put("siteType", siteType);
        checkParams.put("cbiId", cbiId);
        checkParams.put("gridId", gridId);
        checkParams.put("corPlaceName", roomName);
        // 基础信息
        checkParams.putAll(DataMgr.getInstance().getBaseInfo());
        // 安全信息
        checkParams.putAll(DataMgr.getInstance().getSafety());
        // 消防重点单位见证
        checkParams.putAll(DataMgr.getInstance().getFire());
        // 设施列表
        ToDevice dev = new ToDevice();
        // Newly added devices are sent as inserted and the exist list as deleted, serialized
        // together into one JSON string field; persons and risks follow the same pattern.
        dev.setInserted(DataMgr.getInstance().getAddDeviceList());
        dev.setDeleted(DataMgr.getInstance().getExistDeviceList());
        String json = JsonUtil.toJson3(dev);
        checkParams.put("enterpriseCheckSdsString", json);
        // 人员列表
        ToPerson per = new ToPerson();
        per.setInserted(DataMgr.getInstance().getAddPersonList());
        per.setDeleted(DataMgr.getInstance().getExistPersonList());
        String jsonr = JsonUtil.toJson3(per);
        checkParams.put("enterpriseCheckManString", jsonr);
        // 风险列表
        ToRisk ro = new ToRisk();
        ro.setInserted(DataMgr.getInstance().getAddRiskList());
        ro.setDeleted(DataMgr.getInstance().getExistRiskList());
        String jsonro = JsonUtil.toJson3(ro);
        checkParams.put("corpSafetyHazardRiskString", jsonro);
    }

    public void fillUploadParams() {
        // Values are overwritten on each tap, so the query always carries the current siteType and
        // cbiId.
        saveParams.put("siteType", siteType);
        saveParams.put("cbiId", cbiId);
    }

    public void fillFinishParams() {
        // cbiId equals rentId here, so this matches the row checkLocalRecord found.
        finishParams.put("type", siteType);
        finishParams.put("id", cbiId);
    }

    // 清除DataMgr中的数据
    public void clearDataMgr() {
        // Empties every DataMgr collection, including the online device list that this screen
        // never refills.
        DataMgr.getInstance().getBaseInfo().clear();
        DataMgr.getInstance().getSafety().clear();
        DataMgr.getInstance().getFire().clear();
        DataMgr.getInstance().getDeviceList().clear();
        DataMgr.getInstance().getExistDeviceList().clear();
        DataMgr.getInstance().getAddDeviceList().clear();
        DataMgr.getInstance().getOnlineDeviceList().clear();
        DataMgr.getInstance().getRiskList().clear();
        DataMgr.getInstance().getExistRiskList().clear();
        DataMgr.getInstance().getAddRiskList().clear();
        DataMgr.getInstance().getPersonList().clear();
        DataMgr.getInstance().getExistPersonList().clear();
        DataMgr.getInstance().getAddPersonList().clear();
        DataMgr.getInstance().getPicList().clear();
    }

    @Override
    protected void onBackPressedAction() {
        // Asks the request helper to cancel its work when the user backs out, so a late response
        // is not handled on a closing screen.
        presenter.cancelTask();
    }
}
