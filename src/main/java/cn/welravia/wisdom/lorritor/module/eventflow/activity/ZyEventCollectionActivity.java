/*
 * Builds and sends an event report: initViews wires the form widgets and creates both network
 * callbacks, and initData then loads the report-to office list into toOfficeSpinner through
 * initCallback, so initViews must run before initData. Submit and close both validate the form,
 * rebuild submitParams through fillSubmitParams and send it through eventService, and both share
 * submitCallback, which offers a fresh form or closes the screen. Images come back from
 * FileUploadListActivity through its static resultObservable, which is cleared and given a new
 * observer for imageShowView before each upload screen opens. Voice clips are recorded through a
 * popup and touch listener, and each clip becomes a VoiceRecordView that adds to and removes from
 * the shared audioIds and audioUrls lists. Drafts are saved, reloaded and deleted in
 * RequestDbHelper under a key made of the stored user name and TAG.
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

import app.adapter.VoiceRecordAdapter;
import app.api.TaskRemote;
import app.cache.RequestDbHelper;
import app.cache.RequestKey;
import http2.ResponseCallback;
import app.category.SelectEventTypeDialog;
import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import callback2.ResultCallback;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件采集
 */
public class ZyEventCollectionActivity extends BaseActivity implements View.OnClickListener{

	
	/**
	 * Created on the first category click and reused for later clicks.
	 */
	public SelectEventTypeDialog categoryDialog;
	
	public static final int DEFAULT_FLAG = 0;// 默认页面
	
	/**
	 * Also used as the module part of the local draft key, so a draft saved under one value is not
	 * found under another.
	 */
	private static final String TAG = "ZyEventCollectionActivity";
	
	
	private BaseTitleView titleView;

	private ComClickForText categoryField;//事件分类

	private ComEditText eventNameEdit;//事件标题
	private ComDateTimePicker happenTimePicker;//事发时间
	private ComLocalTextDegree occurredPlace;//事发地点
	private ComEditText contentEdit;//事件描述
	private ComEditText endOpinionEdit;
	
	private ExpandImageShow imageShowView;
	
	
	private ComSpinner eventLevelSpinner;//事件等级
	private ComSpinner importantLevelSpinner;//重要等级
	private ComSpinner toOfficeSpinner;//上报部门
	
	
	private Button imageShowBtn;//图片展示按钮

	
	private Button submitBtn;//提交按钮
	private Button closeBtn;//办结事件按钮
	
	private Button locationBtn;//位置按钮
	

	private TaskRemote eventService;
	/**
	 * Sent to queryTaskSettings as is; nothing shown here adds entries to it.
	 */
	private Map<String, String> initParams = new HashMap<String, String>();// 查询参数
	private ResultCallback initCallback;// 回调处理
	private ResultCallback submitCallback;// 回调处理
	/**
	 * Read from the launching intent in initData; when it is non-null, the upload screen opens
	 * automatically once the settings load.
	 */
	private String fromTag;

	//提交服务参数
	private Map<String, String> submitParams = new HashMap<String, String>();
	
	//保存本地参数
	private Map<String, String> localSaveParams = new HashMap<String, String>();
	
	/**
	 * Filled only by putPositionId.
	 */
	private Map<String, String> positionParams=new HashMap<String, String>();
	private String positionId;
	
	//事件序号参数
	private Map<String, String> eventSeqParams=new HashMap<String, String>();

	//录音相关的路径参数
	private LinearLayout audioLayout;//语音录制布局
	private String voiceRecordDir = Environment.getExternalStorageDirectory() + "/voiceRecord/";
	
	/**
	 * Shared with every VoiceRecordView through uploadRecord and downloadRecord, which receive
	 * these lists; delete listeners remove a clip's id from audioIds, and getAllFileIds merges
	 * audioIds after the image ids.
	 */
	private List<String> audioUrls=new ArrayList<String>();
	private List<String> audioIds=new ArrayList<String>();
	/**
	 * Created during construction on the UI thread; it runs the volume polling, the delayed stop
	 * and the delayed result handling, and onDestroy drops all of its pending work.
	 */
	private Handler handler = new Handler();//处理语音振幅处理
	private String recordFileName;
	private VoiceRecorder voiceRecorder; // 录音功能的实现类
	private PopupWindow recordPopup; // 录音时显示的浮动窗口
	private ImageView volumeImage; // 按住说话时显示的音量图片
	private LinearLayout recordingHintLayout; // 正在录音时显示的布局
	private LinearLayout tooShortHintLayout; // 录音时间太短时显示的布局
	private Button recordBtn; // 进行录音的按钮
	private long recordStartTime; // 录音开始时间
	private long recordEndTime; // 录音结束时间
	/**
	 * Set from press-to-release time when a clip is kept, and also passed to downloadRecord for
	 * restored clips, where it holds the last recorded value or 0.
	 */
	private int recordDuration;
	
	private Button audioBtn;//语音按钮
	
	private List<String> audioNames = new ArrayList<String>(); // 每段录音保存的文件名
	private List<String> audioDurations = new ArrayList<String>(); // 每段录音的时长
	private VoiceRecordAdapter audioAdapter; // 录音列表的Adapter
	private ListViewNoScroll audioListView; // 显示录音列表的ListView
	
	/**
	 * Filled by hasLocalData and read by the "yes" branch of promptLoadLocal, so hasLocalData has
	 * to run first.
	 */
	private String localDataJson;
	
 /*
  * 初始化页面
  */
	@Override
	protected void initViews() {
		
		//初始化标题
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("事件采集");
		titleView.setRightButtonVisibility(View.GONE);
		
		submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(this);
		
		closeBtn = (Button) findViewById(R.id.close);
		closeBtn.setOnClickListener(this);
		
		imageShowBtn = (Button) findViewById(R.id.imageShowBtn);
		imageShowBtn.setOnClickListener(this);


		locationBtn = (Button) findViewById(R.id.location);
		locationBtn.setOnClickListener(this);
		
		//初始化录音布局
		
		audioLayout=(LinearLayout) findViewById(R.id.audioLayout);
		
		
		categoryField=(ComClickForText) findViewById(R.id.category);
		categoryField.setButtonClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// The dialog's selection callback writes straight into categoryField, so a dialog
				// reused across clicks keeps updating the same field.
				if (categoryDialog==null) {
					categoryDialog = new SelectEventTypeDialog(context,
							new SelectEventTypeDialog.SelectCallback() {

								@Override
								public void onSelected(Map<String, String> item) {
									// The visible name and the stored value are kept apart;
									// validateInput checks the value and fillSubmitParams sends it
									// as eventType.
									categoryField.setText(item.get("name"));
									categoryField.setValue(item.get("value"));

								}
							});
				}
				
				
				
				categoryDialog.show();
				// The width is applied after show() so that it replaces the window width the
				// dialog has once shown, stretching it to the full display width.
				Display display = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams params = categoryDialog.getWindow().getAttributes();
				params.width = display.getWidth();
				categoryDialog.getWindow().setAttributes(params);
			}
		});
		
		
		// Read once from preferences; it is used only by putPositionId.
		positionId=PreferenceHelper.getString(this, "positionId");

		// Handles the settings reply: data.itemList becomes the office spinner items, and the
		// finally block dismisses the loading dialog shown in initData even when parsing fails.
		initCallback=new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String data) {
				try {
					JSONObject json = new JSONObject(data);
					JSONObject obj = json.getJSONObject("data");
					JSONArray items = obj.getJSONArray("itemList");

					toOfficeSpinner.populate(DictListUtils.parseItems(items),
							true);
					
					// The "auto" extra below tells the upload screen to start on its own; the
					// observer is replaced first so results reach only this screen's image view.
					if (fromTag != null) {
						//上传图片触发上传
						
						FileUploadListActivity.resultObservable.deleteObservers();  
						//注册观察者监听图片上传  
						FileUploadListActivity.resultObservable.addObserver(imageShowView.new UploadObserver());   

						Intent intent = new Intent(context,
								FileUploadListActivity.class);
						intent.putExtra("module", "common");
						intent.putExtra("auto", "auto");
						intent.putExtra("url", ApiUrls.fileUploadUrl);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					DialogHelper.dismissLoading(context);
				}
			}

		};
		
		eventService=new TaskRemote(context);
		
		// Shared by submit and close; a resultCode of "0" counts as success, and any other code
		// only shows the server's desc text.
		submitCallback=new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String data) {
				try {
					JSONObject json = new JSONObject(data);
					JSONObject obj = json.getJSONObject("data");
					String resultCode=obj.getString("resultCode");
					
					if ("0".equals(resultCode)) {
						// "Yes" rebuilds the form through reload, and "No" closes this screen.
						DialogHelper.showConfirm(context, "提示", json.getString("desc")+",是否继续采集事件？", "是", "否", new DialogHelper.DialogClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								reload();	
							}
							
						}, new DialogHelper.DialogClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.finish();								
							}

							

						});
					}else{
						DialogHelper.showMessage(context, json.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Dismisses the loading dialog shown in onClick, whether the reply parsed or
					// not.
					DialogHelper.dismissLoading(context);
				}
			}
		};
		
		
		eventNameEdit=(ComEditText) findViewById(R.id.eventName);
		
		happenTimePicker=(ComDateTimePicker) findViewById(R.id.happenTimeStr);
		// Defaults the event time to now in the same pattern the server receives.
		happenTimePicker.setValue(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		
		occurredPlace=(ComLocalTextDegree) findViewById(R.id.occurred);
		
		contentEdit=(ComEditText) findViewById(R.id.content);
		contentEdit.requestFocus();
		
		endOpinionEdit=(ComEditText) findViewById(R.id.endOpinion);
		
		imageShowView=(ExpandImageShow) findViewById(R.id.imageShow);
		imageShowView.setModule("common");
		imageShowView.setFileUploadUrl(ApiUrls.fileUploadUrl);
	    
		eventLevelSpinner=(ComSpinner) findViewById(R.id.eventLevel);
        
		List<SpinnerItem> levelItemList=new ArrayList<SpinnerItem>();
		
		
		// Each level's value equals its label, so the label text itself is what gets submitted as
		// eventLevel.
		SpinnerItem normalLevel=new SpinnerItem();
		normalLevel.setValue("一般");
		normalLevel.setText("一般");
		levelItemList.add(normalLevel);
		
		SpinnerItem urgentlevel=new SpinnerItem();
		urgentlevel.setValue("紧急");
		urgentlevel.setText("紧急");
		levelItemList.add(urgentlevel);
		
		SpinnerItem moreUrgentlevel=new SpinnerItem();
		moreUrgentlevel.setValue("特急");
		moreUrgentlevel.setText("特急");
		levelItemList.add(moreUrgentlevel);
		
		eventLevelSpinner.setSpinnerItem(levelItemList);
		
		importantLevelSpinner=(ComSpinner)  findViewById(R.id.importantLevel);
		
        List<SpinnerItem> impLevelItemList=new ArrayList<SpinnerItem>();
		
		// As with event levels, the submitted importantLevel is the label text.
		SpinnerItem normalImpLevel=new SpinnerItem();
		normalImpLevel.setValue("普通");
		normalImpLevel.setText("普通");
		impLevelItemList.add(normalImpLevel);
		
		SpinnerItem moreImpLevel=new SpinnerItem();
		moreImpLevel.setValue("重要");
		moreImpLevel.setText("重要");
		impLevelItemList.add(moreImpLevel);
		
		importantLevelSpinner.setSpinnerItem(impLevelItemList);
		
		// Stays empty until initCallback fills it, so submitting before the settings load trips
		// the empty-office check.
		toOfficeSpinner=(ComSpinner) findViewById(R.id.toOfficeCode);
		


	}
	
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		fromTag = this.getIntent().getStringExtra("fromTag");
		// This loading dialog is closed in initCallback's finally block.
		DialogHelper.showLoading(context, "数据初始化中...");
		eventService.queryTaskSettings(initCallback, initParams);
	}
	

	@Override
	protected int getLayoutId() {
		return R.layout.zy_event_collection_activity_new;
	}

	/**
	 * 监听事件处理
	 */
	@Override
	public void onClick(View v) {

		// The general checks in validateInput run first, then the office check, which applies to
		// submit only.
		if (R.id.submit == v.getId()) {//提交处理
			if (validateInput()) {
				
				if ("".equals(toOfficeSpinner.getSelectedItemValue())) {
					DialogToastUtil.showToast(context, "上报部门不能为空");
					return;
				}
				
				// The loading dialog is dismissed by submitCallback's finally block.
				DialogHelper.showLoading(context, "事件处理中，请稍后...");
				
				//将事件信息添加到整个实体中
				fillSubmitParams();
				submitParams.put("toOfficeCode", toOfficeSpinner.getSelectedItemValue());
				submitParams.put("toOfficeName", toOfficeSpinner.getSelectedItemText());
				
				
				// Submit uses queryTaskTimeline, while close uses queryTaskSchedule with the same
				// base parameters plus endOpinion.
				eventService.queryTaskTimeline(submitCallback, submitParams);	
				
				
			}

			
		} else if (R.id.close == v.getId()) {//办结处理
			
			// Close needs the general fields plus a closing opinion, but not a report-to office.
			if (validateInput()) {
				if ("".equals(endOpinionEdit.getValue())) {
					DialogToastUtil.showToast(context, "结案意见不能为空");
					return;
				}
				
				DialogHelper.showLoading(context, "事件处理中，请稍后...");
				
				//将事件信息添加到整个实体中
				fillSubmitParams();
				submitParams.put("endOpinion", endOpinionEdit.getValue());
				eventService.queryTaskSchedule(submitCallback, submitParams);
			}
		}else if(R.id.imageShowBtn==v.getId()){
			
			// resultObservable is static, so clearing it removes any observer left over from an
			// earlier launch before this view's observer is added.
			FileUploadListActivity.resultObservable.deleteObservers();  
			//注册观察者监听图片上传  
			FileUploadListActivity.resultObservable.addObserver(imageShowView.new UploadObserver());   
			
			Intent intent=new Intent(context, FileUploadListActivity.class);
			intent.putExtra("module", "common");
			intent.putExtra("url", ApiUrls.fileUploadUrl);
			context.startActivity(intent);
		}else if(R.id.audio==v.getId()){
			TipsToast.showShortSmile(context, "该功能暂未开放，敬请期待");
		}else if(R.id.location==v.getId()){
			
			TipsToast.showShortSmile(context, "该功能暂未开放，敬请期待，请手动输入地址");
		}
		
	}	
	/**
	 * 将提交信息填入提交参数
	 */
	public void fillSubmitParams(){
		
		// submitParams is a field and is cleared here, so keys written by an earlier attempt, such
		// as endOpinion or attachment fields, are not sent with later requests.
		submitParams.clear();
		// Every field is read as a raw widget value; empty checks are already done by
		// validateInput in both callers.
		submitParams.put("eventType",categoryField.getValue());
		submitParams.put("happenTime",happenTimePicker.getValue());
		submitParams.put("eventName", eventNameEdit.getValue());
		submitParams.put("content", contentEdit.getValue());
		submitParams.put("occurred", occurredPlace.getValue());
		submitParams.put("eventLevel", eventLevelSpinner.getSelectedItemValue());
		submitParams.put("importantLevel", importantLevelSpinner.getSelectedItemValue());
		submitParams.put("toOfficeCode", toOfficeSpinner.getSelectedItemValue());
		submitParams.put("toOfficeName", toOfficeSpinner.getSelectedItemText());
		
		
		// Attachment keys are written only when images exist. With no images, they are left absent.
		if (imageShowView.getImageFilePath().size()>0) {
			
			// Each path is paired by index with uploadDomainList. For example, files a.jpg and
			// b.jpg give "a.jpg,b.jpg," and a matching pair of normalized URLs, each with one
			// trailing comma.
			List<ImageFilePo> pathList = imageShowView.getImageFilePath();
			List<String> uploadDomainList=imageShowView.getUploadDomian();
			String result1 = "";
			String result2 = "";
			for (int i = 0; i < pathList.size(); i++) {
				ImageFilePo imageFile = pathList.get(i);
				String uploadDomain=uploadDomainList.get(i);
				result1 += imageFile.getFileName() + ","; 
				result2 += FileUtils.normalizeUrl(uploadDomain + imageFile.getFileUrl()) + ",";
			}
	
			// The size check above guarantees at least one trailing comma, so cutting the last
			// character never goes below zero.
			submitParams.put("attachmentNames", result1.substring(0, result1.length() - 1));
			submitParams.put("attachmentPaths", result2.substring(0, result2.length() - 1));
		}
		
		
	}
	
	/**
	 * 重新加载活动
	 */
	public void reload(){
		// The new instance gets no fromTag extra, so it does not open the upload screen on its
		// own; finishing this one leaves only the fresh form.
		Intent intent = new Intent();
		intent.setClass(context, ZyEventCollectionActivity.class);
		startActivity(intent);
		this.context.finish();

	}
	
	/**
	 * 验证输入框
	 * @return
	 */
	public boolean validateInput(){
		
		// Checks run in form order and stop at the first empty field, so only one toast shows per
		// attempt.
		if("".equals(categoryField.getValue())){
			DialogToastUtil.showToast(context, "事件分类不能为空");
			return false;
		}else if("".equals(eventNameEdit.getValue())){
			DialogToastUtil.showToast(context, "事件标题不能为空");
			return false;
		}else if("".equals(happenTimePicker.getValue())){
			DialogToastUtil.showToast(context, "事发时间不能为空");
			return false;
		}else if("".equals(occurredPlace.getValue())){
			DialogToastUtil.showToast(context, "事发地址不能为空");
			return false;
		}else if("".equals(contentEdit.getValue())){
			DialogToastUtil.showToast(context, "事件描述不能为空");
			return false;
		}
		return true;
	}
	
	

	/**
	 * Image ids come first, followed by the recorded and restored audio ids, in list order.
	 */
	public List<String> getAllFileIds() {
		List<String> fileIds = new ArrayList<String>();
		fileIds.addAll(imageShowView.getValue());
		fileIds.addAll(audioIds);
		return fileIds;
	}
	
	
	/**
	 * Joins each domain and path by index without normalizeUrl, unlike the attachment paths built
	 * in fillSubmitParams.
	 */
	public List<String> getUploadUrls() {
		List<String> uploadUrls = new ArrayList<String>();
		List<String> uploadUrl = imageShowView.getUploadUrl();
		List<String> uploadDomain = imageShowView.getUploadDomian();
		
		List<String> fullUrl=new ArrayList<String>();
		
		for (int i = 0; i < uploadUrl.size(); i++) {
			fullUrl.add(uploadDomain.get(i)+uploadUrl.get(i));
		}
		uploadUrls.addAll(fullUrl);
		return uploadUrls;
	}
	
	public void putPositionId(){
		// Sends whatever positionId held at startup, which may be absent from preferences.
		positionParams.put("positionId", positionId);
	}
	
	/**
	 * 选中与view相同id的按钮，其余按钮取消选中
	 */
	public void updateButtonSelection(ViewGroup viewGroup,View view){
		// Only direct Button children are touched, and they are matched by view id, so at most the
		// buttons sharing view's id end up selected.
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View tv = viewGroup.getChildAt(i);
			if (tv instanceof Button) {
				Button tView = (Button) tv;
				if (view.getId() == tv.getId()) {
					tView.setSelected(true);
				} else {
					tView.setSelected(false);
				}
			}
		}
	}
	
	public void putEventSeq(){
			// The value is always the constant "1".
			eventSeqParams.put("eventSeq", "1");
	}
	
	
	/**
	 * Loads the draft stored under the current user name and TAG, keeps its JSON in localDataJson,
	 * and reports whether one exists.
	 */
	private boolean hasLocalData(){
		System.out.println("本地数据查询");
		RequestKey requestKey = new RequestKey();
		requestKey.setUserId(PreferenceHelper.getString(context, "userName"));
		requestKey.setModule(TAG);
		
		localDataJson = RequestDbHelper.loadRequest(context, requestKey);
		
		return (localDataJson == null ? false : true);
	}
	
	
	
	/**
	 * For example, ["a","b"] becomes "a,b," and then "a,b". An empty list would make the cut end
	 * at -1 and throw, which is why saveLocalData checks sizes first.
	 */
	public String joinWithComma(List<String> list){
		StringBuffer strBuff=new StringBuffer();
		for (String string : list) {
			strBuff.append(string);
			strBuff.append(",");
		}
		
		String result = strBuff.toString();
		
		result=result.substring(0, result.length()-1);
		
		return result;
	}
	
	/**
	 * String.split drops trailing empty parts, and an empty input gives a single "" element, which
	 * loadLocalData skips for audio.
	 */
	public List<String> splitByComma(String value){
		List<String> list=new ArrayList<String>();
		
		String[] arr = value.split(",");

		for (String string : arr) {
			list.add(string);
		}
		
		return list;
	}
	
	/**
	 * localSaveParams is a field and is not cleared here, so keys written by an earlier call stay
	 * in it when lists later become empty.
	 */
	private void saveLocalData(){
		System.out.println("保存本地数据");
		RequestKey requestKey = new RequestKey();
		requestKey.setUserId(PreferenceHelper.getString(context, "userName"));
		requestKey.setModule(TAG);

		localSaveParams.put("happenTimeStr", happenTimePicker.getValue());
		localSaveParams.put("eventName", eventNameEdit.getValue());
		localSaveParams.put("content", contentEdit.getValue());
		localSaveParams.put("occurred", occurredPlace.getValue());
		localSaveParams.put("eventCategoryText", categoryField.getText());
		localSaveParams.put("eventCategoryValue", categoryField.getValue());
		
		
		if(imageShowView.getValue().size() > 0){
			// Id and URL lists are stored as comma-joined strings, which loadLocalData splits back
			// by index.
			localSaveParams.put("beforeId",joinWithComma(imageShowView.getValue()));
		}
		
		if(imageShowView.getUploadUrl().size() > 0){
			localSaveParams.put("beforeUrl",joinWithComma(imageShowView.getUploadUrl()));
		}
		
		if (audioIds.size()>0) {
			localSaveParams.put("audioId", joinWithComma(audioIds));
		}
		
		if (audioUrls.size()>0) {
			localSaveParams.put("audioUrl",joinWithComma(audioUrls));
		}

		// The whole map is stored as one JSON string under the user-and-TAG key; the outcome is
		// only logged.
		requestKey.setContent(JsonUtil.toJson(localSaveParams));
		if (RequestDbHelper.saveRequest(context, requestKey) == true) {
			System.out.println("ZyEventCollectionActivity"+"本地保存成功");
		} else {
			System.out.println("ZyEventCollectionActivity"+"本地保存失败");
		}

	}
	
	private void deleteLocalData(){
		System.out.println("删除数据");
		RequestKey requestKey = new RequestKey();
		requestKey.setUserId(PreferenceHelper.getString(context, "userName"));
		requestKey.setModule(TAG);

		// Uses the same user-and-TAG key as saveLocalData and hasLocalData.
		RequestDbHelper.deleteRequest(context, requestKey);

	}

	
	/**
	 * Fills the form from an event JSON and splits its attachments into images and audio; any
	 * parse error stops the fill and is only printed, leaving the fields set so far in place.
	 */
	private void showEventDetail(String resultStr, String imageDomain,
			String attachmentsStr, String storageDomain) {

		try {			
			JSONObject obj = new JSONObject(resultStr);
			this.eventNameEdit.setValue(JsonUtil.getStringOrEmpty(obj, "eventName"));
			this.contentEdit.setValue(JsonUtil.getStringOrEmpty(obj, "content"));
			this.occurredPlace.setValue(JsonUtil.getStringOrEmpty(obj, "occurred"));
			this.happenTimePicker.setValue(JsonUtil.getStringOrEmpty(obj, "happenTimeStr"));
			
			this.categoryField.setText(JsonUtil.getStringOrEmpty(obj, "typeName"));
			this.categoryField.setValue(JsonUtil.getStringOrEmpty(obj, "type"));

		
			
			// An unparsable attachmentsStr throws here, after the text fields are already set, and
			// the catch below ends the method.
			JSONArray attachmentsArr = new JSONArray(attachmentsStr);
			int attlen = attachmentsArr.length();
			if (attachmentsArr != null && attlen > 0) {
				
				List<String> imageUrlList = new ArrayList<String>();
				List<String> imageIdList = new ArrayList<String>();
				List<String> audioUrlList = new ArrayList<String>();
				List<String> audioIdList = new ArrayList<String>();
				
				for (int i = 0; i < attlen; i++) {		
					JSONObject objImage = (JSONObject) attachmentsArr.get(i);
					String imgFilePath = StringUtil.nullToEmpty(objImage.getString("filePath"));
					String attachmentId = StringUtil.nullToEmpty(objImage.getString("attachmentId"));
					
					// Any path containing ".amr" counts as audio, and everything else counts as an
					// image; both get imageDomain as a prefix.
					if(imgFilePath.contains(".amr")){
						audioUrlList.add(imageDomain + imgFilePath);
						audioIdList.add(attachmentId);
					}else{
						imageUrlList.add(imageDomain + imgFilePath);
						imageIdList.add(attachmentId);
					}
					
				}
				
				imageShowView.addUploadedImages(imageUrlList,imageIdList,"1");
				
				if (imageUrlList.isEmpty()==false) {
					imageShowView.setVisibility(View.VISIBLE);
				}
				
				for (int i = 0; i < audioUrlList.size(); i++) {
					String audioPath = audioUrlList.get(i);
			
					// Each restored clip gets its own view whose delete listener removes that view
					// and its id from audioIds.
					final VoiceRecordView voiceRecordView=new VoiceRecordView(this.context);
					
					voiceRecordView.setDeleteListener(new VoiceRecordView.DeleteListener() {
						
						@Override
						public void onDelete() {
							audioLayout.removeView(voiceRecordView);
							
							if (voiceRecordView.getFileId()!=null) {
								audioIds.remove(voiceRecordView.getFileId());
							}
							
							
						}
					});
					
					// Ids are matched to URLs by index, since both lists grow together in the loop
					// above.
					voiceRecordView.downloadRecord(audioPath,audioIdList.get(i),recordDuration,audioIds,audioUrls);
					
					
					audioLayout.addView(voiceRecordView);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads back the keys saveLocalData writes; lists are split by comma and paired by index.
	 */
	private void loadLocalData(String jsonStr) {

		try {
			JSONObject obj = new JSONObject(jsonStr);
			this.categoryField.setText(JsonUtil.getStringOrEmpty(obj, "eventCategoryText"));
			this.categoryField.setValue(JsonUtil.getStringOrEmpty(obj, "eventCategoryValue"));
			this.eventNameEdit.setValue(JsonUtil.getStringOrEmpty(obj, "eventName"));
			this.contentEdit.setValue(JsonUtil.getStringOrEmpty(obj, "content"));
			this.occurredPlace.setValue(JsonUtil.getStringOrEmpty(obj, "occurred"));

			
			
			List<String> imageUrlList = splitByComma(JsonUtil.getStringOrEmpty(obj, "beforeUrl"));
			
			List<String> imageIdList = splitByComma(JsonUtil.getStringOrEmpty(obj, "beforeId"));
			
			imageShowView.addUploadedImages(imageUrlList,imageIdList,"0");
			
			List<String> audioUrlList = splitByComma(JsonUtil.getStringOrEmpty(obj, "audioUrl"));
			
			List<String> audioIdList = splitByComma(JsonUtil.getStringOrEmpty(obj, "audioId"));
			
			for (int i = 0; i < audioUrlList.size(); i++) {
				String audioPath = audioUrlList.get(i);
				// A missing audioUrl key yields [""] from splitByComma, and skipping it avoids
				// creating an empty clip view.
				if ("".equals(audioPath)) {
					continue;
				}
				// Assumes the id list has at least as many entries as the URL list, since both
				// were saved from parallel lists.
				String audioId = audioIdList.get(i);
				
				final VoiceRecordView voiceRecordView=new VoiceRecordView(this.context);
				voiceRecordView.setDeleteListener(new VoiceRecordView.DeleteListener() {
					
					@Override
					public void onDelete() {
						audioLayout.removeView(voiceRecordView);
						if (voiceRecordView.getFileId()!=null) {
							audioIds.remove(voiceRecordView.getFileId());
						}
					}
				});
				voiceRecordView.downloadRecord(audioPath, audioId,recordDuration,audioIds,audioUrls);
				audioLayout.addView(voiceRecordView);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	public void promptLoadLocal(){		
		// "Yes" restores the cached localDataJson, and "No" deletes the stored draft so it is not
		// offered again.
		DialogHelper.showConfirm(context, "提示", "还有采集记录未提交，是否需要加载。", "是", "否",
				new DialogHelper.DialogClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadLocalData(localDataJson);

					}
					
				},
				new DialogHelper.DialogClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteLocalData();

					}
				});
	}
	

	

	/**
	 * 切换录音浮动窗口的显示状态
	 */
	private void toggleRecordPopup() {

		// A popup that already exists is only dismissed; creating one does not show it.
		if (recordPopup != null) {
			recordPopup.dismiss();
		} else {
			initRecordPopup();
		}
	}

	/**
	 * 初始化录音浮窗
	 */
	private void initRecordPopup() {
		// 加载录音布局
		View layout = LayoutInflater.from(this).inflate(
				R.layout.voice_rcd_hint_window, null);
		// 配置音量图片
		voiceRecorder = new VoiceRecorder();
		volumeImage = (ImageView) layout.findViewById(R.id.volume);
		recordBtn = (Button) layout.findViewById(R.id.recordBtn);
		recordingHintLayout = (LinearLayout) layout
				.findViewById(R.id.voice_rcd_hint_rcding);
		tooShortHintLayout = (LinearLayout) layout
				.findViewById(R.id.voice_rcd_hint_tooshort);
		// 为录音按钮配置触摸监听器
		recordBtn.setOnTouchListener(new RecordTouchListener());
		// 配置录音浮动窗口
		recordPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		recordPopup.setFocusable(true);
		// A background drawable lets a focusable PopupWindow close on outside touches and the back
		// key.
		recordPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	private void addAudioItem(String filePath, int duration) {
		// The names and durations lists stay parallel, and the list scrolls to the newest entry.
		audioNames.add(filePath);
		audioDurations.add(String.valueOf(duration));
		audioAdapter.notifyDataSetChanged();
		audioListView.setSelection(audioListView.getCount() - 1);
	}

	/**
	 * 开始录音
	 */
	private void startRecording(String outFile) {
		voiceRecorder.startRecording(outFile);
		// The first volume update runs one interval after recording starts, and volumeUpdater then
		// reposts itself.
		handler.postDelayed(volumeUpdater, AMPLITUDE_INTERVAL_MS);
	}

	/**
	 * The volume icon refreshes every 300 ms while recording.
	 */
	private static final int AMPLITUDE_INTERVAL_MS = 300;

	/**
	 * 停止录音
	 */
	private void stopRecording() {
		// Removing both tasks first ends the self-reposting volume loop and any pending delayed
		// stop, so the recorder is not stopped again later.
		handler.removeCallbacks(stopRecordTask);
		handler.removeCallbacks(volumeUpdater);
		voiceRecorder.stopRecording();
		volumeImage.setImageResource(R.drawable.event_collect_audio_amp1);
	}

	/**
	 * 音量图片刷新任务
	 */
	private Runnable volumeUpdater = new Runnable() {
		@Override
		public void run() {
			// Reposting itself at the end keeps the icon updating until stopRecording removes the
			// callback.
			double amp = voiceRecorder.getNormalizedAmplitude();
			updateVolumeIcon(amp);
			handler.postDelayed(volumeUpdater, AMPLITUDE_INTERVAL_MS);
		}
	};

	/**
	 * Posted one second after the button is released so the tail of the recording is kept.
	 */
	private Runnable stopRecordTask = new Runnable() {

		@Override
		public void run() {
			stopRecording();
		}
	};

	@Override
	protected void onDestroy() {
		// Clearing the static observable keeps it from holding this screen's image view after
		// destroy, and removing all handler work prevents delayed tasks from touching a dead UI.
		FileUploadListActivity.resultObservable.deleteObservers();
		handler.removeCallbacksAndMessages(null);
		if (voiceRecorder != null) {
			voiceRecorder.stopRecording();
		}
		super.onDestroy();

	}

	/**
	 * 根据录音音量更新图片
	 * 
	 * @param normalizedAmp
	 */
	private void updateVolumeIcon(double normalizedAmp) {
		// The amplitude is truncated, and each pair of levels maps to one image. For example, 5.7
		// becomes 5, which shows amp3; 12 or more, or a value truncating below 0, falls to amp7.
		int level = (int) normalizedAmp;
		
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
	 * 录音按钮的监听器
	 *
	 */
	class RecordTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			// 检测SD卡是否存在
			if (!Environment.getExternalStorageDirectory().exists()) {
				return false;
			}
			// 响应不同事件
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 检测SD卡是否存在
				if (!Environment.getExternalStorageDirectory().exists()) {
					return false;
				}
				// 录音按钮背景修改
				v.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
				// 记录录音开始时间
				recordStartTime = System.currentTimeMillis();
				// 录音文件名为录音开始的时间
				recordFileName = recordStartTime+".amr";
				// 开始录音
				startRecording(recordFileName);
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture stops at once and keeps no clip.
				v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
				stopRecording();
				break;
			case MotionEvent.ACTION_UP:
				// 记录结束时间
				recordEndTime = System.currentTimeMillis();
				// 延时1秒等待录音结束
				handler.postDelayed(stopRecordTask, 1000);
				// 隐藏录音浮窗布局
				recordPopup.dismiss();
				// 延时处理录音结果
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 修改按钮背景
						v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
						// 计算录音时间
						recordDuration = (int) ((recordEndTime - recordStartTime) / 1000);
						// 如果录音时间不足1秒，提示并且不添加录音
						if (recordDuration < 1) {
							// 显示录音时间太短的提示
							recordingHintLayout.setVisibility(View.GONE);
							// The "too short" hint shows for 700 ms and then the recording hint
							// returns.
							tooShortHintLayout.setVisibility(View.VISIBLE);
							// 延时恢复窗口显示
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// 恢复布局显示
									tooShortHintLayout.setVisibility(View.GONE);
									recordingHintLayout
											.setVisibility(View.VISIBLE);
								}
							}, 700);
						} else {
							final VoiceRecordView voiceRecordView=new VoiceRecordView(context);
							
							voiceRecordView.setDeleteListener(new VoiceRecordView.DeleteListener() {
								
								@Override
								public void onDelete() {
									audioLayout.removeView(voiceRecordView);
									
									if(voiceRecordView.getFileId()!=null){
									    audioIds.remove(voiceRecordView.getFileId());
									}
								}
							});
							
							// Uploading adds the new file's id and URL to the shared lists used by
							// getAllFileIds and saveLocalData.
							voiceRecordView.uploadRecord(recordFileName,recordDuration,audioIds,audioUrls);
							
							audioLayout.addView(voiceRecordView);
						}
					}
				}, 1300);
				break;
			}
			// Consuming the down event is what lets this listener receive the matching cancel and
			// up events.
			return true;

		}
	}
	
}
