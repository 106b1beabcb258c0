/*
 * Shows the details of one rental record in a fire check and opens the screens that edit each part
 * of it. loadData first empties the shared DataMgr caches, then requests the record by its cbiId,
 * and onSuccess2 fills the apartInfo form from the response's rentInfo object, keeping its gridId
 * and roomName. The buttons open sub-screens with the same cbiId and a siteType of "3"; the
 * picture screen gets checkId instead. Those sub-screens share their data through the DataMgr
 * singleton, which buildSubmitParams later merges into one parameter map. When the intent's
 * checkFlag is "1", the title bar's right button opens the edit screen.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToDevice;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToPerson;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToRisk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.firecheck.api.FireCheckRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApartDetailActivity extends BaseDetailActivity implements View.OnClickListener{
	private ResultCallback responseCallback = null;
	private FireCheckRequests detailTask;
	private String cbiId;
	/**
	 * Holds the same cbiId extra as cbiId; it is the value sent as rentId in the detail request
	 * and the id given to the record screen.
	 */
	private String cbiIdForRecord;
	private String siteType;
	private Button addSafetyButton;
	private Button addFireButton;
	private Button addPersonButton;
	private Button addRiskButton;
	private Button addDeviceButton;
	private Button addPicButton;
	private Button addInfoButton;
	private Button recordButton;
	
	/**
	 * Parameters for the detail request; only "rentId" is set, and each load overwrites it.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	private Map<String,String> submitParams = new HashMap<String, String>();
	private Map<String,String> queryParams = new HashMap<String, String>();
	private String gridId;
	private String roomName;
	private String checkCode;
	private String checkId;
	
	@Override
	protected void initViews() {
		titleBar.setTitletText("详细信息");
		
		// Editing is offered only when checkFlag is exactly "1"; any other value, or a missing
		// extra, hides the right button.
		if ("1".equals(getIntent().getStringExtra("checkFlag"))) {
			titleBar.setRightButtonImage(R.drawable.head_edit_btn);
			checkCode = getIntent().getStringExtra("checkCode");
			checkId = getIntent().getStringExtra("checkId");
			
			// The listener reads cbiId at click time, so the edit screen gets whatever loadData
			// last stored, or null if loadData returned early.
			titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(activity, ApartAddActivity.class);
					i.putExtra("rentId", cbiId);
					i.putExtra("checkCode", checkCode);
					i.putExtra("checkId", checkId);
					i.putExtra("siteType", "3");
					activity.startActivity(i);
				}
			});
		} else {
			titleBar.setRightButtonVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_apart_detail;
	} 
	
	@Override
	protected void initContent() {
		responseCallback = new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String jsonStr) {
				try {
					
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONObject dataJObject = jsonObj.isNull("data")?null:jsonObj.getJSONObject("data");
					ViewGroup baseinfoViewGroup = (ViewGroup) activity.findViewById(R.id.apartInfo);
					// A missing or null rentInfo gives a null baseInfoObject, which leaves gridId
					// and roomName unchanged and is still passed to FormViewHelper.
					JSONObject baseInfoObject = dataJObject.isNull("rentInfo")?null:dataJObject.getJSONObject("rentInfo");
					if (baseInfoObject != null) {
						gridId = baseInfoObject.getString("gridId");
						roomName = baseInfoObject.getString("roomName");
					}
					FormViewHelper.setValuesFromJson(baseinfoViewGroup, baseInfoObject);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}
		};
		detailTask = new FireCheckRequests(activity);
		addInfoButton = (Button) findViewById(R.id.addInfo);
		addInfoButton.setOnClickListener(this);
		addSafetyButton = (Button) findViewById(R.id.addSafety);
		addSafetyButton.setOnClickListener(this);
		addFireButton = (Button) findViewById(R.id.addFire);
		addFireButton.setOnClickListener(this);
		addPersonButton = (Button) findViewById(R.id.addPerson);
		addPersonButton.setOnClickListener(this);
		addRiskButton = (Button) findViewById(R.id.addRisk);
		addRiskButton.setOnClickListener(this);
		addDeviceButton = (Button) findViewById(R.id.addDevice);
		addDeviceButton.setOnClickListener(this);
		addPicButton = (Button) findViewById(R.id.addPic);
		addPicButton.setOnClickListener(this);
		recordButton = (Button) findViewById(R.id.addRecord);
		recordButton.setOnClickListener(this);

		// Fixed for this screen; it is passed to the sub-screens and goes into both the submit and
		// the query parameters.
		siteType = "3";
	}
	
	@Override
	protected void loadData() {
		// The caches are cleared before the extras are checked, so even a load that returns early
		// leaves DataMgr empty for the sub-screens.
		clearCachedData();
		// Both the cbiId and the checkId extras are required; without either one, no request is
		// sent and no loading dialog is shown.
		if (getIntent().getStringExtra("cbiId")==null || getIntent().getStringExtra("checkId")==null) {
			return;
		}
		cbiIdForRecord = getIntent().getStringExtra("cbiId");
		cbiId = getIntent().getStringExtra("cbiId");
		checkId = getIntent().getStringExtra("checkId");
		requestParams.put("rentId", cbiIdForRecord);
		DialogHelper.showLoading(activity);
		// The answer arrives through the callback built in initContent, so initContent must run
		// before this call.
		detailTask.submitFireRecord(responseCallback, requestParams);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addInfo) {
			Intent i = new Intent(activity, SubBaseInfoDetailActivity.class);
			i.putExtra("cbiId", cbiId);
			i.putExtra("siteType", siteType);
			activity.startActivity(i);
		}
		else if (v.getId() == R.id.addSafety) {
			Intent i = new Intent(activity, SubSafetyDetailActivity.class);
			i.putExtra("cbiId", cbiId);
			i.putExtra("siteType", siteType);
			activity.startActivity(i);
		} else if (v.getId() == R.id.addFire) {
			Intent i = new Intent(activity, SubFireDetailActivity.class);
			i.putExtra("cbiId", cbiId);
			i.putExtra("siteType", siteType);
			activity.startActivity(i);
		} else if (v.getId() == R.id.addPerson) {
			// The person, risk, device and picture lists also get a "detail" extra, which the
			// info, safety and fire screens do not.
			Intent i = new Intent(activity, SubPersonListActivity.class);
			i.putExtra("cbiId", cbiId);
			i.putExtra("siteType", siteType);
			i.putExtra("detail", "detail");
			activity.startActivity(i);
		} else if (v.getId() == R.id.addRisk) {
			Intent i = new Intent(activity, SubRiskListActivity.class);
			i.putExtra("cbiId", cbiId);
			i.putExtra("siteType", siteType);
			i.putExtra("detail", "detail");
			activity.startActivity(i);
		} else if (v.getId() == R.id.addDevice) {
			Intent i = new Intent(activity, SubDeviceListActivity.class);
			i.putExtra("cbiId", cbiId);
			i.putExtra("siteType", siteType);
			i.putExtra("detail", "detail");
			activity.startActivity(i);
		} else if (v.getId() == R.id.addPic) {
			// The picture list is keyed by checkId, not cbiId.
			Intent i = new Intent(activity, SubPicListActivity.class);
			i.putExtra("checkId", checkId);
			i.putExtra("detail", "detail");
			activity.startActivity(i);
		} else if (v.getId() == R.id.addRecord) {
			// Uses cbiIdForRecord and a literal "3", the same values as cbiId and siteType.
			Intent i = new Intent(activity, SubRecordActivity.class);
			i.putExtra("cbiId", cbiIdForRecord);
			i.putExtra("siteType", "3");
			activity.startActivity(i);
		}
	}
	
	/**
	 * Puts the fixed fields in first, then the base, safety and fire maps, so any key of the same
	 * name in those maps replaces the fixed value. The map is never cleared here, so keys from an
	 * earlier build stay unless they are overwritten.
	 */
	public void buildSubmitParams(){
		submitParams.put("siteType", siteType);
		submitParams.put("cbiId", cbiId);
		submitParams.put("gridId", gridId);
		submitParams.put("corPlaceName",roomName);
		submitParams.putAll(DataMgr.getInstance().getBaseInfo());
		submitParams.putAll(DataMgr.getInstance().getSafety());
		submitParams.putAll(DataMgr.getInstance().getFire());
		
		// Each list is wrapped as the inserted set and sent as a single JSON string parameter.
		ToDevice toDevice = new ToDevice();
		toDevice.setInserted(DataMgr.getInstance().getDeviceList());
		String toDeviceStr = JsonUtil.toJson3(toDevice);
		submitParams.put("enterpriseCheckSdsString", toDeviceStr);
		
		ToPerson toPerson = new ToPerson();
		toPerson.setInserted(DataMgr.getInstance().getPersonList());
		String toPersonStr = JsonUtil.toJson3(toPerson);
		submitParams.put("enterpriseCheckManString", toPersonStr);
		
		ToRisk toRisk = new ToRisk();
		toRisk.setInserted(DataMgr.getInstance().getRiskList());
		String toRiskStr = JsonUtil.toJson3(toRisk);
		submitParams.put("corpSafetyHazardRiskString", toRiskStr);
	}
	
	/**
	 * Empties the base, safety and fire maps, the full, existing and added lists for devices,
	 * risks and persons, and the picture list.
	 */
	public void clearCachedData(){
		//清空缓存数据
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
	}
	
	public void buildQueryParams(){
		queryParams.put("siteType", siteType);
		queryParams.put("cbiId", cbiId);
	}
	
	@Override
	protected void onBackPressedAction() {
		// Pressing back cancels the request held by detailTask.
		detailTask.cancelTask();
	}
	
}
