/*
 * Records special-equipment entries for a fire check and keeps them in the shared DataMgr lists.
 * When cbiId and siteType come in the intent, requestData fetches the site's existing devices and
 * replaces DataMgr's online list. Each save appends a Device to the add, cache and device lists.
 * Unless a checkCode extra is present, it also writes the whole add list as JSON into the local
 * FireTableDao record for localId and siteType. onPause rebuilds the device list from the online
 * and cached entries, and SubDeviceListActivity shows that list when opened from the title bar.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.TipsToast;

import callback2.ResultCallback;

import app.firecheck.api.FireCheckRequests;
import app.firecheck.db.FireTableDao;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Device;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特种设备
 */
public class SubDeviceActivity extends BaseDetailActivity {

	private LinearLayout deviceLayout;//特种设备

	private ExpandSpinner specialCardSpinner;//特种操作证

	//数量、品名
	private ExpandEditText specialDeviceNumEdit,deviceNameEdit;

	/**
	 * Filled with putAll on each save, so keys the form returns are overwritten and any other key
	 * from an earlier save stays in place.
	 */
	private Map<String, String> deviceValues = new HashMap<String, String>();//特种设备

	private FireCheckRequests dataTask;
	private Map<String, String> queryParams = new HashMap<String, String>();
	private String cbiId;
	private String siteType;
	private ResultCallback listCallback = null; //数据请求回调
	private Map<String, String> saveParams = new HashMap<String, String>();
	private String localId;
	private String pendingValue;



	@Override
	protected void initViews() {
		titleBar.setTitletText("特种设备");
		titleBar.setRightButtonImage(R.drawable.btn_subrecord_xfaq);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No cbiId or siteType extras are passed, so SubDeviceListActivity shows DataMgr's
				// device list, which this activity's onPause refreshes just before the new screen
				// starts.
				Intent i = new Intent(context, SubDeviceListActivity.class);
				context.startActivity(i);
			}
		});
	}

	@Override
	protected void initData() {
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validateDeviceInput returns true when a required field is empty, so the negation
				// saves only a complete form; the success toast follows saveDevice without
				// checking the local write.
				if(!validateDeviceInput()){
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

	// 初始化内容视图
	@Override
	protected void initContent() {
		//特种设备控件
		deviceLayout = (LinearLayout)findViewById(R.id.deviceLayout);

		//特种操作证情况
		specialCardSpinner = (ExpandSpinner) findViewById(R.id.specialCardCondition);
		// The certificate spinner offers 是 with code "1" and 否 with code "0", and neither starts
		// checked.
		List<SpinnerItem> specialCardItems = new ArrayList<SpinnerItem>();
		SpinnerItem item17 = new SpinnerItem();
		item17.setText("是");
		item17.setValue("1");
		item17.setCheck(false);
		specialCardItems.add(item17);
		SpinnerItem item18 = new SpinnerItem();
		item18.setText("否");
		item18.setValue("0");
		item18.setCheck(false);
		specialCardItems.add(item18);
		specialCardSpinner.setSpinnerItem(specialCardItems);




		//设备名称
		deviceNameEdit = (ExpandEditText) findViewById(R.id.deviceName);
		//数量
		specialDeviceNumEdit = (ExpandEditText) findViewById(R.id.specialDeviceNum);

	}

	@Override
	protected void requestData() {
		// Remote loading needs both extras; the exist-device list is emptied first, but the online
		// list is replaced only inside the success callback.
		if(getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType") != null){
			DataMgr.getInstance().getExistDeviceList().clear();
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			buildQueryParams();// 构造查询参数
			dataTask = new FireCheckRequests(context);
			listCallback = new ResponseCallback(context) {

				@Override
				protected void onSuccess2(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject jsonList = jsonObject.getJSONObject("data");
						JSONArray items = jsonList.getJSONArray("itemList");
						int len = items.length();
						List<Device> deviceList = new ArrayList<Device>();
						// An exception on any element abandons the loop before the clear, so a bad
						// response leaves the previous online entries untouched.
						for (int i = 0; i < len; i++) {
							deviceList.add(JsonUtil.fromJson3(items.get(i).toString(),
									Device.class));
						}
						DataMgr.getInstance().getOnlineDeviceList().clear();
						DataMgr.getInstance().getOnlineDeviceList().addAll(deviceList);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			dataTask.submitAssessment(listCallback, queryParams);//发起网络请求
		}



		if(getIntent().getBooleanExtra("isLocal", false)){
			localId = getIntent().getStringExtra("localId");
			siteType = getIntent().getStringExtra("siteType");
		}
		// These reads run whatever isLocal says, so saveDevice always uses the intent's localId
		// and siteType, which are null when the extra is absent.
		localId = getIntent().getStringExtra("localId");
		siteType = getIntent().getStringExtra("siteType");
	}

	/***
	 * 搜集特种设备表单数据
	 */
	public void collectDeviceForm(){
		deviceValues.putAll(FormViewHelper.collectValues(deviceLayout));
	}

	/***
	 * 保存特种设备
	 */
	@SuppressWarnings("static-access")
	public void saveDevice(){
		collectDeviceForm();
		Device device = new Device();
		// Within this class, the device list is refilled in onPause, and each saved device is also
		// appended to it, so several saves in one visit get increasing ids.
		List<Device> deviceList= DataMgr.getInstance().getDeviceList();
		if(deviceList == null){
			device.setId(0);
		}else{
			// For example, with two online devices and one cached device after onPause, the size
			// is 3, so this device gets id 3 and the list grows to 4.
			device.setId(deviceList.size());
		}
		device.setDeviceName(deviceValues.get("deviceName"));
		device.setDeviceStandard(deviceValues.get("deviceStandard"));
		device.setSpecialDeviceNum(deviceValues.get("specialDeviceNum"));
		device.setSpecialCardCondition(deviceValues.get("specialCardCondition"));
		device.setSpecialOperateNum(deviceValues.get("specialOperateNum"));
		// The add list is serialized below as one JSON value; the cache list feeds the rebuild in
		// onPause.
		DataMgr.getInstance().getAddDeviceList().add(device);

		DataMgr.getInstance().getCacheDeviceList().add(device);
		if(deviceList != null){
			deviceList.add(device);
		}
		// The form is cleared only after its values were copied into the Device, so collecting
		// must come first.
		FormViewHelper.clearValues(deviceLayout);

		// queryRecord receives the same saveParams map; a hit updates only the device column, and
		// a miss inserts a row with id, type, device JSON and timestamp.
		if(getIntent().getStringExtra("checkCode") == null){
			saveParams.put("id", localId);
			saveParams.put("type", siteType);
			saveParams.put("device", JsonUtil.toJson3(DataMgr.getInstance().getAddDeviceList()));
			System.out.println("json:"+JsonUtil.toJson3(DataMgr.getInstance().getAddDeviceList()));

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			saveParams.put("time", sdf.format(new Date()));
			FireTableDao ftDao = new FireTableDao(context);
			if(ftDao.queryRecord(saveParams).size()>0){//如果存在记录
				ftDao.updateField(saveParams, "device");
			}else{
				ftDao.insertRecord(saveParams);
			}
		}
	}

	/***
	 * 判断必填项是否为空
	 * @return
	 */
	public boolean validateDeviceInput(){
		//品名不能为空
		if ("".equals(deviceNameEdit.getValue())) {
			// Only the exact empty string counts as missing, and a null value passes; the name is
			// checked before the count, and only the first failure shows a toast.
			DialogToastUtil.showToast(context, "品名不能为空");
			return true;
		}
		if ("".equals(specialDeviceNumEdit.getValue())){
			DialogToastUtil.showToast(context, "数量不能为空");
			return true;
		}
		return false;
	}

	/***
	 * 创建查询参数
	 */
	public void buildQueryParams(){
		queryParams.put("cbiId", cbiId);
		queryParams.put("siteType", siteType);
	}


	@Override
	protected void onBackPressedAction() {
		if(dataTask != null){
			dataTask.cancelTask();
		}
	}

	@Override
	protected void onPause() {
		// The device list becomes the online entries followed by the cached ones; saveDevice
		// derives its ids from this list's size.
		DataMgr.getInstance().getDeviceList().clear();
		DataMgr.getInstance().getDeviceList().addAll(DataMgr.getInstance().getOnlineDeviceList());
		DataMgr.getInstance().getDeviceList().addAll(DataMgr.getInstance().getCacheDeviceList());
		super.onPause();
	}


}
