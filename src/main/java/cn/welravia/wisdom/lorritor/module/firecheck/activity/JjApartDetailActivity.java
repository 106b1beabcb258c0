/*
 * Shows a read-only detail screen for a rental-apartment fire check and links out to its
 * sub-detail screens. loadData first empties the shared DataMgr collections, then shows a loading
 * dialog and requests the record through FireCheckRequests using the "cbiId" extra. The callback
 * reads data.rentInfo, keeps gridId and roomName, fills the apartInfo views and dismisses the
 * dialog. Each button opens a sub-screen keyed by rentId, siteType "3" or checkId. initContent
 * must run before loadData, since loadData uses the httpTask and responseCallback it creates.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.dialog.DialogHelper;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToDevice;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToPerson;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToRisk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.firecheck.api.FireCheckRequests;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JjApartDetailActivity extends BaseDetailActivity implements
		View.OnClickListener {
	/**
	 * Built in initContent and handed to every request that loadData sends.
	 */
	private ResultCallback responseCallback = null;
	/**
	 * Holds one entry, "rentId", which loadData sets to the "cbiId" extra.
	 */
	private Map<String, String> rentParams = new HashMap<String, String>();
	/**
	 * Filled by collectSubmitParams and never cleared here, so repeated calls overwrite entries
	 * key by key.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	private Map<String, String> queryParams = new HashMap<String, String>();
	private FireCheckRequests httpTask;

	private String siteType;// 场所类型
	private String gridId;// 格id
	private String roomName;// 房间名称
	private String baseInfoId;// 基本信息id
	/**
	 * Set from the same "cbiId" extra as baseInfoId, so the two always hold the same value once
	 * loadData has run.
	 */
	private String rentId;// 出租屋id
	private String checkId;// 检查id
	/**
	 * Set only when the "status" extra is "002", and stays null otherwise.
	 */
	private String status;// 状态code
	private String checkCode;// 检查code

	@Override
	protected void initViews() {
		titleBar.setTitletText("详细信息");
		// A "checkFlag" of "1" shows the edit button, and its intent carries checkCode.
		if ("1".equals(getIntent().getStringExtra("checkFlag"))) {
			titleBar.setRightButtonImage(R.drawable.head_edit_btn);
			checkCode = getIntent().getStringExtra("checkCode");
			checkId = getIntent().getStringExtra("checkId");
			titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							JjApartAddActivity.class);
					intent.putExtra("rentId", rentId);
					intent.putExtra("checkCode", checkCode);
					intent.putExtra("checkId", checkId);
					intent.putExtra("siteType", "3");
					context.startActivity(intent);
					// Finishing removes this screen from the back stack, so leaving the edit
					// screen does not return to this one.
					finish();
				}
			});
		} else {
			titleBar.setRightButtonVisibility(View.GONE);
		}
		// This check runs after the checkFlag branch. With "002" it replaces that listener and
		// forces the button visible, even when checkFlag hid it. The edit intent then carries
		// status instead of checkCode. Both listeners read rentId and checkId when clicked, so
		// they get the values that loadData set.
		if ("002".equals(getIntent().getStringExtra("status"))) {
			status = getIntent().getStringExtra("status");
			titleBar.setRightButtonImage(R.drawable.head_edit_btn);
			titleBar.setRightButtonVisibility(View.VISIBLE);
			titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							JjApartAddActivity.class);
					intent.putExtra("rentId", rentId);
					intent.putExtra("status", status);
					intent.putExtra("checkId", checkId);
					intent.putExtra("siteType", "3");
					context.startActivity(intent);
					finish();
				}
			});
		}
	}

	@Override
	protected void initData() {
		// The footer is hidden because this screen only displays data and submits nothing.
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_fire_check_apart_detail;
	}

	@Override
	protected void initContent() {
		responseCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					ViewGroup parent = (ViewGroup) context
							.findViewById(R.id.apartInfo);
					// A missing or null "data" leaves rentInfo null, and gridId and roomName keep
					// their previous values.
					JSONObject data = jsonObj.isNull("data") ? null : jsonObj
							.getJSONObject("data");
					JSONObject rentInfo = null;
					if (data != null && !data.isNull("rentInfo")) {
						rentInfo = data.getJSONObject("rentInfo");
						// getString throws a JSONException if the key is absent. The catch then
						// skips filling the form.
						gridId = rentInfo.getString("gridId");
						roomName = rentInfo.getString("roomName");
					}
					FormDataCollector.setValuesFromJson(parent, rentInfo);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismisses the dialog that loadData showed, whether parsing succeeded or
					// failed.
					DialogHelper.dismissLoading(context);
				}
			}
		};
		httpTask = new FireCheckRequests(context);
		infoButton = (Button) findViewById(R.id.addInfo);
		infoButton.setOnClickListener(this);
		safetyButton = (Button) findViewById(R.id.addSafety);
		safetyButton.setOnClickListener(this);
		fireButton = (Button) findViewById(R.id.addFire);
		fireButton.setOnClickListener(this);
		personButton = (Button) findViewById(R.id.addPerson);
		personButton.setOnClickListener(this);
		riskButton = (Button) findViewById(R.id.addRisk);
		riskButton.setOnClickListener(this);
		deviceButton = (Button) findViewById(R.id.addDevice);
		deviceButton.setOnClickListener(this);
		picButton = (Button) findViewById(R.id.addPic);
		picButton.setOnClickListener(this);
		recordButton = (Button) findViewById(R.id.addRecord);
		recordButton.setOnClickListener(this);
		// The value "3" is passed as siteType to every sub-screen and to the submit and query
		// maps.
		siteType = "3";
	}

	@Override
	protected void loadData() {
		// Runs before the extras check, so the shared DataMgr state is emptied even when no
		// request is sent.
		clearCollectedData();
		// If either extra is missing, no request is sent and no loading dialog is shown.
		if (getIntent().getStringExtra("cbiId") == null
				|| getIntent().getStringExtra("checkId") == null) {
			return;
		}
		baseInfoId = getIntent().getStringExtra("cbiId");
		rentId = getIntent().getStringExtra("cbiId");
		checkId = getIntent().getStringExtra("checkId");
		rentParams.put("rentId", baseInfoId);
		DialogHelper.showLoading(context);
		// The response arrives in responseCallback.onSuccess2, which fills the form.
		httpTask.submitFireRecord(responseCallback, rentParams);
	}

	/** 声明组件 **/
	private Button infoButton;
	private Button safetyButton;
	private Button fireButton;
	private Button personButton;
	private Button riskButton;
	private Button deviceButton;
	private Button picButton;
	private Button recordButton;

	@Override
	public void onClick(View v) {
		// Eight buttons share this listener, and the view id picks which screen to open. Only the
		// base-info screen also receives checkId.
		if (v.getId() == R.id.addInfo) {
			Intent intent = new Intent(context,
					JjSubBaseInfoDetailActivity.class);
			intent.putExtra("cbiId", rentId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("checkId", checkId);
			context.startActivity(intent);
		} else if (v.getId() == R.id.addSafety) { // 安全信息
			Intent intent = new Intent(context,
					JjSubSafetyDetailActivity.class);
			intent.putExtra("cbiId", rentId);
			intent.putExtra("siteType", siteType);
			context.startActivity(intent);
		} else if (v.getId() == R.id.addFire) { // 消防信息
			Intent intent = new Intent(context, JjSubFireDetailActivity.class);
			intent.putExtra("cbiId", rentId);
			intent.putExtra("siteType", siteType);
			context.startActivity(intent);
		} else if (v.getId() == R.id.addPerson) {
			Intent intent = new Intent(context, SubPersonListActivity.class);
			intent.putExtra("cbiId", rentId);
			intent.putExtra("siteType", siteType);
			// The "detail" extra is also passed to the risk, device and picture screens.
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addRisk) {
			Intent intent = new Intent(context, SubRiskListActivity.class);
			intent.putExtra("cbiId", rentId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addDevice) {
			Intent intent = new Intent(context, SubDeviceListActivity.class);
			intent.putExtra("cbiId", rentId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addPic) {
			Intent intent = new Intent(context, SubPicListActivity.class);
			// Pictures are looked up by checkId rather than by cbiId.
			intent.putExtra("checkId", checkId);
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addRecord) {
			Intent intent = new Intent(context, SubRecordActivity.class);
			// Uses baseInfoId, which holds the same "cbiId" value as rentId.
			intent.putExtra("cbiId", baseInfoId);
			intent.putExtra("siteType", "3");
			context.startActivity(intent);
		}
	}

	/**
	 * Fills submitParams from this screen's fields first and then from DataMgr's base-info, safety
	 * and fire maps. A key that appears in both is overwritten by the DataMgr value. The device,
	 * person and risk lists are each wrapped with setInserted and serialized by JsonUtil.toJson3
	 * into one string parameter each.
	 */
	public void collectSubmitParams() {
		submitParams.put("siteType", siteType);
		submitParams.put("cbiId", rentId);
		submitParams.put("gridId", gridId);
		submitParams.put("corPlaceName", roomName);

		submitParams.putAll(DataMgr.getInstance().getBaseInfo());
		submitParams.putAll(DataMgr.getInstance().getSafety());
		submitParams.putAll(DataMgr.getInstance().getFire());

		ToDevice states = new ToDevice();
		states.setInserted(DataMgr.getInstance().getDeviceList());
		String statesStr = JsonUtil.toJson3(states);
		submitParams.put("enterpriseCheckSdsString", statesStr);

		ToPerson persons = new ToPerson();
		persons.setInserted(DataMgr.getInstance().getPersonList());
		String personsStr = JsonUtil.toJson3(persons);
		submitParams.put("enterpriseCheckManString", personsStr);

		ToRisk risks = new ToRisk();
		risks.setInserted(DataMgr.getInstance().getRiskList());
		String risksStr = JsonUtil.toJson3(risks);
		submitParams.put("corpSafetyHazardRiskString", risksStr);
	}

	/**
	 * Empties every DataMgr collection used by this module, including the exist and add lists for
	 * devices, risks and persons, and the picture list. This stops entries collected on an earlier
	 * screen from carrying over through the singleton.
	 */
	public void clearCollectedData() {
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

	/**
	 * Holds only siteType and rentId, so call it after loadData has set rentId, or cbiId will be
	 * null.
	 */
	public void buildQueryParams() {
		queryParams.put("siteType", siteType);
		queryParams.put("cbiId", rentId);
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels the pending request when the user leaves by pressing back.
		httpTask.cancelTask();
	}
}
