/*
 * Builds and submits an event report form whose data source and submit endpoint depend on the
 * moduleType intent extra. initViews wires every widget and creates the four request objects and
 * three response callbacks. It therefore has to run before initData, which reads the extras and
 * starts the form-initialisation request. Loading is chained: eventTypeCallback fills the spinners
 * and event-type data, then posts message 1 to the handler to preset the category. It then
 * requests the grid extras, and their callback presets the grid and closes the loading dialog.
 * Submitting checks four required fields, collects the values into submitParams with the image
 * URLs, and finishes the screen on success.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import app.api.EventTypeCache;
import app.api.TaskRemote;
import app.category.EventCategoryDialog;
import app.checkrecord.CheckRecordApi;
import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.GridSelectDialog;
import app.dialog.TipsToast;
import app.model.eventtype.EventTypeHelper;
import check.UploadBo;

import checkapi.CheckApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.ToastUtils;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.FileUploadListActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComLocalTextDegree;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandMoreSelect;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventType;
import cn.welravia.wisdom.lorritor.module.eventflow.om.Person;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.GridEntityInfoResp;
import cn.welravia.wisdom.lorritor.po.GridInfoEntity;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import callback2.ResultCallback;
import http2.ResponseCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class ModuleEventUploadActivity extends BaseActivity {

    private BaseTitleView titleBar;
    private CheckApi eventSubmitter;
    private TaskRemote eventTypeLoader;
    /**
     * Chooses the loader and the submitter: "fireCheck", "envCheck", or anything else, including
     * null.
     */
    private String moduleType;
    /**
     * Event type value that is preset into the category field once the event-type list arrives.
     */
    private String moduleCode;
    private ComEditText eventNameEdit;
    private ComDateTimePicker happenTimeEdit;
    // 事发地点
    private ComLocalTextDegree occurredEdit;
    private ComEditText contentEdit;
    private ComClickForText categoryView;
    private ExpandSpinner sourceSpinner;
    private ExpandSpinner urgencyDegreeSpinner;
    private ExpandSpinner involvedNumSpinner;
    private ExpandSpinner influenceDegreeSpinner;
    private ExpandImageShow preImageShow;
    private ExpandImageShow afterImageShow;
    private ExpandMoreSelect moreSelect;
    private UploadBo fireSubmitter;
    /**
     * Bound to the thread that runs initViews, so the category lookup triggered from
     * eventTypeCallback runs there; only message 1 is handled.
     */
    public Handler handler;
    private CheckRecordApi envSubmitter;
    // 网格选择
    private ExpandSelectList gridSelect;
    private GridSelectDialog gridTreeDialog;
    /**
     * Read from preferences once in initViews and handed to the grid dialog when that dialog is
     * first built.
     */
    private String positionId;
    /**
     * contactUser and tel come from the initialisation response and are sent only for fireCheck.
     */
    private String contactUser;
    private String tel;

    // 按钮
    private Button submitButton;

    private Button preImageButton;

    private Button afterImageButton;

    // 事件类别选择对话框
    public EventCategoryDialog categoryDialog;

    /**
     * Event-type tree built from the response's eventType array and also stored in EventTypeCache.
     */
    private List<EventType> eventTypes = new ArrayList<EventType>();

    private Map<String, String> initParams = new HashMap<String, String>();
    /**
     * Reused across submits. Each collectParams call overwrites keys but never clears the map, so
     * keys left from an earlier attempt stay in it.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();

    private List<Person> persons = new ArrayList<Person>();

    // 基本信息布局
    private LinearLayout baseInfoLayout;

    private ResultCallback submitCallback;

    // 表单初始化回调
    private ResultCallback eventTypeCallback;

    private ResultCallback gridCallback;

    /**
     * Passed unchanged with the grid-extras request.
     */
    private Map<String, String> extraParams = new HashMap<String, String>();

    /**
     * Flat value/text list built from the same eventType array, used to find the display name for
     * moduleCode.
     */
    private List<SpinnerItem> eventTypeItems = new ArrayList<SpinnerItem>();

    @Override
    protected void initViews() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("事件上报");
        titleBar.setRightButtonVisibility(View.GONE);
        this.baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo_layout);
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // findTextByValue searches eventTypeItems, which eventTypeCallback replaces just
                // before sending this message.
                if (msg.what == 1) {
                    String name = DictListUtils.findTextByValue(
                            ModuleEventUploadActivity.this.eventTypeItems,
                            ModuleEventUploadActivity.this.moduleCode);
                    categoryView.setText(name);
                    categoryView.setValue(ModuleEventUploadActivity.this.moduleCode);
                }

            }

        };
        // The loading dialog is dismissed first, so it closes on every outcome. A data.resultCode
        // of "0" counts as success: the DataMgr refresh flag is set and the screen finishes. Any
        // other code, or a parse failure, shows the failure toast and keeps the form open.
        this.submitCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                // 提交结束，关闭等待框
                DialogHelper.dismissLoading(context);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("data");
                    String resultCode = jsonObject.getString("resultCode");
                    if ("0".equals(resultCode)) {
                        // 提交成功
                        TipsToast.showShortSuccess(context, "提交成功！");
                        DataMgr.getInstance().setRefreshList(true);

                        finish();

                    } else {
                        // 提交失败
                        TipsToast.showShortError(context, "提交失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "提交失败");
                }
            }
        };
        submitButton = (Button) findViewById(R.id.submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean validateInputResult = validateInput();
                // A failed validation has already shown its own toast, so nothing is sent and no
                // loading dialog appears.
                if (validateInputResult) {
                    // 显示等待进度框
                    DialogHelper.showLoading(context, "提交中...");
                    // 收集参数
                    collectParams();

                    // envCheck loads its form through envSubmitter, but both fireCheck and
                    // envCheck submit through fireSubmitter; every other type submits through
                    // eventSubmitter.
                    if ("fireCheck".equals(moduleType)
                            || "envCheck".equals(moduleType)) {
                        fireSubmitter.submitWithAttachments(submitParams,
                                submitCallback, getImageUrls());
                    } else {
                        // 提交表单数据
                        eventSubmitter.submitCheckWithAttachments(
                                submitCallback, submitParams, getImageUrls());
                    }

                }
            }
        });

        // These request objects must exist before initData starts the initialisation request and
        // before any submit.
        eventTypeLoader = new TaskRemote(context);
        eventSubmitter = new CheckApi(context);
        fireSubmitter = new UploadBo(context);
        envSubmitter = new CheckRecordApi(context);

        // 处理前图片
        preImageButton = (Button) findViewById(R.id.preImage);
        preImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The upload screen reports back through a static observable shared by both image
                // buttons. Existing observers are removed first so that only this widget's
                // ImageObserver receives the result.
                FileUploadListActivity.resultObservable.deleteObservers();
                FileUploadListActivity.resultObservable
                        .addObserver(preImageShow.new ImageObserver());

                Intent intent = new Intent(context,
                        FileUploadListActivity.class);
                intent.putExtra("imas",
                        (Serializable) preImageShow.getImas());
                // eventSeq tells the upload screen which image group this is: 1 for images before
                // handling here, and 3 for the after-handling button below.
                intent.putExtra("eventSeq", "1");
                intent.putExtra("url", ApiUrls.FILE_UPLOAD_URL);
                context.startActivity(intent);

            }
        });

        // 处理后图片
        afterImageButton = (Button) findViewById(R.id.afterImage);
        afterImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileUploadListActivity.resultObservable.deleteObservers();
                FileUploadListActivity.resultObservable
                        .addObserver(afterImageShow.new ImageObserver());

                Intent intent = new Intent(context,
                        FileUploadListActivity.class);
                intent.putExtra("imas",
                        (Serializable) afterImageShow.getImas());
                intent.putExtra("eventSeq", "3");
                intent.putExtra("url", ApiUrls.FILE_UPLOAD_URL);
                context.startActivity(intent);

            }
        });

        // 事件标题
        eventNameEdit = (ComEditText) findViewById(R.id.eventName);

        // 事发时间
        happenTimeEdit = (ComDateTimePicker) findViewById(R.id.happenTimeStr);

        // Defaults to the current time at minute precision; collectParams appends ":00" for the
        // seconds.
        happenTimeEdit.setValue(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
        // 事发地点
        occurredEdit = (ComLocalTextDegree) findViewById(R.id.occurred);
        // 事发内容
        contentEdit = (ComEditText) findViewById(R.id.content);

        preImageShow = (ExpandImageShow) findViewById(R.id.preShow);
        afterImageShow = (ExpandImageShow) findViewById(R.id.afterShow);

        // 事件类别
        categoryView = (ComClickForText) findViewById(R.id.category);
        categoryView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built once and reused, and every later selection writes into the
                // same categoryView.
                if (categoryDialog == null) {
                    categoryDialog = new EventCategoryDialog(context,
                            new EventCategoryDialog.OnEventSelectedListener() {
                                @Override
                                public void onSelected(
                                        Map<String, String> values) {
                                    categoryView.setText(values.get("name"));
                                    categoryView.setValue(values.get("value"));
                                }
                            });
                }
                categoryDialog.show();

                // The width is applied after show so that the dialog spans the full display width.
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = categoryDialog.getWindow()
                        .getAttributes();
                p.width = d.getWidth();
                categoryDialog.getWindow().setAttributes(p);

            }
        });

        positionId = PreferenceHelper.getString(this, "positionId");
        // 网格选择
        gridSelect = (ExpandSelectList) findViewById(R.id.gridId);

        gridSelect.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built once with the positionId read above, so later preference changes do not
                // reach an existing dialog.
                if (gridTreeDialog == null) {
                    gridTreeDialog = new GridSelectDialog(context, "",
                            positionId, new TreeNodeListener() {
                                @Override
                                public void listener(
                                        TreeMetadata selectEntity) {

                                    gridSelect.setValue(selectEntity.getFlag());
                                    gridSelect.setText(selectEntity.getText());

                                }

                            });
                }
                gridTreeDialog.show();
            }
        });

        sourceSpinner = (ExpandSpinner) findViewById(R.id.source);
        urgencyDegreeSpinner = (ExpandSpinner) findViewById(R.id.urgencyDegree);
        involvedNumSpinner = (ExpandSpinner) findViewById(R.id.involvedNum);
        influenceDegreeSpinner = (ExpandSpinner) findViewById(R.id.influenceDegree);

        // Each dictionary key is optional and checked with isNull, so an absent key leaves its
        // spinner unfilled. The grid request at the end runs only if parsing gets that far.
        // Otherwise the catch dismisses the loading dialog, because on the success path only
        // gridCallback closes it.
        eventTypeCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    data = data.getJSONObject("data");

                    if (!data.isNull("sourceDD")) {
                        JSONArray sourceObj = data.getJSONArray("sourceDD");
                        List<SpinnerItem> sources = DictListUtils
                                .parseItems(sourceObj);
                        sourceSpinner.setSpinnerItem(sources);
                    }

                    if (!data.isNull("urgencyDegreeDD")) {
                        JSONArray urgencyDegreeObj = data
                                .getJSONArray("urgencyDegreeDD");
                        List<SpinnerItem> urgencyDegrees = DictListUtils
                                .parseItems(urgencyDegreeObj);
                        urgencyDegreeSpinner.setSpinnerItem(urgencyDegrees);
                    }

                    if (!data.isNull("involvedNumDD")) {
                        JSONArray involvedNumObj = data
                                .getJSONArray("involvedNumDD");
                        List<SpinnerItem> involvedNums = DictListUtils
                                .parseItems(involvedNumObj);
                        involvedNumSpinner.setSpinnerItem(involvedNums);
                    }
                    if (!data.isNull("influenceDegreeDD")) {
                        JSONArray influenceDegreeObj = data
                                .getJSONArray("influenceDegreeDD");

                        List<SpinnerItem> influenceDegrees = DictListUtils
                                .parseItems(influenceDegreeObj);
                        influenceDegreeSpinner.setSpinnerItem(influenceDegrees);
                    }

                    if (!data.isNull("eventType")) {
                        JSONArray eventTypesArr = data
                                .getJSONArray("eventType");
                        // The nested tree goes to EventTypeCache and the flat list stays here for
                        // the handler's name lookup. If eventType is absent, no message is sent
                        // and the category stays empty.
                        eventTypes = EventTypeHelper
                                .buildFullEventTree(eventTypesArr);
                        EventTypeCache.getInstance().setEventTypes(eventTypes);
                        eventTypeItems = DictListUtils
                                .parseItems(eventTypesArr);
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                    contactUser = JsonUtil.getStringOrEmpty(data, "contactUser");

                    tel = JsonUtil.getStringOrEmpty(data, "tel");

                    // gridCallback is read from its field when this line runs, and by then
                    // initViews has assigned it below.
                    eventTypeLoader.queryTaskExtras(gridCallback, extraParams);

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(context);
                }
            }
        };

        // The response is parsed with Gson, and the first grid entry, if any, presets the grid
        // selection. The finally block closes the loading dialog opened in initData whatever the
        // outcome.
        gridCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {

                try {
                    Type type = new TypeToken<GridEntityInfoResp>() {
                    }.getType();
                    GridEntityInfoResp resp = new Gson().fromJson(result, type);

                    if (resp != null && resp.getData().size() > 0) {
                        GridInfoEntity info = resp.getData().get(0);

                        gridSelect.setValue(info.getGridId());
                        gridSelect.setText(info.getGridName());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(context);
                }
            }
        };

    }

    @Override
    protected void initData() {

        // Extras missing from the intent leave these fields null, and a null moduleType takes the
        // default loader branch.
        if (getIntent().getStringExtra("moduleCode") != null) {
            moduleCode = getIntent().getStringExtra("moduleCode");
        }
        if (getIntent().getStringExtra("moduleType") != null) {
            moduleType = getIntent().getStringExtra("moduleType");
        }
        // Only the presence of the type extra matters; its value is ignored and "jjCheck" is
        // always sent.
        if (null != getIntent().getStringExtra("type")) {
            initParams.put("type", "jjCheck");
        }

        // This dialog stays up across both chained requests and is closed by gridCallback or by
        // the catch in eventTypeCallback.
        DialogHelper.showLoading(context, "数据初始化中...");

        if ("fireCheck".equals(moduleType)) {
            fireSubmitter.submitExtra(initParams, eventTypeCallback);
        } else if ("envCheck".equals(moduleType)) {
            envSubmitter.submitTask(eventTypeCallback, initParams);
        } else {
            eventTypeLoader.submitTaskReply(eventTypeCallback, initParams);
        }

        // 跳转创建传递的参数
        if (getIntent().getStringExtra("title") != null) {
            // Prefilled values are set straight away, without waiting for the initialisation
            // response.
            this.eventNameEdit.setValue(getIntent().getStringExtra("title"));
        }
        if (getIntent().getStringExtra("checkAddress") != null) {
            this.occurredEdit.setValue(getIntent().getStringExtra("checkAddress"));
        }
        if (getIntent().getStringExtra("desc") != null) {
            this.contentEdit.setValue(getIntent().getStringExtra("desc"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.health_event_upload_activity;
    }

    @Override
    protected void onDestroy() {
        // Clears the static observable so that it no longer holds an ImageObserver and, through
        // it, this screen's image widget.
        FileUploadListActivity.resultObservable.deleteObservers();
        super.onDestroy();
    }

    /**
     * 收集表单参数
     */
    public void collectParams() {
        // Fixed fields are written first and FormDataCollector's values last, so a form field with
        // the same key overrides them.
        submitParams
                .put("type", categoryView.getValue());
        submitParams
                .put("gridId", gridSelect.getValue());
        // Seconds are added to the minute-precision picker value, so 09:30 becomes 09:30:00.
        submitParams.put("happenTimeStr", happenTimeEdit
                .getValue() + ":00");
        submitParams.put("eventName",
                eventNameEdit.getValue());
        submitParams.put("content", contentEdit.getValue());
        submitParams.put("occurred", occurredEdit.getValue());
        if ("fireCheck".equals(moduleType)) {
            submitParams.put("contactUser", contactUser);
            submitParams.put("tel", tel);
        }

        Map<String, String> values = FormDataCollector
                .collectValues(baseInfoLayout);

        submitParams.putAll(values);
    }

    public List<String> getImageUrls() {
        // A new list is built with the before-handling image URLs first, followed by the
        // after-handling ones.
        List<String> imageUrls = new ArrayList<String>();
        imageUrls.addAll(preImageShow.getValue());
        imageUrls.addAll(afterImageShow.getValue());
        return imageUrls;
    }

    /**
     * 校验用户输入的合法性
     */
    public boolean validateInput() {
        // 事件标题
        if ("".equals(eventNameEdit.getValue())) {
            // Fields are checked in form order, and the first empty one stops the check with its
            // own toast. Only an exact empty string counts as empty.
            ToastUtils.showToast(context, "事件标题不能为空");
            return false;
        }

        // 事发时间
        if ("".equals(happenTimeEdit.getValue())) {
            ToastUtils.showToast(context, "事发时间不能为空");
            return false;
        }

        // 事发地址
        if ("".equals(occurredEdit.getValue())) {
            ToastUtils.showToast(context, "事发地址不能为空");
            return false;
        }

        // 事件描述
        if ("".equals(contentEdit.getValue())) {
            ToastUtils.showToast(context, "事件描述不能为空");
            return false;
        }

        // Reached only when all four fields are non-empty; the category and grid are not checked.
        return true;

    }

}
