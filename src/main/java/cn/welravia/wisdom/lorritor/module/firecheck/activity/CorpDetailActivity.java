/*
 * Shows one corporate fire-check record read-only and links to its sub-screens. initContent builds
 * the response callback, the request helper and the eight button listeners. loadData then empties
 * the shared DataMgr singleton and, when a cbiId extra is present, requests the record and fills
 * the corpInfo form from the reply. The callback stores gridId and corName, and initViews may
 * store checkCode and checkId. onClick and the title edit button read cbiId and checkId as they
 * stand at click time, while buildSubmitParams and putSiteParams assemble request maps from these
 * fields and the DataMgr contents.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.firecheck.api.FireCheckRequests;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToDevice;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToPerson;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToRisk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the eight detail buttons, and onClick tells them apart by
 * view id.
 */
public class CorpDetailActivity extends BaseDetailActivity implements
		View.OnClickListener {

	// 返回结果处理
	private ResultCallback responseHandler = null;

	// 请求的参数
	private Map<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Filled by buildSubmitParams and never cleared here, so keys from an earlier build stay
	 * unless a later build overwrites them.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	/**
	 * Filled by putSiteParams with siteType and cbiId only.
	 */
	private Map<String, String> siteParams = new HashMap<String, String>();

	// 主业务
	private FireCheckRequests task;

	/**
	 * Set only by loadData from the cbiId extra; if that extra is absent it stays null and every
	 * button passes a null cbiId on.
	 */
	private String cbiId;
	private String gridId;
	/**
	 * gridId and corName come from the corInfo object in the reply and are read only by
	 * buildSubmitParams.
	 */
	private String corName;
	private String siteType;
	/**
	 * checkId, not cbiId, is what the picture list receives.
	 */
	private String checkId;
	private String checkCode;

	private Button infoButton;// 基本信息详情
	private Button safetyButton;// 安全措施详情
	private Button fireButton;// 消防措施详情
	private Button personButton;// 人员信息
	private Button riskButton;// 风险信息
	private Button deviceButton;// 设施信息
	private Button picButton;// 现场检查图片
	private Button recordButton;// 流程跟踪

	@Override
	protected void initViews() {
		titleBar.setTitletText("详细信息");
		// Only a checkFlag of "1" shows the edit button. checkCode and checkId are read only on
		// this path, though loadData reads checkId again whenever cbiId is present.
		String checkFlag = getIntent().getStringExtra("checkFlag");
		if ("1".equals(checkFlag)) {
			checkCode = getIntent().getStringExtra("checkCode");
			checkId = getIntent().getStringExtra("checkId");
			titleBar.setRightButtonImage(R.drawable.head_edit_btn);
			titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// cbiId is read at click time, so the edit screen gets whatever loadData
					// stored. siteType is always "1" here.
					Intent intent = new Intent(activity,
							CorpAddActivity.class);
					intent.putExtra("cbiId", cbiId);
					intent.putExtra("checkCode", checkCode);
					intent.putExtra("checkId", checkId);
					intent.putExtra("siteType", "1");
					activity.startActivity(intent);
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
		return R.layout.fire_check_corp_detail;
	}

	@Override
	protected void initContent() {

		// Parses the reply, stores gridId and corName, then fills the views under corInfo from
		// corInfo first and corpExtInfo second; either object is null when its key is missing or
		// null.
		responseHandler = new ResponseCallback(activity) {

			@Override
			protected void onSuccess2(String result) {

				try {

					JSONObject jsonObject = new JSONObject(result);

					ViewGroup viewGroup = (ViewGroup) activity
							.findViewById(R.id.corpInfo);
					JSONObject data = jsonObject.isNull("data") ? null
							: jsonObject.getJSONObject("data");
					JSONObject corInfo = null;
					// If corInfo lacks gridId or corName, getString throws and the catch skips
					// both form fills, so the form stays empty.
					if (!data.isNull("corInfo")) {
						corInfo = data.getJSONObject("corInfo");
						gridId = corInfo.getString("gridId");
						corName = corInfo.getString("corName");
					}
					JSONObject corpExtInfo = data
							.isNull("corpExtInfo") ? null : data
							.getJSONObject("corpExtInfo");
					FormViewHelper.setValuesFromJson(viewGroup, corInfo);
					FormViewHelper.setValuesFromJson(viewGroup, corpExtInfo);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after success and after a parse error alike, closing the dialog that
					// loadData opened.
					DialogHelper.dismissLoading(activity);
				}
			}
		};

		// 业务
		task = new FireCheckRequests(activity);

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

		// Fixed to "1" and passed as siteType by the first six buttons.
		siteType = "1";

	}

	@Override
	protected void loadData() {

		// Empties the shared DataMgr collections before anything loads, so nothing from an earlier
		// record remains there.
		clearDataMgr();

		// Without a cbiId extra no request is sent, no loading dialog appears and the form stays
		// blank; checkId is then only what initViews may have set.
		if (getIntent().getStringExtra("cbiId") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			checkId = getIntent().getStringExtra("checkId");

			// 请求参数cbiId
			requestParams.put("cbiId", cbiId);
			DialogHelper.showLoading(activity);
			task.submitFireSystem(responseHandler, requestParams);
		}
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels the request task has in flight when the user backs out.
		task.cancelTask();
	}

	/**
	 * Each branch opens one sub-screen. The person, risk and device lists also get
	 * detail="detail", the picture list gets checkId in place of cbiId and siteType, and the
	 * record screen gets a literal "1".
	 */
	@Override
	public void onClick(View key) {

		if (key.getId() == R.id.addInfo) {
			Intent intent = new Intent(activity,
					SubBaseInfoDetailActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			activity.startActivity(intent);
		} else if (key.getId() == R.id.addSafety) {
			Intent intent = new Intent(activity, SubSafetyDetailActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			activity.startActivity(intent);
		} else if (key.getId() == R.id.addFire) {
			Intent intent = new Intent(activity, SubFireDetailActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			activity.startActivity(intent);
		} else if (key.getId() == R.id.addPerson) {
			Intent intent = new Intent(activity, SubPersonListActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("detail", "detail");
			activity.startActivity(intent);
		} else if (key.getId() == R.id.addRisk) {
			Intent intent = new Intent(activity, SubRiskListActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("detail", "detail");
			activity.startActivity(intent);
		} else if (key.getId() == R.id.addDevice) {
			Intent intent = new Intent(activity, SubDeviceListActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", siteType);
			intent.putExtra("detail", "detail");
			activity.startActivity(intent);
		} else if (key.getId() == R.id.addPic) {
			Intent intent = new Intent(activity, SubPicListActivity.class);
			intent.putExtra("checkId", checkId);
			intent.putExtra("detail", "detail");
			activity.startActivity(intent);
		} else if (key.getId() == R.id.addRecord) {
			Intent intent = new Intent(activity, SubRecordActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", "1");
			activity.startActivity(intent);
		}
	}

	/**
	 * Puts siteType, cbiId, gridId and corPlaceName first, then copies every entry of the three
	 * DataMgr maps, so a map entry with one of those keys replaces the value set above; for
	 * example, a baseInfo entry gridId=A overrides the gridId from the reply. The device, person
	 * and risk lists are each set as the inserted list of a ToDevice, ToPerson or ToRisk object
	 * and serialized with JsonUtil.toJson3 into one string field.
	 */
	public void buildSubmitParams() {
		submitParams.put("siteType", siteType);
		submitParams.put("cbiId", cbiId);
		submitParams.put("gridId", gridId);
		submitParams.put("corPlaceName", corName);

		submitParams.putAll(DataMgr.getInstance().getBaseInfo());
		submitParams.putAll(DataMgr.getInstance().getSafety());
		submitParams.putAll(DataMgr.getInstance().getFire());

		ToDevice toDevice = new ToDevice();
		toDevice.setInserted(DataMgr.getInstance().getDeviceList());
		String enterpriseCheckSdsString = JsonUtil.toJson3(toDevice);
		submitParams.put("enterpriseCheckSdsString", enterpriseCheckSdsString);

		ToPerson toPerson = new ToPerson();
		toPerson.setInserted(DataMgr.getInstance().getPersonList());
		String enterpriseCheckManString = JsonUtil.toJson3(toPerson);
		submitParams.put("enterpriseCheckManString", enterpriseCheckManString);

		ToRisk toRisk = new ToRisk();
		toRisk.setInserted(DataMgr.getInstance().getRiskList());
		String corpSafetyHazardRiskString = JsonUtil.toJson3(toRisk);
		submitParams.put("corpSafetyHazardRiskString",
				corpSafetyHazardRiskString);

	}

	/**
	 * Calls clear on the thirteen collections the DataMgr getters return: base, safety and fire
	 * info, the device, risk and person lists with their exist and add variants, and the picture
	 * list.
	 */
	public void clearDataMgr() {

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
	 * Like buildSubmitParams, it depends on loadData having set cbiId; before that it stores null.
	 */
	public void putSiteParams() {
		siteParams.put("siteType", siteType);
		siteParams.put("cbiId", cbiId);
	}

}
