/*
 * Runs a form screen for entering an event. initView finds the widgets, fills the two fixed-choice
 * spinners and builds two response callbacks; initData then requests the office list, which the
 * first callback parses into toOfficeSpinner. The submit and close buttons validate the form,
 * rebuild submitParams through fillSubmitParams and send them through eventApi with submitRequest,
 * whose handler shows the server's answer and either reopens the collection screen or finishes.
 * Other methods save the form to a per-user cache record keyed by TAG, or fill it back from that
 * cache or from server JSON, and voice items go into audioContainer. Voice recording uses a popup
 * button whose touch listener drives a VoiceRecorder, polls its amplitude on handler and, after
 * release, adds an uploading VoiceRecordView.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.category.SelectEventTypeDialog;
import app.adapter.VoiceRecordAdapter;
import app.api.TaskRemote;
import app.cache.RequestDbHelper;
import app.cache.RequestKey;
import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import callback2.ResultCallback;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.FileUploadListActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComLocalTextDegree;
import cn.welravia.wisdom.lorritor.common.widget.ComSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecorder;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the event form, listening for clicks on the submit, close, image and location
 * buttons.
 */
public class HcEventCollectionActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 本类名
	 */
	private static final String TAG = "HcEventCollectionActivity";
	
	public static final int FLAG_NONE = 0;

	// 标题栏
	private BaseTitleView titleView;

	/**
	 * recordButton is assigned in initRecordPopup; the other buttons are assigned in initView.
	 */
	private Button closeButton, imageShowButton, recordButton, locationButton,
			submitButton;

	/**
	 * 下拉数据对象
	 */
	public SelectEventTypeDialog categoryDialog;
	/**
	 * Holds both the category text shown to the user and its value; only the value is checked by
	 * validateInput and sent as eventType.
	 */
	private ComClickForText categorySelector;
	private ComEditText eventNameInput, contentInput, endOpinionInput;
	private ComSpinner eventLevelSpinner, importantLevelSpinner,
			toOfficeSpinner;
	private ComDateTimePicker happenTimePicker;
	private ComLocalTextDegree occurrenceAddress;
	private ExpandImageShow imageShow;

	/**
	 * Read from preferences in initView and copied into positionParams only by putPositionParam.
	 */
	private String positionId;

	// 初始化
	private Map<String, String> initParams = new HashMap<String, String>();

	// 创建
	private Map<String, String> submitParams = new HashMap<String, String>();

	private TaskRemote eventApi;

	/**
	 * 控制位置的传值
	 */
	private Map<String, String> positionParams = new HashMap<String, String>();

	/**
	 * 控制事件步骤
	 */
	private Map<String, String> eventSeqParams = new HashMap<String, String>();

	/**
	 * 控制调用获取基础配置数据的回调
	 */
	private ResultCallback toOfficeRequest;
	/**
	 * 控制调用新增的回调
	 */
	private ResultCallback submitRequest;

	// 语音
	private List<String> audioUrls = new ArrayList<String>();
	private List<String> audioIds = new ArrayList<String>();
	private ListViewNoScroll audioListView;
	private VoiceRecordAdapter audioAdapter;
	private LinearLayout audioContainer;
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, and
	 * every delayed runnable posted here runs on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * 语音的本地路径
	 */
	private List<String> recordNames = new ArrayList<String>();
	private List<String> recordDurations = new ArrayList<String>();
	private PopupWindow recordPopup;

	private LinearLayout recordingHint;

	private String voiceRecordDir = Environment.getExternalStorageDirectory() + "/voiceRecord/";

	private LinearLayout tooShortHint;
	private VoiceRecorder recorder;
	private String recordFileName;
	private ImageView volumeImage;
	/**
	 * Milliseconds between amplitude polls while recording.
	 */
	private static final int LEVEL_POLL_DELAY = 300;
	/**
	 * Whole seconds of the last press on the record button; restored voice items are also given
	 * the value it holds when they are created.
	 */
	private int recordDuration;
	private long recordStartTime;
	private long recordEndTime;



	@Override
	protected void initView() {
		// 标题栏
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("\u4e8b\u4ef6\u91c7\u96c6");
		titleView.setRightButtonVisibility(View.GONE);

		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);

		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		imageShowButton = (Button) findViewById(R.id.imageShowBtn);
		imageShowButton.setOnClickListener(this);

		locationButton = (Button) findViewById(R.id.location);
		locationButton.setOnClickListener(this);

		audioContainer = (LinearLayout) findViewById(R.id.audioLayout);

		categorySelector = (ComClickForText) findViewById(R.id.category);
		categorySelector.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is built once and reused, so its selection callback keeps writing
				// into the same categorySelector.
				if (null == categoryDialog) {
					categoryDialog = new SelectEventTypeDialog(context,
							new SelectEventTypeDialog.SelectCallback() {
								@Override
								public void onSelected(Map<String, String> item) {
									categorySelector.setText(item.get("name"));
									categorySelector.setValue(item.get("value"));
								}
							});
				}
				categoryDialog.show();

				// Stretches the dialog to the full display width by changing its window attributes
				// after show().
				Display display = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams layoutParams = categoryDialog
						.getWindow().getAttributes();
				layoutParams.width = display.getWidth();
				categoryDialog.getWindow().setAttributes(layoutParams);
			}
		});

		positionId = PreferenceHelper.getString5(this, "positionId");

		// This callback writes into toOfficeSpinner, which is assigned only at the end of
		// initView, so it must not run before initView completes.
		toOfficeRequest = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String string) {
				try {
					JSONObject json = new JSONObject(string);
					JSONObject data = json.getJSONObject("data");
					// Expects the response shape {"data":{"itemList":[...]}}; any missing key
					// throws and the spinner stays empty.
					JSONArray array = data.getJSONArray("itemList");
					List<SpinnerItem> items = DictListUtils
							.parseItems(array);
					toOfficeSpinner.populate(items, true);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismisses the loading dialog opened in initData, whether or not parsing
					// succeeded.
					DialogHelper.dismissLoading(context);
				}
			}

		};

		eventApi = new TaskRemote(context);

		submitRequest = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String string) {

				try {
					JSONObject json = new JSONObject(string);
					JSONObject data = json.getJSONObject("data");
					String resultSub = data.getString("resultCode");

					// A data.resultCode of "0" shows a confirm dialog built from the top-level
					// desc. "Yes" reopens the collection screen and "no" finishes this one; any
					// other code only shows desc.
					if ("0".equals(resultSub)) {
						DialogHelper.showConfirm(
								HcEventCollectionActivity.this.context, "\u63d0\u793a",
								json.getString("desc") + ",\u662f\u5426\u7ee7\u7eed\u91c7\u96c6\u4e8b\u4ef6\uff1f",
								"\u662f", "\u5426", new DialogHelper.DialogClickListener() {

									@Override
									public void onClick3(DialogInterface dialog,
											int which) {
										// 采集事件重开页面
										backToEventList();
									}

								}, new DialogHelper.DialogClickListener() {

									@Override
									public void onClick3(DialogInterface dialog,
											int which) {
										// 返回上一页
										HcEventCollectionActivity.this.context
												.finish();
									}
								});
					} else {
						DialogHelper.showMessage(
								HcEventCollectionActivity.this.context, json
										.getString("desc"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.showMessage(
							HcEventCollectionActivity.this.context,
							"\u63d0\u4ea4\u7ed3\u679c\u672a\u77e5\uff0c\u8bf7\u7a0d\u540e\u786e\u8ba4");
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}

		};

		eventNameInput = (ComEditText) findViewById(R.id.eventName);

		happenTimePicker = (ComDateTimePicker) findViewById(R.id.happenTimeStr);
		// Defaults the occurrence time to now in the yyyy-MM-dd HH:mm:ss format, so the time check
		// in validateInput passes unless the user clears it.
		happenTimePicker.setValue(DateUtils
				.getCurrentTime("yyyy-MM-dd HH:mm:ss"));

		occurrenceAddress = (ComLocalTextDegree) findViewById(R.id.occurred);

		contentInput = (ComEditText) findViewById(R.id.content);
		contentInput.requestFocus();

		endOpinionInput = (ComEditText) findViewById(R.id.endOpinion);

		imageShow = (ExpandImageShow) findViewById(R.id.imageShow);

		// The module and upload URL set here are the same ones passed as extras when the image
		// list screen is opened in onClick.
		imageShow.setModule("common");
		imageShow
				.setFileUploadUrl(ApiUrls.fileUploadUrl);

		// 事件级别
		eventLevelSpinner = (ComSpinner) findViewById(R.id.eventLevel);
		// Each choice uses its display text as its value, so the server receives the text itself
		// as eventLevel.
		List<SpinnerItem> spinnerItems0 = new ArrayList<SpinnerItem>();
		SpinnerItem item0 = new SpinnerItem();
		item0.setValue("\u4e00\u822c");
		item0.setText("\u4e00\u822c");
		spinnerItems0.add(item0);
		SpinnerItem item1 = new SpinnerItem();
		item1.setValue("\u7d27\u6025");
		item1.setText("\u7d27\u6025");
		spinnerItems0.add(item1);
		SpinnerItem item2 = new SpinnerItem();
		item2.setValue("\u7279\u6025");
		item2.setText("\u7279\u6025");
		spinnerItems0.add(item2);
		eventLevelSpinner.setSpinnerItem(spinnerItems0);

		// 重要程度
		importantLevelSpinner = (ComSpinner) findViewById(R.id.importantLevel);
		List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
		SpinnerItem item = new SpinnerItem();
		item.setValue("\u666e\u901a");
		item.setText("\u666e\u901a");
		spinnerItems.add(item);

		SpinnerItem item1nh = new SpinnerItem();
		item1nh.setValue("\u91cd\u8981");
		item1nh.setText("\u91cd\u8981");
		spinnerItems.add(item1nh);
		importantLevelSpinner.setSpinnerItem(spinnerItems);

		// Empty until toOfficeRequest populates it from the settings response.
		toOfficeSpinner = (ComSpinner) findViewById(R.id.toOfficeCode);

	}

	@Override
	protected void initData() {
		// The loading dialog shown here is closed by toOfficeRequest when the response arrives.
		DialogHelper.showLoading(context, "\u6570\u636e\u521d\u59cb\u5316\u4e2d...");
		eventApi.queryTaskSettings(toOfficeRequest, initParams);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zy_event_collection_activity_new;
	}

	@Override
	public void onClick(View view) {
		// Submitting also needs a selected office. Closing in the next branch needs an end opinion
		// instead and goes through queryTaskSchedule. Both use submitRequest, so they share one
		// result handler.
		if (R.id.submit == view.getId()) {
			// 提交上报事件
			if (validateInput()) {
				if ("".equals(toOfficeSpinner.getSelectedItemValue())) {
					DialogToastUtil.showToast(context, "\u4e0a\u62a5\u90e8\u95e8\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				} else {
					DialogHelper.showLoading(context, "\u4e8b\u4ef6\u5904\u7406\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
					fillSubmitParams();
					submitParams.put("toOfficeCode", toOfficeSpinner
							.getSelectedItemValue());
					submitParams.put("toOfficeName", toOfficeSpinner
							.getSelectedItemText());
					eventApi.queryTaskTimeline(submitRequest, submitParams);
				}

			}

		} else if (R.id.close == view.getId()) {

			// 结案上报
			if (validateInput()) {

				String endOpinionMsg = endOpinionInput.getValue();
				if ("".equals(endOpinionMsg)) {
					DialogToastUtil.showToast(context, "\u7ed3\u6848\u610f\u89c1\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				} else {
					DialogHelper.showLoading(context, "\u4e8b\u4ef6\u5904\u7406\u4e2d\uff0c\u8bf7\u7a0d\u540e...");

					fillSubmitParams();
					submitParams.put("endOpinion", endOpinionInput.getValue());

					eventApi.queryTaskSchedule(submitRequest, submitParams);
				}

			}

		} else if (R.id.imageShowBtn == view.getId()) {
			// Removes earlier observers from the static observable before adding one, so repeated
			// clicks leave exactly one observer bound to imageShow.
			FileUploadListActivity.resultObservable.deleteObservers();
			FileUploadListActivity.resultObservable.addObserver(imageShow.new ImageObserver());

			Intent intent = new Intent(context, FileUploadListActivity.class);
			intent.putExtra("module", "common");
			intent.putExtra("imas", (Serializable) imageShow.getImas());
			intent.putExtra("url", ApiUrls.fileUploadUrl);
			context.startActivity(intent);

		} else if (R.id.audio == view.getId()) {
			TipsToast.show(context, "\u8be5\u529f\u80fd\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (R.id.location == view.getId()) {
			TipsToast.show(context, "\u8be5\u529f\u80fd\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85\uff0c\u8bf7\u624b\u52a8\u8f93\u5165\u5730\u5740");
		}

	}

	/**
	 * 事件采集参数设定 .
	 */
	public void fillSubmitParams() {
		submitParams.clear();
		submitParams.put("eventType", categorySelector.getValue());
		submitParams.put("happenTime", happenTimePicker.getValue());
		submitParams.put("eventName", eventNameInput.getValue());
		submitParams.put("content", contentInput.getValue());
		submitParams.put("occurred", occurrenceAddress.getValue());
		submitParams.put("eventLevel", eventLevelSpinner.getSelectedItemValue());
		submitParams.put("importantLevel", importantLevelSpinner.getSelectedItemValue());
		submitParams.put("toOfficeCode", toOfficeSpinner.getSelectedItemValue());		
		submitParams.put("toOfficeName", toOfficeSpinner.getSelectedItemText());

		// 上传的照片附件名称和路径
		if (imageShow.getImageFilePath().size() > 0) {

			// 上传的照片附件Po对象集合
			List<ImageFilePo> imageFilePaths = imageShow.getImageFilePath();
			// 上传的照片附件HOST域名集合
			List<String> imageDomians = imageShow.getUploadDomian();

			String attachmentNames = "";
			String attachmentPaths = "";

			// Pairs the file at index i with the host at index i, so the host list must be at
			// least as long as the file list. For files a.jpg and b.jpg this gives "a.jpg,b.jpg",
			// with the paths joined the same way.
			for (int i = 0; i < imageFilePaths.size(); i++) {
				ImageFilePo po = imageFilePaths.get(i);
				String host = imageDomians.get(i);

				attachmentNames += po.getFileName() + ",";
				attachmentPaths += FileUtils.normalizeUrl(host + po.getFileUrl()) + ",";
			}

			// Drops the trailing comma; this point is reached only with one or more files, so each
			// string is non-empty.
			attachmentNames = attachmentNames.substring(0, attachmentNames.length() - 1);
			attachmentPaths = attachmentPaths.substring(0, attachmentPaths.length() - 1);

			submitParams.put("attachmentNames", attachmentNames);
			submitParams.put("attachmentPaths", attachmentPaths);
		}
	}

	/**
	 * 重新打开事件采集页面并关闭当前页面.
	 */
	public void backToEventList() {
		Intent i = new Intent();
		i.setClass(context, ZyEventCollectionActivity.class);
		startActivity(i);
		context.finish();
	}

	/**
	 * 数据验证.
	 */
	public boolean validateInput() {
		if ("".equals(categorySelector.getValue())) {
			DialogToastUtil.showToast(context, "\u4e8b\u4ef6\u5206\u7c7b\u4e0d\u80fd\u4e3a\u7a7a");
			return false;
		} else if ("".equals(eventNameInput.getValue())) {
			DialogToastUtil.showToast(context, "\u4e8b\u4ef6\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a");
			return false;
		} else if ("".equals(happenTimePicker.getValue())) {
			DialogToastUtil.showToast(context, "\u4e8b\u53d1\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a");
			return false;
		} else if ("".equals(occurrenceAddress.getValue())) {
			DialogToastUtil.showToast(context, "\u4e8b\u53d1\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a");
			return false;
		} else if ("".equals(contentInput.getValue())) {
			DialogToastUtil.showToast(context, "\u4e8b\u4ef6\u63cf\u8ff0\u4e0d\u80fd\u4e3a\u7a7a");
			return false;
		}
		return true;
	}

	/**
	 * 语音、图片封装成附件Ids.
	 */
	public List<String> collectFileIds() {
		List<String> fileIds = new ArrayList<String>();
		fileIds.addAll(imageShow.getValue());
		fileIds.addAll(audioIds);
		return fileIds;
	}

	/**
	 * 图片封装成附件Urls.
	 */
	public List<String> collectFileUrls() {
		List<String> files = new ArrayList<String>();

		List<String> imageUrls = imageShow.getUploadUrl();
		List<String> imageDomains = imageShow.getUploadDomian();
		List<String> imageHostedUrls = new ArrayList<String>();

		for (int i = 0; i < imageUrls.size(); i++) {
			String imgUrl = imageDomains.get(i) + imageUrls.get(i);
			imageHostedUrls.add(imgUrl);
		}

		files.addAll(imageHostedUrls);

		return files;
	}

	/**
	 * 控制位置信息.
	 */
	public void putPositionParam() {
		positionParams.put("positionId", positionId);
	}

	/**
	 * 控制步骤信息.
	 */
	public void putEventSeq() {
		eventSeqParams.put("eventSeq", "1");
	}


	// ************************ 数据缓存处理 *****************************

	private void deleteLocalData() {

		System.out.println("\u5220\u9664\u6570\u636e");

		RequestKey requestKey = new RequestKey();

		requestKey.setUserId(PreferenceHelper.getString5(context, "userName"));
		requestKey.setModule(TAG);

		RequestDbHelper.deleteRequest(context, requestKey);
	}

	// ************************ 界面保存和加载处理 *****************************

	private Map<String, String> localCacheParams = new HashMap<String, String>();

	/**
	 * 缓存数据.
	 */
	private String cachedData;

	/**
	 * 是否存在本地缓存.
	 */
	private boolean hasLocalCache() {
		System.out.println("\u672c\u5730\u6570\u636e\u67e5\u8be2");

		RequestKey requestKey = new RequestKey();

		requestKey.setUserId(PreferenceHelper.getString5(context, "userName"));
		requestKey.setModule(TAG);

		cachedData = RequestDbHelper.loadRequest(context, requestKey);

		return cachedData != null;
	}

	/**
	 * ["a","b"] becomes "a,b," and then "a,b". Callers in this class pass only non-empty lists; an
	 * empty list would make the trim throw StringIndexOutOfBoundsException.
	 */
	public String joinComma(List<String> strs) {
		StringBuffer buf = new StringBuffer();

		for (String str : strs) {
			buf.append(str).append(",");
		}
		String ret = buf.toString();
		return ret.substring(0, ret.length() - 1);
	}

	/**
	 * String.split drops trailing empty pieces, but an empty input yields a list holding one empty
	 * string, which restoreLocalData skips for voice entries.
	 */
	public List<String> splitComma(String str) {
		List<String> ret = new ArrayList<String>();
		for (String s : str.split(",")) {
			ret.add(s);
		}
		return ret;
	}

	/**
	 * 保存本地数据.
	 */
	private void saveLocalData() {
		System.out.println("\u4fdd\u5b58\u672c\u5730\u6570\u636e");

		RequestKey requestKey = new RequestKey();

		requestKey.setUserId(PreferenceHelper.getString5(context, "userName"));
		requestKey.setModule(TAG);

		localCacheParams.put("happenTimeStr", happenTimePicker.getValue());
		localCacheParams.put("eventName", eventNameInput.getValue());
		localCacheParams.put("content", contentInput.getValue());
		localCacheParams.put("occurred", occurrenceAddress.getValue());
		localCacheParams.put("eventCategoryText", categorySelector.getText());
		localCacheParams.put("eventCategoryValue", categorySelector.getValue());

		// Guards joinComma against empty lists; image ids and urls are stored as separate parallel
		// strings.
		if (imageShow.getValue().size() > 0) {
			localCacheParams.put("beforeId", joinComma(imageShow.getValue()));
		}

		if (imageShow.getUploadUrl().size() > 0) {
			localCacheParams.put("beforeUrl",
					joinComma(imageShow.getUploadUrl()));
		}
		if (audioIds.size() > 0) {
			localCacheParams.put("audioId", joinComma(audioIds));
		}
		if (audioUrls.size() > 0) {
			localCacheParams.put("audioUrl", joinComma(audioUrls));
		}



		requestKey.setContent(JsonUtil.toJson3(localCacheParams));

		if (RequestDbHelper.saveRequest(context, requestKey)) {
			System.out.println(TAG + "\u672c\u5730\u4fdd\u5b58\u6210\u529f");
		} else {
			System.out.println(TAG + "\u672c\u5730\u4fdd\u5b58\u5931\u8d25");
		}
	}

	/**
	 * Fills the form from an event JSON and a JSON array of attachment records. A filePath
	 * containing ".amr" becomes a voice item and anything else an image, each prefixed with
	 * server. For example, "/f/1.amr" becomes server + "/f/1.amr".
	 */
	private void restoreEventData(String eventJson, String server,
			String fileJson, String tc) {
		try {
			JSONObject json = new JSONObject(eventJson);
			eventNameInput.setValue(JsonUtil.getStringOrEmpty(json, "eventName"));
			contentInput.setValue(JsonUtil.getStringOrEmpty(json, "content"));
			occurrenceAddress.setValue(JsonUtil.getStringOrEmpty(json,
					"occurred"));
			happenTimePicker.setValue(JsonUtil.getStringOrEmpty(json,
					"happenTimeStr"));

			categorySelector.setText(JsonUtil.getStringOrEmpty(json, "typeName"));
			categorySelector.setValue(JsonUtil.getStringOrEmpty(json, "type"));

			JSONArray fileJsons = new JSONArray(fileJson);
			if (fileJsons.length() > 0) {
				List<String> urls = new ArrayList<String>();
				List<String> ids = new ArrayList<String>();

				List<String> audios = new ArrayList<String>();
				List<String> audioids = new ArrayList<String>();

				for (int i = 0; i < fileJsons.length(); i++) {
					JSONObject file = (JSONObject) fileJsons.get(i);
					String path = StringUtil.nullToEmpty(file
							.getString("filePath"));
					String id = StringUtil.nullToEmpty(file
							.getString("attachmentId"));
					if (path.contains(".amr")) {
						audios.add(server + path);
						audioids.add(id);
					} else {
						urls.add(server + path);
						ids.add(id);
					}
				}

				// 显示图片
				imageShow.addUploadedImages(urls, ids, "1");
				// The image widget is made visible only when at least one image was found.
				if (!urls.isEmpty()) {
					imageShow.setVisibility(View.VISIBLE);
				}

				// 显示语音
				for (int i = 0; i < audios.size(); i++) {
					String file = audios.get(i);
					// Declared final so the delete listener can remove this view from the
					// container and its file id from audioIds.
					final VoiceRecordView uploadedRecordView = new VoiceRecordView(context);
					uploadedRecordView.setDeleteListener(new VoiceRecordView.DeleteListener() {
						@Override
						public void onDelete() {
							audioContainer.removeView(uploadedRecordView);
							if (uploadedRecordView.getFileId() != null) {
								audioIds.remove(uploadedRecordView.getFileId());
							}
						}
					});
					// Gets the shared audioIds and audioUrls lists along with the id at the same
					// index as the url.
					uploadedRecordView.downloadRecord(file, audioids.get(i), recordDuration, audioIds, audioUrls);
					audioContainer.addView(uploadedRecordView);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 本地数据恢复.
	 */
	private void restoreLocalData(String cachedData2) {
		try {
			JSONObject json = new JSONObject(cachedData2);
			categorySelector.setText(JsonUtil.getStringOrEmpty(json,
					"eventCategoryText"));
			categorySelector.setValue(JsonUtil.getStringOrEmpty(json,
					"eventCategoryValue"));
			eventNameInput.setValue(JsonUtil.getStringOrEmpty(json, "eventName"));
			contentInput.setValue(JsonUtil.getStringOrEmpty(json, "content"));
			occurrenceAddress.setValue(JsonUtil.getStringOrEmpty(json,
					"occurred"));

			// 显示图片
			List<String> urls = splitComma(JsonUtil.getStringOrEmpty(json,
					"beforeUrl"));
			List<String> ids = splitComma(JsonUtil.getStringOrEmpty(json,
					"beforeId"));
			imageShow.addUploadedImages(urls, ids, "0");

			// 显示语音
			List<String> audios = splitComma(JsonUtil.getStringOrEmpty(json,
					"audioUrl"));
			List<String> audioids = splitComma(JsonUtil.getStringOrEmpty(json,
					"audioId"));

			for (int i = 0; i < audios.size(); i++) {
				String file = audios.get(i);
				// Skips the single empty entry splitComma returns when no voice urls were cached.
				if ("".equals(file)) {
					continue;
				}
				String id = audioids.get(i);
				final VoiceRecordView uploadedRecordView = new VoiceRecordView(context);
				uploadedRecordView.setDeleteListener(new VoiceRecordView.DeleteListener() {
					@Override
					public void onDelete() {
						audioContainer.removeView(uploadedRecordView);
						if (uploadedRecordView.getFileId() != null) {
							audioIds.remove(uploadedRecordView.getFileId());
						}
					}
				});
				uploadedRecordView.downloadRecord(file, id, recordDuration, audioIds, audioUrls);
				audioContainer.addView(uploadedRecordView);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 本地加载提示.
	 */
	public void showLoadCachePrompt() {
		DialogHelper.showConfirm(context, "\u63d0\u793a", "\u8fd8\u6709\u91c7\u96c6\u8bb0\u5f55\u672a\u63d0\u4ea4\uff0c\u662f\u5426\u9700\u8981\u52a0\u8f7d\u3002",
				"\u662f", "\u5426", new DialogHelper.DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						restoreLocalData(cachedData);

					}
				}, new DialogHelper.DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						deleteLocalData();
					}
				});
	}

	// ************************ 以下为语音功能处理 *****************************

	/**
	 * 切换显示状态.
	 */
	private void toggleRecordPopup() {
		if (recordPopup != null) {
			recordPopup.dismiss();
		} else {
			initRecordPopup();
		}

	}

	/**
	 * Each call makes a new VoiceRecorder and wires the record button to RecordTouchListener.
	 */
	private void initRecordPopup() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.voice_rcd_hint_window, null);
		recorder = new VoiceRecorder();
		volumeImage = (ImageView) view.findViewById(R.id.volume);
		recordButton = (Button) view.findViewById(R.id.recordBtn);
		recordingHint = (LinearLayout) view
				.findViewById(R.id.voice_rcd_hint_rcding);
		tooShortHint = (LinearLayout) view
				.findViewById(R.id.voice_rcd_hint_tooshort);
		recordButton.setOnTouchListener(new RecordTouchListener());
		recordPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		recordPopup.setFocusable(true);
		// A background drawable is set so the focusable popup can be closed by an outside touch or
		// the back key.
		recordPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Appends the path and duration and scrolls the list to its last row.
	 */
	private void addRecordItem(String path, int duration) {
		recordNames.add(path);
		recordDurations.add(String.valueOf(duration));
		audioAdapter.notifyDataSetChanged();
		audioListView.setSelection(audioListView.getCount() - 1);
	}

	/********************************************************************/
	private Runnable amplitudePoller = new Runnable() {
		@Override
		public void run() {
			double amplitude = recorder.getNormalizedAmplitude();
			updateVolumeImage(amplitude);
			handler.postDelayed(amplitudePoller, LEVEL_POLL_DELAY);
		}
	};

	/**
	 * Posted one second after the button is released, so recording continues briefly past the
	 * release.
	 */
	private Runnable stopRecordTask = new Runnable() {

		@Override
		public void run() {
			stopRecording();
		}
	};

	/**
	 * The first amplitude poll runs 300 ms after recording starts.
	 */
	private void startRecording(String path) {
		recorder.startRecording(path);
		handler.postDelayed(amplitudePoller, LEVEL_POLL_DELAY);
	}

	/**
	 * Removes both pending runnables before stopping the recorder, so no poll reads amplitude from
	 * a stopped recorder.
	 */
	private void stopRecording() {
		// 停止录音
		handler.removeCallbacks(stopRecordTask);
		handler.removeCallbacks(amplitudePoller);
		recorder.stopRecording();
		// 已经停止录音，可以用这段时间来初始化音量图片
		volumeImage.setImageResource(R.drawable.event_collect_audio_amp1);
	}

	/**
	 * Clears the static observers that still refer to imageShow, and drops every pending handler
	 * post so delayed runnables do not touch views after destruction. It stops the recorder only
	 * if the popup ever created one.
	 */
	@Override
	protected void onDestroy() {
		FileUploadListActivity.resultObservable.deleteObservers();
		handler.removeCallbacksAndMessages(null);
		if (recorder != null) {
			recorder.stopRecording();
		}
		super.onDestroy();
	}

	/********************************************************************/

	private void updateVolumeImage(double vol) {

		// Truncates the level and maps each pair of values to one of seven images. For example,
		// 4.7 becomes 4 and shows amp3, while 12 or more, or any negative whole number, falls to
		// amp7.
		int volume = (int) vol;
		int volumeImageId = R.drawable.event_collect_audio_amp1;

		switch (volume) {
			case 0:
			case 1:
				volumeImageId = R.drawable.event_collect_audio_amp1;
				break;
			case 2:
			case 3:
				volumeImageId = R.drawable.event_collect_audio_amp2;
				break;
			case 4:
			case 5:
				volumeImageId = R.drawable.event_collect_audio_amp3;
				break;
			case 6:
			case 7:
				volumeImageId = R.drawable.event_collect_audio_amp4;
				break;
			case 8:
			case 9:
				volumeImageId = R.drawable.event_collect_audio_amp5;
				break;
			case 10:
			case 11:
				volumeImageId = R.drawable.event_collect_audio_amp6;
				break;
			default:
				volumeImageId = R.drawable.event_collect_audio_amp7;
				break;
		}

		volumeImage.setImageResource(volumeImageId);
	}

	/**
	 * Press starts a recording in a file named by the current millisecond time. Release schedules
	 * the stop at 1000 ms and the duration check at 1300 ms, so the recorder has already stopped
	 * when the file is handed to uploadRecord.
	 */
	class RecordTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(final View view, MotionEvent event) {

			// Returning false leaves the touch unconsumed when external storage is absent.
			if (!Environment.getExternalStorageDirectory().exists()) {
				return false;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!Environment.getExternalStorageDirectory().exists()) {
					return false;
				}
				view.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
				// 开始录音
				recordStartTime = System.currentTimeMillis();
				recordFileName = recordStartTime + ".amr";

				startRecording(recordFileName);
				break;

			// A cancelled gesture stops recording at once and adds no voice item.
			case MotionEvent.ACTION_CANCEL:
				view.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
				stopRecording();
				break;

			case MotionEvent.ACTION_UP:
				recordEndTime = System.currentTimeMillis();

				handler.postDelayed(stopRecordTask, 1000);
				// 关闭popwindow
				recordPopup.dismiss();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.setBackgroundResource(R.drawable.voice_rcd_btn_nor);

						// The end time is taken on release, so the delay is not counted in. For
						// example, a press held 2500 ms gives 2500 / 1000 = 2.
						recordDuration = (int) ((recordEndTime - recordStartTime) / 1000);
						// Presses shorter than one second show the too-short hint for 700 ms, then
						// bring back the recording hint without adding an item.
						if (recordDuration < 1) {// 录音时间不足1秒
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
							final VoiceRecordView uploadedRecordView = new VoiceRecordView(context);
							uploadedRecordView.setDeleteListener(new VoiceRecordView.DeleteListener() {
								@Override
								public void onDelete() {
									audioContainer.removeView(uploadedRecordView);
									if (uploadedRecordView.getFileId() != null) {
										audioIds.remove(uploadedRecordView.getFileId());
									}
								}
							});
							uploadedRecordView.uploadRecord(recordFileName, recordDuration, audioIds, audioUrls);
							audioContainer.addView(uploadedRecordView);

						}

					}
				}, 1300);

				break;
			}
			// Consuming every event, including ACTION_DOWN, is what lets the view receive the
			// later ACTION_UP.
			return true;
		}
	}

	/**
	 * Marks as selected only the Button child whose id matches selectButton and clears every other
	 * Button; children that are not Buttons are left unchanged.
	 */
	public void updateButtonSelection(ViewGroup buttonGroup, View selectButton) {
		int count = buttonGroup.getChildCount();
		// 遍历任务条件按钮数组
		for (int m = 0; m < count; m++) {
			View btn = buttonGroup.getChildAt(m);
			if (btn instanceof Button) {
				Button dutyBtn = (Button) btn;
				if (selectButton.getId() == btn.getId()) {
					dutyBtn.setSelected(true);
				} else {
					// 非选中状态
					dutyBtn.setSelected(false);
				}
			}
		}
	}
}
