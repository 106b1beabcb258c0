/*
 * Runs an Android screen for adding, editing or re-checking a company safety check, with the form
 * data gathered in the DataMgr singleton that the sub-screens it launches also use. loadData
 * resets DataMgr, reads the intent extras, asks the server for company details through
 * loadInfoTask, and offers to restore a draft found in FireTableDao. The footer buttons check the
 * required data and then call saveWithStatus. Without a checkCode extra, saveTask first asks the
 * server whether the object already exists, then uploads. With a checkCode extra, the upload goes
 * straight out. On result code "0", finishTask deletes the draft and returns to FireMainActivity.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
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
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.firecheck.api.FireCheckRequests;

import app.firecheck.db.FireTableDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JjCorpAddActivity extends BaseDetailActivity implements
		OnClickListener {

	/**
	 * Sends every server request this screen makes; onBackPressedAction cancels its pending task.
	 */
	private FireCheckRequests checkPresenter;
    /**
     * Handles the final upload response; together with the next two callbacks it is built in
     * initContent, so requests must not start before that runs.
     */
    private ResultCallback finishTask = null;
    private ResultCallback loadInfoTask = null;
    private ResultCallback saveTask = null;
	/**
	 * Site type used as the "type" key for the local draft and as "siteType" in requests; stays
	 * "1" unless loadData takes it from the intent.
	 */
	private String siteType ="1";
	private String cbiId,checkId,checkPlace,gridId,corName,checkCode,status;
	private Map<String,String> queryParams =new HashMap<String, String>();
	/**
	 * Holds the upload fields between calls, so keys from an earlier save, such as checkId or
	 * gridId, stay unless they are overwritten.
	 */
	private Map<String,String> saveParams =new HashMap<String, String>();
	/**
	 * Carries only siteType and cbiId for the existence check sent by submitRectify.
	 */
	private Map<String,String> tempParams =new HashMap<String, String>();
	/**
	 * Carries the id and type keys used to delete the local draft when the user declines to
	 * restore it.
	 */
	private Map<String,String> recordParams =new HashMap<String, String>();
   	private List<ExpandImageUpload.UploadInfo> uploadImages = new ArrayList<ExpandImageUpload.UploadInfo>();
	
   	private Button addInfoButton, addSafetyButton, addFireButton,
			addPersonButton, addRiskButton, addDeviceButton, addPicButton,addRecordButton;
   	/**
   	 * Set true once a local draft is found; onClick then passes isLocal to every sub-screen.
   	 */
   	private boolean isLocal=false;
   	private FireTableDao localRecordStore;
   	/**
   	 * Raw draft columns returned by queryRecord; askRestoreLocal reads them by key.
   	 */
   	private Map<String,String> localData;
   	private Map<String, String> extraParams = new HashMap<String, String>();
    /**
     * Starts true and initData sets it false, so onResume reloads the draft only while initData
     * has not yet run.
     */
    private boolean shouldCheckLocal = true;
    /**
     * Server-side ids gathered by loadInfoTask; they start empty rather than null, so saveTask
     * always puts a string into saveParams.
     */
    private String manageId = "", fireId = "", conditionId = "";
    /**
     * Set when the server already has a fire safety manager name or phone; either one lets
     * checkRequiredInfo pass with no locally entered fire data.
     */
    private boolean hasManagerName, hasManagerPhone;
    private String checkStatus;
	
	@Override
	protected void initViews() {
		titleBar.setTitletText("常规安全检查新增");
		titleBar.setRightButtonVisibility(View.GONE);
		
	}
	

	@Override
	protected void initData() {
		// Both footer buttons check the required data first and then save; they differ only in the
		// status1 value they send.
		footerBar.setLeftButtonImage(R.drawable.footer_detail_save_jj_btn);
		footerBar.setLeftButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (checkRequiredInfo()) {
					saveWithStatus("002");
				}
			}
			
		});

		footerBar.setRightButtonImage(R.drawable.footer_detail_commit_jj_btn);
		footerBar.setRightButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (checkRequiredInfo()) {
					saveWithStatus("001");
				}
			}
			
		});
		// Cleared here so that onResume no longer reloads the local draft on its own.
		shouldCheckLocal = false;
	}
	
	private boolean checkRequiredInfo() {
		// Both maps are filled by the sub-screens through the shared DataMgr, not by this screen's
		// views.
		Map<String, String> baseInfo = DataMgr.getInstance().getBaseInfo();
		Map<String, String> fire = DataMgr.getInstance().getFire();
		if (baseInfo.size() == 0) {
			DialogToastUtil.showToast(context, "请填写基本检查信息");
            return false;
		}
		
        // The manager check fails only when all three sources are empty; for example,
        // hasManagerName false, hasManagerPhone true and an empty fire map still passes.
        if (!hasManagerName && !hasManagerPhone && fire.size() == 0) {
            DialogToastUtil.showToast(context, "消防安全管理员不能为空");
            return false;
        }
        return true;
	}
	
	private void saveWithStatus(String status) {
		// tempParams is built on both paths, but only the existence check below uses it.
		buildTempParams();
        DialogHelper.showLoading(context, "数据保存中...");
		saveParams.put("status1", status);
		// A checkCode extra marks re-check mode, which skips the existence check and uploads the
		// full data together with the picture list.
		if (getIntent().getStringExtra("checkCode") !=null){
			buildSubmitParams();
            checkPresenter.submitPictures(finishTask, saveParams, DataMgr.getInstance().getPicList());
		} else {
		    // A new or edited check first asks the server whether the object exists; saveTask then
		    // decides whether to upload.
		    checkPresenter.submitRectify(saveTask, tempParams);
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_fire_check_corp_add;
	}

	@Override
	protected void initContent() {
        // Reads data.result from the existence check: true stops the save with a message, false
        // builds and uploads the full data.
        saveTask = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject responseData = response.getJSONObject("data");
                    boolean isExist = responseData.getBoolean("result");
                    if (isExist) {
                        // The loading dialog is closed here and in the catch, because on the
                        // upload path finishTask closes it instead.
                        DialogHelper.dismissLoading(JjCorpAddActivity.this.context);
                        DialogHelper.showMessage(JjCorpAddActivity.this.context, "该对象已存在，并且还在处理中");
                    } else {
                        buildSubmitParams();
                        // The server-side ids from loadInfoTask are added only on this path, so
                        // the server can match the existing manager, fire and condition records.
                        saveParams.put("manageId", manageId);
                        saveParams.put("fireId", fireId);
                        saveParams.put("conditionId", conditionId);
                        checkPresenter.submitPictures(finishTask, saveParams, DataMgr.getInstance().getPicList());
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                    DialogHelper.dismissLoading(JjCorpAddActivity.this.context);
                }
            }
        };
		finishTask = new ResponseCallback(context) {

            @Override
			protected void onSuccess2(String result) {
				try {
                    JSONObject response = new JSONObject(result);
                    JSONObject responseData = response
                            .getJSONObject("data");
                    String resultCode = responseData.getString("resultCode");
                    // Only result code "0" counts as success; any other code just closes the
                    // loading dialog and leaves the screen open.
                    if ("0".equals(resultCode)){
                        Map<String,String> delete_params  =new HashMap<String, String>();
						// Deletes the draft with the same id and type keys used by
						// loadLocalRecord, so a submitted check is not offered for restore again.
						delete_params.put("id", cbiId);
						delete_params.put("type", siteType);
						FireTableDao db = new FireTableDao(JjCorpAddActivity.this.context);
						db.deleteRecord(delete_params);
						Map<String,String> expire_params  =new HashMap<String, String>();
						// Passes "30" under "time" to deleteExpired, which also clears other old
						// drafts from the local table.
						expire_params.put("time", "30");
						db.deleteExpired(expire_params);
						// Flags the list screen to refresh its data before the user is sent back
						// to it.
						DataMgr.getInstance().setRefreshList(true);
						Intent intent = new Intent(JjCorpAddActivity.this.context, FireMainActivity.class);
						JjCorpAddActivity.this.context.startActivity(intent);
						JjCorpAddActivity.this.context.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

                    DialogHelper.dismissLoading(JjCorpAddActivity.this.context);
				}
			}

		};
		loadInfoTask = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String result) {
				try {
                    JSONObject response = new JSONObject(result);
					ViewGroup corpGroup = (ViewGroup) JjCorpAddActivity.this.context
								.findViewById(R.id.corpInfo);
                    JSONObject responseData = response.isNull("data") ? null
                            : response.getJSONObject("data");
                    JSONObject baseInfo = null;
                    // gridId and corName are kept for buildSubmitParams, which sends corName as
                    // corPlaceName.
                    if (!responseData.isNull("corInfo")) {
                        baseInfo = responseData.getJSONObject("corInfo");
                        gridId = baseInfo.getString("gridId");
                        corName = baseInfo.getString("corName");
                    }
                    JSONObject baseExtraInfo = responseData.isNull("corpExtInfo") ? null
                            : responseData.getJSONObject("corpExtInfo");
					// Only field presence is recorded for the manager name and phone; the values
					// themselves are shown through the form and never stored here.
					if (!responseData.isNull("safetyCheckFire")) {
						JSONObject firePerson = responseData.getJSONObject("safetyCheckFire");
						if (!firePerson.isNull("managerName")) {
							hasManagerName = true;
						}
						
						if (!firePerson.isNull("fireId")) {
							fireId = firePerson.optString("fireId");
						}

						if (!firePerson.isNull("managerPhone")) {
							hasManagerPhone = true;
						}
					}

					if (!responseData.isNull("safetyCheckManage")) {
						JSONObject safeAdminInfo = responseData.getJSONObject("safetyCheckManage");
						if (!safeAdminInfo.isNull("manageId")) {
							manageId = safeAdminInfo.optString("manageId");
						}
					}

					if (!responseData.isNull("safetyCheckCon")) {
						JSONObject situationInfo = responseData.getJSONObject("safetyCheckCon");
						if (!situationInfo.isNull("conditionId")) {
							conditionId = situationInfo.optString("conditionId");
						}
					}

					// Fills the views under corpInfo, first from the company record and then from
					// its extra info.
					FormViewHelper.setValuesFromJsonHidingEmpty(corpGroup,
							baseInfo);
					FormViewHelper.setValuesFromJsonHidingEmpty(corpGroup,
							baseExtraInfo);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					// Runs whether parsing succeeds or fails, so the loading dialog shown in
					// loadData always closes.
					DialogHelper.dismissLoading(JjCorpAddActivity.this.context);
				}
			}
		};
        // Each add button below uses this activity as its click listener, and onClick dispatches
        // on the view id.
        checkPresenter = new FireCheckRequests(context);
		addInfoButton = (Button)findViewById(R.id.addInfo);
		addInfoButton.setOnClickListener(JjCorpAddActivity.this);
		addSafetyButton = (Button)findViewById(R.id.addSafety);
		addSafetyButton.setOnClickListener(JjCorpAddActivity.this);
		addFireButton = (Button)findViewById(R.id.addFire);
		addFireButton.setOnClickListener(JjCorpAddActivity.this);
		addPersonButton = (Button)findViewById(R.id.addPerson);
		addPersonButton.setOnClickListener(JjCorpAddActivity.this);
		addRiskButton = (Button)findViewById(R.id.addRisk);
		addRiskButton.setOnClickListener(JjCorpAddActivity.this);
		addDeviceButton = (Button)findViewById(R.id.addDevice);
		addDeviceButton.setOnClickListener(JjCorpAddActivity.this);
		addPicButton = (Button)findViewById(R.id.addPic);
		addPicButton.setOnClickListener(JjCorpAddActivity.this);
		addRecordButton = (Button)findViewById(R.id.addRecord);
		addRecordButton.setOnClickListener(JjCorpAddActivity.this);
		// Reset here so a fresh screen starts with type "1" until loadData reads an intent value.
		siteType ="1";
	}

	@Override
	protected void loadData() {
		// Clears DataMgr first, so data from an earlier check cannot mix with this one or with a
		// restored draft.
		clearDataMgr();
		checkId =  getIntent().getStringExtra("checkId");
		if (getIntent().getStringExtra("checkPlace") !=null){
			checkPlace = getIntent().getStringExtra("checkPlace");		
		}
		if (getIntent().getStringExtra("cbiId") !=null){
			cbiId = getIntent().getStringExtra("cbiId");	
			// The company lookup and the draft check run only when a cbiId extra is given; without
			// one, loadLocalRecord is not called from loadData.
			queryParams.put("cbiId", cbiId);
				queryParams.put("checkId", checkId);
			DialogHelper.showLoading(context);
			checkPresenter.submitFireSystem(loadInfoTask, queryParams);
		    // In review mode siteType is taken from the intent before the local lookup.
		    if (getIntent().getStringExtra("checkCode") !=null && getIntent().getStringExtra("siteType") !=null){
		    	siteType = getIntent().getStringExtra("siteType");
		    }
		    // A found draft makes the user choose between restoring it into DataMgr and deleting
		    // it.
		    if (loadLocalRecord()) {
		    	askRestoreLocal();
		    }
		}
		
		// Re-check mode needs checkCode, cbiId and siteType together; it changes the title and
		// puts checkId into saveParams for the upload.
		if (getIntent().getStringExtra("checkCode") !=null && getIntent().getStringExtra("cbiId") !=null && getIntent().getStringExtra("siteType") !=null){
			titleBar.setTitletText("常规安全检查复查");			
			checkCode =  getIntent().getStringExtra("checkCode");
			cbiId =  getIntent().getStringExtra("cbiId");
			siteType =  getIntent().getStringExtra("siteType");
			checkId = getIntent().getStringExtra("checkId");
			saveParams.put("checkId", checkId);
		}
		
		// A status extra marks edit mode, which also sends checkId with the upload.
		if (getIntent().getStringExtra("status") !=null){
			status =  getIntent().getStringExtra("status");
			titleBar.setTitletText("常规安全检查编辑");
			checkId = getIntent().getStringExtra("checkId");
			saveParams.put("checkId", checkId);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only reloads the draft record; it does not ask the user again or refill DataMgr.
		if(shouldCheckLocal){
		loadLocalRecord();}
	}
	/**
	 * Looks up the draft by id cbiId and type siteType. isLocal is only ever set true here, so
	 * once a draft has been seen this keeps returning true until the user declines restoring it.
	 */
	public boolean loadLocalRecord() {
		localRecordStore = new FireTableDao(context);
    	Map<String,String> params =new HashMap<String, String>();
    	params.put("id", cbiId);
    	params.put("type", siteType);
    	localData = localRecordStore.queryRecord(params);
    	if (localData.size() >0){
    		isLocal = true;
    	}
    	return isLocal;
    }
	
	public void askRestoreLocal() {
    	DialogHelper.showConfirm(context, "提示", "该企业还有记录未提交，是否需要加载。", "是", "否", 
    			new DialogHelper.DialogClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
				    	// Adds each stored section onto the already cleared DataMgr; a missing or
				    	// empty column parses to an empty map or list, so that section stays
				    	// empty.
				    	String json = localData.get("baseinfo");
						Map<String,String> map = DataMgr.getInstance().getBaseInfo();
						map.putAll(parseJsonMap(json));
				    	json = localData.get("safety");
				    	map = DataMgr.getInstance().getSafety();
						map.putAll(parseJsonMap(json));
				    	json = localData.get("fire");
				    	map = DataMgr.getInstance().getFire();
						map.putAll(parseJsonMap(json));
				    	json = localData.get("device");
				    	List<Device> dlist = DataMgr.getInstance().getAddDeviceList();
				    	// The JSON is parsed twice so the added list and the full list get
				    	// separate Device objects, and editing one does not change the other;
				    	// persons and risks below work the same way.
				    	dlist.addAll(parseDeviceList(json));
				    	List<Device> dlist2 = DataMgr.getInstance().getDeviceList();
				    	dlist2.addAll(parseDeviceList(json));
				    	json = localData.get("person");
				    	List<Person> plist = DataMgr.getInstance().getAddPersonList();
				    	plist.addAll(parsePersonList(json));
				    	List<Person> plist2 = DataMgr.getInstance().getPersonList();
				    	plist2.addAll(parsePersonList(json));
				    	json = localData.get("risk");
				    	List<Risk> rlist = DataMgr.getInstance().getAddRiskList();
				    	rlist.addAll(parseRiskList(json));
				    	List<Risk> rlist2 = DataMgr.getInstance().getRiskList();
				    	rlist2.addAll(parseRiskList(json));
				    	json = localData.get("pic");
				    	List<Picture> picList = DataMgr.getInstance().getPicList();
				    	picList.addAll(parsePictureList(json));

					}
				}, new DialogHelper.DialogClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining deletes the draft using the same id and type keys and clears
						// isLocal, so sub-screens open without the draft flag.
						buildRecordParams();
			    		localRecordStore.deleteRecord(recordParams);
			    		isLocal =false;
					}
				});
    }
	
	public Map<String,String> parseJsonMap(String json) {
    	Map<String,String> map = new HashMap<String,String>();
    	// Null or empty input gives an empty map. Each value is stored through toString, so
    	// {"name":"x"} yields name to x.
    	if (json != null && !"".equals(json)) {
    		Map data = JsonUtil.toLinkedHashMap(json);
    		for (String key : (Set<String>) data.keySet()) 
    		{
				map.put(key,data.get(key).toString());
				
			}
    	}
    	return map;
    }
	
	/**
	 * 解析设备列表.
	 *
	 * @param json the json
	 * @return the list
	 */
	public List<Device> parseDeviceList(String json) {
		List<Device> devices = new ArrayList<Device>();
		if (json != null && !"".equals(json)) {
			// The TypeToken subclass keeps the generic element type, so Gson builds Device objects
			// instead of plain maps; the three parsers below do the same for their types.
			Type resultType = new TypeToken<List<Device>>() {
			}.getType();
			 Gson gson = new Gson();  
			  devices = gson.fromJson(json, resultType);  
		}
		return devices;
	}
	
	
	/**
	 * 解析人员列表.
	 * 
	 * @param json
	 *            the json
	 * @return the list
	 */
	public List<Person> parsePersonList(String json) {
		List<Person> persons = new ArrayList<Person>();
		if (json != null && !"".equals(json)) {
			Type resultType = new TypeToken<List<Person>>() {
			}.getType();
			 Gson gson = new Gson();  
			  persons = gson.fromJson(json, resultType);  
		}
		return persons;
	}
	
	/**
	 * 解析风险列表.
	 * 
	 * @param json
	 *            the json
	 * @return the list
	 */
	public List<Risk> parseRiskList(String json) {
        List<Risk> risks = new ArrayList<Risk>();
		if (json != null && !"".equals(json)) {
			Type resultType = new TypeToken<List<Risk>>() {
			}.getType();
			 Gson gson = new Gson();  
			  risks = gson.fromJson(json, resultType);  
		}
		return risks;
	}
	
	/**
	 * 解析安全图片列表.
	 * 
	 * @param json
	 *            the json
	 * @return the list
	 */
	public List<Picture> parsePictureList(String json) {
		List<Picture> pictures = new ArrayList<Picture>();
		if (json != null && !"".equals(json)) {
			
			Type resultType = new TypeToken<List<Picture>>() {
			}.getType();
			 Gson gson = new Gson();  
			  pictures = gson.fromJson(json, resultType);  
		}
		return pictures;
	}
	
	@Override
	public void onClick(View view) {
		// Every sub-screen gets localId and siteType. isLocal is added only while a draft is
		// loaded, and cbiId is added in re-check mode or when no draft is loaded.
		if (view.getId() == R.id.addInfo) {
				Intent intent = new Intent(context,
						JjSubBaseInfoActivity.class);
				if (checkPlace != null){
					intent.putExtra("checkPlace", checkPlace);	
				}
				if (checkCode != null){
					intent.putExtra("checkCode", checkCode);	
				}
                if (checkId != null) {
                    intent.putExtra("checkId", checkId);
                }
				if (status!= null){
					intent.putExtra("status", status);
				}
				// Both branches pass localId and siteType; the draft branch adds only the isLocal
				// flag.
				if (isLocal){
					intent.putExtra("isLocal", isLocal);
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
				} else {
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
				}
				context.startActivity(intent);
		} else if (view.getId() == R.id.addSafety) {
				Intent intent = new Intent(context,
						JjSubSafetyActivity.class);
				if (checkCode != null){
					intent.putExtra("checkCode", checkCode);	
					intent.putExtra("cbiId", cbiId);	
					intent.putExtra("siteType", siteType);
				}
				if (isLocal){
					intent.putExtra("isLocal", isLocal);
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
				} else {
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
					intent.putExtra("cbiId", cbiId);
				}
				context.startActivity(intent);

		} else if (view.getId() == R.id.addFire) {
				Intent intent = new Intent(context,
						JjSubFireActivity.class);
				if (checkCode != null){
					intent.putExtra("checkCode", checkCode);		
					intent.putExtra("cbiId", cbiId);
					intent.putExtra("siteType", siteType);
				}
				if (isLocal){
					intent.putExtra("isLocal", isLocal);
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
				} else {
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
					intent.putExtra("cbiId", cbiId);
				}
				context.startActivity(intent);

		} else if (view.getId() == R.id.addPerson) {
				Intent intent = new Intent(context,
						JjSubPersonActivity.class);
				if (checkCode != null){
					intent.putExtra("checkCode", checkCode);	
					intent.putExtra("cbiId", cbiId);	
					intent.putExtra("siteType", siteType);
				}
				if (isLocal){
					intent.putExtra("isLocal", isLocal);
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
				} else {
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
					intent.putExtra("cbiId", cbiId);
				}
				context.startActivity(intent);
		} else if (view.getId() == R.id.addRisk) {
				Intent intent = new Intent(context,
						JjSubRiskActivity.class);
				if (checkCode != null){
					intent.putExtra("checkCode", checkCode);			
					intent.putExtra("cbiId", cbiId);	
					intent.putExtra("siteType", siteType);
				}
				if (isLocal){
					intent.putExtra("isLocal", isLocal);
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
				} else {
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
					intent.putExtra("cbiId", cbiId);
				}
				context.startActivity(intent);

		} else if (view.getId() == R.id.addDevice) {
				Intent intent = new Intent(context,
						JjSubDeviceActivity.class);
				if (checkCode != null){
					intent.putExtra("checkCode", checkCode);	
					intent.putExtra("cbiId", cbiId);	
					intent.putExtra("siteType", siteType);
				}
				if (isLocal){
					intent.putExtra("isLocal", isLocal);
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
				} else {
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
					intent.putExtra("cbiId", cbiId);
				}
				context.startActivity(intent);

		} else if (view.getId() == R.id.addPic) {
				// The picture list opens in one of three modes: draft (isLocal with localId),
				// re-check (checkCode with checkId), or new (the "add" marker with localId).
				if (isLocal){
					Intent intent = new Intent(context,
							 SubPicListActivity.class);
					intent.putExtra("isLocal", isLocal);
					intent.putExtra("localId", cbiId);
					intent.putExtra("siteType", siteType);
					context.startActivity(intent);
				} else {
					if (checkCode !=null){
						Intent intent = new Intent(context,
								 SubPicListActivity.class);
						intent.putExtra("checkCode", checkCode);	
						intent.putExtra("checkId", checkId);
		                context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								 SubPicListActivity.class);
						intent.putExtra("add", "add");	
						intent.putExtra("localId", cbiId);
						intent.putExtra("siteType", siteType);
		                context.startActivity(intent);
					}
				}

		} else if (view.getId() == R.id.addRecord) {
				Intent intent = new Intent(context,
						 SubRecordActivity.class);
				intent.putExtra("cbiId", cbiId);
				// Sends the fixed type "1" rather than the siteType field, so records always open
				// with that type.
				intent.putExtra("siteType", "1");
                context.startActivity(intent);

		}
	}
	
	public void buildSubmitParams() {
		
		// Puts the identity fields first, then merges the base, safety and fire maps in that
		// order, so a key repeated in a later map overwrites the earlier value.
		saveParams.put("siteType", siteType);
		saveParams.put("cbiId", cbiId);
		// gridId is put only when it is not blank, so a value from an earlier save stays in
		// saveParams.
		if (!StringUtil.isBlankOrNullString(gridId)){
			saveParams.put("gridId", gridId);
			
		}
		saveParams.put("corPlaceName", corName);
		saveParams.putAll(DataMgr.getInstance().getBaseInfo());
		saveParams.putAll(DataMgr.getInstance().getSafety());
		saveParams.putAll(DataMgr.getInstance().getFire());
		ToDevice toDevice = new ToDevice();
		// Devices go to the server as a change set, with the new items as inserted and the
		// existing list as deleted; persons and risks below are packed the same way.
		toDevice.setInserted(DataMgr.getInstance().getAddDeviceList());
		toDevice.setDeleted(DataMgr.getInstance().getExistDeviceList());
		String devices = JsonUtil.toJson(toDevice);
		saveParams.put("enterpriseCheckSdsString", devices);

		ToPerson toPerson = new ToPerson();
		toPerson.setInserted(DataMgr.getInstance().getAddPersonList());
		toPerson.setDeleted(DataMgr.getInstance().getExistPersonList());
		String persons = JsonUtil.toJson(toPerson);
		saveParams.put("enterpriseCheckManString", persons);

		ToRisk toRisk = new ToRisk();
		toRisk.setInserted(DataMgr.getInstance().getAddRiskList());
		toRisk.setDeleted(DataMgr.getInstance().getExistRiskList());
		String risks = JsonUtil.toJson(toRisk);
		saveParams.put("corpSafetyHazardRiskString", risks);
	}
	
	public void buildTempParams() {
		// Holds the only two fields the existence check in saveWithStatus sends.
		tempParams.put("siteType", siteType);
		tempParams.put("cbiId", cbiId);
	}
	
	
public void buildRecordParams() {
	    // Uses the same type and id keys as the draft lookup, so deleteRecord removes exactly the
	    // record that was offered for restore.
	    recordParams.put("type", siteType);	
		recordParams.put("id", cbiId);
	}

@Override
protected void onDestroy() {
    super.onDestroy();
    // The selected images are held in a static list on PictureUploadListActivity, so they are
    // cleared here to keep them out of the next screen that uses it.
    PictureUploadListActivity.selectedImages.clear();
}	

@Override
protected void onBackPressedAction() {
    // Cancels the request still in flight, so its callback will not run after the user leaves.
    checkPresenter.cancelTask();
}

public void clearDataMgr() {
	// Empties every section of the DataMgr singleton, including the cached risk and device lists,
	// before a new check is loaded.
	DataMgr.getInstance().getBaseInfo().clear();
	DataMgr.getInstance().getSafety().clear();
	DataMgr.getInstance().getFire().clear();
	DataMgr.getInstance().getDeviceList().clear();
	DataMgr.getInstance().getExistDeviceList().clear();
	DataMgr.getInstance().getAddDeviceList().clear();
	DataMgr.getInstance().getRiskList().clear();
	DataMgr.getInstance().getExistRiskList().clear();
	DataMgr.getInstance().getAddRiskList().clear();
	DataMgr.getInstance().getPersonList().clear();
	DataMgr.getInstance().getExistPersonList().clear();
	DataMgr.getInstance().getAddPersonList().clear();
	DataMgr.getInstance().getPicList().clear();
	DataMgr.getInstance().getCacheRiskList().clear();
	DataMgr.getInstance().getCacheDeviceList().clear();
}

}
