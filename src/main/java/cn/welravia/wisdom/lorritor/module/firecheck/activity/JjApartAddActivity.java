/*
 * Drives a form for adding, rechecking or editing a safety check of a rented room, with site type
 * "3" unless the launching intent gives another. Sub-form screens opened from its buttons fill the
 * shared DataMgr singleton, which loadData clears first and the draft dialog can refill from a
 * local FireTableDao record keyed by rent id and site type. On load it asks the server for the
 * room's details through FireCheckRequests. On save or commit it validates, may ask the server
 * whether a check is already in progress, then merges DataMgr into submitParams and uploads them
 * with the picture list. A response with resultCode "0" deletes the local draft and returns to
 * FireMainActivity.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.activity.PictureUploadListActivity;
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

import app.firecheck.db.FireTableDao;
import app.firecheck.api.FireCheckRequests;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 出租屋添加页面
 */
public class JjApartAddActivity extends BaseDetailActivity implements
		View.OnClickListener {

	/**
	 * 基本信息
	 */
	private Button btnAddInfo;
	
	/**
	 * 治安安全
	 */
	private Button btnAddSafety;
	
	/**
	 * 消防安全
	 */
	private Button btnAddFire;
	
	/**
	 * 安全管理人员
	 */
	private Button btnAddPerson;
	
	/**
	 * 安全风险
	 */
	private Button btnAddRisk;
	
	/**
	 * 消防设施
	 */
	private Button btnAddDevice;
	
	/**
	 * 添加图片
	 */
	private Button btnAddPic;
	
	/**
	 * 添加记录
	 */
	private Button btnAddRecord;
	
	/**
	 * Created by hasLocalRecord; the draft dialog's No button reuses it to delete the draft.
	 */
	private FireTableDao localStore;
	
	/**
	 * Draft columns from the last hasLocalRecord query; the Yes button reads the keys baseinfo,
	 * safety, fire, device, person, risk and pic from it.
	 */
	private Map<String, String> localRecord;
	
	private String draftKey;
	
	/**
	 * 场所信息：场所进入
	 */
	private String checkPlace;
	
	/**
	 * 是否包含安全管理员姓名
	 */
	private boolean hasSafetyManager;
	
	/**
	 * 是否包含安全管理员电话
	 */
	private boolean hasSafetyPhone;
	
	/**
	 * 隐患查处状态：列表进入
	 */
	private String checkStatus;
	
	/**
	 * 提交请求对象
	 */
	private FireCheckRequests presenter;
	
	/**
	 * 提交ResultInfo
	 */
	private ResultCallback submitTask = null;
	
	/**
	 * 加载ResultInfo
	 */
	private ResultCallback loadDetailTask = null;
	
	/**
	 * 查询是否存在正在处理的检查ResultInfo
	 */
	private ResultCallback checkExistTask = null;
	
	/**
	 * 出租屋ID
	 */
	private String cbiId;
	
	/**
	 * 场所类型
	 */
	private String siteType = "3";
	
	/**
	 * 网格id
	 */
	private String gridId;
	
	/**
	 * 房间号
	 */
	private String roomName;
	
	/**
	 * 隐患回查code
	 */
	private String checkCode;
	
	/**
	 * 检查id
	 */
	private String checkId;
	
	/**
	 * 出租屋id
	 */
	private String rentId;
	
	/**
	 * 出租屋查询参数集合
	 */
	private Map<String, String> rentParams = new HashMap<String, String>();
	
	/**
	 * 提交参数集合
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	
	/**
	 * 查询是否存在正在处理的隐患参数集合
	 */
	private Map<String, String> checkParams = new HashMap<String, String>();
	
	/**
	 * 删除本地记录参数集合
	 */
	private Map<String, String> recordParams = new HashMap<String, String>();
	
	private List<ExpandImageUpload.UploadInfo> pictureList = new ArrayList<ExpandImageUpload.UploadInfo>();
	
	/**
	 * Set true once a draft is found and cleared only by the No button; while true, sub-screens
	 * get the isLocal extra and the picture screen opens in draft mode.
	 */
	private boolean isLocal = false;
	
	private Map<String, String> pendingParams = new HashMap<String, String>();
	boolean firstLoad = true;
	
	@Override
	protected void initViews() {
		// Default title for a new check; loadData replaces it for recheck or edit launches.
		titleBar.setTitletText("常规安全检查新增");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// Both footer buttons run the same validation and submit path and differ only in the
		// status1 code sent: the left button sends "002", the right sends "001".
		footerBar.setLeftButtonImage(R.drawable.footer_detail_save_jj_btn);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (validateInput()) {
					submit("002");
				}
			}
		});
		
		footerBar.setRightButtonImage(R.drawable.footer_detail_commit_jj_btn);
		footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (validateInput()) {
					submit("001");
				}
			}
		});
	}
	
	/**
	 * 验证提交数据
	 */
	private boolean validateInput() {
		// Both maps live in the DataMgr singleton and are filled by the sub-form screens or the
		// draft dialog; an empty map means that sub-form has not been saved.
		Map<String, String> baseInfo = DataMgr.getInstance().getBaseInfo();
		Map<String, String> fire = DataMgr.getInstance().getFire();
		if (baseInfo.size() == 0) {
			DialogToastUtil.showToast(activity, "请填写基本检查信息");
			return false;
		} 
		// The fire sub-form is required only when the server detail had neither a manager name nor
		// a phone under safetyCheckFire. For example, with managerPhone present and managerName
		// null, hasSafetyPhone is true and an empty fire map passes.
		if (!hasSafetyManager && !hasSafetyPhone) {
			if (fire.size() == 0) {
				DialogToastUtil.showToast(activity, "消防安全管理员不能为空");
				return false;
			}
		}
		return true;
	}
	
	private void submit(String status1) {
			// checkParams are built before the branch although only the existence query uses them.
			// The loading dialog shown here is dismissed by whichever callback ends the chain, not
			// by this method.
			buildCheckParams();
			DialogHelper.showLoading(this.activity, "数据保存中...");
			// submitParams is a field, so status1 and any checkId set in loadData persist across
			// repeated taps and are overwritten rather than cleared.
			submitParams.put("status1", status1);
			// A recheck launch (checkCode extra present) skips the in-progress query and uploads
			// directly; every other launch first asks the server through checkExistTask, whose
			// callback continues the upload.
			if (getIntent().getStringExtra("checkCode") != null) {
				buildSubmitParams();
				presenter.submitPictures(submitTask, submitParams, DataMgr.getInstance().getPicList());
			} else {
				presenter.submitRectify(checkExistTask, checkParams);
			}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_apart_add;
	}

	@Override
	protected void initContent() {
		// The three callbacks are created before presenter and the buttons; loadData and submit
		// hand them to presenter, so they are expected to be set before those run.
		checkExistTask = new ResponseCallback(activity) {

			@Override
			protected void onSuccess2(String data) {
				// Expects {"data":{"result":bool}}; true means an unfinished check for this object
				// already exists, so the upload is abandoned and a message shown instead.
				try {
					JSONObject dataObject = new JSONObject(data);
					JSONObject object = dataObject.getJSONObject("data");
					boolean result = object.getBoolean("result");

					// 是否已存在检查项
					if (result) {
						DialogHelper.dismissLoading(JjApartAddActivity.this.activity);
						DialogHelper.showMessage(JjApartAddActivity.this.activity, "该对象已存在，并且还在处理中");
					} else {
						// 提交
						buildSubmitParams();
						// The loading dialog stays up here and is dismissed by submitTask when the
						// upload responds.
						presenter.submitPictures(submitTask, submitParams, DataMgr.getInstance().getPicList());
					}
				} catch (Exception e) {
					// A parse error ends the chain with only the loading dialog closed and no
					// message to the user.
					e.printStackTrace();
					DialogHelper.dismissLoading(JjApartAddActivity.this.activity);
				}

			}
			
		};
		
		submitTask = new ResponseCallback(activity) {

			@Override
			protected void onSuccess2(String data) {
				try {
					JSONObject dataObject = new JSONObject(data);
					JSONObject object = dataObject.getJSONObject("data"); 
					// Only resultCode "0" counts as success; any other code just closes the
					// loading dialog through finally and leaves the user on this screen with the
					// draft kept.
					String result = object.getString("resultCode");
					if ("0".equals(result)) {
						// 删除本地记录
						Map<String, String>  params = new  HashMap<String, String>();
						// The key id=cbiId, type=siteType matches the one hasLocalRecord queries
						// with, because loadData fills cbiId and rentId from the same extra.
						params.put("id", cbiId);
						params.put("type", siteType);
						FireTableDao store = new FireTableDao(JjApartAddActivity.this.activity);
						store.deleteRecord(params);
						
						Map<String, String>  deleteparams = new  HashMap<String, String>();
						// Also prunes other stored records using the age threshold "30", whose
						// unit is defined by FireTableDao.
						deleteparams.put("time", "30");
						store.deleteExpired(deleteparams);
						
						// Flags the list screen to reload, then starts FireMainActivity and
						// finishes this screen.
						DataMgr.getInstance().setRefreshList(true);
						
						Intent intent = new Intent(JjApartAddActivity.this.activity, FireMainActivity.class);
						JjApartAddActivity.this.activity.startActivity(intent);
						JjApartAddActivity.this.activity.finish();
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(JjApartAddActivity.this.activity);
				}

			}
			
		};
		
		loadDetailTask = new ResponseCallback(activity) {

			@Override
			protected void onSuccess2(String data) {
				try {
					JSONObject dataObject = new JSONObject(data);
					// Views under this container are filled from rentInfo at the end of the
					// method.
					ViewGroup rootView = (ViewGroup) JjApartAddActivity.this.activity.findViewById(R.id.apartInfo);
					
					JSONObject object = null;
					if (!dataObject.isNull("data")) {
						object = dataObject.getJSONObject("data"); 
					} 
					
					JSONObject infoObject = null;
					// gridId and roomName captured here are sent later by buildSubmitParams as
					// gridId and corPlaceName.
					if (!object.isNull("rentInfo")) {
						infoObject = object.getJSONObject("rentInfo");
						gridId = infoObject.getString("gridId");
						roomName = infoObject.getString("roomName");
					}
					
					// Only whether managerName or managerPhone is non-null matters; their values
					// are not stored. The flags relax the fire requirement in validateInput and
					// are never reset to false here.
					if (!object.isNull("safetyCheckFire")) {
						JSONObject safetyObject = object.getJSONObject("safetyCheckFire");
						if (!safetyObject.isNull("managerName")) {
							hasSafetyManager = true;
						}
						if (!safetyObject.isNull("managerPhone")) {
							hasSafetyPhone = true;
						}
					}
					
					FormDataCollector.setValuesFromJson(rootView, infoObject);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every outcome, including a parse failure, so the loading dialog from
					// loadData is always closed.
					DialogHelper.dismissLoading(JjApartAddActivity.this.activity);
				}
				
			}
			
		};
		
		// Single request object used for the detail load, the existence query, the upload and
		// cancelTask on back press.
		presenter = new FireCheckRequests(activity);
		btnAddInfo = (Button) findViewById(R.id.addInfo);
		btnAddInfo.setOnClickListener(this);
		
		btnAddSafety = (Button) findViewById(R.id.addSafety);
		btnAddSafety.setOnClickListener(this);
		
		btnAddFire = (Button) findViewById(R.id.addFire);
		btnAddFire.setOnClickListener(this);
		
		btnAddPerson = (Button) findViewById(R.id.addPerson);
		btnAddPerson.setOnClickListener(this);
		
		btnAddRisk = (Button) findViewById(R.id.addRisk);
		btnAddRisk.setOnClickListener(this);
		
		btnAddDevice = (Button) findViewById(R.id.addDevice);
		btnAddDevice.setOnClickListener(this);
		
		btnAddPic = (Button) findViewById(R.id.addPic);
		btnAddPic.setOnClickListener(this);
		
		btnAddRecord = (Button) findViewById(R.id.addRecord);
		btnAddRecord.setOnClickListener(this);
	}
	@Override
	protected void loadData() {
		// Empties every DataMgr collection first so data from a previous screen cannot leak into
		// this check; the draft dialog may refill them afterwards.
		clearDataMgr();
		if (getIntent().getStringExtra("checkPlace") != null) {
			checkPlace = getIntent().getStringExtra("checkPlace");
		}
		
		// Without a rentId extra no detail request or draft lookup happens and rentId and cbiId
		// stay null.
		if (getIntent().getStringExtra("rentId") != null) {
			rentId = getIntent().getStringExtra("rentId");
			// cbiId and rentId hold the same extra; cbiId feeds the server and delete params,
			// rentId the draft lookup and the sub-screen extras.
			cbiId = getIntent().getStringExtra("rentId");
			rentParams.put("rentId", rentId);
			DialogHelper.showLoading(activity);
			// The response is handled by loadDetailTask, which fills gridId, roomName and the
			// manager flags later read by buildSubmitParams and validateInput.
			presenter.submitFireRecord(loadDetailTask, rentParams);
			
			if (getIntent().getStringExtra("checkCode") != null && getIntent().getStringExtra("siteType") != null) {
				siteType = getIntent().getStringExtra("siteType");
			}
			// Offers to reload an unsent draft saved under this rent id and siteType.
			if (hasLocalRecord()) {
				showLoadDraftDialog();
			}
		}
		
		// The recheck siteType is also applied before the draft lookup above, so that lookup uses
		// the same siteType as this block.
		if (getIntent().getStringExtra("checkCode") != null && getIntent().getStringExtra("siteType") != null) {
			titleBar.setTitletText("常规安全检查复查");
			checkCode = getIntent().getStringExtra("checkCode");
			siteType = getIntent().getStringExtra("siteType");
			checkId = getIntent().getStringExtra("checkId");
			submitParams.put("checkId", checkId);
		}
		
		// Runs after the recheck block, so when both status and checkCode extras are present the
		// edit title wins and checkId is read again from the same extra.
		if (getIntent().getStringExtra("status") != null) {
			titleBar.setTitletText("常规安全检查编辑");
			checkStatus = getIntent().getStringExtra("status");
			checkId = getIntent().getStringExtra("checkId");
			submitParams.put("checkId", checkId);
		}
		firstLoad = false;
	}
	
	public boolean hasLocalRecord() {
		// Each call creates a new FireTableDao and replaces localRecord with the query result.
		localStore = new FireTableDao(activity);
		Map<String, String>  params = new  HashMap<String, String>();
		params.put("id", rentId);
		params.put("type", siteType);
		localRecord = localStore.queryRecord(params);
		// isLocal is only set true here and never cleared, so a later call still returns true if
		// an earlier one found a draft, even when this query comes back empty.
		if(localRecord.size() > 0) {
			isLocal = true;
		}
		return isLocal;
	}
	public  void showLoadDraftDialog() {
		// Yes merges the stored draft into DataMgr; No deletes the draft and clears isLocal.
		DialogHelper.showConfirm(this.activity, "提示", "该出租屋还有记录未提交，是否需要加载。", "是", "否", new DialogHelper.DialogClickListener() {
			
			@Override
			public void onClick3(DialogInterface dialog, int which) {
				
				Map<String, String> baseInfo = DataMgr.getInstance().getBaseInfo();
				// Each column holds JSON text; parseMap and the list parsers turn a null or empty
				// column into an empty result, so the merge adds nothing for it.
				baseInfo.putAll(parseMap(localRecord.get("baseinfo")));
				
				Map<String, String> safety = DataMgr.getInstance().getSafety();
				safety.putAll(parseMap(localRecord.get("safety")));
				
				Map<String, String> fire = DataMgr.getInstance().getFire();
				fire.putAll(parseMap(localRecord.get("fire")));
				
				List<Device> addDeviceList = DataMgr.getInstance().getAddDeviceList();
				// The device, person and risk columns are parsed twice so the add list and the
				// full list each get their own object instances from the same JSON.
				addDeviceList.addAll(parseDevices(localRecord.get("device")));
				List<Device> deviceList = DataMgr.getInstance().getDeviceList();
				deviceList.addAll(parseDevices(localRecord.get("device")));
				
				List<Person> addPersonList = DataMgr.getInstance().getAddPersonList();
				addPersonList.addAll(parsePersons(localRecord.get("person")));
				List<Person> personList = DataMgr.getInstance().getPersonList();
				personList.addAll(parsePersons(localRecord.get("person")));
				
				List<Risk> addRiskList = DataMgr.getInstance().getAddRiskList();
				addRiskList.addAll(parseRisks(localRecord.get("risk")));
				List<Risk> riskList = DataMgr.getInstance().getRiskList();
				riskList.addAll(parseRisks(localRecord.get("risk")));
				
				// Pictures go into one list only; there is no add/full split for them.
				List<Picture> picList = DataMgr.getInstance().getPicList();
				picList.addAll(parsePictures(localRecord.get("pic")));
				
			}
		}, new DialogHelper.DialogClickListener() {
			
			@Override
			public void onClick3(DialogInterface dialog, int which) {
				// Deletes by type=siteType and id=cbiId, the same pair hasLocalRecord queried
				// with.
				buildRecordParams();
				localStore.deleteRecord(recordParams);
				// With isLocal false, sub-screens are opened without the isLocal extra.
				isLocal = false;
			}
		});
	}

	public Map<String, String> parseMap(String local) {
		Map<String, String> mapData = new HashMap<String, String>();
		if (local == null || "".equals(local)) {
			return mapData;
		}
		// Each value is stringified with toString and the result is an unordered HashMap; for
		// example {"a":"x","b":"y"} gives a=x and b=y.
		Map<String, Object> map = JsonUtil.toLinkedHashMap(local);
		Set<String> keys = map.keySet();
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			String key = it.next();
			String value = map.get(key).toString();
			mapData.put(key, value);
		}
		return mapData;
	}
	
	/**
	 * A null or empty string yields an empty mutable list, which callers can safely pass to addAll.
	 */
	public List<Device> parseDevices(String local) {
		List<Device> data = new ArrayList<Device>();
		if (local != null && !"".equals(local)) {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the List<Device> element type at runtime, so
			// Gson builds Device objects rather than generic maps.
			Type type = new TypeToken<List<Device>>() {}.getType(); 
			data = gson.fromJson(local, type);
		}
		return data;
	}
	
	/**
	 * Same contract as parseDevices but for Person: null or empty input yields an empty mutable
	 * list, otherwise Gson builds Person objects.
	 */
	public List<Person> parsePersons(String local) {
		List<Person> data = new ArrayList<Person>();
		if (local != null && !"".equals(local)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<Person>>() {}.getType(); 
			data = gson.fromJson(local, type);
		}
		return data;
	}
	
	/**
	 * Same contract as parseDevices but for Risk, returning an empty mutable list for null or
	 * empty input.
	 */
	public List<Risk> parseRisks(String local) {
		List<Risk> data = new ArrayList<Risk>();
		if (local != null && !"".equals(local)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<Risk>>() {}.getType(); 
			data = gson.fromJson(local, type);
		}
		return data;
	}
	
	/**
	 * Same contract as parseDevices but for Picture, returning an empty mutable list for null or
	 * empty input.
	 */
	public List<Picture> parsePictures(String local) {
		List<Picture> data = new ArrayList<Picture>();
		if (local != null && !"".equals(local)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<Picture>>() {}.getType(); 
			data = gson.fromJson(local, type);
		}
		return data;
	}
	@Override
	public void onClick(View v) {
		// Every sub-screen gets localId (the rent id) and siteType, and isLocal adds a flag
		// telling it to read the draft. The info screen never gets cbiId; it gets checkPlace,
		// checkCode, checkId and status only when they are set.
		if (v.getId() == R.id.addInfo) {
			Intent intent = new Intent(activity, JjSubBaseInfoActivity.class);
			if (checkPlace != null) {
				intent.putExtra("checkPlace", checkPlace);
			}
			
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
			}
			
			if (checkId != null) {
				intent.putExtra("checkId", checkId);
			}
			
			if (checkStatus != null) {
				intent.putExtra("status", checkStatus);
			}
			
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
			}
			
			activity.startActivity(intent);
		} else if (v.getId() == R.id.addSafety) {
			Intent intent = new Intent(activity, JjSubSafetyActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				// For the other sub-form screens the recheck branch adds checkCode and cbiId and
				// the non-draft branch also adds cbiId, so only a draft launch without checkCode
				// omits cbiId.
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("siteType", siteType);
			} 
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", cbiId);
			}
			activity.startActivity(intent);
		} else  if (v.getId() == R.id.addFire) {
			Intent intent = new Intent(activity, JjSubFireActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("siteType", siteType);
			} 
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", cbiId);
			}
			activity.startActivity(intent);
		 } else if (v.getId() == R.id.addPerson) {
			Intent intent = new Intent(activity, JjSubPersonActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("siteType", siteType);
			} 
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", cbiId);
			}
			activity.startActivity(intent);
		} else if (v.getId() == R.id.addRisk) {
			Intent intent = new Intent(activity, JjSubRiskActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("siteType", siteType);
			} 
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", cbiId);
			}
			activity.startActivity(intent);
		} else if (v.getId() == R.id.addDevice) {
			Intent intent = new Intent(activity, JjSubDeviceActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("siteType", siteType);
			} 
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", cbiId);
			}
			activity.startActivity(intent);
		} else if (v.getId() == R.id.addPic) {
			// The picture screen's mode is chosen in priority order: draft first, then recheck
			// with checkCode and checkId, otherwise a new add keyed by rent id.
			if (isLocal) {
				Intent intent = new Intent(activity, SubPicListActivity.class);
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
				activity.startActivity(intent);
			} else if (checkCode != null) {
				Intent intent = new Intent(activity, SubPicListActivity.class);
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("checkId", checkId);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, SubPicListActivity.class);
				intent.putExtra("add", "add");
				intent.putExtra("localId", rentId);
				intent.putExtra("siteType", siteType);
				activity.startActivity(intent);
			}
		} else if (v.getId() == R.id.addRecord) {
			Intent intent = new Intent(activity, SubRecordActivity.class);
			intent.putExtra("cbiId", rentId);
			// siteType is the literal "3" here, not the siteType field, so a recheck with another
			// site type still opens the record list with "3".
			intent.putExtra("siteType", "3");
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 组装提交参数
	 */
	public void buildSubmitParams() {
		// Later putAll calls overwrite earlier keys, so a key in baseInfo, safety or fire replaces
		// siteType, cbiId, gridId or corPlaceName set above, and fire overrides safety, which
		// overrides baseInfo.
		submitParams.put("siteType", siteType);
		submitParams.put("cbiId", cbiId);
		// A blank gridId leaves whatever gridId an earlier call stored, or none.
		if (!StringUtil.isBlankOrNullString(gridId)) {
			submitParams.put("gridId", gridId);
		}
		// roomName is null when rentInfo was absent, and the HashMap stores that null.
		submitParams.put("corPlaceName", roomName);
		submitParams.putAll(DataMgr.getInstance().getBaseInfo());
		submitParams.putAll(DataMgr.getInstance().getSafety());
		submitParams.putAll(DataMgr.getInstance().getFire());
		
		// Each child collection is sent as one JSON string, with the add list under inserted and
		// the existing list under deleted.
		ToDevice toDevice = new  ToDevice();
		toDevice.setInserted(DataMgr.getInstance().getAddDeviceList());
		toDevice.setDeleted(DataMgr.getInstance().getExistDeviceList());
		String device = JsonUtil.toJson3(toDevice);
		submitParams.put("enterpriseCheckSdsString", device);
		
		ToPerson toPerson = new ToPerson();
		toPerson.setInserted(DataMgr.getInstance().getAddPersonList());
		toPerson.setDeleted(DataMgr.getInstance().getExistPersonList());
		String person = JsonUtil.toJson3(toPerson);
		submitParams.put("enterpriseCheckManString", person);
		
		ToRisk toRisk = new ToRisk();
		toRisk.setInserted(DataMgr.getInstance().getAddRiskList());
		toRisk.setDeleted(DataMgr.getInstance().getExistRiskList());
		String risk = JsonUtil.toJson3(toRisk);
		submitParams.put("corpSafetyHazardRiskString", risk);
	}
	
	/**
	 * 组装查询是否存在正在处理的检查的参数
	 */
	public void buildCheckParams() {
		// Sent through submitRectify to ask whether this object already has a check in progress.
		checkParams.put("siteType", siteType);
		checkParams.put("cbiId", cbiId);
	}
	
	/**
	 * 组装删除本地记录的参数
	 */
	public void buildRecordParams() {
		recordParams.put("type", siteType);
		recordParams.put("id", cbiId);
	}
	
	/**
	 * 清除静态中的变量
	 */
	public void clearDataMgr() {
		// 清除添加的基本信息
		DataMgr.getInstance().getBaseInfo().clear();
		// 清除添加的治安安全信息
		DataMgr.getInstance().getSafety().clear();
		// 清除添加的消防安全信息
		DataMgr.getInstance().getFire().clear();
		// 清除添加的设备信息
		DataMgr.getInstance().getDeviceList().clear();
		// 清除添加的设备信息
		DataMgr.getInstance().getExistDeviceList().clear();
		// 清除添加的设备信息
		DataMgr.getInstance().getAddDeviceList().clear();
		// 清除添加的安全风险信息
		DataMgr.getInstance().getRiskList().clear();
		// 清除添加的安全风险信息
		DataMgr.getInstance().getExistRiskList().clear();
		// 清除添加的安全风险信息
		DataMgr.getInstance().getAddRiskList().clear();
		// 清除添加的安全管理人员信息
		DataMgr.getInstance().getPersonList().clear();
		// 清除添加的安全管理人员信息
		DataMgr.getInstance().getExistPersonList().clear();
		// 清除添加的安全管理人员信息
		DataMgr.getInstance().getAddPersonList().clear();
		// 清除添加的隐患照片信息
		DataMgr.getInstance().getPicList().clear();
		// 清除暂存的安全风险信息
		DataMgr.getInstance().getCacheRiskList().clear();
		// 清除暂存的设备信息
		DataMgr.getInstance().getCacheDeviceList().clear();
				
	}
	
	@Override
	protected void onBackPressedAction() {
		// Asks the request object to cancel its work when the user leaves with the back button.
		presenter.cancelTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// firstLoad becomes false at the end of loadData, so this lookup runs only while
		// that has not yet happened.
		if (firstLoad) {
			hasLocalRecord();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// selectedImages is static on PictureUploadListActivity, so clearing it keeps its contents
		// from outliving this screen.
		PictureUploadListActivity.selectedImages.clear();
	}

}
