/*
 * Shows one fire record, lets the user edit it according to its workflow state, and saves or
 * submits it with attachments. onViewsReady binds the widgets and builds the two response
 * callbacks. initData then reads the record ids from the launching intent and requests the record
 * through fireRequestTask with loadCallback, so it depends on onViewsReady having created both.
 * loadCallback fills the form, locks every field, and reopens fields based on the flow state. Each
 * footer button runs validateForm, then collectFormData, then submitWithImages; submitCallback
 * closes the screen when the server reports success.
 */
package cn.welravia.wisdom.lorritor.module.fire.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseWorkActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandFile;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.lansalin.FireEventBo;
import http2.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FireDetailActivity extends BaseWorkActivity {
	/**
	 * Created in onViewsReady and used for the initial load and for both the save and submit
	 * requests.
	 */
	private FireEventBo fireRequestTask;

	private ExpandEditText leaderEdit;
	private ExpandEditText certNumberEdit;
	private ExpandEditText leaderPhoneEdit;
	private ExpandEditText fireHazardEdit;
	private ExpandEditText rectifyOrderEdit;
	private ExpandLocalText addressColumnText;
	private ExpandEditText rectificationConditionEdit;
	private ExpandEditText rectifyUserEdit;
	private ExpandEditText rummagerPhoneEdit;
	private ExpandSpinner certTypeSpinner;
	private ExpandSpinner unitTypeSpinner;
	private ExpandSpinner isBlackSpinner;
	private ExpandText fireCodeText;
	private ExpandDatePicker checkTimePicker;
	private BaseMenuView checkResultMenu;

	/**
	 * Start as the record's coordinates from the intent's relaInputBean; collectFormData replaces
	 * them with the address widget's coordinates when that widget has both.
	 */
	private String longitude;
	private String latitude;
	private JSONObject relaInputJson;
	/**
	 * Read from the intent and sent back unchanged under the key "fireControId" in every save or
	 * submit.
	 */
	private String fireControlId;

	private ExpendSelectTree orgTypeTree;
	private ExpandFile attachmentsFile;
	private ExpandEditText departmentNameEdit;
	private ExpandEditText addressEdit;
	
	/**
	 * sdcard
	 */
	private File storageDir = Environment.getExternalStorageDirectory();
	/**
	 * 上传参数
	 */
	private Map<String, String> formParams = new HashMap<String, String>();
	/**
	 * 请求回调接口;加载时执行
	 */
	private ResultCallback loadCallback = null;
	/**
	 *请求回调接口;提交时执行
	 */
	private ResultCallback submitCallback = null;
	/**
	 *附件文件路径
	 */
	private List<ImageFilePo> imageFiles = new ArrayList<ImageFilePo>();

	/**
	 * Sets the screen title and hides the title bar's right button.
	 */
	@Override
	protected void initCustomViews() {
		titleBar.setTitletText("消防火灾详情");
		titleBar.setRightButtonVisibility(View.GONE);
	}



	/**
	 * Wires the two footer buttons. formParams is a field that keeps its keys across clicks, so
	 * each button sets or removes the workflow keys itself before collecting the form.
	 */
	@Override
	protected void initCustomData() {
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateForm()) {

					// commitType "1" marks a save. A nextStaffId left by an earlier submit attempt
					// is removed, so it is not sent with the save.
					formParams.put("commitType", "1");
					formParams.remove("nextStaffId");
					collectFormData();
					DialogHelper.showLoading(context,
							"数据保存中...");

					// The loading dialog shown above is dismissed in submitCallback's finally
					// block, whether or not the response parses.
					fireRequestTask.submitWithImages(submitCallback,
							formParams, imageFiles);
				}
			}
		});

		footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Proceeds when the next-handler selector is GONE, or when it is VISIBLE with a
				// non-empty value. Any other case shows the error toast, for example a VISIBLE
				// selector with an empty value, or an INVISIBLE selector whatever its value.
				if ((!"".equals(nextStepStaffSelect.getValue()) && nextStepStaffSelect
						.getVisibility()==View.VISIBLE)||nextStepStaffSelect.getVisibility() == View.GONE) {
					// 验证表单字段必填项
					if (validateForm()) {
						// commitType "2" marks a submit, and the chosen next handler goes with it.
						// When the selector is GONE, its value is still sent.
						formParams.put("commitType", "2");
						formParams.put("nextStaffId", nextStepStaffSelect
								.getValue());

						// collectFormData runs after these puts, and putAll replaces existing
						// keys, so a form field that uses the same key overrides these values.
						collectFormData();
						DialogHelper.showLoading(
								context, "数据提交中...");
						fireRequestTask.submitWithImages(submitCallback,formParams,imageFiles);
					}
				} else {
					TipsToast.showShortError(context, "下一办理人不能为空");
					return;
				}
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_detail_activity;
	}

	/**
	 * Binds every widget by id and builds loadCallback and submitCallback. Both must exist before
	 * initData sends the load request.
	 */
	@Override
	protected void onViewsReady() {
		fireRequestTask = new FireEventBo(context);;
		attachmentsFile = (ExpandFile) findViewById(R.id.attachments);
		orgTypeTree = (ExpendSelectTree)findViewById(R.id.orgType);
		departmentNameEdit = (ExpandEditText)findViewById(R.id.departmentName);
		addressEdit = (ExpandEditText)findViewById(R.id.address);
		leaderEdit = (ExpandEditText)findViewById(R.id.leader);
		certNumberEdit = (ExpandEditText)findViewById(R.id.certNumber);
		leaderPhoneEdit = (ExpandEditText)findViewById(R.id.leaderPhone);
		fireHazardEdit = (ExpandEditText)findViewById(R.id.fireHazard);
		rectifyOrderEdit = (ExpandEditText)findViewById(R.id.rectifyOrder);
		addressColumnText = (ExpandLocalText)findViewById(R.id.addressColumn);
		certTypeSpinner = (ExpandSpinner)findViewById(R.id.certType);
		// Position 0 is the placeholder that loadCallback inserts first, with an empty value, so
		// only a real certificate type marks the number as required. validateForm applies the same
		// rule through the selected value.
		certTypeSpinner.setListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				if(position != 0){
					certNumberEdit.setLabelRequired(true);
				}else{
					certNumberEdit.setLabelRequired(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		unitTypeSpinner = (ExpandSpinner)findViewById(R.id.unitType);
		isBlackSpinner = (ExpandSpinner)findViewById(R.id.isBlack);
		fireCodeText = (ExpandText)findViewById(R.id.fire_code);
		checkTimePicker = (ExpandDatePicker) findViewById(R.id.checkTimeStr);
		rectificationConditionEdit = (ExpandEditText)findViewById(R.id.rectificationCondition);
		rectifyUserEdit = (ExpandEditText)findViewById(R.id.rectifyUser);
		rummagerPhoneEdit = (ExpandEditText)findViewById(R.id.rummagerPhone);
		checkResultMenu = (BaseMenuView) findViewById(R.id.checkResultTop);
		// Parses response.data. metaData fills the fields, certTypeDD and unitTypelDD build their
		// spinners with a placeholder first, and flowInfo decides what the user may change.
		loadCallback = new ResponseCallback(context) {
			@Override
			public void onSuccess2(String response) {

				JSONObject json;
				try {
					json = new JSONObject(response);
					JSONObject info = json.getJSONObject("data");
					JSONObject item = null;
					List<SpinnerItem> items = new ArrayList<SpinnerItem>();
					// If metaData is null, item stays null and the text fields keep their layout
					// defaults. Later lookups on item still receive that null.
					if(!info.isNull("metaData")){
						item = info.getJSONObject("metaData");
						fireCodeText.setVisibility(View.VISIBLE);
						fireCodeText.setValue(JsonUtil.getStringOrEmpty(item,"fireControCode"));
						orgTypeTree.setValue(JsonUtil.getStringOrEmpty(item,"orgId"));
						orgTypeTree.setText(JsonUtil.getStringOrEmpty(item,"orgName"));
						certNumberEdit.setValue(JsonUtil.getStringOrEmpty(item,"certNumber"));
						departmentNameEdit.setValue(JsonUtil.getStringOrEmpty(item,"departmentName"));
						addressEdit.setValue(JsonUtil.getStringOrEmpty(item,"address"));
						leaderEdit.setValue(JsonUtil.getStringOrEmpty(item,"leader"));
						leaderPhoneEdit.setValue(JsonUtil.getStringOrEmpty(item,"leaderPhone"));
						checkTimePicker.setValue((JsonUtil.getStringOrEmpty(item, "checkTimeStr")));
						rectificationConditionEdit.setValue(JsonUtil.getStringOrEmpty(item, "rectifyResult"));
						rectifyUserEdit.setValue(JsonUtil.getStringOrEmpty(item, "rectifyUser"));
						rummagerPhoneEdit.setValue(JsonUtil.getStringOrEmpty(item, "rummagerPhone"));
						fireHazardEdit.setValue(JsonUtil.getStringOrEmpty(item, "fireHazard"));
						rectifyOrderEdit.setValue(JsonUtil.getStringOrEmpty(item, "rectifyOrder"));
						addressColumnText.setValue(JsonUtil.getStringOrEmpty(item, "addressColumn"));
					}
					if (!info.isNull("certTypeDD")) {
						items.add(new SpinnerItem("未登记证件类型", ""));
						JSONArray jsonArray = info.getJSONArray("certTypeDD");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jbo = (JSONObject) jsonArray.get(i);
							items.add(new SpinnerItem(jbo.getString("name"), jbo
									.getString("value")));
						}
						certTypeSpinner.setSpinnerItem(items);
						// A saved certType is selected only when the record exists and carries
						// that key. Otherwise the placeholder stays selected.
						if(item != null && !item.isNull("certType")){
							certTypeSpinner.setSelectedByValue(item.getString("certType"));
						}
					}
					if (!info.isNull("unitTypelDD")) {
						JSONArray jsonArray = info.getJSONArray("unitTypelDD");
						List<SpinnerItem> itemList = new ArrayList<SpinnerItem>();;
						itemList.add(new SpinnerItem("单位性质", ""));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jbo = (JSONObject) jsonArray.get(i);
							itemList.add(new SpinnerItem(jbo.getString("name"), jbo
									.getString("value")));
						}
						unitTypeSpinner.setSpinnerItem(itemList);
						unitTypeSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(item,"unitType"));
					}
					// The key-place spinner always gets the two fixed entries "0" and "1", whether
					// or not the response has any dictionaries.
					List<SpinnerItem> sTitems = new ArrayList<SpinnerItem>();
					sTitems.add(new SpinnerItem("非重点场所", "0"));
					sTitems.add(new SpinnerItem("重点场所", "1"));
					isBlackSpinner.setSpinnerItem(sTitems);
					isBlackSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(item,"isBlack"));
					// 默认所有控件只读，再按流程状态开放
					attachmentsFile.setVisibility(View.GONE);
					orgTypeTree.setEnable(false);
					departmentNameEdit.setEditable(false);
					addressEdit.setEditable(false);
					leaderEdit.setEditable(false);
					addressEdit.setEditable(false);
					certNumberEdit.setEditable(false);
					certTypeSpinner.setEnabled(false);
					unitTypeSpinner.setEnabled(false);
					isBlackSpinner.setEnabled(false);
					leaderPhoneEdit.setEditable(false);
					fireHazardEdit.setEditable(false);
					rectifyOrderEdit.setEditable(false);
					rectificationConditionEdit.setEditable(false);
					rectifyUserEdit.setEditable(false);
					attachmentsFile.setEnabled(false);
					addressColumnText.setEnable(false);
					String state = "";
					String curState = "";
					footerBar.setVisibility(View.GONE);
					checkTimePicker.setVisibility(View.GONE);
					rummagerPhoneEdit.setVisibility(View.GONE);
					rectifyUserEdit.setVisibility(View.GONE);
					rectificationConditionEdit.setVisibility(View.GONE);

					JSONObject workFlowInfo = info.getJSONObject("flowInfo");
					state = JsonUtil.getStringOrEmpty(workFlowInfo, "state");
					curState = JsonUtil.getStringOrEmpty(workFlowInfo, "curState");
					// Only states "000" and "004" unlock anything. Any other state leaves the
					// record read-only with no footer, so it cannot be saved or submitted.
					if("000".equals(state)||"004".equals(state)) {
						// curState "001" is the check stage. It shows the check fields and makes
						// checkResultMenu visible, and validateForm uses that visibility to
						// require those fields.
						if ("001".equals(curState)) {
							todoLayout.setVisibility(View.VISIBLE);
							rectifyUserEdit.setEditable(true);
							rectificationConditionEdit.setEditable(true);
							footerBar.setVisibility(View.VISIBLE);
							checkResultMenu.setVisibility(View.VISIBLE);
							checkTimePicker.setVisibility(View.VISIBLE);
							rummagerPhoneEdit.setVisibility(View.VISIBLE);
							rectifyUserEdit.setVisibility(View.VISIBLE);
							rectificationConditionEdit.setVisibility(View.VISIBLE);

						} else {
							orgTypeTree.setEnable(true);
							orgTypeTree.treeNodeText.setEnabled(true);
							departmentNameEdit.setEditable(true);
							addressEdit.setEditable(true);
							leaderEdit.setEditable(true);
							checkTimePicker.setEnable(true);
							leaderPhoneEdit.setEditable(true);
							rectificationConditionEdit.setEditable(true);
							rummagerPhoneEdit.setEditable(true);
							fireHazardEdit.setEditable(true);
							rectifyUserEdit.setEditable(true);
							rectifyOrderEdit.setEditable(true);
							addressColumnText.setEnable(true);
							certNumberEdit.setEditable(true);
							certTypeSpinner.setEnabled(true);
							unitTypeSpinner.setEnabled(true);
							isBlackSpinner.setEnabled(true);
							attachmentsFile.setVisibility(View.VISIBLE);
							attachmentsFile.setEnabled(true);
							checkTimePicker.setVisibility(View.GONE);
							rummagerPhoneEdit.setVisibility(View.GONE);
							rectifyUserEdit.setVisibility(View.GONE);
							rectificationConditionEdit.setVisibility(View.GONE);

							todoLayout.setVisibility(View.VISIBLE);
							footerBar.setVisibility(View.VISIBLE);
						}
					}
					// Runs only when parsing reached this point. An exception above skips it and
					// leaves the widgets partly filled.
					bindWorkData(json);



				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					// Closes the loading dialog that initData opened, whether or not the response
					// parsed.
					DialogHelper.dismissLoading(context);
				}
			}
		};
		// A data.resultCode of "0" sets the shared refresh flag and closes the screen. Any other
		// code shows the top-level desc text.
		submitCallback = new ResponseCallback(context) {
			@Override
			public void onSuccess2(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("data");
					if("0".equals(data.getString("resultCode"))){
						DataMgr.getInstance().setRefreshList(true);
						context.finish();
					}
					else {
						TipsToast.showShortError(context, json.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		};
	}


	/**
	 * Reads the record from the "jsonString" intent extra. flowInsId becomes workId, and
	 * relaInputBean supplies the coordinates and the fire control id.
	 */
	@Override
	protected void initData() {
		Intent inIntent = getIntent();
		String inSb = inIntent.getStringExtra("jsonString");
		JSONObject json;
		try {
			json = new JSONObject(inSb);
			JSONObject item = json.getJSONObject("relaInputBean");
			workId = JsonUtil.getStringOrEmpty(json, "flowInsId");
			longitude = JsonUtil.getStringOrEmpty(item, "longitude");
			latitude = JsonUtil.getStringOrEmpty(item, "latitude");
			fireControlId = JsonUtil.getStringOrEmpty(item, "fireControId");

		// The load request sits inside the try block, so a missing or malformed extra means no
		// request is sent and the form stays empty.
		DialogHelper.showLoading(context);
		fireRequestTask.withdraw(loadCallback, workId);

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Passes the full load response on to the base class.
	 */
	@Override
	protected void bindWorkData(JSONObject workData) {
				super.bindWorkData(workData);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears focus in the scroll view when the screen pauses.
		scrollView.clearFocus();
	}


	/**
	 * 表单数据收集
	 */
	public void collectFormData() {
		// Merges the values from the content_layout children into formParams, then adds the
		// selected next node id.
		formParams.putAll(FormDataCollector
				.collectValues((LinearLayout) findViewById(R.id.content_layout)));
		formParams.put("nextNodeId", nextStepSpinner.getSelectedItemValue());
		// 取得附件文件
		imageFiles = attachmentsFile.getImageFilePath();
		// 如果地址控件无数据，取默认地址的经纬度
		if (!"".equals(addressColumnText.getLatitude())
				&& !"".equals(addressColumnText.getLongitude())) {
			longitude = addressColumnText.getLongitude();
			latitude = addressColumnText.getLatitude();
		}
		// The coordinates, workId and fireControlId are written last, so they override any form
		// field that uses the same key.
		formParams.put("longitude", longitude);
		formParams.put("latitude", latitude);
		formParams.put("flowInsId", workId);
		formParams.put("fireControId",fireControlId);

	}

	/**
	 * Checks the fields in screen order and stops at the first failure, showing one toast and
	 * returning false.
	 */
	public boolean validateForm() {
		if (orgTypeTree.getValue() == null || "".equals(orgTypeTree.getValue())) {
			TipsToast.showShortError(context,
					"单位不能为空");
			return false;
		}
		if ("".equals(departmentNameEdit.getValue())) {
			TipsToast.showShortError(context,
					"受检单位不能为空");
			return false;
		}
		if ("".equals(addressEdit.getValue())) {
			TipsToast.showShortError(context,
					"单位地址不能为空");
			return false;
		}
		if ("".equals(leaderEdit.getValue())) {
			TipsToast.showShortError(context,
					"单位负责人不能为空");
			return false;
		}

		if ("".equals(leaderPhoneEdit.getValue())) {
			TipsToast.showShortError(context,
					"负责人联系方式不能为空");
			return false;
		}
		// The certificate number is required only when a certificate type with a non-empty value
		// is selected. The empty-valued placeholder skips this check.
		if (!"".equals(certTypeSpinner.getSelectedItemValue())){
			if ("".equals(certNumberEdit.getValue())) {
				TipsToast.showShortError(context,
						"证件编号不能为空");
				return false;
			}
		}
		if("".equals(fireHazardEdit.getValue())){
			TipsToast.showShortError(context,
					"存在火灾隐患不能为空");
			return false;
		}
		if("".equals(rectifyOrderEdit.getValue())){
			TipsToast.showShortError(context,
					"整改指令不能为空");
			return false;
		}
		if("".equals(addressColumnText.getValue())){
			TipsToast.showShortError(context,
					"事件发生地点不能为空");
			return false;
		}
		// Check time, check details, checker and checker phone are required only when
		// checkResultMenu is visible, which loadCallback arranges for curState "001".
		if (checkResultMenu.getVisibility() == View.VISIBLE) {
			if ("".equals(checkTimePicker.getDate())) {
				TipsToast.showShortError(context,
						"检查时间不能为空");
				return false;
			}
			if ("".equals(rectificationConditionEdit.getValue())) {
				TipsToast.showShortError(context,
						"检查情况不能为空");
				return false;
			}
			if ("".equals(rectifyUserEdit.getValue())) {
				TipsToast.showShortError(context,
						"检查人不能为空");
				return false;
			}

			if ("".equals(rummagerPhoneEdit.getValue())) {
				TipsToast.showShortError(context,
						"检查人联系方式不能为空");
				return false;
			}
		}
		return true;
	}



}
