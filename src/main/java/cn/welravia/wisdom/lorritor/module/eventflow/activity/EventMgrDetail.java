/*
 * Shows one event's workflow detail screen and lets the current handler act on it. initContent
 * binds the views and builds the detail, flow, history and supervise callbacks, then calls
 * loadEventDetail. loadEventDetail reads the Intent extras, requests the detail and flow, calls
 * initCallbacks and, depending on the status extra, asks the server for the handling form. That
 * response goes through parseEventDetail into the next-step spinner, and picking a step queries
 * the node and uses setStepState to switch between the org and person handler pickers. Submit,
 * reject, close, evaluate and feedback build their requests from the shared parameter maps and
 * mostly end in submitCallback, while a press-and-hold popup records audio attachments.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.api.EventTypeCache;
import app.api.TaskRemote;

import app.building.api.BuildingApi;

import callback2.ResultCallback;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.activity.FileUploadListActivity;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseFlowMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForPerson;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandMoreSelect;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventType;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.AudioUnitView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.InvoPersonView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VideoUploadItemView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecorder;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.event.activity.EventAddActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import app.config.AppConstants;

import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.category.EventCategoryDialog;
import app.category.PersonAddDialog;
import app.category.PersonListDialog;
import app.category.PersonSearchDialog;
import app.category.SelectPersonDialog;
import app.category.SuggestDialog;

import net.RequestError;

import app.model.eventtype.AudioPlayer;
import app.model.eventtype.EventTypeHelper;

import app.ui.ToastUtil;

/**
 * @Description: 事件流程详情
 */
public class EventMgrDetail extends BaseDetailActivity implements View.OnClickListener
{

    private Button submitButton; // 提交

    private Button rejectButton; // 驳回

    private Button feedbackButton; // 提交并反馈

    private ImageView statusImage; // 事件状态

    private ExpandText gridNameText; // 网格名

    private ExpandText defaultNameText; // 默认多环节下一环节名称

    ExpandText nextStepText; // 单环节下一环节名

    private ComClickForPerson defaultPeoplePicker; // 默认多环节人员名称选择

    private ComSpinner nextStepSpinner; // 多个环节 下一环节名选择

    private ComClickForText opinionInput; // 办理意见

    private ComClickForPerson handlePeoplePicker; // 流程办理人

    private TextView handleDateText; // 办理时间

    private LinearLayout todoLayout; // 待办布局

    private LinearLayout selectLayout; // 选择布局

    private LinearLayout timeOutLayout; // 超时布局

    private LinearLayout picLayout; // 照片及语音布局

    private LinearLayout infoLayout; // 事件详细信息布局

    private LinearLayout editLayout; // 事件信息编辑布局

    private BaseFlowMenuView flowMenuView; // 事件流程标题栏

    private BaseFlowMenuView detailMenuView; // 事件详细信息标题

    private BaseFlowMenuView picMenuView; // 照片及语音标题

    private BaseFlowMenuView superviseMenuView; // 事件督办标题

    private BaseFlowMenuView historyMenuView; // 事件历史信息标题

    private ListViewNoScroll flowList; // 事件流程列表

    private ListViewNoScroll historyList; // 历史事件列表

    private ListViewNoScroll superviseList; // 事件督办列表

    private TextView titleText; // 标题

    private TextView dateText; // 日期

    private TextView contentText; // 内容

    private TextView eventClassText; // 事件类别

    private TextView happenTimeText; // 发生时间

    private TextView occurredText; // 发生地点

    private TextView statusNameText; // 事件状态

    private TextView curNodeTaskText; // 当前环节任务名

    private TextView taskPersonText; // 当前办理人

    private ExpandImageShow preShow; // 前照片和语音

    private ExpandImageShow afterShow; // 后照片和语音

    private ExpandImageShow middleShow; // 中照片和语音

    /**
     * The arrow flag is passed to setArrowDirection for the flow header. A click that collapses
     * the list sets it true and a click that expands it sets it false, so after any click it is
     * the inverse of flowExpanded.
     */
    private boolean flowArrowUp; // 事件流程箭头
    private boolean flowExpanded = false; // 事件流程是否展开

    private boolean historyArrowUp; // 历史事件箭头
    private boolean historyExpanded = false; // 历史事件是否展开

    /**
     * The supervise header uses the same expand/arrow pair as the flow and history headers,
     * toggled in onClick for the view whose id is R.id.supervise.
     */
    private boolean superviseExpanded = false;
    private boolean superviseArrowUp;

    /**
     * Starts false. The detail header click toggles it, chooses between infoLayout and editLayout,
     * and passes its inverse to setArrowDirection.
     */
    private boolean detailExpanded; // 事件信息是否展开

    private boolean picExpanded; // 照片及语音是否展开

    private String eventId; // 事件编号

    private String taskId; // 任务编号

    private String instanceId; // 流程编号

    private String workFlowId; // 流程类型（流程缺省编号）

    private String nodeId; // 流程节点编号

    private String transitionCode; // 转移编码

    private String eventType; // 事件类型(todo/已办)

    private String status; // 事件状态

    private String bizPlatform; // 业务平台标识

    private String curNodeName; // 当前环节名

    /**
     * setPersonValue writes userIds, userNames and orgIds as comma-joined lists that line up one
     * entry per chosen person. userLevels only gets entries for people whose key has a level part.
     * setStepState clears userIds and orgIds whenever the step changes.
     */
    private String userIds = ""; // 办理人—用户Id

    private String userNames = ""; // 办理人--用户名

    private String orgIds = ""; // 办理人--机构

    private String userLevels = ""; // 办理人-经办权限

    /**
     * The candidate handlers returned by the node query. PersonListDialog receives them when it is
     * first built, and nodeSelectCallback nulls peopleListDialog so that the next open rebuilds
     * the dialog with the new candidates.
     */
    private String pendingUserIds = ""; // 环节办理人——用户Id

    private String pendingUserNames = ""; // 环节办理人--用户名

    private String pendingOrgIds = ""; // 环节办理人--机构

    /**
     * Holds CLOSE_CASE_LABEL, another step label or an empty string. onClick takes the close path
     * only when it equals CLOSE_CASE_LABEL, so setStepState must reset it when another step is
     * chosen.
     */
    private String handleResult; // 办理结果

    private TaskRemote eventApi; // 事件api

    private BaseFlowMenuView titleMenuView; // 整个流程标题栏

    private String orgIdValue; // 上级机构编码

    private String levelValue; // 层级值

    private String orgNameValue; // 上级机构名称

    /**
     * A request map shared by the detail, flow, similar-event, dictionary and close requests. Keys
     * are added and never removed, so a key set for one request, such as leadEventId or the
     * coordinates, is also sent with every later request that uses this map.
     */
    private Map<String, String> eventParams = new HashMap<String, String>();

    /**
     * Built up over several steps. loadEventDetail puts eventId, instanceId and workFlowId, a
     * spinner selection adds nextNodeName, an address result adds coordinates, and
     * fillSubmitParams adds the handler, opinion and transition just before a submit.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();

    /**
     * Filled only by fillRejectParams, right before the reject request is sent from the confirm
     * dialog.
     */
    private Map<String, String> rejectParams = new HashMap<String, String>();

    /**
     * Rows of the ancestor list, rebuilt by historyCallback. The item click reads eventId by list
     * position, which works because the adapter is built over this same list.
     */
    private List<Map<String, String>> historyItems;

    private List<Map<String, String>> superviseItems;

    /**
     * Sent with every step-change query. It holds eventId, the current node name that
     * parseEventDetail stores as curnodeName, nodeName when the spinner value has three parts,
     * and, in the newer flow, nodeId and transitionCode.
     */
    private Map<String, String> nextStepParams = new HashMap<String, String>();// 下一环节参数

    private boolean isCurrentUser; // 是否为当前用户

    private boolean showSendMsg; // 是否显示短信通知

    /**
     * Copied from eventNodeCode.placeFile in nodeSelectCallback. When true, the submit button runs
     * submitEvaluate before the task submit; when false it submits directly.
     */
    private boolean placeFile; // 是否为评价环节

    private ExpandMoreSelect involvedPeopleSelect; // 涉事人员选择列表

    /**
     * Filled only in the package-specific branch of eventDetailCallback. loadEditSpinners iterates
     * over it to rebuild both people lists, and the re-open button forwards it as the invoPeople
     * extra.
     */
    private JSONArray involvedPeopleJson; // 涉事人员数据

    private ExpandText involvedNumText; // 涉事人数

    /**
     * The length of the last recording in whole seconds, computed 1300 ms after the finger lifts
     * and passed to uploadRecord.
     */
    private int recordSeconds;

    private LinearLayout audioLayout; // 音频布局

    LinearLayout videoLayout;//视频布局

    private LinearLayout stepBar; // 提交环节布局

    private LinearLayout stepLayout; // 提交

    private Button stepSaveButton; // 保存

    private View stepShuntView; // 中间 分隔

    private Button stepUploadButton; // 提交

    private Button stepCloseButton; // 结案

    /**
     * Set to the submit label when the step upload button is pressed. After that the close-step
     * button refuses to act.
     */
    private String stepAction; // 提交结案状态

    /**
     * Attachment ids of the audio items. Ids of loaded audio are appended here, and the list is
     * handed to uploadRecord for new recordings. The delete handlers scan it backwards and remove
     * every equal id, so a removal never shifts an index that has not been checked yet.
     */
    private List<String> audioFileIds = new ArrayList<String>();// 音频文件Id

    private String canEdit = "false";

    private List<String> audioPaths = new ArrayList<String>();

    private JSONObject eventJson; // 事件详情

    private JSONArray beforeJson; // 处理前附件

    private JSONArray afterJson; // 处理后附件

    private JSONArray middleJson; // 处理中附件

    /**
     * Rebuilt by eventDetailCallback from all three attachment groups according to file extension.
     * The re-open button appends both lists to beforeJson so that the next screen receives them
     * with the before attachments.
     */
    private List<JSONObject> audioList; // 音频附件

    List<JSONObject> videoList; // 视频附件

    /**
     * Response handlers. The first four are created in initContent and the rest in initCallbacks,
     * so the handling callbacks exist only after loadEventDetail has found an eventId extra.
     */
    private ResultCallback eventDetailCallback; // 事件详情

    private ResultCallback taskListCallback; // 事件流程

    private ResultCallback historyCallback; // 历史事件

    private ResultCallback superviseCallback; // 督办信息

    private ResultCallback transactCallback; // 办理

    private ResultCallback commentCallback; // 点评

    private ResultCallback evaluateCallback; // 评价

    private ResultCallback nodeSelectCallback; // 环节切换

    private ResultCallback submitCallback; // 提交

    private ResultCallback stepUploadCallback; // 转档提交

    private ResultCallback closeCallback; // 结案

    private ComClickForPerson categoryPicker; // 事件分类

    private SuggestDialog opinionTipDialog; // 办理意见提示

    /**
     * Drives the volume poll, the delayed stop and the delayed post-recording work. onDestroy
     * clears all of its pending messages.
     */
    Handler uiHandler = new Handler();// 录音界面

    /**
     * Reads the recorder amplitude, updates the icon and reposts itself every REFRESH_INTERVAL_MS.
     * The loop ends only when stopRecord removes it or onDestroy clears the handler.
     */
    private Runnable volumeRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            double soundDb = voiceRecorder.getNormalizedAmplitude();
            updateVolume(soundDb);
            uiHandler.postDelayed(volumeRunnable, REFRESH_INTERVAL_MS);
        }
    };

    /**
     * Posted one second after the finger lifts, so recording continues for that extra second.
     * stopRecord also removes it, so a stop that has already happened cancels this pending one.
     */
    private Runnable stopRecordRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            stopRecord();
        }
    };

    /**
     * Built on first use with the pending candidates of that moment. nodeSelectCallback sets it
     * back to null when the candidates change.
     */
    private PersonListDialog peopleListDialog;

    private String domain;

    /**
     * The volume icon is refreshed every 300 ms while recording.
     */
    private static final int REFRESH_INTERVAL_MS = 300;

    /**
     * Request codes that onActivityResult tells apart: 2 for the address screen and 3 for the
     * scanner opened through ARouter.
     */
    private static final int REQUEST_ADDRESS = 2;
    public static final int REQUEST_SCAN_CODE = 3;

    /**
     * Chooses between two server flows. When true, a step change calls queryTaskNotes with nodeId
     * and transitionCode and the handler picker is SelectPersonDialog. When false, queryTaskFlow
     * and PersonSearchDialog are used, and the close and archive labels are handled without a
     * server call. It is read from isUserNewHandleEvent and forced to true for the YANCHENG
     * region.
     */
    private boolean useNewHandleEvent; // 是否使用新的事件流程

    /**
     * Step labels compared with the spinner text and with setStepState's nextName. A selected
     * CLOSE_CASE_LABEL makes the submit button take the close path.
     */
    private static final String CLOSE_CASE_LABEL = "结案";
    private static final String ARCHIVE_LABEL = "归档";
    private static final String FINISH_LABEL = "办结";

    InvoPersonView personItemView;

    /**
     * The cached handler dialog. It is set to null on every node change and in setStepState's org
     * branch, so the next click builds a dialog with the current transitionCode, nodeId or org
     * values.
     */
    private Dialog handleDialog;

    /**
     * The certificate type dictionary. loadEditSpinners clears and refills this same list instead
     * of replacing it, so PersonAddDialog instances that already received it and getPeopleListJson
     * see the new entries.
     */
    private List<SpinnerItem> certTypes = new ArrayList<SpinnerItem>();
    /**
     * Replaced by loadEditSpinners with the tree built from the response, which is also stored in
     * EventTypeCache.
     */
    private List<EventType> eventTypes = new ArrayList<EventType>();

    /**
     * Hides the right title button at start. Later responses may show it again as the recall,
     * similar-events or re-open button.
     */
    @Override
    protected void initViews()
    {
        titleBar.setTitletText("事件详情");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    /**
     * Hides the base class footer bar. This screen uses its own submit, reject and step buttons.
     */
    @Override
    protected void initData()
    {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.event_mgr_detail;
    }

    /**
     * Binds every view of the layout, wires the expand headers, pickers and dialogs, and creates
     * the detail, flow, history and supervise callbacks before any request is sent.
     * loadEventDetail is called at the very end because it starts requests whose callbacks use the
     * views and callbacks assigned above.
     */
    @Override
    protected void initContent()
    {

        // 获取缺省进入页面所需部分控件
        eventApi = new TaskRemote(activity);

        audioLayout = (LinearLayout)this.findViewById(R.id.audioLayout); // 音频布局

        stepBar = (LinearLayout)this.findViewById(R.id.stepBar);

        stepLayout = (LinearLayout)this.findViewById(R.id.stepLayout);

        // The step bar stays hidden unless loadEventDetail reaches the draft, history or my
        // branch.
        stepBar.setVisibility(View.GONE);

        videoLayout = (LinearLayout)this.findViewById(R.id.videoLayout); //视频布局

        audioRecordButton = (Button)this.findViewById(R.id.audioRecord); // 音频录入

        stepSaveButton = (Button)this.findViewById(R.id.stepSave); // 保存

        stepShuntView = this.findViewById(R.id.stepShunt_view); // 保存与提交中间分隔

        stepUploadButton = (Button)this.findViewById(R.id.stepUpload); // 提交

        stepCloseButton = (Button)this.findViewById(R.id.stepClose); // 结案

        stepUploadButton.setOnClickListener(this);

        stepCloseButton.setOnClickListener(this);

        // 整个流程标题栏控件
        titleMenuView = (BaseFlowMenuView)this.findViewById(R.id.title_view);

        gridNameText = (ExpandText)this.findViewById(R.id.gridName); // 网格名

        // 晋江没有该字段
        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            gridNameText.setVisibility(View.GONE);
        }

        categoryPicker = (ComClickForPerson)this.findViewById(R.id.category); // 事件分类

        // 设置EditText背景
        categoryPicker.setEditTextBg(R.drawable.com_spinner);

        // 设置按钮监听事件
        categoryPicker.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The category dialog is created once and reused. Its listener writes the display
                // name as the picker value and the code as the real value, and fillEventParams
                // later sends that code as type.
                if (categoryDialog == null) {
                    EventMgrDetail.this.categoryDialog = new EventCategoryDialog(activity, new EventCategoryDialog.OnEventSelectedListener() {
                        @Override
                        public void onSelected(Map<String, String> map)
                        {
                            EventMgrDetail.this.categoryPicker.setValue(map.get("name"));
                            EventMgrDetail.this.categoryPicker.setRealValue(map.get("value"));
                        }

                    });

                }
                categoryDialog.show();
                // Display.getWidth gives the screen width in pixels, which is copied into the
                // dialog window's layout attributes so the dialog spans the full width.
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay(); // 獲取屏幕寬、高用
                WindowManager.LayoutParams p = categoryDialog.getWindow().getAttributes();
                p.width = d.getWidth();
                categoryDialog.getWindow().setAttributes(p);
            }

        });

        titleMenuView.setText("事件处理");

        titleMenuView.setVisibility(View.GONE);

        statusImage = (ImageView)this.findViewById(R.id.status_img); // 流程状态

        handleDateText = (TextView)this.findViewById(R.id.handleDate_tv); // 办理时间

        timeOutLayout = (LinearLayout)this.findViewById(R.id.timeOut); // 超时布局

        opinionInput = (ComClickForText)this.findViewById(R.id.tip); // 办理意见

        opinionInput.setImageBttonResource(R.drawable.btn_tip_event);

        opinionInput.setEditTextEnabled(true);

        opinionInput.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The suggestion dialog is created once. A chosen tip is written both as the shown
                // text and as the value, and getText is what the validation and fillSubmitParams
                // read.
                if (opinionTipDialog == null) {
                    EventMgrDetail.this.opinionTipDialog = new SuggestDialog(activity, new SuggestDialog.OnSuggestSelectListener() {
                        @Override
                        public void onSelect(Map<String, Object> map)
                        {
                            EventMgrDetail.this.opinionInput.setText(map.get("itemTip").toString());
                            EventMgrDetail.this.opinionInput.setValue(map.get("itemTip").toString());
                        }
                    });
                }
                opinionTipDialog.show();
            }
        });

        selectLayout = (LinearLayout)this.findViewById(R.id.selectLayout);

        todoLayout = (LinearLayout)this.findViewById(R.id.todoLayout);

        flowList = (ListViewNoScroll)this.findViewById(R.id.event_flowList); // 流程控制列表

        flowList.setVisibility(View.GONE); // 默认将列表隐藏

        historyList = (ListViewNoScroll)this.findViewById(R.id.historyFlowList); // 历史事件

        // 设置点击事件
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Opens the chosen ancestor event in a new instance of this screen with eventType
                // "all" and finishes the current one, so pressing back does not return here.
                Intent intent = new Intent(EventMgrDetail.this.activity, EventMgrDetail.class);
                String eventId = EventMgrDetail.this.historyItems.get(position).get("eventId");
                intent.putExtra("eventId", eventId);
                intent.putExtra("eventType", "all");
                EventMgrDetail.this.finish();
                startActivity(intent);
            }
        });

        historyList.setVisibility(View.GONE);

        defaultNameText = (ExpandText)this.findViewById(R.id.defaultName); // 默认单环节办理人

        defaultPeoplePicker = (ComClickForPerson)this.findViewById(R.id.defaultPeople); // 单环节办理人

        // 初始化
        defaultPeoplePicker.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                // The dialog captures the pending candidate strings at construction.
                // nodeSelectCallback sets it to null when the candidates change, so the next click
                // builds it again.
                if (peopleListDialog == null) {
                    EventMgrDetail.this.peopleListDialog = new PersonListDialog(EventMgrDetail.this.activity, EventMgrDetail.this.pendingUserNames,
                        EventMgrDetail.this.pendingUserIds, EventMgrDetail.this.pendingOrgIds, new PersonListDialog.SelectCallback() {

                            @Override
                            public void onSelected(Map<String, String> map)
                            {
                                setPersonValue(map, defaultPeoplePicker);
                            }

                        });
                }
                peopleListDialog.show();
            }
        });

        // In setStepState's org branch this picker is the one shown, and initPeople attaches its
        // dialog.
        handlePeoplePicker = (ComClickForPerson)this.findViewById(R.id.handlePeople); // 多环节多办理人

        // 办理人多选
        initPeople();

        submitButton = (Button)this.findViewById(R.id.submit); // 提交

        rejectButton = (Button)this.findViewById(R.id.reject); // 驳回

        feedbackButton = (Button)this.findViewById(R.id.fankui); // 反馈

        // One application package labels the reject button differently, and the confirmation text
        // in onClick checks the same package.
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(activity.getPackageName())) {
            rejectButton.setText("退回");
        }

        // 绑定事件
        submitButton.setOnClickListener(this);

        rejectButton.setOnClickListener(this);

        feedbackButton.setOnClickListener(this);

        infoLayout = (LinearLayout)this.findViewById(R.id.linearView); // 详情父布局-流程处理
        editLayout = (LinearLayout)this.findViewById(R.id.linearViewEdit); // 详情父布局-事件编辑

        picLayout = (LinearLayout)this.findViewById(R.id.picLinearView); // 图片父布局

        preShow = (ExpandImageShow)this.findViewById(R.id.preShow); // 前照片和语音
        preShow.setEvent(true);

        middleShow = (ExpandImageShow)this.findViewById(R.id.middleShow); // 中照片和语音
        middleShow.setEvent(true);

        afterShow = (ExpandImageShow)this.findViewById(R.id.afterShow); // 后照片和语音
        afterShow.setEvent(true);

        // Removes every observer first, so upload results reach only this screen's three panels.
        // onDestroy removes them all again.
        FileUploadListActivity.resultObservable.deleteObservers();
        FileUploadListActivity.resultObservable.addObserver(preShow.new ImageObserver());
        FileUploadListActivity.resultObservable.addObserver(afterShow.new ImageObserver());
        FileUploadListActivity.resultObservable.addObserver(middleShow.new ImageObserver());

        preShow.getLabelView().setVisibility(View.GONE);

        afterShow.getLabelView().setVisibility(View.GONE);

        middleShow.getLabelView().setVisibility(View.GONE);

        // 详情信息
        titleText = (TextView)this.findViewById(R.id.title); // 标题（名称）

        dateText = (TextView)this.findViewById(R.id.date); // 日期

        contentText = (TextView)this.findViewById(R.id.content); // 事发

        eventClassText = (TextView)this.findViewById(R.id.content_eventClass); // 事件类别

        happenTimeText = (TextView)this.findViewById(R.id.content_happenTimeStr);

        occurredText = (TextView)this.findViewById(R.id.content_occurred);

        statusNameText = (TextView)this.findViewById(R.id.content_statusName);

        curNodeTaskText = (TextView)this.findViewById(R.id.content_curNodeTaskName);

        taskPersonText = (TextView)this.findViewById(R.id.content_taskPersonStr);

        flowMenuView = (BaseFlowMenuView)this.findViewById(R.id.flow_menu_view_top); // 事件流程标题

        // 事件流程区 展开按钮
        flowMenuView.setExpendImageOnClickListener(this);

        // 督办区域
        superviseMenuView = (BaseFlowMenuView)findViewById(R.id.supervise);

        // 督办列表
        superviseList = (ListViewNoScroll)findViewById(R.id.superviseList);

        superviseMenuView.setExpendImageOnClickListener(this);

        superviseList.setVisibility(View.GONE);

        // 历史事件信息
        historyMenuView = (BaseFlowMenuView)this.findViewById(R.id.historyTop);

        // 设置展开按钮监听事件
        historyMenuView.setExpendImageOnClickListener(EventMgrDetail.this);

        detailMenuView = (BaseFlowMenuView)this.findViewById(R.id.detail_menu_view_top);

        detailMenuView.setExpendImageOnClickListener(this);

        detailMenuView.setExpendImageVisibility(View.VISIBLE);

        picMenuView = (BaseFlowMenuView)this.findViewById(R.id.pic_menu_view_top);

        picMenuView.setExpendImageOnClickListener(this);

        picMenuView.setExpendImageVisibility(View.VISIBLE);

        // Parses the detail response. It starts the history and supervise loads, fills the
        // read-only info, handles involved people and the recall button for one package, stores
        // domain and canEdit, sorts the attachments by extension into images, audio and video, and
        // builds the audio and video rows.
        eventDetailCallback = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String responseInfo)
            {
                JSONObject json;
                try {
                    // 获取事件信息
                    json = new JSONObject(responseInfo);
                    JSONObject dataJson = json.getJSONObject("data");

                    // History is requested only when the server reports at least one ancestor, so
                    // the history header stays hidden otherwise.
                    if (!dataJson.isNull("ancestorCount") && dataJson.getInt("ancestorCount") > 0) {
                        loadAncestors();
                    }
                    // For the JINJIANG region the supervise list is loaded as well. loadLikeEvents
                    // sends queryTaskSummary, whose result goes to superviseCallback.
                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                        loadLikeEvents();
                    }

                    if (!dataJson.isNull("event")) {
                        eventJson = dataJson.getJSONObject("event");
                        // The grid code is kept for fillEventParams and for the address screen's
                        // starting point.
                        gridCode = eventJson.optString("gridCode");
                        FormViewHelper.setValuesFromJson(infoLayout, eventJson);
                        // 标题、日期
                        if (!eventJson.isNull("eventName")) {
                            titleText.setText(StringUtil.nullToEmpty(eventJson.getString("eventName")));
                        }

                        if (!eventJson.isNull("happenTimeStr")) {
                            dateText.setText(StringUtil.nullToEmpty(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(eventJson, "happenTimeStr"))));
                        }

                        // 事发地点、事发时间等
                        if (!eventJson.isNull("content")) {

                            String code = eventJson.getString("statusName");

                            // Draft events and events whose status name marks them as ended or
                            // completed get no current-node or current-handler lines. The other
                            // branch fills those two lines from dataJson and makes them visible.
                            if ("draft".equals(eventType) || code.equals("结束") || code.equals("已完成")) {
                                eventClassText.setText(Html.fromHtml("<font color=red>[" + StringUtil.nullToEmpty(eventJson.getString("eventClass")) + "]</font>"));
                                happenTimeText.setText(Html.fromHtml("于  " + formatRed(StringUtil.nullToEmpty(eventJson.getString("happenTimeStr")))));
                                occurredText.setText(Html.fromHtml("在  " + formatRed(StringUtil.nullToEmpty(eventJson.getString("occurred")))));
                                contentText.setText(Html.fromHtml("发生  " + formatRed(StringUtil.nullToEmpty(eventJson.getString("content")))));
                                statusNameText.setText(Html.fromHtml("目前状态：" + formatRed(StringUtil.nullToEmpty(eventJson.getString("statusName")))));
                            }
                            else {
                                eventClassText.setText(Html.fromHtml("<font color=red>[" + StringUtil.nullToEmpty(eventJson.getString("eventClass")) + "]</font>"));
                                happenTimeText.setText(Html.fromHtml("于  " + formatRed(StringUtil.nullToEmpty(eventJson.getString("happenTimeStr")))));
                                occurredText.setText(Html.fromHtml("在  " + formatRed(StringUtil.nullToEmpty(eventJson.getString("occurred")))));
                                contentText.setText(Html.fromHtml("发生  " + formatRed(StringUtil.nullToEmpty(eventJson.getString("content")))));
                                statusNameText.setText(Html.fromHtml("目前状态：" + formatRed(StringUtil.nullToEmpty(eventJson.getString("statusName")))));
                                curNodeTaskText.setText(Html.fromHtml("当前环节：" + formatRed(StringUtil.nullToEmpty(dataJson.getString("curNodeTaskName")))));
                                taskPersonText.setText(Html.fromHtml("当前办理人：" + formatRed(StringUtil.nullToEmpty(dataJson.getString("taskPersonStr")))));

                                curNodeTaskText.setVisibility(View.VISIBLE);
                                taskPersonText.setVisibility(View.VISIBLE);

                            }

                        }
                        // 办理时间
                        if (!dataJson.isNull("handleTime")) {
                            handleDateText.setText(StringUtil.nullToEmpty(dataJson.getString("handleTime")));
                        }

                    }

                    // 晋江涉事人员显示
                    if ("cn.welravia.wisdom.lorritor.jj".equals(activity.getPackageName())) {
                        involvedNumText.setVisibility(View.GONE);
                        if (!dataJson.isNull("involvedPeopleList")) {
                            involvedPeopleSelect.setVisibility(View.VISIBLE);
                            involvedPeopleJson = dataJson.optJSONArray("involvedPeopleList");

                            for (int i = 0; i < involvedPeopleJson.length(); i++) {
                                JSONObject personJson = involvedPeopleJson.getJSONObject(i);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name", JsonUtil.getStringOrEmpty(personJson, "name"));
                                map.put("idCard", JsonUtil.getStringOrEmpty(personJson, "idCard"));
                                map.put("cardType", JsonUtil.getStringOrEmpty(personJson, "cardType"));
                                map.put("cardTypeName", JsonUtil.getStringOrEmpty(personJson, "cardTypeName"));
                                map.put("tel", JsonUtil.getStringOrEmpty(personJson, "tel"));
                                map.put("ciRsId", JsonUtil.getStringOrEmpty(personJson, "ciRsId"));
                                if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(personJson, "ciRsId"))) {
                                    map.put("ciRsId", JsonUtil.getStringOrEmpty(personJson, "ciRsId"));
                                }
                                if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(personJson, "partyId"))) {
                                    map.put("partyId", JsonUtil.getStringOrEmpty(personJson, "partyId"));
                                }

                                addInvolvedPerson(map);

                            }
                        }

                        // 已办事件可撤回时显示撤回按钮
                        boolean recall = dataJson.optBoolean("recall", false);
                        String eventTypeValue = dataJson.optString("eventType", "");
                        if (recall && "done".equals(eventTypeValue)) {
                            titleBar.setRightButtonVisibility(View.VISIBLE);
                            titleBar.setRightButtonText("撤回");
                            titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v)
                                {
                                    DialogHelper.showConfirm(activity, "提示", "您确定撤回该事件吗？", "确定", "取消", new DialogHelper.DialogClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // 调用撤回接口
                                            revokeEvent(EventMgrDetail.this.eventJson.optString("eventId"), EventMgrDetail.this.instanceId);

                                        }
                                    }, new DialogHelper.DialogClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                        }
                                    });
                                }
                            });
                        }
                    }

                    // domain is the URL prefix that is prepended to every attachment filePath
                    // before display or download.
                    domain = dataJson.optString("domain");
                    canEdit = dataJson.optString("canEdit"); // 是否允许编辑

                    // 附件处理
                    audioList = new ArrayList<JSONObject>();
                    videoList = new ArrayList<JSONObject>();     //视频文件
                    if ("todo".equals(eventType) && canEdit != null && "true".equals(canEdit)) {
                        // 如果可以编辑，进行以下处理
                        eventJson = dataJson.getJSONObject("event");

                        // Runs half a second later. fillEditForm below runs immediately and its
                        // own 100 ms content post fires before this runnable, which then sets the
                        // category and loads the dictionary spinners.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                // 事件类别处理
                                categoryPicker.setRealValue(eventJson.optString("type"));
                                String typeValue = eventJson.optString("typeName", "");
                                if (!TextUtils.isEmpty(typeValue) && !"null".equals(typeValue)) {
                                    categoryPicker.setValue(typeValue);
                                }

                                loadEditSpinners(); // load下拉框

                                // For org codes starting with 3506 the edit form is not filled
                                // from the JSON. Those users see infoLayout instead when the
                                // detail header is expanded.
                                if (!AppContextUtil.getValue(activity, "userOrgCode").startsWith("3506")) {
                                    FormViewHelper.setValuesFromJson(editLayout, eventJson);
                                }

                            }
                        }, 500);

                        fillEditForm(eventJson);

                    }

                    // 图片、语音、视频处理
                    beforeJson = new JSONArray();
                    // Each attachment is sorted by path suffix. .AMR and .MP3 in any case go to
                    // audioList, .mp4, .avi, .3gp and .mov (compared after lower-casing) go to
                    // videoList, and anything else stays in its group. For example, "a/rec.mp3"
                    // goes to audio, "b/clip.MOV" to video and "c/p.JPG" to beforeJson.
                    JSONArray beforeJsonList = dataJson.optJSONArray("beforeList");
                    for (int i = 0; i < beforeJsonList.length(); i++) {
                        JSONObject fileJson = beforeJsonList.getJSONObject(i);

                        String filePath = JsonUtil.getStringOrEmpty(fileJson, "filePath");
                        if (filePath.toUpperCase().endsWith(".AMR") || filePath.toUpperCase().endsWith(".MP3")) {
                            audioList.add(fileJson);
                        }
                        else if (filePath.toLowerCase().endsWith(".mp4") || filePath.toLowerCase().endsWith(".avi") || filePath.toLowerCase().endsWith(".3gp")
                            || filePath.toLowerCase().endsWith(".mov")) {
                            videoList.add(fileJson);
                        }
                        else {
                            beforeJson.put(fileJson);
                        }

                    }

                    // The third argument is the group code stored with each image: "1" for before,
                    // "2" for middle and "3" for after.
                    showAttachments(beforeJson, preShow, "1", preCanAdd);

                    afterJson = new JSONArray();
                    JSONArray afterJsonList = dataJson.optJSONArray("afterList");
                    for (int i = 0; i < afterJsonList.length(); i++) {
                        JSONObject fileJson = afterJsonList.getJSONObject(i);

                        String filePath = JsonUtil.getStringOrEmpty(fileJson, "filePath");
                        if (filePath.toUpperCase().endsWith(".AMR") || filePath.toUpperCase().endsWith(".MP3")) {
                            audioList.add(fileJson);
                        }
                        else if (filePath.toLowerCase().endsWith(".mp4") || filePath.toLowerCase().endsWith(".avi") || filePath.toLowerCase().endsWith(".3gp")
                            || filePath.toLowerCase().endsWith(".mov")) {
                            videoList.add(fileJson);
                        }
                        else {
                            afterJson.put(fileJson);
                        }
                    }
                    showAttachments(afterJson, afterShow, "3", afterCanAdd);

                    middleJson = new JSONArray();
                    JSONArray middleJsonList = dataJson.optJSONArray("middleList");
                    for (int i = 0; i < middleJsonList.length(); i++) {
                        JSONObject fileJson = middleJsonList.getJSONObject(i);

                        String filePath = JsonUtil.getStringOrEmpty(fileJson, "filePath");
                        if (filePath.toUpperCase().endsWith(".AMR") || filePath.toUpperCase().endsWith(".MP3")) {
                            audioList.add(fileJson);
                        }
                        else if (filePath.toLowerCase().endsWith(".mp4") || filePath.toLowerCase().endsWith(".avi") || filePath.toLowerCase().endsWith(".3gp")
                            || filePath.toLowerCase().endsWith(".mov")) {
                            videoList.add(fileJson);
                        }
                        else {
                            middleJson.put(fileJson);
                        }
                    }

                    showAttachments(middleJson, middleShow, "2", middleCanAdd);

                    // Only the first video row keeps its label. Later rows use INVISIBLE, which
                    // still reserves the label's space, so the rows stay aligned.
                    if (videoList.size() > 0) {
                        videoLayout.setVisibility(View.VISIBLE);
                        videoLayout.removeAllViews();
                        picMenuView.setText("照片及音视频");
                        for (int i = 0; i < videoList.size(); i++) {
                            JSONObject fileJson = videoList.get(i);
                            String filePath = JsonUtil.getStringOrEmpty(fileJson, "filePath");
                            String fileName = JsonUtil.getStringOrEmpty(fileJson, "fileName");
                            final VideoUploadItemView videoView = new VideoUploadItemView(activity);
                            videoView.setDelBtnVisibility(View.GONE);
                            if (i != 0) {
                                videoView.getLabelView().setVisibility(View.INVISIBLE);
                            }

                            videoView.downloadVideoFile(FileUtils.normalizeUrl(domain + filePath), fileName);
                            videoLayout.addView(videoView);
                        }
                    }

                    // When both audio and video exist, this setText runs after the video one, so
                    // the header shows the audio wording.
                    if (audioList.size() > 0) {
                        picMenuView.setText("照片及语音");
                        for (int i = 0; i < audioList.size(); i++) {
                            JSONObject audioInfo = audioList.get(i);
                            String filePath = JsonUtil.getStringOrEmpty(audioInfo, "filePath");
                            final VoiceRecordView audioView = new VoiceRecordView(activity);
                            if (i != 0) {
                                audioView.getLabelView().setVisibility(View.INVISIBLE);
                            }

                            if ("todo".equals(eventType) && canEdit != null && "true".equals(canEdit)) {

                                if (AppContextUtil.getValue(activity, "userOrgCode").startsWith("3506")) {
                                    audioView.setDelVisibility(View.GONE);
                                }
                                else {
                                    audioView.setDelVisibility(View.VISIBLE);
                                }

                            }
                            else {
                                audioView.setDelVisibility(View.GONE);
                            }
                            audioView.setDeleteListener(new VoiceRecordView.DeleteListener() {
                                @Override
                                public void onDelete()
                                {
                                    // The server is asked first through queryFileInfo. Only
                                    // resultCode 0 removes the view and its ids, and either way
                                    // the label is then made visible on whichever view is now
                                    // first.
                                    eventApi.queryFileInfo(audioView.getFileId(), new ResponseCallback(activity) {

                                        @Override
                                        protected void onSuccess2(String response)
                                        {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                JSONObject data = jsonObject.getJSONObject("data");
                                                if (data.getInt("resultCode") == 0) {
                                                    audioLayout.removeView(audioView);
                                                    if (audioView.getFileId() != null) {
                                                        for (int i = audioFileIds.size() - 1; i >= 0; i--) {
                                                            if (audioFileIds.get(i).equals(audioView.getFileId())) {
                                                                audioFileIds.remove(i);
                                                            }
                                                        }
                                                    }
                                                }
                                                else {
                                                    TipsToast.showShortError(activity, "删除失败");
                                                }

                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (audioLayout.getChildCount() > 0) {
                                                VoiceRecordView firstView = (VoiceRecordView)audioLayout.getChildAt(0);
                                                firstView.getLabelView().setVisibility(View.VISIBLE);
                                            }

                                        }
                                    });

                                }
                            });
                            // The id and normalized URL of each loaded audio file are recorded, so
                            // collectFileIds and later uploads include existing audio.
                            audioView.downloadFile(FileUtils.normalizeUrl(domain + filePath));
                            audioView.setFileId(JsonUtil.getStringOrEmpty(audioInfo, "attachmentId"));
                            audioFileIds.add(JsonUtil.getStringOrEmpty(audioInfo, "attachmentId"));
                            audioPaths.add(FileUtils.normalizeUrl(domain + filePath));
                            audioLayout.addView(audioView);
                        }
                    }

                    if (beforeJson.length() == 0 && middleJson.length() == 0 && afterJson.length() == 0 && audioList.size() == 0 && videoList.size() == 0) {
                        picMenuView.setVisibility(View.GONE);
                    }

                    if ("todo".equals(eventType) && canEdit != null && "true".equals(canEdit)) {
                        if (!AppContextUtil.getValue(activity, "userOrgCode").startsWith("3506")) {
                            picMenuView.setVisibility(View.VISIBLE);
                        }
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.showMessage(activity, "数据解析出错");
                }
                finally {
                    DialogHelper.dismissLoading(activity);
                }
            }

        };

        // Turns taskList into adapter rows. The first row is drawn with orange font tags, later
        // rows as plain text, and each row may carry subContent with subtask and reminder details.
        taskListCallback = new ResponseCallback(EventMgrDetail.this.activity) {

            JSONObject response;

            @Override
            protected void onSuccess2(String responseInfo)
            {
                JSONObject json;
                try {
                    // 获取事件流程信息
                    response = new JSONObject(responseInfo);
                    json = response.getJSONObject("data");
                    List<Map<String, String>> items = new ArrayList<Map<String, String>>();

                    JSONArray array = json.getJSONArray("taskList");
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        Map<String, String> item = new HashMap<String, String>();
                        JSONObject entryJson = (JSONObject)array.get(i);

                        // 环节名称
                        item.put("TASK_NAME", JsonUtil.getStringOrEmpty(entryJson, "TASK_NAME"));

                        // The handler shown is HANDLE_PERSON if present, else SUB_HANDLE_PERSON,
                        // else TRANSACTOR_NAME. The org suffix is added only when ORG_NAME is
                        // non-empty and there is no SUB_HANDLE_PERSON.
                        if (i == 0) {
                            // 经办人
                            if (!entryJson.isNull("HANDLE_PERSON")) {
                                item.put("TRANSACTOR_NAME", "<font color=#e08000>" + JsonUtil.getStringOrEmpty(entryJson, "HANDLE_PERSON") + "</font>");
                            }
                            else if (!entryJson.isNull("SUB_HANDLE_PERSON")) {
                                item.put("TRANSACTOR_NAME", "<font color=#e08000>" + JsonUtil.getStringOrEmpty(entryJson, "SUB_HANDLE_PERSON") + "</font>");
                            }
                            else {
                                item.put("TRANSACTOR_NAME", "<font color=#e08000>" + JsonUtil.getStringOrEmpty(entryJson, "TRANSACTOR_NAME") + "</font>");
                            }
                            if (!"".equals(JsonUtil.getStringOrEmpty(entryJson, "ORG_NAME")) && entryJson.isNull("SUB_HANDLE_PERSON")) {
                                item.put("ORG_NAME", "<font color=#e08000>(" + JsonUtil.getStringOrEmpty(entryJson, "ORG_NAME") + ")</font>");
                            }
                        }
                        else {
                            if (!entryJson.isNull("HANDLE_PERSON")) {
                                item.put("TRANSACTOR_NAME", JsonUtil.getStringOrEmpty(entryJson, "HANDLE_PERSON"));
                            }
                            else if (!entryJson.isNull("SUB_HANDLE_PERSON")) {
                                item.put("TRANSACTOR_NAME", JsonUtil.getStringOrEmpty(entryJson, "SUB_HANDLE_PERSON"));
                            }
                            else {
                                item.put("TRANSACTOR_NAME", JsonUtil.getStringOrEmpty(entryJson, "TRANSACTOR_NAME"));
                            }

                            if (!"".equals(JsonUtil.getStringOrEmpty(entryJson, "ORG_NAME")) && entryJson.isNull("SUB_HANDLE_PERSON")) {
                                item.put("ORG_NAME", "(" + JsonUtil.getStringOrEmpty(entryJson, "ORG_NAME") + ")");
                            }
                        }

                        item.put("END_TIME", JsonUtil.getStringOrEmpty(entryJson, "END_TIME"));
                        item.put("REMARKS", JsonUtil.getStringOrEmpty(entryJson, "REMARKS"));

                        // Collects the HTML for subtasks and reminders. Every block ends in
                        // <br><br>, which the length check below trims.
                        StringBuffer subNodeInfo = new StringBuffer();

                        if (!entryJson.isNull("subTaskList")) {

                            JSONArray subTaskList = entryJson.getJSONArray("subTaskList");

                            for (int trackCount = 0; trackCount < subTaskList.length(); trackCount++) {

                                JSONObject trackJson = subTaskList.getJSONObject(trackCount);

                                subNodeInfo.append("<br><font color=blue>" + JsonUtil.getStringOrEmpty(trackJson, "TRANSACTOR_NAME") + "("
                                    + JsonUtil.getStringOrEmpty(trackJson, "ORG_NAME") + ")</font><br>");
                                if (!"".equals(JsonUtil.getStringOrEmpty(trackJson, "END_TIME"))) {
                                    // END_TIME is parsed as a long timestamp and shown with the
                                    // pattern yyyy-MM-dd HH:mm:ss. An empty END_TIME skips this
                                    // line.
                                    subNodeInfo //办结时间
                                        .append("<font color=gray>"
                                            + DateUtils.formatTimestampWithPattern(Long.valueOf(JsonUtil.getStringOrEmpty(trackJson, "END_TIME")).longValue(),
                                                "yyyy-MM-dd HH:mm:ss") + "</font><br>");
                                }
                                subNodeInfo.append("<font color=gray>" + JsonUtil.getStringOrEmpty(trackJson, "REMARKS") + "</font><br><br>");

                            }
                        }

                        if (!entryJson.isNull("remindList")) {

                            JSONArray remindList = entryJson.getJSONArray("remindList");

                            for (int trackCount = 0; trackCount < remindList.length(); trackCount++) {

                                JSONObject remindJson = remindList.getJSONObject(trackCount);

                                subNodeInfo.append("<br><font color=red>[催办人]-" + JsonUtil.getStringOrEmpty(remindJson, "REMIND_USER_NAME")
                                    + "  催办</font>  <font color=blue>" + JsonUtil.getStringOrEmpty(remindJson, "REMINDED_USER_NAME") + "</font><br>");
                                // 催办时间
                                subNodeInfo.append("<font color=gray>" + JsonUtil.getStringOrEmpty(remindJson, "REMIND_DATE_") + "</font><br>");
                                // 催办内容
                                subNodeInfo.append("<font color=gray>" + JsonUtil.getStringOrEmpty(remindJson, "REMARKS") + "</font><br><br>");
                            }
                        }

                        // 去掉末尾的"<br><br>"
                        int length = subNodeInfo.toString().length();
                        // "<br><br>" is 8 characters, so the last 8 are cut. For
                        // "...REMARKS</font><br><br>" of length 60, substring(0, 52) keeps
                        // everything up to "</font>". A buffer of 8 characters or fewer leaves
                        // subContent unset.
                        if (length > 8) {
                            String content = subNodeInfo.toString();
                            item.put("subContent", content.substring(0, length - 8));
                        }

                        items.add(item);
                    }

                    // The flow header and its expand arrow appear only after a successful parse.
                    // The list itself stays hidden until the header is clicked.
                    flowMenuView.setVisibility(View.VISIBLE);

                    // 显示
                    flowMenuView.setExpendImageVisibility(View.VISIBLE);

                    MapListAdapter adapter = new MapListAdapter(EventMgrDetail.this.activity, items, R.layout.event_mgr_detail_common_flowlist_item);

                    flowList.setAdapter(adapter);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Builds ancestor rows with prefixed label text and stores them in historyItems, which the
        // item click reads by position.
        historyCallback = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String responseInfo)
            {
                try {
                    JSONObject jsonData = new JSONObject(responseInfo);
                    jsonData = jsonData.getJSONObject("data");

                    JSONArray array = jsonData.getJSONArray("itemList");
                    historyItems = new ArrayList<Map<String, String>>();
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        Map<String, String> item = new HashMap<String, String>();
                        JSONObject entryJson = (JSONObject)array.get(i);
                        item.put("eventId", JsonUtil.getStringOrEmpty(entryJson, "eventId"));
                        item.put("eventName", JsonUtil.getStringOrEmpty(entryJson, "eventName"));
                        item.put("happenTimeStr", "事发时间:" + JsonUtil.getStringOrEmpty(entryJson, "happenTimeStr"));
                        item.put("eventClass", "事发分类:" + JsonUtil.getStringOrEmpty(entryJson, "eventClass"));
                        item.put("gridPath", JsonUtil.getStringOrEmpty(entryJson, "gridPath"));
                        item.put("eventStatusName", "当前状态:" + JsonUtil.getStringOrEmpty(entryJson, "eventStatusName"));

                        historyItems.add(item);
                    }

                    historyMenuView.setVisibility(View.VISIBLE);
                    historyMenuView.setExpendImageVisibility(View.VISIBLE);
                    MapListAdapter adapter = new MapListAdapter(EventMgrDetail.this.activity, historyItems, R.layout.event_mgr_detail_history_item);
                    historyList.setAdapter(adapter);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // Each supervise row is one line made of the reminder's name, date and remarks. An empty
        // list hides both the header and the list.
        superviseCallback = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String responseInfo)
            {
                try {
                    JSONObject jsonData = new JSONObject(responseInfo);
                    jsonData = jsonData.getJSONObject("data");

                    JSONArray array = jsonData.getJSONArray("itemList");
                    superviseItems = new ArrayList<Map<String, String>>();
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        Map<String, String> item = new HashMap<String, String>();
                        JSONObject entryJson = (JSONObject)array.get(i);

                        item.put("superviseDetail",
                            JsonUtil.getStringOrEmpty(entryJson, "remindUserName") + "于" + JsonUtil.getStringOrEmpty(entryJson, "remindDate") + "督办"
                                + JsonUtil.getStringOrEmpty(entryJson, "remarks"));

                        superviseItems.add(item);
                    }

                    if (superviseItems.size() > 0) {
                        superviseMenuView.setVisibility(View.VISIBLE);
                        superviseMenuView.setExpendImageVisibility(View.VISIBLE);

                        MapListAdapter adapter = new MapListAdapter(EventMgrDetail.this.activity, superviseItems, R.layout.event_mgr_detail_supervise_item);
                        superviseList.setAdapter(adapter);
                    }
                    else {
                        superviseMenuView.setVisibility(View.GONE);
                        superviseList.setVisibility(View.GONE);
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // 绑定短信通知layout
        bindSmsLayout(R.id.smsLayout);

        // Bound here, but initEvaluate fills the spinner and tip button only after a transact or
        // comment response for the current user.
        evaluateSpinner = (ComSpinner)this.findViewById(R.id.evaLevel);
        evaluateOpinion = (ComClickForText)this.findViewById(R.id.evaTip);
        involvedPeopleSelect = (ExpandMoreSelect)this.findViewById(R.id.eventInvolvedPeople);
        involvedPeopleSelect.setRightButtonVisibility(View.GONE);
        involvedPeopleSelect.setLeftButtonVisibility(View.GONE);

        // involvedPeopleSelect1 is the editable list, and involvedPeopleSelect is the read-only
        // one. Only this list gets the left add button.
        involvedPeopleSelect1 = (ExpandMoreSelect)this.findViewById(R.id.eventInvolvedPeople1);
        involvedPeopleSelect1.setRightButtonVisibility(View.GONE);
        involvedPeopleSelect1.setLeftButtonVisibility(View.VISIBLE);
        involvedPeopleSelect1.setJinjiangEvent(true); // 编辑隐藏姓名后面的部分

        // The add button opens PersonAddDialog with the shared certTypes. The saved map goes into
        // involvedPeopleList, and addPersonItem then adds a row, or refreshes one when the dialog
        // reports an edit.
        involvedPeopleSelect1.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // 新涉事人员对话框
                new PersonAddDialog(EventMgrDetail.this.activity, new PersonAddDialog.OnPersonSavedListener() {
                    @Override
                    public void onSaved(Map<String, String> map, boolean isEdit)
                    {
                        // 处理涉事人员列表
                        involvedPeopleList.add(map);

                        addPersonItem(map, isEdit);
                    }
                }, certTypes).show();
            }

        });

        involvedNumText = (ExpandText)this.findViewById(R.id.involvedNumName);

        // The address text opens the address screen. Its result comes back in onActivityResult
        // with REQUEST_ADDRESS.
        editOccurred = (TextView)findViewById(R.id.editOccurred);
        editOccurred.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                openAddressSelect();
            }
        });
        // 内容布局就绪后读取传入数据并加载详情
        loadEventDetail();
    }

    /**
     * Adds two children to the read-only list for each person: a row with name, id number,
     * certificate name and phone, and a 10-pixel-high spacer ImageView. The row's delete button is
     * hidden.
     */
    private void addInvolvedPerson(Map<String, String> map)
    {
        final InvoPersonView detailPersonItemView = new InvoPersonView(activity);
        detailPersonItemView.setDelBtnVisibility(View.GONE);
        detailPersonItemView.setDeleteListener(new InvoPersonView.PersonDeleteListener() {

            @Override
            public void onDelete()
            {
                involvedPeopleSelect.removeItem((View)detailPersonItemView);
            }
        });
        detailPersonItemView.setName(map.get("name"));
        detailPersonItemView.setIdcard(map.get("idCard"));
        detailPersonItemView.setCertType(map.get("cardTypeName"));
        detailPersonItemView.setTel(map.get("tel"));
        involvedPeopleSelect.addItem((View)detailPersonItemView);
        ImageView iv = new ImageView(activity);
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
        involvedPeopleSelect.addItem(iv);
    }

    /**
     * Adds or refreshes a row in the editable list. With isEdit false a new view is created and
     * appended. With isEdit true the view in personItemView, which the row's click handler stores
     * just before, is updated in place and nothing is appended. The listeners capture this map, so
     * a later edit removes this map from involvedPeopleList and adds the saved one.
     */
    private void addPersonItem(final Map<String, String> map, boolean isEdit)
    {
        InvoPersonView personView;
        if (isEdit) {
            personView = this.personItemView;
        }
        else {
            personView = new InvoPersonView(activity);
        }

        final InvoPersonView finalView = personView;

        personView.setDeleteListener(new InvoPersonView.PersonDeleteListener() {

            @Override
            public void onDelete()
            {
                involvedPeopleList.remove(map);
                involvedPeopleSelect1.removeItem((View)finalView);
            }
        });

        personView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                new PersonAddDialog(EventMgrDetail.this.activity, new PersonAddDialog.OnPersonSavedListener() {
                    @Override
                    public void onSaved(Map<String, String> savedMap, boolean edit)
                    {
                        EventMgrDetail.this.personItemView = finalView;
                        if (edit) {
                            involvedPeopleList.remove(map);
                        }
                        involvedPeopleList.add(savedMap);

                        addPersonItem(savedMap, edit);
                    }
                }, certTypes, map).show();
            }
        });

        personView.setName(map.get("name"));
        personView.setIdcard(map.get("idCard"));
        // The certificate label is looked up from the code in certTypes, so it follows the loaded
        // dictionary rather than the name the server sent.
        personView.setCertType(DictListUtils.findTextByValue(certTypes, map.get("cardType")));
        personView.setTel(map.get("tel"));

        if (!isEdit) {
            involvedPeopleSelect1.addItem((View)personView);
        }

    }

    // 显示附件列表，可编辑时开放添加按钮
    private void showAttachments(JSONArray beforeJson, ExpandImageShow preShow2, String fileId, boolean canAdd)
    {
        try {
            if (beforeJson != null && beforeJson.length() > 0) {
                List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();

                for (int i = 0; i < beforeJson.length(); i++) {
                    Map<String, String> resultMap = new HashMap<String, String>();
                    JSONObject attachJson = (JSONObject)beforeJson.get(i);
                    resultMap.put("fullPath", domain + JsonUtil.getStringOrEmpty(attachJson, "filePath"));
                    resultMap.put("fileName", JsonUtil.getStringOrEmpty(attachJson, "fileName"));
                    resultMap.put("uploadedUrl", JsonUtil.getStringOrEmpty(attachJson, "filePath"));
                    resultMap.put("domain", domain);
                    resultMap.put("id", JsonUtil.getStringOrEmpty(attachJson, "attachmentId"));
                    resultMap.put("fileId", fileId);
                    resultList.add(resultMap);
                }
                preShow2.setImagesFromMaps(resultList);

                if (resultList.size() > 0) {
                    preShow2.setVisibility(View.VISIBLE);
                    // 依据传递进来的参数进行隐藏操作
                    if (!"todo".equals(getIntent().getStringExtra("eventType"))) {
                        preShow2.setAddBtnVisibility(View.GONE);
                    }
                }
            }

            if ("todo".equals(getIntent().getStringExtra("eventType")) && !StringUtil.isEmpty(canEdit) && "true".equals(canEdit)) {
                if (!AppContextUtil.getValue(activity, "userOrgCode").startsWith("3506")) {
                    preShow2.setVisibility(View.VISIBLE);
                    preShow2.setAddBtnVisibility(View.VISIBLE);

                    if (AppConstants.regionJiangxi != AppConstants.Region.JINJIANG) {
                        audioRecordButton.setVisibility(View.VISIBLE);

                        // 语音录入窗口点击事件
                        audioRecordButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                showAudioRecord(view);
                            }
                        });
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 加载督办信息
    private void loadLikeEvents()
    {
        // Sends only eventId. The result goes to superviseCallback, which fills the supervise
        // list.
        Map<String, String> likeEventParams = new HashMap<String, String>();
        likeEventParams.put("eventId", this.eventId);
        eventApi.queryTaskSummary(superviseCallback, likeEventParams);
    }

    // 加载历史事件
    private void loadAncestors()
    {
        // Sends only eventId through queryTaskStatus. historyCallback builds historyItems from the
        // result.
        Map<String, String> ancestorsParams = new HashMap<String, String>();
        ancestorsParams.put("eventId", this.eventId);
        eventApi.queryTaskStatus(historyCallback, ancestorsParams);
    }

    /**
     * Shared by evaluation, step upload and the close step. It receives eventId in
     * loadEventDetail, coordinates from address results and, in submitEvaluate, the edit fields
     * from fillEventParams.
     */
    private Map<String, String> evaluateParams = new HashMap<String, String>();

    // 满意度评价
    private ComSpinner evaluateSpinner;

    // 评价内容
    private ComClickForText evaluateOpinion;

    private SuggestDialog evaluateTipDialog;

    // 初始化是否可以添加不同时段附件
    private boolean preCanAdd = false;
    /**
     * preCanAdd, afterCanAdd and middleCanAdd start false. showAttachments receives them as
     * canAdd, and nodeSelectCallback reads them in the evaluation branch.
     */
    private boolean afterCanAdd = false;
    private boolean middleCanAdd = false;
    private ExpandMoreSelect involvedPeopleSelect1;

    private LinearLayout smsLayout; // 短信布局

    private CheckBox sendSmsCheck; // 是否发送短信

    private ComEditText smsNumInput; // 短信号码

    private ComEditText smsContentInput; // 短信内容

    /**
     * Fills the satisfaction spinner from DataManager and sets up the evaluation tip dialog. It is
     * called after a transact or comment response once the current user is confirmed.
     */
    private void initEvaluate()
    {
        evaluateSpinner.setSpinnerItem(DataManager.getInstance().getEvaluateDD());
        evaluateOpinion.setImageBttonResource(R.drawable.btn_tip_event);
        evaluateOpinion.setEditTextEnabled(true);
        evaluateOpinion.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (evaluateTipDialog == null) {
                    EventMgrDetail.this.evaluateTipDialog = new SuggestDialog(activity, new SuggestDialog.OnSuggestSelectListener() {
                        @Override
                        public void onSelect(Map<String, Object> map)
                        {
                            EventMgrDetail.this.evaluateOpinion.setText(map.get("itemTip").toString());
                            EventMgrDetail.this.evaluateOpinion.setValue(map.get("itemTip").toString());
                        }
                    });
                }
                evaluateTipDialog.show();
            }

        });
    }

    /**
     * Holds eventId, taskId, curNodeName, remarks and, after a spinner selection, nextNodeName. It
     * is sent each time the SMS box is ticked, and its entries persist between ticks.
     */
    private Map<String, String> smsParams = new HashMap<String, String>();// 获取短信内容参数

    /**
     * Filled with nextNodeName on step selection and with content, user ids, extra numbers and
     * instanceId only after a successful submit with the SMS box ticked.
     */
    private Map<String, String> smsSendParams = new HashMap<String, String>();// 结案后发送短信参数

    /**
     * Maps of the editable involved people. getPeopleListJson serializes them as peopleListJson,
     * and List.remove drops the first map equal to the one given.
     */
    private List<Map<String, String>> involvedPeopleList = new ArrayList<Map<String, String>>();

    // 短信布局初始化
    private void bindSmsLayout(int layoutId)
    {
        // Ticking the box first checks that every visible handler picker and opinion box is
        // filled, and unticks it on failure. On success it shows the number and content fields and
        // requests the draft SMS text with smsParams.
        smsLayout = (LinearLayout)findViewById(layoutId);
        smsLayout.setVisibility(View.VISIBLE);
        sendSmsCheck = (CheckBox)smsLayout.findViewById(R.id.sendSms);

        // 选中状态触发事件
        sendSmsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked) {

                    System.out.println("userIds:" + EventMgrDetail.this.userIds);
                    System.out.println("当前环节：" + curNodeName);

                    if (defaultPeoplePicker.getVisibility() == View.VISIBLE && "".equals(defaultPeoplePicker.getValue())) {
                        TipsToast.showShortError(activity, "请选择办理人");
                        sendSmsCheck.setChecked(false);
                        return;
                    }

                    if (handlePeoplePicker.getVisibility() == View.VISIBLE && "".equals(handlePeoplePicker.getValue())) {
                        TipsToast.showShortError(activity, "请选择办理人");
                        sendSmsCheck.setChecked(false);
                        return;
                    }

                    if (opinionInput.getVisibility() == View.VISIBLE && "".equals(opinionInput.getText())) {

                        TipsToast.showShortError(activity, "请输入办理意见");
                        sendSmsCheck.setChecked(false);
                        return;
                    }
                    // 是否为评价节点
                    if (evaluateOpinion.getVisibility() == View.VISIBLE && "".equals(evaluateOpinion.getText())) {

                        TipsToast.showShortError(activity, "请输入评价意见");
                        sendSmsCheck.setChecked(false);
                        return;
                    }

                    smsParams.put("eventId", eventId);
                    smsParams.put("taskId", taskId);
                    smsParams.put("curNodeName", curNodeName);

                    // If both opinion boxes were visible, the evaluation text would be written
                    // last and would replace the handling opinion as remarks.
                    if (opinionInput.getVisibility() == View.VISIBLE) {
                        smsParams.put("remarks", opinionInput.getText());
                    }

                    if (evaluateOpinion.getVisibility() == View.VISIBLE) {
                        smsParams.put("remarks", evaluateOpinion.getText());
                    }

                    smsNumInput.setVisibility(View.VISIBLE);
                    // 填充办理人权限值
                    if (!TextUtils.isEmpty(userLevels)) {
                        smsNumInput.setValue(userLevels);
                    }

                    smsContentInput.setVisibility(View.VISIBLE);

                    // 获取短信内容
                    eventApi.queryTaskLinks(new ResponseCallback(activity) {

                        @Override
                        protected void onSuccess2(String response)
                        {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.getJSONObject("data");
                                String smsContent = data.getString("smsContent");

                                // 获取短信内容成功后填充到短信内容输入框中
                                smsContentInput.setValue(smsContent.toString());
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, smsParams);
                }
                else {
                    smsNumInput.setVisibility(View.GONE);
                    smsContentInput.setVisibility(View.GONE);
                }

            }
        });

        smsNumInput = (ComEditText)smsLayout.findViewById(R.id.smsNum);
        smsNumInput.setVisibility(View.GONE);

        smsContentInput = (ComEditText)smsLayout.findViewById(R.id.smsContent);
        smsContentInput.setVisibility(View.GONE);
    }

    /**
     * Wraps text in a font tag with colour #175FA1 for Html.fromHtml. A null input gives an empty
     * string rather than the word "null".
     */
    public String formatRed(String content)
    {
        return content != null ? "<font color=#175FA1>" + content + "</font>" : "";
    }

    /**
     * Shows the handling form and submit button and hides the default step name. The timeout row
     * is hidden only for drafts.
     */
    private void showHandleViews()
    {
        todoLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        defaultNameText.setVisibility(View.GONE);
        titleMenuView.setVisibility(View.VISIBLE);

        if (eventType.equals("draft")) {
            timeOutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the handling callbacks and binds the next-step spinner. It must run before any
     * handling request, because the transact, comment and step upload responses are delivered to
     * fields assigned here; loadEventDetail calls it right after sending the detail and flow
     * requests.
     */
    private void initCallbacks()
    {

        // 办理
        transactCallback = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String response)
            {
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(response);

                    // status is read as an int and compared as text, so only the number 0 counts
                    // as success.
                    String status = String.valueOf(jsonObject.getInt("status"));

                    if ("0".equals(status)) {

                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");

                        // isCurrentUser decides whether this user sees the handling form or has it
                        // hidden.
                        isCurrentUser = dataJsonObject.getBoolean("isCurrentUser");

                        // The SMS block is hidden only when isShowSendMsg is present and false. An
                        // absent key leaves it visible.
                        if (!dataJsonObject.isNull("isShowSendMsg")) {
                            showSendMsg = dataJsonObject.getBoolean("isShowSendMsg");

                            if (!showSendMsg) {
                                smsLayout.setVisibility(View.GONE);
                            }
                        }

                        if (isCurrentUser) {
                            parseEventDetail(response);
                            initEvaluate();

                        }
                        else {
                            todoLayout.setVisibility(View.GONE);
                            selectLayout.setVisibility(View.GONE);
                            submitButton.setVisibility(View.GONE);
                            defaultNameText.setVisibility(View.GONE);
                            titleMenuView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        DialogHelper.showMessage(activity, jsonObject.getString("desc"));
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    DialogHelper.dismissLoading(activity);
                }
            }

        };

        // 点评
        commentCallback = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String response)
            {
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(response);

                    String status = String.valueOf(jsonObject.getInt("status"));

                    if ("0".equals(status)) {

                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");

                        isCurrentUser = dataJsonObject.getBoolean("isCurrentUser");

                        if (!dataJsonObject.isNull("isShowSendMsg")) {
                            showSendMsg = dataJsonObject.getBoolean("isShowSendMsg");

                            if (!showSendMsg) {
                                smsLayout.setVisibility(View.GONE);
                            }
                        }

                        if (isCurrentUser) {
                            parseEventDetail(response);
                            initEvaluate();

                        }
                        else {
                            todoLayout.setVisibility(View.GONE);
                            selectLayout.setVisibility(View.GONE);
                            submitButton.setVisibility(View.GONE);
                            defaultNameText.setVisibility(View.GONE);
                            titleMenuView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        DialogHelper.showMessage(activity, jsonObject.getString("desc"));
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    DialogHelper.dismissLoading(activity);
                }
            }

        };

        // 评价提交后继续提交流程
        evaluateCallback = new ResponseCallback(activity) {

            // The second step of evaluation. Once the evaluation is saved with status 0, it builds
            // submitParams and submits the task with all attachment ids. On failure it closes the
            // loading dialog itself, because submitCallback will not run.
            @Override
            protected void onSuccess2(String task)
            {

                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(task);

                    String status = String.valueOf(jsonObject.getInt("status"));

                    if ("0".equals(status)) {

                        fillSubmitParams();

                        eventApi.submitTaskNotesWithAttachments(submitCallback, submitParams, collectFileIds());

                    }
                    else {
                        DialogHelper.dismissLoading(activity);
                        DialogHelper.showMessage(activity, jsonObject.getString("desc"));
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(activity);
                }

            }

        };

        // 单多环节切换
        nodeSelectCallback = new ResponseCallback(activity) {

            // Reconfigures the handler area for the chosen next step. A level with userIds means
            // choosing among listed people, and a level without them means choosing by org. A
            // present selStatus of org, user or no then applies on top of that.
            // eventNodeCode.placeFile switches between the handling opinion and the evaluation
            // fields.
            @Override
            protected void onSuccess2(String responseInfo)
            {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo);
                    jsonObject = jsonObject.getJSONObject("data");

                    // Both cached dialogs are dropped so that the next click rebuilds them with
                    // the new candidates or org values.
                    peopleListDialog = null;

                    handleDialog = null;
                    // 存储人员多选参数
                    if (!jsonObject.isNull("level")) {
                        levelValue = jsonObject.getString("level");

                        if (!jsonObject.isNull("userIds")) {

                            setStepState(null, "1");
                            pendingUserIds = jsonObject.getString("userIds");
                            pendingUserNames = jsonObject.getString("userNames");
                            pendingOrgIds = jsonObject.getString("orgIds");
                            defaultNameText.setValue(userNames);
                        }
                        else {
                            // 防止储存上一环节的隐蔽办理人
                            if (!useNewHandleEvent) {
                                // orgId and orgName are used by PersonSearchDialog in initPeople.
                                orgIdValue = jsonObject.getString("orgId");
                                orgNameValue = jsonObject.getString("orgName");
                            }
                            setStepState(null, "0");
                        }

                    }

                    if (!jsonObject.isNull("selStatus")) {

                        if ("org".equals(JsonUtil.getStringOrEmpty(jsonObject, "selStatus"))) {

                            setStepState(null, "0");

                        }
                        else if ("user".equals(JsonUtil.getStringOrEmpty(jsonObject, "selStatus"))) {

                            setStepState(null, "1");

                            pendingUserIds = jsonObject.getString("userIds");
                            pendingUserNames = jsonObject.getString("userNames");
                            pendingOrgIds = jsonObject.getString("orgIds");
                            defaultNameText.setValue(userNames);

                            // With exactly one candidate, that person is chosen at once. For
                            // example, pendingUserNames "A" splits into 1 part and is preselected,
                            // while "A,B" splits into 2 and leaves the choice to the user.
                            if (pendingUserNames.split(",").length == 1) {
                                userIds = JsonUtil.getStringOrEmpty(jsonObject, "userIds");
                                userNames = JsonUtil.getStringOrEmpty(jsonObject, "userNames");
                                orgIds = JsonUtil.getStringOrEmpty(jsonObject, "orgIds");
                                defaultPeoplePicker.setValue(userNames);
                            }

                        }
                        else if ("no".equals(JsonUtil.getStringOrEmpty(jsonObject, "selStatus"))) {
                            handlePeoplePicker.setVisibility(View.GONE);
                        }

                    }

                    if (!jsonObject.isNull("eventNodeCode")) {

                        JSONObject object = jsonObject.getJSONObject("eventNodeCode");

                        // In the evaluation branch the attachment panels are shown without add
                        // buttons, and only when the matching CanAdd flag is true.
                        placeFile = object.getBoolean("placeFile");

                        // 是否为评价环节
                        if (!placeFile) {

                            evaluateSpinner.setVisibility(View.GONE);
                            evaluateOpinion.setVisibility(View.GONE);
                            opinionInput.setVisibility(View.VISIBLE);

                            preShow.setVisibility(View.VISIBLE);
                            preShow.setAddBtnVisibility(View.VISIBLE);
                            picMenuView.setVisibility(View.VISIBLE);

                            afterShow.setVisibility(View.VISIBLE);
                            afterShow.setAddBtnVisibility(View.VISIBLE);
                            picMenuView.setVisibility(View.VISIBLE);

                            middleShow.setVisibility(View.VISIBLE);
                            middleShow.setAddBtnVisibility(View.VISIBLE);
                            picMenuView.setVisibility(View.VISIBLE);

                        }
                        else {

                            evaluateSpinner.setVisibility(View.VISIBLE);
                            // The satisfied option is preselected by its display text.
                            evaluateSpinner.setSelectedByText("满意");
                            evaluateOpinion.setVisibility(View.VISIBLE);
                            opinionInput.setVisibility(View.GONE);
                            if (preCanAdd) {
                                preShow.setVisibility(View.VISIBLE);
                                preShow.setAddBtnVisibility(View.GONE);
                                picMenuView.setVisibility(View.VISIBLE);
                            }

                            if (afterCanAdd) {
                                afterShow.setVisibility(View.VISIBLE);
                                afterShow.setAddBtnVisibility(View.GONE);
                                picMenuView.setVisibility(View.VISIBLE);
                            }

                            if (middleCanAdd) {
                                middleShow.setVisibility(View.VISIBLE);
                                middleShow.setAddBtnVisibility(View.GONE);
                                picMenuView.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    DialogHelper.dismissLoading(activity);
                }
            }

        };

        // The spinner and its text are bound here, not in initContent, so they are only available
        // after initCallbacks.
        nextStepSpinner = (ComSpinner)this.findViewById(R.id.nextStepInfoArray);

        nextStepText = (ExpandText)this.findViewById(R.id.nextStepInfoArrayTv); // 单环节名称

        // 默认单环节文字
        nextStepSpinner.labelView.setText("下一环节");

        // The item value is nodeId,transitionCode,nodeName, as built in parseEventDetail. For
        // example, "n2,t5,task2" gives nodeId n2 and transitionCode t5, and puts task2 as
        // nextNodeName into submitParams, smsSendParams and smsParams. A value without a comma
        // sets transitionCode to empty.
        nextStepSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                nextStepParams.put("eventId", eventId);

                String[] itemParams = nextStepSpinner.getSelectedItemValue().split(",");
                nodeId = itemParams[0];

                if (itemParams.length > 1) {
                    transitionCode = itemParams[1];

                    if (itemParams.length == 3) {
                        submitParams.put("nextNodeName", itemParams[2]);
                        nextStepParams.put("nodeName", itemParams[2]);

                        // 短信内容参数 环节名称
                        smsSendParams.put("nextNodeName", itemParams[2]);
                        smsParams.put("nextNodeName", itemParams[2]);
                    }
                }
                else {
                    transitionCode = "";
                }

                // handleResult is set here only for the close label. Other selections leave it to
                // setStepState, which clears it in its non-close branch.
                if (CLOSE_CASE_LABEL.equals(nextStepSpinner.getSelectedItemText())) {
                    handleResult = nextStepSpinner.getSelectedItemText();
                }

                // 设置切换环节的文字
                TextView textView = (TextView)view;
                // Unticks the SMS box so that ticking it again fetches a draft for the new step.
                sendSmsCheck.setChecked(false);

                // In the older flow, the close and archive steps are set up locally and the node
                // is not queried. Archive also shows the reject button.
                if (!useNewHandleEvent) {

                    if (CLOSE_CASE_LABEL.equals(textView.getText().toString())) {
                        setStepState(CLOSE_CASE_LABEL, null);
                        return;
                    }

                    if (ARCHIVE_LABEL.equals(textView.getText().toString())) {
                        setStepState(ARCHIVE_LABEL, null);
                        // 选择归档环节的时候显示退回按钮
                        rejectButton.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                if (useNewHandleEvent) {

                    nextStepParams.put("nodeId", nodeId);
                    nextStepParams.put("transitionCode", transitionCode);

                    eventApi.queryTaskNotes(nodeSelectCallback, nextStepParams);
                }
                else {
                    eventApi.queryTaskFlow(nodeSelectCallback, nextStepParams);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // 提交结果处理
        submitCallback = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String response)
            {
                JSONObject jsonObject;

                try {
                    DataMgr.getInstance().setRefreshList(true);

                    jsonObject = new JSONObject(response);

                    JSONObject object = jsonObject.optJSONObject("data");

                    if (object == null) {
                        TipsToast.showShortError(activity, jsonObject.getString("desc"));
                        return;
                    }

                    if ("0".equals(object.getString("resultCode"))) {

                        TipsToast.showShortSmile(activity, jsonObject.getString("desc"));

                        Intent intent = new Intent(activity, EventMgr.class);
                        activity.startActivity(intent);

                        // 判断是否要发送短信通知
                        if (sendSmsCheck.isChecked()) {
                            // 需要发送信息参数
                            smsSendParams.put("smsContent", smsContentInput.getValue());
                            smsSendParams.put("userIds", userIds);
                            smsSendParams.put("otherMobiles", smsNumInput.getValue());
                            smsSendParams.put("instanceId", instanceId);// 流程实例id

                            // 短信电话号码校验
                            if (!"".equals(smsNumInput.getValue())) {

                                // Every comma-separated number must pass isPhoneNumber. The first
                                // failure stops the loop and skips the SMS, though the submission
                                // itself has already succeeded.
                                String[] numbers = smsNumInput.getValue().split(",");
                                boolean flag = true;

                                for (String str : numbers) {
                                    flag = ValidateUtil.isPhoneNumber(str);
                                    if (flag == false) {
                                        break;
                                    }
                                }
                                if (flag == false) {
                                    TipsToast.showShortError(activity, "输入的号码不正确，未能发送短信通知");
                                    return;
                                }

                            }
                            // Sends the SMS request with smsSendParams. Its response is not used.
                            eventApi.postTaskSubmitDraft(new ResponseCallback(activity) {

                                @Override
                                protected void onSuccess2(String responseInfo)
                                {

                                }

                            }, smsSendParams);

                        }

                    }
                    else {
                        // 直接弹出错误信息
                        TipsToast.showShortError(activity, jsonObject.getString("desc"));

                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    DialogHelper.dismissLoading(activity);
                }

            }

        };

        // 转档提交
        stepUploadCallback = new ResponseCallback(activity) {

            // On status 0 the returned form is parsed into the spinner and ids. showHandleViews
            // runs whether or not the status was 0.
            @Override
            protected void onSuccess2(String responseInfo)
            {

                JSONObject jsonObject;
                try {

                    jsonObject = new JSONObject(responseInfo);

                    String status = String.valueOf(jsonObject.getInt("status"));

                    if ("0".equals(status)) {

                        parseEventDetail(responseInfo);
                    }
                    else {
                        DialogHelper.showMessage(activity, jsonObject.getString("desc"));
                    }

                    showHandleViews();

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    DialogHelper.dismissLoading(activity);
                }
            }
        };

        // 结案流程处理
        closeCallback = new ResponseCallback(activity) {

            // Checks the close first. resultCode 0 rebuilds submitParams and calls
            // submitCloseCase, whose result goes to submitCallback. Anything else closes the
            // loading dialog and shows desc.
            @Override
            protected void onSuccess2(String task)
            {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(task);

                    JSONObject object = jsonObject.getJSONObject("data");

                    String statusResult = object.getString("resultCode");
                    if ("0".equals(statusResult)) {
                        fillSubmitParams();
                        eventApi.submitCloseCase(submitCallback, submitParams);
                    }
                    else {
                        DialogHelper.dismissLoading(activity);
                        TipsToast.showShortError(activity, jsonObject.getString("desc"));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(activity);
                }
            }
        };
    }

    /**
     * Reads the handling form: the flow flag, which buttons apply, the current node name, the
     * next-step items, and the task, instance and workflow ids. It then requests the flow list
     * again with these ids and, under one condition on eventType and package, asks for similar
     * events.
     */
    private void parseEventDetail(String responseInfo)
    {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseInfo);
            jsonObject = jsonObject.getJSONObject("data");

            if (!jsonObject.isNull("isUserNewHandleEvent")) {
                useNewHandleEvent = jsonObject.getBoolean("isUserNewHandleEvent");
            }

            if (AppConstants.regionJiangxi == AppConstants.Region.YANCHENG) {
                useNewHandleEvent = true;
            }

            if (!jsonObject.isNull("operateLists")) {

                // More than one operation also shows the reject button. The feedback button
                // appears in the JINJIANG region either way.
                if (jsonObject.getJSONArray("operateLists").length() > 1) {
                    submitButton.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);
                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                        feedbackButton.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    submitButton.setVisibility(View.VISIBLE);
                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                        feedbackButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Both spellings of the key are accepted. If both are present, curNode is read last
            // and wins.
            if (!jsonObject.isNull("curnode")) {
                curNodeName = jsonObject.getJSONObject("curnode").getString("nodeName");
                nextStepParams.put("curnodeName", curNodeName);
            }

            if (!jsonObject.isNull("curNode")) {
                curNodeName = jsonObject.getJSONObject("curNode").getString("nodeName");
                nextStepParams.put("curnodeName", curNodeName);
            }

            // The label is nodeNameZH when present, else nodeName. The value always packs
            // nodeId,transitionCode,nodeName so that the spinner listener can split it. For
            // example, nodeId n2, transitionCode t5, nodeName task2 and an empty nodeNameZH give
            // label task2 and value n2,t5,task2.
            if (!jsonObject.isNull("taskNodes")) {
                JSONArray array = jsonObject.getJSONArray("taskNodes");

                List<SpinnerItem> items = new ArrayList<SpinnerItem>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject)array.get(i);

                    if (!"".equals(JsonUtil.getStringOrEmpty(object, "nodeNameZH"))) {
                        items.add(new SpinnerItem(JsonUtil.getStringOrEmpty(object, "nodeNameZH"), JsonUtil.getStringOrEmpty(object, "nodeId") + ","
                            + JsonUtil.getStringOrEmpty(object, "transitionCode") + "," + JsonUtil.getStringOrEmpty(object, "nodeName")));
                    }
                    else {
                        items.add(new SpinnerItem(JsonUtil.getStringOrEmpty(object, "nodeName"), JsonUtil.getStringOrEmpty(object, "nodeId") + ","
                            + JsonUtil.getStringOrEmpty(object, "transitionCode") + "," + JsonUtil.getStringOrEmpty(object, "nodeName")));
                    }
                }

                // 下一环节可选项为0, 禁止修改
                if (items.size() <= 0) {
                    nextStepSpinner.setEnabled(false);
                    nextStepSpinner.setVisibility(View.GONE);

                    nextStepText.setVisibility(View.VISIBLE);
                    if ("cn.welravia.wisdom.lorritor.yd".equals(activity.getPackageName())) {
                        nextStepText.setValue("案件正在审核中，请联 系对应专班。");
                    }
                    else {
                        nextStepText.setValue("没有可办理的下一环节！");
                    }
                }

                nextStepSpinner.setSpinnerItem(items);
            }

            if (!jsonObject.isNull("taskId")) {
                taskId = jsonObject.getString("taskId");
            }

            if (!jsonObject.isNull("instanceId")) {
                instanceId = jsonObject.getString("instanceId");
            }

            if (!jsonObject.isNull("workFlowId")) {
                workFlowId = jsonObject.getString("workFlowId");
            }

            DialogHelper.showLoadingText(activity, "数据获取中...");

            // 请求事件流程参数
            if (!StringUtil.isEmpty(instanceId)) {
                eventParams.put("instanceId", instanceId);
                eventApi.queryTaskDeadlines(taskListCallback, eventParams);
            }

            // 判断是否为主事件
            if (!"draft".equals(eventType) && "cn.welravia.wisdom.lorritor.kf".equals(activity.getPackageName())
                || "cn.welravia.wisdom.lorritor.yd".equals(activity.getPackageName())) {
                // 根据主事件查询相似事件
                eventParams.put("leadEventId", eventId);
                eventApi.queryTaskComments(new ResponseCallback(activity) {

                    @Override
                    protected void onSuccess2(String responseInfo)
                    {
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            if ("0".equals(object.optString("status"))) {
                                JSONObject dataObject = object.optJSONObject("data");
                                // Only a positive totalSize shows the title button. Pressing it
                                // opens LikeEventListActivity for this eventId.
                                if (dataObject.optInt("totalSize") > 0) {
                                    titleBar.setRightButtonText("相似");
                                    titleBar.setRightButtonVisibility(View.VISIBLE);
                                    titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent intent = new Intent(activity, LikeEventListActivity.class);
                                            intent.putExtra("eventId", eventId);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, eventParams);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            DialogHelper.dismissLoading(activity); // 加载完成，关闭对话框
        }
    }

    protected void loadEventDetail()
    {
        // Without an eventId extra nothing is requested and initCallbacks never runs, so the
        // screen keeps only the views bound in initContent.
        if (this.getIntent().getStringExtra("eventId") != null) {
            eventId = this.getIntent().getStringExtra("eventId");

            instanceId = this.getIntent().getStringExtra("instanceId");

            workFlowId = this.getIntent().getStringExtra("workFlowId");

            eventType = this.getIntent().getStringExtra("eventType");

            // status_img is a list drawable id. setStatusIcon maps it to the matching detail
            // drawable, and 0 leaves the image unchanged.
            setStatusIcon(this.getIntent().getIntExtra("status_img", 0));

            // 初始化参数
            eventParams.put("eventId", eventId);

            eventParams.put("instanceId", instanceId);

            eventParams.put("eventType", eventType);

            // Drafts have no taskId, so the key is added only for other event types.
            if (!"draft".equals(eventType)) {
                eventParams.put("taskId", this.getIntent().getStringExtra("taskId"));
            }

            DialogHelper.showLoadingText(activity, "数据获取中...");

            // 获取事件详情
            eventApi.queryTaskOwners(eventDetailCallback, eventParams);

            // 事件流程
            if (!StringUtil.isEmpty(instanceId)) {
                eventParams.put("instanceId", instanceId);
                eventApi.queryTaskDeadlines(taskListCallback, eventParams);
            }

            status = this.getIntent().getStringExtra("status");

            evaluateParams.put("eventId", eventId);

            initCallbacks();

            // The status extra picks the mode. transact and comment both fetch the handling form
            // through queryTaskPriorities and differ only in which callback receives it.
            if ("transact".equals(status)) {

                submitParams.put("eventId", eventId);
                submitParams.put("instanceId", instanceId);
                submitParams.put("workFlowId", workFlowId);

                showHandleViews();

                eventApi.queryTaskPriorities(transactCallback, submitParams);

            }
            else if ("comment".equals(status)) {
                // 点评

                showHandleViews();

                submitParams.put("eventId", eventId);
                submitParams.put("instanceId", instanceId);
                submitParams.put("workFlowId", workFlowId);

                eventApi.queryTaskPriorities(commentCallback, submitParams);

            }
            else if ("draft".equals(eventType) || "history".equals(eventType) || "my".equals(eventType) && AppConstants.regionJiangxi == AppConstants.Region.JIANGXI) {
                // 显示转档栏，隐藏保存按钮，主要来自草稿箱或者已办
                stepBar.setVisibility(View.VISIBLE);
                stepSaveButton.setVisibility(View.GONE);
                stepShuntView.setVisibility(View.GONE);
                if (this.getIntent().getStringExtra("bizPlatform") != null) {
                    if (!"".equals(this.getIntent().getStringExtra("bizPlatform"))) {
                        bizPlatform = this.getIntent().getStringExtra("bizPlatform");
                    }
                }

                // The right title button becomes an edit icon for drafts and a text button for one
                // package. Its click reopens the event in an entry screen and finishes this one.
                titleBar.setRightButtonVisibility(View.VISIBLE);

                if ("draft".equals(eventType)) {
                    titleBar.setRightButtonImage(R.drawable.head_edit_btn);
                }
                else if ("cn.welravia.wisdom.lorritor.jj".equals(activity.getPackageName())) {
                    titleBar.setRightButtonText("重启");
                }

                titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent;
                        // 如果bizPlatform为050进入精简模式
                        if (bizPlatform != null & "050".equals(bizPlatform)) {
                            intent = new Intent(activity, EventClueActivity.class);
                        }
                        else if ("cn.welravia.wisdom.lorritor.jj".equals(activity.getPackageName())) {
                            intent = new Intent(activity, EventAddActivity.class);
                            intent.putExtra("workFlowId", workFlowId);
                            if (involvedPeopleJson != null) {
                                intent.putExtra("invoPeople", involvedPeopleJson.toString());
                            }
                        }
                        else {
                            intent = new Intent(activity, EventCollectionActivity.class);
                        }

                        intent.putExtra("eventId", eventId);
                        intent.putExtra("eventDetail", eventJson.toString());
                        intent.putExtra("domain", domain);

                        // 将音频、视频附件并入处理前附件
                        for (int i = 0; i < audioList.size(); i++) {
                            JSONObject obj = audioList.get(i);
                            beforeJson.put(obj);
                        }

                        for (int i = 0; i < videoList.size(); i++) {
                            JSONObject obj = videoList.get(i);
                            beforeJson.put(obj);
                        }

                        // 从草稿箱中带入事件类型
                        intent.putExtra("eventType", eventType);

                        intent.putExtra("jsonBeofre", beforeJson.toString());

                        intent.putExtra("jsonAfter", afterJson.toString());

                        intent.putExtra("jsonMiddle", middleJson.toString());
                        startActivity(intent);
                        activity.finish();

                    }
                });

            }

        }
    }

    /**
     * Maps each list icon id to the matching detail icon. Any other value, including 0, leaves the
     * background as it was.
     */
    private void setStatusIcon(int eventStatusIcon)
    {
        if (R.drawable.event_mgr_list_accept == eventStatusIcon) {
            statusImage.setBackgroundResource(R.drawable.event_mgr_detail_accept);
        }
        else if (R.drawable.event_mgr_list_branch == eventStatusIcon) {
            statusImage.setBackgroundResource(R.drawable.event_mgr_detail_branch);
        }
        else if (R.drawable.event_mgr_list_closecase == eventStatusIcon) {
            statusImage.setBackgroundResource(R.drawable.event_mgr_detail_closecase);
        }
        else if (R.drawable.event_mgr_list_file == eventStatusIcon) {
            statusImage.setBackgroundResource(R.drawable.event_mgr_detail_file);
        }
        else if (R.drawable.event_mgr_list_un_branch == eventStatusIcon) {
            statusImage.setBackgroundResource(R.drawable.event_mgr_detail_un_branch);
        }
    }

    /**
     * 环节切换参数设置
     * 
     * @param nextName
     *            下一环节名
     * @param phoneSendCode
     *            "0"为选择机构，其他为选择人员
     */
    public void setStepState(String nextName, String phoneSendCode)
    {
        // 结案、办结或者归档的时候需要单独设置值
        if (CLOSE_CASE_LABEL.equals(nextName) || FINISH_LABEL.equals(nextName) || ARCHIVE_LABEL.equals(nextName)) {

            // Close, finish and archive steps hide all handler pickers, show the form and
            // attachment panels with add buttons, clear userIds and orgIds, and store the label in
            // handleResult so that submit knows the step.
            defaultNameText.setVisibility(View.GONE);
            handlePeoplePicker.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
            todoLayout.setVisibility(View.VISIBLE);
            defaultPeoplePicker.setVisibility(View.GONE);
            preShow.setVisibility(View.VISIBLE);
            afterShow.setVisibility(View.VISIBLE);
            middleShow.setVisibility(View.VISIBLE);
            preShow.setAddBtnVisibility(View.VISIBLE);
            afterShow.setAddBtnVisibility(View.VISIBLE);
            middleShow.setAddBtnVisibility(View.VISIBLE);
            picMenuView.setVisibility(View.VISIBLE);
            handleResult = nextName;
            userIds = "";
            orgIds = "";
        }
        else {
            // "0" shows the org-based handler picker and drops its cached dialog. Any other code,
            // including null, shows the candidate picker. Both branches clear the chosen handlers
            // and the picker text, reopen the attachment panels and set handleResult to empty.
            if ("0".equals(phoneSendCode)) {

                // 机构
                defaultNameText.setVisibility(View.GONE);
                defaultPeoplePicker.setVisibility(View.GONE);
                handlePeoplePicker.setVisibility(View.VISIBLE);
                userIds = "";
                orgIds = "";
                handlePeoplePicker.setValue("");
                handleDialog = null;

            }
            else {
                // 人员
                defaultNameText.setVisibility(View.GONE);
                handlePeoplePicker.setVisibility(View.GONE);
                userIds = "";
                orgIds = "";
                defaultPeoplePicker.setVisibility(View.VISIBLE);
                defaultPeoplePicker.setValue("");
            }
            // 还原初始化的状态
            picMenuView.setVisibility(View.VISIBLE);
            preShow.setVisibility(View.VISIBLE);
            afterShow.setVisibility(View.VISIBLE);
            middleShow.setVisibility(View.VISIBLE);
            preShow.setAddBtnVisibility(View.VISIBLE);
            afterShow.setAddBtnVisibility(View.VISIBLE);
            middleShow.setAddBtnVisibility(View.VISIBLE);
            handleResult = "";
        }
    }

    /**
     * 提交参数
     */
    public void fillSubmitParams()
    {
        // userIds and curOrgIds are empty for close and archive steps, because setStepState
        // cleared them. transitionCode comes from the last spinner selection.
        submitParams = this.fillEventParams(submitParams);// 里面加了canEdit参数
        submitParams.put("instanceId", instanceId);
        submitParams.put("taskId", taskId);
        submitParams.put("userIds", userIds);
        submitParams.put("curOrgIds", orgIds);

        submitParams.put("remarks", opinionInput.getText()); // 办理意见
        submitParams.put("transitionCode", transitionCode);
    }

    /**
     * 退回参数
     */
    public void fillRejectParams()
    {
        // rejectParams gets no handler or transition. Only instance, task and opinion are sent
        // with queryTaskReports.
        rejectParams.put("instanceId", instanceId);
        rejectParams.put("taskId", taskId);
        rejectParams.put("remarks", opinionInput.getText()); // 办理意见
    }

    /**
     * 设置按钮选中
     * 
     * @param view
     */
    public void selectButton(ViewGroup vg, View view)
    {
        // Marks only the Button child whose id matches view as selected and deselects the others.
        // Children that are not Buttons are left alone.
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof Button) {
                Button b = (Button)child;
                if (view.getId() == child.getId()) {
                    b.setSelected(true);
                }
                else {
                    b.setSelected(false);
                }
            }
        }
    }

    public void setPersonValue(Map<String, String> map, ComClickForPerson people)
    {

        // 多选条件下，键的结构为userId,orgId[,userLevel]，值为用户名

        StringBuilder sbPendingUserId = new StringBuilder();

        StringBuilder sbPendingUserName = new StringBuilder();

        StringBuilder sbPendingOrgId = new StringBuilder();

        StringBuffer sbUserLevel = new StringBuffer();

        Iterator<String> it = map.keySet().iterator();

        while (it.hasNext()) {

            // Each key is userId,orgId with an optional userLevel, and each value is a user name.
            // For example, {"u1,o1,3":"A", "u2,o2":"B"} gives userIds u1,u2, orgIds o1,o2,
            // userNames A,B and userLevels 3, in the map's iteration order.
            String pending = it.next().toString();
            String userName = map.get(pending).toString();
            String[] pendingStrings = pending.split(",");
            String userId = pendingStrings[0];

            String orgId = pendingStrings[1];
            String userLevel = "";
            if (pendingStrings.length > 2) {
                userLevel = pendingStrings[2];
            }

            sbPendingUserName.append(userName);

            sbPendingUserName.append(",");

            sbPendingUserId.append(userId);

            sbPendingUserId.append(",");

            sbPendingOrgId.append(orgId);

            sbPendingOrgId.append(",");

            // 用户权限值
            if (!TextUtils.isEmpty(userLevel)) {
                sbUserLevel.append(userLevel);
                sbUserLevel.append(",");
            }

        }

        // Each builder ends with a comma, so the last character is cut. An empty map clears all
        // four fields and the picker text.
        if (sbPendingUserId.length() > 0 && sbPendingUserName.length() > 0) {
            // 移除最后一个","
            userIds = sbPendingUserId.substring(0, sbPendingUserId.length() - 1);
            userNames = sbPendingUserName.substring(0, sbPendingUserName.length() - 1);
            orgIds = sbPendingOrgId.substring(0, sbPendingOrgId.length() - 1);
            if (sbUserLevel.length() > 0) {
                userLevels = sbUserLevel.substring(0, sbUserLevel.length() - 1);
            }
            else {
                userLevels = "";
            }
        }
        else {
            userIds = "";
            userNames = "";
            orgIds = "";
            userLevels = "";
        }

        people.setValue(userNames);

    }

    public void initPeople()
    {
        // The dialog is built on the first click and kept until nodeSelectCallback or setStepState
        // sets it to null. In the newer flow it queries by transition and node, and in the older
        // one by the org and level from the node response.
        handlePeoplePicker.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (handleDialog == null) {
                    if (useNewHandleEvent) {
                        handleDialog = new SelectPersonDialog(EventMgrDetail.this.activity, EventMgrDetail.this.transitionCode, eventId, EventMgrDetail.this.nodeId,
                            EventMgrDetail.this.instanceId, new SelectPersonDialog.OnPersonSelectedListener() {
                                @Override
                                public void onSelected(Map<String, String> map)
                                {
                                    setPersonValue(map, handlePeoplePicker);

                                }
                            });
                    }
                    else {
                        handleDialog = new PersonSearchDialog(EventMgrDetail.this.activity, orgIdValue, levelValue, orgNameValue,
                            new PersonSearchDialog.SelectCallback() {

                                @Override
                                public void onSelected(Map<String, String> map)
                                {
                                    setPersonValue(map, handlePeoplePicker);
                                }

                            });
                    }

                }
                handleDialog.show();
            }
        });
    }

    public List<String> collectFileIds()
    {
        // Combines the image ids from the three panels with the ids of every audio row. Rows of
        // both audio view types count, and other children are skipped.
        List<String> fileIds = new ArrayList<String>();

        fileIds.addAll(preShow.getValue());

        fileIds.addAll(afterShow.getValue());

        fileIds.addAll(middleShow.getValue());

        for (int i = 0; i < audioLayout.getChildCount(); i++) {
            if (audioLayout.getChildAt(i) instanceof AudioUnitView) {
                fileIds.add(((AudioUnitView)audioLayout.getChildAt(i)).getFileId());
            }
            else if (audioLayout.getChildAt(i) instanceof VoiceRecordView) {
                fileIds.add(((VoiceRecordView)audioLayout.getChildAt(i)).getFileId());
            }
        }

        return fileIds;
    }

    private void submitEvaluate()
    {
        // The evaluation text is copied into the opinion box, so fillSubmitParams sends it as
        // remarks when evaluateCallback submits the task.
        evaluateParams.put("evaLevel", evaluateSpinner.getSelectedItemValue());
        evaluateParams.put("evaContent", evaluateOpinion.getText());
        // 将评价内容设置为办理意见
        opinionInput.setText(evaluateOpinion.getText());

        DialogHelper.showLoadingText(activity, "正在处理,请等待...");

        evaluateParams = this.fillEventParams(evaluateParams);
        eventApi.queryTaskMembers(evaluateCallback, evaluateParams);
    }

    @Override
    public void onClick(final View view)
    {
        // 提交
        if (R.id.submit == view.getId()) {

            // The loading dialog is shown before validation, so every failed check must dismiss it
            // before returning.
            DialogHelper.showLoadingText(activity, "正在处理,请等待...");
            // 判断是否为结案
            if (CLOSE_CASE_LABEL.equals(handleResult)) {
                if (opinionInput.getVisibility() == View.VISIBLE && "".equals(opinionInput.getText())) {
                    DialogHelper.dismissLoading(activity);
                    TipsToast.showShortError(activity, "办理意见不能为空");
                    return;
                }

                // 结案附件校验
                if ("cn.welravia.wisdom.lorritor.yd".equals(activity.getPackageName())) {
                    if (preShow.getValue().size() <= 0) {
                        DialogHelper.dismissLoading(activity);
                        TipsToast.showShortError(activity, "请上传处理前附件后提交");
                        return;
                    }
                }

                if ("cn.welravia.wisdom.lorritor.yd".equals(activity.getPackageName())) {
                    if (afterShow.getValue().size() <= 0) {
                        DialogHelper.dismissLoading(activity);
                        TipsToast.showShortError(activity, "请上传处理后附件后提交");
                        return;
                    }
                }

                // Closing sends eventParams with the edit fields and attachment ids. closeCallback
                // then calls submitCloseCase with a freshly built submitParams.
                eventParams = this.fillEventParams(eventParams);
                eventApi.submitTaskMembersWithAttachments(closeCallback, eventParams, collectFileIds());

            }
            else if (handlePeoplePicker.getVisibility() == View.VISIBLE && "".equals(handlePeoplePicker.getValue())) {
                DialogHelper.dismissLoading(activity);
                TipsToast.showShortError(activity, "请选择办理人");
            }
            else if (defaultPeoplePicker.getVisibility() == View.VISIBLE && "".equals(defaultPeoplePicker.getValue())) {
                DialogHelper.dismissLoading(activity);
                TipsToast.showShortError(activity, "请选择办理人");
            }
            else if (opinionInput.getVisibility() == View.VISIBLE && "".equals(opinionInput.getText())) {
                DialogHelper.dismissLoading(activity);
                TipsToast.showShortError(activity, "办理意见不能为空");
            }
            else if (evaluateOpinion.getVisibility() == View.VISIBLE && "".equals(evaluateOpinion.getText())) {
                DialogHelper.dismissLoading(activity);
                TipsToast.showShortError(activity, "评价意见不能为空");
            }
            else {

                // Evaluation steps save the evaluation first and submit the task in
                // evaluateCallback. Other steps submit at once.
                if (placeFile) {
                    submitEvaluate();
                }
                else {
                    fillSubmitParams();
                    eventApi.submitTaskNotesWithAttachments(submitCallback, submitParams, collectFileIds());
                }

            }
        }
        else if (R.id.reject == view.getId()) {
            // 退回

            if (opinionInput.getVisibility() == View.VISIBLE && "".equals(opinionInput.getText())) {
                DialogHelper.dismissLoading(activity);
                TipsToast.showShortError(activity, "办理意见不能为空");
                return;
            }

            String msg = "确定驳回该事件？";

            if ("cn.welravia.wisdom.lorritor.jj.na".equals(activity.getPackageName())) {
                msg = "确定退回该事件？";
            }

            DialogHelper.showConfirm(activity, "提示", msg, "确定", "取消", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    DialogHelper.showLoadingText(activity, "数据提交中...");

                    fillRejectParams();

                    eventApi.queryTaskReports(submitCallback, rejectParams);

                }
            }, null);

        }
        else if (R.id.flow_menu_view_top == view.getId()) {
            // 单击事件流程标题后展开、隐藏事件流程列表
            if (flowExpanded) {
                flowExpanded = false;
                flowList.setVisibility(View.GONE);

                flowArrowUp = true;
            }
            else {
                flowExpanded = true;

                flowList.setVisibility(View.VISIBLE);

                flowArrowUp = false;

                // The scroll is posted so it runs after the list becomes visible. It moves 500
                // pixels below the position at the time of the click.
                final int scrollY = scrollView.getScrollY();

                scrollView.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        scrollView.scrollTo(0, scrollY + 500);

                    }
                });
            }

            flowMenuView.setArrowDirection(flowArrowUp);
        }
        else if (R.id.historyTop == view.getId()) {
            if (historyExpanded) {
                historyExpanded = false;
                historyList.setVisibility(View.GONE);

                historyArrowUp = true;
            }
            else {
                historyExpanded = true;

                historyList.setVisibility(View.VISIBLE);

                historyArrowUp = false;

                final int scrollY = scrollView.getScrollY();
                scrollView.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        scrollView.scrollTo(0, scrollY + 500);
                    }
                });
            }

            historyMenuView.setArrowDirection(historyArrowUp);

        }
        else if (R.id.detail_menu_view_top == view.getId()) {
            // 单击事件信息标题后展开、隐藏事件信息列表

            if (detailExpanded) {

                // 添加了编辑栏位
                if ("todo".equals(eventType)) {

                    if (canEdit != null && "true".equals(canEdit)) {
                        categoryPicker.setVisibility(View.GONE);
                        if (!AppContextUtil.getValue(activity, "userOrgCode").startsWith("3506")) {
                            editLayout.setVisibility(View.GONE);
                        }
                        else {
                            infoLayout.setVisibility(View.GONE);
                        }

                    }
                    else {
                        infoLayout.setVisibility(View.GONE);
                    }

                }
                else {
                    infoLayout.setVisibility(View.GONE);
                }

                detailExpanded = false;
            }
            else {

                if ("todo".equals(eventType)) {

                    if (canEdit != null && "true".equals(canEdit)) {

                        categoryPicker.setVisibility(View.VISIBLE);
                        if (AppContextUtil.getValue(activity, "userOrgCode").startsWith("3506")) {
                            infoLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            editLayout.setVisibility(View.VISIBLE);
                        }

                    }
                    else {
                        infoLayout.setVisibility(View.VISIBLE);
                    }

                }
                else {
                    infoLayout.setVisibility(View.VISIBLE);
                }

                detailExpanded = true;
            }

            detailMenuView.setArrowDirection(!detailExpanded);

        }
        else if (R.id.pic_menu_view_top == view.getId()) {
            // 单击照片及语音标题后展开、隐藏照片及语音

            if (picExpanded) {
                picLayout.setVisibility(View.GONE);
                picExpanded = false;
            }
            else {
                picLayout.setVisibility(View.VISIBLE);
                picExpanded = true;
            }
            picMenuView.setArrowDirection(!picExpanded);
        }
        else if (R.id.stepUpload == view.getId()) {

            // 当前方式为提交事件按钮
            eventApi.queryTaskAttachments(stepUploadCallback, evaluateParams);
            selectButton(stepLayout, view);
            DialogHelper.showLoadingText(activity, "数据提交中...");
            stepAction = "提交";
            stepUploadButton.setEnabled(false);
        }
        else if (R.id.stepClose == view.getId()) {

            // After the upload step has been chosen, closing is refused.
            if ("提交".equals(stepAction)) {
                TipsToast.showShortError(activity, "已选择提交环节，结案无效");
                return;
            }
            DialogHelper.showConfirm(activity, "提示", "是否结案？", "是", "否", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    eventApi.closeStep(submitCallback, evaluateParams);
                    selectButton(stepLayout, view);
                    DialogHelper.showLoadingText(activity, "数据提交中...");
                }
            }, new DialogHelper.DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    DialogHelper.dismissLoading(activity);
                }
            });
        }
        else if (R.id.fankui == view.getId()) {
            // 提交并反馈
            DialogHelper.showLoadingText(activity, "正在处理,请等待...");

            // Feedback needs a visible opinion. It uses the normal submit parameters with
            // nextNodeName forced to task0.
            if (opinionInput.getVisibility() == View.VISIBLE && "".equals(opinionInput.getText())) {
                DialogHelper.dismissLoading(activity);
                TipsToast.showShortError(activity, "办理意见不能为空");
                return;
            }

            fillSubmitParams();

            submitParams.put("nextNodeName", "task0");

            eventApi.submitTaskNotesWithAttachments(submitCallback, submitParams, collectFileIds());
        }
        else if (view.getId() == R.id.supervise) {
            // 督办信息展开、隐藏

            if (superviseExpanded) {
                superviseExpanded = false;
                superviseList.setVisibility(View.GONE);

                superviseArrowUp = true;
            }
            else {
                superviseExpanded = true;

                superviseList.setVisibility(View.VISIBLE);

                superviseArrowUp = false;

                final int scrollY = scrollView.getScrollY();

                scrollView.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        scrollView.scrollTo(0, scrollY + 500);
                    }
                });
            }

            superviseMenuView.setArrowDirection(superviseArrowUp);
        }

    }

    @Override
    protected void onBackPressedAction()
    {
        // Stops any playing audio and cancels pending requests before leaving.
        AudioPlayer.stop();
        eventApi.cancelTask();
    }

    @Override
    protected void onDestroy()
    {
        // Removes the image observers, all pending handler work and any running recording, so
        // nothing touches the views after they are destroyed.
        FileUploadListActivity.resultObservable.deleteObservers();
        uiHandler.removeCallbacksAndMessages(null);
        if (voiceRecorder != null) {
            voiceRecorder.stopRecording();
        }
        super.onDestroy();
    }

    LinearLayout voiceTooShortLayout; // 录音太短的提示界面

    LinearLayout voiceRecordingLayout; // 录音过程界面

    Button recordButton; // 录音区域按钮

    PopupWindow voicePopup; // 点击录音按钮之后产生窗口

    long recordStartTime; // 录音开始时间

    long recordEndTime; // 录音结束时间

    String audioFileName; // 录音文件名

    VoiceRecorder voiceRecorder; // 录音器

    ImageView volumeImage; // 音量指示图标

    ImageView audioImage;

    Button audioRecordButton;

    public void showAudioRecord(View view)
    {
        // Each call creates a new recorder and a new focusable popup centred on the pressed view.
        // Touches on the record button start and stop recording through VoiceTouchListener.
        View voiceView = LayoutInflater.from(this).inflate(R.layout.voice_rcd_hint_window, null);
        voiceRecorder = new VoiceRecorder();
        volumeImage = (ImageView)voiceView.findViewById(R.id.volume); // 音量指示（话筒图标）
        recordButton = (Button)voiceView.findViewById(R.id.recordBtn); // 开始或者停止按钮
        voiceRecordingLayout = (LinearLayout)voiceView.findViewById(R.id.voice_rcd_hint_rcding);
        voiceTooShortLayout = (LinearLayout)voiceView.findViewById(R.id.voice_rcd_hint_tooshort);

        // 录音部分处理
        recordButton.setOnTouchListener(new VoiceTouchListener());
        voicePopup = new PopupWindow(voiceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        voicePopup.setFocusable(true);
        voicePopup.setBackgroundDrawable(new BitmapDrawable());

        voicePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    class VoiceTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(final View v, MotionEvent event)
        {
            // Without external storage the touch is not consumed and nothing is recorded.
            if (!Environment.getExternalStorageDirectory().exists()) {
                return false;
            }

            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!Environment.getExternalStorageDirectory().exists()) {
                    return false;
                }

                v.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);

                // The file name is the start time in milliseconds plus .amr, for example
                // 123456.amr. The same name is later passed to uploadRecord.
                recordStartTime = System.currentTimeMillis();

                audioFileName = recordStartTime + ".amr";

                startRecord(audioFileName);

                break;

            // A cancelled touch stops at once and adds no view.
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                stopRecord();
                break;

            case MotionEvent.ACTION_UP:
                recordEndTime = System.currentTimeMillis();
                // 抬起按钮停止录音
                uiHandler.postDelayed(stopRecordRunnable, 1000);
                voicePopup.dismiss();
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run()
                    {
                        v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                        // recordEndTime was taken at the moment of release.
                        // Integer division on milliseconds, so 1999 ms gives 1 and 999 ms gives 0.
                        recordSeconds = (int)((recordEndTime - recordStartTime) / 1000);
                        // Recordings shorter than one second are discarded. The too-short layout
                        // is shown for 700 ms and then swapped back.
                        if (recordSeconds < 1) {
                            voiceRecordingLayout.setVisibility(View.GONE);
                            voiceTooShortLayout.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(new Runnable() {

                                @Override
                                public void run()
                                {
                                    voiceTooShortLayout.setVisibility(View.GONE);
                                    voiceRecordingLayout.setVisibility(View.VISIBLE);

                                }
                            }, 700);

                            return;
                        }
                        // 将对象添加到布局中
                        final VoiceRecordView recordView = new VoiceRecordView(activity);

                        recordView.setDeleteListener(new VoiceRecordView.DeleteListener() {

                            @Override
                            public void onDelete()
                            {
                                // As with loaded audio, the row is removed only after
                                // queryFileInfo returns resultCode 0, and the first remaining row
                                // then gets its label back.
                                eventApi.queryFileInfo(recordView.getFileId(), new ResponseCallback(activity) {

                                    @Override
                                    protected void onSuccess2(String response)
                                    {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            if (data.getInt("resultCode") == 0) {
                                                // 继续删除
                                                audioLayout.removeView(recordView);
                                                if (recordView.getFileId() != null) {
                                                    for (int i = audioFileIds.size() - 1; i >= 0; i--) {
                                                        if (audioFileIds.get(i).equals(recordView.getFileId())) {
                                                            audioFileIds.remove(i);
                                                        }
                                                    }
                                                }
                                            }
                                            else {
                                                TipsToast.showShortError(activity, "删除失败");
                                            }
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (audioLayout.getChildCount() > 0) {
                                            VoiceRecordView firstRecordView = (VoiceRecordView)audioLayout.getChildAt(0);
                                            firstRecordView.getLabelView().setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        });
                        // 只有首个录音显示标签
                        if (audioLayout.getChildCount() != 0) {
                            recordView.getLabelView().setVisibility(View.INVISIBLE);
                        }

                        // uploadRecord receives the shared id and path lists, so the new recording
                        // is tracked with the loaded audio.
                        recordView.uploadRecord(audioFileName, recordSeconds, audioFileIds, audioPaths);
                        audioLayout.addView(recordView);
                    }
                }, 1300);

                break;
            }
            return true;
        }
    }

    private void startRecord(String fileName)
    {
        // The volume poll starts after one interval and keeps reposting itself until stopRecord
        // runs.
        voiceRecorder.startRecording(fileName); // 开始录音

        uiHandler.postDelayed(volumeRunnable, REFRESH_INTERVAL_MS);
    }

    private void stopRecord()
    {
        // Both runnables are removed first, so the poll ends and a pending delayed stop cannot run
        // a second time.
        uiHandler.removeCallbacks(stopRecordRunnable);
        uiHandler.removeCallbacks(volumeRunnable);

        voiceRecorder.stopRecording(); // 停止录音

        volumeImage.setImageResource(R.drawable.event_collect_audio_amp1); // 重置音量
    }

    // 动态更新音量
    private void updateVolume(double volume)
    {
        // The amplitude is truncated to int and mapped in pairs to seven icons. For example, 5.7
        // becomes 5 and shows amp3, -0.5 becomes 0 and shows amp1, and 12 or more, or -1 and
        // below, fall to amp7.
        switch ((int)volume) {
        case 0:
        case 1:
            volumeImage.setImageResource(R.drawable.event_collect_audio_amp1);
            break;
        case 2:
        case 3:
            volumeImage.setImageResource(R.drawable.event_collect_audio_amp2);
            break;
        case 4:
        case 5:
            volumeImage.setImageResource(R.drawable.event_collect_audio_amp3);
            break;
        case 6:
        case 7:
            volumeImage.setImageResource(R.drawable.event_collect_audio_amp4);
            break;
        case 8:
        case 9:
            volumeImage.setImageResource(R.drawable.event_collect_audio_amp5);
            break;
        case 10:
        case 11:
            volumeImage.setImageResource(R.drawable.event_collect_audio_amp6);
            break;
        default:
            volumeImage.setImageResource(R.drawable.event_collect_audio_amp7);
            break;
        }
    }

    // 事件编辑
    ComEditText editNameInput;

    TextView editOccurred;

    ComEditText editContentInput;

    EventCategoryDialog categoryDialog;

    /**
     * Set from the event detail, the address result or a scanned code, and sent as gridCode by
     * fillEventParams.
     */
    String gridCode; // 网格code

    /**
     * Copied from resMarker only when its x is non-empty. onActivityResult sends these fields as
     * resMarkerX and resMarkerY.
     */
    String resMarkerX; // 经度

    String resMarkerY; // 纬度

    public void fillEditForm(final JSONObject json)
    {
        // Shows the address text at once and fills the content box 100 ms later. Coordinates are
        // copied only when resMarker.x is non-empty.
        editNameInput = (ComEditText)this.findViewById(R.id.editEventName);

        editOccurred = (TextView)this.findViewById(R.id.editOccurred);

        editContentInput = (ComEditText)this.findViewById(R.id.editContent);

        // 填充事发地址
        editOccurred.setText(json.optString("occurred"));
        editOccurred.setVisibility(View.VISIBLE);

        // 滚动框行数限制
        editContentInput.getEditText().setMaxLines(4);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                // 详细内容设置
                editContentInput.setValue(json.optString("content"));

            }
        }, 100);

        // 坐标处理
        JSONObject resMarker = json.optJSONObject("resMarker");
        if (!TextUtils.isEmpty(resMarker.optString("x", ""))) {
            resMarkerX = resMarker.optString("x");
            resMarkerY = resMarker.optString("y");
        }

    }

    /**
     * 
     * @Title: fillEventParams
     * @Description: (可编辑参数设置)
     * @param params
     * @return Map<String,String>
     */
    public Map<String, String> fillEventParams(Map<String, String> params)
    {

        if ("todo".equals(eventType) && canEdit != null && "true".equals(canEdit)) {

            if (!AppContextUtil.getValue(activity, "userOrgCode").startsWith("3506")) {
                params.put("eventName", editNameInput.getValue());

                params.put("occurred", editOccurred.getText().toString());

                params.put("gridCode", gridCode);

                params.put("content", editContentInput.getValue());

                params.put("resMarkerX", resMarkerX);

                params.put("resMarkerY", resMarkerY);

                if (getPeopleListJson() != null) {
                    params.put("peopleListJson", getPeopleListJson());
                }

                params.put("influenceDegree", influenceSpinner.getSelectedItemValue());

                params.put("source", sourceSpinner.getSelectedItemValue());

                params.put("urgencyDegree", urgencySpinner.getSelectedItemValue());

                ComEditText comEditText = (ComEditText)this.findViewById(R.id.editContactUser);
                ComEditText tel = (ComEditText)this.findViewById(R.id.tel1);
                params.put("contactUser", comEditText.getValue()); // 添加联系人名字
                params.put("tel", tel.getValue()); // 添加联系方式

            }
            params.put("type", categoryPicker.getRealValue());
            params.put("canEdit", "true");
        }

        return params;
    }

    public String getPeopleListJson()
    {
        // Before serializing, each cardTypeName is refreshed from certTypes by code. An empty list
        // returns null, so fillEventParams omits the key.
        String peopleListJson = null;
        if (involvedPeopleList != null && involvedPeopleList.size() > 0) {

            for (int i = 0; i < involvedPeopleList.size(); i++) {
                if (involvedPeopleList.get(i).containsKey("cardType")) {
                    involvedPeopleList.get(i).put("cardTypeName", DictListUtils.findTextByValue(certTypes, involvedPeopleList.get(i).get("cardType")));
                }
            }

            peopleListJson = JsonUtil.toJson(involvedPeopleList);
        }

        return peopleListJson;
    }

    /**
     * 事件撤回
     * 
     * @param eventId
     *            事件id
     * @param instanceId
     *            实例id
     */
    public void revokeEvent(final String eventId, final String instanceId)
    {
        // Success needs status 0 and resultCode 0, and then the screen closes. Any other result
        // shows desc or a generic message, and a request error shows its message.
        Map<String, String> params = new HashMap<String, String>();
        params.put("eventId", eventId);
        params.put("instanceId", instanceId);
        DialogHelper.showLoading(activity);

        eventApi.revokeTask(params, new ResultCallback() {

            @Override
            public void onSuccess(String response)
            {
                DialogHelper.dismissLoading(activity);
                System.out.println(response);
                try {
                    final JSONObject object = new JSONObject(response);
                    JSONObject dataObject = object.optJSONObject("data");
                    if ("0".equals(object.optString("status"))) {
                        if ("0".equals(dataObject.optString("resultCode"))) {
                            TipsToast.showSuccess(activity, "事件撤回成功!");
                            finish();
                        }
                        else {
                            if (!TextUtils.isEmpty(object.optString("desc"))) {
                                DialogHelper.showMessage(activity, object.optString("desc"));
                            }
                            else {
                                DialogHelper.showMessage(activity, "数据交互失败!");
                            }
                        }
                    }
                    else {
                        if (!TextUtils.isEmpty(object.optString("desc"))) {
                            DialogHelper.showMessage(activity, object.optString("desc"));
                        }
                        else {
                            DialogHelper.showMessage(activity, "数据交互失败!");
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.showMessage(activity, "数据交互失败!");
                }
            }

            @Override
            public void onError(RequestError error)
            {
                DialogHelper.dismissLoading(activity);
                DialogHelper.showMessage(activity, "数据交互异常：" + error.getMessage());
            }

        });
    }

    private ComDialogSpinner sourceSpinner; // 来源

    private ComDialogSpinner influenceSpinner; // 影响程度

    private ComDialogSpinner urgencySpinner; // 紧急程度

    public void loadEditSpinners()
    {
        // Binds the three dictionary spinners and requests the dictionaries with eventParams. The
        // response refills certTypes, the spinners and the event type cache, reselects the event's
        // values by display name, and rebuilds both people lists from involvedPeopleJson.
        sourceSpinner = (ComDialogSpinner)findViewById(R.id.source);

        urgencySpinner = (ComDialogSpinner)findViewById(R.id.editUrgencyDegreeName);

        influenceSpinner = (ComDialogSpinner)findViewById(R.id.influenceDegree);

        ResponseCallback commonCallback = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String responseInfo)
            {
                try {
                    JSONObject dataJson = new JSONObject(responseInfo).getJSONObject("data");
                    certTypes.clear();
                    certTypes.addAll(DictListUtils.parseItemsFromObject(dataJson, "certTypeDD"));

                    setSpinnerData(sourceSpinner, "sourceDD", dataJson);
                    setSpinnerData(urgencySpinner, "urgencyDegreeDD", dataJson);
                    setSpinnerData(influenceSpinner, "influenceDegreeDD", dataJson);

                    // 加载事件类型树
                    if (!dataJson.isNull("eventType")) {
                        JSONArray eventTypeJsonArray = dataJson.getJSONArray("eventType");
                        eventTypes = EventTypeHelper.buildFullEventTree(eventTypeJsonArray);
                        EventTypeCache.getInstance().setEventTypes(eventTypes);
                    }

                    // 事件编辑中的事件来源回填
                    sourceSpinner.setSelectedByText((eventJson.optString("sourceName")));
                    // 事件编辑中的是否紧急回填
                    urgencySpinner.setSelectedByText((eventJson.optString("urgencyDegreeName")));
                    // 事件编辑中的影响程度回填
                    influenceSpinner.setSelectedByText((eventJson.optString("influenceDegreeName")));

                    // The list and both views are cleared first, so a reload does not
                    // duplicate people.
                    involvedPeopleList.clear();
                    involvedPeopleSelect.clearItems();
                    involvedPeopleSelect1.clearItems();

                    // Each server person goes into the read-only list, involvedPeopleList and the
                    // editable list, in that order.
                    for (int i = 0; i < involvedPeopleJson.length(); i++) {
                        JSONObject personJson = involvedPeopleJson.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", JsonUtil.getStringOrEmpty(personJson, "name"));
                        map.put("idCard", JsonUtil.getStringOrEmpty(personJson, "idCard"));
                        map.put("cardType", JsonUtil.getStringOrEmpty(personJson, "cardType"));
                        map.put("cardTypeName", JsonUtil.getStringOrEmpty(personJson, "cardTypeName"));
                        map.put("tel", JsonUtil.getStringOrEmpty(personJson, "tel"));
                        map.put("ciRsId", JsonUtil.getStringOrEmpty(personJson, "ciRsId"));
                        if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(personJson, "ciRsId"))) {
                            map.put("ciRsId", JsonUtil.getStringOrEmpty(personJson, "ciRsId"));
                        }

                        if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(personJson, "partyId"))) {
                            map.put("partyId", JsonUtil.getStringOrEmpty(personJson, "partyId"));
                        }

                        addInvolvedPerson(map);
                        involvedPeopleList.add(map);
                        addPersonItem(map, false);
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    DialogHelper.dismissLoading(activity);
                }
            }
        };
        eventApi.submitTaskReply(commonCallback, eventParams);
    }

    public void setSpinnerData(View spinner, String name, JSONObject json)
    {
        // Only ComDialogSpinner is filled. A null JSON or a missing key leaves the spinner
        // unchanged.
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        if (json == null || json.isNull(name))
            return;
        if (spinner instanceof ComDialogSpinner) {
            ((ComDialogSpinner)spinner).setSpinnerItem(DictListUtils.parseItemsFromObject(json, name));
        }
    }

    /**
     * Extras returned by the address screen. openAddressSelect sends them back, so the next
     * selection starts from the previous one.
     */
    private Map<String, String> addressParams = new HashMap<String, String>();// 传递到地址选择界面的参数

    private void openAddressSelect()
    {
        // Without a wgCode in addressParams the screen starts from the user's rsOrgCode. A known
        // gridCode then overrides defaultCode and passes the current address text.
        Intent intent = new Intent(EventMgrDetail.this, SelectAddressActivity.class);

        // 地址选择扩展参数处理
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);
        intent.putExtra("is_ignore", false);

        // 如果传递进来的参数没有关联到位置，则使用当前组织作为初始位置显示
        if (!addressParams.containsKey("wgCode") || TextUtils.isEmpty(addressParams.get("wgCode"))) {
            intent.putExtra("defAddress", true);
            intent.putExtra("defaultCode", AppContextUtil.getValue(activity, "rsOrgCode")); // 当前用户code
        }

        // 如果网格有值，直接使用网格作为初始位置
        if (!TextUtils.isEmpty(gridCode)) {
            intent.putExtra("defaultCode", gridCode);// 输入网格值
            intent.putExtra("fullAddress", editOccurred.getText());// 填入默认地址
        }

        RelExtrasHelper.putRelExtras(intent, addressParams);// 扩展参数
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    private void openScanner()
    {
        // 通过路由路径定位到扫码组件
        ARouter.getInstance().build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity")
            .withBoolean("scan_address", true).navigation(activity, REQUEST_SCAN_CODE, new NavCallback() {

                /**
                 * 路由找不到了
                 */
                @Override
                public void onLost(Postcard postcard)
                {
                    ToastUtil.show(activity, "没有找到要启动的功能模块");
                }

                /**
                 * 成功触发路由之后的回调
                 */
                @Override
                public void onArrival(Postcard postcard)
                {

                }
            });

    }

    // 处理二维码数据，显示标准地址
    private void parseQrCode(String qrCode)
    {
        Map<String, String> params = new HashMap<String, String>();
        // Everything after the first "id=" is used as the code id; for example, "abc?id=AB12"
        // gives AB12. Only the first addrlist entry is used, an empty REGIONCODE is rejected, and
        // otherwise DZMC becomes the address and REGIONCODE the grid.
        if (qrCode != null && qrCode.contains("id=")) {
            DialogHelper.showLoading(activity);
            String nid = qrCode.substring(qrCode.indexOf("id=") + 3);
            params.put("ewmId", nid);
            params.put("searchType", "2");
            new BuildingApi(activity).requestPr(params, new ResultCallback() {

                @Override
                public void onSuccess(String response)
                {
                    DialogHelper.dismissLoading(activity);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray addrlist = data.getJSONArray("addrlist");
                        if (addrlist != null && addrlist.length() > 0) {
                            JSONObject object = addrlist.getJSONObject(0);
                            String regionCode = object.optString("REGIONCODE", "");

                            if (TextUtils.isEmpty(regionCode)) {
                                TipsToast.showShortError(activity, "该地址不在标准库地址里面，请重新扫描!");
                                return;
                            }
                            // 填入地址名称和网格
                            editOccurred.setText(object.optString("DZMC", ""));
                            gridCode = object.optString("REGIONCODE", "");
                        }
                        else {

                            TipsToast.showShortError(activity, "查询不到数据，请重新扫描");
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortError(activity, "数据出错，请重新扫描!");
                    }

                }

                @Override
                public void onError(RequestError errCode)
                {
                    DialogHelper.dismissLoading(activity);
                    TipsToast.showShortError(activity, "数据出错，请重新扫描!");
                }
            });
        }
        else {
            TipsToast.showShortError(activity, "请扫描正确的二维码!");
        }

    }

    private void showAddressChooser()
    {
        // Option "0" opens the address screen, and any other value opens the scanner.
        List<SpinnerItem> addressType = new ArrayList<SpinnerItem>();
        addressType.add(new SpinnerItem("标准地址", "0"));
        addressType.add(new SpinnerItem("二维码扫描", "1"));
        new ListPickerDialog(activity, "请选择", addressType, new ListPickerDialog.SelectListener() {

            @Override
            public void onSelected(SpinnerItem item)
            {
                if ("0".equals(item.getValue())) {
                    openAddressSelect();
                }
                else {
                    openScanner();
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A null data Intent ends the handling here, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_ADDRESS) {
            addressParams = RelExtrasHelper.extractRelExtras(data);
            // 判断当前的选择是不是选择了门牌号
            boolean isEditAddress = data.getBooleanExtra("isEditAddress", true);
            editOccurred.setText(RelExtrasHelper.joinDisplayTexts(addressParams, isEditAddress));

            gridCode = RelExtrasHelper.pickCode(addressParams);
            System.out.println("info:" + gridCode);

            // When x is returned, the coordinates go into all three request maps under resMarker.x
            // and resMarker.y. Otherwise those keys are set to empty, and both branches also copy
            // the resMarkerX and resMarkerY fields.
            if (!TextUtils.isEmpty(data.getStringExtra("x"))) {
                eventParams.put("resMarker.x", data.getStringExtra("x"));
                eventParams.put("resMarker.y", data.getStringExtra("y"));
                evaluateParams.put("resMarker.x", data.getStringExtra("x"));
                evaluateParams.put("resMarker.y", data.getStringExtra("y"));
                submitParams.put("resMarker.x", data.getStringExtra("x"));
                submitParams.put("resMarker.y", data.getStringExtra("y"));
                // 以下参数直接给服务器
                eventParams.put("resMarkerX", resMarkerX);
                eventParams.put("resMarkerY", resMarkerY);
                evaluateParams.put("resMarkerX", resMarkerX);
                evaluateParams.put("resMarkerY", resMarkerY);
                submitParams.put("resMarkerX", resMarkerX);
                submitParams.put("resMarkerY", resMarkerY);
            }
            // 没有返回坐标时置空
            else {
                eventParams.put("resMarker.x", "");
                eventParams.put("resMarker.y", "");
                evaluateParams.put("resMarker.x", "");
                evaluateParams.put("resMarker.y", "");
                submitParams.put("resMarker.x", "");
                submitParams.put("resMarker.y", "");

                // 以下参数直接给服务器
                eventParams.put("resMarkerX", resMarkerX);
                eventParams.put("resMarkerY", resMarkerY);
                evaluateParams.put("resMarkerX", resMarkerX);
                evaluateParams.put("resMarkerY", resMarkerY);
                submitParams.put("resMarkerX", resMarkerX);
                submitParams.put("resMarkerY", resMarkerY);
            }

        }
        else if (requestCode == REQUEST_SCAN_CODE) {
            String scanResult = data.getStringExtra("result");
            // 坐标重置
            eventParams.put("resMarker.x", "");
            eventParams.put("resMarker.y", "");
            evaluateParams.put("resMarker.x", "");
            evaluateParams.put("resMarker.y", "");
            submitParams.put("resMarker.x", "");
            submitParams.put("resMarker.y", "");

            // 以下参数直接给服务器
            eventParams.put("resMarkerX", resMarkerX);
            eventParams.put("resMarkerY", resMarkerY);
            evaluateParams.put("resMarkerX", resMarkerX);
            evaluateParams.put("resMarkerY", resMarkerY);
            submitParams.put("resMarkerX", resMarkerX);
            submitParams.put("resMarkerY", resMarkerY);
            parseQrCode(scanResult);
        }
    }
}
