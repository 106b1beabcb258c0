/*
 * Android screen that creates a new dispute record or, when started with a mediationId extra,
 * edits an existing one. loadData fetches the option lists first. Only after they arrive does
 * loadMediationDetail fill the form, so spinners have items before values are selected. The
 * upload, save and close buttons all run validateForm and then buildSubmitParams into the shared
 * submitParams map before submitForm sends it; the close path first collects mediation details
 * from GsMediationAddActivity through onActivityResult. A press-and-hold popup records voice
 * clips, and recorded or downloaded clips live as AudioRecordView children of audioLayout, which
 * collectAudioUrls and the delete listeners read.
 */
package cn.welravia.wisdom.lorritor.module.gsdispute.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import app.config.ApiUrls;
import app.config.AppConstants;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.building.dialog.PersonSearchPopup;
import app.dispute.dialog.CategoryDialog;
import app.dispute.parser.CategoryParser;
import app.dispute.request.DisputeRequestService;
import app.model.eventtype.AudioPlayer;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandWheelPicker;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.dispute.om.Category;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.AudioRecordView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecorder;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.LocationHelper;

import com.baidu.location.BDLocation;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen that wires widgets found by tag in the layout, loads dictionaries from the server,
 * validates input and submits the dispute with attachments, audio and involved persons.
 */
public class GsDisputeAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Interval in milliseconds between volume-meter refreshes while recording; startRecording and
	 * volumeRunnable both schedule with it.
	 */
	private static final int DELAY_MS = 300;

	private BaseTitleView titleView;
	private LinearLayout formLayout;
	private LinearLayout personLayout;
	/**
	 * Street address from the last location fix; stays null until the location callback runs, and
	 * getAddress then falls back to the typed happen address.
	 */
	private String locatedAddress;
	private ExpandEditText happenAddress;
	private ExpandEditText involvedOrgName;
	private ExpandEditText disputeCondition;
	private ExpandEditText involveNum;
	private ExpandEditText involvedAmount;

	private ExpandGridSpinner gridSpinner;
	private ExpandSelectText disputeTypeSelect;



	private ExpandDialogSpinner disputeScaleSpinner;
	private ExpandDialogSpinner influenceSpinner;
	private ExpandDialogSpinner eventNatureSpinner;

	private BaseMenuView personMenu;

	/**
	 * Request body for the dictionary call in loadData; nothing is ever put into it, so that
	 * request goes out with no fields.
	 */
	private Map<String, String> initParams = new HashMap<String, String>();
	/**
	 * Reused across every submit: buildSubmitParams and the button handlers write into the same
	 * map, so keys from an earlier attempt stay unless overwritten or removed.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	/**
	 * Holds only the mediationId sent to fetch one record's details in edit mode.
	 */
	private Map<String, String> mediationParams = new HashMap<String, String>();

	private DisputeRequestService disputeApi;

	private Button uploadButton;
	private Button closeButton;
	private Button saveButton;
	/**
	 * Category trees from the dictionary response; disputeTypes feeds the dispute-type dialog, and
	 * mediationTypes is filled here but read by nothing else in this class.
	 */
	private List<Category> disputeTypes = new ArrayList<Category>();
	private List<Category> mediationTypes = new ArrayList<Category>();

	private ExpandWheelPicker happenTimePicker;
	private ExpandWheelPicker acceptedDatePicker;
	private ScrollView scrollView;
	private CategoryDialog disputeTypeDialog;

	/**
	 * Option lists shared by every person block; the lists are cleared and refilled in loadData
	 * rather than replaced, so spinners that already hold these lists keep the same list objects.
	 */
	private List<SpinnerItem> sexOptions = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> cardTypeOptions = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> eduOptions = new ArrayList<SpinnerItem>();
	private List<Category> peopleTypes = new ArrayList<Category>();

	/**
	 * Eight parallel lists rebuilt by collectInvolvedPeople; index i in each list belongs to the
	 * same person block, and buildSubmitParams joins each list into one comma-separated field.
	 */
	private List<String> personNames = new ArrayList<String>();
	private List<String> personSexes = new ArrayList<String>();
	private List<String> personCardTypes = new ArrayList<String>();
	private List<String> personIdCards = new ArrayList<String>();
	private List<String> personNations = new ArrayList<String>();
	private List<String> personPeopleTypes = new ArrayList<String>();
	private List<String> personEdus = new ArrayList<String>();
	private List<String> personHomeAddrs = new ArrayList<String>();

	/**
	 * IDs of persons already stored for the record being edited, filled from the detail response
	 * and handed unchanged to submitWithFileLists.
	 */
	private List<String> involvedIpIds = new ArrayList<String>() {{ }}; // 最终传至接口

	private Button audioButton;

	private LinearLayout audioLayout;

	private VoiceRecorder voiceRecorder;

	private PopupWindow voicePopup;
	private Button recordButton;
	private ImageView volumeImage;
	private LinearLayout recordingHint;
	private LinearLayout tooShortHint;
	/**
	 * recordStartTime, recordEndTime and recordSeconds are written by VoiceTouchListener on press
	 * and release; recordSeconds decides whether the clip is kept.
	 */
	private long recordStartTime;

	public static final int REQUEST_MEDIATION = 100;

	private long recordEndTime;
	private int recordSeconds;
	/**
	 * File name of the clip being recorded, built from the press time in milliseconds plus ".amr"
	 * so that each press gets a distinct name.
	 */
	private String recordFileName;

	private ExpandImageShow attachmentView;

	// 调解中的附件
	private List<String> addedFileUrls = new ArrayList<String>();
	/**
	 * Server attachment IDs of downloaded audio clips the user deleted; sent with the submit so
	 * the server can drop them.
	 */
	private List<String> deletedFileIds = new ArrayList<String>();


	/**
	 * Main-thread handler that drives the volume meter and the delayed stop and UI steps of a
	 * recording; onDestroy clears everything posted to it.
	 */
	private Handler uiHandler = new Handler();

	private String mediationId;
	/**
	 * URL prefix from the detail response; it is prepended to each attachment's filePath to make a
	 * full download address.
	 */
	private String domain;

	/**
	 * 更新当前地址位置，刷新页面
	 */
	private Handler addressHandler = new Handler() {
		// Created in a field initializer, so this handler is bound to the UI thread's looper; the
		// location callback posts message 0 here so the attachment view is updated on that thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// 更新当前位置
					if ("cn.welravia.community.grid.gs".equals(context.getPackageName())) {
						// Only builds with this exact package name pass the location address to
						// the attachment view; other builds ignore the message.
						attachmentView.setAddress(getAddress());
					}
					break;

			}
		};
	};
	/**
	 * Prefers the located address and falls back to the typed happen address when no fix has
	 * arrived yet.
	 */
	private String getAddress() {
		return locatedAddress == null ? happenAddress.getValue() : locatedAddress;
	}

	@Override
	protected void initViews() {
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("矛盾纠纷新增");
		// 8 is the value of View.GONE, so the right title button is hidden.
		titleView.setRightButtonVisibility(8);

		formLayout = (LinearLayout) findViewById(R.id.baseLayout);
		happenAddress = (ExpandEditText) formLayout.findViewWithTag("happenAddr");
		involvedOrgName = (ExpandEditText) formLayout.findViewWithTag("involvedOrgName");
		disputeCondition = (ExpandEditText) formLayout.findViewWithTag("disputeCondition");
		involveNum = (ExpandEditText) formLayout.findViewWithTag("involveNum");
		involvedAmount = (ExpandEditText) formLayout.findViewWithTag("involvedAmount");

		gridSpinner = (ExpandGridSpinner) formLayout.findViewWithTag("gridId");

		happenTimePicker = (ExpandWheelPicker) formLayout.findViewWithTag("happenTimeStr");
		happenTimePicker.setOnLimitClick(new ExpandWheelPicker.OnLimitClickListener() {
			@Override
			public boolean allow(String value) {
				try {
					// A value in the future is refused. If parsing fails, the exception is only
					// printed and the method still returns true, so the value is accepted.
					Date time = DateUtils.parseDate(value, "yyyy-MM-dd HH");
					if (time.compareTo(new Date()) > 0) { // 现在时间比发生时间小
						TipsToast.showShortError(context, "所选时间不能大于当前时间");
						return false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		acceptedDatePicker = (ExpandWheelPicker) formLayout.findViewWithTag("acceptedDateStr");
		acceptedDatePicker.setOnLimitClick(new ExpandWheelPicker.OnLimitClickListener() {
			@Override
			public boolean allow(String value) {
				try {
					// The accepted date depends on the happen time, so it is refused until the
					// happen time is set.
					if ("".equals(happenTimePicker.getValue())) {
						TipsToast.showShortError(context, "请先选择发生日期");
						return false;
					}

					Date acceptedDate = DateUtils.parseDate(value, "yyyy-MM-dd HH");
					Date happenedDate = DateUtils.parseDate(happenTimePicker.getValue(), "yyyy-MM-dd HH");
					// Equal hours pass because only a strictly earlier value is rejected: happen
					// hour 10 and accepted hour 10 on the same day is allowed, while accepted hour
					// 09 is refused.
					if (acceptedDate.compareTo(happenedDate) < 0) {
						TipsToast.showShortError(context, "受理日期必须晚于发生日期");
						return false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		// Preset to the current hour so a new record already satisfies the "accepted date not
		// empty" check.
		acceptedDatePicker.setValue(DateUtils.getCurrentTime("yyyy-MM-dd HH"));

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		attachmentView = (ExpandImageShow) formLayout.findViewWithTag("attrs");
		attachmentView.setModule("common");
		// The attachment widget is set up for the "common" module with a count of 9 and posts
		// files to the shared upload URL.
		attachmentView.setCount(9);
		attachmentView.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

		disputeTypeSelect = (ExpandSelectText) formLayout.findViewWithTag("disputeType2");
		disputeTypeSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built once on first click and reused afterwards; it keeps a
				// reference to disputeTypes, which loadData fills in place.
				if (disputeTypeDialog == null) {
					disputeTypeDialog = new CategoryDialog(context, disputeTypes, new CategoryDialog.OnCategorySelectedListener() {
						@Override
						public void onCategoryPicked(Map<String, String> info) {
							// The display name goes to the visible text, and the code value is
							// stored as the background id, which is what validation and submit
							// read.
							disputeTypeSelect.setSelectValue(info.get("name"));
							disputeTypeSelect.setBackGroudId(info.get("value"));

						}
					});
				}
				disputeTypeDialog.show();
				// The width is forced to the full display width after show(), when the dialog
				// window exists; each later click resets it the same way.
				Display display = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams lp = disputeTypeDialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				disputeTypeDialog.getWindow().setAttributes(lp);
			}
		});

		disputeScaleSpinner = (ExpandDialogSpinner) formLayout.findViewWithTag("disputeScale");

		influenceSpinner = (ExpandDialogSpinner) formLayout.findViewWithTag("scopeInfluenece");
		eventNatureSpinner = (ExpandDialogSpinner) formLayout.findViewWithTag("eventNature");

		// Influence scope and event nature show only in the build with this package name;
		// validateForm checks them only while they are visible.
		if ("cn.welravia.community.grid.nc".equals(context.getPackageName())) {
			influenceSpinner.setVisibility(View.VISIBLE);
			eventNatureSpinner.setVisibility(View.VISIBLE);
		}

		disputeApi = new DisputeRequestService(context);
		personLayout = (LinearLayout) findViewById(R.id.personLayout);

		personMenu = (BaseMenuView) findViewById(R.id.dsrMenu);
		personMenu.setExpendImageVisibility(0);

		personMenu.setExpendImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click inflates a fresh person block with its own widgets, so every listener
				// below captures that block's fields through final locals.
				final View personView = LayoutInflater.from(context).inflate(R.layout.dispute_my_add_person_layout, null);

				final ExpandDialogSpinner sexSpinner = (ExpandDialogSpinner) personView.findViewWithTag("sex");
				sexSpinner.setSpinnerItem(sexOptions);
				// New persons default to male, the ID-card type and the nation value "汉族"; the
				// education and people-type fields start empty.
				sexSpinner.setSelectedByText("男");

				final ExpandDialogSpinner cardTypeSpinner = (ExpandDialogSpinner) personView
						.findViewWithTag("cardType");
				cardTypeSpinner.setSpinnerItem(cardTypeOptions);
				cardTypeSpinner.setSelectedByText("身份证");

				final ExpandEditText idCardInput = (ExpandEditText) personView.findViewWithTag("idCard");

				final ExpandDialogSpinner eduSpinner = (ExpandDialogSpinner) personView.findViewWithTag("edu");
				eduSpinner.setSpinnerItem(eduOptions);

				final ExpandDialogSpinner nationSpinner = (ExpandDialogSpinner) personView.findViewWithTag("nation");
				nationSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_popu_nation));
				nationSpinner.setSelectedByValue("汉族");

				final ExpandEditText homeAddrInput = (ExpandEditText) personView.findViewWithTag("homeAddr");

				final EditText nameInput = (EditText) personView.findViewById(R.id.name);
				Button nameSec = (Button) personView.findViewById(R.id.nameSec);
				nameSec.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The search mode is 0 when the configured region equals YANCHENG,
						// otherwise 1; the edit path below always passes 1.
						int personManageType = AppConstants.regionJiangxi == AppConstants.Region.YANCHENG ? 0 : 1;
						PersonSearchPopup personPopup = new PersonSearchPopup(context, new CommonListDialog.ListDataCallback() {
							@Override
							public void onItemLoaded(Map<String, Object> info) {
								// Copies the chosen person's fields into this block. Each
								// toString() call requires the key to be present in the result
								// map.
								nameInput.setText(info.get("name").toString());
								sexSpinner.setSelectedByText(info.get("genderCN").toString());
								idCardInput.setValue(info.get("identityCard").toString());
								cardTypeSpinner.setSelectedByText(info.get("certTypeCN").toString());
								eduSpinner.setSelectedByText(info.get("educationCN").toString());
								nationSpinner.setSelectedByValue(info.get("ethnicCN").toString());
								homeAddrInput.setValue(info.get("residenceAddr").toString());
							}
						}, personManageType);
						personPopup.show();
					}
				});

				final ExpandSelectText peopleTypeView = (ExpandSelectText) personView.findViewWithTag("peopleType");
				peopleTypeView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new dialog is built on each click; it lists the shared peopleTypes
						// tree and writes the name and code into this block's field.
						CategoryDialog dialog = new CategoryDialog(context, peopleTypes,
								new CategoryDialog.OnCategorySelectedListener() {
									@Override
									public void onCategoryPicked(Map<String, String> info) {
										peopleTypeView.setSelectValue(info.get("name"));
										peopleTypeView.setBackGroudId(info.get("value"));

									}
								});
						dialog.show();
					}
				});

				final Button delButton = (Button) personView.findViewWithTag("del");
				delButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						personLayout.removeView(personView);
					}
				});

				personLayout.addView(personView);

				// The current offset is read now, and the scroll runs in a posted task after the
				// new block has been laid out, moving 500 pixels further down so the added block
				// comes into view.
				final int scrollY = scrollView.getScrollY();
				scrollView.post(new Runnable() {
					public void run() {
						scrollView.scrollTo(0, scrollY + 500);
					}
				});

			}
		});

		uploadButton = (Button) findViewById(R.id.upload);

		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!validateForm()) {
					return;
				}

				buildSubmitParams();

				// An empty "type" value marks a plain submission; the save and close paths send
				// "save" and "close".
				submitParams.put("type", ""); // 提交

				submitForm();
			}
		});

		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The form is checked before the mediation screen opens. onActivityResult
				// validates and rebuilds again after the user returns, because fields may have
				// changed in between.
				if (!validateForm()) {
					return;
				}

				Intent intent = new Intent(context, GsMediationAddActivity.class);
				// The accepted date is passed to the mediation screen as "limitTime".
				intent.putExtra("limitTime", acceptedDatePicker.getValue());
				startActivityForResult(intent, REQUEST_MEDIATION);
			}
		});

		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validateForm()) {
					return;
				}

				buildSubmitParams();

				submitParams.put("type", "save"); // 保存

				submitForm();
			}
		});

		audioButton = (Button) findViewById(R.id.audio);
		audioButton.setOnClickListener(this);

		// 初始化输入音频窗口
		toggleVoicePopup();

		audioLayout = (LinearLayout) findViewById(R.id.audioLayout);

		if ("cn.welravia.community.grid.gs".equals(context.getPackageName())) {
			// Location is requested only in the build with this package name, the same build that
			// shows the address in attachments.
			startLocating();
		}

	}

	/**
	 * 触发定位
	 */
	private void startLocating() {
		// 调用定位帮助类
		LocationHelper.requestLocation(context, new LocationHelper.BDLocationCallback() {
			@Override
			public void onLocation(BDLocation location) {
				// Stores the fix before posting message 0, so addressHandler reads the new address
				// through getAddress.
				locatedAddress = location.getAddrStr();
				// 更新当前位置
				addressHandler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	protected void loadData() {

		// A mediationId extra switches the screen into edit mode: the title changes and detail
		// loading follows the dictionary load.
		if (getIntent().getStringExtra("mediationId") != null) {
			mediationId = getIntent().getStringExtra("mediationId");
			titleView.setTitletText("矛盾纠纷编辑");
		}

		DialogHelper.showLoading(context, "数据加载中...");

		// The dictionaries must arrive before anything else is filled in. Edit mode chains the
		// detail request inside this success callback so spinners and category trees already have
		// their options when stored values are selected.
		disputeApi.submitThirdForm(initParams, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String result) {
				try {

					JSONObject data = new JSONObject(result).getJSONObject("data");

					disputeTypes.clear();
					disputeTypes.addAll(CategoryParser.parseCategories(data.getJSONArray("disputeType2")));

					// If a key is missing from the response, the JSON exception jumps to the
					// catch, and lists after that point keep their earlier contents. The finally
					// block still hides the loading dialog.
					disputeScaleSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "disputeScale"));

					influenceSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "scopeInfluenece"));
					eventNatureSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(data, "eventNature"));

					// 矛盾调解的选项
					mediationTypes.clear();
					mediationTypes.addAll(CategoryParser.parseCategories(data.getJSONArray("mediationType")));

					sexOptions.clear();
					sexOptions.addAll(DictListUtils.loadItemsFromArray(context, R.array.array_popu_sex));

					cardTypeOptions.clear();
					cardTypeOptions.addAll(DictListUtils.parseItemsFromObject(data, "cardType"));

					eduOptions.clear();
					eduOptions.addAll(DictListUtils.parseItemsFromObject(data, "edu"));

					peopleTypes.clear();
					peopleTypes.addAll(CategoryParser.parseCategories(data.getJSONArray("peopleType")));

					// The detail request starts only after every dictionary above was parsed
					// without an exception.
					if (mediationId != null) { // 调解编辑

						loadMediationDetail();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		});

	}

	private void loadMediationDetail() {

		mediationParams.put("mediationId", mediationId);

		DialogHelper.showLoading(context);
		disputeApi.submitSecondForm(mediationParams, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String result) {

				// The loading dialog is hidden before parsing, so a parse failure leaves no dialog
				// on screen.
				DialogHelper.dismissLoading(context);

				try {
					JSONObject data = new JSONObject(result).getJSONObject("data");
					JSONObject disputeMediation = data.getJSONObject("disputeMediation");

					JSONArray involvedPeople = data.getJSONArray("involvedPeople");

					JSONArray attList = data.getJSONArray("attList");

					List<Map<String, String>> fileUrlMaps = new ArrayList<>();

					String amrValue;
					List<String> amrs = new ArrayList<>();
					List<String> ids = new ArrayList<>();

					// 展示附件照片和音频
					if (attList != null && attList.length() > 0) {

						domain = JsonUtil.getStringOrEmpty(data, "domain");
						for (int i = 0; i < attList.length(); i++) {
							Map<String, String> fileMap = new HashMap<>();
							JSONObject attrObj = (JSONObject) attList.get(i);

							// Attachments are split by extension: paths ending in .mp3, .MP3, .amr
							// or .AMR become audio clips, and everything else is shown as an
							// image. Mixed-case forms such as ".Mp3" fall into the image branch.
							amrValue = domain + JsonUtil.getStringOrEmpty(attrObj, "filePath");
							if (amrValue.endsWith(".mp3") || amrValue.endsWith(".MP3")
									|| amrValue.endsWith(".AMR") || amrValue.endsWith(".amr")) {

								String fileId = JsonUtil.getStringOrEmpty(attrObj, "attachmentId");
								// amrs and ids are parallel lists; index i of ids is the
								// attachment ID of clip i.
								amrs.add(amrValue);
								ids.add(fileId);

								continue;
							}

							// "fullPath" is domain plus path for display, while "uploadedUrl"
							// keeps the bare server path. "fileId" is always the string "1" for
							// these existing images.
							fileMap.put("fullPath", domain + JsonUtil.getStringOrEmpty(attrObj, "filePath"));
							fileMap.put("fileName", JsonUtil.getStringOrEmpty(attrObj, "fileName"));
							fileMap.put("uploadedUrl", JsonUtil.getStringOrEmpty(attrObj, "filePath"));
							fileMap.put("domain", domain);
							fileMap.put("id", JsonUtil.getStringOrEmpty(attrObj, "attachmentId"));
							fileMap.put("fileId", "1");
							fileUrlMaps.add(fileMap);
						}

						attachmentView.setImagesFromMaps(fileUrlMaps);
						attachmentView.setAddBtnVisibility(View.VISIBLE);

						// 展现音频
						for (int i = 0; i < amrs.size(); i++) {
							final String audioUrl = amrs.get(i);

							String fileId = ids.get(i);

							final AudioRecordView audio = new AudioRecordView(context);

							audio.setDeleteListener(new AudioRecordView.RecordDeleteListener() {
								@Override
								public void onDelete() {
									audioLayout.removeView(audio);
									// Deleting a downloaded clip removes the view and records its
									// server ID, so the submit can report it in deletedFileIds.
									deletedFileIds.add(audio.getFileId());
								}
							});

							// Marked "down", so collectAudioUrls skips it, and the recording
							// path's delete listener would likewise treat it as a server file.
							audio.setSourceType("down");
							audio.setFileId(fileId);

							if (i != 0) {
								audio.getLabelView().setVisibility(View.INVISIBLE);
							}

							audio.downloadAudio(audioUrl, fileId, domain);

							audioLayout.addView(audio);

						}

					}

					// After the generic fill, the pickers, grid and dispute type are set
					// explicitly because their stored format or display text differs from the raw
					// JSON value.
					FormViewHelper.setValuesFromJson(formLayout, disputeMediation);

					// The server sends "yyyy-MM-dd HH:mm:ss", and formatHappenTime trims it to the
					// pickers' "yyyy-MM-dd HH" format; an unparsable value leaves the picker
					// empty.
					happenTimePicker.setValue(formatHappenTime(JsonUtil.getStringOrEmpty
							(disputeMediation, "happenTimeStr")));
					acceptedDatePicker.setValue(formatHappenTime(JsonUtil.getStringOrEmpty
							(disputeMediation, "acceptedDateStr")));
					gridSpinner.setGridId(JsonUtil.getStringOrEmpty(disputeMediation,
							"gridId"));
					gridSpinner.setGridCode(JsonUtil.getStringOrEmpty(disputeMediation,
							"gridCode"));
					gridSpinner.setGridName(JsonUtil.getStringOrEmpty(disputeMediation,
							"gridName"));
					gridSpinner.setText(JsonUtil.getStringOrEmpty(disputeMediation, "gridName"));

					// 事件类别
					disputeTypeSelect.setSelectValue(DictListUtils.findTextByValue(DictListUtils
							.parseItemsFromObject(data, "disputeType2"), JsonUtil.getStringOrEmpty
							(disputeMediation, "disputeType2")));
					disputeTypeSelect.setBackGroudId(JsonUtil.getStringOrEmpty(disputeMediation,
							"disputeType2"));


					if (involvedPeople != null && involvedPeople.length() > 0) {

						for (int i = 0; i < involvedPeople.length(); i++) {

							JSONObject json = involvedPeople.getJSONObject(i);
							// 记录已传入的主要当事人ID - 编辑用
							involvedIpIds.add(JsonUtil.getStringOrEmpty(json, "ipId"));

							final LinearLayout personView = (LinearLayout) LayoutInflater.from(context).inflate
									(R.layout.dispute_my_add_person_layout, null);

							final ExpandDialogSpinner sexSpinner = (ExpandDialogSpinner) personView
									.findViewWithTag("sex");
							sexSpinner.setSpinnerItem(sexOptions);

							final ExpandDialogSpinner cardTypeSpinner = (ExpandDialogSpinner) personView
									.findViewWithTag("cardType");

							cardTypeSpinner.setSpinnerItem(cardTypeOptions);
							// 传过来时, 证件类型默认为"身份证"
							cardTypeSpinner.setSelectedByText("身份证");

							final ExpandEditText idCardInput = (ExpandEditText) personView
									.findViewWithTag("idCard");

							final ExpandDialogSpinner eduSpinner = (ExpandDialogSpinner) personView
									.findViewWithTag("edu");
							eduSpinner.setSpinnerItem(eduOptions);

							final ExpandDialogSpinner nationSpinner = (ExpandDialogSpinner) personView
									.findViewWithTag("nation");
							nationSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_popu_nation));

							final ExpandEditText homeAddrInput = (ExpandEditText) personView
									.findViewWithTag("homeAddr");

							final EditText nameInput = (EditText) personView.findViewById
									(R.id.name);
							Button nameSec = (Button) personView.findViewById(R.id.nameSec);
							nameSec.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PersonSearchPopup personPopup = new PersonSearchPopup(context, new CommonListDialog.ListDataCallback() {
										@Override
										public void onItemLoaded(Map<String, Object> info) {
											nameInput.setText(info.get("name").toString());
											sexSpinner.setSelectedByText(info.get("genderCN").toString());
											idCardInput.setValue(info.get("identityCard").toString());
											eduSpinner.setSelectedByText(info.get("educationCN").toString());
											nationSpinner.setSelectedByValue(info.get("ethnicCN").toString());
											homeAddrInput.setValue(info.get("residenceAddr").toString());
										}
									}, 1);
									personPopup.show();
								}
							});

							final ExpandSelectText peopleTypeView = (ExpandSelectText) personView
									.findViewWithTag("peopleType");
							peopleTypeView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									CategoryDialog dialog = new CategoryDialog(context, peopleTypes,
											new CategoryDialog.OnCategorySelectedListener() {
												@Override
												public void onCategoryPicked(Map<String, String> info) {
													peopleTypeView.setSelectValue(info.get("name"));
													peopleTypeView.setBackGroudId(info.get("value"));

												}
											});
									dialog.show();
								}
							});

							// The people type is shown by looking up its code in the flattened
							// peopleType dictionary; the raw code is kept as the background id.
							peopleTypeView.setSelectValue(DictListUtils.findTextByValue(DictListUtils
									.parseItemsFromObject(data, "peopleType"), JsonUtil.getStringOrEmpty
									(json, "peopleType")));
							peopleTypeView.setBackGroudId(JsonUtil.getStringOrEmpty(json, "peopleType"));

							final Button delButton = (Button) personView.findViewWithTag("del");
							delButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									personLayout.removeView(personView);
								}
							});

							// The JSON values are applied after the listeners are set up, then the
							// block is added to the container.
							FormViewHelper.setValuesFromJson(personView, json);

							delButton.setText("删除");
							personLayout.addView(personView);
						}
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * 表单验证
	 */
	private boolean validateForm() {

		// Checks run in a fixed order, and the first failure shows its toast and stops, so only
		// one problem is reported per attempt.
		if (StringUtil.isEmpty(disputeTypeSelect.getBackGroudId())) {
			DialogToastUtil.showToast(context, "事件类别不能为空");
			return false;
		}

		if (gridSpinner.getGridId() == null) {
			DialogToastUtil.showToast(context, "所属网格不能为空");
			return false;
		}

		if ("".equals(happenTimePicker.getValue())) {
			DialogToastUtil.showToast(context, "发生日期不能为空");
			return false;
		}

		if ("".equals(happenAddress.getValue())) {
			DialogToastUtil.showToast(context, "发生地点不能为空");
			return false;
		}

		if ("".equals(acceptedDatePicker.getValue())) {
			DialogToastUtil.showToast(context, "受理日期不能为空");
			return false;
		}

		if ("".equals(disputeScaleSpinner.getSelectedItemValue())) {
			DialogToastUtil.showToast(context, "事件规模不能为空");
			return false;
		}

		if (TextUtils.isEmpty(involveNum.getValue())) {
			DialogToastUtil.showToast(context, "涉及人数不能为空");
			return false;
		}
		try {
			// The count must parse as an int no greater than 999. Text such as "12a" throws and
			// shows the "illegal input" message; "1000" shows the "greater than 999" message.
			if (!"".equals(involveNum.getValue())
					&& Integer.valueOf(involveNum.getValue()) > 999) {
				DialogToastUtil.showToast(context, "涉及人数大于999");
				return false;
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(context, "涉及人数输入非法");
			return false;
		}

		try {
			// The amount is optional; when it is present it must parse as a double no greater than
			// 9999999.99, and parse failures show the "illegal input" message.
			if (!"".equals(involvedAmount.getValue()) &&
					Double.valueOf(involvedAmount.getValue()) > 9999999.99) {
				DialogToastUtil.showToast(context, "涉及金额大于9999999.99");
				return false;
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(context, "涉及金额输入非法");
			return false;
		}

		if (influenceSpinner.getVisibility() == View.VISIBLE
				&& "".equals(influenceSpinner.getSelectedItemValue())) {
			DialogToastUtil.showToast(context, "影响范围不能为空");
			return false;
		}

		if (eventNatureSpinner.getVisibility() == View.VISIBLE
				&& "".equals(eventNatureSpinner.getSelectedItemValue())) {
			DialogToastUtil.showToast(context, "事件性质不能为空");
			return false;
		}

		if ("".equals(involvedOrgName.getValue())) {
			DialogToastUtil.showToast(context, "涉及单位不能为空");
			return false;
		}

		if ("".equals(disputeCondition.getValue())) {
			DialogToastUtil.showToast(context, "事件简述不能为空");
			return false;
		}


		// 事件简述字节数校验
		if ("cn.welravia.wisdom.lorritor.gs".equals(context.getPackageName())
				|| "cn.welravia.community.grid.gs".equals(context.getPackageName())) {
			try {
				// Length is measured in GBK bytes, where a Chinese character takes 2 bytes and
				// ASCII takes 1. Twenty-nine Chinese characters give 58 bytes and fail; thirty
				// give 60 and pass. Sixty ASCII letters would also pass.
				if (disputeCondition.getValue().getBytes("GBK").length < 60) {
					TipsToast.showShortToast(context, "事件简述不少于30个汉字");
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}


		if (!validateInvolvedPeople()) {
			return false;
		}

		return true;
	}

	/**
	 * 校验主要当事人信息部分字段
	 */
	private boolean validateInvolvedPeople() {

		// At least one person block is required, and every block must fill all the fields checked
		// below; education is required here even though new blocks start without it.
		int childCount = personLayout.getChildCount();
		if (childCount == 0) {
			DialogToastUtil.showToast(context, "主要当事人信息不可为空");
			return false;
		}

		for (int i = 0; i < childCount; i++) {
			View v = personLayout.getChildAt(i);

			if (v instanceof LinearLayout) {
				LinearLayout personView = (LinearLayout) v;

				// The name field is found by its tag here, while the inflate paths reach it by its
				// view id.
				EditText nameInput = (EditText) personView.findViewWithTag("name");
				if ("".equals(nameInput.getText().toString())) {
					DialogToastUtil.showToast(context, "当事人姓名不能为空");
					return false;
				}

				ExpandDialogSpinner sexSpinner = (ExpandDialogSpinner) personView
						.findViewWithTag("sex");
				ExpandDialogSpinner cardTypeSpinner = (ExpandDialogSpinner) personView
						.findViewWithTag("cardType");
				ExpandEditText idCardInput = (ExpandEditText) personView.findViewWithTag("idCard");
				ExpandDialogSpinner nationSpinner = (ExpandDialogSpinner) personView
						.findViewWithTag("nation");
				ExpandSelectText peopleTypeView = (ExpandSelectText) personView
						.findViewWithTag("peopleType");
				ExpandDialogSpinner eduSpinner = (ExpandDialogSpinner) personView
						.findViewWithTag("edu");
				ExpandEditText homeAddrInput = (ExpandEditText) personView.findViewWithTag("homeAddr");

				// Spinners are checked by their selected value, but the people type is checked by
				// its displayed text.
				if ("".equals(sexSpinner.getSelectedItemValue())) {
					DialogToastUtil.showToast(context, "当事人性别不能为空");
					return false;
				}

				if ("".equals(cardTypeSpinner.getSelectedItemValue())) {
					DialogToastUtil.showToast(context, "当事人证件类型不能为空");
					return false;
				}

				if ("".equals(idCardInput.getValue())) {
					DialogToastUtil.showToast(context, "当事人证件号码不能为空");
					return false;
				}

				if ("".equals(nationSpinner.getSelectedItemValue())) {
					DialogToastUtil.showToast(context, "当事人民族不能为空");
					return false;
				}

				if ("".equals(peopleTypeView.getTextValue())) {
					DialogToastUtil.showToast(context, "当事人员类别不能为空");
					return false;
				}

				if ("".equals(eduSpinner.getSelectedItemValue())) {
					DialogToastUtil.showToast(context, "当事人学历不能为空");
					return false;
				}

				if ("".equals(homeAddrInput.getValue())) {
					DialogToastUtil.showToast(context, "当事人居住详址不能为空");
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 收集音频Url
	 */
	private List<String> collectAudioUrls() {
		List<String> audioUrlList = new ArrayList<String>();
		int childCount = audioLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = audioLayout.getChildAt(i);
			if (v instanceof AudioRecordView) {
				AudioRecordView audio = (AudioRecordView) v;
				if ("upload".equals(audio.getSourceType())) {
					audioUrlList.add(audio.getUploadUrl());
				}
			}
		}

		return audioUrlList;
	}

	/**
	 * 收集当事人信息
	 */
	private void collectInvolvedPeople() {
		// The lists are cleared first so that a repeated submit does not append persons twice.
		personNames.clear();
		personSexes.clear();
		personCardTypes.clear();
		personIdCards.clear();
		personNations.clear();
		personPeopleTypes.clear();
		personEdus.clear();
		personHomeAddrs.clear();

		int childCount = personLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = personLayout.getChildAt(i);

			if (v instanceof LinearLayout) {
				LinearLayout personView = (LinearLayout) v;

				EditText nameInput = (EditText) personView.findViewWithTag("name");
				ExpandDialogSpinner sexSpinner = (ExpandDialogSpinner) personView
						.findViewWithTag("sex");
				ExpandDialogSpinner cardTypeSpinner = (ExpandDialogSpinner) personView
						.findViewWithTag("cardType");

				ExpandEditText idCardInput = (ExpandEditText) personView.findViewWithTag("idCard");
				ExpandDialogSpinner nationSpinner = (ExpandDialogSpinner) personView
						.findViewWithTag("nation");
				ExpandSelectText peopleTypeView = (ExpandSelectText) personView
						.findViewWithTag("peopleType");
				ExpandDialogSpinner eduSpinner = (ExpandDialogSpinner) personView
						.findViewWithTag("edu");
				ExpandEditText homeAddrInput = (ExpandEditText) personView.findViewWithTag("homeAddr");

				// Each block adds one entry to every list at the same index, which keeps the
				// comma-joined fields aligned: the second name matches the second sex, card type
				// and so on.
				if (!"".equals(nameInput.getText())) {
					personNames.add(nameInput.getText().toString());
					personSexes.add(sexSpinner.getSelectedItemValue());
					personCardTypes.add(cardTypeSpinner.getSelectedItemValue());
					personIdCards.add(idCardInput.getValue());
					personNations.add(nationSpinner.getSelectedItemValue());
					personPeopleTypes.add(peopleTypeView.getBackGroudId());
					personEdus.add(eduSpinner.getSelectedItemValue());
					personHomeAddrs.add(homeAddrInput.getValue());
				}
			}
		}
	}

	private void buildSubmitParams() {

		// Generic field values from the tagged form views go in first, and the lines below
		// overwrite keys whose widget values need special handling.
		submitParams.putAll(FormViewHelper.collectValues(formLayout));

		submitParams.put("happenTimeStr", happenTimePicker.getValue());
		submitParams.put("acceptedDateStr", acceptedDatePicker.getValue());
		submitParams.put("disputeType2", disputeTypeSelect.getBackGroudId());

		// 添加"添加"新增的附件
		addedFileUrls.clear();
		// The added-file list is rebuilt from the attachment view on every call and passed to the
		// upload separately from the map.
		addedFileUrls.addAll(attachmentView.getAddFileURL());


		// 编辑情况下加入mediationId
		if (mediationId != null) {
			submitParams.put("mediationId", mediationId);
		}

		collectInvolvedPeople();
		// Old person keys are removed before rebuilding, so stale values from the generic collect
		// step or a previous submit cannot remain when no names are collected.
		submitParams.remove("involvedPeoplename");
		submitParams.remove("involvedPeoplesex");
		submitParams.remove("involvedPeoplecardType");
		submitParams.remove("involvedPeopleidCard");
		submitParams.remove("involvedPeoplenation");
		submitParams.remove("involvedPeoplepeopleType");
		submitParams.remove("involvedPeopleedu");
		submitParams.remove("involvedPeoplehomeAddr");

		// Each field becomes one comma-separated string. Two persons named A and B give
		// involvedPeoplename "A,B"; a value that itself contains a comma would shift the positions
		// the server reads.
		String names = joinWithComma(personNames);
		if (personNames.size() > 0) {
			submitParams.put("involvedPeoplename", names);
			String sexes = joinWithComma(personSexes);
			submitParams.put("involvedPeoplesex", sexes);
			String cardTypes = joinWithComma(personCardTypes);
			submitParams.put("involvedPeoplecardType", cardTypes);
			String idCards = joinWithComma(personIdCards);
			submitParams.put("involvedPeopleidCard", idCards);
			String nations = joinWithComma(personNations);
			submitParams.put("involvedPeoplenation", nations);
			String peopleTypes = joinWithComma(personPeopleTypes);
			submitParams.put("involvedPeoplepeopleType", peopleTypes);
			String edus = joinWithComma(personEdus);
			submitParams.put("involvedPeopleedu", edus);
			String homeAddrs = joinWithComma(personHomeAddrs);
			submitParams.put("involvedPeoplehomeAddr", homeAddrs);
		}

	}

	// 把集合转换成逗号分隔的字符串
	private String joinWithComma(List<String> str) {
		// Returns "" for a null or empty list. ["x","y","z"] becomes "x,y,z", with no comma after
		// the last item.
		String string = "";
		StringBuffer sb = new StringBuffer();

		if (str != null && str.size() > 0 ) {
			for (int i = 0; i < str.size(); i++) {
				if (i != str.size() - 1) {
					sb.append(str.get(i));
					sb.append(",");
				} else {
					sb.append(str.get(i));
				}
			}

			string = sb.toString();
		}
		return string;
	}

	private void submitForm() {

		// 停止播放并重置音频
		AudioPlayer.stop();

		DialogHelper.showLoading(context, "数据提交中...");
		// The file lists are read when this call is built: newly added images, recorded clip URLs,
		// deleted image values, deleted clip IDs and the original person IDs.
		disputeApi.submitWithFileLists(submitParams, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String result) {
				DialogHelper.dismissLoading(context);

				try {
					JSONObject responseObj = new JSONObject(result);
					JSONObject data = responseObj.getJSONObject("data");
					String desc = responseObj.getString("desc");

					String resultCode = data.getString("resultCode");
					// A resultCode of "0" means success: the list screen is flagged to refresh,
					// brought to the front with CLEAR_TOP, and this screen finishes. Any other
					// code only shows the server's desc text.
					if ("0".equals(resultCode)) {
						TipsToast.showShortSuccess(context, desc);

						// 通知列表界面进行刷新
						DataMgr.getInstance().setRefreshList(true);

						Intent intent = new Intent(context, GsDisputeListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						TipsToast.showShortError(context, desc);
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, addedFileUrls, collectAudioUrls(), attachmentView.getDelValue(),
				deletedFileIds, involvedIpIds);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.gs_dispute_add_activity;
	}



	@Override
	public void onClick(View v) {
		// Only the audio button is routed here; it shows the recording popup centered over the
		// window.
		switch (v.getId()) {
			case R.id.audio:
				voicePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
		}
	}

	// 日期抽取
	private String formatHappenTime(String date) {
		String datetime = "";
		try {
			// Reformats "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH", dropping minutes and seconds: a
			// time of 14:30:00 becomes hour 14. Bad or empty input returns "".
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			datetime = new SimpleDateFormat("yyyy-MM-dd HH").format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return  datetime;
	}

	private void initVoicePopup() {
		View content = LayoutInflater.from(this).inflate(R.layout.voice_pop_window, null);

		voiceRecorder = new VoiceRecorder();

		volumeImage = (ImageView) content.findViewById(R.id.volume);

		recordButton = (Button) content.findViewById(R.id.recordBtn);
		recordingHint = (LinearLayout) content.findViewById(R.id.voice_rcd_hint_rcding);
		tooShortHint = (LinearLayout) content.findViewById(R.id.voice_rcd_hint_tooshort);

		// Recording is driven by touch on the record button, not by clicks.
		recordButton.setOnTouchListener(new VoiceTouchListener());

		voicePopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is focusable and has a background drawable, which PopupWindow uses to let an
		// outside touch or the back key dismiss it.
		voicePopup.setFocusable(true);
		voicePopup.setBackgroundDrawable(new BitmapDrawable());
	}

	private void toggleVoicePopup() {
		// When the popup exists it is dismissed; otherwise it is created. The first call from
		// initViews therefore builds it.
		if (voicePopup != null)
			voicePopup.dismiss();
		else
			initVoicePopup();
	}

	private void startRecording(String filename) {
		voiceRecorder.startRecording(filename);
		// Starts the volume meter loop, which repeats every DELAY_MS until stopRecording removes
		// it.
		uiHandler.postDelayed(volumeRunnable, DELAY_MS);
	}

	private void stopRecording() {
		// Both pending callbacks are removed so a delayed stop cannot run twice and the meter
		// stops updating; the icon then resets to the lowest level.
		uiHandler.removeCallbacks(stopRecordRunnable);
		uiHandler.removeCallbacks(volumeRunnable);

		voiceRecorder.stopRecording();
		volumeImage.setImageResource(R.drawable.event_collect_audio_amp1);
	}

	@Override
	protected void onDestroy() {
		// 停止播放并重置音频
		AudioPlayer.stop();
		// Passing null removes every pending callback and message, including delayed stop and UI
		// tasks from a recording, so none of them run after destruction.
		uiHandler.removeCallbacksAndMessages(null);
		if (voiceRecorder != null) {
			voiceRecorder.stopRecording();
		}
		super.onDestroy();
	}

	private Runnable volumeRunnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself after each update, so the loop runs until stopRecording or onDestroy
			// removes it.
			double ratio = voiceRecorder.getNormalizedAmplitude();
			updateVolumeIcon(ratio);
			uiHandler.postDelayed(volumeRunnable, DELAY_MS);
		}
	};

	private void updateVolumeIcon(double ratio) {
		// The ratio is truncated to an int and mapped in pairs: 0–1 to level 1, 2–3 to level 2, up
		// to 10–11 to level 6. Any other value uses level 7, so 5.7 becomes 5 and shows level 3,
		// and 12 shows level 7.
		switch ((int) ratio) {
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

	private Runnable stopRecordRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted with a delay on release so the recorder keeps capturing briefly after the
			// finger lifts.
			stopRecording();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only when the mediation screen returns OK. A cancelled result submits nothing.
		if (requestCode == REQUEST_MEDIATION && resultCode == RESULT_OK) {

			// 验证通过才可以提交
			if (!validateForm()) {
				return;
			}

			buildSubmitParams();

			// The mediation fields come from the returned extras. data and its extras must be
			// non-null, or these lines throw.
			submitParams.put("mediationType", data.getExtras().getString("mediationType"));
			submitParams.put("mediationDateStr", data.getExtras().getString("mediationDateStr"));
			submitParams.put("mediator", data.getExtras().getString("mediator"));
			submitParams.put("mediationTel", data.getExtras().getString("mediationTel"));
			submitParams.put("mediationOrgName", data.getExtras().getString("mediationOrgName"));
			submitParams.put("isSuccess", data.getExtras().getString("isSuccess"));
			submitParams.put("mediationResult", data.getExtras().getString("mediationResult"));

			// "close" marks the submit as closing the dispute with the mediation result attached.
			submitParams.put("type", "close"); // 关闭

			submitForm();
		}
	}

	/**
	 * 按钮录音处理程序, 附属于录音按钮的btn触摸事件
	 */
	class VoiceTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			// Without external storage the touch is not consumed and no recording starts.
			if (!Environment.getExternalStorageDirectory().exists()) {
				return false;
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (!Environment.getExternalStorageDirectory().exists()) {
						return false;
					}
					v.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
					recordStartTime = System.currentTimeMillis();
					// The file name comes from the press time, for example 1700000000000 plus
					// ".amr", so successive presses write separate files.
					recordFileName = (recordStartTime + ".amr");

					startRecording(recordFileName);
					break;
				}
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture stops at once and closes the popup without adding a
					// clip.
					stopRecording();
					voicePopup.dismiss();
					v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
					break;
				case MotionEvent.ACTION_UP:
					recordEndTime = System.currentTimeMillis();
					// Whole seconds from integer division: a 900 ms hold gives 0 and is treated as
					// too short, while a 1500 ms hold gives 1 and is kept.
					recordSeconds = (int) ((recordEndTime - recordStartTime) / 1000);
					// 延迟
					uiHandler.postDelayed(stopRecordRunnable, 1300);
					voicePopup.dismiss();

					// 延迟
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
							// A clip under one second is dropped: the too-short hint replaces the
							// recording hint for 700 ms, then the two are swapped back.
							if (recordSeconds < 1) {
								recordingHint.setVisibility(View.GONE);
								tooShortHint.setVisibility(View.VISIBLE);

								uiHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										tooShortHint.setVisibility(View.GONE);
										recordingHint.setVisibility(View.VISIBLE);
									}
								}, 700);
							} else {
								final AudioRecordView recordView = new AudioRecordView(context);

								recordView.setDeleteListener(new AudioRecordView.RecordDeleteListener() {
									@Override
									public void onDelete() {
										audioLayout.removeView(recordView);
										// Only clips marked "down" add their ID to deletedFileIds;
										// for other clips only the view is removed.
										if (recordView.getSourceType().equals("down")) {
											deletedFileIds.add(recordView.getFileId());
										}
									}
								});
								recordView.getLabelView().setVisibility(View.INVISIBLE);
								// 已有音频，直接上传
								recordView.uploadAudio(recordFileName);
								audioLayout.addView(recordView);
							}
						}
					}, 1600);

					break;
			}
			// The listener returns true so the button keeps receiving the rest of the gesture,
			// including ACTION_UP and ACTION_CANCEL, after the press.
			return true;
		}
	}
}
