/*
 * Collects an event through a form, or refills one from intent extras for editing, and drives it
 * through workflow steps. initViews looks up the widgets and builds four response callbacks.
 * initData sends the init request and copies any edit-mode extras, and the init callback fills the
 * dictionaries, the event-type tree and, if eventId is set by then, the earlier details. Step
 * buttons validate the form, fill submitParams and call a TaskRemote endpoint; a submit that
 * returns isCurrentUser shows the next-step selector, whose choice asks the server how handlers
 * are assigned before the bottom submit sends stepParams. The parameter maps are shared by these
 * paths, and the address picker, QR scan, upload screens and voice popup feed location and
 * attachments into them.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.event.activity;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.api.EventTypeCache;
import app.api.TaskRemote;
import app.building.api.BuildingApi;
import app.category.EventCategoryDialog;
import app.category.PersonAddDialog;
import app.category.PersonListDialog;
import app.category.SelectPersonDialog;
import app.category.SuggestDialog;
import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;
import app.model.eventtype.AudioPlayer;
import app.model.eventtype.EventTypeHelper;

import callback2.ResultCallback;

import http2.ResponseCallback;

import net.RequestError;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.FileUploadListActivity;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForPerson;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComLocalTextDegree;
import cn.welravia.wisdom.lorritor.common.widget.ComSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandMoreSelect;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventType;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.InvoPersonView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecorder;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity.HbCheckListActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the step, image, audio and bottom submit buttons; onClick
 * tells them apart by view id.
 */
public class EventAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the QR scan screen; onActivityResult uses it to tell the scan result apart
	 * from the address picker result.
	 */
	public static final int REQUEST_CODE_QR = 3;
	/**
	 * Request code for the standard address picker started by openAddressSelect.
	 */
	private static final int REQUEST_CODE_ADDRESS = 2;
	/**
	 * Item text that means no next step is chosen yet; the next-step listener sends no handler
	 * query while it is shown.
	 */
	private static final String PLACEHOLDER_TEXT = "请选择";
	/**
	 * Also the value the close button stores in currentStep, so the save and bottom-submit
	 * branches compare currentStep with this constant to choose the close endpoints.
	 */
	private static final String CLOSE_STEP_TEXT = "结案";
	private static final String ARCHIVE_STEP_TEXT = "归档";
	private static final String HANDLE_STEP_TEXT = "办结";
	/**
	 * Delay in milliseconds between volume icon refreshes while recording, used both to start and
	 * to repost volumeUpdater.
	 */
	private static final int POST_DELAY_MS = 300;

	private LinearLayout todoLayout; //待办任务节点
	private LinearLayout stepBar; //办理步骤节点
	private LinearLayout stepLayout; //办理步骤
	private Button uploadStepButton; //提交
	private Button saveStepButton; //保存
	private Button closeStepButton;//结案
	
	private LinearLayout selectLayout; //后续环节
	private ComSpinner nextStepSpinner; //下一环节
	private ComDialogSpinner urgencySpinner; //紧急程度
	private ComDialogSpinner influenceSpinner; //影响程度
	private ComDialogSpinner involvedNumSpinner; //涉及人数
	private ComDialogSpinner sourceSpinner;
	private ComEditText contentEdit;//描述
	private ComEditText eventNameInput;//标题
	ComEditText involvedNumInput;//涉及人数
	private ComEditText telInput;//电话
	private ComEditText contactUserInput;//联系人
	private ComClickForText adviceInput;//处理意见
	private ComClickForPerson defaultPeoplePicker;//默认办理人员单选
	private ComClickForPerson handlePeoplePicker;//办理人员多选
	private ComDateTimePicker happenTimePicker; //事发时间
	private ComLocalTextDegree occurredLocation;//事发详址
	/**
	 * Replaced by each address picker result; its wgCode entry decides whether the picker opens at
	 * the default org code, and the whole map is passed back to the picker on the next open.
	 */
	private Map<String, String> addressInfo = new HashMap<String, String>();
	/**
	 * Set from the address picker or a QR lookup and sent as gridCode by fillSubmitParams; it
	 * stays null until one of them returns.
	 */
	String gridCode;
	private TextView occurredText;//事发地址
	private ImageView locationImage;//主动定位图标
	private ComClickForPerson categoryInput;//事件分类
	/**
	 * Copied from the intent; the value "history" makes fillEventDetail clear eventId, and makes
	 * every create branch in onClick attach parentEventId and parworkFlowId.
	 */
	private String eventType; //事件类别
	/** 事件主键ID */
	private String eventId;
	private String eventDomain;
	/**
	 * Raw detail and attachment JSON from the intent, kept until the init callback passes them to
	 * fillEventDetail.
	 */
	private String eventDetailText;
	private String beforeJson;
	private String afterJson;
	private String middleJson;
	private String involvedPeopleJson;
	
	private String taskId; //任务ID
	private String processInstanceId;
	private String formId;
	private String workFlowId;
	private String nodeId;
	/**
	 * Null, "提交", "保存" or the close text; the step branches in onClick use it to refuse a second
	 * step type, and the bottom submit requires it to be non-null.
	 */
	private String currentStep; //当前步骤
	private String curNodeName;
	/**
	 * Second comma segment of the selected next-step value, sent with the node query in the new
	 * handling mode and to SelectPersonDialog.
	 */
	private String transitionCode;
	/**
	 * Set by parseNodeInfo; chooses queryNewTaskFlow (with nodeId and transitionCode) over
	 * queryTaskFlow when a next step is picked.
	 */
	private boolean isNewHandleEvent; //是否使用新的办理模式
	private boolean isCurrentUser; //是否当前操作用户
	private boolean isShowSendMsg; //是否显示发送短信
	private ExpandImageShow preImageShow;
	private ExpandImageShow afterImageShow;
	private ExpandImageShow middleImageShow;

	private ComEditText smsNumInput;
	private ComEditText smsContentInput;
	private CheckBox sendSmsCheckBox;
	private LinearLayout smsLayout;
	private LinearLayout audioLayout;
	private Button preImageButton;
	private Button afterImageButton;
	private Button middleImageButton;
	private Button audioButton;
	private Button submitButton; 
	private LinearLayout baseInfoLayout;
	private ScrollView scrollView;
	/**
	 * Sent with the init request; its resMarker coordinates are kept in step with submitParams and
	 * stepParams by fillEventDetail and onActivityResult.
	 */
	private Map<String, String> initParams = new HashMap<String, String>();
	/**
	 * Reused by every step request and never cleared, so keys such as eventId, advice or
	 * peopleListJson put on one click stay for later clicks.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	/**
	 * Built for the hand-over request; nextNodeName comes from the next-step listener, coordinates
	 * from address handling, the rest from fillStepParams.
	 */
	private Map<String, String> stepParams = new HashMap<String, String>();
	/**
	 * Holds one map per involved person, kept in step with the views in involvedPeopleSelect and
	 * serialized by getPeopleListJson.
	 */
	private List<Map<String, String>> involvedPeopleList = new ArrayList<Map<String, String>>();
	/**
	 * Cleared and refilled in place by the init callback rather than replaced, so PersonAddDialog
	 * instances that already hold this list see the loaded cert types.
	 */
	private List<SpinnerItem> certTypes = new ArrayList<SpinnerItem>();
	private List<EventType> eventTypes = new ArrayList<EventType>();
	/**
	 * Parameters for the next-step handler query; formId, nodeName and the current node name are
	 * put in as they become known.
	 */
	private Map<String, String> nodeParams = new HashMap<String, String>();
	private TaskRemote eventApi;
	/**
	 * Comma-joined ids, names, org ids and mobiles of the chosen handlers, written by
	 * applySelectedPersons or the single-handler case of nextStepCallback.
	 */
	private String selectedUserIds = "";//用于选择办理人员时保存人员ID
	private String selectedUserNames ="";//用于选择办理人员时保存人员名称
	private String selectedOrgIds ="";
	private String selectedExtras ="";
	/**
	 * Handler lists from the latest next-step response, used to build the single-choice
	 * PersonListDialog.
	 */
	private String defaultUserIds = "";//后台默认办理人
	private String defaultUserNames = "";//后台默认办理人
	private String defaultOrgIds = "";//后台默认办理人
	
	private SuggestDialog tipDialog;//处理意见对话框
	private PersonListDialog defaultPeopleDialog;//选择默认人员对话框
	private Dialog handlePeopleDialog;//选择参与办理人
	public EventCategoryDialog categoryDialog;//事件分类对话框
	private LinearLayout timeOutLayout;
	/**
	 * View that the last edit dialog was opened from; addInvolvedPerson reuses it instead of
	 * adding a new view when the save is an edit.
	 */
	InvoPersonView cachedPersonView;

	/**
	 * File names and uploaded ids of voice records, filled by VoiceRecordView; uploadedFileIds is
	 * appended to every attachment id list sent to the server.
	 */
	private List<String> recordedFileNames = new ArrayList<String>();
	private List<String> uploadedFileIds = new ArrayList<String>();
	private static final String EVENT_FLOW_KEY = "eventFlow";
	private String pendingTaskKey;
	private String pendingFormKey;
	private String pendingTaskName;
	private BaseTitleView titleView;
	/**
	 * Observer last registered on FileUploadListActivity.resultObservable by openFileUpload;
	 * onDestroy removes it.
	 */
	private ExpandImageShow.UploadObserver uploadObserver;
	/**
	 * 
	 * 初始化控件
	 * 
	 *
	 */
	@Override
	protected void initViews() {
		// eventApi and the four callbacks built in this method must exist before initData runs,
		// since it sends the init request with them.
		titleView=(BaseTitleView) findViewById(R.id.titleView);
		titleView.setTitletText("事件采集");
		titleView.setRightButtonVisibility(View.GONE);
		
		eventApi = new TaskRemote(this.context);
		
		submitButton = (Button) findViewById(R.id.submit);
		// Hidden until submitCallback sees isCurrentUser or nextStepCallback finds handlers
		// configured for the chosen step.
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(this); 
		
		preImageButton = (Button) findViewById(R.id.preImage);
		preImageButton.setOnClickListener(this);
		afterImageButton = (Button) findViewById(R.id.afterImage);
		afterImageButton.setOnClickListener(this);
		middleImageButton = (Button) findViewById(R.id.middleImage);
		middleImageButton.setOnClickListener(this);
		
		audioButton = (Button) findViewById(R.id.audio);
		audioButton.setOnClickListener(this);
		baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo_layout);
	    todoLayout= (LinearLayout) findViewById(R.id.todoLayout);
	    todoLayout.setVisibility(View.VISIBLE);
	    stepBar= (LinearLayout) findViewById(R.id.stepBar);
	    stepBar.setVisibility(View.VISIBLE);
	    
	    //音频录制处理
	    toggleVoicePopup();
	    // The toggleVoicePopup call just above finds recordPopup null on this first pass, so it
	    // builds the popup and recorder instead of dismissing anything.
	    audioLayout = (LinearLayout) findViewById(R.id.audioLayout);
	    
	    //涉及人数
	    involvedNumInput = (ComEditText) this.findViewById(R.id.involvedNumInt);
	    // Preset to "0" so validateInput's empty check on this field passes unless the user clears
	    // it.
	    involvedNumInput.setValue("0");

	    //事件类别
		categoryInput = (ComClickForPerson) findViewById(R.id.category);
		// The dialog is created once and reused; its listener writes the display name and the real
		// value, and fillSubmitParams sends the real value as type.
		categoryInput.setEditTextBg(R.drawable.com_spinner);
		categoryInput.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (categoryDialog == null) {
					categoryDialog = new EventCategoryDialog(context,
							new EventCategoryDialog.OnEventSelectedListener() {
								@Override
								public void onSelected(Map<String, String> result) {
									categoryInput.setValue(result.get("name"));
									categoryInput.setRealValue(result.get("value"));
								}
							});
				}
				categoryDialog.show();

				// The width is applied after show(), stretching the dialog to the full display
				// width.
				Display display = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams lp = categoryDialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				categoryDialog.getWindow().setAttributes(lp);
			}
		});
		
		 //事件来源
		sourceSpinner = (ComDialogSpinner) findViewById(R.id.source);
		
		  //紧急程度
		urgencySpinner = (ComDialogSpinner) findViewById(R.id.urgencyDegree);
		
	    //涉及人数
		involvedNumSpinner = (ComDialogSpinner) findViewById(R.id.involvedNum);
		involvedNumSpinner.setValue("0");
	    
		//影响范围
		influenceSpinner = (ComDialogSpinner) findViewById(R.id.influenceDegree);
	
		//静态数据初始化
		initCallback = new ResponseCallback(this.context) {
			// Handles the init response: contact defaults, cert types, four dictionary spinners
			// with default choices, the event-type tree, then edit-mode details; an exception
			// stops the remaining steps, and the loading dialog is dismissed in any case.
			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject result = new JSONObject(json);
					JSONObject initData = result.getJSONObject("data");
					//获取当前用户联系方式
					String contactUser=JsonUtil.getStringOrEmpty(initData, "contactUser");
					contactUserInput.setValue(contactUser);
					String tel=JsonUtil.getStringOrEmpty(initData, "tel");
					telInput.setValue(tel);
					certTypes.clear();
					// In-place refill of the shared list, so addInvolvedPerson can look up cert
					// type labels once this has run.
					certTypes.addAll(DictListUtils.parseItemsFromObject(initData, "certTypeDD"));
					setSpinnerFromJson(sourceSpinner, "sourceDD",initData);
					// Default choices are applied by text only after the items are set, since the
					// lookup searches the spinner's current items.
					sourceSpinner.setSelectedByText("目击");
					setSpinnerFromJson(urgencySpinner, "urgencyDegreeDD",initData);
					urgencySpinner.setSelectedByText("一般");
					setSpinnerFromJson(involvedNumSpinner, "involvedNumDD",initData);
					involvedNumSpinner.setSelectedByText("无");
					setSpinnerFromJson(influenceSpinner, "influenceDegreeDD",initData);
					influenceSpinner.setSelectedByText("小");
					//解析事件树
					if (!initData.isNull("eventType")) { 
						JSONArray array = initData
								.getJSONArray("eventType");
						eventTypes = EventTypeHelper.buildFullEventTree(array);
						if (getIntent().getBooleanExtra("isJinJiangHB", false)) {
							filterEventTypes();
						}
						EventTypeCache cache = EventTypeCache.getInstance();
						cache.setEventTypes(eventTypes);
					}
					// Details are filled here rather than in initData so that certTypes is loaded
					// first; fillEventDetail adds people whose labels are looked up in it.
					if (eventId != null) {
						
						fillEventDetail(eventDetailText, eventDomain,beforeJson,afterJson,middleJson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		};
		
		//保存步骤回调
		
		saveCallback = new ResponseCallback(this.context) {
			// Shared by save, close and the bottom submit; success is data.resultCode "0"
			// (submitCallback reads the top-level status instead), otherwise the server's desc is
			// shown.
			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject result = new JSONObject(json);
					JSONObject data = result.getJSONObject("data");
					String resultCode = data.getString("resultCode");
				    
					if ("0".equals(resultCode)) {
						// The SMS request goes out only after the step succeeded, with
						// stepSmsParams completed from the current inputs; its reply is ignored.
						if(sendSmsCheckBox.isChecked()){
							stepSmsParams.put("smsContent", smsContentInput.getValue());
							stepSmsParams.put("userIds", selectedUserIds);
							stepSmsParams.put("otherMobiles",smsNumInput.getValue());
							stepSmsParams.put("instanceId", processInstanceId);
							eventApi.queryTaskTags(new ResponseCallback(context) {
								@Override
								protected void onSuccess2(String arg0) {
								}
							}, stepSmsParams);
							
						}
						// "Yes" reopens a blank form through restartActivity; "No" finishes and
						// sets the DataMgr refresh flag for the list screen.
						DialogHelper.showConfirm(context, "提示", result.getString("desc") + ",是否继续采集事件？", "是", "否",
								new DialogHelper.DialogClickListener() {
									@Override
									public void onClick3(DialogInterface dialog, int which) {
										restartActivity();
									}
								}, new DialogHelper.DialogClickListener() {
									@Override
									public void onClick3(DialogInterface dialog, int which) {
										dialog.dismiss();
										EventAddActivity.this.finish();
										DataMgr.getInstance().setRefreshList(true);
									}
								});
					}
					else {
						DialogHelper.showMessage(context, result.getString("desc"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		};
		
		
		// Handles the first submit; on status "0" it hides the step bar and either reveals the
		// next-step selection for the current user or offers to start another event.
		submitCallback = new ResponseCallback(this.context) {
			@Override
			protected void onSuccess2(String json) {
				boolean submitted = false;
				try {
					JSONObject result = new JSONObject(json);
					String state = String.valueOf(result.getInt("status"));
					if ("0".equals(state)) {
						submitted = true;
						stepBar.setVisibility(View.GONE);
						JSONObject data = result.getJSONObject("data");
						isCurrentUser = data.getBoolean("isCurrentUser");
						// isShowSendMsg is optional; when the key is absent, smsLayout keeps its
						// current visibility.
						if (!data.isNull("isShowSendMsg")) {
							
							isShowSendMsg = data
									.getBoolean("isShowSendMsg");
							if(!isShowSendMsg){
								smsLayout.setVisibility(View.GONE);
							}else{
								smsLayout.setVisibility(View.VISIBLE);
							}

						}
						// parseNodeInfo parses the same response again to fill the next-step
						// spinner and the task, instance, workflow and form ids.
						if (isCurrentUser) {
							submitButton.setVisibility(View.VISIBLE);
							selectLayout.setVisibility(View.VISIBLE);
							parseNodeInfo(json);
						}else{
							DialogHelper.showConfirm(context, "提示", "提交成功,是否继续采集事件？", "是", "否",
									new DialogHelper.DialogClickListener() {
										@Override
										public void onClick3(DialogInterface dialog, int which) {
											restartActivity();
										}
									}, new DialogHelper.DialogClickListener() {
										@Override
										public void onClick3(DialogInterface dialog, int which) {
											dialog.dismiss();
											EventAddActivity.this.finish();
											DataMgr.getInstance().setRefreshList(true);
										}
									});
						}						
					}
					else {
						DialogHelper.showMessage(context, result.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
					// onClick already selected and disabled the button before sending; success
					// keeps that, while failure, including a parse exception, clears the
					// selection, resets currentStep to null and re-enables the button so the user
					// can retry.
					if (submitted) {
						selectStepButton(stepLayout,uploadStepButton);
						currentStep="提交";
						//提交按钮置灰
						uploadStepButton.setEnabled(false);
					} else {
						uploadStepButton.setSelected(false);
						currentStep = null;
						uploadStepButton.setEnabled(true);
					}
				}
			}
		};

		eventNameInput = (ComEditText) this.findViewById(R.id.eventName);
		happenTimePicker = (ComDateTimePicker) this.findViewById(R.id.happenTimeStr);
		// Minute precision only; fillSubmitParams appends the current second when sending.
		happenTimePicker.setValue(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
		occurredLocation = (ComLocalTextDegree) this.findViewById(R.id.occurred);
		occurredText = (TextView) findViewById(R.id.occurredClick);
		
		//监听地址行数变化  textView高度自适应
		occurredText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				//自适应高度
				if(occurredText.getLineCount() > 1){
					// Once the address wraps to two or more lines the container switches to
					// wrap_content and top gravity; nothing sets it back when the text shrinks.
					RelativeLayout addressLayout = (RelativeLayout) findViewById(R.id.jj_event_address);
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)addressLayout.getLayoutParams();
					linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					addressLayout.setLayoutParams(linearParams);
					addressLayout.setGravity(Gravity.TOP);
				}
			}
		});
		occurredText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the address text open the standard address picker directly; the picker
				// result comes back through onActivityResult with REQUEST_CODE_ADDRESS.
				openAddressSelect();
			}
		});
		locationImage = (ImageView) findViewById(R.id.location);
		locationImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		locationImage.setVisibility(View.GONE);
		contentEdit = (ComEditText) this.findViewById(R.id.content);

		//下一环节
		nextStepSpinner = (ComSpinner) findViewById(R.id.nextStepInfoArray);
		// Item values are "nodeId,transitionCode,nodeName" as built by parseNodeInfo; choosing one
		// records the ids, then either clears handlers for closing-type steps or asks the server
		// how handlers are assigned.
		nextStepSpinner.setListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				nodeParams.put("eventId", formId);
				// String.split drops trailing empty parts: "7,t1,Handle" gives three parts;
				// "7,t1," gives two, so nextNodeName is not updated; "7,," gives one, so
				// transitionCode becomes "".
				String[] nodeArr = nextStepSpinner.getSelectedItemValue().split(",");
				nodeId = nodeArr[0];
				if (nodeArr.length > 1) { // 节点值依次为节点ID、流转编码、节点名称
					transitionCode = nodeArr[1];
					if (nodeArr.length == 3) {
						stepParams.put("nextNodeName", nodeArr[2]);
						nodeParams.put("nodeName", nodeArr[2]);
						
						stepSmsParams.put("nextNodeName", nodeArr[2]);
						smsParams.put("nextNodeName", nodeArr[2]);
					}
				} else {
					transitionCode = "";
				}
				// Branches on the displayed text, not the value: close, archive and handle steps
				// need no handler, so selections are cleared and both pickers hidden.
				TextView selectedText = (TextView) view;
				if (!PLACEHOLDER_TEXT.equals(selectedText.getText().toString())) {
					if (CLOSE_STEP_TEXT.equals(selectedText.getText().toString()) || ARCHIVE_STEP_TEXT.equals(selectedText.getText().toString()) || HANDLE_STEP_TEXT.equals(selectedText.getText().toString())) {
						selectedUserIds = "";
						selectedOrgIds = "";
					    defaultPeoplePicker.setVisibility(View.GONE);
						defaultPeoplePicker.setValue("");
						handlePeoplePicker.setVisibility(View.GONE);
					} else {
						DialogHelper.showLoading(context);
						if (isNewHandleEvent) {
							nodeParams.put("nodeId", nodeId);
							nodeParams.put("transitionCode", transitionCode);
							eventApi.queryNewTaskFlow(nextStepCallback, nodeParams);
						} else {
							eventApi.queryTaskFlow(nextStepCallback, nodeParams);
						}
					}
				}
				// Unchecking the SMS box makes the user rebuild the SMS parameters for the new
				// step; if it was checked, its listener hides the SMS inputs.
				sendSmsCheckBox.setChecked(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		nextStepCallback = new ResponseCallback(this.context) {
			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject result = new JSONObject(json);
					JSONObject json_data = result.getJSONObject("data");
					// This specific message means the step has no staff configured, so the bottom
					// submit stays hidden and the message is shown with a hint to contact the
					// administrator.
					if (!(json_data.isNull("msg")) && "职位未配置相关人员".equals(JsonUtil.getStringOrEmpty(json_data, "msg"))) {
						DialogHelper.showMessage(context, JsonUtil.getStringOrEmpty(json_data, "msg") + ",请联系管理员");
						submitButton.setVisibility(View.GONE);
					} else {
						submitButton.setVisibility(View.VISIBLE);
						// Cached dialogs are dropped so the next open builds them from the handler
						// lists and ids of this response.
						defaultPeopleDialog = null;
						handlePeopleDialog = null;
						// selStatus "org" shows the multi-choice picker, "user" the single-choice
						// picker with server defaults, "no" hides both; any other value changes
						// nothing.
						if (!json_data.isNull("selStatus")) { // 流转节点分配办理人方式标识：org部门，user人员，no无人
							if ("org".equals(JsonUtil.getStringOrEmpty(json_data, "selStatus"))) { // 选择来源为部门
							   switchHandleMode("0");
							} else if ("user".equals(JsonUtil.getStringOrEmpty(json_data, "selStatus"))) { // 选择来源为某个职位或用户
							   switchHandleMode("1");
								defaultUserIds = json_data.getString("userIds");
								defaultUserNames = json_data.getString("userNames");
								defaultOrgIds = json_data.getString("orgIds");
								// One name is chosen automatically: userNames "n1" selects it,
								// "n1,n2" leaves the user to choose; an empty userNames also
								// splits to one element, so empty values are copied.
								String[] userNameArray = defaultUserNames.split(",");
								if (userNameArray.length == 1) { // 只有一个办理人，默认自动选择
								    selectedUserIds = JsonUtil.getStringOrEmpty(json_data, "userIds");
									selectedUserNames = JsonUtil.getStringOrEmpty(json_data, "userNames");
									selectedOrgIds = JsonUtil.getStringOrEmpty(json_data, "orgIds");
									defaultPeoplePicker.setValue(selectedUserNames);
								}
							} else if ("no".equals(JsonUtil.getStringOrEmpty(json_data, "selStatus"))) { // 不显示办理人员选择框
								handlePeoplePicker.setVisibility(View.GONE);
								selectedUserIds = "";
								selectedOrgIds = "";
								defaultPeoplePicker.setVisibility(View.GONE);
								defaultPeoplePicker.setValue("");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}

		};

		//选择默认办理人员
		defaultPeoplePicker = (ComClickForPerson) findViewById(R.id.defaultPeople);
		defaultPeoplePicker.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (defaultPeopleDialog == null) {
					// Built once per next-step response from the default lists; its result goes
					// through applySelectedPersons into this picker.
					defaultPeopleDialog = new PersonListDialog(context, defaultUserNames, defaultUserIds, defaultOrgIds, new PersonListDialog.SelectCallback() {
						@Override
						public void onSelected(Map<String, String> result) {
							applySelectedPersons(result,defaultPeoplePicker);
						}
					});
				}
				defaultPeopleDialog.show();
			}
		});
		preImageShow=(ExpandImageShow) findViewById(R.id.preShow);
		preImageShow.setEvent(true);
		afterImageShow=(ExpandImageShow) findViewById(R.id.afterShow);
		afterImageShow.setEvent(true);
		middleImageShow=(ExpandImageShow) findViewById(R.id.middleShow);
		middleImageShow.setEvent(true);
		
		involvedPeopleSelect = (ExpandMoreSelect) findViewById(R.id.eventInvolvedPeople);
		// The add dialog receives certTypes; a saved person is appended to involvedPeopleList and
		// gets its own view through addInvolvedPerson.
		involvedPeopleSelect.setRightButtonVisibility(View.GONE);
		involvedPeopleSelect.setJinjiangEvent(true);
		//涉及人员新增
		involvedPeopleSelect.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonAddDialog dialog = new PersonAddDialog(context,new PersonAddDialog.OnPersonSavedListener() {
					@Override
					public void onSaved(Map<String, String> data,boolean isEdit) {
						involvedPeopleList.add(data);
						addInvolvedPerson(data, isEdit);
					}
				}, certTypes);
				dialog.show();
			}
		});
		stepLayout = (LinearLayout) findViewById(R.id.stepLayout);
		uploadStepButton = (Button) findViewById(R.id.stepUpload);
		uploadStepButton.setOnClickListener(this);
		saveStepButton = (Button) findViewById(R.id.stepSave);
		saveStepButton.setOnClickListener(this);
		closeStepButton = (Button) findViewById(R.id.stepClose);
		closeStepButton.setOnClickListener(this);
		selectLayout = (LinearLayout) findViewById(R.id.selectLayout);
		timeOutLayout = (LinearLayout) findViewById(R.id.timeOut);
		timeOutLayout.setVisibility(View.GONE);
		
		//处理人员选择（多选）
		handlePeoplePicker = (ComClickForPerson) findViewById(R.id.handlePeople);
		handlePeoplePicker.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (handlePeopleDialog == null) {
					// The dialog captures transitionCode, formId, nodeId and processInstanceId
					// when first built; nextStepCallback nulls it so a new step builds it again
					// with current values.
					handlePeopleDialog = new SelectPersonDialog(context, transitionCode, formId, nodeId, processInstanceId, new SelectPersonDialog.OnPersonSelectedListener() {
						@Override
						public void onSelected(Map<String, String> result) {
							applySelectedPersons(result,handlePeoplePicker);
						}
					});
				}
				handlePeopleDialog.show();
			}
		});
		adviceInput = (ComClickForText) findViewById(R.id.tip);
		
		adviceInput.setImageBttonResource(R.drawable.btn_tip_event);
		adviceInput.setEditTextEnabled(true);
		adviceInput.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipDialog == null) {
					// The chosen tip goes into both the visible text and the value of the advice
					// field.
					tipDialog = new SuggestDialog(context, new SuggestDialog.OnSuggestSelectListener() {
						@Override
						public void onSelect(Map<String, Object> item) {
							adviceInput.setText(item.get("itemTip").toString());
							adviceInput.setValue(item.get("itemTip").toString());
						}
					});
				}
				tipDialog.show();
			}
		});

		smsLayout = (LinearLayout) findViewById(R.id.smsLayout);
		sendSmsCheckBox = (CheckBox) findViewById(R.id.sendSms);
		// Checking the box requires handlers (except for close, archive and "评价" steps) and
		// advice; any failure unchecks the box, which re-enters this listener with false and hides
		// the SMS inputs.
		sendSmsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if (isChecked) {
					   
					if(CLOSE_STEP_TEXT.equals(nextStepSpinner.getSelectedItemText())||ARCHIVE_STEP_TEXT.equals(nextStepSpinner.getSelectedItemText())||"评价".equals(nextStepSpinner.getSelectedItemText())){
						
						
					}else{  
						if ((defaultPeoplePicker.getVisibility() == View.VISIBLE) && "".equals(defaultPeoplePicker.getValue())) {
							TipsToast.showShortError(context, "请选择办理人");
							sendSmsCheckBox.setChecked(false); 
							return  ;
						} 
						if ((handlePeoplePicker.getVisibility() == View.VISIBLE) && "".equals(handlePeoplePicker.getValue())) {
							
							TipsToast.showShortError(context, "请选择办理人");
							sendSmsCheckBox.setChecked(false); 
							return  ;
							
						}
					}
					if ("".equals(adviceInput.getText())) {
						TipsToast.showShortError(context, "请输入办理意见");
						sendSmsCheckBox.setChecked(false); 
						return ;
					}
					smsParams.put("eventId", formId);
					smsParams.put("taskId", taskId);
					smsParams.put("curNodeName", curNodeName);
					//取得办理意见传到后台发送短信
					smsParams.put("remarks", adviceInput.getText());
					// selectedExtras holds the chosen handlers' mobiles joined by commas; when
					// empty, the number field keeps its current text.
					smsNumInput.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(selectedExtras)) {
						smsNumInput.setValue(selectedExtras);
					}
					smsContentInput.setVisibility(View.VISIBLE);
					
					// Asks the server for the default SMS text for the current task and step; only
					// the content field is filled from the reply.
					eventApi.queryTaskLinks(new ResponseCallback(
							context) {
						@Override
						protected void onSuccess2(String json) {
							try {
								JSONObject result = new JSONObject(json);
								JSONObject data = result.getJSONObject("data");
								
								String smsContent = data.getString("smsContent");
								smsContentInput.setValue(smsContent.toString());
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, smsParams);
				}else{
					smsNumInput.setVisibility(View.GONE);
					smsContentInput.setVisibility(View.GONE);
				}
			}
		});
		
		// Both SMS inputs start hidden; only the checkbox listener shows them.
		smsNumInput = (ComEditText) findViewById(R.id.smsNum);
		smsNumInput.setVisibility(View.GONE);
		smsContentInput = (ComEditText) findViewById(R.id.smsContent);
		smsContentInput.setVisibility(View.GONE);
		telInput=(ComEditText) findViewById(R.id.tel);
		contactUserInput=(ComEditText) findViewById(R.id.contactUser);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Runs last because it writes to fields and buttons looked up above.
		fillHbInfo();
	}

	/**
	 * For the isJinJiangHB entry, prefills description, address, title and category from extras
	 * with the category label fixed to "环保", and hides the shunt views and the save and close
	 * buttons so only the upload step remains.
	 */
	public void fillHbInfo(){
		if (getIntent().getBooleanExtra("isJinJiangHB", false)) {
			Intent intent = getIntent();
			String gridId = intent.getStringExtra("gridId");
			String gridName = intent.getStringExtra("gridName");
			String title = intent.getStringExtra("title");
			String checkAddress = intent.getStringExtra("checkAddress");
			String desc = intent.getStringExtra("desc");
			String type = intent.getStringExtra("type");
			contentEdit.setValue(desc);
			occurredText.setText(checkAddress);
			eventNameInput.setValue(title);
			categoryInput.setValue("环保");
			categoryInput.setRealValue(type);
			View shuntView = findViewById(R.id.stepShunt_view);
			View shuntView1 = findViewById(R.id.stepShunt_view1);
			shuntView.setVisibility(View.GONE);
			shuntView1.setVisibility(View.GONE);
			saveStepButton.setVisibility(View.GONE);
			closeStepButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Walks backwards so a removal does not shift the next unchecked element: for [A, 环保, B],
	 * index 2 drops B, index 1 is kept, index 0 drops A, leaving [环保]; only top-level entries are
	 * checked.
	 */
	public void filterEventTypes(){
		for (int i = eventTypes.size() - 1; i >= 0; i--) {
			if (!"环保".equals(eventTypes.get(i).getName())) {
				eventTypes.remove(i);
			}
		}
	}
	
	/**
	 * 短信内容查询参数
	 */
	private Map<String, String> smsParams = new HashMap<String, String>();
	/**
	 * 短信发送参数
	 */
	private Map<String, String> stepSmsParams = new HashMap<String, String>();
	private List<String> attachmentList = new ArrayList<String>();
	private List<String> pendingNodeList = new ArrayList<String>();
	/**
	 * 添加涉及人员视图
	 * @param data
	 */
	private void addInvolvedPerson(final Map<String, String> data,final boolean isEdit) {
		//编辑时复用上一次修改的视图
		final InvoPersonView iv = isEdit ? cachedPersonView : new InvoPersonView(context);
		final InvoPersonView currentView = iv;
		// The delete listener captures this data map; List.remove compares maps by content, so it
		// removes the first entry with equal fields.
		iv.setDeleteListener(new InvoPersonView.PersonDeleteListener() {
			@Override
			public void onDelete() {
				involvedPeopleList.remove(data);
				involvedPeopleSelect.removeItem(currentView);
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing removes the old map and appends the new one, then rebinds the same view
				// so later deletes and edits act on the new map.
				PersonAddDialog dialog = new PersonAddDialog(context,
						new PersonAddDialog.OnPersonSavedListener() {
							@Override
							public void onSaved(Map<String, String> newData, boolean isEdit) {
								//上一次修改的view
								cachedPersonView=currentView;
								if(isEdit){
									//如果集合有该数据就删除
									involvedPeopleList.remove(data);
								}
								involvedPeopleList.add(newData);
								addInvolvedPerson(newData, isEdit);
							}
						}, certTypes, data);
				dialog.show();
			}
		});
		// The cert type label is looked up in certTypes by the stored code, so it depends on the
		// init response having loaded them.
		iv.setName(data.get("name"));
		iv.setIdcard(data.get("idCard"));
		iv.setCertType(DictListUtils.findTextByValue(certTypes,data.get("cardType")));
		iv.setTel(data.get("tel"));
		if(!isEdit){
			involvedPeopleSelect.addItem(iv);
		}
		
		
	}
	/**
	 * 选择人员结果回填
	 *
	 */
	public void applySelectedPersons(Map<String, String> result,ComClickForPerson comClickForPerson) {
		// Each key is "userId,orgId[,mobile]" and each value a name; every key needs at least two
		// parts or arr[1] throws.
		StringBuilder userIdBuilder = new StringBuilder();
		StringBuilder userNameBuilder = new StringBuilder();
		StringBuilder orgIdBuilder = new StringBuilder();
		StringBuffer mobileBuilder = new StringBuffer();
		
		for (Iterator<?> it = result.keySet().iterator(); it.hasNext();) {
            String key = it.next().toString();
            String value = result.get(key).toString();
            String[] arr=key.split(",");
            String userId =arr[0];
            String orgId =arr[1];
            String mobile="";
            if(arr.length>=3&&arr[2]!=null){
            	mobile =arr[2];
            }
            
            // Example: {"u1,o1,m1":"n1", "u2,o2":"n2"} gives ids "u1,u2", orgs "o1,o2", names
            // "n1,n2" and mobiles "m1," in the map's iteration order.
            userNameBuilder.append(value).append(",");
            userIdBuilder.append(userId).append(",");
            orgIdBuilder.append(orgId).append(",");
            //单独拿出电话做短信信息
            mobileBuilder.append(mobile).append(",");
        }
		// Each builder ends with one trailing comma, removed here; an empty result clears all four
		// selections.
		if (userIdBuilder.length() > 0&&userNameBuilder.length()>0) {
			//获取选中人
			selectedUserIds = userIdBuilder.substring(0, userIdBuilder.length() - 1);
			//获取选中名字
			selectedUserNames=userNameBuilder.substring(0, userNameBuilder.length() - 1);
			//获取选中部门
			selectedOrgIds=orgIdBuilder.substring(0, orgIdBuilder.length() - 1);
			//获取选中电话
			selectedExtras=mobileBuilder.substring(0, mobileBuilder.length()-1);
		} else {
			selectedUserIds = "";
			selectedUserNames="";
			selectedOrgIds = "";
			selectedExtras="";
		}
		comClickForPerson.setValue(selectedUserNames);
	}
	/**
	 * 切换办理人模式
	 *
	 */
	public void switchHandleMode(String flag){
		// "0" shows the multi-choice picker and any other flag the single-choice one; selected ids
		// and org ids are cleared either way, names and mobiles are not.
		if("0".equals(flag)){ //选择来源为部门
			defaultPeoplePicker.setVisibility(View.GONE);
			handlePeoplePicker.setVisibility(View.VISIBLE);
			selectedUserIds = "";
			selectedOrgIds = "";
			handlePeoplePicker.setValue("");
		}else{
			selectedUserIds = "";
			selectedOrgIds = "";
			defaultPeoplePicker.setVisibility(View.VISIBLE);
			defaultPeoplePicker.setValue("");
			handlePeoplePicker.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 解析节点信息
	 *
	 */
	public void parseNodeInfo(String json) {
		// Fields are read one by one; an exception stops at the failing key, so fields read before
		// it stay set and later ones keep their old values.
		try {
			JSONObject result=new JSONObject(json);
			JSONObject data=result.getJSONObject("data");
			if(!data.isNull("isUserNewHandleEvent")) {
				isNewHandleEvent=data.getBoolean("isUserNewHandleEvent");
			}
			//盐城版本强制设为新模式
			if ( AppConstants.region == AppConstants.Region.YANCHENG )
			{
				// The YANCHENG region forces the new handling mode whatever the server sent.
				isNewHandleEvent = true ;
			}
			//获取当前节点名称
			if(!data.isNull("curnode")){
				JSONObject picurnode = data.getJSONObject("curnode");
				curNodeName= picurnode.getString("nodeName");
				nodeParams.put("curnodeName",curNodeName);
			}
			// Both key spellings are accepted; if both are present, "curNode" is read last and
			// wins.
			if(!data.isNull("curNode")){
				JSONObject picurnode = data.getJSONObject("curNode");
				curNodeName= picurnode.getString("nodeName");
				nodeParams.put("curnodeName",curNodeName);
			}
			//下一节点
			if(!data.isNull("taskNodes")){
				JSONArray taskNodes = data.getJSONArray("taskNodes");
				List<SpinnerItem> items = new ArrayList<SpinnerItem>();
				for (int i = 0; i < taskNodes.length(); i++) {
					JSONObject jsonObj = (JSONObject) taskNodes.get(i);
					// The label prefers nodeNameZH and falls back to nodeName;
					// {"nodeId":"7","transitionCode":"t1","nodeName":"Handle","nodeNameZH":""}
					// gives label "Handle" and value "7,t1,Handle".
					if (!"".equals(JsonUtil.getStringOrEmpty(jsonObj, "nodeNameZH"))) {
						items.add(new SpinnerItem(jsonObj.getString("nodeNameZH"), jsonObj.getString("nodeId") + "," + JsonUtil.getStringOrEmpty(jsonObj, "transitionCode") + ","
								+ JsonUtil.getStringOrEmpty(jsonObj, "nodeName")));
					} else {
						items.add(new SpinnerItem(jsonObj.getString("nodeName"), jsonObj.getString("nodeId") + "," + JsonUtil.getStringOrEmpty(jsonObj, "transitionCode") + ","
								+ JsonUtil.getStringOrEmpty(jsonObj, "nodeName")));
					}
				}
				nextStepSpinner.setSpinnerItem(items);
			}
			//任务ID
			if(!data.isNull("taskId")){
				taskId=data.getString("taskId");
			}
			//流程实例ID
			if(!data.isNull("instanceId")){
				processInstanceId= data.getString("instanceId");
			}
			//工作流ID
			if(!data.isNull("workFlowId")){
				workFlowId=data.getString("workFlowId");
			}
			//表单ID
			if(!data.isNull("proInstance")){
				JSONObject proIn = data.getJSONObject("proInstance");
				formId=proIn.getString("formId");
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DialogHelper.dismissLoading(context);
		}
	}
	
	/**
	 * 提交成功后点击按钮实现重新进入这个界面
	 *
	 */
	public void restartActivity(){
		// The new instance gets no extras, so it opens as a blank create form; this one finishes
		// so it is not left in the back stack.
		Intent intent = new Intent();
		intent.setClass(context, EventAddActivity.class);
		startActivity(intent);
		context.finish();
	}
	/**
	 * 给事件中的字段页面赋值  修改操作
	 * @param json
	 */
	private void fillEventDetail(String json,String domain,String beforeFile,String afterFile,String middleFile) {
		// Generic fields are filled by FormViewHelper first, then the named fields are set
		// explicitly; for a "history" event, eventId is cleared so later steps create a new event.
		try {
			JSONObject detailData = new JSONObject(json);
			FormViewHelper.setValuesFromJson(baseInfoLayout ,detailData);
			
			// 事件标题
			eventNameInput.setValue(JsonUtil.getStringOrEmpty(detailData, "eventName"));
			// 事件详情
			contentEdit.setValue(JsonUtil.getStringOrEmpty(detailData, "content"));
			// 事件发生地址
			occurredText.setText(JsonUtil.getStringOrEmpty(detailData, "occurred"));
			// 事件分类
			categoryInput.setValue(JsonUtil.getStringOrEmpty(detailData, "typeName"));
			categoryInput.setRealValue(JsonUtil.getStringOrEmpty(detailData, "type"));
			

			//是否是续接事件 
			boolean isNext = ("history".equals(eventType));
			// Defaults for a continuation event, so its happen time and attachments are not
			// copied.
			String beforeJsonString = "[]";
			String afterJsonString = "[]";
			String middleJsonString = "[]";
			
			if(isNext){
				eventId = null;
			}else{
				happenTimePicker.setValue(JsonUtil.getStringOrEmpty(detailData, "happenTimeStr")); // 事件时间
				beforeJsonString = beforeFile;
				afterJsonString = afterFile;
				middleJsonString = middleFile;
			}

			// The detail must contain a resMarker object. Otherwise the exception aborts the
			// method here and people and attachments are not loaded. A null involvedPeopleJson
			// below is read as an empty list.
			JSONObject resMarkerObj = detailData.optJSONObject("resMarker");
			String x=resMarkerObj.optString("x");
			String y=resMarkerObj.optString("y");
			// The coordinates go into all three parameter maps so whichever request is sent next
			// carries them.
			initParams.put("resMarker.x", x);
			initParams.put("resMarker.y", y); 
			submitParams.put("resMarker.x", x);
			submitParams.put("resMarker.y", y); 
			stepParams.put("resMarker.x", x);
			stepParams.put("resMarker.y", y); 

			// 添加事件或案件涉及的人员
			JSONArray peopleListJson = new JSONArray(involvedPeopleJson == null ? "[]" : involvedPeopleJson);
			for (int i = 0; i < peopleListJson.length(); i++) {
				JSONObject obj = peopleListJson.getJSONObject(i);
				Map<String, String> newData = new HashMap<String, String>();
				
				newData.put("name", JsonUtil.getStringOrEmpty(obj, "name"));
				newData.put("idCard", JsonUtil.getStringOrEmpty(obj, "idCard"));
				newData.put("cardType", JsonUtil.getStringOrEmpty(obj, "cardType"));
				newData.put("tel", JsonUtil.getStringOrEmpty(obj, "tel"));
				
				// ciRsId and partyId are kept only when non-empty, so people without them are
				// serialized without those keys.
				if( !TextUtils.isEmpty(JsonUtil.getStringOrEmpty(obj,"ciRsId"))){
					newData.put("ciRsId", JsonUtil.getStringOrEmpty(obj,"ciRsId"));
				}
				if( !TextUtils.isEmpty(JsonUtil.getStringOrEmpty(obj,"partyId"))){
					newData.put("partyId", JsonUtil.getStringOrEmpty(obj,"partyId"));
				}
				
				involvedPeopleList.add(newData);
				addInvolvedPerson(newData, false);
			}

			//添加处理前照片及录音
			JSONArray beforeJsonArray = new JSONArray(beforeJsonString);
			if (beforeJsonArray.length() > 0) {
				List<String> beforeFiles = new ArrayList<String>();
				List<String> beforeFileIds = new ArrayList<String>();
				List<String> amrPaths = new ArrayList<String>();
				List<String> amrFileIds = new ArrayList<String>();
				for (int i = 0; i < beforeJsonArray.length(); i++) {
					JSONObject imageObj = (JSONObject) beforeJsonArray.get(i);
					String url = JsonUtil.getStringOrEmpty(imageObj, "filePath");
					String fileId=JsonUtil.getStringOrEmpty(imageObj, "attachmentId");
					// Any path containing ".amr" is treated as a voice record, anything else as a
					// before-image; "/f/a.amr" goes to audio, "/f/a.jpg" to images, each prefixed
					// with domain.
					if(url.contains(".amr")){
						amrPaths.add(domain+url);
						amrFileIds.add(fileId);
					}else{
						beforeFiles.add(domain+url);
						beforeFileIds.add(fileId);
					}
				}
				// Audio ids join uploadedFileIds so getAttachmentIds sends them again unless the
				// record view is deleted.
				uploadedFileIds.addAll(amrFileIds);
				preImageShow.addUploadedImages(beforeFiles, beforeFileIds,"1");
				
				// The before-image view is shown only when there are images; if the list held only
				// audio, it keeps its visibility.
				if (!beforeFiles.isEmpty()) {
					preImageShow.setVisibility(View.VISIBLE);
				}
			  for(int i = 0; i < amrPaths.size(); i++){
				   String path = amrPaths.get(i);
			    final VoiceRecordView newRecordView = new VoiceRecordView(context);
				newRecordView.setDeleteListener(new VoiceRecordView.DeleteListener() {
						@Override
						public void onDelete() {
							audioLayout.removeView(newRecordView);
							if (newRecordView.getFileId() != null) {

								uploadedFileIds.remove(newRecordView.getFileId());
							}
						}
					});
				   // Passes the field recordDuration, which holds the length of the last recording
				   // made in this screen, 0 before any.
				   int duration = recordDuration;
					newRecordView.downloadRecord(path,amrFileIds.get(i), duration,uploadedFileIds,recordedFileNames);
				audioLayout.addView(newRecordView);
			    }
			}
			
			//添加处理后照片
			JSONArray afterJsonArray = new JSONArray(afterJsonString);
			if (afterJsonArray.length() > 0) {
				List<String> afterFiles = new ArrayList<String>();
				List<String> afterFileIds = new ArrayList<String>();
				for (int i = 0; i < afterJsonArray.length(); i++) {
					JSONObject imageObj = (JSONObject) afterJsonArray.get(i);
					String url = JsonUtil.getStringOrEmpty(imageObj, "filePath");
					String fileId = JsonUtil.getStringOrEmpty(imageObj, "attachmentId");
					afterFiles.add(domain+url);
					afterFileIds.add(fileId);
				}
				
				// Sequence keys follow onClick's pairing: "1" before, "2" middle, "3" after.
				afterImageShow.addUploadedImages(afterFiles, afterFileIds,"3");
				if (!afterFiles.isEmpty()) {
					afterImageShow.setVisibility(View.VISIBLE);
				}
			}

			//处理中存放案件材料
			JSONArray middleJsonArray = new JSONArray(middleJsonString);
			if (middleJsonArray.length() > 0) {	
				List<String> middleFiles = new ArrayList<String>();
				List<String> middleFileIds = new ArrayList<String>();
				for (int i = 0; i < middleJsonArray.length(); i++) {
					JSONObject imageObj = (JSONObject) middleJsonArray.get(i);
					String url = JsonUtil.getStringOrEmpty(imageObj, "filePath");
					String fileId=JsonUtil.getStringOrEmpty(imageObj, "attachmentId");
					//添加图片
					middleFiles.add(domain + url);
					middleFileIds.add(fileId);
				}
				//添加处理中图片展示
				middleImageShow.addUploadedImages(middleFiles, middleFileIds,"2");
				if (!middleFiles.isEmpty()) {
					middleImageShow.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only ComDialogSpinner is filled; a null result or a missing key leaves the spinner's items
	 * as they were.
	 */
	public void setSpinnerFromJson(View spinner, String name,JSONObject result) {
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		if (result != null && !result.isNull(name)) {
			if (spinner instanceof ComDialogSpinner) {
				items = DictListUtils.parseItemsFromObject(result,name);
				((ComDialogSpinner) spinner).setSpinnerItem(items);
			}
		}
	}
	
	/**
	 * 音频录制处理
	 */
	 private LinearLayout recordingLayout; //录音状态提示布局
	 private LinearLayout tooShortLayout; //录音太短提示布局
	 private ImageView volumeImage;//录音声音大小图片
	 private Button recordButton;//录音按钮
	 private Handler mainHandler = new Handler();
	 private VoiceRecorder voiceRecorder;
	 private String recordFileName;

	/**
	 * 录音弹出层
	 */
	private PopupWindow recordPopup;
	
	
	/**
	 * Seconds of the last recording, truncated; also used for downloaded records in
	 * fillEventDetail.
	 */
	private int recordDuration;
	private long recordStartTime;
	private long recordEndTime;
	
	/**
	 * Press-to-record handler for the popup's record button: pressing starts a file named after
	 * the press time, releasing stops it and either shows a too-short hint or adds an uploading
	 * record view.
	 */
	class VoiceTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(final View view, MotionEvent event) {
			// Without external storage the touch is not consumed and nothing is recorded;
			// returning true otherwise keeps the ACTION_UP coming to this listener.
			if (!Environment.getExternalStorageDirectory().exists()) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!Environment.getExternalStorageDirectory().exists()) {
					return false;
				}
				view.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
				recordStartTime = System.currentTimeMillis();
				recordFileName = recordStartTime + ".amr";
				startRecording(recordFileName);
				break;
			case MotionEvent.ACTION_UP:
				recordEndTime = System.currentTimeMillis();
				// The stop runs 1000 ms after release and the evaluation below at 1300 ms, so
				// uploadRecord sees a stopped recorder.
				mainHandler.postDelayed(stopRecordTask, 1000);
				recordPopup.dismiss();
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//更新录音按钮背景
						view.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
						// Integer division truncates: a press of 800 ms gives 0 and the too-short
						// hint for 700 ms, while 2500 ms gives 2 and a record view.
						recordDuration = (int) ((recordEndTime - recordStartTime) / 1000);
						if (recordDuration < 1) {
							//录音时间小于1秒 显示提示界面
							recordingLayout.setVisibility(View.GONE);
							tooShortLayout.setVisibility(View.VISIBLE);
							//停留0.7s后自动隐藏
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									tooShortLayout.setVisibility(View.GONE);
									recordingLayout.setVisibility(View.VISIBLE);
								}
							}, 700);
						} else {
							final VoiceRecordView newRecordView = new VoiceRecordView(context);
							newRecordView.setDeleteListener(new VoiceRecordView.DeleteListener() {
								@Override
								public void onDelete() {
									audioLayout.removeView(newRecordView);
									if (newRecordView.getFileId() != null) {

										uploadedFileIds.remove(newRecordView.getFileId());
									}
								}
							});
							// Only the first record view in audioLayout keeps its label visible.
							if(audioLayout.getChildCount() != 0){
								newRecordView.getLabelView().setVisibility(View.INVISIBLE);
							}
							newRecordView.uploadRecord(recordFileName,recordDuration, uploadedFileIds, recordedFileNames);
							audioLayout.addView(newRecordView);
						}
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
	 * 录音弹出层：已存在则关闭，否则初始化
	 * */
	private void toggleVoicePopup() {
		// Shown code calls this only from initViews, where the popup does not yet exist.
		if (recordPopup != null) {
			recordPopup.dismiss();
		} else {
			initVoicePopup();
		}
	}
	/**
	 * Builds the recorder and the popup view; the record button's touch listener lives inside the
	 * popup.
	 */
	private void initVoicePopup() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.voice_rcd_hint_window, null);
		voiceRecorder = new VoiceRecorder();

	
		volumeImage = (ImageView) popupView.findViewById(R.id.volume);
		recordButton = (Button) popupView.findViewById(R.id.recordBtn);
		//录音状态提示
		recordingLayout = (LinearLayout) popupView.findViewById(R.id.voice_rcd_hint_rcding);
		tooShortLayout = (LinearLayout) popupView.findViewById(R.id.voice_rcd_hint_tooshort);
		recordButton.setOnTouchListener(new VoiceTouchListener());
		
	
		//弹出层处理
		recordPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		recordPopup.setFocusable(true);
		// A focusable popup with a non-null background can be dismissed by touches outside it.
		recordPopup.setBackgroundDrawable(new BitmapDrawable());

	}
	//开始录音
	private void startRecording(String recordFileName) {
		// Starts writing the named file and begins polling the volume every POST_DELAY_MS.
		voiceRecorder.startRecording(recordFileName);
		mainHandler.postDelayed(volumeUpdater, POST_DELAY_MS);
	}
	//结束录音
	private void stopRecording() {
		// Cancels a pending stop task and the volume poll before stopping, then resets the icon to
		// the lowest level.
		mainHandler.removeCallbacks(stopRecordTask);
		mainHandler.removeCallbacks(volumeUpdater);
		voiceRecorder.stopRecording();
		volumeImage.setImageResource(R.drawable.event_collect_audio_amp1);
	}
	
	//定期获取录音音量并更新图片
	private Runnable volumeUpdater = new Runnable() {
		@Override
		public void run() {
			// Reposts itself every POST_DELAY_MS until stopRecording removes it.
			double volumeValue = voiceRecorder.getNormalizedAmplitude();
			updateVolumeIcon(volumeValue);
			mainHandler.postDelayed(volumeUpdater, POST_DELAY_MS);
		}
	};

	//根据录音音量大小显示图片
	private void updateVolumeIcon(double db) {
		// The amplitude is truncated and grouped in pairs: 5.7 becomes 5 and shows amp3; 12 and
		// above, or anything truncating below 0, shows amp7.
		switch ((int) db) {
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
	 * Posted after release so the recorder stops one second later.
	 */
	private Runnable stopRecordTask = new Runnable() {
		@Override
		public void run() {
			stopRecording();
		}
	};
	/**
	 * Assigned in initViews before initData uses them.
	 */
	private ResultCallback initCallback;
	private ResultCallback saveCallback;
	private ResultCallback submitCallback;

	/**
	 * Receives the handler-assignment reply after a next step is chosen.
	 */
	private ResultCallback nextStepCallback;

	/**
	 * Container for involved-person views; its add button opens PersonAddDialog.
	 */
	private ExpandMoreSelect involvedPeopleSelect;

	/**
	 * Sends the init request first, then copies edit-mode extras; the init callback checks eventId
	 * only when it runs.
	 */
	@Override
	protected void initData() {
		 //动态加载环节
		 DialogHelper.showLoading(context, "数据初始化中...");
		 eventApi.submitTaskReply(initCallback, initParams);
	
		 // Edit mode needs all three extras; an eventId without eventDetail or domain leaves the
		 // form in create mode.
		 if (getIntent().getStringExtra("eventId") != null) {
				if (getIntent().getStringExtra("eventDetail") != null && getIntent().getStringExtra("domain") != null) {
					eventType = getIntent().getStringExtra("eventType");
					
					if (getIntent().getStringExtra("invoPeople") != null) {
						involvedPeopleJson = getIntent().getStringExtra("invoPeople");
					} 
					
					eventId = getIntent().getStringExtra("eventId");
					eventDomain = getIntent().getStringExtra("domain");
					eventDetailText = getIntent().getStringExtra("eventDetail");
					 // Extra keys must match the sender's exactly, including "jsonBeofre".
					 beforeJson = getIntent().getStringExtra("jsonBeofre");
					 afterJson = getIntent().getStringExtra("jsonAfter");
					 middleJson = getIntent().getStringExtra("jsonMiddle");
				}
			}
	 }

	/**
	 * Stops any playing record and removes the upload observer so the shared observable stops
	 * calling into this screen.
	 */
	@Override
	protected void onDestroy() {
		//停止播放录音
		AudioPlayer.stop();
		if (uploadObserver != null) {
			FileUploadListActivity.resultObservable.deleteObserver(uploadObserver);
		}
		super.onDestroy();
	}
	
	/**
	 * Every click first stops audio playback; step buttons validate and send, image buttons open
	 * the upload screen.
	 */
	@Override
	public void onClick(View view) {
		//停止播放录音
		AudioPlayer.stop();
		//提交办理意见
		if (R.id.stepUpload == view.getId()) {
			// Validation runs before the loading dialog so a failed check leaves nothing to
			// dismiss.
			if (!validateInput()) {
				return;
			}
			DialogHelper.showLoading(context, "事件处理中，请稍后...");
			fillSubmitParams();
			// The isJinJiangHB entry uses its own callback: on status "0" it shows a toast, opens
			// HbCheckListActivity and finishes, without touching currentStep or the step bar.
			if(getIntent().getBooleanExtra("isJinJiangHB", false)) {
				eventApi.submitTaskSupplements(new ResponseCallback(this.context) {
					@Override
					protected void onSuccess2(String json) {
						try {
							JSONObject result = new JSONObject(json);
							String state = String.valueOf(result.getInt("status"));
							if ("0".equals(state)) {
								JSONObject data = result.getJSONObject("data");
								TipsToast.showShortSuccess(context,"上报成功!");
								Intent intent = new Intent(context, HbCheckListActivity.class);
								startActivity(intent);
								EventAddActivity.this.finish();
							}
							else {
								DialogHelper.showMessage(context, result.getString("desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							DialogHelper.dismissLoading(context);
						}
					}
				}, submitParams, getAttachmentIds());
			} else {
					// Edit mode goes to submitReviewWithAttachments, create mode to
					// saveDraftWithAttachments; both results go to submitCallback.
					if (eventId != null) { // 如果为修改事件
						submitParams.put("eventId", eventId);
						eventApi.submitReviewWithAttachments(submitCallback, submitParams, getAttachmentIds());
					} else {
						// A continuation needs the parent's workFlowId extra; without it the
						// request is not sent and the loading dialog is closed.
						if ("history".equals(eventType)) {
							submitParams.put("parentEventId", getIntent().getStringExtra("eventId"));
							if (TextUtils.isEmpty(getIntent().getStringExtra("workFlowId"))) {
								TipsToast.showShortError(context, "数据出错，请联系管理员!");
								DialogHelper.dismissLoading(context);
								return;
							}
							submitParams.put("parworkFlowId", getIntent().getStringExtra("workFlowId"));
						}
						eventApi.saveDraftWithAttachments(submitCallback, submitParams, getAttachmentIds());
					}
					// The button is selected and disabled before the reply; submitCallback keeps
					// or reverts this.
					selectStepButton(stepLayout, view);
					currentStep="提交";
					//提交按钮置灰
					view.setEnabled(false);
			}
		} else if (R.id.stepSave == view.getId()) {
			// Save is refused once submit or close was chosen; otherwise it hides next-step
			// selection and the bottom submit and sends through updateTaskWithAttachments or
			// submitTaskWithAttachments.
			if("提交".equals(currentStep)){
				TipsToast.showShortError(context, "已选择提交环节，保存无效");
			} else if(CLOSE_STEP_TEXT.equals(currentStep)){
				TipsToast.showShortError(context, "已选择结案环节，保存无效");
			} else {
				//首先验证信息不为空
				if (validateInput()) {
					selectStepButton(stepLayout, view);
					selectLayout.setVisibility(View.GONE);
					currentStep="保存";
					
					submitButton.setVisibility(View.GONE);
					DialogHelper.showLoading(context, "事件处理中，请稍后...");
					fillSubmitParams();
					if (eventId != null) {	//修改
						submitParams.put("eventId", eventId);
						eventApi.updateTaskWithAttachments(saveCallback, submitParams, getAttachmentIds());
					} else {
						if ("history".equals(eventType)) {
							submitParams.put("parentEventId", getIntent().getStringExtra("eventId"));
							if (TextUtils.isEmpty(getIntent().getStringExtra("workFlowId"))) {
								TipsToast.showShortError(context, "数据出错，请联系管理员!");
								DialogHelper.dismissLoading(context);
								return;
							}
							submitParams.put("parworkFlowId", getIntent().getStringExtra("workFlowId"));
						}
						eventApi.submitTaskWithAttachments(saveCallback, submitParams, getAttachmentIds());
					}
				}
			} 
		} else if (R.id.stepClose == view.getId()) {
			// Close is refused once submit or save was chosen; otherwise it uses the feedback
			// (edit) or approval (create) endpoints with saveCallback.
			if("提交".equals(currentStep)){
				TipsToast.showShortError(context, "已选择提交环节，结案无效");
			} else if("保存".equals(currentStep)){
				TipsToast.showShortError(context, "已选择保存环节，结案无效");
			} else {
				//首先验证信息不为空
				if (validateInput()) {
					selectStepButton(stepLayout, view);
					selectLayout.setVisibility(View.GONE);
					currentStep="结案";
					
					DialogHelper.showLoading(context, "事件处理中，请稍后...");
					fillSubmitParams();
					if (eventId != null) {	//修改
						submitParams.put("eventId", eventId);
						eventApi.submitFeedbackWithAttachments(saveCallback, submitParams, getAttachmentIds());
					} else {
						if ("history".equals(eventType)) {
							submitParams.put("parentEventId", getIntent().getStringExtra("eventId"));
							if (TextUtils.isEmpty(getIntent().getStringExtra("workFlowId"))) {
								TipsToast.showShortError(context, "数据出错，请联系管理员!");
								DialogHelper.dismissLoading(context);
								return;
							}
							submitParams.put("parworkFlowId", getIntent().getStringExtra("workFlowId"));
						}
						eventApi.submitApprovalWithAttachments(saveCallback, submitParams, getAttachmentIds());
					}
				}
			} 
		} else if (R.id.submit == view.getId()) {
			//必须选择办理环节、办理人并输入办理意见
			if (currentStep == null) {
				// Checks run in order: a step chosen, a handler in whichever picker is visible,
				// the form, then advice.
				TipsToast.showShortError(context, "请选择办理环节");
			} else {
				if ((handlePeoplePicker.getVisibility() == View.VISIBLE) && "".equals(handlePeoplePicker.getValue())) { // 办理人多选框
					TipsToast.showShortError(context, "请选择办理人");
				} else if ((defaultPeoplePicker.getVisibility() == View.VISIBLE) && "".equals(defaultPeoplePicker.getValue())) { // 默认办理人员选择框
					TipsToast.showShortError(context, "请选择办理人");
				} else {
					if (validateInput()) {
						if ("".equals(adviceInput.getText())) {
							TipsToast.showShortError(context, "请输入办理意见");
							return;
						}
						// With the close step, the form goes to the close endpoints with the
						// advice added; any other step hands the task over through queryTaskNotes
						// with stepParams.
						if(CLOSE_STEP_TEXT.equals(currentStep)){
							DialogHelper.showLoading(context, "事件处理中，请稍后...");
							fillSubmitParams();
							submitParams.put("advice",adviceInput.getText());
							if (eventId != null) {	//修改
								submitParams.put("eventId", eventId);
								eventApi.submitFeedbackWithAttachments(saveCallback, submitParams, getAttachmentIds());
							} else {
								if ("history".equals(eventType)) {
									submitParams.put("parentEventId", getIntent().getStringExtra("eventId"));
									if (TextUtils.isEmpty(getIntent().getStringExtra("workFlowId"))) {
										TipsToast.showShortError(context, "数据出错，请联系管理员!");
										DialogHelper.dismissLoading(context);
										return;
									}
									submitParams.put("parworkFlowId", getIntent().getStringExtra("workFlowId"));
								}
								eventApi.submitApprovalWithAttachments(saveCallback, submitParams, getAttachmentIds());
							}
						} else {
							// 提交至办理人员
							DialogHelper.showLoading(context, "事件处理中，请稍后...");
							fillStepParams();
							eventApi.queryTaskNotes(saveCallback, stepParams);

						}
					}
				}
			}
		} else if (R.id.preImage == view.getId()) {
			// Each image button pairs its display with the sequence key used when the images were
			// loaded: before "1", after "3", middle "2".
			openFileUpload(preImageShow, "1");
		} else if (R.id.afterImage == view.getId()) {
			openFileUpload(afterImageShow, "3");
		} else if (R.id.middleImage == view.getId()) {
			openFileUpload(middleImageShow, "2");
		} else if (R.id.audio == view.getId()) {
			// The audio button only shows a notice; recording goes through the popup's record
			// button.
			TipsToast.showShortSmile(context, "该功能暂未开放，敬请期待");
		}
		
	}
	 /**
	  * Completes stepParams for the hand-over; nextNodeName and coordinates were put in earlier.
	  */
	 public void fillStepParams() {
		stepParams.put("instanceId", processInstanceId);
		stepParams.put("taskId", taskId);
		stepParams.put("userIds", selectedUserIds);
		stepParams.put("curOrgIds", selectedOrgIds);
		stepParams.put("remarks", adviceInput.getText());
	}

	/**
	 * Returns null for an empty list, so fillSubmitParams skips putting the key.
	 */
	public String getPeopleListJson(){
		if (involvedPeopleList != null && involvedPeopleList.size() > 0) {
			return JsonUtil.toJson3(involvedPeopleList);
		}
		return null;
	}
	
	/**
	 * Order is before, after and middle images, then voice records; duplicates are not removed.
	 */
	public List<String> getAttachmentIds(){
		List<String> list = new ArrayList<String>();
		list.addAll(preImageShow.getValue());
		list.addAll(afterImageShow.getValue());
		list.addAll(middleImageShow.getValue());
		list.addAll(uploadedFileIds);
		return list;
	}
	
	/**
	 * deleteObservers clears every observer first, so only the display passed here receives the
	 * next upload result; the new observer is kept for removal in onDestroy.
	 */
	private void openFileUpload(ExpandImageShow view, String key) {
		FileUploadListActivity.resultObservable.deleteObservers();
		uploadObserver = view.new UploadObserver();
		FileUploadListActivity.resultObservable.addObserver(uploadObserver);
		
		Intent intent = new Intent(context, FileUploadListActivity.class);
		intent.putExtra("imas", (Serializable)view.getImas());
		intent.putExtra("eventSeq", key);
		intent.putExtra("isEvent", true);
		intent.putExtra("url", ApiUrls.fileUploadUrl);
		context.startActivity(intent);
	}

	/**
	 * 设置被选中的button
	 * 
	 * @param layout
	 * @param selectedBtn
	 */
	private void selectStepButton(ViewGroup layout, View selectedBtn) {
		// Only direct Button children are considered; the one with the clicked view's id is
		// selected and all others deselected.
		int btnCount = layout.getChildCount();
		for (int i = 0; i < btnCount; i++) {
			View button = layout.getChildAt(i);
			if (button instanceof Button) {
				if (selectedBtn.getId() == button.getId()) {
					((Button) button).setSelected(true);
				} else {
					((Button) button).setSelected(false);
				}
			}
		}
	}

	/**
	 * 填充要提交的数据
	 */
	private void fillSubmitParams() {
		// A picker value in yyyy-MM-dd HH:mm gains ":ss" from the current second when sent.
		submitParams.put("type", categoryInput.getRealValue());
		submitParams.put("gridCode", gridCode);
		submitParams.put("happenTimeStr", happenTimePicker.getValue() + ":" + DateUtils.getCurrentSecond());
		submitParams.put("eventName", eventNameInput.getValue());
		submitParams.put("content", contentEdit.getValue());
		submitParams.put("occurred", occurredText.getText().toString());
		if (getPeopleListJson() != null) {
			submitParams.put("peopleListJson", getPeopleListJson());
		}
		// Applied last, so values collected from baseInfoLayout overwrite explicit keys of the
		// same name.
		submitParams.putAll(FormViewHelper.collectValues(baseInfoLayout));
	}

	/**
	 * 输入验证
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// Checks run in order and the first failure shows a toast and returns false.
		if ("".equals(categoryInput.getValue())) {
			DialogToastUtil.showToast(context, "事件分类不能为空");
			return false;
		}
		if (TextUtils.isEmpty(involvedNumInput.getValue())){
			DialogToastUtil.showToast(context, "涉及人数不能为空");
			return false;
		}
		if ("".equals(eventNameInput.getValue())) {
			DialogToastUtil.showToast(context, "事件标题不能为空");
			return false;
		}else{
			try {
				// Lengths are counted in GBK bytes: Chinese characters take two, ASCII one, so 50
				// Chinese characters (100 bytes) pass and 51 fail; if GBK is unsupported the check
				// is skipped.
				if (eventNameInput.getValue().getBytes("GBK").length > 100) { // 检验事件标题长度不能大于100
					TipsToast.showShortToast(context,"事件标题长度大于100个字符");
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if ("".equals(happenTimePicker.getValue())) {
			DialogToastUtil.showToast(context, "事发时间不能为空");
			return false;
		}
		if ("".equals(occurredText.getText().toString())) { //事件详址
			DialogToastUtil.showToast(context, "事发详址不能为空");
			return false;
		}
		else{
			try {
				if (occurredText.getText().toString().getBytes("GBK").length > 255) {		//检验详址长度不能大于255
					TipsToast.showShortToast(context,"事发地址长度大于255个字符");
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if ("".equals(contentEdit.getValue())) { // 事件描述
			DialogToastUtil.showToast(context, "事件描述不能为空");
			return false;
		}else{
			try {
				if (contentEdit.getValue().getBytes("GBK").length > 4000) {//检验事件描述长度不能大于4000
					TipsToast.showShortToast(context,"事发描述长度大于4000个字符");
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// An empty phone is allowed; otherwise it must match at least one of the five ValidateUtil
		// formats.
		if (!"".equals(telInput.getValue())){
			if(!(ValidateUtil.isMobile(telInput.getValue()))&&
					!(ValidateUtil.isFixedPhone(telInput.getValue()))&&
				    !(ValidateUtil.isMobileAndFixedPhone(telInput.getValue()))&&
				    !(ValidateUtil.is400Phone(telInput.getValue()))&&
				    !(ValidateUtil.is800Phone(telInput.getValue()))){
				TipsToast.showShortWarning(context, "联系电话输入错误");
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both results need a non-null intent; a cancelled picker returning no data changes
		// nothing.
		if (data != null && requestCode == REQUEST_CODE_ADDRESS) {// 标准地址
			addressInfo = RelExtrasHelper.extractRelExtras(data);
			// A missing isEditAddress extra counts as true when joining the display text.
			boolean isEditAddress = data.getBooleanExtra("isEditAddress", true);
			occurredText.setText(RelExtrasHelper.joinDisplayTexts(addressInfo, isEditAddress));
			gridCode = RelExtrasHelper.pickCode(addressInfo);
			System.out.println("info:" + gridCode);
			// Coordinates from the picker go into all three maps; without x all are blanked so
			// stale coordinates are not sent.
			if (!TextUtils.isEmpty(data.getStringExtra("x"))) {
				initParams.put("resMarker.x", data.getStringExtra("x"));
				initParams.put("resMarker.y", data.getStringExtra("y"));
				submitParams.put("resMarker.x", data.getStringExtra("x"));
				submitParams.put("resMarker.y", data.getStringExtra("y"));
				stepParams.put("resMarker.x", data.getStringExtra("x"));
				stepParams.put("resMarker.y", data.getStringExtra("y"));
			} else {
				initParams.put("resMarker.x", "");
				initParams.put("resMarker.y", "");
				submitParams.put("resMarker.x", "");
				submitParams.put("resMarker.y", "");
				stepParams.put("resMarker.x","");
				stepParams.put("resMarker.y", "");
			}
		} else if (data != null && requestCode == REQUEST_CODE_QR) {
			String ewm = data.getStringExtra("result");
			initParams.put("resMarker.x", "");
			initParams.put("resMarker.y", "");
			submitParams.put("resMarker.x", "");
			submitParams.put("resMarker.y", "");
			stepParams.put("resMarker.x", "");
			stepParams.put("resMarker.y", "");
			handleQrResult(ewm);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_jj_event_add;
	}

	/**
	 * Item "0" opens the standard address picker; any other choice starts the QR scan.
	 */
	private void showAddressChooser() {
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem("标准地址", "0"));
		items.add(new SpinnerItem("二维码扫描", "1"));
		new ListPickerDialog(context, "请选择", items,new ListPickerDialog.SelectListener() {
			@Override
			public void onSelected(SpinnerItem selectedItem) {
				if ("0".equals(selectedItem.getValue())) {
					openAddressSelect();
				} else {
					openQrScan();
				}
			}
		}).show();
	}
	
	private void openAddressSelect() {
		Intent intent = new Intent(this, SelectAddressActivity.class);
		intent.putExtra("houseNum", true);
		intent.putExtra("is_jinjiang", true);
		intent.putExtra("is_ignore", false);
		// Without a known wgCode the picker is asked to start at the stored rsOrgCode; the
		// previous address is passed back either way.
		if (!addressInfo.containsKey("wgCode") || TextUtils.isEmpty(addressInfo.get("wgCode"))) {
			intent.putExtra("defAddress", true);
			intent.putExtra("defaultCode", AppContextUtil.getValue(this.context,"rsOrgCode"));
		}
		RelExtrasHelper.putRelExtras(intent, addressInfo);
		startActivityForResult(intent, REQUEST_CODE_ADDRESS);
	}
	
	private void openQrScan() {
		Intent intent = new Intent(context, TwoDimensionActivity.class);
		// CLEAR_TOP removes activities above an existing scan screen in the task before it is
		// shown.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("scan_address", true);
		startActivityForResult(intent, REQUEST_CODE_QR);
	}
	
	/**
	 * Takes the text after the first "id=", so "scan?id=A1" sends ewmId "A1"; results without
	 * "id=" are refused with a toast.
	 */
	private void handleQrResult(String ewm) {
		Map<String, String> params = new HashMap<String, String>();
		if (ewm != null && ewm.contains("id=")) {
			DialogHelper.showLoading(context);
			params.put("ewmId", ewm.substring(ewm.indexOf("id=") + 3));
			params.put("searchType", "2");
			BuildingApi api = new BuildingApi(context);
			api.requestPr(params, new ResultCallback() {
				@Override
				public void onSuccess(String json) {
					DialogHelper.dismissLoading(context);
					try {
						JSONObject result = new JSONObject(json);
						JSONObject data = result.getJSONObject("data");
						
						JSONArray addrlist = data.getJSONArray("addrlist");
						// Only the first address is used; an empty REGIONCODE means it is outside
						// the standard library and nothing is filled, otherwise DZMC becomes the
						// address and REGIONCODE the gridCode.
						if (addrlist != null && addrlist.length() > 0) {
							JSONObject addrObj = addrlist.getJSONObject(0);
							String regionCode = addrObj.optString("REGIONCODE", "");
							if (TextUtils.isEmpty(regionCode)) {
								TipsToast.showShortError(context, "该地址不在标准库地址里面，请重新扫描!");
								return;
							} else {
								occurredText.setText(addrObj.optString("DZMC", ""));
								gridCode = addrObj.optString("REGIONCODE", "");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortError(context, "数据出错，请重新扫描!");
						return;
					}
				}

				@Override
				public void onError(RequestError e) {
					DialogHelper.dismissLoading(context);
					TipsToast.showShortError(context, "数据出错，请重新扫描!");
				}
			});
		} else {
			TipsToast.showShortError(context, "请扫描正确的二维码!");
		}
	}
}
