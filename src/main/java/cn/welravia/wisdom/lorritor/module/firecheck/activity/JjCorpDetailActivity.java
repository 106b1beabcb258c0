/*
 * Shows a company's fire-check record read-only and lets the user open its sub-sections. initViews
 * decides from the intent extras "checkFlag" and "status" whether the title bar offers an edit
 * button. initContent builds the response callback, the request helper and the section buttons.
 * loadData relies on both of these, clears the shared DataMgr singleton, and requests the record
 * by cbiId and checkId. The callback writes the returned corInfo and corpExtInfo objects into the
 * corpInfo form. buildSubmitParams gathers the cached section data from DataMgr into one parameter
 * map.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.firecheck.api.FireCheckRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JjCorpDetailActivity extends BaseDetailActivity implements
		OnClickListener {
	private ResultCallback responseHandler = null;
	private FireCheckRequests requestTask;
	private Button infoButton, safetyButton, fireButton;
	private Button personButton, riskButton, deviceButton;
	private Button picButton, recordButton;
	/**
	 * Set to "1" in initContent and forwarded to most sub-screens.
	 */
	private String siteType;
	/**
	 * Reused across loads, so each loadData overwrites the same two keys rather than adding
	 * entries.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	private Map<String, String> submitParams = new HashMap<String, String>();
	private Map<String, String> cacheParams = new HashMap<String, String>();
	private String cbiId;
	private String gridId;
	private String corpName;
	private String checkCode;// 场所检查码
	private String checkId;
	private String status;

	@Override
	protected void initViews() {
		titleBar.setTitletText("详细信息");
		// Only the exact string "1" enables editing, and checkCode and checkId are read here so
		// the edit click can forward them.
		if ("1".equals(getIntent().getStringExtra("checkFlag"))) {
			checkCode = getIntent().getStringExtra("checkCode");
			checkId = getIntent().getStringExtra("checkId");
			// 编辑按钮
			titleBar.setRightButtonImage(R.drawable.head_edit_btn);
			titleBar.setRightButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the add screen as siteType "1" and finishes this one, so going back
					// from the add screen does not return here.
					Intent intent = new Intent(JjCorpDetailActivity.this.context,
							JjCorpAddActivity.class);
					intent.putExtra("cbiId", cbiId);
					intent.putExtra("checkCode", checkCode);
					intent.putExtra("checkId", checkId);
					intent.putExtra("siteType", "1");
					JjCorpDetailActivity.this.context.startActivity(intent);
					JjCorpDetailActivity.this.finish();
				}
			});
		} else {
			titleBar.setRightButtonVisibility(View.GONE);
		}

		// A status of "002" replaces any listener set above and makes the button visible even when
		// checkFlag is not "1". This branch forwards status instead of checkCode, and it reads
		// cbiId and checkId when clicked, so it gets the values loadData stored.
		if ("002".equals(getIntent().getStringExtra("status"))) {
			this.status = getIntent().getStringExtra("status");
			titleBar.setRightButtonImage(R.drawable.head_edit_btn);
			titleBar.setRightButtonVisibility(View.VISIBLE);
			titleBar.setRightButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(JjCorpDetailActivity.this.context,
							JjCorpAddActivity.class);
					intent.putExtra("cbiId", cbiId);
					intent.putExtra("checkId", checkId);
					intent.putExtra("status", status);
					intent.putExtra("siteType", "1");
					JjCorpDetailActivity.this.context.startActivity(intent);
					JjCorpDetailActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_fire_check_corp_detail;
	}

	@Override
	protected void initContent() {
		// onSuccess2 parses the response and always dismisses the loading dialog in finally,
		// whether parsing succeeds or throws.
		responseHandler = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					ViewGroup subView = (ViewGroup) JjCorpDetailActivity.this.context
							.findViewById(R.id.corpInfo);
					// A missing or null "data" leaves dataObj null, and a missing "corInfo" leaves
					// gridId and corpName at their previous values.
					JSONObject dataObj = jsonObj.isNull("data") ? null : jsonObj
							.getJSONObject("data");
					JSONObject json = dataObj.isNull("corInfo") ? null : dataObj
							.getJSONObject("corInfo");
					if (json != null) {
						gridId = json.getString("gridId");
						corpName = json.getString("corName");
					}
					JSONObject json1 = dataObj.isNull("corpExtInfo") ? null : dataObj
							.getJSONObject("corpExtInfo");

					// Both objects go into the same corpInfo container, corInfo first and then
					// corpExtInfo.
					FormDataCollector.setValuesFromJsonHidingEmpty(subView, json);
					FormDataCollector.setValuesFromJsonHidingEmpty(subView, json1);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(JjCorpDetailActivity.this.context);
				}
			}
		};
		// loadData sends requests through this instance and onBackPressedAction cancels them, so
		// both rely on it being created here.
		requestTask = new FireCheckRequests(context);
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
		siteType = "1";
	}

	@Override
	protected void loadData() {
		// 每次加载时清理数据缓存
		this.clearDataCache();
		// With no cbiId extra, no dialog is shown and no request is sent, so the form keeps its
		// layout defaults. checkId is read again here, overwriting any value set in initViews.
		if (getIntent().getStringExtra("cbiId") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			checkId = getIntent().getStringExtra("checkId");

			requestParams.put("cbiId", cbiId);
			requestParams.put("checkId", checkId);
			// The dialog opened here is dismissed in the callback's finally block.
			DialogHelper.showLoading(context);
			requestTask.submitFireSystem(responseHandler, requestParams);
		}
	}

	/**
	 * Picks the target screen by view id. Each extra set differs: addInfo also sends checkId,
	 * addPic sends only checkId, and the person, risk, device and pic screens get a "detail"
	 * marker.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addInfo) {
			Intent intent = new Intent(context, JjSubBaseInfoDetailActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("checkId", checkId);
			context.startActivity(intent);
		} else if (v.getId() == R.id.addSafety) {
			Intent intent = new Intent(context, JjSubSafetyDetailActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			context.startActivity(intent);
		} else if (v.getId() == R.id.addFire) {
			Intent intent = new Intent(context, JjSubFireDetailActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			context.startActivity(intent);
		} else if (v.getId() == R.id.addPerson) {
			Intent intent = new Intent(context, SubPersonListActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addRisk) {
			Intent intent = new Intent(context, SubRiskListActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addDevice) {
			Intent intent = new Intent(context, SubDeviceListActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addPic) {
			Intent intent = new Intent(context, SubPicListActivity.class);
			intent.putExtra("checkId", checkId);
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addRecord) {
			Intent intent = new Intent(context, SubRecordActivity.class);
			intent.putExtra("cbiId", cbiId);
			// Passes the literal "1", which equals siteType as set in initContent.
			intent.putExtra("siteType", "1");
			context.startActivity(intent);
		}
	}

	/**
	 * The four identity keys are put first, so any same-named key in the base, safety or fire maps
	 * overwrites them through the later putAll calls. For example, a "cbiId" entry in
	 * getBaseInfo() would replace this activity's cbiId.
	 */
	public void buildSubmitParams() {
		submitParams.put("siteType", siteType);
		submitParams.put("cbiId", cbiId);
		submitParams.put("gridId", gridId);
		submitParams.put("corPlaceName", corpName);
		/**
		 * 基本信息
		 */
		submitParams.putAll(DataMgr.getInstance().getBaseInfo());
		submitParams.putAll(DataMgr.getInstance().getSafety());
		submitParams.putAll(DataMgr.getInstance().getFire());
		/**
		 * 安全设备
		 */
		ToDevice todevice = new ToDevice();
		// Each list is wrapped as the "inserted" set of a To* holder and serialized with
		// JsonUtil.toJson3 into one string parameter. The person and risk blocks below follow the
		// same pattern.
		todevice.setInserted(DataMgr.getInstance().getDeviceList());
		String deviceList = JsonUtil.toJson3(todevice);
		submitParams.put("enterpriseCheckSdsString", deviceList);

		/**
		 * 从业人员
		 */
		ToPerson toPerson = new ToPerson();
		toPerson.setInserted(DataMgr.getInstance().getPersonList());
		String person = JsonUtil.toJson3(toPerson);
		submitParams.put("enterpriseCheckManString", person);

		/**
		 * 隐患风险
		 */
		ToRisk toRisk = new ToRisk();
		toRisk.setInserted(DataMgr.getInstance().getRiskList());
		String risk = JsonUtil.toJson3(toRisk);
		submitParams.put("corpSafetyHazardRiskString", risk);
	}

	/**
	 * Empties every collection held by the DataMgr singleton, including the exist and add lists,
	 * which buildSubmitParams never reads. Other screens that share the singleton see the cleared
	 * state as well. loadData calls it first so earlier records do not mix into this one.
	 */
	public void clearDataCache() {
		/**
		 * 基本信息
		 */
		DataMgr.getInstance().getBaseInfo().clear();
		/**
		 * 安全设施
		 */
		DataMgr.getInstance().getSafety().clear();
		/**
		 * 消防设施
		 */
		DataMgr.getInstance().getFire().clear();
		/**
		 * 设备
		 */
		DataMgr.getInstance().getDeviceList().clear();
		DataMgr.getInstance().getExistDeviceList().clear();
		DataMgr.getInstance().getAddDeviceList().clear();
		/**
		 * 风险
		 */
		DataMgr.getInstance().getRiskList().clear();
		DataMgr.getInstance().getExistRiskList().clear();
		DataMgr.getInstance().getAddRiskList().clear();
		/**
		 * 人员
		 */
		DataMgr.getInstance().getPersonList().clear();
		DataMgr.getInstance().getExistPersonList().clear();
		DataMgr.getInstance().getAddPersonList().clear();
		/**
		 * 照片
		 */
		DataMgr.getInstance().getPicList().clear();
	}

	/**
	 * Copies only siteType and cbiId, as they are at the time of the call.
	 */
	public void fillCacheParams() {
		cacheParams.put("siteType", siteType);
		cacheParams.put("cbiId", cbiId);
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels the pending request when the user presses back.
		requestTask.cancelTask();
	}

}
