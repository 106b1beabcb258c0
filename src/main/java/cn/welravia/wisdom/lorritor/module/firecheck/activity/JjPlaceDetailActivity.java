/*
 * Shows the detail screen for one place in a fire-check flow. It takes the place id from the
 * launching intent and requests the place data through FireCheckRequests. It then fills the
 * placeInfo form from the returned JSON and keeps the gridId and plaName values. Buttons open
 * sub-screens for base info, safety, fire, people, risks, devices, pictures and records. Every
 * load first empties the collections held by the shared DataMgr singleton. The submit and summary
 * builders read that singleton plus fields set by the load callback, so gridId and the place name
 * are only filled after a response has arrived.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import callback2.ResultCallback;

import http2.ResponseCallback;

import app.dialog.DialogHelper;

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

public class JjPlaceDetailActivity extends BaseDetailActivity implements
		View.OnClickListener {

	/**
	 * Taken from the "cbiId" extra in loadData; plaId receives the same value.
	 */
	private String cbiId;
	private FireCheckRequests requestTask;
	/**
	 * Created in initContent and handed to the request in loadData, so initContent must run first.
	 */
	private ResultCallback loadCallback = null;
	/**
	 * Holds only plaId, keyed "plaId", for the detail request.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();
	private Map<String, String> submitParams = new HashMap<String, String>();
	private Map<String, String> summaryParams = new HashMap<String, String>();

	private Button addInfoButton;
	private Button addSafetyButton;
	private Button addFireButton;
	private Button addPersonButton;
	private Button addRiskButton;
	private Button addDeviceButton;
	private Button addPicButton;
	private Button addRecordButton;

	private String plaId;
	/**
	 * Fixed to "2" in initContent and passed to most sub-screens.
	 */
	private String siteType;
	/**
	 * Set only when the intent's status extra is "002".
	 */
	private String status;
	/**
	 * Filled from placeInfo by the load callback and null until a response is parsed.
	 */
	private String gridId;
	private String placeName;
	private String checkCode;
	private String checkId;

	@Override
	protected void initViews() {
		titleBar.setTitletText("详细信息");
		// With checkFlag "1" the edit button opens JjPlaceAddActivity with the check code and id;
		// otherwise the button is hidden.
		if("1".equals(getIntent().getStringExtra("checkFlag"))){
			titleBar.setRightButtonImage(R.drawable.head_edit_btn);
			checkCode=getIntent().getStringExtra("checkCode");
			System.out.println("checkCode:"+checkCode);
			checkId=getIntent().getStringExtra("checkId");
			titleBar.setRightButtonOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						JjPlaceAddActivity.class);
				intent.putExtra("plaId", plaId);
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("checkId", checkId);
				intent.putExtra("siteType", "2");
				context.startActivity(intent);
				// Closing this screen after launching the editor means going back from the editor
				// skips this screen.
				finish();
			}});
		}else{
			titleBar.setRightButtonVisibility(View.GONE);
		}
		//status用来控制是否显示编辑按钮
		if("002".equals(getIntent().getStringExtra("status"))){
			status=getIntent().getStringExtra("status");
			titleBar.setRightButtonImage(R.drawable.head_edit_btn);
			titleBar.setRightButtonVisibility(View.VISIBLE);
			titleBar.setRightButtonOnClickListener(new android.view.View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							JjPlaceAddActivity.class);
					intent.putExtra("plaId", plaId);
					intent.putExtra("status", status);
					// Reads the checkId field at click time, which loadData has set from the
					// intent by then.
					intent.putExtra("checkId", checkId);
					intent.putExtra("siteType", "2");
					context.startActivity(intent);
					finish();
				}});
		}
	}

	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_fire_check_place_detail;
	}

	@Override
	protected void initContent() {

		// Parses the response and falls back to a null placeObj when "data" or "placeInfo" is
		// absent, still passing that null to setValuesFromJson.
		loadCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					ViewGroup viewGroup = (ViewGroup) context
							.findViewById(R.id.placeInfo);
					JSONObject data = null, placeObj = null;
					if (!jsonObject.isNull("data")) {
						data = jsonObject.getJSONObject("data");
					}

					if (data != null && !data.isNull("placeInfo")) {
						placeObj = data.getJSONObject("placeInfo");
						//保存gridId及plaName
						gridId=placeObj.getString("gridId");
						placeName=placeObj.getString("plaName");
					}

					FormViewHelper.setValuesFromJson(viewGroup, placeObj);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on success and on parse failure, so the loading dialog shown in
					// loadData is always dismissed once a response arrives.
					DialogHelper.dismissLoading(context);
				}
			}
		};
		requestTask = new FireCheckRequests(context);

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

		addRecordButton = (Button) findViewById(R.id.addRecord);
		addRecordButton.setOnClickListener(this);

		siteType = "2";
	}

	@Override
	protected void loadData() {
		clearDataManager();
		// Without a cbiId extra no request is sent and no loading dialog appears, though DataMgr
		// has already been cleared.
		if (getIntent().getStringExtra("cbiId") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			plaId = getIntent().getStringExtra("cbiId");
			checkId = getIntent().getStringExtra("checkId");
			queryParams.put("plaId", cbiId);
			DialogHelper.showLoading(context);
			// The request carries only the plaId entry put above; the result arrives in
			// loadCallback.
			requestTask.submitRisk(loadCallback, queryParams);
		}
	}

	@Override
	public void onClick(View v) {
		// Most branches pass plaId as cbiId with siteType. The picture screen gets only checkId,
		// and the record screen uses the cbiId field, which holds the same value once loadData has
		// run.
		if (v.getId() == R.id.addInfo) {
			Intent intent = new Intent(context,
					JjSubBaseInfoDetailActivity.class);
			intent.putExtra("cbiId", plaId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("checkId", checkId);
			context.startActivity(intent);
		} else if (v.getId() == R.id.addSafety) {
			Intent intent = new Intent(context,
					JjSubSafetyDetailActivity.class);
			intent.putExtra("cbiId", plaId);
			intent.putExtra("siteType", siteType);
			context.startActivity(intent);
		} else if (v.getId() == R.id.addFire) {
			Intent intent = new Intent(context,
					JjSubFireDetailActivity.class);
			intent.putExtra("cbiId", plaId);
			intent.putExtra("siteType", siteType);
			context.startActivity(intent);
		} else if (v.getId() == R.id.addPerson) {
			Intent intent = new Intent(context,
					SubPersonListActivity.class);
			intent.putExtra("cbiId", plaId);
			intent.putExtra("siteType", siteType);
			// The person, risk, device and picture screens also receive a "detail" extra set to
			// "detail".
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addRisk) {
			Intent intent = new Intent(context,
					SubRiskListActivity.class);
			intent.putExtra("cbiId", plaId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addDevice) {
			Intent intent = new Intent(context,
					SubDeviceListActivity.class);
			intent.putExtra("cbiId", plaId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addPic) {
			Intent intent = new Intent(context,
					SubPicListActivity.class);
			intent.putExtra("checkId", checkId);
			intent.putExtra("detail", "detail");
			context.startActivity(intent);
		} else if (v.getId() == R.id.addRecord) {
			Intent intent = new Intent(context,
					SubRecordActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", "2");
			context.startActivity(intent);
		}
	}

	/**
	 * The four flat entries go in first, then baseInfo, safety and fire are merged in that order.
	 * A later map overwrites any matching key; for example, a "gridId" entry in the fire map
	 * replaces the gridId from the response.
	 */
	public void buildSubmitParams() {
		submitParams.put("siteType", siteType);
		submitParams.put("cbiId", plaId);
		submitParams.put("gridId", gridId);
		submitParams.put("corPlaceName", placeName);
		// baseInfo
		Map<String, String> baseInfoMap = DataMgr.getInstance().getBaseInfo();

		// safety
		Map<String, String> safetyMap = DataMgr.getInstance().getSafety();

		// fire
		Map<String, String> fireMap = DataMgr.getInstance().getFire();

		submitParams.putAll(baseInfoMap);
		submitParams.putAll(safetyMap);
		submitParams.putAll(fireMap);

		// device
		ToDevice tod = new ToDevice();
		// Each list is wrapped as the "inserted" set of a ToDevice, ToPerson or ToRisk object and
		// turned into a JSON string with toJson3.
		tod.setInserted(DataMgr.getInstance().getDeviceList());
		String deviceString = JsonUtil.toJson3(tod);
		submitParams.put("enterpriseCheckSdsString", deviceString);

		// person
		ToPerson top = new ToPerson();
		top.setInserted(DataMgr.getInstance().getPersonList());
		String personString = JsonUtil.toJson3(top);
		submitParams.put("enterpriseCheckManString", personString);

		// risk
		ToRisk tor = new ToRisk();
		tor.setInserted(DataMgr.getInstance().getRiskList());
		String riskString = JsonUtil.toJson3(tor);
		submitParams.put("corpSafetyHazardRiskString", riskString);

	}

	/**
	 * Empties the working lists and the exist and add lists for devices, risks and people, plus
	 * the three form maps and the picture list, so nothing from a previously viewed place remains.
	 */
	public void clearDataManager() {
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
	 * Carries only siteType and the place id; no DataMgr content is added.
	 */
	public void buildSummaryParams() {
		summaryParams.put("siteType", siteType);
		summaryParams.put("cbiId", plaId);
	}

	@Override
	protected void onBackPressedAction() {
		// On back press the request task started in loadData is cancelled.
		requestTask.cancelTask();
	}

}
