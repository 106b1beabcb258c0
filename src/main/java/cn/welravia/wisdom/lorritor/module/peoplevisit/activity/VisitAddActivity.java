/*
 * Shows and submits a form that records one person visit, either as a new visit or as an edit of
 * an existing one. initViews binds the widgets and wires three buttons (save, archive, submit) to
 * one shared path: validateInput, then collectParams into the shared submitParams map, then an op
 * code, then VisitAnnexBo.uploadAnnexes in add mode or updateAnnexes in edit mode, with
 * saveCallback handling the reply. initData decides what to load: a ciRsId extra loads base
 * information, a visitId extra switches to edit mode and loads that visit, and both replies go
 * through fillRecord to fill dictionaries, spinners, visited-type choices and existing images.
 * initData uses visitService, titleBar and the heart widgets, so it depends on initViews having
 * run first.
 */
package cn.welravia.wisdom.lorritor.module.peoplevisit.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import callback2.ResultCallback;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload.UploadImage;
import cn.welravia.wisdom.lorritor.common.widget.ExpandMoreSelect;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.FireCheckPersonView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.LocationHelper;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;

import http2.ResponseCallback;

import persondialog.AddVisitPersonDialog;
import persondialog.SelectPersonDialog;

import visitdetail.VisitAnnexBo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员走访数据的添加功能
 * 
 */
public class VisitAddActivity extends BaseActivity {

    /**
     * Service that loads base information and visits, and sends the form with its images; it is
     * created in initViews and used by initData and all three buttons.
     */
    private VisitAnnexBo visitService;
    /**
     * Built lazily the first time the visited-type selector is clicked, then reused, so it keeps
     * the item list from the first fillRecord call.
     */
    private SelectPersonDialog visitedTypeDialog;

    private Button saveButton;
    private Button fileButton;
    private Button uploadButton;
    /**
     * Set from the loaded record in fillRecord and sent back as "ciRsId" on submit; it stays null
     * if no record was loaded.
     */
    private String ciRsId;
    /**
     * Non-null only when the intent carries a visitId; that also puts the screen into edit mode,
     * and collectParams then adds it to the submit.
     */
    private String visitId;
    private String pType;
    private LinearLayout heartLayout;
    private CheckBox proMemberCheck;
    private TextView proMemberName;
    private CheckBox expMemberCheck;
    private TextView expMemberName;
    private CheckBox polMemberCheck;
    private TextView polMemberName;
    /**
     * Raw intent extra; only the value "1" shows the heart layout and presets visitedType to "AR".
     */
    private String isAddHeart;
    private String heartProName;
    private String heartExpName;
    private String heartPolName;
    private String address;
    ExpandEditText visitNameEdit;
    AddVisitPersonDialog personDialog;
    ExpandDialogSpinner patientConditionSpinner;
    FireCheckPersonView currentPersonItem;
    private BaseTitleView titleBar; // title
    private LinearLayout baseInfoLayout; // 走访信息布局
    private ExpandText gridNameText; // 区域名称
    private String gridId; // 区域id
    private ExpandText genderText; // 性别

    private ExpandImageShow imageShow;

    private ExpandDialogSpinner recentStateSpinner;
    private ExpandDialogSpinner visitFormSpinner;
    private ExpandDialogSpinner visitEffectSpinner;
    private ExpandDialogSpinner riskAssessmentSpinner;
    private ExpandSelectText visitedTypeSelect;
    private ExpandEditText visitCauseEdit;
    private ExpandMoreSelect visitPersonSelect;
    private ExpandDateTimePicker visitTimePicker;
    private ExpandText visitedTypeText;
    /**
     * Persons added in smillness mode, each a map that has at least "id", "name" and "typeCN";
     * rows are matched by "id", and collectParams sends the list as JSON under "visitListArr".
     */
    List<Map<String, String>> visitList = new ArrayList<Map<String, String>>();

    /**
     * 获取 走访基本信息的回调
     */
    private ResultCallback detailCallback = null;

    /**
     * 查询获取信息的参数， 包括 gridId ciRsId partyId
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    /**
     * 获取走访信息回调
     */
    private ResultCallback visitDetailCallback = null;

    /**
     * 提交走访信息的回调
     */
    private ResultCallback saveCallback = null;
    /**
     * 提交参数
     */
    private Map<String, String> submitParams = new HashMap<String, String>();
    /**
     * 与人员关系选项
     */
    private List<String> visitedTypeNames = new ArrayList<String>();
    /**
     * Kept in step with visitedTypeNames: both are filled from the visited-type selector's
     * ";"-separated text and value in collectParams.
     */
    private List<String> visitedTypeValues = new ArrayList<String>();

    /**
     * File names of the images currently shown, rebuilt on every collectParams and passed to
     * uploadAnnexes in add mode.
     */
    private List<String> fileNames = new ArrayList<String>();
    private String mode = "add"; // 控制走访操作 add：新增走访 edit：修改走访
    private String age = ""; // 被走访人年龄
    private String gender = ""; // 性别
    private String partyId = ""; // 被走访人Id

    // 修改走访时，新增的图片
    private List<String> uploadedUrls = new ArrayList<String>();
    // 新增图片的文件名
    private List<String> localFileNames = new ArrayList<String>();

    /**
     * Read from the "smillness" intent extra; when true, the screen collects a list of visit
     * persons and a patient condition in place of the single visit name field.
     */
    boolean smillnessMode = false;

    @Override
    protected void initViews() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("人员走访新增");
        titleBar.setRightButtonVisibility(View.GONE);
        baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);
        gridNameText = (ExpandText) baseInfoLayout.findViewWithTag("gridId");
        genderText = (ExpandText) baseInfoLayout.findViewWithTag("gender");

        // 人员走访 - 大病专项
        visitNameEdit = (ExpandEditText) findViewById(R.id.visitName);
        patientConditionSpinner = (ExpandDialogSpinner) findViewById(R.id.patientCondition);
        // Must be read before the branch below, which shows or hides the person list, the name
        // field and the patient-condition spinner.
        smillnessMode = getIntent().getBooleanExtra("smillness", false);

        recentStateSpinner = (ExpandDialogSpinner) baseInfoLayout.findViewWithTag("recentState");
        // Runs after a recent-state choice: the submit button is shown only for the two states
        // "异常" and "活动频繁" and hidden otherwise. uploadButton is assigned later in this method, but
        // that happens before any click can reach this listener.
        recentStateSpinner.setAfterClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView spinnerText = (TextView) v;

                if ("异常".equals(spinnerText.getText().toString())
                        || "活动频繁".equals(spinnerText.getText().toString())) {
                    uploadButton.setVisibility(View.VISIBLE);
                } else {
                    uploadButton.setVisibility(View.GONE);
                }
            }
        });
        visitFormSpinner = (ExpandDialogSpinner) baseInfoLayout.findViewWithTag("visitForm");
        visitEffectSpinner = (ExpandDialogSpinner) baseInfoLayout.findViewWithTag("visitEffect");
        riskAssessmentSpinner = (ExpandDialogSpinner) baseInfoLayout
                .findViewWithTag("riskAssessment");
        visitTimePicker = (ExpandDateTimePicker) baseInfoLayout.findViewWithTag("visitTimeStr");
        visitPersonSelect = (ExpandMoreSelect) findViewById(R.id.jx_zoufangrenyuan);
        // The visit-person list is marked required only when the running package name matches this
        // one value.
        if ("cn.welravia.wisdom.lorritor.jx".equals(context.getPackageName())) {
            visitPersonSelect.setRequired(true);
        }
        if (smillnessMode) {
            visitPersonSelect.setVisibility(View.VISIBLE);
            visitNameEdit.setVisibility(View.GONE);
            patientConditionSpinner.setVisibility(View.VISIBLE);
            visitPersonSelect.setRightButtonVisibility(View.GONE);
            // In smillness mode, tapping the list opens a fresh dialog. Its listener either
            // appends a new person row or updates the row that was tapped last.
            visitPersonSelect.setLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    personDialog = new AddVisitPersonDialog(VisitAddActivity.this,
                            new AddVisitPersonDialog.OnVisitPersonAddedListener() {
                                @Override
                                public void onVisitInfoChanged(Map<String, String> person) {
                                    // Scans the whole list and keeps the last position whose "id"
                                    // equals the incoming one. The incoming map must carry an
                                    // "id", because equals is called on it.
                                    int index = -1;
                                    for (int i = 0; i < visitList.size(); i++) {
                                        if (person.get("id").equals(visitList.get(i).get("id"))) {
                                            index = i;
                                        }
                                    }

                                    // New person: stores the map, builds a row with delete and
                                    // edit handlers, and adds it together with a 10-pixel spacer.
                                    if (index == -1) {
                                        visitList.add(person);

                                        final FireCheckPersonView personItem = new FireCheckPersonView(
                                                context);
                                        personItem
                                                .setOnDeleteListener(new FireCheckPersonView.OnDeleteListener() {
                                                    @Override
                                                    public void onDelete() {
                                                        // List.remove compares maps with equals, so the
                                                        // first map equal to this person is removed,
                                                        // together with its row.
                                                        visitList.remove(person);
                                                        visitPersonSelect.removeItem(personItem);
                                                    }
                                                });
                                        personItem
                                                .setOnItemClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (personDialog != null) {
                                                            // Records which row is being edited before reopening
                                                            // the shared dialog. The update branch below depends
                                                            // on this to find the row to refresh.
                                                            currentPersonItem = personItem;
                                                            personDialog.setVisitInfo(person);
                                                            personDialog.show();
                                                        }
                                                    }
                                                });
                                        personItem.setName(person.get("name"));
                                        personItem.setIdcard(person.get("typeCN"));

                                        visitPersonSelect.addItem(personItem);

                                        // Plain spacer view of full width and 10 pixels high,
                                        // placed after each added person row.
                                        ImageView splitLine = new ImageView(getApplicationContext());
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, 10);
                                        splitLine.setLayoutParams(params);
                                        visitPersonSelect.addItem(splitLine);
                                    } else {
                                        // Known person: replaces the map at the same position and
                                        // rebinds the handlers and labels of currentPersonItem,
                                        // which holds the row last opened for editing.
                                        visitList.set(index, person);
                                        final FireCheckPersonView personItem = currentPersonItem;
                                        personItem
                                                .setOnDeleteListener(new FireCheckPersonView.OnDeleteListener() {
                                                    @Override
                                                    public void onDelete() {
                                                        visitList.remove(person);
                                                        visitPersonSelect.removeItem(personItem);
                                                    }
                                                });
                                        personItem
                                                .setOnItemClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (personDialog != null) {
                                                            currentPersonItem = personItem;
                                                            personDialog.setVisitInfo(person);
                                                            personDialog.show();
                                                        }
                                                    }
                                                });
                                        personItem.setName(person.get("name"));
                                        personItem.setIdcard(person.get("typeCN"));
                                    }
                                }

                            }, R.style.MyDialog);
                    // Touching outside does not close the dialog, so it can only close through its
                    // own controls.
                    personDialog.setCanceledOnTouchOutside(false);
                    personDialog.show();
                }
            });
        } else {
            visitPersonSelect.setVisibility(View.GONE);
            patientConditionSpinner.setVisibility(View.GONE);
            visitNameEdit.setVisibility(View.VISIBLE);
        }
        visitCauseEdit = (ExpandEditText) baseInfoLayout.findViewWithTag("visitCause");
        visitedTypeSelect = (ExpandSelectText) findViewById(R.id.ktypesSel);
        visitedTypeText = (ExpandText) findViewById(R.id.ktypesText);
        imageShow = (ExpandImageShow) findViewById(R.id.picShow);
        imageShow.setAddBtnVisibility(View.VISIBLE); // 走访图片上传的添加按钮可见
        imageShow.setModule("common");
        // At most five images can be attached.
        imageShow.setCount(5); // 可上传的最多文件数
        imageShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        if ("cn.welravia.community.grid.nc".equals(context.getPackageName())) {
            imageShow.setRequired(true);
        }
        // Images are also required when the user's stored org code starts with this prefix and the
        // package is this one; validateInput repeats both required-image checks.
        if (AppContextUtil.getValue(context, "userOrgCode").startsWith(
                "3607")
                && "cn.welravia.wisdom.lorritor.jx".equals(context.getPackageName())) {
            imageShow.setRequired(true);
        }

        visitService = new VisitAnnexBo(context);
        /* 按钮的点击响应*/
        // 保存
        saveButton = (Button) findViewById(R.id.save);
        // Save uses op "0". Every button first validates, shows a loading dialog, refreshes
        // submitParams, and only then sends.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    DialogHelper.showLoading(context, "保存中...");
                    collectParams();
                    // 保存 op = "0" 提交 op = "1"
                    submitParams.put("op", "0");
                    // When the configured region equals JINJIANG, visitedType is taken from the
                    // intent extra, replacing any value set earlier such as the "AR" from
                    // initData.
                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                        submitParams.put("visitedType",
                                getIntent().getStringExtra("visitedType"));
                    }
                    // Add mode sends the shown images' upload URLs and file names. Edit mode first
                    // splits out the newly added images and sends the ids of deleted images as a
                    // comma list.
                    if ("add".equals(mode)) {
                        visitService.uploadAnnexes(saveCallback, submitParams,
                                visitedTypeNames, visitedTypeValues,
                                imageShow.getUploadUrl(), fileNames);
                    } else {
                        collectNewImages();
                        visitService.updateAnnexes(saveCallback, submitParams, visitedTypeNames,
                                visitedTypeValues, uploadedUrls, localFileNames, getDelImageIds());
                    }
                }
            }
        });

        // Archive button: same path as save, but with op "2".
        fileButton = (Button) findViewById(R.id.tofile);
        fileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    DialogHelper.showLoading(context, "保存中...");
                    collectParams();
                    // 保存 op = "0" 提交 op = "1" 归档 op = "2"
                    submitParams.put("op", "2");

                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                        submitParams.put("visitedType",
                                getIntent().getStringExtra("visitedType"));
                    }

                    if ("add".equals(mode)) {
                        visitService.uploadAnnexes(saveCallback, submitParams,
                                visitedTypeNames, visitedTypeValues,
                                imageShow.getUploadUrl(), fileNames);
                    } else {
                        collectNewImages();
                        visitService.updateAnnexes(saveCallback, submitParams, visitedTypeNames,
                                visitedTypeValues, uploadedUrls, localFileNames, getDelImageIds());
                    }

                }
            }
        });

        // 上传
        uploadButton = (Button) findViewById(R.id.upload);
        // Submit button: same path with op "1". It is only reachable once the recent-state
        // listener has made it visible.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    DialogHelper.showLoading(context, "保存中...");
                    collectParams();
                    // 保存 op = "0" 提交 op = "1" 归档 op = "2"
                    submitParams.put("op", "1");
                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                        submitParams.put("visitedType",
                                getIntent().getStringExtra("visitedType"));
                    }
                    if ("add".equals(mode)) {
                        // 新增一次走访
                        visitService.uploadAnnexes(saveCallback, submitParams,
                                visitedTypeNames, visitedTypeValues,
                                imageShow.getUploadUrl(), fileNames);
                    } else {
                        collectNewImages();
                        visitService.updateAnnexes(saveCallback, submitParams, visitedTypeNames,
                                visitedTypeValues, uploadedUrls, localFileNames, getDelImageIds());
                    }

                }
            }
        });

        // 保存走访信息的回调
        saveCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String result = dataObject.getString("resultCode");
                    if ("0".equals(result)) {
                        TipsToast.showShortSuccess(context, "保存成功！");
                        // Sets the shared refresh flag so a list screen can reload. When the
                        // intent has the "impopu" extra, the caller also gets result code 1 before
                        // the screen closes.
                        DataMgr.getInstance().setRefreshList(true);
                        if (getIntent().hasExtra("impopu")) {
                            context.setResult(1);
                        }
                        finish();
                    } else {
                        TipsToast.showShortError(context, "保存失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // Three checkbox and name pairs for the heart members. initData fills the names, and
        // collectParams reads the boxes only while heartLayout is visible.
        heartLayout = (LinearLayout) findViewById(R.id.xfLayout);
        proMemberCheck = (CheckBox) findViewById(R.id.zjCheckBox);
        proMemberName = (TextView) findViewById(R.id.zjName);

        expMemberCheck = (CheckBox) findViewById(R.id.zyCheckBox);
        expMemberName = (TextView) findViewById(R.id.zyName);

        polMemberCheck = (CheckBox) findViewById(R.id.zfCheckBox);
        polMemberName = (TextView) findViewById(R.id.zfName);
        // Location lookup only runs for this one package, and the handler below checks the same
        // package again before using the address.
        if ("cn.welravia.community.grid.gs".equals(context.getPackageName())) {
            startLocation();
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Stores the address from the location callback, then posts message 0, so the image widget
        // is updated in the handler rather than inside the callback.
        LocationHelper.requestLocation(context, new LocationHelper.BDLocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                address = location.getAddrStr();
                locationHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * The no-argument Handler is tied to the looper of the thread that builds the activity, so
     * handleMessage runs there.
     */
    private Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if ("cn.welravia.community.grid.gs".equals(context.getPackageName())) {
                    // A null address becomes "", so the image widget never receives null.
                    imageShow.setAddress(address == null ? "" : address);
                }
            }
        }
    };

    @Override
    protected void initData() {
        // partyId may be null if the extra is missing; it is still put into queryParams and
        // submitParams as is.
        partyId = getIntent().getStringExtra("partyId");
        // Base information is loaded only when a ciRsId extra exists. This block and the visitId
        // block below are independent, so both can run, and each reply is passed to fillRecord.
        if (getIntent().getStringExtra("ciRsId") != null) {
            String gridId_ = getIntent().getStringExtra("gridId");
            String ciRsId_ = getIntent().getStringExtra("ciRsId");
            pType = getIntent().getStringExtra("pType");

            if (getIntent().getStringExtra("isAddHeart") != null) {
                isAddHeart = getIntent().getStringExtra("isAddHeart");
                if ("1".equals(isAddHeart)) {
                    // Presets visitedType to "AR" in the shared submit map. The map is reused
                    // across submits, so this value is sent unless a later put replaces it.
                    submitParams.put("visitedType", "AR");

                    heartLayout.setVisibility(View.VISIBLE);
                    heartProName = getIntent().getStringExtra("zjName");
                    heartExpName = getIntent().getStringExtra("zyName");
                    heartPolName = getIntent().getStringExtra("zfName");
                    proMemberName.setText(heartProName);
                    expMemberName.setText(heartExpName);
                    polMemberName.setText(heartPolName);
                }
            }

            // An empty value or the literal text "null" is sent as "", so the query never carries
            // the word null.
            if (TextUtils.isEmpty(gridId_) || "null".equals(gridId_)) {
                gridId_ = "";
            }
            queryParams.put("gridId", gridId_);

            if (TextUtils.isEmpty(ciRsId_) || "null".equals(ciRsId_)) {
                ciRsId_ = "";
            }
            queryParams.put("ciRsId", ciRsId_);
            queryParams.put("partyId", partyId);
            detailCallback = new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        fillRecord(dataObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            DialogHelper.showLoading(context);
            // The loading dialog opened just before is closed inside detailCallback; a reply that
            // fails to parse still closes it first.
            visitService.updateVisitInfo(detailCallback, queryParams);
        }

        if (getIntent().getStringExtra("visitId") != null) {
            visitId = getIntent().getStringExtra("visitId");
            titleBar.setTitletText("人员走访修改");
            // Switching mode here makes every button use updateAnnexes with new and deleted image
            // lists instead of uploadAnnexes.
            mode = "edit"; // 修改 人员走访信息
            visitDetailCallback = new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        fillRecord(dataObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            DialogHelper.showLoading(context);
            visitService.loadVisitById(visitDetailCallback, visitId);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.visit_add_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the form from a reply's data object. visitFormDC, assessmentDC, visitEffectDC,
     * recentStatusDC and record are read with getJSON*, so if one is missing an exception skips
     * everything after it, and the error is only printed.
     */
    private void fillRecord(JSONObject dataObject) {
        if (dataObject != null) {
            try {
                JSONObject record = dataObject.getJSONObject("record");
                JSONArray visitedTypeArr = null;
                JSONArray visitForm = dataObject.getJSONArray("visitFormDC");
                JSONArray riskAssessment = dataObject.getJSONArray("assessmentDC");
                JSONArray visitEffect = dataObject.getJSONArray("visitEffectDC");
                JSONArray recentState = dataObject.getJSONArray("recentStatusDC");

                // Only smillness mode needs the patient-condition and visit-part-type
                // dictionaries, and only the first one feeds a spinner here.
                if (smillnessMode) {
                    JSONArray patientCondition = dataObject.getJSONArray("patientConditionDC");
                    JSONArray visitPartType = dataObject.getJSONArray("visitPartTypeDC");
                    DataManager.getInstance().setPatientConditionDC(
                            DictListUtils.parseItems(patientCondition));
                    DataManager.getInstance().setVisitPartTypeDC(
                            DictListUtils.parseItems(visitPartType));
                    patientConditionSpinner.setSpinnerItem(DataManager.getInstance()
                            .getPatientConditionDC());
                }
                String domain = JsonUtil.getStringOrEmpty(dataObject, "domain");

                // Each dictionary is stored in the DataManager singleton and then read back into
                // its spinner, so other screens can see the latest lists.
                DataManager.getInstance().setVisitFormDC(DictListUtils.parseItems(visitForm));
                visitFormSpinner.setSpinnerItem(DataManager.getInstance().getVisitFormDC());

                DataManager.getInstance().setAssessmentDC(DictListUtils.parseItems(riskAssessment));
                riskAssessmentSpinner.setSpinnerItem(DataManager.getInstance().getAssessmentDC());

                DataManager.getInstance().setRecentStatusDC(DictListUtils.parseItems(recentState));
                recentStateSpinner.setSpinnerItem(DataManager.getInstance().getRecentStatusDC());

                DataManager.getInstance().setVisitEffectDC(DictListUtils.parseItems(visitEffect));
                visitEffectSpinner.setSpinnerItem(DataManager.getInstance().getVisitEffectDC());

                // 有受访人员类型字典时使用多选，否则只显示文本
                if (!dataObject.isNull("visitedTypeDC")) {
                    visitedTypeArr = dataObject.getJSONArray("visitedTypeDC");
                    // The items are parsed from the same array, so items.get(i) matches entry i.
                    // For example, entry i {COLUMN_VALUE:"01", COLUMN_VALUE_REMARK:"X", OWNED:"1"}
                    // checks item i and puts "01" mapped to "X" into the preselection.
                    final List<SpinnerItem> items = DictListUtils.parseItems(visitedTypeArr);
                    Map<String, String> value = new HashMap<String, String>();
                    for (int i = 0; i < visitedTypeArr.length(); i++) {
                        JSONObject visitedType = visitedTypeArr.getJSONObject(i);
                        if (!visitedType.isNull("OWNED")
                                && "1".equals(JsonUtil.getStringOrEmpty(visitedType, "OWNED"))) {
                            items.get(i).setCheck(true);
                            value.put(JsonUtil.getStringOrEmpty(visitedType, "COLUMN_VALUE"),
                                    JsonUtil.getStringOrEmpty(visitedType, "COLUMN_VALUE_REMARK"));
                        }
                    }

                    visitedTypeSelect.setSelectValue(value);
                    visitedTypeSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (visitedTypeDialog == null) {
                                visitedTypeDialog = new SelectPersonDialog(context, items,
                                        new SelectPersonDialog.OnPersonSelectedListener() {
                                            @Override
                                            public void onSelected(Map<String, String> person) {
                                                // The dialog returns the whole selection, so the old
                                                // one is cleared before the new map is applied.
                                                visitedTypeSelect.clearSelection();
                                                visitedTypeSelect.setSelectValue(person);
                                            }
                                        });
                            }
                            visitedTypeDialog.show();
                        }
                    });
                } else {
                    visitedTypeSelect.setVisibility(View.GONE);
                    visitedTypeText.setVisibility(View.VISIBLE);
                }

                // Fills every tagged child of baseInfoLayout from record. The lines after it then
                // set fields that need their own conversion.
                FormDataCollector.setValuesFromJson(baseInfoLayout, record);
                gridNameText
                        .setValue(JsonUtil.getStringOrEmpty(record, "gridName"));
                gridId = JsonUtil.getStringOrEmpty(record, "gridId");
                // Raw "M" or "F", in any case, is shown as 男 or 女; any other value, including a
                // missing one, shows an empty gender.
                if ("M".equalsIgnoreCase(StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(
                        record, "gender")))) {
                    genderText.setValue("男");
                } else if ("F".equalsIgnoreCase(StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(
                        record, "gender")))) {
                    genderText.setValue("女");
                } else {
                    genderText.setValue("");
                }
                // For this package the shown gender is worked out again: a raw value equal to 女
                // shows 女, and anything else, including "F" or empty, shows 男.
                if (AppUtil.getPackageName(this.context).equals("cn.welravia.wisdom.lorritor.jx")) {
                    genderText.setValue(
                            JsonUtil.getStringOrEmpty(record, "gender").equals("女") ? "女"
                                    : "男");
                }
                // The raw gender and age from the record are what get sent back, not the displayed
                // text.
                gender = JsonUtil.getStringOrEmpty(record, "gender");
                age = JsonUtil.getStringOrEmpty(record, "age");

                ciRsId = JsonUtil.getStringOrEmpty(record, "ciRsId");
                // The visit time is set again directly on the picker, after the bulk fill, using
                // the record's visitTimeStr value.
                ExpandDateTimePicker visitTimePicker_ = (ExpandDateTimePicker) baseInfoLayout
                        .findViewWithTag("visitTimeStr");
                visitTimePicker_.setValue(JsonUtil.getStringOrEmpty(record, "visitTimeStr"));

                JSONArray annexList = dataObject.optJSONArray("annexList");
                if (annexList != null && annexList.length() > 0) {
                    // 填入图片
                    List<Map<String, String>> piclist = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < annexList.length(); i++) {
                        Map<String, String> pic = new HashMap<String, String>();
                        JSONObject picObj = (JSONObject) annexList.get(i);
                        pic.put("fullPath",
                                domain + JsonUtil.getStringOrEmpty(picObj, "annexUrl"));
                        pic.put("fileName",
                                JsonUtil.getStringOrEmpty(picObj, "annexName"));
                        pic.put("uploadedUrl",
                                JsonUtil.getStringOrEmpty(picObj, "annexUrl"));
                        pic.put("domain", domain);
                        pic.put("id", JsonUtil.getStringOrEmpty(picObj, "annexId"));
                        pic.put("fileId", "0");
                        piclist.add(pic);
                    }
                    imageShow.setImagesFromMaps(piclist);
                    imageShow.setAddBtnVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns false, so the
     * user sees one message at a time. An empty selected value counts as no choice for each
     * spinner.
     */
    private boolean validateInput() {
        // 验证近期动态
        if ("".equals(recentStateSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(context, "请选择近期动态");
            return false;
        }
        // 验证走访形式
        if ("".equals(visitFormSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(context, "请选择走访形式");
            return false;
        }
        // 验证走访效果
        if ("".equals(visitEffectSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(context, "请选择走访效果");
            return false;
        }
        // 验证风险评估
        if ("".equals(riskAssessmentSpinner.getSelectedItemValue())) {
            DialogToastUtil.showToast(context, "请选择风险评估");
            return false;
        }
        // 验证走访原因
        if ("".equals(visitCauseEdit.getValue())) {
            DialogToastUtil.showToast(context, "走访原因不能为空");
            return false;
        }
        // 验证走访时间
        if ("".equals(visitTimePicker.getValue())) {
            DialogToastUtil.showToast(context, "走访时间不能为空");
            return false;
        }
        // Smillness mode also needs a patient condition and at least one visit person.
        if (smillnessMode) {
            if (TextUtils.isEmpty(patientConditionSpinner.getSelectedItemValue())) {
                DialogToastUtil.showToast(context, "患者状况不能为空");
                return false;
            }

            if (visitList == null || visitList.size() <= 0) {
                DialogToastUtil.showToast(context, "至少有一个走访人员");
                return false;
            }
        }
        // 验证受访人员类型
        if (visitedTypeSelect.getVisibility() == View.VISIBLE
                && "".equals(visitedTypeSelect.getText())) {
            DialogToastUtil.showToast(context, "受访人员类型不能为空");
            return false;
        }

        // These two image checks repeat the required-image conditions from initViews and count the
        // widget's upload URLs.
        if ("cn.welravia.community.grid.nc".equals(context.getPackageName())) {
            if (imageShow.getUploadUrl().size() == 0) {
                DialogToastUtil.showToast(context, "请上传走访照片");
                return false;
            }
        }
        if (AppContextUtil.getValue(context, "userOrgCode").startsWith(
                "3607")
                && "cn.welravia.wisdom.lorritor.jx".equals(context.getPackageName())) {
            if (imageShow.getUploadUrl().size() == 0) {
                DialogToastUtil.showToast(context, "请上传走访照片");
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the form values to submitParams, which lives for the whole screen. Keys from an earlier
     * attempt stay in the map unless they are overwritten or removed, as putFlag does for the
     * heart flags.
     */
    private void collectParams() {
        // 需要提交的参数
        submitParams.putAll(FormDataCollector.collectValues(baseInfoLayout));
        // 获取与人关系参数
        if (visitedTypeSelect.getVisibility() == View.VISIBLE) {
            // Splits the selector's ";"-joined text, so "A;B" gives ["A","B"]. The lists are
            // cleared and refilled only when the text is not empty; otherwise the earlier contents
            // are kept.
            String explain = visitedTypeSelect.getText();
            if (!"".equals(explain)) {
                visitedTypeNames.clear();
                String[] item = explain.split(";");
                int size = item.length;
                for (int i = 0; i < size; i++) {
                    visitedTypeNames.add(item[i]);
                }
            }

            String value = visitedTypeSelect.getValue();
            if (!"".equals(explain)) {
                visitedTypeValues.clear();
                String[] item = value.split(";");
                int size = item.length;
                for (int i = 0; i < size; i++) {
                    visitedTypeValues.add(item[i]);
                }
            }
        }

        // These fields come from fillRecord and initData, not from the form layout, so they are
        // added after putAll and take precedence over any same-named form values.
        submitParams.put("age", age); // 年龄
        submitParams.put("gender", gender); // 性别
        submitParams.put("gridName", gridNameText.getValue()); // 走访区域
        submitParams.put("gridId", gridId); // 走访区域id
        submitParams.put("ciRsId", ciRsId); // 走访人员id
        submitParams.put("partyId", partyId);

        if (smillnessMode) {
            // Serialised with Gson as a JSON array of the person maps, in the order they were
            // added.
            submitParams.put("visitListArr", new Gson().toJson(visitList));
        }

        if (visitId != null) {
            submitParams.put("visitId", visitId);
        }
        // 获取用于上传新增图片的参数
        List<ImageFilePo> filepaths = imageShow.getImageFilePath();
        fileNames.clear();

        int len = filepaths.size();
        for (int i = 0; i < len; i++) {
            fileNames.add(filepaths.get(i).getFileName());
        }

        // Only checked boxes add a flag of "1". An unchecked box sends no key.
        if (heartLayout.getVisibility() == View.VISIBLE) {
            putFlag("isVisHeartProMember", proMemberCheck.isChecked());
            putFlag("isVisHeartExpMember", expMemberCheck.isChecked());
            putFlag("isVisHeartPolMember", polMemberCheck.isChecked());
        }
    }

    // Puts "1" under key when checked, and removes key otherwise, so an earlier submit's flag is
    // not sent again.
    private void putFlag(String key, boolean checked) {
        if (checked) {
            submitParams.put(key, "1");
        } else {
            submitParams.remove(key);
        }
    }

    /**
     * 
     * 获取删除的图片的id用于同步
     */
    private String getDelImageIds() {
        // Joins the deleted images' ids with commas and drops the trailing comma: ids 5 and 9 give
        // "5,9," and then "5,9". An empty or null list gives "".
        List<UploadImage> delImas = imageShow.getDelImage();
        String ids = "";

        if (delImas != null && delImas.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (UploadImage ima : delImas) {
                buffer.append(ima.getId());
                buffer.append(",");
            }
            ids = buffer.toString();
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * 
     * 筛选出现新增的照片
     */
    private void collectNewImages() {
        // Only images with a local filePath count as new. Each one adds its uploadedUrl and the
        // last part of its path, for example "/x/y/b.jpg" gives "b.jpg", so the two lists stay in
        // step.
        List<UploadImage> images = imageShow.getImas();
        uploadedUrls.clear();
        localFileNames.clear();
        for (UploadImage image : images) {
            if (image.filePath != null) {
                uploadedUrls.add(image.uploadedUrl);
                File file = new File(image.filePath);
                localFileNames.add(file.getName());
            }
        }
    }

}
