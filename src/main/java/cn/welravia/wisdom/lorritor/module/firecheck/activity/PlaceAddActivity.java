/*
 * Drives the fire-check screen for one place. It loads the place's base info from the server,
 * offers to restore an unsubmitted offline record, sends each section button to its sub-screen,
 * and submits the collected check. All section data lives in the DataMgr singleton: loadData
 * clears it first, then the sub-screens and the offline-restore dialog fill it. The title-bar save
 * button either submits directly when the intent carries checkCode, or first asks the server
 * through submitRectify whether the object is already being handled. A submission that returns
 * resultCode "0" deletes the local record, prunes expired records and returns to FireMainActivity.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.dialog.DialogHelper;

import app.firecheck.api.FireCheckRequests;

import app.firecheck.db.FireTableDao;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Device;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Person;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Picture;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Risk;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToDevice;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToPerson;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToRisk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Serves as the click listener for all eight section buttons; the title-bar save button uses its
 * own listener, set in initViews.
 */
public class PlaceAddActivity extends BaseDetailActivity implements View.OnClickListener{
	private Button btnAddInfo;
	private Button btnAddSafety;
	private Button btnAddFire;
	private Button btnAddPerson;
	private Button btnAddRisk;
	private Button btnAddDevice;
	private Button btnAddPic;
	private Button btnAddRecord;
	
	/**
	 * Sends every request made by this screen; it is created in initContent, and its pending tasks
	 * are cancelled on back press.
	 */
	private FireCheckRequests submitPresenter;
	/**
	 * The three callbacks form the submit chain and the base-info load; they are built in
	 * initContent and handed to the presenter.
	 */
	private ResultCallback saveTask = null;
	private ResultCallback placeInfoTask = null;
	private ResultCallback existCheckTask = null;
	

	/**
	 * 已执行检查(场所ID)
	 */
	private String placeId;
	/**
	 * 离线检查（云端ID）
	 */
	private String baseInfoId;
	/**
	 * 推送ID
	 */
	private String checkId;
	
	/**
	 * 场所类型
	 */
	private String siteType = "2";
	
	/**
	 * Both are read from the placeInfo response and sent as gridId and corPlaceName, so they stay
	 * null until that response has arrived.
	 */
	private String gridId;
	private String placeName;
	
	private String rescueFrom; 
	
	/**
	 * Holds only plaId, the body of the base-info request.
	 */
	private Map<String, String> placeParams = new HashMap<String, String>();
	
	/**
	 * This map is reused across presses, so the checkId put in loadData and any earlier entries
	 * remain; each fillSubmitParams call overwrites keys of the same name.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	private Map<String, String> saveParams = new HashMap<String, String>();
	private Map<String, String> deleteParams = new HashMap<String, String>();
	
	private List<ExpandImageUpload.UploadInfo> uploadImages = new ArrayList<ExpandImageUpload.UploadInfo>();
	/**
	 * Row returned by the offline query, read by the columns baseinfo, safety, fire, device,
	 * person, risk and pic, each holding a JSON string.
	 */
	private Map<String, String> localRecordData;
	
	/**
	 * 是否有离线记录
	 */
	private boolean isLocal = false;
	/**
	 * Created by hasLocalRecord and reused by the dialog's cancel branch, which is only shown
	 * after hasLocalRecord has run.
	 */
	private FireTableDao localCache;
	
	/**
	 * Set only when the intent carried both checkCode and siteType; when non-null, onClick passes
	 * it on to the sub-screens.
	 */
	private String checkCode;
	
	private Map<String, String> extraParams = new HashMap<String, String>();
	
	private boolean submitting = false;
	
	@Override
	protected void initViews() {
		// 设置标题
		titleBar.setTitletText("消防检查");
		// 设置保存按钮
		titleBar.setRightButtonImage(R.drawable.head_save_btn);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// saveParams is filled on every press, though only the submitRectify branch sends
				// it.
				fillSaveParams();
				DialogHelper.showLoading(context, "数据保存中...");
				// With checkCode present, the existence check is skipped and the check is
				// submitted at once; otherwise existCheckTask decides whether to submit. The
				// callbacks at the end of the chain dismiss the loading dialog shown above.
				if(getIntent().getStringExtra("checkCode")!=null){
					fillSubmitParams();
					submitPresenter.submitPictures(saveTask, submitParams, DataMgr.getInstance().getPicList());//提交已检查企业
				}else{
					submitPresenter.submitRectify(existCheckTask, saveParams);//提交完成检查
				}

			}
		});
	}

	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_place_add;
	}

	@Override
	protected void initContent() {
		
		//完成判断任务
		existCheckTask = new ResponseCallback(this.context) {

			// Reads data.result: true means the object already exists and is still being handled,
			// so the chain stops with a message; false builds submitParams and goes on to
			// submitPictures with saveTask. A response that cannot be parsed dismisses the loading
			// dialog and reports failure.
			@Override
			protected void onSuccess2(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject data = json.getJSONObject("data");
					boolean resBol = data.getBoolean("result");
					
					if (resBol) {
						DialogHelper.dismissLoading(PlaceAddActivity.this.context);
						DialogHelper.showMessage(PlaceAddActivity.this.context, "该对象已存在，并且还在处理中");
					} else {
						fillSubmitParams();
						submitPresenter.submitPictures(saveTask, submitParams, DataMgr.getInstance().getPicList());//提交已检查企业
					}
				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.dismissLoading(PlaceAddActivity.this.context);
					DialogHelper.showMessage(PlaceAddActivity.this.context, "提交失败");
				}
			}
		};
		
		//完成检查任务
		saveTask = new ResponseCallback(this.context) {

			@Override
			protected void onSuccess2(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject data = json.getJSONObject("data");
					String resultCode=data.getString("resultCode");
					// Only resultCode "0" counts as success; any other code just dismisses the
					// loading dialog in finally, and the screen stays open.
					if("0".equals(resultCode)){
						Map<String, String> deleteParams = new HashMap<String, String>();
						// The keys id and type match hasLocalRecord's query, and baseInfoId equals
						// placeId as set in loadData, so the removed record is the one for this
						// place and type.
						deleteParams.put("id", baseInfoId);
						deleteParams.put("type", siteType);
						FireTableDao localCache = new FireTableDao(PlaceAddActivity.this.context);
						localCache.deleteRecord(deleteParams);
						Map<String, String> days = new HashMap<String, String>();
						// Passed as the time parameter of deleteExpired; FireTableDao decides how
						// the value is applied.
						days.put("time", "30");
						localCache.deleteExpired(days);
						// Flags the list to reload before FireMainActivity is started and this
						// screen is finished.
						DataMgr.getInstance().setRefreshList(true);
						Intent intent = new Intent(PlaceAddActivity.this.context, FireMainActivity.class);
						PlaceAddActivity.this.context.startActivity(intent);
						PlaceAddActivity.this.context.finish();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(PlaceAddActivity.this.context);
				}
			}
			
		};
		
		
		//完成基本信息任务
		placeInfoTask = new ResponseCallback(context) {  
			// Fills the views under placeInfo from the placeInfo object through FormDataCollector,
			// and keeps gridId and plaName for fillSubmitParams. A parse failure is only logged;
			// the loading dialog is dismissed in every case.
			@Override
			protected void onSuccess2(String result) {
				try {
					JSONObject json = new JSONObject(result);
					ViewGroup vg = (ViewGroup) PlaceAddActivity.this.context.findViewById(R.id.placeInfo);
					JSONObject data=json.isNull("data")?null:json.getJSONObject("data");
					JSONObject placeInfo=data.isNull("placeInfo")?null:data.getJSONObject("placeInfo");
					if (placeInfo!=null) {
						gridId=placeInfo.getString("gridId");
						placeName=placeInfo.getString("plaName");
					}
					FormDataCollector.setValuesFromJson(vg, placeInfo);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(PlaceAddActivity.this.context);
				}
			}
		};
		
		// 实例化presenter
		submitPresenter = new FireCheckRequests(context);
		 
		//基本信息
		btnAddInfo = (Button) findViewById(R.id.addInfo);
		btnAddInfo.setOnClickListener(this);
		//安全检查
		btnAddSafety = (Button) findViewById(R.id.addSafety);
		btnAddSafety.setOnClickListener(this);
		//消防检查
		btnAddFire = (Button) findViewById(R.id.addFire);
		btnAddFire.setOnClickListener(this);
		//人员信息
		btnAddPerson = (Button) findViewById(R.id.addPerson);
		btnAddPerson.setOnClickListener(this);
		//安全风险点
		btnAddRisk = (Button) findViewById(R.id.addRisk);
		btnAddRisk.setOnClickListener(this);
		//消防设施
		btnAddDevice = (Button) findViewById(R.id.addDevice);
		btnAddDevice.setOnClickListener(this);
		//图片
		btnAddPic= (Button) findViewById(R.id.addPic);
		btnAddPic.setOnClickListener(this);
		//检查记录
		btnAddRecord= (Button) findViewById(R.id.addRecord);
		btnAddRecord.setOnClickListener(this);
		
		// Resets the type to "2"; loadData may later replace it with the intent's value.
		siteType = "2";
	}

	@Override
	protected void loadData() {
		// DataMgr is a singleton shared with the sub-screens, so it is emptied before any offline
		// record is restored into it.
		clearDataCache();
		if (getIntent().getStringExtra("plaId")!=null) {
			placeId = getIntent().getStringExtra("plaId");
			// Both ids come from plaId. placeId feeds the offline query and the sub-screens'
			// localId; baseInfoId feeds cbiId, deletion and submission.
			baseInfoId = getIntent().getStringExtra("plaId");
			placeParams.put("plaId", placeId);
			DialogHelper.showLoading(context);
			submitPresenter.submitRisk(placeInfoTask, placeParams);
			// The intent's siteType is applied first, so this lookup uses the same type as the
			// later delete and submit.
			if (getIntent().getStringExtra("checkCode")!=null && getIntent().getStringExtra("siteType")!=null) {
				siteType=getIntent().getStringExtra("siteType");
			}
			// hasLocalRecord also sets isLocal, which onClick uses to open the sub-screens in
			// local mode.
			if (hasLocalRecord()) {
				showLoadLocalDialog();
			}
		}

		// checkCode is applied only when siteType also came with the intent. checkId, which may be
		// null, is then put into submitParams for every later submission.
		if (getIntent().getStringExtra("checkCode")!=null && getIntent().getStringExtra("siteType")!=null) {
			checkCode=getIntent().getStringExtra("checkCode");
			siteType=getIntent().getStringExtra("siteType");
			checkId=getIntent().getStringExtra("checkId");
			submitParams.put("checkId", checkId);
		}
		
	}
	
	//==========================离线缓存开始=====================================
	/**
	 * 判断是否有本地数据
	 * @return
	 */
	public boolean hasLocalRecord() {
		// Looks up the offline record by placeId and the current siteType, so siteType must
		// already be set when this runs. isLocal is only ever set to true here, and the field
		// rather than the query result is returned; an empty row leaves the field unchanged.
		localCache = new FireTableDao(context);
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("id", placeId);
		//企业类型
		queryParams.put("type", siteType);
		localRecordData = localCache.queryRecord(queryParams);
		if (localRecordData.size()>0) {
			isLocal = true;
		}
		return isLocal;
	}
	
	/**
	 * 加载离线数据对话框
	 */
	public void showLoadLocalDialog() {
		DialogHelper.showConfirm(context, "提示","该企业还有记录未提交，是否需要加载。", "是", "否",
				new DialogHelper.DialogClickListener() {                               // 点击确定

					@Override
					public void onClick3(DialogInterface dialog,
							int which) {
						// Each stored JSON column is merged into DataMgr. Device, person and risk
						// are parsed twice, so the add list and the full list each receive their
						// own list object. The add lists are what fillSubmitParams sends as
						// inserted rows.
						DataMgr.getInstance().getBaseInfo().putAll(parseStringMap(localRecordData.get("baseinfo")));
						DataMgr.getInstance().getSafety().putAll(parseStringMap(localRecordData.get("safety")));
						DataMgr.getInstance().getFire().putAll(parseStringMap(localRecordData.get("fire")));
						DataMgr.getInstance().getAddDeviceList().addAll(parseDeviceList(localRecordData.get("device")));
						DataMgr.getInstance().getDeviceList().addAll(parseDeviceList(localRecordData.get("device")));
						DataMgr.getInstance().getAddPersonList().addAll(parsePersonList(localRecordData.get("person")));
						DataMgr.getInstance().getPersonList().addAll(parsePersonList(localRecordData.get("person")));
						DataMgr.getInstance().getAddRiskList().addAll(parseRiskList(localRecordData.get("risk")));
						DataMgr.getInstance().getRiskList().addAll(parseRiskList(localRecordData.get("risk")));
						DataMgr.getInstance().getPicList().addAll(parsePictureList(localRecordData.get("pic")));
					}
				}, new DialogHelper.DialogClickListener() {                          	  // 点击取消

					@Override
					public void onClick3(DialogInterface dialog,
							int which) {
						// Declining discards the offline record for this place and type, and
						// clears isLocal so onClick no longer passes it on.
						fillDeleteParams();
						localCache.deleteRecord(deleteParams);
						isLocal = false;
					}
				});

	}
	
	/**
	 * 转化Json串为Map
	 * @param data
	 * @return
	 */
	public Map<String, String> parseStringMap(String data) {
		Map<String ,String> result = new HashMap<String, String>();
		// Null or empty input gives an empty map; otherwise each key is kept and each value is
		// stored as its toString() text.
		if(data != null && !"".equals(data)) {
			Map map = JsonUtil.toLinkedHashMap(data);
			for(String key: (Set<String>) map.keySet()){
				result.put(key, map.get(key).toString());
			}
		}
		return result;
	}
	
	/**
	 * 转化Json串为Device
	 * @param data
	 * @return
	 */
	public List<Device> parseDeviceList(String data){
		List<Device> result = new ArrayList<Device>();
		// A null or empty input gives an empty list; otherwise the Gson result is returned as is.
		if(data != null && !"".equals(data)) {
			Type type = new TypeToken<List<Device>>() {}.getType();
			return new Gson().fromJson(data, type);
		}
		return result;	
	}
	
	/**
	 * 转化Json串为Person
	 * @param data
	 * @return
	 */
	public List<Person> parsePersonList(String data){
		// Works the same way as parseDeviceList: an empty list for null or empty input, otherwise
		// the list Gson produces.
		List<Person> result = new ArrayList<Person>();
		if(data != null && !"".equals(data)) {
			Type type = new TypeToken<List<Person>>() {}.getType();
			return new Gson().fromJson(data, type);
		}
		return result;	
	}
	
	/**
	 * 转化Json串为Risk
	 * @param data
	 * @return
	 */
	public List<Risk> parseRiskList(String data){
		List<Risk> result = new ArrayList<Risk>();
		if(data != null && !"".equals(data)) {
			Type type = new TypeToken<List<Risk>>() {}.getType();
			return new Gson().fromJson(data, type);
		}
		return result;	
	}
	
	/**
	 * 转化Json串为Picture
	 * @param data
	 * @return
	 */
	public List<Picture> parsePictureList(String data){
		List<Picture> result = new ArrayList<Picture>();
		if(data != null && !"".equals(data)) {
			// Used for the pic column; the result is appended to DataMgr's picture list, which
			// both submit paths pass to submitPictures.
			Type type = new TypeToken<List<Picture>>() {}.getType();
			return new Gson().fromJson(data, type);
		}
		return result;	
	}
	//==========================离线缓存结束=====================================
	
	@Override
	public void onClick(View v) {
		//基本信息
		if(v.getId()== R.id.addInfo){
			// Each section button opens its sub-screen with localId and siteType. isLocal is added
			// only when an offline record was found, and checkCode only when the intent carried
			// it.
			Intent intent=new Intent(context,SubBaseInfoActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
			}
			if(isLocal){
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
			}else{
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
			}			
			context.startActivity(intent);
		}
		//安全检查
		else if(v.getId()== R.id.addSafety){
			// cbiId is added in every case except an offline record without checkCode; when both
			// branches apply, siteType is written twice with the same value.
			Intent intent=new Intent(context,SubSafetyActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", baseInfoId);
				intent.putExtra("siteType", siteType);
			}
			if(isLocal){
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
			}else{
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", baseInfoId);
			}	
			context.startActivity(intent);
		}
		//消防检查
		else if(v.getId()== R.id.addFire){
			Intent intent=new Intent(context,SubFireActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", baseInfoId);
				intent.putExtra("siteType", siteType);
			}
			if(isLocal){
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
			}else{
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", baseInfoId);
			}	
			context.startActivity(intent);
		}
		//人员信息
		else if(v.getId()== R.id.addPerson){
			Intent intent=new Intent(context,SubPersonActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", baseInfoId);
				intent.putExtra("siteType", siteType);
			}
			if(isLocal){
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
			}else{
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", baseInfoId);
			}	
			context.startActivity(intent);
		}
		//安全风险点
		else if(v.getId()== R.id.addRisk){
			Intent intent=new Intent(context,SubRiskActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", baseInfoId);
				intent.putExtra("siteType", siteType);
			}
			if(isLocal){
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
			}else{
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", baseInfoId);
			}	
			context.startActivity(intent);
		}
		//消防设施
		else if(v.getId()== R.id.addDevice){
			Intent intent=new Intent(context,SubDeviceActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", baseInfoId);
				intent.putExtra("siteType", siteType);
			}
			if(isLocal){
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
			}else{
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", baseInfoId);
			}	
			context.startActivity(intent);
		}//照片
		else if(v.getId()== R.id.addPic){
			// An offline record takes precedence: the picture list opens in local mode and returns
			// before the checkCode and add branches are reached.
			if(isLocal){
				Intent intent=new Intent(context,SubPicListActivity.class);
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
				context.startActivity(intent);
				return ;
			}
			if (checkCode != null) {
				Intent intent=new Intent(context,SubPicListActivity.class);
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("checkId", checkId);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context, SubPicListActivity.class);
				// Without checkCode or an offline record, the picture list opens in add mode for
				// this place.
				intent.putExtra("add", "add");
				intent.putExtra("localId", placeId);
				intent.putExtra("siteType", siteType);
				context.startActivity(intent);
			}
		}//检查记录
		else if(v.getId()== R.id.addRecord){
			Intent intent = new Intent(context, SubRecordActivity.class);
			// The record list is keyed by placeId and always receives type "2", not the current
			// siteType.
			intent.putExtra("cbiId", placeId);
			intent.putExtra("siteType", "2");
			context.startActivity(intent);
		}

	}
	
	/**
	 * 填充提交时的参数
	 */
	public void fillSubmitParams() {
		// The fixed keys are written first, then the baseinfo, safety and fire maps in that order,
		// so a same-named key in a later map replaces an earlier value. For example, a siteType
		// entry inside the safety map would override this.siteType.
		submitParams.put("siteType", this.siteType);
		submitParams.put("cbiId", this.baseInfoId);
		submitParams.put("gridId", this.gridId);
		submitParams.put("corPlaceName", this.placeName);
		
		submitParams.putAll(DataMgr.getInstance().getBaseInfo());
		submitParams.putAll(DataMgr.getInstance().getSafety());
		submitParams.putAll(DataMgr.getInstance().getFire());
		
		// Device, person and risk are each sent as one JSON string, where inserted holds DataMgr's
		// add list and deleted holds its exist list.
		ToDevice toDevice = new ToDevice();
		toDevice.setInserted(DataMgr.getInstance().getAddDeviceList());
		toDevice.setDeleted(DataMgr.getInstance().getExistDeviceList());
		String deviceJson = JsonUtil.toJson3(toDevice);
		submitParams.put("enterpriseCheckSdsString", deviceJson);
		
		ToPerson	toPerson = new ToPerson();
		toPerson.setInserted(DataMgr.getInstance().getAddPersonList());
		toPerson.setDeleted(DataMgr.getInstance().getExistPersonList());
		String personJson = JsonUtil.toJson3(toPerson);
		submitParams.put("enterpriseCheckManString", personJson);
		
		ToRisk	toRisk = new ToRisk();
		toRisk.setInserted(DataMgr.getInstance().getAddRiskList());
		toRisk.setDeleted(DataMgr.getInstance().getExistRiskList());
		String risKJson = JsonUtil.toJson3(toRisk);
		submitParams.put("corpSafetyHazardRiskString", risKJson);
	}


	
	/**
	 * 填充保存离线数据参数
	 */
	public void fillSaveParams() {
		// Only the type and the place id are needed by submitRectify's existence check.
		saveParams.put("siteType", this.siteType);
		saveParams.put("cbiId", this.baseInfoId);
	}
	
	/**
	 * 填充删除离线数据参数
	 */
	public void fillDeleteParams() {
		// The keys type and id mirror the query in hasLocalRecord; after loadData, baseInfoId
		// equals placeId.
		deleteParams.put("type", this.siteType);
		deleteParams.put("id", this.baseInfoId);
	}

	/**
	 * Empties every DataMgr collection that this screen and the offline restore touch, including
	 * the online device list, so nothing from a previous place remains in them.
	 */
	public void clearDataCache() {
		DataMgr.getInstance().getBaseInfo().clear();
		DataMgr.getInstance().getSafety().clear();
		DataMgr.getInstance().getFire().clear();
		//消防设施
		DataMgr.getInstance().getDeviceList().clear();
		DataMgr.getInstance().getExistDeviceList().clear();
		DataMgr.getInstance().getAddDeviceList().clear(); //新增设备
		DataMgr.getInstance().getOnlineDeviceList().clear(); //在线设备列表
		//安全风险点
		DataMgr.getInstance().getRiskList().clear();
		DataMgr.getInstance().getExistRiskList().clear();
		DataMgr.getInstance().getAddRiskList().clear(); //新增的风险点
		//人员
		DataMgr.getInstance().getPersonList().clear();
		DataMgr.getInstance().getExistPersonList().clear();
		DataMgr.getInstance().getAddPersonList().clear(); //新增的人员
		//图片
		DataMgr.getInstance().getPicList().clear();
	}
	


	@Override
	protected void onBackPressedAction() {
		// Cancels pending requests through the presenter when the user backs out.
		submitPresenter.cancelTask();
	}

}
