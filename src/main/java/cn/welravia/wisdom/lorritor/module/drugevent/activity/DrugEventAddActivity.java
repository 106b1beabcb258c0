/*
 * Runs the form for adding or editing an anti-drug event, then optionally moves the saved event
 * into a workflow step. initViews wires widgets and click handlers, and initData sets edit mode
 * before loadDetail fills the dictionaries, form fields, need checkboxes and existing image and
 * audio attachments from one server reply. Save, submit and archive each go through
 * validateBaseInfo and saveOrSubmit, which build the shared submitParams map. Only a submit reply
 * reveals the handling panel, fills the next-step spinner and calls requestNextNodes, whose shared
 * workflowCallback decides which handler picker is shown. Pickers report back through onNewIntent
 * or onActivityResult, and submitHandle sends the chosen step, while audio is recorded by holding
 * a button in a popup driven by one Handler.
 */
package cn.welravia.wisdom.lorritor.module.drugevent.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseFlowMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForPerson;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecorder;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import app.adapter.VoiceRecordAdapter;
import app.category.SuggestDialog;
import app.model.eventtype.AudioPlayer;
import daldenix.DaldeNixBo;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the audio button; every other widget gets its own anonymous
 * listener.
 */
public class DrugEventAddActivity extends BaseActivity implements
		OnClickListener {

	private BaseTitleView titleView;
	private LinearLayout contentLayout;
	/**
	 * The first three buttons sit in btnLayout, which a successful submit hides, and
	 * handleSubmitButton is shown at that point in their place.
	 */
	private Button saveButton, submitButton, toFileButton, handleSubmitButton;
	private ScrollView scrollView;
	private BaseFlowMenuView todoFlowMenu; // 处理信息title

	private ExpandSelectText addictNameView; // 姓名
	private ExpandText addictIdCardView; // 身份证号
	private ExpandText addictGridPathView; // 网格路径
	private ExpandText addictDrugVarView; // 涉毒品种
	private LinearLayout needLayout; // 帮扶需求
	private ExpandDialogSpinner socialSituationSpinner; // 社会情况
	private ExpandEditText contactUserView; // 联系人员
	private ExpandEditText contactTelView; // 联系电话
	/**
	 * The three image sections match attachment eventSeq values "1", "2" and "3" in loadDetail and
	 * showAttachments.
	 */
	private ExpandImageShow preAttachmentShow, middleAttachmentShow,
			afterAttachmentShow;

	private LinearLayout otherLayout; // 处理信息
	private LinearLayout todoLayout; // 处理内容

	private ComDialogSpinner nextStepSpinner; // 下一环节名称
	private ComClickForPerson defaultPeoplePicker, handlePeoplePicker; // 发送对象
	private ComClickForText adviceText, fileTipText; // 办理意见
	private SuggestDialog tipDialog; // 常用语对话框
	private SuggestDialog adviceTipDialog; // 常用语对话框
	private LinearLayout btnLayout; // 按钮布局

	private LinearLayout audioLayout;
	private Button audioButton; // 添加录音按钮
	private Button recordButton; // 录音按钮
	private ImageView volumeImage; // 音量图标
	private LinearLayout recordingHintLayout, tooShortHintLayout;

	private VoiceRecorder voiceRecorder; // 录音
	private PopupWindow voicePopupWindow;
	/**
	 * Milliseconds between volume icon refreshes; volumeUpdater reposts itself with this delay, so
	 * the icon changes about three times a second while recording.
	 */
	private static final int VOLUME_REFRESH_DELAY = 300; // 更新音量间隔时间
	/**
	 * Both are System.currentTimeMillis values; their difference divided by 1000 and truncated
	 * gives recordSeconds.
	 */
	private long recordStartTime, recordEndTime;// 录音开始、结束时间
	private int recordSeconds; // 录音时长
	/**
	 * Built from the start time plus ".amr", so a press at time 1234567 records to "1234567.amr".
	 */
	private String recordFileName; // 录音文件名

	private VoiceRecordAdapter dataHelper;
	private ListViewNoScroll listView;

	private DaldeNixBo drugEventService;
	/**
	 * Null for a new event until a submit reply supplies it; set from the "daldeNixId" extra in
	 * edit mode. saveOrSubmit sends it only when it is not null.
	 */
	private String daldeNixId;

	/**
	 * nodeId, transitionCode and nodeName come from the first next-step node or from the spinner's
	 * comma-joined value; curNodeName comes from the submit reply. requestNextNodes sends all
	 * four.
	 */
	private String nodeName, transitionCode, nodeId, curNodeName; // 下一环节信息
	/**
	 * The chosen handler, sent by submitHandle as nextUserIds and nextOrgIds; validateHandleInfo
	 * rejects an empty handleUserIds while either picker is visible.
	 */
	private String handleUserIds, handleOrgIds, handleUserNames; // 人员ids
	/**
	 * Filled by workflowCallback's "user" branch and passed on to DrugHandlePersonActivity from
	 * the default picker.
	 */
	private String defaultUserIds, defaultOrgIds, defaultUserNames;
	private String domain; // 图片前缀

	/**
	 * Created once in initViews and reused for every requestNextNodes call.
	 */
	private ResponseCallback workflowCallback; // 下一环节办理人员

	/**
	 * Filled by loadDetail; getDrugVarNames uses it to turn the drug variety codes from the
	 * person-select screen into display names.
	 */
	private List<SpinnerItem> drugVarDict = new ArrayList<SpinnerItem>();//涉毒品种字典
	private String ciRsId, drugId; // 涉毒人员Id、毒品Id
	private String drugVar; // 涉毒品种

	/**
	 * Reused across every save, submit and archive click, so keys from an earlier call stay unless
	 * overwritten; saveOrSubmit therefore removes "isSubmit" and "advice" explicitly.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	private Map<String, String> handleParams = new HashMap<String, String>();

	/**
	 * initData seeds this with a "无" entry whose value is empty, and loadDetail appends the
	 * dictionary items after it.
	 */
	private List<SpinnerItem> socialSituationItems = new ArrayList<SpinnerItem>();

	/**
	 * Non-audio attachments from loadDetail, sorted by eventSeq into the three image sections.
	 */
	private List<JSONObject> preAttachments = new ArrayList<JSONObject>();
	private List<JSONObject> middleAttachments = new ArrayList<JSONObject>();
	private List<JSONObject> afterAttachments = new ArrayList<JSONObject>();
	/**
	 * audioPaths and audioAttachmentIds are parallel lists: index i of each describes the same
	 * existing audio clip.
	 */
	private List<String> audioPaths = new ArrayList<String>();

	private Handler handler = new Handler();

	private List<String> pendingFileIds = new ArrayList<String>();
	private List<String> pendingFileNames = new ArrayList<String>();
	/**
	 * Passed to VoiceRecordView.uploadRecord with every new recording.
	 */
	private List<String> recordFileIds = new ArrayList<String>();
	/**
	 * Ids of newly recorded clips; it is handed to uploadRecord, entries are removed when a clip
	 * is deleted, and getAllFileIds appends the whole list.
	 */
	private List<String> addFileIds = new ArrayList<String>();

	/**
	 * Reused by requestNextNodes, which overwrites all five keys on each call.
	 */
	private Map<String, String> nodeParams = new HashMap<String, String>();

	/**
	 * Set only when the "daldeNixId" extra is present; a submit in this mode also sets the DataMgr
	 * refresh flag.
	 */
	private boolean isEditMode = false;

	/**
	 * Server attachment ids of existing audio clips removed by the user; getDeletedFileIds sends
	 * them with every save or handle request.
	 */
	private List<String> deletedAudioIds = new ArrayList<String>();

	private List<String> audioAttachmentIds = new ArrayList<String>();

	/**
	 * Looks up each widget and attaches its listener; it also creates workflowCallback and the
	 * voice popup once, for reuse on every later request and recording.
	 */
	@Override
	protected void initViews() {
		titleView = (BaseTitleView) findViewById(R.id.titleView);
		titleView.setTitletText("禁毒事件新增");
		titleView.setRightButtonVisibility(View.GONE);

		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		addictNameView = (ExpandSelectText) findViewById(R.id.addictName);
		// The person-select screen is started without a request code; the chosen person comes back
		// through the first branch of onNewIntent, which needs both ciRsId and drugId extras.
		addictNameView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent personSelectIntent = new Intent(context,
						DrugPopSelectActivity.class);
				startActivity(personSelectIntent);
			}
		});

		addictIdCardView = (ExpandText) findViewById(R.id.addictIdCard);
		addictGridPathView = (ExpandText) findViewById(R.id.addictGridPath);
		addictDrugVarView = (ExpandText) findViewById(R.id.addictDrugVarName);

		needLayout = (LinearLayout) findViewById(R.id.needLayout);
		socialSituationSpinner = (ExpandDialogSpinner) findViewById(R.id.drugSocialSituation);
		contactUserView = (ExpandEditText) findViewById(R.id.contactUser);
		contactTelView = (ExpandEditText) findViewById(R.id.contactTel);

		drugEventService = new DaldeNixBo(this.context);
		btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
		saveButton = (Button) findViewById(R.id.save);
		// Save passes "" so saveOrSubmit sends no "isSubmit" flag and closes the screen on
		// success.
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the advice field must come before validation, because validateBaseInfo
				// and saveOrSubmit both test its visibility to decide whether advice is required
				// and sent.
				fileTipText.setVisibility(View.GONE);
				if (validateBaseInfo()) {
					saveOrSubmit("");
				}
			}
		});
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fileTipText.setVisibility(View.GONE);

				// Disables adding audio and hides the clip delete buttons and the three image add
				// buttons, so the attachments are fixed once the event is submitted.
				audioButton.setEnabled(false);
				// 隐藏录音删除按钮
				hideAudioDeleteButtons();
				preAttachmentShow.setAddBtnVisibility(View.GONE);
				middleAttachmentShow.setAddBtnVisibility(View.GONE);
				afterAttachmentShow.setAddBtnVisibility(View.GONE);

				if (validateBaseInfo()) {

					if (isEditMode == true) {
						DataMgr.getInstance().setRefreshList(true);
					}

					// Type "1" makes saveOrSubmit reveal the handling panel on success instead of
					// leaving the screen.
					saveOrSubmit("1");
				}
			}
		});
		toFileButton = (Button) findViewById(R.id.toFile);
		toFileButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Archive shows the advice field, which makes it required by validateBaseInfo and
				// sent as "advice" by saveOrSubmit.
				fileTipText.setVisibility(View.VISIBLE);
				if (validateBaseInfo()) {
					saveOrSubmit("2");
				}
			}
		});

		fileTipText = (ComClickForText) findViewById(R.id.fileTip);
		fileTipText.setImageBttonResource(R.drawable.btn_tip_event);
		fileTipText.setEditTextEnabled(true);
		fileTipText.setButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built on first use and reused; a selection writes its "itemTip"
				// into both the displayed text and the value.
				if (tipDialog == null) {
					tipDialog = new SuggestDialog(context,
							new SuggestDialog.OnSuggestSelectListener() {

								@Override
								public void onSelect(Map<String, Object> item) {
									fileTipText.setText(item.get("itemTip")
											.toString());
									fileTipText.setValue(item.get("itemTip")
											.toString());
								}
							});
				}
				tipDialog.show();
			}
		});

		handleSubmitButton = (Button) findViewById(R.id.handleSubmit);
		handleSubmitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs only after the panel was revealed by a submit, since the button starts
				// hidden inside the handling area.
				if (validateHandleInfo()) {
					submitHandle();
				}
			}
		});

		// 办理信息
		otherLayout = (LinearLayout) findViewById(R.id.otherLayout);

		todoFlowMenu = (BaseFlowMenuView) findViewById(R.id.todoLayoutTop);
		todoLayout = (LinearLayout) findViewById(R.id.todoLayout);
		nextStepSpinner = (ComDialogSpinner) findViewById(R.id.nextStep);
		nextStepSpinner.setListDialogCleanBtnVisible(false);
		nextStepSpinner.setAfterClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The value has the form "nodeId,transitionCode,nodeName", built in saveOrSubmit.
				// The -1 limit keeps trailing empty fields: "12,," splits into ["12", "", ""], so
				// nodes[2] exists even when the node name is empty.
				String nextStepValue = nextStepSpinner.getSelectedItemValue();
				String[] nodes = nextStepValue.split(",", -1);
				// nodeId,transitionCode,nodeName
				transitionCode = nodes[1];
				nodeId = nodes[0];
				nodeName = nodes[2];
				// Choosing a step asks the server again for its handler mode, which resets the
				// handler fields through updateHandleLayout.
				requestNextNodes();
			}
		});
		defaultPeoplePicker = (ComClickForPerson) findViewById(R.id.defaultPeople);
		defaultPeoplePicker.setButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends both the server defaults and the current choice; the choice comes back in
				// the userIds, userNames and orgIds branch of onNewIntent, because no request code
				// is used.
				Intent handleIntent = new Intent(context,
						DrugHandlePersonActivity.class);
				handleIntent.putExtra("defaultUserNames", defaultUserNames);
				handleIntent.putExtra("defaultUserIds", defaultUserIds);
				handleIntent.putExtra("defaultOrgIds", defaultOrgIds);
				handleIntent.putExtra("userIds", handleUserIds);
				handleIntent.putExtra("userNames", handleUserNames);
				handleIntent.putExtra("orgIds", handleOrgIds);
				handleIntent.putExtra("module", "add");
				startActivity(handleIntent);
			}
		});

		handlePeoplePicker = (ComClickForPerson) findViewById(R.id.handlePeople);
		handlePeoplePicker.setButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the default picker, this one passes the step's transitionCode and nodeId
				// and the event id rather than the default user lists.
				Intent handleIntent = new Intent(context,
						DrugHandlePersonActivity.class);
				handleIntent.putExtra("transitionCode", transitionCode);
				handleIntent.putExtra("eventId", daldeNixId);
				handleIntent.putExtra("nodeId", nodeId);
				handleIntent.putExtra("userIds", handleUserIds);
				handleIntent.putExtra("userNames", handleUserNames);
				handleIntent.putExtra("orgIds", handleOrgIds);
				handleIntent.putExtra("module", "add");
				startActivity(handleIntent);
			}
		});

		adviceText = (ComClickForText) findViewById(R.id.tip);
		adviceText.setImageBttonResource(R.drawable.btn_tip_event);
		adviceText.setEditTextEnabled(true);
		adviceText.setButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adviceTipDialog == null) {
					adviceTipDialog = new SuggestDialog(context,
							new SuggestDialog.OnSuggestSelectListener() {

								@Override
								public void onSelect(Map<String, Object> item) {
									adviceText.setText(item.get("itemTip")
											.toString());
									adviceText.setValue(item.get("itemTip")
											.toString());
								}
							});
				}
				adviceTipDialog.show();
			}
		});

		// selStatus "org" shows the handle picker, "user" shows the default picker and stores the
		// server defaults, and "no" hides both; a missing selStatus leaves the layout as it was.
		workflowCallback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String success) {
				try {
					JSONObject response = new JSONObject(success);
					JSONObject data = response.getJSONObject("data");
					if (!data.isNull("selStatus")) {
						String selStatus = JsonUtil.getStringOrEmpty(data,
								"selStatus");
						if ("org".equals(selStatus)) { // 选择班次
							updateHandleLayout("org");
						} else if ("user".equals(selStatus)) { // 选择人员
							// updateHandleLayout clears handleUserIds and the picker value, so it
							// must run before the defaults and any auto-selection below are
							// assigned.
							updateHandleLayout("user");
							defaultUserIds = data.getString("userIds");
							defaultUserNames = data.getString("userNames");
							defaultOrgIds = data.getString("orgIds");

							// With userNames "A" there is one name and the handler is preselected;
							// with "A,B" there are two, and the user has to choose through the
							// picker.
							String[] names = defaultUserNames.split(",");
							if (names.length == 1) {
								handleUserIds = JsonUtil.getStringOrEmpty(
										data, "userIds");
								handleUserNames = JsonUtil.getStringOrEmpty(
										data, "userNames");
								handleOrgIds = JsonUtil.getStringOrEmpty(data,
										"orgIds");
								defaultPeoplePicker.setValue(handleUserNames);
							}

						} else if ("no".equals(selStatus)) {
							updateHandleLayout("");
						}
					}

				} catch (Exception ex) {
					// A reply without "data", or with a missing userIds, userNames or orgIds field
					// in the "user" case, ends here, so the previous layout and choices stay.
					ex.printStackTrace();
				}
			}
		};

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		preAttachmentShow = (ExpandImageShow) findViewById(R.id.preShow);
		middleAttachmentShow = (ExpandImageShow) findViewById(R.id.middleShow);
		afterAttachmentShow = (ExpandImageShow) findViewById(R.id.afterShow);

		audioButton = (Button) findViewById(R.id.audio);
		audioButton.setOnClickListener(this);
		// voicePopupWindow is still null at this point, so this call builds the popup and recorder
		// instead of dismissing.
		toggleVoicePopup(); // 初始化录音
		audioLayout = (LinearLayout) findViewById(R.id.audioLayout);

	}

	/**
	 * 隐藏录音删除按钮
	 */
	private void hideAudioDeleteButtons() {
		// Casts every child to VoiceRecordView; both addView calls on audioLayout in this class
		// add one.
		int count = audioLayout.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				VoiceRecordView recordView = (VoiceRecordView) audioLayout
						.getChildAt(i);

				recordView.setDelVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each known mode clears handleUserIds and handleOrgIds, but not handleUserNames; null or any
	 * other string changes nothing.
	 */
	private void updateHandleLayout(String mode) {
		if (mode != null) {
			if ("org".equals(mode)) { // 选择班次
				defaultPeoplePicker.setVisibility(View.GONE); // 不选择人员
				handlePeoplePicker.setVisibility(View.VISIBLE); // 选择班次
				handleUserIds = "";
				handleOrgIds = "";
				handlePeoplePicker.setValue("");
			} else if ("user".equals(mode)) { // 选择人员
				handlePeoplePicker.setVisibility(View.GONE); // 不选择班次
				defaultPeoplePicker.setVisibility(View.VISIBLE); // 选择人员
				defaultPeoplePicker.setValue("");
				handleUserIds = "";
				handleOrgIds = "";
			} else if ("".equals(mode)) {
				handlePeoplePicker.setVisibility(View.GONE); // 不选择班次
				defaultPeoplePicker.setVisibility(View.GONE); // 不选择人员
				handleUserIds = "";
				handleOrgIds = "";
			}
		}
	}

	@Override
	protected void initData() {
		// The id extra decides edit mode. Without it, loadDaldeNix is called with a null
		// id.
		if (getIntent().getStringExtra("daldeNixId") != null) {
			daldeNixId = getIntent().getStringExtra("daldeNixId");
			titleView.setTitletText("禁毒事件编辑");
			isEditMode = true;
		}

		// The empty-valued "无" entry goes first so it heads the list before loadDetail appends the
		// server items.
		SpinnerItem item = new SpinnerItem("无", "");
		socialSituationItems.add(item);
		loadDetail();
	}

	/**
	 * 加载禁毒事件信息
	 */
	private void loadDetail() {
		// Requests the event and its dictionaries with daldeNixId, which is null for a new event;
		// everything below runs only when the reply has "data".
		drugEventService.loadDaldeNix(new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String success) {

				try {
					JSONObject response = new JSONObject(success);
					if (!response.isNull("data")) {
						JSONObject data = response.getJSONObject("data");
						// Appended after the "无" entry added in initData; the spinner receives the
						// combined list.
						socialSituationItems
								.addAll(DictListUtils.parseItemsFromObject(data, "drugSocailSituationDict"));
						socialSituationSpinner
								.setSpinnerItem(socialSituationItems);
						drugVarDict.addAll(DictListUtils.parseItemsFromObject(data, "drugVarDict"));
						
						JSONObject daldeNixEvent = data
								.getJSONObject("daldeNixEvent");
						FormViewHelper.setValuesFromJson(contentLayout,
								daldeNixEvent);
						addictNameView.setSelectValue(JsonUtil
								.getStringOrEmpty(daldeNixEvent,
										"addictName"));
						ciRsId = JsonUtil.getStringOrEmpty(
								daldeNixEvent, "ciRsId");
						drugId = JsonUtil.getStringOrEmpty(
								daldeNixEvent, "drugId");

						// Each drugContentDict entry becomes a row whose hidden-purpose checkId
						// text holds the code and whose icon's selected state is the only record
						// of the choice; collectContent and fillContentChecks both read that
						// state.
						JSONArray dict = data.getJSONArray("drugContentDict");

						if (dict != null && dict.length() > 0) {
							int size = dict.length();
							for (int i = 0; i < size; i++) {
								JSONObject check = dict.getJSONObject(i);

								View view = LayoutInflater.from(context)
										.inflate(R.layout.activity_drug_need_item,
												null);

								final RelativeLayout checkLayout = (RelativeLayout) view
										.findViewById(R.id.checkLayout);
								final TextView idView = (TextView) view
										.findViewById(R.id.checkId);
								TextView nameView = (TextView) view
										.findViewById(R.id.checkName);
								final ImageView checkIcon = (ImageView) view
										.findViewById(R.id.checkIcon);

								checkLayout
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// Toggles the selected flag, so a second tap on the
												// row clears a choice.
												if (checkIcon.isSelected()) {
													checkIcon.setSelected(false);
												} else {
													checkIcon.setSelected(true);
												}
											}
										});

								idView.setText(JsonUtil.getStringOrEmpty(
										check, "dictGeneralCode"));
								nameView.setText(JsonUtil.getStringOrEmpty(
										check, "dictName"));

								needLayout.addView(view);
							}
						}

						// Must run after the rows are inflated, because it matches codes against
						// needLayout's children.
						fillContentChecks(JsonUtil.getStringOrEmpty(
								daldeNixEvent, "content"));

						domain = JsonUtil.getStringOrEmpty(data, "domain");
						JSONArray attachments = data.getJSONArray("listAtta");
						if (attachments != null && attachments.length() > 0) {
							int size = attachments.length();
							for (int i = 0; i < size; i++) {
								JSONObject attachment = attachments
										.getJSONObject(i);
								// The full address is domain followed by the stored filePath.
								String path = domain
										+ JsonUtil.getStringOrEmpty(attachment,
												"filePath");
								String attachmentId = JsonUtil
										.getStringOrEmpty(attachment,
												"attachmentId");
								String eventSeq = JsonUtil.getStringOrEmpty(
										attachment, "eventSeq");
								// Audio is detected by suffix, case-insensitively: "a.mp3" becomes
								// "A.MP3" and matches. Other files go to the section named by
								// eventSeq, and any other eventSeq is dropped.
								if (path.toUpperCase().endsWith(".AMR")
										|| path.toUpperCase().endsWith(".MP3")) {
									audioPaths.add(path);
									audioAttachmentIds.add(attachmentId);
								} else {
									if ("1".equals(eventSeq)) {
										preAttachments.add(attachment);
									} else if ("2".equals(eventSeq)) {
										middleAttachments.add(attachment);
									} else if ("3".equals(eventSeq)) {
										afterAttachments.add(attachment);
									}
								}
							}

							// Builds a clip view per existing audio file; deleting it removes the
							// view and records the server id in deletedAudioIds so the next
							// request deletes it.
							for (int i = 0; i < audioPaths.size(); i++) {
								final String path = audioPaths.get(i);

								final String attachmentId = audioAttachmentIds
										.get(i);
								final VoiceRecordView voiceView = new VoiceRecordView(
										context);
								voiceView
										.setDeleteListener(new VoiceRecordView.DeleteListener() {

											@Override
											public void onDelete() {
												audioLayout
														.removeView(voiceView);
												deletedAudioIds
														.add(attachmentId);
												if (voiceView.getFileId() != null) {
													addFileIds.remove(voiceView
															.getFileId());
												}
											}
										});

								// Only the first clip keeps its label visible; the rest hide it
								// but keep its space.
								if (i != 0) { // 除第一个文件，不显示标签
									voiceView.getLabelView().setVisibility(
											View.INVISIBLE);
								}
								voiceView.downloadFile(path);
								audioLayout.addView(voiceView);
							}

							// The image sections are filled inside the branch for a non-empty
							// listAtta.
							showAttachments(preAttachmentShow, preAttachments,
									"1");
							showAttachments(middleAttachmentShow,
									middleAttachments, "2");
							showAttachments(afterAttachmentShow,
									afterAttachments, "3");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, daldeNixId);
	}

	/**
	 * Converts each attachment into the map form the image widget takes: full address, file name,
	 * stored path, domain and attachment id, with the section's eventSeq under the "fileId" key.
	 */
	private void showAttachments(ExpandImageShow show,
			List<JSONObject> attachments, String eventSeq) {
		if (attachments != null && attachments.size() > 0) {
			List<Map<String, String>> beforeIds = new ArrayList<Map<String, String>>();
			for (int i = 0; i < attachments.size(); i++) {
				Map<String, String> item = new HashMap<String, String>();
				JSONObject attachment = attachments.get(i);
				item.put("fullPath", domain
						+ JsonUtil.getStringOrEmpty(attachment, "filePath"));
				item.put("fileName",
						JsonUtil.getStringOrEmpty(attachment, "fileName"));
				item.put("uploadedUrl",
						JsonUtil.getStringOrEmpty(attachment, "filePath"));
				item.put("domain", domain);
				item.put("id",
						JsonUtil.getStringOrEmpty(attachment, "attachmentId"));
				item.put("fileId", eventSeq);
				beforeIds.add(item);
			}
			show.setImagesFromMaps(beforeIds);
		}
	}

	/**
	 * Requires a name; the phone is optional, but a non-empty value must pass the mobile, phone or
	 * tel check, so "" passes and text failing all three is rejected. Advice is required only
	 * while fileTipText is visible, which is the archive case.
	 */
	private boolean validateBaseInfo() {
		// 检查姓名
		if ("".equals(addictNameView.getTextValue())) {
			TipsToast.showShortWarning(context, "姓名不能为空");
			return false;
		}

		// 检查联系电话
		if (!"".equals(contactTelView.getValue())
				&& !ValidateUtil.isMobileNumber(contactTelView.getValue())) {
			if (!ValidateUtil.isPhoneNumber(contactTelView.getValue())
					&& !ValidateUtil.isTelNumber(contactTelView.getValue())) {
				TipsToast.showShortWarning(context, "联系电话输入异常");
				return false;
			}

		}

		if (fileTipText.getVisibility() == View.VISIBLE
				&& "".equals(fileTipText.getText())) {
			TipsToast.showShortWarning(context, "办理意见不能为空");
			return false;
		}

		return true;
	}

	/**
	 * 校验参数
	 */
	private boolean validateHandleInfo() {
		// 检查下一环节是否存在
		if ("".equals(nextStepSpinner.getSelectedItemValue())) {
			TipsToast.showShortWarning(context, "下一环节不能为空");
			return false;
		}

		// 检查下一环节办理人员是否存在
		if (defaultPeoplePicker.getVisibility() == View.VISIBLE
				|| handlePeoplePicker.getVisibility() == View.VISIBLE) {
			if (handleUserIds == null || "".equals(handleUserIds)) {
				TipsToast.showShortWarning(context, "办理人不能为空");
				return false;
			}
		}

		// 检查办理意见
		if ("".equals(adviceText.getText())) {
			TipsToast.showShortWarning(context, "办理意见不能为空");
			return false;
		}

		// 检查办理意见长度
		try {
			if (!"".equals(adviceText.getText())) {
				// GBK stores a Chinese character in two bytes, so 1024 Chinese characters give
				// 2048 bytes and pass, while 1025 give 2050 and are rejected. An encoding error is
				// only printed and the length check then passes.
				if (adviceText.getText().getBytes("GBK").length > 2048) {
					TipsToast.showShortWarning(context, "办理意见长度大于2048");
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Sends the step chosen on the handling panel. daldeNixId was taken from the submit
	 * response.
	 */
	private void submitHandle() {
		handleParams.put("daldeNixId", daldeNixId);
		handleParams.put("nodeName", nodeName);
		handleParams.put("nextUserIds", handleUserIds);
		handleParams.put("nextOrgIds", handleOrgIds);
		handleParams.put("advice", adviceText.getText());

		DialogHelper.showLoading(context, "数据提交中...");
		// The handle request gets only the image sections' newly added ids, not the audio ids in
		// addFileIds, plus every deleted id.
		drugEventService.updateDaldeNixWithAttachments(
				new ResponseCallback(context) {

					@Override
					protected void onSuccess2(String success) {
						DialogHelper.dismissLoading(context);
						try {
							JSONObject response = new JSONObject(success);
							if (!response.isNull("data")) {
								JSONObject data = response.getJSONObject("data");
								String desc = response.getString("desc");
								String resultCode = data
										.getString("resultCode");
								// On resultCode "0" the list screen opens with fromModule "add"
								// and this one closes; any other code shows desc and keeps the
								// form.
								if ("0".equals(resultCode)) { // 成功
									TipsToast.showShortSuccess(context, desc);
									Intent intent = new Intent(context,
											DrugEventListActivity.class);
									intent.putExtra("fromModule", "add");
									startActivity(intent);
									finish();
								} else {
									TipsToast.showShortError(context, desc);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}, handleParams, getAddFileIds(), getDeletedFileIds());
	}

	/**
	 * 保存、提交或归档
	 * 
	 * @param type
	 *            ""-保存 1-提交 2-归档
	 */
	private void saveOrSubmit(final String type) {

		if (daldeNixId != null) {
			submitParams.put("daldeNixId", daldeNixId);
		}

		// 去掉上次的提交标识
		submitParams.remove("isSubmit");
		if (!"".equals(type)) {
			submitParams.put("isSubmit", type);
		}

		// The advice key is sent only while the field is visible, so a save after an archive
		// attempt does not resend old advice.
		if (fileTipText.getVisibility() == View.VISIBLE) {
			submitParams.put("advice", fileTipText.getText());
		} else {
			submitParams.remove("advice");
		}

		submitParams.put("ciRsId", ciRsId);
		submitParams.put("drugId", drugId);

		// Must run before the request, since it writes the "content" key into submitParams.
		collectContent();
		submitParams.put("drugSocialSituation",
				socialSituationSpinner.getSelectedItemValue());
		submitParams.put("contactUser", contactUserView.getValue());
		submitParams.put("contactTel", contactTelView.getValue());

		if ("1".equals(type)) {
			DialogHelper.showLoading(context, "数据提交中...");
		} else if ("2".equals(type)) {
			DialogHelper.showLoading(context, "数据归档中...");
		} else {
			DialogHelper.showLoading(context, "数据保存中...");
		}

		// Save sends all current attachment ids, including new recordings, plus every deleted id.
		drugEventService.saveDaldeNixWithAttachments(
				new ResponseCallback(context) {
					@Override
					protected void onSuccess2(String success) {
						DialogHelper.dismissLoading(context);
						try {
							JSONObject response = new JSONObject(success);
							if (!response.isNull("data")) {
								JSONObject data = response.getJSONObject("data");
								// Save and archive read resultCode; submit instead treats any
								// resultCode in data as failure and a reply without one as
								// success.
								if ("".equals(type) || "2".equals(type)) {
									String desc = response.getString("desc");
									String resultCode = data
											.getString("resultCode");
									if ("0".equals(resultCode)) { // 成功
										TipsToast
												.showShortSuccess(context, desc);
										Intent intent = new Intent(context,
												DrugEventListActivity.class);
										intent.putExtra("fromModule", "add");
										startActivity(intent);
										finish();
									} else {
										TipsToast.showShortError(context, desc);
									}
								} else {

									if (!data.isNull("resultCode")) {
										TipsToast.showShortError(
												context,
												JsonUtil.getStringOrEmpty(
														response, "desc"));
										return;
									}

									// Swaps the base buttons for the handling panel so the next
									// action is choosing a step and handler.
									otherLayout.setVisibility(View.VISIBLE);
									btnLayout.setVisibility(View.GONE);
									handleSubmitButton
											.setVisibility(View.VISIBLE);

									todoFlowMenu.setVisibility(View.VISIBLE);
									todoLayout.setVisibility(View.VISIBLE);

									// 滑动底部
									scrollView.post(new Runnable() {

										@Override
										public void run() {
											scrollView
													.fullScroll(View.FOCUS_DOWN);
										}
									});

									curNodeName = JsonUtil.getStringOrEmpty(
											data, "curNodeName");
									JSONObject daldeNix = data
											.getJSONObject("daldeNix");
									// submitHandle and requestNextNodes send this id next.
									daldeNixId = JsonUtil
											.getStringOrEmpty(daldeNix,
													"daldeNixId");

									// 下一环节名称列表
									JSONArray nextNodes = data
											.getJSONArray("nextTaskNodes");

									List<SpinnerItem> items = new ArrayList<SpinnerItem>();
									if (nextNodes != null
											&& nextNodes.length() > 0) {
										for (int i = 0; i < nextNodes.length(); i++) {

											JSONObject node = (JSONObject) nextNodes
													.get(i);

											// Display text is nodeNameZH and the value joins
											// nodeId, transitionCode and nodeName; nodeId "7",
											// transitionCode "t1", nodeName "check" gives
											// "7,t1,check", which the spinner listener splits
											// back. A missing nodeNameZH or nodeId throws and ends
											// the handler in the catch.
											items.add(new SpinnerItem(
													node.getString("nodeNameZH"),
													node.getString("nodeId")
															+ ","
															+ JsonUtil
																	.getStringOrEmpty(
																			node,
																			"transitionCode")
															+ ","
															+ JsonUtil
																	.getStringOrEmpty(
																			node,
																			"nodeName")));
										}
										nextStepSpinner
												.setSpinnerItem(items);
									}

									if (nextNodes != null
											&& nextNodes.length() > 0) {

										// The first node is preselected and requestNextNodes is
										// called, so the handler panel matches a step without the
										// user choosing one.
										JSONObject node = nextNodes
												.getJSONObject(0);
										transitionCode = JsonUtil
												.getStringOrEmpty(node,
														"transitionCode");
										nodeId = JsonUtil.getStringOrEmpty(
												node, "nodeId");
										nodeName = JsonUtil
												.getStringOrEmpty(node,
														"nodeName");
										String nodeZHName = JsonUtil
												.getStringOrEmpty(node,
														"nodeNameZH");
										nextStepSpinner
												.setSelectedByText(nodeZHName);

										requestNextNodes();
									}
								}
							} else {
								TipsToast.showShortError(context,
										JsonUtil.getStringOrEmpty(response,
												"desc"));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}, submitParams, getAllFileIds(), getDeletedFileIds());
	}

	/**
	 * 获取新选择的附件
	 */
	public List<String> getAddFileIds() {
		List<String> fileIds = new ArrayList<String>();
		fileIds.addAll(preAttachmentShow.getAddFileId());
		fileIds.addAll(afterAttachmentShow.getAddFileId());
		fileIds.addAll(middleAttachmentShow.getAddFileId());
		return fileIds;
	}

	/**
	 * 获取全部附件（图片及录音）
	 */
	public List<String> getAllFileIds() {
		List<String> fileIds = new ArrayList<String>();
		fileIds.addAll(preAttachmentShow.getValue());
		fileIds.addAll(afterAttachmentShow.getValue());
		fileIds.addAll(middleAttachmentShow.getValue());
		fileIds.addAll(addFileIds);
		return fileIds;
	}

	/**
	 * 获取删除的附件
	 */
	private List<String> getDeletedFileIds() {
		// Combines removals from all three image sections with removed existing audio clips.
		List<String> deleteIds = new ArrayList<String>();
		deleteIds.addAll(preAttachmentShow.getDelValue());
		deleteIds.addAll(afterAttachmentShow.getDelValue());
		deleteIds.addAll(middleAttachmentShow.getDelValue());
		deleteIds.addAll(deletedAudioIds);
		return deleteIds;
	}

	/**
	 * Sends the current and chosen step with the event id; the reply goes to workflowCallback,
	 * which switches the handler pickers.
	 */
	private void requestNextNodes() {
		nodeParams.put("curNodeName", curNodeName);
		nodeParams.put("transitionCode", transitionCode);
		nodeParams.put("nodeName", nodeName);
		nodeParams.put("nodeId", nodeId);
		nodeParams.put("daldeNixId", daldeNixId);
		drugEventService.submitDrugCheck(workflowCallback, nodeParams);
	}

	/**
	 * Expects the comma-wrapped form that collectContent builds: ",A,B," is cut to "A,B" and split
	 * into "A" and "B". Each code selects the first row whose checkId text matches, and unknown
	 * codes are ignored.
	 */
	private void fillContentChecks(String value) {
		if (!StringUtil.isBlankOrNullString(value)) {
			int count = needLayout.getChildCount();

			value = value.substring(1, value.length() - 1);
			String[] values = value.split(",");
			for (String v : values) {
				for (int i = 0; i < count; i++) {
					// Rows come from activity_drug_need_item, whose children are read as
					// LinearLayout here and in collectContent.
					LinearLayout layout = (LinearLayout) needLayout
							.getChildAt(i);
					TextView idView = (TextView) layout
							.findViewById(R.id.checkId);
					ImageView iconView = (ImageView) layout
							.findViewById(R.id.checkIcon);

					if (v.equals(idView.getText().toString())) {
						iconView.setSelected(true);
						break;
					}
				}
			}
		}
	}

	/**
	 * 将选中的内容字典表值组合
	 */
	private void collectContent() {
		// Joins selected row codes wrapped in commas: rows A and C selected out of A, B, C give
		// ",A,C,". With none selected the buffer is just ",", of length 1, so "content" is sent as
		// "".
		int count = needLayout.getChildCount();
		StringBuffer contents = new StringBuffer();
		contents.append(",");
		for (int i = 0; i < count; i++) {
			LinearLayout layout = (LinearLayout) needLayout.getChildAt(i);
			TextView idView = (TextView) layout.findViewById(R.id.checkId);
			ImageView iconView = (ImageView) layout
					.findViewById(R.id.checkIcon);

			if (iconView.isSelected()) {
				contents.append(idView.getText());
				contents.append(",");
			}
		}

		String content;
		if ((content = contents.toString()).length() > 1) {
			submitParams.put("content", content);
		} else {
			submitParams.put("content", "");
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		if (intent.getStringExtra("ciRsId") != null
				&& intent.getStringExtra("drugId") != null) {
			ciRsId = intent.getStringExtra("ciRsId");
			drugId = intent.getStringExtra("drugId");

			addictNameView.setSelectValue(intent.getStringExtra("name"));
			addictIdCardView.setValue(intent.getStringExtra("idcard"));
			addictGridPathView.setValue(intent.getStringExtra("gridPath"));
			drugVar = intent.getStringExtra("drugVar");
			// Drug variety codes are translated through drugVarDict, which is filled by
			// loadDetail.
			addictDrugVarView.setValue(getDrugVarNames(drugVar));

		} else if (intent.getStringExtra("userIds") != null
				&& intent.getStringExtra("userNames") != null
				&& intent.getStringExtra("orgIds") != null) {
			handleUserIds = intent.getStringExtra("userIds");
			handleUserNames = intent.getStringExtra("userNames");
			handleOrgIds = intent.getStringExtra("orgIds");
			handlePeoplePicker.setValue(handleUserNames);
			// Both pickers get the names, since only one of them is visible at a time.
			defaultPeoplePicker.setValue(handleUserNames);
		}
	}
	
	/**
	 * 获取毒品种类
	 */
	private String getDrugVarNames(String drugVarCodes){
		// Null or empty codes give "" without consulting the dictionary.
		if (drugVarCodes == null || "".equals(drugVarCodes)) {
			return "";
		}
		return DictListUtils.valuesToTexts(drugVarDict, drugVarCodes);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) { // 班次选择人员
			if (data != null) {
				handleUserIds = data.getStringExtra("userIds");
				handleUserNames = data.getStringExtra("userNames");
				handleOrgIds = data.getStringExtra("orgIds");
				handlePeoplePicker.setValue(handleUserNames);
			}
		}

		if (requestCode == 2) { // 人员列表
			if (data != null) {
				handleUserIds = data.getStringExtra("userIds");
				handleUserNames = data.getStringExtra("userNames");
				handleOrgIds = data.getStringExtra("orgIds");
				defaultPeoplePicker.setValue(handleUserNames);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_drug_event_add;
	}

	/**
	 * 点击录音
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.audio) {
			// Opens the recording popup centred over the window.
			voicePopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 初始化录音弹窗
	 */
	private void initVoiceRecorder() {
		// Builds the popup once; recordButton's touch listener drives recording. The background
		// drawable with focus lets outside touches and the back key close the popup.
		View vPopWindow = LayoutInflater.from(this).inflate(
				R.layout.voice_pop_window, null);
		voiceRecorder = new VoiceRecorder();
		volumeImage = (ImageView) vPopWindow.findViewById(R.id.volume);
		recordButton = (Button) vPopWindow.findViewById(R.id.recordBtn);
		recordingHintLayout = (LinearLayout) vPopWindow
				.findViewById(R.id.voice_rcd_hint_rcding);
		tooShortHintLayout = (LinearLayout) vPopWindow
				.findViewById(R.id.voice_rcd_hint_tooshort);

		recordButton.setOnTouchListener(new RecordTouchListener());
		voicePopupWindow = new PopupWindow(vPopWindow, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		voicePopupWindow.setFocusable(true);
		voicePopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 切换录音弹窗
	 */
	private void toggleVoicePopup() {
		// After initViews the popup exists, so later calls only dismiss it.
		if (voicePopupWindow != null) {
			voicePopupWindow.dismiss();
		} else {
			initVoiceRecorder();
		}
	}

	/**
	 * 开始录制
	 */
	private void startRecord(String file) {
		// Starts polling the amplitude; the poll keeps reposting itself until stopRecord removes
		// it.
		voiceRecorder.startRecording(file);
		handler.postDelayed(volumeUpdater, VOLUME_REFRESH_DELAY);
	}

	/**
	 * 停止录制
	 */
	private void stopRecord() {
		// Removing the pending stop first means a direct call cannot be followed by a second stop;
		// the icon is reset to the lowest level.
		handler.removeCallbacks(stopRecordRunnable);
		handler.removeCallbacks(volumeUpdater);
		voiceRecorder.stopRecording();
		volumeImage.setImageResource(R.drawable.event_collect_audio_amp1);
	}

	@Override
	protected void onDestroy() {
		// Stops playback and drops every queued runnable on this handler, including the volume
		// loop, the pending stop and the delayed upload step.
		AudioPlayer.stop();
		handler.removeCallbacksAndMessages(null);
		// The pending stop was removed above, so a recording still running is stopped here.
		if (voiceRecorder != null) {
			voiceRecorder.stopRecording();
		}
		super.onDestroy();
	}

	/**
	 * 获取音量代码
	 */
	private Runnable volumeUpdater = new Runnable() {

		@Override
		public void run() {
			// Reads the recorder's current level and reposts itself, so it runs every
			// VOLUME_REFRESH_DELAY ms until removed.
			double amp = voiceRecorder.getNormalizedAmplitude();
			updateVolumeIcon(amp);
			handler.postDelayed(volumeUpdater, VOLUME_REFRESH_DELAY);
		}
	};

	private Runnable stopRecordRunnable = new Runnable() {

		@Override
		public void run() {
			stopRecord();
		}
	};

	/**
	 * 根据音量大小，切换背景
	 */
	private void updateVolumeIcon(double amp) {
		// The level is truncated and mapped in pairs to seven icons: 5.7 becomes 5 and shows amp3,
		// and 12 or more falls to the default amp7.
		int level = (int) amp;
		switch (level) {
		case 0:
		case 1:
			volumeImage
					.setImageResource(R.drawable.event_collect_audio_amp1);
			break;
		case 2:
		case 3:
			volumeImage
					.setImageResource(R.drawable.event_collect_audio_amp2);
			break;
		case 4:
		case 5:
			volumeImage
					.setImageResource(R.drawable.event_collect_audio_amp3);
			break;
		case 6:
		case 7:
			volumeImage
					.setImageResource(R.drawable.event_collect_audio_amp4);
			break;
		case 8:
		case 9:
			volumeImage
					.setImageResource(R.drawable.event_collect_audio_amp5);
			break;
		case 10:
		case 11:
			volumeImage
					.setImageResource(R.drawable.event_collect_audio_amp6);
			break;
		default:
			volumeImage
					.setImageResource(R.drawable.event_collect_audio_amp7);
			break;
		}
	}

	/**
	 * 监听按住录音
	 */
	class RecordTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(final View view, MotionEvent event) {

			// Returns false without consuming the touch when external storage is missing.
			if (!Environment.getExternalStorageDirectory().exists()) {
				return false;
			}

			switch (event.getAction()) {
			// Press starts recording to a file named after the press time.
			case MotionEvent.ACTION_DOWN:
				if (!Environment.getExternalStorageDirectory().exists()) {
					return false;
				}
				view.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
				recordStartTime = System.currentTimeMillis();// 获取开始录音时间
				recordFileName = recordStartTime + ".amr";
				startRecord(recordFileName);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				recordEndTime = System.currentTimeMillis(); // 获取结束录音时间
				// The stop runs 1300 ms after release and the view step at 1600 ms, so the file is
				// finished before uploadRecord reads it; the duration still uses the release time.
				handler.postDelayed(stopRecordRunnable, 1300);
				// Dismissing at once lets the popup close while the recorder keeps running until
				// the delayed stop.
				voicePopupWindow.dismiss();

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						view.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
						// A 0.8 s press gives 800 / 1000 = 0 and counts as too short; a 2.5 s
						// press gives 2.
						recordSeconds = (int) ((recordEndTime - recordStartTime) / 1000); // 获取录音时长
						// A too-short clip is neither added nor uploaded; the hint shows for 700
						// ms, then the recording hint returns.
						if (recordSeconds < 1) { // 录音时长<1s
							recordingHintLayout.setVisibility(View.GONE);
							tooShortHintLayout.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									tooShortHintLayout.setVisibility(View.GONE);
									recordingHintLayout
											.setVisibility(View.VISIBLE);
								}
							}, 700);
							return;
						}

						final VoiceRecordView recordView = new VoiceRecordView(
								context);

						recordView
								.setDeleteListener(new VoiceRecordView.DeleteListener() {

									@Override
									public void onDelete() {
										// A new clip was never on the server, so deleting it only
										// drops its id from addFileIds and adds nothing to
										// deletedAudioIds.
										audioLayout.removeView(recordView);
										if (recordView.getFileId() != null) {
											addFileIds.remove(recordView
													.getFileId());
										}
									}
								});
						recordView.getLabelView().setVisibility(View.INVISIBLE);
						// 录音文件名,时长,附件id列表,返回fileId
						recordView.uploadRecord(recordFileName, recordSeconds,
								addFileIds, recordFileIds);
						audioLayout.addView(recordView);
					}
				}, 1600);
				break;
			}
			return true;
		}
	}
}
