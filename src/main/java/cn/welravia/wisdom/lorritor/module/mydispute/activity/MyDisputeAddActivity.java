/*
 * Builds and submits a dispute record. The record is new, or an existing one is edited when the
 * screen is started with a mediationId extra. initTitle finds the form widgets by tag and wires
 * the buttons; initViews fetches the dictionary lists from the server and, in edit mode, then
 * loads the record's fields, attachments, audio clips and party blocks into the form. Each submit
 * path runs validateForm, then fillSubmitParams gathers the form into submitParams, a "type" entry
 * marks the action, and submitDispute sends it with the file and deletion lists. The "close" path
 * first collects mediation details from MediationAddActivity and finishes in onActivityResult. A
 * popup with a press-and-hold button records voice clips through VoiceRecorder, timed on a shared
 * Handler, and adds each clip to audioLayout for upload.
 */
package cn.welravia.wisdom.lorritor.module.mydispute.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import app.model.eventtype.AudioPlayer;
import app.config.ApiUrls;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import http2.ResponseCallback;
import app.dispute.parser.CategoryParser;
import app.building.dialog.PersonSearchPopup;
import app.dispute.dialog.CategoryDialog;
import app.dispute.request.DisputeRequestService;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.dispute.om.Category;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.AudioRecordView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecorder;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictUtil;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import java.io.UnsupportedEncodingException;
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
 *
 * 我的矛盾新增
 */
public class MyDisputeAddActivity extends BaseActivity implements OnClickListener {

	/**
	 * Created in initTitle and used by initViews, loadMediationDetail and submitDispute, so
	 * initTitle must run before any of them.
	 */
	private DisputeRequestService disputeService;

	private ScrollView scrollView;

	private BaseTitleView titleView;

	private BaseMenuView dsrMenu;

	private Button upload;

	private Button close;

	private Button save;

	private LinearLayout baseLayout;

	// 事件基本信息 tag
	private ExpandEditText disputeEventName;

	private ExpandGridSpinner gridId;

	private ExpandDateTimePicker happenTimeStr;

	private ExpandDatePicker acceptedDateStr;

	private ExpandDatePicker mediationDeadlineStr;

	private ExpandEditText happenAddr;

	private ExpandEditText involvedOrgName;

	private ExpandEditText disputeCondition;

	private ExpandImageShow attrs;

	private ExpandSelectText disputeType2;

	private ExpandDialogSpinner disputeScale;

	private ExpandEditText involveNum;

	private ExpandEditText involvedAmount;

	private CategoryDialog disputeTypeDialog;

	private ExpandDialogSpinner scopeInfluenece;

	private ExpandDialogSpinner eventNature;

	// 当事人信息
	private LinearLayout personLayout;

	/**
	 * Sent as-is to queryFormDict; nothing in this class puts entries into it, so the dictionary
	 * query carries no parameters.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();

	/**
	 * Rebuilt on every submit by fillSubmitParams, after which each caller adds the "type" key
	 * ("", "save" or "close") and, for close, the mediation fields.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();

	// 事件类别
	private List<Category> disputeTypes = new ArrayList<Category>();
	// 调解类型
	private List<Category> mediationTypeResult = new ArrayList<Category>();
	// 性别 dialog选择
	private List<SpinnerItem> sexs = new ArrayList<SpinnerItem>();
	// 证件类型
	private List<SpinnerItem> cardTypes = new ArrayList<SpinnerItem>();
	// 学历
	private List<SpinnerItem> edus = new ArrayList<SpinnerItem>();
	// 人员类型
	private List<Category> peopleType = new ArrayList<Category>();

	/**
	 * These eight lists run in parallel: index i in each holds one field of the same party block,
	 * filled together by collectPersons and joined with commas by toString for submission.
	 */
	private List<String> involvedPeoplename = new ArrayList<String>();
	private List<String> involvedPeoplesex = new ArrayList<String>();
	private List<String> involvedPeoplecardType = new ArrayList<String>();
	private List<String> involvedPeopleidCard = new ArrayList<String>();
	private List<String> involvedPeoplenation = new ArrayList<String>();

	private List<String> involvedPeoplepeopleType = new ArrayList<String>();
	private List<String> involvedPeopleedu = new ArrayList<String>();
	private List<String> involvedPeoplehomeAddr = new ArrayList<String>();

	/**
	 * Holds the ipId of each party loaded in edit mode; it is passed to submitWithFileLists
	 * alongside the form.
	 */
	private List<String> ipIds = new ArrayList<String>() {
	};

	// 附件url
	private List<String> attrsUrl = new ArrayList<String>();

	// 删除的已下载录音附件id
	private List<String> fileIdList = new ArrayList<String>();

	/**
	 * Non-null only in edit mode; it switches the title, triggers loadMediationDetail after the
	 * dictionaries arrive, and is added to submitParams.
	 */
	private String mediationId; // 这是编辑界面矛盾id

	// 附件所在域名
	private String fileDomain;

	/**
	 * Request code for MediationAddActivity; onActivityResult acts only when this code comes back
	 * with RESULT_OK.
	 */
	public static final int REQUEST_MEDIATION = 100;

	/**
	 * Reused for every detail query; only the "mediationId" key is put, so a repeated load
	 * overwrites the same entry.
	 */
	private Map<String, String> mediationParam = new HashMap<String, String>();

	@Override
	protected void initTitle() {
		// Looks up the title bar and every base form widget by tag; later methods read and write
		// these fields, so this must run first.
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("矛盾纠纷新增");
		titleView.setRightButtonVisibility(View.GONE);

		baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);

		disputeEventName = (ExpandEditText) baseLayout
				.findViewWithTag("disputeEventName");
		happenAddr = (ExpandEditText) baseLayout.findViewWithTag("happenAddr");
		involvedOrgName = (ExpandEditText) baseLayout
				.findViewWithTag("involvedOrgName");
		disputeCondition = (ExpandEditText) baseLayout
				.findViewWithTag("disputeCondition");
		involveNum = (ExpandEditText) baseLayout.findViewWithTag("involveNum");
		involvedAmount = (ExpandEditText) baseLayout
				.findViewWithTag("involvedAmount");
		gridId = (ExpandGridSpinner) baseLayout.findViewWithTag("gridId");
		happenTimeStr = (ExpandDateTimePicker) baseLayout
				.findViewWithTag("happenTimeStr");
		// 判断是否只有一个网格
		if ("cn.welravia.community.grid.nc".equals(context.getPackageName())) {
			// With exactly one grid in the chooser's shared list, that grid is preselected so the
			// user need not pick it; with zero or several grids the field is left for the user.
			if (NetGridChooser.gridList != null && NetGridChooser.gridList.size() == 1) {
				gridId.selectDefaultGrid();
			}

			// The happen time is prefilled with the current time only for this package name; for
			// other packages it starts empty and validateForm demands a value.
			happenTimeStr.setValue(DateUtils
					.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		}

		acceptedDateStr = (ExpandDatePicker) baseLayout
				.findViewWithTag("acceptedDateStr");
		// The accepted date defaults to today; in edit mode loadMediationDetail later replaces it
		// with the stored date.
		acceptedDateStr.setValue(DateUtils
				.getCurrentTime("yyyy-MM-dd"));

		mediationDeadlineStr = (ExpandDatePicker) baseLayout
				.findViewWithTag("mediationDeadlineStr");

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		attrs = (ExpandImageShow) baseLayout.findViewWithTag("attrs");
		attrs.setModule("common");
		attrs.setCount(9);
		attrs.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

		disputeType2 = (ExpandSelectText) baseLayout
				.findViewWithTag("disputeType2");
		// The category picker is built lazily on first tap and reused, so it keeps the
		// disputeTypes list object filled by initViews; because that list is cleared and refilled
		// in place, the dialog sees later data too.
		disputeType2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked entry's "name" becomes the shown text and its "value" is stored as
				// the background id, which validateForm checks and fillSubmitParams sends as
				// disputeType2.
				if (disputeTypeDialog == null) {
					disputeTypeDialog = new CategoryDialog(context,
							disputeTypes,
							new CategoryDialog.OnCategorySelectedListener() {
								@Override
								public void onCategoryPicked(Map<String, String> info) {
									disputeType2.setSelectValue(info
											.get("name"));
									disputeType2.setBackGroudId(info
											.get("value"));
								}
							});
				}
				// The width is changed after show(), once the dialog window has its attributes,
				// and setAttributes applies the full screen width.
				disputeTypeDialog.show();
				Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
				WindowManager.LayoutParams p = disputeTypeDialog
						.getWindow().getAttributes(); // 获取对话框当前的参数值
				p.width = d.getWidth(); // 宽度设置为屏幕宽度
				disputeTypeDialog.getWindow().setAttributes(p); // 设置生效
			}
		});

		disputeScale = (ExpandDialogSpinner) baseLayout
				.findViewWithTag("disputeScale");

		scopeInfluenece = (ExpandDialogSpinner) baseLayout
				.findViewWithTag("scopeInfluenece");
		eventNature = (ExpandDialogSpinner) baseLayout
				.findViewWithTag("eventNature");

		// 是否显示 影响范围、事件性质
		if ("cn.welravia.community.grid.nc".equals(context.getPackageName())) {
			// These two spinners are hidden by default; they are shown only for this package name,
			// and validateForm checks them only while visible.
			scopeInfluenece.setVisibility(View.VISIBLE);
			eventNature.setVisibility(View.VISIBLE);
		}

		disputeService = new DisputeRequestService(context);

		personLayout = (LinearLayout) this.findViewById(R.id.personLayout);

		dsrMenu = (BaseMenuView) this.findViewById(R.id.dsrMenu);

		dsrMenu.setExpendImageVisibility(View.VISIBLE);
		// Each tap on the expand icon adds one blank party block to personLayout; validatePersons
		// and collectPersons later walk these blocks in order.
		dsrMenu.setExpendImageOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				LayoutInflater inflaterDl = LayoutInflater.from(context);
				@SuppressLint("InflateParams")
				final View layout = inflaterDl.inflate(
						R.layout.dispute_my_add_person_layout, null);

				final ExpandDialogSpinner sexSpinner = (ExpandDialogSpinner) layout
						.findViewWithTag("sex");
				sexSpinner.setSpinnerItem(sexs);
				// New blocks start with sex, card type and nation preselected by their display
				// text or value, so a user filling a typical party changes fewer spinners.
				sexSpinner.setSelectedByText("男");

				final ExpandDialogSpinner cardTypeSpinner = (ExpandDialogSpinner) layout
						.findViewWithTag("cardType");
				cardTypeSpinner.setSpinnerItem(cardTypes);
				cardTypeSpinner.setSelectedByText("身份证");

				final ExpandEditText idCard = (ExpandEditText) layout
						.findViewWithTag("idCard");

				final ExpandDialogSpinner eduSpinner = (ExpandDialogSpinner) layout
						.findViewWithTag("edu");
				eduSpinner.setSpinnerItem(edus);

				final ExpandDialogSpinner nationSpinner = (ExpandDialogSpinner) layout
						.findViewWithTag("nation");
				// The nation list comes from a local array resource rather than the server
				// dictionary, so it is available even before queryFormDict returns.
				nationSpinner
						.setSpinnerItem(DictUtil.loadItemsFromArray(context,
								R.array.array_popu_nation));

				nationSpinner.setSelectedByValue("汉族");

				final ExpandEditText homeAddr = (ExpandEditText) layout
						.findViewWithTag("homeAddr");

				final EditText name = (EditText) layout
						.findViewById(R.id.name);

				Button btnNameSec = (Button) layout
						.findViewById(R.id.nameSec);

				// The search popup fills name, sex, id card, education, nation and home address
				// from the chosen person's map; each key is read with toString(), so every one of
				// these keys must be present in the item.
				btnNameSec.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PersonSearchPopup(
								context,
								new CommonListDialog.ListDataCallback() {
									@Override
									public void onItemLoaded(
											Map<String, Object> item) {
										name.setText(item.get("name")
												.toString());
										sexSpinner.setSelectedByText(item.get(
												"genderCN").toString());
										idCard.setValue(item.get(
												"identityCard").toString());
										eduSpinner.setSelectedByText(item.get(
												"educationCN").toString());
										nationSpinner.setSelectedByValue(item
												.get("ethnicCN").toString());
										homeAddr.setValue(item.get(
												"residenceAddr").toString());
									}
								}, 1).show();
					}
				});

				final ExpandSelectText peopleTypeSpinner = (ExpandSelectText) layout
						.findViewWithTag("peopleType");
				// A fresh CategoryDialog is made on each tap, unlike the event category dialog,
				// and the picked "value" goes into the background id that collectPersons submits.
				peopleTypeSpinner.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						CategoryDialog d = new CategoryDialog(context,
								peopleType,
								new CategoryDialog.OnCategorySelectedListener() {
									@Override
									public void onCategoryPicked(
											Map<String, String> info) {
										peopleTypeSpinner.setSelectValue(info
												.get("name"));
										peopleTypeSpinner.setBackGroudId(info
												.get("value"));
									}
								});
						d.show();
					}
				});

				final Button delBtn = (Button) layout.findViewWithTag("del");

				// Removing the block from personLayout is enough to drop the party, since
				// validation and collection read only the views still attached.
				delBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						personLayout.removeView(layout);
					}
				});
				// The scroll is posted so it runs after the new block is laid out; it moves 500
				// pixels below the position read before the add, bringing the new block into view.
				personLayout.addView(layout);
				final int y = scrollView.getScrollY();
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, y + 500);
					}
				});
			}
		});

		upload = (Button) this.findViewById(R.id.upload);
		upload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plain upload sends an empty "type"; the key is put after fillSubmitParams
				// because that method clears the map first.
				if (validateForm()) {
					fillSubmitParams();
					submitParams.put("type", "");
					submitDispute();
				}
			}
		});

		close = (Button) this.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs here so the user is not sent to the mediation screen with a bad
				// form; the form is checked again in onActivityResult before submitting.
				if (validateForm()) {
					Intent intent = new Intent(context,
							MediationAddActivity.class);
					startActivityForResult(intent, REQUEST_MEDIATION);
				}
			}
		});
		save = (Button) this.findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as upload, but with type "save".
				if (validateForm()) {
					fillSubmitParams();
					submitParams.put("type", "save");
					submitDispute();
				}
			}
		});

		audioBtn = (Button) findViewById(R.id.audio);
		audioBtn.setOnClickListener(this);
		// At this point voicePopup is null, so this call builds the recording popup rather than
		// dismissing it.
		toggleVoicePopup();

		audioLayout = (LinearLayout) findViewById(R.id.audioLayout);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.mydispute_add_activity;
	}

	/**
	 * Relies on initTitle having run first, since titleView and disputeService are assigned there.
	 */
	@Override
	protected void initViews() {
		// 这是编辑界面 代码
		if (getIntent().getStringExtra("mediationId") != null) {
			mediationId = getIntent().getStringExtra("mediationId");
			titleView.setTitletText("矛盾纠纷编辑");
		}

		// Edit-mode detail loading is started from inside this callback, so the spinners and
		// category dialogs it fills already have their dictionary lists; a failed parse is only
		// printed and leaves the lists as they were.
		disputeService.queryFormDict(queryParams,
				new ResponseCallback(context) {
					@Override
					protected void onSuccess2(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject data = jsonObject.getJSONObject("data");

							// 把新增查询出来的所有值加载
							disputeTypes.clear();
							// Each list is cleared before being refilled, so dialogs and spinners
							// that already hold these list objects see the new contents.
							disputeTypes.addAll(CategoryParser
									.parseCategories(data
											.getJSONArray("disputeType2")));

							disputeScale.setSpinnerItem(DictUtil
									.parseItemsFromObject(data, "disputeScale"));
							scopeInfluenece
									.setSpinnerItem(DictUtil
											.parseItemsFromObject(data,
													"scopeInfluenece"));
							eventNature.setSpinnerItem(DictUtil
									.parseItemsFromObject(data, "eventNature"));
							mediationTypeResult.clear();
							mediationTypeResult.addAll(CategoryParser
									.parseCategories(data
											.getJSONArray("mediationType")));

							sexs.clear();
							// Sex choices come from a local array resource, while card type and
							// education come from the server response.
							sexs.addAll(DictUtil.loadItemsFromArray(context,
									R.array.array_popu_sex));
							cardTypes.clear();
							cardTypes.addAll(DictUtil.parseItemsFromObject(
									data, "cardType"));

							edus.clear();
							edus.addAll(DictUtil.parseItemsFromObject(data,
									"edu"));

							peopleType.clear();
							peopleType.addAll(CategoryParser
									.parseCategories(data
											.getJSONArray("peopleType")));

							// 如果是编辑界面，就加载详情数据
							if (null != mediationId) {
								loadMediationDetail();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Fills the form with an existing record; it must run after the dictionaries in initViews are
	 * loaded, because party blocks bind sexs, cardTypes, edus and peopleType.
	 */
	private void loadMediationDetail() {
		mediationParam.put("mediationId", mediationId);
		DialogHelper.showLoading(context);
		disputeService.queryMediationDetail(mediationParam,
				new ResponseCallback(context) {
					@Override
					protected void onSuccess2(String result) {
						// The loading dialog is dismissed before parsing, so a JSON error still
						// clears it; errors are only printed.
						DialogHelper.dismissLoading(context);
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject data = jsonObject.getJSONObject("data");
							JSONObject disputeMediation = data
									.getJSONObject("disputeMediation");
							JSONArray involvedPeople = data
									.getJSONArray("involvedPeople");
							JSONArray attList = data.getJSONArray("attList");

							final List<Map<String, String>> attrLists = new ArrayList<Map<String, String>>();
							List<String> audioPathList = new ArrayList<String>();
							List<String> audioFileIdList = new ArrayList<String>();
							// fileDomain is set only when there are attachments; it is the prefix
							// for image paths and is passed when downloading audio.
							if (null != attList && attList.length() > 0) {

								fileDomain = JsonUtil.getStringOrEmpty(data,
										"domain");
								for (int j = 0; j < attList.length(); j++) {
									Map<String, String> attrMap = new HashMap<String, String>();
									JSONObject line = (JSONObject) attList
											.get(j);

									// 判断是不是录音文件
									String fileUrl = JsonUtil
											.getStringOrEmpty(line, "filePath");
									// Files ending in .mp3 or .amr (either letter case, exact
									// forms only) are treated as audio clips and skip the image
									// list; a mixed-case ending such as ".Mp3" falls through to
									// the image list.
									if (fileUrl.endsWith(".mp3")
											|| fileUrl.endsWith(".MP3")
											|| fileUrl.endsWith(".AMR")
											|| fileUrl.endsWith(".amr")) {
										String id = JsonUtil
												.getStringOrEmpty(line,
														"attachmentId");
										audioPathList.add(fileUrl);
										audioFileIdList.add(id);
										continue;
									}

									// fullPath joins the domain and relative filePath, while
									// uploadedUrl keeps the relative path.
									attrMap.put(
											"fullPath",
											fileDomain
													+ JsonUtil
															.getStringOrEmpty(
																	line,
																	"filePath"));
									attrMap.put("fileName", JsonUtil
											.getStringOrEmpty(line, "fileName"));
									attrMap.put("uploadedUrl", JsonUtil
											.getStringOrEmpty(line, "filePath"));
									attrMap.put("domain", fileDomain);

									attrMap.put("id", JsonUtil
											.getStringOrEmpty(line,
													"attachmentId"));
									// 标志 附件被成功上传了的标志
									attrMap.put("fileId", "1");

									attrLists.add(attrMap);

								}

								// Only the non-audio attachments reach the image widget, with the
								// add button kept visible so more can be attached.
								attrs.setImagesFromMaps(attrLists);

								attrs.setAddBtnVisibility(View.VISIBLE);

								// audioPathList and audioFileIdList were appended together, so
								// index i pairs each clip path with its attachment id.
								for (int i = 0; i < audioPathList.size(); i++) {
									final String fileUrl = audioPathList.get(i);
									final String fileId = audioFileIdList
											.get(i);

									final AudioRecordView audioView = new AudioRecordView(
											context);
									audioView
											.setDeleteListener(new AudioRecordView.RecordDeleteListener() {

												@Override
												public void onDelete() {
													audioLayout
															.removeView(audioView);
													// Deleting a downloaded clip records its file id in
													// fileIdList, which submitDispute sends so the
													// stored attachment can be removed.
													fileIdList
															.add(audioView
																	.getFileId());
												}
											});

									// 标识为下载类型的录音
									audioView.setSourceType("down");
									audioView.setFileId(fileId);

									// Only the first clip shows its label; later ones keep the
									// space but hide the text, so the label appears once above the
									// column.
									if (i != 0) {
										audioView.getLabelView().setVisibility(
												View.INVISIBLE);
									}

									audioView.downloadAudio(fileUrl, fileId,
											fileDomain);

									audioLayout.addView(audioView);
								}

							}
							// Generic tag-based filling runs first; the fields after it are then
							// set explicitly because their JSON shape does not match the widget
							// directly.
							FormDataCollector.setValuesFromJson(baseLayout,
									disputeMediation);
							// The stored accepted date carries a time part, so it is cut to
							// "yyyy-MM-dd" for the date picker; an unparsable value leaves the
							// picker empty.
							acceptedDateStr.setValue(formatDate(JsonUtil
									.getStringOrEmpty(disputeMediation,
											"acceptedDateStr")));
							gridId.setGridId(JsonUtil.getStringOrEmpty(
									disputeMediation, "gridId"));
							gridId.setGridCode(JsonUtil.getStringOrEmpty(
									disputeMediation, "gridCode"));
							gridId.setGridName(JsonUtil.getStringOrEmpty(
									disputeMediation, "gridName"));
							gridId.setText(JsonUtil.getStringOrEmpty(
									disputeMediation, "gridName"));

							// 事件类别
							disputeType2.setSelectValue(DictUtil
									.findTextByValue(DictUtil
											.parseItemsFromObject(data,
													"disputeType2"), JsonUtil
											.getStringOrEmpty(
													disputeMediation,
													"disputeType2")));

							disputeType2.setBackGroudId(JsonUtil
									.getStringOrEmpty(disputeMediation,
											"disputeType2"));

							if (null != involvedPeople
									&& involvedPeople.length() > 0) {

								// Each stored party gets a block wired like the ones the expand
								// icon adds, but sex and nation are not preselected, since
								// setValuesFromJson fills them from the JSON line.
								for (int j = 0; j < involvedPeople.length(); j++) {

									JSONObject line = involvedPeople
											.getJSONObject(j);

									ipIds.add(JsonUtil.getStringOrEmpty(line,
											"ipId"));

									LayoutInflater inflaterDl = LayoutInflater
											.from(context);
									@SuppressLint("InflateParams")
									final LinearLayout layout = (LinearLayout) inflaterDl
											.inflate(
													R.layout.dispute_my_add_person_layout,
													null);

									final ExpandDialogSpinner sexSpinner = (ExpandDialogSpinner) layout
											.findViewWithTag("sex");
									sexSpinner.setSpinnerItem(sexs);

									final ExpandDialogSpinner cardTypeSpinner = (ExpandDialogSpinner) layout
											.findViewWithTag("cardType");
									cardTypeSpinner.setSpinnerItem(cardTypes);
									cardTypeSpinner.setSelectedByText("身份证");

									final ExpandEditText idCard = (ExpandEditText) layout
											.findViewWithTag("idCard");

									final ExpandDialogSpinner eduSpinner = (ExpandDialogSpinner) layout
											.findViewWithTag("edu");
									eduSpinner.setSpinnerItem(edus);

									final ExpandDialogSpinner nationSpinner = (ExpandDialogSpinner) layout
											.findViewWithTag("nation");
									nationSpinner
											.setSpinnerItem(DictUtil
													.loadItemsFromArray(
															context,
															R.array.array_popu_nation));

									final ExpandEditText homeAddr = (ExpandEditText) layout
											.findViewWithTag("homeAddr");

									final EditText name = (EditText) layout
											.findViewById(R.id.name);

									Button btnNameSec = (Button) layout
											.findViewById(R.id.nameSec);

									btnNameSec
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {

													new PersonSearchPopup(
															context,
															new CommonListDialog.ListDataCallback() {
																@Override
																public void onItemLoaded(
																		Map<String, Object> item) {
																	name.setText(item
																			.get("name")
																			.toString());
																	sexSpinner
																			.setSelectedByText(item
																					.get("genderCN")
																					.toString());
																	idCard.setValue(item
																			.get("identityCard")
																			.toString());
																	eduSpinner
																			.setSelectedByText(item
																					.get("educationCN")
																					.toString());
																	nationSpinner
																			.setSelectedByValue(item
																					.get("ethnicCN")
																					.toString());
																	homeAddr.setValue(item
																			.get("residenceAddr")
																			.toString());
																}
															}, 1).show();

												}
											});

									final ExpandSelectText peopleTypeSpinner = (ExpandSelectText) layout
											.findViewWithTag("peopleType");
									peopleTypeSpinner
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													CategoryDialog d = new CategoryDialog(
															context,
															peopleType,
															new CategoryDialog.OnCategorySelectedListener() {
																@Override
																public void onCategoryPicked(
																		Map<String, String> info) {
																	peopleTypeSpinner
																			.setSelectValue(info
																					.get("name"));
																	peopleTypeSpinner
																			.setBackGroudId(info
																					.get("value"));
																}
															});
													d.show();
												}
											});

									// The party type's display text is found in the peopleType
									// dictionary by the stored value, and the value itself is kept
									// as the background id for submission.
									peopleTypeSpinner.setSelectValue(DictUtil
											.findTextByValue(
													DictUtil.parseItemsFromObject(
															data, "peopleType"),
													JsonUtil.getStringOrEmpty(
															line, "peopleType")));
									peopleTypeSpinner.setBackGroudId(JsonUtil
											.getStringOrEmpty(line,
													"peopleType"));

									final Button delBtn = (Button) layout
											.findViewWithTag("del");

									delBtn.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											personLayout.removeView(layout);
										}
									});

									// 设置值
									FormDataCollector.setValuesFromJson(layout, line);
									delBtn.setText("删除");
									personLayout.addView(layout);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and returns only the date, so an input whose first ten
	 * characters are the date comes back as those ten characters; input without the time part, or
	 * any other parse failure, returns "".
	 */
	private String formatDate(String timeStr) {

		String result = "";
		try {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date theDate = fmt.parse(timeStr);

			fmt = new SimpleDateFormat("yyyy-MM-dd");
			result = fmt.format(theDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Checks fields in a fixed order, shows a toast for the first one that fails and returns false
	 * at once; later fields are not checked until the earlier ones pass.
	 */
	private boolean validateForm() {
		if ("".equals(disputeEventName.getValue())) {
			DialogToastUtil.showToast(context, "事件名称不能为空");
			return false;
		}

		if (gridId.getGridId() == null) {
			DialogToastUtil.showToast(context, "所属网格不能为空");
			return false;
		}

		if ("".equals(happenTimeStr.getValue())) {
			DialogToastUtil.showToast(context, "发生日期不能为空");
			return false;
		}

		if ("".equals(mediationDeadlineStr.getValue())) {
			DialogToastUtil.showToast(context, "调解时限不能为空");
			return false;
		}

		if ("".equals(happenAddr.getValue())) {
			DialogToastUtil.showToast(context, "发生地点不能为空");
			return false;
		}

		// 事件类别由于使用MAP传值 特殊判断
		if (StringUtil.isEmpty(disputeType2.getBackGroudId())) {
			DialogToastUtil.showToast(context, "事件类别不能为空");
			return false;
		}

		if ("".equals(disputeScale.getSelectedItemValue())) {
			DialogToastUtil.showToast(context, "事件规模不能为空");
			return false;
		}

		if ("".equals(involveNum.getValue())) {
			DialogToastUtil.showToast(context, "涉及人数不能为空");
			return false;
		}

		// A non-number such as "abc" throws NumberFormatException and is reported as illegal
		// input; "1000" parses and fails the 999 limit.
		try {
			if (!"".equals(involveNum.getValue())
					&& Integer.valueOf(involveNum.getValue()) > 999) {
				DialogToastUtil.showToast(context, "涉及人数大于999");
				return false;
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(context, "涉及人数输入非法");
			return false;
		}

		// The amount may be empty; when given, "10000000" fails the limit and text that is not a
		// number is rejected as illegal.
		try {
			if (!"".equals(involvedAmount.getValue())
					&& Double.valueOf(involvedAmount.getValue()) > 9999999.99) {
				DialogToastUtil.showToast(context, "涉及金额大于9999999.99");
				return false;
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(context, "涉及金额输入非法");
			return false;
		}

		// These two checks apply only when the spinners were made visible in initTitle.
		if (scopeInfluenece.getVisibility() == View.VISIBLE
				&& "".equals(scopeInfluenece.getSelectedItemValue())) {
			DialogToastUtil.showToast(context, "影响范围不能为空");
			return false;
		}

		if (eventNature.getVisibility() == View.VISIBLE
				&& "".equals(eventNature.getSelectedItemValue())) {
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

		// 限制事件描述不少于30个汉字
		if ("cn.welravia.wisdom.lorritor.gs".equals(context.getPackageName())
				|| "cn.welravia.community.grid.gs".equals(context.getPackageName())) {

			// In GBK each Chinese character takes two bytes and each ASCII character one, so 30
			// Chinese characters give exactly 60 bytes and pass, while 59 ASCII letters give 59
			// bytes and fail.
			try {
				byte[] b = disputeCondition.getValue().getBytes("GBK");
				if (b.length < 30 * 2) {
					TipsToast.showShortToast(context, "事件简述不少于30个汉字");
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		if (!validatePersons()) {
			return false;
		}

		return true;
	}

	/**
	 * Requires at least one party block, then checks each block's fields in order and stops at the
	 * first empty one; children that are not LinearLayouts are skipped.
	 */
	private boolean validatePersons() {
		int count = personLayout.getChildCount();

		if (count == 0) {
			DialogToastUtil.showToast(context, "主要当事人信息不可为空");
			return false;
		}

		for (int i = 0; i < count; i++) {
			View personView = personLayout.getChildAt(i);
			if (personView instanceof LinearLayout) {
				LinearLayout person = (LinearLayout) personView;

				EditText name = (EditText) person.findViewWithTag("name");
				ExpandDialogSpinner sex = (ExpandDialogSpinner) person
						.findViewWithTag("sex");
				ExpandDialogSpinner cardType = (ExpandDialogSpinner) person
						.findViewWithTag("cardType");
				ExpandEditText idCard = (ExpandEditText) person
						.findViewWithTag("idCard");
				ExpandDialogSpinner nation = (ExpandDialogSpinner) person
						.findViewWithTag("nation");

				ExpandSelectText peopleType = (ExpandSelectText) person
						.findViewWithTag("peopleType");
				ExpandDialogSpinner edu = (ExpandDialogSpinner) person
						.findViewWithTag("edu");

				ExpandEditText homeAddr = (ExpandEditText) person
						.findViewWithTag("homeAddr");

				if ("".equals(name.getText().toString())) {
					DialogToastUtil.showToast(context, "当事人姓名不能为空");
					return false;
				}

				if ("".equals(sex.getSelectedItemValue())) {
					DialogToastUtil.showToast(context, "当事人性别不能为空");
					return false;
				}

				if ("".equals(cardType.getSelectedItemValue())) {
					DialogToastUtil.showToast(context, "当事人证件类型不能为空");
					return false;
				}

				if ("".equals(idCard.getValue())) {
					DialogToastUtil.showToast(context, "当事人证件号码不能为空");
					return false;
				}

				if ("".equals(nation.getSelectedItemValue())) {
					DialogToastUtil.showToast(context, "当事人民族不能为空");
					return false;
				}
				// Party type is checked by its shown text, unlike the event category, which is
				// checked by its id.
				if ("".equals(peopleType.getTextValue())) {
					DialogToastUtil.showToast(context, "当事人员类别不能为空");
					return false;
				}
				if ("".equals(edu.getSelectedItemValue())) {
					DialogToastUtil.showToast(context, "当事人学历不能为空");
					return false;
				}

				if ("".equals(homeAddr.getValue())) {
					DialogToastUtil.showToast(context, "当事人居住详址不能为空");
					return false;
				}

			}
		}

		return true;
	}

	private void fillSubmitParams() {
		// Starts empty on every submit, so nothing from an earlier attempt is sent again. The
		// mediation fields and type are put by the caller after this method returns.
		submitParams.clear();
		// Widgets are collected by tag first, and the special fields are then overwritten or
		// added, so the values set after this line win.
		submitParams.putAll(FormDataCollector.collectValues(baseLayout));

		// 事件类别赋值
		String backgroudId = disputeType2.getBackGroudId();
		// Replaces whatever the tag collector read for this widget with the picked category value.
		submitParams.put("disputeType2", backgroudId);

		// 上传附件
		attrsUrl.clear();
		// Only files added in this session are taken from the image widget; deletions of existing
		// files travel separately through getDelValue.
		attrsUrl.addAll(attrs.getAddFileURL());

		// 如果是编辑界面
		if (mediationId != null) {
			submitParams.put("mediationId", mediationId);
		}

		collectPersons();
		// Any party keys picked up from the form are removed and then replaced by the joined
		// lists, so each key holds one comma-joined value per party.
		submitParams.remove("involvedPeoplename");
		submitParams.remove("involvedPeoplesex");
		submitParams.remove("involvedPeoplecardType");
		submitParams.remove("involvedPeopleidCard");
		submitParams.remove("involvedPeoplenation");

		submitParams.remove("involvedPeoplepeopleType");
		submitParams.remove("involvedPeopleedu");
		submitParams.remove("involvedPeoplehomeAddr");

		// With no collected parties the party keys stay absent rather than empty.
		if (involvedPeoplename.size() > 0) {
			submitParams.put("involvedPeoplename", toString(involvedPeoplename));
			submitParams.put("involvedPeoplesex", toString(involvedPeoplesex));
			submitParams.put("involvedPeoplecardType",
					toString(involvedPeoplecardType));
			submitParams.put("involvedPeopleidCard",
					toString(involvedPeopleidCard));
			submitParams.put("involvedPeoplenation",
					toString(involvedPeoplenation));

			submitParams.put("involvedPeoplepeopleType",
					toString(involvedPeoplepeopleType));
			submitParams.put("involvedPeopleedu", toString(involvedPeopleedu));
			submitParams.put("involvedPeoplehomeAddr",
					toString(involvedPeoplehomeAddr));
		}

	}

	/**
	 * Joins the items with commas and no spaces, for example ["a","b","c"] gives "a,b,c" and a
	 * single item gives that item alone; a null or empty list gives "".
	 */
	private String toString(List<String> list) {
		StringBuffer sb = new StringBuffer();
		String strRet = "";

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (i != list.size() - 1) {
					sb.append(list.get(i)).append(",");
				} else {
					sb.append(list.get(i));
				}
			}
			strRet = sb.toString();
		}
		return strRet;
	}

	/**
	 * Only clips recorded in this session, marked "upload", are returned; clips downloaded for an
	 * existing record are left out.
	 */
	private List<String> getUploadedUrls() {
		List<String> urlList = new ArrayList<String>();
		int audioCount = audioLayout.getChildCount();
		for (int j = 0; j < audioCount; j++) {
			View tempView = this.audioLayout.getChildAt(j);
			if (tempView instanceof AudioRecordView) {
				AudioRecordView item = (AudioRecordView) tempView;
				if ("upload".equals(item.getSourceType())) {
					urlList.add(item.getUploadUrl());
				}

			}
		}
		return urlList;
	}

	/**
	 * Clears the parallel lists and refills them from the party blocks in display order, so index
	 * i in every list describes the same block.
	 */
	private void collectPersons() {
		involvedPeoplename.clear();
		involvedPeoplesex.clear();
		involvedPeoplecardType.clear();
		involvedPeopleidCard.clear();
		involvedPeoplenation.clear();
		involvedPeoplepeopleType.clear();
		involvedPeopleedu.clear();
		involvedPeoplehomeAddr.clear();

		int count = personLayout.getChildCount();

		for (int i = 0; i < count; i++) {
			View personView = personLayout.getChildAt(i);
			if (personView instanceof LinearLayout) {
				LinearLayout person = (LinearLayout) personView;

				EditText name = (EditText) person.findViewWithTag("name");
				ExpandDialogSpinner sex = (ExpandDialogSpinner) person
						.findViewWithTag("sex");
				ExpandDialogSpinner cardType = (ExpandDialogSpinner) person
						.findViewWithTag("cardType");
				ExpandEditText idCard = (ExpandEditText) person
						.findViewWithTag("idCard");
				ExpandDialogSpinner nation = (ExpandDialogSpinner) person
						.findViewWithTag("nation");

				ExpandSelectText peopleType = (ExpandSelectText) person
						.findViewWithTag("peopleType");
				ExpandDialogSpinner edu = (ExpandDialogSpinner) person
						.findViewWithTag("edu");

				ExpandEditText homeAddr = (ExpandEditText) person
						.findViewWithTag("homeAddr");

				if (!"".equals(name.getText())) {
					involvedPeoplename.add(name.getText().toString());
					involvedPeoplesex.add(sex.getSelectedItemValue());
					involvedPeoplecardType.add(cardType.getSelectedItemValue());
					involvedPeopleidCard.add(idCard.getValue());
					involvedPeoplenation.add(nation.getSelectedItemValue());

					// The party type is sent as its background id, that is the picked category
					// value, not its shown text.
					involvedPeoplepeopleType.add(peopleType.getBackGroudId());
					involvedPeopleedu.add(edu.getSelectedItemValue());
					involvedPeoplehomeAddr.add(homeAddr.getValue());
				}

			}
		}
	}

	/**
	 * Stops any audio playback first, then sends the form, new attachment urls, recorded clip
	 * urls, deleted attachments, deleted clip ids and party ids in one request.
	 */
	private void submitDispute() {
		AudioPlayer.stop();
		DialogHelper.showLoading(context, "数据提交中...");

		disputeService.submitWithFileLists(submitParams,
				new ResponseCallback(context) {
					@Override
					protected void onSuccess2(String result) {
						DialogHelper.dismissLoading(context);
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject data2 = jsonObject.getJSONObject("data");
							String desc = jsonObject.getString("desc");

							// resultCode "0" counts as success: the list screen is flagged to
							// refresh and reopened with CLEAR_TOP so this screen and any above the
							// list are removed; any other code shows the server's desc as an error
							// and keeps the form open.
							if ("0".equals(data2.getString("resultCode"))) {
								TipsToast.showShortSuccess(context, desc);

								// 设置需刷新我的矛盾列表
								DataMgr.getInstance().setRefreshList(true);

								Intent intent = new Intent(context,
										MyDisputeListActivity.class);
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
				}, attrsUrl, getUploadedUrls(), attrs.getDelValue(),
				fileIdList, ipIds);
	}

	private ImageView volumeImage;

	private Button audioBtn;

	private LinearLayout audioLayout;


	/**
	 * Set on each press as the press time in milliseconds plus ".amr", and uploaded from the
	 * delayed runnable after release.
	 */
	private String audioFileName;

	private PopupWindow voicePopup;

	private VoiceRecorder voiceRecorder;

	private Button recordButton;

	private LinearLayout recordingHint;

	private LinearLayout tooShortHint;

	/**
	 * Start and end times of one press, in milliseconds; their difference gives recordSeconds.
	 */
	private long recordStartTime;

	private long recordEndTime;

	/**
	 * Whole seconds held, from integer division, so 950 ms gives 0 and counts as too short, while
	 * 1999 ms gives 1.
	 */
	private int recordSeconds;

	/**
	 * One Handler carries the stop, amplitude and hint runnables, so onDestroy can cancel them all
	 * with one call.
	 */
	private Handler handler = new Handler();

	/**
	 * Posted 1300 ms after release so recording continues briefly past the finger lifting.
	 */
	private Runnable stopRecordRunnable = new Runnable() {
		@Override
		public void run() {
			stopRecording();
		}
	};

	/**
	 * Reads the level, updates the image and posts itself again every 300 ms, looping until
	 * stopRecording or onDestroy removes it.
	 */
	private Runnable amplitudeRunnable = new Runnable() {
		@Override
		public void run() {
			double amp = voiceRecorder.getNormalizedAmplitude();
			updateVolumeImage(amp);
			handler.postDelayed(amplitudeRunnable, AMP_POLL_DELAY_MS);
		}
	};

	private static final int AMP_POLL_DELAY_MS = 300;

	/**
	 * The activity is the click listener only for the audio button, which opens the recording
	 * popup in the screen center.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.audio) {
			voicePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
	/**
	 * 初始化语音弹窗
	 */
	private void initVoicePopup() {
		View voicePopupView = LayoutInflater.from(this).inflate(
				R.layout.voice_pop_window, null);
		voiceRecorder = new VoiceRecorder();
		volumeImage = (ImageView) voicePopupView.findViewById(R.id.volume);
		recordButton = (Button) voicePopupView
				.findViewById(R.id.recordBtn);
		recordingHint = (LinearLayout) voicePopupView
				.findViewById(R.id.voice_rcd_hint_rcding);
		tooShortHint = (LinearLayout) voicePopupView
				.findViewById(R.id.voice_rcd_hint_tooshort);
		recordButton.setOnTouchListener(new VoiceTouchListener());
		voicePopup = new PopupWindow(voicePopupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// A focusable popup with a background drawable set can be dismissed by touching outside it
		// or pressing back.
		voicePopup.setFocusable(true);
		voicePopup.setBackgroundDrawable(new BitmapDrawable());
	}
	/**
	 * 收起语音弹窗，未创建时先初始化
	 */
	private void toggleVoicePopup() {
		if (voicePopup != null) {
			voicePopup.dismiss();
		} else {
			initVoicePopup();
		}

	}
	/**
	 * 开始录制语音
	 * 
	 * @param fileName 要输出的文件名
	 */
	private void startRecording(String fileName) {
		// Amplitude polling starts one delay after recording begins and keeps running until
		// stopRecording removes it.
		voiceRecorder.startRecording(fileName);
		handler.postDelayed(amplitudeRunnable, AMP_POLL_DELAY_MS);
	}
	/**
	 * 结束语音录制
	 */
	private void stopRecording() {
		// Both pending runnables are removed, so a cancel followed by the delayed stop does not
		// stop twice and polling ends; the volume image returns to its lowest level.
		handler.removeCallbacks(stopRecordRunnable);
		handler.removeCallbacks(amplitudeRunnable);
		voiceRecorder.stopRecording();
		volumeImage.setImageResource(R.drawable.event_collect_audio_amp1);
	}

	/*
	 * 語音長按事件監聽器
	 */
	class VoiceTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {

			// 没有SD卡
			if (!Environment.getExternalStorageDirectory().exists()) {
				return false;
			}
			// Returning true below keeps the gesture's later events coming to this listener, which
			// is what lets ACTION_UP follow ACTION_DOWN.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 没有SD卡
				if (!Environment.getExternalStorageDirectory().exists()) {
					return false;
				}
				v.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
				recordStartTime = System.currentTimeMillis();
				audioFileName = recordStartTime + ".amr";
				startRecording(audioFileName);
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture stops and closes at once, and no clip view is added.
				stopRecording();
				voicePopup.dismiss();
				v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
				break;
			case MotionEvent.ACTION_UP:
				recordEndTime = System.currentTimeMillis();
				recordSeconds = (int) ((recordEndTime - recordStartTime) / 1000);

				// Stopping is delayed 1300 ms and the clip is handled at 1600 ms, so the recorder
				// has stopped and the file is complete before uploadAudio reads it.
				handler.postDelayed(stopRecordRunnable, 1300);
				voicePopup.dismiss();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
						// A press under one second shows the too-short hint for 700 ms and then
						// restores the recording hint; the recorded file is not uploaded.
						if (recordSeconds < 1) {
							recordingHint.setVisibility(View.GONE);
							tooShortHint.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									tooShortHint.setVisibility(View.GONE);
									recordingHint.setVisibility(View.VISIBLE);
								}
							}, 700);

						} else {
							final AudioRecordView audioView = new AudioRecordView(
									context);
							audioView
									.setDeleteListener(new AudioRecordView.RecordDeleteListener() {

										@Override
										public void onDelete() {
											audioLayout.removeView(audioView);

											// 如果是从网络上下载下来的 加入到删除的队列里去
											if (audioView.getSourceType()
													.equals("down")) {
												fileIdList.add(audioView
														.getFileId());
											}

										}
									});
							audioView.getLabelView()
									.setVisibility(View.INVISIBLE);
							audioView.uploadAudio(audioFileName);
							audioLayout.addView(audioView);
						}
					}

				}, 1600);
				break;
			}
			return true;

		}
	}
	
	/**
	 * Clears every pending runnable on the shared handler so none of them touches views after
	 * destruction, and stops the recorder if the popup was ever built.
	 */
	@Override
	protected void onDestroy() {
		AudioPlayer.stop();
		handler.removeCallbacksAndMessages(null);
		if (voiceRecorder != null) {
			voiceRecorder.stopRecording();
		}
		super.onDestroy();
	}

	/**
	 * The level is truncated to an int and mapped two values per image: 0 and 1 give the first
	 * image, 2 and 3 the second, up to 10 and 11 the sixth; 12 and above, or any value not listed,
	 * give the seventh.
	 */
	private void updateVolumeImage(double amp) {
		switch ((int) amp) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 申请调解返回
		if (requestCode == REQUEST_MEDIATION && resultCode == RESULT_OK) {
			// The form is validated and gathered again here, since it may have changed before the
			// mediation screen returned; the mediation extras are then added and the submit is
			// sent with type "close".
			if (validateForm()) {
				fillSubmitParams();
				// 申请调节需要的参数
				submitParams.put("mediationType",
						data.getExtras().getString("mediationType"));
				submitParams.put("mediationDateStr",
						data.getExtras().getString("mediationDateStr"));
				submitParams.put("mediator",
						data.getExtras().getString("mediator"));
				submitParams.put("mediationTel",
						data.getExtras().getString("mediationTel"));
				submitParams.put("mediationOrgName",
						data.getExtras().getString("mediationOrgName"));
				submitParams.put("isSuccess",
						data.getExtras().getString("isSuccess"));
				submitParams.put("mediationResult",
						data.getExtras().getString("mediationResult"));

				submitParams.put("type", "close");
				submitDispute();
			}
		}
	}

}
