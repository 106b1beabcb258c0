/*
 * Form for adding special-equipment entries to a fire check. When cbiId and siteType are given,
 * loadData fetches the record's existing devices into DataMgr's online list. The save button
 * validates the form, builds a Device from the form, adds it to DataMgr's add and cache lists and
 * clears the form. When the intent has no checkCode, it also writes the whole add list as JSON
 * into a local table row. onPause rebuilds DataMgr's device list from the online and cache lists,
 * and the title-bar button opens SubDeviceListActivity.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Device;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.firecheck.api.FireCheckRequests;

import app.firecheck.db.FireTableDao;

import http2.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加特种设备页面
 */
public class JjSubDeviceActivity extends BaseDetailActivity {

	/**
	 * Container whose form values are collected for each save and cleared after it.
	 */
	private LinearLayout deviceLayout;

	// 特种作业人员资格证明
	private ExpandSpinner specialCardCondition;
	// 特种设备品名
	private ExpandEditText deviceName;
	// 数量
	private ExpandEditText specialDeviceNum;

	private String unusedText;

	private FireCheckRequests deviceTask;

	private String cbiId;
	private String siteType;
	/**
	 * Filled by putAll without clearing, so a key absent from a later collection keeps its earlier
	 * value.
	 */
	private Map<String, String> deviceParams = new HashMap<String, String>();
	private Map<String, String> queryParams = new HashMap<String, String>();

	private ResultCallback deviceListCallback = null;

	private String localId;

	/**
	 * Reused across saves; id, type, device and time are overwritten each time.
	 */
	private Map<String, String> saveParams = new HashMap<String, String>();

	@Override
	protected void initViews() {
		titleBar.setTitletText("特种设备");
		titleBar.setRightButtonImage(R.drawable.btn_subrecord_xfaq);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, SubDeviceListActivity.class);
				context.startActivity(intent);

			}
		});
	}

	@Override
	protected void initData() {
		// Only the left footer button saves.
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validateInput returns true when a field is empty, so saving and the success
				// toast happen only on false.
				if (!validateInput()) {

					saveDevice();

					TipsToast.showShortSuccess(context, "新增成功");
				}
			}
		});

	}

	@Override
	protected int getContentLayoutId() {

		return R.layout.fire_check_sub_device;
	}

	@Override
	protected void initContent() {

		deviceLayout = (LinearLayout) findViewById(R.id.deviceLayout);

		specialCardCondition = (ExpandSpinner) findViewById(R.id.specialCardCondition);
		List<SpinnerItem> zps = new ArrayList<SpinnerItem>();
		SpinnerItem zp = new SpinnerItem();
		zp.setText("是");
		zp.setValue("1");
		zp.setCheck(false);
		zps.add(zp);
		SpinnerItem zp1 = new SpinnerItem();
		zp1.setText("否");
		zp1.setValue("0");
		zp1.setCheck(false);
		zps.add(zp1);
		specialCardCondition.setSpinnerItem(zps);
		deviceName = (ExpandEditText) findViewById(R.id.deviceName);
		specialDeviceNum = (ExpandEditText) findViewById(R.id.specialDeviceNum);

	}

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		if (null != intent.getStringExtra("cbiId")
				&& null != intent.getStringExtra("siteType")) {
			// The existing-device list is emptied on each load that has both extras.
			DataMgr.getInstance().getExistDeviceList().clear();
			cbiId = intent.getStringExtra("cbiId");
			siteType = intent.getStringExtra("siteType");
			buildQueryParams();
			deviceTask = new FireCheckRequests(context);
			// Replaces the online list only after every item parses; if parsing throws, the list
			// is left unchanged.
			deviceListCallback = new ResponseCallback(context) {

				@Override
				protected void onSuccess2(String result) {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject data = json.getJSONObject("data");
						JSONArray itemList = data.getJSONArray("itemList");
						int jsonLength = itemList.length();
						List<Device> devices = new ArrayList<Device>();
						for (int i = 0; i < jsonLength; i++) {
							// Each array element is turned back into a string and mapped to a
							// Device.
							Device sub = JsonUtil.fromJson3(
									((JSONObject) itemList.get(i)).toString(),
									Device.class);
							devices.add(sub);
						}
						DataMgr.getInstance().getOnlineDeviceList().clear();
						DataMgr.getInstance().getOnlineDeviceList()
								.addAll(devices);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
			deviceTask.submitAssessment(deviceListCallback, queryParams);
		}

		if (intent.getBooleanExtra("isLocal", false)) {
			localId = intent.getStringExtra("localId");
			siteType = intent.getStringExtra("siteType");
		}
		// These reads run whether or not isLocal is set, so both fields always end up as the
		// intent extras, or null when an extra is absent.
		localId = intent.getStringExtra("localId");
		siteType = intent.getStringExtra("siteType");

	}

	public void collectDeviceFields() {
		deviceParams.putAll(FormViewHelper.collectValues(deviceLayout));
	}

	public void saveDevice() {

		collectDeviceFields();
		Device device = new Device();

		// Values are looked up by form key; a key the layout does not produce gives null.
		device.setDeviceName(deviceParams.get("deviceName"));
		device.setDeviceStandard(deviceParams.get("deviceStandard"));
		device.setSpecialDeviceNum(deviceParams.get("specialDeviceNum"));
		device.setSpecialCardCondition(deviceParams.get("specialCardCondition"));
		device.setSpecialOperateNum(deviceParams.get("specialOperateNum"));

		// The same Device goes into both lists: the add list is what gets stored locally, and the
		// cache list is merged in onPause.
		DataMgr.getInstance().getAddDeviceList().add(device);
		DataMgr.getInstance().getCacheDeviceList().add(device);
		FormViewHelper.clearValues(deviceLayout);

		// 未提交过的检查记录保存到本地
		if (null == getIntent().getStringExtra("checkCode")) {
			// The whole add list is serialized, not just this device, so the stored device field
			// holds every device added so far.
			saveParams.put("id", localId);
			saveParams.put("type", siteType);
			saveParams.put("device", JsonUtil.toJson3(DataMgr.getInstance()
					.getAddDeviceList()));
			System.out.println("json:" + JsonUtil.toJson3(DataMgr.getInstance()
					.getAddDeviceList()));
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Local time, formatted as year-month-day hours:minutes:seconds.
			saveParams.put("time", dateFormat.format(new Date()));
			FireTableDao insertDao = new FireTableDao(context);
			Map<String, String> exists = insertDao
					.queryRecord(saveParams);
			// A non-empty result means a row already exists, so only its device field is updated;
			// otherwise a new row is inserted.
			if (exists.size() > 0) {

				insertDao.updateField(saveParams, "device");

			} else {

				insertDao.insertRecord(saveParams);
			}
		}

	}

	public boolean validateInput() {

		boolean flag = false;

		// Stops at the first empty field, so only one toast is shown.
		if ("".equals(deviceName.getValue())) {
			DialogToastUtil.showToast(context, "品名不能为空");
			return true;
		}

		if ("".equals(specialDeviceNum.getValue())) {
			DialogToastUtil.showToast(context, "数量不能为空");
			return true;
		}

		return flag;

	}

	public void buildQueryParams() {

		// These two keys make up the query sent by submitAssessment.
		queryParams.put("cbiId", cbiId);
		queryParams.put("siteType", siteType);
	}

	@Override
	protected void onBackPressedAction() {
		if (null != deviceTask) {
			deviceTask.cancelTask();
		}
	}

	@Override
	protected void onPause() {
		// Online entries come first, then cached ones, and this runs before super.onPause.
		DataMgr.getInstance().getDeviceList().clear();
		DataMgr.getInstance().getDeviceList()
				.addAll(DataMgr.getInstance().getOnlineDeviceList());
		DataMgr.getInstance().getDeviceList()
				.addAll(DataMgr.getInstance().getCacheDeviceList());
		super.onPause();
	}

	
}
