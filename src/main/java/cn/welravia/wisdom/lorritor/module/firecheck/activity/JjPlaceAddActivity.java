/*
 * Collects and submits a routine fire safety check for a place. Buttons open sub-screens that fill
 * the shared DataMgr singleton, and the footer buttons save a draft ("002") or submit a finished
 * check ("001"). loadData clears DataMgr, reads the intent extras, requests the place detail into
 * loadDetailTask, and offers to restore a local draft kept by FireTableDao under an id and type.
 * On save, a review (a "checkCode" extra) submits at once, while a new entry first asks the server
 * through checkExistTask and submits only if the place is not already in progress. saveTask
 * handles success by removing the draft and returning to FireMainActivity.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.firecheck.api.FireCheckRequests;
import callback2.ResultCallback;
import app.firecheck.db.FireTableDao;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.activity.PictureUploadListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Device;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Person;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Risk;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToDevice;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToPerson;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToRisk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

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
 * 场所增加界面
 */
public class JjPlaceAddActivity extends BaseDetailActivity implements View.OnClickListener {

    /**
     * Response handlers are null until initContent builds them, and each is passed to a
     * FireCheckRequests call as its handler, so save and loadData depend on initContent having run
     * first.
     */
    private ResultCallback saveTask = null;
    private ResultCallback loadDetailTask = null;
    private ResultCallback checkExistTask = null;
    /**
     * Sends every request this screen makes; onBackPressedAction cancels its pending tasks through
     * it.
     */
    private FireCheckRequests submitPresenter;// 提交类
    /**
     * Each button opens one sub-screen in onClick, which passes the ids and flags it needs as
     * intent extras.
     */
    private Button btnAddInfo, btnAddSafety, btnAddFire, btnAddPerson,
            btnAddRisk, btnAddDevice, btnAddPic, btnAddRecord;
    /**
     * Comes from the "plaId" extra and serves as the draft lookup id and as "localId" for the
     * sub-screens.
     */
    private String plaId;// 基础场所id
    private String gridId;// 网格编码
    private String placeName;// 场所名称
    /**
     * Set from the same "plaId" extra as plaId, so both hold the same value; this one becomes the
     * server "cbiId" and the id used when a draft is deleted.
     */
    private String cbiId;// 基础企业id
    /**
     * Part of the draft key together with the id, so a draft is found only under the same type it
     * was saved with.
     */
    private String siteType = "2";// 页面类型（企业，场所）
    private String checkPlace;// 检查表类型（企业，场所）
    /**
     * Set only when the intent carries both "checkCode" and "siteType"; onClick uses it to decide
     * which extras the sub-screens get.
     */
    private String checkCode;// 常规检查标识
    private String checkId;// 常规检查id
    private String status;// 常规检查状态
    /**
     * Holds only "plaId" and is the body of the place detail request.
     */
    private Map<String, String> plaParams = new HashMap<String, String>();// 基础场所
    /**
     * Never cleared here, so keys put by an earlier save attempt stay in the map for the next one.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();// 提交参数
    /**
     * Holds only siteType and cbiId, the body of the existence check for a new entry.
     */
    private Map<String, String> saveParams = new HashMap<String, String>();// 新增保存提交参数
    /**
     * Keys "type" and "id" used to delete the draft when the user declines to restore it.
     */
    private Map<String, String> completeParams = new HashMap<String, String>();// 删除本地缓存参数
    private List<ExpandImageUpload.UploadInfo> picList = new ArrayList<ExpandImageUpload.UploadInfo>();
    private String savedState;
    /**
     * Created in hasLocalRecord; the decline branch of showRestoreDialog calls it, and that dialog
     * is only shown after hasLocalRecord has run.
     */
    private FireTableDao draftManager;// 本地存储表管理类
    /**
     * One draft record whose columns "baseinfo", "safety", "fire", "device", "person", "risk" and
     * "pic" each hold a JSON string.
     */
    private Map<String, String> localData;// 本地存储数据
    /**
     * Once true it stays true until the user declines the restore, and while true the sub-screens
     * receive "isLocal" and read the draft themselves.
     */
    private boolean isLocal = false;// 是否含有本地数据
    /**
     * Set from the place detail when managerName is present and never reset, so it relaxes
     * checkInput for the rest of the screen's life.
     */
    private boolean hasManagerName;
    private boolean hasManagerPhone;
    private Map<String, String> extraParams = new HashMap<String, String>();

    @Override
    protected void initViews() {
        // loadData may replace this title for a review or an edit.
        titleBar.setTitletText("常规安全检查新增");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The left footer button saves a draft and the right one submits. Both run checkInput
        // first, so both need the same required sections.
        footerBar.setLeftButtonImage(R.drawable.footer_detail_save_jj_btn);
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 底部保存只判断非空
                if (checkInput()) {
                    save("002");// 状态是草稿
                }
            }
        });
        footerBar.setRightButtonImage(R.drawable.footer_detail_commit_jj_btn);
        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 底部提交只判断非空
                if (checkInput()) {
                    // 状态是完成
                    save("001");
                }
            }
        });
    }

    /**
     * 非空校验
     */
    private boolean checkInput() {
        // Both maps are filled by the sub-screens. Example: with base info empty the user sees
        // "请填写基本检查信息" and nothing is sent. If the detail gave neither managerName nor
        // managerPhone, the fire map must also be non-empty; one of the two is enough to let an
        // empty fire map through.
        Map<String, String> baseInfoDataMap = DataMgr.getInstance().getBaseInfo();
        Map<String, String> fireMap = DataMgr.getInstance().getFire();
        if (baseInfoDataMap.size() == 0) {
            DialogToastUtil.showToast(context, "请填写基本检查信息");
            return false;
        }
        // 详情中没有管理员姓名和电话时，消防安全管理员必须填写
        if (!(hasManagerName || hasManagerPhone) && fireMap.size() == 0) {
            DialogToastUtil.showToast(context, "消防安全管理员不能为空");
            return false;
        }
        return true;
    }

    /**
     * 当前记录保存
     */
    private void save(String status1) {
        // status1 goes into submitParams before the branch, so both paths carry it. The loading
        // dialog opened next is dismissed by the callbacks, not here.
        putSaveParams();
        submitParams.put("status1", status1);// 设置状态
        DialogHelper.showLoading(context, "数据保存中...");
        // This reads the intent extra, not the checkCode field, so any intent with "checkCode"
        // skips the existence check even without a "siteType" extra.
        if (getIntent().getStringExtra("checkCode") != null) {// 隐患复查编辑提交
            putSubmitParams();
            submitPresenter.submitPictures(saveTask, submitParams, DataMgr.getInstance().getPicList());// 隐患复查提交
        } else {// 场所新增情况
            // A new entry asks the server first; checkExistTask then decides whether the real
            // submission happens.
            submitPresenter.submitRectify(checkExistTask, saveParams);
        }
    }

    @Override
    protected int getContentLayoutId() {
        // The layout must contain the eight button ids and the placeInfo group that loadDetailTask
        // fills.
        return R.layout.fire_check_place_add;
    }

    @Override
    protected void initContent() {

        // 检查是否存在
        checkExistTask = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String content) {
                try {
                    JSONObject data = new JSONObject(content);
                    boolean result = data.getJSONObject("data").getBoolean("result");
                    // A true result stops here: the dialog is closed and a message says the place
                    // is still being handled.
                    if (result) {// 对象已存在
                        DialogHelper.dismissLoading(JjPlaceAddActivity.this.context);
                        DialogHelper.showMessage(JjPlaceAddActivity.this.context, "该对象已存在，并且还在处理中");
                    } else {// 不存在
                        // A false result builds the full parameters from DataMgr and submits them
                        // with the picture list.
                        putSubmitParams();
                        submitPresenter.submitPictures(saveTask, submitParams, DataMgr.getInstance().getPicList());// 场所新增
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Dismissing here keeps the loading dialog from staying on screen when the
                    // response cannot be parsed.
                    DialogHelper.dismissLoading(JjPlaceAddActivity.this.context);
                }
            }
        };

        // 保存
        saveTask = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    JSONObject data = json.getJSONObject("data");
                    String resultCode = data.getString("resultCode");
                    // Any other code leaves the screen open and the draft in place; the finally
                    // block still closes the dialog.
                    if ("0".equals(resultCode)) {
                        // 删除本地缓存，在保存、提交成功后
                        Map<String, String> whereMap = new HashMap<String, String>();
                        // The draft is deleted under cbiId and siteType, the same values
                        // hasLocalRecord queries with, since cbiId equals plaId.
                        whereMap.put("id", cbiId);
                        whereMap.put("type", siteType);
                        FireTableDao manager = new FireTableDao(JjPlaceAddActivity.this.context);
                        manager.deleteRecord(whereMap);
                        // 清除超过30天的记录
                        Map<String, String> deleteMap = new HashMap<>();
                        // The age limit reaches deleteExpired as a string under the "time" key.
                        deleteMap.put("time", "30");
                        manager.deleteExpired(deleteMap);
                        // 提交或者保存成功之后需要刷新列表
                        DataMgr.getInstance().setRefreshList(true);
                        Intent intent = new Intent(JjPlaceAddActivity.this.context, FireMainActivity.class);
                        JjPlaceAddActivity.this.context.startActivity(intent);
                        // FireMainActivity is started before this activity finishes, so the user
                        // lands on the main list and not on whatever came before this screen.
                        JjPlaceAddActivity.this.context.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on a non-zero code and on a parse error alike, so the
                    // dialog opened in save or loadData is always closed.
                    DialogHelper.dismissLoading(JjPlaceAddActivity.this.context);
                }
            }
        };

        // 加载详情初始化
        loadDetailTask = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    ViewGroup viewGroup = (ViewGroup) JjPlaceAddActivity.this.context.findViewById(R.id.placeInfo);
                    JSONObject data = json.isNull("data") ? null : json.getJSONObject("data");
                    JSONObject placeInfoJson = null;
                    if (!data.isNull("placeInfo")) {// 判断取出的json是否有值
                        placeInfoJson = data.getJSONObject("placeInfo");
                        // gridId and placeName are used later by putSubmitParams; gridId is sent
                        // only when not blank, corPlaceName always.
                        gridId = placeInfoJson.getString("gridId");
                        placeName = placeInfoJson.getString("plaName");
                    }
                    if (!data.isNull("safetyCheckFire")) {
                        JSONObject fireJson = data.getJSONObject("safetyCheckFire");
                        // isNull is true for a missing key and for JSON null, so any present
                        // value, even an empty string, sets the flag.
                        if (!fireJson.isNull("managerName")) {
                            hasManagerName = true;
                        }
                        if (!fireJson.isNull("managerPhone")) {
                            hasManagerPhone = true;
                        }
                    }
                    // Fills the views inside the placeInfo group from the place JSON.
                    FormDataCollector.setValuesFromJson(viewGroup, placeInfoJson);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(JjPlaceAddActivity.this.context);
                }
            }
        };

        // Created after the three callbacks it will be handed.
        submitPresenter = new FireCheckRequests(context);

        btnAddInfo = (Button) findViewById(R.id.addInfo);
        btnAddInfo.setOnClickListener(this);
        btnAddSafety = (Button) findViewById(R.id.addSafety);
        btnAddSafety.setOnClickListener(this);
        btnAddFire = (Button) findViewById(R.id.addFire);
        btnAddFire.setOnClickListener(this);
        btnAddPerson = (Button) findViewById(R.id.addPerson);
        btnAddPerson.setOnClickListener(this);
        btnAddRisk = (Button) findViewById(R.id.addRisk);
        btnAddRisk.setOnClickListener(this);
        btnAddDevice = (Button) findViewById(R.id.addDevice);
        btnAddDevice.setOnClickListener(this);
        btnAddPic = (Button) findViewById(R.id.addPic);
        btnAddPic.setOnClickListener(this);
        btnAddRecord = (Button) findViewById(R.id.addRecord);
        btnAddRecord.setOnClickListener(this);
        // A new entry always uses the place type. loadData may replace this with the "siteType"
        // extra for a review.
        siteType = "2"; // 新增固定为场所类型

    }

    @Override
    protected void loadData() {
        // Clearing first keeps a previous check's data out of this one, and it must come before
        // the restore dialog merges a draft into the same collections.
        clearDataMgr();
        if (getIntent().getStringExtra("checkPlace") != null) {// 获取页面跳转过来的检查类型
            checkPlace = getIntent().getStringExtra("checkPlace");
        }
        if (getIntent().getStringExtra("plaId") != null) {// 获取场所的id
            // Both fields come from the same extra, so they always match.
            plaId = getIntent().getStringExtra("plaId");
            cbiId = getIntent().getStringExtra("plaId");
            plaParams.put("plaId", plaId);
            // Closed by loadDetailTask when the detail response arrives.
            DialogHelper.showLoading(context);
            // For a review, siteType is taken from the "siteType" extra before this lookup, so the
            // draft is looked up under the same type it is later deleted with.
            if (getIntent().getStringExtra("checkCode") != null && getIntent().getStringExtra("siteType") != null) {
                siteType = getIntent().getStringExtra("siteType");
            }
            // The request is asynchronous, so the draft check below runs at once and the restore
            // dialog can appear while the detail is still loading.
            submitPresenter.submitRisk(loadDetailTask, plaParams);
            // 在添加时进行判断是否有本地存储
            if (hasLocalRecord()) {
                showRestoreDialog();// 提示恢复
            }
        }
        // A review needs both extras; a "checkCode" alone leaves the fields unset and the title
        // unchanged.
        if (getIntent().getStringExtra("checkCode") != null && getIntent().getStringExtra("siteType") != null) {// 常规检查复查
            titleBar.setTitletText("常规安全检查复查");
            checkCode = getIntent().getStringExtra("checkCode");
            siteType = getIntent().getStringExtra("siteType");
            checkId = getIntent().getStringExtra("checkId");
            // The check id travels in submitParams so the server updates that check.
            submitParams.put("checkId", checkId);
        }
        // Checked after the review block, so an intent carrying both gets the edit title.
        if (getIntent().getStringExtra("status") != null) {// 编辑页面
            status = getIntent().getStringExtra("status");
            titleBar.setTitletText("常规安全检查编辑");
            checkId = getIntent().getStringExtra("checkId");
            submitParams.put("checkId", checkId);
        }
        // With the flag cleared here, onResume skips its lookup, so the draft table is not queried
        // twice.
        firstResume = false;
    }

    /**
     * 判断是否含有本地记录
     */
    public boolean hasLocalRecord() {
        // Queries the draft table with id plaId and type siteType, e.g. id "P1" and type "2". The
        // method only ever sets isLocal to true and returns the field, so an earlier true result
        // is kept.
        draftManager = new FireTableDao(context);
        Map<String, String> whereMap = new HashMap<String, String>();
        whereMap.put("id", plaId);
        whereMap.put("type", siteType);
        localData = draftManager.queryRecord(whereMap);
        if (localData.size() > 0) {// 本地有数据
            isLocal = true;
        }
        return isLocal;
    }

    /**
     * 是否提示恢复上次未提交记录的对话框。
     */
    public void showRestoreDialog() {
        // "是" merges the draft into DataMgr; "否" deletes the draft and clears isLocal.
        DialogHelper.showConfirm(context, "提示", "该企业还有记录未提交，是否需要加载。", "是", "否", new DialogHelper.DialogClickListener() {

            @Override
            public void onClick3(DialogInterface dialog1, int which) {
                // 基本信息
                Map<String, String> baseInfoMap = DataMgr.getInstance().getBaseInfo();
                // putAll merges over what DataMgr holds, which after clearDataMgr is only what was
                // entered since; draft values win where keys match.
                baseInfoMap.putAll(jsonToMap(localData.get("baseinfo")));
                // 消防安全管理员
                Map<String, String> safetyMap = DataMgr.getInstance().getSafety();
                safetyMap.putAll(jsonToMap(localData.get("safety")));
                // 消防安全管理信息
                Map<String, String> fireMap = DataMgr.getInstance().getFire();
                fireMap.putAll(jsonToMap(localData.get("fire")));

                // 新增消防设施
                List<Device> deviceList = DataMgr.getInstance().getAddDeviceList();
                // The same "device" JSON is decoded separately for this list and the next, so each
                // list gets its own objects. The person and risk columns are handled the same way.
                deviceList.addAll(jsonToDeviceList(localData.get("device")));
                //已经存在消防设施
                List<Device> existDeviceList = DataMgr.getInstance().getDeviceList();
                existDeviceList.addAll(jsonToDeviceList(localData.get("device")));

                // 新增消防人员
                List<Person> personList = DataMgr.getInstance().getAddPersonList();
                personList.addAll(jsonToPersonList(localData.get("person")));
                //已经存在消防人员
                List<Person> existPersonList = DataMgr.getInstance().getPersonList();
                existPersonList.addAll(jsonToPersonList(localData.get("person")));

                // 新增风险信息
                List<Risk> riskList = DataMgr.getInstance().getAddRiskList();
                riskList.addAll(jsonToRiskList(localData.get("risk")));
                //已经存在风险信息
                List<Risk> existRiskList = DataMgr.getInstance().getRiskList();
                existRiskList.addAll(jsonToRiskList(localData.get("risk")));

                // 图片
                List<cn.welravia.wisdom.lorritor.module.firecheck.om.Picture> picList =
                    DataMgr.getInstance().getPicList();
                // Restored pictures go into the same list that submitPictures later sends.
                picList.addAll(jsonToPictureList(localData.get("pic")));
            }
        }, new DialogHelper.DialogClickListener() {

            @Override
            public void onClick3(DialogInterface dialog, int which) {
                // 删除本地缓存
                putCompleteParams();
                // completeParams uses cbiId, which equals plaId, so this removes the record
                // hasLocalRecord found.
                draftManager.deleteRecord(completeParams);
                isLocal = false;
            }
        });
    }

    /**
     * 基本信息
     */
    public Map<String, String> jsonToMap(String json) {
        // Null or "" gives an empty map, so putAll in the restore adds nothing. Each value is
        // turned into text through toString.
        Map<String, String> map = new HashMap<>();
        if (json != null && !"".equals(json)) {
            Map<String, Object> linkedHashMap = JsonUtil.toLinkedHashMap(json);
            Set<String> keySet = linkedHashMap.keySet();
            for (String key : keySet) {
                map.put(key, linkedHashMap.get(key).toString());
            }
        }
        return map;
    }

    /**
     * 消防设施
     */
    public List<Device> jsonToDeviceList(String json) {
        List<Device> list = new ArrayList<>();
        // Null and "" are mapped to an empty list. Any other string goes to Gson as it is.
        if (json != null && !"".equals(json)) {
            Type type = new TypeToken<List<Device>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        }
        return list;
    }

    /**
     * 消防人员
     */
    public List<Person> jsonToPersonList(String json) {
        // Same null and empty rule as jsonToDeviceList, with Person as the element type.
        List<Person> list = new ArrayList<Person>();
        if (json != null && !"".equals(json)) {
            Type type = new TypeToken<List<Person>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        }
        return list;
    }

    /**
     * 风险信息
     */
    public List<Risk> jsonToRiskList(String json) {
        // Same pattern for Risk elements.
        List<Risk> list = new ArrayList<Risk>();
        if (json != null && !"".equals(json)) {
            Type type = new TypeToken<List<Risk>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        }
        return list;
    }

    /**
     * 图片信息
     */
    public List<cn.welravia.wisdom.lorritor.module.firecheck.om.Picture> jsonToPictureList(String json) {
        // Same pattern for the picture type, whose full name is spelled out in this file.
        List<cn.welravia.wisdom.lorritor.module.firecheck.om.Picture> list = new ArrayList<
            cn.welravia.wisdom.lorritor.module.firecheck.om.Picture>();
        if (json != null && !"".equals(json)) {
            Type type = new TypeToken<List<cn.welravia.wisdom.lorritor.module.firecheck.om.Picture>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each branch starts one sub-screen with the extras
        // it needs.
        if (v.getId() == R.id.addInfo) {// 基本检查信息
            Intent intent = new Intent(context, JjSubBaseInfoActivity.class);
            // Optional extras are added only when set. "localId" and "siteType" are sent in both
            // branches, and "isLocal" only when a draft was found.
            if (this.checkPlace != null) {
                intent.putExtra("checkPlace", checkPlace);
            }
            if (this.checkCode != null) {
                intent.putExtra("checkCode", checkCode);
            }
            if (this.checkId != null) {
                intent.putExtra("checkId", checkId);
            }
            if (this.status != null) {
                intent.putExtra("status", status);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
            }
            context.startActivity(intent);
        } else if (v.getId() == R.id.addSafety) {
            // With checkCode set, cbiId is added by the first block; without it, only the
            // non-draft branch adds cbiId, so a draft without a review sends none.
            Intent intent = new Intent(context, JjSubSafetyActivity.class);
            if (this.checkCode != null) {
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", cbiId);
            }
            context.startActivity(intent);
        } else if (v.getId() == R.id.addFire) {
            // Same extras rule as the safety branch.
            Intent intent = new Intent(context, JjSubFireActivity.class);
            if (this.checkCode != null) {
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", cbiId);
            }
            context.startActivity(intent);
        } else if (v.getId() == R.id.addPerson) {
            // Same extras rule as the safety branch.
            Intent intent = new Intent(context, JjSubPersonActivity.class);
            if (this.checkCode != null) {
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", cbiId);
            }
            context.startActivity(intent);
        } else if (v.getId() == R.id.addRisk) {
            // Same extras rule as the safety branch.
            Intent intent = new Intent(context, JjSubRiskActivity.class);
            if (this.checkCode != null) {
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", cbiId);
            }
            context.startActivity(intent);
        } else if (v.getId() == R.id.addDevice) {
            // Same extras rule as the safety branch.
            Intent intent = new Intent(context, JjSubDeviceActivity.class);
            if (this.checkCode != null) {
                intent.putExtra("checkCode", checkCode);
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("siteType", siteType);
            }
            if (isLocal) {
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
            } else {
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", cbiId);
            }
            context.startActivity(intent);
        } else if (v.getId() == R.id.addPic) {
            // Three exclusive cases in order: a draft, then a review (keyed by checkId), then a
            // new entry (marked "add").
            if (isLocal) {// 有本地存储
                Intent intent = new Intent(context, SubPicListActivity.class);
                intent.putExtra("isLocal", isLocal);
                intent.putExtra("localId", plaId);
                intent.putExtra("siteType", siteType);
                context.startActivity(intent);
            } else {
                if (this.checkCode != null) {// 常规检查上传照片时
                    Intent intent = new Intent(context, SubPicListActivity.class);
                    intent.putExtra("checkCode", checkCode);
                    intent.putExtra("checkId", checkId);
                    context.startActivity(intent);
                } else {// 场所新增上传照片时
                    Intent intent = new Intent(context, SubPicListActivity.class);
                    intent.putExtra("add", "add");
                    intent.putExtra("localId", plaId);
                    intent.putExtra("siteType", siteType);
                    context.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.addRecord) {// 检查记录
            Intent intent = new Intent(context, SubRecordActivity.class);
            // The record screen gets plaId as "cbiId" and a fixed "2" instead of the siteType
            // field.
            intent.putExtra("cbiId", plaId);
            intent.putExtra("siteType", "2");
            context.startActivity(intent);
        }
    }

    // 组装提交参数
    public void putSubmitParams() {
        // The fixed keys go in first and the DataMgr maps after them, so a sub-screen key of the
        // same name (e.g. "siteType") overrides them; among the maps, fire is merged last and
        // wins.
        submitParams.put("siteType", siteType);
        submitParams.put("cbiId", cbiId);
        if (!StringUtil.isBlankOrNullString(gridId)) {
            submitParams.put("gridId", gridId);
        }
        submitParams.put("corPlaceName", placeName);

        // 基本信息
        Map<String, String> baseInfoDataMap = DataMgr.getInstance().getBaseInfo();
        submitParams.putAll(baseInfoDataMap);
        // 消防安全管理员
        Map<String, String> safetyMap = DataMgr.getInstance().getSafety();
        submitParams.putAll(safetyMap);
        // 消防安全管理信息
        Map<String, String> fireMap = DataMgr.getInstance().getFire();
        submitParams.putAll(fireMap);

        // For each of devices, persons and risks, the add list becomes "inserted" and the exist
        // list "deleted", serialized by JsonUtil.toJson3 into one string parameter.
        ToDevice toDevice = new ToDevice();
        // 新增消防设施
        List<Device> addDeviceList = DataMgr.getInstance().getAddDeviceList();
        toDevice.setInserted(addDeviceList);
        // 已经存在消防设施
        List<Device> deviceList = DataMgr.getInstance().getExistDeviceList();
        toDevice.setDeleted(deviceList);
        String sds = JsonUtil.toJson3(toDevice);
        submitParams.put("enterpriseCheckSdsString", sds);

        ToPerson toPerson = new ToPerson();
        // 新增消防人员
        List<Person> personList = DataMgr.getInstance().getAddPersonList();
        toPerson.setInserted(personList);
        // 已经存在消防人员
        List<Person> existPersonList = DataMgr.getInstance().getExistPersonList();
        toPerson.setDeleted(existPersonList);
        String persons = JsonUtil.toJson3(toPerson);
        submitParams.put("enterpriseCheckManString", persons);

        ToRisk toRisk = new ToRisk();
        // 新增风险隐患信息
        List<Risk> riskList = DataMgr.getInstance().getAddRiskList();
        toRisk.setInserted(riskList);
        // 已经存在风险隐患信息
        List<Risk> existRiskList = DataMgr.getInstance().getExistRiskList();
        toRisk.setDeleted(existRiskList);
        String risks = JsonUtil.toJson3(toRisk);
        submitParams.put("corpSafetyHazardRiskString", risks);
    }

    // 组装保存参数
    public void putSaveParams() {
        // Only the two keys the existence check uses.
        saveParams.put("siteType", siteType);
        saveParams.put("cbiId", cbiId);

    }

    // 组装删除本地缓存参数
    public void putCompleteParams() {
        // The same id and type pair that saveTask deletes with.
        completeParams.put("type", siteType);
        completeParams.put("id", cbiId);

    }

    // 清除之前残留的数据
    public void clearDataMgr() {
        // Empties all fifteen DataMgr collections this flow uses, including the cache lists not
        // touched elsewhere in this screen.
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

    /**
     * Back cancels any pending request so its callback does not run after the user leaves.
     */
    @Override
    protected void onBackPressedAction() {
        // 撤销所有请求
        submitPresenter.cancelTask();
    }

    /**
     * loadData clears this, so whichever of loadData and the first onResume runs first decides who
     * queries the draft table.
     */
    boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the draft table once, for the case where loadData has not already done so.
        if (firstResume) {
            hasLocalRecord();
            firstResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static picture selection is shared, so it is cleared when this screen goes away to
        // keep the next check from starting with old images.
        PictureUploadListActivity.selectedImages.clear();
    }
}
