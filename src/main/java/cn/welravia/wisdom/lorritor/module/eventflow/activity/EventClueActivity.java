/*
 * Runs a form that reports an event and moves it through one workflow step. loadData asks for
 * dropdown data, and initCallback fills the spinners and, when an event id came in the intent,
 * fills the form through loadEventDetail. One of three step buttons then reports, saves or closes
 * the event. A successful report loads the next steps, and choosing one asks handlerCallback for
 * handlers, which sets the person-picker mode. Submit sends the picked users and advice through
 * saveCallback, which can also send an SMS before it finishes the screen. The string currentStep
 * decides which step buttons still work, and the image views, audio clips and fileIds together
 * supply the attachment ids.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.ScrollView;
import android.widget.TextView;

import callback2.ResultCallback;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import app.config.AppConstants;
import app.config.ApiUrls;

import app.cache.RequestDbHelper;
import app.cache.RequestKey;

import app.adapter.VoiceRecordAdapter;

import app.api.EventTypeCache;
import app.api.TaskRemote;

import app.model.eventtype.AudioPlayer;
import app.model.eventtype.EventTypeHelper;

import app.category.EventCategoryDialog;
import app.category.SuggestDialog;
import app.category.SelectPersonDialog;
import app.category.PersonListDialog;
import app.category.PersonSearchDialog;
import app.category.AddPersonDialog;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.FileUploadListActivity;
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
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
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

public class EventClueActivity extends BaseActivity implements View.OnClickListener {

	// Constants
	private static final String EVENT_FLOW_TABLE = "eventFlow";
	/**
	 * Compared with the text of the chosen next-step item. When they match, onItemSelected neither
	 * clears the handler fields nor asks for handlers.
	 */
	private static final String SELECT_PLACEHOLDER = "请选择";
	/**
	 * CLOSE_CASE_LABEL, ARCHIVE_LABEL and FINISH_LABEL name next steps that need no handler.
	 * Choosing any of them hides both person pickers and clears the selected ids instead of
	 * sending a handler request.
	 */
	private static final String CLOSE_CASE_LABEL = "结案";
	private static final String ARCHIVE_LABEL = "归档";
	private static final String FINISH_LABEL = "办结";

	// UI Components
	private BaseTitleView titleView;
	private LinearLayout baseInfoLayout;
	private Button submitButton;

	// Image upload buttons
	private Button preImageButton;
	private Button afterImageButton;
	private Button middleImageButton;

	// Step buttons
	private LinearLayout stepLayout;
	private Button stepUploadButton;
	private Button stepSaveButton;
	private Button stepCloseButton;

	// Select layout for handler
	private LinearLayout selectLayout;
	private ComSpinner nextStepSpinner;
	private ExpandSpinner sourceSpinner;
	private ExpandSpinner urgencySpinner;
	private ExpandSpinner involvedNumSpinner;
	private ExpandSpinner influenceSpinner;
	private ComClickForText tipText;

	// SMS components
	private LinearLayout smsLayout;
	private CheckBox sendSmsCheckBox;
	private ComEditText smsNumEdit;
	private ComEditText smsContentEdit;
	/**
	 * Gets nextNodeName when a next step is chosen. saveCallback adds the SMS text, selected user
	 * ids, extra mobiles and instance id after a successful response, and the map is sent only
	 * when the SMS box is checked.
	 */
	private Map<String, String> smsSendParams = new HashMap<String, String>();
	/**
	 * Sent to loadSmsContent when the SMS box is ticked, to fetch suggested message text. It
	 * carries nextNodeName from the spinner plus the event, task, current node and advice.
	 */
	private Map<String, String> smsSubmitParams = new HashMap<String, String>();

	// Handler selection
	private ComClickForPerson defaultPeople;
	private ExpandText handlerNameText;
	private ComClickForPerson handlePeople;

	// Process info
	private LinearLayout stepBarLayout;

	// Voice recording
	private Button audioButton;
	private LinearLayout audioContainer;
	private VoiceRecorder audioRecorder;
	/**
	 * recordFileName is the press-down time in milliseconds followed by ".amr". recordSeconds is
	 * the whole seconds between press and release, filled in after release.
	 */
	private String recordFileName;
	private int recordSeconds;
	private long recordStartTime;
	private long recordEndTime;
	private ImageView volumeImage;
	private LinearLayout recordingLayout;
	private LinearLayout tooShortLayout;
	private Button recordButton;
	/**
	 * Built once by toggleRecordPopup during initViews and shown over the audio button.
	 */
	private PopupWindow recordPopup;
	private ListViewNoScroll audioListView;
	private VoiceRecordAdapter audioAdapter;
	private List<String> audioPaths = new ArrayList<String>();
	private List<String> audioDurations = new ArrayList<String>();
	private List<String> audioFileIds = new ArrayList<String>();
	/**
	 * Attachment ids that are not held by the three image views: ids of existing pre images, plus
	 * audio clip ids that VoiceRecordView may add. A deleted audio row removes its id here, and
	 * getAttachmentIds appends the whole list.
	 */
	private List<String> fileIds = new ArrayList<String>();
	/**
	 * Carries the volume polling, the delayed recorder stop and the post-release duration check.
	 * onDestroy removes every pending callback from it.
	 */
	private Handler uiHandler = new Handler();
	private static final int VOLUME_INTERVAL_MS = 300;

	// Other
	private Button locationButton;
	/**
	 * Created on the first category click and reused after that, so later clicks keep the same
	 * selection listener.
	 */
	public EventCategoryDialog categoryDialog;
	private LinearLayout todoLayout;
	private LinearLayout timeOutLayout;

	// Person dialogs
	private Dialog handlerDialog;
	private PersonListDialog personDialog;
	private SuggestDialog tipDialog;

	// Callbacks
	private ResultCallback initCallback;
	/**
	 * saveCallback is shared by the save, close and submit requests. uploadCallback serves only
	 * the report request, and handlerCallback serves both next-step handler requests.
	 */
	private ResultCallback saveCallback;
	private ResultCallback uploadCallback;
	private ResultCallback handlerCallback;

	// API instances
	private TaskRemote eventApi;

	// Event data
	private String eventId;
	private String domain;
	private String eventDetail;
	private String jsonBefore;
	private String jsonAfter;
	private String jsonMiddle;
	private String instanceId;
	private String workFlowId;
	private String taskId;
	private String formId;
	private String nodeId;
	private String transitionCode;
	private String localData;
	/**
	 * Step label set by the step buttons or the report response: "提交" after a successful report,
	 * "保存" on save, "结案" on close. While it is null, submit is refused.
	 */
	private String currentStep;
	private String curNodeName;
	private String level;
	private String area;
	private String orgId;
	private String orgName;
	private String pendingType;
	private String pendingDetail;
	/**
	 * Set from the process info. It picks the handler endpoint in the next-step listener and the
	 * dialog type in the handlePeople click.
	 */
	private boolean newHandleEvent;

	// Selected users
	private String selectedUserIds = "";
	/**
	 * selectedUser* hold what applyPersonSelection built from the picker. candidateUser* hold the
	 * handler list from handlerCallback that feeds PersonListDialog.
	 */
	private String selectedUserNames = "";
	private String selectedOrgIds = "";
	private String candidateUserIds = "";
	private String candidateUserNames = "";
	private String candidateOrgIds = "";

	// Map and location
	private Map<String, String> areaMap = new HashMap<String, String>();
	private ExpandGridSpinner gridSpinner;
	private ComEditText eventNameEdit;
	private ComDateTimePicker happenTimePicker;
	private ComLocalTextDegree occurredView;
	private ComEditText contentEdit;
	private ComClickForText categoryText;

	// Image show components
	private ExpandImageShow preImageShow;
	private ExpandImageShow afterImageShow;
	private ExpandImageShow middleImageShow;

	// People involved
	private ExpandMoreSelect involvedPeopleSelect;
	private List<Person> involvedPersons = new ArrayList<Person>();
	private List<EventType> eventTypes = new ArrayList<EventType>();

	// Nanchang region fields
	private ComEditText contactUserEdit;
	private ComEditText telEdit;

	// Request parameter maps
	private Map<String, String> queryParams = new HashMap<String, String>();
	/**
	 * formParams is reused across requests, so its keys stay until they are overwritten. For that
	 * reason fillFormParams removes the involved-person keys when the list is empty.
	 */
	private Map<String, String> formParams = new HashMap<String, String>();
	private Map<String, String> handleParams = new HashMap<String, String>();
	/**
	 * nodeParams builds up eventId, nodeId, transitionCode, nodeName and curnodeName for the
	 * handler lookup. handleParams gets nextNodeName from the spinner and the rest from
	 * fillHandleParams.
	 */
	private Map<String, String> nodeParams = new HashMap<String, String>();

	private ScrollView scrollView;

	/**
	 * Binds views and wires listeners and response callbacks. The callbacks use views bound later
	 * in this method, such as contactUserEdit, telEdit, sendSmsCheckBox and handlerNameText, so no
	 * request may complete before this method returns.
	 */
	@Override
	protected void initViews() {
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("事件办理");
		titleView.setRightButtonVisibility(View.GONE);

		// 提交按钮
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(this);

		// 三图一声按钮
		preImageButton = (Button) findViewById(R.id.preImage);
		preImageButton.setOnClickListener(this);
		afterImageButton = (Button) findViewById(R.id.afterImage);
		afterImageButton.setOnClickListener(this);
		middleImageButton = (Button) findViewById(R.id.middleImage);
		middleImageButton.setOnClickListener(this);
		audioButton = (Button) findViewById(R.id.audio);
		audioButton.setOnClickListener(this);
		locationButton = (Button) findViewById(R.id.location);
		locationButton.setOnClickListener(this);
		
		
		todoLayout = (LinearLayout) findViewById(R.id.todoLayout);
		todoLayout.setVisibility(View.VISIBLE);
		stepBarLayout = (LinearLayout) findViewById(R.id.stepBar);
		stepBarLayout.setVisibility(View.VISIBLE);
		
		// 初始化录音
		toggleRecordPopup();

		audioContainer = (LinearLayout) findViewById(R.id.audioLayout);
		// 事件分类
		categoryText = (ComClickForText) findViewById(R.id.category);
		categoryText
				.setButtonClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 弹出事件类别选择弹出框
						if (categoryDialog == null) {
							// The dialog reports a map. Its "name" becomes the shown text, and its
							// "value" is the code that fillFormParams sends as "type".
							categoryDialog = new EventCategoryDialog(activity,
									new EventCategoryDialog.OnEventSelectedListener() {

										@Override
										public void onSelected(
												Map<String, String> map) {
											categoryText.setText(map
													.get("name"));
											categoryText.setValue(map
													.get("value"));
										}

									});
						}
						categoryDialog.show();

						// Widens the dialog to the full display width. This is done after show(),
						// on the dialog's window attributes.
						Display d = getWindowManager().getDefaultDisplay();
						WindowManager.LayoutParams p = categoryDialog
								.getWindow().getAttributes();
						p.width = d.getWidth();
						categoryDialog.getWindow().setAttributes(p);
					}
				});
		gridSpinner = (ExpandGridSpinner) findViewById(R.id.gridId);
		sourceSpinner = (ExpandSpinner) findViewById(R.id.source);
		urgencySpinner = (ExpandSpinner) findViewById(R.id.urgencyDegree);
		involvedNumSpinner = (ExpandSpinner) findViewById(R.id.involvedNum);
		influenceSpinner = (ExpandSpinner) findViewById(R.id.influenceDegree);
		// Reads the "data" object of the init response and fills the four dropdowns and the
		// event-type tree. For an existing event it then fills the form, so loadEventDetail runs
		// after that data exists. The finally block closes the loading dialog even when parsing
		// fails.
		initCallback = new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject responseObj = new JSONObject(response)
							.getJSONObject("data");
					// Only when area equals "NanChang" is the area stored and the contact and
					// phone fields shown. While area is set, validateInput requires both fields
					// and the close step takes its separate path.
					if (responseObj.isNull("area") == false
							&& "NanChang"
									.equals(responseObj.getString("area"))) {
						area = responseObj.getString("area");
						contactUserEdit.setVisibility(View.VISIBLE);
						contactUserEdit.setValue(responseObj
								.getString("contactUser"));
						telEdit.setVisibility(View.VISIBLE);
						telEdit.setValue(responseObj.getString("tel"));
					}
					setSpinnerData(sourceSpinner, "sourceDD", responseObj);
					setSpinnerData(urgencySpinner, "urgencyDegreeDD",
							responseObj);
					setSpinnerData(involvedNumSpinner, "involvedNumDD",
							responseObj);
					setSpinnerData(influenceSpinner, "influenceDegreeDD",
							responseObj);
					// The parsed tree is kept in eventTypes and also handed to the EventTypeCache
					// singleton.
					if (responseObj.isNull("eventType") == false) {
						JSONArray eventJSONArray = responseObj
								.getJSONArray("eventType");

						eventTypes = EventTypeHelper
								.buildFullEventTree(eventJSONArray);

						EventTypeCache.getInstance().setEventTypes(eventTypes);
					}

					if (null != eventId) {
						loadEventDetail(eventDetail, domain, jsonBefore,
								jsonAfter, jsonMiddle);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(EventClueActivity.this);
				}
			}
		};
		eventApi = new TaskRemote(activity);

		// 基础信息布局
		baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo_layout);
		// Success means data.resultCode is "0". On failure the top-level "desc" is shown and the
		// screen stays open.
		saveCallback = new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject responseObj = new JSONObject(response);
					JSONObject resultObj = responseObj.getJSONObject("data");
					if ("0".equals(resultObj.getString("resultCode"))) {
						// The SMS is sent only after the handling succeeded, and its response is
						// ignored by the empty callback.
						if (sendSmsCheckBox.isChecked()) {
							smsSendParams.put("smsContent",
									smsContentEdit.getValue());
							smsSendParams.put("userIds", selectedUserIds);
							smsSendParams.put("otherMobiles",
									smsNumEdit.getValue());
							smsSendParams.put("instanceId", instanceId);
							eventApi.sendSms(
									new ResponseCallback(activity) {

										@Override
										protected void onSuccess2(
												String response) {

										}
									}, smsSendParams);
						}

						TipsToast.showShortSuccess(activity,

						" 办理成功");
						// Sets the DataMgr refresh flag before finishing, so the flag is already
						// set when this screen closes.
						DataMgr.getInstance().setRefreshList(true);
						finish();
					} else {
						DialogHelper.showMessage(activity,
								responseObj.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}
		};

		// Success means a top-level integer "status" of 0. The same response also carries the
		// process info that loadProcessInfo reads.
		uploadCallback = new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject responseObj = new JSONObject(response);
					// The status is read with getInt, so a missing or non-numeric status throws
					// and ends in the catch block with no message shown.
					if ("0".equals(String.valueOf(responseObj.getInt("status")))) {
						stepBarLayout.setVisibility(View.GONE);
						setGroupVisibility(selectLayout, View.VISIBLE);
						
						// 获取流程信息
						loadProcessInfo(response);

						// The step state and the disabled upload button are set only after a
						// successful report, so a failed report can be retried.
						setButtonSelected(stepLayout, stepUploadButton);
						currentStep = "提交";
						submitButton.setVisibility(View.VISIBLE);
						stepUploadButton.setEnabled(false);
					} else {
						DialogHelper.showMessage(activity,
								responseObj.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}
		};

		// 基础信息
		eventNameEdit = (ComEditText) findViewById(R.id.eventName);
		 
		happenTimePicker = (ComDateTimePicker) findViewById(R.id.happenTimeStr);
		// Defaults to the current time at minute precision. fillFormParams adds a seconds part
		// when sending.
		happenTimePicker.setValue(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
		
		occurredView = (ComLocalTextDegree) findViewById(R.id.occurred);
		contentEdit = (ComEditText) findViewById(R.id.content);

		// Item values come from loadProcessInfo as "nodeId,transitionCode,nodeName". For example,
		// "N2,T5,review" gives nodeId N2, transitionCode T5 and nextNodeName review. String.split
		// drops trailing empty parts, so "N2,," gives one part and an empty transitionCode.
		nextStepSpinner = (ComSpinner) findViewById(R.id.nextStepInfoArray);
		// 流程下一步的选择
		nextStepSpinner
				.setListener(new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// formId comes from the proInstance object in the process info.
						nodeParams.put("eventId", formId);
						String nodeIds = nextStepSpinner
								.getSelectedItemValue();
						String[] nodeArray = nodeIds.split(",");
						nodeId = nodeArray[0];
						if (nodeArray.length > 1) {
							transitionCode = nodeArray[1];
							if (nodeArray.length == 3) {
								handleParams.put("nextNodeName", nodeArray[2]);
								nodeParams.put("nodeName", nodeArray[2]);
								smsSendParams.put("nextNodeName", nodeArray[2]);
								smsSubmitParams.put("nextNodeName", nodeArray[2]);
							}
						} else {
							transitionCode = "";
						}
						// The selected row view is cast to TextView, and its shown text decides
						// the branch.
						TextView nodeView = (TextView) view;
						if (!SELECT_PLACEHOLDER.equals(nodeView.getText()
								.toString())) {
							if (CLOSE_CASE_LABEL.equals(nodeView.getText()
									.toString())
									|| ARCHIVE_LABEL.equals(nodeView.getText()
											.toString())
									|| FINISH_LABEL.equals(nodeView.getText()
											.toString())) {

								selectedUserIds = "";
								selectedOrgIds = "";

								handlerNameText.setVisibility(View.GONE);
								defaultPeople.setVisibility(View.GONE);
								defaultPeople.setValue("");
								handlePeople.setVisibility(View.GONE);
							} else {
								DialogHelper.showLoading(activity);
								// The new flow sends node and transition to loadNextNodeHandlers.
								// The old flow sends nodeParams unchanged to loadNextNodeOrg. Both
								// answer through handlerCallback.
								if (newHandleEvent == true) {
									// 新版办理

									nodeParams.put("nodeId", nodeId);
									nodeParams
											.put("transitionCode", transitionCode);
									eventApi.loadNextNodeHandlers(handlerCallback, nodeParams);
								} else {
									// 旧版办理
									eventApi.loadNextNodeOrg(handlerCallback, nodeParams);
								}
							}
						}
						// Unchecking makes the checkbox listener hide the SMS fields, so the SMS
						// text must be fetched again for the new step.
						sendSmsCheckBox.setChecked(false);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// 下一环节相关人员的选择
		handlerCallback = new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String response) {

				try {
					JSONObject responseObj = new JSONObject(response)
							.getJSONObject("data");
					if (responseObj.isNull("msg") == false
							&& "职位未配置相关人员".equals(JsonUtil
									.getStringOrEmpty(responseObj, "msg"))) {
						DialogHelper.showMessage(activity, JsonUtil
								.getStringOrEmpty(responseObj, "msg")
								+ ",请联系管理员");
						submitButton.setVisibility(View.GONE);

					} else {
						submitButton.setVisibility(View.VISIBLE);
						// Cleared so that the next picker click builds a dialog from the
						// candidates and org just received.
						personDialog = null;
						handlerDialog = null;

						JSONObject eventNodeCode = null;
						if (responseObj.isNull("level") == false) {
							level = responseObj.getString("level");
						}
						if (responseObj.isNull("eventNodeCode") == false) {
							eventNodeCode = responseObj
									.getJSONObject("eventNodeCode");
						}
						if (responseObj.isNull("userIds") == false) {
							if (null != eventNodeCode
									&& !eventNodeCode.getBoolean("person")) {
								switchHandlerMode("0");
							} else {
								switchHandlerMode("1");
								candidateUserIds = responseObj
										.getString("userIds");
								candidateUserNames = responseObj
										.getString("userNames");
								candidateOrgIds = responseObj
										.getString("orgIds");
								handlerNameText.setValue(selectedUserNames);
							}
						} else {
							if (newHandleEvent == false) {
								orgId = responseObj.getString("orgId");
								orgName = responseObj.getString("orgName");
							}
							switchHandlerMode("0");
							
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}

		};
		handlerNameText = (ExpandText) findViewById(R.id.defaultName);
		defaultPeople = (ComClickForPerson) findViewById(R.id.defaultPeople);
		defaultPeople
				.setButtonClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// PersonListDialog takes the candidate strings when it is built.
						// handlerCallback nulls it, so a new next step leads to a new dialog.
						if (personDialog == null) {
							personDialog = new PersonListDialog(activity,
									candidateUserNames, candidateUserIds,
									candidateOrgIds,
									new PersonListDialog.SelectCallback() {

										@Override
										public void onSelected(
												Map<String, String> map) {
											// Writes the shared selectedUser fields that
											// fillHandleParams and the SMS step read later.
											applyPersonSelection(
													map, defaultPeople);
										}

									});
						}
						personDialog.show();

					}
				});

		// 三图一声
		preImageShow = (ExpandImageShow) findViewById(R.id.preShow);
		preImageShow.setEvent(true);
		afterImageShow = (ExpandImageShow) findViewById(R.id.afterShow);
		afterImageShow.setEvent(true);
		middleImageShow = (ExpandImageShow) findViewById(R.id.middleShow);
		middleImageShow.setEvent(true);

		// Each added person gets a row with a delete listener, followed by a 10 px spacer
		// ImageView.
		involvedPeopleSelect = (ExpandMoreSelect) findViewById(R.id.eventInvolvedPeople);
		involvedPeopleSelect.setRightButtonVisibility(View.GONE);
		involvedPeopleSelect
				.setLeftClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						AddPersonDialog dialog = new AddPersonDialog(
								EventClueActivity.this,
								new AddPersonDialog.PersonAddListener() {
									@Override
									public void onPersonAdded(
											final Person person) {
										involvedPersons.add(person);
										final FireCheckPersonView tempView = new FireCheckPersonView(
												activity);
										tempView.setOnDeleteListener(new FireCheckPersonView.OnDeleteListener() {
											@Override
											public void onDelete() {
												// Removing the person from involvedPersons keeps
												// getInvolvedPersonIds and getInvolvedPersonNames in
												// step with the rows shown.
												involvedPersons.remove(person);
												involvedPeopleSelect
														.removeItem(tempView);
											}
										});
										tempView.setName(person.getName());
										tempView.setIdcard(person.getIdcard());
										involvedPeopleSelect.addItem(tempView);

										ImageView tempDecoration = new ImageView(
												getApplicationContext());
										tempDecoration
												.setLayoutParams(new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.MATCH_PARENT,
														10));
										involvedPeopleSelect
												.addItem(tempDecoration);

									}
								}, R.style.MyDialog);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

					}
				});

		// 步骤按钮
		stepLayout = (LinearLayout) findViewById(R.id.stepLayout);
		stepUploadButton = (Button) findViewById(R.id.stepUpload);
		stepUploadButton.setOnClickListener(this);
		stepSaveButton = (Button) findViewById(R.id.stepSave);
		stepSaveButton.setOnClickListener(this);
		stepCloseButton = (Button) findViewById(R.id.stepClose);
		stepCloseButton.setOnClickListener(this);

		selectLayout = (LinearLayout) findViewById(R.id.selectLayout);

		/* 记录事件超时的情况 */
		timeOutLayout = (LinearLayout) findViewById(R.id.timeOut);
		timeOutLayout.setVisibility(View.GONE);

		handlePeople = (ComClickForPerson) findViewById(R.id.handlePeople);
		handlePeople
				.setButtonClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The dialog type and its node, transition, org and level values are fixed
						// at the first click after each reset.
						if (handlerDialog == null) {
							if (newHandleEvent) {
								handlerDialog = new SelectPersonDialog(activity,
										transitionCode, formId, nodeId,
										instanceId,
										new SelectPersonDialog.OnPersonSelectedListener() {

											@Override
											public void onSelected(
													Map<String, String> map) {
												applyPersonSelection(
														map,
														handlePeople);
											}
										});
							} else {
								handlerDialog = new PersonSearchDialog(activity, orgId,
										level, orgName,
										new PersonSearchDialog.SelectCallback() {

											@Override
											public void onSelected(
													Map<String, String> map) {
												applyPersonSelection(
														map,
														handlePeople);
											}

										});
							}

						}
						handlerDialog.show();
					}

				});

		// 办理意见提示框
		tipText = (ComClickForText) findViewById(R.id.tip);
		// The advice field is editable. A chosen suggestion's "itemTip" fills both its text and
		// its value, and that text is sent as remarks or advice.
		tipText.setImageBttonResource(R.drawable.btn_tip_event);
		tipText.setEditTextEnabled(true);
		tipText.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tipDialog == null) {
					tipDialog = new SuggestDialog(activity,
							new SuggestDialog.OnSuggestSelectListener() {

								@Override
								public void onSelect(Map<String, Object> map) {
									tipText.setText(map.get("itemTip")
											.toString());
									tipText.setValue(map.get("itemTip")
											.toString());
								}
							});

				}
				tipDialog.show();
			}
		});

		// 短信参数
		smsLayout = (LinearLayout) findViewById(R.id.smsLayout);
		smsLayout.setVisibility(View.VISIBLE);
		// The SMS section stays hidden for one specific package name.
		if (AppUtil.getPackageName(this).equals("cn.example.wisdom.lorritor.jj")) {
			smsLayout.setVisibility(View.GONE);
		}
		sendSmsCheckBox = (CheckBox) findViewById(R.id.sendSms);
		sendSmsCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A handler must be picked in whichever picker is visible, unless the
						// chosen step text is "结案", "归档" or "评价". This list differs from the
						// labels checked in the spinner listener. Advice must also be non-empty. A
						// failed check shows a toast and unticks the box.
						if (isChecked) {

							System.out.println("userIds:" + selectedUserIds);
							if (!"结案".equals(nextStepSpinner
									.getSelectedItemText())
									&& !"归档".equals(nextStepSpinner
											.getSelectedItemText())
									&& !"评价".equals(nextStepSpinner
											.getSelectedItemText())) {
								if (defaultPeople.getVisibility() == View.VISIBLE
										&& "".equals(defaultPeople
												.getValue())) {
									TipsToast
											.showShortError(activity,

											"请选择办理人");
									// setChecked(false) calls this listener again with isChecked
									// false, which hides the SMS fields.
									sendSmsCheckBox.setChecked(false);
									return;
								} else if (handlePeople.getVisibility() == View.VISIBLE
										&& "".equals(handlePeople
												.getValue())) {
									TipsToast
											.showShortError(activity,

											"请选择办理人");
									sendSmsCheckBox.setChecked(false);
									return;
								}
							}
							if ("".equals(tipText.getText())) {
								TipsToast
										.showShortError(activity,

										"请输入办理意见");
								sendSmsCheckBox.setChecked(false);
								return;
							}

							// taskId and curNodeName come from loadProcessInfo, so they stay null
							// until a report has succeeded.
							smsSubmitParams.put("eventId", formId);
							smsSubmitParams.put("taskId", taskId);
							smsSubmitParams.put("curNodeName", curNodeName);
							smsSubmitParams.put("remarks", tipText.getText());
							smsNumEdit.setVisibility(View.VISIBLE);
							smsContentEdit.setVisibility(View.VISIBLE);

							eventApi.loadSmsContent(
									new ResponseCallback(activity) {

										@Override
										protected void onSuccess2(
												String response) {
											try {
												JSONObject responseObj = new JSONObject(
														response)
														.getJSONObject("data");
												String smsContent = responseObj
														.getString("smsContent");

												// The suggested SMS text from the response's data
												// object goes into the content field, which
												// saveCallback reads when sending.
												smsContentEdit.setValue(smsContent
														.toString());

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, smsSubmitParams);

						} else {
							smsNumEdit.setVisibility(View.GONE);
							smsContentEdit.setVisibility(View.GONE);
						}
					}
				});
		smsNumEdit = (ComEditText) findViewById(R.id.smsNum);
		smsNumEdit.setVisibility(View.GONE);
		smsContentEdit = (ComEditText) findViewById(R.id.smsContent);
		smsContentEdit.setVisibility(View.GONE);
		contactUserEdit = (ComEditText) findViewById(R.id.contactUser);
		telEdit = (ComEditText) findViewById(R.id.tel);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

	@Override
	protected void loadData() {
		// The existing-event data is read only when eventId, eventDetail and domain are all
		// present. The three attachment JSON strings are read separately and can be null.
		if (this.getIntent().getStringExtra("eventId") != null
				&& this.getIntent().getStringExtra("eventDetail") != null
				&& this.getIntent().getStringExtra("domain") != null) {
			eventId = this.getIntent().getStringExtra("eventId");
			domain = this.getIntent().getStringExtra("domain");
			eventDetail = this.getIntent().getStringExtra("eventDetail");
			jsonBefore = this.getIntent().getStringExtra("jsonBeofre");
			jsonAfter = this.getIntent().getStringExtra("jsonAfter");
			jsonMiddle = this.getIntent().getStringExtra("jsonMiddle");
		}
		DialogHelper.showLoading(activity, "数据初始化中...");
		// Adds the "type" parameter to the init request for one specific package name.
		if (AppUtil.getPackageName(activity).equals("cn.example.wisdom.zhcg.gs")) {
			queryParams.put("type", "csgl");
		}
		eventApi.loadInitData(initCallback, queryParams);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_event_clue;
	}

	public void onClick(View view) {
		// Stops any audio clip playback before any button is handled.
		AudioPlayer.stop();
		if (R.id.stepUpload == view.getId()) { // 上报并流转

			// Report leaves the step state to uploadCallback, so a failed report changes nothing
			// and can be retried.
			if (validateInput() == false) {
				return;
			}
			DialogHelper.showLoading(activity, "事件处理中，请稍后...");
			fillFormParams();
			if (eventId != null) {
				formParams.put("eventId", eventId);
				eventApi.reportExistingEvent(uploadCallback, formParams, getAttachmentIds());
			} else {
				eventApi.reportEvent(uploadCallback, formParams, getAttachmentIds());
			}


		} else if (R.id.stepSave == view.getId()) { // 保存并流转
			// Save is refused after a report or a close has been chosen. It sets the step state
			// before the request is sent.
			if ("提交".equals(currentStep)) {
				TipsToast.showShortError(activity, "已选择提交环节，保存无效");
				return;
			}
			if ("结案".equals(currentStep)) {
				TipsToast.showShortError(activity, "已选择结案环节，保存无效");
				return;
			}
			if (validateInput() == false) {
				return;
			}
			setButtonSelected(stepLayout, view);
			setGroupVisibility(selectLayout, View.GONE);
			currentStep = "保存";
			submitButton.setVisibility(View.GONE);

			DialogHelper.showLoading(activity, "事件处理中，请稍后...");
			fillFormParams();
			if (eventId != null) {
				formParams.put("eventId", eventId);
				eventApi.saveExistingEvent(saveCallback, formParams, getAttachmentIds());
			} else {
				eventApi.saveEvent(saveCallback, formParams, getAttachmentIds());
			}

		} else if (R.id.stepClose == view.getId()) { // 结案并流转
			// Close is refused after a report or a save has been chosen.
			if ("提交".equals(currentStep)) {
				TipsToast.showShortError(activity, "已选择提交环节，结案无效");
				return;
			} else if ("保存".equals(currentStep)) {
				TipsToast.showShortError(activity, "已选择保存环节，结案无效");
				return;
			}
			if (validateInput() == false) {
				return;
			}
			setButtonSelected(stepLayout, view);
			
			setGroupVisibility(selectLayout, View.GONE);
			currentStep = "结案";
			// 对定制区域进行处理
			if (null != area && "NanChang".equals(area)) {
				submitButton.setVisibility(View.VISIBLE);
				setGroupVisibility(selectLayout, View.VISIBLE);
				nextStepSpinner.setVisibility(View.GONE);
				smsLayout.setVisibility(View.GONE);
				// 滚动条向下滚动
				
				final int i = scrollView.getScrollY(); 
				scrollView.post(new Runnable() { 
				public void run() { 
				scrollView.scrollTo(0, i+500); 
				} 
				}); 

			} else {

				DialogHelper.showLoading(activity, "事件处理中，请稍后...");
				fillFormParams();
				if (eventId != null) {
					formParams.put("eventId", eventId);
					eventApi.closeExistingEvent(saveCallback, formParams, getAttachmentIds());
				} else {
					eventApi.closeEvent(saveCallback, formParams, getAttachmentIds());
				}
			}
		} else if (R.id.submit == view.getId()) { // 上报到下一环节

			// The checks run in this order: a step is chosen, the visible picker has a value, the
			// form is valid, and advice is given.
			if (currentStep == null) {
				TipsToast.showShortError(activity,

				"请选择办理环节");
			} else if (handlePeople.getVisibility() == View.VISIBLE
					&& "".equals(handlePeople.getValue())) {
				TipsToast.showShortError(activity,

				"请选择办理人");
			} else if (defaultPeople.getVisibility() == View.VISIBLE
					&& "".equals(defaultPeople.getValue())) {
				TipsToast.showShortError(activity,

				"请选择办理人");

			} else {

				if (this.validateInput() == false) {
					return;
				}
				if ("".equals(tipText.getText())) {
					TipsToast.showShortError(activity,

					"请输入办理意见");
					return;
				}
				// The close path adds the advice to formParams. Every other step submits
				// handleParams through submitHandle.
				if ("结案".equals(currentStep)) {
					DialogHelper.showLoading(activity, "事件处理中，请稍后...");
					fillFormParams();
					formParams.put("advice", tipText.getText());
					if (eventId != null) {
						formParams.put("eventId", eventId);
						eventApi.closeExistingEvent(saveCallback, formParams, getAttachmentIds());
					} else {
						eventApi.closeEvent(saveCallback, formParams, getAttachmentIds());
					}
				} else {
					DialogHelper.showLoading(activity, "事件处理中，请稍后...");
					fillHandleParams();
					eventApi.submitHandle(saveCallback, handleParams);
				}

			}

		} else if (R.id.preImage == view.getId()) {
			// The sequence codes are "1" for pre, "2" for middle and "3" for after images, the
			// same codes loadEventDetail passes to addUploadedImages.
			openFileList(preImageShow, "1");
		} else if (R.id.afterImage == view.getId()) {
			openFileList(afterImageShow, "3");
		} else if (R.id.middleImage == view.getId()) {
			openFileList(middleImageShow, "2");
		} else if (R.id.audio == view.getId()) {
			// The recording popup opens only for one specific package name. Any other package gets
			// a "not yet available" toast.
			if (AppUtil.getPackageName(activity).equals("cn.example.wisdom.lorritor.gs")) {
				recordPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
			} else {
				TipsToast.showSmile(activity,

				"该功能暂未开放，敬请期待");
			}

		} else if (R.id.location == view.getId()) {
			TipsToast.showSmile(activity,

			"该功能暂未开放，敬请期待，请手动输入地址");

		}

	}

	/**
	 * The upload screen reports results through a static observable. All earlier observers are
	 * removed first, so only the given image view gets the result. The current images, sequence
	 * code and upload URL are passed in the intent.
	 */
	private void openFileList(ExpandImageShow show, String seq) {
		FileUploadListActivity.resultObservable.deleteObservers();
		FileUploadListActivity.resultObservable.addObserver(show
				.new ImageObserver());
		Intent intent = new Intent(activity, FileUploadListActivity.class);
		intent.putExtra("imas", (Serializable) show.getImas());
		intent.putExtra("eventSeq", seq);
		intent.putExtra("isEvent", true);
		intent.putExtra("url", ApiUrls.EVENT_ATTACHMENT_UPLOAD_URL);
		activity.startActivity(intent);
	}

	/**
	 * Copies the form into formParams before report, save or close.
	 */
	public void fillFormParams() {
		// 基础信息
		formParams.put("type", categoryText.getValue());// 类型
		formParams.put("gridId", gridSpinner.getGridId());
		// The picker holds minutes only, so ":" and the current clock's seconds are added. The
		// seconds come from the time of sending, not from the picked time.
		formParams.put("happenTimeStr",happenTimePicker.getValue()+":"+DateUtils.getCurrentSecond());
		formParams.put("eventName", eventNameEdit.getValue());
		formParams.put("content", contentEdit.getValue());// 事件描述
		formParams.put("occurred", occurredView.getValue());// 发生位置
		formParams.put("resMarker.x", occurredView.getLongitude());
		formParams.put("resMarker.y", occurredView.getLatitude());
		// getInvolvedPersonIds returns null for an empty list. In that case the keys are removed
		// so a list from an earlier request is not sent again.
		if (getInvolvedPersonIds() != null) {
			formParams.put("eventInvolvedPeople", getInvolvedPersonIds());
			formParams.put("involvedPersion", getInvolvedPersonNames());
		} else {
			formParams.remove("eventInvolvedPeople");
			formParams.remove("involvedPersion");
		}
		// The values from baseInfoLayout are added last, so any key they share with the explicit
		// entries above replaces them.
		formParams.putAll(FormViewHelper.collectValues(baseInfoLayout));
	}

	/**
	 * Each key must be "userId,orgId", and its value is the user name. A key without a comma
	 * throws. For example, keys "u1,o9" and "u2,o9" with names A and B give ids "u1,u2", orgs
	 * "o9,o9" and names "A,B", in the map's iteration order. An empty map clears all three fields.
	 */
	public void applyPersonSelection(Map<String, String> map, ComClickForPerson comClickForPerson) {
		Iterator<String> iterator = map.keySet().iterator();
		StringBuilder userIdsBuilder = new StringBuilder();
		StringBuilder userNamesBuilder = new StringBuilder();
		StringBuilder orgIdsBuilder = new StringBuilder();
		while (iterator.hasNext()) {
			final String key = iterator.next().toString();
			String userName = map.get(key).toString();
			String[] userInfo = key.split(",");
			String userId = userInfo[0];
			String orgId = userInfo[1];
			userNamesBuilder.append(userName).append(",");
			userIdsBuilder.append(userId).append(",");
			orgIdsBuilder.append(orgId).append(",");
		}
		if (userIdsBuilder.length() > 0 && userNamesBuilder.length() > 0) {
			selectedUserIds = userIdsBuilder.substring(0, userIdsBuilder.length() - 1);
			selectedUserNames = userNamesBuilder.substring(0, userNamesBuilder.length() - 1);
			selectedOrgIds = orgIdsBuilder.substring(0, orgIdsBuilder.length() - 1);
		} else {
			selectedUserIds = "";
			selectedUserNames = "";
			selectedOrgIds = "";
		}
		// The picker shows the names. Submit and the SMS checks treat an empty value as "no
		// handler chosen".
		comClickForPerson.setValue(selectedUserNames);
	}

	/**
	 * Fills only ExpandSpinner views; other view types are ignored. A missing or null key leaves
	 * the spinner unchanged. An entry without "name" or "value" throws before setSpinnerItem, so
	 * that spinner gets no items at all.
	 */
	public void setSpinnerData(View view, String nodeName, JSONObject responseObj) {
		List<SpinnerItem> data = new ArrayList<SpinnerItem>();
		if (null != responseObj && responseObj.isNull(nodeName) == false) {
			try {
				JSONArray nodeArray = responseObj.getJSONArray(nodeName);
				if (view instanceof ExpandSpinner) {
					ExpandSpinner targetSpinner = (ExpandSpinner) view;
					for (int index = 0; index < nodeArray.length(); index++) {
						JSONObject node = (JSONObject) nodeArray.get(index);
						SpinnerItem item = new SpinnerItem();
						item.setText(node.getString("name"));
						item.setValue(node.getString("value"));
						data.add(item);
					}
					targetSpinner.setSpinnerItem(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 表单信息非空校验
	 * 
	 * @return
	 */
	public boolean validateInput() {

		// Checks run in order, and the first failure shows a toast and returns false.
		if ("".equals(categoryText.getText())) {
			DialogToastUtil.showToast(activity, "事件分类不能为空");
			return false;
		}

		if (TextUtils.isEmpty(gridSpinner.getGridId())) {
			DialogToastUtil.showToast(activity, "所属网格不能为空");
			return false;
		}

		if ("".equals(eventNameEdit.getValue())) {
			DialogToastUtil.showToast(activity, "事件标题不能为空");
			return false;
		}

		try {
			// Lengths are counted in GBK bytes: one per ASCII character, two per Chinese
			// character. A title of 60 Chinese characters is 120 bytes and is refused. If GBK is
			// unsupported, the exception is printed and this check is skipped.
			if (eventNameEdit.getValue().getBytes("GBK").length > 100) {
				TipsToast.showShortToast(activity,

				"事件标题长度大于100个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if ("".equals(happenTimePicker.getValue())) {
			DialogToastUtil.showToast(activity, "事发时间不能为空");
			return false;
		}

		if ("".equals(occurredView.getValue())) {
			DialogToastUtil.showToast(activity, "事发地址不能为空");
			return false;
		}

		try {
			// The same GBK byte count as the title check, with a limit of 255 bytes for the
			// address.
			if (occurredView.getValue().getBytes("GBK").length > 255) {
				TipsToast.showShortToast(activity,

				"事发地址长度大于255个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if ("".equals(contentEdit.getValue())) {
			DialogToastUtil.showToast(activity, "事件描述不能为空");
			return false;
		}

		try {
			// The same GBK byte count, with a limit of 4000 bytes for the description.
			if (contentEdit.getValue().getBytes("GBK").length > 4000) {
				TipsToast.showShortToast(activity,

				"事发描述长度大于4000个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// These checks run only for the NanChang area. The contact length is counted in
		// characters, not bytes. The phone must match at least one of the five formats.
		if (null != area && "NanChang".equals(area)) {
			if ("".equals(contactUserEdit.getValue())) {
				DialogToastUtil.showToast(activity, "联系人员不能为空");
				return false;
			}
			if (contactUserEdit.getValue().length() > 30) {
				DialogToastUtil.showToast(activity,

				"联系人员输入长度不能大于30个字符");
				return false;
			}

			if ("".equals(telEdit.getValue())) {
				DialogToastUtil.showToast(activity, "联系电话不能为空");
				return false;
			}

			if (!ValidateUtil.isMobileNumber(telEdit.getValue())
					&& !ValidateUtil.isPhoneNumber(telEdit.getValue())
					&& !ValidateUtil.isFixedLineNumber(telEdit.getValue())
					&& !ValidateUtil.isFixedLineWithAreaCode(telEdit.getValue())
					&& !ValidateUtil.isHotlineNumber(telEdit.getValue())) {
				TipsToast.showShortWarning(activity,

				"联系电话输入错误");
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds "001,name,idcard;" for each person and cuts the last ";". Two people give
	 * "001,A,X1;001,B,X2". It returns null for an empty list, which fillFormParams relies on.
	 */
	public String getInvolvedPersonIds() {
		if (null != involvedPersons && involvedPersons.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (Person person : involvedPersons) {
				buffer.append("001").append(",");
				buffer.append(person.getName() + ",");
				buffer.append(person.getIdcard() + ";");
			}
			String temp = buffer.toString();
			return temp.substring(0, temp.length() - 1);
		}
		return null;
	}

	/**
	 * Returns the names joined by commas, such as "A,B", or null when the list is empty.
	 */
	public String getInvolvedPersonNames() {
		if (null != involvedPersons && involvedPersons.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (Person person : involvedPersons) {
				buffer.append(person.getName()).append(",");
			}
			String temp = buffer.toString();
			return temp.substring(0, temp.length() - 1);
		}
		return null;
	}

	/**
	 * Gathers ids in this order: pre, after and middle images, then fileIds. The report, save and
	 * close calls all take this list.
	 */
	public List<String> getAttachmentIds() {
		List<String> attachmentIds = new ArrayList<String>();
		// 针对图片部分
		attachmentIds.addAll(preImageShow.getValue());
		attachmentIds.addAll(afterImageShow.getValue());
		attachmentIds.addAll(middleImageShow.getValue());
		attachmentIds.addAll(fileIds);
		return attachmentIds;
	}

	/**
	 * Marks as selected the Button children whose id matches whichView and clears the others.
	 * Children that are not Buttons are left alone.
	 */
	public void setButtonSelected(ViewGroup viewGroup, View whichView) {
		int childSize = viewGroup.getChildCount();
		for (int index = 0; index < childSize; index++) {
			android.view.View child = viewGroup.getChildAt(index);
			// 只判断Button
			if (child instanceof Button) {
				Button button = (Button) child;
				if (whichView.getId() == child.getId()) {
					button.setSelected(true);
				} else {
					button.setSelected(false);
				}
			}
		}
	}

	public void setGroupVisibility(ViewGroup viewGroup, int visibility) {
		viewGroup.setVisibility(visibility);
	}

	/**
	 * Reads the process info from a successful report response. The YANCHENG region check forces
	 * newHandleEvent to true. "curnode" and "curNode" are both accepted, and "curNode" wins if
	 * both are present.
	 */
	public void loadProcessInfo(String response) {

		try {
			JSONObject responseObj = new JSONObject(response)
					.getJSONObject("data");
			if (responseObj.isNull("isUserNewHandleEvent") == false) {
				newHandleEvent = responseObj.getBoolean("isUserNewHandleEvent");
			}
			if (AppConstants.regionJiangxi == AppConstants.Region.YANCHENG) {
				newHandleEvent = true;// 盐城事件流程支持选人
			}
			if (responseObj.isNull("curnode") == false) {
				curNodeName = responseObj.getJSONObject("curnode").getString(
						"nodeName");
				nodeParams.put("curnodeName", curNodeName);
			}
			if (responseObj.isNull("curNode") == false) {
				curNodeName = responseObj.getJSONObject("curNode").getString(
						"nodeName");
				nodeParams.put("curnodeName", curNodeName);
			}
			if (responseObj.isNull("taskNodes") == false) {
				JSONArray nodeArray = responseObj.getJSONArray("taskNodes");
				List<SpinnerItem> data = new ArrayList<SpinnerItem>();
				for (int index = 0; index < nodeArray.length(); index++) {
					JSONObject node = (JSONObject) nodeArray.get(index);
					// The label is nodeNameZH when it is non-empty, otherwise nodeName. The value
					// is always "nodeId,transitionCode,nodeName". For example, {nodeId N2,
					// transitionCode empty, nodeName review} gives label "review" and value
					// "N2,,review".
					if (!"".equals(JsonUtil.getStringOrEmpty(node, "nodeNameZH"))) {
						data.add(new SpinnerItem(node.getString("nodeNameZH"), node
								.getString("nodeId")
								+ ","
								+ JsonUtil.getStringOrEmpty(node, "transitionCode")
								+ "," + JsonUtil.getStringOrEmpty(node, "nodeName")));
					} else {
						data.add(new SpinnerItem(node.getString("nodeName"), node
								.getString("nodeId")
								+ ","
								+ JsonUtil.getStringOrEmpty(node, "transitionCode")
								+ "," + JsonUtil.getStringOrEmpty(node, "nodeName")));
					}
				}
				nextStepSpinner.setSpinnerItem(data);
			}
			if (responseObj.isNull("taskId") == false) {
				taskId = responseObj.getString("taskId");
				System.out.println("taskId:" + taskId);
			}
			if (responseObj.isNull("instanceId") == false) {
				instanceId = responseObj.getString("instanceId");
			}
			if (responseObj.isNull("workFlowId") == false) {
				workFlowId = responseObj.getString("workFlowId");
			}

			if (responseObj.isNull("proInstance") == false) {
				// formId becomes the eventId sent with the handler lookup and the SMS requests.
				formId = responseObj.getJSONObject("proInstance").getString("formId");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DialogHelper.dismissLoading(activity);
		}
	}

	/**
	 * Mode "0" shows handlePeople for a free pick and drops the cached dialog. Any other mode
	 * shows defaultPeople to pick from the candidates. Both modes clear the selected ids and the
	 * visible picker value, but they leave selectedUserNames as it is.
	 */
	public void switchHandlerMode(String mode) {
		if ("0".equals(mode)) {

			handlerNameText.setVisibility(View.GONE);
			defaultPeople.setVisibility(View.GONE);
			handlePeople.setVisibility(View.VISIBLE);
			selectedUserIds = "";
			selectedOrgIds = "";
			handlePeople.setValue("");
			handlerDialog = null;
		} else {
			selectedUserIds = "";
			selectedOrgIds = "";

			handlerNameText.setVisibility(View.GONE);
			defaultPeople.setVisibility(View.VISIBLE);
			defaultPeople.setValue("");
			handlePeople.setVisibility(View.GONE);
		}
	}

	/**
	 * nextNodeName is already in handleParams from the next-step listener. userIds and curOrgIds
	 * come from applyPersonSelection.
	 */
	public void fillHandleParams() {
		handleParams.put("instanceId", instanceId);
		handleParams.put("taskId", taskId);
		handleParams.put("userIds", selectedUserIds);
		handleParams.put("curOrgIds", selectedOrgIds);
		handleParams.put("remarks", tipText.getText());

	}

	private boolean hasLocalData() {
		System.out.println("本地数据查询");
		RequestKey key = new RequestKey();
		key.setUserId(PreferenceHelper.getString5(activity, "userName"));
		key.setModule(EVENT_FLOW_TABLE);
		localData = RequestDbHelper.loadRequest(activity, key);
		if (localData != null) {
			return true;
		}
		return false;
	}

	public String joinIds(List<String> ids) {
		StringBuffer idJoiner = new StringBuffer();
		String id = null;
		for (int i = 0; i < ids.size(); i++) {
			id = ids.get(i);
			idJoiner.append(id);
			idJoiner.append(",");
		}
		id = idJoiner.toString();
		return id.substring(0, id.length() - 1);
	}

	public List<String> splitIds(String ids) {
		List<String> idList = new ArrayList<String>();
		String[] tempIds = ids.split(",");
		for (String id : tempIds) {
			idList.add(id);
		}
		return idList;
	}

	/**
	 * FormViewHelper fills the base-info views first, and then the named fields are set over them.
	 * A single try covers every part, so a JSON error in one part skips all the parts after it.
	 */
	private void loadEventDetail(String eventDetail, String domain,
			String jsonBefore, String jsonAfter, String jsonMiddle) {
		try {
			JSONObject detailObj = new JSONObject(eventDetail);

			FormViewHelper.setValuesFromJson(baseInfoLayout, detailObj);

			// 设置标题
			eventNameEdit.setValue(JsonUtil.getStringOrEmpty(detailObj,
					"eventName"));
			contentEdit.setValue(JsonUtil.getStringOrEmpty(detailObj,
					"content"));
			occurredView.setValue(JsonUtil.getStringOrEmpty(detailObj,
					"occurred"));
			happenTimePicker.setValue(JsonUtil.getStringOrEmpty(detailObj, "happenTimeStr"));
			categoryText.setText(JsonUtil.getStringOrEmpty(detailObj, "typeName"));
			categoryText.setValue(JsonUtil.getStringOrEmpty(detailObj, "type"));

			// Pre attachments whose path contains ".amr" become audio rows. The rest become
			// images, and their ids also go into fileIds. The domain is put before each stored
			// path.
			JSONArray preImageJsonArray = new JSONArray(jsonBefore);
			if (preImageJsonArray.length() > 0) {
				List<String> preImages = new ArrayList<String>();
				List<String> preImageIds = new ArrayList<String>();
				List<String> preAudios = new ArrayList<String>();
				List<String> preAudioIds = new ArrayList<String>();
				for (int i = 0; i < preImageJsonArray.length(); i++) {
					JSONObject temp = (JSONObject) preImageJsonArray.get(i);
					String preImage = StringUtil.nullToEmpty(temp
							.getString("filePath"));
					String preImageId = StringUtil.nullToEmpty(temp
							.getString("attachmentId"));
					if (preImage.contains(".amr")) {
						preAudios.add(domain + preImage);
						preAudioIds.add(preImageId);
					} else {
						preImages.add(domain + preImage);
						preImageIds.add(preImageId);
					}
				}
				fileIds.addAll(preImageIds);
				preImageShow.addUploadedImages(preImages, preImageIds, "1");
				// When images exist, the view is shown and its add button is hidden.
				if (!preImages.isEmpty()) {
					preImageShow.setVisibility(View.VISIBLE);
					preImageShow.setAddBtnVisibility(View.GONE);
				}
				for (int i = 0; i < preAudios.size(); i++) {
					final String preAudio = preAudios.get(i);
					final VoiceRecordView tempAudioView = new VoiceRecordView(
							activity);
					tempAudioView
							.setDeleteListener(new cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView.DeleteListener() {

								@Override
								public void onDelete() {
									audioContainer
											.removeView(tempAudioView);
									if (tempAudioView.getFileId() != null) {
										fileIds.remove(tempAudioView
												.getFileId());
									}
								}
							});
					// The row gets the shared fileIds and audioFileIds lists and the current
					// recordSeconds field, which is 0 unless a recording was made.
					tempAudioView.downloadRecord(preAudio,
							preAudioIds.get(i), recordSeconds, fileIds,
							audioFileIds);

					audioContainer.addView(tempAudioView);
				}
			}

			JSONArray afterImageJsonArray = new JSONArray(jsonAfter);
			if (afterImageJsonArray.length() > 0) {
				List<String> afterImages = new ArrayList<String>();
				List<String> afterImageIds = new ArrayList<String>();
				for (int i = 0; i < afterImageJsonArray.length(); i++) {
					JSONObject temp = (JSONObject) afterImageJsonArray
							.get(i);
					afterImages.add(domain
							+ StringUtil.nullToEmpty(temp
									.getString("filePath")));
					afterImageIds.add(StringUtil.nullToEmpty(temp
							.getString("attachmentId")));
				}
				afterImageShow.addUploadedImages(afterImages,
						afterImageIds, "3");
				if (!afterImages.isEmpty()) {
					afterImageShow.setVisibility(View.VISIBLE);
					afterImageShow.setAddBtnVisibility(View.GONE);
				}
			}

			JSONArray middleImageJsonArray = new JSONArray(jsonMiddle);
			if (middleImageJsonArray.length() > 0) {
				List<String> middleImages = new ArrayList<String>();
				List<String> middleImageIds = new ArrayList<String>();
				for (int i = 0; i < middleImageJsonArray.length(); i++) {
					JSONObject temp = (JSONObject) middleImageJsonArray
							.get(i);
					middleImages.add(domain
							+ StringUtil.nullToEmpty(temp
									.getString("filePath")));
					middleImageIds.add(StringUtil.nullToEmpty(temp
							.getString("attachmentId")));
				}
				middleImageShow.addUploadedImages(middleImages,
						middleImageIds, "2");
				if (!middleImages.isEmpty()) {
					middleImageShow.setVisibility(View.VISIBLE);
					middleImageShow.setAddBtnVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 创建录音弹出框 */
	private void toggleRecordPopup() {
		// If the popup exists it is dismissed; otherwise it is built.
		if (recordPopup != null) {
			recordPopup.dismiss();
		} else {
			createRecordPopup();
		}
	}

	/**
	 * Inflates the hint layout and creates the recorder. The press-and-hold recording is driven by
	 * RecordTouchListener on the record button. The popup is focusable and has a background
	 * drawable set.
	 */
	private void createRecordPopup() {
		View parent = LayoutInflater.from(this).inflate(
				R.layout.voice_rcd_hint_window, null);
		audioRecorder = new VoiceRecorder();
		volumeImage = (ImageView) parent.findViewById(R.id.volume);
		recordButton = (Button) parent.findViewById(R.id.recordBtn);
		recordingLayout = (LinearLayout) parent
				.findViewById(R.id.voice_rcd_hint_rcding);
		tooShortLayout = (LinearLayout) parent
				.findViewById(R.id.voice_rcd_hint_tooshort);
		recordButton.setOnTouchListener(new RecordTouchListener());
		recordPopup = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		recordPopup.setFocusable(true);
		recordPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	private void addAudioRecord(String filePath, int seconds) {
		audioPaths.add(filePath);
		audioDurations.add(String.valueOf(seconds));
		audioAdapter.notifyDataSetChanged();
		audioListView.setSelection(audioListView.getCount() - 1);
	}

	/**
	 * Starts recording, then schedules the first volume poll after 300 ms. volumeRunnable
	 * reschedules itself, so polling ends only through stopRecording or onDestroy.
	 */
	private void startRecording(String fileName) {
		audioRecorder.startRecording(fileName);
		uiHandler.postDelayed(volumeRunnable, VOLUME_INTERVAL_MS);
	}

	/**
	 * The pending stop and the volume poll are removed first, so neither runs after the recorder
	 * has stopped. The icon then goes back to the lowest level.
	 */
	private void stopRecording() {
		uiHandler.removeCallbacks(stopRecordRunnable);
		uiHandler.removeCallbacks(volumeRunnable);
		audioRecorder.stopRecording();
		volumeImage.setImageResource(R.drawable.event_collect_audio_amp1);
	}

	@Override
	protected void onDestroy() {
		// Stops playback, removes the upload observers, clears every pending handler callback, and
		// stops the recorder if one was created.
		AudioPlayer.stop();
		FileUploadListActivity.resultObservable.deleteObservers();
		uiHandler.removeCallbacksAndMessages(null);
		if (audioRecorder != null) {
			audioRecorder.stopRecording();
		}
		super.onDestroy();
	}

	/**
	 * The amplitude is cut to an int, and each pair of levels maps to one of seven images. A value
	 * of 5.8 becomes 5 and shows amp3; 12 or more shows amp7.
	 */
	private void setVolumeIcon(double amp) {
		int level = (int) amp;
		switch (level) {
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
	 * Reads the recorder's amplitude every 300 ms while recording and updates the volume icon.
	 */
	private Runnable volumeRunnable = new Runnable() {
		@Override
		public void run() {
			double amp = audioRecorder.getNormalizedAmplitude();
			setVolumeIcon(amp);
			uiHandler.postDelayed(this, VOLUME_INTERVAL_MS);
		}
	};

	private Runnable stopRecordRunnable = new Runnable() {
		@Override
		public void run() {
			stopRecording();
		}
	};

	class RecordTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			// Without the external storage directory the touch is not consumed, so nothing is
			// recorded.
			if (!Environment.getExternalStorageDirectory().exists()) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!Environment.getExternalStorageDirectory().exists()) {

					return false;
				} else {
					// Press-down shows the pressed background, stores the start time and starts
					// recording to a file named after it.
					v.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
					recordStartTime = System.currentTimeMillis();
					recordFileName = recordStartTime + ".amr";
					startRecording(recordFileName);

				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture stops recording at once, with no delay and no duration
				// check.
				v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
				stopRecording();
				break;
			// On release, recording continues for one more second (stopRecordRunnable runs after
			// 1000 ms). The duration is measured to the release and checked after 1300 ms, once
			// that stop has run.
			case MotionEvent.ACTION_UP:
				// 判断语音时间;
				// 处理逻辑 语音时间少于一秒钟则显示时间太短，否则提交
				recordEndTime = System.currentTimeMillis();
				uiHandler.postDelayed(stopRecordRunnable, 1 * 1000);

				recordPopup.dismiss();

				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
						// The end time is the release time, and integer division truncates.
						// A 2400 ms press gives 2 seconds.
						recordSeconds = (int) ((recordEndTime - recordStartTime) / 1000);
						// A press shorter than 1000 ms gives 0, for example 900 ms, so the
						// too-short hint replaces the recording hint for 700 ms and nothing is
						// uploaded.
						if (recordSeconds < 1) {
							recordingLayout.setVisibility(View.GONE);
							tooShortLayout.setVisibility(View.VISIBLE);
							uiHandler.postDelayed(new Runnable() {
								public void run() {
									tooShortLayout.setVisibility(View.GONE);
									recordingLayout.setVisibility(View.VISIBLE);
								}
							}, 700);
							return;
						} else {

							// A long enough recording becomes a row that uploads the file with its
							// length and the shared id lists. Deleting the row removes its id from
							// fileIds.
							final VoiceRecordView tempAudioView = new VoiceRecordView(
									activity);
							tempAudioView
									.setDeleteListener(new cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView.DeleteListener() {

										@Override
										public void onDelete() {
											audioContainer
													.removeView(tempAudioView);
											if (tempAudioView.getFileId() != null) {
												fileIds.remove(tempAudioView
														.getFileId());
											}
										}
									});
							tempAudioView.uploadRecord(recordFileName,
									recordSeconds, fileIds, audioFileIds);

							audioContainer.addView(tempAudioView);
						}
					}
				}, 1300);
			}
			// Returning true consumes the press, so this listener also gets the later move and
			// release events.
			return true;
		}
	}

}
