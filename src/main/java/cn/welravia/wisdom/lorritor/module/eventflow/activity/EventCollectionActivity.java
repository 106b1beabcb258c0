/*
 * Runs the event-collection form. initComponents wires the widgets and builds the response
 * callbacks, and initData sends the form-configuration request. That request's callback fills the
 * dropdowns and the event-type tree, then offers a pending local draft or restores an event passed
 * in the intent. The step buttons send the form either to a save request handled by saveCallback
 * or to a submit request handled by submitCallback, whose workflow reply fills the next-step
 * spinner. Choosing a step queries handler data into handleCallback, and the submit button sends
 * the routing request with the chosen handlers and opinion. currentStep, the handler id strings
 * and the shared parameter maps carry state between these stages, and every save or submit sends
 * the attachment ids that collectFileIds joins.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import callback2.ResultCallback;

import app.dialog.AddressSelectDialog;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import wheel.callback.DateTimeCallback;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.web.jsbridge.CallBackFunction;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.FileUploadListActivity;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.smallvideo.activity.VedioRecordActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForPerson;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComLocalTextDegree;
import cn.welravia.wisdom.lorritor.common.widget.ComSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandMoreSelect;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventType;
import cn.welravia.wisdom.lorritor.module.eventflow.om.Person;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.FireCheckPersonView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecorder;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VideoUploadItemView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.LocationHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import app.adapter.VoiceRecordAdapter;
import app.api.EventTypeCache;
import app.api.TaskRemote;
import app.building.api.BuildingApi;
import app.cache.RequestDbHelper;
import app.cache.RequestKey;
import app.category.AddPersonDialog;
import app.category.EventCategoryDialog;
import app.category.PersonListDialog;
import app.category.PersonSearchDialog;
import app.category.SelectPersonDialog;
import app.category.SuggestDialog;
import app.config.ApiUrls;
import app.config.AppConstants;
import app.model.eventtype.AudioPlayer;
import app.model.eventtype.EventTypeHelper;
import app.ui.ToastUtil;
import app.voice.VoiceInput;
import http2.ResponseCallback;
import net.RequestError;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件采集
 */
public class EventCollectionActivity extends BaseActivity implements OnClickListener{

	// 常量定义
    /**
     * 本地草稿存储模块名
     */
    private static final String FLOW_STORE_KEY = "eventFlow";
    /**
     * Labels compared with the text of the chosen next-step row. The prompt row triggers nothing,
     * and the three closing labels need no handler, so choosing one hides the person pickers.
     */
    private static final String PROMPT_SELECT_TEXT = "请选择";
    private static final String STATUS_CONCLUDE_TEXT = "结案";
    private static final String STATUS_ARCHIVE_TEXT = "归档";
    private static final String STATUS_HANDLE_TEXT = "办结";
    /**
     * 数据回传 请求码
     */
    private static final int ADDRESS_REQUEST_CODE = 2;
    /**
     * Request codes matched in onActivityResult: 1 for the QR scanner opened through ARouter, and
     * 2 (above) for SelectAddressActivity.
     */
    private static final int SCAN_REQUEST_CODE = 1;
	/**事件分类*/
	private ComClickForText category;
	/**
	 * Assigned only when a local draft is loaded, and written back into the next draft; nothing
	 * else in this class sets them.
	 */
	private String leftLocation;
	private String rightLocation;
	/**所属网格*/
	private ExpandGridSpinner gridSpinner;
	/**事发前照片*/
	private ExpandImageShow preImages;
	/**事发后照片*/
	private ExpandImageShow afterImages;
	/**处置过程照片*/
	private ExpandImageShow middleImages;
	/**涉事人员*/
	private ExpandMoreSelect involvedPeopleSelect;
	/**事件服务*/
	private TaskRemote eventService;
	/**表单配置加载回调*/
	private ResultCallback formLoadCallback;
	/**信息来源*/
	private ExpandSpinner sourceSpinner;
	/**紧急程度*/
	private ExpandSpinner urgencySpinner;
	/**涉事人数*/
	private ExpandSpinner involvedNumSpinner;
	/**影响程度*/
	private ExpandSpinner influenceSpinner;
	/** 保存回调*/
	private ResultCallback saveCallback;
	/**
	 * Receives the reply to the first "提交" request; on success it may reveal the workflow controls
	 * instead of ending the flow.
	 */
	private ResultCallback submitCallback;
	/**
	 * Container whose input children FormViewHelper reads into submitParams and fills from
	 * event-detail JSON.
	 */
	private LinearLayout baseInfoLayout;
	/**标题栏*/
	private BaseTitleView titleBar;
	private Button submitButton;
	private Button preImageButton;
	/**流程办理人默认名称*/
	private ExpandText defaultNameText;
	/**流程办理人*/
	private ComClickForPerson defaultPersonView;
	/**默认人员对话框*/
	private PersonListDialog defaultPersonDialog;
	/**流程办理人*/
	private ComClickForPerson handlePersonView;
	/**流程办理人对话框*/
	private Dialog handlePersonDialog;
	/**流程办理条*/
	private LinearLayout todoLayout;
	/**工作选项条*/
	private LinearLayout stepBar;

    /**
     * Draft JSON cached by hasLocalDraft so promptLoadDraft can load it without a second lookup.
     */
    private String localDraftJson;
	private Button recordButton;
	private LinearLayout recordingHint;
	private LinearLayout tooShortHint;
	private ImageView volumeImage;
	/**
	 * Millisecond timestamps taken at press and release of the record button; their difference, in
	 * whole seconds, becomes recordDuration.
	 */
	private long recordStartTime;
	private long recordEndTime;
	/**
	 * Name of the file being recorded, built from the press time plus ".amr", so each press writes
	 * a new file.
	 */
	private String recordFileName;
	private int recordDuration;
	/**
	 * Milliseconds between volume polls while recording.
	 */
	private static final int AUDIO_POLL_DELAY = 300;
	private VoiceRecorder voiceRecorder;
	private ListViewNoScroll noScrollList;
	private List<String>  namess=new ArrayList<String>();
	private List<String>  idss=new ArrayList<String>();
    private VoiceRecordAdapter listHolder;
    /**照片*/
	private Button afterImageButton;
	private Button middleImageButton;
	/**video layout*/
	LinearLayout attachmentLayout;
	/**录音bt*/
	private Button audioButton;
	/**录音title*/
	TextView audioTitleView;
	
	/**地图定位*/	
	private Button locationButton;
	/**录音附件*/
	private LinearLayout audioLayout;
	/**事件id*/
	private String eventId;
	/**事件大类*/
	private String domain;
	/**事件明细*/
	private String eventDetail;
	/**事件图片**/
	private String jsonBefore;
	private String jsonAfter;
	private String jsonMiddle;
	/**短信相关开始*/
	private LinearLayout smsLayout;
	private CheckBox sendSmsCheck;
	private ComEditText smsNumEdit;
	private ComEditText smsContentEdit;	
	private Map<String, String> smsParams = new HashMap<String, String>(); // 生成短信内容的参数
	private Map<String, String> smsSubmitParams = new HashMap<String, String>();// 发送短信的参数
	/**短信相关结束*/
	
	
	private LinearLayout stepLayout;
	private LinearLayout selectLayout; //工作上报选项
	private LinearLayout timeOutLayout;
	
	//结案办结归档
	private Button stepUploadButton;//提交
	private Button stepSaveButton;//保存
	private Button stepCloseButton;//结案
	/**
	 * Last accepted step button: "提交", "保存", "结案" or null. onClick uses it to refuse conflicting
	 * buttons, and submitCallback resets it to null on failure so the user can choose again.
	 */
	private String currentStep; //当前步骤
	
	//工作流程
	private ComSpinner nextStepSpinner;
	/**
	 * Set by parseTaskInfo; passed to SelectPersonDialog, the SMS request and buildSubmitParams.
	 */
	private String instanceId;//流程实例id
	private String workFlowId;
	private String taskId;//任务id
	private String curNodeName;//当前环节名称
	/**
	 * Chooses the handler API and dialog: true uses queryTaskAttachments and SelectPersonDialog,
	 * false uses queryTaskFlow and PersonSearchDialog.
	 */
	private boolean isNewHandle;//是否是新流程
	/**
	 * Second part of the chosen spinner value, or "" when the value splits into a single part.
	 */
	private String transitionCode;
	private ResultCallback handleCallback;
	private String formId;
	private String nodeId;
	private ComClickForText tipText;
	private String level;
	private SuggestDialog tipDialog;
	//编辑人员弹窗
	private String orgId;
	private String orgName;
	/**
	 * Comma-joined ids of the chosen handlers. Step changes and switchHandler clear it;
	 * fillPersons or single-user auto-selection fill it. It is sent in saveParams and with the SMS
	 * request.
	 */
	private String userIds = "";//用户id
	private String userNames = "";
	public EventCategoryDialog categoryDialog;

	private PopupWindow voicePopup;
	private ScrollView scrollView;
	private ComEditText contactUserEdit;
	private ComEditText telEdit;
	private String areaCode;//地区代码
	private ComEditText eventNameEdit;  // 事件标题编辑框
	private ComDateTimePicker happenTimePicker;//  事发时间编辑框
	private ComLocalTextDegree occurredLocation;//事发地点编辑框 
	/** 语音转文字图标*/
	private ImageView audioChangeTextImage;
	/** 语音转文字图标 (标题)*/
	private ImageView audioChangeTitleImage;
	private LinearLayout audioBtnLayout;
	/** 扫一扫、附近Layout*/
	private LinearLayout addressNaLayout;

	/** 地址 */
	private TextView addressText;
	private Button addressAddButton;
	private Button addressLocationButton;
	private Button addressScannerButton;
	private Map<String, String> addressParams = new HashMap<String, String>();
	private String locationAddress;
	/**
	 * Request code for VedioRecordActivity; its result carries the recorded file path under
	 * "path".
	 */
	public static final int VIDEO_REQUEST_CODE = 10086;
	private boolean firstLoad = true;

	private ComEditText contentEdit;
	/**
	 * The three description parts. refreshDescription joins them as time, place, then category,
	 * and pickerCallback or the category dialog replaces each one.
	 */
	private String descriptionPrefix = "发生了关于事件分类的事件";
	private String happenTimePhrase = "于事发时间";
	private String happenPlacePhrase = "在事发地点";
	/**
	 * Last text refreshDescription wrote into contentEdit. A later refresh overwrites the field
	 * only while its content still equals this, so text typed by the user is kept.
	 */
	private String descriptionBuffer = "";
	private String lastContent;
	/**
	 * Request codes given to the time and place widgets and matched in pickerCallback's switch.
	 */
	private final int TIME_PICK_CODE = 1001;
    private final int PLACE_PICK_CODE = 1002;
    private final int CATEGORY_PICK_CODE = 1003;
	/* 事件分类 */
	private List<EventType> eventTypes = new ArrayList<EventType>();
	/* 参数 */
	private Map<String, String> formParams = new HashMap<String, String>();//事件分类参数  
	private Map<String, String> submitParams = new HashMap<String, String>();//提交参数
	private Map<String, String> draftParams = new HashMap<String, String>();//草稿参数
	private List<Person> involvedPersons = new ArrayList<Person>();
	private Map<String, String> saveParams = new HashMap<String, String>();//保存参数
	private Map<String, String> nextStepParams = new HashMap<String, String>();//下一步数所需参数
	/**
	 * Org ids parallel to userIds, sent as curOrgIds.
	 */
	private String curOrgIds = "";
	/**
	 * Candidate handlers from the last handleCallback reply, given to PersonListDialog when it is
	 * built.
	 */
	private String handleUserIds = "";
	private String handleUserNames = "";
	private String handleOrgIds = "";
	/**
	 * Uploaded attachment URLs and ids. The id lists are passed to the recorder and video views,
	 * which add their uploaded ids, and collectFileIds sends the ids with every save or submit.
	 */
	private List<String> audioUrls = new ArrayList<String>();//录音url
	private List<String> audioIds = new ArrayList<String>();//录音id
	private List<String> attachmentUrls = new ArrayList<String>();//录像url
	private List<String> attachmentIds = new ArrayList<String>();//录像id
	private boolean isCurrentUser;
	private boolean showSendMsg;//是否显示发送短信
	private boolean hasPendingDraft = false;
	/**
	 * Main-thread handler for the record timers and volume polls; onDestroy removes all of its
	 * pending callbacks.
	 */
	private Handler mainHandler = new Handler();

	/** 事发时间、地点、分类变化时拼接事件描述 */
	public DateTimeCallback pickerCallback = new DateTimeCallback() {
		@Override
		public void onDateTimeSelected(String text, int index, int length, int requestCode) {
			// The cases match TIME_PICK_CODE, PLACE_PICK_CODE and CATEGORY_PICK_CODE. An empty
			// value restores the placeholder phrase, so the generated sentence never loses a part.
			// Example: place "X" gives happenPlacePhrase "在X".
			switch (requestCode) {
				case 1001:
					if (!TextUtils.isEmpty(text)) {
						happenTimePhrase = "于" + text;
					} else {
						happenTimePhrase = "于事发时间";
					}
					break;
				case 1002:
					if (!TextUtils.isEmpty(text)) {
						happenPlacePhrase = "在" + text;
					} else {
						happenPlacePhrase = "在事发地点";
					}
					break;
				case 1003:
					if (!TextUtils.isEmpty(text)) {
						descriptionPrefix = "发生了关于" + text + "的事件";
					} else {
						descriptionPrefix = "发生了关于事件分类的事件";
					}
					break;
				default:
					break;
			}
			// Not forced: the description is rewritten only if the user has not edited the last
			// generated text.
			refreshDescription(false);
		}
	};


	@Override
	protected void initComponents() {
		
		// 标题栏
		titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleBar.setTitletText("事件采集");
		titleBar.setRightButtonVisibility(View.GONE);
		// Holds the video items added by addAttachmentItem and restoreEventData.
		attachmentLayout = (LinearLayout) this.findViewById(R.id.videoLayout);
		
		//提交
		submitButton = (Button) this.findViewById(R.id.submit);
		// Hidden until a workflow step needs the final submit; submitCallback, handleCallback or
		// the NanChang close path shows it.
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(this);

		addressAddButton = (Button) this.findViewById(R.id.addressAdd);
		addressLocationButton = (Button) this.findViewById(R.id.addressLocation);
		addressScannerButton = (Button) this.findViewById(R.id.addressScanner);
		addressNaLayout = (LinearLayout) this.findViewById(R.id.addressNA);
		addressText = (TextView) this.findViewById(R.id.addressSec);
		
		
		preImageButton = (Button) this.findViewById(R.id.preImage);
		preImageButton.setOnClickListener(this);
		
		afterImageButton = (Button) this.findViewById(R.id.afterImage);
		afterImageButton.setOnClickListener(this);
		
		middleImageButton = (Button) this.findViewById(R.id.middleImage);
		middleImageButton.setOnClickListener(this);
		
		audioButton = (Button) this.findViewById(R.id.audio);
		audioTitleView = (TextView) this.findViewById(R.id.audio_title);
        // && binds tighter than ||, so this is true for YANCHENG, or for DEFAULT on any package
        // other than .cq. onClick uses the same test to offer a choice between voice and video.
        boolean videoPattern =
				(AppConstants.regionJiangxi == AppConstants.Region.YANCHENG) ||
						AppConstants.regionJiangxi == AppConstants.Region.DEFAULT && !"cn.welravia.wisdom.lorritor.cq".equals(context.getPackageName())
			;
        if (videoPattern) {
			audioTitleView.setText("音视频");
			audioButton.setBackgroundResource(R.drawable.event_collect_top_vedio);
		}
		audioButton.setOnClickListener(this);
        
        locationButton = (Button) this.findViewById(R.id.location);
		locationButton.setOnClickListener(this);
		
		todoLayout = (LinearLayout) this.findViewById(R.id.todoLayout);
		todoLayout.setVisibility(View.VISIBLE);
		
		//工作菜单选择
		stepBar = (LinearLayout) this.findViewById(R.id.stepBar);
		stepBar.setVisibility(View.VISIBLE);
		// 录音
		toggleVoicePopup();
		audioLayout = (LinearLayout) this.findViewById(R.id.audioLayout);
		
		/* 事件基本信息 */
		// 事发时间		
		happenTimePicker = (ComDateTimePicker) this.findViewById(R.id.happenTimeStr);
		// 事件类别
		category = (ComClickForText) this.findViewById(R.id.category);
		//事件描述
		contentEdit = (ComEditText) this.findViewById(R.id.content);
		// 事发地点
		occurredLocation = (ComLocalTextDegree) this.findViewById(R.id.occurred);
		occurredLocation.getLocationDF();

		// In the two GANSU regions the description is generated from time, place and category;
		// lastContent records the text as it was before each edit.
		if (AppConstants.regionJiangxi == AppConstants.Region.GANSU_GW || AppConstants.regionJiangxi == AppConstants.Region.GANSU_ZW) {
			contentEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					lastContent = s.toString();
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		if (AppConstants.regionJiangxi == AppConstants.Region.GANSU_GW || AppConstants.regionJiangxi == AppConstants.Region.GANSU_ZW) {
			//初始化描述
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					refreshDescription(true);
				} 
			},500);
			//描述文字拼接
			happenTimePicker.setTextChangedListener(pickerCallback, TIME_PICK_CODE);
			occurredLocation.addTextWatcher(pickerCallback, PLACE_PICK_CODE);
		}
		//默认当前时间
		happenTimePicker.setValue(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
		
		
		category.setButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The category dialog is built once and reused. On selection it sets the category
				// text and value and, in the GANSU regions, rebuilds the description prefix first.
				if(categoryDialog == null) {
					categoryDialog = new EventCategoryDialog(context, new EventCategoryDialog.OnEventSelectedListener() {
						
						@Override
						public void onSelected(Map<String, String> selectedData) {

							if (AppConstants.regionJiangxi == AppConstants.Region.GANSU_GW || AppConstants.regionJiangxi == AppConstants.Region.GANSU_ZW) {
								//描述拼接
								if (!TextUtils.isEmpty(selectedData.get("name"))) {
									descriptionPrefix = "发生了关于" + selectedData.get("name") + "的事件";
								} else {
									descriptionPrefix = "发生了关于事件分类的事件";
								}
								refreshDescription(false);
							}

							category.setText(selectedData.get("name"));
							category.setValue(selectedData.get("value"));
						}
					});
							
				}
				
				categoryDialog.show();

				// The window width is set after show(), so the dialog is stretched to the full
				// display width each time it opens.
				Display display = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams param = categoryDialog.getWindow().getAttributes();
				param.width = display.getWidth();
				categoryDialog.getWindow().setAttributes(param);
				
			}
		});
		
		/* 事件自定义信息 */
		// 所属网格
		gridSpinner = (ExpandGridSpinner) this.findViewById(R.id.gridId);
		// 信息来源
		sourceSpinner = (ExpandSpinner) this.findViewById(R.id.source);
		// 紧急程度
		urgencySpinner = (ExpandSpinner) this.findViewById(R.id.urgencyDegree);
		// 涉事人数
		involvedNumSpinner = (ExpandSpinner) this.findViewById(R.id.involvedNum);
		// 影响程度
		influenceSpinner = (ExpandSpinner) this.findViewById(R.id.influenceDegree);

		/* 构造回调 */
		formLoadCallback = new ResponseCallback(context) {
	    	@Override
	    	protected void onSuccess2(String result) {
	    		// Parses the "data" object of the form-configuration reply. Any parse error is
	    		// only printed, and the finally block always dismisses the loading dialog shown by
	    		// initData.
	    		try {
	    			JSONObject json = new JSONObject(result).getJSONObject("data");
	    				// Only area "NanChang" sets areaCode and shows the contact fields.
	    				// areaCode then makes validateInput require a contact and a valid phone
	    				// number, and it changes what the close button does.
	    				if (!json.isNull("area")) {
	    					if ("NanChang".equals(json.getString("area"))) {
	    						areaCode = json.getString("area");
	    						contactUserEdit.setVisibility(View.VISIBLE);
	    						contactUserEdit.setValue(json.getString("contactUser"));
	    						telEdit.setVisibility(View.VISIBLE);
	    						telEdit.setValue(json.getString("tel"));
	    					}
	    				}
		    			// 填充信息来源下拉框
	    				fillSpinner(sourceSpinner, "sourceDD", json);
	    				// Package .nc defaults the source to "目击". Below, packages .kf and .yd
	    				// default both source and urgency.
	    				if ("cn.welravia.community.grid.nc".equals(context.getPackageName())) {
							sourceSpinner.setSelectedByText("目击");
						}
	    				// 填充紧急程度下拉框
	    				fillSpinner(urgencySpinner, "urgencyDegreeDD", json);
	    				// 填充涉事人数下拉框
	    				fillSpinner(involvedNumSpinner, "involvedNumDD", json);
	    				// 填充影响程度下拉框
	    				fillSpinner(influenceSpinner, "influenceDegreeDD", json);
	    				
	    				if ("cn.welravia.wisdom.lorritor.kf".equals(context.getPackageName()) ||
	    						"cn.welravia.wisdom.lorritor.yd".equals(context.getPackageName())) {
	    					sourceSpinner.setSelectedByText("目击");
	    					urgencySpinner.setSelectedByText("一般");
	    				}
	    				
	    			 // 构建事件分类树
	    			if (!json.isNull("eventType")) {
						// Package .nc builds the tree from the "矛盾纠纷" branch only; other packages
						// build it from the full list. The result is also stored in the
						// EventTypeCache singleton.
						JSONArray eventTypeJSonArray = json.getJSONArray("eventType");	
						if ("cn.welravia.community.grid.nc".equals(context.getPackageName())) {
							eventTypes = EventTypeHelper.buildEventTree(eventTypeJSonArray, "矛盾纠纷");
						} else {
							eventTypes = EventTypeHelper.buildFullEventTree(eventTypeJSonArray);
						}
						EventTypeCache.getInstance().setEventTypes(eventTypes);
					}
					
	    			// 本地数据查询
	    			if(hasLocalDraft()) {
						// A draft stored under this user's key is offered before any intent data
						// is restored.
						promptLoadDraft();
					}
	    			
	    			// eventId is set by initData from the intent right after it sends this
	    			// request. When it is set, restoreEventData fills the form from the event
	    			// passed in.
	    			if (eventId != null) {
	    				
	    				restoreEventData(eventDetail, domain, jsonBefore, jsonAfter, jsonMiddle);
					}
	    			//网格信息出错处理
					if(TextUtils.isEmpty(gridSpinner.getGridId())){
    					// Without a grid id the form can never pass validateInput, so the user is
    					// told to log in again. Pressing OK opens WelcomeActivity, except on
    					// packages .gs and .nc.
    					DialogHelper.showAlert(context, "提示", "所属网格无法获取,请退出重新登录", new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								if (!"cn.welravia.community.grid.gs".equals(context.getPackageName()) && !"cn.welravia.community.grid.nc".equals(context.getPackageName())) {
									Intent intent = new Intent(context, WelcomeActivity.class);
									context.startActivity(intent);
								}
							}
						});
    				}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					DialogHelper.dismissLoading(EventCollectionActivity.this);
				}
	    	}
	    };
	    
		/**获取事件配置参数*/
		eventService = new TaskRemote(context);
		// 信息布局
		baseInfoLayout = (LinearLayout) this.findViewById(R.id.baseinfo_layout);
		// Handles replies to save, close and the final routing submit. resultCode "0" inside data
		// means success; any other code or a parse error keeps the form as a local draft.
		saveCallback = new ResponseCallback(context) {

			
			@Override
			protected void onSuccess2(String result) {
				try {
					//刷新列表
					DataMgr.getInstance().setRefreshList(true);
					
					JSONObject json = new JSONObject(result);
					
					JSONObject data =json.getJSONObject("data");
					String resultCode = data.getString("resultCode");
					
					
					if ("0".equals(resultCode)) {
						// The draft is deleted only after a successful save, so a failure leaves
						// it for the next launch.
						deleteLocalDraft();
						
						// If SMS sending was checked, the SMS request goes out only after the save
						// succeeds. It carries the edited text, the chosen handler ids, extra
						// numbers and instanceId, and its reply is ignored.
						if(sendSmsCheck.isChecked()){
							smsSubmitParams.put("smsContent", smsContentEdit.getValue());
							smsSubmitParams.put("userIds", userIds);
							smsSubmitParams.put("otherMobiles", smsNumEdit.getValue());
							smsSubmitParams.put("instanceId", instanceId);
							eventService.queryTaskTags(new ResponseCallback(context) {

					    		@Override
					    		protected void onSuccess2(String result) {
					    		}
					    	}, smsSubmitParams);
						}
						
						// "是" opens a fresh form through restartActivity; "否" closes this one.
						DialogHelper.showConfirm(context, "提示", json.getString("desc") + ",是否继续采集事件？", "是", "否", new DialogHelper.DialogClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								restartActivity();
							}
						}, new DialogHelper.DialogClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
								
							}
						});
							} else {
							DialogHelper.showMessage(context, json.getString("desc"));
							// Both failure paths store the current form, so hasLocalDraft finds it
							// on the next launch.
							saveLocalDraft();
						}
				} catch (Exception e) {
					e.printStackTrace();
					saveLocalDraft();
				}finally{
					DialogHelper.dismissLoading(context);
				}						
					
			}
		};
		
		/* 提交服务构建 */
		submitCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String json) {
				// status "0" means success. Success hides the step bar, so no other step can be
				// chosen for this event.
				try {
					//刷新列表
					DataMgr.getInstance().setRefreshList(true);
					JSONObject result = new JSONObject(json);

					if("0".equals(String.valueOf(result.getInt("status")))){
						//选择提交环节后 选择办理流程 不显示
						EventCollectionActivity.this.stepBar.setVisibility(View.GONE);
						
						JSONObject data=result.getJSONObject("data");
						// isCurrentUser decides whether this user continues the workflow now. If
						// so, the node list from parseTaskInfo and the submit button appear;
						// otherwise the event is done and the user may start a new one.
						isCurrentUser=data.getBoolean("isCurrentUser");
						//判断是否显示发送短信
						if(!data.isNull("isShowSendMsg")){
							// Only an explicit false hides the SMS section; a missing flag leaves
							// smsLayout as it was.
							showSendMsg=data.getBoolean("isShowSendMsg");
							if(!showSendMsg){
								smsLayout.setVisibility(View.GONE);
							}
						}
						
						// 是否流程当前人员
						if (isCurrentUser) {
							submitButton.setVisibility(View.VISIBLE);
							// 显示工作流选项
							setGroupVisibility(selectLayout, View.VISIBLE);
							parseTaskInfo(json);
						} else {
							DialogHelper.showConfirm(context,
									"提示", "提交成功,是否继续采集事件？", "是", "否", new DialogHelper.DialogClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {

											restartActivity();
										}
									}, new DialogHelper.DialogClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
											
										}
									});
						}
					} else {
						DialogHelper.showMessage(context, result.getString("desc"));
						// On failure the step is forgotten and the upload button, disabled by
						// onClick, is enabled again so the user can retry.
						currentStep = null;
						stepUploadButton.setEnabled(true);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					currentStep = null;
					stepUploadButton.setEnabled(true);
				}finally{
					DialogHelper.dismissLoading(context);
				}
				
			}
		};
		
		// 事件标题编辑框
		eventNameEdit = (ComEditText) this.findViewById(R.id.eventName);
		
		// This is only a hint; validateInput enforces at least 10 characters on this package.
		if("cn.welravia.wisdom.lorritor.yd".equals(context.getPackageName())){
		        eventNameEdit.getEditText().setHint("标题字数必须十字以上");
		}
		//工作流流程
		nextStepSpinner = (ComSpinner) findViewById(R.id.nextStepInfoArray);	
		nextStepSpinner.setListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
				nextStepParams.put("eventId", formId );
				String value=nextStepSpinner.getSelectedItemValue();
				// The value has the form "nodeId,transitionCode,nodeName", built by parseTaskInfo.
				// String.split drops trailing empty parts: "N1,T1,A" gives three parts, "N1,T1,"
				// gives two and leaves nextNodeName unchanged, and "N1,," gives one, which makes
				// transitionCode "".
				String split[]=value.split(",");
				
				nodeId=split[0];//环节id
				if (split.length > 1) {
					transitionCode=split[1];//流转id
					
					if(split.length==3) {//名称
						
						// The node name goes into all four maps, so saving, the node lookup and
						// both SMS requests name the same next node.
						saveParams.put("nextNodeName", split[2]);
						nextStepParams.put("nodeName",  split[2]);
						smsSubmitParams.put("nextNodeName",  split[2]);
						smsParams.put("nextNodeName",  split[2]);
					}
				} else {
					transitionCode="";
				}
				
				
				// The row view is read as text to tell the prompt and the closing steps apart from
				// ordinary steps. Every selection ends by unchecking SMS, so its text must be
				// generated again for the new step.
				TextView tv = (TextView) view;		
				if (!PROMPT_SELECT_TEXT.equals(tv.getText().toString())) {
					if(STATUS_CONCLUDE_TEXT.equals(tv.getText().toString()) || STATUS_ARCHIVE_TEXT.equals(tv.getText().toString()) || STATUS_HANDLE_TEXT.equals(tv.getText().toString())){
						// Closing steps need no handler, so the chosen ids are cleared and every
						// person picker is hidden.
						userIds = "";
						curOrgIds = "";
						defaultNameText.setVisibility(View.GONE);
						defaultPersonView.setVisibility(View.GONE);
						defaultPersonView.setValue("");
						handlePersonView.setVisibility(View.GONE);
					}else {
						DialogHelper.showLoading(context);
						//调用查询节点信息接口
						if(isNewHandle) {
							nextStepParams.put("nodeId", nodeId);
							nextStepParams.put("transitionCode", transitionCode);
							eventService.queryTaskAttachments(handleCallback, nextStepParams);
						} else {
							eventService.queryTaskFlow(handleCallback, nextStepParams);
						}
					}
				} 
				//短信选择为不选择
				sendSmsCheck.setChecked(false);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// Interprets the node lookup reply. Any reply other than the "职位未配置相关人员" message shows
		// submit and drops both cached person dialogs so they rebuild from the new data. That
		// message instead hides submit and asks the user to contact an administrator.
		handleCallback = new ResponseCallback(context) {
			
			@Override
			protected void onSuccess2(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONObject data = jsonObj.getJSONObject("data");
			 		if(data.isNull("msg") || !"职位未配置相关人员".equals(JsonUtil.getStringOrEmpty(data, "msg"))) {
			 			submitButton.setVisibility(View.VISIBLE);
			 			defaultPersonDialog = null;
						handlePersonDialog = null;
						
						// With "level" present, a userIds list means choosing from the given list
						// (mode "1"). Without userIds, the old flow stores orgId and orgName for
						// PersonSearchDialog and uses search mode "0".
						if(!data.isNull("level")){
							
							level = data.getString("level");
							
							if(!data.isNull("userIds")) {
								switchHandler("1");
								handleUserIds = data.getString("userIds");
								handleUserNames = data.getString("userNames");
								handleOrgIds = data.getString("orgIds");
								defaultNameText.setValue(userNames);
							} else {
								if(!isNewHandle) {
									orgId = data.getString("orgId");
									orgName = data.getString("orgName");
								}
								switchHandler("0");
							}
						}
						// selStatus, when present, has the last word: "org" forces search mode,
						// "user" forces list mode and "no" hides the search picker. Each of these
						// returns early.
						if (!data.isNull("selStatus")) {
							
							if ("org".equals(JsonUtil.getStringOrEmpty(data, "selStatus"))) {
								switchHandler("0");
								return;
							}
							
							if ("user".equals(JsonUtil.getStringOrEmpty(data, "selStatus"))) {
								// switchHandler must run first because it clears userIds and
								// curOrgIds. Example: handleUserNames "A" splits into one part, so
								// A is selected and shown at once; "A,B" leaves the choice to the
								// user.
								switchHandler("1");
								handleUserIds = data.getString("userIds");
								handleUserNames = data.getString("userNames");
								handleOrgIds = data.getString("orgIds");
								defaultNameText.setValue(userNames);
								
								if (handleUserNames.split(",").length == 1) {
									userIds = JsonUtil.getStringOrEmpty(data, "userIds");
									userNames = JsonUtil.getStringOrEmpty(data, "userNames");
									curOrgIds = JsonUtil.getStringOrEmpty(data, "orgIds");
									defaultPersonView.setValue(userNames);
								}
								return;
							}
							
							if ("no".equals(JsonUtil.getStringOrEmpty(data, "selStatus"))) {
								handlePersonView.setVisibility(View.GONE);
								return;
							}
						}
			 		} else {
			 			DialogHelper.showMessage(context, JsonUtil.getStringOrEmpty(data, "msg") + ",请联系管理员");
			 			submitButton.setVisibility(View.GONE);
			 		}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					DialogHelper.dismissLoading(context);
				}
				
			}
		};
		
		defaultNameText = (ExpandText) this.findViewById(R.id.defaultName);
		// 流程办理人
		defaultPersonView = (ComClickForPerson) this.findViewById(R.id.defaultPeople);
		// PersonListDialog is built from handleUserNames, handleUserIds and handleOrgIds on the
		// first click. handleCallback nulls it, so the first click after a step change uses the
		// new candidates.
		defaultPersonView.setButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (defaultPersonDialog == null) {
					defaultPersonDialog = new PersonListDialog(context, handleUserNames, handleUserIds, handleOrgIds, new PersonListDialog.SelectCallback() {
						
						@Override
						public void onSelected(Map<String, String> values) {
							fillPersons(values, defaultPersonView);
						}
					});
				}

				defaultPersonDialog.show();
			}
		});		
		
		//图片显示
				preImages = (ExpandImageShow) this.findViewById(R.id.preShow);
				preImages.setEvent(true);
				afterImages = (ExpandImageShow) this.findViewById(R.id.afterShow);
				afterImages.setEvent(true);
				middleImages = (ExpandImageShow) this.findViewById(R.id.middleShow);
				middleImages.setEvent(true);
		
		
		involvedPeopleSelect = (ExpandMoreSelect) findViewById(R.id.eventInvolvedPeople);		
		involvedPeopleSelect.setRightButtonVisibility(View.GONE);
		// Each added person is appended to involvedPersons, which collectFormData turns into
		// eventInvolvedPeople, and gets a row with a delete action plus a 10-pixel spacer view.
		involvedPeopleSelect.setLeftClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				AddPersonDialog addPerson = new AddPersonDialog(EventCollectionActivity.this,
						new AddPersonDialog.PersonAddListener() {							

							public void onPersonAdded(final Person person) {
								
								// 数据集更新
								involvedPersons.add(person);

								// 界面状态更新
								final FireCheckPersonView view = new FireCheckPersonView(
										context);
								view.setOnDeleteListener(new FireCheckPersonView.OnDeleteListener() {
									
									public void onDelete() {
										// Removes this same Person object and its row.
										involvedPersons.remove(person);
										involvedPeopleSelect.removeItem(view);
										
									}
								});
								
								view.setName(person.getName());
								view.setIdcard(person.getIdcard());
								involvedPeopleSelect.addItem(view);
								ImageView moveView = new ImageView(getApplicationContext());
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
								moveView.setLayoutParams(params);
								involvedPeopleSelect.addItem(moveView);

							}
						}, R.style.MyDialog);
				addPerson.setCanceledOnTouchOutside(false);
				addPerson.show();
			}
		});	
		
		// 结案、归档、办结 
		//选项菜单
		stepLayout = (LinearLayout) this.findViewById(R.id.stepLayout);
		// The three step buttons share onClick. selectLayout holds the workflow controls shown
		// after a submit, and timeOutLayout stays hidden.
		stepUploadButton = (Button) this.findViewById(R.id.stepUpload);
		stepUploadButton.setOnClickListener(this);
		stepSaveButton = (Button) this.findViewById(R.id.stepSave);
		stepSaveButton.setOnClickListener(this);
		stepCloseButton = (Button) this.findViewById(R.id.stepClose);
		stepCloseButton.setOnClickListener(this);
		selectLayout = (LinearLayout) this.findViewById(R.id.selectLayout);
		timeOutLayout = (LinearLayout) this.findViewById(R.id.timeOut);
		timeOutLayout.setVisibility(View.GONE);
		
		//流程办理人选择控件
		handlePersonView = (ComClickForPerson) this.findViewById(R.id.handlePeople);

		// The dialog type depends on isNewHandle. SelectPersonDialog takes the transition, form,
		// node and instance ids; PersonSearchDialog takes the org, level and org name from
		// handleCallback. The dialog is cached until handleCallback or switchHandler("0") clears
		// it.
		handlePersonView.setButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (handlePersonDialog == null) {
					if (isNewHandle) {
						handlePersonDialog = new SelectPersonDialog(context, transitionCode, formId, nodeId, instanceId, new SelectPersonDialog.OnPersonSelectedListener() {

							@Override
							public void onSelected(Map<String, String> values) {
								fillPersons(values, handlePersonView);
							}
						});
					} else {
						handlePersonDialog = new PersonSearchDialog(context, orgId, level, orgName, new PersonSearchDialog.SelectCallback() {
							
						    public void onSelected(Map<String, String> values) {
						    	fillPersons(values, handlePersonView);
							}
						});
					}
				}
				handlePersonDialog.show();
			}
		});
		
		tipText = (ComClickForText) this.findViewById(R.id.tip);
		tipText.setImageBttonResource(R.drawable.btn_tip_event);
		tipText.setEditTextEnabled(true);
		// A chosen suggestion sets both text and value. The text is what submit, close and SMS
		// send as the handling opinion.
		tipText.setButtonClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (tipDialog == null) {
					tipDialog = new SuggestDialog(context, new SuggestDialog.OnSuggestSelectListener() {
						
						@Override
						public void onSelect(Map<String, Object> item) {
							tipText.setText(item.get("itemTip").toString());
							tipText.setValue(item.get("itemTip").toString());
						}
					});
				}
				tipDialog.show();	
			}
		});
		

		// 发送短信
		smsLayout = (LinearLayout)this.findViewById(R.id.smsLayout);
		smsLayout.setVisibility(View.VISIBLE);
		// Package .jj never shows the SMS section.
		if(AppUtil.getAppPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){
		    smsLayout.setVisibility(View.GONE);
		}
		sendSmsCheck = (CheckBox)this.findViewById(R.id.sendSms);
		// Checking the box validates first. The closing and evaluation steps skip the handler
		// check; for other steps a visible picker must hold a choice. An opinion is always
		// required, and each failure unchecks the box again.
		sendSmsCheck.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			 @Override    
		     public void onCheckedChanged(CompoundButton buttonView,
		             boolean isChecked) {    
		        if (isChecked) {
		        	System.out.println("userIds:"+userIds);
		        	
		        	if(STATUS_CONCLUDE_TEXT.equals(nextStepSpinner.getSelectedItemText()) || STATUS_ARCHIVE_TEXT.equals(nextStepSpinner.getSelectedItemText())
		        			|| "评价".equals(nextStepSpinner.getSelectedItemText())){
		        	}else if (defaultPersonView.getVisibility() == View.VISIBLE && "".equals(defaultPersonView.getValue())) {
		    			TipsToast.showShortError(context, "请选择办理人");
		    			sendSmsCheck.setChecked(false);
		    			return;
		    		} else if (handlePersonView.getVisibility() == View.VISIBLE && "".equals(handlePersonView.getValue())) {
		    			TipsToast.showShortError(context, "请选择办理人");
		    			sendSmsCheck.setChecked(false);
		    			return;
		    		} 
		        	if("".equals(tipText.getText())) {
		    			TipsToast.showShortError(context, "请输入办理意见");
		    			sendSmsCheck.setChecked(false);
		    			return;
		    		}
		        	
		        	// smsParams already carries nextNodeName from the spinner. The reply's
		        	// smsContent pre-fills the editable text that saveCallback sends later.
		        	smsParams.put("eventId", formId);
		        	smsParams.put("taskId", taskId);
		        	smsParams.put("curNodeName", curNodeName);
		        	smsParams.put("remarks", tipText.getText());
		    		smsNumEdit.setVisibility(View.VISIBLE);
		    		smsContentEdit.setVisibility(View.VISIBLE);
		    		eventService.queryTaskLinks(new ResponseCallback(context) {

			    		@Override
			    		protected void onSuccess2(String result) {
			    			try {
			    				JSONObject dataObj = new JSONObject(result);
				    			JSONObject json = dataObj.getJSONObject("data");
				    			String smsContent= json.getString("smsContent");
				    			smsContentEdit.setValue(smsContent.toString());
			    			}catch (Exception e) {
			    				e.printStackTrace();
			    			}
			    		}
		    		}, smsParams);
		        }else{
		        	smsNumEdit.setVisibility(View.GONE);
		    		smsContentEdit.setVisibility(View.GONE);
		        }    
		      }
		});
		smsNumEdit = (ComEditText) this.findViewById(R.id.smsNum);
		smsNumEdit.setVisibility(View.GONE);
		smsContentEdit = (ComEditText) this.findViewById(R.id.smsContent);
		smsContentEdit.setVisibility(View.GONE);
		contactUserEdit = (ComEditText) this.findViewById(R.id.contactUser);
		telEdit = (ComEditText) this.findViewById(R.id.tel);
		scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		// Only package .gs starts locating, so getOccurredAddress can attach the located address
		// to photos.
		if ("cn.welravia.community.grid.gs".equals(context.getPackageName())) {
			startLocating();
		}

		// For intent eventType "my" in JIANGXI, save is the only step button left visible.
		if ("my".equals(getIntent().getStringExtra("eventType")) && (AppConstants.regionJiangxi == AppConstants.Region.JIANGXI)) {
			stepUploadButton.setVisibility(View.GONE);
			stepCloseButton.setVisibility(View.GONE);
		}
		
		

		// Package .jj.na replaces occurredLocation with a structured address. Voice input appends
		// to the description and title, and the three buttons fill addressText and the coordinates
		// kept in saveParams.
		if("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
			audioChangeTextImage = (ImageView) findViewById(R.id.audioChangeText);
			audioChangeTitleImage = (ImageView) findViewById(R.id.audioChangeTitle);
			audioBtnLayout = (LinearLayout) findViewById(R.id.audioBtnLayout);
			audioBtnLayout.setVisibility(View.GONE);
			audioChangeTextImage.setVisibility(View.VISIBLE);
			audioChangeTitleImage.setVisibility(View.VISIBLE);
			audioChangeTextImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					VoiceInput.getInstance().start(context, new CallBackFunction() {
						@Override
						public void onCallBack(String data) {
            contentEdit.setValue(contentEdit.getValue() + data);
						}
					});
				}
			});
			audioChangeTitleImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					VoiceInput.getInstance().start(context, new CallBackFunction() {
						@Override
						public void onCallBack(String data) {
              eventNameEdit.setValue(eventNameEdit.getValue() + data);
						}
					});
				}
			});
			addressNaLayout.setVisibility(View.VISIBLE);
			occurredLocation.setVisibility(View.GONE);
			addressScannerButton.setVisibility(View.VISIBLE);
			addressLocationButton.setVisibility(View.VISIBLE);
			addressLocationButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openLocationPicker();
				}
			});
			addressScannerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openQrScanner();
				}
			});
			addressAddButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAddressSelect();
				}
			});
		} else {
			occurredLocation.setVisibility(View.VISIBLE);
			addressNaLayout.setVisibility(View.GONE);
		}
	}

	// --------------------------------- 地图定位 --------------------------------------//
	// 启动定位
	private void startLocating() {
		// The located address is stored when the callback arrives; until then getOccurredAddress
		// falls back to the typed location.
		LocationHelper.requestLocation(context, new LocationHelper.BDLocationCallback() {
			@Override
			public void onLocation(BDLocation location) {
				locationAddress = location.getAddrStr();
			}
		});
	}

	// 获取地址位置
	private String getOccurredAddress() {
		return (locationAddress == null) ? occurredLocation.getValue() : locationAddress;
	}

	@Override
	protected void initData() {
		// The loading dialog shown here is dismissed in formLoadCallback's finally block.
		DialogHelper.showLoading(context,"数据初始化中...");
		// Package zhcg.gs asks for configuration type "csgl".
		if (AppUtil.getAppPackageName(context).equals("cn.welravia.wisdom.zhcg.gs")) {
			formParams.put("type", "csgl");
		}

		//服务器加载事件分类等表单配置
		eventService.submitTaskReply(formLoadCallback, formParams);
		
		// Editing an existing event requires all three of eventId, eventDetail and domain. domain
		// is later used as the base URL that prefixes attachment paths.
		if(getIntent().getStringExtra("eventId") != null && getIntent().getStringExtra("eventDetail") != null && getIntent().getStringExtra("domain") != null) {
			eventId = getIntent().getStringExtra("eventId");
			domain = getIntent().getStringExtra("domain");
			eventDetail = getIntent().getStringExtra("eventDetail");
			jsonBefore = getIntent().getStringExtra("jsonBeofre");
			jsonAfter = getIntent().getStringExtra("jsonAfter");
			jsonMiddle = getIntent().getStringExtra("jsonMiddle");
		}
	}

	@Override
	public void onClick(View v) {
		// Any click stops audio playback first.
		AudioPlayer.stop();
		if (R.id.stepUpload == v.getId()) {
			if(validateInput()) {
				DialogHelper.showLoading(this.context, "事件处理中，请稍后...");
				//提交
				
				collectFormData();
				// Package .yd needs at least one before-photo. The loading dialog shown above must
				// be dismissed on this early return.
				if("cn.welravia.wisdom.lorritor.yd".equals(this.context.getPackageName()) && preImages.getValue().size() <= 0) {
					DialogHelper.dismissLoading(this.context);
					TipsToast.showShortError(this.context, "请上传处理前附件后提交");
					
					return;
				}
				// An existing event goes to submitReviewWithAttachments with its eventId, and a
				// new one to saveDraftWithAttachments. Both reply to submitCallback.
				if(this.eventId != null) {
					submitParams.put("eventId", eventId);
					eventService.submitReviewWithAttachments(submitCallback, submitParams, collectFileIds());
				} else {
					eventService.saveDraftWithAttachments(submitCallback, submitParams, collectFileIds());
				}
			
				selectStepButton(stepLayout, v);
				currentStep = "提交";
				// The button stays disabled until submitCallback reports a failure, so one event
				// cannot be submitted twice.
				stepUploadButton.setEnabled(false);
				stepUploadButton.setSelected(false);
			} 
		} else if(R.id.stepSave == v.getId()){
			// Save is refused once submit or close has been chosen; close, below, is refused after
			// submit or save.
			if("提交".equals(currentStep)) {
				TipsToast.showShortError(this.context, "已选择提交环节，保存无效");
				return;
			} else if("结案".equals(currentStep)) {
				TipsToast.showShortError(this.context, "已选择结案环节，保存无效");
				return;
			}
			
			if(validateInput()) {
	
				selectStepButton(stepLayout, v);
				// Saving ends the workflow on this screen. The workflow controls and submit button
				// are hidden, and saveCallback finishes the flow.
				setGroupVisibility(selectLayout, View.GONE);
				currentStep = "保存";
				submitButton.setVisibility(View.GONE);
				DialogHelper.showLoading(this.context, "事件处理中，请稍后...");
				collectFormData();
				if(this.eventId != null) {
					submitParams.put("eventId", eventId);
					// Update for an existing event, create for a new one; both reply to
					// saveCallback.
					eventService.updateTaskWithAttachments(saveCallback, submitParams, collectFileIds());
				} else {
					eventService.submitTaskWithAttachments(saveCallback, submitParams, collectFileIds());
				}
			}	
		} else if(R.id.stepClose == v.getId()){
			if("提交".equals(currentStep)) {
				TipsToast.showShortError(this.context, "已选择提交环节，结案无效");
				return;
			} else if("保存".equals(currentStep)) {
				TipsToast.showShortError(this.context, "已选择保存环节，结案无效");
				return;
			}
						
			// Package .yd needs both before- and after-photos to close.
			if("cn.welravia.wisdom.lorritor.yd".equals(this.context.getPackageName()) && preImages.getValue().size() <= 0) {
				DialogHelper.dismissLoading(this.context);
				TipsToast.showShortError(this.context, "请上传处理前附件后提交");
				
				return;
			} 
			if("cn.welravia.wisdom.lorritor.yd".equals(this.context.getPackageName()) && afterImages.getValue().size() <= 0) {
				DialogHelper.dismissLoading(this.context);
				TipsToast.showShortError(this.context, "请上传处理后附件后提交");
				
				return;
			}
			if(validateInput()){
				selectStepButton(stepLayout, v);
				setGroupVisibility(selectLayout, View.GONE);
				currentStep = "结案";
			
				// 南昌地区：显示办理选项并滚动到办理区域
				if (areaCode != null && "NanChang".equals(areaCode)) {
					//显示提交,重置环节状态
					submitButton.setVisibility(View.VISIBLE);
					// In NanChang the close is not sent yet. The submit button and workflow
					// controls appear without the node spinner and SMS, and the submit branch
					// later sends the close with the opinion as "advice".
					setGroupVisibility(selectLayout, View.VISIBLE);
					nextStepSpinner.setVisibility(View.GONE);
					smsLayout.setVisibility(View.GONE);
					// The offset is read now and applied in a posted runnable, after the newly
					// shown controls are laid out, scrolling 500 pixels further down.
					final int scrollY = scrollView.getScrollY();
					scrollView.post(new Runnable() {
		                 
		                @Override
		                public void run() {
		                	scrollView.scrollTo(0, scrollY + 500);
		                } 
		            });							
				} else {
					// In other areas the close is sent at once: to queryTaskStatus for an existing
					// event, or to queryTaskSummaryById for a new one.
					DialogHelper.showLoading(this.context, "事件处理中，请稍后...");
					collectFormData();
					if(this.eventId != null) {
						submitParams.put("eventId", eventId);
						eventService.queryTaskStatus(saveCallback, submitParams, collectFileIds());
					} else {
						eventService.queryTaskSummaryById(saveCallback, submitParams, collectFileIds());
					}	
				}

			}
			
		} else if(R.id.submit == v.getId()) {
			
			// The final submit checks in this order: a step is chosen, any visible picker holds a
			// handler, the form validates, and an opinion is given.
			if(currentStep == null) {
				
				TipsToast.showShortError(context, "请选择办理环节");
				return;
				
			} else if(handlePersonView.getVisibility() == View.VISIBLE && "".equals(handlePersonView.getValue())) {
				
				TipsToast.showShortError(context, "请选择办理人");
				return;
			} else if (defaultPersonView.getVisibility() == View.VISIBLE && "".equals(defaultPersonView.getValue())) {
				
				TipsToast.showShortError(context, "请选择办理人");
				return;
			}
			if(validateInput()) {
				
				if("".equals(tipText.getText())) {
					TipsToast.showShortError(context, "请输入办理意见");
					return;
				}
				
				// "结案" reaches here only through the NanChang path. It reuses the close requests
				// and adds the opinion as advice.
				if("结案".equals(currentStep)){
					DialogHelper.showLoading(this.context, "事件处理中，请稍后...");
					collectFormData();
					submitParams.put("advice", tipText.getText());
					if(this.eventId != null) {
						submitParams.put("eventId", eventId);
						eventService.queryTaskStatus(saveCallback, submitParams, collectFileIds());
					} else {
						eventService.queryTaskSummaryById(saveCallback, submitParams, collectFileIds());
					}
				} else {
					DialogHelper.showLoading(this.context, "事件处理中，请稍后...");
					// Other steps route the workflow. buildSubmitParams adds ids, handlers, the
					// opinion and transitionCode to saveParams, which already holds nextNodeName
					// and any stored coordinates.
					buildSubmitParams();
					eventService.queryTaskNotes(saveCallback, saveParams);
				}
			}
			
		} 
		else if (R.id.preImage == v.getId()) {
			// Upload stage codes are "1" for before, "2" for middle and "3" for after;
			// restoreEventData and loadEventDetail use the same codes.
			openFileList(preImages, "1");
			
		} else if (R.id.afterImage == v.getId()) {
			openFileList(afterImages, "3");
			
		} else if (R.id.middleImage == v.getId()) {
			openFileList(middleImages, "2");
		} else if (R.id.audio == v.getId()) {
			if("cn.welravia.wisdom.lorritor.cq".equals(this.context.getPackageName())){
				TipsToast.showShortSmile(this.context, "该功能暂未开放，敬请期待");
				return;
			}
			new DialogHelper();
			if (AppConstants.regionJiangxi == AppConstants.Region.YANCHENG ||
					AppConstants.regionJiangxi == AppConstants.Region.DEFAULT && !"cn.welravia.wisdom.lorritor.cq".equals(this.context.getPackageName())){
				// The first button opens the voice popup at screen centre. The second starts video
				// recording, whose path comes back in onActivityResult.
				DialogHelper.showConfirm(this.context, "请选择", "请选择语音或者小视频",  "语音", "小视频", new DialogHelper.DialogClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogHelper.dismissLoading(context);
						voicePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
					}
				}, new DialogHelper.DialogClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogHelper.dismissLoading(context);
						Intent intent = new Intent(context,VedioRecordActivity.class);
						startActivityForResult(intent, VIDEO_REQUEST_CODE);
					}
				});
			}else{
				voicePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			} 
		} else if (R.id.location == v.getId()) {
			TipsToast.showShortSmile(this.context, "该功能暂未开放，敬请期待，请手动输入地址");
		}
	}
	
	
	/**
	 * Opens the upload list for one image widget and routes the list's results back to that
	 * widget.
	 */
	private void openFileList(ExpandImageShow imgs, String code){
		
		// The result observable is static and shared, so earlier observers are removed first; only
		// the widget that opened the list receives its results. onDestroy clears it again.
		FileUploadListActivity.resultObservable.deleteObservers();
		FileUploadListActivity.resultObservable.addObserver(imgs.new ImageObserver());
		final Intent intent = new Intent(context, FileUploadListActivity.class);
		intent.putExtra("imas", (Serializable) imgs.getImas());
		intent.putExtra("eventSeq", code);
		intent.putExtra("isEvent", true);
		// On package .gs both the list and the widget receive the located or typed address.
		if ("cn.welravia.community.grid.gs".equals(context.getPackageName())) {
			intent.putExtra("address", getOccurredAddress());
			imgs.setAddress(getOccurredAddress());
		}
		intent.putExtra("url", ApiUrls.FILE_UPLOAD_URL);
		this.context.startActivity(intent);
	}
	
	/**
	 * 界面数据收集
	 */
	public void collectFormData() {
		
		/* 事件基本信息 */
		// 事件类型
		submitParams.put("type", category.getValue());
		// 所属网格
		submitParams.put("gridId", gridSpinner.getGridId());
		// 事发时间
		submitParams.put("happenTimeStr", happenTimePicker.getValue() + ":" + DateUtils.getCurrentSecond());
		// 事件标题
		submitParams.put("eventName", eventNameEdit.getValue());
		// 事件描述
		submitParams.put("content", contentEdit.getValue());
		// 事发地点
		if (!"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
			// Copies the form into submitParams, which is reused for every request. The time gets
			// a seconds field from DateUtils.getCurrentSecond(): a picker value in "yyyy-MM-dd
			// HH:mm" form, as set in initComponents, becomes "yyyy-MM-dd HH:mm:ss". Packages other
			// than .jj.na send occurredLocation and its coordinates.
			submitParams.put("occurred", occurredLocation.getValue());
			// 经纬度
			submitParams.put("resMarker.x", occurredLocation.getLongitude());
			submitParams.put("resMarker.y", occurredLocation.getLatitude());
		} else {
			// Package .jj.na sends addressText and the coordinates that the address pickers stored
			// in saveParams.
			submitParams.put("occurred", addressText.getText().toString());
			// 经纬度
			submitParams.put("resMarker.x", saveParams.get("resMarker.x"));
			submitParams.put("resMarker.y", saveParams.get("resMarker.y"));
		}
		// 事件涉事人员
		if (getInvolvedPeopleIds() != null) {
			// With no involved persons both keys are removed, so the reused map carries no people
			// from an earlier call.
			submitParams.put("eventInvolvedPeople", getInvolvedPeopleIds());
			submitParams.put("involvedPersion",getInvolvedPeopleNames());
		} else {
			submitParams.remove("eventInvolvedPeople");
			submitParams.remove("involvedPersion");
		}
		
		// Added last, so any key from baseInfoLayout replaces a same-named key set above.
		submitParams.putAll(FormViewHelper.collectValues(baseInfoLayout));
	}
	
	/**
	 * Starts a new instance of this screen and finishes the current one, leaving an empty form.
	 */
	public void restartActivity() {
		 Intent intent = new Intent();
    		intent.setClass(context, EventCollectionActivity.class);
    		startActivity(intent);	
    		context.finish();
	}
	
	/** 获取默认人员及选择人员处理*/
	public void fillPersons(Map<String,String> checkMap,ComClickForPerson comClickForPerson){
		
		// Each key must hold "first,second"; a key without a comma throws at tempStr[1]. The first
		// part of the key goes to userIds, the value to userNames, and the second part to
		// curOrgIds. Example: {"u1,o1":"A","u2,o2":"B"} gives userIds "u1,u2", userNames "A,B" and
		// curOrgIds "o1,o2".
		StringBuilder idsBuild = new StringBuilder();
		StringBuilder namesBuild = new StringBuilder();
		StringBuilder orgidBuild = new StringBuilder();
		for(Object key : checkMap.keySet()){
			String name = key.toString();
			String id = checkMap.get(name).toString();
			String[] tempStr = name.split(",");
			name = tempStr[0];
			String orgId = tempStr[1];
			namesBuild.append(id);
			namesBuild.append(",");
			idsBuild.append(name);
			idsBuild.append(",");
			orgidBuild.append(orgId);
			orgidBuild.append(",");
		}
		// An empty map clears all three strings before the picker text is set.
		if(idsBuild.length() > 0 && namesBuild.length() > 0) {
			userIds = idsBuild.substring(0, idsBuild.length() - 1);
			userNames = namesBuild.substring(0, namesBuild.length() - 1);
			curOrgIds = orgidBuild.substring(0, orgidBuild.length() - 1);
		} else {
			userIds = "";
			userNames = "";
			curOrgIds = "";
		}
		comClickForPerson.setValue(userNames);
	}
	
	/**
	 * Fills only ExpandSpinner targets, and a missing key leaves the spinner untouched. Each array
	 * element needs "name" and "value"; one bad element aborts the whole fill, because the catch
	 * surrounds the entire loop.
	 */
	public void fillSpinner(View spinner, String key, JSONObject jsonObj) {
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		if(jsonObj == null || jsonObj.isNull(key)) return;
		try {
			JSONArray json = jsonObj.getJSONArray(key);
			if(spinner instanceof ExpandSpinner){
				ExpandSpinner expandSpinner = (ExpandSpinner)spinner;
				for (int i = 0; i < json.length(); i++) {
					JSONObject tempObj = (JSONObject) json.get(i);
					SpinnerItem item = new SpinnerItem();
					item.setText(tempObj.getString("name"));
					item.setValue(tempObj.getString("value"));
					items.add(item);
				}
				expandSpinner.setSpinnerItem(items);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 数据合法性判断，校验出错提示
		public boolean validateInput() {
			
			// Checks run in order, and the first failure shows its message and returns false.
			// Length limits count GBK bytes, where a Chinese character counts 2: a 50-character
			// Chinese title is 100 bytes and passes, while 51 characters fail.
			if ("".equals(category.getText())) {
				DialogToastUtil.showToast(context, "事件分类不能为空");
				return false;
			}
			//标题字符数
			if("cn.welravia.wisdom.lorritor.yd".equals(context.getPackageName()) && eventNameEdit.getValue().length()<10) {
				DialogToastUtil.showToast(context, "标题过短!");
				return false;
			}
			if(TextUtils.isEmpty(gridSpinner.getGridId())) {
				//网格信息为空处理
				DialogToastUtil.showToast(context, "所属网格不能为空");
			    return false;
			}
			
			// 事件标题
			if ("".equals(eventNameEdit.getValue())) {
				DialogToastUtil.showToast(context, "事件标题不能为空");
				return false;
			}
			
			try {

				if(eventNameEdit.getValue().getBytes("GBK").length > 100) {

					TipsToast.showShortToast(context, "事件标题长度大于100个字符");
					return false;
				}

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			 
			// 事发时间
			if ("".equals(happenTimePicker.getValue())) {
				DialogToastUtil.showToast(context, "事发时间不能为空");
				return false;
			}
			
			// Other packages check occurredLocation and .jj.na checks addressText; either is
			// limited to 255 GBK bytes.
			if(!"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
				// 事发地址
				if ("".equals(occurredLocation.getValue())) {
					DialogToastUtil.showToast(context, "事发地址不能为空");
					return false;
				}
				
				try {
					if(occurredLocation.getValue().getBytes("GBK").length > 255) {
						TipsToast.showShortToast(context, "事发地址长度大于255个字符");
						return false;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				if(addressText.getText() == null || TextUtils.isEmpty(addressText.getText().toString())) {
					DialogToastUtil.showToast(context, "事发地址不能为空");
					return false;
				}
				try {
					if(addressText.getText().toString().getBytes("GBK").length > 255) {
						TipsToast.showShortToast(context, "事发地址长度大于255个字符");
						return false;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Package .nc also requires both coordinates.
			if ("cn.welravia.community.grid.nc".equals(context.getPackageName()) && ("".equals(occurredLocation.getLongitude()) || "".equals(occurredLocation.getLatitude()))) {
				DialogToastUtil.showToast(context, "经纬度为空，请重新获取");
				return false;
			}
			// 经纬度
			if ("cn.welravia.community.grid.nc".equals(context.getPackageName()) && ("".equals(occurredLocation.getLongitude()) || "".equals(occurredLocation.getLatitude()))) {
				DialogToastUtil.showToast(context, "经纬度为空，请重新获取");
				return false;
			}
			
			// 事件描述
			if ("".equals(contentEdit.getValue())) {
				DialogToastUtil.showToast(context, "事件描述不能为空");
				return false;
			}
			
			//事件描述字数限制
			if("cn.welravia.wisdom.lorritor.gs".equals(context.getPackageName())
					|| "cn.welravia.community.grid.gs".equals(context.getPackageName())) {
				try {
					if(contentEdit.getValue().getBytes("GBK").length < 60) {
						TipsToast.showShortToast(context, "事件描述不少于30个汉字");
						return false;
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			try {
				if(contentEdit.getValue().getBytes("GBK").length > 4000) {
					TipsToast.showShortToast(context, "事发描述长度大于4000个字符");
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// NanChang only: the contact must be at most 30 characters, and the phone must match
			// one of the five number forms in ValidateUtil.
			if (areaCode != null && "NanChang".equals(areaCode)) {
				if("".equals(contactUserEdit.getValue())) {
					DialogToastUtil.showToast(context, "联系人员不能为空");
					return false;
				}
				if(contactUserEdit.getValue().length() > 30){
					DialogToastUtil.showToast(context, "联系人员输入长度不能大于30个字符");
					return false;
				}
				if("".equals(telEdit.getValue())) {
					DialogToastUtil.showToast(context, "联系电话不能为空");
					return false;
				}
				
				if ((!(ValidateUtil.isMobileNumber(telEdit.getValue()) ||
						ValidateUtil.isFixedLine(telEdit.getValue()) ||
						ValidateUtil.isSpecialNumber(telEdit.getValue()) ||
						ValidateUtil.isTollNumber(telEdit.getValue()) ||
						ValidateUtil.isAreaCodeNumber(telEdit.getValue())))) {
					TipsToast.showShortWarning(context, "联系电话输入错误");
					return false;
				}
			}

			return true;

		}
		
		/**
		 * Formats each person as "001,name,idcard;" and removes the final ";", so two persons give
		 * "001,A,X;001,B,Y". Returns null when nobody is listed, which collectFormData uses to
		 * drop the keys.
		 */
		public String getInvolvedPeopleIds() {
			
			if(involvedPersons == null || involvedPersons.size() <= 0) {
				return null;
			}
			
			StringBuffer ids = new StringBuffer();
			for(Person p : involvedPersons) {
				ids.append("001" + ",");
				ids.append(p.getName() + ",");
				ids.append(p.getIdcard() + ";");
			}
			
			String peoples = ids.toString();
			return peoples.substring(0, peoples.length() - 1);
		}

		/**
		 * Comma-joined names, for example "A,B"; null when the list is empty.
		 */
		public String getInvolvedPeopleNames() {
			
			if(involvedPersons == null || involvedPersons.size() <= 0) {
				return null;
			}
			
			StringBuffer names = new StringBuffer();
			for(Person p : involvedPersons) {
				names.append(p.getName());
				names.append(",");
			}
			
			String peoples = names.toString();
			return peoples.substring(0, peoples.length() - 1);
		}

		/**
		 * Order: before, after and middle image ids, then audio ids, then video ids.
		 */
		public List<String> collectFileIds() {
			List<String> ids = new ArrayList<String>();
			ids.addAll(preImages.getValue());
			ids.addAll(afterImages.getValue());
			ids.addAll(middleImages.getValue());
			ids.addAll(audioIds);
			ids.addAll(attachmentIds);
			return ids;
		}
		
		/**
		 * Marks the clicked button as selected and clears the other buttons; non-Button children
		 * are left alone.
		 */
		public void selectStepButton(ViewGroup group, View v) {
			
			int count = group.getChildCount();
			
			for(int i = 0; i < count; i++) {
				View ele  = group.getChildAt(i);
				if(ele instanceof Button) {
					Button ebtn = (Button)ele;
					if(v.getId() == ele.getId()) {
						ebtn.setSelected(true);
					} else {
						ebtn.setSelected(false);
					}
				}
			
			}
		}
		
		public void setGroupVisibility(ViewGroup group, int visibility) {
			group.setVisibility(visibility);
			
		}
		
		//事件相关任务结构解析
		public void parseTaskInfo(String json) {
		
			// Reads the workflow state from a successful submit reply: the handler mode, the
			// current node name, the next-node list, and the ids that later steps send.
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONObject data = jsonObj.getJSONObject("data");
				// YANCHENG defaults to the new handling flow; isUserNewHandleEvent, when present,
				// overrides it in any region.
				if (AppConstants.regionJiangxi == AppConstants.Region.YANCHENG) {
					isNewHandle = true;
				}

				if(!data.isNull("isUserNewHandleEvent")) {
					isNewHandle = data.getBoolean("isUserNewHandleEvent");
				}
				
				// Both key spellings are read. When both exist, "curNode" wins because it is read
				// second.
				if(!data.isNull("curnode")) {
					JSONObject currentNode = data.getJSONObject("curnode");
					curNodeName=currentNode.getString("nodeName");
			        nextStepParams.put("curnodeName", curNodeName);
			        
				}
				if(!data.isNull("curNode")) {
					JSONObject currentNode = data.getJSONObject("curNode");
					curNodeName=currentNode.getString("nodeName");
			        nextStepParams.put("curnodeName", curNodeName);
			        
				}
				//环节节点信息  taskNodes
				if(!data.isNull("taskNodes")) {
					// Each node becomes a spinner row labelled nodeNameZH, or nodeName when that
					// is empty. The row value is "nodeId,transitionCode,nodeName", which the
					// spinner listener splits.
					JSONArray nodeInfos = data.getJSONArray("taskNodes");
					List<SpinnerItem> items = new ArrayList<SpinnerItem>();
					for (int i = 0; i < nodeInfos.length(); i++) {
						 JSONObject tempObj = (JSONObject) nodeInfos.get(i);
						 if(!"".equals(JsonUtil.getStringOrEmpty(tempObj, "nodeNameZH"))){
						     items.add(new SpinnerItem(tempObj.getString("nodeNameZH"), 
			            	     tempObj.getString("nodeId") + "," + JsonUtil.getStringOrEmpty(tempObj, "transitionCode")+ "," + JsonUtil.getStringOrEmpty(tempObj, "nodeName")));
						 }else{
							 items.add(new SpinnerItem(tempObj.getString("nodeName"), 
			            	     tempObj.getString("nodeId") + "," + JsonUtil.getStringOrEmpty(tempObj, "transitionCode")+ "," + JsonUtil.getStringOrEmpty(tempObj, "nodeName")));
						 }
					}
					nextStepSpinner.setSpinnerItem(items);
				} 
				
				if(!data.isNull("taskId")) {
					taskId = data.getString("taskId");//当前任务id
				}
				if(!data.isNull("instanceId")) {
					instanceId = data.getString("instanceId");
				}
				if(!data.isNull("workFlowId")) {
					workFlowId = data.getString("workFlowId");
				}
				if(!data.isNull("proInstance")) {
					// formId is sent as "eventId" in node lookups and SMS requests, and it is
					// passed to SelectPersonDialog.
					formId = data.getJSONObject("proInstance").getString("formId");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Also dismisses the loading dialog, as submitCallback's finally block does too.
				DialogHelper.dismissLoading(context);
			}
		}
		
				
		/**
		 * "0" is search mode: it shows handlePersonView, clears its text and drops its cached
		 * dialog. Any other value is list mode and shows defaultPersonView. Both modes clear the
		 * chosen ids and hide defaultNameText.
		 */
		public void switchHandler(String eachType) {
			
			if("0".equals(eachType)) {
				defaultNameText.setVisibility(View.GONE);
				defaultPersonView.setVisibility(View.GONE);
				handlePersonView.setVisibility(View.VISIBLE);
				//清空已选人员重新选择
				userIds = "";
				curOrgIds = "";
				handlePersonView.setValue("");
				//重置
				handlePersonDialog = null;
			} else {
				userIds = "";
				curOrgIds = "";
				defaultNameText.setVisibility(View.GONE);
				defaultPersonView.setVisibility(View.VISIBLE);
				defaultPersonView.setValue("");
				handlePersonView.setVisibility(View.GONE);
			}
		}


		
		/**
		 * Completes saveParams for the routing request. Each call overwrites these keys, so the
		 * latest selection is what gets sent.
		 */
		public void buildSubmitParams() {
			
			saveParams.put("instanceId", instanceId);
			saveParams.put("taskId", taskId);
			saveParams.put("userIds", userIds);
			saveParams.put("curOrgIds", curOrgIds);
			saveParams.put("remarks", tipText.getText());
			saveParams.put("transitionCode", transitionCode);
		}

		/**
		 * The key is the stored user name plus the module "eventFlow", so drafts are kept per
		 * user. The loaded JSON is cached in localDraftJson.
		 */
		private boolean hasLocalDraft() {
			System.out.println("本地数据查询");
			RequestKey key = new RequestKey();
	    	key.setUserId(PreferenceHelper.getString(context, "userName"));
	    	key.setModule(FLOW_STORE_KEY);
	        localDraftJson = RequestDbHelper.loadRequest(context, key);
	        return localDraftJson != null;
		}
		
	    /**
	     * Comma-joins ids, so ["a","b"] gives "a,b". The list must not be empty, and every call in
	     * this class is guarded by a size check.
	     */
	    public String joinIds(List<String> ids){
			StringBuffer sub = new StringBuffer();
			for(String id : ids){
				sub.append(id);
				sub.append(",");
			}
			String str = sub.toString();
		    return str.substring(0, str.length() - 1);
		}
	    
	    /**
	     * Inverse of joinIds: "a,b" gives ["a","b"], and "" gives a list holding one empty string.
	     */
	    public List<String> splitToList(String str) {
	    	List<String> list = new ArrayList<String>();
			String[] starr = str.split(",");
			for (String s : starr) {
				list.add(s);
			}
			return list;
	    }
		
		/**
		 * 本地数据存储
		 */
		private void saveLocalDraft() {
			// Stores the form text, category, location fields, and image and audio ids with URLs
			// as JSON under the same per-user key. Empty lists are left out, so loadEventDetail
			// reads "" for them.
			RequestKey key = new RequestKey();
	    	key.setUserId(PreferenceHelper.getString(context, "userName"));
	    	key.setModule(FLOW_STORE_KEY);
	    	
		    draftParams.put("happenTimeStr", happenTimePicker.getValue());
			// 事件标题
		    draftParams.put("eventName", eventNameEdit.getValue());
			// 事件描述
		    draftParams.put("content", contentEdit.getValue());
			// 事发地点
		    if (!"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
				draftParams.put("occurred", occurredLocation.getValue());
			} else {
				draftParams.put("addressSec", addressText.getText().toString());
			}
		    
			draftParams.put("eventCategoryText", category.getText());
			draftParams.put("eventCategoryValue", category.getValue());
			draftParams.put("leftLocation", leftLocation);
			draftParams.put("rightLocation", rightLocation);

			if(preImages.getValue().size() > 0) {
				draftParams.put("beforeId", joinIds(preImages.getValue()));
			}			

			if(preImages.getUploadUrl().size() > 0) {
				draftParams.put("beforeUrl", joinIds(preImages.getUploadUrl()));
			}	
			
			if(audioIds.size() > 0) {
				draftParams.put("audioId", joinIds(audioIds));
			}			

			if(audioUrls.size() > 0) {
				draftParams.put("audioUrl", joinIds(audioUrls));
			}
			
			if(middleImages.getValue().size() > 0) {
				draftParams.put("middleId", joinIds(middleImages.getValue()));
			}			

			if(middleImages.getUploadUrl().size() > 0) {
				draftParams.put("middleUrl", joinIds(middleImages.getUploadUrl()));
			}	
			
			if(afterImages.getValue().size() > 0) {
				draftParams.put("afterId", joinIds(afterImages.getValue()));
			}			

			if(afterImages.getUploadUrl().size() > 0) {
				draftParams.put("afterUrl", joinIds(afterImages.getUploadUrl()));
			}
			
			
			key.setContent(JsonUtil.toJson(draftParams));
			if (RequestDbHelper.saveRequest(context, key)) {
				System.out.println(FLOW_STORE_KEY + "本地保存成功");
			} else {
				System.out.println(FLOW_STORE_KEY + "本地保存失败");
			}
		}
		
		/**
		 * 本地数据删除
		 */
		private void deleteLocalDraft() {
			System.out.println("删除数据");
			// Uses the same user and module key as hasLocalDraft and saveLocalDraft.
			RequestKey key = new RequestKey();
			key.setUserId(PreferenceHelper.getString(context, "userName"));
			key.setModule(FLOW_STORE_KEY);
			RequestDbHelper.deleteRequest(context, key);
		}
		
		/**
		 * Fills the form from an existing event. The detail JSON sets the base fields, and three
		 * attachment arrays fill the before, after and middle lists, with each path prefixed by
		 * baseUrl (the intent's domain). A single try covers every step, so any failure skips all
		 * the steps after it.
		 */
		private void restoreEventData(String data, String baseUrl, String videoPathJson, String jsonAfter, String jsonMiddle) {
			try {
				JSONObject json = new JSONObject(data);
				// 重置基本信息
				FormViewHelper.setValuesFromJson(baseInfoLayout, json);
				eventNameEdit.setValue(JsonUtil.getStringOrEmpty(json, "eventName"));
				contentEdit.setValue(JsonUtil.getStringOrEmpty(json,"content"));
				if(!"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
					occurredLocation.setValue(JsonUtil.getStringOrEmpty(json,"occurred"));
				} else {
					addressText.setText(JsonUtil.getStringOrEmpty(json, "addressSec"));
				}
				happenTimePicker.setValue(JsonUtil.getStringOrEmpty(json,"happenTimeStr"));
				category.setText(JsonUtil.getStringOrEmpty(json, "typeName"));
				category.setValue(JsonUtil.getStringOrEmpty(json, "type"));
				

				// 重置附件
					JSONArray  attArr = new JSONArray(videoPathJson == null ? "[]" : videoPathJson);
					
					// The before array mixes media types, told apart by path. A path containing
					// ".amr" is audio; one ending, in any case, in .mp4, .avi, .3gp or .mov is
					// video; anything else is an image. Example: "x/clip.MOV" is video.
					if(attArr.length() > 0) {
						List<String> imageUrls = new ArrayList<String>();
						List<String> imageIds = new ArrayList<String>();
						List<String> audioUrls = new ArrayList<String>();
						List<String> audioIds = new ArrayList<String>();
						List<String> videoUrls = new ArrayList<String>();
						List<String> videoIds = new ArrayList<String>();
						List<String> videoTitles = new ArrayList<String>();

						
						for (int i = 0; i < attArr.length(); i++) {
							JSONObject item = (JSONObject)attArr.get(i);
							
							String url =  StringUtil.nullToEmpty(item.getString("filePath"));
							String id =  StringUtil.nullToEmpty(item.getString("attachmentId"));
							
							if (url.contains(".amr")) {
								// 语音
								audioUrls.add(baseUrl + url);
								audioIds.add(id);
							} else if (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".avi") || url.toLowerCase().endsWith(".3gp") || url.toLowerCase().endsWith(".mov")) {
								// 视频
								videoUrls.add(baseUrl + url);
								videoIds.add(id);
								videoTitles.add(item.optString("fileName"));
							} else {
								imageUrls.add(baseUrl + url);
								imageIds.add(id);
							}
						}
						
						// Restored audio and video ids join the field lists, so collectFileIds
						// sends them again.
						this.audioIds.addAll(audioIds);
						this.attachmentIds.addAll(videoIds);
						
						preImages.addUploadedImages(imageUrls, imageIds, "1");
						if(!imageUrls.isEmpty()) {
							preImages.setVisibility(View.VISIBLE);
						}

						// Each audio item downloads its file. Its delete action removes the view
						// and the first matching id.
						for (int i = 0; i < audioUrls.size(); i++) {
							final String url = audioUrls.get(i);
							final String id = audioIds.get(i);
							final VoiceRecordView vv = new VoiceRecordView(context);
							vv.setDeleteListener(new VoiceRecordView.DeleteListener() {
								
								@Override
								public void onDelete() {
									audioLayout.removeView(vv);									
									if (vv.getFileId() != null) {
										EventCollectionActivity.this.audioIds.remove(vv.getFileId());
									}
								}
							});
							vv.downloadRecord(url, id, recordDuration, this.audioIds, this.audioUrls);
							audioLayout.addView(vv);
						}
						
						for (int i = 0; i < videoUrls.size(); i++) {
							final String url = videoUrls.get(i);
							final String id = videoIds.get(i);
							final VideoUploadItemView vv = new VideoUploadItemView(context);
							vv.setDelListener(new VideoUploadItemView.OnVideoDeleteListener() {
								
								@Override
								public void onDelete() {
									attachmentLayout.removeView(vv);
									if (vv.getFileId() != null) {
										attachmentIds.remove(vv.getFileId());
									}
								}
							});
							vv.downloadVideo(url, id, attachmentIds, attachmentUrls, videoTitles.get(i));
							attachmentLayout.addView(vv);
						}
						
					}
					
					// jsonAfter
					
					JSONArray  attArr1 = new JSONArray(jsonAfter);
					
					// The after and middle arrays hold images only, registered under codes "3" and
					// "2".
					if(attArr1.length() > 0) {
						List<String> imageUrls = new ArrayList<String>();
						List<String> imageIds = new ArrayList<String>();
						
						for (int i = 0; i < attArr1.length(); i++) {
							JSONObject item = (JSONObject)attArr1.get(i);
							
							String url =  StringUtil.nullToEmpty(item.getString("filePath"));
							String id =  StringUtil.nullToEmpty(item.getString("attachmentId"));
							
							imageUrls.add(baseUrl + url);
							imageIds.add(id);
						}
												
						afterImages.addUploadedImages(imageUrls, imageIds, "3");
						if(!imageUrls.isEmpty()) {
							afterImages.setVisibility(View.VISIBLE);
						}
						
					}
					
					JSONArray  attArr2 = new JSONArray(jsonMiddle);
					
					if(attArr2.length() > 0) {
						List<String> imageUrls = new ArrayList<String>();
						List<String> imageIds = new ArrayList<String>();
						
						for (int i = 0; i < attArr2.length(); i++) {
							JSONObject item = (JSONObject)attArr2.get(i);
							
							String url =  StringUtil.nullToEmpty(item.getString("filePath"));
							String id =  StringUtil.nullToEmpty(item.getString("attachmentId"));
							
							imageUrls.add(baseUrl + url);
							imageIds.add(id);
						}
												
						middleImages.addUploadedImages(imageUrls, imageIds, "2");
						if(!imageUrls.isEmpty()) {
							middleImages.setVisibility(View.VISIBLE);
						}
						
					}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		/**
		 * Reloads a local draft written by saveLocalDraft, reading the same key names.
		 */
		private void loadEventDetail(String json) {
			
			try {
				JSONObject data = new JSONObject(json);
				category.setText(JsonUtil.getStringOrEmpty(data, "eventCategoryText"));
				category.setValue(JsonUtil.getStringOrEmpty(data, "eventCategoryValue"));
				firstLoad = false;

				leftLocation = JsonUtil.getStringOrEmpty(data, "leftLocation");
				rightLocation = JsonUtil.getStringOrEmpty(data, "rightLocation");

				// 事件标题
				eventNameEdit.setValue(JsonUtil.getStringOrEmpty(data, "eventName"));
				// 事件描述
				contentEdit.setValue(JsonUtil.getStringOrEmpty(data, "content"));
				// 事发地点
				if (!"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
					occurredLocation.setValue(JsonUtil.getStringOrEmpty(data, "occurred"));
				} else {
					addressText.setText(JsonUtil.getStringOrEmpty(data, "addressSec"));
				}
				// 图片
				List<String> preImagUrls = splitToList(JsonUtil.getStringOrEmpty(data, "beforeUrl"));
				// splitToList turns an absent list into [""], so each list holds at least one
				// element.
				List<String> preImagIds = splitToList(JsonUtil.getStringOrEmpty(data, "beforeId"));
				preImages.addUploadedImages(preImagUrls, preImagIds, "1");
				List<String> midImagUrls = splitToList(JsonUtil.getStringOrEmpty(data, "middleUrl"));
				List<String> midImagIds = splitToList(JsonUtil.getStringOrEmpty(data, "middleId"));
				middleImages.addUploadedImages(midImagUrls, midImagIds, "2");
				List<String> impImagUrls = splitToList(JsonUtil.getStringOrEmpty(data, "afterUrl"));
				List<String> impImagIds = splitToList(JsonUtil.getStringOrEmpty(data, "afterId"));
				afterImages.addUploadedImages(impImagUrls, impImagIds, "3");
				List<String> audUrls = splitToList(JsonUtil.getStringOrEmpty(data, "audioUrl"));
				List<String> audIds = splitToList(JsonUtil.getStringOrEmpty(data, "audioId"));

				// The loop also stops at the first empty URL, so an absent audio list, split to
				// [""], adds nothing.
				for (int i = 0; i < audUrls.size() && !TextUtils.isEmpty(audUrls.get(i)); i++) {
					String audUrl = audUrls.get(i);
					String audId = audIds.get(i);
					final VoiceRecordView vv = new VoiceRecordView(context);
					vv.setDeleteListener(new VoiceRecordView.DeleteListener() {
						
						public void onDelete() {
							audioLayout.removeView(vv);									
							if (vv.getFileId() != null) {
								// Removes every matching id, walking backwards so removals do not
								// shift indexes not yet visited.
								for (int i = audioIds.size() - 1; i >= 0; i--) {
									if (audioIds.get(i).equals(vv.getFileId())) {
										audioIds.remove(i);
									}
								}
							}
						}
					});
					vv.downloadRecord(audUrl, audId, recordDuration, audioIds, audioUrls);
					audioLayout.addView(vv);
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * "是" loads the cached draft into the form; "否" deletes it so it is not offered again.
		 */
		public void promptLoadDraft() {

			DialogHelper.showConfirm(context, "提示", "还有采集记录未提交，是否需要加载。", "是", "否", new DialogHelper.DialogClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadEventDetail(localDraftJson);
				}
			},  new DialogHelper.DialogClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteLocalDraft();
				}
			});
		}
		
		/**
		 * Called once from initComponents while voicePopup is still null, so that call builds the
		 * popup; a later call would dismiss it.
		 */
		private void toggleVoicePopup() {
			if (voicePopup != null) {
				voicePopup.dismiss();
			} else {
				createVoicePopup();
			}
		}

		/**
		 * Builds the recording popup and the recorder it drives. The popup is focusable and has a
		 * background drawable, so a tap outside closes it.
		 */
		private void createVoicePopup() {
			View popView = LayoutInflater.from(this).inflate(R.layout.voice_rcd_hint_window, null);
			
			voiceRecorder = new VoiceRecorder();
			volumeImage = (ImageView) popView.findViewById(R.id.volume);
			recordButton = (Button) popView.findViewById(R.id.recordBtn);
			recordingHint = (LinearLayout) popView.findViewById(R.id.voice_rcd_hint_rcding);
			tooShortHint = (LinearLayout) popView.findViewById(R.id.voice_rcd_hint_tooshort);
			recordButton.setOnTouchListener(new VoiceTouchListener());
			voicePopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			voicePopup.setFocusable(true);
			voicePopup.setBackgroundDrawable(new BitmapDrawable());
		}
		
		/**
		 * A press starts recording into a new file, and a release or cancel stops it and adds a
		 * list item. Returning true keeps the rest of the touch sequence coming to this listener.
		 */
		class VoiceTouchListener implements OnTouchListener {
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				// Without external storage the touch is ignored.
				if (!Environment.getExternalStorageDirectory().exists()) {
					return false;
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (!Environment.getExternalStorageDirectory().exists()) {
							return false;
						}

						v.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
						recordStartTime = System.currentTimeMillis();
						recordFileName = recordStartTime + ".amr";
						startRecording(recordFileName);
						break;
					// The recorder is stopped 1000 ms after release and the list item is built
					// 1300 ms after release. This order lets the last volume poll finish and the
					// recorder close the file before uploadRecord reads it. recordEndTime is taken
					// at release, so the delays are not counted in.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						recordEndTime = System.currentTimeMillis();
						//延迟停止录音，等待音量轮询结束
						mainHandler.postDelayed(stopRecordingTask, 1000);

						voicePopup.dismiss();
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
								// Whole seconds, truncated. A 900 ms press gives 0 and shows the
								// too-short hint for 700 ms instead of adding an item; a 1500 ms
								// press gives 1.
								recordDuration = (int) ((recordEndTime - recordStartTime) / 1000);
								if (recordDuration < 1) {
									// The hints belong to the popup's view and are swapped back
									// after 700 ms, so the next opening shows the recording hint.
									recordingHint.setVisibility(View.GONE);
									tooShortHint.setVisibility(View.VISIBLE);

									mainHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											tooShortHint.setVisibility(View.GONE);
											recordingHint.setVisibility(View.VISIBLE);
										}
									}, 700);
									return;
								}

								VoiceRecordView voiceRecordview = new VoiceRecordView(context);

								final VoiceRecordView vv = voiceRecordview;
								vv.setDeleteListener(new VoiceRecordView.DeleteListener() {
									
									@Override
									public void onDelete() {
										audioLayout.removeView(vv);									
										if (vv.getFileId() != null) {
											for (int i = audioIds.size() - 1; i >= 0; i--) {
												if (audioIds.get(i).equals(vv.getFileId())) {
													audioIds.remove(i);
												}
											}
										}
									}
								});

								// Only the first item in the list shows its label.
								if(audioLayout.getChildCount() != 0) {

									voiceRecordview.getLabelView().setVisibility(View.INVISIBLE);
								}

								// uploadRecord receives the shared id and URL lists and adds the
								// uploaded entry to them.
								voiceRecordview.uploadRecord(recordFileName, recordDuration, audioIds, audioUrls);
										
								audioLayout.addView(voiceRecordview);
							}
						}, 1300);
						break;
					default:
						break;
				}
				return true;
			}
		}

		/**
		 * Starts the recorder, then the volume polling loop after 300 ms.
		 */
		private void startRecording(String fileName) {
			voiceRecorder.startRecording(fileName);
			mainHandler.postDelayed(volumeUpdater, AUDIO_POLL_DELAY);
		}

		/**
		 * Also removes the pending stop task, so a stop that already ran does not run again.
		 * Polling stops before the recorder does.
		 */
		private void stopRecording() {
			mainHandler.removeCallbacks(stopRecordingTask);
			mainHandler.removeCallbacks(volumeUpdater);
			voiceRecorder.stopRecording();
			volumeImage.setImageResource(R.drawable.event_collect_audio_amp1);
		}

		/**
		 * Clears the shared static observers and every pending handler callback, so no timer
		 * touches the destroyed activity, then stops any recording.
		 */
		@Override
		protected void onDestroy() {
			AudioPlayer.stop();
			FileUploadListActivity.resultObservable.deleteObservers();
			mainHandler.removeCallbacksAndMessages(null);
			if (voiceRecorder != null) {
				voiceRecorder.stopRecording();
			}
			super.onDestroy();
		}

		/**
		 * Truncates the amplitude and maps pairs of levels to seven icons: 0–1 to amp1, 2–3 to
		 * amp2, up to 10–11 to amp6, and anything else to amp7. Example: 5.7 becomes 5 and shows
		 * amp3.
		 */
		private void updateVolumeIcon(double amplitude) {
			switch ((int) amplitude) {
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

		/**
		 * Reposts itself every 300 ms until stopRecording removes it.
		 */
		private Runnable volumeUpdater = new Runnable() {
			@Override
			public void run() {
				double amplitude = voiceRecorder.getNormalizedAmplitude();
				updateVolumeIcon(amplitude);
				mainHandler.postDelayed(volumeUpdater, AUDIO_POLL_DELAY);
			}
		};

		/**
		 * Posted 1000 ms after release. As a field it can be removed by stopRecording.
		 */
		private Runnable stopRecordingTask = new Runnable() {
			@Override
			public void run() {
				stopRecording();
			}
		};

		/**
		 * Rebuilds the sentence as time, then place, then category. With nothing picked it reads
		 * "于事发时间在事发地点发生了关于事件分类的事件". Unless forced, it writes only while contentEdit still equals
		 * the previous generated text, so user edits are left untouched.
		 */
		public void refreshDescription(boolean force) {
			if (force || contentEdit.getValue().equals(descriptionBuffer)) {
				descriptionBuffer = "";
				if (!TextUtils.isEmpty(happenTimePhrase)) {
					descriptionBuffer += happenTimePhrase;
				}
				if (!TextUtils.isEmpty(happenPlacePhrase)) {
					descriptionBuffer += happenPlacePhrase;
				}
				if (!TextUtils.isEmpty(descriptionPrefix)) {
					descriptionBuffer += descriptionPrefix;
				}
				contentEdit.setValue(descriptionBuffer);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// A finished video recording adds an uploading item for the returned path.
			if (requestCode == VIDEO_REQUEST_CODE && resultCode == RESULT_OK){

				String path = data.getStringExtra("path");
				addAttachmentItem(path);

			}
			if (data != null) {
				// The address result sets the display text and a region code tag. Coordinates are
				// stored in saveParams for collectFormData and openAddressSelect, or removed when
				// the result has no "x".
				if (requestCode == ADDRESS_REQUEST_CODE) {

					addressParams = RelExtrasHelper.extractRelExtras(data);

					// isEditAddress is taken as true when absent.
					boolean isEdit = data.getBooleanExtra("isEditAddress", true);
					addressText.setText(RelExtrasHelper.joinDisplayTexts(addressParams, isEdit));

					addressText.setTag(RelExtrasHelper.pickCode(addressParams));

					if (!TextUtils.isEmpty(data.getStringExtra("x"))) {
						saveParams.put("resMarker.x", data.getStringExtra("x"));
						saveParams.put("resMarker.y", data.getStringExtra("y"));
						if (data.getStringExtra("x") == null || "0.0".equals(data.getStringExtra("x")) || "0".equals(data.getStringExtra("x"))) {
						}
					} else {
						saveParams.put("X", "");
						saveParams.put("Y", "");
						saveParams.remove("resMarker.x");
						saveParams.remove("resMarker.y");
					}

				} else if (resultCode == RESULT_OK && requestCode == SCAN_REQUEST_CODE) {
					// The scanned text arrives under "result" and is resolved to an address.
					final String result = data.getStringExtra("result");

					handleScanResult(result);
				}
			}
		}

		/**
		 * Adds a video item that uploads the file by name and records its id in attachmentIds;
		 * deleting the item removes both the view and the id.
		 */
		public void addAttachmentItem(String path) {

			final VideoUploadItemView vv = new VideoUploadItemView(context);
			vv.setDelListener(new VideoUploadItemView.OnVideoDeleteListener() {

				@Override
				public void onDelete() {
					attachmentLayout.removeView(vv);
					if (vv.getFileId() != null) {
						attachmentIds.remove(vv.getFileId());
					}
				}
			});
			if (attachmentLayout.getChildCount() != 0) {
				vv.getLabelView().setVisibility(View.INVISIBLE);
			}
			vv.uploadVideo(FileUtils.getFileName(path), attachmentIds, attachmentUrls);

			attachmentLayout.addView(vv);
		}

		/**
		 * Layout that holds every view id looked up in initComponents.
		 */
		@Override
		protected int getMainContentViewId() {
			return R.layout.event_collection_activity_new;
		}

		/**
		 * Opens SelectAddressActivity seeded with the current state. The default code is rsOrgCode
		 * unless addressText has a tag; coordinates are sent only when stored, along with the
		 * current text and relation extras. The result returns under ADDRESS_REQUEST_CODE.
		 */
		private void openAddressSelect() {
			Intent intent = new Intent(context, SelectAddressActivity.class);
			intent.putExtra("houseNum", true);
			intent.putExtra("is_jinjiang", true);
			intent.putExtra("is_ignore", false);
			intent.putExtra("defAddress", true);
			intent.putExtra("defaultCode",
					AppContextUtil.getValue(context, "rsOrgCode"));
			if (saveParams.containsKey("resMarker.x") && !TextUtils.isEmpty(saveParams.get("resMarker.x"))) {
				intent.putExtra("x", saveParams.get("resMarker.x"));
				intent.putExtra("y", saveParams.get("resMarker.y"));
			}
			if (addressText.getTag() != null) {
				intent.putExtra("defaultCode", addressText.getTag().toString());
			}
			intent.putExtra("fullAddress", addressText.getText().toString());
			if (addressParams != null) {
				RelExtrasHelper.putRelExtras(intent, addressParams);
			}
			startActivityForResult(intent, ADDRESS_REQUEST_CODE);
		}

		/**
		 * A chosen place sets the text, the region code tag (or none) and the coordinates, then
		 * opens the address selector to refine the choice.
		 */
		public void openLocationPicker() {

			AddressSelectDialog dialog = new AddressSelectDialog(context, new CommonListDialog.ListDataCallback() {
				@Override
				public void onItemLoaded(Map<String, Object> itemModel) {
					addressText.setText(itemModel.get("name").toString());
					if (itemModel.get("REGIONCODE") != null && !TextUtils.isEmpty(itemModel.get("REGIONCODE").toString())) {
						addressText.setTag(itemModel.get("REGIONCODE").toString());
					} else {
						addressText.setTag(null);
					}
					if (itemModel.containsKey("x") && itemModel.get("x") != null && !TextUtils.isEmpty(itemModel.get("x").toString())) {
						saveParams.put("resMarker.x", itemModel.get("x").toString());
						saveParams.put("resMarker.y", itemModel.get("y").toString());
					}
					openAddressSelect();
				}
			});
			dialog.show();
		}

		/**
		 * Opens the scanner by route path. The result returns to onActivityResult under
		 * SCAN_REQUEST_CODE, and a route that cannot be found shows a toast.
		 */
		private void openQrScanner() {
			ARouter.getInstance()
					.build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity")
					.withBoolean("scan_address", true)
					.navigation(context, SCAN_REQUEST_CODE, new NavCallback() {
						@Override
						public void onArrival(Postcard postcard) {
						}

						@Override
						public void onLost(Postcard postcard) {
							ToastUtil.showShortError(context, "没有找到要启动的功能模块");
						}
					});
		}

		/**
		 * Looks up the text after the first "id=": "...?id=ABC" sends ewmId "ABC" with searchType
		 * "2". The first address found fills the text, coordinates and region code, then the
		 * address selector opens; otherwise a toast asks for a new scan. Both reply paths dismiss
		 * the loading dialog.
		 */
		private void handleScanResult(String result) {

			Map<String, String> params = new HashMap<String, String>();
			params.clear();
			BuildingApi buildingApi = new BuildingApi(context);
			if (result != null && result.contains("id=")) {
				DialogHelper.showLoading(context);
				params.put("ewmId", result.substring(result.indexOf("id=") + 3));
				params.put("searchType", "2");
				buildingApi.requestPr(params, new ResultCallback() {
					@Override
					public void onSuccess(String json) {
						DialogHelper.dismissLoading(context);
						try {
							JSONObject rootJson = new JSONObject(json);
							JSONObject data = rootJson.getJSONObject("data");
							String jsonStr = data.getJSONArray("addrlist").toString();
							JSONArray jsonArray = new JSONArray(jsonStr);
							if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject firstAddress = jsonArray.getJSONObject(0);
								addressText.setText(firstAddress.optString("DZMC", ""));
								saveParams.put("resMarker.x", firstAddress.optString("MAPX"));
								saveParams.put("resMarker.y", firstAddress.optString("MAPY"));
								if (firstAddress.optString("MAPY") == null || "0.0".equals(firstAddress.optString("MAPY")) || "0".equals(firstAddress.optString("MAPY"))) {
								}
								addressText.setTag(firstAddress.optString("REGIONCODE", ""));
								openAddressSelect();
							} else {
								TipsToast.showShortError(context, "查询不到数据，请重新扫描");
							}

						} catch (Exception e) {
							e.printStackTrace();
							TipsToast.showShortError(context, "数据出错，请重新扫描!");
						}
					}

					@Override
					public void onError(RequestError error) {
						DialogHelper.dismissLoading(context);
						TipsToast.showShortError(context, "数据出错，请重新扫描!");

					}
				});

			} else {
				TipsToast.showShortError(context, "请扫描正确的二维码!");
			}

		}

}
