/*
 * A screen for reporting an event. It has a form, before and after photos, a category chosen from
 * an event type tree, and a grid area. initData sends one dictionary request, through UploadBo for
 * the "fireCheck" module type and through TaskRemote otherwise. dictCallback fills the spinners
 * and builds the event type tree, then posts to the handler so the category from the moduleCode
 * extra is preselected. It then chains the grid query, and gridCallback fills in the default grid
 * and hides the loading dialog. Submitting validates the form and gathers submitParams and image
 * paths. It then sends them through the same module type split, and on success the screen
 * finishes.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.api.EventTypeCache;
import app.api.TaskRemote;
import app.category.EventCategoryDialog;
import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.GridSelectDialog;
import app.dialog.TipsToast;
import app.model.eventtype.EventTypeHelper;

import callback2.ResultCallback;

import checkapi.CheckApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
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
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventType;
import cn.welravia.wisdom.lorritor.module.eventflow.om.Person;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.GridEntityInfoResp;
import cn.welravia.wisdom.lorritor.po.GridInfoEntity;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import check.UploadBo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventUploadActivity extends BaseActivity{

	
	private LinearLayout baseInfoLayout;
	
	private BaseTitleView titleBar;
	
	private CheckApi submitService;
	
	private ResultCallback dictCallback;
	
	private ResultCallback submitCallback;

	private ResultCallback gridCallback;

	private UploadBo uploader;
	
	private ExpandImageShow preImageShow;
	
	private ExpandImageShow afterImageShow;
	
	private ComEditText eventNameInput;
	
	private ComDateTimePicker happenTimePicker;

	private ComClickForText categoryInput;
	
	private ExpandSelectList gridSelect;
	
	private ExpandSpinner sourceSpinner;
	
	private ExpandSpinner urgencySpinner;
	
	private ExpandSpinner influenceSpinner;
	
	private ExpandSpinner involvedSpinner;
	
	private ExpandMoreSelect moreSelect;
	
	private Button submitButton;
	
	private Button preImageButton;
	
	private Button afterImageButton;

	private ComEditText contentInput;
	
	private ComLocalTextDegree occurredInput;
	
	private String moduleCode;
	
	private TaskRemote dataLoader;
	
	private String positionId;
	
	private List<EventType> eventTypes = new ArrayList<EventType>();
	
	public Handler handler;
	
	private Map<String, String> dictParams = new HashMap<String, String>();
	
	private Map<String, String> submitParams = new HashMap<String, String>();
	
	private List<Person> persons = new ArrayList<Person>();
	
	
	@Override
	protected void initViews() {
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("事件上报");
		titleBar.setRightButtonVisibility(View.GONE);

		

		baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo_layout);

		// The handler is created here on the thread running initViews, so dictCallback can hand
		// the category preselection to it with message 1. The handler must exist before the
		// dictionary reply arrives.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					
					for(EventType type : eventTypes){
						// A top-level type matches when moduleCode starts with its value, and then
						// only its children are checked for an exact match. For example, with
						// moduleCode "A7", a top-level value "A" and a child value "A7", the
						// category shows that child's name and the value "A7".
						if(moduleCode != null && moduleCode.startsWith(type.getValue())){
							for(EventType x : type.getChild()){
								if(moduleCode.equals(x.getValue())){
									
									categoryInput.setText(x.getName());
									categoryInput.setValue(moduleCode);
								}
							}
							// only the first matching top-level type is searched
							break;
						}
					}
				}
				
			}
			
		};
		
		
		submitCallback = new ResponseCallback(context){

			@Override
			protected void onSuccess2(String json) {
				DialogHelper.dismissLoading(context);
				try {
					JSONObject resultObj = new JSONObject(json);
					JSONObject dataObj = resultObj.getJSONObject("data");
					// resultCode is compared as the string "0". Any other value, or a missing
					// field that throws, shows the failure toast and keeps the screen open.
					if("0".equals(dataObj.getString("resultCode"))){
						TipsToast.showShortSuccess(context, "提交成功！");
						// Success sets a shared refresh flag on DataMgr before finishing, so the
						// screen holding that flag can reload its list.
						DataMgr.getInstance().setRefreshList(true);
						EventUploadActivity.this.finish();
						
					}else{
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
				if(validateForm()){
					DialogHelper.showLoading(context, "提交中...");
					collectSubmitParams();
					
					// The same moduleType check as in initData picks the submit service. UploadBo
					// takes the params first, and CheckApi takes the callback first.
					if("fireCheck".equals(moduleType)){
						uploader.submitWithAttachments(submitParams, submitCallback,collectImagePaths());
					}else{
						submitService.submitCheckWithAttachments(submitCallback, submitParams, collectImagePaths());
					}
					
				}
			}
		});
		
		dataLoader = new TaskRemote(context);
		submitService = new CheckApi(context);
		uploader = new UploadBo(context);
		
		preImageButton = (Button) findViewById(R.id.preImage);
		preImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// resultObservable is a single shared observable. Earlier observers are removed so
				// the picker's result goes only to the before image view.
				FileUploadListActivity.resultObservable.deleteObservers();
				FileUploadListActivity.resultObservable.addObserver(preImageShow.new ImageObserver());
				Intent intent = new Intent(context, FileUploadListActivity.class);
				intent.putExtra("imas", (Serializable) preImageShow.getImas());
				// eventSeq "1" marks the before images, and the after button sends "3". The
				// current image list is passed in so the picker starts from what is already
				// chosen.
				intent.putExtra("eventSeq", "1");
				intent.putExtra("url", ApiUrls.fileUploadUrl);
				context.startActivity(intent);
				
			}
		});
		
		afterImageButton = (Button) findViewById(R.id.afterImage);
		afterImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FileUploadListActivity.resultObservable.deleteObservers();
				FileUploadListActivity.resultObservable.addObserver(afterImageShow.new ImageObserver());
				Intent intent = new Intent(context, FileUploadListActivity.class);
				intent.putExtra("imas", (Serializable) afterImageShow.getImas());
				intent.putExtra("eventSeq", "3");
				intent.putExtra("url", ApiUrls.fileUploadUrl);
				context.startActivity(intent);
				
			}
		});
		
		eventNameInput = (ComEditText) findViewById(R.id.eventName);
		
		happenTimePicker = (ComDateTimePicker) findViewById(R.id.happenTimeStr);
		happenTimePicker.setValue(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));

		occurredInput = (ComLocalTextDegree) findViewById(R.id.occurred);
		contentInput = (ComEditText) findViewById(R.id.content);
		preImageShow = (ExpandImageShow) findViewById(R.id.preShow);
		afterImageShow = (ExpandImageShow) findViewById(R.id.afterShow);

		categoryInput = (ComClickForText) findViewById(R.id.category);
		categoryInput.setButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The category dialog is built on the first click and reused afterwards. Its
				// listener copies the chosen name and value into categoryInput.
				if (typeDialog == null) {
					typeDialog = new EventCategoryDialog(context,new EventCategoryDialog.OnEventSelectedListener() {

						@Override
						public void onSelected(Map<String, String> data) {
							categoryInput.setText(data.get("name"));
							categoryInput.setValue(data.get("value"));
						}
					});
				}
				typeDialog.show();
				
				Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
				android.view.WindowManager.LayoutParams p = typeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
				// On every show, the dialog window is widened to the full screen width.
				p.width = d.getWidth();    //这是设置宽度
				
				typeDialog.getWindow().setAttributes(p);
				
				
				
			}
		});

		// positionId is read once from preferences and passed to the grid tree dialog when it is
		// first built.
		positionId= PreferenceHelper.getString5(this, "positionId");
		gridSelect = (ExpandSelectList) findViewById(R.id.gridId);
		gridSelect.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The grid dialog is built lazily and reused. A chosen tree node's flag becomes
				// the grid value and its text becomes the label.
				if (treeDialog == null) {
					treeDialog = new GridSelectDialog(context, "",positionId, new TreeNodeListener() {

						@Override
						public void listener(TreeMetadata metaData) {
							gridSelect.setValue(metaData.getFlag());
							gridSelect.setText(metaData.getText());
						}
					});
				}
				treeDialog.show();
			}
		});
		
		sourceSpinner = (ExpandSpinner) findViewById(R.id.source);
		
		urgencySpinner = (ExpandSpinner) findViewById(R.id.urgencyDegree);
		
		involvedSpinner = (ExpandSpinner) findViewById(R.id.involvedNum);
		
		influenceSpinner = (ExpandSpinner) findViewById(R.id.influenceDegree);
		
		// Each dictionary list is optional: a missing or null key leaves that spinner unchanged.
		dictCallback = new ResponseCallback(context){

			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject resultObj = new JSONObject(json);
					JSONObject dataObj = resultObj.getJSONObject("data");
					if(!dataObj.isNull("sourceDD")){
						JSONArray sourceArray = dataObj.getJSONArray("sourceDD");
						sourceSpinner.setSpinnerItem(DictListUtils.parseItems(sourceArray));
					}
					
					if(!dataObj.isNull("urgencyDegreeDD")){
						JSONArray urgencyArray = dataObj.getJSONArray("urgencyDegreeDD");
						urgencySpinner.setSpinnerItem(DictListUtils.parseItems(urgencyArray));
					}
					
					if(!dataObj.isNull("involvedNumDD")){
						JSONArray involvedArray = dataObj.getJSONArray("involvedNumDD");
						involvedSpinner.setSpinnerItem(DictListUtils.parseItems(involvedArray));
					}
					
					if(!dataObj.isNull("influenceDegreeDD")){
						JSONArray influenceArray = dataObj.getJSONArray("influenceDegreeDD");
						influenceSpinner.setSpinnerItem(DictListUtils.parseItems(influenceArray));
					}
					
					if(!dataObj.isNull("eventType")){
						JSONArray typeArray = dataObj.getJSONArray("eventType");
						// The new tree replaces eventTypes and is also stored in EventTypeCache,
						// where other screens can read it.
						eventTypes = EventTypeHelper.buildFullEventTree(typeArray);
						EventTypeCache.getInstance().setEventTypes(eventTypes);
						// Message 1 is posted only when an event type list came back, so the
						// category is preselected only in that case.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}

					// contactUser and contactTel stay null until this line runs.
					// collectSubmitParams sends them for "fireCheck".
					contactUser = JsonUtil.getStringOrEmpty(dataObj,"contactUser");
					contactTel = JsonUtil.getStringOrEmpty(dataObj,"tel");
					// The grid query is started only after the dictionary reply parsed.
					// gridCallback is what hides the loading dialog on this path.
					dataLoader.queryTaskExtras(gridCallback,gridParams);

				} catch (Exception e) {
					e.printStackTrace();
					// A parse error stops the chain before the grid query, so the loading dialog
					// is hidden here instead.
					DialogHelper.dismissLoading(context);
				}
				
			}};
			
			
		gridCallback = new ResponseCallback(context){

			@Override
			protected void onSuccess2(String json) {
				try {
					Type listType = new TypeToken<GridEntityInfoResp>(){}.getType();
					GridEntityInfoResp infoResp = new Gson().fromJson(json, listType);

					// 获取数据
					if (infoResp != null && infoResp.getData().size() > 0) {

						// Only the first grid entry is used as the default area, and only when the
						// list is not empty.
						GridInfoEntity data =  infoResp.getData().get(0);
						gridSelect.setValue(data.getGridId());
						gridSelect.setText(data.getGridName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					// The loading dialog from initData is hidden in finally, so it closes whether
					// or not parsing succeeds.
					DialogHelper.dismissLoading(context);
				}
			}
		};
	}
	
	private Map<String, String> gridParams = new HashMap<String, String>();

	public EventCategoryDialog typeDialog;
	
	private GridSelectDialog treeDialog;
	
	@Override
	protected void initData() {
		// Each extra is applied only when present, so an absent extra leaves the field null. A
		// null moduleType takes the non "fireCheck" path.
		if(getIntent().getStringExtra("moduleCode") != null)
			moduleCode = getIntent().getStringExtra("moduleCode");
		if(getIntent().getStringExtra("moduleType") != null)
			moduleType = getIntent().getStringExtra("moduleType");
		
		DialogHelper.showLoading(context, "数据初始化中...");
		if("fireCheck".equals(moduleType)){
			uploader.submitExtra(dictParams, dictCallback);
		}else{
			dataLoader.submitTaskReply(dictCallback, dictParams);
		}
	}

	

	@Override
	protected int getLayoutId() {
		return R.layout.health_event_upload_activity;
	}

	@Override
	protected void onDestroy() {
		// The shared observable is cleared here so it keeps no observer tied to this activity's
		// image views once the activity is destroyed.
		FileUploadListActivity.resultObservable.deleteObservers();
		super.onDestroy();
	}
	
	public void collectSubmitParams(){
		submitParams.put("type", categoryInput.getValue());
		submitParams.put("gridId", gridSelect.getValue());
		// The picker value is set in "yyyy-MM-dd HH:mm" form, so ":00" adds the seconds to the
		// time that is sent.
		submitParams.put("happenTimeStr", happenTimePicker.getValue()+":00");
		submitParams.put("eventName", eventNameInput.getValue());
		submitParams.put("content", contentInput.getValue());
		submitParams.put("occurred", occurredInput.getValue());
		if("fireCheck".equals(moduleType)){
			submitParams.put("contactUser", contactUser);
			submitParams.put("tel", contactTel);
		}
		// Values from the base info layout are added last, so they overwrite any earlier key with
		// the same name. The map is reused across submits, and its keys are overwritten each time.
		submitParams.putAll(FormViewHelper.collectValues(baseInfoLayout));

	}

	private String moduleType;

	private String contactUser;
	private String contactTel;
	
	public List<String> collectImagePaths(){
		List<String> imas = new ArrayList<String>();
		// Before images come first, then after images, in one flat list.
		imas.addAll(preImageShow.getValue());
		imas.addAll(afterImageShow.getValue());
		return imas;
	}
	
	public boolean validateForm(){
		// Fields are checked in order and only the first empty one is reported. Only an exact
		// empty string fails, so whitespace passes.
		if("".equals(eventNameInput.getValue())){
			DialogToastUtil.showToast(context, "事件标题不能为空");
			return false;
		}

		if("".equals(happenTimePicker.getValue())){
			DialogToastUtil.showToast(context, "事发时间不能为空");
			return false;
		}

		if("".equals(occurredInput.getValue())){
			DialogToastUtil.showToast(context, "事发地址不能为空");
			return false;
		}

		if("".equals(contentInput.getValue())){
			DialogToastUtil.showToast(context, "事件描述不能为空");
			return false;
		}

		return true;
	}
	
}
